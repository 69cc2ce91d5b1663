package com.belnoro.obd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belnoro.R;

import java.text.DecimalFormat;

/**
 * Digits in LCD style: the font named by the typeface attribute (a path in assets), monospace
 * without one, and zero-padded formats so the readout keeps its width.
 */
public class TextViewFontLcdEx extends TextView {
	private static final DecimalFormat FORMAT_000 = new DecimalFormat("000");
	private static final DecimalFormat FORMAT_00DOT0 = new DecimalFormat("00.0");

	public TextViewFontLcdEx(Context context) {
		this(context, null);
	}

	public TextViewFontLcdEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Typeface);
		String font = a.getString(R.styleable.Typeface_typeface);
		a.recycle();
		setTypeface(font == null ? Typeface.MONOSPACE : Typeface.createFromAsset(context.getAssets(), font));
	}

	/** 7 shows as "007". */
	public void setTextFormat000(int value) {
		setText(FORMAT_000.format(value));
	}

	/** 5.25 shows as "05.2" (half-even rounding). */
	public void setTextFormat00dot0(float value) {
		setText(FORMAT_00DOT0.format(value));
	}
}
