/*
 * Runs the user's profile screen and its actions: choosing a profile or background picture from
 * the gallery or camera, changing the PIN, setting up security questions, resetting the app, and
 * linking or delinking the phone number through a transfer request. A picture choice flows from
 * showImageSourceDialog through a permission check. It then goes either to a gallery chooser
 * (result 1, finished by a CursorLoader and onLoadFinished) or to a camera capture (result 2,
 * whose file path is kept in shared preferences). Linking flows from a confirmation dialog through
 * verifyPasscodeFor, which uses the saved PIN or collects one through an activity result, into
 * PesalinkRegisterTask. The static imageType and the pendingAction field carry the user's choice
 * across these asynchronous steps. Each chosen path is written to preferences and to the
 * application session before the views here and on the home screen are refreshed.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.device.InstallationId;
import app.net.AesCipher;
import app.ui.ActivationFragment;
import app.ui.ApiClient;
import app.ui.ServiceRequests;
import app.ui.AppUtils;
import app.ui.ChangePinFragment;
import app.ui.HomeFragment;
import app.ui.ProfileDismissClickListener;
import app.ui.ProfileToggleClickListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import widget.BezelImageView;

/**
 * Also acts as the loader callback for the gallery pick: onCreateLoader, onLoadFinished and
 * onLoaderReset handle loader id 1, which onActivityResult restarts after each successful pick.
 */
public class ProfileActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The single column the gallery CursorLoader asks for in onCreateLoader; for MediaStore image
     * rows the DATA column holds a file-system path.
     */
    public static final String[] projection = {MediaStore.Images.Media.DATA};
    public TextView nameView, phoneNumberView, changePhotoLink, changePinLink,
            resetAppLink, backPhotoLink, pesalinkLink, resetPinLink,
            alertsLink;
    public BezelImageView profileImage, defaultProfileImage;
    public ImageView backgroundImage;
    public Bitmap bitmap;
    public Context context;
    public Resources resources;
    public Typeface lightFont, regularFont, mediumFont;
    public ActionBar actionBar;
    public MyApplication app;
    /**
     * Guards onLoadFinished so a picked image is handled once per pick; onActivityResult clears it
     * just before restarting the loader, and onLoadFinished sets it on entry.
     */
    public boolean imageLoaded = false;
    public Uri imageUri;
    /**
     * Target size for down-sampled bitmaps, read from integer resources in onCreate; used by every
     * AppUtils.loadSampledBitmap call here and by the inSampleSize loop in onLoadFinished.
     */
    public int sampleWidth, sampleHeight;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public PackageManager packageManager;
    /**
     * dialog is reused by the delink, link, result and retry dialogs; their button listeners read
     * this field when tapped, so they dismiss whichever of those dialogs was stored last.
     * pickSourceDialog and resetDialog are each used by one flow only.
     */
    public AlertDialog dialog, pickSourceDialog, resetDialog;
    /**
     * Set to 1 by the profile picture controls and 2 by the background control before the source
     * dialog opens; onActivityResult and onLoadFinished treat 1 as profile picture and any other
     * value as background. Being static, it is shared by every instance of this activity.
     */
    public static int imageType;

    public String securityQuestions = "";
    /**
     * Timestamp token from AppUtils.generateTimestampToken, refreshed by ProfileSyncTask and sent
     * with the security question request; PesalinkRegisterTask builds its own local token instead.
     */
    public static String sessionInfo = "";
    /**
     * Holds 722 for a link or 723 for a delink, set by the dialog buttons;
     * startPesalinkWithPasscode and PesalinkRegisterTask.onPostExecute read it to decide which
     * request ran and how to store the registered flag.
     */
    public int pendingAction = 0;
    /**
     * Passed unchanged as the last argument of ApiClient.sendTransfer.
     */
    public int requestMode = 1;
    /**
     * Set just before a registration task starts, from the saved PIN in verifyPasscodeFor or from
     * startPesalinkWithPasscode, and sent with that request.
     */
    public String passcode = "";
    public String phoneNumber = "";
    public String accountRef = "";

    /**
     * Mirrors the PS_USER_PESALINK_REGISTERED preference; read in onCreate and re-read after a
     * successful link or delink to choose the toggle's label.
     */
    public static boolean pesalinkRegistered = false;


    /**
     * Returns the absolute path CameraCaptureTask stored before launching the camera, or an empty
     * string when none has been stored.
     */
    public String getCameraPhotoPath() {
        return prefs.getString("PS_CAMERA_PHOTO_PATH_JSON", "");
    }


    /**
     * Shows the background picture from the session path, down-sampled to sampleWidth by
     * sampleHeight; a null or empty path leaves the views unchanged. It also hides
     * defaultProfileImage, the same view loadUserImage hides.
     */
    public void loadBackImage() {
        if (app.getSession().backImagePath != null
                && !app.getSession().backImagePath.equals("")) {
            Bitmap bitmapNew = AppUtils.loadSampledBitmap(app.getSession().backImagePath, sampleWidth, sampleHeight);
            backgroundImage.setImageBitmap(bitmapNew);
            backgroundImage.setVisibility(View.VISIBLE);
            defaultProfileImage.setVisibility(View.GONE);

        }
    }

    /**
     * Pushes the new profile picture onto the static image views held by HomeFragment and
     * HomeActivity so those screens show it too; each view is updated only when non-null, and
     * nothing happens when the bitmap fails to load. Padding is cleared so the bitmap uses the
     * whole view area.
     */
    public void applyUserImageToHome() {

        bitmap = AppUtils.loadSampledBitmap(app.getSession().profileImagePath, sampleWidth, sampleHeight);
        if (bitmap != null) {
            if (HomeFragment.profileImage != null) {
                HomeFragment.profileImage.setImageBitmap(bitmap);
                HomeFragment.profileImage.setPadding(0, 0, 0, 0);
            }
            if (HomeActivity.profileImage != null) {
                HomeActivity.profileImage.setImageBitmap(bitmap);
                HomeActivity.profileImage.setPadding(0, 0, 0, 0);
            }
        }

    }

    /**
     * Same as applyUserImageToHome for the background picture, except that only HomeFragment's
     * background view is updated.
     */
    public void applyBackImage() {
        bitmap = AppUtils.loadSampledBitmap(app.getSession().backImagePath, sampleWidth, sampleHeight);
        if (bitmap != null) {
            if (HomeFragment.backgroundImage != null) {
                HomeFragment.backgroundImage.setImageBitmap(bitmap);
                HomeFragment.backgroundImage.setPadding(0, 0, 0, 0);
            }
        }

    }

    /**
     * Loads the session's profile picture into profileImage and hides the default image view; a
     * null or empty path keeps the default view showing.
     */
    public void loadUserImage() {
        if (app.getSession().profileImagePath != null
                && !app.getSession().profileImagePath.equals("")) {
            Bitmap bitmapNew = AppUtils.loadSampledBitmap(app.getSession().profileImagePath, sampleWidth, sampleHeight);
            profileImage.setImageBitmap(bitmapNew);
            profileImage.setVisibility(View.VISIBLE);
            defaultProfileImage.setVisibility(View.GONE);

        }
    }


    /**
     * Clears the pending checks and phone number held in ActivationFragment's static fields so
     * activation starts fresh, then opens ActivationActivity. NEW_TASK together with CLEAR_TASK
     * removes this activity and the rest of the task, so Back cannot return to the profile.
     */
    public void restartToActivation() {
        ActivationFragment.pendingAccountCheck = false;
        ActivationFragment.pendingPinCheck = false;
        ActivationFragment.hasPendingPhone = false;
        ActivationFragment.pendingPhone = "";
        Intent intent = new Intent(this, ActivationActivity.class);
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Runs ResetAppTask on the thread pool executor, so it does not queue behind tasks started
     * with plain execute, which use the serial executor.
     */
    public void resetApp() {
        AsyncTask asyncTask = new ResetAppTask();
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{});
    }

    /**
     * Reached from ProfileSyncTask when the security question fetch returns status 1, and from
     * openSecurityQuestionsFor.
     */
    public void openSecurityQuestions(){
        Intent i = new Intent(ProfileActivity.this, SetSecurityQuestionsActivity.class);
        startActivity(i);
    }

    /**
     * Builds a two-option chooser: the first option goes down the gallery permission path, the
     * second down the camera path. The dialog is kept in pickSourceDialog because
     * openGalleryChooser and launchCamera dismiss it, so both rely on this method having run first
     * in the same instance.
     */
    public void showImageSourceDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_pick_image_source, null);
        LinearLayout option1Holder = (LinearLayout) dialogView.findViewById(R.id.holder_option_1);
        LinearLayout option2Holder = (LinearLayout) dialogView.findViewById(R.id.holder_option_2);

        TextView option1Title = (TextView) dialogView.findViewById(R.id.title_option_1);
        TextView option2Title = (TextView) dialogView.findViewById(R.id.title_option_2);
        option1Title.setTypeface(regularFont);
        option2Title.setTypeface(regularFont);

        builder.setView(dialogView);
        pickSourceDialog = builder.create();
        Window dialogWindow = pickSourceDialog.getWindow();
        WindowManager.LayoutParams layoutParams = pickSourceDialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
        // no dimming behind the dialog
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // to be able to cancel dialog when one clicks outside
        pickSourceDialog.setCancelable(true);
        pickSourceDialog.setCanceledOnTouchOutside(true);
        pickSourceDialog.setTitle("Profile Image");
        pickSourceDialog.show();

        option1Holder.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 requestGalleryAccess();
                                             }
                                         }

        );

        option2Holder.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 requestCameraAccess();
                                             }
                                         }

        );


    }

    /**
     * Opens the gallery straight away when read access is already granted; otherwise asks for it
     * with request code 7, and onRequestPermissionsResult opens the gallery only if the user
     * grants it.
     */
    public void requestGalleryAccess() {
        // Check if we have read permission
        int permissionCheck = ContextCompat.checkSelfPermission(ProfileActivity.this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Request for storage permission.
            ActivityCompat.requestPermissions(ProfileActivity.this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    7);
        } else {
            openGalleryChooser();
        }
    }

    /**
     * Both storage write and camera permissions must be granted before the camera launches; if
     * either is missing, both are requested together under code 8, in the same order
     * onRequestPermissionsResult checks them.
     */
    public void requestCameraAccess() {
        // Check if we have write and camera permissions
        int permissionCheck = ContextCompat.checkSelfPermission(ProfileActivity.this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheckCam = ContextCompat.checkSelfPermission(ProfileActivity.this,
                android.Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED
                || permissionCheckCam != PackageManager.PERMISSION_GRANTED) {
            // Request for storage and camera permissions.
            ActivityCompat.requestPermissions(ProfileActivity.this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA},
                    8);
        } else {
            launchCamera();
        }
    }


    /**
     * Request code 1 routes the picked image back to onActivityResult, which stores its Uri and
     * hands it to the loader.
     */
    public void openGalleryChooser() {
        pickSourceDialog.dismiss();
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(i, "Pick a source"), 1);
    }

    /**
     * Confirms a delink. The cancel button is hidden, so the dialog closes only through DELINK,
     * Back or a touch outside.
     */
    public void showDelinkDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_view_confirmation, null);
        TextView titleTv = (TextView) dialogView.findViewById(R.id.title);
        TextView summaryTv = (TextView) dialogView.findViewById(R.id.summary);
        TextView okTv = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView cancelTv = (TextView) dialogView.findViewById(R.id.action_cancel);

        summaryTv.setText("De-Link my phone number from PESALINK?");
        titleTv.setText("DELINK PESALINK");
        okTv.setText("DELINK");
        cancelTv.setVisibility(View.GONE);
        titleTv.setTypeface(regularFont);
        summaryTv.setTypeface(lightFont);
        okTv.setTypeface(mediumFont);
        cancelTv.setTypeface(mediumFont);

        summaryTv.setLineSpacing(0f, 1.3f);
        builder.setView(dialogView);
        dialog = builder.create();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
        // no dimming behind the dialog
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // to be able to cancel dialog when one clicks outside
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        okTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // verifyPasscodeFor may start the task immediately when a
                                        // PIN is saved. pendingAction is still set in time,
                                        // because the task's onPostExecute is posted to this same
                                        // main thread and runs only after this handler returns.
                                        verifyPasscodeFor(ProfileActivity.this, 723);
                                        pendingAction = 723;
                                    }
                                }
        );


        cancelTv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    }
        );
        dialog.show();
    }


    /**
     * Asks the user to link the phone number, with a terms checkbox that must be ticked before
     * LINK goes on. The checkbox text is built after show() and carries a clickable span that
     * opens the terms document.
     */
    public void showLinkDialog() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(ProfileActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        final AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_view_register, null);
        TextView titleTv = (TextView) dialogView.findViewById(R.id.title);
        TextView summaryTv = (TextView) dialogView.findViewById(R.id.summary);
        TextView okTv = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView cancelTv = (TextView) dialogView.findViewById(R.id.action_cancel);
        final CheckBox termsCheckBox = (CheckBox) dialogView.findViewById(R.id.checkbox_terms);

        summaryTv.setText("Link my phone number on PESALINK");
        titleTv.setText("LINK PESALINK");
        okTv.setText("LINK");
        cancelTv.setText("CANCEL");
        titleTv.setTypeface(regularFont);
        summaryTv.setTypeface(lightFont);
        okTv.setTypeface(regularFont);
        cancelTv.setTypeface(regularFont);
        termsCheckBox.setTypeface(lightFont);

        summaryTv.setLineSpacing(0f, 1.3f);
        builder.setView(dialogView);
        dialog = builder.create();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
        // no dimming behind the dialog
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // to be able to cancel dialog when one clicks outside
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        okTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // An unticked box only shows a toast and keeps the dialog
                                        // open, so the user can tick it and press LINK again.
                                        if (!termsCheckBox.isChecked()) {
                                            Toast.makeText(ProfileActivity.this,
                                                    "Please accept terms and conditions to proceed", Toast.LENGTH_LONG).show();
                                        } else {
                                            dialog.dismiss();
                                            // Same ordering as the delink button: pendingAction is
                                            // read later, in startPesalinkWithPasscode or
                                            // PesalinkRegisterTask.onPostExecute, after this
                                            // handler has finished.
                                            verifyPasscodeFor(ProfileActivity.this, 722);
                                            pendingAction = 722;
                                        }
                                    }
                                }
        );


        cancelTv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    }
        );

        dialog.show();

        SpannableStringBuilder spanTxt = new SpannableStringBuilder();
        spanTxt.append("I agree to ");
        spanTxt.append("Terms and Conditions");
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Handle the click here
                termsCheckBox.setChecked(false);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.demobank.example/documents/terms.pdf"));
                    startActivity(intent);
                } catch (Exception e2) {
                    Toast.makeText(ProfileActivity.this, "Sorry, a problem occurred while opening.", Toast.LENGTH_LONG).show();
                }
            }
        }, spanTxt.length() - "Terms and Conditions".length(), spanTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The colour span uses the same offsets as the clickable span, so only the linked words
        // are tinted.
        spanTxt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color_9)), spanTxt.length() - "Terms and Conditions".length(), spanTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsCheckBox.setText(spanTxt);
        // LinkMovementMethod is what lets the ClickableSpan receive taps inside the checkbox text.
        termsCheckBox.setMovementMethod(LinkMovementMethod.getInstance());

    }


    /**
     * Relies on pickSourceDialog having been created. Without a camera feature the user only gets
     * a toast. The target file is created first and CameraCaptureTask records its path before the
     * capture intent is sent, so a failure to create the file stops the flow with a toast.
     */
    public void launchCamera() {
        pickSourceDialog.dismiss();
        boolean hasCam = packageManager
                .hasSystemFeature(PackageManager.FEATURE_CAMERA);
        if (hasCam) {
            try {
                // Create the File where the photo should go
                File photoFile = createImageFile();
                new ProfileActivity.CameraCaptureTask(photoFile).execute(new String[]{});

            } catch (IOException ex) {
                Toast.makeText(ProfileActivity.this, "An error occurred",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(ProfileActivity.this, "There is no camera app installed on your phone.",
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Handles results 722 and 723 from PasscodeActivity, 1 from the gallery chooser and 2 from the
     * camera. app is re-read from the application when still null so the branches below can use
     * it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (app == null) {
            app = (MyApplication) getApplication();
        }

        // Only RESULT_OK with a non-empty app.getSelectedAccount() continues; that value goes to
        // startPesalinkWithPasscode, which runs the request chosen by pendingAction. Any other
        // result starts nothing.
        if (requestCode == 723 || requestCode == 722) {
            if (app == null) {
                app = (MyApplication) getApplication();
            }
            if (resultCode == RESULT_OK) {
                if (app != null) {
                    if (app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0) {
                        startPesalinkWithPasscode(app.getSelectedAccount());
                    }
                }
            }
        }

        // A cancelled pick is silent and any other non-OK result shows a toast. On success
        // imageLoaded is cleared and the loader restarted, so onLoadFinished runs for the new Uri
        // instead of delivering the previous cursor.
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                imageUri = data.getData();
                imageLoaded = false;
                getSupportLoaderManager().restartLoader(1, null, this);
            } else if (resultCode != RESULT_CANCELED) {
                Toast.makeText(ProfileActivity.this, "An error occurred",
                        Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 2) {
            // The file path comes from preferences, not from the returned intent, because the
            // camera was told to write to the file CameraCaptureTask recorded. imageType 1 updates
            // the profile picture; any other value updates the background.
            if (resultCode == RESULT_OK) {
                try {

                    String cameraPhotoPath = getCameraPhotoPath();
                    String tLog = " >>>>>>> type  >> " + imageType;
                    if (imageType == 1) {

                        if (cameraPhotoPath == null || cameraPhotoPath.equals("")) {
                            Toast.makeText(ProfileActivity.this, "An error occurred",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            String photoPath = getCameraPhotoPath();
                            // Save to prefs
                            saveUserImageUrl(photoPath);
                            // The path goes to preferences first and then to the session, because
                            // loadUserImage and applyUserImageToHome both read the session path.
                            app.getSession().profileImagePath = photoPath;
                            loadUserImage();
                            applyUserImageToHome();
                            refreshProfile();

                        }

                    } else {

                        if (cameraPhotoPath == null || cameraPhotoPath.equals("")) {
                            Toast.makeText(ProfileActivity.this, "An error occurred",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            String photoPath = getCameraPhotoPath();

                            // Save to prefs
                            saveBackImageUrl(photoPath);
                            // Same order for the background picture: preferences, then session,
                            // then loadBackImage and applyBackImage, which read the session path.
                            app.getSession().backImagePath = photoPath;
                            loadBackImage();
                            applyBackImage();
                            refreshProfile();

                        }

                    }


                } catch (Exception e) {
                    // Any exception while applying the photo collapses into the same generic
                    // toast.
                    Toast.makeText(ProfileActivity.this, "An error occurred",
                            Toast.LENGTH_LONG).show();
                }

            } else if (resultCode != RESULT_CANCELED) {
                Toast.makeText(ProfileActivity.this, "An error occurred",
                        Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Ensures the directory under external storage exists, then creates an empty, uniquely named
     * .jpg there. The prefix is the absolute value of a random long followed by a yyyyMMdd_HHmmss
     * stamp, and createTempFile appends its own random digits before ".jpg". The mkdirs result is
     * not checked; if the directory is still missing, createTempFile throws IOException, which
     * launchCamera turns into a toast.
     */
    public File createImageFile() throws IOException {
        // Create an image file name

        File storageDir = new File(
                Environment.getExternalStorageDirectory().getPath()
                        + "/DemoBank/images/");
        storageDir.mkdirs();
        Random random = new Random();
        String randomText = Long.toString(Math.abs(random.nextLong()));
        String dateText = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String imageFileName = randomText + dateText;

        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );

        return image;
    }



    /**
     * Runs the security question sync with error dialogs enabled; plain execute places it on
     * AsyncTask's serial executor.
     */
    public void syncProfile() {
        AsyncTask asyncTask = new ProfileSyncTask(false);
        asyncTask.execute(new String[]{});
    }

    /**
     * Stores the given value as the passcode and starts the task for pendingAction, so the earlier
     * dialog's choice of link or delink decides the service code.
     */
    public void startPesalinkWithPasscode(String enteredPasscode) {
        this.passcode = enteredPasscode;
        startPesalinkRegistration(pendingAction);
    }

    /**
     * The service code depends on requestCode, where 723 delinks and any other value registers.
     * The task runs on the thread pool executor.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startPesalinkRegistration(int requestCode) {
        AsyncTask asyncTask = new PesalinkRegisterTask(requestCode);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
    }

    /**
     * Shows a single-button message dialog. Its OK button gets a ProfileDismissClickListener bound
     * to this activity, and the dialog replaces whatever was in the shared dialog field.
     */
    public void showResultDialog(String resultTitle, String resultMessage, String okButtonTitle) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(ProfileActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        final AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_view_results, null);
        TextView titleTv = (TextView) dialogView.findViewById(R.id.title);
        TextView summaryTv = (TextView) dialogView.findViewById(R.id.summary);
        TextView okTv = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView cancelTv = (TextView) dialogView.findViewById(R.id.action_cancel);

        summaryTv.setText(resultMessage);
        titleTv.setText(resultTitle);
        okTv.setText(okButtonTitle);
        cancelTv.setVisibility(View.GONE);
        titleTv.setTypeface(regularFont);
        summaryTv.setTypeface(lightFont);
        okTv.setTypeface(mediumFont);
        cancelTv.setTypeface(mediumFont);

        summaryTv.setLineSpacing(0f, 1.3f);
        builder.setView(dialogView);
        dialog = builder.create();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
        // no dimming behind the dialog
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // to be able to cancel dialog when one clicks outside
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        okTv.setOnClickListener(new ProfileDismissClickListener(this));

        dialog.show();

    }

    /**
     * Starts a NoOpTask, whose background step returns null at once.
     */
    public void refreshProfile() {
        new ProfileActivity.NoOpTask().execute(new String[]{});
    }


    /**
     * The order below matters: fonts, the sample size, preferences and the view references must
     * all be set before the listeners, picture loading and labels that use them, and the dialog
     * builders elsewhere in the class also rely on these fonts and preferences.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor and the system bar background flag exist only from API 21, hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
        }
        setContentView(R.layout.profile_activity);
        app = (MyApplication) ProfileActivity.this.getApplication();
        context = this;
        resources = getResources();
        // The three typefaces are loaded once here and reused by every dialog in this class, so no
        // dialog can be shown before onCreate has run.
        lightFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        mediumFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(android.R.color.transparent);
        TextView titleTv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleTv.setTypeface(lightFont);
        titleTv.setText("Profile");
        // Toolbar
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Up nav
        actionBar.setDisplayHomeAsUpEnabled(true);

        // These integer resources bound every down-sampled decode in this activity.
        sampleWidth = resources.getInteger(R.integer.down_sample_profile_image_width);
        sampleHeight = resources.getInteger(R.integer.down_sample_profile_image_height);

        getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefs = getSharedPreferences(
                "lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        // One editor is kept for the activity's lifetime and is used from both the main thread and
        // background tasks; each writer commits its own changes, while PesalinkRegisterTask uses a
        // fresh editor.
        prefsEditor = prefs.edit();

        // Read before the toggle label is chosen further down.
        pesalinkRegistered = prefs.getBoolean("PS_USER_PESALINK_REGISTERED", false);

        phoneNumberView = (TextView) findViewById(R.id.phone_number);
        nameView = (TextView) findViewById(R.id.name);
        changePhotoLink = (TextView) findViewById(R.id.link_change_photo);
        changePinLink = (TextView) findViewById(R.id.link_change_pin);
        resetAppLink = (TextView) findViewById(R.id.link_reset_app);
        backPhotoLink = (TextView) findViewById(R.id.link_back_photo);
        pesalinkLink = (TextView) findViewById(R.id.link_pesalink);
        // The toggle is hidden here, though its label and click listener are still set further
        // down.
        pesalinkLink.setVisibility(View.GONE);
        resetPinLink = (TextView) findViewById(R.id.link_reset_pin);
        alertsLink = (TextView) findViewById(R.id.link_alerts);
        profileImage = (BezelImageView) findViewById(R.id.profile_image);
        defaultProfileImage = (BezelImageView) findViewById(R.id.profile_image_default);
        backgroundImage = (ImageView) findViewById(R.id.backgroundimage);
        RelativeLayout profileImageHolder = (RelativeLayout) findViewById(R.id.profile_image_holder);


        packageManager = context.getPackageManager();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // Both profile picture views and the change-photo link set imageType to 1 before opening
        // the source dialog; the background link sets 2.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = 1;
                showImageSourceDialog();

            }
        });


        defaultProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = 1;
                showImageSourceDialog();
            }
        });

        changePhotoLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = 1;
                showImageSourceDialog();
            }
        });

        backPhotoLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = 2;
                showImageSourceDialog();
            }
        });

        // ChangePinFragment's static fields configure the next screen and must be set before
        // ChangePinActivity starts: serviceMode ends up 1 when the session is filtered and 2
        // otherwise, sessionRef takes the session's country code, and the prefilled PIN is
        // cleared.
        changePinLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePinFragment.serviceMode = 1;
                if (app.getSession().isFiltered) {
                    ChangePinFragment.serviceMode = 1;
                } else {
                    ChangePinFragment.serviceMode = 2;
                }
                ChangePinFragment.sessionRef = app.getSession().countryCode;
                ChangePinFragment.phoneNumber = app.getSession().phoneNumber;
                ChangePinFragment.prefilledPin = "";
                Intent i = new Intent(ProfileActivity.this, ChangePinActivity.class);
                startActivity(i);

            }
        });

        // Request code 1 is the only code for which showResetConfirmation runs resetApp.
        resetAppLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetConfirmation(1,
                        "RESET APP",
                        "Please confirm that you'd like to reset the Demo Bank App. " +
                                "Please note this will clear your profile.");
            }
        });

        // Runs the security question sync; only a status-1 reply moves on to
        // SetSecurityQuestionsActivity.
        resetPinLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncProfile();
            }
        });

        alertsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfileActivity.this, AlertsActivity.class);
                startActivity(i);
            }
        });


        // Profile pic
        loadUserImage();
        loadBackImage();

        // The session phone number is assumed non-null here; equals on a null value would throw.
        if (!app.getSession().phoneNumber.equals("")) {
            phoneNumberView.setText(app.getSession().phoneNumber);
        }

        // With a phone number, the name view shows the display name and the number view stays
        // visible; with an empty number the name view gets that empty string and the number view
        // is hidden.
        if (!app.getSession().phoneNumber.equals("")) {
            nameView.setText(app.getSession().displayName);
            phoneNumberView.setVisibility(View.VISIBLE);
        } else {
            nameView.setText(app.getSession().phoneNumber);
            phoneNumberView.setVisibility(View.GONE);
        }


        if (pesalinkRegistered) {
            pesalinkLink.setText("DELINK PESALINK");
        } else {
            pesalinkLink.setText("REGISTER PESALINK");
        }

        // Clicks on the toggle are handled by ProfileToggleClickListener, which receives this
        // activity.
        pesalinkLink.setOnClickListener(new ProfileToggleClickListener(this));

        nameView.setTypeface(mediumFont);
        phoneNumberView.setTypeface(regularFont);
        changePhotoLink.setTypeface(regularFont);
        changePinLink.setTypeface(regularFont);
        resetAppLink.setTypeface(regularFont);
        backPhotoLink.setTypeface(regularFont);
        pesalinkLink.setTypeface(regularFont);
        resetPinLink.setTypeface(regularFont);
        alertsLink.setTypeface(regularFont);


    }


    /**
     * The home id is the up arrow enabled in onCreate; pressing it finishes this activity, and any
     * other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }


    /**
     * Acts only for loader 1 and only once per pick because of imageLoaded. With a cursor the path
     * comes from getPathFromUri and the image is decoded here; without one, the Uri's own path is
     * stored as it is without decoding.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == 1 && !imageLoaded) {
            imageLoaded = true;

            try {
                if (cursor != null) {
                    String selectedImagePath = null;
                    // getPathFromUri can throw when the provider lacks the data column, and the catch
                    // below turns that into the same toast. It can also return an empty string,
                    // which passes the null check.
                    selectedImagePath = getPathFromUri(imageUri);


                    if (selectedImagePath == null) {
                        Toast.makeText(getApplicationContext(), "Could not retrieve the selected image ", Toast.LENGTH_LONG).show();
                    } else {
                        // Two-pass decode: the first pass fills outWidth and outHeight without
                        // allocating pixels. Example with a 4000x3000 image and a 500x500 request:
                        // the halves are 2000x1500; at size 1, 1500 and 2000 are both at least
                        // 500, giving 2; at size 2, 750 and 1000 still pass, giving 4; at size 4,
                        // 375 is below 500, so the loop stops. inSampleSize is 4 and the bitmap
                        // decodes at about 1000x750.
                        BitmapFactory.Options options = new BitmapFactory.Options();

                        // Read the image bounds only
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(selectedImagePath, options);

                        int reqWidth = sampleWidth;
                        int reqHeight = sampleHeight;
                        final int height = options.outHeight;
                        final int width = options.outWidth;
                        int inSampleSize = 1;

                        // When the image already fits within the request, inSampleSize stays 1 and
                        // the image decodes at full size.
                        if (height > reqHeight || width > reqWidth) {

                            final int halfHeight = height / 2;
                            final int halfWidth = width / 2;

                            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                            // height and width larger than the requested height and width.
                            while ((halfHeight / inSampleSize) >= reqHeight
                                    && (halfWidth / inSampleSize) >= reqWidth) {
                                inSampleSize *= 2;
                            }
                        }
                        options.inSampleSize = inSampleSize;

                        options.inJustDecodeBounds = false;
                        // The decoded bitmap replaces the bitmap field; the views below are then
                        // refreshed from the saved path by loadUserImage or loadBackImage.
                        bitmap = BitmapFactory.decodeFile(selectedImagePath, options);

                        // The path goes to preferences, under PS_USER_IMAGE_URL or
                        // PS_BACK_IMAGE_URL, and into the session before the load calls, since
                        // those read the session path.
                        if (imageType == 1) {
                            // Save to prefs
                            prefsEditor.putString("PS_USER_IMAGE_URL", selectedImagePath);
                            prefsEditor.commit();
                            app.getSession().profileImagePath = selectedImagePath;
                            loadUserImage();
                            applyUserImageToHome();
                            refreshProfile();

                        } else {
                            // Save to prefs
                            prefsEditor.putString("PS_BACK_IMAGE_URL", selectedImagePath);
                            prefsEditor.commit();
                            app.getSession().backImagePath = selectedImagePath;
                            loadBackImage();
                            applyBackImage();
                            refreshProfile();

                        }


                    }

                } else {
                    // File url
                    String selectedImagePath = imageUri.getPath();

                    // Check if its null
                    if (selectedImagePath == null) {
                        Toast.makeText(getApplicationContext(), "Could not retrieve the selected image ", Toast.LENGTH_LONG).show();
                    } else {

                        // The file-Uri branch stores the raw Uri path under the same keys and in
                        // the same order as the cursor branch.
                        if (imageType == 1) {
                            // Save to prefs
                            prefsEditor.putString("PS_USER_IMAGE_URL", selectedImagePath);
                            prefsEditor.commit();
                            app.getSession().profileImagePath = selectedImagePath;
                            loadUserImage();
                            applyUserImageToHome();
                            refreshProfile();

                        } else {
                            // Save to prefs
                            prefsEditor.putString("PS_BACK_IMAGE_URL", selectedImagePath);
                            prefsEditor.commit();
                            app.getSession().backImagePath = selectedImagePath;
                            loadBackImage();
                            applyBackImage();
                            refreshProfile();

                        }

                    }

                }

            } catch (Exception ex) {
                // Any failure in either branch ends with the same toast as a null path; the
                // exception is not rethrown.
                Toast.makeText(getApplicationContext(), "Could not retrieve the selected image ", Toast.LENGTH_LONG).show();
                ex.getClass().getName();
                ex.getMessage();

            }
        }

    }

    /**
     * onLoadFinished keeps no reference to the cursor, so there is nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Codes 7 and 8 match requestGalleryAccess and requestCameraAccess. An empty result array, as
     * when the request is cancelled, or any denial does nothing further.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 7: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGalleryChooser();
                }
                return;
            }

            // Index 0 is write storage and index 1 is camera, matching the array passed in
            // requestCameraAccess; both must be granted.
            case 8: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                }
                return;
            }
        }
    }


    /**
     * Re-reads app if it is still null, so code that runs after resuming can use it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (app == null) {
            app = (MyApplication) getApplication();
        }

    }

    /**
     * Fetches security question data for the session's phone number and country code, saves any
     * returned keys and the questions to preferences, then on the main thread opens
     * SetSecurityQuestionsActivity on status 1 or shows an error dialog for most other statuses.
     */
    public class ProfileSyncTask extends AsyncTask {

        int status;
        ProgressDialog progressDialog;
        String statusMessage = "";
        AesCipher apiClient;
        /**
         * When true, no error dialog is shown; syncProfile always passes false.
         */
        boolean suppressErrors;

        public ProfileSyncTask(boolean doNotAlert) {

            progressDialog = new ProgressDialog(ProfileActivity.this);
            suppressErrors = doNotAlert;

            // This cipher is replaced by a new one in doInBackground before any request is sent.
            apiClient = new AesCipher(app, true);
        }


        @Override
        public void onPreExecute() {
            // Show loading
            progressDialog.setMessage("Loading...");
            progressDialog.show();

        }

        @Override
        public Object doInBackground(Object[] params) {

            // These activity fields are written from the background thread. A token failure only
            // prints the stack trace and leaves the previous sessionInfo in place for the request.
            phoneNumber = app.getSession().phoneNumber;
            accountRef = app.getSession().countryCode;
            apiClient = new AesCipher(app, true);
            try {
                sessionInfo = AppUtils.generateTimestampToken(apiClient);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Prepare data for posting
            try {

                // The three "0" arguments are sent as fixed values alongside the phone number,
                // country code and token.
                JSONObject json = ServiceRequests.fetchSecurityQuestion(ProfileActivity.this, apiClient, "0",
                        "0", phoneNumber, "0", accountRef,
                        sessionInfo);

                // Check for status
                status = json.getInt("status");
                // status_desc is the fallback text; message overrides it when present.
                statusMessage = json.getString("status_desc");
                if (json.has("message")) {
                    statusMessage = json.getString("message");
                }
                if (json.has("datarr")) {
                    // Without datarr, securityQuestions keeps its earlier value, which is still
                    // written back to preferences below.
                    securityQuestions = json.getString("datarr");
                }


                String userKey = null, appKey = null;
                // Keys are stored only when both userk and appk are present; they are trimmed
                // first and PS_USER_KEY_SYNCED is set to true with them.
                if (json.has("userk") && json.has("appk")) {
                    userKey = json.getString("userk");
                    appKey = json.getString("appk");
                }


                if (userKey != null && appKey != null) {
                    userKey = userKey.trim();
                    appKey = appKey.trim();
                    // Save to prefs
                    prefsEditor.putString("PS_USER_KEY", userKey);
                    prefsEditor.putString("PS_APP_KEY", appKey);
                    prefsEditor.putBoolean("PS_USER_KEY_SYNCED", true);

                }

                prefsEditor.putString("PREFS_USER_SECURITY_QUESTIONS", securityQuestions);
                // commit writes synchronously on this background thread, so the questions are
                // stored before onPostExecute opens the next screen.
                prefsEditor.commit();

            } catch (IOException e) {
                // Each catch sets status 5 and a generic message, switched to a connectivity hint
                // when AppUtils reports no network.
                Log.e("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", "Error: " + Log.getStackTraceString(e));
                status = 5;
                statusMessage = "An error occurred while processing your request. Please try again.";
                if (!AppUtils.isNetworkConnected(ProfileActivity.this)) {
                    // Internet Connection is not present
                    statusMessage = "An error occurred while processing your request. Please check network connectivity and try again";
                }
            } catch (JSONException e) {
                Log.e("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", "Error: " + Log.getStackTraceString(e));
                status = 5;
                statusMessage = "An error occurred while processing your request. Please try again.";
                if (!AppUtils.isNetworkConnected(ProfileActivity.this)) {
                    // Internet Connection is not present
                    statusMessage = "An error occurred while processing your request. Please check network connectivity and try again";
                }
            } catch (Exception e) {
                Log.e("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", "Error: " + Log.getStackTraceString(e));
                status = 5;
                statusMessage = "An error occurred while processing your request. Please try again.";
                if (!AppUtils.isNetworkConnected(ProfileActivity.this)) {
                    // Internet Connection is not present
                    statusMessage = "An error occurred while processing your request. Please check network connectivity and try again";
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            try {
                // Dismiss the progressdialog
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Example: status 716 or a CUSTOMER_BLOCKED message shows nothing; status 5 after
                // a network failure shows "Oops" with the connectivity hint unless suppressErrors
                // is set.
                if (status == 1) {
                    openSecurityQuestions();

                } else if (status != 717
                        && !suppressErrors
                        && status != 701
                        && status != 716
                        && status != 1004
                        && !statusMessage.equals("CUSTOMER_BLOCKED")) {
                    showResultDialog("Oops", statusMessage, "OKAY");
                }

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Clears the login flags, stored phone, name, profile picture path, birth date, gender and
     * several onboarding flags and numbers in preferences, then restarts at activation.
     * doInBackground always returns null, and onPostExecute does not look at the result.
     */
    public class ResetAppTask extends AsyncTask<Integer, Void, Boolean> {
        ProgressDialog progressDialog;

        public ResetAppTask() {
            progressDialog = new ProgressDialog(ProfileActivity.this);
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Show loading
            progressDialog.setMessage("Resetting...");
            progressDialog.show();

        }

        @Override
        public Boolean doInBackground(Integer[] params) {

            // Clear preferences
            prefsEditor.putBoolean("PS_USER_LOGGED_IN", false);
            prefsEditor.putString("PS_USER_PHONE_NUMBER", "");
            prefsEditor.putString("PS_USER_NAME", "");
            prefsEditor.putString("PS_USER_IMAGE_URL", "");
            prefsEditor.putString("PS_USER_DOB", "");
            prefsEditor.putString("PS_USER_GENDER", "");

            prefsEditor.putBoolean("PS_USER_LOGGED_IN_MK", false);
            prefsEditor.putBoolean("PS_MVISA_ONBOARDED", false);
            prefsEditor.putBoolean("PS_REGISTERED_FOR_LOANS", false);
            prefsEditor.putString("PS_MVISA_NUMBER", "");
            prefsEditor.putString("PS_MVISA_PRIMARY_ACCOUNT", "");
            // commit is synchronous, so the cleared keys are stored before onPostExecute restarts
            // the app.
            prefsEditor.commit();
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // Dismiss the progressdialog
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ProfileActivity.this, "You have successfully reset the app", Toast.LENGTH_LONG).show();

                // restartToActivation clears the task, so this activity goes away right after the
                // success toast.
                restartToActivation();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Photo library
     */
    @SuppressLint("NewApi")
    public String getPathFromUri(Uri uri) {
        // From API 19 a Uri that has a document id is resolved through MediaStore; anything else,
        // and every older version, goes to getRealPathFromUri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            String id = "";
            String file_path;
            try {
                id = DocumentsContract.getDocumentId(uri);
            } catch (Exception e) {
                // not a document URI, fall back to a plain query
                return getRealPathFromUri(uri);
            }
            // Document ids here have the form "type:id", and split[1] is the media row id, so
            // "image:42" queries _ID = 42. Any other id falls back to the plain
            // content query.
            String[] split = id.split(":");
            if (split.length < 2 || !"image".equals(split[0])) {
                return getRealPathFromUri(uri);
            }
            String imageId = split[1];
            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";

            // Looks up the single external image row with that _ID and reads its DATA path; the
            // cursor is closed before returning.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{imageId}, null);
            int columnIndex = cursor.getColumnIndex(column[0]);
            if (cursor.moveToFirst()) {
                file_path = cursor.getString(columnIndex);
            } else {
                file_path = "";
            }
            cursor.close();
            return file_path;
        } else {
            return getRealPathFromUri(uri);
        }
    }

    /**
     * Starts from the Uri's own path and replaces it with the DATA column when the resolver
     * returns a cursor; a null Uri returns null at once.
     */
    public String getRealPathFromUri(Uri imageUri) {
        if (imageUri == null) {
            return null;
        }

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(imageUri, proj, null, null, null);
        String path = imageUri.getPath();
        if (cursor != null) {
            try {
                // getColumnIndexOrThrow raises IllegalArgumentException when the provider has no
                // DATA column; the finally block still closes the cursor and the exception reaches
                // the caller.
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(columnIndex);
            } finally {
                cursor.close();
            }
        }

        return path;
    }


    /**
     * This method enables saving of the user image path
     */
    public void saveUserImageUrl(String fileUrl) {
        // Save to prefs

        prefsEditor.putString("PS_USER_IMAGE_URL", fileUrl);
        // commit writes synchronously on the calling thread, here the main thread inside
        // onActivityResult.
        prefsEditor.commit();

    }

    public void saveBackImageUrl(String fileUrl) {
        // Save to prefs

        prefsEditor.putString("PS_BACK_IMAGE_URL", fileUrl);
        // Same synchronous write as saveUserImageUrl, under the background image key.
        prefsEditor.commit();
    }

    /**
     * Ignores id and args and always queries the current imageUri, so imageUri must be set before
     * restartLoader is called.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this, imageUri, projection, null, null, null);
    }

    /**
     * Cannot be cancelled, so only RETRY or CANCEL closes it. RETRY calls verifyPasscodeFor again
     * with the same request code, which resends using the saved PIN or asks for a passcode again;
     * pendingAction is left unchanged.
     */
    public void showRetryDialog(String resultTitle, String resultMessage, int requestCode) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(ProfileActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        final AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_view_results, null);
        TextView titleTv = (TextView) dialogView.findViewById(R.id.title);
        TextView summaryTv = (TextView) dialogView.findViewById(R.id.summary);
        final TextView okTv = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView cancelTv = (TextView) dialogView.findViewById(R.id.action_cancel);
        summaryTv.setText(resultMessage);
        titleTv.setText(resultTitle);
        okTv.setText("RETRY");

        cancelTv.setText("CANCEL");

        titleTv.setTypeface(regularFont);
        summaryTv.setTypeface(lightFont);
        okTv.setTypeface(mediumFont);
        cancelTv.setTypeface(mediumFont);

        summaryTv.setLineSpacing(0f, 1.3f);
        builder.setView(dialogView);
        dialog = builder.create();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
        // no dimming behind the dialog
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Cancelling by Back or an outside touch is switched off, so the user must pick RETRY or
        // CANCEL.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        okTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        verifyPasscodeFor(ProfileActivity.this, requestCode);
                                    }
                                }
        );

        cancelTv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();

                                        }
                                    }
        );
        dialog.show();
    }

    /**
     * Uses its own resetDialog field, so it does not replace the shared dialog. Only requestCode 1
     * triggers resetApp; any other code just closes the dialog.
     */
    public void showResetConfirmation(final int requestCode, String confirmTitle, String confirmMessage) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_view_confirmation, null);
        TextView titleTv = (TextView) dialogView.findViewById(R.id.title);
        TextView summaryTv = (TextView) dialogView.findViewById(R.id.summary);
        TextView okTv = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView cancelTv = (TextView) dialogView.findViewById(R.id.action_cancel);

        summaryTv.setText(confirmMessage);
        titleTv.setText(confirmTitle);
        okTv.setText("RESET");

        cancelTv.setText("CANCEL");

        titleTv.setTypeface(regularFont);
        summaryTv.setTypeface(lightFont);
        okTv.setTypeface(regularFont);
        cancelTv.setTypeface(regularFont);

        cancelTv.setVisibility(View.VISIBLE);


        summaryTv.setLineSpacing(0f, 1.3f);
        builder.setView(dialogView);
        resetDialog = builder.create();
        Window dialogWindow = resetDialog.getWindow();
        WindowManager.LayoutParams layoutParams = resetDialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
        // no dimming behind the dialog
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // to be able to cancel dialog when one clicks outside
        resetDialog.setCancelable(true);
        resetDialog.setCanceledOnTouchOutside(true);

        okTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        resetDialog.dismiss();
                                        if (requestCode == 1) {
                                            resetApp();
                                        }

                                    }
                                }
        );

        cancelTv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            resetDialog.dismiss();
                                        }
                                    }
        );

        resetDialog.show();
    }

    /**
     * Records the target file path in preferences on a background thread, then on the main thread
     * launches the camera app with that file as EXTRA_OUTPUT under request code 2. Because the
     * path is stored in preferences rather than in a field, onActivityResult can still read it if
     * the activity has been recreated.
     */
    public class CameraCaptureTask extends AsyncTask {

        ProgressDialog progressDialog;
        File imageFile;


        public CameraCaptureTask(File imageFile) {

            this.imageFile = imageFile;
            this.progressDialog = new ProgressDialog(ProfileActivity.this);
            progressDialog.setMessage("Loading...");

        }


        @Override
        public void onPreExecute() {
            // Show loading
            progressDialog.show();

        }

        @Override
        public Object doInBackground(Object[] params) {
            // Remember where the camera app will write the photo
            prefsEditor.putString("PS_CAMERA_PHOTO_PATH_JSON",
                    imageFile.getAbsolutePath());
            // The path is committed before onPostExecute launches the camera, so onActivityResult
            // can always read it back.
            prefsEditor.commit();
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            // The camera intent is sent even when dismissing the progress dialog throws.
            try {
                // Dismiss the progressdialog
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            } catch (Exception ignored) {
            }

            Intent takePictureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(imageFile));
            startActivityForResult(takePictureIntent, 2);
        }

    }

    /**
     * Has only a background step, which returns null; refreshProfile is its only caller in this
     * class.
     */
    public class NoOpTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] params) {
            // NoOp
            return null;
        }
    }

    /**
     * Sends a register (PLNKREG) or delink (PLNKDLNK) request through ApiClient.sendTransfer using
     * the stored passcode and the default account number. On success it shows a result dialog and
     * updates the registered flag and toggle label; otherwise it shows a retry dialog.
     */
    public class PesalinkRegisterTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog progressDialog;
        String message;
        int status;
        int requestCode = 0;

        public PesalinkRegisterTask(int requestCode) {
            progressDialog = new ProgressDialog(ProfileActivity.this);
            this.requestCode = requestCode;
        }


        @Override
        public void onPreExecute() {
            // Show loading
            super.onPreExecute();
            progressDialog.setMessage("Processing...");
            progressDialog.show();


        }

        @Override
        public Boolean doInBackground(String[] params) {

            try {

                // Prepare data for posting
                String serviceCode = "PLNKREG";
                // Example: a task built with 723 sends PLNKDLNK; 722, or any other code, sends
                // PLNKREG.
                if (requestCode == 723) {
                    serviceCode = "PLNKDLNK";
                }
                AesCipher apiClient = new AesCipher(app, true);

                String sessionInfo = AppUtils.generateTimestampToken(apiClient);
                // The return values of these two calls are not used; the request reads
                // installationId and subscriberId from the session.
                InstallationId.getInstallationId(ProfileActivity.this);
                AppUtils.getSubscriberIdentifier(ProfileActivity.this, app);

                // The session phone number is passed in two argument positions, with an amount of
                // 0.0, and defaultAccount must hold an "accNum" entry.
                JSONObject json = ApiClient.sendTransfer(ProfileActivity.this, apiClient, app, serviceCode, app.getSession().installationId,
                        app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"),
                        passcode, app.getSession().phoneNumber, 0.0, "", 1,
                        sessionInfo, "", "", "", requestMode);

                // status keeps its default of 0 when anything throws before this point, so
                // onPostExecute then shows the retry dialog with the generic message.
                status = json.getInt("status");
                message = json.getString("message");

            } catch (IOException e) {
                message =
                        "An error occurred during processing of your request";
            } catch (JSONException e) {
                message =
                        "An error occurred during processing of your request";
            } catch (Exception e) {
                message =
                        "An error occurred during processing of your request";
            }

            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            try {
                progressDialog.dismiss();

                SharedPreferences.Editor editor = prefs.edit();

                // On success the flag follows pendingAction, not this task's requestCode: 722
                // stores true, 723 stores false and any other value leaves the flag as it was.
                // apply updates the in-memory preferences at once, so the getBoolean below already
                // sees the new value.
                if (status == 1) {
                    showResultDialog("Success", message, "OKAY");


                    if (pendingActionOf(ProfileActivity.this) == 722) {
                        editor.putBoolean("PS_USER_PESALINK_REGISTERED", true);
                    }
                    if (pendingActionOf(ProfileActivity.this) == 723) {
                        editor.putBoolean("PS_USER_PESALINK_REGISTERED", false);
                    }
                    editor.apply();

                    pesalinkRegistered = prefs.getBoolean("PS_USER_PESALINK_REGISTERED", false);
                    if (pesalinkRegistered) {
                        pesalinkLink.setText("DELINK PESALINK");
                    } else {
                        pesalinkLink.setText("REGISTER PESALINK");
                    }


                } else {
                    // The retry dialog keeps this task's requestCode, so RETRY repeats the same
                    // register or delink request.
                    showRetryDialog("Oops", message, requestCode);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Forwards the title, message and button text to showResultDialog on the given activity.
     */
    public static void showResultDialogFor(ProfileActivity activity, boolean isDismissable, String resultTitle, String resultMessage, String okButtonText) {
        activity.showResultDialog(resultTitle, resultMessage, okButtonText);
    }


    public static void showResetConfirmationFor(ProfileActivity activity, int requestCode, String confirmTitle, String confirmMessage) {
        activity.showResetConfirmation(requestCode, confirmTitle, confirmMessage);
    }

    /**
     * Read by PesalinkRegisterTask after a successful request to decide which value of the
     * registered flag to store.
     */
    public static int pendingActionOf(ProfileActivity activity) {
        return activity.pendingAction;
    }

    // Uses the stored passcode if there is one, else asks for it first
    public static void verifyPasscodeFor(ProfileActivity activity, int requestCode) {
        // The session's savedPin must be non-null, and an empty string means none is saved. With a
        // saved PIN the task starts at once with requestCode; otherwise PasscodeActivity returns
        // under requestCode to onActivityResult, which goes on only for 722 and 723.
        String pinStr = activity.app.getSession().savedPin;
        if (!pinStr.equals("")) {
            activity.passcode = activity.app.getSession().savedPin;
            activity.startPesalinkRegistration(requestCode);
        } else {
            Intent i = new Intent(activity, PasscodeActivity.class);
            activity.startActivityForResult(i, requestCode);
            activity.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
    }

    /**
     * Static forwarder that lets code holding the activity start the security question sync with
     * error dialogs enabled.
     */
    public static void syncProfileFor(ProfileActivity activity) {
        activity.syncProfile();
    }

    /**
     * Static forwarder to restartToActivation, which clears the task and opens activation.
     */
    public static void restartToActivationFor(ProfileActivity activity) {
        activity.restartToActivation();
    }

    /**
     * Static forwarder that opens SetSecurityQuestionsActivity from the given activity.
     */
    public static void openSecurityQuestionsFor(ProfileActivity activity){
        activity.openSecurityQuestions();
    }


}
