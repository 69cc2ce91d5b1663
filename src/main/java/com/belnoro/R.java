package com.belnoro;

public final class R {
	public static final class string {
		public static final int cancel = 2131231201;
		public static final int exit = 2131231197;
		public static final int info = 2131231170;
		public static final int customgasocost = 2131231172;
		public static final int bca_voltage = 2131231162;
		public static final int dlg_voltage = 2131231163;
		public static final int bca_errCode = 2131231158;
		public static final int dlg_errCode = 2131231159;
		public static final int clickcustom = 2131231173;
		public static final int dialog_stop_trip = 2131231174;
		public static final int dialog_start_trip = 2131231175;
		public static final int dialog_checker = 2131231176;
		public static final int dialog_check_not_connect = 2131231177;
		public static final int dialog_check_timeout = 2131231178;
		public static final int bca_tired = 2131231166;
		public static final int dlg_tired = 2131231167;
		public static final int bca_speed = 2131231164;
		public static final int dlg_speed = 2131231165;
		public static final int err_string1 = 2131231218;
		public static final int err_string2 = 2131231219;
		public static final int err_string3 = 2131231220;
		public static final int err_string4 = 2131231221;
		public static final int errlog_submit_date = 2131231225;
		public static final int infoincomplete = 2131231231;
		public static final int demodevice_notset = 2131231235;
		public static final int dataissuccessfullysaved = 2131231206;
		public static final int carinfouploadfailed = 2131231228;
		public static final int carinfo_upload_succ = 2131231227;
		public static final int carinfo_writedatabase_succ = 2131231229;
		public static final int carinfo_writedatabase_failed = 2131231230;
		public static final int isnotset = 2131231212;
		public static final int km_h = 2131231459;
		public static final int l_km = 2131231213;
		public static final int km = 2131231214;
		public static final int l = 2131231215;
		public static final int bluetooth_connection_state1 = 2131231125;
		public static final int bluetooth_connection_state2 = 2131231126;
		public static final int bluetooth_connection_state3 = 2131231127;
		public static final int bluetooth_connection_state4 = 2131231128;
		public static final int bluetooth_connection_state5 = 2131231129;
		public static final int bluetooth_connection_state6 = 2131231130;
		public static final int bluetooth_connection_state7 = 2131231131;
		public static final int bluetooth_connection_state8 = 2131231132;
		public static final int bluetooth_connection_state9 = 2131231133;
		public static final int bluetooth_connection_state10 = 2131231134;
		public static final int bluetooth_connection_state11 = 2131231135;

		public static final int consulting_service = 2131231244;
		public static final int check_pay = 2131231247;
		public static final int invalid_order = 2131231249;
		public static final int city = 2131231242;

		public static final int _1_obd_upkeep_i_1 = 2131231136;
		public static final int _2_odb_upkeep_i_3 = 2131231138;
		public static final int _obd_obd_obd_obd_upkeep_i_4 = 2131231139;
		public static final int _obd_obd_upkeep_i_5 = 2131231140;
		public static final int _upkeep_info_1 = 2131231141;
		public static final int _upkeep_info_2 = 2131231142;
		public static final int _warningstring1 = 2131231145;
		public static final int _warningwater = 2131231146;
		public static final int _warningspeed = 2131231147;
		public static final int _warningtired = 2131231148;
		public static final int _norm = 2131231149;
		public static final int _norm2 = 2131231151;
		public static final int _advanced = 2131231150;
		public static final int _android_buyintroduce = 2131231152;
		public static final int _android_buyintroduce2 = 2131231153;
		public static final int _buynorm = 2131231168;
		public static final int _buyadvanced = 2131231169;
		public static final int carGenerationNotSpecified = 2131231562;
		public static final int alreadyUpkeep = 2131231574;
		public static final int OverdueMileage = 2131231575;
		public static final int OverdueTime = 2131231576;
		public static final int bytime = 2131231587;

		public static final int check_clear_recheck = 2131231659;
		public static final int integral_center = 2131231658;
		public static final int hud_gasConsumInLPerHour = 2131231272;
		public static final int hud_gasConsum = 2131231273;
		public static final int hud_positive = 2131231274;
		public static final int hud_mirror = 2131231275;
		public static final int hud_setting = 2131231276;

		public static final int add = 2131231236;
		public static final int day_name_format = 2131230982;
		public static final int invalid_date = 2131230983;
		public static final int cartype_content = 2131231718;
		public static final int cartype_submit = 2131231719;
		public static final int getpoint = 2131231714;
		public static final int integral_noteintegral = 2131231717;
		public static final int carvin_content1 = 2131231701;
		public static final int carvin_cotent2 = 2131231702;
		public static final int carvin_cotent3 = 2131231703;
		public static final int carvin_cotent4 = 2131231704;
		public static final int carvin_cotent5 = 2131231705;
		public static final int carvin_cotent6 = 2131231706;
		public static final int carvin_cotent7 = 2131231707;
		public static final int carvin_cotent8 = 2131231708;
		public static final int carvin_cotent9 = 2131231709;
		public static final int correction_speed_content = 2131231699;
		public static final int correction_speed_content2 = 2131231700;
		public static final int car_affirm_vin_getcar = 2131231721;
		public static final int already_update = 2131231724;
		public static final int about_app_wenxin = 2131231696;
		public static final int about_app_wenxin_cotent = 2131231697;
		public static final int eletronic_padlock = 2131231695;
		public static final int know_padlock = 2131231694;
		public static final int drivedetail_travel_data = 2131231720;
		public static final int drivedetail_my_track = 2131231722;
		public static final int drivedetail_no_track = 2131231723;

		public static final int day = 2131231238;
		public static final int electronic_on_track_off = 2131231747;
		public static final int electronic_off_track_on = 2131231748;
		public static final int electronic_on_track_on = 2131231749;
		public static final int label_danger_area = 2131231732;
		public static final int label_danger_area_tip = 2131231733;
		public static final int label_break_rules = 2131231734;
		public static final int label_break_rules_tip = 2131231735;
		public static final int label_break_trafficLight = 2131231728;
		public static final int label_break_trafficLight_tip = 2131231729;
		public static final int label_LDT = 2131231730;
		public static final int label_LDT_tip = 2131231731;

		public static final int item_list_drive_analyse_start = 2131231742;
		public static final int item_list_drive_analyse_end = 2131231743;
		public static final int label_electroniceye_update = 2131231725;
		public static final int gps_tip_hud2 = 2131231741;

		public static final int drive_management_open_bluetooth = 2131230985;
		public static final int drive_management_open_sn = 2131230986;
		public static final int drive_management_opening_bluetooth = 2131230987;
		public static final int drive_management_add_device = 2131230988;
		public static final int drive_management_bind_device = 2131230989;

		public static final int event_title = 2131231024;
		public static final int event_network_is_unavialable = 2131231033;
		public static final int event_network_content_error = 2131231034;
		public static final int event_tonken_expire_error = 2131231035;
		public static final int event_useredit_succ = 2131231046;
		public static final int event_addcar_fail_noresult = 2131231044;
		public static final int event_addcar_succ_zerosize = 2131231043;
		public static final int event_addcar_succ = 2131231042;
		public static final int event_addcar_fail = 2131231045;
		public static final int event_caredit_upload_succ = 2131231040;
		public static final int event_caredit_upload_fail = 2131231041;
		public static final int event_caredit_database_succ = 2131231036;
		public static final int event_caredit_database_fail = 2131231037;
		public static final int event_caredit_database_account_not_exits = 2131231038;
		public static final int event_caredit_database_demo_forbidden = 2131231039;
		public static final int event_getuserphoto_fail = 2131231049;
		public static final int event_getuserphoto_succ = 2131231048;
		public static final int event_setuserphoto_succ = 2131231050;
		public static final int event_setuserphoto_fail = 2131231051;
		public static final int event_setuserphoto_fail2 = 2131231052;
		public static final int event_setuserphoto_fail3 = 2131231053;
		public static final int event_setuserphoto_fail4 = 2131231054;
		public static final int event_setuserphoto_fail5 = 2131231055;
		public static final int event_setuserphoto_fail6 = 2131231056;
		public static final int event_setuserphoto_fail7 = 2131231057;

		public static final int event_user_param_username_empty = 2131231025;
		public static final int event_user_param_username_format_verify = 2131231026;
		public static final int event_user_param_username_email_format_verify = 2131231027;
		public static final int event_user_param_password_empty = 2131231028;
		public static final int event_user_param_repassword = 2131231029;
		public static final int event_user_param_2password = 2131231030;
		public static final int event_user_param_oldpassword_empty = 2131231031;
		public static final int event_user_param_newpassword_empty = 2131231032;
		public static final int event_setuserphoto_ioexception = 2131231047;

		public static final int event_userregiste_succ = 2131231063;
		public static final int event_userregiste_fail = 2131231064;
		public static final int event_userregiste_fail_password_format_verify = 2131231065;
		public static final int event_userregiste_fail_tonken_expire = 2131231066;
		public static final int event_userregiste_fail_exists = 2131231067;
		public static final int event_userregiste_fail_account_format_verify_fail = 2131231068;
		public static final int event_userregiste_fail_tonken_alreadybind = 2131231069;

		public static final int event_userlogin_succ = 2131231058;
		public static final int event_userlogin_fail = 2131231059;
		public static final int event_userlogin_fail_account_not_exits = 2131231060;
		public static final int event_userlogin_fail_account_password_wrong = 2131231061;
		public static final int event_userlogin_fail_account_not_activated = 2131231062;
		public static final int event_useractivate_succ = 2131231070;
		public static final int event_useractivate_fail = 2131231071;
		public static final int event_useractivate_fail_verify = 2131231072;
		public static final int event_usergetactivatecode_succ = 2131231073;
		public static final int event_usergetactivatecode_fail = 2131231074;
		public static final int event_usergetactivatecode_fail_not_exits = 2131231075;
		public static final int event_usergetactivatecode_fail_not_email = 2131231076;
		public static final int event_usergetactivatecode_fail_sms_verify = 2131231077;
		public static final int event_userpwdmdfy_succ = 2131231078;
		public static final int event_userpwdmdfy_fail = 2131231079;
		public static final int event_userpwdmdfy_fail_not_exits = 2131231080;
		public static final int event_userpwdmdfy_fail_oldpwd = 2131231081;
		public static final int event_userpwdmdfy_fail_2pwd = 2131231082;
		public static final int event_retrieve_succ = 2131231083;
		public static final int event_retrieve_fail = 2131231084;
		public static final int event_retrieve_fail_not_exits = 2131231085;
		public static final int event_retrieve_fail_format_verify = 2131231086;
		public static final int event_retrieve_fail_sms_limit = 2131231087;

		public static final int label_car_control = 2131230961;
		public static final int label_feedback = 2131230958;
		public static final int label_drive_errcode_prompt = 2131230965;
		public static final int label_drive_water_prompt = 2131230966;
		public static final int label_drive_voltage_prompt = 2131230967;
		public static final int label_drive_speed_prompt = 2131230968;
		public static final int label_drive_tired_prompt = 2131230969;
		public static final int label_drive_gears_prompt = 2131230970;
		public static final int label_drive_prompt = 2131230971;
		public static final int label_gas_check = 2131230972;
		public static final int label_car_info = 2131230950;
		public static final int label_car_number = 2131230949;
		public static final int label_car_mileage_txt = 2131230952;
		public static final int label_car_mileage = 2131230953;
		public static final int label_car_mileage_unit = 2131230954;
		public static final int label_car_buy_time_title = 2131230946;
		public static final int label_car_safe_time_title = 2131230947;
		public static final int label_car_check_time_title = 2131230948;
		public static final int label_car_bind_device = 2131230951;
		public static final int label_car_setting = 2131230888;
		public static final int label_drive_analyse = 2131230890;
		public static final int label_drive_analyse_exam = 2131230891;
		public static final int label_car_maintain = 2131230894;
		public static final int label_car_maintain_exam = 2131230895;
		public static final int label_condition_scan = 2131230892;
		public static final int label_car_info_title = 2131230943;
		public static final int label_car_number_title = 2131230944;
		public static final int label_car_care_info_title = 2131230945;
		public static final int label_choose_in_datas = 2131230942;
		public static final int label_btn_add_cars = 2131230940;
		public static final int label_add_cars = 2131230932;
		public static final int label_check1 = 2131231019;
		public static final int label_check2 = 2131231020;
		public static final int label_check3 = 2131231021;
		public static final int label_btn_connection_start = 2131231006;
		public static final int label_btn_set_car = 2131231007;
		public static final int label_btn_search_car = 2131231008;
		public static final int label_btn_set_car2 = 2131231009;
		public static final int label_connection1 = 2131231015;
		public static final int label_connection2 = 2131231017;
		public static final int label_connection3 = 2131231016;
		public static final int label_connection4 = 2131231018;
		public static final int label_electronicEye_service = 2131231004;
		public static final int label_error_log_issues = 2131231000;
		public static final int label_error_log = 2131231001;
		public static final int label_error_open = 2131231002;

		public static final int bca_instantGasConsume = 2131231156;
		public static final int dlg_instantGasConsume = 2131231157;
		public static final int bca_temperature = 2131231160;
		public static final int dlg_temperature = 2131231161;

		public static final int label_description = 2131231657;

		public static final int label_car_master = 2131230956;
		public static final int label_firmware_upgrade = 2131230960;
		public static final int label_firmware_disclaimer = 2131230963;
		public static final int label_about_us = 2131230964;

		public static final int label_affirm_pwd_hint = 2131230912;
		public static final int label_correction_rate = 2131230975;
		public static final int label_auto_launch = 2131230976;
		public static final int label_auto_launch_prompt = 2131230979;

		public static final int kakao_showword = 2131230748;
		public static final int kakao_no_client = 2131230749;
		public static final int kakao_content = 2131230750;
		public static final int kakao_no_content = 2131230751;

    public static final int UMUpdateTitle=2131231780;
    public static final int UMUpdateContent=2131231782;
    public static final int UMNotNow=2131231788;
    public static final int UMBreak_Network=2131231779;
    public static final int UMIgnore=2131231789;
    public static final int UMGprsCondition=2131231785;
    public static final int UMUpdateSize=2131231783;
    public static final int UMUpdateNow=2131231786;
    public static final int UMToast_IsUpdating=2131231790;
    public static final int UMDialog_InstallAPK=2131231791;
    public static final int UMUpdateCheck=2131231792;
    public static final int UMNewVersion=2131231781;
    public static final int UMTargetSize=2131231784;
    public static final int UMAppUpdate=2131231787;
    public static final int action_settings=2131230839;
    public static final int btn_text_relieve_binding=2131231116;
    public static final int btn_text_binding=2131231117;
    public static final int flickr_content=2131230746;
    public static final int flickr_showword=2131230744;
    public static final int flickr_no_client=2131230745;
    public static final int flickr_no_content=2131230747;
    public static final int com_facebook_picker_done_button_text=2131230734;
    public static final int com_facebook_nearby=2131230736;
    public static final int com_facebook_choose_friends=2131230735;
    public static final int com_facebook_internet_permission_error_message=2131230738;
    public static final int com_facebook_dialogloginactivity_ok_button=2131230720;
    public static final int com_facebook_loginview_log_in_button=2131230722;
    public static final int com_facebook_loginview_log_out_button=2131230721;
    public static final int com_facebook_internet_permission_error_title=2131230737;
    public static final int com_facebook_requesterror_password_changed=2131230741;
    public static final int com_facebook_requesterror_permissions=2131230743;
    public static final int com_facebook_requesterror_reconnect=2131230742;
    public static final int com_facebook_requesterror_relogin=2131230740;
    public static final int com_facebook_loginview_logged_in_as=2131230723;
    public static final int com_facebook_loginview_logged_in_using_facebook=2131230724;
    public static final int com_facebook_loginview_log_out_action=2131230725;
    public static final int com_facebook_loginview_cancel_action=2131230726;
    public static final int com_facebook_logo_content_description=2131230727;
    public static final int com_facebook_usersettingsfragment_log_in_button=2131230728;
    public static final int com_facebook_requesterror_web_login=2131230739;
    public static final int com_facebook_usersettingsfragment_logged_in=2131230729;
    public static final int com_facebook_placepicker_subtitle_catetory_only_format=2131230732;
    public static final int com_facebook_usersettingsfragment_not_logged_in=2131230730;
    public static final int com_facebook_placepicker_subtitle_format=2131230731;
    public static final int com_facebook_placepicker_subtitle_were_here_only_format=2131230733;
    public static final int com_facebook_loading=2131230824;
    public static final int app_name=2131230837;
		public static final int content_title_update=2131231738;
		public static final int content_title_update_desc=2131231737;
		public static final int content_title_normal_desc=2131231736;

		public static final int hello_world = 2131230840;
		public static final int des_image = 2131230838;
		public static final int has_update = 2131230889;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131099648;
		public static final int AppTheme = 2131099649;
		public static final int ApplicationTheme = 2131099673;
		public static final int CalendarCell = 2131099679;
		public static final int CalendarCell_CalendarDate = 2131099681;
		public static final int CalendarCell_DayHeader = 2131099680;
		public static final int CalendarTitle = 2131099678;
		public static final int Dialog = 2131099685;
		public static final int DialogAnimation = 2131099683;
		public static final int Dialog_Fullscreen = 2131099684;
		public static final int RadioButtonStyles = 2131099690;
		public static final int RatingBar = 2131099682;
		public static final int Theme_UMDefault = 2131099659;
		public static final int Theme_UMDialog = 2131099658;
		public static final int Transparent = 2131099686;
		public static final int day = 2131099687;
		public static final int dialogBtn = 2131099675;
		public static final int dialogCon = 2131099674;
		public static final int month = 2131099688;
		public static final int noAnimation = 2131099672;
		public static final int textAppearanceLarge = 2131099668;
		public static final int textAppearanceMedium = 2131099667;
		public static final int textAppearanceSMedium = 2131099666;
		public static final int textAppearanceSSSmall = 2131099663;
		public static final int textAppearanceSSmall = 2131099664;
		public static final int textAppearanceSmall = 2131099665;
		public static final int textAppearanceXLarge = 2131099669;
		public static final int textAppearanceXXLarge = 2131099670;
		public static final int textAppearanceXXXLarge = 2131099671;
		public static final int textAppearanceXXXXXLarge = 2131099676;
		public static final int textAppearanceXXXXXXLarge = 2131099677;
		public static final int ui8Dialog = 2131099691;
		public static final int umeng_socialize_action_bar_item_im = 2131099651;
		public static final int umeng_socialize_action_bar_item_tv = 2131099652;
		public static final int umeng_socialize_action_bar_itemlayout = 2131099650;
		public static final int umeng_socialize_dialog_anim_fade = 2131099656;
		public static final int umeng_socialize_dialog_animations = 2131099655;
		public static final int umeng_socialize_divider = 2131099660;
		public static final int umeng_socialize_edit_padding = 2131099662;
		public static final int umeng_socialize_list_item = 2131099661;
		public static final int umeng_socialize_popup_dialog = 2131099654;
		public static final int umeng_socialize_popup_dialog_anim = 2131099653;
		public static final int umeng_socialize_shareboard_animation = 2131099657;
		public static final int year = 2131099689;
	}

	public static final class styleable {
		public static final int[] WaterViewGroup = { 2130771977,
				2130771978, 2130771979, 2130771980,
				2130771981, 2130771982,
				2130771983, 2130771984, 2130771985,
				2130771986 };
		public static final int WaterViewGroup_angle_start = 5;
		public static final int WaterViewGroup_background_color = 6;
		public static final int WaterViewGroup_child_off_x = 7;
		public static final int WaterViewGroup_child_off_y = 8;
		public static final int WaterViewGroup_cover_src = 2;
		public static final int WaterViewGroup_span_percent = 4;
		public static final int WaterViewGroup_src = 0;
		public static final int WaterViewGroup_stroke_width = 9;
		public static final int WaterViewGroup_time_frame = 3;
		public static final int WaterViewGroup_type_draw = 1;

		public static final int[] calendar_cell = { 2130771968,
				2130771969, 2130771970,
				2130771971, 2130771972,
				2130771973, 2130771974,
				2130771975, 2130771976 };
		public static final int calendar_cell_state_current_month = 1;
		public static final int calendar_cell_state_highlighted = 6;
		public static final int calendar_cell_state_history_bad = 8;
		public static final int calendar_cell_state_history_normal = 7;
		public static final int calendar_cell_state_range_first = 3;
		public static final int calendar_cell_state_range_last = 5;
		public static final int calendar_cell_state_range_middle = 4;
		public static final int calendar_cell_state_selectable = 0;
		public static final int calendar_cell_state_today = 2;

		public static final int[] HorizontalProgressBarWithNumber = {
				2130771989,
				2130771990,
				2130771991,
				2130771992,
				2130771993, 2130771994,
				2130771995, 2130771996 };
		public static final int HorizontalProgressBarWithNumber_progress_reached_bar_height = 2;
		public static final int HorizontalProgressBarWithNumber_progress_reached_color = 1;
		public static final int HorizontalProgressBarWithNumber_progress_text_color = 5;
		public static final int HorizontalProgressBarWithNumber_progress_text_offset = 6;
		public static final int HorizontalProgressBarWithNumber_progress_text_size = 4;
		public static final int HorizontalProgressBarWithNumber_progress_text_visibility = 7;
		public static final int HorizontalProgressBarWithNumber_progress_unreached_bar_height = 3;
		public static final int HorizontalProgressBarWithNumber_progress_unreached_color = 0;

		public static final int[] RoundProgressBarWidthNumber = { 2130771997 };
		public static final int RoundProgressBarWidthNumber_radius = 0;

		public static final int[] DialogLayout = { 2130771988 };
		public static final int DialogLayout_minDialogWidth = 0;

		public static final int[] Typeface = { 2130771987, };
		public static final int Typeface_typeface = 0;

	}

}
