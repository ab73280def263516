/*
 * Reads marker library items from a tab file whose header must match MarkerFileConstants. The
 * superclass receives the mandatory column names, the existing marker names and colours, and a
 * companion for duplicate-name decisions. toItem extends the superclass conversion by attaching
 * two alleles. Allele column names are built with the same createKey and toFieldName calls that
 * MarkerWriter uses, so the two classes agree on column names.
 */
package com.nortaro.sds.platform.librarymanager.io;

import com.nortaro.sds.platform.AbstractLibraryItemFactory;
import com.nortaro.sds.platform.io.MalformedFileException;
import com.nortaro.sds.platform.io.UnsupportedFileException;
import com.nortaro.sds.platform.io.tab.MissingMandatoryFieldsException;
import com.nortaro.sds.platform.io.tab.TabFileHelper;
import com.nortaro.sds.platform.librarymanager.LibraryManagerHelper;
import com.nortaro.sds.platform.reagent.Allele;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerFactory;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Collection;
import java.util.Map;

public class MarkerReader extends AbstractItemReader<IMarker> {

    /**
     * There are twelve mandatory names: four common item columns, plus colour, name, quencher dye
     * and reporter dye for allele 1 and for allele 2. Each qualified name is cut to the part after
     * its last full stop.
     */
    private static final String[] MANDATORY_FIELD_NAMES = { IOHelper.toFieldName("ILibraryItem.name"),
            IOHelper.toFieldName("ILibraryItem.comments"), IOHelper.toFieldName("ILibraryItem.createdOnDate"),
            IOHelper.toFieldName("ILibraryItem.lastModifiedDate"),
            IOHelper.toFieldName(LibraryManagerHelper.createKey("IAllele.COLOR", 1)),
            IOHelper.toFieldName(LibraryManagerHelper.createKey("IAllele.COLOR", 2)),
            IOHelper.toFieldName(LibraryManagerHelper.createKey("IAllele.NAME", 1)),
            IOHelper.toFieldName(LibraryManagerHelper.createKey("IAllele.NAME", 2)),
            IOHelper.toFieldName(LibraryManagerHelper.createKey("IAllele.QUENCHER_DYE_NAME", 1)),
            IOHelper.toFieldName(LibraryManagerHelper.createKey("IAllele.QUENCHER_DYE_NAME", 2)),
            IOHelper.toFieldName(LibraryManagerHelper.createKey("IAllele.REPORTER_DYE_NAME", 1)),
            IOHelper.toFieldName(LibraryManagerHelper.createKey("IAllele.REPORTER_DYE_NAME", 2)) };

    public MarkerReader(File file, Collection<String> existingMarkerNames, Collection<Color> existingMarkerColours,
            IItemReaderCompanion<IMarker> itemReaderCompanion) throws FileNotFoundException, UnsupportedFileException,
            MalformedFileException, MissingMandatoryFieldsException, IOException {
        super(file, MANDATORY_FIELD_NAMES, existingMarkerNames, existingMarkerColours, itemReaderCompanion);
    }

    @Override
    protected String getExpectedFileDescription() {
        return MarkerFileConstants.FILE_DESCRIPTION;
    }

    @Override
    protected String[] getSupportedVersions() {
        return MarkerFileConstants.VERSIONS;
    }

    @Override
    protected final IMarker toItem(Map<String, String> datum) throws ParseException {
        // A null from the superclass is returned unchanged, and no allele columns are read for
        // that row.
        IMarker marker = super.toItem(datum);
        if (marker != null) {

            // add the alleles.
            for (int i = 0; i < 2; i++) {
                setAllele(marker, datum, i + 1);
            }
        }
        return marker;
    }

    protected final void setAllele(IMarker marker, Map<String, String> datum, int index) {
        Allele allele = new Allele();
        String colourString = datum.get(IOHelper.toFieldName(LibraryManagerHelper.createKey("IAllele.COLOR", index)));
        // An absent or empty colour cell leaves the Allele at its default colour instead of
        // parsing an empty string.
        if (colourString != null && colourString.length() > 0) {
            allele.setColor(TabFileHelper.stringToColour(colourString));
        }
        // A missing name or dye column yields null from Map.get, and that null is passed to the
        // setter as is.
        allele.setName(datum.get(IOHelper.toFieldName(LibraryManagerHelper.createKey("IAllele.NAME", index))));
        allele.setQuencherDyeName(datum.get(IOHelper.toFieldName(LibraryManagerHelper.createKey("IAllele.QUENCHER_DYE_NAME", index))));
        allele.setReporterDyeName(datum.get(IOHelper.toFieldName(LibraryManagerHelper.createKey("IAllele.REPORTER_DYE_NAME", index))));

        // The Allele is fully built before the index is checked, so a bad index throws only after
        // the colour has been parsed.
        if (index == 1) {
            marker.setAllele1(allele);
        } else if (index == 2) {
            marker.setAllele2(allele);
        } else {
            throw new IllegalArgumentException("The index is " + index + " but only 1 and 2 are valid.");
        }
    }

    @Override
    protected AbstractLibraryItemFactory<IMarker> getItemFactory() {
        // Returns the shared MarkerFactory instance as this reader's item factory.
        return MarkerFactory.getInstance();
    }
}
