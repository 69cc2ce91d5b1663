/*
 * Builds the ten shared page-switch animations in init: eight slides measured against the parent
 * and two fades, each lasting DURATION. The fields stay null until init runs, so it must be called
 * before any switch uses them.
 */
package com.ellaza.android.obd.framework.model;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The page-switch animations, built once by the activity before the first page exists.
 */
public class MAnimation {
	/**
	 * In milliseconds, as setDuration expects.
	 */
	public static final long DURATION = 300;

	public static Animation push_left_in;
	public static Animation push_left_out;
	public static Animation push_right_in;
	public static Animation push_right_out;
	public static Animation push_down_in;
	public static Animation push_down_out;
	public static Animation push_up_in;
	public static Animation push_up_out;
	public static Animation fade_in_map1;
	public static Animation fade_out_map1;

	public static void init() {
		// Slide values are fractions of the parent's size. For example, push_left_in goes from x 1
		// to 0, so the view starts one parent width to the right and moves left into place.
		push_left_in = slide(1, 0, 0, 0);
		push_left_out = slide(0, -1, 0, 0);
		push_right_in = slide(-1, 0, 0, 0);
		push_right_out = slide(0, 1, 0, 0);
		push_down_in = slide(0, 0, -1, 0);
		push_down_out = slide(0, 0, 0, 1);
		push_up_in = slide(0, 0, 1, 0);
		push_up_out = slide(0, 0, 0, -1);
		fade_in_map1 = fade(0, 1);
		fade_out_map1 = fade(1, 0);
	}

	private static Animation slide(float fromX, float toX, float fromY, float toY) {
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
		a.setDuration(DURATION);
		return a;
	}

	private static Animation fade(float from, float to) {
		Animation a = new AlphaAnimation(from, to);
		a.setDuration(DURATION);
		return a;
	}
}
