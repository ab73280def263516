/*
 * Precomputes, for every well of the plus/minus plate, what the plate renderer should draw, and
 * answers WellRendererDataProvider queries from that table. initialize runs once, in the
 * constructor. It turns each well's row and column into a position in fill order, row-major or
 * column-major according to the model's orientation. From that position and the replicate counts
 * it picks a shared Provider for the NTC/BlockedIPC wells, the NTC/IPC wells or one sample's
 * UNKNOWN/IPC wells. Wells outside those ranges stay null and read back as the empty provider.
 * Later model changes are not seen; a new configuration must be built.
 */
package com.nortaro.sds.experiment.plusminus.wizard;

import com.nortaro.sds.experiment.plusminus.wizard.model.PlusMinusExperimentModel;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.flatwizard.model.Probe;
import com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider;
import com.nortaro.sds.platform.sample.ISample;

import java.awt.Color;
import java.util.HashMap;

public class PlusMinusPlateConfiguration implements WellRendererDataProvider
{
    
    /**
     * Map keys used in initialize so that wells of one kind share a single Provider; UNK_IPC gets
     * the sample index appended, so each sample has its own.
     */
    private static final String UNK_IPC = "UNKIPC";
    private static final String NTC_IPC = "NTCIPC";
    private static final String NTC_BLOCKED = "NTC_BLOCKED";
    private PlusMinusExperimentModel model;
    private Provider[] providerArray;
    private Provider emptyProvider;
    
    
    
    
    public PlusMinusPlateConfiguration( PlusMinusExperimentModel model )
    {
        this.model = model;
        // Provider with no sample and no probes, returned for wells that initialize left
        // unassigned. Callers get a white colour, null name and empty probe arrays instead of a
        // null provider.
        this.emptyProvider = new Provider(null, null, null, null, null);
        initialize();
    }
    
    

    /**
     * Looks up the slot through the plate type's toIndex, the same mapping initialize used to fill
     * the array. A null slot means no kind was assigned to that well.
     */
    private Provider getProviderFor(int row, int column) 
    {
        if ( this.providerArray == null || this.providerArray[ model.getPlateType().toIndex(row, column) ] == null )
        {
            return emptyProvider;
        }
        else 
        {
            return providerArray[ this.model.getPlateType().toIndex( row, column ) ];
        }
    }



    /*
     * (non-Javadoc)
     * 
     * @see com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider#hasSample(int, int)
     */
    @Override
    public boolean hasSample(int row, int column)
    {
        return getProviderFor(row, column).hasSample();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider#getSample(int, int)
     */
    public ISample getSample(int row, int column)
    {
        return getProviderFor(row, column).getSample();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider#getSampleName(int, int)
     */
    @Override
    public String getSampleName(int row, int column)
    {
        return getProviderFor(row, column).getSampleName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider#getSampleColor(int,
     * int)
     */
    @Override
    public Color getSampleColor(int row, int column)
    {
        return getProviderFor(row, column).getSampleColor();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider#getBioGroupColor(int,
     * int)
     */
    @Override
    public Color getBioGroupColor(int row, int column)
    {
        return getProviderFor(row, column).getSample().getBioGroupColor();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider#hasBioGroup(int,
     * int)
     */
    @Override
    public boolean hasBioGroup(int row, int column)
    {
        // Wells without a sample, including control and empty wells, report no bio group.
        ISample sample = getProviderFor(row, column).getSample();
        if ( sample != null ) 
        {
            return sample.getBioGroupName() != null;
        }
        else 
        {
            return false; 
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider#getProbeCount(int, int)
     */
    @Override
    public int getProbeCount(int row, int column)
    {
        return getProviderFor(row, column).getProbeCount();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider#getProbeNames(int,
     * int)
     */
    @Override
    public String[] getProbeNames(int row, int column)
    {
        return getProviderFor(row, column).getProbeNames();
    }
    
    @Override
    public String[] getProbeTasks(int row,int column)
    {
        return getProviderFor(row, column).getProbeTasks();
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider#getProbeColors(int,
     * int)
     */
    @Override
    public Color[] getProbeColors(int row, int column)
    {
        return getProviderFor(row, column).getProbeColors();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider#getProbeDyes(int, int)
     */
    @Override
    public String[] getProbeDyes(int row, int column)
    {
        return getProviderFor(row, column).getProbeDyes();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider#isOmitted(int,
     * int)
     */
    @Override
    public boolean isOmitted(int row, int column)
    {
        // This method and the next four return fixed values, because this layout carries no
        // omissions, comments, quantities or analysis session.
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider#hasComment(int,
     * int)
     */
    @Override
    public boolean hasComment(int row, int column)
    {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider#getComment(int,
     * int)
     */
    @Override
    public String getComment(int row, int column)
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider#getProbeQuantities(
     * int, int)
     */
    @Override
    public double[] getProbeQuantities(int row, int column)
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider#getAnalysisSession()
     */
    public AnalysisSession getAnalysisSession()
    {
        return null;
    }

    
    
    
    /**
     * Describes one kind of well: an optional sample, the unknown-target and IPC probes, and a
     * task label for each probe. Probe data is all or nothing. If either probe is null, every
     * probe query returns zero or an empty array; otherwise the unknown probe is listed first and
     * the IPC probe second.
     */
    private class Provider
    {
        private ISample sample;
        private Probe ipcProbe;
        private Probe unkProbe;
        private String taskOne;
        private String taskTwo;

        
        /**
         * Arguments are the sample, the unknown probe, the IPC probe, then the two task labels in
         * that same probe order.
         */
        Provider(ISample sample, Probe unk, Probe ipc, String one, String two)
        {
            this.sample = sample;
            this.unkProbe = unk;
            this.ipcProbe = ipc;
            this.taskOne = one;
            this.taskTwo = two;
        }
        
        ISample getSample()
        {
            return this.sample;
        }


        boolean hasSample()
        {
            return this.sample != null;
        }

        String getSampleName()
        {
            return this.sample == null ? null : this.sample.getName();
        }

        Color getSampleColor()
        {
            // Wells without a sample are painted white.
            return this.sample == null ? Color.WHITE : this.sample.getColor();
        }

        int getProbeCount()
        {
            if ( this.unkProbe == null || this.ipcProbe == null )
            {
                return 0;
            }
            else 
            {
                return 2;
            }
        }

        String[] getProbeNames()
        {
            if ( this.unkProbe == null || this.ipcProbe == null )
            {
                return new String[0];
            }
            else 
            {
                return new String[]{this.unkProbe.getName(),this.ipcProbe.getName()};
            }
        }

        String[] getProbeTasks()
        {
            if ( this.unkProbe == null || this.ipcProbe == null )
            {
                return new String[0];
            }
            else 
            {
                return new String[]{this.taskOne,this.taskTwo};
            }
        }

        Color[] getProbeColors()
        {
            if ( this.unkProbe == null || this.ipcProbe == null )
            {
                return new Color[0];
            }
            else 
            {
                return new Color[]{this.unkProbe.getColor(),this.ipcProbe.getColor()};
            }
        }

        String[] getProbeDyes()
        {
            if ( this.unkProbe == null || this.ipcProbe == null )
            {
                return new String[0];
            }
            else 
            {
                // Each dye entry joins reporter and quencher names with a hyphen, so reporter A
                // with quencher B gives A-B.
                return new String[]{this.unkProbe.getReporterDyeName() + "-" + this.unkProbe.getQuencherDyeName(), 
                        this.ipcProbe.getReporterDyeName() + "-" + this.ipcProbe.getQuencherDyeName()};
            }
        }
    }
    
    
    
    
    /**
     * Fills providerArray, which is sized rows*columns and indexed by toIndex, from the model's
     * NTC placement, orientation, replicate counts and samples. Placements other than UPPER_LEFT
     * and LOWER_RIGHT leave every well empty.
     */
    void initialize(){

        HashMap<String,Provider> map = new HashMap<String,Provider>();

        int rows = model.getPlateType().getRowCount();
        int columns = model.getPlateType().getColumnCount();
        providerArray = new Provider[rows*columns];

        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                // plateIndex is the storage slot; index below is the fill-order position, which
                // can differ from it when the plate fills column by column.
                int plateIndex = model.getPlateType().toIndex(row, column);
                if ( model.getNtcPlacement() == PlusMinusExperimentModel.UPPER_LEFT )
                {
                    int index = 0;
                    if ( model.getOrientation() == PlusMinusExperimentModel.ROWS_FIRST )
                    {
                        // Example on 8 rows by 12 columns: row 1, column 2 is position 1*12+2 = 14
                        // row-first, or 2*8+1 = 17 column-first.
                        index = row * columns + column;
                    }
                    else 
                    {
                        index = column * rows + row;
                    }
                    // Upper-left fill order puts the NTC/BlockedIPC wells first, then the NTC/IPC
                    // wells, then each sample's replicates in turn; any later positions stay
                    // empty.
                    if ( index < model.getNTCBlockedIPCReplicateCount() )
                    {
                        Provider ntcNtc = map.get(NTC_BLOCKED);
                        if ( ntcNtc == null )
                        {
                            // Control wells carry no sample but still get both probes, so
                            // hasSample is false while two probes with NTC task labels are shown.
                            ntcNtc = new Provider( null, model.getUnknownTargetProbe(), model.getIPCProbe(),"NTC","BlockedIPC");
                            map.put(NTC_BLOCKED, ntcNtc);
                        }
                        providerArray[ plateIndex ] = ntcNtc;
                    }
                    else 
                    {
                        if ( index < model.getNTCIPCReplicateCount() + model.getNTCBlockedIPCReplicateCount() )
                        {
                            Provider ntcIpc = map.get(NTC_IPC);
                            if ( ntcIpc == null )
                            {
                                ntcIpc = new Provider( null, model.getUnknownTargetProbe(), model.getIPCProbe(),"NTC","IPC");
                                map.put(NTC_IPC, ntcIpc);
                            }
                            providerArray[ plateIndex ] = ntcIpc;
                        }
                        else 
                        {
                            // Example with 2 blocked-IPC wells, 3 IPC wells and 3 replicates per
                            // sample: positions 0-1 are BlockedIPC, 2-4 are IPC, 5-7 are sample
                            // (5-5)/3 = 0 and 8-10 are sample 1.
                            if ( index < model.getNTCIPCReplicateCount() + model.getNTCBlockedIPCReplicateCount() + (model.getSampleCount()*model.getUNKIPCReplicateCount()) )
                            {
                                // The sample is taken from the well's position in fill order, so
                                // each sample's getUNKIPCReplicateCount() wells are consecutive in
                                // that order.
                                int sampleIndex = (index - model.getNTCIPCReplicateCount() - model.getNTCBlockedIPCReplicateCount()) / model.getUNKIPCReplicateCount();
                                Provider unkIpc = map.get(UNK_IPC + sampleIndex);
                                if ( unkIpc == null )
                                {
                                    unkIpc = new Provider( model.getSamples().get(sampleIndex), model.getUnknownTargetProbe(), model.getIPCProbe(),"UNKNOWN","IPC");
                                    map.put(UNK_IPC + sampleIndex, unkIpc);
                                }
                                providerArray[ plateIndex ] = unkIpc;
                            }
                        }
                    }
                }
                else if ( model.getNtcPlacement() == PlusMinusExperimentModel.LOWER_RIGHT )
                {
                    int index = 0;
                    if ( model.getOrientation() == PlusMinusExperimentModel.ROWS_FIRST )
                    {
                        index = row * columns + column;
                    }
                    else 
                    {
                        index = column * rows + row;
                    }
                    // Lower-right mirrors the blocks at the end of fill order: the last
                    // NTC/BlockedIPC-count positions are blocked wells, the NTC/IPC wells come
                    // just before them, and samples start at position 0.
                    int reverseIndex = (rows*columns) - model.getNTCBlockedIPCReplicateCount(); 
                    if ( index >= reverseIndex )
                    {
                        Provider ntcNtc = map.get(NTC_BLOCKED);
                        if ( ntcNtc == null )
                        {
                            ntcNtc = new Provider( null, model.getUnknownTargetProbe(), model.getIPCProbe(),"NTC","BlockedIPC");
                            map.put(NTC_BLOCKED, ntcNtc);
                        }
                        providerArray[ plateIndex ] = ntcNtc;
                    }
                    else 
                    {
                        int oldReverseIndex = reverseIndex;
                        // reverseIndex now marks where the IPC block starts, while oldReverseIndex
                        // keeps where the blocked block starts.
                        reverseIndex = (rows*columns) - (model.getNTCBlockedIPCReplicateCount() + model.getNTCIPCReplicateCount()); 
                        if ( index >= reverseIndex && index < oldReverseIndex )
                        {
                            Provider ntcIpc = map.get(NTC_IPC);
                            if ( ntcIpc == null )
                            {
                                ntcIpc = new Provider( null, model.getUnknownTargetProbe(), model.getIPCProbe(),"NTC","IPC");
                                map.put(NTC_IPC, ntcIpc);
                            }
                            providerArray[ plateIndex ] = ntcIpc;
                        }
                        else 
                        {
                            // Samples fill from position 0 with sampleIndex = index / replicates.
                            // A sample well is assigned only if it also lies before the control
                            // blocks. Example on 96 wells with 2 blocked, 3 IPC, 3 replicates and
                            // at least three samples: 94-95 are BlockedIPC, 91-93 are IPC, and
                            // position 7 is sample 7/3 = 2.
                            if ( index < (model.getSampleCount()*model.getUNKIPCReplicateCount()) && index < reverseIndex )
                            {
                                int sampleIndex = index / model.getUNKIPCReplicateCount();
                                Provider unkIpc = map.get(UNK_IPC + sampleIndex);
                                if ( unkIpc == null )
                                {
                                    unkIpc = new Provider( model.getSamples().get(sampleIndex), model.getUnknownTargetProbe(), model.getIPCProbe(),"UNKNOWN","IPC");
                                    map.put(UNK_IPC + sampleIndex, unkIpc);
                                }
                                providerArray[ plateIndex ] = unkIpc;
                            }
                        }
                    }
                }
            }
        }
    }
}
