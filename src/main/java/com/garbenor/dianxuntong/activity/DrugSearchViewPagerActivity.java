/*
 * Drug search screen with three tabs, built on ViewPagerHomeActivity. Each tab is a
 * SingleSearchDrugClassActivity hosted through the LocalActivityManager and given the list URL for
 * its type. A key from the intent prefills the search box. The editor action and the search icon
 * both refresh the pages through adapter.notifyDataSetChanged, and getKey exposes the current
 * text. Each page change is reported to a static listener list before the position is stored.
 */
package com.garbenor.dianxuntong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.core.BaseUIFactory;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.TabPageIndicatorAdapter;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;

import java.util.ArrayList;
import java.util.List;

public class DrugSearchViewPagerActivity extends ViewPagerHomeActivity {

    private EditText etKey;
    private String key;
    private ImageView mImgSearch;
    public interface PageselecteListener {//点击切换监听器

        void seletWhich(int position, String name);// 当前是在那一个position
    }

    private int selectPosition; // 当前是第几个item
    /**
     * The list is static, so it is shared by all instances and keeps listeners until they are
     * removed. It is created on the first add.
     */
    public static List<PageselecteListener> selList = null;//监听器集合
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        key = getIntent().getStringExtra("key");
        // The box is prefilled only for a non-empty key; null and "" leave it as it is.
        if (!TextUtils.isEmpty(key)) {
            etKey.setText(key);
        }

    }

    @Override
    public void setViewType() {
        mTabPageIndicator.setType(R.attr.drugTabPageIndicatorStyle);
    }

    @Override
    public void setData() {

        mClassTitle = new ArrayList<TabCircleChildInfo>();
        // The loop index becomes the type value 0, 1 or 2 in each tab's URL. The page size is
        // fixed at 20, and the URL ends with an empty pageIndex value.
        String[] names = {"药品大全", "常见病用药", "配伍用药"};
        for (int i = 0; i < 3; i++) {
            String url = "http://www.app-host.example:9099/app/impage/api/ypList.jsp?type=" + i + "&pageSize=20&pageIndex=";
            TabCircleChildInfo childInfo = new TabCircleChildInfo();
            childInfo.setListUrl(url);
            childInfo.setName(names[i]);
            mClassTitle.add(childInfo);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_drugsearchviewpager);

    }

    @Override
    protected void initTitle() {
        super.initTitle();

        etKey = (EditText) findViewById(R.id.et_search_key);

        etKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏软键盘
                imm.hideSoftInputFromWindow(etKey.getWindowToken(), 0);
                adapter.notifyDataSetChanged();
                return false;
            }
        });
        mImgSearch = (ImageView) findViewById(R.id.img_search);
        // The activity itself is the click listener; clicks on this icon are handled in onClick.
        mImgSearch.setOnClickListener(this);

        mViewBack.setVisibility(View.VISIBLE);
    }

    @Override
    public String setTitle() {
        return "搜索";
    }

    @Override
    public void setRightView(RelativeLayout title, BaseUIFactory f) {

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    public String getKey() {

        return etKey.getText().toString();
    }

    @Override
    protected void initAdapter() {
        adapter = new TabPageIndicatorAdapter(getLocalActivityManager(), DrugSearchViewPagerActivity.this) {

            @Override
            protected View getView(int nPos, Context context) {
                View v = null;
                Intent i = new Intent(context, SingleSearchDrugClassActivity.class);
                i.putExtra("url", mClassTitle.get(nPos).getListUrl());
                i.putExtra("title", mClassTitle.get(nPos).getName());
                try {
                    // The position string is the child activity's id, and the page view is that
                    // child's decor view. If a NullPointerException is caught, the page gets a
                    // null view.
                    Window window = DrugSearchViewPagerActivity.this.getLocalActivityManager().startActivity("" + nPos, i);
                    v = window.getDecorView();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return v;
            }
        };
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    public static void launch(Context context, String key) {

        Intent intent = new Intent(context, DrugSearchViewPagerActivity.class);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }

    @Override
    protected void selectPage(int which) {

        // Each listener receives the position and that tab's name, and the position is recorded
        // only after all of them have been called.
        if (selList != null && selList.size() > 0) {
            for (PageselecteListener lis : selList) {
                Log.v("TAG", "current cposition: " + which);
                lis.seletWhich(which, mClassTitle.get(which).getName());
            }
        }
        setPosition(which);//设置当前选中的item
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setPosition(int position) {
        this.selectPosition = position;
    }

    public static void addSelectPageListener(PageselecteListener l) {
        // Created on first use; adding the same listener twice registers it twice.
        if (selList == null) {
            selList = new ArrayList<PageselecteListener>();
        }
        selList.add(l);
    }

    public static void removeSelectPageListener(PageselecteListener l) {
        // remove takes out only the first occurrence of a listener added more than once.
        if (selList != null && selList.contains(l)) {
            selList.remove(l);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The search icon refreshes the pages in the same way as the keyboard action.
        if (v == mImgSearch) {
            adapter.notifyDataSetChanged();
        }
    }
}
