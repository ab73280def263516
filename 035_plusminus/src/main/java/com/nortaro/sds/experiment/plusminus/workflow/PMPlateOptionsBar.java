/*
 * Options bar for the Plus/Minus plate view that offers a PM call checkbox in the in-well results
 * menu, next to the inherited flag check, and shows the Plus/Minus well legend image. Each
 * checkbox is created lazily and takes its initial state from the shared display options map. On
 * each toggle it writes back to that map and asks the display controller to redraw. That map is
 * the only state shared with the well renderer.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.platform.plate.editor.newui.DefaultPlateOptionsBar;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayController;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class PMPlateOptionsBar extends DefaultPlateOptionsBar {
    private static final long serialVersionUID = -3113748324222972557L;

    private JCheckBoxMenuItem pmCallCheck;
    private JCheckBoxMenuItem sampleCallCheck;

    private static final String PM_CALL_KEY = "PMPlateOptionsBar.PM_CALL";
    private static final String SAMPLE_CALL_KEY = "PMPlateOptionsBar.SAMPLE_CALL";

    public PMPlateOptionsBar(  PlateDisplayController displayController,
                                         Map<String,Object> displayOptions,
                                         boolean showResults,
                                         JComponent controlComponent ) {
        super( displayController, displayOptions, showResults, controlComponent );
        setName( "PMPlateOptionsBar" );
        initExtraOptions();
    }

    private void initExtraOptions(){
    }

    /**
     * Supplies the items for the in-well results menu: the PM call toggle followed by the
     * inherited flag toggle.
     */
    protected List<JMenuItem> getViewInWellResultsOptions() {
        final ArrayList<JMenuItem> options = new ArrayList<>();
        options.add( getPMCallCheck() );
        options.add( getFlagCheck() );
        return options;
    }

    private JCheckBoxMenuItem getPMCallCheck()
    {
        if( pmCallCheck == null )
        {
            pmCallCheck = new JCheckBoxMenuItem();
            pmCallCheck.setName( "PMPlateOptionsBar.pmCallCheck" );
            pmCallCheck.setText( i18nHelper.getMessage( PM_CALL_KEY ) );
            // A missing entry defaults to shown and is written back, so the checkbox and the
            // renderer, which reads the same map, start out agreeing.
            Boolean selection = (Boolean)getDisplayOptions().get( PMDisplayOptions.PM_CALL );
            if( selection == null )
            {
                selection = Boolean.TRUE;
                getDisplayOptions().put( PMDisplayOptions.PM_CALL, selection );
            }
            pmCallCheck.setSelected( selection.booleanValue() );
            // Toggling only updates the map and notifies the controller; the checkbox holds no
            // separate copy of the option.
            pmCallCheck.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent ae )
                {
                    pmValueDisplayOptionChanged();
                }
            } );
        }
        return pmCallCheck;
    }

    private JCheckBoxMenuItem getSampleCallCheck()
    {
        if( sampleCallCheck == null )
        {
            sampleCallCheck = new JCheckBoxMenuItem();
            sampleCallCheck.setName( "PMPlateOptionsBar.sampleCallCheck" );

            sampleCallCheck.setText( i18nHelper.getMessage( SAMPLE_CALL_KEY ) );
            // Same seeding rule as the PM call: an absent SAMPLE_CALL entry is stored as true
            // before the checkbox takes it.
            Boolean selection = (Boolean)getDisplayOptions().get( PMDisplayOptions.SAMPLE_CALL );
            if( selection == null )
            {
                selection = Boolean.TRUE;
                getDisplayOptions().put( PMDisplayOptions.SAMPLE_CALL, selection );
            }
            sampleCallCheck.setSelected( selection.booleanValue() );
            sampleCallCheck.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent ae )
                {
                    sampleCallValueDisplayOptionChanged();
                }
            } );
        }
        return sampleCallCheck;
    }

    /**
     * Stores the checkbox state under SAMPLE_CALL and has the display controller redraw with the
     * new options.
     */
    private void sampleCallValueDisplayOptionChanged()
    {
        getDisplayOptions().put(
            PMDisplayOptions.SAMPLE_CALL,
            getSampleCallCheck().isSelected() ? Boolean.TRUE : Boolean.FALSE );
        getDisplayController().displayOptionsChanged();
    }

    private void pmValueDisplayOptionChanged()
    {
        getDisplayOptions().put( PMDisplayOptions.PM_CALL, getPMCallCheck().isSelected() ? Boolean.TRUE : Boolean.FALSE );
        getDisplayController().displayOptionsChanged();
    }

    @Override
    protected void initialize() {
        // Runs the inherited setup first, then replaces the well legend with the Plus/Minus image
        // loaded relative to this class.
        super.initialize();
        setWellLegendImage(
                SwingUtil.getImage(
                     PMPlateOptionsBar.class, "AztecWellLegends_PresenceAbsence.jpg" ) );
    }
}
