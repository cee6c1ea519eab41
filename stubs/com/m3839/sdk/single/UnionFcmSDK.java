// Stand-in for the sign-in SDK, which is not rebuilt here. Nobody is signed in unless a test calls
// signIn; init then answers code 100, else the failure code 1001 with a message.
package com.m3839.sdk.single;

import android.app.Activity;

public final class UnionFcmSDK {
    private static UnionFcmUser user;

    public static void signIn(UnionFcmUser signedIn) {
        user = signedIn;
    }

    public static UnionFcmUser getUser() {
        return user;
    }

    public static void init(Activity activity, UnionFcmListener listener) {
        if (user == null) {
            listener.onFcm(1001, "Not signed in");
        } else {
            listener.onFcm(100, "Signed in");
        }
    }
}
