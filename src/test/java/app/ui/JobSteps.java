package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.Status;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.HubsTest;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;

/** The user's steps the loan and savings job tests share: PIN gate, confirmation dialogs, pickers, SMS code. */
public final class JobSteps {

    static final int[] DIGITS = {R.id.number_0_holder, R.id.number_1_holder, R.id.number_2_holder, R.id.number_3_holder,
            R.id.number_4_holder, R.id.number_5_holder, R.id.number_6_holder, R.id.number_7_holder, R.id.number_8_holder,
            R.id.number_9_holder};

    private JobSteps() {
    }

    /** Answers the passcode screen the host opened for a result, as the user does. */
    static void enterPin(Activity host, String pin) {
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull("no passcode screen was opened", request);
        assertEquals(PasscodeActivity.class.getName(), request.intent.getComponent().getClassName());
        PasscodeActivity passcode = Robolectric.buildActivity(PasscodeActivity.class, request.intent).setup().get();
        for (char c : pin.toCharArray())
            passcode.findViewById(DIGITS[c - '0']).performClick();
        assertPictured(passcode.pinHolder, R.id.pin_entry);
        passcode.findViewById(R.id.go_holder).performClick();
        shadowOf(host).receiveResult(request.intent, shadowOf(passcode).getResultCode(), shadowOf(passcode).getResultIntent());
    }

    /** Waits until the host's screens open the passcode screen: the latest start is PasscodeActivity. */
    static void awaitPasscode(Activity host) throws InterruptedException {
        Backend.await(() -> passcodeIsNext(host));
    }

    private static boolean passcodeIsNext(Activity host) {
        ShadowActivity.IntentForResult latest = shadowOf(host).peekNextStartedActivityForResult();
        return latest != null && latest.intent.getComponent().getClassName().equals(PasscodeActivity.class.getName());
    }

    /** Answers every passcode screen the host's screens have opened so far. */
    static void answerPins(Activity host, String pin) {
        while (passcodeIsNext(host))
            enterPin(host, pin);
    }

    /** Presses the positive action of the dialog on screen. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no confirmation dialog", dialog);
        android.view.View ok = dialog.findViewById(R.id.action_ok);
        if (!ok.hasOnClickListeners())
            ok = dialog.findViewById(R.id.link_action_ok);
        ok.performClick();
    }

    static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        spinner.getOnItemSelectedListener().onItemSelected(spinner, spinner.getSelectedView(), position, position);
    }

    /**
     * Waits for a load started after `before` was the latest dialog to end: its own progress dialog
     * shown and dismissed (in onPostExecute), and the condition met.
     */
    static void awaitLoadEnd(Dialog before, java.util.function.BooleanSupplier condition) throws Exception {
        Backend.await(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing()
                && condition.getAsBoolean());
    }

    /** The host's fragment of the given type (a tab of its pager), or null while it has none. */
    static <T extends Fragment> T tab(FragmentActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        return null;
    }

    /**
     * Grants the storage permission as the user does when asked. The file provider keeps the folders it
     * serves for the whole process, and each Robolectric test has its own data folder, so they are dropped.
     */
    static void allowStorage(Activity host) throws ReflectiveOperationException {
        shadowOf(host.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** The file the host's screens handed to the share chooser. */
    static Uri sharedFile(Activity host) {
        Intent chooser = shadowOf(host).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()))
            chooser = shadowOf(host).getNextStartedActivity();
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Delivers the backend's last one-time-code SMS to the app's SMS Retriever receiver. */
    static void deliverSms(String msisdn) throws Exception {
        Intent sms = new Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        sms.putExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS", Status.RESULT_SUCCESS);
        sms.putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", Backend.lastSms(msisdn).getString("retriever"));
        new com.evlenor.android.bank.receiver.OTPSmsBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), sms);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The laid-out icon is a small square: as wide as tall, and no taller than 24dp. */
    public static void assertSmallSquare(View icon) {
        int most = Math.round(24 * icon.getResources().getDisplayMetrics().density);
        assertTrue(icon.getWidth() + "x" + icon.getHeight(), icon.getHeight() > 0 && icon.getWidth() == icon.getHeight() && icon.getHeight() <= most);
    }

    /** The laid-out screen gives the holder it leaves empty no room above its content. */
    public static void assertTakesNoRoom(View holder) {
        assertTrue(holder.getHeight() + "px", holder.isLaidOut() && holder.getHeight() == 0);
    }

    /** Types the PIN on the keypad dialog a screen shows itself and presses its GO button. */
    public static void keyIn(String pin) {
        Dialog keypad = ShadowDialog.getLatestDialog();
        for (char c : pin.toCharArray())
            keypad.findViewById(DIGITS[c - '0']).performClick();
        keypad.findViewById(R.id.go_button).performClick();
    }

    /** A row's circle stands as wide as tall, with the row's text to its right. */
    static void assertCircleBeside(View circle, View text) {
        int[] at = new int[2], beside = new int[2];
        circle.getLocationInWindow(at);
        text.getLocationInWindow(beside);
        assertTrue(circle.getWidth() + "x" + circle.getHeight(), circle.getWidth() > 0 && circle.getWidth() == circle.getHeight());
        assertTrue(beside[0] >= at[0] + circle.getWidth());
    }

    /** Each named picture under the root shows a drawable, and neither it nor a view around it is hidden. */
    public static void assertPictured(View root, int... ids) {
        for (int id : ids) {
            ImageView picture = root.findViewById(id);
            String name = root.getResources().getResourceEntryName(id);
            assertNotNull(name + " shows no picture", picture.getDrawable());
            for (View v = picture; v != root; v = (View) v.getParent())
                assertEquals(name + " is hidden", View.VISIBLE, v.getVisibility());
        }
    }

    /** Each dropdown arrow on the screen stands in its dropdown's holder, so it shows and hides with it. */
    public static void assertArrowsInHolders(View root) {
        int[][] arrows = {{R.id.image_spinner_accounts, R.id.spinner_accounts_holder}, {R.id.image_spinner_leaves, R.id.spinner_leaves_holder}};
        for (int[] arrow : arrows)
            if (root.findViewById(arrow[0]) != null)
                assertSame(root.getResources().getResourceEntryName(arrow[0]), root.findViewById(arrow[1]), root.findViewById(arrow[0]).getParent());
    }

    /** Taps each tab of the strip in turn, the last one last; after each tap every tab's word reads on what is behind it. */
    public static void tapEachTabAndAssertWordsRead(ViewGroup strip) {
        for (int tapped = 0; tapped < strip.getChildCount(); tapped++) {
            HubsTest.tap(strip.getChildAt(tapped));
            for (int i = 0; i < strip.getChildCount(); i++) {
                assertReads(strip.getChildAt(i).findViewById(android.R.id.text1));
            }
        }
    }

    /** The view with this id in the newest open window that holds one (a popup or dialog the user just opened). */
    public static <T extends View> T newestWindowWith(int id) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; ; i--)
            if (windows.get(i).findViewById(id) != null)
                return windows.get(i).findViewById(id);
    }

    /** The words read on what the user sees behind them. */
    public static void assertReads(TextView words) {
        assertTrue(words.getText().toString(), ColorUtils.calculateContrast(words.getCurrentTextColor(), colourBehind(words)) >= 3);
    }

    /** The colour the user sees behind a view: the first opaque plain colour, filled shape or tab shape (its centre) it or a view around it is painted. */
    public static int colourBehind(View view) {
        for (View v = view; ; v = (View) v.getParent())
            if (v.getBackground() instanceof ColorDrawable && Color.alpha(((ColorDrawable) v.getBackground()).getColor()) == 255)
                return ((ColorDrawable) v.getBackground()).getColor();
            else if (v.getBackground() instanceof GradientDrawable && ((GradientDrawable) v.getBackground()).getColor() != null)
                return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
            else if (v.getBackground() instanceof NinePatchDrawable) {
                Bitmap shape = BitmapFactory.decodeResource(v.getResources(), shadowOf(v.getBackground()).getCreatedFromResId());
                return shape.getPixel(shape.getWidth() / 2, shape.getHeight() / 2);
            }
    }

    /** Each action stands below the shown field, so the user meets the field before the action. */
    public static void assertBelow(View field, View... actions) {
        int[] at = new int[2], below = new int[2];
        field.getLocationInWindow(at);
        assertTrue(field.isShown());
        for (View action : actions) {
            action.getLocationInWindow(below);
            assertTrue(below[1] + " above " + (at[1] + field.getHeight()), below[1] >= at[1] + field.getHeight());
        }
    }
}
