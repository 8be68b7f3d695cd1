/*
 * Converts a Gregorian Calendar date into a Chinese lunar date and the current or next solar term,
 * using packed tables for 2000 to 2050, and formats both as Chinese text. The constructor calls
 * setDate, which counts days from 1 January 2000 with daysBetween. It then walks lunar years and
 * months through getYearDays, getMonthDays and getLeapMonth in setLunarDateFromOffset, and looks
 * up the solar term with setSolarTermInfo. The results sit in instance fields that the text
 * getters and daysUntilLunarDate read afterwards, so setDate must run first, and each call
 * overwrites that state. daysToMonthDay works only on its own Calendar argument and leaves the
 * fields alone.
 */
package com.fk189.fkcloud.utility;

import java.util.Calendar;

public class LunarCalendar {

    /**
     * Current lunar date written by setLunarDateFromOffset; isLeapMonth means lunarMonth is the
     * intercalary copy of that month number, not the ordinary one.
     */
    private int lunarYear = 2000;
    private int lunarMonth = 1;
    private boolean isLeapMonth = false;
    private int lunarDay = 1;

    /**
     * Written by setSolarTermInfo: solarTermIndex is 0..23, two terms per Gregorian month (month m
     * gives 2(m-1) and 2(m-1)+1), and daysToSolarTerm counts the days until that term, 0 on the
     * day itself.
     */
    private int solarTermIndex = 0;
    private int daysToSolarTerm = 0;

    //农历所需资源 - 2000年起每年一个16位数：从第15位起依次对应各月（闰月紧随其所在月之后），为1表示大月30天，为0表示小月29天
    int[] lunarInfoTable = {0xC960, 0xD4A8, 0xD4A0, 0xDA50, 0x5AA8, 0x56A0, 0xAAD8, 0x25D0,
            0x92D0, 0xC958, 0xA950, 0xB4A0, 0xB550, 0xAD50, 0x55A8, 0x4BA0,
            0xA5B0, 0x52B8, 0x52B0, 0xA930, 0x74A8, 0x6AA0, 0xAD50, 0x4DA8,
            0x4B60, 0xA570, 0xA4E0, 0xD260, 0xE930, 0xD530, 0x5AA0, 0x6B50,
            0x96D0, 0x4AE8, 0x4AD0, 0xA4D0, 0xD258, 0xD250, 0xD520, 0xDAA0,
            0xB5A0, 0x56D0, 0x4AD8, 0x49B0, 0xA4B8, 0xA4B0, 0xAA50, 0xB528,
            0x6D20, 0xADA0, 0x55B0};

    //每个数存两年的闰月月份：高4位为偶数年，低4位为奇数年，0表示无闰月
    int[] leapMonthTable = {0x04, 0x00, 0x20, 0x70, 0x05, 0x00, 0x40, 0x90, 0x06, 0x00, 0x40, 0x02,
            0x06, 0x00, 0x50, 0x03, 0x0B, 0x00, 0x60, 0x05, 0x00, 0x20, 0x70, 0x05, 0x00, 0x30};

    //2000年-2050年每月一个数：高4位为15减本月第一个节气的日期，低4位为本月第二个节气的日期减15
    int[] solarTermTable = {
            0x96, 0xB4, 0xA5, 0xB5, 0xA6, 0xA6, 0x87, 0x88, 0x88, 0x78, 0x87, 0x86, 0xA5, 0xB3, 0xA5, 0xA5, 0xA6, 0xA6, 0x88, 0x88, 0x88,
            0x78, 0x87, 0x87, 0xA5, 0xB4, 0x96, 0xA5, 0x96, 0x96, 0x88, 0x78, 0x78, 0x78, 0x87, 0x87, 0x95, 0xB4, 0x96, 0xA5, 0x96, 0x97,
            0x88, 0x78, 0x78, 0x69, 0x78, 0x87, 0x96, 0xB4, 0xA5, 0xB5, 0xA6, 0xA6, 0x87, 0x88, 0x88, 0x78, 0x87, 0x86, 0xA5, 0xB3, 0xA5,
            0xA5, 0xA6, 0xA6, 0x88, 0x88, 0x88, 0x78, 0x87, 0x87, 0xA5, 0xB4, 0x96, 0xA5, 0xA6, 0x96, 0x88, 0x88, 0x78, 0x78, 0x87, 0x87,
            0x95, 0xB4, 0x96, 0xA5, 0x96, 0x97, 0x88, 0x78, 0x78, 0x69, 0x78, 0x87, 0x96, 0xB4, 0xA5, 0xB5, 0xA6, 0xA6, 0x87, 0x88, 0x87,
            0x78, 0x87, 0x86, 0xA5, 0xB3, 0xA5, 0xB5, 0xA6, 0xA6, 0x88, 0x88, 0x88, 0x78, 0x87, 0x87, 0xA5, 0xB4, 0x96, 0xA5, 0xA6, 0x96,
            0x88, 0x88, 0x78, 0x78, 0x87, 0x87, 0x95, 0xB4, 0x96, 0xA5, 0x96, 0x97, 0x88, 0x78, 0x78, 0x79, 0x78, 0x87, 0x96, 0xB4, 0xA5,
            0xB5, 0xA5, 0xA6, 0x87, 0x88, 0x87, 0x78, 0x87, 0x86, 0xA5, 0xB3, 0xA5, 0xB5, 0xA6, 0xA6, 0x87, 0x88, 0x88, 0x78, 0x87, 0x87,
            0xA5, 0xB4, 0x96, 0xA5, 0xA6, 0x96, 0x88, 0x88, 0x78, 0x78, 0x87, 0x87, 0x95, 0xB4, 0x96, 0xA5, 0x96, 0x97, 0x88, 0x78, 0x78,
            0x79, 0x77, 0x87, 0x95, 0xB4, 0xA5, 0xB4, 0xA5, 0xA6, 0x87, 0x88, 0x87, 0x78, 0x87, 0x86, 0xA5, 0xC3, 0xA5, 0xB5, 0xA6, 0xA6,
            0x87, 0x88, 0x88, 0x78, 0x87, 0x87, 0xA5, 0xB4, 0xA6, 0xA5, 0xA6, 0x96, 0x88, 0x88, 0x78, 0x78, 0x87, 0x87, 0xA5, 0xB4, 0x96,
            0xA5, 0x96, 0x96, 0x88, 0x78, 0x78, 0x79, 0x77, 0x87, 0x95, 0xB4, 0xA5, 0xB4, 0xA5, 0xA6, 0x97, 0x87, 0x87, 0x78, 0x87, 0x86,
            0xA5, 0xC3, 0xA5, 0xB5, 0xA6, 0xA6, 0x87, 0x88, 0x88, 0x78, 0x87, 0x86, 0xA5, 0xB4, 0xA5, 0xA5, 0xA6, 0x96, 0x88, 0x88, 0x88,
            0x78, 0x87, 0x87, 0xA5, 0xB4, 0x96, 0xA5, 0x96, 0x96, 0x88, 0x78, 0x78, 0x79, 0x77, 0x87, 0x95, 0xB4, 0xA5, 0xB4, 0xA5, 0xA6,
            0x97, 0x87, 0x87, 0x78, 0x87, 0x96, 0xA5, 0xC3, 0xA5, 0xB5, 0xA6, 0xA6, 0x87, 0x88, 0x88, 0x78, 0x87, 0x86, 0xA5, 0xB3, 0xA5,
            0xA5, 0xA6, 0xA6, 0x88, 0x88, 0x88, 0x78, 0x87, 0x87, 0xA5, 0xB4, 0x96, 0xA5, 0x96, 0x96, 0x88, 0x78, 0x78, 0x78, 0x87, 0x87,
            0x95, 0xB4, 0xA5, 0xB4, 0xA5, 0xA6, 0x97, 0x87, 0x87, 0x78, 0x87, 0x96, 0xA5, 0xC3, 0xA5, 0xB5, 0xA6, 0xA6, 0x87, 0x88, 0x88,
            0x78, 0x87, 0x86, 0xA5, 0xB3, 0xA5, 0xA5, 0xA6, 0xA6, 0x88, 0x88, 0x88, 0x78, 0x87, 0x87, 0xA5, 0xB4, 0x96, 0xA5, 0x96, 0x96,
            0x88, 0x78, 0x78, 0x78, 0x87, 0x87, 0x95, 0xB4, 0xA5, 0xB4, 0xA5, 0xA6, 0x97, 0x87, 0x87, 0x78, 0x87, 0x96, 0xA5, 0xC3, 0xA5,
            0xB5, 0xA6, 0xA6, 0x87, 0x88, 0x88, 0x78, 0x87, 0x86, 0xA5, 0xB3, 0xA5, 0xA5, 0xA6, 0xA6, 0x88, 0x88, 0x88, 0x78, 0x87, 0x87,
            0xA5, 0xB4, 0x96, 0xA5, 0xA6, 0x96, 0x88, 0x88, 0x78, 0x78, 0x87, 0x87, 0x95, 0xB4, 0xA5, 0xB4, 0xA5, 0xA6, 0x97, 0x87, 0x87,
            0x78, 0x87, 0x96, 0xA5, 0xC3, 0xA5, 0xB5, 0xA6, 0xA6, 0x87, 0x88, 0x88, 0x78, 0x87, 0x86, 0xA5, 0xB3, 0xA5, 0xA5, 0xA6, 0xA6,
            0x88, 0x88, 0x88, 0x78, 0x87, 0x87, 0xA5, 0xB4, 0x96, 0xA5, 0xA6, 0x96, 0x88, 0x88, 0x78, 0x78, 0x87, 0x87, 0x95, 0xB4, 0xA5,
            0xB4, 0xA5, 0xA6, 0x97, 0x87, 0x87, 0x78, 0x87, 0x96, 0xA5, 0xC3, 0xA5, 0xB5, 0xA5, 0xA6, 0x87, 0x88, 0x87, 0x78, 0x87, 0x86,
            0xA5, 0xB3, 0xA5, 0xB5, 0xA6, 0xA6, 0x88, 0x88, 0x88, 0x78, 0x87, 0x87, 0xA5, 0xB4, 0x96, 0xA5, 0xA6, 0x96, 0x88, 0x88, 0x78,
            0x78, 0x87, 0x87, 0x95, 0xB4, 0xA5, 0xB4, 0xA5, 0xA6, 0x97, 0x87, 0x87, 0x88, 0x87, 0x96, 0xA5, 0xC3, 0xA5, 0xB4, 0xA5, 0xA6,
            0x87, 0x88, 0x87, 0x78, 0x87, 0x86, 0xA5, 0xB3, 0xA5, 0xB5, 0xA6, 0xA6, 0x87, 0x88, 0x88, 0x78, 0x87, 0x87, 0xA5, 0xB4, 0x96,
            0xA5, 0xA6, 0x96, 0x88, 0x88, 0x78, 0x78, 0x87, 0x87, 0x95, 0xB4, 0xA5, 0xB4, 0xA5, 0xA5, 0x97, 0x87, 0x87, 0x88, 0x86, 0x96,
            0xA4, 0xC3, 0xA5, 0xB4, 0xA5, 0xA6, 0x97, 0x87, 0x87, 0x78, 0x87, 0x86, 0xA5, 0xC3, 0xA5, 0xB5, 0xA6, 0xA6, 0x87, 0x88, 0x88,
            0x78, 0x87, 0x87};

    //每个节气名的两个字在节气字表中的下标
    public byte[] termCharIndices = {
            0, 2, 1, 2, 3, 4, 5, 6, 7, 8,
            4, 9, 10, 11, 12, 5, 3, 13, 0, 14,
            15, 16, 13, 17, 0, 18, 1, 18, 3, 19,
            20, 18, 21, 22, 19, 9, 2, 22, 23, 24,
            3, 25, 0, 26, 1, 26, 25, 17};

    /**
     * All lunar and solar-term fields are filled here, so the getters are usable right after
     * construction.
     */
    public LunarCalendar(Calendar calendar) {
        setDate(calendar);
    }

    /**
     * 返回公历(!)y1,m1,d1,距离y2,m2,d2的天数
     */
    public int daysBetween(int y1, int m1, int d1, int y2, int m2, int d2) {
        // Days before the first of each month in a non-leap year; for example, index 2 (March) is
        // 31 + 28 = 59.
        int[] monthGap = {0,31,59,90,120,151,181,212,243,273,304,334};
        // Leap days in years before y1 minus those before y2, by the 4/100/400 rule; for 2004
        // against 2000 this is (500-499) - (20-19) + (5-4) = 1, the leap day of 2000.
        int days = (y1 - 1) / 4 - (y2 - 1) / 4 - ((y1 - 1) / 100 - (y2 - 1) / 100) + ((y1 - 1) / 400 - (y2 - 1) / 400);
        // Day-of-year offset of the first date, one day more once past February of a leap year.
        days += monthGap[m1 - 1] + (isLeapYear(y1) && m1 > 2 ? 1 : 0);
        days -= monthGap[m2 - 1] + (isLeapYear(y2) && m2 > 2 ? 1 : 0);
        days += (y1 - y2) * 365;
        days += d1 - d2;
        // Positive when the first date is later; daysBetween(2000,3,1,2000,1,1) gives 0 + (59+1) -
        // 0 + 0 + 0 = 60.
        return days;
    }

    /**
     * 由距公历2000年1月1日（农历1999年11月25日）的天数算出农历年月日
     * @param days 距公历2000年1月1日的天数
     */
    void setLunarDateFromOffset(int days) {
        // Offsets 0..5 map to month 11 days 25..30, so month 11 is taken as 30 days; offsets 6..34
        // map to month 12 days 1..29, e.g. 6 gives 12/1 and 34 gives 12/29.
        if (days < 35) {
            //公历2000年1月1日为农历1999年11月25日，之后35天仍在农历1999年
            lunarYear = 1999;
            isLeapMonth = false;
            if (days < 6) {
                lunarMonth = 11;
                lunarDay = days + 25;
            }
            else {
                lunarMonth = 12;
                lunarDay = days - 5;
            }
            return;
        }
        // From here offset 0 is lunar 2000, month 1, day 1.
        days -= 35; //减去农历1999年余下的天数
        lunarMonth = 1;
        lunarDay = 1;
        int yearDays = 0;
        lunarYear = 2000;
        // Whole lunar years are subtracted until the rest fits in lunarYear; setDate keeps the
        // Gregorian year within 2000..2050 before this runs.
        while (days >= (yearDays = getYearDays(lunarYear))) { //从2000年开始
            days -= yearDays;
            lunarYear++;
        }
        isLeapMonth = false;
        // The high 16 bits hold the leap copy's length when this month has one, and 0 otherwise.
        int yearMonthDays = getMonthDays(lunarYear, lunarMonth);
        int monthDays = yearMonthDays & 0xFFFF; //正常月的天数
        while (days >= monthDays) {
            days -= monthDays;
            // After an ordinary month with a leap copy, the copy is consumed before the month
            // number advances, so the leap month falls in the right place.
            if (lunarMonth == getLeapMonth(lunarYear)) { //需要闰月
                int leapMonths =  (yearMonthDays >> 16) & 0xFFFF;
                if (days >= leapMonths) {
                    days -= leapMonths; //过了这个闰月
                } else {
                    isLeapMonth = true; //剩余天数落在闰月
                    break;
                }
            }
            lunarMonth ++;
            yearMonthDays = getMonthDays(lunarYear, lunarMonth);
            monthDays = yearMonthDays & 0xFFFF;
        }
        //days为剩余天数，从0开始计
        lunarDay += days;
    }

    public void setDate(Calendar c) {
        // Calendar.MONTH is zero-based, hence the +1.
        int year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH) + 1, day = c.get(Calendar.DATE);
        //只支持2000年-2050年，超出范围按2000年计算
        if (year <2000 || year > 2050) year = 2000;
        // Offset in days from Gregorian 2000-01-01, negative only for dates before that day.
        int daysToBasic = daysBetween(year, month, day, 2000, 1, 1);
        setLunarDateFromOffset(daysToBasic);
        setSolarTermInfo(year, month, day);
    }

    /**
     * 返回从当前农历日到指定农历月日的天数
     * @param md1 低7位为农历月，0x80位为闰月标志；闰月时返回999
     * @param d2 农历日
     */
    public int daysUntilLunarDate(int md1, int d2) {
        // The low 7 bits are the target month; bit 0x80 is the leap flag.
        int md2 = md1 & 0x7F;
        boolean isLeapMonth = (md1 & 0x80) != 0;
        // A leap-month target is never counted; 999 is returned as a sentinel.
        if (isLeapMonth) { //不可能转到闰月
            return 999;
        }
        int days = 999;
        // The target is later in the same lunar year: count the rest of this month, all months in
        // between, then d2.
        if (md2 > lunarMonth) {
            int monthdays = getMonthDays(lunarYear, lunarMonth);
            if (this.isLeapMonth) {
                //当前为闰月
                days = (monthdays >> 16 & 0xFFFF) - lunarDay;
            }
            else {
                // In an ordinary month, the rest of it plus its whole leap copy, if any, since
                // that copy comes next; e.g. day 28 of a 30-day month 3 with target 4/5 gives 2 +
                // 0 + 5 = 7.
                days = (monthdays & 0xFFFF) - lunarDay;
                days += monthdays >> 16 & 0xFFFF;
            }
            // Each whole month between adds its ordinary length plus its leap copy's length.
            for (int i = lunarMonth + 1; i < md2; i++) {
                monthdays = getMonthDays(lunarYear, i);
                days += (monthdays & 0xFFFF) + (monthdays >> 16 & 0xFFFF);
            }
        }
        else if (md2 == lunarMonth && !this.isLeapMonth && lunarDay <= d2) {
            //本月
            return d2 - lunarDay;
        }
        else {
            //下年
            int monthdays = getMonthDays(lunarYear, lunarMonth);
            if (this.isLeapMonth) {
                days = (monthdays >> 16 & 0xFFFF) - lunarDay;
            }
            else {
                days = (monthdays & 0xFFFF) - lunarDay;
                days += monthdays >> 16 & 0xFFFF;
            }
            //lunarMonth+1月 到 12月
            for (int i = lunarMonth + 1; i <= 12; i++) {
                monthdays = getMonthDays(lunarYear, i);
                days += (monthdays & 0xFFFF) + (monthdays >> 16 & 0xFFFF);
            }
            //1月到目标月的前一个月
            int year = lunarYear + 1 < 2050 ? lunarYear + 1 : 2050;
            for (int i = 1; i < md2; i++) {
                monthdays = getMonthDays(year, i);
                days += (monthdays & 0xFFFF) + (monthdays >> 16 & 0xFFFF);
            }
        }
        // days counts up to the day before the target month begins, so adding d2 lands on the
        // target day.
        days += d2;
        return days;
    }

    public void setSolarTermInfo(int year, int month, int day) {
        // Years outside the table use row 0, the 2000 row.
        int stYear = 0;
        //节气就到2050年了
        if (year >= 2000 && year <= 2050) stYear = year - 2000;
        // Twelve entries per year, one per Gregorian month.
        int temp = stYear * 12 + month - 1;
        int temp2 = solarTermTable[temp];
        // Per the table layout, day1 is 15 minus the high nibble and day2 is 15 plus the low
        // nibble, so day1 is at most 15 and day2 at least 15.
        int day1 = 15 - (temp2 >> 4), day2 = 15 + (temp2 & 0x0F);
        // With day1 = 6 and day2 = 21, day 10 picks the second term of the month with 11 days to
        // go, and day 25 falls to the next month's first term.
        if (day <= day1) {
            solarTermIndex = (month - 1) * 2;
            daysToSolarTerm = day1 - day;
        } else if (day <= day2) {
            solarTermIndex = (month - 1) * 2 + 1;
            daysToSolarTerm = day2 - day;
        } else {
            // The next entry is next month's; for December it is January of the next year's row.
            temp++;
            int firstDayOfNextTerm = 0;
            // Past the end of the table, the final year's January entry is used instead.
            if (temp >= solarTermTable.length) { //超出表尾时借用最后一年1月的数据
                temp2 = solarTermTable[solarTermTable.length - 12];
                firstDayOfNextTerm = 15 - (temp2 >> 4);
            }
            else
                firstDayOfNextTerm = 15 - (solarTermTable[temp] >> 4);
            // Next month's first term; December gives 24 % 24 = 0.
            solarTermIndex = (month * 2) % 24; //下一个节气
            // For example, 25 December with the next term on day 5 gives 31 - 25 + 5 = 11.
            daysToSolarTerm = getSolarMonthDays(year, month) - day + firstDayOfNextTerm; //本月剩余天数+下月节气日期
        }
    }

    /**
     * 根据公历月日，返回距离
     *
     * @param c     起始日期
     * @param month 公历月
     * @param day   公历日
     */
    public int daysToMonthDay(Calendar c, int month, int day) {
        int season = 0;
        // Non-leap month lengths; 29 February is added separately below.
        int[] monthDays = {31,28,31,30,31,30,31,31,30,31,30,31};
        int year = c.get(Calendar.YEAR);
        int m1 = c.get(Calendar.MONTH) + 1;
        int d1 = c.get(Calendar.DATE);
        // Target later in the same year: the rest of this month, whole months between, then the
        // target day.
        if (month > m1) {
            season = monthDays[m1 - 1] - d1;
            for (int i = m1 + 1; i < month; i++) {
                season += monthDays[i - 1];
            }
            season += day;
            // One more day when the span crosses 29 February of a leap year.
            if (isLeapYear(year) && m1 <= 2 && month > 2) season++;
        } else if (month == m1 && d1 <= day) { //本年
            season = day - d1;
        } else {
            //下年
            season = monthDays[m1 - 1] - d1;
            for (int i = m1 + 1; i <= 12; i++) {
                season += monthDays[i - 1];
            }
            //1月到目标月的前一个月
            for (int i = 1; i < month; i++) {
                season += monthDays[i - 1];
            }
            season += day;
            // The current year's 29 February is ahead when starting in January or February; the
            // next year's counts when the target is after February.
            if (isLeapYear(year) && m1 <= 2) season++;
            if (isLeapYear(year + 1) && month > 2) season++;
        }
        return season;
    }


    /**
     * 将日期转换成中文日期描述
     * @param isTest 为true时使用简体字，否则使用繁体字
     */
    public String getChineseDay(boolean isTest) {
        String dayName = "";
        // Days 1..10 get the 初 prefix (day 3 gives 初三), 11..19 use 十 plus a digit, 20 is 二十,
        // 21..29 use 廿 plus a digit, and 30 is 三十.
        if (!isTest) {
            if (lunarDay <= 10) {
                dayName = dayName + "初";
                dayName += "一二三四五六七八九十".substring(lunarDay - 1, lunarDay);
            } else if (lunarDay >= 20) {
                if (lunarDay == 20) {
                    dayName += "二";
                    dayName += "十";
                }
                else if (lunarDay < 30) {
                    dayName += "廿";
                    dayName += "一二三四五六七八九".substring(lunarDay - 21, lunarDay - 20);
                }
                else {
                    dayName += "三";
                    dayName += "十";
                }
            } else {
                dayName += "十";
                dayName += "一二三四五六七八九".substring(lunarDay - 11, lunarDay - 10);
            }
        }
        else {
            if (lunarDay <= 10) {
                dayName = dayName + "初";
                dayName += "一二三四五六七八九十".substring(lunarDay - 1, lunarDay);
            } else if (lunarDay >= 20) {
                if (lunarDay == 20) {
                    dayName += "二";
                    dayName += "十";
                }
                else if (lunarDay < 30) {
                    dayName += "廿";
                    dayName += "一二三四五六七八九".substring(lunarDay - 21, lunarDay - 20);
                }
                else {
                    dayName += "三";
                    dayName += "十";
                }
            } else {
                dayName += "十";
                dayName += "一二三四五六七八九".substring(lunarDay - 11, lunarDay - 10);
            }
        }
        return dayName;
    }

    /**
     * 返回是节气或距离节气的天数，以下算法同样适用于2000年-2050年
     * @param isTest 为true时使用简体字，否则使用繁体字
     */
    public String getSolarTermName(boolean isTest) {
        String name = "";
        // On the term day the text is 今日 plus the term name; on other days it is 距, the name, the
        // day count and 天.
        if (daysToSolarTerm == 0) {
            if (!isTest) {
                name = "小大寒立春雨水驚蟄分清明穀夏滿芒種至暑秋處白露霜降冬雪";
                // termCharIndices holds two positions per term in the character string, and each
                // substring takes one character.
                name = "今日" + name.substring(termCharIndices[solarTermIndex * 2], termCharIndices[solarTermIndex * 2] + 1)
                        + name.substring(termCharIndices[solarTermIndex * 2 + 1], termCharIndices[solarTermIndex * 2 + 1] + 1);
            }
            else {
                name = "小大寒立春雨水惊蛰分清明谷夏满芒种至暑秋处白露霜降冬雪";
                name = "今日" + name.substring(termCharIndices[solarTermIndex * 2], termCharIndices[solarTermIndex * 2] + 1)
                        + name.substring(termCharIndices[solarTermIndex * 2 + 1], termCharIndices[solarTermIndex * 2 + 1] + 1);
            }
        }
        else {
            if (!isTest) {
                name = "小大寒立春雨水驚蟄分清明穀夏滿芒種至暑秋處白露霜降冬雪";
                name = "距" + name.substring(termCharIndices[solarTermIndex * 2], termCharIndices[solarTermIndex * 2] + 1)
                        + name.substring(termCharIndices[solarTermIndex * 2 + 1], termCharIndices[solarTermIndex * 2 + 1] + 1);
                // The tens digit is written only when nonzero, so 7 gives "7" and 12 gives "12".
                if (daysToSolarTerm / 10 != 0)
                    name = name + daysToSolarTerm / 10;
                name += daysToSolarTerm % 10;
                name = name + "天";
            }
            else {
                name = "小大寒立春雨水惊蛰分清明谷夏满芒种至暑秋处白露霜降冬雪";
                name = "距" + name.substring(termCharIndices[solarTermIndex * 2], termCharIndices[solarTermIndex * 2] + 1)
                        + name.substring(termCharIndices[solarTermIndex * 2 + 1], termCharIndices[solarTermIndex * 2 + 1] + 1);
                if (daysToSolarTerm / 10 != 0)
                    name = name + daysToSolarTerm / 10;
                name += daysToSolarTerm % 10;
                name = name + "天";
            }
        }
        return name;
    }

    /**
     * 返回中文月名
     * @param isTest 为true时使用简体字，否则使用繁体字
     */
    public String getChineseMonth(boolean isTest) {
        String chineseMonth = "";
        if (!isTest) {
            // Months 1, 11 and 12 have their own names; months 2..10 take the digit at position
            // lunarMonth-1. isLeapMonth does not change the text.
            switch (lunarMonth) {
                case 1:
                    chineseMonth = chineseMonth + "正";
                    break;
                case 11:
                    chineseMonth = chineseMonth + "冬";
                    break;
                case 12:
                    chineseMonth = chineseMonth + "臘";
                    break;
                default:
                    if (lunarMonth <= 10) {
                        chineseMonth = chineseMonth + "一二三四五六七八九十正冬臘月初廿".substring(lunarMonth - 1, lunarMonth);
                    }
                    break;
            }
        }
        else {
            switch (lunarMonth) {
                case 1:
                    chineseMonth = chineseMonth + "正";
                    break;
                case 11:
                    chineseMonth = chineseMonth + "冬";
                    break;
                case 12:
                    chineseMonth = chineseMonth + "腊";
                    break;
                default:
                    if (lunarMonth <= 10) {
                        chineseMonth = chineseMonth + "一二三四五六七八九十正冬臘月初廿".substring(lunarMonth - 1, lunarMonth);
                    }
                    break;
            }
        }
        // Every result, including an empty name for a month outside 1..12, ends with 月.
        chineseMonth = chineseMonth + "月";
        return chineseMonth;
    }

    /**
     * 返回农历月+农历日
     * @param isTest 为true时使用简体字，否则使用繁体字
     */
    public String getChineseDate(boolean isTest) {
        return getChineseMonth(isTest) + getChineseDay(isTest);
    }


    /**
     * Same result as getGanZhiYear.
     */
    public String getChineseYearName(boolean isTest) {
        return getGanZhiYear(isTest);
    }

    /**
     * 返回干支年及生肖字符串
     * @param isTest 为true时使用简体字，否则使用繁体字
     */
    public String getGanZhiYear(boolean isTest)
    {
        // Stem and branch indexes count from lunarYear - 4; lunar 2000 gives 1996 % 10 = 6 and
        // 1996 % 12 = 4, so it reads 庚, then 辰, then the dragon.
        int tg = (lunarYear - 4) % 10;
        int dz = (lunarYear - 4) % 12;
        String nameY = "";
        if (!isTest) {
            String names = "年甲乙丙丁戊己庚辛壬癸子丑寅卯辰巳午未申酉戌亥鼠牛虎兔龍蛇馬羊猴雞狗豬";
            // The string holds 年 at 0, ten stems at 1..10, twelve branches at 11..22 and twelve
            // animals at 23..34.
            nameY = nameY + names.substring(tg + 1, tg + 2);
            nameY = nameY + names.substring(dz + 11, dz + 12);
            nameY = nameY + names.substring(dz + 23, dz + 24);
            nameY = nameY + "年";
        }
        else {
            String names = "年甲乙丙丁戊己庚辛壬癸子丑寅卯辰巳午未申酉戌亥鼠牛虎兔龙蛇马羊猴鸡狗猪";
            nameY = nameY + names.substring(tg + 1, tg + 2);
            nameY = nameY + names.substring(dz + 11, dz + 12);
            nameY = nameY + names.substring(dz + 23, dz + 24);
            nameY = nameY + "年";
        }
        return nameY;
    }

    //返回闰月月份[1,12]，无闰月时为0
    int getLeapMonth(int year) {
        // Each byte holds two years: an even offset from 2000 reads the high nibble and an odd
        // offset the low one; year 2001 reads the low nibble of byte 0.
        int index = year - 2000;
        int index2 = leapMonthTable[index >> 1];
        if ((index & 0x01) != 0) {
            return index2 & 0x0F;
        } else {
            return index2 >> 4;
        }
    }

    public boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    //getMonthDays 返回一定年月的天数，包括闰月天数（最多为30天）
    //返回高16位为闰月天数，低16位为正常月份天数
    int getMonthDays(int year, int month) {
        // Month m's size bit is bit 16-m, so month 1 is bit 15.
        int leapMonth = 16 - month;
        // Years before 2000 return fixed lengths: 30 days for month 11, 29 otherwise.
        if (year < 2000) {
            return month == 11 ? 0x001E : 0x001D;
        }
        // A leap copy takes the bit just after its own month, so every later month moves one bit
        // lower; with leap month 4, month 4 uses bit 12, its copy bit 11, and month 5 bit 10.
        if (month > getLeapMonth(year) && getLeapMonth(year) != 0) {
            leapMonth -= 1;
        }
        // 0x1E is 30 days and 0x1D is 29.
        int res = (lunarInfoTable[year - 2000] & (0x01 << leapMonth)) != 0 ? 0x001E : 0x001D;
        if (month == getLeapMonth(year)) { //如果是闰月，还需要返回闰月天数
            // The leap copy's length goes in the high 16 bits (30 or 29 shifted left 16).
            res |= (lunarInfoTable[year - 2000] & (0x01 << (leapMonth-1))) != 0 ? 0x001E0000 : 0x001D0000;
        }
        return res;
    }

    /**
     * The year's length is twelve ordinary months plus the leap copy that one of them may carry.
     */
    int getYearDays(int year) {
        int res = 0;
        for (int i = 1; i <= 12; i++) {
            int days = getMonthDays(year, i);
            res = res + (days >> 16 & 0xFFFF) + (days & 0xFFFF);
        }
        return res;
    }

    //返回公历月份天数
    int getSolarMonthDays(int year, int month) {
        //大月1,3,5,7,8,10,12
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 2:
                if (isLeapYear(year)) return 29;
                return 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
        }
        // Months outside 1..12 give 0.
        return 0;
    }
}
