package com.nortaro.sds.experiment.genotyping.importing;

import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.importing.DefaultImportConfiguration;
import com.nortaro.sds.platform.experiment.importing.DefaultSetupImporter;
import com.nortaro.sds.platform.experiment.importing.ImportConfiguration;
import com.nortaro.sds.platform.experiment.importing.ImportException;
import com.nortaro.sds.platform.experiment.importing.Importer;
import com.nortaro.sds.platform.experiment.importing.InvalidStateException;
import com.nortaro.sds.platform.experiment.importing.MarkerTaskImporter;
import com.nortaro.sds.platform.experiment.importing.SampleSetupImporter;
import com.nortaro.sds.platform.experiment.importing.SetupImportValidator;
import com.nortaro.sds.platform.experiment.importing.WellCommentsImporter;
import com.nortaro.sds.platform.experiment.importing.parser.AztecSDSTextFileReader;
import com.nortaro.sds.platform.experiment.importing.parser.AztecTextFileReader;
import com.nortaro.sds.platform.experiment.importing.parser.AztecTextFileScanner;
import com.nortaro.sds.platform.export.impl.ExportHelper;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.feature.FeatureMap;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTaskList;
import com.nortaro.sds.platform.sample.ISample;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * This class is the main class for importing the sample setup files.
 *
 */
public class GTSetupImporter implements Importer
{
    private IExperiment mExperiment;
    private SetupImportValidator mSetupImportValidator;
     /**
     * <p>Constuctor method.</p>
     * 
     * @param experiment - the target experiment object
     */
    public GTSetupImporter(IExperiment experiment)
    {
    	mExperiment = experiment;
    }
    
    /**
     * Register a validator for checking the well imported.
     * 
     * @param wellValidator - the validator for checking the contents of a well
     */
    public void setValidator(SetupImportValidator wellValidator)
    {
    	mSetupImportValidator = wellValidator;
    }
    
    /**
     * Retrieve the import validator. 
     * @return the validator for checking the well importing.
     */
    public SetupImportValidator getValidator()
    {
    	return mSetupImportValidator;
    }
    
    /**
     * Execute the importing process with the information specified in the import configuration object.
     * 
     * @param config - the import configuration
     *
     * @throws ImportException
     * 
     * @see com.nortaro.sds.platform.experiment.importing.Importer#doImport(com.nortaro.sds.platform.experiment.importing.ImportConfiguration)
     */
    public void doImport(ImportConfiguration config) throws ImportException
    {
      	// This cast is outside the try block, so a wrong configuration type throws
      	// ClassCastException rather than ImportException.
      	DefaultImportConfiguration theConfig = (DefaultImportConfiguration)config;
    	String filePath = theConfig.getFilePath();
    	
    	try 
    	{
           	File theFile = new File(filePath);
        	String encoding = theConfig.getFileEncoding();

        	// The SDS format is tried first. The Aztec text path runs only when importSDSFiles
        	// returns false because the file is not an SDS file, so that file is opened a second
        	// time.
        	boolean sucess = this.importSDSFiles(config);
        	
        	if (sucess)
        		return;
        	
        	AztecTextFileScanner scanner = new AztecTextFileScanner(theFile, encoding);
        	// first pass, to locate the markers' location in the file
        	scanner.scan();
 
        	// The scanner's first pass must finish before the header check and the sub-importers
        	// run, because they rely on the locations it found.
        	AztecTextFileReader reader = new AztecTextFileReader(theFile, encoding);
        	// Validate file properties like instrument type
        	validateHeader(scanner);
        	
        	// get passive reference name to be used for all samples
        	String passiveReference = ExportHelper.extractPassiveReference(scanner);
        	
        	// first pass to import samples
        	SampleSetupImporter samplesImporter = new SampleSetupImporter(scanner, reader);
        	samplesImporter.doImport();

        	MarkerTaskImporter markerTasksImporter = new MarkerTaskImporter(scanner, reader, mExperiment.getPlate().getBinCount());
        	markerTasksImporter.doImport();
        	
        	WellCommentsImporter wellCommentsImporter = new WellCommentsImporter(scanner, reader);
        	wellCommentsImporter.doImport();

        	IPlate outPlate = importPlate(samplesImporter.getWellSampleMap(), markerTasksImporter.getMarkerTaskMap(), wellCommentsImporter.getWellCommentsMap(), passiveReference);
        	
        	updateExperiment(outPlate);
    	}  
    	catch (ImportException ie)
    	{
    		// ImportException passes through unchanged so its message reaches the caller. Anything
    		// else is wrapped.
    		throw ie; // just rethrow
    	}
    	catch (Exception e) 
    	{
    		throw new ImportException("Import failed while trying to read records.", e);
    	}      
    }
    
    private void validateHeader(AztecTextFileScanner scanner) throws ImportException
    {
		// Validate file properties like instrument type
    	String instrumentType = scanner.getHeaderValue(ExportHelper.KEY_INSTRUMENT_TYPE);
    	scanner.getHeaderValue(ExportHelper.KEY_BLOCK_TYPE);
    	scanner.getHeaderValue(ExportHelper.KEY_CHEMISTRY);
    	
    	// A file without an instrument type header is treated as "stepone". It can only be
    	// imported into an experiment with that instrument type ID, ignoring case.
    	if (instrumentType == null)
    		instrumentType = "stepone";
    	
    	// check that the target experiment exactly matches that the file's instrument type
    	String expInstrTypeId = mExperiment.getInstrumentTypeId();  
    	
    	// If the experiment has a null instrument type ID, equalsIgnoreCase returns false and the
    	// import fails.
    	if (!instrumentType.equalsIgnoreCase(expInstrTypeId))
    	{
    		throw new ImportException(DefaultSetupImporter.STR_FAIL_IMPORT_BAD_INSTRUMENT_TYPE);
    	}
    }

    
    /**
     * Execute the importing process of the SDS file 
     * (with the information specified in the import configuration object).
     * 
     * @param config - the import configuration
     * @return true if the file was an SDS file and has been imported, false otherwise
     *
     * @throws ImportException
     */
    public boolean importSDSFiles(ImportConfiguration config) throws ImportException
    {
    	try 
    	{
    		// Inside the try block, a bad cast or a missing file becomes an ImportException.
    		DefaultImportConfiguration theConfig = (DefaultImportConfiguration)config;
         	String filePath = theConfig.getFilePath();
         	
           	File theFile = new File(filePath);
        	String encoding = theConfig.getFileEncoding();
        	InputStream is = new FileInputStream(theFile);
        	try
        	{
        		// An unknown or null encoding makes forName throw, and the generic catch below
        		// wraps it.
        		Charset charset = Charset.forName(encoding);
        		InputStreamReader reader = new InputStreamReader(is, charset);
        		AztecSDSTextFileReader scanner = new AztecSDSTextFileReader();
        		scanner.scan(reader);
        	
        		// Returning here still closes the stream through the finally block, and lets
        		// doImport fall back to the Aztec reader.
        		if (!scanner.isSDSFile())
            		return false;
        	
        		scanner.readData();

        		List samples = scanner.getSampleData();
        
        		// first pass to import samples
        		SampleSetupImporter samplesImporter = new SampleSetupImporter(theFile, encoding);
        		samplesImporter.doSDSImport(samples);
  
        		MarkerTaskImporter markerTasksImporter = new MarkerTaskImporter(theFile, encoding, mExperiment.getPlate().getBinCount());
        		markerTasksImporter.doSDSImport(samples);
        	
        		WellCommentsImporter wellCommentsImporter = new WellCommentsImporter(theFile, encoding);
        		wellCommentsImporter.doSDSImport(samples);
        	
        		// SDS files give no passive reference, so the imported plate gets an empty one.
        		// This replaces the experiment's previous value.
        		IPlate outPlate = importPlate(samplesImporter.getWellSampleMap(), markerTasksImporter.getMarkerTaskMap(), wellCommentsImporter.getWellCommentsMap(), "");
        		updateExperiment(outPlate);
        		
        		return true;
        	}
        	finally
        	{
        		is.close();
        	}
    	}  
    	catch (ImportException ie)
    	{
    		throw ie; // just rethrow
    	}
    	catch (Exception e) 
    	{
    		throw new ImportException("Import failed while trying to read records.", e);
    	}      
    }
   

    private void updateExperiment(IPlate outPlate)
    {
    	// Copy the imported plate data into the experiment's plate
    	IPlate inPlate = mExperiment.getPlate();
    	
    	inPlate.setPassiveReferenceDye(outPlate.getPassiveReferenceDye());	

    	//Copy sample features into existing plate
    	inPlate.removeFeatureMap(inPlate.getFeatureMap(Feature.SAMPLE));
    	// Each feature map is replaced as a whole, not merged. Wells missing from the file lose
    	// their earlier samples, marker tasks and comments.
    	inPlate.addFeatureMap(outPlate.getFeatureMap(Feature.SAMPLE));
    	
    	//Copy Marker task features into existing plate
    	inPlate.removeFeatureMap(inPlate.getFeatureMap(Feature.MARKER_TASK));
    	inPlate.addFeatureMap(outPlate.getFeatureMap(Feature.MARKER_TASK));

    	//Copy comments feature into existing plate
    	inPlate.removeFeatureMap(inPlate.getFeatureMap(Feature.COMMENT));
    	inPlate.addFeatureMap(outPlate.getFeatureMap(Feature.COMMENT));
    	
     	
    	// This runs after the maps are swapped, so markers and samples are read from the updated
    	// plate. Both lists are sorted by name before being set.
    	Comparator comparator = new ILibraryItem.LibraryItemNameComparator();
    	ArrayList<IMarker> markersList = new ArrayList<IMarker>(inPlate.getMarkers());
    	mExperiment.setMarkers(Collections.emptyList());
    	Collections.sort(markersList, comparator);
    	mExperiment.setMarkers(markersList);
    	
    	ArrayList<ISample> samplesList = new ArrayList<ISample>(inPlate.getSamples());
    	mExperiment.setSamples(Collections.emptyList());
    	Collections.sort(samplesList, comparator);
    	mExperiment.setSamples(samplesList);
    }
    
    private IPlate importPlate(Map<String, ISample> wellSampleMap, Map<String, MarkerTaskList> wellMarkerTaskMap, Map<String, String> wellCommentsMap, String passiveReference)
    	throws ImportException, InvalidStateException
    {
    	IPlate inPlate = mExperiment.getPlate();
    	// The new plate only carries the three feature maps and the passive reference for
    	// updateExperiment to copy. It is never attached to the experiment.
    	IPlate outPlate = ModelFactory.newPlate();
    	outPlate.setPassiveReferenceDye(passiveReference);
    	
    	FeatureMap samplesFeatureMap = FeatureMap.newFeatureMap(Feature.SAMPLE);
    	FeatureMap markerTasksFeatureMap = FeatureMap.newFeatureMap(Feature.MARKER_TASK);
    	FeatureMap commentsFeatureMap = FeatureMap.newFeatureMap(Feature.COMMENT);
    	
    	// Only the existing plate's wells are visited. A file entry whose well name matches no
    	// well is dropped. Feature values are keyed by the well's index on this plate.
    	int numOfWells = inPlate.getWellCount();
    	
    	for (int wellIndex = 0; wellIndex < numOfWells; wellIndex++)
    	{
    		IWell well = inPlate.getWell(wellIndex);	
    		
    		String wellName = well.getName();	
    		
    		// process samples
    		ISample sample = wellSampleMap.get(wellName);
    		if (sample != null)
    			samplesFeatureMap.setFeatureValue(wellIndex, sample);
    		
    		// add marker tasks
    		MarkerTaskList mtList = wellMarkerTaskMap.get(wellName);
    		// Empty lists are skipped, so those wells get no marker task entry and are never
    		// validated.
    		if (mtList != null && mtList.size() > 0) // don't add empty mark task in the map
    		{
    			// With no validator set, marker tasks are accepted unchecked. Anything the
    			// validator throws happens before updateExperiment, so the experiment stays
    			// unchanged.
    			if (mSetupImportValidator != null)
    				mSetupImportValidator.validate(wellName, null, mtList);
        		
    			markerTasksFeatureMap.setFeatureValue(wellIndex, mtList);
    		}
    		
    		//take care of well comments
    		String comments = wellCommentsMap.get(wellName);
    		if (comments != null)
    		{
    			commentsFeatureMap.setFeatureValue(wellIndex, comments);
    		}
    	}
    	
    	outPlate.addFeatureMap(samplesFeatureMap);
    	outPlate.addFeatureMap(markerTasksFeatureMap);
    	outPlate.addFeatureMap(commentsFeatureMap);

  
    	return outPlate;
    }
   
}
