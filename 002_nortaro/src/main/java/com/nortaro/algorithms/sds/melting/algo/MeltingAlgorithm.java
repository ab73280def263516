package com.nortaro.algorithms.sds.melting.algo;

import com.nortaro.algorithms.sds.expression.IAlgorithm;
import com.nortaro.algorithms.sds.expression.ProgressEvent;
import com.nortaro.algorithms.sds.expression.event.GenericEventSupport;
import com.nortaro.algorithms.sds.melting.model.IMeltingValue;
import com.nortaro.algorithms.sds.melting.model.MeltingResults;
import com.nortaro.algorithms.sds.melting.model.MeltingValue;
import com.nortaro.algorithms.shared.numerics.SavitzkyGolay;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 'Algorithm' runs as a separate thread. The output of this algorithm is
 * wrapped in a MeltingResults object.
 *
 */
public class MeltingAlgorithm extends GenericEventSupport<ProgressEvent, ProgressEvent.Listener>
implements IAlgorithm<IMeltingValue,MeltingResults>, Runnable {

    public static final String SIGNAL_DATA = "SIGNAL_DATA";
    public static final String SAMPLE_TEMPS = "SAMPLE_TEMPS";
    public static final String DYE_PASSIVE_REF = "DYE_PASSIVE_REF";
    public static final String DYE_USE_ME = "DYE_USE_ME";

    protected Exception mException;

    protected String algoName;
    protected String algoVersion;

    protected Collection<IMeltingValue> values;
    protected MeltingResults results;

    protected SavitzkyGolay deriv;

    public String getName()
    {
            return algoName;
    }

    public String getVersion()
    {
            return algoVersion;
    }

    /**
     * settings is not read, which is why initBridge can pass null. Each call replaces the values
     * and builds a fresh derivative filter.
     */
    public void init(Map settings, Collection<IMeltingValue> values)
    {
        this.values = values;
        this.deriv = new SavitzkyGolay(9, 1, 1);
    }
    
    /**
     * Builds one value per well that has a SYBR index in the data and is not omitted. Well i of
     * signalData is assumed to be plate.getWell(i), and signalData is read as
     * [well][dye][reading].
     */
    public void initBridge(MulticomponentData data, IPlate plate) {
        float[][][] signalData = data.getSignalData();
        float[][] sampleTemperatures = data.getSampleTemperatures();

        List<IMeltingValue> values = new ArrayList<IMeltingValue>();

        for (int i = 0; i < signalData.length;i++) {

            int sybrIndex = data.getIndexByDye(i,"SYBR");

            if (sybrIndex >= 0 && !plate.getWell(i).isOmitted()) {
                
                IWell well = plate.getWell(i);
                // Throws IllegalArgumentException if the data has a SYBR index but the well has no
                // SYBR detector task.
                DetectorTask task = findSybrDetectorTask(well);
                float[] rns = new float[signalData[i][sybrIndex].length];
                int refIndex = data.getIndexByDye(i, plate.getPassiveReferenceDye());
                // RN is SYBR divided by the passive reference when that dye is present: 1200 / 400
                // gives 3.0. Otherwise RN is raw SYBR. A zero reference reading gives Infinity or
                // NaN rather than an exception.
                for (int j = 0; j < rns.length;j++)
                    rns[j] = (refIndex >= 0) ? signalData[i][sybrIndex][j]/signalData[i][refIndex][j]: signalData[i][sybrIndex][j];

                IMeltingValue mv = new MeltingValue(plate.getName(),well.getIndex(),task.getTask());

                mv.dataMap().put("RN", rns);
                mv.dataMap().put("TEMPS", sampleTemperatures[i]);

                values.add(mv);
            }

        }

        init(null, values);

    }

    public Exception getException()
    {
            return mException;
    }

    public MeltingResults getOutput()
    {
            return results;
    }

    public void run()
    {
        // With 4 values each step adds 25, reported as 25, 50, 75, 100. With no values the loop
        // never runs and no progress is reported.
        double percentPerWell = 100.0 / values.size();
        double progress = 0.0f;

        // An interrupt or runtime error ends the loop but not run(). The results are built in
        // every case. Values after the failure are left without a Tm.
        try {
                mException = null;
                // for each value in the input set...

                for (Iterator i = values.iterator(); i.hasNext();) {
                        // Yield so that the task can be interrupted.

                        // may expect to intercept interrupts...
                        yieldForInterrupts();

                        IMeltingValue mv = (IMeltingValue)i.next();

                        doAnalyze(mv);
                        progress += percentPerWell;

                        tellListeners((int)progress,mv.toString());
                }

        } catch (InterruptedException ie) {
            mException = ie;
        } catch (RuntimeException re) {
            mException = re;
        }

        // we're done, set the results here.
        results = new MeltingResults(values,null);
    }

    /**
     * RN may be float[] or double[]. TEMPS must be the same array type, or the cast throws
     * ClassCastException. The Tm is taken at the smallest filtered derivative, the steepest fall of
     * Rn; DRN holds the negated derivative. That index also becomes the value's cycle.
     */
    protected void doAnalyze(IMeltingValue value) {
        Object data = value.dataMap().get("RN");

        // take derivatives below
        if (data instanceof float[]) {

            // take derivative
            float[] drn = deriv.applyFilter((float[])data);

            // now find the minimum (the steepest fall of Rn) and determine Tm
            int imin = min(drn);

            // now apply a -1.0 to this DRN
            negateAndHandleNaN(drn);

            value.dataMap().put("DRN", drn);

            float[] temperatures = (float[])value.dataMap().get("TEMPS");
            // imin indexes TEMPS, so TEMPS needs an entry at every index of DRN.
            value.setTm(temperatures[imin], imin);
        } else if (data instanceof double[]) {
            double[] drn = deriv.applyFilter((double[])data);
            int imin = min(drn);
            negateAndHandleNaN(drn);
            value.dataMap().put("DRN", drn);
            double[] temperatures = (double[])value.dataMap().get("TEMPS");
            value.setTm(temperatures[imin], imin);
        } else
            throw new IllegalArgumentException("RN");
    }

    protected void tellListeners(int percent, String message)
    {
        // let anyone with an interest know about the progress.
        if(getListenerCount() > 0) {
            ProgressEvent pe = new ProgressEvent(this,percent,
                    I18nHelper.getMessage(MeltingAlgorithm.class, "MeltingAlgorithm.ANALYSING"),
                    message);
            fireEvent(pe);
        }
    }


    /**
     * isInterrupted does not clear the flag, so the thread is still interrupted after this throws.
     */
    protected void yieldForInterrupts() throws InterruptedException {
        Thread.yield();
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException(I18nHelper.getMessage(MeltingAlgorithm.class, "MeltingAlgorithm.INTERRUPTED_EXCEPTION"));
        }        
    }

    private DetectorTask findSybrDetectorTask(IWell well) {
        DetectorTask[] tasks = well.getDetectorTasks();

        for (DetectorTask task: tasks) {
            if ("SYBR".equals(task.getDetector().getReporterDyeName())) {
                return task;
            }
        }

        throw new IllegalArgumentException(I18nHelper.getMessage(MeltingAlgorithm.class,"MeltingAlgorithm.DYE_NOT_FOUND")+well.getIndex());
    }

    /**
     * Returns the first index of the smallest value, so ties keep the earliest: {3, -2, 5, -2}
     * gives 1. A NaN never replaces the current minimum. An empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int min(float[] data) {
        int result = 0;
        float minValue = data[0];

        for (int i = 1; i < data.length;i++) {
            if (data[i] < minValue) {
                minValue = data[i];
                result = i;
            }
        }

        return result;
    }
    
    public static int min(double[] data) {
        int result = 0;
        double minValue = data[0];

        for (int i = 1; i < data.length;i++) {
            if (data[i] < minValue) {
                minValue = data[i];
                result = i;
            }
        }

        return result;
    }
    
    /**
     * In the Melt curve algorithm above, the derivative is
     * negated, so a melt shows as a positive peak in DRN, and
     * NaNs are converted to zeros.
     * @param values the values to negate in place
     */
    public static void negateAndHandleNaN(float[] values) {
        for (int i = 0; i < values.length; i++) {
            // A NaN becomes 0 instead of being negated.
            values[i] = Float.isNaN(values[i])?0.0f:-values[i];
        }
    }

    public static void negateAndHandleNaN(double[] values) {
        for (int i = 0; i < values.length; i++) {
            values[i] = Double.isNaN(values[i])?0.0:-values[i];
        }
    }

}
