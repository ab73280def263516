/*
 * Holds display data for one single-dye calibration: name, type, temperature, and the run and
 * expiry times as short localized date-time strings. The expiry is the run time plus a number of
 * months. The status is set once at construction, to current or expired, by comparing that expiry
 * with the clock, and setStatus can replace it later.
 */
package com.nortaro.sds.calibration.wizard.puredye;

import com.nortaro.sds.platform.calibration.CalibrationConstants;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SingleDyeStatus {
  private String mName;
  private String mType;
  private String mRunDate;
  private String mExpDate;
  private double mTemperature;
  private String mStatus;

  public SingleDyeStatus(String name, String type, Date runDate, double temperature, int length) {
    mName = name;
    mType = type;
    mTemperature = temperature;
    init(runDate, length);
  }

  private void init(Date runDate, int length) {
    DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    mRunDate = dateFormatter.format(runDate);
    Calendar expireDate = new GregorianCalendar();
    expireDate.setTime(runDate);
    // Adds the months through Calendar; for example, a length of 6 gives an expiry six months
    // after the run, and a length of 0 makes it the run time itself.
    expireDate.add(Calendar.MONTH, length);

    Date expDate = expireDate.getTime();
    mExpDate = dateFormatter.format(expDate);

    long currentDateinMillis = Calendar.getInstance().getTimeInMillis();
    long expireDateinMillis = expireDate.getTimeInMillis();
    // An expiry exactly equal to the current time still counts as current.
    if (expireDateinMillis >= currentDateinMillis) {
      mStatus = CalibrationConstants.STATUS_CURRENT;
    } else {
      mStatus = CalibrationConstants.STATUS_EXPIRED;
    }
  }

  public String getExpDate() {
    return mExpDate;
  }

  public String getName() {
    return mName;
  }

  public String getRunDate() {
    return mRunDate;
  }

  public double getTemperature() {
    return mTemperature;
  }

  public String getType() {
    return mType;
  }

  public String getStatus() {
    return mStatus;
  }

  public void setStatus(String status) {
    this.mStatus = status;
  }
}
