/*
 * On/off switch built from an inflated layout with a background image and a knob image. The state
 * is shown by giving the knob fresh RelativeLayout params, aligned right of the background when
 * checked and left when unchecked, and by setting the background's selected flag to match. A click
 * anywhere on the view flips the state and notifies an optional listener; setChecked applies the
 * same visuals without notifying. initLayout sets checked to true without touching the knob, so
 * the knob's first position is the one the layout declares.
 */
package com.belnoro.obd.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnoro.R;

/**
 * 重写Toggle按钮
 */
public class MToggleButton extends RelativeLayout implements View.OnClickListener {
	private ImageView toggleButton;
	private boolean checked;
	private OnCheckedChangeListener listener;
	private ImageView imgToggle;
	
	/**
	 * Receives the new state after each click; setChecked does not call it.
	 */
	public interface OnCheckedChangeListener{
		public void onCheckedChanged(boolean isChecked);
	}
	
	public MToggleButton(Context context) {
		super(context);
		initLayout(context);
	}
	@SuppressLint("NewApi")
	public MToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}
	
	public MToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}
	
	private void initLayout(Context context){
		LayoutParams param=new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(param);
		LayoutInflater inflater=(LayoutInflater) 
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, then added as the only child of this layout.
		View v=inflater.inflate(R.layout.layout_toggle_button, null);
		toggleButton=(ImageView) v.findViewById(R.id.toggle_button);
		imgToggle=(ImageView) v.findViewById(R.id.img_bg_toggle);
		this.addView(v);
		checked=true;
		this.setOnClickListener(this);
	}
	
	/**
	 * New params are built each time so the opposite ALIGN rule from the last state does not stay
	 * on the knob.
	 */
	public void setChecked(boolean checked){
		this.checked=checked;
		LayoutParams param=new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		if(checked){
			param.addRule(RelativeLayout.ALIGN_RIGHT,R.id.img_bg_toggle);
		}else{
			param.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_bg_toggle);
		}
		toggleButton.setLayoutParams(param);
		imgToggle.setSelected(checked);
	}
	
	public boolean isChecked(){
		return checked;
	}
	
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
		this.listener=listener;
	}

	@Override
	public void onClick(View v) {
		checked=!checked; 
		LayoutParams param=new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		if(checked){
			param.addRule(RelativeLayout.ALIGN_RIGHT,R.id.img_bg_toggle);
			imgToggle.setSelected(true);
		}else{
			param.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_bg_toggle);
			imgToggle.setSelected(false);
		}
		toggleButton.setLayoutParams(param);
		// Without a listener the click still toggles the visuals.
		if(listener!=null){
			listener.onCheckedChanged(checked);
		}
	}
}
