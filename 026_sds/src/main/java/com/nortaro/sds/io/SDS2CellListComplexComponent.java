/*
 * Holds the grid's cells as SDS2CellComplexComponent children and finds them by row and column.
 * resetCellComponents rebuilds the whole set. createComponentSelf builds cells only and returns
 * null for any other signature.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDS2CellListComplexComponent extends StorableComponent {

	public static final int SIGNATURE = BitStuff.encodeIntValue("CELS");
	
	public SDS2CellListComplexComponent(StorableComponent inParent) {
		super(SIGNATURE, inParent);
	}
	
	
	public SDS2CellComplexComponent getCellComplexComponent(int r, int c) {
		StorableComponent [] compArray = getComponentsBySignature(SDS2CellComplexComponent.SIGNATURE);
		SDS2CellComplexComponent foundComp = null;
		// Linear scan that returns the first cell whose row and column both match, or null when
		// none does. The cost grows with the cell count.
		for (int i = 0; i < compArray.length; i++) {
			SDS2CellComplexComponent comp = (SDS2CellComplexComponent)compArray[i];
			if (comp.getRow() == r && comp.getCol() == c) {
				foundComp = comp;
				break;
			}
		}
		
		return foundComp;
		}

    public void resetCellComponents(int rowCount, int colCount) {
        // Old cells go first, so repeated calls leave one set. Cells are then made row by row:
        // rowCount 2 and colCount 3 give (0,0), (0,1), (0,2), (1,0), (1,1), (1,2). Zero or
        // negative counts leave no cells.
        removeAllSubComponentsForSignature(SDS2CellComplexComponent.SIGNATURE);
        
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < colCount; c++) {
                SDS2CellComplexComponent cell = (SDS2CellComplexComponent)createComponent(SDS2CellComplexComponent.SIGNATURE);
                cell.setRow(r);
                cell.setCol(c);
            }
        }
		
	}


    @Override
	protected StorableComponent createComponentSelf(int sig) {
		StorableComponent sub = null;
		if (sig == SDS2CellComplexComponent.SIGNATURE) {
			sub = new SDS2CellComplexComponent(this);
		}
		return sub;
	}


	@Override
	protected int loadHeader(InputStream is, int componentSize) throws IOException {
		IOStreamUtil.readUnsignedShort(is); //Reserved
		return 2;

	}

	@Override
	protected int storeHeader(OutputStream os) throws IOException {
		// Writes the child count; loadHeader reads and discards these same 2 bytes.
		IOStreamUtil.writeUnsignedShort(os, getComponentCount()); //Reserved
		return 2;

	}
	
	

}
