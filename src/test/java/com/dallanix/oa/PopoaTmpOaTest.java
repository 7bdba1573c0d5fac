package com.dallanix.oa;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.os.Looper;

import com.dallanix.oa.adapter.ParentAdapter;
import com.dallanix.oa.util.*;
import com.dallanix.three.view.RefreshableView;
import com.dallanix.pop.view.ColorPickView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PopoaTmpOaTest {
	@Test
	public void tree() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<ParentEntity> ps = new ArrayList<ParentEntity>();
		ParentEntity p = new ParentEntity(); p.setGroupName("本月"); p.setGroupCount("3");
		ArrayList<ChildEntity> cs = new ArrayList<ChildEntity>();
		for (int j=0;j<2;j++){ ChildEntity c = new ChildEntity(); c.setGroupName("公司"+j);
			c.setChildNandM(new ArrayList<ChildNandM>(Arrays.asList(new ChildNandM("B"+j+"0","10元"), new ChildNandM("B"+j+"1","20元")))); cs.add(c);}
		p.setChilds(cs); ps.add(p);
		final int[] got = new int[3];
		ParentAdapter ad = new ParentAdapter(a, ps);
		ad.setOnChildTreeViewClickListener(new ParentAdapter.OnChildTreeViewClickListener(){ public void onClickPosition(int x,int y,int z){got[0]=x;got[1]=y;got[2]=z;}});
		ExpandableListView el = new ExpandableListView(a);
		el.setAdapter(ad);
		assertEquals(2, ad.getChildrenCount(0));
		ad.getChildView(0,1,false,null,el).performClick();
		assertEquals(4, ad.getChildrenCount(0));
		android.view.View row = ad.getChildView(0,3,false,null,el);
		assertEquals("B11", ((TextView) row.findViewById(com.garbenor.dianxuntong.R.id.tv_child_name)).getText().toString());
		row.performClick();
		assertEquals("0,1,1", got[0]+","+got[1]+","+got[2]);
		Dialog d = LoadingDialog.createLoadingDialog(a, "登记中");
		d.show();
		new RefreshableView(a).finishRefresh();
		new ColorPickView(a);
		new com.dallanix.three.adapter.MusicAdapter(a, new com.dallanix.three.modle.MusicDao(a).getMusics()).getCount();
	}
}
