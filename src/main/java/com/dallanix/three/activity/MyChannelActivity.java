/*
 * Lets the user build an ordered list of up to MAXCOUNT channel names from several category grids,
 * and returns that list to the launching activity as a comma-joined string. onCreate finds the
 * views, fills my list from DXTAddViewUtil.myChannel and the category lists from
 * DXTAddViewUtil.names and two preference counts, then binds a GVAdapter to each grid; each
 * adapter's constructor strips names already in my list. One click listener serves every grid:
 * while the button reads "排序" it passes the tap to the cell view, otherwise addView or removeView
 * moves the name between my list and its category list. Each move first shows an "add_add"
 * placeholder cell; 500 ms later a handler swaps in the real name, refreshes both grids and
 * resizes them, and canMove blocks new moves until then. On back, setBackIntent pads and
 * serializes my list as the activity result.
 */
package com.dallanix.three.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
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
import com.dallanix.three.view.UserDefinedSmallView;
import com.dallanix.three.view.UserDefinedView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class MyChannelActivity extends XBaseActivity {
	/**
	 * Ordered names of the chosen channels, shown in the drag grid. Between the start of an add
	 * and its delayed completion, its last entry is the "add_add" placeholder.
	 */
	public ArrayList<String> myIClist = new ArrayList<String>();
	/**
	 * Category lists of names that can be added. setData fills them and GVAdapter's constructor
	 * strips whatever is already in my list, so a name sits either in my list or in a category
	 * list.
	 */
	private ArrayList<String> addCompanyIClist = new ArrayList<String>(),
			addStudyIClist = new ArrayList<String>(),
			addToolsIClist = new ArrayList<String>(),
			addDataIClist = new ArrayList<String>(),
			addOtherIClist = new ArrayList<String>();
	public ArrayList<String> addInformationIClist = new ArrayList<String>(),
			addMediaIClist = new ArrayList<String>();
	/**
	 * The lists with a 0 suffix receive the names containing a doubled marker such as
	 * "study_study", which setData tests before the plain marker.
	 */
	private ArrayList<String> addCompanyIClist0 = new ArrayList<String>(),
			addStudyIClist0 = new ArrayList<String>(),
			addToolsIClist0 = new ArrayList<String>(),
			addDataIClist0 = new ArrayList<String>(),
			addOtherIClist0 = new ArrayList<String>();
	public ArrayList<String> addInformationIClist0 = new ArrayList<String>(),
			addMediaIClist0 = new ArrayList<String>();
	/**
	 * Only my-list grid is a DragGridView; its change listener reorders myIClist to match a drag.
	 */
	private DragGridView myChannelDragGridView;
	private GridView addCompanyChannelDragGridView, addStudyChannelDragGridView,
			addDataChannelDragGridView,
			addToolsChannelDragGridView, addOtherChannelDragGridView,
			addCompanyChannelDragGridView0, addStudyChannelDragGridView0,
			addDataChannelDragGridView0,
			addToolsChannelDragGridView0;
	public GridView addInformationChannelDragGridView,
			addInformationChannelDragGridView0, addMediaChannelDragGridView,
			addMediaChannelDragGridView0;

	public GVAdapter myCGVAdapter;
	private GVAdapter addCompanyCGVAdapter, addStudyCGVAdapter,
			addDataCGVAdapter,
			addToolsCGVAdapter, addOtherCGVAdapter;
	public GVAdapter addInformationCGVAdapter, addMediaCGVAdapter;
	private GVAdapter addCompanyCGVAdapter0, addStudyCGVAdapter0,
			addDataCGVAdapter0,
			addToolsCGVAdapter0;
	public GVAdapter addInformationCGVAdapter0, addMediaCGVAdapter0;
	public Button btnMyChannel;
	public TextView tvMyChannel, tvAddChannel, tvAddChannelText;
	/**
	 * addView never removes a name equal to this from my list, so that channel stays selected.
	 */
	public String noRemove/* 不可删除的常量保存，初始化的时候用来赋值 */;
	/**
	 * Cap checked by addView before any add; onCreate sets it to 5, the same count setBackIntent
	 * pads up to.
	 */
	public int MAXCOUNT;
	/**
	 * One-second fade-in replayed on the hint text each time the edit mode changes.
	 */
	private AlphaAnimation tvAA;
	/**
	 * Runs the delayed second half of each move; being created during construction, it posts to
	 * the main thread's looper.
	 */
	public Handler handler = new Handler();
	/**
	 * False from the start of a move until its delayed Runnable finishes, so the item listener
	 * ignores taps that would start a second move while a placeholder is showing.
	 */
	public boolean canMove = true;

	/**
	 * Shared by every grid. The button text doubles as the mode flag: while it ends with "排序" the
	 * tap goes to the cell's own onClick with a null view; otherwise the tapped channel is moved
	 * into or out of my list.
	 */
	public android.widget.AdapterView.OnItemClickListener myChannelViewItemListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (btnMyChannel.getText().toString().endsWith("排序")) {
				((UserDefinedView) view).onClick(null);
			} else {
				if (canMove == true) {
					// The cell's type selects the category list and its name is the channel;
					// addView chooses between adding, removing and refusing.
					addView(((UserDefinedView) view).getType(),
							((UserDefinedView) view).getName());
					((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MAXCOUNT = 5;
		noRemove = "other_qiyehao";
		// Order matters: setAdapter binds to the grids that initView finds, and each adapter built
		// there removes my-list names from the category lists that setData has just filled.
		initView();
		setData();
		setAdapter();
	}

	/**
	 * Moves name from my list back into the category list for its type, at the slot getAddIndex
	 * picks. The placeholder is inserted there first and, 500 ms later, the Runnable removes the
	 * name from my list and overwrites that same index, so the index must still be valid then;
	 * canMove keeps the item listener from starting another move in between.
	 */
	protected void removeView(Integer type, final String name) {
		canMove = false;
		ArrayList<String> addIClist = null;
		GVAdapter addFCGVAdapter = null;
		if (type == UserDefinedView.COMPANY_COMPANY) {
			addIClist = addCompanyIClist0;
			addFCGVAdapter = addCompanyCGVAdapter0;
		} else if (type == UserDefinedView.COMPANY) {
			addIClist = addCompanyIClist;
			addFCGVAdapter = addCompanyCGVAdapter;
		} else if (type == UserDefinedView.STUDY_STUDY) {
			addIClist = addStudyIClist0;
			addFCGVAdapter = addStudyCGVAdapter0;
		} else if (type == UserDefinedView.STUDY) {
			addIClist = addStudyIClist;
			addFCGVAdapter = addStudyCGVAdapter;
		} else if (type == UserDefinedView.DATA_DATA) {
			addIClist = addDataIClist0;
			addFCGVAdapter = addDataCGVAdapter0;
		} else if (type == UserDefinedView.DATA) {
			addIClist = addDataIClist;
			addFCGVAdapter = addDataCGVAdapter;
		} else if (type == UserDefinedView.TOOL_TOOL) {
			addIClist = addToolsIClist0;
			addFCGVAdapter = addToolsCGVAdapter0;
		} else if (type == UserDefinedView.TOOL) {
			addIClist = addToolsIClist;
			addFCGVAdapter = addToolsCGVAdapter;
		} else if (type == UserDefinedView.OTHER) {
			addIClist = addOtherIClist;
			addFCGVAdapter = addOtherCGVAdapter;
		} else if (type == UserDefinedView.NEWS_NEWS) {
			addIClist = addInformationIClist0;
			addFCGVAdapter = addInformationCGVAdapter0;
		} else if (type == UserDefinedView.NEWS) {
			addIClist = addInformationIClist;
			addFCGVAdapter = addInformationCGVAdapter;
		} else if (type == UserDefinedView.MEDIA) {
			addIClist = addMediaIClist;
			addFCGVAdapter = addMediaCGVAdapter;
		}
		// Copied into finals so the delayed Runnable can capture them.
		final ArrayList<String> addIClistFinal = addIClist;
		final GVAdapter addFCGVAdapterFinal = addFCGVAdapter;
		final int indexFinal = getAddIndex(name, addIClist);

		// The placeholder claims the slot at once so the category grid shows the gap during the
		// delay.
		addIClist.add(indexFinal, "add_add");
		addFCGVAdapter.notifyDataSetChanged();
		handler.postDelayed(new Runnable() {
			public void run() {
				myIClist.remove(name);
				addIClistFinal.set(indexFinal, name);
				myCGVAdapter.notifyDataSetChanged();
				addFCGVAdapterFinal.notifyDataSetChanged();
				setGVHigh();
				canMove = true;
			}
		}, 500);
	}

	/**
	 * Finds where name should return in addIClist so the list keeps the order of
	 * DXTAddViewUtil.names. It locates name in names, steps past following names that are still in
	 * my list, and returns the index of the next remaining name in addIClist. Example: names [a,
	 * b, c, d], my list holds b and c, addIClist is [a, d]; removing b skips c and lands on d,
	 * found at index 1, so b goes back as [a, b, d]. If name is not in names, 0 is returned.
	 */
	private int getAddIndex(String name, ArrayList<String> addIClist) {
		int result = 0;
		for (int k = 0; k < DXTAddViewUtil.names.length; k++) {
			if (DXTAddViewUtil.names[k].equals(name)) {
				// find the next channel after this one that is not in my list
				for (k = k + 1; (myIClist.contains(DXTAddViewUtil.names[k]));) {
					k++;
				}
				String nextName = DXTAddViewUtil.names[k];
				// Defaults to appending when the next name is not in this category list.
				result = addIClist.size();
				for (int j = 0; j < addIClist.size(); j++) {
					if (addIClist.get(j).equals(nextName)) {
						result = j;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Builds my list and all category lists from DXTAddViewUtil and two preference files; it must
	 * run before setAdapter.
	 */
	public void setData() {
		String[] addChannels = DXTAddViewUtil.myChannel.split(",");
		// The last comma-separated token is skipped; setBackIntent writes this same form with
		// "add_add" as its last token, so "a,b,add_add" yields [a, b].
		for (int i = 0; i < addChannels.length - 1; i++) {
			myIClist.add(addChannels[i]);
		}
		String[] names = DXTAddViewUtil.names;
		SharedPreferences mediaSP = getSharedPreferences("my-medias",
				Activity.MODE_PRIVATE);
		// Media names run from "media_0" to "media_{size-1}", while company names below run from
		// "company_1" to "company_{size}"; a missing "size" key adds none.
		int mediaSize = mediaSP.getInt("size", 0);
		for (int i = 0; i < mediaSize; i++) {
			String name = "media_" + i;
			addMediaIClist.add(name);
		}
		SharedPreferences companysSharedPreferences = getSharedPreferences(
				"myAttentionCompany", Activity.MODE_PRIVATE);
		int companySize = companysSharedPreferences.getInt("size", 0);
		for (int i = 1; i <= companySize; i++) {
			String name = "company_" + i;
			addCompanyIClist.add(name);
		}

		// Index 0 of names is skipped. Branch order matters because each doubled marker such as
		// "study_study" also contains the plain marker, so it has to be tested first to reach its
		// 0 list.
		for (int k = 1; k < names.length; k++) {
			String name = names[k];

			if (name.contains("company_company")) {
				addCompanyIClist0.add(name);
			} else if (name.contains("study_study")) {
				addStudyIClist0.add(name);
			} else if (name.contains("tool_tool")) {
				addToolsIClist0.add(name);
			} else if (name.contains("news_news")) {
				addInformationIClist0.add(name);
			} else if (name.contains("data_data")) {
				addDataIClist0.add(name);
			} else if (name.contains("media_media")) {
				addMediaIClist0.add(name);
			} else if (name.contains("study")) {
				addStudyIClist.add(name);
			} else if (name.contains("tool")) {
				addToolsIClist.add(name);
			} else if (name.contains("news")) {
				addInformationIClist.add(name);
			} else if (name.contains("data")) {
				addDataIClist.add(name);
			} else if (name.contains("media")) {
				addMediaIClist.add(name);
			} else if (name.contains("add")) {

			}/* 设置了添加按钮 */
			else {
				// Names containing "add" fall into the empty branch above and join no list; only
				// names matching no marker end up here.
				addOtherIClist.add(name);
			}
		}
	}

	/**
	 * Creates one adapter per list and binds it to its grid. Every adapter except myCGVAdapter
	 * removes my-list names from its list while being built, and the last constructor call leaves
	 * UserDefinedSmallView.ClickType at 0. setGVHigh then sizes every grid to its new content.
	 */
	public void setAdapter() {
		myCGVAdapter = new GVAdapter(this, myIClist, false);
		addCompanyCGVAdapter = new GVAdapter(this, addCompanyIClist, false);
		addStudyCGVAdapter = new GVAdapter(this, addStudyIClist, false);
		addInformationCGVAdapter = new GVAdapter(this, addInformationIClist,
				false);
		addToolsCGVAdapter = new GVAdapter(this, addToolsIClist, false);
		addDataCGVAdapter = new GVAdapter(this, addDataIClist, false);
		addOtherCGVAdapter = new GVAdapter(this, addOtherIClist, false);
		addMediaCGVAdapter = new GVAdapter(this, addMediaIClist, false);
		
		addCompanyCGVAdapter0 = new GVAdapter(this, addCompanyIClist0, false);
		addStudyCGVAdapter0 = new GVAdapter(this, addStudyIClist0, false);
		addInformationCGVAdapter0 = new GVAdapter(this,
				addInformationIClist0, false);
		addToolsCGVAdapter0 = new GVAdapter(this, addToolsIClist0, false);
		addDataCGVAdapter0 = new GVAdapter(this, addDataIClist0, false);
		addMediaCGVAdapter0 = new GVAdapter(this, addMediaIClist0, false);

		myChannelDragGridView.setAdapter(myCGVAdapter);
		addCompanyChannelDragGridView.setAdapter(addCompanyCGVAdapter);
		addStudyChannelDragGridView.setAdapter(addStudyCGVAdapter);
		addInformationChannelDragGridView.setAdapter(addInformationCGVAdapter);
		addDataChannelDragGridView.setAdapter(addDataCGVAdapter);
		addToolsChannelDragGridView.setAdapter(addToolsCGVAdapter);
		addOtherChannelDragGridView.setAdapter(addOtherCGVAdapter);
		addMediaChannelDragGridView.setAdapter(addMediaCGVAdapter);

		addCompanyChannelDragGridView0.setAdapter(addCompanyCGVAdapter0);
		addStudyChannelDragGridView0.setAdapter(addStudyCGVAdapter0);
		addInformationChannelDragGridView0
				.setAdapter(addInformationCGVAdapter0);
		addDataChannelDragGridView0.setAdapter(addDataCGVAdapter0);
		addToolsChannelDragGridView0.setAdapter(addToolsCGVAdapter0);
		addMediaChannelDragGridView0.setAdapter(addMediaCGVAdapter0);

		setGVHigh();
	}

	/**
	 * Serves one list of channel names to a grid by reference, so changing that list and calling
	 * notifyDataSetChanged is enough to refresh it.
	 */
	public class GVAdapter extends BaseAdapter {
		private ArrayList<String> mList;
		private Context context;
		private boolean remove;

		public GVAdapter(Context context, ArrayList<String> mList,
				boolean remove) {
			this.mList = mList;
			// The list is shared with the activity, not copied, so this removal also changes the
			// activity's own list. The myIClist object itself is taken to be my list and left
			// unfiltered.
			if (mList.size() > 0
					&& mList != myIClist) {/* 不是我的频道列表时，去掉已在我的频道中的项 */
				for (int i = 0; i < myIClist.size(); i++) {
					this.mList.remove(myIClist.get(i));
				}
			}
			this.context = context;
			this.remove = remove;
			// ClickType is static, so the most recently constructed adapter sets it for all small
			// views: 1 when remove is true, else 0.
			UserDefinedSmallView.ClickType = remove ? 1 : 0;
		}

		public int getCount() {
			return mList.size();
		}

		public String getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("CutPasteId")
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is built for every position and convertView is not reused; the remove
			// icon is looked up inside that new cell.
			convertView = new UserDefinedSmallView(context, mList.get(position),
					null);
			ImageView imgX = (ImageView) convertView
					.findViewById(R.id.img_channel_remove);
			// In remove mode the icon is made visible on every cell except position 0; otherwise
			// its visibility is left as the new cell sets it.
			if (remove && position > 0) {
				imgX.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Starts this screen for a result with request code 10112; the caller receives the "myChannel"
	 * extra built by setBackIntent.
	 */
	public static void lunch(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, MyChannelActivity.class);
		activity.startActivityForResult(intent, 10112);
	}

	@Override
	public void onBackPressed() {
		// setResult only reaches the caller if it runs before the activity finishes, so it comes
		// before super.onBackPressed.
		setBackIntent();
		super.onBackPressed();
	}

	public void setBackIntent() {
		Intent it = new Intent();
		String myChannel = "";
		// Pads my list to 5 channels with random picks. Rejected picks add nothing, so the loop
		// keeps drawing until 5 are held.
		// A pending add may still hold its "add_add" slot in my list; it is not a channel.
		this.myIClist.remove("add_add");
		while (this.myIClist.size() < 5) {
			addRandom();
		}
		// Joins with commas and ends with "add_add", so [a, b, c, d, e] becomes
		// "a,b,c,d,e,add_add", the form setData parses by dropping the last token.
		for (int i = 0; i < this.myIClist.size(); i++) {
			myChannel += this.myIClist.get(i) + ",";
		}
		myChannel += "add_add";
		it.putExtra("myChannel", myChannel);
		setResult(RESULT_OK, it);
	}

	/**
	 * Draws one uniform index into names and adds that name only if it is not already in my list,
	 * is not one of the marker names, and contains neither "company_" nor "media_".
	 */
	private void addRandom() {
		int index = new Random().nextInt(DXTAddViewUtil.names.length);
		String addName = DXTAddViewUtil.names[index];
		if (myIClist.contains(addName) || addName.equals("company_company")
				|| addName.equals("add_add") || addName.equals("study_study")
				|| addName.equals("tool_tool") || addName.equals("news_news")
				|| addName.equals("media_media") || addName.contains("company_")
				|| addName.contains("media_")) {

		} else {
			myIClist.add(addName);
		}
	}

	/**
	 * Builds a translation from the view's own position to toXValue and toYValue, measured in
	 * multiples of its own width and height; for example 1.0f, -1.0f moves it one width right and
	 * one height up. It lasts 3 seconds, and with fill-after off the view returns to its start
	 * when it ends.
	 */
	public Animation getMoveAnimation(float toXValue, float toYValue) {
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				toXValue, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, toYValue);
		mTranslateAnimation.setFillAfter(false);
		mTranslateAnimation.setDuration(3000);
		return mTranslateAnimation;
	}

	/**
	 * Calls DXTAddViewUtil.setGridViewHeight on every grid. It runs after binding and after each
	 * move, since a move changes the length of two lists.
	 */
	public void setGVHigh() {
		DXTAddViewUtil.setGridViewHeight(myChannelDragGridView);

		DXTAddViewUtil.setGridViewHeight(addCompanyChannelDragGridView0);
		DXTAddViewUtil.setGridViewHeight(addCompanyChannelDragGridView);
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
	 * Finds every grid and text view, makes both headings bold and wires all listeners; setAdapter
	 * depends on the grid fields set here.
	 */
	public void initView() {
		tvMyChannel = (TextView) findViewById(R.id.tv_my_channel);
		TextPaint tpMC = tvMyChannel.getPaint();
		tpMC.setFakeBoldText(true);
		tvAddChannel = (TextView) findViewById(R.id.tv_add_channel);
		tvAddChannelText = (TextView) findViewById(R.id.tv_add_channel_text);
		tvAA = new AlphaAnimation(0.0f, 1.0f);
		tvAA.setDuration(1000);
		TextPaint tpAC = tvAddChannel.getPaint();
		tpAC.setFakeBoldText(true);
		btnMyChannel = (Button) findViewById(R.id.btn_my_channel);
		// Toggles the button between "排序" and "完成". Entering "完成" rebinds my grid to a new adapter
		// with remove true, which also sets ClickType to 1; leaving rebinds it with remove false.
		// The item listener reads the button text as the current mode.
		btnMyChannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btnMyChannel.getText().toString().equals("排序")) {
					btnMyChannel.setText("完成");
					myCGVAdapter = new GVAdapter(MyChannelActivity.this,
							myIClist, true);
					tvAddChannelText.setText("单击直接添加频道");
					tvAddChannelText.startAnimation(tvAA);
				} else {
					btnMyChannel.setText("排序");
					myCGVAdapter = new GVAdapter(MyChannelActivity.this,
							myIClist, false);
					tvAddChannelText.setText("单击直接进入频道");
					tvAddChannelText.startAnimation(tvAA);
				}
				myChannelDragGridView.setAdapter(myCGVAdapter);
			}
		});
		myChannelDragGridView = (DragGridView) findViewById(R.id.dgv_my_channel);
		// A long press always enters the "完成" mode, the same as the button's first branch, even
		// when that mode is already active.
		myChannelDragGridView
				.setLongClickListener(new DragGridView.longItemClick() {

					@Override
					public void onLongItemClickListener() {
						btnMyChannel.setText("完成");
						myCGVAdapter = new GVAdapter(MyChannelActivity.this,
								myIClist, true);
						myChannelDragGridView.setAdapter(myCGVAdapter);
						tvAddChannelText.setText("单击直接添加频道");
						tvAddChannelText.startAnimation(tvAA);
					}
				});
		myChannelDragGridView.setOnItemClickListener(myChannelViewItemListener);
		addCompanyChannelDragGridView = (GridView) findViewById(R.id.dgv_add_company_channel);
		addCompanyChannelDragGridView
				.setOnItemClickListener(myChannelViewItemListener);
		addStudyChannelDragGridView = (GridView) findViewById(R.id.dgv_add_study_channel);
		addStudyChannelDragGridView
				.setOnItemClickListener(myChannelViewItemListener);
		addInformationChannelDragGridView = (GridView) findViewById(R.id.dgv_add_information_channel);
		addInformationChannelDragGridView
				.setOnItemClickListener(myChannelViewItemListener);
		
		addMediaChannelDragGridView = (GridView) findViewById(R.id.dgv_add_media_channel);
		addMediaChannelDragGridView.setOnItemClickListener(myChannelViewItemListener);
		
		addDataChannelDragGridView = (GridView) findViewById(R.id.dgv_add_data_channel);
		addDataChannelDragGridView
				.setOnItemClickListener(myChannelViewItemListener);
		addToolsChannelDragGridView = (GridView) findViewById(R.id.dgv_add_tools_channel);
		addToolsChannelDragGridView
				.setOnItemClickListener(myChannelViewItemListener);
		addOtherChannelDragGridView = (GridView) findViewById(R.id.dgv_add_other_channel);
		addOtherChannelDragGridView
				.setOnItemClickListener(myChannelViewItemListener);

		addCompanyChannelDragGridView0 = (GridView) findViewById(R.id.dgv_add_company_channel0);
		addCompanyChannelDragGridView0
				.setOnItemClickListener(myChannelViewItemListener);
		addStudyChannelDragGridView0 = (GridView) findViewById(R.id.dgv_add_study_channel0);
		addStudyChannelDragGridView0
				.setOnItemClickListener(myChannelViewItemListener);
		addInformationChannelDragGridView0 = (GridView) findViewById(R.id.dgv_add_information_channel0);
		addInformationChannelDragGridView0
				.setOnItemClickListener(myChannelViewItemListener);
		addMediaChannelDragGridView0 = (GridView) findViewById(R.id.dgv_add_media_channel0);
		addMediaChannelDragGridView0
				.setOnItemClickListener(myChannelViewItemListener);
		addDataChannelDragGridView0 = (GridView) findViewById(R.id.dgv_add_data_channel0);
		addDataChannelDragGridView0
				.setOnItemClickListener(myChannelViewItemListener);
		addToolsChannelDragGridView0 = (GridView) findViewById(R.id.dgv_add_tools_channel0);
		addToolsChannelDragGridView0
				.setOnItemClickListener(myChannelViewItemListener);

		// Moves the dragged entry from index from to index to, shifting the entries between by
		// one. Example: [a, b, c, d] with from 1 and to 3 swaps to [a, c, b, d], then [a, c, d,
		// b], and set(3, b) leaves b at index 3.
		myChannelDragGridView
				.setOnChangeListener(new DragGridView.OnChanageListener() {

					@Override
					public void onChange(int from, int to) {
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

	/**
	 * Decides what a tap on a channel of the given type does. A name already in my list is removed
	 * unless it equals noRemove. Otherwise types of 8 and above, except 44, are refused with a
	 * toast; a full list shows R.string.icon_full, and a tap while a move is pending is ignored
	 * silently. In every other case the name is appended using the same placeholder-then-swap
	 * steps as removeView.
	 */
	public void addView(Integer type, final String str) {
		if (myIClist.contains(str)) {
			if (!str.equals(noRemove)) {
				removeView(type, str);
			}
		} else if ((type >= 8) && (type != 44)) {
			if (type == UserDefinedView.MEDIA) {
				mToastManager.show("不可订阅！");
			} else {
				mToastManager.show("请选择下面栏目！");
			}
		} else if ((myIClist.size() >= MAXCOUNT) || !canMove) {
			if (myIClist.size() >= MAXCOUNT) {
				mToastManager.show(R.string.icon_full);
			}
		} else {
			canMove = false;
			ArrayList<String> addIClist = null;
			GVAdapter tempGVAdapter = null;
			if (type == UserDefinedView.STUDY_STUDY) {
				addIClist = addStudyIClist0;
				tempGVAdapter = addStudyCGVAdapter0;
			} else if (type == UserDefinedView.STUDY) {
				addIClist = addStudyIClist;
				tempGVAdapter = addStudyCGVAdapter;
			} else if (type == UserDefinedView.COMPANY_COMPANY) {
				addIClist = addCompanyIClist0;
				tempGVAdapter = addCompanyCGVAdapter0;
			} else if (type == UserDefinedView.COMPANY) {
				addIClist = addCompanyIClist;
				tempGVAdapter = addCompanyCGVAdapter;
			} else if (type == UserDefinedView.DATA_DATA) {
				addIClist = addDataIClist0;
				tempGVAdapter = addDataCGVAdapter0;
			} else if (type == UserDefinedView.DATA) {
				addIClist = addDataIClist;
				tempGVAdapter = addDataCGVAdapter;
			} else if (type == UserDefinedView.TOOL_TOOL) {
				addIClist = addToolsIClist0;
				tempGVAdapter = addToolsCGVAdapter0;
			} else if (type == UserDefinedView.TOOL) {
				addIClist = addToolsIClist;
				tempGVAdapter = addToolsCGVAdapter;
			} else if (type == UserDefinedView.OTHER) {
				addIClist = addOtherIClist;
				tempGVAdapter = addOtherCGVAdapter;
			} else if (type == UserDefinedView.NEWS_NEWS) {
				addIClist = addInformationIClist0;
				tempGVAdapter = addInformationCGVAdapter0;
			} else if (type == UserDefinedView.NEWS) {
				addIClist = addInformationIClist;
				tempGVAdapter = addInformationCGVAdapter;
			} else if (type == UserDefinedView.MEDIA_MEDIA) {
				addIClist = addMediaIClist0;
				tempGVAdapter = addMediaCGVAdapter0;
			} else if (type == UserDefinedView.MEDIA) {
				addIClist = addMediaIClist;
				tempGVAdapter = addMediaCGVAdapter;
			}
			final ArrayList<String> addIClistFinal = addIClist;
			final GVAdapter addFCGVAdapterFinal = tempGVAdapter;

			// The placeholder goes at the end and the Runnable overwrites the last slot, so the
			// placeholder must still be last when the Runnable runs.
			myIClist.add("add_add");
			myCGVAdapter.notifyDataSetChanged();
			handler.postDelayed(new Runnable() {
				public void run() {
					// remove by value drops the first equal name from the source category list.
					addIClistFinal.remove(str);
					myIClist.set(myIClist.size() - 1, str);
					myCGVAdapter.notifyDataSetChanged();
					addFCGVAdapterFinal.notifyDataSetChanged();
					setGVHigh();
					canMove = true;
				}
			}, 500);
		}
	}

	/**
	 * Passes the layout, a back-button flag and the title string resource to the base class
	 * through the attribute object.
	 */
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mActivityLayoutId = R.layout.activity_mychannel;
		attribute.mAddBackButton = true;
		attribute.mTitleTextStringId = R.string.channel_choose;
	}

}
