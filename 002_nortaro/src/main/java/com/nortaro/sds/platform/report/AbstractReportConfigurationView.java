package com.nortaro.sds.platform.report;

import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;

/**
 * Base view with an info message on top and a rounded panel of checkbox/description rows below.
 * Subclasses fill the rows through the add helpers.
 */
public abstract class AbstractReportConfigurationView extends ReportConfigurationView {

	/** The panel that displays the report choices (checkboxes and their
	    descriptions).  This is the component that will be returned
	    by getReportChoicesPanel(). */
	private final JPanel mReportChoicesPanel;

	/** The current ReportConfiguration associated with this view. */
	private final ReportConfiguration mConfig;

	/** A GridBagConstraints specific to adding JCheckBoxes. */
	private final GridBagConstraints mChkBoxGbc = new GridBagConstraints();

	/** A GridBagConstraints specific to adding text description Components. */
	private final GridBagConstraints mDescGbc = new GridBagConstraints();

	/**
	 * Creates a new AbstractReportConfigurationView that visualizes the options
	 * in the specified ReportConfiguration.
	 *
	 * @param config
	 *            the configuration that this view will visualize (and modify,
	 *            in case of changes in UI state by the user)
	 */
	public AbstractReportConfigurationView(ReportConfiguration config) {
		mConfig = config;
		// Layout is not done here. A subclass must call layoutComponents, which in turn calls
		// layoutReportChoicesPanel.
		mReportChoicesPanel = createReportChoicesPanel();
	}

	/**
	 * {@inheritDoc}
	 */
	public JPanel getReportChoicesPanel() {
		return mReportChoicesPanel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReportConfiguration getReportConfiguration() {
		return mConfig;
	}

	/**
	 * Helper method to create an IconText with the specified text message, for
	 * use in an "info" panel.
	 *
	 * @param msg
	 *            the text message for the IconText
	 * @return an IconText containing the text message and the INFO_ICON from
	 *         SwingUtil
	 */
	public static IconText createIconText(String msg) {
		return createIconText(msg, null);
	}

        /**
         * Creates an IconText with the given non-null message and the INFO_ICON
         * from SwingUtil. This method optionally accepts the String name which
         * the component should have. If the name is null, the component's name
         * is untouched.
         * 
         * @param msg the text message for the IconText. It must be not null.
         * @param optionalName the name that should be given to the IconText
         * 
         * @return the newly created IconText with the provided message and the
         * INFO icon.
         */
        public static IconText createIconText(String msg, String optionalName) {
            
            IconText info = new IconText(SwingUtil.INFO_ICON, msg);
			
            // Non-opaque so the parent's background shows through.
            info.setOpaque(false);
            
            if (optionalName != null) {
                info.setName(optionalName);
            }
            
            return info;
	}

	/**
	 * Helper method to create a new JCheckBox using the specified Action.
	 *
	 * @param cbAction
	 *            the Action for the returned checkbox
	 * @return a JCheckBox associated with cbAction
	 */
	public static JCheckBox createCheckBox(Action cbAction) {
            return createCheckBox(cbAction, null);
	}
        
        /**
         * Creates a new JCheckBox based on the given non-null Action. This method
         * optionally accepts the String name which the component should have.
         * If the name is null, the component's name is untouched.
         * 
         * @param cbAction the non-null Action that defines the check box to be 
         * made
         * 
         * @param optionalName the name that should be given to the newly created
         * JCheckBox.  It may be null or the empty String
         * 
         * @return a new JCheckBox. It is never null.
         */
        public static JCheckBox createCheckBox(Action cbAction, String optionalName) {
            
            JCheckBox cb = new JCheckBox(cbAction);
            
            cb.setOpaque(false);
            
            if (optionalName != null) {
                cb.setName(optionalName);
            }
            
            return cb;
        }

	/**
	 * Helper method to create the text message portion of a description
	 * associated with a checkbox.
	 *
	 * @param textMessage
	 *            the text message associated with the JCheckBox
	 * @return a text component associated with the JCheckBox
	 */
	public static JTextPane createDescriptiveTextComponent(String textMessage) {
		return createDescriptiveTextComponent(textMessage, null);
	}

        /**
         * Same as the one-argument version, but also names the pane when optionalName is non-null.
         */
        public static JTextPane createDescriptiveTextComponent(
                String textMessage, 
                String optionalName) {
            
            JTextPane pane = new JTextPane();

            // read-only, disabled text pane drawn in the normal foreground color
            pane.setEditable(false);
            pane.setOpaque(false);
            // Disabled so the pane takes no focus or input. The colour below keeps it from looking
            // greyed out.
            pane.setEnabled(false);
            pane.setDisabledTextColor(UIManager.getColor("foreground"));
            pane.setText(textMessage);
            
            if (optionalName != null) {
                pane.setName(optionalName);
            }
            
            return pane;
        }

	/**
	 * Sets up the general layout for components of this view. It layouts out
	 * the infoMsg's IconText component and then calls layoutReportChoicesPanel
	 * to handle the report options specific to the specializations of this
	 * class
	 *
	 * The string infoMsg must not be null and it becomes the text of the 
         * informational message shown to the user about this kind of report.
	 *
	 * @param infoMsg
	 *            the text message that will appear in the infoIcon
	 */
	protected void layoutComponents(String infoMsg) {
            layoutComponents(infoMsg, null);
	}

        /**
         * Sets up the general layout for components of this view. It layouts out
	 * the infoMsg's IconText component and then calls layoutReportChoicesPanel
	 * to handle the report options specific to the specializations of this
	 * class
         * 
         * @param infoMsg the message shown to the user informing him about this
         * kind of report.  It can not be null.
         * 
         * @param infoName the String that will be given to the IconText showing
         * the information message above.  It can be null.
         */
        protected void layoutComponents(String infoMsg, String infoName) {

		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		// * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
		// Add/Layout the informational IconText that
		// displays the infoMsg and the INFO ICON.
		// * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.insets = new Insets(5, 5, 0, 5);
		gbc.gridx = 0;
		gbc.gridy = 0;
		// A weightx of 1 stretches the info text across the full width.
		gbc.weightx = 1.0;
		add(createIconText(infoMsg, infoName), gbc);

		// * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
		// Add the ReportChoicesPanel that should contain record specific 
		// report options.
		// * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
		gbc.gridy = 1;
		// The earlier add stored a copy of the constraints, so these changes affect only the
		// choices panel. A weighty of 1 gives that panel all spare height.
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets.bottom = 5;
		// Subclass rows are added before the panel itself is added to this view.
		layoutReportChoicesPanel();
		add(mReportChoicesPanel, gbc);
	}

	/**
	 * This method is called by layoutComponents to layout the mReportChoicesPanel.
	 * The implementing classes should add their report choices to
	 * mReportChoicesPanel.
	 */
	protected abstract void layoutReportChoicesPanel();

	/**
	 * Checks whether the current user selections are valid.
	 *
	 * @return boolean true if at least one report choice checkbox is selected;
	 *         false otherwise
	 */
	public boolean isConfigValid(){
		// Only direct children of the choices panel are checked, so checkboxes nested inside a
		// plot-options panel do not count. An empty panel yields false.
		boolean valid = false;
		for(Component comp : mReportChoicesPanel.getComponents()){
			if( (comp instanceof JCheckBox) ){
				if(((JCheckBox)comp).isSelected()){
					valid = true;
					break;
				}
			}
		}
		return valid;
	}

	/**
	 * Creates the panel that houses the report choices for this view.
	 *
	 * @return a newly created JPanel suitable for adding ReportChoices to
	 */
	private JPanel createReportChoicesPanel(){
		RoundedPanel panel = new RoundedPanel();
		panel.setBackground(UIManager.getColor("wizardGrouping.background"));
		panel.setDrawBorder(false);
		panel.setLayout(new GridBagLayout());
		// Column 0 holds checkboxes with no spare width. Column 1 holds descriptions and takes all
		// extra width. Both start at row 0 and always advance together.
		mChkBoxGbc.gridx = 0;
		mChkBoxGbc.anchor = GridBagConstraints.FIRST_LINE_START;
		mChkBoxGbc.weightx = 0;

		mDescGbc.gridx = 1;
		mDescGbc.anchor = GridBagConstraints.FIRST_LINE_START;
		mDescGbc.weightx = 1;

		mChkBoxGbc.gridy = 0;
		mDescGbc.gridy = 0;

		return panel;
	}

	/**
	 * Increments the row for GridBagConstraints.
	 */
	protected void incrementGBCRow() {
		mChkBoxGbc.gridy++;
		mDescGbc.gridy++;
	}

	/**
	 * Returns the Y coordinate of the GridBagConstraints.  Used to get last y
	 * position.
	 *
	 * @return the GBC Y
	 */
	protected int getGBCY() {
		// Equals mDescGbc.gridy because both rows advance together.
		return mChkBoxGbc.gridy;
	}

	/**
	 * Helper method that adds the given checkBox and description to the panel
	 * of report choices.
	 *
	 * @param checkBox
	 *            the JCheckBox that represents a particular report choice
	 * @param description
	 *            a Component containing a text description of the report choice
	 */
	protected void addReportChoice(Component checkBox, Component description) {
		mReportChoicesPanel.add(checkBox, mChkBoxGbc);
		// Every description gets a fixed preferred size of 525 by 35 pixels.
		description.setPreferredSize(new Dimension(525, 35));
		mReportChoicesPanel.add(description, mDescGbc);
		incrementGBCRow();
	}

	/**
	 * Helper method that accepts a JPanel that contains plot options and adds
	 * the JPanel to the ReportChoicesPanel after the previous added components.
	 *
	 * @param panel
	 *            the JPanel containing the plot options
	 */
	protected void addPlotOptionsRow(JPanel panel) {
		GridBagConstraints plotOptGbc = new GridBagConstraints();
		plotOptGbc.anchor = GridBagConstraints.FIRST_LINE_START;
		// The plot options use the current row, spanning both columns with a 30 pixel left indent.
		plotOptGbc.gridy = getGBCY();
		plotOptGbc.gridwidth = 2;
		plotOptGbc.insets.left = 30;
		mReportChoicesPanel.add(panel, plotOptGbc);
		incrementGBCRow();
	}

	/**
	 * Helper method that adds vertical glue to the ReportChoicesPanel so that
	 * all of the previously added report choices stay at the top of the panel.
	 */
	protected void addReportFiller() {
		GridBagConstraints fillerGbc = new GridBagConstraints();
		// The glue goes one row past the current one, and its weighty of 1 absorbs spare height so
		// the rows stay at the top. For example, after two choices gridy is 2, so the glue lands
		// in row 3.
		fillerGbc.gridy = mChkBoxGbc.gridy + 1;
		fillerGbc.gridwidth = 1;
		fillerGbc.weighty = 1;

		fillerGbc.gridx = 0;
		mReportChoicesPanel.add(Box.createVerticalGlue(), fillerGbc);

		fillerGbc.gridx = 1;
		mReportChoicesPanel.add(Box.createVerticalGlue(), fillerGbc);

		incrementGBCRow();
	}
}
