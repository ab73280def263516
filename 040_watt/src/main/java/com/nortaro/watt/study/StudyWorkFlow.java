/*
 * Holds a study's two workflow steps, setup and analysis, in one container and keeps the study's
 * commands in step with it. It listens to the study's property changes: meta map changes enable or
 * disable the analysis step, and title changes rename the editor. updateActions fills the
 * component's action map with actions bound to this study and makes it the mediator's command
 * context, and clearActions undoes that. A nested tab listener turns the analysis-only actions on
 * or off as tabs are selected.
 */
package com.nortaro.watt.study;

import com.nortaro.sds.platform.editor.EditorManager;
import com.nortaro.sds.platform.experimentworkflow.WorkFlowContainer;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.help.Book;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.SDSDelegateMediator;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.spring.SDSApplicationContextFactory;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.actions.PowerPointExportAction;
import com.nortaro.watt.actions.RedoAction;
import com.nortaro.watt.actions.SaveStudyAction;
import com.nortaro.watt.actions.SaveStudyAsAction;
import com.nortaro.watt.actions.StudyAnalysisSettingsAction;
import com.nortaro.watt.actions.StudyAnalyzeAction;
import com.nortaro.watt.actions.StudyExportAction;
import com.nortaro.watt.actions.UndoAction;
import com.nortaro.watt.event.AnalysisCompletedEvent;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.report.StudyReportAction;
import com.nortaro.watt.study.help.StudyHTMLHelpBook;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import net.infonode.tabbedpanel.Tab;
import net.infonode.tabbedpanel.TabDragEvent;
import net.infonode.tabbedpanel.TabEvent;
import net.infonode.tabbedpanel.TabListener;
import net.infonode.tabbedpanel.TabRemovedEvent;
import net.infonode.tabbedpanel.TabStateChangedEvent;

import org.apache.log4j.Logger;

/**
 * The top panel for the whole study in the study editor window.
 * Has a number of sub-panels or tabs on the one panel.
 * The first tab shows the setup panel and the second the
 *   analysis panel.
 * This class listens to study property changes and has actions for:
 * <ul>
 * <li> Analyze
 * <li> Save
 * <li> Save As
 * <li> Analysis Setting
 * <li> Export
 * <li> Print Report
 * <li> Copy to PowerPoint
 * </ul>
 * @see StudySetupPanel
 * @see StudyAnalysisPanel
 */
public class StudyWorkFlow
    extends WorkFlowContainer
    implements PropertyChangeListener
{
    protected static final String STUDY_MENU=I18nHelper.getMessage(StudyWorkFlow.class,"StudyWorkFlow.StudyMenu");
    
    private static final long serialVersionUID = 2011105868442698278L;
    /**
     * The save, save-as, undo and redo actions are static, so all study workflows share one
     * instance of each. updateActions points save and save-as at this study and clearActions
     * points them at null, so whichever workflow called last decides which study they act on.
     */
    protected static SaveStudyAction SAVE_ACTION = new SaveStudyAction();
    protected static SaveStudyAsAction SAVE_AS_ACTION = new SaveStudyAsAction();
    protected PowerPointExportAction mPowerPointAction;
    protected StudyReportAction mStudyReportAction;
    /**
     * Unlike the save actions, the analyze action belongs to this workflow instance, but
     * updateActions and clearActions still retarget it.
     */
    protected StudyAnalyzeAction mStudyAnalyzeAction = new StudyAnalyzeAction();
    protected StudyAnalysisSettingsAction mStudyAnalysisSettingsAction;
    protected StudyExportAction mStudyExportAction;
    protected static UndoAction undoAction = 
        new UndoAction();

    protected static RedoAction redoAction = 
        new RedoAction();

    protected StudyWorkFlowPanel mSetupPane;
    protected StudyAnalysisPanel mAnalysisPane;

    protected WattStudy mStudy;
    
    private static final Logger LOGGER = Logger.getLogger(StudyWorkFlow.class);

    public StudyWorkFlow( IStudy study )
    {
        super();
        mStudy = (WattStudy) study;
        // The cast requires a WattStudy. From here on, meta and title changes reach
        // propertyChange.
        mStudy.getPropertyChangeSupport()
            .addPropertyChangeListener( this );
        mSetupPane = new StudySetupPanel( study );
        add( mSetupPane ); // Step 1

        mAnalysisPane = new StudyAnalysisPanel( mStudy, this );
        add( mAnalysisPane ); // Step 2
        // The analysis pane is itself a tab listener, and ActionUpdater toggles actions whenever a
        // tab is selected.
        addTabListener( mAnalysisPane );
        addTabListener( new ActionUpdater() );
        // Analysis is available at start only if the meta map already has entries. The value is
        // final so the deferred Runnable can read it.
        final boolean enableAnalysisPane = !mStudy.getMetaMap().isEmpty();
        enableWorkflowStep( mAnalysisPane, enableAnalysisPane );
        // Deferred to the event queue so the constructor returns before the first analysis runs.
        // When entries exist, the study is analyzed, the pane's content is built and the step
        // shown, and only then is AnalysisCompletedEvent fired.
        SwingUtilities.invokeLater( 
            new Runnable()
            {
                public void run()
                {
                    if ( enableAnalysisPane )
                    {
                        LOGGER.info("Show Study workflow analysis ");
                        LOGGER.info("analyzing...for the first time");                        
                        study.analyze( null );
                        mAnalysisPane.createContent();
                        showWorkflowStep( mAnalysisPane );
                        StudyEditorManager.instance().fireStudyEvent( 
                            mStudy, new AnalysisCompletedEvent( this, 0 ) );
                    }
                    else
                    {
                        LOGGER.info("Show Study workflow setup ");
                        showWorkflowStep( mSetupPane );
                    }
                }
            }
        );
        // load and register the study help book
         Book helpBook = AztecHelpManager.loadBook(StudyHTMLHelpBook.class);
         AztecHelpManager.addBook(helpBook);        	
    }

    
    public String getTitle()
    {
        return STUDY_MENU;
    }


    /**
     * Listens to changes in the meta map and the title
     */

    public void propertyChange( PropertyChangeEvent evt )
    {
        // Keeps the analysis step enabled exactly while the meta map has at least one entry; for
        // example, removing the last entry disables it.
        if ( "meta".equals(evt.getPropertyName()) )
        {
            if (mStudy.getMetaMap().size() >= 1 )
            {
                enableWorkflowStep( mAnalysisPane, true );
            }
            else
            {
                enableWorkflowStep( mAnalysisPane, false );
            }
        } 
        else if( "Study Title".equals(evt.getPropertyName()) ) {
        	// Renames the editor to the event's new value; this assumes StudyEditorManager still
        	// holds an editor for this study and that the new value is a String.
        	EditorManager.getInstance().updateTitle( StudyEditorManager.instance().getEditor( mStudy).getName(), (String)evt.getNewValue() );
        }
    }
    


    /**
     * Rebuilds the PowerPoint action and refreshes the command context.
     */    
    
    public void updatePptAction() {
        // Fetches the shared delegate mediator from the application context on each call, then
        // sets the command context again after the PowerPoint action in the action map has been
        // replaced.
        SDSDelegateMediator sdsMed =
            (SDSDelegateMediator) SDSApplicationContextFactory
                    .buildContext().getBean("defaultDelegateMediator");
        getActionMap().remove("sendToPPT");
        setPptAction();
        sdsMed.setCommandContext(this);
    }


    /**
     * Creates the PowerPoint export action for the exportables of the
     * analysis pane.
     */
    
    public void setPptAction() {
        getActionMap().remove("sendToPPT");
        // Built from the analysis pane's exportables at call time and stored under the key
        // sendToPPT, replacing any earlier entry.
        Map<String, Object> exportables = mAnalysisPane.getExportables();
        mPowerPointAction = new PowerPointExportAction(
                SwingUtil.getAncestorFrame( this ),
                exportables,
                mStudy);
        getActionMap().put("sendToPPT", mPowerPointAction);
        
    }

    
    
    /**
     * Updates actions on the SDSDelegateMediator so that they follow
     *   this study.
     */
    
    public void updateActions() {
        SDSDelegateMediator sdsMed =
            (SDSDelegateMediator) SDSApplicationContextFactory
                    .buildContext().getBean("defaultDelegateMediator");
        // Binds each command key in the action map to an action for this study. The export, report
        // and analysis-settings actions are created anew on each call, while the shared and
        // analyze actions are retargeted. The command context is set last, after the map is
        // filled.
        setPptAction();
        SAVE_ACTION.setStudy( mStudy );
        this.getActionMap().put("save", SAVE_ACTION);
        SAVE_AS_ACTION.setStudy( mStudy );
        this.getActionMap().put("saveas", SAVE_AS_ACTION);
        mStudyExportAction = new StudyExportAction();
        mStudyExportAction.setExportable( mStudy );
        this.getActionMap().put("export", mStudyExportAction);
        mStudyReportAction = new StudyReportAction( mStudy );
        this.getActionMap().put("printReport", mStudyReportAction);
        mStudyAnalysisSettingsAction = 
            new StudyAnalysisSettingsAction( mStudy );
        this.getActionMap().put("analysisSettings", mStudyAnalysisSettingsAction);
        mStudyAnalyzeAction.setStudy( mStudy );
        this.getActionMap().put("analyze", mStudyAnalyzeAction);
        this.getActionMap().put("undo", undoAction);
        this.getActionMap().put("redo", redoAction);
        sdsMed.setCommandContext(this);
    }


    
    /** Clears the study actions and the command context */
    
    public void clearActions() {
        // Only the save, save-as and analyze actions are retargeted here. The export, PowerPoint
        // and report actions are dropped, so ActionUpdater's null checks skip them until
        // updateActions runs again.
        SAVE_ACTION.setStudy( null );
        SAVE_AS_ACTION.setStudy( null );
        mStudyAnalyzeAction.setStudy( null );
        mStudyExportAction = null;
        mPowerPointAction = null;
        mStudyReportAction = null;
        SDSDelegateMediator sdsMed =
            (SDSDelegateMediator) SDSApplicationContextFactory
                    .buildContext().getBean("defaultDelegateMediator");
        sdsMed.setCommandContext(null);
    }
    
    
    /** Enables or disables actions when a tab is selected */
    
    private class ActionUpdater
        implements TabListener
    {
        
        ActionUpdater()
        {
        }
    
        public void tabAdded(TabEvent arg0) {}
        public void tabRemoved(TabRemovedEvent arg0) {}
        public void tabDragged(TabDragEvent arg0) {}
        public void tabDropped(TabDragEvent arg0) {}
        public void tabDragAborted(TabEvent arg0) {}
        public void tabDeselected(TabStateChangedEvent arg0) {}
        public void tabHighlighted(TabStateChangedEvent arg0) {}
        public void tabDehighlighted(TabStateChangedEvent arg0) {}
        public void tabMoved(TabEvent arg0) {}
        
        /**
         * On the analysis tab the export, PowerPoint and report actions are enabled. On any other
         * tab they are disabled along with undo and redo. The null checks cover tab selections
         * made before updateActions creates those actions or after clearActions drops them.
         */
        public void tabSelected( TabStateChangedEvent se ) {
            Tab tab = se.getCurrentTab();
            JComponent component = tab.getContentComponent();
            if ( component instanceof StudyAnalysisPanel )
            {   
                if ( mStudyExportAction != null ) {     
                    mStudyExportAction.setEnabled(true);
                } 
                if ( mPowerPointAction != null ) {
                    mPowerPointAction.setEnabled(true);
                }
                if ( mStudyReportAction != null ) {
                    mStudyReportAction.setEnabled(true);
                }
            }
            else
            {
                if ( mStudyExportAction != null ) {     
                    mStudyExportAction.setEnabled(false);
                } 
                if ( mPowerPointAction != null ) {
                    mPowerPointAction.setEnabled(false);
                }
                if ( mStudyReportAction != null ) {
                    mStudyReportAction.setEnabled(false);
                }
                if ( undoAction != null ) {
                    undoAction.setEnabled( false );
                }
                if ( redoAction != null ) {
                    redoAction.setEnabled( false );
                }
            }
        }   
    }


}
