/*
 * Builds and manages the Swing widgets for one step of a protocol shown in a TCGraphPane. It holds
 * the step's hold temperature, hold time, ramp rate and data-collection flag, plus a label/spinner
 * pair for each editable value and two clickable icons for the collection flag. After
 * construction, createUIComponents must run before any widget getter returns a widget. In editable
 * mode, clicking a label hides it and shows its spinner. Pressing Enter or moving focus away then
 * writes the value into the step, has the pane rebuild its protocol through constructTCProtocol,
 * and shows the label again. Several listeners find their step by scanning the pane's step list
 * for the component that fired the event.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.swing.util.text.NumberSpinner;
import com.nortaro.sds.platform.swing.util.text.TimeSpinner;
import com.nortaro.sds.platform.swing.util.text.TimeSpinnerEditor;
import com.nortaro.sds.platform.swing.util.text.TimeSpinnerModel;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCConstants;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class for generating UI elements
 *
 */
public final class UIStep
{
    /**
     * Each label is paired with a spinner; the spinner is visible only while its value is being
     * edited, so the two in a pair take turns being shown.
     */
    private JLabel holdTempLabel;
    private JSpinner holdTempSpinner;
    
    private JLabel holdTimeLabel;
    private TimeSpinner holdTimeSpinner;
    
    private JLabel rampRateLabel;
    private JSpinner rampRateSpinner;

    private JLabel collectOnHoldIcon;
    private JLabel collectOnRampIcon;
    
    /**
     * Model values for the step; the spinner change listeners overwrite them on every spinner
     * change, and the commit listeners write them again before the protocol is rebuilt.
     */
    private double holdTemp;
    private double rampRate;
    // data collection: 0 = off, 1 = on hold, 2 = on ramp, 3 = on hold and ramp
    private int dcFlag;
    /**
     * Held as the TimeSpinner's Integer value, copied in by the change listener and by
     * updateHoldTimeFromUI.
     */
    private int holdTime;
    private TCStageFlag stageFlag;   
    /**
     * Set by neither constructor nor clearAll, so it stays 0 until setStageKey is called.
     */
    private int stageKey;
    private int stageNumber;
    /**
     * Compared with TCConstants.SETUP_MODE_EDITABLE in createUIComponents; any other value builds
     * read-only widgets, so it must be final before that call.
     */
    private int protocolMode;    
    private TCGraphPane tcGraphPane;
    /**
     * Constant false, passed as the second argument of the TimeSpinner constructor.
     */
    private final boolean mShowHours = false;
    
    /**
     * Created once per step and returned by reference from getRectHold and getLine2DRamp, so
     * callers share these instances rather than copies.
     */
    private Rectangle2D.Double rectHold = new Rectangle2D.Double();
    private Line2D.Double line2DRamp = new Line2D.Double();
    /**
     * Needed by createUIComponents to bound the hold-time spinner; it is null for an instance
     * built only by the private constructor.
     */
    private ITCProtocolConstraints constraints;
    
    /**
     * Private default constructor
     */
    private UIStep()
    {
        // Resets the model fields to defaults; stageKey, constraints and the pane reference are
        // not touched.
        clearAll();
    }

    /**
     * Stores values only; no widgets exist until createUIComponents is called, so the widget
     * getters return null before then.
     */
    public UIStep(ITCProtocolConstraints constraints, int protocolMode, int stageNumber, int dcFlag, double holdTemp,
            int holdTime, double rampRate, TCStageFlag stageFlag, TCGraphPane tcGraphPane)
    {
        // Runs clearAll first, and every value it resets is reassigned below, so its defaults
        // matter only through a later clearAll call.
        this();
        this.constraints = constraints;
        
        this.stageNumber = stageNumber;
        this.dcFlag = dcFlag;
        this.holdTemp = holdTemp;
        this.holdTime = holdTime;
        this.rampRate = rampRate;
        this.stageFlag = stageFlag;
        this.protocolMode = protocolMode;
        this.tcGraphPane = tcGraphPane;
    }
    
    public void setDcFlag(int dcFlag) {
        this.dcFlag = dcFlag;
    }

    public int getDcFlag() {
        return dcFlag;
    }

    public void setHoldTemp(double holdTemp) {
        this.holdTemp = holdTemp;
    }

    public double getHoldTemp() {
        return holdTemp;
    }

    public void setHoldTime(int holdTime) {
        this.holdTime = holdTime;
    }

    public int getHoldTime() {
        return holdTime;
    }

    public void setRampRate(double rampRate) {
        this.rampRate = rampRate;
    }

    public double getRampRate() {
        return rampRate;
    }

    public void setStageFlag(TCStageFlag stageFlag) {
        this.stageFlag = stageFlag;
    }

    public TCStageFlag getStageFlag() {
        return stageFlag;
    }

    public void setStageNumber(int stageNumber) {
        this.stageNumber = stageNumber;
    }

    public int getStageNumber() {
        return stageNumber;
    }

    /**
     * Widgets are not touched, so spinners and labels keep showing their earlier values. The ramp
     * rate default of 100 equals the ramp spinner's maximum.
     */
    public void clearAll()
    {
        stageNumber = 0;
        stageFlag = TCStageFlag.DEFAULT;
        holdTime = 0;
        holdTemp = 0;
        rampRate = 100;
        dcFlag = TCConstants.DATA_COLLECT_NONE;
    }

    /**
     * Call once, after construction and after protocolMode, dcFlag and constraints hold their
     * final values, because the icons and listeners are chosen from them here and never chosen
     * again.
     */
    public void createUIComponents()
    {
        // hold temp label
        holdTempLabel = new JLabel();
        holdTempLabel.setName("holdTempLabel");
        holdTempLabel.setBounds(0, 0, 50, 20);
        // The label starts with the text 60 whatever holdTemp holds; nothing in this method copies
        // the model value into it.
        holdTempLabel.setText("60");
        holdTempLabel.setHorizontalAlignment(JLabel.LEFT);

        Border emptyBorder = BorderFactory.createEmptyBorder(0, 0, 0, 0);
        holdTempLabel.setBorder(emptyBorder);

        // In read-only mode the label gets no mouse listener, so it can never be swapped for its
        // spinner.
        if(protocolMode == TCConstants.SETUP_MODE_EDITABLE)
        {
            holdTempLabel.addMouseListener(getHoldTempMouseListener());
        }
        
        holdTempLabel.setVisible(true);

        // hold temp spinner
        SpinnerNumberModel holdTempModel = new SpinnerNumberModel(60., 10., 100., 0.1);
        // The model bounds are 10 to 100 in steps of 0.1, starting at 60; the arrows stop at the
        // bounds because the model returns no value past them.
        holdTempSpinner = new NumberSpinner(Double.class, holdTempModel);
        holdTempSpinner.setName("holdTempSpinner");
        // Keeps holdTemp in step with every spinner change, including arrow clicks that never
        // reach the commit listeners below.
        holdTempSpinner.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent ce)
                {                
                    double temp = ((Number)holdTempSpinner.getValue()).doubleValue();
                    
                    holdTemp = temp;                    
                }
            });
        holdTempSpinner.setBounds(0, 0, 53, 20);
        
        // The NumberSpinner's editor is cast straight to JFormattedTextField, so it must be one; a
        // plain JSpinner editor would fail this cast.
        JFormattedTextField field = (JFormattedTextField)holdTempSpinner.getEditor();
        
        if(protocolMode == TCConstants.SETUP_MODE_EDITABLE)
        {
            field.addFocusListener(getHoldTempFocusListener());
            field.addActionListener(getHoldTempActionListener());
        }
        else
        {
            // A disabled spinner is also never shown, because only the label's mouse listener
            // makes it visible.
            holdTempSpinner.setEnabled(false);
        }
        
        holdTempSpinner.setVisible(false);

        // hold time label
        holdTimeLabel = new JLabel();
        holdTimeLabel.setName("holdTimeLabel");
        holdTimeLabel.setBounds(0, 0, 60, 20);
        holdTimeLabel.setText("60");
        holdTimeLabel.setHorizontalAlignment(JLabel.LEFT);
        holdTimeLabel.setBorder(emptyBorder);

        if(protocolMode == TCConstants.SETUP_MODE_EDITABLE)
        {
            holdTimeLabel.addMouseListener(getHoldTimeMouseListener());
        }
        
        holdTimeLabel.setVisible(true);
        // Removes the drag-and-drop target; this is done for the hold time and ramp rate widgets,
        // while the hold temperature widgets keep theirs.
        holdTimeLabel.setDropTarget(null);

        // hold time spinner
        TimeSpinnerModel holdTimeModel = new TimeSpinnerModel((int) constraints.getMinimumHoldTime(), (int) constraints.getMaximumHoldTime());
     
        holdTimeSpinner = new TimeSpinner(holdTimeModel, mShowHours);
        holdTimeSpinner.setName("holdTimeSpinner");
        holdTimeSpinner.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent ce)
                {
                    // Reads the value as Integer; a model that produced another Number type would
                    // throw ClassCastException.
                    int seconds = ((Integer)holdTimeSpinner.getValue()).intValue();                    
                    holdTime = seconds;              
                }
            });
        
        TimeSpinnerEditor holdTimeEditor = (TimeSpinnerEditor)holdTimeSpinner.getEditor();
        
        if(protocolMode == TCConstants.SETUP_MODE_EDITABLE)
        {
            // The focus and action listeners go on the TimeSpinnerEditor itself, not on an inner
            // text field as they do for the ramp rate.
            holdTimeEditor.addFocusListener(getHoldTimeFocusListener());
            holdTimeEditor.addActionListener(getHoldTimeActionListener());
        }
        else
        {            
            holdTimeSpinner.setEnabled(false);
        }

        holdTimeSpinner.setVisible(false);
        holdTimeSpinner.setDropTarget(null);
        
        // ramp rate label
        rampRateLabel = new JLabel();
        rampRateLabel.setName("rampRateLabel");
        rampRateLabel.setBounds(0, 0, 45, 20);
        rampRateLabel.setText("60");
        rampRateLabel.setHorizontalAlignment(JLabel.LEFT);
        rampRateLabel.setBorder(emptyBorder);

        if(protocolMode == TCConstants.SETUP_MODE_EDITABLE)
        {
            rampRateLabel.addMouseListener(getRampRateMouseListener());
        }

        rampRateLabel.setVisible(true);
        rampRateLabel.setDropTarget(null);

        // ramp rate spinner
        SpinnerNumberModel rampRateModel = new SpinnerNumberModel(60., 0., 100., 0.1);
        rampRateSpinner = new JSpinner(rampRateModel);
        rampRateSpinner.setName("rampRateSpinner");
        rampRateSpinner.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent ce)
                {
                    double rate = ((Number)rampRateSpinner.getValue()).doubleValue();
                    rampRate = rate;
                }
            });
        rampRateSpinner.setBounds(0, 0, 50, 20);
        JTextField rampRateField = ((JSpinner.DefaultEditor)rampRateSpinner.getEditor()).getTextField();

        if(protocolMode == TCConstants.SETUP_MODE_EDITABLE)
        {
            // Attached to the editor's text field, so Enter or focus loss in that field commits
            // the value.
            rampRateField.addFocusListener(getRampRateFocusListener());
            rampRateField.addActionListener(getRampRateActionListener());
        }
        else
        {
            rampRateSpinner.setEnabled(false);
        }

        rampRateSpinner.setVisible(false);
        rampRateSpinner.setDropTarget(null);
        
        // Collect on Hold/Ramp icons 
        collectOnHoldIcon = new JLabel();
        collectOnHoldIcon.setName("collectOnHoldIcon");
        collectOnHoldIcon.setBounds(0, 0, 20, 20);
        URL imageURL;
        
        // The icon is picked once from dcFlag, and setDcFlag alone never changes it. Example: with
        // DATA_COLLECT_BOTH both icons load DataCollection_Icon1.gif; with DATA_COLLECT_ON_RAMP
        // only the ramp icon does.
        if (dcFlag == TCConstants.DATA_COLLECT_ON_HOLD || dcFlag == TCConstants.DATA_COLLECT_BOTH)
        {           
        	// getResource resolves relative to TCGraphPane's package, so the images must sit
        	// beside that class; a missing image yields a null URL.
        	imageURL = TCGraphPane.class.getResource("DataCollection_Icon1.gif");
        }
        else
        {
        	imageURL = TCGraphPane.class.getResource("collect_data_off.gif");
        }
        	collectOnHoldIcon.setIcon(new ImageIcon(imageURL, ""));


        if (protocolMode == TCConstants.SETUP_MODE_EDITABLE)
        {
            collectOnHoldIcon.addMouseListener(getCollectOnHoldMouseListener());            
        }
        
        collectOnHoldIcon.setBorder(emptyBorder);
        // Both icons start hidden, unlike the labels, and nothing in this class makes them
        // visible.
        collectOnHoldIcon.setVisible(false);
        
        collectOnRampIcon = new JLabel();
        collectOnRampIcon.setName("collectOnRampIcon");
        collectOnRampIcon.setBounds(0, 0, 20, 20);
        
        if (dcFlag == TCConstants.DATA_COLLECT_ON_RAMP || dcFlag == TCConstants.DATA_COLLECT_BOTH)
        {        	
        	imageURL = TCGraphPane.class.getResource("DataCollection_Icon1.gif");        
        }
        else
        {
        	imageURL = TCGraphPane.class.getResource("collect_data_off.gif");
        }
        
        collectOnRampIcon.setIcon(new ImageIcon(imageURL, ""));
        
        if (protocolMode == TCConstants.SETUP_MODE_EDITABLE)
        {
            collectOnRampIcon.addMouseListener(getCollectOnRampMouseListener());            
        }
        
        collectOnRampIcon.setBorder(emptyBorder);
        collectOnRampIcon.setVisible(false);
    }
    
    /**
     * Each of these getters returns a new listener instance, so every widget gets its own; the
     * inner classes read this UIStep's fields.
     */
    private MouseListener getCollectOnHoldMouseListener() 
    {
    	MouseListener collectOnHoldMouseListener = new CollectOnHoldeMouseListener();
        
        return collectOnHoldMouseListener;
    }      
    
    private MouseListener getCollectOnRampMouseListener() 
    {
    	MouseListener collectOnRampMouseListener = new CollectOnRampMouseListener();
        
        return collectOnRampMouseListener;    	
    }
    
    private ActionListener getHoldTempActionListener()
    {
        ActionListener holdTempActionListener = new HoldTempActionListener();
        
        return holdTempActionListener;
    }
    
    private FocusAdapter getHoldTempFocusListener()
    {
        FocusAdapter holdTempFocusListener = new HoldTempFocusListener();
        
        return holdTempFocusListener;
    }
    
    private MouseListener getHoldTempMouseListener()
    {
        MouseListener holdTempMouseListener = new HoldTempMouseListener();
        
        return holdTempMouseListener;
    }

    private ActionListener getHoldTimeActionListener()
    {
        ActionListener holdTimeActionListener = new HoldTimeActionListener();
        
        return holdTimeActionListener;
    }
    
    private FocusAdapter getHoldTimeFocusListener()
    {
        FocusAdapter holdTimeFocusListener = new HoldTimeFocusListener();
        
        return holdTimeFocusListener;
    }

    private MouseListener getHoldTimeMouseListener()
    {
        MouseListener holdTimeMouseListener = new HoldTimeMouseListener();
        
        return holdTimeMouseListener;
    }

    private ActionListener getRampRateActionListener()
    {
        ActionListener rampRateActionListener = new RampRateActionListener();
        
        return rampRateActionListener;
    }
    
    private FocusAdapter getRampRateFocusListener()
    {
        FocusAdapter rampRateFocusListener = new RampRateFocusListener();
        
        return rampRateFocusListener;
    }

    private MouseListener getRampRateMouseListener()
    {
        MouseListener rampRateMouseListener = new RampRateMouseListener();
        
        return rampRateMouseListener;
    }

    /****************************************************
     * private classes representing the listener types   *
     * in use - shouldn't be referenced by outside world *
     ****************************************************/

    private final class HoldTimeMouseListener extends MouseAdapter
    {
        /**
         * Swaps the label for the spinner and moves keyboard focus into the editor, so typing goes
         * straight into it and a later focus loss reaches HoldTimeFocusListener.
         */
        public void mouseClicked(MouseEvent e)
        {
            holdTimeLabel.setVisible(false);
            holdTimeSpinner.setVisible(true);
            holdTimeSpinner.getEditor().requestFocusInWindow();
        }

        public void mouseEntered(MouseEvent e)
        {
            // do nothing
        }

        public void mouseExited(MouseEvent e)
        {
            // do nothing
        }
    }

    private final class HoldTimeFocusListener extends FocusAdapter
    {
        public void focusGained(FocusEvent fe)
        {
            // do nothing
        }

        /**
         * Finds the step by comparing the event source with each step's editor by identity. If the
         * editor belongs to no step in the pane's list, the edit is not stored and the spinner
         * stays visible.
         */
        public void focusLost(FocusEvent fe)
        {
            int index = -1;
            TimeSpinnerEditor tfSrc = (TimeSpinnerEditor) fe.getSource();
            
            for (int i = 0; i < tcGraphPane.getProtocolSteps().size(); i++)
            {
                UIStep uiStep = (UIStep) tcGraphPane.getProtocolSteps().get(i);
                TimeSpinnerEditor tf = (TimeSpinnerEditor) uiStep.holdTimeSpinner.getEditor();
                
                if (tfSrc == tf)
                {
                    index = i;
                    break;
                }
            }
            
            if (index != -1)
            {
                updateHoldTimeFromUI(index);
            }
        }
    }
    
    private final class HoldTimeActionListener implements ActionListener
    {
        /**
         * Same search as the focus listener, but it matches against each editor's inner text
         * field, so the commit runs only when the action event comes from that field.
         */
        public void actionPerformed(ActionEvent ae)
        {
            int index = -1;
            JTextField tfSrc = (JTextField) ae.getSource();
            
            for (int i = 0; i < tcGraphPane.getProtocolSteps().size(); i++)
            {
                UIStep uiStep = (UIStep) tcGraphPane.getProtocolSteps().get(i);
                JTextField tf = ((JSpinner.DefaultEditor)uiStep.holdTimeSpinner.getEditor()).getTextField();
                
                if (tfSrc == tf)
                {
                    index = i;
                    break;
                }
            }
            
            if (index != -1)
            {
                updateHoldTimeFromUI(index);
            }
        }
    }

    /**
     * Reads the spinner of the step at index, stores its value, writes the step back into the
     * pane's list, rebuilds the protocol and swaps the spinner for the label. Both lookups fetch
     * the same element, so setElementAt stores the object already there; the rebuild comes after
     * setHoldTime so it sees the new value.
     */
    private void updateHoldTimeFromUI(int index)
    {
        UIStep uiStep = (UIStep) tcGraphPane.getProtocolSteps().get(index);
        Integer t = (Integer)uiStep.holdTimeSpinner.getValue();
        
        UIStep step = (UIStep) tcGraphPane.getProtocolSteps().get(index);
        step.setHoldTime(t.intValue());
        
        tcGraphPane.getProtocolSteps().setElementAt(step, index);
        tcGraphPane.constructTCProtocol();
        
        step.holdTimeSpinner.setVisible(false);
        step.holdTimeLabel.setVisible(true);

        tcGraphPane.repaint();
    }
        
    private final class HoldTempMouseListener extends MouseAdapter
    {
        public void mouseClicked(MouseEvent e)
        {
            // Same swap as for hold time; the JFormattedTextField cast matches the one in
            // createUIComponents.
            holdTempLabel.setVisible(false);
            holdTempSpinner.setVisible(true);
            ((JFormattedTextField)holdTempSpinner.getEditor()).requestFocusInWindow();
        }

        public void mouseEntered(MouseEvent e)
        {
            // do nothing
        }

        public void mouseExited(MouseEvent e)
        {
            // do nothing
        }
    }

    private final class HoldTempFocusListener extends FocusAdapter
    {
        public void focusGained(FocusEvent fe)
        {
            // Clears the pane's selected steps as editing starts, then repaints so the cleared
            // selection is drawn.
            tcGraphPane.clearSelectedSteps();
            tcGraphPane.repaint();
        }

        public void focusLost(FocusEvent fe)
        {
            // Unlike the hold-time path, this reads this step's own spinner directly, with no
            // search of the pane's list; the cast to Double must hold for NumberSpinner's values.
            double temp = ((Double)holdTempSpinner.getValue()).doubleValue();
            
            setHoldTemp(temp);
            
            tcGraphPane.constructTCProtocol();
            
            holdTempSpinner.setVisible(false);
            holdTempLabel.setVisible(true);

            tcGraphPane.repaint();
        }
    }
    
    private final class HoldTempActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            // Enter does the same work as focus loss; if Enter is followed by a focus loss, both
            // run and the protocol is rebuilt twice with the same value.
            double temp = ((Double)holdTempSpinner.getValue()).doubleValue();
            
            setHoldTemp(temp);
            
            tcGraphPane.constructTCProtocol();
            
            holdTempSpinner.setVisible(false);
            holdTempLabel.setVisible(true);

            tcGraphPane.repaint();
        }
    }
    
    private final class RampRateMouseListener extends MouseAdapter
    {
        public void mouseClicked(MouseEvent e)
        {
            rampRateLabel.setVisible(false);
            rampRateSpinner.setVisible(true);
            ((JTextField)((JSpinner.DefaultEditor)rampRateSpinner.getEditor()).getTextField()).requestFocusInWindow();
        }

        public void mouseEntered(MouseEvent e)
        {
            // do nothing
        }

        public void mouseExited(MouseEvent e)
        {
            // do nothing
        }
    }

    private final class RampRateFocusListener extends FocusAdapter
    {
        public void focusGained(FocusEvent fe)
        {
            tcGraphPane.clearSelectedSteps();
            tcGraphPane.repaint();
        }

        public void focusLost(FocusEvent fe)
        {
            // This local rampRate shadows the field; setRampRate writes the field.
            double rampRate = ((Double)rampRateSpinner.getValue()).doubleValue();
            
            setRampRate(rampRate);
            
            tcGraphPane.constructTCProtocol();
            
            rampRateSpinner.setVisible(false);
            rampRateLabel.setVisible(true);
        }
    }
    
    private final class RampRateActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            double rampRate = ((Double)rampRateSpinner.getValue()).doubleValue();
            
            setRampRate(rampRate);
            
            tcGraphPane.constructTCProtocol();
            
            rampRateSpinner.setVisible(false);
            rampRateLabel.setVisible(true);
        }
    }
    
    private class CollectOnHoldeMouseListener extends MouseAdapter 
    {
        public void mouseEntered(MouseEvent e)
        {
            // The cursor is set on the whole graph pane, not on the icon, and exiting restores the
            // default.
            tcGraphPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));           
        }

        
        public void mouseExited(MouseEvent e)
        {
            tcGraphPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        
        
        public void mouseClicked(MouseEvent e)
        {
            // Finds the clicked icon's step by identity, then clears the hold part of its flag:
            // BOTH becomes ON_RAMP, ON_HOLD becomes NONE, and NONE or ON_RAMP stay as they are.
            // Example: a step with BOTH ends with ON_RAMP and a hold icon showing
            // collect_data_off.gif.
            tcGraphPane.clearSelectedSteps();
            int index = -1;
            int dcFlag = 0;            
            URL imageURL = null;
            
            JLabel labelSrc = (JLabel) e.getSource();
            JLabel label = null;
            
            for (int i = 0; i < tcGraphPane.getProtocolSteps().size(); i++)
            {
                UIStep uiStep = (UIStep) tcGraphPane.getProtocolSteps().get(i);
                label = uiStep.collectOnHoldIcon;                
                
                if (labelSrc == label)
                {
                    index = i;
                    break;
                }
            }
            
            // With no match, label still refers to the last step's icon, but this block is
            // skipped, so nothing changes.
            if (index != -1)
            {
                UIStep step = (UIStep) tcGraphPane.getProtocolSteps().get(index);                
                dcFlag = step.getDcFlag();
                
                // a click only switches collection on hold off
                if (dcFlag == TCConstants.DATA_COLLECT_NONE || dcFlag == TCConstants.DATA_COLLECT_ON_RAMP)
                {
                	imageURL = TCGraphPane.class.getResource("collect_data_off.gif");
                }
                else if (dcFlag == TCConstants.DATA_COLLECT_BOTH)
                {
                	dcFlag = TCConstants.DATA_COLLECT_ON_RAMP;
                	imageURL = TCGraphPane.class.getResource("collect_data_off.gif");
                }
                else if (dcFlag == TCConstants.DATA_COLLECT_ON_HOLD)
                {
                	dcFlag = TCConstants.DATA_COLLECT_NONE;
                	imageURL = TCGraphPane.class.getResource("collect_data_off.gif");
                }
                
                // label is the matched step's hold icon because the loop broke on the match; the
                // ramp icon is not refreshed here.
                label.setIcon(new ImageIcon(imageURL, ""));
                step.setDcFlag(dcFlag);
                
                // Writes the same step back into the list, then rebuilds the protocol so the new
                // flag takes effect.
                tcGraphPane.getProtocolSteps().setElementAt(step, index);
                tcGraphPane.constructTCProtocol();
                tcGraphPane.repaint();
            }
        }
    }
    
    private final class CollectOnRampMouseListener extends MouseAdapter 
    {
        public void mouseEntered(MouseEvent e)
        {
            tcGraphPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));           
        }

        
        public void mouseExited(MouseEvent e)
        {
            tcGraphPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    	
        public void mouseClicked(MouseEvent e)
        {
            // Mirrors the hold icon handler on the ramp part of the flag: BOTH becomes ON_HOLD,
            // ON_RAMP becomes NONE, and NONE or ON_HOLD stay as they are.
            tcGraphPane.clearSelectedSteps();
            int index = -1;
            int dcFlag = 0;            
            URL imageURL = null;
            
            JLabel labelSrc = (JLabel) e.getSource();
            JLabel label = null;
            
            for (int i = 0; i < tcGraphPane.getProtocolSteps().size(); i++)
            {
                UIStep uiStep = (UIStep) tcGraphPane.getProtocolSteps().get(i);
                label = uiStep.collectOnRampIcon;                
                
                if (labelSrc == label)
                {
                    index = i;
                    break;
                }
            }
            
            if (index != -1)
            {
                UIStep step = (UIStep) tcGraphPane.getProtocolSteps().get(index);                
                dcFlag = step.getDcFlag();
                
                // a click only switches collection on ramp off
                if (dcFlag == TCConstants.DATA_COLLECT_NONE || dcFlag == TCConstants.DATA_COLLECT_ON_HOLD)
                {
                	imageURL = TCGraphPane.class.getResource("collect_data_off.gif");
                }
                else if (dcFlag == TCConstants.DATA_COLLECT_BOTH)
                {
                	dcFlag = TCConstants.DATA_COLLECT_ON_HOLD;
                	imageURL = TCGraphPane.class.getResource("collect_data_off.gif");
                }
                else if (dcFlag == TCConstants.DATA_COLLECT_ON_RAMP)
                {
                	dcFlag = TCConstants.DATA_COLLECT_NONE;
                	imageURL = TCGraphPane.class.getResource("collect_data_off.gif");
                }
                
                label.setIcon(new ImageIcon(imageURL, ""));
                step.setDcFlag(dcFlag);
                
                tcGraphPane.getProtocolSteps().setElementAt(step, index);
                tcGraphPane.constructTCProtocol();
                tcGraphPane.repaint();
            }
        }
    }

    
    /**
     * The widget getters return null until createUIComponents has run.
     */
    public final JLabel getCollectOnHoldIcon()
    {
        return collectOnHoldIcon;
    }
    
    public final JLabel getCollectOnRampIcon()
    {
        return collectOnRampIcon;
    }
    
    public final JLabel getHoldTempLabel()
    {
        return holdTempLabel;
    }

    public final JSpinner getHoldTempSpinner()
    {
        return holdTempSpinner;
    }

    public final JLabel getHoldTimeLabel()
    {
        return holdTimeLabel;
    }

    public final JSpinner getHoldTimeSpinner()
    {
        // Returned as JSpinner although the field is a TimeSpinner; callers that need TimeSpinner
        // methods must cast.
        return holdTimeSpinner;
    }

    public final JLabel getRampRateLabel()
    {
        return rampRateLabel;
    }

    public final JSpinner getRampRateSpinner()
    {
        return rampRateSpinner;
    }

    public final Rectangle2D.Double getRectHold()
    {
        // Returns the live instance, not a copy, as getLine2DRamp does.
        return rectHold;
    }

    public final Line2D.Double getLine2DRamp()
    {
        return line2DRamp;
    }

    public final int getStageKey()
    {
        return stageKey;
    }

    public final void setStageKey(int stageKey)
    {
        this.stageKey = stageKey;
    }
    
}
