/*
 * Converts each row of an assay information tab file into a detector, as the per-row step that
 * AbstractItemReader.getItems calls. For each row, toItem asks the shared name-clash logic for a
 * new detector, then fills in assay ID, dates, mix factor, dyes and reverse primer amount. Rows
 * repeating an Assay ID that this reader has already turned into a detector are dropped, so the
 * first such row wins. Parse failures caught here are printed rather than thrown, so they do not
 * reach getExceptions.
 */
package com.nortaro.sds.platform.librarymanager.io;

import com.nortaro.sds.platform.AbstractLibraryItemFactory;
import com.nortaro.sds.platform.io.MalformedFileException;
import com.nortaro.sds.platform.io.UnsupportedFileException;
import com.nortaro.sds.platform.io.aif.AIFHelper;
import com.nortaro.sds.platform.io.tab.MissingMandatoryFieldsException;
import com.nortaro.sds.platform.io.tab.TabFileHelper;
import com.nortaro.sds.platform.reagent.DetectorFactory;
import com.nortaro.sds.platform.reagent.IDetector;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AIFDetectorReader extends AbstractItemReader<IDetector>
{
    /**
     * Only these columns are required; Ship Date and Reverse Primer Conc. may be absent and are
     * handled below.
     */
    private static final String[] MANDATORY_FIELD_NAMES = {
            "Assay ID", "Assay Mix Conc.",
            "Reporter 1 Quencher", "Reporter 1 Dye" };

    /**
     * Assay IDs already turned into detectors by this reader instance. An ID is added only after a
     * detector is created, so a row the user skipped does not block a later row with the same ID.
     */
    private Set<String> mImportedAssays = new HashSet<String>();

    public AIFDetectorReader( File file,
                              Collection<String> existingDetectorNames,
                              Collection<Color> existingColours,
                              IItemReaderCompanion<IDetector> itemReaderCompanion ) throws FileNotFoundException, UnsupportedFileException, MalformedFileException, MissingMandatoryFieldsException,
            IOException
    {
        super( file, MANDATORY_FIELD_NAMES, existingDetectorNames, existingColours, itemReaderCompanion );
    }

    @Override
    protected String getExpectedFileDescription()
    {
        return AIFConstants.FILE_DESCRIPTION;
    }

    @Override
    protected String[] getSupportedVersions()
    {
        return AIFConstants.DETECTOR_VERSIONS;
    }

    @Override
    protected final IDetector toItem( Map<String, String> datum )
    {
        String assayID = datum.get( "Assay ID" );

        if ( mImportedAssays.contains( assayID ) )
        {
            return null;
        }

        // The colour set passed here holds both the caller's colours and those of detectors made
        // earlier in this read; a null result means the user chose to skip this ID.
        IDetector detector = createNewItemIfUserWants( assayID, mExistingItemColours );

        if ( detector == null )
        {
            return null;
        }

        mImportedAssays.add( assayID );

        // The assay ID stays as read from the file even if the clash handling renamed the
        // detector.
        detector.setAssayId( assayID );

        String shipDate = datum.get( "Ship Date" );

        if ( shipDate != null )
        {
            try
            {
                detector.setCreatedOnDate( TabFileHelper.stringToDate( shipDate ) );
            }
            catch ( ParseException pe )
            {
                // An unparseable ship date is only printed, and this method then sets no created
                // date.
                pe.printStackTrace();
            }
        }
        else
        {
            detector.setCreatedOnDate( new Date() );
        }

        detector.setLastModifiedDate( new Date() );

        try
        {
            detector.setProbePrimerMixFactor( AIFHelper.valueOfFactor( datum.get( "Assay Mix Conc." ) ) );
        }
        catch ( ParseException pe )
        {
            // An unparseable mix concentration is only printed, and the factor is not set here.
            pe.printStackTrace();
        }

        detector.setPublic( true );

        detector.setQuencherDyeName( datum.get( "Reporter 1 Quencher" ) );
        detector.setReporterDyeName( datum.get( "Reporter 1 Dye" ) );

        if ( datum.get( "Reverse Primer Conc." ) != null )
        {
            try
            {
                // One value fills both the final quantity and the initial concentration; text that
                // is not a number leaves both unset.
                double reversePrimerConc = Double.valueOf( datum.get( "Reverse Primer Conc." ) );
                detector.setReversePrimerFinalQuantity( reversePrimerConc );
                detector.setReversePrimerInitialConcentration( reversePrimerConc );
            }
            catch ( NumberFormatException nfe )
            {
                // Ignore
            }
        }

        return detector;
    }

    @Override
    protected AbstractLibraryItemFactory<IDetector> getItemFactory()
    {
        return DetectorFactory.getInstance();
    }
}
