package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * Describes the hold stage in the Thermocycling protocol where the temperature is
 * maintained at a specified value for an infinite amount of time.
 */

public class UIInfiniteHoldStep extends UITCPStep {

    JLabel mInfiniteHoldLabel;

    /**
     * Creates a hold step with the given parent.
     * @param parent
     *              <code>TCPStage</code> which is cycled
     */
    public UIInfiniteHoldStep(final Mediator mediator, final UITCPStage parent) {
        // This step has no model step behind it, so the two-argument constructor is used.
        super(mediator, parent);
        initialize();
      
    }
    
	public void setHoldTime(int duration) {
    	mHoldTime = duration;
        // The duration is recorded against the time spinner even though initialize removes that
        // spinner from this panel.
        mValidFieldValues.put(mTimeSpinner, mHoldTime);
        repaint();
    	
    }
    
      
    private void initialize() {

        // An infinite hold has neither collection icons nor a duration. The time controls are
        // replaced by a single infinity label.
        remove(mCollectOnRampLabel);
        remove(mCollectOnHoldLabel);
        remove(mTimeSpinner);
        remove(mTimeLabel);
        add(getInfiniteHoldLabel());

    }
    
     
    /**
     * Created once on first use and reused afterwards.
     */
    private JLabel getInfiniteHoldLabel() {
    	if (mInfiniteHoldLabel ==null)
    	{
    		mInfiniteHoldLabel=new JLabel();
    		mInfiniteHoldLabel.setText("\u221e");
    	}
    	return mInfiniteHoldLabel;
	}


	/**
	 * Infinite hold steps offer no context menu.
	 */
	protected void showPopupMenu(final MouseEvent event) {
        // not shown for infinite hold steps
    }


    /*
     * java.awt.Component#setEnabled
     */
    public void setEnabled(final boolean flag) {
        super.setEnabled(flag);

    }


    /*
     * TCPStep#stopEditing()
     */
    public void stopEditing() {
        super.stopEditing();
    }


    /** Create a tooltip message for the delta temperature. */
    protected String createToolTip(final String max, final String min) {
        String tooltip = "<html>" +
                "&nbsp;Temperature increment:&nbsp;&nbsp;" +
                    "<table>" +
                        "<tr><td>Max</td><td><b>" + max + "</b></td></tr>" +
                        "<tr><td>Min</td><td><b>" + min + "</b></td></tr>" +
                    "</table>" +
                "</html>";

        return tooltip;
    }
    
    /**
     * Can be overridden by subclasses to return a modified collect-on-ramp label.
     */
    protected CollectDataIconLabel createCollectOnRampWidget() {
        CollectDataIconLabel collectOnRampLabel = new CollectDataIconLabel(DATA_COLLECT_ICON_ON, DATA_COLLECT_ICON_OFF,
            getMediator(), true /*isRamp*/);
        collectOnRampLabel.setName("collectOnRampLabel");
        collectOnRampLabel.setEnabled(true);
        collectOnRampLabel.setVisible(true);

        return collectOnRampLabel;
    }
  }
