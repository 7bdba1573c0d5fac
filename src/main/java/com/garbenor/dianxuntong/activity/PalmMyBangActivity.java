/*
 * Hosts two tabbed pages, east and west, in a ViewPager with a TabPageIndicator above it, under a
 * title bar built in code. Each page is the decor view of an embedded PalmMyBangDetailActivity
 * started through the group's LocalActivityManager. The id of each embedded activity is its page
 * position as a string, and its "eclass" extra is the tab title. onCreate builds the title bar,
 * then the pager, then the tab data, since initData needs the adapter that initViewPager creates.
 * The title bar's refresh button opens PalmPracticeDetailActivity for the tab that is showing.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.view.DXTBaseUIFactory;
import com.garbenor.dianxuntong.view.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Extending ActivityGroup is what gives getView access to getLocalActivityManager for embedding
 * child activities as pages.
 */
public class PalmMyBangActivity extends ActivityGroup implements View.OnClickListener{

	   private ViewPager mViewPager;
	    private TabPageIndicator mTabPageIndicator;
	    private TabPagerAdapter mTabPagerAdapter;
	
	    protected TextView mTextViewTitle;
	    protected ImageView mViewBack;
	    protected TextView mTextViewRight;
	    
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.activity_palmmycollection);
	        
	        initViewTitle();
	        
	        initViewPager();
	        
	        initData();
	    }
	    
		/**
		 * Adds the title text, a back button aligned left and a refresh text button aligned right
		 * to R.id.viewTitle, with margins taken from DXTBaseUIFactory.
		 */
		private void initViewTitle(){
	    	RelativeLayout rl = (RelativeLayout)findViewById(R.id.viewTitle);
	    	DXTBaseUIFactory factory = new DXTBaseUIFactory(this);
	    	mTextViewTitle = (TextView) LayoutInflater.from(this).inflate(R.layout.textview_title, null);
	    	mTextViewTitle.setText(R.string.myexam_bang);
	    	// The title text is added first and fills the whole bar; the two buttons added after
	    	// it are laid over its edges.
	    	rl.addView(mTextViewTitle,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
	    	
	    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    	lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    	lp.leftMargin = factory.getTitleBackButtonLeftMargin();
	    	lp.topMargin = factory.getTitleBackButtonTopMargin();
	    	mViewBack = (ImageView)factory.createTitleBackButton();
	    	rl.addView(mViewBack,lp);
	    	mViewBack.setOnClickListener(this);
	    	
	    	RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    	l.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    	l.rightMargin = factory.getTitleRightTextButtonRightMargin();
	    	l.topMargin = factory.getTitleRightTextButtonTopMargin();
	    	TextView textViewRight = factory.createTitleRightTextButton(R.string.bang_refresh);
	        rl.addView(textViewRight,l);
	        // Kept in a field because onClick tells the buttons apart by identity.
	        mTextViewRight = textViewRight;
	        mTextViewRight.setOnClickListener(this);
	    }
	    
	    private void initViewPager(){
	    	mViewPager = (ViewPager)findViewById(R.id.pager);
	    	mTabPageIndicator = (TabPageIndicator)findViewById(R.id.indicator);
	    	// The adapter has no titles until initData runs, and getCount returns 0 while the list
	    	// is null.
	    	mTabPagerAdapter = new TabPagerAdapter();
	    	mViewPager.setAdapter(mTabPagerAdapter);
	    	mTabPageIndicator.setViewPager(mViewPager);
	    }
	    
	    private void initData(){
	    	List<String> listTabs = new ArrayList<String>();
	    	listTabs.add(getString(R.string.college_east));
	    	listTabs.add(getString(R.string.college_west));
	    	// List order fixes page indexes, with east at 0 and west at 1; onClick depends on the
	    	// same order.
	    	mTabPagerAdapter.setList(listTabs);
	    	mTabPagerAdapter.notifyDataSetChanged();
	    	// The indicator is told separately because it builds its tabs from the adapter's page
	    	// titles.
	    	mTabPageIndicator.notifyDataSetChanged();
	    }
	    
	    /**
	     * Sent as the first argument to PalmPracticeDetailActivity.launch for either tab.
	     */
	    private final String TITLE_EXAM = "exam";
	    
	    @Override
	    public void onClick(View v) {
	        if(v == mViewBack){
	        	  finish();
	        	  overridePendingTransition(R.anim.left_to_right_in,
	  					R.anim.left_to_right_out);
	        }else if(v == mTextViewRight){
	        	// Maps the current page index to its tab string; any index other than 0 or 1 does
	        	// nothing.
	        	if(mViewPager.getCurrentItem() == 0)
	        		PalmPracticeDetailActivity.launch(this, TITLE_EXAM, getString(R.string.college_east),"");
	        	else if(mViewPager.getCurrentItem() == 1)
	        		PalmPracticeDetailActivity.launch(this, TITLE_EXAM,getString(R.string.college_west),"");
	        }
	    }
	    
		/**
		 * Opens with a right-to-left slide; closing by back uses the matching left-to-right
		 * animations.
		 */
		public static void launch(Activity activity){
			Intent intent = new Intent(activity,PalmMyBangActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.right_to_left_in,
					R.anim.right_to_left_out);
		}
		
		@Override
		public void onBackPressed() {
			super.onBackPressed();
			finish();
			  overridePendingTransition(R.anim.left_to_right_in,
	  					R.anim.left_to_right_out);
		}
	    
	    /**
	     * Builds each page lazily from an embedded activity and keeps the page views cached by
	     * position.
	     */
	    protected class TabPagerAdapter extends PagerAdapter{

	    	private List<String> mTitles;
	    	
	    	/**
	    	 * Holds the built view for each live position; destroyItem removes the entry, so a
	    	 * page scrolled out and back is rebuilt from a fresh embedded activity.
	    	 */
	    	public SparseArray<View> mMapPosToView;
	    	
	    	public TabPagerAdapter(){
	    		mMapPosToView = new SparseArray<View>();
	    	}

	        public void setList(List<String> list){
	        	mTitles = list;
	        }
	        
	    	@Override
	    	public void destroyItem(ViewGroup container, int position,
	    			Object object) {
	    		((ViewPager)container).removeView((View)object);
	    		mMapPosToView.remove(position);
	    		// Ends the embedded activity under the same id string that getView started it
	    		// with, e.g. "1" for the west page.
	    		DXTApplication.destroy(PalmMyBangActivity.this, String.valueOf(position));
	    	}
	    	
	    	@Override
	    	public Object instantiateItem(ViewGroup container, int position) {
	    		// Reuses a cached view when there is one; otherwise, for position 1, getView
	    		// starts activity "1" with eclass set to the west title and caches its decor view.
	    		View v = mMapPosToView.get(position);
	    		if(v == null){
		    		v = getView(position);
		    		mMapPosToView.put(position, v);
	    		}
				((ViewPager)container).addView(v);
				return v;
	    	}
	    	
	    	protected View getView(int nPos){
	    		Intent i = new Intent(PalmMyBangActivity.this,PalmMyBangDetailActivity.class);
	    		i.putExtra("eclass", mTitles.get(nPos));
			    // The embedded activity's id is the position as a string, which destroyItem passes
			    // to DXTApplication.destroy.
			    Window w = getLocalActivityManager().startActivity(String.valueOf(nPos), i);
			      return w.getDecorView();
	    	}
	    	
	    	@Override
	    	public int getItemPosition(Object object) {
	    		// POSITION_NONE makes each notifyDataSetChanged treat every page as gone, so all
	    		// pages are destroyed and rebuilt.
	    		return POSITION_NONE;
	    	}
	    	
	    	@Override
	    	public int getCount() {
	    		return mTitles == null ? 0 : mTitles.size();
	    	}
	    	
	    	@Override
	    	public boolean isViewFromObject(View arg0, Object arg1) {
	    		// Identity works because instantiateItem returns the page view itself as its key
	    		// object.
	    		return arg0 == arg1;
	    	}
	    	
	    	@Override
	    	public CharSequence getPageTitle(int position) {
	    		// The modulo wraps the index into range; for example, position 3 with two titles
	    		// gives index 1.
	    		return mTitles.get(position % mTitles.size());
	    	}
	    }
}
