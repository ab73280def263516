package com.nortaro.sds.platform.editor;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.experimentworkflow.ExperimentWorkflow;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.memory.MemoryHedge;
import com.nortaro.sds.platform.memory.MemoryUtils;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.validation.IValidator;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * The default implementation for an experiment editor that will manage a single workflow instance.  Actions can 
 * be handled in this editor as well.
 */

public abstract class AbstractExperimentEditor implements Editor {

	private static final Logger LOGGER = Logger.getLogger(AbstractExperimentEditor.class);
	
	/**
	 * The name is a unique identifier that binds this document to the generic view viewer machinery.
	 */
	private String name;
	
	/**
	 * The title is the string that is displayed to the user as the title when this document is displayed.
	 */
	private String title;
	
	/**
	 * The icon that is used to present the contents of the document.  The meaning is something along the lines of the icon representing the contents in some symbolic form.
	 */
	private Icon icon;
	
	/**
	 * The state of the document as to whether or not any edit has occurred against it. 
	 */
	private boolean isDirty;
	
	/**
	 * The instance of the model that is held for the duration of the life of this editor.
	 */
	private final IExperiment experiment;

	/**
	 * The only workflow instance that this Document ever manages.
	 */
	private final ExperimentWorkflow workflow;
	
	/**
	 * Created once, so the same instance is added in startListening and removed in stopListening.
	 * A new instance each time could not be removed.
	 */
	private final PropertyChangeListener experimentListener;
	private File file;
	/**
	 * Makes startListening a no-op while already registered, so doOpen and reOpen never add the
	 * listener twice.
	 */
	private boolean mIsListening = false;
	
	/**
	 * Constructs an editor that is bound to a specific IExperiment and ExperimentWorkflow instance.
	 */
	public AbstractExperimentEditor(IExperiment experiment, ExperimentWorkflow workflow)
	{
		super();
		// A fresh unique ID per editor, so editors with equal titles stay distinct when passed to
		// EditorManager.
		this.name = ABID.getOneUniqueID().toString();
		this.experiment = experiment;
		this.workflow = workflow;
		this.experimentListener = createExperimentListener();
		// The workflow must already have an active component with an active card here, because its
		// help href is read.
		AztecHelpManager.enableHelpForComponent(workflow, 
				getExperimentWorkflow().getActiveComponent().getActiveCard().getHelpFileHref());
	}
	
	/**
	 * Returns the unique name of this document.
	 * @see com.nortaro.sds.platform.editor.Editor#getName()
	 */
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * Returns the title that is associated with this editor.
	 * @see com.nortaro.sds.platform.editor.Editor#getTitle()
	 */
	public String getTitle()
	{
		return this.title;
	}
	
	/**
	 * Returns the icon that represents the contents of this document.
	 * @see com.nortaro.sds.platform.editor.Editor#getIcon()
	 */
	public Icon getIcon()
	{
		if (this.icon == null)
		{
			this.icon = SwingUtil.getIcon(AbstractExperimentEditor.class, "16_tab_exp.png");
		}
		return this.icon;
	}
	
	public File getFile()
	{
		return this.file;
	}
	
	public void setFile( File file )
	{
		this.file = file;
	}
	
	/**
	 * Returns the component associated with this document that represents the visual UI construct that represents the length and breadth of what this editor is all about.
	 * @return The component at the base of the UI visual real estate.
	 * @see com.nortaro.sds.platform.editor.Editor#getEditorComponent()
	 */
	public JComponent getEditorComponent()
	{
		return getExperimentWorkflow();
	}
	
	/**
	 * Indicates whether the contents have changed to the point that the add value of having them saved once again is warranted.
	 * @return True if there is something that can be saved; False otherwise.  If the value never changes, the trigger for saves will never occur, so it's important to implement this properly. 
	 * @see com.nortaro.sds.platform.editor.Editor#isDirty()
	 */
	public boolean isDirty()
	{
		return this.isDirty;
	}
	
	/**
	 * Indicates whether the contents of what is being edited should be discarded if the document covering it shuts down. This class asks for confirmation
	 * while a run is in progress and ponders isDirty to make a final accounting on if it can close.
	 * @return True if the document can be closed without harm to the content of the document; False otherwise.  False <b>could be</b> construed as a veto on any close attempt.
	 * @see com.nortaro.sds.platform.editor.Editor#canClose()
	 */
	public boolean canClose()
	{
		// Only while a run is in progress: any answer other than OK (0), including dismissing the
		// dialog, vetoes the close.
		if ( isRunning() && 0 != JOptionPane.showConfirmDialog(getEditorComponent(),
				I18nHelper.getMessage(AbstractExperimentEditor.class, "AbstractExperimentEditor.ExpRunning"), 
				I18nHelper.getMessage(AbstractExperimentEditor.class, "AbstractExperimentEditor.Warning"), 
				JOptionPane.OK_CANCEL_OPTION) ) 
		{
			return false;
		}
		
		if (isDirty())
		{
			int option = JOptionPane.showConfirmDialog(getEditorComponent(), 
					I18nHelper.getMessage(AbstractExperimentEditor.class, "AbstractExperimentEditor.WantSave"), 
					I18nHelper.getMessage(AbstractExperimentEditor.class, "AbstractExperimentEditor.Unsaved"), 
					JOptionPane.YES_NO_CANCEL_OPTION, 
					JOptionPane.WARNING_MESSAGE);
			switch(option)
			{
				case JOptionPane.NO_OPTION:
					return true;
				case JOptionPane.YES_OPTION:
					getExperimentWorkflow().save(experiment);
					// Close proceeds only if the save cleared the dirty flag through the
					// SAVE_PERFORMED event. A save that leaves it set keeps the editor open.
					return (! isDirty());
				case JOptionPane.CANCEL_OPTION:
				// Cancel and a dismissed dialog (CLOSED_OPTION) both veto the close.
				default:
					return false;
			}
		}
		
		return true;
	}
	
	private boolean isRunning() {
		boolean result = false;
		// RUNNING state alone is not enough. The use-case controller must also report the run
		// started and not yet completed.
		if (getExperiment().getRunState().equals(
				RunState.RUNNING)) {
			IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory
					.buildContext().getBean("experimentTypeManager");
			IExperimentBuilder builder = mgr.getExperimentBuilder(getExperiment()
					.getExperimentType().getID());
			ExperimentUsecaseController controller = 
				(ExperimentUsecaseController) builder.getUsecaseController(getExperiment());
			result = controller.isRunStarted() && !controller.isRunCompleted();
		}
		return result;
	}
	
	/**
	 * Indicates whether an external source should be allowed to close this document.  Sub-classes probably override the "canClose" method.
	 * @return True ( which is default ) indicates that close can occur when prompted to happen.  False indicates that a direct call to close must be made.  
	 * @see com.nortaro.sds.platform.editor.Editor#isCloseable()
	 */
	public boolean isCloseable()
	{
		return true;
	}
	
	/**
	 * Handles when the document is selected as the active and visible document.
	 * @see com.nortaro.sds.platform.editor.Editor#handleSelection()
	 */
	public void handleSelection()
	{
		getExperimentWorkflow().updateActions();
		getExperimentWorkflow().updateHelpContext();
		AztecHelpManager.enableHelpForComponent(getExperimentWorkflow(), 
				getExperimentWorkflow().getActiveComponent().getActiveCard().getHelpFileHref());
	}
	
	/**
	 * Handles when the document has gone from and active and visible state to a non-visible state.
	 * @see com.nortaro.sds.platform.editor.Editor#handleDeselection()
	 */
	public void handleDeselection()
	{
		getExperimentWorkflow().clearActions();
		getExperimentWorkflow().clearHelpContext();
		AztecHelpManager.enableHelpForComponent(getExperimentWorkflow(), null);
	}
	
	/**
	 * Handles when the document is being closed for real and that internal state should be shut down.
	 * @see com.nortaro.sds.platform.editor.Editor#closed()
	 */
	public void closed(boolean quiet)
	{
		// Listeners are detached first, so change events from the clearing below no longer reach
		// this editor.
		stopListening();
		
		getExperimentWorkflow().unInitialize( quiet );
		
		// "un-globber" the big data...
		experiment.setMulticomponentData( null );
		experiment.setAllCalibrations( null );
		experiment.setAnalysisSessionMap( null );
		experiment.setRawData( null );
		experiment.setExperimentRun( null );
		experiment.setPowerPointToolkit( null );
		experiment.getTCProtocol().setValidator( IValidator.NULL );
		
		// Tell the world that there just might be some memory available
		MemoryUtils.forceGC( 100, 200 );
		
		// Make sure that we are hedged for the next big memory spike
		MemoryHedge.allocateIfNeedded();
	}
	
	/**
	 * Handles when the document is being closed for real and that internal state should be shut down.
	 * @see com.nortaro.sds.platform.editor.Editor#closed()
	 */
	public void closed()
	{
		closed( false );
	}
	
	/**
	 * Sets the dirty state of the document.
	 * @param isDirty The new dirty state of the document.
	 */
	public void setDirty(boolean isDirty)
	{
		this.isDirty = isDirty;
	}
	
	/**
	 * Sets the title text for the document.  If no title is assigned yet or the new title differs from the current one, a title that is unique
	 * among the editor manager's titles and starts with the given one is assigned.
	 * @param title The new title for the document. See above. 
	 */
	public void setTitle(String title)
	{
		if (getTitle() == null || !getTitle().equals(title))
		{
			this.title = EditorManager.getUniqueTitleStartingWith(title);
		}
	}

	/**
	 * Returns the model that is being manipulated by the editor associated with this document.
	 * @return The model being manipulated.
	 */
	public IExperiment getExperiment()
	{
		return this.experiment;
	}
	
	/**
	 * Returns the workflow associated with this document.  The document's job is to manage this workflow over the time when this document is active.
	 * @return The workflow, fully constructed.
	 */
	public ExperimentWorkflow getExperimentWorkflow()
	{
		return this.workflow;
	}
	
	
	/**
	 * Takes the place of the active editor: copies its title and, if the experiment has none, its
	 * file, then closes it and launches this one. Listening starts last, so the name change is not
	 * seen by this editor unless it was already listening.
	 */
	public void reOpen(String name)
	{
		// Update title and visible name of the editor
		Editor activeEditor = EditorManager.getInstance().getActiveEditor();
		
		// Deselected before closing, so its actions and help context are cleared.
		activeEditor.handleDeselection();
		this.title = activeEditor.getTitle();
		if ( null == experiment.getFile() )
		{
			// fall back to the file of the active editor
			experiment.setFile( activeEditor.getFile() );
		}
		experiment.setName(name);
		
		EditorManager.getInstance().closeDocument(activeEditor);
		EditorManager.getInstance().launchEditor(this);
		
		this.handleSelection();	
		updateFileName();
		updateWorkflowUIState();
		
		// "swim" in a new pool...
		this.startListening();		
	}
	
	
	/**
	 * Ties this document to the occurrence of an editor opening for whatever reason.
	 * @param reuseEditor True if this document replaces the currently active editor; False if a new editor is launched.
	 */
	public void doOpen( boolean reuseEditor )
	{
		LOGGER.debug("doOpen: enter");
		LOGGER.debug("reuseEditor: " + reuseEditor);
		// Reuses the active editor's slot and title. Without an experiment file, a File named
		// after that title is used.
		if (reuseEditor)
		{
			// Find existing editor
			LOGGER.debug("doOpen: open doc in same editor.");
			Editor activeEditor = EditorManager.getInstance().getActiveEditor();
			
			activeEditor.handleDeselection();
			this.title = activeEditor.getTitle();
			if ( null == experiment.getFile() )
			{
				// fall back to a file named after the title
				experiment.setFile( new File( this.title ) );
			}
			String oldEditorName = activeEditor.getName();
			
			EditorManager.getInstance().replaceEditor( oldEditorName, this );
			
			this.handleSelection();
	
			updateFileName();
		} else {
			File file = experiment.getFile(); 
			setFile( file);
			
			// A new editor without a file: the title falls back to the experiment name, the
			// experiment name to the title, and the file to a File named after the title.
			if ( experiment.getFile() == null){
				if( title == null ||  title.length() == 0) {
					setTitle( this.experiment.getName() );
				}
				
				if( experiment.getName() == null)
					experiment.setName( getTitle() );
					
				if ( experiment.getFile() == null)
					experiment.setFile( new File( title ) );
			} else {
				// With a file, the title is the file name, passed through setTitle's uniqueness
				// rule.
				setTitle( experiment.getFile().getName() );
			}
			
			EditorManager.getInstance().launchEditor( this );
			LOGGER.debug("doOpen: open doc.");
		}
		
		
		updateWorkflowUIState();
		// Registered after the title and file are set up, so that setup never marks the editor
		// dirty.
		this.startListening();
		LOGGER.debug("doOpen: exit");
	}
	
	private void startListening() {
		// Listens on the experiment, its plate and its TC protocol, so nested edits in any of them
		// mark the editor dirty.
		if (!mIsListening) {
			mIsListening = true;
			// listen for changes from the experiment
			((IEventSource) this.experiment)
					.addNestedPropertyChangeListener(getExperimentListener());
			((IEventSource) this.experiment.getPlate())
					.addNestedPropertyChangeListener(getExperimentListener());
			((IEventSource) this.experiment.getTCProtocol())
					.addNestedPropertyChangeListener(getExperimentListener());
		}
	}
	
	private void stopListening() {
		// stop listening for changes from the experiment
		((IEventSource) this.experiment)
				.removeNestedPropertyChangeListener(getExperimentListener());
		((IEventSource) this.experiment.getPlate())
				.removeNestedPropertyChangeListener(getExperimentListener());
		((IEventSource) this.experiment.getTCProtocol())
				.removeNestedPropertyChangeListener(getExperimentListener());
		// Cleared so a later startListening registers again.
		mIsListening = false;
	}
	
	
	private PropertyChangeListener createExperimentListener() {
		return new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt) {
				handleExperimentPropertyChangeEvent(evt);
			}

		};
	}
	
	protected void handleExperimentPropertyChangeEvent(PropertyChangeEvent event) {
		final String propertyName = event.getPropertyName();
		// File changes only refresh the title and actions, without touching the dirty flag. Every
		// other property marks the editor dirty, except SAVE_PERFORMED when the experiment reports
		// the save done, which clears it.
		if (IExperiment.FILE.equals(propertyName)) {
			handleFileChanged();
		}
		else {
			boolean isDirty = true;
			if (IExperiment.SAVE_PERFORMED.equals(propertyName)) {
				if (isSavePerformed()) isDirty = false;
			}
			setDirty(isDirty);
		}
	}

	private boolean isSavePerformed() {
		return experiment.isSavePerformed();
	}
	
	private void handleFileChanged() {
		updateFileName();
		updateWorkflowUIState();
	}
	
	private PropertyChangeListener getExperimentListener() {
		return experimentListener;
	}
	
	private void updateFileName() {
		File expFile = getExperiment().getFile();
				
		// With no file, the stored file, title and tooltip stay unchanged.
		if (expFile != null) {
			setFile(expFile);
			setTitle(expFile.getName());
			EditorManager.getInstance().updateTitle(getName(), getTitle());
			EditorManager.getInstance().updateToolTip(
					getName(), expFile.getAbsolutePath());
		}

	}
	
	private void updateWorkflowUIState() {
		getExperimentWorkflow().updateActions();
	}
	
}
