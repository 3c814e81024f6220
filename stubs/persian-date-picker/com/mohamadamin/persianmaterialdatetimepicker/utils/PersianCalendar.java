package com.mohamadamin.persianmaterialdatetimepicker.utils;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

/**
 * Stand-in for PersianCalendar of the Persian date picker library, which no registry serves: only
 * the members this app calls. A new one is today in the Persian calendar; months are 0-based.
 * ICU's Persian calendar does the arithmetic.
 */
public class PersianCalendar {
    private final Calendar calendar = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));

    public int getPersianYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getPersianMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public int getPersianDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void setPersianDate(int year, int month, int day) {
        calendar.set(year, month, day);
    }
}
