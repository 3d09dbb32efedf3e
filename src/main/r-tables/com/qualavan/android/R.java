package com.qualavan.android;

public final class R {
  public static final class color {
    public static final int F6F6F6 = 0x7f060000;

    public static final int _95CAFF = 0x7f060001;

    public static final int _xpopup_content_color = 0x7f060002;

    public static final int _xpopup_dark_color = 0x7f060003;

    public static final int _xpopup_light_color = 0x7f060004;

    public static final int _xpopup_list_dark_divider = 0x7f060005;

    public static final int _xpopup_list_divider = 0x7f060006;

    public static final int _xpopup_title_color = 0x7f060007;

    public static final int _xpopup_white_color = 0x7f060008;

    public static final int a_vip_bg_ns = 0x7f060009;

    public static final int a_vip_tv_ns = 0x7f06000a;

    public static final int abc_background_cache_hint_selector_material_dark = 0x7f06000b;

    public static final int abc_background_cache_hint_selector_material_light = 0x7f06000c;

    public static final int abc_btn_colored_borderless_text_material = 0x7f06000d;

    public static final int abc_btn_colored_text_material = 0x7f06000e;

    public static final int abc_color_highlight_material = 0x7f06000f;

    public static final int abc_decor_view_status_guard = 0x7f060010;

    public static final int abc_decor_view_status_guard_light = 0x7f060011;

    public static final int abc_hint_foreground_material_dark = 0x7f060012;

    public static final int abc_hint_foreground_material_light = 0x7f060013;

    public static final int abc_primary_text_disable_only_material_dark = 0x7f060014;

    public static final int abc_primary_text_disable_only_material_light = 0x7f060015;

    public static final int abc_primary_text_material_dark = 0x7f060016;

    public static final int abc_primary_text_material_light = 0x7f060017;

    public static final int abc_search_url_text = 0x7f060018;

    public static final int abc_search_url_text_normal = 0x7f060019;

    public static final int abc_search_url_text_pressed = 0x7f06001a;

    public static final int abc_search_url_text_selected = 0x7f06001b;

    public static final int abc_secondary_text_material_dark = 0x7f06001c;

    public static final int abc_secondary_text_material_light = 0x7f06001d;

    public static final int abc_tint_btn_checkable = 0x7f06001e;

    public static final int abc_tint_default = 0x7f06001f;

    public static final int abc_tint_edittext = 0x7f060020;

    public static final int abc_tint_seek_thumb = 0x7f060021;

    public static final int abc_tint_spinner = 0x7f060022;

    public static final int abc_tint_switch_track = 0x7f060023;

    public static final int accent_material_dark = 0x7f060024;

    public static final int accent_material_light = 0x7f060025;

    public static final int action_bar_binding_wechat_bg = 0x7f060026;

    public static final int activity_bg = 0x7f060027;

    public static final int activity_bg_black = 0x7f060028;

    public static final int activity_bg_trans88 = 0x7f060029;

    public static final int activity_bg_white = 0x7f06002a;

    public static final int androidx_core_ripple_material_light = 0x7f06002b;

    public static final int androidx_core_secondary_text_default_material_light = 0x7f06002c;

    public static final int appeal_reason_color = 0x7f06002d;

    public static final int audio_activity_bottom_bg = 0x7f06002e;

    public static final int audio_activity_top_bg = 0x7f06002f;

    public static final int audio_sense_bg = 0x7f060030;

    public static final int audio_sense_staff_line = 0x7f060031;

    public static final int audio_sense_vertical_line = 0x7f060032;

    public static final int audio_sense_wave_played_bottom = 0x7f060033;

    public static final int audio_sense_wave_played_top = 0x7f060034;

    public static final int audio_sense_wave_unplay_bottom = 0x7f060035;

    public static final int audio_sense_wave_unplay_top = 0x7f060036;

    public static final int audio_unstart_text = 0x7f060037;

    public static final int avatar_bg_yellow = 0x7f060038;

    public static final int background_floating_material_dark = 0x7f060039;

    public static final int background_floating_material_light = 0x7f06003a;

    public static final int background_material_dark = 0x7f06003b;

    public static final int background_material_light = 0x7f06003c;

    public static final int bg3_color = 0x7f06003d;

    public static final int bg_black = 0x7f06003e;

    public static final int bg_color = 0x7f06003f;

    public static final int bg_focus_color = 0x7f060040;

    public static final int bg_press_color = 0x7f060041;

    public static final int bg_status_bar = 0x7f060042;

    public static final int black = 0x7f060043;

    public static final int black_15 = 0x7f060044;

    public static final int black_overlay = 0x7f060045;

    public static final int black_translucent80 = 0x7f060046;

    public static final int black_transluent = 0x7f060047;

    public static final int blue = 0x7f060048;

    public static final int blue_translucent = 0x7f060049;

    public static final int bottom_bar_night = 0x7f06004a;

    public static final int bottom_time_color = 0x7f06004b;

    public static final int bright_foreground_disabled_material_dark = 0x7f06004c;

    public static final int bright_foreground_disabled_material_light = 0x7f06004d;

    public static final int bright_foreground_inverse_material_dark = 0x7f06004e;

    public static final int bright_foreground_inverse_material_light = 0x7f06004f;

    public static final int bright_foreground_material_dark = 0x7f060050;

    public static final int bright_foreground_material_light = 0x7f060051;

    public static final int button_blue = 0x7f060052;

    public static final int button_gray = 0x7f060053;

    public static final int button_material_dark = 0x7f060054;

    public static final int button_material_light = 0x7f060055;

    public static final int button_text_normal_2 = 0x7f060056;

    public static final int cardview_dark_background = 0x7f060057;

    public static final int cardview_light_background = 0x7f060058;

    public static final int cardview_shadow_end_color = 0x7f060059;

    public static final int cardview_shadow_start_color = 0x7f06005a;

    public static final int channel_bottom_fargment_color = 0x7f06005b;

    public static final int channel_tag_default_background = 0x7f06005c;

    public static final int chat_audio_bg_black = 0x7f06005d;

    public static final int chat_audio_mic_black = 0x7f06005e;

    public static final int chat_audio_unplay_round = 0x7f06005f;

    public static final int chat_divide_line_grey = 0x7f060060;

    public static final int chat_msg_golden_like_title_bg = 0x7f060061;

    public static final int chat_room_cover_red = 0x7f060062;

    public static final int chat_room_create_btn_relative_bg = 0x7f060063;

    public static final int chat_room_create_btn_slt = 0x7f060064;

    public static final int chat_room_default_bg = 0x7f060065;

    public static final int chat_room_text_blue = 0x7f060066;

    public static final int chat_room_text_gray = 0x7f060067;

    public static final int chat_room_text_hint = 0x7f060068;

    public static final int chat_room_text_red = 0x7f060069;

    public static final int chat_room_text_tip = 0x7f06006a;

    public static final int chat_room_tip_bottom_text = 0x7f06006b;

    public static final int chat_room_top_text_gray = 0x7f06006c;

    public static final int chat_sticker_fun_bar_divide = 0x7f06006d;

    public static final int checkbox_themeable_attribute_color = 0x7f06006e;

    public static final int chip_background = 0x7f06006f;

    public static final int chip_flow_txt = 0x7f060070;

    public static final int chip_text = 0x7f060071;

    public static final int colorAccent = 0x7f060072;

    public static final int colorPrimary = 0x7f060073;

    public static final int colorPrimaryDark = 0x7f060074;

    public static final int colorTransparent = 0x7f060075;

    public static final int color_000000 = 0x7f060076;

    public static final int color_0092FF = 0x7f060077;

    public static final int color_4a4a4a = 0x7f060078;

    public static final int color_676767 = 0x7f060079;

    public static final int color_7f000000 = 0x7f06007a;

    public static final int color_9D9D9D = 0x7f06007b;

    public static final int color_D9F1FD = 0x7f06007c;

    public static final int color_EFEFEF = 0x7f06007d;

    public static final int color_F7F7F7 = 0x7f06007e;

    public static final int color_f25057 = 0x7f06007f;

    public static final int color_f3 = 0x7f060080;

    public static final int color_red_blue_blue = 0x7f060081;

    public static final int colorful_1 = 0x7f060082;

    public static final int colorful_2 = 0x7f060083;

    public static final int colorful_3 = 0x7f060084;

    public static final int colorful_4 = 0x7f060085;

    public static final int colorful_5 = 0x7f060086;

    public static final int comm_btn_default_green = 0x7f060087;

    public static final int comm_dialog_bg = 0x7f060088;

    public static final int comm_light_yellow = 0x7f060089;

    public static final int dark1_color = 0x7f06008a;

    public static final int dark2_color = 0x7f06008b;

    public static final int dark3_color = 0x7f06008c;

    public static final int dark_gray = 0x7f06008d;

    public static final int dark_gray_cover = 0x7f06008e;

    public static final int dark_gray_other = 0x7f06008f;

    public static final int darkblue = 0x7f060090;

    public static final int deep_blue = 0x7f060091;

    public static final int default_ation_bar_bg = 0x7f060092;

    public static final int default_bg = 0x7f060093;

    public static final int default_black = 0x7f060094;

    public static final int default_black_t20 = 0x7f060095;

    public static final int default_gray = 0x7f060096;

    public static final int default_gray_12 = 0x7f060097;

    public static final int default_gray_28 = 0x7f060098;

    public static final int default_gray_content = 0x7f060099;

    public static final int default_green = 0x7f06009a;

    public static final int default_orange = 0x7f06009b;

    public static final int design_bottom_navigation_shadow_color = 0x7f06009c;

    public static final int design_box_stroke_color = 0x7f06009d;

    public static final int design_dark_default_color_background = 0x7f06009e;

    public static final int design_dark_default_color_error = 0x7f06009f;

    public static final int design_dark_default_color_on_background = 0x7f0600a0;

    public static final int design_dark_default_color_on_error = 0x7f0600a1;

    public static final int design_dark_default_color_on_primary = 0x7f0600a2;

    public static final int design_dark_default_color_on_secondary = 0x7f0600a3;

    public static final int design_dark_default_color_on_surface = 0x7f0600a4;

    public static final int design_dark_default_color_primary = 0x7f0600a5;

    public static final int design_dark_default_color_primary_dark = 0x7f0600a6;

    public static final int design_dark_default_color_primary_variant = 0x7f0600a7;

    public static final int design_dark_default_color_secondary = 0x7f0600a8;

    public static final int design_dark_default_color_secondary_variant = 0x7f0600a9;

    public static final int design_dark_default_color_surface = 0x7f0600aa;

    public static final int design_default_color_background = 0x7f0600ab;

    public static final int design_default_color_error = 0x7f0600ac;

    public static final int design_default_color_on_background = 0x7f0600ad;

    public static final int design_default_color_on_error = 0x7f0600ae;

    public static final int design_default_color_on_primary = 0x7f0600af;

    public static final int design_default_color_on_secondary = 0x7f0600b0;

    public static final int design_default_color_on_surface = 0x7f0600b1;

    public static final int design_default_color_primary = 0x7f0600b2;

    public static final int design_default_color_primary_dark = 0x7f0600b3;

    public static final int design_default_color_primary_variant = 0x7f0600b4;

    public static final int design_default_color_secondary = 0x7f0600b5;

    public static final int design_default_color_secondary_variant = 0x7f0600b6;

    public static final int design_default_color_surface = 0x7f0600b7;

    public static final int design_error = 0x7f0600b8;

    public static final int design_fab_shadow_end_color = 0x7f0600b9;

    public static final int design_fab_shadow_mid_color = 0x7f0600ba;

    public static final int design_fab_shadow_start_color = 0x7f0600bb;

    public static final int design_fab_stroke_end_inner_color = 0x7f0600bc;

    public static final int design_fab_stroke_end_outer_color = 0x7f0600bd;

    public static final int design_fab_stroke_top_inner_color = 0x7f0600be;

    public static final int design_fab_stroke_top_outer_color = 0x7f0600bf;

    public static final int design_icon_tint = 0x7f0600c0;

    public static final int design_snackbar_background_color = 0x7f0600c1;

    public static final int dialog_background = 0x7f0600c2;

    public static final int dialog_edittext_hint = 0x7f0600c3;

    public static final int dialog_sort_key_bg = 0x7f0600c4;

    public static final int dialog_text_black = 0x7f0600c5;

    public static final int dialog_title_bg = 0x7f0600c6;

    public static final int dim_foreground_disabled_material_dark = 0x7f0600c7;

    public static final int dim_foreground_disabled_material_light = 0x7f0600c8;

    public static final int dim_foreground_material_dark = 0x7f0600c9;

    public static final int dim_foreground_material_light = 0x7f0600ca;

    public static final int dim_window_bg = 0x7f0600cb;

    public static final int divide_line = 0x7f0600cc;

    public static final int divide_line_f2 = 0x7f0600cd;

    public static final int divide_line_for_catalog_tab_bar = 0x7f0600ce;

    public static final int divide_line_for_channel = 0x7f0600cf;

    public static final int divide_line_for_notice_item = 0x7f0600d0;

    public static final int divide_line_for_sense = 0x7f0600d1;

    public static final int divide_line_for_sense_bar = 0x7f0600d2;

    public static final int divide_line_new = 0x7f0600d3;

    public static final int divide_line_other = 0x7f0600d4;

    public static final int divide_line_user_bottom = 0x7f0600d5;

    public static final int divide_section = 0x7f0600d6;

    public static final int dlg_btn_error = 0x7f0600d7;

    public static final int draft_progress = 0x7f0600d8;

    public static final int emui_color_gray_1 = 0x7f0600d9;

    public static final int emui_color_gray_10 = 0x7f0600da;

    public static final int emui_color_gray_7 = 0x7f0600db;

    public static final int error_color_material_dark = 0x7f0600dc;

    public static final int error_color_material_light = 0x7f0600dd;

    public static final int font_content = 0x7f0600de;

    public static final int foreground_material_dark = 0x7f0600df;

    public static final int foreground_material_light = 0x7f0600e0;

    public static final int fresh_1 = 0x7f0600e1;

    public static final int fresh_2 = 0x7f0600e2;

    public static final int fresh_3 = 0x7f0600e3;

    public static final int fresh_4 = 0x7f0600e4;

    public static final int fresh_5 = 0x7f0600e5;

    public static final int gray = 0x7f0600e6;

    public static final int gray1_color = 0x7f0600e7;

    public static final int gray3_color = 0x7f0600e8;

    public static final int grayText = 0x7f0600e9;

    public static final int gray_6d = 0x7f0600ea;

    public static final int gray_black = 0x7f0600eb;

    public static final int gray_btn_send_audio = 0x7f0600ec;

    public static final int gray_dark = 0x7f0600ed;

    public static final int green2_color = 0x7f0600ee;

    public static final int greens_1 = 0x7f0600ef;

    public static final int greens_2 = 0x7f0600f0;

    public static final int greens_3 = 0x7f0600f1;

    public static final int greens_4 = 0x7f0600f2;

    public static final int greens_5 = 0x7f0600f3;

    public static final int grey_e7 = 0x7f0600f4;

    public static final int grid_border = 0x7f0600f5;

    public static final int highlight_add_black = 0x7f0600f6;

    public static final int highlight_add_blue = 0x7f0600f7;

    public static final int highlight_add_red = 0x7f0600f8;

    public static final int highlighted_text_material_dark = 0x7f0600f9;

    public static final int highlighted_text_material_light = 0x7f0600fa;

    public static final int hippo_bg_gray = 0x7f0600fb;

    public static final int home_tab_divide_color = 0x7f0600fc;

    public static final int hongbao_red = 0x7f0600fd;

    public static final int horizontal_divider = 0x7f0600fe;

    public static final int horizontal_vertical = 0x7f0600ff;

    public static final int image_view_bg_color = 0x7f060100;

    public static final int item_bg_light_1 = 0x7f060101;

    public static final int item_bg_normal_1 = 0x7f060102;

    public static final int joyful_1 = 0x7f060103;

    public static final int joyful_2 = 0x7f060104;

    public static final int joyful_3 = 0x7f060105;

    public static final int joyful_4 = 0x7f060106;

    public static final int joyful_5 = 0x7f060107;

    public static final int liberty_1 = 0x7f060108;

    public static final int liberty_2 = 0x7f060109;

    public static final int liberty_3 = 0x7f06010a;

    public static final int liberty_4 = 0x7f06010b;

    public static final int liberty_5 = 0x7f06010c;

    public static final int light_gray = 0x7f06010d;

    public static final int line_color = 0x7f06010e;

    public static final int list_view_line_1 = 0x7f06010f;

    public static final int listview_line_1 = 0x7f060110;

    public static final int listview_section_background = 0x7f060111;

    public static final int listview_section_dark_textcolor = 0x7f060112;

    public static final int material_blue_grey_800 = 0x7f060113;

    public static final int material_blue_grey_900 = 0x7f060114;

    public static final int material_blue_grey_950 = 0x7f060115;

    public static final int material_cursor_color = 0x7f060116;

    public static final int material_deep_teal_200 = 0x7f060117;

    public static final int material_deep_teal_500 = 0x7f060118;

    public static final int material_grey_100 = 0x7f060119;

    public static final int material_grey_300 = 0x7f06011a;

    public static final int material_grey_50 = 0x7f06011b;

    public static final int material_grey_600 = 0x7f06011c;

    public static final int material_grey_800 = 0x7f06011d;

    public static final int material_grey_850 = 0x7f06011e;

    public static final int material_grey_900 = 0x7f06011f;

    public static final int material_on_background_disabled = 0x7f060120;

    public static final int material_on_background_emphasis_high_type = 0x7f060121;

    public static final int material_on_background_emphasis_medium = 0x7f060122;

    public static final int material_on_primary_disabled = 0x7f060123;

    public static final int material_on_primary_emphasis_high_type = 0x7f060124;

    public static final int material_on_primary_emphasis_medium = 0x7f060125;

    public static final int material_on_surface_disabled = 0x7f060126;

    public static final int material_on_surface_emphasis_high_type = 0x7f060127;

    public static final int material_on_surface_emphasis_medium = 0x7f060128;

    public static final int material_on_surface_stroke = 0x7f060129;

    public static final int material_slider_active_tick_marks_color = 0x7f06012a;

    public static final int material_slider_active_track_color = 0x7f06012b;

    public static final int material_slider_halo_color = 0x7f06012c;

    public static final int material_slider_inactive_tick_marks_color = 0x7f06012d;

    public static final int material_slider_inactive_track_color = 0x7f06012e;

    public static final int material_slider_thumb_color = 0x7f06012f;

    public static final int material_timepicker_button_background = 0x7f060130;

    public static final int material_timepicker_button_stroke = 0x7f060131;

    public static final int material_timepicker_clock_text_color = 0x7f060132;

    public static final int material_timepicker_clockface = 0x7f060133;

    public static final int material_timepicker_modebutton_tint = 0x7f060134;

    public static final int mc_share_grey_6 = 0x7f060135;

    public static final int mc_share_grey_c = 0x7f060136;

    public static final int mono_1 = 0x7f060137;

    public static final int mono_2 = 0x7f060138;

    public static final int mono_3 = 0x7f060139;

    public static final int mono_4 = 0x7f06013a;

    public static final int mono_5 = 0x7f06013b;

    public static final int mtrl_btn_bg_color_selector = 0x7f06013c;

    public static final int mtrl_btn_ripple_color = 0x7f06013d;

    public static final int mtrl_btn_stroke_color_selector = 0x7f06013e;

    public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f06013f;

    public static final int mtrl_btn_text_btn_ripple_color = 0x7f060140;

    public static final int mtrl_btn_text_color_disabled = 0x7f060141;

    public static final int mtrl_btn_text_color_selector = 0x7f060142;

    public static final int mtrl_btn_transparent_bg_color = 0x7f060143;

    public static final int mtrl_calendar_item_stroke_color = 0x7f060144;

    public static final int mtrl_calendar_selected_range = 0x7f060145;

    public static final int mtrl_card_view_foreground = 0x7f060146;

    public static final int mtrl_card_view_ripple = 0x7f060147;

    public static final int mtrl_chip_background_color = 0x7f060148;

    public static final int mtrl_chip_close_icon_tint = 0x7f060149;

    public static final int mtrl_chip_surface_color = 0x7f06014a;

    public static final int mtrl_chip_text_color = 0x7f06014b;

    public static final int mtrl_choice_chip_background_color = 0x7f06014c;

    public static final int mtrl_choice_chip_ripple_color = 0x7f06014d;

    public static final int mtrl_choice_chip_text_color = 0x7f06014e;

    public static final int mtrl_error = 0x7f06014f;

    public static final int mtrl_fab_bg_color_selector = 0x7f060150;

    public static final int mtrl_fab_icon_text_color_selector = 0x7f060151;

    public static final int mtrl_fab_ripple_color = 0x7f060152;

    public static final int mtrl_filled_background_color = 0x7f060153;

    public static final int mtrl_filled_icon_tint = 0x7f060154;

    public static final int mtrl_filled_stroke_color = 0x7f060155;

    public static final int mtrl_indicator_text_color = 0x7f060156;

    public static final int mtrl_navigation_bar_colored_item_tint = 0x7f060157;

    public static final int mtrl_navigation_bar_colored_ripple_color = 0x7f060158;

    public static final int mtrl_navigation_bar_item_tint = 0x7f060159;

    public static final int mtrl_navigation_bar_ripple_color = 0x7f06015a;

    public static final int mtrl_navigation_item_background_color = 0x7f06015b;

    public static final int mtrl_navigation_item_icon_tint = 0x7f06015c;

    public static final int mtrl_navigation_item_text_color = 0x7f06015d;

    public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f06015e;

    public static final int mtrl_on_surface_ripple_color = 0x7f06015f;

    public static final int mtrl_outlined_icon_tint = 0x7f060160;

    public static final int mtrl_outlined_stroke_color = 0x7f060161;

    public static final int mtrl_popupmenu_overlay_color = 0x7f060162;

    public static final int mtrl_scrim_color = 0x7f060163;

    public static final int mtrl_tabs_colored_ripple_color = 0x7f060164;

    public static final int mtrl_tabs_icon_color_selector = 0x7f060165;

    public static final int mtrl_tabs_icon_color_selector_colored = 0x7f060166;

    public static final int mtrl_tabs_legacy_text_color_selector = 0x7f060167;

    public static final int mtrl_tabs_ripple_color = 0x7f060168;

    public static final int mtrl_text_btn_text_color_selector = 0x7f060169;

    public static final int mtrl_textinput_default_box_stroke_color = 0x7f06016a;

    public static final int mtrl_textinput_disabled_color = 0x7f06016b;

    public static final int mtrl_textinput_filled_box_default_background_color = 0x7f06016c;

    public static final int mtrl_textinput_focused_box_stroke_color = 0x7f06016d;

    public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f06016e;

    public static final int notice_red = 0x7f06016f;

    public static final int notification_action_color_filter = 0x7f060170;

    public static final int notification_icon_bg_color = 0x7f060171;

    public static final int notification_material_background_media_default_color = 0x7f060172;

    public static final int phone_number = 0x7f060173;

    public static final int pink = 0x7f060174;

    public static final int place_holder_d8 = 0x7f060175;

    public static final int player_icon_tint = 0x7f060176;

    public static final int primary_dark_material_dark = 0x7f060177;

    public static final int primary_dark_material_light = 0x7f060178;

    public static final int primary_material_dark = 0x7f060179;

    public static final int primary_material_light = 0x7f06017a;

    public static final int primary_text_default_material_dark = 0x7f06017b;

    public static final int primary_text_default_material_light = 0x7f06017c;

    public static final int primary_text_disabled_material_dark = 0x7f06017d;

    public static final int primary_text_disabled_material_light = 0x7f06017e;

    public static final int product_status_brand_color = 0x7f06017f;

    public static final int product_status_gift_color = 0x7f060180;

    public static final int punch_total_count = 0x7f060181;

    public static final int punch_total_count_other = 0x7f060182;

    public static final int radio_green_theme_bg = 0x7f060183;

    public static final int radio_green_theme_halo = 0x7f060184;

    public static final int radio_green_theme_text = 0x7f060185;

    public static final int radio_green_theme_user_bg = 0x7f060186;

    public static final int radio_order_text_color = 0x7f060187;

    public static final int radio_red_theme_bg = 0x7f060188;

    public static final int radio_red_theme_halo = 0x7f060189;

    public static final int radio_red_theme_text = 0x7f06018a;

    public static final int radio_red_theme_user_bg = 0x7f06018b;

    public static final int radiobutton_themeable_attribute_color = 0x7f06018c;

    public static final int recommed_tab_bar_background = 0x7f06018d;

    public static final int red = 0x7f06018e;

    public static final int red_badge = 0x7f06018f;

    public static final int red_other = 0x7f060190;

    public static final int result_view = 0x7f060191;

    public static final int ripple_material_dark = 0x7f060192;

    public static final int ripple_material_light = 0x7f060193;

    public static final int sbc_header_text = 0x7f060194;

    public static final int search_bar_bg = 0x7f060195;

    public static final int search_bar_txt_color = 0x7f060196;

    public static final int secondary_text_default_material_dark = 0x7f060197;

    public static final int secondary_text_default_material_light = 0x7f060198;

    public static final int secondary_text_disabled_material_dark = 0x7f060199;

    public static final int secondary_text_disabled_material_light = 0x7f06019a;

    public static final int send_btn_normal = 0x7f06019b;

    public static final int sense_bg = 0x7f06019c;

    public static final int sense_send_btn_bg = 0x7f06019d;

    public static final int sense_send_time = 0x7f06019e;

    public static final int seperator = 0x7f06019f;

    public static final int status_bar_bg = 0x7f0601a0;

    public static final int switch_thumb_disabled_material_dark = 0x7f0601a1;

    public static final int switch_thumb_disabled_material_light = 0x7f0601a2;

    public static final int switch_thumb_material_dark = 0x7f0601a3;

    public static final int switch_thumb_material_light = 0x7f0601a4;

    public static final int switch_thumb_normal_material_dark = 0x7f0601a5;

    public static final int switch_thumb_normal_material_light = 0x7f0601a6;

    public static final int te_bg_input_3_line = 0x7f0601a7;

    public static final int te_text_hint = 0x7f0601a8;

    public static final int te_text_input_1 = 0x7f0601a9;

    public static final int te_text_section_1 = 0x7f0601aa;

    public static final int te_text_segment_1 = 0x7f0601ab;

    public static final int te_text_title_1 = 0x7f0601ac;

    public static final int test_mtrl_calendar_day = 0x7f0601ad;

    public static final int test_mtrl_calendar_day_selected = 0x7f0601ae;

    public static final int text_74 = 0x7f0601af;

    public static final int text_7a = 0x7f0601b0;

    public static final int text_83 = 0x7f0601b1;

    public static final int text_88 = 0x7f0601b2;

    public static final int text_98 = 0x7f0601b3;

    public static final int text_99 = 0x7f0601b4;

    public static final int text_9b = 0x7f0601b5;

    public static final int text_aa = 0x7f0601b6;

    public static final int text_bg_gray = 0x7f0601b7;

    public static final int text_black = 0x7f0601b8;

    public static final int text_blue = 0x7f0601b9;

    public static final int text_blue_translucent = 0x7f0601ba;

    public static final int text_c0 = 0x7f0601bb;

    public static final int text_cc = 0x7f0601bc;

    public static final int text_color_white = 0x7f0601bd;

    public static final int text_contact_search = 0x7f0601be;

    public static final int text_dark = 0x7f0601bf;

    public static final int text_enable = 0x7f0601c0;

    public static final int text_gray_66 = 0x7f0601c1;

    public static final int text_green = 0x7f0601c2;

    public static final int text_orange = 0x7f0601c3;

    public static final int text_orange2 = 0x7f0601c4;

    public static final int text_red = 0x7f0601c5;

    public static final int text_right = 0x7f0601c6;

    public static final int text_selector_follow = 0x7f0601c7;

    public static final int text_selector_white_gray = 0x7f0601c8;

    public static final int text_sense = 0x7f0601c9;

    public static final int text_unable_grey = 0x7f0601ca;

    public static final int text_wrong = 0x7f0601cb;

    public static final int themeColor = 0x7f0601cc;

    public static final int themeYellow = 0x7f0601cd;

    public static final int theme_color_1 = 0x7f0601ce;

    public static final int tooltip_background_dark = 0x7f0601cf;

    public static final int tooltip_background_light = 0x7f0601d0;

    public static final int top_tip_bg_color = 0x7f0601d1;

    public static final int translucent = 0x7f0601d2;

    public static final int transparent = 0x7f0601d3;

    public static final int transparent_color = 0x7f0601d4;

    public static final int transparent_dark_grey = 0x7f0601d5;

    public static final int txt_blue_unable_c0 = 0x7f0601d6;

    public static final int txt_channel_tab_bar = 0x7f0601d7;

    public static final int txt_gray66_selected_blue = 0x7f0601d8;

    public static final int txt_gray67_unable_9b = 0x7f0601d9;

    public static final int txt_gray83_selected_blue = 0x7f0601da;

    public static final int txt_grayaa_selected_blue = 0x7f0601db;

    public static final int txt_main_blue_clickable = 0x7f0601dc;

    public static final int txt_main_gray_clickable = 0x7f0601dd;

    public static final int txt_main_lightgray_clickable = 0x7f0601de;

    public static final int txt_main_red_clickable = 0x7f0601df;

    public static final int unenable_day = 0x7f0601e0;

    public static final int upsdk_color_gray_1 = 0x7f0601e1;

    public static final int upsdk_color_gray_10 = 0x7f0601e2;

    public static final int upsdk_color_gray_7 = 0x7f0601e3;

    public static final int view_bg_1 = 0x7f0601e4;

    public static final int viewfinder_mask = 0x7f0601e5;

    public static final int vote_color_1 = 0x7f0601e6;

    public static final int vote_color_2 = 0x7f0601e7;

    public static final int vote_color_3 = 0x7f0601e8;

    public static final int vote_color_4 = 0x7f0601e9;

    public static final int vote_color_5 = 0x7f0601ea;

    public static final int vote_color_6 = 0x7f0601eb;

    public static final int vote_color_7 = 0x7f0601ec;

    public static final int vote_color_8 = 0x7f0601ed;

    public static final int white = 0x7f0601ee;

    public static final int white2 = 0x7f0601ef;

    public static final int white80 = 0x7f0601f0;

    public static final int white_70 = 0x7f0601f1;

    public static final int whitesmoke = 0x7f0601f2;

    public static final int window_background = 0x7f0601f3;

    public static final int xf_ad_logo_bg = 0x7f0601f4;

    public static final int zhihu_album_count_text = 0x7f0601f5;

    public static final int zhihu_album_placeholder = 0x7f0601f6;

    public static final int zhihu_album_popup_bg = 0x7f0601f7;

    public static final int zhihu_album_title_text = 0x7f0601f8;

    public static final int zhihu_bottom_toolbar_apply = 0x7f0601f9;

    public static final int zhihu_bottom_toolbar_apply_text = 0x7f0601fa;

    public static final int zhihu_bottom_toolbar_apply_text_disable = 0x7f0601fb;

    public static final int zhihu_bottom_toolbar_bg = 0x7f0601fc;

    public static final int zhihu_bottom_toolbar_preview = 0x7f0601fd;

    public static final int zhihu_bottom_toolbar_preview_text = 0x7f0601fe;

    public static final int zhihu_bottom_toolbar_preview_text_disable = 0x7f0601ff;

    public static final int zhihu_capture = 0x7f060200;

    public static final int zhihu_empty_view = 0x7f060201;

    public static final int zhihu_item_placeholder = 0x7f060202;

    public static final int zhihu_page_bg = 0x7f060203;

    public static final int zhihu_primary = 0x7f060204;

    public static final int zhihu_primary_dark = 0x7f060205;
  }
}
