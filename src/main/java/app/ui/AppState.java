package app.ui;

import java.util.HashMap;

/**
 * State handed from one screen to the next through static fields.
 */
public class AppState {
    public static String gmsRegion = "";
    public static ButtonStyle accountStyle;
    public static HashMap<String, String> selectedAccount = new HashMap<String, String>();
}
