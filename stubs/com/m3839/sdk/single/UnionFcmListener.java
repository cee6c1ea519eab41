// Stand-in for the sign-in SDK's listener, which is not rebuilt here.
package com.m3839.sdk.single;

public interface UnionFcmListener {
    void onFcm(int code, String msg);
}
