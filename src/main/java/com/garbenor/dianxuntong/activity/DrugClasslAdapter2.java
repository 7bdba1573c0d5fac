/*
 * Binds DXTInfo items into rows of the single drug info layout, reusing rows through a ViewHolder
 * stored in each view's tag. The title is always shown, with a placeholder when it is missing.
 * Content and image are hidden when empty, and time and source are always hidden.
 */
package com.garbenor.dianxuntong.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.DXTInfo;

public class DrugClasslAdapter2<T extends DXTInfo> extends SetBaseAdapter {

    private static final int defaultImgId = R.drawable.default_pic_126;
    private Context context;

    public DrugClasslAdapter2(Context context) {
        super();
        this.context = context;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated only when there is none to recycle; a recycled row brings back its
        // holder from the tag.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.adapter_singledruginfoitem, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        T info = (T) getItem(position);

        setTitle(holder.title, info.getTitle());
        setContent(holder.content, info.getContent());
        setTime(holder.time, info.getTime());
        setWhereFrom(holder.whereFrom, info.getWhereFrom());
        setImage(holder.img, info.getImgUrl());

        return v;
    }

    public class ViewHolder {
        protected ImageView img;
        protected TextView title;
        protected TextView content;
        protected TextView time;
        protected TextView whereFrom;

        public ViewHolder(View view) {
            img = (ImageView) view.findViewById(R.id.img);
            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);
            time = (TextView) view.findViewById(R.id.time);
            whereFrom = (TextView) view.findViewById(R.id.whereFrom);
        }
    }

    private void setContent(TextView tv, String content) {
        // Whitespace-only content counts as empty. The text is reset to a space so a recycled row
        // does not keep the previous item's content while hidden.
        if (content == null || content.trim().equals("")) {
            tv.setVisibility(View.GONE);
            tv.setText(" ");
            return;
        }
        tv.setText(content);
        tv.setVisibility(View.VISIBLE);

    }

    private void setTitle(TextView tv, String text) {
        // Unlike the content, the title is not trimmed, so "  " is shown as is; only null or ""
        // shows the fixed placeholder.
        if (text == null || text.equals("")) {
            tv.setText("title null");
            return;
        }
        tv.setText(text);
    }

    private void setTime(TextView tv, String time) {

        // The row's time is hidden whatever value is passed.
        tv.setVisibility(View.GONE);

    }

    private void setWhereFrom(TextView tv, String whereFrom) {

        tv.setVisibility(View.GONE);
    }

    private void setImage(ImageView iv, String imgUrl) {
        // A null or empty URL hides the image. The image is made visible again otherwise, because
        // a recycled row may have been hidden earlier, and it is loaded with the default drawable.
        if (imgUrl == null || imgUrl.equals("")) {
            iv.setVisibility(View.GONE);
            return;
        }
        iv.setVisibility(View.VISIBLE);
        DXTApplication.setBitmapEx(iv, imgUrl, defaultImgId);

    }
}
