package com.beltator.jnanaprabodhini;

/**
 * One cached menu section, a row of the sections table.
 */
public class DbSectionRecord {

	private String id;
	/**
	 * The server's id for the section. Leaves point to it, and SectionActivity receives it as the
	 * srvid extra.
	 */
	private String srvId;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSrvId() {
		return srvId;
	}

	public void setSrvId(String srvId) {
		this.srvId = srvId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
