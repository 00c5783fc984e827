/*
 * WorkManager worker that checks by class name whether the push service is running and starts it
 * if it is not.
 */
package com.selvezo.ihome.task;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import androidx.work.Worker;

import cn.jpush.android.service.PushService;

import com.selvezo.ihome.util.AppHelper;

public class TJPushServiceMonitor extends Worker {

	@Override
	public void onStopped(boolean wasJobStopped) {
		super.onStopped(wasJobStopped);

	}

	@NonNull
	@Override
	public Result doWork() {

		boolean syncTask  = AppHelper.isServiceRunning("cn.jpush.android.service.PushService",getApplicationContext());
		Log.v("pushmon","判断极光是否正在运行");
		if(!syncTask){
			Log.v("pushmon","PushService没有了，需要重新启动");
			Context context = getApplicationContext();
			context.startService(new Intent(context, PushService.class));
		}
		// Success is returned even if the start attempt did nothing, so this run is never retried.
		return Result.SUCCESS;

	}


}
