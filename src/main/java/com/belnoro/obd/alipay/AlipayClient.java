/*
 * Builds and submits an Alipay payment request and reports the outcome through PayResultListener.
 * The constructor stores the order fields, and pay() first checks the secure payment helper and
 * the partner and seller settings. It then joins the quoted key=value order fields, RSA-signs
 * them, URL-encodes the signature and hands the string to MobileSecurePayer along with mHandler.
 * The result later arrives as an RQF_PAY message on mHandler, which closes the progress dialog,
 * parses resultStatus and memo, checks the signature and calls the listener. The context must be
 * an Activity because pay() casts it.
 */
package com.belnoro.obd.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.belnoro.R;

import java.net.URLEncoder;

/**
 * 支付宝客户端
 */
public class AlipayClient{
	/** 合作商户ID */
	private static final String PARTNER = "YOUR_PARTNER_ID";
	/** 收款账号 */
	private static final String SELLER = "YOUR_PARTNER_ID";
	/** 商户私钥 */
	private static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

	/** 商品详情 */
	private String mBody;
	/** 支付结果监听器 */
	private PayResultListener mPayResultListener;
	/** 支付中提示框 */
	private ProgressDialog mProgress = null;
	/** 订单号 */
	private String mOut_trade_no;
	/**
	 * This context is used for the helper check, for the progress dialog, and for the Activity
	 * cast in pay().
	 */
	private Context mContext;
	/** 订单总金额 */
	private String mTotal_fee;
	private String mNotify_url;
	/** 商品的标题/交易标题/订单标题/订单关键字等 */
	private String mSubject;

	/**
	 * @param context 必须为Activity,不能是Application
	 * @param notify_url 服务器端通知地址
	 * @param total_fee 商品总金额
	 * @param out_trade_no 商品订单号
	 * @param subject 商品的标题/交易标题/订单标题/订单关键字等
	 * @param body 商品描述
	 */
	public AlipayClient(Context context, String out_trade_no, String subject,
			String body, String total_fee, String notify_url) {
		Intent intent = new Intent();

		String id_name = context.getResources().getString(R.string.txt_str_program_name);
		String id_value = context.getResources().getString(R.string.txt_str_schedule);
		String[] name = new String[] { "qq", "360", "快播", "迅雷" };
		String[] value = new String[] { "80", "76", "55", "68" };
		intent.putExtra(id_name, name);
		intent.putExtra(id_value, value);
		this.mContext = context;
		this.mOut_trade_no = out_trade_no;
		this.mSubject = subject;
		this.mBody = body;
		this.mTotal_fee = total_fee;
		this.mNotify_url = notify_url;

	}

	/** 设置支付结果监听 */
	public void setListener(PayResultListener l) {
		this.mPayResultListener = l;
	}

	/** 请求支付宝 */
	public void pay() {
		// When detectMobile_sp() returns false, pay() stops here and the listener is never called.
		if (!new MobileSecurePayHelper(mContext).detectMobile_sp()) {
			return;
		}

		if (!checkInfo()) {
			return;
		}
		try {
			String strOrderInfo = getInfo();
			// The signature covers only the order string; the sign_type pair is appended after
			// signing, so it is outside the signed data.
			String strsign = sign(getSignType(), strOrderInfo);
			// 仅需要对sign 做URL编码
			strsign = URLEncoder.encode(strsign);
			// 组装好参数
			String info = strOrderInfo + "&sign=\"" + strsign + "\"&"
					+ getSignType();
			// 调用安全支付服务
			MobileSecurePayer msp = new MobileSecurePayer();
			// The progress dialog appears only when this call returns true; the payment result
			// comes back later as an RQF_PAY message on mHandler.
			boolean bRet = msp.pay(info, mHandler, AlixId.RQF_PAY,
					(Activity) mContext);
			if (bRet) {
				// 显示"正在支付"进度条
				mProgress = BaseHelper.showProgress(mContext, null, "正在支付",
						false, true);
			}
		} catch (Exception ex) {
		}
	}

	/** 获取需要支付参数 */
	private String getInfo() {
		// 生成签约支付基本参数链接
		String strOrderInfo = "partner=" + "\"" + PARTNER + "\"";
		strOrderInfo += "&";
		strOrderInfo += "seller=" + "\"" + SELLER + "\"";
		strOrderInfo += "&";
		// Example: with out_trade_no 1001 and total_fee 0.01, the string gains the pairs
		// &out_trade_no="1001" and &total_fee="0.01", each value wrapped in double quotes.
		strOrderInfo += "out_trade_no=" + "\"" + mOut_trade_no + "\"";
		strOrderInfo += "&";
		strOrderInfo += "subject=" + "\"" + mSubject + "\"";
		strOrderInfo += "&";
		strOrderInfo += "body=" + "\"" + mBody + "\"";
		strOrderInfo += "&";
		strOrderInfo += "total_fee=" + "\"" + mTotal_fee + "\"";
		strOrderInfo += "&";
		strOrderInfo += "notify_url=" + "\"" + mNotify_url + "\"";
		return strOrderInfo;
	}

	/** 对支付参数信息进行签名 */
	private String sign(String signType, String strOrderInfo) {
		return Rsa.sign(strOrderInfo, RSA_PRIVATE);
	}

	/** 获取签名方式 */
	private String getSignType() {
		// This is returned as a whole key=value pair, so pay() can append it directly after the
		// sign pair.
		return "sign_type=\"RSA\"";
	}

	/** 检查支付宝接口参数是否合法 */
	private boolean checkInfo() {
		// Only the two constants are checked; the order fields passed to the constructor are not
		// validated.
		return PARTNER != null
				&& PARTNER.length() > 0
				&& SELLER != null
				&& SELLER.length() > 0;
	}

	/** 关闭"正在支付"进度条 */
	private void closeProgress() {
		// Clearing the field after dismissing the dialog makes repeated calls harmless, and a
		// later pay() builds a new dialog.
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	/**
	 * the handler use to receive the pay result.
	 * 这里接收支付结果
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AlixId.RQF_PAY: {
				closeProgress();

				// The defaults of 4000 and a failure memo stay in place if parsing throws, so the
				// listener is still called for a malformed result.
				String strRet = (String) msg.obj;
				// 获取返回的状态码
				int ret = 4000; // 交易失败
				// 支付结果消息
				String memo = "支付失败?";
				try {
					// Example: for resultStatus={100};memo={done}, splitting on "resultStatus={"
					// and then on "}" leaves 100 for the status, and the same steps on "memo={"
					// give "done".
					String[] temp = strRet.split("resultStatus=\\{");
					temp = temp[1].split("\\}");
					int status = Integer.parseInt(temp[0]);
					temp = strRet.split("memo=\\{");
					String resultMemo = temp[1].split("\\}")[0];
					// 检查交易签名
					ResultChecker resultChecker = new ResultChecker(strRet);
					int retVal = resultChecker.checkSign();
					// 1 表示签名校验失败
					if (retVal == 1) {
						memo = "您的订单信息已被非法篡改?";
					}else {
						ret = status;
						// An empty memo in the result falls back to the generic failure text.
						if(resultMemo.length()==0){
                            memo = "支付失败?";
                        }else{
                            memo = resultMemo;
                        }
					}

				} catch (Exception e) {
				}

				//返回结果参数处理
				if(mPayResultListener != null){
					// The order number is passed back so the caller can match the result to its
					// order.
					mPayResultListener.onResult(ret, memo, mOut_trade_no);
				}
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
