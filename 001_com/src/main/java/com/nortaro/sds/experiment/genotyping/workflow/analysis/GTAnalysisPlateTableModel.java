/*
 * Builds the genotyping analysis table: the constructor runs the experiment's analysis, and column
 * names, column classes and grouping strategies are then built lazily by reset. All three getters
 * call reset again whenever the plate's current zone setting differs from the cached multizoned
 * flag, so the three stay in step. Columns are laid out in this order: the base names (chosen by
 * the post-read-only setting), then the extra cycling columns, then a zone column inserted at
 * index 1, and finally the flag columns, which the flag data provider inserts. getWellRows makes
 * one row per marker task in each well, pairing it with the GT result and the two allele Rn
 * results from the GEx session, and wraps each row through the flag data provider.
 */
package com.nortaro.sds.experiment.genotyping.workflow.analysis;

import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTAnalysisSession;
import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTResult;
import com.nortaro.sds.platform.algorithms.ct.RnAnalysisResult;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPlateTableConstants;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPlateTableModel;
import com.nortaro.sds.platform.experimentworkflow.CtGroupingStrategy;
import com.nortaro.sds.platform.experimentworkflow.SetupPlateTableConstants;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.swing.treetable.ColumnGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.DefaultGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.GroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.NoGroupsGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.RowGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
    This class is a table model that handles TreeTable tasks.
 */
public class GTAnalysisPlateTableModel extends AnalysisPlateTableModel {

		private static final long serialVersionUID = 7409243156156247150L;

        /**
         * Position where the zone column is inserted into both the names array and the classes
         * array, which keeps them aligned; for example, names [Well, Sample, Marker] become [Well,
         * Zone, Sample, Marker].
         */
        private static final int ZONE_COLUMN_INDEX = 1;
        
        private static final  I18nHelper i18nHelper = new I18nHelper(GTAnalysisPlateTableModel.class);
        
        private GroupingStrategy[] groupingStrategies;
        
        /**
         * Zone state captured at the last reset; each getter compares it with includeZone() to
         * decide whether the cached columns and strategies are stale.
         */
        private boolean multizoned;
        
        /**
            Constructs a new GTAnalysisPlateTableModel for a given experiment.

            @param experiment the experiment to generate a model for
         */ 
        public GTAnalysisPlateTableModel(IExperiment experiment) {

            // initialize superclass
            super(experiment);

            
            // Runs the experiment's analysis after the superclass constructor has returned and
            // hands the resulting map to ExperimentUtils.updateExperiment.
            Map map = experiment.analyze();
            ExperimentUtils.updateExperiment(experiment,map);
        }
        
        /**
         * A zone column is wanted only when the plate has multi-zone enabled and also reports
         * itself as multi-zoneable.
         */
        private boolean includeZone() {
            return getExperiment().getPlate().isMultiZoneEnabled() &&
            		getExperiment().getPlate().isMultiZoneable();
        }
        

        /*
            The number of columns in the GTAnalysisPlateTableModel.
         */
        public int getColumnCount() {
            // The count is the fixed total plus one column per flag, plus any cycling extras, plus
            // one for the zone; for example, 3 flags, 2 extras and zones on give TOTAL_COLUMNS +
            // 6.
            return GTAnalysisPlateTableConstants.TOTAL_COLUMNS + getFlagDataProvider().getFlagCount() + getExtraColumns().length + (includeZone() ? 1 : 0);
        }
        
        private String[] getBaseColumnNames() {
            // When only post-read data is analysed, the names without the pre-read columns are
            // used; otherwise the pre-read variant is used.
            boolean postOnly =             getExperiment().getAnalysisProtocol().getNormalisationSettings().isAnalysingPostReadOnly();
            
            String[] baseNames =  postOnly ? GTAnalysisPlateTableConstants.COLUMN_NAMES : GTAnalysisPlateTableConstants.COLUMN_NAMES_WITH_PREREAD;
            
            // Append extra columns.
            String[] extraNames = getExtraColumns();
            // With no extra columns, the constants array itself is kept; otherwise a new array
            // holds the base names followed by the extras.
            if (extraNames.length > 0) {
                // Create a bigger array and put all the column names in it
                String[] newNames = new String[baseNames.length + extraNames.length];
                System.arraycopy(baseNames, 0, newNames, 0, baseNames.length);
                System.arraycopy(extraNames, 0, newNames, baseNames.length, extraNames.length);
                baseNames = newNames;
            }
            // This reads the cached multizoned flag rather than includeZone(), so reset must
            // update the flag before building names.
            if (multizoned)
                baseNames = (String[]) ArrayUtils.add(baseNames, ZONE_COLUMN_INDEX, GTAnalysisPlateTableConstants.ZONE_COLUMN_NAME);
            return baseNames;
        }
        
        /**
         * Mirrors getBaseColumnNames step for step (base, then extras, then zone at index 1), so
         * that each name lines up with its class.
         */
        private Class[] getBaseColumnClasses() {
            Class[] baseClasses = GTAnalysisPlateTableConstants.COLUMN_CLASSES;
            
            // Append extra columns.
            Class[] extraClasses = getExtraClasses();
            if (extraClasses.length > 0) {
                // Create a bigger array and put all the column classes in it
                Class[] newClasses = new Class[baseClasses.length + extraClasses.length];
                System.arraycopy(baseClasses, 0, newClasses, 0, baseClasses.length);
                System.arraycopy(extraClasses, 0, newClasses, baseClasses.length, extraClasses.length);
                baseClasses = newClasses;
            }
            if (multizoned)
                baseClasses = (Class[]) ArrayUtils.add(baseClasses, ZONE_COLUMN_INDEX, GTAnalysisPlateTableConstants.ZONE_COLUMN_CLASS);
            return baseClasses;

        }

        private void initColumnNames() {
            // The flag data provider splices its flag column names into the base names at the
            // insertion index that reset sets.
            columnNames = getFlagDataProvider().insertColumnNames(getBaseColumnNames());
        }

        /**
             The names of the columns in the GTAnalysisPlateTableModel. For an explanation of what is in each of
             the columns, see the documentation for <B>GTAnalysisPlateTableRow</B>.
          */
        protected String[] getColumnNames() {
            // Builds the names on first use, and rebuilds them whenever the plate's zone setting
            // has changed since the last reset.
            if (columnNames == null || includeZone() != multizoned)
                reset();
            return columnNames;
        }

		/**
         * Recreates column info.
         */
        public void reset() {
            boolean wasMultizoned = multizoned;
            // The flag is updated first because the base name and class builders, and the grouping
            // strategies, all read it.
            multizoned = includeZone();
            int baseColumnCount = getBaseColumnClasses().length;
            // The flag insertion index is one less than the base column count, which already
            // includes the zone column; with 20 base classes, for example, the index is 19.
            getFlagDataProvider().setInsertionIndex(baseColumnCount - 1);
            // Names and classes are set before the grouping strategies, which look columns up by
            // name.
            initColumnNames();
            initColumnClasses();
            initGroupingStrategies();
            // Tells listeners that the column set changed, so views rebuild their headers.
            fireTableStructureChanged();
        }
        
        /*
            The classes of objects that may be in the cells of each of the columns. For an explanation of what
            is in each of the columns, see the documentation for <B>GTAnalysisPlateTableRow</B>.
         */
        protected Class[] getColumnClasses() {
            if (columnClasses == null || includeZone() != multizoned)
                reset();
            return columnClasses;
        }
        
        private void initColumnClasses() {
            columnClasses = getFlagDataProvider().insertColumnClasses(getBaseColumnClasses());
        }

        /**
            An array of all possible strategies that may be used to group the table data.
         */
        protected GroupingStrategy[] getPossibleGroupingStrategies() {
            // Builds the strategies lazily, and rebuilds them after a zone-setting change, the
            // same way as the names and classes.
            if (groupingStrategies == null || includeZone() != multizoned)
                reset();
            return groupingStrategies;
        }
        
        private void initGroupingStrategies() {

            List<GroupingStrategy> strategies = new ArrayList<GroupingStrategy>();
            
            
            // When the plate is zoned, a zone grouping is offered first in the list.
            if (multizoned) {
                strategies.add(new DefaultGroupingStrategy(i18nHelper.getMessage("ZONE"),getIndexForColumnWithName(GTAnalysisPlateTableConstants.ZONE_COLUMN_NAME), SetupPlateTableConstants.NO_ZONE_TITLE));
            }

            strategies.add(new DefaultGroupingStrategy(GTAnalysisPlateTableConstants.MARKER_GROUP, getIndexForColumnWithName(AnalysisPlateTableConstants.MARKER_COLUMN_NAME), GTAnalysisPlateTableConstants.NO_MARKER_TITLE));
            strategies.add(new DefaultGroupingStrategy(GTAnalysisPlateTableConstants.SAMPLE_GROUP, getIndexForColumnWithName(AnalysisPlateTableConstants.SAMPLE_COLUMN_NAME), GTAnalysisPlateTableConstants.NO_SMAPLE_TITLE));
            // The remaining groupings use fixed column positions that assume the zone column sits
            // at index 1, so each shifts by one when zoned; for example, the task column 6 becomes
            // 7. Marker, sample and flags are instead looked up by name.
            int zoneShift = multizoned ? 1 : 0;
            strategies.add(new DefaultGroupingStrategy(GTAnalysisPlateTableConstants.TASK_GROUP, 6 + zoneShift, GTAnalysisPlateTableConstants.NO_TASK_TITLE));
            strategies.add(new DefaultGroupingStrategy(GTAnalysisPlateTableConstants.ALLELE1_NAME_GROUP, 7 + zoneShift, GTAnalysisPlateTableConstants.NO_ALLELE1_NAME_TITLE));
            strategies.add(new DefaultGroupingStrategy(GTAnalysisPlateTableConstants.ALLELE2_NAME_GROUP, 8 + zoneShift, GTAnalysisPlateTableConstants.NO_ALLELE2_NAME_TITLE));
            strategies.add(new DefaultGroupingStrategy(GTAnalysisPlateTableConstants.ALLELE1_DYES_GROUP, 9 + zoneShift, GTAnalysisPlateTableConstants.NO_ALLELE1_DYES_TITLE));
            strategies.add(new DefaultGroupingStrategy(GTAnalysisPlateTableConstants.ALLELE2_DYES_GROUP, 10 + zoneShift, GTAnalysisPlateTableConstants.NO_ALLELE2_DYES_TITLE));
            strategies.add(new DefaultGroupingStrategy(GTAnalysisPlateTableConstants.CALL_GROUP, 14 + zoneShift, GTAnalysisPlateTableConstants.NO_CALL_TITLE));
            strategies.add(new DefaultGroupingStrategy(GTAnalysisPlateTableConstants.METHOD_GROUP, 16 + zoneShift, GTAnalysisPlateTableConstants.NO_METHOD_TITLE));
            strategies.add(new CtGroupingStrategy(18 + zoneShift, GTAnalysisPlateTableConstants.ALLELE1_CT_GROUP, GTAnalysisPlateTableConstants.NO_ALLELE1_CT_TITLE));
            strategies.add(new CtGroupingStrategy(19 + zoneShift, GTAnalysisPlateTableConstants.ALLELE2_CT_GROUP, GTAnalysisPlateTableConstants.NO_ALLELE2_CT_TITLE));
            // The flag data provider supplies its own grouping, bound to the index of the flags
            // column.
            GroupingStrategy flagStrategy=getFlagDataProvider().getFlagGroupingStrategy( getIndexForColumnWithName(AnalysisPlateTableConstants.FLAGS_COLUMN_NAME));
            strategies.add(flagStrategy);
            strategies.add(new RowGroupingStrategy());
            strategies.add(new ColumnGroupingStrategy());
            strategies.add(new NoGroupsGroupingStrategy());

            
            

            // Converts the list into a GroupingStrategy array, using the inherited
            // EMPTY_GROUPING_STRATEGIES array as the type template.
            groupingStrategies = strategies.toArray(EMPTY_GROUPING_STRATEGIES);
        }

        /**
            A list of WellRows where each row represents a Marker Task.

            @return a list of all wells
         */
        protected List<WellRow> getWellRows() {
            

            // The genotyping and gene-expression sessions are looked up by key, and either may be
            // null: with no GT session every row gets a null GT result, and with no GEx session
            // the Rn results are null.
            GTAnalysisSession gtSession = (GTAnalysisSession)getAnalysisSession("GT");
            AnalysisSession gexSession = getAnalysisSession("GEx");
            
            List<WellRow> wellRows = new ArrayList<WellRow>();

            IPlate plate = getExperiment().getPlate();
            int wellCount = plate.getWellCount();

            for (int i = 0; i < wellCount; i++) {

                IWell well = plate.getWell(i);

                MarkerTask [] markerTasks = well.getMarkerTasks();
                int taskCount = markerTasks.length;
                // A well with no marker tasks still gets one row, with a null task and null
                // results, so that every well on the plate appears in the table.
                if (taskCount > 0) {
                    for (int taskIndex = 0; taskIndex < taskCount; taskIndex++) {
                        MarkerTask markerTask = markerTasks[taskIndex];
                        IMarker marker = markerTask.getMarker();
                        // The GT result is keyed by the well's own index together with the marker,
                        // not by the loop counter.
                        GTResult gtResult = gtSession==null ? null : gtSession.getResult(well.getIndex(), marker);
                        RnAnalysisResult [] rtResult = getRtResults(well.getIndex(), marker, gexSession);
                        GTAnalysisPlateTableRow analysisPlateTableRow = new GTAnalysisPlateTableRow(markerTask, well, gtResult, rtResult,this);
                        // Every row, including the task-less ones, goes through the flag data
                        // provider before being added.
                        wellRows.add(getFlagDataProvider().createFlaggedRow(analysisPlateTableRow));
                    }
                } else {
                    GTAnalysisPlateTableRow analysisPlateTableRow = new GTAnalysisPlateTableRow(null, well, null, null,this);
                    wellRows.add(getFlagDataProvider().createFlaggedRow(analysisPlateTableRow));
                }
            }

            return wellRows;
        }
        
        /**
         * Scans every GEx result for this well and fills slot 0 with the allele 1 detector's
         * result and slot 1 with the allele 2 detector's result; a detector matching both alleles
         * goes to slot 0, a later match overwrites an earlier one, and a slot with no match stays
         * null. It returns null when there is no session.
         */
        private RnAnalysisResult[] getRtResults(int index, IMarker marker, AnalysisSession gexSession) {
            if (gexSession==null)
                return null;
            RnAnalysisResult[] output = new RnAnalysisResult[2];
            
            RnAnalysisResult[] results = (RnAnalysisResult[])((gexSession==null) ? null : gexSession.getAnalysisResults());
            for (RnAnalysisResult result : results) {
                if (result.getWellNumber() == index ) {
                    if ((marker.isAllele1(result.getDetector()))) {
                        output[0] = result;
                    } else         if ((marker.isAllele2(result.getDetector())))  {
                        output[1] = result;
                    }
                }
            }            
            return output;
        }
        
		/**
         * The extra column names when the protocol collects data in a cycling stage.
         */
        private String[] getExtraColumns() {
            // Extra columns appear only when the thermal-cycling protocol collects data in a
            // cycling stage; getExtraClasses applies the same test, so names and classes keep the
            // same length.
            if (getExperiment().getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING))
                return GTAnalysisPlateTableConstants.EXTRA_COLUMN_NAMES;
            else
                return new String[0];
        }

        /**
         * The extra column classes when the protocol collects data in a cycling stage.
         */
        private Class[] getExtraClasses() {
            if (getExperiment().getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING))
                return GTAnalysisPlateTableConstants.EXTRA_COLUMN_CLASSES;
            else
                return new Class[0];
        }
}
