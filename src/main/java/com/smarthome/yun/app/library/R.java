package com.smarthome.yun.app.library;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 2131034195;
        public static final int black2 = 2131034196;
        public static final int blue = 2131034199;
        public static final int e3e3e3 = 2131034369;
        public static final int grey = 2131034400;
        public static final int hms_background = 2131034419;
        public static final int hms_black = 2131034420;
        public static final int list_bg = 2131034487;
        public static final int list_diff = 2131034488;
        public static final int list_write = 2131034489;
        public static final int littlegrey = 2131034490;
        public static final int red = 2131034611;
        public static final int seekbarcolor = 2131034646;
        public static final int textcolor = 2131034711;
        public static final int transparent = 2131034727;
        public static final int white = 2131034785;
        public static final int xiahua = 2131034786;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099722;
        public static final int activity_vertical_margin = 2131099723;
        public static final int hms_dialog_padding = 2131099833;
        public static final int hms_textview_jump_size = 2131099834;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int backgroud_write_drawable = 2131165314;
        public static final int bg_village = 2131165343;
        public static final int button_ebtn = 2131165372;
        public static final int cameralist_button_selector = 2131165387;
        public static final int capture = 2131165392;
        public static final int capture_disable = 2131165393;
        public static final int capture_press = 2131165394;
        public static final int capturebtn_selector = 2131165395;
        public static final int display_frame = 2131165534;
        public static final int door_off = 2131165535;
        public static final int door_on = 2131165536;
        public static final int door_selector = 2131165537;
        public static final int ellipse_shape = 2131165543;
        public static final int groupshape = 2131165587;
        public static final int hms_cancel = 2131165616;
        public static final int hms_progress_bar = 2131165617;
        public static final int list_backgroud_first = 2131165777;
        public static final int list_backgroud_last = 2131165778;
        public static final int list_backgroud_mid = 2131165779;
        public static final int my_switch_off = 2131165830;
        public static final int my_switch_on = 2131165831;
        public static final int my_switch_selector = 2131165832;
        public static final int palyback_close = 2131165885;
        public static final int palyback_close_sel = 2131165886;
        public static final int palyback_close_selector = 2131165887;
        public static final int playback_cut = 2131166013;
        public static final int playback_cut_btn_selector = 2131166014;
        public static final int playback_cut_disable = 2131166015;
        public static final int playback_cut_sel = 2131166016;
        public static final int priture_off = 2131166060;
        public static final int priture_on = 2131166061;
        public static final int priture_selector = 2131166062;
        public static final int small_button_cameralist = 2131166149;
        public static final int text_view_border = 2131166200;
        public static final int textview_color_ebtn = 2131166201;
        public static final int widget_list_item_bg_selector = 2131166275;

        private drawable() {
        }
    }

    public static final class id {
        public static final int answer_switch = 2131230844;
        public static final int back_img = 2131230864;
        public static final int back_layout = 2131230865;
        public static final int back_text = 2131230866;
        public static final int bt_authoriz = 2131230886;
        public static final int bt_back = 2131230887;
        public static final int bt_save = 2131230888;
        public static final int camera_del_btn = 2131230975;
        public static final int camera_item_rl = 2131230977;
        public static final int camera_name_tv = 2131230981;
        public static final int chronometer = 2131231034;
        public static final int deviceName = 2131231143;
        public static final int device_name = 2131231147;
        public static final int door_switch = 2131231172;
        public static final int et_account = 2131231242;
        public static final int et_device_name = 2131231252;
        public static final int hangup_switch = 2131231361;
        public static final int head_back = 2131231365;
        public static final int head_img = 2131231368;
        public static final int hms_cancel_button = 2131231405;
        public static final int hms_message_text = 2131231406;
        public static final int hms_progress_bar = 2131231407;
        public static final int hms_update_message = 2131231408;
        public static final int home_setting_reward_img = 2131231418;
        public static final int home_setting_reward_n_balance_layout3 = 2131231419;
        public static final int imageView = 2131231458;
        public static final int item_icon = 2131231560;
        public static final int item_icon_area = 2131231561;
        public static final int item_name = 2131231571;
        public static final int item_online = 2131231575;
        public static final int item_play_btn = 2131231579;
        public static final int item_time = 2131231592;
        public static final int layout_back = 2131231749;
        public static final int linearLayout1 = 2131231772;
        public static final int list_view = 2131231783;
        public static final int listview = 2131231784;
        public static final int ll_back = 2131231792;
        public static final int ll_control = 2131231802;
        public static final int lv_biglist = 2131231869;
        public static final int msg_notice_point = 2131231988;
        public static final int mute_img = 2131232008;
        public static final int mute_switch = 2131232009;
        public static final int mymain = 2131232014;
        public static final int offline_bg = 2131232067;
        public static final int priture_switch = 2131232115;
        public static final int push_big_bigtext_defaultView = 2131232143;
        public static final int push_big_bigview_defaultView = 2131232144;
        public static final int push_big_defaultView = 2131232145;
        public static final int push_big_notification = 2131232146;
        public static final int push_big_notification_content = 2131232147;
        public static final int push_big_notification_date = 2131232148;
        public static final int push_big_notification_icon = 2131232149;
        public static final int push_big_notification_icon2 = 2131232150;
        public static final int push_big_notification_title = 2131232151;
        public static final int push_big_pic_default_Content = 2131232152;
        public static final int push_big_text_notification_area = 2131232153;
        public static final int push_pure_bigview_banner = 2131232154;
        public static final int push_pure_bigview_expanded = 2131232155;
        public static final int rl_authorize_account = 2131232404;
        public static final int rl_delete_device = 2131232409;
        public static final int sfv_play = 2131232552;
        public static final int speaker_img = 2131232582;
        public static final int speaker_switch = 2131232583;
        public static final int tab_alarmlist_btn = 2131232623;
        public static final int tab_alarmlist_rl = 2131232624;
        public static final int tab_devicedefence_btn = 2131232625;
        public static final int tab_devicedefence_rl = 2131232626;
        public static final int tab_devicepicture_btn = 2131232627;
        public static final int tab_devicepicture_rl = 2131232628;
        public static final int tab_devicevideo_btn = 2131232629;
        public static final int tab_devicevideo_rl = 2131232630;
        public static final int tab_remoteplayback_btn = 2131232631;
        public static final int tab_remoteplayback_rl = 2131232632;
        public static final int tab_setdevice_btn = 2131232633;
        public static final int tab_setdevice_rl = 2131232634;
        public static final int title_text = 2131232714;
        public static final int tv_back = 2131232763;
        public static final int tv_title = 2131232937;
        public static final int video = 2131233025;
        public static final int web_view = 2131233056;
        public static final int wifiSetting = 2131233058;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_authorized_account = 2131361837;
        public static final int activity_device_list = 2131361861;
        public static final int activity_leave_word = 2131361899;
        public static final int activity_setting_device = 2131361946;
        public static final int activity_video_view = 2131361965;
        public static final int activity_web_play = 2131361966;
        public static final int authorized_account_adapter_item = 2131362009;
        public static final int device_list_adapter_item2 = 2131362057;
        public static final int hms_download_dialog = 2131362138;
        public static final int hms_update_dialog = 2131362139;
        public static final int item_list_leaveword = 2131362179;
        public static final int lan_list_adapter_item = 2131362207;
        public static final int push_expandable_big_image_notification = 2131362292;
        public static final int push_expandable_big_text_notification = 2131362293;
        public static final int push_pure_pic_notification = 2131362294;

        private layout() {
        }
    }

    public static final class string {
        public static final int Authenticationing = 2131623937;
        public static final int CAPTURE_ERROR = 2131623938;
        public static final int CONNECT_FAILED = 2131623939;
        public static final int ConFailed = 2131623941;
        public static final int LOGIN_TIMEOUT = 2131623942;
        public static final int Login = 2131623943;
        public static final int MICRO_OPEN_WARN = 2131623944;
        public static final int MICRO_SWITCH_ERROR = 2131623945;
        public static final int NO_EMPTY = 2131623946;
        public static final int OPENFILE_ERROR = 2131623947;
        public static final int PLAYBACK_ERROR = 2131623948;
        public static final int PLEASE_FIRST_SELECT_CAMERA = 2131623949;
        public static final int PLEASE_SELECT_ONLINE_CAMERA = 2131623950;
        public static final int RECEIVE_DATA_TIMEOUT = 2131623951;
        public static final int SOCKET_CLOSE = 2131623952;
        public static final int SOCKET_TIMEOUT = 2131623953;
        public static final int SOUND_OPEN_WARN = 2131623954;
        public static final int SOUND_SWITCH_ERROR = 2131623955;
        public static final int UNKNOWN_ERROR = 2131623957;
        public static final int VerificationCodeSucc = 2131623958;
        public static final int WIFI_CONN_ERR = 2131623959;
        public static final int about = 2131623991;
        public static final int aboutText = 2131623992;
        public static final int accountHestory = 2131624004;
        public static final int accountsettings = 2131624005;
        public static final int add = 2131624006;
        public static final int addDevice = 2131624007;
        public static final int againInput = 2131624035;
        public static final int againReseartVerificationCode = 2131624036;
        public static final int againVerificationCode = 2131624037;
        public static final int alreadyAdd = 2131624060;
        public static final int apName = 2131624065;
        public static final int app_name = 2131624123;
        public static final int audio = 2131624153;
        public static final int authDeviceOff = 2131624154;
        public static final int authDeviceOn = 2131624155;
        public static final int authorization = 2131624156;
        public static final int authorizationAccount = 2131624157;
        public static final int authorizationSer = 2131624158;
        public static final int back = 2131624202;
        public static final int captureSuccess = 2131624282;
        public static final int change = 2131624284;
        public static final int connectSucc = 2131624314;
        public static final int continues = 2131624372;
        public static final int costomDoor = 2131624374;
        public static final int coustom = 2131624377;
        public static final int deleteDevice = 2131624392;
        public static final int deviceMan = 2131624412;
        public static final int deviceMessage = 2131624413;
        public static final int deviceName = 2131624414;
        public static final int deviceSer = 2131624415;
        public static final int done = 2131624456;
        public static final int door = 2131624457;
        public static final int down = 2131624458;
        public static final int elec = 2131624467;
        public static final int elec_alarm_ctrl = 2131624468;
        public static final int elec_alarm_state = 2131624469;
        public static final int elec_config_get = 2131624470;
        public static final int elec_config_set = 2131624471;
        public static final int elec_ehome_close = 2131624472;
        public static final int elec_ehome_open = 2131624473;
        public static final int elec_elevator = 2131624474;
        public static final int elec_elevator_active = 2131624475;
        public static final int elec_elevator_passive = 2131624476;
        public static final int elec_indoor = 2131624477;
        public static final int elec_indoor_bind = 2131624478;
        public static final int elec_indoor_info = 2131624479;
        public static final int elec_scene_open = 2131624480;
        public static final int elec_state_get = 2131624481;
        public static final int elec_state_mode = 2131624482;
        public static final int exit = 2131624519;
        public static final int fileDir = 2131624557;
        public static final int flowAlert = 2131624567;
        public static final int forgetPassword = 2131624570;
        public static final int getVerificationCode = 2131624572;
        public static final int getVerificationCodeFailure = 2131624573;
        public static final int getVerificationCodeing = 2131624574;
        public static final int help = 2131624589;
        public static final int hms_abort = 2131624595;
        public static final int hms_abort_message = 2131624596;
        public static final int hms_cancel = 2131624597;
        public static final int hms_check_failure = 2131624598;
        public static final int hms_check_no_update = 2131624599;
        public static final int hms_checking = 2131624600;
        public static final int hms_confirm = 2131624601;
        public static final int hms_download_failure = 2131624602;
        public static final int hms_download_no_space = 2131624603;
        public static final int hms_download_retry = 2131624604;
        public static final int hms_downloading = 2131624605;
        public static final int hms_install = 2131624606;
        public static final int hms_install_message = 2131624607;
        public static final int hms_retry = 2131624608;
        public static final int hms_update = 2131624609;
        public static final int hms_update_message = 2131624610;
        public static final int hms_update_title = 2131624611;
        public static final int illegal = 2131624615;
        public static final int infoText = 2131624627;
        public static final int inputPassword = 2131624628;
        public static final int know = 2131624650;
        public static final int list = 2131624656;
        public static final int lock = 2131624664;
        public static final int logging = 2131624666;
        public static final int monitoring = 2131624703;
        public static final int more = 2131624705;
        public static final int myDevice = 2131624717;
        public static final int myDeviceOff = 2131624718;
        public static final int myDeviceOn = 2131624719;
        public static final int mypicture = 2131624721;
        public static final int nativeDevice = 2131624723;
        public static final int nativeDeviceser = 2131624724;
        public static final int networksettings = 2131624727;
        public static final int newPassword = 2131624729;
        public static final int next = 2131624731;
        public static final int noDevice = 2131624734;
        public static final int noNetwork = 2131624735;
        public static final int nocamera = 2131624749;
        public static final int notDevice = 2131624750;
        public static final int pageLoad = 2131624775;
        public static final int password = 2131624776;
        public static final int passwordfail = 2131624778;
        public static final int passwordsucc = 2131624779;
        public static final int phoneNum = 2131624783;
        public static final int phoneRegisteredNO = 2131624784;
        public static final int phoneRegisteredYes = 2131624785;
        public static final int picture = 2131624796;
        public static final int pleaseVerificationCode = 2131624802;
        public static final int please_input_device_name = 2131624804;
        public static final int pushFail = 2131625090;
        public static final int qrCode = 2131625100;
        public static final int recordSetting = 2131625148;
        public static final int refrush = 2131625152;
        public static final int registered = 2131625153;
        public static final int registeredNewUsername = 2131625154;
        public static final int researtDivece = 2131625175;
        public static final int researtVerificationCode = 2131625176;
        public static final int restartDevice = 2131625180;
        public static final int rootDir = 2131625185;
        public static final int same = 2131625187;
        public static final int scan_tips = 2131625199;
        public static final int ser = 2131625210;
        public static final int serError = 2131625211;
        public static final int setPassword = 2131625219;
        public static final int setPasswording = 2131625220;
        public static final int setting = 2131625225;
        public static final int switchWIFI = 2131625290;
        public static final int systemError = 2131625294;
        public static final int up = 2131625410;
        public static final int upperDir = 2131625413;
        public static final int username = 2131625415;
        public static final int verFail = 2131625416;
        public static final int verificationAccount = 2131625417;
        public static final int verificationCode = 2131625418;
        public static final int verificationError = 2131625419;
        public static final int video = 2131625425;
        public static final int waitingForCertification = 2131625432;
        public static final int waitingForConnection = 2131625433;
        public static final int waitingForMedia = 2131625434;
        public static final int wifi = 2131625442;
        public static final int wifiSearch = 2131625443;

        public static final int cancel = 2131624277;
        public static final int deldeteDevice = 2131624389;
        public static final int deleteAuthorization = 2131624391;
        public static final int empty = 2131624483;
        public static final int errorCode = 2131624493;
        public static final int exitAlert = 2131624520;
        public static final int fail = 2131624555;
        public static final int mistake = 2131624701;
        public static final int ok = 2131624758;
        public static final int permissions = 2131624782;
        public static final int suc = 2131625289;
        public static final int wait = 2131625430;
        public static final int warn = 2131625436;
        public static final int yesOrNo = 2131625840;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131689481;
        public static final int AppTheme = 2131689482;
        public static final int Theme_TitleBar = 2131689803;
        public static final int dialog2 = 2131689904;

        private style() {
        }
    }

    public static final class mipmap {
        public static final int answer = 2131492894;
        public static final int app_door_arrowback = 2131492914;
        public static final int app_door_background = 2131492915;
        public static final int button1 = 2131493035;
        public static final int button2 = 2131493036;
        public static final int ckb_selected = 2131493134;
        public static final int connect_online = 2131493139;
        public static final int door_off = 2131493230;
        public static final int door_on = 2131493231;
        public static final int ezlogo1 = 2131493303;
        public static final int ezoffline = 2131493304;
        public static final int ezonline = 2131493305;
        public static final int hang_up = 2131493346;
        public static final int list_line = 2131493613;
        public static final int mute_off = 2131493641;
        public static final int mute_on = 2131493642;
        public static final int notice_point2 = 2131493648;
        public static final int open_cameralist_alarmlist_selector2 = 2131493677;
        public static final int open_cameralist_remotepb_selector2 = 2131493678;
        public static final int open_cameralist_setup_selector2 = 2131493679;
        public static final int play_smallbtn_selector2 = 2131493737;
        public static final int priture_off = 2131493740;
        public static final int priture_on = 2131493741;
        public static final int space_favor_item_arrow = 2131493835;
        public static final int speaker_off = 2131493836;
        public static final int speaker_on = 2131493840;
        public static final int title_back = 2131493905;
        public static final int vp_back_white_normal = 2131493938;
        public static final int widget_list_item_arrow = 2131493952;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int beep = 2131558400;
        public static final int doorbell1 = 2131558402;
        public static final int picture_sound = 2131558410;

        private raw() {
        }
    }
}
