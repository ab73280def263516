/*
 * Keeps the protocol editor in step with the experiment. It listens to property changes on the
 * plate, the protocol and the experiment, and rebroadcasts them through a TCPChangeBroadcaster
 * whose only observer is the editor. Zone changes replace the protocol's stages with a builder
 * default. Block-type, chemistry or mode changes do the same and also push new well-volume
 * constraints. Protocol or stage changes rebroadcast the current protocol, and run-state changes
 * switch the editor's edit mode.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWellVolumeConstraints;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class TCProtocolController implements PropertyChangeListener {

  private IExperiment mExperiment;
  private TCProtocolEditor mProtocolEditor;
  private TCPChangeBroadcaster changeBroadcaster;

  public TCProtocolController(IExperiment experiment, TCProtocolEditor protocolEditor)
    {
    mExperiment = experiment;
    mProtocolEditor = protocolEditor;
    initialize();
    }

  /**
   * Listeners attach to the plate and protocol objects that the experiment returns at construction
   * time.
   */
  private void initialize()
    {
    changeBroadcaster = new TCPChangeBroadcaster();
    changeBroadcaster.addTCPChangeObserver(mProtocolEditor);
    ((IEventSource) mExperiment.getPlate()).addPropertyChangeListener(this);
    ((IEventSource) mExperiment.getTCProtocol()).addPropertyChangeListener(this);
    ((IEventSource) mExperiment).addPropertyChangeListener(this);
    }

  /**
   * All three sources report to this single listener, so events are routed by property name alone;
   * names that match no branch are ignored.
   */
  public void propertyChange(PropertyChangeEvent evt)
    {
    String propName = evt.getPropertyName();
    if (IPlate.MULTI_ZONE_ENABLED.equals(propName) || IPlate.LOGICAL_ZONES.equals(propName))
      {
      handleTCProtocolChange();
      }
    else if (IPlate.BLOCK_TYPE.equals(propName) || IExperiment.CHEMISTRY_TYPE.equals(propName) || IExperiment.TC_PROTOCOL_MODE.equals(propName))
      {
      handleTCProtocolChange();
      handleReactionVolumeConstraintsChange();
      }
    else if (IExperiment.TC_PROTOCOL.equals(propName) || TCProtocol.STAGES.equals(propName))
      {
      updateTCProtocol();
      }
    else if (IExperiment.RUN_STATE.equals(propName))
      {
      changeTCProtocolEditMode((RunState) evt.getNewValue());
      }
    }

  /**
   * A run-state change is broadcast only while the experiment's own run state, read from the
   * experiment rather than from the event, is not INIT.
   */
  private void changeTCProtocolEditMode(RunState state)
    {
    if (!mExperiment.getRunState().equals(RunState.INIT))
      {
      changeBroadcaster.notifyObserversChange(state);
      }
    }

  /**
   * Looks up the builder for the experiment type and asks it for the constraints of the plate's
   * current block type, then broadcasts them.
   */
  private void handleReactionVolumeConstraintsChange()
     {
    IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean(
          "experimentTypeManager");
      IExperimentBuilder builder = mgr.getExperimentBuilder(mExperiment.getExperimentType().getID());

     IWellVolumeConstraints constraints = builder.getWellVolumeConstraint(mExperiment.getPlate().getBlockType());
     changeBroadcaster.notifyObserversChange(constraints);
     }

  
  /**
   * Handles the TC Protocol being changed programmatically
   */
  private void updateTCProtocol()
    {
    // fire change
    changeBroadcaster.notifyObserversChange(mExperiment.getTCProtocol());
    }

  /**
   * Handles the TC Protocol changed
   */
  private void handleTCProtocolChange()
    {
    // update the protocol to reflect the number of zones
    IPlate plate = mExperiment.getPlate();
    boolean isMultiZoneable = plate.isMultiZoneable();
    boolean isMultiZoneEnabled = plate.isMultiZoneEnabled();
    // The zone count is the length of the plate's logical-zone array; for example, 3 logical zones
    // request a default protocol built for 3 zones.
    int zones = plate.getLogicalZones().length;
    if (isMultiZoneable)
      {
      zones = plate.getLogicalZones().length;
      }

    TCProtocol protocol = createDefaultTCProtocol(zones);

    // Only the stages are copied into the existing protocol object, so the listener registered on
    // that object in initialize stays attached.
    mExperiment.getTCProtocol().setStages(protocol.getStages());

    // fire change
    changeBroadcaster.notifyObserversChange(mExperiment.getTCProtocol());
    }

  /**
   * Creates a default TC Protocol
   * 
   * @param zones the number of logical zones
   * @return the default TC Protocol
   */
  private TCProtocol createDefaultTCProtocol(int zones)
    {
    // The default depends on the protocol mode, chemistry, zone count, instrument type and block
    // type ID, all read at call time.
    IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean(
        "experimentTypeManager");
    IExperimentBuilder builder = mgr.getExperimentBuilder(mExperiment.getExperimentType().getID());
    return builder.getDefaultTCProtocol(mExperiment.getTCProtocolMode(), mExperiment.getChemistryType(),
        zones, mExperiment.getInstrumentTypeId(), mExperiment.getPlate().getBlockType().getBlockTypeId());
    }
}
