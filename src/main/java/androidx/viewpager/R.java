package androidx.viewpager;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int alpha = 2130968629;
        public static int font = 2130969153;
        public static int fontProviderAuthority = 2130969155;
        public static int fontProviderCerts = 2130969156;
        public static int fontProviderFetchStrategy = 2130969158;
        public static int fontProviderFetchTimeout = 2130969159;
        public static int fontProviderPackage = 2130969160;
        public static int fontProviderQuery = 2130969161;
        public static int fontStyle = 2130969163;
        public static int fontVariationSettings = 2130969164;
        public static int fontWeight = 2130969165;
        public static int ttcIndex = 2130970142;

        private attr() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131100530;
        public static int notification_icon_bg_color = 2131100531;
        public static int ripple_material_light = 2131100543;
        public static int secondary_text_default_material_light = 2131100545;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165308;
        public static int compat_button_inset_vertical_material = 2131165309;
        public static int compat_button_padding_horizontal_material = 2131165310;
        public static int compat_button_padding_vertical_material = 2131165311;
        public static int compat_control_corner_material = 2131165312;
        public static int compat_notification_large_icon_max_height = 2131165313;
        public static int compat_notification_large_icon_max_width = 2131165314;
        public static int notification_action_icon_size = 2131166195;
        public static int notification_action_text_size = 2131166196;
        public static int notification_big_circle_margin = 2131166197;
        public static int notification_content_margin_start = 2131166198;
        public static int notification_large_icon_height = 2131166199;
        public static int notification_large_icon_width = 2131166200;
        public static int notification_main_column_padding_top = 2131166201;
        public static int notification_media_narrow_margin = 2131166202;
        public static int notification_right_icon_size = 2131166203;
        public static int notification_right_side_padding_top = 2131166204;
        public static int notification_small_icon_background_padding = 2131166205;
        public static int notification_small_icon_size_as_large = 2131166206;
        public static int notification_subtext_size = 2131166207;
        public static int notification_top_pad = 2131166208;
        public static int notification_top_pad_large_text = 2131166209;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131231620;
        public static int notification_bg = 2131231621;
        public static int notification_bg_low = 2131231622;
        public static int notification_bg_low_normal = 2131231623;
        public static int notification_bg_low_pressed = 2131231624;
        public static int notification_bg_normal = 2131231625;
        public static int notification_bg_normal_pressed = 2131231626;
        public static int notification_icon_background = 2131231627;
        public static int notification_template_icon_bg = 2131231629;
        public static int notification_template_icon_low_bg = 2131231630;
        public static int notification_tile_bg = 2131231631;
        public static int notify_panel_notification_icon_bg = 2131231632;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_container = 2131427421;
        public static int action_divider = 2131427423;
        public static int action_image = 2131427426;
        public static int action_text = 2131427441;
        public static int actions = 2131427442;
        public static int async = 2131427482;
        public static int blocking = 2131427517;
        public static int chronometer = 2131427624;
        public static int forever = 2131427831;
        public static int icon = 2131427978;
        public static int icon_group = 2131427983;
        public static int info = 2131428015;
        public static int italic = 2131428029;
        public static int line1 = 2131428051;
        public static int line3 = 2131428052;
        public static int normal = 2131428179;
        public static int notification_background = 2131428181;
        public static int notification_main_column = 2131428182;
        public static int notification_main_column_container = 2131428183;
        public static int right_icon = 2131428291;
        public static int right_side = 2131428292;
        public static int tag_transition_group = 2131428464;
        public static int tag_unhandled_key_event_manager = 2131428465;
        public static int tag_unhandled_key_listeners = 2131428466;
        public static int text = 2131428480;
        public static int text2 = 2131428481;
        public static int time = 2131428531;
        public static int title = 2131428532;

        private id() {
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131492988;

        private integer() {
        }
    }

    public static final class layout {
        public static int notification_action = 2131624158;
        public static int notification_action_tombstone = 2131624159;
        public static int notification_template_custom_big = 2131624166;
        public static int notification_template_icon_group = 2131624167;
        public static int notification_template_part_chronometer = 2131624171;
        public static int notification_template_part_time = 2131624172;

        private layout() {
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2132085434;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2132148859;
        public static int TextAppearance_Compat_Notification_Info = 2132148860;
        public static int TextAppearance_Compat_Notification_Line2 = 2132148862;
        public static int TextAppearance_Compat_Notification_Time = 2132148865;
        public static int TextAppearance_Compat_Notification_Title = 2132148867;
        public static int Widget_Compat_NotificationActionContainer = 2132149242;
        public static int Widget_Compat_NotificationActionText = 2132149243;

        private style() {
        }
    }

    public static final class styleable {
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int FontFamilyFont_android_font;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int GradientColorItem_android_color;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, R.attr.alpha, 2130969412};
        public static int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, 2130969157, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery, 2130969162};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex};
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};

        private styleable() {
        }
    }
}
