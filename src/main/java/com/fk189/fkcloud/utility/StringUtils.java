/*
 * Static string helpers for null and empty checks, delimited number lists, form-field checks,
 * weekday names, whitespace extraction, random tokens and hex-pair formatting. Each method works
 * only on its arguments and shares no state; the list parsers use isNullOrEmpty to return null for
 * empty input.
 */
package com.fk189.fkcloud.utility;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static final boolean isNullOrEmpty(final String targetStr) {
        if (null == targetStr) {
            return true;
        }
        return targetStr.isEmpty();
    }

    public static final String[] splitKeepEmpty(final String targetStr, final String delimiter) {
        // null 或者空字符串
        if (true == isNullOrEmpty(targetStr)) {
            return null;
        }

        // 轉換成陣列
        String[] result = null;

        try {
            // A limit of -1 keeps trailing empty fields, so "a,,b," split on "," gives four
            // entries, the last one empty; the delimiter is a regex.
            result = targetStr.split(delimiter, -1);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    // position is 1-based
    public static final String getDotSegment(String str, int position, String defaultValue) {
        // An empty string is replaced by defaultValue before splitting on dots, so ("", 2, "a.b")
        // gives "b"; a position past the last segment throws.
        return (str.isEmpty() ? defaultValue : str).split("\\.")[position - 1];
    }

    public static final String orDefault(String str, String defaultValue) {
        return str.isEmpty() ? defaultValue : str;
    }

    public static final String encodeForUrl(String source) {
        // Null becomes the literal text "null", and newlines are removed before the check below.
        if (source == null) return "null";

        source = source.replace("\n", "");

        //判断是否包含汉字等特殊字符
        boolean flag = true;
        for (int i = 0, len = source.length(); i < len; i ++) {
            char c = source.charAt(i);
            // Only characters from space to tilde count as plain; one control or non-ASCII
            // character sends the whole string through URL encoding.
            if (c > '\u001f' && c < '\u007f') {
                continue;
            } else {
                flag = false;
                break;
            }
        }

        //不包含汉字等特殊字符，不进行处理
        if (flag == true) {
            // A plain string is returned with no percent-encoding at all.
            return source;
        }

        String result = "";
        try {
            // UTF-8 URLEncoder turns spaces into "+" and non-ASCII characters into %XX byte
            // sequences.
            result = URLEncoder.encode(source, "UTF-8");
        }
        catch (Exception e) {
            result = "error";
        }

        return result;
    }

    public static final boolean isEmail(String email) {
        Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher m = p.matcher(email);
        // Besides matching the pattern, the whole address must be 5 to 64 characters long.
        return (m.matches() && email.length() >= 5 && email.length() <= 64);
    }

    public static final boolean hasAtSign(String email) {
        Pattern p = Pattern.compile(".*@.*");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    public static final boolean isAllDigits(String str) {
        boolean result = true;
        for (int i = 0; i < str.length(); i ++) {
            // Each character is tested alone, so one non-digit makes the result false; an empty
            // string gives true because the loop never runs.
            if (! str.substring(i, i + 1).matches(".*[0-9].*")) {
                result = false;
                break;
            }
        }
        return result;
    }

    public static final boolean isStrongPassword(String password) {
        Pattern p1 = Pattern.compile(".*[0-9].*");
        Pattern p2 = Pattern.compile(".*[a-zA-Z].*");
        Pattern p3 = Pattern.compile(".*[',./?;:|~!@#$%^*()_+=-].*");

        Matcher m1 = p1.matcher(password);
        Matcher m2 = p2.matcher(password);
        Matcher m3 = p3.matcher(password);

        // Requires at least one digit, one ASCII letter and one of the listed punctuation marks;
        // length is not checked here.
        return (m1.matches() && m2.matches() && m3.matches());
    }

    public static final boolean isValidLength(String value) {
        return (value.length() >= 5 && value.length() <= 20);
    }

    public static final String getWeekdayName(Date date) {
        String[] weekDays = new String[] {"Sun.", "Mon.", "Tues.", "Wed.", "Thur.", "Fri.", "Sat."};

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays
        // directly.
        int index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (index < 0) index = 0;

        return weekDays[index];
    }

    public static final String getTrailingWhitespace(String s) {
        if (s.isEmpty()) {
            return "";
        }

        String t = s.trim();
        // The trimmed core is located in the original and everything after it is returned, e.g. "
        // ab \t" gives " \t".
        int ei = s.lastIndexOf(t);
        int si = ei + t.length();

        return s.substring(si);
    }

    public static final String getLeadingWhitespace(String s) {
        String t = s.trim();
        int ei = s.lastIndexOf(t);

        // For an all-whitespace string trim gives "" and lastIndexOf("") is the length, so the
        // whole string comes back.
        return s.substring(0, ei);
    }

    public static String randomAlphanumeric(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each character is drawn independently from the 62 letters and digits; a length of 0
            // yields "".
            int endIndex = random.nextInt(str.length());
            buf.append(str.charAt(endIndex));
        }
        return buf.toString();
    }

    public static int[] parseInts(String targetStr, String delimiter) {
        if (true == isNullOrEmpty(targetStr)) {
            return null;
        }

        String[] strArr = targetStr.split(delimiter);
        if (strArr == null || strArr.length <= 0) {
            return null;
        }

        int[] result = new int[strArr.length];
        int i = 0;
        for (String item : strArr) {
            if (false == isNullOrEmpty(item)) {
                try {
                    // An empty or unparsable item leaves its slot at 0, so "1,x,3" gives {1, 0,
                    // 3}; split without a limit drops trailing empties, so "1,2,," gives {1, 2}.
                    result[i] = Integer.parseInt(item);
                }
                catch (Exception ex) {

                }
            }

            i = i + 1;
        }

        return result;
    }

    public static String joinInts(int[] values) {
        String result = "";

        try {
            for (int i = 0; i < values.length; i++) {
                if (i == (values.length - 1)) {
                    result = result + values[i];
                } else {
                    // Values are joined by commas with none trailing, so {1, 2, 3} becomes "1,2,3"
                    // and an empty array gives "".
                    result = result + values[i] + ",";
                }
            }
        }
        catch (Exception ex) {

        }

        return result;
    }

    public static byte[] parseBytes(String targetStr, String delimiter) {
        if (true == isNullOrEmpty(targetStr)) {
            return null;
        }

        String[] strArr = targetStr.split(delimiter);
        if (strArr == null || strArr.length <= 0) {
            return null;
        }

        byte[] result = new byte[strArr.length];
        int i = 0;
        for (String item : strArr) {
            if (false == isNullOrEmpty(item)) {
                try {
                    // Masking keeps the low eight bits, so "255" is stored as byte -1 and "256" as
                    // 0; unparsable items stay 0.
                    result[i] = (byte) (Integer.parseInt(item) & 0xFF);
                }
                catch (Exception ex) {

                }
            }

            i = i + 1;
        }

        return result;
    }

    public static String toUnsignedString(byte[] values) {
        StringBuilder strBuilder = new StringBuilder();

        for(int i = 0; i < (values.length - 1); i++) {
            // Each byte is printed as 0 to 255 rather than signed, so byte -1 appears as 255; the
            // last value is appended after the loop without a comma.
            strBuilder.append(values[i] & 0xFF).append(',');
        }

        strBuilder.append(values[values.length - 1] & 0xFF);

        return strBuilder.toString();
    }

    public static String formatHexPairs(String src) {
        if (src.isEmpty()) {
            return "";
        }

        src = src.replaceAll("\\s+", "");
        src = src.replaceAll("[^0-9a-fA-Z\\*]", ""); // remove invalid characters

        char[] srcChars = src.toCharArray();
        StringBuilder sb = new StringBuilder();

        // Emit pairs of characters separated by a space, up to an even count
        int i;
        // The bound leaves out a final odd character and the body advances i a second time, so
        // each pass takes one pair; "A1B2C" emits "A1 B2 " and exits with i at 4.
        for (i = 0; i < ((srcChars.length % 2 == 0) ? srcChars.length : (srcChars.length - 1)); i++) {
            sb.append(srcChars[i++]);
            sb.append(srcChars[i]);
            sb.append(" ");
        }

        // Check to see if odd count and if so append last digit respecting count
        // as stated in previous for loop.
        if(i < srcChars.length) {
            // The leftover odd character is appended unpaired, giving "A1 B2 C" for that example.
            sb.append(srcChars[i]);
        }

        // Trim trailing space ...and return.
        return sb.toString().trim();
    }
}
