/*
 * Reads detector files that have the common library-item columns plus detector-specific ones.
 * toItem first lets AbstractItemReader create the item, settle any name clash and read name,
 * colour, comments and dates. It then copies the assay, dye, mix factor, primer and probe values.
 * Numeric columns are parsed with Double.parseDouble, so text that is not a number throws
 * NumberFormatException, which getItems records as a malformed row.
 */
package com.nortaro.sds.platform.librarymanager.io;

import com.nortaro.sds.platform.AbstractLibraryItemFactory;
import com.nortaro.sds.platform.io.MalformedFileException;
import com.nortaro.sds.platform.io.UnsupportedFileException;
import com.nortaro.sds.platform.io.tab.MissingMandatoryFieldsException;
import com.nortaro.sds.platform.reagent.DetectorFactory;
import com.nortaro.sds.platform.reagent.IDetector;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Collection;
import java.util.Map;

public class DetectorReader extends AbstractItemReader<IDetector>
{
    /**
     * All 17 columns must be present in the header; the names are built with IOHelper.toFieldName,
     * the same way toItem looks them up.
     */
    private static final String[] MANDATORY_FIELD_NAMES = new String[]{
            IOHelper.toFieldName( "ILibraryItem.name" ),
            IOHelper.toFieldName( "ILibraryItem.comments" ),
            IOHelper.toFieldName( "ILibraryItem.createdOnDate" ),
            IOHelper.toFieldName( "ILibraryItem.lastModifiedDate" ),
            IOHelper.toFieldName( IDetector.ASSAY_ID ),
            IOHelper.toFieldName( IDetector.QUENCHER_DYE_NAME ),
            IOHelper.toFieldName( IDetector.REPORTER_DYE_NAME ),
            IOHelper.toFieldName( IDetector.PROBE_PRIMER_MIX_FACTOR ),
            IOHelper.toFieldName( IDetector.FORWARD_PRIMER_INITIAL_CONCENTRATION ),
            IOHelper.toFieldName( IDetector.FORWARD_PRIMER_INITIAL_CONCENTRATION_UNITS ),
            IOHelper.toFieldName( IDetector.FORWARD_PRIMER_FINAL_QUANTITY ),
            IOHelper.toFieldName( IDetector.REVERSE_PRIMER_INITIAL_CONCENTRATION ),
            IOHelper.toFieldName( IDetector.REVERSE_PRIMER_INITIAL_CONCENTRATION_UNITS ),
            IOHelper.toFieldName( IDetector.REVERSE_PRIMER_FINAL_QUANTITY ),
            IOHelper.toFieldName( IDetector.TAQMAN_PROBE_INITIAL_CONCENTRATION ),
            IOHelper.toFieldName( IDetector.TAQMAN_PROBE_INITIAL_CONCENTRATION_UNITS ),
            IOHelper.toFieldName( IDetector.TAQMAN_PROBE_FINAL_QUANTITY )
    };

    public DetectorReader( File file,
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
        return DetectorFileConstants.FILE_DESCRIPTION;
    }

    @Override
    protected String[] getSupportedVersions()
    {
        return DetectorFileConstants.VERSIONS;
    }

    @Override
    protected final IDetector toItem( Map<String, String> datum ) throws ParseException, NumberFormatException
    {
        // Null when the user skipped a clashing name; the row then adds nothing.
        IDetector detector = super.toItem( datum );
        if ( detector == null )
        {
            return null;
        }

        // Text columns are copied unchecked, including units, so any string from the file is
        // stored.
        detector.setAssayId( datum.get( IOHelper.toFieldName( IDetector.ASSAY_ID ) ) );
        detector.setQuencherDyeName( datum.get( IOHelper.toFieldName( IDetector.QUENCHER_DYE_NAME ) ) );
        detector.setReporterDyeName( datum.get( IOHelper.toFieldName( IDetector.REPORTER_DYE_NAME ) ) );
        // Parsing runs in the order written, so the first bad number stops the row and the
        // detector built so far is not added. For example, a mix factor of "1.5" becomes 1.5,
        // while "n/a" throws.
        detector.setProbePrimerMixFactor( Double.parseDouble( datum.get( IOHelper.toFieldName( IDetector.PROBE_PRIMER_MIX_FACTOR ) ) ) );
        detector.setForwardPrimerInitialConcentration( Double.parseDouble( datum.get( IOHelper.toFieldName( IDetector.FORWARD_PRIMER_INITIAL_CONCENTRATION ) ) ) );
        detector.setForwardPrimerInitialConcentrationUnits( datum.get( IOHelper.toFieldName( IDetector.FORWARD_PRIMER_INITIAL_CONCENTRATION_UNITS ) ) );
        detector.setForwardPrimerFinalQuantity( Double.parseDouble( datum.get( IOHelper.toFieldName( IDetector.FORWARD_PRIMER_FINAL_QUANTITY ) ) ) );
        // Unlike the AIF detector reader, the forward and reverse primers and their initial and
        // final values each come from their own column.
        detector.setReversePrimerInitialConcentration( Double.parseDouble( datum.get( IOHelper.toFieldName( IDetector.REVERSE_PRIMER_INITIAL_CONCENTRATION ) ) ) );
        detector.setReversePrimerInitialConcentrationUnits( datum.get( IOHelper.toFieldName( IDetector.REVERSE_PRIMER_INITIAL_CONCENTRATION_UNITS ) ) );
        detector.setReversePrimerFinalQuantity( Double.parseDouble( datum.get( IOHelper.toFieldName( IDetector.REVERSE_PRIMER_FINAL_QUANTITY ) ) ) );
        detector.setTaqmanProbeInitialConcentration( Double.parseDouble( datum.get( IOHelper.toFieldName( IDetector.TAQMAN_PROBE_INITIAL_CONCENTRATION ) ) ) );
        detector.setTaqmanProbeInitialConcentrationUnits( datum.get( IOHelper.toFieldName( IDetector.TAQMAN_PROBE_INITIAL_CONCENTRATION_UNITS ) ) );
        detector.setTaqmanProbeFinalQuantity( Double.parseDouble( datum.get( IOHelper.toFieldName( IDetector.TAQMAN_PROBE_FINAL_QUANTITY ) ) ) );

        return detector;
    }

    @Override
    protected AbstractLibraryItemFactory<IDetector> getItemFactory()
    {
        return DetectorFactory.getInstance();
    }
}
