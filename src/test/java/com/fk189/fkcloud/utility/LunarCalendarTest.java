/*
 * Checks LunarCalendar's conversion of Gregorian days into lunar dates, sexagenary year names, day
 * counts to a lunar date and solar-term labels, with each instance built from a cleared Calendar.
 */
package com.fk189.fkcloud.utility;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class LunarCalendarTest {

    private static LunarCalendar at(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time of day, so each instance sits at midnight and the results
        // don't depend on when the test runs.
        c.clear();
        // Calendar months are zero-based, so subtracting one lets callers pass the usual 1 to 12.
        c.set(year, month - 1, day);
        return new LunarCalendar(c);
    }

    @Test
    public void springFestivalAndItsEveFallInDifferentLunarYears() {
        LunarCalendar newYear = at(2024, 2, 10);
        assertEquals("正月初一", newYear.getChineseDate(true));
        assertEquals("甲辰龙年", newYear.getGanZhiYear(true));

        LunarCalendar eve = at(2024, 2, 9);
        assertEquals("腊月三十", eve.getChineseDate(true));
        // The false argument gives the traditional-character form of the same date.
        assertEquals("臘月三十", eve.getChineseDate(false));
        assertEquals("癸卯兔年", eve.getGanZhiYear(true));
    }

    // 2020 has a leap fourth month; the month after it must still be the fifth.
    @Test
    public void monthsAfterALeapMonthKeepTheirNumbers() {
        assertEquals("五月初一", at(2020, 6, 21).getChineseDate(true));
        assertEquals("八月十五", at(2025, 10, 6).getChineseDate(true));
    }

    // The Lantern Festival (1/15) is 14 days after the Spring Festival, in the same lunar month.
    @Test
    public void daysUntilALaterDayOfTheSameLunarMonth() {
        assertEquals(14, at(2024, 2, 10).daysUntilLunarDate(1, 15));
    }

    @Test
    public void solarTermIsNamedOnItsDayAndCountedDownBefore() {
        assertEquals("今日冬至", at(2024, 12, 21).getSolarTermName(true));
        assertEquals("距雨水9天", at(2024, 2, 10).getSolarTermName(true));
    }
}
