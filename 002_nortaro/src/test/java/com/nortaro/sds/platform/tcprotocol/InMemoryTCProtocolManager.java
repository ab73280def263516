/*
 * Holds thermal protocols in a list for tests. The finders scan it in insertion order and return
 * either the first match or a new list, store appends without checking for duplicates, and delete
 * removes one equal entry.
 */
package com.nortaro.sds.platform.tcprotocol;

import com.nortaro.core.abid.ABID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The protocol library of the tests, kept in memory.
 */
public class InMemoryTCProtocolManager implements ITCProtocolManager {

    /**
     * The list is package-visible, so tests can clear it between cases.
     */
    final List<TCProtocol> mProtocols = new ArrayList<TCProtocol>();

    public Collection findAll() {
        return new ArrayList<TCProtocol>(mProtocols);
    }

    public Collection findAllByInstrumentType(String type) {
        List<TCProtocol> result = new ArrayList<TCProtocol>();
        for (TCProtocol protocol : mProtocols) {
            // The instrument type must match exactly, and the match is case-sensitive.
            if (type.equals(protocol.getType())) {
                result.add(protocol);
            }
        }
        return result;
    }

    public TCProtocol findByNameType(String name, String type) {
        for (TCProtocol protocol : mProtocols) {
            // Both the name and the type must match, and the first such protocol in list order is
            // returned.
            if (name.equals(protocol.getName()) && type.equals(protocol.getType())) {
                return protocol;
            }
        }
        return null;
    }

    public TCProtocol load(ABID abid) {
        for (TCProtocol protocol : mProtocols) {
            if (abid.equals(protocol.getId())) {
                return protocol;
            }
        }
        return null;
    }

    public void store(TCProtocol protocol) {
        // The protocol is appended even if an equal one is already present, so the same protocol
        // can end up listed twice.
        mProtocols.add(protocol);
    }

    public void delete(TCProtocol protocol) {
        mProtocols.remove(protocol);
    }
}
