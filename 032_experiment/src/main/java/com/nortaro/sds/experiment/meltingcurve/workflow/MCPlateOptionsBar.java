/*
 * Extends the default plate options bar with a Tm-value toggle in the in-well results menu, and
 * shows a melt-curve well legend image. The toggle is created lazily and kept in step with the
 * shared display-options map under MCDisplayOptions.DISPLAY_TM_VALUE. Each change of the toggle is
 * written to that map and then announced through the display controller's displayOptionsChanged.
 * The flag option is kept permanently on by overriding its change handler.
 */
package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.newui.DefaultPlateOptionsBar;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayController;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * This class is used by our Melt Curve application. The MeltCurve options bar includes items that
 * don't apply to DefaultPlateOptionsBar such as showing Tm values in well.
 */
public class MCPlateOptionsBar extends DefaultPlateOptionsBar {
    private static final long serialVersionUID = -3693342136156041249L;

    /**
     * Resolved once, when the class is initialized, and reused for the check box text.
     */
    private static final String TM = I18nHelper.getMessage(MCPlateOptionsBar.class, "MCPlateOptionsBar.TM");

    private javax.swing.JCheckBoxMenuItem tmValueCheck;

    public MCPlateOptionsBar(PlateDisplayController displayController, Map<String, Object> displayOptions,
            boolean showResults, JComponent controlComponent) {
        super(displayController, displayOptions, showResults, controlComponent);
        this.setName("MCPlateOptionsBar");
    }

    /**
     * Builds the single check box on first use and returns the same one afterwards. An absent map
     * entry counts as on and is written back as TRUE, so the map and the box agree from the start;
     * for example, an empty map gives a checked box and a map holding TRUE.
     */
    private JCheckBoxMenuItem getTmValueCheck() {
        if (tmValueCheck == null) {
            tmValueCheck = new JCheckBoxMenuItem();
            tmValueCheck.setName("MCPlateOptionsBar.tmValueCheck)");
            tmValueCheck.setText(TM);
            Boolean selection = (Boolean) this.getDisplayOptions().get(MCDisplayOptions.DISPLAY_TM_VALUE);
            if (selection == null) {
                selection = Boolean.TRUE;
                this.getDisplayOptions().put(MCDisplayOptions.DISPLAY_TM_VALUE, selection);
            }
            tmValueCheck.setSelected(selection);
            tmValueCheck.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent ae) {
                    tmValueDisplayOptionChanged();
                }
            });
        }
        return tmValueCheck;
    }

    /**
     * The map is updated before the controller is notified, so anything reacting to
     * displayOptionsChanged reads the new value from the map.
     */
    private void tmValueDisplayOptionChanged() {
        getDisplayOptions().put(MCDisplayOptions.DISPLAY_TM_VALUE,
                getTmValueCheck().isSelected() ? Boolean.TRUE : Boolean.FALSE);
        getDisplayController().displayOptionsChanged();
    }

    /**
     * List order is menu order: the Tm toggle first, then the flag toggle.
     */
    protected List<JMenuItem> getViewInWellResultsOptions() {
        ArrayList<JMenuItem> options = new ArrayList<JMenuItem>();
        options.add(getTmValueCheck());
        options.add(getFlagCheck());
        return options;
    }

    /**
     * Overrides the base handler so that unchecking the flag item is undone at once; the display
     * options map is not touched here.
     */
    protected void flagDisplayOptionChanged() {
        // always leave the flag display on
        getFlagCheck().setSelected(true);
    }

    // we have our own wellLegendImage
    @Override
    protected void initialize() {
        super.initialize();
        // Set after the base initialization has run, so this image takes effect over any legend
        // set there.
        setWellLegendImage(SwingUtil.getImage(MCPlateOptionsBar.class, "AztecWellLegends_MeltCurve.jpg"));
    }
}
