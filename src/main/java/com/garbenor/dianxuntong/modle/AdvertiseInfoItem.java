/*
 * Holds one job offer: every field has a plain getter and setter with no checks, so the strings
 * start null and selected starts false until a caller sets them.
 */
package com.garbenor.dianxuntong.modle;

/**
 * A job offer of the recruitment feeds (tags pos, com, actDate map to position, company, date).
 */
public class AdvertiseInfoItem {

	/**
	 * Kept as text; nothing here parses it into a number.
	 */
	private String id;
	private String position;
	private String company;
	private String city;
	/**
	 * Salary is stored as the text given, not as a number, so ranges or units stay as written.
	 */
	private String salary;
	/**
	 * The date is stored as text, unparsed, so sorting it by string order only works if the format
	 * allows that.
	 */
	private String date;
	private String education;
	private String experience;
	/**
	 * Starts false; only setSelected changes it.
	 */
	private boolean selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
