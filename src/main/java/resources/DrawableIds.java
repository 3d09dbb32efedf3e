/*
 * Holds a flat table of named int identifiers in one final class made only of static final fields
 * and one static initializer, so callers read a value by field name, such as
 * DrawableIds.abc_vector_test, without creating an object. Most fields get their value inline and
 * are constant variables that javac copies into each class that reads them. Eight fields are left
 * blank and are filled in by the static block at the end, so they are read at run time, and the
 * first such read initializes this class. No two fields hold the same value.
 */
package resources;

/**
 * Definitions of RES_ID used in different code.
 */
public final class DrawableIds {

    /**
     * The fields from here down to abc_vector_test form one unbroken run of 86 values, 0x7f08000f
     * up to 0x7f080064, with none skipped or repeated.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08000f;
    
    public static final int abc_action_bar_item_background_material = 0x7f080010;
    
    public static final int abc_btn_borderless_material = 0x7f080011;
        
    /**
     * Declared before abc_btn_check_material but one value higher, 0x7f080013 against 0x7f080012,
     * so declaration order does not follow value order here; code that needs the values sorted
     * must sort them itself.
     */
    public static final int abc_btn_check_material_anim = 0x7f080013;
    
    public static final int abc_btn_check_material = 0x7f080012;

    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080014;
  
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080015;

    public static final int abc_btn_colored_material = 0x7f080016;

    public static final int abc_btn_default_mtrl_shape = 0x7f080017;

    /**
     * The same swap as the check pair above: 0x7f080019 is declared before 0x7f080018.
     */
    public static final int abc_btn_radio_material_anim = 0x7f080019;

    public static final int abc_btn_radio_material = 0x7f080018;

    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08001a;

    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08001b;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08001c;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08001d;

    public static final int abc_cab_background_internal_bg = 0x7f08001e;

    public static final int abc_cab_background_top_material = 0x7f08001f;

    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080020;

    public static final int abc_control_background_material = 0x7f080021;

    public static final int abc_dialog_material_background = 0x7f080022;

    public static final int abc_edit_text_material = 0x7f080023;

    public static final int abc_ic_ab_back_material = 0x7f080024;

    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080025;

    public static final int abc_ic_clear_material = 0x7f080026;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080027;

    public static final int abc_ic_go_search_api_material = 0x7f080028;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080029;

    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08002a;

    public static final int abc_ic_menu_overflow_material = 0x7f08002b;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08002c;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08002d;

    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08002e;

    public static final int abc_ic_search_api_material = 0x7f08002f;

    public static final int abc_ic_star_black_16dp = 0x7f080030;

    public static final int abc_ic_star_black_36dp = 0x7f080031;

    public static final int abc_ic_star_black_48dp = 0x7f080032;

    public static final int abc_ic_star_half_black_16dp = 0x7f080033;

    public static final int abc_ic_star_half_black_36dp = 0x7f080034;

    public static final int abc_ic_star_half_black_48dp = 0x7f080035;

    public static final int abc_ic_voice_search_api_material = 0x7f080036;

    public static final int abc_item_background_holo_dark = 0x7f080037;

    public static final int abc_item_background_holo_light = 0x7f080038;

    public static final int abc_list_divider_material = 0x7f080039;

    public static final int abc_list_divider_mtrl_alpha = 0x7f08003a;

    public static final int abc_list_focused_holo = 0x7f08003b;

    public static final int abc_list_longpressed_holo = 0x7f08003c;

    public static final int abc_list_pressed_holo_dark = 0x7f08003d;

    public static final int abc_list_pressed_holo_light = 0x7f08003e;

    public static final int abc_list_selector_background_transition_holo_dark = 0x7f08003f;

    public static final int abc_list_selector_background_transition_holo_light = 0x7f080040;

    public static final int abc_list_selector_disabled_holo_dark = 0x7f080041;

    public static final int abc_list_selector_disabled_holo_light = 0x7f080042;

    public static final int abc_list_selector_holo_dark = 0x7f080043;

    public static final int abc_list_selector_holo_light = 0x7f080044;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080045;

    public static final int abc_popup_background_mtrl_mult = 0x7f080046;

    public static final int abc_ratingbar_indicator_material = 0x7f080047;

    public static final int abc_ratingbar_material = 0x7f080048;

    public static final int abc_ratingbar_small_material = 0x7f080049;

    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08004a;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08004b;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08004c;

    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08004d;

    public static final int abc_scrubber_track_mtrl_alpha = 0x7f08004e;

    public static final int abc_seekbar_thumb_material = 0x7f08004f;

    public static final int abc_seekbar_tick_mark_material = 0x7f080050;

    public static final int abc_seekbar_track_material = 0x7f080051;

    public static final int abc_spinner_mtrl_am_alpha = 0x7f080052;

    public static final int abc_spinner_textfield_background_material = 0x7f080053;

    public static final int abc_switch_thumb_material = 0x7f080054;

    public static final int abc_switch_track_mtrl_alpha = 0x7f080055;

    public static final int abc_tab_indicator_material = 0x7f080056;

    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080057;

    public static final int abc_text_cursor_material = 0x7f080058;

    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080059;

    public static final int abc_text_select_handle_left_mtrl_light = 0x7f08005a;

    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f08005b;

    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f08005c;

    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f08005d;

    public static final int abc_text_select_handle_right_mtrl_light = 0x7f08005e;

    public static final int abc_textfield_activated_mtrl_alpha = 0x7f08005f;

    public static final int abc_textfield_default_mtrl_alpha = 0x7f080060;

    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080061;

    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080062;

    public static final int abc_textfield_search_material = 0x7f080063;

    public static final int abc_vector_test = 0x7f080064;

    /**
     * The values jump here from 0x7f080064 straight to 0x7f080086, so the table is not one
     * continuous range and a value between two fields need not belong to any field.
     */
    public static final int avd_hide_password = 0x7f080086;

    public static final int avd_show_password = 0x7f080087;

    /**
     * The four checkbox values run 0x7f0800bd to 0x7f0800c0; the radio values that follow start at
     * 0x7f0800c7, leaving 0x7f0800c1 to 0x7f0800c6 unused in this table.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f0800bd;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800be;

    public static final int btn_checkbox_unchecked_mtrl = 0x7f0800bf;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800c0;

    public static final int btn_radio_off_mtrl = 0x7f0800c7;

    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800c8;

    public static final int btn_radio_on_mtrl = 0x7f0800c9;

    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800ca;

    public static final int design_fab_background = 0x7f0801dd;

    public static final int design_ic_visibility = 0x7f0801de;

    public static final int design_ic_visibility_off = 0x7f0801df;

    /**
     * Blank final with no initializer here; the static block gives it 0x7f0801e0, which fills the
     * gap between design_ic_visibility_off at 0x7f0801df and design_snackbar_background at
     * 0x7f0801e1, so 0x7f0801dd to 0x7f0801e1 has no hole.
     */
    public static final int design_password_eye;

    public static final int design_snackbar_background = 0x7f0801e1;

    /**
     * The ic_ values are spread out: 0x7f0805a0, then 0x7f0805c6, then a run of four from
     * 0x7f0805cd to 0x7f0805d0.
     */
    public static final int ic_clock_black_24dp = 0x7f0805a0;

    public static final int ic_keyboard_black_24dp = 0x7f0805c6;

    public static final int ic_mtrl_checked_circle = 0x7f0805cd;

    public static final int ic_mtrl_chip_checked_black = 0x7f0805ce;

    public static final int ic_mtrl_chip_checked_circle = 0x7f0805cf;

    public static final int ic_mtrl_chip_close_circle = 0x7f0805d0;

    public static final int material_cursor_drawable = 0x7f0806b0;

    /**
     * Also blank and set in the static block to 0x7f0806b1, between material_cursor_drawable and
     * material_ic_clear_black_24dp; material_ic_edit_black_24dp gets 0x7f0806b3 in the same way,
     * so 0x7f0806b0 to 0x7f0806b9 is unbroken.
     */
    public static final int material_ic_calendar_black_24dp;

    public static final int material_ic_clear_black_24dp = 0x7f0806b2;

    public static final int material_ic_edit_black_24dp;

    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0806b4;

    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0806b5;

    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0806b6;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0806b7;

    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0806b8;

    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0806b9;

    public static final int mtrl_dialog_background = 0x7f0806e0;

    /**
     * This field, mtrl_ic_arrow_drop_down, mtrl_ic_cancel and mtrl_navigation_bar_item_background
     * are blank here and receive 0x7f0806e1, 0x7f0806e2, 0x7f0806e4 and 0x7f0806e6 in the static
     * block; together with the inline fields they make 0x7f0806e0 through 0x7f0806e9 one unbroken
     * run.
     */
    public static final int mtrl_dropdown_arrow;

    public static final int mtrl_ic_arrow_drop_down;

    public static final int mtrl_ic_arrow_drop_up = 0x7f0806e3;

    public static final int mtrl_ic_cancel;

    public static final int mtrl_ic_error = 0x7f0806e5;

    public static final int mtrl_navigation_bar_item_background;

    public static final int mtrl_popupmenu_background = 0x7f0806e7;

    public static final int mtrl_popupmenu_background_dark = 0x7f0806e8;

    public static final int mtrl_tabs_default_indicator = 0x7f0806e9;

    /**
     * Blank, set to 0x7f080703 in the static block; unlike the other seven it fills no gap, since
     * its nearest values are 0x7f0806e9 above and 0x7f08070d below.
     */
    public static final int navigation_empty_icon;

    /**
     * The fields from here to notify_panel_notification_icon_bg run from 0x7f08070d to 0x7f080718
     * without a gap.
     */
    public static final int notification_action_background = 0x7f08070d;

    public static final int notification_bg = 0x7f08070e;

    public static final int notification_bg_low = 0x7f08070f;

    public static final int notification_bg_low_normal = 0x7f080710;

    public static final int notification_bg_low_pressed = 0x7f080711;

    public static final int notification_bg_normal = 0x7f080712;

    public static final int notification_bg_normal_pressed = 0x7f080713;

    public static final int notification_icon_background = 0x7f080714;

    public static final int notification_template_icon_bg = 0x7f080715;

    public static final int notification_template_icon_low_bg = 0x7f080716;

    public static final int notification_tile_bg = 0x7f080717;

    public static final int notify_panel_notification_icon_bg = 0x7f080718;

    /**
     * The last three values, 0x7f08084b, 0x7f080850 and 0x7f080851, are the highest in the table;
     * only the two tooltip values are adjacent.
     */
    public static final int test_custom_background = 0x7f08084b;

    public static final int tooltip_frame_dark = 0x7f080850;

    public static final int tooltip_frame_light = 0x7f080851;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // Each blank final declared above must be assigned exactly once in this block, or javac
        // rejects the class; adding a field without an initializer means adding its assignment
        // here, and assigning one a second time is also a compile error.
        design_password_eye = 0x7f0801e0;
        material_ic_calendar_black_24dp = 0x7f0806b1;
        material_ic_edit_black_24dp = 0x7f0806b3;
        mtrl_dropdown_arrow = 0x7f0806e1;
        mtrl_ic_arrow_drop_down = 0x7f0806e2;
        mtrl_ic_cancel = 0x7f0806e4;
        mtrl_navigation_bar_item_background = 0x7f0806e6;
        // Because these eight fields are not constant variables, none of them can be a case label
        // in a switch statement, while any of the inline fields can; a switch that needs one of
        // these must use if comparisons instead.
        navigation_empty_icon = 0x7f080703;
    }

}
