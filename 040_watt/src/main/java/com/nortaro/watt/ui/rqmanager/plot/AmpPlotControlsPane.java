/*
 * Builds the side panel of an amplification plot: a target selector with a threshold field, auto
 * Ct and auto baseline check boxes, and a row of show-threshold and show-baseline check boxes with
 * legend icons. The per-target state lives in four parallel arrays (names, thresholds, auto Ct
 * flags and auto baseline flags) loaded from an AmpPlotDataSource. Combo positions match array
 * positions, with an extra ALL entry appended when there is more than one target. Selecting a
 * target copies that index's values into the controls. Editing a control writes back to both the
 * array slot and the data source, and updateEnabledProperties then recomputes which controls can
 * be used.
 */
package com.nortaro.watt.ui.rqmanager.plot;

import com.nortaro.sds.platform.charting.amp.AmpBaselineChartPanel;
import com.nortaro.sds.platform.charting.common.ChartUtility;
import com.nortaro.sds.platform.charting.experiment.ExperimentPlotPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.text.IgnoreEmptyValueAction;
import com.nortaro.sds.platform.swing.util.text.RegexTextDocument;
import com.nortaro.sds.platform.validation.ValidableAction;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * This class handles the UI controls on the side of the display panel of the
 * AMP Plot. The target/probe selector, threshold input UI's, baseline
 * controls/settings ... etc.
 */
public class AmpPlotControlsPane
{
	private static final String EMPTY_STRING = "";
	/**
	 * Returned by searchProbe when no probe name matches, which includes the ALL entry.
	 */
	private static final int NOT_FOUND = -1;
	private I18nHelper I18N_HELPER = new I18nHelper(AmpPlotControlsPane.class);
    private JPanel mainPanel;
    private JPanel controlsPane;
    private JCheckBox thresholdBox;
    private JCheckBox baselineBox;
    private JLabel showLabel;
    /**
     * Combo entry appended after the probe names when there are two or more probes. Selecting it
     * clears the threshold field and disables the per-target controls.
     */
    public static final String ALL = "All";
    private JLabel targetLabel;
    private final JComboBox targetBox = new JComboBox();
    /**
     * Parallel to thresholds, autoThresholds and autoBaselines. A combo index below the probe
     * count is used directly as an index into all four arrays.
     */
    protected String[] probeNames;
    /**
     * Gates the auto Ct box and the threshold field in updateEnabledProperties, and the
     * show-threshold box directly.
     */
    private boolean showThresholdEnabled = true;
    protected double[] thresholds;
    //Set default for later work
    protected boolean[] autoThresholds = null;
    /**
     * Both flag arrays start null and are filled by setData, which the constructor calls before
     * any control reads them.
     */
    protected boolean[] autoBaselines = null;
    protected JPanel showThresholdPane;
    protected JPanel targetPane;
    private JCheckBox mAutoBaselineCheckBox;
    private JCheckBox mAutoCtCheckBox;

	private static final String SHOW = "AmpPlotControlsPane.Show";
	private static final String THRESHOLD = "AmpPlotControlsPane.Threshold";
	private static final String BASELINE = "AmpPlotControlsPane.Baseline";
	private static final String BASELINE_STOP = "AmpPlotControlsPane.Baseline_Stop";
	private static final String BASELINE_WELL = "AmpPlotControlsPane.Baseline_Well";
	private static final String BASELINE_TARGET = "AmpPlotControlsPane.Baseline_Target";
	/**
	 * Source of the arrays in setData and resetControls, and the sink for every per-target edit.
	 */
	private AmpPlotDataSource mDataSource;
	private JLabel mThresholdTextFieldLabel = null;
	private JFormattedTextField mThresholdTextField = null;

	/**
	 * CTOR
	 */
	public AmpPlotControlsPane(AmpPlotDataSource dataSource)
	{
		// Data must be loaded first: building the controls reads probeNames in updateTargetCB and
		// the first entry of each flag array.
		setDataSource(dataSource);
		initialize();
	}

	/**
	 * Replaces the arrays and rebuilds the combo if the names changed. The check boxes and
	 * threshold field keep their state until updateControls runs.
	 */
	public void setDataSource(AmpPlotDataSource dataSource)
	{
		mDataSource = dataSource;
		setData(mDataSource.getThresholds(),
			mDataSource.getProbeNames(),
			mDataSource.getIsAutoThresholds(),
			mDataSource.getIsAutoBaseline());
	}

	public JPanel getMainPanel()
	{
		// The constructor always builds mainPanel, so this branch matters only if that field is
		// later cleared.
		if (mainPanel == null)
		{
			initialize();
		}
		return mainPanel;
	}

	private void initialize()
	{
		mainPanel = ExperimentPlotPanel.createOptionsPanel(new BorderLayout());
		mainPanel.setName("AmpPlotControlsPane");
		mainPanel.add(getScrollerPane(createMainPanel()));
	}

	/**
	 * Creates and attaches a JScrollPane with vertical and horizontal scroll
	 * bars as needed to the aPanel specified.
	 *
	 * @param aPanel The JComponent to attach to the JScrollPane
	 * @return a new component that displays the aPanel in a scrolled manner
	 */
	private JComponent getScrollerPane(JComponent aPanel)
	{
		JScrollPane jsp = new JScrollPane(aPanel);
		// Made transparent, along with its viewport, so the background of the options panel shows
		// behind the controls.
		jsp.setOpaque(false);
		jsp.setBorder(null);
		jsp.getViewport().setOpaque(false);
		jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		return jsp;
	}

	private JPanel createMainPanel()
	{
		if (controlsPane == null)
		{
			// Two rows: the target row on top and the show-threshold/baseline row below. The
			// target pane is created first, so the check boxes that updateEnabledProperties needs
			// already exist when the second row is built.
			controlsPane = new JPanel (new GridLayout (2, 1));
			controlsPane.setOpaque(false);
			controlsPane.setName("bottomAmpPlotControls");

			//add target selection
			controlsPane.add(createTargetPane());

			//add threshold options
			controlsPane.add(createShowThresholdPane());
		}
		return controlsPane;
	}


    /**
     * Get and set up the UI controls that are used to determine what drive baseline
     * stuff is shown in the plot
     *
     * @return the UI control panel for toggling show/hide drive baseline components in the plot
     */
	private JPanel createShowThresholdPane()
    {
    	if (showThresholdPane == null) 
		{
	    	FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
	    	layout.setHgap(0);
			showThresholdPane = new JPanel (layout);
			showThresholdPane.setName("AmpPlot.showThresholdPane");
			showThresholdPane.setOpaque(false);
			showLabel = new JLabel(I18N_HELPER.getMessage(SHOW));
			showLabel.setName("AmpPlot.showLabel");
			showThresholdPane.add(showLabel);
			
			//the threshold
			thresholdBox = new JCheckBox(I18N_HELPER.getMessage(THRESHOLD), false);
			thresholdBox.setName("AmpPlot.thresholdBox");
			thresholdBox.setOpaque(false);
			// Each image is loaded with getResource relative to its class's package, so these
			// files must sit beside that class on the classpath.
			ImageIcon thresIcon = new ImageIcon(getClass().getResource("threshold.gif"));
			
			//the baseline
			baselineBox = new JCheckBox(I18N_HELPER.getMessage(BASELINE), false);
			baselineBox.setName("AmpPlot.baselineBox");
			baselineBox.setOpaque(false);
			ImageIcon baseIcon = new ImageIcon(getClass().getResource("baseline.gif"));
			ImageIcon baseStopIcon = new ImageIcon(getClass().getResource("baseline_stop.gif"));

			//add stuff
			showThresholdPane.add(thresholdBox);
			JLabel thresIconLabel = new JLabel(thresIcon);
			thresIconLabel.setName("thresIconLabel");
			showThresholdPane.add(thresIconLabel);

            // Begin: Scary chunks of text and baseline chart presentation components.  Ignore how it looks...
            showThresholdPane.add(baselineBox);

			// The legend reads: Show, threshold box and icon, baseline box, then well and target
			// start icons, then a spacer, then stop with well and target end icons. The well and
			// target texts are each shown twice.
			String well = I18N_HELPER.getMessage(BASELINE_WELL);
			JLabel wellLabel = new JLabel(well + " ");
			wellLabel.setName("wellLabel");
			showThresholdPane.add(wellLabel);
			JLabel baseIconLabel = new JLabel(baseIcon);
			baseIconLabel.setName("baseIconLabel");
			showThresholdPane.add(baseIconLabel);

			String target = I18N_HELPER.getMessage(BASELINE_TARGET);
			// This local label is separate from the targetLabel field used in the target pane.
			JLabel targetLabel = new JLabel(" " + target + " ");
			targetLabel.setName("targetLabel");
			showThresholdPane.add(targetLabel);
			ImageIcon targetBaseStartIcon = new ImageIcon(AmpBaselineChartPanel.class.getResource("baseline_start_small.png"));
			JLabel targetBaseStartIconLabel = new JLabel(targetBaseStartIcon);
			targetBaseStartIconLabel.setName("targetBaseStartIconLabel");
			showThresholdPane.add(targetBaseStartIconLabel);
			showThresholdPane.add(new JLabel("   "));

			String stop = I18N_HELPER.getMessage(BASELINE_STOP);
			JLabel stopLabel = new JLabel(stop + " ");
			stopLabel.setName("stopLabel");
			showThresholdPane.add(stopLabel);
			JLabel wellLabel1 = new JLabel(well + " ");
			showThresholdPane.add(wellLabel1);

			JLabel baseStopIconLabel = new JLabel(baseStopIcon);
			baseStopIconLabel.setName("baseStopIconLabel");
			showThresholdPane.add(baseStopIconLabel);
			JLabel targetLabel1 = new JLabel(" " + target + " ");
			showThresholdPane.add(targetLabel1);
			ImageIcon targetBaseStopIcon = new ImageIcon(AmpBaselineChartPanel.class.getResource("baseline_end_small.png"));
			JLabel targetBaseStopIconLabel = new JLabel(targetBaseStopIcon);
			targetBaseStopIconLabel.setName("targetBaseStopIconLabel");
			showThresholdPane.add(targetBaseStopIconLabel);

            // End: Scary chunks of text and baseline chart presentation components.  Ignore how it looks...

			updateEnabledProperties();
		}
		return showThresholdPane;
	}

	/**
	 * Exact, case-sensitive linear search over probeNames. The ALL entry or an unknown name gives
	 * NOT_FOUND.
	 */
	private int searchProbe(String name)
	{
		for(int i=0;i<probeNames.length;i++)
		{
			if( probeNames[i].equals(name))
				return i;
		}
		return NOT_FOUND;
	}

	

    private void updateThreshold()
	{
		try
		{
			// The parse runs before the probe lookup, so empty text (as after ALL is chosen) or a
			// partial number such as "1e" throws and the method returns without storing anything.
			// The sign of the value is not checked here.
			double threshold = Double.parseDouble(getThresholdTextField().getText());
			String selectedProbe = targetBox.getSelectedItem().toString();
			int index = searchProbe(selectedProbe);
			thresholds[index] = threshold;
			mDataSource.setThreshold(selectedProbe, threshold);
		}
		catch (NumberFormatException e)
		{
		}
	}

	/**
	 * Records the auto Ct flag for the selected probe in the array and the data source.
	 */
	private void updateAutoThreshold(boolean truth)
	{
		String selectedProbe = targetBox.getSelectedItem().toString();
		int index = searchProbe(selectedProbe);
		autoThresholds[index] = truth;
		mDataSource.setIsAutoThreshold(selectedProbe, truth);
		// Turning auto Ct on also forces auto baseline on, checking its box and clearing the
		// show-baseline box through updateAutoBaseline. Turning it off leaves auto baseline as it
		// was.
		if (truth)
		{
			getAutoBaselineCheckBox().setSelected(true);
			updateAutoBaseline(true);
		}
	}

    /**
     * Stores the auto baseline flag for the selected probe, then sets the show-baseline box to the
     * opposite value. For example, unchecking auto baseline checks show baseline, which notifies
     * any listeners added through addShowBaselineListener.
     */
    private void updateAutoBaseline( boolean b )
    {
        String selectedProbe = targetBox.getSelectedItem().toString();

        int index = searchProbe(selectedProbe);
        autoBaselines[index] = b;
        mDataSource.setIsAutoBaseline(selectedProbe,b);

        setShowBaseline(!b);
    }

	/**
	 * Auto ct and baseline checkboxes, along with threshold text fields can be toggled for one target or
	 * for all targets at once, depending on the target selected in the combo box.
	 *
	 * @return UI control panel for selecting a target to set auto ct/baseline and threshold fields
	 */
	private JPanel createTargetPane()
    {
    	if (targetPane == null) {
	        FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
	        layout.setHgap(1);
			targetPane = new JPanel (layout);
			targetPane.setName("AmpPlot.targetPane");
			targetPane.setOpaque(false);
			targetLabel = new JLabel (I18nHelper.getMessage(AmpPlotControlsPane.class, "AmpPlotControlsPane.TARGET"));
			targetLabel.setName("AmpPlot.targetLabel");
			targetBox.setName("AmpPlot.targetBox");
			// The combo is filled before the item listener is attached, so that fill does not call
			// updateControls. Later rebuilds and selection changes do.
			updateTargetCB();
			targetBox.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					updateControls();
				}
			});
			// Only the width is fixed; the height stays at the combo's own preferred height.
			Dimension d = new Dimension(SwingUtil.PREFERRED_COMBO_WIDTH, (int) targetBox.getPreferredSize().getHeight());
	        targetBox.setPreferredSize(d);
			targetPane.add(targetLabel);
			targetPane.add(targetBox);

			targetPane.add(getThresholdTextFieldLabel());
			targetPane.add(getAutoCtCheckBox());

			// Enter commits the typed value. The focusLost listener below commits it when the user
			// leaves the field, which the input verifier allows only for a positive number.
			getThresholdTextField().addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent arg0)
				{
					updateThreshold();
				}
			});
			getThresholdTextField().addFocusListener(new FocusListener()
			{
				public void focusLost(FocusEvent e)
				{
					updateThreshold();
				}

				public void focusGained(FocusEvent e)
				{
				}
			});
			targetPane.add(getThresholdTextField());
			targetPane.add(getAutoBaselineCheckBox());
		}
		return targetPane;
	}

	private JCheckBox getAutoBaselineCheckBox()
	{
		if (mAutoBaselineCheckBox == null)
		{
			mAutoBaselineCheckBox = createAutoBaselineCheckBox();
		}
		return mAutoBaselineCheckBox;
	}

	private JCheckBox createAutoBaselineCheckBox()
	{
		final JCheckBox autoBaselineCheckBox = new JCheckBox();
		I18N_HELPER.setPropertiesFor(autoBaselineCheckBox, "AmpPlotControlsPane.autoBaselineCheckBox");
		autoBaselineCheckBox.setOpaque(false);
		// Starts from the first probe's stored flag, so autoBaselines needs at least one entry
		// when this box is first built. updateControls later sets it per target.
		autoBaselineCheckBox.setSelected(autoBaselines[0]);
		autoBaselineCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				updateAutoBaseline(autoBaselineCheckBox.isSelected());
			}
		});
		return autoBaselineCheckBox;
	}

	/**
	 * Handles input validation, mostly for the threshold UI components
	 *
	 */
	public class FormattedTextFieldVerifier extends InputVerifier
	{
		/**
		 * Accepts any component that is not a JFormattedTextField. For a formatted field, it
		 * accepts only text that parses to a number greater than zero. For example, "2.5" passes,
		 * while "0", "" and "1e" fail.
		 */
		public boolean verify(JComponent input)
		{
			boolean result = true;
			if (input instanceof JFormattedTextField)
			{
				JFormattedTextField ftf = (JFormattedTextField)input;
				if (ftf != null)
				{
					String text = ftf.getText();
					try
					{
						double val = Double.parseDouble(text);
						if (val > 0)
						{
							result = true;
						}
						else
						{
							result = false;
						}
					}
					catch (Exception pe)
					{
						result = false;
					}
				}
			}
			return result;
		}

		/**
		 * Failing input keeps the focus in the field, so its focusLost handler and updateThreshold
		 * are not reached that way.
		 */
		public boolean shouldYieldFocus(JComponent input)
		{
			return verify(input);
		}
	}

	/**
	 * Gets the JFormattedTextField for inputing the threshold value
	 * @return JFormattedTextField
	 */
	public JFormattedTextField getThresholdTextField()
	{
		if (mThresholdTextField == null)
		{
			mThresholdTextField = new JFormattedTextField();
			// The document accepts text matching the pattern: an optional plus sign, digits with
			// an optional decimal point, and an optional exponent. A minus sign cannot be typed at
			// the start.
			RegexTextDocument doc = new RegexTextDocument(mThresholdTextField, "^\\+?\\d*\\.?\\d*([Ee][\\+\\-]?\\d*)?");
			mThresholdTextField.setDocument(doc);
			// Wraps the field's existing action in a ValidableAction whose validate step reports
			// an error for a value of zero or less. Empty text yields an empty result.
			mThresholdTextField.setAction(new IgnoreEmptyValueAction(new ValidableAction(mThresholdTextField.getAction())
			{
				public ValidationResult validate(ActionEvent e)
				{
					ValidationResult result = new ValidationResult();
					if (!"".equals(mThresholdTextField.getText()))
					{
						double val = Double.valueOf(mThresholdTextField.getText());
						if (val <= 0)
						{
							String msg = "has to be > 0";
							result.addError(msg, "ReactionVolume");
						}
					}
					return result;
				}
			}));
			mThresholdTextField.setInputVerifier(new FormattedTextFieldVerifier());
			mThresholdTextField.setColumns(5);
		}
		return mThresholdTextField;
	}

	/**
	 * @return Returns the thresholdTextFieldLabel.
	 */
	protected JLabel getThresholdTextFieldLabel()
	{
		if (mThresholdTextFieldLabel == null)
		{
			mThresholdTextFieldLabel = new JLabel(I18N_HELPER.getMessage("AmpPlotControlsPane.mThresholdTextField"));
			// Links the label to the field, so the field is created here if it does not exist yet.
			mThresholdTextFieldLabel.setLabelFor(getThresholdTextField());
		}
		return mThresholdTextFieldLabel;
	}

	private JCheckBox getAutoCtCheckBox()
	{
		if (mAutoCtCheckBox == null)
		{
			mAutoCtCheckBox = createAutoCtCheckBox();
		}
		return mAutoCtCheckBox;
	}

	private JCheckBox createAutoCtCheckBox()
	{
		final JCheckBox autoCtCheckBox = new JCheckBox();
		I18N_HELPER.setPropertiesFor(autoCtCheckBox,"AmpPlotControlsPane.autoCtCheckBox");
		autoCtCheckBox.setOpaque(false);
		// Same first-entry rule as the auto baseline box: autoThresholds must be non-empty when
		// this box is built.
		autoCtCheckBox.setSelected(autoThresholds[0]);
		autoCtCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				// When auto Ct is switched off, the stored threshold for the selected index is put
				// back in the field before the flag is saved. The field then becomes editable
				// through updateEnabledProperties. The box is enabled only for a single target, so
				// the index is in range.
				if (!autoCtCheckBox.isSelected())
				{
					getThresholdTextField().setValue(thresholds[targetBox.getSelectedIndex()]);
				}
				updateAutoThreshold(autoCtCheckBox.isSelected());
				updateEnabledProperties();
			}
		});
		return autoCtCheckBox;
	}

	public void setData(double[] thresholds, String[] probeNames,
						boolean[] isAutoThresholds, boolean[] isAutoBase)
	{
		// Keeps the array references passed in. Later edits in updateThreshold,
		// updateAutoThreshold and updateAutoBaseline write into these same arrays.
		this.thresholds = thresholds;
		this.probeNames = probeNames;
		autoThresholds = isAutoThresholds;
		autoBaselines = isAutoBase;
		updateTargetCB();
	}

	public void resetControls()
	{
		setData(mDataSource.getThresholds(),
			mDataSource.getProbeNames(),
			mDataSource.getIsAutoThresholds(),
			mDataSource.getIsAutoBaseline());

		// Deferred to the event queue so the controls refresh after the combo rebuild and any
		// events it queued.
		SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							updateControls();
						}
					});
	}

	private void updateTargetCB()
	{
		// compare the item lists.  If they're the same, do not update them so that any selection
		// will be preserved
		ArrayList<String> existingItems = new ArrayList<String>();
		// The last combo item is skipped, since with two or more probes it is ALL. With a single
		// probe there is no ALL entry, so this list comes out empty and the combo is always
		// rebuilt.
		for (int i=0; i<targetBox.getItemCount()-1; i++)
		{
			existingItems.add((String)targetBox.getItemAt(i));
		}
		if (existingItems.size() > 0)
		{
			if (existingItems.size() == probeNames.length)
			{
				boolean isTheSame = true;
				for (int i=0; i<probeNames.length; i++)
				{
					// Names are compared ignoring case. For example, an existing "FAM" matches a
					// new "fam", and the old entries and selection are kept.
					if (existingItems.get(i).compareToIgnoreCase(probeNames[i]) != 0)
					{
						isTheSame=false;
						break;
					}
				}
				if (isTheSame)
				{
					return;
				}
			}
		}
		// The previous selection is re-applied after the rebuild. If that item is no longer in the
		// list, the combo keeps the selection left by the refill.
		Object selectedItem=targetBox.getSelectedItem();
		targetBox.removeAllItems();
		for (String probeName : probeNames)
		{
			targetBox.addItem(probeName);
		}
		int probeCount = probeNames.length;
		if (probeCount > 0)
		{
        	boolean isAllAdded = false;
			if (probeCount > 1)
			{
				// ALL goes after the probe names, so each probe's combo index still equals its
				// array index.
				targetBox.addItem(ALL);
				isAllAdded = true;
			}
			if (selectedItem != null)
			{
				targetBox.setSelectedItem(selectedItem);
			}
			else
			{
				// With nothing selected before, ALL is preferred when present; otherwise the only
				// probe, at index 0, is chosen.
				if (isAllAdded)
				{
					targetBox.setSelectedItem(ALL);
				}
				else
				{
					targetBox.setSelectedIndex(0);
				}
			}
		}
	}

	private void updateControls()
	{
		// Set the default value of the view component from the saved model.
		if (autoBaselines.length == 0 || autoThresholds.length == 0 || thresholds.length == 0)
		{
			return;  //at least one of the three is not set up yet
		}
		Object item = targetBox.getSelectedItem();
		// For a single target, the combo index is used as the array index. For example, index 1
		// loads thresholds[1], formatted by ChartUtility.thresholdFormatter.
		if (item != null && !item.equals(ALL))  // This item represents a single target
        {
			int selectedIndex = targetBox.getSelectedIndex();

			// set the checkbox UI to the stored value
			getAutoCtCheckBox().setSelected(autoThresholds[selectedIndex]);

			// set and format the threshold text field
			String threshold = ChartUtility.thresholdFormatter.format(thresholds[selectedIndex]);
			getThresholdTextField().setText(threshold);

			// set the auto baseline UI to the stored value
			getAutoBaselineCheckBox().setSelected(autoBaselines[selectedIndex]);
        }
		else if (ALL.equals(item))
		{
			// Only the text is cleared for ALL. The check boxes keep the last single target's
			// state, and updateEnabledProperties disables them.
			getThresholdTextField().setText(EMPTY_STRING);
		}
        updateEnabledProperties();
	}

	public void updateEnabledProperties()
	{
		//	check out the item selected in the combo box.  If it's "All", then disable this control
		//	otherwise, enable it.
		Object item = targetBox.getSelectedItem();
		// The per-target controls are usable only when a real target, not ALL or nothing, is
		// selected.
		boolean enableAuto = (item != null) && (!item.equals(ALL));
		getAutoCtCheckBox().setEnabled(showThresholdEnabled && enableAuto);
		// With auto Ct checked, the threshold and baseline are computed, so both the field and the
		// auto baseline box are disabled. For example, a single target with auto Ct on gives a
		// disabled field and box.
		boolean enableAutoBaseline = enableAuto && !getAutoCtCheckBox().isSelected();

		getThresholdTextField().setEditable(showThresholdEnabled && enableAutoBaseline);
		getThresholdTextField().setEnabled(showThresholdEnabled && enableAutoBaseline);
		// Unlike the auto Ct box and the field, this box ignores showThresholdEnabled.
		getAutoBaselineCheckBox().setEnabled(enableAutoBaseline);
	}

	public void addAutoCTActionListener(ItemListener itemListener)
	{
		// Item listeners fire on every change of selected state, including the programmatic
		// setSelected calls in updateControls and createAutoCtCheckBox, not only user clicks.
		getAutoCtCheckBox().addItemListener(itemListener);
	}

	public void addAutoBaselineActionListener(ItemListener itemListener)
	{
		// Also fires when updateAutoThreshold forces the box on and when updateControls loads a
		// target's stored value.
		getAutoBaselineCheckBox().addItemListener(itemListener);
	}

	//TODO - Determine if this is a valid usage - there is an updateControls already
	public void addSelectTargetActionListener(ActionListener actionListener)
	{
		// Action listeners fire on selection changes, independently of the internal item listener
		// that calls updateControls.
		targetBox.addActionListener(actionListener);
	}

    /**
     * @return Returns the isAutoCT.
     */
    public boolean isAutoCT()
    {
        // With ALL selected, this reflects the last single target shown, since updateControls
        // leaves the box unchanged for ALL.
        return getAutoCtCheckBox().isSelected();
    }

    /**
     * @return Returns the isAutoBaseline.
     */
    public boolean isAutoBaseline()
    {
        return getAutoBaselineCheckBox().isSelected();
    }

    /**
     * @return Returns the target.
     */
    public String getTarget()
    {
        // Returns ALL when that entry is selected, and null when the combo is empty.
        return (String)targetBox.getSelectedItem();
    }

	public void addThresholdListener(ActionListener actionListener)
	{
		getThresholdTextField().addActionListener(actionListener);
	}

	public void addShowThresholdListener(ItemListener actionListener)
	{
		thresholdBox.addItemListener(actionListener);
	}

	public void addShowBaselineListener(ItemListener actionListener)
	{
		baselineBox.addItemListener(actionListener);
	}

	public boolean showThresholdSelected()
	{
		return thresholdBox.isSelected();
	}

    public void setShowThreshold( boolean b )
    {
        // setSelected notifies listeners added through addShowThresholdListener only when the
        // state actually changes.
        thresholdBox.setSelected(b);
    }

	public boolean showBaselineSelected()
	{
		return baselineBox.isSelected();
	}

	public void setShowBaseline( boolean b )
    {
        baselineBox.setSelected(b);
    }

	public void setSelectedTarget(String targetName)
	{
		targetBox.setSelectedItem(targetName);
		// Called explicitly because selecting the item that is already selected fires no item
		// event, yet the controls should still refresh.
		updateControls();
	}

    /**
     * @return Returns the showThresholdEnabled.
     */
    public boolean isShowThresholdEnabled()
    {
        return showThresholdEnabled;
    }

    /**
     * @param showThresholdEnabled The showThresholdEnabled to set.
     */
    public void setShowThresholdEnabled(boolean showThresholdEnabled)
    {
        this.showThresholdEnabled = showThresholdEnabled;
        // The other controls depending on this flag are updated only on the next
        // updateEnabledProperties call. This method needs thresholdBox, which the constructor
        // builds.
        this.thresholdBox.setEnabled(showThresholdEnabled);
    }
}
