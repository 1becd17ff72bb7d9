/*
 * Holds one news item's values as plain strings, with a getter and setter for each and no checks;
 * the article screen builds its actions from them.
 */
package com.beltator.jnanaprabodhini;

/**
 * One cached news item, a row of the comments table.
 */
public class DbRecord {

	private String id;
	private String title;
	private String desc;
	private String picture;
	/**
	 * A video id, not a full address: in the tests "abc123" opens the YouTube watch page with
	 * v=abc123.
	 */
	private String video;
	/**
	 * The item's outside link; a value that is not a valid address, such as "www example", makes
	 * the link action open nothing.
	 */
	private String urlString;
	private String content;
	private String time;
	/**
	 * Path relative to the uploads folder, as "../uploads/road.pdf"; the download action drops the
	 * leading "../" and appends the rest to CONTENT_API.
	 */
	private String pdf;
	/**
	 * Id used in the Facebook share link, which ends with viewupdateinfo.php?id= followed by this
	 * value, as "s0".
	 */
	private String shareId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getUrlString() {
		return urlString;
	}

	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPdf() {
		return pdf;
	}

	public void setPdf(String pdf) {
		this.pdf = pdf;
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}
}
