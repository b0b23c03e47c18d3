/*
 * Empty Fragment subclass that carries one static flag, enabled, which starts as false.
 */
package app.ui;

import androidx.fragment.app.Fragment;

public class SharedFlagFragment extends Fragment {

    public static boolean enabled = false;
}
