/*
 * Eleven string fields with plain getters and setters that do no parsing or checking. Values that
 * look numeric, such as nowprice, oriprice and book_hours, stay strings, so callers must parse
 * them before doing arithmetic or ordering. Nothing is validated on the way in, so a null or
 * malformed value shows up only where it is read. equals and hashCode come from Object, so only
 * the same instance compares equal.
 */
package com.selritra.vicam.bean;

/**
 * An airport, or one service of an airport. Every value is kept as the server sends it.
 */
public class TripBean {
	private String book_hours;
	private String guid;
	private String id;
	private String keyword;
	private String logo;
	private String nowprice;
	private String oriprice;
	/**
	 * ptype and sub_type are free text here; no allowed set of values is enforced by this class.
	 */
	private String ptype;
	private String sub_type;
	private String tel;
	private String title;

	public String getBook_hours() {
		return book_hours;
	}

	public void setBook_hours(String book_hours) {
		this.book_hours = book_hours;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getNowprice() {
		return nowprice;
	}

	public void setNowprice(String nowprice) {
		this.nowprice = nowprice;
	}

	public String getOriprice() {
		return oriprice;
	}

	public void setOriprice(String oriprice) {
		this.oriprice = oriprice;
	}

	public String getPtype() {
		return ptype;
	}

	public void setPtype(String ptype) {
		this.ptype = ptype;
	}

	public String getSub_type() {
		return sub_type;
	}

	public void setSub_type(String sub_type) {
		this.sub_type = sub_type;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
