// Stand-in for the Umeng social SDK's text message platform handler.
package com.umeng.socialize.sso;

/**
 * Adds text messages to the share service. The stand-in service shares nothing, so there is
 * nothing to register.
 */
public class SmsHandler {

	public void addToSocialSDK() {
	}
}
