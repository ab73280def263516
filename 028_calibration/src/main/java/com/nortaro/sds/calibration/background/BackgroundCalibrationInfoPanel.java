/*
 * Shows a background calibration's state in the info panel. updateCalStatus maps the calibration's
 * pass and expiry flags to a status text and colour, and formats its run date. It then derives the
 * expiry date by adding the instrument type's background interval, in months, taken from the
 * shared CalibrationIntervalController.
 */
package com.nortaro.sds.calibration.background;

import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.application.startup.CalibrationType;
import com.nortaro.sds.platform.calibration.CalibrationConstants;
import com.nortaro.sds.platform.calibration.CalibrationIntervalController;
import com.nortaro.sds.platform.calibration.wizard.CalibrationInfoPanel;

import java.awt.Color;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class BackgroundCalibrationInfoPanel extends CalibrationInfoPanel {


	private static final long serialVersionUID = 6570111446032921638L;

	public BackgroundCalibrationInfoPanel(String instrumentType, ICalibration calibration) {
		super(instrumentType, CalibrationType.Background.getName(), calibration);
	}
	
	/**
	 * Interval in months; updateCalStatus adds it to the run date with Calendar.MONTH.
	 */
	protected int getCalibrationInterval() {
		return CalibrationIntervalController.instance().getBackgroundCalibrationInterval(mInstrumentType);
	}
	
	@Override
	public void updateCalStatus(ICalibration calibration) {
		
		Calendar lastRunDate = null;
		Calendar expireDate = null;
		
		// These starting values cover a null calibration, which shows the not-calibrated status
		// with blank run and expiry dates.
		String statusLabel = CalibrationConstants.STATUS_NOT_CALIBRATED;
		Color color = CalibrationConstants.COLOR_NOT_CALIBRATED;  
		
		if (calibration != null) {
			if (calibration.isPassed()) {
				if (calibration.isExpired()) {
					statusLabel = CalibrationConstants.STATUS_EXPIRED;
					color = CalibrationConstants.COLOR_EXPIRED;
				}else {
					statusLabel = CalibrationConstants.STATUS_CURRENT;
					color = CalibrationConstants.COLOR_CURRENT;
				}
			}else {
				// A failed run uses the expired colour, and the failed status also leaves the
				// expiry date blank below.
				statusLabel = CalibrationConstants.STATUS_FAILED;
				color = CalibrationConstants.COLOR_EXPIRED;
			}
		}
		mStatusValueLabel.setText(statusLabel);
		mStatusValueLabel.setForeground(color);
		
		
		String dateString = "";
		// Uses the short date and time style in the default locale for both the run date and the
		// expiry date.
		DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		if (calibration != null) {
			Date calibDate = calibration.getDate();
			if (calibDate != null) {
				lastRunDate = new GregorianCalendar();
				lastRunDate.setTime(calibDate);
				
				dateString = dateFormatter.format(calibDate);
			}
		}
		mRunDateValueLabel.setText(dateString);
		

		dateString = "";
		if (!statusLabel.equals(CalibrationConstants.STATUS_FAILED)) {
			if (lastRunDate != null) {
				// expireDate is the same object as lastRunDate, so the add moves both, and nothing
				// reads lastRunDate afterwards. With a one-month interval, a run on Jan 31 gives
				// Feb 28 or 29, because Calendar.add clamps the day.
				expireDate = lastRunDate;
				expireDate.add(Calendar.MONTH, getCalibrationInterval());
				Date expDate =  expireDate.getTime();
				dateString = dateFormatter.format(expDate);
			}
		}
		mExpiredDateValueLabel.setText(dateString);
		
		repaint();
		
	}
	
}
