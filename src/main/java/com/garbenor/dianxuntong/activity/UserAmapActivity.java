/*
 * Builds the marker view for the map screen, filling it from two static strings that callers set
 * through the setters before showing it.
 */
package com.garbenor.dianxuntong.activity;

import android.view.View;
import android.widget.TextView;

import com.garbenor.dianxuntong.R;

/**
 * 在地图上显示带标题和地址的位置标记
 */
public class UserAmapActivity extends BaseAmapActivity  {

    /**
     * These are static, so values set for one launch remain for every later instance until set
     * again.
     */
    private  static String address ;
    private static String titlestr ;

    @Override
    protected View getLocationView(boolean location) {
        View view = getLayoutInflater().inflate(R.layout.marker, null);
        TextView text_title = (TextView) view.findViewById(R.id.marker_title);
        TextView text_text = (TextView) view.findViewById(R.id.marker_text);
        // With location true, the text comes from mLocation's description and the title is set
        // only when mLocation is non-null; otherwise both come from the static fields.
        if (location) {

            if(mLocation!=null)
                text_title.setText(titlestr);

            text_text.setText(getLocationDesc(mLocation));
        }else {

                text_title.setText(titlestr);
                text_text.setText(address);

        }
        return view;
    }

    public static void setTitlestr(String titlestr) {

        UserAmapActivity.titlestr = titlestr;
    }

    public static void setAddress( String address ) {
        UserAmapActivity.address = address;
    }
}
