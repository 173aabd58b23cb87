/*
 * Holds a chosen begin and end day and tells a calendar day which flag it should carry. getFlag
 * tests the single-day case first, then begin, end and the days in between, using MonthDay
 * equality and ordering.
 */
package com.lanvevik.mobile.ui.borrowcar.widget;

public class SelectDate
{

    MonthDay beginDate;
    MonthDay endDate;

    public int getFlag(MonthDay date)
    {
        // Checked first because a one-day range would also match isBeginDate: with begin and end
        // both on day 5, day 5 gets IS_SAME_ONE_DAY, not IS_BEGIN_DAY.
        if (isOneDay() && isBeginDate(date))
        {
            return MonthDay.IS_SAME_ONE_DAY;
        }
        else if (isBeginDate(date))
        {
            return MonthDay.IS_BEGIN_DAY;
        }
        else if (isEndDate(date))
        {
            return MonthDay.IS_END_DAY;
        }
        else if (betweenBeginAndEnd(date))
        {
            return MonthDay.IS_BETWEEN_DAY;
        }
        else
        {
            return MonthDay.NO_FLAG;
        }
    }

    public SelectDate(MonthDay beginDate, MonthDay endDate)
    {
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    public boolean isBeginDate(MonthDay date)
    {
        return beginDate.equals(date);
    }

    public boolean isEndDate(MonthDay date)
    {
        return endDate.equals(date);
    }

    public boolean betweenBeginAndEnd(MonthDay date)
    {
        // Strict at both ends, so begin and end themselves give false; both stored dates must be
        // set.
        return beginDate.after(date) && endDate.before(date);
    }

    boolean isOneDay()
    {
        return beginDate.equals(endDate);
    }

    public MonthDay getBeginDate()
    {
        return beginDate;
    }

    public void setBeginDate(MonthDay beginDate)
    {
        this.beginDate = beginDate;
    }

    public MonthDay getEndDate()
    {
        return endDate;
    }

    public void setEndDate(MonthDay endDate)
    {
        this.endDate = endDate;
    }

    public String toString()
    {
        return beginDate + "~" + endDate + " \n";
    }

}
