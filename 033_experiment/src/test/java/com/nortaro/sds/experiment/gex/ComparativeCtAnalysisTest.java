/*
 * Checks the comparative Ct analysis of the made run and its settings UI. Each test starts from a
 * fresh run, rq reruns the pipeline with a chosen calibrator and reads one well's IL6 result, and
 * the last two tests drive the settings panel and dialog through plain Swing calls.
 */
package com.nortaro.sds.experiment.gex;

import static org.junit.Assert.assertEquals;

import com.nortaro.sds.platform.analysis.ComparativeCtAnalysisSettingsPanel;
import com.nortaro.sds.platform.analysis.DDCtAnalysisSettingsFactory;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;

import com.nortaro.sds.experiment.gex.analysis.settings.GExAnalysisSettingsDialogue;
import com.nortaro.sds.experiment.gex.ddct.DDCtAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtData;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;

/**
 * The comparative Ct analysis of a run: the treated sample holds 8 times the target of the
 * control sample, at equal amounts of the endogenous control.
 */
public class ComparativeCtAnalysisTest {

    private GexRun mRun;

    @Before
    public void run() {
        mRun = GexRun.comparativeCt();
    }

    /**
     * Each call sets the calibrator and runs the whole pipeline again; the session sits in the
     * context's "AnalysisSession" map under "GEx".
     */
    private DDCtData rq(String calibrator, int well) throws Exception {
        Map context = mRun.analyzeComparativeCt(calibrator);
        DDCtAnalysisSession session = (DDCtAnalysisSession) ((Map) context.get("AnalysisSession")).get("GEx");
        return session.getResult(well, "IL6").getRQData();
    }

    @Test
    public void theTreatedSampleHoldsEightTimesTheTarget() throws Exception {
        // Well 36 is treated IL6 (800 copies) and well 12 is control IL6 (100), with midpoints at
        // 35 - log2(800) ≈ 25.36 and 35 - log2(100) ≈ 28.36 and GAPDH at 1000 in both, so ΔΔCt =
        // -3.
        DDCtData treated = rq("control", 36);
        // three cycles earlier than the control, relative to the endogenous control: RQ 2^3
        assertEquals(-3, treated.getDDCt(), 0.1);
        assertEquals(Math.pow(2, -treated.getDDCt()), treated.getRQ(), 0.01);
        assertEquals(1, rq("control", 12).getRQ(), 0.01);
    }

    @Test
    public void anotherCalibratorChangesTheResult() throws Exception {
        // the analysis settings name the treated sample as the reference now
        assertEquals(1, rq("treated", 36).getRQ(), 0.01);
        // With treated as the reference, the control's ΔΔCt is +3, so its RQ is 2^-3 = 0.125.
        assertEquals(0.125, rq("treated", 12).getRQ(), 0.01);
    }

    @Test
    public void anEfficiencyEditedAfterRevertToDefaultsIsKept() {
        ComparativeCtAnalysisSettingsPanel panel = new ComparativeCtAnalysisSettingsPanel(mRun.experiment);
        IDDCtAnalysisSettings defaults = DDCtAnalysisSettingsFactory.newInstance();
        panel.setSettings(defaults);
        JTable efficiencies = table(panel);
        // Column 1 takes a percentage; the settings hold it as the fraction string, keyed by the
        // row's column 0 value.
        efficiencies.setValueAt("90", 0, 1);
        assertEquals("0.9", panel.getSettings().getEfficiencyMap().get(efficiencies.getValueAt(0, 0)));
    }

    @Test
    public void revertToDefaultsLeavesTheSettingsUntilApply() {
        IDDCtAnalysisSettings saved = mRun.experiment.getAnalysisProtocol().getDDCtAnalysisSettings();
        saved.setCalibrator("control");
        mRun.experiment.getAnalysisProtocol().setDDCtAnalysisSettings(saved);
        // the program's main window, which the dialog belongs to
        SDSApplicationContextFactory.buildContext().getBeanFactory().registerSingleton("root-frame", new Frame());
        // the comparative Ct settings dialog, with the defaults of a new comparative Ct run
        GExAnalysisSettingsDialogue dialogue = new GExAnalysisSettingsDialogue(mRun.experiment, true) {
            {
                // Runs in the anonymous subclass's instance initializer, so it runs after the
                // superclass constructor has finished.
                initialize();
            }

            protected void revertUnsavedAnalysisProtocol() {
                // Revert takes the analysis protocol of a newly built comparative Ct run, not the
                // experiment's saved one.
                mUnsavedAnalysisProtocol = GexRun.comparativeCt().experiment.getAnalysisProtocol();
            }
        };
        // Relies on a BorderLayout content pane with the button container at SOUTH; indexes 0 and
        // 4 follow the buttons' order there.
        Container buttons = (Container) ((BorderLayout) dialogue.getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH);
        // Revert to Defaults, then Cancel
        ((JButton) buttons.getComponent(0)).doClick();
        ((JButton) buttons.getComponent(4)).doClick();
        assertEquals("control", mRun.experiment.getAnalysisProtocol().getDDCtAnalysisSettings().getCalibrator());
    }

    private static JTable table(Container container) {
        for (Component c : container.getComponents()) {
            // JTable is tested first because it is itself a Container, so a table is returned
            // rather than searched into; depth-first, the first match wins, and the result is null
            // when there is none.
            JTable found = c instanceof JTable ? (JTable) c : c instanceof Container ? table((Container) c) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
