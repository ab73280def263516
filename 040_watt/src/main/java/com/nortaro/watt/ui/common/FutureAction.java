package com.nortaro.watt.ui.common;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.watt.event.ProgressEvent;

import java.awt.event.ActionEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Wrap an action in an dispatched thread and allow for
 * the actionPerformed method to be cancelled and for
 * other threads to wait on it (thru its implementation of Future).
 *
 * <p>Subclasses may override <b>actionBefore</b>, <b>mainCallable</b> and <b>actionDone</b>

 * and is useful for long-running operations that affect the display by modifying
 * the data that is hooked up to components repaint methods.
 *
 * <p>The use is:
 * <ol>
 * <li> User hits button.
 * <li> If not disabled, the actionPerformed method is called.
 * <li> If the actionPerformed method is not reenterant (i.e. doesn't have spaces where the main thread can do updates)
 *    the button might be disabled.
 * <li> The actionBefore() function is called, and returns whether the mainCallable Object
 *    should be run in a separate thread.
 * <li> actionDone() is called in the EventDispatchThread when the main function is completed.
 * </ol>
 */

public class FutureAction<V> extends AbstractAction implements Future, ProgressEvent.Broadcaster
{
	/**
	 * Shared by all instances. At most 10 main callables run at once, and further ones wait in the
	 * executor queue.
	 */
	static final ScheduledThreadPoolExecutor sExecutor = new ScheduledThreadPoolExecutor(10);

	/**
	 * For notification purposes
	 */
	protected ProgressEvent.Support mEventSupport = new ProgressEvent.Support();
	/**
	 * Status strings for display purpose
	 */
	protected String mCancelledString  = I18nHelper.getMessage(FutureAction.class, "FutureAction.Cancelled");
	protected String mDoneString  = "";
	protected String mErrorString  = I18nHelper.getMessage(FutureAction.class, "FutureAction.Error");
	protected String mPendingString  = I18nHelper.getMessage(FutureAction.class, "FutureAction.Pending");
	protected String mRunningString  = I18nHelper.getMessage(FutureAction.class, "FutureAction.Running");

	/**
	 * Main Thread to be run
	 */
	protected Callable<V> mMainCallable =	null;
	/**
	 * Done Thread to be run
	 */
	protected Runnable    mDoneRunnable =	null;
	/**
	 * result of main thread to be returned by get
	 */
	protected V mResult;
	/**
	 * is the actionPerformed thread reentrant
	 */
	protected boolean mReentrant;
	/**
	 * the action that mainCallable may optionally run
	 */
	protected Action  mMainAction;
	protected FutureTask mTask;
	protected Exception mException;

	/**
	 * Show an error dialog for exceptions thrown by the main task?
	 */
	protected boolean putUpErrorDialog = false;


	/**
	 * For derivatives to call
	 */
	public FutureAction(){
		super();
	}
	/**
	 * For derivatives to call
	 */
	public FutureAction(String name){
		super(name);
	}

	/**
	 *  Construct around an existing action, to be called in a separate thread.
	 *
	 * @param a copied
	 */
	public FutureAction(Action a){
		super((String)a.getValue("Name"));
		mMainAction = a;
	}

	/**
	 * All FutureActions should be entered via
	 * actionPerformed. It runs the main callable in another thread
	 * and the done runnable on the event dispatch thread afterwards.
	 * @param ae action event
	 */
	public final void actionPerformed(final ActionEvent ae){
		// A non-reentrant action disables itself for the whole run. A trigger that arrives while
		// it is disabled throws instead of starting a second run, and done() re-enables it.
		if (!mReentrant){
			if (isEnabled()){
				setEnabled(false);  // so it can't be accidentally used twice
			}else{
				throw new RuntimeException("actionPerformed not Reentrant");
			}
		}
		// Cleared before each run so the default callables return only what this run stores.
		mResult = null;
		mException = null;
		boolean goAhead = actionBefore(ae);
		// Declining here re-enables the action, even a reentrant one that was never disabled.
		if (!goAhead) {
			setEnabled(true);
			return;
		}

		// done() runs on whichever thread completes or cancels the task, which is normally an
		// executor thread.
		mTask = new FutureTask<V>(getMainCallable(ae)){
			protected void done(){
				int finalStatus = ProgressEvent.COMPLETE; // 100% done by default
				Runnable runnable = getDoneRunnable(ae);
				// actionDone belongs on the event dispatch thread. Off that thread it is queued,
				// so it may run after the progress event fired below.
				if (SwingUtilities.isEventDispatchThread()) {
					runnable.run();
				} else {
					SwingUtilities.invokeLater( runnable );
				}
				setEnabled(true);
				try {
					// The task has already finished, so get() does not block; it only reports how
					// the task ended.
					mResult = get();
				}catch(InterruptedException e){
					finalStatus = ProgressEvent.CANCELLED;
				}catch(CancellationException e){
					finalStatus = ProgressEvent.CANCELLED;
				}catch(ExecutionException e){
					handleException(ae, e);
					finalStatus = ProgressEvent.ERROR;
				}
				fireProgress( finalStatus );
			}
		};
		sExecutor.execute(mTask);
	}
	/**
	 * A new MainCallable is created if none has been set yet.
	 * @param ae action event
	 * @return Callable
	 */
	public Callable<V> getMainCallable(final ActionEvent ae){
		// Built once and reused on later runs. It captures the event of the first run, so later
		// runs pass that first event to actionMain.
		if (mMainCallable==null){
			mMainCallable = new Callable<V>(){
				public V call() throws Exception{
					actionMain(ae);
					// The result is whatever actionMain stored in mResult during this run.
					return mResult;
				}
			};
		}
		return mMainCallable;
	}
	/**
	 *  Specify a new MainCallable for this object.
	 *
	 * @param callable replacement callable to use.
	 */
	public void setMainCallable(Callable callable){
		mMainCallable = callable;
	}

//	Specify a thread to run from the actionMain
	public void setMainCallable(final Runnable runnable){
		// The runnable returns nothing, so the result is whatever mResult holds after it runs.
		mMainCallable = new Callable<V>(){
			public V call() throws Exception{
				runnable.run();
				return mResult;
			}
		};
	}
//	Specify an action for this to run from the Runnable
	public void setMainAction(Action a){
		mMainAction = a;
		// Cleared so the next run builds a default callable that runs the new action.
		mMainCallable = null;
	}
	public Runnable getDoneRunnable(final ActionEvent ae){
		// Built once like the main callable, so it also keeps the event of the first run.
		if (mDoneRunnable==null){
			mDoneRunnable = new Runnable(){
				public void run(){
					actionDone(ae);
				}
			};
		}
		return mDoneRunnable;
	}
	/**
	 *  Use this to set the private member found by getDoneRunnable().
	 *
	 * @param runnable replacement runnable
	 */
	public void setDoneRunnable(final Runnable runnable){
		mDoneRunnable = runnable;
	}
	/**
	 * Allow for actions to be performed before the main function. The
	 * main use might be to select the mainCallable Object to run and to
	 * set up any GUI related things (such as disabling the button you're
	 * anctually dealing with)
	 *
	 * @param ae action event
	 * @return true to go ahead with actionPerformed, false to not.
	 */
	protected boolean actionBefore(ActionEvent ae){return true;}
	/**
	 * The default implementation of this runs the main action.
	 * @param ae action event
	 * @throws Exception from tasks
	 */
	protected void actionMain(ActionEvent ae) throws Exception{
		if ((mMainAction == null) && (null==mMainAction))
		    throw new RuntimeException("Nothing to do in ActionMain");
		mMainAction.actionPerformed(ae);
	}
	/**
	 *  The default implementation of this is empty.
	 *
	 * @param ae action event
	 */
	protected void actionDone(ActionEvent ae) {}

//	For notification.
	protected void fireProgress(String shortStatus, String longStatus, int percent){
		if (mEventSupport.getListenerCount() > 0){
			ProgressEvent pe = new ProgressEvent(this, percent, shortStatus, longStatus);
			mEventSupport.fireEvent(pe);
		}
	}

	// -2 is cancelled, 0 is pending, other non-positive values are errors
	protected String getStringForPercent(int percent){
		// Examples: 100 or more gives the done text, -2 cancelled, 0 pending, -1 or -3 error, and
		// 1 to 99 running.
		if (percent >= ProgressEvent.COMPLETE) return mDoneString;
		if (percent <= 0) switch(percent){
			case ProgressEvent.CANCELLED: return mCancelledString;
			case ProgressEvent.PENDING:  return mPendingString;
			default: return mErrorString;
		}
		return mRunningString;
	}

	protected void fireProgress( int status ){
		if ( mEventSupport.getListenerCount() > 0 ) {
            String shortStatus = this.getStringForPercent( status );
            String longStatus = "";
            // Only a failure carries a long status. mException is recorded only when
            // putUpErrorDialog is set; otherwise the generic error text is used.
            if ( status == ProgressEvent.ERROR ) {
                longStatus = (null != mException) ? mException.getMessage() : mErrorString;
            }
			ProgressEvent pe = new ProgressEvent( this, status, shortStatus, longStatus );
			mEventSupport.fireEvent( pe );
		}
	}

	protected String getStatus(){
		if (mTask==null) return "";
		if (mException!=null) return "Error";
		if (mTask.isCancelled()) return mCancelledString;
		if (mTask.isDone()) return mDoneString;
		return mRunningString;
	}

	/**
	 * Threads running with FutureActions can use this to allow cancellation to occur.
	 * @throws InterruptedException with given message
	 * @param msg message
	 */
	static public void yieldForInterrupts(String msg) throws InterruptedException {
		// Yield to let other threads run, then test the interrupt flag without clearing it;
		// cancel(true) sets that flag.
		Thread.yield();
		if (Thread.currentThread().isInterrupted()) throw new InterruptedException(msg);
	}
	public static void yieldForInterrupts() throws InterruptedException{
		yieldForInterrupts("Stopped by yieldForInterrupts()");
	}
	protected void handleException(ActionEvent trigger, Exception e){
		if (putUpErrorDialog){
			mException = e;
			String errorMsg = e.getMessage(); // might not be the deepest...
			// An ExecutionException message is the cause's toString, for example
			// "java.io.IOException: disk full", which becomes "disk full".
			int colonSpace = errorMsg.indexOf(": ");
			if (colonSpace > 0) errorMsg = errorMsg.substring(colonSpace+2);
			JOptionPane.showMessageDialog(null, errorMsg,
					I18nHelper.getMessage(I18nHelper.class, "ERROR"), JOptionPane.ERROR_MESSAGE);
		}
		// The stack trace is printed whether or not a dialog is shown.
		e.printStackTrace();
	}
	public boolean cancel(boolean mayInterruptIfRunning){
		// Before the first run there is no task, so there is nothing to cancel.
		if (mTask!=null) return mTask.cancel(mayInterruptIfRunning);
		else             return false;
	}
	public boolean isCancelled(){return (mTask != null) ? mTask.isCancelled() : false;}
	public boolean isDone(){return (mTask!=null) ? mTask.isDone() : false;}
	public Object get() throws InterruptedException, ExecutionException{
		return mTask.get();
	}
	public Object get(long timeout, TimeUnit unit)
	      throws InterruptedException,
	             ExecutionException,
	             TimeoutException
	{
		return mTask.get(timeout,unit);
	}
	/**
	 * Cancel the running action, interrupting it if it is running.
	 */
	public void cancelPerformed(){
		cancel(true);
	}
	// for ProgressEvents
	public void addListener(ProgressEvent.Listener listener){
		mEventSupport.addListener(listener);
	}
	public void removeListener(ProgressEvent.Listener listener){
		mEventSupport.removeListener(listener);
	}
	public void fireEvent(ProgressEvent pe){
		mEventSupport.fireEvent(pe);
	}

}
