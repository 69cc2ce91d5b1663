/*
 * Shows two purchasable goods as selectable tabs, fetches their prices on a background thread and
 * leads on to the fill-order page. The constructor binds the views, starts the fetch and selects
 * GOODS_2. The fetch thread posts message 0 on success or 1 on failure to priceNowHandler. The
 * handler fills the price texts on the UI thread and moves priceState from PRICE_GETING to
 * PRICE_OK or PRICE_ERROR. goToFillOrder reads that state, so buying proceeds only once prices are
 * shown.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.alipay.DataService;
import com.belnoro.obd.alipay.GoodsInfoBean;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.AlarmData;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.obd.UserCenter;

import java.util.ArrayList;

public class OrderPage extends BasePage implements View.OnClickListener {
	private static enum GOODS_TYPE {
		GOODS_1, GOODS_2
	};
	/**
	 * PRICE_GETING holds while the fetch runs, PRICE_OK once prices for the selection are shown,
	 * and PRICE_ERROR after a failed fetch. goToFillOrder branches on this value.
	 */
	private static enum PAY_STATE {PRICE_GETING, PRICE_ERROR, PRICE_OK };
	private View mTitleView;
	private TextView tv_buy,tv_advancedline,tv_normline,tv_norm,tv_advanced,tv_versions,tv_buyintroduce;
	private ImageView iv_photo,iv_photo8;
	private LinearLayout line_gao;
	private int mFromViewFlag = Configs.VIEW_POSITION_MAIN;
	private TextView mTvPriceNow;
	private TextView mTvPricePre;
	private RelativeLayout mPriceLayout;
	/**
	 * Cleared in onDestroy so a fetch that finishes afterwards posts nothing. It is checked
	 * after the fetch returns and again when a message is handled.
	 */
	private volatile boolean mbThreadValid = true;
	private GOODS_TYPE showGoods = GOODS_TYPE.GOODS_1;
	private PAY_STATE priceState = PAY_STATE.PRICE_GETING;

	/**
	 * Filled by the fetch thread and read on the UI thread. Index 0 belongs to GOODS_1 and index 1
	 * to GOODS_2, so a successful fetch needs at least two entries.
	 */
	private GoodsInfoBean[] mGoodInfos = null;

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_ORDER;
	}

	@Override
	public void onAttachedToWindow(int iFromViewFlag, int iDataFlag) {
		mFromViewFlag = iFromViewFlag;
	}

	private void goBack() {
		// The target depends on the locally stored car. Error code 8 goes straight to login. No
		// car, or an invalid first car, clears the current token and then goes to login. Otherwise
		// the main page opens.
		LocalUserCarResult ret = Manager.getInstance().queryLocalUserCar();
		if (ret.errCode == 8) {
			mAif.showJumpPrevious(getMyViewPosition(),
					Configs.VIEW_POSITION_USER_LOGIN, null, MAnimation.push_left_in,
					MAnimation.push_left_out);
		} else {
			if (ret.userCars == null
					|| ret.userCars.length == 0
					|| !ret.userCars[0].isValid()) {
				UserCenter.getInstance().clearCurrentUserToken();
				mAif.showJumpPrevious(getMyViewPosition(),
						Configs.VIEW_POSITION_USER_LOGIN, null, MAnimation.push_left_in,
						MAnimation.push_left_out);
			} else {
				mAif.showJumpPrevious(getMyViewPosition(),
						Configs.VIEW_POSITION_MAIN, null, MAnimation.push_left_in,
						MAnimation.push_left_out);
			}
		}

	}

	public OrderPage(Context context, View view, ActivityInterface ai) {
		super(context, view, ai);
		mTitleView = mAif.getTitleView(getMyViewPosition());
		mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);


		tv_buy = (TextView) view.findViewById(R.id.tv_buy);
		tv_buy.setOnClickListener(this);

		mPriceLayout = (RelativeLayout) view.findViewById(R.id.lr_pre_price);
		mPriceLayout.setVisibility(View.GONE);
		tv_advancedline = (TextView) view.findViewById(R.id.tv_advancedline);
		tv_normline = (TextView) view.findViewById(R.id.tv_normline);
		tv_norm = (TextView) view.findViewById(R.id.tv_norm);
		tv_advanced = (TextView) view.findViewById(R.id.tv_advanced);
		tv_versions = (TextView) view.findViewById(R.id.tv_versions);
		tv_buyintroduce = (TextView) view.findViewById(R.id.tv_buyintroduce);
		line_gao = (LinearLayout) view.findViewById(R.id.line_gao);
		iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
		iv_photo8 = (ImageView) view.findViewById(R.id.iv_photo8);
		tv_norm.setOnClickListener(this);
		tv_advanced.setOnClickListener(this);
		mTvPriceNow = (TextView)view.findViewById(R.id.price_now);
		mTvPriceNow.setOnClickListener(this);
		tv_advanced.setOnClickListener(this);
		mTvPricePre = (TextView) view.findViewById(R.id.tv_pre_price);
		mTvPricePre.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// The fetch starts before the default selection. switchGoods then posts message 0, which
		// shows prices only if mGoodInfos is already set; otherwise the fetch's own message fills
		// them later.
		initData();
		//默认选中旗舰版商品
		switchGoods(GOODS_TYPE.GOODS_2);
	}

	private void initData() {
		priceState = PAY_STATE.PRICE_GETING;
		// The fetch runs off the UI thread, and its result goes back through priceNowHandler, so
		// views are touched only on the handler's thread.
		Thread priceThread = new Thread(new Runnable() {
			public void run() {
				mGoodInfos = DataService.getParchaseInfo();
				if(mbThreadValid) {
					if (mGoodInfos!=null) {
						priceNowHandler.sendEmptyMessage(0);
					}
					else {
						priceNowHandler.sendEmptyMessage(1);
					}
				}
			}
		});
		priceThread.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_back:
				goBack();
				break;
			case R.id.tv_buy:
			// The buy text and the current-price text both lead to the same purchase step.
			case R.id.price_now:
				goToFillOrder();
				break;
			case R.id.tv_norm:
				switchGoods(GOODS_TYPE.GOODS_1);
				break;
			case R.id.tv_advanced:
				switchGoods(GOODS_TYPE.GOODS_2);
				break;
			default:
				break;
		}
	}

	private void switchGoods(GOODS_TYPE gt) {
		switch (gt) {
			case GOODS_1:
				showGoods = GOODS_TYPE.GOODS_1;
				iv_photo.setBackgroundResource(R.drawable.shop_001a);
				iv_photo8.setBackgroundResource(R.drawable.shop_008);
				tv_norm.setTextColor(mContext.getResources().getColor(R.color.keynote_color));
				tv_normline.setBackgroundColor(mContext.getResources().getColor(R.color.keynote_color));//标准版下面的线变色
				tv_advancedline.setBackgroundColor(mContext.getResources().getColor(R.color.keynote_color3));
				tv_advanced.setTextColor(mContext.getResources().getColor(R.color.keynote_color2));
				tv_versions.setText(mContext.getResources().getString(R.string._norm2));
				tv_buyintroduce.setText(mContext.getResources().getString(R.string._android_buyintroduce));
				tv_buy.setText(mContext.getResources().getString(R.string._buynorm));
				// The extra section in line_gao is shown only for GOODS_2.
				line_gao.setVisibility(View.GONE);
				// Posting 0 refreshes the price texts for the newly selected item. If prices are
				// not loaded yet, the handler leaves them unchanged.
				priceNowHandler.sendEmptyMessage(0);
				break;
			case GOODS_2:
				showGoods = GOODS_TYPE.GOODS_2;
				iv_photo.setBackgroundResource(R.drawable.shop_001h);
				iv_photo8.setBackgroundResource(R.drawable.shop_008b);
				tv_advanced.setTextColor(mContext.getResources().getColor(R.color.keynote_color));
				tv_norm.setTextColor(mContext.getResources().getColor(R.color.keynote_color2));
				tv_versions.setText(R.string.luxury);
				tv_buyintroduce.setText(mContext.getResources().getString(R.string._android_buyintroduce2));
				tv_advancedline.setBackgroundColor(mContext.getResources().getColor(R.color.keynote_color));
				tv_normline.setBackgroundColor(mContext.getResources().getColor(R.color.keynote_color3));
				tv_buy.setText(mContext.getResources().getString(R.string._buyadvanced));
				line_gao.setVisibility(View.VISIBLE);
				priceNowHandler.sendEmptyMessage(0);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent keyEvent)
	{
		if (iKeyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		goBack();
		return true;
	}

	@Override
	public void onDestroy() {
		mbThreadValid = false;
		super.onDestroy();
	}

	private void goToFillOrder() {
		// PRICE_ERROR restarts the fetch, which resets the state to PRICE_GETING, and asks the
		// user to wait. PRICE_GETING only shows a wait alert. PRICE_OK passes the selected item
		// onward.
		switch (priceState) {
			case PRICE_ERROR:
				initData();
				mAif.showAlert(R.string.label_order_paying_waiting);
				break;
			case PRICE_GETING:
				mAif.showAlert(R.string.label_order_paying);
				break;
			case PRICE_OK:
				FilterObj filterObj = new FilterObj();
				ArrayList<Object> list = new ArrayList<Object>();
				// The chosen GoodsInfoBean goes alone in a one-element list inside the FilterObj
				// handed to the fill-order page.
				if(showGoods == GOODS_TYPE.GOODS_1)
					list.add(mGoodInfos[0]);
				else
					list.add(mGoodInfos[1]);
				filterObj.setObjs(list);
				mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_FILL_ORDER, Configs.VIEW_FLAG_NONE, filterObj, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
				break;
			default:
				break;
		}
	}
	/**
	 * A field initializer runs before the constructor body, so this handler exists when the
	 * constructor's switchGoods posts to it. The no-argument Handler uses the looper of the thread
	 * that builds the page.
	 */
	private Handler priceNowHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!mbThreadValid) {
				return;
			}
			switch (msg.what) {
				case 0:
					// Maps the selection to its array slot: GOODS_1 to 0 and GOODS_2 to 1.
					int goodsIndex = (showGoods == GOODS_TYPE.GOODS_1 ? 0 : 1);
					if (goodsIndex != -1) {
						// A null array means the fetch has not finished. The message is then
						// dropped and priceState stays as it was.
						if (mGoodInfos != null) {
							String strPriceNow = String.format(mContext.getResources().getString(R.string.label_order_price_now),mGoodInfos[goodsIndex].getGoodsPrice());
							String strPricePre = String.format(mContext.getResources().getString(R.string.label_order_price_pre),mGoodInfos[goodsIndex].getGoodsPricePre());
							mTvPriceNow.setText(strPriceNow);
							mTvPricePre.setText(strPricePre);
							mPriceLayout.setVisibility(View.VISIBLE);
							priceState = PAY_STATE.PRICE_OK;
						}
					}
					else {
						mAif.showAlert(R.string.label_order_paying_err);
						mPriceLayout.setVisibility(View.GONE);
						priceState = PAY_STATE.PRICE_ERROR;
					}
					break;
				// Message 1 comes only from a failed fetch. The price row is hidden, and a later
				// buy tap will retry the fetch.
				case 1:
					mAif.showAlert(R.string.label_order_paying_err);
					mPriceLayout.setVisibility(View.GONE);
					priceState = PAY_STATE.PRICE_ERROR;
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void tripEnd(SingleTripInfo singleTripInfo) {
		// Trip-end events are ignored on a demo device and handled by BasePage otherwise.
		if(Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice){
		}else{
			super.tripEnd(singleTripInfo);
		}
	}

	@Override
	public void alarmCallback(AlarmData alarmData) {
		// Alarms follow the same rule: ignored for a demo device, passed to BasePage otherwise.
		if(Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice){
		}else{
			super.alarmCallback(alarmData);
		}
	}

}
