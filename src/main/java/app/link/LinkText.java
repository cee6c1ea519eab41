/*
 * Builds clickable link text whose spans, when tapped, replace the host activity's screen with a
 * web view page. The outer object keeps the text builder, the context and the link styling. Each
 * UrlSpan reads that styling when drawn, so changing underlined or linkColor affects every span
 * drawn afterwards. A click hides the main dialog, switches the layout, sets up the web view and
 * its clients, loads the URL and shows a loading dialog.
 */
package app.link;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import app.sdk.BackClickListener;
import app.sdk.PageWebViewClient;
import app.sdk.ProgressWebChromeClient;

import com.superfish.baoxiaosanguo.MoeNativeActivity;
import com.superfish.sgbox.R;

public class LinkText {
    public SpannableStringBuilder text;
    public Context context;
    public ActivityHost host;
    public boolean underlined;
    public int linkColor;

    public LinkText(Context context,  ActivityHost host) {
        text = new SpannableStringBuilder();
        this.context = context;
        this.host = host;
        underlined = false;
        // linkColor holds a color resource id, which is resolved through the context each time a
        // span is drawn.
        linkColor = R.color.blue;
    }


    public class UrlSpan extends ClickableSpan {
        public final String url;

        public UrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Opens the link inside the activity's own web view layout
            MoeNativeActivity activity = (MoeNativeActivity) host;
            activity.mainDialog.hide();
            // The layout must be set before findViewById, since the web view and the confirm
            // button come from it.
            activity.setContentView(R.layout.activity_webmain);
            WebSettings settings = (activity.webView = activity.findViewById(R.id.main_webView)).getSettings();
            settings.setJavaScriptEnabled(true);
            activity.findViewById(R.id.confirm).setOnClickListener(new BackClickListener(activity));
            settings.setDomStorageEnabled(true);
            activity.webView.setWebViewClient(new PageWebViewClient(activity));
            activity.webView.setWebChromeClient(new ProgressWebChromeClient(activity));
            activity.webView.loadUrl(url);
            // The dialog is stored on the activity, where BackClickListener checks it for null and
            // ProgressWebChromeClient shows or hides it as the page loads.
            activity.loadingDialog = ProgressDialog.show(activity, "", "\u6b63\u5728\u52a0\u8f7d", true);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(context.getResources().getColor(linkColor));
            ds.setUnderlineText(underlined);
        }
    }


}
