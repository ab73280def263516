/*
 * Builds new markers for the library. Each marker gets the shared item defaults from the
 * superclass, then two starting alleles whose names come from localized messages and whose colour
 * matches the marker's. Names and colours come from the hooks overridden here. One shared instance
 * is held in sInstance, but the public constructor still allows others.
 */
package com.nortaro.sds.platform.reagent;

import com.nortaro.sds.platform.AbstractLibraryItemFactory;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.ColorUtilities;

import java.awt.Color;

public class MarkerFactory extends AbstractLibraryItemFactory<IMarker>
{
    private static final MarkerFactory sInstance = new MarkerFactory();

    public MarkerFactory()
    {
        //empty
    }

    public static MarkerFactory getInstance()
    {
        return sInstance;
    }

    @Override
    public IMarker createNewItem(final String name, final Color colour)
    {
        final IMarker newItem = new Marker();
        setLibraryItemDefaults(newItem, name, colour);
        // Both alleles read the colour back from the item after setLibraryItemDefaults, so they
        // follow whatever colour that call settled on.
        newItem.setAllele1(AlleleFactory.createNewAllele(I18nHelper.getMessage(I18nHelper.class, "NEW_ALLELE_1_NAME"), newItem.getColor()));
        newItem.setAllele2(AlleleFactory.createNewAllele(I18nHelper.getMessage(I18nHelper.class, "NEW_ALLELE_2_NAME"), newItem.getColor()));
        return newItem;
    }

    @Override
    protected String createNewItemName(final int number)
    {
        // The number is formatted as locale text before it is placed into the NEW_MARKER_NAME
        // message.
        final String[] numberStringArray = { I18nHelper.formatInteger(number) };
        return I18nHelper.getMessage(I18nHelper.class, "NEW_MARKER_NAME", numberStringArray);
    }
    /**
     * Gets the availableColours attribute of the AbstractLibraryItemFactory object
     *
     * @return The availableColours value
     */

    @Override
    protected Color[] getAvailableColours()
    {
       return ColorUtilities.MARKER_COLOURS;
    }

    @Override
    protected Color getNextFallbackColour()
    {
        return ColorUtilities.getNextMarkerColor(this);
    }

}
