// Stand-in for the Umeng social SDK's WeChat share content.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Content shared to WeChat.
 */
public class WeiXinShareContent extends BaseShareContent {
}
