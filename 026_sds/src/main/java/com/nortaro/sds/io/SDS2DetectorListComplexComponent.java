/*
 * Holds the detector components of a file and answers lookups by detector name. Each lookup scans
 * the children with the detector tag in the order the base class returns them, and acts on the
 * first one whose name equals the given name. Matches are copied into Detector objects for
 * callers, and addDetector copies a Detector back into a new child. createComponentSelf lets
 * loading rebuild only detector children. The stored header is just the child count, and it is
 * ignored on load.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.global.Detector;
import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class SDS2DetectorListComplexComponent extends StorableComponent
{
  //--------------------------------------------------------------------------
  // external
  //--------------------------------------------------------------------------
  public static final int SIGNATURE = BitStuff.encodeIntValue("DETL");

  //--------------------------------------------------------------------------
  // SDS2DetectorListComplexComponent()
  //--------------------------------------------------------------------------
  public SDS2DetectorListComplexComponent (StorableComponent inParent)
  {
    // The parent and this class's tag go straight to the base constructor.
    super(SIGNATURE, inParent);
  } // SDS2DetectorListComplexComponent()


  //--------------------------------------------------------------------------
  // getDetector() return the detector corresponding to the string detName
  // or null if detName is not found in the detector list
  //--------------------------------------------------------------------------
  public Detector getDetector (String detName)
  {
    // A null array means there are no detector children. Both that case and a scan with no match
    // return null.
    StorableComponent compArray[] = this.getComponentsBySignature(SDS2DetectorComplexComponent.SIGNATURE);
    if (compArray != null) {
      for (int i = 0, iMax = compArray.length; i < iMax; i++) {
        SDS2DetectorComplexComponent d = (SDS2DetectorComplexComponent)compArray[i];
        // Compares with the stored name's equals, so a null detName never matches a detector that
        // has a name. Only the first detector with a given name can ever be found.
        if (d.getName().equals(detName)) {
          // The copy carries name, reporter, quencher, description, comments, owner, both dates,
          // color and assay ID. Locus and the standalone flag are left out and are read through
          // getDetectorMarker and isStandalone.
          Detector det = new Detector();
          det.setName(d.getName());
          det.setReporter(d.getReporter());
          det.setQuencher(d.getQuencher());
          det.setDescription(d.getDescription());
          det.setComments(d.getComments());
          det.setOwner(d.getOwner());
          det.setCreationDate(d.getCreationDate());
          det.setModificationDate(d.getModificationDate());
          det.setColor(d.getColor());
          det.setAssayID(d.getAIFAssayID());
          return det;
        } // if
      } // for
      return null;
    } else {
      return null;
    } // if
  } // getDetector()


  //--------------------------------------------------------------------------
  // getDetectorInstanceList() return an enumeration of detectors
  // as a set of complex components as found in the SDS2 file
  //--------------------------------------------------------------------------
  public Enumeration getDetectorInstanceList ()
  {
    // Returns the live child components rather than copies, so setters called on them change what
    // will be saved.
    Vector v = new Vector();
    StorableComponent compArray[] = this.getComponentsBySignature(SDS2DetectorComplexComponent.SIGNATURE);
    if (compArray != null) {
      for (int i = 0, iMax = compArray.length; i < iMax; i++) {
        v.addElement((SDS2DetectorComplexComponent)compArray[i]);
      } // for
    } // if
    return v.elements();
  } // getDetectorInstanceList()


  //--------------------------------------------------------------------------
  // getDetectorList() return an enumeration of names (Strings)
  // that represent the detectors in this component
  //--------------------------------------------------------------------------
	public Enumeration getDetectorList ()
	{
    // Lists each detector's name in child order. Duplicate or null names are passed through
    // unchanged.
    Vector v = new Vector();
    StorableComponent compArray[] = this.getComponentsBySignature(SDS2DetectorComplexComponent.SIGNATURE);
    if (compArray != null) {
      for (int i = 0, iMax = compArray.length; i < iMax; i++) {
        v.addElement(((SDS2DetectorComplexComponent)compArray[i]).getName());
      } // for
    } // if(compArray != null)
    return v.elements();
	} // getDetectorList()


  //--------------------------------------------------------------------------
  // getDetectorMarker() return the locus associated with this detector
  //--------------------------------------------------------------------------
  public String getDetectorMarker (String detName)
	{
    // Returns the locus of the first detector with this name, or null when the detector is not
    // found or has no locus.
    StorableComponent compArray[] = this.getComponentsBySignature(SDS2DetectorComplexComponent.SIGNATURE);
    if (compArray != null) {
      for (int i = 0, iMax = compArray.length; i < iMax; i++) {
        SDS2DetectorComplexComponent d = (SDS2DetectorComplexComponent)compArray[i];
        if (d.getName().equals(detName)) {
          return d.getLocus();
        } // if
      } // for
      return null;
    } else {
      return null;
    } // if
	} // getDetectorMarker()


  //--------------------------------------------------------------------------
  // getDetectors() return an array of detectors
  //--------------------------------------------------------------------------
  public Detector[] getDetectors ()
  {
    StorableComponent compArray[] = this.getComponentsBySignature(SDS2DetectorComplexComponent.SIGNATURE);
    // Sizing the array to 0 when there are no children also skips the loop, so compArray is never
    // indexed while null.
    Detector detArray[] = new Detector[(compArray == null) ? 0 : compArray.length];
		for (int i=0,iMax=detArray.length; i< iMax; i++ ) {
			SDS2DetectorComplexComponent d = (SDS2DetectorComplexComponent)compArray[i];
      Detector det = new Detector();
      // The array slot is filled before the fields are copied, so it always holds the same object
      // that gets populated.
      detArray[i] = det;
      det.setName(d.getName());
      det.setReporter(d.getReporter());
      det.setQuencher(d.getQuencher());
      det.setDescription(d.getDescription());
      det.setComments(d.getComments());
      det.setOwner(d.getOwner());
      det.setCreationDate(d.getCreationDate());
      det.setModificationDate(d.getModificationDate());
      det.setColor(d.getColor());
      det.setAssayID(d.getAIFAssayID());
		}// for
    return detArray;
  } // getDetectors()


  //--------------------------------------------------------------------------
  // setStandalone() flag a detector as standalone
  // flag states whether the detector is a Standalone (flag is true)
  // or Multiplex (flag is false)
  //--------------------------------------------------------------------------
  public void setStandalone(String detName, boolean flag)
	{
    // Only the first detector with the name is updated. An unknown name changes nothing and
    // reports no error.
    StorableComponent compArray[] = this.getComponentsBySignature(SDS2DetectorComplexComponent.SIGNATURE);
    if (compArray != null) {
      for (int i = 0, iMax = compArray.length; i < iMax; i++) {
        SDS2DetectorComplexComponent d = (SDS2DetectorComplexComponent)compArray[i];
        if (d.getName().equals(detName)) {
          d.setStandalone(flag);
          return;
        } // if
      } // for
    } // if
	} // setStandalone()


  //--------------------------------------------------------------------------
  // isStandalone() returns whether the detector is a Standalone
  // or Multiplex
  //--------------------------------------------------------------------------
	public boolean isStandalone(String detName)
	{
    StorableComponent compArray[] = this.getComponentsBySignature(SDS2DetectorComplexComponent.SIGNATURE);
    if (compArray != null) {
      for (int i = 0, iMax = compArray.length; i < iMax; i++) {
        SDS2DetectorComplexComponent d = (SDS2DetectorComplexComponent)compArray[i];
        if (d.getName().equals(detName)) {
          return d.isStandalone();
        } // if
      } // for
      // An unknown name, or no detectors at all, gives true, which matches the default used by
      // SDS2DetectorComplexComponent.isStandalone.
      return true;
    } else {
      return true;
    } // else
	} // isStandalone()


  //--------------------------------------------------------------------------
  // addDetector() append a new detector to the detector list
  //--------------------------------------------------------------------------
	public void addDetector(Detector det, boolean standalone)
	{
		// The cast holds because createComponentSelf below returns an SDS2DetectorComplexComponent
		// for this tag. Names are not checked for duplicates, so a second detector with the same
		// name is hidden from every name lookup above.
		SDS2DetectorComplexComponent sc = (SDS2DetectorComplexComponent)createComponent(SDS2DetectorComplexComponent.SIGNATURE);
		// Null text fields end up as missing children, because setProperty removes rather than
		// stores them. Null dates are skipped.
		sc.setName(det.getName());				
		sc.setReporter(det.getReporter());				
		sc.setQuencher(det.getQuencher());				
		sc.setDescription(det.getDescription());				
		sc.setComments(det.getComments());				
		sc.setOwner(det.getOwner());				
		sc.setColor(det.getColor());				
		sc.setCreationDate(det.getCreationDate());				
		sc.setModificationDate(det.getModificationDate());				
		sc.setStandalone(standalone);
        sc.setAIFAssayID(det.getAssayID());
	} // addDetector()


  //--------------------------------------------------------------------------
  // createComponentSelf() creates components of type detector
  //--------------------------------------------------------------------------
	protected StorableComponent createComponentSelf (int sig)
	{
    StorableComponent sub = null;
		// Any tag other than the detector tag gives null, so this list can only rebuild detector
		// children.
		if (sig == SDS2DetectorComplexComponent.SIGNATURE) {
			sub = new SDS2DetectorComplexComponent(this);
		} // if
		return sub;
	}  // createComponentSelf()


  //--------------------------------------------------------------------------
  // loadHeader()
  //--------------------------------------------------------------------------
	protected int loadHeader (InputStream is, int componentSize) throws IOException
  {
    // Reads the two-byte child count and discards it. It returns 2 to match the two bytes
    // storeHeader writes.
    IOStreamUtil.readUnsignedShort(is); // stored component count, ignored
    return 2;
  } // loadHeader()


  //--------------------------------------------------------------------------
  // storeHeader()
  //--------------------------------------------------------------------------
  protected int storeHeader (OutputStream os) throws IOException
  {
    // The header is the current child count as an unsigned short. For example, a list of three
    // detectors writes 3.
    IOStreamUtil.writeUnsignedShort(os,  this.getComponentCount());
    return 2;
  } // storeHeader()


} // SDS2DetectorListComplexComponent
