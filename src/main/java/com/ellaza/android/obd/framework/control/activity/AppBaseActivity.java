/*
 * Keeps the pages as PageObjects in mPages, with the last one on top and each position at most
 * once. Activity callbacks, keys and OBD events go to the top page. showPage pushes a new page,
 * and back pops to an older page or rebuilds the stack. Both end in switchTo, which animates the
 * change and, after the incoming animation's duration, hides the old view and destroys the popped
 * pages. mShowingPage stays set for the whole switch, so a navigation call made during it is
 * ignored.
 */
package com.ellaza.android.obd.framework.control.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.android.obd.framework.activity.AppActivity;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.AppPage;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.IOBDBusiness;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.framework.model.OBDBusiness;
import com.ellaza.android.obd.framework.model.PageObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the pages: a stack with at most one page per position, shown in the container
 * getAnimatorResId() names. Keys go to the page on top first; an unhandled Back asks canExit().
 */
public abstract class AppBaseActivity extends Activity implements ActivityInterface {
	private final ArrayList<PageObject> mPages = new ArrayList<PageObject>();
	/**
	 * Runs the delayed end of each switch on the thread that created the activity.
	 */
	private final Handler mSwitchHandler = new Handler();
	private ViewGroup mContainer;
	/**
	 * Set by switchTo and cleared by its delayed runnable or by setShowingPage; while it is true,
	 * showPage and back return at once.
	 */
	private boolean mShowingPage = false;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MAnimation.init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just the first, before the top page resumes.
		onFinishedInit(AppActivity.FLAG_INIT_NORMAL);
		AppPage page = currentPage();
		if (page != null) {
			page.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppPage page = currentPage();
		if (page != null) {
			page.onPause(getNonePositioin());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the pages from top to bottom, then empties the stack and cleans the OBD layer.
		for (int i = mPages.size() - 1; i >= 0; i--) {
			mPages.get(i).getPage().onDestroy();
		}
		mPages.clear();
		OBDBusiness.getInstance().clean();
	}

	/**
	 * Starts the OBD layer; its events reach the page on top only, on the main thread.
	 */
	public void initOBD() {
		// The proxy stands in as the OBD listener. Each IOBDBusiness call reaches whichever page
		// is on top when the UI thread runs it, not the page on top when the event fired.
		IOBDBusiness dispatcher = (IOBDBusiness) Proxy.newProxyInstance(IOBDBusiness.class.getClassLoader(),
				new Class<?>[] { IOBDBusiness.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, final Method method, final Object[] args) throws Exception {
						// Methods declared by Object, such as equals and hashCode, are answered by
						// the handler itself instead of being forwarded to a page.
						if (method.getDeclaringClass() == Object.class) {
							return method.invoke(this, args);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AppPage page = currentPage();
								if (page != null) {
									try {
										method.invoke(page, args);
									} catch (InvocationTargetException e) {
										// An exception thrown by the page is rethrown on the UI
										// thread, wrapping the page's own exception.
										throw new RuntimeException(e.getCause());
									} catch (IllegalAccessException e) {
										throw new RuntimeException(e);
									}
								}
							}
						});
						// Returns before the page runs the call, so every caller gets null.
						return null;
					}
				});
		OBDBusiness.getInstance().addListener(dispatcher);
		OBDBusiness.getInstance().initOBD(this, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppPage page = currentPage();
		if (page != null && page.onKeyDown(keyCode, event)) {
			return true;
		}
		// A Back key the page leaves unhandled is always consumed; it finishes the activity only
		// when canExit allows.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (canExit()) {
				exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppPage page = currentPage();
		if (page != null) {
			page.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppPage page = currentPage();
		if (page != null) {
			page.onConfigurationChanged(newConfig);
		}
	}

	/** User-Agent suffix for the app's HTTP requests. */
	protected String getAdditionalUserAgentString() {
		return "";
	}

	/*************** navigation ***************/

	@Override
	public void showPage(int from, int to, int flag, FilterObj obj, int dataType, Animation in, Animation out) {
		if (mShowingPage) {
			return;
		}
		PageObject old = getCurrentPageObj();
		// A page already at the target position leaves the stack now and is destroyed after the
		// switch, which keeps positions unique.
		PageObject existing = getPageObjByPos(to);
		if (existing != null) {
			mPages.remove(existing);
		}
		PageObject po = createPage(to, flag, obj);
		container().addView(po.getView());
		mPages.add(po);
		AppPage page = po.getPage();
		// The new page gets its filter and its attach call before switchTo animates it in.
		page.setFilterObj(from, obj);
		page.onAttachedToWindow(from, flag);
		List<PageObject> popped = new ArrayList<PageObject>();
		if (existing != null) {
			popped.add(existing);
		}
		// A forward switch takes its title mode from the page being left, or 0 when there is none.
		switchTo(old, po, from, to, true, old == null ? 0 : old.getPage().getTitleAminType(), in, out, popped);
	}

	@Override
	public void showPrevious(int to, Animation in, Animation out) {
		showPrevious(to, null, in, out);
	}

	@Override
	public void showPrevious(int to, FilterObj obj, Animation in, Animation out) {
		PageObject cur = getCurrentPageObj();
		int from = cur == null ? getNonePositioin() : cur.getPosition();
		back(from, to, obj, in, out, -1);
	}

	@Override
	public void showJumpPrevious(int from, int to, Animation in, Animation out) {
		back(from, to, null, in, out, -1);
	}

	@Override
	public void showJumpPrevious(int from, int to, FilterObj obj, Animation in, Animation out) {
		back(from, to, obj, in, out, -1);
	}

	@Override
	public void showJumpPrevious(int from, int to, FilterObj obj, Animation in, Animation out, int titleMode) {
		back(from, to, obj, in, out, titleMode);
	}

	/**
	 * Goes back to the page at position to, popping the pages above it. A page that is not in the
	 * stack is created with the flag of obj and becomes the only one; it is restarted as a page on
	 * the stack would be.
	 */
	private void back(int from, int to, FilterObj obj, Animation in, Animation out, int titleMode) {
		if (mShowingPage) {
			return;
		}
		// The none position stands for the main page.
		if (to == getNonePositioin()) {
			to = getMainPosition();
		}
		PageObject old = getCurrentPageObj();
		// A titleMode of 0 or more overrides the mode of the page being left.
		int mode = titleMode >= 0 ? titleMode : (old == null ? 0 : old.getPage().getTitleAminType());
		PageObject target = getPageObjByPos(to);
		List<PageObject> popped = new ArrayList<PageObject>();
		// When the target is not on the stack, every page is popped and a new page, made with
		// obj's flag or the none flag, becomes the whole stack.
		if (target == null) {
			popped.addAll(mPages);
			mPages.clear();
			int flag = obj == null ? getViewNoneFlag() : obj.getFlag();
			target = createPage(to, flag, obj);
			container().addView(target.getView());
			mPages.add(target);
			target.getPage().setFilterObj(from, obj);
			target.getPage().onAttachedToWindow(from, flag);
		} else {
			int index = mPages.indexOf(target);
			// Pops the pages above the target: with positions [1, 3, 5] and to = 3 the index is 1,
			// so 5 is popped and [1, 3] remains.
			while (mPages.size() > index + 1) {
				popped.add(mPages.remove(mPages.size() - 1));
			}
			if (obj != null) {
				target.getPage().setFilterObj(from, obj);
			}
		}
		// Called in both branches, so a freshly created target is restarted like a kept one.
		target.getPage().onRestart(from);
		for (PageObject p : popped) {
			// Popped pages are detached now but keep their views until the switch ends.
			p.getPage().onDetachedFromWindow(to);
		}
		switchTo(old, target, from, to, false, mode, in, out, popped);
	}

	private void switchTo(PageObject old, final PageObject now, int from, final int to, boolean forward, int mode,
			final Animation in, Animation out, final List<PageObject> popped) {
		mShowingPage = true;
		if (old != null && old != now) {
			old.getPage().onDetachedForUmeng(to);
		}
		now.getPage().onAttachedForUmeng(from, to);
		onTitleChanged(to, forward, mode);
		// Nothing is hidden when the target was already on top.
		final View oldView = old == null || old == now ? null : old.getView();
		now.getView().setVisibility(View.VISIBLE);
		// Moves the target view to the end of the container's children, so it draws over the
		// outgoing view during the animations.
		now.getView().bringToFront();
		if (in != null) {
			now.getView().startAnimation(in);
		}
		if (oldView != null && out != null) {
			oldView.startAnimation(out);
		}
		// The end of the switch runs after the incoming animation's duration, or on the next
		// message-loop pass when there is no incoming animation; the outgoing animation's length
		// is not waited for.
		mSwitchHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (oldView != null) {
					oldView.clearAnimation();
					oldView.setVisibility(View.GONE);
				}
				for (PageObject p : popped) {
					// The target is never destroyed, even if it was collected among the popped
					// pages.
					if (p != now) {
						container().removeView(p.getView());
						p.getPage().onDestroy();
					}
				}
				mShowingPage = false;
				now.getPage().onAnimationEnd(in, to);
				onPageActivity();
			}
		}, in == null ? 0 : in.getDuration());
	}

	private ViewGroup container() {
		if (mContainer == null) {
			// Looked up on first use and kept once it is found.
			mContainer = (ViewGroup) findViewById(getAnimatorResId());
		}
		return mContainer;
	}

	private AppPage currentPage() {
		PageObject po = getCurrentPageObj();
		return po == null ? null : po.getPage();
	}

	@Override
	public PageObject getPageObjByPos(int pos) {
		for (PageObject po : mPages) {
			if (po.getPosition() == pos) {
				return po;
			}
		}
		return null;
	}

	@Override
	public PageObject getCurrentPageObj() {
		// The top of the stack is the last element.
		return mPages.isEmpty() ? null : mPages.get(mPages.size() - 1);
	}

	@Override
	public void setShowingPage(boolean showing) {
		this.mShowingPage = showing;
	}

	/*************** title bar and activity hooks ***************/

	@Override
	public View getTitleView(int pos) {
		return null;
	}

	@Override
	public void onTitleBarAnimationEnd() {
		AppPage page = currentPage();
		if (page != null) {
			page.onTitleBarAnimationEnd();
		}
	}

	@Override
	public void onTitleChanged(int pos, boolean isForward, int mode) {
	}

	@Override
	public void onTitleChanged(int pos) {
	}

	@Override
	public void onPageActivity() {
	}

	@Override
	public boolean canExit() {
		return true;
	}

	@Override
	public void exit() {
		finish();
	}

	/*************** toasts and dialogs ***************/

	@Override
	public void showAlert(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showAlert(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showDialog(int titleRes, String msg, int iconRes) {
		new AlertDialog.Builder(this).setTitle(titleRes).setMessage(msg).setIcon(iconRes)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	@Override
	public void showProgressDialog(int msgRes) {
		showProgressDialog(msgRes, false);
	}

	@Override
	public void showProgressDialog(int msgRes, boolean cancelable) {
		// One progress dialog is reused; a call made while it shows only updates its message and
		// whether it can be cancelled.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setMessage(getString(msgRes));
		mProgressDialog.setCancelable(cancelable);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	@Override
	public void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public boolean isShowDialog() {
		return mProgressDialog != null && mProgressDialog.isShowing();
	}

	@Override
	public void showSoftInput(EditText edit) {
		edit.requestFocus();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edit, 0);
	}

	@Override
	public void hideSoftInput(EditText edit) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}
}
