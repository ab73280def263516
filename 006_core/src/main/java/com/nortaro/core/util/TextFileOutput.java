package com.nortaro.core.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

/*
 * Manages an output file/stdout consisting of plain-text ASCII
 * strings (controlled by CR/LF)
 */
public class TextFileOutput 
{

	private String		sFileName	= null;
	private PrintWriter	mWriter		= null;
	private boolean		bUsingStdOut= false;


	/**
	 * Set output buffered stream to stdout.
	 */
	public TextFileOutput(){
		bUsingStdOut = true;
		// Not auto-flushing, unlike the String constructor, so nothing reaches stdout until flush.
		// close does not flush stdout.
		mWriter = new PrintWriter(System.out);
	}

	/**
	 * Open file for writing and set output buffered stream. If output
	 * file can not be open, output is discarded and checkError returns true.
	 * If filename is null then assumes use stdout.
	 * 
	 * @param filename String name of file to write too.
	 */
	public TextFileOutput(String filename){

		if (filename == null) {
			bUsingStdOut = true;
			// Auto-flushes on every println.
			mWriter = new PrintWriter(System.out, true);
		}
		else
		{
			try 
			{
				sFileName = filename;
				// FileWriter truncates an existing file, and println flushes each line to it.
				mWriter = new PrintWriter(new FileWriter(sFileName), true);
			}
			catch (IOException e) { mWriter = new PrintWriter(Writer.nullWriter()) { { setError(); } }; }
		}
	}

	
	
	/**
	 * Returns the output file status of PrintWriter.
	 * 
	 * @return boolean
	 */
	public boolean checkError(){
		// PrintWriter.checkError flushes first, then reports whether any write has failed.
		return this.mWriter.checkError();
	}
	
	
	
	/**
	 * Closes file streams if not using stdout for output.
	 */
	public void close(){
		// System.out is never closed, so it stays usable after this object is done.
		if (!bUsingStdOut){
			flush();
			mWriter.close();
		}
	}

	
	
	/**
	 * Flushes buffer.
	 */
	public void flush(){
		mWriter.flush();
	}

	
	
	/**
	 * Writes string followed by CR
	 * 
	 * @param str String to add
	 */
	public synchronized void println(String str){
		// Synchronized so lines from different threads do not interleave within one println call.
		mWriter.println(str);
	}

	
	
	/**
	 * Writes integer data as string followed by CR
	 * 
	 * @param i Integer data to add
	 */
	public synchronized void println(int i){
		mWriter.println(i);
	}

	
	
	/**
	 * Writes float data as string followed by CR
	 * 
	 * @param f float data to add
	 */
	public synchronized void println(float f){
		mWriter.println(f);
	}

	
	
	/**
	 * Writes double data as string followed by CR
	 * 
	 * @param d double data to add
	 */
	public synchronized void println(double d){
		mWriter.println(d);
	}

	
	
	/**
	 * Writes boolean data as string followed by CR
	 * 
	 * @param b boolean data to add
	 */
	public synchronized void println(boolean b){
		mWriter.println(b);
	}

	
	
	/**
	 * Writes object data as string followed by CR
	 * 
	 * @param o object
	 */
	public synchronized void println(Object o){
		mWriter.println(o);
	}

	
	
	/**
	 * Writes char data as string followed by CR
	 * 
	 * @param c char data to add
	 */
	public synchronized void println(char c){
		mWriter.println(c);
	}

	
	
	/**
	 * Writes a carriage return to stream.
	 */
	public synchronized void println(){
		mWriter.println();
	}
}
