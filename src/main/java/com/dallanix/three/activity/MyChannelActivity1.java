/*
 * Lets the user pick and order up to five channels. setData splits the saved comma list into
 * myIClist and sorts most other known channel ids into bucket lists by numeric range, and
 * setAdapter binds one GVAdapter per list to its grid. The item listeners move ids between
 * myIClist and the buckets through a 500 ms placeholder step. The button and a long press switch
 * between browse mode, where taps open a channel, and edit mode, where taps add or remove one.
 * onBackPressed tops the list up to five and returns it as a comma string ending in 0, the format
 * setData reads back.
 */
package com.dallanix.three.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;
import com.dallanix.three.util.DXTAddViewUtil;
import com.dallanix.three.view.DragGridView;
import com.dallanix.three.view.ScrollForeverTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 我的频道(频道选择)
 * 用控件DragGridView进行实现，并且包含响应的两种单击事件
 */
public class MyChannelActivity1 extends XBaseActivity {

	private TextView tvMyChannel, tvAddChannel, tvAddChannelText;

	/**
	 * Fade-in from transparent to opaque over one second, replayed on the hint text each time the
	 * mode switches.
	 */
	private AlphaAnimation tvAA;

	/**
	 * One adapter per list below; the 0 variants back the grids whose lists receive the single ids
	 * 1, 8, 14, 28 and 38 in setData.
	 */
	private GVAdapter myCGVAdapter,
			// 学习
			addStudyCGVAdapter, addStudyCGVAdapter0,
			// 资讯
			addInformationCGVAdapter, addInformationCGVAdapter0,
			addDataCGVAdapter, addDataCGVAdapter0,
			addToolsCGVAdapter,
			addOtherCGVAdapter, addToolsCGVAdapter0,
			// 媒体
			addMediaCGVAdapter, addMediaCGVAdapter0;

	private DragGridView myChannelDragGridView;
	private GridView addStudyChannelDragGridView,
			addInformationChannelDragGridView,
			addToolsChannelDragGridView,
			addDataChannelDragGridView,
			addOtherChannelDragGridView,
			addMediaChannelDragGridView,
			addStudyChannelDragGridView0,
			addInformationChannelDragGridView0,
			addToolsChannelDragGridView0,
			addDataChannelDragGridView0,
			addMediaChannelDragGridView0;

	/**
	 * Its label, 排序 or 完成, serves as the mode flag that both item listeners read.
	 */
	private Button btnMyChannel;

	/**
	 * Ids in my-channel display order, shared by reference with myCGVAdapter; position 0 is never
	 * removed or shown with a remove icon.
	 */
	private ArrayList<Integer> myIClist = new ArrayList<Integer>();
	/**
	 * Created during construction on the UI thread, so the delayed 500 ms steps also run there.
	 */
	private Handler handler = new Handler();
	/**
	 * False while a delayed move is pending; only the posted runnables set it back to true, so two
	 * moves never overlap.
	 */
	private boolean canMove = true;

	/**
	 * 监听我的频道应用项
	 * 点击删除应用
	 */
	private AdapterView.OnItemClickListener myChannelViewItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// A label ending in 排序 means browse mode, so the tap opens the channel; otherwise the
			// grid is in edit mode and the tap removes the item.
			if (btnMyChannel.getText().toString().endsWith("排序")) {
				DXTAddViewUtil.doGridViewItemClick(MyChannelActivity1.this,
						myCGVAdapter.getItem(position), 1);
			} else {
				// Taps on position 0, or while a move is pending, are ignored.
				if (position != 0 && canMove) {
					canMove = false;
					final Integer i = myCGVAdapter.getItem(position);
					removeView(i, position, view);
				}
			}
		}

	};

	/**
	 * 监听添加频道列表项
	 */
	private AdapterView.OnItemClickListener addChannelViewItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(final AdapterView<?> parent, View view,
				final int position, long id) {
			final Integer i = (Integer) parent.getAdapter().getItem(position);
			// These ids are rejected before any mode check, so they can neither be opened nor
			// added from the add grids.
			if (i == 38 || i == 28 || i == 18 || i == 14 || i == 1) {
				mToastManager.show("请选择下面栏目！");
				return;
			}
			if (btnMyChannel.getText().toString().endsWith("排序")) {
				DXTAddViewUtil.doGridViewItemClick(MyChannelActivity1.this,
						((GVAdapter) parent.getAdapter()).getItem(position), 1);
			} else {
				// Capacity is five; at five a toast shows instead. A tap while canMove is false
				// and the list still has room is silently ignored.
				if (myIClist.size() < 5 && canMove) {
					canMove = false;
					final ArrayList<Integer> addClist;
					// Picks the bucket holding i by the same id ranges setData sorted with, so the
					// delayed removal can find it.
					if (i == 1)
						addClist = addStudyIClist0;
					else if (i <= 7)
						addClist = addStudyIClist;
					else if (i == 8)
						addClist = addDataIClist0;
					else if (i <= 13)
						addClist = addDataIClist;
					else if (i == 14||i == 18)
						addClist = addToolsIClist0;
					else if (i <= 23)
						addClist = addToolsIClist;
					else if (i <= 26)
						addClist = addOtherIClist;
					else if (i == 28)
						addClist = addInformationIClist0;
					else if (i < 38)
						addClist = addInformationIClist;
					else if (i == 38)
						addClist = addMediaIClist;
					else
						addClist = addMediaIClist;
					// A placeholder 0 grows the drag grid by one cell at once; 500 ms later it is
					// overwritten with the real id. Example: myIClist [3,9], tap 15 gives [3,9,0],
					// then [3,9,15].
					myIClist.add(0);
					myCGVAdapter.notifyDataSetChanged();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// remove(Object) applies because i is an Integer: the value 15 is
							// removed, not the element at index 15.
							addClist.remove(i);
							myIClist.set(myIClist.size() - 1, i);
							myCGVAdapter.notifyDataSetChanged();
							((BaseAdapter) parent.getAdapter())
									.notifyDataSetChanged();
							setGVHigh();
							// Taps are re-enabled only after both lists and all grid heights are
							// updated.
							canMove = true;
						}
					}, 500);
				} else if (myIClist.size() >= 5) {
					mToastManager.show(R.string.icon_full);
				}
			}
		}
	};

	// 学习
	private ArrayList<Integer> addStudyIClist = new ArrayList<Integer>();
	// 资讯
	private ArrayList<Integer> addInformationIClist = new ArrayList<Integer>();
	private ArrayList<Integer> addDataIClist = new ArrayList<Integer>();
	private ArrayList<Integer> addToolsIClist = new ArrayList<Integer>();
	// 其他
	private ArrayList<Integer> addOtherIClist = new ArrayList<Integer>();
	// 媒体
	private ArrayList<Integer> addMediaIClist = new ArrayList<Integer>();

	// 学习
	private ArrayList<Integer> addStudyIClist0 = new ArrayList<Integer>();
	// 资讯
	private ArrayList<Integer> addInformationIClist0 = new ArrayList<Integer>();
	private ArrayList<Integer> addToolsIClist0 = new ArrayList<Integer>();
	// 其他
	private ArrayList<Integer> addOtherIClist0 = new ArrayList<Integer>();
	private ArrayList<Integer> addDataIClist0 = new ArrayList<Integer>();
	private ArrayList<Integer> addMediaIClist0 = new ArrayList<Integer>();

	/**
	 * 移除应用
	 * 
	 * @param i
	 * @param position
	 */
	protected void removeView(final Integer i, final int position,
			final View view) {
		ArrayList<Integer> addClist = null;
		GVAdapter addCGVAdapter = null;

		// Maps the id back to its bucket list and the adapter showing it, mirroring the ranges
		// used in setData.
		if (i == 1) {
			addClist = addStudyIClist0;
			addCGVAdapter = addStudyCGVAdapter0;
		} else if (i <= 7) {
			addClist = addStudyIClist;
			addCGVAdapter = addStudyCGVAdapter;
		} else if (i == 8) {
			addClist = addDataIClist0;
			addCGVAdapter = addDataCGVAdapter0;
		} else if (i <= 13) {
			addClist = addDataIClist;
			addCGVAdapter = addDataCGVAdapter;
		} else if (i == 14) {
			addClist = addToolsIClist0;
			addCGVAdapter = addToolsCGVAdapter0;
		} else if (i != 18) {
			if (i <= 23) {
				addClist = addToolsIClist;
				addCGVAdapter = addToolsCGVAdapter;
			} else if (i <= 26) {
				addClist = addOtherIClist;
				addCGVAdapter = addOtherCGVAdapter;
			} else if (i == 28) {
				addClist = addInformationIClist0;
				addCGVAdapter = addInformationCGVAdapter0;
			} else if (i < 38) {
				addClist = addInformationIClist;
				addCGVAdapter = addInformationCGVAdapter;
			} else if (i != 38) {
				addClist = addMediaIClist;
				addCGVAdapter = addMediaCGVAdapter;
			}
		}
		final ArrayList<Integer> addIClist = addClist;
		final GVAdapter addFCGVAdapter = addCGVAdapter;
		// Finds the sorted insertion point, the first element larger than i, or the end if none
		// is. Example: bucket [9,11,13] with i=12 gives index 2; with i=14 gives index 3.
		int index = addIClist.size();
		for (int j = 0; j < addIClist.size(); j++) {
			if (addIClist.get(j) > i) {
				index = j;
				break;
			}
		}
		final int indexFinal = index;
		addIClist.add(indexFinal,0);//在原来位置添加一个0
		
		
		// The bucket grid shows the extra cell now, while the id still sits in myIClist until the
		// delayed step.
		addCGVAdapter.notifyDataSetChanged();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Removes by value since i is an Integer, then the placeholder at indexFinal
				// becomes i, e.g. [9,11,0,13] becomes [9,11,12,13].
				myIClist.remove(i);
				addIClist.set(indexFinal, i);
				myCGVAdapter.notifyDataSetChanged();
				addFCGVAdapter.notifyDataSetChanged();
				setGVHigh();
				canMove = true;
			}
		}, 500);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first so the grids exist; setData then fills the lists that setAdapter
		// binds to them.
		super.onCreate(savedInstanceState);
		initView();
		setData();
		setAdapter();
	}

	/**
	 * 更新拖动栏目及添加栏目的内容
	 */
	private void setData() {
		String[] myChannels = DXTAddViewUtil.myChannel.split(",");// 获取我的频道
		// Merges each media item's id and name into the shared title map, so those ids get titles
		// and join the candidate channels.
		for (int i = 0; i < DXTAddViewUtil.mediaList.size(); i++) {
			DXTAddViewUtil.getTitles(this).put(
					DXTAddViewUtil.mediaList.get(i).getId(),
					DXTAddViewUtil.mediaList.get(i).getName());
		}
		HashMap<Integer, String> addChannel = new HashMap<Integer, String>(DXTAddViewUtil.getTitles(this));// 备份所有频道
		// Skips the last token; in the format onBackPressed writes, that is the trailing 0.
		// Example: "3,9,15,0" gives myIClist [3,9,15] and drops 3, 9 and 15 from the candidates.
		for (int i = 0; i < myChannels.length - 1; i++) {
			myIClist.add(Integer.parseInt(myChannels[i]));
			addChannel.remove(Integer.parseInt(myChannels[i]));// 移除我的频道
		}
		// 得到所有添加频道
		addChannel.remove(0);//除去标题
		Set<Integer> key = addChannel.keySet();// 键值
		// The keys are copied into an int array for sorting, since HashMap key order is
		// unspecified.
		int[] addlist = new int[addChannel.size()];
		int j = 0;
		Iterator<Integer> it = key.iterator();
		while (it.hasNext()) {
			Integer i = it.next();
			addlist[j++] = i;
		}
		// 排序
		Arrays.sort(addlist);

		for (int i = 0; i < addlist.length; i++) {
			int k = addlist[i];
			// Buckets by id: 1 study0, 2 to 7 study, 8 data0, 9 to 13 data, 14 tools0, 18 dropped,
			// 15 to 23 tools, 24 to 26 other, 27 and 29 to 37 information, 28 information0, 38
			// media0, above 38 media. Ascending input keeps every bucket sorted, which
			// removeView's insertion search relies on.
			if (k == 1)
				addStudyIClist0.add(k);
			else if (k <= 7)
				addStudyIClist.add(k);
			else if (k == 8)
				addDataIClist0.add(k);
			else if (k <= 13)
				addDataIClist.add(k);
			else if (k == 14)
				addToolsIClist0.add(k);
			else if (k != 18) {
				if (k <= 23)
					addToolsIClist.add(k);
				else if (k <= 26)
					addOtherIClist.add(k);
				else if (k == 28)
					addInformationIClist0.add(k);
				else if (k < 38)
					addInformationIClist.add(k);
				else if (k == 38)
					addMediaIClist0.add(k);
				else
					addMediaIClist.add(k);
			}
		}

	}

	/**
	 * 设置dragGridView（我的频道)及添加频道两个GridView中的adapter
	 */
	private void setAdapter() {
		// Each adapter holds its list by reference, so the listeners edit the lists and only call
		// notifyDataSetChanged. All start with remove false, matching browse mode.
		myCGVAdapter = new GVAdapter(this, myIClist, false);
		addStudyCGVAdapter = new GVAdapter(this, addStudyIClist, false);
		addInformationCGVAdapter = new GVAdapter(this, addInformationIClist,
				false);
		addToolsCGVAdapter = new GVAdapter(this, addToolsIClist, false);
		addDataCGVAdapter = new GVAdapter(this, addDataIClist, false);
		addOtherCGVAdapter = new GVAdapter(this, addOtherIClist, false);
		addMediaCGVAdapter = new GVAdapter(this, addMediaIClist, false);

		addStudyCGVAdapter0 = new GVAdapter(this, addStudyIClist0, false);
		addInformationCGVAdapter0 = new GVAdapter(this, addInformationIClist0,
				false);
		addToolsCGVAdapter0 = new GVAdapter(this, addToolsIClist0, false);
		addDataCGVAdapter0 = new GVAdapter(this, addDataIClist0, false);
		addMediaCGVAdapter0 = new GVAdapter(this, addMediaIClist0, false);

		myChannelDragGridView.setAdapter(myCGVAdapter);
		addStudyChannelDragGridView.setAdapter(addStudyCGVAdapter);
		addInformationChannelDragGridView.setAdapter(addInformationCGVAdapter);
		addDataChannelDragGridView.setAdapter(addDataCGVAdapter);
		addToolsChannelDragGridView.setAdapter(addToolsCGVAdapter);
		addOtherChannelDragGridView.setAdapter(addOtherCGVAdapter);
		addMediaChannelDragGridView.setAdapter(addMediaCGVAdapter);

		addStudyChannelDragGridView0.setAdapter(addStudyCGVAdapter0);
		addInformationChannelDragGridView0
				.setAdapter(addInformationCGVAdapter0);
		addDataChannelDragGridView0.setAdapter(addDataCGVAdapter0);
		addToolsChannelDragGridView0.setAdapter(addToolsCGVAdapter0);
		addMediaChannelDragGridView0.setAdapter(addMediaCGVAdapter0);
		// Also called after every completed move, once the list contents have changed.
		setGVHigh();
	}

	/**
	 * 刷新GridView的高度
	 */
	private void setGVHigh() {
		// Passes each of the eleven add grids, but not the drag grid, to
		// DXTAddViewUtil.setGridViewHeight.
		DXTAddViewUtil.setGridViewHeight(addStudyChannelDragGridView0);
		DXTAddViewUtil.setGridViewHeight(addStudyChannelDragGridView);

		DXTAddViewUtil.setGridViewHeight(addDataChannelDragGridView0);
		DXTAddViewUtil.setGridViewHeight(addDataChannelDragGridView);

		DXTAddViewUtil.setGridViewHeight(addToolsChannelDragGridView0);
		DXTAddViewUtil.setGridViewHeight(addToolsChannelDragGridView);
		DXTAddViewUtil.setGridViewHeight(addOtherChannelDragGridView);

		DXTAddViewUtil.setGridViewHeight(addInformationChannelDragGridView0);
		DXTAddViewUtil.setGridViewHeight(addInformationChannelDragGridView);
		
		DXTAddViewUtil.setGridViewHeight(addMediaChannelDragGridView0);
		DXTAddViewUtil.setGridViewHeight(addMediaChannelDragGridView);
	}

	/**
	 * 初始化控件属性
	 */
	private void initView() {
		// 我的频道
		tvMyChannel = (TextView) findViewById(R.id.tv_my_channel);
		TextPaint tpMC = tvMyChannel.getPaint();
		tpMC.setFakeBoldText(true);
		// 添加频道
		tvAddChannel = (TextView) findViewById(R.id.tv_add_channel);
		tvAddChannelText = (TextView) findViewById(R.id.tv_add_channel_text);
		tvAA = new AlphaAnimation(0f, 1f);
		tvAA.setDuration(1000);
		TextPaint tpAC = tvAddChannel.getPaint();
		tpAC.setFakeBoldText(true);
		// 操作按钮：排序/完成
		btnMyChannel = (Button) findViewById(R.id.btn_my_channel);
		btnMyChannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An exact 排序 label means browse mode, so the click enters edit mode. A new
				// adapter over the same myIClist is needed because remove is fixed at
				// construction.
				if (btnMyChannel.getText().toString().equals("排序")) {
					btnMyChannel.setText("完成");
					myCGVAdapter = new GVAdapter(MyChannelActivity1.this,
							myIClist, true);
					tvAddChannelText.setText("单击直接添加频道");
					tvAddChannelText.startAnimation(tvAA);
				} else {
					btnMyChannel.setText("排序");
					myCGVAdapter = new GVAdapter(MyChannelActivity1.this,
							myIClist, false);
					tvAddChannelText.setText("单击直接进入频道");
					tvAddChannelText.startAnimation(tvAA);
				}
				myChannelDragGridView.setAdapter(myCGVAdapter);
			}
		});
		// 我的频道dragGridView
		myChannelDragGridView = (DragGridView) findViewById(R.id.dgv_my_channel);
		myChannelDragGridView
				.setLongClickListener(new DragGridView.longItemClick() {

					@Override
					public void onLongItemClickListener() {
						// A long press on the drag grid always enters edit mode, even when already
						// in it.
						btnMyChannel.setText("完成");
						myCGVAdapter = new GVAdapter(MyChannelActivity1.this,
								myIClist, true);
						myChannelDragGridView.setAdapter(myCGVAdapter);
						tvAddChannelText.setText("单击直接添加频道");
						tvAddChannelText.startAnimation(tvAA);
					}
				});
		myChannelDragGridView.setOnItemClickListener(myChannelViewItemListener);

		// 添加频道gridView
		addStudyChannelDragGridView = (GridView) findViewById(R.id.dgv_add_study_channel);
		// All add grids share one listener, which tells them apart through parent.getAdapter().
		addStudyChannelDragGridView.setOnItemClickListener(addChannelViewItemListener);
		addInformationChannelDragGridView = (GridView) findViewById(R.id.dgv_add_information_channel);
		addInformationChannelDragGridView.setOnItemClickListener(addChannelViewItemListener);
		addMediaChannelDragGridView = (GridView) findViewById(R.id.dgv_add_media_channel);
		addMediaChannelDragGridView.setOnItemClickListener(addChannelViewItemListener);
		addDataChannelDragGridView = (GridView) findViewById(R.id.dgv_add_data_channel);
		addDataChannelDragGridView.setOnItemClickListener(addChannelViewItemListener);
		addToolsChannelDragGridView = (GridView) findViewById(R.id.dgv_add_tools_channel);
		addToolsChannelDragGridView.setOnItemClickListener(addChannelViewItemListener);
		addOtherChannelDragGridView = (GridView) findViewById(R.id.dgv_add_other_channel);
		addOtherChannelDragGridView.setOnItemClickListener(addChannelViewItemListener);

		addStudyChannelDragGridView0 = (GridView) findViewById(R.id.dgv_add_study_channel0);
		addStudyChannelDragGridView0.setOnItemClickListener(addChannelViewItemListener);
		addInformationChannelDragGridView0 = (GridView) findViewById(R.id.dgv_add_information_channel0);
		addInformationChannelDragGridView0.setOnItemClickListener(addChannelViewItemListener);
		addMediaChannelDragGridView0 = (GridView) findViewById(R.id.dgv_add_media_channel0);
		addMediaChannelDragGridView0.setOnItemClickListener(addChannelViewItemListener);
		addDataChannelDragGridView0 = (GridView) findViewById(R.id.dgv_add_data_channel0);
		addDataChannelDragGridView0.setOnItemClickListener(addChannelViewItemListener);
		addToolsChannelDragGridView0 = (GridView) findViewById(R.id.dgv_add_tools_channel0);
		addToolsChannelDragGridView0.setOnItemClickListener(addChannelViewItemListener);

		myChannelDragGridView
				.setOnChangeListener(new DragGridView.OnChanageListener() {

					@Override
					public void onChange(int from, int to) {
						// 获取拖动的项
						Integer temp = myIClist.get(from);
						// Moves the dragged id from from to to by adjacent swaps, shifting those
						// in between by one. Example: [a,b,c,d] from 0 to 2 gives [b,c,a,d]; from
						// 2 to 0 gives [c,a,b,d].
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

	/**
	 * Slides from the view's own position by fractions of its own size, e.g. toXValue 1 moves one
	 * width right, over 3 s, without holding the end position.
	 */
	public Animation getMoveAnimation(float toXValue, float toYValue) {
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, toXValue,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, toYValue);
		mTranslateAnimation.setFillAfter(false);
		mTranslateAnimation.setDuration(3000);
		return mTranslateAnimation;
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		// onCreate calls no setContentView; the layout id, back button and title are handed to the
		// base activity here.
		ba.mActivityLayoutId = R.layout.activity_mychannel;
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.channel_choose;
	}

	/**
	 * 启动
	 * 
	 * @param activity
	 */
	public static void lunch(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, MyChannelActivity1.class);
		// The caller gets the result set in onBackPressed under request code 10112.
		activity.startActivityForResult(intent, 10112);
	}

	/**
	 * 重新设置我的频道的内容
	 */
	@Override
	public void onBackPressed() {
		Intent it = new Intent();
		String myChannel = "";
		// Fills up to five entries before serializing.
		if (myIClist.size() < 5)
			addRandom();
		// Result format: ids in display order, each followed by a comma, then 0. Example:
		// [3,9,15,20,22] gives "3,9,15,20,22,0".
		for (int i = 0; i < myIClist.size(); i++)
			myChannel += String.valueOf(myIClist.get(i)) + ",";
		myChannel += "0";
		it.putExtra("myChannel", myChannel);
		this.setResult(RESULT_OK, it);
		super.onBackPressed();
	}

	private void addRandom() {
		// Draws an id from 0 to 25, skips 0, 1, 14, 18 and ids already present, and recurses until
		// the list holds five entries.
		int a = (int) (Math.random() * 26);
		if (a != 18 && a != 14 && a!= 0 && a!= 1){
			boolean add = true;
			for(int i=0;i<myIClist.size();i++){
				if (myIClist.get(i) == a){
					add = false;
				}
			}
			if (add){
				myIClist.add(a);
			}
		}

		if (myIClist.size() < 5)
			addRandom();
	}

	/**
	 * 网格栏目的GridView适配器
	 */
	public class GVAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<Integer> mList;
		/**
		 * True in edit mode: the remove icon shows on every cell except position 0.
		 */
		private boolean remove;

		public GVAdapter(Context context, ArrayList<Integer> mList,
				boolean remove) {
			this.mList = mList;
			this.context = context;
			this.remove = remove;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Integer getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is the channel id itself.
			return (long) mList.get(position);
		}

		@SuppressLint("CutPasteId")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused; only the title and the icon visibility are reset per
			// position.
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(
						R.layout.grid_item, null);
			ScrollForeverTextView tvTitle = (ScrollForeverTextView) convertView
					.findViewById(R.id.item_text);
			String title = DXTAddViewUtil.getTitles(context).get(
					mList.get(position));
			tvTitle.setText(title);

			ImageView imgX = (ImageView) convertView
					.findViewById(R.id.img_channel_remove);
			// Position 0 never shows the icon, matching myChannelViewItemListener, which never
			// removes position 0.
			if (remove && position > 0)
				imgX.setVisibility(View.VISIBLE);
			else
				imgX.setVisibility(View.GONE);
			return convertView;
		}

	}
}
