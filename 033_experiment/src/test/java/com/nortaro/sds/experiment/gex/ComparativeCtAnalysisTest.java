package com.nortaro.sds.experiment.gex;

import static org.junit.Assert.assertEquals;

import com.nortaro.sds.experiment.gex.ddct.DDCtAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtData;

import java.util.Map;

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

    private DDCtData rq(String calibrator, int well) throws Exception {
        Map context = mRun.analyzeComparativeCt(calibrator);
        DDCtAnalysisSession session = (DDCtAnalysisSession) ((Map) context.get("AnalysisSession")).get("GEx");
        return session.getResult(well, "IL6").getRQData();
    }

    @Test
    public void theTreatedSampleHoldsEightTimesTheTarget() throws Exception {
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
        assertEquals(0.125, rq("treated", 12).getRQ(), 0.01);
    }
}
