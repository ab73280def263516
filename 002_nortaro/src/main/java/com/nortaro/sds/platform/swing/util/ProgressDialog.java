/*
 * Shows a dialog with an indeterminate progress bar and an optional message while a use case runs,
 * and closes it on certain use-case events or after a display time. stateChanged filters the
 * events and passes the closing ones to processEvent. processEvent hides and disposes a visible
 * dialog, or records the event in mSomeMissedEvent if the dialog is hidden. setVisible(true)
 * checks that flag, so an event that arrived before showing makes the dialog close at once.
 * Showing starts a one-shot Swing Timer whose action hides the dialog, and hiding stops the timer.
 */
package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experimentworkflow.AbstractUsecaseController;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentConnectionEvent;
import com.nortaro.sds.platform.instrument2.InstrumentErrorEvent;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunCompleteEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunStartEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import org.apache.log4j.Logger;

public class ProgressDialog extends JDialog implements
		AbstractUsecaseController.UsecaseListener, ActionListener
{
	protected static final Logger LOGGER = Logger.getLogger(ProgressDialog.class);
	/**
	 * Default auto-close delay in milliseconds, one minute.
	 */
	private static final int MAX_DISPLAY_TIME = 60000;
	private JProgressBar mProgressBar;
	private JPanel mContentPanel;
	private Timer mTimer;
	/**
	 * Read only when the dialog is shown, so a change made while it is visible applies from the
	 * next show.
	 */
	private int mDisplayTime = MAX_DISPLAY_TIME;


	/**
	 * @throws java.awt.HeadlessException
	 */
	public ProgressDialog() throws HeadlessException
	{
		// The cast picks the Frame overload over the Dialog one; the constructor chains default to
		// an empty title and a modal dialog.
		this((Frame) null);
	}


	/**
	 * @throws java.awt.HeadlessException
	 */
	public ProgressDialog(Frame owner) throws HeadlessException
	{
		this(owner, "");
	}


	/**
	 * @throws java.awt.HeadlessException
	 */
	public ProgressDialog(Frame owner, boolean modal) throws HeadlessException
	{
		this(owner, "", modal);
	}


	/**
	 * @throws java.awt.HeadlessException
	 */
	public ProgressDialog(Frame owner, String title) throws HeadlessException
	{
		this(owner, title, true);
	}


	/**
	 * @throws java.awt.HeadlessException
	 */
	public ProgressDialog(Frame owner, String title, boolean modal) throws HeadlessException
	{
		super(owner, title, modal);
		// Both constructor chains end here or in the Dialog twin below, so init runs once per
		// dialog.
		init();
	}


	/**
	 * @throws java.awt.HeadlessException
	 */
	public ProgressDialog(Dialog owner) throws HeadlessException
	{
		this(owner, true);
	}


	/**
	 * @throws java.awt.HeadlessException
	 */
	public ProgressDialog(Dialog owner, boolean modal) throws HeadlessException
	{
		this(owner, "", modal);
	}


	/**
	 * @throws java.awt.HeadlessException
	 */
	public ProgressDialog(Dialog owner, String title) throws HeadlessException
	{
		this(owner, title, true);
	}


	/**
	 * @throws java.awt.HeadlessException
	 */
	public ProgressDialog(Dialog owner, String title, boolean modal) throws HeadlessException
	{
		super(owner, title, modal);
		init();
	}


	/**
	 * If display time in milliseconds is <= 0 the progress dialog will not be automatically
	 * closed.
	 *
	 * @param displayTime
	 * 				time in milliseconds after which the dialog will be closed; by default after
	 *              60 seconds
	 */
	public void setDisplayTime(int displayTime)
	{
		mDisplayTime = displayTime;
	}


	/**
	 * A string becomes a wrapping label and a component is used as given, placed above the bar;
	 * any other type, or null, throws IllegalArgumentException.
	 */
	public void setMessage(Object message)
	{
		if (message instanceof String)
		{
			mContentPanel.add(SwingUtil.createWrapableLabel((String) message), BorderLayout.NORTH);
		}
		else if (message instanceof Component)
		{
			mContentPanel.add((Component) message, BorderLayout.NORTH);
		}
		else
		{
			throw new IllegalArgumentException(I18nHelper.getMessage(ProgressDialog.class,
					"ProgressDialog.ILLEGAL_ARGUMENT"));
		}
	}


	private void init()
	{
		// The window's close button does nothing, which leaves closing to events, the timer or
		// setVisible(false).
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		mContentPanel = new JPanel();
		mContentPanel.setLayout(new BorderLayout(17, 17));
		mContentPanel.setBorder(BorderFactory.createEmptyBorder(17, 11, 17, 12));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mContentPanel, BorderLayout.CENTER);

		mProgressBar = new JProgressBar();
		// Stays indeterminate until setProgress supplies a value and a maximum.
		mProgressBar.setIndeterminate(true);
		mContentPanel.add(mProgressBar, BorderLayout.SOUTH);
	}


	/**
	 * Set when a closing event arrives while the dialog is hidden; cleared when such an event
	 * closes a visible dialog.
	 */
	private boolean mSomeMissedEvent = false;

	/**
	 * @see com.nortaro.sds.platform.experimentworkflow.AbstractUsecaseController.UsecaseListener#stateChanged(com.nortaro.sds.platform.experimentworkflow.AbstractUsecaseController.UsecaseEvent)
	 */
	public void stateChanged(AbstractUsecaseController.UsecaseEvent event)
	{

		// Only instrument events wrapped by the experiment use-case controller are inspected here;
		// other events fall through to the check below.
		if (event instanceof ExperimentUsecaseController.ExperimentUsecaseInstrumentEvent)
		{
		InstrumentEvent instrEvent = ((ExperimentUsecaseController.ExperimentUsecaseInstrumentEvent) event)
				.getInstrumentEvent();
		// Run complete, run start, a "ShutdownSocket" error, a non-recoverable error or a
		// disconnection end the wait.
		if (instrEvent instanceof InstrumentRunCompleteEvent
				|| instrEvent instanceof InstrumentRunStartEvent
				|| (instrEvent instanceof InstrumentErrorEvent && "ShutdownSocket"
						.equals(((InstrumentErrorEvent) instrEvent).getErrorMessage()))
				|| (instrEvent instanceof InstrumentErrorEvent && (((InstrumentErrorEvent) instrEvent)
						.getErrorLevel() == InstrumentErrorEvent.ERROR_LEVEL_NON_RECOVERABLE))
				|| (instrEvent instanceof InstrumentConnectionEvent && !((InstrumentConnectionEvent) instrEvent)
						.getConnectionState()))
		{
			processEvent(event);
		}
		}

		// Use-case-level run completion and run abort close the dialog whatever their details.
		if (event instanceof ExperimentUsecaseController.RunCompleteUsecaseEvent
				|| event instanceof ExperimentUsecaseController.ExperimentUsecaseRunAbortEvent)
			processEvent(event);

	}

	/**
	 * The event object is not read; only the dialog's visibility decides between closing now and
	 * recording the event.
	 */
	private void processEvent(AbstractUsecaseController.UsecaseEvent event){
		if(isVisible()){
			setVisible(false);
			dispose();
			mSomeMissedEvent=false;
		}
		else
			mSomeMissedEvent=true;
	}

	/**
	 * @return true if event arrived before this dialog became visible
	 */
	public boolean hasPendingCloseEvent(){
		return mSomeMissedEvent;
	}


	/**
	 * Overridden so that every show or hide also starts or stops the auto-close timer.
	 */
	public void setVisible(boolean show)
	{
		if (show)
		{
			// Once an event has been recorded, showing disposes the dialog instead; the flag is
			// not cleared on this path, so later shows also close at once.
			if (!hasPendingCloseEvent())
			{
				startTimer();
				super.setVisible(true);
			}
			else
			{
				// close if a run has already completed or been aborted
				stopTimer();
				super.setVisible(false);
				super.dispose();
			}
		}
		else
		{
			// The timer is stopped before hiding so it cannot fire on a dialog that is already
			// closed.
			stopTimer();
			super.setVisible(false);
			super.dispose();
		}
	}

	public void setProgress(int value, int max)
	{
		// Switches to determinate mode; e.g. setProgress(3, 10) shows the bar 30% full.
		mProgressBar.setIndeterminate(false);
		mProgressBar.setMaximum(max);
		mProgressBar.setValue(value);
	}


	private void startTimer()
	{
		if (mDisplayTime <= 0)
		{
			return;
		}
		// Stops a timer from an earlier show so only one close remains pending.
		if (mTimer != null)
		{
			mTimer.stop();
		}

		mTimer = new Timer(mDisplayTime, this);
		// One-shot, so the dialog is hidden once, mDisplayTime milliseconds after it is shown.
		mTimer.setRepeats(false);
		mTimer.start();
	}


	private void stopTimer()
	{
		if (mTimer != null)
		{
			mTimer.stop();
		}
	}


	public void actionPerformed(ActionEvent e)
	{
		// Calls the superclass directly, so the timer hides the dialog without disposing it and
		// leaves mSomeMissedEvent untouched.
		super.setVisible(false);
	}


	/**
	 * Strictly for testing.
	 */

	public static void main(String[] args)
	{
		// A modal dialog with no owner; it closes by itself after the default 60 seconds.
		ProgressDialog pd = new ProgressDialog((Frame) null, "Big Message");
		pd.setVisible(true);
	}
}
