/*
 * Group contact; the id and name go unchanged to Contacter, and nothing is added.
 */
package com.garbenor.dianxuntong.modle;

public class GroupContacter extends Contacter {

	private static final long serialVersionUID = 1L;

	public GroupContacter(String _id, String _name) {
        super(_id, _name);
    }

}
