/*
 * Shows a modal dialog that edits a cloned set of plot properties across three tabs: general title
 * settings, the X axis and the Y axis. showDialog fixes the static bar-chart flag first, then
 * builds the dialog, optionally centres it on a parent component, and blocks in setVisible(true)
 * until the dialog is hidden. Each widget's listener writes its value straight into the clone, and
 * range text is parsed by localeStringToDouble. areContentsValid checks the clone both when the
 * user changes tabs and when OK is pressed. showDialog returns the clone only when OK passed
 * validation, and null otherwise.
 */
package com.nortaro.sds.platform.charting.common;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.DoubleTextField;
import com.nortaro.sds.platform.swing.plot.PlotProperties;
import com.nortaro.sds.platform.swing.util.JFontChooser;
import com.jidesoft.combobox.ColorComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Modal dialog for editing a copy of the given plot properties.
 */
public class PlotPropertiesDialog<P extends PlotProperties> extends JDialog {

	/**
	 * Smallest Y minimum allowed while the copy is in log mode. A lower value is rejected by
	 * displayAlertForLogY and clamped for display when the Y range panel is built.
	 */
	public static final double LOG_LOWER_BOUND = 0.0000001;

	/**
	 * Used both for the dialog's fixed size in init and for the centring arithmetic in showDialog,
	 * so the two stay consistent.
	 */
	private static final int DIALOG_WIDTH = 355;
	private static final int DIALOG_HEIGHT = 455;

	/**
	 * Resolves every message key below. MAIN_TITLE is looked up once, when the class loads, while
	 * the other keys are resolved each time a label or alert is built.
	 */
	private static I18nHelper i18nHelper = new I18nHelper(PlotPropertiesDialog.class);
	public static final String MAIN_TITLE = i18nHelper.getMessage("PlotPropertiesDialog.MAIN_TITLE");
	/**
	 * These constants are message keys rather than display text. The tab and min/max label keys
	 * are also reused as arguments in validation messages, so the alerts name the same tab and
	 * field the user sees.
	 */
	private static final String GENERAL_TAB_TITLE = "PlotPropertiesDialog.GENERAL_TAB_TITLE";
	private static final String X_AXIS_TAB_TITLE = "PlotPropertiesDialog.X_AXIS_TAB_TITLE";
	private static final String Y_AXIS_TAB_TITLE = "PlotPropertiesDialog.Y_AXIS_TAB_TITLE";
	private static final String TITLE_PANEL_TITLE = "PlotPropertiesDialog.TITLE_PANEL_TITLE";
	private static final String LABEL_PANEL_TITLE = "PlotPropertiesDialog.LABEL_PANEL_TITLE";
	private static final String TICK_PANEL_TITLE = "PlotPropertiesDialog.TICK_PANEL_TITLE";
	private static final String RANGE_PANEL_TITLE = "PlotPropertiesDialog.RANGE_PANEL_TITLE";
	private static final String LBL_TITLE = "PlotPropertiesDialog.LBL_TITLE";
	private static final String LBL_LABEL = "PlotPropertiesDialog.LBL_LABEL";
	private static final String LBL_FONT = "PlotPropertiesDialog.LBL_FONT";
	private static final String LBL_SHOW_TITLE = "PlotPropertiesDialog.LBL_SHOW_TITLE";
	private static final String LBL_SHOW_MAJOR_TICK_LINES = "PlotPropertiesDialog.LBL_SHOW_MAJOR_TICK_LINES";
	private static final String LBL_SHOW_MINOR_TICK_LINES = "PlotPropertiesDialog.LBL_SHOW_MINOR_TICK_LINES";
	private static final String LBL_SHOW_MAJOR_TICKS = "PlotPropertiesDialog.LBL_SHOW_MAJOR_TICKS";
	private static final String LBL_SHOW_MINOR_TICKS = "PlotPropertiesDialog.LBL_SHOW_MINOR_TICKS";
	private static final String LBL_AUTO_ADJUST_RANGE = "PlotPropertiesDialog.LBL_AUTO_ADJUST_RANGE";
	private static final String LBL_MIN_VALUE = "PlotPropertiesDialog.LBL_MIN_VALUE";
	private static final String LBL_MAX_VALUE = "PlotPropertiesDialog.LBL_MAX_VALUE";
	private static final String LOG_WARNING_TITLE  = "PlotPropertiesDialog.LOG_WARNING_TITLE";
	private static final String LOG_WARNING_MESSAGE  = "PlotPropertiesDialog.LOG_WARNING_MESSAGE";
	private static final String ERROR_INVALID_RANGE = "PlotPropertiesDialog.ERROR_INVALID_RANGE";
	private static final String ERROR_NAN_VALUE = "PlotPropertiesDialog.ERROR_NAN_VALUE";


	public static final Font DEFAULT_TITLE_FONT = new Font("Arial", Font.BOLD, 11);

	/**
	 * Owner passed to JFontChooser, so the font choosers open against this frame rather than
	 * against the dialog itself.
	 */
	private Frame frame;
	/**
	 * The clone being edited. Every listener writes into it, validation reads it, and showDialog
	 * hands it back only on a validated OK.
	 */
	private P plotProperties;
	/**
	 * Tab requested by the caller. getTabbedPane applies it only when it is from 0 up to, but not
	 * including, the tab count.
	 */
	private final int mDefaultTabIndex;

	private JTabbedPane settingsPane;
	/**
	 * Becomes true only in the OK handler, after areContentsValid passes. Cancel and the window
	 * close button leave it false, so showDialog returns null.
	 */
	private boolean mIsOkay = false;
	/**
	 * Static, so every dialog instance shares it. showDialog assigns it before the constructor
	 * runs, because getXAxisPanel reads it while the panels are built to decide whether to add the
	 * X range panel.
	 */
	private static boolean mIsBarChart = false;

	/**
	 * Digit limits for DOUBLE_FORMATTER. MAX_INT_DIGITS is also passed to each DoubleTextField
	 * constructor.
	 */
	private static final int MIN_INT_DIGITS = 1;
	private static final int MAX_INT_DIGITS = 32;
	private static final int MIN_FRAC_DIGITS = 0;
	private static final int MAX_FRAC_DIGITS = 32;


	/**
	 * Formats the values shown in alerts and in the range fields. Grouping is off and up to 32
	 * fraction digits are kept. So LOG_LOWER_BOUND prints as "0.0000001" rather than the "1.0E-7"
	 * that Double.toString gives, and 1234567 prints without separators. It follows the default
	 * locale, so the decimal separator may be a comma; localeStringToDouble reads it back.
	 */
	private static final NumberFormat DOUBLE_FORMATTER = NumberFormat.getInstance();
	static {
		DOUBLE_FORMATTER.setGroupingUsed(false);
		DOUBLE_FORMATTER.setMinimumIntegerDigits(MIN_INT_DIGITS);
		DOUBLE_FORMATTER.setMaximumIntegerDigits(MAX_INT_DIGITS);
		DOUBLE_FORMATTER.setMinimumFractionDigits(MIN_FRAC_DIGITS);
		DOUBLE_FORMATTER.setMaximumFractionDigits(MAX_FRAC_DIGITS);
	}

	/**
	 * Kept as a field, unlike the other range fields, so displayAlertForLogY can rewrite its text
	 * during validation as well as in getYRangePanel.
	 */
	final JTextField mTxtYMin;

    {
        // An instance initializer runs before the constructor body. The field therefore exists
        // before init builds the Y range panel, and before any validation triggered by the initial
        // tab selection can touch it.
        mTxtYMin = new DoubleTextField(MAX_INT_DIGITS);
    }

    /**
     * Convenience overload that always resets the shared bar-chart flag to false, so the X range
     * panel is shown.
     */
    public static <P extends PlotProperties> P showDialog(Frame frame,
			JComponent parent, P plotProperties, int tabIndex) {
		return showDialog(frame, parent, plotProperties, false, tabIndex);
	}

	/**
	 * Returns the edited clone on a validated OK, or null on Cancel or close. The argument itself
	 * is only read, through clone.
	 */
	public static <P extends PlotProperties> P showDialog(Frame frame,
			JComponent parent, P plotProperties, boolean isBarChart, int tabIndex) {
		// Must happen before construction: getXAxisPanel reads the flag while the constructor's
		// init builds the tabs.
		mIsBarChart = isBarChart;
		PlotPropertiesDialog<P> ppd = new PlotPropertiesDialog<P>(frame,
				plotProperties, tabIndex);
		// Without a parent, no bounds are set, and the dialog keeps the size from init at its
		// default location.
		if (parent != null) {
			Point point = parent.getLocationOnScreen();
			Rectangle bounds = parent.getBounds();
			int parentWidth = (int) bounds.getWidth();
			int parentHeight = (int) bounds.getHeight();
			// Example with a wide parent: width 755 at x 100 gives 100 + (755 − 355) / 2 = 300,
			// centring the 355-wide dialog. With a narrow parent, width 155 at x 100 gives 100 −
			// (155 − 355) / 2 = 200.
			int dialogX = (parentWidth >= DIALOG_WIDTH) ? point.x + (parentWidth - DIALOG_WIDTH) / 2
					: point.x - (parentWidth - DIALOG_WIDTH) / 2;
			// Clamps only the left and top edges to the screen origin. Nothing limits the right or
			// bottom edge.
			if (dialogX < 0) {
				dialogX = 0;
			}
			int dialogY = (parentHeight >= DIALOG_HEIGHT) ? point.y + (parentHeight - DIALOG_HEIGHT) / 2
					: point.y - (parentHeight - DIALOG_HEIGHT) / 2;
			if (dialogY < 0) {
				dialogY = 0;
			}

			ppd.setBounds(dialogX, dialogY, DIALOG_WIDTH, DIALOG_HEIGHT);
		}
		// The dialog is modal (see init), so this call blocks until an OK, Cancel or close handler
		// hides the dialog. Only then is mIsOkay meaningful.
		ppd.setVisible(true);
		// The result is read after hiding but before dispose, which releases the window's native
		// resources.
		P retVal = ppd.mIsOkay ? ppd.plotProperties : null;
		ppd.dispose();
		return retVal;
	}

	/**
	 * Needs a non-null plotProperties, because clone is called on it straight away. The caller's
	 * object is never handed to any listener.
	 */
	private PlotPropertiesDialog(Frame frame, P plotProperties, int tabIndex)
			throws HeadlessException {
		super(frame, MAIN_TITLE);
		// Unchecked cast. It relies on the subclass's clone returning an instance of the same type
		// P.
		this.plotProperties = (P) plotProperties.clone();
		this.mDefaultTabIndex = tabIndex;
		this.frame = frame;

		// init runs last because the panel builders read plotProperties, and getXAxisPanel reads
		// mIsBarChart.
		init();
	}

	/**
	 * setModal must come before showDialog's setVisible(true) so that call blocks. Tabs go north
	 * and buttons south, and the size is fixed because resizing is off.
	 */
	private void init() {
		this.setModal(true);
		this.setResizable(false);
		this.setSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));

		this.getContentPane().setLayout(new BorderLayout());

		this.getContentPane().add(getTabbedPane(), BorderLayout.NORTH);
		this.getContentPane().add(getButtonsPanel(), BorderLayout.SOUTH);

		// Closing the window only hides it. mIsOkay stays false, so showDialog returns null and
		// then disposes the dialog.
		this.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				PlotPropertiesDialog.this.setVisible(false);
			}
		});
	}

	/**
	 * Checks the values already committed to the copy, not the text currently in the fields, and
	 * shows at most one alert per call. An axis in auto-adjust mode is skipped entirely. The X
	 * axis is checked even when no X range panel was built, using whatever the copy holds.
	 */
	private boolean areContentsValid() {
		boolean autoXRange = plotProperties.isXAutoAdjust();
		if (!autoXRange) {
			double xMin = plotProperties.getXMin();
			double xMax = plotProperties.getXMax();
			// NaN reaches the copy when a non-empty range field could not be parsed (see
			// localeStringToDouble). The NaN check must come first, because every comparison with
			// NaN is false, so the min/max test below would let it through.
			if (displayAlertIfNaN(xMin, X_AXIS_TAB_TITLE, LBL_MIN_VALUE)
					|| displayAlertIfNaN(xMax, X_AXIS_TAB_TITLE, LBL_MAX_VALUE)) {
				return false;
			}

			if (displayAlertIfMinGreaterThanMax(xMin, xMax, X_AXIS_TAB_TITLE)) {
				return false;
			}
		}

		// The Y axis runs the same checks as X, plus the log-mode bound between the NaN and
		// ordering tests.
		boolean autoYRange = plotProperties.isYAutoAdjust();
		if (!autoYRange) {
			double yMin = plotProperties.getYMin();
			double yMax = plotProperties.getYMax();
			if (displayAlertIfNaN(yMin, Y_AXIS_TAB_TITLE, LBL_MIN_VALUE)
					|| displayAlertIfNaN(yMax, Y_AXIS_TAB_TITLE, LBL_MAX_VALUE)) {
				return false;
			}
			// Runs before the ordering test. With log on, yMin 0 and yMax 0 therefore report the
			// log bound rather than an invalid range.
			if (displayAlertForLogY(yMin)) {
				return false;
			}

			// In the Y check, equal bounds also fail. For example, yMin 5 and yMax 5 are rejected.
			if (displayAlertIfMinGreaterThanMax(yMin, yMax, Y_AXIS_TAB_TITLE)) {
				return false;
			}

		}

		return true;
	}

	/**
	 * Builds the message from the axis tab title and the min/max label, both passed as arguments
	 * to the ERROR_NAN_VALUE pattern. It returns true when it has alerted, so callers can stop at
	 * the first problem.
	 */
	private boolean displayAlertIfNaN(double d, String axisNameKey,
			String minMaxNameKey) {
		if (Double.isNaN(d)) {
			String axisName = i18nHelper.getMessage(axisNameKey);
			String minMaxName = i18nHelper.getMessage(minMaxNameKey);
			String errorMsg = i18nHelper.getMessage(ERROR_NAN_VALUE, new String[] {
					axisName, minMaxName});
			displayAlert(errorMsg);
			return true;
		}
		return false;
	}

	/**
	 * Used for the initial range texts and for the numbers quoted in alerts, so both show the same
	 * plain, ungrouped notation.
	 */
	private static String formatDouble(double d) {
		return DOUBLE_FORMATTER.format(d);
	}

	/**
	 * Rejects min equal to max as well as min above max. Example: min 10 and max 2 on the X tab
	 * put the localized tab title, "10" and "2" into ERROR_INVALID_RANGE.
	 */
	private boolean displayAlertIfMinGreaterThanMax(double min, double max,
			String axisNameKey) {
		if (min >= max) {
			String axisName = i18nHelper.getMessage(axisNameKey);

			String minStr = formatDouble(min);
			String maxStr = formatDouble(max);
			String msg = i18nHelper.getMessage(ERROR_INVALID_RANGE,
					new String[] { axisName, minStr, maxStr });
			displayAlert(msg);
			return true;
		}
		return false;
	}

	/**
	 * Applies only while the copy is in log mode. Example: yMin 0 with log on sets mTxtYMin to the
	 * formatted LOG_LOWER_BOUND and alerts with that same text. The copy keeps yMin 0 until the
	 * field's action or focus-lost listener commits the new text.
	 */
	private boolean displayAlertForLogY(double yMin) {
		if (plotProperties.isLog() && yMin < LOG_LOWER_BOUND) {
			String logLowerBoundStr = formatDouble(LOG_LOWER_BOUND);
			mTxtYMin.setText(logLowerBoundStr);
			String msg = i18nHelper.getMessage(LOG_WARNING_MESSAGE,
					new String[] { logLowerBoundStr });
			displayAlert(msg);
			return true;
		}
		return false;
	}

	/**
	 * Every alert, including the NaN and range errors, uses the log-warning title and the warning
	 * icon. The dialog is the parent, so the alert is centred on it.
	 */
	private void displayAlert(String s) {
		JOptionPane.showMessageDialog(this, s,
				i18nHelper.getMessage(LOG_WARNING_TITLE), JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * OK and Cancel sit side by side in columns 0 and 1 of one row.
	 */
	private JPanel getButtonsPanel() {
		JPanel retVal = new JPanel(new GridBagLayout());
		// One constraints object is reused for both buttons. This works because GridBagLayout
		// copies the constraints when a component is added, so changing gridx afterwards does not
		// move the earlier button.
		GridBagConstraints btnConstraints = new GridBagConstraints();
		btnConstraints.anchor = GridBagConstraints.CENTER;
		btnConstraints.ipadx = 1;
		btnConstraints.ipady = 1;
		btnConstraints.insets = new Insets(1, 1, 1, 1);
		{
			JButton btnOk = new JButton(i18nHelper.getMessage("OK"));
			btnOk.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// check valid values

					if (areContentsValid()) {
						// When validation fails, the dialog stays open and mIsOkay stays false.
						// The alert has already told the user which value to fix.
						mIsOkay = true;
						PlotPropertiesDialog.this.setVisible(false);
					}
				}
			});
			btnConstraints.gridx = 0;
			btnConstraints.gridy = 0;
			retVal.add(btnOk, btnConstraints);
		}

		{
			JButton btnCancel = new JButton(i18nHelper.getMessage("CANCEL"));
			btnCancel.addActionListener(new ActionListener() {

				// Cancel does not undo edits, because they were written to the clone only.
				// showDialog discards the clone when mIsOkay is false.
				public void actionPerformed(ActionEvent e) {
					mIsOkay = false;
					PlotPropertiesDialog.this.setVisible(false);
				}
			});
			btnConstraints.gridx = 1;
			btnConstraints.gridy = 0;
			retVal.add(btnCancel, btnConstraints);
		}
		return retVal;
	}

	/**
	 * Holds only the title settings, placed north so they keep their preferred height.
	 */
	private JPanel getGeneralPanel() {
		JPanel retVal = new JPanel();

		retVal.setLayout(new BorderLayout());

		retVal.add(getTitleSettingsPanel(), BorderLayout.NORTH);

		return retVal;
	}

	/**
	 * Built once and cached. The anonymous subclass makes every tab change, whether by click or by
	 * code, pass through areContentsValid.
	 */
	private synchronized JTabbedPane getTabbedPane() {
		if (settingsPane == null) {
			settingsPane = new JTabbedPane() {

				@Override
				public void setSelectedIndex(int index) {
					int currentIndex = getSelectedIndex();
					// Reselecting the current tab skips validation. A failed check leaves the
					// current tab selected, so the user cannot leave a tab with an invalid range.
					if (index != currentIndex) {
						// check limits
						if (areContentsValid()) {
							super.setSelectedIndex(index);
						}
					}
				}
			};

			// Titles are set by position, so the order of these three adds fixes which title each
			// tab gets.
			settingsPane.add(getGeneralPanel());
			settingsPane.setTitleAt(0, i18nHelper.getMessage(GENERAL_TAB_TITLE));

			settingsPane.add(getXAxisPanel());
			settingsPane.setTitleAt(1, i18nHelper.getMessage(X_AXIS_TAB_TITLE));

			settingsPane.add(getYAxisPanel());
			settingsPane.setTitleAt(2, i18nHelper.getMessage(Y_AXIS_TAB_TITLE));

			// This call also goes through the validating override. An invalid initial range can
			// therefore show an alert before the dialog appears and leave the default tab
			// unselected.
			if (mDefaultTabIndex >= 0
					&& settingsPane.getTabCount() > mDefaultTabIndex) {
				settingsPane.setSelectedIndex(mDefaultTabIndex);
			}
		}
		return settingsPane;
	}

	/**
	 * Title text, font, colour and the show flag all write directly into the copy.
	 */
	private JPanel getTitleSettingsPanel() {
		JPanel retVal = new JPanel(new GridBagLayout());
		retVal.setBorder(BorderFactory.createTitledBorder(i18nHelper
				.getMessage(TITLE_PANEL_TITLE)));
		retVal.setName("moo moo");
		retVal.setOpaque(false);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.ipadx = 1;
		constraints.ipady = 1;
		constraints.insets = new Insets(1, 1, 1, 1);

		// title
		{
			JLabel lblTitle = new JLabel(i18nHelper.getMessage(LBL_TITLE));
			constraints.gridx = 0;
			constraints.gridy = 0;
			retVal.add(lblTitle, constraints);

			final JTextField txtTitle = new JTextField();
			txtTitle.setText((plotProperties != null) ? plotProperties.getTitle()
					: "");
			// The title is committed on Enter and again on focus loss, so typed text is saved even
			// if the user never presses Enter.
			txtTitle.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent ae) {
					plotProperties.setTitle(txtTitle.getText());
				}
			});

			txtTitle.addFocusListener(new FocusListener() {

				public void focusLost(FocusEvent fe) {
					plotProperties.setTitle(txtTitle.getText());
				}

				public void focusGained(FocusEvent fe) {
				}
			});
			txtTitle.setPreferredSize(new Dimension(200, 25));
			constraints.gridx = 1;
			constraints.gridy = 0;
			retVal.add(txtTitle, constraints);
		}

		// font
		{

			JLabel lblTitleFont = new JLabel(i18nHelper.getMessage(LBL_FONT));
			constraints.gridx = 0;
			constraints.gridy = 1;
			retVal.add(lblTitleFont, constraints);

			final JTextField txtTitleFont = new JTextField();
			// The font field is display-only and disabled. It shows getFontDescription's "name,
			// size" text and changes only through the Select button.
			txtTitleFont.setText((plotProperties != null) ? getFontDescription(plotProperties.getTitleFont())
					: "");
			txtTitleFont.setEnabled(false);
			constraints.gridx = 1;
			constraints.gridy = 1;
			retVal.add(txtTitleFont, constraints);

			JButton btnTitleFont = new JButton(i18nHelper.getMessage("SELECT"));
			btnTitleFont.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent ae) {
					// A null result from the chooser is treated as no choice, leaving both the
					// text and the copy unchanged.
					Font selectedFont = JFontChooser.showDialog(
							PlotPropertiesDialog.this.frame, null);
					if (selectedFont != null) {
						txtTitleFont.setText(getFontDescription(selectedFont));
						plotProperties.setTitleFont(selectedFont);
					}
				}
			});
			constraints.gridx = 2;
			constraints.gridy = 1;
			retVal.add(btnTitleFont, constraints);
		}
		// color
		{
			JLabel lblFontColor = new JLabel(i18nHelper.getMessage("COLOR"));
			constraints.gridx = 0;
			constraints.gridy = 2;
			retVal.add(lblFontColor, constraints);

			final ColorComboBox cboTitleColor = new ColorComboBox();
			// A missing title colour is shown as black. The copy keeps its null until the user
			// picks a colour and the combo's action listener writes one.
			cboTitleColor
			.setSelectedColor((plotProperties != null) ? (plotProperties
					.getTitleColor() != null ? plotProperties
							.getTitleColor() : Color.BLACK) : Color.BLACK);
			cboTitleColor.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent ae) {
					plotProperties.setTitleColor(cboTitleColor.getSelectedColor());
				}
			});
			constraints.gridx = 1;
			constraints.gridy = 2;
			retVal.add(cboTitleColor, constraints);
		}

		// show title
		{
			JCheckBox chkShowTitle = new JCheckBox();
			chkShowTitle.setName("chkShowTitle");
			chkShowTitle.setOpaque(false);
			System.out.println("plopProperties foo moo "
					+ (plotProperties == null ? "dead cow" : ""
							+ plotProperties.isShowTitle()));
			chkShowTitle
			.setSelected((plotProperties != null) ? plotProperties
					.isShowTitle() : true);
			// The item listener reads the new state from the event's item, which is this checkbox,
			// and copies it into the show-title flag.
			chkShowTitle.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					plotProperties
					.setShowTitle(((JCheckBox) e.getItem()).isSelected());
				}
			});
			constraints.gridx = 0;
			constraints.gridy = 3;
			retVal.add(chkShowTitle, constraints);

			JLabel lblShowTitle = new JLabel(i18nHelper.getMessage(LBL_SHOW_TITLE));
			// Links the label to the checkbox for accessibility, since the checkbox is created
			// without text.
			lblShowTitle.setLabelFor(chkShowTitle);
			lblShowTitle.setName("lblShowTitle");
			constraints.gridx = 1;
			constraints.gridy = 3;
			retVal.add(lblShowTitle, constraints);
		}
		return retVal;
	}

	/**
	 * Label settings go at the top, ticks on the leading side, and the range panel at the bottom,
	 * but the range panel only when the bar-chart flag is false.
	 */
	private JPanel getXAxisPanel() {
		JPanel retVal = new JPanel();
		retVal.setLayout(new BorderLayout());

		retVal.add(getXLabelPanel(), BorderLayout.PAGE_START);
		retVal.add(getXTicksPanel(), BorderLayout.LINE_START);
		if (!mIsBarChart) {
			retVal.add(getXRangePanel(), BorderLayout.PAGE_END);
		}
		return retVal;
	}

	/**
	 * Same layout as getYLabelPanel. Column weights of 0.2 and 0.8 give the text field most of the
	 * extra width.
	 */
	private JPanel getXLabelPanel() {
		JPanel retVal = new JPanel(new GridBagLayout());
		retVal.setPreferredSize(new Dimension(349, 120));
		retVal.setBorder(BorderFactory.createTitledBorder(i18nHelper.getMessage(LABEL_PANEL_TITLE)));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.ipadx = 1;
		constraints.ipady = 1;
		constraints.insets = new Insets(1, 1, 1, 1);

		// label
		{
			JLabel lblLabel = new JLabel(i18nHelper.getMessage(LBL_LABEL));
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0.2;
			retVal.add(lblLabel, constraints);
		}

		{
			final JTextField txtLabel = new JTextField();
			txtLabel
			.setText((plotProperties != null) ? plotProperties.getXLabel()
					: "");
			txtLabel.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent ae) {
					plotProperties.setXLabel(txtLabel.getText());
				}
			});
			txtLabel.addFocusListener(new FocusListener() {

				public void focusLost(FocusEvent e) {
					plotProperties.setXLabel(txtLabel.getText());
				}

				public void focusGained(FocusEvent e) {
				}
			});
			txtLabel.setPreferredSize(new Dimension(200, 25));
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.weightx = 0.8;
			retVal.add(txtLabel, constraints);
		}

		// font
		{

			JLabel lblFont = new JLabel(i18nHelper.getMessage(LBL_FONT));
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.weightx = 0.2;
			retVal.add(lblFont, constraints);

			final JTextField txtXFont = new JTextField();
			txtXFont
			.setText((plotProperties != null) ? getFontDescription(plotProperties.getXFont())
					: "");
			txtXFont.setEnabled(false);
			constraints.gridx = 1;
			constraints.gridy = 1;
			// The font row has three columns: label 0.2, display field 0.6 and Select button 0.2.
			constraints.weightx = 0.6;
			retVal.add(txtXFont, constraints);

			JButton btnFont = new JButton(i18nHelper.getMessage("SELECT"));
			btnFont.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent ae) {
					Font selectedFont = JFontChooser.showDialog(
							PlotPropertiesDialog.this.frame, null);
					if (selectedFont != null) {
						txtXFont.setText(getFontDescription(selectedFont));
						plotProperties.setXFont(selectedFont);
					}
				}
			});
			constraints.gridx = 2;
			constraints.gridy = 1;
			constraints.weightx = 0.2;
			retVal.add(btnFont, constraints);
		}
		// color
		{
			JLabel lblColor = new JLabel(i18nHelper.getMessage("COLOR"));
			constraints.gridx = 0;
			constraints.gridy = 2;
			constraints.weightx = 0.2;
			retVal.add(lblColor, constraints);

			final ColorComboBox cboXColor = new ColorComboBox();
			cboXColor.setSelectedColor((plotProperties != null) ? (plotProperties.getXColor() != null ? plotProperties.getXColor()
					: Color.BLACK)
					: Color.BLACK);
			cboXColor.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent ae) {
					plotProperties.setXColor(cboXColor.getSelectedColor());
				}
			});
			// weightx is not reset here, so the colour combo keeps the 0.2 left by its label
			// through the shared constraints object.
			constraints.gridx = 1;
			constraints.gridy = 2;
			retVal.add(cboXColor, constraints);
		}
		return retVal;
	}

	/**
	 * Four checkbox-and-label rows. Each checkbox defaults to selected only when there is no copy,
	 * and writes its own flag into the copy when toggled.
	 */
	private JPanel getXTicksPanel() {
		JPanel retVal = new JPanel(new GridBagLayout());
		retVal.setPreferredSize(new Dimension(349, 130));
		retVal.setBorder(BorderFactory.createTitledBorder(i18nHelper.getMessage(TICK_PANEL_TITLE)));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.ipadx = 1;
		constraints.ipady = 1;
		constraints.insets = new Insets(1, 1, 1, 1);

		// show major tick lines
		{
			JCheckBox chkShowMajorTickLines = new JCheckBox();
			chkShowMajorTickLines.setOpaque(false);
			chkShowMajorTickLines
			.setSelected((plotProperties != null) ? plotProperties
					.isXShowMajorTickLines() : true);
			chkShowMajorTickLines.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					plotProperties
					.setXShowMajorTickLines(((JCheckBox) e.getItem())
							.isSelected());
				}
			});
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0.2;
			retVal.add(chkShowMajorTickLines, constraints);

			JLabel lblShowMajorTickLines = new JLabel(
					i18nHelper.getMessage(LBL_SHOW_MAJOR_TICK_LINES));
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.weightx = 0.8;
			retVal.add(lblShowMajorTickLines, constraints);
		}
		// show minor tick lines
		{
			JCheckBox chkShowMinorTickLines = new JCheckBox();
			chkShowMinorTickLines.setOpaque(false);
			// The minor-tick options can be disabled by the copy. A disabled checkbox still shows
			// the stored selection but cannot change it.
			chkShowMinorTickLines.setEnabled(plotProperties
					.isXMinorTickLinesEnabled());
			chkShowMinorTickLines
			.setSelected((plotProperties != null) ? plotProperties
					.isXShowMinorTickLines() : true);
			chkShowMinorTickLines.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					plotProperties
					.setXShowMinorTickLines(((JCheckBox) e.getItem())
							.isSelected());
				}
			});
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.weightx = 0.2;
			retVal.add(chkShowMinorTickLines, constraints);

			JLabel lblShowMinorTickLines = new JLabel(
					i18nHelper.getMessage(LBL_SHOW_MINOR_TICK_LINES));
			lblShowMinorTickLines.setEnabled(plotProperties
					.isXMinorTickLinesEnabled());
			constraints.gridx = 1;
			constraints.gridy = 1;
			constraints.weightx = 0.8;
			retVal.add(lblShowMinorTickLines, constraints);
		}
		// show major ticks
		{
			JCheckBox chkShowMajorTicks = new JCheckBox();
			chkShowMajorTicks.setOpaque(false);
			chkShowMajorTicks
			.setSelected((plotProperties != null) ? plotProperties
					.isXShowMajorTicks() : true);
			chkShowMajorTicks.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					plotProperties
					.setXShowMajorTicks(((JCheckBox) e.getItem())
							.isSelected());
				}
			});
			constraints.gridx = 0;
			constraints.gridy = 2;
			constraints.weightx = 0.2;
			retVal.add(chkShowMajorTicks, constraints);

			JLabel lblShowMajorTicks = new JLabel(i18nHelper.getMessage(LBL_SHOW_MAJOR_TICKS));
			constraints.gridx = 1;
			constraints.gridy = 2;
			constraints.weightx = 0.8;
			retVal.add(lblShowMajorTicks, constraints);
		}
		// show minor ticks
		{
			JCheckBox chkShowMinorTicks = new JCheckBox();
			chkShowMinorTicks.setOpaque(false);
			chkShowMinorTicks.setEnabled(plotProperties.isXMinorTicksEnabled());
			chkShowMinorTicks
			.setSelected((plotProperties != null) ? plotProperties
					.isXShowMinorTicks() : true);
			chkShowMinorTicks.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					plotProperties
					.setXShowMinorTicks(((JCheckBox) e.getItem())
							.isSelected());
				}
			});
			constraints.gridx = 0;
			constraints.gridy = 3;
			constraints.weightx = 0.2;
			retVal.add(chkShowMinorTicks, constraints);

			JLabel lblShowMinorTicks = new JLabel(i18nHelper.getMessage(LBL_SHOW_MINOR_TICKS));
			lblShowMinorTicks.setEnabled(plotProperties.isXMinorTicksEnabled());
			constraints.gridx = 1;
			constraints.gridy = 3;
			constraints.weightx = 0.8;
			retVal.add(lblShowMinorTicks, constraints);
		}
		return retVal;
	}

	/**
	 * Row 0 holds the auto-adjust checkbox, and rows 1 and 2 hold the min and max fields. The
	 * checkbox gets two item listeners: one writes the flag, the other enables the fields.
	 */
	private JPanel getXRangePanel() {
		JPanel retVal = new JPanel(new GridBagLayout());
		retVal.setPreferredSize(new Dimension(349, 110));
		retVal.setBorder(BorderFactory.createTitledBorder(i18nHelper.getMessage(RANGE_PANEL_TITLE)));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.ipadx = 1;
		constraints.ipady = 1;
		constraints.insets = new Insets(1, 1, 1, 1);

		{
			JCheckBox chkAutoAdjust = new JCheckBox();
			chkAutoAdjust.setOpaque(false);
			// Registered before the fields exist, so it only updates the copy. Enabling and
			// disabling the fields is added once they have been created.
			chkAutoAdjust.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					plotProperties
					.setXAutoAdjust(((JCheckBox) e.getItem())
							.isSelected());
				}
			});
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0.2;
			retVal.add(chkAutoAdjust, constraints);

			JLabel lblAutoAdjust = new JLabel(i18nHelper.getMessage(LBL_AUTO_ADJUST_RANGE));
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.weightx = 0.8;
			retVal.add(lblAutoAdjust, constraints);

			// min value
			JLabel lblMin = new JLabel(i18nHelper.getMessage(LBL_MIN_VALUE));
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.weightx = 0.2;
			retVal.add(lblMin, constraints);

			// MAX_INT_DIGITS goes to the DoubleTextField constructor as well as to the formatter.
			final DoubleTextField txtXMin = new DoubleTextField(MAX_INT_DIGITS);

            // Starts with the copy's value in DOUBLE_FORMATTER notation, so a comma-decimal locale
            // shows a comma. localeStringToDouble reads that back when it is committed.
            txtXMin.setText((plotProperties != null) ?
					formatDouble(plotProperties.getXMin()) : "");
			txtXMin.setPreferredSize(new Dimension(200, 25));

			txtXMin.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent ae) {
					setXMinPlotProperties(txtXMin);
				}
			});
			txtXMin.addFocusListener(new FocusListener() {

				public void focusLost(FocusEvent e) {
					setXMinPlotProperties(txtXMin);
				}

				public void focusGained(FocusEvent e) {
				}
			});
			constraints.gridx = 1;
			constraints.gridy = 1;
			constraints.weightx = 0.8;
			retVal.add(txtXMin, constraints);

			// max value
			{
				JLabel lblMax = new JLabel(i18nHelper.getMessage(LBL_MAX_VALUE));
				constraints.gridx = 0;
				constraints.gridy = 2;
				constraints.weightx = 0.2;
				retVal.add(lblMax, constraints);

				final JTextField txtXMax = new DoubleTextField(MAX_INT_DIGITS);
                txtXMax
				.setText((plotProperties != null) ?
						formatDouble(plotProperties.getXMax()) : "");
				txtXMax.setPreferredSize(new Dimension(200, 25));

				txtXMax.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent ae) {
						setXMaxPlotProperties(txtXMax);
					}
				});
				txtXMax.addFocusListener(new FocusListener() {

					public void focusLost(FocusEvent e) {
						setXMaxPlotProperties(txtXMax);
					}

					public void focusGained(FocusEvent e) {
					}
				});
				constraints.gridx = 1;
				constraints.gridy = 2;
				constraints.weightx = 0.8;
				retVal.add(txtXMax, constraints);

				// With auto-adjust selected, the min and max fields and their labels are disabled;
				// clearing the checkbox re-enables them.
				chkAutoAdjust.addItemListener(new ItemListener() {

					public void itemStateChanged(ItemEvent e) {
						boolean isSelected = ((JCheckBox) e.getItem())
								.isSelected();
						txtXMin.setEnabled(!isSelected);
						lblMin.setEnabled(!isSelected);
						txtXMax.setEnabled(!isSelected);
						lblMax.setEnabled(!isSelected);
					}
				});


				// Runs after both listeners and every range widget exist, because it sets the
				// checkbox selection and the enabled state of all the widgets from the copy's
				// flags.
				enableRange(plotProperties.isXAutoAdjustEnabled(),
						plotProperties.isXRangeEnabled(),
						plotProperties.isXAutoAdjust(),
						chkAutoAdjust, lblAutoAdjust, lblMin, txtXMin,
						lblMax, txtXMax);
			}
		}
		return retVal;
	}

	/**
	 * Returns NaN for null, empty or unparseable text instead of throwing. NaN is the marker
	 * areContentsValid later reports. Double.parseDouble reads forms such as "1e3" and "-2.5"
	 * regardless of locale.
	 */
	private static double stringToDouble(String str) {
		try {
			if (str == null || str.length() == 0) {
				return Double.NaN;
			}
			return Double.parseDouble(str);
		}
		catch (NumberFormatException nfe) {
			// do nothing
		}

		return Double.NaN;
	}

	/**
	 * Unlike the X tab, the Y range panel is always added, whatever the bar-chart flag says.
	 */
	private JPanel getYAxisPanel() {
		JPanel retVal = new JPanel();
		retVal.setLayout(new BorderLayout());

		retVal.add(getYLabelPanel(), BorderLayout.PAGE_START);
		retVal.add(getYTicksPanel(), BorderLayout.LINE_START);
		retVal.add(getYRangePanel(), BorderLayout.PAGE_END);

		return retVal;
	}

	private JPanel getYLabelPanel() {
		JPanel retVal = new JPanel(new GridBagLayout());
		retVal.setPreferredSize(new Dimension(349, 120));
		retVal.setBorder(BorderFactory.createTitledBorder(i18nHelper.getMessage(LABEL_PANEL_TITLE)));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.ipadx = 1;
		constraints.ipady = 1;
		constraints.insets = new Insets(1, 1, 1, 1);

		// label
		{
			JLabel lblLabel = new JLabel(i18nHelper.getMessage(LBL_LABEL));
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0.2;
			retVal.add(lblLabel, constraints);
		}

		// label
		{
			final JTextField txtLabel = new JTextField();
			txtLabel
			.setText((plotProperties != null) ? plotProperties.getYLabel()
					: "");
			txtLabel.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent ae) {
					plotProperties.setYLabel(txtLabel.getText());
				}
			});
			txtLabel.addFocusListener(new FocusListener() {

				public void focusLost(FocusEvent e) {
					plotProperties.setYLabel(txtLabel.getText());
				}

				public void focusGained(FocusEvent e) {
				}
			});
			txtLabel.setPreferredSize(new Dimension(200, 25));
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.weightx = 0.8;
			retVal.add(txtLabel, constraints);
		}

		// font
		{

			JLabel lblFont = new JLabel(i18nHelper.getMessage(LBL_FONT));
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.weightx = 0.2;
			retVal.add(lblFont, constraints);

			final JTextField txtYFont = new JTextField();
			txtYFont
			.setText((plotProperties != null) ? getFontDescription(plotProperties.getYFont())
					: "");
			txtYFont.setEnabled(false);
			constraints.gridx = 1;
			constraints.gridy = 1;
			constraints.weightx = 0.6;
			retVal.add(txtYFont, constraints);

			JButton btnFont = new JButton(i18nHelper.getMessage("SELECT"));
			btnFont.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent ae) {
					Font selectedFont = JFontChooser.showDialog(
							PlotPropertiesDialog.this.frame, null);
					// Writes the same "name, size" text that getFontDescription produces for a
					// non-null font.
					if (selectedFont != null) {
						txtYFont.setText(selectedFont.getFontName() + ", "
								+ Integer.toString(selectedFont.getSize()));
						plotProperties.setYFont(selectedFont);
					}
				}
			});
			constraints.gridx = 2;
			constraints.gridy = 1;
			constraints.weightx = 0.2;
			retVal.add(btnFont, constraints);
		}
		// color
		{
			JLabel lblColor = new JLabel(i18nHelper.getMessage("COLOR"));
			constraints.gridx = 0;
			constraints.gridy = 2;
			constraints.weightx = 0.2;
			retVal.add(lblColor, constraints);

			final ColorComboBox cboYColor = new ColorComboBox();
			cboYColor.setSelectedColor((plotProperties != null) ? (plotProperties.getYColor() != null ? plotProperties.getYColor()
					: Color.BLACK)
					: Color.BLACK);
			cboYColor.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent ae) {
					plotProperties.setYColor(cboYColor.getSelectedColor());
				}
			});
			constraints.gridx = 1;
			constraints.gridy = 2;
			retVal.add(cboYColor, constraints);
		}
		return retVal;
	}

	/**
	 * Mirrors getXTicksPanel but reads and writes the Y flags of the copy.
	 */
	private JPanel getYTicksPanel() {
		JPanel retVal = new JPanel(new GridBagLayout());
		retVal.setPreferredSize(new Dimension(349, 130));
		retVal.setBorder(BorderFactory.createTitledBorder(i18nHelper.getMessage(TICK_PANEL_TITLE)));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.ipadx = 1;
		constraints.ipady = 1;
		constraints.insets = new Insets(1, 1, 1, 1);

		// show major tick lines
		{
			JCheckBox chkShowMajorTickLines = new JCheckBox();
			chkShowMajorTickLines.setOpaque(false);
			chkShowMajorTickLines
			.setSelected((plotProperties != null) ? plotProperties
					.isYShowMajorTickLines() : true);
			chkShowMajorTickLines.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					plotProperties
					.setYShowMajorTickLines(((JCheckBox) e.getItem())
							.isSelected());
				}
			});
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0.2;
			retVal.add(chkShowMajorTickLines, constraints);

			JLabel lblShowMajorTickLines = new JLabel(
					i18nHelper.getMessage(LBL_SHOW_MAJOR_TICK_LINES));
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.weightx = 0.8;
			retVal.add(lblShowMajorTickLines, constraints);
		}
		// show minor tick lines
		{
			JCheckBox chkShowMinorTickLines = new JCheckBox();
			chkShowMinorTickLines.setOpaque(false);
			chkShowMinorTickLines.setEnabled(plotProperties
					.isYMinorTickLinesEnabled());
			chkShowMinorTickLines
			.setSelected((plotProperties != null) ? plotProperties
					.isYShowMinorTickLines() : true);
			chkShowMinorTickLines.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					plotProperties
					.setYShowMinorTickLines(((JCheckBox) e.getItem())
							.isSelected());
				}
			});
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.weightx = 0.2;
			retVal.add(chkShowMinorTickLines, constraints);

			JLabel lblShowMinorTickLines = new JLabel(
					i18nHelper.getMessage(LBL_SHOW_MINOR_TICK_LINES));
			lblShowMinorTickLines.setEnabled(plotProperties
					.isYMinorTickLinesEnabled());
			constraints.gridx = 1;
			constraints.gridy = 1;
			constraints.weightx = 0.8;
			retVal.add(lblShowMinorTickLines, constraints);
		}
		// show major ticks
		{
			JCheckBox chkShowMajorTicks = new JCheckBox();
			chkShowMajorTicks.setOpaque(false);
			chkShowMajorTicks
			.setSelected((plotProperties != null) ? plotProperties
					.isYShowMajorTicks() : true);
			chkShowMajorTicks.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					plotProperties
					.setYShowMajorTicks(((JCheckBox) e.getItem())
							.isSelected());
				}
			});
			constraints.gridx = 0;
			constraints.gridy = 2;
			constraints.weightx = 0.2;
			retVal.add(chkShowMajorTicks, constraints);

			JLabel lblShowMajorTicks = new JLabel(i18nHelper.getMessage(LBL_SHOW_MAJOR_TICKS));
			constraints.gridx = 1;
			constraints.gridy = 2;
			constraints.weightx = 0.8;
			retVal.add(lblShowMajorTicks, constraints);
		}
		// show minor ticks
		{
			JCheckBox chkShowMinorTicks = new JCheckBox();
			chkShowMinorTicks.setOpaque(false);
			chkShowMinorTicks.setEnabled(plotProperties.isYMinorTicksEnabled());
			chkShowMinorTicks
			.setSelected((plotProperties != null) ? plotProperties
					.isYShowMinorTicks() : true);
			chkShowMinorTicks.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					plotProperties
					.setYShowMinorTicks(((JCheckBox) e.getItem())
							.isSelected());
				}
			});
			constraints.gridx = 0;
			constraints.gridy = 3;
			constraints.weightx = 0.2;
			retVal.add(chkShowMinorTicks, constraints);

			JLabel lblShowMinorTicks = new JLabel(i18nHelper.getMessage(LBL_SHOW_MINOR_TICKS));
			lblShowMinorTicks.setEnabled(plotProperties.isYMinorTicksEnabled());
			constraints.gridx = 1;
			constraints.gridy = 3;
			constraints.weightx = 0.8;
			retVal.add(lblShowMinorTicks, constraints);
		}
		return retVal;
	}

	/**
	 * Empty text is skipped, so clearing the field keeps the previous minimum in the copy.
	 * Non-empty text that cannot be read is stored as NaN, and validation then rejects it.
	 */
	private void setXMinPlotProperties(JTextField txtXMin) {
		String userInput = txtXMin.getText();
		if (userInput != null && !"".equals(userInput)) {
			double xMin = localeStringToDouble(userInput);
			plotProperties.setXMin(xMin);
		}
	}

	private void setXMaxPlotProperties(JTextField txtXMax) {
		String userInput = txtXMax.getText();
		if (userInput != null && !"".equals(userInput)) {
			double xMax = localeStringToDouble(userInput);
			plotProperties.setXMax(xMax);
		}
	}

	private void setYMinPlotProperties(JTextField txtYMin) {
		String userInput = txtYMin.getText();
		if (userInput != null && !"".equals(userInput)) {
			double yMin = localeStringToDouble(userInput);
			plotProperties.setYMin(yMin);
		}
	}

	/**
	 * Like stringToDouble, but text that only DOUBLE_FORMATTER can read in full is also accepted.
	 */
	private static double localeStringToDouble(String str) {
		double d = stringToDouble(str);
		if (Double.isNaN(d) && str != null) {
			ParsePosition pos = new ParsePosition(0);
			// Parsing starts at index 0. For example, in a comma-decimal locale "1,5" parses to
			// 1.5 and consumes all 3 characters, so it is accepted. "1,5x" stops at index 3, not
			// 4, so the result stays NaN.
			Number n = DOUBLE_FORMATTER.parse(str, pos);
			if (n != null && pos.getIndex() == str.length()) {
				d = n.doubleValue();
			}
		}
		return d;
	}
	/**
	 * Same rules as setXMinPlotProperties, but for the copy's Y maximum.
	 */
	private void setYMaxPlotProperties(JTextField txtYMax) {
		String userInput = txtYMax.getText();
		if (userInput != null && !"".equals(userInput)) {
			double yMax = localeStringToDouble(userInput);
			plotProperties.setYMax(yMax);
		}
	}

	/**
	 * Same layout as getXRangePanel, except the minimum field is the shared mTxtYMin so validation
	 * can rewrite it.
	 */
	private JPanel getYRangePanel() {
		JPanel retVal = new JPanel(new GridBagLayout());
		retVal.setPreferredSize(new Dimension(349, 110));
		retVal.setBorder(BorderFactory.createTitledBorder(i18nHelper.getMessage(RANGE_PANEL_TITLE)));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.ipadx = 1;
		constraints.ipady = 1;
		constraints.insets = new Insets(1, 1, 1, 1);

		{
			JCheckBox chkAutoAdjust = new JCheckBox();
			chkAutoAdjust.setOpaque(false);
			chkAutoAdjust.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					plotProperties
					.setYAutoAdjust(((JCheckBox) e.getItem())
							.isSelected());
				}
			});
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0.2;
			retVal.add(chkAutoAdjust, constraints);

			JLabel lblAutoAdjust = new JLabel(i18nHelper.getMessage(LBL_AUTO_ADJUST_RANGE));
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.weightx = 0.8;
			retVal.add(lblAutoAdjust, constraints);

			// min value
			JLabel lblMin = new JLabel(i18nHelper.getMessage(LBL_MIN_VALUE));
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.weightx = 0.2;
			retVal.add(lblMin, constraints);

			if (plotProperties == null) {
				mTxtYMin.setText("");
			}
			else {
				boolean logMode = plotProperties.isLog();
				double yMin = plotProperties.getYMin();
				// In log mode, a minimum below the bound is shown as LOG_LOWER_BOUND. Only the
				// text changes: the copy keeps the smaller value until the field commits, so
				// validation may still report it.
				if (logMode && yMin < LOG_LOWER_BOUND) {
					yMin = LOG_LOWER_BOUND;
				}
				String yMinStr = formatDouble(yMin);
				mTxtYMin.setText(yMinStr);
			}

			mTxtYMin.setPreferredSize(new Dimension(200, 25));
			// Listeners are added here rather than in the instance initializer, so they are
			// attached once, when this panel is built.
			mTxtYMin.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent ae) {
					setYMinPlotProperties(mTxtYMin);
				}
			});
			mTxtYMin.addFocusListener(new FocusListener() {

				public void focusLost(FocusEvent e) {
					setYMinPlotProperties(mTxtYMin);
				}

				public void focusGained(FocusEvent e) {
				}
			});
			constraints.gridx = 1;
			constraints.gridy = 1;
			constraints.weightx = 0.8;
			retVal.add(mTxtYMin, constraints);

			// max value
			{
				JLabel lblMax = new JLabel(i18nHelper.getMessage(LBL_MAX_VALUE));
				constraints.gridx = 0;
				constraints.gridy = 2;
				constraints.weightx = 0.2;
				retVal.add(lblMax, constraints);

				final DoubleTextField txtYMax = new DoubleTextField(MAX_INT_DIGITS);
                txtYMax
				.setText(
                        (plotProperties != null) ?
								formatDouble(plotProperties.getYMax()) : "");
				txtYMax.setPreferredSize(new Dimension(200, 25));

				txtYMax.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent ae) {
						setYMaxPlotProperties(txtYMax);
					}
				});
				txtYMax.addFocusListener(new FocusListener() {

					public void focusLost(FocusEvent e) {
						setYMaxPlotProperties(txtYMax);
					}

					public void focusGained(FocusEvent e) {
					}
				});
				constraints.gridx = 1;
				constraints.gridy = 2;
				constraints.weightx = 0.8;
				retVal.add(txtYMax, constraints);

				// Toggles mTxtYMin and the max field together with their labels whenever the
				// auto-adjust checkbox changes.
				chkAutoAdjust.addItemListener(new ItemListener() {

					public void itemStateChanged(ItemEvent e) {
						boolean isSelected = ((JCheckBox) e.getItem())
								.isSelected();
						mTxtYMin.setEnabled(!isSelected);
						lblMin.setEnabled(!isSelected);
						txtYMax.setEnabled(!isSelected);
						lblMax.setEnabled(!isSelected);
					}
				});
				// Runs last for the same reason as on the X tab: it needs the checkbox and all
				// four range widgets, already wired to their listeners.
				enableRange(plotProperties.isYAutoAdjustEnabled(),
						plotProperties.isYRangeEnabled(),
						plotProperties.isYAutoAdjust(),
						chkAutoAdjust, lblAutoAdjust, lblMin, mTxtYMin,
						lblMax, txtYMax);
			}
		}
		return retVal;
	}

	/**
	 * Produces "name, size". For example, a font of size 11 gives its name followed by ", 11", and
	 * a null font gives an empty string.
	 */
	private static String getFontDescription(Font font) {
		return (font != null) ? font.getFontName() + ", "
				+ Integer.toString(font.getSize()) : "";
	}

	/**
	 * Sets the range widgets from three flags of the copy. Example: with the range enabled,
	 * auto-adjust disabled and auto-adjust on, the checkbox is disabled and unselected, so the min
	 * and max fields stay editable.
	 */
	private void enableRange(boolean isAutoAdjustEnabled,
			boolean isRangeEnabled, boolean isAutoAdjust,
			JCheckBox chkAutoAdjust, JLabel lblAutoAdjust, JLabel lblMin,
			JTextField txtFieldMin, JLabel lblMax, JTextField txtFieldMax) {
		if (isRangeEnabled) {
			chkAutoAdjust.setEnabled(isAutoAdjustEnabled);
			// The checkbox is selected only when auto-adjust is both allowed and on. The four
			// lines after it read the resulting selection, so they must run after this one.
			chkAutoAdjust.setSelected(isAutoAdjustEnabled && isAutoAdjust);
			lblAutoAdjust.setEnabled(isAutoAdjustEnabled);
			lblMin.setEnabled(!chkAutoAdjust.isSelected());
			txtFieldMin.setEnabled(!chkAutoAdjust.isSelected());
			lblMax.setEnabled(!chkAutoAdjust.isSelected());
			txtFieldMax.setEnabled(!chkAutoAdjust.isSelected());
		}
		else {
			// When the range is disabled, every range widget is disabled and auto-adjust is
			// cleared, whatever the other two flags say.
			chkAutoAdjust.setEnabled(false);
			chkAutoAdjust.setSelected(false);
			lblAutoAdjust.setEnabled(false);
			lblMin.setEnabled(false);
			txtFieldMin.setEnabled(false);
			lblMax.setEnabled(false);
			txtFieldMax.setEnabled(false);
		}
	}
}
