package com.nortaro.core.util;

import java.text.DecimalFormat;

/**
 * SplitTime component measures timing intervals.  It allows for the
 * measurement of multiple intervals without having to manage start
 * and stop time markers.
 */
public class SplitTime
{
	/** 
	 * Static variable used to use microseconds (1000.0)
	 */
	static public final int	MICROSEC = 0;	
	/** 
	 * Static variable used to use milliseconds (1.0)
	 */
	static public final int	MILLISEC = 1;	
	/** 
	 * Static variable used to use seconds (0.001)
	 */
	static public final int	SEC = 2;		

	private long	sTime	= 0;		// Start Time
	private long	eTime	= 0;		// End Time
	private int		loop	= 1;		// Loop size of start/end.
	private String loopLabel = null; // loop label unit string
	/**
	 * Units for elapsedTime and eTime. The units field below is used by deltaTime and dTime, so
	 * the two can report in different units.
	 */
	private int	eUnits	= SEC;		// Elapsed time units
	private int	units	= MILLISEC;	// start/end interval units.
	//				Units of delta time
	private String	unitStr[] = { 	"Microseconds",
			"Milliseconds",
	"Seconds" 
	};
	/**
	 * Indexed by MICROSEC, MILLISEC or SEC to convert the millisecond difference. For example,
	 * 1500 ms gives 1500000.0, 1500.0 or 1.5.
	 */
	private double	unitFactor[] = { 	1000.0,
			1.0,
	0.001
	};

	/**
	 * Both constructors cap fraction digits at 3, so 0.12345 prints as 0.123.
	 */
	private DecimalFormat fmt = new DecimalFormat();

	/**
	 * Constructs a SplitTime object. Default units are set to (1.0)
	 * milliseconds.
	 */
	
	public SplitTime(){
		// Set display fractional digits to 3.
		fmt.setMaximumFractionDigits(3);
	}

	/**
	 * Constructs a SplitTime object with given units.
	 * 
	 * 
	 * @param units Measurement units. <ul><lh>They are:</lh><li>MICROSEC
	 * (1.0E+3),</li><li>MILLISEC (1.0)</li><li>SEC (1.0E-3)</li></ul>
	 */
	public SplitTime(int units){
		// Set display fractional digits to 3.
		fmt.setMaximumFractionDigits(3);
		setUnits(units);
	}
	
	public void setLoopLabel(String str){
		loopLabel = str;
	}
	
	/**
	 * Sets elapsed time units value to new value.
	 * 
	 * @param val Units value. <ul><lh>These can be:</lh><li>MICROSEC
	 * (1.0E+3),</li><li>MILLISEC (1.0)</li><li>SEC (1.0E-3)</li></ul>
	 */
	public void setEUnits(int val){
		// Values outside 0..2 are ignored, so unitStr and unitFactor are never indexed out of
		// range.
		if (val >= 0  && val <=2)
			eUnits = val;
	}

	/**
	 * Sets delta time units value to new value.
	 * 
	 * @param val micro, millisecond, or second units. <ul><lh>These can
	 * be:</lh><li>MICROSEC (1.0E+3),</li><li>MILLISEC (1.0)</li><li>SEC
	 * (1.0E-3)</li></ul>
	 */
	public void setUnits(int val){
		// Same bounds check as setEUnits; an invalid value keeps the current unit.
		if (val >= 0  && val <=2)
			units = val;
	}

	/**
	 * Start timer
	 */
	public void startTime(){
		// Millisecond wall-clock time. MICROSEC only rescales it and adds no precision.
		sTime = System.currentTimeMillis();
	}


	/**
	 * Stops timer
	 */
	public void endTime(){
		eTime = System.currentTimeMillis();		
	}


	
	/**
	 * Sets loop size to get an average time from multiple timings.
	 * 
	 * @param i Size of average timing record (greater than 1)
	 */
	public void setLoopSize(int i){
		// Only deltaTime divides by this. A value of 0 makes that double division give Infinity or
		// NaN, and only values above 1 add the per-loop suffix in dTime.
		loop = i;
	}


	
	/**
	 * Returns the number of average (Loop size) timings made.
	 * 
	 * @return Loop size
	 */
	public int getLoopSize(){
		return (loop);
	}

	
	/**
	 * Returns the latest (ending time - starting time) value calculated.
	 * Divide by value was computed by "LoopSize" settings.
	 * 
	 * @return Delta (end - start) time.
	 */ 
	public double deltaTime(){
		// For example, 2500 ms over a loop size of 5 in MILLISEC gives 500.0 per iteration.
		return ((double)(eTime - sTime))*unitFactor[units]/loop;		
	}


	/**
	 * Returns the current split time and assume set if endTime called
	 * 
	 * @return If end time was call returns the delta end time.
	 */ 
	public double elapsedTime(){
		double et = (double)(eTime - sTime);
	    // The loop size is not applied here, so this is the whole interval.
	    return ((double)(eTime - sTime))*unitFactor[eUnits];	
	}

	
	/**
	 * Returns the latest time difference (formatted) with a labeled.
	 * units value. Divide by value was computed by "LoopSize" settings.
	 * 
	 * @param msg Message to be prepended to (before) the time
	 * difference.
	 * 
	 * @return message + "delta end-start time" + units 
	 */ 
	public String dTime(String msg){
		double dt				=   deltaTime();
		String rStr	= new String();
		String dtStr			=	fmt.format(dt);

		if (msg == null)
			rStr = dtStr + " " + unitStr[units];
		else
			rStr = msg + " " + dtStr + " " + unitStr[units];

		// Gives, for example, "Sort 500 Milliseconds/loop", or "/row" after setLoopLabel("row").
		if (loop > 1){
			if (loopLabel != null)
				rStr += '/' + loopLabel;
			else
				rStr += "/loop";
		}
		
		return (rStr);
	}

	/**
	 * Returns the elapsed time (formatted) with a labeled.
	 * units value. Time calculated by "elapsedTime".
	 * 
	 * @param msg Message to be prepended to (before) the time
	 * difference.
	 * 
	 * @return message + "elapsed time" + units 
	 */ 
	public String eTime(String msg){
		double dt				=   elapsedTime();
		String rStr	= new String();
		String dtStr			=	fmt.format(dt);


		if (msg == null)
			rStr = dtStr + " " + unitStr[eUnits];
		else
			rStr = msg + " " + dtStr + " " + unitStr[eUnits];

		return (rStr);
	}
	
}
