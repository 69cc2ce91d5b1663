/*
 * Screen view that shows either an agreement form with the input widget n or a list widget built
 * from a_3.b, followed by a divider and a confirm button r. The button's listener ac and the list
 * callback a(String, int) record in p which request is pending. The reply arrives in
 * a(JSONObject): for p 2 it stores rule data into a_3 and picks the next step, and for p 1 it
 * drops the chosen list row and rebuilds the layout when no rows remain. Shared state lives on
 * a_3, including f, p, A, q, r and the rule fields. c() and f(int) use a_3.p as a one-shot flag.
 */
package com.unionpay.mpay.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.mpay.widgets.ap;

import org.json.JSONObject;

public final class aa extends j implements com.unionpay.mpay.widgets.v {
	/**
	 * Input widget of the agreement form; it stays null on the list layout, and the null checks on
	 * it tell the two layouts apart.
	 */
	ap n = null;
	/**
	 * Mode set by f(int); the confirm click in ac acts only while it is 0.
	 */
	int o = 0;
	/**
	 * Kind of pending request: 1 after a(String, int), 2 after a confirm click; a(JSONObject)
	 * branches on it.
	 */
	int p = 0;
	private com.unionpay.mpay.widgets.m q = null;
	private Button r = null;
	/**
	 * List position to remove on the next reply, or -1 when there is none.
	 */
	private int s = -1;

	private View.OnClickListener t = new ab(this);
	private View.OnClickListener u = new ac(this);

	public aa(Context context) {
		super(context);
		this.f_2 = 2;
		this.setBackgroundColor(0xfffefbfa);
		// a_3.A is read once and then cleared, so a value stored in it, such as the 1 written by
		// f(0), is used by a single construction.
		this.b(this.a_3.A);
		this.a_3.A = 0;
	}

	@Override
	protected final void a() {
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(-1, -2);
		listParams.leftMargin = listParams.rightMargin = com.unionpay.mpay.global.a.f;
		int contentId;
		// The agreement layout is used when f() holds; o is reset so the confirm click can act
		// again.
		if (this.f()) {
			this.o = 0;
			LinearLayout agreeLayout = new LinearLayout(this.d);
			// Ids come from hashCode so the divider and button rules below can refer to the view
			// above them.
			agreeLayout.setId(agreeLayout.hashCode());
			agreeLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
			int margin = com.unionpay.mpay.global.a.d;
			layoutParams.setMargins(margin, margin, margin, margin);
			agreeLayout.setLayoutParams(layoutParams);
			TextView titleView = new TextView(this.d);
			titleView.setText(com.unionpay.mpay.languages.c.au.g);
			titleView.setTextSize(17.0F);
			titleView.setTextColor(0xff158a98);
			titleView.getPaint().setFakeBoldText(true);
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
			titleParams.topMargin = com.unionpay.mpay.global.a.b;
			agreeLayout.addView(titleView, titleParams);
			this.n = new ap(this.d);
			this.n.d(com.unionpay.mpay.languages.c.au.ae);
			LinearLayout.LayoutParams agreeParams = new LinearLayout.LayoutParams(-1, -2);
			agreeParams.topMargin = com.unionpay.mpay.global.a.d;
			// n starts disabled and reports back to this view through n.a(this).
			this.n.setEnabled(false);
			this.n.a(this);
			agreeLayout.addView(this.n, agreeParams);
			TextView linkView = new TextView(this.d);
			linkView.setText(Html.fromHtml(com.unionpay.mpay.languages.c.au.n));
			linkView.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
			linkView.setTextSize(16.0F);
			linkView.setTextColor(0xff004989);
			// The link uses listener t, an ab instance.
			linkView.setOnClickListener(this.t);
			linkView.setGravity(Gravity.RIGHT);
			LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(-1, -2);
			linkParams.topMargin = com.unionpay.mpay.global.a.d;
			linkParams.rightMargin = com.unionpay.mpay.global.a.c_3;
			linkParams.gravity = Gravity.RIGHT;
			agreeLayout.addView(linkView, linkParams);
			LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(-1, -1);
			containerParams.leftMargin = containerParams.rightMargin = com.unionpay.mpay.global.a.f;
			this.l.addView(agreeLayout, containerParams);
			contentId = agreeLayout.getId();
		} else {
			// List layout: q is built from the flag a_3.b, with this view as its callback.
			this.q = new com.unionpay.mpay.widgets.m(this.d, this.a_3.b, this);
			this.q.setId(this.q.hashCode());
			contentId = this.q.getId();
			this.l.addView(this.q, listParams);
		}

		LinearLayout divider = new LinearLayout(this.d);
		divider.setId(divider.hashCode());
		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(-1, 1);
		dividerParams.bottomMargin = com.unionpay.mpay.global.a.d;
		dividerParams.addRule(12, -1);
		// The divider is placed relative to contentId, the id of whichever content branch ran.
		dividerParams.addRule(3, contentId);
		this.l.addView(divider, dividerParams);
		this.r = new Button(this.d);
		this.r.setText(com.unionpay.mpay.languages.c.au.e);
		this.r.setTextSize(22.0F);
		this.r.setTextColor(-1);
		this.r.setGravity(Gravity.CENTER);
		this.r.setShadowLayer(1.0F, 0.0F, -2.0F, 0x66000000);
		Drawable background = this.c_3.a(2009);
		this.r.setBackgroundDrawable(background);
		this.r.setOnClickListener(this.u);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(-1, com.unionpay.mpay.global.a.m);
		buttonParams.bottomMargin = com.unionpay.mpay.global.a.d;
		buttonParams.addRule(3, divider.getId());
		this.l.addView(this.r, buttonParams);
		// With the agreement form the button starts disabled; a(String) turns it on once n.i()
		// holds.
		if (this.n != null) {
			this.r.setEnabled(false);
		}
	}

	@Override
	public final void a(String s) {
		if (this.n != null) {
			this.r.setEnabled(this.n.i());
		}
	}

	@Override
	public final void a(String s, int position) {
		this.p = 1;
		this.i = false;
		this.s = position;
		this.b.a(com.unionpay.mpay.languages.c.au.Q);
		this.e_3.d(s);
	}

	@Override
	public final void a(JSONObject object) {
		int next = 0;
		int code = 2;
		this.g();
		this.g();
		// Reply to the confirm click: the rule fields are copied from the JSON into a_3.
		if (this.p == 2) {
			this.a_3.i = com.unionpay.mpay.utils.f.c(object, "rules");
			this.a_3.j = com.unionpay.mpay.utils.f.c(object, "entrust_rules");
			this.a_3.k = com.unionpay.mpay.utils.f.a(object, "verify_flag");
			this.a_3.l = com.unionpay.mpay.utils.f.a(object, "entrust_flag");
			String failContinue = com.unionpay.mpay.utils.f.a(object, "fail_continue");
			// Only "0", in any letter case, sets m; other values leave m as it was, so it is never
			// reset here.
			if (failContinue != null && failContinue.equalsIgnoreCase("0")) {
				this.a_3.m = true;
			}

			// Non-empty rules lead to e(6), and otherwise non-empty entrust_rules lead to e(5);
			// code then becomes 0, so c is skipped. If both are empty or null, code stays 2: for
			// example, rules "" with entrust_rules null leads to c(2).
			if (this.a_3.i != null && this.a_3.i.length() > 0
					|| this.a_3.j != null && this.a_3.j.length() > 0) {
				if (this.a_3.i != null && this.a_3.i.length() > 0) {
					this.e(6);
				} else if (this.a_3.j != null && this.a_3.j.length() > 0) {
					this.e(5);
				} else {
					next = 2;
				}
				code = next;
			}
		} else {
			if (this.p == 1) {
				// A reply with no recorded row removes nothing but still checks whether the list
				// is empty.
				if (this.s != -1) {
					this.a_3.f.remove(this.s);
				}

				// When the last row is gone, a_3.b is cleared and the content is rebuilt from
				// scratch; otherwise q refreshes and the row mark is reset.
				if (this.a_3.f.size() <= 0) {
					this.a_3.b = false;
					this.l.removeAllViews();
					this.a();
					this.q = null;
				} else if (this.q != null) {
					this.q.a();
					this.s = -1;
				}
			}
			// Every reply that is not for p 2 ends with code 0, so c is not called.
			code = next;
		}

		if (code != 0) {
			this.c(code);
		}
	}

	@Override
	protected final void b() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
		// The hint text uses the same f() test as a(), so it matches the chosen layout.
		String hintText = this.f() ? com.unionpay.mpay.languages.c.au.d : com.unionpay.mpay.languages.c.au.c;
		com.unionpay.mpay.widgets.h hint = new com.unionpay.mpay.widgets.h(this.d, hintText);
		params.addRule(13, -1);
		this.j_2.addView(hint, params);
	}

	@Override
	public final void c() {
		// a_3.p lets one call through to super.c() and is then cleared; without it, the call hands
		// ad and ae plus four text entries to b instead.
		if (this.a_3.p) {
			super.c();
			this.a_3.p = false;
		} else {
			ad confirm = new ad(this);
			ae cancel = new ae(this);
			this.b.a(confirm, cancel);
			this.b.a(com.unionpay.mpay.languages.c.au.U, com.unionpay.mpay.languages.c.au.af,
					com.unionpay.mpay.languages.c.au.S, com.unionpay.mpay.languages.c.au.T);
		}
	}

	@Override
	public final void f(int mode) {
		// Mode 0 sets the a_3.p flag for c(), sets a_3.A to 1 and calls e(2); other modes only
		// store o, which stops ac from acting.
		this.o = mode;
		if (this.o == 0) {
			this.a_3.p = true;
			this.a_3.A = 1;
			this.e(2);
		}
	}

	@Override
	protected final void onDetachedFromWindow() {
		// Focus on n is cleared before the view detaches.
		if (this.n != null) {
			this.n.clearFocus();
		}

		super.onDetachedFromWindow();
	}
}
