/*
 * Holds one product row as strings, with no checks. ChatFragment fills a bean from each JSON entry
 * of the product list. Home_Page_Adapter reads it to draw the row and to tag the row view for the
 * detail screen. Each getter returns what its setter last stored, and null until then.
 */
package com.selritra.vicam.bean;

public class HomeBean {
	private	String m_id;
	private	String m_sid;
	private	String m_banner;
	private	String m_title;
	/**
	 * The adapter passes this text with a comma delimiter to Utils.stringAnalytical, and each
	 * returned piece becomes one chip in the row.
	 */
	private	String m_keyword;
	/**
	 * Prices stay strings; the code here passes them on as tags and intent extras without parsing
	 * them.
	 */
	private	String m_oriprice;
	private	String m_ptype;
	private	String m_nowprice;
	private String discount;
	private String level;
	private String m_tel;
	
	public String getM_tel() {
		return m_tel;
	}
	public void setM_tel(String m_tel) {
		this.m_tel = m_tel;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getM_id() {
		return m_id;
	}
	public void setM_id(String m_id) {
		this.m_id = m_id;
	}
	public String getM_sid() {
		return m_sid;
	}
	public void setM_sid(String m_sid) {
		this.m_sid = m_sid;
	}
	public String getM_banner() {
		return m_banner;
	}
	public void setM_banner(String m_banner) {
		this.m_banner = m_banner;
	}
	public String getM_title() {
		return m_title;
	}
	public void setM_title(String m_title) {
		this.m_title = m_title;
	}
	public String getM_keyword() {
		return m_keyword;
	}
	public void setM_keyword(String m_keyword) {
		this.m_keyword = m_keyword;
	}
	public String getM_oriprice() {
		return m_oriprice;
	}
	public void setM_oriprice(String m_oriprice) {
		this.m_oriprice = m_oriprice;
	}
	public String getM_ptype() {
		return m_ptype;
	}
	public void setM_ptype(String m_ptype) {
		this.m_ptype = m_ptype;
	}
	public String getM_nowprice() {
		return m_nowprice;
	}
	public void setM_nowprice(String m_nowprice) {
		this.m_nowprice = m_nowprice;
	}
	
}
