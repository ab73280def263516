package com.nortaro.core.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.ListIterator;

/*
 * Manages an input file consisting of plain-text ASCII strings
 * (controlled by CR/LF). Blank lines and lines starting with a
 * comment deliminator in 'lComment' are skipped.
 */
public class TextFileInput 
{
	/**
	 * Comment prefixes. A line is skipped when any one of them matches after leading whitespace.
	 */
	private	LinkedList	       lComment = new LinkedList();	// Comment deliminator
	private File	           tFile  = null;
	private BufferedReader     mReader  = null;
	private int	               iLineNumber = 0;


	/*
	 * Open a file for reading data.
	 * @param tf Input file to open.
	 */
	public TextFileInput(File tf) throws FileNotFoundException
	{
		tFile = tf;
		// Opens the file at once, so a missing file throws here, not on the first read.
		mReader = new BufferedReader(new FileReader(tFile));
	}


	
	/*
	 * Open a file for reading data.
	 * @param fn Name of file to open for reading.
	 */
	public TextFileInput(String fn) throws FileNotFoundException
	{
		tFile = new File(fn);
		mReader = new BufferedReader(new FileReader(tFile));
	}

	
	
	/**
	 * Add a comment lead characters to any line over files.  Multiple
	 * deliminator can be added. If a line starts, after leading
	 * whitespace, with a deliminator, the line is considered not data
	 * and the next line is read.
	 */
	public void addCommentDelimiter(String	str)
	{
		lComment.add(str);
	}


	
	/*
	 * Return next non-comment line in file.
	 * @return Next line in file. Null at end of file.
	 */
	public String nextLine() throws IOException
	{
		String	inStr = null;
		boolean isComment = true;

		// Returns null at end of file, also when only comment or blank lines remained.
		while(((inStr = mReader.readLine()) != null))
		{
			// Skipped lines are counted too, so lineNumber matches the file's own numbering.
			iLineNumber++;
			if (!commentLine(inStr))
				break;
		}

		return inStr;
	}


	
	/**
	 * Return current line number of text file 
	 */
	public int lineNumber()
	{
		return iLineNumber;
	}
	
	
	
	/**
	 * Closes file used for input.
	 */
	public void close()
	{
		try 
		{
			if (mReader != null)
				mReader.close();
		}
		catch (IOException ix) { }
	}

	
	
	/**
	 * Compares text string with exiting comment strings in order to
	 * determine the line is a comment line.
	 * @return boolean indicate if comment line
	 */
	private boolean commentLine(String str)
	{
		boolean		isComment = false;
		StringEdit	eStr = new StringEdit(str);
		String		nStr = eStr.trimLeft();
		String      cStr = null;

		ListIterator	lIterator = lComment.listIterator();


		// With no delimiters added, only blank and whitespace-only lines are skipped.
		if (nStr.length() == 0)
			isComment = true;
		else
		{
			while (lIterator.hasNext())
			{
				cStr = (String) lIterator.next();
				if (nStr.startsWith(cStr))
				{
					isComment = true;
					break;
				}
			}
		}
		return isComment;
	}
}
