/*
 * Shows the outcome of a payment: an order number on success, or a failure heading with a service
 * hint. The constructor hides both result views, and they are filled in only when setFilterObj
 * arrives. setFilterObj maps the incoming flag to success or failure and hands the object to
 * dealPage. Back, from the title button or the back key, jumps to the order page instead of
 * stepping one page back.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;

public class OrderCompletePage extends BasePage implements View.OnClickListener {
	private enum PAGE_FLAG
	{
		ALIPAY_SUCCESS,
		ALIPAY_FAIL
	}
	private View mTitleView;
	private TextView tv_number;
	SpannableString mTextOrderID = new SpannableString(mContext.getString(R.string.ordernum));
	private View mRootView = null;
	private PAGE_FLAG mPageFlag = PAGE_FLAG.ALIPAY_SUCCESS;

	public OrderCompletePage(Context context, View view, ActivityInterface ai)
	{
		super(context, view, ai);
		mRootView = view;
		mTitleView = mAif.getTitleView(getMyViewPosition());
		mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);
		tv_number = (TextView) view.findViewById(R.id.tv_number);
		// Sets the first four characters to 26 pixels. The ordernum string needs at least four
		// characters, or setSpan throws.
		mTextOrderID.setSpan(new AbsoluteSizeSpan(26), 0, 4, 33);
		tv_number.setText(mTextOrderID);
		// Both result views stay hidden until setFilterObj decides which one to show.
		mRootView.findViewById(R.id.tv_number).setVisibility(View.GONE);
		mRootView.findViewById(R.id.tv_pre_price).setVisibility(View.GONE);
	}

	@Override
	public int getMyViewPosition()
	{
		return Configs.VIEW_POSITION_ORDER_COMPLETE;
	}

	/**
	 * Ignores where the page was opened from, because goBack always targets the order page.
	 */
	@Override
	public void onAttachedToWindow(int iFromViewFlag, int iDataFlag)
	{
	}

	private void goBack()
	{
		mAif.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_ORDER, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btn_back:
				goBack();
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent keyEvent)
	{
		// Keys other than back are reported as unhandled and are not passed to BasePage.
		if (iKeyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// The back key leaves the page and is reported as handled.
		goBack();
		return true;
	}

	@Override
	public void setFilterObj(int iFlag, FilterObj filterObj)
	{
		super.setFilterObj(iFlag, filterObj);
		// A null object, or any flag other than 0, is treated as failure. Only flag 0 counts as
		// success.
		if (filterObj != null && filterObj.getFlag() == 0)
		{
			mPageFlag = PAGE_FLAG.ALIPAY_SUCCESS;
		}
		else
		{
			mPageFlag = PAGE_FLAG.ALIPAY_FAIL;
		}
		dealPage(filterObj);
	}

	private void dealPage(FilterObj filterObj)
	{
		if (mPageFlag == PAGE_FLAG.ALIPAY_FAIL)
		{
			// On failure the number is hidden again, the heading becomes the pay-fail text, and
			// the price view is reused for a two-line hint.
			mRootView.findViewById(R.id.tv_number).setVisibility(View.GONE);
			((TextView)mRootView.findViewById(R.id.textview1)).setText(R.string.pay_fail);
			((TextView)mRootView.findViewById(R.id.tv_pre_price)).setText(mContext.getString(R.string.check_pay) + "\n" + mContext.getString(R.string.consulting_service));
			mRootView.findViewById(R.id.tv_pre_price).setVisibility(View.VISIBLE);
		}
		else
		{
			// This branch is reached only with flag 0, which also means filterObj is non-null
			// here.
			mRootView.findViewById(R.id.tv_number).setVisibility(View.VISIBLE);
			// The tag's toString is appended to the order label. For example, tag 12345 shows the
			// order text followed by 12345. A null tag shows the invalid-order text instead.
			if(filterObj.getTag()!=null){
				((TextView)mRootView.findViewById(R.id.tv_number)).setText(mContext.getResources().getString(R.string.order)+filterObj.getTag().toString());
			}else{
				((TextView)mRootView.findViewById(R.id.tv_number)).setText(R.string.invalid_order);
			}
			mRootView.findViewById(R.id.tv_pre_price).setVisibility(View.VISIBLE);
		}
	}
}
