package com.nortaro.core.util;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * The ArgList class is used for parsing command line arguments (args) 
 * which are passed to the <code>main( argString [])</code> method into an easily
 * accessible object.  When this object is instantiated by the main method
 * the original args are passed to the object.  
 * <br>
 * Options to look for are registered with <code>expOption()</code>.  When the
 * arguments are parsed, each expected option that is found is captured together
 * with its parameter (if the option requires one) and is not included in the
 * array returned by <code>parsedArgs()</code>.  Found options can be retrieved
 * with <code>findOption()</code> or <code>foundOptions()</code>.
 */
public class ArgList
{
	private String[] origArgs = null;
	private String[] mParsedArgs = null;
	/**
	 * The three arrays are built once and cached, so repeat calls return the same array.
	 */
	private ArgOption[] mFoundOptions = null;
	private String[] mUnexpectedOptions = null;
		
	//List of the Options that we are expecting
	private LinkedList expOptions = new LinkedList();
	private LinkedList foundOptions = new LinkedList();
	private LinkedList lUnexpectedOptions = new LinkedList();
	private LinkedList	lArguments = new LinkedList();
	
	private boolean bIgnoreOptCase = true;
	private ArgOption opt = null;
	/**
	 * Set after the first parse so later calls do not append the arguments a second time.
	 */
	private boolean commandLineParsed=false;
	/**
	 * When true, unknown '-' arguments stay among parsed args; when false, they go to
	 * unexpectedOptions().
	 */
	private boolean bRetainUnknownOptions = true;
	
	/**
	 * main constructor for ArgList class, requires original args that were passed to the <code>main( String [] )</code> method of the
	 * calling program
	 * 
	 * @param args - original args String [] that were passed to the calling <code>main()</code> method
	 */
	public ArgList(final String[] args)
	{
		origArgs = args;
	}
	
	/**
	 * main constructor for ArgList class, requires original args that were passed to the <code>main( String [] )</code> 
	 * method of the calling program
	 * 
	 * @param args - original args String [] that were passed to the calling <code>main()</code> method
	 * @param retainUnknown if <tt>true</tt>, unknown options are kept among the parsed args
	 */
	public ArgList(final String[] args, final boolean retainUnknown)
	{
		origArgs = args;
		this.bRetainUnknownOptions = retainUnknown;
	}

	/**
	 * @param bVal if <tt>true</tt>, unknown options are kept among the parsed args
	 */
	public void retainUnknownOptions(final boolean bVal)
	{
		this.bRetainUnknownOptions = bVal;
	}
	
	/**
	 * An optional parameter which allows the caller to specify whether the 
	 * case of option strings should be ignored
	 * or should
	 * be treated normally when comparing 'known' option strings 
	 * (i.e. "-I").  This defaults to true.
	 * 
	 * @param bVal if <tt>true</tt>, the case of options will be ignored
	 */
	public void setIgnoreOptionCase(final boolean bVal)
	{
		bIgnoreOptCase = bVal;
	}
	
	/**
	 * Returns String [] of the <i>original</i> command line arguments that were
	 * passed to the <code>main( String [] )</code> method of the calling
	 * program.
	 * 
	 * @return String [] of all original command line arguments
	 */
	public String[] origArgList()
	{
		return origArgs;
	}
	
	/**
	 * Returns String [] of command line arguments which have been parsed.   I.e.
	 * those command line arguments which were not specified as <code>ArgOption</code>
	 * object(s).
	 * 
	 * @return String [] of parsed args
	 */
	public String[] parsedArgs()
	{
		if(mParsedArgs==null)
		{
			parseArguments();
			// Arguments are the trimmed originals in command-line order, including empty strings
			// and any unknown options kept.
			mParsedArgs = new String[this.lArguments.size()];
			if (this.lArguments.size()>0)
			{
				final ListIterator listIter = lArguments.listIterator();
				int i=0;
				while(listIter.hasNext())
				{
					this.mParsedArgs[i] = (String)listIter.next();
					i++;
				}
			}
		}
		return this.mParsedArgs;
	}
	
	/**
	 * Returns String [] of options found on the command line which were not
	 * expected, when unknown options are not retained.
	 * 
	 * @return String [] of unexpected options
	 */
	public String[] unexpectedOptions()
	{
		if(mUnexpectedOptions==null)
		{
			parseArguments();
			mUnexpectedOptions = new String[this.lUnexpectedOptions.size()];
			if (this.lUnexpectedOptions.size()>0)
			{
				final ListIterator listIter = lUnexpectedOptions.listIterator();
				int i=0;
				while(listIter.hasNext())
				{
					this.mUnexpectedOptions[i] = (String)listIter.next();
					i++;
				}
			}
		}
		return this.mUnexpectedOptions;
	}
	
	/**
	 * Returns copies of the expected options which were found on the command line.
	 * 
	 * @return ArgOption [] of found options
	 */
	public ArgOption [] foundOptions()
	{
		if(mFoundOptions == null)
		{
			parseArguments();
			mFoundOptions = new ArgOption [this.foundOptions.size()];
		
			if(this.foundOptions.size() > 0)
			{
				final ListIterator listIter = foundOptions.listIterator();
				ArgOption newOpt = null;
				int i=0;
				while(listIter.hasNext())
				{
					newOpt = (ArgOption)listIter.next();
					// Each found option is copied again, so changing the returned objects does not
					// affect findOption().
					this.mFoundOptions[i] = (ArgOption)newOpt.clone();
					i++;
				}
			}
		}
		return this.mFoundOptions;
	}
	
	/**
	 * Registration order matters: when two keys match, searchList() returns the one registered
	 * first.
	 */
	public void expOption( final String optKey, final boolean needsParameter )
	{
		// The registered option never carries a parameter; parsing stores a clone with the
		// parameter instead.
		opt = new ArgOption( optKey, needsParameter );
		this.expOptions.addLast( this.opt );
	}  // end expOption()
	
	/**
	 * Search the parsed ArgOption for the option specified in the optKey String
	 * 
	 * @param optKey String which to search for in the list of parsed ArgOption objects
	 * @return ArgOption object which contains the search key
	 */
	public ArgOption findOption( final String optKey )
	{
		ArgOption opt = null;
		
		this.parseArguments();
		// Returns the stored object itself, not a copy, or null when the option was not found. Its
		// key keeps the registered spelling even when case was ignored in the match.
		return searchList( this.foundOptions, optKey );
	}
	
	/******************************************************************
	 Purpose  : Dump the ArgList to stdout for debugging/testing
	 Accepts  : void
	 Returns  : void
	 ******************************************************************/
	public void dump()
	{
		final String line = new String("------------------------------------------------------------");

		// Fills the mParsedArgs and mFoundOptions caches, which are read directly below.
		parseArguments();
		parsedArgs();
		foundOptions();
				
		System.out.println("Original Command Line");
		System.out.println(line);
		int i=0;
		for(i=0; i < this.origArgs.length; i++)
		{
			System.out.print( origArgs[i] + ' ' );
		}
		System.out.println();
		System.out.println();
		
		
		/*****************************************************************************/
		System.out.println("Expected Options");
		System.out.println(line);
		
		if(this.expOptions.size() == 0)
		{
			System.out.println("   No Expected Options.");
		}
		else
		{
			final ListIterator listIter = expOptions.listIterator();
			ArgOption opt = null;
			while(listIter.hasNext())
			{
				opt = (ArgOption)listIter.next();
				System.out.print("   " + opt.getKey() );
				if( opt.requiresParameter() == true )
				{
					System.out.println("   - Requires Parameter");
				}
				else
				{
					System.out.println("   - No Parameter Required");
				}
			}
		}
		System.out.println();
		
		
		
		/*****************************************************************************/
		System.out.println("Command Line with Options Removed");
		System.out.println(line);
		
		if( mParsedArgs != null && mParsedArgs.length != 0)
		{
			for(i=0; i < mParsedArgs.length; i++)
			{
				System.out.println("   " + mParsedArgs[i]);
			}
		}
		else
		{
			System.out.println("   No Command Line Arguments.");
		}
		System.out.println();
		
		
		
		
		/*****************************************************************************/
		System.out.println("Options Found on Command Line");
		System.out.println(line);
		
		if( this.mFoundOptions != null && this.mFoundOptions.length != 0 )
		{
			ArgOption opt = null;
			for(i=0; i < this.mFoundOptions.length; i++)
			{
				opt = this.mFoundOptions[i];
				System.out.print("   " + opt.getKey());
				if(opt.hasParameter())
				{
					System.out.println(" | " + opt.getParameter());
				}
				else
				{
					System.out.println();
				}
			}
		}
		else
		{
			System.out.println("   NO Options found.");
		}
	} // end dump()
	
	
	/******************************************************************
	 Purpose  : Parse the command line arguments and store options in
	 an array
	 Accepts  : void
	 Returns  : void
	 ******************************************************************/
	private void parseArguments()
	{
		String arg;
		ArgOption expectedOpt = null;
		ArgOption newOpt = null;
		if( !commandLineParsed )
		{
			for(int i=0; i < this.origArgs.length; i++)
			{
				// Only a trimmed argument starting with '-' is treated as an option; "-" alone
				// qualifies.
				arg = this.origArgs[i].trim();
				
				if( arg.length() > 0 && arg.charAt( 0 ) == '-' )
				{
			        expectedOpt = this.searchList( this.expOptions, arg );
			        if( expectedOpt != null )
			        {
			        	newOpt = (ArgOption)expectedOpt.clone();
			        	if( newOpt.requiresParameter() == true )
						{
			        		// The next argument is taken untrimmed as the parameter even if it
			        		// starts with '-'. When the option is last, no parameter is set and
			        		// hasParameter() stays false.
			        		if( i+1 < this.origArgs.length )
			        		{
			        			newOpt.setParameter( this.origArgs[ ++i ] );
			        		}
						}
						
				        // A repeated option is recorded once per occurrence; findOption() returns
				        // the first.
				        this.foundOptions.addLast( newOpt );
			        }
			        else if(bRetainUnknownOptions)
			        {
			        	this.lArguments.addLast( arg );
			        }
			        else
			        {
			        	this.lUnexpectedOptions.addLast(arg);
			        }
				}
				else
				{
					this.lArguments.addLast( arg );
				}
			}
			commandLineParsed = true;
		}
	} // end parseArguments()
	
	
	
	/******************************************************************
	 Purpose  : Search the linked list for a specific option/string
	 Accepts  : LinkedList - list to search through
	 String - string to search for in the list
	 Returns  : ArgOption - ArgOption found, null if not found
	 ******************************************************************/
	private ArgOption searchList( final LinkedList ll, final String optKey )
	{
		ListIterator listIter = null;
		ArgOption opt = null;
		
		listIter = ll.listIterator();
	    while( listIter.hasNext() )
	    {
	    	final ArgOption tOpt = (ArgOption)listIter.next();
	    	// The case rule is read on each search, so it must be set before the first parse.
	    	if( this.bIgnoreOptCase )
	    	{
	    		if( optKey.equalsIgnoreCase( tOpt.getKey() ) )
	    		{
	    			opt = tOpt;
	    			break;
	    		}
	    	}
	    	else
	    	{
	    		if( optKey.equals( tOpt.getKey() ) )
	    		{
	    			opt = tOpt;
	    			break;
	    		}
	    	}
	    }
	    
	    return opt;
	} // end searchList()
	
} // end ArgList class
