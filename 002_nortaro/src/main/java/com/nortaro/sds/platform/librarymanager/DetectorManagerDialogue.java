/*
 * Shows a dialogue for managing detectors. Its panel is built from a detector manager that is
 * fetched lazily from the application context. In select mode, the dialogue can check the chosen
 * detectors against the reporter dyes that the instrument type supports. The base class drives the
 * dialogue, and this subclass supplies the title, the action property keys and the dye check. The
 * dye check reads the panel that createManagerPanel stores.
 */
package com.nortaro.sds.platform.librarymanager;

import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IDetectorManager;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Frame;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class DetectorManagerDialogue extends AbstractItemManagerDialogue<IDetector>
{
    private static final long serialVersionUID = 1L;
    private static final String DETECTOR_MANAGER_BEAN_KEY = "detectorManager";
    /**
     * Fetched once when the class loads, from a context built by the factory, and shared by every
     * instance of the dialogue.
     */
    private static final DyeCache DYE_CACHE = ((DyeCache)SDSApplicationContextFactory.buildContext().getBean( "dyeCache"));
    private static final I18nHelper I18N_HELPER = new I18nHelper(DetectorManagerDialogue.class);
    private IDetectorManager mDetectorManager;
    private final String mInstrumentTypeId;
    private DetectorManagerPanel detectorManagerPanel;

    public DetectorManagerDialogue(Frame owner)
    {
        // No instrument type is passed, so mInstrumentTypeId stays null for dialogues made this
        // way.
        this(owner, false, null);
    }

    public DetectorManagerDialogue(Frame owner, boolean enableSelectForExternalUse, String instrumentTypeId)
    {
        super(owner, enableSelectForExternalUse, instrumentTypeId);
        // The field is assigned only after the base constructor returns, so it is null during that
        // constructor; it is passed to super as well and kept here for the dye check.
        mInstrumentTypeId = instrumentTypeId;
        setSize(800, 480);
        AztecHelpManager.enableHelpForComponent((JComponent)getContentPane(), "Help.addTargetsDialog");
    }

    @Override
    public String getTitle(){
        return I18N_HELPER.getMessage("DetectorManagerDialogue.title");
    }

    @Override
    protected AbstractItemManagerPanel createManagerPanel()
    {
        // Kept in a field because isDyesSupported reads the selected detectors from this panel, so
        // this method must have run before that check.
        detectorManagerPanel = new DetectorManagerPanel(getDetectorManager());
        return detectorManagerPanel;
    }

    @Override
    protected String getExitActionPropertyKey(){
        return "DetectorManagerDialogue.mExitAction";
    }

    protected IDetectorManager getDetectorManager()
    {
        if (mDetectorManager == null){
            // Looked up on first use and cached, so every later call returns the same manager
            // instance.
            mDetectorManager = ((IDetectorManager)SDSApplicationContextFactory.buildContext().getBean( DETECTOR_MANAGER_BEAN_KEY));
        }
        return mDetectorManager;
    }

    @Override
    protected String getSelectActionPropertyKey(){
        return "DetectorManagerDialogue.mSelectAction";
    }

    @Override
    protected boolean isDyesSupported() {
        boolean isDyeSupported = true;
        List<Dye> supportedReporters = DYE_CACHE.getReporters(mInstrumentTypeId);
        List<String> supportedReporterNames = DyeCache.getDyeNames(supportedReporters);
        // Checks the selection in order and stops at the first detector whose reporter dye name is
        // not in the supported list, so at most one error box appears; an empty selection returns
        // true.
        for(int i=0; i<detectorManagerPanel.getSelectedItemsList().size(); i++){
            IDetector detector = detectorManagerPanel.getSelectedItemsList().get(i);
            String reporterDyeName = detector.getReporterDyeName();
            if(!supportedReporterNames.contains(reporterDyeName)){
                JOptionPane.showMessageDialog(this, I18N_HELPER.getMessage(
                        "DetectorManagerDialogue.DyeNotSupported"), I18N_HELPER.getMessage(
                                "DetectorManagerDialogue.Error"), JOptionPane.ERROR_MESSAGE);
                isDyeSupported =  false;
                break;
            }
        }
        return isDyeSupported;
    }

    @Override
    public List<IDetector> getSelectedItemsList() {
        return super.getSelectedItemsList();
    }

}
