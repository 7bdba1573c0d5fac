/*
 * Contact identified by an id and a name, both passed unchanged to NameObject.
 */
package com.garbenor.dianxuntong.modle;

import com.garbenor.core.NameObject;

public class Contacter extends NameObject {
	
	private static final long serialVersionUID = 1L;

	public Contacter(String _id, String _name) {
        super(_id, _name);
    }
}
