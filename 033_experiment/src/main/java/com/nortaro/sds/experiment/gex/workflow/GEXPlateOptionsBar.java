/*
 * Adds gene expression result items to the View in Wells menu of the default plate options bar: a
 * Ct check, an optional standard quantity check after the probe color item, and a Tm check that
 * can be shown or hidden after Ct. Each check is built lazily and takes its initial state from the
 * shared display options map. On click, each writes its state back to that map and tells the
 * display controller that the options changed. Callers such as GEXPlateGridPanel toggle the
 * optional items with setStandardQuantityEnabled and setTmEnabled.
 */
package com.nortaro.sds.experiment.gex.workflow;

import com.nortaro.sds.platform.plate.editor.newui.DefaultPlateOptionsBar;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayController;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class GEXPlateOptionsBar extends DefaultPlateOptionsBar {

	public GEXPlateOptionsBar(PlateDisplayController displayController,
			Map<String, Object> displayOptions, boolean showResults,
			JComponent controlComponent,
            boolean enableStandardQuantityCheck) {

        super(displayController, displayOptions, showResults, controlComponent);

        // stdSeparator is already set here because field initializers run once the superclass
        // constructor returns, before this line.
        this.enableStandardQuantityCheck = enableStandardQuantityCheck;
        setStandardQuantityEnabled(enableStandardQuantityCheck);

	}

	private static final long serialVersionUID = -2648818046793299492L;

	private boolean enableStandardQuantityCheck = true;
	private JCheckBoxMenuItem standardQuantityCheck;

    private JCheckBoxMenuItem tmValueCheck;
    private JCheckBoxMenuItem ctValueCheck;


    /**
     * Add/remove the standard quantity check box.
     *
     */
    public void setStandardQuantityEnabled(boolean enable) {
        enableStandardQuantityCheck = enable;

        if (enableStandardQuantityCheck) {
        	// getComponentIndex returns -1 when the probe color item is not in the menu, which
        	// puts the separator and check at indexes 0 and 1. Otherwise, with probe color at
        	// index 3, the separator goes to 4 and the check to 5.
        	int probeColorIndex = getViewInWellsMenu().getComponentIndex(getProbeColorCheck());
        	
            // Swing's add moves a component that is already in this menu rather than adding it
            // twice, so enabling repeatedly keeps one separator and one check.
            getViewInWellsMenu().add(stdSeparator, probeColorIndex + 1);
            getViewInWellsMenu().add(getStandardQuantityCheck(), probeColorIndex+2);
        }
        else {
        	// Removing items that are not in the menu has no effect, so disabling twice changes
        	// nothing.
        	getViewInWellsMenu().remove(stdSeparator);
            getViewInWellsMenu().remove(getStandardQuantityCheck());
        }

        // Revalidate and repaint make an open menu show the added or removed items.
        getViewInWellsMenu().revalidate();
        getViewInWellsMenu().repaint();
    }

    public boolean isStandardQuantityEnabled() {
        return enableStandardQuantityCheck;
    }

    private javax.swing.JPopupMenu.Separator stdSeparator = new JPopupMenu.Separator();

	/**
	 * This method initializes standardQuantityCheck
	 *
	 * @return JCheckBoxMenuItem
	 */
	protected JCheckBoxMenuItem getStandardQuantityCheck() {
		if (standardQuantityCheck == null) {
			standardQuantityCheck = new JCheckBoxMenuItem();
			standardQuantityCheck.setName("GEXPlateOptionsBar.standardQuantityCheck");
			standardQuantityCheck.setText(i18nHelper.getMessage("QUANTITY"));

			// When the map has no entry, the check defaults to selected and that default is stored
			// back, so the display and later lookups see TRUE instead of null.
			Boolean selection = (Boolean)getDisplayOptions().get(PlateDisplayOptions.DISPLAY_STANDARD_QUANTITY);
			if (selection == null) {
				selection = Boolean.TRUE;
				getDisplayOptions().put(PlateDisplayOptions.DISPLAY_STANDARD_QUANTITY, selection);
			}
			standardQuantityCheck.setSelected(selection.booleanValue());
			standardQuantityCheck.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					standardQuantityDisplayOptionChanged();
				}
			});
		}

		return standardQuantityCheck;
	}

    private void standardQuantityDisplayOptionChanged() {
        // The map is updated before displayOptionsChanged so the controller reads the new value.
        getDisplayOptions().put(PlateDisplayOptions.DISPLAY_STANDARD_QUANTITY,
				getStandardQuantityCheck().isSelected() ? Boolean.TRUE : Boolean.FALSE);
		getDisplayController().displayOptionsChanged();
    }


    /**
	 * This method initializes ctValueCheck
	 *
	 * @return JCheckBoxMenuItem
	 */
	private JCheckBoxMenuItem getCtValueCheck() {
		if (ctValueCheck == null) {
			ctValueCheck = new JCheckBoxMenuItem();
			ctValueCheck.setName("GEXPlateOptionsBar.ctValueCheck");
			ctValueCheck.setText(i18nHelper.getMessage("GEXPlateOptionsBar.Ct"));

			Boolean selection = (Boolean)getDisplayOptions().get(PlateDisplayOptions.DISPLAY_CT_VALUE);
			if (selection == null) {
				selection = Boolean.TRUE;
				getDisplayOptions().put(PlateDisplayOptions.DISPLAY_CT_VALUE, selection);
			}
			ctValueCheck.setSelected(selection.booleanValue());
			ctValueCheck.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					ctValueDisplayOptionChanged();
				}
			});
		}
		return ctValueCheck;
	}

	/**
	 * Convenience method to invoke when the ctValueCheck selection is changed
	 */
	private void ctValueDisplayOptionChanged() {
		getDisplayOptions().put(PlateDisplayOptions.DISPLAY_CT_VALUE ,
				getCtValueCheck().isSelected() ? Boolean.TRUE : Boolean.FALSE);
		getDisplayController().displayOptionsChanged();
	}

	/**
	 * This method initializes view in wells result options
	 *
	 * @return java.util.List
	 */
	@Override
	protected java.util.List<JMenuItem> getViewInWellResultsOptions() {
		// Ct comes first and Tm is not listed here; Tm is placed after Ct only by setTmEnabled.
		List<JMenuItem> options = new ArrayList<JMenuItem>();
		options.add(getCtValueCheck());
		options.add(getFlagCheck());
		return options;
	}
	/**
	 * This method initializes tmValueCheck
	 *
	 * @return JCheckBoxMenuItem
	 */
	private JCheckBoxMenuItem getTmValueCheck() {
		if (tmValueCheck == null) {
			tmValueCheck = new JCheckBoxMenuItem();
			tmValueCheck.setName("GEXPlateOptionsBar.tmValueCheck)");
			tmValueCheck.setText(i18nHelper.getMessage("GEXPlateOptionsBar.TM"));

			Boolean selection = (Boolean)getDisplayOptions().get(PlateDisplayOptions.DISPLAY_TM_VALUE);
			if (selection == null) {
				selection = Boolean.TRUE;
				getDisplayOptions().put(PlateDisplayOptions.DISPLAY_TM_VALUE, selection);
			}
			tmValueCheck.setSelected(selection.booleanValue());
			tmValueCheck.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					tmValueDisplayOptionChanged();
				}
			});
		}
		return tmValueCheck;
	}

	/**
	 * Convenience method to invoke when the tmValueCheck selection is changed
	 */
	private void tmValueDisplayOptionChanged() {
		getDisplayOptions().put(PlateDisplayOptions.DISPLAY_TM_VALUE ,
				getTmValueCheck().isSelected() ? Boolean.TRUE : Boolean.FALSE);
		getDisplayController().displayOptionsChanged();
	}

	public void setTmEnabled(boolean enable) {
		if (enable) {
			// With Ct at index 2 the Tm item lands at 3; if Ct is absent the index is -1 and Tm
			// goes to the top.
			int ctValueIndex = getViewInWellsMenu().getComponentIndex(getCtValueCheck());
			getViewInWellsMenu().add(getTmValueCheck(), ctValueIndex + 1);
		}
		else {
			getViewInWellsMenu().remove(getTmValueCheck());
		}

		getViewInWellsMenu().revalidate();
		getViewInWellsMenu().repaint();
    }
}
