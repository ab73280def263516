/*
 * Provides a modal dialogue base for editing a library item: the item's copy is shown in a
 * subclass-supplied editor panel, the original is kept for resetting, and OK is enabled only while
 * the panel reports itself valid. The constructor builds the layout through initialize, which
 * creates the editor panel, instruction text and actions on first access through lazy getters.
 * Subclasses supply the panel, the copy logic, the title, the instructions and the dye check.
 * Callers set the item and the new/existing mode, then show the dialogue; once it hides, isOkay
 * tells whether OK closed it and getItem returns the edited copy.
 */
package com.nortaro.sds.platform.librarymanager;

import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.validation.ValidationIconText;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

abstract class AbstractItemEditorDialogue<I extends ILibraryItem> extends JDialog {

   // ========= Class Fields ========================================================================

   private static final I18nHelper I18N_HELPER = new I18nHelper (AbstractItemEditorDialogue.class);

   // ========= Instance Fields =====================================================================

   private boolean mIsOkay;

   /**
    * Created only through getEditorPanel, which also attaches the validity listener, so code
    * should call that getter rather than read this field.
    */
   private AbstractItemEditorPanel<I> mEditorPanel;

   /**
    * Subclasses can read this through isNewItemDialogue and getIsNewItemDialogueKeySuffix to vary
    * their title and instructions.
    */
   private boolean mIsNewItemDialogue;

   /**
    * The untouched item given to setItem; the editor only ever receives copies, so
    * ResetFieldsAction can copy this again to discard edits.
    */
   private I mOriginalItem;

   private ValidationIconText mInstructionsIconText;
   private OkayAction mOkayAction;
   private CancelAction mCancelAction;
   private ResetFieldsAction mResetFieldsAction;

   private IExperiment mExperiment;

   // ========= Initialization ======================================================================

   protected AbstractItemEditorDialogue (Frame owner, IExperiment exp) {
      super (owner, true); // true denotes that the dialogue is modal, that is, the user must respond
                           // to the dialogue before the continuing with the rest of the application.
      mExperiment = exp;
      // Closing the dialogue through its close box only hides it, so it can be shown again.
      this.setDefaultCloseOperation (JDialog.HIDE_ON_CLOSE);
      // initialize calls abstract methods such as createEditorPanel, getInstructions and
      // getTitleText while the superclass is still being constructed, so subclass overrides must
      // not rely on their own instance fields, which are not yet assigned at that point.
      initialize ();
      // Added after the layout is built; every time the dialogue is shown, this listener clears
      // the OK flag.
      addComponentListener (createComponentListener ());
      // Sets the initial OK state from the freshly created panel, before any property change has
      // fired.
      updateOkayActionEnabledStatus ();
      SwingUtil.setPreferredSize (this);
   }

   public IExperiment getExperiment() {
       return mExperiment;
   }

   /**
    * POST: The <code>isNewItemDialogue()</code> method returns the value of <code>isNewItemDialogue</code>.
    * 
    * @param isNewItemDialogue Boolean value that determines if the new item dialogue method should be used.
    */
   public void setIsNewItem (boolean isNewItemDialogue) {
      mIsNewItemDialogue = isNewItemDialogue;
      // Refreshes the title and instructions because subclasses may word them differently for new
      // and existing items.
      updateStrings ();
   }

   public void setExistingItemNames (List<String> existingItemNames) {
      // Forwards the names to the editor panel, creating that panel first if it does not exist
      // yet.
      getEditorPanel ().setExistingItemNames (existingItemNames);
   }

   // ========= Property Getters ====================================================================

   protected boolean isNewItemDialogue () {
      return mIsNewItemDialogue;
   }

   protected boolean isOkay () {
      return mIsOkay;
   }

   // ========= Property Setters ====================================================================

   protected void setItem (I item) {
      mOriginalItem = item;
      // The panel edits a copy, so cancelling leaves the caller's item unchanged and reset can
      // start again from mOriginalItem.
      I copy = copyItem (item);
      getEditorPanel ().setItem (copy);
   }

   protected I getItem () {
      // Returns the panel's current item, which is the edited copy, not the original passed to
      // setItem.
      return getEditorPanel ().getItem ();
   }

   protected void setOkay (boolean isOkay) {
      mIsOkay = isOkay;
   }

   // ========= Helper Methods ======================================================================

   protected void initialize () {
      //
      // Dialogues have contentPanes; background and layout are set on the contentPane itself.
      //
      JPanel panel = new JPanel (new BorderLayout (0, 10));
      panel.setOpaque (false);
      panel.setBorder (BorderFactory.createEmptyBorder (10, 10, 10, 10));
      panel.add (createMainPanel (), BorderLayout.CENTER);
      panel.add (createButtonPanel (), BorderLayout.PAGE_END);
      getContentPane ().setBackground (UIConstants.ANALYSIS_THEME.getHighlightedTabBackground ());
      // A one-cell GridLayout makes the single padded panel fill the whole content pane.
      getContentPane ().setLayout (new GridLayout ());
      getContentPane ().add (panel);
      updateStrings ();
      // Sizes the dialogue to its components once the strings are set, since the title and
      // instruction text can change the preferred sizes.
      pack ();
   }

   protected JPanel createMainPanel () {
      JPanel mainPanel = new RoundedPanel ();
      mainPanel.setLayout (new BorderLayout ());
      mainPanel.add (createNorthPanel (), BorderLayout.PAGE_START);
      mainPanel.add (getEditorPanel (), BorderLayout.CENTER);
      return mainPanel;
   }

   protected AbstractItemEditorPanel<I> getEditorPanel () {
      if (mEditorPanel == null) {
         // Creation happens inside the null check, so the border and the IS_VALID listener are
         // attached only once.
         mEditorPanel = createEditorPanel ();
         mEditorPanel.setBorder (BorderFactory.createEmptyBorder (10, 10, 5, 10));
         mEditorPanel.addPropertyChangeListener ("AbstractItemEditorPanel.IS_VALID",
               new EditorPanelIsValidPropertyChangeListener ());
      }
      return mEditorPanel;
   }

   protected abstract AbstractItemEditorPanel<I> createEditorPanel ();

   protected JPanel createButtonPanel () {
      JPanel buttonPanel = new JPanel (new GridLayout (1, 3));
      buttonPanel.setOpaque (false);
      // In a left-to-right locale the buttons run Reset, OK, Cancel; in a right-to-left locale the
      // outer two swap to Cancel, OK, Reset, while OK stays in the middle.
      boolean isLeftToRight =
            ComponentOrientation.getOrientation (Locale.getDefault ()).isLeftToRight ();
      buttonPanel.add (createInnerButtonPanel (
            (isLeftToRight ? getResetFieldsAction () : getCancelAction ()), 0));
      // Align values 0, 1 and 2 match FlowLayout LEFT, CENTER and RIGHT, so each button sits at
      // the matching edge or the centre of its grid cell.
      buttonPanel.add (createInnerButtonPanel (getOkayAction (), 1));
      buttonPanel.add (createInnerButtonPanel (
            (isLeftToRight ? getCancelAction () : getResetFieldsAction ()), 2));

      return buttonPanel;
   }

   protected JPanel createInnerButtonPanel (Action action, int align) {
      JPanel buttonPanel = new JPanel (new FlowLayout (align));
      buttonPanel.setOpaque (false);
      buttonPanel.add (new JButton (action));
      return buttonPanel;
   }

   protected JPanel createNorthPanel () {
      JPanel farNorthPanel = new JPanel (new BorderLayout (10, 0));
      farNorthPanel.setOpaque (false);
      farNorthPanel.add (createInstructionsPanel (), BorderLayout.CENTER);
      farNorthPanel.add (createRequiredLabel (), BorderLayout.LINE_END);
      return farNorthPanel;
   }

   protected JPanel createInstructionsPanel () {
      JPanel instructionsPanel = new JPanel (new BorderLayout ());
      instructionsPanel.setOpaque (false);
      instructionsPanel.add (getInstructionsIconText (), BorderLayout.CENTER);
      return instructionsPanel;
   }

   protected abstract String getInstructions ();

   protected abstract String getTitleText ();

   protected JLabel createRequiredLabel () {
      JLabel requiredLabel = new JLabel (
            I18nHelper.getMessage (I18nHelper.class, "REQUIRED_ASTERISK_EXPLANATION"));
      requiredLabel.setForeground (UIConstants.REQUIRED_COLOR);
      return requiredLabel;
   }

   protected ValidationIconText getInstructionsIconText () {
      if (mInstructionsIconText == null) {
         mInstructionsIconText = new ValidationIconText (null, getInstructions ());
         mInstructionsIconText.setName ("AbstractItemEditorPanel.mInstructionsIconText");
         // The no-message text, meaning the instructions, is shown in italics derived from the
         // widget's own font.
         mInstructionsIconText.setNoMessageFont (mInstructionsIconText.getNoMessageFont ()
               .deriveFont (Font.ITALIC));
      }
      return mInstructionsIconText;
   }

   /**
    * Each button factory returns a new button bound to the single shared action, so enabling or
    * disabling that action affects every such button.
    */
   protected JButton createOkayButton () {
      return new JButton (getOkayAction ());
   }

   protected JButton createCancelButton () {
      return new JButton (getCancelAction ());
   }

   protected JButton createResetFieldsButton () {
      return new JButton (getResetFieldsAction ());
   }

   protected OkayAction getOkayAction () {
      if (mOkayAction == null) {
         mOkayAction = createOkayAction ();
      }
      return mOkayAction;
   }

   protected OkayAction createOkayAction () {
      return new OkayAction ();
   }

   protected CancelAction getCancelAction () {
      if (mCancelAction == null) {
         mCancelAction = createCancelAction ();
      }
      return mCancelAction;
   }

   protected CancelAction createCancelAction () {
      return new CancelAction ();
   }

   /**
    * Declared as a plain Action, although the cached object is a ResetFieldsAction.
    */
   protected Action getResetFieldsAction () {
      if (mResetFieldsAction == null) {
         mResetFieldsAction = createResetFieldsAction ();
      }
      return mResetFieldsAction;
   }

   protected ResetFieldsAction createResetFieldsAction () {
      return new ResetFieldsAction ();
   }

   protected void updateStrings () {
      getInstructionsIconText ().setNoMessageText (getInstructions ());
      setTitle (getTitleText ());
   }

   protected void updateOkayActionEnabledStatus () {
      // Action.setEnabled propagates to every button built on this action, so OK follows the
      // panel's isValid result.
      getOkayAction ().setEnabled (getEditorPanel ().isValid ());
   }

   /**
    * Returns &quot;.newItem&quot; or &quot;.existingItem&quot; depending on whether or not this is a
    * New or an Existing item dialogue.
    * 
    * @return &quot;.newItem&quot; or &quot;.existingItem&quot;
    */
   protected String getIsNewItemDialogueKeySuffix () {
      // For example, a new-item dialogue returns ".newItem", which callers can append to a message
      // key.
      if (isNewItemDialogue ()) {
         return ".newItem";
      }
      return ".existingItem";
   }

   private ComponentListener createComponentListener () {
      final ComponentListener windowListener = new ComponentAdapter () {
         public void componentShown (ComponentEvent e) {
            // Clears any earlier OK so that each showing starts unconfirmed; only OkayAction sets
            // the flag back to true.
            setOkay (false);
         }
      };
      return windowListener;
   }

   protected abstract I copyItem (I item);
   
   protected abstract boolean isDyeSupported();

   // ========= Inner Classes =======================================================================

   /**
    * This is an action to perform when the user clicks on the dialogue's OK button. If
    * {@code isDyeSupported()} returns <code>true</code>, this action sets the <code>isOkay</code>
    * instance field to <code>true</code> and hides the dialogue.
    */
   protected class OkayAction extends AbstractAction {

      public OkayAction () {
         I18N_HELPER.setPropertiesFor (this, "AbstractItemEditorDialogue.OkayAction");
      }

      public void actionPerformed (ActionEvent actionEvent) {
         // When isDyeSupported returns false, nothing happens: the dialogue stays open and isOkay
         // stays false.
         if (isDyeSupported()){
            setOkay (true);
            setVisible (false);
         }
      }

   } // class OkayAction

   /**
    * This is an action to perform when the user clicks on the dialogue's CANCEL button. This action
    * is responsible for hiding the dialogue.
    */
   protected class CancelAction extends AbstractAction {

      public CancelAction () {
         I18N_HELPER.setPropertiesFor (this, "AbstractItemEditorDialogue.CancelAction");
      }

      public void actionPerformed (ActionEvent e) {
         // Hides the dialogue without touching the flag, so isOkay stays false, as set when the
         // dialogue was shown.
         setVisible (false);
      }

   } // class CancelAction

   /**
    * This is an action to perform when the user clicks on the dialogue's RESET FIELDS button. This
    * action is responsible for re-establishing the editor panel with the Library Item originally
    * passed into this dialogue.
    */
   protected class ResetFieldsAction extends AbstractAction {

      public ResetFieldsAction () {
         I18N_HELPER.setPropertiesFor (this, "AbstractItemEditorDialogue.ResetFieldsAction");
      }

      public void actionPerformed (ActionEvent e) {
         // Copies the original again and replaces the panel's item, which drops all edits; this
         // relies on setItem having been called first, because otherwise null is passed to
         // copyItem.
         I copy = copyItem (mOriginalItem);
         getEditorPanel ().setItem (copy);
      }

   } // ResetFieldsAction

   // ========= Property Listeners ==================================================================

   protected class EditorPanelIsValidPropertyChangeListener implements PropertyChangeListener {
      public void propertyChange (PropertyChangeEvent propertyChangeEvent) {
         // The listener is registered for this property name only; this early return ignores any
         // event with a different name.
         if (propertyChangeEvent.getPropertyName () != "AbstractItemEditorPanel.IS_VALID") {
            return;
         }
         updateOkayActionEnabledStatus ();
      }
   }
} // class AbstractItemEditorDialogue
