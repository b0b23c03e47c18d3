/*
 * Handles incoming push messages and branches on the data field TYPE. A message without TYPE
 * becomes an alert built from the notification payload and is added to a stored alert history.
 * Transaction types write their fields to shared preferences and post a notification. App,
 * feature, bill and NOTIFICATION types post notifications, deal and offer types are ignored, and
 * any other type is passed to NewsNotificationService. All state lives in one private preferences
 * file: the alert history in PS_ALERT_EVENTS_JSON, the PS_OFFER_NOTIFICATIONS_ON switch, GCM_*
 * message fields and the FCM token.
 */
package com.renlelix.fcm;

import androidx.core.app.NotificationCompat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;

import app.serial.ListItemTypeToken;
import app.serial.PushListItemTypeToken;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import app.log.UiHelper;
import app.ui.AppUtils;
import app.ui.KeyedRecord;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.NewsNotificationService;
import ke.co.hfgroup.android.NotificationHandlerActivity;
import ke.co.hfgroup.android.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Builds a record from the arguments and the current time, reloads the stored history, keeps
     * its last 10 entries, drops duplicates and appends the record, then writes the list back, so
     * the stored history holds at most 11 entries. Duplicates are found with List.contains, so
     * what counts as equal depends on KeyedRecord's equals.
     */
    public static void saveAlertEvent(Context context, String title, String text, String DownloadFileURL) {
        SharedPreferences prefs = context.getSharedPreferences("lukalaKOCELAHFMeBankPrefs", MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        // Timestamp uses the device's default time zone and locale in the form yyyy-MM-dd
        // HH:mm:ss, and is stored as the record's last field.
        java.util.Date now_date = new java.util.Date();
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date_time = formatter.format(now_date);

        KeyedRecord record = new KeyedRecord (title , text, DownloadFileURL, date_time);

        // Stays empty when nothing is stored or parsing fails, so a stored value that can't be
        // parsed is replaced by a list holding only the new record.
        List<KeyedRecord> listAlerts = new ArrayList<KeyedRecord>();

        /* Populating alerts records from stored json array */
        String jsonAlerts = prefs.getString("PS_ALERT_EVENTS_JSON", "");
        int startPos = 0;
        try {
            if (!jsonAlerts.trim().equals("")) {
                // The type token gives Gson the element type of the list, and the result is cast
                // to ArrayList.
                listAlerts = (ArrayList<KeyedRecord>) new Gson().fromJson(jsonAlerts, new ListItemTypeToken().getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: 14 stored entries give startPos 4, so indices 4 to 13 (10 entries) are kept and
        // the new record makes 11.
        if (listAlerts.size() > 10) {
            startPos = listAlerts.size() - 10;
        }



        List<KeyedRecord> listAlarmRecords = new ArrayList<KeyedRecord>();

        // When stored entries repeat, only the first copy within the kept window survives, and
        // order is kept.
        for (int i=startPos; i < listAlerts.size(); i++) {
            if (!listAlarmRecords.contains(listAlerts.get(i))) {
                listAlarmRecords.add(listAlerts.get(i));
            }
        }

        // An alert equal to one already kept is not added again, so a repeated push leaves the
        // history unchanged apart from trimming.
        if (!listAlarmRecords.contains(record)) {
            listAlarmRecords.add(record);
        }

        jsonAlerts=new Gson().toJson(listAlarmRecords);

        editor.putString("PS_ALERT_EVENTS_JSON", jsonAlerts);
        // commit writes synchronously, so the history is on disk before the method returns.
        editor.commit();
    }

    /**
     * Assigned by showTransactionNotification, showImageNotification and showAlertNotification
     * before they use it; showNotification uses its own local manager instead.
     */
    public NotificationManager notificationManager;

    // Handles an incoming push message
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Non-string values and reserved keys are left out of the data map.
        Map<String, String> data = remoteMessage.getData();

        String logMessage = "Notifications --->>>>>>" + data;

        try {
            // A missing or empty TYPE selects the plain-alert path; any other value is trimmed and
            // matched case-sensitively below.
            String type = data.get("TYPE");
            if(type == null || type.equals("")) {
                // The URL becomes the alert record's download URL, with a fixed store page as the
                // fallback when it is absent or empty.
                String ImageURL = data.get("URL");
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date_time = sdf.format(cal.getTime());
                if(ImageURL==null || ImageURL.equals(""))
                {
                    ImageURL = "https://play.google.com/store/apps/details?id=ke.co.hfgroup.android";
                }
                // Title and body come from the notification payload, not the data map, and an
                // empty title becomes "Alert".
                String Title = remoteMessage.getNotification().getTitle();
                if(   Title == null  ||  Title.equals("")  ){  Title = "Alert"; }
                Title = Title.trim();
                String Message = remoteMessage.getNotification().getBody();Message = Message.trim();

                boolean ShowNotification = true;
                SharedPreferences prefs = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", MODE_PRIVATE);
                // The switch defaults to true, so alerts are shown until the preference is
                // explicitly set to false.
                if ( prefs.getBoolean("PS_OFFER_NOTIFICATIONS_ON", true) == false) {
                    ShowNotification = false;
                }
                if(ShowNotification) {
                    // The alert history is written inside showAlertNotification, so with
                    // PS_OFFER_NOTIFICATIONS_ON false these alerts are neither shown nor stored.
                    showAlertNotification(this, Title, Message, ImageURL, date_time);
                }
            } else if(type != null && !type.equals("")) {

                type = type.trim();

            // TRXRESP takes title and body from the notification payload, while TRXRESPv2 takes
            // them from the data keys title and body; both store the same GCM_* fields and set
            // GCM_SHOWTRXRESP.
            if(type.equals("TRXRESP"))
            {
                String Title = remoteMessage.getNotification().getTitle();

                Title = Title.trim();
                String Message = remoteMessage.getNotification().getBody();Message = Message.trim();
                // Each field is trimmed at once, so a missing key throws a NullPointerException
                // that the outer catch logs; nothing is committed and no notification is posted.
                String SvcCode = data.get("svc_code");SvcCode = SvcCode.trim();
                String TrxID = data.get("trxid");TrxID = TrxID.trim();
                String TrxStatus = data.get("status");TrxStatus = TrxStatus.trim();
                String TrxAmt = data.get("amt");TrxAmt = TrxAmt.trim();
                String TrxCur = data.get("cur");TrxCur = TrxCur.trim();
                SharedPreferences.Editor editor = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", MODE_PRIVATE).edit();
                editor.putBoolean("GCM_SHOWTRXRESP", true);
                editor.putString("GCM_MESSAGE", Message);
                editor.putString("GCM_SVCCODE", SvcCode);
                editor.putString("GCM_TRXID", TrxID);
                editor.putString("GCM_TRXSTATUS", TrxStatus);
                editor.putString("GCM_TRXAMT", TrxAmt);
                editor.putString("GCM_TRXCUR", TrxCur);
                editor.putString("GCM_TITLE", Title);
                editor.commit();

                // Empty DownloadFileURL and tickerText, together with a type that is neither
                // IMG_ALERT nor a BANNER type, mean the image branches in
                // showTransactionNotification are skipped.
                showTransactionNotification(this, type, Title, Message, Message, "","",TrxAmt);
            }else if(type.equals("TRXRESPv2"))
            {
                String Title = data.get("title");
                Title = Title.trim();
                String Message = data.get("body");Message = Message.trim();
                String SvcCode = data.get("svc_code");SvcCode = SvcCode.trim();
                String TrxID = data.get("trxid");TrxID = TrxID.trim();
                String TrxStatus = data.get("status");TrxStatus = TrxStatus.trim();
                String TrxAmt = data.get("amt");TrxAmt = TrxAmt.trim();
                String TrxCur = data.get("cur");TrxCur = TrxCur.trim();
                SharedPreferences.Editor editor = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", MODE_PRIVATE).edit();
                editor.putBoolean("GCM_SHOWTRXRESP", true);
                editor.putString("GCM_MESSAGE", Message);
                editor.putString("GCM_SVCCODE", SvcCode);
                editor.putString("GCM_TRXID", TrxID);
                editor.putString("GCM_TRXSTATUS", TrxStatus);
                editor.putString("GCM_TRXAMT", TrxAmt);
                editor.putString("GCM_TRXCUR", TrxCur);
                editor.putString("GCM_TITLE", Title);
                editor.commit();
                showTransactionNotification(this, type, Title, Message, Message, "","",TrxAmt);
            }
            else if(type.equals("BILLREMINDER"))
            {
                // The extra5 value is used as an image URL; a non-empty value is downloaded and
                // shown as the large icon.
                String BillNumber = data.get("extra5"); BillNumber = BillNumber.trim();
                showImageNotification(this, "Bills Due", "Dear Customer, you have due bills", BillNumber);
            }
            else if(type.equals("NEWDEALS"))
            {
                // deals are not shown as notifications
            }
            else if(type.equals("DEAL"))
            {
                // deals are not shown as notifications
            }
            else if(type.equals("OFFER"))
            {
                // offers are not shown as notifications
            }
            else if(type.equals("NOTIFICATION")) {

                // All content comes from the data map here, and DATE is stored as the record's
                // timestamp exactly as sent, with no formatting.
                String Title = data.get("TITLE"); Title = Title.trim();
                String Message = data.get("MESSAGE"); Message = Message.trim();
                String ImageURL = data.get("URL");
                String Date = data.get("DATE");
                boolean ShowNotification = true;
                SharedPreferences prefs = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", MODE_PRIVATE);
                if ( prefs.getBoolean("PS_OFFER_NOTIFICATIONS_ON", true) == false) {
                    ShowNotification = false;
                }
                if(ShowNotification) {
                    showAlertNotification(this, Title, Message, ImageURL, Date);
                }
            }
            else if(type.equals("updateapp") || type.equals("activateapp")) {
                // Type, title and message are stored for later use and the notification is posted
                // unconditionally.
                String Title = data.get("TITLE"); Title = Title.trim();
                String Message = data.get("MESSAGE"); Message = Message.trim();
                SharedPreferences.Editor editor = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", MODE_PRIVATE).edit();
                editor.putString("GCM_NOTIFICATION_TYPE", type);
                editor.putString("GCM_TITLE", Title);
                editor.putString("GCM_MESSAGE", Message);
                editor.commit();
                // These types are shown regardless of PS_OFFER_NOTIFICATIONS_ON.
                showNotification(this, Title, Message);
            }
            else if(type.startsWith("feature_")) {
                String Title = data.get("TITLE"); Title = Title.trim();
                String Message = data.get("MESSAGE"); Message = Message.trim();
                SharedPreferences.Editor editor = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", MODE_PRIVATE).edit();
                editor.putString("GCM_NOTIFICATION_TYPE", type);
                editor.putString("GCM_TITLE", Title);
                editor.putString("GCM_MESSAGE", Message);
                editor.commit();
                showNotification(this, Title, Message);

            }
            else {
                // Any unrecognised type is passed on whole: every data entry becomes a string
                // extra on the intent that starts NewsNotificationService.
                Intent intent = new Intent(this, NewsNotificationService.class);
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
                startService(intent);
            }
          }
        }catch(Exception ex)
        {
            // Errors from any branch end here and are only logged, so a malformed message is
            // dropped without stopping the service.
            UiHelper.logConcatException("ERROR GCM>>>>>>>>>>>>>>>>>>>>>>" , ex);
        }
    }

    // Called with a new registration token
    @Override
    public void onNewToken(String s) {
        // The stored token is read from FirebaseInstanceId rather than taken from the argument,
        // and PS_FCM_TOKEN_SYNCED is set to true together with it.
        super.onNewToken(s);
        String newToken = ">>>>>>>>>>>>NEW_TOKEN:"+s;
        /* synchronize */
        String fcmToken = FirebaseInstanceId.getInstance().getToken();
        SharedPreferences.Editor editor = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", MODE_PRIVATE).edit();
        editor.putString("PS_FCM_TOKEN", fcmToken);
        editor.putBoolean("PS_FCM_TOKEN_SYNCED", true);
        editor.commit();
    }
    /**
     * Posts a big-text notification that opens NotificationHandlerActivity. It uses fixed ID 1,
     * the same ID as showImageNotification and showAlertNotification, so each of these replaces
     * whichever of them was shown last.
     */
    public final void showNotification(Context context, String title, String message)
    {

        String channelId = null;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int requestCode = 0;
        Intent notificationIntent = new Intent(context, NotificationHandlerActivity.class);
        // With request code 0 and FLAG_UPDATE_CURRENT, a later PendingIntent for an equal intent
        // reuses the existing one with updated extras instead of creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        /* Notification Builder */
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        builder.setSmallIcon(R.drawable.notification);
        builder.setContentTitle(title);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // The expanded view renders the message as HTML, while the collapsed content text shows
        // the raw string.
        bigTextStyle.bigText(Html.fromHtml(message));
        builder.setStyle(bigTextStyle);

        builder.setContentText(message);
        Bitmap mylarge_icon = BitmapFactory.decodeResource(context.getResources(),R.drawable.hf_whizz_logo);
        builder.setLargeIcon(mylarge_icon);

        builder.setContentIntent(pendingIntent);
        builder.setDefaults(7);
        builder.setAutoCancel(true);


        int notificationId = 1;

        notificationManager.notify(notificationId, builder.build());
    }
    /**
     * Records the alert with saveAlertEvent and sets ALERTS_COUNT before it checks the switch. A
     * disabled switch therefore still stores the history and count and only stops the
     * notification.
     */
    public final void showTransactionNotification(Context context, String type,String Title, String Message, String description, String DownloadFileURL, String tickerText, String TrxAmt)
    {

        saveAlertEvent(context, Title, Message, DownloadFileURL);

        SharedPreferences prefs = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        Boolean shouldNotify = prefs.getBoolean("PS_OFFER_NOTIFICATIONS_ON", true);

        // The count is set to 1, not incremented, so several transactions still leave it at 1.
        editor.putInt("ALERTS_COUNT", 1);

        editor.commit();

        if (!shouldNotify) { return; }

        String channelId = "102";
        // Get access to a NotificationManager to notify the system about a new notification
        notificationManager = (NotificationManager)                context.getSystemService(Context.NOTIFICATION_SERVICE);

        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        // Create a notification and set the notification channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, "1", importance);
            mChannel.setDescription("1");
            notificationManager.createNotificationChannel(mChannel);
        }

        Intent resultIntent = new Intent(this, HomeActivity.class);
        resultIntent.putExtra("C_SHOW_BREAKING_NEWS", true);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        int notificationId =0;
        // The current time truncated to int serves as both request code and notification ID, so
        // each transaction gets its own notification and PendingIntent instead of replacing the
        // last one.
        int requestCode = (int) System.currentTimeMillis();

        notificationId = requestCode;

        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, requestCode, resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        // Create the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        // Above Lollipop the small icon is the notification drawable; on older versions it is the
        // app logo.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.notification);
        } else {
            builder.setSmallIcon(R.drawable.hf_whizz_logo);
        }
        builder.setContentTitle(Title);
        builder.setContentText(Message);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(Message);
        // This second bigText call replaces the first, so the expanded text is the HTML-rendered
        // message.
        bigTextStyle.bigText(Html.fromHtml(Message));
        builder.setStyle(bigTextStyle);

        builder.setContentText(Message);
        Bitmap mylarge_icon = BitmapFactory.decodeResource(context.getResources(),R.drawable.hf_whizz_logo);
        builder.setLargeIcon(mylarge_icon);

        String logmessage = " ";

        // For IMG_ALERT, tickerText is treated as an image URL; the picture is downloaded and
        // decoded near 500x400 and replaces the logo as the large icon.
        if (!tickerText.equals("")  &&  type.equals("IMG_ALERT")) {

            Bitmap MAGE = loadBitmapFromFile(tickerText, 500, 400);
            builder.setLargeIcon(MAGE);

            logmessage += " " + tickerText;

        }
        else if ( !(tickerText.equals("")) && (type.equals("BANNER_ALERT")  || type.equals("BANNER_IMG_ALERT"))) {

            Bitmap MAGE = loadBitmapFromFile(tickerText, 500, 400);

            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(MAGE);
            bigPictureStyle.bigLargeIcon(null);

            builder.setStyle(bigPictureStyle);

            builder.setLargeIcon(MAGE);
            logmessage += " " + tickerText;
        }

        builder.setContentIntent(resultPendingIntent);
        builder.setDefaults(7);
        builder.setAutoCancel(true);
        // Deliver Notification
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Posts a high-priority, publicly visible message notification with fixed ID 1 that opens
     * HomeActivity in a new task. The large icon is fetched from imgURL at 250x250 only when the
     * URL is non-empty.
     */
    public final void showImageNotification(Context context, String title, String message, String imgURL)
    {

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(this, HomeActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // A null channel ID leaves the notification without a channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, (String) null);
        builder.setSmallIcon(R.drawable.notification);
        builder.setContentTitle(title);
        builder.setContentText(message);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        // Only an empty string skips the download; a null imgURL would throw here.
        if (!imgURL.equals("")) {
            Bitmap mMessageImage = AppUtils.loadBitmapFromUrl(imgURL, 250, 250);
            builder.setLargeIcon(mMessageImage);
        }
        builder.setStyle(bigTextStyle);

        builder.setContentIntent(pendingIntent);
        builder.setPriority(2);

        builder.setCategory("msg");

        builder.setDefaults(7);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setAutoCancel(true);

        notificationManager.notify(1, builder.build());
    }


    /**
     * Adds the alert to the stored history with the same trim-to-10, dedupe and append steps as
     * saveAlertEvent, but parses using PushListItemTypeToken. It then posts a notification with
     * fixed ID 1 that opens HomeActivity with C_SHOW_BREAKING_NEWS set.
     */
    public final void showAlertNotification(Context context, String title, String message, String DownloadFileURL, String date_time)
    {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(this, HomeActivity.class);
        notificationIntent.putExtra("C_SHOW_BREAKING_NEWS", true);

        SharedPreferences prefs = context.getSharedPreferences("lukalaKOCELAHFMeBankPrefs", MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        KeyedRecord record = new KeyedRecord (title , message, DownloadFileURL, date_time);

        List<KeyedRecord> listAlerts = new ArrayList<KeyedRecord>();

        /* Populating alerts records from stored json array */
        String jsonAlerts = prefs.getString("PS_ALERT_EVENTS_JSON", "");
        int startPos = 0;
        try {
            if (!jsonAlerts.trim().equals("")) {
                listAlerts = (ArrayList<KeyedRecord>) new Gson().fromJson(jsonAlerts, new PushListItemTypeToken(this).getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // As in saveAlertEvent, for example 12 stored entries give startPos 2, keeping 10 before
        // the new alert is added.
        if (listAlerts.size() > 10) {
            startPos = listAlerts.size() - 10;
        }



        List<KeyedRecord> listAlarmRecords = new ArrayList<KeyedRecord>();

        for (int i=startPos; i < listAlerts.size(); i++) {
            if (!listAlarmRecords.contains(listAlerts.get(i))) {
                listAlarmRecords.add(listAlerts.get(i));
            }
        }

        if (!listAlarmRecords.contains(record)) {
            listAlarmRecords.add(record);
        }

        jsonAlerts=new Gson().toJson(listAlarmRecords);

        editor.putString("PS_ALERT_EVENTS_JSON", jsonAlerts);
        editor.commit();

        // The flags are added after the history is saved, but the intent is the same object used
        // at 419.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, (String) null);
        builder.setSmallIcon(R.drawable.notification);
        builder.setContentTitle(title);
        builder.setContentText(message);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        bigTextStyle.bigText(Html.fromHtml(message));
        builder.setStyle(bigTextStyle);
        builder.setContentText(message);
        Bitmap mylarge_icon = BitmapFactory.decodeResource(context.getResources(),R.drawable.hf_whizz_logo);
        builder.setLargeIcon(mylarge_icon);

        builder.setContentIntent(pendingIntent);
        builder.setDefaults(7);
        builder.setAutoCancel(true);

        notificationManager.notify(1, builder.build());
    }

    /**
     * Downloads the URL with saveImage into the fixed file kcb1.png, which is overwritten on each
     * call, then decodes it in two passes so the bitmap is scaled down towards Width by Heigth.
     * Returns null if the file is missing or reading fails.
     */
    public Bitmap loadBitmapFromFile(String DownloadFileURL, int Width, int Heigth) {
        Bitmap bitmap = null;
        String MAGE_NAME = "kcb1.png";
        String DIR = saveImage(DownloadFileURL, MAGE_NAME);
        UiHelper.logConcat(">>>>>>>>>:getBitmapfromUrl::", DIR);
        File f = new File(DIR, MAGE_NAME);

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);

            // First pass reads only the image bounds
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // Bounds-only decoding fills in the image's width and height without allocating
            // pixels, and the sample size is computed from them.
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            // The first decode has consumed the stream, so the file is reopened for the real
            // decode.
            fis = new FileInputStream(f);

            // Example: a sample size of 2 decodes every second pixel in each direction, giving a
            // quarter of the pixels.
            o.inSampleSize = AppUtils.calculateSampleSize(o, Width, Heigth);

            String sampleMessage = ">>>>>>>>>:In Sample Size:: "+o.inSampleSize;
            // Must be reset to false, otherwise the second decode would again return no bitmap.
            o.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(fis, null, o);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Opens imageDir/MAGE_NAME in app-private storage, truncating any earlier file, and lets
     * AppUtils.downloadFile write the URL's content into it. Returns the directory path whether or
     * not the download succeeded, so the caller may decode an empty or partial file.
     */
    public String saveImage(String myurl, String MAGE_NAME) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir creates the private directory when it does not yet exist.
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, MAGE_NAME);

        FileOutputStream fos = null;
        try {
            try {

                fos = new FileOutputStream(mypath);
                boolean flag = AppUtils.downloadFile(myurl, fos);
                if (flag) {
                    String saveMessage = "Saved" + MAGE_NAME;
                } else {
                    String saveMessage = "Not Saved" + MAGE_NAME;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally so the file handle is released after both a
                // successful and a failed download.
                fos.close();
            }

        } catch (IOException edd) {
            edd.printStackTrace();
        }

        return directory.getAbsolutePath();
    }
}
