/*
 * Builds the tabbed calibration editor from the manager's list of controllers. Before building
 * each tab, the manager's connection state is pushed into that controller. The controller's
 * control panel becomes the tab content and its info panel, wrapped in a wizard tab component,
 * becomes the tab title. Each tab is recorded against its controller so that code elsewhere can
 * select a calibration's tab by controller.
 */
package com.nortaro.sds.platform.calibration.wizard;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.WizardTabComponent;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import net.infonode.tabbedpanel.titledtab.TitledTab;

/**
 * This is the Calibration Editor Panel implementation, where tabs are allocated for each type of calibration.
 * At startup one tab is created per calibration controller supplied by the calibration manager.
 */

public class CalibrationEditorPanel
        extends AbstractCalibrationEditorPanel {
    private static final long serialVersionUID =
            -4171127830265402060L;
    public static final String PAGE_TITLE =
            I18nHelper.getMessage(CalibrationEditorPanel.class,
                    "CalibrationEditorPanel.PAGE_TITLE");
    public static final String LABEL_NOTICE =
            "<HTML><BODY><B>    NOTE: If you run a Theta calibration you must run the Background and Pure Dye Calibrations</B></BODY></HTML>";

    private Map<ICalibrationController, TitledTab> mCalibrationTabs;

    private ICalibrationManager mCalibManager;


    /**
     * The manager and the tab map are assigned before init(), since createTabs reads both when
     * tabs are built.
     */
    public CalibrationEditorPanel(ICalibrationManager calibManager) {
        super();
        mCalibManager = calibManager;
        mCalibrationTabs = new HashMap<>();
        init();
    }


    @Override
    protected void createTabs() {
        // Connection state is copied into each controller before its tab is built, so its panels
        // see the current value; tab sizes are fixed only after all tabs are added.
        List<ICalibrationController> calibs = mCalibManager.getCalibrationControllers();
        for (ICalibrationController controller : calibs) {
            controller.setConnected(mCalibManager.isConnected());
            TitledTab tab = getTab(controller);
            getTabbedPanel().addTab(tab);
            mCalibrationTabs.put(controller, tab);
        }
        setTabsDimension();
    }

    /**
     * A controller that has no tab, including null, is ignored and the selection stays unchanged.
     */
    public void setSelectedCalibrationTab(ICalibrationController controller) {
        TitledTab tab = mCalibrationTabs.get(controller);
        if (tab != null) {
            getTabbedPanel().setSelectedTab(tab);
        }
    }


    /**
     * The tab's properties inherit the theme's titled-tab properties, so theme settings apply
     * unless they are overridden on the tab itself.
     */
    protected TitledTab getTab(ICalibrationController controller) {
        // Populate the controller with the instrument's calibration before building its panels
        controller.getCalibrationFromInstrument();


        TitledTab tab = new TitledTab(null, null, controller.createControlPanel(), null);
        tab.getProperties().addSuperObject(getTabbedPanelTheme().getTitledTabProperties());
        JPanel panel = controller.createInfoPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        panel.setOpaque(false);
        WizardTabComponent tabComponent = new WizardTabComponent(new BorderLayout(),
                WizardTabComponent.DisplayMode.NORMAL);
        tabComponent.add(panel);

        tab.setTitleComponent(tabComponent);

        addTabListeners(tab);

        return tab;
    }
}
