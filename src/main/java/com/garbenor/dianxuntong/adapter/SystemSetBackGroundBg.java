/*
 * Shows the choosable background pictures as a list of rounded thumbnails, each with a check mark
 * controlled by the item's showtag flag. Each row's two image views are cached in an All_Pic tag,
 * so a recycled row only needs rebinding.
 */
package com.garbenor.dianxuntong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.BackGroundListUser;
import com.garbenor.view.RoundAngleImageView;

public class SystemSetBackGroundBg extends SetBaseAdapter<BackGroundListUser>
{
    private Context                   context;
    public SystemSetBackGroundBg(Context context)
    {
        this.context = context;
    }
    
    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
        // Holds the cached views for this row, whether newly inflated or taken from a recycled
        // view's tag.
        All_Pic all_pic;
        
        if (v == null)
        {
            all_pic = new All_Pic();
            v = LayoutInflater.from(context).inflate(R.layout.activity_tabmoresystemsetbgitem, null);
            all_pic.pic = (RoundAngleImageView) v.findViewById(R.id.item_pictureid);
            all_pic.tag = (ImageView) v.findViewById(R.id.item_gouid);
            v.setTag(all_pic);
        }
        else
        {
            all_pic = (All_Pic) v.getTag();
        }
        
        // getItem returns a BackGroundListUser here because the base adapter is typed, so no cast
        // is needed, and it must be non-null.
        BackGroundListUser data_user = getItem(position);
        // The picture is loaded only when getThumbpic is non-empty. Otherwise the image view shows
        // the default drawable.
        if (!TextUtils.isEmpty(data_user.getThumbpic()))
        {
            DXTApplication.setBitmapEx(all_pic.pic, data_user.getThumbpic(),
                    R.drawable.circle_bar_input_andriod);
        }
        else
        {
            DXTApplication.setBitmapEx(all_pic.pic, null, R.drawable.circle_bar_input_andriod);
        }
        
        // Visibility is set in both branches so that a recycled row does not keep the previous
        // item's check mark. The mark is shown only when getShowtag is true.
        if (!data_user.getShowtag())
        {
            all_pic.tag.setVisibility(View.GONE);
        }
        else
        {
            all_pic.tag.setVisibility(View.VISIBLE);
        }
        
        return v;
    }

    /**
     * Caches the thumbnail and check mark views of a row after its first inflation.
     */
    class All_Pic
    {
        private RoundAngleImageView pic;
        private ImageView           tag;
    }
}
