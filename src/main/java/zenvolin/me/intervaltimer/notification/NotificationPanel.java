/*
 * Builds one ongoing notification with a custom RemoteViews layout for a running interval timer
 * and keeps it current. The constructor sets up the channel, the layout's starting text, icon and
 * color, and three click actions: close and play/pause broadcast to NotificationReceiver, and
 * tapping the body opens MainActivity. The constructor itself posts nothing. Each update method
 * edits the single shared RemoteViews and re-posts under the same id, which replaces the shown
 * notification, so the first update is what makes it appear. currentColor carries the stage color
 * from updateNotificationIconAndBackground to setNotificationPause, so resuming restores it.
 */
package zenvolin.me.intervaltimer.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;

import zenvolin.me.intervaltimer.MainActivity;
import zenvolin.me.intervaltimer.R;
import zenvolin.me.intervaltimer.controllers.DataController;
import zenvolin.me.intervaltimer.interfacies.Constants;
import zenvolin.me.intervaltimer.receivers.NotificationReceiver;

public class NotificationPanel {

    /**
     * Default-importance channel used by the builder until updateNotificationTime first runs on
     * API 26+.
     */
    private String CHANNEL_ID = "zenvolin.me.intervaltimer.notification_NOTIFCATION";
    /**
     * Silent channel id that updateNotificationTime registers and switches the builder to.
     */
    private String CHANNEL_UPDATE_ID = "zenvolin.me.intervaltimer.notification_UPDATE";
    private NotificationCompat.Builder nBuilder;
    private RemoteViews remoteView;
    NotificationChannel mChannel;
    /**
     * Every notify and cancel uses this id, and it is also put into each action intent as an
     * extra.
     */
    private int notification_id = 21;
    private static final int PENDING_REQUEST_CODE = 21;

    private NotificationManager nManager;
    private Context context;

    /**
     * Held as a color resource id, not a resolved color int; it is resolved with
     * ContextCompat.getColor each time it is applied.
     */
    private int currentColor = R.color.getReadyBackgroundColor;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @TargetApi(26)
    public NotificationPanel(Context context) {
        this.context = context;

        // The user-visible name of the channel.
        CharSequence name = context.getString(R.string.notification_title);

        nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // mChannel is a fresh instance field here, so this only checks the API level; channels do
        // not exist below API 26.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mChannel == null)
        {
            mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

            nManager.createNotificationChannel(mChannel);
        }

        // Using RemoteViews to bind custom layouts into Notification
        remoteView = new RemoteViews(context.getPackageName(),
                R.layout.layout_notification);

        remoteView.setImageViewResource(R.id.iv_not_category, R.drawable.ic_ready);
        // Placeholder timer text shown until updateNotificationTime first sets the real value.
        remoteView.setTextViewText(R.id.tv_not_timer_text, "[14]-00:03");
        // Sets count comes from the DataController singleton, bracketed as "[n]", the same format
        // the sets-count update uses.
        remoteView.setTextViewText(R.id.tv_not_sets_count, "["+String.valueOf(DataController.getInstance().getSetsCount(context))+"]");

        remoteView.setInt(R.id.notLayout, "setBackgroundColor", ContextCompat.getColor(context, R.color.getReadyBackgroundColor));

        // Set visibility
        remoteView.setViewVisibility(R.id.iv_play_pause, View.VISIBLE);
        remoteView.setViewVisibility(R.id.iv_close_notification, View.VISIBLE);

        // Notification close action
        Intent closeIntent = new Intent(context, NotificationReceiver.class);
        closeIntent.setAction(context.getString(R.string.close_notification));
        closeIntent.putExtra(context.getString(R.string.notification_id) , notification_id);
        // Request codes 0, 1 and 2 keep the three PendingIntents apart, and FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing matching one instead of keeping stale ones.
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                closeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.iv_close_notification, closePendingIntent);

        // Notification open action
        Intent openIntent = new Intent(context, MainActivity.class);
        openIntent.setAction(context.getString(R.string.open_notification));
        openIntent.putExtra(context.getString(R.string.notification_id), notification_id);
        // A single-element array, so only MainActivity is started.
        PendingIntent openPendingIntent = PendingIntent.getActivities(
                context,
                1,
                new Intent[]{ openIntent},
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Tapping the body of the layout and tapping the notification itself (setContentIntent
        // below) both use this same PendingIntent.
        remoteView.setOnClickPendingIntent(R.id.ll_notification, openPendingIntent);

        // Notification play/pause action
        Intent playPauseIntent = new Intent(context, NotificationReceiver.class);
        playPauseIntent.setAction(context.getString(R.string.play_pause_notification));
        playPauseIntent.putExtra(context.getString(R.string.notification_id), notification_id);
        PendingIntent playPausePendingIntent = PendingIntent.getBroadcast(
                context,
                2,
                playPauseIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        remoteView.setOnClickPendingIntent(R.id.iv_play_pause, playPausePendingIntent);

        //Notifications
        nBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_timer_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setOngoing(true)
                .setContent(remoteView) // custom layout
                .setContentIntent(openPendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true);
    }

    /**
     * Sets the countdown text and re-posts. On API 26+ this also registers a silent low-importance
     * channel, which the notification then uses, so that an update on each tick does not alert;
     * registering an existing channel id again does not create a duplicate.
     */
    public void updateNotificationTime(String timerText){
        remoteView.setTextViewText(R.id.tv_not_timer_text, timerText);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            CharSequence name = context.getString(R.string.norification_update);
            NotificationChannel channel = new NotificationChannel(CHANNEL_UPDATE_ID, name,
                    NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            channel.enableLights(false);
            channel.enableVibration(false);

            nManager.createNotificationChannel(channel);
            nBuilder.setChannelId(CHANNEL_UPDATE_ID);
        }
        // Re-posting under the same id replaces the shown notification. Once the channel switch
        // above has run, every later build from the other methods also uses the silent channel.
        nManager.notify(notification_id, nBuilder.build());
    }

    // Stages: 2 = get ready, 3 = workout, 4 = rest, 5 = all done
    public void updateNotificationIconAndBackground(int stageValue){

        // The finished state hides both controls, shows the all-done text in capitals where the
        // sets count was, and blanks the timer text.
        if(stageValue == Constants.ALL_DONE_ID){
            remoteView.setViewVisibility(R.id.iv_play_pause, View.INVISIBLE);
            remoteView.setViewVisibility(R.id.iv_close_notification, View.INVISIBLE);
            remoteView.setTextViewText(R.id.tv_not_sets_count, context.getString(R.string.all_done_note).toUpperCase());
            remoteView.setTextViewText(R.id.tv_not_timer_text, "");
        }
        else {
            // Any other stage shows the controls again, since an earlier all-done call may have
            // hidden them.
            remoteView.setViewVisibility(R.id.iv_play_pause, View.VISIBLE);
            remoteView.setViewVisibility(R.id.iv_close_notification, View.VISIBLE);
        }

        // This initial value is replaced in every branch of the switch below.
        int iconResId = R.drawable.ic_ready;
        switch (stageValue){
            case Constants.GET_READY_ID:
                iconResId = R.drawable.ic_ready;
                currentColor = R.color.getReadyBackgroundColor;
                break;
            case Constants.REST_NOW_ID:
                iconResId = R.drawable.ic_rest;
                currentColor = R.color.restNowBackgroundColor;
                break;
            case Constants.WORK_IT_ID:
                currentColor = R.color.workItBackgroundColor;
                iconResId = R.drawable.not_work_ic;
                break;
            case Constants.ALL_DONE_ID:
                iconResId = R.drawable.not_all_done_ic_;
                currentColor = R.color.allDoneBottomBackgroundColor;
                break;
            // An unknown stage is shown with the get-ready icon and color.
            default:
                iconResId = R.drawable.ic_ready;
                currentColor = R.color.getReadyBackgroundColor;
                break;

        }

        remoteView.setImageViewResource(R.id.iv_not_category, iconResId);
        // setInt calls setBackgroundColor on the layout by reflection when the RemoteViews is
        // applied, so it needs the resolved color int.
        remoteView.setInt(R.id.notLayout, "setBackgroundColor", ContextCompat.getColor(context, currentColor));

        // Update the current notification
        nManager.notify(notification_id, nBuilder.build());

    }

    public void updateNotificationSetsCount() {
        // Reads the current count again on each call instead of caching it.
        String setsCount = "[" + DataController.getInstance().getSetsCount(context) + "]" ;
        remoteView.setTextViewText(R.id.tv_not_sets_count, setsCount);

        // Update the current notification
        nManager.notify(notification_id, nBuilder.build());
    }

    public void setNotificationPause(boolean isPaused){

        if (isPaused){
            // Pausing overrides the stage color without changing currentColor, so the stage color
            // can be restored on resume.
            remoteView.setInt(R.id.notLayout, "setBackgroundColor", ContextCompat.getColor(context, R.color.notificationPauseColor));
            remoteView.setViewVisibility(R.id.iv_not_category, View.INVISIBLE);
            remoteView.setTextViewText(R.id.tv_not_sets_count, context.getString(R.string.paused));
            remoteView.setTextViewText(R.id.tv_not_timer_text, "");
            remoteView.setImageViewResource(R.id.iv_play_pause, R.drawable.play);
        }
        else{
            // Resuming restores the color, icon and sets count, but the timer text stays empty
            // until the next updateNotificationTime.
            remoteView.setInt(R.id.notLayout, "setBackgroundColor", ContextCompat.getColor(context, currentColor));
            remoteView.setViewVisibility(R.id.iv_not_category, View.VISIBLE);
            remoteView.setTextViewText(R.id.tv_not_sets_count, "["+DataController.getInstance().getSetsCount(context)+"]");

            remoteView.setImageViewResource(R.id.iv_play_pause, R.drawable.pause);
        }

        nManager.notify(notification_id, nBuilder.build());
    }

    public void removeNotification() {
        // nManager comes from getSystemService in the constructor, so it is only null if that
        // lookup returned null.
        if (nManager != null){
            nManager.cancel(notification_id);
        }
    }

    public void updatePlayPauseButton(boolean isTimerRunning) {
        if (isTimerRunning) {
            // Changes only the play/pause icon; unlike setNotificationPause, it leaves the
            // background color and text as they are.
            remoteView.setImageViewResource(R.id.iv_play_pause, R.drawable.pause);
        }
        else {
            remoteView.setImageViewResource(R.id.iv_play_pause, R.drawable.play);
        }
        nManager.notify(notification_id, nBuilder.build());
    }
}
