/*
 * Extends WebView into a page host that shows a loading dialog, draws an error picture with a
 * retry hint, and handles custom in-page links. The constructors call initView, which sets the
 * settings, installs the internal WebViewClient and the BasicJavaScript bridge, and adds download
 * and focus listeners. That client's callbacks drive two state fields: loadingState moves 0 to 1
 * to 2 through showLoading and hideLoading, and isError moves between 0, 1 and 2 through
 * onReceivedError, onTouchEvent and onPageFinished. Callers plug in through WebViewListener,
 * OnActivityConfigChangeListener and WebViewDialogListener. Any later setWebViewClient call is
 * chained onto the existing client with SubWebViewClient rather than replacing it.
 */
package com.ellaza.feature_webview_lib.base;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.feature_webview_lib.R;
import com.ellaza.feature_webview_lib.util.DialogProgress;
import com.ellaza.feature_webview_lib.util.IntentWrapper;
import com.ellaza.feature_webview_lib.util.Utils;

import java.lang.reflect.Field;

/**
 * 扩展的WebView父类
 * 
 */
public class BaseWebView extends WebView {

    /**
     * Last URL passed to loadUrl, stored before the load starts.
     */
    private String url;
    public Context mContext;
    // 是否显示等待框，file:操作时不显示等待框
    private boolean isShowDig = true;
    /**
     * Client currently given to WebView; after the first setWebViewClient call it becomes a nested
     * SubWebViewClient chain.
     */
    private WebViewClient webViewClient;
    private WebViewListener webViewListener;
    private OnActivityConfigChangeListener onActivityConfigChangeListener;
    /**
     * Default error picture, used until setNetErrorImg replaces it.
     */
    private final static int IMG_NET_ERROR_DEFAULT = R.drawable.ui8_web_error;
    /** 网络错误图片 */
    private int img_net_error = IMG_NET_ERROR_DEFAULT;
    /** 是否已经网络错误 */
    private int isError = 0;
    // 取值 0，加载未开始，1 已经加载开始，2 已经加载结束
    private int loadingState = 0;
    /**
     * When null, showLoading and hideLoading fall back to DialogProgress; when set, they call this
     * listener instead.
     */
    private WebViewDialogListener webviewDialogListener;

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public BaseWebView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public Context getMyContext() {
        return mContext;
    }

    public void setWebViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // isError 2 means a load failed and 1 means a retry is under way; both keep the error
        // picture on screen until onPageFinished clears 1 back to 0.
        if (isError==1||isError==2) {
            final Paint paint = new Paint();
            final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), img_net_error);
            // The offsets are computed in int arithmetic before the float conversion: with a width
            // of 1080 and a bitmap 200 wide, x is 440, and y sits a quarter of the way down the
            // spare height.
            float userDownloadX = (getWidth() - bitmap.getWidth()) / 2;
            float userDownloadY = (getHeight() - bitmap.getHeight()) / 4;
            canvas.drawBitmap(bitmap, userDownloadX, userDownloadY, paint);
            String errorStr = "网络不佳，点击重试";
            paint.setColor(Color.GRAY);
            paint.setTextSize(40);
            // The hint is centred horizontally and drawn 100 px below the bottom of the picture.
            canvas.drawText(errorStr, (getWidth() - paint.measureText(errorStr)) / 2, userDownloadY + bitmap.getHeight() + 100, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * 设置网络连接出错之后，显示的图片
     * 
     * @param resId
     */
    public void setNetErrorImg(int resId) {
        img_net_error = resId;
    }

    /**
     * 网络连接出错之后，显示的图片的Id
     * 
     * @return
     */
    public int getNetErrorImg() {
        return img_net_error;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap only retries from the failed state 2, and only when Utils.isShouldCheckNetState
        // passes; the event is then consumed so the page does not also get it.
        if (event.getAction() == MotionEvent.ACTION_UP && isError == 2 && Utils.isShouldCheckNetState(mContext)) {
            // Moving to 1 keeps the error picture drawn during the reload, and lets onPageFinished
            // know to clear it.
            isError = 1;
            reload();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Called by every constructor after mContext is set, so mContext is not null when the cache
     * directory is read.
     */
    public void initView() {
        // 设置没有水平滚动条
        setHorizontalScrollBarEnabled(false);
        // 去掉滚动条，去掉白边
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings set = getSettings();
        // 设置WebView能访问assets中的数据
        set.setAllowFileAccess(true);
        // 启用javascript
        set.setJavaScriptEnabled(true);
        // 缩放至屏幕 适应大小
        set.setUseWideViewPort(true);
        set.setLoadWithOverviewMode(true);
        // 设置支持缩放
        set.setSupportZoom(true);
        // 设置使支持缩放
        set.setBuiltInZoomControls(true);
        // 设置默认的字体编码
        set.setDefaultTextEncodingName("utf-8");
        // 设置缩放密度
        set.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // 设置dom存储接口
        set.setDomStorageEnabled(true);
        // 设置缓存大小8M
        set.setAppCacheMaxSize(1024 * 1024 * 8);
        // 设置应用缓存目录
        String appCacheDir = mContext.getCacheDir().getAbsolutePath();
        // The app cache lives in the context's cache directory and is capped at 8 MB by the line
        // above.
        set.setAppCachePath(appCacheDir);
        set.setAllowFileAccess(true);
        // 启用应用缓存
        set.setAppCacheEnabled(true);
        requestFocus();
        requestFocusFromTouch();
        // 设置排版算法
        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // The cache mode follows Utils.isShouldCheckNetState: LOAD_DEFAULT when it returns true,
        // cache-first otherwise.
        if (Utils.isShouldCheckNetState(mContext)) {
            // 根据cache-control决定是否从网络上取数据。
            set.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // 优先使用缓存
            set.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        set.setDomStorageEnabled(true);

        // This is the first setWebViewClient call, so the internal client is stored directly and
        // later clients are wrapped around it.
        initWebViewClient();
        setWebChromeClient();
        // Page script reaches BasicJavaScript through this interface name, so changing it breaks
        // pages that call it.
        addJavascriptInterface(new BasicJavaScript(this, mContext), "mapbar");
        // 添加可以下载文件的监听器
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled inside the view; the URL is handed to IntentWrapper to
                // start an outside activity.
                new IntentWrapper(mContext).generateIntent(4096, url).tryStartActivity();
            }
        });
        // 添加获取网页焦点之后，改变前端网页，重新显示页面
        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    // Writes the current scale into WebView's private mDefaultScale field by
                    // reflection, then lays out and redraws; any exception leaves things
                    // unchanged.
                    float scale = getScale();
                    Class<?> cls = WebView.class;
                    Field filed = cls.getDeclaredField("mDefaultScale");
                    filed.setAccessible(true);
                    // 重新实现设置mDefaultScale的初始值
                    filed.setFloat(BaseWebView.this, scale);
                    requestLayout();
                    invalidate();
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * 设置WebChromeClient
     */
    private void setWebChromeClient() {
        setWebChromeClient(new WebChromeClient());
    }

    /**
     * 加载网页路径
     */
    @Override
    public void loadUrl(String url) {
        // 文件操作时过滤
        if (url != null) {
            // Resetting to true on each non-null URL means one file: load does not switch off the
            // dialog for later loads.
            isShowDig = true;
            String[] urlPrefix = url.split(":");
            if (urlPrefix[0].equalsIgnoreCase("file")) {
                isShowDig = false;
            }
        }
        this.url = url;
        if (Log.isLoggable(LogTag.HTTP_NET, 2)) {
            Log.d(LogTag.HTTP_NET, "  loadurl:" + url);

        }
        super.loadUrl(this.url);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // The first client is kept as is; each later one becomes the new side of a
        // SubWebViewClient whose old side is the previous chain.
        if (this.webViewClient == null) {
            this.webViewClient = client;
        } else {
            this.webViewClient = new SubWebViewClient(this.webViewClient, client);
        }
        super.setWebViewClient(this.webViewClient);
    }

    /**
     * 开始展示等待框
     */
    public synchronized void showLoading() {
        // Only runs from state 0, and nothing in this class sets loadingState back to 0, so the
        // dialog is started at most once for the life of the view.
        if (loadingState == 0 && isShowDig) {
            if (webviewDialogListener == null) {
                DialogProgress.isProgressVisible(mContext, true);
            } else {
                webviewDialogListener.onWebViewLoadStart();
            }
            loadingState = 1;
        }
    }

    /**
     * 取消等待框
     */
    public synchronized void hideLoading() {
        // Only closes a dialog that showLoading opened; a second call, or one made without a
        // start, does nothing.
        if (1 == loadingState) {
            if (webviewDialogListener == null) {
                DialogProgress.isProgressVisible(mContext, false);
            } else {
                webviewDialogListener.onWebViewLoadEnd();
            }
            loadingState = 2;
        }
    }

    /**
     * 初始化WebViewClient
     */
    private void initWebViewClient() {
        setWebViewClient(new WebViewClient() {

            /** 重定向URL */
            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean overrided = false;
                if (Log.isLoggable(LogTag.HTTP_NET, 3)) {
                    Log.i(LogTag.HTTP_NET, " -->> url=" + url);
                }
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // Links under the custom scheme with host embeddedWeb are page commands chosen by
                // path; other hosts of that scheme fall through and return false.
                if ("mapbar".equals(scheme)) {
                    if ("embeddedWeb".equals(uri.getHost())) {
                        String action = uri.getPath();
                        String text = null;
                        if ("/system/copy".equals(action)) {
                            // For example ".../system/copy?text=abc" puts abc on the clipboard.
                            text = uri.getQueryParameter("text");
                            ClipboardManager myClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            myClipboard.setText(text);
                        } else if ("/system/browser".equals(action)) {
                            text = uri.getQueryParameter("url");
                            new IntentWrapper(mContext).generateIntent(4096, text).tryStartActivity();
                        } else if ("/browser".equals(action)) {
                            String urlString = uri.getQueryParameter("url");
                            String title = uri.getQueryParameter("title");
                            if(Utils.isShouldCheckNetState(mContext)) {
                                // Opening a new view needs a WebViewListener; without one
                                // startUrlForNewView does nothing.
                                startUrlForNewView(urlString,title);
                            }
                            else {
                                Toast.makeText(mContext, "对不起，请检查网络连接", Toast.LENGTH_LONG).show();
                            }
                        } else if ("/parts/title".equals(action)) {
                            text = uri.getQueryParameter("text");
                            if(onActivityConfigChangeListener!=null) {
                                // Title changes are skipped when no listener is set or when
                                // Utils.isNull reports the text empty.
                                if(!Utils.isNull(text)) {
                                    onActivityConfigChangeListener.onActivityTitleChange(text);
                                }
                            }
                        } else if ("/parts/title/right".equals(action)) {
                            text = uri.getQueryParameter("text");
                            if(onActivityConfigChangeListener!=null) {
                                if(!Utils.isNull(text)) {
                                    onActivityConfigChangeListener.onTitleRightTextChange(text);
                                }
                            }
                        } else if ("/parts/webview/disconnected".equals(action)) {
                            // A page can put the view into the error state itself; invalidate
                            // makes onDraw show the error picture at once.
                            isError = 2;
                            invalidate();
                        }
                        // Every embeddedWeb path, including ones not matched above, is consumed so
                        // WebView never loads it.
                        overrided = true;
                    }
                } else if ("mailto".equals(scheme) || "geo".equals(scheme) || "tel".equals(scheme)) {
                    // mailto, geo and tel links go to an outside activity and are not loaded in
                    // the view.
                    new IntentWrapper(mContext).generateIntent(4096, url).tryStartActivity();
                    overrided = true;
                }
                return overrided;
            }

            // 开始载入页面调用的，我们可以设定一个loading的页面，告诉用户程序在等待网络响应。
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            // 在页面加载结束时调用。
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only a retry (state 1) is cleared here; a failure (state 2) stays so the error
                // picture remains after the failed page finishes.
                if(isError==1) {
                    isError = 0;
                }
                hideLoading();
                requestFocus();
            }

            /** 网页加载失败时回调，标记为网络错误 */
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only marks the failure; no invalidate is called here, so the picture shows on
                // the next redraw, such as the one after the page finishes.
                isError = 2;
            }
        });
    }

    /**
     * Forwards to the WebViewListener, used by both the /browser link and
     * BasicJavaScript.openWebPage.
     */
    public void startUrlForNewView(String url,String title) {
        if(webViewListener!=null) {
            webViewListener.startUrlForNewView(url,title);
        }
    }
    
    public void setOnActivityConfigChangeListener(OnActivityConfigChangeListener onActivityConfigChangeListener) {
        // A null argument is ignored, so an already set listener cannot be cleared through this
        // method.
        if(onActivityConfigChangeListener!=null) {
            this.onActivityConfigChangeListener = onActivityConfigChangeListener;
        }
    }

    // webview加载等待框监听器：创建和销毁
    public interface WebViewDialogListener {
        void onWebViewLoadStart();

        void onWebViewLoadEnd();
    }

    public void setWebViewDialogListener(WebViewDialogListener webviewDialogListener) {
        this.webviewDialogListener = webviewDialogListener;
    }

    public interface WebViewListener {
        void startUrlForNewView(String url,String title);
    }
    
    public interface OnActivityConfigChangeListener {
        void onActivityTitleChange(String title);
        
        void onTitleRightTextChange(String title);
    }
}
