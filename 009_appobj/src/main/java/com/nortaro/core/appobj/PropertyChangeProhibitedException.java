package com.nortaro.core.appobj;

/**
 * Thrown when a change to a value object property is not allowed.
 * 
 */
public class PropertyChangeProhibitedException extends Exception {


    public PropertyChangeProhibitedException() {
	    }

    public PropertyChangeProhibitedException(String s) {
		    // Thrown by GenericVO.setPropertyValue when a vetoable listener rejects a change.
		    super(s);
	    }

    public PropertyChangeProhibitedException(Exception se) {
		    super(se);
	    }

    public PropertyChangeProhibitedException(String s, Exception se) {
		    super(s, se);
	    }
}
