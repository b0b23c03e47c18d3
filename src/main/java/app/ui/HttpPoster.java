/*
 * Sends a form-encoded POST to the backend and returns the whole reply body as one string.
 * getBackendUrl picks the address. post builds the body, which always starts with resp=json,
 * writes it, then reads the reply line by line and disconnects in every case.
 */
package app.ui;

import java.io.IOException;
import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import app.core.AppContext;

import ke.co.hfgroup.android.R;

import org.apache.http.NameValuePair;

/**
 * Posts form pairs to the backend and returns the reply text. The backend URL is the
 * backend_url string resource; the backend.url system property overrides it.
 */
public class HttpPoster {

    /**
     * Uses the backend.url system property when it is set and non-empty. Otherwise it reads the
     * backend_url string resource, through AppContext's context when the caller passes null.
     */
    public static String getBackendUrl(Context context) {
        String url = System.getProperty("backend.url");
        if (url == null || url.length() == 0) {
            if (context == null) {
                context = AppContext.getContext();
            }
            url = context.getString(R.string.backend_url);
        }
        return url;
    }

    public static String post(Context context, List<NameValuePair> pairs) throws IOException {
        String reply = "";
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(getBackendUrl(context));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("User-Agent", "MOBILE");
            urlConnection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");

            String urlParameters = "resp=json";
            for (NameValuePair pair : pairs) {
                String value = String.valueOf(pair.getValue());
                // A value made only of printable ASCII other than &, =, % and + is sent unchanged,
                // so "abc 12" goes as is. Anything else is URL-encoded with + turned into %20, so
                // "a&b" becomes "a%26b". Names are never encoded.
                if (!value.matches("[ -~&&[^&=%+]]*")) {
                    value = URLEncoder.encode(value, "UTF-8").replace("+", "%20");
                }
                urlParameters += "&" + pair.getName() + "=" + value;
            }

            urlConnection.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();
            // Reading the status code completes the request before the body is read. For an HTTP
            // error status getInputStream throws an IOException, which propagates to the caller.
            urlConnection.getResponseCode();

            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String line = null;
            // Lines are appended with no separator, so any line breaks in the reply are lost.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            reply = sb.toString();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return reply;
    }
}
