/*
 * Builds one shared social-share controller, registers WeChat and WeChat Moments handlers when it
 * is built, and opens the share panel with content filled in for WeChat, Moments, Sina Weibo and
 * SMS. getInstance keeps a single instance and swaps in a new context on each later call.
 * shareUMeng then fills the content for each platform on mController and opens the panel over the
 * given Activity. In custom mode it removes the stock WeChat platform and adds a tile whose click
 * goes to a CustomShareListener. In default mode it registers a fresh WeChat handler again before
 * setting that platform's content.
 */
package com.umeng.social;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UMengSocialComponent {

	/**
	 * Single instance handed out by getInstance; it is null until the first call.
	 */
	private static UMengSocialComponent mUMengSocialComponent;
	/**
	 * Context used when WeChat handlers are built; later getInstance calls replace it, so
	 * resetWXPlatform builds from the most recent one.
	 */
	private Context mContext;

	public static final String WEIXIN_MAPBAR_APP_ID = "YOUR_WEIXIN_APP_ID";
	public static final String WEIXIN_MAPBAR_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
	private UMWXHandler wxHandler;
	private UMWXHandler wxCircleHandler;

	/**
	 * Controller looked up by the descriptor "com.umeng.share", the same string customWXShare
	 * sends with its analytics; content, platform lists, listeners and the panel of this class all
	 * go through it.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	public UMengSocialComponent(Context adaptedContext) {

		mContext = adaptedContext;

		configPlatforms();
	}

	/**
	 * The first call builds the instance and registers platforms with that context; later calls
	 * only swap mContext, so the handlers made in addWXPlatform keep the first context.
	 */
	public static UMengSocialComponent getInstance(Context adaptedContext) {
		if (mUMengSocialComponent == null) {
			mUMengSocialComponent = new UMengSocialComponent(adaptedContext);
		} else {
			mUMengSocialComponent.mContext = adaptedContext;
		}
		return mUMengSocialComponent;
	}

	private void configPlatforms() {
		addWXPlatform();
	}

	/**
	 * Both handlers use the same app id and secret; the second is marked with setToCircle(true),
	 * so it serves Moments rather than a chat.
	 */
	private void addWXPlatform() {
		// 添加微信平台

		wxHandler = new UMWXHandler(mContext, WEIXIN_MAPBAR_APP_ID,
				WEIXIN_MAPBAR_APP_SECRET);
		wxHandler.addToSocialSDK();
		// 添加微信朋友圈
		wxCircleHandler = new UMWXHandler(mContext, WEIXIN_MAPBAR_APP_ID,
				WEIXIN_MAPBAR_APP_SECRET);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * Rebuilds only the chat handler, not the Moments one, from the current mContext; shareUMeng
	 * calls it on the default path because the custom path removes SHARE_MEDIA.WEIXIN from the
	 * config.
	 */
	private void resetWXPlatform() {
		// 添加微信平台

		wxHandler = new UMWXHandler(mContext, WEIXIN_MAPBAR_APP_ID,
				WEIXIN_MAPBAR_APP_SECRET);
		wxHandler.addToSocialSDK();
	}

	private void addSMS() {
		// 添加短信
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
	}


	/**
	 * 分享各个平台，使用系统的微信样式
	 * 
	 * @param title
	 * @param shareContent
	 * @param targetUrl
	 * @param imgurl
	 * @param parseActivity
	 */
	public void shareUMeng(String title, String shareContent,
			String targetUrl, String imgurl, Activity parseActivity) {
		
		// Delegates with isCustom false, no listener and resId -1; resId is read only in custom
		// mode.
		shareUMeng(title, shareContent, targetUrl, imgurl, parseActivity, false, null, -1);
		
	}
	
	/**
	 * 分享各个平台
	 * 
	 * @param title
	 * @param shareContent
	 * @param targetUrl
	 * @param imgurl
	 * @param parseActivity
	 * @param isCustom
	 *            是否使用自定义的微信样式 true表示是自定义,false表示使用系统的微信样式
	 * @param listener
	 *            自定义分享回调
	 * @param resId
	 *            自定义样式的图标资源
	 */
	public void shareUMeng(String title, String shareContent,
			String targetUrl, String imgurl, Activity parseActivity, boolean isCustom, CustomShareListener listener, final int resId) {
		// One image built from imgurl is shared by the WeChat, Moments, Sina and SMS contents.
		UMImage urlImage = new UMImage(parseActivity, imgurl);

		// 使用自定义的微信样式或系统的微信样式
		if(isCustom){
			// 取消系统的微信分享
			mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN);
			// Custom mode sets no WeiXinShareContent, so title and targetUrl reach WeChat only
			// through whatever the listener does.
			customWXShare(parseActivity, listener, urlImage, resId, shareContent);
		}else{
			resetWXPlatform();
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(shareContent);
			// 设置title
			weixinContent.setTitle(title);
			// 设置分享内容跳转URL
			weixinContent.setTargetUrl(targetUrl);
			// 设置分享图片
			weixinContent.setShareMedia(urlImage);
			mController.setShareMedia(weixinContent);
		}
		
		
		// 朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareContent);
		// 设置朋友圈title
		circleMedia.setTitle(title);
		circleMedia.setShareMedia(urlImage);

		circleMedia.setTargetUrl(targetUrl);
		mController.setShareMedia(circleMedia);

		// 新浪微博
		SinaShareContent sinaContent = new SinaShareContent();
		// Sina and SMS get one text with the title, body and link on separate lines: "T", "C" and
		// "u" give "T\nC\nu", and a null part shows up as the text "null".
		String temp = title + "\n" + shareContent + "\n" + targetUrl;
		sinaContent.setShareContent(temp);
		sinaContent.setTitle(title);
		sinaContent.setTargetUrl(targetUrl);
		if (!TextUtils.isEmpty(imgurl)
				&& !imgurl.startsWith("http")) {
			sinaContent.setShareImage(urlImage);
		}
		mController.setShareMedia(sinaContent);

		// 短信
		SmsShareContent smsShareContent = new SmsShareContent();
		smsShareContent.setShareContent(temp);
		if (!TextUtils.isEmpty(imgurl)
				&& !imgurl.startsWith("http")) {
			smsShareContent.setShareImage(urlImage);
		}
		mController.setShareMedia(smsShareContent);

		// Custom mode lists only Moments here; its WeChat tile comes from addCustomPlatform in
		// customWXShare.
		if(isCustom){
			mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN_CIRCLE);
		}else{
			mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
		}

		mController.openShare(parseActivity, false);

	}
	
	/**
	 * 自定义微信分享
	 */
	private void customWXShare(final Activity activity, final CustomShareListener listener, final UMImage urlImage, final int resId, final String shareContent) {
		// The tile uses the key "weixin", the label "微信" and the caller's resId as its icon.
		CustomPlatform weixinCustom = new CustomPlatform("weixin", "微信", resId);
		weixinCustom.mClickListener = new SocializeListeners.OnSnsPlatformClickListener(){

			@Override
			public void onClick(Context context,
					SocializeEntity entity, SocializeListeners.SnsPostListener postListener) {
				// With a null listener, a click only records analytics and shares nothing.
				if(listener != null) {
					listener.shareWeChat();
				}
				// Analytics carry the same descriptor as mController and are tagged with the
				// WEIXIN name.
				SocializeUtils.sendAnalytic(activity.getBaseContext(),
						"com.umeng.share", shareContent, urlImage,	SHARE_MEDIA.WEIXIN.toString());
			}			
		};
		mController.getConfig().addCustomPlatform(weixinCustom);
	}
	/**
	 * 自定义微信分享回调
	 */
	public interface CustomShareListener {
		/**
		 * Called on each click of the custom WeChat tile; the implementer does the actual WeChat
		 * share.
		 */
		public void shareWeChat();
	}

	/**
	 * Registers on this instance's controller, and getInstance hands out that same instance, so
	 * the listener is attached to shares made through it afterwards.
	 */
	public void setListener(SocializeListeners.SnsPostListener adaptedSnsPostListener) {
		this.mController.registerListener(adaptedSnsPostListener);

	}

}
