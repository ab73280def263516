/*
 * Turns pipetting data from the platform into Jasper report printouts. Each public generate method
 * wraps its inputs into one report bean whose properties are JRDataSource objects, puts that bean
 * into a one-element list, and hands the list, a template path and the caller's parameter map to
 * JasperReportUtil.prepareJasperReport. The summary and detail paths build a PipettingReport
 * holding an unknown-sample source and a per-probe source, filled with SummarayProbeReport or
 * DetailProbeReport beans. The two newer detail paths share prepareNewDetailReport for the
 * unknown, standard and reaction mix sections. They then add a single ReactionSetupInfoReport
 * whose step indexes number only the setup sections that have content. Apart from the lazily
 * created instance from getInstance, no state is kept between calls, and every call builds new
 * data sources.
 */
package com.nortaro.sds.experiment.gex.pipetting;

import com.nortaro.sds.platform.pipetting.DetailProbePipettingInfo;
import com.nortaro.sds.platform.pipetting.ReactionMixInfo;
import com.nortaro.sds.platform.pipetting.ReactionSetupInfo;
import com.nortaro.sds.platform.pipetting.StandardDilutionInfoSeries;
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

/**
 * Has no instance fields, so one instance can serve any number of report requests in turn; the
 * nested public static classes are the beans that the data sources built here expose to the
 * templates.
 */
public class PipettingUtil {

    /**
     * Instance handed out by getInstance; it stays null until that method is first called.
     */
    private static PipettingUtil soleInstance;

    /**
     * soleconstructor.
     *
     */
    public PipettingUtil() {
        init();
    }

    /**
     * init.
     *
     */
    private void init() {

    }

    /**
     * getInstance.
     *
     * @return PipettingUtil
     */
    public static PipettingUtil getInstance() {
        // Creates the instance on the first call only, and later calls return that same object.
        // Because the constructor is public, callers may also create their own instances, which
        // behave the same since the class keeps no per-instance state.
        if (soleInstance == null) {
            soleInstance = new PipettingUtil();
        }
        return soleInstance;
    }

    /**
     * generateSummaryPipettingReport.
     *
     * @param unknownSeries     List
     * @param probeReportSeries List
     * @param parameters        Map
     * @return JasperPrint
     */
    public JasperPrint generateSummaryPipettingReport(
            List unknownSeries,
            List probeReportSeries, Map parameters) {
        // Unknown samples become one collection source, and each element of probeReportSeries
        // becomes a SummarayProbeReport. Those elements must be SummaryProbePipettingInfo objects,
        // or the cast inside constructSummaryReport throws ClassCastException at the first element
        // of another type.
        PipettingReport report = constructSummaryReport(unknownSeries, probeReportSeries);

        // prepareJasperReport takes a list of beans, so the single report bean is passed inside a
        // list of one.
        List piList = new ArrayList();
        piList.add(report);
        // Passes this class's class loader with a slash-separated path from the classpath root;
        // moving or renaming the compiled template means changing this string.
        return JasperReportUtil.prepareJasperReport(getClass().getClassLoader(), "com/nortaro/sds/experiment/gex/pipetting/report/summary/ExpertReport.jasper", parameters, piList);
    }

    /**
     * generateSummaryDDCtPipettingReport.
     *
     * @param sampleSeries             List
     * @param summaryProbePipettingInfo List<SummaryProbePipettingInfo>
     * @param parameters               Map
     * @return JasperPrint
     */
    public JasperPrint generateSummaryDDCtPipettingReport(List sampleSeries, List<SummaryProbePipettingInfo> summaryProbePipettingInfo,
                                                          Map<String, Object> parameters) {
        // Reuses the same construction as generateSummaryPipettingReport, so sampleSeries lands in
        // the bean's unknownSeries property even though it is named differently here.
        PipettingReport report = constructSummaryReport(sampleSeries, summaryProbePipettingInfo);

        List<PipettingReport> piList = new ArrayList<>();
        piList.add(report);

        // Same bean shape and parameter flow as the plain summary report; only the template path
        // selects the DDCt layout.
        return JasperReportUtil.prepareJasperReport(getClass().getClassLoader(), "com/nortaro/sds/experiment/gex/pipetting/report/summary/DDCtExpertPipettingReport.jasper", parameters, piList);
    }

    /**
     * generateDetailPipettingReport.
     *
     * @param unknownSeries     List
     * @param probeReportSeries List
     * @param parameters        Map
     * @return JasperPrint
     */
    public JasperPrint generateDetailPipettingReport(List unknownSeries,
                                                     List probeReportSeries,
                                                     Map parameters) {
        // Each element of probeReportSeries must be a DetailProbePipettingInfo;
        // constructDetailReport casts it and turns its six arrays into six separate sources.
        PipettingReport report = constructDetailReport(unknownSeries, probeReportSeries);

        List piList = new ArrayList();
        piList.add(report);

        // This path passes a PipettingReport, while the two newer detail methods pass a
        // NewPipettingReport to templates in the add and add2 folders, so each template is paired
        // with the bean type its own method builds.
        return JasperReportUtil.prepareJasperReport(getClass().getClassLoader(), "com/nortaro/sds/experiment/gex/pipetting/report/detail/PipettingReport.jasper", parameters, piList);
    }

    /**
     * generateNewDetailPipettingReportV2.
     *
     * @param unknownSeries       List<UnknownDilutionInfo>
     * @param standardSeries      List<StandardDilutionInfoSeries>
     * @param reactionMixSeries   List<ReactionMixInfo>
     * @param reactionSetupInfo   ReactionSetupInfo
     * @param parameters          Map
     * @return  JasperPrint
     */
    public JasperPrint generateNewDetailPipettingReportV2(
            List<UnknownDilutionInfo> unknownSeries, List<StandardDilutionInfoSeries> standardSeries,
            List<ReactionMixInfo> reactionMixSeries, ReactionSetupInfo reactionSetupInfo, Map parameters) {

        // Same sections as generateNewDetailPipettingReport, except that the setup bean comes from
        // prepareReactionSetupInfoReportV2. That method numbers separate reaction mix steps for
        // NTC, standard and unknown samples in place of one shared reaction mix step.
        NewPipettingReport report = constructNewDetailReportV2(unknownSeries, standardSeries,
                reactionMixSeries, reactionSetupInfo);

        List piList = new ArrayList();
        piList.add(report);

        // The add2 folder holds the template paired with the V2 setup numbering.
        return JasperReportUtil.prepareJasperReport(getClass().getClassLoader(),
                "com/nortaro/sds/experiment/gex/pipetting/report/detail/add2/PipettingReport.jasper",
                parameters, piList);
    }

    /**
     * generateNewDetailPipettingReport.
     *
     * @param unknownSeries         List<UnknownDilutionInfo>
     * @param standardSeries        List<StandardDilutionInfoSeries>
     * @param reactionMixSeries     List<ReactionMixInfo>
     * @param reactionSetupInfo     ReactionSetupInfo
     * @param parameters            Map
     * @return  JasperPrint
     */
    public JasperPrint generateNewDetailPipettingReport(
            List<UnknownDilutionInfo> unknownSeries, List<StandardDilutionInfoSeries> standardSeries,
            List<ReactionMixInfo> reactionMixSeries, ReactionSetupInfo reactionSetupInfo, Map parameters) {

        // Builds the unknown, standard and reaction mix sections plus a setup bean from
        // prepareReactionSetupInfoReport, where one shared reaction mix step comes before the NTC,
        // standard and unknown steps.
        NewPipettingReport report = constructNewDetailReport(unknownSeries, standardSeries,
                reactionMixSeries, reactionSetupInfo);

        List piList = new ArrayList();
        piList.add(report);

        // The add folder holds the template paired with the non-V2 setup numbering.
        return JasperReportUtil.prepareJasperReport(getClass().getClassLoader(),
                "com/nortaro/sds/experiment/gex/pipetting/report/detail/add/PipettingReport.jasper", parameters, piList);
    }

    /**
     * PipettingReport.
     *
     */
    public static class PipettingReport {
        /**
         * Rows of unknown samples, wrapped from the caller's list by constructDetailReport or
         * constructSummaryReport.
         */
        private JRDataSource unknownSeries;
        /**
         * One row per probe: DetailProbeReport beans on the detail path, SummarayProbeReport beans
         * on the summary path, each carrying its own nested sources.
         */
        private JRDataSource probeSeries;

        /**
         * constructor.
         */
        public PipettingReport() {

        }

        /**
         * constructor.
         *
         * @param unknowSeries JRDataSource
         * @param probeSeries  JRDataSource
         */
        public PipettingReport(JRDataSource unknowSeries, JRDataSource probeSeries) {
            // The two-argument constructor is not used in this class; the build methods use the
            // no-argument constructor and the setters. Both fields are stored as given, with no
            // null check.
            this.unknownSeries = unknowSeries;
            this.probeSeries = probeSeries;
        }

        /**
         * getProbeSeries.
         *
         * @return JRDataSource
         */
        public JRDataSource getProbeSeries() {
            // JRBean data sources read a bean's properties through its public getters, so these
            // getter names act as the field names that a template uses; renaming one changes that
            // name.
            return probeSeries;
        }

        /**
         * setProbeSeries.
         *
         * @param probeSeries JRDataSource
         */
        public void setProbeSeries(JRDataSource probeSeries) {
            this.probeSeries = probeSeries;
        }

        /**
         * getUnknownSeries.
         *
         * @return JRDataSource
         */
        public JRDataSource getUnknownSeries() {
            return unknownSeries;
        }

        /**
         * setUnknownSeries.
         *
         * @param unknownSeries JRDataSource
         */
        public void setUnknownSeries(JRDataSource unknownSeries) {
            this.unknownSeries = unknownSeries;
        }
    }

    /**
     * DetailProbeReport.
     *
     */
    public static class DetailProbeReport {
        /**
         * Probe label for this probe's group. The six sources below each wrap one array taken from
         * a DetailProbePipettingInfo in constructDetailReport.
         */
        private String probeName;
        private JRDataSource standardSeries;
        private JRDataSource reactionMixSeries;
        /**
         * Unknown-sample reaction mix rows and their layout, filled from the info's
         * getUnknowReactionMixSeries and getUnknowReactionMixLayout arrays; the bean exposes them
         * under the getUnknown... spelling.
         */
        private JRDataSource unknownReactionMixSeries;
        private JRDataSource unknownReactionMixLayout;
        /**
         * Standard reaction mix rows and layout, filled the same way from the matching arrays.
         */
        private JRDataSource standardReactionMixSeries;
        private JRDataSource standardReactionMixLayout;

        /**
         * getProbeName.
         *
         * @return String
         */
        public String getProbeName() {
            // Accessor pairs like these must stay public for the bean data source to reach them.
            return probeName;
        }

        /**
         * setProbeName.
         *
         * @param probeName String
         */
        public void setProbeName(String probeName) {
            this.probeName = probeName;
        }

        /**
         * getReactionMixSeries.
         *
         * @return JRDataSource
         */
        public JRDataSource getReactionMixSeries() {
            return reactionMixSeries;
        }

        /**
         * setReactionMixSeries.
         *
         * @param reactionMixSeries JRDataSource
         */
        public void setReactionMixSeries(JRDataSource reactionMixSeries) {
            this.reactionMixSeries = reactionMixSeries;
        }

        /**
         * getStandardReactionMixLayout.
         *
         * @return JRDataSource
         */
        public JRDataSource getStandardReactionMixLayout() {
            return standardReactionMixLayout;
        }

        /**
         * setStandardReactionMixLayout.
         *
         * @param standardReactionMixLayout JRDataSource
         */
        public void setStandardReactionMixLayout(JRDataSource standardReactionMixLayout) {
            this.standardReactionMixLayout = standardReactionMixLayout;
        }

        /**
         * getStandardReactionMixSeries.
         *
         * @return JRDataSource
         */
        public JRDataSource getStandardReactionMixSeries() {
            return standardReactionMixSeries;
        }

        /**
         * setStandardReactionMixSeries.
         *
         * @param standardReactionMixSeries JRDataSource
         */
        public void setStandardReactionMixSeries(JRDataSource standardReactionMixSeries) {
            this.standardReactionMixSeries = standardReactionMixSeries;
        }

        /**
         * getStandardSeries.
         *
         * @return JRDataSource
         */
        public JRDataSource getStandardSeries() {
            return standardSeries;
        }

        /**
         * setStandardSeries.
         *
         * @param standardSeries JRDataSource
         */
        public void setStandardSeries(JRDataSource standardSeries) {
            this.standardSeries = standardSeries;
        }

        /**
         * getUnknownReactionMixLayout.
         *
         * @return JRDataSource
         */
        public JRDataSource getUnknownReactionMixLayout() {
            return unknownReactionMixLayout;
        }

        /**
         * setUnknownReactionMixLayout.
         *
         * @param unknownReactionMixLayout JRDataSource
         */
        public void setUnknownReactionMixLayout(JRDataSource unknownReactionMixLayout) {
            this.unknownReactionMixLayout = unknownReactionMixLayout;
        }

        /**
         * getUnknownReactionMixSeries.
         *
         * @return JRDataSource
         */
        public JRDataSource getUnknownReactionMixSeries() {
            return unknownReactionMixSeries;
        }

        /**
         * setUnknownReactionMixSeries.
         *
         * @param unknownReactionMixSeries JRDataSource
         */
        public void setUnknownReactionMixSeries(JRDataSource unknownReactionMixSeries) {
            this.unknownReactionMixSeries = unknownReactionMixSeries;
        }
    }

    /**
     * SummarayProbeReport.
     *
     */
    public static class SummarayProbeReport {
        /**
         * Probe name and two array-backed sources, all set by constructSummaryReport from one
         * SummaryProbePipettingInfo.
         */
        private String probeName;
        private JRDataSource standardSeries;
        /**
         * Wraps the info's getWellCompositionSeries array.
         */
        private JRDataSource wellCompositionSeries;

        /**
         * getProbeName.
         *
         * @return String
         */
        public String getProbeName() {
            return probeName;
        }

        /**
         * setProbeName.
         *
         * @param probeName String
         */
        public void setProbeName(String probeName) {
            this.probeName = probeName;
        }

        /**
         * getStandardSeries.
         *
         * @return JRDataSource
         */
        public JRDataSource getStandardSeries() {
            return standardSeries;
        }

        /**
         * setStandardSeries.
         *
         * @param standardSeries JRDataSource
         */
        public void setStandardSeries(JRDataSource standardSeries) {
            this.standardSeries = standardSeries;
        }

        /**
         * getWellCompositionSeries.
         *
         * @return JRDataSource
         */
        public JRDataSource getWellCompositionSeries() {
            return wellCompositionSeries;
        }

        /**
         * setWellCompositionSeries.
         *
         * @param wellCompositionSeries JRDataSource
         */
        public void setWellCompositionSeries(JRDataSource wellCompositionSeries) {
            this.wellCompositionSeries = wellCompositionSeries;
        }
    }

    /**
     * constructDetailReport.
     *
     * @param unknownSeries     List
     * @param probeReportSeries List
     * @return PipettingReport
     */
    private PipettingReport constructDetailReport(List unknownSeries, List probeReportSeries) {
        // unknownSeries is wrapped as given, so it must be a collection of beans whose properties
        // the template reads. probeReportSeries is walked in order, giving one DetailProbeReport
        // per element in the same order.
        PipettingReport report = new PipettingReport();
        report.setUnknownSeries(new JRBeanCollectionDataSource(unknownSeries));

        List probeReportList = new ArrayList();
        // Raw Iterator: each element is cast to DetailProbePipettingInfo, so a list holding
        // another type fails with ClassCastException at that element. An empty list yields an
        // empty probe source, not null.
        for (Iterator it = probeReportSeries.iterator(); it.hasNext(); ) {
            DetailProbePipettingInfo pinfo = (DetailProbePipettingInfo) it.next();
            DetailProbeReport probeReport = new DetailProbeReport();
            probeReport.setProbeName(pinfo.getProbeName());
            // Each array becomes its own JRBeanArrayDataSource, so every subsection of a probe has
            // its own independent cursor.
            probeReport.setStandardSeries(new JRBeanArrayDataSource(pinfo.getStandardSeries()));
            probeReport.setReactionMixSeries(new JRBeanArrayDataSource(pinfo.getReactionMixSeries()));
            probeReport.setUnknownReactionMixSeries(new JRBeanArrayDataSource(pinfo.getUnknowReactionMixSeries()));
            probeReport.setUnknownReactionMixLayout(new JRBeanArrayDataSource(pinfo.getUnknowReactionMixLayout()));
            probeReport.setStandardReactionMixSeries(new JRBeanArrayDataSource(pinfo.getStandardReactionMixSeries()));
            probeReport.setStandardReactionMixLayout(new JRBeanArrayDataSource(pinfo.getStandardReactionMixLayout()));
            probeReportList.add(probeReport);
        }

        // The probe beans are wrapped only after the loop ends, so the source sees the finished
        // list.
        report.setProbeSeries(new JRBeanCollectionDataSource(probeReportList));
        return report;
    }

    /**
     * constructSummaryReport.
     *
     * @param unknownSeries     List
     * @param probeReportSeries List
     * @return PipettingReport
     */
    private PipettingReport constructSummaryReport(List unknownSeries, List probeReportSeries) {
        // Same shape as constructDetailReport, with two sources per probe instead of six.
        PipettingReport report = new PipettingReport();
        report.setUnknownSeries(new JRBeanCollectionDataSource(unknownSeries));

        List probeReportList = new ArrayList();
        for (Iterator it = probeReportSeries.iterator(); it.hasNext(); ) {
            // Elements must be SummaryProbePipettingInfo. generateSummaryDDCtPipettingReport
            // declares a typed list, while generateSummaryPipettingReport passes a raw List whose
            // element type is first checked here.
            SummaryProbePipettingInfo pinfo = (SummaryProbePipettingInfo) it.next();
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
     * NewPipettingReport.
     *
     */
    public static class NewPipettingReport {
        /**
         * Unknown samples, wrapped directly from the caller's UnknownDilutionInfo list by
         * prepareNewDetailReport.
         */
        private JRDataSource unknownSeries;
        /**
         * Source over one StandardSectionReport per standard dilution series.
         */
        private JRDataSource standardSeries;
        /**
         * Source over one ReactionMixSectionReport per ReactionMixInfo.
         */
        private JRDataSource reactionMixSeries;
        /**
         * Source over a one-element list holding the ReactionSetupInfoReport set by
         * constructNewDetailReport or constructNewDetailReportV2; it stays null after
         * prepareNewDetailReport alone.
         */
        private JRDataSource reactionSetupInfoSeries;

        /**
         * getReactionMixSeries.
         *
         * @return JRDataSource
         */
        public JRDataSource getReactionMixSeries() {
            return reactionMixSeries;
        }

        /**
         * setReactionMixSeries.
         *
         * @param reactionMixSeries JRDataSource
         */
        public void setReactionMixSeries(JRDataSource reactionMixSeries) {
            this.reactionMixSeries = reactionMixSeries;
        }

        /**
         * getReactionSetupInfoSeries.
         *
         * @return JRDataSource
         */
        public JRDataSource getReactionSetupInfoSeries() {
            return reactionSetupInfoSeries;
        }

        /**
         * setReactionSetupInfoSeries.
         *
         * @param reactionSetupInfoSeries JRDataSource
         */
        public void setReactionSetupInfoSeries(JRDataSource reactionSetupInfoSeries) {
            this.reactionSetupInfoSeries = reactionSetupInfoSeries;
        }

        /**
         * getStandardSeries.
         *
         * @return JRDataSource
         */
        public JRDataSource getStandardSeries() {
            return standardSeries;
        }

        /**
         * setStandardSeries.
         *
         * @param standardSeries JRDataSource
         */
        public void setStandardSeries(JRDataSource standardSeries) {
            this.standardSeries = standardSeries;
        }

        /**
         * getUnknownSeries.
         *
         * @return JRDataSource
         */
        public JRDataSource getUnknownSeries() {
            return unknownSeries;
        }

        /**
         * setUnknownSeries.
         *
         * @param unknownSeries JRDataSource
         */
        public void setUnknownSeries(JRDataSource unknownSeries) {
            this.unknownSeries = unknownSeries;
        }
    }

    /**
     * StandardSectionReport.
     *
     */
    public static class StandardSectionReport {
        /**
         * Probe label for one standard series, copied from StandardDilutionInfoSeries.getProbe.
         */
        private String probeName;
        /**
         * Source over that series' StandardDilutionInfo array.
         */
        private JRDataSource standardSeries;

        /**
         * getProbeName.
         *
         * @return String
         */
        public String getProbeName() {
            return probeName;
        }

        /**
         * setProbeName.
         *
         * @param probeName String
         */
        public void setProbeName(String probeName) {
            this.probeName = probeName;
        }

        /**
         * getStandardSeries.
         *
         * @return JRDataSource
         */
        public JRDataSource getStandardSeries() {
            return standardSeries;
        }

        /**
         * setStandardSeries.
         *
         * @param standardSeries JRDataSource
         */
        public void setStandardSeries(JRDataSource standardSeries) {
            this.standardSeries = standardSeries;
        }
    }

    /**
     * ReactionMixSectionReport.
     *
     */
    public static class ReactionMixSectionReport {
        /**
         * Probe label copied from ReactionMixInfo.getProbeName.
         */
        private String probeName;
        /**
         * Source over a one-element list holding the ReactionMixInfo itself, so that object's own
         * getters become the fields of this nested source.
         */
        private JRDataSource reactionMixSeries;

        /**
         * getProbeName.
         *
         * @return String
         */
        public String getProbeName() {
            return probeName;
        }

        /**
         * setProbeName.
         *
         * @param probeName String
         */
        public void setProbeName(String probeName) {
            this.probeName = probeName;
        }

        /**
         * getReactionMixSeries.
         *
         * @return JRDataSource
         */
        public JRDataSource getReactionMixSeries() {
            return reactionMixSeries;
        }

        /**
         * setReactionMixSeries.
         *
         * @param reactionMixSeries JRDataSource
         */
        public void setReactionMixSeries(JRDataSource reactionMixSeries) {
            this.reactionMixSeries = reactionMixSeries;
        }
    }

    /**
     * ReactionSetupInfoReport.
     *
     */
    public static class ReactionSetupInfoReport {
        /**
         * Step number of the shared reaction mix section. Only prepareReactionSetupInfoReport sets
         * it, so on the V2 path it, reactionMixVolume and reactionMixSeries keep their defaults of
         * 0, 0.0 and null.
         */
        private int reactionMixIndex;
        private double reactionMixVolume;
        private JRDataSource reactionMixSeries;
        /**
         * NTC step number, volume and rows; both prepare methods set these.
         */
        private int ntcIndex;
        private double ntcVolume;
        private JRDataSource ntcSeries;
        /**
         * Step number and rows of the NTC reaction mix. Only prepareReactionSetupInfoReportV2 sets
         * these, so on the other path they stay 0 and null; the standard and unknown reaction mix
         * pairs below follow the same rule.
         */
        private int ntcReactionMixIndex;
        private JRDataSource ntcReactionMixSeries;

        /**
         * Standard step number, volume and rows; both prepare methods set these.
         */
        private int standardIndex;
        private double standardVolume;
        private JRDataSource standardSeries;
        private int standardReactionMixIndex;
        private JRDataSource standardReactionMixSeries;

        /**
         * Unknown step number, volume and rows; both prepare methods set these.
         */
        private int unknownIndex;
        private double unknownVolume;
        private JRDataSource unknownSeries;
        private int unknownReactionMixIndex;
        private JRDataSource unknownReactionMixSeries;

        /**
         * Always one more than the last sample-related index, whether or not any of those sections
         * had rows.
         */
        private int coverIndex;
        /**
         * Always coverIndex plus one, which makes it the highest index in the bean.
         */
        private int centrifugeIndex;

        /**
         * getNtcVolume.
         *
         * @return double
         */
        public double getNtcVolume() {
            return ntcVolume;
        }

        /**
         * setNtcVolume.
         *
         * @param ntcVolume double
         */
        public void setNtcVolume(double ntcVolume) {
            this.ntcVolume = ntcVolume;
        }

        /**
         * getReactionMixVolume.
         *
         * @return double
         */
        public double getReactionMixVolume() {
            return reactionMixVolume;
        }

        /**
         * setReactionMixVolume.
         *
         * @param reactionMixVolume double
         */
        public void setReactionMixVolume(double reactionMixVolume) {
            this.reactionMixVolume = reactionMixVolume;
        }

        /**
         * getStandardVolume.
         *
         * @return double
         */
        public double getStandardVolume() {
            return standardVolume;
        }

        /**
         * setStandardVolume.
         *
         * @param standardVolume double
         */
        public void setStandardVolume(double standardVolume) {
            this.standardVolume = standardVolume;
        }

        /**
         * getUnknownVolume.
         *
         * @return double
         */
        public double getUnknownVolume() {
            return unknownVolume;
        }

        /**
         * setUnknownVolume.
         *
         * @param unknownVolume double
         */
        public void setUnknownVolume(double unknownVolume) {
            this.unknownVolume = unknownVolume;
        }

        /**
         * getNtcSeries.
         *
         * @return JRDataSource
         */
        public JRDataSource getNtcSeries() {
            return ntcSeries;
        }

        /**
         * setNtcSeries.
         *
         * @param ntcSeries JRDataSource
         */
        public void setNtcSeries(JRDataSource ntcSeries) {
            this.ntcSeries = ntcSeries;
        }

        /**
         * getReactionMixSeries.
         *
         * @return JRDataSource
         */
        public JRDataSource getReactionMixSeries() {
            return reactionMixSeries;
        }

        /**
         * setReactionMixSeries.
         *
         * @param reactioMixSeries JRDataSource
         */
        public void setReactionMixSeries(JRDataSource reactioMixSeries) {
            this.reactionMixSeries = reactioMixSeries;
        }

        /**
         * getStandardSeries.
         *
         * @return JRDataSource
         */
        public JRDataSource getStandardSeries() {
            return standardSeries;
        }

        /**
         * setStandardSeries.
         *
         * @param standardSeries JRDataSource
         */
        public void setStandardSeries(JRDataSource standardSeries) {
            this.standardSeries = standardSeries;
        }

        /**
         * getUnknownSeries.
         *
         * @return JRDataSource
         */
        public JRDataSource getUnknownSeries() {
            return unknownSeries;
        }

        /**
         * setUnknownSeries.
         *
         * @param unknownSeries JRDataSource
         */
        public void setUnknownSeries(JRDataSource unknownSeries) {
            this.unknownSeries = unknownSeries;
        }

        /**
         * getCentrifugeIndex.
         *
         * @return int
         */
        public int getCentrifugeIndex() {
            return centrifugeIndex;
        }

        /**
         * setCentrifugeIndex.
         *
         * @param centrifugeIndex int
         */
        public void setCentrifugeIndex(int centrifugeIndex) {
            this.centrifugeIndex = centrifugeIndex;
        }

        /**
         * getCoverIndex.
         *
         * @return int
         */
        public int getCoverIndex() {
            return coverIndex;
        }

        /**
         * setCoverIndex.
         *
         * @param coverIndex int
         */
        public void setCoverIndex(int coverIndex) {
            this.coverIndex = coverIndex;
        }

        /**
         * getNtcIndex.
         *
         * @return int
         */
        public int getNtcIndex() {
            return ntcIndex;
        }

        /**
         * setNtcIndex.
         *
         * @param ntcIndex int
         */
        public void setNtcIndex(int ntcIndex) {
            this.ntcIndex = ntcIndex;
        }

        /**
         * getReactionMixIndex.
         *
         * @return int
         */
        public int getReactionMixIndex() {
            return reactionMixIndex;
        }

        /**
         * setReactionMixIndex.
         *
         * @param reactionMixIndex int
         */
        public void setReactionMixIndex(int reactionMixIndex) {
            this.reactionMixIndex = reactionMixIndex;
        }

        /**
         * getStandardIndex.
         *
         * @return int
         */
        public int getStandardIndex() {
            return standardIndex;
        }

        /**
         * setStandardIndex.
         *
         * @param standardIndex int
         */
        public void setStandardIndex(int standardIndex) {
            this.standardIndex = standardIndex;
        }

        /**
         * getUnknownIndex.
         *
         * @return int
         */
        public int getUnknownIndex() {
            return unknownIndex;
        }

        /**
         * setUnknownIndex.
         *
         * @param unknownIndex int
         */
        public void setUnknownIndex(int unknownIndex) {
            this.unknownIndex = unknownIndex;
        }

        /**
         * getNtcReactionMixIndex.
         *
         * @return int
         */
        public int getNtcReactionMixIndex() {
            return ntcReactionMixIndex;
        }

        /**
         * setNtcReactionMixIndex.
         *
         * @param ntcReactionMixIndex int
         */
        public void setNtcReactionMixIndex(int ntcReactionMixIndex) {
            this.ntcReactionMixIndex = ntcReactionMixIndex;
        }

        /**
         * getNtcReactionMixSeries.
         *
         * @return JRDataSource
         */
        public JRDataSource getNtcReactionMixSeries() {
            return ntcReactionMixSeries;
        }

        /**
         * setNtcReactionMixSeries.
         *
         * @param ntcReactionMixSeries JRDataSource
         */
        public void setNtcReactionMixSeries(JRDataSource ntcReactionMixSeries) {
            this.ntcReactionMixSeries = ntcReactionMixSeries;
        }

        /**
         * getStandardReactionMixIndex.
         *
         * @return int
         */
        public int getStandardReactionMixIndex() {
            return standardReactionMixIndex;
        }

        /**
         * setStandardReactionMixIndex.
         *
         * @param standardReactionMixIndex int
         */
        public void setStandardReactionMixIndex(int standardReactionMixIndex) {
            this.standardReactionMixIndex = standardReactionMixIndex;
        }

        /**
         * getStandardReactionMixSeries.
         *
         * @return JRDataSource
         */
        public JRDataSource getStandardReactionMixSeries() {
            return standardReactionMixSeries;
        }

        /**
         * setStandardReactionMixSeries.
         *
         * @param standardReactionMixSeries JRDataSource
         */
        public void setStandardReactionMixSeries(JRDataSource standardReactionMixSeries) {
            this.standardReactionMixSeries = standardReactionMixSeries;
        }

        /**
         * getUnknownReactionMixIndex.
         *
         * @return int
         */
        public int getUnknownReactionMixIndex() {
            return unknownReactionMixIndex;
        }

        /**
         * setUnknownReactionMixIndex.
         *
         * @param unknownReactionMixIndex int
         */
        public void setUnknownReactionMixIndex(int unknownReactionMixIndex) {
            this.unknownReactionMixIndex = unknownReactionMixIndex;
        }

        /**
         * getUnknownReactionMixSeries.
         *
         * @return JRDataSource
         */
        public JRDataSource getUnknownReactionMixSeries() {
            return unknownReactionMixSeries;
        }

        /**
         * setUnknownReactionMixSeries.
         *
         * @param unknownReactionMixSeries JRDataSource
         */
        public void setUnknownReactionMixSeries(JRDataSource unknownReactionMixSeries) {
            this.unknownReactionMixSeries = unknownReactionMixSeries;
        }
    }

    /**
     * constructNewDetailReport.
     *
     * @param unknownSeries List<UnknownDilutionInfo>
     * @param standardSeries List<StandardDilutionInfoSeries>
     * @param reactionMixSeries List<ReactionMixInfo>
     * @param reactionSetupInfo ReactionSetupInfo
     * @return NewPipettingReport
     */
    private NewPipettingReport constructNewDetailReport(List<UnknownDilutionInfo> unknownSeries,
                                                        List<StandardDilutionInfoSeries> standardSeries,
                                                        List<ReactionMixInfo> reactionMixSeries,
                                                        ReactionSetupInfo reactionSetupInfo) {

        // The shared sections come from prepareNewDetailReport; only the setup bean differs from
        // constructNewDetailReportV2.
        NewPipettingReport report = prepareNewDetailReport(unknownSeries, standardSeries, reactionMixSeries);

        ReactionSetupInfoReport rsiReport = prepareReactionSetupInfoReport(reactionSetupInfo);
        // The setup bean goes into a list of one so it can be exposed as a
        // JRBeanCollectionDataSource like the other sections.
        ArrayList fList = new ArrayList();
        fList.add(rsiReport);
        report.setReactionSetupInfoSeries(new JRBeanCollectionDataSource(fList));

        return report;
    }

    /**
     * constructNewDetailReportV2.
     *
     * @param unknownSeries List<UnknownDilutionInfo>
     * @param standardSeries List<StandardDilutionInfoSeries>
     * @param reactionMixSeries List<ReactionMixInfo>
     * @param reactionSetupInfo ReactionSetupInfo
     * @return NewPipettingReport
     */
    private NewPipettingReport constructNewDetailReportV2(List<UnknownDilutionInfo> unknownSeries,
                                                          List<StandardDilutionInfoSeries> standardSeries,
                                                          List<ReactionMixInfo> reactionMixSeries,
                                                          ReactionSetupInfo reactionSetupInfo) {

        // Identical to constructNewDetailReport except for the V2 step numbering.
        NewPipettingReport report = prepareNewDetailReport(unknownSeries, standardSeries, reactionMixSeries);

        ReactionSetupInfoReport rsiReport = prepareReactionSetupInfoReportV2(reactionSetupInfo);
        ArrayList fList = new ArrayList();
        fList.add(rsiReport);
        report.setReactionSetupInfoSeries(new JRBeanCollectionDataSource(fList));

        return report;
    }

    /**
     * Builds the three sections common to both new detail layouts: the unknowns wrapped as given,
     * one StandardSectionReport per standard series and one ReactionMixSectionReport per reaction
     * mix, each list in input order. The reaction setup source is left for the caller to set. The
     * for-each loops need non-null standardSeries and reactionMixSeries; empty lists give empty
     * sources.
     */
    private NewPipettingReport prepareNewDetailReport(List<UnknownDilutionInfo> unknownSeries,
                                                       List<StandardDilutionInfoSeries> standardSeries,
                                                       List<ReactionMixInfo> reactionMixSeries) {
        NewPipettingReport report = new NewPipettingReport();
        report.setUnknownSeries(new JRBeanCollectionDataSource(unknownSeries));

        List<StandardSectionReport> stdReportList = new ArrayList<>();
        // Each section keeps its probe name beside its dilution rows, so each group of rows
        // carries the probe it belongs to.
        for (StandardDilutionInfoSeries aSerie:standardSeries) {
            StandardSectionReport stdRep = new StandardSectionReport();
            stdRep.setProbeName(aSerie.getProbe());
            stdRep.setStandardSeries(new JRBeanArrayDataSource(aSerie.getStandardDilutionInfo()));
            stdReportList.add(stdRep);
        }

        report.setStandardSeries(new JRBeanCollectionDataSource(stdReportList));

        List<ReactionMixSectionReport> rmReportList = new ArrayList<>();
        for (ReactionMixInfo rmInfo:reactionMixSeries) {
            ReactionMixSectionReport rmReport = new ReactionMixSectionReport();
            rmReport.setProbeName(rmInfo.getProbeName());
            // Wrapping a single ReactionMixInfo in a list gives each probe a nested source with
            // exactly one row.
            ArrayList aList = new ArrayList();
            aList.add(rmInfo);
            rmReport.setReactionMixSeries(new JRBeanCollectionDataSource(aList));
            rmReportList.add(rmReport);
        }

        report.setReactionMixSeries(new JRBeanCollectionDataSource(rmReportList));

        return report;
    }

    /**
     * Numbers the setup steps in the order reaction mix, NTC, standard, unknown, cover,
     * centrifuge. The counter rises only when a list has elements, and each index is read after
     * that check. An empty section therefore repeats the previous number, or 0 if nothing came
     * before, and the next non-empty section takes the following number. Example: reaction mix
     * with 2 rows, NTC empty, 5 standards and 8 unknowns gives reaction mix 1, NTC 1, standard 2,
     * unknown 3, cover 4 and centrifuge 5.
     */
    private ReactionSetupInfoReport prepareReactionSetupInfoReport(ReactionSetupInfo reactionSetupInfo) {
        ReactionSetupInfoReport rsiReport = new ReactionSetupInfoReport();
        int sectionIndex=0;
        // size() is called on every list, so each list getter of reactionSetupInfo must return a
        // non-null list.
        if (reactionSetupInfo.getReactionMixList().size() > 0) sectionIndex++;
        rsiReport.setReactionMixIndex(sectionIndex);
        rsiReport.setReactionMixVolume(reactionSetupInfo.getReactionMixVolume());
        rsiReport.setReactionMixSeries(new JRBeanCollectionDataSource(reactionSetupInfo.getReactionMixList()));
        if (reactionSetupInfo.getNtcList().size() > 0) sectionIndex++;
        rsiReport.setNtcIndex(sectionIndex);
        rsiReport.setNtcVolume(reactionSetupInfo.getNtcVolume());
        rsiReport.setNtcSeries(new JRBeanCollectionDataSource(reactionSetupInfo.getNtcList()));
        if (reactionSetupInfo.getStandardList().size() > 0) sectionIndex++;
        rsiReport.setStandardIndex(sectionIndex);
        rsiReport.setStandardVolume(reactionSetupInfo.getStandardVolume());
        rsiReport.setStandardSeries(new JRBeanCollectionDataSource(reactionSetupInfo.getStandardList()));
        if (reactionSetupInfo.getUnknownList().size() > 0) sectionIndex++;
        rsiReport.setUnknownIndex(sectionIndex);
        rsiReport.setUnknownVolume(reactionSetupInfo.getUnknownVolume());
        rsiReport.setUnknownSeries(new JRBeanCollectionDataSource(reactionSetupInfo.getUnknownList()));

        // Cover and centrifuge are counted unconditionally; with all four lists empty every sample
        // index is 0, cover is 1 and centrifuge is 2.
        sectionIndex++;
        rsiReport.setCoverIndex(sectionIndex);

        sectionIndex++;
        rsiReport.setCentrifugeIndex(sectionIndex);

        return rsiReport;
    }

    /**
     * Same counting rule as prepareReactionSetupInfoReport, but with six conditional steps: NTC
     * reaction mix, NTC, standard reaction mix, standard, unknown reaction mix and unknown, then
     * cover and centrifuge. With all six lists non-empty they get 1 to 6 in that order, cover 7
     * and centrifuge 8. If only the standard reaction mix and standard lists are empty, both get 2
     * like NTC, unknown reaction mix gets 3, unknown 4, cover 5 and centrifuge 6.
     */
    private ReactionSetupInfoReport prepareReactionSetupInfoReportV2(ReactionSetupInfo reactionSetupInfo) {
        ReactionSetupInfoReport rsiReport = new ReactionSetupInfoReport();
        int sectionIndex=0;
        // ntc reaction mix
        if (reactionSetupInfo.getNtcReactionMixSeries().size() > 0) sectionIndex++;
        // This path never sets the shared reaction mix fields; the NTC reaction mix step takes the
        // first slot instead.
        rsiReport.setNtcReactionMixIndex(sectionIndex);
        rsiReport.setNtcReactionMixSeries(new JRBeanCollectionDataSource(reactionSetupInfo.getNtcReactionMixSeries()));

        if (reactionSetupInfo.getNtcList().size() > 0) sectionIndex++;
        rsiReport.setNtcIndex(sectionIndex);
        // The reaction mix steps in this method carry no volume; only the NTC, standard and
        // unknown steps set one.
        rsiReport.setNtcVolume(reactionSetupInfo.getNtcVolume());
        rsiReport.setNtcSeries(new JRBeanCollectionDataSource(reactionSetupInfo.getNtcList()));

        // standard reaction mix
        if (reactionSetupInfo.getStandardReactionMixSeries().size() > 0) sectionIndex++;
        rsiReport.setStandardReactionMixIndex(sectionIndex);
        rsiReport.setStandardReactionMixSeries(new JRBeanCollectionDataSource(reactionSetupInfo.getStandardReactionMixSeries()));
        if (reactionSetupInfo.getStandardList().size() > 0) sectionIndex++;
        rsiReport.setStandardIndex(sectionIndex);
        rsiReport.setStandardVolume(reactionSetupInfo.getStandardVolume());
        rsiReport.setStandardSeries(new JRBeanCollectionDataSource(reactionSetupInfo.getStandardList()));
        // unknown reaction mix
        if (reactionSetupInfo.getUnknownReactionMixSeries().size() > 0) sectionIndex++;
        // The unknown reaction mix step is checked before the unknown list, so it is numbered
        // ahead of the unknown samples it serves.
        rsiReport.setUnknownReactionMixIndex(sectionIndex);
        rsiReport.setUnknownReactionMixSeries(new JRBeanCollectionDataSource(reactionSetupInfo.getUnknownReactionMixSeries()));
        if (reactionSetupInfo.getUnknownList().size() > 0) sectionIndex++;
        rsiReport.setUnknownIndex(sectionIndex);
        rsiReport.setUnknownVolume(reactionSetupInfo.getUnknownVolume());
        rsiReport.setUnknownSeries(new JRBeanCollectionDataSource(reactionSetupInfo.getUnknownList()));

        // As in the non-V2 method, cover and centrifuge always take the next two numbers after the
        // last conditional step.
        sectionIndex++;
        rsiReport.setCoverIndex(sectionIndex);

        sectionIndex++;
        rsiReport.setCentrifugeIndex(sectionIndex);

        return rsiReport;
    }
}
