/*
 * Turns caller-supplied genotyping pipetting data into filled JasperReports printouts by wrapping
 * lists and arrays in bean data sources and nesting them inside small JavaBean records that the
 * report templates read through their getters. Each public generate method builds one root bean,
 * puts it in a one-element list, and passes that list, the caller's parameter map, a template path
 * and this class's class loader to JasperReportUtil.prepareJasperReport, whose JasperPrint it
 * returns. The summary and detail paths turn each probe info object into a per-probe bean. The two
 * newer detail paths share prepareNewDetailReport and differ only in how the reaction setup bean
 * numbers its steps. The only shared state is the lazily created cached instance.
 */
package com.nortaro.sds.experiment.genotyping.pipetting;

import com.nortaro.sds.platform.pipetting.DetailProbePipettingInfo;
import com.nortaro.sds.platform.pipetting.ReactionMixInfo;
import com.nortaro.sds.platform.pipetting.ReactionSetupInfo;
import com.nortaro.sds.platform.pipetting.SummaryProbePipettingInfo;
import com.nortaro.sds.platform.pipetting.UnknownDilutionInfo;
import com.nortaro.sds.platform.util.JasperReportUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanArrayDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.log4j.Logger;

public class GTPipettingUtil {
	private static final Logger LOGGER = Logger.getLogger(GTPipettingUtil.class);

	/**
	 * Set on the first getInstance call and reused after that; the constructor is also public, so
	 * callers can make separate instances, which behave the same because the class holds no other
	 * instance state.
	 */
	private static GTPipettingUtil soleInstance;


	public GTPipettingUtil(){
		init();
	}
	private void init(){

	}
	
	/**
	 * Creates the cached instance on first use and returns the same object on every later call.
	 */
	public static GTPipettingUtil getInstance(){
	    if (soleInstance == null){
		soleInstance = new GTPipettingUtil();
	    }
	    return soleInstance;
	}
	
	
	/**
	 * Builds the summary printout. Every element of probeReportSeries must be a
	 * SummaryProbePipettingInfo, or the cast in constructSummaryReport throws ClassCastException.
	 * unknownSeries goes into the root bean unchanged as a collection data source.
	 */
	public JasperPrint generateSummaryPipettingReport(List unknownSeries,List probeReportSeries,Map parameters){
		PipettingReport report = constructSummaryReport(unknownSeries,probeReportSeries);
		List piList = new ArrayList();
                // The root bean is the single record of the main data source, so the template sees
                // one row whose fields are themselves data sources for its subreports.
                piList.add(report);
		// The template is named by a class-path style resource path and handed this class's class
		// loader, so the compiled .jasper file must be reachable from that loader.
		return JasperReportUtil.prepareJasperReport(this.getClass().getClassLoader(),  "com/nortaro/sds/experiment/genotyping/pipetting/report/summary/ExpertReport.jasper", parameters, piList);
	}

	/**
	 * Same flow as the summary report, but every element of probeReportSeries must be a
	 * DetailProbePipettingInfo and the detail template is used.
	 */
	public JasperPrint generateDetailPipettingReport(List unknownSeries,List probeReportSeries,Map parameters){
		PipettingReport report = constructDetailReport(unknownSeries,probeReportSeries);
		List piList = new ArrayList();
                piList.add(report);
		return JasperReportUtil.prepareJasperReport(this.getClass().getClassLoader(),  "com/nortaro/sds/experiment/genotyping/pipetting/report/detail/PipettingReport.jasper", parameters, piList);
	}
	
	/**
	 * Uses the add2 template, whose setup steps are numbered by prepareReactionSetupInfoReportV2
	 * with a separate reaction-mix step for each sample group.
	 */
	public JasperPrint generateNewDetailPipettingReportV2(List<UnknownDilutionInfo> unknownSeries, List<ReactionMixInfo> reactionMixSeries,ReactionSetupInfo reactionSetupInfo,Map parameters){
		NewPipettingReport report = constructNewDetailReportV2( unknownSeries, reactionMixSeries,reactionSetupInfo);
		List piList = new ArrayList();
                piList.add(report);
		return JasperReportUtil.prepareJasperReport(this.getClass().getClassLoader(),  "com/nortaro/sds/experiment/genotyping/pipetting/report/detail/add2/PipettingReport.jasper", parameters, piList);
		   	
	}
	
	/**
	 * Uses the add template, whose setup steps are numbered by prepareReactionSetupInfoReport with
	 * one shared reaction-mix step.
	 */
	public JasperPrint generateNewDetailPipettingReport(List<UnknownDilutionInfo> unknownSeries, List<ReactionMixInfo> reactionMixSeries,ReactionSetupInfo reactionSetupInfo,Map parameters){
		NewPipettingReport report = constructNewDetailReport( unknownSeries, reactionMixSeries,reactionSetupInfo);
		List piList = new ArrayList();
                piList.add(report);
		return JasperReportUtil.prepareJasperReport(this.getClass().getClassLoader(),  "com/nortaro/sds/experiment/genotyping/pipetting/report/detail/add/PipettingReport.jasper", parameters, piList);
		   	
	}
	
	
    /**
     * Root record for the summary and detail templates; probeSeries holds SummarayProbeReport
     * beans on the summary path and DetailProbeReport beans on the detail path.
     */
    public static class PipettingReport{
    	  private JRDataSource unknownSeries;
          private JRDataSource probeSeries;
          public PipettingReport(){
        	  
          }
          public PipettingReport(JRDataSource unknowSeries,JRDataSource probeSeries){
          	this.unknownSeries = unknowSeries;
          	this.probeSeries = probeSeries;
          }
          
          
          
          public JRDataSource getProbeSeries() {
			return probeSeries;
		}
		public void setProbeSeries(JRDataSource probeSeries) {
			this.probeSeries = probeSeries;
		}
		public JRDataSource getUnknownSeries() {
			return unknownSeries;
		}
		public void setUnknownSeries(JRDataSource unknownSeries) {
			this.unknownSeries = unknownSeries;
		}

		
	}
    
    /**
     * One record per DetailProbePipettingInfo; every data source field wraps the array returned by
     * the matching getter of that info object.
     */
    public static class DetailProbeReport{
    	private String probeName;
    	private JRDataSource standardSeries;
    	private JRDataSource reactionMixSeries;
    	private JRDataSource unknownReactionMixSeries;
    	private JRDataSource unknownReactionMixLayout;
    	private JRDataSource standardReactionMixSeries;
    	private JRDataSource standardReactionMixLayout;
		public String getProbeName() {
			return probeName;
		}
		public void setProbeName(String probeName) {
			this.probeName = probeName;
		}
		public JRDataSource getReactionMixSeries() {
			return reactionMixSeries;
		}
		public void setReactionMixSeries(JRDataSource reactionMixSeries) {
			this.reactionMixSeries = reactionMixSeries;
		}
		public JRDataSource getStandardReactionMixLayout() {
			return standardReactionMixLayout;
		}
		public void setStandardReactionMixLayout(
				JRDataSource standardReactionMixLayout) {
			this.standardReactionMixLayout = standardReactionMixLayout;
		}
		public JRDataSource getStandardReactionMixSeries() {
			return standardReactionMixSeries;
		}
		public void setStandardReactionMixSeries(
				JRDataSource standardReactionMixSeries) {
			this.standardReactionMixSeries = standardReactionMixSeries;
		}
		public JRDataSource getStandardSeries() {
			return standardSeries;
		}
		public void setStandardSeries(JRDataSource standardSeries) {
			this.standardSeries = standardSeries;
		}
		public JRDataSource getUnknownReactionMixLayout() {
			return unknownReactionMixLayout;
		}
		public void setUnknownReactionMixLayout(JRDataSource unknownReactionMixLayout) {
			this.unknownReactionMixLayout = unknownReactionMixLayout;
		}
		public JRDataSource getUnknownReactionMixSeries() {
			return unknownReactionMixSeries;
		}
		public void setUnknownReactionMixSeries(JRDataSource unknownReactionMixSeries) {
			this.unknownReactionMixSeries = unknownReactionMixSeries;
		}
		
    	
    }
    /**
     * One record per SummaryProbePipettingInfo, carrying its name plus array data sources for its
     * standard and well composition rows.
     */
    public static class SummarayProbeReport{
    	private String probeName;
    	private JRDataSource standardSeries;
    	private JRDataSource wellCompositionSeries;
		public String getProbeName() {
			return probeName;
		}
		public void setProbeName(String probeName) {
			this.probeName = probeName;
		}
		public JRDataSource getStandardSeries() {
			return standardSeries;
		}
		public void setStandardSeries(JRDataSource standardSeries) {
			this.standardSeries = standardSeries;
		}
		public JRDataSource getWellCompositionSeries() {
			return wellCompositionSeries;
		}
		public void setWellCompositionSeries(JRDataSource wellCompositionSeries) {
			this.wellCompositionSeries = wellCompositionSeries;
		}
    	
    }
    /**
     * Wraps unknownSeries directly, then walks probeReportSeries in order, so the probe rows
     * appear in the list's order. An empty list gives an empty probe data source; a null list
     * fails at iterator().
     */
    private PipettingReport constructDetailReport(List unknownSeries,List probeReportSeries){
    	PipettingReport report = new PipettingReport();
    	report.setUnknownSeries(new JRBeanCollectionDataSource(unknownSeries));
    	List probeReportList = new ArrayList();
    	Iterator it = probeReportSeries.iterator();
    	while(it.hasNext()){
    		// The raw List gives no type check, so a wrong element type only shows up here as a
    		// ClassCastException.
    		DetailProbePipettingInfo pinfo = (DetailProbePipettingInfo)it.next();
    		DetailProbeReport probeReport = new DetailProbeReport();
    		probeReport.setProbeName(pinfo.getProbeName());
    		probeReport.setStandardSeries(new JRBeanArrayDataSource(pinfo.getStandardSeries()));
    		probeReport.setReactionMixSeries(new JRBeanArrayDataSource(pinfo.getReactionMixSeries()));
    		probeReport.setUnknownReactionMixSeries(new JRBeanArrayDataSource(pinfo.getUnknowReactionMixSeries()));
    		probeReport.setUnknownReactionMixLayout(new JRBeanArrayDataSource(pinfo.getUnknowReactionMixLayout()));
    		probeReport.setStandardReactionMixSeries(new JRBeanArrayDataSource(pinfo.getStandardReactionMixSeries()));
    		probeReport.setStandardReactionMixLayout(new JRBeanArrayDataSource(pinfo.getStandardReactionMixLayout()));
    		probeReportList.add(probeReport);
    	}   	
    	// The per-probe beans become rows of one collection data source, which the template can
    	// iterate as a nested subreport.
    	report.setProbeSeries(new JRBeanCollectionDataSource(probeReportList));
    	return report;
    }
    
    /**
     * Mirrors constructDetailReport but keeps only the standard and well composition arrays for
     * each probe.
     */
    private PipettingReport constructSummaryReport(List unknownSeries,List probeReportSeries){
    	PipettingReport report = new PipettingReport();
    	report.setUnknownSeries(new JRBeanCollectionDataSource(unknownSeries));
    	List probeReportList = new ArrayList();
    	Iterator it = probeReportSeries.iterator();
    	while(it.hasNext()){
    		SummaryProbePipettingInfo pinfo = (SummaryProbePipettingInfo)it.next();
    		SummarayProbeReport probeReport = new SummarayProbeReport();
    		probeReport.setProbeName(pinfo.getProbeName());
    		probeReport.setStandardSeries(new JRBeanArrayDataSource(pinfo.getStandardSeries()));
    		probeReport.setWellCompositionSeries(new JRBeanArrayDataSource(pinfo.getWellCompositionSeries()));
    		probeReportList.add(probeReport);
    	}   	
    	report.setProbeSeries(new JRBeanCollectionDataSource(probeReportList));
    	return report;
    }
	
	
    /**
     * Root record for the add and add2 templates; the construct methods set unknownSeries,
     * reactionMixSeries and reactionSetupInfoSeries.
     */
    public static class NewPipettingReport{
  	  private JRDataSource unknownSeries;
      private JRDataSource standardSeries;
      private JRDataSource reactionMixSeries;
      private JRDataSource reactionSetupInfoSeries;
      
      
      public JRDataSource getReactionMixSeries() {
		return reactionMixSeries;
	}
	public void setReactionMixSeries(JRDataSource reactionMixSeries) {
		this.reactionMixSeries = reactionMixSeries;
	}
	public JRDataSource getReactionSetupInfoSeries() {
		return reactionSetupInfoSeries;
	}
	public void setReactionSetupInfoSeries(JRDataSource reactionSetupInfoSeries) {
		this.reactionSetupInfoSeries = reactionSetupInfoSeries;
	}
	
	public JRDataSource getStandardSeries() {
		return standardSeries;
	}
	public void setStandardSeries(JRDataSource standardSeries) {
		this.standardSeries = standardSeries;
	}
	public JRDataSource getUnknownSeries() {
		return unknownSeries;
	}
	public void setUnknownSeries(JRDataSource unknownSeries) {
		this.unknownSeries = unknownSeries;
	}
	
    
		
	}
    
    /**
     * Pairs a probe name with a data source of its standard rows.
     */
    public static class StandardSectionReport{
    	private String probeName;
    	private JRDataSource standardSeries;
		public String getProbeName() {
			return probeName;
		}
		public void setProbeName(String probeName) {
			this.probeName = probeName;
		}
		public JRDataSource getStandardSeries() {
			return standardSeries;
		}
		public void setStandardSeries(JRDataSource standardSeries) {
			this.standardSeries = standardSeries;
		}
    	
    }
    
    /**
     * One record per ReactionMixInfo; reactionMixSeries wraps that same info object as a one-row
     * source so a subreport can print its properties.
     */
    public static class ReactionMixSectionReport{
    	private String probeName;
    	private JRDataSource reactionMixSeries;
		public String getProbeName() {
			return probeName;
		}
		public void setProbeName(String probeName) {
			this.probeName = probeName;
		}
		public JRDataSource getReactionMixSeries() {
			return reactionMixSeries;
		}
		public void setReactionMixSeries(JRDataSource reactionMixSeries) {
			this.reactionMixSeries = reactionMixSeries;
		}    	
    }
    
    /**
     * Flat record for the reaction setup section. Each group has a step number (the Index fields),
     * a volume and a row source. A group whose list was empty gets the same number as the step
     * before it, or 0 if it comes first.
     */
    public static class ReactionSetupInfoReport{
    	private int reactionMixIndex;
    	private double reactionMixVolume;
    	private JRDataSource reactionMixSeries;
    	
    	private int ntcIndex;
    	private double ntcVolume;
    	private JRDataSource ntcSeries;
    	private int ntcReactionMixIndex;
    	private JRDataSource ntcReactionMixSeries;
    	
    	private int standardIndex;
    	private double standardVolume;
    	private JRDataSource standardSeries;
    	private int standardReactionMixIndex;
    	private JRDataSource standardReactionMixSeries;
    	
    	private int unknownIndex;
    	private double unknownVolume;
    	private JRDataSource unknownSeries;
    	private int unknownReactionMixIndex;
    	private JRDataSource unknownReactionMixSeries;
    	
    	private int controlIndex;
    	private double controlVolume;
    	private JRDataSource controlSeries;
    	private int controlReactionMixIndex;
    	private JRDataSource controlReactionMixSeries;
    	
    	/**
    	 * Cover and centrifuge are always the last two steps and are numbered even when every
    	 * group is empty, so in that case they get 1 and 2.
    	 */
    	private int coverIndex;
    	private int centrifugeIndex;
    	

    	public double getNtcVolume() {
			return ntcVolume;
		}

		public void setNtcVolume(double ntcVolume) {
			this.ntcVolume = ntcVolume;
		}

		public double getReactionMixVolume() {
			return reactionMixVolume;
		}

		public void setReactionMixVolume(double reactionMixVolume) {
			this.reactionMixVolume = reactionMixVolume;
		}

		public double getStandardVolume() {
			return standardVolume;
		}

		public void setStandardVolume(double standardVolume) {
			this.standardVolume = standardVolume;
		}

		public double getUnknownVolume() {
			return unknownVolume;
		}

		public void setUnknownVolume(double unknownVolume) {
			this.unknownVolume = unknownVolume;
		}

		public JRDataSource getNtcSeries() {
			return ntcSeries;
		}

		public void setNtcSeries(JRDataSource ntcSeries) {
			this.ntcSeries = ntcSeries;
		}

		public JRDataSource getReactionMixSeries() {
			return reactionMixSeries;
		}

		public void setReactionMixSeries(JRDataSource reactioMixSeries) {
			this.reactionMixSeries = reactioMixSeries;
		}

		public JRDataSource getStandardSeries() {
			return standardSeries;
		}

		public void setStandardSeries(JRDataSource standardSeries) {
			this.standardSeries = standardSeries;
		}

		public JRDataSource getUnknownSeries() {
			return unknownSeries;
		}

		public void setUnknownSeries(JRDataSource unknownSeries) {
			this.unknownSeries = unknownSeries;
		}

		public int getCentrifugeIndex() {
			return centrifugeIndex;
		}

		public void setCentrifugeIndex(int centrifugeIndex) {
			this.centrifugeIndex = centrifugeIndex;
		}

		public int getCoverIndex() {
			return coverIndex;
		}

		public void setCoverIndex(int coverIndex) {
			this.coverIndex = coverIndex;
		}

		public int getNtcIndex() {
			return ntcIndex;
		}

		public void setNtcIndex(int ntcIndex) {
			this.ntcIndex = ntcIndex;
		}

		public int getReactionMixIndex() {
			return reactionMixIndex;
		}

		public void setReactionMixIndex(int reactionMixIndex) {
			this.reactionMixIndex = reactionMixIndex;
		}

		public int getStandardIndex() {
			return standardIndex;
		}

		public void setStandardIndex(int standardIndex) {
			this.standardIndex = standardIndex;
		}

		public int getUnknownIndex() {
			return unknownIndex;
		}

		public void setUnknownIndex(int unknownIndex) {
			this.unknownIndex = unknownIndex;
		}

		public int getControlIndex() {
			return controlIndex;
		}

		public void setControlIndex(int controlIndex) {
			this.controlIndex = controlIndex;
		}

		public JRDataSource getControlSeries() {
			return controlSeries;
		}

		public void setControlSeries(JRDataSource controlSeries) {
			this.controlSeries = controlSeries;
		}

		public double getControlVolume() {
			return controlVolume;
		}

		public void setControlVolume(double controlVolume) {
			this.controlVolume = controlVolume;
		}

		public int getControlReactionMixIndex() {
			return controlReactionMixIndex;
		}

		public void setControlReactionMixIndex(int controlReactionMixIndex) {
			this.controlReactionMixIndex = controlReactionMixIndex;
		}

		public JRDataSource getControlReactionMixSeries() {
			return controlReactionMixSeries;
		}

		public void setControlReactionMixSeries(JRDataSource controlReactionMixSeries) {
			this.controlReactionMixSeries = controlReactionMixSeries;
		}

		public int getNtcReactionMixIndex() {
			return ntcReactionMixIndex;
		}

		public void setNtcReactionMixIndex(int ntcReactionMixIndex) {
			this.ntcReactionMixIndex = ntcReactionMixIndex;
		}

		public JRDataSource getNtcReactionMixSeries() {
			return ntcReactionMixSeries;
		}

		public void setNtcReactionMixSeries(JRDataSource ntcReactionMixSeries) {
			this.ntcReactionMixSeries = ntcReactionMixSeries;
		}

		public int getStandardReactionMixIndex() {
			return standardReactionMixIndex;
		}

		public void setStandardReactionMixIndex(int standardReactionMixIndex) {
			this.standardReactionMixIndex = standardReactionMixIndex;
		}

		public JRDataSource getStandardReactionMixSeries() {
			return standardReactionMixSeries;
		}

		public void setStandardReactionMixSeries(JRDataSource standardReactionMixSeries) {
			this.standardReactionMixSeries = standardReactionMixSeries;
		}

		public int getUnknownReactionMixIndex() {
			return unknownReactionMixIndex;
		}

		public void setUnknownReactionMixIndex(int unknownReactionMixIndex) {
			this.unknownReactionMixIndex = unknownReactionMixIndex;
		}

		public JRDataSource getUnknownReactionMixSeries() {
			return unknownReactionMixSeries;
		}

		public void setUnknownReactionMixSeries(JRDataSource unknownReactionMixSeries) {
			this.unknownReactionMixSeries = unknownReactionMixSeries;
		}
    	
    	
    }
    
    /**
     * Builds the shared unknown and reaction mix parts, then adds the setup bean as the single row
     * of reactionSetupInfoSeries.
     */
    private NewPipettingReport constructNewDetailReport(List<UnknownDilutionInfo> unknownSeries, List<ReactionMixInfo> reactionMixSeries,ReactionSetupInfo reactionSetupInfo){
    	NewPipettingReport report = prepareNewDetailReport(unknownSeries, reactionMixSeries);
    	ReactionSetupInfoReport rsiReport = prepareReactionSetupInfoReport(reactionSetupInfo);
    	ArrayList fList = new ArrayList();
    	fList.add(rsiReport);
    	report.setReactionSetupInfoSeries(new JRBeanCollectionDataSource(fList));
    	return report;
    }
    
    /**
     * Identical to constructNewDetailReport except that the setup bean comes from the V2
     * numbering, which also fills the per-group reaction-mix fields.
     */
    private NewPipettingReport constructNewDetailReportV2(List<UnknownDilutionInfo> unknownSeries, List<ReactionMixInfo> reactionMixSeries,ReactionSetupInfo reactionSetupInfo){
    	NewPipettingReport report = prepareNewDetailReport(unknownSeries, reactionMixSeries);
    	ReactionSetupInfoReport rsiReport = prepareReactionSetupInfoReportV2(reactionSetupInfo);
    	ArrayList fList = new ArrayList();
    	fList.add(rsiReport);
    	report.setReactionSetupInfoSeries(new JRBeanCollectionDataSource(fList));
    	return report;
    }
    
    
    /**
     * The standardSeries field of the returned bean is not set here, so it stays null. An empty
     * reactionMixSeries gives an empty section source; a null one fails in the for loop.
     */
    private NewPipettingReport prepareNewDetailReport(List<UnknownDilutionInfo> unknownSeries, List<ReactionMixInfo> reactionMixSeries){
    	NewPipettingReport report = new NewPipettingReport();
    	report.setUnknownSeries(new JRBeanCollectionDataSource(unknownSeries));
    	List<ReactionMixSectionReport> rmReportList = new ArrayList<ReactionMixSectionReport>();
    	for(ReactionMixInfo rmInfo:reactionMixSeries){
    		ReactionMixSectionReport rmReport = new ReactionMixSectionReport();
    		rmReport.setProbeName(rmInfo.getProbeName());
    		// A fresh list per mix keeps each section's data source independent, holding only its
    		// own ReactionMixInfo.
    		ArrayList aList = new ArrayList();
    		aList.add(rmInfo);
    		rmReport.setReactionMixSeries(new JRBeanCollectionDataSource(aList));
    		rmReportList.add(rmReport);
    	}
    	report.setReactionMixSeries(new JRBeanCollectionDataSource(rmReportList));
    	return report;
    }
    
    /**
     * Numbers four groups in a fixed order (reaction mix, NTC, control, unknown), then cover and
     * centrifuge. Example: sizes 2, 0, 3, 5 give reaction mix 1, NTC 1, control 2, unknown 3,
     * cover 4, centrifuge 5. Standard fields and the per-group reaction-mix fields stay at 0 or
     * null. Any null list throws at size().
     */
    private ReactionSetupInfoReport prepareReactionSetupInfoReport(ReactionSetupInfo reactionSetupInfo){
    	ReactionSetupInfoReport rsiReport = new ReactionSetupInfoReport();
    	int sectionIndex = 0;
    	// The counter only moves for a non-empty group, so empty groups take no step number of
    	// their own.
    	if(reactionSetupInfo.getReactionMixList().size() > 0){
    		sectionIndex += 1;
    	}  	
    	rsiReport.setReactionMixIndex(sectionIndex);
    	rsiReport.setReactionMixVolume(reactionSetupInfo.getReactionMixVolume());
    	// The series is wrapped even when empty, so the template always gets a data source rather
    	// than null.
    	rsiReport.setReactionMixSeries(new JRBeanCollectionDataSource(reactionSetupInfo.getReactionMixList()));
    	
    	
    	// The check runs before setNtcIndex, so the NTC index already includes this group's own
    	// step.
    	if(reactionSetupInfo.getNtcList().size() > 0){
    		sectionIndex += 1;
    	}
    	rsiReport.setNtcIndex(sectionIndex);
    	rsiReport.setNtcVolume(reactionSetupInfo.getNtcVolume());
    	rsiReport.setNtcSeries(new JRBeanCollectionDataSource(reactionSetupInfo.getNtcList()));
    	   	
    	// Control is numbered before unknown; swapping these blocks would change the printed step
    	// order.
    	if(reactionSetupInfo.getControlList().size() > 0){
    		sectionIndex += 1;
    	}
    	rsiReport.setControlIndex(sectionIndex);
    	rsiReport.setControlVolume(reactionSetupInfo.getControlVolume());
    	rsiReport.setControlSeries(new JRBeanCollectionDataSource(reactionSetupInfo.getControlList()));
    	
    	
    	// The unknown group is the last counted step before the fixed cover and centrifuge steps.
    	if(reactionSetupInfo.getUnknownList().size() > 0){
    		sectionIndex += 1;
    	}
    	rsiReport.setUnknownIndex(sectionIndex);
    	rsiReport.setUnknownVolume(reactionSetupInfo.getUnknownVolume());
    	rsiReport.setUnknownSeries(new JRBeanCollectionDataSource(reactionSetupInfo.getUnknownList()));
    	
    	//cover reaction plate
    	rsiReport.setCoverIndex(++sectionIndex);
    	
    	//Centrifuge the plate to collect contents to the bottom
    	rsiReport.setCentrifugeIndex(++sectionIndex);
    	
    	// Cover and centrifuge follow the unknown step: with all four groups present they are 5
    	// and 6.
    	return rsiReport;
    }
    /**
     * Numbers six groups in a fixed order: NTC reaction mix, NTC, control reaction mix, control,
     * unknown reaction mix, unknown, then cover and centrifuge. With every list non-empty this
     * gives 1 to 6, then cover 7 and centrifuge 8. The shared reactionMixIndex, reactionMixVolume
     * and reactionMixSeries fields are not set, so they stay at 0 and null.
     */
    private ReactionSetupInfoReport prepareReactionSetupInfoReportV2(ReactionSetupInfo reactionSetupInfo){
    	ReactionSetupInfoReport rsiReport = new ReactionSetupInfoReport();
    	int sectionIndex = 0;
    	
    	// If the NTC reaction mix list is empty but the NTC list is not, the NTC reaction mix
    	// index stays 0 and the NTC index becomes 1.
    	if(reactionSetupInfo.getNtcReactionMixSeries().size() > 0){
    		sectionIndex += 1;
    	}
    	
    	// No volume is recorded for the reaction-mix steps in this layout; only their index and
    	// row source are set.
    	rsiReport.setNtcReactionMixIndex(sectionIndex);
    	rsiReport.setNtcReactionMixSeries(new JRBeanCollectionDataSource(reactionSetupInfo.getNtcReactionMixSeries()));
    	
    	if(reactionSetupInfo.getNtcList().size() > 0){
    		sectionIndex += 1;
    	}
    	rsiReport.setNtcIndex(sectionIndex);
    	rsiReport.setNtcVolume(reactionSetupInfo.getNtcVolume());
    	rsiReport.setNtcSeries(new JRBeanCollectionDataSource(reactionSetupInfo.getNtcList()));
    	
    	// Each reaction-mix step comes directly before the sample group it belongs to, which the
    	// template's step order relies on.
    	if(reactionSetupInfo.getControlReactionMixSeries().size() > 0){
    		sectionIndex += 1;
    	}
    	rsiReport.setControlReactionMixIndex(sectionIndex);
    	rsiReport.setControlReactionMixSeries(new JRBeanCollectionDataSource(reactionSetupInfo.getControlReactionMixSeries()));  	
    	   	
    	if(reactionSetupInfo.getControlList().size() > 0){
    		sectionIndex += 1;
    	}
    	rsiReport.setControlIndex(sectionIndex);
    	rsiReport.setControlVolume(reactionSetupInfo.getControlVolume());
    	rsiReport.setControlSeries(new JRBeanCollectionDataSource(reactionSetupInfo.getControlList()));
    	
    	
    	// Same pattern again for the unknown group; any null list from ReactionSetupInfo throws at
    	// its size() call.
    	if(reactionSetupInfo.getUnknownReactionMixSeries().size() > 0){
    		sectionIndex += 1;
    	}
    	rsiReport.setUnknownReactionMixIndex(sectionIndex);
    	rsiReport.setUnknownReactionMixSeries(new JRBeanCollectionDataSource(reactionSetupInfo.getUnknownReactionMixSeries()));
    	
    	if(reactionSetupInfo.getUnknownList().size() > 0){
    		sectionIndex += 1;
    	}
    	rsiReport.setUnknownIndex(sectionIndex);
    	rsiReport.setUnknownVolume(reactionSetupInfo.getUnknownVolume());
    	rsiReport.setUnknownSeries(new JRBeanCollectionDataSource(reactionSetupInfo.getUnknownList()));
    	
    	//cover reaction plate
    	rsiReport.setCoverIndex(++sectionIndex);
    	
    	//Centrifuge the plate to collect contents to the bottom
    	rsiReport.setCentrifugeIndex(++sectionIndex);
    	
    	// Example with only unknown lists non-empty: unknown reaction mix 1, unknown 2, cover 3,
    	// centrifuge 4, and every earlier index 0.
    	return rsiReport;
    }
	 
}
