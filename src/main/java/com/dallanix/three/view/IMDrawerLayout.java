/*
 * Builds the left drawer panel used inside activities. It inflates the drawer layout, shows the
 * logged-in user's head image and name, and fills a list from the static icon, text and count
 * arrays via setLists. Each drawer registers its head ImageView and adapter in static maps keyed
 * by its Activity, so changeAllHeadImage and notifAllAdapter can refresh every live drawer at
 * once. Entries are re-added on attach and dropped on detach. Row taps go through
 * doGridViewItemClick to other screens, and head-image taps go to the HeadImageListener.
 */
package com.dallanix.three.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.CircleFriendActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.TabConstractActivity;
import com.garbenor.dianxuntong.activity.TabMoreJiFenQActivity;
import com.garbenor.dianxuntong.activity.TabMoreJiFenSCActivity;
import com.garbenor.dianxuntong.activity.TabTalkActivity;
import com.garbenor.dianxuntong.activity.TabTalkGroupChatActivity;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.im.IMKernel;
import com.dallanix.three.adapter.DrawerListViewAdapter;
import com.dallanix.three.util.LoginHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IMDrawerLayout extends FrameLayout {
	/**
	 * Keyed by Activity, so each activity holds at most one entry, and a newer drawer for the same
	 * activity replaces the older one.
	 */
	private static Map<Activity, DrawerListViewAdapter> adapterMap = new HashMap<Activity, DrawerListViewAdapter>();
	private static Map<Activity, ImageView> imgMap = new HashMap<Activity, ImageView>();
	private HeadImageListener imageListener;
	/**
	 * setLists walks this array's length and indexes drawertexts, numPoints and points with the
	 * same index, so all four must stay at least this long and in the same row order.
	 */
	public static int[] drawerdrawables = new int[] { R.drawable.drawer_icon_quanlaio_gray,
			R.drawable.drawer_icon_tongxunlu_gray, R.drawable.drawer_icon_qunlaio_gray,
			R.drawable.drawer_icon_huobanquan_gray, R.drawable.drawer_icon_jifenqsc_gray, R.drawable.drawer_icon_jifenq_gray

			 ,R.drawable.drawer_icon_babaifang_act_text
	};

	/**
	 * Read only by setLists, so a change here reaches the lists only when setLists runs again.
	 */
	public static int[] numPoints = new int[] { 0, 0, 0, 0, 0, 0 ,0};

	public static int[] points = new int[] { 0, 0, 0, 0, 0, 0 ,0};

	public static String[] drawertexts = new String[] { "圈聊", "通讯录", "群聊", "伙伴圈", "积分商城", "积分墙" ,"测一测" };

	private Activity context;

	/**
	 * The same list objects are handed to every adapter; setLists clears and refills them in place
	 * instead of replacing them.
	 */
	private static List<Integer> drawables = new ArrayList<Integer>();
	private static List<String> names = new ArrayList<String>();
	private static List<Integer> intNnumPoints = new ArrayList<Integer>();
	private static List<Integer> intpoints = new ArrayList<Integer>();

	public static DrawerListViewAdapter drawerListViewAdapter;
	private ListView lvDrawerAdd;
	private TextView tvMyName;
	public Button btnDrawerHid;

	/**
	 * Static, so it refers to the head image of the most recently constructed drawer; imgMap keeps
	 * one per activity.
	 */
	public static ImageView imgMyHead;


	public interface HeadImageListener{
		public void headImageOnClick();
	}
	public IMDrawerLayout(final Activity context, HeadImageListener listener) {
		super(context);
		this.context = context;
		this.imageListener = listener;
		LayoutInflater.from(context).inflate(R.layout.dxt_drawer_layout, this);
		tvMyName = (TextView) this.findViewById(R.id.tv_drawer_name);
		imgMyHead = (ImageView) this.findViewById(R.id.img_drawer_head);

		imgMap.put(context, imgMyHead);
		//栏框上的头像改变
		if (LoginHelper.hasLogin) {
			User localuser = DXTApplication.getLocalUser();
			if (localuser != null) {
				//设置头像
				DXTApplication.setBitmapEx(imgMyHead, localuser.getPicUrl(), R.drawable.login_regsiter_head_norm);
				tvMyName.setText(localuser.getName());
			}
		}

		lvDrawerAdd = (ListView) this.findViewById(R.id.lv_drawer_add);
		btnDrawerHid = (Button) this.findViewById(R.id.btn_drawer_hid);

		// 设置列表的内容
		setLists();

		// Must come after setLists so the adapter is built over the filled lists.
		drawerListViewAdapter = new DrawerListViewAdapter(context, drawables, names, intNnumPoints, intpoints);
		adapterMap.put(context, drawerListViewAdapter);
		lvDrawerAdd.setAdapter(drawerListViewAdapter);
		lvDrawerAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				int position;
				// For example, row 3 (伙伴圈) becomes action 4 and row 6 (测一测) becomes action 7,
				// matching the cases in doGridViewItemClick.
				if (itemPosition >= 3) {//跳过处理序号3，第4项起对应的处理序号加一
					position = itemPosition + 1;
				} else {
					position = itemPosition;
				}

				doGridViewItemClick(position);
			}
		});

		//点击栏框上的头像，交给监听处理
		imgMyHead.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (imageListener!=null) {
					imageListener.headImageOnClick();
				}
			}
		});
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching removed these entries, so re-attaching the same view must register them again.
		imgMap.put(context, (ImageView) findViewById(R.id.img_drawer_head));
		adapterMap.put(context, (DrawerListViewAdapter) lvDrawerAdd.getAdapter());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Remove only if the stored entry is still this view's own; if another drawer for the same
		// activity has replaced it since, that newer entry stays.
		if (imgMap.get(context) == findViewById(R.id.img_drawer_head)) {
			imgMap.remove(context);
		}
		if (adapterMap.get(context) == lvDrawerAdd.getAdapter()) {
			adapterMap.remove(context);
		}
	}

	//用来在更换头像时 刷新所有侧拉菜单的头像  实现就是更新到我们存起来的界面中
	public static void changeAllHeadImage(String newpicture_path) {
		Collection<ImageView> c = imgMap.values();
		Iterator<ImageView> it = c.iterator();
		while (it.hasNext()) {
			ImageView img = it.next();
			if (img != null) {
				// Each registered drawer loads the new picture at 100x100, with talk_head_norm as
				// the fallback image.
				DXTApplication.setBitmapEx(img, newpicture_path,100,100, R.drawable.talk_head_norm);
			}
		}

	}
	//刷新适配器
	public static void notifAllAdapter() {
		Collection<DrawerListViewAdapter> c = adapterMap.values();
		Iterator<DrawerListViewAdapter> it = c.iterator();
		while (it.hasNext()) {
			DrawerListViewAdapter adapter = it.next();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}


	//设置列表
	public static void setLists() {

		// Clearing first means repeated calls don't append duplicate rows; two calls in a row
		// still leave 7 items.
		drawables.clear();
		names.clear();
		intNnumPoints.clear();
		intpoints.clear();

		for (int i = 0; i < drawerdrawables.length; i++) {
			drawables.add(drawerdrawables[i]);
			names.add(drawertexts[i]);
			intNnumPoints.add(numPoints[i]);
			intpoints.add(points[i]);
		}

	}

	/**
	 * 列表项的点击处理
	 */
	protected void doGridViewItemClick(int position) {

		Intent intent = new Intent();

		switch (position) {
			// 圈聊
			case 0:
			intent.setClass(context, TabTalkActivity.class);
			context.startActivity(intent);
			break;
			// 通讯录
			case 1:
			TabConstractActivity.launch(context);
				break;
			// 群聊
			case 2:
			intent.setClass(context, TabTalkGroupChatActivity.class);
			context.startActivity(intent);
				break;
			// 伙伴圈
			case 4:
			CircleFriendActivity.launch(context);

				break;
			//积分商城
			case 5:
				TabMoreJiFenSCActivity.launch(context);

				break;
			//积分墙
			case 6:
				TabMoreJiFenQActivity.launch(context);

				break;

			//测一测
			case 7:
				// The local user from IMKernel is appended as the user query parameter before
				// DXTUtils adds its common parameters.
				ProgressWebViewActivity.launch(context,
						DXTUtils.addUrlCommonParams("http://www.tools.example:9099/app/impage/toolsIndex.html?user="
								+ IMKernel.getLocalUser()), context.getString(R.string.act_test));

				break;
			default:
				break;
		}

		// 左右切换动画
		if (context.getParent() != null) {
			context.getParent().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
		} else {
			context.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			context.finish();
		}
	}

}
