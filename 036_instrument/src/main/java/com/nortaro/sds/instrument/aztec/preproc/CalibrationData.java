package com.nortaro.sds.instrument.aztec.preproc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * Peak location grid for a plate, loaded from one classpath resource per filter. Defaults are 8
 * rows, 12 columns, 3 filters, 800 scans.
 */
public class CalibrationData
	{
	public static final int INDEXING_ROW = 0;
	public static final int INDEXING_COLUMN = 1;

	private static final Logger LOGGER = Logger.getLogger(CalibrationData.class);

	private int mRows = 8;
	private int mColumns = 12;
	private int mFilters = 3;
	private int mScans = 800;

	/**
	 * The EMPTY sentinel is compared by identity and marks locations as not yet built.
	 */
	private double[][][] mPeakLocations = EMPTY;
	private static final double[][][] EMPTY = new double[0][0][0];

	private String[] mPeakFiles;

	private boolean mReorder = false;
	private int mIndexing = INDEXING_ROW;

	public CalibrationData()
		{
		}

	/**
	 * Filter X row X column peak locations data.
	 *
	 * @return Filter X row X column peak locations data.
	 */
	public double[][][] getPeakLocations()
		{
		// Built lazily on first access, so setPeakFiles must have been called first.
		if (mPeakLocations == EMPTY) buildPeakLocs();
		return mPeakLocations;
		}

	public int getColumns()
		{
		return mColumns;
		}

	public void setColumns(int columns)
		{
		mColumns = columns;
		}

	public int getRows()
		{
		return mRows;
		}

	public void setRows(int rows)
		{
		mRows = rows;
		}

	public int getScans()
		{
		return mScans;
		}

	public void setScans(int scans)
		{
		mScans = scans;
		}

	public int getFilters()
		{
		return mFilters;
		}

	public void setFilters(int filters)
		{
		mFilters = filters;
		}

	public int getWells()
		{
		return mRows * mColumns;
		}

	/**
	 * Converts row-column to well index.
	 *
	 * @param row
	 * @param column
	 *
	 * @return well index
	 */
	public int toWellIndex(int row, int column)
		{
		if (mIndexing == INDEXING_ROW)
			{
			// On 8 x 12, row 2 column 3 gives 27 here and 26 with column indexing.
			return row * mColumns + column;
			}
		else if (mIndexing == INDEXING_COLUMN)
			{
			return row + column * mRows;
			}
		else throw new IllegalArgumentException("not implemented with indexing strategy: " + mIndexing);
		}

	public void setPeakFiles(String[] peakFiles)
		{
		mPeakFiles = peakFiles;
		if (mPeakFiles != null)
			{
			// The filter count follows the number of peak files.
			mFilters = mPeakFiles.length;
			}
		// Only this setter clears the cached grid; changing rows or columns afterwards does not
		// rebuild it.
		reset();
		}

	private void buildPeakLocs()
		{
		mPeakLocations = new double[mPeakFiles.length][mRows][mColumns];

		int n = mPeakFiles.length;
		for (int i = 0; i < n; i++)
			{
			buildPeakLoc(i, mPeakFiles[i]);
			}
		}

	private void buildPeakLoc(int filter, String file)
		{
		try
			{
			InputStream is = getClass().getClassLoader().getResourceAsStream(file);
			if (is == null) throw new IOException("resource not found: " + file);
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			try
			{
			// Each file holds one line per column with at least one comma-separated value per row,
			// so the data is read transposed.
			for (int i = 0; i < mColumns; i++)
				{
				String line = br.readLine();
				String[] splitLine = line.split(",");
				for (int j = 0; j < mRows; j++)
					{
					mPeakLocations[filter][j][i] = Float.parseFloat(splitLine[j]);
					}
				}
			}
			finally
			{
			br.close();
			}

			if (mReorder) reorder(filter);

			}
		catch (IOException e)
			{
			// On read failure this filter's grid is left partly or wholly zero.
			LOGGER.error("can not generates peak location for file: " + file);

			}
		}

	private void reorder(int filter)
		{
		// Reverses odd rows for serpentine order. With 12 columns, row 1 column 0 takes the value
		// of column 11.
		for (int i = 1; i < mRows; i = i + 2)
			{
			double[] t = new double[mColumns];
			for (int j = 0; j < mColumns; j++)
				{
				t[j] = mPeakLocations[filter][i][j];
				}
			int x = mColumns - 1;
			for (int j = 0; j < mColumns; j++)
				{
				mPeakLocations[filter][i][j] = t[x];
				x--;
				}
			}
		}

	private void reset()
		{
		mPeakLocations = EMPTY;
		}

	/**
	 * Indexing strategy for well Id indexing.
	 * <ul>
	 * <li>INDEXING_ROW - indexing along rows
	 * <li>INDEXING_COLUMN - indexing along columns
	 * </ul>
	 *
	 * @return one of INDEXING_ROW/INDEXING_COLUMN, INDEXING_ROW is default
	 */
	public int getIndexing()
		{
		return mIndexing;
		}

	/**
	 * The indexing strategy specifying how row-column is converted to
	 * one dimensional indexing. It can eiter be indexed along the rows of matrix, or
	 * along the columns of a matrix.
	 *
	 * @param indexing
	 * @see CalibrationData#INDEXING_ROW
	 * @see CalibrationData#INDEXING_COLUMN
	 */
	public void setIndexing(int indexing)
		{
		mIndexing = indexing;
		}
	}
