/*
 * A Swing page that lets the user enter an experiment's name, barcode, operator and comments, and
 * pick its instrument, experiment type, chemistry and ramp speed. Data runs both ways. User edits
 * go through updateModelForKey into the IExperiment, and model property events come back through
 * the experiment listener into propertyChanged, which sets the widgets. The changingKey and
 * ignoringViewEvents fields stop each direction from feeding back into the other. Picking another
 * experiment type goes to maybeUpdateExperiment, which may convert the experiment with another
 * builder and show it in place of the old one, depending on the run state and on whether the plate
 * and protocol are untouched. The constructor runs first, then initialize builds the widgets,
 * fills them from the model and only then registers the model listeners.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.ExperimentUtil;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.experiment.swing.SelectableTextPanelFactory;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.IContainer;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.swing.util.AbstractQAndASelectionPanel;
import com.nortaro.sds.platform.swing.util.DynamicTextQAndASelectionPanel;
import com.nortaro.sds.platform.swing.util.ExperimentIdentificationPanel;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.Selectable;
import com.nortaro.sds.platform.swing.util.SelectableTextPanel;
import com.nortaro.sds.platform.swing.util.SelectionGroup;
import com.nortaro.sds.platform.swing.util.SelectionListener;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.tcprotocol.xml.TCXmlUtil;
import com.nortaro.sds.platform.tools.ExperimentName;
import com.nortaro.sds.platform.util.SDSFileFilter;
import com.nortaro.sds.platform.validation.FormattedTextFieldInputVerifier;
import com.nortaro.sds.platform.validation.Severity;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/**
 * Each lazy getter below creates its widget once and wires that widget's listeners at creation, so
 * calling the getter again never adds a listener twice. The experiment itself comes from the
 * ExperimentComponent superclass through getExperiment and mExperiment.
 */
public class PlateInformationPanel extends ExperimentComponent {

	private static final long serialVersionUID = 3427732590995128899L;

	private static final Logger LOGGER = Logger.getLogger(PlateInformationPanel.class);
	/**
	 * Resolves the message keys below into display text for titles, questions, descriptions and
	 * dialogs.
	 */
	private static final I18nHelper I18N_HELPER = new I18nHelper(PlateInformationPanel.class);
	
	/**
	 * The question keys double as component names: EXPERIMENT_TYPE_QUESTION_KEY,
	 * WHAT_TYPE_OF_CHEMISTRY_KEY, WHICH_RAMP_SPEED_KEY and WHICH_INSTRUMENT_KEY are also passed to
	 * setName on their question labels.
	 */
	protected static final String PAGE_TITLE_KEY = "PlateInformationPanel.PAGE_TITLE";
	protected static final String INSTRUCTIVE_TEXT_KEY = "PlateInformationPanel.INSTRUCTIVE_TEXT";
	protected static final String WHAT_TYPE_OF_CHEMISTRY_KEY = "PlateInformationPanel.WHAT_TYPE_OF_CHEMISTRY";
	protected static final String WHICH_RAMP_SPEED_KEY = "PlateInformationPanel.WHICH_RAMP_SPEED_KEY";
	protected static final String WHICH_INSTRUMENT_KEY = "PlateInformationPanel.WHICH_INSTRUMENT_KEY";
	protected static final String EXPERIMENT_TYPE_QUESTION_KEY = "PlateInformationPanel.EXPERIMENT_TYPE_QUESTION";
	protected static final String INVALID_EXPERIMENT_NAME_ERR_KEY = "PlateInformationPanel.INVALID_EXPERIMENT_NAME_ERR";
	protected static final String EMPTY_EXPERIMENT_NAME_ERR_KEY = "PlateInformationPanel.EMPTY_EXPERIMENT_NAME_ERR";
	
	/**
	 * Descriptions for the Standard and Fast speed options; getTCModeDescription gives any other
	 * mode an empty description.
	 */
	private static final String STANDARD_DESC = "PlateInformationPanel.STANDARD_DESC";
	private static final String FAST_DESC = "PlateInformationPanel.FAST_DESC";

	private static final String CONFIRM_EXPERIMENT_CHANGE_PLATE_AND_THERMAL = "PlateInformationPanel.CONFIRM_EXPERIMENT_CHANGE_PLATE_AND_THERMAL";
	private static final String CONFIRM_EXPERIMENT_CHANGE_PLATE = "PlateInformationPanel.CONFIRM_EXPERIMENT_CHANGE_PLATE";
	private static final String CONFIRM_INSTRUMENT_CHANGE_PLATE_AND_THERMAL = "PlateInformationPanel.CONFIRM_INSTRUMENT_CHANGE_PLATE_AND_THERMAL";
	private static final String CONFIRM_INSTRUMENT_CHANGE_TITLE = "PlateInformationPanel.CONFIRM_INSTRUMENT_CHANGE_TITLE";
	private static final String WARN_RESULTS_CLEAR_MESSAGE = "PlateInformationPanel.WARN_RESULTS_CLEAR_MESSAGE";
	private static final String CONFIRM_QT_EXP_CHANGE_TITLE = "PlateInformationPanel.CONFIRM_QT_EXP_CHANGE_TITLE";
	private static final String CONFIRM_EXPERIMENT_CHANGE_THERMAL = "PlateInformationPanel.CONFIRM_EXPERIMENT_CHANGE_THERMAL";
	private static final String CONFIRM_EXPERIMENT_CHANGE_TITLE = "PlateInformationPanel.CONFIRM_EXPERIMENT_CHANGE_TITLE";
	private static final String WARN_EXPERIMENT_ALREADY_RUN_MESSAGE = "PlateInformationPanel.WARN_EXPERIMENT_ALREADY_RUN_MESSAGE";
	private static final String WARN_UNABLE_TO_CONVERT_EXPERIMENT_TITLE = "PlateInformationPanel.WARN_UNABLE_TO_CONVERT_EXPERIMENT_TITLE";
	private static final String WARN_EXPERIMENT_COMPLETED_RUN_MESSAGE = "PlateInformationPanel.WARN_EXPERIMENT_COMPLETED_RUN_MESSAGE";
	private static final String ERROR_UNABLE_TO_CONVERT_EXPERIMENT_MESSAGE = "PlateInformationPanel.WARN_UNABLE_TO_CONVERT_EXPERIMENT_MESSAGE";
	/**
	 * Holds the same key string as WARN_UNABLE_TO_CONVERT_EXPERIMENT_TITLE, so the error and
	 * warning dialogs show the same title.
	 */
	private static final String ERROR_UNABLE_TO_CONVERT_EXPERIMENT_TITLE = "PlateInformationPanel.WARN_UNABLE_TO_CONVERT_EXPERIMENT_TITLE";

	/**
	 * Each group holds the option panels of one question. setSelectedOption,
	 * setSelectedExperimentType and getSelectedChemistryType find options by walking a group and
	 * matching action commands.
	 */
	private SelectionGroup mExperimentTypeGroup;
	private SelectionGroup mChemistryGroup;
	private SelectionGroup mInstrumentGroup;

	/**
	 * Maps an experiment type ID to its builder. buildExperimentTypeComponent fills it, one entry
	 * per option shown. It stays null until the experiment panel is built, which is why the
	 * instrument listener, getSupportedChemistries and updateSpeedMode check it for null.
	 */
	protected HashMap<String, IExperimentBuilder> mBuilderMap;

	private JTextField experimentNameField;
	private JTextField barcodeField;
	private JTextField operatorField;
	private JTextArea mCommentsField;

	private ExperimentIdentificationPanel identityPanel;
	protected AbstractQAndASelectionPanel experimentPanel;
	private AbstractQAndASelectionPanel chemistryPanel;
	private AbstractQAndASelectionPanel mSpeedPanel;
	private AbstractQAndASelectionPanel mInstrumentPanel;
	/**
	 * True while the panel copies model values into widgets. updateModelForKey returns early
	 * during that time, so the widget changes are not written back into the experiment.
	 */
	protected boolean ignoringViewEvents;
	/**
	 * This field and protocolNotModified are side outputs of setupUnmodified.
	 * maybeUpdateExperiment reads them right after that call to choose which confirmation to show.
	 */
	private boolean plateIsEmpty;
	private boolean protocolNotModified;
	/**
	 * Names the property that updateModelForKey is writing at the moment. propertyChanged skips
	 * events with this name, so a model change made from a widget does not reset that same widget.
	 */
	protected String changingKey;
	/**
	 * initSpeedPanel replaces this group each time it rebuilds the speed options, so only the
	 * current options can be found by action command.
	 */
	private SelectionGroup mSpeedGroup;

	private PropertyChangeListener experimentListener;
	private SelectionListener mProtocolSpeedListener;
	private SelectionListener mInstrumentListener;
	
    /**
     * Attached to the experiment name field. setTriggersEnabled turns it off while the panel fills
     * widgets from the model.
     */
    private TextFieldAutoFireTrigger mExperimentNameFieldTrigger;
	private SelectableTextPanel[] chemistryOptionPanels;
	private SelectableTextPanel[] instrumentOptionPanels;
	
	/**
	 * initTriggers runs here and creates the name field through the identity panel. The trigger
	 * therefore exists before initialize and propertyChanged call setTriggersEnabled on it.
	 */
	public PlateInformationPanel(IExperiment experiment) {
	
		super(experiment);

		initTriggers();

	}

	/**
	 * createMainPanel is where every widget getter first runs. The model listeners are added only
	 * after the widgets have been filled, so the initial fill arrives through no listener.
	 */
	public void initialize() {
		
		JScrollPane mainScrollPane = new JScrollPane(createMainPanel());

		mainScrollPane.setOpaque(false);
		mainScrollPane.getViewport().setOpaque(false);
		mainScrollPane.setBorder(BorderFactory.createEmptyBorder());
		
		QAndAPanel pageTitleQAndAPanel = new QAndAPanel(I18N_HELPER.getMessage(PAGE_TITLE_KEY), true);
		pageTitleQAndAPanel.setName("pageTitleQAndAPanel");
		GroupingHeaderPanel mainGroupingHeaderPanel = new GroupingHeaderPanel(pageTitleQAndAPanel, mainScrollPane);
		mainGroupingHeaderPanel.setName("mainGroupingHeaderPanel");
		mainGroupingHeaderPanel.setBorder(BorderFactory.createEmptyBorder(0, 9, 2, 9));

		setOpaque(false);
		setLayout(new GridLayout());
		add(mainGroupingHeaderPanel);

		// Selects the experiment type, chemistry and speed and fills the text fields from the
		// model. The two model listeners are registered right after this.
		updateViewWhileIgnoringViewEvents();

		((IEventSource)mExperiment).addPropertyChangeListener(getExperimentListener());
		((IEventSource)mExperiment).addNestedPropertyChangeListener(getExperimentListener());
		
	}

	/**
	 * Going through getExperimentNameField also installs the name field's Action and input
	 * verifier.
	 */
	private void initTriggers() {
		
		mExperimentNameFieldTrigger = new TextFieldAutoFireTrigger(getExperimentNameField());
		
	}

	private void setTriggersEnabled(boolean enabled) {
		
		mExperimentNameFieldTrigger.setEnabled(enabled);
	
	}

	/**
	 * One lazily created instance is registered as both the direct and the nested listener in
	 * initialize. Events with a null property name, which java.beans uses when several properties
	 * change at once, are dropped.
	 */
	protected PropertyChangeListener getExperimentListener() {

		if (experimentListener == null) {

			experimentListener = new PropertyChangeListener() {

				public void propertyChange(PropertyChangeEvent event) {

					String property = event.getPropertyName();
					if (property != null) {

						// Both kinds of event arrive here and are told apart only by property
						// name; propertyChanged does not use the source.
						propertyChanged(event.getSource(), property);

					}

				}

			};

		}

		return experimentListener;
	}

	/**
	 * One listener is shared by every speed option. It ignores deselection events, so a change of
	 * speed writes the mode once, from the newly selected option.
	 */
	private SelectionListener getProtocolSpeedListener() {

		if (mProtocolSpeedListener == null) {

			mProtocolSpeedListener = new SelectionListener() {

				public void selectionChanged(Selectable selectable) {

					if (!selectable.isSelected()) {

						return;

					}

					// Reads the mode from the speed group's selection, not from the event, through
					// updateModelForKey.
					updateModelForKey(IExperiment.TC_PROTOCOL_MODE);

				}

			};

		}

		return mProtocolSpeedListener;
	}
	
	/**
	 * An instrument change replaces the experiment instead of editing it. On deselection, the
	 * current type's builder closes the experiment. On selection, the builder makes a new
	 * experiment for the instrument's ID and current block type, and it is passed to editExp.
	 * While mBuilderMap is still null the listener does nothing.
	 */
	private SelectionListener getInstrumentListener() {

		if (mInstrumentListener == null) {

			mInstrumentListener = new SelectionListener() {

			public void selectionChanged(Selectable selectable) {
		       SelectableTextPanel panel = (SelectableTextPanel)selectable ;
		       InstrumentType instrumentType = panel.getObject() ;
               // The builder is looked up from the type of the current experiment, so the new
               // experiment gets the same experiment type.
               String currentTypeID = getExperiment().getExperimentType().getID();
               IExperimentBuilder currentExperimentTypeBuilder = null;
               if (mBuilderMap != null) {
                       currentExperimentTypeBuilder = mBuilderMap.get(currentTypeID);
                       if (!selectable.isSelected()) {
                               currentExperimentTypeBuilder.experimentClosed(getExperiment());
                               return;
                       }
                       // Need to create a New Experiment instance When Instrument Type changed
                       IExperiment experiment = currentExperimentTypeBuilder.newExperiment(instrumentType.getID(),instrumentType.getCurrentBlockType());
                       // Uses the same "experiment" context key that showExperiment uses.
                       Map<Object, Object> context = new HashMap<Object,Object>();
                       context.put("experiment", experiment);
                       // Passes the current experiment's name along with the new instance.
                       currentExperimentTypeBuilder.editExp(context, getExperiment().getName());
                       // Rebuilds the speed options from the block type of the plate that
                       // getExperiment returns at this point.
                       initSpeedPanel();
               }
			}
		};
		}
		return mInstrumentListener;
    }
	
	/**
	 * Writes one widget's value into the experiment. The key is compared by reference with the
	 * constants, so callers must pass the constant objects themselves. Nothing is written when the
	 * key is null, when there is no experiment, or while the view is being filled.
	 */
	protected void updateModelForKey(String key) {

		if ((key == null) || (getExperiment()==null) || ignoringViewEvents) {

			return;

		}

		// Set for the duration of the write so propertyChanged ignores the echo of this change. It
		// is cleared at the end.
		changingKey = key;

		if (key == IExperiment.NAME) {

			// An empty name is never written, so the model keeps its last non-empty name.
			String newName = getExperimentNameField().getText();
			if((newName != null) && (newName.length() > 0)) {
				getExperiment().setName(newName);
			}
			
		} else if (key == IExperiment.OPERATOR) {

			getExperiment().setOperator(getOperatorField().getText());

		} else if (key == IContainer.BARCODE) {

			getExperiment().getPlate().setBarcode(getBarcodeField().getText());

		}else if (key == IExperiment.TC_PROTOCOL_MODE) {


			// The action command was set from tcModeType.toString() in getSpeedOption, and valueOf
			// maps it back to the constant, so the two strings must match.
			TCProtocolMode m = TCProtocolMode.valueOf(getSpeedGroup().getSelection().getActionCommand());
			getExperiment().setTCProtocolMode(m);
			LOGGER.debug(getExperiment().getTCProtocolMode());
			
		} else if (key == IExperiment.DESCRIPTION) {
			
			getExperiment().setDescription(getCommentsField().getText());

		} else if (key == IExperiment.CHEMISTRY_TYPE) {

			// A chemistry change reapplies speed visibility and, only while the run state is INIT,
			// selects the default speed for the new chemistry. For example, switching to
			// SYBR_GREEN on a type that supports Fast selects Fast. That selection re-enters this
			// method for TC_PROTOCOL_MODE, which sets changingKey and leaves it null.
			getExperiment().setChemistryType(getSelectedChemistryType());
			updateSpeedMode(getExperiment().getRunState()==RunState.INIT);
			LOGGER.debug(getExperiment().getChemistryType() + ": Updated Chemistry Type");
		}


		changingKey = null;
	}

	/**
	 * The model-to-view direction. ignoringViewEvents and the disabled trigger keep the setText
	 * and setSelected calls below from flowing back through updateModelForKey.
	 */
	private void propertyChanged(Object source, String property) {
		if (property.equals(changingKey) || getExperiment() == null) {

			return;
		}
		
		ignoringViewEvents = true;
		setTriggersEnabled(false);
		
		if (property.equals(IExperiment.NAME)) {
			
			getExperimentNameField().setText(getExperiment().getName());

		} else if (property.equals(IExperiment.OPERATOR)) {

			getOperatorField().setText(getExperiment().getOperator());

		} else if (property.equals(IContainer.BARCODE)) {

			getBarcodeField().setText(getExperiment().getPlate().getBarcode());

		}else if (property.equals(IExperiment.TC_PROTOCOL_MODE)) {

			setSelectedSpeed(getExperiment().getTCProtocolMode());

		}else if (property.equals(IExperiment.DESCRIPTION)) {
			
			getCommentsField().setText(getExperiment().getDescription());

		} else if (property.equals(IExperiment.CHEMISTRY_TYPE)) {

			// The option is found by the chemistry's ID. If no option matches,
			// setSelectedChemistryType only prints a warning.
			setSelectedChemistryType(getExperiment().getChemistryType().getID());
			
		} else if (property.equals(IExperiment.RUN_STATE)) {
			
			// The run-state change is handled in a later event-queue turn. The flags are reset by
			// then, but enableForRunState only enables and disables panels, so nothing is written
			// back.
			SwingUtil.invokeLater(new Runnable() {
				
				public void run() {
					
					enableForRunState();
					
				}
				
			});

		}
		
		ignoringViewEvents = false;
		setTriggersEnabled(true);

	}
	
	/**
	 * Once the run state leaves INIT, isRun is true and every chemistry, speed, instrument and
	 * experiment type option is disabled; in INIT they are all enabled again.
	 */
	protected void enableForRunState() {
		
		for (SelectableTextPanel textPanel : getChemistryOptionPanels()) {
			
			if (textPanel != null) {
				
				textPanel.setEnabled(!isRun());
			}
		}

		for (SelectableTextPanel textPanel : getSpeedOptionPanels()) {
			
			if (textPanel != null) {
				
				textPanel.setEnabled(!isRun());
			}
		}
		
		for (SelectableTextPanel textPanel : instrumentOptionPanels) {
			
			if (textPanel != null) {
				
				textPanel.setEnabled(!isRun());
			}
		}
		
		for (SelectableTextPanel textPanel : getExperimentPanel().getOptionPanels()) {
			
			if (textPanel != null) {
				
				textPanel.setEnabled(!isRun());
			}
		}

	}

    /**
     * Copies the whole model into the widgets. It may run again later because it is protected and
     * the flags are set and cleared around it.
     */
    protected void updateViewWhileIgnoringViewEvents() {

		if (getExperiment() == null) {

			return;

		}

		ignoringViewEvents = true;
		setTriggersEnabled(false);
		
		// Selecting the type fires its listener. With the current ID, maybeUpdateExperiment does
		// nothing beyond logging, and updateSpeedMode may select a default speed, which the
		// ignoring flag keeps out of the model.
		setSelectedExperimentType(getExperiment().getExperimentType().getID());
		LOGGER.debug(getExperiment().getChemistryType() + ": Chemistry Type");
		setSelectedChemistryType(getExperiment().getChemistryType().getID());
		LOGGER.debug(getExperiment().getTCProtocolMode() + ": Protocol Mode");
		// Runs after the type selection, so the model's stored mode wins over any default that
		// updateSpeedMode picked.
		setSelectedSpeed(getExperiment().getTCProtocolMode());
		
		getExperimentNameField().setText(getExperiment().getName());
		getOperatorField().setText(getExperiment().getOperator());
		getBarcodeField().setText(getExperiment().getPlate().getBarcode());
		getCommentsField().setText(getExperiment().getDescription());

		ignoringViewEvents = false;
		setTriggersEnabled(true);
		
    }
 
	/****
	 * Check to see if the experiment type has changed.  If it has, convert the experiment
	 * and show it in place of the old one.  Otherwise just return.
     *
	 */
	private void maybeUpdateExperiment(String experimentTypeIDToConvertTo) {

		// These assert statements are checked only when the JVM runs with assertions enabled. They
		// state that both type IDs have builders in mBuilderMap.
		assert  mBuilderMap != null;
		assert  getExperiment() != null;
		
		ExperimentType currentType = getExperiment().getExperimentType();
		assert currentType!=null;
		
		String currentTypeID = getExperiment().getExperimentType().getID();
		assert currentTypeID !=null;
		
		IExperimentBuilder currentExperimentTypeBuilder = mBuilderMap.get(currentTypeID);
		assert currentExperimentTypeBuilder != null;
		
		IExperimentBuilder experimentTypeBuilderToConvertTo = mBuilderMap.get(experimentTypeIDToConvertTo);
		assert experimentTypeBuilderToConvertTo != null;

		ExperimentType experimentTypeToConvertTo = experimentTypeBuilderToConvertTo.getExperimentType();
		assert experimentTypeToConvertTo != null;

		LOGGER.info("Maybe converting from: " + currentTypeID + " to " + experimentTypeIDToConvertTo);
		
		// When the user picks the type the experiment already has, nothing happens and the
		// selection is not reset.
		if (!currentTypeID.equals(experimentTypeIDToConvertTo)) {
			
            // Runs before any check, so the experiment is closed by its builder even when the
            // conversion is later refused, cancelled or fails.
            currentExperimentTypeBuilder.experimentClosed(getExperiment());
            
            String currentExperimentClass = currentExperimentTypeBuilder.getExperimentClass();
            String experimentToConvertToClass = experimentTypeBuilderToConvertTo.getExperimentClass();

            LOGGER.info("Current Experiment Class = " + currentExperimentClass + ", to Convert to: " + experimentToConvertToClass);
            
            // When both builders produce the same experiment class, the outcome depends only on
            // run state. RUNNING is refused. COMPLETE asks before clearing results. Anything else
            // converts silently. The plate contents are kept on every path.
            if (currentExperimentClass.equals(experimentToConvertToClass)) {
            	
            	if (getExperiment().getRunState().equals(RunState.RUNNING)) {
					//not allow convert running exp.
					JOptionPane.showMessageDialog(this, 
							I18N_HELPER.getMessage(WARN_EXPERIMENT_ALREADY_RUN_MESSAGE), 
							I18N_HELPER.getMessage(WARN_UNABLE_TO_CONVERT_EXPERIMENT_TITLE), 
							JOptionPane.WARNING_MESSAGE);
					// The user's click already selected the new option, so the selection is put
					// back to the current type.
					resetExperimentTypeSelection();
					return;
            	} else if (getExperiment().getRunState().equals(RunState.COMPLETE)) {
            		
					// If the user answers no, control falls through to the reset at the end of the
					// method.
					if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(Application.getRootFrame(), 
							I18N_HELPER.getMessage(WARN_RESULTS_CLEAR_MESSAGE), 
							I18N_HELPER.getMessage(CONFIRM_QT_EXP_CHANGE_TITLE), 
							JOptionPane.YES_NO_OPTION)) {
						
						convertAndLaunchExperiment(experimentTypeBuilderToConvertTo,false);
						return;
			            
					}
				} else {
					// other exps are converted quietly
					convertAndLaunchExperiment(experimentTypeBuilderToConvertTo,false);
					return;
				}
			} else {
				
				// they are using different builders
				if (getExperiment().getRunState().equals(RunState.INIT)) {
		            
					// checks whether the plate is empty and the protocol
					// is still the default one.
					boolean unchanged = setupUnmodified(getExperiment(), currentExperimentTypeBuilder);
					
		            // An empty plate with the default protocol converts with no question asked.
		            if (unchanged) {
						
						convertAndLaunchExperiment(experimentTypeBuilderToConvertTo,false);
						return;
						
					} else {
			            
						// The flags come from setupUnmodified. Example: filled wells with a
						// default protocol give plateIsEmpty false and protocolNotModified true,
						// so the plate-only message is shown and a yes clears the plate. A changed
						// protocol on an empty plate gets the thermal message and keeps the plate.
						if (!plateIsEmpty && !protocolNotModified) {
							
							if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(Application.getRootFrame(), 
									I18N_HELPER.getMessage(CONFIRM_EXPERIMENT_CHANGE_PLATE_AND_THERMAL), 
									I18N_HELPER.getMessage(CONFIRM_EXPERIMENT_CHANGE_TITLE), 
									JOptionPane.YES_NO_OPTION)) {
								
								// Both the plate and the protocol were changed, so a yes converts
								// and clears the plate.
								convertAndLaunchExperiment(experimentTypeBuilderToConvertTo,true);
								return;
					            
							}
						} else if (!plateIsEmpty) {
							
							if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(Application.getRootFrame(), 
									I18N_HELPER.getMessage(CONFIRM_EXPERIMENT_CHANGE_PLATE), 
									I18N_HELPER.getMessage(CONFIRM_EXPERIMENT_CHANGE_TITLE), 
									JOptionPane.YES_NO_OPTION)) {
								
								convertAndLaunchExperiment(experimentTypeBuilderToConvertTo,true);
								return;
					            
							}
						} else if (!protocolNotModified) {
							
							if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(Application.getRootFrame(), 
									I18N_HELPER.getMessage(CONFIRM_EXPERIMENT_CHANGE_THERMAL), 
									I18N_HELPER.getMessage(CONFIRM_EXPERIMENT_CHANGE_TITLE), 
									JOptionPane.YES_NO_OPTION)) {
								
								// Only the protocol differs, so the plate, which is empty here, is
								// passed over without clearing.
								convertAndLaunchExperiment(experimentTypeBuilderToConvertTo,false);
								return;
					            
							}
						}					
					}
		            
				} else if (getExperiment().getRunState().equals(RunState.RUNNING)) {
			
					JOptionPane.showMessageDialog(this, 
							I18N_HELPER.getMessage(WARN_EXPERIMENT_ALREADY_RUN_MESSAGE), 
							I18N_HELPER.getMessage(WARN_UNABLE_TO_CONVERT_EXPERIMENT_TITLE), 
							JOptionPane.WARNING_MESSAGE);

				} else {
			
					JOptionPane.showMessageDialog(this, 
							I18N_HELPER.getMessage(WARN_EXPERIMENT_COMPLETED_RUN_MESSAGE), 
							I18N_HELPER.getMessage(WARN_UNABLE_TO_CONVERT_EXPERIMENT_TITLE), 
							JOptionPane.WARNING_MESSAGE);
					
				}
				
			}

			// Reached on every path that did not return: refusals, cancelled dialogs and the
			// warnings. The option selection is put back to the experiment's real type.
			resetExperimentTypeSelection();

		} 
 	}

	/**
	 * Runs in a later event-queue turn, after the current selection event ends. The re-selection
	 * fires the option's listener again, but with the current ID maybeUpdateExperiment only logs.
	 */
	private void resetExperimentTypeSelection() {

	    SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				
				setSelectedExperimentType(getExperiment().getExperimentType().getID());

			}

	    });

	}

	/**
	 * Converts first and touches nothing until the result is non-null. It then unhooks the old
	 * experiment, hands over the plate, shows the new experiment and registers it for auto
	 * analysis when needed. On failure the old experiment stays and the selection is reset.
	 */
	private void convertAndLaunchExperiment(IExperimentBuilder builder, boolean reset) {

		IExperiment oldExperiment = getExperiment();

		// The old type ID is read before conversion and is used to find the builder whose
		// controller removeListeners releases.
		String typeId = oldExperiment.getExperimentType().getID();
		IExperiment convertedExperiment = builder.convertExperiment(oldExperiment);

		if(convertedExperiment != null) {

			if(reset) {
				// The plate is cleared once conversion has succeeded, and the same plate object is
				// then moved to the converted experiment, so the new experiment starts with an empty plate.
				oldExperiment.getPlate().clear();
			}

			// The old experiment's listeners, use case controller and file lock are released
			// before the converted experiment is shown.
			removeListeners(typeId, oldExperiment);
			
			// The plate object itself is moved to the converted experiment; when reset was true it
			// has just been cleared.
			convertedExperiment.setPlate(oldExperiment.getPlate());
			showExperiment(convertedExperiment, builder);

			// Only experiments whose run state comes after RUNNING are registered; INIT and
			// RUNNING ones are not.
			if (convertedExperiment.getRunState().after(RunState.RUNNING)) {

					AutoAnalysisExecutor.registerExperiemnt(convertedExperiment);
			}
		
		} else {
			// Conversion returned null. Note that maybeUpdateExperiment had already called
			// experimentClosed on the old experiment.
			JOptionPane.showMessageDialog(Application.getRootFrame(), 
					I18N_HELPER.getMessage(ERROR_UNABLE_TO_CONVERT_EXPERIMENT_MESSAGE), 
					I18N_HELPER.getMessage(ERROR_UNABLE_TO_CONVERT_EXPERIMENT_TITLE), 
					JOptionPane.ERROR_MESSAGE);
			resetExperimentTypeSelection();
		}
	}

	/**
	 * Strips every listener from the experiment and then retires its use case controller. The
	 * controller's own listeners are removed, its file lock is released and the builder drops it.
	 * The builder comes from the experimentTypeManager bean by type ID, not from mBuilderMap.
	 */
	private void removeListeners(String typeId, IExperiment experiment) {

		ExperimentUtil.removeAllListeners(experiment);	
		IExperimentTypeManager typeManager = (IExperimentTypeManager)SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
		IExperimentBuilder oldBuilder = typeManager.getExperimentBuilder(typeId);
		ExperimentUsecaseController oldController = (ExperimentUsecaseController) oldBuilder.getUsecaseController(experiment);
		oldController.removeUsercaseListeners();
		oldController.releaseFileLock();
		oldBuilder.removeUsecaseController(experiment);

	}

	/**
	 * Opens the experiment through its builder. The "reuseEditor" flag is passed in the context
	 * along with the experiment.
	 */
	private void showExperiment(IExperiment experiment, IExperimentBuilder builder) {

		Map<Object,Object> context = new HashMap<Object,Object>();
		context.put("experiment", experiment);	
		context.put("reuseEditor", Boolean.TRUE);
		builder.editExperiment(context);

	}

	/**
	 * Builds the default protocol for the experiment's mode, chemistry, zone count, instrument
	 * type and block type, then compares it with equals to the current protocol. It stores both
	 * partial results in fields. For example, an empty plate with a protocol equal to the default
	 * returns true.
	 */
	private boolean setupUnmodified(IExperiment experiment, IExperimentBuilder builder) {
		IPlate plate = experiment.getPlate();
		TCProtocolMode mode = experiment.getTCProtocolMode();
		
		TCProtocol defaultProtocol = builder.getDefaultTCProtocol(
				mode,
				experiment.getChemistryType(), 
				experiment.getPlate().getBlockType().getNumOfZones(), 
				experiment.getInstrumentTypeId(), 
				experiment.getPlate().getBlockType().getBlockTypeId());
		
		TCProtocol currentProtocol = experiment.getTCProtocol();

		plateIsEmpty = plate.isEmpty();
		protocolNotModified = defaultProtocol.equals(currentProtocol);

		return plateIsEmpty && protocolNotModified;
	}

	/**
	 * Selects the first option whose action command equals the given one and returns true. It
	 * returns false when none matches, and a null command matches nothing.
	 */
	protected static boolean setSelectedOption(SelectionGroup selectionGroup, String actionCommand) {

		Iterator<Selectable> selectables = selectionGroup.getElements();
		while (selectables.hasNext()) {

			Selectable selectable = selectables.next();
			if (selectable.getActionCommand().equals(actionCommand)) {
				
				selectable.setSelected(true);
				
				return true;

			}
			
		}

		return false;
		
	}

	/**
	 * The order of the getters matters. The instrument panel is built while mBuilderMap is still
	 * null, and the experiment panel fills mBuilderMap before the chemistry panel looks up
	 * supported chemistries.
	 */
	protected JPanel createMainPanel() {
		
		JPanel fieldPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 10, true, false));

		fieldPanel.setOpaque(false);
		
		fieldPanel.add(SwingUtil.createInstructiveTextComponent(I18N_HELPER.getMessage(INSTRUCTIVE_TEXT_KEY)));
		
		fieldPanel.add(getIdentityPanel());
		// The setSelected calls made while building this panel fire getInstrumentListener. Because
		// mBuilderMap is still null, they neither close nor rebuild the experiment.
		fieldPanel.add(getInstrumentPanel());
		fieldPanel.add(getExperimentPanel());
		fieldPanel.add(getChemistryPanel());
		fieldPanel.add(getSpeedPanel());
		
		// getSpeedPanel creates the speed panel empty; this call adds the options that the plate's
		// block type supports.
		initSpeedPanel();
		

		JPanel mainPanel = new JPanel(new BorderLayout());
		
		mainPanel.setOpaque(false);
		
		mainPanel.add(fieldPanel, BorderLayout.NORTH);
		
		return mainPanel;
		
	}
  	
	/**
	 * The single panel that owns the four identity text fields; the field getters below take their
	 * fields from it.
	 */
	protected ExperimentIdentificationPanel getIdentityPanel() {
		
		if (identityPanel == null) {
			
			identityPanel = new ExperimentIdentificationPanel();
			
		}
		
		return identityPanel;
		
	}

	/**
	 * The name is written through the field's Action, which JTextField fires on Enter, and not by
	 * a document listener, so partial names are not written while typing. The input verifier runs
	 * validateExperimentName when the field tries to give up focus.
	 */
	protected JTextField getExperimentNameField() {

		if (experimentNameField == null) {

			experimentNameField = getIdentityPanel().getExperimentNameField();
			experimentNameField.setInputVerifier(createExperimentNameVerifier());
			
			Action updateExperimentNameAction = new AbstractAction() {

				public void actionPerformed(ActionEvent e) {
					
					// Clears the error highlight before writing. An empty name leaves the model
					// unchanged.
					SwingUtil.setErrorHighlight(getExperimentNameField(), null);
					
					String newName = getExperimentNameField().getText();
					if((newName != null) && (newName.length() > 0)) {
						getExperiment().setName(newName);
					}
				}
				
			};
			
			experimentNameField.setAction(updateExperimentNameAction);

		}

		return experimentNameField;
	}

	/**
	 * Delegates to validateExperimentName, which also sets or clears the field's error highlight.
	 */
	private InputVerifier createExperimentNameVerifier() {
		
		// ensure the name entered is valid
		return new FormattedTextFieldInputVerifier() {
			@Override
			public ValidationResult validationCriteria(JComponent input) {
				return validateExperimentName();
			}				
		};
		
	}
	
	/**
	 * Every insert, remove or attribute change writes the whole barcode into the plate. While the
	 * view is being filled, updateModelForKey ignores these writes.
	 */
	protected JTextField getBarcodeField() {

		if (barcodeField == null) {

			barcodeField = getIdentityPanel().getBarcodeField();
			
			barcodeField.getDocument().addDocumentListener(new DocumentListener(){

				public void insertUpdate(DocumentEvent e) {
					updateModelForKey(IPlate.BARCODE);
				}

				public void removeUpdate(DocumentEvent e) {
					updateModelForKey(IPlate.BARCODE);
				}

				public void changedUpdate(DocumentEvent e) {
					updateModelForKey(IPlate.BARCODE);
				} 
				
			});
			
		}

		return barcodeField;
	}

	/**
	 * Every document change writes the whole operator text into the experiment.
	 */
	protected JTextField getOperatorField() {

		if (operatorField == null) {

			operatorField = getIdentityPanel().getOperatorField();
			
			operatorField.getDocument().addDocumentListener(new DocumentListener(){

				public void insertUpdate(DocumentEvent e) {
					updateModelForKey(IExperiment.OPERATOR);
				}

				public void removeUpdate(DocumentEvent e) {
					updateModelForKey(IExperiment.OPERATOR);
				}

				public void changedUpdate(DocumentEvent e) {
					updateModelForKey(IExperiment.OPERATOR);
				} 
				
			});

		}

		return operatorField;
		
	}
	
	/**
	 * Every document change writes the whole comment text into the experiment's description.
	 */
	protected JTextArea getCommentsField() {

		if( mCommentsField == null ) {
			
			mCommentsField = getIdentityPanel().getCommentsField();
			
			mCommentsField.getDocument().addDocumentListener(new DocumentListener(){

				public void insertUpdate(DocumentEvent e) {
						updateModelForKey(IExperiment.DESCRIPTION);
				}

				public void removeUpdate(DocumentEvent e) {
						updateModelForKey(IExperiment.DESCRIPTION);
				}

				public void changedUpdate(DocumentEvent e) {
						updateModelForKey(IExperiment.DESCRIPTION);
				} 
				
			});
			
		}

		return mCommentsField;

	}


	/**
	 * Built once; its options come from getExperimentOptionPanels, laid out at most three per row.
	 */
	protected AbstractQAndASelectionPanel getExperimentPanel() {
		
		if (experimentPanel == null) {

			String questionText = I18N_HELPER.getMessage(EXPERIMENT_TYPE_QUESTION_KEY);			
			
			experimentPanel = new DynamicTextQAndASelectionPanel(
					questionText,
					true,
					getExperimentOptionPanels());

			experimentPanel.getQAndAPanel().getQuestionComponent().setName(EXPERIMENT_TYPE_QUESTION_KEY);
			experimentPanel.setMaxColumnCount(3);

		}
		
		return experimentPanel;
		
	}

	/**
	 * Not cached. Each call builds new option panels, adds them to the experiment type group and
	 * refills mBuilderMap, so it is called only from getExperimentPanel's one-time build. Only
	 * types whose category is "default" get an option.
	 */
	protected SelectableTextPanel[] getExperimentOptionPanels() {
		
		IExperimentTypeManager experimentTypeManager = (IExperimentTypeManager)SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
		ExperimentType[] experimentTypes = getExperimentTypes(experimentTypeManager);
		List<SelectableTextPanel> selectableTextPanels = new ArrayList<SelectableTextPanel>();
		for (ExperimentType experimentType : experimentTypes) {
			
			if ("default".equals(experimentType.getCategory())) {
				
				IExperimentBuilder builder = experimentTypeManager.getExperimentBuilder(experimentType.getID());
				selectableTextPanels.add(buildExperimentTypeComponent(builder));
				
			}
			
			
		}
		
		return selectableTextPanels.toArray(new SelectableTextPanel[selectableTextPanels.size()]);
		
	}

	/**
	 * The action command is the type ID. That ID is the mBuilderMap key and is what
	 * setSelectedExperimentType and maybeUpdateExperiment match on.
	 */
	protected SelectableTextPanel buildExperimentTypeComponent(IExperimentBuilder builder) {

		ExperimentType experimentType = builder.getExperimentType();
		String expTypeName = experimentType.getName();
		String experimentID = experimentType.getID();
		String experimentDescription = experimentType.getDescription();
		
		SelectableTextPanel selectableTextPanel = new SelectableTextPanel();
		
		selectableTextPanel.setText(expTypeName);
		selectableTextPanel.setName(experimentType.getID());
		selectableTextPanel.setActionCommand(experimentID);
		selectableTextPanel.setDescription(experimentDescription);	
		selectableTextPanel.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {

				// Validates the experiment name before the option can take effect; see
				// verifyExperimentName.
				SelectableTextPanel pan = (SelectableTextPanel)e.getSource();
				verifyExperimentName(pan);

			}
			
		});

		if (mBuilderMap == null) {

			mBuilderMap = new HashMap<String, IExperimentBuilder>();

		}

		mBuilderMap.put(experimentID, builder);

		// Reacts only to selection. It converts when the type differs, then refreshes the speed
		// options for whatever experiment getExperiment returns afterwards, setting defaults only
		// in INIT.
		selectableTextPanel.addSelectionListener(new SelectionListener() {

		      	public void selectionChanged(Selectable selectable) {
		      		if (selectable.isSelected()) {
		      			maybeUpdateExperiment(selectable.getActionCommand());
		      			updateSpeedMode(getExperiment().getRunState()==RunState.INIT);
		      		}
		      	}
       		});

       	getExperimentTypeGroup().add(selectableTextPanel);

       	return selectableTextPanel;

	}


	protected SelectionGroup getExperimentTypeGroup() {
		
		if (mExperimentTypeGroup == null) {
			
			mExperimentTypeGroup = new SelectionGroup();
			
		}
		
		return mExperimentTypeGroup;
		
	}

	/**
	 * Returns every registered type; getExperimentOptionPanels does the filtering by category.
	 */
	protected ExperimentType[] getExperimentTypes(IExperimentTypeManager experimentTypeManager) {

		return experimentTypeManager.getRegisteredExperimentTypes();

	}

	/**
	 * Unlike setSelectedOption, this checks every element and ignores a null ID instead of
	 * comparing it.
	 */
	private void setSelectedExperimentType(String experimentTypeID) {

		Iterator<Selectable> selectables = getExperimentTypeGroup().getElements();
		
		while (selectables.hasNext()) {
			Selectable selectable = selectables.next();
			if ((experimentTypeID != null) && experimentTypeID.equals(selectable.getActionCommand())) {

				selectable.setSelected(true);

			}
		}
	}

	/**
	 * Built once from getChemistryOptionPanels, laid out at most three per row.
	 */
	protected JPanel getChemistryPanel() {
		
		if (chemistryPanel == null) {
					
			String questionText = I18N_HELPER.getMessage(WHAT_TYPE_OF_CHEMISTRY_KEY);			
			
			chemistryPanel = new DynamicTextQAndASelectionPanel(
					questionText,
					true,
					getChemistryOptionPanels());

			chemistryPanel.getQAndAPanel().getQuestionComponent().setName(WHAT_TYPE_OF_CHEMISTRY_KEY);

			chemistryPanel.setMaxColumnCount(3);
		

		}
		return chemistryPanel;
	}

	/**
	 * Cached after the first call, so the chemistry options reflect the experiment type at build
	 * time.
	 */
	public SelectableTextPanel[] getChemistryOptionPanels() {
		
		if (chemistryOptionPanels == null) {
			
			chemistryOptionPanels = createChemistryOptionPanels();

		}
		
		return chemistryOptionPanels;

	}

	/**
	 * One option per supported chemistry of the current experiment, in the order
	 * getSupportedChemistries returns them.
	 */
	protected SelectableTextPanel[] createChemistryOptionPanels() {
		
		Chemistry[] chemistries = getSupportedChemistries(getExperiment());
		
		SelectableTextPanel[] chemistryOptionPanels = new SelectableTextPanel[chemistries.length];
		
		for (int i = 0; i < chemistries.length; i++) {

			Chemistry chemistry = chemistries[i];
			chemistryOptionPanels[i] = buildChemistryComponent(chemistry);

		}

		return chemistryOptionPanels;
		
	}

	protected SelectableTextPanel buildChemistryComponent(Chemistry chemistry) {

		SelectableTextPanel chemistryOptionPanel = new SelectableTextPanel();
		chemistryOptionPanel.setText(chemistry.getName());
		chemistryOptionPanel.setName(chemistry.getID());
		chemistryOptionPanel.setActionCommand(chemistry.getID());
		chemistryOptionPanel.setDescription(chemistry.getDescription());
		
		chemistryOptionPanel.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {

				SelectableTextPanel pan = (SelectableTextPanel)e.getSource();
				verifyExperimentName(pan);

			}

		});

		// Added to the group before its selection listener is attached. Deselection events are
		// ignored, so only the newly chosen chemistry writes the model.
		getChemistryGroup().add(chemistryOptionPanel);

		chemistryOptionPanel.addSelectionListener(new SelectionListener() {

			public void selectionChanged(Selectable selectable) {

				if (!selectable.isSelected()) {

					return;

				}

				updateModelForKey(IExperiment.CHEMISTRY_TYPE);

			}

		});
		
		// Enabled only while the run state is INIT.
		chemistryOptionPanel.setEnabled(!isRun());

		return chemistryOptionPanel;
		
	}

	protected SelectionGroup getChemistryGroup() {
		
		if (mChemistryGroup == null) {
			
			mChemistryGroup = new SelectionGroup();
			
		}
		
		return mChemistryGroup;
		
	}
	
	protected SelectionGroup getInstrumentGroup() {
        if (mInstrumentGroup == null) {
            mInstrumentGroup = new SelectionGroup();
        }
        return mInstrumentGroup;
	}

	/**
	 * Returns null for a null command or for an ID that is not among the current type's supported
	 * chemistries.
	 */
	protected Chemistry getChemistryForActionCommand(
			String actionCommand) {
		
		if (actionCommand == null) {
			
			return null;
			
		}

		Chemistry[] chemistries = getSupportedChemistries(getExperiment());

		for (Chemistry chemistry : chemistries) {

			if (actionCommand.equals(chemistry.getID())) {

				return chemistry;

			}

		}

		return null;

	}

	/**
	 * Returns null while mBuilderMap is unbuilt. When the experiment's own type lists no
	 * chemistries, the builder's type list is used and also copied onto the experiment's type, so
	 * later calls take the first path.
	 */
	protected Chemistry[] getSupportedChemistries(IExperiment exp) {

		Chemistry[] chemistries = null;

		if( mBuilderMap != null ) {

			chemistries = exp.getExperimentType().getSupportedChemistries();

			if (chemistries == null || chemistries.length < 1) {

				String experimentTypeID = exp.getExperimentType().getID();
				IExperimentBuilder builder = mBuilderMap.get(experimentTypeID);

				if (builder != null) {

					chemistries = builder.getExperimentType().getSupportedChemistries();
					exp.getExperimentType().setSupportedChemistries(builder.getExperimentType().getSupportedChemistries());
					
				}

			}

		}

		return chemistries;

	}
	
	/**
	 * Returns the chemistry of the first selected option in the group, or null when none is
	 * selected.
	 */
	protected Chemistry getSelectedChemistryType() {

		Iterator<Selectable> selectableChemistries = getChemistryGroup().getElements();
   		while (selectableChemistries.hasNext()) {

   			Selectable selectableChemistry = selectableChemistries.next();
   			if (selectableChemistry.isSelected()) {

   				return getChemistryForActionCommand(selectableChemistry.getActionCommand());

   			}
   			  			
		}

   		return null;
   		
	}

	/**
	 * A missing option is reported to standard error only; the selection is left as it was.
	 */
	protected void setSelectedChemistryType(String chemistryType) {

		if (!setSelectedOption(getChemistryGroup(), chemistryType)) {
			
			System.err.println("Warning: Chemistry type " + chemistryType + " not found");
			
		}

	}
	/**
	 * Matches protocolMode.toString() against the action commands set in getSpeedOption.
	 */
	protected void setSelectedSpeed(TCProtocolMode protocolMode) {

		if (!setSelectedOption(getSpeedGroup(), protocolMode.toString())) {
			
			System.err.println("Warning: TC protocol mode " + protocolMode + " not found");
			
		}

	}	
/*
* speed option - CYCLE PROTOCOL
* 
*/	
	protected JPanel getSpeedPanel() {
		// Created with no options; initSpeedPanel supplies them later.
		if (mSpeedPanel == null) {
					
			String questionText = I18N_HELPER.getMessage(WHICH_RAMP_SPEED_KEY);			
			
			mSpeedPanel = new DynamicTextQAndASelectionPanel(questionText,true);
			mSpeedPanel.getQAndAPanel().getQuestionComponent().setName(WHICH_RAMP_SPEED_KEY);
			mSpeedPanel.setMaxColumnCount(3);
		}
		
		return mSpeedPanel;
	}

	/**
	 * Builds one speed option per distinct non-null mode of the plate's block type, keeping their
	 * order. A block that reports Standard, Fast, Standard and null gives two options, Standard
	 * then Fast.
	 */
	private void initSpeedPanel(){
		
		BlockType currentBlockType = getExperiment().getPlate().getBlockType();
		ArrayList<TCProtocolMode> modeTypeList = new ArrayList<TCProtocolMode>();
		
		for(TCProtocolMode tcMode : currentBlockType.getSupportedTCProtocolModes()) {
			
			if ((null!=tcMode) && !modeTypeList.contains(tcMode)) {
				
				modeTypeList.add(tcMode);
				
			}
			
		}
		
		// The speed group holds only the options built here.
		mSpeedGroup = new SelectionGroup();
		SelectableTextPanel[] panels = new SelectableTextPanel[modeTypeList.size()];
		
		for (int i=0; i<panels.length; i++) {
			
			TCProtocolMode bType = modeTypeList.get(i);
			panels[i]= getSpeedOption(bType); 
		}
		
      	DynamicTextQAndASelectionPanel panel = (DynamicTextQAndASelectionPanel)getSpeedPanel();
		panel.setOptionPanels(panels);
		
		// make the option of the current speed mode visible
		TCProtocolMode protocolMode = getExperiment().getTCProtocolMode();
		// Only the option for the experiment's current mode is made visible here; updateSpeedMode
		// sets visibility for the experiment type.
		for (SelectableTextPanel protocolPanel: panels) {
			if (protocolPanel.getActionCommand().equalsIgnoreCase(protocolMode.toString())) {
				protocolPanel.setVisible(true);
				break;
			}
		}
	}

	/**
	 * Hides the speed options the experiment type does not support. When setDefaults is true, it
	 * also selects a default. The type's default is used, except that SYBR_GREEN takes Fast when
	 * the type supports Fast. A null default falls back to the default of the builder's type. If
	 * no default is found, the selection is left unchanged.
	 */
	private void updateSpeedMode(boolean setDefaults){
		
		Chemistry chemistry = getExperiment().getChemistryType();
		ExperimentType expType = getExperiment().getExperimentType();
		
		DynamicTextQAndASelectionPanel panel = (DynamicTextQAndASelectionPanel)getSpeedPanel();
		SelectableTextPanel[] panels = panel.getOptionPanels();
		
		TCProtocolMode[] expSupportedModes = expType.getSupportedTCProtocolModes();
		
		for (SelectableTextPanel selPane: panels) {
			boolean bSupported = false;
			for (TCProtocolMode suportedMode: expSupportedModes) {
				if (selPane.getActionCommand().equalsIgnoreCase(suportedMode.toString())) {
					bSupported = true;
					break;
				}
			}
				selPane.setVisible(bSupported);
		}
		if (setDefaults) {
			
			TCProtocolMode defaultMode = expType.getDefaultTCProtocolMode();
			
			if(Chemistry.SYBR_GREEN.getID().equalsIgnoreCase(chemistry.getID())){
				
				if(Arrays.asList(expSupportedModes).contains( TCProtocolMode.Fast)) {
					
					defaultMode = TCProtocolMode.Fast;
					
				}
				
			}
			if (defaultMode == null && mBuilderMap!= null) {
				
				IExperimentBuilder builder = mBuilderMap.get(expType.getID());
				if(builder!=null)
					defaultMode = builder.getExperimentType().getDefaultTCProtocolMode();
			}
			
			if (null!=defaultMode) {
				
				for (SelectableTextPanel selPane: panels) {
					if (selPane.getActionCommand().equalsIgnoreCase(defaultMode.toString())) {
						// Selecting here fires the speed listener, which writes the mode into the
						// model unless the view is being filled.
						selPane.setSelected(true);
						break;
					}
				}
			}
		}
	}
	/**
	 * The action command is the mode's toString, which updateModelForKey parses back with valueOf.
	 * The component name joins getClass()'s toString, such as "class " plus the class name, with
	 * the mode's display name.
	 */
	private SelectableTextPanel getSpeedOption(TCProtocolMode tcModeType) {

		SelectableTextPanel optionPanel = new SelectableTextPanel();
        optionPanel.setDescription(getTCModeDescription(tcModeType));
		optionPanel.setText(tcModeType.getDisplayName());
		optionPanel.setName(getClass() + tcModeType.getDisplayName());
		optionPanel.setOpaque(false);        	
		
		getSpeedGroup().add(optionPanel);
		optionPanel.addSelectionListener(getProtocolSpeedListener());
		optionPanel.setActionCommand(tcModeType.toString());
		
		optionPanel.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e) {
				verifyExperimentName(optionPanel);
			}
		});
		
		optionPanel.setEnabled(!isRun());

		return optionPanel;
		
	}

	/**
	 * Returns an empty string for any mode other than Standard and Fast.
	 */
	private String getTCModeDescription(TCProtocolMode tcMode) {
		
		String desc = "";
		
		if (tcMode == TCProtocolMode.Standard) {
			desc = I18N_HELPER.getMessage(STANDARD_DESC);
		} else if (tcMode == TCProtocolMode.Fast) {
			desc = I18N_HELPER.getMessage(FAST_DESC);
		}

		return desc;
	}
	/**
     *  Builds the instrument selection panel; an empty panel is returned
     *  when only one instrument option exists.
     */
 
	protected JPanel getInstrumentPanel() {
	    if(mInstrumentPanel==null) {
	        String questionText = I18N_HELPER.getMessage(WHICH_INSTRUMENT_KEY);         
            instrumentOptionPanels = SelectableTextPanelFactory.newInstrumentOptionPanels() ;
            // Each option joins the instrument group and shares one instrument listener.
            if(instrumentOptionPanels!=null) {
    	        mInstrumentPanel = new DynamicTextQAndASelectionPanel(questionText,true,instrumentOptionPanels);
                mInstrumentPanel.getQAndAPanel().getQuestionComponent().setName(WHICH_INSTRUMENT_KEY) ;
                mInstrumentPanel.setMaxColumnCount(3) ;
                for(int i=0;i<instrumentOptionPanels.length;i++) { 
                    final SelectableTextPanel panel = instrumentOptionPanels[i] ;
                    
                    getInstrumentGroup().add(panel);
                    panel.addSelectionListener(getInstrumentListener()) ;
                    
                    panel.addMouseListener(new MouseAdapter(){
                        public void mousePressed(MouseEvent e) {                            
                            // A click on an enabled, unselected option while in INIT first
                            // validates the name. If the plate or protocol differs from the
                            // default, it then asks the user to confirm. Only then is the panel
                            // selected, which fires getInstrumentListener.
                            if(panel.isEnabled() && !isRun() && !panel.isSelected()) {
                                
                                String currentTypeID = getExperiment().getExperimentType().getID();
                                IExperimentBuilder currentExperimentTypeBuilder = null;
                                if(mBuilderMap!=null) {
                                    currentExperimentTypeBuilder = mBuilderMap.get(currentTypeID);
                                }
                                
                                verifyExperimentName(panel);
                                
                                boolean unchanged = setupUnmodified(getExperiment(), currentExperimentTypeBuilder);
                                if (!unchanged) {
                                    if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(Application.getRootFrame(), 
                                            I18N_HELPER.getMessage(CONFIRM_INSTRUMENT_CHANGE_PLATE_AND_THERMAL), 
        									I18N_HELPER.getMessage(CONFIRM_INSTRUMENT_CHANGE_TITLE), 
        									JOptionPane.YES_NO_OPTION)) {
        			                            return ;
                                    }
                                }
                                
                                panel.setSelected(true);
                            }
                        }
                    });
                    
                    // update instrument selection info .
                    String experimentInstrumentTypeID = getExperiment().getInstrumentTypeId() ;
                    String panelInstrumentTypeID = panel.getObject().getID() ;
                    panel.setSelected(experimentInstrumentTypeID.equalsIgnoreCase(panelInstrumentTypeID));
                    boolean legacyInstrument = InstrumentHelper.isLegacyInstrument(panelInstrumentTypeID);
                    panel.setEnabled(!legacyInstrument && !isRun());
                    panel.setVisible( panel.isSelected() || !legacyInstrument);  
                }
                // With a single option, an empty panel is returned for this first call.
                // mInstrumentPanel is already set, so any later call returns the built panel.
                if (instrumentOptionPanels.length == 1) {
                	return new JPanel();
                }
            }
	    }
        return mInstrumentPanel;
	}
    
    /**
     * True for every run state except INIT, including COMPLETE.
     */
    protected boolean isRun() {
        return getExperiment().getRunState().equals(RunState.INIT)?false:true ;
    }
 	
   	/**
   	 * Reads from mSpeedPanel directly, so getSpeedPanel must have run first.
   	 */
   	protected SelectableTextPanel[] getSpeedOptionPanels() {
		return mSpeedPanel.getOptionPanels();
	}
    
   	/**
   	 * initSpeedPanel replaces this group, so this lazy creation matters only before the first
   	 * rebuild.
   	 */
   	protected SelectionGroup getSpeedGroup() {
		if (mSpeedGroup == null) {
			mSpeedGroup = new SelectionGroup();
		}
		
		return mSpeedGroup;
	}
   	
   	// need to verify experiment name before continuing
    private void verifyExperimentName(SelectableTextPanel pan) {
		// An already selected option skips validation. Otherwise, an invalid name moves focus to
		// the barcode field and keeps the clicked option unselected.
		if (pan.isSelected()) {
			return;
		}else{
			ValidationResult result = validateExperimentName();
			if(result.hasErrors()){
				getBarcodeField().requestFocusInWindow();
				pan.setSelected(false);
			}
		}
   	}

	/**
	 * The name is trimmed. An empty name gets the empty-name error, and other names are checked by
	 * ExperimentName.isValid against the EDS and EDT suffixes. It reads experimentNameField
	 * directly, which the constructor has created.
	 */
	private ValidationResult validateExperimentName() {
    	
		ValidationResult result = new ValidationResult();
    	
    	String expName = experimentNameField.getText().trim();
    	
    	if(expName.equals("")) {
    		
    		String msg = I18N_HELPER.getMessage(EMPTY_EXPERIMENT_NAME_ERR_KEY);
    		result.addError(msg);
    		
    	} else if(!ExperimentName.isValid(expName, 
    						  		new String[] {SDSFileFilter.EDS.getSuffix(), 
            						 			  SDSFileFilter.EDT.getSuffix(),})) {
    		
    		String msg = I18N_HELPER.getMessage(INVALID_EXPERIMENT_NAME_ERR_KEY);
    		result.addError(msg);
    		
    	}
    	
    	// highlight the name field when validation failed
    	if(result.hasErrors()) {
    		
    		SwingUtil.setErrorHighlight(getExperimentNameField(), Severity.ERROR);
    		
    	} else {
    		
        	SwingUtil.setErrorHighlight(getExperimentNameField(), null);
        	
    	}
    	
    	return result;
    	
    }

    /**
     * Loads the default stage file named for the experiment's instrument type, stage type, mode
     * and chemistry, then returns that stage from the parsed protocol.
     */
    protected TCStage getDefaultTCStage(TCStageFlag stageType) {

		String fileName = Application.getInstance().getDefaultStageFileName(
				getExperiment().getInstrumentTypeId(),
				stageType, 
				getExperiment().getTCProtocolMode().toString(),
				getExperiment().getChemistryType());
		
		TCProtocol tcprotocol = TCXmlUtil.getInstance().loadTCPFromXMLFile(fileName);
		
		return tcprotocol.getStage(stageType);
	}
}
