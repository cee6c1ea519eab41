// Stand-in for the Unity engine, which is not rebuilt here: it logs what the game would get.
package com.unity3d.player;

import android.util.Log;

public final class UnityPlayer {
    /**
     * Only logs, where Unity calls the named method on the named GameObject.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("UnityPlayer", object + "." + method + "(" + message + ")");
    }
}
