/*
 * Holds one checkup hint: a level, title and content; only package code constructs it.
 */
package com.ellaza.obd;

/**
 * 体检结果中的一条提示
 */
public class CheckerMessage {
	/**
	 * 1 red, 2 yellow, 3 blue.
	 */
	public int level;
	public String title;
	public String content;

	CheckerMessage(int level, String title, String content) {
		this.level = level;
		this.title = title;
		this.content = content;
	}
}
