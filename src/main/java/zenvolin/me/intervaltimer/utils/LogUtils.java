/*
 * Static pass-through to Android's Log.d with the caller's tag and message.
 */
package zenvolin.me.intervaltimer.utils;

import android.util.Log;

public class LogUtils {

    private LogUtils() {}

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
