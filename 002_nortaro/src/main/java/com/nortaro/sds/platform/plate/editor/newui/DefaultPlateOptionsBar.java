/*
 * Fills the "view in wells" popup menu for a plate display and keeps two extra check items, probe
 * names and probe color, in step with the shared display options map. Each check item is created
 * lazily and takes its starting state from the map, writing a default back when no value is
 * stored. On toggle it stores the new value and then asks the display controller to redraw.
 * setBioGroupEnabled adds the biological group color item to, or removes it from, the already
 * built menu at run time.
 */
package com.nortaro.sds.platform.plate.editor.newui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/** Base implementation for a {@link PlateOptionsBar} */
public class DefaultPlateOptionsBar extends PlateOptionsBar
{
	private static final long serialVersionUID = 6595563027390413416L;


	/**
	 * Created by getProbeNamesCheck on first request and null until then.
	 */
	private JCheckBoxMenuItem probeNamesCheck;

    private JCheckBoxMenuItem probeColorCheck;

    /**
     * Constructor
     * 
     * @param displayController
     *            the {@link PlateDisplayController} for sending zoom events
     * @param displayOptions
     *            the {@link Map} of options to keep up with updates
     * @param showResults
     *            whether or not to show reaction results
     */
    public DefaultPlateOptionsBar( PlateDisplayController displayController, Map<String, Object> displayOptions,
            boolean showResults , JComponent sidePanelContainer)
    {
        super( displayController, displayOptions, showResults, sidePanelContainer );
        setName( "DefaultPlateOptionsBar" );
    }

    /** {@inheritDoc} */
    @Override
    protected void configureViewInWellsMenu( JPopupMenu menu )
    {
        // The order of the adds sets the menu order, with separators grouping the name item, the
        // probe items and the color choices.
        menu.add( getSampleNamesCheck() );
        menu.addSeparator();
        menu.add( getTaskTypesCheck() );
        menu.add( getProbeNamesCheck() );
        menu.add( getDyesCheck() );
        menu.add( getProbeColorCheck() );
        menu.addSeparator();
        menu.add( getSampleColorRadio() );
        menu.add( getTaskColorRadio() );
        menu.add( getBioGroupColorCheck() );
    }

    /** {@inheritDoc} */
    protected JCheckBoxMenuItem getProbeNamesCheck()
    {
        if( probeNamesCheck == null )
        {
            probeNamesCheck = new JCheckBoxMenuItem();
            probeNamesCheck.setName( "DefaultPlateOptionsBar.probeNamesCheck" );
            probeNamesCheck.setText( i18nHelper.getMessage( "DETECTOR_NAME" ) );
            // The map holds Boolean values under the DISPLAY_PROBE_NAME key, and an absent entry
            // means no choice has been stored yet.
            Boolean selection = (Boolean) getDisplayOptions().get( PlateDisplayOptions.DISPLAY_PROBE_NAME );
            if( selection == null )
            {
                // Probe names default to shown, and the default is written into the map so later
                // readers see the same value the check item shows.
                selection = Boolean.TRUE;
                getDisplayOptions().put( PlateDisplayOptions.DISPLAY_PROBE_NAME, selection );
            }
            probeNamesCheck.setSelected( selection );
            probeNamesCheck.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent ae )
                {
                    probeNamesDisplayOptionChanged();
                }
            } );
        }
        return probeNamesCheck;
    }

    /**
     * Gets the {@link JCheckBoxMenuItem} to toggle display of the Probe Color
     * scheme
     * 
     * @return the map selector
     */
    protected JCheckBoxMenuItem getProbeColorCheck()
    {
        if( probeColorCheck == null )
        {
            probeColorCheck = new JCheckBoxMenuItem();
            probeColorCheck.setName( "DefaultPlateOptionsBar.probeColorCheck" );
            probeColorCheck.setText( i18nHelper.getMessage( "DETECTOR" ) + " " + i18nHelper.getMessage( "COLOR" ) );
            Boolean selection = (Boolean) getDisplayOptions().get( PlateDisplayOptions.DISPLAY_PROBE_COLOR );
            if( selection == null )
            {
                // Unlike probe names, probe color defaults to off.
                selection = Boolean.FALSE;
                getDisplayOptions().put( PlateDisplayOptions.DISPLAY_PROBE_COLOR, selection );
            }
            probeColorCheck.setSelected( selection );
            probeColorCheck.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent ae )
                {
                    probeColorDisplayOptionChanged();
                }
            } );
        }
        return probeColorCheck;
    }

    /*
     * Private method to take action on change of the scheme for coloring based
     * on the probe
     */
    private void probeColorDisplayOptionChanged()
    {
        if( getProbeColorCheck().isSelected() )
        {
            getDisplayOptions().put( PlateDisplayOptions.DISPLAY_PROBE_COLOR, Boolean.TRUE );
        }
        else
        {
            getDisplayOptions().put( PlateDisplayOptions.DISPLAY_PROBE_COLOR, Boolean.FALSE );
        }
        // The map is updated before the controller is notified, so the redraw reads the new value.
        getDisplayController().displayOptionsChanged();
    }

    /*
     * Private method to take action if user selected change to display options
     */
    private void probeNamesDisplayOptionChanged()
    {
        getDisplayOptions().put( PlateDisplayOptions.DISPLAY_PROBE_NAME,
                getProbeNamesCheck().isSelected() ? Boolean.TRUE : Boolean.FALSE );
        getDisplayController().displayOptionsChanged();
    }

    public void setBioGroupEnabled( boolean enable )
    {
        if( enable )
        {
            // Adding an item that is already in the menu moves it to the end rather than
            // duplicating it, since Swing takes a component out of its old parent before adding
            // it.
            getViewInWellsMenu().add( getBioGroupColorCheck() );
        }
        else
        {
            getViewInWellsMenu().remove( getBioGroupColorCheck() );
        }
        // The menu is revalidated and repainted so that a change made while it is showing takes
        // effect at once.
        getViewInWellsMenu().revalidate();
        getViewInWellsMenu().repaint();
    }

}
