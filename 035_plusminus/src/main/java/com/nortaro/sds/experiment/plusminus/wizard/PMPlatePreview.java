/*
 * Builds a read-only plate view for the plus/minus wizard: a PlateGrid sized from the model's
 * plate type, with an options bar above it. A PlateWellRenderer fed by a
 * PlusMinusPlateConfiguration paints the wells. The constructor stores the model before
 * initComponents reads it. initComponents must run before layoutComponents, because
 * layoutComponents adds the grid and bar that initComponents creates. The options bar reaches the
 * grid only through the PlateDisplayController returned by createPlateDisplayController.
 */
package com.nortaro.sds.experiment.plusminus.wizard;

import com.nortaro.sds.experiment.plusminus.wizard.model.PlusMinusExperimentModel;
import com.nortaro.sds.experiment.plusminus.workflow.PMPlateOptionsBar;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.plate.editor.newui.DefaultPlateOptionsBar;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayController;
import com.nortaro.sds.platform.plate.editor.newui.PlateWellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class PMPlatePreview extends JPanel {

    private static final long serialVersionUID = 4852313015182663737L;

    private PlusMinusExperimentModel model;
    private PlateGrid plateGrid;
    private DefaultPlateOptionsBar displayOptionsBar;
    
    public PMPlatePreview(PlusMinusExperimentModel model){
        this.model = model;
        initComponents();
        layoutComponents();
    }
    
    private void initComponents(){
        setOpaque(true);
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createEtchedBorder());
        int rows = model.getPlateType().getRowCount();
        int cols = model.getPlateType().getColumnCount();
        // The well layout is fixed once this configuration exists, because
        // PlusMinusPlateConfiguration computes its whole table in its constructor; a later model
        // change needs a new preview.
        PlateWellRenderer renderer = new PlateWellRenderer(new PlusMinusPlateConfiguration(model));
        plateGrid = PlateGrid.createEmptyPlateGrid(renderer, rows, cols);
        plateGrid.getGridPanel().setEquilateralCelled(true);
        plateGrid.setDisplayOptions(new HashMap<>());
        plateGrid.setSelectionModel(null);
        
        PlateDisplayController displayController = createPlateDisplayController(plateGrid);
        // The bar gets the controller built just above and the grid's current display options, so
        // the grid must be fully set up before this line.
        displayOptionsBar = new PMPlateOptionsBar(displayController, plateGrid.getDisplayOptions(), false, null);
        displayOptionsBar.setBioGroupEnabled(false);
    }
    
    private void layoutComponents(){
        setLayout(new BorderLayout(5,5));
        add(displayOptionsBar, BorderLayout.NORTH);
        add(plateGrid, BorderLayout.CENTER);
    }
    
    /**
     * Gives code in this package the renderer that initComponents installed on the grid.
     */
    GridWellRenderer getPlateWellRenderer(){
        return plateGrid.getWellRenderer();
    }
    
    /**
     * Forwards zoom, fit and option changes straight to the grid; displayLegend does nothing in
     * this preview. It is protected so a subclass can supply another controller, and
     * initComponents calls it during construction.
     */
    protected PlateDisplayController createPlateDisplayController(final PlateGrid plateGrid) {
        return new PlateDisplayController() {

            @Override
            public void zoomIn() {
                plateGrid.zoomIn();
            }

            @Override
            public void zoomOut() {
                plateGrid.zoomOut();
            }

            @Override
            public void fitToSize() {
                plateGrid.fitToSize();
            }

            @Override
            public void displayOptionsChanged() {
                plateGrid.repaint();
            }

            @Override
            public void displayLegend() {
            }
        };
    }
}
