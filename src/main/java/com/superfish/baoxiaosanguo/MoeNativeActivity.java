/*
 * Builds a notice dialog that cannot be cancelled. Its message is LinkText's spannable text,
 * holding two clickable links to the bundled agreement and privacy pages. Agreeing starts the game
 * activity and finishes this one, so back does not return to the notice.
 */
package com.superfish.baoxiaosanguo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.webkit.WebView;
import android.widget.TextView;

import app.link.ActivityHost;
import app.link.LinkText;

import com.superfish.sgbox.R;

/**
 * The launcher: shows the notice with its two links; its button goes on to the game.
 */
public class MoeNativeActivity extends Activity implements ActivityHost {
    public Dialog mainDialog;
    public WebView webView;
    public ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LinkText link = new LinkText(this, this);
        link.text.append(getString(R.string.notice));
        // Only the span's own text carries the UrlSpan. SPAN_EXCLUSIVE_EXCLUSIVE keeps the plain
        // text appended after it from growing into the link.
        link.text.append(getString(R.string.agreement), link.new UrlSpan("file:///android_asset/agreement.html"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        link.text.append(getString(R.string.and));
        link.text.append(getString(R.string.privacy), link.new UrlSpan("file:///android_asset/privacy.html"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        link.text.append(getString(R.string.notice_end));
        // With setCancelable(false), neither back nor a tap outside dismisses the notice; only the
        // agree button leaves it.
        mainDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.notice_title)
                .setMessage(link.text)
                .setCancelable(false)
                .setPositiveButton(R.string.agree, (dialog, which) -> {
                    startActivity(new Intent(this, UnityPlayerActivity.class));
                    finish();
                })
                .create();
        // The message view exists only after show. Without LinkMovementMethod, set on the next
        // line, the spans would draw but ignore taps.
        mainDialog.show();
        ((TextView) mainDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }
}
