package jp.co.quatato.jikyo.android_ts9;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int metaButtonBarButtonStyle = 2130903244;
        public static int metaButtonBarStyle = 2130903245;
    }

    public static final class color {
        private color() {}

        public static int black_overlay = 2131034145;
        public static int cAccent = 2131034154;
        public static int cBackground = 2131034155;
        public static int cLinkText = 2131034156;
        public static int cMainText = 2131034157;
        public static int cSub1 = 2131034158;
        public static int cSub10 = 2131034159;
        public static int cSub11 = 2131034160;
        public static int cSub2 = 2131034161;
        public static int cSub3 = 2131034162;
        public static int cSub4 = 2131034163;
        public static int cSub5 = 2131034164;
        public static int cSub6 = 2131034165;
        public static int cSub7 = 2131034166;
        public static int cSub8 = 2131034167;
        public static int cSub9 = 2131034168;
        public static int messagenumText = 2131034202;
        public static int subTitleText = 2131034220;
    }

    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;
    }

    public static final class drawable {
        private drawable() {}

        public static int btn_menu = 2131165267;
        public static int btn_save = 2131165272;
        public static int btn_userpolicy = 2131165273;
        public static int check = 2131165274;
        public static int header = 2131165296;
        public static int help = 2131165297;
        public static int ic_launcher = 2131165298;
        public static int item_checkbox = 2131165299;
        public static int item_rb = 2131165300;
        public static int item_text = 2131165301;
        public static int list_divider = 2131165302;
        public static int message = 2131165303;
        public static int news = 2131165304;
        public static int nocheck = 2131165305;
        public static int notification_icon = 2131165313;
        public static int rb_off = 2131165319;
        public static int rb_on = 2131165320;
        public static int setting = 2131165321;
        public static int shoshin = 2131165322;
        public static int yoyaku = 2131165326;
    }

    public static final class id {
        private id() {}

        public static int GenboMenu = 2131230723;
        public static int NewsMenu = 2131230725;
        public static int SchoolName = 2131230728;
        public static int action_settings = 2131230779;
        public static int authCd = 2131230790;
        public static int blackLine = 2131230793;
        public static int btnArea = 2131230796;
        public static int btnConfirm = 2131230797;
        public static int btnMenu = 2131230798;
        public static int btnNext = 2131230799;
        public static int btnNoAgree = 2131230800;
        public static int btnSave = 2131230801;
        public static int btnSendMessage = 2131230802;
        public static int customLinkBtnArea = 2131230818;
        public static int dates = 2131230822;
        public static int debugMode = 2131230823;
        public static int detailMessage = 2131230828;
        public static int detailMessageTxt = 2131230829;
        public static int editArea = 2131230832;
        public static int editMessage = 2131230833;
        public static int footer = 2131230843;
        public static int goGenboBaseBtn = 2131230846;
        public static int goGenboBaseBtnTxt = 2131230847;
        public static int goGenboExamBtn = 2131230848;
        public static int goGenboExamBtnTxt = 2131230849;
        public static int goGenboSkill1Btn = 2131230850;
        public static int goGenboSkill1BtnTxt = 2131230851;
        public static int goGenboSkill2Btn = 2131230852;
        public static int goGenboSkill2BtnTxt = 2131230853;
        public static int goGenboSubject1Btn = 2131230854;
        public static int goGenboSubject1BtnTxt = 2131230855;
        public static int goGenboSubject2Btn = 2131230856;
        public static int goGenboSubject2BtnTxt = 2131230857;
        public static int goKorenaihiBtn = 2131230858;
        public static int goKorenaihiBtnTxt = 2131230859;
        public static int goScheduleBtn = 2131230860;
        public static int goScheduleTblViewBtn = 2131230861;
        public static int goTelBtn = 2131230862;
        public static int goTelBtnTxt = 2131230863;
        public static int goWebBtn = 2131230864;
        public static int goWebBtnTxt = 2131230865;
        public static int header = 2131230867;
        public static int headerBg = 2131230868;
        public static int headerIcon = 2131230869;
        public static int headerTxt = 2131230870;
        public static int helpBtn = 2131230871;
        public static int infoBtn = 2131230883;
        public static int labelAuthCd = 2131230895;
        public static int linearLayout = 2131230901;
        public static int listDate = 2131230902;
        public static int list_schedule = 2131230905;
        public static int loginId = 2131230906;
        public static int messageBack = 2131230910;
        public static int messageBtnArea = 2131230911;
        public static int msgArea = 2131230913;
        public static int name = 2131230915;
        public static int notificationCd = 2131230919;
        public static int password = 2131230928;
        public static int relativeLayout = 2131230933;
        public static int scMessage = 2131230938;
        public static int scTime = 2131230939;
        public static int scheduleTable = 2131230940;
        public static int schoolNews = 2131230941;
        public static int schoolNewsBtn = 2131230942;
        public static int schoolNewsBtnTxt = 2131230943;
        public static int schoolNewsLastUpdDate = 2131230944;
        public static int schoolNewsLastUpdDateArea = 2131230945;
        public static int scrollView = 2131230949;
        public static int setupBtn = 2131230961;
        public static int simple_progress_bar = 2131230966;
        public static int stName = 2131230973;
        public static int stNoItem = 2131230974;
        public static int startDate = 2131230977;
        public static int startDateArea = 2131230978;
        public static int studentNo = 2131230980;
        public static int sysNewsBtnArea = 2131230983;
        public static int sysNewsTitle = 2131230984;
        public static int sysNewsTitleArea = 2131230985;
        public static int textView10 = 2131231005;
        public static int textView11 = 2131231006;
        public static int textView12 = 2131231007;
        public static int textView13 = 2131231008;
        public static int textView14 = 2131231009;
        public static int textView15 = 2131231010;
        public static int textView16 = 2131231011;
        public static int textView17 = 2131231012;
        public static int textView18 = 2131231013;
        public static int textView19 = 2131231014;
        public static int textView2 = 2131231015;
        public static int textView20 = 2131231016;
        public static int textView21 = 2131231017;
        public static int textView22 = 2131231018;
        public static int textView24 = 2131231019;
        public static int textView25 = 2131231020;
        public static int textView26 = 2131231021;
        public static int textView27 = 2131231022;
        public static int textView28 = 2131231023;
        public static int textView29 = 2131231024;
        public static int textView3 = 2131231025;
        public static int textView30 = 2131231026;
        public static int textView31 = 2131231027;
        public static int textView32 = 2131231028;
        public static int textView33 = 2131231029;
        public static int textView34 = 2131231030;
        public static int textView35 = 2131231031;
        public static int textView36 = 2131231032;
        public static int textView37 = 2131231033;
        public static int textView38 = 2131231034;
        public static int textView39 = 2131231035;
        public static int textView4 = 2131231036;
        public static int textView40 = 2131231037;
        public static int textView5 = 2131231038;
        public static int textView6 = 2131231039;
        public static int textView7 = 2131231040;
        public static int textView8 = 2131231041;
        public static int textView9 = 2131231042;
        public static int textView_msgBody = 2131231043;
        public static int textView_msgFotter = 2131231044;
        public static int underline = 2131231053;
        public static int underline2 = 2131231054;
        public static int userPolicyBtn = 2131231059;
        public static int webview_reuserpolicy = 2131231064;
        public static int webview_userpolicy = 2131231065;
        public static int webviewhelp = 2131231066;
        public static int webviewinfo = 2131231067;
    }

    public static final class layout {
        private layout() {}

        public static int action_header = 2131427356;
        public static int activity_calendar = 2131427357;
        public static int activity_help = 2131427358;
        public static int activity_info = 2131427359;
        public static int activity_initloading = 2131427360;
        public static int activity_main = 2131427361;
        public static int activity_maincontent = 2131427362;
        public static int activity_message = 2131427363;
        public static int activity_message_confirm = 2131427364;
        public static int activity_news = 2131427365;
        public static int activity_re_user_policy = 2131427366;
        public static int activity_schedule = 2131427367;
        public static int activity_userpolicy = 2131427368;
        public static int row_message = 2131427385;
        public static int row_schedule = 2131427386;
        public static int row_timeschedule = 2131427387;
    }

    public static final class menu {
        private menu() {}

        public static int menu_help = 2131492866;
        public static int menu_info = 2131492867;
        public static int menu_maincontent = 2131492868;
        public static int menu_message = 2131492869;
        public static int menu_re_user_policy = 2131492870;
        public static int menu_reuserpolicy = 2131492871;
        public static int menu_userpolicy = 2131492872;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int elisence_logo = 2131558400;
        public static int help = 2131558401;
        public static int ic_launcher = 2131558402;
        public static int message = 2131558403;
        public static int message_all = 2131558404;
        public static int message_important = 2131558405;
        public static int message_single = 2131558406;
        public static int news = 2131558407;
        public static int schedule = 2131558408;
        public static int setting = 2131558409;
        public static int shoshin = 2131558410;
        public static int yoyaku = 2131558411;
    }

    public static final class string {
        private string() {}

        public static int E0001 = 2131689472;
        public static int E500A = 2131689473;
        public static int E501A = 2131689474;
        public static int E502A = 2131689475;
        public static int E503A = 2131689476;
        public static int E504A = 2131689477;
        public static int E512A = 2131689478;
        public static int E599A = 2131689479;
        public static int E601A = 2131689480;
        public static int I0001 = 2131689481;
        public static int I0002 = 2131689482;
        public static int I0003 = 2131689483;
        public static int I0004 = 2131689484;
        public static int I0005 = 2131689485;
        public static int I0006 = 2131689486;
        public static int I0107 = 2131689487;
        public static int SchoolName = 2131689488;
        public static int actSetting = 2131689516;
        public static int action_settings = 2131689517;
        public static int agreeUserPolicy = 2131689518;
        public static int appName = 2131689520;
        public static int btnClose = 2131689521;
        public static int btnConfirm = 2131689522;
        public static int btnConfirmation = 2131689523;
        public static int btnMenu = 2131689524;
        public static int btnMoveTaskToBack = 2131689525;
        public static int btnNext = 2131689526;
        public static int btnNoAgree = 2131689527;
        public static int btnOk = 2131689528;
        public static int btnSave = 2131689529;
        public static int btnSend = 2131689530;
        public static int category = 2131689531;
        public static int charge = 2131689532;
        public static int ctgNotification = 2131689551;
        public static int ctgUserInfo = 2131689552;
        public static int debug = 2131689553;
        public static int dummy_button = 2131689554;
        public static int dummy_content = 2131689555;
        public static int entry = 2131689556;
        public static int firebase_database_url = 2131689558;
        public static int gcm_defaultSenderId = 2131689559;
        public static int google_api_key = 2131689561;
        public static int google_app_id = 2131689562;
        public static int google_crash_reporting_api_key = 2131689563;
        public static int google_storage_bucket = 2131689564;
        public static int itemAutoLogin = 2131689565;
        public static int itemPassWord = 2131689566;
        public static int itemPush = 2131689567;
        public static int itemPushOff = 2131689568;
        public static int itemPushOn = 2131689569;
        public static int itemSchoolCd = 2131689570;
        public static int itemTraineesNo = 2131689571;
        public static int license = 2131689572;
        public static int logo = 2131689573;
        public static int mcHelp = 2131689574;
        public static int mcMessage = 2131689575;
        public static int mcNews = 2131689576;
        public static int mcReserve = 2131689577;
        public static int mcSchedule = 2131689578;
        public static int mcSchoolNews = 2131689579;
        public static int mcSetting = 2131689580;
        public static int mcUserPolicy = 2131689581;
        public static int name = 2131689582;
        public static int project_id = 2131689583;
        public static int scheduleView = 2131689584;
        public static int schoolNewsLastUpdDate = 2131689585;
        public static int schoolNewsViewNmDefault = 2131689586;
        public static int shoshinMark = 2131689588;
        public static int shouhyou = 2131689589;
        public static int stNoItem = 2131689590;
        public static int subTitleAboutApp = 2131689592;
        public static int subTitleGenbo = 2131689593;
        public static int subTitleLink = 2131689594;
        public static int subTitleMessage = 2131689595;
        public static int subTitleNews = 2131689596;
        public static int title_activity_help = 2131689597;
        public static int title_activity_info = 2131689598;
        public static int title_activity_init_loading = 2131689599;
        public static int title_activity_main = 2131689600;
        public static int title_activity_main_content = 2131689601;
        public static int title_activity_main_content_sub = 2131689602;
        public static int title_activity_message = 2131689603;
        public static int title_activity_news = 2131689604;
        public static int title_activity_re_user_policy = 2131689605;
        public static int title_activity_schedule = 2131689606;
        public static int title_activity_schedule_web = 2131689607;
        public static int title_activity_user_policy = 2131689608;
        public static int useSchedule = 2131689609;
        public static int userPolicy = 2131689610;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 2131755013;
        public static int ButtonBar = 2131755170;
        public static int ButtonBarButton = 2131755171;
        public static int FullscreenActionBarStyle = 2131755172;
        public static int FullscreenTheme = 2131755173;
        public static int btn = 2131755369;
        public static int btnArea = 2131755370;
        public static int btnMenu = 2131755371;
        public static int btnSave = 2131755372;
        public static int checkBoxStyle = 2131755373;
        public static int ctgLabel = 2131755374;
        public static int headerIcon = 2131755375;
        public static int itemBox = 2131755376;
        public static int itemCheckBox = 2131755377;
        public static int itemInput = 2131755378;
        public static int itemLabel = 2131755379;
        public static int itemLabelh = 2131755380;
        public static int itemRadioButton = 2131755381;
        public static int itemRadioGroup = 2131755382;
        public static int itemText = 2131755383;
        public static int itemh = 2131755384;
        public static int lime1 = 2131755385;
        public static int lime2 = 2131755386;
        public static int lime3 = 2131755387;
        public static int lime4 = 2131755388;
        public static int mainBlock = 2131755389;
        public static int mainBlockLg = 2131755390;
        public static int mainBlockSm = 2131755391;
        public static int mainBlockSmBtm = 2131755392;
        public static int mainContentIconLg = 2131755393;
        public static int mainContentIconSm = 2131755394;
        public static int mainContentIconXsm = 2131755395;
        public static int mainContentRow = 2131755396;
        public static int mainContentScreen = 2131755397;
        public static int mainContentScreenSub2 = 2131755398;
        public static int mainContentSubTitleBack = 2131755399;
        public static int mainContentSubTitleTxt = 2131755400;
        public static int mainContentText = 2131755401;
        public static int mainSettingRow = 2131755402;
        public static int messageNum = 2131755403;
        public static int messageNumArrow = 2131755404;
        public static int newsItem = 2131755405;
        public static int screen = 2131755406;
        public static int screenFooter = 2131755407;
        public static int screenHeader = 2131755408;
        public static int screenHeaderBg = 2131755409;
        public static int screenHeaderOut = 2131755410;
        public static int screenMain = 2131755411;
        public static int screenMain2 = 2131755412;
        public static int screenMin = 2131755413;
        public static int textHeader = 2131755414;
        public static int textLink = 2131755415;
        public static int textMessage = 2131755416;
        public static int userPolicyFooter = 2131755417;
        public static int userPolicyFooterInner = 2131755418;
        public static int userPolicyMain = 2131755419;
    }

    public static final class styleable {
        private styleable() {}

        public static int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0;
        public static int ButtonBarContainerTheme_metaButtonBarStyle = 1;
        public static int[] ButtonBarContainerTheme = new int[] {
            2130903244,
            2130903245
        };
    }
}
