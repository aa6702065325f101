package zenvolin.me.intervaltimer.utils;

import android.content.Context;

/**
 * Keeps the application context for classes that are not handed one.
 */
public class ContextHolder {

    private static Context context;

    private ContextHolder() {}

    public static void initialize(Context context) {
        ContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
