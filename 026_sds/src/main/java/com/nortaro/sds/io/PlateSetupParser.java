package com.nortaro.sds.io;

import com.nortaro.sds.global.Detector;
import com.nortaro.sds.global.Marker;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is used to read information from a tab-delimited plate setup file.
 * Typically the file consists of a section listing the detectors,
 * a section listing the markers, a section listing information about each
 * well and the detectors, markers and quantities used.
 * 
 */
public class PlateSetupParser {

	/**
	 * An inner class to represent a detector in a well.
	 */
	public class WellDetectorInfo {
		//
		// Variables.
		//
		/**
		 * The detector name.
		 */
		private String m_name;

		/**
		 * The detector task.
		 */
		private String m_task;

		/**
		 * The detector quantity.
		 */
		private float m_quantity;

		/**
		 * Constructor.
		 */
		public WellDetectorInfo() {
			m_name = null;
			m_task = null;
			// Stays 0 when the well line gives no quantity or an empty one.
			m_quantity = 0;
		}

		/**
		 * Determines the marker used by this detector.
		 * @return the marker or null.
		 */
		public Marker getMarker() {
			// Check inside the detector-to-marker table.
			String markerName = (String) m_detectorMarkerTable.get(m_name);
			// In this class the table is filled only while reading detector lines of files at
			// version 2 or lower, so for later versions the result is null. The detector name must
			// match exactly, while findMarker ignores case. m_name must be set first, because
			// Hashtable.get throws NullPointerException for a null key.
			if (markerName != null) {
				// Return the marker, if any.
				return findMarker(markerName);
			}
			return null;
		}

		public void setName(String name) {
			m_name = name;
		}

		public String getName() {
			return m_name;
		}

		public void setQuantity(float quantity) {
			m_quantity = quantity;
		}

		public float getQuantity() {
			return m_quantity;
		}

		public void setTask(String task) {
			m_task = task;
		}

		public String getTask() {
			return m_task;
		}
	}

	/**
	 * An inner class to represent a marker in a well.
	 */
	public class WellMarkerInfo {
		//
		// Variables.
		//
		/**
		 * The marker name.
		 */
		private String m_name;

		/**
		 * The marker task.
		 */
		private String m_task;

		/**
		 * Constructor.
		 */
		public WellMarkerInfo() {
			m_name = null;
			m_task = null;
		}

		public void setName(String name) {
			m_name = name;
		}

		public String getName() {
			return m_name;
		}

		public void setTask(String task) {
			m_task = task;
		}

		public String getTask() {
			return m_task;
		}
	}

	/**
	 * An inner class to represent a well's information.
	 */
	public class WellInfo {
		//
		// Variables.
		//
		/**
		 * The well name.
		 */
		private String m_name;

		/**
		 * The detectors used in the well.
		 */
		private Vector m_detectors;

		/**
		 * The markers used in the well.
		 */
		private Vector m_markers;

		/**
		 * The well number.
		 */
		private int m_number;

		/**
		 * Constructor.
		 */
		public WellInfo() {
			m_name = null;
			m_detectors = new Vector();
			m_markers = new Vector();
			m_number = 0;
		}

		/**
		 * Gets the detectors in the well.
		 * @return the detectors in the well.
		 */
		public Vector getDetectorInfoList() {
			// Returns the live vector, not a copy; addWellInfoToList appends its elements to
			// another well.
			return m_detectors;
		}

		/**
		 * Gets a detector name from the well.
		 * @return the requested detector name from the well.
		 */
		public String getDetectorName(int index) {
			// index must be in 0 to getNumDetectors() - 1; elementAt throws
			// ArrayIndexOutOfBoundsException otherwise.
			WellDetectorInfo detectorInfo =
				(WellDetectorInfo) m_detectors.elementAt(index);
			return detectorInfo.getName();
		}

		/**
		 * Gets the quantity of the requested detector in the well.
		 * @return the quantity of the requested detector in the well.
		 */
		public float getDetectorQuantity(int index) {
			WellDetectorInfo detectorInfo =
				(WellDetectorInfo) m_detectors.elementAt(index);
			return detectorInfo.getQuantity();
		}

		/**
		 * Gets the task for the requested detector in the well.
		 * @return the task for the requested detector in the well.
		 */
		public String getDetectorTask(int index) {
			WellDetectorInfo detectorInfo =
				(WellDetectorInfo) m_detectors.elementAt(index);
			return detectorInfo.getTask();
		}

		/**
		 * Gets the marker used by the requested detector in the well.
		 * @return the marker used by the requested detector in the well.
		 */
		public Marker getMarkerForDetector(int index) {
			WellDetectorInfo detectorInfo =
				(WellDetectorInfo) m_detectors.elementAt(index);
			return detectorInfo.getMarker();
		}

		/**
		 * Gets the markers used in the well.
		 * @return the markers used in the well.
		 */
		public Vector getMarkerInfoList() {
			return m_markers;
		}

		/**
		 * Gets a marker name from the well.
		 * @return the requested marker name from the well.
		 */
		public String getMarkerName(int index) {
			// index must be in 0 to getNumMarkers() - 1; elementAt throws
			// ArrayIndexOutOfBoundsException otherwise.
			WellMarkerInfo markerInfo =
				(WellMarkerInfo) m_markers.elementAt(index);
			return markerInfo.getName();
		}

		/**
		 * Gets the task for the requested marker in the well.
		 * @return the task for the requested marker in the well.
		 */
		public String getMarkerTask(int index) {
			WellMarkerInfo markerInfo =
				(WellMarkerInfo) m_markers.elementAt(index);
			return markerInfo.getTask();
		}

		public void setName(String name) {
			m_name = name;
		}

		public String getName() {
			return m_name;
		}

		/**
		 * Gets the number of detectors used in the well.
		 * @return the number of detectors used in the well.
		 */
		public int getNumDetectors() {
			return m_detectors.size();
		}

		/**
		 * Gets the number of markers used in the well.
		 * @return the number of markers used in the well.
		 */
		public int getNumMarkers() {
			return m_markers.size();
		}

		public void setNumber(int number) {
			m_number = number;
		}

		public int getNumber() {
			return m_number;
		}

		public void addDetectorInfo(WellDetectorInfo detectorInfo) {
			// Entries keep file order, and duplicates are kept.
			m_detectors.add(detectorInfo);
		}

		public void addDetectorInfo(Vector detectorInfo) {
			m_detectors.addAll(detectorInfo);
		}

		public void addMarkerInfo(WellMarkerInfo markerInfo) {
			m_markers.add(markerInfo);
		}

		public void addMarkerInfo(Vector markerInfo) {
			m_markers.addAll(markerInfo);
		}
	}

	/**
	 * A simplified tokenizer delimited by tab characters.
	 */
	private class TabDelimitedTokenizer {
		//
		// Variables.
		//
		/**
		 * The string to be tokenized.
		 */
		private String mString;

		/**
		 * The index into the string.
		 */
		private int mIndex;

		/**
		 * Constructor.
		 */
		public TabDelimitedTokenizer(String s) {
			mString = null;
			mIndex = 0;
			// s must not be null; every method dereferences it.
			mString = s;
		}

		/**
		 * Counts the number of tab tokens in this string.
		 * @return the number of tokens.
		 */
		public int countTokens() {
			// Counts tab characters, which is one less than the number of fields: "a\tb\tc" gives
			// 2.
			int count = 0;

			// Get the length of the string.
			int len = mString.length();

			// Loop through the string.
			for (int i = 0; i < len; ++i) {
				// Check if this is a tab.
				if (mString.charAt(i) == '\t') {
					// Count this as a token.
					++count;
				}
			}

			return count;
		}

		/**
		 * Determines if there are remaining tokens to be read.
		 * @return true if there are more tokens.
		 */
		public boolean hasMoreTokens() {
			// A trailing tab does not produce an empty last token: "a\t" yields only "a".
			return (mIndex < mString.length());
		}

		/**
		 * Reads the next token.
		 * @return the next token.
		 */
		public String nextToken() {
			// Get the length of the string.
			int len = mString.length();

			// Set the starting location of the token to the current location.
			int start = mIndex;

			// Must not be called on an empty or exhausted string, because charAt then throws
			// StringIndexOutOfBoundsException. Adjacent tabs give empty tokens: "a\t\tb" yields
			// "a", "", "b".
			while (mString.charAt(mIndex) != '\t') {
				mIndex++;
				// The last token has no tab after it, so the scan stops at the end of the string.
				if (mIndex >= len) break;
			}

			// Set the ending location of the token.
			int stop = mIndex;

			// Point to the next token.
			++mIndex;

			// Extract the token.
			return (mString.substring(start, stop));
		}
	}

	/**
	 * Contains the file header of the file.
	 */
	final static String k6700TabDelimitedFileHeader =
		"*** SDS Setup File Version";

	/**
	 * Contains the file header for the plate size of the file.
	 */
	final static String k6700TabDelimitedPlateSizeTag = "*** Output Plate Size";

	/**
	 * Contains the file header for the file id of the file.
	 */
	final static String k6700TabDelimitedFileIDTag = "*** Output Plate ID";

	/**
	 * Contains the file header for the detector of the file.
	 */
	final static String k6700TabDelimitedDetectorTag =
		"*** Number of Detectors";

	/**
	 * Contains the file header for the marker of the file.
	 */
	final static String k6700TabDelimitedMarkerTag = "*** Number of Markers";

	/**
	 * Contains the file header for the setup version tag of the file
	 */
	final static String k6700TabDelimitedSetupFileVersionTag =
		"*** SDS Setup File Version";

	/**
	 * The escape character in a string.
	 */
	final static char ESCAPE_CHAR = '\\';

	/**
	 * A mapping of detectors to markers.
	 */
	final Hashtable m_detectorMarkerTable = new Hashtable();

	/**
	 * A buffered inputstream reader for the text file being 
	 * sucked into this class.
	 */
	BufferedReader m_br = null;

	/**
	 * A list of the information for each well in the experiment.
	 * Contains objects of type WellInfo.
	 */
	Hashtable m_wellInfoTable = new Hashtable();

	/**
	 * A list of the detectors for the experiment.  Contains objects of type Detector.
	 */
	Vector m_detectorList = new Vector();

	/**
	 * A list of the markers for the experiment.  Contains objects of type Marker.
	 */
	Vector m_markerList = new Vector();

	/**
	 * Single line of text read in from the input file, and its tokenized state
	 */
	String m_textLine;
	/**
	 * Parse steps pass their position to the next step through these fields: one step may leave
	 * the read-ahead line or the tokenizer for the following one.
	 */
	TabDelimitedTokenizer m_token;
	String m_parsed;

	//
	// Version Constants -- used to help us decide on outstanding file format
	//   versions.
	//
	final int DEFAULT_VERSION = 3;
	/**
	 * Files at this version or below carry a marker name on each detector line; later versions do
	 * not.
	 */
	final int LAST_VERSION_WITH_MARKER_INFO_ON_DETECTOR_LINE = 2;

	/**
	 * Version number of the import file.
	 */
	int m_fileVersion;

	/** 
	 * Contains  the filestream of the input text file.
	 */
	InputStream m_stream = null;

	/**
	 * Counter of how many detectors are in the experiment.
	 */
	int m_numDetectors = -1;

	/**
	 * Counter of how many markers are in the experiment.
	 */
	int m_numMarkers = -1;

	/**
	 * Number of wells in the file
	 */
	int m_wellCount;

	/**
	 * Name of the plate
	 */
	String m_plateName;

	/**
	 * Internal identifier of the plate
	 */
	String m_fileID;

	/**
	 * The detector tag that should appear in the file.
	 */
	String m_detectorTag;

	/**
	 * Constructor from an input stream containing a tab-delimited text file.
	 * @param in The input stream to be used.
	 */
	public PlateSetupParser(InputStream in) {
		// The parser takes ownership of the stream: parse() closes it when it ends, whether
		// parsing succeeds or fails. The lists and tables filled by parsing are never cleared.
		m_stream = in;
	}

	/**
	 * Constructs a new PlateSetupParser from a File object.
	 * @param f the file to parse.
	 */
	public PlateSetupParser(File f) throws FileNotFoundException {
		// Construct using the input stream as if it was an input stream.
		this(new BufferedInputStream(new FileInputStream(f)));
	}

	/**
	 * Obtains the detector name for the requested detector in the requested well.
	 * @param wellNumber the well number to be read.
	 * @param detectorIndex the index of the detector to be read.
	 * @return the detector name for the requested detector in the requested well.
	 */
	public String getDetectorName(int wellNumber, int detectorIndex) {
		// Get the well information.
		WellInfo wellInfo = getWellInfo(wellNumber);

		// Get the detector name.
		return wellInfo.getDetectorName(detectorIndex);
	}

	/**
	 * Obtains the detector quantity for the requested detector in the requested well.
	 * @param wellNumber the well number to be read.
	 * @param detectorIndex the index of the detector to be read.
	 * @return the detector quantity for the requested detector in the requested well.
	 */
	public float getDetectorQuantity(int wellNumber, int detectorIndex) {
		// Get the well information.
		WellInfo wellInfo = getWellInfo(wellNumber);

		// Get the detector quantity.
		return wellInfo.getDetectorQuantity(detectorIndex);
	}

	/**
	 * Obtains the task for the requested detector in the requested well.
	 * @param wellNumber the well number to be read.
	 * @param detectorIndex the index of the detector to be read.
	 * @return the detector task for the requested detector in the requested well.
	 */
	public String getDetectorTask(int wellNumber, int detectorIndex) {
		// Get the well information.
		WellInfo wellInfo = getWellInfo(wellNumber);

		// Get the detector task.
		return wellInfo.getDetectorTask(detectorIndex);
	}

	/**
	 * Gets a vector of all of the detectors that were defined in this 6700 file.
	 * 
	 * @return a list of all the detectors
	 */
	public Vector getDetectors() {
		// Return the list of all the detectors the 6700 file.
		return m_detectorList;
	}

	/**
	 * Obtains the marker for the requested detector in the requested well.
	 * @param wellNumber the well number to be read.
	 * @param detectorIndex the index of the detector for which to read the marker.
	 * @return the marker of the requested detector in the requested well.
	 */
	public Marker getMarkerForDetector(int wellNumber, int detectorIndex) {
		// Get the well information.
		WellInfo wellInfo = getWellInfo(wellNumber);

		// Get the marker.
		return wellInfo.getMarkerForDetector(detectorIndex);
	}

	/**
	 * Obtains the marker name for the requested marker in the requested well.
	 * @param wellNumber the well number to be read.
	 * @param markerIndex the index of the marker to be read.
	 * @return the marker name for the requested marker in the requested well.
	 */
	public String getMarkerName(int wellNumber, int markerIndex) {
		// Get the well information.
		WellInfo wellInfo = getWellInfo(wellNumber);

		// Get the marker name.
		return wellInfo.getMarkerName(markerIndex);
	}

	/**
	 * Obtains the task for the requested marker in the requested well.
	 * @param wellNumber the well number to be read.
	 * @param markerIndex the index of the marker to be read.
	 * @return the marker task for the requested marker in the requested well.
	 */
	public String getMarkerTask(int wellNumber, int markerIndex) {
		// Get the well information.
		WellInfo wellInfo = getWellInfo(wellNumber);

		// Get the marker task.
		return wellInfo.getMarkerTask(markerIndex);
	}

	/**
	 * Gets a vector of all of the markers that were defined in this 6700 file.
	 * 
	 * @return a list of all the markers
	 */
	public Vector getMarkers() {
		// Return the list of all the markers the 6700 file.
		return m_markerList;
	}

	/**
	 * Obtains the number of detectors used in the requested well.
	 * @param wellNumber the well number to be read.
	 * @return the number of detectors used in the requested well.
	 */
	public int getNumDetectors(int wellNumber) {
		// Get the well information.
		WellInfo wellInfo = getWellInfo(wellNumber);

		// Get the number of detectors.
		return wellInfo.getNumDetectors();
	}

	/**
	 * Obtains the number of markers used in the requested well.
	 * @param wellNumber the well number to be read.
	 * @return the number of markers used in the requested well.
	 */
	public int getNumMarkers(int wellNumber) {
		// Get the well information.
		WellInfo wellInfo = getWellInfo(wellNumber);

		// Get the number of markers.
		return wellInfo.getNumMarkers();
	}

	/**
	 * Returns the name of this plate as a String.
	 * @return the Plate Name.
	 */
	public String getPlateName() {
		// Null until parse() reads the plate ID line, where it is the second field.
		return m_plateName;
	}

	/**
	 * Returns the number of wells for this plate.
	 * @return the Well Count.
	 */
	public int getWellCount() {
		// The count from the plate size line, not the number of wells that have entries;
		// containsInfoForWell tells which wells have entries.
		return m_wellCount;
	}

	/**
	 * Obtains the name for the requested well.
	 * @param wellNumber the well number to be read.
	 * @return the well name.
	 */
	public String getWellName(int wellNumber) {
		// Get the well information.
		WellInfo wellInfo = getWellInfo(wellNumber);

		// Get the name for this well.
		return wellInfo.getName();
	}

	/**
	 * Determines whether the input file contains information about the requested well.
	 * @param wellNumber the well number to be searched.
	 * @return true if the requested well is present in the input file.
	 */
	public boolean containsInfoForWell(int wellNumber) {
		// Get the well number as an Integer object.
		Integer i = new Integer(wellNumber);

		// Return the result.
		return m_wellInfoTable.containsKey(i);
	}

	/**
	 * Parse the input file.
	 * @throws PlateSetupParserException
	 */
	public void parse() throws PlateSetupParserException {
		// Attempt to parse the file.
		parseStream(m_stream);
	}

	/**
	 * Obtains the WellInfo object for the requested well.
	 * @param wellNumber the well number to be read.
	 * @return the WellInfo object for the requested well.
	 */
	private WellInfo getWellInfo(int wellNumber) {
		// Get the well number as an Integer object.
		Integer i = new Integer(wellNumber);

		// Return the result.
		return (WellInfo) m_wellInfoTable.get(i);
	}

	/**
	 * Helper that looks for escape characters within the string
	 * and converts \n, \r and \t to newline, carriage return and tab;
	 * any other escaped character is kept as is.
	 * @param s is the string to be tested.
	 * @return the edited string.
	 */
	private static String decodeString(String s) {
		// Copy the string to a buffer.
		StringBuffer sb = new StringBuffer(s == null ? "" : s);

		// Loop through the string looking for escape characters.
		for (int i = 0; i < sb.length(); ++i) {
			// Check if we've found the escape character.
			if (sb.charAt(i) == ESCAPE_CHAR) {
				// Delete the escape character.
				sb.deleteCharAt(i);

				// Check if there is still a character to replace.
				if (i < sb.length()) {
					// Check which escape character this is.
					switch (sb.charAt(i)) {
						// After the deletion, i points at the escaped character and the loop's ++i
						// steps past it, so an escaped backslash is kept and not read again.
						// Backslash, backslash, n decodes to backslash, n rather than to a
						// newline. Any character other than n, r and t is kept unchanged.
						case 'n':
							// Replace it with a newline character.
							sb.setCharAt(i, '\n');
							break;
						case 'r':
							// Replace it with a carriage return character.
							sb.setCharAt(i, '\r');
							break;
						case 't':
							// Replace it with a tab character.
							sb.setCharAt(i, '\t');
							break;
					}
				}
			}
		}

		// A lone backslash at the end is removed with nothing in its place; a null input gives "".
		return sb.toString();
	}

	/**
	 * Adds a well to the well table, merging it with an entry already
	 * present for the same well number.
	 * @param wellInfo
	 */
	private void addWellInfoToList(WellInfo wellInfo) {
		// A single well may appear on several lines of the file.

		WellInfo wellInfoInTable =
			(WellInfo) m_wellInfoTable.get(new Integer(wellInfo.getNumber()));

		// Wells are keyed by number. The existing entry keeps its name, and names on later lines
		// for the same number are ignored. Detector and marker entries are appended in the order
		// the lines arrive.
		if (wellInfoInTable == null) {
			// Just stick this one directly into the table.
			m_wellInfoTable.put(new Integer(wellInfo.getNumber()), wellInfo);
		} else {
			// Append all detector and marker entries of the incoming well to the existing one.

			Vector detectorInfoList = wellInfo.getDetectorInfoList();
			wellInfoInTable.addDetectorInfo(detectorInfoList);

			Vector markerInfoList = wellInfo.getMarkerInfoList();
			wellInfoInTable.addMarkerInfo(markerInfoList);
		}
	}

	/**
	 * Finds and returns a Marker object from the list of markers in this
	 * PlateSetupParser.
	 * @param markerName the name of the Marker to be fish'd out.
	 * @return the Marker object associated with this string.
	 */
	private Marker findMarker(String markerName) {
		// The comparison ignores case, so "m1" and "M1" name the same marker. The first match in
		// list order wins, and null is returned when none matches.
		Marker mFound = null;

		// Obtain the number of markers.
		int mCount = m_markerList.size();

		// Loop through the markers.
		for (int i = 0; i < mCount; ++i) {
			// Get the next marker.
			Marker iMark = (Marker) m_markerList.elementAt(i);
			// Check if it matches.
			if (iMark.getName().equalsIgnoreCase(markerName)) {
				mFound = iMark;
				break;
			}
		}

		return mFound;
	}

	/**
	 * Reads the well information from the well portion of the file.
	 * @throws IOException
	 */
	private void parseDetectorInfo() throws IOException {
		int wellNumber;

		// Each line is the well number, the well name, then repeated groups of detector name, task
		// and an optional quantity. For example, "5\tA5\tFAM\tUnknown\t\tVIC\tNTC" gives well 5
		// named A5 with FAM/Unknown and VIC/NTC, both at quantity 0.
		for (;;) {
			// Read the next line from the file.
			m_textLine = m_br.readLine();

			// Check if we are done reading wells.
			if (m_textLine == null)
				break;

			// Instantiate a well object.
			WellInfo wellInfo = new WellInfo();

			// Create a tokenizer for the read text.
			m_token = new TabDelimitedTokenizer(m_textLine);

			// Get the number column from the line.
			m_parsed = m_token.nextToken();

			// Verify this is a well number as expected.
			wellNumber = 0;
			// Integer.parseInt accepts no spaces or decimals, so a line such as a section header
			// ends the loop. That line is consumed, not pushed back.
			try {
				// Extract the well number.
				wellNumber = Integer.parseInt(m_parsed);
				wellInfo.setNumber(wellNumber);
			} catch (NumberFormatException nfe) {
				// We are at the end of the wells.
				break;
			}

			// Get the well name from the line.
			String wellName = m_token.nextToken();
			// Well names and detector names on well lines are stored as read, without
			// decodeString, while getMarker looks them up against decoded detector names.
			wellInfo.setName(wellName);

			// Loop through the detectors.
			while (m_token.hasMoreTokens()) {
				// Instantiate a well detector object.
				WellDetectorInfo detectorInfo = new WellDetectorInfo();

				// Read the detector name from the line.
				String detectorName = m_token.nextToken();
				detectorInfo.setName(detectorName);

				// Read the detector task from the line.
				String wellTask = m_token.nextToken();
				// A detector name must be followed by a task field; if the line ends right after
				// the name, nextToken throws.
				detectorInfo.setTask(wellTask);

				// Read the detector quantity from the line.
				String wellQuantity = "";
				// The quantity is taken by position, as whatever field follows the task, so every
				// group but the last must be three fields wide.
				if (m_token.hasMoreTokens()) {
					wellQuantity = m_token.nextToken();
				}
				float q = 0.0f;
				// An empty quantity field keeps the default of 0. A non-empty one must parse as a
				// float; otherwise Float.parseFloat throws NumberFormatException, which parse()
				// passes on unwrapped.
				if (wellQuantity.compareTo("") != 0) {
					q = Float.parseFloat(wellQuantity);
					detectorInfo.setQuantity(q);
				}

				// Add the detector information to the well.
				wellInfo.addDetectorInfo(detectorInfo);
			}

			// Add the well information to the list.
			addWellInfoToList(wellInfo);
		}
	}

	/**
	 * Checks for the presence of the Detector section in the file.
	 * @throws IOException, PlateSetupParserException
	 */
	private void parseDetectorType() throws IOException, PlateSetupParserException {
		// This is the line holding the detector count.  We assume it's there and throw an exception otherwise.
		m_textLine = m_br.readLine();

		// Tokenize the read line.
		m_token = new TabDelimitedTokenizer(m_textLine);

		if (m_textLine == null) {
			throw new PlateSetupParserException(
				PlateSetupParserException.FILE_PARSE_ERROR,
				PlateSetupParserException.DETECTOR_TAG_PARSE_ERROR);
		}

		// Validate the next token is the detector tag.
		m_detectorTag = m_token.nextToken();
		// Exact, case-sensitive match with no trimming.
		if (!m_detectorTag.equals(k6700TabDelimitedDetectorTag)) {
			throw new PlateSetupParserException(
				PlateSetupParserException.FILE_PARSE_ERROR,
				PlateSetupParserException.DETECTOR_TAG_INVALID_ERROR);
		}
	}

	/**
	 * Parses the detector, marker and detector/marker entries from the detector section of the file.
	 * @throws IOException, PlateSetupParserException
	 */
	private void parseDetectors()
	throws IOException, PlateSetupParserException {
		// Read one line per detector.
		for (int detectorIndex = 0;
			detectorIndex < m_numDetectors;
			++detectorIndex) {
			// Grab the little guy.
			String m_textLine = m_br.readLine();

			// Instantiate a tokenizer for this line.
			m_token = new TabDelimitedTokenizer(m_textLine);

			if (m_textLine == null) {
				// Something bad happened.
				throw new PlateSetupParserException(
					PlateSetupParserException.FILE_PARSE_ERROR,
					PlateSetupParserException.DETECTOR_PARSE_ERROR);
			}

			// Instantiate a detector.
			Detector det = new Detector();

			// Set the detector's name.
			m_parsed = m_token.nextToken();
			// Detector lines hold name, reporter and quencher, which must be present (they may be
			// empty). Description, comments and assay ID follow in that order and are optional,
			// but one can only be given if all the fields before it are.
			det.setName(decodeString(m_parsed));

			// Set the detector's reporter.
			m_parsed = m_token.nextToken();
			det.setReporter(decodeString(m_parsed));

			// Set the detector's quencher.
			m_parsed = m_token.nextToken();
			det.setQuencher(decodeString(m_parsed));

			// Set the detector's description.
			if (m_token.hasMoreTokens()) {
				m_parsed = m_token.nextToken();
				det.setDescription(decodeString(m_parsed));
			}

			// Set the detector's comments.
			if (m_token.hasMoreTokens()) {
				m_parsed = m_token.nextToken();
				det.setComments(decodeString(m_parsed));
			}

			// Set the detector's assay id.
			if (m_token.hasMoreTokens()) {
				m_parsed = m_token.nextToken();
				det.setAssayID(decodeString(m_parsed));
			}

			// Files at these versions add the marker name as a seventh field. For example,
			// "DetA\tFAM\tTAMRA\t\t\t\tM1" ties detector DetA to marker M1, and the three empty
			// fields hold the place of the optional ones.
			if (m_fileVersion <= LAST_VERSION_WITH_MARKER_INFO_ON_DETECTOR_LINE) {
				// Next is either a marker name or an empty (tab) -- if the former, we want to keep it, otherwise ignore.
				if (m_token.hasMoreTokens()) {
					m_parsed = m_token.nextToken();

					// A blank or whitespace-only field means no marker; a non-blank name is used
					// untrimmed and undecoded.
					if ((m_parsed != null) && (m_parsed.trim().length() > 0)) {
						// Remember which marker this detector is used for.
						m_detectorMarkerTable.put(det.getName(), m_parsed);

						// Just to be sure, check if the marker already exists.  If it doesn't add it.
						Marker m = findMarker(m_parsed);
						// The first detector naming a marker becomes its AlleleX, and the second
						// fills an unset or empty AlleleY. A third is rejected.
						if (m == null) {
							// Was not there.  Add it.
							m = new Marker(m_parsed);

							// The first detector of a marker is its AlleleX.
							m.setAlleleX(det.getName());

							// Add this marker to the list.
							m_markerList.add(m);
						} else {
							if ((m.getAlleleY() == null)
								|| (m.getAlleleY().equals(""))) {
								m.setAlleleY(det.getName());
							} else {
								throw new PlateSetupParserException(
									PlateSetupParserException.FILE_PARSE_ERROR,
										"Marker " + m.getName()
											+ "has more than two alleles! "
											+ "Cannot import the file.");
							}
						}
					}
				}
			}

			// Add the detector to the list.
			m_detectorList.add(det);
		}
	}

	/**
	 * Parses the version information of the file.
	 * @throws IOException, PlateSetupParserException
	 */
	private void parseHeader() throws IOException, PlateSetupParserException {
		// We have to pick the first line off the input file.  We're going to assume it's the version line.
		m_textLine = m_br.readLine();

		// Tokenize the read line.
		m_token = new TabDelimitedTokenizer(m_textLine);

		if (m_textLine == null) {
			throw new PlateSetupParserException(
				PlateSetupParserException.FILE_PARSE_ERROR,
				PlateSetupParserException.VERSION_PARSE_ERROR);
		}

		m_parsed = m_token.nextToken();
		if (!m_parsed.equals(k6700TabDelimitedSetupFileVersionTag)) {
			throw new PlateSetupParserException(
				PlateSetupParserException.FILE_PARSE_ERROR,
				PlateSetupParserException.VERSION_PARSE_ERROR);
		}

		m_parsed = m_token.nextToken();

		try {
			// The version must be a plain integer in the second field.
			m_fileVersion = Integer.parseInt(m_parsed);
		} catch (NumberFormatException nfe) {
			throw new PlateSetupParserException(
				PlateSetupParserException.FILE_PARSE_ERROR,
				PlateSetupParserException.VERSION_PARSE_ERROR);
		}

		// Grab another line.
		m_textLine = m_br.readLine();
	}

	/**
	 * Reads the markers for the well.
	 * @throws IOException
	 */
	private void parseMarkerInfo() throws IOException {
		int wellNumber;

		// Each line is the well number, the well name, then pairs of marker name and task. For
		// example, "7\tA7\tM1\tUnknown" gives well 7 marker M1 with task Unknown. A name with no
		// task after it makes nextToken throw.
		for (;;) {
			// Read the next line from the file.
			m_textLine = m_br.readLine();

			// Check if we are done reading wells.
			if (m_textLine == null)
				break;

			// Instantiate a well object.
			WellInfo wellInfo = new WellInfo();

			// Create a tokenizer for the read text.
			m_token = new TabDelimitedTokenizer(m_textLine);

			// Get the number column from the line.
			m_parsed = m_token.nextToken();

			// Verify this is a well number as expected.
			wellNumber = 0;
			try {
				// Extract the well number.
				wellNumber = Integer.parseInt(m_parsed);
				wellInfo.setNumber(wellNumber);
			} catch (NumberFormatException nfe) {
				// We are at the end of the wells.
				break;
			}

			// Get the well name from the line.
			String wellName = m_token.nextToken();
			wellInfo.setName(wellName);

			// Loop through the markers.
			while (m_token.hasMoreTokens()) {
				// Instantiate a well marker object.
				WellMarkerInfo markerInfo = new WellMarkerInfo();

				// Read the marker name from the line.
				String markerName = m_token.nextToken();
				markerInfo.setName(markerName);

				// Read the marker task from the line.
				String wellTask = m_token.nextToken();
				markerInfo.setTask(wellTask);

				// Add the marker information to the well.
				wellInfo.addMarkerInfo(markerInfo);
			}

			// Add the well information to the list.
			addWellInfoToList(wellInfo);
		}
	}

	/**
	 * Parses the marker section of the file.
	 * @throws IOException, PlateSetupParserException
	 */
	private void parseMarkers() throws IOException, PlateSetupParserException {
		// Now parse through and grab the markers (assuming these exist).
		for (int markerIndex = 0; markerIndex < m_numMarkers;	++markerIndex) {
			// Read a line of text from the file.
			m_textLine = m_br.readLine();

			// Create a tokenizer for the line of text.
			m_token = new TabDelimitedTokenizer(m_textLine);

			if (m_textLine == null) {
				throw new PlateSetupParserException(
					PlateSetupParserException.FILE_PARSE_ERROR,
					PlateSetupParserException.MARKER_PARSE_ERROR);
			}

			// Instantiate marker.  The marker's name is in the first field.
			m_parsed = m_token.nextToken();
			// Marker lines hold name, AlleleX and AlleleY, which must be present (they may be
			// empty). Description, comments, AlleleXBase, AlleleYBase and assay ID follow in that
			// order and are optional.
			Marker m = new Marker(decodeString(m_parsed));

			// Set the AlleleX field.
			m_parsed = m_token.nextToken();
			m.setAlleleX(decodeString(m_parsed));

			// Set the AlleleY field.
			m_parsed = m_token.nextToken();
			m.setAlleleY(decodeString(m_parsed));

			// Set the Description field.
			if (m_token.hasMoreTokens()) {
				m_parsed = m_token.nextToken();
				m.setDescription(decodeString(m_parsed));
			}

			// Set the Comments field.
			if (m_token.hasMoreTokens()) {
				m_parsed = m_token.nextToken();
				m.setComments(decodeString(m_parsed));
			}

			// Set the AlleleXBase field.
			if (m_token.hasMoreTokens()) {
				m_parsed = m_token.nextToken();
				m.setAlleleXBase(decodeString(m_parsed));
			}

			// Set the AlleleYBase field.
			if (m_token.hasMoreTokens()) {
				m_parsed = m_token.nextToken();
				m.setAlleleYBase(decodeString(m_parsed));
			}

			// Set the Assay ID field.
			if (m_token.hasMoreTokens()) {
				m_parsed = m_token.nextToken();
				m.setAssayID(decodeString(m_parsed));
			}

			// Keep this away for later.
			m_markerList.add(m);
		}

		// Get the next line.
		if (m_numMarkers >= 0) {
			// With a marker count line, one more line after the marker lines is skipped; without
			// one, m_numMarkers is -1 and nothing is read here.
			m_textLine = m_br.readLine();
		}
	}

	/**
	 * Obtains the number of detectors from the file.
	 * @throws IOException, PlateSetupParserException
	 */
	private void parseNumDetectors() throws IOException, PlateSetupParserException {
		// Grab the next token (assume this has something on it)
		m_parsed = m_token.nextToken();

		// Get the number from this string.
		try {
			// Uses the tokenizer parseDetectorType left on the count line, so it must run right
			// after it. A zero or negative count makes parseDetectors read no lines. The line
			// after the count line is read and discarded below, not kept in m_textLine.
			m_numDetectors = Integer.parseInt(m_parsed);
		} catch (NumberFormatException nfe) {
			throw new PlateSetupParserException(
				PlateSetupParserException.FILE_PARSE_ERROR,
				PlateSetupParserException.DETECTOR_COUNT_PARSE_ERROR);
		}

		// Read the next line.
		m_br.readLine();
	}

	/**
	 * Obtains the number of markers from the file.
	 * @throws IOException, PlateSetupParserException
	 */
	private void parseNumMarkers() throws IOException, PlateSetupParserException {
		// Read the line that should be "*** Number of Markers                    <int>".
		m_textLine = m_br.readLine();

		// Create a tokenizer for this line.
		TabDelimitedTokenizer t2 = new TabDelimitedTokenizer(m_textLine);

		if (m_textLine == null)
			return;

		// Grab the first token.
		m_parsed = t2.nextToken();

		// Make sure this is the same string.
		if (m_parsed.equals(k6700TabDelimitedMarkerTag)) {
			// Grab the next token.
			m_parsed = t2.nextToken();

			// Get the number of markers from the string.
			try {
				// A negative count reads no marker lines, and skips neither the line after the
				// count nor the one after the marker lines.
				m_numMarkers = Integer.parseInt(m_parsed);
			} catch (NumberFormatException nfe) {
				throw new PlateSetupParserException(
					PlateSetupParserException.FILE_PARSE_ERROR,
					PlateSetupParserException.MARKER_COUNT_PARSE_ERROR);
			}

			// Skip the line following the marker count.
			if (m_numMarkers >= 0)
				m_textLine = m_br.readLine();
		}
	}

	/**
	 * Tries to obtain the plate information from the file, but not the well contents.
	 * @throws IOException, PlateSetupParserException
	 */
	private void parsePlateAndFileInfo()
	throws IOException, PlateSetupParserException {
		// Tokenize the read line.
		m_token = new TabDelimitedTokenizer(m_textLine);

		if (m_textLine == null) {
			throw new PlateSetupParserException(
				PlateSetupParserException.FILE_PARSE_ERROR,
				PlateSetupParserException.PLATE_SIZE_PARSE_ERROR);
		}

		// Validate the next token is the plate size tag.
		m_parsed = m_token.nextToken();

		// Exact, case-sensitive match on the first field.
		if (m_parsed.compareTo(k6700TabDelimitedPlateSizeTag) != 0) {
			// Tag expectation failed.
			throw new PlateSetupParserException(
				PlateSetupParserException.FILE_PARSE_ERROR,
				PlateSetupParserException.PLATE_SIZE_INVALID_ERROR);
		}

		// Get the well count from the line.
		m_parsed = m_token.nextToken();
		int importWellCount = 0;

		try {
			// Extract the well count.
			m_wellCount = Integer.parseInt(m_parsed);
		} catch (NumberFormatException nfe) {
			throw new PlateSetupParserException(
				PlateSetupParserException.FILE_PARSE_ERROR,
				PlateSetupParserException.WELL_COUNT_INVALID_ERROR);
		}

		// Continue reading the file.
		m_textLine = m_br.readLine();

		// Create a tokenizer for the read text.
		m_token = new TabDelimitedTokenizer(m_textLine);
		if (m_textLine == null) {
			throw new PlateSetupParserException(
				PlateSetupParserException.FILE_PARSE_ERROR,
				PlateSetupParserException.FILE_ID_PARSE_ERROR);
		}

		// m_fileID holds this line's first field, which must equal the ID tag. The plate name is
		// the second field, so the line needs a tab after the tag.
		m_fileID = m_token.nextToken();
		if (m_fileID.compareTo(k6700TabDelimitedFileIDTag) != 0) {
			throw new PlateSetupParserException(
				PlateSetupParserException.FILE_PARSE_ERROR,
				PlateSetupParserException.FILE_ID_INVALID_ERROR);
		}

		// Get the plate name.
		m_plateName = m_token.nextToken();
	}

	/**
	 * Provides the actual parse portion of the class.  
	 * The stream is always closed afterwards.
	 * 
	 * @param in
	 * @throws PlateSetupParserException
	 */
	private void parseStream(InputStream in) throws PlateSetupParserException {
		// Now we can set up the stream reader.
		InputStreamReader inputStreamReader = new InputStreamReader(in);

		// Now that we have an inputstream, we can set up a buffered reader around it and go to town.
		m_br = new BufferedReader(inputStreamReader);

		try {
			// Leaves the line after the version line in m_textLine; parsePlateAndFileInfo
			// tokenizes that line without reading a new one.
			parseHeader();

			// Versions above DEFAULT_VERSION are rejected; lower ones, including zero or negative,
			// are accepted.
			if (m_fileVersion > DEFAULT_VERSION) {
				throw new PlateSetupParserException(
					PlateSetupParserException.FILE_PARSE_ERROR,
					PlateSetupParserException.INVALID_VERSION_ERROR);
			}

			// Null here only when the file ends right after the version line; parse() then returns
			// normally with no detectors, markers or wells and a well count of 0.
			if (m_textLine != null) {
				parsePlateAndFileInfo();

				// The steps below share one reader and pass their position along through
				// m_textLine and m_token, so their order must follow the file layout.
				// parseNumDetectors reads the count from the tokenizer this call leaves on the
				// count line.
				parseDetectorType();

				// This line tells us how many detectors we have.
				parseNumDetectors();

				// For files at version 2 or lower this can already create markers from detector
				// lines, before parseMarkers adds the marker section's own entries. findMarker
				// returns the first name match, so a marker created here is the one later lookups
				// find.
				parseDetectors();

				// If the line read here is not the marker count line, m_numMarkers stays -1,
				// parseMarkers reads nothing, and that line is dropped.
				parseNumMarkers();

				parseMarkers();

				// Detector well lines run until the first line whose first field is not an
				// integer. That line is consumed, and parseMarkerInfo starts after it. Both
				// sections can name the same well number, and addWellInfoToList merges them.
				parseDetectorInfo();

				parseMarkerInfo();
			}
		} catch (IOException e) {
			// File read error.
			throw new PlateSetupParserException(
				PlateSetupParserException.FILE_PARSE_ERROR,
				PlateSetupParserException.FILE_READ_ERROR);
		} finally {
			// Clean up.
			try {
				// Closing the BufferedReader also closes the wrapped reader and stream, so the two
				// closes after it repeat that. Close failures are ignored, so they never replace
				// an exception thrown by parsing. Only IOException becomes FILE_READ_ERROR;
				// unchecked exceptions still pass through after the stream is closed.
				m_br.close();
				inputStreamReader.close();
				in.close();
			} catch (IOException ioe) {
				// We tried.
			}
		}
	}
}
