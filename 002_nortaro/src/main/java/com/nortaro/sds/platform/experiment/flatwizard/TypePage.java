/*
 * Builds and runs one page of an experiment wizard, where the user enters the experiment's
 * identity (name, operator, barcode, comments), picks an instrument type and can switch to another
 * wizard type. getContentPanel builds the visible tree lazily, one group at a time. Text edits go
 * from document listeners or the name field's action through updateModelForKey into the
 * ExperimentModel. Model notifications come back through update as an Observer. The shared flags
 * ignoringViewEvents and changingKey stop each direction from echoing into the other. Instrument
 * clicks go through a SelectionGroup and a listener that sets the model's instrument id, block
 * type and thermal-cycling protocol mode.
 */
package com.nortaro.sds.platform.experiment.flatwizard;

import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.experiment.swing.SelectableTextPanelFactory;
import com.nortaro.sds.platform.framework.Application;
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
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.validation.QuietValidableAction;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.nortaro.sds.platform.wizard.ExperimentWizardType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Serves as the page and also as an Observer of the model, so update receives the key of each
 * model property that changed.
 */
public class TypePage extends ExperimentWizardPage implements Observer{
    
    private static final long serialVersionUID = 3257853173053010489L;
    
    /**
     * Looks up the localized text for the error dialog title and for the two question panels.
     */
    private static I18nHelper i18nHelper = new I18nHelper(TypePage.class);


/**
 * Message key for the title of the error dialog shown when a selection click fails name
 * validation.
 */
protected static final String ERROR = "TypePage.ERROR";
    
    public static final String HELP_URL = "Experiment_Type.htm";


    /**
     * Each of these two keys is used both as a message key and as the component name of its
     * question label.
     */
    private static final String EXPERIMENT_SELECTION = "TypePage.EXPERIMENT_SELECTION";
    private static final String INSTRUMENT_SELECTION = "TypePage.INSTRUMENT_SELECTION";

private ExperimentIdentificationPanel identityPanel;
    private JTextField barcodeField;
    private JTextField experimentNameField;
    private JTextField operatorField;
    private JPanel experimentPanel;
    private JPanel instrumentPanel;
    private JPanel contentPanel;
    private ExperimentTypeCallback callback;
    private QAndAPanel mExperimentTypeQAndAPanel;
    private QAndAPanel mInstrumentTypeQAndAPanel;
    private JTextArea mExperimentDescriptionLabel;
    private JTextArea mCommentsField;
    private SelectionGroup mInstrumentGroup;
    private TextFieldAutoFireTrigger mExperimentNameTextFieldTrigger;
    /**
     * Must be non-null when the constructor runs, because initComponents iterates it to build one
     * button per type.
     */
    private List<ExperimentWizardType> mWizardTypes;
    /**
     * The wizard type this page belongs to; its button is the only one that starts selected, and
     * ChangeExperimentWizardAction reselects it after a click.
     */
    private ExperimentWizardType selfWizardType;
    /**
     * Built once in the constructor; getExperimentContentPanel only lays these buttons out.
     */
    private List<JComponent> mExperimentWizardButtons;
    private String experimentDescription;
    private JPanel mExperimentContentPanel;
    private JPanel mInstrumentContentPanel;
    /**
     * Null until getInstrumentContentPanel runs, so setLabelDescription does nothing before then;
     * getExperimentContentPanel uses a local of the same name and never sets this field.
     */
    private RoundedPanel descriptionPanel;
    private SelectionListener mInstrumentListener;
    /**
     * Holds the array from the most recent getInstrumentOptionPanels call, and
     * updateInstrumentType reads it; each call replaces it with a fresh array from the factory.
     */
    private SelectableTextPanel[] panels; 

    public TypePage(String title, String header, String description, 
            Icon headerIcon, Icon descriptionIcon, 
            List<ExperimentWizardType> experimentWizardTypes, ExperimentWizardType selfWizardType, 
            String experimentDescription) {
        // The true flag and the help key are handed to the base page; their meaning lies in
        // ExperimentWizardPage.
        super(title, header, description, headerIcon, descriptionIcon, true, "Help.Wizard.experimentProperties");
        this.mWizardTypes = experimentWizardTypes;
        this.selfWizardType = selfWizardType;
        this.experimentDescription = experimentDescription;
        // Runs in the constructor so the wizard buttons exist before getContentPanel first lays
        // them out.
        initComponents();
    }

    private void initComponents() {
        initExperimentWizardButtons();
    }

    @Override
    public JPanel getContentPanel() {
        // Built on the first call and reused afterwards; the top-to-bottom order is identity
        // fields, spacer, instrument group, spacer, experiment-type group, then filler.
        if (contentPanel == null) {
            contentPanel = new JPanel(new GridBagLayout());
            contentPanel.setOpaque(false);
            contentPanel.setName("FlatWizardTypePageContentPanel");
            contentPanel.add(getIdentityPanel(), VERTICAL_STANDARD_CONSTRAINTS);
            contentPanel.add(Box.createVerticalStrut(10), VERTICAL_STANDARD_CONSTRAINTS);
            contentPanel.add(getInstrumentPanel(), VERTICAL_STANDARD_CONSTRAINTS);
            contentPanel.add(Box.createVerticalStrut(10), VERTICAL_STANDARD_CONSTRAINTS);
            contentPanel.add(getExperimentPanel(), VERTICAL_STANDARD_CONSTRAINTS);
            
            // Filler takes up the remaining space at the bottom of the panel to prevent components from expanding
            contentPanel.add(new JLabel(), VERTICAL_FILLER_CONSTRAINTS);
        }
        return contentPanel;
    }

    private ExperimentIdentificationPanel getIdentityPanel() {
        if (identityPanel == null) {
            identityPanel = new ExperimentIdentificationPanel();
            identityPanel.setShowingRequiredLabel(true);
            identityPanel.setName("FlatWizardTypePageIdentityPanel");
        }
        return identityPanel;
    }

    /**
     * Makes one SelectableTextPanel per wizard type, each bound to a ChangeExperimentWizardAction
     * that reports the switch to the callback.
     */
    private void initExperimentWizardButtons() {
        mExperimentWizardButtons = new ArrayList<>();
        for (@SuppressWarnings("hiding") ExperimentWizardType type : mWizardTypes) {
            Action action = new ChangeExperimentWizardAction(type);
            SelectableTextPanel button = new SelectableTextPanel();
                // On a press over a button that is not yet selected, checks the experiment name
                // first; if it fails, shows the errors and forces the button back to unselected.
                button.addMouseListener(new MouseAdapter(){
                public void mousePressed(MouseEvent e)
                {
                    SelectableTextPanel pan = (SelectableTextPanel)e.getSource();
                    if(!pan.isSelected()) {
                        ValidationResult res = validateInputs();
                        if(res.hasErrors()){
                            JOptionPane.showMessageDialog(Application.getInstance().getRootFrame(),
                                res.getErrorsText(),
                                i18nHelper.getMessage(ERROR),JOptionPane.ERROR_MESSAGE);
                            pan.setSelected(false);
                        }
                    }
                }
                });
            button.setText(type.getDisplayName());
            button.setDescription(type.getDisplayName());
            // The type id serves as both the action command and the component name.
            button.setActionCommand(type.getId());
            button.setName(type.getId());
            // With types [A, B, C] and selfWizardType B, only B's button starts selected.
            if (type.equals(selfWizardType)) {
              button.setSelected(true);
            } else {
              button.setSelected(false);
            }
            button.setAction(action);
            mExperimentWizardButtons.add(button);
        }
    }

    /**
     * Returns the enabled instrument option panels, each joined to the shared group, wired to the
     * selection listener and preselected from the model, or null when the factory returns null or
     * offers only one option.
     */
    protected SelectableTextPanel[] getInstrumentOptionPanels() {
            panels = SelectableTextPanelFactory.newInstrumentOptionPanels();
            if (panels != null) {
                for (@SuppressWarnings("hiding") SelectableTextPanel panel : panels) {
                    // Disabled panels stay in the returned array but get no group membership,
                    // listeners or preselection.
                    if (panel.isEnabled()) {
                        getInstrumentGroup().add(panel);
                        panel.addSelectionListener(getInstrumentListener());
                        // Same validation gate as on the wizard buttons, but a click that passes
                        // also writes the panel's instrument id straight into the model.
                        panel.addMouseListener(new MouseAdapter(){
                            public void mousePressed(MouseEvent e){
                                SelectableTextPanel pan = (SelectableTextPanel)e.getSource();
                                if(!pan.isSelected()){
                                    ValidationResult res = validateInputs();
                                    if(res.hasErrors()){
                                        JOptionPane.showMessageDialog(Application.getInstance().getRootFrame(),
                                            res.getErrorsText(),
                                            i18nHelper.getMessage(ERROR),
                                            JOptionPane.ERROR_MESSAGE);
                                        pan.setSelected(false);
                                    } else {
                                        String instrumentTypeId = pan.getObject().getID();
                                        getModel().setInstrumentTypeId(instrumentTypeId);
                                    }
                                }
                            }
                        });
                        // Requires the model's instrument type id to be non-null; the match
                        // ignores case, so a model id "abc" selects a panel whose id is "ABC".
                        panel.setSelected(getModel().getInstrumentTypeId().equalsIgnoreCase(panel.getObject().getID()));
                    }
                }
                // A single instrument option leaves nothing to choose
                if (panels.length == 1) {
                    return null;
                }
            }

        //return whatever panels we might have
        return panels;
    }

    /**
     * Created on first use and shared by every option panel added in getInstrumentOptionPanels.
     */
    private SelectionGroup getInstrumentGroup() {
        if (mInstrumentGroup == null) {
            mInstrumentGroup = new SelectionGroup();
        }
        return mInstrumentGroup;
    }

    /*
     * If the instrument supports the requested mode, the requested mode
     * will be returned. Otherwise returns the first supported mode.
     */
    private static TCProtocolMode getCompatibleTCProtocolMode(TCProtocolMode[] supportedModes,
            TCProtocolMode requestedMode) {
        // With supported [A, B], a request for B returns B and a request for C returns A;
        // supportedModes must hold at least one entry, or the index lookup throws.
        if (Arrays.asList(supportedModes).contains(requestedMode))
            return requestedMode;
        return supportedModes[0];
    }

    /**
     * Created once and shared by all option panels; it reacts only when a panel becomes selected
     * and ignores deselection.
     */
    private SelectionListener getInstrumentListener() {
        if (mInstrumentListener == null) {
            mInstrumentListener = new SelectionListener() {
                @Override
                public void selectionChanged(Selectable selectable) {
                    if (selectable.isSelected()) {
                        SelectableTextPanel panel = (SelectableTextPanel) selectable;
                        InstrumentType instrumentType = panel.getObject();
                        BlockType blocktype = instrumentType.getCurrentBlockType();
                        // Shows the selected instrument's block description under the options, for
                        // example after the user clicks another instrument.
                        setLabelDescription(blocktype.getDescription());

                        // The description updates even without a model; the model fields are
                        // written only when one is set.
                        if (getModel() != null) {
                          getModel().setInstrumentTypeId(instrumentType.getID());
                          getModel().setBlockType(blocktype);

                          TCProtocolMode[] supportedModes = blocktype.getSupportedTCProtocolModes();
                          // Computed before the one-step check, so its result is simply unused
                          // when that check returns early.
                          TCProtocolMode supportedMode = getCompatibleTCProtocolMode(
                                  supportedModes, getModel().getTCProtocolMode());
                          
                          // If a one-step mode is used, do not change it
                          if (TCProtocolMode.OneStep.equals(getModel().getTCProtocolMode()) ||
                              TCProtocolMode.OneStepFast.equals(getModel().getTCProtocolMode())) {
                            return;
                        }
                          
                          // The mode is written only when it differs; the block type is then set
                          // again after the mode has changed.
                          if (!getModel().getTCProtocolMode()
                                  .equals(supportedMode)) {
                              getModel().setTCProtocolMode(supportedMode);
                              getModel().setBlockType(blocktype);
                          }
                        }
                    }
                }
            };
        }
        return mInstrumentListener;
    }

    /**
     * Takes the name field from the identity panel and, on first use, wires it so that confirmed
     * input is validated before it reaches the model.
     */
    private JTextField getExperimentNameField() {
        if (experimentNameField == null) {
            experimentNameField = getIdentityPanel().getExperimentNameField();
            experimentNameField.setName("experimentNameField");

            // Updates the model only when the entered name is valid
            Action updateModelAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // The model is written only when validateInputs finds no errors, so an invalid
                    // name stays only in the field.
                    if (!validateInputs().hasErrors()) {
                        updateModelForKey(ExperimentModel.NAME_KEY);
                    }
                }
            };
            // Kept in a field so update can disable it while it writes the model's name back into
            // this field.
            mExperimentNameTextFieldTrigger = new TextFieldAutoFireTrigger(experimentNameField);

            // The wrapping action's validate applies the model's NAME_KEY rule to the current
            // text, the same rule that validateInputs uses.
            experimentNameField.setAction(new QuietValidableAction(updateModelAction) {
                @Override
                public ValidationResult validate(ActionEvent event) {
                    return getModel().validate(ExperimentModel.NAME_KEY, experimentNameField.getText());
                }
            });
        }
        return experimentNameField;
    }

    /**
     * Unlike the name, every insert, removal or attribute change in the comments pushes the full
     * text to the model at once, without validation.
     */
    private JTextArea getCommentsField() {
        if (mCommentsField == null) {
            mCommentsField = getIdentityPanel().getCommentsField();
            mCommentsField.setName("mCommentsField");
            mCommentsField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    updateModelForKey(ExperimentModel.DESCRIPTION_KEY);
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    updateModelForKey(ExperimentModel.DESCRIPTION_KEY);
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    updateModelForKey(ExperimentModel.DESCRIPTION_KEY);
                }
            });
        }
        
        return mCommentsField;
    }

    /**
     * The barcode is pushed to the model on every document change, with no validation step.
     */
    private JTextField getBarcodeField() {
        if (barcodeField == null) {
            barcodeField = getIdentityPanel().getBarcodeField();
            barcodeField.setName("barcodeField");
            barcodeField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    updateModelForKey(ExperimentModel.BARCODE_KEY);
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    updateModelForKey(ExperimentModel.BARCODE_KEY);
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    updateModelForKey(ExperimentModel.BARCODE_KEY);
                }
            });
        }
        return barcodeField;
    }

    /**
     * The operator is pushed to the model on every document change, with no validation step.
     */
    private JTextField getOperatorField() {
        if (operatorField == null) {
            operatorField = getIdentityPanel().getOperatorField();
            operatorField.setName("operatorField");
            operatorField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    updateModelForKey(ExperimentModel.OPERATOR_KEY);
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    updateModelForKey(ExperimentModel.OPERATOR_KEY);
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    updateModelForKey(ExperimentModel.OPERATOR_KEY);
                }
            });
        }
        return operatorField;
    }

    private Component getExperimentPanel() {
        if (experimentPanel == null) {
            GroupingHeaderPanel groupingHeaderPanel = new GroupingHeaderPanel();
            groupingHeaderPanel.setHeaderComponent(getExperimentTypeQAndAPanel());
            groupingHeaderPanel.setContentComponent(getExperimentContentPanel());
            experimentPanel = groupingHeaderPanel;
            experimentPanel.setName("experimentPanel");
        }
        return experimentPanel;
    }

    /**
     * When there is no choice to offer (null or a single option), a plain empty JPanel takes this
     * slot so the content layout keeps its order.
     */
    private Component getInstrumentPanel() {
        if (instrumentPanel == null) {
            // Calls getInstrumentOptionPanels here only to test for null;
            // getInstrumentContentPanel calls it again to get the panels it lays out.
            if (getInstrumentOptionPanels() != null) {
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

    /**
     * Must only be reached after getInstrumentOptionPanels has returned non-null, because
     * optionPanels.length is read without a null check.
     */
    private JPanel getInstrumentContentPanel() {
        if (mInstrumentContentPanel == null) {
            mInstrumentContentPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 5, true, false));
            mInstrumentContentPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
            mInstrumentContentPanel.setOpaque(false);
            mInstrumentContentPanel.setName("mExperimentContentPanel");
            String desc = "";
            // Because rows is non-zero, GridLayout derives the column count from the children; two
            // option panels plus the two padding labels give four equal cells.
            JPanel innerPanel = new JPanel(new GridLayout(1, 4, 10, 10));
            innerPanel.setOpaque(false);
            innerPanel.setName("mExperimentContentPanel.innerPanel");
            innerPanel.setBorder(BorderFactory.createEmptyBorder());
            SelectableTextPanel[] optionPanels = getInstrumentOptionPanels();
            int count = optionPanels.length;
            for (int i = 0; i < count; i++) {
                JComponent button = optionPanels[i];
                innerPanel.add(button);
                SelectableTextPanel panel = (SelectableTextPanel) button;
                if (panel.isSelected()) {
                    // Takes the description from whichever panel is selected; if several are, the
                    // last one wins, and if none is, desc stays empty.
                    desc = panel.getObject().getCurrentBlockType().getDescription();
                }
            }

            // Empty labels pad the remaining grid cells
            innerPanel.add(new JLabel());
            innerPanel.add(new JLabel());
            
            mInstrumentContentPanel.add(innerPanel);

            descriptionPanel = new RoundedPanel(new BorderLayout());
            descriptionPanel.setName("mExperimentContentPanel.descriptionPanel");
            descriptionPanel.setDrawBorder(false);
            // Called after descriptionPanel is assigned; called any earlier, setLabelDescription
            // would skip the update because the field would still be null.
            setLabelDescription(desc);
            mInstrumentContentPanel.add(descriptionPanel);
        }
        return mInstrumentContentPanel;
    }

    /**
     * Replaces the panel's single child with a new label; revalidate and repaint are needed
     * because the children change after layout, for example on each instrument switch.
     */
    private void setLabelDescription(String description) {
        if (descriptionPanel != null) {
            descriptionPanel.removeAll();
            descriptionPanel.add(new JLabel(description), BorderLayout.CENTER);
            descriptionPanel.revalidate();
            descriptionPanel.repaint();
        }
    }

    private JPanel getExperimentContentPanel() {
        if (mExperimentContentPanel == null) {
            mExperimentContentPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 5, true, false));
            mExperimentContentPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
            mExperimentContentPanel.setOpaque(false);
            mExperimentContentPanel.setName("mExperimentContentPanel");

            // Same one-row grid as the instrument group, padded with one label; three wizard types
            // plus the label give four cells.
            JPanel innerPanel = new JPanel(new GridLayout(1, 4, 10, 10));
            innerPanel.setOpaque(false);
            innerPanel.setName("mExperimentContentPanel.innerPanel");
            innerPanel.setBorder(BorderFactory.createEmptyBorder());
            for (JComponent button : mExperimentWizardButtons) {
                innerPanel.add(button);
            }
            // Empty label pads the remaining grid cell
            innerPanel.add(new JLabel());
            mExperimentContentPanel.add(innerPanel);

            // A separate local panel that holds the fixed experiment description passed to the
            // constructor; setLabelDescription never changes it.
            RoundedPanel descriptionPanel = new RoundedPanel(new BorderLayout());
            descriptionPanel.setName("mExperimentContentPanel.descriptionPanel");
            descriptionPanel.setDrawBorder(false);
            descriptionPanel.add(getExperimentDescriptionLabel(), BorderLayout.CENTER);
            mExperimentContentPanel.add(descriptionPanel);
        }
        return mExperimentContentPanel;
    }

    private QAndAPanel getInstrumentTypeQAndAPanel() {
        if (mInstrumentTypeQAndAPanel == null) {
            // The question text comes from the localized message, and its hyperlink uses the
            // "Help.experiment" action key.
            HTMLQAndAPanel qAndAPanel = new HTMLQAndAPanel(i18nHelper.getMessage(INSTRUMENT_SELECTION));
            qAndAPanel.getQuestionComponent().setName(INSTRUMENT_SELECTION);
            qAndAPanel.setHyperlinkActionKey("Help.experiment");
            mInstrumentTypeQAndAPanel = qAndAPanel;
        }
        return mInstrumentTypeQAndAPanel;
    }

    private QAndAPanel getExperimentTypeQAndAPanel() {
        if (mExperimentTypeQAndAPanel == null) {
            HTMLQAndAPanel qAndAPanel = new HTMLQAndAPanel(i18nHelper.getMessage(EXPERIMENT_SELECTION));
            qAndAPanel.getQuestionComponent().setName(EXPERIMENT_SELECTION);
            qAndAPanel.setHyperlinkActionKey("Help.experiment");
            mExperimentTypeQAndAPanel = qAndAPanel;
        }
        return mExperimentTypeQAndAPanel;
    }

    private JTextArea getExperimentDescriptionLabel() {
        if (mExperimentDescriptionLabel == null) {
            // Wraps the description string given to the constructor, in the wizard theme's
            // description color.
            mExperimentDescriptionLabel = SwingUtil.createWrapableLabel(experimentDescription);
            mExperimentDescriptionLabel.setName("mExperimentDescriptionLabel");
            mExperimentDescriptionLabel.setForeground(UIConstants.WIZARD_THEME.getDescriptionForeground());
        }
        return mExperimentDescriptionLabel;
    }

    /**
     * While this stays null, clicking a wizard-type button does nothing.
     */
    public void setExperimentTypeCallback(ExperimentTypeCallback callback) {
        this.callback = callback;
    }

    /**
     * Copies the field named by key into the model; it does nothing without a model or while the
     * view is being filled from the model. Keys are compared by identity, so callers must pass the
     * ExperimentModel constants themselves.
     */
    protected void updateModelForKey(String key) {
        if (getModel() == null || ignoringViewEvents) {
            return;
        }
        // While the setter runs, the model's notification carries this same key, so update sees
        // arg == changingKey and does not write the value back into the field being typed in.
        changingKey = key;
        if (key == ExperimentModel.NAME_KEY) {
            getModel().setName(getExperimentNameField().getText());
        } else if (key == ExperimentModel.OPERATOR_KEY) {
            getModel().setOperator(getOperatorField().getText());
        } else if (key == ExperimentModel.BARCODE_KEY) {
            getModel().setBarcode(getBarcodeField().getText());
        } else if (key == ExperimentModel.DESCRIPTION_KEY) {
            getModel().setDescription(getCommentsField().getText());
        }
        // Cleared afterwards so that later changes to the same key made elsewhere do reach the
        // view.
        changingKey = null;
    }

    @Override
    protected void updateViewWhileIgnoringViewEvents() {
        // Sets the flag before filling the fields, so the document events raised by setText do not
        // call updateModelForKey and write the same values back.
        if (getModel() != null) {
            ignoringViewEvents = true;
            getExperimentNameField().setText(getModel().getName());
            getOperatorField().setText(getModel().getOperator());
            getBarcodeField().setText(getModel().getBarcode());
            getCommentsField().setText(getModel().getDescription());
            ignoringViewEvents = false;
        }
    }
    
    /**
     * Selects the panel whose id matches name, ignoring case, and deselects every other panel; it
     * does nothing if name is null or no panels have been built yet.
     */
    protected void updateInstrumentType(String name) {
        if (name != null && panels != null) {
            for (@SuppressWarnings("hiding") SelectableTextPanel panel : panels) {
                panel.setSelected(name.equalsIgnoreCase(panel.getObject().getID()));
            }
        }
    }

    
    @Override
    public void update(Observable o, Object arg) {
        // Skips notifications caused by this page's own edit; while no edit is in progress
        // changingKey is null, so a notification with a null arg is also skipped.
        if (arg == changingKey || getModel() == null) {
            return;
        }
        
        ignoringViewEvents = true;
        // Disables the name field's auto-fire trigger so that setting the text from the model does
        // not fire the validating name action.
        mExperimentNameTextFieldTrigger.setEnabled(false);
        // A non-null arg that differs from changingKey must be a String, or the cast throws.
        String key = (String) arg;
        if (key == ExperimentModel.NAME_KEY) {
            getExperimentNameField().setText(getModel().getName());
        } else if (key == ExperimentModel.OPERATOR_KEY) {
            getOperatorField().setText(getModel().getOperator());
        } else if (key == ExperimentModel.BARCODE_KEY) {
            getBarcodeField().setText(getModel().getBarcode());
        } else if (key == ExperimentModel.DESCRIPTION_KEY) {
            getCommentsField().setText(getModel().getDescription());
        }
        mExperimentNameTextFieldTrigger.setEnabled(true);
        ignoringViewEvents = false;
    }
    
    @Override
    protected Component getDefaultFocusComponent() {
        // Focus starts on the experiment name, the only input this page validates.
        return getExperimentNameField();
    }
    
    @Override
    public void highlightErrorsOnPage(ValidationResult result) {
        // After the base class marks the errors, focus moves to the name field, where the only
        // validated input lives.
        super.highlightErrorsOnPage(result);
        getExperimentNameField().requestFocusInWindow();
    }

    @Override
    public ValidationResult validateInputs() {
        // Only the name is checked; both selection mouse listeners use this result to block a
        // click.
        return getModel().validate(ExperimentModel.NAME_KEY, getExperimentNameField().getText());
    }

    /**
     * One instance per wizard-type button; it hands the identity already entered to the callback
     * along with the chosen type.
     */
    private class ChangeExperimentWizardAction extends AbstractAction {
        private ExperimentWizardType wizType;

        ChangeExperimentWizardAction(ExperimentWizardType type) {
            putValue(AbstractAction.NAME, type.getDisplayName());
            wizType = type;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Builds the data from the model, not from the text fields, so a name that failed
            // validation and was never written is not passed on.
            if (callback != null) {
                ExperimentIdentificationData data = new ExperimentIdentificationData();
                data.setName(getModel().getName());
                data.setOperator(getModel().getOperator());
                data.setBarcode(getModel().getBarcode());
                data.setComments(getModel().getDescription());
                data.setInstrumentTypeId(getModel().getInstrumentTypeId());
                callback.experimentWizardChanged(wizType, data);
                // Assumes the event comes from the SelectableTextPanel the action was set on.
                // Afterwards only the page's own type stays selected, so a click on another type
                // leaves that button unselected here.
                SelectableTextPanel source = (SelectableTextPanel) e.getSource();
                if (wizType.equals(selfWizardType)) {
                    source.setSelected(true); 
                } else {
                    source.setSelected(false);
                }
            }
        }
    }
    
}
