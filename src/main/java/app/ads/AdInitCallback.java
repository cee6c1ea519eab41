/*
 * Logs the ad SDK's initialization outcome: on success it re-queries the SDK's success flag, and
 * on failure it logs the code and message.
 */
package app.ads;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdInitCallback implements TTAdSdk.InitCallback {
    @Override
    public void success() {
        Log.i("TTAdManagerHolder", "success: " + TTAdSdk.isInitSuccess());

    }

    @Override
    public void fail(int code, String msg) {
        Log.i("TTAdManagerHolder", "fail:  code = " + code + " msg = " + msg);

    }
}
