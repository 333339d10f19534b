/*
 * Hosts an X5 WebView page inside a fragment and lets that page drive native behaviour. initView
 * reads an optional url argument, configures the WebView, registers a connectivity receiver and
 * loads a page whose address carries the stored user id and login token. The same address rules
 * are repeated for the retry button and for network changes. Page JavaScript calls JsBridge
 * methods, which turn each request into a Message for handler, so tab bar, status bar, sound,
 * closing and sharing work runs on the thread that owns the views. onDestroy clears caches,
 * destroys the WebView, releases audio and unregisters the receiver registered in initView.
 */
package com.taltafen.qredpacket.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.ForwardMsgActivity;
import com.taltafen.qredpacket.HomeActivity;
import com.taltafen.qredpacket.WGYZHomeItemActivity;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseFragment;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FindFragment extends KTBaseFragment {

    /**
     * Shown after a successful page load; every error path hides it and shows mErrorView instead,
     * so the two are always switched as a pair.
     */
    @BindView(R.id.web_view)
    WebView webView;

    @BindView(R.id.error_view)
    RelativeLayout mErrorView;
    /**
     * Retry control inside the error view; its click listener repeats the page-loading rules from
     * initView.
     */
    @BindView(R.id.load_tv)
    TextView load_tv;

    /**
     * At most one player at a time: cases 5 and 6 release any previous player before creating a
     * new one, and case 7 and onDestroy release it and clear the field.
     */
    MediaPlayer mediaPlayer;

    /**
     * Registered in initView and unregistered in onDestroy, so the two calls must stay paired.
     */
    NetworkChangeReceiver receiver;
    View rootView;
    /**
     * Value of the "url" argument, or null when the fragment has no arguments. It picks the
     * address to load outside HomeActivity and adds a second trusted host in isTrustedUrl.
     */
    String url;

    // Runs on the main thread the actions requested by the page through JsBridge
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            Bundle data = msg.getData();

            switch (msg.what) {
                case 1:
                    // An absent string defaults to empty, which is not "show", so the tab bar is
                    // hidden.
                    String msgStr = data.getString("str", "");
                    if (getActivity() instanceof HomeActivity) {
                        if (msgStr.equals("show")) {
                            ((HomeActivity) getActivity()).setTabBarVisibility(View.VISIBLE);
                        } else {
                            ((HomeActivity) getActivity()).setTabBarVisibility(View.GONE);
                        }
                    }
                    break;

                case 2:
                    if (getActivity() instanceof HomeActivity) {
                        // Index 3 is cast straight to MeFragment, so the fragment at that position
                        // in HomeActivity must be a MeFragment or this throws ClassCastException.
                        MeFragment meFragment = (MeFragment) ((HomeActivity) getActivity()).getFragment(3);
                        if (meFragment != null) {
                            meFragment.refreshUserInfo();
                        }
                    } else if (getActivity() instanceof WGYZHomeItemActivity) {
                        // When hosted by WGYZHomeItemActivity there is no MeFragment to refresh,
                        // so the result code is set for whoever started that activity.
                        getActivity().setResult(9999);
                    }
                    break;

                case 3:

                    String msgStr1 = data.getString("str", "");
                    // The page's colour string is passed through unchanged; parsing and validity
                    // are left to StatusBarUtils.
                    StatusBarUtils.setWindowStatusBarColor(getActivity(), msgStr1);

                    break;

                case 4:
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;

                case 5:
                    // Plays a bundled asset once. The descriptor can be closed right after
                    // setDataSource because the player keeps its own reference. An IOException is
                    // only logged.
                    AssetManager assetMg1 = mContext.getAssets();
                    AssetFileDescriptor fd1 = null;
                    try {
                        fd1 = assetMg1.openFd("timego.mp3");
                        if (mediaPlayer != null) mediaPlayer.release();
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(fd1.getFileDescriptor(), fd1.getStartOffset(), fd1.getLength());
                        fd1.close();
                        mediaPlayer.prepare();
                        mediaPlayer.start();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                case 6:
                    // Same as case 5 but with a different asset and looping enabled, so the sound
                    // runs until case 7 or onDestroy releases the player.
                    AssetManager assetMg2 = mContext.getAssets();
                    AssetFileDescriptor fd2 = null;
                    try {
                        fd2 = assetMg2.openFd("game_bg.mp3");
                        if (mediaPlayer != null) mediaPlayer.release();
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(fd2.getFileDescriptor(), fd2.getStartOffset(), fd2.getLength());
                        fd2.close();
                        mediaPlayer.prepare();
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();


                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                case 7:
                    // Stop is only valid while playing; release is done in either state, and
                    // clearing the field lets cases 5 and 6 know there is nothing left to release.
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }

                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    break;

                case 8:
                    // Opens the forward screen with the share type chosen by the page, defaulting
                    // to an empty string when none was sent.
                    Intent intentShare = new Intent(mContext, ForwardMsgActivity.class);
                    intentShare.putExtra("type", data.getString("type", ""));
                    intentShare.setFlags(4);
                    startActivity(intentShare);
                    break;
            }
        }

    };

    /**
     * Exposed to page JavaScript as the object "android". Each method except GetUidAndToken and
     * setWebFlag only packs its argument into a Message whose what code selects the matching case
     * in handler.
     */
    class JsBridge {

        @JavascriptInterface
        public String GetUidAndToken() {

            // Runs on the bridge thread and reads the same "config" preferences the loaders use.
            // It returns the user id and token joined by "@@", for example user id 42 and token
            // abc give "42@@abc".
            SharedPreferences preferences = KTApplication.getInstance().getSharedPreferences("config", Activity.MODE_PRIVATE);
            String token = preferences.getString("loginToken", "");
            return UserCahe.getInstance().getUser().getU_id() + "@@" + token;

        }

        @JavascriptInterface
        public void setBottomLayoutStatus(String bottomLayoutStatus) {
            Message msg = new Message();
            msg.what = 1;

            Bundle data = new Bundle();
            data.putString("str", bottomLayoutStatus);
            msg.setData(data);

            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void UpdateInfo() {
            Message msg = new Message();
            msg.what = 2;

            Bundle data = new Bundle();
            msg.setData(data);

            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void setActionBarColor(String color) {
            Message msg = new Message();
            msg.what = 3;

            Bundle data = new Bundle();
            data.putString("str", color);
            msg.setData(data);

            handler.sendMessage(msg);

        }

        @JavascriptInterface
        public void back() {
            Message msg = new Message();
            msg.what = 4;

            Bundle data = new Bundle();
            msg.setData(data);

            handler.sendMessage(msg);

        }

        @JavascriptInterface
        public void countdown() {
            Message msg = new Message();
            msg.what = 5;

            Bundle data = new Bundle();
            msg.setData(data);

            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void gamebg_start() {
            Message msg = new Message();
            msg.what = 6;

            Bundle data = new Bundle();
            msg.setData(data);

            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void gamebg_stop() {
            Message msg = new Message();
            msg.what = 7;

            Bundle data = new Bundle();
            msg.setData(data);

            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void ShareGame(String event) {
            Message msg = new Message();
            msg.what = 8;

            Bundle data = new Bundle();
            data.putString("type", event);
            msg.setData(data);

            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void setWebFlag(int status) {
            // Writes the shared static directly from the bridge thread, without going through
            // handler.
            KTApplication.IsFindFirst = status;
        }
    }

    @Override
    protected BasePresenter bindPresenter() {
        // No presenter is used; all logic lives in the fragment and its bridge.
        return null;
    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find, container, false);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView(View view) {
        // Without arguments url stays null, which sends the loaders to the shop address and limits
        // isTrustedUrl to the shop host.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            url = bundle.getString("url");
        }

        receiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the host activity, so onDestroy must unregister it through getActivity()
        // before the activity is gone.
        getActivity().registerReceiver(receiver, intentFilter);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultFontSize(18);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setNeedInitialFocus(true);
        webView.getSettings().setCacheMode(2);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCachePath("/data/data/com.taltafen.haihai/cache");
        webView.getSettings().setAppCacheMaxSize(5242880L);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setWebChromeClient(new WebChromeClient());
        ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // The extension only exists when the X5 core is loaded; on the system fallback it is null
        // and this step is skipped.
        IX5WebViewExtension x5WebViewExtension = webView.getX5WebViewExtension();
        if (x5WebViewExtension != null) {
            x5WebViewExtension.setScrollBarFadingEnabled(false);
        }

        webView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(0);

        }
        // Below API 19 images start disabled and are switched on in onPageFinished, so text can
        // render before images load.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                mErrorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isTrustedUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            // Only failures of the main document show the error view; a broken image or script
            // inside an otherwise loaded page leaves the page visible.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, com.tencent.smtt.export.external.interfaces.WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    mErrorView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT < 23) {
                    mErrorView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }

            }
        });

        // Hides the "QQ浏览器" label the X5 core may add to the window
        ((Activity) mContext).getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ArrayList<View> views = new ArrayList<>();
                ((Activity) mContext).getWindow().getDecorView().findViewsWithText(views, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
                int size = views.size();
                if (views != null && views.size() > 0) {
                    views.get(0).setVisibility(View.GONE);
                }
            }
        });

        if (webView.getX5WebViewExtension() != null) {
        }

        // Added before any loadUrl below, so the first page already sees window.android.
        webView.addJavascriptInterface(new JsBridge(), "android");

        // Same three address rules as the retry button and NetworkChangeReceiver; a change to how
        // the address is built must be made in all three places. An empty token stops loading
        // entirely.
        if (NetUtils.isNet(mContext)) {
            if (getActivity() != null && getActivity() instanceof HomeActivity) {
                SharedPreferences preferences = KTApplication.getInstance().getSharedPreferences("config", Activity.MODE_PRIVATE);
                String token = preferences.getString("loginToken", "");
                if (StringUtils2.isEmpty(token)) return;
                // The constant is joined directly to the user id, so it must end where the uid
                // value belongs, for example "…?uid=" + 7 + "&token=" + t.
                webView.loadUrl(KTConstant.shop + UserCahe.getInstance().getUser().getU_id() + "&token=" + token);
            } else {
                SharedPreferences preferences = KTApplication.getInstance().getSharedPreferences("config", Activity.MODE_PRIVATE);
                String token = preferences.getString("loginToken", "");
                if (StringUtils2.isEmpty(token)) return;
                if (StringUtils2.isEmpty(url)) {
                    webView.loadUrl(KTConstant.shop + UserCahe.getInstance().getUser().getU_id() + "&token=" + token + "&type=shop");
                } else {
                    // A url argument is extended with "&uid=…&token=…", so it must already contain
                    // a query string, for example "…?game=5" becomes "…?game=5&uid=7&token=t".
                    webView.loadUrl(url + "&uid=" + UserCahe.getInstance().getUser().getU_id() + "&token=" + token);
                }
            }
        } else {
            mErrorView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        load_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The error view is hidden here before the load finishes; onReceivedError shows it
                // again if the new load fails.
                if (NetUtils.isNet(mContext)) {

                    if (getActivity() != null && getActivity() instanceof HomeActivity) {
                        SharedPreferences preferences = KTApplication.getInstance().getSharedPreferences("config", Activity.MODE_PRIVATE);
                        String token = preferences.getString("loginToken", "");
                        if (StringUtils2.isEmpty(token)) return;
                        webView.loadUrl(KTConstant.shop + UserCahe.getInstance().getUser().getU_id() + "&token=" + token);
                    } else {
                        SharedPreferences preferences = KTApplication.getInstance().getSharedPreferences("config", Activity.MODE_PRIVATE);
                        String token = preferences.getString("loginToken", "");
                        if (StringUtils2.isEmpty(token)) return;
                        if (StringUtils2.isEmpty(url)) {
                            webView.loadUrl(KTConstant.shop + UserCahe.getInstance().getUser().getU_id() + "&token=" + token + "&type=shop");
                        } else {
                            webView.loadUrl(url + "&uid=" + UserCahe.getInstance().getUser().getU_id() + "&token=" + token);
                        }
                    }
                    mErrorView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    mErrorView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Compares hosts case-insensitively. A target counts as trusted when its host matches the shop
     * constant's host, or the url argument's host when one was given. Targets without a host, such
     * as mailto: or tel: links, are never trusted.
     */
    private boolean isTrustedUrl(String target) {
        String host = Uri.parse(target).getHost();
        if (host == null) return false;
        if (host.equalsIgnoreCase(Uri.parse(KTConstant.shop).getHost())) return true;
        return !StringUtils2.isEmpty(url) && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * Walks directories depth-first but deletes only plain files; directories themselves are left
     * in place.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteRecursive(files[i]);
            }
        } else if (fileOrDirectory.exists()) {
            fileOrDirectory.delete();
        }
    }

    /**
     * Removes WebView databases and every file under the path given to setAppCachePath in
     * initView, so the two paths must stay the same.
     */
    public void clearWebCache() {
        try {
            mContext.deleteDatabase("webview.db");
            mContext.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // WebView 缓存文件
        File appCacheDir = new File("/data/data/com.taltafen.haihai/cache");
        if (appCacheDir.exists()) {
            deleteRecursive(appCacheDir);
        }
    }

    public void pauseWebView() {
        webView.onPause();
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                String action = intent.getAction();
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager.getActiveNetworkInfo();

                    if (info != null) {

                        if (getActivity() != null && getActivity() instanceof HomeActivity) {
                            SharedPreferences preferences = KTApplication.getInstance().getSharedPreferences("config", Activity.MODE_PRIVATE);
                            String token = preferences.getString("loginToken", "");
                            if (StringUtils2.isEmpty(token)) return;
                            webView.loadUrl(KTConstant.shop + UserCahe.getInstance().getUser().getU_id() + "&token=" + token);
                        } else {
                            SharedPreferences preferences = KTApplication.getInstance().getSharedPreferences("config", Activity.MODE_PRIVATE);
                            String token = preferences.getString("loginToken", "");
                            if (StringUtils2.isEmpty(token)) return;
                            if (StringUtils2.isEmpty(url)) {
                                webView.loadUrl(KTConstant.shop + UserCahe.getInstance().getUser().getU_id() + "&token=" + token + "&type=shop");
                            } else {
                                webView.loadUrl(url + "&uid=" + UserCahe.getInstance().getUser().getU_id() + "&token=" + token);
                            }
                        }
                        mErrorView.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);

                    }
                }
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the root view built by the base class, which calls initLayout and initView.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            webView.clearCache(true);
            clearWebCache();
            webView.destroy();
            com.tencent.smtt.sdk.WebStorage.getInstance().deleteAllData();
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
