// Stand-in for the Umeng social SDK's service factory.
package com.umeng.socialize.controller;

/**
 * Hands out the share service; one shared service serves every descriptor.
 */
public class UMServiceFactory {
	private static final UMSocialService SERVICE = new UMSocialService();

	public static UMSocialService getUMSocialService(String descriptor) {
		return SERVICE;
	}
}
