package com.tds.raneeperfumer.model;

/**
 * One state of the server's allstates answer ({"sno":1,"Name":"…"}).
 */
public class ShippingStateModel extends BaseModel {

	private int sno;
	private String Name;

	public ShippingStateModel(int sno, String name) {
		this.sno = sno;
		Name = name;
	}

	public int getSno() {
		return sno;
	}

	public String getName() {
		return Name;
	}
}
