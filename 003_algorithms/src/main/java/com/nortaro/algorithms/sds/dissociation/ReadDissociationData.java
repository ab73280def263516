package com.nortaro.algorithms.sds.dissociation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JFileChooser;

/**
 * Reads a tab-separated dissociation file, picked in a file dialog, into per-well rows of
 * temperature, raw fluorescence and normalized fluorescence.
 */
public class ReadDissociationData
{
	private int nWells;
	private int nSamples;
	private float[][] rawBufferNF;
	private float[][] rawBufferF;
	private float[][] rawBufferT;
	private int maxWells;
	private int maxSamples;
	private File directory;
	private String strDirectory;
	private String strFileName;
	private String strPathName;
	private String strAFileName;

	public ReadDissociationData()
	{
		JFileChooser fc = new JFileChooser();
		int result = fc.showOpenDialog(null);
		if (result == JFileChooser.APPROVE_OPTION)
		{

			directory = fc.getCurrentDirectory();
			strDirectory = directory.getAbsolutePath();
			strFileName = fc.getSelectedFile().getName();
			// The path is joined with the platform separator. All path fields stay null if the
			// dialog is cancelled.
			strPathName = strDirectory + File.separator + strFileName;
		}
		nWells = 0;
		nSamples = 0;
		// Buffers are sized from these in ReadDissociationFile, so SetMaxWells/SetMaxSamples must
		// be called before it.
		maxWells = 400;
		maxSamples = 1024;
	}

	/**
	 * Reads and parse a file that contains more than one well of SDSDissociation data
	 * 
	 * @return = boolean value indicating if the file exists and the temperature and
	 *         fluorescence well counts match
	 * @throws IOException
	 */
	public boolean ReadDissociationFile()
		throws IOException
	{
		boolean bStatus = true;
		// Reallocated on every read. A section may hold at most maxWells rows, and each row at
		// most maxSamples readings.
		rawBufferNF = new float[maxWells][maxSamples];
		rawBufferF = new float[maxWells][maxSamples];
		rawBufferT = new float[maxWells][maxSamples];

		// Initialize buffers
		for (int i = 0; i < maxWells; i++)
		{
			for (int j = 0; j < maxSamples; j++)
			{
				rawBufferNF[i][j] = 0.f;
				rawBufferF[i][j] = 0.f;
				rawBufferT[i][j] = 0.f;
			}
		}
		BufferedReader ds;
		boolean bFillTemp = false;			// These are mutually exclusive
		boolean bFillFluorescence = false;
		boolean bFillNormFluorescence = false;
		int indexWellT = -1;
		int indexWellF = -1;
		int indexWellNF = -1;

		if (this.strPathName == null)
			return false;
		try
		{
			ds = new BufferedReader(new FileReader(new File(this.strPathName)));
		}
		catch (FileNotFoundException e)
		{
			// File does not exist.
			System.out.println(this.strPathName + "does not exist");
			return false;
		}
		try
		{
			for (String line = ds.readLine(); line != null; line = ds.readLine())
			{
				if (line.trim().length() == 0)
					continue;
				String[] cells = line.split("\t");
				String firstCell = cells[0].trim();
				// Every non-blank line must have at least two tab-separated cells.
				String secondCell = cells[1].trim();

				// A header starts a section and resets its index to -1, so the increment below
				// skips the header and the first data row lands in slot 0.
				if ((firstCell.equalsIgnoreCase("Well")) && (secondCell.equalsIgnoreCase("Temperatures (Reading 1...N)")))
				{
					bFillTemp = true;
					bFillFluorescence = false;
					bFillNormFluorescence = false;
					indexWellT = -1;
				}
				else if ((firstCell.equalsIgnoreCase("Well")) && (secondCell.equalsIgnoreCase("Raw Data (Reading 1...N)")))

				{
					bFillFluorescence = true;
					bFillTemp = false;
					bFillNormFluorescence = false;
					indexWellF = -1;
				}
				else if ((firstCell.equalsIgnoreCase("Well")) && (secondCell.equalsIgnoreCase("Norm Data (Reading 1...N)")))
				{
					bFillFluorescence = false;
					bFillTemp = false;
					bFillNormFluorescence = true;
					indexWellNF = -1;
				}
				if (bFillTemp)
				{
					if (indexWellT > -1)
					{
						int cellCount = cells.length;
						for (int j = 1; j < cellCount; j++)
						{
							String thisCell = cells[j].trim();
							// Column 0 holds the well label, so reading j goes to slot j-1.
							rawBufferT[indexWellT][j - 1] = Float.parseFloat(thisCell);
						}
					}
					indexWellT++;
				}
				if (bFillFluorescence)
				{
					if (indexWellF > -1)
					{
						int cellCount = cells.length;
						for (int j = 1; j < cellCount; j++)
						{
							String thisCell = cells[j].trim();
							rawBufferF[indexWellF][j - 1] = Float.parseFloat(thisCell);
						}
					}
					indexWellF++;
				}
				if (bFillNormFluorescence)
				{
					if (indexWellNF > -1)
					{
						int cellCount = cells.length;
						for (int j = 1; j < cellCount; j++)
						{
							String thisCell = cells[j].trim();
							rawBufferNF[indexWellNF][j - 1] = Float.parseFloat(thisCell);
						}
					}
					indexWellNF++;
				}
			}
		}
		catch (IOException ioe)
		{
			System.out.println("\noise");
			return false;
		}
		finally
		{
			ds.close();
		}
		// Verify temperature, raw fluorescence and normalized fluorescence
		// data matches
		if (indexWellT != indexWellF)
		{
			System.out.println("\nTemperature and Fluorescence well number different!");
			bStatus = false;
		}
		else
		{
			nWells = indexWellT;
		}
		// This mismatch is only printed and does not change the returned status.
		if (indexWellF != indexWellNF)
		{
			System.out.println("\nRaw Fluorescence and Normalized Fluorescence well number different!\t" + indexWellF + "\t" + indexWellNF);
		}
		else
		{
			nWells = indexWellT;
		}
		return bStatus;
	}

	/**
	 * returns data matrix for a particular well [3 x nSamples]
	 * (temperature, raw fluorescence, normalized fluorescence)
	 * 
	 * @param well
	 *            = index into desired well (starts at zero, 0...nwells - 1)
	 * @return = data matrix for a particular well
	 */
	public float[][] GetWellDissociationData(int well)
	{
		if (well > nWells - 1)
			return null;
		nSamples = 0;
		boolean done = false;
		while (!done)
		{
			// Unused slots are zero, so the first zero temperature ends the well. A real reading
			// of exactly 0 also ends it.
			if (nSamples < rawBufferT[well].length && rawBufferT[well][nSamples] != 0)
			{
				nSamples++;
			}
			else
				done = true;
		}
		float[][] rtnData = new float[3][nSamples];
		for (int i = 0; i < 2; i++)
		{
			for (int j = 0; j < nSamples; j++)
			{
				rtnData[0][j] = rawBufferT[well][j];
				rtnData[1][j] = rawBufferF[well][j];
				rtnData[2][j] = rawBufferNF[well][j];
			}
		}
		return rtnData;
	}

	/**
	 * Sets the maximum number of wells that can be expected for buffer allocation
	 * 
	 * @param maxWells
	 *            = maximum expected number of wells in dissociation data file
	 */
	public void SetMaxWells(int maxWells)
	{
		this.maxWells = maxWells;
	}

	/**
	 * Get the maximum number of wells that can be expected for buffer allocation
	 * 
	 * @return = maximum number of wells
	 */
	public int GetMaxWells()
	{
		return maxWells;
	}

	/**
	 * Sets the maximum number of samples that can be expected for buffer allocation
	 * 
	 * @param maxSamples
	 *            = maximum expected number of samples in dissociation data file
	 */
	public void SetMaxSamples(int maxSamples)
	{
		this.maxSamples = maxSamples;
	}

	/**
	 * Get the maximum number of samples that can be expected for buffer allocation
	 * 
	 * @return = maximum number of samples
	 */
	public int GetMaxSamples()
	{
		return maxSamples;
	}

	/**
	 * Get the number of wells found in the dissociation file
	 * 
	 * @return = number of wells parsed from dissociation file
	 */
	public int GetNumberOfWells()
	{
		return nWells;
	}

	public String getDirectory()
	{
		return strDirectory;
	}

	public String getFileName()
	{
		return strFileName;
	}
}
