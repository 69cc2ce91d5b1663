// Stand-in for the Umeng social SDK's Sina Weibo share content.
package com.umeng.socialize.media;

/**
 * Content shared by Sina Weibo.
 */
public class SinaShareContent extends BaseShareContent {
}
