/*
 * A single mutable title string: getTitle returns whatever setTitle last stored, including null.
 */
package com.selritra.vicam.bean;

/**
 * 搜索记录实体类
 *
 */
public class SearchResultBean1 {
	private String Title;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}
	
}
