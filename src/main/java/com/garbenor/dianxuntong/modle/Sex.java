/*
 * Models a sex as a value object with two shared instances, MALE (1) and FEMALE (2); the private
 * constructor leaves valueOf as the only way to get one. Equality and hashing use the int value,
 * so a deserialized copy equals the shared constant even though == does not.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

public class Sex implements Serializable{

	private static final long serialVersionUID = 1L;

	public static final Sex MALE = new Sex(1);
	public static final Sex FEMALE = new Sex(2);
	
	private final int mValue;
	
	private Sex(int nValue){
		mValue = nValue;
	}
	
	/**
	 * Any value other than 1, for example 0 or 3, gives FEMALE.
	 */
	public static Sex valueOf(int nValue){
		return nValue == 1 ? MALE : FEMALE;
	}
	
	/**
	 * strValue must not be null. Any string except "1", including " 1", gives FEMALE.
	 */
	public static Sex valueOf(String strValue){
		return strValue.equals("1") ? MALE : FEMALE;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if(o != null){
			if(this == o){
				result = true;
			}else if(o instanceof Sex){
				result = getIntValue() == ((Sex)o).getIntValue();
			}
		}
		
		return result;
	}
	
	@Override
	public int hashCode() {
		return mValue;
	}
	
	public int getIntValue(){
		return mValue;
	}
	
	public String getStringValue(){
		return String.valueOf(mValue);
	}
	
	@Override
	public String toString() {
		return getStringValue();
	}
}
