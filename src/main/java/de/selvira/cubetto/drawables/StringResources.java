/*
 * Maps 165 names to int constants numbered in steps of one, with no gaps, from 0x7f0e0000 to
 * 0x7f0e00a4, in the case-sensitive ASCII order of the names. That order puts every capital letter
 * before every lowercase one, so the 44 names that start with a capital take the first 44 values
 * and the rest follow. Each field is a compile-time constant, so javac copies its value into the
 * classes that read it, and those classes keep the old number until they are recompiled. Because
 * all 165 values differ, any of them can serve together as switch case labels.
 */
package de.selvira.cubetto.drawables;

public final class StringResources {
	/**
	 * Agree takes the base value 0x7f0e0000, and each later name adds one, so a value minus the
	 * base gives the name's zero-based position; Delete at 0x7f0e0008, for example, is ninth.
	 */
	public static final int Agree = 0x7f0e0000;
	public static final int Are_you_sure_to_delete_this_project = 0x7f0e0001;
	public static final int BPMN = 0x7f0e0002;
	/**
	 * BPMN sorts before BooleanRange because capital P (0x50) precedes lowercase o (0x6f), which
	 * gives them 0x7f0e0002 and 0x7f0e0003.
	 */
	public static final int BooleanRange = 0x7f0e0003;
	public static final int Cancel = 0x7f0e0004;
	public static final int CrashDataFoundDescription = 0x7f0e0005;
	public static final int CrashDataFoundTitle = 0x7f0e0006;
	public static final int DateRange = 0x7f0e0007;
	public static final int Delete = 0x7f0e0008;
	public static final int DoubleRange = 0x7f0e0009;
	public static final int Dropbox = 0x7f0e000a;
	public static final int DurationRange = 0x7f0e000b;
	public static final int EPC = 0x7f0e000c;
	public static final int End_User_License_Agreement = 0x7f0e000d;
	public static final int Enter_name = 0x7f0e000e;
	public static final int FlowChart = 0x7f0e000f;
	/**
	 * HELP_CREDITS through HELP_SUPPORT sort before Help because capital E (0x45) precedes
	 * lowercase e (0x65), so Help lands at 0x7f0e001a, after the ten HELP_ names.
	 */
	public static final int HELP_CREDITS = 0x7f0e0010;
	public static final int HELP_FACEBOOK = 0x7f0e0011;
	public static final int HELP_HELP = 0x7f0e0012;
	public static final int HELP_IMPRESSUM = 0x7f0e0013;
	public static final int HELP_LICENSE = 0x7f0e0014;
	public static final int HELP_RATE = 0x7f0e0015;
	public static final int HELP_RESTORE = 0x7f0e0016;
	public static final int HELP_SEND_FEEDBACK = 0x7f0e0017;
	public static final int HELP_SEND_SQL = 0x7f0e0018;
	public static final int HELP_SUPPORT = 0x7f0e0019;
	public static final int Help = 0x7f0e001a;
	public static final int HelpNavigationController_done = 0x7f0e001b;
	public static final int Import = 0x7f0e001c;
	public static final int Information = 0x7f0e001d;
	/**
	 * Information precedes IntRange because f sorts before t at the third letter, so they take
	 * 0x7f0e001d and 0x7f0e001e.
	 */
	public static final int IntRange = 0x7f0e001e;
	public static final int LinkRange = 0x7f0e001f;
	public static final int MindMap = 0x7f0e0020;
	/**
	 * No_Thanks (0x7f0e0021) precedes NodesAndEdges (0x7f0e0022) because the underscore (0x5f)
	 * sorts below lowercase d (0x64).
	 */
	public static final int No_Thanks = 0x7f0e0021;
	public static final int NodesAndEdges = 0x7f0e0022;
	public static final int OK = 0x7f0e0023;
	public static final int Overwrite = 0x7f0e0024;
	public static final int Projekte = 0x7f0e0025;
	public static final int Rate = 0x7f0e0026;
	public static final int Remind_me_later = 0x7f0e0027;
	public static final int StringRange = 0x7f0e0028;
	public static final int SwimLanes = 0x7f0e0029;
	public static final int UML = 0x7f0e002a;
	public static final int VSM = 0x7f0e002b;
	/**
	 * The first name that starts with a lowercase letter takes 0x7f0e002c, right after VSM at
	 * 0x7f0e002b.
	 */
	public static final int abc_action_bar_home_description = 0x7f0e002c;
	public static final int abc_action_bar_up_description = 0x7f0e002d;
	public static final int abc_action_menu_overflow_description = 0x7f0e002e;
	public static final int abc_action_mode_done = 0x7f0e002f;
	public static final int abc_activity_chooser_view_see_all = 0x7f0e0030;
	public static final int abc_activitychooserview_choose_application = 0x7f0e0031;
	public static final int abc_capital_off = 0x7f0e0032;
	public static final int abc_capital_on = 0x7f0e0033;
	public static final int abc_font_family_body_1_material = 0x7f0e0034;
	public static final int abc_font_family_body_2_material = 0x7f0e0035;
	public static final int abc_font_family_button_material = 0x7f0e0036;
	public static final int abc_font_family_caption_material = 0x7f0e0037;
	public static final int abc_font_family_display_1_material = 0x7f0e0038;
	public static final int abc_font_family_display_2_material = 0x7f0e0039;
	public static final int abc_font_family_display_3_material = 0x7f0e003a;
	public static final int abc_font_family_display_4_material = 0x7f0e003b;
	public static final int abc_font_family_headline_material = 0x7f0e003c;
	public static final int abc_font_family_menu_material = 0x7f0e003d;
	public static final int abc_font_family_subhead_material = 0x7f0e003e;
	public static final int abc_font_family_title_material = 0x7f0e003f;
	public static final int abc_menu_alt_shortcut_label = 0x7f0e0040;
	public static final int abc_menu_ctrl_shortcut_label = 0x7f0e0041;
	public static final int abc_menu_delete_shortcut_label = 0x7f0e0042;
	public static final int abc_menu_enter_shortcut_label = 0x7f0e0043;
	public static final int abc_menu_function_shortcut_label = 0x7f0e0044;
	public static final int abc_menu_meta_shortcut_label = 0x7f0e0045;
	public static final int abc_menu_shift_shortcut_label = 0x7f0e0046;
	public static final int abc_menu_space_shortcut_label = 0x7f0e0047;
	public static final int abc_menu_sym_shortcut_label = 0x7f0e0048;
	public static final int abc_prepend_shortcut_label = 0x7f0e0049;
	public static final int abc_search_hint = 0x7f0e004a;
	public static final int abc_searchview_description_clear = 0x7f0e004b;
	public static final int abc_searchview_description_query = 0x7f0e004c;
	public static final int abc_searchview_description_search = 0x7f0e004d;
	public static final int abc_searchview_description_submit = 0x7f0e004e;
	public static final int abc_searchview_description_voice = 0x7f0e004f;
	public static final int abc_shareactionprovider_share_with = 0x7f0e0050;
	public static final int abc_shareactionprovider_share_with_application = 0x7f0e0051;
	public static final int abc_toolbar_collapse_description = 0x7f0e0052;
	/**
	 * about comes after the 39 abc_ names because c sorts before o at the third letter, which puts
	 * it at 0x7f0e002c plus 39.
	 */
	public static final int about = 0x7f0e0053;
	public static final int app_name = 0x7f0e0054;
	public static final int bpmnxml = 0x7f0e0055;
	public static final int buy_button = 0x7f0e0056;
	public static final int contact = 0x7f0e0057;
	public static final int copy = 0x7f0e0058;
	public static final int copy_of = 0x7f0e0059;
	public static final int create_a_new_project = 0x7f0e005a;
	public static final int cubetto_xml = 0x7f0e005b;
	public static final int custom_propertytype = 0x7f0e005c;
	public static final int database = 0x7f0e005d;
	public static final int description = 0x7f0e005e;
	public static final int dropbox_upload_failed = 0x7f0e005f;
	public static final int dropbox_upload_failed_message = 0x7f0e0060;
	public static final int dropbox_upload_successful = 0x7f0e0061;
	public static final int email = 0x7f0e0062;
	public static final int enjoy = 0x7f0e0063;
	public static final int error = 0x7f0e0064;
	public static final int error_move = 0x7f0e0065;
	public static final int error_remove = 0x7f0e0066;
	public static final int export = 0x7f0e0067;
	public static final int facebook = 0x7f0e0068;
	/**
	 * Case-sensitive order puts iCloud and iTunes ahead of iap and image, because capital C and T
	 * sort before lowercase a and m.
	 */
	public static final int iCloud = 0x7f0e0069;
	public static final int iTunes = 0x7f0e006a;
	public static final int iap = 0x7f0e006b;
	/**
	 * This image (0x7f0e006c) is a separate constant from IdRes.image (0x7f080043), and the
	 * qualifying class decides which value a reference gets.
	 */
	public static final int image = 0x7f0e006c;
	public static final int information_label = 0x7f0e006d;
	public static final int last_modified = 0x7f0e006e;
	public static final int license_file = 0x7f0e006f;
	public static final int merge = 0x7f0e0070;
	public static final int name = 0x7f0e0071;
	public static final int news = 0x7f0e0072;
	/**
	 * news (0x7f0e0072) precedes neww (0x7f0e0073) because s sorts before w.
	 */
	public static final int neww = 0x7f0e0073;
	public static final int no = 0x7f0e0074;
	public static final int no_decriptions = 0x7f0e0075;
	public static final int objecttype = 0x7f0e0076;
	public static final int open_in = 0x7f0e0077;
	public static final int orientation = 0x7f0e0078;
	public static final int pdf = 0x7f0e0079;
	public static final int permission_denied = 0x7f0e007a;
	public static final int png = 0x7f0e007b;
	public static final int presentation = 0x7f0e007c;
	public static final int presentation_jpg = 0x7f0e007d;
	public static final int presentation_pdf = 0x7f0e007e;
	public static final int presentation_png = 0x7f0e007f;
	public static final int presentation_xml = 0x7f0e0080;
	/**
	 * presentations comes after presentation_xml rather than next to presentation, because the
	 * underscore (0x5f) sorts below s (0x73).
	 */
	public static final int presentations = 0x7f0e0081;
	public static final int print = 0x7f0e0082;
	public static final int project = 0x7f0e0083;
	public static final int projekt_pdf = 0x7f0e0084;
	public static final int propertytype = 0x7f0e0085;
	/**
	 * propertytype_max, propertytype_min and propertytype_section follow propertytype at
	 * 0x7f0e0085 in that order, each one higher than the last.
	 */
	public static final int propertytype_max = 0x7f0e0086;
	public static final int propertytype_min = 0x7f0e0087;
	public static final int propertytype_section = 0x7f0e0088;
	/**
	 * Each of the seven purchase_ names ends with a capital-initial name declared near the top,
	 * such as purchase_UML and UML at 0x7f0e002a; their own values run from 0x7f0e0089 to
	 * 0x7f0e008f.
	 */
	public static final int purchase_BPMN = 0x7f0e0089;
	public static final int purchase_EPC = 0x7f0e008a;
	public static final int purchase_FlowChart = 0x7f0e008b;
	public static final int purchase_NodesAndEdges = 0x7f0e008c;
	public static final int purchase_SwimLanes = 0x7f0e008d;
	public static final int purchase_UML = 0x7f0e008e;
	public static final int purchase_VSM = 0x7f0e008f;
	public static final int quit_button = 0x7f0e0090;
	public static final int range = 0x7f0e0091;
	/**
	 * rate (0x7f0e0092) and Rate (0x7f0e0026) differ only in case, yet they are distinct fields,
	 * 108 values apart, because Java names are case-sensitive.
	 */
	public static final int rate = 0x7f0e0092;
	public static final int restore_iap = 0x7f0e0093;
	public static final int retry_button = 0x7f0e0094;
	public static final int sample = 0x7f0e0095;
	public static final int search_menu_title = 0x7f0e0096;
	public static final int selection = 0x7f0e0097;
	public static final int status_bar_notification_info_overflow = 0x7f0e0098;
	public static final int successor = 0x7f0e0099;
	public static final int support = 0x7f0e009a;
	public static final int sure_to_import = 0x7f0e009b;
	/**
	 * type and types take the consecutive values 0x7f0e009c and 0x7f0e009d, because a name sorts
	 * before any longer name that starts with it.
	 */
	public static final int type = 0x7f0e009c;
	public static final int types = 0x7f0e009d;
	public static final int unlicensed_dialog_body = 0x7f0e009e;
	public static final int unlicensed_dialog_retry_body = 0x7f0e009f;
	public static final int unlicensed_dialog_title = 0x7f0e00a0;
	public static final int views = 0x7f0e00a1;
	public static final int xhtml = 0x7f0e00a2;
	public static final int yes = 0x7f0e00a3;
	/**
	 * The last constant holds 0x7f0e00a4, which is 0x7f0e0000 plus 164, the number of names
	 * declared before it.
	 */
	public static final int your_device_does_not_support_this_view = 0x7f0e00a4;
}
