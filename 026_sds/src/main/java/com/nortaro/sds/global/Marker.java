package com.nortaro.sds.global;

import java.awt.Color;
import java.io.Serializable;
import java.util.Date;

/***
 * Marker contains meta data: the name of the Marker, an optional description,
 * a notes attribute for storing operational annotation, the allele names of
 * the gene segments at the detector locations designated X and Y.
 * Also any Marker can be assigned a color for display.
 */
public class Marker implements Serializable,Comparable {

	/**
	 * A Marker that never receives a color assignment is red by default.
	 */
	private Color		mColor = Color.red;
	/**
	 * Both dates are set at construction, in two separate calls, so they can differ by a few
	 * milliseconds. Tests that compare them must not assume they are equal.
	 */
	private Date		mCreationDate = new Date();
	private Date		mModificationDate = new Date();
	/**
	 * All string fields start as "" rather than null. Because of this, equals, compareTo,
	 * isCompatible and toString can call methods on them without a null check. A null passed to a
	 * setter or constructor ends that guarantee.
	 */
	private String		alleleXBase = "";
	private String		alleleYBase = "";
	private String		assayID = "";
	private String		mAlleleX = "";
	private String		mAlleleY = "";
	private String		mComments = "";
	private String		mDescription = "";
	private String		mName = "";
	private String		mOwner = "";

	/***
	* Construct a new, empty Marker
	*/
	public Marker() {
	}

	/***
	* Construct a new Marker from the given inName string
	*
	* @param inName String representing the name of the Marker
	*/
	public Marker(String inName) {
		mName = inName;
	}

	/***
	* Construct a new Marker from the given inName and inDescription string
	*
	* @param inName String representing the name of the Marker
	* @param inDescription String containing a description of the marker
	*/
	public Marker(String inName, String inDescription) {
		mName = inName;
		mDescription = inDescription;
	}

	/**
	 * alleleXBase, alleleYBase and assayID are not parameters here, so they keep their ""
	 * defaults.
	 */
	public Marker(String inName, String inDescription, String inAlleleX, String inAlleleY,
					String inComments, Color inColor, String inOwner, Date inCreationDate,
					Date inModificationDate) {

		mName = inName;
		mDescription = inDescription;
		mAlleleX = inAlleleX;
		mAlleleY = inAlleleY;
		mComments = inComments;
		mColor = inColor;
		mOwner = inOwner;
		mCreationDate = inCreationDate;
		mModificationDate = inModificationDate;
	}

	/**
	 * The Color and both Date references are shared with the source, not copied. Mutating a Date
	 * in place, for example through setTime, changes both Markers.
	 */
	public Marker(Marker clone) {
		mName = clone.mName;
		mDescription = clone.mDescription;
		mAlleleX = clone.mAlleleX;
		mAlleleY = clone.mAlleleY;
		mComments = clone.mComments;
		mColor = clone.mColor;
		mOwner = clone.mOwner;
		mCreationDate = clone.mCreationDate;
		mModificationDate = clone.mModificationDate;
		
		alleleXBase = clone.getAlleleXBase();
		alleleYBase = clone.getAlleleYBase();
		assayID = clone.getAssayID();
	}
	
	/**
	 * @return Returns the alleleXBase.
	 */
	public String getAlleleXBase() {
		return alleleXBase;
	}
	/**
	 * @param alleleXBase The alleleXBase to set.
	 */
	public void setAlleleXBase(String alleleXBase) {
		this.alleleXBase = alleleXBase;
	}
	/**
	 * @return Returns the alleleYBase.
	 */
	public String getAlleleYBase() {
		return alleleYBase;
	}
	/**
	 * @param alleleYBase The alleleYBase to set.
	 */
	public void setAlleleYBase(String alleleYBase) {
		this.alleleYBase = alleleYBase;
	}
	
	/**
	 * @return the assayID
	 */
	public String getAssayID() {
		return assayID;
	}
	
	/**
	 * @param assayID the assayID to set
	 */
	public void setAssayID(String assayID) {
		this.assayID = assayID;
	}
	
	/*******************************************************************************
	 * Sets the string representing the allele X of this marker.
	 *
	 * @param inAlleleX A string representing the name of allele X
	 */
	public void setAlleleX(String inAlleleX) {
		mAlleleX = inAlleleX;
	}

	/*******************************************************************************
	 * Returns the string representing the allele X name of this marker
	 *
	 * @return String representing the allele X name
	 */
	public String getAlleleX() {
		return mAlleleX;
	}

	/*******************************************************************************
	 * Sets the string representing the allele Y of this marker.
	 *
	 * @param inAlleleY A string representing the name of allele Y
	 */
	public void setAlleleY(String inAlleleY) {
		mAlleleY = inAlleleY;
	}

	/*******************************************************************************
	 * Returns the string representing the allele Y name of this marker
	 *
	 * @return String representing the allele Y name
	 */
	public String getAlleleY() {
		return mAlleleY;
	}

	/*******************************************************************************
	 * Sets the Color of this Marker, which can be used as a visual cue of identity.
	 * A marker that did not receive a color assignment is RED by default
	 *
	 * @param inColor Is the Java Color object representing the color
	 */
	public void setColor(Color inColor) {
    	mColor = inColor;
	}

	/*******************************************************************************
	 * Returns a Java Color object assigned to this marker
	 *
	 * @return Color assigned to this marker
	 */
	public Color getColor() {
		return mColor;
	}

	/*******************************************************************************
	* Sets the comments about which this Marker object is know
	*
	* @param inComments A string containing comments about this Marker
	*/
	public void setComments(String inComments) {
		mComments = inComments;
	}

	/*******************************************************************************
	* Returns a string containing comments about this Marker
	*
	* @return String containing comments about this Marker
	*/
	public String getComments() {
		return mComments;
	}

	/*******************************************************************************
	* Checks whether the supplied Marker can be used alongside this Marker.
	* Markers with different names are always compatible. Markers with the
	* same name (ignoring case) are compatible only if their allele X names
	* and allele Y names are identical (ignoring case).
	* Any other differences between the two Marker objects are ignored.
	*
	* @param inMarker Marker object that is to be compared to this object
	*
	* @return True if the two Marker objects are to be deemed compatible.
	*/
	public boolean isCompatible(Marker inMarker) {
		boolean compatible = false;

		// Same-name markers are compatible only when both alleles match ignoring case. For
		// example, "rs1" with A/G and "RS1" with a/g are compatible. "rs1" with A/G and "rs1" with
		// A/T are not. A null inMarker or null name throws NullPointerException.
		if (mName.equalsIgnoreCase(inMarker.mName)) {
			compatible = (	(mAlleleX.equalsIgnoreCase(inMarker.mAlleleX)) &&
							(mAlleleY.equalsIgnoreCase(inMarker.mAlleleY)) );
		}
		else {
			compatible = true;
		}
		return compatible;
	}

	/*******************************************************************************
	* Set the date on which this Marker object was created
	*
	* @param inCreationDate Is a Java Date object representing the
	* creation date of this Marker object
	*/
	public void setCreationDate(Date inCreationDate) {
		mCreationDate = inCreationDate;
	}

	/*******************************************************************************
	* Returns the creation date of this Marker object
	*
	* @return Date representing the moment that this Marker was created
	*/
	public Date getCreationDate() {
		return mCreationDate;
	}

	/*******************************************************************************
	* Sets the description of this Marker
	*
	* @param inDescription A string describing some attributes of this Marker
	*/
	public void setDescription(String inDescription) {
		mDescription = inDescription;
	}

	/*******************************************************************************
	* Returns a string containing a description of this Marker
	*
	* @return A string describing some attributes of this Marker
	*/
	public String getDescription() {
		return mDescription;
	}

	/*******************************************************************************
	* Returns whether or not this detector (designation of SNP sequence variant)
	* is valid.
	*
	* A valid detector is any characters that are not null and not empty 
	*
	* @return True for valid detector, False otherwise
	*/
	public static boolean isDetectorValid(String detector) {
		boolean valid = true;

		// Only null and "" are rejected, so a detector of spaces only such as " " counts as valid.
		if (detector == null) {
			valid = false;
		}
		else if (detector.equals("")) {
			valid = false;
		}
		return valid;
	}

	/*******************************************************************************
	* Returns the number of detectors that are set up for this Marker.
	*
	* A detector is a reporter designating an allele.
	*
	* @return int Representing allele count:  0 to 2
	*/
	public int getDetectorCount() {
		// Each allele is counted on its own. A Marker with only allele Y set reports 1, the same
		// as one with only allele X set.
		int detectorCount = 0;

		if (this.hasAlleleX() == true) {
			detectorCount++;
		}

		if (this.hasAlleleY() == true) {
			detectorCount++;
		}
		return detectorCount;
	}

	/*******************************************************************************
	* Sets the date of this Marker's most recent modification
	*
	* @param inModificationDate Date object representing this object's most recent
	* modification is to be deemed to have occurred.
	*/
	public void setModificationDate(Date inModificationDate) {
		mModificationDate = inModificationDate;
	}

	/*******************************************************************************
	 * Return a Date object indicating the moment in time
	* when the current set of data in this Marker was known to exist.
	*
	* @return Date object representing years, month, day, hour, minute and second
	* of the moment this Marker's data was last known to be correct
	*/
	public Date getModificationDate() {
		return mModificationDate;
	}

	/*******************************************************************************
	* Sets the name of this Marker
	*
	* @param inName String containing the name
	*/
	public void setName(String inName) {
		mName = inName;
	}

	/*******************************************************************************
	* Return a String identifying the name of this object.  The name acts
	* as the main reference "handle" for an instance of this class.
	*
	* @return String representing the name of this Marker
	*/
	public String getName() {
		return mName;
	}

	/*******************************************************************************
	 * Sets the designated "owner" of this Marker.  Use of this method is optional.
	 * @param inOwner String containing the owner's name
	 */
	public void setOwner(String inOwner) {
		mOwner = inOwner;
	}

	/*******************************************************************************
	 * Return the designated "owner" of this Marker.
	 * @return String representing the owner's name
	 */
	public String getOwner() {
		return mOwner;
	}

	/*******************************************************************************
	* Implementation of method from Comparable interface to support ordering of
	* Marker objects.
	*
	* Natural order for Marker objects is a case-insensitive compare of their names.
	*
	* @return int indicating the result of compare:<BR>
	* Less than, equal to or	greater than <0, 0, >0 respectively
	*/
	public int compareTo(Object inObject) {
		// A non-Marker argument throws ClassCastException, and null throws NullPointerException.
		Marker marker = (Marker)inObject;

		// Only the name is compared, ignoring case. Two Markers that differ in alleles, or only in
		// name case, compare as 0 even when equals is false. A sorted set or map keeps just one of
		// them.
		return mName.compareToIgnoreCase(marker.mName);
	}

	/*******************************************************************************
	 * Determine if this Marker object is considered equivalent to another.
	 *
	 * Note:  x.equals(x) will be true for non-null x.
	 *
	 * @param inObject Marker object to be compared to this Marker for equality
	 * @return Returns true if this object is equivalently constructed (same state).
	 * Does an attribute-by-attribute comparison to determine equality.
	 */
	public boolean equals(Object inObject) {
		// This check also returns false for null.
		if (!(inObject instanceof Marker)) {
			return false;
		}

		Marker marker = (Marker)inObject;

		// Name, alleles and owner are compared ignoring case. Description, comments, color and
		// both dates must match exactly. alleleXBase, alleleYBase and assayID take no part in
		// equality.
		return (	(mName.equalsIgnoreCase(marker.mName)) &&
					(mAlleleX.equalsIgnoreCase(marker.mAlleleX)) &&
					(mAlleleY.equalsIgnoreCase(marker.mAlleleY)) &&
					(mOwner.equalsIgnoreCase(marker.mOwner)) &&
					(mDescription.equals(marker.mDescription)) &&
					(mComments.equals(marker.mComments)) &&
					(mColor.equals(marker.mColor)) &&
					(mCreationDate.equals(marker.mCreationDate)) &&
					(mModificationDate.equals(marker.mModificationDate)) );
	}

	/*******************************************************************************
	 * Returns a hash code consistent with equals. Only attributes that equals
	 * compares exactly are used, so Markers differing only in case hash alike.
	 *
	 * @return int hash code of this Marker
	 */
	public int hashCode() {
		int hash = (mDescription == null) ? 0 : mDescription.hashCode();
		hash = 31 * hash + ((mComments == null) ? 0 : mComments.hashCode());
		hash = 31 * hash + ((mCreationDate == null) ? 0 : mCreationDate.hashCode());
		return hash;
	}

	/*******************************************************************************
	* Returns true if this Marker has been assigned an allele X detector
	*
	* @return True if there are characters in the allele X name string
	*/
	public boolean hasAlleleX() {
    	return isDetectorValid(mAlleleX);
	}
	
	/*******************************************************************************
	* Returns true if this Marker has been assigned an allele Y detector
	*
	* @return True if there are characters in the allele Y name string
	*/
	public boolean hasAlleleY() {
    	return isDetectorValid(mAlleleY);
	}


	/*******************************************************************************
	 * Checks to see if the argument String identifies an allele name
	 * that is either allele X name or allele Y name of this marker.
	 *
	 * @param inAlleleName String naming the allele
	 *
	 * @return True if allele name is allele X or allele Y reporter name.  False
	 * if no match to allele name is found.
	 */
	public boolean hasDetector(String inAlleleName) {
		boolean foundAllele = false;

		// Null and "" are rejected first so that an unset allele, which holds "", never counts as
		// a match for an empty name.
		if (inAlleleName == null) {
			foundAllele = false;
		}
		else if (inAlleleName.equals("")) {
				foundAllele = false;
		}
		else {
			foundAllele = ((inAlleleName.equalsIgnoreCase(mAlleleX)) ||
				(inAlleleName.equalsIgnoreCase(mAlleleY)) );
		}
		return foundAllele;
	}


	/*******************************************************************************
	* Return a best attempt String of what should result from a
	* printf of this object to the console
	*
	* @return String of formatted print of this Marker's state
	*/
	public String toString() {
		// The name is shown in lower case regardless of how it was stored. A null name throws
		// NullPointerException here.
		return  "[Marker] - Name: " + mName.toLowerCase() + "; " +
				"Desc: " + mDescription;
	}

} // end Class Marker
