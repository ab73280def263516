/*
 * Hosts a flat experiment wizard inside an editor panel and tracks whether it has unsaved edits.
 * Construction loads the first registered experiment wizard type, and the inner WizardHandler
 * reacts to wizard events: it swaps in a new wizard when the type changes, opens the review dialog
 * on finish, and closes the editor on cancel. The experiment is cached in mExperiment and read
 * from the current wizard either lazily or, on finish, freshly; unloading a wizard clears that
 * cache. On close the user is asked to save if the dirty flag is set, and then the experiment's
 * file lock is released and the wizard unloaded.
 */
package com.nortaro.sds.platform.experiment.flatwizard;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.actions.SaveAsAction;
import com.nortaro.sds.platform.editor.Editor;
import com.nortaro.sds.platform.editor.EditorManager;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.ExperimentUtil;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.wizard.ExperimentWizardListener;
import com.nortaro.sds.platform.wizard.ExperimentWizardType;
import com.nortaro.sds.platform.wizard.IWizardToolkitManager;
import com.nortaro.sds.platform.wizard.WizardToolkit;
import com.nortaro.sds.platform.wizard.WizardType;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class WizardEditor implements Editor{
    private static final I18nHelper i18nHelper = new I18nHelper(WizardEditor.class);

    private static final String SAVE_FILE_CHOOSER_TITLE     = "WizardEditor.SAVE_FILE_CHOOSER_TITLE";
    private static final String CONFIRM_CLOSE_DIALOG_TITLE  = "WizardEditor.CONFIRM_CLOSE_DIALOG_TITLE";
    private static final String CONFIRM_CLOSE_DIALOG_TEXT   = "WizardEditor.CONFIRM_CLOSE_DIALOG_TEXT";
    /**
     * Resolved once at class load through the i18n bundle; loadWizard compares the model's
     * experiment type against these two values case-insensitively.
     */
    private static final String EXP_TYPE_GT = i18nHelper.getMessage("WizardEditor.GT_EXP");
    private static final String EXP_TYPE_PM = i18nHelper.getMessage("WizardEditor.PM_EXP");

    private String               name;
    private String               title;
    private boolean              isDirty;
    private Icon                 icon;
    private FlatExperimentWizard mWizard;
    /**
     * Shared by all editors and assigned in the static block, so it is available before any
     * constructor runs.
     */
    private static IWizardToolkitManager    wizardToolkitManager;
    private JPanel editorComponent;
    private WizardHandler wizardHandler;
    /**
     * Unmodifiable and in registration order; initWizard takes index 0, so an empty list makes
     * construction fail with IndexOutOfBoundsException.
     */
    private static List<ExperimentWizardType> experimentWizardTypeList;

    //Experiment object as created/modified through this wizard.
    private IExperiment mExperiment = null;

    static {
    	// Must run before loadExperimentWizardTypes, which reads the registered types from this
    	// manager.
    	wizardToolkitManager = (IWizardToolkitManager) SDSApplicationContextFactory.buildContext().getBean("wizardToolkitManager");
        loadExperimentWizardTypes();
    }

    /**
     * Keeps only ExperimentWizardType entries and drops other wizard types; for example, four
     * registered types of which two are experiment types give a two-element list.
     */
    static void loadExperimentWizardTypes() {
        List<ExperimentWizardType> list = new ArrayList<ExperimentWizardType>();
        List<WizardType> wizardTypeList = wizardToolkitManager.getRegisteredWizardTypes();
        for (WizardType type: wizardTypeList) {
            if (type instanceof ExperimentWizardType) {
                list.add((ExperimentWizardType)type);
            }
        }
        
        experimentWizardTypeList = Collections.unmodifiableList(list);
    }
    
    /**
     * Constructs a new Editor object.
     */
    public WizardEditor() {
        //Just to make sure every editor has a name
        name = ABID.getOneUniqueID().toString();

        // The title is still null here, so the condition in setTitle holds and a unique title is
        // obtained from EditorManager.
        setTitle(null);

        // The handler must exist before initWizard, because createWizard registers it as a
        // listener on the new wizard.
        wizardHandler = new WizardHandler();
        // editorComponent must exist before loadWizard, which clears it and adds the wizard
        // content to it.
        initEditorComponent();
        initWizard();
    }
    
    private void initWizard() {
        loadWizard(experimentWizardTypeList.get(0), null);
    }
    
    private void initEditorComponent() {
        //Placeholder label, replaced by the wizard content once a wizard is loaded.
        editorComponent = new JPanel();
        editorComponent.setLayout(new BorderLayout());
        editorComponent.add(new JLabel("Editor Component"), BorderLayout.CENTER);
    }
    
    /**
     * Used both at construction and when the wizard type changes; identification data is non-null
     * only in the second case and is passed on to the new wizard.
     */
    private void loadWizard(ExperimentWizardType wizType, ExperimentIdentificationData experimentIdentificationData) {
        if (mWizard != null) {
            unloadWizard();
        }
        
        mWizard = createWizard(wizType);

        // Removes the placeholder label or the previous wizard's content; validate and repaint
        // make the swap visible at once.
        editorComponent.removeAll();
        editorComponent.add(mWizard.getContent(), BorderLayout.CENTER);
        editorComponent.validate();
        editorComponent.repaint();

        mWizard.updateHelpContext();
        
        if (experimentIdentificationData != null) {
            mWizard.updateExperimentIdentificationInformation(experimentIdentificationData);
        }

        mWizard.getContent().requestFocusInWindow();

        // For the two types in EXP_TYPE_GT and EXP_TYPE_PM the editor counts as dirty at once; for
        // others it becomes dirty on the first model notification. isDirty is never reset here, so
        // once set it stays set across wizard switches.
        String expType = mWizard.getModel().getExperimentType();
        if (EXP_TYPE_GT.equalsIgnoreCase(expType)||
            EXP_TYPE_PM.equalsIgnoreCase(expType))
        {
            isDirty = true;
        } else {
            mWizard.getModel().addObserver(new Observer() {
                public void update(Observable o, Object arg) {
                   isDirty = true;
                }
            });
        }
    }
    
    /**
     * Detaching the handler stops events from the discarded wizard, and clearing mExperiment makes
     * the next getExperiment read from whichever wizard is loaded next.
     */
    private void unloadWizard() {
        if (mWizard == null) {
            throw new IllegalStateException(I18nHelper.getMessage(WizardEditor.class, "WizardEditor.ILLEGAL_STATE_EXCEPTION"));
        }

        mWizard.clearHelpContext();
        mWizard.removeWizardListener(wizardHandler);
        mWizard = null;
        mExperiment = null;
    }

    /**
     * The toolkit is looked up by type and its wizard is cast to FlatExperimentWizard; the full
     * type list is passed so the wizard can offer switching.
     */
    private FlatExperimentWizard createWizard(ExperimentWizardType wizType) {
        WizardToolkit toolkit = wizardToolkitManager.getToolkit(wizType);
        FlatExperimentWizard wiz = (FlatExperimentWizard)toolkit.createWizard();
        wiz.initialize(wizType, experimentWizardTypeList);
        wiz.addWizardListener(wizardHandler);
        return wiz;
    }
    
    private void switchWizard(ExperimentWizardType newWizardType, ExperimentIdentificationData experimentIdentificationData) {
        loadWizard(newWizardType, experimentIdentificationData);
    }
    
	public String getName() {
         return this.name;
     }
 
     public String getTitle() {
         return this.title;
     }
 
     public Icon getIcon() {
         if(icon==null) {
             icon = SwingUtil.getIcon(WizardEditor.class, "16_tab_exp.png");
         }
         return icon;
     }
 
     /**
      * associated file.. always null; this editor is not associated with a file.
      */
     public File getFile(){
         return null;
     }
     
     public void setFile(File file) {
     }
 
     /**
      * The content argument is ignored; the editor simply hands itself to EditorManager.
      */
     public void open(Object content) {
         EditorManager.getInstance().launchEditor(this);
     }
     
     public void update(Observable o, Object obj) {
     }
 
     /**
      * The save runs through SaveAsAction with a chooser title formatted with the experiment name;
      * the result comes from saveSucceeded once actionPerformed returns.
      */
     boolean saveExperiment(IExperiment exp) {
         SaveAsAction action = new SaveAsAction();
         action.setFileChooserTitle(i18nHelper.getMessage(SAVE_FILE_CHOOSER_TITLE, new String[]{exp.getName()}));

         action.setExperiment(exp);
         action.actionPerformed(null);
         return action.saveSucceeded();
     }
     
     /**
      * The builder is chosen by the experiment type's ID and receives the experiment plus a
      * reuseEditor flag in its context map.
      */
     void launchEditor(IExperiment exp) {
         // Reuse editor by default
         HashMap<Object, Object> ctx = new HashMap<Object, Object>();
         ctx.put("experiment", exp);
         ctx.put("reuseEditor", Boolean.TRUE);
         IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
         IExperimentBuilder builder = mgr.getExperimentBuilder(exp.getExperimentType().getID());
         builder.editExperiment(ctx);
     }

     void runExperiment(IExperiment exp) {
         // The start time is set before launching, so the builder receives an experiment already
         // stamped with it.
         exp.setRunStartTime(new Date());
         // Reuse editor by default
         launchEditor(exp);
     }

     /**
      * Acts on the active editor, which is not necessarily this one.
      */
     void repaintDocumentPane(){
         EditorManager.getInstance().getActiveEditor().getEditorComponent().invalidate();
         EditorManager.getInstance().getActiveEditor().getEditorComponent().validate();
         EditorManager.getInstance().getActiveEditor().getEditorComponent().repaint();
     }
     public boolean isCloseable() {
         return true;
     }
     /**
      * Asks the user whether to save the experiment when it has unsaved changes.
      * @return true if can close the file otherwise false
      */
     public boolean canClose() {
         // A clean editor closes without a prompt.
         if (!isDirty) {
             return true;
         }
         
         Object [] options = {
        		 				i18nHelper.getMessage("YES"),
        		 				i18nHelper.getMessage("NO"),
        		 				i18nHelper.getMessage("CANCEL")};
         
         // Yes is the default button; dismissing the dialog returns CLOSED_OPTION, which falls to
         // the default case and keeps the editor open.
         int option = JOptionPane.showOptionDialog(getEditorComponent(),
                 i18nHelper.getMessage(CONFIRM_CLOSE_DIALOG_TEXT),
                 i18nHelper.getMessage(CONFIRM_CLOSE_DIALOG_TITLE),
                 JOptionPane.YES_NO_CANCEL_OPTION,
                 JOptionPane.WARNING_MESSAGE,
                 null,
                 options,
                 options[0]);
         
         switch (option) {
             case JOptionPane.YES_OPTION: {
                 try {
                 	IExperiment exp = getExperiment();
                     boolean wasSaved = saveExperiment(exp);
                     // After a failed save the cached experiment is dropped, so the next read
                     // takes it again from the wizard.
                     if (!wasSaved) {
                         mExperiment = null;
                     }
                     return wasSaved;
                 } catch (Exception ex) {
                     // Any exception during saving is reported to the user and vetoes the close.
                     JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
                             ex.getMessage(),
                             I18nHelper.getMessage(WizardEditor.class, "WizardEditor.ERROR"),
                             JOptionPane.ERROR_MESSAGE);
                     return false;
                 }
             }
             case JOptionPane.NO_OPTION:
                 return true;
             case JOptionPane.CANCEL_OPTION:
                 // falls thru
             default:
                 return false;
         }
     }

     public JComponent getEditorComponent() {
         return editorComponent;
     }
  

     private IExperiment getExperiment() {
         return getExperiment(false);
     }

     /**
      * refresh true always re-reads from the wizard; otherwise the cache is filled only when empty
      * and a wizard is loaded, so null is returned when neither exists.
      */
     private IExperiment getExperiment(boolean refresh) {
         if (refresh) {
             mExperiment = mWizard.getExperiment();
         } else {
             if (mExperiment == null && mWizard != null) {
                 mExperiment = mWizard.getExperiment();
             }
         }

         return mExperiment;
     }

	/**
	 * Help context follows editor selection: set on select, cleared on deselect.
	 */
	public void handleSelection() {
		if (mWizard != null) {
	        mWizard.updateHelpContext();
	    }
	}

	public void handleDeselection() {
	    if (mWizard != null) {
	        mWizard.clearHelpContext();
	    }		
	}


	public boolean isDirty()
	{
		return isDirty;
	}
     
     public void setTitle(String title) {
         // The stored title comes from EditorManager using the argument as a prefix, so it can
         // differ from the argument; it is only recomputed when unset or changed.
         if(this.getTitle()==null || !this.getTitle().equals(title)) {
             this.title = EditorManager.getUniqueTitleStartingWith(title);
         }
     }
     
     public void setDirty(boolean dirty) {
     }
	
     public void closed() {
    	// The experiment is read before unloadWizard, which clears both the wizard and the cached
    	// experiment.
    	IExperiment exp = getExperiment();
    	ExperimentUsecaseController controller=ExperimentUtil.getExperimentUsecaseController(exp);
		controller.releaseFileLock();
    	unloadWizard();
    }
     
     private class WizardHandler implements ExperimentWizardListener
     {
         /**
          * Replaces the current wizard with one of the new type, keeping the identification data
          * already entered.
          */
         public void wizardChanged(ExperimentWizardType newWizardType, ExperimentIdentificationData experimentIdentificationData) {
             switchWizard(newWizardType, experimentIdentificationData);
         }

         public void finished() {
             try {
                 // If validation fails, the review dialog is not shown and the wizard stays open.
                 if(!mWizard.validateSetup()){
                    return;
                 }

                 // A fresh read ensures the review dialog sees the wizard's current state rather
                 // than a cached experiment.
                 IExperiment exp = getExperiment(true);
                 Frame parent = Application.getInstance().getActiveDesktop().getRootFrame();

                 WizardReviewDialog.showDialog(parent, WizardEditor.this, exp, mWizard.getPlateReviewComponent());
             } catch(Exception ex) {
             
                 // Failures are printed and shown in an error dialog; the wizard stays loaded.
                 ex.printStackTrace();
                 JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
                                               ex.getMessage(),
                                               I18nHelper.getMessage(WizardEditor.class, "WizardEditor.ERROR"),
                                               JOptionPane.ERROR_MESSAGE);
             } 
         }

         public void cancelled() {
             WizardEditor.this.setDirty(false);
             // Cancelling closes this editor through EditorManager.
             EditorManager.getInstance().closeEditor(WizardEditor.this);
         }  
     }

}
