/*
 * Plate editor split into a one-character prefix field and a field for the remaining characters. A
 * grid lists the plate initials from Manager.getCarPlateInitials for picking the prefix.
 * setFilterObj receives the car from the caller and prefills both fields by splitting licensePlate
 * after its first character. Saving requires both fields to be non-empty and returns the joined
 * string to the previous page in a FLAG_CAR_NUMBER filter. It does not write to the car itself.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.Configs;
import com.belnoro.obd.constant.OBDConstant;
import com.belnoro.obd.BasePage;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCar;

import java.util.ArrayList;

public class CarsNumberEditPage extends BasePage implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private EditText txt_edit_number_head, txt_edit_number;
	/**
	 * Defaults to the car edit page until onAttachedToWindow records the page that actually opened
	 * this one.
	 */
	private int previousPageIndex = Configs.VIEW_POSITION_USER_CARS_EDIT;
	private UserCar newCar;
	private GridView province_list;
	/**
	 * Filled by the adapter constructor, which runs inside this page's constructor. onItemClick
	 * indexes it by grid position, so it must keep the same order as mProvinces.
	 */
	private String[] datas;

	public CarsNumberEditPage(Context context, View rootView,
			ActivityInterface aif) {
		super(context, rootView, aif);

		txt_edit_number = (EditText) rootView
				.findViewById(R.id.txt_edit_number);
		txt_edit_number_head = (EditText) rootView
				.findViewById(R.id.txt_edit_number_head);
		rootView.findViewById(R.id.txt_save_number).setOnClickListener(this);
		province_list = (GridView) rootView.findViewById(R.id.province_list);
		province_list.setAdapter(new GridViewProvincesAdapter());
		province_list.setOnItemClickListener(this);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back)
				.setOnClickListener(this);
	}

	@Override
	public void onAttachedToWindow(int fromViewFlag, int transactionType) {
		super.onAttachedToWindow(fromViewFlag, transactionType);
		previousPageIndex = fromViewFlag;
	}

	@Override
	public int getMyViewPosition() {

		return Configs.VIEW_POSITION_USER_CARS_NUMBER_EDIT;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in,
					MAnimation.push_right_out);

			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}

	@Override
	public void setFilterObj(int index, FilterObj preFliter) {
		super.setFilterObj(index, preFliter);
		// instanceof is false for a null tag, so a missing or non-car tag leaves both fields and
		// newCar unchanged. For example, plate "B12345" puts "B" in the prefix and "12345" in the
		// body, while a one-character plate gives an empty body.
		if (preFliter != null && preFliter.getTag() instanceof UserCar) {
			newCar = (UserCar) preFliter.getTag();
			if (newCar != null && newCar.licensePlate != null
					&& newCar.licensePlate.length() > 0) {
				txt_edit_number_head.setText(newCar.licensePlate.substring(0, 1));
				txt_edit_number.setText(newCar.licensePlate.substring(1, newCar.licensePlate.length()));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_save_number:
			String number_head = txt_edit_number_head.getText().toString();
			String number_edit = txt_edit_number.getText().toString();
			// Only emptiness is checked. The parts are joined prefix first with nothing between
			// them.
			if (TextUtils.isEmpty(number_head) || TextUtils.isEmpty(number_edit)) {
				String number = mContext.getResources().getString(
						R.string.txt_str_info);
				mAif.showAlert(number);
				return;
			}
			FilterObj obj = new FilterObj();
			obj.setFlag(OBDConstant.FLAG_CAR_NUMBER);
			obj.setTag(number_head + number_edit);
			// CarsInfosEditPage.updateInfo reads this filter under FLAG_CAR_NUMBER and stores the
			// string as the plate.
			mAif.showPrevious(previousPageIndex, obj,
					MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		case R.id.iv_back:
			mAif.showPrevious(previousPageIndex,
					MAnimation.push_right_in, MAnimation.push_right_out);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds a grid cell that fills its slot, with centered 22sp text. The adapter calls it only
	 * when there is no view to recycle.
	 */
	TextView getTextView() {
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
		TextView tv = new TextView(mContext);
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(22);
		tv.setTextColor(0xFF999CA1);
		return tv;
	}

	public class GridViewProvincesAdapter extends BaseAdapter {
		private ArrayList<String> mProvinces;

		public GridViewProvincesAdapter() {
			mProvinces = new ArrayList<String>();
			// Each char becomes a one-character string, used both for display and as the prefix
			// text on selection.
			char[] carInfos = Manager.getInstance().getCarPlateInitials();
			datas = new String[carInfos.length];
			for (int i = 0; i < datas.length; i++) {
				datas[i] = String.valueOf(carInfos[i]);
				mProvinces.add(datas[i]);
			}
		}

		@Override
		public int getCount() {
			return mProvinces.size();
		}

		@Override
		public String getItem(int position) {
			return mProvinces.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			// A recycled cell is reused, and only its text is rebound.
			if (null == convertView) {
				tv = getTextView();
			} else {
				tv = (TextView) convertView;
			}
			tv.setText(mProvinces.get(position));
			return tv;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Picking an initial replaces the prefix and moves focus to the body field so the rest of
		// the plate can be typed.
		txt_edit_number_head.setText(datas[position]);
		txt_edit_number.requestFocus();
	}

}
