/*
 * Carries the values of one entry as plain fields with no logic: each setter stores its argument
 * unchanged, and each getter returns it.
 */
package com.selritra.vicam.bean;

/**
 * 逛一逛 实体类
 *
 */
public class FindBean {
	/**
	 * Every String field starts as null, so reading one before it is set gives null, not an empty
	 * string.
	 */
	private String aimg;
	private String name;
	private String sname;
	private String slogo;
	private String simg;
	private String szan;
	private String scontent;
	private String id;
	private String stitle;
	private String spics;
	private String opszan ;
	/**
	 * This is the only primitive field, so an unset bean reports 0 here, and a caller cannot tell
	 * that from a stored 0.
	 */
	private int sposition ; 

	public int getSposition() {
		return sposition;
	}
	public void setSposition(int sposition) {
		this.sposition = sposition;
	}
	public String getOpszan() {
		return opszan;
	}
	public void setOpszan(String opszan) {
		this.opszan = opszan;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStitle() {
		return stitle;
	}
	public void setStitle(String stitle) {
		this.stitle = stitle;
	}
	public String getSpics() {
		return spics;
	}
	public void setSpics(String spics) {
		this.spics = spics;
	}
	public String getScontent() {
		return scontent;
	}
	public void setScontent(String scontent) {
		this.scontent = scontent;
	}
	public String getSzan() {
		return szan;
	}
	public void setSzan(String szan) {
		this.szan = szan;
	}
	public String getSlogo() {
		return slogo;
	}
	public void setSlogo(String slogo) {
		this.slogo = slogo;
	}
	public String getSimg() {
		return simg;
	}
	public void setSimg(String simg) {
		this.simg = simg;
	}
	public String getSname() {
		return sname;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	public String getAimg() {
		return aimg;
	}
	public void setAimg(String aimg) {
		this.aimg = aimg;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}


	
}
