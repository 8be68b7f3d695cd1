/*
 * Collects the app's shared constants as static fields of one class with no methods, so there is
 * no state to manage and no call order to follow. The groups cover program, partition and object
 * type codes, animation and border effect codes, bitmap slot indexes, bit-flag masks, resource
 * paths and name prefixes, file names, network ports, setting and dialog identifiers, and limits
 * on program, partition and table sizes. Codes are plain int, byte, short or long values rather
 * than enums, and several groups reuse the same numbers, so a value's meaning depends on the group
 * it is read against. The final primitive and String fields are compile-time constants copied into
 * each class that reads them, so a changed value reaches only code rebuilt against it. A few
 * String fields are not final and can be reassigned at run time, which changes them for every
 * reader.
 */
package com.fk189.fkcloud.constant;

import android.graphics.Bitmap;

public class AppConst {
    /**
     * Both identifiers are decimal strings, not numbers, so comparisons against them are string
     * equality rather than numeric.
     */
    public static final String COMPANY_ID = "10000";
    public static final String GROUP_ID = "10000";
    /**
     * AntiAliasSet and LOG_FlAG are constant false flags; code branching on them sees the value
     * fixed when that code was built, so flipping one means rebuilding every class that reads it.
     */
    public static final boolean AntiAliasSet = false;

    public static final String ASSET_RES_VERSION = "1.0.0";
    public static final String DEFAULT_MODULE = "100001";

    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
    public static final int REQ_QR_CODE = 11002;
    public static final int REQ_PERM_CAMERA = 11003;

    /**
     * The text and package URLs share one directory and differ only in file name and extension.
     */
    public static final String APK_VER_TXT_URL = "http://cloud.vendor.example/uploads/fullcolor/update/android/android_app.txt";
    public static final String APK_VER_APK_URL = "http://cloud.vendor.example/uploads/fullcolor/update/android/android_app.apk";

    /**
     * APK_DOWNLOAD_* and DOWNLOAD_PACKAGE_* both use 1 for the text file and 2 for the binary, so
     * the same numbers mean different downloads depending on which group is being checked.
     */
    public static final int APK_DOWNLOAD_TXT = 1;
    public static final int APK_DOWNLOAD_APK = 2;

    /**
     * Has no trailing slash, so a file name appended to it needs its own leading separator;
     * DOWNLOAD_PACKAGE_LOCAL is a bare relative directory name.
     */
    public static final String DOWNLOAD_PACKAGE_URL = "http://cloud.vendor.example/uploads/fullcolor/fw";
    public static final String DOWNLOAD_PACKAGE_LOCAL = "fw";
    public static final int DOWNLOAD_PACKAGE_TXT = 1;
    public static final int DOWNLOAD_PACKAGE = 2;

    /**
     * Both font URLs also end without a slash and differ only in their final path segment, so a
     * file name must be joined with a separator.
     */
    public static final String FONT_F_URL = "http://cloud.vendor.example/uploads/wf/fonts/f";
    public static final String FONT_J_URL = "http://cloud.vendor.example/uploads/wf/fonts/j";

    /**
     * Stored as short, with only 0 and 1 defined, so a value read into an int compares against
     * them directly.
     */
    public static final short WEATHER_MODE_LOCAL = (short)0;
    public static final short WEATHER_MODE_CLOUD = (short)1;

    public static final boolean LOG_FlAG = false;
    /**
     * ARGB_8888 stores four bytes per pixel, so a bitmap of DISPLAY_DEFAULT_WIDTH ×
     * DISPLAY_DEFAULT_HEIGHT in this config takes 256 × 256 × 4 = 262,144 bytes. Unlike the
     * surrounding fields this is an enum reference, not a compile-time constant.
     */
    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * Not final, so an assignment anywhere changes the set seen by all readers; it mixes ASCII and
     * full-width punctuation with Latin letters, and a character's membership can be tested with
     * indexOf.
     */
    public static String FILTER_CHARS = "`_',.，。、~“”\"abcdefgicklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Also not final; its two characters are written as Unicode escapes.
     */
    public static String JAPAN_TEXT = "\u30fc\uff70";

    public static final String FONTS_ASSET_PATH = "fonts";
    public static final String FONTS_ASSET_FILE = "fonts.zip";

    /**
     * URI_DOMAIN carries an http scheme and no trailing slash, while URI_DOMAIN_SERVER is only a
     * host and port with no scheme, so the latter needs a scheme prefixed before it can serve as a
     * URL.
     */
    public static final String URI_DOMAIN = "http://cloud.vendor.example";
    public static final String URI_DOMAIN_SERVER = "192.168.1.36:8080";

    /**
     * Not final. Entries are separated by commas, and each has three semicolon-separated numbers
     * followed by a name: a leading flag, then month and day. The flag separates traditional
     * festivals (1) from solar-calendar ones (0), which is why 春节 and 元旦节 can both read month 1,
     * day 1; for example 中秋节 is 1;8;15 and 圣诞节 is 0;12;25. A new holiday has to keep this
     * four-field shape, since commas and semicolons are the only delimiters in the string.
     */
    public static String DEFAULT_HOLIDAY_CONTENT = "1;1;1;春节,1;1;15;元宵节,1;5;5;端午节,1;8;15;中秋节,1;7;7;七夕节,1;9;9;重阳节,1;12;8;腊八节,0;1;1;元旦节,0;2;14;情人节,0;3;8;妇女节,0;3;12;植树节,0;4;1;愚人节,0;5;1;劳动节,0;5;4;青年节,0;6;1;儿童节,0;7;1;建党日,0;8;1;建军节,0;9;10;教师节,0;10;1;国庆节,0;12;25;圣诞节";

    /**
     * Every *_RESOURCE_SYS_PREFIX below is two letters beginning with this "S".
     */
    public static final String SYS_RESOURE_PREFIX = "S";

    public static final String USER_RESOURE_PREFIX = "U";

    /**
     * The single-dimension ceiling of 10000 is looser than PROGRAM_WIDTH_MAX and
     * PROGRAM_HEIGHT_MAX (8888); the default display is 256 square.
     */
    public static final int SINGLE_WIDTH_MAX = 10000;
    public static final int SINGLE_HEIGHT_MAX = 10000;
    public static final int DISPLAY_DEFAULT_WIDTH = 256;
    public static final int DISPLAY_DEFAULT_HEIGHT = 256;

    /**
     * Both bounds are multiples of PROGRAM_STEP: 32 = 4 × 8 and 8888 = 1111 × 8. Stepping by 8
     * from the minimum therefore lands exactly on the maximum, giving (8888 − 32) / 8 + 1 = 1108
     * sizes. Keep that property if a bound or the step changes.
     */
    public static final int PROGRAM_WIDTH_MIN = 32;
    public static final int PROGRAM_WIDTH_MAX = 8888;

    public static final int PROGRAM_HEIGHT_MIN = 32;
    public static final int PROGRAM_HEIGHT_MAX = 8888;
    public static final int PROGRAM_STEP = 8;
    /**
     * The zoom fields are bytes; the default of 2 lies between MIN 1 and MAX 10.
     */
    public static final byte PROGRAM_ZOOM_LEVEL_DEFAULT = 2;
    public static final byte PROGRAM_ZOOM_LEVEL_MIN = 1;
    public static final byte PROGRAM_ZOOM_LEVEL_MAX = 10;
    /**
     * PROGRAM_PREVIEW_MARGIN is a byte, so it cannot exceed 127 without changing its type.
     */
    public static final byte PROGRAM_PREVIEW_MARGIN = 20;

    // 节目无效类型
    public static final byte PROGRAM_INVALID_TYPE_NONE = (byte)0;
    public static final byte PROGRAM_INVALID_TYPE_DELETE_FILE = (byte)1;
    /**
     * Zero (NONE) marks no invalidity; the two nonzero codes are distinct reasons.
     */
    public static final byte PROGRAM_INVALID_TYPE_EMPTY_CONTENT = (byte)2;

    /**
     * The default partition is 16 wide by 8 high. The height equals MINIMISE_PARTITION_SIZE and
     * PARTITION_MIN_SIZE (both 8), so a default partition already sits at the minimum height.
     */
    public static final byte DEFAULT_PARTITION_WIDTH = 16;
    public static final byte DEFAULT_PARTITION_HEIGHT = 8;
    public static final byte MINIMISE_PARTITION_SIZE = (byte)8;

    /**
     * Codes run 0..3 with no gap. Each real-time variant is its base code plus 2: PROGRAM 0
     * becomes 2, and PARTITION 1 becomes 3.
     */
    public static final byte PARTITION_TYPE_PROGRAM = (byte)0;     // 节目
    public static final byte PARTITION_TYPE_PARTITION = (byte)1;   // 分区
    public static final byte PARTITION_TYPE_PROGRAM_REAL_TIME = (byte)2;  // 节目实时渲染
    public static final byte PARTITION_TYPE_PARTITION_REAL_TIME =(byte)3;  // 分区实时渲染
    /**
     * Equals the number of partition type codes above, so a valid code satisfies 0 ≤ type <
     * PARTITION_TYPE_MAX_NUMBER; a new type needs this raised to match.
     */
    public static final byte PARTITION_TYPE_MAX_NUMBER = 4;

    /**
     * Object type codes start at 1 and run consecutively to 17; no object type constant here uses
     * 0.
     */
    public static final byte OBJECT_TYPE_MOVIE = (byte)1;         // 电影
    public static final byte OBJECT_TYPE_PICTURE = (byte)2;       // 图片
    public static final byte OBJECT_TYPE_ANIMATION = (byte)3;     // 动画
    public static final byte OBJECT_TYPE_SUBTITLE = (byte)4;      // 滚动字幕
    public static final byte OBJECT_TYPE_TEXT = (byte)5;          // 文本
    public static final byte OBJECT_TYPE_COOL = (byte)6;          // 特效字
    public static final byte OBJECT_TYPE_CLOCK = (byte)7;         // 时钟
    public static final byte OBJECT_TYPE_DATE = (byte)8;          // 日期
    public static final byte OBJECT_TYPE_TABLE = (byte)9;         // 表格
    public static final byte OBJECT_TYPE_TIME = (byte)10;         // 时间
    public static final byte OBJECT_TYPE_TEMPERATURE = (byte)11;  // 温度
    public static final byte OBJECT_TYPE_HUMIDITY = (byte)12;     // 湿度
    public static final byte OBJECT_TYPE_REALTIME = (byte)13;     // 实时
    public static final byte OBJECT_TYPE_WEATHER = (byte)14;      // 天气
    public static final byte OBJECT_TYPE_STREAM_MEDIA = (byte)15; // 流媒体
    public static final byte OBJECT_TYPE_HDMI_IN = (byte)16;     // HDMI输入
    public static final byte OBJECT_TYPE_HTML = (byte)17;         // HTML
    public static final byte OBJECT_TYPE_MAX_NUMBER = (byte)15;

    /**
     * Entrance animations come in two runs of four in the same direction order (left, right, up,
     * down). Each non-continuous code is the continuous one plus 4, e.g. MOVE_LEFT 6 =
     * CONTINUE_MOVE_LEFT 2 + 4. No constants are defined here for 0 or 1.
     */
    public static final byte ANIMATION_IN_CONTINUE_MOVE_LEFT = (byte)2;
    public static final byte ANIMATION_IN_CONTINUE_MOVE_RIGHT = (byte)3;
    public static final byte ANIMATION_IN_CONTINUE_MOVE_UP = (byte)4;
    public static final byte ANIMATION_IN_CONTINUE_MOVE_DOWN = (byte)5;
    public static final byte ANIMATION_IN_MOVE_LEFT = (byte)6;
    public static final byte ANIMATION_IN_MOVE_RIGHT = (byte)7;
    public static final byte ANIMATION_IN_MOVE_UP = (byte)8;
    public static final byte ANIMATION_IN_MOVE_DOWN = (byte)9;

    /**
     * Date slots use 0, 1 and 3, leaving 2 unused in this group. The time, week, lunar and clock
     * slots that follow continue numbering up to 18.
     */
    public static final byte BITMAP_INDEX_DATE_CHINESE = (byte)0;
    public static final byte BITMAP_INDEX_DATE_DIGITAL = (byte)1;
    public static final byte BITMAP_INDEX_DATE_LETTER = (byte)3;

    /**
     * TIME_COLON and TIME_DIGITAL both map to slot 2, and TIME_LETTER and TIME_TEXT both map to
     * slot 4, so each pair names the same bitmap position; WEEK_LETTER follows at 5.
     */
    public static final byte BITMAP_INDEX_TIME_CHINA = (byte)0;
    public static final byte BITMAP_INDEX_TIME_CHINA_TW = (byte)1;
    public static final byte BITMAP_INDEX_TIME_COLON = (byte)2;
    public static final byte BITMAP_INDEX_TIME_DIGITAL= (byte)2;
    public static final byte BITMAP_INDEX_TIME_NUMBER = (byte)3;
    public static final byte BITMAP_INDEX_TIME_LETTER = (byte)4;
    public static final byte BITMAP_INDEX_TIME_TEXT = (byte)4;

    public static final byte BITMAP_INDEX_WEEK_LETTER = (byte)5;

    /**
     * Sensor slots restart at 0, so their numbers overlap date and time slots 0–2.
     */
    public static final byte BITMAP_INDEX_SENSOR_CONTENT = (byte)0;
    public static final byte BITMAP_INDEX_SENSOR_UNIT = (byte)1;
    public static final byte BITMAP_INDEX_SENSOR_TEXT = (byte)2;

    /**
     * Lunar slots occupy 6..11: a year slot, a month slot, then a text slot and a _DIGITAL slot
     * for each of the JIEQI and HOLIDAY entries.
     */
    public static final byte BITMAP_INDEX_NONGLI_YEAR = (byte)6;
    public static final byte BITMAP_INDEX_NONGLI_MONTH = (byte)7;
    public static final byte BITMAP_INDEX_NONGLI_JIEQI = (byte)8;
    public static final byte BITMAP_INDEX_NONGLI_JIEQI_DIGITAL = (byte)9;
    public static final byte BITMAP_INDEX_NONGLI_HOLIDAY = (byte)10;
    public static final byte BITMAP_INDEX_NONGLI_HOLIDAY_DIGITAL = (byte)11;

    /**
     * Clock slots 12..18 complete the sequence, and slot 14 is a general text slot placed between
     * the hour-mark slots and the hand slots.
     */
    public static final byte BITMAP_INDEX_CLOCK_HOUR = (byte)12;
    public static final byte BITMAP_INDEX_CLOCK_369HOUR = (byte)13;
    public static final byte BITMAP_INDEX_TEXT = (byte)14;
    public static final byte BITMAP_INDEX_CLOCK_HOUR_POINTER = (byte)15;
    public static final byte BITMAP_INDEX_CLOCK_MINUTE_POINTER = (byte)16;
    public static final byte BITMAP_INDEX_CLOCK_SECOND_POINTER = (byte)17;
    public static final byte BITMAP_INDEX_CLOCK_HOUR_DIAL = (byte)18;
    /**
     * Declared int because 256 exceeds the byte range (max 127) used by the other slot indexes.
     */
    public static final int BITMAP_INDEX_CLOCK_HOUR_DIAL_MAX = 256;

    // 天气位图索引
    public static final byte BITMAP_INDEX_WEATHER_PICTURE = (byte)0;
    /**
     * Weather slots restart at 0. PICTURE and ADDRESS share slot 0, and the remaining fields run
     * consecutively to 14.
     */
    public static final byte BITMAP_INDEX_WEATHER_ADDRESS = (byte)0;
    public static final byte BITMAP_INDEX_WEATHER_WEATHER = (byte)1;
    public static final byte BITMAP_INDEX_WEATHER_DATE = (byte)2;
    public static final byte BITMAP_INDEX_WEATHER_AIRTEMPERATURE = (byte)3;
    public static final byte BITMAP_INDEX_WEATHER_WINDDIRECTION = (byte)4;
    public static final byte BITMAP_INDEX_WEATHER_HUMIDITY = (byte)5;
    public static final byte BITMAP_INDEX_WEATHER_AIRQULITY = (byte)6;
    public static final byte BITMAP_INDEX_WEATHER_AIROTHER = (byte)7;
    public static final byte BITMAP_INDEX_WEATHER_FILLING = (byte)8;
    public static final byte BITMAP_INDEX_WEATHER_DRESSINGADVICE = (byte)9;
    public static final byte BITMAP_INDEX_WEATHER_ULTRAVIOLETRAYS = (byte)10;
    public static final byte BITMAP_INDEX_WEATHER_CARWASHINGADVICE = (byte)11;
    public static final byte BITMAP_INDEX_WEATHER_TRAVELADVICE = (byte)12;
    public static final byte BITMAP_INDEX_WEATHER_EXERCISEADVICE = (byte)13;
    public static final byte BITMAP_INDEX_WEATHER_NONGLI = (byte)14;

    /**
     * Border effects run 1..13. After the static code 1, motion codes come in
     * clockwise/anticlockwise pairs, with the anticlockwise code one above the clockwise one (2/3,
     * 5/6, 8/9, 10/11, 12/13), while the flash (4) and colour-flash (7) codes come before their
     * pairs.
     */
    public static final byte BORDER_EFFORT_FIXED = (byte)1;              // 静态
    public static final byte BORDER_EFFORT_CLOCKWISE = (byte)2;          // 顺时针
    public static final byte BORDER_EFFORT_ANTICLOCKWISE = (byte)3;      // 逆时针
    public static final byte BORDER_EFFORT_FLASH = (byte)4;              // 闪烁
    public static final byte BORDER_EFFORT_FLASH_CLOCKWISE = (byte)5;    // 闪烁顺时针
    public static final byte BORDER_EFFORT_FLASH_ANTICLOCKWISE = (byte)6;// 闪烁逆时针
    public static final byte BORDER_EFFORT_FLASH_COLOR = (byte)7;        // 闪烁颜色
    public static final byte BORDER_EFFORT_FLASH_COLOR_CLOCKWISE = (byte)8; // 闪烁颜色顺时针
    public static final byte BORDER_EFFORT_FLASH_COLOR_ANTICLOCKWISE = (byte)9; // 闪烁颜色逆时针
    public static final byte BORDER_EFFORT_SINGLE_LINE_CLOCKWISE = (byte)10; // 单线顺时针
    public static final byte BORDER_EFFORT_SINGLE_LINE_ANTICLOCKWISE = (byte)11; // 单线逆时针
    public static final byte BORDER_EFFORT_DOUBLE_LINE_CLOCKWISE = (byte)12;     // 双线顺时针
    public static final byte BORDER_EFFORT_DOUBLE_LINE_ANTICLOCKWISE = (byte)13; //双线逆时针

    /**
     * The module colour values are single bits (1, 2, 4), so they can be combined with | and
     * tested with &; for example 1 | 4 = 5.
     */
    public static final byte MODULE_COLOR_SINGLE = (byte)1;
    public static final byte MODULE_COLOR_DOUBLE = (byte)2;
    public static final byte MODULE_COLOR_THREE = (byte)4;

    /**
     * Random-colour counts are 2, 3, 5, 7 and 9; there are no constants for 4, 6 or 8.
     */
    public static final int COLOR_RANDOM = 2;
    public static final int COLOR_RANDOM_3 = 3;
    public static final int COLOR_RANDOM_5 = 5;
    public static final int COLOR_RANDOM_7 = 7;
    public static final int COLOR_RANDOM_9 = 9;

    /**
     * 0 and 7 sit at either end of the six pattern codes 1..6.
     */
    public static final byte BACKGROUND_SYSTEM_IMAGE_RANDOM = (byte)0;
    public static final byte BACKGROUND_SYSTEM_IMAGE_LINE = (byte)1;
    public static final byte BACKGROUND_SYSTEM_IMAGE_SLASHLINE = (byte)2;
    public static final byte BACKGROUND_SYSTEM_IMAGE_SQUARE = (byte)3;
    public static final byte BACKGROUND_SYSTEM_IMAGE_DIAMOND = (byte)4;
    public static final byte BACKGROUND_SYSTEM_IMAGE_CIRCLE = (byte)5;
    public static final byte BACKGROUND_SYSTEM_IMAGE_TRIANGLE = (byte)6;
    public static final byte BACKGROUND_SYSTEM_IMAGE_NONE = (byte)7;

    /**
     * Horizontal and vertical alignment reuse 0, 1, 2 for start, centre and end, so the axis must
     * come from context; 1 centres in either direction.
     */
    public static final byte FONT_POSITION_X_LEFT = (byte)0;              // 左对齐
    public static final byte FONT_POSITION_X_MIDDLE = (byte)1;            // 水平居中
    public static final byte FONT_POSITION_X_RIGHT = (byte)2;             // 右对齐
    public static final byte FONT_POSITION_Y_UP = (byte)0;                // 上对齐
    public static final byte FONT_POSITION_Y_MIDDLE = (byte)1;            // 垂直居中
    public static final byte FONT_POSITION_Y_DOWN = (byte)2;              // 下对齐

    /**
     * FONT_TYPE_J and FONT_TYPE_F reuse the values of T_1 and T_2, so a stored font type of 1 or 2
     * reads as either name.
     */
    public static final byte FONT_TYPE_T_0 = (byte)0;
    public static final byte FONT_TYPE_T_1 = (byte)1;
    public static final byte FONT_TYPE_T_2 = (byte)2;
    public static final byte FONT_TYPE_T_3 = (byte)3;
    public static final byte FONT_TYPE_J = (byte)1;
    public static final byte FONT_TYPE_F = (byte)2;

    // 天气显示天数
    public static final byte WEATHER_SEVERAL_DAY_1 = (byte)1;
    /**
     * Each day constant equals its own count, so WEATHER_SEVERAL_DAY_n == n for n from 1 to 7.
     */
    public static final byte WEATHER_SEVERAL_DAY_2 = (byte)2;
    public static final byte WEATHER_SEVERAL_DAY_3 = (byte)3;
    public static final byte WEATHER_SEVERAL_DAY_4 = (byte)4;
    public static final byte WEATHER_SEVERAL_DAY_5 = (byte)5;
    public static final byte WEATHER_SEVERAL_DAY_6 = (byte)6;
    public static final byte WEATHER_SEVERAL_DAY_7 = (byte)7;

    // 天气样式
    public static final int WEATHER_STYLE_1 = 1;
    /**
     * Both style groups start at 1; styles go up to 6 and picture styles (below) up to 4.
     */
    public static final int WEATHER_STYLE_2 = 2;
    public static final int WEATHER_STYLE_3 = 3;
    public static final int WEATHER_STYLE_4 = 4;
    public static final int WEATHER_STYLE_5 = 5;
    public static final int WEATHER_STYLE_6 = 6;

    // 天气图片样式
    public static final int WEATHER_PICTURE_STYLE_1 = 1;
    public static final int WEATHER_PICTURE_STYLE_2 = 2;
    public static final int WEATHER_PICTURE_STYLE_3 = 3;
    public static final int WEATHER_PICTURE_STYLE_4 = 4;

    /**
     * After 0, the op types are single bits (1, 2, 4, 8), so BRIDGE_OP_TYPE_3 is 4 and
     * BRIDGE_OP_TYPE_4 is 8, not 3 and 4. Combined with |, TYPE_1 | TYPE_3 gives 5.
     */
    public static final int BRIDGE_OP_TYPE_0 = 0;
    public static final int BRIDGE_OP_TYPE_1 = 1;
    public static final int BRIDGE_OP_TYPE_2 = 2;
    public static final int BRIDGE_OP_TYPE_3 = 4;
    public static final int BRIDGE_OP_TYPE_4 = 8;

    public static final int BRIDGE_PLAY_TYPE_0 = 0;
    public static final int BRIDGE_PLAY_TYPE_1 = 1;

    /**
     * Each change flag is a distinct power of two, so several kinds can be recorded in one int.
     * For example, CHANGE_TYPE_BMP | CHANGE_TYPE_BMP_DATE = 2 | 4 = 6, and (6 &
     * CHANGE_TYPE_BMP_DATE) != 0 tests for the date part. The flags are listed out of numeric
     * order (8 comes before 4). 1024 is the highest bit in use, so the next flag would take 2048.
     */
    public static final int CHANGE_TYPE_NULL = 0x00000000;
    public static final int CHANGE_TYPE_DB = 1;
    public static final int CHANGE_TYPE_BMP = 2;
    public static final int CHANGE_TYPE_BMP_COLOR_EFFECT = 8;
    public static final int CHANGE_TYPE_BMP_DATE = 4;
    public static final int CHANGE_TYPE_BMP_SENSOR_CONTENT = 0x00000010;
    public static final int CHANGE_TYPE_BMP_SENSOR_UNIT = 32;
    public static final int CHANGE_TYPE_BMP_TIME = 64;
    public static final int CHANGE_TYPE_BMP_BACKGROUND = 128;
    public static final int CHANGE_TYPE_BMP_FOREGROUND = 256;
    public static final int CHANGE_TYPE_BMP_BORDER = 512;
    public static final int CHANGE_TYPE_BMP_WEATHER = 1024;
    /**
     * 0xFFFF sets the low 16 bits. It covers every flag above, since all are at most 1024, and it
     * also covers unused bits up to 0x8000.
     */
    public static final int CHANGE_TYPE_ALL = 0x0000FFFF;

    public static final int PLAY_PROGRAM_SEND_PLATFORM_NONE = 0;
    public static final int PLAY_PROGRAM_SEND_PLATFORM_WINDOWS = 1;
    public static final int PLAY_PROGRAM_SEND_PLATFORM_ANDROID = 2;
    public static final int PLAY_PROGRAM_SEND_PLATFORM_APPLE = 3;
    public static final int PLAY_PROGRAM_SEND_PLATFORM_CLOUD = 4;

    public static final int DEFAULT_FONT_SIZE = 12;
    public static final int DEFAULT_FONT_SIZE1 = 15;

    public static final int ORDER_UP = 1;
    public static final int ORDER_DOWN = 2;

    // 显示屏界面任务类型
    public static final int DISPLAY_FRAGMENT_TASK_NEW_DISPLAY = 1;
    public static final int DISPLAY_FRAGMENT_TASK_DELETE_DISPLAY = 1;
    public static final int DISPLAY_FRAGMENT_TASK_COVER_DISPLAY = 2;
    public static final int DISPLAY_FRAGMENT_TASK_DELETE_PROGRAM = 2;
    public static final int DISPLAY_FRAGMENT_TASK_UPDATE_DISPLAY = 3;
    public static final int DISPLAY_FRAGMENT_TASK_UPDATE_PROGRAM = 4;

    public static final int DETECT_CARD = 3;

    /**
     * Declared long so it compares directly with long sizes; the value is 50 × 1024 × 1024.
     */
    public static final long MIN_CAPACITY = 52428800L;

    // 内容历史路径信息
    public static final String BACKGROUND_PATH_NAME = "background";
    /**
     * These history folder names, and the RES_* and uires relative paths below, have no leading or
     * trailing slash, so a separator has to be added when appending them to a base path.
     */
    public static final String BORDER_PATH_NAME = "border";
    public static final String FOREGROUND_PATH_NAME = "foreground";
    public static final String TEXT_EFFECT_PATH_NAME = "texteffect";
    public static final String CLOCK_PATH_NAME = "clock";
    public static final String MUSIC_PATH_NAME = "music";
    public static final String TMP_PATH_NAME = "tmp";
    public static final String USB_PLAY_PATH_NAME = "play2";
    // 内容相对路径信息
    public static final String RES_PICTURE = "res/picture";
    public static final String RES_BACKGROUND = "res/background";
    public static final String RES_BORDER = "res/border";
    public static final String RES_FOREGROUND = "res/foreground";
    public static final String RES_TEXTEFFECT = "res/texteffect";
    public static final String RES_CLOCK = "res/clock";
    public static final String RES_MUSIC = "res/music";
    public static final String RES_WEATHER = "res/weather";
    // 界面资源路径
    public static final String BACKGROUND_PATH = "uires/background/simple";
    public static final String UI_RES_BACKGROUND_META = "uires/background/meta";
    public static final String UI_RES_CLOCK = "uires/clock";
    public static final String UI_RES_COOL_TEXT = "uires/cooltext";
    // 系统内容名称前缀
    public static final String PICTURE_RESOURCE_SYS_PREFIX = "SP";
    /**
     * For foreground, background, border and text effect, the second letter of the system prefix
     * equals the user prefix below (SF/F, SB/B, SR/R, SC/C).
     */
    public static final String WEATHER_RESOURCE_SYS_PREFIX = "SW";
    public static final String FOREGROUND_RESOURCE_SYS_PREFIX = "SF";
    public static final String BACKGROUND_RESOURCE_SYS_PREFIX = "SB";
    public static final String BORDER_RESOURCE_SYS_PREFIX = "SR";
    public static final String TEXT_EFFECT_RESOURCE_SYS_PREFIX = "SC";
    public static final String CLOCK_RESOURCE_SYS_PREFIX = "SL";
    public static final String MUSIC_RESOURCE_SYS_PREFIX = "SM";
    public static final String FONT_RESOURCE_SYS_PREFIX = "ST";
    // 内容名称前缀
    public static final String FOREGROUND_RESOURCE_PREFIX = "F";
    public static final String BACKGROUND_RESOURCE_PREFIX = "B";
    public static final String BORDER_RESOURCE_PREFIX = "R";
    public static final String TEXT_EFFECT_RESOURCE_PREFIX = "C";

    /**
     * Both default border names begin with BORDER_RESOURCE_SYS_PREFIX "SR" and include the .bmp
     * extension.
     */
    public static final String DEFAULT_SINGLE_BORDER_NAME = "SRB10010001.bmp";
    public static final String DEFAULT_FULL_BORDER_NAME = "SRB20010001.bmp";
    public static final String OUT_BITMAP_DIR = "bitmap";
    public static final String OUT_BITMAP_DIR_TMP = "bitmaptmp";
    public static final String OUT_CONTENT_DIR = "content";
    public static final String OUT_COLOR_EFFECT_DIR_DRAW = "draw";
    public static final String OUT_ORG_BITMAP_DIR = "orgbitmap";
    public static final String PLAY_LIST_FILE = "playlist.json";

    // 控制卡类型
    public static final byte CARD_TYPE_SINGLE = 0;
    /**
     * CARD_TYPE_RECV, CARD_TYPE_SEND and CARD_TYPE_SEND_RECV further down reuse 1 and 2 from this
     * set with other meanings: 2 is NET here and RECV there.
     */
    public static final byte CARD_TYPE_WIFI = 1;
    public static final byte CARD_TYPE_NET = 2;

    // 图片文件类型
    public static final int FILE_TYPE_GIF = 0;
    public static final int FILE_TYPE_SWF = 1;
    public static final int FILE_TYPE_BMP = 2;

    public static final byte SPECIAL_BORDER_TYPE_CIRCLE = (byte)0;
    public static final byte SPECIAL_BORDER_TYPE_EIGHT = (byte)1;
    public static final byte SPECIAL_BORDER_TYPE_SPECIAL = (byte)2;

    public static final String ADDRESS_SEPARATOR = "-";
    public static final String MIME_TYPE_PICTURE = "picture";
    public static final String MIME_TYPE_MUSIC = "music";
    public static final String MIME_TYPE_MOVIE = "movie";
    public static final String MIME_TYPE_GIF = "gif";

    // 输入文件类型
    public static final String INPUT_TYPE_JPG = "JPG";
    public static final String INPUT_TYPE_PNG = "PNG";
    public static final String INPUT_TYPE_GIF = "GIF";
    public static final String INPUT_TYPE_SWF = "SWF";
    public static final String INPUT_TYPE_AVI = "AVI";
    public static final String INPUT_TYPE_MP4 = "MP4";
    public static final String INPUT_TYPE_3GP = "3GP";

    public static final String FILES_DEVICE = "device";
    public static final String FILES_LOGIN_ICON = "loginIcon";

    // location default
    public static final double ERROR_LATITUDE = Double.MIN_VALUE;
    /**
     * Double.MIN_VALUE is the smallest positive double (about 4.9e-324), not the most negative
     * one. This marker is therefore greater than 0.0 and has to be detected by equality with the
     * constant, not by a sign test.
     */
    public static final double ERROR_LONGITUDE = Double.MIN_VALUE;
    public static final double SU_ZHOU_LATITUDE = 31.295939;
    public static final double SU_ZHOU_LONGITUDE = 120.780787;

    /**
     * Each is a semicolon-separated list of lowercase extensions; splitting on ";" gives [mov,
     * avi] and [jpg, png, bmp].
     */
    public static final String PLAY_MOVIE = "mov;avi";
    public static final String PLAY_PICTURE = "jpg;png;bmp";

    // 用户设置文件
    public static final String JSON_USER = "user.json";
    // 系统天气
    public static final String JSON_SYS_WEATHER = "SysWeatherModel.json";
    public static final String JSON_BRIDGE = "bridge.json";

    // 节目配置文件
    public static final String JSON_UPDATE_CONFIGURE = "updateConfigure.json";
    /**
     * These file names already include the .json extension and have no path, so they are appended
     * to a directory unchanged.
     */
    public static final String JSON_ADD_CONFIGURE = "addConfigure.json";
    public static final String JSON_ADD_PROGRAM_LIST = "addProgramList.json";
    public static final String JSON_ADD_DISPLAY = "addDisplay.json";
    public static final String JSON_UPDATE_DISPLAY = "updateDisplay.json";

    // 分区内容文件
    public static final String JSON_ADD_FKOBJECT_LIST = "addFkObjectList.json";
    public static final String JSON_ADD_PARTITION_LIST = "addPartitionList.json";
    // 分区对象文件
    public static final String JSON_ADD_PICTURE_LIST = "addPictureList.json";
    public static final String JSON_ADD_SUBTITLE_LIST = "addSubtitleList.json";
    public static final String JSON_ADD_MOVIE_LIST = "addMovieList.json";
    public static final String JSON_ADD_TEXT_LIST = "addTextList.json";
    public static final String JSON_ADD_CLOCK_LIST = "addClockList.json";
    public static final String JSON_ADD_WEATHER_LIST = "addWeatherList.json";
    public static final String JSON_ADD_COOL_LIST = "addCoolList.json";
    public static final String JSON_ADD_DATE_LIST = "addDateList.json";
    public static final String JSON_ADD_TIME_LIST = "addTimeList.json";
    public static final String JSON_ADD_TEMPERATURE_LIST = "addTemperatureList.json";
    public static final String JSON_ADD_HUMIDITY_LIST = "addHumidityList.json";
    public static final String JSON_ADD_ANIMATION_LIST = "addAnimationList.json";
    public static final String JSON_ADD_TABLE_LIST = "addTableList.json";
    public static final String JSON_ADD_HTML_LIST = "addHtmlList.json";

    /**
     * Both extensions include the leading dot, so a file name is formed by plain concatenation:
     * name + DISPLAY_PARAMS_FILE_DOT_EXT gives name.fkd.
     */
    public static final String DISPLAY_PARAMS_FILE_DOT_EXT = ".fkd";
    public static final String MODULE_FILE_DOT_EXT = ".fkm";

    /**
     * Some ports share numbers: NET_CMD_DEFAULT_PORT and NET_DISCOVER_DEFAULT_PORT are both 1818,
     * and NET_UDP_LOCAL_PORT and NET_FILE_DEFAULT_PORT are both 11818. They are separate
     * constants, so changing one leaves the other at the old number.
     */
    public static final int NET_SERVER_DEFAULT_PORT = 7878;
    public static final int NET_CMD_DEFAULT_PORT = 1818;      // 命令端口
    public static final int NET_UDP_LOCAL_PORT = 11818;       // UDP本地端口
    public static final int NET_TCP_FILE_LOCAL_PORT = 31818;  // TCP本地文件端口
    public static final int NET_FILE_DEFAULT_PORT = 11818;   // 文件端口
    public static final int NET_DISCOVER_DEFAULT_PORT = 1818;// 发现端口
    public static final int UPGRADE_MAINTENANCE_PORT = 21818; // 维护升级端口

    public static final int COOL_BACKGROUND_GIF_FRAME_MAX = 1000;

    /**
     * At BITMAP_CONFIG's four bytes per pixel, a bitmap at this maximum takes 1920 × 1080 × 4 =
     * 8,294,400 bytes.
     */
    public static final int MATERIAL_MAX_WIDTH = 1920;
    public static final int MATERIAL_MAX_HEIGHT = 1080;

    public static final int DEFAULT_GRAY_LEVEL = 8;
    /**
     * Both are bytes. PARTITION_INIT_TARGET_SIZE (64) is eight times PARTITION_MIN_SIZE (8), and
     * either must stay at or below 127.
     */
    public static final byte PARTITION_MIN_SIZE = (byte)8;//最小分区像素
    public static final byte PARTITION_INIT_TARGET_SIZE = (byte)64;

    public static final int LONG_SCREEN_NONE = 0;       // 非长屏
    public static final int LONG_SCREEN_HORIZONTAL = 1; // 长屏横向输出
    public static final int LONG_SCREEN_VERTICAL= 2;    // 长屏纵向输出

    public static final int TIMING_SYN_PHONE = 0;
    public static final int TIMING_SYN_USER = 1;
    public static final int TIMING_SYN_SERVER = 2;

    /**
     * AUTO is 0; the explicit sources run 1..4.
     */
    public static final int CONTENT_TYPE_AUTO = 0;
    public static final int CONTENT_TYPE_SYS = 1;
    public static final int CONTENT_TYPE_USER = 2;
    public static final int CONTENT_TYPE_CLOUD = 3;
    public static final int CONTENT_TYPE_STREAM = 4;

    public static final int COLOR_EFFECT_DOUBLE_COUNT = 5;
    public static final int COLOR_EFFECT_THREE_COUNT = 6;

    /**
     * Plain effect animations are 201..206. The first four double-colour codes are the plain ones
     * minus 100 (201 → 101 … 204 → 104), but ROTATE_TOP_DOUBLE_COLOR is 105 while ROTATE_TOP is
     * 206, and ROTATE_BOTTOM has no double-colour code. The mapping therefore cannot be computed
     * by subtraction alone.
     */
    public static final int EFFECT_ANIMATION_TYPE_RANDOM = 201;
    public static final int EFFECT_ANIMATION_TYPE_VERTICAL = 202;
    public static final int EFFECT_ANIMATION_TYPE_STRIPE = 203;
    public static final int EFFECT_ANIMATION_TYPE_HORIZONTAL = 204;
    public static final int EFFECT_ANIMATION_TYPE_ROTATE_BOTTOM = 205;
    public static final int EFFECT_ANIMATION_TYPE_ROTATE_TOP = 206;

    public static final int EFFECT_ANIMATION_TYPE_RANDOM_DOUBLE_COLOR = 101;
    public static final int EFFECT_ANIMATION_TYPE_VERTICAL_DOUBLE_COLOR = 102;
    public static final int EFFECT_ANIMATION_TYPE_STRIPE_DOUBLE_COLOR = 103;
    public static final int EFFECT_ANIMATION_TYPE_HORIZONTAL_DOUBLE_COLOR = 104;
    public static final int EFFECT_ANIMATION_TYPE_ROTATE_TOP_DOUBLE_COLOR = 105;

    /**
     * Setting codes run consecutively from 0 to 24 with no gaps or repeats, so the next setting
     * would take 25.
     */
    public static final int SETTING_RECEIVE_FACTORY = 0;                 // 接收或离厂卡
    public static final int SETTING_RECEIVE_CARD = 1;                    // 接收或离厂卡
    public static final int SETTING_COMMON_MODULE = 2;                   // 公用数据
    public static final int SETTING_HUB = 3;                             // 集HUB数
    public static final int SETTING_OE = 4;                              // OE
    public static final int SETTING_DATA = 5;                            // DATA
    public static final int SETTING_REFRESH_RATE = 6;                    // 刷新率
    public static final int SETTING_REFRESH_MULTIPLE = 7;                // 刷新倍频
    public static final int SETTING_CLOCK_FREQ = 8;                      // 时钟频率
    public static final int SETTING_BRIGHTNESS_LEVEL = 9;                // 亮度等级(PWM)
    public static final int SETTING_DISPLAY_MODE = 10;                   // 显示模式
    public static final int SETTING_GRAY_LEVEL = 11;                     // 灰度等级
    public static final int SETTING_CUSTOM_GAMMA_TABLE = 12;             // 自定义伽马表
    public static final int SETTING_PARAMETER = 13;                      // 参数
    public static final int SETTING_WIFI = 14;                            // WIFI数据
    public static final int SETTING_CHIP = 15;                            // 芯片
    public static final int SETTING_GCLK = 16;                             // GCLK
    public static final int SETTING_LINE_CHANGE_TIME = 17;               // 换行时间
    public static final int SETTING_BOX_DIRECTION = 18;                  // 接收卡方向类型
    public static final int SETTING_OUTPUT_MODE = 19;                    // 输出模式
    public static final int SETTING_OUTPUT_GROUP = 20;                   // 输出组数
    public static final int SETTING_SMART_SCAN_ADD = 21;                 // 智能扫描到的接收卡添加
    public static final int SETTING_READ_DISPLAY_PARAMS = 22;            // 读显示参数
    public static final int SETTING_SMART_SEND_COMMAND = 23;                 // 智能扫描到的接收卡发送命令
    public static final int SETTING_DECODECHIP = 24;            // 译码芯片


    // 智能扫描结果类型
    public static final int SMART_SCAN_RESULT_MODEL_WIDTH = 1;                // 模组宽度
    /**
     * Scan result kinds run 1..11 consecutively, and no constant here uses 0.
     */
    public static final int SMART_SCAN_RESULT_MODEL_HEIGHT = 2;               // 模组高度
    public static final int SMART_SCAN_RESULT_LINE_DECODING = 3;              // 行译码
    public static final int SMART_SCAN_RESULT_EMPTY_DOT = 4;                  // 空点
    public static final int SMART_SCAN_RESULT_CHIP_MODEL = 5;                 // 芯片型号
    public static final int SMART_SCAN_RESULT_ORIENTATION = 6;               // 方向
    public static final int SMART_SCAN_RESULT_DATA_POLITY = 7;               // 数据极性
    public static final int SMART_SCAN_RESULT_OE_POLITY = 8;                  // OE极性
    public static final int SMART_SCAN_RESULT_RETURN = 9;                     // 返回
    public static final int SMART_SCAN_RESULT_SCAN_TYPE = 10;                              // 扫描类型
    public static final int SMART_SCAN_RESULT_DATA_GROUP = 11;                  // Data组数

    /**
     * 0 means the system language; explicit languages run 1..13 consecutively.
     */
    public static final int LANGUAGE_SYSTEM = 0;
    public static final int LANGUAGE_CHINESE = 1;
    public static final int LANGUAGE_TRADITIONAL_CHINESE = 2;
    public static final int LANGUAGE_ENGLISH = 3;
    public static final int LANGUAGE_JAPANESE = 4;
    public static final int LANGUAGE_RUSSIAN = 5;
    public static final int LANGUAGE_FRENCH = 6;
    public static final int LANGUAGE_PORTUGUESE = 7;
    public static final int LANGUAGE_SPANISH = 8;
    public static final int LANGUAGE_ARABIC = 9;  // 阿拉伯
    public static final int LANGUAGE_KOREAN = 10; // 韩语
    public static final int LANGUAGE_GERMAN = 11; // 德语(German)
    public static final int LANGUAGE_THAI = 12;//泰文（ภาษาไทย）
    public static final int LANGUAGE_VIETNAMESE = 13;//越南文（Tiếng Việt）

    /**
     * Not final, so assigning to it at run time affects all readers; it holds a space plus ASCII
     * and full-width punctuation.
     */
    public static String SPLIT_CHARS = " ' ,！.!，。、";

    public static final int SHOW_SIZE_TYPE_AUTO = 0;   //自动适应
    public static final int SHOW_SIZE_TYPE_NORMAL = 1;   //正常高宽显示
    public static final int SHOW_SIZE_TYPE_FULL = 2;   //拉伸全屏显示
    public static final int SHOW_SIZE_TYPE_CENTER = 3;   //居中显示
    public static final int SHOW_SIZE_TYPE_LEFT = 4;   //左对齐显示
    public static final int SHOW_SIZE_TYPE_RIGHT = 5;   //右对齐显示

    public static final int SMART_SCAN_DATA_SIZE = 1024;

    public static final int SWITCH_CLOUD_RETURN = 1;        // 返回
    public static final int SWITCH_CLOUD_REGISTER = 2;      // 注册

    // 智能扫描数据
    public static final int SMART_SCAN_RETURN_TYPE_PREVIEW = 1;
    public static final int SMART_SCAN_RETURN_TYPE_CANCEL = 2;
    public static final int SMART_SCAN_RETURN_TYPE_SUCCESS = 3;

    // 节目配置播放类型
    public static final int CONFIGURE_PLAY_TYPE_0 = 0;
    /**
     * Play types 0..6 are plain codes, while CONFIGURE_UPDATE_TYPE_* below are bit flags, so
     * values from the two groups are not interchangeable.
     */
    public static final int CONFIGURE_PLAY_TYPE_1 = 1;
    public static final int CONFIGURE_PLAY_TYPE_2 = 2;
    public static final int CONFIGURE_PLAY_TYPE_3 = 3;
    public static final int CONFIGURE_PLAY_TYPE_4 = 4;
    public static final int CONFIGURE_PLAY_TYPE_5 = 5;
    public static final int CONFIGURE_PLAY_TYPE_6 = 6;

    // 节目配置更新类型位标志
    public static final int CONFIGURE_UPDATE_TYPE_0 = 0x00000001;
    /**
     * Each update type is one bit, from 0x01 to 0x80 (TYPE_n is 1 << n), so all eight fit in the
     * low byte and combine with |; for example TYPE_0 | TYPE_3 = 0x09.
     */
    public static final int CONFIGURE_UPDATE_TYPE_1 = 0x00000002;
    public static final int CONFIGURE_UPDATE_TYPE_2 = 0x00000004;
    public static final int CONFIGURE_UPDATE_TYPE_3 = 0x00000008;
    public static final int CONFIGURE_UPDATE_TYPE_4 = 0x00000010;
    public static final int CONFIGURE_UPDATE_TYPE_5 = 0x00000020;
    public static final int CONFIGURE_UPDATE_TYPE_6 = 0x00000040;
    public static final int CONFIGURE_UPDATE_TYPE_7 = 0x00000080;

    // 用户返回类型
    public static final int USER_RETURN_TYPE_BACK = 1;

    // 颜色
    public static final long COLOR_TRANSPARENT = 0x00000000;
    /**
     * These ARGB hex literals are int literals. Every one here except COLOR_TRANSPARENT has the
     * top bit set, so it is a negative int that is sign-extended when widened to long. COLOR_BLACK
     * therefore holds -16777216 and COLOR_DISABLE holds -2894893, not their unsigned values.
     * Casting back with (int) restores the 32-bit ARGB.
     */
    public static final long COLOR_DISABLE = 0xffd3d3d3; // 灰色
    public static final long COLOR_BLACK = 0xff000000;
    public static final long COLOR_WHITE = 0xffffffff;
    public static final long COLOR_RED = 0xffff0000;
    public static final long COLOR_GREEN = 0xff00ff00;
    public static final long COLOR_BLUE = 0xff0000ff;
    public static final long COLOR_YELLOW = 0xffffff00;
    public static final long COLOR_CYAN = 0xff00ffff;
    public static final long COLOR_PURPLE = 0xffff00ff;

    /**
     * SEND_RECV equals SEND | RECV (1 | 2 = 3), so each role can be tested bit by bit with &.
     */
    public static final byte CARD_TYPE_RECV = 2;
    public static final byte CARD_TYPE_SEND = 1;
    public static final byte CARD_TYPE_SEND_RECV = 3;

    // 用户信息认证盐值
    public static final String UserInfoAuthSalt = "YOUR_USER_INFO_AUTH_SALT";

    // 接收卡类型标志与掩码
    public static final int RecvCardTypeRecvCard = 0x00008000;
    /**
     * Bit 15 (0x8000) flags a receive card and the low 15 bits (0x7FFF) carry the type. For
     * 0x8005, value & RecvCardTypeRecvCard is nonzero and value & RecvCardTypeMask is 5. The flag
     * and mask do not overlap, and together they cover 0xFFFF.
     */
    public static final int RecvCardTypeMask = 0x00007FFF;

    // 时间
    public static final int TIME_COLOR_DIALOG_ID = 6;
    /**
     * Across all the groups below, the dialog IDs use every number from 0 to 39 exactly once with
     * no gaps, so a new colour dialog would take 40. WEATHER_BORDER_COLOR lacks the _DIALOG_ID
     * suffix but holds 29 in the same sequence.
     */
    public static final int TIME_TIME_COLOR_DIALOG_ID = 12;
    public static final int TIME_UNIT_COLOR_DIALOG_ID = 13;
    // 日期
    public static final int DATE_COLOR_DIALOG_ID = 5;
    // 周
    public static final int WEEK_COLOR_DIALOG_ID = 7;
    // 文本
    public static final int TEXT_COLOR_DIALOG_ID = 4;
    // 滚动字幕
    public static final int SUBTITLE_COLOR_DIALOG_ID = 3;
    // 分区
    public static final int PARTITION_COLOR_DIALOG_ID = 2;
    // 边框
    public static final int BORDER_COLOR_DIALOG_ID = 0;
    // 背景
    public static final int BACKGROUND_COLOR_DIALOG_ID = 1;
    // 固定文字
    public static final int FIXED_TEXT_COLOR_DIALOG_ID = 8;
    // 传感器计算后的值
    public static final int SENSOR_CONTENT_COLOR_DIALOG_ID = 9;
    // 传感器单位
    public static final int SENSOR_UNIT_COLOR_DIALOG_ID = 10;
    // 传感器名字
    public static final int SENSOR_TEXT_COLOR_DIALOG_ID = 11;
    // 农历
    public static final int NONGLI_YEAR_COLOR_DIALOG_ID = 16;
    public static final int NONGLI_MONTH_COLOR_DIALOG_ID = 17;
    public static final int NONGLI_JIEQI_COLOR_DIALOG_ID = 18;
    public static final int NONGLI_HOLIDAY_COLOR_DIALOG_ID = 19;
    // 背景特效
    public static final int COOL_BACKGROUND_META_COLOR_DIALOG_ID = 14;
    // 前景
    public static final int FOREGROUND_META_COLOR_DIALOG_ID = 20;
    // 时钟背景颜色以及其他信息
    public static final int CLOCK_BACKGROUND_COLOR_DIALOG_ID = 21;
    public static final int CLOCK_BOLD_SCALE_COLOR_DIALOG_ID = 22;
    public static final int CLOCK_CENTER_COLOR_DIALOG_ID = 23;
    public static final int CLOCK_SCALE_COLOR_DIALOG_ID = 24;
    public static final int CLOCK_DIGIT_COLOR_DIALOG_ID = 25;
    public static final int CLOCK_HOUR_HAND_COLOR_DIALOG_ID = 26;
    public static final int CLOCK_MINUTE_HAND_COLOR_DIALOG_ID = 27;
    public static final int CLOCK_SECOND_HAND_COLOR_DIALOG_ID = 28;
    public static final int WEATHER_BORDER_COLOR = 29;
    public static final int WEATHER_ADDRESS_COLOR_DIALOG_ID = 30;
    public static final int WEATHER_WEATHER_COLOR_DIALOG_ID = 31;
    public static final int WEATHER_DATE_COLOR_DIALOG_ID = 32;
    public static final int WEATHER_TEMPERATURE_COLOR_DIALOG_ID = 33;
    public static final int WEATHER_WIND_DIRECTION_COLOR_DIALOG_ID = 34;
    public static final int WEATHER_AIR_QUALITY_COLOR_DIALOG_ID = 35;
    public static final int WEATHER_INFORMATION_COLOR_DIALOG_ID = 36;
    public static final int TABLE_COLOR_DIALOG_ID = 37;
    public static final int TABLE_BACKGROUND_COLOR_DIALOG_ID = 38;
    public static final int TABLE_LINE_COLOR_DIALOG_ID = 39;
    public static final int STROKE_COLOR_DIALOG_ID = 15;

    //表格的边框样式
    public static final int TABLE_BORDER_STYLE_ITEM1 = 1;
    public static final int TABLE_BORDER_STYLE_ITEM2 = 2;
    public static final int TABLE_BORDER_STYLE_ITEM3 = 3;
    //定义Table的内置行高，宽
    public static final int TABLE_DEFLAUT_COLUMN_WIDTH = 40;
    /**
     * The defaults (40, 20, 3, 3) sit inside the minimum size of 8 and the maximum count of 500
     * that follow.
     */
    public static final int TABLE_DEFLAUT_ROW_HEIGHT = 20;
    public static final int TABLE_DEFLAUT_COLUMN_NUM = 3;
    public static final int TABLE_DEFLAUT_ROW_NUM = 3;
    public static final int TABLE_MAX_ROW = 500;
    public static final int TABLE_MAX_COLUMN = 500;
    public static final int TABLE_MIN_WIDTH = 8;
    public static final int TABLE_MIN_HEIGHT = 8;
    // 最大合并数
    public static final int TABLE_MAX_MERGED = 200;

    // 页面表格的的方向
    public static final int TABLE_PAGE_ORIENTATION_VERTICAL = 1;
    public static final int TABLE_PAGE_ORIENTATION_HORIZONTAL = 2;

    // 设备型号
    public static final int FK_A20 = 1;
    public static final int FK_A41 = 3;

    public static final int WIFI_MODE_AP = 0;
    public static final int WIFI_MODE_STAT_DHCP = 1;
    public static final int WIFI_MODE_STAT_IP = 2;

    /**
     * 0x0100 is 256 in decimal.
     */
    public static final int PLAY_PROGRAM_VERSION = 0x0100;

    // 旋转类型
    public static final int ROTATION_TYPE_NONE = 0;
    /**
     * Each code is its angle divided by 90, so degrees = type × 90; ROTATION_TYPE_180 is 2 because
     * 2 × 90 = 180.
     */
    public static final int ROTATION_TYPE_90 = 1;
    public static final int ROTATION_TYPE_180 = 2;
    public static final int ROTATION_TYPE_270 = 3;

}
