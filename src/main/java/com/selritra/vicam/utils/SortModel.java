/*
 * Holds a list entry's name, id, logo and its sortLetters key. PinyinComparator calls methods on
 * that key, so it must be set and non-null before sorting.
 */
package com.selritra.vicam.utils;

public class SortModel {
	private String name;
	private String id;
	private String logo;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
