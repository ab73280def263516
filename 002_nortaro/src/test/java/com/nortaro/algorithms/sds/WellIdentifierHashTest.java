/*
 * Checks that wildcard well identifiers, built with well -1 or through wildCard, are found by
 * HashSet.contains among concrete wells of the same plate; this needs equal hash codes as well as
 * equals returning true.
 */
package com.nortaro.algorithms.sds;

import static org.junit.Assert.assertTrue;

import com.nortaro.algorithms.sds.expression.model.impl.WellAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.impl.WellIdentifier;
import com.nortaro.algorithms.sds.model.impl.SimpleWellAssayIdentifier;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * A wildcard well (negative, or 0 for the simple identifiers) equals every well on its plate, so
 * hashed lookups find those wells.
 */
public class WellIdentifierHashTest {

    @Test
    public void negativeWellFindsAWellOfThePlateInAHashSet() {
        Set<Object> wells = new HashSet<Object>();
        wells.add(new WellIdentifier("P1", 5));
        // Well -1 must match the stored well 5 of plate P1.
        assertTrue(wells.contains(new WellIdentifier("P1", -1)));
        wells.add(new WellAssayIdentifier("S1", "FAM", "T1", "P1", 5));
        // The assay identifier adds sample, dye and target, which stay equal here while only the
        // well differs.
        assertTrue(wells.contains(new WellAssayIdentifier("S1", "FAM", "T1", "P1", -1)));
    }

    @Test
    public void wellZeroFindsAWellOfThePlateInAHashSet() {
        Set<Object> wells = new HashSet<Object>();
        wells.add(new SimpleWellAssayIdentifier("S1", "FAM", "P1", 5));
        assertTrue(wells.contains(SimpleWellAssayIdentifier.wildCard("S1", "FAM", "P1")));
    }
}
