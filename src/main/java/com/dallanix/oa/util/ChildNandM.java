package com.dallanix.oa.util;

/**
 * A bottom row of the three-level list: a name (the bill code) and its money text.
 */
public class ChildNandM {

	private final String name;
	private final String money;

	public ChildNandM(String name, String money) {
		this.name = name;
		this.money = money;
	}

	public String getName() {
		return name;
	}

	public String getMoney() {
		return money;
	}
}
