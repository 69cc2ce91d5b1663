/*
 * Wraps the feedback agent as one lazily created shared instance. The context from whichever call
 * comes first builds it, and later contexts are ignored.
 */
package com.belnoro.obd.umeng;

import android.content.Context;

import com.umeng.fb.FeedbackAgent;

public class FeedbackAgentEx {
	private static FeedbackAgent agent;

	public static void sync(Context context) {
		if (agent == null) {
			agent = new FeedbackAgent(context);
		}
		agent.sync();
	}

	public static void startFeedbackActivity(Context context) {
		if (agent == null) {
			agent = new FeedbackAgent(context);
		}
		agent.startFeedbackActivity();
	}

	public static void addUserReply(Context context, String content) {
		try {
			if (agent == null) {
				agent = new FeedbackAgent(context);
			}
			// Any failure while adding the reply is printed and swallowed, so callers get no
			// error.
			agent.getDefaultConversation().addUserReply(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
