package com.jalnotia.modtruckwahyuabadi;

public final class R {
    private R() {}

    public static final class color {
        public static final int bg_btn_ads = 2131099695;
        public static final int bg_gray = 2131099696;
        public static final int black = 2131099697;
        public static final int colorAccent = 2131099718;
        public static final int color_042834 = 2131099719;
        public static final int color_ads = 2131099720;
        public static final int color_black_30 = 2131099721;
        public static final int color_gray_2_ads = 2131099722;
        public static final int color_white = 2131099723;
        public static final int color_white_60 = 2131099724;
        public static final int endColor = 2131099779;
        public static final int light_transparent = 2131099798;
        public static final int placeholder = 2131100294;
        public static final int purple_200 = 2131100303;
        public static final int purple_500 = 2131100304;
        public static final int purple_700 = 2131100305;
        public static final int startColor = 2131100315;
        public static final int stocke_card = 2131100316;
        public static final int teal_200 = 2131100326;
        public static final int teal_700 = 2131100327;
        public static final int text_btn_ads = 2131100331;
        public static final int text_color = 2131100332;
        public static final int text_color_2 = 2131100333;
        public static final int white = 2131100340;

        private color() {}
    }

    public static final class dimen {
        public static final int banner_height = 2131165276;

        private dimen() {}
    }

    public static final class drawable {
        public static final int ads_icon = 2131230818;
        public static final int bg_app = 2131230859;
        public static final int bg_card_ads = 2131230860;
        public static final int btn_bg_ads = 2131230862;
        public static final int btn_gradient = 2131230867;
        public static final int ic_launcher_background = 2131230985;
        public static final int ic_launcher_foreground = 2131230986;
        public static final int ic_loading = 2131230987;
        public static final int ic_refresh_black = 2131230995;
        public static final int image_border = 2131230996;
        public static final int livery = 2131230997;
        public static final int mod = 2131231016;
        public static final int no_image = 2131231029;
        public static final int progress_bar_fill = 2131231044;
        public static final int splash = 2131231048;

        private drawable() {}
    }

    public static final class id {
        public static final int ad_advertiser = 2131361864;
        public static final int ad_app_icon = 2131361865;
        public static final int ad_body = 2131361866;
        public static final int ad_call_to_action = 2131361867;
        public static final int ad_headline = 2131361870;
        public static final int ad_media = 2131361871;
        public static final int ad_options_view = 2131361872;
        public static final int ad_price = 2131361874;
        public static final int ad_stars = 2131361875;
        public static final int ad_store = 2131361876;
        public static final int advertiser_textView = 2131361881;
        public static final int animation_view = 2131361889;
        public static final int banner_container = 2131361901;
        public static final int body_text_view = 2131361911;
        public static final int btnDownloadLivery = 2131361923;
        public static final int btnDownloadMod = 2131361924;
        public static final int btnLivery = 2131361925;
        public static final int btnMod = 2131361926;
        public static final int btnOK = 2131361927;
        public static final int btnOpen = 2131361928;
        public static final int btnStart = 2131361929;
        public static final int cta_button = 2131361972;
        public static final int cvCancel = 2131361979;
        public static final int cvNative = 2131361980;
        public static final int cvYes = 2131361981;
        public static final int flNative = 2131362096;
        public static final int flNativeMax = 2131362097;
        public static final int glCenter = 2131362106;
        public static final int icon_image_view = 2131362124;
        public static final int ivIcon = 2131362146;
        public static final int ivLivery = 2131362147;
        public static final int ivMod = 2131362148;
        public static final int layout_download = 2131362153;
        public static final int layout_uploading = 2131362154;
        public static final int llAbout = 2131362166;
        public static final int llExit = 2131362167;
        public static final int llGuide = 2131362168;
        public static final int llPrivacy = 2131362169;
        public static final int ll_cancel_download = 2131362170;
        public static final int media_view_container = 2131362200;
        public static final int progress_download_video = 2131362295;
        public static final int rlBanner = 2131362313;
        public static final int rvLivery = 2131362316;
        public static final int rvMod = 2131362317;
        public static final int shimmer_container = 2131362343;
        public static final int textView = 2131362414;
        public static final int title_text_view = 2131362430;
        public static final int tvCancel = 2131362444;
        public static final int tvDetail = 2131362445;
        public static final int tvDownloading = 2131362446;
        public static final int tvExit = 2131362447;
        public static final int tvLivery = 2131362448;
        public static final int tvMod = 2131362449;
        public static final int tvPrivacy = 2131362450;
        public static final int tvSuccessDownload = 2131362451;
        public static final int tvYes = 2131362452;
        public static final int tv_title = 2131362453;
        public static final int wvPrivacy = 2131362477;

        private id() {}
    }

    public static final class layout {
        public static final int activity_download = 2131558428;
        public static final int activity_home = 2131558429;
        public static final int activity_livery = 2131558430;
        public static final int activity_main = 2131558431;
        public static final int activity_mod = 2131558432;
        public static final int activity_splash = 2131558433;
        public static final int dialog_download = 2131558454;
        public static final int dialog_exit = 2131558455;
        public static final int dialog_privacy = 2131558456;
        public static final int item_livery_list = 2131558468;
        public static final int item_mod_list = 2131558469;
        public static final int layout_empty = 2131558470;
        public static final int layout_native_admob = 2131558471;
        public static final int layout_native_max = 2131558472;
        public static final int load_banner = 2131558478;
        public static final int native_admob_medium = 2131558540;
        public static final int native_admob_small = 2131558541;
        public static final int native_max_medium = 2131558542;
        public static final int native_max_small = 2131558543;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131689472;
        public static final int ic_launcher_background = 2131689473;
        public static final int ic_launcher_foreground = 2131689474;
        public static final int ic_launcher_round = 2131689475;
        public static final int ic_launcher_round_background = 2131689476;
        public static final int ic_launcher_round_foreground = 2131689477;

        private mipmap() {}
    }

    public static final class raw {
        public static final int loading = 2131820544;

        private raw() {}
    }

    public static final class string {
        public static final int about_app = 2131886108;
        public static final int app_name = 2131886110;
        public static final int cancel = 2131886115;
        public static final int description = 2131886140;
        public static final int dialog_exit = 2131886143;
        public static final int download_livery = 2131886145;
        public static final int download_mod = 2131886146;
        public static final int exit_app = 2131886148;
        public static final int guide_livery = 2131886203;
        public static final int guide_livery_android11 = 2131886204;
        public static final int guide_mods = 2131886205;
        public static final int guide_mods_android11 = 2131886206;
        public static final int image = 2131886209;
        public static final int install_mod = 2131886210;
        public static final int livery = 2131886213;
        public static final int mod = 2131886249;
        public static final int no_livery = 2131886286;
        public static final int ok = 2131886294;
        public static final int open_game = 2131886295;
        public static final int please_wait_downloading = 2131886301;
        public static final int privacy_policy = 2131886302;
        public static final int sdk_key_applovin = 2131886310;
        public static final int start = 2131886312;
        public static final int tutorial = 2131886314;
        public static final int yes = 2131886315;

        private string() {}
    }

    public static final class style {
        public static final int Theme_ModBussid = 2131952262;
        public static final int Theme_ModBussid_AdAttribution = 2131952263;

        private style() {}
    }

    public static final class xml {
        public static final int backup_rules = 2132082688;
        public static final int data_extraction_rules = 2132082689;
        public static final int network_security_config = 2132082690;

        private xml() {}
    }
}
