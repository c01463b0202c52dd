/*
 * Eight string fields, each with a getter and setter that copy the reference straight through,
 * with no trimming, format checks or null checks. That includes the mobile number and card_no, so
 * any validation must happen before setting or after getting. Identity comparison comes from
 * Object, so two passengers with equal fields are still different objects.
 */
package com.selritra.vicam.bean;

/**
 * A passenger of a VIP booking. Every value is kept as the server sends it.
 */
public class Vipbean {
	private String car;
	private String card_no;
	private String card_type;
	private String id;
	private String mobile;
	private String passenger_name;
	private String st;
	private String uid;

	public String getCar() {
		return car;
	}

	public void setCar(String car) {
		this.car = car;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassenger_name() {
		return passenger_name;
	}

	public void setPassenger_name(String passenger_name) {
		this.passenger_name = passenger_name;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
