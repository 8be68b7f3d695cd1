/*
 * Turns a date string, read as digits at positions 0-3, 5-6 and 8-9, into a [year, month, day]
 * list whose month is the one before the string's month. shiftDateBackSixDays reads the string the
 * same way, then subtracts six days, borrowing from the month before when the day is six or less.
 */
package com.fk189.fkcloud.utility;

import java.util.ArrayList;
import java.util.List;

public class DateUtils2 {
    public static List<Integer> splitDate(String strDate) {
        int cy, cm, cd;
        // Strings shorter than ten characters, or with non-digits at these positions, throw
        // StringIndexOutOfBoundsException or NumberFormatException; nothing checks the input
        // first.
        cy = Integer.parseInt(strDate.substring(0, 4));
        cm = Integer.parseInt(strDate.substring(5, 7)) - 1;
        cd = Integer.parseInt(strDate.substring(8, 10));

        // Month 01 gives cm 0, which maps to 12 of the previous year; month 07 gives 6, so the
        // list holds the prior month.
        int m = cm;
        if (m == 0) {
            m = 12;
            cy--;
        }

        List<Integer> datePart = new ArrayList<>();
        datePart.add(cy);
        datePart.add(m);
        datePart.add(cd);
        return datePart;
    }

    /*
     * 将日期往前推6天，月份与 splitDate 的表示方式相同
     */
    public static List<Integer> shiftDateBackSixDays(String strDate) {
        if (StringUtils.isNullOrEmpty(strDate)) {
            return new ArrayList<>();
        }
        int cy, cm, cd;
        cy = Integer.parseInt(strDate.substring(0, 4));
        cm = Integer.parseInt(strDate.substring(5, 7)) - 1;
        cd = Integer.parseInt(strDate.substring(8, 10));

        int m = cm;
        int d = cd;
        if (m == 0) {
            m = 12;
            cy--;
        }

        // A day of six or less borrows from the month before m: m 5 and day 3 give 3 + 30 - 6 = 27
        // in month 4.
        if (cd <= 6) {
            switch (m) {
                case 1:
                    d = cd + 31 - 6;
                    m = 12;
                    cy--;
                    break;
                case 2:
                case 4:
                case 6:
                case 8:
                case 10:
                case 12:
                    d = cd + 31 - 6;
                    m = m - 1;
                    break;
                case 3:
                    // The Gregorian leap rule on cy decides whether month 2 lends 29 or 28 days.
                    if ((cy % 4 == 0 && cy % 100 != 0) || cy % 400 == 0) {
                        d = cd + 29 - 6;
                    } else {
                        d = cd + 28 - 6;
                    }
                    m = 2;
                    break;
                case 5:
                case 7:
                case 9:
                case 11:
                    d = cd + 30 - 6;
                    m = cm - 1;
                    break;
            }
        } else {
            d = cd - 6;
        }
        List<Integer> datePart = new ArrayList<>();
        datePart.add(cy);
        datePart.add(m);
        datePart.add(d);
        return datePart;
    }
}
