/*
 * Holds the settings of a scanner motion profile and converts them to and from a text form. That
 * form is a set of hyphenated key=value pairs followed by x/theta coordinate pairs. The parsing
 * constructor starts from the defaults of the empty constructor and overrides only the keys it
 * finds, while getScannerProfileDataStr writes the text back. Coordinates are stored as one
 * space-separated string, which getCoordinateArray, getNumberOfScans and the array setter convert
 * to and from Coordinate objects.
 */
package com.nortaro.sds.instrument.aztec.protocol;

import java.util.StringTokenizer;

public class AztecScanProfile
{
	//===================
	// Constants
	//===================
	public static final String X_AXIS = "X";
	public static final String THETA_AXIS = "Theta";

	//===================
	// Members
	//===================
	private boolean mUnidirectional = false;
	private boolean mTimed;
	private int mDistance;
	private int mInterval;
	private int mOffset;
	private int mPoints;
	private String mCoordinates;
	/**
	 * The default keeps its single quotes as part of the string.
	 */
	private String mVersion = "'0.10.1.0'";
	private String mAxis;
	/**
	 * Read from the scantime key but not written by getScannerProfileDataStr.
	 */
	private double mScantime;

	/**
	 * An inner, non-static class, so instances need an enclosing profile, as in profile.new
	 * Coordinate(x, theta).
	 */
	public class Coordinate
	{
		public int x;
		public int theta;

		public Coordinate(int x, int theta)
		{
			this.x = x;
			this.theta = theta;
		}
	}

	//===================================================================
	// Constructors
	//===================================================================
	//empty Constructor
	public AztecScanProfile()
	{
		mOffset = 0;
		mDistance = 0;
		mInterval = 1;
		mAxis = X_AXIS;
		mTimed = false;
		mPoints = 0;
		mCoordinates = "";
		mScantime = 170.081641197;
	}

	//Constructor that takes ScannerProfile data string
	public AztecScanProfile(String scannerProfileDataStr)
	{
		//get defaults first
		this();

		//now process the data string
		if (scannerProfileDataStr != null)
		{
			String coords = "";
			boolean processingCoordinates = false;
			// Splitting on '=' as well as whitespace makes -interval=2 and -interval 2 parse
			// alike.
			StringTokenizer tokenizer = new StringTokenizer(scannerProfileDataStr," \t\n\r\f=");

			while (tokenizer.hasMoreTokens())
			{
				String token = tokenizer.nextToken();
				// Kept unstripped so that a first coordinate such as -5 keeps its sign when it is
				// added to coords.
				String rawToken = token;

				// Once coordinates start, every remaining token is taken as coordinate text, so
				// all keys must come before them.
				if (processingCoordinates)
				{
					coords += token + ' ';
					continue;
				}

				//get rid of hyphen
				if (token.startsWith("-"))
					token = token.substring(1);

				//get current value
				String valueTok = tokenizer.nextToken();

				// Each key consumes the next token as its value. A key at the very end makes that
				// read throw NoSuchElementException, and an unparsable number throws
				// NumberFormatException.
				if (token.equalsIgnoreCase("interval"))
				{
					setInterval(Integer.parseInt(valueTok));
				}
				else if (token.equalsIgnoreCase("axis"))
				{
					setAxis(valueTok);
				}
				else if (token.equalsIgnoreCase("distance"))
				{
					setDistance(Integer.parseInt(valueTok));
				}
				else if (token.equalsIgnoreCase("offset"))
				{
					setOffset(Integer.parseInt(valueTok));
				}
				else if (token.equalsIgnoreCase("points"))
				{
					setPoints(Integer.parseInt(valueTok));

                }
                else if (token.equalsIgnoreCase("timed"))
				{
					setTimed(Boolean.parseBoolean(valueTok));
				}
				else if (token.equalsIgnoreCase("unidirectional"))
				{
					setUnidirectional(Boolean.parseBoolean(valueTok));
				}
				else if (token.equalsIgnoreCase("version"))
				{
					setVersion(valueTok);
				}
				else if (token.equalsIgnoreCase("scantime"))
				{
					mScantime = Double.parseDouble(valueTok);
				}
				else	//this should be a coordinate.
				{
					// The first unrecognised key begins the coordinates. In -axis=X 100 0 200 5,
					// token 100 and value 0 start coords, which ends as 100 0 200 5.
					processingCoordinates = true;
					coords += rawToken + ' ' + valueTok + ' ';
				}
			}

			//trim any extra whitespace at end of coordinates
			coords = coords.trim();
			setCoordinates(coords);
			
		}
	}

	//========================================================================
	//returns a ScannerProfile data string
	//========================================================================
	public String getScannerProfileDataStr()
	{
		// Writes every key except scantime in this fixed order, with the coordinates last so the
		// parsing constructor reads them back as coordinates.
		String profileDataStr = "-version=" + getVersion() + ' ';
		profileDataStr += '-' + "unidirectional" + '=' + getUnidirectional() + ' ';
		profileDataStr += '-' + "axis" + '=' + getAxis() + ' ';
		profileDataStr += '-' + "interval" + '=' + getInterval() + ' ';
		profileDataStr += '-' + "offset" + '=' + getOffset() + ' ';

		profileDataStr += '-' + "points" + '=' + getPoints() + ' ';
		profileDataStr += '-' + "timed" + '=' + getTimed() + ' ';
		profileDataStr += '-' + "distance" + '=' + getDistance() + ' ';
		profileDataStr += getCoordinates();

		return profileDataStr;
	}
	
	//========================================================================
	//   Returns the number of coordinate pairs
	//========================================================================
	public int getNumberOfScans()
	{
        final int numCoordPairs = 8;
        
		// An odd token count drops the last token, so 5 tokens give 2 scans.
		if (mCoordinates.length() > 0)
		{
			StringTokenizer tokenizer = new StringTokenizer(mCoordinates);
			return tokenizer.countTokens() / 2;    // x and theta
		}
		else
			return 0;
	}

	//========================================================================
	//returns the number of reads defined for this ScannerProfile
	//NOTE: This is the number as defined by the mInterval, mOffset and
	//      mDistance properties, not the number of reads received.
	//========================================================================
	public int getNumberOfReads()
	{
		// Distance -1000, offset 50 and interval 10 give (1000 - 100) / 10 = 90. Integer division
		// truncates, and an interval of 0 throws ArithmeticException.
		return (Math.abs(mDistance) - 2*mOffset)/mInterval;
	}


	//========================================================================
	//  Accessor Functions
	//========================================================================
	public String getAxis()
	{
		return mAxis;
	}

	public void setAxis(String axis)
	{
		mAxis = axis;
	}

	public int getInterval()
	{
		return mInterval;
	}

	public void setInterval(int interval)
	{
		mInterval = interval;
	}

	public int getPoints()
	{
		return mPoints;
	}

	public void setPoints(int points)
	{
		mPoints = points;
	}

	public boolean getTimed()
	{
		return mTimed;
	}

	public void setTimed(boolean timed)
	{
		mTimed = timed;
	}

	public boolean getUnidirectional()
	{
		return mUnidirectional;
	}

	public void setUnidirectional(boolean uni)
	{
		mUnidirectional = uni;
	}

	public String getVersion()
	{
		return mVersion;
	}

	public void setVersion(String version)
	{
		mVersion = version;
	}

	public String getCoordinates()
	{
		return mCoordinates;
	}

	public void setCoordinates(String coords)
	{
		mCoordinates = coords;
	}

	//if using this method, the coordinate array should contain the entire set of coordinates.
	public void setCoordinates(Coordinate[] coords)
	{
		// A null or empty array leaves the current coordinates unchanged.
		if ((coords == null) || (coords.length <= 0))
			return;

		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < coords.length; i++)
		{
			buf.append(coords[i].x);
			buf.append(' ');
			buf.append(coords[i].theta);
			buf.append(' ');
		}

		setCoordinates(buf.toString().trim());
	}

	//returns the coordinates as an array of coordinate objects.
	public Coordinate[] getCoordinateArray()
	{
		// Returns null, not an empty array, when no coordinates are set. Tokens must be integers,
		// and an odd count throws NoSuchElementException when the final theta is read.
		if (mCoordinates.length() > 0)
		{
			StringTokenizer tokenizer = new StringTokenizer(mCoordinates);
			int numCoords = tokenizer.countTokens() / 2;    // x and theta
			Coordinate[] coords = new Coordinate[numCoords];

			int coord = 0;
			while (tokenizer.hasMoreTokens())
			{
				int x = Integer.parseInt(tokenizer.nextToken());
				int theta = Integer.parseInt(tokenizer.nextToken());
				coords[coord] = new Coordinate(x,theta);

				coord++;
			}

			return coords;
		}

		return null;
	}

	public int getOffset()
	{
		return mOffset;
	}

	public void setOffset(int offset)
	{
		mOffset = offset;
	}

	public int getDistance()
	{
		return mDistance;
	}

	public void setDistance(int distance)
	{
		mDistance = distance;
	}
}
