package com.nortaro.core.reqres.mapping;

import java.util.Collection;
import java.util.Vector;

/**
 * This class enables querying the sender mapping configuration,
 * which associates sender names with logical topics.
 * 
 */
public final class SenderMapper extends Mapper {
	
	/** 
	 * Create an instance of this class for the
	 * sender mapping XML configuration.
	 * 
	 * @exception MappingException An error occurred.
	 */
	public SenderMapper() throws MappingException {
		// The prototype supplies new SenderMapping instances through newMappingInstance; the casts
		// in this class rely on every held mapping being one.
		super(SenderMapping.prototype());
	}
	
	/**
	 * Get the sender mapping associated with the given
	 * name.
	 * 
	 * @param senderName The sender name.
	 * @throws MappingException An error occurred.
	 * @return The sender mapping.
	 */
	public SenderMapping getSenderMapping(String senderName) 
	throws MappingException {
		return (SenderMapping)super.getMapping(senderName);
	}
    
    /**
     * Find a sender mapping associated with the given
     * name.
     * 
     * @param senderName The sender name.
     * @return A boolean indicating whether the sender mapping
     *      was found.
     */
    public boolean hasSenderMapping(String senderName) {
        return super.hasMapping(senderName);
    }
	
	/**
	 * Does the sender mapping have a mapping for
	 * the logical topic name?
	 * 
	 * @param senderName The sender name.
	 * @param ltn The logical topic name.
	 * @throws MappingException An error occurred.
	 * @return Has the mapping? Boolean.
	 */
	public boolean hasLogicalTopic(String senderName,
			String ltn) throws MappingException {
        // Checked first so an unknown sender answers false instead of going on to
        // getSenderMapping.
        if (hasSenderMapping(senderName) == false) {
            return false;
        }

		return getSenderMapping(senderName)
				.hasLogicalTopic(ltn);
	}
	
	/**
	 * Get all logical topics for this sender mapping.
	 * 
	 * @param senderName The sender name.
	 * @throws MappingException An error occurred.
	 * @return The logical topics as a collection of Strings.
	 */
	public Collection getAllLogicalTopics(String senderName) 
	throws MappingException {
		// No existence check here, unlike hasLogicalTopic; call hasSenderMapping first when the
		// sender may be unknown.
		return getSenderMapping(senderName)
				.getAllLogicalTopics();
	}
	
	/**
	 * Get all senders who have the given logical topic.
	 * 
	 * @param ltn The logical topic name.
	 * @throws MappingException An error occurred.
	 * @return The senders as a collection of Strings.
	 */
	public Collection getAllSenders(String ltn) 
	throws MappingException {

		// Scans every sender mapping in the order getAllMappings gives. The result is an empty
		// Vector, never null, when no sender has the topic.
		Mapping[] senders = getAllMappings();
		Vector v = new Vector();
		SenderMapping sm = null;
		for (int i = 0; i < senders.length; i++) {
			sm = (SenderMapping)senders[i];
			if (sm.hasLogicalTopic(ltn)) {
				v.add(sm.getSenderName());
			}
		}
		return v;
	}
}
