package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.text.TimeSpinnerModel;
import com.nortaro.sds.platform.tcprotocol.TCConstants;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.tcprotocol.TCStep;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SpinnerNumberModel;

/**
 * This is the central panel that draws and edits a thermal cycling protocol.
 * 
 * <pre>
 *  Functions:
 *    o  Holds a Vector of UIStep objects and a Map of UIStage objects, which
 *       encapsulate the UI objects representing the steps and stages
 *    o  Draws all the stage/step graphical UI elements as well as the labels, 
 *       spinners, icons
 *    o  Handles Drag and Drop from the tool palette for the entire GUI
 *    o  Enacts right mouse button popup
 *    o  Provides various add/remove methods for steps in various circumstances
 * 
 * </pre>
 */
public class TCGraphPane
          extends JPanel
{
   // DataFlavor for the Drag and Drop operations
   public static final DataFlavor dataFlavor = DataFlavor.stringFlavor;
   
   //
   // Some numbers for displaying graphical elements on the pane
   //
   /** 
    * The length of the red hold line of each step, in pixels.
    */
   private static final int HOLD_LEN = 50;
   
   /**
    * The length of the actual ramp line from step to step 
    */
   private static final int RAMP_LEN = 80;
   
   /**
    * For each step, the total length of the horizontal line is 130 pixels:
    * the ramp line length is 80 and the hold line length is 50.
    */
   private static final int UNIT_LEN = 130;
   
   private static final int TOP_MARGIN = 20;
   private static final int BOTTOM_MARGIN = 45;

   
   /** Data collection combinations */
   private static final int HIDE_NO_COLLECT = 0;
   /**
    * These two values are separate bits. OR'd together (3), they mean collect on both the ramp and
    * the hold.
    */
   private static final int COLLECT_ON_HOLD = 1;
   private static final int COLLECT_ON_RAMP = 2;
   
   //
   // Stroke widths for lines on the pane
   //
   private BasicStroke bs1 = new BasicStroke(1.0f);
   private BasicStroke bs2 = new BasicStroke(2.0f);
   private BasicStroke bs5 = new BasicStroke(5.0f, BasicStroke.CAP_BUTT, 
                                             BasicStroke.JOIN_ROUND);
   
   // fonts
   private Font fontBold = new Font(null, Font.BOLD, 13);
   private Font fontNorm = new Font(null, Font.PLAIN, 12);
   
   
   // Colors
   private Color blue = Color.blue;
   private Color lightGray = Color.lightGray;
   private Color red = Color.red;

   /**
    * Protocol mode of this pane.  Mode 1 enables editing.
    * 
    */
   private int protocolMode = TCConstants.SETUP_MODE_EDITABLE;

   /**
    * The main frame rectangle that encompasses the whole Thermal Cycling 
    * protocol in the view.
    * 
    */
   private Rectangle rectFrame;
   // The TCProtocol object
   private TCProtocol tcProtocol;
   /**
    * Unique key counter provides a unique integer for each new stage that is created.
    * 
    */
   public static int gStageKey = 0;

   /**
    * Stores the step placed before the step currently being painted.
    */
   private UIStep stepPrev;

   /**
    * Map holds all of the UIStages in the pane.
    * 
    */
   private HashMap stageMap = new HashMap();
   
   /**
    * Vector of UIStep objects which define each step on the screen.
    * 
    */
   private Vector protocolSteps = new Vector();
   
   // vector containing the index numbers of all selected steps in the current view.
   private Vector selectedSteps = new Vector();
   /**
    * True until the pane is first painted after construction.
    * 
    */
   boolean firstTime = true;
   boolean pressOut = true;

   /**
    * The currently selected step.  This is used when adding step(s) or performing
    * other actions relative to the currently selected step.
    * 
    */
   int selectedStep = 0;
   /**
    * Index of the step whose hold line is being dragged.
    */
   int stepNum;

   /**
    * Constructor.
    * 
    * @param protocolMode protocol mode; 1 enables editing
    * @param p TCProtocol object
    * @param actions Custom popup menu items
    */
   public TCGraphPane(int protocolMode, TCProtocol p, Action[] actions)
   {
      initialize(protocolMode, p, actions);
   }

   public void setHeight(int height)
   {
      // Keeps the current width and changes only the preferred height.
      setPreferredSize(new Dimension((int)getSize().getWidth(), height));
   }
   
   
   Map getStageMap()
   {
      return stageMap;
   }

   Vector getProtocolSteps()
   {
      return protocolSteps;
   }


   /**
    * Accessor tells if a proposed insertion point is on the edge
    * of a stage (between two stages). If it is not, then the insertion
    * would have to be invalid.  First step (0) is considered on-edge.
    * 
    * @param stepNum int the proposed step number
    * @return boolean true if it is on the edge of the stage.
    */
   public boolean isOnStageEdge(int stepNum)
   {
      // Positions 0 and size() are the two ends of the protocol, and inserting a stage there is
      // always allowed.
      if (stepNum == 0 || stepNum == protocolSteps.size()) {
         return true;
      } else {
         UIStep step1 = (UIStep) protocolSteps.get(stepNum-1);
         UIStep step2 = (UIStep) protocolSteps.get(stepNum);
         int stageNum1 = step1.getStageNumber();
         int stageNum2 = step2.getStageNumber();
         // Inside the list, a position is an edge only when the steps on either side belong to
         // different stages. Example: stage numbers [0, 0, 1]: 2 is an edge, 1 is not.
         if (stageNum1 != stageNum2) {
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Setter defines the protocol mode of this view.
    * 
    * @param protocolMode the protocol mode
    */
   public void setProtocolMode(int protocolMode)
   {
      this.protocolMode = protocolMode;
   }

   public int getProtocolMode()
   {
      return protocolMode;
   }

   /**
    * Mutator for the currently selected step.  The selected step
    * is the anchor point for any subsequent step-related operation.
    * 
    * @param step int
    */
   public void setSelectedStep(int step)
   {
      System.out.println("Selected step is now " + step);
      selectedStep = step;
   }

   public int getSelectedStep()
   {
      return selectedStep;
   }

   /**
    * Mutator clears the pane and sets the new TC protocol.
    * 
    * @param p TCProtocol
    */
   public void setTCProtocol(TCProtocol p)
   {
      // The old steps and their components are removed before the new protocol is loaded, so
      // nothing from the previous protocol stays on the pane.
      deleteAllUnits();
      this.tcProtocol = p;
      populateTCProtocol();
      repaint();
   }

   /**
    * Every insertUnit call places its step at selectedStep, and selectedStep does not move, so
    * steps end up in reverse call order. The new cycling stage therefore reads 95 °C for 15 s,
    * then 60 °C for 60 s. Its repetition count of 40 comes from the first call, the one that
    * creates the stage; the second call joins that stage and ignores its own count.
    */
   public void addCyclingStage()
   {
      // Cycling first step
      insertUnit(true, TCStageFlag.CYCLING, HIDE_NO_COLLECT, 100.0, 60.0, 60, 40);
      // Cycling second step
      insertUnit(false, TCStageFlag.CYCLING, HIDE_NO_COLLECT, 100.0, 95.0, 15, 40);
      // Transpose data to TCProtocol object
      constructTCProtocol(); // Write data to 'tcProtocol'
      // Re-draw
      repaint();
   }

   public void addDissociationStage()
   {
      // Calls run in reverse display order, so this step (95 °C, 15 s, ramp rate 1.5, collect on
      // ramp) ends up last in the stage, after the 95 °C and 60 °C steps added below.
      insertUnit(true, TCStageFlag.DISSOCIATION, COLLECT_ON_RAMP, 1.5, 95.0, 15, 1);
      insertUnit(false, TCStageFlag.DISSOCIATION, HIDE_NO_COLLECT, 100.0, 60.0, 60, 1);
      insertUnit(false, TCStageFlag.DISSOCIATION, HIDE_NO_COLLECT, 100.0, 95.0, 15, 1);
      
      // Transpose data to TCProtocol object
      constructTCProtocol(); // Write data to 'tcProtocol'
      // Re-draw
      repaint();
   }

   /**
    * A hold stage is a single new stage of one step at 50 °C for 120 s, inserted at selectedStep.
    */
   public void addHold()
   {
      // Pre-cycling first step
      insertUnit(true, TCStageFlag.PRE_CYCLING, HIDE_NO_COLLECT, 100.0, 50.0, 120, 1);
      // Transpose data to TCProtocol object
      constructTCProtocol(); // Write data to 'tcProtocol'
      // Re-draw
      repaint();
   }

   public void addStep()
   {
      // The step joins the stage of the selected step. Because constructTCProtocol keeps the flag
      // of a stage's last step, this PRE_CYCLING flag can change the stage's flag.
      insertUnit(false, TCStageFlag.PRE_CYCLING, HIDE_NO_COLLECT, 100.0, 54.0, 120, 1);
      constructTCProtocol(); // Write data to 'tcProtocol'
      repaint();
   }

   //
   // Local method to organize all of the UI elements that have to be added
   // to the pane for display.
   //
   private void addStep2Stage2Graph(TCGraphPane graphPane, UIStage uiStage, UIStep uiStep, 
                        boolean insert_flag, TCStageFlag stageFlag)
   {
      // Create the UI components (JLabels, etc) for this step
      uiStep.createUIComponents(); // Create JLabels, JSpinners for this step
      // Attach elements to the pane
      graphPane.add(uiStep.getHoldTempSpinner(), null);
      graphPane.add(uiStep.getHoldTempLabel(), null);
      graphPane.add(uiStep.getHoldTimeSpinner(), null);
      graphPane.add(uiStep.getHoldTimeLabel(), null);
      graphPane.add(uiStep.getRampRateSpinner(), null);
      graphPane.add(uiStep.getRampRateLabel(), null); 
      graphPane.add(uiStep.getCollectOnHoldIcon(), null);
      graphPane.add(uiStep.getCollectOnRampIcon(), null);
      // The cycle label, spinner and stage name belong to the stage, so they are added only once,
      // with a cycling stage's first step.
      if (insert_flag && stageFlag == TCStageFlag.CYCLING) {
         graphPane.add(uiStage.getNumRepsLabel());
         graphPane.add(uiStage.getNumRepsSpinner());
         graphPane.add(uiStage.getLabel());
      }
   }


   /**
    * Adds a new unit (step) given all the required parameters.
    * 
    * @param insert_flag true if the step starts a new stage
    * @param stageNumber
    * @param flag
    * @param dcFlag
    * @param rampRate
    * @param toTemp
    * @param holdTime
    * @param numRepetitions
    */
   public void addUnitInStage(boolean insert_flag, int stageNumber, TCStageFlag flag,
                                     int dcFlag, double rampRate, double toTemp[],
                                     int holdTime, int numRepetitions)
   {
      int steps = protocolSteps.size();
      // Only the first temperature in toTemp is used.
      UIStep uiStep = new UIStep(tcProtocol.getConstraints(), protocolMode, stageNumber, 
                                 dcFlag, toTemp[0], 
                                 holdTime, rampRate, flag, this);
      
      UIStage uiStage;
      if (insert_flag) {
         // gStageKey is static, so keys are unique across all panes and are never reused after a
         // stage is deleted.
         uiStep.setStageKey(gStageKey++);  // Create new stage
         uiStage = new UIStage(numRepetitions,protocolMode,this);
         uiStage.incrementCounter(); 
         // Put stage into stageMap
         stageMap.put(new Integer(uiStep.getStageKey()), uiStage);
      } else {
         // Without insert_flag the step joins the stage of the current last step, so the list must
         // not be empty.
         uiStep.setStageKey(((UIStep) protocolSteps.get(steps-1)).getStageKey());
         // Add step to existing stage
         uiStage = (UIStage) stageMap.get(new Integer(uiStep.getStageKey()));
         uiStage.incrementCounter();              // Add this step
      }
      // Add step to protocol
      protocolSteps.insertElementAt(uiStep, steps);
      
      addStep2Stage2Graph(this, uiStage, uiStep, insert_flag, flag);
   }
   
   /**
    * Appends a new step to the end of the steps in this panel.
    * 
    * @param insert_flag boolean true if the step starts a new stage
    * @param flag TCStageFlag the stage flag
    * @param dcFlag int   data collection flag
    * @param rampRate double Ramp rate between 0 and 100
    * @param tempToSet double Hold temperature in degree C
    * @param holdTime int  Hold time in seconds
    * @param numRepetitions int the number of cycles
    * 
    */
   public void appendUnit(boolean insert_flag, TCStageFlag flag,
                          int dcFlag, double rampRate, double tempToSet,
                          int holdTime, int numRepetitions)
   {
      UIStage stage;
      int stageNumber = 0;
      int steps = protocolSteps.size();
      if (steps == 0) {
         stageNumber = 0;
      } else {
         // A new stage numbers one past the last step's stage; otherwise the step shares that
         // stage number.
         if (insert_flag) {
            stageNumber = ((UIStep) protocolSteps.get(steps-1)).getStageNumber()+1;
         } else {
            stageNumber = ((UIStep) protocolSteps.get(steps-1)).getStageNumber();
         }
      }
      
      UIStep step = new UIStep(tcProtocol.getConstraints(), protocolMode, stageNumber, dcFlag, tempToSet,
                               holdTime, rampRate, flag, this);

      if (insert_flag) {
         step.setStageKey(gStageKey++);  // Create new stage                      
         stage = new UIStage(numRepetitions,protocolMode,this);
         stage.incrementCounter();
         stageMap.put(new Integer(step.getStageKey()), stage);
      } else {
         // The stage key is taken from selectedStep, not from the last step.
         step.setStageKey(((UIStep) protocolSteps.get(selectedStep)).getStageKey());
         // Add step to existing stage
         stage = (UIStage) stageMap.get(new Integer(step.getStageKey()));
         stage.incrementCounter();              // Add this step
      }

      protocolSteps.insertElementAt(step, steps);
      addStep2Stage2Graph(this, stage, step, insert_flag, flag);
   }



   /**
    * Clears the vector that stores the selected unit numbers.
    */
   public void clearSelectedSteps()
   {
      selectedSteps.clear();
   }

   /**
    * Transposes current UIStage and UIStep data into the TCProtocol object.
    */
   public TCProtocol constructTCProtocol()
   {
      TCStage tcStage = new TCStage(tcProtocol.getZones());
      int currentStageNumber = -1;
      TCStageFlag currentSF = TCStageFlag.CYCLING;
      int numRepetitions = 0;
      // With no steps the loop adds nothing, and one empty TCStage is still added after it.
      tcProtocol.clearAllStages();
      for (int i = 0; i < protocolSteps.size(); i++) {
         UIStep step = (UIStep) protocolSteps.get(i);

         if (step.getStageNumber() != currentStageNumber) {
            if (currentStageNumber != -1) {  // Add new stage to tc protocol
               tcProtocol.addStage(tcStage);
               tcStage = new TCStage(tcProtocol.getZones());
            }
            currentStageNumber = step.getStageNumber();  // New stage found
            // When the stage number changes, the stage built so far is flushed and i is stepped
            // back, so the same step is visited again and added to the new stage. This relies on
            // steps of one stage being contiguous and sharing one stage number.
            i--;  // Stay on the current step, make sure it is added when we get to it
         } else {
            // Add new step to the current stage
             double tempArray[] = {step.getHoldTemp()};
             TCStep tcStep = new TCStep(step.getDcFlag(), step.getRampRate(),
                                       tempArray, step.getHoldTime());
             tcStage.addStep(tcStep);
             // The flag and repetition count are overwritten for every step, so the TCStage takes
             // the flag of its last step. The count is the same for all of its steps, since they
             // share one UIStage.
             currentSF = step.getStageFlag();
             tcStage.setStageFlag(currentSF);
             UIStage uiStage = (UIStage) stageMap.get(new Integer(step.getStageKey()));
             numRepetitions = uiStage.getNumReps();

             tcStage.setNumRepetitions(numRepetitions);
         }
      }
      // Add last stage
      tcProtocol.addStage(tcStage);
      return tcProtocol;
   }


   /**
    * Popup menu creation method.  Custom menu items arrive as
    * Action objects.  Adds Action listener to enact the selected
    * action.  Also adds a MouseListener to mouse events so the
    * popup appears.
    * 
    * @param actions Action[] the custom action objects
    */
   public void createPopupMenu(Action[] actions)
   {
      JPopupMenu popup = new JPopupMenu();
      JMenuItem menuItem;

      menuItem = new JMenuItem(TCConstants.POPUP_ADD_STEP);
      menuItem.addActionListener(getPopupActionListener());
      popup.add(menuItem);
      menuItem = new JMenuItem(TCConstants.POPUP_ADD_HOLD_STAGE);
      menuItem.addActionListener(getPopupActionListener());
      popup.add(menuItem);
      menuItem = new JMenuItem(TCConstants.POPUP_ADD_CYCLING_STAGE);
      menuItem.addActionListener(getPopupActionListener());
      popup.add(menuItem);
      menuItem = new JMenuItem(TCConstants.POPUP_ADD_DISS_STAGE);
      menuItem.addActionListener(getPopupActionListener());
      popup.add(menuItem);
      popup.addSeparator();
      JCheckBoxMenuItem cbMenuItem = new JCheckBoxMenuItem(TCConstants.POPUP_COLLECT_ON_HOLD);
      cbMenuItem.addActionListener(getPopupActionListener());
      popup.add(cbMenuItem);
      cbMenuItem = new JCheckBoxMenuItem(TCConstants.POPUP_COLLECT_ON_RAMP);
      cbMenuItem.addActionListener(getPopupActionListener());
      popup.add(cbMenuItem);
      popup.addSeparator();
      menuItem = new JMenuItem(TCConstants.POPUP_DELETE_SELECTED);
      menuItem.addActionListener(getPopupActionListener());
      popup.add(menuItem);

      // Add custom actions if needed.
      if (actions != null && actions.length > 0) {
         popup.addSeparator();
         int count = actions.length;
         for (int i=0; i<count; i++) {
            menuItem = new JMenuItem(actions[i]);
            popup.add(menuItem);
         }
      }
      MouseListener popupListener = new PopupListener(popup);
      addMouseListener(popupListener);
   }

   /**
    * Deletes all steps from the view.
    * 
    */
   public void deleteAllUnits()
   {
      clearSelectedSteps();
      // Selects every index, then deleteUnits removes them all; selectedStep ends at 0.
      for (int i = 0; i < protocolSteps.size(); i++) {
         selectedSteps.addElement(new Integer(i));
      }
      deleteUnits();
   }

   /**
    * Deletes currently selected steps.
    * 
    */
   public void deleteUnits()
   {
      if (selectedSteps.size() == 0) {
         return;
      }
      int selectUnit = -1;
      int index;
      // Loop while we still have elements in the "selected protocolSteps" array
      int stepsToDelete = selectedSteps.size();
      // Each pass removes the largest remaining selected index first. That keeps the smaller
      // indexes still waiting in selectedSteps pointing at the same steps.
      while (stepsToDelete > 0) {
         selectUnit = ((Integer)selectedSteps.get(0));
         index = 0;
         for (int i = 1; i < selectedSteps.size(); i++) {
             int d = ((Integer)selectedSteps.get(i));
            if (selectUnit < d) {
               selectUnit = d;
               index = i;   // Save the index too
            }
         }
         // Now remove this unit
         UIStep step = (UIStep) protocolSteps.get(selectUnit);
         remove(step.getHoldTempSpinner());
         remove(step.getHoldTempLabel());
         remove(step.getHoldTimeSpinner());
         remove(step.getHoldTimeLabel());
         remove(step.getRampRateSpinner());
         remove(step.getRampRateLabel());
         remove(step.getCollectOnHoldIcon());
         remove(step.getCollectOnRampIcon());
         UIStage stage = (UIStage) stageMap.get(new Integer(step.getStageKey()));
         // A stage whose last step goes also loses its cycle label, spinner and name label, and
         // its map entry. Otherwise its step counter drops by one.
         if (stage.getCounter() == 1) {   // Last step in a stage, remove all comps
            remove(stage.getNumRepsLabel());
            remove(stage.getNumRepsSpinner());
            remove(stage.getLabel());
            stageMap.remove(new Integer(step.getStageKey()));
         } else {
            stage.decrementCounter();
            stageMap.put(new Integer(step.getStageKey()),stage);    // Replace it in the map
         }
         protocolSteps.remove(selectUnit);
         selectedSteps.remove(index);
         // Do it again until the selectedSteps array is empty
         stepsToDelete = selectedSteps.size();
      }
      // The selected stage number to the stage above or below
      selectedStep = selectUnit;
      // selectUnit now holds the smallest deleted index. If that is past the end it moves to the
      // last step. Example: 5 steps, delete {3,4}: 3 steps remain, so selectedStep becomes 2.
      if (selectedStep > 0) {
         if (selectedStep >= protocolSteps.size()) {
            selectedStep--;
         }
      }
      selectedSteps.clear();
      // Repaint the panel now that we have deleted whatever the user wanted deleted
      repaint();
   }

   /**
    * Inserts a new unit (step) at a selected point.  Used by DND and
    * Popup actions ADD_HOLD, ADD_CYCLING, etc.
    * 
    * @param insert_flag boolean true if add whole stage, false if just add step
    * @param flag TCStageFlag 
    * @param dcFlag int data collection flag
    * @param rampRate double the ramp rate to use
    * @param tempToSet double the hold temperature to use
    * @param holdTime int  the hold time in seconds to use
    * @param numRepetitions int  the number of cycles
    */
   public void insertUnit(boolean insert_flag, TCStageFlag flag,
                                     int dcFlag, double rampRate, double tempToSet,
                                     int holdTime, int numRepetitions)
   {
      int stepNumber = 0;
      int nElements = protocolSteps.size();
      int joinStep = (selectedStep < nElements) ? selectedStep : nElements - 1;
      if (nElements == 0) {
         appendUnit(true, flag, dcFlag, rampRate, tempToSet, 
                                      holdTime, numRepetitions);
         return;
      }
     if (insert_flag) {
         // A new stage goes in at the end of the stage that holds selectedStep.
         while (!isOnStageEdge(selectedStep)) {
            selectedStep++;
         }
         // selectedStep equal to the step count means the insertion point is after the last step.
         // The new stage then gets the next stage number and nothing is renumbered.
         if (selectedStep == nElements) {
            stepNumber = ((UIStep) protocolSteps.get(selectedStep-1)).getStageNumber()+1;
         } else {
            stepNumber = ((UIStep) protocolSteps.get(selectedStep)).getStageNumber();
            // Inserting a stage before selectedStep pushes every later step into the next stage
            // number. The new step takes over the freed number, so stage numbers stay contiguous.
            for (int i = selectedStep; i < protocolSteps.size(); i++) {
               UIStep step2 = (UIStep) protocolSteps.get(i);
               step2.setStageNumber(step2.getStageNumber()+1);
               protocolSteps.setElementAt(step2,i);
            }
         }
      } else {
         // Without insert_flag the step joins the stage of the step now at selectedStep, or of the
         // last step when selectedStep is past the end, and numRepetitions is not used.
         stepNumber = ((UIStep) protocolSteps.get(joinStep)).getStageNumber();
      }
         
      UIStep step = new UIStep(tcProtocol.getConstraints(), protocolMode, stepNumber, dcFlag, tempToSet, 
                               holdTime, rampRate, flag, this);
      UIStage stage;
      if (insert_flag) {
         step.setStageKey(gStageKey++);  // Create new stage
         stage = new UIStage(numRepetitions,protocolMode,this);
         stage.incrementCounter();
         stageMap.put(new Integer(step.getStageKey()), stage);
      } else {
         step.setStageKey(((UIStep) protocolSteps.get(joinStep)).getStageKey());
         // Add step to existing stage
         stage = (UIStage) stageMap.get(new Integer(step.getStageKey()));
         stage.incrementCounter();    // Add this step
      }
      // The new step goes in at the insertion point itself, before the step that was there.
      protocolSteps.insertElementAt(step, selectedStep);

      addStep2Stage2Graph(this, stage, step, insert_flag, flag);
   }

   /**
    * Populates the pane from the existing TCProtocol model.
    */
   public void populateTCProtocol()
   {
      if (tcProtocol == null) {
         return;
      }
      for (int i = 0; i < tcProtocol.getNumOfStages(); i++) {  // loop thru all stages
         TCStage stage = tcProtocol.getStage(i);
         for (int j = 0; j < stage.getNumOfSteps(); j++) {    // loop thru all steps
            TCStep tcStep = stage.getStep(j);
            // The first step of each TCStage opens a new UI stage. The stage index i becomes the
            // stage number, so stage numbers start at 0 and are contiguous.
            addUnitInStage((j>0?false:true), i, stage.getStageFlag(), tcStep.getCollectionFlag(),
                                                      tcStep.getRampRate(), tcStep.getTemperatures(), tcStep.getHoldTime(), stage.getNumRepetitions());
         }
      }
   }

   /**
    * Sets the UIStep data collection icons based on the current state and
    * the requested state change.  The data collection flags define the state.
    * The two data collection icons are separate and the icon is either visible
    * or not given the flag values and the requested change.
    * 
    * @param step UIStep
     * @param showFlag int  HIDE_NO_COLLECT, COLLECT_ON_HOLD, COLLECT_ON_RAMP
     */
    public void showDataCollectIcons(UIStep step, int showFlag)
    {
       // Only the preview icons change here, never the step's collection flag. An icon whose
       // collection the flag already turns on is never hidden. With flag 3, HIDE_NO_COLLECT hides
       // nothing.
       if (showFlag == HIDE_NO_COLLECT) {
          if (step.getDcFlag() == HIDE_NO_COLLECT || step.getDcFlag() == COLLECT_ON_HOLD) {
             step.getCollectOnRampIcon().setVisible(false);
          } 
          if (step.getDcFlag() == HIDE_NO_COLLECT || step.getDcFlag() == COLLECT_ON_RAMP) {
             step.getCollectOnHoldIcon().setVisible(false);
          }
       } else if (showFlag == COLLECT_ON_HOLD) {
             step.getCollectOnHoldIcon().setVisible(true);
             if (step.getDcFlag() == HIDE_NO_COLLECT || step.getDcFlag() == COLLECT_ON_HOLD) {
                step.getCollectOnRampIcon().setVisible(false);
             } 
       } else if (showFlag == COLLECT_ON_RAMP) {
          step.getCollectOnRampIcon().setVisible(true);
          if (step.getDcFlag() == HIDE_NO_COLLECT || step.getDcFlag() == COLLECT_ON_RAMP) {
             step.getCollectOnHoldIcon().setVisible(false);
          }
       }
    }

   /*##========================================================================*/
   /*##                      GRAPHICS RENDERING METHODS                        */
   /*##========================================================================*/

   /**
    * Sets up items needed the first time the panel is painted.
    */
   private final void firstTimeSetup(Graphics2D g2)
   {
      if (firstTime) {
         g2.setStroke(bs1);
         // The frame sits 10 px in and 30 px down, and is 20 px narrower and 100 px shorter than
         // the pane. Only its size is updated on later paints.
         rectFrame = new Rectangle(10, 30, (int) getSize().getWidth() - 20,
                                    (int) getSize().getHeight() - 100);
         firstTime = false;
      }
   }

   /**
    * If the number of steps is too big, this method resizes the panel.
    */
   private final void resizePanelIfNeeded()
   {
      // When the steps fill the frame, one extra unit of width is added. Example: 8 steps need
      // 1040 px, so preferred width becomes 1170, leaving room to drop after the last step.
      int len = protocolSteps.size() * UNIT_LEN;
      if (len >= rectFrame.getSize().getWidth()) {
         setPreferredSize(new Dimension(len + UNIT_LEN, (int) getSize().getHeight()));
         revalidate();
      }
   }

   /**
    * Draws the pane border.
    */
   private final void drawPanelStagesBorder(Graphics2D g2)
   {
      g2.setStroke(bs1);
      g2.setPaint(lightGray);
      // The size is refreshed on every paint so the frame follows pane resizes, while its location
      // stays fixed.
      rectFrame.setSize((int) getSize().getWidth() - 20, (int) getSize().getHeight() - 100);
      g2.draw(rectFrame);
   }

   /**
    * Draws the step number below each step.
    */
    private void displayStepNumber(Graphics2D g2, int number)
    {
        Point pt = rectFrame.getLocation();
        double height = rectFrame.getHeight();
        // Set text to display on the panel
        g2.setPaint(Color.BLACK);
        g2.setFont(fontNorm);
        String stepNumString = I18nHelper.getMessage(TCGraphPane.class,
                "TCGraphPane.STEP_NUM_STRING",
                new String[]{ I18nHelper.formatInteger(number)});

        // number is 1-based. The text starts 20 px left of the unit's centre. Example: step 1 with
        // the frame at x = 10 is drawn at x = 10 + 65 - 20 = 55.
        g2.drawString(stepNumString,
               (int)(pt.getX()+(number - 1) * UNIT_LEN + UNIT_LEN/2 - 20),
               (int)(pt.getY()+height + 15));
    }

    private final void repositionRampLine(Graphics2D g2)
    {
        // Stroke and color for the red ramp lines
        g2.setStroke(bs1);
        g2.setPaint(red);
    }

   /// Helper function computing the ramp line end points
   private final void updateRampPoints(Point p1, Point p2, int index, UIStep step)
   {
       Point pt = rectFrame.getLocation();
       double height = rectFrame.getHeight();
       // Temperatures 0 to 100 map linearly onto the frame height minus both margins, with 100 at
       // the top. Example: frame height 300 gives height2 = 235, so 60 °C sits 20 + 40 * 2.35 =
       // 114 px below the frame top.
       double height2 = height - TOP_MARGIN - BOTTOM_MARGIN;
       // The first step's ramp starts at the bottom-left corner of the plot area. There is no
       // earlier hold line to start from.
       if (index == 0) {
          p1.x = (int)pt.getX();
          p1.y = (int)(pt.getY()+ height - BOTTOM_MARGIN);
          p2.x = (int)pt.getX()+RAMP_LEN;
          p2.y = (int)(pt.getY()+ TOP_MARGIN + (100.0-step.getHoldTemp())
                                                *height2/100.0);
       }
       else {
           // Later ramps start at the previous step's hold level. This reads stepPrev, which
           // paintComponent must set before calling.
           p1.x = (int)(pt.getX()+ index*UNIT_LEN);
           p1.y = (int)(pt.getY()+ TOP_MARGIN + (100.0-stepPrev.getHoldTemp())
                                                   *height2/100.0);
           p2.x = (int)(pt.getX()+ index*UNIT_LEN + RAMP_LEN);
           p2.y = (int)(pt.getY()+ TOP_MARGIN + (100.0-step.getHoldTemp())
                                                *height2/100.0);
       }
   }

   /**
    * Redraws the red ramp line.
    */
   private final void drawRampLine(Graphics2D g2, int index, UIStep step)
   {
       Point p1 = new Point();
       Point p2 = new Point();
       updateRampPoints(p1, p2, index, step);
       // Set the red ramp line on the panel
       step.getLine2DRamp().setLine(p1.x, p1.y, p2.x, p2.y);
       g2.draw(step.getLine2DRamp());
   }

   /**
    * Repositions the heavy red hold line.
    */
   private void repositionHoldLine(Graphics2D g2, int index, UIStep step)
   {
       Point pt = rectFrame.getLocation();
       double height = rectFrame.getHeight();
       double height2 = height - TOP_MARGIN - BOTTOM_MARGIN;
       // Drawing the red hold line
       g2.setStroke(bs5);
       g2.setPaint(red);
       step.getRectHold().setRect(pt.getX()+ index*UNIT_LEN + RAMP_LEN,
                   pt.getY()+ TOP_MARGIN + (100.0-step.getHoldTemp())
                                                *height2/100.0,
                   HOLD_LEN, 5.0);
       g2.fill(step.getRectHold());
   }

   /**
    * Repositions the hold temperature label and spinner above the hold line.
    */
   private final void repositionHoldTempLabel(int index, UIStep step)
   {
       Point pt = rectFrame.getLocation();
       double height = rectFrame.getHeight();
       double height2 = height - TOP_MARGIN - BOTTOM_MARGIN;
       // Repositioning the temp label, set its new text and location
       step.getHoldTempLabel().setText(""+ step.getHoldTemp() + " \u00b0"+"C");
       // The label and spinner share one spot, 20 px above the hold line's top edge.
       step.getHoldTempLabel().setLocation(
                                 (int)(pt.getX()+ index*UNIT_LEN + RAMP_LEN + 6),
                                 (int)(pt.getY()+ TOP_MARGIN + (100.0-step.getHoldTemp())
                                                *height2/100.0 - 20));
       ((SpinnerNumberModel)step.getHoldTempSpinner().getModel()).setValue(
                                                 new Double(step.getHoldTemp()));
       step.getHoldTempSpinner().setLocation(
                                 (int)(pt.getX()+ index*UNIT_LEN + RAMP_LEN),
                                 (int)(pt.getY()+ TOP_MARGIN + (100.0-step.getHoldTemp())
                                                *height2/100.0 - 20));
   }

   /**
    * Repositions the hold time label and spinner below the hold line.
    */
   private final void repositionHoldTimeLabel(int index, UIStep step)
   {
       Point pt = rectFrame.getLocation();
       double height = rectFrame.getHeight();
       double height2 = height - TOP_MARGIN - BOTTOM_MARGIN;
       // Repositioning the time label, set its new text and location
       step.getHoldTimeLabel().setText(""+ step.getHoldTime());
       // The hold time label and spinner sit 6 px below the hold line's top edge.
       step.getHoldTimeLabel().setLocation(
                                 (int)(pt.getX()+ index*UNIT_LEN + RAMP_LEN + 10),
                                 (int)(pt.getY()+ TOP_MARGIN + (100.0-step.getHoldTemp())
                                                *height2/100.0 + 6));
       ((TimeSpinnerModel)step.getHoldTimeSpinner().getModel()).setValue(
                                                 new Integer(step.getHoldTime()));
       step.getHoldTimeSpinner().setLocation(
                                 (int)(pt.getX()+ index*UNIT_LEN + RAMP_LEN),
                                 (int)(pt.getY()+ TOP_MARGIN + (100.0-step.getHoldTemp())
                                                *height2/100.0 + 6));
   }

   /**
    * Repositions the ramp rate label and spinner next to the ramp line.
    */
   private final void repositionRampRateLabel(int index, UIStep step)
   {
       Point p1 = new Point();
       Point p2 = new Point();
       updateRampPoints(p1, p2, index, step);
       step.getRampRateLabel().setText(""+ step.getRampRate()+"%");
       ((SpinnerNumberModel)step.getRampRateSpinner().getModel()).setValue(
                                     new Double(step.getRampRate()));
       // Screen y grows downward, so p1.y < p2.y is a falling temperature. The label goes below
       // the line's midpoint for a falling ramp and above it otherwise.
       if (p1.y < p2.y) { // | Down ramp
          step.getRampRateLabel().setLocation((p1.x+p2.x)/2-35, (p1.y+p2.y)/2);
          step.getRampRateSpinner().setLocation((p1.x+p2.x)/2-35, (p1.y+p2.y)/2);
       }
       else if (p1.y == p2.y) { // - flat line ramp
          step.getRampRateLabel().setLocation((p1.x+p2.x)/2-20, (p1.y+p2.y)/2-20);
          step.getRampRateSpinner().setLocation((p1.x+p2.x)/2-20, (p1.y+p2.y)/2-20);
       }
       else { // / Up ramp
          step.getRampRateLabel().setLocation((p1.x+p2.x)/2-35, (p1.y+p2.y)/2-20);
          step.getRampRateSpinner().setLocation((p1.x+p2.x)/2 - 35, (p1.y+p2.y)/2 - 20);
       }

   }

   /**
    * Displays the DC on Hold icon, if needed.
    */
   private void displayCollectDataOnHoldIcon(int index, UIStep step)
   {
       Point pt = rectFrame.getLocation();
       double height = rectFrame.getHeight();
       double height2 = height - TOP_MARGIN - BOTTOM_MARGIN;
       // Place the recording icon below the hold line
       step.getCollectOnHoldIcon().setLocation(
                  (int)(pt.getX()+ index*UNIT_LEN + RAMP_LEN + 10)+10,
                  (int)(pt.getY()+ TOP_MARGIN + (100.0-step.getHoldTemp())
                                                *height2/100.0 + 26));
       // This method only shows the icon; hiding is done by showDataCollectIcons.
       int dcFlag = step.getDcFlag();
       // If dcOnHold or dcOnRampAndHold
       if ( dcFlag == TCConstants.DATA_COLLECT_BOTH || dcFlag == COLLECT_ON_HOLD)
          step.getCollectOnHoldIcon().setVisible(true);
   }

   /**
    * Displays the DC on Ramp icon, if needed.
    */
   private void displayCollectDataOnRampIcon(int index, UIStep step)
   {
       int dcFlag = step.getDcFlag();
       Point p1 = new Point();
       Point p2 = new Point();
       updateRampPoints(p1, p2, index, step);
       // Place the recording icon next to the ramp line
       if ( p1.y < p2.y ) { // | Down ramp
          step.getCollectOnRampIcon().setLocation((p1.x+p2.x)/2 + 15, (p1.y+p2.y)/2 - 15);
       }
       else if (p1.y == p2.y) { // - flat ramp
          step.getCollectOnRampIcon().setLocation((p1.x+p2.x)/2 , (p1.y+p2.y)/2 + 5);
       }
       else { // / Up ramp
          step.getCollectOnRampIcon().setLocation((p1.x+p2.x)/2 + 15, (p1.y+p2.y)/2 - 5);
       }
       // If dcOnRampOnly or dcOnRampAndHold..
       if ( dcFlag == TCConstants.DATA_COLLECT_BOTH || dcFlag == COLLECT_ON_RAMP )
          step.getCollectOnRampIcon().setVisible(true);
   }

   /**
    * Handles the drawing of the light gray end-of-step vertical guide line
    * and the heavy vertical line after the last step.
    */
   private final void drawEndOfStepEndOfStageVLine(Graphics2D g2, int index, UIStep step)
   {
       Point pt = rectFrame.getLocation();
       double height = rectFrame.getHeight();

       boolean endOfStage = false;
       int startStepNum = (index == 0?0:index-1);
       if ( endOfStage ) {
          // Long vertical line to separate stages
          g2.setStroke(bs5);
          g2.setPaint(lightGray);
          g2.draw(new Line2D.Double((pt.getX()+ index*UNIT_LEN),
                                    pt.getY()-TOP_MARGIN,
                                    (pt.getX()+ index*UNIT_LEN),
                                    pt.getY()+height+30));
       }
       // The last step gets a heavy line at its right end that reaches above and below the frame.
       // Every other step gets a thin guide line inside the frame.
       if (index == protocolSteps.size()-1) {  // Last step adds a final line at right
          g2.setStroke(bs5);
          g2.setPaint(lightGray);
          g2.draw(new Line2D.Double((pt.getX()+ (index+1)*UNIT_LEN),
                                  pt.getY()-TOP_MARGIN,
                                  (pt.getX()+ (index+1)*UNIT_LEN),
                                  pt.getY()+height+30));
       } else {   // not the last step
          // Draw vertical line at the end of the step
          g2.setStroke(bs1);
          g2.setPaint(lightGray);
          g2.draw(new Line2D.Double((pt.getX()+ (index+1)*UNIT_LEN),
                                    pt.getY(),
                                    (pt.getX()+ (index+1)*UNIT_LEN),
                                    pt.getY()+height));
       }

       g2.setStroke(bs2);
       if ( endOfStage ) {
             int labelx = (int)(pt.getX()+ (startStepNum)*UNIT_LEN
                                          + (index - startStepNum)*UNIT_LEN/2);
             int labely = (int)(pt.getY()+height+25);
             // draw background for the stage label
             if ( protocolSteps.size()-1 != index ) {
                g2.setPaint(Color.LIGHT_GRAY);
                  g2.draw(new Rectangle(10+ (startStepNum)*UNIT_LEN, 10,
                                                (index - startStepNum)*UNIT_LEN, 20));
             }
       }
   }

   /**
    * Draws the stage label above each stage.
    */
   private final void drawStageHeader(Graphics2D g2, int index, UIStep step)
   {
       Point pt = rectFrame.getLocation();
       double height = rectFrame.getHeight();
       boolean endOfStage = false;
       int startStepNum = (index == 0?0:index-1);

       // draw background for the stage label
       g2.setPaint(Color.LIGHT_GRAY);
       // The header box spans from the previous step (or step 0) through the current one.
       g2.draw(new Rectangle(10+ (startStepNum)*UNIT_LEN, 10,
                                                (index - startStepNum + 1)*UNIT_LEN, 20));

       int labelx = (int)(pt.getX()+ index*UNIT_LEN);
       int labely = (int)(pt.getY()+height+25);
       drawStageType(g2, index, labelx, labely);
       drawCyclesLabel(step, labelx, labely);
   }

   /// Helper function for drawStageHeader()
   private void drawCyclesLabel(UIStep step, int labelx, int labely)
   {
      // If stage type is cycling then place the spinner for
      // the number of cycles of this stage.
      if (step.getStageFlag() == TCStageFlag.CYCLING) {
         // Only cycling stages show a cycle count. This expects the stage's entry to be in
         // stageMap.
         UIStage stage = (UIStage) stageMap.get(new Integer(step.getStageKey()));
         stage.getLabel().setLocation(labelx-40, labely);
         stage.getLabel().setVisible(true);
         stage.getNumRepsLabel().setText(""+stage.getNumReps()); // Update the label text including any new cycles
         stage.getNumRepsLabel().setLocation(labelx,labely);
         ((SpinnerNumberModel)stage.getNumRepsSpinner().getModel()).setValue(
                                     new Double(stage.getNumReps()));
         stage.getNumRepsSpinner().setLocation(labelx, labely);
      }
   }

   /// Helper
   private void drawStageType(Graphics2D g2, int index, int labelx, int labely)
   {
      // Draw text string identifying the StageFlag for this stage
      g2.setPaint(Color.BLACK);
      g2.setFont(fontBold);
      String stageName = ((UIStep) protocolSteps.get(index)).getStageFlag().getDisplayName();
      // The stage name is drawn at a fixed y of 25, in the band above the frame top at y = 30.
      g2.drawString(stageName, labelx, 25);
   }

   /**
    * Draws the blue line to show the currently selected step (unit).
    * 
    */
   private final void drawCurrentlySelectedStepLine(Graphics2D g2)
   {
      Point pt = rectFrame.getLocation();
      double height = rectFrame.getHeight();
      g2.setStroke(bs2);
      g2.setPaint(blue);
      // selectedStep is an insertion point, so the blue line marks the left edge of that step.
      // When it equals the step count, the line sits at the right end.
      g2.draw(new Line2D.Double((pt.getX()+ selectedStep*UNIT_LEN),
                                pt.getY(),
                                (pt.getX()+ selectedStep*UNIT_LEN),
                                pt.getY()+height));
   }

   /**
    * Highlights all selected steps.
    * 
    */
   private final void highlightSelectedRegion(Graphics2D g2)
   {
      int unit;
      Point pt = rectFrame.getLocation();
      double height = rectFrame.getHeight();
      g2.setPaint(Color.LIGHT_GRAY);
      // XOR mode lets a highlight drawn over the steps show what lies underneath.
      g2.setXORMode(getBackground());
      // Highlight any number of selected steps (units)
      for (int ii=0; ii<selectedSteps.size(); ii++) {
         unit = ((Integer) selectedSteps.get(ii)).intValue();
         g2.fill(new Rectangle2D.Double(pt.getX() + (unit*UNIT_LEN), pt.getY(),
                                        UNIT_LEN, height));
      }
   }

   /**
    * Front end for entire drawing
    * 
    * @param g Graphics
    */
   @Override
   public void paintComponent(Graphics g)
   {
      super.paintComponent(g);
      Graphics2D g2 = (Graphics2D) g;
      firstTimeSetup(g2);
      resizePanelIfNeeded();
      drawPanelStagesBorder(g2);
      int unitsCount = protocolSteps.size();
      for ( int i = 0; i < unitsCount; i++ ) {
         // stepPrev must be set before the per-step drawing, because updateRampPoints reads it for
         // every step after the first.
         if ( i > 0 )
            stepPrev = (UIStep) protocolSteps.get(i-1);
         UIStep step = (UIStep) protocolSteps.get(i);
         displayStepNumber(g2, i+1);
         repositionRampLine(g2);
         drawRampLine(g2, i, step);
         repositionHoldLine(g2, i, step);
         repositionHoldTempLabel(i, step);
         repositionHoldTimeLabel(i, step);
         repositionRampRateLabel(i, step);
         displayCollectDataOnHoldIcon(i, step);
         displayCollectDataOnRampIcon(i, step);
         drawEndOfStepEndOfStageVLine(g2, i, step);
         drawStageHeader(g2, i, step);
      }
      drawCurrentlySelectedStepLine(g2);
      // The highlight is drawn last, so it covers everything drawn for the steps.
      highlightSelectedRegion(g2);
      // Restores normal painting after the XOR highlight, so the XOR mode does not carry over into
      // later drawing with this Graphics.
      g2.setPaintMode();   // To make sure everything is ok for the next paint
   }

   /**
    * Adjusts hold temperature when the mouse drags it to a new location.
    */
   public void updateLocation(MouseEvent e)
   {
      updateLocation(e.getX(), e.getY());
   }

   // The core code for either mouse or screen location move hold line.
   public void updateLocation(double x, double y)
   {
      Point pt = rectFrame.getLocation();
      // This is the inverse of the temperature-to-y mapping, truncated to a whole degree. Example:
      // height2 = 235 and y at 94 px below the top margin give (235 - 94) * 100 / 235 = 60.
      double height2 = rectFrame.getHeight() - TOP_MARGIN - BOTTOM_MARGIN;
      UIStep step = (UIStep) protocolSteps.get(stepNum); // Locate the current hold line being dragged
      
      // Get the new temperature in degrees C, clamped to the MIN and MAX thresholds for this protocol.
      double t = (int)((height2 - (y - pt.getY() - TOP_MARGIN))*100/height2);
      
      // If less than min; use min
      if ( t < tcProtocol.getConstraints().getMinimumTemperature() ) {
         // Values outside the protocol's allowed temperature range are pulled back to the nearest
         // limit, including drags above or below the plot area.
         t = tcProtocol.getConstraints().getMinimumTemperature();
      }
      else if ( t > tcProtocol.getConstraints().getMaximumTemperature() ) {
         t = tcProtocol.getConstraints().getMaximumTemperature();
      }
      // Update protocol steps
      step.setHoldTemp(t);
      protocolSteps.setElementAt(step,stepNum);      // Add updated step back in to the vector
      // The model is rebuilt on every drag move, so tcProtocol always matches the line as drawn.
      constructTCProtocol(); // Write data to 'tcProtocol'
      repaint();
   }

   private ActionListener getPopupActionListener()
   {
      return new PopupActionListener();
   }

   /* ----------------------------------------------------------------------- */
   /* ------------------------- Inner Private Classes ----------------------- */
   /* ----------------------------------------------------------------------- */

   /**
    * Handles popup menu action events.
    */
   private final class PopupActionListener 
                     implements ActionListener
   {
      public void actionPerformed(ActionEvent ae)
      {
         // Only mode 1 allows editing
         if (protocolMode != TCConstants.SETUP_MODE_EDITABLE) {
            return;
         }
         // Get action command
         String command = ae.getActionCommand();
         // Commands are compared by reference against the TCConstants strings that also served as
         // the menu item texts.
         if ( command == TCConstants.POPUP_ADD_STEP ) {
            addStep();
         }
         else if ( command == TCConstants.POPUP_ADD_HOLD_STAGE) {
            addHold();
         }
         else if ( command == TCConstants.POPUP_ADD_CYCLING_STAGE) {
            addCyclingStage();
         }
         else if ( command == TCConstants.POPUP_ADD_DISS_STAGE) {
            addDissociationStage();
         }
         else if ( command == TCConstants.POPUP_COLLECT_ON_HOLD) {
            // TODO: implement this popup
         }
         else if ( command == TCConstants.POPUP_COLLECT_ON_RAMP) {
          // TODO: implement this popup
         }
         else if ( command == TCConstants.POPUP_DELETE_SELECTED) {
            deleteUnits();
            constructTCProtocol(); // Write data to 'tcProtocol'
         }
      }

   }

   //
   // Drop Target Listener implemented for DropTarget
   //
   private class MyDropTargetListener
           implements DropTargetListener
   {
      TCGraphPane tcGraphPane = null;

      public MyDropTargetListener(TCGraphPane tcGraphPane)
      {
         this.tcGraphPane = tcGraphPane;
      }

      public void dragEnter(DropTargetDragEvent dtde)
      {
      }

      public void dragExit(DropTargetEvent dte)
      {
      }

      public void dragOver(DropTargetDragEvent dtde)
      {
         // Check if something valid to drop here given the workspace position
         Point p = dtde.getLocation();
         int prevSelectedStep = tcGraphPane.getSelectedStep();
         int curSelectedStep = tcGraphPane.getUnitNumber((int)p.getX());
         boolean goodInsertPt = false;
         // Leaving a step hides the preview icons it showed during hover. Icons for collection the
         // step already does stay visible.
         if (curSelectedStep != prevSelectedStep ) {
            // turn off the recording icons from the current step
            if (prevSelectedStep < protocolSteps.size()) {
               UIStep step = (UIStep) protocolSteps.get(prevSelectedStep);
               showDataCollectIcons(step, HIDE_NO_COLLECT);
            }
         }
         Transferable t = dtde.getTransferable();
         try {
            String s = (String) t.getTransferData(DataFlavor.stringFlavor);
            if ( s.equals(TCConstants.DND_ADD_STEP) ) {
               goodInsertPt = true;
            }
            else if ( s.equals(TCConstants.DND_ADD_DATA_COLLECT) ) {
               
               if (curSelectedStep < protocolSteps.size()) {
                   UIStep step = (UIStep) protocolSteps.get(curSelectedStep);
                   // Within a unit, the first RAMP_LEN pixels preview collection on the ramp and
                   // the rest up to UNIT_LEN preview it on the hold. An offset of exactly RAMP_LEN
                   // rejects the drag.
                   if (p.getX() - curSelectedStep*UNIT_LEN < RAMP_LEN) {
                      dtde.acceptDrag(DnDConstants.ACTION_MOVE);
                      showDataCollectIcons(step, COLLECT_ON_RAMP);
                   } else if (p.getX() - curSelectedStep*UNIT_LEN > RAMP_LEN && p.getX() - curSelectedStep*UNIT_LEN < UNIT_LEN) {
                      dtde.acceptDrag(DnDConstants.ACTION_MOVE);
                      showDataCollectIcons(step, COLLECT_ON_HOLD);
                   } else {
                      dtde.rejectDrag();
                   }
               }
               goodInsertPt = true;
            } else if ( !tcGraphPane.isOnStageEdge(curSelectedStep)) {
               // A new stage may only be dropped between two stages or at either end, as decided
               // by isOnStageEdge.
               goodInsertPt = false;
            } else {
                goodInsertPt = true;
             }
            // Hovering moves the insertion point, so the later drop inserts at the last accepted
            // position. Repaint happens only when that position changes.
            if (goodInsertPt) {
                tcGraphPane.setSelectedStep(curSelectedStep);
                if (curSelectedStep != prevSelectedStep) {
                   tcGraphPane.repaint();
                }
            }
         }
         catch (UnsupportedFlavorException e) {
            e.printStackTrace();
         }
         catch (IOException e) {
            e.printStackTrace();
         }
      }

      public void drop(DropTargetDropEvent dtde)
      {
         if (dtde.isDataFlavorSupported(TCGraphPane.dataFlavor)) {
            dtde.acceptDrop(DnDConstants.ACTION_MOVE);
            try {
               Transferable t = dtde.getTransferable();
               String s = (String) t.getTransferData(DataFlavor.stringFlavor);
               if ( s.equals(TCConstants.DND_HOLD_STAGE) ) {
                  tcGraphPane.addHold();
               }
               else if ( s.equals(TCConstants.DND_CYCLING_STAGE) ) {
                  tcGraphPane.addCyclingStage();
               }
               else if ( s.equals(TCConstants.DND_DISSOCIATION_STAGE) ) {
                  tcGraphPane.addDissociationStage();
               }
               else if ( s.equals(TCConstants.DND_ADD_STEP) ) {
                  tcGraphPane.addStep();
               } 
               else if ( s.equals(TCConstants.DND_ADD_DATA_COLLECT) ) {
                  Point p = dtde.getLocation();
                  int curSelectedStep = tcGraphPane.getUnitNumber((int)p.getX());
                  UIStep step = (UIStep) protocolSteps.get(curSelectedStep);
                  JLabel icon = null;
                  JLabel iconHold = step.getCollectOnHoldIcon();
                  JLabel iconRamp = step.getCollectOnRampIcon();
                  // Here the left RAMP_LEN pixels of the unit mean the ramp icon and everything
                  // else means the hold icon. There is no reject band on drop.
                  if (p.getX() - curSelectedStep*UNIT_LEN < RAMP_LEN) {
                     icon = iconRamp;
                  }
                  else {
                     icon =iconHold;
                  }
                  int dcFlag = step.getDcFlag();
                  URL imageURL = null;
                  // The collection flag is a bit set: COLLECT_ON_HOLD is 1, COLLECT_ON_RAMP is 2,
                  // and 3 means both. Dropping adds the chosen bit to whatever is already set.
                  if (dcFlag == HIDE_NO_COLLECT) {
                     if (icon.equals(iconHold)) {
                        dcFlag = COLLECT_ON_HOLD;
                     } else {
                        dcFlag = COLLECT_ON_RAMP;
                     }
                  } else if (dcFlag == COLLECT_ON_RAMP) {
                     if (icon.equals(iconHold)) {
                        dcFlag = COLLECT_ON_HOLD | COLLECT_ON_RAMP;
                     }
                  } else if (dcFlag == (COLLECT_ON_HOLD | COLLECT_ON_RAMP)) {  // It's already (ONRAMP && ONHOLD)
                     dcFlag = COLLECT_ON_HOLD | COLLECT_ON_RAMP;
                  } else if (dcFlag == COLLECT_ON_HOLD) {
                     if (icon.equals(iconRamp)) {
                        dcFlag = COLLECT_ON_HOLD | COLLECT_ON_RAMP;
                     }
                  }
                  imageURL = TCGraphPane.class.getResource("DataCollection_Icon1.gif");

                  icon.setIcon(new ImageIcon(imageURL, ""));
                  step.setDcFlag(dcFlag);
                  protocolSteps.setElementAt(step, curSelectedStep);
                  constructTCProtocol();
                  repaint();
               }
               dtde.dropComplete(true);
            }
            catch (Exception ex) {
               dtde.dropComplete(false);
            }
         }
      }

      public void dropActionChanged(DropTargetDragEvent dtde)
      {
      }
   }


   // Calculates unit number given the x value
   int getUnitNumber(int xValue)
   {
      // x is measured from the frame's left edge, and each unit is UNIT_LEN wide. Example: x = 300
      // gives (300 - 10) / 130 = 2. Any x at or past the end of the last step returns the step
      // count, which is the append position.
      int unitLength = UNIT_LEN;
      int numSteps = protocolSteps.size();
      // if the xValue greater than the last step then return the max stepNum + 1
      if ( xValue - rectFrame.getX() > (numSteps * unitLength) ) {
         return numSteps;
      } else if ( xValue - rectFrame.getX() == (numSteps * unitLength) ) {
         return (int) (xValue - rectFrame.getX())/unitLength;
      }
      return (int) (xValue - rectFrame.getX())/unitLength;
   }


   // Called from constructor to initialize new object
   private void initialize(int protocolMode, TCProtocol p,
                           Action[] actions)
   {
      // Components are placed by setLocation during painting, so no layout manager may move them.
      setLayout(null); // Disable the layout manager (because we are doing our own...)
      this.protocolMode = protocolMode;
      // Mouse editing and drag and drop are set up only in mode 1; the popup menu is added in
      // every mode.
      if ( protocolMode == TCConstants.SETUP_MODE_EDITABLE) {
         MouseHandler mouseHandler = new MouseHandler();
         addMouseListener(mouseHandler);
         addMouseMotionListener(mouseHandler);
         new DropTarget(this, DnDConstants.ACTION_MOVE, new MyDropTargetListener(this));
      }

      if ( p != null ) {
         setTCProtocol(p);
      }
      createPopupMenu(actions);
    }


   /**
    * Handles mouse events on this object.
    */
   private final class MouseHandler
                     implements MouseListener, MouseMotionListener
   {

      public void mouseClicked(MouseEvent e)
      {
      }

      public void mouseDragged(MouseEvent e)
      {
         // With pressOut false a hold line is being dragged. Otherwise dragging adds each step
         // passed over to the selection, once.
         if (!pressOut) {
            updateLocation(e);
         } else {
            // Determine if this is already selected
            boolean selectedAlready = false;
            int unit = getUnitNumber(e.getX());
            if ( unit < protocolSteps.size() ) {
               for ( int i = 0; i < selectedSteps.size(); i++ ) {
                  if ( ((Integer)selectedSteps.get(i)).intValue() == unit ) {
                     selectedAlready = true;
                  }
               }
               if ( !selectedAlready ) {
                  selectedSteps.addElement(new Integer(unit));
                  repaint();
               }
            }
         }
      }

      public void mouseEntered(MouseEvent e)
      {
      }

      public void mouseExited(MouseEvent e)
      {
      }

      public void mouseMoved(MouseEvent e)
      {
         int unit = getUnitNumber(e.getX());
         if ( unit < protocolSteps.size() ) {
            int index = unit;
            UIStep step = (UIStep) protocolSteps.get(index);
            // Turn off data collection icons
            showDataCollectIcons(step,HIDE_NO_COLLECT);

            if (step.getRectHold().contains(e.getX(), e.getY())) {
               setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
            }
            else {
               setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
         }
      }

      public void mousePressed(MouseEvent e)
      {
         requestFocusInWindow();
         int buttonPressed = e.getButton();
         if (buttonPressed == 1) {  // Left mouse button
            int unit = getUnitNumber(e.getX());
            if ( unit < protocolSteps.size() ) {
               UIStep step = (UIStep) protocolSteps.get(unit);
               // Pressing on the thick hold line starts a temperature drag of that step and drops
               // the current selection.
               if (step.getRectHold().contains(e.getX(), e.getY())) {
                  selectedSteps.clear();
                  setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                  stepNum = unit;
                  pressOut = false;
                  KeyboardFocusManager manager = new DefaultKeyboardFocusManager();
                  manager.clearGlobalFocusOwner();
               }
               else {
                  pressOut = true;
                  boolean selectedAlready = false;
                  for ( int i = 0; i < selectedSteps.size(); i++ ) {
                     if ( ((Integer)selectedSteps.get(i)).intValue() == unit ) {
                        selectedAlready = true;
                     }
                  }
                  // Clicking a step that is already selected clears the selection, but
                  // selectedStep stays where it was.
                  if ( selectedAlready ) {
                     selectedSteps.clear();
                  }
                  else {
                     // Not already selected, so select
                     selectedSteps.clear();
                     selectedStep = unit;
                     selectedSteps.addElement(new Integer(unit));
                  }
                  repaint();
               }
            } else {
               // Clicked outside of the protocolSteps
               selectedSteps.clear();
               // A click past the last step moves the insertion point there, so unit can equal the
               // step count.
               selectedStep = unit;
               repaint();
            }
         }
      }

      public void mouseReleased(MouseEvent e)
      {
         Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
         setCursor(cursor); // change the cursor to the default
         if (!pressOut) {
            // Hold line has been dragged by the user, update the protocol steps and
            // repaint the data
            UIStep step = (UIStep) protocolSteps.get(stepNum);
            // Releasing inside the hold rectangle re-applies the line's own position through
            // updateLocation and ends drag mode. Releasing elsewhere also ends drag mode.
            if (step.getRectHold().contains(e.getX(), e.getY())) {
               updateLocation(step.getRectHold().getX(), step.getRectHold().getY());
               pressOut = true;
            }
            else {
               pressOut = true;
            }
            revalidate();
         }

         repaint();
      }
   }

   // Shows the popup menu on the platform's popup trigger
   private class PopupListener extends MouseAdapter
   {
      JPopupMenu popup;

      PopupListener(JPopupMenu popupMenu)
      {
         popup = popupMenu;
      }

      @Override
      public void mousePressed(MouseEvent e)
      {
         maybeShowPopup(e);
      }

      @Override
      public void mouseReleased(MouseEvent e)
      {
         maybeShowPopup(e);
      }
      private void maybeShowPopup(MouseEvent e)
      {
         // Popup menus open on press on some platforms and on release on others, so both events
         // are checked.
         if (e.isPopupTrigger()) {
            popup.show(e.getComponent(),
                       e.getX(),
                       e.getY());
         }
      }
   }

}
