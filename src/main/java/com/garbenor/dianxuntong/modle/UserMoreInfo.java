/*
 * Holds a user's profile and store details as strings that JsonParseUtils.parse fills from a
 * JSONObject when the object is built. Name, real name, sex, store post, store name and store
 * counter come back exactly as parsed. Role, education, store type and store attribute are numeric
 * code strings, and their getters turn them into localized labels from the application's string
 * resources. Each coded getter calls equals on the literal, so a null or unknown code gives an
 * empty string instead of throwing.
 */
package com.garbenor.dianxuntong.modle;

import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.utils.JsonParseUtils;

import org.json.JSONObject;

public class UserMoreInfo {

    private String realname;
    private String name;
    private String sex;
    /**
     * Code string from "1" to "12"; it is exposed only as a label through getRole.
     */
    private String role;
    /**
     * Code string from "1" to "5"; getEducation turns it into a school-level label.
     */
    private String education;
    private String store_post;
	/**
	 * Code string from "1" to "12"; getStore_type gives it labels taken from the role_* resources.
	 */
	private String store_type;
    private String store_name;
    /**
     * Code string from "1" to "3"; getStore_attr turns it into a label.
     */
    private String store_attr;
    private String store_counter;
    
    /**
     * All field values come from this one parse, and the class has no setters, so changed data
     * needs a new instance.
     */
    public UserMoreInfo(JSONObject json) {
		JsonParseUtils.parse(json, this);
	}
    
    
    public String getRole() {
    	// Matching is exact string equality, so "3" gives role_3, while "03", " 3" or "13" fall
    	// through to "". Each label is read through DXTApplication.getApplication(), so that
    	// instance must exist when this runs.
    	if ("1".equals(role))
    		return DXTApplication.getApplication().getString(R.string.role_1);
    	else if ("2".equals(role))
    		return DXTApplication.getApplication().getString(R.string.role_2);
    	else if ("3".equals(role))
    		return DXTApplication.getApplication().getString(R.string.role_3);
    	else if ("4".equals(role))
    		return DXTApplication.getApplication().getString(R.string.role_4);
    	else if ("5".equals(role))
    		return DXTApplication.getApplication().getString(R.string.role_5);
    	else if ("6".equals(role))
    		return DXTApplication.getApplication().getString(R.string.role_6);
    	else if ("7".equals(role))
    		return DXTApplication.getApplication().getString(R.string.role_7);
    	else if ("8".equals(role))
    		return DXTApplication.getApplication().getString(R.string.role_8);
    	else if ("9".equals(role))
    		return DXTApplication.getApplication().getString(R.string.role_9);
    	else if ("10".equals(role))
    		return DXTApplication.getApplication().getString(R.string.role_10);
    	else if ("11".equals(role))
    		return DXTApplication.getApplication().getString(R.string.role_11);
    	else if ("12".equals(role))
    		return DXTApplication.getApplication().getString(R.string.role_12);
    	else
    		return "";
	}
	public String getRealname() {
        return realname;
    }
    public String getName() {
        return name;
    }
    /**
     * Returned as parsed; unlike role and education, it is not mapped to a label.
     */
    public String getSex() {
        return sex;
    }
    
    public String getEducation() {
        // Example: education "4" returns the regularcollege string, and null returns "" because
        // equals is called on the literal.
        if ("1".equals(education)) {
            return DXTApplication.getApplication().getString(R.string.highschool);
        }
        else if ("2".equals(education)) {
            return DXTApplication.getApplication().getString(R.string.middleschool);
        }
        else if ("3".equals(education)) {
            return DXTApplication.getApplication().getString(R.string.juniorcollege);
        }
        else if ("4".equals(education)) {
            return DXTApplication.getApplication().getString(R.string.regularcollege);
        }
        else if ("5".equals(education)) {
            return DXTApplication.getApplication().getString(R.string.graduate);
        }
        else
            return "";
    }
    public String getStore_post() {
        return store_post;
    }
    public String getStore_type() {
    	// Labels come from the role_* string resources, not from a set of their own; null or a
    	// code outside "1" to "12" gives "".
    	if ("1".equals(store_type)) {
            return DXTApplication.getApplication().getString(R.string.role_1);
        }
        else if ("2".equals(store_type)) {
            return DXTApplication.getApplication().getString(R.string.role_2);
        }
        else if ("3".equals(store_type)) {
            return DXTApplication.getApplication().getString(R.string.role_3);
        }
        else if ("4".equals(store_type)) {
            return DXTApplication.getApplication().getString(R.string.role_4);
        }
        else if ("5".equals(store_type)) {
            return DXTApplication.getApplication().getString(R.string.role_5);
        }
        else if ("6".equals(store_type)) {
            return DXTApplication.getApplication().getString(R.string.role_6);
        }
        else if ("7".equals(store_type)) {
            return DXTApplication.getApplication().getString(R.string.role_7);
        }
        else if ("8".equals(store_type)) {
            return DXTApplication.getApplication().getString(R.string.role_8);
        }
        else if ("9".equals(store_type)) {
            return DXTApplication.getApplication().getString(R.string.role_3);
        }
        else if ("10".equals(store_type)) {
            return DXTApplication.getApplication().getString(R.string.role_10);
        }
        else if ("11".equals(store_type)) {
            return DXTApplication.getApplication().getString(R.string.role_11);
        }
        else if ("12".equals(store_type)) {
            return DXTApplication.getApplication().getString(R.string.role_12);
        }
        else
            return "";
    }
    public String getStore_name() {
        return store_name;
    }
    public String getStore_attr() {
        // Only "1", "2" and "3" have labels; anything else, including null, gives "".
        if ("1".equals(store_attr)) {
            return DXTApplication.getApplication().getString(R.string.store_attr_1);
        }
        else if ("2".equals(store_attr)) {
            return DXTApplication.getApplication().getString(R.string.store_attr_2);
        }
        else if ("3".equals(store_attr)) {
            return DXTApplication.getApplication().getString(R.string.store_attr_3);
        }
        else
            return "";
    }
    public String getStore_counter() {
        return store_counter;
    }
}
