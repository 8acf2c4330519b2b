package id.soldeno.paykita.listener;

/** App-local resource ID constants. */
public final class R
{
    private R()
    {
    }

    public static final class layout
    {
        private layout()
        {
        }

        public static int activity_main = 0x7f0d001d;
        public static int activity_login = 0x7f0d001c;
        public static int activity_update = 0x7f0d001e;
        public static int page_dashboard = 0x7f0d0069;
        public static int page_monitor = 0x7f0d006b;
        public static int page_history = 0x7f0d006a;
        public static int page_settings = 0x7f0d006c;
        public static int page_about = 0x7f0d0068;
    }

    public static final class mipmap
    {
        private mipmap()
        {
        }

        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_round = 0x7f0f0001;
    }

    public static final class id
    {
        private id()
        {
        }

        public static int rootContainer = 0x7f0a01b9;

        public static int backendStatus = 0x7f0a005f;
        public static int updateTitle = 0x7f0a0237;
        public static int updateVersion = 0x7f0a0238;
        public static int updateProgress = 0x7f0a0234;
        public static int updateEyebrow = 0x7f0a0231;
        public static int updateRetryButton = 0x7f0a0236;
        public static int updateMessage = 0x7f0a0232;
        public static int updateButton = 0x7f0a0230;
        public static int updateNotes = 0x7f0a0233;
        public static int updateProgressText = 0x7f0a0235;
        public static int diagBattery = 0x7f0a00b4;
        public static int diagAutostart = 0x7f0a00b3;
        public static int diagNotification = 0x7f0a00b9;
        public static int diagAppNotification = 0x7f0a00b2;
        public static int diagService = 0x7f0a00bb;
        public static int diagExactAlarm = 0x7f0a00b5;
        public static int diagLastSource = 0x7f0a00b8;
        public static int diagLastCallback = 0x7f0a00b7;
        public static int diagLastBackendEvent = 0x7f0a00b6;
        public static int diagRecovery = 0x7f0a00ba;

        public static int logCountText = 0x7f0a011f;
        public static int logContainer = 0x7f0a011e;

        public static int badgeService = 0x7f0a0062;
        public static int badgeNotification = 0x7f0a0061;
        public static int badgeHealth = 0x7f0a0060;
        public static int badgeSources = 0x7f0a0063;
        public static int dashboardStatus = 0x7f0a00a4;
        public static int dashboardStatusDetail = 0x7f0a00a5;
        public static int dashboardAmount = 0x7f0a009d;
        public static int dashboardLastBody = 0x7f0a009e;
        public static int dashboardLastPackage = 0x7f0a009f;
        public static int dashboardLastTime = 0x7f0a00a0;
        public static int dashDiagService = 0x7f0a009c;
        public static int dashDiagNotification = 0x7f0a009b;
        public static int dashDiagBattery = 0x7f0a009a;
        public static int dashboardRefresh = 0x7f0a00a2;
        public static int dashboardOpenSettings = 0x7f0a00a1;
        public static int dashboardStats = 0x7f0a00a3;
        public static int serviceButton = 0x7f0a01d4;
        public static int appNotificationButton = 0x7f0a0054;
        public static int notificationAccessButton = 0x7f0a0183;
        public static int batteryButton = 0x7f0a0066;
        public static int autostartButton = 0x7f0a005d;
        public static int autostartManualCheck = 0x7f0a005e;
        public static int exactAlarmButton = 0x7f0a00d9;
        public static int pageFlipper = 0x7f0a019c;
        public static int listenerEnabledSwitch = 0x7f0a011d;
        public static int loginRoot = 0x7f0a0126;
        public static int loginEmail = 0x7f0a0123;
        public static int loginPassword = 0x7f0a0124;
        public static int loginCode = 0x7f0a0121;
        public static int loginButton = 0x7f0a0120;
        public static int loginStatus = 0x7f0a0127;
        public static int logoutButton = 0x7f0a0128;
        public static int loginCodeLabel = 0x7f0a0122;
        public static int loginPasswordLabel = 0x7f0a0125;
        public static int listenerAccountEmail = 0x7f0a011c;
        public static int paymentNotificationSwitch = 0x7f0a01a6;
        public static int paymentBadge = 0x7f0a01a5;
        public static int autoClearSwitch = 0x7f0a0059;
        public static int quickSourceContainer = 0x7f0a01af;
        public static int sourceSearchInput = 0x7f0a01e4;
        public static int sourceAvailableCount = 0x7f0a01e3;
        public static int saveSettingsButton = 0x7f0a01bc;
        public static int clearHistoryButton = 0x7f0a0082;
        public static int clearLogsButton = 0x7f0a0083;
        public static int aboutAndroid = 0x7f0a000e;
        public static int aboutVersion = 0x7f0a0011;
        public static int aboutDevice = 0x7f0a000f;
        public static int aboutDeviceId = 0x7f0a0010;
        public static int navDashboard = 0x7f0a0168;
        public static int navDashboardLabel = 0x7f0a016a;
        public static int navMonitorLabel = 0x7f0a0170;
        public static int navHistoryLabel = 0x7f0a016d;
        public static int navSettingsLabel = 0x7f0a0173;
        public static int navAboutLabel = 0x7f0a0167;

        public static int bottomNavigation = 0x7f0a006c;
        public static int unsavedChangesNotice = 0x7f0a022e;
        public static int navMonitor = 0x7f0a016e;
        public static int navHistory = 0x7f0a016b;
        public static int navSettings = 0x7f0a0171;
        public static int navAbout = 0x7f0a0165;
        public static int navDashboardIcon = 0x7f0a0169;
        public static int navMonitorIcon = 0x7f0a016f;
        public static int navHistoryIcon = 0x7f0a016c;
        public static int navSettingsIcon = 0x7f0a0172;
        public static int navAboutIcon = 0x7f0a0166;
        public static int filterAll = 0x7f0a00e2;
        public static int filterSuccess = 0x7f0a00e5;
        public static int filterError = 0x7f0a00e3;
        public static int filterInfo = 0x7f0a00e4;
        public static int historyCountText = 0x7f0a00fd;
        public static int historyContainer = 0x7f0a00fc;
    }

    public static final class drawable
    {
        private drawable()
        {
        }

        public static int ic_launcher_background = 0x7f0800a4;
        public static int ic_launcher_foreground = 0x7f0800a5;
        public static int ic_nav_dashboard = 0x7f0800ad;
        public static int ic_health = 0x7f0800a2;
        public static int ic_bell = 0x7f08009f;
        public static int ic_shield = 0x7f0800b6;
        public static int ic_wallet = 0x7f0800b7;
        public static int bg_autofill_highlight = 0x7f08007a;
        public static int bg_card = 0x7f08007d;
        public static int bg_hero = 0x7f080080;
        public static int bg_icon_hero = 0x7f080081;

        public static int ic_nav_history = 0x7f0800ae;
        public static int ic_nav_settings = 0x7f0800b1;
        public static int ic_nav_info = 0x7f0800af;
        public static int ic_nav_monitor = 0x7f0800b0;
        public static int bg_secondary = 0x7f080086;
        public static int bg_status_bad = 0x7f080088;
        public static int bg_status_good = 0x7f080089;
        public static int bg_status_neutral = 0x7f08008a;
        public static int merchant_gopay = 0x7f0800d4;
        public static int merchant_shopeepay = 0x7f0800d9;
        public static int merchant_dana = 0x7f0800d3;
        public static int merchant_livin = 0x7f0800d6;
        public static int merchant_octo = 0x7f0800d7;
        public static int merchant_bca = 0x7f0800ce;
        public static int merchant_bni = 0x7f0800cf;
        public static int merchant_bri = 0x7f0800d0;
        public static int merchant_bsi = 0x7f0800d1;
        public static int merchant_bukalapak = 0x7f0800d2;
        public static int merchant_jakone = 0x7f0800d5;
        public static int merchant_shopee_partner = 0x7f0800d8;

        public static int checkbox_unchecked = 0x7f080098;
        public static int checkbox_checked = 0x7f080094;
        public static int checkbox_checked_bg = 0x7f080095;
        public static int bg_merchant_icon_mask = 0x7f080083;
        public static int checkbox_paykita = 0x7f080097;
        public static int checkbox_checkmark = 0x7f080096;

        public static int ic_refresh = 0x7f0800b3;
        public static int ic_server = 0x7f0800b5;
        public static int ic_paykita_notification = 0x7f0800b2;
        public static int bg_unsaved_notice = 0x7f08008b;
        public static int paykita_launcher_background = 0x7f08010c;
        public static int paykita_launcher_foreground = 0x7f08010d;
        public static int bg_nav = 0x7f080084;
        public static int bg_soft = 0x7f080087;
        public static int bg_primary = 0x7f080085;
        public static int paykita_logo_mark = 0x7f08010e;
        public static int paykita_mark_hd = 0x7f08010f;
        public static int paykita_notification_large = 0x7f080110;
        public static int paykita_pk_foreground = 0x7f080111;
        public static int paykita_wordmark_hd = 0x7f080112;
        public static int bg_badge_success = 0x7f08007c;
        public static int bg_badge_neutral = 0x7f08007b;
        public static int bg_filter_active = 0x7f08007e;
        public static int bg_filter_inactive = 0x7f08007f;
        public static int bg_icon_soft = 0x7f080082;
    }

    public static final class color
    {
        private color()
        {
        }

        public static int black = 0x7f060021;
        public static int white = 0x7f0602fe;

        public static int pk_background = 0x7f0602d1;
        public static int pk_surface = 0x7f0602e3;
        public static int pk_surface_alt = 0x7f0602e4;
        public static int pk_subtle = 0x7f0602df;
        public static int pk_border = 0x7f0602d2;
        public static int pk_border_strong = 0x7f0602d3;
        public static int pk_input = 0x7f0602d9;
        public static int pk_hover = 0x7f0602d7;
        public static int pk_primary = 0x7f0602db;
        public static int pk_primary_dark = 0x7f0602dd;
        public static int pk_primary_soft = 0x7f0602de;
        public static int pk_primary_border = 0x7f0602dc;
        public static int pk_ink = 0x7f0602d8;
        public static int pk_text = 0x7f0602e5;
        public static int pk_muted = 0x7f0602da;
        public static int pk_success = 0x7f0602e0;
        public static int pk_success_soft = 0x7f0602e2;
        public static int pk_success_border = 0x7f0602e1;
        public static int pk_warning = 0x7f0602e6;
        public static int pk_warning_soft = 0x7f0602e7;
        public static int pk_error = 0x7f0602d4;
        public static int pk_error_soft = 0x7f0602d6;
        public static int pk_error_border = 0x7f0602d5;
        public static int pk_autofill = 0x7f0602d0;
    }

    public static final class array
    {
        private array()
        {
        }

        public static int preloaded_fonts = 0x7f030003;
        public static int com_google_android_gms_fonts_certs = 0x7f030000;
        public static int com_google_android_gms_fonts_certs_dev = 0x7f030001;
        public static int com_google_android_gms_fonts_certs_prod = 0x7f030002;
    }

    public static final class string
    {
        private string()
        {
        }

        public static int app_name = 0x7f11001c;
    }

    public static final class font
    {
        private font()
        {
        }

        public static int archivo = 0x7f090000;
        public static int inter = 0x7f090001;
        public static int jetbrains_mono = 0x7f090002;
    }

    public static final class style
    {
        private style()
        {
        }

        public static int Base_Theme_PayKitaListener = 0x7f120078;
        public static int Theme_PayKitaListener = 0x7f120272;
    }

    public static final class xml
    {
        private xml()
        {
        }

        public static int backup_rules = 0x7f140000;
        public static int data_extraction_rules = 0x7f140001;
        public static int file_paths = 0x7f140002;
    }
}
