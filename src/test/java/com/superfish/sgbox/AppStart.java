/*
 * Boots the app under Robolectric through the manifest's launch intent, so it follows whatever
 * launcher is declared. It prints the notice, its links and the button text. It then clicks each
 * link and the page's confirm, printing what the web view loaded and whether the dialog shows.
 * Nothing is asserted, so only an exception or a failed cast makes it fail.
 */
package com.superfish.sgbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import app.link.LinkText;

import com.superfish.baoxiaosanguo.MoeNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric: launches the manifest's launcher activity and prints the
 * screen, then opens each link and goes back with confirm. Run: mvn -B -ntp test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is looked up by name and cast to MoeNativeActivity, so a launcher of
        // any other class throws here. setup drives the activity through create, start and resume
        // until it is visible.
        MoeNativeActivity activity = (MoeNativeActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(MoeNativeActivity.class), launch).setup().get();
        AlertDialog dialog = (AlertDialog) activity.mainDialog;
        TextView message = dialog.findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        System.out.println("Launched " + launch.getComponent().getClassName());
        System.out.println("Dialog: " + shadowOf(dialog).getTitle() + "\n  " + text);
        // Filtering getSpans by the UrlSpan class picks out only the links and skips any other
        // spans in the text.
        for (LinkText.UrlSpan link : text.getSpans(0, text.length(), LinkText.UrlSpan.class)) {
            System.out.println("  link " + text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)) + " -> " + link.url);
        }
        System.out.println("  button [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");
        for (LinkText.UrlSpan link : text.getSpans(0, text.length(), LinkText.UrlSpan.class)) {
            // Passes the message view as the clicked widget, the same view a real tap would give.
            link.onClick(message);
            System.out.println("Clicked " + link.url + ": web view shows " + shadowOf(activity.webView).getLastLoadedUrl()
                    + ", dialog showing " + dialog.isShowing());
            // R.id.confirm is looked up on the activity, so the link click must have put a layout
            // with that button on screen.
            activity.findViewById(R.id.confirm).performClick();
            System.out.println("Clicked confirm: dialog showing " + dialog.isShowing());
        }
    }
}
