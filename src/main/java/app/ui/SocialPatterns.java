package app.ui;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Patterns for the parts of a social post that become links: @handles, #tags and web addresses.
 */
public class SocialPatterns {

    public static final Pattern HANDLE = Pattern.compile("@\\w+");
    public static final Pattern TAG = Pattern.compile("#\\w+");
    public static final Pattern WEB_LINK = Patterns.WEB_URL;
}
