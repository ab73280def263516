package com.nortaro.sds.platform.application.startup;

import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.prefs.Preferences;

import javax.swing.Action;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

public class AutoRunRnasePExperimentTask implements Command {

    private static final String CALIBRATION_ACTION = "CalibrationAction";
    private static final String NODE_STARTUP = "startup";
    private static final String KEY_PREFS_AUTO_RNASEP_RUN = "auto-rnasep-run";
    private static final String RNASEP_RUN_PENDING_STATE = "pending";

    @Override
    public boolean execute(final Context context) throws Exception {
        // A true result ends the commons-chain run, so later startup tasks are skipped while the
        // calibration is missing or has not passed.
        return isCalibrationsInvalid(context);
    }

    /**
     * Checks if the user preferences for auto running RNaseP calibration takes place
     *
     * @return true if enabled
     */
    private boolean autoRnasePRun() {
        Preferences prefs = Preferences.userRoot().node(NODE_STARTUP);
        // Auto-run defaults to enabled when the user has never set this startup preference.
        return prefs.getBoolean(KEY_PREFS_AUTO_RNASEP_RUN, true);
    }

    /**
     * Checks whether the instrument's RNaseP calibration is missing or has not passed
     *
     * @param context the startup chain context
     * @return true if there is no calibration or it did not pass
     */
    private boolean isCalibrationsInvalid(final Context context) {
        ICalibrationController mController = (ICalibrationController) SDSApplicationContextFactory.buildContext().getBean("RNasePCalibrationController");
        ICalibration calibration = mController.getCalibrationFromInstrument();
        // A calibration that cannot be read from the instrument counts as invalid, the same as one
        // that did not pass.
        return (calibration != null) ? !(calibration.isPassed()) : true;
    }

    /**
     * Launches the RNaseP calibration action
     *
     * @return always false
     */
    private boolean doExecute() {
        Action runRnasep = (Action) SDSApplicationContextFactory.buildContext().getBean(CALIBRATION_ACTION);
        runRnasep.actionPerformed(null);
        return false;
    }

}
