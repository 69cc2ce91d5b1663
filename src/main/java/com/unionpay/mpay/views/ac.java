/*
 * Click listener for the confirm button in aa. While aa.j() is false and aa.o is 0, it marks the
 * pending request as 2, sets aa.a_3.q to "0" or "1" and sends a request through aa.e_3, so the
 * reply reaches the p 2 branch of aa.a(JSONObject).
 */
package com.unionpay.mpay.views;

import android.view.View;

import org.json.JSONArray;

final class ac implements View.OnClickListener {
	final aa a;

	ac(aa owner) {
		this.a = owner;
	}

	@Override
	public final void onClick(View view) {
		if (!this.a.j()) {
			if (this.a.o == 0) {
				this.a.p = 2;
				// Agreement path: n.f() decides between sending the input value through e_3.e and
				// showing the text ak formatted with n.k().
				if (this.a.f() && this.a.n != null) {
					if (this.a.n.f()) {
						this.a.a_3.q = "0";
						this.a.b.a(com.unionpay.mpay.languages.c.au.Q);
						this.a.a_3.r = this.a.n.a();
						this.a.i = false;
						this.a.e_3.e(this.a.a_3.q, this.a.n.a());
					} else {
						this.a.b(String.format(com.unionpay.mpay.languages.c.au.ak,
								new Object[] { this.a.n.k() }));
					}
				} else {
					// List path, also taken when f() holds but n is null: it sends "1" with a
					// value from the selected card.
					this.a.a_3.q = "1";
					this.a.b.a(com.unionpay.mpay.languages.c.au.Q);
					this.a.i = false;
					String verifyType = this.a.a_3.q;
					// first entry of the selected card, or empty when there are no cards
					String selectedValue;
					if (this.a.a_3.f != null) {
						selectedValue = com.unionpay.mpay.utils.f.a(
								(JSONArray) this.a.a_3.f.get(this.a.a_3.s), 0);
					} else {
						selectedValue = "";
					}

					this.a.e_3.d(verifyType, selectedValue);
				}
			} else if (this.a.o != 1) {
				int currentMode = this.a.o;
			}
		}

	}
}
