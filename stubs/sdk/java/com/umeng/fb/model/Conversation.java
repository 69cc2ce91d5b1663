// Stand-in for the Umeng feedback SDK's conversation: replies go nowhere.
package com.umeng.fb.model;

/**
 * A feedback thread. A user reply is dropped: there is no feedback service to send it to.
 */
public class Conversation {

	public void addUserReply(String content) {
	}
}
