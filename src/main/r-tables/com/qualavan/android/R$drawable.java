/*
 * Maps drawable names to fixed 32-bit integer identifiers, one public static final int per name,
 * with no methods and no mutable state. Each value packs three parts: the top byte 0x7f, a second
 * byte 0x08 shared by every field here, and a 16-bit entry index in the low half. Fields appear in
 * ASCII order of their names, and the entry index grows with that order, from 0x0006 on the first
 * field to 0x0889 on the last, across 2180 fields. Each value is a compile-time constant, so code
 * that names a field has the number copied in when compiled and sees a change here only after it
 * is rebuilt.
 */
package com.qualavan.android;

/**
 * Declared final so it cannot be subclassed. With no constructor written, Java supplies a public
 * no-argument one, but an instance would carry nothing because every member is static. Code reads
 * the values through the class name, as in R$drawable.back, and because each is a constant
 * variable it can also serve as a case label in a switch statement.
 */
public final class R$drawable {
  /**
   * Comes first because the name starts with an underscore, which is 0x5F in ASCII and sorts
   * before every lowercase letter (0x61 and up). Its value 0x7f080006 splits into top byte 0x7f,
   * type byte 0x08 and entry index 0x0006 = 6, and is 2131230726 in decimal. The top bit is clear,
   * so every value in this table stays a positive int.
   */
  public static final int _xpopup_shadow = 0x7f080006;

  /**
   * Index 0x0007 follows the first field's 0x0006. The names beginning a_ come before the abc_
   * group because the second character '_' (0x5F) is lower than 'b' (0x62), so the whole a_ run
   * fills indices 0x0007 through 0x000e before abc_ starts.
   */
  public static final int a_channel_create_et_bg = 0x7f080007;

  public static final int a_check_view = 0x7f080008;

  public static final int a_create_channel_btn_bg = 0x7f080009;

  public static final int a_ic_enabled_ns = 0x7f08000a;

  /**
   * Shorter names with the same start sort by the first differing character: "a_oval" comes after
   * "a_ic_enabled_ns" because 'o' is higher than 'i', giving it 0x000b = 11, one more than the
   * preceding field.
   */
  public static final int a_oval = 0x7f08000b;

  public static final int a_search_bar_bg = 0x7f08000c;

  public static final int a_select_circle = 0x7f08000d;

  public static final int a_select_circle_ns = 0x7f08000e;

  /**
   * The first abc_ name, at index 0x000f = 15, directly after a_select_circle_ns at 0x000e. The
   * change of prefix does not reset or skip the index; the entry field counts through all names in
   * one sequence regardless of grouping.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08000f;

  public static final int abc_action_bar_item_background_material = 0x7f080010;

  public static final int abc_btn_borderless_material = 0x7f080011;

  /**
   * A name that is a prefix of another sorts before it, so this one at 0x0012 precedes the same
   * name with _anim appended at 0x0013. Any code that adds one to this value to reach the _anim
   * entry depends on no new name ever sorting between the two.
   */
  public static final int abc_btn_check_material = 0x7f080012;

  public static final int abc_btn_check_material_anim = 0x7f080013;

  /**
   * "abc_btn_check_material_anim" sorts before "abc_btn_check_to_on_mtrl_000" because at the first
   * differing position 'm' (0x6D) is lower than 't' (0x74). That is why the _to_on_ pair takes
   * 0x0014 and 0x0015 only after both _material entries.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080014;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080015;

  public static final int abc_btn_colored_material = 0x7f080016;

  public static final int abc_btn_default_mtrl_shape = 0x7f080017;

  public static final int abc_btn_radio_material = 0x7f080018;

  public static final int abc_btn_radio_material_anim = 0x7f080019;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08001a;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08001b;

  /**
   * The numeric tail is compared as characters, not as a number: "00001" and "00012" are ordered
   * by their fourth character, '0' before '1'. The two switch entries take 0x001c and 0x001d,
   * following the radio entries that end at 0x001b.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08001c;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08001d;

  public static final int abc_cab_background_internal_bg = 0x7f08001e;

  public static final int abc_cab_background_top_material = 0x7f08001f;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080020;

  public static final int abc_control_background_material = 0x7f080021;

  /**
   * The parts can be pulled back out with shifts and masks: for 0x7f080022, (id >>> 24) gives 0x7f
   * = 127, (id >>> 16) & 0xFF gives 0x08, and id & 0xFFFF gives 0x22 = 34. Using >>> rather than
   * >> makes no difference here since the sign bit is zero.
   */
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

  /**
   * Three sizes of the same name take consecutive slots 0x0030, 0x0031 and 0x0032, ordered 16, 36,
   * 48 by their first digit. The _half_ variants follow at 0x0033 because "black" sorts before
   * "half" ('b' before 'h').
   */
  public static final int abc_ic_star_black_16dp = 0x7f080030;

  public static final int abc_ic_star_black_36dp = 0x7f080031;

  public static final int abc_ic_star_black_48dp = 0x7f080032;

  /**
   * Index 0x0033 = 51, directly after the last full-star entry at 0x0032. Within the half group
   * the same 16, 36, 48 ordering repeats, so each half entry sits exactly three slots above its
   * full-star counterpart, a relation that holds only for the values as they stand.
   */
  public static final int abc_ic_star_half_black_16dp = 0x7f080033;

  public static final int abc_ic_star_half_black_36dp = 0x7f080034;

  public static final int abc_ic_star_half_black_48dp = 0x7f080035;

  public static final int abc_ic_voice_search_api_material = 0x7f080036;

  /**
   * Dark and light variants of a name differ only in the last word, and "dark" sorts before
   * "light", so the dark one always takes the lower index of each pair in this group: 0x0037 here
   * and 0x0038 for the light one.
   */
  public static final int abc_item_background_holo_dark = 0x7f080037;

  public static final int abc_item_background_holo_light = 0x7f080038;

  public static final int abc_list_divider_material = 0x7f080039;

  public static final int abc_list_divider_mtrl_alpha = 0x7f08003a;

  public static final int abc_list_focused_holo = 0x7f08003b;

  public static final int abc_list_longpressed_holo = 0x7f08003c;

  public static final int abc_list_pressed_holo_dark = 0x7f08003d;

  public static final int abc_list_pressed_holo_light = 0x7f08003e;

  /**
   * One of the longest names in the table, yet its value 0x7f08003f is built the same way as every
   * other; the entry index depends only on the name's position in sort order, never on its length
   * or content.
   */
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

  /**
   * Index 0x004a = 74. The scrubber group runs from 0x004a to 0x004e, and the seekbar group
   * follows, since "scrubber" sorts before "seekbar" on the second letter ('c' before 'e').
   */
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08004a;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08004b;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08004c;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08004d;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f08004e;

  /**
   * The three seekbar names take 0x004f, 0x0050 and 0x0051, ordered thumb, tick, track: "thumb"
   * before "tick" on 'h' versus 'i', and "tick" before "track" on 'i' versus 'r'. The step from
   * 0x004f to 0x0050 is an ordinary increment that carries into the next hex digit.
   */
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

  /**
   * Six text-select-handle names fill 0x0059 through 0x005e in pairs: left, middle, right by word
   * order, and within each pair dark before light. The left-dark entry is therefore the lowest of
   * the six.
   */
  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080059;

  public static final int abc_text_select_handle_left_mtrl_light = 0x7f08005a;

  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f08005b;

  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f08005c;

  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f08005d;

  public static final int abc_text_select_handle_right_mtrl_light = 0x7f08005e;

  /**
   * "abc_text_select..." sorts before "abc_textfield..." because after "abc_text" the next
   * characters are '_' (0x5F) and 'f' (0x66). So the textfield group starts at 0x005f, right after
   * the last select-handle entry.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f08005f;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080060;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080061;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080062;

  public static final int abc_textfield_search_material = 0x7f080063;

  /**
   * Index 0x0064 = 100, the last abc_ name. The abc_ run spans 0x000f to 0x0064, which is 0x64 -
   * 0x0f + 1 = 86 values, matching the 86 abc_ fields listed.
   */
  public static final int abc_vector_test = 0x7f080064;

  /**
   * "abc_vector_test" sorts before "actionbar_back_bg" because the second characters are 'b' and
   * 'c'. So this entry gets 0x0065 = 101 and begins the names that follow the abc_ run.
   */
  public static final int actionbar_back_bg = 0x7f080065;

  /**
   * "add_big" follows "actionbar..." since 'd' is above 'c' in the second character. Its index
   * 0x0066 is the next value, showing that the break between alphabetic groups leaves no gap in
   * the numbering.
   */
  public static final int add_big = 0x7f080066;

  public static final int add_blue = 0x7f080067;

  public static final int add_contact_search = 0x7f080068;

  public static final int add_contact_share = 0x7f080069;

  /**
   * Index 0x006a. "agree" follows the "add_contact" names on the second letter ('g' after 'd'),
   * and comes before "android" ('g' before 'n').
   */
  public static final int agree_checkbox_selector = 0x7f08006a;

  public static final int android_share = 0x7f08006b;

  /**
   * Four microphone-animation names occupy 0x006c to 0x006f. In each size, the plain name comes
   * before its _gray form because it is a prefix of it, so gray always sits one slot above its
   * partner in this group.
   */
  public static final int anim_microphone_big = 0x7f08006c;

  public static final int anim_microphone_big_gray = 0x7f08006d;

  public static final int anim_microphone_little = 0x7f08006e;

  public static final int anim_microphone_little_gray = 0x7f08006f;

  public static final int anim_online_users = 0x7f080070;

  public static final int appeal_select_icon = 0x7f080071;

  public static final int appeal_unselected_icon = 0x7f080072;

  /**
   * Arrow names run from 0x0073 to 0x0078 ordered by the word after "arrow_": dark, then
   * to_bottom, to_right, to_top. The to_right pair comes before to_top because 'r' sorts below
   * 't'.
   */
  public static final int arrow_dark_to_right = 0x7f080073;

  public static final int arrow_to_bottom = 0x7f080074;

  public static final int arrow_to_right_red = 0x7f080075;

  public static final int arrow_to_right_red_small = 0x7f080076;

  public static final int arrow_to_top = 0x7f080077;

  public static final int arrow_to_top_black = 0x7f080078;

  /**
   * Three audio button colours take 0x0079, 0x007a and 0x007b, ordered blue, lightblue, white. The
   * alphabetical word order, not any colour scheme, decides which one gets the lowest index.
   */
  public static final int audio_btn_blue = 0x7f080079;

  public static final int audio_btn_lightblue = 0x7f08007a;

  public static final int audio_btn_white = 0x7f08007b;

  public static final int audio_edit_on_off = 0x7f08007c;

  public static final int audio_holder = 0x7f08007d;

  public static final int audio_off_edit = 0x7f08007e;

  public static final int audio_on_edit = 0x7f08007f;

  public static final int audio_sense_bg = 0x7f080080;

  /**
   * Index 0x0081. "avatar_bg" precedes "avatar_green_bg" since 'b' sorts before 'g', and all five
   * avatar names occupy 0x0081 to 0x0085.
   */
  public static final int avatar_bg = 0x7f080081;

  public static final int avatar_green_bg = 0x7f080082;

  public static final int avatar_red_dark_bg = 0x7f080083;

  public static final int avatar_red_light_bg = 0x7f080084;

  public static final int avatar_white_bg = 0x7f080085;

  /**
   * "avd_hide_password" follows the avatar names because the third characters are 'a' and 'd'. Its
   * entry 0x0086 is one above avatar_white_bg at 0x0085.
   */
  public static final int avd_hide_password = 0x7f080086;

  public static final int avd_show_password = 0x7f080087;

  /**
   * Digits (0x30 to 0x39) sort below all lowercase letters, so this name precedes "back" and takes
   * 0x0088; nothing about its value depends on what the digits might mean.
   */
  public static final int b001 = 0x7f080088;

  /**
   * The bare name "back" at 0x0089 comes before "back_blue" at 0x008a, since a prefix always sorts
   * first. A value such as 0x0089 is only meaningful together with the 0x7f08 high half; comparing
   * low halves alone across different tables would mix unrelated ids.
   */
  public static final int back = 0x7f080089;

  public static final int back_blue = 0x7f08008a;

  public static final int back_whtie = 0x7f08008b;

  /**
   * Index 0x008c. "banner" sorts after every "back..." name because the fourth character 'n' is
   * above 'k'.
   */
  public static final int banner = 0x7f08008c;

  /**
   * The bg_ group opens here at 0x008d and runs through bg_yellow_corners_9 at 0x00af, 0xaf - 0x8d
   * + 1 = 35 consecutive values.
   */
  public static final int bg_black_border_round_corner_13dp = 0x7f08008d;

  public static final int bg_border_view = 0x7f08008e;

  public static final int bg_btn_add = 0x7f08008f;

  public static final int bg_btn_blue_normal = 0x7f080090;

  public static final int bg_btn_buy_np = 0x7f080091;

  public static final int bg_btn_sub = 0x7f080092;

  public static final int bg_corners_item = 0x7f080093;

  public static final int bg_corners_pink_10dp = 0x7f080094;

  public static final int bg_corners_yellow_15dp = 0x7f080095;

  public static final int bg_filleted_corner_view = 0x7f080096;

  public static final int bg_gray_corners_btn_20dp = 0x7f080097;

  public static final int bg_green_corners_btn = 0x7f080098;

  public static final int bg_green_corners_btn_20dp = 0x7f080099;

  public static final int bg_item_media = 0x7f08009a;

  public static final int bg_item_media_normal = 0x7f08009b;

  public static final int bg_item_media_playing = 0x7f08009c;

  public static final int bg_light_blue_corners_btn = 0x7f08009d;

  public static final int bg_radius_grey = 0x7f08009e;

  public static final int bg_rectangle_grey = 0x7f08009f;

  public static final int bg_recycler_view = 0x7f0800a0;

  /**
   * Three names sharing "bg_round_corner_all" take 0x00a1, 0x00a2 and 0x00a3: the bare name first,
   * then _green, then _green_border, each a prefix of the next.
   */
  public static final int bg_round_corner_all = 0x7f0800a1;

  public static final int bg_round_corner_all_green = 0x7f0800a2;

  public static final int bg_round_corner_all_green_border = 0x7f0800a3;

  public static final int bg_round_corner_bottom = 0x7f0800a4;

  public static final int bg_round_corner_top = 0x7f0800a5;

  public static final int bg_sticker_picker_left = 0x7f0800a6;

  public static final int bg_sticker_picker_middle = 0x7f0800a7;

  public static final int bg_sticker_picker_right = 0x7f0800a8;

  public static final int bg_view_origin_image = 0x7f0800a9;

  public static final int bg_vip_unsubscribe_tips = 0x7f0800aa;

  public static final int bg_white = 0x7f0800ab;

  public static final int bg_white_round_corner_16dp_no_padding = 0x7f0800ac;

  public static final int bg_white_round_corner_8dp_no_padding = 0x7f0800ad;

  public static final int bg_white_top_round_no_padding_corner = 0x7f0800ae;

  public static final int bg_yellow_corners_9 = 0x7f0800af;

  /**
   * "big_edittext_background" comes after the bg_ run because the second characters are 'g' and
   * 'i'. It takes 0x00b0, one above the last bg_ entry at 0x00af.
   */
  public static final int big_edittext_background = 0x7f0800b0;

  public static final int blue_bg = 0x7f0800b1;

  public static final int blue_button_radius_22 = 0x7f0800b2;

  public static final int blue_button_radius_8 = 0x7f0800b3;

  public static final int border_dash_black = 0x7f0800b4;

  public static final int bottom_dialog_background = 0x7f0800b5;

  public static final int brand_gray_mask = 0x7f0800b6;

  public static final int brand_room_bg = 0x7f0800b7;

  public static final int brvah_sample_footer_loading = 0x7f0800b8;

  public static final int brvah_sample_footer_loading_progress = 0x7f0800b9;

  public static final int btn_blue = 0x7f0800ba;

  public static final int btn_blue_border = 0x7f0800bb;

  public static final int btn_channel_title_bg = 0x7f0800bc;

  /**
   * Four checkbox names take 0x00bd to 0x00c0. "checked_mtrl" sorts before "checked_to_unchecked"
   * on 'm' versus 't', and the unchecked pair follows the checked pair because "checked" sorts
   * before "unchecked".
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f0800bd;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800be;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f0800bf;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800c0;

  public static final int btn_follow_actionbar = 0x7f0800c1;

  public static final int btn_more_hori = 0x7f0800c2;

  public static final int btn_normal = 0x7f0800c3;

  public static final int btn_normal_bg = 0x7f0800c4;

  public static final int btn_normal_pressed_bg = 0x7f0800c5;

  public static final int btn_offline_music = 0x7f0800c6;

  public static final int btn_radio_off_mtrl = 0x7f0800c7;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800c8;

  public static final int btn_radio_on_mtrl = 0x7f0800c9;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800ca;

  /**
   * The bare name "button" takes 0x00cb = 203 and precedes about forty button_ names, all of which
   * carry the longer name and so sort after it.
   */
  public static final int button = 0x7f0800cb;

  public static final int button_bg = 0x7f0800cc;

  public static final int button_blue = 0x7f0800cd;

  public static final int button_blue_bg = 0x7f0800ce;

  public static final int button_blue_bg_r10 = 0x7f0800cf;

  public static final int button_blue_border = 0x7f0800d0;

  public static final int button_blue_border_select = 0x7f0800d1;

  public static final int button_blue_disable = 0x7f0800d2;

  public static final int button_blue_pressed_bg = 0x7f0800d3;

  /**
   * Three radius variants sit at 0x00d4, 0x00d5 and 0x00d6. The digits 11, 22, 23 happen to sort
   * in numeric order because they have the same length; the index only follows the character
   * order.
   */
  public static final int button_blue_radius_11 = 0x7f0800d4;

  public static final int button_blue_radius_22 = 0x7f0800d5;

  public static final int button_blue_radius_23 = 0x7f0800d6;

  public static final int button_blue_round = 0x7f0800d7;

  public static final int button_blue_round_disable = 0x7f0800d8;

  public static final int button_blue_round_pressed = 0x7f0800d9;

  public static final int button_blue_round_selector = 0x7f0800da;

  public static final int button_blue_selector = 0x7f0800db;

  public static final int button_blue_small_selector = 0x7f0800dc;

  public static final int button_delete = 0x7f0800dd;

  public static final int button_follow = 0x7f0800de;

  public static final int button_follow_not = 0x7f0800df;

  public static final int button_follow_selector = 0x7f0800e0;

  public static final int button_gray_bg = 0x7f0800e1;

  public static final int button_gray_border = 0x7f0800e2;

  public static final int button_gray_border_23 = 0x7f0800e3;

  public static final int button_gray_radius_11 = 0x7f0800e4;

  public static final int button_grey_nineb_bg = 0x7f0800e5;

  public static final int button_grid_gray = 0x7f0800e6;

  public static final int button_grid_normal = 0x7f0800e7;

  public static final int button_grid_selector = 0x7f0800e8;

  public static final int button_grid_selector_boarder = 0x7f0800e9;

  public static final int button_grid_selector_gray = 0x7f0800ea;

  public static final int button_liwu = 0x7f0800eb;

  public static final int button_red = 0x7f0800ec;

  public static final int button_sel = 0x7f0800ed;

  public static final int button_white_bg = 0x7f0800ee;

  public static final int button_white_bg_pressed = 0x7f0800ef;

  public static final int button_white_selector = 0x7f0800f0;

  /**
   * "bwcc_01" sorts after every "button..." name because the second characters are 'u' and 'w'. It
   * takes 0x00f1.
   */
  public static final int bwcc_01 = 0x7f0800f1;

  /**
   * "c003" at 0x00f2 precedes "calendar_left_btn" because '0' sorts below 'a', the same rule that
   * put b001 ahead of "back".
   */
  public static final int c003 = 0x7f0800f2;

  public static final int calendar_left_btn = 0x7f0800f3;

  public static final int calendar_right_btn = 0x7f0800f4;

  public static final int camera_cancel = 0x7f0800f5;

  public static final int camera_min_duration_tip = 0x7f0800f6;

  public static final int camera_record_playback = 0x7f0800f7;

  public static final int camera_record_tip_1 = 0x7f0800f8;

  public static final int camera_record_tip_2 = 0x7f0800f9;

  public static final int camera_save = 0x7f0800fa;

  public static final int camera_switch = 0x7f0800fb;

  public static final int cancel_audio_tips = 0x7f0800fc;

  public static final int cannot_play = 0x7f0800fd;

  /**
   * Index 0x00fe = 254, the first of three card_cell_circle names; the next two take 0x00ff and
   * 0x0100.
   */
  public static final int card_cell_circle_blue_bg = 0x7f0800fe;

  public static final int card_cell_circle_gray_bg = 0x7f0800ff;

  /**
   * The entry index steps from 0x00ff = 255 on the gray entry to 0x0100 = 256 here. The carry
   * moves into the upper byte of the 16-bit entry field only; the type byte stays 0x08, so masking
   * with 0xFF alone would wrongly yield 0 for this value.
   */
  public static final int card_cell_circle_yellow_bg = 0x7f080100;

  public static final int card_cell_dot_gray = 0x7f080101;

  public static final int card_cell_dot_white = 0x7f080102;

  public static final int card_cell_dot_yellow = 0x7f080103;

  public static final int card_channel_preview_bg = 0x7f080104;

  public static final int card_grid_bg = 0x7f080105;

  public static final int card_item_bg = 0x7f080106;

  /**
   * "cb_switch_off" comes after all "card..." names because 'a' sorts below 'b' in the second
   * character. Off and on take 0x0107 and 0x0108, off first by 'f' versus 'n'.
   */
  public static final int cb_switch_off = 0x7f080107;

  public static final int cb_switch_on = 0x7f080108;

  public static final int change_psw_bg = 0x7f080109;

  /**
   * "channe_" sorts before "channel" because '_' (0x5F) is below 'l' (0x6C). That places these
   * three names at 0x010a to 0x010c, ahead of the large channel_ group starting at 0x010d.
   */
  public static final int channe_audio_play = 0x7f08010a;

  public static final int channe_audio_stop = 0x7f08010b;

  public static final int channe_slt_more = 0x7f08010c;

  /**
   * The channel_ group opens here at 0x010d. Its members run through channel_user_icon at 0x015b,
   * 0x15b - 0x10d + 1 = 79 consecutive values.
   */
  public static final int channel_bottom_fragment_bg = 0x7f08010d;

  public static final int channel_cate_audio = 0x7f08010e;

  public static final int channel_cate_channel_bg = 0x7f08010f;

  public static final int channel_cate_img = 0x7f080110;

  public static final int channel_cate_media_bg = 0x7f080111;

  public static final int channel_cate_movie = 0x7f080112;

  public static final int channel_cate_movie_bg = 0x7f080113;

  public static final int channel_cate_music = 0x7f080114;

  public static final int channel_cate_music_bg = 0x7f080115;

  public static final int channel_cate_punch = 0x7f080116;

  public static final int channel_cate_radio = 0x7f080117;

  public static final int channel_cate_txt = 0x7f080118;

  public static final int channel_cate_txt_bg = 0x7f080119;

  public static final int channel_cate_vote = 0x7f08011a;

  public static final int channel_copyright_movie_img = 0x7f08011b;

  public static final int channel_copyright_music_img = 0x7f08011c;

  public static final int channel_copyright_photo_img = 0x7f08011d;

  public static final int channel_copyright_txt_img = 0x7f08011e;

  /**
   * Index 0x011f = 287. "channel_default_icon" follows the channel_copyright names because 'd' is
   * above 'c' at the ninth character.
   */
  public static final int channel_default_icon = 0x7f08011f;

  public static final int channel_info_action_bar_bg = 0x7f080120;

  public static final int channel_info_arrow = 0x7f080121;

  public static final int channel_info_description = 0x7f080122;

  public static final int channel_info_followers = 0x7f080123;

  public static final int channel_info_friendchannel = 0x7f080124;

  public static final int channel_info_icon = 0x7f080125;

  public static final int channel_info_managers = 0x7f080126;

  public static final int channel_info_online_users = 0x7f080127;

  public static final int channel_info_owner = 0x7f080128;

  public static final int channel_info_qrcode = 0x7f080129;

  public static final int channel_info_settings = 0x7f08012a;

  public static final int channel_info_theme = 0x7f08012b;

  public static final int channel_mark_music = 0x7f08012c;

  public static final int channel_more_add = 0x7f08012d;

  public static final int channel_more_search = 0x7f08012e;

  /**
   * The channel_nav_ names take 0x012f to 0x0138, ordered info, more, music, play, plus_creat,
   * plus_scan, plus_search, seq, shuffle, stop by character comparison.
   */
  public static final int channel_nav_info = 0x7f08012f;

  public static final int channel_nav_more = 0x7f080130;

  public static final int channel_nav_music = 0x7f080131;

  public static final int channel_nav_play = 0x7f080132;

  public static final int channel_nav_plus_creat = 0x7f080133;

  public static final int channel_nav_plus_scan = 0x7f080134;

  public static final int channel_nav_plus_search = 0x7f080135;

  public static final int channel_nav_seq = 0x7f080136;

  public static final int channel_nav_shuffle = 0x7f080137;

  public static final int channel_nav_stop = 0x7f080138;

  public static final int channel_pause = 0x7f080139;

  public static final int channel_play = 0x7f08013a;

  /**
   * The base name at 0x013b precedes its _2 form at 0x013c. The punch names run from 0x013b to
   * 0x0143 and end with smile, which sorts last on its initial 's'.
   */
  public static final int channel_punch_clock = 0x7f08013b;

  public static final int channel_punch_clock_2 = 0x7f08013c;

  public static final int channel_punch_cut_line = 0x7f08013d;

  public static final int channel_punch_music_list = 0x7f08013e;

  public static final int channel_punch_playing = 0x7f08013f;

  public static final int channel_punch_rank_list = 0x7f080140;

  public static final int channel_punch_share = 0x7f080141;

  public static final int channel_punch_share_2 = 0x7f080142;

  public static final int channel_punch_smile = 0x7f080143;

  public static final int channel_recommond_into = 0x7f080144;

  public static final int channel_remove = 0x7f080145;

  public static final int channel_send_add_audio = 0x7f080146;

  public static final int channel_send_add_vote = 0x7f080147;

  public static final int channel_send_add_vote_little = 0x7f080148;

  public static final int channel_send_bar_delete = 0x7f080149;

  /**
   * "channel_sent_" follows "channel_send_" because 't' sorts above 'd' at the same position. This
   * is the first sent entry, at 0x014a.
   */
  public static final int channel_sent_img_hl = 0x7f08014a;

  public static final int channel_sent_media = 0x7f08014b;

  public static final int channel_sent_media_p = 0x7f08014c;

  public static final int channel_sent_movie = 0x7f08014d;

  public static final int channel_sent_movie_hl = 0x7f08014e;

  public static final int channel_sent_music = 0x7f08014f;

  public static final int channel_sent_music_hl = 0x7f080150;

  public static final int channel_sent_txt = 0x7f080151;

  public static final int channel_sent_txt_hl = 0x7f080152;

  public static final int channel_set_emoji = 0x7f080153;

  public static final int channel_set_time = 0x7f080154;

  public static final int channel_set_times = 0x7f080155;

  public static final int channel_set_unit = 0x7f080156;

  public static final int channel_share_more_hl = 0x7f080157;

  public static final int channel_share_search = 0x7f080158;

  public static final int channel_tag_background = 0x7f080159;

  public static final int channel_tag_bg = 0x7f08015a;

  public static final int channel_user_icon = 0x7f08015b;

  /**
   * Three numbered names, coin1 to coin3, take 0x015c, 0x015d and 0x015e, so here charge_coinN
   * equals 0x7f08015b + N for N from 1 to 3, a relation that holds only while nothing sorts
   * between them.
   */
  public static final int charge_coin1 = 0x7f08015c;

  public static final int charge_coin2 = 0x7f08015d;

  public static final int charge_coin3 = 0x7f08015e;

  /**
   * "chat_" follows "charge_" on the fourth character, 't' above 'r'. Index 0x015f opens the chat_
   * run.
   */
  public static final int chat_audio_round_coner_bg_black = 0x7f08015f;

  public static final int chat_bq = 0x7f080160;

  public static final int chat_bq_selector = 0x7f080161;

  public static final int chat_gift = 0x7f080162;

  public static final int chat_gift_selector = 0x7f080163;

  public static final int chat_iconbq_pressed = 0x7f080164;

  public static final int chat_icongift_pressed = 0x7f080165;

  public static final int chat_icontj_pressed = 0x7f080166;

  public static final int chat_iconyy_pressed = 0x7f080167;

  public static final int chat_item_background_image = 0x7f080168;

  public static final int chat_item_background_left = 0x7f080169;

  public static final int chat_item_background_right = 0x7f08016a;

  public static final int chat_likes_background = 0x7f08016b;

  public static final int chat_likes_background_right = 0x7f08016c;

  public static final int chat_more_selected = 0x7f08016d;

  public static final int chat_msg_background = 0x7f08016e;

  public static final int chat_notify_bg_white = 0x7f08016f;

  public static final int chat_room_create_btn = 0x7f080170;

  public static final int chat_room_plus = 0x7f080171;

  public static final int chat_slt_cemera = 0x7f080172;

  public static final int chat_slt_cemera_black = 0x7f080173;

  public static final int chat_slt_channel = 0x7f080174;

  public static final int chat_slt_channel_black = 0x7f080175;

  public static final int chat_slt_hongbao = 0x7f080176;

  public static final int chat_slt_hongbao_black = 0x7f080177;

  /**
   * Five names share "chat_slt_more" and take 0x0178 to 0x017c. The bare name is first, then
   * _black_n and _black_s ('b' before 'n'), then _ns and _ns_black, each prefix ahead of its
   * extension.
   */
  public static final int chat_slt_more = 0x7f080178;

  public static final int chat_slt_more_black_n = 0x7f080179;

  public static final int chat_slt_more_black_s = 0x7f08017a;

  public static final int chat_slt_more_ns = 0x7f08017b;

  public static final int chat_slt_more_ns_black = 0x7f08017c;

  public static final int chat_slt_pic = 0x7f08017d;

  public static final int chat_slt_pic_black = 0x7f08017e;

  public static final int chat_tip_sense = 0x7f08017f;

  public static final int chat_tip_sense_outgoing = 0x7f080180;

  public static final int chat_tj_selector = 0x7f080181;

  public static final int chat_txt_msg_blue_bg = 0x7f080182;

  public static final int chat_txt_msg_deepblue_bg = 0x7f080183;

  public static final int chat_txt_msg_gray_bg = 0x7f080184;

  public static final int chat_yy_selector = 0x7f080185;

  /**
   * "chat_yy_selector" at 0x0185 precedes this name because "chat_" beats "chatn" on '_' (0x5F)
   * versus 'n' (0x6E). The chatnote names fill 0x0186 to 0x018e.
   */
  public static final int chatnote_button_blue = 0x7f080186;

  public static final int chatnote_button_gray = 0x7f080187;

  public static final int chatnote_button_gray_border = 0x7f080188;

  public static final int chatnote_button_selector = 0x7f080189;

  public static final int chatnote_failed = 0x7f08018a;

  public static final int chatnote_nickname_border = 0x7f08018b;

  public static final int chatnote_nickname_select = 0x7f08018c;

  public static final int chatnote_nickname_selector = 0x7f08018d;

  public static final int chatnote_tutorial_background = 0x7f08018e;

  /**
   * "check_" sorts before "checkbox" because '_' is below 'b'. The check_ names take 0x018f to
   * 0x0198, and the checkbox names begin at 0x0199.
   */
  public static final int check_box_checked = 0x7f08018f;

  public static final int check_box_unchecked = 0x7f080190;

  public static final int check_channel_remind = 0x7f080191;

  public static final int check_false_circle_normal = 0x7f080192;

  public static final int check_normal_circle = 0x7f080193;

  public static final int check_notsmile = 0x7f080194;

  public static final int check_smile = 0x7f080195;

  public static final int check_thumb_smile = 0x7f080196;

  public static final int check_track = 0x7f080197;

  public static final int check_true_circle_normal = 0x7f080198;

  /**
   * Index 0x0199. The checkbox_agree pair has checked at 0x0199 and unchecked at 0x019a, since
   * "checked" is shorter-ordered on 'c' versus 'u'.
   */
  public static final int checkbox_agree_checked = 0x7f080199;

  public static final int checkbox_agree_unchecked = 0x7f08019a;

  public static final int checkbox_bg = 0x7f08019b;

  public static final int checkbox_checked_bg = 0x7f08019c;

  public static final int checkbox_new = 0x7f08019d;

  public static final int checkbox_unchecked_bg = 0x7f08019e;

  public static final int choose_emoji_bar_gradient_bg = 0x7f08019f;

  public static final int choose_song_background = 0x7f0801a0;

  /**
   * Four clamp names take 0x01a1 to 0x01a4, ordered body, left, right, shadow purely by their
   * first letter after the underscore.
   */
  public static final int clamp_body = 0x7f0801a1;

  public static final int clamp_left = 0x7f0801a2;

  public static final int clamp_right = 0x7f0801a3;

  public static final int clamp_shadow = 0x7f0801a4;

  public static final int clickable_bg_white_selector = 0x7f0801a5;

  public static final int cling = 0x7f0801a6;

  public static final int close_small_blue = 0x7f0801a7;

  public static final int coin_expire = 0x7f0801a8;

  public static final int coin_expire_dot = 0x7f0801a9;

  public static final int coin_time_limit_list = 0x7f0801aa;

  /**
   * The comm_ names from 0x01ab to 0x01b7 come before common_ because "comm_" and "commo" differ
   * at the fifth character, '_' versus 'o'.
   */
  public static final int comm_bg_dialog = 0x7f0801ab;

  public static final int comm_dialog_close = 0x7f0801ac;

  public static final int comm_icon_arrow = 0x7f0801ad;

  public static final int comm_icon_arrow_right = 0x7f0801ae;

  public static final int comm_list_item_selected = 0x7f0801af;

  public static final int comm_location_fail = 0x7f0801b0;

  public static final int comm_speach_dialog = 0x7f0801b1;

  public static final int comm_tip_message_bg = 0x7f0801b2;

  public static final int comm_titlebar_selector = 0x7f0801b3;

  public static final int comm_web_btn_cancel = 0x7f0801b4;

  public static final int comm_web_btn_default = 0x7f0801b5;

  public static final int comm_web_btn_normal = 0x7f0801b6;

  public static final int comm_white_round_corner = 0x7f0801b7;

  /**
   * Index 0x01b8, the first common_ name. The three back-button entries take 0x01b8 to 0x01ba,
   * bare name, then _bg, then _hl, by prefix and then 'b' before 'h'.
   */
  public static final int common_back_button = 0x7f0801b8;

  public static final int common_back_button_bg = 0x7f0801b9;

  public static final int common_back_button_hl = 0x7f0801ba;

  public static final int common_edittext_background = 0x7f0801bb;

  public static final int content_bar_shadow = 0x7f0801bc;

  public static final int content_empty = 0x7f0801bd;

  public static final int copyright_restrict_tip = 0x7f0801be;

  public static final int copyright_txt = 0x7f0801bf;

  /**
   * The names spelled "craete" sort before "creat" on the third character, 'a' below 'e'. This run
   * takes 0x01c0 to 0x01ce, fifteen values in groups of three per word.
   */
  public static final int craete_channel_card = 0x7f0801c0;

  public static final int craete_channel_card_head = 0x7f0801c1;

  public static final int craete_channel_card_hl = 0x7f0801c2;

  public static final int craete_channel_img = 0x7f0801c3;

  public static final int craete_channel_img_head = 0x7f0801c4;

  public static final int craete_channel_img_hl = 0x7f0801c5;

  public static final int craete_channel_movie = 0x7f0801c6;

  public static final int craete_channel_movie_head = 0x7f0801c7;

  public static final int craete_channel_movie_hl = 0x7f0801c8;

  public static final int craete_channel_music = 0x7f0801c9;

  public static final int craete_channel_music_head = 0x7f0801ca;

  public static final int craete_channel_music_hl = 0x7f0801cb;

  public static final int craete_channel_txt = 0x7f0801cc;

  public static final int craete_channel_txt_head = 0x7f0801cd;

  public static final int craete_channel_txt_hl = 0x7f0801ce;

  /**
   * "creat_mail" sorts before "create_..." because after "creat" the characters are '_' and 'e',
   * and '_' is lower. The pair creat_mail and creat_mail_slt take 0x01cf and 0x01d0.
   */
  public static final int creat_mail = 0x7f0801cf;

  public static final int creat_mail_slt = 0x7f0801d0;

  /**
   * Index 0x01d1 opens the create_ names, directly after creat_mail_slt at 0x01d0, following the
   * same underscore-before-letter rule.
   */
  public static final int create_channel_card_bg = 0x7f0801d1;

  public static final int create_channel_default_icon = 0x7f0801d2;

  public static final int create_channel_img_bg = 0x7f0801d3;

  public static final int create_channel_movie_bg = 0x7f0801d4;

  public static final int create_channel_music_bg = 0x7f0801d5;

  public static final int create_channel_txt_bg = 0x7f0801d6;

  public static final int dark_gary_bg = 0x7f0801d7;

  public static final int default_avatar_decoration = 0x7f0801d8;

  public static final int default_dialog_bg = 0x7f0801d9;

  public static final int default_dialog_bg_inset = 0x7f0801da;

  public static final int default_dialog_black_bg = 0x7f0801db;

  public static final int default_dialog_black_bg_inset = 0x7f0801dc;

  /**
   * Five design_ names take 0x01dd to 0x01e1. "design_ic_visibility" precedes
   * "design_ic_visibility_off" as a prefix, and "design_password_eye" follows both on 'i' versus
   * 'p'.
   */
  public static final int design_fab_background = 0x7f0801dd;

  public static final int design_ic_visibility = 0x7f0801de;

  public static final int design_ic_visibility_off = 0x7f0801df;

  public static final int design_password_eye = 0x7f0801e0;

  public static final int design_snackbar_background = 0x7f0801e1;

  public static final int dialog_background = 0x7f0801e2;

  public static final int dialog_bottom_bg = 0x7f0801e3;

  public static final int dialog_close = 0x7f0801e4;

  public static final int dialog_common_title_black_bg = 0x7f0801e5;

  public static final int dialog_common_title_blue_bg = 0x7f0801e6;

  public static final int dialog_top_bg = 0x7f0801e7;

  /**
   * The bare name "dot" at 0x01e8 comes before the nine dot_ names at 0x01e9 to 0x01f1, as a
   * prefix always does.
   */
  public static final int dot = 0x7f0801e8;

  public static final int dot_focused = 0x7f0801e9;

  public static final int dot_focused_blue = 0x7f0801ea;

  public static final int dot_focused_gray = 0x7f0801eb;

  public static final int dot_focused_lightblue = 0x7f0801ec;

  public static final int dot_focused_white = 0x7f0801ed;

  public static final int dot_normal = 0x7f0801ee;

  public static final int dot_normal_gray = 0x7f0801ef;

  public static final int dot_red = 0x7f0801f0;

  public static final int edit_tag_btn = 0x7f0801f1;

  public static final int edit_text_cursor_color = 0x7f0801f2;

  public static final int edittext_gray_normal = 0x7f0801f3;

  public static final int edittext_oval_normal = 0x7f0801f4;

  /**
   * A suffix such as 0023 could not stand alone as a field name, since a Java identifier cannot
   * start with a digit. The emoji_ names run from 0x01f5 = 501 to 0x0540 = 1344, 844 consecutive
   * values matching the 844 emoji_ fields.
   */
  public static final int emoji_0023 = 0x7f0801f5;

  public static final int emoji_0030 = 0x7f0801f6;

  public static final int emoji_0031 = 0x7f0801f7;

  public static final int emoji_0032 = 0x7f0801f8;

  public static final int emoji_0033 = 0x7f0801f9;

  public static final int emoji_0034 = 0x7f0801fa;

  public static final int emoji_0035 = 0x7f0801fb;

  public static final int emoji_0036 = 0x7f0801fc;

  public static final int emoji_0037 = 0x7f0801fd;

  public static final int emoji_0038 = 0x7f0801fe;

  /**
   * Index 0x01ff = 511, the last value before the entry field crosses into 0x0200. The next name,
   * ending "00a9", sorts after "0039" because '3' is below 'a'.
   */
  public static final int emoji_0039 = 0x7f0801ff;

  /**
   * Value 0x7f080200, entry 512. The suffixes are ordered as text: "0039" then "00a9" then "00ae",
   * so a later digit can still land after an earlier letter only when the earlier characters
   * differ.
   */
  public static final int emoji_00a9 = 0x7f080200;

  public static final int emoji_00ae = 0x7f080201;

  /**
   * "1f004" follows "00ae" because the first characters are '0' and '1'. Length plays no part; the
   * five-character suffix sits after the four-character ones only because of that first character.
   */
  public static final int emoji_1f004 = 0x7f080202;

  public static final int emoji_1f0cf = 0x7f080203;

  public static final int emoji_1f170 = 0x7f080204;

  public static final int emoji_1f171 = 0x7f080205;

  public static final int emoji_1f17e = 0x7f080206;

  public static final int emoji_1f17f = 0x7f080207;

  public static final int emoji_1f18e = 0x7f080208;

  public static final int emoji_1f191 = 0x7f080209;

  public static final int emoji_1f192 = 0x7f08020a;

  public static final int emoji_1f193 = 0x7f08020b;

  public static final int emoji_1f194 = 0x7f08020c;

  public static final int emoji_1f195 = 0x7f08020d;

  public static final int emoji_1f196 = 0x7f08020e;

  public static final int emoji_1f197 = 0x7f08020f;

  public static final int emoji_1f198 = 0x7f080210;

  public static final int emoji_1f199 = 0x7f080211;

  public static final int emoji_1f19a = 0x7f080212;

  /**
   * A suffix with two parts joined by an underscore is still compared character by character:
   * "1f1e8_1f1f3" comes after "1f19a" because 'e' is above '9' at the fourth character, so it
   * takes 0x0213.
   */
  public static final int emoji_1f1e8_1f1f3 = 0x7f080213;

  public static final int emoji_1f1e9_1f1ea = 0x7f080214;

  public static final int emoji_1f1ea_1f1f8 = 0x7f080215;

  public static final int emoji_1f1eb_1f1f7 = 0x7f080216;

  public static final int emoji_1f1ec_1f1e7 = 0x7f080217;

  public static final int emoji_1f1ee_1f1f9 = 0x7f080218;

  public static final int emoji_1f1ef_1f1f5 = 0x7f080219;

  public static final int emoji_1f1f0_1f1f7 = 0x7f08021a;

  public static final int emoji_1f1f7_1f1fa = 0x7f08021b;

  public static final int emoji_1f1fa_1f1f8 = 0x7f08021c;

  /**
   * After the last two-part suffix at 0x021c comes "1f201" at 0x021d, since "1f1" sorts below
   * "1f2". The entry index keeps counting with no gap between the two shapes of name.
   */
  public static final int emoji_1f201 = 0x7f08021d;

  public static final int emoji_1f202 = 0x7f08021e;

  public static final int emoji_1f21a = 0x7f08021f;

  public static final int emoji_1f22f = 0x7f080220;

  public static final int emoji_1f232 = 0x7f080221;

  public static final int emoji_1f233 = 0x7f080222;

  public static final int emoji_1f234 = 0x7f080223;

  public static final int emoji_1f235 = 0x7f080224;

  public static final int emoji_1f236 = 0x7f080225;

  public static final int emoji_1f237 = 0x7f080226;

  public static final int emoji_1f238 = 0x7f080227;

  public static final int emoji_1f239 = 0x7f080228;

  public static final int emoji_1f23a = 0x7f080229;

  public static final int emoji_1f250 = 0x7f08022a;

  public static final int emoji_1f251 = 0x7f08022b;

  /**
   * "1f300" at 0x022c follows "1f251" at 0x022b. The gap in the suffixes between them leaves no
   * gap in the index; ids cannot be computed from the name's hex suffix.
   */
  public static final int emoji_1f300 = 0x7f08022c;

  public static final int emoji_1f301 = 0x7f08022d;

  public static final int emoji_1f302 = 0x7f08022e;

  public static final int emoji_1f303 = 0x7f08022f;

  public static final int emoji_1f304 = 0x7f080230;

  public static final int emoji_1f305 = 0x7f080231;

  public static final int emoji_1f306 = 0x7f080232;

  public static final int emoji_1f307 = 0x7f080233;

  public static final int emoji_1f308 = 0x7f080234;

  public static final int emoji_1f309 = 0x7f080235;

  public static final int emoji_1f30a = 0x7f080236;

  public static final int emoji_1f30b = 0x7f080237;

  public static final int emoji_1f30c = 0x7f080238;

  public static final int emoji_1f30d = 0x7f080239;

  public static final int emoji_1f30e = 0x7f08023a;

  public static final int emoji_1f30f = 0x7f08023b;

  public static final int emoji_1f310 = 0x7f08023c;

  public static final int emoji_1f311 = 0x7f08023d;

  public static final int emoji_1f312 = 0x7f08023e;

  public static final int emoji_1f313 = 0x7f08023f;

  public static final int emoji_1f314 = 0x7f080240;

  public static final int emoji_1f315 = 0x7f080241;

  public static final int emoji_1f316 = 0x7f080242;

  public static final int emoji_1f317 = 0x7f080243;

  public static final int emoji_1f318 = 0x7f080244;

  public static final int emoji_1f319 = 0x7f080245;

  public static final int emoji_1f31a = 0x7f080246;

  public static final int emoji_1f31b = 0x7f080247;

  public static final int emoji_1f31c = 0x7f080248;

  public static final int emoji_1f31d = 0x7f080249;

  public static final int emoji_1f31e = 0x7f08024a;

  public static final int emoji_1f31f = 0x7f08024b;

  public static final int emoji_1f330 = 0x7f08024c;

  public static final int emoji_1f331 = 0x7f08024d;

  public static final int emoji_1f332 = 0x7f08024e;

  public static final int emoji_1f333 = 0x7f08024f;

  public static final int emoji_1f334 = 0x7f080250;

  public static final int emoji_1f335 = 0x7f080251;

  /**
   * The names skip from "1f335" to "1f337", but the values go 0x0251 then 0x0252. Code that
   * assumes emoji_X + 1 equals the next suffix's field would be off here.
   */
  public static final int emoji_1f337 = 0x7f080252;

  public static final int emoji_1f338 = 0x7f080253;

  public static final int emoji_1f339 = 0x7f080254;

  public static final int emoji_1f33a = 0x7f080255;

  public static final int emoji_1f33b = 0x7f080256;

  public static final int emoji_1f33c = 0x7f080257;

  public static final int emoji_1f33d = 0x7f080258;

  public static final int emoji_1f33e = 0x7f080259;

  public static final int emoji_1f33f = 0x7f08025a;

  public static final int emoji_1f340 = 0x7f08025b;

  public static final int emoji_1f341 = 0x7f08025c;

  public static final int emoji_1f342 = 0x7f08025d;

  public static final int emoji_1f343 = 0x7f08025e;

  public static final int emoji_1f344 = 0x7f08025f;

  public static final int emoji_1f345 = 0x7f080260;

  public static final int emoji_1f346 = 0x7f080261;

  public static final int emoji_1f347 = 0x7f080262;

  public static final int emoji_1f348 = 0x7f080263;

  public static final int emoji_1f349 = 0x7f080264;

  public static final int emoji_1f34a = 0x7f080265;

  public static final int emoji_1f34b = 0x7f080266;

  public static final int emoji_1f34c = 0x7f080267;

  public static final int emoji_1f34d = 0x7f080268;

  public static final int emoji_1f34e = 0x7f080269;

  public static final int emoji_1f34f = 0x7f08026a;

  public static final int emoji_1f350 = 0x7f08026b;

  public static final int emoji_1f351 = 0x7f08026c;

  public static final int emoji_1f352 = 0x7f08026d;

  public static final int emoji_1f353 = 0x7f08026e;

  public static final int emoji_1f354 = 0x7f08026f;

  public static final int emoji_1f355 = 0x7f080270;

  public static final int emoji_1f356 = 0x7f080271;

  public static final int emoji_1f357 = 0x7f080272;

  public static final int emoji_1f358 = 0x7f080273;

  public static final int emoji_1f359 = 0x7f080274;

  public static final int emoji_1f35a = 0x7f080275;

  public static final int emoji_1f35b = 0x7f080276;

  public static final int emoji_1f35c = 0x7f080277;

  public static final int emoji_1f35d = 0x7f080278;

  public static final int emoji_1f35e = 0x7f080279;

  public static final int emoji_1f35f = 0x7f08027a;

  public static final int emoji_1f360 = 0x7f08027b;

  public static final int emoji_1f361 = 0x7f08027c;

  public static final int emoji_1f362 = 0x7f08027d;

  public static final int emoji_1f363 = 0x7f08027e;

  public static final int emoji_1f364 = 0x7f08027f;

  public static final int emoji_1f365 = 0x7f080280;

  public static final int emoji_1f366 = 0x7f080281;

  public static final int emoji_1f367 = 0x7f080282;

  public static final int emoji_1f368 = 0x7f080283;

  public static final int emoji_1f369 = 0x7f080284;

  public static final int emoji_1f36a = 0x7f080285;

  public static final int emoji_1f36b = 0x7f080286;

  public static final int emoji_1f36c = 0x7f080287;

  public static final int emoji_1f36d = 0x7f080288;

  public static final int emoji_1f36e = 0x7f080289;

  public static final int emoji_1f36f = 0x7f08028a;

  public static final int emoji_1f370 = 0x7f08028b;

  public static final int emoji_1f371 = 0x7f08028c;

  public static final int emoji_1f372 = 0x7f08028d;

  public static final int emoji_1f373 = 0x7f08028e;

  public static final int emoji_1f374 = 0x7f08028f;

  public static final int emoji_1f375 = 0x7f080290;

  public static final int emoji_1f376 = 0x7f080291;

  public static final int emoji_1f377 = 0x7f080292;

  public static final int emoji_1f378 = 0x7f080293;

  public static final int emoji_1f379 = 0x7f080294;

  public static final int emoji_1f37a = 0x7f080295;

  public static final int emoji_1f37b = 0x7f080296;

  public static final int emoji_1f37c = 0x7f080297;

  /**
   * "1f380" at 0x0298 directly follows "1f37c" at 0x0297: the suffix jumps by four in its own
   * text, while the index rises by one.
   */
  public static final int emoji_1f380 = 0x7f080298;

  public static final int emoji_1f381 = 0x7f080299;

  public static final int emoji_1f382 = 0x7f08029a;

  public static final int emoji_1f383 = 0x7f08029b;

  public static final int emoji_1f384 = 0x7f08029c;

  public static final int emoji_1f385 = 0x7f08029d;

  public static final int emoji_1f386 = 0x7f08029e;

  public static final int emoji_1f387 = 0x7f08029f;

  public static final int emoji_1f388 = 0x7f0802a0;

  public static final int emoji_1f389 = 0x7f0802a1;

  public static final int emoji_1f38a = 0x7f0802a2;

  public static final int emoji_1f38b = 0x7f0802a3;

  public static final int emoji_1f38c = 0x7f0802a4;

  public static final int emoji_1f38d = 0x7f0802a5;

  public static final int emoji_1f38e = 0x7f0802a6;

  public static final int emoji_1f38f = 0x7f0802a7;

  public static final int emoji_1f390 = 0x7f0802a8;

  public static final int emoji_1f391 = 0x7f0802a9;

  public static final int emoji_1f392 = 0x7f0802aa;

  public static final int emoji_1f393 = 0x7f0802ab;

  public static final int emoji_1f3a0 = 0x7f0802ac;

  public static final int emoji_1f3a1 = 0x7f0802ad;

  public static final int emoji_1f3a2 = 0x7f0802ae;

  public static final int emoji_1f3a3 = 0x7f0802af;

  public static final int emoji_1f3a4 = 0x7f0802b0;

  public static final int emoji_1f3a5 = 0x7f0802b1;

  public static final int emoji_1f3a6 = 0x7f0802b2;

  public static final int emoji_1f3a7 = 0x7f0802b3;

  public static final int emoji_1f3a8 = 0x7f0802b4;

  public static final int emoji_1f3a9 = 0x7f0802b5;

  public static final int emoji_1f3aa = 0x7f0802b6;

  public static final int emoji_1f3ab = 0x7f0802b7;

  public static final int emoji_1f3ac = 0x7f0802b8;

  public static final int emoji_1f3ad = 0x7f0802b9;

  public static final int emoji_1f3ae = 0x7f0802ba;

  public static final int emoji_1f3af = 0x7f0802bb;

  public static final int emoji_1f3b0 = 0x7f0802bc;

  public static final int emoji_1f3b1 = 0x7f0802bd;

  public static final int emoji_1f3b2 = 0x7f0802be;

  public static final int emoji_1f3b3 = 0x7f0802bf;

  public static final int emoji_1f3b4 = 0x7f0802c0;

  public static final int emoji_1f3b5 = 0x7f0802c1;

  public static final int emoji_1f3b6 = 0x7f0802c2;

  public static final int emoji_1f3b7 = 0x7f0802c3;

  public static final int emoji_1f3b8 = 0x7f0802c4;

  public static final int emoji_1f3b9 = 0x7f0802c5;

  public static final int emoji_1f3ba = 0x7f0802c6;

  public static final int emoji_1f3bb = 0x7f0802c7;

  public static final int emoji_1f3bc = 0x7f0802c8;

  public static final int emoji_1f3bd = 0x7f0802c9;

  public static final int emoji_1f3be = 0x7f0802ca;

  public static final int emoji_1f3bf = 0x7f0802cb;

  public static final int emoji_1f3c0 = 0x7f0802cc;

  public static final int emoji_1f3c1 = 0x7f0802cd;

  public static final int emoji_1f3c2 = 0x7f0802ce;

  public static final int emoji_1f3c3 = 0x7f0802cf;

  public static final int emoji_1f3c4 = 0x7f0802d0;

  /**
   * The suffixes jump from "1f3c4" to "1f3c6" while the values go 0x02d0 to 0x02d1, another point
   * where suffix order and index order agree but their spacing does not.
   */
  public static final int emoji_1f3c6 = 0x7f0802d1;

  public static final int emoji_1f3c7 = 0x7f0802d2;

  public static final int emoji_1f3c8 = 0x7f0802d3;

  public static final int emoji_1f3c9 = 0x7f0802d4;

  public static final int emoji_1f3ca = 0x7f0802d5;

  public static final int emoji_1f3e0 = 0x7f0802d6;

  public static final int emoji_1f3e1 = 0x7f0802d7;

  public static final int emoji_1f3e2 = 0x7f0802d8;

  public static final int emoji_1f3e3 = 0x7f0802d9;

  public static final int emoji_1f3e4 = 0x7f0802da;

  public static final int emoji_1f3e5 = 0x7f0802db;

  public static final int emoji_1f3e6 = 0x7f0802dc;

  public static final int emoji_1f3e7 = 0x7f0802dd;

  public static final int emoji_1f3e8 = 0x7f0802de;

  public static final int emoji_1f3e9 = 0x7f0802df;

  public static final int emoji_1f3ea = 0x7f0802e0;

  public static final int emoji_1f3eb = 0x7f0802e1;

  public static final int emoji_1f3ec = 0x7f0802e2;

  public static final int emoji_1f3ed = 0x7f0802e3;

  public static final int emoji_1f3ee = 0x7f0802e4;

  public static final int emoji_1f3ef = 0x7f0802e5;

  public static final int emoji_1f3f0 = 0x7f0802e6;

  public static final int emoji_1f400 = 0x7f0802e7;

  public static final int emoji_1f401 = 0x7f0802e8;

  public static final int emoji_1f402 = 0x7f0802e9;

  public static final int emoji_1f403 = 0x7f0802ea;

  public static final int emoji_1f404 = 0x7f0802eb;

  public static final int emoji_1f405 = 0x7f0802ec;

  public static final int emoji_1f406 = 0x7f0802ed;

  public static final int emoji_1f407 = 0x7f0802ee;

  public static final int emoji_1f408 = 0x7f0802ef;

  public static final int emoji_1f409 = 0x7f0802f0;

  public static final int emoji_1f40a = 0x7f0802f1;

  public static final int emoji_1f40b = 0x7f0802f2;

  public static final int emoji_1f40c = 0x7f0802f3;

  public static final int emoji_1f40d = 0x7f0802f4;

  public static final int emoji_1f40e = 0x7f0802f5;

  public static final int emoji_1f40f = 0x7f0802f6;

  public static final int emoji_1f410 = 0x7f0802f7;

  public static final int emoji_1f411 = 0x7f0802f8;

  public static final int emoji_1f412 = 0x7f0802f9;

  public static final int emoji_1f413 = 0x7f0802fa;

  public static final int emoji_1f414 = 0x7f0802fb;

  public static final int emoji_1f415 = 0x7f0802fc;

  public static final int emoji_1f416 = 0x7f0802fd;

  public static final int emoji_1f417 = 0x7f0802fe;

  public static final int emoji_1f418 = 0x7f0802ff;

  public static final int emoji_1f419 = 0x7f080300;

  public static final int emoji_1f41a = 0x7f080301;

  public static final int emoji_1f41b = 0x7f080302;

  public static final int emoji_1f41c = 0x7f080303;

  public static final int emoji_1f41d = 0x7f080304;

  public static final int emoji_1f41e = 0x7f080305;

  public static final int emoji_1f41f = 0x7f080306;

  public static final int emoji_1f420 = 0x7f080307;

  public static final int emoji_1f421 = 0x7f080308;

  public static final int emoji_1f422 = 0x7f080309;

  public static final int emoji_1f423 = 0x7f08030a;

  public static final int emoji_1f424 = 0x7f08030b;

  public static final int emoji_1f425 = 0x7f08030c;

  public static final int emoji_1f426 = 0x7f08030d;

  public static final int emoji_1f427 = 0x7f08030e;

  public static final int emoji_1f428 = 0x7f08030f;

  public static final int emoji_1f429 = 0x7f080310;

  public static final int emoji_1f42a = 0x7f080311;

  public static final int emoji_1f42b = 0x7f080312;

  public static final int emoji_1f42c = 0x7f080313;

  public static final int emoji_1f42d = 0x7f080314;

  public static final int emoji_1f42e = 0x7f080315;

  public static final int emoji_1f42f = 0x7f080316;

  public static final int emoji_1f430 = 0x7f080317;

  public static final int emoji_1f431 = 0x7f080318;

  public static final int emoji_1f432 = 0x7f080319;

  public static final int emoji_1f433 = 0x7f08031a;

  public static final int emoji_1f434 = 0x7f08031b;

  public static final int emoji_1f435 = 0x7f08031c;

  public static final int emoji_1f436 = 0x7f08031d;

  public static final int emoji_1f437 = 0x7f08031e;

  public static final int emoji_1f438 = 0x7f08031f;

  public static final int emoji_1f439 = 0x7f080320;

  public static final int emoji_1f43a = 0x7f080321;

  public static final int emoji_1f43b = 0x7f080322;

  public static final int emoji_1f43c = 0x7f080323;

  public static final int emoji_1f43d = 0x7f080324;

  public static final int emoji_1f43e = 0x7f080325;

  /**
   * Index 0x0326 follows "1f43e" at 0x0325, and the next name ends "1f442" at 0x0327; two steps in
   * the suffix text each cost one step in the index.
   */
  public static final int emoji_1f440 = 0x7f080326;

  public static final int emoji_1f442 = 0x7f080327;

  public static final int emoji_1f443 = 0x7f080328;

  public static final int emoji_1f444 = 0x7f080329;

  public static final int emoji_1f445 = 0x7f08032a;

  public static final int emoji_1f446 = 0x7f08032b;

  public static final int emoji_1f447 = 0x7f08032c;

  public static final int emoji_1f448 = 0x7f08032d;

  public static final int emoji_1f449 = 0x7f08032e;

  public static final int emoji_1f44a = 0x7f08032f;

  public static final int emoji_1f44b = 0x7f080330;

  public static final int emoji_1f44c = 0x7f080331;

  public static final int emoji_1f44d = 0x7f080332;

  public static final int emoji_1f44e = 0x7f080333;

  public static final int emoji_1f44f = 0x7f080334;

  public static final int emoji_1f450 = 0x7f080335;

  public static final int emoji_1f451 = 0x7f080336;

  public static final int emoji_1f452 = 0x7f080337;

  public static final int emoji_1f453 = 0x7f080338;

  public static final int emoji_1f454 = 0x7f080339;

  public static final int emoji_1f455 = 0x7f08033a;

  public static final int emoji_1f456 = 0x7f08033b;

  public static final int emoji_1f457 = 0x7f08033c;

  public static final int emoji_1f458 = 0x7f08033d;

  public static final int emoji_1f459 = 0x7f08033e;

  public static final int emoji_1f45a = 0x7f08033f;

  public static final int emoji_1f45b = 0x7f080340;

  public static final int emoji_1f45c = 0x7f080341;

  public static final int emoji_1f45d = 0x7f080342;

  public static final int emoji_1f45e = 0x7f080343;

  public static final int emoji_1f45f = 0x7f080344;

  public static final int emoji_1f460 = 0x7f080345;

  public static final int emoji_1f461 = 0x7f080346;

  public static final int emoji_1f462 = 0x7f080347;

  public static final int emoji_1f463 = 0x7f080348;

  public static final int emoji_1f464 = 0x7f080349;

  public static final int emoji_1f465 = 0x7f08034a;

  public static final int emoji_1f466 = 0x7f08034b;

  public static final int emoji_1f467 = 0x7f08034c;

  public static final int emoji_1f468 = 0x7f08034d;

  public static final int emoji_1f469 = 0x7f08034e;

  public static final int emoji_1f46a = 0x7f08034f;

  public static final int emoji_1f46b = 0x7f080350;

  public static final int emoji_1f46c = 0x7f080351;

  public static final int emoji_1f46d = 0x7f080352;

  public static final int emoji_1f46e = 0x7f080353;

  public static final int emoji_1f46f = 0x7f080354;

  public static final int emoji_1f470 = 0x7f080355;

  public static final int emoji_1f471 = 0x7f080356;

  public static final int emoji_1f472 = 0x7f080357;

  public static final int emoji_1f473 = 0x7f080358;

  public static final int emoji_1f474 = 0x7f080359;

  public static final int emoji_1f475 = 0x7f08035a;

  public static final int emoji_1f476 = 0x7f08035b;

  public static final int emoji_1f477 = 0x7f08035c;

  public static final int emoji_1f478 = 0x7f08035d;

  public static final int emoji_1f479 = 0x7f08035e;

  public static final int emoji_1f47a = 0x7f08035f;

  public static final int emoji_1f47b = 0x7f080360;

  public static final int emoji_1f47c = 0x7f080361;

  public static final int emoji_1f47d = 0x7f080362;

  public static final int emoji_1f47e = 0x7f080363;

  public static final int emoji_1f47f = 0x7f080364;

  public static final int emoji_1f480 = 0x7f080365;

  public static final int emoji_1f481 = 0x7f080366;

  public static final int emoji_1f482 = 0x7f080367;

  public static final int emoji_1f483 = 0x7f080368;

  public static final int emoji_1f484 = 0x7f080369;

  public static final int emoji_1f485 = 0x7f08036a;

  public static final int emoji_1f486 = 0x7f08036b;

  public static final int emoji_1f487 = 0x7f08036c;

  public static final int emoji_1f488 = 0x7f08036d;

  public static final int emoji_1f489 = 0x7f08036e;

  public static final int emoji_1f48a = 0x7f08036f;

  public static final int emoji_1f48b = 0x7f080370;

  public static final int emoji_1f48c = 0x7f080371;

  public static final int emoji_1f48d = 0x7f080372;

  public static final int emoji_1f48e = 0x7f080373;

  public static final int emoji_1f48f = 0x7f080374;

  public static final int emoji_1f490 = 0x7f080375;

  public static final int emoji_1f491 = 0x7f080376;

  public static final int emoji_1f492 = 0x7f080377;

  public static final int emoji_1f493 = 0x7f080378;

  public static final int emoji_1f494 = 0x7f080379;

  public static final int emoji_1f495 = 0x7f08037a;

  public static final int emoji_1f496 = 0x7f08037b;

  public static final int emoji_1f497 = 0x7f08037c;

  public static final int emoji_1f498 = 0x7f08037d;

  public static final int emoji_1f499 = 0x7f08037e;

  public static final int emoji_1f49a = 0x7f08037f;

  public static final int emoji_1f49b = 0x7f080380;

  public static final int emoji_1f49c = 0x7f080381;

  public static final int emoji_1f49d = 0x7f080382;

  public static final int emoji_1f49e = 0x7f080383;

  public static final int emoji_1f49f = 0x7f080384;

  public static final int emoji_1f4a0 = 0x7f080385;

  public static final int emoji_1f4a1 = 0x7f080386;

  public static final int emoji_1f4a2 = 0x7f080387;

  public static final int emoji_1f4a3 = 0x7f080388;

  public static final int emoji_1f4a4 = 0x7f080389;

  public static final int emoji_1f4a5 = 0x7f08038a;

  public static final int emoji_1f4a6 = 0x7f08038b;

  public static final int emoji_1f4a7 = 0x7f08038c;

  public static final int emoji_1f4a8 = 0x7f08038d;

  public static final int emoji_1f4a9 = 0x7f08038e;

  public static final int emoji_1f4aa = 0x7f08038f;

  public static final int emoji_1f4ab = 0x7f080390;

  public static final int emoji_1f4ac = 0x7f080391;

  public static final int emoji_1f4ad = 0x7f080392;

  public static final int emoji_1f4ae = 0x7f080393;

  public static final int emoji_1f4af = 0x7f080394;

  public static final int emoji_1f4b0 = 0x7f080395;

  public static final int emoji_1f4b1 = 0x7f080396;

  public static final int emoji_1f4b2 = 0x7f080397;

  public static final int emoji_1f4b3 = 0x7f080398;

  public static final int emoji_1f4b4 = 0x7f080399;

  public static final int emoji_1f4b5 = 0x7f08039a;

  public static final int emoji_1f4b6 = 0x7f08039b;

  public static final int emoji_1f4b7 = 0x7f08039c;

  public static final int emoji_1f4b8 = 0x7f08039d;

  public static final int emoji_1f4b9 = 0x7f08039e;

  public static final int emoji_1f4ba = 0x7f08039f;

  public static final int emoji_1f4bb = 0x7f0803a0;

  public static final int emoji_1f4bc = 0x7f0803a1;

  public static final int emoji_1f4bd = 0x7f0803a2;

  public static final int emoji_1f4be = 0x7f0803a3;

  public static final int emoji_1f4bf = 0x7f0803a4;

  public static final int emoji_1f4c0 = 0x7f0803a5;

  public static final int emoji_1f4c1 = 0x7f0803a6;

  public static final int emoji_1f4c2 = 0x7f0803a7;

  public static final int emoji_1f4c3 = 0x7f0803a8;

  public static final int emoji_1f4c4 = 0x7f0803a9;

  public static final int emoji_1f4c5 = 0x7f0803aa;

  public static final int emoji_1f4c6 = 0x7f0803ab;

  public static final int emoji_1f4c7 = 0x7f0803ac;

  public static final int emoji_1f4c8 = 0x7f0803ad;

  public static final int emoji_1f4c9 = 0x7f0803ae;

  public static final int emoji_1f4ca = 0x7f0803af;

  public static final int emoji_1f4cb = 0x7f0803b0;

  public static final int emoji_1f4cc = 0x7f0803b1;

  public static final int emoji_1f4cd = 0x7f0803b2;

  public static final int emoji_1f4ce = 0x7f0803b3;

  public static final int emoji_1f4cf = 0x7f0803b4;

  public static final int emoji_1f4d0 = 0x7f0803b5;

  public static final int emoji_1f4d1 = 0x7f0803b6;

  public static final int emoji_1f4d2 = 0x7f0803b7;

  public static final int emoji_1f4d3 = 0x7f0803b8;

  public static final int emoji_1f4d4 = 0x7f0803b9;

  public static final int emoji_1f4d5 = 0x7f0803ba;

  public static final int emoji_1f4d6 = 0x7f0803bb;

  public static final int emoji_1f4d7 = 0x7f0803bc;

  public static final int emoji_1f4d8 = 0x7f0803bd;

  public static final int emoji_1f4d9 = 0x7f0803be;

  public static final int emoji_1f4da = 0x7f0803bf;

  public static final int emoji_1f4db = 0x7f0803c0;

  public static final int emoji_1f4dc = 0x7f0803c1;

  public static final int emoji_1f4dd = 0x7f0803c2;

  public static final int emoji_1f4de = 0x7f0803c3;

  public static final int emoji_1f4df = 0x7f0803c4;

  public static final int emoji_1f4e0 = 0x7f0803c5;

  public static final int emoji_1f4e1 = 0x7f0803c6;

  public static final int emoji_1f4e2 = 0x7f0803c7;

  public static final int emoji_1f4e3 = 0x7f0803c8;

  public static final int emoji_1f4e4 = 0x7f0803c9;

  public static final int emoji_1f4e5 = 0x7f0803ca;

  public static final int emoji_1f4e6 = 0x7f0803cb;

  public static final int emoji_1f4e7 = 0x7f0803cc;

  public static final int emoji_1f4e8 = 0x7f0803cd;

  public static final int emoji_1f4e9 = 0x7f0803ce;

  public static final int emoji_1f4ea = 0x7f0803cf;

  public static final int emoji_1f4eb = 0x7f0803d0;

  public static final int emoji_1f4ec = 0x7f0803d1;

  public static final int emoji_1f4ed = 0x7f0803d2;

  public static final int emoji_1f4ee = 0x7f0803d3;

  public static final int emoji_1f4ef = 0x7f0803d4;

  public static final int emoji_1f4f0 = 0x7f0803d5;

  public static final int emoji_1f4f1 = 0x7f0803d6;

  public static final int emoji_1f4f2 = 0x7f0803d7;

  public static final int emoji_1f4f3 = 0x7f0803d8;

  public static final int emoji_1f4f4 = 0x7f0803d9;

  public static final int emoji_1f4f5 = 0x7f0803da;

  public static final int emoji_1f4f6 = 0x7f0803db;

  public static final int emoji_1f4f7 = 0x7f0803dc;

  /**
   * The names skip "1f4f8", yet 0x03dd follows 0x03dc. Arithmetic on the suffix cannot stand in
   * for a lookup of the field itself.
   */
  public static final int emoji_1f4f9 = 0x7f0803dd;

  public static final int emoji_1f4fa = 0x7f0803de;

  public static final int emoji_1f4fb = 0x7f0803df;

  public static final int emoji_1f4fc = 0x7f0803e0;

  public static final int emoji_1f500 = 0x7f0803e1;

  public static final int emoji_1f501 = 0x7f0803e2;

  public static final int emoji_1f502 = 0x7f0803e3;

  public static final int emoji_1f503 = 0x7f0803e4;

  public static final int emoji_1f504 = 0x7f0803e5;

  public static final int emoji_1f505 = 0x7f0803e6;

  public static final int emoji_1f506 = 0x7f0803e7;

  public static final int emoji_1f507 = 0x7f0803e8;

  public static final int emoji_1f508 = 0x7f0803e9;

  public static final int emoji_1f509 = 0x7f0803ea;

  public static final int emoji_1f50a = 0x7f0803eb;

  public static final int emoji_1f50b = 0x7f0803ec;

  public static final int emoji_1f50c = 0x7f0803ed;

  public static final int emoji_1f50d = 0x7f0803ee;

  public static final int emoji_1f50e = 0x7f0803ef;

  public static final int emoji_1f50f = 0x7f0803f0;

  public static final int emoji_1f510 = 0x7f0803f1;

  public static final int emoji_1f511 = 0x7f0803f2;

  public static final int emoji_1f512 = 0x7f0803f3;

  public static final int emoji_1f513 = 0x7f0803f4;

  public static final int emoji_1f514 = 0x7f0803f5;

  public static final int emoji_1f515 = 0x7f0803f6;

  public static final int emoji_1f516 = 0x7f0803f7;

  public static final int emoji_1f517 = 0x7f0803f8;

  public static final int emoji_1f518 = 0x7f0803f9;

  public static final int emoji_1f519 = 0x7f0803fa;

  public static final int emoji_1f51a = 0x7f0803fb;

  public static final int emoji_1f51b = 0x7f0803fc;

  public static final int emoji_1f51c = 0x7f0803fd;

  public static final int emoji_1f51d = 0x7f0803fe;

  public static final int emoji_1f51e = 0x7f0803ff;

  /**
   * Entry 0x0400 = 1024, just after "1f51e" at 0x03ff = 1023. The carry reaches the third hex
   * digit of the entry field and still leaves the type byte 0x08 and top byte 0x7f untouched.
   */
  public static final int emoji_1f51f = 0x7f080400;

  public static final int emoji_1f520 = 0x7f080401;

  public static final int emoji_1f521 = 0x7f080402;

  public static final int emoji_1f522 = 0x7f080403;

  public static final int emoji_1f523 = 0x7f080404;

  public static final int emoji_1f524 = 0x7f080405;

  public static final int emoji_1f525 = 0x7f080406;

  public static final int emoji_1f526 = 0x7f080407;

  public static final int emoji_1f527 = 0x7f080408;

  public static final int emoji_1f528 = 0x7f080409;

  public static final int emoji_1f529 = 0x7f08040a;

  public static final int emoji_1f52a = 0x7f08040b;

  public static final int emoji_1f52b = 0x7f08040c;

  public static final int emoji_1f52c = 0x7f08040d;

  public static final int emoji_1f52d = 0x7f08040e;

  public static final int emoji_1f52e = 0x7f08040f;

  public static final int emoji_1f52f = 0x7f080410;

  public static final int emoji_1f530 = 0x7f080411;

  public static final int emoji_1f531 = 0x7f080412;

  public static final int emoji_1f532 = 0x7f080413;

  public static final int emoji_1f533 = 0x7f080414;

  public static final int emoji_1f534 = 0x7f080415;

  public static final int emoji_1f535 = 0x7f080416;

  public static final int emoji_1f536 = 0x7f080417;

  public static final int emoji_1f537 = 0x7f080418;

  public static final int emoji_1f538 = 0x7f080419;

  public static final int emoji_1f539 = 0x7f08041a;

  public static final int emoji_1f53a = 0x7f08041b;

  public static final int emoji_1f53b = 0x7f08041c;

  public static final int emoji_1f53c = 0x7f08041d;

  public static final int emoji_1f53d = 0x7f08041e;

  /**
   * "1f550" at 0x041f follows "1f53d" at 0x041e. The suffix moves on by many steps while the index
   * moves by one.
   */
  public static final int emoji_1f550 = 0x7f08041f;

  public static final int emoji_1f551 = 0x7f080420;

  public static final int emoji_1f552 = 0x7f080421;

  public static final int emoji_1f553 = 0x7f080422;

  public static final int emoji_1f554 = 0x7f080423;

  public static final int emoji_1f555 = 0x7f080424;

  public static final int emoji_1f556 = 0x7f080425;

  public static final int emoji_1f557 = 0x7f080426;

  public static final int emoji_1f558 = 0x7f080427;

  public static final int emoji_1f559 = 0x7f080428;

  public static final int emoji_1f55a = 0x7f080429;

  public static final int emoji_1f55b = 0x7f08042a;

  public static final int emoji_1f55c = 0x7f08042b;

  public static final int emoji_1f55d = 0x7f08042c;

  public static final int emoji_1f55e = 0x7f08042d;

  public static final int emoji_1f55f = 0x7f08042e;

  public static final int emoji_1f560 = 0x7f08042f;

  public static final int emoji_1f561 = 0x7f080430;

  public static final int emoji_1f562 = 0x7f080431;

  public static final int emoji_1f563 = 0x7f080432;

  public static final int emoji_1f564 = 0x7f080433;

  public static final int emoji_1f565 = 0x7f080434;

  public static final int emoji_1f566 = 0x7f080435;

  public static final int emoji_1f567 = 0x7f080436;

  /**
   * After "1f567" at 0x0436 comes "1f5fb" at 0x0437, a large jump in the suffix with a step of one
   * in the value.
   */
  public static final int emoji_1f5fb = 0x7f080437;

  public static final int emoji_1f5fc = 0x7f080438;

  public static final int emoji_1f5fd = 0x7f080439;

  public static final int emoji_1f5fe = 0x7f08043a;

  public static final int emoji_1f5ff = 0x7f08043b;

  /**
   * "1f600" at 0x043c = 1084 follows "1f5ff" at 0x043b: as text, '5' is below '6' at the fourth
   * character, which decides the order before the remaining characters are looked at.
   */
  public static final int emoji_1f600 = 0x7f08043c;

  public static final int emoji_1f601 = 0x7f08043d;

  public static final int emoji_1f602 = 0x7f08043e;

  public static final int emoji_1f603 = 0x7f08043f;

  public static final int emoji_1f604 = 0x7f080440;

  public static final int emoji_1f605 = 0x7f080441;

  public static final int emoji_1f606 = 0x7f080442;

  public static final int emoji_1f607 = 0x7f080443;

  public static final int emoji_1f608 = 0x7f080444;

  public static final int emoji_1f609 = 0x7f080445;

  public static final int emoji_1f60a = 0x7f080446;

  public static final int emoji_1f60b = 0x7f080447;

  public static final int emoji_1f60c = 0x7f080448;

  public static final int emoji_1f60d = 0x7f080449;

  public static final int emoji_1f60e = 0x7f08044a;

  public static final int emoji_1f60f = 0x7f08044b;

  public static final int emoji_1f610 = 0x7f08044c;

  public static final int emoji_1f611 = 0x7f08044d;

  public static final int emoji_1f612 = 0x7f08044e;

  public static final int emoji_1f613 = 0x7f08044f;

  public static final int emoji_1f614 = 0x7f080450;

  public static final int emoji_1f615 = 0x7f080451;

  public static final int emoji_1f616 = 0x7f080452;

  public static final int emoji_1f617 = 0x7f080453;

  public static final int emoji_1f618 = 0x7f080454;

  public static final int emoji_1f619 = 0x7f080455;

  public static final int emoji_1f61a = 0x7f080456;

  public static final int emoji_1f61b = 0x7f080457;

  public static final int emoji_1f61c = 0x7f080458;

  public static final int emoji_1f61d = 0x7f080459;

  public static final int emoji_1f61e = 0x7f08045a;

  public static final int emoji_1f61f = 0x7f08045b;

  public static final int emoji_1f620 = 0x7f08045c;

  public static final int emoji_1f621 = 0x7f08045d;

  public static final int emoji_1f622 = 0x7f08045e;

  public static final int emoji_1f623 = 0x7f08045f;

  public static final int emoji_1f624 = 0x7f080460;

  public static final int emoji_1f625 = 0x7f080461;

  public static final int emoji_1f626 = 0x7f080462;

  public static final int emoji_1f627 = 0x7f080463;

  public static final int emoji_1f628 = 0x7f080464;

  public static final int emoji_1f629 = 0x7f080465;

  public static final int emoji_1f62a = 0x7f080466;

  public static final int emoji_1f62b = 0x7f080467;

  public static final int emoji_1f62c = 0x7f080468;

  public static final int emoji_1f62d = 0x7f080469;

  public static final int emoji_1f62e = 0x7f08046a;

  public static final int emoji_1f62f = 0x7f08046b;

  public static final int emoji_1f630 = 0x7f08046c;

  public static final int emoji_1f631 = 0x7f08046d;

  public static final int emoji_1f632 = 0x7f08046e;

  public static final int emoji_1f633 = 0x7f08046f;

  public static final int emoji_1f634 = 0x7f080470;

  public static final int emoji_1f635 = 0x7f080471;

  public static final int emoji_1f636 = 0x7f080472;

  public static final int emoji_1f637 = 0x7f080473;

  public static final int emoji_1f638 = 0x7f080474;

  public static final int emoji_1f639 = 0x7f080475;

  public static final int emoji_1f63a = 0x7f080476;

  public static final int emoji_1f63b = 0x7f080477;

  public static final int emoji_1f63c = 0x7f080478;

  public static final int emoji_1f63d = 0x7f080479;

  public static final int emoji_1f63e = 0x7f08047a;

  public static final int emoji_1f63f = 0x7f08047b;

  public static final int emoji_1f640 = 0x7f08047c;

  /**
   * "1f645" at 0x047d follows "1f640" at 0x047c. Four suffixes are absent in between, but the
   * index runs on with no gap.
   */
  public static final int emoji_1f645 = 0x7f08047d;

  public static final int emoji_1f646 = 0x7f08047e;

  public static final int emoji_1f647 = 0x7f08047f;

  public static final int emoji_1f648 = 0x7f080480;

  public static final int emoji_1f649 = 0x7f080481;

  public static final int emoji_1f64a = 0x7f080482;

  public static final int emoji_1f64b = 0x7f080483;

  public static final int emoji_1f64c = 0x7f080484;

  public static final int emoji_1f64d = 0x7f080485;

  public static final int emoji_1f64e = 0x7f080486;

  public static final int emoji_1f64f = 0x7f080487;

  /**
   * Index 0x0488. "1f680" comes right after "1f64f" at 0x0487 since "1f64" sorts below "1f68".
   */
  public static final int emoji_1f680 = 0x7f080488;

  public static final int emoji_1f681 = 0x7f080489;

  public static final int emoji_1f682 = 0x7f08048a;

  public static final int emoji_1f683 = 0x7f08048b;

  public static final int emoji_1f684 = 0x7f08048c;

  public static final int emoji_1f685 = 0x7f08048d;

  public static final int emoji_1f686 = 0x7f08048e;

  public static final int emoji_1f687 = 0x7f08048f;

  public static final int emoji_1f688 = 0x7f080490;

  public static final int emoji_1f689 = 0x7f080491;

  public static final int emoji_1f68a = 0x7f080492;

  public static final int emoji_1f68b = 0x7f080493;

  public static final int emoji_1f68c = 0x7f080494;

  public static final int emoji_1f68d = 0x7f080495;

  public static final int emoji_1f68e = 0x7f080496;

  public static final int emoji_1f68f = 0x7f080497;

  public static final int emoji_1f690 = 0x7f080498;

  public static final int emoji_1f691 = 0x7f080499;

  public static final int emoji_1f692 = 0x7f08049a;

  public static final int emoji_1f693 = 0x7f08049b;

  public static final int emoji_1f694 = 0x7f08049c;

  public static final int emoji_1f695 = 0x7f08049d;

  public static final int emoji_1f696 = 0x7f08049e;

  public static final int emoji_1f697 = 0x7f08049f;

  public static final int emoji_1f698 = 0x7f0804a0;

  public static final int emoji_1f699 = 0x7f0804a1;

  public static final int emoji_1f69a = 0x7f0804a2;

  public static final int emoji_1f69b = 0x7f0804a3;

  public static final int emoji_1f69c = 0x7f0804a4;

  public static final int emoji_1f69d = 0x7f0804a5;

  public static final int emoji_1f69e = 0x7f0804a6;

  public static final int emoji_1f69f = 0x7f0804a7;

  public static final int emoji_1f6a0 = 0x7f0804a8;

  public static final int emoji_1f6a1 = 0x7f0804a9;

  public static final int emoji_1f6a2 = 0x7f0804aa;

  public static final int emoji_1f6a3 = 0x7f0804ab;

  public static final int emoji_1f6a4 = 0x7f0804ac;

  public static final int emoji_1f6a5 = 0x7f0804ad;

  public static final int emoji_1f6a6 = 0x7f0804ae;

  public static final int emoji_1f6a7 = 0x7f0804af;

  public static final int emoji_1f6a8 = 0x7f0804b0;

  public static final int emoji_1f6a9 = 0x7f0804b1;

  public static final int emoji_1f6aa = 0x7f0804b2;

  public static final int emoji_1f6ab = 0x7f0804b3;

  public static final int emoji_1f6ac = 0x7f0804b4;

  public static final int emoji_1f6ad = 0x7f0804b5;

  public static final int emoji_1f6ae = 0x7f0804b6;

  public static final int emoji_1f6af = 0x7f0804b7;

  public static final int emoji_1f6b0 = 0x7f0804b8;

  public static final int emoji_1f6b1 = 0x7f0804b9;

  public static final int emoji_1f6b2 = 0x7f0804ba;

  public static final int emoji_1f6b3 = 0x7f0804bb;

  public static final int emoji_1f6b4 = 0x7f0804bc;

  public static final int emoji_1f6b5 = 0x7f0804bd;

  public static final int emoji_1f6b6 = 0x7f0804be;

  public static final int emoji_1f6b7 = 0x7f0804bf;

  public static final int emoji_1f6b8 = 0x7f0804c0;

  public static final int emoji_1f6b9 = 0x7f0804c1;

  public static final int emoji_1f6ba = 0x7f0804c2;

  public static final int emoji_1f6bb = 0x7f0804c3;

  public static final int emoji_1f6bc = 0x7f0804c4;

  public static final int emoji_1f6bd = 0x7f0804c5;

  public static final int emoji_1f6be = 0x7f0804c6;

  public static final int emoji_1f6bf = 0x7f0804c7;

  public static final int emoji_1f6c0 = 0x7f0804c8;

  public static final int emoji_1f6c1 = 0x7f0804c9;

  public static final int emoji_1f6c2 = 0x7f0804ca;

  public static final int emoji_1f6c3 = 0x7f0804cb;

  public static final int emoji_1f6c4 = 0x7f0804cc;

  public static final int emoji_1f6c5 = 0x7f0804cd;

  /**
   * "203c" sorts after "1f6c5" because the first characters are '1' and '2', so the shorter suffix
   * comes later. Its value 0x7f0804ce gives entry 0x04ce = 1230.
   */
  public static final int emoji_203c = 0x7f0804ce;

  public static final int emoji_2049 = 0x7f0804cf;

  public static final int emoji_2122 = 0x7f0804d0;

  public static final int emoji_2139 = 0x7f0804d1;

  public static final int emoji_2194 = 0x7f0804d2;

  public static final int emoji_2195 = 0x7f0804d3;

  public static final int emoji_2196 = 0x7f0804d4;

  public static final int emoji_2197 = 0x7f0804d5;

  public static final int emoji_2198 = 0x7f0804d6;

  public static final int emoji_2199 = 0x7f0804d7;

  public static final int emoji_21a9 = 0x7f0804d8;

  public static final int emoji_21aa = 0x7f0804d9;

  public static final int emoji_231a = 0x7f0804da;

  public static final int emoji_231b = 0x7f0804db;

  public static final int emoji_23e9 = 0x7f0804dc;

  public static final int emoji_23ea = 0x7f0804dd;

  public static final int emoji_23eb = 0x7f0804de;

  public static final int emoji_23ec = 0x7f0804df;

  public static final int emoji_23f0 = 0x7f0804e0;

  public static final int emoji_23f3 = 0x7f0804e1;

  public static final int emoji_24c2 = 0x7f0804e2;

  public static final int emoji_25aa = 0x7f0804e3;

  public static final int emoji_25ab = 0x7f0804e4;

  public static final int emoji_25b6 = 0x7f0804e5;

  public static final int emoji_25c0 = 0x7f0804e6;

  public static final int emoji_25fb = 0x7f0804e7;

  public static final int emoji_25fc = 0x7f0804e8;

  public static final int emoji_25fd = 0x7f0804e9;

  public static final int emoji_25fe = 0x7f0804ea;

  /**
   * Index 0x04eb, after "25fe" at 0x04ea. Again "25" sorts below "26" on the second character,
   * whatever the remaining characters are.
   */
  public static final int emoji_2600 = 0x7f0804eb;

  public static final int emoji_2601 = 0x7f0804ec;

  public static final int emoji_260e = 0x7f0804ed;

  public static final int emoji_2611 = 0x7f0804ee;

  public static final int emoji_2614 = 0x7f0804ef;

  public static final int emoji_2615 = 0x7f0804f0;

  public static final int emoji_261d = 0x7f0804f1;

  public static final int emoji_263a = 0x7f0804f2;

  public static final int emoji_2648 = 0x7f0804f3;

  public static final int emoji_2649 = 0x7f0804f4;

  public static final int emoji_264a = 0x7f0804f5;

  public static final int emoji_264b = 0x7f0804f6;

  public static final int emoji_264c = 0x7f0804f7;

  public static final int emoji_264d = 0x7f0804f8;

  public static final int emoji_264e = 0x7f0804f9;

  public static final int emoji_264f = 0x7f0804fa;

  public static final int emoji_2650 = 0x7f0804fb;

  public static final int emoji_2651 = 0x7f0804fc;

  public static final int emoji_2652 = 0x7f0804fd;

  public static final int emoji_2653 = 0x7f0804fe;

  public static final int emoji_2660 = 0x7f0804ff;

  public static final int emoji_2663 = 0x7f080500;

  public static final int emoji_2665 = 0x7f080501;

  public static final int emoji_2666 = 0x7f080502;

  public static final int emoji_2668 = 0x7f080503;

  public static final int emoji_267b = 0x7f080504;

  public static final int emoji_267f = 0x7f080505;

  public static final int emoji_2693 = 0x7f080506;

  public static final int emoji_26a0 = 0x7f080507;

  public static final int emoji_26a1 = 0x7f080508;

  public static final int emoji_26aa = 0x7f080509;

  public static final int emoji_26ab = 0x7f08050a;

  public static final int emoji_26bd = 0x7f08050b;

  public static final int emoji_26be = 0x7f08050c;

  public static final int emoji_26c4 = 0x7f08050d;

  public static final int emoji_26c5 = 0x7f08050e;

  public static final int emoji_26ce = 0x7f08050f;

  public static final int emoji_26d4 = 0x7f080510;

  public static final int emoji_26ea = 0x7f080511;

  public static final int emoji_26f2 = 0x7f080512;

  public static final int emoji_26f3 = 0x7f080513;

  public static final int emoji_26f5 = 0x7f080514;

  public static final int emoji_26fa = 0x7f080515;

  public static final int emoji_26fd = 0x7f080516;

  public static final int emoji_2702 = 0x7f080517;

  public static final int emoji_2705 = 0x7f080518;

  public static final int emoji_2708 = 0x7f080519;

  public static final int emoji_2709 = 0x7f08051a;

  public static final int emoji_270a = 0x7f08051b;

  public static final int emoji_270b = 0x7f08051c;

  public static final int emoji_270c = 0x7f08051d;

  public static final int emoji_270f = 0x7f08051e;

  public static final int emoji_2712 = 0x7f08051f;

  public static final int emoji_2714 = 0x7f080520;

  public static final int emoji_2716 = 0x7f080521;

  public static final int emoji_2728 = 0x7f080522;

  public static final int emoji_2733 = 0x7f080523;

  public static final int emoji_2734 = 0x7f080524;

  public static final int emoji_2744 = 0x7f080525;

  public static final int emoji_2747 = 0x7f080526;

  public static final int emoji_274c = 0x7f080527;

  public static final int emoji_274e = 0x7f080528;

  public static final int emoji_2753 = 0x7f080529;

  public static final int emoji_2754 = 0x7f08052a;

  public static final int emoji_2755 = 0x7f08052b;

  public static final int emoji_2757 = 0x7f08052c;

  public static final int emoji_2764 = 0x7f08052d;

  public static final int emoji_2795 = 0x7f08052e;

  public static final int emoji_2796 = 0x7f08052f;

  public static final int emoji_2797 = 0x7f080530;

  public static final int emoji_27a1 = 0x7f080531;

  public static final int emoji_27b0 = 0x7f080532;

  public static final int emoji_27bf = 0x7f080533;

  public static final int emoji_2934 = 0x7f080534;

  public static final int emoji_2935 = 0x7f080535;

  public static final int emoji_2b05 = 0x7f080536;

  public static final int emoji_2b06 = 0x7f080537;

  public static final int emoji_2b07 = 0x7f080538;

  public static final int emoji_2b1b = 0x7f080539;

  public static final int emoji_2b1c = 0x7f08053a;

  public static final int emoji_2b50 = 0x7f08053b;

  public static final int emoji_2b55 = 0x7f08053c;

  public static final int emoji_3030 = 0x7f08053d;

  public static final int emoji_303d = 0x7f08053e;

  public static final int emoji_3297 = 0x7f08053f;

  /**
   * The last emoji_ name at 0x0540 = 1344. From 0x01f5 to here is 0x540 - 0x1f5 + 1 = 844 values,
   * one per emoji_ field.
   */
  public static final int emoji_3299 = 0x7f080540;

  /**
   * "empty_" follows "emoji_" because the third characters are 'o' (0x6F) and 'p' (0x70). The next
   * index after the emoji run is 0x0541.
   */
  public static final int empty_attention = 0x7f080541;

  public static final int empty_more_fav_sticker = 0x7f080542;

  public static final int empty_my_fav_sticker = 0x7f080543;

  public static final int empty_no_following = 0x7f080544;

  public static final int enable_bind_qq = 0x7f080545;

  public static final int enable_wechat_qqmail = 0x7f080546;

  public static final int face_to_face_yellow_top_round_corner = 0x7f080547;

  public static final int filter_bg = 0x7f080548;

  /**
   * The filter names come in pairs, each base name followed by the same name plus _slt: here
   * 0x0549 and 0x054a. Eleven pairs fill 0x0549 to 0x055e, twenty-two values.
   */
  public static final int filter_crazysheep = 0x7f080549;

  public static final int filter_crazysheep_slt = 0x7f08054a;

  public static final int filter_eno = 0x7f08054b;

  public static final int filter_eno_slt = 0x7f08054c;

  public static final int filter_fanti = 0x7f08054d;

  public static final int filter_fanti_slt = 0x7f08054e;

  public static final int filter_flog = 0x7f08054f;

  public static final int filter_flog_slt = 0x7f080550;

  public static final int filter_forresty = 0x7f080551;

  public static final int filter_forresty_slt = 0x7f080552;

  public static final int filter_gogo = 0x7f080553;

  public static final int filter_gogo_slt = 0x7f080554;

  public static final int filter_liquid = 0x7f080555;

  public static final int filter_liquid_slt = 0x7f080556;

  public static final int filter_robin = 0x7f080557;

  public static final int filter_robin_slt = 0x7f080558;

  public static final int filter_sevear = 0x7f080559;

  public static final int filter_sevear_slt = 0x7f08055a;

  public static final int filter_sugar = 0x7f08055b;

  public static final int filter_sugar_slt = 0x7f08055c;

  public static final int filter_vin = 0x7f08055d;

  /**
   * Index 0x055e, closing the filter pairs. In each pair the _slt form is exactly one above its
   * base name, a relation that lasts only while no new name sorts between them.
   */
  public static final int filter_vin_slt = 0x7f08055e;

  /**
   * "first_" comes after "filter_" because the third characters are 'l' and 'r'. It takes 0x055f,
   * one above the last filter entry.
   */
  public static final int first_chat_showcase = 0x7f08055f;

  public static final int first_send_tips_1 = 0x7f080560;

  public static final int forward = 0x7f080561;

  public static final int g005 = 0x7f080562;

  public static final int game_close_black_bg = 0x7f080563;

  public static final int game_close_white_bg = 0x7f080564;

  /**
   * Three names with numbers written straight onto "rank" take 0x0565 to 0x0567, so gift_rankN
   * equals 0x7f080564 + N for N from 1 to 3 in the values as they stand.
   */
  public static final int gift_rank1 = 0x7f080565;

  public static final int gift_rank2 = 0x7f080566;

  public static final int gift_rank3 = 0x7f080567;

  /**
   * "gift_tab_indicator" at 0x0568 follows the gift_rank names because 'r' is below 't' at the
   * sixth character.
   */
  public static final int gift_tab_indicator = 0x7f080568;

  /**
   * Two guideline entries take 0x0569 and 0x056a, ordered by their final digit.
   */
  public static final int golden_like_guideline_1 = 0x7f080569;

  public static final int golden_like_guideline_2 = 0x7f08056a;

  public static final int green_button_bg = 0x7f08056b;

  public static final int guanbi = 0x7f08056c;

  public static final int guide_add_contact = 0x7f08056d;

  public static final int guwen_audio_video_pause = 0x7f08056e;

  public static final int guwen_audio_video_play = 0x7f08056f;

  public static final int guwen_audio_video_progress = 0x7f080570;

  public static final int guwen_audio_video_thumb = 0x7f080571;

  public static final int gz = 0x7f080572;

  /**
   * Two heart entries take 0x0573 and 0x0574, red before white by 'r' below 'w'.
   */
  public static final int heart_red = 0x7f080573;

  public static final int heart_white = 0x7f080574;

  public static final int hint_background = 0x7f080575;

  public static final int home_add = 0x7f080576;

  public static final int home_indicator_right_arrow = 0x7f080577;

  public static final int hongbao_disable = 0x7f080578;

  public static final int hongbao_info_header_bg = 0x7f080579;

  public static final int hongbao_msg_bg = 0x7f08057a;

  public static final int hongbao_richer = 0x7f08057b;

  public static final int hongbao_top_bg = 0x7f08057c;

  public static final int hongbao_unpack = 0x7f08057d;

  public static final int hongbao_unpack_bg = 0x7f08057e;

  public static final int hongbao_unpack_hl_bg = 0x7f08057f;

  public static final int huiyuan = 0x7f080580;

  /**
   * Three numbered names take 0x0581, 0x0582 and 0x0583 in the order _1, _12, _3, because "1" is a
   * prefix of "12" and '1' is below '3'. The suffix is text, so _12 sits between _1 and _3.
   */
  public static final int hy_1 = 0x7f080581;

  public static final int hy_12 = 0x7f080582;

  public static final int hy_3 = 0x7f080583;

  /**
   * "ic_" sorts after "hy_" on the first character, 'h' below 'i'. The ic_ names start at 0x0584
   * and continue through 0x0610.
   */
  public static final int ic_action_add_contact_normal = 0x7f080584;

  public static final int ic_action_add_contact_selected = 0x7f080585;

  public static final int ic_action_chat = 0x7f080586;

  public static final int ic_action_collect_normal = 0x7f080587;

  public static final int ic_action_collect_selected = 0x7f080588;

  public static final int ic_action_gift = 0x7f080589;

  public static final int ic_action_like_normal = 0x7f08058a;

  public static final int ic_action_like_selected = 0x7f08058b;

  public static final int ic_action_reply = 0x7f08058c;

  public static final int ic_action_setting = 0x7f08058d;

  public static final int ic_action_share = 0x7f08058e;

  /**
   * "ic_add" follows every "ic_action..." name because the fifth characters are 'c' and 'd'. It
   * takes 0x058f.
   */
  public static final int ic_add = 0x7f08058f;

  public static final int ic_add_unable = 0x7f080590;

  public static final int ic_arrow_right = 0x7f080591;

  public static final int ic_arrow_right_40 = 0x7f080592;

  public static final int ic_arrow_right_gray = 0x7f080593;

  public static final int ic_channel_create_add = 0x7f080594;

  public static final int ic_channel_model_interest = 0x7f080595;

  public static final int ic_channel_model_moive = 0x7f080596;

  public static final int ic_channel_model_music = 0x7f080597;

  public static final int ic_channel_model_note = 0x7f080598;

  public static final int ic_channel_model_product = 0x7f080599;

  public static final int ic_channel_model_voice = 0x7f08059a;

  public static final int ic_check = 0x7f08059b;

  public static final int ic_check_white_18dp = 0x7f08059c;

  public static final int ic_checked = 0x7f08059d;

  public static final int ic_chip = 0x7f08059e;

  public static final int ic_chip_20 = 0x7f08059f;

  public static final int ic_clock_black_24dp = 0x7f0805a0;

  public static final int ic_close_announcement = 0x7f0805a1;

  public static final int ic_cover_media_item = 0x7f0805a2;

  public static final int ic_cover_media_player_big = 0x7f0805a3;

  public static final int ic_dlg_fail_type = 0x7f0805a4;

  public static final int ic_dlg_success_type = 0x7f0805a5;

  public static final int ic_download_mark = 0x7f0805a6;

  /**
   * The emoji category icons come in triples: base name, then _activated, then _normal, as here at
   * 0x05a7, 0x05a8 and 0x05a9. Six triples run from 0x05a7 to 0x05b8.
   */
  public static final int ic_emoji_nature_light = 0x7f0805a7;

  public static final int ic_emoji_nature_light_activated = 0x7f0805a8;

  public static final int ic_emoji_nature_light_normal = 0x7f0805a9;

  public static final int ic_emoji_objects_light = 0x7f0805aa;

  public static final int ic_emoji_objects_light_activated = 0x7f0805ab;

  public static final int ic_emoji_objects_light_normal = 0x7f0805ac;

  public static final int ic_emoji_people_light = 0x7f0805ad;

  public static final int ic_emoji_people_light_activated = 0x7f0805ae;

  public static final int ic_emoji_people_light_normal = 0x7f0805af;

  public static final int ic_emoji_places_light = 0x7f0805b0;

  public static final int ic_emoji_places_light_activated = 0x7f0805b1;

  public static final int ic_emoji_places_light_normal = 0x7f0805b2;

  public static final int ic_emoji_recent_light = 0x7f0805b3;

  public static final int ic_emoji_recent_light_activated = 0x7f0805b4;

  public static final int ic_emoji_recent_light_normal = 0x7f0805b5;

  public static final int ic_emoji_symbols_light = 0x7f0805b6;

  public static final int ic_emoji_symbols_light_activated = 0x7f0805b7;

  public static final int ic_emoji_symbols_light_normal = 0x7f0805b8;

  public static final int ic_empty_zhihu = 0x7f0805b9;

  public static final int ic_enable = 0x7f0805ba;

  public static final int ic_foot_collect = 0x7f0805bb;

  public static final int ic_foot_gift = 0x7f0805bc;

  public static final int ic_foot_like = 0x7f0805bd;

  public static final int ic_foot_reply = 0x7f0805be;

  public static final int ic_foot_share = 0x7f0805bf;

  public static final int ic_foot_view = 0x7f0805c0;

  public static final int ic_foot_vote = 0x7f0805c1;

  public static final int ic_fs_edit_remove = 0x7f0805c2;

  public static final int ic_fs_edit_rotate = 0x7f0805c3;

  public static final int ic_fs_edit_send = 0x7f0805c4;

  public static final int ic_gif = 0x7f0805c5;

  public static final int ic_keyboard_black_24dp = 0x7f0805c6;

  /**
   * Index 0x05c7 = 1479. "ic_launcher" follows "ic_keyboard..." on the fourth character, 'k' below
   * 'l'.
   */
  public static final int ic_launcher = 0x7f0805c7;

  public static final int ic_link_left = 0x7f0805c8;

  public static final int ic_link_right = 0x7f0805c9;

  public static final int ic_loading = 0x7f0805ca;

  public static final int ic_media_camera = 0x7f0805cb;

  public static final int ic_media_video_camera = 0x7f0805cc;

  public static final int ic_mtrl_checked_circle = 0x7f0805cd;

  public static final int ic_mtrl_chip_checked_black = 0x7f0805ce;

  public static final int ic_mtrl_chip_checked_circle = 0x7f0805cf;

  public static final int ic_mtrl_chip_close_circle = 0x7f0805d0;

  public static final int ic_mwidget_right_arrow = 0x7f0805d1;

  public static final int ic_my_like_audio = 0x7f0805d2;

  public static final int ic_my_publish_music = 0x7f0805d3;

  public static final int ic_no_select = 0x7f0805d4;

  public static final int ic_notification_close = 0x7f0805d5;

  public static final int ic_notification_next = 0x7f0805d6;

  public static final int ic_notification_pause = 0x7f0805d7;

  public static final int ic_notification_play = 0x7f0805d8;

  public static final int ic_play_blue_small = 0x7f0805d9;

  public static final int ic_player_info = 0x7f0805da;

  public static final int ic_player_like = 0x7f0805db;

  public static final int ic_player_like_normal = 0x7f0805dc;

  public static final int ic_player_like_selected = 0x7f0805dd;

  public static final int ic_player_list = 0x7f0805de;

  /**
   * The player mode icons sit at 0x05df to 0x05e2, ordered loop, sequence, shuffle, single by
   * their letters; "shuffle" precedes "single" because 'h' is below 'i'.
   */
  public static final int ic_player_mode_loop = 0x7f0805df;

  public static final int ic_player_mode_sequence = 0x7f0805e0;

  public static final int ic_player_mode_shuffle = 0x7f0805e1;

  public static final int ic_player_mode_single = 0x7f0805e2;

  public static final int ic_player_next = 0x7f0805e3;

  public static final int ic_player_pause = 0x7f0805e4;

  public static final int ic_player_pausing = 0x7f0805e5;

  public static final int ic_player_play = 0x7f0805e6;

  public static final int ic_player_previous = 0x7f0805e7;

  public static final int ic_player_seekbar_thumb = 0x7f0805e8;

  public static final int ic_player_sounding = 0x7f0805e9;

  public static final int ic_player_timer = 0x7f0805ea;

  public static final int ic_sense_cate_audio = 0x7f0805eb;

  public static final int ic_sense_cate_image = 0x7f0805ec;

  public static final int ic_sense_cate_live = 0x7f0805ed;

  public static final int ic_sense_cate_live_photo = 0x7f0805ee;

  public static final int ic_sense_cate_movie = 0x7f0805ef;

  public static final int ic_sense_cate_music = 0x7f0805f0;

  public static final int ic_sense_cate_txt = 0x7f0805f1;

  public static final int ic_sense_cate_video = 0x7f0805f2;

  public static final int ic_sense_fast_post_close = 0x7f0805f3;

  public static final int ic_sense_top_more = 0x7f0805f4;

  public static final int ic_shop_bag = 0x7f0805f5;

  public static final int ic_sub = 0x7f0805f6;

  public static final int ic_sub_unable = 0x7f0805f7;

  /**
   * The tab icons begin at 0x05f8. For chat, the bare name comes first, then _new, _normal and
   * _selected, since "new" is below "normal" on the second letter ('e' versus 'o').
   */
  public static final int ic_tab_chat = 0x7f0805f8;

  public static final int ic_tab_chat_new = 0x7f0805f9;

  public static final int ic_tab_chat_normal = 0x7f0805fa;

  public static final int ic_tab_chat_selected = 0x7f0805fb;

  public static final int ic_tab_chatnote = 0x7f0805fc;

  public static final int ic_tab_chatnote_normal = 0x7f0805fd;

  public static final int ic_tab_chatnote_selector = 0x7f0805fe;

  public static final int ic_tab_emoji = 0x7f0805ff;

  public static final int ic_tab_feed = 0x7f080600;

  public static final int ic_tab_feed_normal = 0x7f080601;

  public static final int ic_tab_feed_selected = 0x7f080602;

  public static final int ic_tab_find = 0x7f080603;

  public static final int ic_tab_find_normal = 0x7f080604;

  public static final int ic_tab_find_selected = 0x7f080605;

  public static final int ic_tab_image = 0x7f080606;

  public static final int ic_tab_profile = 0x7f080607;

  public static final int ic_tab_profile_normal = 0x7f080608;

  public static final int ic_tab_profile_selected = 0x7f080609;

  public static final int ic_tab_text = 0x7f08060a;

  public static final int ic_txt_color_pick = 0x7f08060b;

  public static final int ic_txt_color_pick_normal = 0x7f08060c;

  public static final int ic_txt_color_pick_selected = 0x7f08060d;

  public static final int ic_unable = 0x7f08060e;

  public static final int ic_vip = 0x7f08060f;

  public static final int ic_wechat_white = 0x7f080610;

  /**
   * "icon_" follows every "ic_" name because after "ic" the characters are 'o' and '_', and '_'
   * (0x5F) is below 'o' (0x6F). The icon_ run starts at 0x0611.
   */
  public static final int icon_add = 0x7f080611;

  public static final int icon_add_friend = 0x7f080612;

  public static final int icon_adolescent = 0x7f080613;

  public static final int icon_adolescent_small = 0x7f080614;

  public static final int icon_arrow_right = 0x7f080615;

  public static final int icon_avatar_bg_yellow = 0x7f080616;

  public static final int icon_blue_lead_triangle = 0x7f080617;

  public static final int icon_bq = 0x7f080618;

  public static final int icon_bs = 0x7f080619;

  public static final int icon_business_card = 0x7f08061a;

  public static final int icon_camera_black = 0x7f08061b;

  public static final int icon_camera_blue = 0x7f08061c;

  public static final int icon_camera_white = 0x7f08061d;

  public static final int icon_change = 0x7f08061e;

  public static final int icon_chat_room_same_grey = 0x7f08061f;

  public static final int icon_chatroom_rule = 0x7f080620;

  public static final int icon_close = 0x7f080621;

  public static final int icon_close_circle = 0x7f080622;

  public static final int icon_coin = 0x7f080623;

  public static final int icon_confirm_right = 0x7f080624;

  public static final int icon_contact = 0x7f080625;

  public static final int icon_copyright = 0x7f080626;

  public static final int icon_create_chatroom = 0x7f080627;

  public static final int icon_done = 0x7f080628;

  public static final int icon_down = 0x7f080629;

  public static final int icon_down_image = 0x7f08062a;

  public static final int icon_dt = 0x7f08062b;

  public static final int icon_edit_pen = 0x7f08062c;

  public static final int icon_find_friends = 0x7f08062d;

  /**
   * The gender pair takes 0x062e and 0x062f, man before woman by 'm' below 'w'.
   */
  public static final int icon_gender_man = 0x7f08062e;

  public static final int icon_gender_woman = 0x7f08062f;

  public static final int icon_gg = 0x7f080630;

  public static final int icon_gift = 0x7f080631;

  public static final int icon_glass = 0x7f080632;

  public static final int icon_gm = 0x7f080633;

  public static final int icon_gz = 0x7f080634;

  public static final int icon_hmd = 0x7f080635;

  public static final int icon_jp = 0x7f080636;

  public static final int icon_lock = 0x7f080637;

  public static final int icon_mic_white = 0x7f080638;

  public static final int icon_more_black = 0x7f080639;

  public static final int icon_more_black_hor = 0x7f08063a;

  public static final int icon_museum_header_bg = 0x7f08063b;

  public static final int icon_museum_header_icon = 0x7f08063c;

  public static final int icon_online_num = 0x7f08063d;

  public static final int icon_order_coupon = 0x7f08063e;

  public static final int icon_order_pay_disable_bg = 0x7f08063f;

  public static final int icon_order_pay_enable_bg = 0x7f080640;

  public static final int icon_order_preview = 0x7f080641;

  public static final int icon_out_room = 0x7f080642;

  public static final int icon_pd = 0x7f080643;

  public static final int icon_pd_disabled = 0x7f080644;

  public static final int icon_plus = 0x7f080645;

  public static final int icon_profile_setting = 0x7f080646;

  public static final int icon_ps = 0x7f080647;

  public static final int icon_ps_disabled = 0x7f080648;

  public static final int icon_publish = 0x7f080649;

  public static final int icon_qrcode = 0x7f08064a;

  public static final int icon_recharge_replace = 0x7f08064b;

  public static final int icon_refresh = 0x7f08064c;

  public static final int icon_replace_recharge_alert = 0x7f08064d;

  public static final int icon_room_manager_income = 0x7f08064e;

  public static final int icon_scan_qr = 0x7f08064f;

  public static final int icon_send_goods_down = 0x7f080650;

  public static final int icon_send_goods_normal = 0x7f080651;

  public static final int icon_send_goods_select = 0x7f080652;

  public static final int icon_share_album = 0x7f080653;

  public static final int icon_share_more = 0x7f080654;

  public static final int icon_share_wechat = 0x7f080655;

  public static final int icon_share_weibo = 0x7f080656;

  public static final int icon_shop_toolbar_bg = 0x7f080657;

  public static final int icon_shop_toolbar_jb = 0x7f080658;

  public static final int icon_skip = 0x7f080659;

  public static final int icon_sm = 0x7f08065a;

  public static final int icon_sp = 0x7f08065b;

  public static final int icon_sp_disabled = 0x7f08065c;

  public static final int icon_sticker_goto_shop = 0x7f08065d;

  public static final int icon_sticker_setting = 0x7f08065e;

  public static final int icon_tj = 0x7f08065f;

  public static final int icon_toast_warn = 0x7f080660;

  public static final int icon_tz = 0x7f080661;

  public static final int icon_user_default = 0x7f080662;

  public static final int icon_video = 0x7f080663;

  public static final int icon_wb = 0x7f080664;

  public static final int icon_wechat_and_same = 0x7f080665;

  public static final int icon_wh = 0x7f080666;

  public static final int icon_xc = 0x7f080667;

  public static final int icon_xc_disabled = 0x7f080668;

  public static final int icon_yy = 0x7f080669;

  /**
   * "im_loading_img" comes after the icon_ names because the second characters are 'c' and 'm'. It
   * takes 0x066a.
   */
  public static final int im_loading_img = 0x7f08066a;

  public static final int image_border = 0x7f08066b;

  public static final int img_adolescent = 0x7f08066c;

  public static final int img_hint_empty_sticker = 0x7f08066d;

  public static final int img_hint_mp4_to_wechat_timeline = 0x7f08066e;

  public static final int img_hint_select_pic = 0x7f08066f;

  public static final int img_hint_select_txt = 0x7f080670;

  public static final int img_load_error = 0x7f080671;

  public static final int img_select_bg_black = 0x7f080672;

  public static final int img_user_blacklist = 0x7f080673;

  public static final int indicator_blue = 0x7f080674;

  public static final int info = 0x7f080675;

  public static final int intro_button_background = 0x7f080676;

  public static final int item_bg = 0x7f080677;

  public static final int keyboard_background_holo = 0x7f080678;

  /**
   * Five launch entries take 0x0679 to 0x067d, so launch_intro_N equals 0x7f080678 + N for N from
   * 1 to 5 in these values.
   */
  public static final int launch_intro_1 = 0x7f080679;

  public static final int launch_intro_2 = 0x7f08067a;

  public static final int launch_intro_3 = 0x7f08067b;

  public static final int launch_intro_4 = 0x7f08067c;

  public static final int launch_intro_5 = 0x7f08067d;

  public static final int leader_banner = 0x7f08067e;

  /**
   * Eight level entries take 0x067f to 0x0686. As a worked case, leader_level_5 is 0x7f08067f + 4
   * = 0x7f080683, which matches its listed value.
   */
  public static final int leader_level_1 = 0x7f08067f;

  public static final int leader_level_2 = 0x7f080680;

  public static final int leader_level_3 = 0x7f080681;

  public static final int leader_level_4 = 0x7f080682;

  public static final int leader_level_5 = 0x7f080683;

  public static final int leader_level_6 = 0x7f080684;

  public static final int leader_level_7 = 0x7f080685;

  public static final int leader_level_8 = 0x7f080686;

  /**
   * "leader_level_small_1" comes after "leader_level_8" because '8' (0x38) is below 's' (0x73).
   * The small set fills 0x0687 to 0x068e, each eight above the matching full-size entry.
   */
  public static final int leader_level_small_1 = 0x7f080687;

  public static final int leader_level_small_2 = 0x7f080688;

  public static final int leader_level_small_3 = 0x7f080689;

  public static final int leader_level_small_4 = 0x7f08068a;

  public static final int leader_level_small_5 = 0x7f08068b;

  public static final int leader_level_small_6 = 0x7f08068c;

  public static final int leader_level_small_7 = 0x7f08068d;

  public static final int leader_level_small_8 = 0x7f08068e;

  /**
   * "small_" sorts before "smalle" because '_' (0x5F) is below 'e' (0x65), so all small entries
   * precede all smallest ones. This set takes 0x068f to 0x0696, sixteen above the full-size entry
   * of the same number.
   */
  public static final int leader_level_smallest_1 = 0x7f08068f;

  public static final int leader_level_smallest_2 = 0x7f080690;

  public static final int leader_level_smallest_3 = 0x7f080691;

  public static final int leader_level_smallest_4 = 0x7f080692;

  public static final int leader_level_smallest_5 = 0x7f080693;

  public static final int leader_level_smallest_6 = 0x7f080694;

  public static final int leader_level_smallest_7 = 0x7f080695;

  public static final int leader_level_smallest_8 = 0x7f080696;

  /**
   * "leader_seekbar" at 0x0697 follows every "leader_level" name because 'l' is below 's' after
   * "leader_".
   */
  public static final int leader_seekbar = 0x7f080697;

  public static final int like_button_background = 0x7f080698;

  public static final int like_button_background_select = 0x7f080699;

  public static final int like_button_selector = 0x7f08069a;

  public static final int liwu = 0x7f08069b;

  public static final int loading_video_corp_blue = 0x7f08069c;

  public static final int loading_video_crop = 0x7f08069d;

  public static final int login_background = 0x7f08069e;

  public static final int login_button_background = 0x7f08069f;

  public static final int login_guide_illustration = 0x7f0806a0;

  public static final int login_image_1 = 0x7f0806a1;

  public static final int login_image_2 = 0x7f0806a2;

  public static final int login_image_3 = 0x7f0806a3;

  public static final int login_image_4 = 0x7f0806a4;

  public static final int login_image_5 = 0x7f0806a5;

  public static final int login_image_6 = 0x7f0806a6;

  public static final int login_mail = 0x7f0806a7;

  public static final int login_wechat = 0x7f0806a8;

  public static final int logistics_close_icon = 0x7f0806a9;

  public static final int logistics_gray_icon = 0x7f0806aa;

  public static final int logistics_yellow_icon = 0x7f0806ab;

  public static final int logo = 0x7f0806ac;

  public static final int logo_monochrome = 0x7f0806ad;

  /**
   * Index 0x06ae. Like every value here, it is used as a whole number, and the top byte 0x7f keeps
   * it apart from values whose top byte differs.
   */
  public static final int lookup_amatorka = 0x7f0806ae;

  public static final int marker_blue = 0x7f0806af;

  /**
   * The material_ names take 0x06b0 to 0x06b9. Among the keyboard arrows, "left" sorts before
   * "next", which sorts before "previous" and "right".
   */
  public static final int material_cursor_drawable = 0x7f0806b0;

  public static final int material_ic_calendar_black_24dp = 0x7f0806b1;

  public static final int material_ic_clear_black_24dp = 0x7f0806b2;

  public static final int material_ic_edit_black_24dp = 0x7f0806b3;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0806b4;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0806b5;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0806b6;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0806b7;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0806b8;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0806b9;

  public static final int meizu_channel_nav_info = 0x7f0806ba;

  public static final int meizu_msg_nav_more = 0x7f0806bb;

  public static final int message_smile = 0x7f0806bc;

  /**
   * "mic_" comes before "microphone" because '_' is below 'r' at the fourth character. The four
   * mic_ names take 0x06bd to 0x06c0.
   */
  public static final int mic_blue_big = 0x7f0806bd;

  public static final int mic_blue_little = 0x7f0806be;

  public static final int mic_gray_big = 0x7f0806bf;

  public static final int mic_gray_little = 0x7f0806c0;

  /**
   * The bare name at 0x06c1 is followed by its numbered forms _01 to _04 at 0x06c2 to 0x06c5,
   * since a prefix sorts first and '0' is below 'g' in the later _gray names.
   */
  public static final int microphone_big = 0x7f0806c1;

  public static final int microphone_big_01 = 0x7f0806c2;

  public static final int microphone_big_02 = 0x7f0806c3;

  public static final int microphone_big_03 = 0x7f0806c4;

  public static final int microphone_big_04 = 0x7f0806c5;

  /**
   * "microphone_big_gray" at 0x06c6 follows "_04" because '0' is below 'g'. The gray set then
   * repeats the numbered pattern at 0x06c7 to 0x06ca.
   */
  public static final int microphone_big_gray = 0x7f0806c6;

  public static final int microphone_big_gray_01 = 0x7f0806c7;

  public static final int microphone_big_gray_02 = 0x7f0806c8;

  public static final int microphone_big_gray_03 = 0x7f0806c9;

  public static final int microphone_big_gray_04 = 0x7f0806ca;

  public static final int microphone_little = 0x7f0806cb;

  public static final int microphone_little_01 = 0x7f0806cc;

  public static final int microphone_little_02 = 0x7f0806cd;

  public static final int microphone_little_03 = 0x7f0806ce;

  public static final int microphone_little_04 = 0x7f0806cf;

  public static final int microphone_little_gray = 0x7f0806d0;

  public static final int microphone_little_gray_01 = 0x7f0806d1;

  public static final int microphone_little_gray_02 = 0x7f0806d2;

  public static final int microphone_little_gray_03 = 0x7f0806d3;

  /**
   * Index 0x06d4, the last of twenty microphone entries spanning 0x06c1 to 0x06d4; 0x6d4 - 0x6c1 +
   * 1 = 20.
   */
  public static final int microphone_little_gray_04 = 0x7f0806d4;

  public static final int mobile_catalog = 0x7f0806d5;

  public static final int more_img = 0x7f0806d6;

  public static final int more_white = 0x7f0806d7;

  public static final int morning_checkin_top = 0x7f0806d8;

  public static final int msg_action_icon_pd = 0x7f0806d9;

  public static final int msg_action_icon_pz = 0x7f0806da;

  public static final int msg_action_icon_sp = 0x7f0806db;

  public static final int msg_action_icon_xc = 0x7f0806dc;

  public static final int msg_action_text_selector = 0x7f0806dd;

  public static final int msg_panel_smile_img = 0x7f0806de;

  public static final int msg_panel_smile_img_black = 0x7f0806df;

  /**
   * The mtrl_ names take 0x06e0 to 0x06e9. "mtrl_popupmenu_background" precedes its _dark form as
   * a prefix.
   */
  public static final int mtrl_dialog_background = 0x7f0806e0;

  public static final int mtrl_dropdown_arrow = 0x7f0806e1;

  public static final int mtrl_ic_arrow_drop_down = 0x7f0806e2;

  public static final int mtrl_ic_arrow_drop_up = 0x7f0806e3;

  public static final int mtrl_ic_cancel = 0x7f0806e4;

  public static final int mtrl_ic_error = 0x7f0806e5;

  public static final int mtrl_navigation_bar_item_background = 0x7f0806e6;

  public static final int mtrl_popupmenu_background = 0x7f0806e7;

  public static final int mtrl_popupmenu_background_dark = 0x7f0806e8;

  public static final int mtrl_tabs_default_indicator = 0x7f0806e9;

  /**
   * The music bar entries come in pairs, a base name then the same name plus _btn, as in 0x06ea
   * and 0x06eb here; four pairs fill 0x06ea to 0x06f1.
   */
  public static final int music_bar_cancel = 0x7f0806ea;

  public static final int music_bar_cancel_btn = 0x7f0806eb;

  public static final int music_bar_next = 0x7f0806ec;

  public static final int music_bar_next_btn = 0x7f0806ed;

  public static final int music_bar_pause = 0x7f0806ee;

  public static final int music_bar_pause_btn = 0x7f0806ef;

  public static final int music_bar_play = 0x7f0806f0;

  public static final int music_bar_play_btn = 0x7f0806f1;

  public static final int music_status_pause = 0x7f0806f2;

  public static final int music_status_play = 0x7f0806f3;

  /**
   * Index 0x06f4. "my_balance" sorts before "my_create" on 'b' versus 'c', so the balance group
   * fills 0x06f4 to 0x06f8 first.
   */
  public static final int my_balance_recharge = 0x7f0806f4;

  public static final int my_balance_wallet = 0x7f0806f5;

  public static final int my_balance_wallet_yellow_shadow = 0x7f0806f6;

  public static final int my_balance_withdraw = 0x7f0806f7;

  public static final int my_balance_withdraw_btn_bg = 0x7f0806f8;

  public static final int my_create_channel_status_is_active = 0x7f0806f9;

  public static final int my_create_channel_status_no_active = 0x7f0806fa;

  public static final int my_create_channel_status_no_verify = 0x7f0806fb;

  public static final int my_music_guide_1 = 0x7f0806fc;

  public static final int my_music_guide_2 = 0x7f0806fd;

  public static final int my_music_guide_3 = 0x7f0806fe;

  /**
   * Entry 0x06ff = 1791. The next field, "nav_more", takes 0x0700 = 1792, where the carry reaches
   * the third hex digit of the entry field.
   */
  public static final int nav_logo = 0x7f0806ff;

  public static final int nav_more = 0x7f080700;

  public static final int nav_more_bg = 0x7f080701;

  public static final int nav_more_hl = 0x7f080702;

  public static final int navigation_empty_icon = 0x7f080703;

  public static final int new_order_status_blue = 0x7f080704;

  public static final int new_order_status_finished = 0x7f080705;

  public static final int new_order_status_gray = 0x7f080706;

  public static final int new_order_status_red = 0x7f080707;

  public static final int new_product_status_blue_bg = 0x7f080708;

  public static final int new_product_status_gray_bg = 0x7f080709;

  public static final int new_product_status_orange_bg = 0x7f08070a;

  public static final int no_check_watermark = 0x7f08070b;

  public static final int no_content = 0x7f08070c;

  /**
   * The notification_ names take 0x070d to 0x0717. "notification_bg" precedes
   * "notification_bg_low" and its variants as a prefix.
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

  public static final int np_checkbox = 0x7f080719;

  /**
   * Sorted only by characters, this name lands between "np_checkbox" at 0x0719 and
   * "online_people_bottom" at 0x071b because "og" falls between "np" and "on". It takes 0x071a.
   */
  public static final int ogin_image_5 = 0x7f08071a;

  public static final int online_people_bottom = 0x7f08071b;

  public static final int online_people_bottom_white = 0x7f08071c;

  public static final int orca_attach_camera_normal = 0x7f08071d;

  public static final int orca_attach_camera_pressed = 0x7f08071e;

  public static final int orca_attach_location_normal = 0x7f08071f;

  public static final int orca_attach_location_pressed = 0x7f080720;

  public static final int orca_attach_photo_normal = 0x7f080721;

  public static final int orca_attach_photo_pressed = 0x7f080722;

  public static final int orca_attachments_arrow = 0x7f080723;

  public static final int orca_attachments_arrow_reversed = 0x7f080724;

  public static final int orca_composer_divider_horizontal = 0x7f080725;

  public static final int orca_composer_divider_vertical = 0x7f080726;

  public static final int orca_composer_popup_active_normal = 0x7f080727;

  public static final int orca_composer_popup_active_pressed = 0x7f080728;

  public static final int orca_composer_popup_normal = 0x7f080729;

  public static final int orca_composer_popup_pressed = 0x7f08072a;

  public static final int orca_composer_tab = 0x7f08072b;

  public static final int orca_composer_tab_active = 0x7f08072c;

  public static final int orca_composer_tab_dark = 0x7f08072d;

  public static final int orca_composer_tab_pressed = 0x7f08072e;

  public static final int orca_composer_top_divider = 0x7f08072f;

  public static final int orca_emoji_backspace_back_normal = 0x7f080730;

  public static final int orca_emoji_backspace_front_normal = 0x7f080731;

  public static final int orca_emoji_backspace_front_pressed = 0x7f080732;

  public static final int orca_emoji_category_cars = 0x7f080733;

  public static final int orca_emoji_category_nature = 0x7f080734;

  public static final int orca_emoji_category_objects = 0x7f080735;

  public static final int orca_emoji_category_people = 0x7f080736;

  public static final int orca_emoji_category_punctuation = 0x7f080737;

  public static final int orca_emoji_more_back_normal = 0x7f080738;

  public static final int orca_emoji_more_front_normal = 0x7f080739;

  public static final int orca_emoji_more_front_pressed = 0x7f08073a;

  public static final int own_channel_add = 0x7f08073b;

  public static final int own_channel_dlt = 0x7f08073c;

  /**
   * Index 0x073d. "pause_audio" precedes "pause_btn" on 'a' versus 'b'.
   */
  public static final int pause_audio = 0x7f08073d;

  public static final int pause_btn = 0x7f08073e;

  /**
   * The bare name "pay" at 0x073f precedes "pay_wx" and "pay_zfb", and all three precede
   * "payment_..." since '_' is below 'm'.
   */
  public static final int pay = 0x7f08073f;

  public static final int pay_wx = 0x7f080740;

  public static final int pay_zfb = 0x7f080741;

  public static final int payment_address = 0x7f080742;

  public static final int payment_alipay = 0x7f080743;

  public static final int payment_order = 0x7f080744;

  public static final int payment_pay_button_selector = 0x7f080745;

  public static final int payment_remain_watermark = 0x7f080746;

  public static final int payment_selected = 0x7f080747;

  public static final int payment_unselected = 0x7f080748;

  public static final int payment_wechat = 0x7f080749;

  public static final int personal_pic_bg_tips = 0x7f08074a;

  public static final int phone_number_zone_bg = 0x7f08074b;

  public static final int photo_choose_bg = 0x7f08074c;

  /**
   * "place_holder_transparent" at 0x074d precedes "placeholder_avatar" at 0x074e because '_'
   * (0x5F) is below 'h' (0x68).
   */
  public static final int place_holder_transparent = 0x7f08074d;

  public static final int placeholder_avatar = 0x7f08074e;

  public static final int placeholder_avatar_big = 0x7f08074f;

  public static final int placeholder_img = 0x7f080750;

  /**
   * The bare name "play" at 0x0751 comes before "play_btn", "play_button_selector" and
   * "play_normal", all longer names that share it as a prefix.
   */
  public static final int play = 0x7f080751;

  public static final int play_btn = 0x7f080752;

  public static final int play_button_selector = 0x7f080753;

  public static final int play_normal = 0x7f080754;

  public static final int popup_arrow_up = 0x7f080755;

  public static final int popup_close = 0x7f080756;

  public static final int popup_menu_bottom = 0x7f080757;

  public static final int popup_menu_top = 0x7f080758;

  public static final int post_add = 0x7f080759;

  public static final int post_audio = 0x7f08075a;

  public static final int post_chatnote = 0x7f08075b;

  public static final int post_close = 0x7f08075c;

  public static final int post_movie = 0x7f08075d;

  public static final int post_music = 0x7f08075e;

  public static final int post_photo = 0x7f08075f;

  public static final int post_small_audio = 0x7f080760;

  public static final int post_small_chatnote = 0x7f080761;

  public static final int post_small_movie = 0x7f080762;

  public static final int post_small_music = 0x7f080763;

  public static final int post_small_photo = 0x7f080764;

  public static final int post_small_vote = 0x7f080765;

  public static final int post_small_word = 0x7f080766;

  public static final int post_vote = 0x7f080767;

  public static final int product_status_brand_bg = 0x7f080768;

  public static final int product_status_gift_bg = 0x7f080769;

  public static final int product_status_self_bg = 0x7f08076a;

  public static final int profile_photo_qrcode = 0x7f08076b;

  public static final int progress_color_horizontal = 0x7f08076c;

  public static final int progress_music_player_large = 0x7f08076d;

  /**
   * Eight colour entries take 0x076e to 0x0775, so progress_vote_color_N equals 0x7f08076d + N for
   * N from 1 to 8 in the values as they stand.
   */
  public static final int progress_vote_color_1 = 0x7f08076e;

  public static final int progress_vote_color_2 = 0x7f08076f;

  public static final int progress_vote_color_3 = 0x7f080770;

  public static final int progress_vote_color_4 = 0x7f080771;

  public static final int progress_vote_color_5 = 0x7f080772;

  public static final int progress_vote_color_6 = 0x7f080773;

  public static final int progress_vote_color_7 = 0x7f080774;

  public static final int progress_vote_color_8 = 0x7f080775;

  public static final int psd_show_hide_selector = 0x7f080776;

  public static final int punch_gradient = 0x7f080777;

  public static final int qr_code_bg = 0x7f080778;

  public static final int qrcode_card_bleow = 0x7f080779;

  public static final int qrcode_content = 0x7f08077a;

  public static final int qrcode_content_blue = 0x7f08077b;

  public static final int qrcode_middle = 0x7f08077c;

  public static final int qrcode_top = 0x7f08077d;

  /**
   * Digits sort below letters, so "r001" at 0x077e precedes "radio_off" at 0x077f.
   */
  public static final int r001 = 0x7f08077e;

  public static final int radio_off = 0x7f08077f;

  public static final int radio_on = 0x7f080780;

  public static final int radio_price_info = 0x7f080781;

  public static final int radio_song_item_green_bg = 0x7f080782;

  public static final int radio_song_item_red_bg = 0x7f080783;

  public static final int radio_user_halo_green_bg = 0x7f080784;

  public static final int radio_user_halo_red_bg = 0x7f080785;

  public static final int random_enter = 0x7f080786;

  /**
   * Three entries take 0x0787 to 0x0789, so rank_N equals 0x7f080786 + N for N from 1 to 3.
   */
  public static final int rank_1 = 0x7f080787;

  public static final int rank_2 = 0x7f080788;

  public static final int rank_3 = 0x7f080789;

  public static final int ranklist_like = 0x7f08078a;

  public static final int ranklist_like_small = 0x7f08078b;

  public static final int rc_bg_toast = 0x7f08078c;

  public static final int recharge_badge = 0x7f08078d;

  public static final int recharge_bag = 0x7f08078e;

  public static final int recharge_bg = 0x7f08078f;

  public static final int record_btn = 0x7f080790;

  public static final int record_btn_bg = 0x7f080791;

  public static final int record_btn_bg_black = 0x7f080792;

  public static final int recording_btn = 0x7f080793;

  /**
   * The rectangle_ names fill 0x0794 to 0x079c. "rectangle_black_corner_20" precedes
   * "rectangle_black_t20..." because 'c' is below 't'.
   */
  public static final int rectangle_bg_cycle = 0x7f080794;

  public static final int rectangle_black_corner_20 = 0x7f080795;

  public static final int rectangle_black_t20_corner_20 = 0x7f080796;

  public static final int rectangle_corner_14_grey = 0x7f080797;

  public static final int rectangle_f7_corner_4 = 0x7f080798;

  public static final int rectangle_grey_28 = 0x7f080799;

  public static final int rectangle_white_bottom_corner_16 = 0x7f08079a;

  public static final int rectangle_white_left_corner_16 = 0x7f08079b;

  public static final int rectangle_white_top_corner_8 = 0x7f08079c;

  /**
   * The register_ names fill 0x079d to 0x07a8. Each input or icon comes in a set of three, base
   * name, then _bg, then _hl, by prefix and 'b' below 'h'.
   */
  public static final int register_btn_normal = 0x7f08079d;

  public static final int register_commit_btn_bg = 0x7f08079e;

  public static final int register_email_icon = 0x7f08079f;

  public static final int register_normal_input = 0x7f0807a0;

  public static final int register_normal_input_bg = 0x7f0807a1;

  public static final int register_normal_input_hl = 0x7f0807a2;

  public static final int register_password_icon = 0x7f0807a3;

  public static final int register_password_icon_bg = 0x7f0807a4;

  public static final int register_password_icon_hl = 0x7f0807a5;

  public static final int register_phone_input = 0x7f0807a6;

  public static final int register_phone_input_bg = 0x7f0807a7;

  public static final int register_phone_input_hl = 0x7f0807a8;

  public static final int replace_recharge_bg = 0x7f0807a9;

  public static final int replace_recharge_item_selected = 0x7f0807aa;

  public static final int replace_recharge_nor = 0x7f0807ab;

  public static final int replace_recharge_sel = 0x7f0807ac;

  public static final int reply_empty = 0x7f0807ad;

  public static final int request_send_out_checkbox = 0x7f0807ae;

  /**
   * Two loading entries take 0x07af and 0x07b0, the bare name before its _blue form.
   */
  public static final int rotate_loading = 0x7f0807af;

  public static final int rotate_loading_blue = 0x7f0807b0;

  public static final int round_checkbox_selector = 0x7f0807b1;

  public static final int round_corner_background_12 = 0x7f0807b2;

  public static final int round_corner_background_8 = 0x7f0807b3;

  public static final int round_shape = 0x7f0807b4;

  public static final int rounded_corner_input_bg = 0x7f0807b5;

  public static final int rounded_dark_pink_bg = 0x7f0807b6;

  public static final int rounded_gray_input_bg = 0x7f0807b7;

  public static final int same_coin = 0x7f0807b8;

  public static final int same_copyright = 0x7f0807b9;

  public static final int same_copyright_logo = 0x7f0807ba;

  public static final int same_icon_30_30 = 0x7f0807bb;

  public static final int same_logo = 0x7f0807bc;

  public static final int scan_qrcode_bg = 0x7f0807bd;

  public static final int scan_qrcode_slt_pic = 0x7f0807be;

  public static final int scrollbar = 0x7f0807bf;

  /**
   * Values 0x07c0 to 0x07c4 belong to search_cate_0 through _4, so within that range search_cate_N
   * equals 0x7f0807c0 + N.
   */
  public static final int search_cate_0 = 0x7f0807c0;

  public static final int search_cate_1 = 0x7f0807c1;

  public static final int search_cate_2 = 0x7f0807c2;

  public static final int search_cate_3 = 0x7f0807c3;

  public static final int search_cate_4 = 0x7f0807c4;

  /**
   * The names skip _5, but this value is 0x7f0807c5 = search_cate_0 + 5, not + 6. Adding the
   * suffix to the _0 entry breaks from here on; the _6 entry is 1989 in the low half, one above
   * _4.
   */
  public static final int search_cate_6 = 0x7f0807c5;

  public static final int search_cate_7 = 0x7f0807c6;

  /**
   * Index 0x07c7, the last search_cate entry. Eight names span 0x07c0 to 0x07c7 even though their
   * suffixes reach 8.
   */
  public static final int search_cate_8 = 0x7f0807c7;

  public static final int search_create_channel_add = 0x7f0807c8;

  public static final int search_scan_qrcode_gray = 0x7f0807c9;

  /**
   * "searchbar_" comes after "search_" because '_' is below 'b'. The two searchbar names take
   * 0x07ca and 0x07cb.
   */
  public static final int searchbar_cancel = 0x7f0807ca;

  public static final int searchbar_icon = 0x7f0807cb;

  public static final int seekbar_img = 0x7f0807cc;

  public static final int select_checked = 0x7f0807cd;

  public static final int select_dialog_item_bg_buttom = 0x7f0807ce;

  public static final int select_dialog_item_bg_center = 0x7f0807cf;

  public static final int select_dialog_item_bg_top = 0x7f0807d0;

  public static final int select_song_bg = 0x7f0807d1;

  public static final int select_song_grey_bg = 0x7f0807d2;

  public static final int select_song_white_bg = 0x7f0807d3;

  public static final int select_unchecked = 0x7f0807d4;

  public static final int selector_bt_commit = 0x7f0807d5;

  public static final int selector_off = 0x7f0807d6;

  public static final int selector_on = 0x7f0807d7;

  public static final int send_add_channel = 0x7f0807d8;

  public static final int send_add_channel_hl = 0x7f0807d9;

  public static final int send_button_hl = 0x7f0807da;

  public static final int send_chat_guide = 0x7f0807db;

  public static final int send_chatnote_tutorial = 0x7f0807dc;

  public static final int send_content_delete = 0x7f0807dd;

  public static final int send_content_refresh = 0x7f0807de;

  public static final int send_failed = 0x7f0807df;

  /**
   * The sense_ names fill 0x07e0 to 0x07e9. Among the volume entries, "off" precedes "off_on" as a
   * prefix, and "none" precedes both on 'n' below 'o'.
   */
  public static final int sense_chart_background_main = 0x7f0807e0;

  public static final int sense_chart_background_right = 0x7f0807e1;

  public static final int sense_chart_grid_title_bg = 0x7f0807e2;

  public static final int sense_chart_noinput_title_bg = 0x7f0807e3;

  public static final int sense_chart_scalar_title_bg = 0x7f0807e4;

  public static final int sense_top_arrow_right = 0x7f0807e5;

  public static final int sense_volume_none = 0x7f0807e6;

  public static final int sense_volume_off = 0x7f0807e7;

  public static final int sense_volume_off_on = 0x7f0807e8;

  public static final int sense_volume_on = 0x7f0807e9;

  public static final int set_change_head = 0x7f0807ea;

  public static final int set_change_head_2 = 0x7f0807eb;

  public static final int set_change_photo_bg = 0x7f0807ec;

  public static final int set_phone_btn = 0x7f0807ed;

  public static final int seted_phone_btn = 0x7f0807ee;

  public static final int setting_video_btn = 0x7f0807ef;

  public static final int sex_choose_ba_seletor = 0x7f0807f0;

  /**
   * The bare name "shadow" at 0x07f1 sorts before "shape_..." because 'd' is below 'p' in the
   * fourth character.
   */
  public static final int shadow = 0x7f0807f1;

  /**
   * The shape_ names run from 0x07f2 to 0x0808, 0x808 - 0x7f2 + 1 = 23 values, in character order
   * of the words after the prefix.
   */
  public static final int shape_actionbar_btn_blue = 0x7f0807f2;

  public static final int shape_actionbar_btn_white = 0x7f0807f3;

  public static final int shape_custom_dialog = 0x7f0807f4;

  public static final int shape_dialog_item_bg_only = 0x7f0807f5;

  public static final int shape_load_bg = 0x7f0807f6;

  public static final int shape_oval_black_inner = 0x7f0807f7;

  public static final int shape_oval_deep_gery = 0x7f0807f8;

  public static final int shape_oval_red = 0x7f0807f9;

  public static final int shape_oval_red_with_transparent_ring = 0x7f0807fa;

  public static final int shape_oval_yellow = 0x7f0807fb;

  public static final int shape_rectangle_white_with_corner_13 = 0x7f0807fc;

  public static final int shape_rectangle_white_with_corner_6 = 0x7f0807fd;

  public static final int shape_rectangle_white_with_stroke_blue_corner = 0x7f0807fe;

  public static final int shape_rectangle_with_corner = 0x7f0807ff;

  public static final int shape_rectangle_with_corner_16_blue = 0x7f080800;

  public static final int shape_rectangle_with_corner_9_red = 0x7f080801;

  public static final int shape_rectangle_with_corner_blue = 0x7f080802;

  public static final int shape_rectangle_with_corner_white = 0x7f080803;

  /**
   * Three ring entries take 0x0804 to 0x0806: grey, red, and red_record, the last following red as
   * its prefix extension.
   */
  public static final int shape_ring_grey = 0x7f080804;

  public static final int shape_ring_red = 0x7f080805;

  public static final int shape_ring_red_record = 0x7f080806;

  public static final int shape_stroke_search = 0x7f080807;

  public static final int shape_xwb_blue = 0x7f080808;

  /**
   * "share_" sorts after "shape_" because the fourth characters are 'p' and 'r'. The share_ run
   * starts at 0x0809.
   */
  public static final int share_bottom = 0x7f080809;

  public static final int share_contacts = 0x7f08080a;

  public static final int share_copy = 0x7f08080b;

  public static final int share_dialog_btn_bg = 0x7f08080c;

  public static final int share_dialog_right_arrow = 0x7f08080d;

  public static final int share_moment = 0x7f08080e;

  public static final int share_qq = 0x7f08080f;

  public static final int share_qzone = 0x7f080810;

  public static final int share_sticker_same_watermark = 0x7f080811;

  public static final int share_template_bottom_mark = 0x7f080812;

  public static final int share_template_top_mark = 0x7f080813;

  /**
   * Four template vote entries take 0x0814 to 0x0817, lettered a to d, so each sits one above the
   * letter before it in these values.
   */
  public static final int share_template_vote_a = 0x7f080814;

  public static final int share_template_vote_b = 0x7f080815;

  public static final int share_template_vote_c = 0x7f080816;

  public static final int share_template_vote_d = 0x7f080817;

  public static final int share_up = 0x7f080818;

  public static final int share_up_picked = 0x7f080819;

  public static final int share_wechat = 0x7f08081a;

  /**
   * The sign entries come in pairs of base name and _slt, mail then phone: 0x081b to 0x081e.
   */
  public static final int sign_mail = 0x7f08081b;

  public static final int sign_mail_slt = 0x7f08081c;

  public static final int sign_phone = 0x7f08081d;

  public static final int sign_phone_slt = 0x7f08081e;

  /**
   * "simple_" follows "sign_" because the second characters are 'i' in both and the third are 'g'
   * and 'm'. Two simple_ names take 0x081f and 0x0820.
   */
  public static final int simple_checkbox_bg = 0x7f08081f;

  public static final int simple_dialog_background = 0x7f080820;

  public static final int skip_background = 0x7f080821;

  public static final int slip_up_tips = 0x7f080822;

  public static final int slt_check_mode_click = 0x7f080823;

  public static final int slt_check_mode_head = 0x7f080824;

  public static final int slt_check_mode_img = 0x7f080825;

  public static final int slt_check_mode_number = 0x7f080826;

  public static final int slt_photo_bg = 0x7f080827;

  public static final int slt_photo_btn = 0x7f080828;

  public static final int slt_photo_default = 0x7f080829;

  public static final int slt_song = 0x7f08082a;

  public static final int slt_user = 0x7f08082b;

  public static final int small_bubble = 0x7f08082c;

  /**
   * Index 0x082d. "splash_background" follows "small_bubble" on the second character, 'm' below
   * 'p'.
   */
  public static final int splash_background = 0x7f08082d;

  public static final int standard_button_background = 0x7f08082e;

  public static final int status_pause = 0x7f08082f;

  public static final int status_play = 0x7f080830;

  /**
   * The bare "sticker_btn" at 0x0831 precedes its longer forms, bg_black, black, black_s and slt,
   * which fill 0x0832 to 0x0835.
   */
  public static final int sticker_btn = 0x7f080831;

  public static final int sticker_btn_bg_black = 0x7f080832;

  public static final int sticker_btn_black = 0x7f080833;

  public static final int sticker_btn_black_s = 0x7f080834;

  public static final int sticker_btn_slt = 0x7f080835;

  public static final int sticker_progress_blue = 0x7f080836;

  public static final int sticker_progress_red = 0x7f080837;

  /**
   * Eight background entries take 0x0838 to 0x083f, so summary_bg_N equals 0x7f080838 + N for N
   * from 0 to 7 in these values.
   */
  public static final int summary_bg_0 = 0x7f080838;

  public static final int summary_bg_1 = 0x7f080839;

  public static final int summary_bg_2 = 0x7f08083a;

  public static final int summary_bg_3 = 0x7f08083b;

  public static final int summary_bg_4 = 0x7f08083c;

  public static final int summary_bg_5 = 0x7f08083d;

  public static final int summary_bg_6 = 0x7f08083e;

  public static final int summary_bg_7 = 0x7f08083f;

  /**
   * "summary_key_" follows all "summary_bg_" names because 'b' is below 'k'. The six key entries
   * take 0x0840 to 0x0845, so summary_key_N equals 0x7f080840 + N.
   */
  public static final int summary_key_0 = 0x7f080840;

  public static final int summary_key_1 = 0x7f080841;

  public static final int summary_key_2 = 0x7f080842;

  public static final int summary_key_3 = 0x7f080843;

  public static final int summary_key_4 = 0x7f080844;

  public static final int summary_key_5 = 0x7f080845;

  /**
   * Index 0x0846. "sym_" follows "summary_" on the second character, 'u' below 'y'.
   */
  public static final int sym_keyboard_delete_holo_dark = 0x7f080846;

  /**
   * The tab_ names take 0x0847 to 0x0849; "tab_chat" precedes "tab_chat_dot" as its prefix.
   */
  public static final int tab_bg = 0x7f080847;

  public static final int tab_chat = 0x7f080848;

  public static final int tab_chat_dot = 0x7f080849;

  public static final int tag_selected = 0x7f08084a;

  public static final int test_custom_background = 0x7f08084b;

  public static final int text_stickers = 0x7f08084c;

  public static final int tiny_clock = 0x7f08084d;

  public static final int tips_download_music = 0x7f08084e;

  /**
   * Index 0x084f. "toast_frame" precedes "tooltip_frame_dark" because the third characters are 'a'
   * and 'o'.
   */
  public static final int toast_frame = 0x7f08084f;

  public static final int tooltip_frame_dark = 0x7f080850;

  public static final int tooltip_frame_light = 0x7f080851;

  public static final int top_banner_background = 0x7f080852;

  /**
   * Index 0x0853. "up_holder" precedes "update_background" because '_' (0x5F) is below 'd' (0x64).
   */
  public static final int up_holder = 0x7f080853;

  public static final int update_background = 0x7f080854;

  public static final int update_tips = 0x7f080855;

  public static final int upsdk_cancel_bg = 0x7f080856;

  public static final int upsdk_cancel_normal = 0x7f080857;

  public static final int upsdk_cancel_pressed_bg = 0x7f080858;

  public static final int upsdk_third_download_bg = 0x7f080859;

  /**
   * "user_info_..." names take 0x085a and 0x085b and precede the "user_more" entries because 'i'
   * is below 'm'.
   */
  public static final int user_info_avator_oval = 0x7f08085a;

  public static final int user_info_right_arrow = 0x7f08085b;

  /**
   * Four entries take 0x085c to 0x085f, so user_more_N equals 0x7f08085c + N for N from 0 to 3.
   */
  public static final int user_more_0 = 0x7f08085c;

  public static final int user_more_1 = 0x7f08085d;

  public static final int user_more_2 = 0x7f08085e;

  public static final int user_more_3 = 0x7f08085f;

  public static final int user_not_found = 0x7f080860;

  /**
   * "userinfo_" follows every "user_" name because '_' is below 'i' at the fifth character. It
   * takes 0x0861.
   */
  public static final int userinfo_button_background = 0x7f080861;

  public static final int utils_toast_bg = 0x7f080862;

  /**
   * Index 0x0863. The "vedio" names sort before "video" because the second characters are 'e' and
   * 'i'.
   */
  public static final int vedio_delete_segement = 0x7f080863;

  public static final int vedio_delete_segement_hl = 0x7f080864;

  public static final int vedio_gallery_segement = 0x7f080865;

  public static final int video_crop_bar = 0x7f080866;

  public static final int video_play_stop = 0x7f080867;

  /**
   * Three record backgrounds take 0x0868 to 0x086a, ordered halo, pressed, unpressed by their
   * first letters.
   */
  public static final int video_record_halo_bg = 0x7f080868;

  public static final int video_record_pressed_bg = 0x7f080869;

  public static final int video_record_unpressed_bg = 0x7f08086a;

  public static final int vip_dialog_background = 0x7f08086b;

  /**
   * Five intro entries take 0x086c to 0x0870, so vip_intro_N equals 0x7f08086c + N for N from 0 to
   * 4.
   */
  public static final int vip_intro_0 = 0x7f08086c;

  public static final int vip_intro_1 = 0x7f08086d;

  public static final int vip_intro_2 = 0x7f08086e;

  public static final int vip_intro_3 = 0x7f08086f;

  public static final int vip_intro_4 = 0x7f080870;

  public static final int vip_item_stroke = 0x7f080871;

  public static final int vip_item_stroke_n = 0x7f080872;

  public static final int vip_item_stroke_s = 0x7f080873;

  public static final int vip_mark = 0x7f080874;

  /**
   * Index 0x0875. "vote_" follows all "vip_" names because the second characters are 'i' and 'o'.
   */
  public static final int vote_add_img = 0x7f080875;

  public static final int vsco_c1 = 0x7f080876;

  public static final int vsco_f2 = 0x7f080877;

  public static final int vsco_lv1 = 0x7f080878;

  public static final int vsco_m1 = 0x7f080879;

  public static final int vsco_s1 = 0x7f08087a;

  /**
   * Index 0x087b. "web_next" precedes the "wechat" names because the third characters are 'b' and
   * 'c'.
   */
  public static final int web_next = 0x7f08087b;

  public static final int wechat_bind_bg = 0x7f08087c;

  public static final int wechat_unbind_bg = 0x7f08087d;

  /**
   * Four numbered entries take 0x087e to 0x0881, so welcome_0N equals 0x7f08087d + N for N from 1
   * to 4.
   */
  public static final int welcome_01 = 0x7f08087e;

  public static final int welcome_02 = 0x7f08087f;

  public static final int welcome_03 = 0x7f080880;

  public static final int welcome_04 = 0x7f080881;

  /**
   * "welcome_same_img" follows "welcome_04" because '0' is below 's'. It takes 0x0882.
   */
  public static final int welcome_same_img = 0x7f080882;

  public static final int wow_toutiao_0 = 0x7f080883;

  public static final int wow_toutiao_1 = 0x7f080884;

  public static final int wow_toutiao_2 = 0x7f080885;

  public static final int wow_toutiao_3 = 0x7f080886;

  public static final int wow_toutiao_4 = 0x7f080887;

  public static final int wx_login = 0x7f080888;

  /**
   * The last field, sorted last because 'x' is the highest first letter used. Its value 0x7f080889
   * gives entry 0x0889 = 2185, decimal 2131232905. Indices 0x0006 through 0x0889 are 2180 values
   * for the 2180 fields, and the 16-bit entry field could reach 0xffff before overflowing into the
   * type byte.
   */
  public static final int xf_ad_logo_bg = 0x7f080889;
}
