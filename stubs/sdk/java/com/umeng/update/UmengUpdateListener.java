// Stand-in for the Umeng update SDK's result callback.
package com.umeng.update;

/**
 * Receives the outcome of an update check, one of the {@link UpdateStatus} values.
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
