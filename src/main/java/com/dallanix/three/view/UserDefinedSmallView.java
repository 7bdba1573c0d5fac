/*
 * A grid cell view that sets its label and click behaviour. setupView takes the title from a
 * string resource named title_ plus the item name, falling back to names saved in
 * SharedPreferences for media_ and company_ items. Clicks follow the static ClickType shared by
 * every instance: in ADD mode they go to the AddViewListener, in CLICK mode to the parent class.
 */
package com.dallanix.three.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import com.garbenor.dianxuntong.R;

public class UserDefinedSmallView extends UserDefinedView {
    private AddViewListener addViewListener;
    /**
     * Static, so setClickType switches every instance at once; values other than CLICK and ADD
     * make onClick do nothing.
     */
    public static int ClickType = 0;
    public static final int CLICK = 0;
    public static final int ADD = 1;
    private SharedPreferences myMedias;

    public UserDefinedSmallView(Context activity, String name, Class<?> cla) {
        super(activity, name, cla);
    }

    @Override
    public View setView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.grid_item, this, true);
    }

    @Override
    public void setupView(Context activity, View udView) {
        ScrollForeverTextView tv = (ScrollForeverTextView) udView.findViewById(R.id.item_text);
        // getIdentifier returns 0 when no string resource of that name exists, which selects the
        // fallbacks below.
        int titleId = activity.getResources().getIdentifier("title_" + name, "string", activity.getPackageName());
        if (titleId != 0) {
            tv.setText(titleId);
        } else {
            if (name.contains("media_")) {
                // The segment after the first underscore is the index, e.g. media_2 reads key
                // my-mediasname2 from my-medias; a missing key leaves an empty title.
                int i = Integer.parseInt(name.split("_")[1]);
                myMedias = this.activity.getSharedPreferences("my-medias", Context.MODE_PRIVATE);
                String title = myMedias.getString("my-mediasname" + i, "");
                tv.setText(title);
            } else if (name.contains("company_")) {
                int i = Integer.parseInt(name.split("_")[1]);
                SharedPreferences myAttentionCompany = activity.getSharedPreferences("myAttentionCompany", Context.MODE_PRIVATE);
                String title = myAttentionCompany.getString("name" + i, "");
                tv.setText(title);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickType == ADD) {
            if (addViewListener != null) {
                addViewListener.addView(v);
            }
        } else if (ClickType == CLICK) {
            super.onClick(v);
        }
    }

    public void setAddViewListensr(AddViewListener addViewListener) {
        this.addViewListener = addViewListener;
    }

    public static interface AddViewListener {
        void addView(View view);
    }

    public static void setClickType(int type) {
        ClickType = type;
    }
}
