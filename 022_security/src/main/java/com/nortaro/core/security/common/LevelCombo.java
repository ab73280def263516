/*
 * Combo box listing java.util.logging levels from OFF to ALL, each wrapped in an
 * ApvSelectionObject, optionally preceded by a no-selection entry whose data is a String. A
 * LevelComboRenderer draws the entries, and the level getter and setter translate between Level
 * and the wrapped item.
 */
package com.nortaro.core.security.common;

import com.nortaro.core.apv.ApvSelectionObject;
import com.nortaro.core.apv.gui.JComboBoxAPV;

import java.util.logging.Level;

public class LevelCombo extends JComboBoxAPV {
    public static final String NO_SELECTION_STRING = "<No Selection>";

    public LevelCombo(boolean addNoSelectionItem) {
	super();

	LevelComboRenderer renderer = new LevelComboRenderer();
	setRenderer(renderer);

	if (addNoSelectionItem == true) {
	    addItem(new ApvSelectionObject(NO_SELECTION_STRING));
	}

	addItem(new ApvSelectionObject(Level.OFF));

	addItem(new ApvSelectionObject(Level.SEVERE));

	addItem(new ApvSelectionObject(Level.WARNING));

	addItem(new ApvSelectionObject(Level.INFO));

	addItem(new ApvSelectionObject(Level.CONFIG));

	addItem(new ApvSelectionObject(Level.FINE));

	addItem(new ApvSelectionObject(Level.FINER));

	addItem(new ApvSelectionObject(Level.FINEST));

	addItem(new ApvSelectionObject(Level.ALL));

	// Starts with nothing selected, even when the no-selection entry exists.
	setSelectedItem(null);
    }

    public LevelCombo() {
	this(false);
    }

    public void setSelectedLevel(Level level) {
	ApvSelectionObject aso = new ApvSelectionObject(level);
	setSelectedItem(aso);
    }

    public Level getSelectedLevel() {
	ApvSelectionObject aso = (ApvSelectionObject) getSelectedItem();
	return (aso == null) ? null : (Level) aso.getData();
    }

    @Override
    public String toString() {
	// Returns the level's name, or the String data of the no-selection entry.
	String text = "";

	Object si = ((ApvSelectionObject) this.getSelectedItem()).getData();

	if (si instanceof Level) {
	    Level level = (Level) si;

	    if (level != null) {
		text = level.toString();
	    }
	} else {
	    text = (String) si;
	}

	return text;
    }
}
