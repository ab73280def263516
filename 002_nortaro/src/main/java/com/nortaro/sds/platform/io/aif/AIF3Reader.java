/*
 * Reads an assay information file of version 03.00.00 as tab-delimited data and exposes each data
 * row as an IAIFReadOnlyRecord. Construction hands the file and the mandatory column names to
 * AbstractTabDelimitedFileReader, and validateHeader overrides its hook to reject files whose
 * description or version text differs from the expected constants. After construction, getRecords
 * wraps every row map returned by getData in an anonymous record whose getters read that map on
 * demand. Text fields come back as stored, while ship date and concentrations are converted inside
 * their getters, so a bad value fails only when that getter is called.
 */
package com.nortaro.sds.platform.io.aif;

import static com.nortaro.sds.platform.io.aif.IAIFReadOnlyRecord.*;

import com.nortaro.sds.platform.io.MalformedFileException;
import com.nortaro.sds.platform.io.UnsupportedFileException;
import com.nortaro.sds.platform.io.tab.AbstractTabDelimitedFileReader;
import com.nortaro.sds.platform.io.tab.MissingMandatoryFieldsException;
import com.nortaro.sds.platform.io.tab.TabFileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

//*****************************************************************************
//  AIF3Reader
//*****************************************************************************
/**
 * This is a class for reading in an assay information file, version 3.
 * 
 */
public class AIF3Reader extends AbstractTabDelimitedFileReader {

	/**
	 * This is a contract. DO NOT CHANGE THIS UNLESS THE
	 * FILE FORMAT SPECIFICATION CHANGES
	 */
	public static final String SUPPORTED_AIF_VERSION = "03.00.00";

    /**
     * This is a contract. DO NOT CHANGE THIS UNLESS THE FILE
     * FORMAT SPECIFICATION CHANGES
     */
    public static final String FILE_DESCRIPTION = "AB Assay Information File";

    /**
     * This is a contract. DO NOT CHANGE THIS UNLESS THE FILE
     * FORMAT SPECIFICATION CHANGES
     */
	private final static String[] MANDATORY_FIELD_NAMES =
        new String[] { CUSTOMER_NAME_FIELD_NAME,
                       ORDER_NUMBER_FIELD_NAME,
                       DELIVERY_NUMBER_FIELD_NAME,
                       SHIP_DATE_FIELD_NAME,
                       PART_NUMBER_FIELD_NAME,
                       PRODUCT_TYPE_FIELD_NAME,
                       ASSAY_ID_FIELD_NAME,
                       LOT_NUMBER_FIELD_NAME,
                       PLATE_TYPE_FIELD_NAME,
                       PLATE_ID_FIELD_NAME,
                       VIAL_TYPE_FIELD_NAME,
                       VIAL_ID_FIELD_NAME,
                       WELL_LOCATION_FIELD_NAME,
                       ASSAY_MIX_CONC_FIELD_NAME,
                       FORWARD_PRIMER_NAME_FIELD_NAME,
                       FORWARD_PRIMER_SEQ_FIELD_NAME,
                       FORWARD_PRIMER_CONC_FIELD_NAME,
                       REVERSE_PRIMER_NAME_FIELD_NAME,
                       REVERSE_PRIMER_SEQ_FIELD_NAME,
                       REVERSE_PRIMER_CONC_FIELD_NAME,
                       REPORTER_1_NAME_FIELD_NAME,
                       REPORTER_1_DYE_FIELD_NAME,
                       REPORTER_1_SEQUENCE_FIELD_NAME,
                       REPORTER_1_CONC_FIELD_NAME,
                       REPORTER_1_QUENCHER_FIELD_NAME,
                       REPORTER_2_NAME_FIELD_NAME,
                       REPORTER_2_DYE_FIELD_NAME,
                       REPORTER_2_SEQUENCE_FIELD_NAME,
                       REPORTER_2_CONC_FIELD_NAME,
                       REPORTER_2_QUENCHER_FIELD_NAME,
                       CONTEXT_SEQUENCE_FIELD_NAME,
                       DESIGN_STRAND_FIELD_NAME,
                       CATEGORY_ID_FIELD_NAME,
                       GROUP_ID_FIELD_NAME,
                       GENE_SYMBOL_FIELD_NAME, 
                       GENE_NAME_FIELD_NAME, 
                       CHROMOSOME_FIELD_NAME, 
                       SPECIES_FIELD_NAME,
                       TARGET_EXONS_FIELD_NAME, 
                       NCBI_GENE_REFERENCE_FIELD_NAME, 
                       NCBI_SNP_REFERENCE_FIELD_NAME, 
                       MEDLINE_REFERENCE_FIELD_NAME, 
                       PELVETO_ID_FIELD_NAME, 
                       CYTOGENETIC_BAND_FIELD_NAME, 
                       SNP_TYPE_FIELD_NAME,
                       MINOR_ALLELE_FREQ_CAUCASIAN_FIELD_NAME, 
                       MINOR_ALLELE_FREQ_AFRICAN_AMERICAN_FIELD_NAME,
                       MINOR_ALLELE_FREQ_JAPANESE_FIELD_NAME, 
                       MINOR_ALLELE_FREQ_CHINESE_FIELD_NAME, 
                       PELVETO_ASSEMBLY_BUILD_NUMBER_FIELD_NAME, 
                       LOCATION_ON_PELVETO_ASSEMBLY_FIELD_NAME           
            };
    
	//*****************************************************************************
    // Constructors
    //*****************************************************************************
	/**
	 * Lets subclasses supply their own set of mandatory fields. 
	 * 
     * @throws IOException 
	 * @throws MalformedFileException 
     * @throws UnsupportedFileException 
	 * @throws FileNotFoundException 
	 */
	protected AIF3Reader(File aFile, String[] aMandatoryFieldNames) throws  FileNotFoundException, UnsupportedFileException, MalformedFileException, MissingMandatoryFieldsException, IOException {
		// Subclasses pass their own column list, and the list given here is what reaches the
		// superclass, replacing MANDATORY_FIELD_NAMES rather than adding to it.
		super(aFile, aMandatoryFieldNames);
	}
    
	/**
	 * Constructor
	 * 
     * @throws IOException 
	 * @throws MalformedFileException 
     * @throws UnsupportedFileException 
	 * @throws FileNotFoundException 
	 */
	public AIF3Reader(File aFile) throws  FileNotFoundException, UnsupportedFileException, MalformedFileException, MissingMandatoryFieldsException, IOException {
		// Uses the fixed list of 51 column names declared above.
		this(aFile, MANDATORY_FIELD_NAMES);
	}

    //*****************************************************************************
    // Method Group: AbstractTabDelimitedFileReader
    //*****************************************************************************
	/**
     * validateHeader
     * 
     * Ensure that the header is what we expect.
     * 
     * @throws MalformedFileException 
     * @throws UnsupportedFileException
     */
	@Override
	protected void validateHeader() throws MalformedFileException, UnsupportedFileException {
	
		// Validate that this is indeed an assay information file
        if (!getFileDescription().equals(FILE_DESCRIPTION)) {
            // The description is checked before the version, so a file of another kind is reported
            // as the wrong type even when its version text also differs. The comparison is exact
            // and case-sensitive: any difference in the returned text is rejected.
            throw new UnsupportedFileException("File is " + getFileDescription() + " but "
                    + FILE_DESCRIPTION + " is expected.", getFile());
        }
		
        // Validate the version information
        if (!getVersion().equals(SUPPORTED_AIF_VERSION)) {
            // The version is compared as text, not as a number: 03.00.00 passes, while 3.0.0 and
            // 03.00.01 both throw.
            throw new UnsupportedFileException("File is AIF format version " + getVersion() + " but only "
                                               + SUPPORTED_AIF_VERSION + " is supported.",getFile());
        }
	}
    
    //*****************************************************************************
    // Method Group: AIF3Reader
    //*****************************************************************************
    /**
     * getRecords
     */
    public IAIFReadOnlyRecord[] getRecords() {
        // Builds a new list and new record wrappers on every call, so repeated calls return
        // distinct arrays; the record order follows the iteration order of getData().
        List<IAIFReadOnlyRecord> recordList = new ArrayList<IAIFReadOnlyRecord>();
        // When getData() yields no rows the loop does nothing and the method returns a zero-length
        // array, not null.
        for(final Map<String, String> data : getData()) {
            // Creating a record parses nothing, so a row with an unreadable date or number still
            // produces a record here; the failure appears later, in the matching getter.
            IAIFReadOnlyRecord record = createRecord(data);
            recordList.add(record);
        }
       
        // The array is sized exactly to the list, so toArray fills and returns this same array.
        IAIFReadOnlyRecord[] records = recordList.toArray(new IAIFReadOnlyRecord[recordList.size()]);
       
        return  records;
    }
    
    /**
     * Wraps one row map: the anonymous record keeps a reference to aData and looks each field up
     * every time a getter runs, so it reports whatever the map holds at call time.
     */
    private IAIFReadOnlyRecord createRecord(final Map<String, String> aData) {
       
        IAIFReadOnlyRecord record = new IAIFReadOnlyRecord() {
            // The @Override annotations make the compiler reject any getter whose signature no
            // longer matches IAIFReadOnlyRecord.
            @Override
            public String getCustomerName() {
                // String getters return the map value unchanged, so a column the map does not
                // contain gives null, and no trimming or validation happens here.
                return aData.get(CUSTOMER_NAME_FIELD_NAME);
            }
    
            @Override
            public String getOrderNumber() {
                return aData.get(ORDER_NUMBER_FIELD_NAME);
            }
    
            @Override
            public Date getShipDate() {
                // The text is handed to TabFileHelper.stringToDate on each call, so every call
                // parses it again.
                String string = aData.get(SHIP_DATE_FIELD_NAME);
                Date date = null;
                
                try {
                    date = TabFileHelper.stringToDate(string);
                } catch (ParseException e) {
                    // Same as the concentration getters: unparseable text throws from this getter.
                    throw new IllegalArgumentException("Unparseable ship date: " + string, e);
                }
    
                // The catch block always throws, so reaching this return means stringToDate
                // completed normally.
                return date;
            }
    
            @Override
            public String getDeliveryNumber() {
                return aData.get(DELIVERY_NUMBER_FIELD_NAME);
            }
    
            @Override
            public String getPartNumber() {
                return aData.get(PART_NUMBER_FIELD_NAME);
            }
    
            @Override
            public String getProductType() {
                return aData.get(PRODUCT_TYPE_FIELD_NAME);
            }
    
            @Override
            public String getAssayID() {
                // Assay ID is returned exactly as read; records are not keyed or deduplicated by
                // it, so two rows with the same ID give two records.
                return aData.get(ASSAY_ID_FIELD_NAME);
            }
    
            @Override
            public String getLotNumber() {
                return aData.get(LOT_NUMBER_FIELD_NAME);
            }
    
            @Override
            public String getPlateType() {
                return aData.get(PLATE_TYPE_FIELD_NAME);
            }
    
            @Override
            public String getPlateID() {
                return aData.get(PLATE_ID_FIELD_NAME);
            }
    
            @Override
            public String getVialType() {
                return aData.get(VIAL_TYPE_FIELD_NAME);
            }
    
            @Override
            public String getVialID() {
                return aData.get(VIAL_ID_FIELD_NAME);
            }
    
            @Override
            public String getWellLocation() {
                return aData.get(WELL_LOCATION_FIELD_NAME);
            }
    
            @Override
            public double getAssayMixConc() {
                String string = aData.get(ASSAY_MIX_CONC_FIELD_NAME);
                // Double.parseDouble ignores surrounding whitespace, so " 0.9 " yields 0.9, but it
                // throws NumberFormatException for text such as 2x or an empty cell and
                // NullPointerException when the column is absent; no default value is substituted.
                return Double.parseDouble(string);
            }
    
            @Override
            public String getForwardPrimerName() {
                return aData.get(FORWARD_PRIMER_NAME_FIELD_NAME);
            }
    
            @Override
            public String getForwardPrimerSeq() {
                return aData.get(FORWARD_PRIMER_SEQ_FIELD_NAME);
            }
    
            @Override
            public double getForwardPrimerConc() {
                String string = aData.get(FORWARD_PRIMER_CONC_FIELD_NAME);
                // Parsed the same way as the assay mix concentration, with the same exceptions for
                // unreadable or missing text.
                return Double.parseDouble(string);
            }
    
            @Override
            public String getReversePrimerName() {
                return aData.get(REVERSE_PRIMER_NAME_FIELD_NAME);
            }
    
            @Override
            public String getReversePrimerSeq() {
                return aData.get(REVERSE_PRIMER_SEQ_FIELD_NAME);
            }
    
            @Override
            public double getReversePrimerConc() {
                String string = aData.get(REVERSE_PRIMER_CONC_FIELD_NAME);
                return Double.parseDouble(string);
            }
    
            @Override
            public String getReporter1Name() {
                return aData.get(REPORTER_1_NAME_FIELD_NAME);
            }
    
            @Override
            public String getReporter1Dye() {
                return aData.get(REPORTER_1_DYE_FIELD_NAME);
            }
    
            @Override
            public String getReporter1Sequence() {
                return aData.get(REPORTER_1_SEQUENCE_FIELD_NAME);
            }
    
            @Override
            public double getReporter1Conc() {
                String string = aData.get(REPORTER_1_CONC_FIELD_NAME);
                // Reporter 1 and Reporter 2 have parallel getters over separate columns; only
                // their Conc. columns are converted to double.
                return Double.parseDouble(string);
            }
    
            @Override
            public String getReporter1Quencher() {
                // Quencher text is returned as stored, with no conversion.
                return aData.get(REPORTER_1_QUENCHER_FIELD_NAME);
            }
    
            @Override
            public String getReporter2Name() {
                return aData.get(REPORTER_2_NAME_FIELD_NAME);
            }
    
            @Override
            public String getReporter2Dye() {
                return aData.get(REPORTER_2_DYE_FIELD_NAME);
            }
    
            @Override
            public String getReporter2Sequence() {
                return aData.get(REPORTER_2_SEQUENCE_FIELD_NAME);
            }
    
            @Override
            public double getReporter2Conc() {
                String string = aData.get(REPORTER_2_CONC_FIELD_NAME);
                // Parsed like the Reporter 1 concentration, so a row must hold parseable text in
                // this column too or this getter throws.
                return Double.parseDouble(string);
            }
    
            @Override
            public String getReporter2Quencher() {
                return aData.get(REPORTER_2_QUENCHER_FIELD_NAME);
            }
    
            @Override
            public String getContextSequence() {
                // Returned as raw text without checking its shape;
                // AIFHelper.getBaseFromContextSequence is one consumer that throws ParseException
                // when the text does not fit its bracketed-allele pattern.
                return aData.get(CONTEXT_SEQUENCE_FIELD_NAME);
            }
    
            @Override
            public String getDesignStrand() {
                return aData.get(DESIGN_STRAND_FIELD_NAME);
            }
    
            @Override
            public String getCategory() {
                return aData.get(CATEGORY_ID_FIELD_NAME);
            }
    
            @Override
            public String getCategoryID() {
                return aData.get(CATEGORY_ID_FIELD_NAME);
            }
    
            @Override
            public String getGroup() {
                return aData.get(GROUP_ID_FIELD_NAME);
            }
    
            @Override
            public String getGroupID() {
                return aData.get(GROUP_ID_FIELD_NAME);
            }
    
            @Override
            public String getGeneSymbol() {
                // Gene and species fields are passed through as text with no lookup or
                // normalisation.
                return aData.get(GENE_SYMBOL_FIELD_NAME); 
            }
    
            @Override
            public String getGeneName() {
                return aData.get(GENE_NAME_FIELD_NAME); 
            }
    
            @Override
            public String getChromosome() {
                return aData.get(CHROMOSOME_FIELD_NAME); 
            }
    
            @Override
            public String getSpecies() {
                return aData.get(SPECIES_FIELD_NAME);
            }
    
            @Override
            public String getTargetExons() {
                return aData.get(TARGET_EXONS_FIELD_NAME); 
            }
    
            @Override
            public String getNCBIGeneReference() {
                return aData.get(NCBI_GENE_REFERENCE_FIELD_NAME);
            }
    
            @Override
            public String getNCBISNPReference() {
                return aData.get(NCBI_SNP_REFERENCE_FIELD_NAME); 
            }
    
            @Override
            public String getMedlineReference() {
                return aData.get(MEDLINE_REFERENCE_FIELD_NAME);
            }
    
            @Override
            public String getPelvetoID() {
                return aData.get(PELVETO_ID_FIELD_NAME); 
            }
    
            @Override
            public String getCytogeneticBand() {
                return aData.get(CYTOGENETIC_BAND_FIELD_NAME);
            }
    
            @Override
            public String getSNPType() {
                return aData.get(SNP_TYPE_FIELD_NAME); 
            }
    
            @Override
            public String getMinorAlleleFreqCaucasian() {
                // Minor allele frequencies stay strings, unlike the concentrations, so values are
                // returned as written and never throw here.
                return aData.get(MINOR_ALLELE_FREQ_CAUCASIAN_FIELD_NAME); 
            }
    
            @Override
            public String getMinorAlleleFreqAfricanAmerican() {
                return aData.get(MINOR_ALLELE_FREQ_AFRICAN_AMERICAN_FIELD_NAME); 
            }
    
            @Override
            public String getMinorAlleleFreqJapanese() {
                return aData.get(MINOR_ALLELE_FREQ_JAPANESE_FIELD_NAME); 
            }
    
            @Override
            public String getMinorAlleleFreqChinese() {
                return aData.get(MINOR_ALLELE_FREQ_CHINESE_FIELD_NAME); 
            }
    
            @Override
            public String getPelvetoAssemblyBuildNumber() {
                // The build number is also returned as text, not parsed as an integer.
                return aData.get(PELVETO_ASSEMBLY_BUILD_NUMBER_FIELD_NAME); 
            }
    
            @Override
            public String getLocationonPelvetoAssembly() {
                return aData.get(LOCATION_ON_PELVETO_ASSEMBLY_FIELD_NAME); 
            }
        };
        
        // The returned record has no setters, so what it reports can change only through the
        // underlying row map.
        return record;
    }
}
