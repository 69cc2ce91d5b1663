// Stand-in for the Umeng feedback SDK: sends nothing and opens no screen.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

/**
 * User feedback to the developer. Nothing is synced or sent; the default conversation is one per
 * agent.
 */
public class FeedbackAgent {
	private final Conversation conversation = new Conversation();

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
	}

	public Conversation getDefaultConversation() {
		return conversation;
	}
}
