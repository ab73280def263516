/*
 * Builds the compact status card used as a calibration tab's title. It shows the calibration type,
 * whether the calibration is current or expired, the last run date and the expiration date. The
 * expiration date is the last run date plus a subclass-defined number of months. The labels are
 * created lazily, laid out once in init, and then filled by updateCalStatus, which can be called
 * again with a newer calibration. setVisible is used to switch the label colours between the
 * selected and unselected tab foregrounds.
 */
package com.nortaro.sds.platform.calibration.wizard;

import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.calibration.CalibrationConstants;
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

import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class CalibrationInfoPanel extends JPanel {

    protected JLabel mTitleLabel;
    protected JLabel mStatusLabel;
    protected JLabel mRunDateLabel;
    protected JLabel mExpiredDateLabel;

    protected JLabel mStatusValueLabel;
    protected JLabel mRunDateValueLabel;
    protected JLabel mExpiredDateValueLabel;
    protected String mInstrumentType;

    protected String mCalibrationType;
    protected ICalibration mCalibration;

    /**
     * Current label foreground; it is replaced on each setVisible call.
     */
    protected Color color;

    public CalibrationInfoPanel(String instrumentType,
                                String calibrationType, ICalibration calibration) {
        super();
        color = UIConstants.getUnSelectedTabPanelForeground();
        mInstrumentType = instrumentType;
        mCalibrationType = calibrationType;
        mCalibration = calibration;
        init();
    }

    /**
     * Length of the validity period in months. It is read during construction through init, before
     * any subclass fields are initialized.
     */
    protected abstract int getCalibrationInterval();

    private void init() {
        setOpaque(false);
        setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        c.insets = new Insets(10, 2, 5, 2);
        c.anchor = GridBagConstraints.CENTER;

        // The title sits in column 1 and spans two columns; each later row puts a right-aligned
        // caption in column 0 and a left-aligned value in column 1.
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 0.0;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(getTitle(), c);

        c.insets = new Insets(0, 2, 0, 20);
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        add(getStatusLabel(), c);

        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        add(getStatusValueLabel(), c);

        c.gridx = 0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.EAST;
        add(getRunDateLabel(), c);

        c.gridx = 1;
        c.gridy = 2;
        c.anchor = GridBagConstraints.WEST;
        add(getRunDateValueLabel(), c);

        c.gridx = 0;
        c.gridy = 3;
        c.weightx = 0.0;
        // The last row gets a 10-pixel bottom inset to pad the bottom of the card.
        c.insets = new Insets(0, 2, 10, 20);
        c.anchor = GridBagConstraints.EAST;
        add(getExpiredDateLabel(), c);

        c.gridx = 1;
        c.gridy = 3;
        c.anchor = GridBagConstraints.WEST;
        add(getExpiredDateValueLabel(), c);
        // This calls the override below, so it only applies the unselected colours.
        setVisible(false);
        // Must come after the getters above have run, because updateCalStatus writes the value
        // label fields directly.
        updateCalStatus(mCalibration);
    }

    /**
     * Treats the flag as tab selection. It recolours the labels and never passes the call on to
     * JPanel, so the panel's visibility is unchanged. The status value label is left alone so that
     * it keeps its status colour.
     */
    @Override
    public void setVisible(boolean isSelected) {
        if (isSelected) {
            color = UIConstants.getSelectedTabPanelForeground();
        } else {
            color = UIConstants.getUnSelectedTabPanelForeground();
        }
        getTitle().setForeground(color);
        getStatusLabel().setForeground(color);
        getRunDateLabel().setForeground(color);
        getRunDateValueLabel().setForeground(color);
        getExpiredDateLabel().setForeground(color);
        getExpiredDateValueLabel().setForeground(color);
    }

    /**
     * The label getters create their JLabel on first use and return the same one afterward.
     */
    private JLabel getTitle() {
        if (mTitleLabel == null) {
            mTitleLabel = new JLabel(mCalibrationType);
            mTitleLabel.setFont(mTitleLabel.getFont().deriveFont(Font.BOLD));
        }
        return mTitleLabel;
    }


    private JLabel getStatusLabel() {
        if (mStatusLabel == null) {
            mStatusLabel = new JLabel(CalibrationConstants.LABEL_STATUS);
        }
        return mStatusLabel;
    }


    private JLabel getRunDateLabel() {
        if (mRunDateLabel == null) {
            mRunDateLabel = new JLabel(CalibrationConstants.LABEL_LAST_RUN);
        }
        return mRunDateLabel;
    }

    private JLabel getExpiredDateLabel() {
        if (mExpiredDateLabel == null) {
            mExpiredDateLabel = new JLabel(CalibrationConstants.LABEL_Expiration_DATE);
        }
        return mExpiredDateLabel;
    }


    private JLabel getStatusValueLabel() {
        if (mStatusValueLabel == null) {
            mStatusValueLabel = new JLabel();
        }
        return mStatusValueLabel;
    }

    private JLabel getRunDateValueLabel() {
        if (mRunDateValueLabel == null) {
            mRunDateValueLabel = new JLabel();
        }
        return mRunDateValueLabel;
    }

    private JLabel getExpiredDateValueLabel() {
        if (mExpiredDateValueLabel == null) {
            mExpiredDateValueLabel = new JLabel();
        }
        return mExpiredDateValueLabel;
    }

    /**
     * The status defaults to not calibrated with empty dates when the calibration or its date is
     * null. Otherwise the expiry is the run date plus getCalibrationInterval() months. Example:
     * with a 6-month interval, a run on the 10th of month 3 expires on the 10th of month 9. An
     * expiry at or after the present instant counts as current.
     */
    public void updateCalStatus(ICalibration calibration) {
        Calendar lastRunDate = null;
        Calendar expireDate = null;

        CalibrationState state = CalibrationState.Expired;
        String label = CalibrationConstants.STATUS_NOT_CALIBRATED;
        Color color = CalibrationConstants.COLOR_NOT_CALIBRATED;
        String dateString = "";

        DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.SHORT);
        if (calibration != null) {
            Date calibDate = calibration.getDate();
            if (calibDate != null) {
                lastRunDate = new GregorianCalendar();
                lastRunDate.setTime(calibDate);
                dateString = dateFormatter.format(calibDate);
            }
        }
        // The run date text is formatted before the interval is added, because lastRunDate is
        // shifted in place below.
        mRunDateValueLabel.setText(dateString);
        dateString = "";
        if (lastRunDate != null) {

            // expireDate is the same Calendar object as lastRunDate, not a copy, so the month
            // addition moves both.
            expireDate = lastRunDate;
            expireDate.add(Calendar.MONTH, getCalibrationInterval());//add the calibration interval (months) to get the expiration date


            Date expDate = expireDate.getTime();
            dateString = dateFormatter.format(expDate);

            long currentDateinMillis = Calendar.getInstance().getTimeInMillis();
            long expireDateinMillis = expireDate.getTimeInMillis();
            // Uses >=, so an expiry exactly equal to the present instant still counts as current.
            if (expireDateinMillis >= currentDateinMillis) {
                state = CalibrationState.Current;
                label = CalibrationConstants.STATUS_CURRENT;
                color = CalibrationConstants.COLOR_CURRENT;
            } else {
                state = CalibrationState.Expired;
                label = CalibrationConstants.STATUS_EXPIRED;
                color = CalibrationConstants.COLOR_EXPIRED;
            }
        }
        // The expiry label stays empty when no run date exists, and the status text and colour are
        // set together.
        mExpiredDateValueLabel.setText(dateString);
        mStatusValueLabel.setText(label);
        mStatusValueLabel.setForeground(color);

        // Repaints so the new texts and colour show even when the panel's layout does not change.
        repaint();
    }
}
