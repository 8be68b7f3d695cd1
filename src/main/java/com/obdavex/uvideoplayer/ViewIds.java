/*
 * Holds a fixed set of named int constants and nothing else, with no methods and no changing
 * state. Each is a static final int set from a literal, so the compiler copies the value into
 * every class that reads it. A changed value therefore takes effect in those classes only after
 * they are recompiled. The class is final and cannot be subclassed, but since it declares no
 * constructor it still gets the default public one.
 */
package com.obdavex.uvideoplayer;

/**
 * Constants appear sorted by name in character-code order, and their values rise strictly in that
 * same order, so no two names share a value. A new constant should keep both orders if lookups
 * rely on them.
 */
public final class ViewIds {
    /**
     * As compile-time constants these can serve as case labels in a switch, and because every
     * value differs, such a switch never has duplicate labels.
     */
    public static final int action_bar = 2131361866;
    public static final int action_bar_activity_content = 2131361867;
    public static final int action_bar_container = 2131361868;
    public static final int action_bar_root = 2131361869;
    public static final int action_bar_spinner = 2131361870;
    public static final int action_bar_subtitle = 2131361871;
    public static final int action_bar_title = 2131361872;
    public static final int action_container = 2131361873;
    public static final int action_context_bar = 2131361874;
    public static final int action_divider = 2131361875;
    /**
     * The values are not contiguous, as the jump from action_divider to action_image shows, so no
     * value may be computed from another by adding an offset; refer to each one by name.
     */
    public static final int action_image = 2131361879;
    public static final int action_menu_divider = 2131361880;
    public static final int action_menu_presenter = 2131361881;
    public static final int action_mode_bar = 2131361882;
    public static final int action_mode_bar_stub = 2131361883;
    public static final int action_mode_close_button = 2131361884;
    public static final int action_text = 2131361890;
    public static final int actions = 2131361893;
    public static final int activity_chooser_view_content = 2131361894;
    public static final int add = 2131361896;
    public static final int alertTitle = 2131361906;
    public static final int async = 2131361960;
    public static final int back_btn = 2131361967;
    public static final int blocking = 2131361980;
    public static final int bottom = 2131361992;
    public static final int buttonPanel = 2131362025;
    public static final int checkbox = 2131362056;
    public static final int chronometer = 2131362063;
    public static final int content = 2131362117;
    public static final int contentPanel = 2131362118;
    public static final int control_layout = 2131362121;
    public static final int custom = 2131362144;
    public static final int customPanel = 2131362145;
    public static final int decor_content_parent = 2131362157;
    public static final int default_activity_button = 2131362159;
    public static final int duration = 2131362321;
    public static final int edit_query = 2131362330;
    public static final int end = 2131362336;
    public static final int error_layout = 2131362350;
    public static final int error_text = 2131362352;
    public static final int expand_activities_button = 2131362426;
    public static final int expanded_menu = 2131362427;
    public static final int forever = 2131362511;
    public static final int group_divider = 2131362537;
    public static final int has_played = 2131362541;
    public static final int home = 2131362553;
    public static final int icon = 2131362579;
    public static final int icon_group = 2131362580;
    public static final int image = 2131362584;
    public static final int info = 2131362600;
    public static final int italic = 2131362603;
    public static final int left = 2131362695;
    /**
     * line1 and line3 sit on adjacent values with no line2 between them, so code should not build
     * these names or values from a counter.
     */
    public static final int line1 = 2131362700;
    public static final int line3 = 2131362701;
    public static final int listMode = 2131362704;
    public static final int list_item = 2131362706;
    public static final int loading_layout = 2131362731;
    public static final int loading_text = 2131362732;
    public static final int message = 2131362816;
    public static final int multiply = 2131362873;
    public static final int none = 2131362896;
    public static final int normal = 2131362897;
    public static final int notification_background = 2131362931;
    public static final int notification_main_column = 2131362932;
    public static final int notification_main_column_container = 2131362933;
    public static final int parentPanel = 2131362980;
    public static final int progress_circular = 2131363127;
    public static final int progress_horizontal = 2131363128;
    public static final int radio = 2131363591;
    public static final int right = 2131363655;
    public static final int right_icon = 2131363656;
    public static final int right_side = 2131363657;
    public static final int scale_button = 2131363710;
    public static final int screen = 2131363713;
    public static final int scrollIndicatorDown = 2131363715;
    public static final int scrollIndicatorUp = 2131363716;
    public static final int scrollView = 2131363717;
    public static final int search_badge = 2131363719;
    public static final int search_bar = 2131363720;
    public static final int search_button = 2131363723;
    public static final int search_close_btn = 2131363724;
    public static final int search_edit_frame = 2131363725;
    public static final int search_go_btn = 2131363726;
    public static final int search_mag_icon = 2131363728;
    public static final int search_plate = 2131363729;
    public static final int search_src_text = 2131363730;
    public static final int search_voice_btn = 2131363731;
    public static final int seekbar = 2131363734;
    public static final int select_dialog_listview = 2131363738;
    public static final int shortcut = 2131364406;
    public static final int spacer = 2131364432;
    public static final int split_action_bar = 2131364439;
    public static final int src_atop = 2131364445;
    public static final int src_in = 2131364446;
    public static final int src_over = 2131364447;
    public static final int start = 2131364449;
    public static final int submenuarrow = 2131364463;
    public static final int submit_area = 2131364465;
    public static final int tabMode = 2131364473;
    public static final int tag_transition_group = 2131364493;
    public static final int tag_unhandled_key_event_manager = 2131364494;
    public static final int tag_unhandled_key_listeners = 2131364495;
    public static final int text = 2131364505;
    public static final int text2 = 2131364506;
    public static final int textSpacerNoButtons = 2131364508;
    public static final int textSpacerNoTitle = 2131364509;
    public static final int time = 2131364522;
    public static final int title = 2131364525;
    public static final int titleDividerNoCustom = 2131364526;
    public static final int title_part = 2131364537;
    public static final int title_template = 2131364540;
    public static final int top = 2131364575;
    public static final int topPanel = 2131364576;
    public static final int turn_button = 2131364598;
    public static final int uniform = 2131364660;
    public static final int up = 2131364662;
    /**
     * wrap_content holds the largest value in the class, so any value-range check that spans all
     * constants must reach at least this one.
     */
    public static final int wrap_content = 2131364778;
}
