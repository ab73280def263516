/*
 * Shows a plate preview beneath two combo boxes: one chooses row-first or column-first
 * arrangement, the other upper-left or lower-right NTC placement. The panel observes the wizard
 * model. Combo selections are written into the model, and the model's change notifications redraw
 * or rebuild the preview. Orientation and placement changes are also pushed back into the combos.
 * Each listener compares the combo value with the model first, so this round trip stops after one
 * pass instead of looping.
 */
package com.nortaro.sds.experiment.plusminus.wizard;

import com.nortaro.sds.experiment.plusminus.wizard.model.PlusMinusExperimentModel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.newui.PlateWellRenderer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>
 * Panel presenting a preview of the plate layout together with the plate
 * arrangement and NTC placement options.
 * </p>
 * 
 */
public class PMPlatePanel extends JPanel implements Observer {
	private static final long serialVersionUID = 7508078542734872678L;

	private static I18nHelper mI18nHelper = new I18nHelper(PlatePreview.class);
	private static final String ARRANGE_PLATE = "PMPlatePreview.ARRANGE_PLATE";
	private static final String PLACE_NTCS = "PMPlatePreview.PLACE_NTCS";

	/**
	 * Replaced by a fresh instance in rebuildView; always reach it through getPlatePreview so the
	 * lazy creation happens.
	 */
	private PMPlatePreview platePreview;
	private PlusMinusExperimentModel mModel;
	private JComboBox mArrangeByCombo;
	private JComboBox mPlaceNTCCombo;

	public PMPlatePanel(PlusMinusExperimentModel model) {
		mModel = model;
		init();
	}

	private void init() {
		setLayout(new BorderLayout());
		setOpaque(false);
		add(getPlacementOptionPanel(), BorderLayout.NORTH);
		add(getPlatePreview(), BorderLayout.CENTER);
		
		// Registered before the first updateView, so model changes reach update from the moment
		// the panel exists.
		getModel().addObserver(this);
		updateView();		
		
	}

	private JPanel getPlacementOptionPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setOpaque(false);

		panel.add(new JLabel(mI18nHelper.getMessage(ARRANGE_PLATE)));
		panel.add(getArrangeByCombo());

		panel.add(Box.createHorizontalStrut(10));

		panel.add(new JLabel(mI18nHelper.getMessage(PLACE_NTCS)));
		panel.add(getPlaceNTCCombo());

		return panel;
	}

	private JComboBox getArrangeByCombo() {
		if (mArrangeByCombo == null) {
			mArrangeByCombo = new JComboBox();
			mArrangeByCombo.addItem(PlusMinusExperimentModel.ROWS_FIRST);
			mArrangeByCombo.addItem(PlusMinusExperimentModel.COLUMNS_FIRST);
			
			mArrangeByCombo.addItemListener(getArrangeByComboListener());
		}
		return mArrangeByCombo;
	}

	private ItemListener getArrangeByComboListener() {
		return new ItemListener() {
			// ItemEvents fire for both deselection and selection. The comparison with the model
			// skips any event whose value the model already holds, e.g. when update sets the combo
			// from the model.
			public void itemStateChanged(ItemEvent e) {
				String selected = (String) getArrangeByCombo().getSelectedItem();
                if (! getModel().getOrientation().equals(selected)) {
                    updateModelForKey(PlusMinusExperimentModel.ORIENTATION_KEY);
                }
			}
		};
	}

	private JComboBox getPlaceNTCCombo() {
		if (mPlaceNTCCombo == null) {
			mPlaceNTCCombo = new JComboBox();
			mPlaceNTCCombo.addItem(PlusMinusExperimentModel.UPPER_LEFT);
			mPlaceNTCCombo.addItem(PlusMinusExperimentModel.LOWER_RIGHT);
			
			mPlaceNTCCombo.addItemListener(getPlaceNTCListener());
		}
		return mPlaceNTCCombo;
	}
	
	private ItemListener getPlaceNTCListener() {
		return new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				String selected = (String) getPlaceNTCCombo().getSelectedItem();
				if (! getModel().getNtcPlacement().equals(selected)) {
				    updateModelForKey(PlusMinusExperimentModel.NTC_PLACEMENT_KEY);
				}
			}
		};
	}
	
	/**
	 * Update our model based on the user input as indicated by 'key' argument.
	 * 
	 * @param key
	 *            to indicate what the user has updated
	 */
	protected void updateModelForKey(String key) {
        if (getModel() == null) {
            return;
        }
        
        // Keys are compared by reference, so callers must pass the model's key constants
        // themselves; any other key is ignored.
        if (PlusMinusExperimentModel.ORIENTATION_KEY == key) {
            getModel().setOrientation(getArrangeByCombo().getSelectedItem().toString());
            
        } else if (PlusMinusExperimentModel.NTC_PLACEMENT_KEY == key) {
            getModel().setNtcPlacement(getPlaceNTCCombo().getSelectedItem().toString());
        }
	}

	public PlusMinusExperimentModel getModel() {
		return mModel;
	}

	private PMPlatePreview getPlatePreview() {
		if (platePreview == null) {
			platePreview = new PMPlatePreview(getModel());
		}
		return platePreview;
	}

	/** 
	 * Rebuild the view.
	 */
	protected void rebuildView() {

        // A block type change needs a new preview instance. The old one is removed, a new one is
        // added in the centre, and the container is revalidated and repainted before the combos
        // are resynced.
        if (getModel() != null) {
            remove(getPlatePreview());
            platePreview = null;
            add(getPlatePreview(), BorderLayout.CENTER);
            invalidate();
            validate();
            repaint();
            
		    getArrangeByCombo().setSelectedItem(getModel().getOrientation());
		    getPlaceNTCCombo().setSelectedItem(getModel().getNtcPlacement());
		}

	}
	
	/**
	 * Update the view based on our model object.
	 */
	private void updateView() {
		// Each update installs a new plate configuration built from the current model as the
		// renderer's data provider, then repaints the preview.
		PlateWellRenderer renderer = (PlateWellRenderer) getPlatePreview().getPlateWellRenderer();
		renderer.setDataProvider(new PlusMinusPlateConfiguration(getModel()));

		getPlatePreview().repaint();
	}

	/**
	 * This component is registered as an observer of data object.
	 */
	public void update(Observable o, Object arg) {
	    if (getModel() != null) {
    	    // arg is the changed key; as in updateModelForKey, it is compared by identity with the
    	    // model constants.
    	    String key = (String) arg;
    
    		// Any change to well contents or positions only redraws the existing preview.
    		if (key == PlusMinusExperimentModel.SAMPLE_COUNT_KEY
    				|| key == PlusMinusExperimentModel.SAMPLES_KEY
    				|| key == PlusMinusExperimentModel.IPC_PROBE_KEY
    				|| key == PlusMinusExperimentModel.TARGET_PROBE_KEY
    				|| key == PlusMinusExperimentModel.NTC_BLOCKED_IPC_REPLICATES_KEY
    				|| key == PlusMinusExperimentModel.NTC_IPC_REPLICATES_KEY
    				|| key == PlusMinusExperimentModel.UNK_IPC_REPLICATES_KEY
    				|| key == PlusMinusExperimentModel.NTC_PLACEMENT_KEY
    				|| key == PlusMinusExperimentModel.ORIENTATION_KEY) {
    			updateView();
    		}
    		
            if (key == PlusMinusExperimentModel.BLOCK_TYPE_KEY) {
                rebuildView();
            }

    	    // Placement and orientation changes also redraw above. Here the combo is synced, and
    	    // its listener then finds the model already equal and makes no further update.
    	    if (key == PlusMinusExperimentModel.NTC_PLACEMENT_KEY) {
    	        getPlaceNTCCombo().setSelectedItem(getModel().getNtcPlacement());
            }

    	    if (key == PlusMinusExperimentModel.ORIENTATION_KEY) {
	            getArrangeByCombo().setSelectedItem(getModel().getOrientation());
            }
	    }
	}

}
