package app.serial;

import app.ui.KeyedRecord;

import java.util.ArrayList;
import com.google.gson.reflect.TypeToken;

/**
 * Captures the generic type of a list of keyed records.
 */
public final class ListItemTypeToken extends
        TypeToken<ArrayList<KeyedRecord>> {
}
