package com.mibeza.mybeatplusapp;

public final class R {

    public static final class anim {
        public static final int shake = 2130771968;
    }

    public static final class bool {
        public static final int ga_autoActivityTracking = 2130837504;
        public static final int ga_reportUncaughtExceptions = 2130837505;
    }

    public static final class color {
        public static final int alice_blue = 2130903040;
        public static final int black = 2130903041;
        public static final int blue_dark = 2130903042;
        public static final int blue_light = 2130903043;
        public static final int btn_grey = 2130903044;
        public static final int btn_red = 2130903045;
        public static final int buttonboundarygray = 2130903046;
        public static final int color_red_strip = 2130903047;
        public static final int green = 2130903048;
        public static final int grey = 2130903049;
        public static final int grey_1 = 2130903050;
        public static final int grey_color = 2130903051;
        public static final int grey_light = 2130903052;
        public static final int greyed_out = 2130903053;
        public static final int hint_color = 2130903054;
        public static final int red = 2130903055;
        public static final int transparent = 2130903056;
        public static final int transparent_background = 2130903057;
        public static final int white = 2130903058;
    }

    public static final class drawable {
        public static final int ic_action_next_item = 2130968576;
        public static final int ic_action_previous_item = 2130968577;
        public static final int ic_action_remove = 2130968578;
        public static final int icon = 2130968579;
        public static final int icon_cross = 2130968580;
        public static final int icon_fingerprint = 2130968581;
        public static final int lock_button = 2130968582;
        public static final int lock_text_color = 2130968583;
        public static final int red_bg = 2130968584;
        public static final int red_fill_dot = 2130968585;
        public static final int red_stroke_dot = 2130968586;
        public static final int screen = 2130968587;
        public static final int white_bg_lock = 2130968588;
    }

    public static final class id {
        public static final int button0 = 2131034112;
        public static final int button1 = 2131034113;
        public static final int button2 = 2131034114;
        public static final int button3 = 2131034115;
        public static final int button4 = 2131034116;
        public static final int button5 = 2131034117;
        public static final int button6 = 2131034118;
        public static final int button7 = 2131034119;
        public static final int button8 = 2131034120;
        public static final int button9 = 2131034121;
        public static final int buttonReset = 2131034122;
        public static final int dotsLayout = 2131034123;
        public static final int fingerPrintLayout = 2131034124;
        public static final int ib_del = 2131034125;
        public static final int imageView = 2131034126;
        public static final int imageView3 = 2131034127;
        public static final int pinTV = 2131034128;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131099648;
    }

    public static final class layout {
        public static final int lock_screen = 2131165184;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131230720;
        public static final int ic_launcher_background = 2131230721;
        public static final int ic_launcher_foreground = 2131230722;
        public static final int icon = 2131230723;
    }

    public static final class string {
        public static final int activity_name = 2131296256;
        public static final int app_name = 2131296257;
        public static final int authentication_failed = 2131296258;
        public static final int common_google_play_services_unknown_issue = 2131296259;
        public static final int confirm_pin = 2131296260;
        public static final int default_web_client_id = 2131296261;
        public static final int enter_pin = 2131296262;
        public static final int error_pin_registration = 2131296263;
        public static final int fcm_fallback_notification_channel_label = 2131296264;
        public static final int firebase_database_url = 2131296265;
        public static final int ga_trackingId = 2131296266;
        public static final int gcm_defaultSenderId = 2131296267;
        public static final int google_api_key = 2131296268;
        public static final int google_app_id = 2131296269;
        public static final int google_crash_reporting_api_key = 2131296270;
        public static final int google_storage_bucket = 2131296271;
        public static final int launcher_name = 2131296272;
        public static final int pin_registered_message = 2131296273;
        public static final int project_id = 2131296274;
        public static final int register_pin = 2131296275;
        public static final int reset = 2131296276;
        public static final int reset_pin = 2131296277;
        public static final int reset_pin_message = 2131296278;
        public static final int session_expired = 2131296279;
    }

    public static final class xml {
        public static final int camera_provider_paths = 2131361792;
        public static final int config = 2131361793;
        public static final int provider_paths = 2131361794;
    }
}
