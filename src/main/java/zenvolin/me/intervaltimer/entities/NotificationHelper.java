package zenvolin.me.intervaltimer.entities;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import zenvolin.me.intervaltimer.notification.NotificationPanel;

/**
 * Process-wide holder of one NotificationPanel. Call initialize before getInstance, which throws
 * otherwise.
 */
public class NotificationHelper {

    private static NotificationHelper INSTANCE;

    private Context context;
    private NotificationPanel notificationPanel;


    /**
     * initialize notification service
     * @param context - context of using
     */
    public static void initialize(Context context) {
        // Repeated calls keep the first instance and its context.
        if (INSTANCE == null) {
            INSTANCE = new NotificationHelper(context);
        }
    }


    /**
     * private constructor of NotificationHelper
     * @param context
     */
    private NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * get instance of this service
     * @return NotificationHelper
     */
    public static NotificationHelper getInstance() {
        if(INSTANCE == null) {
            throw new IllegalStateException("notification service not initialized");
        }
        return(INSTANCE);
    }

    /**
     * show notification
     * @param context context
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void showNotification(Context context) {
        // Each call replaces the panel. The update methods below, except pause and removal, need
        // showNotification to run first.
        notificationPanel = new NotificationPanel(context);

    }

    public void updateNotificationTime(String time){
        notificationPanel.updateNotificationTime(time);
    }

    public void updateNotificationIcon(int id){
        notificationPanel.updateNotificationIconAndBackground(id);
    }

    public void updateNotificationSetsCount(){
        notificationPanel.updateNotificationSetsCount();
    }
    public void setNotificationPause(boolean isPause){
        // A call may pause the screen before any run has made the panel.
        if(notificationPanel!=null)
            notificationPanel.setNotificationPause(isPause);
    }
    public void updateNotificationPlayPauseButton(boolean isPlay){
        notificationPanel.updatePlayPauseButton(isPlay);
    }



    /**
     * delete notification
     */
    public void removeNotification() {
        // Like pause, removal tolerates a panel that was never created.
        if(notificationPanel!=null)
            notificationPanel.removeNotification();
    }
}
