package com.belnoro;

public final class R {
    public static final class drawable {
        public static final int transparent=0x7f02026a;
        public static final int arrow_down=0x7f020008;
        public static final int arrow_more=0x7f020009;
        public static final int arrow_right=0x7f02000a;
        public static final int arrow_selector=0x7f02000b;
        public static final int arrow_up=0x7f02000c;
        public static final int background=0x7f02000d;
        public static final int bg2=0x7f02000e;
        public static final int bg_black_txt=0x7f02000f;
        public static final int bg_buy_tip=0x7f020010;
        
        public static final int bg_check_checking_normal=0x7f020011;;
        public static final int bg_check_clear=0x7f020012;
        public static final int bg_check_line_disable=0x7f020013;
        public static final int bg_check_line_enable=0x7f020014;
        
        public static final int bg_check_list_info=0x7f020015;;
        public static final int bg_check_state_1=0x7f020016;
        public static final int bg_check_state_2=0x7f020017;
        public static final int bg_check_state_3=0x7f020018;
        public static final int bg_choice=0x7f020019;
        public static final int bg_connect=0x7f02001a;
        public static final int bg_connection=0x7f02001b;
        public static final int bg_cost=0x7f02001c;
        
        public static final int bg_dashboard_button=0x7f02001d;;
        public static final int bg_dashboard_h_button=0x7f02001e;
        public static final int bg_dialogbutton=0x7f02001f;
        public static final int bg_edittext=0x7f020020;
        public static final int bg_error_log=0x7f020021;
        
        public static final int bg_getpoint=0x7f020022;;
        public static final int bg_hud2button=0x7f020023;
        public static final int bg_hud_button=0x7f020024;
        public static final int bg_hud_setting_cancel=0x7f020025;
        public static final int bg_hudbutton2=0x7f020026;
        public static final int bg_hudicon1=0x7f020027;
        public static final int bg_hudicon2=0x7f020028;
        public static final int bg_hudicon3=0x7f020029;
        public static final int bg_light_n=0x7f02002a;
        public static final int bg_light_open_n=0x7f02002b;
        
        public static final int bg_light_open_p=0x7f02002c;;
        public static final int bg_light_p=0x7f02002d;
        public static final int bg_list_item=0x7f02002e;
        public static final int bg_list_item_normal=0x7f02002f;
        public static final int bg_list_item_pressed=0x7f020030;
        public static final int bg_ok=0x7f020031;
        public static final int bg_sn_scanning=0x7f020032;
        
        public static final int bg_start_check=0x7f020033;;
        public static final int bg_start_check_normal=0x7f020034;
        public static final int bg_start_check_pressed=0x7f020035;
        public static final int bg_synchro_trip_close=0x7f020036;

        public static final int bg_titlebar=0x7f020037;
        public static final int bg_toggle=0x7f020038;
        public static final int bg_toggle_normal=0x7f020039;
        
        public static final int bg_toggle_pressed=0x7f02003a;
        public static final int bg_user_center=0x7f02003b;
        public static final int bg_user_center_device=0x7f02003c;
        public static final int bg_user_center_device1=0x7f02003d;
        public static final int bgjianpian=0x7f02003e;
        public static final int bigdashboard=0x7f02003f;
        
        public static final int bigdashboard_v=0x7f020040;;
        public static final int binddevice_black=0x7f020041;
        public static final int binddevice_blue=0x7f020042;
        public static final int binddevice_green=0x7f020043;
        
        public static final int bluebooth_black=0x7f020044;;
        public static final int bluebooth_blue=0x7f020045;
        public static final int bluetooth_green=0x7f020046;
        public static final int bluetoothconnect=0x7f020047;
        public static final int btn_1_normal=0x7f020048;
        public static final int btn_1_pressed=0x7f020049;
        
        public static final int btn_2_normal=0x7f02004a;;
        public static final int btn_2_pressed=0x7f02004b;
        public static final int btn_analyse=0x7f02004c;
        public static final int btn_analyse_normal=0x7f02004d;
        public static final int btn_analyse_pressed=0x7f02004e;
        public static final int btn_back=0x7f02004f;
        
        public static final int btn_back_normal=0x7f020050;;
        public static final int btn_back_pressed=0x7f020051;
        public static final int btn_close=0x7f020052;
        public static final int btn_compass=0x7f020053;
        public static final int btn_connection_normal=0x7f020054;
        public static final int btn_connection_pressed=0x7f020055;
        public static final int btn_day=0x7f020056;
        public static final int btn_dialog_ok=0x7f020057;
        public static final int btn_gointegral=0x7f020058;
        
        public static final int btn_green=0x7f020059;;
        public static final int btn_hud=0x7f02005a;
        public static final int btn_light_close=0x7f02005b;
        public static final int btn_light_open=0x7f02005c;
        public static final int btn_message_send=0x7f02005d;
        public static final int btn_message_send_pressed=0x7f02005e;
        
        public static final int btn_month=0x7f02005f;;
        public static final int btn_normal=0x7f020060;
        public static final int btn_press=0x7f020061;
        public static final int btn_pressed=0x7f020062;
        public static final int btn_red=0x7f020063;
        public static final int btn_restore=0x7f020064;
        public static final int btn_user_center=0x7f020065;
        
        public static final int btn_user_center_down=0x7f020066;;
        public static final int btn_user_center_down_normal=0x7f020067;
        public static final int btn_user_center_down_pressed=0x7f020068;
        public static final int btn_user_center_normal=0x7f020069;
        public static final int btn_user_center_pressed=0x7f02006a;
        public static final int btn_user_info_edit=0x7f02006b;
        
        public static final int btn_user_info_edit_down=0x7f02006c;;
        public static final int btn_user_info_edit_normal=0x7f02006d;
        public static final int btn_white=0x7f02006e;
        public static final int btn_year=0x7f02006f;
        public static final int button_day=0x7f020070;
        public static final int button_day_n=0x7f020071;
        
        public static final int button_month=0x7f020072;;
        public static final int button_month_n=0x7f020073;
        public static final int button_year=0x7f020074;
        public static final int button_year_n=0x7f020075;
        public static final int calendar_bg_selector=0x7f020076;
        public static final int changzhen=0x7f020077;
        public static final int changzhen_v=0x7f020078;
        
        public static final int check_mistake=0x7f020079;;
        public static final int checker_background=0x7f02007a;
        public static final int checker_icon=0x7f02007b;
        public static final int checker_icon1=0x7f02007c;
        public static final int checker_icon2=0x7f02007d;
        public static final int circle_gas_check=0x7f02007e;
        
        public static final int ciycle_user_center_normal=0x7f02007f;;
        public static final int ciycle_user_center_selected=0x7f020080;
        public static final int clearcode_icon=0x7f020081;
        public static final int compass=0x7f020082;
        public static final int consume_icon=0x7f020083;
        public static final int consumption=0x7f020084;
        
        public static final int corners_bg=0x7f020085;;
        public static final int d_icon1=0x7f020086;
        public static final int d_icon2=0x7f020087;
        public static final int d_icon3=0x7f020088;
        public static final int dashboard=0x7f020089;
        public static final int dashboard1=0x7f02008a;
        
        public static final int dashboard1_bg=0x7f02008b;;
        public static final int dashboard2=0x7f02008c;
        public static final int dashboard2_bg=0x7f02008d;
        public static final int dashboard_bg=0x7f02008e;
        public static final int dashboard_icon1=0x7f02008f;
        public static final int dashboard_pointer=0x7f020090;
        
        public static final int dashboard_v_bg=0x7f020091;;
        public static final int dashoboard_v_bg=0x7f020092;
        public static final int dbbutton_n=0x7f020093;
        public static final int dbbutton_p=0x7f020094;
        public static final int default_user_icon=0x7f020095;
        public static final int divider=0x7f020096;
        
        public static final int drive_analy_yuanquan=0x7f020097;;
        public static final int drive_detail_share=0x7f020098;
        public static final int drive_end=0x7f020099;
        public static final int drive_history_green_cal_bg=0x7f02009a;
        public static final int drive_history_green_pt=0x7f02009b;
        public static final int drive_history_red_cal_bg=0x7f02009c;
        
        public static final int drive_history_red_pt=0x7f02009d;;
        public static final int drive_listitem_bg=0x7f02009e;
        public static final int drive_listitem_middle_bg=0x7f02009f;
        public static final int drive_management=0x7f0200a0;
        public static final int drive_statr=0x7f0200a1;
        public static final int error=0x7f0200a2;
        
        public static final int finish_firmware=0x7f0200a3;;
        public static final int gasocost_setting=0x7f0200a4;
        public static final int getpoint_normal=0x7f0200a5;
        public static final int getpoint_pressed=0x7f0200a6;
        public static final int gouxuan=0x7f0200a7;
        public static final int history_big_green_pt=0x7f0200a8;
        
        public static final int history_big_red_pt=0x7f0200a9;;
        public static final int hongdian=0x7f0200aa;
        public static final int hud_button_d=0x7f0200ab;
        public static final int hud_button_n=0x7f0200ac;
        public static final int hud_compass_icon=0x7f0200ad;
        public static final int hud_connect_icon=0x7f0200ae;
        
        public static final int hud_guide_setting=0x7f0200af;;
        public static final int hud_guide_state=0x7f0200b0;
        public static final int hud_icon=0x7f0200b1;
        public static final int hud_item=0x7f0200b2;
        public static final int hud_lan_gosetting=0x7f0200b3;
        
        public static final int hud_lan_gosetting_n=0x7f0200b4;;
        public static final int hud_lan_gosettingbig=0x7f0200b5;
        public static final int hud_lan_gosettingbig_n=0x7f0200b6;
        public static final int hud_n=0x7f0200b7;
        public static final int hud_p=0x7f0200b8;
        public static final int hud_por_gosetting=0x7f0200b9;
        
        public static final int hud_por_gosetting_n=0x7f0200ba;;
        public static final int hud_pr=0x7f0200bb;
        public static final int hud_pr2=0x7f0200bc;
        public static final int hud_setting_cancel_d=0x7f0200bd;
        public static final int hud_setting_cancel_n=0x7f0200be;
        public static final int hud_time_icon=0x7f0200bf;
        
        public static final int hudbutton2_n=0x7f0200c0;;
        public static final int hudbutton2_p=0x7f0200c1;
        public static final int hudbutton_n=0x7f0200c2;
        public static final int hudbutton_p=0x7f0200c3;
        public static final int hudduigou=0x7f0200c4;
        public static final int hudjianbian=0x7f0200c5;
        
        public static final int hudjianbian1=0x7f0200c6;;
        public static final int hudjianbian2=0x7f0200c7;
        public static final int hudlist_n=0x7f0200c8;
        public static final int hudlist_p=0x7f0200c9;
        public static final int hudyibiao_n=0x7f0200ca;
        
        public static final int hudyibiao_p=0x7f0200cb;;
        public static final int ic_car_maintain=0x7f0200cc;
        public static final int ic_car_maintain_normal=0x7f0200cd;
        public static final int ic_car_maintain_pressed=0x7f0200ce;
        public static final int ic_condition_scan=0x7f0200cf;
        
        public static final int ic_condition_scan_normal=0x7f0200d0;;
        public static final int ic_condition_scan_pressed=0x7f0200d1;
        public static final int ic_drive_analyse=0x7f0200d2;
        public static final int ic_hud_limit_speed=0x7f0200d3;
        public static final int ic_hud_v_camer=0x7f0200d4;
        public static final int ic_launcher=0x7f0200d5;
        
        public static final int ic_next=0x7f0200d6;;
        public static final int ic_synchro_trip_circle=0x7f0200d7;
        public static final int ic_synchro_trip_exclamation=0x7f0200d8;
        public static final int ic_synchro_trip_not=0x7f0200d9;
        public static final int ic_synchro_trip_schedule=0x7f0200da;
        
        public static final int ic_synchro_trip_schedule2=0x7f0200db;;
        public static final int icon_app_weixin=0x7f0200dc;
        public static final int icon_averagecost=0x7f0200dd;
        public static final int icon_averagegasconsum=0x7f0200de;
        public static final int icon_blue_point=0x7f0200df;
        
        public static final int icon_car_detail=0x7f0200e0;;
        public static final int icon_car_number=0x7f0200e1;
        public static final int icon_drive_analyse_circle=0x7f0200e2;
        public static final int icon_drive_analyse_left_circle=0x7f0200e3;
        public static final int icon_drive_analyse_red_bg=0x7f0200e4;
        public static final int icon_drive_analyse_right_circle=0x7f0200e5;
        public static final int icon_drive_anaylse=0x7f0200e6;
        
        public static final int icon_drive_anaylse_suggest=0x7f0200e7;;
        public static final int icon_emissions=0x7f0200e8;
        public static final int icon_errcode_prompt=0x7f0200e9;
        public static final int icon_firmware=0x7f0200ea;
        public static final int icon_fule_anaylse=0x7f0200eb;
        
        public static final int icon_gas_prompt=0x7f0200ec;;
        public static final int icon_gears_prompt=0x7f0200ed;
        public static final int icon_highlight_cost=0x7f0200ee;
        public static final int icon_highlight_gasoline=0x7f0200ef;
        public static final int icon_highlight_people=0x7f0200f0;
        public static final int icon_hud_with_blackbg=0x7f0200f1;
        
        public static final int icon_login_name=0x7f0200f2;
        public static final int icon_login_passwd=0x7f0200f3;
        public static final int icon_main_cost=0x7f0200f4;
        public static final int icon_mileage=0x7f0200f5;
        public static final int icon_mileage_arrow=0x7f0200f6;
        public static final int icon_mileage_integral=0x7f0200f7;
        public static final int icon_navi_model=0x7f0200f8;
        public static final int icon_radiobtn_empty=0x7f0200f9;
        public static final int icon_radiobtn_selected=0x7f0200fa;
        public static final int icon_ratingbar=0x7f0200fb;
        public static final int icon_ratingbar_empty=0x7f0200fc;
        
        public static final int icon_ratingbar_full=0x7f0200fd;;
        public static final int icon_red_point=0x7f0200fe;
        public static final int icon_shop_1=0x7f0200ff;
        public static final int icon_shop_2=0x7f020100;
        public static final int icon_shop_3=0x7f020101;
        public static final int icon_shop_4=0x7f020102;
        
        public static final int icon_speed_prompt=0x7f020103;
        public static final int icon_tired_prompt=0x7f020104;
        public static final int icon_toggle=0x7f020105;
        public static final int icon_voltage_prompt=0x7f020106;
        public static final int icon_warning_fatigue=0x7f020107;
        public static final int icon_warning_fault=0x7f020108;
        
        public static final int icon_warning_shift=0x7f020109;;
        public static final int icon_warning_speed=0x7f02010a;
        public static final int icon_warning_temperature=0x7f02010b;
        public static final int icon_warning_voltage=0x7f02010c;
        public static final int icon_warning_youhao=0x7f02010d;
        public static final int icon_water_prompt=0x7f02010e;
        public static final int icon_yellow_point=0x7f02010f;
        public static final int im_arrow=0x7f020110;
        
        public static final int im_close=0x7f020111;;
        public static final int img_buy=0x7f020112;
        public static final int img_faq=0x7f020113;
        public static final int img_regist_auto_info=0x7f020114;
        public static final int img_regist_bg=0x7f020115;
        
        public static final int img_regist_dividing_line=0x7f020116;;
        public static final int img_regist_forgot_password=0x7f020117;
        public static final int img_regist_logo=0x7f020118;
        public static final int img_regist_phone_verification=0x7f020119;
        public static final int img_regist_profeil=0x7f02011a;
        public static final int img_title_seach=0x7f02011b;
        public static final int invalid_icon=0x7f02011c;
        
        public static final int item_hud_content_d=0x7f02011d;;
        public static final int item_hud_content_n=0x7f02011e;
        public static final int iv_buytip_normal=0x7f02011f;
        public static final int iv_buytip_pressed=0x7f020120;
        public static final int iv_car_no=0x7f020121;
        public static final int iv_check=0x7f020122;
        public static final int iv_check_not_connect=0x7f020123;
        
        public static final int iv_check_timeout=0x7f020124;;
        public static final int iv_choice_normal=0x7f020125;
        public static final int iv_choice_pressed=0x7f020126;
        public static final int iv_costclose=0x7f020127;
        public static final int iv_holderror_normal=0x7f020128;
        public static final int iv_holderror_pressed=0x7f020129;
        
        public static final int iv_warning=0x7f02012a;;
        public static final int jiaozheng_down_icon=0x7f02012b;
        public static final int jiaozheng_icon=0x7f02012c;
        public static final int line=0x7f02012d;
        public static final int line_firmware=0x7f02012e;
        public static final int login_bg=0x7f02012f;
        
        public static final int loging_gif=0x7f020130;;
        public static final int logo=0x7f020131;
        public static final int main003=0x7f020132;
        public static final int mark=0x7f020133;
        public static final int meigou=0x7f020134;
        public static final int mengceng=0x7f020135;
        
        public static final int mileage_exchang=0x7f020136;;
        public static final int mileage_icon=0x7f020137;
        public static final int mileage_icon2=0x7f020138;
        public static final int money1=0x7f020139;
        public static final int money2=0x7f02013a;
        public static final int money_bg=0x7f02013b;
        public static final int moneydian1=0x7f02013c;
        
        public static final int moneyline1=0x7f02013d;;
        public static final int moneyline2=0x7f02013e;
        public static final int month_translate_layer=0x7f02013f;
        public static final int net_error_test_img=0x7f020140;
        public static final int no_track_icon=0x7f020141;
        
        public static final int notintegral_icon=0x7f020142;;
        public static final int order_photo=0x7f020143;
        public static final int pb_bg=0x7f020144;
        public static final int pb_bg2=0x7f020145;
        public static final int physical_icon1=0x7f020146;
        public static final int pointer_gas_check=0x7f020147;
        
        public static final int progress_01=0x7f020148;;
        public static final int progress_02=0x7f020149;
        public static final int progress_bar_blue=0x7f02014a;
        public static final int progress_bar_red=0x7f02014b;
        public static final int progress_bar_yellow=0x7f02014c;
        public static final int progress_vertical=0x7f02014d;
        
        public static final int progressbar_blue_end=0x7f02014e;;
        public static final int progressbar_firwareup=0x7f02014f;
        public static final int progressbar_hud_lan=0x7f020150;
        public static final int progressbar_red_end=0x7f020151;
        public static final int progressbar_style=0x7f020152;
        public static final int progressbar_style2=0x7f020153;
        
        public static final int progressbar_yellow_end=0x7f020154;
        public static final int rect=0x7f020155;
        public static final int restore_n=0x7f020156;
        public static final int restore_p=0x7f020157;
        public static final int route_address_end=0x7f020158;
        
        public static final int route_address_start=0x7f020159;;
        public static final int scrollbar_handle_vertical=0x7f02015a;
        public static final int setting_logo=0x7f02015b;
        public static final int shop_001a=0x7f02015c;
        public static final int shop_001h=0x7f02015d;
        public static final int shop_002=0x7f02015e;
        public static final int shop_003=0x7f02015f;
        
        public static final int shop_004=0x7f020160;;
        public static final int shop_005=0x7f020161;
        public static final int shop_006=0x7f020162;
        public static final int shop_007=0x7f020163;
        public static final int shop_008=0x7f020164;
        public static final int shop_008b=0x7f020165;
        
        public static final int sign_icon=0x7f020166;;
        public static final int speed0=0x7f020167;
        public static final int speed1=0x7f020168;
        public static final int speed10=0x7f020169;
        public static final int speed11=0x7f02016a;
        public static final int speed12=0x7f02016b;
        public static final int speed13=0x7f02016c;
        
        public static final int speed14=0x7f02016d;;
        public static final int speed15=0x7f02016e;
        public static final int speed16=0x7f02016f;
        public static final int speed17=0x7f020170;
        public static final int speed18=0x7f020171;
        public static final int speed19=0x7f020172;
        
        public static final int speed2=0x7f020173;;
        public static final int speed20=0x7f020174;
        public static final int speed21=0x7f020175;
        public static final int speed22=0x7f020176;
        public static final int speed23=0x7f020177;
        public static final int speed24=0x7f020178;
        
        public static final int speed25=0x7f020179;;
        public static final int speed26=0x7f02017a;
        public static final int speed27=0x7f02017b;
        public static final int speed28=0x7f02017c;
        public static final int speed29=0x7f02017d;
        public static final int speed3=0x7f02017e;
        
        public static final int speed30=0x7f02017f;;
        public static final int speed31=0x7f020180;
        public static final int speed32=0x7f020181;
        public static final int speed33=0x7f020182;
        public static final int speed34=0x7f020183;
        
        public static final int speed35=0x7f020184;;
        public static final int speed36=0x7f020185;
        public static final int speed37=0x7f020186;
        public static final int speed38=0x7f020187;
        public static final int speed39=0x7f020188;
        public static final int speed4=0x7f020189;
        
        public static final int speed40=0x7f02018a;;
        public static final int speed41=0x7f02018b;
        public static final int speed42=0x7f02018c;
        public static final int speed43=0x7f02018d;
        public static final int speed44=0x7f02018e;
        
        public static final int speed45=0x7f02018f;;
        public static final int speed46=0x7f020190;
        public static final int speed47=0x7f020191;
        public static final int speed48=0x7f020192;
        public static final int speed49=0x7f020193;
        public static final int speed5=0x7f020194;
        
        public static final int speed50=0x7f020195;;
        public static final int speed51=0x7f020196;
        public static final int speed52=0x7f020197;
        public static final int speed53=0x7f020198;
        public static final int speed54=0x7f020199;
        public static final int speed55=0x7f02019a;
        
        public static final int speed56=0x7f02019b;;
        public static final int speed57=0x7f02019c;
        public static final int speed58=0x7f02019d;
        public static final int speed59=0x7f02019e;
        public static final int speed6=0x7f02019f;
        public static final int speed60=0x7f0201a0;
        
        public static final int speed61=0x7f0201a1;;
        public static final int speed62=0x7f0201a2;
        public static final int speed63=0x7f0201a3;
        public static final int speed64=0x7f0201a4;
        public static final int speed65=0x7f0201a5;
        public static final int speed66=0x7f0201a6;
        
        public static final int speed67=0x7f0201a7;;
        public static final int speed68=0x7f0201a8;
        public static final int speed69=0x7f0201a9;
        public static final int speed7=0x7f0201aa;
        public static final int speed8=0x7f0201ab;
        public static final int speed9=0x7f0201ac;
        
        public static final int speed_label=0x7f0201ad;;
        public static final int state_bg=0x7f0201ae;
        public static final int stop_button_d=0x7f0201af;
        public static final int stop_button_n=0x7f0201b0;
        public static final int temperature=0x7f0201b1;
        public static final int temperature_icon1=0x7f0201b2;
        public static final int temperature_icon2=0x7f0201b3;
        
        public static final int temperature_mistake=0x7f0201b4;;
        public static final int tendency_lf=0x7f0201b5;
        public static final int testing_success=0x7f0201b6;
        public static final int time_icon=0x7f0201b7;
        public static final int tip_blue=0x7f0201b8;
        public static final int tip_red=0x7f0201b9;
        public static final int tip_yellow=0x7f0201ba;
        public static final int top=0x7f0201bb;
        
        public static final int track_icon_normal=0x7f0201bc;;
        public static final int track_icon_press=0x7f0201bd;
        public static final int travel_data_icon_normal=0x7f0201be;
        public static final int travel_data_press_icon=0x7f0201bf;
        public static final int ui8_web_error=0x7f0201c0;
        public static final int ui8_wg_bg_dialog_bottom=0x7f0201c1;
        
        public static final int ui8_wg_bg_dialog_btn_single=0x7f0201c2;;
        public static final int ui8_wg_bg_dialog_btn_single_p=0x7f0201c3;
        public static final int ui8_wg_bg_dialog_content=0x7f0201c4;
        public static final int ui8_wg_bg_dialog_content_line=0x7f0201c5;
        public static final int ui8_wg_bg_dialog_title=0x7f0201c6;
        
        public static final int umeng_common_gradient_green=0x7f0201c7;;
        public static final int umeng_common_gradient_orange=0x7f0201c8;
    }
}
