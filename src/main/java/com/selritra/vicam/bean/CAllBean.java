/*
 * Wraps one callno string, which stays null until setCallno stores a value.
 */
package com.selritra.vicam.bean;

public class CAllBean {
	private String callno;

	public String getCallno() {
		return callno;
	}

	public void setCallno(String callno) {
		this.callno = callno;
	}

}
