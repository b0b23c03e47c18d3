package app.serial;

import app.ui.KeyedRecord;

import com.renlelix.fcm.MyFirebaseMessagingService;

import java.util.ArrayList;

/**
 * Captures the generic type of a list of keyed records.
 */
public class PushListItemTypeToken extends
        b.e.c.w.a_2<ArrayList<KeyedRecord>> {

    public PushListItemTypeToken(MyFirebaseMessagingService service) {
    }
}
