/*
 * Holds one leaf's values as plain strings, with a getter and setter for each and no checks or
 * conversion.
 */
package com.beltator.jnanaprabodhini;

/**
 * One cached leaf of a section, a row of the leafs table.
 */
public class DbLeafRecord {

	private String id;
	/**
	 * Server id of the owning section. Leaf ids repeat across sections (the tests store leaf "0"
	 * under both "11" and "12"), so a leaf is looked up by this and id together.
	 */
	private String sectionSrvId;
	private String name;
	private String content;
	private String picture;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSectionSrvId() {
		return sectionSrvId;
	}

	public void setSectionSrvId(String sectionSrvId) {
		this.sectionSrvId = sectionSrvId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
