/*
 * Holds fixed layout identifiers as public static final int constants. Because they are
 * compile-time constants, callers copy the values in when they compile, so changing one means
 * recompiling every class that uses it.
 */
package app.ui;

public final class LayoutIds {
    public static final int bvp_layout = 0x7f0b002b;
    public static final int custom_dialog = 0x7f0b0030;
    public static final int notification_action = 0x7f0b0079;
    public static final int notification_action_tombstone = 0x7f0b007a;
    public static final int notification_template_custom_big = 0x7f0b0081;
    public static final int notification_template_icon_group = 0x7f0b0082;
    public static final int notification_template_part_chronometer = 0x7f0b0086;
    public static final int notification_template_part_time = 0x7f0b0087;
}
