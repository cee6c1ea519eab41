/*
 * Checks the notice end to end on the launcher activity. It covers the two styled links and a link
 * tap that hides the dialog. The tap must open the page in a JavaScript-enabled web view behind a
 * loading dialog. Confirm must bring the notice back, and agree must start the game activity.
 */
package com.superfish.sgbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

import app.link.LinkText;

import com.superfish.baoxiaosanguo.MoeNativeActivity;
import com.superfish.baoxiaosanguo.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NoticeTest extends PluginTestBase {
    @Test
    public void linkOpensItsPageAndConfirmBringsTheNoticeBack() {
        MoeNativeActivity activity = Robolectric.setupActivity(MoeNativeActivity.class);
        TextView message = activity.mainDialog.findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        LinkText.UrlSpan[] links = text.getSpans(0, text.length(), LinkText.UrlSpan.class);
        // The notice builds exactly two links, agreement then privacy.
        assertEquals(2, links.length);
        TextPaint paint = new TextPaint();
        // A link draws in the app's blue color, with no underline.
        links[0].updateDrawState(paint);
        assertEquals(activity.getColor(R.color.blue), paint.getColor());
        assertFalse(paint.isUnderlineText());

        // links[1] is the privacy link, as the loaded URL checked below shows.
        links[1].onClick(message);
        assertFalse(activity.mainDialog.isShowing());
        assertEquals("file:///android_asset/privacy.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(activity.loadingDialog.isShowing());
        // Progress 100 marks the page as loaded, which must dismiss the loading dialog.
        activity.webView.getWebChromeClient().onProgressChanged(activity.webView, 100);
        assertFalse(activity.loadingDialog.isShowing());

        activity.findViewById(R.id.confirm).performClick();
        // Confirm must take the web view out of the layout, not only hide it.
        assertNull(activity.findViewById(R.id.main_webView));
        assertTrue(activity.mainDialog.isShowing());
        ((AlertDialog) activity.mainDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
