/*
 * Formatting helpers for a price string, a page count at 20 items per page, and a coarse
 * elapsed-time label.
 */
package com.shopping.inklego.utils;

import java.util.Date;
import java.util.Locale;

public class Utils {
    public static String getPriceStr(float price) {
        // Two decimals: 12.5f gives "¥ 12.50".
        return String.format(Locale.US, "¥ %.2f", price);
    }

    public static int getPageCount(int itemCount,int pageNum){
        // 20 items per page
        int pageCount = itemCount / 20;
        // Rounds up: 41 items gives 2 with remainder 1, so 3 pages. 0 items gives 0.
        if(itemCount % 20 != 0)
            pageCount ++;
        return pageCount;
    }

    public static String differentDaysByMillisecond(Date date1,Date date2)
    {

        // Whole days, truncated. If date2 is before date1 the count is negative and lands in the
        // day branch, e.g. "-3天".
        int days = (int) ((date2.getTime() - date1.getTime()) / (1000*3600*24));
        String str = "";
        if (days < 31) {
            str = days + "天";
        } else if (days >= 31) {
            // Uses 30-day months and 365-day years: 45 days gives "1月", 400 days gives "1年".
            int month = days / 30;
            str = month + "月";
            if (days >= 365){
                int year = days / 365;
                str = year + "年";
            }
        }
        return str;
    }
}
