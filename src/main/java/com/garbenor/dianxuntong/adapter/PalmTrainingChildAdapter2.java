/*
 * Reuses PalmTrainingChildAdapter's cells and changes only what a tap opens.
 */
package com.garbenor.dianxuntong.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.activity.PalmPharmacistActivity;
import com.garbenor.dianxuntong.activity.PalmTrainingDetailActivity;
import com.garbenor.dianxuntong.modle.PalmTrainingChildInfo;

public class PalmTrainingChildAdapter2 extends PalmTrainingChildAdapter {

	public PalmTrainingChildAdapter2(Context context) {
		super(context);
	}
	
	@Override
	public void childViewClick(PalmTrainingChildInfo info) {
		// A non-empty url opens the detail activity with the item's name, its tag and the extra
		// argument 1. Without a url, PalmPharmacistActivity opens with the item's type and name.
		if (!TextUtils.isEmpty(info.getUrl())){
			PalmTrainingDetailActivity.launch((Activity)context, DXTUtils.addUrlCommonParams(info.getUrl()), info.getName(), info.getTag(), 1);
		}else {
			PalmPharmacistActivity.launch((Activity)context,info.getType(),info.getName());
		}
		
	}

}
