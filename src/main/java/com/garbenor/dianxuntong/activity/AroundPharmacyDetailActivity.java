/*
 * Shows one store's details. The id and name arrive as intent extras, the name is shown at once,
 * and a store-detail request is pushed. Its result fills the picture, phone, address and info
 * views and caches the phone number and coordinates. Tapping the phone row offers a call or cancel
 * dialog, and tapping the address row opens StoreAmapActivity at the store's coordinates. Both
 * rows do nothing until a successful result has set the fields they check.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.XMenuItemAdapter;
import com.garbenor.dianxuntong.modle.Store;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.view.RoundAngleImageView;

public class AroundPharmacyDetailActivity extends XBaseActivity implements View.OnClickListener{
	
	private RoundAngleImageView mImageHeadPic;
	private TextView mTextName,mTextStoreTel,mTextStoreAddress,mTextStoreInfo;
	private RelativeLayout mLayoutStoreTel,mLayoutStoreAddress;
	/**
	 * Phone and coordinates stay null until the detail result arrives; the click handler checks
	 * them before acting.
	 */
	private String mStoreId,mStoreName,mTel,mLng,mLat,mName,mAddress;
	private Store store;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		mImageHeadPic = (RoundAngleImageView) findViewById(R.id.image_store_pic);
		mTextName = (TextView) findViewById(R.id.tv_store_name);
		mLayoutStoreTel = (RelativeLayout) findViewById(R.id.layout_store_tel);
		mTextStoreTel = (TextView) findViewById(R.id.tv_store_tel);
		mLayoutStoreAddress = (RelativeLayout) findViewById(R.id.layout_store_address);
		mTextStoreAddress = (TextView) findViewById(R.id.tv_store_address);
		mTextStoreInfo = (TextView) findViewById(R.id.tv_store_info);
		
		mLayoutStoreTel.setOnClickListener(this);
		mLayoutStoreAddress.setOnClickListener(this);
		// These keys must match the ones written by launch.
		mStoreId = getIntent().getStringExtra("storeid");
		mStoreName = getIntent().getStringExtra("storename");
		mTextViewTitle.setText(mStoreName);
		mTextName.setText(mStoreName);
		// The result is handled in onEventRunEnd, which fills the remaining views.
		pushEvent(DXTEventCode.HTTP_GetStoreDetail,mStoreId);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
	}
	
	public static void launch(Activity activity,String storeid,String storename){
		Intent intent = new Intent(activity, AroundPharmacyDetailActivity.class);
		intent.putExtra("storeid", storeid);
		intent.putExtra("storename", storename);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	@Override
	protected RelativeLayout.LayoutParams onCreateTitleTextViewLayoutParams() {
		RelativeLayout.LayoutParams rlLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rlLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		return rlLayout;
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if(event.getEventCode() == DXTEventCode.HTTP_GetStoreDetail && event.isSuccess()){
			// Return index 0 holds the Store; a failed request leaves the cached fields null, so
			// both rows stay inert.
			store = (Store) event.getReturnParamAtIndex(0);
			DXTApplication.setBitmapEx(mImageHeadPic, store.getPic(), R.drawable.login_regsiter_head_norm);
			mTextStoreTel.setText(store.getTel());
			mTextStoreAddress.setText(store.getAddress());
			mTextStoreInfo.setText(store.getInfo());
			mTel = store.getTel();
			mLng = store.getLng();
			mLat = store.getLat();
			mName = store.getName();
			mAddress = store.getAddress();
		}
	}

	@Override
	public void onClick(View v) {
		if(v == mLayoutStoreTel){
			if(mTel != null){
				chooseOperate(mTel);
			}
		}else if(v == mLayoutStoreAddress){
			// Coordinates are kept as strings and parsed with Double.valueOf only at this point.
			if(store == null || mLat == null || mLng == null){
				return;
			}
			StoreAmapActivity.launchforshowLocation(this, StoreAmapActivity.class, Double.valueOf(mLat), Double.valueOf(mLng));
			// Picture and name reach StoreAmapActivity through static setters rather than through
			// the intent.
			StoreAmapActivity.setPic(store.getPic());
			StoreAmapActivity.setName(store.getName());
		}
	}
	
	
	protected void chooseOperate(final String tel){
		Context context = getDialogContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		XMenuItemAdapter adapter = new XMenuItemAdapter(context);
		// Positions follow insertion order, so position 0 is the call entry and 1 is cancel; the
		// handler below switches on position, not on the ids 1 and 2.
		adapter.addItem(new XMenuItemAdapter.MenuItem(1, getString(R.string.store_call,tel)));
		adapter.addItem(new XMenuItemAdapter.MenuItem(2, getString(R.string.cancel)));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){
					// ACTION_CALL places the call directly rather than opening the dialer.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
					startActivity(intent);
				}else if(which == 1){
					dialog.dismiss();
				}
			}
		});
		builder.create().show();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
}
