/*
 * Builds or wraps an Intent and starts it from a stored Context, catching any failure at launch.
 * Callers either pass an Intent to a constructor or call generateIntent on the one-argument
 * instance, then optionally setExceptionListener, then one of the tryStart methods. On failure
 * tryStartActivity always shows a toast, while tryStartActivityForResult calls the listener
 * instead when one is set.
 */
package com.belnoro.mapbarmap.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class IntentWrapper {

    public static final int TYPE_ACTION_VIEW = 0x1000;
    public static final int TYPE_ACTION_DIAL = 0x1001;
    public static final int TYPE_ACTION_SEND = 0x1002;

    /** 默认的 REQUEST_CODE  */
    private int mRequestCode = 0;

    private Context mContext;
    private Intent mIntent;

    private OnExceptionListener mListener;

    public IntentWrapper(Context context) {
        mContext = context;
    }

    /**
     * 快捷生成预置的常用的intent。
     * @param type
     * @param args
     * @return
     */
    public IntentWrapper generateIntent(int type, String... args) {
        // Each type reads fixed slots of args: VIEW and DIAL need args[0], SEND needs args[0] as
        // the MIME type and args[1] as the mail address, so fewer arguments throw
        // ArrayIndexOutOfBoundsException. An unknown type leaves mIntent as it was.
        switch (type) {
        case TYPE_ACTION_VIEW:
            Uri uri = Uri.parse(args[0]);
            mIntent = new Intent(Intent.ACTION_VIEW, uri);
            break;
        case TYPE_ACTION_DIAL:
            // A number such as "123" becomes the URI "tel:123".
            Uri phoneUri = Uri.parse(String.format("tel:%s", args[0]));
            mIntent = new Intent(Intent.ACTION_DIAL, phoneUri);
            break;
        case TYPE_ACTION_SEND:
            mIntent = new Intent(Intent.ACTION_SEND);
            mIntent.setType(args[0]);
            mIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{args[1]});
            // mIntent is replaced by a chooser with an empty title that wraps the send intent, so
            // the system's app picker is what gets started.
            mIntent = Intent.createChooser(mIntent, "");
            break;
        default:
            break;
        }
        return this;
    }

    public IntentWrapper(Context context, Intent intent) {
        mContext = context;
        mIntent = intent;
    }

    public IntentWrapper(Context context, Intent intent, int requestCode) {
        this(context, intent);
        mRequestCode = requestCode;
    }

    /**
     * 方法描述：通过Intent打开对应的系统界面，失败时弹出提示</br>
     */
    public void tryStartActivity() {
        // Nothing happens if either the Context or the Intent is null, for example after an
        // unknown type was passed to generateIntent.
        if (mContext == null || mIntent == null) return;
        try {
            mContext.startActivity(mIntent);
        } catch (Exception e) {
            Toast.makeText(mContext, String.format("无法打开系统界面：%s", mIntent.toString()), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * 方法描述：通过Intent打开对应的系统界面，Context不是Activity时，不适用</br>
     */
    public void tryStartActivityForResult() {
        if (mContext == null || mIntent == null) return;
        try {
            // With a non-Activity Context nothing is started and no toast or listener call is
            // made.
            if (mContext instanceof Activity) {
                ((Activity)mContext).startActivityForResult(mIntent, mRequestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onException();
                return;
            }
            Toast.makeText(mContext, String.format("无法打开系统界面：%s", mIntent.toString()), Toast.LENGTH_SHORT).show();
        }
    }

    public IntentWrapper setExceptionListener(OnExceptionListener listener) {
        mListener = listener;
        return this;
    }

    public interface OnExceptionListener {
        /**
         * 当为此Intent添加某监听后，若出现异常文本框提示则会回调不再提示
         */
        void onException();

    }
}
