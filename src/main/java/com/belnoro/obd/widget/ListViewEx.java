/*
 * A ListView subclass whose three constructors only forward to ListView, adding no behaviour of
 * its own.
 */
package com.belnoro.obd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewEx extends ListView {

	//
	// 重载构造函数
	//
	public ListViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewEx(Context context) {
		super(context);
	}

}
