package com.nortaro.sds.platform.export.rowwriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.Collection;

/**
 * Writes delimited text rows. Subclasses fill mHeader and write one line per data item.
 */
public abstract class RowWriter<T>
{

	protected NumberFormat mNumberFormat;
	protected String mDelimiter;
	protected PrintWriter mPW;
	protected String[] mHeader;
	protected String mNaNString = "";

	protected RowWriter(String delimiter, int maxFractionDigits)
	{
		mDelimiter = delimiter;
		// The number instance uses the default locale, so grouping and the decimal mark follow it.
		// With 4 digits, 1234.56789 becomes "1,234.5679" in a US locale.
		mNumberFormat = NumberFormat.getNumberInstance();
		mNumberFormat.setMaximumFractionDigits(maxFractionDigits);
	}

	/**
	 * Default RowWriter delimits values by tabs and outputs up to 4 decimal places.
	 */
	protected RowWriter()
	{
		this("\t", 4);
	}
	
	/**
	 * Sets the PrinterWriter to use when writing content to the output.
	 * @param pw the PrintWriter.
	 */
	public void setPrintWriter(PrintWriter pw)
	{
		assert(pw != null);
		mPW = pw;
	}
	
	/**
	 * Create a PrintWriter using the given File.  Assumes that the contents of the file should be
	 * overwritten -- NOT appended to.
	 * @param file the file to be used to create the PrintWriter.
	 * @throws FileNotFoundException if the File writer does not have permissions
	 */
	public void setOutputFile(File file) throws FileNotFoundException
	{
		assert(file.canWrite() == true);
		mPW = new PrintWriter(file);
	}
	
	/**
	 * Write the column headers (as defined by the implementing class)
	 */
	protected void writeHeader()
	{
		if(mHeader == null)
		{
			return;
		}
		// All headers but the last are followed by the delimiter. The last ends the line, so the
		// header has no trailing delimiter.
		for(int c = 0; c < mHeader.length - 1; c++)
		{
			mPW.print(mHeader[c]);
			mPW.print(mDelimiter);
		}
		mPW.println(mHeader[mHeader.length - 1]);
	}
	
	/**
	 * For each object in 'data', writes an output line (as defined by the implementing class)
	 */
	public void writeContent(Collection<? extends T> data)
	{
		for(T t : data)
		{
			writeContentLine(t);
		}
	}
	
	/**
	 * Do the complete export process for the given collection of data to the give file.
	 * @param data the collection of data to be exported
	 * @param file the file to export the data into
	 * @throws FileNotFoundException if the File writer does not have permissions
	 */
	public void doItAll(Collection<? extends T> data, File file) throws FileNotFoundException
	{
		// setupHeader is not called here, so mHeader must already be set. The header goes out
		// before content, and the writer is closed afterwards.
		setOutputFile(file);
		writeHeader();
		writeContent(data);
		mPW.close();
	}
	
	protected String format(double d)
	{
		// NaN is written as mNaNString, which is empty by default, leaving a blank cell.
		if(Double.isNaN(d))
		{
			return mNaNString;
		}
		return mNumberFormat.format(d);
	}
	
	protected void print(String s)
	{
		// A null string becomes an empty cell. Every print helper appends the delimiter after its
		// value.
		mPW.print(s != null ? s : "");
		mPW.print(mDelimiter);
	}
	
	protected void print(double d)
	{
		mPW.print(format(d));
		mPW.print(mDelimiter);
	}
	
	protected abstract void writeContentLine(T writeThis);
	
	// must set mHeader
	protected abstract void setupHeader();
	
}
