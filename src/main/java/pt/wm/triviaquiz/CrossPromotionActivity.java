/*
 * Hosts a JavaScript-enabled WebView that loads a promotion page, passing the user's language code
 * and the app background colour as query parameters. A custom WebViewClient hands market: links to
 * whatever app can view them. When no app can, it loads the matching Play Store web page in the
 * same view instead; other links get the default handling. A progress bar appears only on the
 * first page start and is hidden when a page finishes, tracked by canShowProgress and
 * webViewHidden. The on-screen back button and the system back key both step back through the
 * WebView history before leaving the screen.
 */
package pt.wm.triviaquiz;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.supers.BaseActivity;

public class CrossPromotionActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crosspromotion);
        refreshListeners();
        progressBar = findViewById(R.id.progressBar);
        // Hides the bar if the layout starts it visible, so it only appears once onPageStarted
        // calls showProgress.
        hideProgress();

        WebView crossPromotion = (WebView) findViewById(R.id.crosspromotionWebView);
        crossPromotion.getSettings().setJavaScriptEnabled(true); // enable javascript

        crossPromotion.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                // Only the market scheme is intercepted. Any other URL goes to the default
                // WebViewClient decision, which returns false so the WebView loads it itself.
                if (Uri.parse(url).getScheme().equals("market")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        Activity host = (Activity) view.getContext();
                        host.startActivity(intent);
                        handled = true;
                    } catch (ActivityNotFoundException anfe) {
                        // No app for market links: open the store page in the web view
                        Uri uri = Uri.parse(url);
                        view.loadUrl("http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
                    }
                } else handled = super.shouldOverrideUrlLoading(view, url);
                return handled;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                boolean handled = false;
                Uri urlUri = null;
                // Same rule as the String overload, but for the request-based callback. If the SDK
                // check fails, urlUri stays null and the call goes to the default handling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    urlUri = request.getUrl();
                }
                if (urlUri != null && urlUri.getScheme().equals("market")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(urlUri);
                        Activity host = (Activity) view.getContext();
                        host.startActivity(intent);
                        handled = true;
                    } catch (ActivityNotFoundException anfe) {
                        // No app for market links: open the store page in the web view
                        view.loadUrl("http://play.google.com/store/apps/" + urlUri.getHost() + "?" + urlUri.getQuery());
                    }
                } else handled = super.shouldOverrideUrlLoading(view, request);
                return handled;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgress();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgress();
                super.onPageFinished(view, url);
            }
        });

        int color = ContextCompat.getColor(this, R.color.backgroundColor);
        // Masks off the alpha byte and formats the remaining RGB as six uppercase hex digits, so
        // 0xFF1A2B3C becomes "1A2B3C".
        String hex = String.format("%06X", (0xFFFFFF & color));

        //load the url
        crossPromotion.loadUrl("https://promo.example/more-games/?language=" + UserPrefs.getLanguageCode() + "&color=" + hex);
    }

    private void refreshListeners() {
        findViewById(R.id.backButton).setOnClickListener(this);
    }

    @Override
    public void onLanguageChanged() {

        ((TextView)findViewById(R.id.screenTitleTextView)).setText(App.getLocalizedString(R.string.moreGames));
        findViewById(R.id.backButton).setContentDescription(App.getLocalizedString(R.string.back));
        ((TextView) findViewById(R.id.backButton)).setText(App.getLocalizedString(R.string.back));
    }

    @Override
    public void onClick(View view) {
        if(view != null) {
            switch (view.getId()) {
                case R.id.backButton:
                    goBack();
                    break;
            }
        }
    }

    @Override
    protected void goBack(){
        try {
            WebView crossPromotion = (WebView) findViewById(R.id.crosspromotionWebView);
            if (crossPromotion.canGoBack()) {
                crossPromotion.goBack();
                return;
            }
        }
        catch (Exception e){
        }
        super.goBack();
    }

    /**
     * Called when the activity is backed
     */

    @Override
    public void onBackPressed() {

        // Same history-first rule as goBack, applied to the system back key.
        try{
            WebView crossPromotion = (WebView) findViewById(R.id.crosspromotionWebView);
            if (crossPromotion.canGoBack()) {
                crossPromotion.goBack();
                return;
            }
        }
        catch (Exception e){
        }
        super.onBackPressed();
    }

    /**
     * Shows the progress bar the first time a page starts loading
     */

    private void showProgress() {
        // canShowProgress is one-shot: the first start clears it, so later page loads (redirects,
        // link clicks) show no bar. webViewHidden records that hideProgress must make the WebView
        // visible.
        if(progressBar != null && progressBar.getVisibility() != View.VISIBLE && canShowProgress) {
            canShowProgress = false;
            webViewHidden = true;
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the progress bar and shows the web view if it was waiting for it
     */

    boolean canShowProgress = true;
    boolean webViewHidden = false;
    View progressBar;
    private void hideProgress() {
        // Acts only while the bar is visible, so later onPageFinished calls do nothing once it is
        // gone.
        if(progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
            if (webViewHidden) {
                webViewHidden = false;
                findViewById(R.id.crosspromotionWebView).setVisibility(View.VISIBLE);
            }
        }
    }
}
