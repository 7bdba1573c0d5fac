/*
 * Shows a user's profile details: the user arrives as serialized bytes in the "user" extra written
 * by lunchActivity. Name and sex are filled in at once from that user. The store-related fields
 * are filled in when the HTTP_GetUserMoreInfo request, pushed with the user's id, returns
 * successfully.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.Sex;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.dianxuntong.modle.UserMoreInfo;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;

import java.io.IOException;
import java.io.StreamCorruptedException;

public class MoreInfoActivity extends XBaseActivity {

	private User user;
	private TextView name;
	private TextView position;
	private TextView count;
	private TextView sex;
	private TextView storename;
	private TextView storeattribute;
	private TextView firmstyle;
	private TextView educationdegree;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rebuilds the User from the byte array with the SystemUtils deserializer, the counterpart
		// of the serializer used in lunchActivity; errors are only printed.
		try {
			user = (User) SystemUtils.byteArrayToObject(getIntent()
					.getByteArrayExtra("user"));
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		  name=(TextView) findViewById(R.id.name);
		  sex=(TextView) findViewById(R.id.sex);
		  educationdegree=(TextView) findViewById(R.id.educationdegree);
		  position=(TextView) findViewById(R.id.position);
		  firmstyle=(TextView) findViewById(R.id.firmstyle);
		  storename=(TextView) findViewById(R.id.storename);
		  storeattribute=(TextView) findViewById(R.id.storeattribute);
		  count=(TextView) findViewById(R.id.count);
		  name.setText(user.getRealname());
		  // Only a value equal to Sex.MALE shows the man string; every other value shows the woman
		  // string.
		  sex.setText(user.getSex().getIntValue()==Sex.MALE.getIntValue()?getString(R.string.man):getString(R.string.woman));
		  pushEvent(DXTEventCode.HTTP_GetUserMoreInfo, user.getId());
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton=true;
		ba.mTitleTextStringId=R.string.moreinfo;
		
	}
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// A failed reply leaves the store fields as they were in the layout.
		if(event.getEventCode()==DXTEventCode.HTTP_GetUserMoreInfo){
			if(event.isSuccess()){
				// The first return parameter is the UserMoreInfo; this local name hides the user
				// field only inside this block.
				UserMoreInfo user=(UserMoreInfo) event.getReturnParamAtIndex(0);
				educationdegree.setText(user.getEducation());
				position.setText(user.getStore_post());
				firmstyle.setText(user.getStore_type());
				storename.setText(user.getStore_name());
				storeattribute.setText(user.getStore_attr());
				count.setText(user.getStore_counter());
			}
		}
		
	}
	public static void lunchActivity(Activity activity, User user) {
		Intent intent = new Intent(activity, MoreInfoActivity.class);
		// If serialization fails, the error is printed and the activity still starts without the
		// extra.
		try {
			intent.putExtra("user", SystemUtils.objectToByteArray(user));
		} catch (IOException e) {
			e.printStackTrace();
		}
		activity.startActivity(intent);
	}
}
