/*
 * Tells listeners a study's state changed, giving the study and a state code; the nested Support,
 * Broadcaster and Listener bind the generic event types to StudyEvent.
 */
package com.nortaro.watt.event;

import com.nortaro.sds.study.shared.IStudy;

import java.util.EventObject;

public class StudyEvent extends EventObject {
	
	public static class Support extends GenericEventSupport<StudyEvent,Listener> {};
	public interface Broadcaster extends GenericEventBroadcaster<StudyEvent,Listener> {};
	public interface Listener extends GenericEventListener<StudyEvent> {};
	
	public final static int CLEAN = 0x0;
	public final static int DIRTY_NO_REANLYSIS_NEEDED = 0x1;
	public final static int DIRTY = 0x2;
	public final static int REANALYZING = 0x4;
	
	private static final long serialVersionUID = 8829222224628615262L;
	
	private int id;

	public StudyEvent(IStudy aSource, int aID) {
		super(aSource);
		id = aID;
	}
	
	public IStudy getStudy() {
		// The constructor accepts only an IStudy as source, so this cast holds for events it
		// builds.
		return (IStudy) source;
	}
	
	public int getID() {
		return id;
	}

}
