package zenvolin.me.intervaltimer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import zenvolin.me.intervaltimer.interfacies.Constants;

/**
 * Static access to the app's default SharedPreferences. Keys never written read as the defaults
 * in Constants.
 */
public class PrefsUtils {

    private static final String APP_RUNN_KEY = "app_runn_key";
    /**
     * The answer of appRunsFirstTime for this process, so that every caller of one start gets the
     * same answer.
     */
    private static Boolean runsFirstTime;

    private PrefsUtils() {}

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void save(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void save(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static int read(Context context, String key) {
        return prefs(context).getInt(key, Constants.NA);
    }

    public static boolean readBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static long readLong(Context context, String key) {
        return prefs(context).getLong(key, Constants.NA);
    }

    /**
     * A key never written gives Constants.NOT_ARGUMENT itself, so callers may compare by
     * reference.
     */
    public static String readString(Context context, String key) {
        return prefs(context).getString(key, Constants.NOT_ARGUMENT);
    }

    public static void delete(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /**
     * True during the app's very first start, false on every later one.
     */
    public static boolean appRunsFirstTime(Context context) {
        if (runsFirstTime == null) {
            runsFirstTime = read(context, APP_RUNN_KEY) != Constants.APP_RUNN_NOT_FIRST_TIME;
            save(context, APP_RUNN_KEY, Constants.APP_RUNN_NOT_FIRST_TIME);
        }
        return runsFirstTime;
    }
}
