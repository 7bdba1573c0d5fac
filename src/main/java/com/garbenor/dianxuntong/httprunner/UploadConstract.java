/*
 * Reads name and number rows from the device contacts provider and drops rows missing either value
 * or repeating a name and number pair. It uploads the remaining rows as a JSON array string in the
 * record field to the matchBook endpoint. onEventRun drives the flow: Contact fills a list, the
 * list becomes JSON, and each object in the reply's list array becomes a ContactItem that is
 * returned. checkHashMap is instance state that Contact clears at the start of each call.
 */
package com.garbenor.dianxuntong.httprunner;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.garbenor.core.Event;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.modle.ContactItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadConstract extends HttpRunner{

	/**
	 * getString reads columns by position, so the order here must match the two index constants
	 * below.
	 */
	private static final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER};
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;
	
	/**
	 * Maps each display name to the rows already kept under it, so a number is compared only
	 * against entries with the same name.
	 */
	private HashMap<String, List<HashMap<String, String>>> checkHashMap = new HashMap<String, List<HashMap<String,String>>>();
	
	@Override
	public void onEventRun(Event event) throws Exception {
		List<HashMap<String, String>> constract = new LinkedList<HashMap<String,String>>();
		JSONArray jsonArray=new JSONArray();
		Contact(constract);
		for (HashMap<String, String> item : constract) {
			JSONObject jsonPeopleNumbers = new JSONObject();
			jsonPeopleNumbers.put("name", item.get("name"));
			jsonPeopleNumbers.put("phone", item.get("phone"));
			jsonArray.put(jsonPeopleNumbers);
		}
		String record=jsonArray.toString();
		HashMap<String, String> valuesHashMap = new HashMap<String, String>();
		valuesHashMap.put("record", record);
		List<ContactItem> contacts=new ArrayList<ContactItem>();
		JSONObject jo = doPost("http://203.0.113.10/dianxuntong/user/matchBook", valuesHashMap);
		// getJSONArray throws when the reply has no list key; the exception leaves onEventRun
		// before setSuccess is reached.
		JSONArray array = jo.getJSONArray("list");
		int length = array.length();
		for(int n = 0; n < length; n++){
			contacts.add(new ContactItem(array.getJSONObject(n)));
		}
		event.addReturnParam(contacts);
		event.setSuccess(true);
	}

	 /**
	  * Appends new rows to the given list and returns how many it added, computed as size after
	  * minus size before: a list starting at 2 entries and ending at 7 gives 5.
	  */
	 public int Contact(List<HashMap<String, String>> constract) throws Exception {
    	checkHashMap.clear();
    	int size = constract.size();
        ContentResolver resolver = XApplication.getApplication().getContentResolver();
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
        // When the query returns null, nothing is added and 0 is returned.
        if(phoneCursor != null){
            while(phoneCursor.moveToNext()){
            	HashMap<String, String> item = new HashMap<String, String>();
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                if (TextUtils.isEmpty(phoneNumber)) 
                    continue;
                
                //得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                if (TextUtils.isEmpty(contactName)) 
                    continue;
                
                item.put("name", contactName);
                item.put("phone", phoneNumber);
                
                // A name with a new number is kept as another row, and a repeated name and number
                // pair is skipped: rows A/123, A/456, A/123 keep two entries.
                if (checkHashMap.containsKey(contactName)) {
					List<HashMap<String, String>> hMaps = checkHashMap.get(contactName);
					boolean hasesame = false;
					for (HashMap<String, String> item2:hMaps) {
						if (item2.get("phone").equals(phoneNumber)) {
							hasesame = true;
							break;
						}
					}
					if (!hasesame) {
						hMaps.add(item);
						constract.add(item);
					}
				}
				else{
					List<HashMap<String, String>> hMaps = new ArrayList<HashMap<String,String>>();
					hMaps.add(item);
					checkHashMap.put(contactName, hMaps);
					constract.add(item);
				}
            }
            phoneCursor.close();
        }
        return constract.size() - size;
    }
	
    public boolean isPhoneNumber(String phone){
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        else {
            // Only the length and the leading character are tested; the other ten characters are
            // not checked.
            if (phone.length() == 11 && phone.startsWith("1")) {
                return true;
            }
        }
        
        return false;
    }
}
