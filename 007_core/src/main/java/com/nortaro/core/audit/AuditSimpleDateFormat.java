package com.nortaro.core.audit;

import java.util.Calendar;
import java.util.Date;

public class AuditSimpleDateFormat {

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
   * Constructor that takes a util date and a boolean if the date are used during a starting
   * date range or an ending date range used for query building.
   * In a starting date range a time field that is zero stays zero.
   * Every other time field is set to its ending value, giving 23:59:59 for an ending date range.
   */
  public AuditSimpleDateFormat( Date utilDate, boolean fromTime ) {
    if (utilDate != null) {
      // set the m_day, m_month, m_year, m_hour, m_minute and m_second fields
      Calendar cal = Calendar.getInstance();
      cal.setTime(utilDate);
      m_month = (cal.get(Calendar.MONTH) + 1 );
      m_day = cal.get(Calendar.DAY_OF_MONTH);
      m_year = cal.get(Calendar.YEAR );
      m_hour = cal.get(Calendar.HOUR_OF_DAY );
      if (m_hour == 0  && fromTime ) {
          m_hour = FROM_HOUR;
      }
      else {
        m_hour = TO_HOUR;
      }
      m_minute = cal.get(Calendar.MINUTE );
      if (m_minute == 0  && fromTime) {
          m_minute = FROM_MINUTE;
      }
      else {
        m_minute = TO_MINUTE;
      }
      m_second = cal.get(Calendar.SECOND );
      if (m_second == 0  && fromTime) {
          m_second = FROM_SECOND;
      }
      else {
        m_second = TO_SECOND;
      }
    }
  }

  /**
   *  Method parses util date format and returns date in a way that oracle understands
   *  in the format of DD-MM-YYYY HH24:MI:SS
   *  e.g. "22-01-2006 23:59:59"
   */
  public String getDateString( ) {

    String date = "";
    String day = getString( m_day );
    String month = getString( m_month );
    String year = (new Integer( m_year ) ).toString();
    String hour = getString( m_hour );
    String minute = getString( m_minute );
    String second = getString( m_second );
    //format the date string to work with oracle
    date = day + "-" + month + "-" + year + " " + hour + ":" +
    minute + ":" + second;
    return date;
  }
  private String getString( int i ) {
    String stringValue = "";
    if (i < 10 ) {
      if (i == 0 ) {
        stringValue = "00";
      }
      else if (i == 1 ) {
        stringValue = "01";
      }
      else if (i == 2 ) {
        stringValue = "02";
      }
      else if (i == 3 ) {
        stringValue = "03";
      }
      else if (i == 4 ) {
        stringValue = "04";
      }
      else if (i == 5 ) {
        stringValue = "05";
      }
      else if (i == 6 ) {
        stringValue = "06";
      }
      else if (i == 7 ) {
        stringValue = "07";
      }
      else if (i == 8 ) {
        stringValue = "08";
      }
      else if (i == 9 ) {
        stringValue = "09";
      }
    }
    else {
       stringValue = (new Integer( i ) ).toString();
    }
    return stringValue;
  }
}
