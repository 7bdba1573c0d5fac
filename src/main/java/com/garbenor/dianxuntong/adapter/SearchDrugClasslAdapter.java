/*
 * Shows each search item's name in a row of search_drug_child, using a holder cached in the row's
 * tag.
 */
package com.garbenor.dianxuntong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.SearchInfoItem;

/**
 * T is used only to cast the stored items, so every item must be a SearchInfoItem or the cast in
 * getView fails.
 */
public class SearchDrugClasslAdapter<T extends SearchInfoItem> extends SetBaseAdapter {

    private Context                   context;
    private static final int          defaultImgId = R.drawable.default_pic_126;

    public SearchDrugClasslAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder adapterholder;
        if (v == null) {
        	v = LayoutInflater.from(context).inflate(R.layout.search_drug_child, null);
            adapterholder = new ViewHolder(v);
            v.setTag(adapterholder);
        } else {
        	adapterholder = (ViewHolder)v.getTag();
        }
        
        // The item's getName is called without a null check, so every position must hold a
        // non-null item.
        final T info = (T)getItem(position);
        
        setName(adapterholder.title, info.getName());
        return v;
    }

    public class ViewHolder {
        protected TextView        title;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.tv_child);
        }

  
    }
    
    /**
     * A null or empty name shows the fixed text "title null" in place of a blank row.
     */
    private void setName(TextView tv, String name) {
        if (name == null || name.equals("")) {
            tv.setText("title null");
        } else {
            tv.setText(name);
        }
    }
}
