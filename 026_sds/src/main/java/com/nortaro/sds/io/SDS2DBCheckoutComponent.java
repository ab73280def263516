/*
 * Records database checkout state for a plate. The header holds a checkout timestamp and a
 * plate-modified flag, and the locally modified wells are kept as integer child components. Each
 * well is packed into one int, with the row in the second-lowest byte and the column in the
 * lowest, and the static getWellRow and getWellCol unpack it. addWellModifiedLocally checks
 * isWellModifiedLocally before adding, and the index-based getters read the list in the order
 * getComponentsBySignature returns it.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDS2DBCheckoutComponent extends StorableComponent {

	public static final int SIGNATURE = BitStuff.encodeIntValue("CKID");
	
	public static final int SIGNATURE_MODIFIED_WELL = BitStuff.encodeIntValue("WMOD");
	
	private boolean mPlateModifiedLocally = false;
	private long mDBCheckoutTimeStamp = 0;
	
	public SDS2DBCheckoutComponent(StorableComponent inParent) {
		super(SIGNATURE, inParent);
	}
	
    public int getColOfWellModifiedLocally(int wellIndex) {
        StorableComponent [] wells = getComponentsBySignature(SIGNATURE_MODIFIED_WELL);
        // wellIndex must lie between 0 and getCountOfWellsModifiedLocally() - 1; outside that
        // range the array access throws.
        return getWellCol(wells[wellIndex]);
    }
	
    public int getCountOfWellsModifiedLocally() {
        StorableComponent [] wells = getComponentsBySignature(SIGNATURE_MODIFIED_WELL);
        // A null lookup counts as zero wells, but the index getters do not check for null.
        return wells == null ? 0 : wells.length;
    }
	
    public void setDBCheckoutTimeStamp(long ts) {
        mDBCheckoutTimeStamp = ts;
    }
    
    public long getDBCheckoutTimeStamp() {
    	return mDBCheckoutTimeStamp;
    }
    
    public void setPlateModifiedLocally(boolean flag) {
        mPlateModifiedLocally = flag;
    }
    
    public boolean isPlateModifiedLocally() {
        return mPlateModifiedLocally;
    }
    
    public int getRowOfWellModifiedLocally(int wellIndex) {
        StorableComponent [] wells = getComponentsBySignature(SIGNATURE_MODIFIED_WELL);
        return getWellRow(wells[wellIndex]);
    }
	
	public static int getWellCol(StorableComponent wellComp) {
		IntComponent ic = (IntComponent)wellComp;
		// Keeps bits 0 to 7. For a stored value of 0x0305 (row 3, column 5) this gives 5.
		return ic.mIntValue & 0x000000FF;
	}

    public boolean isWellModifiedLocally(int wellRow, int wellCol) {
        StorableComponent [] wells = getComponentsBySignature(SIGNATURE_MODIFIED_WELL);
        if (wells == null) {
                return false;
        }
        for (int i = 0; i < wells.length; i++){
            IntComponent ic = (IntComponent)wells[i];
                // Unpacks inline, the same way getWellRow and getWellCol do.
                int r = (ic.mIntValue >> 8) &0x000000FF;
                int c = ic.mIntValue &0x000000FF;
                if (r == wellRow && c == wellCol) {
                    return true;
                }	
        }

        return false;
    }
	
	public static int getWellRow(StorableComponent wellComp) {
		IntComponent ic = (IntComponent)wellComp;
		// Shifts right by 8, then masks: 0x0305 gives 3.
		return (ic.mIntValue >> 8) & 0x000000FF;
	}

	public void addWellModifiedLocally(int wellRow, int wellCol) {
		// For rows and columns within 0 to 255, a pair that is already listed is not added twice.
		if (!isWellModifiedLocally(wellRow, wellCol)) {
			IntComponent ic = (IntComponent)createComponent(SIGNATURE_MODIFIED_WELL);
			// Row in the second byte, column in the low byte
			int val = ((wellRow &0x000000FF) << 8) | (wellCol & 0x000000FF);
			ic.mIntValue = val;
		}
	}
    
    public void clearListOfWellsModifiedLocally() {
        // Removes only the well entries; the timestamp and plate flag in the header are untouched.
        removeAllSubComponentsForSignature(SIGNATURE_MODIFIED_WELL);
    
    }
	
    @Override
	protected StorableComponent createComponentSelf(int sig) {
		if (sig == SIGNATURE_MODIFIED_WELL) {
			// Anonymous IntComponent reporting non-unique, like the other repeatable components in
			// this package.
			return new IntComponent(sig, this) {
				
				@Override
				public boolean isUnique() {
					return false;
				}
			};
		}
		return super.createComponentSelf(sig);
	}

	@Override
	protected int loadHeader(InputStream is, int componentSize) throws IOException {
		int readBytes = 0;
		// The header is 11 bytes: 2 ignored, 8 for the timestamp, then 1 for the flag. storeHeader
		// must write them in the same order.
		IOStreamUtil.readUnsignedShort(is); //Reserved
		readBytes +=2;
		
		mDBCheckoutTimeStamp = IOStreamUtil.readLong(is);
		readBytes +=8;
		
		// Any nonzero byte reads as true; storeHeader writes only 1 or 0.
		mPlateModifiedLocally = (is.read() == 0 ? false : true);
		readBytes++;
		
		return readBytes;
	}

	@Override
	protected int storeHeader(OutputStream os) throws IOException {
		int writtenBytes = 0;
		// The child count fills the two bytes that loadHeader skips.
		IOStreamUtil.writeUnsignedShort(os, getComponentCount()); //Reserved
		writtenBytes +=2;
		
		IOStreamUtil.writeLong(os, mDBCheckoutTimeStamp);
		writtenBytes +=8;
		
		os.write((mPlateModifiedLocally ? 1 : 0));
		writtenBytes++;
		
		return writtenBytes;

	}
	
}
