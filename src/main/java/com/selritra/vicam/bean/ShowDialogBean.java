package com.selritra.vicam.bean;

/**
 * A province of the province picker. Every value is kept as the server sends it.
 */
public class ShowDialogBean {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
