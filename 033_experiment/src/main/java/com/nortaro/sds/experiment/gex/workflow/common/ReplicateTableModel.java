/*
 * Base model for the replicate table, whose rows are ReplicateRow objects; subclasses supply the
 * column name and class arrays and update(), which rebuilds the rows. One listener calls update()
 * whenever the experiment's analysis session map changes or a well's manual-omission flag changes
 * on the plate, and the constructor also calls it once at the end. getReplicates maps indices into
 * the filtered row list back to the experiment's replicate groups by sample and probe name.
 */
package com.nortaro.sds.experiment.gex.workflow.common;

import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IReplicateGroup;
import com.nortaro.sds.platform.filterable.AbstractFilterableTableModel;
import com.nortaro.sds.platform.filterable.IFilterHelper;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IDetector;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public abstract class ReplicateTableModel extends
        AbstractFilterableTableModel<ReplicateRow> implements IFilterHelper
{
    /**
     * Resolves aKey against messages bound to this base class, not to the calling subclass.
     */
    public static String getRsrcString(String aKey)
    {
        return I18nHelper.getMessage(ReplicateTableModel.class, aKey);
    }

    protected IExperiment mExperiment;

    protected List<IReplicateGroup> mRepGroups;

    /**
     * Requires a non-null experiment whose object and plate both implement IEventSource, or the
     * listener registration below fails on its casts.
     */
    public ReplicateTableModel(IExperiment anExperiment)
    {
        super();
        mRepGroups = new ArrayList<IReplicateGroup>();
        mExperiment = anExperiment;
        mRepGroups = new ArrayList<IReplicateGroup>();

        // Rebuild the rows whenever the analysis or the manual omission changes
        PropertyChangeListener theListener = new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent inEvent)
            {
                update();
            }
        };

        ((IEventSource) mExperiment).addPropertyChangeListener(
                IExperiment.ANALYSIS_SESSION_MAP, theListener);

        ((IEventSource) mExperiment.getPlate()).addNestedPropertyChangeListener(
                IWell.OMITTED_MANUALLY, theListener);

        // Runs inside the base constructor, before any subclass field initializers, so a
        // subclass's update() must not rely on its own fields being set yet.
        update();
    }

    public String getColumnName(int column)
    {
        // Both lookups index the subclass arrays directly, so those arrays need one entry per
        // column in the same order.
        return getColumnNames()[column];
    }

    public Class<?> getColumnClass(int column)
    {
        return getColumnClasses()[column];
    }

    // Returns the replicate groups matching the given filtered rows, skipping
    // the endogenous control; all groups when no rows are given
    public List<IReplicateGroup> getReplicates(int[] indices)
    {
        // Get the replicate group corresponding to the selected assay
        ArrayList<IReplicateGroup> result = new ArrayList<IReplicateGroup>();
        List<IReplicateGroup> theRepGroups = mExperiment.getReplicateGroups();
        if (indices == null || indices.length == 0)
        {
            result.addAll(theRepGroups);
        }
        else
        {
            IDDCtAnalysisSettings ddctSettings = mExperiment
                    .getAnalysisProtocol().getDDCtAnalysisSettings();
            // If this name is null, nothing is skipped, since equals(null) is false.
            String endoStr = ddctSettings.getEndogenousControl();

            // Indices point into filteredRowList, the rows left after filtering, and an index
            // outside it throws IndexOutOfBoundsException.
            for (int row : indices)
            {
                for (IReplicateGroup rep : theRepGroups)
                {
                    IDetector[] theDets = rep.getDetectors();
                    for (int x = 0; x < theDets.length; x++)
                    {
                        String detectorName = theDets[x].getName();
                        // Example: a row S1/GAPDH with control GAPDH adds nothing, while S1/ACTB
                        // adds the S1 group that has an ACTB detector.
                        if (!detectorName.equals(endoStr))
                        {
                            if (filteredRowList.get(row).getSampleName()
                                    .equals(rep.getSampleName()))
                            {
                                if (filteredRowList.get(row).getProbeName()
                                        .equals(detectorName))
                                {
                                    result.add(rep);
                                    // Ends only the detector loop, so the scan of groups goes on,
                                    // and several selected rows matching one group each add it
                                    // again.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public abstract void update();
}
