/*
 * Represents one marker task under a cell with two string properties, name and task, each stored
 * as a child component whose header bytes hold the text. setProperty creates or updates that
 * child, or removes all children of the signature when given null. getProperty returns null when
 * the child is absent. The component's own header is a two-byte slot holding the child count on
 * write, which is skipped on read.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDS2CellMarkerTask extends StorableComponent {

    public static final int SIGNATURE = BitStuff.encodeIntValue("MRKT");
    public static final int SIGNATURE_NAME = BitStuff.encodeIntValue("MNAM");
    public static final int SIGNATURE_TASK = BitStuff.encodeIntValue("TASK");

    
    public SDS2CellMarkerTask(StorableComponent inParent) {
        super(SIGNATURE, inParent);
    }

    public void setName(String name) {
        setProperty(SIGNATURE_NAME, name);
    }
    
    public String getName() {
        return getProperty(SIGNATURE_NAME);
    }
    
    public void setTask(String name) {
        setProperty(SIGNATURE_TASK, name);
    }
    
    public String getTask() {
        return getProperty(SIGNATURE_TASK);
    }

    @Override
    protected boolean isUnique() {
        return false;
    }
    

    @Override
    protected StorableComponent createComponentSelf(int sig) {
        StorableComponent sub = null;
        // Both properties are plain StorableComponents; any other signature goes to the base
        // class.
        if (sig == SIGNATURE_NAME || sig == SIGNATURE_TASK) {
                sub = new StorableComponent(sig, this);
        } else {
            sub = super.createComponentSelf(sig);
        }
        return sub;
    }

    @Override
    protected int loadHeader(InputStream is, int componentSize) throws IOException {
        // Reads and discards 2 bytes, the same count storeHeader reports.
        IOStreamUtil.readUnsignedShort(is); //Reserved
        return 2;

    }

    @Override
    protected int storeHeader(OutputStream os) throws IOException {
        IOStreamUtil.writeUnsignedShort(os, getComponentCount());
        return 2;

    }

    private void setProperty(int sig, String name) {
		try {
        if (name == null) {
            // Null removes the property entirely, so a later getter returns null instead of an
            // empty string.
            removeAllSubComponentsForSignature(sig);
        } else {
	            // Passes true, as when creating; the null check covers the case where no child
	            // comes back.
	            StorableComponent sc = getUniqueComponentBySignature(sig, true);
	            if (sc != null) {
	                sc.setHeaderBytes(name.getBytes().clone());
	            }
        }
		}catch(Throwable e) {
			// Any throwable propagates unchanged.
			throw sneakyThrow(e);
		}
    }
    
    private String getProperty(int sig) {
        String name = null;
        StorableComponent sc = getUniqueComponentBySignature(sig, false);
        if (sc != null) {                
            // Decoded with the platform default charset, like getBytes on the write side.
            name = new String(sc.getHeaderBytes());
        }
        return name;
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
