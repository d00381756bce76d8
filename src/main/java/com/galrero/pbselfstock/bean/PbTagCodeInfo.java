/*
 * Serializable key for a watch-list entry made of market, code, group and module id. Name and
 * description are carried but take no part in equality.
 */
package com.galrero.pbselfstock.bean;

import java.io.Serializable;

public class PbTagCodeInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String marketId;//市场ID
	public String code; //合约ID
	public String name; //名称
	public String description;// 描述

	public short group;
	public String moduleId;

	/**
	 * The no-arg constructor starts code and name as empty strings, leaving marketId and moduleId
	 * null.
	 */
	public PbTagCodeInfo(){
		this.code = new String();
		this.name = new String();	
	}

	public PbTagCodeInfo(String market, String code) {
		this.marketId = market;
		this.code = new String(code);
	}

	public PbTagCodeInfo(String market, String code, short group) {
		this.marketId = market;
		this.code = new String(code);
		this.group = group;
	}

	public PbTagCodeInfo(String market, String code, short group, String name) {
		this.marketId = market;
		this.code = new String(code);
		// A null name is allowed and leaves the field null.
		if (null != name) {
			this.name = new String(name);
		}
		this.group = group;
	}

	public PbTagCodeInfo(String market, String code, String moduleId) {
		this.marketId = market;
		this.code = new String(code);
		this.moduleId = new String(moduleId);
	}
	// 本类及子类重写后，contains，indexOf等方法将使用子类重写的equals方法，而不使用父类方法
	@Override
	public boolean equals(Object object) {
		// Code is compared ignoring case, while marketId, group and moduleId must match exactly,
		// with two nulls counting as equal.
		PbTagCodeInfo tag = (PbTagCodeInfo) object;
		return (this.code.equalsIgnoreCase(tag.code) && java.util.Objects.equals(this.marketId, tag.marketId) && this.group == tag.group && java.util.Objects.equals(this.moduleId, tag.moduleId) );
	}

	@Override
	public int hashCode() {
		int h = 0;
		if (this.code != null) {
			for (int i = 0; i < this.code.length(); i++) {
				// Folding each char through upper then lower case mirrors how equalsIgnoreCase
				// compares, so "ab12" and "AB12" hash alike and equal objects share a hash.
				h = 31 * h + Character.toLowerCase(Character.toUpperCase(this.code.charAt(i)));
			}
		}
		return java.util.Objects.hash(h, this.marketId, this.group, this.moduleId);
	}

	@Override
	public String toString() {
		return "TagCodeInfo [market=" + this.marketId + ", code=" + this.code + ", name=" + this.name + ", group="
				+ this.group + ", moduleId="+this.moduleId+"]";
	}
}
