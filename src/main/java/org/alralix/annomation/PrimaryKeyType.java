/*
 * Enum of primary key kinds, each holding a text fragment set by its constructor and returned by
 * getContent.
 */
package org.alralix.annomation;

/**
 * 
 * <p>Title: PrimaryKeyType.java</p>
 *
 */
public enum PrimaryKeyType {
	/** 自动为主键注入内容 */
	DEFINE(" integer primary key autoincrement"),
	/**
	 * 自定义
	 */
	OTHER("");

	private PrimaryKeyType(String s) {
		setContent(s);
	}

	private String Content;

	public String getContent() {
		return Content;
	}

	/**
	 * Enum constants are single shared objects, so a change here is seen by every user of that
	 * constant.
	 */
	public void setContent(String content) {
		Content = content;
	}
}
