package app.ui;

public class SharedFlagFragment extends a.j.a.d_2 {

    /**
     * Static, so one flag is shared by every instance for the life of the process.
     */
    public static boolean enabled = false;
}
