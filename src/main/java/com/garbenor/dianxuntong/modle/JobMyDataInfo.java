/*
 * Mutable serializable resume record holding name, gender, age, phone, education, experience and
 * intro; setters store values unchanged.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

/**
 * The user's resume data of the recruitment module.
 */
public class JobMyDataInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String gender;
	/**
	 * age is text, so no range check happens, and an unset age is null.
	 */
	private String age;
	/**
	 * Stored as a long, so an unset phone reads as 0, and leading zeros or a leading + cannot be
	 * kept; a caller that parses 0123 stores 123.
	 */
	private long phone;
	private String education;
	private String experience;
	private String intro;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public long getPhone() {
		return phone;
	}

	public void setPhone(long phone) {
		this.phone = phone;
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

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
