/*
 * Shows a list of stores handed in by the caller, nearest first. The launcher serializes the list
 * into a byte-array extra, and onCreate deserializes it, sorts it by distance and loads it into a
 * plain list view. Tapping a row opens AroundPharmacyDetailActivity for that store. The rows show
 * only the data that was passed in.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.modle.StoreItem;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AroundStoreDetail extends XBaseActivity implements View.OnClickListener,CommonBaseAdapter.CommonBaseAdaperInterface{

    private ListView mListView;
    private List<StoreItem>mListStoreItems;
    private CommonBaseAdapter mCommonBaseAdapter = new CommonBaseAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if(getIntent().hasExtra("group")){
            try {
                // Deserialization failures are only printed, leaving the list field as it was.
                mListStoreItems = (List)SystemUtils.byteArrayToObject(getIntent().getByteArrayExtra("group"));
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Sorted in place before it reaches the adapter, so rows appear in ascending distance.
        Collections.sort(mListStoreItems,new comparator());

        mListView = (ListView) findViewById(R.id.lv);
        mCommonBaseAdapter.setOnBaseAdaperInterface(this);
        mListView.setAdapter(mCommonBaseAdapter);
        mCommonBaseAdapter.addAll(mListStoreItems);
	}
	
    @Override
    protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
        super.onInitAttribute(ba);
        ba.mAddBackButton = true;
        // Uses the shared list layout, which must contain the lv id looked up in onCreate.
        ba.mActivityLayoutId = R.layout.activity_commonlist;
        ba.mTitleTextStringId = R.string.store_detail;
    }
	
	public static void lunchActivity(Activity activity,List<StoreItem>groups) {
		Intent itent = new Intent(activity, AroundStoreDetail.class);
		try {
			// If serialization fails, the extra is not added and the activity still starts.
			itent.putExtra("group", SystemUtils.objectToByteArray(groups));
		} catch (IOException e) {
			e.printStackTrace();
		}
		activity.startActivity(itent);
		activity.overridePendingTransition(R.anim.right_to_left_in,R.anim.right_to_left_out);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in,R.anim.left_to_right_out);
	}

	@Override
	public View createItemView() {
		return LayoutInflater.from(this).inflate(R.layout.adapter_storeitem, null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new MyViewHolder(view);
	}
	
	
	public class MyViewHolder extends ViewHolder{
		
		private RelativeLayout ll;
		private ImageView pic;
		private TextView name;
		private TextView distance;
		
		public MyViewHolder(View view) {
			super(view);
			ll = (RelativeLayout)view.findViewById(R.id.ll);
			pic = (ImageView)view.findViewById(R.id.image_store_pic);
			name = (TextView)view.findViewById(R.id.tv_store_name);
			distance = (TextView)view.findViewById(R.id.tv_store_distance);
			// Each row reports clicks to the activity; the tag set in updateView identifies the
			// store.
			ll.setOnClickListener(AroundStoreDetail.this);
		}

		@Override
		public void updateView(Object data) {
			if(data instanceof StoreItem){
				StoreItem si = (StoreItem) data;
				ll.setTag(si);
				DXTApplication.setBitmapEx(pic,si.getPic(), R.drawable.login_regsiter_head_norm);
				name.setText(si.getName());
				// Distance gets an "M" suffix, so 350 is shown as "350M".
				distance.setText(si.getDistance()+ "M");
			}
		}
		
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		// A new row is inflated only when there is no recycled view.
		return convertView == null;
	}

	@Override
	public void onClick(View v) {
        // Only row layouts register this listener, so the tag is the StoreItem set in updateView.
        StoreItem si = (StoreItem) v.getTag();
        AroundPharmacyDetailActivity.launch(this, si.getStore_id(), si.getName());
	}



    // Orders stores by ascending distance
    class comparator implements Comparator<StoreItem> {

        @Override
        public int compare(StoreItem lhs, StoreItem rhs) {
            // The result is negative when lhs is nearer; distances 300 and 800 give -500, putting
            // the 300 store first.
            return new Integer(lhs.getDistance()).intValue() - new Integer(rhs.getDistance()).intValue();
        }
    }
}
