package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.ICustomComponent;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.TCEditorPanel;
import com.nortaro.sds.platform.instrument2.IRawData;
import com.nortaro.sds.platform.plate.IWellVolumeConstraints;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolController2;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

/**
 * Creates a Thermal Cycling Protocol Editor. This class wraps a TCEditorPanel.
 * 
 */
public class TCProtocolEditor extends JPanel implements TCPChangeObserver {
	private static final long serialVersionUID = -1476564268983433390L;

	private TCEditorPanel mTCEditorPanel;
	private TCProtocolController2 controller;
	private ICustomComponent mCustomComponent;

	/**
	 * Creates TC Protocol Editor
	 * 
	 * @param protocolMode The TC Mode
	 * @param c the protocol controller
	 * @param client the client passed to the editor panel
	 */
	public TCProtocolEditor(int protocolMode, TCProtocolController2 c, Object client) {
		super();
		setOpaque(false);
		controller = c;
		// Protocol state lives in the panel; this class forwards to it.
		mTCEditorPanel = new TCEditorPanel(protocolMode, controller, client);
		mTCEditorPanel.setName("TCEditorPanel");
		setLayout(new BorderLayout());
		add(mTCEditorPanel);
	}

	/**
	 * Sets the TC Protocol Mode of this
	 * 
	 * @param protocolMode The TC Protocol Mode
	 */
	public void setProtocolMode(int protocolMode) {
		mTCEditorPanel.setProtocolMode(protocolMode);
	}

	/**
	 * Gets the underlying TCEditorPanel
	 * 
	 * @return the editor panel
	 */
	public TCEditorPanel getTCEditorPanel() {
		return mTCEditorPanel;
	}

	/**
	 * Sets the TC Protocol
	 * 
	 * @param tcProtocol The TC Protocol
	 */
	public void setTCProtocol(TCProtocol tcProtocol) {
		// Pass through to the TCEditorPanel
		mTCEditorPanel.setTCProtocol(tcProtocol);
	}

	/**
	 * Gets the TCProtocol from this component
	 * 
	 * @return The TC Protocol
	 */
	public TCProtocol getTCProtocol() {
		return mTCEditorPanel.getTCProtocol();
	}

	/**
	 * Adds a custom component to the TC Protocol editor
	 * 
	 * @param comp the component
	 */
	public void setCustomComponent(ICustomComponent comp) {
		// Kept so setEditMode can also pass run-state changes to it; it is null until set.
		mCustomComponent = comp;
		// pass through to Protocol Editor;
		mTCEditorPanel.setCustomComponent(comp);
	}

  @Override
  public void setWellVolumeConstraints(IWellVolumeConstraints wellVolumeConstraints)
    {
    // Forwarded as is to the panel.
    mTCEditorPanel.setWellVolumeConstraints(wellVolumeConstraints);
    }
	
  /**
   * Sets the edit mode for the editor which determines what stages are editable
   * 
   * @param state the run state that determines what stages are editable
   */
  public void setEditMode(RunState state)
    {
    // pass through
    mTCEditorPanel.changeProtocolMode(state);
    // Without a custom component, only the panel sees the run-state change.
    if (mCustomComponent != null)
      {
      mCustomComponent.handleRunStateChange(state);
      }
    }
	
	
  /**
   * Marks the post-read stage via setStageEditableHack on the graph when the
   * experiment has no raw data collected for that stage.
   * 
   * @param experiment The associated Experiment
   */
  public void setEditableHack(IExperiment experiment)
    {
    try
      {
      // A negative index means the protocol has no POST_READ stage, and nothing is marked.
      int postReadStage = this.getTCProtocol().getStageIndex(TCStageFlag.POST_READ);
      if (postReadStage >= 0)
        {
        boolean editable = true;
        List<IRawData> raw = experiment.getRawData();
        // Any raw data record for the post-read stage keeps that stage from being marked editable.
        for (IRawData d : raw)
          {
          if (d.getStageIndex() == postReadStage)
            {
            editable = false;
            break;
            }
          }
        if (editable)
          {
          mTCEditorPanel.getProtocolPanel().getGraphPanel().setStageEditableHack(postReadStage);
          }
        }
      }
    catch (Exception e)
      {
      // Any exception is printed, and the stage is then left unmarked.
      e.printStackTrace();
      }
    }

}
