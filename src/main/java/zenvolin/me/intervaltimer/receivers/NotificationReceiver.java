package zenvolin.me.intervaltimer.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zenvolin.me.intervaltimer.R;

/**
 * Takes the notification's button presses and hands each on to MainActivity as a
 * notification_action broadcast whose extra of the same key names the pressed button.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String key = context.getString(R.string.notification_action);
        context.sendBroadcast(new Intent(key).putExtra(key, intent.getAction()));
    }
}
