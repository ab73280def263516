/*
 * Shows a preview of the plate for a QuantificationExperiment, with two combo boxes that set how
 * samples are arranged and where NTCs are placed. Choices in the combos are written into the model
 * through updateModelForKey. The panel observes the model, and update() acts on the notification
 * key: it refreshes the preview's data, rebuilds the preview, toggles the NTC controls, or copies
 * the model's values back into the combos. The preview, the combos, the NTC label and the grid
 * selection model are each created lazily and then reused.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.experiment.gex.wizard.model.QuantificationExperiment;
import com.nortaro.sds.experiment.gex.wizard.model.StandardCurveMethod;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.newui.PlateWellRenderer;
import com.nortaro.sds.platform.swing.DefaultGridSelectionModel;
import com.nortaro.sds.platform.swing.GridSelectionModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GEXPlatePanel extends JPanel implements Observer {
	private static final long serialVersionUID = 7508078542734872678L;
	private static I18nHelper mI18nHelper = new I18nHelper( GEXPlatePanel.class );
	
		
	private static final String ARRANGE_PLATE = "GEXPlatePanel.ARRANGE_PLATE";
	private static final String PLACE_NTCS = "GEXPlatePanel.PLACE_NTCS";	
	private static final String ARRANGE_PLATE_COMBO = "GEXPlatePanel.ARRANGE_PLATE_COMBO";	
	private static final String PLACE_NTC_COMBO = "GEXPlatePanel.PLACE_NTC_COMBO";	

	/**
	 * Set to null by rebuildView so that getPlatePreview creates a fresh preview.
	 */
	private GEXPlatePreview platePreview;
	private QuantificationExperiment mModel;
	private JComboBox mArrangeByCombo;
	private JComboBox mPlaceNTCCombo;	
	private JLabel placeNTCLabel;
	
	public GEXPlatePanel(QuantificationExperiment model) {
		mModel = model;
		init();
	}

	private void init() {
		setLayout(new BorderLayout());
		setOpaque(false);
		add(getPlacementOptionPanel(), BorderLayout.NORTH);
		add(getPlatePreview(), BorderLayout.CENTER);
		// The NTC controls start hidden or shown to match the model's standard-curve setting
		// before the panel starts observing the model.
		updateNTCFieldsVisibility();
		mModel.addObserver(this);
	}

	// Create arrangeBy, NTCPlacenment panel
	private JPanel getPlacementOptionPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setOpaque(false);
		
		JLabel arrangePlateLabel = new JLabel(mI18nHelper.getMessage(ARRANGE_PLATE));
		arrangePlateLabel.setName("arrangePlateLabel");
		
		JLabel placeNTCLabl = getPlaceNTCLabel();
		Component boxStrut;
		// On a screen of exactly 1024x768, the labels use a 10-point font and the gap between the
		// two groups shrinks from 10 to 2 pixels.
		if(java.awt.Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024 && java.awt.Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768){
			arrangePlateLabel.setFont(arrangePlateLabel.getFont().deriveFont(10f));
			boxStrut = Box.createHorizontalStrut(2);
			placeNTCLabl.setFont(placeNTCLabl.getFont().deriveFont(10f));
			// The label's bounds are halved in width and doubled in height, with the origin reset
			// to 0,0; bounds of 120x16 become 60x32.
			java.awt.Rectangle boundingRec = placeNTCLabl.getBounds();
			int newWidth = (int)boundingRec.getWidth()/2;
			int newHeight = (int)boundingRec.getHeight() * 2;
			placeNTCLabl.setBounds(new java.awt.Rectangle(newWidth,newHeight));
		}
		else{
			boxStrut = Box.createHorizontalStrut(10);
		}
		panel.add(arrangePlateLabel);
		panel.add(getArrangeByCombo());
		panel.add(boxStrut);
		panel.add(placeNTCLabl);
		panel.add(getPlaceNTCCombo());
		return panel;
	}
	
	private JLabel getPlaceNTCLabel() {
		if (placeNTCLabel == null){
			placeNTCLabel = new JLabel(mI18nHelper.getMessage(PLACE_NTCS));
			placeNTCLabel.setName("placeNTCLabel");
		}
		return placeNTCLabel;
	}
	
	private JComboBox getArrangeByCombo() {
		if(mArrangeByCombo == null){
			mArrangeByCombo = new JComboBox<String>();
			mArrangeByCombo.setName(ARRANGE_PLATE_COMBO);
			mArrangeByCombo.addItem(QuantificationExperiment.ROWS_FIRST);
			mArrangeByCombo.addItem(QuantificationExperiment.COLUMNS_FIRST);
			mArrangeByCombo.addItemListener(getArrangeByComboListener());
		}
		// Checked on every call, not only at creation; repeated calls reapply the same 10-point
		// font and the same 40x20 maximum size.
		if(java.awt.Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024 && java.awt.Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768){
			mArrangeByCombo.setFont(mArrangeByCombo.getFont().deriveFont(10f));
			mArrangeByCombo.setMaximumSize(new java.awt.Dimension(40, 20));
		}
		return mArrangeByCombo;
	}

	private ItemListener getArrangeByComboListener() {
		return new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				String selected = (String) getArrangeByCombo().getSelectedItem();
				// The model is written only when the selection differs from its current
				// orientation, so update() reselecting the model's value does not trigger another
				// write.
				if (!getModel().getOrientation().equals(selected)){
					updateModelForKey(QuantificationExperiment.ORIENTATION_KEY);
				}
			}
		};
	}

	private JComboBox getPlaceNTCCombo() {
		if (mPlaceNTCCombo == null) {
			mPlaceNTCCombo = new JComboBox<String>();
			mPlaceNTCCombo.setName(PLACE_NTC_COMBO);
			mPlaceNTCCombo.addItem(QuantificationExperiment.UPPER_LEFT);
			mPlaceNTCCombo.addItem(QuantificationExperiment.LOWER_RIGHT);
			mPlaceNTCCombo.addItemListener(getPlaceNTCListener());
		}
		if(java.awt.Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024 && java.awt.Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768){
			mPlaceNTCCombo.setFont(mPlaceNTCCombo.getFont().deriveFont(10f));
			mPlaceNTCCombo.setMaximumSize(new java.awt.Dimension(40, 20));
		}
		return mPlaceNTCCombo;
	}

	private ItemListener getPlaceNTCListener() {
		return new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				String selected = (String) getPlaceNTCCombo().getSelectedItem();
				if (!getModel().getNtcPlacement().equals(selected)){
					updateModelForKey(QuantificationExperiment.NTC_PLACEMENT_KEY);
				}
			}
		};
	}

	// Some value change due to user selection
	protected void updateModelForKey(String key) {
		// Keys are compared by reference, so callers must pass the QuantificationExperiment
		// constants themselves; any other string matches no branch and nothing changes.
		if (getModel() == null){
			return;
		}
		if (QuantificationExperiment.ORIENTATION_KEY == key){
			getModel().setOrientation(getArrangeByCombo().getSelectedItem().toString());
		} else if (QuantificationExperiment.NTC_PLACEMENT_KEY == key) {
			getModel().setNtcPlacement(getPlaceNTCCombo().getSelectedItem().toString());
		}
	}

	public QuantificationExperiment getModel() {
		return mModel;
	}

	GEXPlatePreview getPlatePreview() {
		if (platePreview == null) {
			platePreview = new GEXPlatePreview(getModel());
			// Every preview, including those recreated by rebuildView, gets the same cached
			// selection model.
			platePreview.setGridSelectionModel(createDefaultSelectionModel());
		}
		return platePreview;
	}
	
	/**
	 * Created on first use and shared by every preview this panel builds.
	 */
	private DefaultGridSelectionModel selectionModel = null;
	protected GridSelectionModel createDefaultSelectionModel() {
		if (selectionModel == null) {
			selectionModel = new DefaultGridSelectionModel();
		}
		return selectionModel;
	}

	protected void rebuildView() {
		if (getModel()!=null){
			// The old preview is removed and a new one is built from the current model, then the
			// panel is laid out and repainted again.
			remove(getPlatePreview());
			platePreview = null;
			add(getPlatePreview(), BorderLayout.CENTER);
			invalidate();
			validate();
			repaint();
			// The combos are then set back to the model's orientation and NTC placement; their
			// listeners write nothing because the values already match.
			getArrangeByCombo().setSelectedItem(getModel().getOrientation());
			getPlaceNTCCombo().setSelectedItem(getModel().getNtcPlacement());
		}
	}
	
	private void updateView(){
		// The preview's renderer must be a PlateWellRenderer; it gets a new data provider wrapping
		// the model's current plate config, and the preview is then repainted.
		PlateWellRenderer renderer = (PlateWellRenderer)getPlatePreview().getPlateWellRenderer();
		renderer.setDataProvider(new PlateConfigDataProvider(getModel().getPlateConfig()));
		getPlatePreview().repaint();
	}

	// Observer, Listen to the Model
	public void update(Observable observable, Object argument) {
		if(this.getModel()==null){
			return;
		}
		// The notification argument is cast to String and compared by reference; a null key passes
		// the cast and matches no branch.
		String key = (String)argument;
		if (key == "QuantificationExperiment.QUANTITATION_TYPE_KEY" ||
			key == QuantificationExperiment.SAMPLE_COUNT_KEY ||
			key == QuantificationExperiment.SAMPLES_KEY ||
			key == "QuantificationExperiment.SAMPLE_PROBES_KEY" ||
			key == "QuantificationExperiment.SAMPLE_PROBE_REPLICATES_KEY" ||
			key == "QuantificationExperiment.PROBE_COUNT_KEY" ||
			key == "QuantificationExperiment.PROBES_KEY" ||
			key == StandardCurveMethod.STANDARD_CURVE_COUNT_KEY ||
			key == StandardCurveMethod.STANDARD_CURVE_DILUTION_POINT_COUNT_KEY ||
			key == StandardCurveMethod.STANDARD_CURVE_REPLICATES_KEY ||
			key == StandardCurveMethod.STANDARD_CURVES_KEY ||
			key == StandardCurveMethod.STOCK_CONCENTRATION_UNITS_KEY || 
			key == QuantificationExperiment.NTC_REPLICATE_KEY ||
			key == QuantificationExperiment.NTC_PLACEMENT_KEY ||
			key == QuantificationExperiment.ORIENTATION_KEY ||
			key == "QuantificationExperiment.ALL_PROBES_FOR_ALL_SAMPLES_KEY" ||
			key == StandardCurveMethod.COPIES_OF_GENE_UNITS_KEY ||
			key == StandardCurveMethod.COPIES_TO_RUN_UNITS_KEY ||
			key == StandardCurveMethod.COPIES_TO_RUN_IS_MAX_KEY ||
			key == StandardCurveMethod.STOCK_CONCENTRATION_UNITS_KEY
			) {
			updateView();
		}
		// A change of quantitation type can switch standard curves on or off, so the NTC label and
		// combo are shown or hidden to match.
		if(key == "QuantificationExperiment.QUANTITATION_TYPE_KEY") {
			updateNTCFieldsVisibility();
		}
		// A change of block type replaces the whole preview rather than just refreshing its data.
		if(key == QuantificationExperiment.BLOCK_TYPE_KEY) {
			rebuildView();
		}
		// The orientation and NTC placement keys both refresh the preview above and also copy the
		// model's value into their combo.
		if(key == QuantificationExperiment.NTC_PLACEMENT_KEY) {
			getPlaceNTCCombo().setSelectedItem(getModel().getNtcPlacement());
		}
		if(key == QuantificationExperiment.ORIENTATION_KEY){
			getArrangeByCombo().setSelectedItem(getModel().getOrientation());
		}
	}
	
	private void updateNTCFieldsVisibility() {
		// The NTC label and combo are visible only while the model uses a standard curve.
		boolean isUseStandardCurve = mModel.isUseStandardCurve();
		getPlaceNTCLabel().setVisible(isUseStandardCurve);
		getPlaceNTCCombo().setVisible(isUseStandardCurve);	
	}
}
