/*
 * Converts dates in both directions through a shared day number: each direction turns the source
 * date into a day count, then turns that count into the other calendar. jalaliYearInfo gives, for
 * one Jalali year, its leap status and the March day on which it begins, and both Jalali routines
 * rely on it. The two public entry points take different month bases, so formatDate must get
 * Calendar-style months and format must get 1-based months.
 */
package com.jalvirex.myquran;

import java.util.Locale;

/**
 * Date helpers for the Jalali (Solar Hijri) calendar used across the app.
 */
public class DateUtils {

    /**
     * Converts between Jalali and Gregorian dates and formats the result as "yyyy/MM/dd" with
     * Western digits and a 1-based month; callers convert the digits for display themselves.
     * The conversion follows the Jalali leap-year rule of the astronomical calendar (the
     * "breaks" table of Borkowski's algorithm), valid for Jalali years -61 to 3177.
     */
    public static class DateFormatter {

        /**
         * Years where the 33-year cycle of Jalali leap years shifts.
         */
        private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181,
                1210, 1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

        /**
         * Jalali date (month 1 to 12, as in a reminder's "1395/03/07") to Gregorian "yyyy/MM/dd"
         * with a 1-based month, e.g. (1395, 3, 7) gives "2016/05/27".
         */
        public static String format(int year, int month, int day) {
            int[] g = jalaliToGregorian(year, month, day);
            return pad(g[0], g[1], g[2]);
        }

        /**
         * Gregorian date with month 0 to 11 (Calendar.MONTH) to Jalali "yyyy/MM/dd", e.g.
         * (2016, 4, 27) gives "1395/03/07".
         */
        public static String formatDate(int year, int month, int day) {
            int[] j = gregorianToJalali(year, month + 1, day);
            return pad(j[0], j[1], j[2]);
        }

        private static String pad(int year, int month, int day) {
            // The year is not zero-padded, while month and day always get two digits; Locale.US
            // keeps the digits Western.
            return String.valueOf(year) + "/" + String.format(Locale.US, "%02d", month) + "/" + String.format(Locale.US, "%02d", day);
        }

        /**
         * Months 1 to 12 on both sides; returns {year, month, day}.
         */
        private static int[] jalaliToGregorian(int jy, int jm, int jd) {
            return dayNumberToGregorian(jalaliToDayNumber(jy, jm, jd));
        }

        /**
         * Months 1 to 12 on both sides; returns {year, month, day}.
         */
        private static int[] gregorianToJalali(int gy, int gm, int gd) {
            return dayNumberToJalali(gregorianToDayNumber(gy, gm, gd));
        }

        /**
         * For a Jalali year returns {leap, gregorian year of its start, March day of Farvardin 1}.
         * leap is 0 for a leap year (30-day Esfand), otherwise the years since the last leap year.
         */
        private static int[] jalaliYearInfo(int jy) {
            int gy = jy + 621;
            int leapJ = -14;
            int jp = BREAKS[0];
            int jump = 0;

            // Years outside the BREAKS table throw, so both public methods throw
            // IllegalArgumentException for dates outside that range.
            if (jy < jp || jy >= BREAKS[BREAKS.length - 1])
                throw new IllegalArgumentException("Jalali year out of range: " + jy);

            // Counts the leap years up to the cycle that holds jy.
            for (int i = 1; i < BREAKS.length; i++) {
                int jm = BREAKS[i];
                jump = jm - jp;
                if (jy < jm)
                    break;
                // Each full 33-year stretch between breaks holds 8 leap years, and the remainder
                // adds one for every 4 years.
                leapJ = leapJ + jump / 33 * 8 + (jump % 33) / 4;
                jp = jm;
            }
            int n = jy - jp;

            leapJ = leapJ + n / 33 * 8 + ((n % 33) + 3) / 4;
            // When a cycle's span leaves 4 spare years and jy falls 4 years before the next break,
            // the count gets one more leap year.
            if (jump % 33 == 4 && jump - n == 4)
                leapJ += 1;

            // Counts Gregorian leap days up to gy, shifted so that its difference from leapJ gives
            // the start day in March.
            int leapG = gy / 4 - (gy / 100 + 1) * 3 / 4 - 150;
            // For example, 1395 gives 20, so Farvardin 1 is 20 March 2016.
            int march = 20 + leapJ - leapG;

            // Within 6 years of the next break, n is re-based onto that cycle so that the 4-year
            // leap pattern lines up.
            if (jump - n < 6)
                n = n - jump + (jump + 4) / 33 * 33;
            // Java's % keeps the sign, so when (n + 1) % 33 is 0 this gives -1, which is turned
            // into 4 below.
            int leap = (((n + 1) % 33) - 1) % 4;
            if (leap == -1)
                leap = 4;

            return new int[]{leap, gy, march};
        }

        /**
         * Day number of Farvardin 1 plus the days before the month. For month 8 that is 7 * 31
         * minus 1, which is 216 = 6 * 31 + 30.
         */
        private static int jalaliToDayNumber(int jy, int jm, int jd) {
            int[] info = jalaliYearInfo(jy);
            // The first six months have 31 days, the next five 30.
            return gregorianToDayNumber(info[1], 3, info[2]) + (jm - 1) * 31 - jm / 7 * (jm - 7) + jd - 1;
        }

        private static int[] dayNumberToJalali(int dayNumber) {
            int gy = dayNumberToGregorian(dayNumber)[0];
            // Takes jy from the Gregorian year first; dates before Farvardin 1 of that year belong
            // to the previous Jalali year and are handled below.
            int jy = gy - 621;
            int[] info = jalaliYearInfo(jy);
            int k = dayNumber - gregorianToDayNumber(gy, 3, info[2]);

            if (k >= 0) {
                // Values of k from 0 to 185 cover the 186 days of the six 31-day months; k = 68
                // gives month 3, day 7.
                if (k <= 185)
                    return new int[]{jy, 1 + k / 31, k % 31 + 1};
                // From here k counts days from Mehr 1, in 30-day months.
                k -= 186;
            } else {
                // Before Farvardin 1 of jy: the last months of the previous year.
                jy -= 1;
                // Mehr 1 to the end of a 29-day Esfand is 179 days, so k = -1 becomes 178, which
                // is month 12, day 29.
                k += 179;
                // info[0] == 1 means jy comes one year after a leap year, so the previous year's
                // Esfand has 30 days and the count moves up by one.
                if (info[0] == 1)
                    k += 1;
            }
            return new int[]{jy, 7 + k / 30, k % 30 + 1};
        }

        /**
         * Julian day number of a Gregorian date.
         */
        private static int gregorianToDayNumber(int gy, int gm, int gd) {
            // The 100100-year offset keeps intermediate values positive, so integer division
            // rounds down for negative month offsets too.
            int d = (gy + (gm - 8) / 6 + 100100) * 1461 / 4 + (153 * ((gm + 9) % 12) + 2) / 5 + gd - 34840408;
            // Takes away the century days of the Gregorian rule, where three of every four century
            // years are not leap years.
            d = d - (gy + 100100 + (gm - 8) / 6) / 100 * 3 / 4 + 752;
            return d;
        }

        private static int[] dayNumberToGregorian(int dayNumber) {
            int j = 4 * dayNumber + 139361631;
            j = j + (4 * dayNumber + 183187720) / 146097 * 3 / 4 * 4 - 3908;
            int i = (j % 1461) / 4 * 5 + 308;
            int gd = (i % 153) / 5 + 1;
            int gm = (i / 153) % 12 + 1;
            int gy = j / 1461 - 100100 + (8 - gm) / 6;
            return new int[]{gy, gm, gd};
        }
    }
}
