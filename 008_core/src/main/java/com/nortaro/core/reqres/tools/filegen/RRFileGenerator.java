/*
 * Builds an interface file and an XML mapping file from the class names and options given on the
 * command line. main hands the arguments to an instance whose Execute first fills one shared
 * MetaData, from the flags and then from an optional config file whose settings override the
 * flags. It then prints the chosen inputs, has InterfaceFile prune and rename methods and write
 * its file, and gives the resulting methods and package name to XMLFile, which writes and
 * validates the XML. Each message goes both to standard output and to the log through
 * appendToLogFile.
 */
package com.nortaro.core.reqres.tools.filegen;

import com.nortaro.core.reqres.util.internal.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class
RRFileGenerator
{
   /**
    * Raw arguments, kept as given until ParseCommandLine splits them into flag values and class
    * names.
    */
   private String[] mArgs;
   /**
    * One MetaData shared by every step: ParseCommandLine and ReadConfigInformation write settings
    * into it, the two file writers read from it, and every warning is appended to its log file.
    */
   private MetaData mMetaData = new MetaData();

   public static void
   main( String[] args )
      {
         // The logger's app name is set before anything else runs, so it is in place for any later
         // logging.
         Logger.setApp( "RRFileGenerator" );

         RRFileGenerator  app  =  new RRFileGenerator( args );

         // Execute does all the work; the process exits with status 1 when parsing fails and 0
         // when help is asked for, and otherwise returns normally even after write errors.
         app.Execute();
      }

   public
   RRFileGenerator( String[] args )
      {
         mArgs = args;
      }

   /**
    * Runs the steps in a fixed order: parse, print inputs, build and edit the interface, write it,
    * then build, write and validate the XML. Only a parse failure stops the run; a failed
    * interface write is reported and the XML step still runs.
    */
   private void
   Execute()
      {
         /// get input
         try { ParseCommandLine();  }
         catch (Exception e)
            {
               // Any exception from ParseCommandLine, including a value-taking flag with nothing
               // after it, ends here before any file is written.
               System.out.println( "RRFileGenerator.Execute: Command line Exception occured: " + e );
               usage();
               System.exit( 1 );
            }
         PrintInputs();

         /// write the interface file and XML file
         InterfaceFile int_file = new InterfaceFile( mMetaData );

         // Redundant methods are dropped only in shared mode, and before deconflictMethodNames, so
         // renaming works on the already reduced set.
         if ( mMetaData.getShared() )
            {
               int_file.removeRedundantMethods();
            }
         int_file.deconflictMethodNames();

         // Errors are reported by message only and do not stop the XML step below.
         try { int_file.writeToFile(); }
         catch (Exception e)
            {
               System.out.println( "Exception occurred: " + e.getMessage() );
               mMetaData.appendToLogFile( "Exception occurred: " + e.getMessage() );
            }

         // XMLFile receives the method list and package name as InterfaceFile left them after the
         // two edits above, so both outputs are built from the same edited set.
         XMLFile xml_file = new XMLFile( mMetaData, int_file.getModifiedMethods(),
                                         int_file.getModifiedPackageName() );

         try
            {
               xml_file.writeToFile();
               // The verbose setting is passed to validate; an invalid result only prints a
               // warning and changes neither the flow nor the exit status.
               if ( xml_file.validate( mMetaData.getVerbose() ) )
                  {
                     System.out.println( "" );
                     System.out.println( "XML file is VALID" );
                     mMetaData.appendToLogFile( "" );
                     mMetaData.appendToLogFile( "XML file is VALID" );
                  }
               else
                  {
                     System.out.println( "" );
                     System.out.println( "Warning: Invalid XML file. Run in verbose mode to see errors." );
                     mMetaData.appendToLogFile( "" );
                     mMetaData.appendToLogFile( "Warning: Invalid XML file. Run in verbose mode to see errors." );
                  }
            }
         catch (Exception e)
            {
               System.out.println( "Exception occurred: " + e.getMessage() );
               mMetaData.appendToLogFile( "Exception occurred: " + e.getMessage() );
            }
      }

   /**
    * Prints the same block twice, once to standard output and once to the log. The package and DTD
    * lines are left out when their value is the empty string, which is what ParseCommandLine sets
    * the DTD file to when the given path is missing or not a file.
    */
   private void
   PrintInputs()
      {
         System.out.println( "" );
         System.out.println( "Service Provider Name: " + mMetaData.getSPN() );
         System.out.println( "Working Directory: " + mMetaData.getWrkDir() );
         if ( ! mMetaData.getPackageName().equals("") )
            {
               System.out.println( "Package Name: " + mMetaData.getPackageName() );
            }
         if ( ! mMetaData.getDTDFile().equals("") )
            {
               System.out.println( "Data Dictionary File: " + mMetaData.getDTDFile() );
            }
         System.out.println( "Log File: " + mMetaData.getLogFile() );

         System.out.println( "validator: " + mMetaData.getValidator() );
         System.out.println( "translator: " + mMetaData.getTranslator() );
         System.out.println( "executor-strategy: " + mMetaData.getExecutorStrategy() );
         System.out.println( "Classes: " );
         // The class list is either the non-flag command-line arguments or a classlist from the
         // config file, which replaces them; each element is cast to String.
         Iterator classIterator = mMetaData.getClassList().iterator();
         while ( classIterator.hasNext() )
            {
               System.out.println( "\t" + (String)classIterator.next() );
            }
         System.out.println( "" );

         mMetaData.appendToLogFile( "" );
         mMetaData.appendToLogFile( "Service Provider Name: " + mMetaData.getSPN() );
         mMetaData.appendToLogFile( "Working Directory: " + mMetaData.getWrkDir() );
         if ( ! mMetaData.getPackageName().equals("") )
            {
               mMetaData.appendToLogFile( "Package Name: " + mMetaData.getPackageName() );
            }
         if ( ! mMetaData.getDTDFile().equals("") )
            {
               mMetaData.appendToLogFile( "Data Dictionary File: " + mMetaData.getDTDFile() );
            }
         mMetaData.appendToLogFile( "Log File: " + mMetaData.getLogFile() );

         mMetaData.appendToLogFile( "validator: " + mMetaData.getValidator() );
         mMetaData.appendToLogFile( "translator: " + mMetaData.getTranslator() );
         mMetaData.appendToLogFile( "executor-strategy: " + mMetaData.getExecutorStrategy() );
         mMetaData.appendToLogFile( "Classes: " );
         Iterator logClassIterator = mMetaData.getClassList().iterator();
         while ( logClassIterator.hasNext() )
            {
               mMetaData.appendToLogFile( "\t" + (String)logClassIterator.next() );
            }
         mMetaData.appendToLogFile( "" );

         System.out.println( "" );
      }

   /**
    * Help text only; it also runs after a parse failure, just before the process exits with status
    * 1.
    */
   private static void
   usage()
      {
         print( "Usage: RRFileGen [-spn NAME] [-pkg NAME] [-exc p|o|j] [-val CLASSNAME]" );
         print( "                 [-tran CLASSNAME] [-exec CLASSNAME] [-dtd FILE]" );
         print( "                 [-dir DIR] [-log FILE] [-verbose true|false] [-config FILE]" );
         print( "                 [-h] CLASSNAME [...]" );
         print( "-spn NAME        Names the service provider for which to generate files." );
         print( "                 Default: mySPN" );
         print( "-pkg NAME        Names the package in which to create the SP interface." );
         print( "                 Default: The package of the first class on the command line" );
         print( "-exc p|o|j       Specifies which methods will be excluded from the" );
         print( "                 interface definition." );
         print( "                 p specifies that all public methods will be declared in the" );
         print( "                   interface, even those declared in superclasses." );
         print( "                   This is the default." );
         print( "                 o specifies that methods declared in java.lang.Object" );
         print( "                   will be excluded from the interface definition." );
         print( "                 j specifies that methods declared in java.* and javax.*" );
         print( "                   will be excluded from the interface definition." );
         print( "-val CLASSNAME   Specifies the validator to use in the SP mapping." );
         print( "-tran CLASSNAME  Specifies the translator to use in the SP mapping." );
         print( "-exec CLASSNAME  Specifies the executor-strategy in the SP mapping." );
         print( "-dtd FILE        Specifies the full path to the DTD file to be included in ");
         print( "                 the SP mapping." );
         print( "-dir DIR         Specifies the directory in which to place generated files." );
         print( "                 Default: current directory" );
         print( "-log FILE        Specifies the name, relative to the output directory, of a" );
         print( "                 file into which to write warnings and errors." );
         print( "                 Default: LogFile.txt" );
         print( "-verbose true|false" );
         print( "                 If true, prints out detailed info for the XML file." );
         print( "                 Default: false" );
         print( "-config FILE     Specifies the name, relative to the output directory, of a " );
         print( "                 file from which to read configuration options." );
         print( "                 All of the command line options can be specified in the" );
         print( "                 config file except for -h, -config, -log, and -dir." );
         print( "                 Put options in the file one per line, without the dash, each" );
         print( "                 followed by its argument on the same line, separated by a" );
         print( "                 space. Lines beginning with # are ignored. Settings in the" );
         print( "                 config file override those on the command line." );
         print( "-h               Prints this usage information." );
         print();
         print( "The final CLASSNAME arguments specify the classes from which to generate the" );
         print( "SP definition and interface. They must include their package names, must not" );
         print( "have the \".class\" extension, and must be in the classpath." );
         print();
         print( "Two output files are generated and placed in the working directory:" );
         print( "- mySPN.java (the proxy interface)" );
         print( "- mySPN.xml (the SP mapping)" );
      }

   private static void
   print( String pMessage )
      {
         System.out.println( pMessage );
      }

   private static void
   print()
      {
         System.out.println();
      }

   /**
    * Works in a fixed order: split the arguments into flags and class names, honour help, copy
    * flag values into MetaData, append the log header, build the exclusion list, let the config
    * file override, then warn about settings left at their defaults and check the DTD path. The
    * log header is appended only after -dir and -log have been applied.
    */
   private void
   ParseCommandLine()
   throws Exception
      {
         //// initialize the flags and argument variables
         Flag sharedFlag = new Flag( "-shared", false );
         // The -shared, -help and -h flags are built with false and the rest with true;
         // ParseArgsAndStripFlags takes the following argument as a value only for flags whose
         // getReadValue is true.
         Flag configFlag = new Flag( "-config", true );
         Flag spnFlag = new Flag( "-spn", true );
         Flag logFlag = new Flag( "-log", true );
         Flag exclusionFlag = new Flag( "-exc", true );
         Flag verboseFlag = new Flag( "-verbose", true );
         Flag dirFlag = new Flag( "-dir", true );
         Flag packageFlag = new Flag( "-pkg", true );
         Flag validatorFlag = new Flag( "-val", true );
         Flag translatorFlag = new Flag( "-tran", true );
         Flag execStratFlag = new Flag( "-exec", true );
         Flag dtdFlag = new Flag( "-dtd", true );
         Flag helpFlag1 = new Flag( "-help", false );
         Flag helpFlag2 = new Flag( "-h", false );

         //// collect the possible flags
         try
            {
               // Order in this array only affects lookup, not meaning; any argument that matches
               // none of these names is treated as a class name.
               Flag[] flags = { spnFlag, logFlag, dirFlag, packageFlag, exclusionFlag, sharedFlag,
                                validatorFlag, translatorFlag, execStratFlag, configFlag, verboseFlag,
                                helpFlag1, helpFlag2, dtdFlag };
               // Only the non-flag arguments come back, in their original order, and become the
               // class list; a classlist in the config file can replace it later.
               mMetaData.setClassList( ParseArgsAndStripFlags( mArgs, flags ) );
            }
         catch (Exception e)
            {
               // The new exception keeps only the message of the one caught, not its type.
               throw new Exception( e.getMessage() );
            }

         //// check to see if we need to print help
         if ( helpFlag1.getExists() || helpFlag2.getExists() )
            {
               // Help is checked after the whole argument list has been parsed, and it exits with
               // status 0 before any setting is applied or any file is written.
               usage();
               System.exit( 0 );
            }

         //// set the exexution values according to the flags that exist
         if ( sharedFlag.getExists() )
            { mMetaData.setShared( true ); }
         // For -shared, presence alone turns the setting on; -verbose is set from its true|false
         // value.
         if ( configFlag.getExists() )
            { mMetaData.setConfigFile( configFlag.getValue() ); }
         // The value is lower-cased and compared with "true", so "TRUE" turns verbose on while any
         // other value, such as "yes", turns it off without a warning.
         if ( verboseFlag.getExists() )
            { mMetaData.setVerbose( verboseFlag.getValue().toLowerCase().equals( "true" ) ); }
         if ( spnFlag.getExists() )
            { mMetaData.setSPN( spnFlag.getValue() ); }
         if ( dirFlag.getExists() )
            { mMetaData.setWrkDir( dirFlag.getValue() ); }
         if ( logFlag.getExists() )
            { mMetaData.setLogFile( logFlag.getValue() ); }
         if ( packageFlag.getExists() )
            { mMetaData.setPackageName( packageFlag.getValue() ); }
         if ( validatorFlag.getExists() )
            { mMetaData.setValidator( validatorFlag.getValue() ); }
         if ( translatorFlag.getExists() )
            { mMetaData.setTranslator( translatorFlag.getValue() ); }
         if ( execStratFlag.getExists() )
            { mMetaData.setExecutorStrategy( execStratFlag.getValue() ); }
         if ( dtdFlag.getExists() )
            { mMetaData.setDTDFile( dtdFlag.getValue() ); }

         //// write the log file header
         mMetaData.appendLogFileHeader();

         //// set the exclusion list
         List classExceptionList = new LinkedList();
         // Unlike the config file, the -exc value is compared case-sensitively here. "p" leaves
         // the list empty, "o" adds java.lang.Object, and "j" adds java.lang.Object, java.* and
         // javax.*, three entries; any other value only warns and leaves the list empty, the same
         // result as "p".
         if ( exclusionFlag.getExists() )
            {
               String exclusion_type = exclusionFlag.getValue();
               if ( ! exclusion_type.equals( "p" ) )
                  {
                     if ( exclusion_type.equals( "o" ) )
                        {
                           classExceptionList.add( "java.lang.Object" );
                        }
                     else if ( exclusion_type.equals( "j" ) )
                        {
                           classExceptionList.add( "java.lang.Object" );
                           classExceptionList.add( "java.*" );
                           classExceptionList.add( "javax.*" );
                        }
                     else
                        {
                           System.out.println( "Warning: invalid exclusion type: " + exclusion_type );
                           System.out.println( "         valid options are: p,o,j. Use the -h flag for more help" );
                           mMetaData.appendToLogFile( "Warning: invalid exclusion type: " + exclusion_type );
                           mMetaData.appendToLogFile( "         valid options are: p,o,j. Use the -h flag for more help" );
                        }
                  }
            }
         // The list is stored even when -exc is absent, so the default is an empty list;
         // ReadConfigInformation may then replace it.
         mMetaData.setClassExceptionList( classExceptionList );

         //// get the configuration options -- config file overrides command line
         ReadConfigInformation();

         //// let user know about some options -- some have defaults
         if ( ! mMetaData.getSetSPN() )
            {
               // These default warnings run after ReadConfigInformation, so they take into account
               // settings made in the config file as well as on the command line.
               System.out.println( "Warning: no Service Provider Name specified. Using default: " );
               System.out.println( "         " + mMetaData.getSPN() );
               mMetaData.appendToLogFile( "Warning: no Service Provider Name specified. Using default: " );
               mMetaData.appendToLogFile( "         " + mMetaData.getSPN() );
            }
         if ( ! mMetaData.getSetValidator() )
            {
               System.out.println( "Warning: no Validator specified. Using default: " );
               System.out.println( "         " + mMetaData.getValidator() );
               mMetaData.appendToLogFile( "Warning: no Validator specified. Using default: " );
               mMetaData.appendToLogFile( "         " + mMetaData.getValidator() );
            }
         if ( ! mMetaData.getSetTranslator() )
            {
               System.out.println( "Warning: no Translator specified. Using default: " );
               System.out.println( "         " + mMetaData.getTranslator() );
               mMetaData.appendToLogFile( "Warning: no Translator specified. Using default: " );
               mMetaData.appendToLogFile( "         " + mMetaData.getTranslator() );
            }
         if ( ! mMetaData.getSetExecutorStrategy() )
            {
               System.out.println( "Warning: no Executor Strategy specified. Using default: " );
               System.out.println( "         " + mMetaData.getExecutorStrategy() );
               mMetaData.appendToLogFile( "Warning: no Executor Strategy specified. Using default: " );
               mMetaData.appendToLogFile( "         " + mMetaData.getExecutorStrategy() );
            }
         if ( ! mMetaData.getSetDTDFile() )
            {
               System.out.println( "Warning: no dtd file specified. Using a hardcoded default" );
               mMetaData.appendToLogFile( "Warning: no dtd file specified. Using a hardcoded default" );
            }
         else
            {
               // A given DTD path that does not exist, or that names something other than a
               // regular file such as a directory, is reset to the empty string, and PrintInputs
               // then leaves the DTD line out.
               File f = new File( mMetaData.getDTDFile() );
               if ( ! f.exists() )
                  {
                     System.out.println( "Warning: specified dtd file does not exist: " + mMetaData.getDTDFile() );
                     System.out.println( "         Using a hardcoded default instead." );
                     mMetaData.appendToLogFile( "Warning: specified dtd file does not exist: " + mMetaData.getDTDFile() );
                     mMetaData.appendToLogFile( "         Using a hardcoded default instead." );
                     mMetaData.setDTDFile( "" );
                  }
               else if ( ! f.isFile() )
                  {
                     System.out.println( "Warning: specified dtd file is not a file: " + mMetaData.getDTDFile() );
                     System.out.println( "         Using a hardcoded default instead." );
                     mMetaData.appendToLogFile( "Warning: specified dtd file is not a file: " + mMetaData.getDTDFile() );
                     mMetaData.appendToLogFile( "         Using a hardcoded default instead." );
                     mMetaData.setDTDFile( "" );
                  }
            }
      }

   /**
    * Walks the arguments once, comparing each one exactly, and case-sensitively, with the flag
    * names. A match marks the flag as present and, for value-taking flags, consumes the next
    * argument as its value without checking it, so "-spn -h" sets the name to "-h". Every other
    * argument is returned in order. Example: "-spn Foo a.B -shared c.D" sets spn to Foo, marks
    * shared, and returns [a.B, c.D]. A repeated flag warns and the last value wins.
    */
   private List
   ParseArgsAndStripFlags( String[] args, Flag[] flags )
   throws Exception
      {
         int arg = 0;
         int nargs = args.length;
         int nflags = flags.length;
         List returnArgs = new LinkedList();
         int i;

         // These early returns are needed because the do-while body reads args[0] before it tests
         // any bound.
         if ( nargs <= 0 )    {  return returnArgs;  }
         if ( nflags <= 0 )   {  return returnArgs;  }

         do
            {
               // look for args[arg] in the list of flags
               for ( i=0;  i<nflags && ! args[arg].equals( flags[i].getFlag() );  i++ );

               // if we found a match, read the value
               if ( i < nflags )
                  {
                     // For a flag that takes no value, getValue here shows whatever the flag held
                     // before, since no value is ever set on it.
                     if ( flags[i].getExists() )
                        {
                           System.out.println( "InputArgs.ParseArgs: warning: " + flags[i].getFlag() + " already read. Value was " + flags[i].getValue() + ". Overwriting this value." );
                           mMetaData.appendToLogFile( "InputArgs.ParseArgs: warning: " + flags[i].getFlag() + " already read. Value was " + flags[i].getValue() + ". Overwriting this value." );
                        }
                     flags[i].setExists( true );

                     // if the flag has a value to read, get it
                     if ( flags[i].getReadValue() )
                        {
                           // The pre-increment moves onto the value; the arg++ at the bottom of
                           // the loop then steps past it, so a flag and its value use up two
                           // positions.
                           if ( ++arg >= nargs )
                              {
                                 System.out.println( "InputArgs.ParseArgs: invalid command line, unable to get value" );
                                 mMetaData.appendToLogFile( "InputArgs.ParseArgs: invalid command line, unable to get value" );
                                 throw new Exception( "InputArgs.ParseArgs: invalid command line, unable to get value." );
                              }
                           // A value-taking flag as the last argument reaches the throw above
                           // instead, which fails the whole command line.
                           flags[i].setValue( args[arg] );
                        }
                  }
               else
                  {
                     returnArgs.add( args[arg] );
                  }
               // Both branches advance here, so each argument is visited exactly once.
               arg++;
            } while ( arg < nargs );

         return returnArgs;
      }

   /**
    * The config path is compared with the working directory followed by a separator, and when they
    * are equal no file is read. Each key found in the file overrides the value from the command
    * line. Invalid verbose or exc values only warn and leave the earlier setting in place.
    */
   private void
   ReadConfigInformation()
      {
         // if the configfile is blank, just return
         if ( mMetaData.getConfigFile().equals( mMetaData.getWrkDir() + File.separator ) )
            { return; }

         // Keys map to ConfigType objects, and getContents is cast to String for single values and
         // to List for classlist.
         Hashtable configOptions = ReadConfigFile( mMetaData.getConfigFile() );

         // if we found options, set them
         if ( configOptions != null )
            {
               if ( configOptions.get( "spn" ) != null )
                  { mMetaData.setSPN( (String)(((ConfigType)configOptions.get( "spn" )).getContents()) ); }
               if ( configOptions.get( "pkg" ) != null )
                  { mMetaData.setPackageName( (String)(((ConfigType)configOptions.get( "pkg" )).getContents()) ); }
               if ( configOptions.get( "verbose" ) != null )
                  {
                     String val = (String)(((ConfigType)configOptions.get("verbose")).getContents());
                     // The comparison ignores case, so "True" and "FALSE" are both accepted; any
                     // other value leaves the verbose setting from the command line unchanged.
                     if ( val.toLowerCase().equals( "true" ) )
                        { mMetaData.setVerbose( true ); }
                     else if ( val.toLowerCase().equals( "false" ) )
                        { mMetaData.setVerbose( false ); }
                     else
                        {
                           System.out.println( "Warning: invalid verbose flag: " + val );
                           System.out.println( "         valid options are: true,false. Use the -h flag for more help" );
                           mMetaData.appendToLogFile( "Warning: invalid verbose flag: " + val );
                           mMetaData.appendToLogFile( "         valid options are: true,false. Use the -h flag for more help" );
                        }
                  }
               // Null stands for "no valid exc given" and keeps the command-line list; only a
               // recognised value replaces it.
               List classExceptionList = null;
               if ( configOptions.get( "exc" ) != null )
                  {
                     String val = (String)(((ConfigType)configOptions.get("exc")).getContents());
                     // Here, unlike the -exc flag, the value is lower-cased first, so "O" and "J"
                     // are accepted. "p" explicitly replaces any command-line exclusions with an
                     // empty list.
                     if ( val.toLowerCase().equals( "p" ) )
                        {  classExceptionList = new LinkedList();  }
                     else if ( val.toLowerCase().equals( "o" ) )
                        {
                           classExceptionList = new LinkedList();
                           classExceptionList.add( "java.lang.Object" );
                        }
                     else if ( val.toLowerCase().equals( "j" ) )
                        {
                           classExceptionList = new LinkedList();
                           classExceptionList.add( "java.lang.Object" );
                           classExceptionList.add( "java.*" );
                           classExceptionList.add( "javax.*" );
                        }
                     else
                        {
                           System.out.println( "Warning: invalid exclusion type: " + val );
                           System.out.println( "         valid options are: p,o,j. Use the -h flag for more help" );
                           mMetaData.appendToLogFile( "Warning: invalid exclusion type: " + val );
                           mMetaData.appendToLogFile( "         valid options are: p,o,j. Use the -h flag for more help" );
                        }
                  }
               if ( classExceptionList != null )
                  { mMetaData.setClassExceptionList( classExceptionList ); }
               if ( configOptions.get( "val" ) != null )
                  { mMetaData.setValidator( (String)(((ConfigType)configOptions.get( "val" )).getContents()) ); }
               if ( configOptions.get( "tran" ) != null )
                  { mMetaData.setTranslator( (String)(((ConfigType)configOptions.get( "tran" )).getContents()) ); }
               if ( configOptions.get( "exec" ) != null )
                  { mMetaData.setExecutorStrategy( (String)(((ConfigType)configOptions.get( "exec" )).getContents()) ); }
               if ( configOptions.get( "dtd" ) != null )
                  { mMetaData.setDTDFile( (String)(((ConfigType)configOptions.get( "dtd" )).getContents()) ); }
               if ( configOptions.get( "shared" ) != null )
                  {
                     // Any value other than "true", ignoring case, turns shared mode off, even
                     // when -shared was given on the command line.
                     if ( ((String)((ConfigType)configOptions.get("shared")).getContents()).toLowerCase().equals("true") )
                        {  mMetaData.setShared( true );  }
                     else
                        {  mMetaData.setShared( false );  }
                  }
               // The classlist replaces the command-line class names entirely instead of being
               // added to them.
               if ( configOptions.get( "classlist" ) != null )
                  { mMetaData.setClassList( (List)(((ConfigType)configOptions.get("classlist")).getContents()) ); }

            }
         else
            {
               System.out.println( "ReadConfigFile: Unable to read config file" );
               mMetaData.appendToLogFile( "ReadConfigFile: Unable to read config file" );
            }

      }

   /**
    * Returns a table from keyword to the ConfigType that read that keyword's line. A path that is
    * not a regular file, and any exception while reading, give an empty table, so no option from
    * the file is applied. Keywords outside the fixed set below, and lines whose contents cannot be
    * read, are reported and skipped.
    */
   private Hashtable
   ReadConfigFile( String configFile )
      {
         Hashtable list = new Hashtable();

         File file = new File( configFile );
         if ( file == null )
            {
               System.out.println( "ReadConfigFile: Unable to open configFile: " + configFile );
               mMetaData.appendToLogFile( "ReadConfigFile: Unable to open configFile: " + configFile );
               return list;
            }
         // A path that does not exist, or that names a directory, fails this check.
         if ( ! file.isFile() )
            {
               System.out.println( "ReadConfigFile: Invalid configFile: " + configFile );
               mMetaData.appendToLogFile( "ReadConfigFile: Invalid configFile: " + configFile );
               return list;
            }

         // One reader object per allowed keyword; classlist uses ConfigTypeList and every other
         // keyword uses ConfigTypeValue. A repeated keyword is read into the same object again.
         Hashtable configVarList = new Hashtable();
         configVarList.put( "spn", new ConfigTypeValue( "spn" ) );
         configVarList.put( "pkg", new ConfigTypeValue( "pkg" ) );
         configVarList.put( "verbose", new ConfigTypeValue( "verbose" ) );
         configVarList.put( "exc", new ConfigTypeValue( "exc" ) );
         configVarList.put( "proxy", new ConfigTypeValue( "proxy" ) );
         configVarList.put( "val", new ConfigTypeValue( "val" ) );
         configVarList.put( "tran", new ConfigTypeValue( "tran" ) );
         configVarList.put( "exec", new ConfigTypeValue( "exec" ) );
         configVarList.put( "dtd", new ConfigTypeValue( "dtd" ) );
         configVarList.put( "shared", new ConfigTypeValue( "shared" ) );
         configVarList.put( "classlist", new ConfigTypeList( "classlist" ) );
         BufferedReader in;

         try
            {
               in = new BufferedReader( new FileReader( configFile ) );

               String line;
               // The '#' test looks at the untrimmed line, so only a '#' in the first column marks
               // a comment; an indented "# x" is trimmed and parsed as an ordinary line. After
               // trimming, lines shorter than three characters are dropped, while "spn Foo", seven
               // characters, is kept.
               while ( (line = in.readLine()) != null )
                  {
                     // skip blank lines
                     if ( line.length() < 1 ) { continue; }

                     // skip comments
                     if ( line.charAt(0) == '#' ) { continue; }

                     // skip lines that are too short
                     line = line.trim();
                     if ( line.length() < 3 ) { continue; }

                     // get the keyword
                     String keyword = ConfigType.getKeyword( line );

                     // if there's no keyword, there was a problem, skip this line
                     if ( keyword == null )  { continue; }

                     // if this is a valid line, process it
                     if ( configVarList.get(keyword) != null )
                        {
                           // A repeated keyword gets a warning here but is still read and stored
                           // below.
                           if ( list.get(keyword) != null )
                              { // we've seen this keyword before
                                 System.out.println( "ServerApp.ReadConfigFile: already read in " + keyword );
                                 mMetaData.appendToLogFile( "ServerApp.ReadConfigFile: already read in " + keyword );
                              }

                           ConfigType ct = (ConfigType)configVarList.get(keyword);
                           if ( ct != null )
                              {
                                 ct.readContents( line );
                                 // Null contents mark a line that the ConfigType could not parse;
                                 // that keyword is then not stored from this line.
                                 if ( ct.getContents() != null )
                                    { list.put( keyword, ct ); }
                                 else
                                    { // invalid line, bad contents
                                       System.out.println( "RRFileGenerator.ReadConfigFile: Invalid line: " + line );
                                       mMetaData.appendToLogFile( "RRFileGenerator.ReadConfigFile: Invalid line: " + line );
                                    }
                              }
                           else
                              { // invalid line
                                 System.out.println( "RRFileGenerator.ReadConfigFile: Invalid line: " + line );
                                 mMetaData.appendToLogFile( "RRFileGenerator.ReadConfigFile: Invalid line: " + line );
                              }
                        }
                     else
                        { // invalid line, unknown keyword
                           System.out.println( "RRFileGenerator.ReadConfigFile: Unknown keyword: " + keyword );
                           mMetaData.appendToLogFile( "RRFileGenerator.ReadConfigFile: Unknown keyword: " + keyword );
                        }
                  }
               in.close();
            }
         catch (Exception e)
            { // something bad happened
               // Any failure while reading empties the table, so even options read correctly
               // before the error are dropped.
               System.out.println( "RRFileGenerator.ReadConfigFile: " + e );
               mMetaData.appendToLogFile( "RRFileGenerator.ReadConfigFile: " + e );
               list.clear();
               return list;
            }
         finally
            { // make sure the ConfigTypes are removed from memory
               // Clearing the template table here leaves the ConfigType objects already put into
               // the returned table untouched.
               configVarList.clear();
            }

         return list;
      }
   
   // end RRFileGenerator
}
