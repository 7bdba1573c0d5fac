/*
 * Screen listing notices grouped into columns in an expandable list; tapping a notice opens its
 * URL in a web view. onCreate registers a GetNoticecolumnListRunner for the intent's publicid and
 * the local user, fires it at once and shows a progress dialog, and pull-to-refresh fires it
 * again. onEventRunEnd takes two parallel results, the per-column notice lists and the column
 * titles, and rebuilds the adapter from them. The add button is shown only when publicid equals
 * the local user, and it opens the new-notice form.
 */
package com.dallanix.oa.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.PullDownloadRefreshExpActivity;
import com.garbenor.dianxuntong.httprunner.GetNoticecolumnListRunner;
import com.garbenor.dianxuntong.modle.Noticecolumn;
import com.garbenor.im.IMKernel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * 通知公告二级界面
 */
public class CompanyManagerNoticeActivity extends PullDownloadRefreshExpActivity {

    public String publicid;
    NoticAdapter adapter;
    private List<String> noticTitle;
    private List<ArrayList<Noticecolumn>> noticeal;
    private Context context;
    /**
     * Local user id, read once when the activity object is built; passed to the runner and
     * compared with publicid to decide whether adding is offered.
     */
    private String useid = IMKernel.getLocalUser();
    private Button noticeadd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        publicid = getIntent().getStringExtra("publicid");
        mEventManager.registerEventRunner(DXTEventCode.XML_GetNoticecolumnList, new GetNoticecolumnListRunner(publicid, useid));
        addAndManageEventListener(DXTEventCode.XML_GetNoticecolumnList);
        pushEventRefresh(DXTEventCode.XML_GetNoticecolumnList);
        noticeadd = (Button) findViewById(R.id.newnotices_add);
        // When the ids differ, the button keeps whatever visibility the layout gives it and gets
        // no listener here.
        if (publicid.equals(useid)) {
            noticeadd.setVisibility(View.VISIBLE);
            noticeadd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CompanyManagerNewnoticesMainActivity.luanch(CompanyManagerNoticeActivity.this, publicid, useid);

                }
            });
        }
        // Shown after the request is pushed; onEventRunEnd dismisses it.
        showXProgressDialog();
    }

    @Override
    protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
        super.onInitAttribute(attribute);
        String titel = getIntent().getStringExtra("title");
        attribute.mActivityLayoutId = R.layout.activity_companymanagernotice;
        attribute.mAddBackButton = true;
        // A non-empty "title" extra replaces the default title resource.
        if (TextUtils.isEmpty(titel)) {
            attribute.mTitleTextStringId = R.string.tab_notice;
        } else {
            attribute.mTitleText = titel;
        }

    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        int ncode = event.getEventCode();
        if (ncode == DXTEventCode.XML_GetNoticecolumnList) {
            if (event.isSuccess()) {
                // Index 0 holds one list of notices per column and index 1 the column names;
                // adapter group i pairs entry i of both, so the two lists must be the same length.
                noticeal = (List<ArrayList<Noticecolumn>>) event.getReturnParamAtIndex(0);
                noticTitle = (List<String>) event.getReturnParamAtIndex(1);
                setAdapterAndListener();
            }
        }
        // Dismissed for every finished event, failed ones included; after a failed load the
        // previous list stays shown without the dialog.
        dismissXProgressDialog();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        pushEventRefresh(DXTEventCode.XML_GetNoticecolumnList);
    }

    /**
     * Called after each successful load; a fresh adapter replaces the old one, and the click
     * listener reads the activity's noticeal, which now points to the same lists the adapter
     * shows.
     */
    public void setAdapterAndListener() {
        adapter = new NoticAdapter(CompanyManagerNoticeActivity.this, noticeal, noticTitle);
        expListView.setAdapter(adapter);
        ExpandableListView.OnChildClickListener childlist = new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // The click positions index the same lists the adapter displays, so the URL
                // belongs to the tapped row.
                String contengUrl = noticeal.get(groupPosition).get(childPosition).getUrl();
                ProgressWebViewActivity.launch(CompanyManagerNoticeActivity.this,contengUrl, "通知公告");
                return false;
            }
        };
        expListView.setOnChildClickListener(childlist);
    }

    @Override
    protected void onDestroy() {
        removeEventListener(DXTEventCode.XML_GetNoticecolumnList);
        super.onDestroy();
    }

    /**
     * Adapter over two parallel lists: each group is a column, titled from noticTitle and counted
     * from its notice list, and each child is one notice row.
     */
    private class NoticAdapter extends BaseExpandableListAdapter {
        private List<ArrayList<Noticecolumn>> noticeal;
        private List<String> noticTitle;
        private Context context;
        private String chidwd;

        public NoticAdapter(Context context, List<ArrayList<Noticecolumn>> noticeal, List<String> noticTitle) {
            this.noticeal = noticeal;
            this.context = context;
            this.noticTitle = noticTitle;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return noticeal.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {

            // Child ids are positions within their group.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.notic_items, null);
                // The layout's original text colors are stored as tags on a freshly inflated row,
                // because a recycled row may have been turned blue and needs those colors back.
                view.setTag(R.id.itemsc, ((TextView) view.findViewById(R.id.itemsc)).getTextColors());
                view.setTag(R.id.daday, ((TextView) view.findViewById(R.id.daday)).getTextColors());
            }
            TextView Txtchiname = (TextView) view.findViewById(R.id.itemsc);
            TextView Txtchiday = (TextView) view.findViewById(R.id.daday);
            Txtchiname.setText(noticeal.get(groupPosition).get(childPosition).getTitle());
            Txtchiday.setText(noticeal.get(groupPosition).get(childPosition).getCreatedate());
            chidwd = noticeal.get(groupPosition).get(childPosition).getReaded();
            // A getReaded value of "0" paints title and date in opaque blue 0xff0000ff; any other
            // value restores the stored colors.
            if (chidwd.equals("0")) {
                Txtchiname.setTextColor(0xff0000ff);
                Txtchiday.setTextColor(0xff0000ff);
            } else {
                Txtchiname.setTextColor((ColorStateList) view.getTag(R.id.itemsc));
                Txtchiday.setTextColor((ColorStateList) view.getTag(R.id.daday));
            }
            return view;
        }

        @Override
        public int getChildrenCount(int gruopposition) {
            return noticeal.get(gruopposition).size();
        }

        @Override
        public Object getGroup(int groupposition) {
            return noticeal.get(groupposition);
        }

        @Override
        public int getGroupCount() {
            return noticeal.size();
        }

        @Override
        public long getGroupId(int groupposition) {
            return groupposition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isexpanded, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                view = inflater.inflate(R.layout.notic_grow, null);
            }
            TextView Txtname = (TextView) view.findViewById(R.id.grname);
            TextView Txtcont = (TextView) view.findViewById(R.id.contes);
            Txtname.setText(noticTitle.get(groupPosition));
            // Concatenating with "" passes a string, since setText with a plain int would be taken
            // as a string resource id.
            Txtcont.setText("" + noticeal.get(groupPosition).size());
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


    }
}
