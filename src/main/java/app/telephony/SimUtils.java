package app.telephony;

import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Dual-SIM lookups through hidden platform and vendor telephony calls.
 */
public class SimUtils {

    /**
     * The platform telephony manager, when its build carries the extended (…Ext) per-slot calls.
     */
    public static Object getExtendedTelephony() {
        try {
            Method getDefault = TelephonyManager.class.getDeclaredMethod("getDefault");
            getDefault.setAccessible(true);
            Object manager = getDefault.invoke(null);
            if (manager != null) {
                manager.getClass().getMethod("getSubscriberIdExt", int.class);
            }
            return manager;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean hasExtendedTelephony() {
        return getExtendedTelephony() != null;
    }

    public static boolean isMediatek() {
        try {
            Class.forName("com.mediatek.telephony.TelephonyManagerEx");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * The subscription id of the card in the given slot, or the slot index when the platform
     * gives none.
     */
    public static int getSubIdForSlot(int slot) {
        try {
            Method getSubId = SubscriptionManager.class.getDeclaredMethod("getSubId", int.class);
            getSubId.setAccessible(true);
            Object ids = getSubId.invoke(null, slot);
            if (ids instanceof int[] && ((int[]) ids).length > 0) {
                return ((int[]) ids)[0];
            }
            if (ids instanceof long[] && ((long[]) ids).length > 0) {
                return (int) ((long[]) ids)[0];
            }
        } catch (Exception e) {
        }
        return slot;
    }

    public static int toExtendedSlotId(int cardIndex) {
        return cardIndex;
    }
}
