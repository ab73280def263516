package com.nortaro.watt.event;

import java.util.EventObject;

/**
 * QCSummaryDataChanged event is fired when the QC summary data changes,
 * for example when wells are marked as omitted.
 */
public class QCSummaryDataChangedEvent extends EventObject{

	private static final long serialVersionUID = 5265192790887165131L;
	
	public static final int QC_SUMMARY_DATA_CHANGED = 0;
	
	/**
	 * event type
	 */
	protected int mEventType;

	/**
	 * Constructor
	 */
	public QCSummaryDataChangedEvent(Object source, int eventType) {
		super(source);
		mEventType = eventType;
	}	

}
