/*
 * Checks before a run that the instrument holds pure-dye, background and spatial calibrations,
 * that every dye the run needs has pure-dye calibration data, and that none of these calibrations
 * is older than its interval for the instrument type. validate runs three steps in a fixed order,
 * and each step either returns or shows a dialog. The presence check comes first so later steps
 * can use the calibrations without null checks, and the missing-dye check follows so every dye has
 * data. The expiry check runs last and lets the user choose to continue.
 */
package com.nortaro.sds.platform.experiment.validation;

import com.nortaro.sds.platform.algorithms.calibration.IBackgroundCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISingleDyeCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISpatialCalibration;
import com.nortaro.sds.platform.calibration.CalibrationIntervalController;
import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController.IPreStartRunValidator;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.reagent.DyeFilter;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

public class PreStartRunCalibrationValidator implements IPreStartRunValidator {

    public String getName() {
       return null;
    }

    
    public void validate(DomainObjectHolder domainObjectHolder,IInstrument instrument) throws InvalidStateException {
    	
        // The map is keyed by the fully qualified name of each calibration interface, so each
        // lookup uses Class.getName().
        Map<String, ICalibration> calibrations = instrument.getCalibrationManager().getAllCalibrations();
        IPureDyeCalibration dyeCalibration = (IPureDyeCalibration) calibrations.get(IPureDyeCalibration.class.getName());
        ICalibration backgroundCalibration = calibrations.get(IBackgroundCalibration.class.getName());
        ICalibration spatialCalibration = calibrations.get(ISpatialCalibration.class.getName());

        boolean isValid = (dyeCalibration != null && backgroundCalibration != null && spatialCalibration != null);
        IExperiment exp = (IExperiment) domainObjectHolder.getDomainObject();
        // Must run before the steps below, which call methods on all three calibrations without
        // checking them for null.
        handleInvalidCalibration(exp, isValid);
        
        Set<String> dyes = getSystemAndUsedDyes(exp);
        // Runs before the expiry check because isDyeCalibrationExpired reads per-dye data for
        // every dye in the set and relies on each one being calibrated.
        handleNoDyeCalibration(exp, dyeCalibration, dyes);
        handleExpriedCalibration(dyeCalibration, backgroundCalibration, spatialCalibration, dyes, instrument.getTypeString());
    }


    /**
     * The background and spatial intervals are looked up for the instrument type, and one expired
     * calibration is enough to raise the warning. Answering No aborts with InvalidStateException,
     * while Yes or closing the dialog (CLOSED_OPTION) lets the run go ahead.
     */
    private void handleExpriedCalibration(IPureDyeCalibration dyeCalibration, ICalibration backgroundCalibration,
            ICalibration spatialCalibration, Set<String> dyes, String instType) throws InvalidStateException {
        
        Date today = new Date();
        Date backgroundExpireDate = getExpirationTime(backgroundCalibration.getDate(), 
                CalibrationIntervalController.instance().getBackgroundCalibrationInterval(instType));
        Date spatialExpireDate = getExpirationTime(spatialCalibration.getDate(), 
                CalibrationIntervalController.instance().getSpatialCalibrationInterval(instType));
        // The || short-circuits, so per-dye expiry is only checked when the background and spatial
        // calibrations are both current.
        if (today.after(backgroundExpireDate)
                || today.after(spatialExpireDate)
                || isDyeCalibrationExpired(today, dyes, dyeCalibration, instType)) {
            String message = I18nHelper.getMessage(PreStartRunCalibrationValidator.class,
                                                   "PreStartRunCalibrationValidator.EXPIRED_CALIBRATION");
            int option = JOptionPane.showConfirmDialog(Application.getRootFrame(), message,
                           I18nHelper.getMessage(PreStartRunCalibrationValidator.class,
                                                   "PreStartRunCalibrationValidator.EXPIRED_CALIBRATION_TITLE"),
                           JOptionPane.YES_NO_OPTION,
                           JOptionPane.WARNING_MESSAGE);
            if (JOptionPane.NO_OPTION == option) {
                throw new InvalidStateException(message);
            }
        }       
    }


    /**
     * Starts from the set returned by the plate's getDyes. Each fluorescent system dye that
     * DyeFilter accepts for the experiment's instrument type is added to that set, which is then
     * returned.
     */
    private Set<String> getSystemAndUsedDyes(IExperiment exp) {
        Set<String> dyes = exp.getPlate().getDyes();
        DyeCache dyeCache = (DyeCache)SDSApplicationContextFactory.buildContext().getBean("dyeCache");
        List<String> systemDyes = dyeCache.getFluoresentSystemDyeNames();
        for(String dye: systemDyes){
            if (DyeFilter.INSTANCE.accept(exp.getInstrumentTypeId(), dye)) {
                dyes.add(dye);
            }
        }
        return dyes;
    }


    /**
     * Stops at the first dye, in set iteration order, that the pure-dye calibration does not list.
     * It shows an error dialog naming the experiment and that dye, then throws.
     */
    private void handleNoDyeCalibration(IExperiment exp, IPureDyeCalibration dyeCalibration, Set<String> dyes) throws InvalidStateException {
        
        List<String> calibratedDyes = getCalibratedDyes(dyeCalibration);
        for (String dye : dyes) {
            if (!calibratedDyes.contains(dye)) {
                String msg = I18nHelper.getMessage(PreStartRunCalibrationValidator.class,
                                                   "PreStartRunCalibrationValidator.NO_DYE_CALIBRATION",
                                                   new String[] { exp.getName(), dye });
                String html = SwingUtil.toHtml(msg);
                String title = I18nHelper.getStandardString("ERROR");
                JOptionPane.showMessageDialog(Application.getRootFrame(), html, title, JOptionPane.ERROR_MESSAGE);
                throw new InvalidStateException(msg); 
            }
        }
    }

    /**
     * Returns true as soon as one dye's calibration time plus the pure-dye interval lies before
     * now, and an empty dye set gives false. getCalibrationTime is passed to new Date, so it is
     * read as epoch milliseconds.
     */
    private boolean isDyeCalibrationExpired(Date today, Set<String> dyes, IPureDyeCalibration dyeCalibration, String instType) {
        for(String dye : dyes) {
            ISingleDyeCalibration data = dyeCalibration.getDyeCalibrationData(dye);
            Date expireDate = getExpirationTime(new Date(data.getCalibrationTime()),
                                 CalibrationIntervalController.instance().getPuredyeCalibrationInterval(instType));
            if (today.after(expireDate)) {
                return true;
            }
        }
        return false;
    }


    private void handleInvalidCalibration(IExperiment exp, boolean isValid) throws InvalidStateException {
        if (!isValid) {
            String message = I18nHelper.getMessage(PreStartRunCalibrationValidator.class,
                                                   "PreStartRunCalibrationValidator.INVALID_CALIBRATION",
                                                   new String[]{exp.getName()});        
            String html = SwingUtil.toHtml(message);
            JOptionPane.showMessageDialog(Application.getRootFrame(), html,
                              I18nHelper.getStandardString("ERROR"),
                              JOptionPane.ERROR_MESSAGE);
            throw new InvalidStateException(message);
        }
    }

    private List<String> getCalibratedDyes(IPureDyeCalibration pdCalibration) {
        String[] dyeNames = pdCalibration.getDyeNames();
        // Arrays.asList gives a fixed-size list view over the array, so contains does a linear
        // scan.
        return Arrays.asList(dyeNames);
    }
    
    /**
     * Adds interval calendar months in the default time zone, and GregorianCalendar clamps the
     * day. For example, 31 January plus 1 gives the last day of February, and 15 March plus 6
     * gives 15 September, which counts as expired from the next instant on.
     */
    private Date getExpirationTime(Date date, int interval) {
        Calendar expireDate = new GregorianCalendar();
        expireDate.setTime(date);
        expireDate.add(Calendar.MONTH, interval);
        return expireDate.getTime();
    }

}
