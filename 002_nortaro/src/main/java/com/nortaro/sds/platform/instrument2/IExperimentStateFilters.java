/*
 * Groups ready-made IExperimentStateFilter implementations: two test the collected flag and five
 * compare the state string with a fixed value. Each of them returns false for a null info.
 */
package com.nortaro.sds.platform.instrument2;

public interface IExperimentStateFilters {

    public static final class ExpStateFilterCollected implements IExperimentStateFilter {

        public boolean filter(InstrumentExperimentInfo expInfo) {

            // getCollected is only called after the null check, so null input yields false rather
            // than an exception.
            if ((null != expInfo) && expInfo.getCollected()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The complement of ExpStateFilterCollected for non-null info; both reject null, so null
     * passes neither.
     */
    public static final class ExpStateFilterUncollected implements IExperimentStateFilter {

        public boolean filter(InstrumentExperimentInfo expInfo) {

            if ((null != expInfo) && !expInfo.getCollected()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The state filters call getState().equals, so a non-null info whose state is null throws
     * NullPointerException instead of returning false. The comparison is exact and case-sensitive.
     */
    public static final class ExpStateFilterFailed implements IExperimentStateFilter {

        public boolean filter(InstrumentExperimentInfo expInfo) {

            if ((null != expInfo) && expInfo.getState().equals("FAILED")) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static final class ExpStateFilterCompleted implements IExperimentStateFilter {

        public boolean filter(InstrumentExperimentInfo expInfo) {

            if ((null != expInfo) && expInfo.getState().equals("COMPLETED")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Keeps only info whose state equals CREATED exactly, like the other state filters with their
     * own values.
     */
    public static final class ExpStateFilterCreated implements IExperimentStateFilter {

        public boolean filter(InstrumentExperimentInfo expInfo) {

            if ((null != expInfo) && expInfo.getState().equals("CREATED")) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static final class ExpStateFilterTerminated implements IExperimentStateFilter {

        public boolean filter(InstrumentExperimentInfo expInfo) {

            if ((null != expInfo) && expInfo.getState().equals("TERMINATED")) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static final class ExpStateFilterRunning implements IExperimentStateFilter {

        public boolean filter(InstrumentExperimentInfo expInfo) {

            if ((null != expInfo) && expInfo.getState().equals("RUNNING")) {
                return true;
            } else {
                return false;
            }
        }
    }
}
