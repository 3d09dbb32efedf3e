/*
 * Holds a flat table of named int identifiers as public static final fields of one class, with no
 * methods and no instance state. Callers read a field by name and pass the int on wherever an
 * identifier is expected; nothing here looks values up or checks them. Field names run in
 * alphabetical order and their values rise strictly with them, so every value in the table is
 * distinct. Most fields take their value from a literal, while two are blank finals that the
 * static initializer at the end of the class fills in.
 */
package app.drawable;

/**
 * Every member is static, so code reaches a value through the class name, as
 * AppResources.abc_vector_test, without creating an instance; declaring the class final stops any
 * subclass from adding to it.
 */
public final class AppResources {

    /**
     * A static final field with a literal initializer is a compile-time constant: javac copies
     * 2131230735 into each class that reads it, so a changed value here reaches those classes only
     * when they are recompiled too. The same holds for every literal-initialized field below.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230735;

    public static final int abc_action_bar_item_background_material = 2131230736;

    public static final int abc_btn_borderless_material = 2131230737;

    public static final int abc_btn_check_material = 2131230738;

    public static final int abc_btn_check_material_anim = 2131230739;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131230740;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230741;

    public static final int abc_btn_colored_material = 2131230742;

    public static final int abc_btn_default_mtrl_shape = 2131230743;

    public static final int abc_btn_radio_material = 2131230744;

    public static final int abc_btn_radio_material_anim = 2131230745;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230746;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230747;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230748;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230749;

    public static final int abc_cab_background_internal_bg = 2131230750;

    public static final int abc_cab_background_top_material = 2131230751;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230752;

    public static final int abc_control_background_material = 2131230753;

    public static final int abc_dialog_material_background = 2131230754;

    public static final int abc_edit_text_material = 2131230755;

    public static final int abc_ic_ab_back_material = 2131230756;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230757;

    public static final int abc_ic_clear_material = 2131230758;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230759;

    public static final int abc_ic_go_search_api_material = 2131230760;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230761;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230762;

    public static final int abc_ic_menu_overflow_material = 2131230763;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230764;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230765;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230766;

    public static final int abc_ic_search_api_material = 2131230767;

    public static final int abc_ic_star_black_16dp = 2131230768;

    public static final int abc_ic_star_black_36dp = 2131230769;

    public static final int abc_ic_star_black_48dp = 2131230770;

    public static final int abc_ic_star_half_black_16dp = 2131230771;

    public static final int abc_ic_star_half_black_36dp = 2131230772;

    public static final int abc_ic_star_half_black_48dp = 2131230773;

    public static final int abc_ic_voice_search_api_material = 2131230774;

    public static final int abc_item_background_holo_dark = 2131230775;

    public static final int abc_item_background_holo_light = 2131230776;

    public static final int abc_list_divider_material = 2131230777;

    public static final int abc_list_divider_mtrl_alpha = 2131230778;

    public static final int abc_list_focused_holo = 2131230779;

    public static final int abc_list_longpressed_holo = 2131230780;

    public static final int abc_list_pressed_holo_dark = 2131230781;

    public static final int abc_list_pressed_holo_light = 2131230782;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230783;

    public static final int abc_list_selector_background_transition_holo_light = 2131230784;

    public static final int abc_list_selector_disabled_holo_dark = 2131230785;

    public static final int abc_list_selector_disabled_holo_light = 2131230786;

    public static final int abc_list_selector_holo_dark = 2131230787;

    public static final int abc_list_selector_holo_light = 2131230788;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230789;

    public static final int abc_popup_background_mtrl_mult = 2131230790;

    public static final int abc_ratingbar_indicator_material = 2131230791;

    public static final int abc_ratingbar_material = 2131230792;

    public static final int abc_ratingbar_small_material = 2131230793;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230794;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230795;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230796;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230797;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230798;

    public static final int abc_seekbar_thumb_material = 2131230799;

    public static final int abc_seekbar_tick_mark_material = 2131230800;

    public static final int abc_seekbar_track_material = 2131230801;

    public static final int abc_spinner_mtrl_am_alpha = 2131230802;

    public static final int abc_spinner_textfield_background_material = 2131230803;

    public static final int abc_switch_thumb_material = 2131230804;

    public static final int abc_switch_track_mtrl_alpha = 2131230805;

    public static final int abc_tab_indicator_material = 2131230806;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230807;

    public static final int abc_text_cursor_material = 2131230808;

    public static final int abc_text_select_handle_left_mtrl_dark = 2131230809;

    public static final int abc_text_select_handle_left_mtrl_light = 2131230810;

    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230811;

    public static final int abc_text_select_handle_middle_mtrl_light = 2131230812;

    public static final int abc_text_select_handle_right_mtrl_dark = 2131230813;

    public static final int abc_text_select_handle_right_mtrl_light = 2131230814;

    public static final int abc_textfield_activated_mtrl_alpha = 2131230815;

    public static final int abc_textfield_default_mtrl_alpha = 2131230816;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230817;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230818;

    public static final int abc_textfield_search_material = 2131230819;

    public static final int abc_vector_test = 2131230820;

    /**
     * The values are sorted but not consecutive: abc_vector_test above holds 2131230820 and this
     * field holds 2131230854, a step of 34 with no field in between, so a neighbour's value cannot
     * be found by adding one to the previous field.
     */
    public static final int avd_hide_password = 2131230854;

    public static final int avd_show_password = 2131230855;

    public static final int btn_checkbox_checked_mtrl = 2131230909;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230910;

    public static final int btn_checkbox_unchecked_mtrl = 2131230911;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230912;

    public static final int btn_radio_off_mtrl = 2131230919;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230920;

    public static final int btn_radio_on_mtrl = 2131230921;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230922;

    /**
     * The largest step in the table falls here, from btn_radio_on_to_off_mtrl_animation at
     * 2131230922 to 2131231197, a difference of 275.
     */
    public static final int design_fab_background = 2131231197;

    public static final int design_ic_visibility = 2131231198;

    public static final int design_ic_visibility_off = 2131231199;

    public static final int design_password_eye = 2131231200;

    public static final int design_snackbar_background = 2131231201;

    /**
     * Another jump: ic_clock_black_24dp at 2131232160 follows design_snackbar_background at
     * 2131231201, and ic_keyboard_black_24dp is 38 higher still at 2131232198.
     */
    public static final int ic_clock_black_24dp = 2131232160;

    public static final int ic_keyboard_black_24dp = 2131232198;

    public static final int ic_mtrl_checked_circle = 2131232205;

    public static final int ic_mtrl_chip_checked_black = 2131232206;

    public static final int ic_mtrl_chip_checked_circle = 2131232207;

    public static final int ic_mtrl_chip_close_circle = 2131232208;

    /**
     * Blank final with no initializer. Java requires it to be assigned exactly once, in the static
     * block at the end of the class. Because it is not a constant expression, other classes load
     * its value at run time rather than having it copied in. It also cannot serve as a switch case
     * label or as an annotation element value, which the literal fields can.
     */
    public static final int logo;

    /**
     * Also a blank final. Its value from the static block, 2131232429, is one above logo and still
     * below material_cursor_drawable at 2131232432. This keeps the table in ascending order even
     * though these two are assigned out of line.
     */
    public static final int logo_monochrome;

    public static final int material_cursor_drawable = 2131232432;

    public static final int material_ic_calendar_black_24dp = 2131232433;

    public static final int material_ic_clear_black_24dp = 2131232434;

    public static final int material_ic_edit_black_24dp = 2131232435;

    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131232436;

    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131232437;

    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131232438;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131232439;

    public static final int material_ic_menu_arrow_down_black_24dp = 2131232440;

    public static final int material_ic_menu_arrow_up_black_24dp = 2131232441;

    public static final int mtrl_dialog_background = 2131232480;

    public static final int mtrl_dropdown_arrow = 2131232481;

    public static final int mtrl_ic_arrow_drop_down = 2131232482;

    public static final int mtrl_ic_arrow_drop_up = 2131232483;

    public static final int mtrl_ic_cancel = 2131232484;

    public static final int mtrl_ic_error = 2131232485;

    public static final int mtrl_navigation_bar_item_background = 2131232486;

    public static final int mtrl_popupmenu_background = 2131232487;

    public static final int mtrl_popupmenu_background_dark = 2131232488;

    public static final int mtrl_tabs_default_indicator = 2131232489;

    public static final int navigation_empty_icon = 2131232515;

    /**
     * From here the notification_ fields form one unbroken run, 2131232525 through 2131232535, and
     * notify_panel_notification_icon_bg continues it at 2131232536.
     */
    public static final int notification_action_background = 2131232525;

    public static final int notification_bg = 2131232526;

    public static final int notification_bg_low = 2131232527;

    public static final int notification_bg_low_normal = 2131232528;

    public static final int notification_bg_low_pressed = 2131232529;

    public static final int notification_bg_normal = 2131232530;

    public static final int notification_bg_normal_pressed = 2131232531;

    public static final int notification_icon_background = 2131232532;

    public static final int notification_template_icon_bg = 2131232533;

    public static final int notification_template_icon_low_bg = 2131232534;

    public static final int notification_tile_bg = 2131232535;

    public static final int notify_panel_notification_icon_bg = 2131232536;

    /**
     * The run ends here: test_custom_background jumps to 2131232843, a step of 307 after
     * notify_panel_notification_icon_bg.
     */
    public static final int test_custom_background = 2131232843;

    public static final int tooltip_frame_dark = 2131232848;

    public static final int tooltip_frame_light = 2131232849;

    public static final int upsdk_cancel_bg = 2131232854;

    public static final int upsdk_cancel_normal = 2131232855;

    public static final int upsdk_cancel_pressed_bg = 2131232856;

    public static final int upsdk_third_download_bg = 2131232857;

    /**
     * The last field holds the largest value, 2131232866. The whole table therefore spans from
     * 2131230735 in the first field up to here, a range of 2131.
     */
    public static final int utils_toast_bg = 2131232866;

    // Assigned at class initialization, so these are not compile-time constants
    static {
        // A class that reads AppResources.logo triggers initialization of this class first, which
        // runs this block, so the reader sees 2131232428 and not the default 0. Leaving out either
        // assignment, or writing one twice, fails compilation.
        logo = 2131232428;
        // Neither assignment reads the other field, so swapping these two lines leaves both values
        // unchanged.
        logo_monochrome = 2131232429;
    }
}
