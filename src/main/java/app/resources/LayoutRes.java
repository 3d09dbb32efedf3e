/*
 * Lists layout identifiers as static int constants, mixing literal numbers, two blank finals set
 * in the static initializer, and seven values copied from the generated R.layout class.
 */
package app.resources;

public final class LayoutRes {

    /**
     * The abc_ layouts take consecutive values, 2131492880 through 2131492907, one per field in
     * declaration order.
     */
    public static final int abc_action_bar_title_item = 2131492880;
    public static final int abc_action_bar_up_container = 2131492881;
    public static final int abc_action_menu_item_layout = 2131492882;
    public static final int abc_action_menu_layout = 2131492883;
    public static final int abc_action_mode_bar = 2131492884;
    public static final int abc_action_mode_close_item_material = 2131492885;
    public static final int abc_activity_chooser_view = 2131492886;
    public static final int abc_activity_chooser_view_list_item = 2131492887;
    public static final int abc_alert_dialog_button_bar_material = 2131492888;
    public static final int abc_alert_dialog_material = 2131492889;
    public static final int abc_alert_dialog_title_material = 2131492890;
    public static final int abc_cascading_menu_item_layout = 2131492891;
    public static final int abc_dialog_title_material = 2131492892;
    public static final int abc_expanded_menu_layout = 2131492893;
    public static final int abc_list_menu_item_checkbox = 2131492894;
    public static final int abc_list_menu_item_icon = 2131492895;
    public static final int abc_list_menu_item_layout = 2131492896;
    public static final int abc_list_menu_item_radio = 2131492897;
    public static final int abc_popup_menu_header_item_layout = 2131492898;
    public static final int abc_popup_menu_item_layout = 2131492899;
    public static final int abc_screen_content_include = 2131492900;
    public static final int abc_screen_simple = 2131492901;
    public static final int abc_screen_simple_overlay_action_mode = 2131492902;
    public static final int abc_screen_toolbar = 2131492903;
    public static final int abc_search_dropdown_item_icons_2line = 2131492904;
    public static final int abc_search_view = 2131492905;
    public static final int abc_select_dialog_material = 2131492906;
    public static final int abc_tooltip = 2131492907;

    /**
     * Blank final, like view_image_viewr below: not a compile-time constant, so it is read at run
     * time and cannot be a switch case label.
     */
    public static final int view_draggable_simple_image;






    public static final int view_image_viewr;
    public static final int view_simple_max_width_image_viewer = 2131493550;

    /**
     * Declaration order does not follow value order here: custom_dialog, 2131493136, comes after
     * 2131493550. Moving fields around has no effect on their values.
     */
    public static final int custom_dialog = 2131493136;
    public static final int notification_action = 2131493474;
    public static final int notification_action_tombstone = 2131493475;
    public static final int notification_template_custom_big = 2131493482;
    public static final int notification_template_icon_group = 2131493483;
    public static final int notification_template_part_chronometer = 2131493487;
    public static final int notification_template_part_time = 2131493488;
    public static final int select_dialog_item_material = 2131493508;
    public static final int select_dialog_multichoice_material = 2131493509;
    public static final int select_dialog_singlechoice_material = 2131493510;
    public static final int support_simple_spinner_dropdown_item = 2131493512;

    static {
        // The single allowed assignment for each blank final; deleting either line is a compile
        // error.
        view_draggable_simple_image = 2131493545;
        view_image_viewr = 2131493547;
    }

    // Layouts of the image picker; their numbers come from the generated R.
    public static final int item_picker_image = com.qualavan.android.R.layout.item_picker_image;
    /**
     * Values come from R.layout, so a layout name missing there stops this class from compiling.
     */
    public static final int item_picker_video = com.qualavan.android.R.layout.item_picker_video;
    public static final int item_pre_image = com.qualavan.android.R.layout.item_pre_image;
    public static final int item_pre_video = com.qualavan.android.R.layout.item_pre_video;
    public static final int item_recyclerview_folder = com.qualavan.android.R.layout.item_recyclerview_folder;
    public static final int item_viewpager_image = com.qualavan.android.R.layout.item_viewpager_image;
    public static final int item_viewpager_video = com.qualavan.android.R.layout.item_viewpager_video;
}
