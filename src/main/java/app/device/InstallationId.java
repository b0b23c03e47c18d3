/*
 * Returns one id per install: the first call writes a random UUID to a file in the app's files
 * directory if none exists, then reads the file back and keeps its text in a static field for
 * later calls.
 */
package app.device;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * An id made once per install (a random UUID) and kept in a private file of the app.
 */
public class InstallationId {

    private static final String INSTALLATION = "INSTALLATION";

    private static String sID = null;

    public static synchronized String getInstallationId(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    FileOutputStream out = new FileOutputStream(installation);
                    out.write(UUID.randomUUID().toString().getBytes());
                    out.close();
                }
                RandomAccessFile f = new RandomAccessFile(installation, "r");
                byte[] bytes = new byte[(int) f.length()];
                f.readFully(bytes);
                f.close();
                sID = new String(bytes);
            } catch (IOException e) {
                // Any read or write failure is rethrown unchecked; sID stays null, so the next
                // call tries the file again.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
}
