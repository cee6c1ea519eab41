/*
 * Starts three things in order when the game activity is created: the ad SDK, the reporting
 * plug-in's receiver manager, and then the sign-in SDK.
 */
package com.superfish.baoxiaosanguo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.ads.AdInitCallback;
import app.cache.task.ReceiverManager;
import app.sdk.SdkLoginListener;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.m3839.sdk.single.UnionFcmSDK;

/**
 * The game's activity: starts the ad SDK, the reporting plug-in and the sign-in.
 */
public class UnityPlayerActivity extends Activity {
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Each of the three gets this activity as its context.
        TTAdSdk.init(this, new AdInitCallback());
        ReceiverManager.getInstance().init(this);
        UnionFcmSDK.init(this, new SdkLoginListener(this));
    }
}
