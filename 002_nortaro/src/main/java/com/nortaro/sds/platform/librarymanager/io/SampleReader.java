/*
 * Reads sample library items from a tab file matched against SampleFileConstants. Concentration
 * and type are added to the item built by the superclass conversion. Existing names, colours and a
 * duplicate-name companion are handed to the superclass unchanged.
 */
package com.nortaro.sds.platform.librarymanager.io;

import com.nortaro.sds.platform.AbstractLibraryItemFactory;
import com.nortaro.sds.platform.io.MalformedFileException;
import com.nortaro.sds.platform.io.UnsupportedFileException;
import com.nortaro.sds.platform.io.tab.MissingMandatoryFieldsException;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.SampleFactory;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Collection;
import java.util.Map;

public class SampleReader extends AbstractItemReader<ISample> {

    /**
     * The four common item columns plus concentration and type; each name is reduced to the text
     * after its last full stop.
     */
    private static final String[] MANDATORY_FIELD_NAMES = { IOHelper.toFieldName("ILibraryItem.name"),
            IOHelper.toFieldName("ILibraryItem.comments"), IOHelper.toFieldName("ILibraryItem.createdOnDate"),
            IOHelper.toFieldName("ILibraryItem.lastModifiedDate"), IOHelper.toFieldName(ISample.CONCENTRATION),
            IOHelper.toFieldName(ISample.TYPE) };

    public SampleReader(File file, Collection<String> existingSampleNames, Collection<Color> existingSampleColours,
            IItemReaderCompanion<ISample> itemReaderCompanion) throws FileNotFoundException, UnsupportedFileException,
            MalformedFileException, MissingMandatoryFieldsException, IOException {
        super(file, MANDATORY_FIELD_NAMES, existingSampleNames, existingSampleColours, itemReaderCompanion);
    }

    @Override
    protected String getExpectedFileDescription() {
        return SampleFileConstants.FILE_DESCRIPTION;
    }

    @Override
    protected String[] getSupportedVersions() {
        return SampleFileConstants.VERSIONS;
    }

    @Override
    protected final ISample toItem(Map<String, String> datum) throws ParseException {
        ISample sample = super.toItem(datum);
        // A null from the superclass is passed on, so no sample fields are read for that row.
        if (sample == null) {
            return null;
        }
        // Double.parseDouble turns "2.5" into 2.5. A blank cell throws NumberFormatException and a
        // missing column throws NullPointerException, not the declared ParseException.
        sample.setConcentration(Double.parseDouble(datum.get(IOHelper.toFieldName(ISample.CONCENTRATION))));
        sample.setType(datum.get(IOHelper.toFieldName(ISample.TYPE)));
        return sample;
    }

    @Override
    protected AbstractLibraryItemFactory<ISample> getItemFactory() {
        // Supplies the shared SampleFactory instance as the item factory.
        return SampleFactory.getInstance();
    }

}
