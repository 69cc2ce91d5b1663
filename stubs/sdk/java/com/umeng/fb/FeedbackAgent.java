// Stand-in for the Umeng feedback SDK: sends nothing and opens no screen; the conversation keeps its replies.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

/**
 * User feedback to the developer. Nothing is synced or sent; every agent of the app shares the
 * default conversation kept on the device.
 */
public class FeedbackAgent {
	private final Conversation conversation;

	public FeedbackAgent(Context context) {
		conversation = new Conversation(context, "default");
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
	}

	public Conversation getDefaultConversation() {
		return conversation;
	}
}
