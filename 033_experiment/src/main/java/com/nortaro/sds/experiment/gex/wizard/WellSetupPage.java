/*
 * Builds a wizard page where the user enters well counts for a quantification experiment, and
 * keeps those text fields in two-way sync with the page's model. The content is a horizontal split
 * pane: the left side holds a column of question-and-answer rows (detector, sample, replicate and
 * NTC counts) above a well count panel, and the right side holds a plate preview. Each count field
 * pushes edits into the model through updateModelForKey, keyed by a string. The observer callback
 * update pushes model changes back into the matching field. The inherited ignoringViewEvents flag
 * and changingKey field stop a write in one direction from being echoed back in the other.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.experiment.gex.wizard.model.QuantificationExperiment;
import com.nortaro.sds.experiment.gex.wizard.model.StandardCurveMethod;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.JideSplitPaneDividerCollapser;
import com.nortaro.sds.platform.swing.util.PositiveIntegerDocument;
import com.nortaro.sds.platform.swing.util.QAndAFieldPanel;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.Selectable;
import com.nortaro.sds.platform.swing.util.SelectableTextPanel;
import com.nortaro.sds.platform.swing.util.SelectionGroup;
import com.nortaro.sds.platform.swing.util.SelectionListener;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.jidesoft.swing.JideSplitPane;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class WellSetupPage extends GexExperimentWizardPage {

	private static final long serialVersionUID = 3258415036346086451L;

	/**
	 * Resolves the resource keys below into localized label text through getMessage.
	 */
	private I18nHelper mI18nHelper = new I18nHelper(WellSetupPage.class);
	
	/**
	 * These constants are lookup keys, not displayed text; the label text comes from the message
	 * bundle.
	 */
	private static final String NUMBER_OF_SAMPLES = "WellPage.NUMBER_OF_SAMPLES";
	private static final String NUMBER_OF_DETECTORS = "WellPage.NUMBER_OF_DETECTORS";
	private static final String SAMPLE_DETECTOR_REPLICATES = "WellPage.SAMPLE_DETECTOR_REPLICATES";
	private static final String NUMBER_OF_STANDARDS = "WellPage.NUMBER_OF_STANDARDS";
	private static final String STANDARD_DILUTION_POINTS = "WellPage.STANDARD_DILUTION_POINTS";
	private static final String REPLICATES_FOR_EACH_DILUTION_POINT = "WellPage.REPLICATES_FOR_EACH_DILUTION_POINT";
	private static final String NUMBER_OF_NTCS = "WellPage.NUMBER_OF_NTCS";
	private static final String SAMPLE_DETECTOR_COMBINATIONS = "WellPage.SAMPLE_DETECTOR_COMBINATIONS";
	private static final String USE_ALL_DETECTORS_FOR_ALL_SAMPLES = "WellPage.USE_ALL_DETECTORS_FOR_ALL_SAMPLES";
	private static final String SPECIFY_COMBINATIONS = "WellPage.SPECIFY_COMBINATIONS";

	JSplitPane splitter;
	/**
	 * Built on the first getSplitter call and reused after that, so the whole component tree is
	 * constructed only once.
	 */
	private JideSplitPane mSplitter;
	
	private JPanel mQAndAPanel;
	
	// q&a
	private CountField mSampleCountField;
	private CountField mProbeCountField;
	private CountField mSampleProbeReplicateCountField;
	private CountField mNTCReplicateCountField;
	
	private CountField mStandardDilutionSeriesCountField;
	private CountField mStandardDilutionPointCountField;
	private CountField mStandardDilutionPointReplicateCountField;
	
	private RoundedPanel mSampleProbeCombinationsPanel;
	private SelectableTextPanel allOption;
	private SelectableTextPanel specificOption;
	private SelectionListener sampleProbeCombinationSelectionListener;
	
	static final int SMALL_BORDER_ARC_HEIGHT = 16;

	public WellSetupPage(String title, String header, String description, Icon icon, Icon downIcon) {
		super(title, header, description, icon, downIcon);
	}

	/**
	 * Each call returns the same split pane; the first call also builds every child panel.
	 */
	public JPanel getContentPanel() {
		return getSplitter();
	}

	private JideSplitPane getSplitter() {
		if (mSplitter == null) {
			mSplitter = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
			
			RoundedPanel leftRoundPanel = new RoundedPanel(new BorderLayout(), UIConstants.SETUP_THEME.getRoundedPanelColor(), 36);
			leftRoundPanel.add(getLeftPane());
			
			RoundedPanel rightRoundPanel = new RoundedPanel(new BorderLayout(), UIConstants.SETUP_THEME.getRoundedPanelColor(), 36);
			rightRoundPanel.add(getRightPane());
			
			mSplitter.addPane(leftRoundPanel);
			mSplitter.addPane(rightRoundPanel);
			
			
			// set splitter defaults
			mSplitter.setShowGripper(true);
			mSplitter.setOpaque(false);
			mSplitter.setBorder(BorderFactory.createEmptyBorder());
			
			
			// this installs the collapse arrows into the divider of the splitter
			JideSplitPaneDividerCollapser collapser = new JideSplitPaneDividerCollapser(mSplitter);
			// Divider index 0 is the only divider, because exactly two panes were added; its width
			// is set to the collapser's preferred width so the arrows fit inside it.
			mSplitter.getDividerAt(0).add(collapser);
			mSplitter.getDividerAt(0).setDividerSize(collapser.getPreferredSize().width);
			mSplitter.setProportionalLayout(true); // meaning the proportions listed below will always be adhered to
			// A single proportion is enough for two panes: the left pane gets half the width and
			// the right pane the rest. With proportional layout on, resizing the window keeps that
			// 50/50 split.
			mSplitter.setProportions(new double[] { .50 });
		}
		return mSplitter;
	}
	
	private JComponent getRightPane() {
		// getPlatePreview is inherited from the superclass.
		return getPlatePreview();
	}

	private JComponent getLeftPane() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		// The question rows are pinned to the top and the well count panel to the bottom of the
		// left side.
		panel.add(getQAndAPanel(), BorderLayout.NORTH);
		panel.add(getWellCountPanel(0), BorderLayout.SOUTH);
		return panel;
	}
	
	
	private JComponent getQAndAPanel() {
		if (mQAndAPanel == null) {
			// Stacks the rows from the top in the order they are added, so detectors come before
			// samples even though the fields are declared the other way round.
			mQAndAPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP, 5, 10, true, false));
			mQAndAPanel.setOpaque(false);
			mQAndAPanel.add(new QAndAFieldPanel(new JLabel(mI18nHelper.getMessage(NUMBER_OF_DETECTORS)), getProbeCountField()));
			mQAndAPanel.add(new QAndAFieldPanel(new JLabel(mI18nHelper.getMessage(NUMBER_OF_SAMPLES)), getSampleCountField()));
			mQAndAPanel.add(new QAndAFieldPanel(new JLabel(mI18nHelper.getMessage(SAMPLE_DETECTOR_REPLICATES)), getSampleProbeReplicateCountField()));
			mQAndAPanel.add(new QAndAFieldPanel(new JLabel(mI18nHelper.getMessage(NUMBER_OF_NTCS)), getNTCReplicateCountField()));
		}
		return mQAndAPanel;
	}

	
	private CountField getSampleCountField() {
		if (mSampleCountField == null) {
			// Each count field is an anonymous subclass. countChanged fires on every document edit
			// and commitCount fires on permanent focus loss, and both write the same key. The
			// model is therefore updated on each keystroke and again when the user leaves the
			// field.
			mSampleCountField = new CountField(3) {
				protected void commitCount() {
					updateModelForKey(QuantificationExperiment.SAMPLE_COUNT_KEY);
				}
				protected void countChanged() {
					updateModelForKey(QuantificationExperiment.SAMPLE_COUNT_KEY);
				}
			};
		}
		return mSampleCountField;
	}
	
	private CountField getProbeCountField() {
		if (mProbeCountField == null) {
			mProbeCountField = new CountField(3) {
				protected void commitCount() {
					// The key is a string literal, and update and updateModelForKey compare keys
					// with ==. Identical literals in Java are interned into one String object, so
					// the same literal must be used in all three places for them to match.
					updateModelForKey("QuantificationExperiment.PROBE_COUNT_KEY");
				}
				protected void countChanged() {
					updateModelForKey("QuantificationExperiment.PROBE_COUNT_KEY");
				}
			};
		}
		return mProbeCountField;
	}
	
	private CountField getSampleProbeReplicateCountField() {
		if (mSampleProbeReplicateCountField == null) {
			mSampleProbeReplicateCountField = new CountField(3) {
				protected void commitCount() {
					updateModelForKey("QuantificationExperiment.SAMPLE_PROBE_REPLICATES_KEY");
				}
				protected void countChanged() {
					updateModelForKey("QuantificationExperiment.SAMPLE_PROBE_REPLICATES_KEY");
				}
			};
		}
		return mSampleProbeReplicateCountField;
	}
	
	private JPanel getSampleProbeCombinationsPanel() {
		if (mSampleProbeCombinationsPanel == null) {
			mSampleProbeCombinationsPanel = new RoundedPanel(new BorderLayout(), UIConstants.SELECTABLE_PANEL_DESELECTED_BACKGROUND_COLOR, 24);
			mSampleProbeCombinationsPanel.add(new JLabel(mI18nHelper.getMessage(SAMPLE_DETECTOR_COMBINATIONS)), BorderLayout.NORTH);
			SelectionGroup group = new SelectionGroup();
			group.add(getAllOption());
			group.add(getSpecificOption());
			JPanel innerPanel = new JPanel(new GridLayout(1,2, 5, 5));
			innerPanel.setOpaque(false);
			innerPanel.add(getAllOption());
			innerPanel.add(getSpecificOption());
			mSampleProbeCombinationsPanel.add(innerPanel, BorderLayout.CENTER);
		}
		return mSampleProbeCombinationsPanel;
	}
	
	private SelectableTextPanel getAllOption() {
		if (allOption == null) {
			allOption = new SelectableTextPanel();
			allOption.setText(mI18nHelper.getMessage(USE_ALL_DETECTORS_FOR_ALL_SAMPLES));
			allOption.addSelectionListener(getSampleProbeCombinationSelectionListener());
		}
		return allOption;
	}

	private SelectionListener getSampleProbeCombinationSelectionListener() {
		if (sampleProbeCombinationSelectionListener == null) {
			sampleProbeCombinationSelectionListener = new SelectionListener() {
				public void selectionChanged(Selectable selectable) {
					updateModelForKey("QuantificationExperiment.ALL_PROBES_FOR_ALL_SAMPLES_KEY");
				}
				
			};
		}
		return sampleProbeCombinationSelectionListener;
	}

	private SelectableTextPanel getSpecificOption() {
		if (specificOption == null) {
			specificOption = new SelectableTextPanel();
			specificOption.setText(mI18nHelper.getMessage(SPECIFY_COMBINATIONS));
			specificOption.addSelectionListener(getSampleProbeCombinationSelectionListener());
		}
		return specificOption;
	}
	
	private CountField getNTCReplicateCountField() {
		if (mNTCReplicateCountField == null) {
			mNTCReplicateCountField = new CountField(3) {
				protected void commitCount() {
					updateModelForKey(QuantificationExperiment.NTC_REPLICATE_KEY);
				}
				protected void countChanged() {
					updateModelForKey(QuantificationExperiment.NTC_REPLICATE_KEY);
				}
			};
		}
		return mNTCReplicateCountField;
	}
	
	private CountField getStandardDilutionSeriesCountField() {
		if (mStandardDilutionSeriesCountField == null) {
			mStandardDilutionSeriesCountField = new CountField(3) {
				protected void commitCount() {
					updateModelForKey(StandardCurveMethod.STANDARD_CURVE_COUNT_KEY);
				}
				protected void countChanged() {
					updateModelForKey(StandardCurveMethod.STANDARD_CURVE_COUNT_KEY);
				}
			};
		}
		return mStandardDilutionSeriesCountField;
	}
	
	private CountField getStandardDilutionPointsCountField() {
		if (mStandardDilutionPointCountField == null) {
			mStandardDilutionPointCountField = new CountField(3) {
				protected void commitCount() {
					updateModelForKey(StandardCurveMethod.STANDARD_CURVE_DILUTION_POINT_COUNT_KEY);
				}
				protected void countChanged() {
					updateModelForKey(StandardCurveMethod.STANDARD_CURVE_DILUTION_POINT_COUNT_KEY);
				}
			};
		}
		return mStandardDilutionPointCountField;
	}
	
	private CountField getStandardDilutionPointReplicateCountField() {
		if (mStandardDilutionPointReplicateCountField == null) {
			mStandardDilutionPointReplicateCountField = new CountField(3) {
				@Override
				protected void commitCount() {
					updateModelForKey(StandardCurveMethod.STANDARD_CURVE_REPLICATES_KEY);
				}
				@Override
				protected void countChanged() {
					updateModelForKey(StandardCurveMethod.STANDARD_CURVE_REPLICATES_KEY);
				}
			};
		}
		return mStandardDilutionPointReplicateCountField;
	}
	
	
	/**
	 * Reloads all four fields from the model. While the flag is set, the document events raised by
	 * setCount reach updateModelForKey and are dropped there, so loading the view does not write
	 * the values back. Nothing happens when there is no model.
	 */
	protected void updateViewWhileIgnoringViewEvents() {
		if (getModel() != null) {
			this.ignoringViewEvents = true;
		
			getSampleCountField().setCount(getModel().getSampleCount());
			getProbeCountField().setCount(getModel().getProbeCount());
			getSampleProbeReplicateCountField().setCount(getModel().getSampleProbeReplicates());
			getNTCReplicateCountField().setCount(getModel().getNtcReplicateCount());
			
			this.ignoringViewEvents = false;
		}
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// arg is the key object reported by the model. When it is the same object as changingKey,
		// the change came from this page's own updateModelForKey, so the field already shows the
		// value and is skipped.
		if (arg != changingKey) {
			if (getModel() != null) {
				// setCount fires document events that would call updateModelForKey; the flag turns
				// those calls into no-ops while the field is refreshed.
				this.ignoringViewEvents = true;
				
				// Assumes the notification argument is a String or null; a null key or a key not
				// listed below leaves every field unchanged.
				String key = (String)arg;
				if (key == QuantificationExperiment.SAMPLE_COUNT_KEY) {
					getSampleCountField().setCount(getModel().getSampleCount());
				} else if (key == "QuantificationExperiment.PROBE_COUNT_KEY") {
					getProbeCountField().setCount(getModel().getProbeCount());
				} else if (key == "QuantificationExperiment.SAMPLE_PROBE_REPLICATES_KEY") {
					getSampleProbeReplicateCountField().setCount(getModel().getSampleProbeReplicates());
				} else if (key == QuantificationExperiment.NTC_REPLICATE_KEY) {
					getNTCReplicateCountField().setCount(getModel().getNtcReplicateCount());
				}
				this.ignoringViewEvents = false;
			}
			
			
		}
	}
	
	@Override
	protected void updateModelForKey(String key) {
		// Nothing is written while the view is being loaded from the model, or when no model is
		// attached.
		if (getModel() != null && !this.ignoringViewEvents) {
			changingKey = key;
			
			if (QuantificationExperiment.NTC_REPLICATE_KEY == key) {
				getModel().setNtcReplicateCount(getNTCReplicateCountField().getCount());
			} else if (QuantificationExperiment.SAMPLE_COUNT_KEY == key) {
				getModel().setSampleCount(getSampleCountField().getCount());
			} else if ("QuantificationExperiment.SAMPLE_PROBE_REPLICATES_KEY" == key) {
				getModel().setSampleProbeReplicates(getSampleProbeReplicateCountField().getCount());
			} else if ("QuantificationExperiment.PROBE_COUNT_KEY" == key) {
				getModel().setProbeCount(getProbeCountField().getCount());
			} 
			
			changingKey = null;
		}
	}
	
	
	/**
	 * A text field limited by PositiveIntegerDocument. Subclasses decide which model key is
	 * written on each edit (countChanged) and on commit (commitCount).
	 */
	private abstract class CountField extends JTextField {
		private static final long serialVersionUID = -1632108300382158072L;

		public CountField() {
			this(0);
		}

		public CountField(int columns) {
			super(columns);
			setHorizontalAlignment(RIGHT);
			// The document is replaced before the listener is attached, so the listener lives on
			// the integer document. Attaching it first would leave it on the discarded default
			// document.
			setDocument(new PositiveIntegerDocument());
			// Every kind of document change calls countChanged, including changes made through
			// setCount. This is why the page raises ignoringViewEvents before loading values.
			getDocument().addDocumentListener(new DocumentListener() {
				public void removeUpdate(DocumentEvent e) {
					CountField.this.countChanged();
				}
				public void insertUpdate(DocumentEvent e) {
					CountField.this.countChanged();
				}
				public void changedUpdate(DocumentEvent e) {
					CountField.this.countChanged();
				}
			});
			addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					// Temporary focus losses, such as switching to another window, do not commit;
					// only a permanent move of focus does.
					if (!e.isTemporary()) commitCount();
				}
			});
		}

		protected abstract void commitCount();

		protected abstract void countChanged();
		
		/**
		 * Returns 0 when the text cannot be parsed. For example, an empty field, or text too large
		 * for an int such as "99999999999", both yield 0.
		 */
		public int getCount() {
			int count = 0;
			try {
				count = Integer.parseInt(getText());
			} catch (NumberFormatException ignore) {}
			return count;
		}

		/**
		 * Writes the decimal form of count as the text, which fires the document listener above.
		 */
		public void setCount(int count) {
			setText(String.valueOf(count));
		}
	}

}
