package com.belnoro.obd.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.belnoro.R;

/**
 * Prompt to buy the device, sized to the page that shows it. Its buy and close buttons go to the
 * listener.
 */
public class BuyDialog extends android.app.Dialog implements View.OnClickListener {

	public interface BuyDialogListener {
		void onClick(View v);
	}

	private final BuyDialogListener mListener;

	public BuyDialog(Context context, BuyDialogListener listener) {
		super(context, R.style.ui8Dialog);
		mListener = listener;
		inflate();
	}

	private void inflate() {
		setContentView(R.layout.layout_buy);
		findViewById(R.id.btn_buy).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
	}

	public void show(int width, int height) {
		super.show();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = width;
		params.height = height;
		getWindow().setAttributes(params);
	}

	/** Inflates the layout again so the next show uses the resources of the new orientation. */
	public void onConfigurationChanged(int orientation) {
		inflate();
	}

	@Override
	public void onClick(View v) {
		mListener.onClick(v);
	}
}
