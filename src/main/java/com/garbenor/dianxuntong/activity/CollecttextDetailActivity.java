/*
 * Shows one saved collection item passed as the serializable extra "c": its head picture, its
 * name, a day label, and the content with expressions turned into spans by ExpressionCoding.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ExpressionCoding;
import com.garbenor.im.ui.XBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CollecttextDetailActivity extends XBaseActivity {

	private com.garbenor.dianxuntong.modle.Collection c;
	private ImageView head;
	private TextView name;
	private TextView time,content;
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be present, since every following line reads from c.
		c = (com.garbenor.dianxuntong.modle.Collection) getIntent().getSerializableExtra("c");
		
		head = (ImageView) findViewById(R.id.head);
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		content = (TextView) findViewById(R.id.content);
		
		DXTApplication.setBitmapEx(head, c.getPic(), R.drawable.chat_head_norm);
		name.setText(c.getName());
		// getTime holds seconds as a numeric string; for example "86400" becomes 86400000 ms. A
		// non-numeric string makes Long.valueOf throw.
		long time1 = Long.valueOf(c.getTime())*1000;
		Date olday = new Date(time1);
		Date today = new Date(System.currentTimeMillis());
		// Days are compared as formatted yyyy-MM-dd strings in the default time zone, so the hour
		// plays no part.
		if(simpleDateFormat.format(today).equals(simpleDateFormat.format(olday))){
			time.setText(getString(R.string.more_opt_twoto, getString(R.string.today)));
		}else if(simpleDateFormat.format(new Date(today.getYear(), today.getMonth(), today.getDate() - 1)).equals(simpleDateFormat.format(olday))){
			time.setText(getString(R.string.more_opt_twoto, getString(R.string.yesterday)));
		}else {
			time.setText(getString(R.string.more_opt_twoto, simpleDateFormat.format(olday)));
		}
		content.setText(ExpressionCoding.spanMessage(getApplicationContext(),c.getContent(),0.8f,0));
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		baseAttribute.mAddBackButton = true;
		baseAttribute.mTitleTextStringId = R.string.store_detail;
	}
	public static void launch(Activity act, com.garbenor.dianxuntong.modle.Collection c) {
		Intent it = new Intent(act, CollecttextDetailActivity.class);
		it.putExtra("c", c);
		act.startActivity(it);
	}
}
