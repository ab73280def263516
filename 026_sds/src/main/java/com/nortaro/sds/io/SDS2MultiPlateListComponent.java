/*
 * Keeps an ordered list of plates, each with a path string, and saves that list as child records
 * under the SDS2RQPlateComponent signature. Callers fill the in-memory list through addPlate.
 * store then rewrites the child records in list order: it reuses existing children by position,
 * creates any extra ones, and removes leftovers before the base class writes them. load clears the
 * list, lets the base class read the children, and rebuilds the list and path map from them.
 * getPlates reads the children rather than the list, so plates added since the last load or store
 * are not in its result.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SDS2MultiPlateListComponent  extends StorableComponent{
	
	public static final int SIGNATURE = BitStuff.encodeIntValue("MPLC");

	/**
	 * Maps each plate to its path. Keys go by equality, so adding an equal plate twice leaves one
	 * path entry (the later one) while mPlateVector holds the plate twice.
	 */
	private final Hashtable mPlates = new Hashtable();
	/**
	 * Holds the plates in insertion order; store uses this order for the child records, and
	 * getPlateCount and getPlatesEnum read it.
	 */
	private final Vector mPlateVector = new Vector();
	private int m_plateCount = 0;
	
	public SDS2MultiPlateListComponent(StorableComponent inParent) {
		super(SIGNATURE, inParent);
	}
	
	public int getPlateCount () {
		return mPlateVector.size();
	}
	
	public String getPlatePath (SDS2MainComponent plate) {
		String str;
		str = (String)mPlates.get(plate);
		// A plate that is not in the map gives the same empty string as a plate added without a
		// path.
		return (str != null)? str : "";
	}
	
	public SDS2MainComponent[] getPlates () {
		StorableComponent[] plates = getComponentsBySignature(SDS2RQPlateComponent.SIGNATURE);
		Vector mpeVec = new Vector();
		Vector pathVec = new Vector();
		int i;
		if (plates != null) {
			for (i = 0; i < plates.length; i++) {
				if (plates[i] instanceof SDS2RQPlateComponent) {
					SDS2RQPlateComponent mc = (SDS2RQPlateComponent)plates[i];
					SDS2MainComponent plate = mc.getPlate();
					if (plate != null) {
						mpeVec.addElement(plate);
					}
				} else {
					// A non-plate child under this signature is skipped with a warning, and a
					// plate child whose getPlate is null is dropped silently.
					System.out.println("Warning: found invalid subcomponent for multiplate");
				}
			}
		}
		
		SDS2MainComponent mpeArray[] = new SDS2MainComponent[mpeVec.size()];
		for (i=0; i<mpeArray.length; i++) {
			SDS2MainComponent theMPlate = (SDS2MainComponent)mpeVec.elementAt(i);
			mpeArray[i] = theMPlate;
		}
		
		return mpeArray;
	}	
	
	public Enumeration getPlatesEnum () {
		return mPlateVector.elements();
	}
	
	public void addPlate(SDS2MainComponent plateComponent) {
		addPlate(plateComponent, "");
	}

	/**
	 * Hashtable rejects null keys and values, so a null plate or path makes put throw
	 * NullPointerException.
	 */
	public void addPlate(SDS2MainComponent plateComponent, String path) {
		mPlateVector.addElement(plateComponent);
		mPlates.put(plateComponent, path);
	}

	public void clearPlates() {
		mPlates.clear();
		mPlateVector.clear();
	}

	//------------------------------------------------------------------
	// StorableComponent overload methods
	//------------------------------------------------------------------
		
	protected StorableComponent createComponentSelf(int sig) {
		if (SDS2RQPlateComponent.SIGNATURE == sig) {
			return new SDS2RQPlateComponent(this);
		}
		return super.createComponentSelf(sig);
	}

	protected void load(InputStream is, int byteCount, boolean loadHeaderOnly)
	throws IOException
	{	
		
		// The list is cleared first so that loading the same component again does not duplicate
		// its entries.
		clearPlates();
		
		super.load(is, byteCount, loadHeaderOnly);

		// A header-only load reads no children, so the list stays empty.
		if (!loadHeaderOnly) {
			StorableComponent[] plates = getComponentsBySignature(SDS2RQPlateComponent.SIGNATURE);
			int i;
			if (plates != null) {
				for (i = 0; i < plates.length; i++) {
					if (plates[i] instanceof SDS2RQPlateComponent) {
						SDS2RQPlateComponent mc = (SDS2RQPlateComponent)plates[i];
						SDS2MainComponent plate = mc.getPlate();
						if (plate != null) {
							addPlate(plate, mc.getPath());
						}
					} else {
						System.out.println("Warning: found invalid subcomponent for multiplate");
					}
				}
			}
		}
	}

		
	protected int loadHeader(InputStream is, int componentSize)
	throws IOException
	{
		// number of multi-plate entries
		m_plateCount = IOStreamUtil.readUnsignedShort(is);  
		
		// Two bytes of header were consumed; the list itself is rebuilt from the children after
		// the base load.
		return 2;
	}

	protected void store(OutputStream os)
	throws IOException
	{		
		SDS2RQPlateComponent pc;
		Enumeration platesEnum = mPlateVector.elements();
		StorableComponent[] existing = getComponentsBySignature(SDS2RQPlateComponent.SIGNATURE);
		int i = 0;

		
		for ( ; platesEnum.hasMoreElements(); ) {
			SDS2MainComponent aPlate = (SDS2MainComponent)platesEnum.nextElement();
			String aPath = (String)this.mPlates.get(aPlate);
			if (existing != null && i < existing.length && existing[i] instanceof SDS2RQPlateComponent) {
				pc = (SDS2RQPlateComponent)existing[i];
				// A reused child drops its old SDS2MainComponent subcomponents before setPlate
				// gives it the new plate. For example, with three existing children and two
				// plates, the first two are reused and the third is removed by the loop below.
				pc.removeAllSubComponentsForSignature(SDS2MainComponent.SIGNATURE);
			} else {
				pc = (SDS2RQPlateComponent)this.createComponent(SDS2RQPlateComponent.SIGNATURE);
			}
			i++;
			pc.setPlate(aPlate);
			pc.setPath(aPath);
		}	
		// entries of plates no longer listed are dropped
		for ( ; existing != null && i < existing.length; i++)
			removeSubComponent(existing[i]);

		// The base class writes the header and the children only after they match the list.
		super.store(os);
	}

		
	protected int storeHeader(OutputStream os)
	throws IOException
	{
		// number of multi-plate entries
		IOStreamUtil.writeUnsignedShort(os, getComponentCount());  
		return 2;
	}

}
