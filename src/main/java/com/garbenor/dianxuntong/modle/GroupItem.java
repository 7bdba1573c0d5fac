/*
 * Pairs a department's id and name with the list of its staff records.
 */
package com.garbenor.dianxuntong.modle;

import java.util.ArrayList;

/**
 * A department of the company address book with its staff.
 */
public class GroupItem {

	private String id;
	private String name;
	/**
	 * The getter returns the stored list itself, so changes made through it alter this group; it
	 * is null until set.
	 */
	private ArrayList<Contactspeople> contactspeoples;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<Contactspeople> getContactspeoples() {
		return contactspeoples;
	}

	public void setContactspeoples(ArrayList<Contactspeople> contactspeoples) {
		this.contactspeoples = contactspeoples;
	}
}
