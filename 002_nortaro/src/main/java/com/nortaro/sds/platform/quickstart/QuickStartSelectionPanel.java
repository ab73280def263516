/*
 * Builds a Swing panel that gathers what a quick-start experiment needs: a name, a save location
 * and an experiment type picked from the registered builders, with a second tab that shows the
 * chosen type's thermal protocol editor. Construction creates the fields and tabs, makes one
 * selectable button per builder, then selects the stored default type or, failing that, the first
 * one in map order. The selection listener on each button sets the builder, fetches and stamps
 * that type's preference, asks the builder's quick-start toolkit for a view, and rebuilds both
 * tabs from it. mBareBoneBuilder, mPreference, mQuickStartViewFactory and mProtocolEditor are
 * therefore set together there, and getQuickStartExperiment, validateSteps, highLightErrors and
 * commitOutstandingChanges rely on a type having been selected. The name and location fields carry
 * validating actions whose error keys "expname" and "location" let highLightErrors send the user
 * to the faulty field.
 */
package com.nortaro.sds.platform.quickstart;

import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.QuickStartSupport;
import com.nortaro.sds.platform.experimentworkflow.TCProtocolEditor;
import com.nortaro.sds.platform.experimentworkflow.UserEditable;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.RestrictedLengthDocument;
import com.nortaro.sds.platform.swing.util.Selectable;
import com.nortaro.sds.platform.swing.util.SelectableTextPanel;
import com.nortaro.sds.platform.swing.util.SelectionGroup;
import com.nortaro.sds.platform.swing.util.SelectionListener;
import com.nortaro.sds.platform.swing.util.TextFieldAutoFireTrigger;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tools.ExperimentName;
import com.nortaro.sds.platform.util.SDSFileFilter;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.QuietValidableAction;
import com.nortaro.sds.platform.validation.ValidableAction;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class QuickStartSelectionPanel extends JPanel implements UserEditable {

	private static final long serialVersionUID = 8946880526896063261L;
	private static I18nHelper mI18nHelper = new I18nHelper(QuickStartSelectionPanel.class);
	private static final String ENTER_EXPERIMENT_NAME_KEY = "QuickStartSelectionPanel.ENTER_EXPERIMENT_NAME";
	private static final String SELECT_EXPERIMENT_TYPE_KEY = "QuickStartSelectionPanel.SELECT_EXPERIMENT_TYPE";
	private static final String EXPERIMENT_PROPERTIES_KEY = "QuickStartSelectionPanel.EXPERIMENT_PROPERTIES";
	private static final String METHODS_AND_MATERIALS_KEY = "QuickStartSelectionPanel.METHODS_AND_MATERIALS";
	private static final String RUN_METHOD_KEY = "QuickStartSelectionPanel.RUN_METHOD";
	private static final String LOCATION = "QuickStartSelectionPanel.LOCATION";
	private static final String EMPTY_LOCATION_ERROR_KEY = "QuickStartSelectionPanel.EMPTY_LOCATION_ERROR";
	private static final String INVALID_LOCATION_ERROR_KEY = "QuickStartSelectionPanel.INVALID_LOCATION_ERROR";
	private static final String INVALID_EXPERIMENT_NAME_ERROR_KEY = "QuickStartDialog.INVALID_EXPERIMENT_NAME_ERROR";
	private static final String EMPTY_EXPERIMENT_NAME_ERROR_KEY = "QuickStartDialog.EMPTY_EXPERIMENT_NAME_ERROR";

	private Pattern mExperimentNamePattern;
	/**
	 * Starts at 3 and is raised in init to the builder count; it sets the grid row count and the
	 * number of cells padded with empty labels.
	 */
	private int mMinGridCols = 3;
	private JTextField mExperimentNameField;
	private JTextField mFileNameLocationField;
	/**
	 * Keyed by ExperimentType id, the same id the preference manager returns as the default type,
	 * so updateUIWithPrefence can look a button up directly.
	 */
	private HashMap<String, SelectableTextPanel> mExperimentTypeBtns;
	private SelectionGroup mExperimentTypeBtnGroup;
	/**
	 * The map's iteration order sets the order of the type buttons and which button is the
	 * fallback default.
	 */
	private Map<String, IExperimentBuilder> mExperimentBuilders;
	private JPanel mProtocolViewPanel;
	private JPanel mStepsContainer;
	private JPanel mExperimentNamePanel;
	private JPanel mExperimentTypePanel;
	/**
	 * Builder of the currently selected type button; it stays null until a selection event
	 * arrives.
	 */
	private IExperimentBuilder mBareBoneBuilder;
	/**
	 * View built by the selected builder's toolkit; it supplies the custom steps and the protocol
	 * editor shown in the second tab.
	 */
	private QuickStartView mQuickStartViewFactory;
	private ChangeCallBack mCallBack;
	/**
	 * Per-type preference from mQuickStartMgr, stamped with the instrument type and connection
	 * flag on each selection.
	 */
	private QuickStartPreference mPreference;
	/**
	 * Taken from a context built by SDSApplicationContextFactory as each instance is created; it
	 * supplies the default type id and the per-type preferences.
	 */
	IQuickStartPreferenceManager mQuickStartMgr = (IQuickStartPreferenceManager)SDSApplicationContextFactory.buildContext().getBean("quickStartPreferenceManager");

	private Map<String, JPanel> mStepHeaderPanelMap;

	/**
	 * Editor currently shown in the thermal-profile tab; refreshProtocolEditor replaces it on each
	 * type selection.
	 */
	private TCProtocolEditor mProtocolEditor;
	private JTabbedPane mTabbedPane;
	/**
	 * Static, so each new instance overwrites it and getInstrumentType reports the value from the
	 * most recent constructor.
	 */
	private static InstrumentType mInstrumentType;
	private final boolean mIsConnected;

	/**
	 * Build a Bare-Bone panel for getting experiment information to start an
	 * experiment
	 * 
	 * @param registeredBuilders
	 *            A list of Experiment Builders. Should have at least one items
	 *            in it for panel to work properly.
	 * @param type
	 *            the default instrument type
	 * @param connected
	 *            whether an instrument is connected
	 */
	public QuickStartSelectionPanel(Map<String, IExperimentBuilder> registeredBuilders,
			InstrumentType type, boolean connected) {
		mExperimentBuilders = registeredBuilders;
		mIsConnected = connected;
		mInstrumentType = type;
		mStepHeaderPanelMap = new HashMap<String, JPanel>();
		init();
		updateUIWithPrefence();
	}

	private void init() {
		setOpaque(false);
		setLayout(new BorderLayout());
		initComponents();
		mExperimentTypeBtnGroup = new SelectionGroup();
		mExperimentTypeBtns = new HashMap<String, SelectableTextPanel>();

		// Example: with 5 builders this becomes 5, giving (5 - 1) / 3 + 1 = 2 rows in
		// initExperimentTypePanel; with 2 builders it stays 3.
		if (mExperimentBuilders.values().size() > mMinGridCols)
			mMinGridCols = mExperimentBuilders.values().size();

		add(mTabbedPane);
		String expPropertiesTitle = mI18nHelper.getMessage("QuickStartSelectionPanel.EXP_PROPERTIES_TAB_TITLE");
		// The steps tab is index 0 and the protocol tab index 1; highLightErrors relies on these
		// indices through switchTabSafely.
		mTabbedPane.insertTab(expPropertiesTitle, null, getStepsPanel(), expPropertiesTitle, 0);
		String tcProfileTitle = mI18nHelper.getMessage("QuickStartSelectionPanel.THERMAL_PROFILE_TAB_TITLE");
		mTabbedPane.insertTab(tcProfileTitle, null, createProtocolPreviewGroupingHeaderPanel(), tcProfileTitle, 1);

		// Must run before updateUIWithPrefence, which reads the button map this fills. The steps
		// tab stays empty until a type is selected and refreshStepsPanel runs.
		initExperimentTypePanel();

	}

	/**
	 * Built lazily once, so every toolkit request gets the same callback, whose protocolChanged
	 * does nothing.
	 */
	private ChangeCallBack getChangeCallBack() {
		if (mCallBack == null) {
			mCallBack = new ChangeCallBack() {

				@Override
				public void protocolChanged(TCProtocol protocol) {

				}
			};
		}
		return mCallBack;
	}

	private void updateUIWithPrefence() {
		String expTypeID = mQuickStartMgr.getDefaultExperimentTypeId();
		SelectableTextPanel expTypeBtn;
		// A stored default id must be a key of mExperimentTypeBtns, or get() returns null. Without
		// a matching default, the first button in HashMap iteration order is chosen, which needs at least
		// one builder.
		expTypeBtn = (expTypeID != null) ? mExperimentTypeBtns.get(expTypeID) : null;
		if (expTypeBtn != null) {
			// The steps and protocol tabs are only filled by the selection listener registered on
			// each button in initExperimentTypePanel.
			expTypeBtn.setSelected(true);
		} else {
			expTypeBtn = mExperimentTypeBtns.values().iterator().next();
			expTypeBtn.setSelected(true);
		}
	}

	private JPanel getStepsPanel() {
		if (mStepsContainer == null) {
			mStepsContainer = new JPanel(new GridBagLayout());
			mStepsContainer.setBorder(BorderFactory.createEmptyBorder(10, 10,
					10, 10));
			mStepsContainer.setOpaque(false);
			mStepsContainer.setName("mStepsContainer");
		}

		return mStepsContainer;
	}

	private void addComponentAsNextStep(JComponent container, Component comp,
			String stepTitle) {
		JPanel headerPanel;
		JLabel lblStep;
		GridBagConstraints gridBagConstraints;
		headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		headerPanel.setOpaque(false);
		headerPanel.setName("headerPanel");

		lblStep = getLabelFor(stepTitle + ":");

		headerPanel.add(lblStep);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);

		gridBagConstraints.gridx = 0;

		container.add(headerPanel, gridBagConstraints);

		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridx = 1;
		container.add(comp, gridBagConstraints);

		mStepHeaderPanelMap.put(stepTitle, headerPanel);
	}

	/**
	 * Returns null, not an empty list, when the view has no custom steps. Each step's component
	 * must be a JComponent for the cast below.
	 */
	private List<JPanel> createCustomStepsPanel() {
		List<StepComponent> customSteps = mQuickStartViewFactory
				.getCustomSteps();
		if (customSteps == null || customSteps.isEmpty())
			return null;

		List<JPanel> panels = new ArrayList<JPanel>();
		for (StepComponent step : customSteps) {
			QAndAPanel qAndAPanel = new QAndAPanel(step.getStepTitle(), true);
			JPanel panel = new GroupingHeaderPanel(qAndAPanel,
					(JComponent) step.getComponent());
			panels.add(panel);
		}

		return panels;
	}

	/**
	 * Rebuilds the steps tab from scratch on each type selection. The name and type panels are
	 * cached instances, so text the user typed survives a type change.
	 */
	private void refreshStepsPanel() {
		mStepsContainer.removeAll();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets.bottom = 8;
		gridBagConstraints.gridy = 0;
		QAndAPanel expNameQAndAPanel = new QAndAPanel(
				mI18nHelper.getMessage("QuickStartSelectionPanel.ENTER_EXPERIMENT_PROPERTIES"),
				true);
		JPanel expNamePanel = new GroupingHeaderPanel(expNameQAndAPanel,
				getExperimentNamePanel());

		mStepsContainer.add(expNamePanel, gridBagConstraints);
		gridBagConstraints.gridy = 1;
		QAndAPanel expTypeQAndAPanel = new QAndAPanel(
				mI18nHelper.getMessage("QuickStartSelectionPanel.SELECT_EXPERIMENT_TYPE"),
				true);
		JPanel expTypePanel = new GroupingHeaderPanel(expTypeQAndAPanel,
				getExperimentTypePanel());
		mStepsContainer.add(expTypePanel, gridBagConstraints);
		// Custom steps fill rows from 2 upward; with two custom steps they take rows 2 and 3 and
		// the glue goes to row 4.
		gridBagConstraints.gridy = 2;
		// add other customs steps
		List<JPanel> customStepsPanels = createCustomStepsPanel();
		if (customStepsPanels != null && customStepsPanels.size() > 0) {
			for (JPanel panel : customStepsPanels) {
				mStepsContainer.add(panel, gridBagConstraints);
				gridBagConstraints.gridy++;

			}
		}

		// Only the glue row has vertical weight, so it soaks up extra height and keeps the steps
		// packed at the top.
		gridBagConstraints.weighty = 1.0;
		mStepsContainer.add(Box.createVerticalGlue(), gridBagConstraints);

		// Needs mQuickStartViewFactory already set by the selection listener.
		refreshProtocolEditor();

		mStepsContainer.validate();
		mStepsContainer.repaint();
	}

	/**
	 * Built once; it needs both text fields created by initComponents. Layout is label, name
	 * field, location label, location field, browse button, and the 0.2 and 0.8 weights split
	 * extra width 1:4 between the two fields.
	 */
	private JPanel getExperimentNamePanel() {
		if (mExperimentNamePanel == null) {
			mExperimentNamePanel = new JPanel();
			mExperimentNamePanel.setLayout(new GridBagLayout());
			mExperimentNamePanel.setOpaque(false);
			mExperimentNamePanel.setBorder(BorderFactory.createEmptyBorder(0,
					8, 8, 8));

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.insets.right = 3;
			gbc.gridx = 0;
			mExperimentNamePanel.add(new JLabel(
					mI18nHelper.getMessage(ENTER_EXPERIMENT_NAME_KEY)), gbc);
			gbc.gridx = 1;
			gbc.weightx = 0.2;
			gbc.fill = GridBagConstraints.BOTH;
			mExperimentNamePanel.add(mExperimentNameField, gbc);
			gbc.insets.right = 5;
			gbc.gridx = 2;

			gbc.weightx = 0.0;
			gbc.fill = GridBagConstraints.NONE;

			mExperimentNamePanel.add(
					new JLabel(mI18nHelper.getMessage(LOCATION)), gbc);
			gbc.insets.right = 3;
			gbc.gridx = 3;
			gbc.weightx = 0.8;
			gbc.fill = GridBagConstraints.BOTH;
			mExperimentNamePanel.add(mFileNameLocationField, gbc);

			gbc.gridx = 4;
			gbc.weightx = 0.0;
			gbc.fill = GridBagConstraints.NONE;
			JButton browseBtn = new JButton(createBrowseLocationAction());
			mI18nHelper.setPropertiesFor(browseBtn,
					"QuickStartSelectionPanel.browseButton");
			mExperimentNamePanel.add(browseBtn, gbc);
		}

		return mExperimentNamePanel;
	}

	/**
	 * Order matters: initFileLocationField reads the name field's text to build the initial path.
	 */
	private void initComponents() {
		initExperimentNameField();
		initFileLocationField();
		initTabbedPane();
	}

	private void initTabbedPane() {
		mTabbedPane = new JTabbedPane();
		mTabbedPane.setName("mTabbedPane");
		mTabbedPane.setOpaque(false);

	}

	/**
	 * The initial location is the default data folder joined with the suggested name, plus the EDS
	 * suffix if needed.
	 */
	private void initFileLocationField() {
		String defaultDataDir = Application.getInstance().getEnvironment().getDefaultDataFolder();
		File file = new File(defaultDataDir, mExperimentNameField.getText());
		file = SDSFileFilter.EDS.addSuffixIfNeeded(file);
		mFileNameLocationField = new JTextField();
		mFileNameLocationField.setText(file.getAbsolutePath());
		new TextFieldAutoFireTrigger(mFileNameLocationField);

		// The location's validation: an empty field gives a "location" error; otherwise the folder
		// used is the path itself when it is a directory, else its parent, and it must exist.
		mFileNameLocationField.setAction(new QuietValidableAction() {

			@Override
			public ValidationResult validate(ActionEvent e) {
				ValidationResult result = new ValidationResult();
				String loc = mFileNameLocationField.getText().trim();
				if (loc.equals("")) {
					String msg = mI18nHelper.getMessage(EMPTY_LOCATION_ERROR_KEY);
					result.addError(msg, "location");
				} else {
					
					// Example: "/data/run1.eds" passes when /data exists even though the file does
					// not; a bare "run1.eds" has no parent, so dir is null and it fails.
					File file = new File(loc);
					File dir = file;
					if (!file.isDirectory())
						dir = file.getParentFile();
					if (dir == null || !dir.exists() || !dir.isDirectory()) {
						String msg = mI18nHelper.getMessage(INVALID_LOCATION_ERROR_KEY, new String[]{loc});
						result.addError(msg, "location");
					}
				}
				return result;
			}

		});

	}

	private void initExperimentNameField() {

		mExperimentNameField = new JTextField();
		mExperimentNameField.setColumns(15);

		// The document is replaced before the text is set; text set earlier would be lost with the
		// old document. The suggested name therefore also goes through the length limit.
		mExperimentNameField.setDocument(new RestrictedLengthDocument(IExperiment.NAME_MAX));

		mExperimentNameField.setText(ExperimentName.suggest());
		// Swaps the last path element for the trimmed name. Example: location "/data/old.eds" and
		// name "exp2" become /data/exp2 plus the EDS suffix; a directory location "/data" gives
		// the same result.
		Action updateAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				
				ValidableAction action = (ValidableAction)mFileNameLocationField.getAction(); 
				// Runs the location validation first so the directory used below is known
				// to exist.
				ValidationResult result = action.validate(null);
				// A failed location check leaves the field untouched, so a bad path is not
				// rewritten into another bad path.
				if (result == null || result.hasErrors()) return;
				File file = new File(mFileNameLocationField.getText());
				File location = file.isDirectory() ? file : file.getParentFile();
				File newFile = new File(location, mExperimentNameField.getText().trim());
				newFile = SDSFileFilter.EDS.addSuffixIfNeeded(newFile);
				mFileNameLocationField.setText(newFile.getAbsolutePath());
				
			}
		};
		new TextFieldAutoFireTrigger(mExperimentNameField);
		mExperimentNameField.setAction(
				new QuietValidableAction(updateAction) {
					
					@Override
					public ValidationResult validate(ActionEvent e) {
						// Empty text gives an "expname" error; otherwise the name is checked by
						// ExperimentName.isValid together with the EDS suffix.
						ValidationResult result = new ValidationResult();
						
						String expName = mExperimentNameField.getText();
						if (expName == null || expName.equals("")) {
							String msg = mI18nHelper.getMessage(EMPTY_EXPERIMENT_NAME_ERROR_KEY);
							result.addError(msg, "expname");
						} else {
							if (!ExperimentName.isValid(expName, new String[]{SDSFileFilter.EDS.getSuffix()})) {
								String msg = mI18nHelper.getMessage(INVALID_EXPERIMENT_NAME_ERROR_KEY, new String[]{expName});
								result.addError(msg, "expname");
							}
						}
						 
						return result;
					}
					
				});

	}
	
	/**
	 * The chooser opens in the default data folder, allows directories only and preselects the
	 * current location text; on approval the field gets folder/name plus suffix.
	 */
	private Action createBrowseLocationAction() {
		return new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				String dataDir = Application.getInstance().getEnvironment().getDefaultDataFolder();
				JFileChooser fChooser = new JFileChooser(new File(dataDir));
				fChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				fChooser.setSelectedFile(new File(mFileNameLocationField.getText()));
				if (JFileChooser.APPROVE_OPTION == fChooser
						.showDialog(null, mI18nHelper.getMessage("SELECT"))) {
					File location = new File(fChooser.getSelectedFile().getAbsolutePath());
					String fileName = mExperimentNameField.getText();
					File saveAsFile = new File(location, fileName);
					saveAsFile = SDSFileFilter.EDS.addSuffixIfNeeded(saveAsFile);
					mFileNameLocationField.setText(saveAsFile.getAbsolutePath());
					// Fires the location field's action so its validating action runs on the new
					// path.
					mFileNameLocationField.postActionEvent();
					
				}
			}
		};
	}

	/**
	 * Columns are fixed at 3 and rows are derived from mMinGridCols, so more than three builders
	 * wrap onto further rows.
	 */
	private void initExperimentTypePanel() {
		int columns = 3;
		int rows = (mMinGridCols - 1) / columns + 1;

		mExperimentTypePanel = new JPanel(new GridLayout(rows, columns, 10, 10));
		mExperimentTypePanel.setOpaque(false);
		mExperimentTypePanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 8,
				8));

		mExperimentTypeBtnGroup = new SelectionGroup();
		mExperimentTypeBtns = new HashMap<String, SelectableTextPanel>();

		// Add Experiment type button here
		Collection<IExperimentBuilder> builders = mExperimentBuilders.values();
		for (IExperimentBuilder builder : builders) {
			ExperimentTypeSelectionPanel btn = new ExperimentTypeSelectionPanel(builder);
			btn.setText(builder.getExperimentType().getName());
			btn.setOpaque(false);
			mExperimentTypeBtnGroup.add(btn);
			btn.addSelectionListener(createExperimentTypeListener());
			// Each button gets its own listener instance, and the map key is the type id that the
			// default-type lookup uses.
			mExperimentTypeBtns.put(builder.getExperimentType().getID(), btn);
			mExperimentTypePanel.add(btn);
		}

		fillUpPanelWithDummies(mExperimentTypePanel);
	}

	private JPanel getExperimentTypePanel() {
		return mExperimentTypePanel;
	}

	/**
	 * Because init raises mMinGridCols to at least the builder count, padding only happens with
	 * fewer than three builders. Example: 2 buttons get one empty label, so the row keeps three
	 * equal cells instead of two wide ones.
	 */
	private void fillUpPanelWithDummies(JPanel panel) {
		int cnt = panel.getComponentCount();
		if (cnt < mMinGridCols) {
			for (int i = 0; i < (mMinGridCols - cnt); i++)
				panel.add(new JLabel());
		}
	}

	/**
	 * Type button that keeps its builder, so the listener can recover the builder from the
	 * Selectable it receives.
	 */
	private class ExperimentTypeSelectionPanel extends SelectableTextPanel {
		private IExperimentBuilder builder;

		ExperimentTypeSelectionPanel(IExperimentBuilder builder) {
			this.builder = builder;

		}

		IExperimentBuilder getBuilder() {
			return builder;
		}

	}

	private SelectionListener createExperimentTypeListener() {
		return new SelectionListener() {

			@Override
			public void selectionChanged(Selectable selectable) {
				// Deselection events are ignored; only the newly selected button drives the
				// rebuild.
				if (!selectable.isSelected())
					return;
				ExperimentTypeSelectionPanel typeBtn = (ExperimentTypeSelectionPanel)selectable;
				mBareBoneBuilder = typeBtn.getBuilder();

				if (mBareBoneBuilder == null)
					return;
				ExperimentType type = mBareBoneBuilder.getExperimentType();

				mPreference = mQuickStartMgr.getPreference(type.getID());
				mPreference.setDefaultInstrumentType(mInstrumentType);
				mPreference.setConnected(mIsConnected);
				// The cast requires every registered builder to implement QuickStartSupport; the
				// view is built from the freshly stamped preference.
				mQuickStartViewFactory = ((QuickStartSupport)mBareBoneBuilder)
						.getQuickStartToolkit(getChangeCallBack())
						.createView(mPreference);

				// Must come before the protocol lookup below, because it installs the new view's
				// editor in mProtocolEditor.
				refreshStepsPanel();

				// The stored protocol is requested with the new editor's current constraints and
				// replaces the editor's protocol only when the preference returns one.
				TCProtocol prot = mPreference.getProtocol(mProtocolEditor.getTCProtocol().getConstraints());
				if (prot != null)
					mProtocolEditor.setTCProtocol(prot);
			}

		};
	}

	/**
	 * Wraps a left-aligned label through I18nHelper; addComponentAsNextStep uses it for step
	 * titles.
	 */
	public static JLabel getLabelFor(String text) {
		return I18nHelper.createI18nJLabel(new JLabel(text, SwingConstants.LEFT));
	}

	/**
	 * Returns the single lazily built preview panel; refreshProtocolEditor swaps what it contains.
	 */
	private JPanel createProtocolPreviewGroupingHeaderPanel() {
		return getProtocolPreviewPanel();

	}

	private JPanel getProtocolPreviewPanel() {
		if (mProtocolViewPanel == null) {
			mProtocolViewPanel = new JPanel(new BorderLayout());
			mProtocolViewPanel.setName("mProtocolViewPanel");
			mProtocolViewPanel.setOpaque(false);
			mProtocolViewPanel
					.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		}
		return mProtocolViewPanel;
	}

	/**
	 * Create a new bare-bone experiment based on the selections made by user
	 * through UI
	 * 
	 * @return An experiment
	 */
	protected IExperiment getQuickStartExperiment() {
		// Asks the builder's toolkit to create the experiment from the current preference, then
		// gives it the protocol from the view's editor so edits made in the thermal-profile tab
		// are used. A type must be selected first.
		IExperiment exp = ((QuickStartSupport)mBareBoneBuilder)
				.getQuickStartToolkit(getChangeCallBack())
				.createQuickStartExperiment(mPreference);
		exp.setTCProtocol(mQuickStartViewFactory.getProtocolEditor()
				.getTCProtocol());
		return exp;
	}

	/**
	 * An existing directory gets the experiment name appended; any other path is taken as the file
	 * itself. Example: "/data" with name "exp2" gives /data/exp2 plus the suffix.
	 */
	protected String getFileNameLocation() {
		String file = mFileNameLocationField.getText().trim();
		File theFile = new File(file);
		File saveAsFile = theFile;
		if (theFile.isDirectory()) 
			saveAsFile = new File(theFile, mExperimentNameField.getText());
		 saveAsFile = SDSFileFilter.EDS.addSuffixIfNeeded(saveAsFile);
		 // Writing the normalized path back keeps the field and the returned value the same.
		 mFileNameLocationField.setText(saveAsFile.getAbsolutePath());
		return saveAsFile.getAbsolutePath();
	}

	protected IExperimentBuilder getExperimentBuilder() {
		return mBareBoneBuilder;
	}

	protected String getExperimentName() {
		return mExperimentNameField.getText().trim();
	}

	/**
	 * Replaces the preview content with the current view's editor and revalidates both the tab and
	 * this panel, since the tab's content changed.
	 */
	private void refreshProtocolEditor() {
		getProtocolPreviewPanel().removeAll();
		mProtocolEditor = mQuickStartViewFactory.getProtocolEditor();
		getProtocolPreviewPanel().add(mProtocolEditor, BorderLayout.CENTER);
		getProtocolPreviewPanel().revalidate();
		getProtocolPreviewPanel().repaint();
		revalidate();
		repaint();
	}
	
	/**
	 * Calls each validate directly rather than firing the actions. Messages come in name,
	 * location, protocol order, and highLightErrors acts on the first error, so name errors take
	 * precedence.
	 */
	protected ValidationResult validateSteps() {
		ValidationResult result = new ValidationResult();
		ValidableAction action = (ValidableAction)mExperimentNameField.getAction();
			
		result.addAll(action.validate(null).getMessages());
		action = (ValidableAction)mFileNameLocationField.getAction();
		result.addAll(action.validate(null).getMessages());
		
		result.addAll(mProtocolEditor.getTCEditorPanel().validateSampleVolume().getMessages());
		return result;
	}

	/**
	 * Expects at least one error in the result. A name or location error reruns that field's
	 * action, shows the message on the first tab and focuses the field; any other key shows the
	 * protocol tab and lets the editor mark every error.
	 */
	protected void highLightErrors(ValidationResult result) {
		
		//highlight field on the first tab
		IValidationMessage msg = result.getErrors().get(0);
		Component c = null;
		if (msg.getErrorKey().equals("expname")) {
			c = mExperimentNameField;
			mExperimentNameField.postActionEvent();
		} else if (msg.getErrorKey().equals("location")) {
			c = mFileNameLocationField;
			mFileNameLocationField.postActionEvent();
		} else {
			switchTabSafely(1);
			IValidationMessage message = result.getErrors().get(0);
			ValidateUtils.showErrors(message.getFormattedText());
			mProtocolEditor.getTCEditorPanel().highlightErrors(result);
		}
		if (c != null) {
			switchTabSafely(0);
			ValidateUtils.showErrors(msg.getFormattedText());
			focusSafely(c);
		}

	}

	/**
	 * Indices outside the tab range are ignored; the switch is queued on the event thread.
	 */
	private void switchTabSafely(final int index) {
		if (index < 0 || index >= mTabbedPane.getTabCount()) return;
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				mTabbedPane.setSelectedIndex(index);
				

			}

		});
	}

	/**
	 * Queued after the tab switch that highLightErrors requests first, so the field is on the
	 * visible tab when it takes focus.
	 */
	private void focusSafely(final Component c) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				c.requestFocus();


			}

		});
	}

	/**
	 * Null until a type has been selected.
	 */
	public QuickStartPreference getPreference() {
		return mPreference;
	}

	/**
	 * Commits pending edits in the protocol editor and stores the
	 * resulting protocol in the preference.
	 */
	public void commitOutstandingChanges() {
		mProtocolEditor.getTCEditorPanel().commitOutstandingChanges();
		mPreference.setProtocol(mProtocolEditor.getTCProtocol());
	}

	public static InstrumentType getInstrumentType() {
		return mInstrumentType;
	}

}
