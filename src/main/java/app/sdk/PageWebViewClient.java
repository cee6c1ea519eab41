/*
 * Keeps link navigation inside the same web view by loading every requested URL itself and
 * returning true, and logs when a page finishes.
 */
package app.sdk;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.superfish.baoxiaosanguo.MoeNativeActivity;

public class PageWebViewClient extends WebViewClient {
    public PageWebViewClient(MoeNativeActivity activity) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d("mygirl", "onPageFinished ");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }


}
