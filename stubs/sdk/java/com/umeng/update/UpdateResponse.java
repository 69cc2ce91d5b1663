// Stand-in for the Umeng update SDK's description of an available update.
package com.umeng.update;

/**
 * An available update, only passed on to {@link UmengUpdateAgent#showUpdateDialog}.
 */
public class UpdateResponse {
}
