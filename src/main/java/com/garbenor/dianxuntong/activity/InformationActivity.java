/*
 * Shows the news items saved in the local DXTInfo database as a list, and keeps the list and the
 * empty tip in step with that table. Taps open a detail screen. A long press offers a delete menu
 * that removes the row from both the database and the adapter. The title's right button clears
 * everything after a confirmation dialog. The activity also serves the adapter's callback
 * interface, supplying item views and holders. A CollectionTabChanged event naming this class
 * resets the title and arrow from the static Collection tab visibility, which the title click also
 * toggles.
 */
package com.garbenor.dianxuntong.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.adapter.MenuItemAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.db.DXTInfoSQLHelper;
import com.garbenor.dianxuntong.modle.DXTInfo;
import com.garbenor.dianxuntong.view.AutoHideInputMethodListView;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.view.MyDialog;

import java.util.List;

public class InformationActivity extends XBaseActivity implements AdapterView.OnItemClickListener ,View.OnClickListener, AdapterView.OnItemLongClickListener , CommonBaseAdapter.CommonBaseAdaperInterface  {
	AutoHideInputMethodListView list;
	/**
	 * Created at field initialisation, so it exists before onCreate binds it to the list; its
	 * contents change only through replaceAll and removeItem.
	 */
	CommonBaseAdapter adapter = new CommonBaseAdapter();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		list = (AutoHideInputMethodListView) findViewById(R.id.lv);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
		list.setAdapter(adapter);
		mTextViewTitle.setOnClickListener(this);
		// Hands this activity to the adapter as its CommonBaseAdaperInterface, which the item view
		// and holder methods below serve.
		adapter.setOnBaseAdaperInterface(this);
		
		addTextButtonInTitleRight(R.string.friendcircle_clean);
		// Subscribing here is what lets onEventRunEnd react when the collection tab switches to
		// this screen.
		addAndManageEventListener(DXTEventCode.CollectionTabChanged);
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
			MyDialog dialog = new MyDialog(this, 1);
			dialog.setTitleAndMsg("", "\n" + getString(R.string.clear_collection_sure));
			dialog.dialogButton1(android.R.string.ok, new MyDialog.DialogButtonClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// After deleteAll the table is queried again rather than clearing the adapter
					// by hand, so the list shows exactly what the database now holds.
					DXTInfoSQLHelper.getDBInstance(InformationActivity.this).deleteAll();
					List<DXTInfo> list = DXTInfoSQLHelper.getDBInstance(InformationActivity.this).getInfoDBData();
					adapter.replaceAll(list);
					mToastManager.show(R.string.clear_collection_success);
				}
			});
			dialog.dialogButton2(android.R.string.cancel, null);
			dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume keeps the list in step with the database when returning from
		// other screens.
		List<DXTInfo> list = DXTInfoSQLHelper.getDBInstance(this).getInfoDBData();
	
		// A null result is treated like an empty one for the tip, but the adapter keeps whatever
		// it showed before.
		if(list != null){
			adapter.replaceAll(list);
			if(list.size() == 0){
				findViewById(R.id.tip).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.tip).setVisibility(View.GONE);
			}
		}else{
			findViewById(R.id.tip).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DXTInfo data = (DXTInfo) adapter.getItem(position);
		DXTInfoDetailActivity.launch(this, data);
		
	}

	@Override
	public void onClick(View v) {
		if(v == mTextViewTitle){
			// Called without an argument; the arrow then follows the resulting
			// Collection.getTabVisible(): down when hidden, up when shown.
			Collection.setTabVisible();
			if(!Collection.getTabVisible()){
				mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_icon_down, 0);
			}else{
				mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_icon_up, 0);
			}
		}
	}
	
	@Override
	protected RelativeLayout.LayoutParams onCreateTitleTextViewLayoutParams() {
		RelativeLayout.LayoutParams rlLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rlLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		return rlLayout;
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if(event.getEventCode() == DXTEventCode.CollectionTabChanged){
			String name = (String) event.getParamAtIndex(0);
			// The event's first parameter must be a non-null String holding the class name of the
			// tab being shown; other names are ignored.
			if(name.equals(InformationActivity.class.getName())){
				String title = getString(R.string.mycollection,getString(R.string.title_news_news));
				SpannableString msp = new SpannableString(title);
				// Characters from index 4 to the end are drawn at absolute size 20 px while the
				// first four keep the default size, which relies on the formatted title having at
				// least four characters.
				msp.setSpan(new AbsoluteSizeSpan(20), 4, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTextViewTitle.setText(msp);
				// Forcing the tab hidden means the check below picks the down arrow.
				Collection.setTabVisible(false);
				if(!Collection.getTabVisible()){
					mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_icon_down, 0);
				}else{
					mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_icon_up, 0);
				}
			}
		}
	}
	
	public View createItemView() {
		// Inflated without a parent, so layout params set on the XML root are not applied.
		return LayoutInflater.from(this).inflate(R.layout.collection_infor, null);
	}

	
	public ViewHolder createItemHolder(View view) {
		return new MyviewHolder(view);
	}

	
	public boolean checkeCreateNewView(View convertView) {
		// A new row view is built only when the list offers no recycled view; otherwise the
		// recycled one is reused.
		return convertView == null ;
	}

	
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int intdex, long id) {
		 final Context context = getDialogContext();
		 AlertDialog.Builder builder = new AlertDialog.Builder(context);
		 MenuItemAdapter adapterr = new MenuItemAdapter(context);
		 adapterr.addItem(new MenuItemAdapter.MenuItem(getResources().getColor(R.color.white),R.string.delete));
		 adapterr.addItem(new MenuItemAdapter.MenuItem(getResources().getColor(R.color.white),R.string.cancel));
		 builder.setAdapter(adapterr, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// The index follows the addItem order above: 0 is delete, 1 is cancel, which
					// does nothing beyond closing the dialog.
					switch (arg1) {
					case 0:
						  // The item is read from the list view at the long-pressed position,
						  // deleted from the database by its id, then removed from the adapter as
						  // the same object.
						  DXTInfo item = (DXTInfo)list.getItemAtPosition(intdex);
							DXTInfoSQLHelper.getDBInstance(context).deleteItem(item.getId());
							adapter.removeItem(item);
						break;
					case 1:
						
						break;

					}
				}
			});
			Dialog mDialog = builder.create();
			mDialog.show();
			// Returning true consumes the long press so onItemClick does not also fire.
			return true;
	}
	 
	/**
	 * Looks up the five views of a collection_infor row once per inflated view; updateView then
	 * refills them from a DXTInfo on each bind.
	 */
	public class MyviewHolder extends ViewHolder{
		 
		private TextView title;
		private TextView content;
		private TextView time;
		private TextView form;
		private ImageView pic;
		
		public MyviewHolder(View view){
			super(view);

			title = (TextView) view.findViewById(R.id.title);
			content = (TextView) view.findViewById(R.id.content);
			time = (TextView)view.findViewById(R.id.time);
			form = (TextView)view.findViewById(R.id.from);
			pic = (ImageView)view.findViewById(R.id.pic);
				
		}

		
		public void updateView(Object data) {
			DXTInfo item = (DXTInfo) data;
			title.setText(item.getTitle());
			content.setText(item.getContent());
			time.setText(item.getTime());
			form.setText(item.getWhereFrom());
			
			// The picture is hidden when there is no URL, so a recycled row does not keep showing
			// the previous item's image.
			if(!TextUtils.isEmpty(item.getImgUrl())){
				DXTApplication.getApplication();
				// Loads the image from the URL into pic, with default_pic_126 as the placeholder.
				XApplication.setBitmapEx(pic, item.getImgUrl(), R.drawable.default_pic_126);
				pic.setVisibility(View.VISIBLE);
			}else{
				pic.setVisibility(View.GONE);
			}
		}
	}

}
