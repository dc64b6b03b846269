/*
 * Gathers resource ids from R into nested classes grouped by resource type, so code can refer to
 * resources through these names. Each field holds the same int as the R field it copies. Most
 * fields keep their R name, but a few view ids point at differently named views. The Strings group
 * holds string ids apart from the string group. Nothing here holds state or runs code beyond
 * static initialization.
 */
package us.renmeto;

/**
 * The resource ids the library code uses, by the names it uses them under.
 */
public final class AppResources {

    /**
     * Colors are grouped by role: theme, accent and fallback, the selected background, the light
     * and dark backgrounds, and the unchecked check box tints for the dark and light cases.
     */
    public static final class color {
        public static final int theme_default = R.color.theme_default;
        public static final int accent_default = R.color.accent_default;
        public static final int theme_fallback = R.color.theme_fallback;
        public static final int selected_background = R.color.selected_background;
        public static final int light = R.color.light;
        public static final int dark = R.color.dark;
        public static final int checkbox_unchecked_dark = R.color.checkbox_unchecked_dark;
        public static final int checkbox_unchecked_light = R.color.checkbox_unchecked_light;
    }

    public static final class anim {
        public static final int slide_in_right = R.anim.slide_in_right;
        public static final int slide_out_left = R.anim.slide_out_left;
    }

    public static final class string {
        public static final int permission_title = R.string.permission_title;
        public static final int permission_message = R.string.permission_message;
        public static final int permission_grant = R.string.permission_grant;
        public static final int permission_deny = R.string.permission_deny;
        public static final int permission_settings_hint = R.string.permission_settings_hint;
        public static final int chooser_title = R.string.chooser_title;
    }

    /**
     * This is a second group of string ids, separate from string above. A string is reached only
     * through the group that declares it, because neither group repeats the other's names.
     */
    public static final class Strings {
        public static final int licensesTitle = R.string.licensesTitle;
        public static final int licensesPositive = R.string.licensesPositive;
        public static final int shareChooserTitle = R.string.shareChooserTitle;
    }

    /**
     * These are ids of views found inside inflated layouts. Field name and R name differ only for
     * app_check and app_more.
     */
    public static final class id {
        public static final int app_name = R.id.app_name;
        public static final int app_icon = R.id.app_icon;
        public static final int app_size = R.id.app_size;
        // The row layouts (card_list_item*) name their check box and option button check1 and optionbutton.
        public static final int app_check = R.id.check1;
        public static final int app_more = R.id.optionbutton;
        public static final int item_container = R.id.item_container;
        public static final int item_label = R.id.item_label;
        public static final int item_icon = R.id.item_icon;
        public static final int color_swatch = R.id.color_swatch;
    }

    /**
     * Renaming a layout file means changing both the R reference here and every caller of the
     * field.
     */
    public static final class layout {
        public static final int item_icon_text = R.layout.item_icon_text;
        public static final int color_preference = R.layout.color_preference;
        public static final int color_preference_widget = R.layout.color_preference_widget;
    }

    public static final class drawable {
        public static final int ic_selected = R.drawable.ic_selected;
    }

    public static final class dimen {
        public static final int border_width = R.dimen.border_width;
    }
}
