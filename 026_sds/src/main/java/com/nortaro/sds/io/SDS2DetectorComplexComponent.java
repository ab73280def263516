/*
 * Stores the fields of one detector as child components of this component, one child per field.
 * Each child is keyed by a four-character tag and keeps its value in its header bytes. Text fields
 * go through setProperty and getProperty, which store the string's bytes. Color, the two dates and
 * the standalone flag have their own byte layouts. The header written for this component holds
 * only the child count; on load that count is read and discarded.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class SDS2DetectorComplexComponent extends StorableComponent
{
  //--------------------------------------------------------------------------
  // externals
  //--------------------------------------------------------------------------
  public static final int SIGNATURE = BitStuff.encodeIntValue("DETX");
  public static final int SIGNATURE_DYE = BitStuff.encodeIntValue("DYEX");

  /**
   * Tags for the per-field children. createComponentSelf accepts exactly the twelve tags from here
   * through SIGNATURE_AIF_ASSAY_ID, so a new field needs its tag added there too, or it will not
   * be rebuilt on load.
   */
  public static final int SIGNATURE_NAME = BitStuff.encodeIntValue("DETN");
	public static final int SIGNATURE_REPORTER = BitStuff.encodeIntValue("DYER");
	public static final int SIGNATURE_QUENCHER = BitStuff.encodeIntValue("DYEQ");
	public static final int SIGNATURE_DESCRIPTION = BitStuff.encodeIntValue("DESC");
	public static final int SIGNATURE_COMMENTS = BitStuff.encodeIntValue("COMT");
	public static final int SIGNATURE_COLOR = BitStuff.encodeIntValue("COLR");
	public static final int SIGNATURE_LASTMODIFIED = BitStuff.encodeIntValue("DATM");
	public static final int SIGNATURE_CREATIONDATE = BitStuff.encodeIntValue("DATC");
	public static final int SIGNATURE_OWNER = BitStuff.encodeIntValue("OWNR");
	public static final int SIGNATURE_LOCUS = BitStuff.encodeIntValue("LOCS");
	public static final int SIGNATURE_STANDALONE = BitStuff.encodeIntValue("STDA");
	public static final int SIGNATURE_AIF_ASSAY_ID = BitStuff.encodeIntValue("ASID");

	/**
	 * The parent is passed straight to the base class together with this class's tag.
	 */
	public SDS2DetectorComplexComponent (StorableComponent inParent)
  {
    super(SIGNATURE, inParent);
  } // SDS2DetectorComplexComponent()


  //--------------------------------------------------------------------------
  // setColor()
  //--------------------------------------------------------------------------
	public void setColor (Color c)
	{
    // Setters ask for the child with true and getters with false. When no child comes back, the
    // setter does nothing.
    StorableComponent sc = this.getUniqueComponentBySignature(SIGNATURE_COLOR, true);
		if (sc != null) {
			byte[] rgb = new byte[3];
			// The color is stored as exactly three bytes in red, green, blue order, which getColor
			// reads back by index 0 to 2. Each channel of a Color is already in 0 to 255, so it
			// fits one unsigned byte.
			rgb[0] = BitStuff.encodeUnsignedByteValue(c.getRed());
			rgb[1] = BitStuff.encodeUnsignedByteValue(c.getGreen());
			rgb[2] = BitStuff.encodeUnsignedByteValue(c.getBlue());
			sc.setHeaderBytes(rgb);
		} // if
	} // setColor()


  //--------------------------------------------------------------------------
  // getColor()
  //--------------------------------------------------------------------------
	public Color getColor ()
	{
		// With no color child, the caller gets red rather than null, so a detector without a
		// stored color still shows as red.
		Color c = Color.red;
    StorableComponent sc = this.getUniqueComponentBySignature(SIGNATURE_COLOR, false);
		if (sc != null) {
		 byte[] rgb = sc.getHeaderBytes();
		 c = new Color(BitStuff.decodeUnsignedByteValue(rgb[0]),
										BitStuff.decodeUnsignedByteValue(rgb[1]),
										BitStuff.decodeUnsignedByteValue(rgb[2]));
		} // if
		return c;
	} // getColor()


  //--------------------------------------------------------------------------
  // setComments()
  //--------------------------------------------------------------------------
	public void setComments (String name)
	{
  // Like the other text setters, this passes null on to setProperty, which deletes the field's
  // child instead of storing an empty value.
  setProperty(SIGNATURE_COMMENTS, name);
	} // setComments()


  //--------------------------------------------------------------------------
  // getComments()
  //--------------------------------------------------------------------------
	public String getComments ()
	{
		return this.getProperty(SIGNATURE_COMMENTS);
	} // getComments()


  //--------------------------------------------------------------------------
  // setCreationDate()
  //--------------------------------------------------------------------------
	public void setCreationDate (Date d)
	{
    // A null date leaves any stored date as it is; unlike the text fields, there is no way here to
    // delete it.
    if (d == null) {
      return;
    } // if

    StorableComponent sc = this.getUniqueComponentBySignature(SIGNATURE_CREATIONDATE, true);
		if (sc != null) {
      // Dates take a fixed four-byte header written at offset 0. getCreationDate decodes from the
      // same offset, so the encode and decode calls must keep the same size and position.
      byte[] headerBytes = new byte[4];
      BitStuff.encodeDateValue(d,headerBytes,0);
			sc.setHeaderBytes(headerBytes);
		} // if
	} // setCreationDate()


  //--------------------------------------------------------------------------
  // getCreationDate()
  //--------------------------------------------------------------------------
	public Date getCreationDate ()
	{
		// Returns null when no creation date child exists, so callers must allow for a missing
		// date.
		Date d = null;
    StorableComponent sc = this.getUniqueComponentBySignature(SIGNATURE_CREATIONDATE, false);
		if (sc != null) {
      d = BitStuff.decodeDateValue(sc.getHeaderBytes(),0);
		} // if
		return d;
	} // getCreationDate()


  //--------------------------------------------------------------------------
  // setDescription()
  //--------------------------------------------------------------------------
	public void setDescription (String name)
	{
		setProperty(SIGNATURE_DESCRIPTION, name);
	} // setDescription()


  //--------------------------------------------------------------------------
  // getDescription()
  //--------------------------------------------------------------------------
	public String getDescription ()
	{
		return this.getProperty(SIGNATURE_DESCRIPTION);
	} // getDescription()


  //--------------------------------------------------------------------------
  // setLocus()
  //--------------------------------------------------------------------------
	public void setLocus (String name)
	{
		setProperty(SIGNATURE_LOCUS, name);
	} // setLocus()


  //--------------------------------------------------------------------------
  // getLocus()
  //--------------------------------------------------------------------------
	public String getLocus ()
	{
		return this.getProperty(SIGNATURE_LOCUS);
	} // getLocus()


  //--------------------------------------------------------------------------
  // setModificationDate()
  //--------------------------------------------------------------------------
	public void setModificationDate (Date d)
	{
    if (d == null) {
      return;
    } // if

    StorableComponent sc = this.getUniqueComponentBySignature(SIGNATURE_LASTMODIFIED, true);
		if (sc != null) {
      // The same four-byte layout as the creation date, kept in the child with the last-modified
      // tag.
      byte[] headerBytes = new byte[4];
      BitStuff.encodeDateValue(d,headerBytes,0);
			sc.setHeaderBytes(headerBytes);
		} // if
	} // setModificationDate()


  //--------------------------------------------------------------------------
  // getModificationDate()
  //--------------------------------------------------------------------------
	public Date getModificationDate ()
	{
		// Null means no modification date was ever stored.
		Date d = null;
    StorableComponent sc = this.getUniqueComponentBySignature(SIGNATURE_LASTMODIFIED, false);
		if (sc != null) {
      d = BitStuff.decodeDateValue(sc.getHeaderBytes(),0);
		} // if
		return d;
	} // getModificationDate()


  //--------------------------------------------------------------------------
  // setName()
  //--------------------------------------------------------------------------
	public void setName (String name)
	{
		setProperty(SIGNATURE_NAME, name);
	} // setName()


  //--------------------------------------------------------------------------
  // getName()
  //--------------------------------------------------------------------------
	public String getName ()
	{
    return this.getProperty(SIGNATURE_NAME);
	} // getName()


  //--------------------------------------------------------------------------
  // setOwner()
  //--------------------------------------------------------------------------
	public void setOwner (String name)
	{
		setProperty(SIGNATURE_OWNER, name);
	} // setOwner()


  //--------------------------------------------------------------------------
  // getOwner()
  //--------------------------------------------------------------------------
	public String getOwner ()
	{
    return this.getProperty(SIGNATURE_OWNER);
	} // getOwner()


  //--------------------------------------------------------------------------
  // setQuencher()
  //--------------------------------------------------------------------------
	public void setQuencher (String name)
	{
		setProperty(SIGNATURE_QUENCHER, name);
	} // setQuencher()


  //--------------------------------------------------------------------------
  // getQuencher()
  //--------------------------------------------------------------------------
	public String getQuencher ()
	{
    return this.getProperty(SIGNATURE_QUENCHER);
	} // getQuencher()


  //--------------------------------------------------------------------------
  // setReporter()
  //--------------------------------------------------------------------------
	public void setReporter (String name)
	{
		setProperty(SIGNATURE_REPORTER, name);
	} // setReporter()


  //--------------------------------------------------------------------------
  // getReporter()
  //--------------------------------------------------------------------------
	public String getReporter ()
	{
    return this.getProperty(SIGNATURE_REPORTER);
	} // getReporter()


  //--------------------------------------------------------------------------
  // setAIFAssayID()
  //--------------------------------------------------------------------------
	public void setAIFAssayID (String name)
	{
		setProperty(SIGNATURE_AIF_ASSAY_ID, name);
	} // setAIFAssayID()


  //--------------------------------------------------------------------------
  // getAIFAssayID()
  //--------------------------------------------------------------------------
	public String getAIFAssayID ()
	{
    return this.getProperty(SIGNATURE_AIF_ASSAY_ID);
	} // getAIFAssayID()


  //--------------------------------------------------------------------------
  // setStandalone()
  //--------------------------------------------------------------------------
	public void setStandalone (boolean flag)
	{
    StorableComponent sc = this.getUniqueComponentBySignature(SIGNATURE_STANDALONE, true);
		if (sc != null) {
 			// One header byte: 1 for true and 0 for false.
 			byte[] headerBytes = new byte[1];
      headerBytes[0] = (byte)(flag ? 1 : 0);
			sc.setHeaderBytes(headerBytes);
		} // if
	} // setStandalone()


  //--------------------------------------------------------------------------
  // isStandalone()
  //--------------------------------------------------------------------------
	public boolean isStandalone ()
	{
		// A detector with no stored flag counts as standalone, so the default here is true, not
		// false.
		boolean b = true;
    StorableComponent sc = this.getUniqueComponentBySignature(SIGNATURE_STANDALONE, false);
		if (sc != null) {
      // Any nonzero byte reads as true, not only the 1 that setStandalone writes.
      b = sc.getHeaderBytes()[0] != 0;
		} // if
		return b;
	} // isStandalone()


  //--------------------------------------------------------------------------
  // isUnique()
  //--------------------------------------------------------------------------
	protected boolean isUnique ()
  {
    // Overrides the base-class hook so that it answers false for this component type.
    return false;
  } // isUnique()


  //--------------------------------------------------------------------------
  // createComponentSelf()
  //--------------------------------------------------------------------------
	protected StorableComponent createComponentSelf (int sig)
	{
		StorableComponent sub = null;
		// Only these tags produce a child. Any other tag, including SIGNATURE_DYE, gives null, and
		// this class leaves the handling of that null to the caller.
		if ((sig == SIGNATURE_NAME) ||
				(sig == SIGNATURE_REPORTER) ||
				(sig == SIGNATURE_QUENCHER) ||
				(sig == SIGNATURE_DESCRIPTION) ||
				(sig == SIGNATURE_COMMENTS) ||
				(sig == SIGNATURE_COLOR) ||
				(sig == SIGNATURE_LASTMODIFIED) ||
				(sig == SIGNATURE_CREATIONDATE) ||
				(sig == SIGNATURE_OWNER) ||
				(sig == SIGNATURE_LOCUS) ||
				(sig == SIGNATURE_STANDALONE) || 
				(sig == SIGNATURE_AIF_ASSAY_ID)) {
			// Every field child is a plain StorableComponent. The meaning of its header bytes is
			// decided only by the getters and setters above.
			sub = new StorableComponent(sig, this);
		} // if
		return sub;
	}  // createComponentSelf()


  //--------------------------------------------------------------------------
  // loadHeader()
  //--------------------------------------------------------------------------
	protected int loadHeader (InputStream is, int componentSize) throws IOException
  {
    // Reads the two-byte count and ignores it, because the real children are rebuilt from the
    // stream. The returned 2 is the number of header bytes used, and it must match storeHeader.
    IOStreamUtil.readUnsignedShort(is); // stored component count, ignored
    return 2;
  } // loadHeader()


  //--------------------------------------------------------------------------
  // storeHeader()
  //--------------------------------------------------------------------------
  protected int storeHeader (OutputStream os) throws IOException
  {
    // Writes the current number of children as an unsigned short, so the header is always two
    // bytes. For example, a detector holding name, reporter, color and standalone writes 4.
    IOStreamUtil.writeUnsignedShort(os,  this.getComponentCount());
    return 2;
  } // storeHeader()


  //--------------------------------------------------------------------------
  // setProperty()
  //--------------------------------------------------------------------------
	private void setProperty (int sig, String name)
	{
		// A null value removes every child with this tag, so the getter then returns null instead
		// of an empty or stale string.
		if (name == null) {
      this.removeAllSubComponentsForSignature(sig);
    } else {
      StorableComponent sc = this.getUniqueComponentBySignature(sig, true);
      if (sc != null) {
        // The string is encoded with the platform default charset. getProperty decodes with the
        // same default, so a file moved between platforms with different defaults may read
        // non-ASCII text differently.
        sc.setHeaderBytes(name.getBytes().clone());
      } // if
		} // if(name ==null) else
	} // setProperty()


  //--------------------------------------------------------------------------
  // getProperty()
  //--------------------------------------------------------------------------
	private String getProperty(int sig)
	{
		// Returns null when the field was never set or was cleared with null.
		String name = null;
    StorableComponent sc = this.getUniqueComponentBySignature(sig, false);
		if (sc != null) {
			name = new String(sc.getHeaderBytes());
		} // if
		return name;
	} // getProperty()


} // SDS2DetectorComplexComponent
