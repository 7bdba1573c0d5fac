/*
 * Lists the files saved in the RecieveFile folder under the app's external cache and lets the user
 * open or delete them. onCreate wraps each File in a file entry, which derives a display name, an
 * absolute path and a type code. It feeds the entries to a CommonBaseAdapter, and this activity
 * supplies that adapter's views and holders. Tapping an entry builds an open intent and starts it
 * only when queryAppInfo finds a suitable app. A long press stores the entry as the activity tag,
 * which the context menu then reads to delete that one file, and the title-right button deletes
 * every listed file after confirmation.
 */
package com.garbenor.dianxuntong.activity;

import OssClient.HttpHandler.Task;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTFilePaths;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.FileHelper;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.MyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileLookActivity extends XBaseActivity implements CommonBaseAdapter.CommonBaseAdaperInterface,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

    CommonBaseAdapter adapter;
    ListView list;
    /**
     * Holds the entries built in onCreate, and the clear-all dialog walks this same list to delete
     * the files from disk.
     */
    List<file> filse = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTextButtonInTitleRight(R.string.friendcircle_clean);
        adapter = new CommonBaseAdapter();
        adapter.setOnBaseAdaperInterface(this);
        list = (ListView) findViewById(R.id.lv);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        list.setAdapter(adapter);

        File file=new File(SystemUtils.getExternalCachePath(DXTApplication.getApplication())+ File.separator + "RecieveFile");
        // listFiles returns null when the folder is missing or cannot be read, which shows the
        // tip. An existing empty folder gives an empty array instead, so the tip stays hidden and
        // the list is simply empty.
        File[] lists=file.listFiles();
        if(lists != null) {
            for (File f:lists) {
                filse.add(new file(f));
            }
            adapter.addAllItem(filse);
        } else {
            this.findViewById(R.id.tip).setVisibility(View.VISIBLE);
        }
        // Registering the list for a context menu makes a long press open the delete menu once
        // onItemLongClick has stored the tag.
        registerForContextMenu(list);
    }

    @Override
    protected void onTitleRightButtonClicked(View v) {
        super.onTitleRightButtonClicked(v);
        MyDialog dialog = new MyDialog(this, 1);
        dialog.setTitleAndMsg("", "\n"+getString(R.string.clear_files_sure));
        dialog.dialogButton1(android.R.string.ok,new MyDialog.DialogButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Entries leave the adapter first, and then each path in filse is deleted
                        // from disk.
                        adapter.removeAllItem(filse);
                        for(int i = 0; i< filse.size(); i++) {
                            file recentChat = filse.get(i);
                            FileHelper.deleteFile(recentChat.path);
                        }
                        mToastManager.show(R.string.clear_files_success);
                    }
                });
            dialog.dialogButton2(android.R.string.cancel, null);
            dialog.show();
    }

    @Override
    protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
        super.onInitAttribute(ba);
        ba.mTitleTextStringId = R.string.lookrecievefile;
        ba.mActivityLayoutId = R.layout.activity_commonlist;
        ba.mAddBackButton = true;
    }

    /**
     * Static helper that lets other screens open this activity.
     */
    public static void lunch(Activity activity){
        activity.startActivity(new Intent(activity,FileLookActivity.class));
    }

    @Override
    public View createItemView() {
        return LayoutInflater.from(this).inflate(R.layout.adapter_fileitem,null);
    }

    @Override
    public ViewHolder createItemHolder(View view) {
        return new XViewHolder(view);
    }

    @Override
    public boolean checkeCreateNewView(View convertView) {
        // True only when no recycled row view was passed in.
        return convertView == null;
    }

    class XViewHolder extends ViewHolder{

        private ImageView pic;
        private TextView text;

        public XViewHolder(View view) {
            super(view);
            pic = (ImageView) view.findViewById(R.id.pic);
            text = (TextView) view.findViewById(R.id.text);
        }

        @Override
        public void updateView(Object data) {
            file item = (file) data;
            // Type codes from gettype pick the matching icon, and any code not listed here falls
            // back to file_other.
            if(item.type==8){
                pic.setImageResource(R.drawable.file_avi);
            }else if(item.type==2){
                pic.setImageResource(R.drawable.file_doc);
            }else if(item.type==4){
                pic.setImageResource(R.drawable.file_mp3);
            }else if(item.type==5){
                pic.setImageResource(R.drawable.file_pdf);
            }else if(item.type==3){
                pic.setImageResource(R.drawable.file_png);
            }else if(item.type==9){
                pic.setImageResource(R.drawable.file_ppt);
            }else if(item.type==1){
                pic.setImageResource(R.drawable.file_txt);
            }else if(item.type==6){
                pic.setImageResource(R.drawable.file_xls);
            }else if(item.type==7) {
                pic.setImageResource(R.drawable.file_zip);
            }else if(item.type==11){
                pic.setImageResource(R.drawable.file_apk);
            }else {
                pic.setImageResource(R.drawable.file_other);
            }
            text.setText(item.name);
        }
    }

    class file{
        String name;
        String path;
        int type;
        public file(File F){
            // Text up to and including the first underscore is dropped from the shown name, so
            // abc_report.pdf shows as report.pdf and a_b_c.txt shows as b_c.txt.
            if(F.getName().contains("_")) {
                name = F.getName().substring((F.getName().indexOf("_") + 1));
            } else {
                name = F.getName();
            }
            path = F.getAbsolutePath();
            // The lower-cased extension of the full path is mapped to the type code used both for
            // the icon and for building the open intent.
            type =  DXTFilePaths.OSSFilePaths.gettype(Task.getExtention(path).toLowerCase());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                   int i, long l) {
        Object object = adapterView.getItemAtPosition(i);
        if(object!=null&&object instanceof file){
            file recentChat  = (file)object;
            // The entry is kept as the activity tag for onCreateContextMenu and
            // onContextItemSelected to read. Returning false lets the long press go on to show the
            // registered context menu.
            setTag(recentChat);
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i,
                            long l) {
        file f = (file)adapter.getItem(i);
        // A null intent means there is no opener for this type code, so the toast shows without
        // querying apps.
        Intent intent = DXTUtils.getOpentFileIntent(f.type,f.path);
        if(intent != null) {
            String ext = Task.getExtention(f.path).toLowerCase();
            if (queryAppInfo(intent,ext)) {
                startActivity(intent);
            }
        } else {
            mToastManager.show("没有相关的应用可以打开此文档");
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        Object object = getTag();
        if(object!=null&&object instanceof file){
            file recentChat  = (file)object;
            menu.setHeaderTitle(recentChat.name);
            // Item id 1 is the delete action matched in onContextItemSelected.
            menu.add(0, 1, 0, R.string.deletefile);
        }
        super.onCreateContextMenu(menu, view, menuInfo);
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            Object tag = getTag();
            if (tag != null && tag instanceof file) {
                file recentChat = (file) tag;
                // Deletes the tagged file from disk, then removes its row.
                FileHelper.deleteFile(recentChat.path);
                adapter.removeItem(recentChat);
            }
        }
        return super.onContextItemSelected(item);
    }

    public boolean queryAppInfo(Intent intent,String type) {
        PackageManager pm = this.getPackageManager(); // 获得PackageManager对象
        // MATCH_DEFAULT_ONLY limits results to activities that accept the default category, the
        // ones startActivity can resolve this intent to. If none are found, the no-app toast shows
        // and the method returns false.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if(resolveInfos.size() == 0) {
            mToastManager.show("没有相关的应用可以打开此文档");
            return false;
        }

        // Only doc and docx get the label check, and any other extension passes once one handler
        // exists.
        if(type.equals("doc") || type.equals("docx")){
            // documents need at least one handler that is not a "send" target
            for(ResolveInfo reInfo:resolveInfos){
                 String label =(String) reInfo.loadLabel(pm);
                if(!label.contains("发送")){
                    return true;
                }
            }
            // Reached only when every handler's label contains that text, so nothing is started.
            mToastManager.show("没有相关的应用可以打开此文档");
            return false;
        }else{
            return true;
        }
    }
}
