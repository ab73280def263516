package com.nortaro.algorithms.sds.HRMGenotyper;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Holds summary statistics of a sample set; Dump writes them out as text.
 */
public class HRMDataStat {

	public float max; //max value
	public float min; // min value
	public float mean; // mean (dc level) of sample
	public float median; // median value, the strict twin half cumulative value.
	public float dispersion; // the sigma/mean value of the sample.
	public float midSpan; // a spead also called the window.
	public float sigma; // sigma of sample
	public float low;
	public float high;
	public float threshold; // a threshold value often representing a borderline between two significances. 
	public float probabilityRight;
	private int[] histogram; // the histogram of the dataset

	//******************************************************************************
	//     HRMDataStat
	//******************************************************************************
	//  PURPOSE : a default constructor for the HRMDataStat object
	//******************************************************************************
	public HRMDataStat(){
		max = 0 ; 
		min = 0 ;
		mean = 0 ;
		median = 0 ;
		dispersion = 0 ;
		midSpan = 0 ;
		sigma = 0 ;
		low = 0 ;
		high = 0;
		threshold = 0 ;
		probabilityRight = 0 ;
		histogram = null ;		
	}

	//   HRMDataStat
	//  PURPOSE : a copy constructor
	//******************************************************************************
	public HRMDataStat(HRMDataStat s) {
		// Every field is copied. The histogram goes through getHistogram, so an unset histogram
		// stays null.
		max = s.max ; 
		min = s.min ; 
		mean = s.mean ; 
		median = s.median ;
		dispersion = s.dispersion ;
		midSpan = s.midSpan ;
		sigma = s.sigma ;
		low = s.low ;
		high = s.high ;
		threshold = s.threshold ;
		probabilityRight = s.probabilityRight ; 
		histogram = s.getHistogram(); 
	}

	//******************************************************************************
	//     getHistogram
	//******************************************************************************
	//  PURPOSE : Returns a copy of the histogram
	//  RETURN VALUE : histogram, or null if none is set
	//******************************************************************************
	public int[] getHistogram() {
		Curculator _curculator = new Curculator(); 
		int[] returnArray = null;
		if(this.histogram != null) {
			returnArray = _curculator.VCopy(histogram); 
		}
		return returnArray ; 
	}

	//******************************************************************************
	//     setHistogram
	//******************************************************************************
	//  PURPOSE : Stores a copy of the histogram
	//  FORMAL PARMS : histogram
	//******************************************************************************
	public void setHistogram(int[] histogram) {
		Curculator _curculator = new Curculator(); 
		this.histogram = _curculator.VCopy(histogram); 
	}

	//******************************************************************************
	//     Dump
	//******************************************************************************
	//  PURPOSE : prints the contents of a HRMStat object. 
	//   All HRMStat objects have the same identifier, R.---. 
	//  RETURN VALUE : none. 
	//  FORMAL PARMS : strPathName - the path name of where the stats measured are to be written. 
	//******************************************************************************
	public void Dump(String strPathName)  {
		// Each value is written as "R.<name>=<value>;" with CRLF line ends, and %g gives six
		// significant digits. The histogram follows as tab-separated counts inside brackets, with
		// a tab before "]". A histogram must be set first, since its length is read without a null
		// check. PrintWriter does not throw on write errors; checkError() reports them.
		PrintWriter out = null ; 

		try {
			out = new PrintWriter(new BufferedWriter(new FileWriter(strPathName)));
		} catch (IOException e) {
			System.out.println(strPathName + " File open error");
			e.printStackTrace();
			return;
		}
		out.printf("R.max=%g;\r\n",max );
		out.printf("R.min=%g;\r\n",min );
		out.printf("R.mean=%g;\r\n",mean);
		out.printf("R.median=%g;\r\n",median );
		out.printf("R.dispersion=%g;\r\n",dispersion );
		out.printf("R.midSpan=%g;\r\n",midSpan);
		out.printf("R.sigma=%g;\r\n",sigma );
		out.printf("R.low=%g;\r\n",low);
		out.printf("R.high=%g;\r\n",high );
		out.printf("R.threshold=%g;\r\n",threshold );
		out.printf("R.probabilityRight=%g;\r\n",probabilityRight);
		out.printf("R.histogram=[");
		for(int i= 0; i < histogram.length ; i++){
			out.printf("%d\t",histogram[i]);
		}

		out.printf("];\r\n");
		if(out != null) {
			out.close();	
		}

	}	

}
