/*
 * Holds one grid cell as a storable component. Its row, column and in-use flag are kept in fields
 * and persisted through the component header. Its name, description, detector tasks and marker
 * tasks live as child components keyed by signature. The name and description setters store the
 * string's bytes as the header of the matching child, and the getters read them back, returning
 * null when the child is absent. createComponentSelf maps each child signature to a class, so
 * children added here and children met while loading get the same types.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDS2CellComplexComponent extends StorableComponent {

	public static final int SIGNATURE = BitStuff.encodeIntValue("CELL");
	public static final int SIGNATURE_NAME = BitStuff.encodeIntValue("NAME");
	public static final int SIGNATURE_DESCRIPTION = BitStuff.encodeIntValue("DESC");
	
	/**
	 * These three fields are not children; only loadHeader and storeHeader persist them. Row and
	 * column stay -1 until setRow/setCol or loadHeader assign them, and
	 * SDS2CellListComplexComponent sets both for each cell it creates.
	 */
	protected boolean mInUse = false;
	protected int mCol = -1;
	protected int mRow = -1;
	
	public SDS2CellComplexComponent(StorableComponent parent) {
		super(SIGNATURE, parent);
	}
	
	public void setCol(int c) {
        mCol = c;
    }
	 
	public int getCol() {
        return mCol;
    }

    public void setDescription(String inDescription) {
		try {
		// The true flag is passed here and the result is used without a null check, while
		// getDescription passes false and treats null as no description. getBytes and the getter's
		// new String both use the platform default charset, so text round-trips only under the
		// same default.
		StorableComponent newDesc = getUniqueComponentBySignature(SIGNATURE_DESCRIPTION, true);
        newDesc.setHeaderBytes(inDescription.getBytes().clone());
		}catch(Throwable e) {
			// Any throwable leaves the method unchanged, checked or not. A null inDescription
			// surfaces here as the NullPointerException from getBytes; unlike the task classes,
			// there is no remove-on-null path.
			throw sneakyThrow(e);
		}
    }
    
    public String getDescription() {
        String desc = null;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_DESCRIPTION, false);
        if (sc != null) {
            desc = new String(sc.getHeaderBytes());
        }
        return desc;
    }
    
    public StorableComponent [] getDetectorArray() {
        return getComponentsBySignature(SDS2CellDetectorTask.SIGNATURE);
    }

    /**
     * Indicates whether or not this cell is filled.
     */
    public void setInUse(boolean b) {
        mInUse = b;
    }
    
    /**
     * Indicates whether or not this cell is filled.
     */
    public boolean isInUse() {
        return mInUse;
    }
    
    public StorableComponent [] getMarkerArray() {
        return getComponentsBySignature(SDS2CellMarkerTask.SIGNATURE);
    }
    
    public void setName(String inName) {
    	try {
        StorableComponent newName = getUniqueComponentBySignature(SIGNATURE_NAME, true);
        // Same pattern as setDescription: a null inName throws from getBytes, and the bytes are
        // encoded with the platform default charset.
        newName.setHeaderBytes(inName.getBytes().clone());
    	}catch(Throwable e) {
    		throw sneakyThrow(e);
    	}
    }

    public String getName() {
        String name = null;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_NAME, false);
        if (sc != null) {
            name = new String(sc.getHeaderBytes());
        }
        return name;
    }
    
    public void setRow(int r) {
        mRow = r;
    }

    public int getRow() {
        return mRow;
    }

    public void addDetector(String name, String task, int quantity) {
        // The cast holds because createComponentSelf maps SDS2CellDetectorTask.SIGNATURE to an
        // SDS2CellDetectorTask. Each call creates a fresh detector child.
        SDS2CellDetectorTask sc = (SDS2CellDetectorTask) createComponent(SDS2CellDetectorTask.SIGNATURE); 
        sc.setName(name);
        sc.setTask(task);
        sc.setQuantity(quantity); 
    }

    public void addMarker(String name, String task) {
        SDS2CellMarkerTask sc = (SDS2CellMarkerTask) createComponent(SDS2CellMarkerTask.SIGNATURE);
        sc.setName(name);
        sc.setTask(task);
    }
	
	@Override
	protected boolean isUnique() {
		return false;
	}
	

	@Override
	protected StorableComponent createComponentSelf(int sig) {
		StorableComponent sub = null;
		// NAME and DESC children are plain StorableComponents whose header bytes carry the text.
		if (sig == SIGNATURE_NAME || sig == SIGNATURE_DESCRIPTION) {
				sub = new StorableComponent(sig, this);
        } else if (sig == SDS2CellDetectorTask.SIGNATURE) {
            sub = new SDS2CellDetectorTask(this);
        } else if (sig == SDS2CellMarkerTask.SIGNATURE) {
            sub = new SDS2CellMarkerTask(this);
        } else {
			// Other signatures fall back to the base class.
			sub = super.createComponentSelf(sig);
		}
		return sub;
	}

	@Override
	protected int loadHeader(InputStream is, int componentSize) throws IOException {
        // Reads 7 bytes: two ignored, then row, column and a one-byte flag. The returned count
        // must equal what storeHeader writes for the same layout.
        int readBytes = 0;
        IOStreamUtil.readUnsignedShort(is); //Reserved
        readBytes+=2;
        mRow = IOStreamUtil.readUnsignedShort(is);
        readBytes+=2;
        mCol = IOStreamUtil.readUnsignedShort(is);
        readBytes+=2;
        mInUse = IOStreamUtil.readBoolean(is);
        readBytes++;
        return readBytes;
	}

	@Override
	protected int storeHeader(OutputStream os) throws IOException {
        int writtenBytes = 0;
	    // These two bytes carry the child count, which loadHeader reads and discards.
	    IOStreamUtil.writeUnsignedShort(os, getComponentCount()); //Reserved
        writtenBytes+=2;
        IOStreamUtil.writeUnsignedShort(os, mRow);
        writtenBytes+=2;
        IOStreamUtil.writeUnsignedShort(os, mCol);
        writtenBytes+=2;
        IOStreamUtil.writeBoolean(os, mInUse);
        writtenBytes++;
        return writtenBytes;
	}

	// Rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased, so nothing is checked at runtime. The declared return type exists
		// only so callers can write throw sneakyThrow(e) and the compiler sees the path end.
		throw (T) thrown;
	}
}
