/*
 * Handles drags over a single step panel and turns drops into undoable add commands. The dragged
 * item arrives as a plain string. "Step" shows a left or right drop line on the step, names ending
 * in "Stage" show a line at the start or end of the step's stage, and "Data Collection" is refused
 * but still selects the step. On drop, the line shown during dragOver chooses where a step goes;
 * the command runs through the Mediator's command processor, undo actions are refreshed and the
 * selection is cleared. Drop lines are removed on exit and after each drop.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.experimentworkflow.tcpeditor.actions.AddStageCommand;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.actions.AddStepCommand;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

public class UITCPStepDnD implements DropTargetListener {
    private UITCPStep mStep;
    private Mediator mMediator;

    public UITCPStepDnD(UITCPStep aStep, Mediator aMediator) {
        mStep = aStep;
        mMediator = aMediator;
    }
    
    @Override
    public void dragEnter(DropTargetDragEvent dtde) {}

    @Override
    public void dragExit(DropTargetEvent dte) {
        cleanDropLines();
    }

    /**
     * Runs repeatedly while the pointer moves, so drop lines and selection follow the cursor.
     * Items without a string flavour are neither accepted nor rejected here, and any exception is
     * printed and swallowed.
     */
    @Override
    public void dragOver(DropTargetDragEvent aDtde) {
        try {
            if (aDtde.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                String lDraggedItem = (String)aDtde.getTransferable().getTransferData(DataFlavor.stringFlavor);

                if (isStep(lDraggedItem)) {
                    handleStep(aDtde);
                } else if (isStage(lDraggedItem)) {
                    handleStage(aDtde);
                } else if (isDataCollection(lDraggedItem)) {
                    handleDataCollection(aDtde);
                } else {
                    aDtde.rejectDrag();
                }
            } 
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }            
    }

    @Override
    public void drop(DropTargetDropEvent aDtde) {
        try {
            if (aDtde.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                aDtde.acceptDrop(DnDConstants.ACTION_MOVE);
                String lDraggedItem = (String)aDtde.getTransferable().getTransferData(DataFlavor.stringFlavor);

                handleDrop(lDraggedItem);
                aDtde.dropComplete(true);
            } 
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }        
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {}

    private void handleDrop(String aCommand) {
        UITCPStage parentUnit = mStep.getParentUnit();
        int zoneCount = mStep.getZoneCount();

        if (isStep(aCommand)) {
            handleStepDrop(parentUnit);
        } else if (isStage(aCommand)) {
            handleStageDrop(parentUnit, aCommand, zoneCount);
        }

        cleanDropLines();
    }

    /**
     * Relies on the drop line left by the last dragOver: a visible beginning line inserts before
     * mStep, anything else after it. The command runs through the command processor so it can be
     * undone, which is why undo actions are refreshed next.
     */
    private void handleStepDrop(UITCPStage aParentUnit) {
    	// 1 inserts before the target step, 2 after it
    	int type = (mStep.isShowBeginningDropLine())? Mediator.INSERT_BEFORE: Mediator.INSERT_AFTER;
    	
        mMediator.getCommandProcessor().doIt(new AddStepCommand(mMediator, mStep, type, "Add Step Drag'n'Drop--KILL KILL KILL!!0:w"));

        mMediator.getActionManager().updateUndoActions();
        mMediator.unselectAll();
        mMediator.updateGraphPanel();
    }

    /**
     * Passes the dragged name and the target stage on to AddStageCommand, then refreshes undo
     * actions and the view in the same order as a step drop.
     */
    private void handleStageDrop(UITCPStage aParentUnit, String aCommand, int aZoneCount) {
        mMediator.getCommandProcessor().doIt(new AddStageCommand(mMediator, aParentUnit, aCommand, "Add Stage Drag'n'Drop--DESTROY!!!!!"));
        mMediator.getActionManager().updateUndoActions();
        mMediator.unselectAll();
        mMediator.updateGraphPanel();
    }

    private boolean isStep(String aCommand){
        return aCommand.equals("Step");
    }
    
    private boolean isStage(String aCommand) {
        // Any name ending in "Stage" counts, so several stage kinds share this branch.
        return aCommand.endsWith("Stage");
    }

    private boolean isDataCollection(String aCommand) {
        return aCommand.equals("Data Collection");
    }

    /**
     * Splits the step at half its width. Example: width 81 gives midpoint 40, so x = 40 shows the
     * beginning line and x = 41 shows the end line.
     */
    void showStepDropLine(int aXLocation) {
        int xMidPoint = mStep.getWidth()/2;

        if (aXLocation <= xMidPoint) {
            mStep.setShowBeginningDropLine(true);
            mStep.setShowEndDropLine(false);
        } else {
            mStep.setShowBeginningDropLine(false);
            mStep.setShowEndDropLine(true);
        }         
    }

    /**
     * A first step takes precedence, so a one-step stage always gets the beginning line; a middle
     * step leaves the stage lines unchanged.
     */
    void showStageDropLine() {
        UITCPStage parentUnit = mStep.getParentUnit();

        if (mStep.isFirstStep()) {
            parentUnit.setShowBeginningDropLine(true);
            parentUnit.setShowEndDropLine(false);
        } else if (mStep.isLastStep()) {
            parentUnit.setShowBeginningDropLine(false);
            parentUnit.setShowEndDropLine(true);            
        }           
    }

    private void handleStep(DropTargetDragEvent aDtde) {
        aDtde.acceptDrag(DnDConstants.ACTION_MOVE);
        
        java.awt.Point lLoc =  aDtde.getLocation();                           

        this.showStepDropLine((int)lLoc.getX());

        if (!mStep.isSelected()) {
            mMediator.unselectAll();
            mStep.setSelected(true);
        }

    }

    /**
     * Selects the whole stage unless every step in it is already selected.
     */
    private void handleStage(DropTargetDragEvent aDtde) {
        UITCPStage parentUnit = mStep.getParentUnit();

        aDtde.acceptDrag(DnDConstants.ACTION_MOVE);
        this.showStageDropLine();

        if (!parentUnit.isSelected()) {
            mMediator.unselectAll();
            mStep.getParentUnit().setSelected(true);
        }
    }

    /**
     * The drag is refused, but the step is still selected; unless it is a pre/post-read or dummy
     * step, its collect-on-ramp and collect-on-hold options are also made visible.
     */
    private void handleDataCollection(DropTargetDragEvent aDtde) {
        aDtde.rejectDrag();

        if (!mStep.isSelected()) {
            mMediator.unselectAll();
            mStep.setSelected(true);

            if (!mStep.isPreOrPostReadStep() && !mStep.isDummyStep()) {
                mStep.setCollectOnRampVisible(true);
                mStep.setCollectOnHoldVisible(true);
            }                    
        }
    }

    /**
     * Clears both the step's lines and its stage's lines, since a drag may have set either kind.
     */
    void cleanDropLines() {
        mStep.setShowBeginningDropLine(false);
        mStep.setShowEndDropLine(false);
        mStep.getParentUnit().setShowBeginningDropLine(false);
        mStep.getParentUnit().setShowEndDropLine(false);
    }        
}
