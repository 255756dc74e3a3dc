/*
 * Maps drawable names to fixed int identifiers. The class holds nothing but public static final
 * int fields, and callers read a value by naming the field. Most fields are compile-time
 * constants, so javac copies their values into each class that reads them. Seven are blank finals
 * set by the static initializer at the end, and readers load those from this class at run time.
 * There are no methods and no mutable state. The only ordering need is that the JVM initializes
 * the class before the first read of a static-block field.
 */
package app.resources.drawable;

/**
 * Every member is a public static final int, so the class is used through its name, as in
 * DrawableResources.line, and it keeps no instance state. Values must stay distinct from one
 * another. In the list as written each value appears only once, which keeps a reverse lookup from
 * value to name unambiguous.
 */
public final class DrawableResources {
	/**
	 * The abc_ constants form one unbroken run from 2131230740 through 2131230825, each one
	 * greater than the field above it, so this block holds 86 IDs (825 minus 740, plus one).
	 * Inserting a constant inside the run would mean renumbering everything after it. Appending
	 * 2131230826 at its end would collide with about_arrow.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230740;
	public static final int abc_action_bar_item_background_material = 2131230741;
	public static final int abc_btn_borderless_material = 2131230742;
	public static final int abc_btn_check_material = 2131230743;
	public static final int abc_btn_check_material_anim = 2131230744;
	/**
	 * Digits at the end of a name, such as 000 and 015, are just part of the identifier. These two
	 * fields are separate ints that happen to be adjacent (2131230745 and 2131230746), and nothing
	 * here links the suffix to the value.
	 */
	public static final int abc_btn_check_to_on_mtrl_000 = 2131230745;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131230746;
	public static final int abc_btn_colored_material = 2131230747;
	public static final int abc_btn_default_mtrl_shape = 2131230748;
	public static final int abc_btn_radio_material = 2131230749;
	public static final int abc_btn_radio_material_anim = 2131230750;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131230751;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131230752;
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
	public static final int abc_vector_test = 2131230825;
	/**
	 * The about_ and aboutus_ fields continue directly from the previous block, covering
	 * 2131230826 to 2131230837 with no holes. Both spellings of the prefix are distinct names and
	 * must be referenced exactly as written.
	 */
	public static final int about_arrow = 2131230826;
	public static final int about_us_bg = 2131230827;
	public static final int about_us_fb = 2131230828;
	public static final int about_us_insta = 2131230829;
	public static final int about_us_logo = 2131230830;
	public static final int about_us_topapp_bg = 2131230831;
	public static final int about_us_topapp_button = 2131230832;
	public static final int about_us_twitter = 2131230833;
	public static final int aboutus_otherapp = 2131230834;
	public static final int aboutus_privacy = 2131230835;
	public static final int aboutus_tnc = 2131230836;
	public static final int aboutus_website = 2131230837;
	/**
	 * Values jump here from 2131230837 to 2131230842, so numbering is not dense across the class.
	 * Code must never derive one ID by adding an offset to another. For example, aboutus_website
	 * plus one is 2131230838, which matches no field. The apnxt_ run itself is contiguous, from
	 * 2131230842 to 2131230874.
	 */
	public static final int apnxt_adchoices = 2131230842;
	public static final int apnxt_ads_empty_star = 2131230843;
	public static final int apnxt_ads_full_star = 2131230844;
	public static final int apnxt_ads_i_icon = 2131230845;
	public static final int apnxt_ads_mute = 2131230846;
	public static final int apnxt_ads_rating_bar = 2131230847;
	public static final int apnxt_ads_unmute = 2131230848;
	public static final int apnxt_banner_empty_star = 2131230849;
	public static final int apnxt_banner_full_star = 2131230850;
	public static final int apnxt_banner_i_icon = 2131230851;
	public static final int apnxt_banner_mute = 2131230852;
	public static final int apnxt_banner_pause = 2131230853;
	public static final int apnxt_banner_play = 2131230854;
	public static final int apnxt_banner_rating_bar = 2131230855;
	public static final int apnxt_banner_unmute = 2131230856;
	public static final int apnxt_big_play_button = 2131230857;
	public static final int apnxt_green_round_rect = 2131230858;
	public static final int apnxt_green_round_rect_banner = 2131230859;
	public static final int apnxt_loader = 2131230860;
	public static final int apnxt_na_i_icon_dark = 2131230861;
	public static final int apnxt_na_i_icon_light = 2131230862;
	public static final int apnxt_na_mute = 2131230863;
	public static final int apnxt_na_pause = 2131230864;
	public static final int apnxt_na_play = 2131230865;
	public static final int apnxt_na_unmute = 2131230866;
	public static final int apnxt_play_button = 2131230867;
	public static final int apnxt_progressbar = 2131230868;
	public static final int apnxt_small_play_button = 2131230869;
	public static final int apnxt_streaming_loader = 2131230870;
	public static final int apnxt_v = 2131230871;
	public static final int apnxt_white_rect = 2131230872;
	public static final int apnxt_white_round_rect = 2131230873;
	public static final int apnxt_x_icon = 2131230874;
	/**
	 * app_icon has no initializer, making it a blank final that the static block must assign
	 * exactly once. The compiler rejects the class if that assignment is missing or repeated. Its
	 * value, 2131230875, sits between apnxt_x_icon and applovin_card_learn_more, so the numeric
	 * run stays unbroken even though the value is written further down.
	 */
	public static final int app_icon;
	public static final int applovin_card_learn_more = 2131230876;
	/**
	 * Like app_icon, this field is not a compile-time constant. Other classes load its value from
	 * this class at run time instead of having it copied into their bytecode. It also cannot serve
	 * as a case label in a switch, which requires a constant expression.
	 */
	public static final int applovin_card_muted;
	public static final int applovin_card_replay = 2131230878;
	/**
	 * Assigned 2131230879 in the static block, filling the slot between applovin_card_replay
	 * (2131230878) and applovin_ic_check_mark (2131230880).
	 */
	public static final int applovin_card_unmuted;
	public static final int applovin_ic_check_mark = 2131230880;
	public static final int applovin_ic_disclosure_arrow = 2131230881;
	/**
	 * The applovin_ic_mediation_ fields run in alphabetical order of their suffix, and their
	 * values rise by one in that same order, from 2131230882 to 2131230907. Keeping both orders
	 * aligned lets a misplaced or duplicated value show up when comparing neighbors.
	 */
	public static final int applovin_ic_mediation_adcolony_network = 2131230882;
	public static final int applovin_ic_mediation_admob_network = 2131230883;
	public static final int applovin_ic_mediation_amazon_network = 2131230884;
	public static final int applovin_ic_mediation_applovin_network = 2131230885;
	public static final int applovin_ic_mediation_chartboost_network = 2131230886;
	public static final int applovin_ic_mediation_facebook_mediate = 2131230887;
	public static final int applovin_ic_mediation_fyber_network = 2131230888;
	public static final int applovin_ic_mediation_google_ad_manager_network = 2131230889;
	public static final int applovin_ic_mediation_hyprmx_network = 2131230890;
	public static final int applovin_ic_mediation_inmobi_network = 2131230891;
	public static final int applovin_ic_mediation_ironsource_network = 2131230892;
	public static final int applovin_ic_mediation_maio_network = 2131230893;
	public static final int applovin_ic_mediation_mintegral_network = 2131230894;
	public static final int applovin_ic_mediation_mytarget_network = 2131230895;
	public static final int applovin_ic_mediation_nend_network = 2131230896;
	public static final int applovin_ic_mediation_ogury_presage_network = 2131230897;
	public static final int applovin_ic_mediation_pangle_network = 2131230898;
	public static final int applovin_ic_mediation_placeholder_network = 2131230899;
	public static final int applovin_ic_mediation_smaato_network = 2131230900;
	public static final int applovin_ic_mediation_snap_network = 2131230901;
	public static final int applovin_ic_mediation_tapjoy_network = 2131230902;
	public static final int applovin_ic_mediation_tiktok_network = 2131230903;
	public static final int applovin_ic_mediation_unity_network = 2131230904;
	public static final int applovin_ic_mediation_verizon_network = 2131230905;
	public static final int applovin_ic_mediation_vungle_network = 2131230906;
	public static final int applovin_ic_mediation_yandex_network = 2131230907;
	public static final int applovin_ic_white_small = 2131230908;
	public static final int applovin_ic_x_mark = 2131230909;
	/**
	 * avd_hide_password and avd_show_password continue the sequence at 2131230910 and 2131230911,
	 * right after applovin_ic_x_mark.
	 */
	public static final int avd_hide_password = 2131230910;
	public static final int avd_show_password = 2131230911;
	public static final int banner_border = 2131230912;
	/**
	 * Values skip several numbers around here. banner_border is 2131230912 and bg_purchage_ok is
	 * 2131230919, and later bg_rate_us_v2 (2131230920) is followed by bg_remove_ads_v2
	 * (2131230923). The names, spelling included, are the lookup key, so they have to stay as
	 * written for references elsewhere to compile.
	 */
	public static final int bg_purchage_ok = 2131230919;
	public static final int bg_rate_us_v2 = 2131230920;
	public static final int bg_remove_ads_v2 = 2131230923;
	public static final int bg_restart_later = 2131230925;
	public static final int bg_restart_now = 2131230926;
	/**
	 * billing_check receives 2131230929 in the static block, between bg_restart_now (2131230926)
	 * and billing_close (2131230930). Because its value is not inlined, changing it here reaches
	 * callers without recompiling them, unlike the fields with initializers.
	 */
	public static final int billing_check;
	public static final int billing_close = 2131230930;
	public static final int billing_detail_bg = 2131230931;
	/**
	 * blank is the name of an int ID assigned 2131230932 in the static block. It is not zero, and
	 * nothing in this class reserves a value to mean an absent drawable.
	 */
	public static final int blank;
	public static final int btn_checkbox_checked_mtrl = 2131230934;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230935;
	public static final int btn_checkbox_unchecked_mtrl = 2131230936;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230937;
	public static final int btn_radio_off_mtrl = 2131230938;
	public static final int btn_radio_off_to_on_mtrl_animation = 2131230939;
	public static final int btn_radio_on_mtrl = 2131230940;
	public static final int btn_radio_on_to_off_mtrl_animation = 2131230941;
	public static final int button_background = 2131230943;
	public static final int button_v2_password = 2131230944;
	/**
	 * Values jump from 2131230944 to 2131231001 before this field, a gap of 57, so position in
	 * this list says nothing about distance between values.
	 */
	public static final int chekit = 2131231001;
	public static final int circular_drawable = 2131231004;
	public static final int circuler_bottom_bg = 2131231007;
	/**
	 * The com_facebook_ fields run without holes from 2131231011 to 2131231033, and the common_
	 * fields that follow continue straight on to 2131231052.
	 */
	public static final int com_facebook_auth_dialog_background = 2131231011;
	public static final int com_facebook_auth_dialog_cancel_background = 2131231012;
	public static final int com_facebook_auth_dialog_header_background = 2131231013;
	public static final int com_facebook_button_background = 2131231014;
	public static final int com_facebook_button_icon = 2131231015;
	public static final int com_facebook_button_like_background = 2131231016;
	public static final int com_facebook_button_like_icon_selected = 2131231017;
	public static final int com_facebook_button_send_background = 2131231018;
	public static final int com_facebook_button_send_icon_blue = 2131231019;
	public static final int com_facebook_button_send_icon_white = 2131231020;
	public static final int com_facebook_close = 2131231021;
	public static final int com_facebook_favicon_blue = 2131231022;
	public static final int com_facebook_profile_picture_blank_portrait = 2131231023;
	public static final int com_facebook_profile_picture_blank_square = 2131231024;
	public static final int com_facebook_send_button_icon = 2131231025;
	public static final int com_facebook_tooltip_black_background = 2131231026;
	public static final int com_facebook_tooltip_black_bottomnub = 2131231027;
	public static final int com_facebook_tooltip_black_topnub = 2131231028;
	public static final int com_facebook_tooltip_black_xout = 2131231029;
	public static final int com_facebook_tooltip_blue_background = 2131231030;
	public static final int com_facebook_tooltip_blue_bottomnub = 2131231031;
	public static final int com_facebook_tooltip_blue_topnub = 2131231032;
	public static final int com_facebook_tooltip_blue_xout = 2131231033;
	public static final int common_full_open_on_phone = 2131231034;
	public static final int common_google_signin_btn_icon_dark = 2131231035;
	public static final int common_google_signin_btn_icon_dark_focused = 2131231036;
	public static final int common_google_signin_btn_icon_dark_normal = 2131231037;
	public static final int common_google_signin_btn_icon_dark_normal_background = 2131231038;
	public static final int common_google_signin_btn_icon_disabled = 2131231039;
	public static final int common_google_signin_btn_icon_light = 2131231040;
	public static final int common_google_signin_btn_icon_light_focused = 2131231041;
	public static final int common_google_signin_btn_icon_light_normal = 2131231042;
	public static final int common_google_signin_btn_icon_light_normal_background = 2131231043;
	public static final int common_google_signin_btn_text_dark = 2131231044;
	public static final int common_google_signin_btn_text_dark_focused = 2131231045;
	public static final int common_google_signin_btn_text_dark_normal = 2131231046;
	public static final int common_google_signin_btn_text_dark_normal_background = 2131231047;
	public static final int common_google_signin_btn_text_disabled = 2131231048;
	public static final int common_google_signin_btn_text_light = 2131231049;
	public static final int common_google_signin_btn_text_light_focused = 2131231050;
	public static final int common_google_signin_btn_text_light_normal = 2131231051;
	public static final int common_google_signin_btn_text_light_normal_background = 2131231052;
	/**
	 * corner_color gets 2131231054 from the static block, one below counter_bg at 2131231055. Its
	 * value lies in the same range as every other field here.
	 */
	public static final int corner_color;
	public static final int counter_bg = 2131231055;
	public static final int cross = 2131231056;
	public static final int dash_line = 2131231061;
	public static final int design_bottom_navigation_item_background = 2131231066;
	public static final int design_fab_background = 2131231067;
	public static final int design_ic_visibility = 2131231068;
	public static final int design_ic_visibility_off = 2131231069;
	public static final int design_password_eye = 2131231070;
	public static final int design_snackbar_background = 2131231071;
	/**
	 * The exo_controls_ values are not consecutive: next is 2131231076 after fastforward at
	 * 2131231073, and rewind jumps to 2131231083. Only the names listed here exist, so code must
	 * not assume that a name following the same pattern is available.
	 */
	public static final int exo_controls_fastforward = 2131231073;
	public static final int exo_controls_next = 2131231076;
	public static final int exo_controls_pause = 2131231077;
	public static final int exo_controls_play = 2131231078;
	public static final int exo_controls_previous = 2131231079;
	public static final int exo_controls_rewind = 2131231083;
	public static final int googleg_disabled_color_18 = 2131231105;
	public static final int googleg_standard_color_18 = 2131231106;
	/**
	 * From here the ic_ fields are sparse, for example ic_5_stars at 2131231108 and
	 * ic_clock_black_24dp at 2131231135. Using their values as indexes would need a large, mostly
	 * empty table.
	 */
	public static final int ic_5_stars = 2131231108;
	public static final int ic_clock_black_24dp = 2131231135;
	public static final int ic_feedback = 2131231148;
	public static final int ic_gift = 2131231157;
	public static final int ic_keyboard_black_24dp = 2131231163;
	public static final int ic_mtrl_checked_circle = 2131231170;
	public static final int ic_mtrl_chip_checked_black = 2131231171;
	public static final int ic_mtrl_chip_checked_circle = 2131231172;
	public static final int ic_mtrl_chip_close_circle = 2131231173;
	public static final int ic_powered_by = 2131231191;
	public static final int ic_rate_us_topapp = 2131231195;
	public static final int ic_share = 2131231207;
	public static final int line = 2131231227;
	public static final int list_item_bg_normal = 2131231229;
	public static final int list_item_bg_pressed = 2131231230;
	public static final int list_selector = 2131231231;
	/**
	 * The material_ic_ fields are contiguous from 2131231244 to 2131231252, and messenger_
	 * continues directly from 2131231253 to 2131231261.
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
	public static final int messenger_bubble_large_blue = 2131231253;
	public static final int messenger_bubble_large_white = 2131231254;
	public static final int messenger_bubble_small_blue = 2131231255;
	public static final int messenger_bubble_small_white = 2131231256;
	public static final int messenger_button_blue_bg_round = 2131231257;
	public static final int messenger_button_blue_bg_selector = 2131231258;
	public static final int messenger_button_send_round_shadow = 2131231259;
	public static final int messenger_button_white_bg_round = 2131231260;
	public static final int messenger_button_white_bg_selector = 2131231261;
	/**
	 * mute_to_unmute (2131231277) is declared before the mtrl_ fields but is larger than all of
	 * them (2131231268 to 2131231276), so declaration order does not follow numeric order.
	 * Anything that assumes values are sorted when read in declaration order, such as a binary
	 * search, would fail at this point.
	 */
	public static final int mute_to_unmute = 2131231277;
	public static final int mtrl_dialog_background = 2131231268;
	public static final int mtrl_dropdown_arrow = 2131231269;
	public static final int mtrl_ic_arrow_drop_down = 2131231270;
	public static final int mtrl_ic_arrow_drop_up = 2131231271;
	public static final int mtrl_ic_cancel = 2131231272;
	public static final int mtrl_ic_error = 2131231273;
	public static final int mtrl_popupmenu_background = 2131231274;
	public static final int mtrl_popupmenu_background_dark = 2131231275;
	public static final int mtrl_tabs_default_indicator = 2131231276;
	/**
	 * native_large_button_color resumes at 2131231278, one above mute_to_unmute. The mtrl_ block
	 * and mute_to_unmute together fill 2131231268 to 2131231277 without a hole.
	 */
	public static final int native_large_button_color = 2131231278;
	public static final int native_med_button_color = 2131231279;
	public static final int native_med_button_color_grid = 2131231280;
	public static final int native_rect_button_color = 2131231281;
	public static final int navigation_empty_icon = 2131231282;
	/**
	 * The notification_ and notify_ fields run from 2131231291 to 2131231304 but skip 2131231299,
	 * between notification_icon_background and notification_template_icon_bg.
	 */
	public static final int notification_action_background = 2131231291;
	public static final int notification_bg = 2131231292;
	public static final int notification_bg_low = 2131231293;
	public static final int notification_bg_low_normal = 2131231294;
	public static final int notification_bg_low_pressed = 2131231295;
	public static final int notification_bg_normal = 2131231296;
	public static final int notification_bg_normal_pressed = 2131231297;
	public static final int notification_icon_background = 2131231298;
	public static final int notification_template_icon_bg = 2131231300;
	public static final int notification_template_icon_low_bg = 2131231301;
	public static final int notification_tile_bg = 2131231302;
	public static final int notification_type1_btn = 2131231303;
	public static final int notify_panel_notification_icon_bg = 2131231304;
	/**
	 * Used as spelled. Values jump from 2131231304 to 2131231321 before it, then run contiguously
	 * to rate_like at 2131231325.
	 */
	public static final int primimum_bg_color = 2131231321;
	public static final int pro_header = 2131231322;
	public static final int pro_icon = 2131231323;
	public static final int prompt_bg = 2131231324;
	public static final int rate_like = 2131231325;
	public static final int rounded_button = 2131231335;
	public static final int rounded_text_view_border = 2131231339;
	public static final int splash_btn = 2131231349;
	/**
	 * status_app_icon is the last blank final, set to 2131231352 in the static block, between
	 * splash_btn (2131231349) and test_custom_background (2131231354).
	 */
	public static final int status_app_icon;
	public static final int test_custom_background = 2131231354;
	public static final int tooltip_frame_dark = 2131231357;
	public static final int tooltip_frame_light = 2131231358;
	/**
	 * transparent is an identifier like the rest, with value 2131231360, not a literal color or
	 * alpha.
	 */
	public static final int transparent = 2131231360;
	/**
	 * This is the highest value in the class, 2131231362. The lowest is
	 * abc_ab_share_pack_mtrl_alpha at 2131230740, so every ID falls within a span of 622, and all
	 * sit below Integer.MAX_VALUE (2147483647) without overflow.
	 */
	public static final int unmute_to_mute = 2131231362;

	static {
		// This initializer runs once, when the class is initialized. Reading the constant fields
		// does not trigger that, but the first read of any of these seven does, and afterwards
		// they never change. Each blank final declared above is assigned here once, in declaration
		// order.
		app_icon = 2131230875;
		applovin_card_muted = 2131230877;
		applovin_card_unmuted = 2131230879;
		billing_check = 2131230929;
		blank = 2131230932;
		corner_color = 2131231054;
		// Dropping or duplicating any assignment here is a compile error, since a static final
		// without an initializer must be definitely assigned exactly once before the initializer
		// ends.
		status_app_icon = 2131231352;
	}
}
