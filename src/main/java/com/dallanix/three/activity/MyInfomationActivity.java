/*
 * Runs a channel-picking screen in which the user's chosen channels sit in a draggable grid above
 * four grids of channels that can be added. setData splits the stored comma-separated list into
 * myIClist, then sorts the global name table from index 20 on into four add lists by substring.
 * setAdapter wraps each list in a GVAdapter and binds it to the grid that initView looked up, so
 * initView must have run before setAdapter. setBackIntent joins myIClist back into one
 * comma-separated string and returns it as the activity result.
 */
package com.dallanix.three.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.dallanix.three.util.DXTAddViewUtil;
import com.dallanix.three.view.DragGridView;

import java.util.Collections;
import java.util.HashMap;

public class MyInfomationActivity extends MyChannelActivity {
	private DragGridView myChannelDragGridView;
	private AlphaAnimation tvAA;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These parent fields are set after super.onCreate, so any use of them during the parent's
		// onCreate still sees the parent's values.
		MAXCOUNT = 30;
		noRemove = "news_first_news";
	}

	@Override
	public void setData() {
		// An empty stored string still splits into one empty element, so myIClist then gets a
		// single "" entry.
		String[] myChannels = DXTAddViewUtil.myInformation.split(",");
		// Copies each media id→name pair into the shared titles map, replacing any entry already
		// held under the same id.
		for (int i = 0; i < DXTAddViewUtil.mediaList.size(); i++) {
			DXTAddViewUtil.getTitles(this).put(DXTAddViewUtil.mediaList.get(i).getId(),
					DXTAddViewUtil.mediaList.get(i).getName());
		}

		HashMap<Integer, String> addChannel = new HashMap<Integer, String>(DXTAddViewUtil.getTitles(this));

		for (int i = 0; i < myChannels.length; i++) {
			myIClist.add(myChannels[i]);
			addChannel.remove(myChannels[i]);
		}
		String[] names = DXTAddViewUtil.names;

		// Adds one "media_i" entry per saved media: a stored size of 3 gives media_0, media_1 and
		// media_2; with no stored size the default of 0 adds none.
		int mediaCount = getSharedPreferences("my-medias", Activity.MODE_PRIVATE).getInt("size", 0);
		for (int i = 0; i < mediaCount; i++) {
			String mediacilco = "media_" + i;
			if (mediacilco.contains("media")) {
				addMediaIClist.add(mediacilco);
			}
		}
		// Entries 0–19 of names are skipped. The order of the tests matters: "news_news" and
		// "media_media" are checked before the shorter "news" and "media", so "news_news_x" lands
		// only in addInformationIClist0. Names matching none of the tests are dropped.
		for (int i = 20; i < names.length; i++) {
			String mediacilco = names[i];
			if (mediacilco.contains("news_news")) {
				addInformationIClist0.add(mediacilco);
			} else if (mediacilco.contains("media_media")) {
				addMediaIClist0.add(mediacilco);
			} else if (mediacilco.contains("news")) {
				addInformationIClist.add(mediacilco);
			} else if (mediacilco.contains("media")) {
				addMediaIClist.add(mediacilco);
			} else if (mediacilco.contains("add")) {
			}
		}

	}

	@Override
	public void setAdapter() {
		myCGVAdapter = new GVAdapter(this, myIClist, false);
		// Drops the first information entry before binding; this throws if the list is empty.
		addInformationIClist.remove(0);
		addInformationCGVAdapter = new GVAdapter(this, addInformationIClist, false);
		addMediaCGVAdapter = new GVAdapter(this, addMediaIClist, false);
		addInformationCGVAdapter0 = new GVAdapter(this, addInformationIClist0, false);
		addMediaCGVAdapter0 = new GVAdapter(this, addMediaIClist0, false);
		myChannelDragGridView.setAdapter(myCGVAdapter);
		addInformationChannelDragGridView.setAdapter(addInformationCGVAdapter);
		addMediaChannelDragGridView.setAdapter(addMediaCGVAdapter);
		addInformationChannelDragGridView0.setAdapter(addInformationCGVAdapter0);
		addMediaChannelDragGridView0.setAdapter(addMediaCGVAdapter0);
		// Runs only after all five adapters are bound, so the height helper works on each grid's
		// current adapter.
		setGVHigh();
	}

	/**
	 * Sizes only the four add grids; the draggable "my" grid is left to its layout.
	 */
	@Override
	public void setGVHigh() {
		DXTAddViewUtil.setGridViewHeight(addInformationChannelDragGridView0);
		DXTAddViewUtil.setGridViewHeight(addInformationChannelDragGridView);
		DXTAddViewUtil.setGridViewHeight(addMediaChannelDragGridView0);
		DXTAddViewUtil.setGridViewHeight(addMediaChannelDragGridView);
	}

	@Override
	public void initView() {
		tvMyChannel = (TextView) findViewById(R.id.tv_my_channel);
		TextPaint tpMC = tvMyChannel.getPaint();
		tpMC.setFakeBoldText(true);
		tvAddChannel = (TextView) findViewById(R.id.tv_add_channel);
		tvAddChannelText = (TextView) findViewById(R.id.tv_add_channel_text);
		// A one-second fade-in, reused by the button toggle and the long-press handler.
		tvAA = new AlphaAnimation(0.0f, 1.0f);
		tvAA.setDuration(1000);
		TextPaint tpAC = tvAddChannel.getPaint();
		tpAC.setFakeBoldText(true);
		btnMyChannel = (Button) findViewById(R.id.btn_my_channel);
		btnMyChannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's own label holds the mode: "排序" means normal mode, and the click
				// switches to the other label.
				boolean channelFilag = btnMyChannel.getText().toString().equals("排序");

				if (channelFilag) {
					btnMyChannel.setText("完成");
					// Each mode swap builds a fresh adapter over the same myIClist with the flag
					// flipped, then rebinds it at the end of the handler.
					myCGVAdapter = new GVAdapter(MyInfomationActivity.this, myIClist, true);
					tvAddChannelText.setText("单击直接添加频道");
					tvAddChannelText.startAnimation(tvAA);
				} else {
					btnMyChannel.setText("排序");
					myCGVAdapter = new GVAdapter(MyInfomationActivity.this, myIClist, false);
					tvAddChannelText.setText("单击直接进入频道");
					tvAddChannelText.startAnimation(tvAA);
				}
				myChannelDragGridView.setAdapter(myCGVAdapter);
			}
		});

		myChannelDragGridView = (DragGridView) findViewById(R.id.dgv_my_channel);
		// A long press always enters the "完成" state, whatever the label currently says.
		myChannelDragGridView.setLongClickListener(new DragGridView.longItemClick() {

			@Override
			public void onLongItemClickListener() {
				btnMyChannel.setText("完成");
				myCGVAdapter = new GVAdapter(MyInfomationActivity.this, myIClist, true);
				myChannelDragGridView.setAdapter(myCGVAdapter);
				tvAddChannelText.setText("单击直接添加频道");
				tvAddChannelText.startAnimation(tvAA);
			}
		});
		myChannelDragGridView.setOnItemClickListener(myChannelViewItemListener);

		addInformationChannelDragGridView = (GridView) findViewById(R.id.dgv_add_information_channel);
		addInformationChannelDragGridView.setOnItemClickListener(myChannelViewItemListener);

		addMediaChannelDragGridView = (GridView) findViewById(R.id.dgv_add_media_channel);
		addMediaChannelDragGridView.setOnItemClickListener(myChannelViewItemListener);

		addInformationChannelDragGridView0 = (GridView) findViewById(R.id.dgv_add_information_channel0);
		addInformationChannelDragGridView0.setOnItemClickListener(myChannelViewItemListener);

		addMediaChannelDragGridView0 = (GridView) findViewById(R.id.dgv_add_media_channel0);
		addMediaChannelDragGridView0.setOnItemClickListener(myChannelViewItemListener);
		// 接口回调
		myChannelDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {

			@Override
			public void onChange(int from, int to) {
				// Moves one item by repeated adjacent swaps: [a,b,c,d] from 3 to 1 goes to
				// [a,b,d,c] and then [a,d,b,c], and the saved item is written at its target index.
				String temp = myIClist.get(from);
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(myIClist, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(myIClist, i, i - 1);
					}
				}
				myIClist.set(to, temp);
				myCGVAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_myinformationl;
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.channel_choose;
	}

	/**
	 * Starts the screen with request code 10112; the result the caller matches on is the one set
	 * in setBackIntent.
	 */
	public static void lunch(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, MyInfomationActivity.class);
		activity.startActivityForResult(intent, 10112);
	}

	@Override
	public void setBackIntent() {
		Intent it = new Intent();
		String myChannel = "";
		// A pending add may still hold its "add_add" slot in my list; it is not a channel.
		myIClist.remove("add_add");
		// Each entry gets a trailing comma and the last character is cut off, so [a,b] gives
		// "a,b,", then "a,b". With an empty list, substring(0, -1) throws.
		for (int i = 0; i < myIClist.size(); i++) {
			myChannel += myIClist.get(i) + ",";
		}
		myChannel = myChannel.substring(0, myChannel.length() - 1);
		it.putExtra("myInformations", myChannel);

		setResult(Activity.RESULT_OK, it);
	}
}
