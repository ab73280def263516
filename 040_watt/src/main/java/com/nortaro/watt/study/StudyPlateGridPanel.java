/*
 * Shows the plate of one experiment from a `WattStudy` as a well grid. The grid shares a
 * `MultiPlateGridSelectionModel` and uses a renderer that adds biological-replicate colouring and
 * omit/flag icons taken from the study's well results. The constructor only stores the model and
 * fixed display options. `setExperiment` rebuilds the grid for a given experiment and loads
 * `mExperiment` and `mWells`, which the renderer reads while painting. The grid therefore appears
 * only after that call.
 */
package com.nortaro.watt.study;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.plate.editor.newui.ExperimentDataProvider;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.plate.editor.newui.PlateAnalysisWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;
import com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider;
import com.nortaro.sds.platform.plate.swing.editor.PlateGridPanel;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.model.plate.MetaPlate;
import com.nortaro.watt.model.study.BiologicalReplicate;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.model.study.WattWellResult;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateGridSelectionModel;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JPanel;

public class StudyPlateGridPanel extends JPanel
{

  public StudyPlateGridPanel(MultiPlateGridSelectionModel gridSelectionModel, IStudy study, boolean showSelectWells)
  {
    this.setLayout(new BorderLayout());
    mGridSelectionModel = gridSelectionModel;
    // The study must be a `WattStudy`; any other `IStudy` fails this cast.
    mStudy = (WattStudy)study;
    mShowSelectWells = showSelectWells;
    // The fixed options are passed to every grid built by `setExperiment`: sample colour scheme,
    // sample names and probe colours shown, and tasks, dyes and probe names hidden.
    mDisplayOptions = new HashMap<String, Object>();
    mDisplayOptions.put(PlateDisplayOptions.DISPLAY_TASKS, Boolean.FALSE);
    mDisplayOptions.put(PlateDisplayOptions.DISPLAY_COLOR_SCHEME, PlateDisplayOptions.DISPLAY_COLOR_SCHEME_SAMPLE);
    mDisplayOptions.put(PlateDisplayOptions.DISPLAY_DYES, Boolean.FALSE);
    mDisplayOptions.put(PlateDisplayOptions.DISPLAY_PROBE_COLOR, Boolean.TRUE);
    mDisplayOptions.put(PlateDisplayOptions.DISPLAY_PROBE_NAME, Boolean.FALSE);
    mDisplayOptions.put(PlateDisplayOptions.DISPLAY_SAMPLE_NAME, Boolean.TRUE);
  }
  
  public void setExperiment(IExperiment experiment)
  {
    mExperiment = experiment;
    String plateName = null;
    // Finds the plate name of the first meta plate whose experiment equals the given one. If none
    // matches, `plateName` stays null and is passed on as is.
    for (MetaPlate metaPlate : mStudy.getMetaMap().values())
    {
      if (metaPlate.getExperiment().equals(mExperiment))
      {
        plateName = metaPlate.getPlateName();
        break;
      }
    }
    mWells = mStudy.collectByPlate(plateName);
    // Dropping the old grid lets repeated calls replace it rather than stack a second grid in the
    // centre.
    this.removeAll();
    ReplicateWellRenderer wellRenderer = new ReplicateWellRenderer(new ExperimentDataProvider(experiment), new FlagSummaryProvider(experiment));
    StudyWellTypeSelectionController myWellTypeSelectionController = null;
    // The well-type controller exists only when `mShowSelectWells` is true. Otherwise null is
    // passed to the grid, and the same flag guards the later call on it.
    if (mShowSelectWells)
      myWellTypeSelectionController = new StudyWellTypeSelectionController(experiment, mStudy, mGridSelectionModel);
    mPlateGridPanel = new PlateGridPanel(experiment, wellRenderer,
                                                    mDisplayOptions, false, false, null, 
                                                    myWellTypeSelectionController);
    // The shared model is set on both the inner grid and its panel, so selections made here and in
    // other grids using the model stay in step.
    mPlateGridPanel.getPlateGrid().setSelectionModel(mGridSelectionModel);
    mPlateGridPanel.setGridSelectionModel(mGridSelectionModel);
    if (mShowSelectWells)
      myWellTypeSelectionController.setGridSelectionModel(mGridSelectionModel);
    this.add(mPlateGridPanel, BorderLayout.CENTER);
    // The grid is added after the panel may already be visible, so layout and painting are
    // requested again.
    this.revalidate();
    this.repaint();
    
  }
  
  /**
   * Inner, non-static class that reads the enclosing panel's `mExperiment`, `mStudy` and `mWells`,
   * so it works only after `setExperiment` has set them.
   */
  class ReplicateWellRenderer extends PlateAnalysisWellRenderer
  {
    public ReplicateWellRenderer(WellRendererDataProvider dataProvider, FlagSummaryProvider flagSummaryProvider)
    {
      super(dataProvider, flagSummaryProvider);
    }
    
    protected void setBioGroupColor(PlateGrid plateGrid, int row, int col, boolean isSelected)
    {
      IPlate plate = StudyPlateGridPanel.this.mExperiment.getPlate();
      // Row and column are turned into the well index through the plate type.
      IWell well = plate.getWell(plate.getPlateType().toIndex(row, col));
      ISample sample = well.getSample();
      IDetector[] detectors = well.getDetectors();
      BiologicalReplicate biorep = null;
      // The replicate is looked up by sample name and the name of the first detector only. Wells
      // lacking a sample or any detector get no replicate.
      if (sample != null && detectors != null && detectors.length > 0)
      {
        biorep = mStudy.getBiorepForWell(sample.getName(), detectors[0].getName());
      }
      
    
      
      // The replicate colour is applied only when the grid's biogroup colour option is true
      // (default false). Otherwise the background is left untouched here.
      if (biorep != null && plateGrid.getBooleanValueFor(PlateDisplayOptions.DISPLAY_COLOR_SCHEME_BIOGROUP, Boolean.FALSE))
      {
        this.setBackground(biorep.getColor());
      }
    }
    /**
     * Updates the flag label based on flag information for the specified
     * well.
     *
     * @param row the row of the well to be rendered
     * @param col the column of the well to be rendered
     */
    protected void updateFlagLabel(int row, int col)
    {
      boolean isOmittedManually = false;
      boolean isOmittedByFiltering = false;
      int numberOfFlags = 0;
      IPlate plate = StudyPlateGridPanel.this.mExperiment.getPlate();
      // Linear scan of the study results for this plate; the first result whose well number
      // matches the cell wins. With no match the defaults below give no icon.
      Iterator i = mWells.iterator();
      while (i.hasNext())
      {
        IGexValue well = (WattWellResult)i.next();
        if (well.getWellNumber() == plate.toIndex(row, col))
        {
          WattWellResult wwr = (WattWellResult)well;
          isOmittedManually = wwr.isOmittedManually();
          isOmittedByFiltering = wwr.isOmittedByFiltering();
          numberOfFlags = wwr.getFlags().size();
          break;
        }
      }
      // The icon follows a fixed precedence: manual omit, then omit by filtering, then no flags
      // (no icon), then a count badge. For example, a non-omitted well with 3 flags shows the
      // badge with text 3.
      if (isOmittedManually)
      {
        getFlagLabel().setIcon(OMIT_ICON);
      }
      else if (isOmittedByFiltering)
      {
        getFlagLabel().setIcon(OMIT_BY_FLAG_SYSTEM_ICON);
      }
      else if (numberOfFlags == 0)
      {
        getFlagLabel().setIcon(null);
      }
      else
      {
        // The badge's text is set to this well's count just before it is attached to the label.
        NON_ZERO_FLAGS_ICON.setText(numberOfFlags);
        getFlagLabel().setIcon(NON_ZERO_FLAGS_ICON);
      }
    }
}
  
  
  

  protected PlateGridPanel mPlateGridPanel;
  protected HashMap<String, Object> mDisplayOptions;
  protected MultiPlateGridSelectionModel mGridSelectionModel;
  protected WattStudy mStudy;
  /**
   * This default is overwritten by the constructor argument.
   */
  protected boolean mShowSelectWells = true;
  /**
   * `mExperiment` and `mWells` stay null until `setExperiment` runs, and the renderer reads both.
   */
  protected IExperiment mExperiment = null;
  Collection<WattWellResult> mWells = null;
}
