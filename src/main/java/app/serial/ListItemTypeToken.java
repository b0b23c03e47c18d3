package app.serial;

import app.ui.KeyedRecord;

import java.util.ArrayList;

/**
 * Captures the generic type of a list of keyed records.
 */
public final class ListItemTypeToken extends
        b.e.c.w.a_2<ArrayList<KeyedRecord>> {
}
