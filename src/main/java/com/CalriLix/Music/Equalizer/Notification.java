/*
 * Posts and removes one ongoing notification under a fixed id, using the NotificationManager
 * fetched once in the constructor. Because show and close share that id, closing always removes
 * the notification that was posted, and showing again replaces it instead of adding another.
 * Tapping it opens MainActivity through a PendingIntent.
 */
package com.CalriLix.Music.Equalizer;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class Notification {

  private static final int ID = 1;

  private Context context;

  private NotificationManager notificationManager;

  public Notification (Context context) {
    this.context = context;
    notificationManager = (NotificationManager) context.getSystemService (Context.NOTIFICATION_SERVICE);
  }

  /**
   * Posts the ongoing notification. Tapping it brings the running MainActivity back to the front.
   */
  public void showNotification () {
    Intent intent = new Intent (context, MainActivity.class);
    // NEW_TASK is required when the context is not an Activity, and SINGLE_TOP keeps an instance
    // already on top rather than stacking a new one.
    intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

    android.app.Notification notification = new android.app.Notification.Builder (context)
      .setSmallIcon (android.R.drawable.ic_media_play)
      .setContentTitle (context.getString (R.string.app_name))
      .setContentIntent (PendingIntent.getActivity (context, 0, intent, 0))
      .setOngoing (true)
      .build ();

    notificationManager.notify (ID, notification);
  }

  public void closeNotification () {
    notificationManager.cancel (ID);
  }
}
