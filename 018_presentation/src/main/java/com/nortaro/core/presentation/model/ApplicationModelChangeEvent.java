package com.nortaro.core.presentation.model;

import java.util.EventObject;

/**
 * The type of changes that may occur to the model
 */
public class ApplicationModelChangeEvent extends EventObject
{
	/**
	 * With this form the action stays AM_NO_ACTION_SPECIFIED until setAction is called.
	 */
	public ApplicationModelChangeEvent(Object source) {
		this( source, ApplicationModelChangeEvent.AM_NO_ACTION_SPECIFIED );
	}

	/**
	 * Constructs a new event.
	 *
     * @param source  The activity source / cause of this notification.
     * @param action  The type of activity that the model has undergone.
	 */
	public ApplicationModelChangeEvent(Object source, int action) {
		super( source );

		m_action = action;
	}

	/**
	 * Accessor method for the operator to the model that fired
	 * the event
	 *
     * @return int   The action performed on the model, or
     *    AM_NO_ACTION_SPECIFIED if none was given.
	 */
	public int getAction()
	{
		return m_action;
	}

	/**
	 * Accessor method for the operator to the model
	 *
	 * @param action      The operation that is intended to be performed
	 *    on the model.
	 */
	public void setAction(int action)
	{
		m_action = action;
	}

	private int m_action;

    /**
     * Action codes. -1 marks an event whose kind was not given. The others are distinct positive
     * codes, so a negative value always means unspecified.
     */
    public static final int AM_NO_ACTION_SPECIFIED = -1;
    public static final int AM_CREATE              = 1;
    public static final int AM_UPDATE              = 2;
    public static final int AM_DELETE              = 3;
}
