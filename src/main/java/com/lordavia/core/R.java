package com.lordavia.core;

public final class R {

    public static final class styleable {
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int[] LoadingImageView = new int[]{2130772156, 2130772157, 2130772158};
        public static final int[] SignInButton = new int[]{2130772187, 2130772188, 2130772189};
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131165203;
        public static final int common_google_play_services_enable_text = 2131165204;
        public static final int common_google_play_services_enable_title = 2131165205;
        public static final int common_google_play_services_install_button = 2131165206;
        public static final int common_google_play_services_install_text = 2131165207;
        public static final int common_google_play_services_install_title = 2131165208;
        public static final int common_google_play_services_notification_ticker = 2131165209;
        public static final int common_google_play_services_unknown_issue = 2131165210;
        public static final int common_google_play_services_unsupported_text = 2131165211;
        public static final int common_google_play_services_update_button = 2131165212;
        public static final int common_google_play_services_update_text = 2131165213;
        public static final int common_google_play_services_update_title = 2131165214;
        public static final int common_google_play_services_updating_text = 2131165215;
        public static final int common_google_play_services_wear_update_text = 2131165216;
        public static final int common_open_on_phone = 2131165217;
        public static final int common_signin_button_text = 2131165218;
        public static final int common_signin_button_text_long = 2131165219;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131623939;
    }

    public static final class id {
        public static final int adjust_height = 2131558442;
        public static final int adjust_width = 2131558443;
        public static final int auto = 2131558458;
        public static final int dark = 2131558459;
        public static final int none = 2131558422;
        public static final int light = 2131558460;
        public static final int facebook_ad_action_btn = 2131558404;
        public static final int facebook_ad_body = 2131558405;
        public static final int facebook_ad_choices_container = 2131558406;
        public static final int facebook_ad_icon = 2131558407;
        public static final int facebook_ad_media = 2131558408;
        public static final int facebook_ad_social_context = 2131558409;
        public static final int facebook_ad_title = 2131558410;
        public static final int icon_only = 2131558455;
        public static final int standard = 2131558456;
        public static final int wide = 2131558457;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837599;
        public static final int common_google_signin_btn_icon_dark = 2130837600;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837601;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837602;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130837603;
        public static final int common_google_signin_btn_icon_disabled = 2130837604;
        public static final int common_google_signin_btn_icon_light = 2130837605;
        public static final int common_google_signin_btn_icon_light_focused = 2130837606;
        public static final int common_google_signin_btn_icon_light_normal = 2130837607;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130837608;
        public static final int common_google_signin_btn_text_dark = 2130837609;
        public static final int common_google_signin_btn_text_dark_focused = 2130837610;
        public static final int common_google_signin_btn_text_dark_normal = 2130837611;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130837612;
        public static final int common_google_signin_btn_text_disabled = 2130837613;
        public static final int common_google_signin_btn_text_light = 2130837614;
        public static final int common_google_signin_btn_text_light_focused = 2130837615;
        public static final int common_google_signin_btn_text_light_normal = 2130837616;
        public static final int common_google_signin_btn_text_light_normal_background = 2130837617;
        public static final int googleg_disabled_color_18 = 2130837651;
        public static final int googleg_standard_color_18 = 2130837652;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131427475;
        public static final int common_google_signin_btn_text_dark_default = 2131427357;
        public static final int common_google_signin_btn_text_dark_disabled = 2131427358;
        public static final int common_google_signin_btn_text_dark_focused = 2131427359;
        public static final int common_google_signin_btn_text_dark_pressed = 2131427360;
        public static final int common_google_signin_btn_text_light = 2131427476;
        public static final int common_google_signin_btn_text_light_default = 2131427361;
        public static final int common_google_signin_btn_text_light_disabled = 2131427362;
        public static final int common_google_signin_btn_text_light_focused = 2131427363;
        public static final int common_google_signin_btn_text_light_pressed = 2131427364;
        public static final int common_google_signin_btn_tint = 2131427477;
    }

    public static final class attr {
        public static final int imageAspectRatioAdjust = 2130772156;
        public static final int imageAspectRatio = 2130772157;
        public static final int circleCrop = 2130772158;
        public static final int buttonSize = 2130772187;
        public static final int colorScheme = 2130772188;
        public static final int scopeUris = 2130772189;
    }
}
