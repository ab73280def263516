package com.nortaro.algorithms.sds.calibration;

// Separates the various calibration tests/methods
enum TestMethod {
        /**
         * FAILEDTHETA and PEAKBACKGROUNDDYE are values of their own, not combinations of others.
         */
        UNIFORMFILLED,
        DUALPLATE,
        THETA,
        FAILEDTHETA,
        PEAK,
        BACKGROUND,
        PEAKBACKGROUNDDYE
    }
