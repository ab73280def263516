/*
 * Turns a date into day-month-year text with the time set to the start or the end of that day, so
 * it can be pasted into an SQL to_date call together with DATE_FORMAT. The constructor reads and
 * checks the calendar fields once, and getDateString then formats the stored values with
 * getString's two-digit padding.
 */
package com.nortaro.core.security.log.impl;

import com.nortaro.core.security.SecurityRuntimeException;

import java.util.Calendar;
import java.util.Date;

public class SimpleDateFormat 
{
    /**
     * The format text carries its own single quotes, so it can be appended to SQL as a literal,
     * and its field order matches getDateString's day-month-year order.
     */
    public static final String DATE_FORMAT = "'DD-MM-YYYY HH24:MI:SS'";
    private int m_month;
    private int m_day;
    private int m_year;
    private int m_hour = 0;
    private int m_minute = 0;
    private int m_second = 0;
    public static final int FROM_HOUR = 0;
    public static final int FROM_MINUTE = 0;
    public static final int FROM_SECOND = 0;
    public static final int TO_HOUR = 23;
    public static final int TO_MINUTE = 59;
    public static final int TO_SECOND = 59;
    

    /**
     * The date is read in the JVM's default time zone. With fromTime false, hour, minute and
     * second are always 23, 59 and 59. With fromTime true, they are always 00:00:00.
     */
    public SimpleDateFormat(Date date, boolean fromTime)
    {

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar months count from zero, so March reads as 2.
        int month = cal.get(Calendar.MONTH); //Calendar.JANUARY = 0, so month will be between 0 and 11
        int day = cal.get(Calendar.DAY_OF_MONTH);
        
        int year = cal.get(Calendar.YEAR);
        
        if (month < 0 || month > 11)
        {
            throw new SecurityRuntimeException("Valid values for the month are between 0 and 11");
        }
        if (day < 1 || day > 31)
        {
            throw new SecurityRuntimeException("Valid values for the day are between 1 and 31");        
        }
        // Years outside 1000 to 9999 throw here; for example, year 999 prints as "999", which has
        // length 3.
        Integer i = new Integer(year);
        if (i.toString().length() != 4)
        {
            throw new SecurityRuntimeException("Year needs to be represented by four digits.");
        }
        // Stored one-based, so March becomes 3 and prints as "03".
        m_month = month + 1;
        m_day = day;
        m_year = year;
        if (date != null)
        {
            m_hour = cal.get(Calendar.HOUR_OF_DAY);
            if (fromTime)
            {
                m_hour = FROM_HOUR;
            }
            else
            {
                m_hour = TO_HOUR;
            }
            m_minute = cal.get(Calendar.MINUTE);
            if (fromTime)
            {
                m_minute = FROM_MINUTE;
            }
            else
            {
                m_minute = TO_MINUTE;
            }
            m_second = cal.get(Calendar.SECOND);
            if (fromTime)
            {
                m_second = FROM_SECOND;
            }
            else
            {
                m_second = TO_SECOND;
            }  
        }
 
    }
    public String getDateString()
    {
        String date = "";
        String day = getString(m_day);
        String month = getString(m_month);
        String year = new Integer(m_year).toString();
        String hour = getString(m_hour);
        String minute = getString(m_minute);
        String second = getString(m_second);
        // For 5 March 2024 with fromTime true, this gives "05-03-2024 00:00:00".
        date = day + '-' + month + '-' + year + " " + hour + ":" + minute + ":" + second;
        return date;
    }
    /**
     * Pads 0 to 9 to two digits, such as 7 to "07". Values of 10 and up print as plain decimals. A
     * value below zero matches no branch and gives an empty string.
     */
    private String getString(int i)
    {
        String stringValue = "";
        if (i < 10)
    	{
    	    if (i == 0)
    	    {
    	        stringValue = "00";
    	    }	    
    	    else if (i == 1)
    	    {
    	        stringValue = "01";
    	    }
    	    else if (i == 2)
    	    {
    	        stringValue = "02";
    	    }
    	    else if (i == 3)
    	    {
    	        stringValue = "03";
    	    }
           	else if (i == 4)
    	    {
    	        stringValue = "04";
    	    }
     	    else if (i == 5)
    	    {
    	        stringValue = "05";
    	    }
        	else if (i == 6)
    	    {
    	        stringValue = "06";
    	    }
    	    else if (i == 7)
    	    {
    	        stringValue = "07";
    	    }
      	    else if (i == 8)
    	    {
    	        stringValue = "08";
    	    }
    	    else if (i == 9)
    	    {
    	        stringValue = "09";
    	    }	                 	                 	       	            	               	            	    	    	    	
    	}
    	else
    	{
    	    stringValue = new Integer(i).toString();
    	}
    	return stringValue;
    }

}
