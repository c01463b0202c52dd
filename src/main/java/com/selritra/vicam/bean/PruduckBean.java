package com.selritra.vicam.bean;

/**
 * An item of a package. Every value is kept as the server sends it.
 */
public class PruduckBean {
	private String name;
	private String price;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
