package com.nortaro.core.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Similar functionality as TextFileInput. Please see TextFileInput.
 */
public class TextFileIO {

	/**
	 * Delimiter strings, tested in insertion order; the first prefix match marks a line as a
	 * comment.
	 */
	private	LinkedList	       lComment = new LinkedList();	// Comment deliminator
	private File	           tFile  = null;
	private BufferedReader     mReader  = null;
	private int	               iLineNumber = 0;


	/**
	 * Opens file and prepare to for reading through openning file
	 * object.
	 * 
	 * @param tf Openned text file for reading
	 * 
	 * @throws FileNotFoundException
	 */
	public TextFileIO(File tf) throws FileNotFoundException{
		tFile = tf;
		// FileReader decodes with the platform default charset.
		mReader = new BufferedReader(new FileReader(tFile));
	}


	
	/**
	 * Opens file and prepare to for reading through filename.
	 * 
	 * @param fn filname of text file for reading
	 * 
	 * @throws FileNotFoundException
	 */
	public TextFileIO(String fn) throws FileNotFoundException{

		tFile = new File(fn);
		mReader = new BufferedReader(new FileReader(tFile));
	}

	
	
	/**
	 * Add a deliminator charater or character string to indicate a text
	 * comment in file. A line is a comment when it starts, after leading
	 * whitespace, with a deliminator. Multiple deliminator can be added.
	 * Comment lines are skipped and the next line is read.
	 * 
	 * @param str Character or characters to scan inside of text string.
	 */
	public void addCommentDelimiter(String	str){
		// Duplicates are harmless. A null entry makes commentLine throw NullPointerException on
		// the next non-blank line.
		lComment.add(str);
	}


	/**
	 * Returns next text line in file. Returns null at end of file.
	 * Blank lines and lines starting with a deliminator set by the
	 * "addCommentDelimiter" method are skipped.
	 * 
	 * @return String next data line in file
	 * 
	 * @throws IOException
	 */

	public String nextLine() throws IOException{
		String	inStr					= null;
		boolean isComment				= true;

		while(((inStr = mReader.readLine()) != null)){
			// Counts every physical line, skipped ones included, so lineNumber gives the file line
			// of the string just returned. At end of file it is the total line count.
			iLineNumber++;
			if (!commentLine(inStr))
				break;
		}

		return inStr;
	}


	
	/**
	 * Return current line number of text file 
	 * 
	 * @return File line number
	 */
	public int lineNumber(){
		return iLineNumber;
	}
	
	
	
	/**
	 * Closes file used for input.
	 */
	public void close(){
		try {
			if (mReader != null)
				mReader.close();}
		catch (IOException ix) { }
	}

	
	
	/**
	 * Compares text string with exiting comment strings in order to
	 * determine the line is a comment line.
	 * 
	 * @param str Text string to be compared with comment strings
	 * 
	 * @return boolean indicate if comment line
	 */
	private boolean commentLine(String	str){
		
		boolean			isComment		= false;
		StringEdit	 	eStr			= new StringEdit(str);
		// Leading whitespace is stripped first, so indented comments match and whitespace-only
		// lines count as blank.
		String	nStr				= eStr.trimLeft();
		String          cStr		= new String();

		ListIterator	lIterator	= lComment.listIterator();


		if (nStr.length() == 0)
			isComment = true;
		else
			while (lIterator.hasNext()){
				cStr = (String) lIterator.next();
				if (nStr.startsWith(cStr)){
					isComment = true;
					break;
				}
			}
		return isComment;
	}
}
