package com.dalvatra.dicio;

public final class R {
    private R() {}
    public static final class color {
        private color() {}
        public static int colorPrimary = 2131034181;
        public static int colorPrimaryDark = 2131034182;
        public static int iconBackground = 2131034287;
        public static int navigationBarColor = 2131035042;
        public static int notification_icon_color = 2131035046;
        public static int splashscreen_background = 2131035093;
    }
    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 2131165366;
        public static int node_modules_exporouter_assets_arrow_down = 2131165597;
        public static int node_modules_exporouter_assets_error = 2131165598;
        public static int node_modules_exporouter_assets_file = 2131165599;
        public static int node_modules_exporouter_assets_forward = 2131165600;
        public static int node_modules_exporouter_assets_pkg = 2131165601;
        public static int node_modules_exporouter_assets_sitemap = 2131165602;
        public static int node_modules_exporouter_assets_unmatched = 2131165603;
        public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 2131165604;
        public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 2131165605;
        public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 2131165606;
        public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 2131165607;
        public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 2131165608;
        public static int notification_icon = 2131165616;
        public static int rn_edit_text_material = 2131165633;
        public static int splashscreen_logo = 2131165638;
    }
    public static final class integer {
        private integer() {}
        public static int react_native_dev_server_port = 2131361860;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_monochrome = 2131623938;
        public static int ic_launcher_round = 2131623939;
    }
    public static final class raw {
        private raw() {}
        public static int assets_fonts_barlowbold = 2131755008;
        public static int keep = 2131755013;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons = 2131755014;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons = 2131755015;
    }
    public static final class string {
        private string() {}
        public static int app_name = 2131820577;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820633;
        public static int com_google_firebase_crashlytics_version_control_info = 2131820634;
        public static int default_web_client_id = 2131820657;
        public static int expo_splash_screen_resize_mode = 2131820679;
        public static int expo_splash_screen_status_bar_translucent = 2131820680;
        public static int expo_system_ui_user_interface_style = 2131820681;
        public static int firebase_database_url = 2131820689;
        public static int gcm_defaultSenderId = 2131820690;
        public static int google_api_key = 2131820691;
        public static int google_app_id = 2131820692;
        public static int google_crash_reporting_api_key = 2131820693;
        public static int google_storage_bucket = 2131820694;
        public static int project_id = 2131820882;
        public static int react_native_dev_server_ip = 2131820886;
    }
    public static final class style {
        private style() {}
        public static int AppTheme = 2131886094;
        public static int Theme_App_SplashScreen = 2131886631;
    }
}
