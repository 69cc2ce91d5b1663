// Stand-in for the Umeng feedback SDK's conversation: it keeps the user's replies on the device, as the SDK does
// until a sync; there is no feedback service to send them to.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A feedback thread. Its replies are kept, in the order given, as a JSON array under the conversation's id in the
 * SDK's store of conversations.
 */
public class Conversation {
	private static final String STORE = "umeng_feedback_conversations";

	private final SharedPreferences mStore;
	private final String mId;

	public Conversation(Context context, String id) {
		mStore = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
		mId = id;
	}

	public void addUserReply(String content) {
		try {
			JSONArray replies = new JSONArray(mStore.getString(mId, "[]")).put(content);
			mStore.edit().putString(mId, replies.toString()).commit();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
