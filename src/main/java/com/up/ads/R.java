package com.up.ads;

public final class R
{
    private R() {}

    public static final class id
    {
        public static final int adUnionLayout = 2131230779;

        public static final int ad_apps_ads_close = 2131230780;

        public static final int ad_apps_ads_title = 2131230781;

        public static final int ad_apps_ads_webview = 2131230782;

        public static final int ad_debug_explain = 2131230783;

        public static final int ad_debug_header = 2131230784;

        public static final int ad_debug_layout = 2131230785;

        public static final int ad_debug_listView = 2131230786;

        public static final int ad_debug_placement = 2131230787;

        public static final int ad_debug_ready = 2131230788;

        public static final int ad_debug_sdk = 2131230789;

        public static final int ad_debug_server = 2131230790;

        public static final int ad_debug_status = 2131230791;

        public static final int ad_debug_title = 2131230792;

        public static final int ad_debug_token = 2131230793;

        public static final int ad_debug_union = 2131230794;

        public static final int ad_debug_viewpager = 2131230795;

        public static final int ad_dialog_msg = 2131230796;

        public static final int ad_dialog_ok = 2131230797;

        public static final int ad_inner_close = 2131230798;

        public static final int ad_inner_close_text = 2131230799;

        public static final int ad_inner_exit_confirm_text = 2131230800;

        public static final int ad_inner_exit_list_bottom_layout = 2131230801;

        public static final int ad_inner_exit_list_button_cancel = 2131230802;

        public static final int ad_inner_exit_list_button_more = 2131230803;

        public static final int ad_inner_exit_list_button_yes = 2131230804;

        public static final int ad_inner_exit_list_close = 2131230805;

        public static final int ad_inner_exit_list_item_desc = 2131230806;

        public static final int ad_inner_exit_list_item_free = 2131230807;

        public static final int ad_inner_exit_list_item_icon = 2131230808;

        public static final int ad_inner_exit_list_item_title = 2131230809;

        public static final int ad_inner_exit_list_list = 2131230810;

        public static final int ad_inner_exit_single_bottom_layout = 2131230811;

        public static final int ad_inner_exit_single_button_cancel = 2131230812;

        public static final int ad_inner_exit_single_button_more = 2131230813;

        public static final int ad_inner_exit_single_button_yes = 2131230814;

        public static final int ad_inner_exit_single_image = 2131230815;

        public static final int ad_inner_image = 2131230816;

        public static final int ad_inner_play = 2131230817;

        public static final int ad_name = 2131230818;

        public static final int ad_union_layout = 2131230819;

        public static final int ad_version = 2131230820;

        public static final int iconButton = 2131230935;

        public static final int iconClickArea = 2131230936;

        public static final int iconGifImageView = 2131230937;

        public static final int iconTitle = 2131230938;

        public static final int icon_ad_explain = 2131230939;

        public static final int icon_ad_refresh = 2131230940;

        public static final int icon_ad_state = 2131230941;

        public static final int layout_ad_play = 2131230954;

        public static final int logMessageLayout = 2131230962;

        public static final int log_message = 2131230963;

        public static final int txt_ad_type = 2131231189;

        private id() {}
    }

    public static final class layout
    {
        public static final int ad_activity_apps_ads = 2131427357;

        public static final int ad_activity_debug = 2131427358;

        public static final int ad_activity_debug_explain = 2131427359;

        public static final int ad_activity_debug_header = 2131427360;

        public static final int ad_activity_debug_interstitial = 2131427361;

        public static final int ad_activity_debug_video = 2131427362;

        public static final int ad_activity_dialog = 2131427363;

        public static final int ad_activity_exit_list = 2131427364;

        public static final int ad_activity_exit_list_item = 2131427365;

        public static final int ad_activity_exit_single = 2131427366;

        public static final int ad_activity_inner = 2131427367;

        public static final int ad_item_debug_ad_union = 2131427368;

        public static final int ad_item_debug_log_view = 2131427369;

        public static final int ad_play_fragment_debug = 2131427370;

        public static final int ad_play_fragment_debug_item = 2131427371;

        public static final int ad_sdk_fragment_debug = 2131427372;

        public static final int ad_sdk_fragment_debug_item = 2131427373;

        public static final int ad_view_icon_ads = 2131427374;

        private layout() {}
    }

    public static final class string
    {
        public static final int ad_app_key = 2131623963;

        public static final int ad_apps_title = 2131623964;

        public static final int ad_close_tip = 2131623965;

        public static final int ad_exit_free = 2131623966;

        public static final int ad_exit_game = 2131623967;

        public static final int ad_exit_more = 2131623968;

        public static final int ad_exit_no = 2131623969;

        public static final int ad_exit_yes = 2131623970;

        public static final int ad_gdpr_accept = 2131623971;

        public static final int ad_gdpr_define = 2131623972;

        public static final int ad_gdpr_message = 2131623973;

        public static final int ad_inner_close = 2131623974;

        public static final int ad_inner_play = 2131623975;

        private string() {}
    }

    public static final class drawable
    {
        public static final int ad_dialog_bg = 2131165276;

        public static final int ad_fbn_ad_icon = 2131165277;

        public static final int ad_fbn_close = 2131165278;

        public static final int ad_icon_approved = 2131165279;

        public static final int ad_icon_error = 2131165280;

        public static final int ad_icon_expand = 2131165281;

        public static final int ad_icon_play_orange = 2131165282;

        public static final int ad_icon_play_refresh = 2131165283;

        public static final int ad_icon_play_unlink = 2131165284;

        public static final int ad_icon_play_white = 2131165285;

        public static final int ad_icon_question = 2131165286;

        public static final int ad_icon_warning = 2131165287;

        public static final int ad_inner_btn_bg_gray = 2131165288;

        public static final int ad_inner_btn_bg_green_large = 2131165289;

        public static final int ad_inner_btn_bg_green_long = 2131165290;

        public static final int ad_inner_btn_bg_green_middle = 2131165291;

        public static final int ad_inner_btn_cancel = 2131165292;

        public static final int ad_inner_btn_close_ads = 2131165293;

        public static final int ad_inner_btn_close_exit = 2131165294;

        public static final int ad_inner_btn_close_inner = 2131165295;

        public static final int ad_inner_circle = 2131165296;

        public static final int ad_view_coner = 2131165297;

        private drawable() {}
    }

    public static final class color
    {
        public static final int ad_bg_color_green = 2131034138;

        public static final int ad_inner_color_gray_dark = 2131034139;

        public static final int ad_inner_color_gray_light = 2131034140;

        public static final int ad_inner_color_line = 2131034141;

        public static final int debug_color_gray = 2131034197;

        public static final int debug_color_green = 2131034198;

        public static final int debug_text_color_dark = 2131034199;

        public static final int debug_text_color_gray = 2131034200;

        public static final int debug_text_color_light = 2131034201;

        public static final int debug_text_color_white = 2131034202;

        private color() {}
    }

    public static final class style
    {
        public static final int Theme_NendAd_Interstitial = 2131689840;

        public static final int UpAlertDialogStyle = 2131689862;

        public static final int UpDialogStyle = 2131689863;

        private style() {}
    }
}
