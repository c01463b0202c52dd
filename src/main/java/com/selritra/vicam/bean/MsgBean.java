package com.selritra.vicam.bean;

/**
 * A row of the notice, package and purchase lists. Every value is kept as the server sends it.
 */
public class MsgBean {
	private String m_content;
	private String m_dateline;
	private String m_id;
	private String m_notice_type;
	private String m_read;
	private String m_title;

	public String getM_content() {
		return m_content;
	}

	public void setM_content(String m_content) {
		this.m_content = m_content;
	}

	public String getM_dateline() {
		return m_dateline;
	}

	public void setM_dateline(String m_dateline) {
		this.m_dateline = m_dateline;
	}

	public String getM_id() {
		return m_id;
	}

	public void setM_id(String m_id) {
		this.m_id = m_id;
	}

	public String getM_notice_type() {
		return m_notice_type;
	}

	public void setM_notice_type(String m_notice_type) {
		this.m_notice_type = m_notice_type;
	}

	public String getM_read() {
		return m_read;
	}

	public void setM_read(String m_read) {
		this.m_read = m_read;
	}

	public String getM_title() {
		return m_title;
	}

	public void setM_title(String m_title) {
		this.m_title = m_title;
	}
}
