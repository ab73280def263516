/*
 * Draws Plus/Minus results onto each plate well: a marker at the top of the well for the sample
 * call or control type, and a plus, minus or unconfirmed sign beside each probe label. All values
 * come from the data provider, which is cast to PMExperimentDataProvider without a check, so it
 * must be one. Options in the plate grid decide whether each marker is visible.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.experiment.plusminus.algorithm.PMClassification;
import com.nortaro.sds.experiment.plusminus.workflow.analysis.PlusMinusPlotDataRenderer;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.plate.editor.newui.PlateAnalysisWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.ProbeLabel;
import com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public class PMPlateWellRenderer  extends PlateAnalysisWellRenderer {

    private static final long serialVersionUID = 337568686395410061L;

    /**
     * Constructor for PMPlateWellRenderer.
     *
     */
    public PMPlateWellRenderer( WellRendererDataProvider dataProvider,
                                 FlagSummaryProvider flagWellRenderer )
    {
        super( dataProvider, flagWellRenderer );
    }

    /**
     * The sample call takes precedence, and the control type is looked up only when the sample
     * call is the sentinel. Example: a well with tasks NTC and IPC has no sample call, gets
     * NTC_AND_IPC and shows the NTC/IPC icon. Visibility follows SAMPLE_CALL, with FALSE passed as
     * the default when the option is absent.
     */
    protected List<JLabel> createAdditionalLabelsAtTop( PlateGrid plateGrid, int row, int col ) {
        PMExperimentDataProvider pmDataProvider = (PMExperimentDataProvider)getDataProvider();
        List<JLabel> list = new ArrayList<>();

        boolean displaySampleCall = plateGrid.getBooleanValueFor( PMDisplayOptions.SAMPLE_CALL, Boolean.FALSE );
        int sampleCall = pmDataProvider.getSampleCall( row, col );
        JLabel aLabel = new JLabel();
        aLabel.setHorizontalAlignment( JLabel.LEFT );
        aLabel.setVerticalAlignment( JLabel.TOP );
        if ( sampleCall != PMExperimentDataProvider.INVALID_ANALYSIS_SESSION ) {
            String sampleCallClassification = PMClassification.getPMCall( sampleCall );
            aLabel = getPMClassificationLabel( sampleCallClassification );
            list.add( aLabel );
        }
        else {
            PMClassification.ControlWellType type = pmDataProvider.getControlWellType( row, col );
            if ( !type.equals(PMClassification.ControlWellType.INVALID) ) {
                aLabel = getControlWellLabel( type );
                list.add( aLabel );
            }
        }
        if ( displaySampleCall ) {
            aLabel.setVisible( true );
        }
        else {
            aLabel.setVisible( false );
        }
        return list;
    }

    @Override
    protected void initializeProbeLabel( PlateGrid plateGrid, int row, int col, ProbeLabel probeLabel )
    {
        // Lets the superclass build the probe label, then adds the PM call sign for that probe on
        // its right side.
        super.initializeProbeLabel( plateGrid, row, col, probeLabel );
        probeLabel.addRightComponent( getPMCallSigns( plateGrid, row, col, probeLabel ));
    }

    /**
     * Walks every probe in the well but keeps only the signs whose probe name equals the label's
     * component name, so a sign appears only if the label is named after its probe. Hidden signs
     * also have their text cleared. TRUE is passed as the default when PM_CALL is absent.
     */
    private List<JLabel> getPMCallSigns(PlateGrid plateGrid, int row, int col, ProbeLabel probeLabel) {

        String[] probeNames = getDataProvider().getProbeNames( row, col );
        PMExperimentDataProvider pmDataProvider = (PMExperimentDataProvider)getDataProvider();
        boolean displayPM = plateGrid.getBooleanValueFor( PMDisplayOptions.PM_CALL, Boolean.TRUE );
        List<JLabel> list = new ArrayList<>();
        for( int probeIndex = 0; probeIndex < probeNames.length; probeIndex++ ) {
            int pmCall = pmDataProvider.getPMCall( row, col, probeNames[ probeIndex ]);
            if ( pmCall != PMExperimentDataProvider.INVALID_ANALYSIS_SESSION ) {
                String pmClassification = PMClassification.getPMCall( pmCall );
                JLabel aLabel = getPMClassificationLabel( pmClassification );
                aLabel.setAlignmentX( JLabel.CENTER_ALIGNMENT );
                if ( displayPM ) {
                    aLabel.setVisible( true );
                }
                else {
                    aLabel.setText( "");
                    aLabel.setVisible( false );
                }
                String aProbeName = probeNames[ probeIndex ];
                String bProbeName = probeLabel.getName();
                if ( aProbeName.equals( bProbeName ) ) {
                    list.add( aLabel );
                }
            }
        }
        return list;
    }

    /**
     * Types other than NTC and NTC_AND_IPC give a label with no icon.
     */
    private JLabel getControlWellLabel( PMClassification.ControlWellType type ) {
        JLabel aLabel = new JLabel();
        if ( type.equals(PMClassification.ControlWellType.NTC) ) {
            aLabel.setIcon( PlusMinusPlotDataRenderer.NTC_ICON );
        }
        else if ( type.equals(PMClassification.ControlWellType.NTC_AND_IPC) ) {
            aLabel.setIcon( PlusMinusPlotDataRenderer.NTC_IPC_PLUS_ICON );
        }
        return aLabel;
    }

    /**
     * Call strings other than minus, plus or unconfirmed give a label with no icon, which the
     * callers still add to their lists.
     */
    private JLabel getPMClassificationLabel( String pmClassification ) {
        JLabel aLabel = new JLabel();
        if ( pmClassification.equals( PMClassification.PM_CALL_MINUS )) {
            aLabel.setIcon( PlusMinusPlotDataRenderer.MINUS_ICON );
        }
        else if ( pmClassification.equals( PMClassification.PM_CALL_PLUS )) {
            aLabel.setIcon( PlusMinusPlotDataRenderer.PLUS_ICON );
        }
        else if ( pmClassification.equals( PMClassification.PM_CALL_UNCONFIRMED )) {
            aLabel.setIcon( PlusMinusPlotDataRenderer.UNKNOWN_ICON );
        }
        return aLabel;
    }
}
