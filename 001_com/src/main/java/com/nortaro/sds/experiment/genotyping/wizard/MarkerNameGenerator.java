package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * Class to auto-generate sequentially numbered marker names.
 * The numeric portion of the name is formatted in the current number formatting style.
 */
public class MarkerNameGenerator {
    private static I18nHelper i18n = new I18nHelper(MarkerNameGenerator.class);
    /**
     * Numbering starts at 1 unless setStartingMarkerNumber is called first.
     */
    private int markerNumber = 1;

    public MarkerNameGenerator() {
    }

    /**
     * sets the starting marker number
     */
    public void setStartingMarkerNumber(int number){
        this.markerNumber = number;
    }

    /**
     * Returns the next marker name, built from the localized message with the
     * formatted current marker number, and advances the number.
     *
     * @return the next generated marker name.
     */
    public String nextMarkerName(){
        // The number is formatted in the locale's style before it goes into the message.
        String localizedString = I18nHelper.formatInteger(markerNumber);
        String markerName = i18n.getMessage("MarkerNameGenerator.NEW_MARKER_NAME", new String[]{localizedString});
        // The counter advances after the name is built, so the first call returns the starting
        // number.
        markerNumber++;
        return markerName;
    }

}
