/*
 * A full-screen dialog that loads a cross-promotion page in a WebView and animates in and out. The
 * constructor loads both animations. onCreate inflates the layout and wires up the WebView and the
 * close button, and onStart plays the fade-in. cancel only starts the fade-out; the listener on
 * that animation performs the real cancel once it ends. Navigating to a URL containing
 * "more-games" hands the stored activity to the host and closes the dialog.
 */
package com.synotor.wmcrosspromotion.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synotor.wmcrosspromotion.CrossPromotionResources;
import com.synotor.wmcrosspromotion.utils.CrossPromotionHost;
import android.view.animation.AnimationUtils;

public class CrossPromotionDialog extends Dialog implements View.OnClickListener {

    private String url;
    /**
     * Shared by all instances. showDialog sets it, and both cancel and dismiss clear it.
     */
    public static boolean isShowing = false;

    private CrossPromotionHost callbacks;
    /**
     * Kept only until the first "more-games" navigation, then set to null, so the host is bound at
     * most once per dialog.
     */
    private Activity activity;
    private View contentView;
    private AnimationSet fadeInAnimation;
    private AnimationSet fadeOutAnimation;

    private int getLayoutId(){
        return CrossPromotionResources.Layout.cp_popup_crosspromotion;
    }

    public CrossPromotionDialog(Activity context, String url, CrossPromotionHost callbacks) {
        super(context, CrossPromotionResources.Style.cp_modalDialogStyleMatchParent);
        this.activity = context;
        this.url = url;
        this.callbacks = callbacks;
        // requestFeature has to come before any content is set, which happens later in onCreate.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(true);
        // The back button can cancel the dialog, but taps outside the window cannot.
        this.setCanceledOnTouchOutside(false);

        initAnimations(context);

    }

    public void showDialog() {
        // The flag is set before super.show(), which runs onCreate on the first show and then
        // onStart.
        isShowing = true;
        super.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupView();
    }

    private void setupView() {

        setContentView(getLayoutId());

        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // contentView is the window's content frame. Both onStart and cancel skip their animations
        // while it is still null.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);

        WebView web = (WebView) contentView.findViewById(CrossPromotionResources.Id.crossPromotionWebView);
        web.getSettings().setJavaScriptEnabled(true);

        // The caches are disabled and cleared so that each dialog fetches the promotion page
        // afresh.
        web.getSettings().setAppCacheEnabled(false);
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web.clearCache(true);


        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean returnVal = true;


                // Any URL containing "more-games" anywhere counts, such as ".../more-games/list".
                // Returning false lets the WebView load that page while the dialog fades out.
                if (url.contains("more-games")) {
                    if (activity != null ) {
                        callbacks.bindActivity(activity);
                        activity = null;
                    }

                    CrossPromotionDialog.this.cancel();
                    returnVal = false;
                } else {
                    // All other links fall back to WebViewClient's default decision.
                    returnVal = super.shouldOverrideUrlLoading(view, url);
                }

                return returnVal;
            }

            // The same handling for the request-based callback, which is used on API 21 and later.
            @TargetApi(21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                boolean returnVal = true;


                if (request.getUrl().toString().contains("more-games")) {
                    if (activity != null ) {
                        callbacks.bindActivity(activity);
                        activity = null;
                    }

                    CrossPromotionDialog.this.cancel();
                    returnVal = false;
                } else {
                    returnVal = super.shouldOverrideUrlLoading(view, request);
                }

                return returnVal;
            }
        });

        // Loading starts during view setup, which runs from onCreate.
        web.loadUrl(url);

        contentView.findViewById(CrossPromotionResources.Id.closeButton).setOnClickListener(this);

    }

    @Override
    public void onStart(){
        super.onStart();
        if (contentView != null) {
            contentView.startAnimation(fadeInAnimation);
        }
    }

    private void initAnimations(Context context) {

        // The casts require both animation resources to have a set as their root element; any
        // other root throws ClassCastException here.
        fadeInAnimation = (AnimationSet) AnimationUtils.loadAnimation(context, CrossPromotionResources.Anim.dialog_modal_fade_in);
        fadeOutAnimation = (AnimationSet) AnimationUtils.loadAnimation(context, CrossPromotionResources.Anim.dialog_modal_fade_out);

        // The dialog is only really cancelled once the fade-out animation has finished
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Posting defers the real cancel to the view's message queue instead of running it
                // inside the animation callback. Any exception it throws is printed and swallowed.
                if (contentView != null) contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Calls Dialog.cancel directly and bypasses this class's override,
                            // which would only start the fade-out again.
                            CrossPromotionDialog.super.cancel();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

    }

    @Override
    public void cancel() {
        isShowing = false;
        // This only starts the fade-out, and the window closes when that animation ends. Before
        // onCreate has set contentView, the method does nothing beyond clearing the flag.
        if (contentView != null) contentView.startAnimation(fadeOutAnimation);
    }

    @Override
    public void dismiss() {
        isShowing = false;
        super.dismiss();
    }


    @Override
    public void onClick(View v) {
        // In setupView this listener is attached only to the close button, so this check matches
        // it.
        if (v.getId() == CrossPromotionResources.Id.closeButton) {
                    cancel();
        }
    }
}
