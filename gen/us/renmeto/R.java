package us.renmeto;
public final class R {
 public static final class array {
  public static final int alt_colors_accent = 2130706433;
  public static final int alt_colors_theme = 2130706434;
  public static final int default_accent_colors = 2130706435;
  public static final int default_theme_colors = 2130706436;
  public static final int drawer_array = 2130706437;
 }
 public static final class attr {
  public static final int state_enabled = 2130706438;
  public static final int textColorPrimary = 2130706439;
 }
 public static final class color {
  public static final int black = 2130706440;
  public static final int dark = 2130706441;
  public static final int light = 2130706442;
  public static final int md_blue_700 = 2130706443;
  public static final int md_green_700 = 2130706444;
  public static final int md_orange_700 = 2130706445;
  public static final int md_red_700 = 2130706446;
 }
 public static final class drawable {
  public static final int actionbar_background = 2130706447;
  public static final int actionbar_shadow = 2130706448;
  public static final int ic_check_box_outline_blank_white_24dp = 2130706449;
  public static final int ic_check_box_white_24dp = 2130706450;
  public static final int ic_delete_black_24dp = 2130706451;
  public static final int ic_delete_white_24dp = 2130706452;
  public static final int ic_indeterminate_check_box_white_24dp = 2130706453;
  public static final int ic_menu_help = 2130706454;
  public static final int ic_menu_help_white = 2130706455;
  public static final int ic_settings_dark = 2130706456;
  public static final int ic_settings_light = 2130706457;
  public static final int launch_icon = 2130706458;
 }
 public static final class id {
  public static final int action_search = 2130706459;
  public static final int activity_app_closing = 2130706460;
  public static final int activity_toolbar = 2130706461;
  public static final int ad = 2130706462;
  public static final int app_closing = 2130706463;
  public static final int app_icon = 2130706464;
  public static final int app_location = 2130706465;
  public static final int app_name = 2130706466;
  public static final int app_size = 2130706467;
  public static final int appslist = 2130706468;
  public static final int avail1 = 2130706469;
  public static final int background = 2130706470;
  public static final int bkp = 2130706471;
  public static final int check1 = 2130706472;
  public static final int checkbox = 2130706473;
  public static final int color_grid = 2130706474;
  public static final int container = 2130706475;
  public static final int delete = 2130706476;
  public static final int drawer_layout = 2130706477;
  public static final int empty = 2130706478;
  public static final int fragment_container = 2130706479;
  public static final int home = 2130706480;
  public static final int main_content = 2130706481;
  public static final int navigation_drawer_container = 2130706482;
  public static final int nosd = 2130706483;
  public static final int optionbutton = 2130706484;
  public static final int pbHeaderProgress = 2130706485;
  public static final int progressBar = 2130706486;
  public static final int rate = 2130706487;
  public static final int scan = 2130706488;
  public static final int setting = 2130706489;
  public static final int sortbyinstalled = 2130706490;
  public static final int sortbyinstalltime = 2130706491;
  public static final int sortbyinstalltimed = 2130706492;
  public static final int sortbyname = 2130706493;
  public static final int sortbynamed = 2130706494;
  public static final int sortbynotinstalled = 2130706495;
  public static final int sortbystatus = 2130706496;
  public static final int sortbystatusd = 2130706497;
  public static final int statusbar_view = 2130706498;
  public static final int swipe_container = 2130706499;
  public static final int title = 2130706500;
  public static final int tot1 = 2130706501;
  public static final int txt_app_ver = 2130706502;
  public static final int warning = 2130706503;
 }
 public static final class layout {
  public static final int activity_app_closing = 2130706504;
  public static final int activity_splash_screen = 2130706505;
  public static final int base_activity_layout = 2130706506;
  public static final int card_list_item = 2130706507;
  public static final int card_list_item_light = 2130706508;
  public static final int dialog_color_picker = 2130706509;
  public static final int footer_layout = 2130706510;
  public static final int fragment_exclude_layout = 2130706511;
  public static final int fragment_layout = 2130706512;
  public static final int fragment_layout_light = 2130706513;
  public static final int navigation_view_header = 2130706514;
  public static final int settings_activity = 2130706515;
  public static final int simple_list_item_1 = 2130706516;
 }
 public static final class menu {
  public static final int home = 2130706517;
  public static final int views_as1 = 2130706518;
 }
 public static final class string {
  public static final int about = 2130706519;
  public static final int action_settings = 2130706520;
  public static final int app = 2130706521;
  public static final int color_picker_title = 2130706522;
  public static final int delete = 2130706523;
  public static final int drawer_close = 2130706524;
  public static final int drawer_open = 2130706525;
  public static final int exclude_path = 2130706526;
  public static final int folder_picker_select = 2130706527;
  public static final int install = 2130706528;
  public static final int search = 2130706529;
  public static final int settings_title = 2130706530;
  public static final int shareapp = 2130706531;
  public static final int sharelink = 2130706532;
  public static final int theme_screen_title = 2130706533;
 }
 public static final class style {
  public static final int dark_popup = 2130706534;
  public static final int dark_theme = 2130706535;
  public static final int light_popup = 2130706536;
  public static final int light_theme = 2130706537;
 }
 public static final class xml {
  public static final int about_settings = 2130706538;
  public static final int preferences = 2130706539;
  public static final int theme_settings = 2130706540;
 }
}
