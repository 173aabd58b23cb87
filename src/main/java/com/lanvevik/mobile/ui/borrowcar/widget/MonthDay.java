/*
 * Holds one calendar day as year, month and day numbers plus a bit-mask flag marking its role in a
 * selected range. Equality and hashing use only the three numbers, so the same day with a
 * different flag still matches. after and before order days by year, then month, then day, and
 * both give false for equal days.
 */
package com.lanvevik.mobile.ui.borrowcar.widget;

public class MonthDay
{
    /**
     * Each IS_ constant is its own bit (2, 4, 8, 16), so each check below tests only its bit, and
     * NO_FLAG (0) makes all of them false.
     */
    public int flag;

    public static final int NO_FLAG = 0;

    /**
     * begin day
     */
    public static final int IS_BEGIN_DAY = 0x01 << 1;
    /**
     * end day
     */
    public static final int IS_END_DAY = 0x01 << 3;

    /**
     * center day
     */
    public static final int IS_BETWEEN_DAY = 0x01 << 2;
    /**
     * same one day
     */
    public static final int IS_SAME_ONE_DAY = 0x01 << 4;

    public boolean isSameOneDay()
    {
        return (flag & IS_SAME_ONE_DAY) != 0;
    }

    public boolean isBeginDay()
    {
        return (flag & IS_BEGIN_DAY) != 0;
    }

    public boolean isEndDay()
    {
        return (flag & IS_END_DAY) != 0;
    }

    public boolean isCenterDay()
    {
        return (flag & IS_BETWEEN_DAY) != 0;
    }

    /**
     * Stores the numbers with no range check; flag keeps its default of 0, which is NO_FLAG.
     */
    public MonthDay(int year, int month, int day)
    {
        this.day = day;
        this.year = year;
        this.month = month;
    }

    int day;
    int year;
    int month;

    @Override
    public int hashCode()
    {
        // Mixes only day, month and year to match equals, so changing flag never changes the hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + day;
        result = prime * result + month;
        result = prime * result + year;
        return result;
    }

    public String toString()
    {
        return this.year + "_" + this.month + "_" + this.day + "    flag=" + flag;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        MonthDay other = (MonthDay) obj;
        if (day != other.day)
        {
            return false;
        }
        if (month != other.month)
        {
            return false;
        }
        if (year != other.year)
        {
            return false;
        }
        return true;
    }

    /**
     * True when the given date lies strictly after this one.
     */
    public boolean after(MonthDay when)
    {

        // Fields are compared from most to least significant: with this at month 3 day 20 and when
        // at month 4 day 1 in the same year, the month test returns true without looking at days.
        if (this.year < when.year)
        {
            return true;
        }

        if (this.year > when.year)
        {
            return false;
        }
        if (this.month < when.month)
        {
            return true;
        }

        if (this.month > when.month)
        {
            return false;
        }

        if (this.day < when.day)
        {
            return true;
        }

        if (this.day > when.day)
        {
            return false;
        }
        // Only equal year, month and day reach here, so an equal date gives false.
        return false;
    }

    /**
     * True when the given date lies strictly before this one.
     */
    public boolean before(MonthDay when)
    {
        // Mirrors after with each comparison flipped; equal dates also give false.
        if (this.year > when.year)
        {
            return true;
        }
        if (this.year < when.year)
        {
            return false;
        }
        if (this.month > when.month)
        {
            return true;
        }

        if (this.month < when.month)
        {
            return false;
        }
        if (this.day > when.day)
        {
            return true;
        }
        if (this.day < when.day)
        {
            return false;
        }
        return false;
    }
}
