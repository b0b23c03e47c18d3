package ke.co.hfgroup.android;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzat;
import com.google.android.gms.maps.internal.zzcc;
import com.google.android.gms.maps.internal.zzf;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;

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

    /**
     * As ready, and with true stands in for the maps module too: each map fragment gets a blank
     * view and, on the main looper, a map that takes the markers, cameras and listeners the app
     * gives it. The library keeps the module in a static that outlives the test; false takes it
     * away again.
     */
    public static void drawn(boolean on) throws Exception {
        ready();
        Field module = zzcc.class.getDeclaredField("zzc");
        module.setAccessible(true);
        module.set(null, on ? blank(zzf.class) : null);
    }

    private static Object blank(Class<?> type) {
        return Proxy.newProxyInstance(MapsLibrary.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getName().equals("getMapAsync"))
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        ((zzat) args[0]).zzb((IGoogleMapDelegate) blank(IGoogleMapDelegate.class));
                    } catch (RemoteException e) {
                        throw new IllegalStateException(e);
                    }
                });
            Class<?> answer = method.getReturnType();
            return method.getDeclaringClass() == Object.class ? (method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName())
                    : answer == IObjectWrapper.class ? ObjectWrapper.wrap(new FrameLayout(RuntimeEnvironment.getApplication()))
                    : answer.isInterface() && !method.getName().equals("asBinder") ? blank(answer)
                    : answer.isPrimitive() && answer != void.class ? Array.get(Array.newInstance(answer, 1), 0) : null;
        });
    }
}
