package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentListener;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.protocol.InstrumentProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;

import javax.swing.JPanel;

/**
 * 
 * {@code InstrumentPerspectivePanel} is the base class for panels and their components
 * responsible for displaying an {@code IInstrument}. This
 * class and its subclasses do not actually modify an <code>IInstrument</code>.
 */
public abstract class InstrumentPerspectivePanel extends JPanel { 
	
	private static final long serialVersionUID = -9122196986654325179L;

	/** The instrument profile associated with the currently open instrument. */
	private InstrumentProfile mInstrumentProfile;
	
	/** The instrument being viewed through this panel. */
	private IInstrument mInstrument;
	
	/** The {@code InstrumentListener} */
	private InstrumentListener mInstrumentListener;
	
	/** The experiment currently associated with this panel. */
	private IExperiment mExperiment;
	
	/** The protocol being currently run in the instrument  */
	private TCProtocol mProtocol;

	/**
	 * Constructor: Create an {@code InstrumentPerspectivePanel} to view an <code>IInstrument</code> 
	 * given the instrument model and its profile.
	 * 
	 * @param instrument the model
	 * 
	 * @param profile the instrument profile information
	 */
	public InstrumentPerspectivePanel(IInstrument instrument, InstrumentProfile profile) {
		// Fields are assigned before init() so the instrument is available when the listener is
		// registered.
		mInstrument = instrument;
		mInstrumentProfile = profile;
		
		// Runs before any subclass constructor body or field initializer, so overrides of
		// createInstrumentListener see unset subclass fields.
		init();
	}
	
	/**
	 * Initialization logic for this class. It does not contain any GUI components initialization logic.
	 * In particular, it handles the {@code InstrumentListener} logic.
	 */
	private void init() {
		// Returning null means no listener is registered. Otherwise the instrument must not be
		// null.
		mInstrumentListener = createInstrumentListener();
		if (mInstrumentListener != null)
			getInstrument().addInstrumentListener(mInstrumentListener);
	}
	
	/**
	 * Clean up any resources used by this class (removes the instrument listener).
	 */
	public void dispose() {
		
		// Safe to call more than once: the listener is removed once and then cleared, so later
		// calls do nothing.
		if (mInstrumentListener != null) {
			getInstrument().removeInstrumentListener(mInstrumentListener);
			mInstrumentListener = null;
		}
	}
	
	/**
	 * Create an {@code InstrumentListener} for a given instrument. To be 
	 * implemented by this object's subclasses.
	 * 
	 * @return an {@code InstrumentListener}
	 */
	protected abstract InstrumentListener createInstrumentListener();
	
	/**
	 * Subclasses may override this to refresh their display.
	 */
	public void setExperiment(IExperiment exp) {
		mExperiment = exp;
	}
	
	public IExperiment getExperiment() {
		return mExperiment;
	}
	
	/**
	 * Get the instrument being displayed.
	 * 
	 * @return the instrument object
	 */
	public IInstrument getInstrument() {
		return mInstrument;
	}
	
	/**
	 * Get the profile associated to the instrument being displayed.
	 * 
	 * @return the instrument's profile
	 */
	public InstrumentProfile getProfile() {
		return mInstrumentProfile;
	}
	
	/**
	 * Set the currently running protocol for the instrument.
	 * 
	 * @param protocol the protocol running in the instrument
	 */
	public void setProtocol(TCProtocol protocol)
	{
		mProtocol = protocol;
	}
	/**
	 * Get the currently running protocol on the instrument
	 * 
	 * @return the current protocol
	 */
	public InstrumentProtocol getProtocol()
	{
		return mProtocol;
	}
}
