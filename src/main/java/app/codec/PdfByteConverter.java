package app.codec;

import android.util.Base64;

/**
 * Turns a statement PDF sent as Base64 text into the bytes written to the PDF file.
 */
public class PdfByteConverter {

    public static byte[] toBytes(String base64Pdf) {
        return Base64.decode(base64Pdf, Base64.DEFAULT);
    }

    public static byte[] decode(String base64Pdf) {
        return toBytes(base64Pdf);
    }
}
