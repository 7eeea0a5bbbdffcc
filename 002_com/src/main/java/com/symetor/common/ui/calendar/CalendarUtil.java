package com.symetor.common.ui.calendar;

import java.util.Calendar;

/**
 * Month helpers shared by both grids. The results are also stored in fields, so one instance
 * should not be shared between threads.
 */
public class CalendarUtil
{
    private int daysInMonth = 0;
    private int firstWeekday = 0;
    /**
     * Gregorian calendar rule.
     * @param year year
     * @return true if year is a leap year, false otherwise
     */
    public boolean isLeapYear(int year)
    {
        // Divisible by 400, or by 4 but not by 100. So 2000 is a leap year and 1900 is not.
        if ((year % 100 == 0 && year % 400 == 0) ||
                (year % 100 != 0 && year % 4 == 0))
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     *
     * @param leap leap year or not
     * @param month month
     * @return the month has how many days
     */
    public int getDaysInMonth(boolean leap, int month)
    {

        // Months run 1 to 12. Any other value falls through and returns the previous result, or 0
        // on first use.
        switch(month)
        {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysInMonth = 31;
                break;
            case 2:
                if (leap)
                {
                    daysInMonth = 29;
                }
                else
                {
                    daysInMonth = 28;
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysInMonth = 30;
                break;
        }

        return daysInMonth;
    }

    /**
     * @param year year
     * @param month month
     * @return the weekday of the month's first day
     */
    public int getFirstWeekday(int year, int month)
    {
        Calendar cal = Calendar.getInstance();

        // Calendar months are 0-based, hence month - 1.
        cal.set(year, month - 1, 1);

        // Sunday maps to 0 and Saturday to 6, which is the number of leading cells in the grid.
        firstWeekday = cal.get(Calendar.DAY_OF_WEEK) - 1;

        return firstWeekday;
    }

}
