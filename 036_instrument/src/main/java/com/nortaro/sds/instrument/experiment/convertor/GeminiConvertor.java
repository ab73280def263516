/*
 * Converts a binary run file, read whole into memory, into a platform experiment and stores it at
 * the destination path. processGeminiHeader checks the leading magic text and the assay code at
 * bytes 8 to 11 and creates the experiment, so it must run before any other step writes into
 * mExperiment. The remaining steps use searchComponent to find tagged components after the
 * 1024-byte header, then parse each one at fixed byte offsets. The detector list is read before
 * plate setup because cell records name their detectors, and getDetectorByName looks them up in
 * the experiment's detector list. Samples gathered by getSample are handed over in one call, then
 * run state, global settings and ddCt processing follow, and createExperiment writes the result
 * last, so an early return leaves nothing stored.
 */
package com.nortaro.sds.instrument.experiment.convertor;

import com.nortaro.sds.instrument.aztec.calibration.AztecBackgroundCalibration;
import com.nortaro.sds.instrument.aztec.calibration.AztecPureDyeCalibration;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.algorithms.calibration.IBackgroundCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.convertor.IGeminiConvertor;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.DefaultGridCoordinate;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.plate.ThermalBlock;
import com.nortaro.sds.platform.reagent.Allele;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IAllele;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.Marker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class GeminiConvertor implements IGeminiConvertor {
	
	/**
	 * Localized text shown in a dialog when the header check fails or an exception escapes init;
	 * early returns for missing components only print to the console.
	 */
	public static final String FAILED_TO_CONVERT = I18nHelper.getMessage(GeminiConvertor.class, "GeminiConvertor.FAILED_TO_CONVERT");
	
	private static final Logger LOGGER = Logger.getLogger(GeminiConvertor.class);
	
	/**
	 * Compared with the first four bytes of the file; any other text rejects the file.
	 */
	private static String GEMINI_MAGIC_WORD = "SDS2";
	/**
	 * Assay codes are compared with the four bytes at offset 8, and each selects one experiment
	 * type id in processGeminiHeader: AbsQ gives Std, RelQ gives rq, +/- gives PM, Diss gives MC
	 * and AllD gives GT.
	 */
	private static String GEMINI_ASSAY_AQ = "AbsQ";
	private static String GEMINI_ASSAY_RQ = "RelQ";	
	private static String GEMINI_ASSAY_DISS = "Diss";
	/**
	 * Only three characters long, so it is compared against the trimmed four-byte field.
	 */
	private static String GEMINI_ASSAY_PLUS_MINUS = "+/-";
	private static String GEMINI_ASSAY_AD = "AllD";		
	/**
	 * A quencher stored as this text, or as an empty string, is replaced by NFQ-MGB when detectors
	 * are built.
	 */
	private static String EMPTY_DYE = "(none)";
	

	/**
	 * Return codes of processGeminiHeader; init treats anything other than ERR_NONE as failure.
	 */
	private static int ERR_NONE= 0;
	private static int ERR_NOT_GEMINI_FILE= 1;
	

	/**
	 * Lower bound for the well dimension of the raw data buffer; a plate whose rows times columns
	 * is larger uses that product instead.
	 */
	private static int MAX_WELL_NUMBER = 48;
	/**
	 * Fixed cycle and reading dimensions of the raw and calibration buffers; the raw buffer is
	 * later trimmed to the wells and cycles actually seen.
	 */
	private static int MAX_CYCLE_NUMBER = 200;
	private static int MAX_BIN_NUMBER = 3;
	


	/**
	 * Source and destination paths, set on each convert call before init reads them.
	 */
	String mSrcFile;
	String mDstFile;
	private IExperiment mExperiment;
	PersistenceIdentifier mPersistenceId;
	ExperimentType mExperimentType ;
	/**
	 * Samples built by getSample during plate setup; init passes this list to the experiment once
	 * plate setup is done.
	 */
	List samples;
	/**
	 * The untrimmed four-byte assay code from the header; init compares it with AllD to choose the
	 * plate setup parser.
	 */
	private String mAssayType;
	/**
	 * Detector name most recently marked ENDO in a cell task record; reset to empty for each
	 * conversion.
	 */
	private String mEndogenous;
	/**
	 * True when the raw data came from an RW32 component; it selects the wider record layouts in
	 * the calibration parser.
	 */
	private boolean mIs32Bit;

	/**
	 * Resets per-conversion state so one instance can convert several files in turn; the
	 * experiment itself is replaced by the header step.
	 */
	public void convert(String srcFile, String dstFile) {				
		mSrcFile= srcFile;
		mDstFile = dstFile;
		mPersistenceId = new PersistenceIdentifier(new File(mDstFile));
		samples = new ArrayList();
		mEndogenous = "";
		mIs32Bit = false;
		init();
	}

	private void init() {
		try {
			// The whole file is loaded into one array sized from available(), and every later step
			// reads from it at absolute offsets.
			DataInputStream dis = new DataInputStream(new FileInputStream(mSrcFile));
			byte[] sds = new byte[dis.available()];
			dis.readFully(sds);
			dis.close();
			
			// A failed header check means no experiment was created, so the dialog is shown and
			// nothing else runs.
			if (processGeminiHeader(sds) != ERR_NONE) {
				
					JOptionPane.showMessageDialog(Application.getRootFrame(), FAILED_TO_CONVERT);
					return;
			}

			// Detectors must be read before the cell records, which look each detector up by name.
			int offset = searchComponent(sds, 1024,"DETL");
			if (offset == -1) {
				// A missing required component prints a message and returns without storing
				// anything or showing a dialog.
				System.out.println("Error -- Couldn't find component 'DETL'");
				
				return;
			}							
			
			processDetectorListComp(sds, offset);

			offset = searchComponent(sds, 1024, "CELS");
			if (offset == -1) {
				System.out.println("Error -- Couldn't find component 'CELS'");
				
				return;
			}
			
			// AllD files get a fixed marker layout instead of parsed cell records.
			if (GEMINI_ASSAY_AD.equals(mAssayType)){
				processADPlateSetupComp(sds, offset);				
			} else {
				processPlateSetupComp(sds, offset);				
			}
						

			// Bytes 64 to 67 hold the run state text; ZERO lets the raw data and CALI components
			// be absent, and DONE marks the run complete.
			String state = new String(sds, 64, 4);
			// RW32 is tried first; only when it is absent is RAWa used, with the narrower 16-bit
			// reading layout.
			offset = searchComponent(sds, 1024, "RW32");
			
			if(offset != -1){
				mIs32Bit = true;
				processRawDataComp(sds, offset, true);
			} else {
				mIs32Bit = false;
				offset = searchComponent(sds, 1024,
					"RAWa");
				if (offset != -1) {
					processRawDataComp(sds, offset, false);
				} else if (!state.equals("ZERO")) {
					System.out.println("Error -- Couldn't find component 'RAWa'");
					
					return;
				}
			}

			offset = searchComponent(sds, 1024,
					"CALI");
			// The CALI component is required unless the state is ZERO.
			if (offset == -1 && !state.equals("ZERO")) {
				System.out.println("Error -- Couldn't find component 'CALI'");
				
				return;
			}			

			// Passes on the samples that getSample gathered while the plate was set up.
			mExperiment.setSamples(samples);
			
			// ZERO clears any run start time that processRawDataComp set; states other than ZERO
			// and DONE keep what the builder assigned.
			if (state.equals("ZERO")){
				mExperiment.setRunState(RunState.INIT);
				mExperiment.setRunStartTime(null);
			}else if (state.equals("DONE")){
				mExperiment.setRunState(RunState.COMPLETE);
				mExperiment.setFinalAnalysisCompleted(true);
			}
			
			// The global component is optional; without it the passive reference dye and pre-read
			// state stay as the builder set them.
			offset = searchComponent(sds, 1024,
					"GLBL");
			if (offset != -1) {
				processGlobalComplexComp(sds, offset);
			}

			// Runs after detectors, samples and well tasks have been set on the experiment.
			processAnalysisSettings();

			
			// Storing comes last, so the experiment is written only when every earlier step
			// finished without returning early or throwing.
			createExperiment();
			

		} catch (IOException e) {			
			// Both handlers print the stack trace and show the same failure dialog.
			e.printStackTrace();
			JOptionPane.showMessageDialog(Application.getRootFrame(), FAILED_TO_CONVERT);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(Application.getRootFrame(), FAILED_TO_CONVERT);
		}
	}

// trigger ddCt processing for relative quantitation experiments
private void processAnalysisSettings() {
	// Only experiments whose type id is rq, built from RelQ files, get the post-update pass.
	if (mExperimentType.getID().equals(("rq"))) {
			
		mExperiment.getExperimentProcessor().postUpdate(mExperiment, IPlate.SAMPLE);
	}	
}
	
	/**
	 * Walks the optional sub-records of the global component in a fixed order: VERS, COMM, PCRV,
	 * RefN, UOMC, FTRD, DRKS, PRER. Each tag is tested only at the current offset, and an absent
	 * one leaves the offset unchanged, so the next tag is tested at the same place. Fixed-size
	 * records are skipped by known widths, while COMM and RefN carry a 4-byte length after the
	 * tag.
	 */
	private void processGlobalComplexComp(byte[] sds, int offset) {
		long size=0;
		String refDye = "";
	
		// Skips the 10-byte component header: 4-byte tag, 4-byte length and 2 further bytes.
		offset = offset + 10;
		String sTag = new String(sds, offset, 4);
		// process Version info
		
		if (sTag.equals("VERS"))
			offset += 12;			//skip fixed data


		sTag = new String(sds, offset, 4);
		if (sTag.equals("COMM")){
			size = unsignedIntToLong(sds, offset + 4);
			// A record spans 8 header bytes plus its length, so a COMM length of 20 moves the
			// offset 28 bytes.
			offset += 8 + size;
		}		
		
		sTag = new String(sds, offset, 4);
		// process pcr state
		if (sTag.equals("PCRV"))
			offset += 10;
		
		sTag = new String(sds, offset, 4);
		// process passive reference dye
		if (sTag.equals("RefN")){
			size = unsignedIntToLong(sds, offset + 4);
			// The dye name is the length-prefixed text after the RefN tag.
			refDye = new String(sds, offset + 8, (int)size);
			offset += 8 + size;
		}
		// An absent or empty RefN record clears the passive reference dye by setting null.
		if(refDye.length() > 0){
			mExperiment.getPlate().setPassiveReferenceDye(refDye);
		} else {
			mExperiment.getPlate().setPassiveReferenceDye(null);
		}
		
		sTag = new String(sds, offset, 4);
		if (sTag.equals("UOMC"))
			offset += 10;
		
		sTag = new String(sds, offset, 4);
		if (sTag.equals("FTRD"))
			offset += 9;
		
		sTag = new String(sds, offset, 4);
		if (sTag.equals("DRKS"))
			offset += 9;
		
		
		sTag = new String(sds, offset, 4);
		//process 'pre-read state'
		if (sTag.equals("PRER"))
		{
			
			// The flag byte sits 8 bytes past the tag; 1 marks pre-read complete, and any other
			// value leaves the pre-read state unchanged.
			int preRead = sds[offset + 8];	
			if(preRead == 1)
			{				
				mExperiment.setPreReadState(RunState.COMPLETE);				
			}			
		}

	}
		

	/**
	 * Builds background and pure-dye calibrations from a CALI component and sets them on the
	 * experiment as one map keyed by the calibration interface names. Both use a 96-well layout
	 * indexed [reading][row][column], where well number w lands at row w / 12 and column w % 12,
	 * so well 30 lands at row 2, column 6.
	 */
	private void processCalibrationComp(byte[] sds, int inOffset) {
		int offset = inOffset;
				
		//prepare data object
		Map<String, ICalibration> calibrations = new HashMap<String, ICalibration>(); 
		
		AztecBackgroundCalibration bkgData= new AztecBackgroundCalibration();
		float[][][] rawBackground = new float[MAX_BIN_NUMBER][8][12]; //set up in the 96-well format
		bkgData.setRawBackground(rawBackground);
		
	
		AztecPureDyeCalibration pdData = new AztecPureDyeCalibration();	
		List dyeNameList = new ArrayList();
				

		float[][][] pdArray = new float[MAX_BIN_NUMBER][8][12];	//set up in the 96-well format
		
		List pdList= new ArrayList();
		
		
		int numWells = 0;
		int wellNo = 0;
		int row = 0;
		int col = 0;
		int wellNameLength = 0;
		int wellRecordSize = 0;
		
		int bkgCompSize = 0;
		
		offset += 10;
		String sTag = new String(sds, offset, 4);
		//process background component if exist
		if (sTag.equals("BKGD")){			
			// The background body length decides where the pure-dye component starts further down.
			bkgCompSize = (int)unsignedIntToLong(sds, offset + 4);

			// The well count sits 16 bytes past the BKGD tag, and well records start 80 bytes past
			// it.
			numWells = unsignedShortToInt(sds, offset + 16);
			offset += 64 + 16;
			for (int i = 0; i < numWells; i++) {
				wellNo = unsignedShortToInt(sds, offset + 6);
				row = wellNo / 12;
				col = wellNo % 12;
				// The name length byte sets this record's size as 10 bytes plus the name; four
				// readings follow 96, 100, 104 and 108 bytes further on, and the record ends 128
				// bytes after that size.
				wellNameLength = sds[(offset + 8)];				
				wellRecordSize = 10 + wellNameLength;
				int bkg0, bkg1, bkg2, bkg3;
				 
				 
				// Readings are little-endian float bit patterns, read with getQty and
				// reinterpreted below with intBitsToFloat rather than converted numerically.
				bkg0 = (int)getQty(sds, offset + wellRecordSize + 96);	
				 bkg1 = (int)getQty(sds, offset + wellRecordSize + 100);	
				 bkg2 = (int)getQty(sds, offset + wellRecordSize + 104);
				 bkg3 = (int)getQty(sds, offset + wellRecordSize + 108);		
				 
				 offset += wellRecordSize + 128;
				 //set up the background array
				 rawBackground[0][row][col] = Float.intBitsToFloat(bkg0);
				 rawBackground[1][row][col] =Float.intBitsToFloat(bkg1);
				 rawBackground[2][row][col] =Float.intBitsToFloat(bkg2);
				 rawBackground[3][row][col] =Float.intBitsToFloat(bkg3);
			}	
		    bkgData.setRawBackground(rawBackground);
		    // Filters are named 1 to 4, one per reading, and the block and plate type are fixed at
		    // 96 wells.
		    bkgData.setFilterNames(new String[]{"1", "2", "3", "4"});
		    ThermalBlock block = new ThermalBlock();		    
		    block.setBlockType(BlockType.BLOCK_TYPE_96);	    
		    bkgData.setThermalBlock(block);
		    bkgData.setPlateType(PlateType.TYPE_96);
		    
		    
		    calibrations.put(IBackgroundCalibration.class.getName(), bkgData);
		}

		// The pure-dye component is found at a fixed distance: 10 CALI header bytes, 8 BKGD header
		// bytes and the BKGD body; without BKGD, bkgCompSize is 0 and PDYE is looked for 18 bytes
		// in.
		offset = inOffset + bkgCompSize + 18;
		//process pure dyes if exists
		String currentDye = "";
		int dyeIndex = 0;
		sTag = new String(sds, offset, 4);
		//process pure dye component if exist
		if (sTag.equals("PDYE")){
			numWells = unsignedShortToInt(sds, offset + 16);
			offset += 64 + 16;
			for (int i = 0; i < numWells; i++) {
				wellNo = unsignedShortToInt(sds, offset + 4);
				row = wellNo / 12;
				col = wellNo % 12;
				wellNameLength = sds[offset + 8];
				// Wells are grouped by the dye name in each record, and consecutive wells with the
				// same dye share one array. For records A, A, B the name list becomes A, B, the A
				// array is pushed when B first appears, and the B array is pushed after the loop.
				String sDye = new String(sds, offset + 9, wellNameLength);
				//check to see if this is the next dye in line
				if(currentDye.length() == 0){
					currentDye = sDye;
					dyeIndex++;		
					dyeNameList.add(sDye);
				} else if(!currentDye.equals(sDye)){
					currentDye = sDye;
					dyeIndex++;
					dyeNameList.add(sDye);
					pdList.add(pdArray);
					pdArray = new float[MAX_BIN_NUMBER][8][12];					
				} 
				
				// A record here is the name plus 16 bytes; 32-bit non-MC files hold pd0 to pd3
				// ascending from 64 bytes further on, and the others hold pd3 down to pd0 from 96
				// to 108.
				wellRecordSize = wellNameLength + 16;
				int pd3, pd2, pd1, pd0;
				if(mIs32Bit && (!mExperimentType.getID().equalsIgnoreCase("MC"))){
					pd3 = (int)getQty(sds, offset + wellRecordSize + 76);	
					pd2 = (int)getQty(sds, offset + wellRecordSize + 72);	
					pd1 = (int)getQty(sds, offset + wellRecordSize + 68);
					pd0 = (int)getQty(sds, offset + wellRecordSize + 64);				
				} else if(mIs32Bit && (mExperimentType.getID().equalsIgnoreCase("MC"))){
					pd3 = (int)getQty(sds, offset + wellRecordSize + 96);	
					pd2 = (int)getQty(sds, offset + wellRecordSize + 100);	
					pd1 = (int)getQty(sds, offset + wellRecordSize + 104);
					pd0 = (int)getQty(sds, offset + wellRecordSize + 108);				
				}else {
					pd3 = (int)getQty(sds, offset + wellRecordSize + 96);	
					pd2 = (int)getQty(sds, offset + wellRecordSize + 100);	
					pd1 = (int)getQty(sds, offset + wellRecordSize + 104);
					pd0 = (int)getQty(sds, offset + wellRecordSize + 108);				
				}
				 
				 offset += wellRecordSize + 128;
				 pdArray[0][row][col] = Float.intBitsToFloat(pd0);
				 pdArray[1][row][col] =Float.intBitsToFloat(pd1);
				 pdArray[2][row][col] =Float.intBitsToFloat(pd2);
				 pdArray[3][row][col] =Float.intBitsToFloat(pd3);
			}
			// Pushes the last dye's array, which the loop pushes only when a different dye
			// follows.
			pdList.add(pdArray);
			
			String[] dyeNames = new String[dyeNameList.size()];
			dyeNameList.toArray(dyeNames);
			pdData.setDyeNames(dyeNames);
			pdData.setFilterNames(new String[]{"1", "2", "3", "4"});
		    ThermalBlock block = new ThermalBlock();
		    
		    block.setBlockType(BlockType.BLOCK_TYPE_96);	    
		    pdData.setThermalBlock(block);
		    pdData.setPlateType(PlateType.TYPE_96);
			// One [reading][row][column] array per dye, in the order the dyes first appeared.
			float[][][][] array = new float[pdList.size()][MAX_BIN_NUMBER][8][12];
			pdList.toArray(array);
			
			pdData.setSpectraMatrix(array);
			calibrations.put(IPureDyeCalibration.class.getName(), pdData);
			// The map is set only when a PDYE component is present, and it then also carries the
			// background calibration if BKGD was parsed.
			mExperiment.setAllCalibrations(calibrations);
		} 

	}

	/**
	 * Builds one detector per entry of the DETL component, whose entry count is a 2-byte value 8
	 * bytes in, with entries starting 10 bytes in. Each entry is an optional DETX header giving
	 * its length, then optional records in a fixed order. Only the name, reporter and quencher are
	 * kept, and the rest are skipped by their lengths.
	 */
	private void processDetectorListComp(byte[] sds, int offset) {
		List<IDetector> detectors = new ArrayList<IDetector>();
		
		String detName="";
		String rptName="";
		String qchName="";
		long size=0;
		long cellCompSize = 0;
		int sizeCount = 0;
		
		//process DetectorList component
		int numDetectors = unsignedShortToInt(sds, offset+8);
		offset = offset + 10;
		
		// process Detector info
		for (int i = 0; i<numDetectors; i++) {			
			// Tag positions are measured from the entry start; a DETX header accounts for the
			// first 10 bytes.
			sizeCount = 0;
			String sTag = new String(sds, offset, 4);
			if(sTag.equals("DETX")){
				// The entry length; if DETX is missing, the previous entry's length is reused,
				// which is 0 for the first entry.
				cellCompSize = unsignedIntToLong(sds, offset + 4);
				sizeCount = 10;
			}
			sTag = new String(sds, offset+sizeCount, 4);
			// Name, reporter and quencher keep the previous entry's values when their record is
			// absent.
			if (sTag.equals("DETN")) {
				size = unsignedIntToLong(sds, offset + sizeCount + 4);
				detName = new String(sds, offset + sizeCount + 8, (int) size);
				sizeCount = (int) (sizeCount + 8 + size);
			}
			sTag = new String(sds, offset+sizeCount, 4);
			if (sTag.equals("DYER")) {
				size = unsignedIntToLong(sds, offset + sizeCount + 4);
				rptName = new String(sds, offset + sizeCount + 8, (int) size);
				sizeCount = (int) (sizeCount + 8 + size);
			} 
			sTag = new String(sds, offset+sizeCount, 4);
			if (sTag.equals("DYEQ")) {
				size = unsignedIntToLong(sds, offset + sizeCount + 4);
				qchName = new String(sds, offset + sizeCount + 8, (int) size);
				sizeCount = (int) (sizeCount + 8 + size);
			}
			sTag = new String(sds, offset+sizeCount, 4);		
			// COLR may follow DESC and COMT or stand alone; either way it is a fixed 11-byte
			// record.
			if (sTag.equals("DESC")) {
				size = unsignedIntToLong(sds, offset + sizeCount + 4);
				sizeCount = (int) (sizeCount + 8 + size);
				sTag = new String(sds, offset + sizeCount, 4);
				if(sTag.equals("COMT")){
					size = unsignedIntToLong(sds, offset + sizeCount + 4);
					sizeCount = (int) (sizeCount + 8 + size);
				}
				sTag = new String(sds, offset + sizeCount, 4);
				if(sTag.equals("COLR")){
					sizeCount += 11;
				}
			}else if (sTag.equals("COLR")){
				sizeCount += 11;
			}
			
			sTag = new String(sds, offset+sizeCount, 4);		
			if (sTag.equals("OWNR")) {
				size = unsignedIntToLong(sds, offset + sizeCount + 4);
				sizeCount = (int) (sizeCount + 8 + size);
			}
			sTag = new String(sds, offset+sizeCount, 4);		
			if (sTag.equals("DASB")) {
				size = unsignedIntToLong(sds, offset + sizeCount + 4);
				sizeCount = (int) (sizeCount + 8 + size);
			}
			sTag = new String(sds, offset+sizeCount, 4);		
			if (sTag.equals("DAEB")) {
				size = unsignedIntToLong(sds, offset + sizeCount + 4);
				sizeCount = (int) (sizeCount + 8 + size);
			}
			sTag = new String(sds, offset+sizeCount, 4);		
			if (sTag.equals("DATH")) {
				size = unsignedIntToLong(sds, offset + sizeCount + 4);
				sizeCount = (int) (sizeCount + 8 + size);
			}
			sTag = new String(sds, offset+sizeCount, 4);		
			if (sTag.equals("DAAB")) {
				size = unsignedIntToLong(sds, offset + sizeCount + 4);
				sizeCount = (int) (sizeCount + 8 + size);
			}
			sTag = new String(sds, offset+sizeCount, 4);		
			if (sTag.equals("DAAT")) {
				size = unsignedIntToLong(sds, offset + sizeCount + 4);
				sizeCount = (int) (sizeCount + 8 + size);
			}
			sTag = new String(sds, offset+sizeCount, 4);		
			if (sTag.equals("DAQF")) {
				size = unsignedIntToLong(sds, offset + sizeCount + 4);
				sizeCount = (int) (sizeCount + 8 + size);
			}
														
			IDetector detector = ModelFactory.newDetector(detName);
			detector.setReporterDyeName(rptName);
			
			// A missing quencher name, given as (none) or empty, defaults to NFQ-MGB.
			if(EMPTY_DYE.equals(qchName) || qchName.equals("")){
				detector.setQuencherDyeName("NFQ-MGB");						
			}else {
				detector.setQuencherDyeName(qchName);				
			}
			// Colors come from the experiment's next-detector-color sequence, one per detector in
			// file order.
			detector.setColor(ColorUtilities.getNextDetectorColor(mExperiment));
			detectors.add(detector);
			
			// The next entry starts after the DETX tag and length, 8 bytes, plus the entry length.
			offset = (int) (offset + (cellCompSize + 8));
		}
		
		// Replaces the experiment's detector list; getDetectorByName reads it back during plate
		// setup.
		mExperiment.setDetectors(detectors);
		
	}

	/**
	 * Scans the chain of components after the 1024-byte header and returns the offset of the first
	 * one whose tag matches, or -1. Each component is a 4-byte tag and a 4-byte big-endian length,
	 * so the next one starts 8 + length bytes later, and EvVR components are 4 bytes longer than
	 * their length says. A tag at 1024 with length 100 puts the next one at 1132.
	 */
	private int searchComponent(byte[] sds, int start, String tag) {
		boolean isFound = false;
		int length = sds.length;
		int offset = 1024;						//start at offset 1024 , which is past file header
		
		while (offset < length - 1) {
			String sTag = new String(sds, offset, 4);						//read the tag terminal characters (4)
			long size = unsignedIntToLong(sds, offset + 4) + 8;				//read the 4 byte length of the tag	
			if (sTag.equals(tag)) {
				isFound = true;
				break;
			}
			long next = offset + size;
			if(sTag.equals("EvVR")){										//EvVR carries 4 extra bytes
				next += 4;
			}
			// Stops when the next component would start at or past the end of the array, so the
			// tag is then reported as not found.
			if (next >= length)
				break;
			offset = (int) next;
		}
		if (isFound)
			return offset;
		else
			return -1;
	}

	/**
	 * Turns the CELS component into detector tasks and samples per well. The cell count is rows
	 * times columns from header bytes 20 and 22, for example 8 × 12 = 96. Each CELL record holds
	 * its length 4 bytes in, row and column at 10 and 12, a used flag at 14, and sub-records from
	 * 15 up to its length.
	 */
	private void processPlateSetupComp(byte[] sds, int offset) {
		int row=0, col=0;
		String sampleName="";
		String detName="";
		String task="";
		float qty = 0;
		long size=0;
		long cellCompSize = 0;
		int sizeCount = 0;
		//process Cell component
		int numWells = unsignedShortToInt(sds, 20) * unsignedShortToInt(sds, 22);
		offset += 10;
		for (int i = 0; i<numWells; i++) {
			sizeCount = 0;
			String sTag = new String(sds, offset, 4);
			// Without a CELL tag, the previous cell's length is reused to bound and skip this
			// record.
			if(sTag.equals("CELL"))
				cellCompSize = unsignedIntToLong(sds, offset + 4);
				
			row = unsignedShortToInt(sds, offset + 10);
			col = unsignedShortToInt(sds, offset + 12);
			
			boolean isUsed = sds[offset+14]==1; 
			
			// Cleared per cell so that a cell without a NAME record gets no sample.
			sampleName = null;
			sizeCount = 15;
			while (sizeCount < cellCompSize) {
				int startCount = sizeCount;
				// process sub-dataobject Name (before, between or after the detector tasks)
				sTag = new String(sds, offset+sizeCount, 4);
				// A NAME record may come before, between or after task records; after reading it
				// the loop starts over at the new position.
				if (sTag.equals("NAME")) {
					size = unsignedIntToLong(sds, offset + sizeCount + 4);
					sampleName = new String(sds, offset + sizeCount + 8, (int) size);
					sizeCount = (int) (sizeCount + 8 + size);
					continue;
				}
				//process sub-dataobject DETT
				sTag = new String(sds, offset+sizeCount, 4);
				// DETT opens one task with a 10-byte header, followed by optional DNAM, TASK, QANT
				// and DUSE records.
				if (sTag.equals("DETT"))
					sizeCount += 10;
	
				// process DetectorTask DNAM
				sTag = new String(sds, offset+sizeCount, 4);
				// Detector name, task and quantity keep the values of the previous task, even one
				// from an earlier cell, when their records are absent.
				if (sTag.equals("DNAM")) {
					size = unsignedIntToLong(sds, offset + sizeCount + 4);
					detName = new String(sds, offset + sizeCount + 8, (int) size);
					sizeCount = (int) (sizeCount + 8 + size);
				}
				sTag = new String(sds, offset+sizeCount, 4);
				if (sTag.equals("TASK")) {
					size = unsignedIntToLong(sds, offset + sizeCount + 4);
					task = new String(sds, offset + sizeCount + 8, (int) size);
					sizeCount = (int) (sizeCount + 8 + size);
				}
	
				sTag = new String(sds, offset+sizeCount, 4);
				if (sTag.equals("QANT")) {
					// QANT holds a little-endian float bit pattern 8 bytes past the tag, and the
					// whole record is 12 bytes long.
					int intQty = (int)getQty(sds, offset + sizeCount + 8);	
					qty = Float.intBitsToFloat(intQty);
					int unusedFlag = 1;
					sizeCount += 4 + 8;
				}
	
				sTag = new String(sds, offset+sizeCount, 4);
				if (sTag.equals("DUSE")) {
					size = unsignedIntToLong(sds, offset + sizeCount + 4);
					sizeCount = (int) (sizeCount + 8 + size);
				}
			
				//add this DetectorTask to the well
				IDetector detector = getDetectorByName(detName);											//get an IDetector
				// File task names are mapped to platform names; ENDO also records the endogenous
				// detector.
				DetectorTask dtask = new DetectorTask(detector, convertTask(task, detName));				//create a DetectorTask
				dtask.setConcentration(qty);																//set the DetectorTask qty;
				mExperiment.getPlate().addDetectorTask(new GridCoordinate[]{ new DefaultGridCoordinate(row, col)}, dtask);
				
				// If a pass consumed no bytes the loop stops, since it would otherwise read the
				// same position forever.
				if (sizeCount <= startCount)
					break;
			}	
		
			
			
			if (sampleName != null) {
				// Samples are shared by name, so wells with the same sample name point to one
				// sample object.
				mExperiment.getPlate().setSample(new GridCoordinate[]{ new DefaultGridCoordinate(row, col)}, getSample(sampleName));
			}
			// The next cell starts after its 8-byte tag and length plus the cell length.
			offset = (int) (offset + (cellCompSize + 8));
					
	
		}

	}

	/**
	 * Builds the genotyping plate without reading cell records: one marker whose two alleles take
	 * their dyes from the detectors named Allele G and Allele A, and one shared sample across a 6
	 * × 8 grid of 48 wells.
	 */
	private void processADPlateSetupComp(byte[] sds, int offset) {
		
	
		IMarker marker = new Marker();
		marker.setName("ApoE");
		
		IAllele allele1 = new Allele();
		allele1.setName("Allele G");
		// getDetectorByName returns the last detector in the list when no name matches, and the
		// allele then copies that detector's dyes.
		IDetector d1 = getDetectorByName("Allele G");
		allele1.setReporterDyeName(d1.getReporterDyeName());
		allele1.setQuencherDyeName(d1.getQuencherDyeName());			
		
		marker.setAllele1(allele1);
		
		IAllele allele2 = new Allele();
		allele2.setName("Allele A");
		IDetector d2 = getDetectorByName("Allele A");
		allele2.setReporterDyeName(d2.getReporterDyeName());
		allele2.setQuencherDyeName(d2.getQuencherDyeName());	
		
		marker.setAllele2(allele2);
		
		//one sample shared by all wells
		ISample sample = new Sample();
		sample.setName("s1");
		
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 8; col++) {
				
				// Wells are numbered row by row, 8 per row; wells 8, 9 and 10 are row 1, columns 0
				// to 2, and get NTC tasks.
				int well = row * 8 + col;
				MarkerTask markerTask = null;
				
				if ((well == 8) || (well == 9) || (well == 10) || (well == 151)) {
					markerTask =
						new MarkerTask(
								marker,"NTC");					
					mExperiment.getPlate().addMarkerTask(new GridCoordinate[]{ new DefaultGridCoordinate(row, col)}, markerTask);
				} else {
					markerTask =
						new MarkerTask(
								marker,"UNKNOWN");					
					mExperiment.getPlate().addMarkerTask(new GridCoordinate[]{ new DefaultGridCoordinate(row, col)}, markerTask);
				}
				mExperiment.getPlate().setSample(new GridCoordinate[]{ new DefaultGridCoordinate(row, col)}, sample);
	
			}
		}

	}

	/**
	 * Reads per-well, per-cycle readings into the experiment's multicomponent data and sets the
	 * run start and end times. The header gives the component length 4 bytes in, the offset to the
	 * well list 10 bytes in, and the start and end times as single bytes 12 to 17 and 18 to 23.
	 * Records follow the well list until the component length is used up: 144 bytes each in 32-bit
	 * files and 80 in 16-bit ones.
	 */
	private void processRawDataComp(byte[] sds, int inOffset, boolean is32bit) {
		int offset = inOffset;
		MulticomponentData mcData = new MulticomponentData();
		// Sized for at least 48 wells, or for rows times columns when that is larger, so an 8 × 12
		// plate gives 96.
		int wellCapacity = Math.max(MAX_WELL_NUMBER, unsignedShortToInt(sds, 20) * unsignedShortToInt(sds, 22));
		float [][][] rawData = new float[wellCapacity][MAX_CYCLE_NUMBER][MAX_BIN_NUMBER];
		int maxWells = 0;
		int maxCycles = 0;
		

		int compSize = (int) unsignedIntToLong(sds, offset + 4);
		
		//process heading date and time
		int offsetToData = unsignedShortToInt(sds, offset + 10);
		
		// Years are stored as offsets from 2000, and getUValue keeps byte values above 127
		// positive.
		int year = getUValue(sds[offset + 12]);
		year += 2000;
	     int month = getUValue(sds[offset + 13]);
	     int date = getUValue(sds[offset + 14]);
	     int hour = getUValue(sds[offset + 15]);
	     int minute = getUValue(sds[offset + 16]);
	     int second = getUValue(sds[offset + 17]);
	     
	     //EndTime
		 int yearEnd = getUValue(sds[offset + 18]);
		 yearEnd += 2000;
	     int monthEnd = getUValue(sds[offset + 19]);
	     int dateEnd = getUValue(sds[offset + 20]);
	     int hourEnd = getUValue(sds[offset + 21]);
	     int minuteEnd = getUValue(sds[offset + 22]);
	     int secondEnd = getUValue(sds[offset + 23]);
	     
	     Calendar cal = Calendar.getInstance();
	     cal.clear();
	     // The month byte is passed straight to Calendar, whose months count from 0 for January.
	     cal.set(year, month, date, hour, minute, second);
	     
	     mExperiment.setRunStartTime(cal.getTime());

		 cal.clear();
	     cal.set(yearEnd, monthEnd, dateEnd, hourEnd, minuteEnd, secondEnd);
	     mExperiment.setRunEndTime(cal.getTime());
	     
		//process other headings
		int numWells = unsignedShortToInt(sds, offset + offsetToData + 12);
		// The well list is a 2-byte count followed by one 2-byte entry per well, and records begin
		// right after it.
		int[] nw = new int[numWells];
		for (int i=0;i<numWells;i++)
		{
			nw[i] = unsignedShortToInt(sds, offset + offsetToData + 14 + 2*i);
		}
		
		offset = offset + (offsetToData + 14 + 2 * numWells);
		
		// A component that ends at the well list holds no readings, so no multicomponent data is
		// set.
		if ((offset - inOffset) >= compSize) {
			System.out.println("No raw data in this SDS file");
			return;
		} else {
			//process cycleData record if exists
			int i = 0;
			int pmCounter = -1;
			int cycle = -1;
			while ((offset - inOffset) < compSize) {
				// Well and cycle numbers are stored counting from 1, so a stored 1 becomes index
				// 0.
				int wellNo = unsignedShortToInt(sds, offset) - 1;

				// A well number equal to the buffer's well capacity ends the parsing.
				if(wellNo == wellCapacity)
					break;
				
				// For PM files each return to well 0 starts a new read, and that count replaces
				// the cycle taken from the record.
				if(wellNo == 0 && mExperimentType.getID().equalsIgnoreCase("PM"))
					pmCounter++;
				
				if(maxWells-1 < wellNo)
					maxWells = wellNo+1;
				
				// For MC a new cycle starts each time well 0 comes round, so wells 1, 2, 1, 2 give
				// cycles 0, 0, 1, 1.
				if(mExperimentType.getID().equalsIgnoreCase("MC")){
					if(wellNo == 0)
						cycle++;
				}else{
					cycle = unsignedShortToInt(sds, offset + 8) - 1;
					if(maxCycles-1 < cycle){
						maxCycles = cycle+1;
					}
				}
				int qtyBin1, qtyBin2, qtyBin3,qtyBin4;
				// Offsets count from the end of the 16-byte record head: 32-bit non-MC records
				// hold bins 1 to 4 from 64, 32-bit MC records hold bins 4 down to 1 from 96, and
				// 16-bit records hold 2-byte bins 4 down to 1 from 48.
				if(is32bit && (!mExperimentType.getID().equalsIgnoreCase("MC"))){
					qtyBin4 = (int)unsignedIntToLong(sds, offset + 16 +76);
					qtyBin3 = (int)unsignedIntToLong(sds, offset + 16 +72);					
					qtyBin2 =  (int)unsignedIntToLong(sds, offset + 16 +68);
					qtyBin1 =  (int)unsignedIntToLong(sds, offset + 16 +64);	
				}else if(is32bit && (mExperimentType.getID().equalsIgnoreCase("MC"))){
					qtyBin4 = (int)unsignedIntToLong(sds, offset + 16 +96);
					qtyBin3 = (int)unsignedIntToLong(sds, offset + 16 +100);					
					qtyBin2 =  (int)unsignedIntToLong(sds, offset + 16 +104);
					qtyBin1 =  (int)unsignedIntToLong(sds, offset + 16 + 108);	
				} else {
					qtyBin4 = unsignedShortToInt(sds, offset + 16 + 48);
					qtyBin3 = unsignedShortToInt(sds, offset + 16 + 50);					
					qtyBin2 =  unsignedShortToInt(sds, offset + 16 + 52);
					qtyBin1 =  unsignedShortToInt(sds, offset + 16 + 54);
				}
				if(mExperimentType.getID().equalsIgnoreCase("PM"))
					cycle = pmCounter;
				// Readings are stored as numbers, not reinterpreted as float bits, and fill the
				// buffer's three slots per cycle from bins 1 to 3.
				rawData[wellNo][cycle][0] = qtyBin1;
				rawData[wellNo][cycle][1] = qtyBin2;
				rawData[wellNo][cycle][2] = qtyBin3;
				if(is32bit)
					offset = offset + 144;
				else
					offset = offset + 80;
				i++;
			}

			
			// For PM and MC the cycle count comes from the counters instead of from the record's
			// cycle field.
			if(mExperimentType.getID().equalsIgnoreCase("PM"))
					maxCycles = pmCounter+1;			
			if(mExperimentType.getID().equalsIgnoreCase("MC"))
				maxCycles = cycle + 1;
			
			// Copies only the wells and cycles seen, for example 96 wells by 40 cycles, into a
			// right-sized array.
			float [][][] newRawData = new float[maxWells][maxCycles][MAX_BIN_NUMBER];
			
			for(int j = 0; j < maxWells; j++){
				for(int k = 0; k < maxCycles; k++){
					for(int l = 0; l < MAX_BIN_NUMBER; l++){
						newRawData[j][k][l] = rawData[j][k][l];
					}
				}
			}
			mcData.setRawData(newRawData);
			mExperiment.setMulticomponentData(mcData);
		}			
	}



	/**
	 * Checks the magic text and assay code, then builds the matching experiment type, gets its
	 * builder from the experimentTypeManager bean, and creates an experiment named after the
	 * destination path. Each branch except AllD takes the plate block size from the header. An
	 * unknown code returns ERR_NOT_GEMINI_FILE and leaves mExperiment as it was.
	 */
	private int processGeminiHeader(byte[] sds) {
		//check magic word
		String sMagicWord = new String(sds, 0, 4);
		if (!sMagicWord.equals(GEMINI_MAGIC_WORD)) {
			System.out.println("Error -- Not a Gemini sds file!");		
			return ERR_NOT_GEMINI_FILE;
		}
		
		//get assay type
		mAssayType = new String(sds, 8, 4);
				
		if (GEMINI_ASSAY_AQ.equals(mAssayType)){
			mExperimentType = new ExperimentType("Std");
			mExperimentType.setName(I18nHelper.getMessage(GeminiConvertor.class, "GeminiConvertor.STANDARD_CURVE"));
			mExperimentType.setResultPersisterName("scAnalysisResultPersister");	
			mExperimentType.setDescription(I18nHelper.getMessage(GeminiConvertor.class, "GeminiConvertor.SC_DESCR"));
			mExperimentType.setSupportedChemistries(new Chemistry[]{Chemistry.TAQMAN, Chemistry.SYBR_GREEN});										
			IExperimentTypeManager mgr = (IExperimentTypeManager)SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
			IExperimentBuilder builder = mgr.getExperimentBuilder(mExperimentType.getID());
			mExperiment = builder.newExperiment(); 
			mExperiment.setName(mDstFile);
			mExperiment.setExperimentType(mExperimentType);
			mExperiment.getPlate().setBlockType(fileBlockType(sds));
			
		} else if (GEMINI_ASSAY_RQ.equals(mAssayType)){	
			mExperimentType = new ExperimentType("rq");
			mExperimentType.setName("\u0394\u0394Ct");
			mExperimentType.setResultPersisterName("ddctAnalysisResultPersister");	
			mExperimentType.setDescription(I18nHelper.getMessage(GeminiConvertor.class, "GeminiConvertor.DDCT_DESCR"));
			mExperimentType.setSupportedChemistries(new Chemistry[]{Chemistry.TAQMAN, Chemistry.SYBR_GREEN});
			IExperimentTypeManager mgr = (IExperimentTypeManager)SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
			IExperimentBuilder builder = mgr.getExperimentBuilder(mExperimentType.getID());
			mExperiment = builder.newExperiment(); 
			mExperiment.setName(mDstFile);
			mExperiment.setExperimentType(mExperimentType);
			mExperiment.getPlate().setBlockType(fileBlockType(sds));
		}
		else if (GEMINI_ASSAY_PLUS_MINUS.equals(mAssayType.trim())){	
			mExperimentType = new ExperimentType("PM");
			mExperimentType.setName(I18nHelper.getMessage(GeminiConvertor.class, "GeminiConvertor.PA"));
			mExperimentType.setResultPersisterName("pmAnalysisResultPersister");
			mExperimentType.setDescription(I18nHelper.getMessage(GeminiConvertor.class, "GeminiConvertor.PA_DESCR"));
			mExperimentType.setSupportedChemistries(new Chemistry[]{Chemistry.TAQMAN, Chemistry.SYBR_GREEN});
			mExperimentType.setResultPersisterName("pmAnalysisResultPersister");
			IExperimentTypeManager mgr = (IExperimentTypeManager)SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
			IExperimentBuilder builder = mgr.getExperimentBuilder(mExperimentType.getID());
			mExperiment = builder.newExperiment(); 
			mExperiment.setName(mDstFile);
			mExperiment.setExperimentType(mExperimentType);
			mExperiment.getPlate().setBlockType(fileBlockType(sds));
			mExperiment.setPreReadEndTime(new Date());		// set a pre-read end time (not read from the Gemini file)
			
		}
		else if	(GEMINI_ASSAY_DISS.equals(mAssayType)){
			mExperimentType = new ExperimentType("MC");
			mExperimentType.setName(I18nHelper.getMessage(GeminiConvertor.class, "GeminiConvertor.MC"));
			mExperimentType.setResultPersisterName("mcAnalysisResultPersister");
			mExperimentType.setDescription(I18nHelper.getMessage(GeminiConvertor.class, "GeminiConvertor.MC_DESCR"));
			mExperimentType.setSupportedChemistries(new Chemistry[]{Chemistry.TAQMAN, Chemistry.SYBR_GREEN});
			IExperimentTypeManager mgr = (IExperimentTypeManager)SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
			IExperimentBuilder builder = mgr.getExperimentBuilder(mExperimentType.getID());
			mExperiment = builder.newExperiment(); 
			mExperiment.setName(mDstFile);
			mExperiment.setExperimentType(mExperimentType);
			mExperiment.getPlate().setBlockType(fileBlockType(sds));
		}
		else if	(GEMINI_ASSAY_AD.equals(mAssayType)){
			mExperimentType = new ExperimentType("GT");			
			mExperimentType.setName(I18nHelper.getMessage(GeminiConvertor.class, "GeminiConvertor.GT"));
			mExperimentType.setDescription(I18nHelper.getMessage(GeminiConvertor.class, "GeminiConvertor.GT_DESCR"));
			mExperimentType.setSupportedChemistries(new Chemistry[]{Chemistry.TAQMAN, Chemistry.SYBR_GREEN});
			IExperimentTypeManager mgr = (IExperimentTypeManager)SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
			IExperimentBuilder builder = mgr.getExperimentBuilder(mExperimentType.getID());
			mExperiment = builder.newExperiment(); 
			mExperiment.setName(mDstFile);
			mExperiment.setExperimentType(mExperimentType);
			mExperiment.getPlate().setBlockType(BlockType.BLOCK_TYPE_48);		//always 48 for AlleleDisc files
		}
		else{
			System.out.println("Error -- Unsupported assay type or not a valid sds file!");
			return ERR_NOT_GEMINI_FILE;
		}
		
		return ERR_NONE;
	}

	/**
	 * Writes the experiment through the filePersistenceStore bean to the identifier built from the
	 * destination file; exceptions propagate to the handlers in init.
	 */
	private void createExperiment() throws Exception {

		IPersistenceStore store = (IPersistenceStore) SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");
		
		store.store(mExperiment, mPersistenceId);
		
	}

	/** The block of the file's plate (its row and column counts): 96 wells, else 48. */
	private BlockType fileBlockType(byte[] sds) {
		// 8 rows × 12 columns is 96 and gives the 96-well block; 6 × 8 = 48, and any other product
		// also falls back to 48.
		return unsignedShortToInt(sds, 20) * unsignedShortToInt(sds, 22) == 96 ? BlockType.BLOCK_TYPE_96 : BlockType.BLOCK_TYPE_48;
	}

	/**
	 * Maps a signed byte to the range 0 to 255, so -1 becomes 255 and -128 becomes 128.
	 */
	private int getUValue(byte b) {
		int n = (int)b;
		if (b < 0 )
			n = 256 + b;
		return n;
	}
	       
	/**
	 * Big-endian: bytes 0x01, 0x02 give 258.
	 */
	private final int unsignedShortToInt(byte[] b, int offset)
    {
        int i = 0;
        i|= b[offset+0] & 0xFF;
        i <<= 8;
        i|= b[offset+1] & 0xFF;
        return i;
    }

	/**
	 * Big-endian four bytes into a long, so the result stays non-negative up to 2^32 - 1; bytes 00
	 * 00 01 00 give 256.
	 */
	private final long unsignedIntToLong(byte[] b, int offset) {
		long l = 0;
        l |= b[offset + 0] & 0xFF;
        l <<= 8;
        l |= b[offset + 1] & 0xFF;
        l <<= 8;
        l |= b[offset + 2] & 0xFF;
        l <<= 8;
        l |= b[offset + 3] & 0xFF;
        
        return l;
	}

	/**
	 * Little-endian counterpart of unsignedIntToLong: bytes 00 00 80 3F give 0x3F800000, which
	 * intBitsToFloat reads as 1.0.
	 */
	private long getQty(byte[] b, int offset) {
		long l = 0;
        l |= b[offset + 3] & 0xFF;
        l <<= 8;
        l |= b[offset + 2] & 0xFF;
        l <<= 8;
        l |= b[offset + 1] & 0xFF;
        l <<= 8;
        l |= b[offset + 0] & 0xFF;
        
        return l;
	}

	/**
	 * Linear scan that returns the first detector whose name matches exactly; with no match it
	 * returns the last detector scanned, or null for an empty list.
	 */
	private IDetector getDetectorByName(String detectorName) {
		IDetector detector = null;
		List detectors = mExperiment.getDetectors();
		for(int i=0; i < detectors.size(); i++){
			detector = (IDetector)detectors.get(i);
			if (detector.getName().equals(detectorName)) {
				break;
			}
		}
		return detector;
	}	

	/**
	 * Converts the task as stated in the gemini file to the matching platform task value
	 */
	private String convertTask(String geminiTask, String detName){
		
		String task = "";
		
		// Matching is exact and case-sensitive, and any unrecognised task becomes UNKNOWN.
		if(geminiTask.equals("Unknown")){
			task = "UNKNOWN";
		} else if(geminiTask.equals("Standard")){
			task = "STANDARD";
		} else if(geminiTask.equals("NTC")){
			task = "NTC";
		} else if(geminiTask.equals("ENDO")){
			// ENDO marks the endogenous control: its detector name is kept in mEndogenous and the
			// well task is treated as UNKNOWN.
			LOGGER.debug("Endogenous Control is: " + detName);
			mEndogenous = detName;
			task = "UNKNOWN";
		} else if(geminiTask.equals("IPC")){
			task = "IPC";
		}else if(geminiTask.equals("IPC+")){
			// IPC+ maps to IPC, the same as IPC.
			task = "IPC";
		} else{
			task = "UNKNOWN";
		}
		
		return task;
	}
	
	/**
	 * If a matching sample exists, that sample is returned. If not a new one is returned with the next sample color
	 */
	private ISample getSample(String sampleName){
		
		//If the sample name is empty, hard code it
		if(sampleName.trim().length() == 0){
			// Blank names, including whitespace-only ones, all share one sample called sample.
			sampleName = "sample";
		}
		
		ISample sample = null;
		boolean isFound = false;
		// Exact, case-sensitive name match against the samples already created in this conversion.
		for(int i=0; i < samples.size(); i++){
			sample = (ISample)samples.get(i);
			if(sample.getName().equals(sampleName)){
				isFound = true;
				break;
			}
		}
		
		if(!isFound){
			sample = new Sample();
			sample.setName(sampleName);
			// New samples get the next color from the experiment's sample color sequence and are
			// kept for later wells.
			sample.setColor(ColorUtilities.getNextSampleColor(mExperiment));
			samples.add(sample);
		}
		
		return sample;
	}
	
}
