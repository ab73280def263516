/*
 * Converts each row of an assay information tab file into a marker holding two alleles, as the
 * per-row step of AbstractItemReader.getItems. Each row passes the shared name-clash check, then
 * gets its dates and two alleles. Allele names come from the context sequence, and allele dyes
 * come from the Reporter 1 and Reporter 2 columns. Unlike the AIF detector reader, this reader
 * does not filter repeated Assay IDs, and it throws a bad ship date so that getItems records it
 * against the row's line number.
 */
package com.nortaro.sds.platform.librarymanager.io;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.io.MalformedFileException;
import com.nortaro.sds.platform.io.UnsupportedFileException;
import com.nortaro.sds.platform.io.aif.AIFHelper;
import com.nortaro.sds.platform.io.tab.MissingMandatoryFieldsException;
import com.nortaro.sds.platform.io.tab.TabFileHelper;
import com.nortaro.sds.platform.reagent.Allele;
import com.nortaro.sds.platform.reagent.IAllele;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerFactory;
import com.nortaro.sds.platform.swing.util.ColorUtilities;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class AIFMarkerReader extends AbstractItemReader<IMarker>
{
    private static final String[] MANDATORY_FIELD_NAMES = {
            "Assay ID", "Assay Mix Conc.",
            "Reporter 1 Quencher", "Reporter 1 Dye" };

    public AIFMarkerReader( File file,
                            Collection<String> existingMarkerNames,
                            Collection<Color> existingColours,
                            IItemReaderCompanion<IMarker> itemReaderCompanion ) throws FileNotFoundException, UnsupportedFileException, MalformedFileException, MissingMandatoryFieldsException,
            IOException
    {
        super( file, MANDATORY_FIELD_NAMES, existingMarkerNames, existingColours, itemReaderCompanion );
    }

    @Override
    protected String getExpectedFileDescription()
    {
        return AIFConstants.FILE_DESCRIPTION;
    }

    @Override
    protected String[] getSupportedVersions()
    {
        return AIFConstants.MARKER_VERSIONS;
    }

    @Override
    protected final IMarker toItem( Map<String, String> datum ) throws ParseException
    {
        LOGGER.debug( "datum: " + datum );
        String assayID = datum.get( "Assay ID" );

        // A null result means the user chose to skip an assay ID that already exists, and the row
        // adds nothing.
        IMarker marker = createNewItemIfUserWants( assayID, mExistingItemColours );

        if ( marker == null )
        {
            return null;
        }

        String shipDate = datum.get( "Ship Date" );

        // An empty or missing ship date falls back to the current time; any other text must parse,
        // or the ParseException leaves this method.
        if ( shipDate != null && shipDate.length() > 0 )
        {
            marker.setCreatedOnDate( TabFileHelper.stringToDate( shipDate ) );
        }
        else
        {
            marker.setCreatedOnDate( new Date() );
        }

        marker.setLastModifiedDate( new Date() );

        IAllele allele1 = new Allele();
        IAllele allele2 = new Allele();

        String[] alleleNames = getAlleleNames( datum );

        // Indexes 1 and 2 are used because getAlleleNames leaves slot 0 empty.
        allele1.setName( alleleNames[ 1 ].trim() );
        allele2.setName( alleleNames[ 2 ].trim() );

        allele1.setQuencherDyeName( getMandatoryValue( datum, "Reporter 1 Quencher" ).trim() );
        allele2.setQuencherDyeName( getMandatoryValue( datum, "Reporter 2 Quencher" ).trim() );

        allele1.setReporterDyeName( getMandatoryValue( datum, "Reporter 1 Dye" ).trim() );
        allele2.setReporterDyeName( getMandatoryValue( datum, "Reporter 2 Dye" ).trim() );

        // Called once per allele in allele order, so allele 1 always draws its colour before
        // allele 2.
        allele1.setColor( ColorUtilities.getNextAlleleColor( this ) );
        allele2.setColor( ColorUtilities.getNextAlleleColor( this ) );

        marker.setAllele1( allele1 );
        marker.setAllele2( allele2 );

        return marker;
    }

    @Override
    protected int getExpectedFieldCount()
    {
        // Only the two counts tested below are changed: for example 56 becomes 55, while 54 or 55
        // pass through unchanged.
        int expectedFieldCount = super.getExpectedFieldCount();
        
        // A field count of 56 or 2 is treated as 55
        if (expectedFieldCount == 2 || expectedFieldCount == 56)
        {
            expectedFieldCount = 55;
        }
        
        return expectedFieldCount;
    }

    private String[] getAlleleNames( Map<String, String> datum )
    {
        String contextSequence = datum.get( "Context Sequence" );

        // Slot 0 is left null so that allele numbers 1 and 2 index the array directly.
        return new String[]{
                null,
                getAlleleName( contextSequence, 1, "ALLELE1" ),
                getAlleleName( contextSequence, 2, "ALLELE2" )
        };
    }

    private String getAlleleName( String contextSequence, int alleleNumber, String alleleKeyDefault )
    {
        // The localized default is looked up first and kept only when the context sequence yields
        // no base for this allele number.
        String name = I18nHelper.getMessage( I18nHelper.class, alleleKeyDefault );

        try
        {
            // A successful lookup replaces the default; a ParseException leaves the default in
            // place.
            name = AIFHelper.getBaseFromContextSequence( contextSequence, alleleNumber );
        }
        catch ( ParseException pe )
        {
            // Ignore; just use default
        }

        return name;
    }

    @Override
    public MarkerFactory getItemFactory()
    {
        // The covariant return type lets callers get a MarkerFactory directly while still meeting
        // the abstract factory method.
        return MarkerFactory.getInstance();
    }
}
