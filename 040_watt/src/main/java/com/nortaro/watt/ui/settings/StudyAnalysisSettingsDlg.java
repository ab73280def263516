/*
 * A modal dialog for editing a study's analysis protocol and re-running the analysis. It picks a
 * working protocol (the default one, the study's own, or the one held by the compare-settings
 * object) and shows it in tabs: Ct settings, flag settings and, when the protocol has ddCt
 * settings, relative-curve settings. On Analyze, the edited settings maps, the flags and any ddCt
 * settings are written back to either the compare-settings object's protocol or the study's
 * protocol. That target is then analyzed and a study event is fired. The panel getters create
 * their panels once and cache them, so the button handlers read the same panels that `initialize`
 * placed in the tabs.
 */
package com.nortaro.watt.ui.settings;

import com.nortaro.sds.platform.analysis.AbstractAnalysisFlag;
import com.nortaro.sds.platform.analysis.AnalysisProtocol;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.analysis.settings.CtAnalysisSettingsPanel;
import com.nortaro.sds.platform.analysis.settings.FlagAnalysisSettingsPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.border.RoundedTitleBorder;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.util.DeepCopy;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.event.AnalysisCompletedEvent;
import com.nortaro.watt.event.CompareSettingsEvent;
import com.nortaro.watt.model.analysis.AnalysisProtocolUtil;
import com.nortaro.watt.model.plate.MetaPlate;
import com.nortaro.watt.model.study.BiologicalReplicate;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.study.StudyEditorManager;
import com.nortaro.watt.ui.comparesettings.CompareSettingsObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Each edit is written to exactly one target: the study when `mCSO` is null, otherwise the
 * compare-settings object.
 */
public class StudyAnalysisSettingsDlg extends JDialog {


	private static final long serialVersionUID = -9107250218172242577L;

	protected static final String LABEL_DETECTOR_PANEL = I18nHelper.getMessage(StudyAnalysisSettingsDlg.class,
			"StudyAnalysisSettingsDlg.LABEL_DETECTOR_PANEL");
	protected static final String LABEL_RELATIVE_CURVE_PANEL = I18nHelper.getMessage(StudyAnalysisSettingsDlg.class,
			"StudyAnalysisSettingsDlg.LABEL_RELATIVE_CURVE_PANEL");
	protected static final String LABEL_DEFAULT_PANEL = I18nHelper.getMessage(StudyAnalysisSettingsDlg.class,
			"StudyAnalysisSettingsDlg.LABEL_DEFAULT_PANEL");

	private static final String CANCEL = I18nHelper.getMessage(I18nHelper.class, "CANCEL");
	private static final String OK = I18nHelper.getMessage(StudyAnalysisSettingsDlg.class,
			"StudyAnalysisSettingsDlg.ANALYZE");

	private WattStudy mStudy;
	/**
	 * When null, Analyze writes into the study's own protocol and runs a full study analysis.
	 * Otherwise it writes into this object's protocol and stores a new comparison session on it.
	 */
	protected CompareSettingsObject mCSO;
	/**
	 * When null, the window title is built from the study name instead.
	 */
	protected String mTitle;
	private CtAnalysisSettingsPanel mCtAnalysisSettingsPanel;
	/**
	 * Stays null when the protocol has no ddCt settings, because the relative-curve tab is then
	 * never built. The Analyze handler checks for this before copying ddCt settings.
	 */
	private StudyDdctAnalysisSettingsPanel mComparativeCtAnalysisSettingsPanel;
	private FlagAnalysisSettingsPanel mFlagAnalysisSettingsPanel;

	private JPanel mOKCancelPane;

	/**
	 * The study is cast to `WattStudy`, so any other `IStudy` implementation fails here with a
	 * `ClassCastException`. The dialog is modal and owned by the active desktop's root frame.
	 * `deflt` set to true starts from the default protocol instead of the saved one.
	 */
	public StudyAnalysisSettingsDlg(IStudy study, CompareSettingsObject cso, String title, boolean deflt) {
		super(Application.getInstance().getActiveDesktop().getRootFrame(), true);
		mStudy = (WattStudy) study;
		mCSO = cso;
		mTitle = title;
		initialize(deflt);
		AztecHelpManager.enableHelpForComponent((JComponent) getContentPane(), "Help.Analysis.GeneExpressionData");
	}

	/**
	 * Passes no compare-settings object and no title, so edits go straight to the study and the
	 * title comes from its name.
	 */
	public StudyAnalysisSettingsDlg(WattStudy study, boolean deflt) {
		this(study, null, null, deflt);
	}

	/**
	 * Centers the dialog on the screen. Because the dialog is modal, `setVisible` blocks until one
	 * of the buttons disposes it.
	 */
	public static void showDialog(IStudy study, CompareSettingsObject cso, String title, boolean deflt) {
		StudyAnalysisSettingsDlg dialog = new StudyAnalysisSettingsDlg(study, cso, title, deflt);
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
	}

	public static void showDialog(WattStudy study, boolean deflt) {
		StudyAnalysisSettingsDlg dialog = new StudyAnalysisSettingsDlg(study, deflt);
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
	}

	/**
	 * Each tab's scroll pane is given this preferred size, so subclasses can override it to resize
	 * all tabs at once.
	 */
	protected Dimension getPreferredTabSize() {
		return SwingUtil.getPreferredDialogSize();
	}

	protected void initialize(boolean deflt) {
		if (mTitle != null) {
			setTitle(mTitle);
		} else {
			setTitle(I18nHelper.getMessage(StudyAnalysisSettingsDlg.class,
					"StudyAnalysisSettingsDlg.ANALYSIS_PROTOCOL", new String[] { mStudy.getName() }));
		}
		getContentPane().setBackground(UIConstants.ANALYSIS_THEME.getHighlightedTabBackground());

		// Source order: the default protocol when `deflt` is true, otherwise the compare-settings
		// object's protocol if there is one, else the study's. The last two are wrapped in a new
		// `AnalysisProtocol` before the panels edit them.
		IAnalysisProtocol protocol = null;
		if (deflt) {
			protocol = AnalysisProtocolUtil.getDefaultProtocol(mStudy);
		} else {
			if (mCSO == null) {
				protocol = new AnalysisProtocol(mStudy.getAnalysisProtocol());
			} else {
				protocol = new AnalysisProtocol(mCSO.getAnalysisProtocol());
			}
		}
		ArrayList<IDetector> probeList = new ArrayList<IDetector>(mStudy.getProbes());
		mCtAnalysisSettingsPanel = new CtAnalysisSettingsPanel(probeList, protocol, 40);

		JTabbedPane tabDisplay = new JTabbedPane(JTabbedPane.TOP);
		tabDisplay.setOpaque(false);
		tabDisplay.setBorder(BorderFactory.createEmptyBorder());

		Dimension preferredSize = getPreferredTabSize();

		// The Ct panel is the one the Analyze handler later asks for the edited protocol.
		JScrollPane scrollPane = SwingUtil.addScrollPane(mCtAnalysisSettingsPanel);
		scrollPane.setPreferredSize(preferredSize);
		tabDisplay.addTab(LABEL_DETECTOR_PANEL, scrollPane);

		scrollPane = SwingUtil.addScrollPane(getFlagAnalysisSettingsPanel(protocol));
		scrollPane.setPreferredSize(preferredSize);
		tabDisplay.addTab(I18nHelper.getMessage(StudyAnalysisSettingsDlg.class,
				"StudyAnalysisSettingsDlg.FLAG_SETTINGS"), scrollPane);

		// A protocol without ddCt settings gets only two tabs, and
		// `mComparativeCtAnalysisSettingsPanel` stays null.
		IDDCtAnalysisSettings ddctConfig = protocol.getDDCtAnalysisSettings();
		if (ddctConfig != null) {
			scrollPane = SwingUtil.addScrollPane(getRCSettingsPanel(ddctConfig));
			scrollPane.setPreferredSize(preferredSize);
			tabDisplay.addTab(LABEL_RELATIVE_CURVE_PANEL, scrollPane);
		}

		getContentPane().add(tabDisplay, BorderLayout.CENTER);

		JPanel display = getOKCancelPane();
		display.setBackground(UIConstants.ANALYSIS_THEME.getHighlightedTabBackground());
		getContentPane().add(display, BorderLayout.SOUTH);
		// The empty struts give an 8-pixel margin on the top, left and right of the tabs.
		getContentPane().add(Box.createVerticalStrut(8), BorderLayout.NORTH);
		getContentPane().add(Box.createHorizontalStrut(8), BorderLayout.WEST);
		getContentPane().add(Box.createHorizontalStrut(8), BorderLayout.EAST);
		setSize(SwingUtil.getPreferredDialogSize());
	}

	/**
	 * Only the first call uses `protocol`. Later calls, such as the one from the Analyze handler,
	 * return the cached panel and ignore their argument.
	 */
	private FlagAnalysisSettingsPanel getFlagAnalysisSettingsPanel(IAnalysisProtocol protocol) {
		if (mFlagAnalysisSettingsPanel == null) {
			// get a deep copy of the flags so we can set them in the CSO on OK
			List<IAnalysisFlag> original = protocol.getAnalysisFlags();
			ArrayList<IAnalysisFlag> flags = new ArrayList<IAnalysisFlag>();
			for (IAnalysisFlag flag : original) {
				// Every flag must be an `AbstractAnalysisFlag`, or this cast throws. The panel
				// edits the clones, so the source protocol's flags stay unchanged until Analyze
				// hands the edited list over.
				IAnalysisFlag clonedFlag = (IAnalysisFlag) ((AbstractAnalysisFlag) flag).clone();
				flags.add(clonedFlag);
			}
			mFlagAnalysisSettingsPanel = new FlagAnalysisSettingsPanel(flags);
		}
		return mFlagAnalysisSettingsPanel;
	}

	/**
	 * Built once, and only when ddCt settings exist. The panel receives the study's samples,
	 * probes, one experiment per meta plate and its biological replicates, all as new lists.
	 */
	protected JPanel getRCSettingsPanel(IDDCtAnalysisSettings ddctConfig) {
		if (mComparativeCtAnalysisSettingsPanel == null) {
			List<ISample> sampleList = new ArrayList<ISample>(mStudy.getSamples());
			List<IDetector> probeList = new ArrayList<IDetector>(mStudy.getProbes());
			Map<String, MetaPlate> meta = mStudy.getMetaMap();
			List<MetaPlate> plates = new ArrayList<MetaPlate>(meta.values());
			List<IExperiment> experimentList = new ArrayList<IExperiment>();
			// Experiments follow the iteration order of the meta map's values. Each plate adds one
			// entry, so a plate shared by two keys adds its experiment twice.
			for (MetaPlate metaplate : plates) {
				IExperiment experiment = metaplate.getExperiment();
				experimentList.add(experiment);
			}
			List<BiologicalReplicate> biorepList = new ArrayList<BiologicalReplicate>();
			for (BiologicalReplicate bioReplicate : mStudy.getBiologicalReplicates()) {
				biorepList.add(bioReplicate);
			}
			mComparativeCtAnalysisSettingsPanel = new StudyDdctAnalysisSettingsPanel(sampleList, probeList,
					experimentList, biorepList, ddctConfig, mStudy);
			mComparativeCtAnalysisSettingsPanel.setBackground(UIConstants.ANALYSIS_THEME.getNormalTabBackground());
			mComparativeCtAnalysisSettingsPanel.setBorder(new RoundedTitleBorder("",
					UIConstants.TITLED_BORDER_BLUE_COLOR, 24));

		}
		return mComparativeCtAnalysisSettingsPanel;
	}

	/**
	 * Builds three buttons in this order: Revert, Analyze, Cancel.
	 */
	private JPanel getOKCancelPane() {
		if (mOKCancelPane == null) {
			mOKCancelPane = new JPanel();

			JButton button;
			button = new JButton(I18nHelper.getMessage(StudyAnalysisSettingsDlg.class,
					"StudyAnalysisSettingsDlg.Revert.Button"));
			button.setOpaque(false);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					int option = JOptionPane.showConfirmDialog(null, I18nHelper.getMessage(
							StudyAnalysisSettingsDlg.class, "StudyAnalysisSettingsDlg.Revert.Message"),
							I18nHelper.getMessage(StudyAnalysisSettingsDlg.class,
									"StudyAnalysisSettingsDlg.Revert.Title"), JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE);
					if (option == JOptionPane.YES_OPTION) {
						// After confirmation, this dialog is disposed first and a fresh one is
						// opened with `deflt` true. Its panels start from the default protocol
						// while keeping the same target and title.
						StudyAnalysisSettingsDlg.this.dispose();
						// re-open the dialog with the default settings
						if (mCSO == null) {
							showDialog(mStudy, true);
						} else {
							showDialog(mStudy, mCSO, mTitle, true);
						}
					}
				}
			});
			mOKCancelPane.add(button);

			button = new JButton(OK);
			button.setOpaque(false);
			button.addActionListener(new ActionListener() {
				/**
				 * {@inheritDoc}
				 */
				public void actionPerformed(ActionEvent ae) {
					// The edited settings are read from the Ct panel's protocol. Flags come from
					// the cached flag panel, not from that protocol.
					IAnalysisProtocol protocol = mCtAnalysisSettingsPanel.getAnalysisProtocol();
					List<IAnalysisFlag> flags = getFlagAnalysisSettingsPanel(protocol).getFlags();
					if (mCSO != null) {
						// `DeepCopy` keeps the target protocol from sharing map instances with the
						// panel's protocol after the dialog closes.
						mCSO.getAnalysisProtocol().setDefaultAnalysisSettingsMap(
								(Map) DeepCopy.copy(protocol.getDefaultAnalysisSettingsMap()));
						mCSO.getAnalysisProtocol().setAnalysisSettingsListMap(
								(Map) DeepCopy.copy(protocol.getAnalysisSettingsListMap()));
						mCSO.getAnalysisProtocol().setAnalysisFlags(flags);
						if (mComparativeCtAnalysisSettingsPanel != null) {
							mCSO.getAnalysisProtocol().setDDCtAnalysisSettings(mComparativeCtAnalysisSettingsPanel.getSettings());
						}
						WattStudy ws = mStudy;
						// The comparison is rerun with the updated protocol and its session is
						// stored on the object. The update event is fired only when the session
						// reports no exception, so a failed run updates the object silently.
						mCSO.setSession(ws.analyzeComparisonData(null, mCSO.getAnalysisProtocol()));
						if (mCSO.getSession().getException() == null) {
							StudyEditorManager.instance().fireStudyEvent(mStudy,
									new CompareSettingsEvent(this, CompareSettingsEvent.COMPARE_SETTINGS_OBJECT_UPDATED));
						}
					} else {
						// Same write-back as the compare-settings branch, but into the study's own
						// protocol. This is followed by a full `analyze` and an
						// `AnalysisCompletedEvent`, with no check of the outcome.
						mStudy.getAnalysisProtocol().setAnalysisSettingsListMap(
								(Map) DeepCopy.copy(protocol.getAnalysisSettingsListMap()));
						mStudy.getAnalysisProtocol().setDefaultAnalysisSettingsMap(
								(Map) DeepCopy.copy(protocol.getDefaultAnalysisSettingsMap()));
						mStudy.getAnalysisProtocol().setAnalysisFlags(flags);
						if (mComparativeCtAnalysisSettingsPanel != null) {
							mStudy.getAnalysisProtocol().setDDCtAnalysisSettings(
									mComparativeCtAnalysisSettingsPanel.getSettings());
						}
						mStudy.analyze(null);
						StudyEditorManager.instance().fireStudyEvent(mStudy,
								new AnalysisCompletedEvent(this, 1));
					}
					// Runs on both branches, after analysis returns, whether or not it succeeded.
					StudyAnalysisSettingsDlg.this.dispose();
				}
			});
			mOKCancelPane.add(button);
			button = new JButton(CANCEL);
			button.setOpaque(false);
			button.addActionListener(new ActionListener() {
				/**
				 * {@inheritDoc}
				 */
				public void actionPerformed(ActionEvent ae) {
					// Closes without writing anything to the study or the compare-settings object.
					StudyAnalysisSettingsDlg.this.dispose();
				}
			});
			mOKCancelPane.add(button);
		}

		return mOKCancelPane;
	}

}
