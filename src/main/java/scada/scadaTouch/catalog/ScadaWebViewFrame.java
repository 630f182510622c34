/*
 * A browser panel laid out as a horizontal row: a black column of back, home, forward and refresh
 * buttons beside MainScreen, which holds a ScadaWebView, plus a hidden second frame for
 * full-screen content. Full-screen views arrive either from the page through the chrome client's
 * onShowCustomView or from callers through RunInFullScreen. Both put the view in fullScreen and
 * hide MainScreen, and onHideCustomView undoes this and, if a callback was stored, tells the page.
 * Each button first leaves full screen and then acts on the web view, with Home reloading the URL
 * last passed to setURL. In edit mode the frame draws a zoom border.
 */
package scada.scadaTouch.catalog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import scada.scadaTouch.util.ZoomBorder;
import scada.scadaTouchLite2.main.MainActivity;
import scada.scadaTouchLite2.main.R;

public class ScadaWebViewFrame extends LinearLayout implements MediaPlayer.OnInfoListener {
    /**
     * The buttons and the delegating methods below act on this view.
     */
    ScadaWebView webView;
    FrameLayout fullScreen;
    FrameLayout MainScreen;
    LayoutParams paramsWebView;
    Vibrator vibrator;
    /**
     * Set while a full-screen view sits in fullScreen and cleared by onHideCustomView; the buttons
     * test it to leave full screen first.
     */
    public View mCustomView;
    /**
     * Set only when the page asked for full screen; calling onCustomViewHidden on it lets the page
     * know it left full screen.
     */
    public WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Home page: the URL last given to setURL, reloaded by the Home button.
     */
    private String WebURL;
    private Context context;

    /**
     * Passed to WebSettings.setUserAgent, where 0 asks for the mobile user agent and 1 for the
     * desktop one.
     */
    public static final int USER_MOBILE = 0;
    public static final int USER_DESKTOP = 1;
    public int NumberOfFingers;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A LinearLayout skips onDraw unless it has a background or is marked as drawing, so the
        // background set in the constructor lets this run; the border shows only when this frame
        // is being edited in mode 0.
        if (MainActivity.GlobalEditioView != null && MainActivity.GlobalEditioView.getId() == getId() && MainActivity.statusmode == 0)
            ZoomBorder.createZoomBorder(canvas);
    }

    public ScadaWebViewFrame(Context
                                     context) {
        super(context);
        this.context = context;

        vibrator = (Vibrator)
                this.context.getSystemService(Context.VIBRATOR_SERVICE);

        setBackgroundColor(Color.WHITE);
        this.setOrientation(LinearLayout.HORIZONTAL);

        // With weightSum 1 and match-parent widths, each child gets the parent width plus its
        // weight share of the overflow: for a 1000 px row with two visible children the overflow
        // is -1000, so the buttons get 1000 - 900 = 100 px and the visible screen frame 1000 - 100
        // = 900 px.
        this.setWeightSum((float) 1);
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        LinearLayout ButtonsContainer = new LinearLayout(context);
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            ButtonsContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        ButtonsContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams paramsButtonsContainer = new LayoutParams(0,
                0);
        paramsButtonsContainer.width = LayoutParams.MATCH_PARENT;
        paramsButtonsContainer.height = LayoutParams.MATCH_PARENT;
        paramsButtonsContainer.weight = (float) 0.9;
        setBackgroundColor(Color.WHITE);

        ButtonsContainer.setWeightSum((float) 1);
        ButtonsContainer.setBackgroundColor(Color.BLACK);

        getResources();

        // The four buttons share the column's spare height equally by weight, each centered
        // horizontally.
        LayoutParams paramsBack = new LayoutParams(0,
                0);
        paramsBack.width = LayoutParams.WRAP_CONTENT;
        paramsBack.height = LayoutParams.WRAP_CONTENT;
        paramsBack.gravity = Gravity.CENTER_HORIZONTAL;
        paramsBack.weight = (float)0.25;

        ImageView bBack = new ImageView(context);
        bBack.setImageResource(R.drawable.back);
        bBack.setDrawingCacheEnabled(true);
        // Each button first closes any full-screen view, so its action is seen in MainScreen.
        bBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomView != null) {
                    onHideCustomView();
                }
                webView.WebGoBack();
            }
        });
        ButtonsContainer.addView(bBack, paramsBack);

        LayoutParams paramsHome = new LayoutParams(0,
                0);
        paramsHome.width = LayoutParams.WRAP_CONTENT;
        paramsHome.height = LayoutParams.WRAP_CONTENT;
        paramsHome.gravity = Gravity.CENTER_HORIZONTAL;
        paramsHome.weight = (float)0.25;

        ImageView bHome = new ImageView(context);
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            bHome.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        bHome.setImageResource(R.drawable.home);
        bHome.setDrawingCacheEnabled(true);
        bHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomView != null) {
                    onHideCustomView();
                }
                // Loads the home URL again through ScadaWebView.setURL, which also records it
                // there.
                webView.setURL(WebURL); //Go to Home
            }
        });
        ButtonsContainer.addView(bHome, paramsHome);

        LayoutParams paramsFwd = new LayoutParams(0,
                0);
        paramsFwd.width = LayoutParams.WRAP_CONTENT;
        paramsFwd.height = LayoutParams.WRAP_CONTENT;
        paramsFwd.gravity = Gravity.CENTER_HORIZONTAL;
        paramsFwd.weight = (float)0.25;

        ImageView bFwd = new ImageView(context);
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            bFwd.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        bFwd.setDrawingCacheEnabled(true);
        
        bFwd.setImageResource(R.drawable.fwd);
        bFwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomView != null) {
                    onHideCustomView();
                }
                webView.WebGoForward();
            }
        });
        ButtonsContainer.addView(bFwd, paramsFwd);

        LayoutParams paramsRefresh = new LayoutParams(0,
                0);
        paramsRefresh.width = LayoutParams.WRAP_CONTENT;
        paramsRefresh.height = LayoutParams.WRAP_CONTENT;
        paramsRefresh.gravity = Gravity.CENTER_HORIZONTAL;
        paramsRefresh.weight = (float)0.25;

        ImageView bRefresh = new ImageView(context);
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            bRefresh.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        bRefresh.setImageResource(R.drawable.refresh);
        bRefresh.setDrawingCacheEnabled(true);
        bRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomView != null) {
                    onHideCustomView();
                }
                // Clears the cache, disk files included, then asks the page's own JavaScript to
                // reload; this works because the constructor enables JavaScript.
                webView.clearCache(true); // Refresh
                webView.loadUrl("javascript:window.location.reload( true )");
            }
        });
        ButtonsContainer.addView(bRefresh, paramsRefresh);

        addView(ButtonsContainer, paramsButtonsContainer);
        fullScreen = new FrameLayout(context);

        if (android.os.Build.VERSION.SDK_INT >= 11) {
            fullScreen.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        LayoutParams paramsfullScreen = new LayoutParams(0,
                0);
        paramsfullScreen.width = LayoutParams.MATCH_PARENT;
        paramsfullScreen.height = LayoutParams.MATCH_PARENT;
        paramsfullScreen.leftMargin = 0;
        paramsfullScreen.topMargin = 0;
        paramsfullScreen.weight = (float) 0.10;

        addView(fullScreen, paramsfullScreen);
        // The full-screen frame starts hidden, so at first only the buttons and MainScreen share
        // the row.
        fullScreen.setVisibility(View.GONE);

        MainScreen = new FrameLayout(context);

        if (android.os.Build.VERSION.SDK_INT >= 11) {
            MainScreen.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        LayoutParams paramsMainScreen = new LayoutParams(0,
                0);
        paramsMainScreen.width = LayoutParams.MATCH_PARENT;
        paramsMainScreen.height = LayoutParams.MATCH_PARENT;
        paramsMainScreen.leftMargin = 0;
        paramsMainScreen.topMargin = 0;
        paramsMainScreen.weight = (float) 0.10;


        addView(MainScreen, paramsMainScreen);


        paramsWebView = new LayoutParams(0,
                0);

        paramsWebView.width = LayoutParams.MATCH_PARENT;
        paramsWebView.height = LayoutParams.MATCH_PARENT;
        paramsWebView.leftMargin = 0;
        paramsWebView.topMargin = 0;

        webView = new ScadaWebView(context);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL); //Control web scroll
        webView.getSettings().setUseWideViewPort(true);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        webView.setDrawingCacheEnabled(true);

        //Gestures
        webView.requestFocus(FOCUS_DOWN);

        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setUserAgent(USER_MOBILE);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));


        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // Disable Web cache

        webView.setLayoutParams(paramsWebView);


        // Replaces the ON state set above, so plugins load on demand.
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Page links load inside this web view; see HelloWebViewClient.
        webView.setWebViewClient(new HelloWebViewClient() {
        });


        // Fully transparent, replacing the near-transparent argb(1, 0, 0, 0) set earlier, so the
        // frame's white background shows through.
        webView.setBackgroundColor(0x00000000);


        webView.setWebChromeClient(new MyWebChromeClient());

        if (android.os.Build.VERSION.SDK_INT >= 11) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // CookieSyncManager.getInstance needs createInstance to have run first, so these three
        // calls must keep this order.
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager.getInstance().setAcceptCookie(true);
        CookieSyncManager.getInstance().sync();

        MainScreen.addView(webView);

    }

    public void setURL(String locURL) {

        WebURL = locURL;
        webView.setURL(locURL);
    }

    public String getURL() {

        return WebURL;
    }

    public void reload() {

        webView.reload();
    }

    public void clearCache(boolean value) {

        webView.clearCache(value);
    }

    public void clearHistory() {

        webView.clearHistory();
    }

    /**
     * Arguments go to WebView.loadData in order, so the second is used as the MIME type and the
     * third as the encoding, whatever their names here.
     */
    public void loadData(String locData, String html, String format) {

        webView.loadData(locData, html, format);
    }


    /**
     * The view must not already have a parent, since addView rejects such a child; no callback is
     * stored, so hiding it later only swaps the frames back.
     */
    public void RunInFullScreen(View view) {

        LayoutParams paramsFullWebView = new LayoutParams(0,
                0);
        paramsFullWebView.width = LayoutParams.MATCH_PARENT;
        paramsFullWebView.height = LayoutParams.MATCH_PARENT;
        paramsFullWebView.gravity = Gravity.CENTER;

        fullScreen.addView(view, paramsFullWebView);
        mCustomView = view; //assign to run in fullscreen

        MainScreen.setVisibility(View.GONE);
        fullScreen.setVisibility(View.VISIBLE);
        // bringToFront moves fullScreen to the end of the row's children, so it is laid out after
        // the buttons.
        fullScreen.bringToFront();
    }

    public void onHideCustomView() {

        // Does nothing when no full-screen view is shown, so the buttons can call it every time.
        if (mCustomView != null) {
            // The view is hidden and removed before the reference is cleared, and MainScreen comes
            // back only at the end.
            mCustomView.setVisibility(View.GONE);
            fullScreen.removeView(mCustomView);
            mCustomView = null;
            fullScreen.setVisibility(View.GONE);


            // RunInFullScreen sets no callback
            if (mCustomViewCallback != null) {
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }

            // Show the content view.
            MainScreen.setVisibility(View.VISIBLE);
        }
    }
//----------------------------------------------------------------------------------------------

    private class HelloWebViewClient extends WebViewClient {

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same view and true is returned, so WebView does nothing
            // further with it.
            view.loadUrl(url);
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            // Keeps the zoom across page loads: a page left at scale 1.5 sets an initial scale of
            // 150 for the next load.
            view.setInitialScale((int) (view.getScale() * 100)); // Custom Zoom, it is possible to adjust the value to an exact value in%
        }


    }
//----------------------------------------------------------------------------------------------
    //CUSTOM WEBVIEW CLIENT

    private class MyWebChromeClient extends WebChromeClient {


        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            Log.i("ScadaWebView", " onConsoleMessage: " + cm.message());
            // Returning true marks the message as handled once it is logged.
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (android.os.Build.VERSION.SDK_INT >= 11){
                // The software layer is set before the check below, so it applies even to a view
                // that is refused.
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            // if a view already exists then immediately terminate the new one
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // A local paramsWebView that shadows the field; this one fills the full-screen frame
            // and centers the view.
            LayoutParams paramsWebView = new LayoutParams(0,
                    0);


            paramsWebView.width = LayoutParams.MATCH_PARENT;
            paramsWebView.height = LayoutParams.MATCH_PARENT;
            paramsWebView.gravity = Gravity.CENTER;

            fullScreen.addView(view, paramsWebView);
            mCustomView = view;
            // Kept so onHideCustomView can tell the page it left full screen.
            mCustomViewCallback = callback;


            MainScreen.setVisibility(View.GONE);
            fullScreen.setVisibility(View.VISIBLE);
            fullScreen.bringToFront();

        }

        // The page leaving full screen by itself hides the custom view as a button would.
        @Override
        public void onHideCustomView() {
            ScadaWebViewFrame.this.onHideCustomView();
        }

    }

//----------------------------------------------------------------------------------------------


    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // what and extra are joined with no separator, so what 701 with extra 3 logs as
        // Error(7013).
        String message = String.format("Error(%s%s)", what, extra);
        Log.i("ScadaWebView", " MediaPlayer: " + message);
        // Returning false tells MediaPlayer the info was not handled.
        return false;
    }


}
