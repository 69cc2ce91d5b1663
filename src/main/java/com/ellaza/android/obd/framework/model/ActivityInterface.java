package com.ellaza.android.obd.framework.model;

import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;

/**
 * What pages and controllers ask of the activity that hosts them.
 */
public interface ActivityInterface {
	/** Creates the page for a position; throws IllegalArgumentException for an unknown one. */
	PageObject createPage(int position, int viewFlag, FilterObj obj);

	/** Id of the page container in the content view. */
	int getAnimatorResId();

	int getMainPosition();

	int getNonePositioin();

	int getViewNoneFlag();

	/** Called on each resume, after onCreate has returned. */
	void onFinishedInit(int flag);

	View getTitleRootView();

	View getTitleView(int pos);

	void onTitleBarAnimationEnd();

	void onTitleChanged(int pos, boolean isForward, int mode);

	void onTitleChanged(int pos);

	void onPageActivity();

	boolean canExit();

	void showPage(int from, int to, int flag, FilterObj obj, int dataType, Animation in, Animation out);

	void showPrevious(int to, Animation in, Animation out);

	void showPrevious(int to, FilterObj obj, Animation in, Animation out);

	void showJumpPrevious(int from, int to, Animation in, Animation out);

	void showJumpPrevious(int from, int to, FilterObj obj, Animation in, Animation out);

	void showJumpPrevious(int from, int to, FilterObj obj, Animation in, Animation out, int titleMode);

	PageObject getPageObjByPos(int pos);

	PageObject getCurrentPageObj();

	void setShowingPage(boolean showing);

	void showAlert(int resId);

	void showAlert(String msg);

	void showDialog(int titleRes, String msg, int iconRes);

	void showProgressDialog(int msgRes);

	void showProgressDialog(int msgRes, boolean cancelable);

	void hideProgressDialog();

	boolean isShowDialog();

	void exit();

	void showSoftInput(EditText edit);

	void hideSoftInput(EditText edit);
}
