package com.nortaro.algorithms.sds.HRMGenotyper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JFileChooser;

/**
 * Reads a comma-separated export, with a temperature block and a raw fluorescence block holding
 * one row per well, into fixed-size buffers.
 */
public class HRMGenotyperReadData 
{
	
	private int nWells;
	private int nSamples;
	private float [][] rawBufferNF;
	private float [][] rawBufferF;
	private float [][] rawBufferT;
	private int maxWells;
	private int maxSamples;
	private File directory;
	private String strDirectory;
	private String strFileName;
	private String strPathName;
	private String strAFileName;
	
	
	/**
	 * Asks the user for the data file and sets the default buffer sizes
	 * 
	 */
	public HRMGenotyperReadData()
	{
		// The dialog is modal. If it is not approved, the path fields stay null.
		JFileChooser fc = new JFileChooser();		//Create a file chooser
		int result = fc.showOpenDialog( null );
		if( result == JFileChooser.APPROVE_OPTION )
		{
			directory = fc.getCurrentDirectory();
			strDirectory = directory.getAbsolutePath();
			strFileName = fc.getSelectedFile().getName();
			strPathName = strDirectory + File.separator + strFileName;
		}	
		nWells = 0;
        nSamples = 0;
        maxWells = 500;
        maxSamples = 2048;
	}
	
	/**
	 * Reads the temperature and raw fluorescence blocks of the selected file
	 * 
	 */
	public boolean ReadFile() throws IOException 
	{
		boolean bStatus = true;
		// Buffer sizes are fixed here from maxWells and maxSamples, so SetMaxWells and
		// SetMaxSamples must be called before ReadFile.
		rawBufferNF = new float[maxWells][maxSamples];
		rawBufferF = new float[maxWells][maxSamples];
		rawBufferT = new float[maxWells][maxSamples];
		int indexWellNF = 0;
		for( int i = 0; i < maxWells; i ++ )
		{
			for( int j = 0; j < maxSamples; j ++ )
			{
				rawBufferNF[i][j] = 0.0f;
				rawBufferF[i][j] = 0.0f;
				rawBufferT[i][j] = 0.0f;
			}
		}
		int indexWellT = -1;
		int indexWellF = -1;
		try
		{
			if( strPathName == null )
				return( false );
			BufferedReader ds = new BufferedReader( new FileReader( new File( strPathName) ) );
	
			String line = null;
			boolean bFillTemp = false;
			boolean bFillFluorescence = false;
			boolean bFillNormFluorescence = false;
			indexWellNF = -1;
			
			try 
			{
	
				// Read one line at a time.
				line = ds.readLine();
				while( line != null ) 
				{	
					if( line.trim().length() == 0 )
					{
						line = ds.readLine();
						continue;
					}
					// The fourth comma-separated cell names the block on a header line; a line with
					// fewer cells names none. Data values also start at that fourth cell.
					String[] cells = line.split(",");	               

					String s1stCell = cells[0].trim();
					String s2ndCell = cells.length > 3 ? cells[3].trim() : "";

					// A header line whose first cell is "Well" selects the block. A "Derivative"
					// header stops storing temperature and raw fluorescence rows.
					if( s1stCell.equalsIgnoreCase("Well") )
					{
						if ( s2ndCell.startsWith( "Temperatures" ) )
						{
							bFillTemp = true;
							bFillFluorescence = false;
							bFillNormFluorescence = false;
							indexWellT = -1;
						}
						else if ( s2ndCell.startsWith( "Raw" ) )
						{
							bFillFluorescence = true;
							bFillTemp = false;
							bFillNormFluorescence = false;
							indexWellF = -1;
						}
						else if( s2ndCell.startsWith( "Derivative" ) )
						{
							bFillFluorescence = false;
							bFillTemp = false;
						}
							
							
					}										
					if( bFillTemp )
					{
						// The header row moves the index from -1 to 0 and is not stored; the rows
						// after it fill wells 0, 1, 2 and so on. After the block, the index equals
						// the number of data rows.
						if( indexWellT > -1 )
						{
							int cellCount = cells.length;
							for( int j = 3; j < cellCount; j ++ )
							{
								String thisCell = cells[j].trim();
								// Cell 3 goes to sample 0. More than maxWells rows or maxSamples
								// values throw ArrayIndexOutOfBoundsException, and a non-numeric
								// cell throws NumberFormatException.
								rawBufferT[indexWellT][j-3] = Float.parseFloat(thisCell);
							}
						}
						indexWellT ++;
					}
					
					if( bFillFluorescence )
					{
						if( indexWellF > -1 )
						{
							int cellCount = cells.length;
							for( int j = 3; j < cellCount; j ++ )
							{
								String thisCell = cells[j].trim();
								rawBufferF[indexWellF][j-3] = Float.parseFloat(thisCell);
							}
						}
						indexWellF ++;
					}

					line = ds.readLine();
				}
				
			} 
			catch ( IOException ioe )  
			{
				System.out.println("\noise");
				return( false );
			}
			finally 
			{
	            ds.close();
			}
		} 
		catch ( FileNotFoundException e ) 
		{
	        System.out.println(strPathName + "does not exist");
	        return( false );
	    }
		// Both blocks must have the same number of rows; that count becomes nWells.
		if( (indexWellT != indexWellF) || (rawBufferF.length != rawBufferT.length ) )
		{
			System.out.println("\nTemperature and Fluorescence well number different!");
			bStatus = false;
		}
		else
			nWells = indexWellT;
		return( bStatus );
		
	}
	
	
	/**
	 * Returns a 3-row array with the first index of 0 holding the temperature data
	 * The second array index contains the raw fluorescence data and the 3rd array index 
	 * the normalized F data. The column index is the sample point.
	 * 
	 */
	public float [][] GetWellDissociationData(int well)
	{
		// Wells are numbered from 0. A well at or past nWells returns null.
		if(well > nWells-1)
			return((float [][])null);
		
		// The sample count is the leading run of non-zero temperatures, so a temperature of
		// exactly 0 ends the well's data there.
		nSamples = 0;
		boolean done = false;
		while( !done )
		{
			if( nSamples < rawBufferT[well].length && rawBufferT[well][nSamples] != 0)
				nSamples ++;
			else
				done = true;
				
		}
		
		// copy the leading non-zero chunk of the well's data
		
		float [][] rtnData = new float[3][nSamples];
		
		for( int i = 0; i < 2; i ++ )
		{
			for( int j = 0; j < nSamples; j ++ )
			{
				rtnData[0][j] = rawBufferT[well][j];
				rtnData[1][j] = rawBufferF[well][j];
				rtnData[2][j] = rawBufferNF[well][j];
			}
		}
		return( rtnData );
	}

	
	public void SetMaxWells( int maxWells)
	{
		this.maxWells = maxWells;
	}
	
	public int GetMaxWells()
	{
		return( this.maxWells );
	}
	
	public void SetMaxSamples( int maxSamples)
	{
		this.maxSamples = maxSamples;
	}
	
	public int GetMaxSamples()
	{
		return( this.maxSamples );
	}
	
	public int GetNumberOfWells()
	{
		return( this.nWells );
	}

	public String getDirectory() {
		return strDirectory;
	}
	
	public String getFileName() {
		return strFileName;
	}
	
}
