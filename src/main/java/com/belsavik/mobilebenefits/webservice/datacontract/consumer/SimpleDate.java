/*
 * Keeps a date as plain year, month and day numbers and converts it to and from a Calendar and the
 * yyyy-MM-dd text the server exchanges.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

/**
 * A calendar date without time, posted as an XML date (yyyy-MM-dd).
 */
public class SimpleDate implements Serializable {
    public int year;
    /**
     * 1 to 12.
     */
    public int month;
    public int day;

    public static SimpleDate create(Calendar calendar) {
        SimpleDate date = new SimpleDate();
        date.year = calendar.get(Calendar.YEAR);
        // Calendar counts months from 0, so January (0) is stored as 1.
        date.month = calendar.get(Calendar.MONTH) + 1;
        date.day = calendar.get(Calendar.DAY_OF_MONTH);
        return date;
    }

    /**
     * Reads the date part of an XML date or date-time ("2020-01-31" or "2020-01-31T00:00:00");
     * null when it cannot be read.
     */
    public static SimpleDate parseXmlDate(String xmlDate) {
        // The reads below take characters up to index 10, so shorter text returns null here
        // instead of throwing.
        if (xmlDate == null || xmlDate.length() < 10) {
            return null;
        }
        try {
            SimpleDate date = new SimpleDate();
            // Fixed positions: "2020-01-31T00:00:00" gives 2020, 1 and 31, and anything after
            // index 10 is ignored.
            date.year = Integer.parseInt(xmlDate.substring(0, 4));
            date.month = Integer.parseInt(xmlDate.substring(5, 7));
            date.day = Integer.parseInt(xmlDate.substring(8, 10));
            return date;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Calendar toCalendar() {
        Calendar calendar = Calendar.getInstance();
        // Clearing first keeps the current time of day out of the result.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    public String toXmlDate() {
        // Zero-pads each part, so 2020, 3, 7 gives "2020-03-07".
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
