/*
 * Lays out one stage of the protocol graph as a header strip, a footer control strip and a row of
 * step panels of equal width, and keeps the steps chained to each other and to the neighbouring
 * stages. Every change to the step list (insert, remove, delete selected) ends in repanel. repanel
 * rebuilds the row, renumbers the steps, resets their first/last flags, re-links previous/next
 * steps across stage borders and passes start temperatures forward, then asks the parent graph to
 * repanel. Selection, enabling and editing calls fan out to each step, while the header and footer
 * share one mouse listener that routes presses to the Mediator. Drop-line flags set here are read
 * back when the header and footer paint.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.tcprotocol.TCConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel showing one stage of the protocol graph together with its steps.
 */
public class UITCPStage extends JPanel implements UITCPGraphComponent, Cloneable {
    /**
     * Same figure, 25, as the start temperature given in wirePrevStageLastStepWithCurrent to the
     * first step of a stage that has no previous stage.
     */
    public static final int AMBIENT_TEMPERATURE = 25;
    /**
     * Width in pixels of the grey edge bars and the blue drop lines painted by both the header and
     * the footer strips.
     */
    public static final int STAGE_LINE_WIDTH = 3;
    /**
     * Fixed height of the header strip, returned by HFPanel as both its minimum and its preferred
     * height.
     */
    public static final int TOP_BOTTOM_GAP = 28;
    /**
     * Fixed height of the footer strip, used by UITCPStageCtrl for both its minimum and its
     * preferred height.
     */
    public static final int CTRL_PANEL_HEIGHT = 70;
    private String mName;
    /**
     * Ordered step list; its order decides the step numbering, the first/last flags and the
     * prev/next chain that repanel builds.
     */
    protected ArrayList<UITCPStep> mSteps;
    private JPanel mStepsPanel;
    protected HFPanel mStageHeaderPanel;
    protected UITCPStageCtrl mStageFooterPanel;       
    protected JLabel mStageHeaderLabel;
    protected JLabel mStageFooterLabel;
    protected Mediator mMediator;
    /**
     * If both drop flags are set, only the end line is painted, because drawDropSelection tests
     * the end flag second.
     */
    private boolean mIsShowingBeginDropLine;
    private boolean mIsShowEndDropLine;
    private UITCPGraph mParent;
    /**
     * Stage neighbours are set from outside through setPrevStage/setNextStage; repanel follows
     * them to link the boundary steps of adjacent stages.
     */
    private UITCPStage mPrevStage;
    private UITCPStage mNextStage;
    private String mDescription;
    /**
     * Compared with TCConstants.STANDARD_STAGE in isStageEnabled to decide editability in
     * real-time mode.
     */
    private int mStageType;
    /**
     * When true, isStageEnabled returns true whatever the edit mode; it is set only through
     * setEnabledHack.
     */
    private boolean editableHack0675;

    public UITCPStage(Mediator mediator, UITCPGraph parent) {
        mMediator = mediator;     
        mParent = parent;
        mSteps = new ArrayList<UITCPStep>();

        mName = ""; 
       
        setLayout(new BorderLayout());

        mStepsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        mStepsPanel.setName("UITCPStage.mStepsPanel");
        // The label starts empty because mName is still empty here; setName later replaces the
        // text, without the bold HTML.
        mStageHeaderLabel = new JLabel("<html><b>" + mName + "</b></html>");        
        mStageHeaderLabel.setName("UITCPStage.mStageHeaderLabel");
        
        mStageFooterLabel = new JLabel("");
        mStageFooterLabel.setName("UITCPStage.mStageFooterLabel");
        mStageHeaderPanel = new HFPanel(mStageHeaderLabel);
        mStageHeaderPanel.setName("UITCPStage.mStageHeaderPanel");

        // The footer must be built after the header panel and after mMediator is assigned, because
        // its constructor fetches the header's mouse listener and the mediator from this stage.
        mStageFooterPanel = new UITCPStageCtrl(this);
        mStageFooterPanel.setName("UITCPStage.mStageFooterPanel");
               
             
        mStageHeaderPanel.setHeader(true);
        
        JPanel infoPanel = new JPanel(new BorderLayout());
        infoPanel.setName("UITCPStage.infoPanel");

        infoPanel.add(mStageHeaderPanel, BorderLayout.NORTH);
        infoPanel.add(mStageFooterPanel, BorderLayout.SOUTH);

        add(mStepsPanel, BorderLayout.CENTER);
        add(infoPanel, BorderLayout.NORTH);  
        
        addComponentListener(new ScaleUpdatingListener());
    }
  
    /**
     * The same lazily created listener instance is handed to the footer panel, so presses on
     * either strip select the stage in the same way.
     */
    public MouseListener getStageHeaderMouseListener() {
        return mStageHeaderPanel.getMouseListener();
    }
    
    /**
     * Only the header and footer strips take the colour; super is not called, so the stage panel's
     * own background is left as it is. The null checks matter because Swing can call setBackground
     * from the JPanel constructor, before these fields are assigned.
     */
    @Override
    public void setBackground(Color aColor) {
        if (mStageHeaderPanel != null) {
            mStageHeaderPanel.setBackground(aColor);
        }
        
        if (mStageFooterPanel != null) {
            mStageFooterPanel.setBackground(aColor);
        }
        

    }    
    
    /**
     * On each resize, passes the first step's temperature-area height and table height to the
     * graph's scaling listeners; an empty stage sends nothing, since it has no step to measure.
     */
    private class ScaleUpdatingListener extends ComponentAdapter {
        @Override
        public void componentResized(ComponentEvent aEvent) {
            if (mSteps.size() > 0) {
                getParentUnit().notifyScalingListeners(mSteps.get(0).getTempAreaHeight(), mSteps.get(0).getTableHeight());
            }
        }
    };

    private int getTotalWidth() {
        int totalWidth = 0;
        
        for (UITCPStep lStep : mSteps) {
            totalWidth += lStep.getWidth();
        }
        
        return totalWidth;
    }
    
    protected Mediator getMediator() {
        return mMediator;
    }
    
    /**
     * Overrides Component.setName so the stage name is kept in mName and shown in the header
     * label.
     */
    public void setName(String aName) {
        mName = aName;
        mStageHeaderLabel.setText(mName);
    }

    public String getName() {
        return mName;
    }

    public UITCPGraph getParentUnit() {
        return mParent;
    }

    /**
     * Pushes the enabled state down to every step, then repaints so the change is visible.
     */
    @Override
    public void setEnabled(boolean aEnabled) {
        super.setEnabled(aEnabled);
        for (UITCPStep theStep : this.getSteps()) {
            theStep.setEnabled(aEnabled);
        }
        repaint();
    }

    /**
     * Selects or clears every step first, then notifies the Mediator once, after all the steps
     * have changed.
     */
    public void setSelected(boolean isSelected) {
        setSelectedAllSteps(isSelected);
        mMediator.selectionChanged();
    }

    /**
     * True only when every step is selected; an empty stage counts as selected because the loop
     * never runs.
     */
    public boolean isSelected() {
        for (UITCPStep lStep : mSteps) {
            if (!lStep.isSelected()) {
               return false;
            }
        }

        return true;
    }

    private void setSelectedAllSteps(boolean isSelected) {
        for (UITCPStep lStep : mSteps) {
            lStep.setSelected(isSelected);
        }
    }

    public void stopEditing() {
        for (UITCPStep theStep : mSteps) {
            theStep.stopEditing();
        }
        repanel();
    }

    /**
     * Returns a new array on each call, so callers can iterate it while the list changes, but
     * edits to the array never reach mSteps.
     */
    public UITCPStep[] getSteps() {
        return mSteps.toArray(new UITCPStep[mSteps.size()]);
        
    }

    /**
     * Appends by inserting after the current last step. On an empty stage refStep is null,
     * indexOf(null) gives -1, and INSERT_AFTER turns that into index 0.
     */
    public void addStep(UITCPStep aStep) {
        UITCPStep[] steps = this.getSteps();
    	int index = steps.length - 1;
        UITCPStep refStep = (index >= 0)? steps[index]: null;

        this.insertStep(refStep, aStep, Mediator.INSERT_AFTER);
    }

    // location 2 inserts after the reference step, anything else before it
    public void insertStep(UITCPStep ref, UITCPStep aStep, int location) {

        // Example: with steps [A,B,C], ref B and INSERT_AFTER, the index is 1+1=2, giving
        // [A,B,X,C]. A ref not in the list gives -1: INSERT_AFTER turns that into 0, and any other
        // location passes -1 to add, which throws IndexOutOfBoundsException.
        int insertIndex = mSteps.indexOf(ref);

        insertIndex = (location == Mediator.INSERT_AFTER)? insertIndex+1: insertIndex;
        
        mSteps.add(insertIndex, aStep);
        
        repanel();
    }

    /**
     * Removes the step and rebuilds the row so its former neighbours are linked directly, then
     * ends editing through the Mediator.
     */
    public void removeStep(UITCPStep aStep) {
        mSteps.remove(aStep);
        repanel();
        getMediator().stopEditing();
    }

    /**
     * The iterator's own remove is used so that deleting during the walk does not throw
     * ConcurrentModificationException.
     */
    public void deleteSelectedUnits() {
        Iterator<UITCPStep> iter = mSteps.iterator();
        while (iter.hasNext()) {
            UITCPStep lStep = iter.next();
            if (lStep.isSelected()) {
                iter.remove();
            }
        }
        repanel();
    }

    /**
     * Collects the selected steps in stage order.
     */
    public UITCPStep[] getSelectedUnits() {
        ArrayList<UITCPStep> selected = new ArrayList<UITCPStep>();
        for (UITCPStep lStep : mSteps) {
            if (lStep.isSelected()) {
                selected.add(lStep);
            }
        }
        return selected.toArray(new UITCPStep[selected.size()]);
    }

    public boolean isEmpty() {
        return mSteps.isEmpty();
    }

    /**
     * @return the first step in the stage, or null if the stage is empty
     */
    public UITCPStep getFirstStep() {
        return (mSteps.size() > 0)? mSteps.get(0): null;
    }
    
    /**
     * 
     * @return the last step in the stage, or null if the stage is empty
     */
    public UITCPStep getLastStep() {
        return (mSteps.size() == 0)? null: mSteps.get(mSteps.size()-1);
    }
    
    public int getIndexOfStep(UITCPStep aStep) {
        return mSteps.indexOf(aStep);
    }

    /**
     * Rebuilds the row from mSteps. Old children are removed, and a one-row GridLayout with one
     * column per step gives every step the same width. Each step gets a 1-based localized name, so
     * the third step is named from the key UITCPStage.stepName with the argument formatted from 3.
     */
    public final void repanel() {
        mStepsPanel.removeAll();
        mStepsPanel.setLayout(new GridLayout(1, mSteps.size()));
        for (int i=0,endi=mSteps.size(); i<endi; ++i) {
            UITCPStep lStep = mSteps.get(i);
            
            String theArgs[] = new String[1];
            
            theArgs[0] = I18nHelper.formatInteger(i+1);
            
            lStep.setName(I18nHelper.getMessage(UITCPStage.class, "UITCPStage.stepName", theArgs));
            
            // Both flags are cleared first, so a step that has moved away from an end keeps no
            // stale first or last mark; doIndexSpecificStuff sets them again where they apply.
            lStep.setFirstStep(false);
            lStep.setLastStep(false);
            
            // The loop runs left to right, so each previous step has already been relinked before
            // the next step reads its mid temperature.
            doIndexSpecificStuff(lStep, i);
            
            mStepsPanel.add(lStep);
            // Each step follows the stage's own enabled state.
            lStep.setEnabled(isEnabled());
        }
        
        // revalidate lays out the new children; the parent graph then repanels its whole row.
        this.revalidate();
        
        getParentUnit().repanel();
    }

    /**
     * A step with index above 0 is linked to the step before it. A single step is both first and
     * last, so it is linked to the previous stage's last step and the next stage's first step.
     */
    private void doIndexSpecificStuff(UITCPStep theStep, int i) {
        if (i > 0) {
            wirePrevStepWithCurrent(theStep, mSteps.get(i-1));
        }
        if (i == 0) {
            theStep.setFirstStep(true); 
            
            wirePrevStageLastStepWithCurrent(theStep);
        } 
        if (i == mSteps.size() - 1) {
            theStep.setLastStep(true);
            
            wireNextStageFirstStepWithCurrent(theStep);
        }
    }
    
    private void wirePrevStepWithCurrent(UITCPStep theStep, UITCPStep thePrevStep) {
        thePrevStep.setNextStep(theStep);
        theStep.setPrevStep(thePrevStep);
        theStep.setStartTemperature(thePrevStep.CalculateMidTemperature());
    }
    
    /**
     * Links steps across the stage border. The previous stage must have at least one step, since
     * getLastStep returns null for an empty stage. With no previous stage, the first step starts
     * at 25.0.
     */
    private void wirePrevStageLastStepWithCurrent(UITCPStep theStep) {
        UITCPStage prevStage = theStep.getParentUnit().getPreviousUnit();
        if (null != prevStage) {
            prevStage.getLastStep().setNextStep(theStep);
            theStep.setPrevStep(prevStage.getLastStep());
            theStep.setStartTemperature(prevStage.getLastStep().CalculateMidTemperature());
        } else {
            theStep.setStartTemperature(25.0);
        }
    }
    
    /**
     * Also passes this step's mid temperature on as the next stage's start temperature; the next
     * stage must not be empty, because getFirstStep returns null then.
     */
    private void wireNextStageFirstStepWithCurrent(UITCPStep theStep) {
        UITCPStage nextStage = theStep.getParentUnit().getNextUnit();
        if (null != nextStage) {
            nextStage.getFirstStep().setPrevStep(theStep);
            theStep.setNextStep(nextStage.getFirstStep());
            nextStage.getFirstStep().setStartTemperature(theStep.CalculateMidTemperature());
        }
    }

    /**
     * Sums the hold times of all steps; an empty stage gives 0.
     */
    public int getStageTime() {    	
    	int time = 0;
        
        for (UITCPStep lStep : getSteps()) {
            time += lStep.getHoldTime();
        }
        return time;     
    }

    public void setNextStage(UITCPStage nextStage) {
        mNextStage = nextStage;
    }

    public UITCPStage getNextUnit() {
        return mNextStage;
    }

    public void setPrevStage(UITCPStage prevStage) {
        mPrevStage = prevStage;
    }

    public UITCPStage getPreviousUnit() {
        return mPrevStage;
    }

    /**
     * Needs at least one step, since getFirstStep returns null on an empty stage; the flag is also
     * copied to the first step.
     */
    public void setShowBeginningDropLine(boolean showBeginningDropLine) {
        mIsShowingBeginDropLine = showBeginningDropLine;
        getFirstStep().setShowBeginningDropLine(mIsShowingBeginDropLine);
        repaint();
    }

    public boolean isShowBeginningDropLine() {
        return mIsShowingBeginDropLine;
    }

    /**
     * Needs at least one step for the same reason; the flag is also copied to the last step.
     */
    public void setShowEndDropLine(boolean showEndDropLine) {
        mIsShowEndDropLine = showEndDropLine;
        getLastStep().setShowEndDropLine(mIsShowEndDropLine);
        repaint();
    }

    public boolean isShowEndDropLine() {
        return mIsShowEndDropLine;
    }
    
    /**
     * Header strip: a fixed-height panel that holds the stage label, paints the stage frame and
     * drop line when in header mode, and owns the mouse listener that it shares with the footer.
     */
    protected class HFPanel extends JPanel {
        private final Color VERY_LIGHT_GRAY = new Color(230, 230, 240);
        private boolean mIsHeader = true;
        private JLabel mLabel;
        private Color mColor = VERY_LIGHT_GRAY;
        private MouseListener mMouseListener;
        
        /**
         * A width of 0 lets the surrounding BorderLayout stretch the strip across the stage; only
         * the height of 28 is fixed.
         */
        public Dimension getMinimumSize() {
            return new Dimension(0, TOP_BOTTOM_GAP);
        }
        
        public void setColor(Color aColor) {
            mColor = aColor;
        }
        
        public Dimension getPreferredSize() {
            return getMinimumSize();
        }
        
        public HFPanel(JLabel label) {
            super(new FlowLayout(FlowLayout.CENTER, 0, 0));
            initUI(label);
        }

        /**
         * Created on the first call and reused afterwards, so the header and the footer register
         * the same instance.
         */
        public MouseListener getMouseListener() {
            if (mMouseListener == null) {
                mMouseListener = new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {
                        // Editing is stopped before anything else, so it ends before the selection
                        // changes.
                        mMediator.stopEditing();
                        // Control or Shift keeps the current selection and adds to it; a plain
                        // press clears the selection first.
                        boolean ctrlDown = (e.isControlDown() || e.isShiftDown());

                        if (!ctrlDown) {
                            mMediator.unselectAll();
                        }

                        // The event is converted to UITCPStage coordinates before the Mediator
                        // uses it, so a press on either strip gives a point relative to the whole
                        // stage.
                        MouseEvent ne = SwingUtilities.convertMouseEvent(HFPanel.this, e, UITCPStage.this);
                        mMediator.setSelectionForMouseEvent(ne);
                        getParentUnit().notifySelectionListeners();
                    }

                    @Override
                    public void mouseReleased(MouseEvent e) {
                        // The popup opens only when the release itself is the platform's popup
                        // trigger.
                        if (e.isPopupTrigger()) {
                            showPopupMenu(e);
                        }
                    }

                    private void showPopupMenu(MouseEvent e) {
                    	int mode = mMediator.getGraphPanel().getEditMode();
                    	
                    	// the stage menu is only offered in edit mode
                    	if (mode == TCConstants.SETUP_MODE_EDITABLE)
                    	{
	                        PopupMenuFactory.createStagePopupMenu(getMediator())
	                                .show(UITCPStage.this, e.getX(), e.getY());
                    	}
                    }
                };
            }
            return mMouseListener;
        }
        
        private void initUI(JLabel label) {
            setBackground(Color.WHITE);            
            setOpaque(true);
            mLabel = label;
            // A top inset of 8 pushes the label down in the header; setHeader(false) reduces it to
            // 1.
            mLabel.setBorder(BorderFactory.createEmptyBorder(8, 1, 1, 1));
            add(mLabel);
            addMouseListener(getMouseListener());
        }

        public void setHeader(boolean isHeader) {
            mIsHeader = isHeader;
            if (!mIsHeader) {
                mLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            }
        }

        /**
         * Only a header paints the frame, the edge bars and the drop line; a non-header strip
         * shows just its background and label.
         */
        @Override
        public void paintComponent(Graphics aGraphics) {
            super.paintComponent(aGraphics);
            Graphics2D g2d = (Graphics2D)aGraphics;
            if (mIsHeader) {
                drawBorder(g2d);
                drawStage(g2d);
                drawDropSelection(g2d);
            }
        }

        /**
         * Outlines the whole strip in grey, then fills the area inset by one pixel with mColor,
         * which covers the white background set in initUI.
         */
        private final void drawBorder(Graphics2D g2d) {
            Rectangle lRect = new Rectangle(0, 0, getWidth(), getHeight());
            g2d.setColor(Color.GRAY);
            g2d.draw(lRect);

            lRect = new Rectangle(1, 1, getWidth()-1, getHeight()-1);

            g2d.setColor(mColor);
            g2d.fill(lRect);
            g2d.draw(lRect);
        }

        private final void drawStage(Graphics2D g2d) {
            drawBeginningOfStage(g2d);
            drawEndOfStage(g2d);
        }

        private final void drawBeginningOfStage(Graphics2D g2d) {
            Rectangle lRect = new Rectangle(0, 0, STAGE_LINE_WIDTH, getHeight());
            g2d.setColor(Color.GRAY);
            g2d.fill(lRect);
            g2d.draw(lRect);
        }

        private final void drawEndOfStage(Graphics2D g2d) {
            // Example: a strip 200 pixels wide gets its end bar at x = 197 to 199.
            Rectangle lRect = new Rectangle(getWidth() - STAGE_LINE_WIDTH, 0, STAGE_LINE_WIDTH, getHeight());
            g2d.setColor(Color.GRAY);
            g2d.fill(lRect);
            g2d.draw(lRect);
        }

        /**
         * If both flags are set, the end line wins because the second test overwrites lRect. The
         * blue line is drawn over the grey edge bar painted just before it.
         */
        final void drawDropSelection(Graphics2D g2d) {
            Rectangle lRect = null;

            if (isShowBeginningDropLine()) {
                lRect = new Rectangle(0, 0, STAGE_LINE_WIDTH, getHeight());
            } 
            
            if (isShowEndDropLine()) {
                lRect = new Rectangle(getWidth() - STAGE_LINE_WIDTH, 0, STAGE_LINE_WIDTH, getHeight());
            }
            
            if (null != lRect) {
                g2d.setColor(Color.BLUE);
                g2d.fill(lRect);
                g2d.draw(lRect);
            }
        }
    } // HFPanel

 
    public String getDescription() {
        return mDescription;
    }


    public void setDescription(String aDescription) {
        mDescription = aDescription;
    }

    /**
     * Passes the tab change on to each step in turn.
     */
    public void tabChanged() {
        for (UITCPStep lStep : mSteps) {
            lStep.tabChanged();
        }
    }
    
    /**
     * Only a UITCPCyclingStage takes the count, and only from 0 to 99; other stages, and counts
     * outside that range, are ignored without notice.
     */
    public void modifyCycle(int aCycleCount) {
        boolean isCycling = this instanceof UITCPCyclingStage;
        
        if (isCycling
            && (aCycleCount >= 0 && aCycleCount <= 99))
        {
            ((UITCPCyclingStage) this).setCycleCount(aCycleCount);
        }
    }    
    
    public int getStageType()
    {
    	return mStageType;
    }
    
    public void setStageType(int aStageType)
    {
    	mStageType = aStageType;
    }
    
    /**
     * Example: a STANDARD_STAGE stage is editable in SETUP_MODE_EDITABLE but not in
     * REALTIME_MODE_EDITABLE. Every other mode locks all stages unless editableHack0675 is set.
     */
    public boolean isStageEnabled()
    {
    	if (editableHack0675)
    	{
    		return true;
    	}
    	
    	int mode = mParent.getEditMode();
    	
    	// mode 1 edits everything, mode 3 only non-standard (type 0) stages
    	switch(mode)
    	{
    	case TCConstants.SETUP_MODE_EDITABLE:
    		return true;
    	case TCConstants.REALTIME_MODE_EDITABLE:
    		if (mStageType != TCConstants.STANDARD_STAGE)
    		{
    			return true;
    		}
    		else
    		{
    			return false;
    		}
    	default:
    		return false;
    	}
    }

    /**
     * Sets the override flag and enables or disables the stage and its steps in one call.
     */
    public void setEnabledHack(boolean value)
    {
    	editableHack0675 = value;
    	this.setEnabled(value);
    }
    
    // Keeps the graph scale up to date on every repaint
    @Override    
    protected void paintComponent(Graphics aGraphics)
    {
    	super.paintComponent(aGraphics);
    	
    	this.getParentUnit().updateScale();
    }


    protected void setCollectionMode(String stanadAndAllColleciton) {}
}
