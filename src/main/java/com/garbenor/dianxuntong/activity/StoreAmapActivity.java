/*
 * Map screen whose location marker is an avatar image and a name, taken from static fields set
 * through setPic and setName before the screen is shown. The marker view is rendered to a bitmap
 * with a fixed height.
 */
package com.garbenor.dianxuntong.activity;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.utils.SystemUtils;

public class StoreAmapActivity extends BaseAmapActivity {

	private static String pic;
	private static String name;

	@Override
	protected View getLocationView(boolean isLocation) {
		View v=LayoutInflater.from(this).inflate(R.layout.marker_avatar, null);
		ImageView iv=(ImageView)v.findViewById(R.id.ivAvatar);
		iv.setImageBitmap(XApplication.loadBitmap(pic, null));
		TextView tv=(TextView)v.findViewById(R.id.tvNumber);
		tv.setText(name);
		return v;
	}
	
	public static void setPic(String pic){
		StoreAmapActivity.pic=pic;
	}
	
	public static void setName(String name){
		StoreAmapActivity.name=name;
	}
	
	@Override
	protected Bitmap getViewBitmap(View view) {
		// Width is left unspecified so the view takes its natural width; height is forced to
		// exactly 84 dp converted to pixels.
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				SystemUtils.dipToPixel(DXTApplication.getApplication(), 84), View.MeasureSpec.EXACTLY));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

}
