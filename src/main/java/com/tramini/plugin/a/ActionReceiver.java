/*
 * Reacts to any broadcast it receives by reading the stored config and handing it to the receiver
 * manager's start. That config is null until one has been stored.
 */
package com.tramini.plugin.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.cache.task.ReceiverManager;
import app.config.ConfigStore;

/**
 * The action receiver: starts processing the stored config.
 */
public class ActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ReceiverManager.getInstance().start(ConfigStore.getInstance(context).getConfig());
    }
}
