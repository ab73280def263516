/*
 * Builds a wizard page where the user enters the experiment's name, barcode, operator and
 * comments, picks an instrument type from option panels, and sees one button for each experiment
 * wizard type. The constructor stores the wizard types, then creates the buttons and attaches the
 * field listeners. The visible panels are built lazily on the first call to getContentPanel. Field
 * values reach the controller through the fireChange methods: all four are called from
 * submitChanges, the name is also sent when its field fires an action, and the comments are also
 * sent when their area loses focus. updateView copies model values back into the fields.
 * Instrument and wizard-type choices go to realController as soon as they are made.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.experiment.flatwizard.TypePage;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.experiment.swing.SelectableTextPanelFactory;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.swing.util.ExperimentIdentificationPanel;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.HTMLQAndAPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.Selectable;
import com.nortaro.sds.platform.swing.util.SelectableTextPanel;
import com.nortaro.sds.platform.swing.util.SelectionGroup;
import com.nortaro.sds.platform.swing.util.SelectionListener;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.Severity;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.nortaro.sds.platform.wizard.ExperimentWizardType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard page for the experiment's identification information and for choosing
 * the instrument type and the experiment wizard type.
 */
public class ExperimentPropertiesPage extends GTXWizardPage {

    /**
     * Bound to TypePage, so lookups through i18nHelper for ERROR and the two selection questions
     * use TypePage's messages. The experiment description is looked up against
     * ExperimentPropertiesPage instead.
     */
    private static I18nHelper i18nHelper = new I18nHelper(TypePage.class);
    
    protected final static String ERROR = "TypePage.ERROR";

    public final static String HELP_URL = "Experiment_Type.htm";
    
    private static final String EXPERIMENT_SELECTION =
    		"TypePage.EXPERIMENT_SELECTION";

    private static final String INSTRUMENT_SELECTION =
    		"TypePage.INSTRUMENT_SELECTION";
    
    private ExperimentIdentificationPanel identityPanel;

    private JTextField barcodeField;

    private JTextField experimentNameField;

    private JTextField operatorField;

	private JPanel experimentPanel;
	private JPanel instrumentPanel;
	private JPanel contentPanel;
    
	private QAndAPanel mExperimentTypeQAndAPanel;
	private QAndAPanel mInstrumentTypeQAndAPanel;
	private JTextArea mExperimentDescriptionLabel;
	private SelectionGroup mInstrumentGroup;
    
    private JTextArea commentsField;

    /**
     * Wraps the name field. It is disabled while updateExperimentNameField writes model text into
     * the field and is re-enabled right after.
     */
    private TextFieldAutoFireTrigger experimentNameTextFieldTrigger;
    
    private List<ExperimentWizardType> mWizardTypes;
    /**
     * The wizard type this page belongs to. Its button is the one kept selected, both when the
     * buttons are built and after any button's action runs.
     */
    private ExperimentWizardType selfWizardType;
    private List<JComponent> mExperimentWizardButtons;
    /**
     * Read once in the constructor and shown in the rounded panel under the wizard-type buttons.
     */
    private String experimentDescription;
    private JPanel mExperimentContentPanel;
    private JPanel mInstrumentContentPanel;
    private RoundedPanel descriptionPanel;
    /**
     * Array from the most recent getInstrumentOptionPanels call, used by updateInstrumentType. It
     * keeps the factory's array even when a single panel makes that method return null.
     */
    private SelectableTextPanel[] panels;
	private SelectionListener mInstrumentListener;
    
	/**
	 * Convenience constructor with an empty title, header and description and no icons.
	 */
	ExperimentPropertiesPage(List<ExperimentWizardType> allExperimentWizardTypes, ExperimentWizardType type, GTXWizardController controller) {
		this("", "", "", null, null, allExperimentWizardTypes, type, controller);
	}
	
	/**
	 * Instantiates a new experiment properties page.
	 * 
	 * @param title
	 *            the title
	 * @param header
	 *            the header
	 * @param description
	 *            the description
	 * @param pageIcon
	 *            the page icon
	 * @param headerIcon
	 *            the header icon
	 * @param controller
	 *            the controller
	 */
	public ExperimentPropertiesPage(String title, String header,
			String description, Icon pageIcon, Icon headerIcon,  List<ExperimentWizardType> experimentWizardTypes,
			ExperimentWizardType selfWizardType, GTXWizardController controller) {
		super(title, header, description, pageIcon, headerIcon, true, controller,
		        "Help.Wizard.experimentProperties");
		
		// Both assignments must come before initComponents, because initExperimentWizardButtons
		// iterates mWizardTypes and compares each type against selfWizardType.
		mWizardTypes = experimentWizardTypes;
		this.selfWizardType = selfWizardType;
		experimentDescription = I18nHelper.getMessage(ExperimentPropertiesPage.class, "ExperimentPropertiesPage.EXPERIMENT_DESC");
        initComponents();    
	}

	private void initComponents() {
		// The buttons are built here, before any panel exists, because getExperimentContentPanel
		// later lays out mExperimentWizardButtons. Each field init fetches its field from the
		// shared identity panel and attaches its listener once.
		initExperimentWizardButtons();
		initExperimentNameField();
		initBarcodeField();
		initCommentsField();
		initOperatorField();
	}

	/**
	 * Fire change experiment name.
	 */
	private void fireChangeExperimentName() {
		// Clears any error highlight set by highlightErrorFields before the new name is pushed.
		// Unlike the other fields, the name is not trimmed: empty text becomes null, but a name of
		// only spaces is passed on unchanged.
		SwingUtil.setErrorHighlight(this.experimentNameField, null);
		String name = experimentNameField.getText();
		if (name == null || name.length() == 0) {
			controller.changeExperimentName(null);
		} else {
			controller.changeExperimentName(name);
		}
	}

	/**
	 * Fire change barcode.
	 */
	private void fireChangeBarcode() {
		// find non null barcode
		String text = barcodeField.getText();
		// Blank or whitespace-only text becomes null; otherwise surrounding spaces are removed,
		// e.g. " B12 " is sent as "B12".
		String barcode = null;
		if (text != null && text.trim().length() > 0) {
			barcode = text.trim();
		}

		controller.changeBarcode(barcode);
	}

	/**
	 * Fire change operator.
	 */
	private void fireChangeOperator() {
		// find non null operator
		String text = operatorField.getText();
		// Same rule as the barcode: a blank field means no operator.
		String userName = null;
		if (text != null && text.trim().length() > 0) {
			userName = text.trim();
		}

		controller.changeOperator(userName);
	}

	/**
	 * Fire change comments.
	 */
	private void fireChangeComments() {
		String text = commentsField.getText();
		// Same trimming rule. This method also runs each time the comments area loses focus, not
		// only from submitChanges.
		String comments = null;
		if (text != null && text.trim().length() > 0) {
			comments = text.trim();
		}

		controller.changeComments(comments);
	}

	/**
	 * Gets the content panel.
	 * 
	 * @return the content panel
	 */
	public JPanel getContentPanel() {
		// Built once, on the first call. The order of the adds sets the vertical order: identity
		// fields, then the instrument choice, then the experiment type.
		if (contentPanel == null) {
			contentPanel = new JPanel(new VerticalFlowLayout(
					0, 5, 10, true, false));
			contentPanel.setOpaque(false);
			contentPanel.add(getIdentityPanel());
			contentPanel.add(getInstrumentPanel());
			contentPanel.add(getExperimentPanel());
		}
		return contentPanel;
	}

	/**
	 * Gets the identity panel.
	 * 
	 * @return the identity panel
	 */
	private ExperimentIdentificationPanel getIdentityPanel() {
		if (this.identityPanel == null) {
			this.identityPanel = new ExperimentIdentificationPanel();
			identityPanel.setShowingRequiredLabel(true);
		}
		return this.identityPanel;
	}
	
    private void initExperimentWizardButtons() {
    	mExperimentWizardButtons = new ArrayList<>();
    	for (ExperimentWizardType wizardType : mWizardTypes) {
    		ChangeExperimentWizardAction action = new ChangeExperimentWizardAction(wizardType);
    	    SelectableTextPanel button = new SelectableTextPanel();
        	button.setText(wizardType.getDisplayName());
        	button.setName(wizardType.getId());
        	button.setDescription(wizardType.getDisplayName());
        	button.setActionCommand(wizardType.getId());
        	
        	// Only a button whose type equals selfWizardType starts selected. If no type matches,
        	// no button is selected.
        	if (wizardType.equals(selfWizardType)) {
        		button.setSelected(true);
        	} else {
        		button.setSelected(false);
        	}
        	
        	// Clicking a button runs the action, which asks realController to change the wizard;
        	// the selection state alone does not switch anything.
        	button.setAction(action);
    		mExperimentWizardButtons.add(button);
    	}
    }

    /**
     * Inits the experiment name field.
     * 
     * @return the j text field
     */
    private JTextField initExperimentNameField() {
        // The null check makes this both the one-time initializer and the getter used by
        // getDefaultFocusComponent and highlightErrorsOnPage.
        if (experimentNameField == null) {
            experimentNameField = getIdentityPanel().getExperimentNameField();
            experimentNameField.setAction(new ChangeExperimentNameAction());
            experimentNameTextFieldTrigger = new TextFieldAutoFireTrigger(this.experimentNameField);
        }
        return experimentNameField;
    }

    /**
     * Inits the comments field.
     * 
     * @return the j text area
     */
    private JTextArea initCommentsField() {
        if (commentsField == null) {
            commentsField = getIdentityPanel().getCommentsField();
            // Comments are pushed only when focus is lost, whereas barcode and operator react to
            // every document change.
            commentsField.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                    // nothing
                }

                public void focusLost(FocusEvent e) {
                    fireChangeComments();
                }
            });
        }
        return commentsField;
    }

    /**
     * Inits the barcode field.
     * 
     * @return the j text field
     */
    private JTextField initBarcodeField() {
        if (barcodeField == null) {
            barcodeField = getIdentityPanel().getBarcodeField();
            // Every insert, remove or attribute change sends BARCODE_KEY to updateModelForKey.
            // That method has no body in this class and is protected, so a subclass can act on it.
            barcodeField.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    updateModelForKey(ExperimentModel.BARCODE_KEY);
                }

                public void removeUpdate(DocumentEvent e) {
                    updateModelForKey(ExperimentModel.BARCODE_KEY);
                }

                public void changedUpdate(DocumentEvent e) {
                    updateModelForKey(ExperimentModel.BARCODE_KEY);
                }
            });
        }
        return barcodeField;
    }

    /**
     * Inits the operator field.
     * 
     * @return the j text field
     */
    private JTextField initOperatorField() {
        if (operatorField == null) {
            operatorField = getIdentityPanel().getOperatorField();
            // Same routing as the barcode field, using OPERATOR_KEY.
            operatorField.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    updateModelForKey(ExperimentModel.OPERATOR_KEY);
                }

                public void removeUpdate(DocumentEvent e) {
                    updateModelForKey(ExperimentModel.OPERATOR_KEY);
                }

                public void changedUpdate(DocumentEvent e) {
                    updateModelForKey(ExperimentModel.OPERATOR_KEY);
                }
            });
        }
        return operatorField;
    }

	/**
	 * Gets the experiment panel.
	 * 
	 * @return the experiment panel
	 */
	private Component getExperimentPanel() {
		if (experimentPanel == null) {
			GroupingHeaderPanel groupingHeaderPanel = new GroupingHeaderPanel();
			groupingHeaderPanel.setHeaderComponent(getExperimentTypeQAndAPanel());
			groupingHeaderPanel.setContentComponent(getExperimentContentPanel());
			experimentPanel = groupingHeaderPanel;
		}
		return experimentPanel;
	}

	/**
	 * Gets the instrument panel.
	 * 
	 * @return the instrument panel
	 */
	private Component getInstrumentPanel() {
		if (instrumentPanel == null) {
		    // initInstrumentButtons returns null when the factory gives no array or exactly one
		    // panel. In that case an empty JPanel fills this position in the content panel. This
		    // call and the one in getInstrumentContentPanel each ask the factory again and
		    // register whatever it returns in the instrument group.
		    if (initInstrumentButtons() != null) {
			GroupingHeaderPanel groupingHeaderPanel = new GroupingHeaderPanel();
			groupingHeaderPanel.setHeaderComponent(getInstrumentTypeQAndAPanel());
			groupingHeaderPanel.setContentComponent(getInstrumentContentPanel());
			instrumentPanel = groupingHeaderPanel;
			instrumentPanel.setName("instrumentPanel");
		    } else {
		        instrumentPanel = new JPanel();
		    }
		}
		return instrumentPanel;
	}
	
	private JPanel getInstrumentContentPanel() {
		if (mInstrumentContentPanel == null) {
			mInstrumentContentPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 5, true, false));
			mInstrumentContentPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
			mInstrumentContentPanel.setOpaque(false);
			mInstrumentContentPanel.setName("mExperimentContentPanel");
			JPanel innerPanel = null;
			
			String desc = "";
			// With one row, GridLayout sets its column count from the number of components. For
			// example, two instrument panels plus the two filler labels below give four equal
			// cells, so each panel takes a quarter of the width.
			innerPanel = new JPanel(new GridLayout(1, 4, 10, 10));
			innerPanel.setOpaque(false);
			innerPanel.setName("mExperimentContentPanel.innerPanel");
			innerPanel.setBorder(BorderFactory.createEmptyBorder());
			// The first description shown comes from the current block type of the selected panel.
			// If several panels are selected, the last one wins; if none is, the description stays
			// empty.
			for (SelectableTextPanel panel :  initInstrumentButtons()) {
				innerPanel.add(panel);
				SelectableTextPanel panel1 = panel;
				if (panel1.isSelected())
				    desc = panel1.getObject().getCurrentBlockType().getDescription();
			}
			innerPanel.add(new JLabel());
			innerPanel.add(new JLabel());
			mInstrumentContentPanel.add(innerPanel);
			
			descriptionPanel = new RoundedPanel(new BorderLayout());
			descriptionPanel.setName("mExperimentContentPanel.descriptionPanel");
			descriptionPanel.setDrawBorder(false);
			descriptionPanel.setBackground(UIConstants.getRoundedPanelBackground());
			
			// descriptionPanel is assigned just above, so this is the first call that actually
			// shows a label. Earlier calls are skipped by the null check.
			setLabelDescription(desc);
            mInstrumentContentPanel.add(descriptionPanel);
		}

		return mInstrumentContentPanel;
	}

	private void setLabelDescription(String description) {
		// Replaces the panel's contents rather than adding to them, so only the latest description
		// is shown. Before getInstrumentContentPanel creates the panel, calls do nothing.
		if (descriptionPanel != null) {
			descriptionPanel.removeAll();
			descriptionPanel.add(new JLabel(description), BorderLayout.CENTER);
		}
	}

	/**
	 * Inits the instrument buttons.
	 * 
	 * @return the instrument option panels
	 */

	private SelectableTextPanel[] initInstrumentButtons() {
		return getInstrumentOptionPanels();
	}

	/**
	 * Gets the instrument option panels.
	 * 
	 * @return the instrument option panels
	 */
	protected SelectableTextPanel[] getInstrumentOptionPanels() {
		// Each call takes the factory's array, adds every panel to the shared instrument group
		// with the shared selection listener, and selects the panel whose ID matches the model's
		// instrument type, ignoring case.
		panels = SelectableTextPanelFactory
				.newInstrumentOptionPanels();
		if (panels != null) {
			for (SelectableTextPanel panel : panels) {

				getInstrumentGroup().add(panel);
				panel.addSelectionListener(getInstrumentListener());
				panel.addMouseListener(new MouseAdapter() {
			          @Override
                    public void mousePressed(MouseEvent e) {
			        	  SelectableTextPanel pan = (SelectableTextPanel)e.getSource();
			        	  // Only a press on a panel that is not yet selected is checked. The
			        	  // experiment name must pass controller validation; if it fails, an error
			        	  // dialog is shown and the panel is set unselected.
			        	  if (!pan.isSelected()) {
			        		  ValidationResult res = controller.validateInputs(experimentNameField.getText());
			        		  if (res.hasErrors()) {
			        			  JOptionPane.showMessageDialog(Application.getInstance().getRootFrame(),  res.getErrorsText(),
			      		                i18nHelper.getMessage(ERROR), JOptionPane.ERROR_MESSAGE);
			        			  pan.setSelected(false);
			        		  }
			        	  } 
			          }
				});
				

				// The model's instrument type ID must be non-null, since equalsIgnoreCase is
				// called on it.
				panel.setSelected(realController.getGTWizardModel().getInstrumentTypeId().equalsIgnoreCase(panel.getObject().getID()));
			}
			/*
			 * A single instrument offers no choice, so no panels are returned.
			 */
			if ((panels.length == 1) ) {		    
			    return null;
			}
		}
		return panels;
	}

	private SelectionGroup getInstrumentGroup() {
		if (mInstrumentGroup == null) {
			mInstrumentGroup = new SelectionGroup();
		}

		return mInstrumentGroup;
	}

	private JPanel getExperimentContentPanel() {
		if (mExperimentContentPanel == null) {
			mExperimentContentPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 5, true, false));
			mExperimentContentPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
			mExperimentContentPanel.setOpaque(false);
			JPanel innerPanel = null;

			innerPanel = new JPanel(new GridLayout(1, 4, 10, 10));
			innerPanel.setOpaque(false);
			innerPanel.setBorder(BorderFactory.createEmptyBorder());
			
            // The buttons must already exist, which the constructor ensures through
            // initComponents. One filler label follows, so three wizard types give four equal
            // cells.
            for (JComponent button : mExperimentWizardButtons) {
            	innerPanel.add(button);
            }
            
            innerPanel.add(new JLabel());
            mExperimentContentPanel.add(innerPanel);
            
            RoundedPanel descriptionPanel = new RoundedPanel(new BorderLayout());
            descriptionPanel.setDrawBorder(false);
            descriptionPanel.setBackground(UIConstants.getRoundedPanelBackground());
            descriptionPanel.add(getExperimentDescriptionLabel(), BorderLayout.CENTER);
            mExperimentContentPanel.add(descriptionPanel);			
		}

		return mExperimentContentPanel;
	}

	private QAndAPanel getExperimentTypeQAndAPanel() {
        if (mExperimentTypeQAndAPanel == null) {
        	String qn = i18nHelper.getMessage(EXPERIMENT_SELECTION);
        	HTMLQAndAPanel qAndAPanel = new HTMLQAndAPanel(qn);
        	JEditorPane editor = qAndAPanel.getQuestionComponent();
        	// Help for the experiment question is attached to its editor under Help.experiment.
        	// The instrument question below reaches the same key through a hyperlink action.
        	AztecHelpManager.enableHelpForComponent(editor, "Help.experiment");

        	mExperimentTypeQAndAPanel = qAndAPanel;
        }
        
        return mExperimentTypeQAndAPanel;
	}
	
	
	private QAndAPanel getInstrumentTypeQAndAPanel()
	{
		if (mInstrumentTypeQAndAPanel == null) {
			HTMLQAndAPanel qAndAPanel = new HTMLQAndAPanel(i18nHelper.getMessage(INSTRUMENT_SELECTION));
			qAndAPanel.getQuestionComponent().setName(INSTRUMENT_SELECTION);
			qAndAPanel.setHyperlinkActionKey("Help.experiment");
			mInstrumentTypeQAndAPanel = qAndAPanel;
		}
	 
	    return mInstrumentTypeQAndAPanel;
	}

	
	private JTextArea getExperimentDescriptionLabel() {
		if (mExperimentDescriptionLabel == null) {
			mExperimentDescriptionLabel = SwingUtil.createWrapableLabel(experimentDescription);
		}
		
		return mExperimentDescriptionLabel;
	}
	
	protected void updateModelForKey(String key) {
	}

	@Override
	protected void updateViewWhileIgnoringViewEvents() {
	}

	@Override
	public void update(Observable o, Object arg) {
	}

	protected Component getDefaultFocusComponent() {
		return initExperimentNameField();
	}

	/**
	 * Selects the panel whose instrument ID equals name, ignoring case, and deselects every other
	 * panel. A null name or a null panels array leaves the selection unchanged.
	 */
	protected void updateInstrumentType(String name) {
	    
	    if (null != name && panels != null) {
		for (SelectableTextPanel panel : panels) {
		    
		    panel.setSelected(name.equalsIgnoreCase(panel.getObject().getID()));
		}
	    }
	}
	
	@Override
	public void highlightErrorsOnPage(ValidationResult result) {
		super.highlightErrorsOnPage(result);

		// After the base class marks the errors, focus moves to the name field, which is the only
		// field highlightErrorFields handles.
		initExperimentNameField().requestFocusInWindow();
	}

	@Override
	void displayValidationResult(ValidationResult result) {
		
	}

	/**
	 * Refreshes all four fields from the model, showing each null value as an empty string.
	 */
	@Override
	void updateView(GTXWizardModel model) {
		updateExperimentNameField(model);
		updateOperatorField(model);
		updateBarcodeField(model);
		updateCommentsField(model);
	}
	@Override
	void updateView(String propertyName, GTXWizardModel model) {
		// Only these four identification keys are handled; any other property name leaves the view
		// unchanged.
		if (GTXWizardModel.NAME_KEY.equals(propertyName)) {
			updateExperimentNameField(model);
		} else if (GTXWizardModel.BARCODE_KEY.equals(propertyName)) {
			updateBarcodeField(model);
		} else if (GTXWizardModel.OPERATOR_KEY.equals(propertyName)) {
			updateOperatorField(model);
		} else if (GTXWizardModel.DESCRIPTION_KEY.equals(propertyName)) {
			updateCommentsField(model);
		} 		
	}

	void highlightErrorFields(ValidationResult result) {
		// Expects at least one error, since an empty list makes get(0) throw. Only the first error
		// is examined, and only the key "Name" leads to a highlight.
		List<IValidationMessage> errors = result.getErrors();
		IValidationMessage error = errors.get(0);
		String errorKey = error.getErrorKey();
		if (errorKey.equals("Name")) {
			SwingUtil.setErrorHighlight(experimentNameField, Severity.ERROR);
		} 
		return;
	}
	
	private class ChangeExperimentWizardAction extends AbstractAction {
		private ExperimentWizardType wizType;
		/**
		 * Shows the type's display name as the action name and keeps the type for the click.
		 */
		ChangeExperimentWizardAction(ExperimentWizardType type) {			
			putValue(NAME, type.getDisplayName());	
			wizType = type;
		}
		
		public void actionPerformed(final ActionEvent e) {			    
		    // Hands the switch to realController, then resets the clicked panel so that it shows
		    // as selected only if it stands for this page's own type. The event source must be a
		    // SelectableTextPanel.
		    realController.changeExperimentWizard(wizType); 
		    SelectableTextPanel source = (SelectableTextPanel) (e.getSource());
		    if (wizType.equals(selfWizardType)) {
		    	source.setSelected(true);
		    } else {
		    	source.setSelected(false);
		    }
		}
	}

	private SelectionListener getInstrumentListener() {
		if (mInstrumentListener == null) {
			mInstrumentListener = new SelectionListener() {
				// Reacts only when a panel becomes selected: its current block type's description
				// replaces the shown text, and its instrument type is passed to realController.
				// Deselection events change nothing.
				public void selectionChanged(Selectable selectable) {
					SelectableTextPanel panel = (SelectableTextPanel) selectable;
					if (panel.isSelected()) {
						InstrumentType instrumentType = panel
								.getObject();
						BlockType blockType = instrumentType
								.getCurrentBlockType();
	                    setLabelDescription(blockType.getDescription());
	                    realController.setInstrumentType(instrumentType);
					}
				}
			};
			
		}

		return mInstrumentListener;
	}

	@Override
	void submitChanges() {
		// Pushes the four fields to the controller in a fixed order: name, barcode, operator,
		// comments.
		fireChangeExperimentName();
		fireChangeBarcode();
		fireChangeOperator();
		fireChangeComments();
	}
	
	private void updateExperimentNameField(GTXWizardModel model) {
		String value = model.getName();
		if (value == null) {
			value = "";
		}
		updateExperimentNameField(value);
		
	}
	
	private void updateExperimentNameField(String value) {
		// The trigger is switched off around setText so that writing the model's name into the
		// field is not handled by the trigger, then switched back on.
		experimentNameTextFieldTrigger.setEnabled(false);
		experimentNameField.setText(value);
		experimentNameTextFieldTrigger.setEnabled(true);
			
	}		
	private void updateOperatorField(GTXWizardModel model) {
		String value = model.getOperator();
		if (value == null) {
			value = "";
		}
		updateOperatorField(value);
	}
	
	private void updateOperatorField(String operator) {
		// setText fires the operator field's document listener, so updateModelForKey also runs on
		// model-driven updates. The barcode field behaves the same way.
		operatorField.setText(operator);
		
	}	
	
	private void updateCommentsField(GTXWizardModel model) {
		String value = model.getDescription();
		if (value == null) {
			value = "";
		}
		updateCommentsField(value);
	}

	private void updateCommentsField(String comments) {
		commentsField.setText(comments);
		
	}		
	
	private void updateBarcodeField(GTXWizardModel model) {
		String value = model.getBarcode();
		if (value == null) {
			value = "";
		}
		updateBarcodeField(value);
	}

	private void updateBarcodeField(String barcode) {
		barcodeField.setText(barcode);
		
	}		
	
	private class ChangeExperimentNameAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        	// Runs whenever the name field fires its action, for example when Enter is pressed in
        	// it.
        	fireChangeExperimentName();
        }
    }

}
