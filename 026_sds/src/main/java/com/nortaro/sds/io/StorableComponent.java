/*
 * Builds a tree of tagged components and reads or writes it as a nested binary stream, where each
 * child is framed as a 4-byte signature, a 4-byte body size and then the body. load reads a header
 * through the overridable loadHeader, then loops over child frames, creating each child with
 * createComponent and recursing into its body, and skips frames no subclass recognizes. store
 * buffers header and children in memory first so the size field can be written before the body.
 * Subclasses customize the format by overriding loadHeader, storeHeader and createComponentSelf.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;
import com.nortaro.sds.tools.IFreeMem;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class StorableComponent implements IFreeMem {
	
	// ==========================================================================
	// static
	// ==========================================================================

	public final static StorableComponent[] EMPTY_ARRAY = new StorableComponent[0];
	
	// ==========================================================================
	// instance data
	// ==========================================================================

	protected boolean mDelayedLoad = false;
	
	/**
	 * Body size read from this component's frame by readComponentSize; -1 means not yet read, and
	 * the private load and skip refuse to run in that state.
	 */
	protected int mSize = -1; 
	
	private StorableComponent mParent = null;	
	
	/**
	 * When false, load reads only the header and skips the rest of the body without parsing
	 * children.
	 */
	private final boolean mLoadSubComponents;

	private Vector mSubComponents = new Vector();

	/**
	 * Raw header bytes used by the default loadHeader and storeHeader, and by the two-byte short
	 * values set through setUniqueComponentShortValue.
	 */
	private byte[] mHeader = null;	
	
	/**
	 * Copied down to each loaded child, so one setting on the root governs the whole tree.
	 */
	private boolean mPreservingUnknownComponents = false;
	
	private int mSignature = 0;

	// ==========================================================================
	// constructor
	// ==========================================================================

	public StorableComponent(int inSignature, StorableComponent inParent, boolean loadSubComponents) {
		mSignature = inSignature;
		mParent = inParent;
		mLoadSubComponents = loadSubComponents;
	}

	public StorableComponent(int inSignature, StorableComponent inParent) {
		this(inSignature, inParent, true);
	}

	// ==========================================================================
	// public interface
	// ==========================================================================

	public StorableComponent getComponentAt(int i) {
		return (StorableComponent) mSubComponents.elementAt(i);
	}

	public int getComponentCount() {
		return mSubComponents.size();
	}

	/**
	 * Result keeps the children's list order, and is EMPTY_ARRAY when nothing matches.
	 */
	public StorableComponent[] getComponentsBySignature(int sig) {
		Vector subSet = new Vector();
		StorableComponent[] subArray = EMPTY_ARRAY;
		for (int i = 0; i < getComponentCount(); i++) {
			StorableComponent sc = getComponentAt(i);
			if (sc.getSignature() == sig) {
				subSet.addElement(sc);
			}
		}

		if (subSet.size() > 0) {
			subArray = new StorableComponent[subSet.size()];
			for (int i = 0; i < subSet.size(); i++) {
				subArray[i] = (StorableComponent) subSet.elementAt(i);
			}
			return subArray;
		}
		return subArray;
	
	}

	public byte[] getHeaderBytes() {
		return mHeader;
	}

	public void setParentComponent(StorableComponent parent) {
		mParent = parent;
	}

	public StorableComponent getParentComponent() {
		return mParent;
	}

	public void setPreservingUnknownComponents(boolean preserve) {
		mPreservingUnknownComponents = preserve;
	}

	/**
	 * Follows parent links upward until a component with no parent is reached; a detached
	 * component is its own root.
	 */
	public StorableComponent getRootComponent() {
		StorableComponent root = this;
		while (root.getParentComponent() != null) {
			root = root.getParentComponent();
		}
		return root;
	}

	public int getSignature() {
		return mSignature;
	}

	/**
	 * Returns the first matching child; with create set and no match, it builds one through
	 * createComponent, which can still give null when createComponentSelf does not know the
	 * signature.
	 */
	public StorableComponent getUniqueComponentBySignature(int sig, boolean create) {
		StorableComponent foundSC = null;

		for (int i = 0; i < getComponentCount(); i++) {
			StorableComponent sc = getComponentAt(i);
			if (sc.getSignature() == sig) {
				foundSC = sc;
				break;
			}
		}
		if (foundSC == null && create) {
			foundSC = createComponent(sig);
		}
		if (create && foundSC == null) {
			System.out.println("Oops! Supposed to create but didn't");
		}
		return foundSC;
	}
	
	// should be overwritten
	public void freeMem() {
		// Frees each child's own subtree before detaching it, always taking index 0 because
		// removal shifts the list down.
		while(getComponentCount() > 0) {
			StorableComponent sub = getComponentAt(0);
			sub.freeMem();
			removeSubComponent(sub);
		}
		mSubComponents.trimToSize();
		mHeader = null;
	}
	
	public void removeAllSubComponents() {
		while(getComponentCount() > 0) {
			removeSubComponent(getComponentAt(0));
		}
		mSubComponents.trimToSize();
	}

	public void removeAllSubComponentsForSignature(int sig) {
		StorableComponent sca[] = getComponentsBySignature(sig);
		if (sca == null) {
			return;
		}
		for (int i = 0; i < sca.length; i++) {
			removeSubComponent(sca[i]);
			sca[i] = null;
		}
	}

	public void removeSubComponent(StorableComponent sub) {
		mSubComponents.removeElement(sub);
		// Clears the parent link so the removed child reports itself as a root.
		sub.mParent = null;		
	}

	// ==========================================================================
	// aux routines
	// ==========================================================================
		
	protected final void load(InputStream is, int byteCount) throws IOException {
		load(is, byteCount, false);		
	}
	
	protected final byte[] loadToByteArray(InputStream is, int byteCount) throws IOException {
		byte bArray[] = new byte[byteCount];
		// readFully blocks until byteCount bytes arrive or throws EOFException, so the returned
		// array is always full.
		new DataInputStream(is).readFully(bArray);
		return bArray;
	}

	protected void setHeaderBytes(byte[] headerBytes) {
		mHeader = headerBytes;
	}	
	
	protected boolean isPreservingUnknownComponents() {
		return mPreservingUnknownComponents;
	}

	// true, if component must occur only once in the component tree structure. If a component of
	// the same signature already exists, it will be overwritten!
	protected boolean isUnique() {
		return true;
	}
	
	protected final void setUniqueComponentBooleanValue(int sig, boolean val) {
		// Requires createComponentSelf to return a BooleanComponent for sig; otherwise the cast
		// throws, or bc is null.
		BooleanComponent bc = (BooleanComponent) getUniqueComponentBySignature(sig, true);
		bc.mFlag = val;
	}

	protected final boolean getUniqueComponentBooleanValue(int sig, boolean defaultVal) {
		BooleanComponent bc = (BooleanComponent) getUniqueComponentBySignature(sig, false);
		if (bc != null) {
			defaultVal = bc.mFlag;
		}
		return defaultVal;
	}
	
	protected final void setUniqueComponentLongValue(int sig, long val) {
		LongComponent lc = (LongComponent) getUniqueComponentBySignature(sig, true);
		lc.mLongValue = val;
	}	
	
	protected final long getUniqueComponentLongValue(int sig, long defaultVal) {
		LongComponent lc = (LongComponent) getUniqueComponentBySignature(sig, false);
		if (lc != null) {
			defaultVal = lc.mLongValue;
		}
		return defaultVal;
	}	

	protected final void setUniqueComponentShortValue(int sig, int val) {
		StorableComponent sc = getUniqueComponentBySignature(sig, true);
		// The value is kept as the child's two header bytes, which the default storeHeader writes
		// out as its whole body.
		sc.setHeaderBytes(BitStuff.unsignedShortBytes(val));
	}	
	
	protected final int getUniqueComponentShortValue(int sig, int defaultVal) {
		StorableComponent sc = getUniqueComponentBySignature(sig, false);
		if (sc != null) {
			byte[] header = sc.getHeaderBytes();
			if (header != null) {
				// Any header that is not exactly two bytes long is ignored, and the default is
				// returned.
				if (header.length == 2) {
					defaultVal = BitStuff.decodeUnsignedShortValue(header, 0);
				}
			}
		}
		return defaultVal;
	}	
	
	protected void addSubComponent(StorableComponent sub) {
		sub.mParent = this;
		mSubComponents.addElement(sub);
	}
	
	protected final StorableComponent createComponent(int sig) {
		StorableComponent sc = createComponentSelf(sig);
		if (sc != null) {
			// isUnique defaults to true, so adding a child first drops every existing child with
			// the same signature; a stream holding two frames of one signature keeps only the
			// last.
			if (sc.isUnique()) {
				removeAllSubComponentsForSignature(sig);
			}
			addSubComponent(sc);
		}
		return sc;
	}
	
	// should be overwritten
	protected StorableComponent createComponentSelf(int sig) {
		StorableComponent sc = null;
		// With preserving on, unknown signatures become plain components whose whole body lands in
		// mHeader through the default loadHeader, so store writes them back byte for byte.
		if (isPreservingUnknownComponents()) {
			sc = new StorableComponent(sig, this);			
		}
		return sc;
	}

	protected SDSByteArrayOutputStream exportToSDSByteArrayOutputStream() throws IOException {
		SDSByteArrayOutputStream os = new SDSByteArrayOutputStream();
		// The header is written before the children, matching the order in which load reads them.
		storeHeader(os);
		for (int i = 0; i < getComponentCount(); i++) {
			StorableComponent sc = getComponentAt(i);
			sc.store(os);
		}
		os.close();
		return os;
	}
	
	protected void load(InputStream is, int byteCount, boolean loadHeaderOnly) throws IOException {
		Hashtable delayedStart = null;		
		int readBytes = 0;
		
		// readBytes tracks how much of byteCount has been used; every branch below adds exactly
		// what it consumed so that the framing checks stay exact.
		readBytes += loadHeader(is, byteCount);
		
		if (!loadHeaderOnly) {
		
			if (readBytes > byteCount) {
				throw new IOException("Component structure damaged (1)");
			}
			
			// Example: byteCount 20 and a 2-byte header give readBytes 2; a child signature takes
			// it to 6, its size field to 10, and a 10-byte body to 20, so the next pass breaks
			// out.
			if (mLoadSubComponents) {
				do {
					if (readBytes >= byteCount) {
						break;
					}

					int subSignature = IOStreamUtil.readInt(is);
					readBytes += 4;
					
					// After a signature there must still be room for at least the size field.
					if (readBytes >= byteCount) {
						throw new IOException("Component structure damaged (2)");
					}

					StorableComponent newSub = createComponent(subSignature);
					if (newSub == null) {
						// since subcomponent is of unknown type we thus have to skip it
						int subSize = readComponentSize(is);
						readBytes += 4;
						// The child body must fit inside what is left of this component, or the
						// stream is rejected.
						if (subSize < 0 || subSize > byteCount - readBytes) {
							throw new IOException("Component structure damaged (3)");
						}
						skip(is, subSize);
						readBytes += subSize;
					} else {
						int subSize = newSub.readComponentSize(is);						
						readBytes += 4;
						if (subSize < 0 || subSize > byteCount - readBytes) {
							throw new IOException("Component structure damaged (3)");
						}
						newSub.setPreservingUnknownComponents(isPreservingUnknownComponents());
						// A delayed child's bytes are copied out now and parsed only after all its
						// siblings are read; it already sits in the child list in stream order.
						if (newSub.mDelayedLoad) {
							if (delayedStart == null) {
								delayedStart = new Hashtable();
							}
							byte[] byteArrayToProcessLater = loadToByteArray(is, subSize);
							readBytes += byteArrayToProcessLater.length;
							delayedStart.put(newSub, byteArrayToProcessLater);						
						} else {
							// Uses the size just stored in the child's mSize by readComponentSize.
							newSub.load(is);
							readBytes += subSize;
						}
					}
				} while (readBytes <= byteCount);
				
				if (readBytes > byteCount) { 
					throw new IOException("Component structure damaged (4)");
				}
				
				if (delayedStart != null) { 					
					// Delayed children are loaded in Hashtable enumeration order, which need not
					// match stream order.
					Enumeration subs = delayedStart.keys();					
					while (subs.hasMoreElements()) {
						StorableComponent sc = (StorableComponent) subs.nextElement();
						byte bArray[] = (byte[]) delayedStart.get(sc);
						sc.load(new ByteArrayInputStream(bArray));						
					} 
					delayedStart = null;
				}
			}
			
			// Bytes not used by the header or children, such as the whole body when sub-component
			// loading is off, are skipped so that the stream ends at this component's end.
			int remainingBytes = byteCount - readBytes;
			if (remainingBytes < 0) {
				throw new IOException("Component structure damaged (6)");
			}
		
			if (remainingBytes > 0) {
				skip(is, remainingBytes);
			}
		}
	}

	// should be overwritten
	protected int loadHeader(InputStream is, int componentSize) throws IOException {
		// The default treats the entire body as header, so readBytes equals byteCount and the
		// child loop parses nothing.
		mHeader = new byte[componentSize];
		new DataInputStream(is).readFully(mHeader);
		return componentSize;
	}
		
	protected int readComponentSize(InputStream is) throws IOException {
		// Stores the size in mSize as well, which the private load and skip(InputStream) depend
		// on.
		mSize = IOStreamUtil.readInt(is);	
		return mSize;
	}
	
	protected final static void skip(InputStream is, int bytesToSkip) throws IOException {
		while (bytesToSkip > 0) {
			// InputStream.skip may skip fewer bytes than asked, or none; reading one byte then
			// tells the end of the stream apart from a stall.
			long skipped = is.skip(bytesToSkip);
			if (skipped <= 0) {
				if (is.read() == -1) {
					throw new EOFException("Unexpected end of stream");
				}
				// The byte just read counts as one skipped byte.
				skipped = 1;
			}
			bytesToSkip -= skipped;
		}
	}

	protected void skip(InputStream is) throws IOException {
		if (mSize == -1) {
			throw new IOException("Size not initialized");
		}
		skip(is, mSize);
	}

	protected void store(OutputStream os) throws IOException {
		// The body is built first so its exact length is known before the size field is written.
		SDSByteArrayOutputStream sdsOs = exportToSDSByteArrayOutputStream();
		int dataSize = sdsOs.getSize();
		// Frame order is signature, then size, then body, which is the same order that a parent's
		// load reads.
		IOStreamUtil.writeInt(os, getSignature());
		IOStreamUtil.writeUnsignedInt(os, dataSize);
		sdsOs.writeTo(os);
	}

	// should be overwritten
	protected int storeHeader(OutputStream os) throws IOException {
		// A component without header bytes contributes nothing before its children.
		if (mHeader == null) {
			return 0;
		} else {
			os.write(mHeader);
			return mHeader.length;
		}
	}
	
	// makes no sense to call for any root node component. It only makes
	// sense for calling this method at subsequent levels, since one needs to
	// know the size attribute (which is only known at this level).
	private final void load(InputStream is) throws IOException {
		// mSize is set only when a parent reads this component's frame, which is why a root cannot
		// be loaded this way.
		if (mSize == -1) {
			throw new IOException("Size not initialized");
		}
		load(is, mSize);
	}
}
