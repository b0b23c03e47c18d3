package app.ui;

/**
 * State handed from one screen to the next through static fields.
 */
public class AppState {
    public static String gmsRegion = "";
}
