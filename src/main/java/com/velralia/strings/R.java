package com.velralia.strings;

public final class R {
    private R() {}

    public static final class plurals {
        private plurals() {}

        public static int button_create_sticker_pack_stickers = 2131951621;

        public static int month = 2131951623;

        public static int number_of_stickers = 2131951625;

        public static int week_plurals = 2131951626;
    }

    public static final class string {
        private string() {}

        public static int Beta = 2132082688;

        public static int Bubble_text = 2132082689;

        public static int Edit_text = 2132082690;

        public static int Face = 2132082691;

        public static int Share_your_emotions_in_iMessage = 2132082692;

        public static int Sticker = 2132082693;

        public static int add_face_dialog_fragment_no = 2132082730;

        public static int add_face_dialog_fragment_yes = 2132082731;

        public static int add_friend = 2132082732;

        public static int add_instagram_story_title = 2132082733;

        public static int add_stickers_to_whatsapp = 2132082734;

        public static int add_to = 2132082736;

        public static int add_to_app = 2132082737;

        public static int add_to_gboard = 2132082738;

        public static int add_to_photos = 2132082739;

        public static int add_to_telegram = 2132082740;

        public static int add_to_whatsapp = 2132082741;

        public static int add_to_whatsapp_button = 2132082742;

        public static int alert_delete_friend_cancel = 2132082744;

        public static int alert_delete_friend_ok = 2132082745;

        public static int alert_delete_friend_title = 2132082746;

        public static int alert_main_change_empty_name = 2132082747;

        public static int alert_main_change_name_prefix = 2132082748;

        public static int alert_main_change_name_suffix = 2132082749;

        public static int alert_nameCharactersLimitExceed = 2132082743;

        public static int alert_sticker_name_cancel = 2132082750;

        public static int alert_sticker_name_ok = 2132082751;

        public static int alert_sticker_name_placeholder = 2132082752;

        public static int alert_sticker_name_subtitle = 2132082753;

        public static int alert_sticker_name_title = 2132082754;

        public static int android_spell_checker_settings = 2132082763;

        public static int answer = 2132082768;

        public static int app_sharing_failed = 2132082771;

        public static int back = 2132082785;

        public static int back_to_full_list = 2132082786;

        public static int bottom_bar_item_decide_wheel = 2132082789;

        public static int bottom_bar_item_friends = 2132082790;

        public static int bottom_bar_item_mirror = 2132082791;

        public static int bottom_bar_item_more = 2132082792;

        public static int bottom_bar_item_room = 2132082793;

        public static int bottom_bar_item_share_face = 2132082794;

        public static int bottom_bar_item_stickerpacks = 2132082795;

        public static int button_create_sticker_pack_not_enough_stickers = 2132082805;

        public static int camera_infant_alert_message = 2132082814;

        public static int camera_infant_alert_title = 2132082815;

        public static int camera_intro_tos = 2132082816;

        public static int camera_intro_tos_2 = 2132082817;

        public static int camera_intro_tos_3 = 2132082818;

        public static int camera_intro_tos_4 = 2132082819;

        public static int camera_intro_tos_v2 = 2132082820;

        public static int camera_is_locked_subtitle = 2132082821;

        public static int camera_is_locked_title = 2132082822;

        public static int camera_is_not_available_description = 2132082823;

        public static int camera_is_not_available_header = 2132082824;

        public static int camera_is_not_available_try_again = 2132082825;

        public static int camera_onboarding_choose_photo_allow_camera_button_title = 2132082826;

        public static int camera_onboarding_choose_photo_camera_roll_button_title = 2132082827;

        public static int camera_onboarding_choose_photo_subtitle = 2132082828;

        public static int camera_onboarding_choose_photo_title = 2132082829;

        public static int camera_onboarding_enable_camera_button_title = 2132082830;

        public static int camera_onboarding_enable_camera_subtitle = 2132082831;

        public static int camera_onboarding_enable_camera_title = 2132082832;

        public static int camera_permirrion_screen_or = 2132082833;

        public static int camera_permission_screen_enable_gallery_access = 2132082834;

        public static int camera_permission_screen_use_gallery = 2132082835;

        public static int camera_sign_in = 2132082836;

        public static int camera_skip = 2132082837;

        public static int cancel = 2132082838;

        public static int cancel_any_time = 2132082839;

        public static int category_name_celebration = 2132082842;

        public static int category_name_hi = 2132082843;

        public static int category_name_love = 2132082844;

        public static int category_name_negative = 2132082845;

        public static int category_name_popular = 2132082846;

        public static int category_name_positive = 2132082847;

        public static int category_name_premium = 2132082848;

        public static int category_name_recent = 2132082849;

        public static int change_sticker_style_btn = 2132082850;

        public static int change_style = 2132082851;

        public static int change_style_alert_title = 2132082852;

        public static int change_style_in_one_line = 2132082853;

        public static int change_style_warnings = 2132082854;

        public static int close = 2132082864;

        public static int constructor_add_face = 2132082915;

        public static int constructor_cancel = 2132082916;

        public static int constructor_cat_email_title = 2132082917;

        public static int constructor_cat_subtitle_customize_cat = 2132082918;

        public static int constructor_cat_subtitle_read = 2132082919;

        public static int constructor_cat_tell = 2132082920;

        public static int constructor_cat_tell_more = 2132082921;

        public static int constructor_cat_title_customize_cat = 2132082922;

        public static int constructor_cat_yes_i_wanted = 2132082923;

        public static int constructor_next = 2132082924;

        public static int constructor_remove_face = 2132082925;

        public static int constructor_set_default = 2132082926;

        public static int constructor_title = 2132082927;

        public static int contacts_access_contacts = 2132082928;

        public static int contacts_access_header = 2132082929;

        public static int contacts_access_list_1 = 2132082930;

        public static int contacts_access_list_2 = 2132082931;

        public static int contacts_access_open_settings_button_title = 2132082932;

        public static int contacts_access_screen_title = 2132082933;

        public static int contacts_banner_title = 2132082934;

        public static int contacts_consent_description = 2132082935;

        public static int contacts_screen_add_button = 2132082936;

        public static int contacts_screen_all_section_title = 2132082937;

        public static int contacts_screen_camera_take_photo = 2132082938;

        public static int contacts_screen_expanding_button_title = 2132082939;

        public static int contacts_screen_friendmoji_section_title = 2132082940;

        public static int contacts_screen_friends_title = 2132082941;

        public static int contacts_screen_make_avatar = 2132082942;

        public static int contacts_screen_no_friends_button_label = 2132082943;

        public static int contacts_screen_no_friends_description = 2132082944;

        public static int contacts_screen_no_friends_title = 2132082945;

        public static int contacts_screen_no_friends_tooltip_label = 2132082946;

        public static int contacts_screen_not_allowed_message = 2132082947;

        public static int contacts_screen_open_add_to_friend_button = 2132082948;

        public static int contacts_screen_open_settings_button = 2132082949;

        public static int contacts_screen_open_settings_description = 2132082950;

        public static int contacts_screen_open_settings_title = 2132082951;

        public static int contacts_screen_send_button = 2132082952;

        public static int contacts_screen_top_section_title = 2132082953;

        public static int contacts_search_placeholder = 2132082954;

        public static int create_custom_sticker_button = 2132082956;

        public static int create_custom_sticker_description = 2132082957;

        public static int create_custom_sticker_title = 2132082958;

        public static int create_friendmoji_camera = 2132082959;

        public static int create_friendmoji_create = 2132082960;

        public static int create_friendmoji_description = 2132082961;

        public static int create_friendmoji_description_v2 = 2132082962;

        public static int create_friendmoji_friendmoji = 2132082963;

        public static int create_friendmoji_gallery = 2132082964;

        public static int create_memoji = 2132082965;

        public static int create_merch_button = 2132082966;

        public static int create_merch_description = 2132082967;

        public static int create_merch_title = 2132082968;

        public static int create_sticker = 2132082969;

        public static int create_sticker_pack_max_stickers_message = 2132082970;

        public static int create_stickerpack = 2132082971;

        public static int create_stickerpack_add_name = 2132082972;

        public static int create_stickerpack_back_to_list = 2132082973;

        public static int create_stories_button = 2132082974;

        public static int create_stories_description = 2132082975;

        public static int create_stories_title = 2132082976;

        public static int customize_yourself = 2132082980;

        public static int decide_wheel_choose_question = 2132082981;

        public static int decide_wheel_question_anime_1 = 2132082982;

        public static int decide_wheel_question_anime_1_answer_1 = 2132082983;

        public static int decide_wheel_question_anime_1_answer_2 = 2132082984;

        public static int decide_wheel_question_anime_1_answer_3 = 2132082985;

        public static int decide_wheel_question_anime_1_answer_4 = 2132082986;

        public static int decide_wheel_question_anime_1_answer_5 = 2132082987;

        public static int decide_wheel_question_anime_1_answer_6 = 2132082988;

        public static int decide_wheel_question_anime_2 = 2132082989;

        public static int decide_wheel_question_anime_2_answer_1 = 2132082990;

        public static int decide_wheel_question_anime_2_answer_2 = 2132082991;

        public static int decide_wheel_question_anime_2_answer_3 = 2132082992;

        public static int decide_wheel_question_anime_2_answer_4 = 2132082993;

        public static int decide_wheel_question_anime_2_answer_5 = 2132082994;

        public static int decide_wheel_question_anime_2_answer_6 = 2132082995;

        public static int decide_wheel_question_anime_3 = 2132082996;

        public static int decide_wheel_question_anime_3_answer_1 = 2132082997;

        public static int decide_wheel_question_anime_3_answer_2 = 2132082998;

        public static int decide_wheel_question_anime_3_answer_3 = 2132082999;

        public static int decide_wheel_question_anime_3_answer_4 = 2132083000;

        public static int decide_wheel_question_anime_3_answer_5 = 2132083001;

        public static int decide_wheel_question_anime_3_answer_6 = 2132083002;

        public static int decide_wheel_question_kenga_1 = 2132083003;

        public static int decide_wheel_question_kenga_1_answer_1 = 2132083004;

        public static int decide_wheel_question_kenga_1_answer_2 = 2132083005;

        public static int decide_wheel_question_kenga_1_answer_3 = 2132083006;

        public static int decide_wheel_question_kenga_1_answer_4 = 2132083007;

        public static int decide_wheel_question_kenga_1_answer_5 = 2132083008;

        public static int decide_wheel_question_kenga_1_answer_6 = 2132083009;

        public static int decide_wheel_question_kenga_2 = 2132083010;

        public static int decide_wheel_question_kenga_2_answer_1 = 2132083011;

        public static int decide_wheel_question_kenga_2_answer_2 = 2132083012;

        public static int decide_wheel_question_kenga_2_answer_3 = 2132083013;

        public static int decide_wheel_question_kenga_2_answer_4 = 2132083014;

        public static int decide_wheel_question_kenga_2_answer_5 = 2132083015;

        public static int decide_wheel_question_kenga_2_answer_6 = 2132083016;

        public static int decide_wheel_question_kenga_3 = 2132083017;

        public static int decide_wheel_question_kenga_3_answer_1 = 2132083018;

        public static int decide_wheel_question_kenga_3_answer_2 = 2132083019;

        public static int decide_wheel_question_kenga_3_answer_3 = 2132083020;

        public static int decide_wheel_question_kenga_3_answer_4 = 2132083021;

        public static int decide_wheel_question_kenga_3_answer_5 = 2132083022;

        public static int decide_wheel_question_kenga_3_answer_6 = 2132083023;

        public static int decide_wheel_question_kenga_4 = 2132083024;

        public static int decide_wheel_question_kenga_4_answer_1 = 2132083025;

        public static int decide_wheel_question_kenga_4_answer_2 = 2132083026;

        public static int decide_wheel_question_kenga_4_answer_3 = 2132083027;

        public static int decide_wheel_question_kenga_4_answer_4 = 2132083028;

        public static int decide_wheel_question_kenga_4_answer_5 = 2132083029;

        public static int decide_wheel_question_kenga_4_answer_6 = 2132083030;

        public static int decide_wheel_question_kenga_5 = 2132083031;

        public static int decide_wheel_question_kenga_5_answer_1 = 2132083032;

        public static int decide_wheel_question_kenga_5_answer_2 = 2132083033;

        public static int decide_wheel_question_kenga_5_answer_3 = 2132083034;

        public static int decide_wheel_question_kenga_5_answer_4 = 2132083035;

        public static int decide_wheel_question_kenga_5_answer_5 = 2132083036;

        public static int decide_wheel_question_kenga_5_answer_6 = 2132083037;

        public static int decide_wheel_question_kenga_6 = 2132083038;

        public static int decide_wheel_question_kenga_6_answer_1 = 2132083039;

        public static int decide_wheel_question_kenga_6_answer_2 = 2132083040;

        public static int decide_wheel_question_kenga_6_answer_3 = 2132083041;

        public static int decide_wheel_question_kenga_6_answer_4 = 2132083042;

        public static int decide_wheel_question_kenga_6_answer_5 = 2132083043;

        public static int decide_wheel_question_kenga_6_answer_6 = 2132083044;

        public static int decide_wheel_question_kenga_7 = 2132083045;

        public static int decide_wheel_question_kenga_7_answer_1 = 2132083046;

        public static int decide_wheel_question_kenga_7_answer_2 = 2132083047;

        public static int decide_wheel_question_kenga_7_answer_3 = 2132083048;

        public static int decide_wheel_question_kenga_7_answer_4 = 2132083049;

        public static int decide_wheel_question_kenga_7_answer_5 = 2132083050;

        public static int decide_wheel_question_kenga_7_answer_6 = 2132083051;

        public static int decide_wheel_question_kenga_8 = 2132083052;

        public static int decide_wheel_question_kenga_8_answer_1 = 2132083053;

        public static int decide_wheel_question_kenga_8_answer_2 = 2132083054;

        public static int decide_wheel_question_kenga_8_answer_3 = 2132083055;

        public static int decide_wheel_question_kenga_8_answer_4 = 2132083056;

        public static int decide_wheel_question_kenga_8_answer_5 = 2132083057;

        public static int decide_wheel_question_kenga_8_answer_6 = 2132083058;

        public static int decide_wheel_roll = 2132083059;

        public static int decide_wheel_roll_again = 2132083060;

        public static int delete = 2132083064;

        public static int delete_account_dialog_text = 2132083065;

        public static int delete_account_dialog_title = 2132083066;

        public static int delete_account_dialog_yes = 2132083067;

        public static int do_you_have_myemoji = 2132083086;

        public static int done = 2132083087;

        public static int dont_smile = 2132083088;

        public static int edit = 2132083097;

        public static int edit_face = 2132083098;

        public static int emoji_sharing_failed = 2132083100;

        public static int emoji_tuning_header_beard = 2132083101;

        public static int emoji_tuning_header_brdmche = 2132083102;

        public static int emoji_tuning_header_brow = 2132083103;

        public static int emoji_tuning_header_clothes = 2132083104;

        public static int emoji_tuning_header_coat = 2132083105;

        public static int emoji_tuning_header_crop_top = 2132083106;

        public static int emoji_tuning_header_dress = 2132083107;

        public static int emoji_tuning_header_earring = 2132083108;

        public static int emoji_tuning_header_eye = 2132083109;

        public static int emoji_tuning_header_eyemakeup = 2132083110;

        public static int emoji_tuning_header_eyes = 2132083111;

        public static int emoji_tuning_header_glasses = 2132083112;

        public static int emoji_tuning_header_hair = 2132083113;

        public static int emoji_tuning_header_hat = 2132083114;

        public static int emoji_tuning_header_jacket = 2132083115;

        public static int emoji_tuning_header_lips = 2132083116;

        public static int emoji_tuning_header_memoji = 2132083117;

        public static int emoji_tuning_header_mouth = 2132083118;

        public static int emoji_tuning_header_nose = 2132083119;

        public static int emoji_tuning_header_oval = 2132083120;

        public static int emoji_tuning_header_pants = 2132083121;

        public static int emoji_tuning_header_shirt = 2132083122;

        public static int emoji_tuning_header_shoes = 2132083123;

        public static int emoji_tuning_header_shorts = 2132083124;

        public static int emoji_tuning_header_skin = 2132083125;

        public static int emoji_tuning_header_skin_DELETE_ME_NOT_REQUEIRED_PLEASE = 2132083126;

        public static int emoji_tuning_header_skirt = 2132083127;

        public static int emoji_tuning_header_t_shirt = 2132083128;

        public static int emotions = 2132083129;

        public static int enable = 2132083130;

        public static int english_ime_name = 2132083136;

        public static int english_ime_settings = 2132083137;

        public static int error = 2132083138;

        public static int error_message_could_not_detect_your_face = 2132083141;

        public static int error_message_could_not_find_keyboard_settings = 2132083142;

        public static int error_message_invalid_url = 2132083143;

        public static int error_message_missing_emoji = 2132083144;

        public static int error_message_server_connection_failed = 2132083145;

        public static int error_message_server_error = 2132083146;

        public static int error_message_too_much_tilt = 2132083147;

        public static int error_message_unknown_error = 2132083148;

        public static int error_message_whatsapp_not_found = 2132083149;

        public static int exception_message_camera_not_found = 2132083150;

        public static int export_stickerpack_banner_description = 2132083151;

        public static int export_stickerpack_banner_title = 2132083152;

        public static int face_not_detected = 2132083156;

        public static int face_picker_add_new_friend = 2132083157;

        public static int face_sharing_alert_subtitle = 2132083158;

        public static int face_sharing_alert_title = 2132083159;

        public static int face_sharing_button_title = 2132083160;

        public static int face_sharing_check_app = 2132083161;

        public static int face_sharing_no = 2132083162;

        public static int face_sharing_object_description = 2132083163;

        public static int face_sharing_object_title = 2132083164;

        public static int face_sharing_subtitle = 2132083165;

        public static int face_sharing_title = 2132083166;

        public static int face_sharing_yes = 2132083167;

        public static int facebook = 2132083168;

        public static int facebookMessenger = 2132083169;

        public static int facebook_auth_error = 2132083172;

        public static int facebook_messenger_sharing_element_subtitle = 2132083176;

        public static int facebook_messenger_sharing_element_title = 2132083177;

        public static int facebook_messenger_sharing_reply_button_title = 2132083178;

        public static int facebook_profile_title = 2132083179;

        public static int facepicker_edit_face = 2132083180;

        public static int facepicker_select_face = 2132083181;

        public static int facepicker_share_face = 2132083182;

        public static int faces = 2132083183;

        public static int fashion_style = 2132083187;

        public static int finish = 2132083190;

        public static int fragment_camera_locked_startup_already_have_account = 2132083193;

        public static int fragment_camera_locked_startup_camera_access = 2132083194;

        public static int fragment_camera_locked_startup_camera_is_locked = 2132083195;

        public static int fragment_camera_locked_startup_description = 2132083196;

        public static int fragment_camera_locked_startup_gallery = 2132083197;

        public static int fragment_camera_locked_startup_or = 2132083198;

        public static int fragment_camera_permission_request_description = 2132083199;

        public static int fragment_camera_permission_request_give_access = 2132083200;

        public static int fragment_camera_permission_request_open_settings = 2132083201;

        public static int fragment_camera_permission_request_take_emoji = 2132083202;

        public static int fragment_camera_tutorial_dont_smile = 2132083203;

        public static int fragment_camera_tutorial_have_good_light = 2132083204;

        public static int fragment_camera_tutorial_how_to_take_good_photo = 2132083205;

        public static int fragment_camera_tutorial_look_at_the_camera = 2132083206;

        public static int fragment_camera_tutorial_neutral_emotion = 2132083207;

        public static int fragment_create_friendmoji_title = 2132083208;

        public static int fragment_create_friendmoji_title_v2 = 2132083209;

        public static int fragment_emoji_tuning_dislike = 2132083210;

        public static int fragment_emoji_tuning_like = 2132083211;

        public static int fragment_emoji_tuning_name = 2132083212;

        public static int fragment_emojis_profile_title = 2132083213;

        public static int fragment_emojis_search_title = 2132083214;

        public static int fragment_keyboard_install_button_switch_keyboard = 2132083215;

        public static int fragment_keyboard_install_button_tick_keyboard = 2132083216;

        public static int fragment_keyboard_install_description = 2132083217;

        public static int fragment_keyboard_install_install = 2132083218;

        public static int fragment_keyboard_install_the_keyboard = 2132083219;

        public static int fragment_keyboard_install_the_keyboard_title = 2132083220;

        public static int fragment_logout_confirmation_really = 2132083221;

        public static int fragment_onboarding_keyboard_enable_velralia_keyboard = 2132083222;

        public static int fragment_onboarding_keyboard_install_for_quick_use = 2132083223;

        public static int fragment_profile_signup_description = 2132083224;

        public static int fragment_signup_button_signup_email = 2132083225;

        public static int fragment_signup_button_signup_facebook = 2132083226;

        public static int fragment_signup_button_signup_huawei = 2132083227;

        public static int fragment_signup_button_signup_phone_number = 2132083228;

        public static int fragment_signup_legal_disclaimer = 2132083229;

        public static int fragment_signup_please_signup = 2132083230;

        public static int fragment_signup_sign_in_with = 2132083231;

        public static int fragment_signup_sign_up_with = 2132083232;

        public static int fragment_signup_signin_description = 2132083233;

        public static int free = 2132083234;

        public static int friendmoji_add_facebook_contacts = 2132083236;

        public static int friendmoji_choose_friend = 2132083237;

        public static int friendmoji_header_title = 2132083235;

        public static int gdpr = 2132083332;

        public static int gdpr_agree_with_terms = 2132083333;

        public static int gdpr_agree_with_terms_text = 2132083334;

        public static int gdpr_terms_of_service = 2132083335;

        public static int gdpr_terms_of_use = 2132083336;

        public static int gdpr_text = 2132083337;

        public static int gdpr_title = 2132083338;

        public static int geefy_camera_hint = 2132083339;

        public static int geefy_camera_position_your_face = 2132083340;

        public static int geefy_camera_record_video = 2132083341;

        public static int geefy_camera_take_photo = 2132083342;

        public static int geefy_select_gif = 2132083343;

        public static int geefy_templates_faces_title = 2132083344;

        public static int geefy_templates_motions_title = 2132083345;

        public static int generate_overload_button = 2132083346;

        public static int generate_overload_it_take = 2132083347;

        public static int generate_overload_permission_request = 2132083348;

        public static int generate_overload_soon = 2132083349;

        public static int generate_overload_text = 2132083350;

        public static int generate_overload_title = 2132083351;

        public static int get_premium_btn = 2132083359;

        public static int get_started_submit_button = 2132083360;

        public static int get_started_subtitle_1 = 2132083361;

        public static int get_started_subtitle_2 = 2132083362;

        public static int get_started_subtitle_3 = 2132083363;

        public static int get_started_tagged_agree_with_terms = 2132083364;

        public static int get_started_title_1 = 2132083365;

        public static int get_started_title_2 = 2132083366;

        public static int get_started_title_3 = 2132083367;

        public static int gift_go_to_zazzle = 2132083368;

        public static int gift_moji_picker_tabs_friendmoji = 2132083369;

        public static int gift_moji_picker_tabs_memoji = 2132083370;

        public static int gift_moji_picker_title = 2132083371;

        public static int gifts_details_change_sticker = 2132083372;

        public static int gifts_details_next = 2132083373;

        public static int gifts_title = 2132083374;

        public static int imessage_copied_to_bufer_title = 2132083386;

        public static int imessage_delete_last_face_alert_subtitle = 2132083387;

        public static int imessage_delete_last_face_alert_title = 2132083388;

        public static int imessage_mainscreen_friends_button_title = 2132083389;

        public static int imessage_mainscreen_share_button_title = 2132083390;

        public static int imessage_onboarding_add_friend_button_title = 2132083391;

        public static int imessage_onboarding_add_friend_subtitle = 2132083392;

        public static int imessage_onboarding_add_friend_title = 2132083393;

        public static int imessage_onboarding_choose_photo_allow_camera_button_title = 2132083394;

        public static int imessage_onboarding_choose_photo_camera_roll_button_title = 2132083395;

        public static int imessage_onboarding_choose_photo_subtitle = 2132083396;

        public static int imessage_onboarding_choose_photo_title = 2132083397;

        public static int imessage_onboarding_compact_take_photo_title = 2132083398;

        public static int imessage_onboarding_enable_camera_button_title = 2132083399;

        public static int imessage_onboarding_enable_camera_subtitle = 2132083400;

        public static int imessage_onboarding_enable_camera_title = 2132083401;

        public static int imessage_onboarding_screen_button_title = 2132083402;

        public static int imessage_onboarding_screen_subtitle = 2132083403;

        public static int imessage_onboarding_screen_title = 2132083404;

        public static int imessage_onboarding_take_photo_button_title = 2132083405;

        public static int imessage_onboarding_take_photo_subtitle = 2132083406;

        public static int imessage_onboarding_take_photo_title = 2132083407;

        public static int instagram_auth_error = 2132083411;

        public static int instagram_stories_title = 2132083412;

        public static int install_mirror_keyboard = 2132083414;

        public static int install_mirror_keyboard_description = 2132083415;

        public static int install_mirror_keyboard_keyboard_installed = 2132083416;

        public static int install_whatsapp_sticker_packs = 2132083417;

        public static int install_whatsapp_sticker_packs_description = 2132083418;

        public static int intro_subtitle = 2132083420;

        public static int intro_title = 2132083421;

        public static int invite_friends_message_text = 2132083422;

        public static int invite_friends_share_text = 2132083423;

        public static int invite_friends_title = 2132083424;

        public static int invite_your_friends = 2132083425;

        public static int invite_your_friends_description = 2132083426;

        public static int invites_alert_screen_subtitle = 2132083427;

        public static int invites_alert_screen_title = 2132083428;

        public static int invites_invite_friend_title = 2132083429;

        public static int keyboard_add_new_friend_button = 2132083434;

        public static int keyboard_allow_full_access_subtitle = 2132083435;

        public static int keyboard_allow_full_access_title = 2132083436;

        public static int keyboard_app_does_not_supported = 2132083437;

        public static int keyboard_create = 2132083438;

        public static int keyboard_create_memoji = 2132083439;

        public static int keyboard_longtap_onboarding_label = 2132083442;

        public static int keyboard_longtap_onboarding_subtitle = 2132083443;

        public static int keyboard_longtap_onboarding_subtitle_friendmoji = 2132083444;

        public static int keyboard_longtap_onboarding_title = 2132083445;

        public static int keyboard_next_keyboard = 2132083455;

        public static int keyboard_no_internet_connection = 2132083456;

        public static int keyboard_no_internet_connection_ = 2132083457;

        public static int keyboard_no_results_found = 2132083458;

        public static int keyboard_no_stickers_button = 2132083459;

        public static int keyboard_no_stickers_go_to_app = 2132083460;

        public static int keyboard_no_stickers_label = 2132083461;

        public static int keyboard_onboarding_1_title = 2132083462;

        public static int keyboard_onboarding_access_info = 2132083463;

        public static int keyboard_onboarding_full_access_button = 2132083464;

        public static int keyboard_onboarding_go_to_settings = 2132083465;

        public static int keyboard_onboarding_install_guide_button = 2132083466;

        public static int keyboard_onboarding_install_steps_1 = 2132083467;

        public static int keyboard_onboarding_install_steps_2 = 2132083468;

        public static int keyboard_onboarding_instruction_full = 2132083469;

        public static int keyboard_onboarding_instruction_step_1 = 2132083470;

        public static int keyboard_onboarding_instruction_step_2 = 2132083471;

        public static int keyboard_onboarding_instruction_step_3 = 2132083472;

        public static int keyboard_onboarding_instruction_step_4 = 2132083473;

        public static int keyboard_onboarding_open_imessage = 2132083474;

        public static int keyboard_onboarding_subtitle = 2132083475;

        public static int keyboard_onboarding_title_2 = 2132083476;

        public static int keyboard_onboarding_title_3 = 2132083477;

        public static int keyboard_onboarding_waiting_label = 2132083478;

        public static int keyboard_search_placeholder = 2132083479;

        public static int keyboard_section_title_popular = 2132083480;

        public static int keyboard_section_title_recent = 2132083481;

        public static int keyboard_setting_auto_capitalization = 2132083482;

        public static int keyboard_setting_autocorrect = 2132083483;

        public static int keyboard_setting_keyboard_clicks = 2132083484;

        public static int keyboard_setting_period_shortcut = 2132083485;

        public static int keyboard_setting_predictive = 2132083486;

        public static int keyboard_settings = 2132083487;

        public static int keyboard_settings_keyboards = 2132083488;

        public static int keyboard_sign_in = 2132083489;

        public static int keyboard_subtype_en_US = 2132083490;

        public static int keyboard_subtype_ru_RU = 2132083491;

        public static int keyboard_tutorial_install_guide_button = 2132083497;

        public static int keyboard_tutorial_instruction_step_1 = 2132083498;

        public static int keyboard_tutorial_instruction_step_2 = 2132083499;

        public static int keyboard_tutorial_instruction_step_3 = 2132083500;

        public static int keyboard_tutorial_instruction_step_4 = 2132083501;

        public static int keyboard_tutorial_instruction_step_5 = 2132083502;

        public static int keyboard_tutorial_instruction_title = 2132083503;

        public static int keyboard_tutorial_open_settings = 2132083504;

        public static int keyboard_tutorial_subtitle = 2132083505;

        public static int keyboard_tutorial_title = 2132083506;

        public static int loading = 2132083517;

        public static int local_notification_did_not_reach_grid = 2132083519;

        public static int local_notification_first_share_generic = 2132083520;

        public static int local_notification_fourth_share_generic = 2132083521;

        public static int local_notification_no_generated_memoji = 2132083522;

        public static int local_notification_second_share_generic = 2132083523;

        public static int local_notification_stories_message = 2132083524;

        public static int local_notification_stories_title = 2132083525;

        public static int local_notification_third_share_generic = 2132083526;

        public static int local_notification_whatsapp_monetization_text = 2132083527;

        public static int local_notification_whatsapp_monetization_title = 2132083528;

        public static int local_notification_wow_new_stickers_message = 2132083529;

        public static int local_notification_wow_new_stickers_title = 2132083530;

        public static int local_onboarding_notification_001_look_at_stickers_content_text = 2132083531;

        public static int local_onboarding_notification_001_look_at_stickers_content_title = 2132083532;

        public static int local_onboarding_notification_002_send_first_sticker_content_text = 2132083533;

        public static int local_onboarding_notification_002_send_first_sticker_content_title = 2132083534;

        public static int local_onboarding_notification_003_create_whats_app_sticker_pack_content_text = 2132083535;

        public static int local_onboarding_notification_003_create_whats_app_sticker_pack_content_title = 2132083536;

        public static int local_onboarding_notification_004_look_at_friends_content_text = 2132083537;

        public static int local_onboarding_notification_004_look_at_friends_content_title = 2132083538;

        public static int log_out = 2132083543;

        public static int main_bubble_tap_to_sticker = 2132083562;

        public static int main_check_internet_connection = 2132083563;

        public static int main_friendmoji_actions_remove_friend = 2132083566;

        public static int main_friendmoji_actions_title = 2132083567;

        public static int main_screen_button_title = 2132083568;

        public static int main_screen_create_story_button_title = 2132083569;

        public static int main_screen_gif_cards_button_title = 2132083570;

        public static int main_screen_instagram_story_button_title = 2132083571;

        public static int main_screen_search_hint = 2132083572;

        public static int main_screen_tabbar_create = 2132083573;

        public static int main_screen_tabbar_gif = 2132083574;

        public static int main_screen_tabbar_gifts = 2132083575;

        public static int mainscreen_share_counter_alert_desription = 2132083576;

        public static int mainscreen_share_counter_alert_subtitle = 2132083577;

        public static int mainscreen_share_counter_alert_title = 2132083578;

        public static int memoji = 2132083601;

        public static int merch_promo_code_banner_title = 2132083602;

        public static int mirror_ai = 2132083606;

        public static int mirror_privacy_email = 2132083607;

        public static int velralia_keyboard_confidential = 2132083611;

        public static int moji_style_anime = 2132083612;

        public static int moji_style_default = 2132083613;

        public static int moji_style_mau = 2132083614;

        public static int monetization_onboarding_avatoon_get_access_to = 2132083615;

        public static int monetization_onboarding_best_plan = 2132083616;

        public static int monetization_onboarding_button = 2132083617;

        public static int monetization_onboarding_button_cancel = 2132083618;

        public static int monetization_onboarding_button_pay_once = 2132083619;

        public static int monetization_onboarding_continue = 2132083620;

        public static int monetization_onboarding_continue_without_subscription = 2132083621;

        public static int monetization_onboarding_create_and_share_with_friends = 2132083622;

        public static int monetization_onboarding_create_stickers_with_your_face = 2132083623;

        public static int monetization_onboarding_customize_characters = 2132083624;

        public static int monetization_onboarding_customized_unlimited_avatars = 2132083625;

        public static int monetization_onboarding_forever_v2 = 2132083626;

        public static int monetization_onboarding_get_premium_stickers = 2132083627;

        public static int monetization_onboarding_good_to_start = 2132083628;

        public static int monetization_onboarding_hd_quality = 2132083629;

        public static int monetization_onboarding_hint = 2132083630;

        public static int monetization_onboarding_no_watermark = 2132083631;

        public static int monetization_onboarding_pay_once = 2132083632;

        public static int monetization_onboarding_pay_once_use_forever = 2132083633;

        public static int monetization_onboarding_per_month = 2132083634;

        public static int monetization_onboarding_popular = 2132083635;

        public static int monetization_onboarding_price_description = 2132083636;

        public static int monetization_onboarding_profitable = 2132083637;

        public static int monetization_onboarding_share_with_friends = 2132083638;

        public static int monetization_onboarding_subscribe = 2132083639;

        public static int monetization_onboarding_subscription_forever = 2132083640;

        public static int monetization_onboarding_subscription_in_month = 2132083641;

        public static int monetization_onboarding_subscription_in_week = 2132083642;

        public static int monetization_onboarding_subscription_in_year = 2132083643;

        public static int monetization_onboarding_subscription_year = 2132083644;

        public static int monetization_onboarding_title = 2132083645;

        public static int monetization_onboarding_toonme_header = 2132083646;

        public static int monetization_onboarding_toonme_more_than = 2132083647;

        public static int monetization_onboarding_unique_stickers = 2132083648;

        public static int monetization_onboarding_unlimited_avatars = 2132083649;

        public static int monetization_onboarding_unlock_all_vip_stickers = 2132083650;

        public static int monetization_onboarding_whatsapp_sticker_packs = 2132083651;

        public static int monetization_profile_description = 2132083652;

        public static int monetization_promo_banner_1 = 2132083653;

        public static int monetization_promo_banner_2 = 2132083654;

        public static int monetization_promo_banner_3 = 2132083655;

        public static int monetization_promo_get_three_days_for_free = 2132083656;

        public static int monetization_promo_header = 2132083657;

        public static int monetization_promo_limited_offer = 2132083658;

        public static int monetization_promo_subscribe = 2132083659;

        public static int monetization_promo_unlock_stickers = 2132083660;

        public static int month_short = 2132083661;

        public static int more = 2132083662;

        public static int navigation_drawer_emojis = 2132083727;

        public static int next = 2132083728;

        public static int no_camera_skip = 2132083730;

        public static int no_internet_subtitle = 2132083732;

        public static int no_internet_title = 2132083733;

        public static int notification_channel_name_default = 2132083735;

        public static int notifications_onboarding_subscribe = 2132083739;

        public static int notifications_onboarding_text = 2132083740;

        public static int notifications_onboarding_title = 2132083741;

        public static int ok = 2132083742;

        public static int open_application_settings = 2132083745;

        public static int open_settings_button_title = 2132083746;

        public static int phonebook = 2132083755;

        public static int photobook = 2132083756;

        public static int photos_access = 2132083757;

        public static int photos_access_message = 2132083758;

        public static int photos_access_open_settings = 2132083759;

        public static int place_your_face_in_the_oval = 2132083760;

        public static int premium = 2132083785;

        public static int profile_change_language = 2132083786;

        public static int profile_change_style = 2132083787;

        public static int profile_keyboard_settings = 2132083788;

        public static int profile_link_telegram = 2132083789;

        public static int profile_manage_emoji = 2132083790;

        public static int profile_menu_item_buy_premium = 2132083791;

        public static int profile_menu_item_delete_account = 2132083792;

        public static int profile_menu_item_how_to_add_sticker_to_instagram_story = 2132083793;

        public static int profile_menu_item_how_to_add_sticker_to_telegram = 2132083794;

        public static int profile_menu_item_how_to_create_paired_stickers = 2132083795;

        public static int profile_menu_item_install_keyboard = 2132083796;

        public static int profile_menu_item_invite_friends = 2132083797;

        public static int profile_menu_item_print_quality = 2132083798;

        public static int profile_menu_item_review_app = 2132083799;

        public static int profile_menu_item_send_feedback = 2132083800;

        public static int profile_menu_item_share_app = 2132083801;

        public static int profile_menu_item_sign_in = 2132083802;

        public static int profile_menu_item_transparent_background = 2132083803;

        public static int profile_menu_item_unlock_stickers = 2132083804;

        public static int profile_menu_item_update_sticker = 2132083805;

        public static int profile_menu_item_watermark = 2132083806;

        public static int profile_support = 2132083807;

        public static int profile_update_memoji = 2132083808;

        public static int ratemyface_send = 2132083810;

        public static int ratemyface_text = 2132083811;

        public static int ratemyface_textview_placeholder = 2132083812;

        public static int ratemyface_title = 2132083813;

        public static int repeat_emotion_hint = 2132083815;

        public static int request_camera_access_again = 2132083816;

        public static int save = 2132083817;

        public static int save_to_camera_roll = 2132083818;

        public static int search = 2132083819;

        public static int search_change_style_button = 2132083820;

        public static int search_change_style_header = 2132083821;

        public static int select_gender_female = 2132083826;

        public static int select_gender_male = 2132083827;

        public static int select_gender_title = 2132083828;

        public static int send_sticker = 2132083830;

        public static int send_sticker_description = 2132083831;

        public static int server_error_code_cant_add_yourself = 2132083832;

        public static int server_error_code_internal_failure = 2132083833;

        public static int server_error_code_too_many_requests = 2132083834;

        public static int set_whataspp_profile_picture = 2132083835;

        public static int settings = 2132083836;

        public static int settings_header_common = 2132083839;

        public static int settings_header_help = 2132083840;

        public static int settings_header_premium = 2132083841;

        public static int settings_header_stickers = 2132083842;

        public static int share = 2132083870;

        public static int share_app_onboarding_subtitle = 2132083871;

        public static int share_app_onboarding_title = 2132083872;

        public static int share_me_section_button = 2132083873;

        public static int share_me_section_retake_photo = 2132083874;

        public static int share_me_section_text = 2132083875;

        public static int share_me_section_title = 2132083876;

        public static int share_memoji = 2132083877;

        public static int share_screen_imessage_tooltip = 2132083878;

        public static int share_stickerpack_change_style_message = 2132083879;

        public static int share_telegram_bot = 2132083880;

        public static int share_text = 2132083881;

        public static int share_with_friends = 2132083882;

        public static int sign_in = 2132083890;

        public static int sign_in_sign_in_with = 2132083891;

        public static int sign_in_subtitle = 2132083892;

        public static int sign_up = 2132083893;

        public static int sign_up_agreement = 2132083894;

        public static int sign_up_connect_with = 2132083895;

        public static int sign_up_email = 2132083896;

        public static int sign_up_facebook = 2132083897;

        public static int sign_up_phone = 2132083898;

        public static int sign_up_subtitle = 2132083899;

        public static int sign_up_v2 = 2132083900;

        public static int skip = 2132083901;

        public static int snackbar_enable_permission_to_make_photo = 2132083904;

        public static int snackbar_enable_permission_to_read_photo_from_gallery = 2132083905;

        public static int snackbar_enable_permission_to_store_sticker_in_gallery = 2132083906;

        public static int something_goes_wrong = 2132083907;

        public static int spell_checker_service_name = 2132083909;

        public static int start_now = 2132085433;

        public static int sticker_constructor_title = 2132085435;

        public static int sticker_copied_keyboard = 2132085436;

        public static int sticker_name_title = 2132085437;

        public static int sticker_of_the_day = 2132085438;

        public static int sticker_pack_added_to_gboard = 2132085439;

        public static int sticker_pack_added_to_photos = 2132085440;

        public static int sticker_share_feedback_comment_hint = 2132085441;

        public static int sticker_share_feedback_item_background = 2132085442;

        public static int sticker_share_feedback_item_body = 2132085443;

        public static int sticker_share_feedback_item_facial_expression = 2132085444;

        public static int sticker_share_feedback_item_label = 2132085445;

        public static int sticker_share_feedback_message = 2132085446;

        public static int sticker_share_feedback_question = 2132085447;

        public static int sticker_share_feedback_title = 2132085448;

        public static int sticker_share_sticker_saved = 2132085449;

        public static int stickerpack_name_001 = 2132085450;

        public static int stickerpack_name_002 = 2132085451;

        public static int stickerpack_name_003 = 2132085452;

        public static int stickerpack_name_004 = 2132085453;

        public static int stickerpack_name_005 = 2132085454;

        public static int stickerpack_name_006 = 2132085455;

        public static int stickerpack_name_007 = 2132085456;

        public static int stickerpack_name_008 = 2132085457;

        public static int stickerpack_name_009 = 2132085458;

        public static int stickerpack_title_button_max_stickers_count = 2132085459;

        public static int stickerpack_title_button_min_stickers_count = 2132085460;

        public static int stickerpack_toast_wrong_stickers_count = 2132085461;

        public static int story_ad_alert = 2132085462;

        public static int story_bg_allow_access = 2132085463;

        public static int story_bg_no_camera = 2132085464;

        public static int story_bg_no_gallery = 2132085465;

        public static int story_bg_open_gallery = 2132085466;

        public static int story_bg_photos_title = 2132085467;

        public static int story_bg_templates_title = 2132085468;

        public static int story_bg_templete_premium = 2132085469;

        public static int story_bg_title = 2132085470;

        public static int story_editor_add_moji = 2132085471;

        public static int story_emotions_list_title = 2132085472;

        public static int story_help_first_screen = 2132085473;

        public static int story_help_second_screen = 2132085474;

        public static int story_moji_picker_emotions = 2132085475;

        public static int story_moji_picker_poses = 2132085476;

        public static int story_moji_picker_show_all = 2132085477;

        public static int story_moji_picker_stickers = 2132085478;

        public static int story_moji_picker_title = 2132085479;

        public static int story_share_story_saved = 2132085480;

        public static int story_sharing_title = 2132085481;

        public static int style_switcher_submit_button = 2132085484;

        public static int style_switcher_subtitle = 2132085485;

        public static int style_switcher_title = 2132085486;

        public static int subscription_footer = 2132085487;

        public static int take_1_more_photo = 2132085528;

        public static int take_2_more_photos = 2132085529;

        public static int take_3_more_photos = 2132085530;

        public static int take_4_more_photos = 2132085531;

        public static int take_5_more_photos = 2132085532;

        public static int take_another_photo = 2132085533;

        public static int tap_here_to_edit = 2132085534;

        public static int tap_to_create_stickers = 2132085535;

        public static int tap_to_take_photo = 2132085536;

        public static int tap_to_try = 2132085537;

        public static int telegram = 2132085538;

        public static int text = 2132085539;

        public static int thank_you = 2132085540;

        public static int try_again = 2132085542;

        public static int unlock_hundreds_of_stickers = 2132085543;

        public static int update_whatsapp_version_message = 2132085544;

        public static int upgrade_your_face = 2132085545;

        public static int upgrade_your_face_description = 2132085546;

        public static int view_banner_create_friendmoji_subtitle = 2132085578;

        public static int view_banner_create_friendmoji_title = 2132085579;

        public static int view_banner_share_app_subtitle = 2132085580;

        public static int view_banner_share_app_title = 2132085581;

        public static int view_emoji_creation_in_progress_wait_while_processing_faces = 2132085582;

        public static int view_emoji_creation_snap_put_your_face = 2132085583;

        public static int view_enforce_install_keyboard_subtitle = 2132085584;

        public static int view_enforce_install_keyboard_title = 2132085585;

        public static int view_keyboard_turnon_dialog_title = 2132085586;

        public static int view_recent_emojis_notification = 2132085596;

        public static int watch_video = 2132085600;

        public static int week = 2132085601;

        public static int whatsapp = 2132085602;

        public static int whatsapp_business_profile = 2132085603;

        public static int whatsapp_monetization_onboarding_text = 2132085604;

        public static int whatsapp_monetization_onboarding_title = 2132085605;

        public static int whatsapp_profile = 2132085606;

        public static int whatsapp_sticker_pack_18 = 2132085607;

        public static int whatsapp_sticker_pack_30_plus = 2132085608;

        public static int whatsapp_sticker_pack_Players = 2132085609;

        public static int whatsapp_sticker_pack_autumn = 2132085610;

        public static int whatsapp_sticker_pack_avengersendgame = 2132085611;

        public static int whatsapp_sticker_pack_brazilpack = 2132085612;

        public static int whatsapp_sticker_pack_cats_and_Dogs = 2132085613;

        public static int whatsapp_sticker_pack_celebrations = 2132085614;

        public static int whatsapp_sticker_pack_chatting = 2132085615;

        public static int whatsapp_sticker_pack_cinematic = 2132085616;

        public static int whatsapp_sticker_pack_conversation = 2132085617;

        public static int whatsapp_sticker_pack_conversations_pack = 2132085618;

        public static int whatsapp_sticker_pack_eat_and_sleep = 2132085619;

        public static int whatsapp_sticker_pack_gamethrones = 2132085620;

        public static int whatsapp_sticker_pack_happy2020 = 2132085621;

        public static int whatsapp_sticker_pack_healthy_lifestyle = 2132085622;

        public static int whatsapp_sticker_pack_hey_dude = 2132085623;

        public static int whatsapp_sticker_pack_negatives = 2132085624;

        public static int whatsapp_sticker_pack_newyear = 2132085625;

        public static int whatsapp_sticker_pack_partymaker = 2132085626;

        public static int whatsapp_sticker_pack_positives = 2132085627;

        public static int whatsapp_sticker_pack_promopack = 2132085628;

        public static int whatsapp_sticker_pack_reactions = 2132085629;

        public static int whatsapp_sticker_pack_school = 2132085630;

        public static int whatsapp_sticker_pack_situations = 2132085631;

        public static int whatsapp_sticker_pack_situations_pack = 2132085632;

        public static int whatsapp_sticker_pack_spooky = 2132085633;

        public static int whatsapp_sticker_pack_stayhome = 2132085634;

        public static int whatsapp_sticker_pack_tiktoker = 2132085635;

        public static int whatsapp_sticker_pack_warmth = 2132085636;

        public static int whatsapp_sticker_pack_work_in_progress = 2132085637;

        public static int whatsapp_sticker_pack_yammy = 2132085638;

        public static int wow_install_mirror_keyboard = 2132085639;

        public static int you_can_write_your_text_in_the_bubble = 2132085640;
    }
}
