// Stand-in for the Umeng social SDK's text message share content.
package com.umeng.socialize.media;

/**
 * Content shared by text message.
 */
public class SmsShareContent extends BaseShareContent {
}
