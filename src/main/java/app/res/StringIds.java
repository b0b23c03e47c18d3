/*
 * Holds int constants that identify string resources. Most are compile-time constants. The two
 * demo label fields are declared blank and filled in by the static initializer.
 */
package app.res;

/**
 * String resource identifiers.
 */
public final class StringIds {

	/**
	 * Readers inline these constant values when they compile, so an edit here reaches them only
	 * after they are recompiled.
	 */
	public static final int abc_action_bar_home_description = 2131755009;
	public static final int abc_action_bar_up_description = 2131755010;
	public static final int abc_action_menu_overflow_description = 2131755011;
	public static final int abc_action_mode_done = 2131755012;
	public static final int abc_activity_chooser_view_see_all = 2131755013;
	public static final int abc_activitychooserview_choose_application = 2131755014;
	public static final int abc_searchview_description_clear = 2131755040;
	public static final int abc_searchview_description_query = 2131755041;
	public static final int abc_searchview_description_search = 2131755042;
	public static final int abc_searchview_description_submit = 2131755043;
	public static final int abc_searchview_description_voice = 2131755044;
	public static final int abc_shareactionprovider_share_with = 2131755045;
	public static final int abc_shareactionprovider_share_with_application = 2131755046;
	public static final int abc_toolbar_collapse_description = 2131755047;
	public static final int app_name = 2131755058;
	/**
	 * These have no initializer, so they are not compile-time constants. Each is read at run time
	 * and is set exactly once below.
	 */
	public static final int demo_max_label;
	public static final int demo_min_label;

	static {
		demo_max_label = 2131755137;
		demo_min_label = 2131755138;
	}
}
