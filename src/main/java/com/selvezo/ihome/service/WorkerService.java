package com.selvezo.ihome.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.BaseColumns;

import com.selvezo.ihome.activity.MainActivity;
import com.selvezo.ihome.fragment.BindWiFiStep3Fragment;
import com.selvezo.ihome.fragment.MessageFragment;
import com.selvezo.ihome.json.MessageInfo;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.provider.InternalProvider;
import com.selvezo.ihome.provider.MessageTable;
import com.selvezo.ihome.util.NotificationHelper;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.ws.TJProtocol;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work off the main thread. With com.selvezo.ihome.UPLOAD_DATA it reports the messages
 * read since the last report (TJProtocol.uploadData); otherwise (after a login) it fetches the
 * user's notices, keeps each in the message table and posts a notification for each new one; a
 * new one of type 21 (a device came online) is also handed on as ACTION_WIFI_CONNECT_SUCCESSFUL.
 */
public class WorkerService extends Service {
    public static final String ACTION_UPLOAD_DATA = "com.selvezo.ihome.UPLOAD_DATA";
    /** One job at a time: two uploads at once would both send the rows that neither has marked. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final boolean upload = intent != null && ACTION_UPLOAD_DATA.equals(intent.getAction());
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                if (upload) {
                    TJProtocol.getInstance(WorkerService.this).uploadData(WorkerService.this);
                } else {
                    fetchNotices();
                }
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    private void fetchNotices() {
        ResponseInfo info = TJProtocol.getInstance(this).getNotice();
        if (info == null || info.getCode() != 0 || info.getMessages() == null) {
            return;
        }
        NotificationHelper notifications = new NotificationHelper(this);
        for (MessageInfo message : info.getMessages()) {
            Uri row = getContentResolver().insert(InternalProvider.URI_MESSAGE, toValues(message));
            long id = Long.parseLong(row.getLastPathSegment());
            // insert answers 0 when it updated a row it already had: only new ones are notified.
            if (id != 0) {
                Intent open = new Intent(this, MainActivity.class);
                PendingIntent pending = PendingIntent.getActivity(this, (int) id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notifications.notify((int) id, notifications.buildNotificationText(message.getTitle(), message.getMessage(), pending));
                if (message.getType() == 21) {
                    // A device came online: the Wi-Fi setup (BindWiFiStep3Fragment) waits for this.
                    Bundle wifi = new Bundle();
                    wifi.putSerializable(Prefs.KEY_WIFI, message);
                    sendBroadcast(new Intent(BindWiFiStep3Fragment.ACTION_WIFI_CONNECT_SUCCESSFUL)
                            .setPackage(getPackageName()).putExtra(Prefs.KEY_WIFI, wifi));
                }
            }
        }
        MessageFragment.refresh(this);
        MainActivity.refresh(this);
    }

    private ContentValues toValues(MessageInfo message) {
        ContentValues values = new ContentValues();
        values.put(BaseColumns._ID, message.getId());
        values.put(MessageTable.USER_ID, Prefs.getInstance(this).getUserId());
        values.put(MessageTable.SENDER_ID, message.getSenderId());
        values.put(MessageTable.SENDER_NAME, message.getSenderName());
        values.put(MessageTable.SENDER_ICON, message.getSenderIcon());
        values.put(MessageTable.TYPE, message.getType());
        values.put(MessageTable.TITLE, message.getTitle());
        values.put(MessageTable.MESSAGE, message.getMessage());
        values.put(MessageTable.SEND_TIME, Long.parseLong(message.getSendTime()));
        values.put(MessageTable.CATEGORIES, message.getCategories());
        values.put(MessageTable.STATUS, message.getStatus());
        values.put(MessageTable.THREAD_ID, message.getThreadId());
        values.put(MessageTable.IS_APPLY, message.getIsApply());
        values.put(MessageTable.SENIOR_ID, message.getSeniorId());
        values.put(MessageTable.SENIOR_NAME, message.getSeniorName());
        values.put(MessageTable.RELATION, message.getRelationDesc());
        values.put(MessageTable.START_TIME, message.getStartTime());
        values.put(MessageTable.TASK, message.getTask());
        values.put(MessageTable.TAG, message.getTag());
        return values;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
