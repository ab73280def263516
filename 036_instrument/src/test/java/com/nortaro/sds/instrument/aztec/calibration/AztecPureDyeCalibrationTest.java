/*
 * Checks that a pure-dye calibration given only a spectra matrix reports neither pass flag. While
 * it loads, a stub application context holding a dye cache of FAM and ROX sits in
 * SDSApplicationContextFactory's private static context field, and the field is cleared in
 * finally.
 */
package com.nortaro.sds.instrument.aztec.calibration;

import static org.junit.Assert.assertFalse;

import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.reagent.IDyeManager;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;
import org.springframework.context.support.StaticApplicationContext;

public class AztecPureDyeCalibrationTest {

    @Test
    public void aCalibrationReadInThePerDyeFormatHasNoPassedDyes() throws Exception {
        // the dye library: FAM and ROX, both system dyes
        DyeCache dyes = new DyeCache();
        // The proxy answers every IDyeManager call with the same two-dye list.
        dyes.setDyeManager((IDyeManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IDyeManager.class },
                (proxy, method, args) -> Arrays.asList(new Dye(Dye.DYE_FAM, Dye.Type.Reporter), new Dye(Dye.DYE_ROX, Dye.Type.Reporter))));
        StaticApplicationContext context = new StaticApplicationContext();
        context.getBeanFactory().registerSingleton("dyeCache", dyes);
        // The factory's context field is private, so reflection sets it.
        Field built = SDSApplicationContextFactory.class.getDeclaredField("context");
        built.setAccessible(true);
        built.set(null, context);
        try {
            // the per-dye format: one value per filter for each dye, and no per-dye results
            AztecPureDyeCalibration calib = new AztecPureDyeCalibration();
            calib.loadCalibration("[head]\ntimestamp=0\n[scanner]\nfilters=filter-1,filter-2\n[block]\ntype=48\n"
                    + "[spectra-matrix]\nFAM=1.0,0.5\nROX=0.1,1.0\n");
            assertFalse(calib.isPassed());
            assertFalse(calib.isSystemPureDyeCalibrationPassed());
        } finally {
            // Cleared even when an assertion fails, so the stub does not reach other tests.
            built.set(null, null);
        }
    }
}
