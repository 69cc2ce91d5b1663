/*
 * Login hooks: loginAfter calls the bound-state handler and then the unbound-state handler, both
 * with empty bodies.
 */
package com.belnoro.obd.control;

import android.content.Context;

public class InitManager {

	/* 登录之前调用 */
	public static void loginBefore() {

	}

	/* 登录之后调用 */
	public static void loginAfter(Context ctx) {
		LoginHasBinding();
		LoginNotBinding();
	}

	/* 已绑定状态登录 */
	private static void LoginHasBinding() {
	}

	/* 未绑定状态登录 */
	private static void LoginNotBinding() {

	}
}
