/*
 * Creates the app's notification channels and builds and posts notifications through the system
 * NotificationManager. On Android O and later the constructor registers three channels: two
 * high-importance ones that play soundUri and a low-importance download channel. On older versions
 * the builders set sound and priority themselves instead. The public builders choose a plain or an
 * action-bearing private variant depending on whether any actions were passed, and callers hand
 * the returned builder to notify with an id of their choosing.
 */
package com.selvezo.ihome.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.selvezo.ihome.R;

public class NotificationHelper extends ContextWrapper {

  /**
   * Channel ids; on Android O and later the constructor registers a channel under each of these.
   */
  public static final String CUSTOM_NOTIFY_CHANNEL = "CUSTOM_NOTIFY_CHANNEL";
  public static final String DEFAULT_CHANNEL = "DEFAULT";
  public static final String DOWNLOAD_CHANNEL = "DOWNLOAD";

  /**
   * Fixed id that cancelDownload removes.
   */
  public static final int DOWNLOAD_APK_NOTIFY_ID = Integer.MAX_VALUE;

  private NotificationManager manager;
  private Context context;
  private Uri soundUri;

  /**
   * Looks the system service up once and caches it in manager for every later call.
   */
  private NotificationManager getManager() {
    if (manager == null) {
      manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
    return manager;
  }

  public NotificationHelper(Context context) {
    super(context);

    this.context = context;

    /**
     * Setup optional sound (raw resource id).
     */
    soundUri = Uri.parse("android.resource://" + getPackageName() + "/2131623936");

    // Channels exist only from Android O; below that, getNotificationBuilderByChannel applies the
    // same sound and a high priority to each builder instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Shared by the default and custom channels so both play soundUri as notification audio.
      AudioAttributes audioAttributes = new AudioAttributes.Builder()
          .setUsage(AudioAttributes.USAGE_NOTIFICATION)
          .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
          .build();
      NotificationChannel defaultChannel = new NotificationChannel(DEFAULT_CHANNEL, "i智护通知渠道", NotificationManager.IMPORTANCE_HIGH);
      defaultChannel.setSound(soundUri, audioAttributes);
      defaultChannel.setLightColor(Color.YELLOW);
      defaultChannel.setShowBadge(true);
      defaultChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      getManager().createNotificationChannel(defaultChannel);

      /**
       * The custom layout channel.
       */
      NotificationChannel customChannel = new NotificationChannel(CUSTOM_NOTIFY_CHANNEL, "Custom Layout Channel", NotificationManager.IMPORTANCE_HIGH);
      customChannel.setSound(soundUri, audioAttributes);
      customChannel.setLightColor(Color.RED);
      customChannel.setShowBadge(true);
      customChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      getManager().createNotificationChannel(customChannel);
      /**
       * Define download notification.
       */
      NotificationChannel downloadChannel = new NotificationChannel(DOWNLOAD_CHANNEL, "Download Channel", NotificationManager.IMPORTANCE_LOW);
      // The download channel gets no custom sound and low importance, and its contents are hidden
      // on a secure lock screen.
      downloadChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
      getManager().createNotificationChannel(downloadChannel);
    }
  }

  /**
   * Returns a builder bound to the first channel id given, or to DEFAULT when none is passed;
   * every private builder below calls it with no argument, so their notifications land on the
   * DEFAULT channel.
   */
  private NotificationCompat.Builder getNotificationBuilderByChannel(String... channel) {
    NotificationCompat.Builder builder = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String channelId = "DEFAULT";
      if (channel != null && channel.length != 0)
        channelId = channel[0];
      builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
    } else {
      // Pre-O builders carry the sound themselves; the priority uses the NotificationCompat
      // constant from Android N on and the framework constant before it.
      builder = new NotificationCompat.Builder(this)
          .setSound(soundUri);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
      else
        builder.setPriority(Notification.PRIORITY_HIGH);
    }
    return builder;
  }

  /**
   * Text notification without actions; BigTextStyle lets the full message show when expanded, and
   * setAutoCancel removes the notification once it is tapped.
   */
  private NotificationCompat.Builder buildNotificationText(String title, String message, PendingIntent pendingIntent) {
    return getNotificationBuilderByChannel()
        .setAutoCancel(true)
        .setSmallIcon(getSmallIcon())
        .setLargeIcon(getLargeIcon())
        .setContentTitle(title)
        .setContentText(message)
        .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
        .setContentIntent(pendingIntent)
        .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
        .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(message));
  }

  private NotificationCompat.Builder buildNotificationTextAction(String title, String message, PendingIntent pendingIntent, NotificationCompat.Action... actions) {
    NotificationCompat.Builder builder = getNotificationBuilderByChannel()
        .setAutoCancel(true)
        .setSmallIcon(getSmallIcon())
        .setLargeIcon(getLargeIcon())
        .setContentTitle(title)
        .setContentText(message)
        .setContentIntent(pendingIntent)
        .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(message));
    // Actions are added in the order given.
    if (actions != null && actions.length > 0) {
      for (NotificationCompat.Action action : actions) {
        builder.addAction(action);
      }
    }
    return builder;
  }

  /**
   * The same bitmap serves as the expanded picture and as the large icon shown while expanded, in
   * place of the launcher icon.
   */
  private NotificationCompat.Builder buildNotificationImage(String title, String message, Bitmap bitmap, PendingIntent pendingIntent) {
    return getNotificationBuilderByChannel()
        .setAutoCancel(true)
        .setSmallIcon(getSmallIcon())
        .setLargeIcon(getLargeIcon())
        .setContentTitle(title)
        .setContentText(message)
        .setContentIntent(pendingIntent)
        .setStyle(new NotificationCompat.BigPictureStyle().setBigContentTitle(title)
            .bigLargeIcon(bitmap)
            .bigPicture(bitmap));
  }

  private NotificationCompat.Builder buildNotificationImageAction(String title, String message, Bitmap bitmap, PendingIntent pendingIntent,
                                                                  NotificationCompat.Action... actions) {
    NotificationCompat.Builder builder = getNotificationBuilderByChannel()
        .setAutoCancel(true)
        .setSmallIcon(getSmallIcon())
        .setLargeIcon(getLargeIcon())
        .setContentTitle(title)
        .setContentText(message)
        .setContentIntent(pendingIntent)
        .setStyle(new NotificationCompat.BigPictureStyle().setBigContentTitle(title)
            .bigLargeIcon(bitmap)
            .bigPicture(bitmap));
    if (actions != null && actions.length > 0) {
      for (NotificationCompat.Action action : actions) {
        builder.addAction(action);
      }
    }
    return builder;
  }

  /**
   * Build a text notification.
   *
   * @param title   The notification title.
   * @param message The notification body.
   */
  public NotificationCompat.Builder buildNotificationText(String title, String message, PendingIntent pendingIntent, NotificationCompat.Action... actions) {
    // Inside this class a three-argument call resolves to the private non-varargs overload,
    // because varargs methods are considered last, so this does not recurse; a null or empty
    // actions array picks that plain variant.
    return (actions == null || actions.length <= 0) ? buildNotificationText(title, message, pendingIntent) : buildNotificationTextAction(title, message, pendingIntent, actions);
  }

  /**
   * Build an image notification.
   *
   * @param title   The notification title.
   * @param message The notification body.
   * @param bitmap  Image.
   */
  public NotificationCompat.Builder buildNotificationImage(String title, String message, Bitmap bitmap, PendingIntent pendingIntent, NotificationCompat.Action... actions) {
    // Same selection as buildNotificationText: with no actions the private image variant without
    // actions is used.
    return (actions == null || actions.length <= 0) ? buildNotificationImage(title, message, bitmap, pendingIntent) : buildNotificationImageAction(title, message, bitmap, pendingIntent, actions);
  }

  /**
   * Returns a builder on the DOWNLOAD channel titled from R.string.apk_is_download; it sets no
   * content intent or auto-cancel, so the caller adds anything else it needs before posting it
   * with notify.
   */
  public NotificationCompat.Builder buildNotificationDownload() {
    NotificationCompat.Builder builder = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      builder = new NotificationCompat.Builder(getApplicationContext(), DOWNLOAD_CHANNEL);
    } else {
      builder = new NotificationCompat.Builder(this);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
      } else {
        builder.setPriority(Notification.PRIORITY_LOW);
      }
    }
    return builder
        .setSmallIcon(getSmallIcon())
        .setLargeIcon(getLargeIcon())
        .setContentTitle(getString(R.string.apk_is_download));

  }

  public void notify(int id, NotificationCompat.Builder builder) {
    // The Notification is built from the builder at this moment, so later changes to the builder
    // need another notify call with the same id to show.
    getManager().notify(id, builder.build());
  }

  public void cancel(int id) {
    getManager().cancel(id);
  }

  public void cancelDownload() {
    getManager().cancel(DOWNLOAD_APK_NOTIFY_ID);
  }

  public void cancelAll() {
    getManager().cancelAll();
  }

  /**
   * Decodes the launcher icon from resources on each call, which is once per built notification.
   */
  private Bitmap getLargeIcon() {
    return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
  }

  private int getSmallIcon() {
    return R.mipmap.ic_launcher;
  }

}
