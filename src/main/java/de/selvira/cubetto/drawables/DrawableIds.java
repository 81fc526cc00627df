/*
 * Defines a flat table of named int constants, grouped by name prefixes such as business_,
 * finance_, sketch_ and abc_, with no methods and no mutable state, so there is no call order to
 * keep. Every field is public, static, final and set from an int literal, which makes each one a
 * compile-time constant: the Java compiler copies the number into every class that reads it,
 * reading one does not initialize this class, and a changed number reaches other classes only
 * after they are recompiled. Across the whole table the values rise with the alphabetical order of
 * the field names, compared character by character, not with the order in which the lines are
 * written. Each prefix group therefore holds one unbroken run of numbers, and the groups follow
 * one another in name order from abc_ up to tooltip_.
 */
package de.selvira.cubetto.drawables;

/**
 * Declared final so it cannot be extended; callers only read its constants, written as DrawableIds
 * followed by the field name.
 */
public final class DrawableIds {

    /**
     * Sits alone between the last abc_ value, 2131165268, and the first business_ value,
     * 2131165270, which matches where its name falls alphabetically. It is written static final
     * rather than final static; Java treats the two modifier orders the same.
     */
    public static final int background = 2131165269;

    /**
     * The business_ group holds 41 fields valued 2131165270 through 2131165310, one per number
     * with no repeats, since 2131165310 - 2131165270 + 1 = 41. Because each field is a constant
     * expression, any of them can serve as a case label in a switch over an int.
     */
    public final static int business_annotation = 2131165270;
    public final static int business_arrow_head = 2131165271;
    public final static int business_buildings = 2131165272;
    public final static int business_cancel = 2131165273;
    public final static int business_check = 2131165274;
    public final static int business_circle = 2131165275;
    public final static int business_clock = 2131165276;
    public final static int business_cogs = 2131165277;
    public final static int business_contract = 2131165278;
    public final static int business_engineer = 2131165279;
    public final static int business_engineers = 2131165280;
    public final static int business_file = 2131165281;
    public final static int business_flag = 2131165282;
    /**
     * business_hand_two is written above business_hand but holds the next higher value, 2131165284
     * against 2131165283, because a name sorts before any longer name that starts with it. The
     * same inversion recurs for most _two pairs in this table, so compare the numbers, never the
     * line positions.
     */
    public final static int business_hand_two = 2131165284;
    public final static int business_hand = 2131165283;
    /**
     * business_hierarchie_two and business_hierarchy are separate constants with separate values,
     * 2131165285 and 2131165286. The first sorts earlier because the two names first differ at
     * their ninth letter, where i comes before y.
     */
    public final static int business_hierarchie_two = 2131165285;
    public final static int business_hierarchy = 2131165286;
    public final static int business_idea = 2131165287;
    public final static int business_letter = 2131165288;
    public final static int business_man = 2131165289;
    public final static int business_nn = 2131165290;
    public final static int business_presentation = 2131165291;
    public final static int business_raise = 2131165292;
    public final static int business_speaker_two = 2131165294;
    public final static int business_speaker = 2131165293;
    public final static int business_spy_man = 2131165296;
    public final static int business_spy = 2131165295;
    /**
     * The business_structure family shows the ordering with word suffixes. The bare name is lowest
     * at 2131165297, then _five, _four, _three and _two take 2131165298 through 2131165301. That
     * is the alphabetical order of the suffix words, not the order of the numbers they spell.
     */
    public final static int business_structure_five = 2131165298;
    public final static int business_structure_four = 2131165299;
    public final static int business_structure_three = 2131165300;
    public final static int business_structure_two = 2131165301;
    public final static int business_structure = 2131165297;
    public final static int business_switch_man = 2131165302;
    public final static int business_team_two = 2131165304;
    public final static int business_team = 2131165303;
    public final static int business_three_man_circle = 2131165306;
    public final static int business_three_man = 2131165305;
    public final static int business_two_man = 2131165307;
    public final static int business_up_two = 2131165309;
    public final static int business_up = 2131165308;
    public final static int business_world = 2131165310;

    /**
     * The communication_ group also spans 41 values, 2131165311 to 2131165351, and starts right
     * after business_world at 2131165310, so no number is shared between the two groups.
     */
    public final static int communication_adresses = 2131165311;
    public final static int communication_chat_two = 2131165313;
    public final static int communication_chat = 2131165312;
    public final static int communication_cloud = 2131165314;
    public final static int communication_devices_two = 2131165316;
    public final static int communication_devices = 2131165315;
    public final static int communication_download = 2131165317;
    public final static int communication_head_set = 2131165318;
    public final static int communication_hi = 2131165319;
    public final static int communication_input_output = 2131165320;
    public final static int communication_letter = 2131165321;
    /**
     * communication_mail_important is written first but is 2131165323, one above
     * communication_mail at 2131165322, by the same prefix rule as the _two pairs.
     */
    public final static int communication_mail_important = 2131165323;
    public final static int communication_mail = 2131165322;
    public final static int communication_message = 2131165324;
    public final static int communication_microphone_two = 2131165326;
    public final static int communication_microphone = 2131165325;
    public final static int communication_minus = 2131165327;
    public final static int communication_news = 2131165328;
    public final static int communication_pair = 2131165329;
    public final static int communication_phone_call = 2131165330;
    public final static int communication_phone_incoming = 2131165331;
    public final static int communication_phone_outgoing = 2131165332;
    public final static int communication_plus_two = 2131165334;
    public final static int communication_plus = 2131165333;
    public final static int communication_radio = 2131165335;
    public final static int communication_ring = 2131165336;
    public final static int communication_satellite_dish = 2131165337;
    public final static int communication_search = 2131165338;
    public final static int communication_selection = 2131165339;
    public final static int communication_setup_two = 2131165341;
    public final static int communication_setup = 2131165340;
    /**
     * communication_signal_strength, 2131165343, is written above communication_signal,
     * 2131165342. Its value is one higher because the shorter name sorts first.
     */
    public final static int communication_signal_strength = 2131165343;
    public final static int communication_signal = 2131165342;
    public final static int communication_talk = 2131165344;
    /**
     * communication_telephone and communication_telepone are two distinct constants, 2131165345
     * and 2131165346, ordered by their sixth letters h and o. Each caller gets the value of the
     * exact spelling it uses, so treating the two names as one would change which number some
     * readers receive.
     */
    public final static int communication_telephone = 2131165345;
    public final static int communication_telepone = 2131165346;
    public final static int communication_transmission_tower = 2131165347;
    public final static int communication_twitter = 2131165348;
    public final static int communication_upload = 2131165349;
    public final static int communication_website = 2131165350;
    public final static int communication_world = 2131165351;

    /**
     * Each of the three _gloss_ groups, decission_, object_ and process_, lists blue, green,
     * orange and red on four consecutive values. Within a group, a color's value is its blue value
     * plus 0, 1, 2 or 3; for example, decission_gloss_orange is 2131165352 + 2 = 2131165354.
     */
    public final static int decission_gloss_blue = 2131165352;
    public final static int decission_gloss_green = 2131165353;
    public final static int decission_gloss_orange = 2131165354;
    public final static int decission_gloss_red = 2131165355;

    /**
     * The finance_ group holds 36 fields on 2131165356 through 2131165391, starting one above
     * decission_gloss_red at 2131165355.
     */
    public final static int finance_auction = 2131165356;
    public final static int finance_balance = 2131165357;
    public final static int finance_bank = 2131165358;
    public final static int finance_calculator = 2131165359;
    public final static int finance_car = 2131165360;
    public final static int finance_case_two = 2131165362;
    public final static int finance_case = 2131165361;
    public final static int finance_check = 2131165363;
    public final static int finance_contract = 2131165364;
    public final static int finance_credit_card = 2131165365;
    public final static int finance_diamond = 2131165366;
    /**
     * finance_dolar_hierarchy, 2131165367, comes before every finance_dollar name because dolar
     * and dollar first differ at their fourth letter, a before l. finance_dollar itself is
     * 2131165368 even though it is written last in its run, and its suffixed names follow from
     * 2131165369 to 2131165375.
     */
    public final static int finance_dolar_hierarchy = 2131165367;
    public final static int finance_dollar_circle = 2131165369;
    public final static int finance_dollar_drop_two = 2131165370;
    public final static int finance_dollar_flower = 2131165371;
    public final static int finance_dollar_head = 2131165372;
    public final static int finance_dollar_lock = 2131165373;
    public final static int finance_dollar_raise_two = 2131165374;
    public final static int finance_dollar_unlock = 2131165375;
    public final static int finance_dollar = 2131165368;
    public final static int finance_euro = 2131165376;
    public final static int finance_exchange_drop = 2131165377;
    public final static int finance_exchange_raise = 2131165378;
    public final static int finance_feather = 2131165379;
    public final static int finance_gold = 2131165380;
    public final static int finance_gulden = 2131165381;
    public final static int finance_hand_dollar = 2131165382;
    public final static int finance_hongkong_dollar = 2131165383;
    /**
     * Listed as drop, raise, then the bare name, these three are really valued 2131165384,
     * 2131165386 and 2131165385. finance_percantage_drop sorts first because its fifth letter is
     * a, where the other two have e.
     */
    public final static int finance_percantage_drop = 2131165384;
    public final static int finance_percentage_raise = 2131165386;
    public final static int finance_percentage = 2131165385;
    public final static int finance_piggy_bank = 2131165387;
    public final static int finance_pound = 2131165388;
    public final static int finance_sack = 2131165389;
    public final static int finance_safe = 2131165390;
    public final static int finance_yen = 2131165391;

    /**
     * The ic_action_ block holds ten values, 2131165392 to 2131165401, in line order. The other
     * ic_ names are spread over later blocks, but their numbers still interleave by name:
     * ic_launcher_, then ic_location_map, ic_logo and ic_menu_.
     */
    public final static int ic_action_description_off = 2131165392;
    public final static int ic_action_description_on = 2131165393;
    public final static int ic_action_down = 2131165394;
    public final static int ic_action_flip = 2131165395;
    public final static int ic_action_left = 2131165396;
    public final static int ic_action_rank_lr = 2131165397;
    public final static int ic_action_rank_tb = 2131165398;
    public final static int ic_action_right = 2131165399;
    public final static int ic_action_split = 2131165400;
    public final static int ic_action_up = 2131165401;

    /**
     * Valued 2131165405, between ic_launcher_foreground at 2131165404 and ic_logo at 2131165406,
     * both declared further down; its place in the numbering follows from its name, not from where
     * it is written.
     */
    public final static int ic_location_map = 2131165405;

    /**
     * These fourteen ic_menu_ names, together with four declared near the end of the class, fill
     * 2131165407 through 2131165424 with 18 fields. That is why this block skips numbers, such as
     * 2131165410 to 2131165412; the skipped values belong to names declared further down.
     */
    public final static int ic_menu_add = 2131165407;
    public final static int ic_menu_copy = 2131165408;
    public final static int ic_menu_cut = 2131165409;
    public final static int ic_menu_delete = 2131165410;
    public final static int ic_menu_edit = 2131165412;
    public final static int ic_menu_email = 2131165413;
    public final static int ic_menu_facebook = 2131165414;
    public final static int ic_menu_folder = 2131165415;
    public final static int ic_menu_help = 2131165416;
    public final static int ic_menu_merge = 2131165417;
    public final static int ic_menu_news = 2131165419;
    public final static int ic_menu_paste = 2131165420;
    public final static int ic_menu_share = 2131165422;
    public final static int ic_menu_star = 2131165423;

    /**
     * The logistics_ group holds 40 values, 2131165425 to 2131165464, split over two blocks by a
     * blank line. The numbering runs straight across the break, from logistics_switch_two at
     * 2131165452 to logistics_three_parcels at 2131165453.
     */
    public final static int logistics_airplane = 2131165425;
    public final static int logistics_airplane_two = 2131165426;
    public final static int logistics_bag = 2131165427;
    public final static int logistics_boxes = 2131165428;
    public final static int logistics_calendar = 2131165429;
    public final static int logistics_car = 2131165430;
    public final static int logistics_check = 2131165431;
    public final static int logistics_cran = 2131165432;
    public final static int logistics_cran_two = 2131165433;
    public final static int logistics_crossroads = 2131165434;
    public final static int logistics_directions = 2131165435;
    public final static int logistics_factory = 2131165436;
    public final static int logistics_forklift = 2131165437;
    public final static int logistics_glass = 2131165438;
    public final static int logistics_hall = 2131165439;
    public final static int logistics_hook = 2131165440;
    public final static int logistics_interface = 2131165441;
    public final static int logistics_lock = 2131165442;
    public final static int logistics_operator = 2131165443;
    public final static int logistics_parcel = 2131165444;
    public final static int logistics_parcels = 2131165445;
    public final static int logistics_pin = 2131165446;
    public final static int logistics_return = 2131165447;
    public final static int logistics_scanner = 2131165448;
    public final static int logistics_ship = 2131165449;
    public final static int logistics_star = 2131165450;
    public final static int logistics_switch_two = 2131165452;
    public final static int logistics_switch = 2131165451;

    /**
     * logistics_three_parcels sorts before logistics_time because the names first differ at h and
     * i. Like the trolly, truck and weight pairs below, the _two names here carry the higher value
     * of each pair.
     */
    public final static int logistics_three_parcels = 2131165453;
    public final static int logistics_time = 2131165454;
    public final static int logistics_top = 2131165455;
    public final static int logistics_train = 2131165456;
    public final static int logistics_trolly_two = 2131165458;
    public final static int logistics_trolly = 2131165457;
    public final static int logistics_truck_two = 2131165460;
    public final static int logistics_truck = 2131165459;
    public final static int logistics_umbrella = 2131165461;
    public final static int logistics_waypoint = 2131165462;
    public final static int logistics_weight_two = 2131165464;
    public final static int logistics_weight = 2131165463;

    /**
     * The marketing_ group holds 40 values, 2131165465 to 2131165504, over four blocks.
     * marketing_basket, written third, is the lowest at 2131165465, with _in and _out at
     * 2131165466 and 2131165467.
     */
    public final static int marketing_basket_in = 2131165466;
    public final static int marketing_basket_out = 2131165467;
    public final static int marketing_basket = 2131165465;
    public final static int marketing_booth = 2131165468;
    public final static int marketing_certificate = 2131165469;
    public final static int marketing_credit_card = 2131165470;
    public final static int marketing_cut  = 2131165471;
    public final static int marketing_delivery = 2131165472;
    public final static int marketing_down = 2131165473;
    public final static int marketing_fifty_percent = 2131165474;
    /**
     * marketing_file_minus and marketing_file_plus, 2131165476 and 2131165477, follow
     * marketing_file at 2131165475, although it is written after them.
     */
    public final static int marketing_file_minus = 2131165476;
    public final static int marketing_file_plus = 2131165477;
    public final static int marketing_file = 2131165475;
    public final static int marketing_flyer = 2131165478;

    /**
     * Numbering continues across the blank line: marketing_flyer is 2131165478 and marketing_gift
     * is 2131165479.
     */
    public final static int marketing_gift = 2131165479;
    public final static int marketing_hierarchy = 2131165480;
    public final static int marketing_magic = 2131165481;

    /**
     * Continues from marketing_magic at 2131165481. The percentage, raise and tag pairs below
     * again hold the bare name one below its _two partner.
     */
    public final static int marketing_man = 2131165482;
    public final static int marketing_message = 2131165483;
    public final static int marketing_network = 2131165484;
    public final static int marketing_percentage_two = 2131165486;
    public final static int marketing_percentage = 2131165485;
    public final static int marketing_point = 2131165487;
    public final static int marketing_raise_two = 2131165489;
    public final static int marketing_raise = 2131165488;
    public final static int marketing_shirt = 2131165490;
    public final static int marketing_shoe = 2131165491;
    public final static int marketing_shop = 2131165492;
    public final static int marketing_speaker = 2131165493;

    /**
     * Continues from marketing_speaker at 2131165493. The group ends with marketing_up at
     * 2131165504, directly below networking_alert at 2131165505.
     */
    public final static int marketing_stars = 2131165494;
    public final static int marketing_table = 2131165495;
    public final static int marketing_tag_two = 2131165497;
    public final static int marketing_tag = 2131165496;
    public final static int marketing_target_two = 2131165499;
    public final static int marketing_target = 2131165498;
    public final static int marketing_ten_percent = 2131165500;
    public final static int marketing_tv = 2131165501;
    public final static int marketing_twenty_four_hours = 2131165502;
    public final static int marketing_twenty_percent = 2131165503;
    public final static int marketing_up  = 2131165504;

    /**
     * The networking_ group holds 47 values, 2131165505 to 2131165551. Its names happen to be
     * written in alphabetical order, so here line order and value order agree; for example,
     * networking_mast is 2131165527 and networking_masts is 2131165528.
     */
    public final static int networking_alert = 2131165505;
    public final static int networking_bug = 2131165506;
    public final static int networking_cable = 2131165507;
    public final static int networking_chain = 2131165508;
    public final static int networking_chart = 2131165509;
    public final static int networking_chip = 2131165510;
    public final static int networking_classes = 2131165511;
    public final static int networking_click = 2131165512;
    public final static int networking_cloud = 2131165513;
    public final static int networking_cpu = 2131165514;
    public final static int networking_data = 2131165515;
    public final static int networking_desktop = 2131165516;
    public final static int networking_encryption = 2131165517;
    public final static int networking_error = 2131165518;
    public final static int networking_hdd = 2131165519;
    public final static int networking_headphone = 2131165520;
    public final static int networking_imac = 2131165521;
    public final static int networking_ipad = 2131165522;
    public final static int networking_key = 2131165523;
    public final static int networking_keyboard = 2131165524;
    public final static int networking_laptop = 2131165525;
    public final static int networking_macbook = 2131165526;
    public final static int networking_mast = 2131165527;
    public final static int networking_masts = 2131165528;
    public final static int networking_mobile = 2131165529;
    public final static int networking_mouse = 2131165530;
    public final static int networking_net = 2131165531;
    public final static int networking_node = 2131165532;
    public final static int networking_pc = 2131165533;
    public final static int networking_person = 2131165534;
    public final static int networking_plug = 2131165535;
    public final static int networking_powerbutton = 2131165536;
    public final static int networking_printer = 2131165537;
    public final static int networking_router = 2131165538;
    public final static int networking_setup = 2131165539;
    public final static int networking_speaker = 2131165540;
    public final static int networking_stamp = 2131165541;
    public final static int networking_storage = 2131165542;
    public final static int networking_structure = 2131165543;
    public final static int networking_tablet = 2131165544;
    public final static int networking_tag = 2131165545;
    public final static int networking_tv = 2131165546;
    public final static int networking_unidirectional = 2131165547;
    public final static int networking_virus = 2131165548;
    public final static int networking_wall = 2131165549;
    public final static int networking_window = 2131165550;
    public final static int networking_world = 2131165551;

    /**
     * The numbers jump from networking_world at 2131165551 to 2131165564 here because the
     * notification_ and notify_ names, declared near the end of the class, sort between
     * networking_ and object_ and hold the twelve values in between.
     */
    public final static int object_gloss_blue = 2131165564;
    public final static int object_gloss_green = 2131165565;
    public final static int object_gloss_orange = 2131165566;
    public final static int object_gloss_red =2131165567;

    /**
     * process_gloss_ takes the four values right after object_gloss_red, 2131165568 through
     * 2131165571, again in the order blue, green, orange, red.
     */
    public final static int process_gloss_blue = 2131165568;
    public final static int process_gloss_green = 2131165569;
    public final static int process_gloss_orange = 2131165570;
    public final static int process_gloss_red = 2131165571;

    /**
     * The real_estate_ group holds 40 values, 2131165572 to 2131165611, one per field.
     */
    public final static int real_estate_bed = 2131165572;
    public final static int real_estate_building = 2131165573;
    public final static int real_estate_buildings = 2131165574;
    public final static int real_estate_check = 2131165575;
    public final static int real_estate_clip_board = 2131165576;
    public final static int real_estate_cogs = 2131165577;
    public final static int real_estate_contract = 2131165578;
    public final static int real_estate_coordinates = 2131165579;
    public final static int real_estate_document = 2131165580;
    public final static int real_estate_door = 2131165581;
    public final static int real_estate_fence = 2131165582;
    public final static int real_estate_finance = 2131165583;
    public final static int real_estate_fundament = 2131165584;
    public final static int real_estate_hammer = 2131165585;
    public final static int real_estate_hand_building = 2131165586;
    public final static int real_estate_head = 2131165587;
    public final static int real_estate_house_building = 2131165588;
    public final static int real_estate_key = 2131165589;
    public final static int real_estate_keys = 2131165590;
    public final static int real_estate_laptop = 2131165591;
    /**
     * real_estate_man_buildings, 2131165593, is written above real_estate_man but is one higher
     * than it, 2131165592.
     */
    public final static int real_estate_man_buildings = 2131165593;
    public final static int real_estate_man = 2131165592;
    public final static int real_estate_parcel = 2131165594;
    public final static int real_estate_pin = 2131165595;
    public final static int real_estate_price_tag = 2131165596;
    public final static int real_estate_profile = 2131165597;
    public final static int real_estate_rent = 2131165598;
    public final static int real_estate_road = 2131165599;
    public final static int real_estate_ruler = 2131165600;
    public final static int real_estate_sale = 2131165601;
    public final static int real_estate_search = 2131165602;
    public final static int real_estate_shopping = 2131165603;
    public final static int real_estate_shower = 2131165604;
    public final static int real_estate_tablet = 2131165605;
    public final static int real_estate_toilet = 2131165606;
    public final static int real_estate_tower = 2131165607;
    public final static int real_estate_town = 2131165608;
    public final static int real_estate_truck = 2131165609;
    public final static int real_estate_wall = 2131165610;
    public final static int real_estate_window = 2131165611;

    /**
     * The sketch_ group is the largest, with 104 fields on 2131165612 through 2131165715, since
     * 2131165715 - 2131165612 + 1 = 104. Many names come in pairs or families whose line order
     * differs from their value order.
     */
    public final static int sketch_agreement = 2131165612;
    public final static int sketch_arrow_head = 2131165613;
    public final static int sketch_balance_two = 2131165615;
    public final static int sketch_balance = 2131165614;
    public final static int sketch_bank = 2131165616;
    public final static int sketch_basket = 2131165617;
    public final static int sketch_beamer = 2131165618;
    /**
     * The names are compared by character code, and the underscore comes before every lowercase
     * letter. sketch_bord is 2131165619; sketch_bord_three and sketch_bord_two take 2131165620 and
     * 2131165621; and sketch_bords, where s stands in place of the underscore, comes last at
     * 2131165622.
     */
    public final static int sketch_bord_three = 2131165620;
    public final static int sketch_bord_two = 2131165621;
    public final static int sketch_bord = 2131165619;
    public final static int sketch_bords = 2131165622;
    public final static int sketch_cabinet = 2131165623;
    public final static int sketch_calender = 2131165624;
    public final static int sketch_card_two = 2131165626;
    public final static int sketch_card = 2131165625;
    public final static int sketch_career = 2131165627;
    public final static int sketch_case = 2131165628;
    public final static int sketch_certificate = 2131165629;
    public final static int sketch_chair = 2131165630;
    public final static int sketch_chart_three = 2131165632;
    public final static int sketch_chart_two = 2131165633;
    public final static int sketch_chart = 2131165631;
    public final static int sketch_checklist = 2131165634;
    public final static int sketch_chip = 2131165635;
    public final static int sketch_clock_two = 2131165637;
    public final static int sketch_clock = 2131165636;
    public final static int sketch_communication = 2131165638;
    public final static int sketch_construction_two = 2131165640;
    public final static int sketch_construction = 2131165639;
    public final static int sketch_cup = 2131165641;
    public final static int sketch_desktop = 2131165643;
    public final static int sketch_desk = 2131165642;
    public final static int sketch_directions = 2131165644;
    public final static int sketch_discussion = 2131165645;
    public final static int sketch_education = 2131165646;
    public final static int sketch_exchange = 2131165647;
    public final static int sketch_factory_two = 2131165649;
    public final static int sketch_factory = 2131165648;
    public final static int sketch_flipchart_two = 2131165651;
    public final static int sketch_flipchart = 2131165650;
    public final static int sketch_flower = 2131165652;
    public final static int sketch_folders = 2131165653;
    public final static int sketch_hand_two = 2131165655;
    public final static int sketch_hand = 2131165654;
    public final static int sketch_handshake = 2131165656;
    public final static int sketch_head_set = 2131165657;
    /**
     * sketch_hierachy, 2131165658, sorts before all the sketch_hierarchy_ names, which start at
     * 2131165659, because the names first differ at their sixth letter, c before r.
     */
    public final static int sketch_hierachy = 2131165658;
    public final static int sketch_hierarchy_five = 2131165659;
    public final static int sketch_hierarchy_four = 2131165660;
    public final static int sketch_hierarchy_six = 2131165661;
    public final static int sketch_hierarchy_three = 2131165662;
    public final static int sketch_hierarchy_two = 2131165663;
    public final static int sketch_idea_two = 2131165665;
    public final static int sketch_idea = 2131165664;
    public final static int sketch_jobs = 2131165666;
    public final static int sketch_judge = 2131165667;
    public final static int sketch_lamp = 2131165668;
    public final static int sketch_laptop = 2131165669;
    public final static int sketch_letter = 2131165670;
    public final static int sketch_meeting = 2131165671;
    public final static int sketch_money = 2131165672;
    public final static int sketch_monitor = 2131165673;
    public final static int sketch_name_sign = 2131165674;
    public final static int sketch_pens = 2131165675;
    public final static int sketch_personal_file = 2131165676;
    public final static int sketch_phone_card = 2131165678;
    public final static int sketch_phone_two = 2131165679;
    public final static int sketch_phone = 2131165677;
    public final static int sketch_pin = 2131165680;
    public final static int sketch_presentation = 2131165681;
    public final static int sketch_printer = 2131165682;
    public final static int sketch_puzzle = 2131165683;
    public final static int sketch_rotation = 2131165684;
    public final static int sketch_safe = 2131165685;
    public final static int sketch_screen_two = 2131165687;
    public final static int sketch_screen = 2131165686;
    public final static int sketch_seal = 2131165688;
    public final static int sketch_sign = 2131165689;
    public final static int sketch_snake = 2131165690;
    public final static int sketch_speaker = 2131165691;
    /**
     * The sketch_spy family runs from the bare name at 2131165692, written last, through _five,
     * _four, _seven, _six, _three and _two at 2131165693 to 2131165698. The suffix words are in
     * alphabetical order, not numeric order.
     */
    public final static int sketch_spy_five = 2131165693;
    public final static int sketch_spy_four = 2131165694;
    public final static int sketch_spy_seven = 2131165695;
    public final static int sketch_spy_six = 2131165696;
    public final static int sketch_spy_three = 2131165697;
    public final static int sketch_spy_two = 2131165698;
    public final static int sketch_spy = 2131165692;
    public final static int sketch_start = 2131165699;
    public final static int sketch_store = 2131165700;
    public final static int sketch_strategy = 2131165701;
    public final static int sketch_tablet_two = 2131165703;
    public final static int sketch_tablet = 2131165702;
    public final static int sketch_target = 2131165704;
    public final static int sketch_team = 2131165705;
    public final static int sketch_thinking = 2131165706;
    public final static int sketch_tie = 2131165707;
    public final static int sketch_transport = 2131165708;
    public final static int sketch_trend_two = 2131165710;
    public final static int sketch_trend = 2131165709;
    public final static int sketch_tv = 2131165711;
    public final static int sketch_ui = 2131165712;
    public final static int sketch_user = 2131165713;
    public final static int sketch_winner = 2131165714;
    public final static int sketch_world = 2131165715;

    /**
     * The abc_ group holds 84 values, 2131165185 to 2131165268. These are the lowest numbers in
     * the table even though they are declared late, because abc_ sorts first among all the
     * prefixes.
     */
    public final static int abc_ab_share_pack_mtrl_alpha = 2131165185;
    public final static int abc_action_bar_item_background_material = 2131165186;
    public final static int abc_btn_borderless_material = 2131165187;
    public final static int abc_btn_check_material = 2131165188;
    public final static int abc_btn_check_to_on_mtrl_000 = 2131165189;
    public final static int abc_btn_check_to_on_mtrl_015 = 2131165190;
    public final static int abc_btn_colored_material = 2131165191;
    public final static int abc_btn_default_mtrl_shape = 2131165192;
    public final static int abc_btn_radio_material = 2131165193;
    public final static int abc_btn_radio_to_on_mtrl_000 = 2131165194;
    public final static int abc_btn_radio_to_on_mtrl_015 = 2131165195;
    public final static int abc_btn_switch_to_on_mtrl_00001 = 2131165196;
    public final static int abc_btn_switch_to_on_mtrl_00012 = 2131165197;
    public final static int abc_cab_background_internal_bg = 2131165198;
    public final static int abc_cab_background_top_material = 2131165199;
    public final static int abc_cab_background_top_mtrl_alpha = 2131165200;
    public final static int abc_control_background_material = 2131165201;
    public final static int abc_dialog_material_background = 2131165202;
    public final static int abc_edit_text_material = 2131165203;
    public final static int abc_ic_ab_back_material = 2131165204;
    public final static int abc_ic_arrow_drop_right_black_24dp = 2131165205;
    public final static int abc_ic_clear_material = 2131165206;
    public final static int abc_ic_commit_search_api_mtrl_alpha = 2131165207;
    public final static int abc_ic_go_search_api_material = 2131165208;
    public final static int abc_ic_menu_copy_mtrl_am_alpha = 2131165209;
    public final static int abc_ic_menu_cut_mtrl_alpha = 2131165210;
    public final static int abc_ic_menu_overflow_material = 2131165211;
    public final static int abc_ic_menu_paste_mtrl_am_alpha = 2131165212;
    public final static int abc_ic_menu_selectall_mtrl_alpha = 2131165213;
    public final static int abc_ic_menu_share_mtrl_alpha = 2131165214;
    public final static int abc_ic_search_api_material = 2131165215;
    public final static int abc_ic_star_black_16dp = 2131165216;
    public final static int abc_ic_star_black_36dp = 2131165217;
    public final static int abc_ic_star_black_48dp = 2131165218;
    public final static int abc_ic_star_half_black_16dp = 2131165219;
    public final static int abc_ic_star_half_black_36dp = 2131165220;
    public final static int abc_ic_star_half_black_48dp = 2131165221;
    public final static int abc_ic_voice_search_api_material = 2131165222;
    public final static int abc_item_background_holo_dark = 2131165223;
    public final static int abc_item_background_holo_light = 2131165224;
    public final static int abc_list_divider_material = 2131165225;
    public final static int abc_list_divider_mtrl_alpha = 2131165226;
    public final static int abc_list_focused_holo = 2131165227;
    public final static int abc_list_longpressed_holo = 2131165228;
    public final static int abc_list_pressed_holo_dark = 2131165229;
    public final static int abc_list_pressed_holo_light = 2131165230;
    /**
     * In the list_selector names, background, disabled and holo sort in that order, and each dark
     * variant sorts one below its light variant: 2131165231 and 2131165232, 2131165233 and
     * 2131165234, 2131165235 and 2131165236.
     */
    public final static int abc_list_selector_background_transition_holo_dark = 2131165231;
    public final static int abc_list_selector_background_transition_holo_light = 2131165232;
    public final static int abc_list_selector_disabled_holo_dark = 2131165233;
    public final static int abc_list_selector_disabled_holo_light = 2131165234;
    public final static int abc_list_selector_holo_dark = 2131165235;
    public final static int abc_list_selector_holo_light = 2131165236;
    public final static int abc_menu_hardkey_panel_mtrl_mult = 2131165237;
    public final static int abc_popup_background_mtrl_mult = 2131165238;
    public final static int abc_ratingbar_indicator_material = 2131165239;
    public final static int abc_ratingbar_material = 2131165240;
    public final static int abc_ratingbar_small_material = 2131165241;
    public final static int abc_scrubber_control_off_mtrl_alpha = 2131165242;
    public final static int abc_scrubber_control_to_pressed_mtrl_000 = 2131165243;
    public final static int abc_scrubber_control_to_pressed_mtrl_005 = 2131165244;
    public final static int abc_scrubber_primary_mtrl_alpha = 2131165245;
    public final static int abc_scrubber_track_mtrl_alpha = 2131165246;
    public final static int abc_seekbar_thumb_material = 2131165247;
    public final static int abc_seekbar_tick_mark_material = 2131165248;
    public final static int abc_seekbar_track_material = 2131165249;
    public final static int abc_spinner_mtrl_am_alpha = 2131165250;
    public final static int abc_spinner_textfield_background_material = 2131165251;
    public final static int abc_switch_thumb_material = 2131165252;
    public final static int abc_switch_track_mtrl_alpha = 2131165253;
    public final static int abc_tab_indicator_material = 2131165254;
    public final static int abc_tab_indicator_mtrl_alpha = 2131165255;
    /**
     * abc_text_cursor_material and the abc_text_select_ names, 2131165256 to 2131165262, come
     * before the abc_textfield_ names, 2131165263 onward, because the underscore after text sorts
     * before f.
     */
    public final static int abc_text_cursor_material = 2131165256;
    public final static int abc_text_select_handle_left_mtrl_dark = 2131165257;
    public final static int abc_text_select_handle_left_mtrl_light = 2131165258;
    public final static int abc_text_select_handle_middle_mtrl_dark = 2131165259;
    public final static int abc_text_select_handle_middle_mtrl_light = 2131165260;
    public final static int abc_text_select_handle_right_mtrl_dark = 2131165261;
    public final static int abc_text_select_handle_right_mtrl_light = 2131165262;
    public final static int abc_textfield_activated_mtrl_alpha = 2131165263;
    public final static int abc_textfield_default_mtrl_alpha = 2131165264;
    public final static int abc_textfield_search_activated_mtrl_alpha = 2131165265;
    public final static int abc_textfield_search_default_mtrl_alpha = 2131165266;
    public final static int abc_textfield_search_material = 2131165267;
    public final static int abc_vector_test = 2131165268;

    /**
     * These three fill gaps in the earlier ic_menu_ block. ic_menu_more, 2131165418, sits between
     * merge and news; ic_menu_redo, 2131165421, sits between paste and share; and ic_menu_undo,
     * 2131165424, comes after star as the last ic_menu_ value.
     */
    public final static int ic_menu_more = 2131165418;
    public final static int ic_menu_undo = 2131165424;
    public final static int ic_menu_redo = 2131165421;

    /**
     * The first field here, 2131165411, fills the gap between ic_menu_delete and ic_menu_edit.
     * ic_logo, 2131165406, and the two ic_launcher_ fields, 2131165403 and 2131165404, sit around
     * ic_location_map at 2131165405.
     */
    public final static int ic_menu_dropbox = 2131165411;
    public final static int ic_logo = 2131165406;
    public final static int ic_launcher_background = 2131165403;
    public final static int ic_launcher_foreground = 2131165404;

    /**
     * The notification_ names and notify_panel_notification_icon_bg together take the twelve
     * values 2131165552 to 2131165563. notify_ sorts after notification_ because the names first
     * differ at i and y.
     */
    public final static int notification_action_background = 2131165552;
    public final static int notification_bg = 2131165553;
    public final static int notification_bg_low = 2131165554;
    public final static int notification_bg_low_normal = 2131165555;
    public final static int notification_bg_low_pressed = 2131165556;
    public final static int notification_bg_normal = 2131165557;
    public final static int notification_bg_normal_pressed = 2131165558;
    public final static int notification_icon_background = 2131165559;
    public final static int notification_template_icon_bg = 2131165560;
    public final static int notification_template_icon_low_bg = 2131165561;
    public final static int notification_tile_bg = 2131165562;
    public final static int notify_panel_notification_icon_bg = 2131165563;

    /**
     * The two tooltip_ fields hold the highest values in the table, 2131165716 and 2131165717,
     * right after sketch_world at 2131165715. The top value is still 16317930 below
     * Integer.MAX_VALUE, 2147483647.
     */
    public final static int tooltip_frame_dark = 2131165716;
    public final static int tooltip_frame_light = 2131165717;
}
