// Stand-in for the Umeng social SDK's WeChat moments share content.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Content shared to WeChat moments.
 */
public class CircleShareContent extends BaseShareContent {
}
