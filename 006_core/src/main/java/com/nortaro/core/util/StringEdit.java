package com.nortaro.core.util;

/**
 * Class StringEdit is a Strings and “kind of” String Format utility
 * class. It combines all the best text editing routines making string,
 * pattern editing, and searching, text justification more
 * straightforward.
 */
public final class StringEdit {
	/** 
	 * Left Static variable used to left justify text
	 */
	static public final int	JustifyLEFT	= 0;
	/** 
	 * Right Static variable used to right justify text
	 */
	static public final int	JustifyRIGHT	= 1;
	
	/**
	 * trimLeft, trimRight and forceUnixPath replace this buffer with a new one. A reference from
	 * getStringBuffer stops tracking the object after those calls.
	 */
	private	 StringBuffer	strBuf;

	
	/**
	 * Constructs an empty StringEdit object.
	 */
	public StringEdit(){
		strBuf = new StringBuffer();
	}

	/**
	 * Constructs StringEdit object but assigning the passed string to
	 * internal string buffer.
	 * 
	 * @param str String to be used StringEdit internal string.
	 */
	public StringEdit(String str){
		// A null str throws NullPointerException.
		strBuf = new StringBuffer(str);
	}
	

	/**
	 * Constructs StringEdit object filling single-character string of
	 * length 'c' times 'count'
	 * 
	 * @param ch Single character (i.e. _)
	 * @param count Number of times characters be used
	 */
	public StringEdit(char ch, int count){
		// A negative count throws NegativeArraySizeException from the StringBuffer constructor.
		strBuf = new StringBuffer(count);
		for (int i=0; i< count; i++){
			strBuf.append(ch);
		}
	}

	

	/**
	 * Sets the StringEdit internal string buffer to passed string.
	 * 
	 * @param str String to use as new buffer data
	 * 
	 * @return Reference to current object
	 */
	public StringEdit setBuffer(String str){
		strBuf.setLength(0);
		// A null str appends the text "null".
		strBuf.append(str);
		return this;
	}

	
	
	/**
	 * Sets the StringEdit internal string buffer to passed string.
	 * 
	 * @param sBuf StringEdit object to use as new buffer data.
	 * 
	 * @return Reference to current object
	 */
	public StringEdit setBuffer(StringEdit sBuf){
		strBuf.setLength(0);
		strBuf.append(sBuf.toString());
		return this;
	}

	

	/**
	 * Returns the internal buffer object of StringEdit.
	 * 
	 * @return The internal string buffer
	 */
	public StringBuffer getStringBuffer(){
		// Returns the live buffer, not a copy. Edits through it change this object until a trim or
		// forceUnixPath replaces it.
		return this.strBuf;
	}

	
	
	/**
	 * Empty the internal string buffer and reset string capacity to 16
	 * 
	 * @return Reference to current object
	 */
	public StringEdit empty(){
		strBuf.setLength(0);
		strBuf.ensureCapacity(16);
		return this;
	}

	

	/**
	 * Return the index the when the passed character has been found.
	 * 
	 * @param ch Single character to use as search goal.
	 * 
	 * @return  -1 -(no characters), or index the when the passed
	 * character has been found.
	 */
	public int indexOf(char ch){
		String str = strBuf.toString();
		return str.indexOf(ch);
	}

	
	
	/**
	 * Return the index the when all the passed characters has been
	 * found.
	 * 
	 * @param str String characters to use as search goal.
	 * 
	 * @return  -1 -(no characters), or index the when the passed string
	 * has been found.
	 */
	public int indexOf(String str){
		String name = strBuf.toString();
		return name.indexOf(str);
	}

	/**
	 * Return number of characters currently in buffer.
	 * 
	 * @return Returns current length of used string buffer. 
	 */
	public int length() { 
		return strBuf.length(); 
	}
	
	
	
	
	/**
	 * Return StringEdit internal string.
	 * 
	 * @return String
	 */
	public String	toString(){
		return strBuf.toString();
	}
	

	
	/**
	 * Return the left 'count' character from StringEdit string.
	 * 
	 * @param count Number of characters too return.
	 * 
	 * @return Leftmost characters.
	 * 
	 * @throws CoreutilException
	 */
	public String	left(int count) throws CoreutilException {
		// left(0) and negative counts throw. A count beyond the length is clamped, so "abc" with
		// left(5) gives "abc". On an empty buffer the count clamps to 0 and mid throws.
		if (count <= 0)
			throw new CoreutilException("Count <= 0.");

		if (count > length())
			count = length();

		return mid(0,count);
	}

	
	/**
	 * Return the right from 'stIdx' to the end of string(inclusive).
	 * 
	 * @param stIdx Index to start slicing.
	 * 
	 * @return Sliced string.
	 * 
	 * @throws CoreutilException
	 */
	public String mid(int stIdx) throws CoreutilException{
		// When stIdx equals the length, the count is 0, so this throws rather than returning an
		// empty string.
		return mid(stIdx,length()-stIdx);	
	}


	
	/**
	 * Return the string slice 'count' characters from starting index
	 * string (inclusive).
	 * 
	 * @param stIdx Starting index to slice.
	 * @param count Number of characters to use in range
	 * 
	 * @return Sliced string.
	 * 
	 * @throws CoreutilException
	 */
	
	public String mid(int stIdx, int count) throws CoreutilException{
		String midStr	= null;	 
		int endIdx;

		if (count <= 0)
			throw new CoreutilException("Count is <= 0.");

		// Only the end is clamped, so "abcdef" with mid(2, 10) gives "cdef". A negative stIdx, or
		// one past the length, throws StringIndexOutOfBoundsException from substring.
		endIdx	= stIdx + count;

		if (endIdx > length())
			endIdx = length();	

		// Java out of bound error, workaround
		midStr = toString().substring(stIdx, endIdx);
		return midStr;
	}



	public String right(int count) throws CoreutilException{
		String str		= this.toString();
		String rightStr	= null;
		int    offset;
		
		int length = length();

		if (count <= 0)
			throw new CoreutilException("Count is <= 0.");

		// The start clamps to 0: "abcdef" with right(2) gives "ef" and right(10) gives the whole
		// string. Unlike left, an empty buffer returns "".
		offset = (length()-count);
		
		if (offset < 0)
			offset = 0;
		
		// Java out of bound error, workaround
		rightStr = toString().substring(offset);
		return rightStr;
	}



	/**
	 * Clears both the right and left whitespaces of a string and
	 * returns the internal string representation.
	 * 
	 * @return Trimmed string
	 */
	
	public String trim(){
		// Whitespace is judged by Character.isWhitespace. An all-whitespace buffer becomes empty.
		trimLeft();
		trimRight();
		return (strBuf.toString());
	}


	
	
	/**
	 * Clears left whitespaces of a string and returns the internal
	 * string representation.
	 * 
	 * @return Trimmed string
	 */
	
	public String trimLeft(){
		boolean				finished = false;
		int					i = 0;
		char				ch;
		
		int len = strBuf.length();
		while (!finished && i < len){
			ch = strBuf.charAt(i);
			
			if(Character.isWhitespace(ch))
				i++;
			else
				finished = true;
		}
		// i equals len when every character is whitespace or the buffer is empty.
		if (i == len)
			strBuf.setLength(0);
		else{
			strBuf = new StringBuffer (strBuf.substring(i));
		}
		return strBuf.toString();
	}
	
	
	
	
	/**
	 * Clears right whitespaces of a string and returns the internal
	 * string representation.
	 * 
	 * @return Trimmed string
	 */
	public String trimRight(){
		boolean				finished = false;
		int					i;
		char				ch;
		
		for (i=strBuf.length()-1; !finished && i >= 0; ){
			ch = strBuf.charAt(i);
			
			if(Character.isWhitespace(ch))
				i--;
			else
				finished = true;
		}
		// i is -1 when every character is whitespace or the buffer is empty; otherwise it indexes
		// the last kept character.
		if (i < 0)
			strBuf.setLength(0);
		else{					
			strBuf = new StringBuffer (strBuf.substring(0,i+1));
		}
		return strBuf.toString();
	}


	
	/**
	 * Determines if internal string contains whitespace characters.
	 * 
	 * @return Returns true if there is a whitespace character inside
	 * the trim string.
	 */
	public boolean hasWhiteSpace(){
		boolean				ws = false;
		
		// Trims the buffer itself as a side effect, so only interior whitespace counts. For
		// example, "  ab " becomes "ab" and the result is false.
		trim();
		for (int i=0; i< strBuf.length(); i++){
			if(Character.isWhitespace(strBuf.charAt(i))){
				ws = true;
				break;
			}
		}
		return ws;
	}


	
	/**
	 * Trims the internal string of whitespaces and encompasses the
	 * string with ".
	 * 
	 * @return String
	 */
	public String quoteArgument(){
		// Buffers without interior whitespace are still trimmed but not quoted.
		if (hasWhiteSpace()){
			// Embedded quotes become spaces, so the only quotes in the result are the two added.
			// For example, my "file" name becomes "my  file  name".
			replaceChar('"',' ');
			// Trimmed again because a quote at either end has just turned into a space.
			trim();
			strBuf.insert(0,'"');
			strBuf.append('"');
		}
		return strBuf.toString();
	}


	
	
	/**
	 * Replaces "fromCh" character(s) with "toCh" character inside of a
	 * string. An object method.
	 * 
	 * @param fromCh Character to search for 
	 * @param toCh Character to replace found "fromCh".
	 * 
	 * @return Current stringEdit object
	 */
	public StringEdit replaceChar(char fromCh, char toCh){

		int i;

		for (i=0; i< strBuf.length(); i++){
			if(strBuf.charAt(i) == fromCh)
				strBuf.setCharAt(i,toCh);
		}

		return this;
	}


	
	
	/**
	 * Removes repeat characters found in an string.
	 * 
	 * @param dupCh Character to consider as redundant and consolidate
	 * function
	 * @return Current stringEdit object
	 */
	public StringEdit removeRepeatChars(char dupCh){
		// Collapses every run of dupCh to one character, so "a//b///c" with '/' gives "a/b/c".
		// Each run after the first is handled by a recursive call on the remainder.
		String rStr		= strBuf.toString();
		String tStr		= null;

		int i=0;
		int	len = strBuf.length();

		for (i=0; i< len-1; i++)
			if (strBuf.charAt(i) == dupCh && strBuf.charAt(i+1) == dupCh ){
				rStr	= strBuf.substring(0,i+1);

				// Scan to the first character that is not dupCh
				int j;
				// j stops at the first character after the run; the run keeps the one dupCh
				// already in rStr.
				for (j=i+1; j < len; j++){
					if (strBuf.charAt(j) != dupCh){
						tStr	= strBuf.substring(j);
						break;
					}
				}

				// When the run reaches the end, nothing follows, so "ab//" gives "ab/".
				if (j<len)
					rStr +=	new StringEdit(tStr).removeRepeatChars(dupCh);

				break;		// exit outer for loop
			}


		strBuf.setLength(0);
		strBuf.append(rStr);

		return this;

	}


	
	
	/**
	 * Removes repeat characters found in an string starting from
	 * anywhere within that string.
	 * 
	 * @param dupCh Character to consider as redundant and consolidate
	 * function
	 * @param stIdx Where to start removing redundant character.
	 * 
	 * @return Current stringEdit object
	 */
	public StringEdit removeRepeatChars(char dupCh, int stIdx){
		// Characters before stIdx are left untouched. stIdx must lie in 0..length or substring
		// throws.
		String eStr			= strBuf.toString().substring(stIdx);
		String str			= strBuf.toString().substring(0,stIdx) +
		new StringEdit(eStr).removeRepeatChars(dupCh);
		strBuf.setLength(0);
		strBuf.append(str);
		return this;
	}


	
	
	/**
	 * Removes repeat characters found for a UNIX file path. The
	 * function will scan for any windows drive designator and handles
	 * removing redundant character from the rest of the line if it is
	 * not a drive designator.
	 * 
	 * @return Current stringEdit object
	 */
	public StringEdit forceUnixPath(){

		String str			= strBuf.toString();

		// When ":\" starts at index 2 or later, backslashes before loc+3 stay unchanged. At index
		// 0 or 1, or when absent, runs are collapsed across the whole string.
		int loc	= str.indexOf(":\\");

		if (loc > 1)
			removeRepeatChars('\\',Math.min(loc+3, str.length()));
		else
			removeRepeatChars('\\');

		// Runs are collapsed before the conversion, so C:\dir\\f becomes C:/dir/f.
		strBuf = new StringBuffer (strBuf.toString().replace('\\','/'));

		return this;
	}


	
	
	/**
	 * Add a character array in between existing or adding too a string.
	 * Method formats StringBuffer data according addCnt, position and
	 * justify. If justify is set to left, then addStr is inserted from
	 * pos left to right. If justify is set to right, addStr is
	 * inserted from pos right or left. This allows filling in a
	 * character array of spaces, i.e. ________, with characters 
	 * "abcdef" to editing string as -->ab_cdef<--
	 * 
	 * 
	 * @param addStr Character array to be added or replace an section of 
	 * existing characters.
	 * @param pos Zero base index position to insert character array.
	 * @param justify Justify of 'addStr' (Left or Right)
	 */
	public void format(String addStr, int pos, int justify){

		// Overwrites characters in place and never changes the buffer length; characters that
		// would fall outside it are dropped.
		int			addIndex = 0;
		int			srcIndex = 0;
		int         addLen   = addStr.length();
		int         addCnt   = addLen;
		int			srcLen   = strBuf.length();
		int         startPos;		// start position of overwritten text source.

		// verify justify	
		if (!(justify == JustifyLEFT || justify == JustifyRIGHT))
			justify = JustifyLEFT;


		switch (justify){
		case JustifyLEFT:
			startPos = pos;	
			if (startPos < 0)
				startPos = 0;

			// Make sure the 'addStr' will fit.
			if ((addCnt+startPos) > srcLen)
				addCnt = srcLen - startPos;

			// For example, "________" with "abc" at pos 6 becomes "______ab". A pos past the end
			// makes addCnt negative and writes nothing.
			addIndex	= 0;
			srcIndex	= startPos;
			break;

		case JustifyRIGHT:
			addIndex	= 0;
			// The last character of addStr lands on pos, so "abc" at pos 4 in "________" gives
			// "__abc___".
			startPos	= pos - addCnt + 1;
			// Past the buffer end only the leading characters fit. For example, "abc" at pos 9 in
			// an 8-character buffer writes just 'a' at index 7.
			srcIndex	= startPos;

			// Drop the leading characters that fall before the buffer start.
			if (srcIndex < 0){
				// For example, "abc" at pos 1 gives addIndex 1 and addCnt 2, writing "bc" from
				// index 0.
				addIndex	= addLen - pos - 1;
				addCnt		= addLen - addIndex;
				srcIndex	= 0;
			}

			// Make sure the 'addStr' will fit.
			if (addCnt > srcLen - srcIndex)
				addCnt = srcLen - srcIndex;

			break;
		}

		for (int i=0; i<addCnt; i++) {
			strBuf.setCharAt(srcIndex++, addStr.charAt(addIndex++));
		}
	}
	
	
	
	
	/**
	 * Return a String buffer filled with a passed character.
	 * 
	 * @param size Size of string buffer
	 * @param ch Character to fill string buffer
	 * 
	 * @return StringBuffer
	 */
	public static String padString(int size, char ch) {
		// A zero or negative size returns an empty string.
		StringBuffer buf = new StringBuffer();
		buf.ensureCapacity(size);

		for (int i = 0; i<size; i++){
			buf.append(ch);
		}

		return  buf.toString();
	}
	
	
	
	
	/**
	 * Dumps current object information and a comment about the StrinEdit
	 * operation.
	 * 
	 * @param str Information to add to dump.
	 */
	public void dump(String str){

		if (str != null)
			wr("StringEdit: " + str);
		else
			wr("StringEdit");

		wr("------------------------------------------------------------");
		wr("String:   |" + strBuf.toString() + '|');
		wr("Length:   " + length());
		wr("Capacity: " + strBuf.capacity());
		wr(null);
	}
	
	
	
	
	/**
	 * Utility class routine used to print output.
	 * 
	 * @param str String to be written to output, null will write
	 * blank line.
	 */
	void wr(String str){
		if (str == null)
			System.out.println();
		else
			System.out.println(str);
	}

}
