/*
 * Names drawable resource identifiers as compile-time int constants. The class has only static
 * fields and no methods or state, so there is no call order to respect. Each field is a public
 * static final int set from a literal, so the Java compiler copies its value into every class that
 * reads it; changing a number here has no effect on already-compiled callers until they are
 * rebuilt. Values rise strictly down the file and none repeats, so any two fields can serve as
 * separate case labels in one switch.
 */
package app.ui.drawable;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {

    /**
     * First of 86 consecutive ids, running from 2131230740 here to 2131230825 at abc_vector_test,
     * each exactly one above the field before it; any added field needs a value not used elsewhere
     * in the class, or two names would share an id and could not both label cases of one switch.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230740;
    public static final int abc_action_bar_item_background_material = 2131230741;
    public static final int abc_btn_borderless_material = 2131230742;
    public static final int abc_btn_check_material = 2131230743;
    /**
     * Takes 2131230744, one after abc_btn_check_material at 2131230743, because values follow the
     * name order and the shorter name sorts first.
     */
    public static final int abc_btn_check_material_anim = 2131230744;
    /**
     * The 000 and 015 suffixes are part of the names and order as text, giving 2131230745 and then
     * 2131230746.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230745;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230746;
    public static final int abc_btn_colored_material = 2131230747;
    public static final int abc_btn_default_mtrl_shape = 2131230748;
    public static final int abc_btn_radio_material = 2131230749;
    public static final int abc_btn_radio_material_anim = 2131230750;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230751;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230752;
    /**
     * Likewise 00001 sorts before 00012, giving 2131230753 and 2131230754.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230753;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230754;
    public static final int abc_cab_background_internal_bg = 2131230755;
    public static final int abc_cab_background_top_material = 2131230756;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230757;
    public static final int abc_control_background_material = 2131230758;
    public static final int abc_dialog_material_background = 2131230759;
    public static final int abc_edit_text_material = 2131230760;
    public static final int abc_ic_ab_back_material = 2131230761;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230762;
    public static final int abc_ic_clear_material = 2131230763;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230764;
    public static final int abc_ic_go_search_api_material = 2131230765;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230766;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230767;
    public static final int abc_ic_menu_overflow_material = 2131230768;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230769;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230770;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230771;
    public static final int abc_ic_search_api_material = 2131230772;
    public static final int abc_ic_star_black_16dp = 2131230773;
    public static final int abc_ic_star_black_36dp = 2131230774;
    public static final int abc_ic_star_black_48dp = 2131230775;
    public static final int abc_ic_star_half_black_16dp = 2131230776;
    public static final int abc_ic_star_half_black_36dp = 2131230777;
    public static final int abc_ic_star_half_black_48dp = 2131230778;
    public static final int abc_ic_voice_search_api_material = 2131230779;
    public static final int abc_item_background_holo_dark = 2131230780;
    public static final int abc_item_background_holo_light = 2131230781;
    public static final int abc_list_divider_material = 2131230782;
    public static final int abc_list_divider_mtrl_alpha = 2131230783;
    public static final int abc_list_focused_holo = 2131230784;
    public static final int abc_list_longpressed_holo = 2131230785;
    public static final int abc_list_pressed_holo_dark = 2131230786;
    public static final int abc_list_pressed_holo_light = 2131230787;
    /**
     * Position in the sorted order fixes the value, not name length: the dark variant gets
     * 2131230788 and the light one 2131230789.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 2131230788;
    public static final int abc_list_selector_background_transition_holo_light = 2131230789;
    public static final int abc_list_selector_disabled_holo_dark = 2131230790;
    public static final int abc_list_selector_disabled_holo_light = 2131230791;
    public static final int abc_list_selector_holo_dark = 2131230792;
    public static final int abc_list_selector_holo_light = 2131230793;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230794;
    public static final int abc_popup_background_mtrl_mult = 2131230795;
    public static final int abc_ratingbar_indicator_material = 2131230796;
    public static final int abc_ratingbar_material = 2131230797;
    public static final int abc_ratingbar_small_material = 2131230798;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230799;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230800;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230801;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230802;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230803;
    public static final int abc_seekbar_thumb_material = 2131230804;
    public static final int abc_seekbar_tick_mark_material = 2131230805;
    public static final int abc_seekbar_track_material = 2131230806;
    public static final int abc_spinner_mtrl_am_alpha = 2131230807;
    public static final int abc_spinner_textfield_background_material = 2131230808;
    public static final int abc_switch_thumb_material = 2131230809;
    public static final int abc_switch_track_mtrl_alpha = 2131230810;
    public static final int abc_tab_indicator_material = 2131230811;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230812;
    public static final int abc_text_cursor_material = 2131230813;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230814;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230815;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230816;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230817;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230818;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230819;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230820;
    public static final int abc_textfield_default_mtrl_alpha = 2131230821;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230822;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230823;
    public static final int abc_textfield_search_material = 2131230824;
    /**
     * Closes the first run at 2131230825; the next field jumps to 2131230910, 85 higher, so code
     * must not derive one id from another by adding an offset across groups.
     */
    public static final int abc_vector_test = 2131230825;

    /**
     * The two ids here are adjacent, 2131230910 and 2131230911.
     */
    public static final int avd_hide_password = 2131230910;
    public static final int avd_show_password = 2131230911;

    /**
     * Eight consecutive values from 2131230934 to 2131230941, 23 above avd_show_password.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230934;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230935;
    public static final int btn_checkbox_unchecked_mtrl = 2131230936;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230937;
    public static final int btn_radio_off_mtrl = 2131230938;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230939;
    public static final int btn_radio_on_mtrl = 2131230940;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230941;

    /**
     * Six consecutive values, 2131231066 through 2131231071.
     */
    public static final int design_bottom_navigation_item_background = 2131231066;
    public static final int design_fab_background = 2131231067;
    public static final int design_ic_visibility = 2131231068;
    public static final int design_ic_visibility_off = 2131231069;
    public static final int design_password_eye = 2131231070;
    public static final int design_snackbar_background = 2131231071;

    /**
     * This id, 2131231135, and the next one, 2131231163, are 28 apart, while the four fields from
     * 2131231170 onward are consecutive again.
     */
    public static final int ic_clock_black_24dp = 2131231135;
    public static final int ic_keyboard_black_24dp = 2131231163;
    /**
     * Starts a run of four ids, 2131231170 to 2131231173.
     */
    public static final int ic_mtrl_checked_circle = 2131231170;
    public static final int ic_mtrl_chip_checked_black = 2131231171;
    public static final int ic_mtrl_chip_checked_circle = 2131231172;
    public static final int ic_mtrl_chip_close_circle = 2131231173;

    /**
     * Ten consecutive values, 2131231243 through 2131231252.
     */
    public static final int material_cursor_drawable = 2131231243;
    public static final int material_ic_calendar_black_24dp = 2131231244;
    public static final int material_ic_clear_black_24dp = 2131231245;
    public static final int material_ic_edit_black_24dp = 2131231246;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231247;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231248;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231249;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231250;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231251;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231252;

    /**
     * 2131231268 is followed directly by 2131231269 for mtrl_dropdown_arrow, so the blank line
     * after this field is only layout and the numbering does not break there.
     */
    public static final int mtrl_dialog_background = 2131231268;

    public static final int mtrl_dropdown_arrow = 2131231269;
    public static final int mtrl_ic_arrow_drop_down = 2131231270;
    public static final int mtrl_ic_arrow_drop_up = 2131231271;
    public static final int mtrl_ic_cancel = 2131231272;
    public static final int mtrl_ic_error = 2131231273;
    public static final int mtrl_popupmenu_background = 2131231274;
    public static final int mtrl_popupmenu_background_dark = 2131231275;
    /**
     * Ends the run at 2131231276; navigation_empty_icon below sits six higher.
     */
    public static final int mtrl_tabs_default_indicator = 2131231276;

    /**
     * A single id, 2131231282, with no neighbour one above or below it in this class.
     */
    public static final int navigation_empty_icon = 2131231282;

    /**
     * Eight consecutive values, 2131231291 to 2131231298.
     */
    public static final int notification_action_background = 2131231291;
    public static final int notification_bg = 2131231292;
    public static final int notification_bg_low = 2131231293;
    public static final int notification_bg_low_normal = 2131231294;
    public static final int notification_bg_low_pressed = 2131231295;
    public static final int notification_bg_normal = 2131231296;
    public static final int notification_bg_normal_pressed = 2131231297;
    public static final int notification_icon_background = 2131231298;
    /**
     * Jumps to 2131231300, so no field here holds 2131231299; a loop counting from
     * notification_action_background up to notification_tile_bg would reach a value that no field
     * in this group names.
     */
    public static final int notification_template_icon_bg = 2131231300;
    public static final int notification_template_icon_low_bg = 2131231301;
    public static final int notification_tile_bg = 2131231302;

    /**
     * 2131231304, two above notification_tile_bg, with no field holding 2131231303.
     */
    public static final int notify_panel_notification_icon_bg = 2131231304;

    /**
     * 2131231354, a gap of 50 from the previous field.
     */
    public static final int test_custom_background = 2131231354;

    /**
     * These last two fields, 2131231357 and 2131231358, hold the largest values in the class; like
     * every other literal here they stay below Integer.MAX_VALUE, 2147483647, so they fit an int
     * without overflow.
     */
    public static final int tooltip_frame_dark = 2131231357;
    public static final int tooltip_frame_light = 2131231358;
}
