/*
 * Eight string fields, each with a plain getter and setter that store and return the value
 * unchanged, with no checks, so null or any text passes through. Because equals and hashCode are
 * not overridden, two instances holding the same values stay distinct in sets and as map keys.
 */
package com.selritra.vicam.bean;

/**
 * A card (voucher) of the member; Context holds its range. Every value is kept as the server sends it.
 */
public class TicketBean {
	private String card_id;
	private String card_name;
	private String card_type;
	private String context;
	private String id;
	/**
	 * Kept as text, so code that adds or compares prices must parse it first and deal with values
	 * that are not numbers.
	 */
	private String price;
	private String status;
	private String time;

	public String getCard_id() {
		return card_id;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
