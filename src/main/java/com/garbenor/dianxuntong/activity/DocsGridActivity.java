/*
 * Shows a titled grid of images whose URLs arrive in the "urls" string-array extra, with a back
 * button that finishes the screen. Tapping a cell wraps every URL in a PicUrl and opens the image
 * viewer at the tapped position. initView reads mList.length, so the screen needs the "urls" extra
 * that launch supplies. The grid adapter's tasks are cancelled in onDestroy.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.GridViewAdapter;
import com.garbenor.dianxuntong.modle.PicUrl;
import com.garbenor.dianxuntong.view.DXTBaseUIFactory;

import java.util.ArrayList;

public class DocsGridActivity extends Activity {

    private GridView mGridImages;
    private String[] mList;
    private String[] mListRaw;
    private String mName;

    protected TextView mTextViewTitle;
    /**
     * The full PicUrl list is rebuilt on every tap, and the grid position doubles as the viewer's
     * start index.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            if (mListRaw != null) {
                ArrayList<PicUrl> urls = new ArrayList<PicUrl>();
                for (String s : mListRaw) {
                    PicUrl picUrl = new PicUrl();
                    picUrl.setPicUrl(s);
                    urls.add(picUrl);
                }
                PicHideTitleActivity.launch(DocsGridActivity.this, urls, position);

            }
        }
    };
    private GridViewAdapter mGridViewAdapter;
    protected ImageView mViewBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docsgrid);
        initTitle();
        // initTitle must run first because initView sets the text on mTextViewTitle.
        initView();
    }

    private void initTitle() {

        // The title bar is built in code: the title text fills it, and the back button is aligned
        // to the left using the factory's margins.
        RelativeLayout title = (RelativeLayout) findViewById(R.id.viewTitle);
        DXTBaseUIFactory f = new DXTBaseUIFactory(this);
        mTextViewTitle = (TextView) LayoutInflater.from(this).inflate(R.layout.textview_title, null);
        title.addView(mTextViewTitle, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//左对齐
        lp.leftMargin = f.getTitleBackButtonLeftMargin();
        lp.topMargin = f.getTitleBackButtonTopMargin();
        ImageView back = (ImageView) f.createTitleBackButton();
        title.addView(back, lp);
        mViewBack = back;
        mViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {

        mList = getIntent().getStringArrayExtra("urls");
        mName = getIntent().getStringExtra("name");
        // A separate array holding the same strings; the click handler builds the viewer list from
        // it, while the adapter receives mList.
        mListRaw = new String[mList.length];
        for (int i = 0; i < mList.length; i++) {
            mListRaw[i] = mList[i];
        }
        mTextViewTitle.setText(mName);
        mGridImages = (GridView) findViewById(R.id.grid_images);
        mGridViewAdapter = new GridViewAdapter(DocsGridActivity.this, 0, mList,
                mGridImages);
        mGridImages.setAdapter(mGridViewAdapter);
        mGridImages.setOnItemClickListener(itemClickListener);
    }

    public static void launch(Activity activity, String[] urls, String name) {
        Intent it = new Intent(activity, DocsGridActivity.class);
        it.putExtra("urls", urls);
        it.putExtra("name", name);
        activity.startActivity(it);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelAllTasks is called after super.onDestroy, so the adapter's outstanding work is
        // stopped once the screen is gone.
        mGridViewAdapter.cancelAllTasks();
    }
}
