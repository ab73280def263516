/*
 * Shows a compact status card for the RNaseP calibration: its title, a Pass, Failed or Not Run
 * status in a result color, and the last run date and time. The status is read from the
 * controller's instrument calibration each time updateCalStatus runs. The overridden setVisible
 * recolors the title and labels for a selected or unselected tab instead of changing visibility.
 */
package com.nortaro.sds.experiment.calibration.rnasep;

import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.calibration.CalibrationConstants;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;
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

public class RNasePCalibrationInfoPanel extends JPanel {
	
		private static final long serialVersionUID = 1511033937101046828L;

        private static final String RNASEP_NOT_RUN = "<HTML><BODY><B>Not Run</B></BODY></HTML>";
        private static final String RNASEP_FAILED = "<HTML><BODY><B>Failed</B></BODY></HTML>";
        private static final String RNASEP_PASS = "<HTML><BODY><B>Pass</B></BODY></HTML>";
        
		private ICalibrationController mController;
		private JLabel mTitleLabel;
		private JLabel mStatusLabel;
		private JLabel mRunDateLabel;
		private JLabel mRunDateValueLabel;
		private JLabel mStatusValueLabel;
		private JLabel mExpiredDateValueLabel;
		/**
		 * Current tab foreground; set by setVisible and applied to the title and the field labels.
		 */
		private Color color = UIConstants.getUnSelectedTabPanelForeground(); 
		
		public RNasePCalibrationInfoPanel(ICalibrationController controller) {
			mController = controller;
			init();
		}
		
		private void init() {
			setOpaque(false);
			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			// The title sits in column 1 spanning two columns; rows 1 and 2 pair a right-aligned
			// caption in column 0 with a left-aligned value in column 1.
			c.insets = new Insets(10, 2, 5, 2);
			c.anchor = GridBagConstraints.CENTER;
			c.gridx = 1;
			c.gridy = 0;
			c.weightx = 0;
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

			// The extra bottom inset of 20 on the last row leaves space under the date.
			c.insets = new Insets(0, 2, 20, 20);
			add(getRunDateLabel(), c);
			c.gridx = 1;
			c.gridy = 2;
			c.anchor = GridBagConstraints.WEST;
			add(getRunDateValueLabel(), c);
			// start with the unselected label colors
			setVisible(false);
			updateCalStatus();
		}
		
		/**
		 * Turns visibility into a color switch: this method never hides the panel and recolors
		 * only the title, status caption, date caption and date value, so the status value keeps
		 * the result color from updateCalStatus.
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
		}
		
		private JLabel getTitle() {
			if ( mTitleLabel == null ) {
				mTitleLabel = new JLabel(mController.getCalibrationType());
				mTitleLabel.setFont(mTitleLabel.getFont().deriveFont(Font.BOLD));
			}
			
			return mTitleLabel;
		}
		
		private JLabel getStatusLabel() {
			if(mStatusLabel == null) {
				mStatusLabel = new JLabel(CalibrationConstants.LABEL_STATUS);
			}
			return mStatusLabel;
		}
		
		private JLabel getStatusValueLabel() {
			if (mStatusValueLabel == null) {
				mStatusValueLabel = new JLabel();
			}
			return mStatusValueLabel;
		}
		
		private JLabel getRunDateLabel() {
			if ( mRunDateLabel == null ) {
				mRunDateLabel = new JLabel(CalibrationConstants.LABEL_LAST_RUN);
			}
			return mRunDateLabel;
		}
		
		private JLabel getRunDateValueLabel() {
			if (mRunDateValueLabel == null) {
				mRunDateValueLabel = new JLabel();
			}
			return mRunDateValueLabel;
		}
		
		/**
		 * Three outcomes: no calibration gives Not Run, a passed one gives Pass in the current
		 * color, and otherwise Failed in the expired color.
		 */
		public void updateCalStatus() {
			ICalibration calibration = mController.getInstrumentCalibration();
			String label = RNASEP_NOT_RUN;
			// This local shadows the tab color field, so the status color never changes the tab
			// foreground.
			Color color = CalibrationConstants.COLOR_NOT_CALIBRATED;
			if(calibration != null) {
				if ( calibration.isPassed() ) {
				      label = RNASEP_PASS;
					color = CalibrationConstants.COLOR_CURRENT;
				} else {

				      label = RNASEP_FAILED;
					color = CalibrationConstants.COLOR_EXPIRED;
				}
			}
			
			mStatusValueLabel.setText(label);
			mStatusValueLabel.setForeground(color);
			
			Calendar lastRunDate = null;
			String dateString = "";
			
			// Short date and short time in the default locale; the string stays empty when there
			// is no calibration or it has no date.
			DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
			if(calibration != null) {
				Date calibDate = calibration.getDate();
				if(calibDate != null) {
					lastRunDate = new GregorianCalendar();
					lastRunDate.setTime(calibDate);
					dateString = dateFormatter.format(calibDate);
				}
			}		
			mRunDateValueLabel.setText(dateString);
			repaint();
		}
		
		public ICalibrationController getMController() {
			return mController;
		}
	}
