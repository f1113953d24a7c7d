/*
 * Shows a web page in a WebView, taking the page address from the intent extra url and the title
 * from titleName. JavaScript is enabled and three Java objects are exposed to page scripts. Link
 * loads are routed through HomeFragment.shouldOverrideUrlLoading, and each finished page gets a
 * script from TagUtils injected. HTML5 fullscreen video is moved into videoContainer while the
 * normal content is hidden, and fullScreen toggles the orientation and window flags. Results from
 * the publish and login screens reload the page.
 */
package com.mall.dpt.mallof315.activity.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.activity.BaseAppCompatActivity;
import com.mall.dpt.mallof315.fragment.HomeFragment;
import com.mall.dpt.mallof315.utils.AndroidBug5497Workaround;
import com.mall.dpt.mallof315.utils.TagUtils;
import com.mall.dpt.mallof315.widget.webView.JavaScriptinterface;
import com.mall.dpt.mallof315.widget.webView.JavaScriptinterfaceB;

import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;

@InjectLayout(layout = R.layout.activity_video_web_view)
public class VideoWebViewActivity extends BaseAppCompatActivity {
    private static final String TAG = VideoWebViewActivity.class.getSimpleName();
    @InjectView(id = R.id.title)
    protected TextView title;
    @InjectView(id = R.id.back)
    protected ImageView back;
    @InjectView(id = R.id.fl_Left)
    protected FrameLayout left;
    @InjectView(id = R.id.webView2)
    protected WebView webView;
    @InjectView(id = R.id.videoContainer)
    protected FrameLayout videoContainer;
    @InjectView(id = R.id.childLL)
    private LinearLayout childLL;
    private WebChromeClient.CustomViewCallback mCallBack;

    /**
     * 上传视频回调
     */
    public static final int REQUEST_CODE_PUBLISH_VIDEO = 1024;
    /**
     * Request code for the login screen; onActivityResult reloads the page for this request only
     * when the result code is 1024.
     */
    public static final int REQUEST_CODE_LOGIN = 1025;
    @InjectView(id = R.id.ensure)
    public TextView ensureTV;
    @InjectView(id = R.id.right)
    public FrameLayout rightFL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(getIntent().getStringExtra("titleName"));

        back.setBackgroundResource(R.mipmap.ic_back);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings settings = webView.getSettings();
        AndroidBug5497Workaround.assistActivity(this);
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
        // Scripts reach these objects as window globals named android, app and onClick; JsObject
        // exposes only fullscreen.
        webView.addJavascriptInterface(new JavaScriptinterfaceB(this), "android");
        webView.addJavascriptInterface(new JavaScriptinterface(this), "app");
        webView.addJavascriptInterface(new JsObject(), "onClick");
        webView.setWebChromeClient(new CustomWebViewChromeClient());
        webView.setWebViewClient(new CustomWebClient());
        settings.setSupportZoom(true);
        // Downloads are not handled in the WebView; the URL is handed to whatever app resolves
        // ACTION_VIEW for it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Log.w(TAG, url);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers affects every WebView in the process, not just this one, and onResume undoes
        // it.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
        // 恢复pauseTimers状态
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        // Destroyed before super.onDestroy, and the field is then nulled so the destroyed instance
        // is not reused.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    private class CustomWebViewChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // fullScreen toggles by current orientation, so entering the custom view from portrait
            // switches to landscape and the call in onHideCustomView switches back.
            fullScreen();
            childLL.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);
            videoContainer.addView(view);
            // The callback is kept so onHideCustomView can tell the WebView that the custom view
            // was hidden.
            mCallBack = callback;
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            fullScreen();
            if (mCallBack != null) {
                mCallBack.onCustomViewHidden();
            }
            childLL.setVisibility(View.VISIBLE);
            videoContainer.removeAllViews();
            videoContainer.setVisibility(View.GONE);
            super.onHideCustomView();
        }
    }

    private class CustomWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String js = TagUtils.getJs(url);
            Log.d(TAG, url + "\n" + js);
            // The script string from TagUtils is run by loading it as a URL, once for each
            // finished page.
            view.loadUrl(js);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "url=" + url);
            // The shared helper's boolean decides whether the WebView loads the URL itself (false)
            // or the URL was handled elsewhere (true).
            return HomeFragment.shouldOverrideUrlLoading(VideoWebViewActivity.this, url);
        }
    }

    private class JsObject {
        @JavascriptInterface
        public void fullscreen() {
            // JavascriptInterface methods are called on a WebView background thread, so the window
            // change is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fullScreen();
                }
            });
        }
    }

    private void fullScreen() {
        // Acts as a toggle. Portrait switches to landscape with the fullscreen and keep-screen-on
        // flags set; any other orientation switches back to portrait with both flags cleared.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 横屏，隐藏工具栏和状态栏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(lp);
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            lp.flags &= ~(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history and closes the activity only when no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // PublishVideoActivity reports success with result code PUBLISH_VIDEO rather than
        // RESULT_OK. The state extra must also be true before the page is refreshed, and
        // clearHistory empties the back list first.
        if (requestCode == REQUEST_CODE_PUBLISH_VIDEO && resultCode == PublishVideoActivity.PUBLISH_VIDEO) {
            //上传视频
            if (intent != null) {
                boolean state = intent.getBooleanExtra("state", false);
                if (state) {
                    // 刷新webView
                    webView.clearHistory();
                    webView.reload();
                }
            }
        } else if (requestCode == REQUEST_CODE_LOGIN && resultCode == 1024) {
            webView.reload();
        }
    }
}
