/*
 * Holds int constants that identify drawable resources; callers pass them wherever an API expects
 * a drawable id. Most fields get their value in their declaration. The three seek_thumb fields are
 * declared without a value and are assigned once in the static initializer at the end of the
 * class.
 */
package app.res;

/**
 * Drawable resource identifiers.
 */
public final class DrawableIds {
	
	/**
	 * These fields are constant variables, so the Java compiler copies each value into every class
	 * that reads it. Changing a number here reaches those readers only after they are recompiled.
	 */
	public static final int abc_btn_check_material = 2131230738;
	public static final int abc_btn_check_to_on_mtrl_000 = 2131230739;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131230740;
	public static final int abc_btn_radio_material = 2131230743;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131230744;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131230745;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230746;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230747;
	public static final int abc_cab_background_internal_bg = 2131230748;
	public static final int abc_cab_background_top_material = 2131230749;
	public static final int abc_cab_background_top_mtrl_alpha = 2131230750;
	public static final int abc_edit_text_material = 2131230753;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230757;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230759;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2131230760;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230762;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230763;
	public static final int abc_ic_menu_share_mtrl_alpha = 2131230764;
	public static final int abc_item_background_holo_dark = 2131230773;
	public static final int abc_item_background_holo_light = 2131230774;
	public static final int abc_list_divider_mtrl_alpha = 2131230776;
	public static final int abc_list_focused_holo = 2131230777;
	public static final int abc_list_longpressed_holo = 2131230778;
	public static final int abc_list_pressed_holo_dark = 2131230779;
	public static final int abc_list_pressed_holo_light = 2131230780;
	public static final int abc_list_selector_background_transition_holo_dark = 2131230781;
	public static final int abc_list_selector_background_transition_holo_light = 2131230782;
	public static final int abc_list_selector_disabled_holo_dark = 2131230783;
	public static final int abc_list_selector_disabled_holo_light = 2131230784;
	public static final int abc_list_selector_holo_dark = 2131230785;
	public static final int abc_list_selector_holo_light = 2131230786;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230787;
	public static final int abc_popup_background_mtrl_mult = 2131230788;
	public static final int abc_spinner_mtrl_am_alpha = 2131230800;
	public static final int abc_switch_thumb_material = 2131230802;
	public static final int abc_switch_track_mtrl_alpha = 2131230803;
	public static final int abc_tab_indicator_material = 2131230804;
	public static final int abc_tab_indicator_mtrl_alpha = 2131230805;
	public static final int abc_textfield_activated_mtrl_alpha = 2131230813;
	public static final int abc_textfield_default_mtrl_alpha = 2131230814;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131230815;
	public static final int abc_textfield_search_default_mtrl_alpha = 2131230816;
	public static final int abc_textfield_search_material = 2131230817;
	/**
	 * These are blank finals, and Java requires each to be assigned exactly once in the static
	 * initializer below. Because they are not constant variables, readers fetch the value at run
	 * time instead of inlining it. They also cannot be used as switch case labels.
	 */
	public static final int seek_thumb_disabled;
	public static final int seek_thumb_normal;
	public static final int seek_thumb_pressed;

	static {
		// Each seek thumb field is assigned exactly once here. Dropping any of these assignments
		// fails compilation, because a blank static final must be definitely assigned by the end
		// of class initialization.
		seek_thumb_disabled = 2131231523;
		seek_thumb_normal = 2131231524;
		seek_thumb_pressed = 2131231525;
	}
}
