/*
 * Presents the marker library in a dialogue built on the generic item manager dialogue. It is
 * given the preferred dialogue size and a help topic, and it supplies a MarkerManagerPanel backed
 * by the marker manager bean from the application context. Double-clicking a row either selects
 * the marker for the caller, when external selection is enabled, or opens the marker editor. The
 * isDyesSupported override checks each selected marker's two reporter dyes against the reporters
 * the dye cache lists for the instrument type. It reads the panel field set in createManagerPanel,
 * so the panel must exist before that check runs.
 */
package com.nortaro.sds.platform.librarymanager;

import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.IMarkerManager;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * 
 * A marker manager dialogue
 * 
 * 
 */
public class MarkerManagerDialogue
        extends AbstractItemManagerDialogue<IMarker>
{

    private static final long serialVersionUID = 1L;

    private static final String MARKER_MANAGER_BEAN_KEY = "markerManager";

    private static final I18nHelper I18N_HELPER = new I18nHelper(MarkerManagerDialogue.class);

    /**
     * Fetched once, when the class loads, from a newly built application context and shared by
     * every instance; isDyesSupported reads the supported reporters from it.
     */
    private static final DyeCache DYE_CACHE =
        (DyeCache) SDSApplicationContextFactory.buildContext().getBean("dyeCache");


    /**
     * Filled lazily by getMarkerManager and stays null until its first call.
     */
    private IMarkerManager mMarkerManager;

    // Kept for checking the selected markers' dyes against the instrument
    private MarkerManagerPanel markerManagerPanel;
    /**
     * Constructs an instance of this dialogue.
     * 
     * @param owner
     */
    public MarkerManagerDialogue(Frame owner)
    {
        // Defaults to no external selection and no instrument type, so a double-click opens the
        // editor.
        this(owner, false, null);
    }


    /**
     * Constructs an instance of this dialogue.
     * 
     * @param owner
     * @param isExternalSelectionEnabled
     * @param instrumentTypeId
     */
    public MarkerManagerDialogue(Frame owner, boolean isExternalSelectionEnabled, String instrumentTypeId)
    {
        super(owner, isExternalSelectionEnabled, instrumentTypeId);

        // Gives the dialogue the shared preferred dialogue size from SwingUtil.
        Dimension prefSize = SwingUtil.getPreferredDialogSize();
        setSize(prefSize);

        // Binds the SNP assays help topic to the content pane; the cast relies on the content pane
        // being a JComponent.
        AztecHelpManager.enableHelpForComponent(
                (JComponent) getContentPane(),
                "Help.addSNPAssaysDialog");
    }

    /** {@inheritDoc} */
    @Override
    public String getTitle()
    {

        return I18N_HELPER.getMessage("MarkerManagerDialogue.title");
    }


    @Override
    public List<IMarker> getSelectedItemsList()
    {
        return super.getSelectedItemsList();
    }


    // ---------- Methods to customise behaviour with respect to the manager panel -----------


    @Override
    protected MarkerManagerPanel createManagerPanel()
    {
        // Keeps the panel in a field as well as returning it, because isDyesSupported later reads
        // its selection.
        markerManagerPanel = new MarkerManagerPanel(getMarkerManager()) {


            @Override
            protected void handleDoubleClickInTable()
            {
                // With external selection on, a double-click acts like the select action so the
                // caller receives the marker; otherwise the editor opens for the selected row.
                if (MarkerManagerDialogue.this.isExternalSelectionEnabled()) {
                    MarkerManagerDialogue.this.doSelectAction();
                }
                else {
                    showEditorForSelectedItem();
                }
            }

        };
        return markerManagerPanel;
    }

    @Override
    protected boolean isDyesSupported(){
    	 boolean isDyeSupported = true;
         // Supported reporters come from the dye cache for this dialogue's instrument type and are
         // compared by name only.
         List<Dye> supportedReporters = DYE_CACHE.getReporters(getInstrumentTypeId());
         List<String> supportedReporterNames = DyeCache.getDyeNames(supportedReporters);
         // Only the reporter dyes of both alleles are checked, and an empty selection skips the
         // loop and returns true. Example: if the cache lists reporters A and B and a marker uses
         // A and C, the error is shown and the method returns false.
         for (IMarker marker : markerManagerPanel.getSelectedItemsList()) {
             if (!supportedReporterNames.contains(marker.getAllele1().getReporterDyeName()) ||
            		 !supportedReporterNames.contains(marker.getAllele2().getReporterDyeName())) {
                 JOptionPane.showMessageDialog(
                         this,
                         I18N_HELPER.getMessage("DetectorManagerDialogue.DyeNotSupported"),
                         I18N_HELPER.getMessage("DetectorManagerDialogue.Error"),
                         JOptionPane.ERROR_MESSAGE);
                 isDyeSupported = false;
                 // Stops at the first failing marker, so the error appears once however many
                 // markers fail.
                 break;
             }
         }
    	return isDyeSupported;
    }
    /** {@inheritDoc} */
    @Override
    protected String getExitActionPropertyKey()
    {
        return "MarkerManagerDialogue.mExitAction";
    }


    protected IMarkerManager getMarkerManager()
    {
        // The bean is looked up only on first use, and the application context is built at that
        // point.
        if (mMarkerManager == null) {
            mMarkerManager = (IMarkerManager)
                SDSApplicationContextFactory.buildContext().getBean(MARKER_MANAGER_BEAN_KEY);
        }
        return mMarkerManager;
    }


    // ---------- Missing implementations from base class -----------

    @Override
    protected String getSelectActionPropertyKey()
    {
        return "MarkerManagerDialogue.mSelectAction";
    }

}
