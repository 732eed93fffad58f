/*
 * Groups int identifiers for dimension resources under button, notification, fast-scroll and
 * item-touch names; callers read the fields directly, and because every field is final none
 * changes after class initialization.
 */
package ui.dimens;

public final class DimenResources {
    /**
     * Fields given a literal at declaration are compile-time constants, so Java copies their
     * values into any class that reads them when that class is compiled.
     */
    public static final int compat_button_inset_horizontal_material = 2131165269;
    public static final int compat_button_inset_vertical_material = 2131165270;
    public static final int compat_button_padding_horizontal_material = 2131165271;
    public static final int compat_button_padding_vertical_material = 2131165272;
    public static final int compat_control_corner_material = 2131165273;
    public static final int compat_notification_large_icon_max_height = 2131165274;
    public static final int compat_notification_large_icon_max_width = 2131165275;
    /**
     * Declared without a value, these three must each be assigned exactly once in the static block
     * below before the class finishes initializing.
     */
    public static final int fastscroll_default_thickness;
    public static final int fastscroll_margin;
    public static final int fastscroll_minimum_range;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165341;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165342;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165343;
    public static final int notification_action_icon_size = 2131165392;
    public static final int notification_action_text_size = 2131165393;
    public static final int notification_big_circle_margin = 2131165394;
    public static final int notification_content_margin_start = 2131165395;
    public static final int notification_large_icon_height = 2131165396;
    public static final int notification_large_icon_width = 2131165397;
    public static final int notification_main_column_padding_top = 2131165398;
    public static final int notification_media_narrow_margin = 2131165399;
    public static final int notification_right_icon_size = 2131165400;
    public static final int notification_right_side_padding_top = 2131165401;
    public static final int notification_small_icon_background_padding = 2131165402;
    public static final int notification_small_icon_size_as_large = 2131165403;
    public static final int notification_subtext_size = 2131165404;
    public static final int notification_top_pad = 2131165405;
    public static final int notification_top_pad_large_text = 2131165406;

    static {
        // Assigned here rather than at declaration, these values are not compile-time constants,
        // so readers fetch them from this class at run time instead of inlining them.
        fastscroll_default_thickness = 2131165323;
        fastscroll_margin = 2131165324;
        fastscroll_minimum_range = 2131165325;
    }
}
