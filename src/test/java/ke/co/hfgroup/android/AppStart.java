/*
 * Launches one activity under Robolectric and follows each activity it starts until one starts
 * nothing. It then prints the texts of that last screen and draws it into a PNG. The order
 * matters: the backend and maps are readied first, the intent is built from system properties, and
 * each screen is set up and settled before asking what it started next.
 */
package ke.co.hfgroup.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, as the README's start command does:
 * {@code mvn -q test -Dtest=AppStart [-Dactivity=ClassName] [-Dextras=key=value,...] [-Dpng=file]}.
 * Without -Dactivity it starts the manifest's launcher activity. The app talks to the replacement
 * backend from stubs/server (started here on a free port unless -Dbackend.url names one). It
 * prints the texts on screen (and in an open dialog) and writes a PNG of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("== backend " + Backend.start());
        MapsLibrary.ready();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String name = System.getProperty("activity", "");
        // With no -Dactivity, the first launcher activity of the app's package is used; an empty
        // query result makes get(0) throw. A name without a dot is taken as a class in the app's
        // package.
        if (name.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            name = found.get(0).activityInfo.name;
        } else if (!name.contains(".")) {
            name = "ke.co.hfgroup.android." + name;
        }
        // Each comma-separated pair is split at its first '=', so "a=b=c,x" gives the extra
        // a="b=c" and skips x. Pairs with no key are skipped too, and an empty property yields one
        // empty piece that is skipped. Every value is a String extra.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Settling lets posted work and backend replies land before the screen is asked what it
        // started.
        settle();
        Activity shown = activity;
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Intents without a component end the walk. Screens that keep starting each other would
        // keep it going forever.
        while (next != null && next.getComponent() != null) {
            System.out.println("-> started " + next.getComponent().getClassName());
            Class<? extends Activity> nextType = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(nextType, next).setup().get();
            settle();
            next = shadowOf(shown).getNextStartedActivity();
        }
        System.out.println("== " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        printTexts(root);
        // The latest dialog may come from any screen in the chain, so it is printed only while it
        // is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        File png = new File(System.getProperty("png", "target/screen.png"));
        // Bitmap.createBitmap rejects a zero width or height, so a window that was never laid out
        // still gets a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + png.getAbsolutePath());
    }

    private static void settle() throws InterruptedException {
        // Settling always runs the full settle.ms, 3000 ms by default, and never stops early. Each
        // round advances the main looper's clock 50 ms and sleeps 50 ms of real time so background
        // threads can progress, which gives about 60 rounds by default.
        long end = System.currentTimeMillis() + Long.getLong("settle.ms", 3000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /**
     * Walks the tree depth first and prints each TextView's text, or its hint in brackets when the
     * text is empty. A view that is not VISIBLE is skipped together with all its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
