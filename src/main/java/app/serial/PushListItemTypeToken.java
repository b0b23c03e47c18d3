package app.serial;

import app.ui.KeyedRecord;

import com.renlelix.fcm.MyFirebaseMessagingService;

import java.util.ArrayList;
import com.google.gson.reflect.TypeToken;

/**
 * Captures the generic type of a list of keyed records.
 */
public class PushListItemTypeToken extends
        TypeToken<ArrayList<KeyedRecord>> {

    public PushListItemTypeToken(MyFirebaseMessagingService service) {
    }
}
