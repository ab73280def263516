package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.analysis.AnalysisProtocol;
import com.nortaro.sds.platform.analysis.DetectorSettingsFactory;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IAnalysisSettings;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.analysis.IWellSettings;
import com.nortaro.sds.platform.charting.amp.ColoredXYChart;
import com.nortaro.sds.platform.charting.common.BaselineModifiedEvent;
import com.nortaro.sds.platform.charting.common.ChartEvent;
import com.nortaro.sds.platform.charting.common.IChartEventListener;
import com.nortaro.sds.platform.charting.common.IPlotContainer;
import com.nortaro.sds.platform.charting.common.TargetBaselineModifiedEvent;
import com.nortaro.sds.platform.charting.common.ThresholdModifiedEvent;
import com.nortaro.sds.platform.charting.common.ThresholdProperty;
import com.nortaro.sds.platform.charting.experiment.ExperimentChartEventHandler;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * An event handler of {@link com.nortaro.sds.platform.charting.common.ChartEvent}
 * for the chart in the {@link com.nortaro.sds.platform.experimentworkflow.AmplificationPanel}.
 */
public class AmplificationChartEventHandler extends ExperimentChartEventHandler
        implements IChartEventListener
{
    /**
     * Constructor
     *
     * @param container the plot container which is used mainly to
     *                  update the plots controls as needed
     * @param experiment the experiment
     * @param ticChart the chart
     */
    public AmplificationChartEventHandler(IPlotContainer container, IExperiment experiment, ColoredXYChart ticChart)
    {
        // The plot container is kept as mContainer, which the handlers below use to refresh the
        // plot controls after each change.
        super(container, experiment, ticChart);
    }

    @Override
    /**
     * Process the chart event
     *
     * @param event the chart event
     */
    public void onEvent(ChartEvent event)
    {
        // Only threshold, target baseline and per-well baseline events are handled. Any other
        // chart event is ignored.
        if (event instanceof ThresholdModifiedEvent) {
            handleThresholdModifiedEvent((ThresholdModifiedEvent) event);
        } else if (event instanceof TargetBaselineModifiedEvent) {
            handleTargetBaselineModified((TargetBaselineModifiedEvent) event);
        } else if (event instanceof BaselineModifiedEvent) {
            handleBaselineModified((BaselineModifiedEvent) event);
        }
    }

    /**
     * Set the baseline for the specified target for all wells.
     *
     * @param evt the event
     */
    private void handleTargetBaselineModified(TargetBaselineModifiedEvent evt) {
        IAnalysisProtocol protocol = getExperiment().getAnalysisProtocol();
        // A target without detector settings gets new ones, bounded by the experiment's maximum
        // baseline.
        IDetectorSettings probeSettings = protocol
                .getOrCreateDetectorSettings(evt.getTargetName(), getExperiment().calculateMaximumBaseline());
        probeSettings.setCreatedByUser(true);
        // Dragging a baseline marker sets a manual value, so auto-baseline is turned off for the
        // target.
        probeSettings.setAutoBaseline(false);

        // 10: baseline start moved, 11: baseline stop moved
        if (evt.getEventType() == TargetBaselineModifiedEvent.TARGET_BASELINE_BEGIN_MODIFIED) {
            probeSettings.setBaselineStart(evt.getNewIntegerValue());
        } else if (evt.getEventType() == TargetBaselineModifiedEvent.TARGET_BASELINE_END_MODIFIED) {
            probeSettings.setBaselineStop(evt.getNewIntegerValue());
        }

        // Setting a copy of the detector settings list makes the protocol notify its listeners, as
        // in triggerProtocolChangeEvent.
        ArrayList<IAnalysisSettings> newList = new ArrayList<IAnalysisSettings>(
                protocol.getAnalysisSettingsList(IDetectorSettings.class));
        protocol.setAnalysisSettingsList(IDetectorSettings.class, newList);
        mContainer.updateControls();
    }

    /**
     * Set a threshold value or an auto-threshold for the specified target for all wells.
     *
     * @param event the event
     */
    private void handleThresholdModifiedEvent(ThresholdModifiedEvent event)
    {
        IExperiment experiment = getExperiment();
        // A null experiment or event is ignored.
        if (experiment == null || event == null) {
            return;
        }

        // Only event type 0 is handled. Other threshold event types change nothing.
        if (event.getEventType() == ThresholdModifiedEvent.THRESHOLD_MODIFIED) {
            ThresholdProperty property = event.getThresholdProperty();
            IAnalysisProtocol oldProtocol = experiment.getAnalysisProtocol();
            // newProtocol is scratch space: settings are assembled in it, and then its lists and
            // flags are copied back into the experiment's protocol.
            IAnalysisProtocol newProtocol = new AnalysisProtocol();
            IDetectorSettings probeSettings = oldProtocol
                    .getDetectorSettings(property.probeName);
            if (probeSettings == null) {
                probeSettings = DetectorSettingsFactory.newInstance(oldProtocol.getDefaultDetectorSettings());
                probeSettings.setObjectName(property.probeName);
            }
            probeSettings.setThreshold(property.thresholdValue);
            probeSettings.setAutoCt(property.isAuto);
            probeSettings.setCreatedByUser(true);

            newProtocol.setDefaultDetectorSettings(oldProtocol
                    .getDefaultDetectorSettings());
            newProtocol.setAnalysisSettingsList(IDetectorSettings.class,
                    oldProtocol.getAnalysisSettingsList(IDetectorSettings.class));
            newProtocol.setAnalysisSettingsList(IDDCtAnalysisSettings.class,
                    oldProtocol.getAnalysisSettingsList(IDDCtAnalysisSettings.class));
            newProtocol.setAnalysisFlags(oldProtocol.getAnalysisFlags());
            newProtocol.setDetectorSettings(probeSettings);

            ((IEventSource) oldProtocol).setEventNotificationEnabled(true);
            oldProtocol.setAnalysisSettingsList(IDetectorSettings.class,
                    newProtocol.getAnalysisSettingsList(IDetectorSettings.class));
            oldProtocol.setAnalysisSettingsList(IDDCtAnalysisSettings.class,
                    newProtocol.getAnalysisSettingsList(IDDCtAnalysisSettings.class));
            oldProtocol.setAnalysisFlags(newProtocol.getAnalysisFlags());

            mContainer.updateControls();
        }
    }

    /**
     * Change the auto-threshold status for the specified target.
     *
     * @param probeName the target
     * @param isAuto if true, set the auto-threshold flag for all wells
     *               containing the specified target
     */
    public void setThresholdAuto(String probeName, boolean isAuto)
    {
        IAnalysisProtocol protocol = getExperiment().getAnalysisProtocol();
        // Both auto setters mark the settings as user-created and then reassign the list so
        // listeners hear of the change.
        IDetectorSettings probeSettings = getOrCreateUsingDefault(probeName, protocol);
        probeSettings.setCreatedByUser(true);
        probeSettings.setAutoCt(isAuto);
        triggerProtocolChangeEvent(protocol);
    }

    /**
     * Reassign a copy of the detector settings list so the protocol notifies its listeners.
     *
     * @param protocol the analysis protocol for the experiment
     */
    private void triggerProtocolChangeEvent(IAnalysisProtocol protocol)
    {
        ArrayList<IAnalysisSettings> newList = new ArrayList<IAnalysisSettings>(
                protocol.getAnalysisSettingsList(IDetectorSettings.class));
        protocol.setAnalysisSettingsList(IDetectorSettings.class, newList);
    }

    /**
     * Return the detector settings for the specified target.
     * This method will create one if one has not been created for
     * the target.
     *
     * @param probeName the target name
     * @param protocol the analysis protocol for the experiment
     * @return the detector setting for the specified target
     */
    private IDetectorSettings getOrCreateUsingDefault(String probeName, IAnalysisProtocol protocol)
    {
        IDetectorSettings probeSettings = protocol.getDetectorSettings(probeName);
        if (probeSettings == null) {
            // A target with no settings starts from a copy of the protocol's default detector
            // settings, renamed to the target.
            probeSettings = DetectorSettingsFactory.newInstance(protocol.getDefaultDetectorSettings());
            probeSettings.setObjectName(probeName);
            protocol.setDetectorSettings(probeSettings);
        }
        return probeSettings;
    }

    /**
     * Change the auto-baseline status for a specified target
     *
     * @param probeName the target name
     * @param isAuto if true, change the auto-baseline status for the
     *               specified target in all wells
     */
    public void setBaselineAuto(String probeName, boolean isAuto)
    {
        IAnalysisProtocol protocol = getExperiment().getAnalysisProtocol();
        IDetectorSettings probeSettings = getOrCreateUsingDefault(probeName, protocol);
        probeSettings.setCreatedByUser(true);
        probeSettings.setAutoBaseline(isAuto);
        triggerProtocolChangeEvent(protocol);
    }

    /**
     * Return the well settings for the well specified in
     * the plot ID (string is formatted as "<prefix>-<wellName>-<part>-<target name>")
     *
     * @param plotId the plot ID
     * @return the well settings for the specified well
     */
    private IWellSettings getOrCreateWellSettings(String plotId)
    {
        // Example: "p-A1-x-FAM" gives well name "A1" (between the first two dashes) and probe name
        // "FAM" (everything after the third dash). A well name must not contain a dash. With only
        // two dashes, the probe name becomes the whole ID.
        int wellNameStartIndex = plotId.indexOf("-");
        int wellNameStopIndex = plotId.indexOf("-", wellNameStartIndex + 1);
        int probeNameStartIndex = plotId.indexOf("-", wellNameStopIndex + 1);
        String wellName = plotId.substring(wellNameStartIndex + 1, wellNameStopIndex);
        String probeName = plotId.substring(probeNameStartIndex + 1);
        int wellIndex = getExperiment().getPlate().getWellIndex(wellName);
        IWellSettings settings = getExperiment().getAnalysisProtocol()
                .getOrCreateWellSettings(wellIndex, probeName, getExperiment().calculateMaximumBaseline());
        return settings;
    }

    /**
     * Set baseline start or stop value for the wells of the specified series
     *
     * @param event the event
     */
    private void handleBaselineModified(BaselineModifiedEvent event)
    {
        List<String> seriesIdentifier = event.getSeriesIdentifier();
        IAnalysisProtocol protocol = getExperiment().getAnalysisProtocol();

        for (int i = 0; i < seriesIdentifier.size(); i++) {
            // Well settings are created even for event types other than 0 and 1, which then leave
            // them unchanged.
            IWellSettings settings = getOrCreateWellSettings(seriesIdentifier.get(i));
            // 0: baseline start moved, 1: baseline stop moved
            if (event.getEventType() == BaselineModifiedEvent.BASELINE_BEGIN_MODIFIED) {
                settings.setBaselineStart(event.getNewIntegerValue());
                // Both branches turn off detector defaults and auto-baseline for the well, so the
                // dragged value is the one kept.
                settings.setUseDetectorDefaults(false);
                settings.setAutoBaseline(false);
            } else if (event.getEventType() == BaselineModifiedEvent.BASELINE_END_MODIFIED) {
                settings.setBaselineStop(event.getNewIntegerValue());
                settings.setUseDetectorDefaults(false);
                settings.setAutoBaseline(false);
            }
        }
        updateProtocol(protocol);
    }

    private void updateProtocol(IAnalysisProtocol protocol)
    {
        // The list is read now, but it is set back later on the event dispatch thread, after the
        // events already queued there.
        final List list = protocol.getAnalysisSettingsList(IWellSettings.class);
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                protocol.setAnalysisSettingsList(IWellSettings.class, list);
            }
        });
    }
}
