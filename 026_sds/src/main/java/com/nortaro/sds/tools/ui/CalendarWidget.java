/*
 * Modal dialog for picking a date, and optionally a time, from month and year combos, a grid of
 * day buttons and hour, minute and AM/PM combos. setDate pushes a Date into the controls and
 * rebuilds the grid, and getDate reads the controls back into a Date. The chosen day is kept in
 * mCurrentDay and set when a day button is activated; the grid is rebuilt when the month or year
 * changes while the dialog is visible. How the dialog closed is stored in the static USER_ACTION,
 * which every instance shares.
 */
package com.nortaro.sds.tools.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class CalendarWidget extends JDialog implements ActionListener,
		ItemListener, CalendarResourceKeys {
	public static int CANCEL_ACTION = 0;

	public static int OK_ACTION = 1;
	
	/**
	 * Static and shared by all instances; the OK and Cancel buttons and the window-close handler
	 * overwrite it.
	 */
	public static int USER_ACTION = CANCEL_ACTION;

	/**
	 * Day buttons for the month shown, with index 0 for day 1; arrangeDays rebuilds them.
	 */
	private ActiveCell[] mCells;

	/**
	 * Day of the month counted from 1; arrangeDays clamps it to the month's length.
	 */
	private int mCurrentDay;

	private JComboBox mMonth;

	private JComboBox mYear;

	private JComboBox mHour;

	private JComboBox mMinute;

	private JComboBox mAmPm;

	private String[] mMonths;

	private String[] mWeekdays;

	private String[] mYears;

	private String[] mHours;

	private String[] mMinutes;

	private JPanel mDays;

	private static ResourceBundle mResources = ResourceBundle.getBundle("com.nortaro.sds.tools.ui.CalendarResources");

	/**
	 * February has 28 here; arrangeDays uses 29 in leap years.
	 */
	private int[] monthLength = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30,
			31 };

	/**
	 * When false the time combos are never created, so each use of them is guarded by this flag.
	 */
	private boolean hasTime = false;

	public CalendarWidget(Date date, boolean showTime) {
		hasTime = showTime;
		setResizable(false);
		setModal(true);
		setTitle(mResources.getString(TITLE));
		// The years must exist before the year combo is built; they run from five years before the
		// given date to five after it.
		mYears = createYearsArray(date);
		mMonths = mResources.getStringArray(MONTHS);
		mWeekdays = mResources.getStringArray(DAYS);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				CalendarWidget.USER_ACTION = CalendarWidget.CANCEL_ACTION;
			}
		});

		Box vertBox = Box.createVerticalBox();
		vertBox.add(Box.createVerticalStrut(10));

		JPanel monthNyear = new JPanel(new BorderLayout());
		mMonth = new JComboBox(mMonths);
		mYear = new JComboBox(mYears);
		mYear.setEditable(true);
		Box combos = Box.createHorizontalBox();
		combos.add(mMonth);
		combos.add(mYear);
		monthNyear.add(combos, BorderLayout.CENTER);
		vertBox.add(monthNyear);
		vertBox.add(Box.createVerticalStrut(10));

		mDays = new JPanel();
		mDays.setLayout(new GridLayout(0, 7));
		mDays.setBorder(new EtchedBorder());
		vertBox.add(mDays);
		vertBox.add(Box.createVerticalStrut(20));

		// The time combos must exist before setDate, which selects their entries when hasTime is
		// set.
		if (showTime) {
			vertBox.add(getTimePanel());
		}

		setDate(date);

		vertBox.add(Box.createVerticalStrut(20));

		JPanel bPanel = new JPanel();
		bPanel.setLayout(new GridLayout());
		JButton cancel = new JButton(mResources.getString(CANCEL));
		cancel.setActionCommand("cancel");
		cancel.addActionListener(this);
		bPanel.add(cancel);
		JButton ok = new JButton(mResources.getString(OK));
		ok.setActionCommand("ok");
		ok.addActionListener(this);
		bPanel.add(ok);
		vertBox.add(bPanel);
		vertBox.add(Box.createVerticalStrut(10));

		Box horBox = Box.createHorizontalBox();
		horBox.add(Box.createHorizontalStrut(5));
		horBox.add(vertBox);
		horBox.add(Box.createHorizontalStrut(5));

		getContentPane().add(horBox);

		// Added after setDate, so the initial selections do not fire itemStateChanged.
		mMonth.addItemListener(this);
		mYear.addItemListener(this);
		pack();
	}

	public void setDate(Date newDate) {
		Calendar timeKeeper = Calendar.getInstance();
		timeKeeper.setTime(newDate);
		setYear(timeKeeper.get(Calendar.YEAR));
		setMonth(timeKeeper.get(Calendar.MONTH));
		setDay(timeKeeper.get(Calendar.DAY_OF_MONTH));
		if (hasTime) {
			// Calendar.HOUR runs 0..11, and setHour maps 0 to the entry for 12.
			setHour(timeKeeper.get(Calendar.HOUR));
			setMinute(timeKeeper.get(Calendar.MINUTE));
			setAmPm(timeKeeper.get(Calendar.AM_PM));
		}
		arrangeDays();
	}

	public Date getDate() {
		Calendar timeKeeper = Calendar.getInstance();
		// Starts from the current time, so without the time panel the hour, minute and second of
		// now stay in the result.
		timeKeeper.set(getYear(), getMonth(), getDay());
		if (hasTime) {
			timeKeeper.set(Calendar.HOUR, getHour());
			timeKeeper.set(Calendar.MINUTE, getMinute());
			timeKeeper.set(Calendar.SECOND, 0);
			timeKeeper.set(Calendar.MILLISECOND, 0);
			timeKeeper.set(Calendar.AM_PM, getAmPm());
		}
		return timeKeeper.getTime();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals("ok")) {
			// Recorded before hiding, because hiding a modal dialog returns control to the code
			// that showed it.
			CalendarWidget.USER_ACTION = CalendarWidget.OK_ACTION;
			// apply the values selected by the user
			setMonth(getMonth());
			setYear(getYear());
			setDay(getDay());
			if (hasTime) {
				setHour(getHour());
				setMinute(getMinute());
				setAmPm(getAmPm());
			}
			getDate();
			setVisible(false);
			setModal(false);
		} else if (cmd.equals("cancel")) {
			CalendarWidget.USER_ACTION = CalendarWidget.CANCEL_ACTION;
			setVisible(false);
			setModal(false);
		} else {
			// Any other command comes from a day button, whose command is its index counted from
			// 0. That cell is activated, which stores its day, and all other cells are greyed.
			int PRESSED = Integer.parseInt(e.getActionCommand());
			for (int i = 0; i < mCells.length; i++) {
				if (i == PRESSED) {
					mCells[i].activate();
				} else {
					mCells[i].deactivate();
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent e) {
		// JComboBox also fires a DESELECTED event on each change, so only the SELECTED event
		// rebuilds the grid, and only while the dialog is shown.
		if (e.getStateChange() == ItemEvent.SELECTED && isVisible()) {
			arrangeDays();
		}
	}

	/**
	 * Index 0 of the AM/PM combo stands for AM and index 1 for PM, so AM_PM_ARRAY must list them
	 * in that order.
	 */
	private void setAmPm(int ampm) {
		if (ampm == Calendar.AM) {
			mAmPm.setSelectedIndex(0);
		} else {
			mAmPm.setSelectedIndex(1);
		}
	}

	private int getAmPm() {
		if (mAmPm.getSelectedIndex() == 0) {
			return Calendar.AM;
		} else {
			return Calendar.PM;
		}
	}

	private void setDay(int newDay) {
		mCurrentDay = newDay;
	}

	private int getDay() {
		return mCurrentDay;
	}

	/**
	 * Maps Calendar hours 0..11 to entries 1..12: 0 selects 12 at index 11, and 5 selects index 4.
	 */
	private void setHour(int hour) {
		if (hour == 0) {
			hour = 12;
		}
		mHour.setSelectedItem(mHours[hour - 1]);
	}

	private int getHour() {
		// Inverse of setHour: index 11, which shows 12, gives 0, and any other index gives
		// index+1.
		if (mHour.getSelectedIndex() == 11) {
			return 0;
		} else {
			return mHour.getSelectedIndex() + 1;
		}
	}

	private void setMinute(int minute) {
		// The minute entries line up with their index, so the index is the minute itself.
		mMinute.setSelectedItem(mMinutes[minute]);
	}

	private int getMinute() {
		return mMinute.getSelectedIndex();
	}

	private void setMonth(int newMonth) {
		mMonth.setSelectedItem(mMonths[newMonth]);
	}

	private int getMonth() {
		return mMonth.getSelectedIndex();
	}

	private JPanel getTimePanel() {
		mHours = new String[12];
		for (int i = 0; i < 12; i++) {
			mHours[i] = "" + (i + 1);
		}
		mMinutes = new String[60];
		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				mMinutes[i] = "0" + i;
			} else {
				mMinutes[i] = "" + i;
			}
		}

		mHour = new JComboBox(mHours);
		mHour.setRenderer(new RightAlignedListCell());
		mMinute = new JComboBox(mMinutes);
		mMinute.setRenderer(new RightAlignedListCell());
		mAmPm = new JComboBox(mResources.getStringArray(AM_PM_ARRAY));
		mAmPm.setRenderer(new RightAlignedListCell());
		JPanel timePanel = new JPanel(new GridLayout(2, 4));

		timePanel.add(new JLabel(mResources.getString(HOUR), JLabel.CENTER));
		timePanel.add(new JLabel(mResources.getString(MINUTE), JLabel.CENTER));
		timePanel.add(new JLabel(mResources.getString(AM_PM_LABEL),
				JLabel.CENTER));
		timePanel.add(mHour);
		timePanel.add(mMinute);
		timePanel.add(mAmPm);
		return timePanel;
	}

	private void setYear(int newYear) {
		// Also works for years outside the 11-entry list, because an editable combo accepts items
		// that are not in its model.
		mYear.setSelectedItem(Integer.toString(newYear));
	}

	private int getYear() {
		// The year combo is editable, so typed text is parsed here. Non-numeric text falls back
		// to the middle entry of the year list, which is the initial date's year.
		String s = mYear.getSelectedItem().toString();
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return Integer.parseInt(mYears[mYears.length / 2]);
		}
	}

	/**
	 * Rebuilds the 7-column grid: weekday headers, blank cells before day 1 and after the last
	 * day, and one button per day. Month and year are read back from the combos, so the grid
	 * follows what the user selected.
	 */
	private void arrangeDays() {
		int cMonth;
		int cYear;
		this.mDays.removeAll();
		cMonth = getMonth();
		cYear = getYear();
		Calendar timeKeeper = Calendar.getInstance();
		timeKeeper.set(cYear, cMonth, 1);
		// Calling getTime makes the Calendar recompute its fields, so DAY_OF_WEEK matches the date
		// just set.
		timeKeeper.setTime(timeKeeper.getTime());
		// Calendar.SUNDAY is 1, so firstweekday-1 blanks come before day 1; a month that starts on
		// a Wednesday (4) gets 3 blanks.
		int firstweekday = timeKeeper.get(Calendar.DAY_OF_WEEK);
		int max;
		if (cMonth == Calendar.FEBRUARY
				&& timeKeeper instanceof GregorianCalendar
				&& ((GregorianCalendar) timeKeeper).isLeapYear(cYear)) {
			max = 29;
		} else {
			max = monthLength[cMonth];
		}
		// Clamping keeps the activate call below in range when moving from a longer month; for
		// example, day 31 becomes 28 or 29 in February.
		if (mCurrentDay > max) {
			mCurrentDay = max;
		}
		timeKeeper.set(cYear, cMonth, max);
		timeKeeper.setTime(timeKeeper.getTime());
		int lastweekday = timeKeeper.get(Calendar.DAY_OF_WEEK);

		for (int i = 0; i < mWeekdays.length; i++) {
			mDays.add(new InactiveCell(mWeekdays[i], false));
		}
		for (int i = 1; i < firstweekday; i++) {
			mDays.add(new InactiveCell("", true));
		}
		mCells = new ActiveCell[max];
		for (int i = 0; i < max; i++) {
			ActiveCell ac = new ActiveCell(i + 1);
			ac.setActionCommand("" + i);
			ac.addActionListener(this);
			mDays.add(mCells[i] = ac);
		}
		// Pads the last row; a month that ends on a Saturday (7) gets no padding.
		for (int i = lastweekday; i < 7; i++) {
			mDays.add(new InactiveCell("", true));
		}

		// Activating the cell also stores the clamped day through setDay.
		mCells[mCurrentDay - 1].activate();
		pack();
	}

	private String[] createYearsArray(Date date) {

		Calendar timeKeeper = Calendar.getInstance();
		timeKeeper.setTime(date);
		int thisYear = timeKeeper.get(Calendar.YEAR);
		// Eleven years centred on the given year, so the middle entry, which getYear uses as its
		// fallback, is that year.
		String[] years = new String[11];
		for (int i = 0; i < years.length; i++) {
			years[i] = "" + (thisYear - 5 + i);
		}
		return years;
	}

	class ActiveCell extends JButton {
		int day;

		public ActiveCell(int newDay) {
			super();
			day = newDay;
			setText("" + newDay);
		}

		public void activate() {
			// Storing the day in the dialog is what lets getDate see the selection.
			CalendarWidget.this.setDay(day);
			setBackground(Color.white);
		}

		public void deactivate() {
			this.setBackground(new Color(204, 204, 204));
		}

		int getDay() {
			return day;
		}
	}

	class InactiveCell extends JPanel {
		String day;

		public InactiveCell(String newDay, boolean calendarCell) {
			super();
			day = newDay;
			JLabel label = new JLabel(newDay);
			Box box = Box.createHorizontalBox();
			box.add(label);
			box.add(Box.createGlue());
			add(box, BorderLayout.NORTH);
			if (calendarCell) {
				// Gray marks the padding cells; the weekday headers keep the default background.
				setBackground(Color.gray);
			}
		}
	}

	class RightAlignedListCell extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			JLabel cell = (JLabel) super.getListCellRendererComponent(list,
					value, index, isSelected, cellHasFocus);
			// Right-aligns entries such as hours and minutes in the time combos.
			cell.setHorizontalAlignment(JLabel.RIGHT);
			return cell;
		}
	}
}
