/*
 * Holds the app's shared string constants, mostly short key names plus a few fixed values.
 * ControllOrStartSystemActivity opens the SharedPreferences file named by PRE_LOCK and reads
 * VIEWSERVICE_RUNNING from it, with "No" as the default. Changing a value here therefore changes
 * which stored entry is read, and data saved under the old value is no longer found.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.utilitys;

public class iLock_Constant {

    public static final String SET_SOUND = "sound";

    public static final String SET_VIBRATION = "set_vibration";

    public static final String LIGHT_NOW = "light_now";

    public static final String NIGHT_MODE = "night_mode";

    public static final String Time_Format = "timeformat";

    public static final String HOURS_12 = "12h";

    public static final String HOURS_24 = "24h";

    public static final String NAME_FOLDER_ASSETS = "wallpapers_iphone";

    /**
     * The standard Android URI prefix for files packaged in the app's assets folder; a path
     * appended after the final slash is resolved inside that folder.
     */
    public static final String FILE_ASSETS = "file:///android_asset/";

    public static final String NAME_SLIDE = "name_slide";

    public static final String NAME_MOBIPHONE = "name_mobiphone";
    public static final String SET_TIME_LOCK = "set_time_lock";

    public static final String PRE_LOCK = "pre_lock";

    public static final String COMMAND = "command";

    public static final String ACCESS = "access";

    public static final String RATE_APP = "rate_app";

    public static final String CHECK_ENABLE_FINGER = "check_enable_finger";

    /**
     * Unlike the others, this value is a dotted, package-style string rather than a short key
     * name.
     */
    public static final String NOTIFICATION_LISTENER_SERVICE = "com.ilock.NOTIFICATION_LISTENER_SERVICE";

    public static final String VIEWSERVICE_RUNNING = "viewservice_running";

    public static final String ENABLE_PASS = "enable_pass";

    public static final String ENABLE_FINGERPRINT = "enable_fingerprint";

    public static final String SHOW_ADS = "show_ads";

    public static final String PASS_CODE = "pass_code";

    public static final String TYPE_PASS_SAVE = "type_pass_save";

    public static final String PASS_SAVE = "pass_save";

    public static final String NAME_TYPE_PASSCODE = "name_type_passcode";

    public static final String ENABLE_LOCK = "enable_lock";

    public static final String ALPHANUMERIC = "alphanumeric";
    public static final String NUMERIC = "numeric";

    public static final String DIGIT_4 = "4_digit";
    public static final String DIGIT_6 = "6_digit";
    /**
     * Holds readable text, including the leading "> ", rather than a key name, so editing it
     * changes wording rather than a lookup.
     */
    public static final String SLIDE_TO_UNLOCK = "> Slide to unlock";

    public static final String HEIGHT_SCREEN = "height_screen";

    public static final String PATH_WALLPAPER = "path_wallpaper";

    public static final String ID_WALLPAPER = "id_wallpaper";

    public static final String CLEAR_ALL_NOTI = "clear_all_noti";

    public static final String CLEAR_NOTI = "clear_noti";

    public static final String PACKAGE_NOTI = "package_noti";

    public static final String LIST_NOTI = "list_noti";

    public static final String  SERI_NOTI = "seri_noti";

    public static final String TAGNOTI = "tag_noti";

    public static final String ID_NOTI_REMOVE = "id_noti_remove";
}
