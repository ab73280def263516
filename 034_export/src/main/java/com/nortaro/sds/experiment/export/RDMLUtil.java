/*
 * Builds an RDML document from an experiment and writes it out as formatted XML. toXML checks the
 * experiment type first, then fills the root in a fixed order: file info, samples, targets,
 * thermal cycling conditions, and last the experiment with its run. The order matters because the
 * sample pass records each well's sample name in wellSampleMap, and the run pass reads that map
 * when it links react elements to samples. The run pass merges GEx amplification results and MC
 * melting results per well through reactTypeMap, so both passes share one react element and, where
 * the target matches, one data element. One instance is shared through getInstance, and each map
 * is cleared at the start of the pass that fills it rather than made per call.
 */
package com.nortaro.sds.experiment.export;

import com.nortaro.sds.experiment.export.rdml.xmlmapping.CqDetectionMethodType;
import com.nortaro.sds.experiment.export.rdml.xmlmapping.DataCollectionSoftwareType;
import com.nortaro.sds.experiment.export.rdml.xmlmapping.DataType;
import com.nortaro.sds.experiment.export.rdml.xmlmapping.DpAmpCurveType;
import com.nortaro.sds.experiment.export.rdml.xmlmapping.DpMeltingCurveType;
import com.nortaro.sds.experiment.export.rdml.xmlmapping.GradientType;
import com.nortaro.sds.experiment.export.rdml.xmlmapping.IdReferencesType;
import com.nortaro.sds.experiment.export.rdml.xmlmapping.LoopType;
import com.nortaro.sds.experiment.export.rdml.xmlmapping.ObjectFactory;
import com.nortaro.sds.experiment.export.rdml.xmlmapping.QuantityType;
import com.nortaro.sds.experiment.export.rdml.xmlmapping.QuantityUnitType;
import com.nortaro.sds.experiment.export.rdml.xmlmapping.Rdml;
import com.nortaro.sds.experiment.export.rdml.xmlmapping.ReactType;
import com.nortaro.sds.experiment.export.rdml.xmlmapping.RunType;
import com.nortaro.sds.experiment.export.rdml.xmlmapping.SampleType;
import com.nortaro.sds.experiment.export.rdml.xmlmapping.SampleTypeType;
import com.nortaro.sds.experiment.export.rdml.xmlmapping.StepType;
import com.nortaro.sds.experiment.export.rdml.xmlmapping.TargetType;
import com.nortaro.sds.experiment.export.rdml.xmlmapping.TargetTypeType;
import com.nortaro.sds.experiment.export.rdml.xmlmapping.TemperatureType;
import com.nortaro.sds.experiment.export.rdml.xmlmapping.ThermalCyclingConditionsType;
import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.platform.algorithms.ct.RnAnalysisResult;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisResult;
import com.nortaro.sds.platform.algorithms.standardcurve.IStraightLineFitResult;
import com.nortaro.sds.platform.analysis.AnalysisResult;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.PlateUtilities;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.tcprotocol.DissociationStep;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.tcprotocol.TCStep;
import com.nortaro.sds.platform.util.BaseXmlUtil;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Overrides init, getContextPath and getClassLoader of BaseXmlUtil, and creates every mapped
 * element through the ObjectFactory made in init.
 */
public class RDMLUtil extends BaseXmlUtil {
	
	/* ***** PRIVATE CONSTANT ***** */
	private static final String STANDARD = "STD";
	/**
	 * Prefixes for generated sample names, joined to the sample, detector and concentration by
	 * underscores in getXMLSampleName.
	 */
	private static final String NTC = "NTC";
	
	/**
	 * pcrFormat text for any plate that is not PlateType.TYPE_96.
	 */
	private static final String PCRFORMAT_FREE = "free format";
	private static final String PCRFORMAT_96 = "96-well plate; A1-H12";
	
	/**
	 * Written as the background determination method of every run, whatever analysis produced the
	 * data.
	 */
	private static final String BK_METHOD = "Background Subtraction";
	/* ***** END **** */

	private static RDMLUtil sInstance = null;

	/**
	 * Package of the generated XML mapping classes, returned from getContextPath.
	 */
	private static final String CONTEXT_PATH = "com.nortaro.sds.experiment.export.rdml.xmlmapping";
	/**
	 * Compared case-sensitively against ExperimentType.getID(); any other ID makes toXML return
	 * null and writeToStream write nothing.
	 */
	private static final String[] SUPPORTED_EXPERIMENT_TYPES = new String[] {"Std", "rq", "rsc"};
	private static final String RDML_VERSION = "1.0";
	
	private ObjectFactory objFactory;
	
	/**
	 * Well index to the generated sample name of that well, filled by getSampleTypeList and read
	 * by both result passes through the result's well number. When a well has several detector
	 * tasks, the name from its last task is the one kept.
	 */
	private Map<Integer, String> wellSampleMap = new HashMap<Integer, String>();
	/**
	 * Keyed by well name, so the GEx pass and the MC pass for the same well share one react
	 * element, which holds a data element per target.
	 */
	private Map<String, ReactType> reactTypeMap = new HashMap<String, ReactType>();
	
	public RDMLUtil() {
		// Creates the ObjectFactory before any element can be built, so the constructor is the
		// only place init must run.
		init();
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.util.BaseXmlUtil#init()
	 */
	@Override
	protected void init() {
		// The base setup runs before the factory is made.
		super.init();
		
		objFactory = new ObjectFactory();
	}

	protected String getContextPath() {
		return CONTEXT_PATH;
	}

	protected ClassLoader getClassLoader() {
		return RDMLUtil.class.getClassLoader();
	}


	/**
	 * Lazily creates the shared instance on first call; later calls return the same object and its
	 * maps.
	 */
	public static RDMLUtil getInstance(){
		if(sInstance == null){
			sInstance = new RDMLUtil();
		}
		
		return sInstance;
	}
	
	public void readFromStream(IExperiment exp, InputStream is) {
	}
	
	public void writeToStream(IExperiment exp, OutputStream os) {
        try {
        	// Null for an unsupported experiment type, in which case the stream receives nothing.
        	Rdml xmlExp = toXML(exp);
        	if(xmlExp != null){
        		Marshaller m = jc.createMarshaller();
                // Indented output; the content of the document is the same either way.
                m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
                m.marshal(xmlExp, os);
        	}
		} catch (JAXBException jaxbe) {
			// JAXB failures reach the caller wrapped as PersistenceException, so callers only
			// handle that one type.
			throw new PersistenceException(jaxbe);
		}
	}
	
    public Rdml toXML(IExperiment exp) {
    	
    	// Rejected types produce no document at all, not an empty root.
    	if(!isExperimentSupported(exp)){
    		return null;
    	}
    	
    	/* get root Rdml */
    	Rdml rdml = objFactory.createRdml();

        // Dates and version go in first; every step after it adds a list or element to the root
        // and none reads what an earlier one wrote, except the run pass, which needs wellSampleMap
        // from storeSample.
        storeRDMLInfo(rdml);
        
        // Must run before storeRun: it clears and refills wellSampleMap, which the result passes
        // use to name each react element's sample.
        storeSample(rdml, exp);
        
        storeTarget(rdml, exp);
        
        storeThermalCyclingCondition(rdml, exp);
        
        storeRun(rdml, exp);
        
    	return rdml;
    }
    
    private boolean isExperimentSupported(IExperiment exp){
    	ExperimentType expType = exp.getExperimentType();
    	for(int i=0; i<SUPPORTED_EXPERIMENT_TYPES.length; i++){
    		// The loop stops at the first match; an ID differing only in case, such as "STD", is
    		// not accepted.
    		if(SUPPORTED_EXPERIMENT_TYPES[i].equals(expType.getID())){
    			return true;
    		}
    	}
    	return false;
    }
    
    private void storeRun(Rdml rdml, IExperiment exp){
    	// Always returns an experiment element, so the root gets one even when no run is attached.
    	com.nortaro.sds.experiment.export.rdml.xmlmapping.ExperimentType expType =  getExperimentType(exp);
    	if(expType!=null){
    		rdml.getExperiment().add(expType);
    	}
    }
    
    private void storeThermalCyclingCondition(Rdml rdml, IExperiment exp){
    	ThermalCyclingConditionsType tcType = getThermalCyclingConditionsType(exp);
    	if(tcType!=null){
    		// At most one thermal cycling element is added; none when the protocol is missing or
    		// has no stages.
    		rdml.getThermalCyclingConditions().add(tcType);
    	}
    }
    
    private void storeTarget(Rdml rdml, IExperiment exp){
    	List<TargetType> targetTypeList = getTargetTypeList(exp);
    	// A null list, from a missing plate, detector set or session map, leaves the target list
    	// empty.
    	if(targetTypeList!=null){
    		rdml.getTarget().addAll(targetTypeList);
    	}
    }
    
    private void storeSample(Rdml rdml, IExperiment exp){
    	List<SampleType> sampleTypeList = getSampleTypeList(exp);
    	// A null list, from a missing plate or no wells, leaves the sample list empty.
    	if(sampleTypeList!=null){
    		rdml.getSample().addAll(sampleTypeList);
    	}
    }
    
    private void storeRDMLInfo(Rdml rdml){
        /* set date attributes */
        Calendar cal = Calendar.getInstance();
        // Both dates are the time of export, not of the run.
        cal.setTime(new Date());
        try {
    		// A failing DatatypeFactory yields null here, and then the made and updated dates are
    		// left unset.
    		XMLGregorianCalendar xmlCal = getXMLDate(cal);
    		if(xmlCal!=null){
    			// Calendar months are zero-based, hence the +1; for example March gives 2, written
    			// as 3. FIELD_UNDEFINED for the timezone means no offset is written.
    			xmlCal = DatatypeFactory.newInstance().newXMLGregorianCalendar(cal.get(Calendar.YEAR),
    					                                                       cal.get(Calendar.MONTH)+1,
    					                                                       cal.get(Calendar.DAY_OF_MONTH),
    					                                                       cal.get(Calendar.HOUR_OF_DAY),
    					                                                       cal.get(Calendar.MINUTE),
    					                                                       cal.get(Calendar.SECOND),
    					                                                       cal.get(Calendar.MILLISECOND),
					                                                           DatatypeConstants.FIELD_UNDEFINED);
    			rdml.setDateMade(xmlCal);
    			rdml.setDateUpdated(xmlCal);
    		}
    		// The version is set even when the dates are not, but it is skipped if the second
    		// factory call throws.
    		rdml.setVersion(RDML_VERSION);
    	} catch (DatatypeConfigurationException e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Converts every field, down to milliseconds, with no timezone, and returns null if the
     * factory cannot be created. The run date uses this too.
     */
    private XMLGregorianCalendar getXMLDate(Calendar cal){
		try {
			return DatatypeFactory.newInstance().
    						    newXMLGregorianCalendar(cal.get(Calendar.YEAR),
    					                                cal.get(Calendar.MONTH)+1,
    					                                cal.get(Calendar.DAY_OF_MONTH),
    					                                cal.get(Calendar.HOUR_OF_DAY),
    					                                cal.get(Calendar.MINUTE),
    					                                cal.get(Calendar.SECOND),
    					                                cal.get(Calendar.MILLISECOND),
					                                    DatatypeConstants.FIELD_UNDEFINED);
		} catch (DatatypeConfigurationException e) {
	    		e.printStackTrace();
	    }
		return null;
    }

    private com.nortaro.sds.experiment.export.rdml.xmlmapping.ExperimentType getExperimentType(IExperiment exp){
        /* get experiment instance */
    	com.nortaro.sds.experiment.export.rdml.xmlmapping.ExperimentType expType = objFactory.createExperimentType();
    	
    	/* set basic values */
        String expName = exp.getName();
        if(expName!=null){
            // The experiment name becomes the element id; with a null name the id stays unset.
            expType.setId(expName);
        }
        
        /* build run type */
        RunType runType = getRunType(exp);
        if(runType!=null){
            // Null when final analysis has not completed, so such an experiment is exported
            // without a run.
            expType.getRun().add(runType);
        }
    	return expType;
    }
 
    private RunType getRunType(IExperiment exp){
    	
    	// An unfinished analysis gives no run, so no react or data elements either, though
    	// samples, targets and protocol are still written.
    	boolean completed = exp.isFinalAnalysisCompleted();
    	if(!completed){
    		return null;
    	}

        RunType runType = objFactory.createRunType();
        // Fixed id: each exported experiment holds exactly one run.
        runType.setId("Run001");

        /* store pcrFormat */
        storePCRFormat(runType, exp);

        /* bkg determination method */
        runType.setBackgroundDeterminationMethod(BK_METHOD);
        // Cq values come from the analysis result's Ct and not from a listed detection method, so
        // OTHER is used.
        runType.setCqDetectionMethod(CqDetectionMethodType.OTHER);
        
        /* set thermal cycling condition info */
        IdReferencesType protocolNameType = objFactory.createIdReferencesType();
        // Refers to the thermal cycling element by protocol name; null when there is no protocol
        // or no stages, matching the case where no such element is written.
        protocolNameType.setId(getProtocolName(exp));
        runType.setThermalCyclingConditions(protocolNameType);
        
        /* set run date */
        Date runEndTime = exp.getRunEndTime();
        if(runEndTime!=null){
        	Calendar cal = Calendar.getInstance();
        	cal.setTime(runEndTime);
        	// Without a run end time, the run date is left unset.
        	runType.setRunDate(getXMLDate(cal));
        }
        
        /* set instrument */
    	String instrumentTypeID = exp.getInstrumentTypeId();
    	try {
			// Looks the instrument manager up by bean name to turn the stored type ID into its
			// registered display name.
			IInstrumentManager instrumentMgr = (IInstrumentManager)SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
			for(InstrumentType t : instrumentMgr.getRegisteredInstrumentTypes()){
			    // When no registered type matches, the raw ID is kept.
			    if(instrumentTypeID.equals(t.getID())){
			        instrumentTypeID = t.getName();
		        }
			}
		} catch (Exception ignore) {}
    	
        runType.setInstrument(instrumentTypeID);
        
        /* set dataCollectionSoftwareType */
        DataCollectionSoftwareType swType = objFactory.createDataCollectionSoftwareType();
        // Application ID and version describe the software doing the export.
        swType.setName(Application.getInstance().getApplicationId());
        swType.setVersion(Application.getInstance().getVersion());
        
        runType.setDataCollectionSoftware(swType);

        /* get analysis result */
        storeRunResults(exp, runType);
        
        return runType;
    }
    
    private void storeRunResults(IExperiment exp, RunType runType){
    	// Clears react elements left by a previous export on this shared instance, so wells from
    	// another experiment are not merged into this run.
    	reactTypeMap.clear();
    	
    	Map<String, AnalysisSession> map = exp.getAnalysisSessionMap();
    	// Session keys are fixed strings; a missing session simply adds no results for that kind.
    	AnalysisSession gexSession = map.get("GEx");
    	AnalysisSession mcSession = map.get("MC");
    	
    	/* gex result */
    	storeGExRunResult(gexSession, runType, exp);

    	/* mc result */
    	storeMCRunResult(mcSession, runType, exp);
    }
    
    private void storePCRFormat(RunType runType, IExperiment exp){
    	/* store pcrFormat */
        String pcrFormat = PCRFORMAT_FREE;
        PlateType plateType = exp.getPlate().getPlateType();
        // Only the 96-well plate type gets the A1-H12 layout; every other type, 384 included, is
        // written as free format.
        if(plateType.equals(PlateType.TYPE_96)){
    	    pcrFormat = PCRFORMAT_96;
        }
        runType.setPcrFormat(pcrFormat);
    }
    
    private void storeGExRunResult(AnalysisSession gexSession, RunType runType,
                                   IExperiment exp){
    	if(gexSession==null) return;
    	
    	/* analysis result */
    	AnalysisResult[] results = gexSession.getAnalysisResults();
    	// Only the first result is checked for null and for its type; the rest are cast on the
    	// strength of it.
    	if(results==null||results[0]==null)
    		return;
    	if(!(results[0] instanceof RnAnalysisResult))
    		return;
    	
    	/*  build react type from results */
    	for(AnalysisResult result : results){
    		
    		// Every result is cast; a mixed array would fail here with ClassCastException.
    		RnAnalysisResult rnResult = (RnAnalysisResult)result;
    		
    		/* set well number */
    		String wellID = PlateUtilities.getWellName(exp.getPlate().getPlateType(),
    								result.getWellNumber());
    		
    		// A well already seen reuses its react element, which is in the run once; each target
    		// gets a data element of its own.
    		ReactType reactType = getReactType(wellID, runType);
    		// One data element per result, so a well with two detectors gets two data elements
    		// under one react.
    		DataType dataType = objFactory.createDataType();
    		reactType.getData().add(dataType);
    		
    		// Set on every pass; for a reused react element it rewrites the same well name.
    		reactType.setId(wellID);
    		
    		// Null when the sample pass gave this well no name, and the reference id is then left
    		// null.
    		String xmlSampleName = wellSampleMap.get(rnResult.getWellNumber());
    		IdReferencesType idRefType = objFactory.createIdReferencesType();
    		idRefType.setId(xmlSampleName);
    		
    		reactType.setSample(idRefType);

    		/* data element */
    		/* set cqValue */
    		dataType.setCq(rnResult.getCt()+"");
    	
        	/* target reference */
    		IdReferencesType tarType = objFactory.createIdReferencesType();
    		tarType.setId(rnResult.getDetector().getName());
    		dataType.setTar(tarType);
    		
    		/* quantity */
    		if(result instanceof GExResult){
    			QuantityType qtyType = objFactory.createQuantityType();
    			qtyType.setValue(((GExResult)result).getQuantity());
    			qtyType.setUnit(QuantityUnitType.COP);
    			dataType.setQuantity(qtyType);
    		}
    		
        	float[] rns = rnResult.getRn();
        	for(int i=0;i<rns.length; i++){
        		/* ampCurveType */
        		DpAmpCurveType ampType = objFactory.createDpAmpCurveType();
        		// Cycles are numbered from 1: the Rn value at index 0 becomes cycle 1, index 1
        		// becomes cycle 2.
        		ampType.setCyc(i+1);
        		ampType.setFluor(rns[i]);
        		dataType.getAdp().add(ampType);
        	}
    	}
    }
    
    private void storeMCRunResult(AnalysisSession mcSession, RunType runType,
                                  IExperiment exp){
    	if(mcSession==null) return;
    	
    	/* analysis result */
    	AnalysisResult[] results = mcSession.getAnalysisResults();
    	// As in the GEx pass, only the first result decides whether the whole array is handled.
    	if(results==null||results[0]==null)
    		return;
    	if(!(results[0] instanceof MCAnalysisResult))
    		return;
    	
    	/*  build react type from results */
    	for(AnalysisResult result : results){
    		
    		MCAnalysisResult mcResult = (MCAnalysisResult)result;
    		/* set well number */
    		String wellID = PlateUtilities.getWellName(exp.getPlate().getPlateType(),
    								result.getWellNumber());
    		
    		// The target's data element of the GEx pass, else one of its own.
    		ReactType reactType = getReactType(wellID, runType);
    		DataType dataType = null;
    		for(DataType data : reactType.getData()){
    		    // Matches by detector name; if several data elements have the same target, the
    		    // last one in the list is used.
    		    if(data.getTar().getId().equals(mcResult.getDetector().getName())){
    		        dataType = data;
    		    }
    		}
    		// No GEx data for this target, for example when the GEx session is absent, so a
    		// melting-only data element is added.
    		if(dataType==null){
    		    dataType = objFactory.createDataType();
    		    reactType.getData().add(dataType);
    		}

    		reactType.setId(wellID);
    		
    		/* sample */
    		String xmlSampleName = wellSampleMap.get(result.getWellNumber());
    		IdReferencesType idRefType = objFactory.createIdReferencesType();
    		idRefType.setId(xmlSampleName);
    		
    		reactType.setSample(idRefType);
    		
    		/* data element */
    		/* target reference */
    		IdReferencesType tarType = objFactory.createIdReferencesType();
    		tarType.setId(mcResult.getDetector().getName());
    		// Rewrites the target reference even on a reused element, so the id still matches the
    		// detector name.
    		dataType.setTar(tarType);
    		
    		float[] tms = mcResult.getSampleTemperatures();
        	float[] rns = mcResult.getRn();
        	// Temperature and Rn are paired by index; the loop bound comes from Rn, so the
        	// temperature array must be at least as long.
        	for(int i=0;i<rns.length; i++){
        		DpMeltingCurveType mcType = objFactory.createDpMeltingCurveType();
        		mcType.setTmp(tms[i]);
        		mcType.setFluor(rns[i]);
        		
        		dataType.getMdp().add(mcType);
        	}
    	}
    }
    
    /** The well's react element, made and added to the run the first time the well is seen. */
    private ReactType getReactType(String wellID, RunType runType){
    	// Keyed by well name, so results whose well numbers map to the same name share one
    	// element.
    	ReactType reactType = reactTypeMap.get(wellID);
    	if(reactType==null){
    	    reactType = objFactory.createReactType();
    	    reactTypeMap.put(wellID, reactType);
    	    // Added to the run only on creation, which keeps each well in the run's react list
    	    // once.
    	    runType.getReact().add(reactType);
    	}
    	return reactType;
    }
    
    private List<SampleType> getSampleTypeList(IExperiment exp){
    	
    	// Cleared first, so names from a previous export on this instance cannot leak into this
    	// one.
    	wellSampleMap.clear();
    	
    	IPlate plate = exp.getPlate();
    	if(plate == null) return null;
    	IWell[] wells = plate.getAllWells();
    	if(wells == null || wells.length==0) return null;

        /* used to check if sample generated */
        Map<String, SampleType> sampleNameTypeMap = new HashMap<String, SampleType>();
        
        /* used to store list of SampleType */
    	List<SampleType> sampleTypeList = new ArrayList<SampleType>();
    	
    	/* loop through all wells */
    	for(IWell well : wells){
    		
    		ISample sample = well.getSample();
    		DetectorTask[] dTasks= well.getDetectorTasks();
    		
    		// A well with no detector tasks gets no sample entry and no wellSampleMap key.
    		if(dTasks != null){
    			for(DetectorTask dTask : dTasks){
    				String taskName = dTask.getTask();
    				
    		        /* add sample type */
    			    String sampleName = getXMLSampleName(sample, dTask);
    			    // Overwritten for each task of the well, so the last task's name is the one
    			    // the result passes see.
    			    wellSampleMap.put(well.getIndex(), sampleName); 
    	
    			    if(!sampleNameTypeMap.containsKey(sampleName)){
    			    	/* not in existence, then add */
    			    	SampleType sampleType = objFactory.createSampleType();
    			        sampleType.setId(sampleName);
    			        sampleType.setType(getSampleTypeType(taskName));
    	
    			        /* set QuantityType */
    			        if("STANDARD".equalsIgnoreCase(taskName)){
    			        	QuantityType qtyType = objFactory.createQuantityType();
    			        	qtyType.setValue((float)dTask.getConcentration());
    			    	    qtyType.setUnit(QuantityUnitType.OTHER);
    			    	    sampleType.setQuantity(qtyType);
    			        }
    			        sampleTypeList.add(sampleType);
    			        sampleNameTypeMap.put(sampleName, sampleType);
    			    }
    			}
    		}
    	}

    	return sampleTypeList;
    }
    
    private String getXMLSampleName(ISample sample, DetectorTask dTask){
    	// No detector means no name can be built from it.
    	if(dTask==null || dTask.getDetector()==null) return "";
    	
    	IDetector detector = dTask.getDetector();
        String xmlSampleName = "";
        
        // Case-insensitive; a null task name would throw here.
        if(dTask.getTask().equalsIgnoreCase("STANDARD")){
            if(sample==null){
        	    // Standard without a sample, for example detector GAPDH gives "STD_GAPDH_"
        	    // followed by the concentration; with sample S1 it is "STD_S1_GAPDH_" followed by
        	    // the concentration.
        	    xmlSampleName = STANDARD+"_" + detector.getName() + "_"+dTask.getConcentration();
            }else{
                xmlSampleName = STANDARD+"_"+sample.getName()+"_"+detector.getName()+"_"+dTask.getConcentration();            	
            }
        }else if(dTask.getTask().equalsIgnoreCase(NTC)){
            if(sample==null){
        	    // NTC names carry no concentration: "NTC_GAPDH", or "NTC_S1_GAPDH" when the well
        	    // has sample S1.
        	    xmlSampleName = NTC+"_" + detector.getName();
            }else{
                xmlSampleName = NTC+"_"+sample.getName()+"_"+detector.getName();
            }
        }else{
           // Any other task, such as unknown, needs a sample to be named at all.
           if(sample==null)
        	   return "";
           // For example sample S1 with detector GAPDH gives "S1_GAPDH", so one sample measured by
           // two detectors becomes two sample entries.
           xmlSampleName = sample.getName()+"_"+detector.getName();
        }

        return xmlSampleName;
    }
    
    private SampleTypeType getSampleTypeType(String taskName){
    	// Any task name other than these three, null included, stays UNKN.
    	SampleTypeType xmlType = SampleTypeType.UNKN;
        if("UNKNOWN".equalsIgnoreCase(taskName)){
        	xmlType = SampleTypeType.UNKN;
        }
        if("NTC".equalsIgnoreCase(taskName)){
        	xmlType = SampleTypeType.NTC;
        }
        if("STANDARD".equalsIgnoreCase(taskName)){
        	xmlType = SampleTypeType.STD;
        }
        
        return xmlType;
    }
    
    private List<TargetType> getTargetTypeList(IExperiment exp){
    	IPlate plate = exp.getPlate();
    	if(plate == null) return null;
    	
        // A null detector set gives no targets; an empty one gives an empty list.
        Set<IDetector> detectors = plate.getDetectors();
        if(detectors==null)return null;
        
        /* retrieve gex analysis result */
        Map<String, AnalysisSession> sessionMap = exp.getAnalysisSessionMap();
        if(sessionMap==null) return null;
        
        AnalysisSession analysisSession = sessionMap.get("GEx");
        
        Map<String, IStraightLineFitResult> stdCurveMap = null;
        // The efficiency comes from the GEx session only when it is a GExAnalysisSession;
        // otherwise no target gets one.
        if(analysisSession != null && 
           (analysisSession instanceof GExAnalysisSession)){
            stdCurveMap = ((GExAnalysisSession)analysisSession).getStdCurveMap();
        }

        /* store detector */
        List<TargetType> targetTypeList = new ArrayList<TargetType>();
        
        for(IDetector detector : detectors){
        	if(detector==null) continue;
        	
        	/* initialize TargetType */
        	TargetType tType = objFactory.createTargetType();
            tType.setId(detector.getName());
            // Every detector is written as a target of interest; nothing here marks references.
            tType.setType(TargetTypeType.TOI);
            tType.setDyeId(detector.getReporterDyeName());
            // The quencher dye name is stored in the description field, since the target element
            // has no quencher field.
            tType.setDescription(detector.getQuencherDyeName());
            
            if(stdCurveMap!=null){
                /* get stdCurveResult for detector */
                IStraightLineFitResult result = stdCurveMap.get(detector.getName());
                // Looked up by detector name; a detector without a fitted standard curve leaves
                // the efficiency unset.
                if(result != null){
                    tType.setAmplificationEfficiency((float)result.getEfficiency());
                }      	
            }
        	
            targetTypeList.add(tType);
        }
        
    	return targetTypeList;
    }
    
    private String getProtocolName(IExperiment exp){
    	TCProtocol protocol = exp.getTCProtocol();
    	
    	// Same guards as getThermalCyclingConditionsType, so the run refers to a protocol only
    	// when that element is written.
    	if(protocol==null) return null;
        TCStage[] stages = protocol.getStagesAsArray();
        if(stages==null||stages.length==0) return null;
        
        // May be null while the thermal element itself falls back to the id "Protocol".
        return protocol.getName();
    }
    
    private ThermalCyclingConditionsType getThermalCyclingConditionsType(IExperiment exp){
        /* get protocol */
        TCProtocol protocol = exp.getTCProtocol();
        if(protocol==null) return null;
        TCStage[] stages = protocol.getStagesAsArray();
        if(stages==null||stages.length==0) return null;
        
        String protocolName = protocol.getName();
	    ThermalCyclingConditionsType tcType = objFactory.createThermalCyclingConditionsType();
	    // A protocol without a name is written with the id "Protocol".
	    tcType.setId(protocolName==null?"Protocol":protocolName);
	    String desc = protocol.getDescription();
	    if(desc!=null)
	    	tcType.setDescription(desc);
        
        /* now add steps */
        StepType lastStep = null;
        // The protocol step before the one being written, used for ramp direction and as the low
        // end of a melt gradient; null before the first step, which makes the ramp formulas start
        // from 25.
        TCStep lastTCStep = null;
        // Step numbers run across all stages; loop steps use a number too, and a loop's goto
        // points at one of them.
        int nr = 1;
        for(TCStage stage : stages){
        	    
        	int numOfSteps = stage.getNumOfSteps();
            TCStageFlag flag = stage.getStageFlag();
        		
            // Hold stages before and after cycling are written as plain temperature steps, one per
            // step, in order.
            if(flag == TCStageFlag.PRE_CYCLING||
               flag == TCStageFlag.POST_CYCLING){
        		for(int i=0; i<numOfSteps; i++){
        			TCStep step = stage.getStep(i);
        			
	    	        /* initialize tcpStep */
	    	        StepType stepType = objFactory.createStepType();
	    	        stepType.setNr(BigInteger.valueOf(nr++));
	    	        
	    	        TemperatureType tmpType = objFactory.createTemperatureType();
	    	        // Only the first temperature of the step is written, even if the step holds
	    	        // more than one.
	    	        tmpType.setTemperature((float)step.getTemperatures()[0]);//send initial temp only
	    	        tmpType.setDuration(BigInteger.valueOf(step.getHoldTime()));
	    	        tmpType.setRamp((float)getRampRate(lastTCStep,step,protocol.getSampleVolume()
	    	        		              ,exp.getTCProtocolMode()
	    	        		              ,exp.getPlate().getBlockType()));
	    	        stepType.setTemperature(tmpType);
	    	        
	    	        tcType.getStep().add(stepType);
	    	        lastStep = stepType;
	    	        lastTCStep = step;
        		}
        	}else if(flag == TCStageFlag.CYCLING){
        		// Number of the stage's first step, the target of the loop's goto.
        		int tempNr = nr;
        		
        		for(int i=0; i<numOfSteps; i++){
        			/* store last step of stage */
        			if(i==0 && stage.getNumRepetitions()>1) 
        				lastTCStep = stage.getStep(stage.getNumOfSteps()-1);
        			
        			TCStep step = stage.getStep(i);
	    	        
	    	        /* initialize tcpStep */
	    	        StepType stepType = objFactory.createStepType();
	    	        stepType.setNr(BigInteger.valueOf(nr++));
	    	        
	    	        TemperatureType tmpType = objFactory.createTemperatureType();
	    	        tmpType.setTemperature((float)step.getTemperatures()[0]);
	    	        tmpType.setDuration(BigInteger.valueOf(step.getHoldTime()));
	    	        tmpType.setRamp((float)getRampRate(lastTCStep,step,protocol.getSampleVolume()
        		              ,exp.getTCProtocolMode()
        		              ,exp.getPlate().getBlockType()));
	    	        stepType.setTemperature(tmpType);
	    	        
	    	        tcType.getStep().add(stepType);
	    	        lastTCStep = step;
        		}
        		
	            /* add loop */
        		StepType stepType = objFactory.createStepType();
        		// The loop is an extra numbered step after the stage's steps. For example, two
        		// pre-cycling steps take numbers 1 and 2, a two-step cycling stage with 40 repeats
        		// takes 3 and 4, and the loop takes 5 with goto 3 and repeat 40.
        		stepType.setNr(BigInteger.valueOf(nr++));
        	            
    	        LoopType loopType = objFactory.createLoopType();
    	        loopType.setGoto(BigInteger.valueOf(tempNr));
    	        // The stage's repetition count is written as it stands, including a count of 1.
    	        loopType.setRepeat(BigInteger.valueOf(stage.getNumRepetitions()));
    	
    	        stepType.setLoop(loopType);
    	          
    	        tcType.getStep().add(stepType);
    	        lastStep = stepType;
        	}else if(flag == TCStageFlag.DISSOCIATION){
        		for(int i=0; i<numOfSteps; i++){
        			TCStep step = stage.getStep(i);
        			
        			/* add a step */
        			if(step instanceof DissociationStep){
        	    	    GradientType gradientType = objFactory.createGradientType();
        	            // The low end is the first temperature of the previous protocol step, if any.
        	            // The high end is this step's first temperature.
        	            if(lastTCStep != null)
        	                gradientType.setLowTemperature((float)lastTCStep.getTemperatures()[0]);
        	    	    // Without a previous step only the high end is set.
        	    	    gradientType.setHighTemperature((float)step.getTemperatures()[0]);
        	    	    gradientType.setDuration(BigInteger.valueOf(step.getHoldTime()));
        	    	    gradientType.setRamp((float)getRampRate(lastTCStep,step,protocol.getSampleVolume()
            		              ,exp.getTCProtocolMode()
            		              ,exp.getPlate().getBlockType()));

        	            StepType stepType = objFactory.createStepType();
        	        	stepType.setNr(BigInteger.valueOf(nr++));
        	            stepType.setGradient(gradientType);
        	            
        	            tcType.getStep().add(stepType);
        	            lastStep = stepType;
        			}else if(step instanceof TCStep){
        		
	        	        /* initialize tcpStep */
	        	        StepType stepType = objFactory.createStepType();
	        	        stepType.setNr(BigInteger.valueOf(nr++));
	        	        
	        	        TemperatureType tmpType = objFactory.createTemperatureType();
	        	        tmpType.setTemperature((float)step.getTemperatures()[0]);
	        	        tmpType.setDuration(BigInteger.valueOf(step.getHoldTime()));
	        	        tmpType.setRamp((float)getRampRate(lastTCStep,step,protocol.getSampleVolume()
            		              ,exp.getTCProtocolMode()
            		              ,exp.getPlate().getBlockType()));
	        	        stepType.setTemperature(tmpType);
	        	        
	        	        tcType.getStep().add(stepType);
	        	        lastStep = stepType;
        			}
        			// Updated after either kind of step, so the next gradient starts from this
        			// step's first temperature.
        			lastTCStep = step;
        		}
        	}
        }
        
        return tcType;
    }
    
    private double getRampRate(TCStep lastStep, TCStep step, double sampleVolume,
    		TCProtocolMode tcpMode, BlockType blockType){
    	// Only the 48-well and 96-well blocks have formulas; any other block type or a null step
    	// gives a ramp of 0.
    	if(BlockType.BLOCK_TYPE_48.equals(blockType) && step != null){
    		return getRampRateFor48Wells(lastStep,step,sampleVolume,tcpMode);
    	}else if(BlockType.BLOCK_TYPE_96.equals(blockType) && step != null){
    		return getRampRateFor96Wells(lastStep,step,sampleVolume,tcpMode);
    	}
    	return 0;
    }
    
    private double getRampRateFor48Wells(TCStep lastStep, TCStep step, double sampleVolume,
    		TCProtocolMode tcpMode){
    	// The standard-mode rate used for every volume and direction; in that mode lastStep is
    	// never read.
    	double CONSTANT_FOR_STANDARD = 1.6;
    	
    	double CONSTANT_A_FAST_UP = 3.4978;
    	double CONSTANT_B_FAST_UP = -0.0485;
    	double CONSTANT_C_FAST_UP = 0.0003;
    	
    	double CONSTANT_A_FAST_DOWN = 3.1596;
    	double CONSTANT_B_FAST_DOWN = -0.0259;
    	double CONSTANT_C_FAST_DOWN = 0;
 
    	double fullRate = 0;
    	// Fast modes use a volume-dependent quadratic, chosen by whether the step cools or heats.
    	if(TCProtocolMode.Fast.equals(tcpMode) || TCProtocolMode.OneStepFast.equals(tcpMode)){
    		double currentTemperature = step.getTemperatures()[0];
    		
    		// With no previous step, heating or cooling is judged from 25.
    		double lastTemperature = 25;
    		if(lastStep != null){
    			lastTemperature = lastStep.getTemperatures()[0];    			
    		}
    			
    		// Equal temperatures count as heating.
    		if(lastTemperature>currentTemperature){
    			fullRate = (CONSTANT_A_FAST_DOWN+CONSTANT_B_FAST_DOWN*sampleVolume+
    			        CONSTANT_C_FAST_DOWN*Math.pow(sampleVolume, 2));
    		}else{
    			fullRate = (CONSTANT_A_FAST_UP+CONSTANT_B_FAST_UP*sampleVolume+
				        CONSTANT_C_FAST_UP*Math.pow(sampleVolume, 2));
    		}
    	}else{
    		fullRate = CONSTANT_FOR_STANDARD;
    	}
    	
    	// Scales the full rate by the step's ramp setting out of 100. For example, fast heating
    	// with sample volume 20 gives 3.4978 - 0.0485*20 + 0.0003*400 = 2.6478, and a setting of
    	// 100 keeps it at 2.6478; standard mode at a setting of 50 gives 1.6*50/100 = 0.8.
    	return fullRate*(step.getRampRate())/100;
    }

    /**
     * Same scheme as the 48-well block, with cubic volume polynomials for fast modes and the same
     * standard rate of 1.6.
     */
    private double getRampRateFor96Wells(TCStep lastStep, TCStep step, double sampleVolume,
    		TCProtocolMode tcpMode){
    	double CONSTANT_FOR_STANDARD = 1.6;
    	
    	double CONSTANT_A_FAST_UP = 3.2670293;
    	double CONSTANT_B_FAST_UP = -0.0690928;
    	double CONSTANT_C_FAST_UP = 0.0020306;
    	double CONSTANT_D_FAST_UP = -2.53E-5;
    	
    	double CONSTANT_A_FAST_DOWN = 2.665066;
    	double CONSTANT_B_FAST_DOWN = -0.001322;
    	double CONSTANT_C_FAST_DOWN = -0.001274;
    	double CONSTANT_D_FAST_DOWN = 2.1E-5;
 
    	double fullRate = 0;
    	if(TCProtocolMode.Fast.equals(tcpMode) || TCProtocolMode.OneStepFast.equals(tcpMode)){
    		double currentTemperature = step.getTemperatures()[0];
    		
    		double lastTemperature = 25;
    		if(lastStep != null){
    			lastTemperature = lastStep.getTemperatures()[0];    			
    		}
    			
    		// Equal temperatures count as heating, as for the 48-well block.
    		if(lastTemperature>currentTemperature){
    			fullRate = (CONSTANT_A_FAST_DOWN+CONSTANT_B_FAST_DOWN*sampleVolume+
    			        CONSTANT_C_FAST_DOWN*Math.pow(sampleVolume, 2)+CONSTANT_D_FAST_DOWN*Math.pow(sampleVolume, 3));
    		}else{
    			fullRate = (CONSTANT_A_FAST_UP+CONSTANT_B_FAST_UP*sampleVolume+
				        CONSTANT_C_FAST_UP*Math.pow(sampleVolume, 2)+CONSTANT_D_FAST_UP*Math.pow(sampleVolume, 3));
    		}
    	}else{
    		fullRate = CONSTANT_FOR_STANDARD;
    	}
    	
    	// For example, volume 20 in a fast mode gives about 2.495 heating and about 2.297 cooling
    	// before scaling by the step's setting out of 100.
    	return fullRate*(step.getRampRate())/100;
    }
}
