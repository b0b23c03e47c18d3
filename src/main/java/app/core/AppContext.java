package app.core;

import android.content.Context;

/**
 * Holds the application context, set once when the application starts.
 */
public class AppContext {

    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
