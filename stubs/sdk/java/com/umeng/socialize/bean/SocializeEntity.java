// Stand-in for the Umeng social SDK's share entity.
package com.umeng.socialize.bean;

/**
 * The shared item a platform click refers to.
 */
public class SocializeEntity {
}
