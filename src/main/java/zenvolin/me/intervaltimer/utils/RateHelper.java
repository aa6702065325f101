package zenvolin.me.intervaltimer.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RateHelper {

    private RateHelper() {}

    /**
     * Opens the app's page in the store app. The context may be the application context, hence
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void rateApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
