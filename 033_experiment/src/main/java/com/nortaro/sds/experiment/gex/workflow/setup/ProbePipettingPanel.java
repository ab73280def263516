/*
 * Swing panel that shows the pipetting setup for the detectors used in an experiment. It lists the
 * used detectors and offers editable well volume and waste percentage fields, a print button, and
 * per-detector panels for well composition and dilution series. It registers as a view of a
 * PipettingModel, which holds the used detectors, their stocks and the volume settings. A full
 * updateView copies model values into the fields and rebuilds the layout through refresh, while
 * updateView(String) touches only the parts affected by one property. Edits in the two number
 * fields are validated by the model and written back to it. Selecting a detector sends its wells
 * entry and stock to the dilution series panel and to a well composition calculator whose class
 * depends on the chemistry.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.experiment.gex.pipetting.PipettingModel;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.Stock;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.Detector;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.util.FormattedTextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.text.IgnoreEmptyValueAction;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.ValidableAction;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ProbePipettingPanel extends JPanel implements View {
	private static final long serialVersionUID = 3977012951062624308L;
	/**
	 * Concentration given to a stock that getStock creates on demand for a detector with no entry
	 * in the model's stock map.
	 */
	private static final double DEFAULT_STOCK_CONCENTRATION = 100;
	/**
	 * i18n key of the message shown in place of the list and details when the model reports no
	 * used detectors.
	 */
	private static final String NO_PROBES_USED = "ProbePipettingPanel.NO_PROBES_USED";

	
	private ProbeListModel probeListModel;
	private DilutionSeriesPanel dilutionSeriesPanel;
	private JPanel probeDetailPanel;
    /**
     * Built lazily for the model's chemistry and replaced by recreateWellCompositionCalculator
     * when the chemistry or sample material changes.
     */
    private WellCompositionCalculator wellCompositionCalculator;
    private JList probeChoiceList;
    private PipettingModel pipettingModel;
    private I18nHelper i18nHelper;
    
    private NumberTextField mWellVolumeField;
    private JLabel mWellVolumeFieldLabel;
    private JLabel mWellVolumeUnitsLabel;
    
    private NumberTextField mWastePercentageField;
    private JLabel mWastePercentageFieldLabel;
    private JLabel mWastePercentageUnitsLabel;

    private Action mPrintReactionSetupAction;    
    
	/**
	 * Filled by setInitUsedProbeList with copies of the used detectors and, per original detector,
	 * a new Stock with the same concentration and units; both stay null until that method runs
	 * with a non-empty list.
	 */
	private List<IDetector> initUsedProbeList;
	private Map<IDetector, Stock> initDetectorStockMap;    
   
    /**
     * Only stores the model and registers as its view; no child components are laid out until
     * refresh runs, which happens from updateView.
     */
    public ProbePipettingPanel( PipettingModel pMod ) {
    	super();
    	
    	pipettingModel = pMod;
    	setOpaque(false);
    	
        i18nHelper = new I18nHelper(this.getClass());
    	
    	// i18nHelper is set before registering, since updateView reaches refresh, which reads its
    	// messages through that helper.
    	pipettingModel.registerView(this);
    }
    
    /*
     * Convenience method.
     */
    private List<IDetector> getUsedProbeList() {
    	return pipettingModel.getUsedProbeList();
    }
    
    /*
     * Convenience method.
     */
    private Map<IDetector, Stock> getStockMap() {
    	return pipettingModel.getStockMap();
    }
    
    /*
     * Returns the stock for the detector, creating and storing a default one if missing.
     */
    private Stock getStock(IDetector detector) {
    	Stock stock = getStockMap().get(detector);
    	// A missing stock gets concentration 100 in the first unit of STOCK_UNITS_PER_MICRO_LITER
    	// and is stored in the model's map, so later calls for the same detector return that same
    	// object and edits to it persist.
    	if (stock == null) {
    		stock = new Stock(DEFAULT_STOCK_CONCENTRATION);
    		stock.setStockConcentrationUnitsPerMicroLiter(Stock.STOCK_UNITS_PER_MICRO_LITER[0]);
    		putStock(detector, stock);
    	}
    	return stock;
    }

    /*
     * Convenience method.
     */
    private void putStock(IDetector detector, Stock stock) {
    	getStockMap().put(detector, stock);
    }
    
    /*
     * Finds the detector wells entry for the given detector, or null.
     */
    private DetectorWells getDetectorWells(IDetector detector, List<DetectorWells> allDetectorWells) {
        // Linear scan by equals; the first match wins, and null is returned when the model has no
        // wells entry for the detector, a value probeSelectionChanged passes on unchanged.
        for (DetectorWells aDetectorWells : allDetectorWells) {
            if (detector.equals(aDetectorWells.detector)) {
                return aDetectorWells;
            }
        }    
        return null;
    }
    
    /**
     * Subclasses can override to add additional components to the leading part
     * of the field panel. By default, the type combo panel is added for TaqMan
     * chemistry and nothing otherwise.
     * 
     * @return a component to be added at the beginning of the field panel.
     */
    protected JComponent createLeadingFieldPanelComponent() {
    	JComponent result = null;
    	// The cast holds because getWellCompositionCalculator builds a ProbeWellCompositionPanel
    	// for every chemistry other than SYBR Green, TaqMan included.
    	if (Chemistry.TAQMAN.equals(pipettingModel.getChemistryType())) {
    		result = ((ProbeWellCompositionPanel) getWellCompositionCalculator()).getTypeComboPanel();
    	}
    	return result;
    }
      
    /**
     * Builds a fresh row on each call, but the labels and fields placed in it are created once and
     * reused, so their values and actions survive each refresh.
     */
    protected JPanel createFieldPanel() {
        JPanel fieldPanel = new JPanel( new FlowLayout( FlowLayout.LEADING ) );
        fieldPanel.setName( "fieldPanel" );
        fieldPanel.setOpaque( false );
        
        JComponent leadingComp = createLeadingFieldPanelComponent();
        // The 5-pixel strut separates the optional leading component from the well volume group
        // only when that component exists.
        if (leadingComp != null) {
        	fieldPanel.add(leadingComp);
        	fieldPanel.add(Box.createHorizontalStrut( 5 ));
        }
        
        fieldPanel.add( getWellVolumeFieldLabel() );
        fieldPanel.add( getWellVolumeField() );
        fieldPanel.add( getWellVolumeUnitsLabel() );
        fieldPanel.add( Box.createHorizontalStrut( 5 ));
        
        fieldPanel.add( getWastePercentageFieldLabel() );
        fieldPanel.add( getWastePercentageField() );
        fieldPanel.add( getWastePercentageUnitsLabel() );

        return fieldPanel;
    }
    
    /**
     * Created on first use; the label getter also calls this, so whichever is reached first
     * creates the field.
     */
    protected NumberTextField getWellVolumeField() {
        if (mWellVolumeField == null) {
            mWellVolumeField = createWellVolumeField();
        }
        return mWellVolumeField;
    }

    protected NumberTextField createWellVolumeField() {
        // Integer-typed field three columns wide; its value is read with intValue both for
        // validation and for the model update.
        final NumberTextField wellVolumeFld = new NumberTextField( Integer.class );
        wellVolumeFld.setName( "wellVolumeField" );
        wellVolumeFld.setColumns( 3 );
        wellVolumeFld.setHorizontalAlignment( JTextField.RIGHT );
        
        // Innermost step of the action chain: writes the field's current value to the model as the
        // well volume.
        Action updateModelAction = new AbstractAction() {
            public void actionPerformed( ActionEvent pEvt ) {
                pipettingModel.setWellVolume( getWellVolumeField().getCurrentValue().intValue() );
            }/*actionPerformed()*/
        };

        // Wraps the update with the model's check for WELL_VOLUME_KEY on the same value, so the
        // model decides which volumes are accepted.
        ValidableAction validableAction = new ValidableAction(updateModelAction) {
            public ValidationResult validate( ActionEvent evt ) {
                return pipettingModel.validate(PipettingModel.WELL_VOLUME_KEY, getWellVolumeField().getCurrentValue().intValue());
            };/*validate()*/
        };
        // The IgnoreEmptyValueAction is the outermost wrapper, giving the order: empty-value
        // handling, model validation, model update.
        wellVolumeFld.setAction( new IgnoreEmptyValueAction( validableAction ));
        
        // The trigger is not kept in a field; it is built around the text field and set to commit
        // the edit when it fires the action.
        FormattedTextFieldAutoFireTrigger trigger = new FormattedTextFieldAutoFireTrigger(wellVolumeFld);
        trigger.setCommitEditOnFireAction(true);
        
        return wellVolumeFld;
    }/*createWellVolumeField()*/

    protected JLabel getWellVolumeFieldLabel() {
        if (mWellVolumeFieldLabel == null) {
            mWellVolumeFieldLabel = new JLabel();
            // Linking the label to the field also creates the field if it does not exist yet.
            mWellVolumeFieldLabel.setLabelFor( getWellVolumeField() );
            i18nHelper.setPropertiesFor( mWellVolumeFieldLabel, "ProbePipettingPanel.mWellVolumeField" );
        }
        return mWellVolumeFieldLabel;
    }
    
    protected JLabel getWellVolumeUnitsLabel() {
        if (mWellVolumeUnitsLabel == null) {
            mWellVolumeUnitsLabel = new JLabel();
            i18nHelper.setPropertiesFor(mWellVolumeUnitsLabel, 
                    "ProbePipettingPanel.mWellVolumeUnitsLabel" );
        }
        return mWellVolumeUnitsLabel;
    }

    protected JLabel getWastePercentageUnitsLabel() {
        if (mWastePercentageUnitsLabel == null) {
            mWastePercentageUnitsLabel = new JLabel();
            i18nHelper.setPropertiesFor(mWastePercentageUnitsLabel, 
                    "ProbePipettingPanel.mWastePercentageUnitsLabel" );
        }
        return mWastePercentageUnitsLabel;
    }

    protected NumberTextField getWastePercentageField() {
        if (mWastePercentageField == null) {
            mWastePercentageField = createWastePercentageField();
        }
        return mWastePercentageField;
    }

    protected NumberTextField createWastePercentageField() {
        // Unlike the well volume field it gets no component name, and it is validated with
        // doubleValue while the model stores its intValue.
        final NumberTextField wastePercentageFld = new NumberTextField( Integer.class );
        wastePercentageFld.setColumns( 3 );
        wastePercentageFld.setHorizontalAlignment( JTextField.RIGHT );
        
        Action updateModelAction = new AbstractAction() {
            public void actionPerformed( ActionEvent pEvt ) {
                pipettingModel.setWastePercentage( getWastePercentageField().getCurrentValue().intValue() );
            }/*actionPerformed()*/
        };
        ValidableAction validableAction = new ValidableAction(updateModelAction) {
            public ValidationResult validate( ActionEvent evt ) {
                return pipettingModel.validate(PipettingModel.WASTE_PERCENTAGE_KEY, getWastePercentageField().getCurrentValue().doubleValue());
            };/*validate()*/
        };
        wastePercentageFld.setAction( new IgnoreEmptyValueAction( validableAction ));
        
        FormattedTextFieldAutoFireTrigger trigger = new FormattedTextFieldAutoFireTrigger(wastePercentageFld);
        trigger.setCommitEditOnFireAction(true);
        
        return wastePercentageFld;
    }/*createWastePercentageField()*/

    protected JLabel getWastePercentageFieldLabel() {
        if (mWastePercentageFieldLabel == null) {
            mWastePercentageFieldLabel = new JLabel();
            mWastePercentageFieldLabel.setLabelFor( getWastePercentageField() );
            i18nHelper.setPropertiesFor( mWastePercentageFieldLabel, "ProbePipettingPanel.mWastePercentageField" );
        }
        return mWastePercentageFieldLabel;
    }

    /**
     * Rebuilds the whole panel from the model's used detector list; it runs on every full update
     * and after wells, chemistry and sample material changes, so all children are removed first to
     * avoid stacking duplicates.
     */
    protected void refresh() {
    	removeAll();
    	
    	setLayout(new BorderLayout(5, 5));
    	
    	setOpaque(false);    	
    	setBorder(BorderFactory.createEmptyBorder(0, 5, 10, 0));
    	    	
    	// With no used detectors only a centred message is shown; the list, the fields and the
    	// detail panels are left out.
    	if (getUsedProbeList().size() == 0) {
    		JLabel noProbesUsedLabel = new JLabel(i18nHelper.getMessage(NO_PROBES_USED), JLabel.CENTER);
    		noProbesUsedLabel.setName("noProbesUsedLabel");
        	add(noProbesUsedLabel, BorderLayout.CENTER);
    	} else {
        	// fill in the detectorTaskMap and the probeListModel.
        	List<IDetector> usedDetectors = getUsedProbeList();
        	// Used for its effect through getStock: every used detector without a stock gets a
        	// default one stored in the model before the list is shown and a selection reads it.
        	fillDetectorTaskMap(usedDetectors);
        	getProbeListModel().setProbeList(usedDetectors);
        	// Clearing first makes selecting index 0 a real change, so the listener fires and the
        	// detail panels are filled for the first detector even if index 0 was selected before;
        	// the cleared state is ignored by probeSelectionChanged, which returns on null.
        	getProbeChoiceList().clearSelection();

        	if (usedDetectors.size() > 0) {
        		getProbeChoiceList().setSelectedIndex(0);
        	}		

        	JPanel probeChoicePanel = new JPanel(new BorderLayout());
        	probeChoicePanel.setOpaque(false);
        	probeChoicePanel.setName("probeChoicePanel");
        	probeChoicePanel.add(new JScrollPane(getProbeChoiceList()), BorderLayout.CENTER);
        	probeChoicePanel.setBorder(BorderFactory.createTitledBorder(i18nHelper.getMessage("ProbePipettingPanel.SELECT_TARGET")));

        	add(probeChoicePanel, BorderLayout.WEST);
        	
        	// make it so that only the bottom portion scrolls (put in scroller).
        	JScrollPane scroller = new JScrollPane(getProbeDetailPanel());
        	// Scroller and viewport are both non-opaque so the panel's background shows through
        	// behind the detail panel.
        	scroller.setOpaque(false);
        	scroller.getViewport().setOpaque(false);
        	scroller.setBorder(BorderFactory.createEmptyBorder());

        	JPanel centrePanel = new JPanel(new BorderLayout());
        	centrePanel.setOpaque(false);
        	centrePanel.add(createTopPanel(), BorderLayout.PAGE_START);
        	centrePanel.add(scroller, BorderLayout.CENTER);

        	add(centrePanel, BorderLayout.CENTER);
    	}

    	// After the children are replaced the container is revalidated and repainted, otherwise
    	// the old layout would stay on screen.
    	invalidate();
    	validate();
    	repaint();
    }

    /**
     * Puts the field row in the centre and the print button at the line end; the button uses the
     * one lazily created print action, so every rebuild shares it.
     */
    protected JPanel createTopPanel() {
    	JPanel buttonPanel = new JPanel(new GridBagLayout());
    	buttonPanel.setOpaque(false);
    	
        buttonPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 10));
        JButton printButton = new JButton(getPrintReactionSetupAction());
        buttonPanel.add(printButton);
        
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.setOpaque(false);
        topPanel.add(createFieldPanel(), BorderLayout.CENTER );
        topPanel.add(buttonPanel, BorderLayout.LINE_END  );
        
        return topPanel;
    }

    /**
     * Takes a snapshot of the current used detectors and their stocks; an empty list returns at
     * once and leaves any earlier snapshot in place.
     */
    public void setInitUsedProbeList() {
        if (getUsedProbeList().size() == 0) {
            return;
        }
        initUsedProbeList = new ArrayList<IDetector>();
        List usedProbeList = getUsedProbeList();
        Iterator usedProbeIter = usedProbeList.iterator();
        IDetector detector;
        IDetector detectorClone;
        Stock stock;
        Stock initStock;
        initDetectorStockMap = new HashMap<IDetector, Stock>();

        while (usedProbeIter.hasNext()) {
            detector = (IDetector) usedProbeIter.next();
            // copy(true) gives a separate detector object for the snapshot, cast to Detector
            // before being stored.
            detectorClone = (Detector) detector.copy(true);
            initUsedProbeList.add(detectorClone);
            // getStock may create and store a default stock first, so the snapshot always has a
            // concentration and units to copy.
            stock = getStock(detector);
            initStock = new Stock(stock.getStockConcentration());
            initStock.setStockConcentrationUnitsPerMicroLiter(stock.getStockConcentrationUnitsPerMicroLiter());
            // The snapshot map is keyed by the live detector, not by the clone held in
            // initUsedProbeList.
            initDetectorStockMap.put(detector, initStock);
        }
    }
    
    private DilutionSeriesPanel getDilutionSeriesPanel() {
    	if (dilutionSeriesPanel == null) {
    		dilutionSeriesPanel = new DilutionSeriesPanel();
    		dilutionSeriesPanel.setName("dilutionSeriesPanel");
    		// Visibility follows the model's configurable flag and is updated later by updateView
    		// on DILUTION_SERIES_ARE_CONFIGURABLE.
    		dilutionSeriesPanel.setVisible(pipettingModel.areDilutionSeriesConfigurable());
    	}
    	return dilutionSeriesPanel;
    }
    
    private JList getProbeChoiceList() {
    	if (probeChoiceList == null) {
    		probeChoiceList = new JList(getProbeListModel());
    		probeChoiceList.setName("probeChoiceList");
    		probeChoiceList.setBorder(new EmptyBorder(2, 2, 4, 4));
    		// Single selection keeps getSelectedValue meaningful; every selection event, clearing
    		// included, goes to probeSelectionChanged.
    		probeChoiceList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    		probeChoiceList.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
    				public void valueChanged(ListSelectionEvent e) {
    					probeSelectionChanged();
    				}
    			}
    		);
    	}
    	return probeChoiceList;
    }
    
    /**
     * Stacks the well composition component, a 5-pixel gap and the dilution series panel
     * vertically; recreateWellCompositionCalculator later refills it around a new calculator.
     */
    private JPanel getProbeDetailPanel() {
    	if (probeDetailPanel == null) {
    		probeDetailPanel = new JPanel(new GridBagLayout());
    		probeDetailPanel.setLayout(new BoxLayout(probeDetailPanel, BoxLayout.Y_AXIS));
    		probeDetailPanel.setOpaque(false);
    		probeDetailPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
    		probeDetailPanel.setName("probeReactionDetailPanel");
    		probeDetailPanel.setOpaque(false);

    		probeDetailPanel.add(getWellCompositionCalculator().getCalculatorComponent());
    		probeDetailPanel.add(Box.createVerticalStrut(5));
    		probeDetailPanel.add(getDilutionSeriesPanel());
    	}
    	return probeDetailPanel;
    }
    
    private ProbeListModel getProbeListModel() {
    	if (probeListModel == null) {
    		// Starts with a null list, which reads as size 0; refresh installs the detector list.
    		probeListModel = new ProbeListModel(null);
    	}
    	return probeListModel;
    }
    
    /**
     * SYBR Green gets a SYBRWellCompositionPanel, any other chemistry a ProbeWellCompositionPanel;
     * the choice is kept until recreateWellCompositionCalculator resets the field to null.
     */
    private WellCompositionCalculator getWellCompositionCalculator() {
    	if (wellCompositionCalculator == null) {
    		if (Chemistry.SYBR_GREEN.equals(pipettingModel.getChemistryType())) {
    			wellCompositionCalculator = new SYBRWellCompositionPanel(pipettingModel);
    		} else {
    			wellCompositionCalculator = new ProbeWellCompositionPanel(pipettingModel);
    		}
    	}
    	return wellCompositionCalculator;
    }
    
    private void fillDetectorTaskMap(List<IDetector> detectors) {
    	Map<IDetector, Stock> temp = new HashMap<IDetector, Stock>();
    	
    	if (detectors != null) {
        	for (int i = 0; i < detectors.size(); i++) {
        		// getStock stores a default stock for a missing detector, so after this loop every
        		// listed detector has a stock in the model; a null list skips the loop.
        		Stock stock = getStock(detectors.get(i));
        		if(stock == null){
        			stock = new Stock(DEFAULT_STOCK_CONCENTRATION);
        		}
        			
        		temp.put(detectors.get(i), stock);
        	}
        	
    	}
    }
    
    /**
     * Sends the selected detector, its wells entry (possibly null) and its stock to the dilution
     * panel, and the detector and wells entry to the calculator.
     */
    private void probeSelectionChanged() {
    	// get the detector wells for the selected detector.
    	IDetector detector = (IDetector) getProbeChoiceList().getSelectedValue();
    	if (detector == null) {
    		return;
    	}
	    List<DetectorWells> allDetectorWells = pipettingModel.getDetectorWells();
    	DetectorWells detectorWells = getDetectorWells(detector, allDetectorWells);
    	
    	Stock stock = getStock(detector);
    		
    	getDilutionSeriesPanel().probeSelectionChanged(detector, detectorWells, stock);
    	getWellCompositionCalculator().probeSelectionChanged(detector, detectorWells);
    }
    
    /**
     * Full update: copies well volume and waste percentage from the model into the dilution panel
     * and the two fields, then rebuilds with refresh; does nothing without a model.
     */
    public void updateView() {
        if (pipettingModel == null) {
            return;
        }
        double wellVolume = pipettingModel.getWellVolume();
        getDilutionSeriesPanel().setWellVolume(wellVolume);
        int cocktailWastePercentage = pipettingModel.getWastePercentage();
        getDilutionSeriesPanel().setWastePercentage(cocktailWastePercentage);
        getWellVolumeField().setValue(pipettingModel.getWellVolume());
        getWastePercentageField().setValue(pipettingModel.getWastePercentage());
        refresh();
    }
    
    /**
     * Targeted update for one changed model property; property must not be null, unknown
     * properties are ignored, and only wells, chemistry and sample material changes rebuild the
     * layout.
     */
    public void updateView(String property) {
        if (pipettingModel == null) {
            return;
        }
        if (property.equals(PipettingModel.WELLS_KEY)) {
        	refresh();
        } else if (property.equals(PipettingModel.DILUTION_SERIES_ARE_CONFIGURABLE)) {
        	getDilutionSeriesPanel().setVisible(pipettingModel.areDilutionSeriesConfigurable());
        } else if (property.equals(PipettingModel.CHEMISTRY_TYPE_KEY)) {
        	// The calculator is rebuilt before refresh because the chemistry decides its class and
        	// the leading component of the field row.
        	recreateWellCompositionCalculator();
        	refresh();
        } else if (property.equals(PipettingModel.SAMPLE_MATERIAL_TYPE_KEY)) {
            // change probe panels
        	recreateWellCompositionCalculator();
        	refresh();
        } else if (property.equals(PipettingModel.WELL_VOLUME_KEY)) {
            // Volume and waste changes go to both detail panels and back into the fields without a
            // rebuild, so the current list selection stays as it is.
            double wellVolume = pipettingModel.getWellVolume();
        	getDilutionSeriesPanel().setWellVolume(wellVolume);
        	getWellCompositionCalculator().setWellVolume(wellVolume);
        	getWellVolumeField().setValue(pipettingModel.getWellVolume());
        } else if (property.equals(PipettingModel.WASTE_PERCENTAGE_KEY)) {
            int wastePercentage = pipettingModel.getWastePercentage();
        	getWellCompositionCalculator().setWastePercentage(wastePercentage);
        	getDilutionSeriesPanel().setWastePercentage(wastePercentage);
        	getWastePercentageField().setValue(pipettingModel.getWastePercentage());
        }
    }
    
    /**
     * Detaches the old calculator from the model's views, builds a new one for the current
     * chemistry and refills the detail panel in the same order as getProbeDetailPanel, reusing the
     * dilution series panel.
     */
    private void recreateWellCompositionCalculator() {
		if (wellCompositionCalculator != null) {
			pipettingModel.unRegisterView(wellCompositionCalculator);
		}
		wellCompositionCalculator = null;
		getProbeDetailPanel().removeAll();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.weightx = 1;
		getProbeDetailPanel().add(getWellCompositionCalculator().getCalculatorComponent(), gridBagConstraints);
		getProbeDetailPanel().add(Box.createVerticalStrut(5), gridBagConstraints);
		gridBagConstraints.weighty = 1;
		getProbeDetailPanel().add(getDilutionSeriesPanel(), gridBagConstraints);
		// The detail panel is revalidated and repainted so the replaced calculator component is
		// laid out and drawn.
		getProbeDetailPanel().invalidate();
		getProbeDetailPanel().validate();
		getProbeDetailPanel().repaint();
    }
    
    /**
     * List model over the detector list handed in by refresh; a null list behaves as empty, with
     * size 0 and null elements.
     */
    private class ProbeListModel extends AbstractListModel {
		private static final long serialVersionUID = 3616732677487933496L;
		private List detectors;

		public ProbeListModel(List detectors) {
    		this.detectors = detectors;
    	}

    	public Object getElementAt(int index) {
    		if (detectors == null) {
    			return null;
    		}
    		return detectors.get(index);
    	}
    	
    	public void setProbeList(List<IDetector> detectors) {
    		// Fires one contents-changed event over the larger of the old and new sizes so
    		// vanished rows are repainted too: going from 5 detectors to 3 reports indices 0 to 4,
    		// and from 0 to 0 fires nothing.
    		int size = getSize();
    		this.detectors = detectors;
    		int newSize = getSize();
    		size = Math.max(size, newSize);
    		if (size > 0) {
        		fireContentsChanged(this, 0, size - 1);    			
    		}
    	}
    	
    	
    	public int getSize() {
    		if (detectors == null) {
    			return 0;
    		}
    		return detectors.size();
    	}
    	
    }

    @Override
    public ValidationResult validateInputs() {
        ValidationResult result = new ValidationResult();
        result.addAll(pipettingModel.validate( PipettingModel.WELL_VOLUME_KEY, 
                getWellVolumeField().getCurrentValue().intValue() ).getMessages());
        result.addAll(pipettingModel.validate( PipettingModel.WASTE_PERCENTAGE_KEY, 
                getWastePercentageField().getCurrentValue().doubleValue() ).getMessages());
        result.addAll(getWellCompositionCalculator().validateInputs().getMessages());
        
        return result;
    }/*validateInputs()*/
    
    @Override
    public void highlightErrors(ValidationResult pValidationResult) {
        // Only the first error decides where focus goes: a field key focuses the matching field,
        // and any other key hands the whole result to the calculator.
        if ( pValidationResult != null && pValidationResult.hasErrors() ) {
            IValidationMessage errMsg = pValidationResult.getErrors().get( 0 );  // get the first one
            if ( errMsg.getErrorKey().equals( PipettingModel.WELL_VOLUME_KEY ) ) {
                getWellVolumeField().requestFocusInWindow();
            } else if ( errMsg.getErrorKey().equals( PipettingModel.WASTE_PERCENTAGE_KEY )) {
                getWastePercentageField().requestFocusInWindow();
            } else {
                getWellCompositionCalculator().highlightErrors(pValidationResult);
            } 
        }
    }/*highlightErrors()*/

    /**
     * Created once with the model and shared by every print button that createTopPanel builds.
     */
    protected Action getPrintReactionSetupAction() {
        if (mPrintReactionSetupAction == null) {
            mPrintReactionSetupAction = new PrintReactionSetupAction(pipettingModel);
        }
        return mPrintReactionSetupAction;
    }
}
