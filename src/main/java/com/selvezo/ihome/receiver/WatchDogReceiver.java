package com.selvezo.ihome.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvezo.ihome.service.WorkerService;

/**
 * Told by LoginActivity and CodeActivity when a user logs in (com.selvezo.ihome.receiver.LOGIN):
 * starts WorkerService, which fetches the user's notices.
 */
public class WatchDogReceiver extends BroadcastReceiver {
    public static final String ACTION_LOGIN = "com.selvezo.ihome.receiver.LOGIN";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_LOGIN.equals(intent.getAction())) {
            context.startService(new Intent(context, WorkerService.class));
        }
    }
}
