/*
 * Copies fields from a Graph API user object into the fragment held by owner. It builds a 500x500
 * profile-picture URL from the id and passes firstNameOptional plus lastName to setName. The id is
 * read first with getString, so a missing id throws before anything else is set. Any exception
 * ends the copy silently, and fields already assigned stay as they are.
 */
package app.ui;

import java.net.URL;

import org.json.JSONObject;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

public class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {
    public final OpenAccountCallback2 owner;

    public FacebookProfileCallback(OpenAccountCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted(JSONObject user, GraphResponse response) {
        try {
            owner.fragment.userId = user.getString("id");
            owner.fragment.serviceUrl = new URL("https://graph.facebook.com/" + owner.fragment.userId + "/picture?width=500&height=500");

            if (user.has("first_name"))
                owner.fragment.firstNameOptional = user.getString("first_name");

            // "first_name" is optional; when absent the remaining fields are still read.
            if (user.has("first_name"))
                owner.fragment.firstName = user.getString("first_name");

            if (user.has("last_name"))
                owner.fragment.lastName = user.getString("last_name");

            if (user.has("email"))
                owner.fragment.emailAddress = user.getString("email");

            if (user.has("name")) {
                owner.fragment.fullName = user.getString("name");
            }

            String userName = owner.fragment.fullName;
            String userEmail = owner.fragment.emailAddress;
            owner.fragment.pictureLink = owner.fragment.serviceUrl.toString();
            String userFacebookId = owner.fragment.userId;
            // firstNameOptional and firstName are both filled from the same first_name key. A name
            // key absent from the response leaves that fragment field with its earlier value.
            String displayName = owner.fragment.firstNameOptional + " " + owner.fragment.lastName;

            owner.fragment.setName(displayName);

        } catch (Exception ignore) {

        }
    }
}
