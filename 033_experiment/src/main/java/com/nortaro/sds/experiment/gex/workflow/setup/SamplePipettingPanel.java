/*
 * Shows the sample wells of a PipettingModel as an editable dilution table. Above the table sit a
 * shared final-concentration field, a unit selector and a print button. The constructor registers
 * the panel with the model, which later pushes well volume, concentration, unit and waste
 * percentage in through updateView. A wells change rebuilds the content through refresh. Edits
 * flow the other way: a committed concentration is wrapped in a validation against the model and
 * written to both the table model and the model. A unit change updates both models and re-labels
 * the stock-concentration column. Each sub-component is built lazily by its getter and cached, so
 * repeated rebuilds reuse the same widgets.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.experiment.gex.pipetting.PipettingModel;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipetting.SampleWells;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.FormattedTextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.RoundingDoubleRenderer;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.text.IgnoreEmptyValueAction;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.nortaro.sds.platform.swing.util.text.RegexTextDocument;
import com.nortaro.sds.platform.util.ScientificNotation;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.ValidableAction;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.border.DropShadowBorder;

public class SamplePipettingPanel extends javax.swing.JPanel implements View {

	//***Constant String
	private static final String NO_SAMPLES_USED = "SamplePipettingPanel.NO_SAMPLES_USED";
	private static final String FINAL_CONCENTRATION_FOR_ALL_SAMPLES = "SamplePipettingPanel.FINAL_CONCENTRATION_FOR_ALL_SAMPLES";
	
	/**
	 * Unit labels are resolved once, when the class loads, and also serve as the combo items; the
	 * selected string itself is what gets passed to the pipetting model and the table model as the
	 * unit.
	 */
	private static final String UNIT_NG_PER_UL = I18nHelper.getMessage(I18nHelper.class, "UNIT_NG_PER_UL");
	private static final String UNIT_UG_PER_UL = I18nHelper.getMessage(I18nHelper.class, "UNIT_UG_PER_UL");
	
	private static final long serialVersionUID = 3834030259946665267L;

	//***UI Elements
	private JPanel tablePanel;
	private JTable unknownTable;
	/**
	 * Backs the table and receives well volume, waste percentage, concentration and unit from this
	 * panel; its change events decide whether the invalid-values blanket is shown.
	 */
	private SampleDilutionTableModel unknownTableModel;
	private PipettingModel pipettingModel;

	//***Miscellaneous
	private I18nHelper i18nHelper;

	/**
	 * Shared concentration entry; its text is re-parsed by getCommonConcentration on every read
	 * rather than kept as a number.
	 */
	private NumberTextField unknownCommonConcentrationField;
	private JComboBox unknownCommonConcentrationUnit;
	/**
	 * One editor instance is created, then installed on the stock-concentration column when the
	 * table is built and again after each unit change.
	 */
	private DefaultCellEditor concentrationColumnCellEditor;
	
    //table renderer
    private SampleDilutionTableRenderer sampleDilutionTableRenderer;

    //formatted text fields
    private FormattedTextFieldAutoFireTrigger unknownCommonConcentrationFieldTrigger;

    // action
    private PrintReactionSetupAction mPrintReactionSetupAction;
    
    //***Messaging
    private IconText invalidMessageDisplayer;
    /**
     * Sits below the table and is visible only while the table model reports invalid values,
     * carrying the text from getInvalidValuesMessage.
     */
    private JPanel blanketPanel;

	//***Construction
	/**
	 * Constructor for SamplePipettingPanel.
	 */
	public SamplePipettingPanel(PipettingModel pipettingModel) {
		super();
		this.pipettingModel = pipettingModel;
		this.setLayout(new BorderLayout());
		this.setOpaque(false);

		i18nHelper = new I18nHelper(this.getClass());

		// From here on the model can reach this panel through the View methods; nothing is added
		// to the panel until recreateAndRefreshSampleUI runs, so it starts empty.
		this.pipettingModel.registerView(this);
	}

	//***Implementation

	public void setWellVolume(double wellVolume){
		// Only the table model is updated here; updateView reads the volume back from the
		// pipetting model itself.
		getUnknownTableModel().setWellVolume(wellVolume);
	}

	protected void refresh(){
		//Just one place for the most-likely destructive operation...

		List<SampleWells> usedSampleWells = this.pipettingModel.getSampleWells();
		// The table model gets the new wells before the layout is rebuilt, so the table already
		// holds the current rows when it is added back.
		getUnknownTableModel().setSampleWells(usedSampleWells);
		recreateAndRefreshSampleUI(usedSampleWells);
	}

	/**
	 * Built once: the top row holds label, field and unit combo on the left and the print button
	 * on the right, with the scrolled table in the centre and the blanket panel at the bottom;
	 * recreateAndRefreshSampleUI re-adds this cached panel after each removeAll.
	 */
	private final JPanel getTablePanel() {
		if (this.tablePanel == null) {
			this.tablePanel = new JPanel(new BorderLayout(5, 5));
			this.tablePanel.setOpaque(false);
			this.tablePanel.setName("sampleReactionTablePanel");

			//final concentration for all samples
			JPanel fieldPanel = new JPanel();
			fieldPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			fieldPanel.setOpaque(false);
			
			JEditorPane finalConcentrationLabel = SwingUtil.createHTMLDisplayComponent(
							i18nHelper.getMessage(FINAL_CONCENTRATION_FOR_ALL_SAMPLES));
			finalConcentrationLabel.setName("commonSampleConcentrationLabel");
			AztecHelpManager.enableHelpForComponent(finalConcentrationLabel, "Help.dilutedSampleConc10X");
			fieldPanel.add(finalConcentrationLabel);
			fieldPanel.add(getUnknownCommonConcentrationField());
			fieldPanel.add(getCommonConcentrationUnit());
			
			//print reaction setup
			JPanel buttonPanel = new JPanel(new GridBagLayout());
			buttonPanel.setOpaque(false);
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
			buttonPanel.add(new JButton(getPrintReactionSetupAction()));
			
			//combine the field panel and the button panel in a top panel
			JPanel topPanel = new JPanel(new BorderLayout());
			topPanel.setOpaque(false);
			topPanel.add(fieldPanel, BorderLayout.CENTER);
			topPanel.add(buttonPanel, BorderLayout.LINE_END);
			
			//table panel
			JScrollPane tablePane = new JScrollPane(getUnknownTable());
			tablePane.setOpaque(false);
			// The viewport paints its own background, so it must be made transparent too for the
			// parent background to show behind the table.
			tablePane.getViewport().setOpaque(false);

			//reaction setup panel
			this.tablePanel.add(topPanel, BorderLayout.NORTH);
			this.tablePanel.add(tablePane, BorderLayout.CENTER);

			// blanket panel to be used when table has invalid values
			this.tablePanel.add(getBlanketPanel(), BorderLayout.SOUTH);
		}
		return this.tablePanel;
	}
	
	private JPanel getBlanketPanel(){
		if (blanketPanel == null){
			blanketPanel = new JPanel(new GridBagLayout());
			blanketPanel.setName("blanketReactionPanel");
			blanketPanel.setBackground(UIConstants.BLANKET_COLOR);
			// An empty mouse listener makes this panel the target of mouse events over its area
			// instead of letting them pass to the container behind it.
			blanketPanel.addMouseListener(new MouseAdapter(){});
			JPanel messageHolder = new JPanel(new BorderLayout());
			messageHolder.setOpaque(false);
			messageHolder.setBorder(new DropShadowBorder());
			messageHolder.add(getInvalidValuesMessageDisplayer());
			blanketPanel.add(messageHolder);
		}
		return blanketPanel;
	}
	
	private IconText getInvalidValuesMessageDisplayer(){
		if (invalidMessageDisplayer == null){
			// The text chosen here is only the initial one; the table listener replaces it each
			// time the values turn invalid.
			invalidMessageDisplayer = new IconText(SwingUtil.INFO_ICON, getInvalidValuesMessage(), 20);
			invalidMessageDisplayer.setBackground(Color.WHITE);
			invalidMessageDisplayer.setFont(SDSFont.BIG_QUESTION);
			invalidMessageDisplayer.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		}
		return invalidMessageDisplayer;
	}
	
	private String getInvalidValuesMessage(){
	  	// Example: a model well volume of 0 or less selects the VALID_REACTION text, while any
	  	// positive volume such as 20 selects START_MSG.
	  	if(pipettingModel.getWellVolume()<=0){
       		return I18nHelper.getMessage(SamplePipettingPanel.class, "SamplePipettingPanel.VALID_REACTION");
       	}else{//scenario where no use enters data or changing values
       		return I18nHelper.getMessage(SamplePipettingPanel.class, "SamplePipettingPanel.START_MSG");
       	}
	}

	protected Action getPrintReactionSetupAction() {
		if (mPrintReactionSetupAction == null) {
			// The action is bound to the pipetting model given at construction.
			mPrintReactionSetupAction = new PrintReactionSetupAction(this.pipettingModel);
		}
		return mPrintReactionSetupAction;
	}


	private JFormattedTextField getUnknownCommonConcentrationField() {
		if (this.unknownCommonConcentrationField == null) {
			unknownCommonConcentrationField = new NumberTextField(Double.class);
			unknownCommonConcentrationField.setRounding(false);
			// The pattern allows an optional leading plus, digits with at most one decimal point
			// and an optional exponent whose sign and digits may still be missing, so partly typed
			// values such as "2.5E" or "1e-" match; a leading minus does not.
			RegexTextDocument doc = new RegexTextDocument(unknownCommonConcentrationField, "^\\+?\\d*\\.?\\d*([Ee][\\+\\-]?\\d*)?");
			unknownCommonConcentrationField.setDocument(doc );

			this.unknownCommonConcentrationField.setName("commonSampleConcentrationField");
			this.unknownCommonConcentrationField.setColumns(8);

			this.unknownCommonConcentrationField.setHorizontalAlignment(SwingConstants.RIGHT);

		    Action updateModelAction = new AbstractAction(){
		    	public void actionPerformed(ActionEvent e){
		    		// The table model is updated unconditionally, while the pipetting model update
		    		// is guarded against null.
		    		getUnknownTableModel().setCommonConcentration(getCommonConcentration());
		    		if (pipettingModel != null){
			    		pipettingModel.setCommonSampleConcentration(getCommonConcentration());	
		    		}
		    	}
		    };

		    // wrap action with auto-fire trigger so that we can control when it fires,
		    // which may not be when setValue is called
		    unknownCommonConcentrationFieldTrigger = new FormattedTextFieldAutoFireTrigger(unknownCommonConcentrationField);
		    unknownCommonConcentrationFieldTrigger.setCommitEditOnFireAction(true);
		    
		    // wrap action with validable since we are committing edit (modifying the model)
		    unknownCommonConcentrationField.setAction(new IgnoreEmptyValueAction(new ValidableAction(updateModelAction){
              	public ValidationResult validate(ActionEvent e){
					// Validation uses the same parsed value that updateModelAction writes, keyed
					// by COMMON_SAMPLE_CONCENTRATION_KEY.
					return pipettingModel.validate(PipettingModel.COMMON_SAMPLE_CONCENTRATION_KEY, getCommonConcentration());
				}
            }));
        }
		
		return this.unknownCommonConcentrationField;
	}

	protected double getCommonConcentration() {
		// NaN is returned whenever the text can't be parsed, so callers and the model's validator
		// receive NaN rather than an exception.
		double conc = Double.NaN;
		try {
			String concStr = getUnknownCommonConcentrationField().getText().toUpperCase();
			// complete a trailing exponent marker so the text can be parsed
			if(concStr.endsWith("E")) concStr+="0";
			
			// Example: "2.5e" is upper-cased to "2.5E" and completed to "2.5E0" before conversion.
			conc = ScientificNotation.convertToDouble(concStr);
		}
		catch (NumberFormatException ignore) {
		}
		return conc;
	}

	private JComboBox getCommonConcentrationUnit() {
		if (this.unknownCommonConcentrationUnit == null) {
			this.unknownCommonConcentrationUnit = new JComboBox();
			this.unknownCommonConcentrationUnit.setName("commonSampleConcentrationUnitComboBox");

			// Items are added before the listener is attached, so filling the list pushes no unit
			// to the models; the first item added, ng per uL, is selected until updateView selects
			// the model's unit.
			this.unknownCommonConcentrationUnit.addItem(UNIT_NG_PER_UL);
			this.unknownCommonConcentrationUnit.addItem(UNIT_UG_PER_UL);

			SwingUtil.normalizeJComboBoxPreferredHeight(this.unknownCommonConcentrationUnit);
			this.unknownCommonConcentrationUnit.addActionListener(new ActionListener(){
			                                                          public void actionPerformed(ActionEvent e){
				                                                          String unit = (String)unknownCommonConcentrationUnit.getSelectedItem();
				                                                          if (pipettingModel != null) {
					                                                          pipettingModel.setCommonSampleConcentrationUnits(unit);
				                                                          }
				                                                          getUnknownTableModel().setCommonConcentrationUnit(unit);
					                                                          //make sure the cell editor gets replaced
				                                                          TableColumn tc = getUnknownTable().getColumnModel().getColumn(SampleDilutionTableModel.STOCK_CONCENTRATION_COLUMN);
				                                                          // The header text is re-read from the table model
				                                                          // after it has the new unit, and the column's editor
				                                                          // is set again so the column keeps the shared
				                                                          // concentration editor.
				                                                          tc.setHeaderValue(getUnknownTableModel().getColumnName(SampleDilutionTableModel.STOCK_CONCENTRATION_COLUMN));
				                                                          tc.setCellEditor(getConcentrationColumnCellEditor());
			                                                          }});
		}

		return this.unknownCommonConcentrationUnit;
	}

	private JTable getUnknownTable() {
		if (this.unknownTable == null) {
			this.unknownTable = JTableUtilities.createJTable(getUnknownTableModel());

			this.unknownTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			this.unknownTable.setOpaque(false);
			this.unknownTable.setRowHeight(30);

			this.unknownTable.setName("sampleReactionTable");
			this.unknownTable.setDefaultRenderer(String.class, getSampleDilutionTableRenderer());
			this.unknownTable.setDefaultRenderer(Double.class, new RoundingDoubleRenderer(1));
	        // The unit listener replaces the editor on this same column.
	        this.unknownTable.getColumnModel().getColumn(SampleDilutionTableModel.STOCK_CONCENTRATION_COLUMN).setCellEditor(getConcentrationColumnCellEditor());
	        
	        // Any table-model change re-checks all values: when they are invalid the blanket's
	        // message is refreshed, and the blanket is shown or hidden to match.
	        getUnknownTableModel().addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					boolean invalid = !getUnknownTableModel().hasValidValues();
					if (invalid){
						getInvalidValuesMessageDisplayer().setText(getInvalidValuesMessage());
					}
					getBlanketPanel().setVisible(invalid);
				}
			});
		}
		return this.unknownTable;
	}

	private TableCellRenderer getSampleDilutionTableRenderer(){
		if (sampleDilutionTableRenderer == null){
			sampleDilutionTableRenderer = new SampleDilutionTableRenderer();
		}
		return sampleDilutionTableRenderer;
	}

	private DefaultCellEditor getConcentrationColumnCellEditor(){
		if (concentrationColumnCellEditor == null){
		    JFormattedTextField editor = new JFormattedTextField();
            RegexTextDocument doc = new RegexTextDocument(unknownCommonConcentrationField, "^\\+?\\d*\\.?\\d*([Ee][\\+\\-]?\\d*)?");
            editor.setDocument(doc);

			editor.setName("initialSampleConcentrationField");
			editor.setBorder(UIManager.getBorder("Table.editableTextFieldCellBorder"));
			editor.setHorizontalAlignment(SwingConstants.CENTER);
			concentrationColumnCellEditor = new DefaultCellEditor(editor);
			// A single click starts editing a concentration cell, instead of the two clicks
			// DefaultCellEditor uses for a text field by default.
			concentrationColumnCellEditor.setClickCountToStart(1);
		}
		return concentrationColumnCellEditor;
	}

    /**
	 *
	 * Returns the (multiplex) reaction table model for Unknowns
	 *
	 */
	private SampleDilutionTableModel getUnknownTableModel() {
		if (this.unknownTableModel == null) {
			this.unknownTableModel = new SampleDilutionTableModel();
			// Seeds the table model with whatever the shared field currently parses to, which is
			// NaN when the text can't be parsed.
			this.unknownTableModel.setCommonConcentration(this.getCommonConcentration());
		}
		return this.unknownTableModel;
	}

	private void recreateAndRefreshSampleUI(List<SampleWells> usedSampleWells){
		// Removing all children first lets both branches start from an empty panel; the cached
		// table panel is added back rather than rebuilt.
		removeAll();
		setOpaque(false);
		// A null or empty list shows the centred no-samples label instead of the table.
		if (usedSampleWells != null && usedSampleWells.size() > 0) {

			//reaction setup panel for the unknowns
			this.add(getTablePanel(), BorderLayout.CENTER);
		}
		else {
			JLabel noSamplesUsedLabel = new JLabel(i18nHelper.getMessage(NO_SAMPLES_USED), SwingConstants.CENTER);
			noSamplesUsedLabel.setName("noSamplesUsedLabel");
			this.add(noSamplesUsedLabel, BorderLayout.CENTER);
		}
		// After children change at runtime, invalidate and validate are needed to lay them out
		// again, and repaint clears what was drawn before.
		invalidate();
		validate();
		repaint();
	}

	//***Validable implementation
	public ValidationResult validateInputs(){
		// Only the shared concentration is checked here.
		ValidationResult result = new ValidationResult();

		result.addAll(this.pipettingModel.validate(PipettingModel.COMMON_SAMPLE_CONCENTRATION_KEY,
													getCommonConcentration()).getMessages());
		return result;
	}

	public void highlightErrors(ValidationResult result){
		//common concentration
    	IValidationMessage message = result.getErrors().get(0);
		if(message.getErrorKey().equals(PipettingModel.COMMON_SAMPLE_CONCENTRATION_KEY)){
			getUnknownCommonConcentrationField().requestFocusInWindow();
		}
	}

    //***View Inplementation
    public void updateView(){
    	if (this.pipettingModel != null){
			double wellVolume = this.pipettingModel.getWellVolume();
			getUnknownTableModel().setWellVolume(wellVolume);
    		
    		// The trigger is disabled while the model's values are written into the field, so
    		// setValue does not fire updateModelAction and send the same value back to the model.
    		unknownCommonConcentrationFieldTrigger.setEnabled(false);
	    	getUnknownCommonConcentrationField().setValue(this.pipettingModel.getCommonSampleConcentration());
	    	getUnknownTableModel().setCommonConcentration(this.pipettingModel.getCommonSampleConcentration());
	    	unknownCommonConcentrationFieldTrigger.setEnabled(true);
	    	
	    	// setSelectedItem fires the combo's action listener, which writes the unit to both
	    	// models and resets the column header and editor.
	    	getCommonConcentrationUnit().setSelectedItem(this.pipettingModel.getCommonSampleConcentrationUnits());
	    	getUnknownTableModel().setWastePercentage(this.pipettingModel.getWastePercentage());

	    	// refresh runs last, after the table model already has the volume, concentration and
	    	// waste it needs.
	    	refresh();	    		
    	}
    }

    @Override
    public void updateView(String property) {
    	// Properties other than these three keys are ignored.
    	if (property.equals(PipettingModel.WELLS_KEY)) {
    		refresh();
    	}
    	else if (property.equals(PipettingModel.WELL_VOLUME_KEY)) {
	    	double wellVolume = this.pipettingModel.getWellVolume();
			getUnknownTableModel().setWellVolume(wellVolume);
    	}
    	else if(property.equals(PipettingModel.WASTE_PERCENTAGE_KEY)){
    		getUnknownTableModel().setWastePercentage(this.pipettingModel.getWastePercentage());
    	}
    }
}
