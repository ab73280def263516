/*
 * Shows the pure dye calibration state of an instrument in a Swing panel. The top block holds the
 * system dye status, last run date and expiration date. The lower block holds counts of current
 * and expired custom dyes. The constructor builds the label grid once through lazy getters and
 * then calls updateCalStatus, which can be called again with a newer calibration to refresh text
 * and colours. Expiration dates come from a run or calibration time plus a month count that
 * CalibrationIntervalController returns for the instrument type given at construction. The
 * overridden setVisible only switches the descriptive labels between the selected and unselected
 * tab foreground colours.
 */
package com.nortaro.sds.calibration.puredye;

import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISingleDyeCalibration;
import com.nortaro.sds.platform.application.startup.CalibrationType;
import com.nortaro.sds.platform.calibration.CalibrationConstants;
import com.nortaro.sds.platform.calibration.CalibrationIntervalController;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PureDyeCalibrationInfoPanel extends JPanel {

	private static final long serialVersionUID = 1511033937101046828L;

	private JLabel mTitleLabel;
	private JLabel mSystemDyeLabel;
	private JLabel mStatusLabel;
	private JLabel mRunDateLabel;
	private JLabel mExpiredDateLabel;
	
	private JLabel mStatusValueLabel;	
	private JLabel mRunDateValueLabel;
	private JLabel mExpiredDateValueLabel;
	private JLabel mCustomDyeValueLabel1;
	private JLabel mCustomDyeValueLabel2;
	
	private JLabel mExpiredCustomDyeLabel;
	
	private JLabel mCustomDyeLabel; 
	private JLabel mCustomDyeStatusLabel;
	
	/**
	 * Instrument type key passed to CalibrationIntervalController to get the interval in months,
	 * used for both the system dye expiry and the custom dye expiry.
	 */
	private String mInstrumentType;
	
	/**
	 * Calibration shown when the panel is built; later refreshes pass their calibration straight
	 * to updateCalStatus and do not change this field.
	 */
	private ICalibration mCalibration;
	private String mCalibrationType;
	
	/**
	 * Foreground colour last applied by setVisible; it starts as the unselected tab colour.
	 */
	protected Color color = UIConstants.getUnSelectedTabPanelForeground();
	
	public PureDyeCalibrationInfoPanel(String instrumentType, ICalibration calibration) {
		mInstrumentType = instrumentType;
		mCalibration = calibration;
		mCalibrationType = CalibrationType.PureDye.getName();
		// init must run before any updateCalStatus call. updateCalStatus writes to the run date,
		// expiry and status value labels through their fields, and only the getters called in init
		// create them.
		init();
	}	

	private void init() {
		setOpaque(false);
		setLayout(new GridBagLayout());
		
		// One constraints object is reused for every cell. GridBagLayout copies the constraints
		// when a component is added, so any value a later block does not reset (insets, anchor,
		// gridwidth) carries over to it.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(10,2,5,2);
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		// The title spans columns 1 and 2 of row 0, so it sits above the values rather than above
		// the captions.
		c.gridx=1;
		c.gridy=0;
		c.weightx=0;
		c.gridwidth=2;
		add(getTitle(),c);
		
		c.insets = new Insets(0,2,0,20);
		c.gridx=0;
		c.gridy=1;
		c.gridwidth=3;
		c.anchor = GridBagConstraints.WEST;
		add(getSystemDyeLabel(),c);
		
		// Rows 2 to 4 pair a right-aligned caption in column 0 with a left-aligned value spanning
		// columns 1 and 2.
		c.gridx=0;
		c.gridy=2;
		c.gridwidth=1;
		c.anchor = GridBagConstraints.EAST;
		add(getStatusLabel(),c);
		c.gridx=1;
		c.gridy=2;
		c.gridwidth=2;
		c.anchor = GridBagConstraints.WEST;
		add(getStatusValueLabel(),c);

		c.gridx=0;
		c.gridy=3;
		c.gridwidth=1;
		c.anchor = GridBagConstraints.EAST;
		add(getRunDateLabel(),c);
		c.gridx=1;
		c.gridy=3;
		c.gridwidth=2;
		c.anchor = GridBagConstraints.WEST;
		add(getRunDateValueLabel(),c);

		c.gridx=0;
		c.gridy=4;
		c.weightx=0;
		c.gridwidth=1;
		// The larger bottom inset on the expiry row separates the system dye block from the custom
		// dye block below it.
		c.insets = new Insets(0,2,10,20);
		c.anchor = GridBagConstraints.EAST;
		add(getExpiredDateLabel(),c);
		c.gridx=1;
		c.gridy=4;
		c.gridwidth=2;
		c.anchor = GridBagConstraints.WEST;
		add(getExpiredDateValueLabel(),c);
		
		c.insets = new Insets(0,2,0,20);
		c.gridx=0;
		c.gridy=5;
		c.gridwidth=3;
		c.anchor = GridBagConstraints.WEST;
		add(getCustomeDyeLabel(),c);
		// Row 6 holds the current custom dye count in column 1 and a fixed current tag in column
		// 2. Row 7 holds the expired count and the expired tag, which updateCalStatus hides when
		// no dye has expired.
		c.gridx=0;
		c.gridy=6;
		c.gridwidth=1;
		c.anchor = GridBagConstraints.EAST;
		add(getCustomeDyeStatusLabel(),c);
		c.gridx=1;
		c.gridy=6;
		c.anchor = GridBagConstraints.WEST;
		add(getCustomDyeValueLabel1(),c);
		c.gridx=2;
		c.gridy=6;
		JLabel currentLabel = new JLabel(CalibrationConstants.STATUS_CURRENT);
		currentLabel.setForeground(CalibrationConstants.COLOR_CURRENT);
		add(currentLabel,c);
		
		c.gridx=1;
		c.gridy=7;
		add(getCustomDyeValueLabel2(),c);
		
		c.gridx=2;
		c.gridy=7;
		c.anchor = GridBagConstraints.WEST;
		add(getExpiredCustomDyeValueLabel(),c);

		// This empty label in row 8 only adds bottom padding through its inset.
		c.gridx=0;
		c.gridy=8;
		c.insets = new Insets(0,2,10,0);
		add(new JLabel(),c);
		
		// Through the override below, this call applies the unselected colour to the descriptive
		// labels.
		setVisible(false);
		
		updateCalStatus(mCalibration);
	}	
	
	@Override
	public void setVisible(boolean isSelected){
		if(isSelected)
			color = UIConstants.getSelectedTabPanelForeground();
		else
			color = UIConstants.getUnSelectedTabPanelForeground();
		
		// The status value label, the second custom dye count and the current and expired tags are
		// not touched here, so they keep the colours set elsewhere.
		getTitle().setForeground(color);
		getSystemDyeLabel().setForeground(color);
		getStatusLabel().setForeground(color);
		getRunDateLabel().setForeground(color);
		getRunDateValueLabel().setForeground(color);
		getExpiredDateLabel().setForeground(color);
		getExpiredDateValueLabel().setForeground(color);
		getCustomeDyeLabel().setForeground(color);
		getCustomeDyeStatusLabel().setForeground(color);
		getCustomDyeValueLabel1().setForeground(color);
	}
	
	/**
	 * Each getter creates its label on the first call and returns the same instance afterwards, so
	 * init, setVisible and updateCalStatus all work on the same components.
	 */
	private JLabel getTitle(){
		if(mTitleLabel == null){
			mTitleLabel = new JLabel(mCalibrationType);
			mTitleLabel.setFont(mTitleLabel.getFont().deriveFont(Font.BOLD));
		}
		return mTitleLabel;
	}

	private JLabel getSystemDyeLabel(){
		if(mSystemDyeLabel == null){
			mSystemDyeLabel = new JLabel(CalibrationConstants.LABEL_SYSTEM_DYE);
		}
		return mSystemDyeLabel;
	}
	
	private JLabel getStatusLabel(){
		if(mStatusLabel == null){
			mStatusLabel = new JLabel(CalibrationConstants.LABEL_STATUS);
		}
		return mStatusLabel;
	}
	
	private JLabel getStatusValueLabel(){
		if(mStatusValueLabel == null){
			mStatusValueLabel = new JLabel();
		}
		return mStatusValueLabel;
	}
	
	private JLabel getRunDateLabel(){
		if(mRunDateLabel == null){
			mRunDateLabel = new JLabel(CalibrationConstants.LABEL_LAST_RUN);
		}
		return mRunDateLabel;
	}
	
	private JLabel getRunDateValueLabel(){
		if(mRunDateValueLabel == null){
			mRunDateValueLabel = new JLabel();
		}
		return mRunDateValueLabel;
	}
	
	private JLabel getExpiredDateLabel(){
		if(mExpiredDateLabel == null){
			mExpiredDateLabel = new JLabel(CalibrationConstants.LABEL_Expiration_DATE);
		}
		return mExpiredDateLabel;
	}
	private JLabel getExpiredDateValueLabel(){
		if(mExpiredDateValueLabel == null){
			mExpiredDateValueLabel = new JLabel();
		}
		return mExpiredDateValueLabel;
	}
	
	/**
	 * Fixed expired tag drawn in the expired colour; updateCalStatus shows it only while at least
	 * one custom dye has expired.
	 */
	private JLabel getExpiredCustomDyeValueLabel(){
		if(mExpiredCustomDyeLabel == null){
			mExpiredCustomDyeLabel = new JLabel(CalibrationConstants.STATUS_EXPIRED);
			mExpiredCustomDyeLabel.setForeground(CalibrationConstants.COLOR_EXPIRED);
		}
		return mExpiredCustomDyeLabel;
	}
	
	private JLabel getCustomeDyeLabel() {
		if(mCustomDyeLabel == null){
			mCustomDyeLabel = new JLabel(CalibrationConstants.LABEL_CUSTOM_DYE);
		}
		return mCustomDyeLabel;
	}

	private JLabel getCustomeDyeStatusLabel() {
		if(mCustomDyeStatusLabel == null){
			mCustomDyeStatusLabel = new JLabel(CalibrationConstants.LABEL_STATUS);
		}
		return mCustomDyeStatusLabel;
	}
	
	private JLabel getCustomDyeValueLabel1() {
		if(mCustomDyeValueLabel1 == null){
			mCustomDyeValueLabel1= new JLabel();
		}
		return mCustomDyeValueLabel1;
	}
	
	private JLabel getCustomDyeValueLabel2() {
		if(mCustomDyeValueLabel2 == null){
			mCustomDyeValueLabel2= new JLabel();
		}
		return mCustomDyeValueLabel2;
	}
	
	/**
	 * calib must be an IPureDyeCalibration or null, since any other type fails the cast. A null
	 * calibration, or a system dye time of 0, leaves both dates empty and the status at not
	 * calibrated. The custom dye counts are still written in that case, as 0 with the expired row
	 * hidden.
	 */
	public void updateCalStatus(ICalibration calib){
		IPureDyeCalibration calibration = (IPureDyeCalibration)calib;
		
		//get calibration run time
		Calendar lastRunDate=null, expireDate = null;
		String label = CalibrationConstants.STATUS_NOT_CALIBRATED;
		Color color=CalibrationConstants.COLOR_NOT_CALIBRATED;
		String dateString = "";
		// Both dates use the default locale's SHORT date and time style.
		DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		
		if(calibration!=null){
			long time = calibration.getSystemDyeCalibTime();
			if(time!=0){
				Date calibDate = new Date(calibration.getSystemDyeCalibTime());	
				lastRunDate = new GregorianCalendar();
				lastRunDate.setTime(calibDate);
				dateString = dateFormatter.format(calibDate);
			}
		}
		mRunDateValueLabel.setText(dateString);
		

		//get expired date
		dateString = "";
		if(lastRunDate!=null){
			// expireDate is the same Calendar object as lastRunDate, so adding months moves that
			// object too. The run date text was already formatted above, so it is not affected.
			expireDate = lastRunDate;
			// Month addition keeps the day of month where it can and otherwise clamps it. For
			// example, a run on the 31st with a one-month interval expires on the last day of a
			// 30-day month.
			expireDate.add(Calendar.MONTH, CalibrationIntervalController.instance().getPuredyeCalibrationInterval(mInstrumentType));
			Date expDate = expireDate.getTime();
			dateString = dateFormatter.format(expDate);

			//get current date
			long currentDateinMillis = Calendar.getInstance().getTimeInMillis();
			long expireDateinMillis = expireDate.getTimeInMillis();
			
			//update status	
			if(calibration.isSystemPureDyeCalibrationPassed()){
				// An expiry equal to the current time still counts as current. A failed system dye
				// calibration shows the failed text in the expired colour whatever its date.
				if(expireDateinMillis>=currentDateinMillis){	
					label = CalibrationConstants.STATUS_CURRENT;
					color =  CalibrationConstants.COLOR_CURRENT;
				}else{
					label =  CalibrationConstants.STATUS_EXPIRED;
					color =  CalibrationConstants.COLOR_EXPIRED;
				}
			}else{
				label = CalibrationConstants.STATUS_FAILED;
				color = CalibrationConstants.COLOR_EXPIRED;
			}
		}
		
		mExpiredDateValueLabel.setText(dateString);
		mStatusValueLabel.setText(label);
		mStatusValueLabel.setForeground(color);
		
		
		//update custome dyes
		int[] status = getCustomDyeStatus(calibration);
		getCustomDyeValueLabel1().setText(""+status[0]);
		// The current count is always shown, even when it is 0. The expired count and its tag
		// appear only when at least one dye has expired; for example, status {2, 1} shows 2
		// current and 1 expired.
		if(status[1]>0){
			getCustomDyeValueLabel2().setText(""+status[1]);
			getCustomDyeValueLabel2().setVisible(true);
			getExpiredCustomDyeValueLabel().setVisible(true);
		}else{
			getCustomDyeValueLabel2().setText("");
			getCustomDyeValueLabel2().setVisible(false);	
			getExpiredCustomDyeValueLabel().setVisible(false);
		}
		
		repaint();
	}
		
	/**
	 * Returns the counts {current, expired} in indexes 0 and 1. A stored expiration time is used
	 * as it is. A stored value of 0 means there is none, so the expiry becomes the dye's
	 * calibration time plus the interval months. A dye whose expiry equals the current time counts
	 * as expired here, unlike in the system dye check. A null calibration gives {0, 0}.
	 */
	private int[] getCustomDyeStatus(IPureDyeCalibration calibration) {
		int[] status = new int[2];
		status[1] = 0;
		status[0] = 0;
		
		if(calibration!=null){
			List<ISingleDyeCalibration> datas = calibration.getAllCustomDyeDatas();
			long currentTime = new Date().getTime();
			int calibrationIntervalInMonths = CalibrationIntervalController.instance().getPuredyeCalibrationInterval(mInstrumentType);
			
			// One calendar is reused for every dye. setTimeInMillis resets it before the months
			// are added, so no value carries from one dye to the next.
			GregorianCalendar expCal = new GregorianCalendar(); 
			for(ISingleDyeCalibration data: datas){
				long expTime = data.getExpirationTime();
				if(expTime==0L){
					expCal.setTimeInMillis(data.getCalibrationTime());
					expCal.add(Calendar.MONTH, calibrationIntervalInMonths);
					expTime = expCal.getTimeInMillis();
				}
				if(currentTime>=expTime){
					status[1]++;
				}else{
					status[0]++;
				}
			}
		}
		
		return status;
	}
}
