/*
 * Forwards the result of the UnionFcm SDK callback to Unity. Code 100 sends the user's id and
 * nickname to the Canvas object's SdkLogin method, and 2005 finishes the activity. Any other code
 * sends Error and shows the message in a short toast.
 */
package app.sdk;

import android.widget.Toast;

import com.m3839.sdk.single.UnionFcmListener;
import com.m3839.sdk.single.UnionFcmSDK;
import com.m3839.sdk.single.UnionFcmUser;
import com.superfish.baoxiaosanguo.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.Objects;

public final class SdkLoginListener implements UnionFcmListener {
    public final UnityPlayerActivity activity;

    @Override
    public final void onFcm(int code, String msg) {
        // This fails fast with a NullPointerException if the listener was built without an
        // activity.
        Objects.requireNonNull(activity);
        if (code == 100) {
            UnionFcmUser user = UnionFcmSDK.getUser();
            // Example: user id 42 with nickname Ann gives "42|Ann"; a bar inside the nickname is
            // not escaped.
            String message = user.getUserId() + "|" + user.getNick();
            UnityPlayer.UnitySendMessage("Canvas", "SdkLogin", message);
        } else {
            if (2005 == code) {
                activity.finish();
            } else {
                UnityPlayer.UnitySendMessage("Canvas", "SdkLogin","Error");
                Toast.makeText(activity.context, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public SdkLoginListener(UnityPlayerActivity activity) {
        this.activity = activity;
    }
}
