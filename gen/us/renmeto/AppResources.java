package us.renmeto;
public final class AppResources {
 public static final class Strings {
  public static final int licensesPositive = 2130706433;
  public static final int licensesTitle = 2130706434;
  public static final int shareChooserTitle = 2130706435;
 }
 public static final class anim {
  public static final int slide_in_right = 2130706436;
  public static final int slide_out_left = 2130706437;
 }
 public static final class color {
  public static final int accent_default = 2130706438;
  public static final int checkbox_unchecked_dark = 2130706439;
  public static final int checkbox_unchecked_light = 2130706440;
  public static final int dark = 2130706441;
  public static final int light = 2130706442;
  public static final int selected_background = 2130706443;
  public static final int theme_default = 2130706444;
  public static final int theme_fallback = 2130706445;
 }
 public static final class dimen {
  public static final int border_width = 2130706446;
 }
 public static final class drawable {
  public static final int ic_selected = 2130706447;
 }
 public static final class id {
  public static final int app_check = 2130706448;
  public static final int app_icon = 2130706449;
  public static final int app_more = 2130706450;
  public static final int app_name = 2130706451;
  public static final int app_size = 2130706452;
  public static final int color_swatch = 2130706453;
  public static final int item_container = 2130706454;
  public static final int item_icon = 2130706455;
  public static final int item_label = 2130706456;
 }
 public static final class layout {
  public static final int color_preference = 2130706457;
  public static final int color_preference_widget = 2130706458;
  public static final int item_icon_text = 2130706459;
 }
 public static final class string {
  public static final int chooser_title = 2130706460;
  public static final int permission_deny = 2130706461;
  public static final int permission_grant = 2130706462;
  public static final int permission_message = 2130706463;
  public static final int permission_settings_hint = 2130706464;
  public static final int permission_title = 2130706465;
 }
}
