/*
 * Checks that three tables over one analysed study (experiments, technical replicates and
 * compare-settings assays) each report back exactly the rows a caller selected after the table was
 * sorted. The nested Jobs subclass reuses the StudyJobsTest fixture to build and analyse the
 * study, and that single study feeds every table.
 */
package com.nortaro.watt.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nortaro.algorithms.sds.expression.model.impl.AssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.watt.StudyJobsTest;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.ui.comparesettings.CompareSettingsManager;
import com.nortaro.watt.ui.comparesettings.CompareSettingsReplicateTable;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;

/** The study's tables over the analysed study of the study jobs' test. */
public class StudyTablesTest {

    /**
     * Borrows the fixture's folder, study builder, study field and result lookup.
     */
    private static class Jobs extends StudyJobsTest {
        /**
         * The folder is created before study() builds into it, and the test stops here unless
         * analyze returns null.
         */
        WattStudy analysed() throws Exception {
            mFolder.create();
            study();
            assertNull(mStudy.analyze(null));
            return mStudy;
        }

        IStudyResult controlIL6() {
            return result("control", "IL6");
        }
    }

    @Test
    public void rowsSelectedByWhatTheyHoldAreTheOnesShownInASortedTable() throws Exception {
        Jobs jobs = new Jobs();
        WattStudy study = jobs.analysed();

        // each table sorted by its name or sample column, last first
        ExperimentResultsTable plates = new ExperimentResultsTable(study);
        plates.sortColumn(0, true, false);
        Set<String> plate1 = Collections.singleton("plate1.eds");
        plates.setDisplayExperiments(plate1);
        assertEquals(plate1, plates.getSelectedExperiments());

        // The replicate table is given its own model built over the same study.
        TechReplicateResultsTable replicates = new TechReplicateResultsTable(study, new TechReplicatesTableModel(study));
        replicates.sortColumn(1, true, false);
        // Replicates are selected by their result objects rather than by name.
        Set<IStudyResult> control = Collections.singleton(jobs.controlIL6());
        replicates.setSelectedReplicates(control);
        assertEquals(control, replicates.getSelectedReplicates());

        CompareSettingsReplicateTable assays = new CompareSettingsReplicateTable(study, new CompareSettingsManager(study));
        assays.sortColumn(1, true, false);
        // A freshly built identifier is used, so the set comparison below relies on
        // AssayIdentifier equality rather than identity.
        Set<AssayIdentifier> assay = Collections.singleton(new AssayIdentifier("control", "IL6"));
        assays.setSelectedAssays(assay);
        assertEquals(assay, assays.getSelectedAssays());
    }
}
