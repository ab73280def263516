/*
 * Builds an in-memory tag tree describing a service provider and its service calls, then writes it
 * out as an XML file with an embedded DTD. The constructor assembles the whole tree from the
 * metadata, package name and method list, and keeps only its root. writeToFile later writes that
 * root between a header, a DTD section and a trailer. The DTD is copied from a configured file, or
 * printed from a built-in copy when no file is configured or reading it fails. validate checks the
 * written file at the same path, so it is meaningful only after writeToFile has run.
 */
package com.nortaro.core.reqres.tools.filegen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** ************************************************************************************************************
 *  This class organizes methods used to create and write an XML file.
 ************************************************************************************************************* */

class XMLFile {
	
	/**
	 * Root of the tree, built once by the constructor; writeToFile only reads it, so repeated
	 * writes produce the same body.
	 */
	Tag         mRootTag = null;
	/**
	 * Supplies the provider name, working directory, DTD path, element values and the log sink
	 * used throughout.
	 */
	MetaData    mMetaData = null;
	String      mPackageName = "";



	/**
	 * Every element of methods must be a ModifiedMethod, or the cast in the loop fails. Children
	 * are added in the order the DTD sequences demand, with proxy-interface-class before
	 * validator, translator and executor-strategy. Optional DTD elements such as
	 * validator-configuration are never produced.
	 */
	public XMLFile(MetaData meta_data, List methods, String package_name) {
		mMetaData = meta_data;
		mPackageName = package_name;
		
		// The proxy class is the package name joined to the provider name by a dot, so package a.b
		// and provider Acct give a.b.Acct.
		Tag pic                = new Tag("proxy-interface-class", 
										  mPackageName+"."+mMetaData.getSPN());
		Tag validator          = new Tag("validator", 
										  mMetaData.getValidator());
		Tag translator         = new Tag("translator", 
										  mMetaData.getTranslator());
		Tag executorStrategy   = new Tag("executor-strategy", 
										  mMetaData.getExecutorStrategy());
		
		List speChildList = new LinkedList();
		speChildList.add(pic);
		speChildList.add(validator);
		speChildList.add(translator);
		speChildList.add(executorStrategy);
		
		Tag servProdElements = new Tag("service-provider-elements");
		servProdElements.setChildren(speChildList);
	
		// put together a bunch of service calls
		List serviceCallList = new LinkedList();
		ModifiedMethod mm = null;
		
		// Records method names already emitted; key and value are the same name, so contains,
		// which searches values, still detects a repeat.
		Hashtable alreadyPrintedList = new Hashtable();
		Iterator i = methods.iterator();
		while (i.hasNext()) {
			mm = (ModifiedMethod)i.next();
			
			// to eliminate duplicates in the XML file
			if (!alreadyPrintedList.contains(mm.getModifiedMethodName())) {
				// Only the first method with a given modified name yields a service-call, so names
				// foo, bar, foo give calls foo and bar, in list order.
				alreadyPrintedList.put(mm.getModifiedMethodName(), mm.getModifiedMethodName());

				Tag methodName      = new TagMethodName("method-name", mm.getModifiedMethodName());
				Tag servProvClass   = new Tag("service-provider-class", mm.getModifiedClass().getName());
				Tag serviceCall     = new Tag("service-call");
				// The scn attribute and the method-name child both carry the modified method name.
				serviceCall.addAttribute(new Attribute("scn", mm.getModifiedMethodName()));
				serviceCall.addChild(methodName);
				serviceCall.addChild(servProvClass);
				serviceCallList.add(serviceCall);
			}
		}
		
		// make a service call group
		Tag serviceCallGroup = new Tag("service-call-group");
		// All calls go into one group named Default, although the DTD allows several groups.
		serviceCallGroup.addAttribute(new Attribute("scgn", "Default"));
		serviceCallGroup.setChildren(serviceCallList);
		
		// put it all together
		mRootTag = new Tag("service-provider");
		// The spn attribute holds the bare provider name, unlike proxy-interface-class, which is
		// package-qualified.
		mRootTag.addAttribute(new Attribute("spn", mMetaData.getSPN()));
		mRootTag.addChild(servProdElements);
		mRootTag.addChild(serviceCallGroup);
	}



	/**
	 * Writes to the working directory as the provider name plus .xml, replacing any existing file.
	 * The XML declaration comes first and the DOCTYPE precedes the body, as XML requires.
	 */
	public void writeToFile() throws Exception {

		// open a print writer
		File f = new File(mMetaData.getWrkDir(), mMetaData.getSPN() + ".xml");
        PrintWriter pw = new PrintWriter(new FileWriter(f));
        
        writeFileHeader (pw);
        // An empty DTD path selects the built-in DTD. Otherwise the file is copied, and if that
        // fails the error is logged to the console and the log file and the built-in text is
        // written instead.
        if (mMetaData.getDTDFile ().equals(""))
        	this.writeHardCodedDTD (pw);
        else {
        	try {
        		this.writeFetchedDTD (pw);
        	}
        	catch (Exception e) {
        		System.out.println ("writeToFile: error fetching dtd file. writing a hardcoded version...");
        		mMetaData.appendToLogFile ("writeToFile: error fetching dtd file. writing a hardcoded version...");
        		this.writeHardCodedDTD (pw);
        	}
        }
		pw.println ("<!-- **** Body of Document **** -->");
		mRootTag.write(pw);
		pw.println ("<!-- **** End of Body of Document **** -->");
		pw.println ("<!-- -->");
        this.writeFileTrailer (pw);

		// close the stream
        pw.close();
	}
	


	private void writeFileHeader (PrintWriter pw) {
		// standalone=yes declares that the document needs no external markup declarations, which
		// holds because the DTD is written inline.
		pw.println ("<?xml version=\"1.0\" standalone=\"yes\"?>");
		pw.println ("<!-- -->");
		pw.println ("<!-- Copyright (C)  2001 Example Labs. All rights reserved worldwide. -->");
		pw.println ("<!-- -->");
		pw.println ("<!-- XML file for Service Provider " + mMetaData.getSPN() + " -->");
		pw.println ("<!-- -->");
		pw.println ("<!-- -->");
	}



	private void writeFileTrailer (PrintWriter pw) {
		pw.println ("<!-- end of XML file " + mMetaData.getSPN() + ".xml" + " -->");
	}



	/**
	 * Element names here must match those the constructor builds, or the written file will not
	 * conform to its own DTD.
	 */
	private void writeHardCodedDTD (PrintWriter pw) {
        
        pw.println ("<!-- **** Document Type Definition **** -->");
        pw.println ("<!DOCTYPE service-provider [");
        pw.println ("");
        pw.println ("  <!ELEMENT service-provider ");
        pw.println ("    (service-provider-elements,");
        pw.println ("     service-call-group+)>");
        pw.println ("  <!ATTLIST service-provider spn CDATA #REQUIRED>");
        pw.println ("");
        pw.println ("  <!ELEMENT service-provider-elements");
        pw.println ("    (proxy-interface-class?,");
        pw.println ("     validator,");
        pw.println ("     validator-configuration?,");
        pw.println ("     translator,");
        pw.println ("     executor-strategy,");
        pw.println ("     executor-strategy-configuration?,");
        pw.println ("     primary-sp-strategy?,");
        pw.println ("     secondary-sp-strategy?)");
        pw.println (">");
        pw.println ("");
        pw.println ("  <!ELEMENT proxy-interface-class (#PCDATA)>");
        pw.println ("");
        pw.println ("  <!ELEMENT service-call-group");
        pw.println ("    (service-call+)>");
        pw.println ("  <!ATTLIST service-call-group scgn CDATA #REQUIRED>");
        pw.println ("");
        pw.println ("    <!ELEMENT service-call");
        pw.println ("      (method-name,");
        pw.println ("       service-provider-class,");
        pw.println ("       override-validator?,");
        pw.println ("       override-validator-configuration?,");
        pw.println ("       override-translator?,");
        pw.println ("       override-executor-strategy?,");
        pw.println ("       override-executor-strategy-configuration?)");
        pw.println ("    >");
        pw.println ("    <!ATTLIST service-call scn CDATA #REQUIRED>");
        pw.println ("      <!ELEMENT method-name (#PCDATA)>");
        pw.println ("      <!ELEMENT service-provider-class (#PCDATA)>");
        pw.println ("");
        pw.println ("  <!ELEMENT validator (#PCDATA)>");
        pw.println ("  <!ELEMENT override-validator (#PCDATA)>");
        pw.println ("  <!ELEMENT validator-configuration (name-value-pairs)>");
        pw.println ("  <!ELEMENT override-validator-configuration (name-value-pairs)>");
        pw.println ("");
        pw.println ("  <!ELEMENT translator (#PCDATA)>");
        pw.println ("  <!ELEMENT override-translator (#PCDATA)>");
        pw.println ("");
        pw.println ("  <!ELEMENT executor-strategy (#PCDATA)>");
        pw.println ("  <!ELEMENT override-executor-strategy (#PCDATA)>");
        pw.println ("  <!ELEMENT executor-strategy-configuration (name-value-pairs)>");
        pw.println ("  <!ELEMENT override-executor-strategy-configuration (name-value-pairs)>");
        pw.println ("");
        pw.println ("  <!ELEMENT primary-sp-strategy");
        pw.println ("    (sp-strategy-name,");
        pw.println ("     sp-strategy-config?)");
        pw.println ("  >");
        pw.println ("");
        pw.println ("  <!ELEMENT secondary-sp-strategy");
        pw.println ("    (sp-strategy-name,");
        pw.println ("     sp-strategy-config?)");
        pw.println ("  >");
        pw.println ("");
        pw.println ("  <!ELEMENT sp-strategy-name (#PCDATA)>");
        pw.println ("  <!ELEMENT sp-strategy-config (name-value-pairs)>");
        pw.println ("");
        pw.println ("  <!ELEMENT name-value-pairs ");
        pw.println ("    (name,");
        pw.println ("      ((value,");
		pw.println ("        (boolean | char | byte | short | int | long | float | double | string))");
        pw.println ("      |");
        pw.println ("      name-value-pairs))*>");
        pw.println ("      <!ELEMENT name (#PCDATA)>");
        pw.println ("      <!ELEMENT value (#PCDATA)>");
        pw.println ("      <!ELEMENT boolean EMPTY>");
        pw.println ("      <!ELEMENT char EMPTY>");
        pw.println ("      <!ELEMENT byte EMPTY>");
        pw.println ("      <!ELEMENT short EMPTY>");
        pw.println ("      <!ELEMENT int EMPTY>");
        pw.println ("      <!ELEMENT long EMPTY>");
        pw.println ("      <!ELEMENT float EMPTY>");
        pw.println ("      <!ELEMENT double EMPTY>");
        pw.println ("      <!ELEMENT string EMPTY>");
        pw.println ("");
        pw.println ("]>    ");
        pw.println ("<!-- **** End of Document Type Definition **** -->");
        pw.println ("<!-- -->");
	}



	/**
	 * Copies the DTD file line by line, unchanged, between marker comments, so its content must
	 * already be a complete DOCTYPE declaration. Read failures are logged and rethrown as a bare
	 * Exception, so writeToFile takes its fallback path.
	 */
	private void writeFetchedDTD (PrintWriter pw) throws Exception {
		
		try {
			pw.println ("<!-- **** Document Type Definition **** -->");
			
			File f = new File (mMetaData.getDTDFile());
	        BufferedReader in = new BufferedReader(new FileReader(f));
			
			String line;
			while ((line = in.readLine()) != null) 
				pw.println (line);
	        
	        in.close();
	
	        pw.println ("<!-- **** End of Document Type Definition **** -->");
	        pw.println ("<!-- -->");
		}
		catch (IOException e) {
			System.out.println ("writeFetchedDTD: unable to read dtd file " + mMetaData.getDTDFile() + ": " + e);
			mMetaData.appendToLogFile ("writeFetchedDTD: unable to read dtd file "+ mMetaData.getDTDFile() + ": " + e);
			throw new Exception (""); // let the method above know that something went wrong
		}
	}



	/**
	 * Builds the same path that writeToFile used and passes it to XMLValidator, which determines
	 * the result.
	 */
	public boolean validate (boolean verbose) throws Exception {
		String filename = mMetaData.getWrkDir() + File.separator + 
						  mMetaData.getSPN() + ".xml";
		return XMLValidator.validate (filename, verbose);
	}
}
