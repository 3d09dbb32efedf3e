/*
 * Holds view and tag identifiers as static int constants in three forms: literal numbers, blank
 * finals assigned together in the static initializer, and values copied from the app's generated
 * R.id class at the end. Literal and static-initializer values stay fixed in this class when R
 * changes, while the R-based fields take R's values.
 */
package app.resources;

/**
 * Final and made only of static fields; callers read the constants through the class, and nothing
 * here holds mutable state.
 */
public final class IdRes {

    public static final int accessibility_action_clickable_span = 2131296285;
    /**
     * Values rise in the string order of the names, so numeric suffixes do not map to consecutive
     * values: accessibility_custom_action_1 is 2131296287, _10 is 2131296288 and _2 is 2131296298.
     * Computing action n as action_0 plus n picks the wrong field for every n of 2 or more.
     */
    public static final int accessibility_custom_action_0 = 2131296286;
    public static final int accessibility_custom_action_1 = 2131296287;
    public static final int accessibility_custom_action_10 = 2131296288;
    public static final int accessibility_custom_action_11 = 2131296289;
    public static final int accessibility_custom_action_12 = 2131296290;
    public static final int accessibility_custom_action_13 = 2131296291;
    public static final int accessibility_custom_action_14 = 2131296292;
    public static final int accessibility_custom_action_15 = 2131296293;
    public static final int accessibility_custom_action_16 = 2131296294;
    public static final int accessibility_custom_action_17 = 2131296295;
    public static final int accessibility_custom_action_18 = 2131296296;
    public static final int accessibility_custom_action_19 = 2131296297;
    public static final int accessibility_custom_action_2 = 2131296298;
    public static final int accessibility_custom_action_20 = 2131296299;
    public static final int accessibility_custom_action_21 = 2131296300;
    public static final int accessibility_custom_action_22 = 2131296301;
    public static final int accessibility_custom_action_23 = 2131296302;
    public static final int accessibility_custom_action_24 = 2131296303;
    public static final int accessibility_custom_action_25 = 2131296304;
    public static final int accessibility_custom_action_26 = 2131296305;
    public static final int accessibility_custom_action_27 = 2131296306;
    public static final int accessibility_custom_action_28 = 2131296307;
    public static final int accessibility_custom_action_29 = 2131296308;
    public static final int accessibility_custom_action_3 = 2131296309;
    public static final int accessibility_custom_action_30 = 2131296310;
    public static final int accessibility_custom_action_31 = 2131296311;
    public static final int accessibility_custom_action_4 = 2131296312;
    public static final int accessibility_custom_action_5 = 2131296313;
    public static final int accessibility_custom_action_6 = 2131296314;
    public static final int accessibility_custom_action_7 = 2131296315;
    public static final int accessibility_custom_action_8 = 2131296316;
    public static final int accessibility_custom_action_9 = 2131296317;
    /**
     * Values skip between neighbouring fields, for example from 2131296332 for
     * action_bar_container to 2131296343 for action_bar_root, so the set is not contiguous.
     */
    public static final int action_bar = 2131296327;
    public static final int action_bar_activity_content = 2131296328;
    public static final int action_bar_container = 2131296332;
    public static final int action_bar_root = 2131296343;
    public static final int action_bar_spinner = 2131296345;
    public static final int action_bar_subtitle = 2131296346;
    public static final int action_bar_title = 2131296347;
    public static final int action_container = 2131296355;
    public static final int action_context_bar = 2131296356;
    public static final int action_divider = 2131296357;
    public static final int action_image = 2131296358;
    public static final int action_menu_divider = 2131296359;
    public static final int action_menu_presenter = 2131296360;
    public static final int action_mode_bar = 2131296361;
    public static final int action_mode_bar_stub = 2131296362;
    public static final int action_mode_close_button = 2131296363;
    public static final int action_text = 2131296365;
    public static final int actions = 2131296369;
    public static final int activity_chooser_view_content = 2131296370;
    public static final int add = 2131296373;
    public static final int alertTitle = 2131296393;
    public static final int async = 2131296416;
    public static final int blocking = 2131296496;
    public static final int bottom = 2131296499;


    public static final int buttonPanel = 2131296535;
    public static final int checkbox = 2131296755;
    public static final int chronometer = 2131296782;


    public static final int content = 2131296858;
    public static final int contentPanel = 2131296861;
    public static final int custom = 2131296921;
    public static final int customPanel = 2131296922;
    public static final int decor_content_parent = 2131296933;
    public static final int default_activity_button = 2131296935;


    public static final int dialog_button = 2131296956;
    public static final int edit_query = 2131297028;
    public static final int end = 2131297054;
    public static final int expand_activities_button = 2131297078;
    public static final int expanded_menu = 2131297085;
    public static final int forever = 2131297129;
    public static final int glide_custom_view_target_tag = 2131297172;
    public static final int group_divider = 2131297198;
    public static final int home = 2131297220;
    public static final int icon = 2131297259;
    public static final int icon_group = 2131297266;
    public static final int image = 2131297340;
    public static final int info = 2131297357;
    public static final int italic = 2131297365;
    public static final int item_touch_helper_previous_elevation = 2131297385;
    public static final int left = 2131297453;
    public static final int line1 = 2131297478;
    /**
     * line3 directly follows line1 in value, 2131297478 then 2131297479, and no line2 field exists
     * in this class.
     */
    public static final int line3 = 2131297479;
    public static final int listMode = 2131297483;
    public static final int list_item = 2131297488;


    /**
     * Six of these seven viewer fields are blank finals filled in the static initializer below,
     * and mImageViewerProgress alone has a literal. Together they take the consecutive values
     * 2131297562 to 2131297568 in declaration order, with mImageViewerProgress at 2131297566 in
     * the middle.
     */
    public static final int mDraggableImageViewPhotoView;
    public static final int mDraggableImageViewViewOProgressBar;
    public static final int mDraggableImageViewViewOriginImage;
    public static final int mImageGalleryViewOriginDownloadImg;
    /**
     * Unlike its blank-final neighbours, this is a constant variable: references to it compile to
     * the literal, so changing its value needs the using classes recompiled, and it may appear as
     * a switch case label.
     */
    public static final int mImageViewerProgress = 2131297566;
    public static final int mImageViewerTvIndicator;
    public static final int mImageViewerViewPage;


    public static final int message = 2131297616;
    public static final int multiply = 2131297682;


    public static final int none = 2131297753;
    public static final int normal = 2131297754;


    /**
     * The three notification_ ids here are consecutive, 2131297766 to 2131297768.
     */
    public static final int notification_background = 2131297766;
    public static final int notification_main_column = 2131297767;
    public static final int notification_main_column_container = 2131297768;
    public static final int parentPanel = 2131297804;
    public static final int progress_circular = 2131297887;
    public static final int progress_horizontal = 2131297889;
    public static final int radio = 2131297920;
    public static final int right = 2131298017;
    public static final int right_icon = 2131298025;
    public static final int right_side = 2131298027;

    public static final int screen = 2131298077;
    public static final int scrollIndicatorDown = 2131298088;
    public static final int scrollIndicatorUp = 2131298089;
    public static final int scrollView = 2131298090;
    public static final int search_badge = 2131298098;
    public static final int search_bar = 2131298099;
    public static final int search_button = 2131298102;
    public static final int search_close_btn = 2131298105;
    public static final int search_edit_frame = 2131298108;
    public static final int search_go_btn = 2131298110;
    public static final int search_mag_icon = 2131298113;
    public static final int search_plate = 2131298123;
    public static final int search_src_text = 2131298130;
    public static final int search_voice_btn = 2131298137;
    public static final int select_dialog_listview = 2131298142;
    public static final int shortcut = 2131298201;
    public static final int spacer = 2131298245;
    public static final int split_action_bar = 2131298250;
    public static final int src_atop = 2131298255;
    public static final int src_in = 2131298256;
    public static final int src_over = 2131298258;
    public static final int start = 2131298266;
    public static final int submenuarrow = 2131298306;
    public static final int submit_area = 2131298307;
    public static final int tabMode = 2131298319;
    /**
     * The tag_ ids rise mostly by one, with gaps after tag_accessibility_pane_title (2131298329 to
     * 2131298334) and after tag_screen_reader_focusable (to 2131298336).
     */
    public static final int tag_accessibility_actions = 2131298326;
    public static final int tag_accessibility_clickable_spans = 2131298327;
    public static final int tag_accessibility_heading = 2131298328;
    public static final int tag_accessibility_pane_title = 2131298329;
    public static final int tag_screen_reader_focusable = 2131298334;
    public static final int tag_transition_group = 2131298336;
    public static final int tag_unhandled_key_event_manager = 2131298337;
    public static final int tag_unhandled_key_listeners = 2131298338;
    public static final int text = 2131298347;
    public static final int text2 = 2131298348;
    public static final int textSpacerNoButtons = 2131298350;
    public static final int textSpacerNoTitle = 2131298351;
    public static final int time = 2131298374;
    public static final int title = 2131298382;
    public static final int titleDividerNoCustom = 2131298383;
    public static final int title_template = 2131298390;
    public static final int top = 2131298407;
    public static final int topPanel = 2131298411;
    public static final int uniform = 2131298550;
    public static final int up = 2131298555;
    public static final int wrap_content = 2131298713;

    static {
        // Each blank final above gets its one permitted assignment here; leaving one out or
        // assigning one twice fails compilation. Because they are not compile-time constants, code
        // using them reads the field when it runs instead of carrying a copied literal.
        mDraggableImageViewPhotoView = 2131297562;
        mDraggableImageViewViewOProgressBar = 2131297563;
        mDraggableImageViewViewOriginImage = 2131297564;
        mImageGalleryViewOriginDownloadImg = 2131297565;
        mImageViewerTvIndicator = 2131297567;
        mImageViewerViewPage = 2131297568;
    }

    // Ids of the image-picker views; their numbers come from the generated R.
    public static final int item_image_border = com.qualavan.android.R.id.item_image_border;
    /**
     * LayoutRes also has an item_pre_image field; that one is read from R.layout and this one from
     * R.id, so IdRes.item_pre_image and LayoutRes.item_pre_image are distinct fields with
     * different sources.
     */
    public static final int item_pre_image = com.qualavan.android.R.id.item_pre_image;
    public static final int iv_item_check = com.qualavan.android.R.id.iv_item_check;
    public static final int iv_item_gif = com.qualavan.android.R.id.iv_item_gif;
    public static final int iv_item_image = com.qualavan.android.R.id.iv_item_image;
    public static final int iv_item_imageCover = com.qualavan.android.R.id.iv_item_imageCover;
    public static final int iv_item_play = com.qualavan.android.R.id.iv_item_play;
    public static final int srl_item = com.qualavan.android.R.id.srl_item;
    public static final int tv_item_folderName = com.qualavan.android.R.id.tv_item_folderName;
    public static final int tv_item_imageSize = com.qualavan.android.R.id.tv_item_imageSize;
    /**
     * Renaming or removing any of these names in R.id makes this class fail to compile, so these
     * ids cannot go stale the way the literal values above could.
     */
    public static final int tv_item_videoDuration = com.qualavan.android.R.id.tv_item_videoDuration;
}
