package com.nortaro.sds.platform.swing.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A utility class that allows actions on the TextField to be raised automatically
 * if the text field's document changes and lack of further input allows the timer
 * notification to elapse. All notifications of listeners happen in the Swing thread.
 */
public class TextFieldAutoFireTrigger implements Runnable {

	private JTextField mTextField;
	private boolean mEnabled = false;

	// Private static data members
	private static final int DEFAULT_DELAY = 1000;

	// Handlers
	private final DocumentHandler mDocumentHandler = new DocumentHandler();
	private final FocusHandler focusHandler = new FocusHandler();

	/**
	 * The timer is single-shot and starts with DEFAULT_DELAY. setDelay changes it.
	 */
	private Timer mTimer = new Timer(DEFAULT_DELAY, new PullTriggerAction());

	public TextFieldAutoFireTrigger(JTextField tf) {
		this(tf, true);
	}

	public TextFieldAutoFireTrigger(JTextField tf, boolean enabled) {

		//Save the text field reference
		mTextField = tf;

		/// Setup the timer
		mTimer.setRepeats( false );

		// Set up document handler
		mTextField.getDocument().addDocumentListener( mDocumentHandler );

		mTextField.addFocusListener( focusHandler );
		mTextField.addKeyListener( new KeyHandler() );

		mEnabled = enabled;

	}

	protected void fireAction() {
	    // Deferred so the action listeners always run on the Swing thread, whichever thread calls
	    // this.
	    SwingUtilities.invokeLater( new Runnable() {
	        @Override
	        public void run() {
	            mTextField.postActionEvent();
	        }
	    } );
	}

	/**
	 * Fires at once, bypassing both the timer and the enabled flag.
	 */
	public void run() {
		fireAction();
	}

	public void setEnabled( boolean enabled ) {
		mEnabled = enabled;
		if ( !enabled ) {
			ceaseFire();
		}
	}

	public void setDelay( int delay ) {
		mTimer.setDelay( delay );
	}

	public int getDelay() {
		return mTimer.getDelay();
	}

	private void issueFireCommand() {
		// restart resets the countdown, so each edit postpones firing. The action fires only after
		// a full delay with no further input.
		mTimer.restart();
	}

	private void ceaseFire() {
		mTimer.stop();
	}

	private class DocumentHandler implements DocumentListener {

		public void insertUpdate( DocumentEvent e ) {
			onDocumentChanged();
		}

		public void removeUpdate( DocumentEvent e ) {
			onDocumentChanged();
		}

		public void changedUpdate( DocumentEvent e ) {
			onDocumentChanged();
		}

		private void onDocumentChanged() {
			// Document changes check mEnabled. Key events restart the timer only when enabled
			// or when a fire is already pending.
			if ( mEnabled ) {
				issueFireCommand();
			}
		}
	}

	private class FocusHandler implements FocusListener {

		public void focusGained( FocusEvent e ) {
			// Gaining focus cancels any pending fire.
			mTimer.stop();
		}

		public void focusLost( FocusEvent e ) {
			// Do nothing
		}

	}

	// Handles key press events and account for the enter key action
	private class KeyHandler implements KeyListener {

		public void keyTyped( KeyEvent e ) {
			if ( e.getKeyChar() == '\n' ) {
				onEnterKeyTyped( e );
			} else if ( mEnabled ) {
				mTimer.restart();
			}
		}

		public void keyPressed( KeyEvent e ) {
		}

		public void keyReleased( KeyEvent e ) {
			if ( mTimer.isRunning() ) {
				mTimer.restart();
			}
		}
	}

	protected void onEnterKeyTyped( KeyEvent e ) {
		// Enter cancels any pending delayed fire.
		mTimer.stop();
		KeyStroke ks = KeyStroke.getKeyStroke( e.getKeyChar() );
		ActionListener action = mTextField.getActionForKeyStroke( ks );
		if ( action != null ) {
			ceaseFire();
		}
	}

	/**
	 * Pull the trigger on this delayed timer
	 */
	private class PullTriggerAction implements ActionListener {

		public void actionPerformed( ActionEvent e ) {
			fireAction();
		}
	}

	// ------------------------------------------------------------------------
	// Core accessors ---------------------------------------------------------
	// ------------------------------------------------------------------------

	/**
	 * Retrieve the text field
	 */
	public JTextField getTextField() {
		return mTextField;
	}

}
