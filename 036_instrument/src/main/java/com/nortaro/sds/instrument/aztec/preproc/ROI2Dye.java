/*
 * Turns per-well filter signals into a filter-by-dye matrix. After setFilterSignal and setDyes
 * have been called, generateDyeMatrix averages each well over its cycles and scales each well so
 * its brightest filter is 1. It then averages the scaled wells that share a dye name. Wells are
 * matched between the signal array and the plate layout by a column-major index with eight rows
 * per column.
 */
package com.nortaro.sds.instrument.aztec.preproc;

import java.util.HashMap;
import java.util.Map;

public class ROI2Dye
{

	//////////////////////////////////////////////////////////////////////////////////
	//
	// Various processing methods for CDOT dye matrix, i.e., dyes vs. filters 
	// 
	//////////////////////////////////////////////////////////////////////////////////

	private float[][][] mFilterSignal; //[well][cycle][filter]
	private String[][] mDyes; //[row][col]
	private int mColumns = 12;
	
	public double[][] generateDyeMatrix()
	{
		double[][] rtn = null;
		float[][] welldata =  cycleClipping(mFilterSignal); //[filter][well]
		float[][] normwell = wellNormalization(welldata);//[filter][well]
		double[][] dyedata = wellClipping(normwell); //[filter][dye]

		rtn = dyedata;

		return rtn; 
	}
	
	/**
	 * Divides each well's filter values by the largest of them, with the maximum starting at 0.
	 * For example, values 200, 400 and 100 become 0.5, 1 and 0.25.
	 */
	private float[][] wellNormalization(float[][] welldata)
	{
		float[][] rtn = new float[welldata.length][welldata[0].length]; //[filter][well]
		int wn = welldata[0].length;
		for(int w=0; w<wn; w++)
		{
			float max = 0;
			int fn = welldata.length;
			for(int f=0; f<fn; f++)
			{
				max = Math.max(max, welldata[f][w]);
			}
			int fn1 = welldata.length;
			for(int f=0; f<fn1; f++)
			{
				rtn[f][w] = welldata[f][w]/max;
			}
		}
		return rtn;
	}
	
	/**
	 * Averages over the cycle axis and transposes to [filter][well]. A well reading 3, 5 and 7 in
	 * one filter over three cycles gives 5.
	 */
	private float[][] cycleClipping( float[][][] mFilterSignal)
	{
		int w = mFilterSignal.length; //well
		int c = mFilterSignal[0].length; //cycle
		int f = mFilterSignal[0][0].length; //filter

		float[][] rtn = new float[f][w]; //[filter][well]
		for(int fi=0; fi<f; fi++)
		{
			for(int wi=0; wi<w; wi++)
			{
				float sum = 0.0f;
				for(int ci=0; ci<c; ci++)
				{
					sum += mFilterSignal[wi][ci][fi];
				}
				rtn[fi][wi] = sum/c;
			}
		}

		return rtn; 
	}

	private double[][] wellClipping( float[][] welldata)
	{
		int rn = mDyes.length;
		int cn = mDyes[0].length;
		int fn = welldata.length; //[filter][well];
		Map dye2value = new HashMap();

		for(int r=0; r<rn; r++)
		{
			for(int c=0; c<cn; c++)
			{
				String dye = mDyes[r][c];
				if(!dye2value.containsKey(dye))
				{
					//2x filters to hold the sum and total well for Dye mean
					dye2value.put(dye, new float[2*fn]); 
				}

				// Each dye's array interleaves a running sum at even slots and a well count at odd
				// slots for each filter, so their ratio below is the dye mean.
				float[] v = (float[])dye2value.get(dye);
				for(int f=0; f<fn; f++)
				{
					//sum
					v[2*f] += welldata[f][getWellIndex(r, c)];
					//total wells
					v[2*f+1] += 1.0f;
				}
			}
		}

		// One output column for each distinct dye name found in the layout.
		int dn = dye2value.size();
		double[][] rtn = new double[fn][dn];
		// The columns follow the order of getDyeName's eight names, skipping the dyes mDyes does
		// not hold; a dye outside that list keeps a zero column at the end.
		for(int d=0, di=0; d<dn && di<8; di++)
		{
			String dyeName = getDyeName(di);
			if(!dye2value.containsKey(dyeName))
			{
				continue;
			}
			for(int f=0; f<fn; f++)
			{
				float[] v = (float[])dye2value.get(dyeName);
				rtn[f][d] = v[2*f]/v[2*f+1]; //Dye mean
			}
			d++;
		}

		return rtn; 
	}

	/**
	 * Maps 0 to 7 to fixed dye names; any other index falls back to FAM.
	 */
	private String getDyeName(int di)
	{
		String rtn = "FAM";
		switch(di)
		{
			case 0:
				rtn="FAM";
				break;
			
			case 1:
				rtn="VIC";
				break;
			
			case 2:
				rtn="NED";
				break;
			
			case 3:
				rtn="ROX";
				break;
	
			case 4:
				rtn="SYBR";
				break;
	
			case 5:
				rtn="JOE";
				break;
	
			case 6:
				rtn="TAMRA";
				break;
	
			case 7:
				rtn="TET";
				break;
		}

		return rtn;
	}

	/**
	 * Column-major with eight rows, so row 2, column 3 is well 26. This must match the well order
	 * of the signal array.
	 */
	private int getWellIndex(int ri, int ci)
	{
		return ri+ci*8;
	}


	/**
	 * Only constructs an instance; it runs no analysis.
	 */
	public static void main(String[] args)
	{
		new ROI2Dye();
	}

	public float[][][] getFilterSignal()
	{
		return mFilterSignal;
	}

	public void setFilterSignal(float[][][] filterSignal)
	{
		this.mFilterSignal = filterSignal;
	}

	public String[][] getDyes()
	{
		return mDyes;
	}

	public void setDyes(String[][] dyes)
	{
		this.mDyes = dyes;
	}
}
