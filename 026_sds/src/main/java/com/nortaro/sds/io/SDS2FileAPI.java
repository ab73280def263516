/*
 * Loads an SDS2 document from a file or stream into an SDS2MainComponent tree and prepares it as a
 * new setup. Loading removes the acquisition and pre-read acquisition children, marks the
 * acquisition status as having no data, and clears the barcode unless the caller asks to keep it.
 * Well-level calls look up the cell for a row and column through a cell matrix extracted once
 * after loading. Global calls delegate to the main component or its global settings child. Both
 * save paths rebuild the required-dyes list from the current detectors and reference dye before
 * writing.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.global.Detector;
import com.nortaro.sds.global.Marker;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

//////////////////////////////////////////////////////////////////////////////
// SDS2FileAPI
//
// An API interface to create/edit SDS2 files.  The constructor deserializes
// the file into an internal memory structure so that additional queries or
// file changes can be made through this API.  Finally, the file can be
// written back out to the filesystem.
//////////////////////////////////////////////////////////////////////////////
public class SDS2FileAPI
{

  /**
   * Root of the loaded component tree. Every edit lands here, and saving writes it back out.
   */
  private final SDS2MainComponent mMain;
  /**
   * Extracted once in each constructor right after loading. Every row and column call goes through
   * it to reach the cell component.
   */
  private final SDS2MainComponent.CellMatrix mCellMatrix; // quick access to the well results data


  //--------------------------------------------------------------------------
  // SDS2FileAPI() constructor over a File, barcode is cleared
  //--------------------------------------------------------------------------
  public SDS2FileAPI (File f) throws IOException
  {
    // Passing false means a file loaded this way always has its barcode cleared.
    this(f,false);
  } // SDS2FileAPI()


  //--------------------------------------------------------------------------
  // SDS2FileAPI() constructor over a File
  //--------------------------------------------------------------------------
  public SDS2FileAPI (File f, boolean saveBarcode) throws IOException
  {
    // Checks the file before parsing it and rejects a non-compliant file with an IOException.
    if (! SDS2MainComponent.fileIsCompliant(f)) {
      throw new IOException("Not an SDS2 file.");
    } // if

    this.mMain = new SDS2MainComponent();
    this.mMain.loadFile(f);
    // get the speedy access of a cell matrix over the top of the main component
    mCellMatrix = mMain.extractCellMatrix();

    // remove acquisition data
    StorableComponent acq = mMain.getUniqueComponentBySignature(SDS2AcquisitionComponent.SIGNATURE, false);
    // Removing the acquisition child is what makes the loaded document a setup with no acquisition
    // data.
    if (acq != null) {
      mMain.removeSubComponent(acq);
    } // if
  // remove pre-read acquisition data
    StorableComponent preacq = mMain.getUniqueComponentBySignature(SDS2PreReadAcquisitionComponent.SIGNATURE, false);
    if (preacq != null) {
      mMain.removeSubComponent(preacq);
    } // if

    // mark the file as having no acquisition data
    mMain.setAcquisitionStatus(SDS2MainComponent.AcquisitionTag_NoData);

    // clear the barcode unless asked to keep it
    if (! saveBarcode) {
      // Clears the barcode by storing an empty string.
      this.mMain.setBarcodeString("");
    } // if

  } // SDS2FileAPI()


  //--------------------------------------------------------------------------
  // SDS2FileAPI() constructor over an InputStream, barcode is cleared
  //--------------------------------------------------------------------------
  public SDS2FileAPI (InputStream is, int byteCount) throws IOException
  {
    // As with the File constructor, this defaults to clearing the barcode.
    this(is,byteCount,false);
  } // SDS2FileAPI()


  //--------------------------------------------------------------------------
  // SDS2FileAPI() constructor over an InputStream
  //--------------------------------------------------------------------------
  public SDS2FileAPI (InputStream is, int byteCount, boolean saveBarcode) throws IOException
  {
    this.mMain = new SDS2MainComponent();
    // Unlike the File constructor, no compliance check runs before loading. byteCount is passed
    // straight to load.
    this.mMain.load(is,byteCount);
    // get the speedy access of a cell matrix over the top of the main component
    mCellMatrix = mMain.extractCellMatrix();

    // remove acquisition data
    StorableComponent acq = mMain.getUniqueComponentBySignature(SDS2AcquisitionComponent.SIGNATURE, false);
    if (acq != null) {
      mMain.removeSubComponent(acq);
    } // if
    // remove pre-read acquisition data
    StorableComponent preacq = mMain.getUniqueComponentBySignature(SDS2PreReadAcquisitionComponent.SIGNATURE, false);
    if (preacq != null) {
      mMain.removeSubComponent(preacq);
    } // if

    // mark the file as having no acquisition data
    mMain.setAcquisitionStatus(SDS2MainComponent.AcquisitionTag_NoData);

    // clear the barcode unless asked to keep it
    if (! saveBarcode) {
      // Same barcode rule as the File constructor: empty unless saveBarcode is true.
      this.mMain.setBarcodeString("");
    } // if
  } // SDS2FileAPI()


  //--------------------------------------------------------------------------
  // setBarcodeString()
  //--------------------------------------------------------------------------
  public void setBarcodeString (String barcode)
  {
    mMain.setBarcodeString(barcode);
  } // setBarcodeString()


  //--------------------------------------------------------------------------
  // getBarcodeString()
  //--------------------------------------------------------------------------
  public String getBarcodeString ()
  {
    return mMain.getBarcodeString();
  } // getBarcodeString()


  //--------------------------------------------------------------------------
  // getColCount()
  //--------------------------------------------------------------------------
  public int getColCount ()
  {
    return mMain.getColCount();
  } // getColCount()


  //--------------------------------------------------------------------------
  // setComment()
  //--------------------------------------------------------------------------
  public void setComment (String comment)
  {
    // Requests the global component with true, and the result is used without a null check.
    SDS2GlobalComplexComponent gcc = (SDS2GlobalComplexComponent)mMain.getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE, true);
    gcc.setComment(comment);
  } // setComment()


  //--------------------------------------------------------------------------
  // getComment()
  //--------------------------------------------------------------------------
  public String getComment ()
  {
    SDS2GlobalComplexComponent gcc = (SDS2GlobalComplexComponent)mMain.getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE, false);
    // A missing global component reads as an empty comment rather than null.
    return (gcc == null) ? "" : gcc.getComment();
  } // getComment()


  //--------------------------------------------------------------------------
  // getDetectors() return an array of detectors
  //--------------------------------------------------------------------------
  public Detector[] getDetectors ()
  {
    return mMain.getDetectors();
  } // getDetectors()


  //--------------------------------------------------------------------------
  // setInUse()
  //--------------------------------------------------------------------------
  public void setInUse (int row, int col, boolean inUse)
  {
    // row and col are passed unchanged to the cell matrix. Which ranges are valid depends on the
    // loaded plate, as reported by getRowCount and getColCount.
    StorableComponent sc = mCellMatrix.getCellComponent(row,col);
    mMain.setWellInUse(sc, inUse);
  } // setInUse()


  //--------------------------------------------------------------------------
  // isInUse()
  //--------------------------------------------------------------------------
  public boolean isInUse (int row, int col)
  {
    StorableComponent sc = mCellMatrix.getCellComponent(row,col);
    return mMain.isWellInUse(sc);
  } // isInUse()


  //--------------------------------------------------------------------------
  // getMarkers()
  //--------------------------------------------------------------------------
  public Marker[] getMarkers ()
  {
    return mMain.getMarkers();
  } // getMarkers()


  //--------------------------------------------------------------------------
  // setPassiveReference()
  //--------------------------------------------------------------------------
  public void setPassiveReference (String dyeName)
  {
    SDS2GlobalComplexComponent gcc = (SDS2GlobalComplexComponent)mMain.getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE, true);
    gcc.setReferenceDye(dyeName);
  } // setPassiveReference()


  //--------------------------------------------------------------------------
  // getPassiveReference()
  //--------------------------------------------------------------------------
  public String getPassiveReference ()
  {
    SDS2GlobalComplexComponent gcc = (SDS2GlobalComplexComponent)mMain.getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE, false);
    // Falls back to an empty string twice: once when the global component is absent, and once when
    // it holds no reference dye.
    String ref = ((gcc == null) ? "" : gcc.getReferenceDye());
    return (ref == null ? "" : ref);
  } // getPassiveReference()


  //--------------------------------------------------------------------------
  // getRowCount()
  //--------------------------------------------------------------------------
  public int getRowCount ()
  {
    return mMain.getRowCount();
  } // getRowCount()


  //--------------------------------------------------------------------------
  // getSDS2MainComponent()
  //--------------------------------------------------------------------------
  public SDS2MainComponent getSDS2MainComponent ()
  {
	  return mMain;
  } // getSDS2MainComponent()


  //--------------------------------------------------------------------------
  // setSampleName()
  //--------------------------------------------------------------------------
  public void setSampleName (int row, int col, String sampleName)
  {
    StorableComponent sc = mCellMatrix.getCellComponent(row,col);
    mMain.setWellName(sc, sampleName);
  } // setSampleName()


  //--------------------------------------------------------------------------
  // getSampleName()
  //--------------------------------------------------------------------------
  public String getSampleName (int row, int col)
  {
    StorableComponent sc = mCellMatrix.getCellComponent(row,col);
    return mMain.getWellName(sc);
  } // getSampleName()


  //--------------------------------------------------------------------------
  // addDetector()
  //--------------------------------------------------------------------------
  public void addDetector (String detectorName, String reporter, String quencher,
                    String description, String comments, String owner, Color color,
					Date creationDate, Date modificationDate, boolean standalone)
  {
    // The Detector gets no assay ID here, so a detector added through this method is stored
    // without one.
    Detector aDet = new Detector(detectorName);
	aDet.setReporter(reporter);
	aDet.setQuencher(quencher);
	aDet.setDescription(description);
	aDet.setComments(comments);
	aDet.setOwner(owner);
	aDet.setColor(color);
	aDet.setCreationDate(creationDate);
	aDet.setModificationDate(modificationDate);
    mMain.addDetector(aDet, standalone);
  } // addDetector()


  public void addMarker (String markerName, String alleleX, String alleleY,
                    String description, String comments, String owner, Color color,
					Date creationDate, Date modificationDate)
  {
    // Builds a Marker from the arguments and hands it to the main component, in the same way
    // addDetector does.
    Marker aMarker = new Marker(markerName);
	aMarker.setAlleleX(alleleX);
	aMarker.setAlleleY(alleleY);
	aMarker.setDescription(description);
	aMarker.setComments(comments);
	aMarker.setOwner(owner);
	aMarker.setColor(color);
	aMarker.setCreationDate(creationDate);
	aMarker.setModificationDate(modificationDate);
    mMain.addMarker(aMarker);
  } // addMarker()


  public void assignDetectorToWell (int row, int col, String detectorName, String task, float quantity)
  {
    StorableComponent sc = mCellMatrix.getCellComponent(row,col);
    // Attaches a detector task to the well by detector name. The name is not checked against the
    // global detector list here.
    mMain.addWellDetector(sc, detectorName, task, quantity);
  } // assignDetectorToWell()


  public void assignMarkerToWell (int row, int col, String markerName, String task)
  {
    // Writes a trace line to standard output before the assignment.
    System.out.println("Assiging " + markerName + " to well[" + row + "," + col + "]");
    StorableComponent sc = mCellMatrix.getCellComponent(row,col);
    mMain.addWellMarker(sc, markerName, task);
  } // assignMarkerToWell()


  public void clearDetectorsAndMarkers ()
  {
    int rows = mMain.getRowCount();
    int cols = mMain.getColCount();
    // Visits every well. For example, an 8 by 12 plate makes 96 calls to
    // clearDetectorsAndMarkersFromWell.
    for (int r=0; r<rows; r++) {
      for (int c=0; c<cols; c++) {
        clearDetectorsAndMarkersFromWell(r,c);
      } // for(c)
    } // for(r)

    // clear Global Detector List
    SDS2DetectorListComplexComponent detListComp = (SDS2DetectorListComplexComponent)mMain.getUniqueComponentBySignature(SDS2DetectorListComplexComponent.SIGNATURE, true);
    detListComp.removeAllSubComponentsForSignature(SDS2DetectorComplexComponent.SIGNATURE);

    SDS2MarkerListComplexComponent mrkListComp = (SDS2MarkerListComplexComponent)mMain.getUniqueComponentBySignature(SDS2MarkerListComplexComponent.SIGNATURE, true);
    mrkListComp.removeAllSubComponentsForSignature(SDS2MarkerComplexComponent.SIGNATURE);
  } // clearDetectorsAndMarkers()


  public void clearDetectorsAndMarkersFromWell (int row, int col)
  {
    StorableComponent sc = mCellMatrix.getCellComponent(row,col);
    // Removes this well's detector-task and marker-task children. The cell's other children are
    // kept.
    sc.removeAllSubComponentsForSignature(SDS2CellDetectorTask.SIGNATURE);
    sc.removeAllSubComponentsForSignature(SDS2CellMarkerTask.SIGNATURE);
  } // clearDetectorsAndMarkersFromWell()


  public void saveFile (File f) throws IOException
  {
    // The required-dyes list is rebuilt first, so the saved file reflects the current detectors
    // and reference dye.
    computeRequiredDyesComponent();
    mMain.saveFile(f);
  } // saveFile()


  public void saveStream (OutputStream os) throws IOException
  {
    // Does the same dye rebuild as saveFile before storing to the stream.
    computeRequiredDyesComponent();
    mMain.store(os);
  } // saveStream()

  //computes the component needed for the SDS2RequiredDye component and adds to component
  private void computeRequiredDyesComponent()
  {
    SDS2RequiredDyesListComplexComponent reqDyes = mMain.createRequiredDyesComponent();
    Enumeration detectorSet = mMain.getDetectorInstanceList();
    Vector dyeList = new Vector();
    // Collects distinct reporter and quencher names in the order they are first seen.
    // Vector.contains uses equals and accepts null, so a missing reporter or quencher becomes a
    // single null entry.
    while(detectorSet.hasMoreElements())
    {
      SDS2DetectorComplexComponent aDet = (SDS2DetectorComplexComponent)detectorSet.nextElement();
      String reporter = aDet.getReporter();
      if(!dyeList.contains(reporter))
        dyeList.addElement(reporter);
      String quencher = aDet.getQuencher();
      if(!dyeList.contains(quencher))
        dyeList.addElement(quencher);
    }// while
    String refDye = mMain.getReferenceDye();
    // The reference dye is added only when it is non-null, non-empty and not already listed.
    if(refDye != null && !refDye.equals("") && !dyeList.contains(refDye))
      dyeList.addElement(refDye);
    
    // add FAM when ROX is present without FAM
    if(dyeList.contains("ROX") && !dyeList.contains("FAM"))
    	dyeList.addElement("FAM");
    
    Enumeration dyes = dyeList.elements();
    // Each collected dye is added to the required-dyes component in list order.
    while(dyes.hasMoreElements())
      reqDyes.addDye((String)dyes.nextElement());
  } //computeRequiredDyesComponent()


  public void setWellDescription(int row, int col, String strDesc)
  {
    // Takes row and column directly, without going through the cell matrix.
    mMain.setWellDescription(row,col,strDesc);
  } // setWellDescription()


} // SDS2FileAPI
