package app.sdk;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.superfish.baoxiaosanguo.MoeNativeActivity;

/**
 * Ties the activity's loading dialog to page progress: each update is logged, and the dialog is
 * hidden at 100 and shown at any lower value. It relies on loadingDialog being set, as LinkText
 * does in the same click that starts the load.
 */
public class ProgressWebChromeClient extends WebChromeClient {
    public final MoeNativeActivity activity;

    public ProgressWebChromeClient(MoeNativeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Log.d("mygirl", "newProgress "+newProgress);
        if(newProgress == 100){
            Log.d("mygirl", "newProgress 100 "+newProgress);
            activity.loadingDialog.hide();
        }else {
            activity.loadingDialog.show();
        }


    }



}
