/*
 * Builds logistic melt curves with known Tm values, runs MeltingAlgorithm through init and then
 * run, and checks the Tm it finds and the reading index it reports as cycle. A second test shows
 * that an Rn entry that is not a float array ends the run with an IllegalArgumentException
 * recorded, while the value still reaches the output.
 */
package com.nortaro.algorithms.sds.melting.algo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nortaro.algorithms.sds.melting.model.IMeltingValue;
import com.nortaro.algorithms.sds.melting.model.MeltingValue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Melting temperature (Tm) from made melt curves: the temperature of the steepest fall of Rn.
 */
public class MeltingAlgorithmTest {

    /** A two-state melt: Rn falls from 2 to 1 around tm over a width of 1 degree. */
    private static IMeltingValue curve(int well, double tm) {
        // There are 71 points from 60 to 95 degrees in 0.5 degree steps, so a curve with Tm 80 has
        // its steepest fall at index 40, the value the test expects from getCycle.
        int n = 71;
        float[] temps = new float[n];
        float[] rn = new float[n];
        for (int i = 0; i < n; i++) {
            temps[i] = 60.0f + 0.5f * i;
            // Rn is 1 + 1/(1 + e^(T − Tm)): it is 1.5 at Tm, so dRn/dT is most negative exactly at
            // Tm.
            rn[i] = (float) (1.0 + 1.0 / (1.0 + Math.exp((temps[i] - tm) / 1.0)));
        }
        IMeltingValue mv = new MeltingValue("P1", well, "UNKNOWN");
        mv.dataMap().put(IMeltingValue.RN, rn);
        mv.dataMap().put(IMeltingValue.TEMPS, temps);
        return mv;
    }

    @Test
    public void tmIsTheTemperatureOfTheSteepestFall() {
        List<IMeltingValue> values = new ArrayList<IMeltingValue>();
        values.add(curve(1, 80.0));
        values.add(curve(2, 72.5));
        MeltingAlgorithm algo = new MeltingAlgorithm();
        algo.init(null, values);
        algo.run();

        assertNull(algo.getException());
        List<IMeltingValue> out = new ArrayList<IMeltingValue>(algo.getOutput().getValues());
        assertEquals(80.0, out.get(0).getTm(), 0.5);
        assertEquals(40, out.get(0).getCycle());
        assertEquals(72.5, out.get(1).getTm(), 0.5);
    }

    @Test
    public void rnOfAnotherTypeEndsTheRunWithTheError() {
        List<IMeltingValue> values = new ArrayList<IMeltingValue>();
        IMeltingValue bad = new MeltingValue("P1", 3, "UNKNOWN");
        bad.dataMap().put(IMeltingValue.RN, "not a curve");
        values.add(bad);
        MeltingAlgorithm algo = new MeltingAlgorithm();
        algo.init(null, values);
        algo.run();

        assertEquals(IllegalArgumentException.class, algo.getException().getClass());
        assertEquals(1, algo.getOutput().getValues().size());
    }
}
