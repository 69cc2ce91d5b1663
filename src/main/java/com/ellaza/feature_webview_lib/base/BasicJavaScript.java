/*
 * Holds the Java objects that page script can call through the WebView's JavaScript interface. The
 * root object only creates a MapbarApp and DeviceInfo for each call; MapbarApp opens new pages
 * through the owning BaseWebView, passes page data along through a static PageManager, and keeps
 * per-host key/value strings as files. DeviceInfo leads to Network, which maps Utils.getNetType to
 * a small integer status. When built without a BaseWebView, opening pages and local storage do
 * nothing.
 */
package com.ellaza.feature_webview_lib.base;

import android.app.Application;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.feature_webview_lib.util.Utils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 提供基础的JavaScript调用类
 */
public class BasicJavaScript {
    private Context mContext;
    private BaseWebView mBaseWebView;
    /**
     * Static, so one PageManager and its data are shared by every instance and every WebView in
     * the process.
     */
    private static PageManager mPageManager;
    private String mTitle;
    private String mIconUrl;
    private String mWebUrl;
    private String mContent;
    private Application app;

    public BasicJavaScript(BaseWebView webView, Context context) {
        mBaseWebView = webView;
        this.mContext = context;
    }

    /**
     * Leaves mBaseWebView null, which turns the storage methods and startUrlForNewView into
     * no-ops.
     */
    public BasicJavaScript(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @JavascriptInterface
    public MapbarApp getApp() {
        return new MapbarApp();
    }

    @JavascriptInterface
    public DeviceInfo getDevice() {
        return new DeviceInfo();
    }

    public class PageManager {

        /**
         * Only set by openWebPage, so a new page can read the data the opening page passed.
         */
        private String pagedata;

        @JavascriptInterface
        public String getOpenData() {
            return pagedata;
        }

        private void setOpenData(String data) {
            pagedata = data;
        }

    }

    public class MapbarApp {

        /**
         * 
         * 获取应用程序版本号
         * 
         * @return
         */
        @JavascriptInterface
        public String getVersionCode() {
            return String.valueOf(Utils.getVersion(mContext));
        }

        /**
         * 打开页面
         * 
         * @param url
         * @param title
         * @param data
         */
        @JavascriptInterface
        public void openWebPage(String url, String title, String data) {
            if (Log.isLoggable(LogTag.SCRIPT, 2)) {
                Log.ds(LogTag.SCRIPT, "打开新的WebView页面,  url=" + url + ",  title=" + title + ",  data=" + data);
            }
            // The data below is stored even when the network check fails and no page is opened.
            if(Utils.isShouldCheckNetState(mContext)) {
                startUrlForNewView(url, title);
            }
            else {
                Toast.makeText(mContext, "对不起，请检查网络连接", Toast.LENGTH_LONG).show();
            }
            if (mPageManager == null){
                mPageManager = new PageManager();
            }
            mPageManager.setOpenData(data);
        }

        /**
         * 获取当前PageManager
         * 
         * @return
         */
        @JavascriptInterface
        public PageManager getPageManager() {
            // Before any openWebPage call a fresh, empty PageManager is returned and not kept.
            return mPageManager == null ? new PageManager() : mPageManager;
        }

        /**
         * 提供本地文件存储
         */
        @JavascriptInterface
        public void setLocalStorage(String key, String value) {
            if (mBaseWebView == null) {
                return;
            }
            try {
                // Values are kept per host of the current page, so pages from different hosts with
                // the same key use different files; a MalformedURLException is printed and the
                // write skipped.
                String host = new URL(mBaseWebView.getUrl()).getHost();
                File file = getLocalStorageFile(host, key);
                if (file == null) {
                    return;
                }
                Utils.toFile(value, file);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String getLocalStorage(String key) {
            if (mBaseWebView == null) {
                return null;
            }
            try {
                String host = new URL(mBaseWebView.getUrl()).getHost();
                File file = getLocalStorageFile(host, key);
                if (file == null) {
                    return null;
                }
                // Returns null when there is no view, the URL does not parse, or the key gives a
                // path outside the storage directory.
                return Utils.toString(file);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return null;
        }

        @JavascriptInterface
        public void removeLocalStorage(String key) {
            if (mBaseWebView == null) {
                return;
            }
            try {
                String host = new URL(mBaseWebView.getUrl()).getHost();
                File file = getLocalStorageFile(host, key);
                if (file != null) {
                    file.delete();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    private File getLocalStorageFile(String host, String key) {
        File dir = getLocalStorageDir();
        // The file name is host, underscore, key, so host "a.com" and key "x" give "a.com_x"
        // inside webLocalStorage.
        File file = new File(dir, host + "_" + key);
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            // The canonical path must lie under the directory: key "x/../../z" resolves outside it
            // and gets null, which callers treat as nothing to read or write.
            if (file.getCanonicalPath().startsWith(dirPath)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private File getLocalStorageDir() {
        // Stored under the app's files directory; the directory is created on first use.
        File f = new File(mContext.getFilesDir(), "webLocalStorage");
        if (!f.isDirectory()) {
            f.mkdirs();
        }
        return f;
    }

    public void startUrlForNewView(String url,String title) {
        if(mBaseWebView!=null) {
            mBaseWebView.startUrlForNewView(url, title);
        }
    }

    public class DeviceInfo {

        @JavascriptInterface
        public Network getNetwork() {
            return new Network();
        }

    }

    public class Network {
        
        @JavascriptInterface
        public int getStatus() {
            // Stays -1 for any net type other than the four handled: Unknown 0, Wifi 1, MOBILE_2G
            // 2, MOBILE_3G 3.
            int status = -1;
            switch (Utils.getNetType(mContext)) {
            case Unknown:
                status = 0;
                break;

            case Wifi:
                status = 1;
                break;

            case MOBILE_2G:
                status = 2;
                break;

            case MOBILE_3G:
                status = 3;
                break;
            }
            return status;
        }

    }
}
