/*
 * Base controller that runs a calibration and turns instrument and run events into
 * CalibrationEvents and PropertyChangeEvents for registered listeners. calibrate() starts
 * doCalibration, which gets a DefaultCalibUsecaseController for the experiment's type, attaches a
 * use-case listener and starts the run. The handlers for run start, data collection, status,
 * completion, errors and disconnection then update the run-state and validity strings and fire
 * progress events. Progress depends on the start time and total protocol time that
 * handleRunStartEvent records, so that handler must run before the others. Subclasses supply
 * prepareCalibration, analysis handling and updateCalibrations, which complete() runs once the
 * user agrees to save.
 */
package com.nortaro.sds.platform.calibration.wizard;

import com.nortaro.sds.platform.calibration.DefaultCalibUsecaseController;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.experimentworkflow.AbstractUsecaseController;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentCalibrationManager;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentConnectionEvent;
import com.nortaro.sds.platform.instrument2.InstrumentErrorEvent;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentStatusEvent;
import com.nortaro.sds.platform.swing.util.BusyPanel;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

public abstract class AbstractCalibrationController implements ICalibrationController
{
	protected static final Logger LOGGER = Logger.getLogger(AbstractCalibrationController.class);
	
	/**
	 * Holds both CalibrationEventListener and PropertyChangeListener entries, keyed by class;
	 * every add, remove and snapshot synchronizes on this list.
	 */
	protected EventListenerList mListeners = new EventListenerList();
	protected IExperiment mExperiment;
	protected IInstrument mInstrument;
	private IInstrumentCalibrationManager mCalibrationManager;
	protected String mCurrentCalibType;
	protected Date mCalibrationTime;
	/**
	 * Wall-clock milliseconds taken when the run started; the progress formulas subtract it from
	 * the current time.
	 */
	protected long mRunStartTime;
	/**
	 * The protocol's total time; the progress formulas divide elapsed seconds by it, so it is
	 * treated as seconds.
	 */
	protected int mTotalRunTime;
	/**
	 * Starts idle and changes only through setRunState.
	 */
	private String mRunState = STATE_IDLE;
	/**
	 * Unknown at first, pending once a run starts, and unknown again after reset();
	 * isCalibrationValid() is true only when this equals VALIDITY_PASSED.
	 */
	protected String validationState = VALIDITY_UNKNOWN;
	protected DefaultCalibUsecaseController mCurrentController;
	protected CalibrationUseCaseListener mUseCaseListener;
	/**
	 * While false, isInstrumentConnected() returns false without asking the instrument.
	 */
	protected boolean mIsConnected =false;

	
	protected void setRunState(String newState)
	{
		mRunState = newState;
	}

	public abstract void prepareCalibration();

	public void initializeCalibration() throws IllegalStateException
	{
	}
	
	public void handleRunStartEvent(InstrumentEvent event)
	{
		// mark the time the run started
		mRunStartTime = System.currentTimeMillis();
		// Both values must be recorded here, because data-collection and completion events compute
		// their progress from them.
		mTotalRunTime = mExperiment.getTCProtocol().getTotalTime();
		
		mExperiment.setRunState(RunState.RUNNING);
		setRunState(ICalibrationController.STATE_RUNNING);
		validationState = ICalibrationController.VALIDITY_PENDING;
		
		CalibrationEvent calibEvent = new CalibrationEvent(this,
				CalibrationEventType.RunStart,
				0,
				I18nHelper.getMessage(AbstractCalibrationController.class,"CalibrationController.RUN_STARTED")  //$NON-NLS-1$
		);
		// The event's timestamp is the same instant used as the progress baseline.
		calibEvent.mTimeStamp = mRunStartTime;
	
		long totalTime = mExperiment.getTCProtocol().getTotalTime();
		// At run start the time remaining is the whole protocol time.
		calibEvent.setTimeRemaining(totalTime);
		fireCalibrationEvent(calibEvent);
	}

	public void handleRunCompleteEvent(InstrumentEvent event)
	{
		// Get the run complete time and calculate the percentage of progress made
		long currentTime = System.currentTimeMillis();
		// Elapsed milliseconds become seconds and are divided by the total. For example, 30,000 ms
		// into a 120 s protocol gives 30/120 = 0.25, reported as 25.
		int progress = (int)(100.0 * ((currentTime - mRunStartTime)/1000.0 / mTotalRunTime));
		
		// RunStop is chosen when the experiment was already marked STOPPED or ABORTED, as the
		// error and disconnection handlers do; otherwise the run is reported as RunComplete.
		CalibrationEvent calibEvent;

		// Check to see if this event was the result of a STOP request from the UI
		if (mExperiment.getRunState().equals(RunState.STOPPED) ||
			mExperiment.getRunState().equals(RunState.ABORTED))
		{
			// By pressing the stop button on CalibrationWizardPanel
			calibEvent = new CalibrationEvent(this,
					CalibrationEventType.RunStop,
					progress,
					I18nHelper.getMessage(AbstractCalibrationController.class,"CalibrationController.RUN_STOPPED")  //$NON-NLS-1$
			);
			setRunState(ICalibrationController.STATE_STOPPED);
		}
		else
		{    
			// The run completed without any user interaction
			calibEvent = new CalibrationEvent(this,
					CalibrationEventType.RunComplete,
					progress,
					I18nHelper.getMessage(AbstractCalibrationController.class,"CalibrationController.RUN_COMPLETED")  //$NON-NLS-1$
			);
			setRunState(ICalibrationController.STATE_COMPLETE);
		}
		calibEvent.mTimeStamp = currentTime;
		// Listeners hear about the outcome before the lock is released. mCurrentController must
		// already be set by doCalibration or setCurrentController.
		fireCalibrationEvent(calibEvent);

		// Release the file lock held by the calibration run
		mCurrentController.releaseFileLock();
	}

	public void handleInstrumentInformationEvent(InstrumentEvent event)
	{
	}

	public void handleInstrumentCalibrationDataEvent(InstrumentEvent event)
	{
	}

	public abstract void handleAnalysisCompleteEvent(PropertyChangeEvent event);

	protected void reset()
	{
		// Runs the subclass preparation first. Both events below capture the old field values
		// before the fields change, and they are fired only after both fields are updated, so each
		// listener sees the final state.
		prepareCalibration();
		
		PropertyChangeEvent statePropEvent = new PropertyChangeEvent(this, 
				"state", 
				mRunState, 
				ICalibrationController.STATE_IDLE);
		setRunState(ICalibrationController.STATE_IDLE);
		
		String validState = ICalibrationController.VALIDITY_UNKNOWN;
		PropertyChangeEvent validPropEvent = new PropertyChangeEvent(this,
				"valid",
				validationState,
				validState);
		
		validationState = validState;
		firePropertyChangeEvent(statePropEvent);
		firePropertyChangeEvent(validPropEvent);
	}

	protected void doCalibration()
	{
		CalibrationEvent calibEvent = new CalibrationEvent(
				this, 
				CalibrationEventType.Status, 
				0,
				I18nHelper.getMessage(AbstractCalibrationController.class,"CalibrationController.STARTING_CALIBRATION")  //$NON-NLS-1$
		);
		calibEvent.setTimeStamp(System.currentTimeMillis());
		fireCalibrationEvent(calibEvent);
				
		// The type manager comes from the Spring context; the builder is chosen by the experiment
		// type's ID.
		IExperimentTypeManager man = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
		IExperimentBuilder builder = man.getExperimentBuilder(mExperiment.getExperimentType().getID());
		
		// The builder must return a DefaultCalibUsecaseController, or this cast throws
		// ClassCastException.
		mCurrentController = (DefaultCalibUsecaseController) builder.getUsecaseController(mExperiment);
		// The listener is registered before startRunProcess, so use-case events raised by the run
		// reach this controller.
		registerUsecaseListener(mCurrentController);

		mCurrentController.startRunProcess();
	}

	public IInstrument getInstrument()
	{
		// Asks the instrument manager on every call; nothing is cached here.
		return getInstrumentManager().getDefaultInstrument();
	}

	public String getInstrumentType()
	{
		return getInstrument().getTypeString();
	}

	public void addCalibrationEventListener(CalibrationEventListener listener)
	{
		// Null listeners are ignored, as they are in the remove methods.
		if (listener != null)
		{
			synchronized (mListeners)
			{
				mListeners.add(CalibrationEventListener.class, listener);
			}
		}
	}

	public void removeCalibrationEventListener(CalibrationEventListener listener)
	{
		if (listener != null)
		{
			synchronized (mListeners)
			{
				mListeners.remove(CalibrationEventListener.class, listener);
			}
		}
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		if (listener != null)
		{
			synchronized (mListeners)
			{
				mListeners.remove(PropertyChangeListener.class, listener);
			}
		}
	}

	public void removeAllEventListeners()
	{
		synchronized (mListeners)
		{
			// getListeners returns an array copy, so removing entries while looping over it does
			// not disturb the loop.
			CalibrationEventListener[] calibListeners = mListeners
				.getListeners(CalibrationEventListener.class);
			for (CalibrationEventListener listener : calibListeners)
			{
				mListeners.remove(CalibrationEventListener.class, listener);
			}

			PropertyChangeListener[] propListeners = mListeners
				.getListeners(PropertyChangeListener.class);
			for (PropertyChangeListener listener : propListeners)
			{
				mListeners.remove(PropertyChangeListener.class, listener);
			}
		}
	}

	protected void fireCalibrationEvent(CalibrationEvent event)
	{
		CalibrationEventListener[] listeners = null;
		synchronized (mListeners)
		{
			// The snapshot is taken under the lock and listeners are called outside it, so a
			// listener that adds or removes listeners does not change this dispatch.
			listeners = mListeners.getListeners(CalibrationEventListener.class);
		}
		for (int i = 0, count = listeners.length; i < count; i++)
		{
			try
			{
				listeners[i].stateChanged(event);
			}
			catch (Throwable ex)
			{
				LOGGER.error(ex);
				// Any Throwable from a listener is logged and rethrown wrapped, so later listeners
				// in the array do not get this event.
				throw new RuntimeException(ex);
			}
		}
	}

	protected void firePropertyChangeEvent(PropertyChangeEvent event)
	{
		PropertyChangeListener[] listeners = null;
		synchronized (mListeners)
		{
			listeners = mListeners.getListeners(PropertyChangeListener.class);
		}
		for (int i = 0, count = listeners.length; i < count; i++)
		{
			try
			{
				listeners[i].propertyChange(event);
			}
			catch (RuntimeException ex)
			{
				LOGGER.error(ex);
				// Rethrown unchanged after logging; later listeners are skipped.
				throw ex;
			}
		}
	}

	public void calibrate()
	{
		Runnable run = new Runnable()
		{
			@Override
			public void run()
			{
				doCalibration();
			}
		};
		
		// On the Swing event thread the run is started on a new thread so the UI stays responsive;
		// on any other thread doCalibration runs synchronously on the caller's thread.
		if (SwingUtilities.isEventDispatchThread())
		{
			Thread thread = new Thread(run);
			thread.start();
		}
		else
		{
			run.run();
		}
	}

	public String getCalibrationValidity()
	{
		return validationState;
	}

	public String getRunState()
	{
		return mRunState;
	}
	
	public IExperiment getExperiment()
	{
		// When no experiment is set, prepareCalibration is called; whatever mExperiment holds
		// afterwards is returned, which can still be null.
		if (mExperiment == null)
			prepareCalibration();
		
		return mExperiment;
	}

	public void setExperiment(IExperiment experiment)
	{
		mExperiment = experiment;
	}
	
	public boolean isCalibrationValid()
	{
		return ICalibrationController.VALIDITY_PASSED.equals(validationState);
	}


	public IInstrumentCalibrationManager getCalibrationManager()
	{
		IInstrument inst = getInstrumentManager().getDefaultInstrument();
		// The cached field is refreshed from the current default instrument on every call,
		// replacing any value passed to setCalibrationManager.
		mCalibrationManager = inst.getCalibrationManager();

			return mCalibrationManager;
	}
	
	public void setCalibrationManager(IInstrumentCalibrationManager calibrationManager)
	{
		mCalibrationManager = calibrationManager;
	}
	
	protected IInstrumentManager getInstrumentManager()
	{
		// Looked up from the Spring context on each call.
		return (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
	}

	
	@Override
	public void handleDataCollectionEvent(InstrumentEvent event)
	{
		// Get the current time and calculate the percentage of progress made
		long currentTime = System.currentTimeMillis();
		// Uses the same elapsed-over-total formula as handleRunCompleteEvent; mRunStartTime and
		// mTotalRunTime come from handleRunStartEvent.
		int progress = (int)(100.0 * ((currentTime - mRunStartTime)/1000.0 / mTotalRunTime));
		
		CalibrationEvent calibEvent;
		
		calibEvent = new CalibrationEvent(this,
				CalibrationEventType.Status,
				progress,
				I18nHelper.getMessage(AbstractCalibrationController.class,"CalibrationController.DATA_COLLECTED")  //$NON-NLS-1$
		);
		calibEvent.mTimeStamp = currentTime;
		fireCalibrationEvent(calibEvent);
	}

	@Override
	public boolean isInstrumentConnected()
	{
		if(!mIsConnected)
			return false;
		else
		{
			// Refreshes mInstrument from the default instrument; a missing instrument counts as
			// disconnected.
			mInstrument = getInstrument();
			return mInstrument == null? false : mInstrument.isConnected();
		}
	}


	public DefaultCalibUsecaseController getCurrentController()
	{
		return mCurrentController;
	}


	public void setCurrentController(DefaultCalibUsecaseController currentController)
	{
		mCurrentController = currentController;
	}
	
	@Override
	public void handleInstrumentStatusEvent(InstrumentEvent event)
	{
		if (event instanceof InstrumentStatusEvent)
		{
			// Returns a value in milliseconds
			long remainingRunTime = ((InstrumentStatusEvent)event).getEstimatedRemainingRunTime();
			// A remaining time of zero is skipped, which also prevents dividing by zero when no
			// run time has passed.
			if (remainingRunTime == 0)
			{
				// nothing to do yet
				return;
			}

			// Progress is elapsed over elapsed plus remaining. For example, 30,000 ms in with
			// 90,000 ms left gives 3,000,000 / 120,000 = 25.
			long timeIntoRun = ((InstrumentStatusEvent)event).getCurrentRunTime();
			// progress should be a value from 0 to 100 representing a percentage
			int progress = (int)((timeIntoRun * 100L) / (timeIntoRun + remainingRunTime));
			 
			CalibrationEvent calibEvent = 
				new CalibrationEvent(this, 
									 CalibrationEventType.RunProgress, 
									 progress, 
									 I18nHelper.getMessage(AbstractCalibrationController.class, ""));  //$NON-NLS-1$
			fireCalibrationEvent(calibEvent);
		}
	}
	
	@Override
	public void handleInstrumentErrorEvent(InstrumentEvent event)
	{
		// A run error fires a status event, marks the run stopped and the experiment aborted, then
		// shows a modal dialog. Any other error type only fires a status event that includes the
		// instrument's message.
		if (event instanceof InstrumentErrorEvent)
		{
			if(((InstrumentErrorEvent) event).getErrorType() == InstrumentErrorEvent.ERROR_TYPE_RUN)
			{
				CalibrationEvent calibEvent = new CalibrationEvent(
						this,
						CalibrationEventType.Status,
						0,
						I18nHelper.getMessage(AbstractCalibrationController.class, "AbstractCalibrationController.ERROR_EVENT")
				);
				calibEvent.setTimeStamp(System.currentTimeMillis());
				fireCalibrationEvent(calibEvent);
				
				setRunState(ICalibrationController.STATE_STOPPED);
				mExperiment.setRunState(RunState.ABORTED);
				showErrorDialog((InstrumentErrorEvent) event);
			}
			else
			{
				showSystemError((InstrumentErrorEvent) event);
			}
			
			// Stop current run
			getCurrentController().stopRunProcess(true);
		} 
	}
	
	
	private void showSystemError(InstrumentErrorEvent e)
	{
		CalibrationEvent calibEvent = new CalibrationEvent(
				this,
				CalibrationEventType.Status,
				0,
				I18nHelper.getMessage(AbstractCalibrationController.class, "AbstractCalibrationController.InstrumentError") 
					+ " " + e.getErrorMessage()
		);
		
		calibEvent.setTimeStamp(System.currentTimeMillis());
		fireCalibrationEvent(calibEvent);
	}

	
	private void showErrorDialog(InstrumentErrorEvent e)
	{
		// The message has three lines: the header (with the error code appended when the event has
		// one), the instrument's own message, and closing text.
		String errorMessage = I18nHelper.getMessage(AbstractCalibrationController.class, "AbstractCalibrationController.ERROR_MESSAGE_1");
				
		if(e.hasErrorId())
			errorMessage += " " + I18nHelper.getMessage(AbstractCalibrationController.class, "AbstractCalibrationController.ERROR_MESSAGE_1_ERROR_CODE") + e.getErrorId();
		

		String entireMessage= errorMessage + "\n" + 
							  e.getErrorMessage() + "\n" +	
		  					  I18nHelper.getMessage(AbstractCalibrationController.class, "AbstractCalibrationController.ERROR_MESSAGE_2");
		  
		// The dialog's parent is the active desktop's root frame.
		JOptionPane.showMessageDialog(
				Application.getInstance().getActiveDesktop().getRootFrame(),
				entireMessage,
				I18nHelper.getMessage(AbstractCalibrationController.class, "AbstractCalibrationController.ERROR"),
				JOptionPane.ERROR_MESSAGE
			);
		
	}

	
	@Override
	public void handleConnectionEvent(InstrumentEvent event)
	{
		if(event instanceof InstrumentConnectionEvent)
		{
			// Only a disconnection acts here. Marking the experiment ABORTED also makes a later
			// run-complete event report RunStop instead of RunComplete.
			if(!((InstrumentConnectionEvent)event).getConnectionState())
			{
				mExperiment.setRunState(RunState.ABORTED);
				
				
				
				setRunState(ICalibrationController.STATE_ABORTED);
				mExperiment.setRunState(RunState.ABORTED);
				System.out.println("BK calibration controller run aborted");
				CalibrationEvent calibEvent = new CalibrationEvent(
							this,
							CalibrationEventType.RunStop, 
							0, 
							I18nHelper.getMessage(AbstractCalibrationController.class,"CalibrationController.RUN_STOPPED")  //$NON-NLS-1$
					);
				
				calibEvent.setTimeStamp(System.currentTimeMillis());
				fireCalibrationEvent(calibEvent);
			}
		}
	}
	
	
   protected void cleanUpListeners()
    {
        // The experiment must implement IEventSource for this cast. The controller's own listeners
        // and the use-case controller's listeners are then cleared.
        if(mExperiment != null)
            ((IEventSource) mExperiment).removeAllListeners();
        
        removeAllEventListeners();
        
        if(mCurrentController != null)
            mCurrentController.removeUsercaseListeners();   
    }
	
   protected void registerUsecaseListener(AbstractUsecaseController usecaseController)
   {
       // The earlier listener is removed from the given controller before a new one is added, so
       // repeated calls on the same controller leave a single listener from this class attached.
       if(mUseCaseListener != null)
           usecaseController.removeUsecaseListener(mUseCaseListener);
       
       mUseCaseListener = new CalibrationUseCaseListener(this);
       usecaseController.addUsecaseListener(mUseCaseListener);
   }

   public void setConnected(boolean isConnected)
   {
       mIsConnected = isConnected;
   }


   protected abstract boolean updateCalibrations();
    
    
    public boolean complete()
	{
	    // stack up a confirmation box
	    boolean result = true;
	    // The answer decides the result. Yes saves through updateCalibrations and returns true;
	    // No, or closing the dialog (CLOSED_OPTION), returns true without saving; Cancel returns
	    // false.
	    int response = JOptionPane.showConfirmDialog(getWizard(), 
	            I18nHelper.getMessage(AbstractCalibrationController.class, "AbstractCalibrationController.MSG_SAVE_CALB_PROMPT"),
	            getTitle(),
	            JOptionPane.YES_NO_CANCEL_OPTION);
	    
	    if (response == JOptionPane.YES_OPTION)
	    {  
	        final String title = I18nHelper.getMessage(AbstractCalibrationController.class, "AbstractCalibrationController.MSG_COMMUNICATING");
	        
	        final Runnable runnable = new Runnable()  
	        {
	            
                @Override
                public void run()
                {      
                    updateCalibrations();
                }
	            
	        };
	        
            // updateCalibrations runs inside a BusyPanel that shows the communicating title over
            // the active desktop's root frame.
            BusyPanel busyPanel = new BusyPanel(Application.getInstance().getActiveDesktop().getRootFrame(), 
                    title, runnable);
       
            busyPanel.start();
            
	        
	    }
	    else if (response == JOptionPane.CANCEL_OPTION)
	    {
	        result = false;
	    }
	    
	    return result;
	}  


	

	public void stopCalibrate() {

		// Listeners get RunStop with a fixed progress value before the use-case controller is
		// asked to stop. mRunState is not changed here.
		CalibrationEvent calibEvent = new CalibrationEvent(
				this,
				CalibrationEventType.RunStop,
				99,
				I18nHelper.getMessage(AbstractCalibrationController.class,"CalibrationController.RUN_STOPPED")  //$NON-NLS-1$
		);
		calibEvent.setTimeStamp(System.currentTimeMillis());
		fireCalibrationEvent(calibEvent);
		getCurrentController().stopRunProcess(true);
		
		
	}

}
