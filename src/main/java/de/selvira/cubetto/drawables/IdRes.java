/*
 * Maps 113 names to distinct int constants from 0x7f080006 to 0x7f08008c, whose values rise with
 * the case-sensitive ASCII order of the names. The numbering skips values in places, so a value's
 * position in the list cannot be found by counting from the first one. Each field is a
 * compile-time constant: javac copies the value into the classes that read it, and because no two
 * values are equal, any of them can serve together as switch case labels. The upper half 0x7f08
 * appears in no value of AnimRes, FontResources, LayoutRes or StringResources, so no number here
 * equals one of theirs.
 */
package de.selvira.cubetto.drawables;

public final class IdRes {
	/**
	 * No constant here takes a value below 0x7f080006, so the numbering does not begin at
	 * 0x7f080000.
	 */
	public static final int action_bar = 0x7f080006;
	public static final int action_bar_activity_content = 0x7f080007;
	public static final int action_bar_container = 0x7f080008;
	public static final int action_bar_root = 0x7f080009;
	public static final int action_bar_spinner = 0x7f08000a;
	public static final int action_bar_subtitle = 0x7f08000b;
	public static final int action_bar_title = 0x7f08000c;
	public static final int action_container = 0x7f08000d;
	public static final int action_context_bar = 0x7f08000e;
	public static final int action_divider = 0x7f08000f;
	public static final int action_image = 0x7f080010;
	public static final int action_menu_divider = 0x7f080011;
	public static final int action_menu_presenter = 0x7f080012;
	public static final int action_mode_bar = 0x7f080013;
	public static final int action_mode_bar_stub = 0x7f080014;
	public static final int action_mode_close_button = 0x7f080015;
	public static final int action_text = 0x7f080016;
	public static final int actions = 0x7f080017;
	public static final int activity_chooser_view_content = 0x7f080018;
	public static final int activity_layout = 0x7f080019;
	public static final int add = 0x7f08001a;
	public static final int alertTitle = 0x7f08001b;
	/**
	 * The first skip: alertTitle is 0x7f08001b and async is 0x7f08001e, so 0x7f08001c and
	 * 0x7f08001d belong to no name in this class.
	 */
	public static final int async = 0x7f08001e;
	public static final int blocking = 0x7f080020;
	public static final int bottom = 0x7f080021;
	public static final int buttonPanel = 0x7f080022;
	public static final int checkbox = 0x7f080026;
	public static final int chronometer = 0x7f080027;
	public static final int content = 0x7f08002b;
	public static final int contentPanel = 0x7f08002c;
	public static final int create_project_item = 0x7f08002d;
	public static final int custom = 0x7f08002e;
	public static final int customPanel = 0x7f08002f;
	public static final int decor_content_parent = 0x7f080030;
	public static final int default_activity_button = 0x7f080031;
	public static final int edit_item = 0x7f080033;
	public static final int edit_query = 0x7f080034;
	public static final int end = 0x7f080035;
	public static final int expand_activities_button = 0x7f080036;
	public static final int expanded_menu = 0x7f080037;
	public static final int export_item = 0x7f080038;
	/**
	 * Another skip of three values: export_item is 0x7f080038 and forever is 0x7f08003c.
	 */
	public static final int forever = 0x7f08003c;
	public static final int group_divider = 0x7f08003d;
	public static final int home = 0x7f08003e;
	public static final int icon = 0x7f080040;
	public static final int icon_group = 0x7f080041;
	/**
	 * This image (0x7f080043) and StringResources.image (0x7f0e006c) are different constants, so
	 * the class name, not the simple name, decides which value a reference gets.
	 */
	public static final int image = 0x7f080043;
	public static final int info = 0x7f080044;
	public static final int italic = 0x7f080045;
	public static final int left = 0x7f080046;
	public static final int line1 = 0x7f080047;
	public static final int line3 = 0x7f080048;
	/**
	 * ASCII ordering puts listMode before list_item because capital M (0x4d) sorts ahead of the
	 * underscore (0x5f), so the values are 0x7f080049 and then 0x7f08004a.
	 */
	public static final int listMode = 0x7f080049;
	public static final int list_item = 0x7f08004a;
	public static final int message = 0x7f08004b;
	/**
	 * The values skip again here: message is 0x7f08004b, multiply is 0x7f08004d and none is
	 * 0x7f08004f, with one unused value between each pair.
	 */
	public static final int multiply = 0x7f08004d;
	public static final int none = 0x7f08004f;
	public static final int normal = 0x7f080050;
	public static final int notification_background = 0x7f080051;
	public static final int notification_main_column = 0x7f080052;
	public static final int notification_main_column_container = 0x7f080053;
	public static final int parentPanel = 0x7f080054;
	public static final int presentation_more_item = 0x7f080055;
	public static final int progress_circular = 0x7f080056;
	public static final int progress_horizontal = 0x7f080057;
	public static final int project_more_item = 0x7f080058;
	public static final int radio = 0x7f080059;
	public static final int redo_item = 0x7f08005a;
	public static final int right = 0x7f08005b;
	public static final int right_icon = 0x7f08005c;
	public static final int right_side = 0x7f08005d;
	public static final int screen = 0x7f08005e;
	public static final int scrollIndicatorDown = 0x7f08005f;
	public static final int scrollIndicatorUp = 0x7f080060;
	public static final int scrollView = 0x7f080061;
	public static final int search_badge = 0x7f080062;
	public static final int search_bar = 0x7f080063;
	public static final int search_button = 0x7f080064;
	public static final int search_close_btn = 0x7f080065;
	public static final int search_edit_frame = 0x7f080066;
	public static final int search_go_btn = 0x7f080067;
	public static final int search_mag_icon = 0x7f080068;
	public static final int search_plate = 0x7f080069;
	public static final int search_src_text = 0x7f08006a;
	public static final int search_voice_btn = 0x7f08006b;
	public static final int select_dialog_listview = 0x7f08006c;
	public static final int shortcut = 0x7f08006d;
	/**
	 * Three values go unused between shortcut at 0x7f08006d and spacer at 0x7f080071.
	 */
	public static final int spacer = 0x7f080071;
	public static final int split_action_bar = 0x7f080072;
	public static final int src_atop = 0x7f080073;
	public static final int src_in = 0x7f080074;
	public static final int src_over = 0x7f080075;
	public static final int start = 0x7f080076;
	public static final int submenuarrow = 0x7f080077;
	public static final int submit_area = 0x7f080078;
	public static final int tabMode = 0x7f080079;
	public static final int tag_transition_group = 0x7f08007a;
	public static final int tag_unhandled_key_event_manager = 0x7f08007b;
	public static final int tag_unhandled_key_listeners = 0x7f08007c;
	public static final int text = 0x7f08007d;
	/**
	 * text2 comes before textSpacerNoButtons because the digit 2 (0x32) sorts before capital S
	 * (0x53).
	 */
	public static final int text2 = 0x7f08007e;
	public static final int textSpacerNoButtons = 0x7f08007f;
	public static final int textSpacerNoTitle = 0x7f080080;
	public static final int time = 0x7f080081;
	public static final int title = 0x7f080082;
	public static final int titleDividerNoCustom = 0x7f080083;
	/**
	 * title_template follows titleDividerNoCustom because capital D sorts ahead of the underscore.
	 */
	public static final int title_template = 0x7f080084;
	public static final int top = 0x7f080085;
	public static final int topPanel = 0x7f080086;
	public static final int undo_item = 0x7f080087;
	public static final int uniform = 0x7f080088;
	public static final int up = 0x7f080089;
	/**
	 * The last and highest value, 0x7f08008c, follows a skip from up at 0x7f080089.
	 */
	public static final int wrap_content = 0x7f08008c;
}
