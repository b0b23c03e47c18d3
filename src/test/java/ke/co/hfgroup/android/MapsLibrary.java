package ke.co.hfgroup.android;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Play services (which sets up the maps library on a device) is absent under Robolectric: this
 * gives the library's camera-update factory a delegate that records what the app asks for, so
 * screens that build camera updates in onCreate can start. The map views themselves stay blank.
 */
public final class MapsLibrary {

    private MapsLibrary() {
    }

    public static void ready() {
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) Proxy.newProxyInstance(
                MapsLibrary.class.getClassLoader(), new Class<?>[] {ICameraUpdateFactoryDelegate.class},
                (proxy, method, args) -> method.getReturnType() == String.class ? "camera updates"
                        : method.getDeclaringClass() == Object.class ? (method.getName().equals("equals") ? proxy == args[0] : 0)
                        : method.getName().equals("asBinder") ? null
                        : ObjectWrapper.wrap(method.getName() + Arrays.toString(args))));
    }
}
