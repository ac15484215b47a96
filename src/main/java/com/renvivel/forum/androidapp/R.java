package com.renvivel.forum.androidapp;

/**
 * Wrapper class for all project specific resources.
 */
public final class R {

  public static final class layout {

    public static final int activity_main = 2130903047;

    /* Image Gallery */
    public static final int activity_image_gallery = 2130903045;
    public static final int activity_image_gallery_cell = 2130903046;

    public static final int fragment_media = 2130903084;
    public static final int fragment_media_cell = 2130903085;
    public static final int fragment_media_cell_with_caption = 2130903086;

    public static final int fragment_events_cell = 2130903068;
    public static final int fragment_events_no_events_cell = 2130903069;
    public static final int fragment_feed_canteen_menu_cell = 2130903070;
    public static final int fragment_feed_forum_magazine_cell = 2130903071;
    public static final int fragment_feed_fun_facts_cell = 2130903072;
    public static final int fragment_forum = 2130903073;
    public static final int fragment_forum_cell = 2130903074;
    public static final int fragment_forum_header = 2130903075;
    public static final int fragment_forum_imprint_cell = 2130903076;
    public static final int fragment_fun_facts = 2130903077;
    public static final int fragment_fun_facts_cell = 2130903078;
    public static final int fragment_group_news_header = 2130903079;
    public static final int fragment_news_header = 2130903087;
    public static final int lv_item_news_feed_highlights = 2130903109;
    public static final int lv_item_news_feed_highlights_rl_pager = 2130903110;

    /*
     * Local News - Canteen Menu
     */
    public static final int fragment_canteen_menu = 2130903063;
    public static final int fragment_canteen_menu_header = 2130903064;
    public static final int fragment_canteen_menu_item = 2130903065;
    public static final int forum_download_item = 2130903059;

    public static final int activity_pdf_full_screen_viewer = 2130903048;

    public static final int fragment_maps_and_services = 2130903080;

    public static final int fragment_maps_and_services_content_expandable_group = 2130903081;

    public static final int fragment_maps_and_services_content_expandable_item = 2130903082;

    public static final int fragment_maps_and_services_header = 2130903083;

    public static final int magazine_bar_layout = 2130903111;

    public static final int activity_pdf_view = 2130903049;
    public static final int download_view_presentations = 2130903056;
    public static final int fragment_presentation_cell = 2130903088;

    public static final int download_view_progress = 2130903057;

    public static final int fragment_presentations_item_download = 2130903089;

    public static final int activity_detail_view_item = 2130903044;

    public static final int action_bar = 2130903040;
    public static final int action_view = 2130903041;
    public static final int activity_base_detail_view = 2130903042;
    public static final int activity_detail_view = 2130903043;
    public static final int base_adapter_loading_view = 2130903051;
    public static final int bookmarks_empty_list_view = 2130903052;

    public static final int activity_web_view = 2130903050;
    public static final int detail_view_action_bar = 2130903053;
    public static final int download_view_canteen_menu = 2130903054;
    public static final int download_view_maps_and_services = 2130903055;
    public static final int feed_canteen_menu_cell_content = 2130903058;
    public static final int fragment_bookmarks = 2130903060;
    public static final int fragment_bookmarks_listview_item = 2130903061;
    public static final int fragment_bookmarks_teasers = 2130903062;
    public static final int fragment_detail_view = 2130903066;
    public static final int fragment_detail_view_combined = 2130903067;
    public static final int fragment_settings = 2130903090;
    public static final int fragment_settings_feedback = 2130903091;
    public static final int fragment_settings_header = 2130903092;
    public static final int fragment_settings_location = 2130903093;
    public static final int fragment_settings_offline = 2130903094;
    public static final int fragment_settings_user_guide = 2130903095;
    public static final int fragment_share_price = 2130903096;
    public static final int fragment_social_media = 2130903097;
    public static final int fragment_web_view = 2130903098;
    public static final int general_alert_dialog = 2130903099;
    public static final int guide_content = 2130903100;
    public static final int guide_content_with_articles = 2130903101;
    public static final int guide_explore = 2130903102;
    public static final int guide_location = 2130903103;
    public static final int guide_notice = 2130903104;
    public static final int guide_screen = 2130903105;
    public static final int guide_welcome = 2130903106;
    public static final int lv_item_menu_drawer = 2130903107;
    public static final int lv_item_menu_drawer_header = 2130903108;
    public static final int mupdf_outline_entry = 2130903112;
    public static final int mupdf_picker_entry = 2130903113;
    public static final int mupdf_print_dialog = 2130903114;
    public static final int mupdf_textentry = 2130903115;
    public static final int related_article = 2130903116;
    public static final int relative_date = 2130903117;
    public static final int splash_screen = 2130903118;
  }

  public static final class dimen {

    public static final int general_640 = 2131165230;

    public static final int dash_gap_divider_news_feed = 2131165186;
    public static final int dash_height_divider_news_feed = 2131165187;
    public static final int dash_mt_divider_news_feed = 2131165188;
    public static final int dash_width_divider_news_feed = 2131165189;

    public static final int headline_big_font_size = 2131165190;
    public static final int headline_categorie = 2131165191;
    public static final int headline_date = 2131165192;
    public static final int headline_date_detail_view = 2131165193;
    public static final int headline_divider_width = 2131165194;
    public static final int headline_medium_font_size = 2131165195;
    public static final int headline_small_font_size = 2131165196;
    public static final int headline_video_image_title_font_size = 2131165197;

    public static final int padding_top_logo = 2131165198;
    public static final int string_maps_and_services_tabs_height = 2131165199;
    public static final int temp_size_30 = 2131165200;
    public static final int bookmarks_list_view_layout_margin_top = 2131165201;

    public static final int bubble_height_lv_item_forum_magazine_cell = 2131165202;

    public static final int bullet_margin_lv_item_highlights_cell = 2131165203;
    public static final int bullet_size_lv_item_highlights_cell = 2131165204;
    public static final int bullets_height_lv_item_highlights_cell = 2131165205;
    public static final int canteen_menu_item_padding_left = 2131165206;
    public static final int canteen_menu_item_padding_right = 2131165207;

    public static final int divider_100_lv_item_general_cell = 2131165208;
    public static final int divider_10_lv_item_general_cell = 2131165209;
    public static final int divider_120_lv_item_general_cell = 2131165210;
    public static final int divider_140_lv_item_general_cell = 2131165211;
    public static final int divider_20_lv_item_general_cell = 2131165212;
    public static final int divider_30_lv_item_general_cell = 2131165213;
    public static final int divider_40_lv_item_general_cell = 2131165214;
    public static final int divider_50_lv_item_general_cell = 2131165215;
    public static final int divider_60_lv_item_general_cell = 2131165216;
    public static final int divider_70_lv_item_general_cell = 2131165217;

    public static final int download_indicator_padding_left = 2131165218;
    public static final int download_view_progress_layout_margin_left = 2131165219;
    public static final int download_view_progress_layout_margin_right = 2131165220;
    public static final int download_view_progress_padding_left = 2131165221;
    public static final int download_view_progress_padding_right = 2131165222;

    public static final int frg_maps_serv_lv_group_padding_left = 2131165223;

    public static final int fun_facts_font_line_height = 2131165224;
    public static final int fun_facts_font_size = 2131165225;
    public static final int fun_facts_number_font_size = 2131165226;
    public static final int fun_facts_padding_left = 2131165227;
    public static final int fun_facts_padding_top = 2131165228;
    public static final int fun_facts_padding_top_ = 2131165229;

    public static final int height_lv_item_canteen_menu_cell = 2131165243;
    public static final int height_lv_item_events_cell = 2131165244;

    public static final int height_lv_item_forum_magazine_cell = 2131165245;

    public static final int height_lv_item_fun_facts_cell = 2131165246;
    public static final int height_lv_item_highlights_cell = 2131165247;
    public static final int height_lv_item_relative_date_cell = 2131165248;

    public static final int height_lv_item_with_media_cell = 2131165250;
    public static final int item_date_maps_services = 2131165253;
    public static final int item_height_maps_services = 2131165254;
    public static final int group_height_maps_services = 2131165231;

    public static final int group_text_maps_services = 2131165232;
    public static final int padding_bottom_lv_item_highlights_cell = 2131165259;

    public static final int padding_left_action_bar = 2131165260;
    public static final int padding_left_logo = 2131165261;
    public static final int padding_left_lv_item_general_cell = 2131165262;
    public static final int padding_right_26_lv_item_general_cell = 2131165263;
    public static final int padding_right_lv_item_general_cell = 2131165264;
    public static final int password_screen_padding_left = 2131165265;
    public static final int password_screen_padding_right = 2131165266;
    public static final int presentation_image_right_padding = 2131165267;
    public static final int social_media_icon_height = 2131165269;
    public static final int progress_view_padding = 2131165268;

    public static final int height_gallery_lv_item_with_media_cell = 2131165238;

    public static final int height_play_lv_item_with_media_cell = 2131165252;

    public static final int height_header_settings = 2131165241;

    public static final int guide_view_pager_left = 2131165234;
    public static final int guide_view_pager_right = 2131165235;

    public static final int guide_footer_text_padding = 2131165233;

    public static final int margin_left_video_launch_screen = 2131165256;
    public static final int margin_right_video_launch_screen = 2131165257;

    public static final int splash_screen_video_height = 2131165270;
    public static final int splash_screen_video_margin_left = 2131165271;
    public static final int splash_screen_video_margin_right = 2131165272;

    public static final int web_view_margin_top = 2131165273;
    public static final int dimen_bottom_tab_height_bookmarks = 2131165274;

    public static final int margin_y_news_feed_anim = 2131165258;
    public static final int margin_left_news_feed_anim = 2131165255;

    public static final int height_footer_item_news_feed = 2131165237;
    public static final int height_border_1 = 2131165236;
    public static final int height_null = 2131165251;
    public static final int height_header_canteen_menu = 2131165239;
    public static final int height_header_local_news = 2131165240;
    public static final int height_header_social_media = 2131165242;

    public static final int activity_horizontal_margin = 2131165184;
    public static final int activity_vertical_margin = 2131165185;
    public static final int height_lv_item_social_media = 2131165249;
  }

  public static final class drawable {

    public static final int logo_header = 2130837641;
    public static final int logo_header_magazine = 2130837642;
    public static final int logo_launch_screen_phone = 2130837643;
    public static final int logo_launch_screen_tablet = 2130837644;

    public static final int id_drawer = 2130837635;
    public static final int menu_forum_magazine_active = 2130837660;
    public static final int menu_forum_magazine_inactive = 2130837661;
    public static final int menu_bookmarks_active = 2130837650;
    public static final int menu_bookmarks_inactive = 2130837651;
    public static final int menu_group_news_active = 2130837664;
    public static final int menu_group_news_inactive = 2130837665;
    public static final int menu_local_news_active = 2130837671;
    public static final int menu_local_news_inactive = 2130837672;
    public static final int menu_settings_active = 2130837687;
    public static final int menu_settings_inactive = 2130837688;
    public static final int presentation_bin = 2130837722;

    public static final int app_icon = 2130837506;
    public static final int background_button_guide = 2130837507;
    public static final int background_button_guide_text = 2130837508;
    public static final int blue_arrow_active = 2130837512;
    public static final int blue_bookmarks_active = 2130837513;
    public static final int blue_bookmarks_inactive = 2130837514;
    public static final int blue_calender_active = 2130837515;
    public static final int blue_calender_inactive = 2130837516;
    public static final int blue_place_active = 2130837517;
    public static final int blue_time_active = 2130837518;
    public static final int bookmarks_check_location_checked = 2130837519;
    public static final int bookmarks_check_location_unchecked = 2130837520;

    public static final int bullet_active = 2130837523;
    public static final int bullet_inactive = 2130837525;
    public static final int canteen_menu_burger = 2130837526;
    public static final int canteen_menu_cutlery = 2130837527;
    public static final int canteen_menu_ice_cream = 2130837528;
    public static final int canteen_menu_icecream = 2130837529;
    public static final int canteen_menu_open_pdf_button = 2130837530;
    public static final int canteen_menu_rice = 2130837531;
    public static final int canteen_menu_soup = 2130837532;

    public static final int ceo_arrow_active = 2130837535;

    public static final int ceo_bookmarks_inactive = 2130837537;
    public static final int communication_general_website_active = 2130837547;
    public static final int communication_general_website_inactive = 2130837548;
    public static final int communication_local_mail_active = 2130837555;
    public static final int communication_local_maps_active = 2130837557;
    public static final int communication_local_phone_active = 2130837559;
    public static final int communication_local_website_active = 2130837561;
    public static final int communication_maps_active = 2130837563;
    public static final int edit_text = 2130837566;
    public static final int events_no_events_cross_active = 2130837567;
    public static final int forum81_cover = 2130837568;

    public static final int full_screen = 2130837570;
    public static final int general_border_right = 2130837575;

    public static final int general_canteen_menu = 2130837576;
    public static final int general_ceo_news = 2130837577;
    public static final int general_events = 2130837578;
    public static final int general_fun_facts = 2130837579;
    public static final int general_group_news = 2130837580;
    public static final int general_local_news = 2130837581;

    public static final int group_arrow_active = 2130837591;
    public static final int group_bookmarks_active = 2130837592;
    public static final int header_overview_canteen_menu_active = 2130837594;
    public static final int header_overview_ceo_news_active = 2130837595;
    public static final int header_overview_events_active = 2130837596;
    public static final int header_overview_fun_facts_active = 2130837597;
    public static final int header_overview_group_news_active = 2130837598;
    public static final int header_overview_local_news_active = 2130837599;
    public static final int header_overview_maps_active = 2130837600;
    public static final int header_overview_pictures_active = 2130837601;
    public static final int header_overview_presentations_active = 2130837602;
    public static final int header_overview_social_media_active_header = 2130837606;
    public static final int header_overview_social_media_active = 2130837605;
    public static final int header_overview_socialmedia_active = 2130837607;
    public static final int header_overview_videos_actiive = 2130837608;
    public static final int ic_annot = 2130837609;
    public static final int ic_annotation = 2130837610;
    public static final int ic_arrow_left = 2130837611;
    public static final int ic_arrow_right = 2130837612;
    public static final int ic_arrow_up = 2130837613;
    public static final int ic_cancel = 2130837614;
    public static final int ic_check = 2130837615;
    public static final int ic_clipboard = 2130837616;
    public static final int ic_dir = 2130837617;
    public static final int ic_doc = 2130837618;
    public static final int ic_drawer = 2130837619;
    public static final int ic_highlight = 2130837620;
    public static final int ic_launcher = 2130837621;
    public static final int ic_link = 2130837622;
    public static final int ic_list = 2130837623;
    public static final int ic_magnifying_glass = 2130837624;
    public static final int ic_more = 2130837625;
    public static final int ic_pen = 2130837626;
    public static final int ic_print = 2130837627;
    public static final int ic_reflow = 2130837628;
    public static final int ic_select = 2130837629;
    public static final int ic_share = 2130837630;
    public static final int ic_strike = 2130837631;
    public static final int ic_trash = 2130837632;
    public static final int ic_underline = 2130837633;
    public static final int icon = 2130837634;
    public static final int local_arrow_active = 2130837636;
    public static final int local_arrow_active_up = 2130837638;
    public static final int local_bookmarks_active = 2130837639;
    public static final int local_bookmarks_inactive = 2130837640;
    public static final int magazine_arrow_active = 2130837645;
    public static final int magazine_bookmarks_inactive = 2130837647;

    public static final int menu_canteen_menu_active = 2130837652;
    public static final int menu_canteen_menu_inactive = 2130837653;
    public static final int menu_ceo_news_active = 2130837654;
    public static final int menu_ceo_news_inactive = 2130837655;
    public static final int menu_events_active = 2130837656;
    public static final int menu_events_inactive = 2130837657;
    public static final int menu_fun_facts_active = 2130837662;
    public static final int menu_fun_facts_inactive = 2130837663;

    public static final int menu_location_active = 2130837673;
    public static final int menu_location_inactive = 2130837674;
    public static final int menu_maps_active = 2130837675;
    public static final int menu_maps_inactive = 2130837676;
    public static final int menu_news_feed_active = 2130837677;
    public static final int menu_news_feed_inactive = 2130837678;
    public static final int menu_offline_inactive = 2130837682;

    public static final int menu_pictures_active = 2130837683;
    public static final int menu_pictures_inactive = 2130837684;
    public static final int menu_presentations_active = 2130837685;
    public static final int menu_presentations_inactive = 2130837686;

    public static final int menu_social_media_active = 2130837691;
    public static final int menu_social_media_inactive = 2130837692;
    public static final int menu_videos_active = 2130837693;
    public static final int menu_videos_inactive = 2130837694;
    public static final int mobile_1_map_phone = 2130837695;
    public static final int mobile_2_news_feed_phone = 2130837696;
    public static final int mobile_3_news_feed_select_phone = 2130837697;
    public static final int mobile_4_read_article_phone = 2130837698;
    public static final int mobile_5_switch_article_a_phone = 2130837699;
    public static final int mobile_5_switch_article_b_phone = 2130837700;
    public static final int mobile_5_switch_article_transparent_a_phone = 2130837701;
    public static final int mobile_5_switch_article_transparent_b_phone = 2130837702;
    public static final int mobile_6_bookmark_phone = 2130837703;
    public static final int mobile_7_magazine_phone = 2130837704;
    public static final int mobile_8_start_app_phone = 2130837705;
    public static final int mupdf_busy = 2130837706;
    public static final int mupdf_button = 2130837707;
    public static final int mupdf_darkdenim3 = 2130837708;
    public static final int mupdf_page_num = 2130837709;
    public static final int mupdf_search = 2130837710;
    public static final int mupdf_seek_progress = 2130837711;
    public static final int mupdf_seek_thumb = 2130837712;
    public static final int mupdf_tiled_background = 2130837713;

    public static final int settings_active_location = 2130837725;

    public static final int settings_inactive_location = 2130837733;

    public static final int news_feed_counter_forum_magazine_red_cycle = 2130837715;

    public static final int news_feed_counter_forum_magazine = 2130837714;
    public static final int news_feed_divider = 2130837716;

    public static final int pdf_full_screen_close_button_cycle = 2130837717;

    public static final int play_button_general = 2130837719;

    public static final int progress_colored_general = 2130837723;
    public static final int progress_colored_local_news_canteen_menu = 2130837724;
    public static final int settings_bin = 2130837726;
    public static final int settings_bin_yellow = 2130837727;
    public static final int settings_check_location_checked = 2130837728;
    public static final int settings_check_location_unchecked = 2130837729;
    public static final int settings_checkbox = 2130837730;

    public static final int settings_feedback = 2130837732;

    public static final int settings_magazine = 2130837734;
    public static final int settings_user_guide = 2130837735;
    public static final int social_media_facebook_icon = 2130837739;
    public static final int social_media_flicker_icon = 2130837740;
    public static final int social_media_twitter_icon = 2130837741;
    public static final int social_media_youtube_icon = 2130837742;
    public static final int social_mediayoutube_icon = 2130837743;

    public static final int airbus_group_tablet = 2130837505;
    public static final int airbus_group_phone = 2130837504;

    public static final int background_download_view_presentations_cancel = 2130837509;
    public static final int background_download_view_presentations_download = 2130837510;
    public static final int background_download_view_presentations_open = 2130837511;
    public static final int bookmarks_checkbox_dark = 2130837521;
    public static final int bookmarks_list_border_right = 2130837522;
    public static final int bullet_active_40 = 2130837524;
    public static final int canteen_menu_tabs_selected = 2130837533;
    public static final int canteen_menu_tabs_unselected = 2130837534;
    public static final int ceo_bookmarks_active = 2130837536;
    public static final int close_preview = 2130837538;
    public static final int close_preview_black = 2130837539;
    public static final int close_preview_blue = 2130837540;
    public static final int close_preview_ceo = 2130837541;
    public static final int close_preview_forum_blue = 2130837542;
    public static final int close_preview_group = 2130837543;
    public static final int close_preview_local = 2130837544;
    public static final int close_preview_red = 2130837545;
    public static final int close_preview_white = 2130837546;
    public static final int communication_local_app_store_active = 2130837549;
    public static final int communication_local_app_store_inactive = 2130837550;
    public static final int communication_local_download_active = 2130837551;
    public static final int communication_local_download_inactive = 2130837552;
    public static final int communication_local_fax_active = 2130837553;
    public static final int communication_local_fax_inactive = 2130837554;
    public static final int communication_local_mail_inactive = 2130837556;
    public static final int communication_local_maps_inactive = 2130837558;
    public static final int communication_local_phone_inactive = 2130837560;
    public static final int communication_local_website_inactive = 2130837562;
    public static final int download_border_maps_and_services = 2130837564;
    public static final int download_magazine = 2130837565;
    public static final int forum_magazine_forum_logo = 2130837569;
    public static final int gallery_button_ceo_news = 2130837571;
    public static final int gallery_button_general = 2130837572;
    public static final int gallery_button_group_news = 2130837573;
    public static final int gallery_button_local_news = 2130837574;
    public static final int gradient_ceo_news = 2130837582;
    public static final int gradient_events = 2130837583;
    public static final int gradient_forum_magazine = 2130837584;
    public static final int gradient_general = 2130837585;
    public static final int gradient_general_menu = 2130837586;
    public static final int gradient_group_news = 2130837587;
    public static final int gradient_highlights = 2130837588;
    public static final int gradient_local_news = 2130837589;
    public static final int gradient_magazine_bar = 2130837590;
    public static final int group_bookmarks_inactive = 2130837593;
    public static final int header_overview_settings = 2130837603;
    public static final int header_overview_shareprice_active = 2130837604;
    public static final int local_arrow_active_down = 2130837637;
    public static final int magazine_bookmarks_active = 2130837646;
    public static final int maps_and_services_tabs_selected = 2130837648;
    public static final int maps_and_services_tabs_unselected = 2130837649;
    public static final int menu_feedback_active = 2130837658;
    public static final int menu_feedback_inactive = 2130837659;
    public static final int menu_hamburger = 2130837666;
    public static final int menu_list_item_bg_normal = 2130837667;
    public static final int menu_list_item_bg_pressed = 2130837668;
    public static final int menu_list_item_counter_bg = 2130837669;
    public static final int menu_list_item_selector = 2130837670;
    public static final int menu_notification_active = 2130837679;
    public static final int menu_notificiation_inactive = 2130837680;
    public static final int menu_offline_active = 2130837681;
    public static final int menu_share_price_active = 2130837689;
    public static final int menu_share_price_inactive = 2130837690;
    public static final int play_button_ceo_news = 2130837718;
    public static final int play_button_group_news = 2130837720;
    public static final int play_button_local_news = 2130837721;
    public static final int settings_download_content_active = 2130837731;
    public static final int share_price_tabs_selected = 2130837736;
    public static final int share_price_tabs_unselected = 2130837737;
    public static final int smartphone_feed_share_price = 2130837738;
    public static final int tablet_1_map_tablet = 2130837744;
    public static final int tablet_2_news_feed_tablet = 2130837745;
    public static final int tablet_3_news_feed_select_tablet = 2130837746;
    public static final int tablet_4_switch_article_tablet = 2130837747;
    public static final int tablet_5_read_article_tablet = 2130837748;
    public static final int tablet_6_bookmark_tablet = 2130837749;
    public static final int tablet_7_magazine_tablet = 2130837750;
    public static final int tablet_8_start_app_tablet = 2130837751;
    public static final int tablet_feed_canteen_menu = 2130837752;
    public static final int tablet_feed_general_centeen_menu_dark = 2130837753;
    public static final int tablet_feed_general_centeen_menu_light = 2130837754;
    public static final int tablet_feed_general_ceo_news = 2130837755;
    public static final int tablet_feed_general_ceonews = 2130837756;
    public static final int tablet_feed_general_events = 2130837757;
    public static final int tablet_feed_general_fun_facts = 2130837758;
    public static final int tablet_feed_general_funfacts = 2130837759;
    public static final int tablet_feed_general_group_news = 2130837760;
    public static final int tablet_feed_general_local_news = 2130837761;
    public static final int tablet_feed_general_share_price = 2130837762;
    public static final int tablet_feed_share_price = 2130837763;
    public static final int title_arrow = 2130837764;
    public static final int title_arrow_dark = 2130837765;
    public static final int title_arrow_up = 2130837766;
    public static final int triangle = 2130837767;
    public static final int webview_back_arrow_active = 2130837768;
    public static final int webview_back_arrow_inactive = 2130837769;
    public static final int webview_forward_arrow_active = 2130837770;
    public static final int webview_forward_arrow_inactive = 2130837771;
    public static final int webview_reload = 2130837772;
    public static final int webview_share = 2130837773;
    public static final int white_arrow_active = 2130837774;
    public static final int white_bookmarks_active = 2130837775;
    public static final int white_bookmarks_inactive = 2130837776;
    public static final int white_calender_active = 2130837777;
    public static final int white_calender_inactive = 2130837778;
    public static final int white_place_active = 2130837779;
    public static final int white_time_active = 2130837780;
  }

  public static final class color {

    public static final int color_red = 2131099671;
    public static final int color_ceo_news = 2131099653;
    public static final int color_group_news = 2131099664;
    public static final int color_local_news = 2131099668;
    public static final int color_forum_magazine = 2131099659;
    public static final int color_black = 2131099652;
    public static final int color_header_second = 2131099667;
    public static final int color_gray_menu = 2131099663;
    public static final int color_divider_general_light = 2131099658;
    public static final int color_divider_general = 2131099656;
    public static final int color_white = 2131099675;

    public static final int color_header_second2 = 2131099692;
    public static final int imprint = 2131099678;
    public static final int color_header = 2131099666;
    public static final int seek_thumb = 2131099685;
    public static final int canvas = 2131099651;
    public static final int busy_indicator = 2131099648;

    public static final int seek_progress = 2131099684;

    public static final int list_item_title = 2131099682;
    public static final int button_normal = 2131099649;

    public static final int page_indicator = 2131099683;
    public static final int button_pressed = 2131099650;
    public static final int text_normal = 2131099689;

    public static final int text_pressed = 2131099690;

    public static final int list_background_pressed = 2131099680;

    public static final int color_ceo_news_second = 2131099654;
    public static final int color_local_news_second = 2131099669;
    public static final int color_group_news_second = 2131099665;
    public static final int color_divider_background = 2131099655;
    public static final int counter_text_bg = 2131099676;
    public static final int counter_text_color = 2131099677;
    public static final int text_border_normal = 2131099687;
    public static final int text_border_pressed = 2131099688;
    public static final int text_border_focused = 2131099686;
    public static final int toolbar = 2131099691;
    public static final int color_text_paragraph = 2131099674;
    public static final int color_text_headline = 2131099672;
    public static final int color_menu_background = 2131099670;
    public static final int color_divider_general_50 = 2131099657;
    public static final int color_forum_magazine_imprint_color = 2131099660;
    public static final int color_forum_magazine_section = 2131099662;
    public static final int color_text_headline_70_opacity = 2131099673;
    public static final int color_forum_magazine_second = 2131099661;
    public static final int list_background = 2131099679;
    public static final int list_divider = 2131099681;
  }

  /* String Resources */
  public static final class string {
    public static final int com_crashlytics_android_build_id = 2130968576;
    public static final int Are_you_sure_you_want_to_cancel = 2130968577;
    public static final int Downloading___ = 2130968578;
    public static final int E_mail = 2130968579;
    public static final int FONT_HELVETICA_NEUE = 2130968580;
    public static final int FONT_HELVETICA_NEUE_BOLD = 2130968581;
    public static final int FONT_HELVETICA_NEUE_BOLD_ITALIC = 2130968582;
    public static final int FONT_HELVETICA_NEUE_CONDENSED_BOLD = 2130968583;
    public static final int FONT_HELVETICA_NEUE_CONDENSED_MEDIUM = 2130968584;
    public static final int FONT_HELVETICA_NEUE_ITALIC = 2130968585;
    public static final int FONT_HELVETICA_NEUE_LIGHT = 2130968586;
    public static final int FONT_HELVETICA_NEUE_MEDIUM = 2130968587;
    public static final int FONT_HELVETICA_NEUE_ULTRA_LIGHT = 2130968588;
    public static final int Refresh = 2130968589;
    public static final int accept = 2130968590;
    public static final int action_settings = 2130968591;
    public static final int app_name = 2130968592;
    public static final int app_name_first = 2130968593;
    public static final int app_name_sec = 2130968594;

    public static final int cancel = 2130968596;
    public static final int cancel_btn_text = 2130968597;

    public static final int choose_value = 2130968607;

    public static final int copy = 2130968611;

    public static final int delete = 2130968614;

    public static final int draw_annotation = 2130968623;
    public static final int edit_annotations = 2130968624;
    public static final int enter_password = 2130968625;

    public static final int fax = 2130968627;
    public static final int feed_forum_magazine_headline = 2130968628;
    public static final int feed_fun_facts_headline = 2130968629;

    public static final int general_date_friday = 2130968633;
    public static final int general_date_monday = 2130968634;

    public static final int general_date_short_monday = 2130968637;
    public static final int general_date_short_thursday = 2130968638;
    public static final int general_date_short_tuesday = 2130968639;
    public static final int general_date_short_wednesday = 2130968640;
    public static final int general_date_sunday = 2130968641;
    public static final int general_date_thursday = 2130968642;
    public static final int general_date_today = 2130968643;
    public static final int general_date_tuesday = 2130968644;
    public static final int general_date_wednesday = 2130968645;
    public static final int general_date_yesterday = 2130968646;

    public static final int highlight = 2130968651;
    public static final int ink = 2130968653;

    public static final int maps = 2130968657;
    public static final int maps_serv_ottobrunn_header = 2130968658;

    public static final int maps_serv_suresnes_header = 2130968659;
    public static final int maps_serv_toulouse_header = 2130968660;
    public static final int more = 2130968663;

    public static final int outline_title = 2130968689;

    public static final int strike_out = 2130968737;
    public static final int string_airbus_group = 2130968738;
    public static final int string_canteen_menu_teaser_headline = 2130968744;
    public static final int string_ceo_news_header = 2130968745;

    public static final int string_delete = 2130968746;
    public static final int string_deselect_all = 2130968747;
    public static final int string_edit = 2130968748;
    public static final int string_events_header = 2130968750;

    public static final int string_fragment_title_events = 2130968753;

    public static final int string_fragment_title_forum_magazine = 2130968754;
    public static final int string_fragment_title_forum_mobile = 2130968755;
    public static final int string_fragment_title_fun_facts = 2130968756;
    public static final int string_fragment_title_group_news = 2130968757;
    public static final int string_fragment_title_maps_and_services = 2130968759;
    public static final int string_fragment_title_my_bookmarks = 2130968760;
    public static final int string_fragment_title_my_location = 2130968761;
    public static final int string_fragment_title_news = 2130968762;
    public static final int string_fragment_title_news_feed = 2130968763;
    public static final int string_fragment_title_our_company = 2130968764;
    public static final int string_fragment_title_pictures = 2130968765;
    public static final int string_fragment_title_presentations = 2130968766;
    public static final int string_fragment_title_settings = 2130968767;
    public static final int string_fragment_title_canteen_menu = 2130968751;

    public static final int string_fragment_title_ceo_news = 2130968752;
    public static final int string_fragment_title_social_media = 2130968769;
    public static final int string_fragment_title_videos = 2130968770;
    public static final int string_fragment_title_local_mews = 2130968758;
    public static final int string_fragment_title_share_price = 2130968768;
    public static final int string_group_news_header = 2130968771;

    public static final int string_guide_location_header = 2130968778;
    public static final int string_header_local_news = 2130968788;
    public static final int string_header_presentations = 2130968789;
    public static final int string_location_locations = 2130968790;
    public static final int string_location_none = 2130968792;
    public static final int string_location_ottobrunn = 2130968793;
    public static final int string_location_suresnes = 2130968794;

    public static final int string_location_toulouse = 2130968795;
    public static final int string_our_company = 2130968796;
    public static final int string_pictures_header = 2130968797;

    public static final int string_select_all = 2130968798;
    public static final int string_selected = 2130968799;

    public static final int string_share_price_topic_headline = 2130968814;

    public static final int string_social_media_facebook = 2130968819;
    public static final int string_social_media_flickr = 2130968823;
    public static final int string_social_media_twitter = 2130968827;
    public static final int string_social_media_youtube = 2130968831;

    public static final int string_videos_header = 2130968840;
    public static final int uuid_canteen_menu_ottobrunn = 2130968849;

    public static final int uuid_canteen_menu_suresnes = 2130968850;
    public static final int uuid_canteen_menu_toulouse = 2130968851;
    public static final int uuid_ceo_news = 2130968852;
    public static final int uuid_events = 2130968853;
    public static final int uuid_forum_magazine = 2130968854;
    public static final int uuid_fun_facts = 2130968855;
    public static final int uuid_group_news = 2130968856;

    public static final int uuid_maps_services = 2130968860;
    public static final int uuid_news_feed = 2130968864;
    public static final int uuid_news_feed_highlights = 2130968865;
    public static final int uuid_presentations = 2130968866;
    public static final int videos_url = 2130968869;
    public static final int yes = 2130968872;

    public static final int document_has_changes_save_them_ = 2130968617;

    public static final int search_backwards = 2130968696;

    public static final int select_text = 2130968702;
    public static final int update_available_ok_button = 2130968847;

    public static final int search_document = 2130968697;

    public static final int parent_directory = 2130968690;
    public static final int download_progress_unit_mb = 2130968622;

    public static final int download_progress_cancel = 2130968619;
    public static final int download_progress_open = 2130968621;

    public static final int download_progress_download = 2130968620;

    public static final int search_forwards = 2130968698;

    public static final int version = 2130968868;

    public static final int cannot_open_buffer = 2130968598;

    public static final int nothing_to_save = 2130968685;

    public static final int string_empty_list_view = 2130968749;

    public static final int string_settings_feedback_email_subject = 2130968801;
    public static final int settings_feedback_email_subject = 2130968874;

    public static final int settings_offline_news_articles = 2130968719;

    public static final int settings_offline_version_info = 2130968721;

    public static final int settings_offline_magazine_description = 2130968718;
    public static final int settings_offline_download_btn_text = 2130968713;

    public static final int string_settings_offline_version_info = 2130968875;
    public static final int settings_feedback_info = 2130968705;
    public static final int settings_feedback_email = 2130968873;
    public static final int settings_feedback_btn_text = 2130968704;

    public static final int article_redirected_to_english = 2130968595;
    public static final int cannot_open_document = 2130968599;
    public static final int cannot_open_document_Reason = 2130968600;
    public static final int cannot_open_file_Path = 2130968601;
    public static final int canteen_menu_header = 2130968602;
    public static final int category_all = 2130968603;
    public static final int category_ceo_letter = 2130968604;
    public static final int category_toms_blog = 2130968605;
    public static final int category_toms_feed = 2130968606;
    public static final int click_to_open_in_maps = 2130968608;
    public static final int content = 2130968609;
    public static final int copied_to_clipboard = 2130968610;
    public static final int copy_text = 2130968612;
    public static final int copy_text_to_the_clipboard = 2130968613;
    public static final int desc_list_item_icon = 2130968615;
    public static final int dismiss = 2130968616;
    public static final int download_btn_text = 2130968618;
    public static final int entering_reflow_mode = 2130968626;
    public static final int fill_out_text_field = 2130968630;
    public static final int format_currently_not_supported = 2130968631;
    public static final int full_text = 2130968632;
    public static final int general_date_saturday = 2130968635;
    public static final int general_date_short_friday = 2130968636;
    public static final int guide_explore_ok_btn_text = 2130968647;
    public static final int guide_locations_save_btn_text = 2130968648;
    public static final int guide_locations_sub_title = 2130968649;
    public static final int guide_notice_ok_btn_text = 2130968650;
    public static final int images_url = 2130968652;
    public static final int is_trimmed = 2130968654;
    public static final int latest_download_completed = 2130968655;
    public static final int leaving_reflow_mode = 2130968656;
    public static final int mobile_number = 2130968661;
    public static final int mobile_phone = 2130968662;
    public static final int news_articles = 2130968664;
    public static final int news_cell_divider_header_group_news = 2130968665;
    public static final int news_cell_header_ceo_news = 2130968666;
    public static final int news_cell_header_events = 2130968667;
    public static final int news_cell_header_forum_magazine = 2130968668;
    public static final int news_cell_header_fun_facts = 2130968669;
    public static final int news_cell_header_group_news = 2130968670;
    public static final int news_cell_header_local_news = 2130968671;
    public static final int news_date_last_month = 2130968672;
    public static final int news_date_last_week = 2130968673;
    public static final int news_date_this_month = 2130968674;
    public static final int news_date_this_year = 2130968675;
    public static final int no = 2130968676;
    public static final int no_further_occurrences_found = 2130968677;
    public static final int no_media_hint = 2130968678;
    public static final int no_media_warning = 2130968679;
    public static final int no_network_connection_toast = 2130968680;
    public static final int no_news_in_category_text = 2130968681;
    public static final int no_text_selected = 2130968682;
    public static final int noevents_formonth = 2130968683;
    public static final int not_supported = 2130968684;
    public static final int okay = 2130968686;
    public static final int on_site_number = 2130968687;
    public static final int open_btn_text = 2130968688;
    public static final int picker_title_App_Ver_Dir = 2130968691;
    public static final int print = 2130968692;
    public static final int print_failed = 2130968693;
    public static final int save = 2130968694;
    public static final int search = 2130968695;
    public static final int searching_ = 2130968699;
    public static final int see_more = 2130968700;
    public static final int select = 2130968701;
    public static final int settings_feedback = 2130968703;
    public static final int settings_general = 2130968706;
    public static final int settings_header = 2130968707;
    public static final int settings_label_feedback_to_airbus = 2130968708;
    public static final int settings_label_how_to_use = 2130968709;
    public static final int settings_label_location = 2130968710;
    public static final int settings_location = 2130968711;
    public static final int settings_location_info = 2130968712;
    public static final int settings_offline_download_btn_text_refresh = 2130968714;
    public static final int settings_offline_download_news_description = 2130968715;
    public static final int settings_offline_forum_magazine = 2130968716;
    public static final int settings_offline_forum_mobile = 2130968717;
    public static final int settings_offline_version = 2130968720;
    public static final int settings_push_notifications = 2130968722;
    public static final int settings_push_notifications_info = 2130968723;
    public static final int settings_select_your_location = 2130968724;
    public static final int settings_user_guide_btn_text = 2130968725;
    public static final int share_price_website = 2130968726;
    public static final int share_price_website_link = 2130968727;
    public static final int splash_enter_password = 2130968728;
    public static final int splash_enter_password_try_again = 2130968729;
    public static final int splash_password_description = 2130968730;
    public static final int splash_password_hint = 2130968731;
    public static final int splash_submit_password = 2130968732;
    public static final int splash_wrong_password = 2130968733;
    public static final int start_download = 2130968734;
    public static final int start_download_content = 2130968735;
    public static final int start_download_forum = 2130968736;
    public static final int string_alert_dialog_dont_allow = 2130968739;
    public static final int string_alert_dialog_ok = 2130968740;
    public static final int string_back = 2130968741;
    public static final int string_cancel = 2130968742;
    public static final int string_canteen_menu = 2130968743;
    public static final int string_guide_bookmark = 2130968772;
    public static final int string_guide_explore = 2130968773;
    public static final int string_guide_explore_header = 2130968774;
    public static final int string_guide_feed = 2130968775;
    public static final int string_guide_location_footer_selected = 2130968776;
    public static final int string_guide_location_footer_unselected = 2130968777;
    public static final int string_guide_magazine = 2130968779;
    public static final int string_guide_notice = 2130968780;
    public static final int string_guide_notice_header = 2130968781;
    public static final int string_guide_story = 2130968782;
    public static final int string_guide_swipe_horizontally_between = 2130968783;
    public static final int string_guide_swipe_vertically = 2130968784;
    public static final int string_guide_swipe_vertically_between = 2130968785;
    public static final int string_guide_welcome_footer = 2130968786;
    public static final int string_guide_welcome_header = 2130968787;
    public static final int string_location_locations_upper = 2130968791;
    public static final int string_settings_feedback_email = 2130968800;
    public static final int string_settings_feedback_popup = 2130968802;
    public static final int string_share_price_tab_five_years = 2130968803;
    public static final int string_share_price_tab_month = 2130968804;
    public static final int string_share_price_tab_six_months = 2130968805;
    public static final int string_share_price_tab_six_years = 2130968806;
    public static final int string_share_price_tab_today = 2130968807;
    public static final int string_share_price_tab_tree_months = 2130968808;
    public static final int string_share_price_tab_two_weeks = 2130968809;
    public static final int string_share_price_tab_two_years = 2130968810;
    public static final int string_share_price_tab_week = 2130968811;
    public static final int string_share_price_tab_year = 2130968812;
    public static final int string_share_price_topic_content = 2130968813;
    public static final int string_shared_price_cac = 2130968815;
    public static final int string_shared_price_date = 2130968816;
    public static final int string_shared_price_paris = 2130968817;
    public static final int string_social_media_alert_message = 2130968818;
    public static final int string_social_media_facebook_text = 2130968820;
    public static final int string_social_media_facebook_user_id = 2130968821;
    public static final int string_social_media_facebook_user_name = 2130968822;
    public static final int string_social_media_flickr_text = 2130968824;
    public static final int string_social_media_flickr_user_name = 2130968825;
    public static final int string_social_media_header_text = 2130968826;
    public static final int string_social_media_twitter_text = 2130968828;
    public static final int string_social_media_twitter_user_id = 2130968829;
    public static final int string_social_media_twitter_user_name = 2130968830;
    public static final int string_social_media_youtube_text = 2130968832;
    public static final int string_social_media_youtube_user_name = 2130968833;
    public static final int string_splash_about_airbus_content = 2130968834;
    public static final int string_splash_about_airbus_header = 2130968835;
    public static final int string_splash_about_forum_content = 2130968836;
    public static final int string_splash_about_forum_header = 2130968837;
    public static final int string_splash_password_help_content = 2130968838;
    public static final int string_splash_password_help_header = 2130968839;
    public static final int telephone = 2130968841;
    public static final int text_not_found = 2130968842;
    public static final int toggle_links = 2130968843;
    public static final int toggle_reflow_mode = 2130968844;
    public static final int underline = 2130968845;
    public static final int update_available_message = 2130968846;
    public static final int update_available_title = 2130968848;
    public static final int uuid_local_news_ottobrunn = 2130968857;
    public static final int uuid_local_news_suresnes = 2130968858;
    public static final int uuid_local_news_toulouse = 2130968859;
    public static final int uuid_maps_services_ottobrunn = 2130968861;
    public static final int uuid_maps_services_suresnes = 2130968862;
    public static final int uuid_maps_services_toulouse = 2130968863;
    public static final int uuid_start_video = 2130968867;
    public static final int website = 2130968870;
    public static final int wireless_internet_available = 2130968871;
  }

  /* Attributes for Views */
  public static final class attr {

    public static final int customFont = 2130771968;

    public static final int icon_active = 2130771969;
    public static final int icon_in_active = 2130771970;
    public static final int padding_left = 2130771973;
    public static final int progress_bar_background = 2130771971;
    public static final int separator_left = 2130771972;
    public static final int divider_bottom_enabled = 2130771974;
  }

  public static final class integer {

    public static final int version_number = 2131230720;

    public static final int general_dotted_separator_scale = 2131230721;
  }

  public static final class array {

    /* Drawer Titles */
    public static final int nav_drawer_headers = 2131034115;
    public static final int nav_drawer_main = 2131034123;
    public static final int nav_drawer_news = 2131034124;
    public static final int nav_drawer_company = 2131034112;
    public static final int nav_drawer_location = 2131034121;
    public static final int nav_drawer_magazine = 2131034122;

    /* Drawer Icons */
    public static final int nav_drawer_header_icons = 2131034113;
    public static final int nav_drawer_icons_main = 2131034119;
    public static final int nav_drawer_icons_news = 2131034120;
    public static final int nav_drawer_icons_company = 2131034116;
    public static final int nav_drawer_header_titles = 2131034114;
    public static final int nav_drawer_icons_location = 2131034117;
    public static final int nav_drawer_icons_magazine = 2131034118;
  }

  public static final class menu {
    public static final int context_menu_bookmarks = 2131361792;
    public static final int main = 2131361793;
  }

  public static final class id {
    public static final int ll_standard_action_bar = 2131427329;
    public static final int tv_custom_action_bar_forum_magazine = 2131427333;
    public static final int tv_standard_action_bar = 2131427330;
    public static final int ll_options_container_action_bar = 2131427334;
    public static final int pb_action_view = 2131427338;

    public static final int ll_medium_container_action_bar = 2131427337;
    public static final int ll_custom_action_bar_forum_magazine = 2131427332;

    public static final int ll_action_bar_right_text = 2131427335;
    public static final int ll_custom_action_bar = 2131427331;
    public static final int v_clickable_area_action_bar = 2131427328;
    public static final int iv_action_view = 2131427339;

    public static final int rl_options = 2131427345;

    public static final int iv_back_button = 2131427344;
    public static final int rl_back = 2131427343;
    public static final int rl_header = 2131427342;
    public static final int ll_detail_view = 2131427340;
    public static final int detail_view_activity_container = 2131427341;
    public static final int av_detail_view = 2131427346;
    public static final int wv_detail_view = 2131427348;
    public static final int rl_loading_detail_view = 2131427349;
    public static final int rl_container_image_gallery = 2131427350;

    public static final int iv_close_image_gallery = 2131427352;
    public static final int iv_image_gallery = 2131427358;
    public static final int tv_current_item_image_gallery = 2131427355;
    public static final int tv_count_item_image_gallery = 2131427356;
    public static final int tv_headline_image_gallery = 2131427353;
    public static final int frame_container = 2131427360;
    public static final int vp_image_gallery = 2131427351;
    public static final int pagingLayout = 2131427354;
    public static final int ib_download_forum = 2131427336;
    public static final int close_full_screen = 2131427363;
    public static final int iv_remove_pdf = 2131427365;
    public static final int iv_back_activity_pdf = 2131427364;
    public static final int iv_bookmark_activity_pdf = 2131427366;

    public static final int btn_action = 2131427375;
    public static final int pb_progress = 2131427373;
    public static final int tv_progress = 2131427372;

    public static final int ll_progress = 2131427371;

    public static final int ll_tab_toulouse = 2131427406;
    public static final int ll_container = 2131427377;
    public static final int left_line = 2131427376;

    public static final int v_bottom_divider = 2131427385;
    public static final int tv_location = 2131427386;
    public static final int tv_date = 2131427387;
    public static final int iv_icon = 2131427388;
    public static final int tv_name = 2131427389;
    public static final int bt_delete = 2131427390;
    public static final int ll_checkbox_container = 2131427394;
    public static final int sc_maps_and_services = 2131427393;
    public static final int ll_detail_view_container = 2131427392;
    public static final int tv_category_bookmarks = 2131427395;
    public static final int tv_sub_category_bookmarks = 2131427396;
    public static final int tv_date_bookmarks = 2131427397;
    public static final int tv_headline_bookmarks = 2131427398;
    public static final int ll_edit_bookmarks_bottom = 2131427399;
    public static final int lv_bookmarks = 2131427400;
    public static final int ll_tab_edit_bookmarks = 2131427401;
    public static final int tv_select_all_tab_edit_bookmarks = 2131427402;
    public static final int tv_delete_tab_edit_bookmarks = 2131427403;
    public static final int lv_canteen_menu = 2131427404;

    public static final int tv_tab_monday = 2131427409;
    public static final int tv_tab_thursday = 2131427412;
    public static final int tv_tab_friday = 2131427413;
    public static final int pdv_item_presentations = 2131427508;
    public static final int v_tab_divider_0 = 2131427462;
    public static final int iv_image = 2131427507;
    public static final int iv_download_indicator = 2131427378;
    public static final int iv_indicator = 2131427479;
    public static final int tv_relative_date = 2131427461;
    public static final int drawer_layout = 2131427359;
    public static final int lv_slide_menu = 2131427361;
    public static final int btn_pdf_download_size_presentations = 2131427509;
    public static final int tv_feedback = 2131427510;
    public static final int iv_highlights_item = 2131427570;
    public static final int iv_header = 2131427505;
    public static final int tv_tab_d = 2131427524;
    public static final int iv_logo_launch_screen = 2131427580;
    public static final int iv_help = 2131427589;
    public static final int counter = 2131427563;
    public static final int cover_copy_rught = 2131427451;
    public static final int tv_guide_sub_header = 2131427545;
    public static final int webview = 2131427576;
    public static final int name = 2131427575;
    public static final int wv_activity_web_view = 2131427368;
    public static final int pdf_full_screen_fragment = 2131427362;
    public static final int fl_contents = 2131427450;

    public static final int ll_forum_magazine = 2131427501;
    public static final int icon = 2131427574;
    public static final int highlightVideoPlayButton = 2131427572;
    public static final int page = 2131427573;
    public static final int delete = 2131427592;
    public static final int rl_help = 2131427590;
    public static final int tv_content_func_facts = 2131427440;
    public static final int rl_header_func_facts = 2131427433;
    public static final int rl_web_link = 2131427530;
    public static final int tv_price_canteen_menu_item = 2131427416;
    public static final int iv_forum = 2131427432;
    public static final int tv_headline_canteen_menu_item = 2131427414;
    public static final int iconInActive = 2131427562;

    public static final int tv_zip = 2131427491;

    public static final int iv_media = 2131427443;
    public static final int lv_media = 2131427442;

    public static final int lv_swipe_fragment_media = 2131427441;

    public static final int tv_time = 2131427485;
    public static final int iv_item_type_expandable_maps_and_services = 2131427481;

    public static final int tv_item_header_expandable_maps_and_services = 2131427482;
    public static final int ottobrunn_address_company = 2131427468;
    public static final int ottobrunn_street_and_number = 2131427469;
    public static final int v_overlay_bottom = 2131427405;
    public static final int ottobrunn_zip_code = 2131427470;
    public static final int ll_cell_container = 2131427426;
    public static final int tv_headline_forum_cell = 2131427444;
    public static final int tv_cover_headline = 2131427447;
    public static final int tv_tab_toulouse = 2131427486;
    public static final int tv_sub_headline_forum_cell_header = 2131427452;
    public static final int iv_cover_counter = 2131427449;
    public static final int tv_sub_headline_forum_cell = 2131427445;
    public static final int iv_header_fun_facts = 2131427438;
    public static final int tv_headline = 2131427439;

    public static final int chb_location_none = 2131427549;

    public static final int tv_selected_number_fun_facts = 2131427455;

    public static final int tv_text_fun_facts_cell = 2131427456;
    public static final int vp_fun_facts = 2131427454;
    public static final int tv_forum_download_view_sub_headline = 2131427374;

    public static final int tv_tab_tuesday = 2131427410;
    public static final int tv_day_events_cell = 2131427422;
    public static final int tv_tab_2w = 2131427531;
    public static final int lv_detail_view = 2131427418;
    public static final int tv_events_category = 2131427420;
    public static final int tv_tab_m = 2131427526;
    public static final int iv_button_gallery_pictures_cell = 2131427500;
    public static final int tv_dish_canteen_menu_item = 2131427415;
    public static final int v_tab_divider_2 = 2131427471;
    public static final int v_tab_divider_3 = 2131427476;
    public static final int ll_forum_download_layout = 2131427518;
    public static final int tv_month_events_cell = 2131427423;
    public static final int rl_loading_view_maps_and_services = 2131427477;
    public static final int chb_location_ottobrunn = 2131427547;
    public static final int tv_headline_category_news_feed_fragment_main_news = 2131427435;
    public static final int lv_expandable_maps_and_services = 2131427460;

    public static final int ll_tab_suresnes = 2131427472;
    public static final int v_tab_divider_1 = 2131427466;
    public static final int ll_tab_ottobrunn = 2131427467;
    public static final int tv_guide_header = 2131427543;
    public static final int toulouse_zip_code = 2131427465;
    public static final int chb_settings_ottobrunn = 2131427514;
    public static final int iv_play_video = 2131427587;
    public static final int ll_news_feed_item_container = 2131427431;
    public static final int v_divider_top = 2131427578;
    public static final int tv_media_sub_title = 2131427504;
    public static final int rl_highlights_item = 2131427569;
    public static final int chb_location_toulouse = 2131427546;
    public static final int tv_settings_toulouse = 2131427511;
    public static final int et_password = 2131427584;
    public static final int chb_settings_suresnes = 2131427516;
    public static final int ll_bullet = 2131427553;
    public static final int suresnes_zip_code = 2131427475;
    public static final int tv_highlights_item = 2131427571;
    public static final int v_footer_divider = 2131427480;
    public static final int tv_author_forum_cell = 2131427446;
    public static final int vw_splash_screen = 2131427586;
    public static final int ll_header_filters = 2131427459;

    public static final int ll_filter = 2131427506;

    public static final int tv_header_headline = 2131427407;
    public static final int tv_headline_forum_magazine_feed = 2131427436;
    public static final int tv_tab_6y = 2131427535;
    public static final int tv_date_share_price = 2131427520;
    public static final int rl_time_view = 2131427484;
    public static final int tv_sub_headline_forum_magazine_feed = 2131427437;
    public static final int chb_location_suresnes = 2131427548;
    public static final int toulouse_street_and_number = 2131427464;
    public static final int tv_headline_no_news = 2131427428;
    public static final int web_view = 2131427540;
    public static final int tv_headline_media_cell = 2131427497;
    public static final int tv_imprint = 2131427453;
    public static final int tv_tab_y = 2131427528;
    public static final int tv_headline_events_cell = 2131427424;
    public static final int suresnes_address_company = 2131427473;
    public static final int tv_street = 2131427490;
    public static final int suresnes_street_and_number = 2131427474;
    public static final int tv_tab_w = 2131427525;
    public static final int tv_currency_canteen_menu_item = 2131427417;
    public static final int tv_caption_media_cell = 2131427502;
    public static final int title = 2131427564;
    public static final int chb_settings_toulouse = 2131427512;
    public static final int tv_splash_text = 2131427582;
    public static final int tv_percentage2_share_price = 2131427523;
    public static final int toulouse_address_company = 2131427463;
    public static final int tv_percentage1_share_price = 2131427522;
    public static final int tv_headline_date_events_cell = 2131427421;
    public static final int rl_icon = 2131427561;
    public static final int ll_header_events_cells = 2131427419;

    public static final int vp_detail_view = 2131427347;
    public static final int settings_download_news_description = 2131427517;
    public static final int tv_item_sub_expandable_maps_and_services = 2131427483;
    public static final int vp_highlights = 2131427565;
    public static final int rl_clickable_area_detail_view = 2131427370;

    public static final int bookmarks_empty_description = 2131427369;
    public static final int iv1_highlights_pager_item = 2131427566;
    public static final int iv1_pager = 2131427554;
    public static final int iv2_highlights_pager_item = 2131427567;
    public static final int iv2_pager = 2131427555;
    public static final int iv3_highlights_pager_item = 2131427568;
    public static final int iv3_pager = 2131427556;
    public static final int iv4_pager = 2131427557;
    public static final int iv5_pager = 2131427558;
    public static final int iv6_pager = 2131427559;
    public static final int iv7_pager = 2131427560;
    public static final int iv_airbus_group = 2131427588;
    public static final int iv_close_help = 2131427591;
    public static final int iv_fm_title_arrow = 2131427448;
    public static final int iv_gallery_pictures_cell = 2131427499;
    public static final int iv_guide_image = 2131427541;
    public static final int iv_header_filter_indicator = 2131427458;
    public static final int iv_header_pictures_cell = 2131427493;
    public static final int iv_share_price_chart = 2131427529;
    public static final int ll_header__pictures_cell = 2131427492;
    public static final int ll_password_container = 2131427581;
    public static final int ll_social_media_facebook = 2131427536;
    public static final int ll_social_media_flickr = 2131427537;
    public static final int ll_social_media_twitter = 2131427539;
    public static final int ll_social_media_youtube = 2131427538;
    public static final int open_pdf = 2131427384;
    public static final int pb_bookmark = 2131427367;
    public static final int pb_download_progress = 2131427381;
    public static final int pb_footer_news_feed = 2131427357;
    public static final int remove_pdf = 2131427383;
    public static final int rl_gallery_pictures_cell = 2131427498;
    public static final int settings_download_news_button = 2131427391;
    public static final int sv_splash_activity = 2131427579;
    public static final int tv_btn_save_explore = 2131427544;
    public static final int tv_btn_save_location = 2131427550;
    public static final int tv_btn_save_notice = 2131427551;
    public static final int tv_btn_submit = 2131427585;
    public static final int tv_category_media_cell = 2131427494;
    public static final int tv_date_header_pictures_cell = 2131427496;
    public static final int tv_download_progress = 2131427380;
    public static final int tv_download_size = 2131427382;
    public static final int tv_download_title = 2131427379;
    public static final int tv_group_expandable_maps_and_services = 2131427478;
    public static final int tv_guide_footer = 2131427542;
    public static final int tv_header = 2131427489;
    public static final int tv_header_counter_forum_magazine_feed = 2131427434;
    public static final int tv_header_sub_headline = 2131427408;
    public static final int tv_media_title = 2131427503;
    public static final int tv_price_share_price = 2131427521;
    public static final int tv_related_article = 2131427577;
    public static final int tv_selected_filter = 2131427457;
    public static final int tv_settings_ottobrunn = 2131427513;
    public static final int tv_settings_suresnes = 2131427515;
    public static final int tv_splash_text_try_again = 2131427583;
    public static final int tv_sub_category_media_cell = 2131427495;
    public static final int tv_tab_2y = 2131427533;
    public static final int tv_tab_3m = 2131427532;
    public static final int tv_tab_5y = 2131427534;
    public static final int tv_tab_6m = 2131427527;
    public static final int tv_tab_ottobrunn = 2131427487;
    public static final int tv_tab_suresnes = 2131427488;
    public static final int tv_tab_wednesday = 2131427411;
    public static final int tv_user_guide = 2131427519;
    public static final int v_divider_bottom = 2131427425;
    public static final int v_divider_bottom_events_cell = 2131427429;
    public static final int v_divider_left = 2131427430;
    public static final int v_divider_right = 2131427427;
    public static final int vp_guide = 2131427552;
  }

  public static final class styleable {
    public static final int ForumTextView_customFont = 0;
    public static final int GeneralDownloadView_divider_bottom_enabled = 5;
    public static final int GeneralDownloadView_icon_active = 0;
    public static final int GeneralDownloadView_icon_in_active = 1;
    public static final int GeneralDownloadView_padding_left = 4;
    public static final int GeneralDownloadView_progress_bar_background = 2;
    public static final int GeneralDownloadView_separator_left = 3;
    public static final int[] ForumTextView = {2130771968};
    public static final int[] GeneralDownloadView = {2130771969, 2130771970, 2130771971, 2130771972, 2130771973,
        2130771974};
  }

  public static final class style {
    public static final int RenviVelForumAppActionBar = 2131296256;
    public static final int RenviVelForumAppActionBarTitleTextStyle = 2131296257;
    public static final int RenviVelForumAppTheme = 2131296258;
    public static final int NoTitleBarTheme = 2131296259;
    public static final int NoTitleTheme = 2131296260;
    public static final int WebViewActivity = 2131296261;
    public static final int forum_magazine_headline = 2131296262;
    public static final int forum_magazine_sub_headline = 2131296263;
    public static final int fun_facts_number = 2131296264;
    public static final int fun_facts_text = 2131296265;
    public static final int generalCheckBox = 2131296266;
    public static final int generalCheckBoxDarkStyle = 2131296267;
    public static final int generalCheckBoxStyle = 2131296268;
    public static final int general_actionbar_wrap_with_padding_left = 2131296269;
    public static final int general_dotted_separator = 2131296270;
    public static final int general_header_headline_container = 2131296271;
    public static final int general_header_headline_smartphone = 2131296272;
    public static final int general_header_headline_tablet = 2131296273;
    public static final int general_layout_fill = 2131296274;
    public static final int general_layout_fill_with_padding_left = 2131296275;
    public static final int general_layout_fill_with_paddings = 2131296276;
    public static final int general_layout_fill_wrap_with_paddings = 2131296277;
    public static final int general_layout_with_paddings = 2131296278;
    public static final int general_layout_wrap = 2131296279;
    public static final int general_layout_wrap_center_vertical = 2131296280;
    public static final int general_layout_wrap_with_padding_left = 2131296281;
    public static final int general_layout_wrap_with_padding_right = 2131296282;
    public static final int general_layout_wrap_with_paddings = 2131296283;
    public static final int general_solid_divider_horizontal = 2131296284;
    public static final int general_solid_divider_vertical = 2131296285;
    public static final int headline = 2131296286;
    public static final int headline_big = 2131296287;
    public static final int headline_big_bold = 2131296288;
    public static final int headline_big_general = 2131296289;
    public static final int headline_big_light = 2131296290;
    public static final int headline_big_white = 2131296291;
    public static final int headline_big_white_bold = 2131296292;
    public static final int headline_big_white_normal = 2131296293;
    public static final int headline_big_white_shadowed = 2131296294;
    public static final int headline_categorie_bold = 2131296295;
    public static final int headline_categorie_bold_white = 2131296296;
    public static final int headline_categorie_light = 2131296297;
    public static final int headline_categorie_light_white = 2131296298;
    public static final int headline_date = 2131296299;
    public static final int headline_date_detail_view = 2131296300;
    public static final int headline_date_white = 2131296301;
    public static final int headline_medium = 2131296302;
    public static final int headline_medium_condensed = 2131296303;
    public static final int headline_medium_condensed_white = 2131296304;
    public static final int headline_medium_white = 2131296305;
    public static final int headline_small_bold = 2131296306;
    public static final int headline_small_bold_white = 2131296307;
    public static final int headline_small_normal = 2131296308;
    public static final int headline_small_normal_white = 2131296309;
    public static final int headline_video_image = 2131296310;
    public static final int rl_group_maps_and_services = 2131296311;
    public static final int rl_item_dates_maps_and_services = 2131296312;
    public static final int settingsCheckBoxStyle = 2131296313;
    public static final int settingsDividerLineView = 2131296314;
    public static final int settingsDividerRelativeLayout = 2131296315;
    public static final int settingsDividerTextView = 2131296316;
    public static final int settingsLinearLayoutRow = 2131296317;
    public static final int settingsRelativeLayoutRow = 2131296318;
    public static final int settingsRelativeLayoutRowGeneral = 2131296319;
    public static final int settingsRelativeLayoutRowLocation = 2131296320;
    public static final int settingsTextHeader = 2131296321;
    public static final int settingsTextPrimary = 2131296322;
    public static final int settingsTextPrimaryGeneral = 2131296323;
    public static final int settingsTextPrimaryLocation = 2131296324;
    public static final int settingsTextSecondary = 2131296325;
    public static final int social_media_icon = 2131296326;
    public static final int social_media_row_smartphone = 2131296327;
    public static final int social_media_row_tablet = 2131296328;
    public static final int social_media_text = 2131296329;
    public static final int textStyleBodyFunFacts = 2131296340;
    public static final int textStyleBodyQuotes = 2131296341;
    public static final int textStyleBodyTextOne = 2131296342;
    public static final int textStyleBodyTextTwo = 2131296343;
    public static final int textStyleDescriptionQuote = 2131296344;
    public static final int textStyleForumAuthor = 2131296345;
    public static final int textStyleForumCoverCounter = 2131296346;
    public static final int textStyleForumCoverHeadline = 2131296347;
    public static final int textStyleForumHeadline = 2131296348;
    public static final int textStyleForumImprint = 2131296349;
    public static final int textStyleForumSubHeadline = 2131296350;
    public static final int textStyleHeadlineBig = 2131296351;
    public static final int textStyleHeadlineBigBold = 2131296352;
    public static final int textStyleHeadlineBigLight = 2131296353;
    public static final int textStyleHeadlineBigLightWhite = 2131296354;
    public static final int textStyleHeadlineBigWhite = 2131296355;
    public static final int textStyleHeadlineBoldSmall = 2131296356;
    public static final int textStyleHeadlineBoldSmallWhite = 2131296357;
    public static final int textStyleHeadlineCategorie = 2131296358;
    public static final int textStyleHeadlineColored = 2131296359;
    public static final int textStyleHeadlineDateDetailView = 2131296360;
    public static final int textStyleHeadlineDateFeed = 2131296361;
    public static final int textStyleHeadlineMedium = 2131296362;
    public static final int textStyleHeadlineMediumBoldWhite = 2131296363;
    public static final int textStyleHeadlineMediumLightWhite = 2131296364;
    public static final int textStyleHeadlineMediumRegularWhite = 2131296365;
    public static final int textStyleHeadlineMediumWhite = 2131296366;
    public static final int textStyleHeadlineRegularSmallWhite = 2131296367;
    public static final int textStyleHeadlineRegularSmallWhiteCond = 2131296368;
    public static final int textStyleHeadlineSubCategorie = 2131296369;
    public static final int textStyleHeadlineTabletBigWhite = 2131296384;
    public static final int textStyleHeadlineVideoImageTitle = 2131296370;
    public static final int textStyleHeadlineVideoImageTitleBold = 2131296371;
    public static final int textStyleHeadlineVideoImageTitleLight = 2131296372;
    public static final int textStyleHeadlineWhite = 2131296373;
    public static final int textStyleLinkList = 2131296374;
    public static final int textStyleLinkListContent = 2131296375;
    public static final int textStyleLinkListHeadline = 2131296376;
    public static final int textStyleMapsAndServicesTab = 2131296385;
    public static final int textStyleNewsFilter = 2131296377;
    public static final int textStyleSharePriceEuro = 2131296378;
    public static final int textStyleSharePriceIndex = 2131296379;
    public static final int textStyleSharePricePercentage = 2131296380;
    public static final int textStyleSharePricePercentageBold = 2131296381;
    public static final int textStyleSharePricePercentageRegular = 2131296382;
    public static final int textStyleSharePriceSharePrice = 2131296383;
    public static final int tv_group_maps_and_services = 2131296330;
    public static final int tv_item_dates_maps_and_services = 2131296331;
    public static final int tv_item_general_maps_and_services = 2131296332;
    public static final int tv_item_headline_maps_and_services = 2131296333;
    public static final int tv_item_sub_headline_maps_and_services = 2131296334;
    public static final int tv_item_sub_headline_maps_and_services_margin_top = 2131296335;
    public static final int tv_tabs_canteen_menu = 2131296336;
    public static final int tv_tabs_maps_and_services = 2131296337;
    public static final int tv_tabs_share_price = 2131296338;
    public static final int v_item_left_maps_and_services = 2131296339;
  }
}
