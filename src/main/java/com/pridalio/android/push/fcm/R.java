package com.pridalio.android.push.fcm;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int buttonSize = 2130903120;
        public static final int circleCrop = 2130903135;
        public static final int colorScheme = 2130903152;
        public static final int font = 2130903257;
        public static final int fontProviderAuthority = 2130903259;
        public static final int fontProviderCerts = 2130903260;
        public static final int fontProviderFetchStrategy = 2130903261;
        public static final int fontProviderFetchTimeout = 2130903262;
        public static final int fontProviderPackage = 2130903263;
        public static final int fontProviderQuery = 2130903264;
        public static final int fontStyle = 2130903266;
        public static final int fontWeight = 2130903268;
        public static final int imageAspectRatio = 2130903280;
        public static final int imageAspectRatioAdjust = 2130903281;
        public static final int scopeUris = 2130903444;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131034178;
        public static final int common_google_signin_btn_text_dark_default = 2131034179;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034180;
        public static final int common_google_signin_btn_text_dark_focused = 2131034181;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034182;
        public static final int common_google_signin_btn_text_light = 2131034183;
        public static final int common_google_signin_btn_text_light_default = 2131034184;
        public static final int common_google_signin_btn_text_light_disabled = 2131034185;
        public static final int common_google_signin_btn_text_light_focused = 2131034186;
        public static final int common_google_signin_btn_text_light_pressed = 2131034187;
        public static final int common_google_signin_btn_tint = 2131034188;
        public static final int notification_action_color_filter = 2131034211;
        public static final int notification_icon_bg_color = 2131034212;
        public static final int notification_material_background_media_default_color = 2131034213;
        public static final int primary_text_default_material_dark = 2131034218;
        public static final int ripple_material_light = 2131034223;
        public static final int secondary_text_default_material_dark = 2131034224;
        public static final int secondary_text_default_material_light = 2131034225;

        private color() {
        }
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

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165295;
        public static final int common_google_signin_btn_icon_dark = 2131165296;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165297;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165298;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131165299;
        public static final int common_google_signin_btn_icon_disabled = 2131165300;
        public static final int common_google_signin_btn_icon_light = 2131165301;
        public static final int common_google_signin_btn_icon_light_focused = 2131165302;
        public static final int common_google_signin_btn_icon_light_normal = 2131165303;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131165304;
        public static final int common_google_signin_btn_text_dark = 2131165305;
        public static final int common_google_signin_btn_text_dark_focused = 2131165306;
        public static final int common_google_signin_btn_text_dark_normal = 2131165307;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131165308;
        public static final int common_google_signin_btn_text_disabled = 2131165309;
        public static final int common_google_signin_btn_text_light = 2131165310;
        public static final int common_google_signin_btn_text_light_focused = 2131165311;
        public static final int common_google_signin_btn_text_light_normal = 2131165312;
        public static final int common_google_signin_btn_text_light_normal_background = 2131165313;
        public static final int googleg_disabled_color_18 = 2131165334;
        public static final int googleg_standard_color_18 = 2131165335;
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

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131230764;
        public static final int action_container = 2131230772;
        public static final int action_divider = 2131230774;
        public static final int action_image = 2131230775;
        public static final int action_text = 2131230781;
        public static final int actions = 2131230782;
        public static final int adjust_height = 2131230788;
        public static final int adjust_width = 2131230789;
        public static final int async = 2131230797;
        public static final int auto = 2131230798;
        public static final int blocking = 2131230809;
        public static final int cancel_action = 2131230821;
        public static final int chronometer = 2131230830;
        public static final int dark = 2131230852;
        public static final int end_padder = 2131230878;
        public static final int forever = 2131230885;
        public static final int icon = 2131230900;
        public static final int icon_group = 2131230901;
        public static final int icon_only = 2131230902;
        public static final int info = 2131230907;
        public static final int italic = 2131230910;
        public static final int light = 2131230918;
        public static final int line1 = 2131230919;
        public static final int line3 = 2131230920;
        public static final int media_actions = 2131230924;
        public static final int none = 2131230932;
        public static final int normal = 2131230933;
        public static final int notification_background = 2131230945;
        public static final int notification_main_column = 2131230946;
        public static final int notification_main_column_container = 2131230947;
        public static final int right_icon = 2131230969;
        public static final int right_side = 2131230970;
        public static final int standard = 2131231003;
        public static final int status_bar_latest_event_content = 2131231009;
        public static final int text = 2131231027;
        public static final int text2 = 2131231028;
        public static final int time = 2131231031;
        public static final int title = 2131231032;
        public static final int wide = 2131231055;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296258;
        public static final int google_play_services_version = 2131296260;
        public static final int status_bar_notification_info_maxnum = 2131296261;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427371;
        public static final int notification_action_tombstone = 2131427372;
        public static final int notification_media_action = 2131427373;
        public static final int notification_media_cancel_action = 2131427374;
        public static final int notification_template_big_media = 2131427375;
        public static final int notification_template_big_media_custom = 2131427376;
        public static final int notification_template_big_media_narrow = 2131427377;
        public static final int notification_template_big_media_narrow_custom = 2131427378;
        public static final int notification_template_custom_big = 2131427379;
        public static final int notification_template_icon_group = 2131427380;
        public static final int notification_template_lines_media = 2131427381;
        public static final int notification_template_media = 2131427382;
        public static final int notification_template_media_custom = 2131427383;
        public static final int notification_template_part_chronometer = 2131427384;
        public static final int notification_template_part_time = 2131427385;

        private layout() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131623987;
        public static final int common_google_play_services_enable_text = 2131623988;
        public static final int common_google_play_services_enable_title = 2131623989;
        public static final int common_google_play_services_install_button = 2131623990;
        public static final int common_google_play_services_install_text = 2131623991;
        public static final int common_google_play_services_install_title = 2131623992;
        public static final int common_google_play_services_notification_channel_name = 2131623993;
        public static final int common_google_play_services_notification_ticker = 2131623994;
        public static final int common_google_play_services_unknown_issue = 2131623995;
        public static final int common_google_play_services_unsupported_text = 2131623996;
        public static final int common_google_play_services_update_button = 2131623997;
        public static final int common_google_play_services_update_text = 2131623998;
        public static final int common_google_play_services_update_title = 2131623999;
        public static final int common_google_play_services_updating_text = 2131624000;
        public static final int common_google_play_services_wear_update_text = 2131624001;
        public static final int common_open_on_phone = 2131624002;
        public static final int common_signin_button_text = 2131624003;
        public static final int common_signin_button_text_long = 2131624004;
        public static final int fcm_fallback_notification_channel_label = 2131624011;
        public static final int status_bar_notification_info_overflow = 2131624042;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689718;
        public static final int TextAppearance_Compat_Notification_Info = 2131689719;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689720;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689721;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689722;
        public static final int TextAppearance_Compat_Notification_Media = 2131689723;
        public static final int TextAppearance_Compat_Notification_Time = 2131689724;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689725;
        public static final int TextAppearance_Compat_Notification_Title = 2131689726;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689727;
        public static final int Widget_Compat_NotificationActionContainer = 2131689840;
        public static final int Widget_Compat_NotificationActionText = 2131689841;

        private style() {
        }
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
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] FontFamily = {2130903259, 2130903260, 2130903261, 2130903262, 2130903263, 2130903264, 2130903265};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903257, 2130903266, 2130903267, 2130903268, 2130903532};
        public static final int[] LoadingImageView = {2130903135, 2130903280, 2130903281};
        public static final int[] SignInButton = {2130903120, 2130903152, 2130903444};

        private styleable() {
        }
    }
}
