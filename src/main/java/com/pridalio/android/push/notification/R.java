package com.pridalio.android.push.notification;

public final class R {
    private R() {}

    public static final class attr {
        public static final int font = 2130903257;
        public static final int fontProviderAuthority = 2130903259;
        public static final int fontProviderCerts = 2130903260;
        public static final int fontProviderFetchStrategy = 2130903261;
        public static final int fontProviderFetchTimeout = 2130903262;
        public static final int fontProviderPackage = 2130903263;
        public static final int fontProviderQuery = 2130903264;
        public static final int fontStyle = 2130903266;
        public static final int fontWeight = 2130903268;

        private attr() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034211;
        public static final int notification_icon_bg_color = 2131034212;
        public static final int ripple_material_light = 2131034223;
        public static final int secondary_text_default_material_light = 2131034225;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099750;
        public static final int compat_button_inset_vertical_material = 2131099751;
        public static final int compat_button_padding_horizontal_material = 2131099752;
        public static final int compat_button_padding_vertical_material = 2131099753;
        public static final int compat_control_corner_material = 2131099754;
        public static final int notification_action_icon_size = 2131099766;
        public static final int notification_action_text_size = 2131099767;
        public static final int notification_big_circle_margin = 2131099768;
        public static final int notification_content_margin_start = 2131099769;
        public static final int notification_large_icon_height = 2131099770;
        public static final int notification_large_icon_width = 2131099771;
        public static final int notification_main_column_padding_top = 2131099772;
        public static final int notification_media_narrow_margin = 2131099773;
        public static final int notification_right_icon_size = 2131099774;
        public static final int notification_right_side_padding_top = 2131099775;
        public static final int notification_small_icon_background_padding = 2131099776;
        public static final int notification_small_icon_size_as_large = 2131099777;
        public static final int notification_subtext_size = 2131099778;
        public static final int notification_top_pad = 2131099779;
        public static final int notification_top_pad_large_text = 2131099780;

        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165337;
        public static final int notification_bg = 2131165338;
        public static final int notification_bg_low = 2131165339;
        public static final int notification_bg_low_normal = 2131165340;
        public static final int notification_bg_low_pressed = 2131165341;
        public static final int notification_bg_normal = 2131165342;
        public static final int notification_bg_normal_pressed = 2131165343;
        public static final int notification_icon_background = 2131165344;
        public static final int notification_template_icon_bg = 2131165345;
        public static final int notification_template_icon_low_bg = 2131165346;
        public static final int notification_tile_bg = 2131165347;
        public static final int notify_panel_notification_icon_bg = 2131165348;

        private drawable() {}
    }

    public static final class id {
        public static final int action_container = 2131230772;
        public static final int action_divider = 2131230774;
        public static final int action_image = 2131230775;
        public static final int action_text = 2131230781;
        public static final int actions = 2131230782;
        public static final int async = 2131230797;
        public static final int blocking = 2131230809;
        public static final int chronometer = 2131230830;
        public static final int forever = 2131230885;
        public static final int icon = 2131230900;
        public static final int icon_group = 2131230901;
        public static final int info = 2131230907;
        public static final int italic = 2131230910;
        public static final int line1 = 2131230919;
        public static final int line3 = 2131230920;
        public static final int normal = 2131230933;
        public static final int notification_background = 2131230945;
        public static final int notification_main_column = 2131230946;
        public static final int notification_main_column_container = 2131230947;
        public static final int right_icon = 2131230969;
        public static final int right_side = 2131230970;
        public static final int text = 2131231027;
        public static final int text2 = 2131231028;
        public static final int time = 2131231031;
        public static final int title = 2131231032;

        private id() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296261;

        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 2131427371;
        public static final int notification_action_tombstone = 2131427372;
        public static final int notification_template_custom_big = 2131427379;
        public static final int notification_template_icon_group = 2131427380;
        public static final int notification_template_part_chronometer = 2131427384;
        public static final int notification_template_part_time = 2131427385;

        private layout() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131624042;

        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689718;
        public static final int TextAppearance_Compat_Notification_Info = 2131689719;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689721;
        public static final int TextAppearance_Compat_Notification_Time = 2131689724;
        public static final int TextAppearance_Compat_Notification_Title = 2131689726;
        public static final int Widget_Compat_NotificationActionContainer = 2131689840;
        public static final int Widget_Compat_NotificationActionText = 2131689841;

        private style() {}
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] FontFamily = {2130903259, 2130903260, 2130903261, 2130903262, 2130903263, 2130903264, 2130903265};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903257, 2130903266, 2130903267, 2130903268, 2130903532};

        private styleable() {}
    }
}
