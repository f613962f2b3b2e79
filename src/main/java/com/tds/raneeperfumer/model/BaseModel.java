/*
 * Base of the model classes: every subclass becomes Serializable and gets an optional string value
 * and a non-editable-window flag.
 */
package com.tds.raneeperfumer.model;

import java.io.Serializable;

public class BaseModel implements Serializable{

	private  String stringValue;
	/**
	 * Public as well as reachable through the accessors below; it is false until
	 * setIsWindowNonEditable(true) is called.
	 */
	public boolean isWindowNonEditable;

	
	public boolean isWindowNonEditable() {
		return isWindowNonEditable;
	}

	public void setIsWindowNonEditable(boolean isWindowNonEditable) {
		this.isWindowNonEditable = isWindowNonEditable;
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}
	
}
