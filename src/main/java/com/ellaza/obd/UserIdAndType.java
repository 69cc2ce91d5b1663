/*
 * Pairs a user id with an official-user flag; the private constructor keeps other Java code from
 * creating it.
 */
package com.ellaza.obd;

public final class UserIdAndType {
	
	/**
	 * 用户id
	 */
	public String userId;
	
	/**
	 * true表示该用户为官方用户。
	 */
	public boolean official;
	
	private UserIdAndType(String userId, boolean official) {
		super();
		this.userId = userId;
		this.official = official;
	}

	@Override
	public String toString() {
		return "UserIdAndType [userId=" + userId + ", official=" + official
				+ "]";
	}
}
