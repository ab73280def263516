package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Top level component
 *
 * Header of the file is 8 bytes:
 * 	ATCd - signature [4]
 *  4321 - "big-endian" encoding signature [4]
 *  
 * Followed by set of components: 
 *  SDSAcquisitionComponent
 *  SDSBackgroundListComplexComponent
 *  SDSCellsListComplexComponent
 *  SDSGlobalComplexComponent
 *  SDSCycleListComplexComponent
 *  SDSSampleControlListComplexComponent
 *  SDSPureDyeListComplexComponent
 *
 */
public class SDSMainComponent extends StorableComponent
{
    /**  SDS1 file extension */
    public final static String EXTENSION = ".sd1"; //$NON-NLS-1$
    /**
     * The first four bytes of a file must equal this tag, and the next four must equal
     * BIG_ENDIAN_SIGNATURE.
     */
    public final static int SIGNATURE = BitStuff.encodeIntValue("ATCd"); // $NON-NLS-1$

    // byte ordering tag "4321", compared as an encoded int
    private static final int BIG_ENDIAN_SIGNATURE = BitStuff.encodeIntValue("4321"); // $NON-NLS-1$

    
    private Date mLastModificationDate = null;
    /** Name corresponds to the file name on disc */
    private String mName = "Untitled"; // $NON-NLS-1$
    private int mAcquisitionInstrumentTag = SDS2MainComponent.InstrumentTag_7700;
    private int mAssayTag = -1;
    private int mPlateTag = -1;
    private int mRunTag = -1;
    private int mStoredComponentCount = 0;

    // default 96-well plate layout
    private short mColCount = 12;
    private short mRowCount = 8;

    public SDSMainComponent()
    {
        super(SIGNATURE, null);
        setPreservingUnknownComponents(true);
    }
    
    
    /** 
     * Check that the supplied file at least starts with the "right" 8 bytes of SDS 1 signature 
     */
    public static boolean fileIsCompliant(File f) throws IOException
    {
      // Reads only the first eight bytes, so a file that passes here can still fail a full load.
      ComponentFile cf = null;
      try
      {
        cf = new ComponentFile(f, "r");
        // The second int is read only when the first one matches.
        if (cf.readInt() != SIGNATURE || cf.readInt() != BIG_ENDIAN_SIGNATURE) return false;

        return true;
      }
      finally
      {
        // Close failures are swallowed, so they cannot replace the result or an exception from the
        // reads.
        if (cf != null)
          try { cf.close(); } catch (IOException ioe) {}
      }
    }

    public SDSBackgroundListComplexComponent getBackgroundListComplexComponent()
    {
        return (SDSBackgroundListComplexComponent) getUniqueComponentBySignature(SDSBackgroundListComplexComponent.SIGNATURE, false);
    }
    
    public SDSCellsListComplexComponent getCellsListComplexComponent()
    {
        return (SDSCellsListComplexComponent) getUniqueComponentBySignature(SDSCellsListComplexComponent.SIGNATURE, false);
    }
    
    public SDSGlobalComplexComponent getGlobalComplexComponent()
    {
        return (SDSGlobalComplexComponent) getUniqueComponentBySignature(SDSGlobalComplexComponent.SIGNATURE, false);
    }
    
    public Date getLastModificationDate()
    {
        return mLastModificationDate;
    }
    
    /**
     * Sets the name of the SDS file.
     * 
     * @param name Name
     */
    public void setName(final String name)
    {
        mName = name;
    }

    /**
     * Returns the name of the SDS file. Set by the file name on load.
     * 
     * @return Name
     */
    public String getName()
    {
        return mName;
    }
    
    
    public SDSPureDyeListComplexComponent getPureDyeListComplexComponent()
    {
        return (SDSPureDyeListComplexComponent) getUniqueComponentBySignature(SDSPureDyeListComplexComponent.SIGNATURE, false);
    }

    /** 
     * True if the plate type component reports a "real time" run (run type 1).
     */
    public boolean isRealTime()
    {
        boolean rt = false;
        SDSGlobalComplexComponent gcc = getGlobalComplexComponent();
        if (gcc != null)
        {
            SDSPlateTypeComponent ptc = gcc.getPlateTypeComponent();
            if (ptc != null)
            {
                rt = 1 == ptc.getRunType();
            }
        }
        return rt;
    }

    public SDSSampleControlListComplexComponent getSampleControlListComplexComponent()
    {
        return (SDSSampleControlListComplexComponent) getUniqueComponentBySignature(SDSSampleControlListComplexComponent.SIGNATURE, false);
    }

    /** Does this run contain a post instrument PCR read? */
    public boolean hasPostRead()
    {
        boolean pr = false;
        SDSGlobalComplexComponent gcc = getGlobalComplexComponent();
        if (gcc != null)
        {
            pr = gcc.isPostRead();
        }
        return pr;
    }

    /** Does this run contain a pre instrment PCR read? */
    public boolean hasPreRead()
    {
        boolean pr = false;
        SDSGlobalComplexComponent gcc = getGlobalComplexComponent();
        if (gcc != null)
        {
            pr = gcc.isPreRead();
        }
        return pr;
    }

    @Override
    public void load(InputStream is, int byteCount, boolean loadHeaderOnly) throws IOException
    {
    	// check the signature of the entire file matches what would be expected
        int readBytes = 0;
        // Both tags are read before either is checked, so at least eight bytes are always
        // consumed.
        int sigRead = IOStreamUtil.readInt(is);
        readBytes += 4;
        int endianRead = IOStreamUtil.readInt(is);
        readBytes += 4;
        if (sigRead != getSignature())
            throw new IOException("Incompatible file signature " + new String(BitStuff.intBytes(sigRead)) + " - not an SDS file");
        if (endianRead != BIG_ENDIAN_SIGNATURE)
            throw new IOException("Incompatible byte ordering tag: " + new String(BitStuff.intBytes(endianRead)) + " - or not an SDS file");
        
        // The eight prefix bytes are taken off the budget for child components. For example, a
        // 1000-byte file leaves 992.
        super.load(is, byteCount - readBytes, loadHeaderOnly);
    }
    
    /**
     * Loads a SDS file.
     * 
     * @param f The file.
     * @throws IOException
     */
    public void loadFile(final File f) throws IOException
    {
        // These are set before loading starts, so a failed load still leaves the date and name
        // updated.
        mLastModificationDate = new Date(f.lastModified());
        final String fileName = f.getName();
        // The suffix match is case-sensitive. "run.sd1" becomes "run", but "run.SD1" keeps its
        // full name.
        if (fileName.endsWith(EXTENSION))
        {
            mName = fileName.substring(0, fileName.length() - EXTENSION.length());
        }
        else
        {
            mName = fileName;
        }
        
        final FileInputStream fis = new FileInputStream(f);
        final BufferedInputStream bFis = new BufferedInputStream(fis, 100000);
        try
        {
            // Errors from this call, including the signature checks in load, reach the caller with
            // an "Invalid file format: " prefix.
            load(bFis, (int) f.length());
        }
        catch(Exception exp)
        {
        	// normalize any failure as IOException
            throw new IOException("Invalid file format: " + exp.getMessage());
        }
        finally
        {
        	bFis.close();
            fis.close();
        }
        
        // This check sits outside the try block, so its message is not prefixed. It runs only
        // after a load that completed without error.
        if (mStoredComponentCount != getComponentCount())
        {
            throw new IOException("File claims to contain " + mStoredComponentCount + " components, but only " //$NON-NLS-1$ //$NON-NLS-2$
                    + getComponentCount() + " were read."); //$NON-NLS-1$
        }
    }

    /**
     * Save file in the SDS format.
     * 
     * @param f File to save to.
     * @throws IOException
     */
    public void saveFile(final File f) throws IOException
    {
        // Because store always throws, this method never writes component data.
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        store(bos);	//throws "unsupported" for SDS1
        final FileOutputStream fos = new FileOutputStream(f);
        final BufferedOutputStream bFos = new BufferedOutputStream(fos, 100000);
        try
        {
        	bos.writeTo(bFos);
        }
        finally
        {
            bFos.close();
            fos.close();
        }
    }

    @Override
    public void store(OutputStream os) throws IOException
    {
		throw new IOException("Writing to SDS1 format is not supported."); //$NON-NLS-1$
    }

    @Override
    protected StorableComponent createComponentSelf(int sig)
    {
        StorableComponent newComp = null;
        if (sig == SDSAcquisitionComponent.SIGNATURE)
        {
            newComp = new SDSAcquisitionComponent(this);
        }
        else if (sig == SDSGlobalComplexComponent.SIGNATURE)
        {
            newComp = new SDSGlobalComplexComponent(this);
        }
        else if (sig == SDSCellsListComplexComponent.SIGNATURE)
        {
            newComp = new SDSCellsListComplexComponent(this);
        }
        else if (sig == SDSCycleListComplexComponent.SIGNATURE)
        {
            newComp = new SDSCycleListComplexComponent(this);
        }
        else if (sig == SDSSampleControlListComplexComponent.SIGNATURE)
        {
            newComp = new SDSSampleControlListComplexComponent(this);
        }
        else if (sig == SDSPureDyeListComplexComponent.SIGNATURE)
        {
            newComp = new SDSPureDyeListComplexComponent(this);
        }
        else if (sig == SDSBackgroundListComplexComponent.SIGNATURE)
        {
            newComp = new SDSBackgroundListComplexComponent(this);
        }
        else
        {
            // Signatures not listed are passed to the base class, while SDSGlobalComplexComponent
            // returns null for them.
            newComp = super.createComponentSelf(sig);
        }
        
        return newComp;
    }

    @Override
    protected int loadHeader(InputStream is, int componentSize) throws IOException
    {
        // Stores the declared child count that loadFile compares against the children actually
        // read. Returns 2, the number of header bytes consumed.
        mStoredComponentCount = IOStreamUtil.readUnsignedShort(is);
        return 2;
    }
    
    @Override
    protected int storeHeader(OutputStream os) throws IOException
    {
        IOStreamUtil.writeUnsignedShort(os, getComponentCount());
        return 2;
    }
}
