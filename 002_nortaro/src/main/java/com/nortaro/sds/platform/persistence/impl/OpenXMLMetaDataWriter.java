package com.nortaro.sds.platform.persistence.impl;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class writes all the metadata contained within the excel spreadsheet
 * (workbook.xml will be done in a different class). In particular, the Relationships
 * (.rel) data is contained here, the Content-Type metadata, the Core Properties
 * metadata, and the Custom Properties metadata. 
 * 
 * OpenXML Package Relationship Parts (.rel)
 * The Relationship parts are those which ensure all our connections between all of
 * the XML documents are maintained and are severly important to the structure of
 * the excel spreadsheet.
 * 
 * The software shall write OpenXML element Relationship (rels).
 * 
 * This is the format of the "rel" elements (parts):
 * <Relationship Id="rId1" Target="xl/workbook.xml" 
 * Type="http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument"/>
 * The format only varies slightly for relationships which are not defined as defaults and
 * thus have the "Type" value set to "http://www.vendor.example/schemas".
 * 
 * Specifications: The Id attribute is a XSD:ID which must not begin with a number,
 * and needs to be unique among this list. The Target attribute should be a URI to
 * the explicit or relative path for the part name. If it is external like a JPEG or
 * URL, the External TargetMode must be set on the element.
 */
public class OpenXMLMetaDataWriter
{
	/**
	 * Every conversion refers to argument 1, so a single UTC Calendar fills all fields.
	 * The "Z" is literal text.
	 */
	private static final String DATE_FORMAT	= "%1$tY-%1$tm-%1$tdT%1$tH:%1$tM:%1$tSZ";

	/*
	 * this is a list of items which are always standard in the .rels spreadsheet
	 * format. The array holds the target URI and the type.
	 */
	private static String[][] DEFAULT_RELS =
			{{"xl/workbook.xml", //$NON-NLS-1$
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument"}, //$NON-NLS-1$
			 {"docProps/core.xml", //$NON-NLS-1$
			 	"http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties"}, //$NON-NLS-1$
			 {"docProps/app.xml", //$NON-NLS-1$
			 	"http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties"}, //$NON-NLS-1$
			 {"docProps/custom.xml", //$NON-NLS-1$
			 	"http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties"}}; //$NON-NLS-1$

	/*
	 * This is a list of all the standard item types which are always present in 
	 * the [Content_Types].xml document. The array holds the contentType and the
	 * partName. There is no extension, because this is Override, not Default.
	 */
	private static String[][] DEFAULT_OVERRIDES =
	{{"application/vnd.openxmlformats-officedocument.theme+xml", //$NON-NLS-1$
		"/xl/theme/theme1.xml"}, //$NON-NLS-1$
	 {"application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml", //$NON-NLS-1$
	 	"/xl/styles.xml"}, //$NON-NLS-1$
	 {"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml", //$NON-NLS-1$
	 	"/xl/workbook.xml"}, //$NON-NLS-1$
	 {"application/vnd.openxmlformats-officedocument.extended-properties+xml", //$NON-NLS-1$
	 	"/docProps/app.xml"}, //$NON-NLS-1$
	 {"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml", //$NON-NLS-1$
	 	"/xl/worksheets/sheet2.xml"}, //$NON-NLS-1$
	 {"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml", //$NON-NLS-1$
	 	"/xl/worksheets/sheet3.xml"}, //$NON-NLS-1$
	 {"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml", //$NON-NLS-1$
	 	"/xl/worksheets/sheet1.xml"}, //$NON-NLS-1$
	 {"application/vnd.openxmlformats-package.core-properties+xml", //$NON-NLS-1$
	 	"/docProps/core.xml"}, //$NON-NLS-1$
	 {"application/vnd.openxmlformats-officedocument.custom-properties+xml", //$NON-NLS-1$
	 	"/docProps/custom.xml"}}; //$NON-NLS-1$

	/*
	 * This list is also standard for every sds format spreadsheet. This is the Default
	 * and has the ContentType and the Extension as values. It accounts for the Default
	 * tags in the [Content_Types].xml file
	 */
	private static String[][] DEFAULT_CONTENT_TYPES =
	{{"application/vnd.openxmlformats-package.relationships+xml", //$NON-NLS-1$
		"rels"}, //$NON-NLS-1$
	 {"application/xml", //$NON-NLS-1$
	 	"xml"}, //$NON-NLS-1$
	};


	/**
	 * Creates an XML document containing all of the Relationship metadata for an excel
	 * spreadsheet, then writes it to the supplied OuputStream
	 *
	 * @param parts the list of part names
	 * @param stream the OutputStream to write to
	 * @throws IOException
	 * @throws PersistenceException
	 */
	public void writeRels( List<String> parts, OutputStream stream ) throws IOException {
		// The output is the four default relationships followed by one for each part.
		// PersistenceException is thrown without being declared, so it must be unchecked.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();

			Document dom = db.newDocument();

			// create the root element: Relationships
			Element rootEle = dom.createElement( "Relationships" );
			// The namespace is written as an ordinary attribute because the element was created
			// without one. The serializer outputs it as written.
			rootEle.setAttribute( "xmlns", "http://schemas.openxmlformats.org/package/2006/relationships" );
			dom.appendChild( rootEle );

			// add the default (always present in SDS excel format) Relationship elements
			writeDefaultRels( dom, rootEle );

			// The defaults take rId1 to rId4, and part ids are numbered after them, so this order
			// must stay the same.
			writeRels( parts, dom, rootEle );

			// caller is responsible for closing outstream
			writeToFile( stream, dom );
		}

		catch( ParserConfigurationException pce ) {
			throw new PersistenceException( pce );
		}
	}

	/**
	 * Adds the default (still compulsory) Relationships to the root element of the supplied
	 * Document
	 *
	 * @param dom the Document
	 * @param rootEle the Document's root Element
	 */
	private void writeDefaultRels( final Document dom, final Element rootEle ) {
		// The ids are rId1 to rId4, in DEFAULT_RELS order.
		for( int i = 0; i < DEFAULT_RELS.length; i++ ) {
			// add new Relationship element
			Element elem = dom.createElement( "Relationship" );
			rootEle.appendChild( elem );

			// the Id must be unique
			elem.setAttribute( "Id", "rId" + ( i + 1 ) );
			elem.setAttribute( "Target", DEFAULT_RELS[i][0] );
			// not setting the External Target Mode.
			// if not set, internal mode is assumed
			elem.setAttribute( "Type", DEFAULT_RELS[i][1] );
		}
	}

	/**
	 * Creates an XML document containing all of the Content-type metadata for an excel
	 * spreadsheet, then writes it to the supplied OuputStream
	 *
	 * @param parts the list of part names
	 * @param stream the OutputStream to write to
	 * @throws IOException
	 * @throws PersistenceException
	 */
	public void writeContentType( List<String> parts, OutputStream stream ) throws IOException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();

			Document dom = db.newDocument();

			// create the root element: Types
			Element rootEle = dom.createElement( "Types" );
			rootEle.setAttribute( "xmlns", "http://schemas.openxmlformats.org/package/2006/content-types" );
			dom.appendChild( rootEle );

			// The Default entries map the rels and xml extensions. The Override entries that
			// follow name individual parts.
			writeDefaultContentTypes( dom, rootEle );

			// add the default (always present in SDS excel format) Override elements
			writeDefaultOverrides( dom, rootEle );

			writeOverrides( parts, dom, rootEle );

			// caller is responsible for closing outstream
			writeToFile( stream, dom );
		}

		catch( ParserConfigurationException pce ) {
			throw new PersistenceException( pce );
		}
	}

	/**
	 * Adds the default (still compulsory) Overrides to the root element of the supplied
	 * Document
	 *
	 * @param dom the Document
	 * @param rootEle the Document's root Element
	 */
	private void writeDefaultOverrides( final Document dom, final Element rootEle ) {
		for( String[] override : DEFAULT_OVERRIDES ) {
			// add new ContentType Override element
			Element elem = dom.createElement("Override");
			rootEle.appendChild(elem);
			elem.setAttribute("ContentType", override[0]);
			elem.setAttribute("PartName", override[1]);
		}
	}

	/**
	 * Adds the default (still compulsory) ContentTypes to the root element of the supplied
	 * Document
	 *
	 * @param dom the Document
	 * @param rootEle the Document's root Element
	 */
	private void writeDefaultContentTypes( final Document dom, final Element rootEle ) {
		for( String[] defaults : DEFAULT_CONTENT_TYPES ) {
			Element elem = dom.createElement("Default");
			rootEle.appendChild(elem);
			elem.setAttribute("ContentType", defaults[0]);
			elem.setAttribute("Extension", defaults[1]);
		}
	}


	/**
	 * Writes the Relationship elements out to the supplied Document
	 *
	 * @param parts the part names
	 * @param dom the Document
	 * @param rootEle the Document's root element
	 */
	private void writeRels( final List<String> parts, final Document dom, final Element rootEle ) {
		// Numbering continues after the defaults: with four of them, parts.get(0) gets rId5 and
		// parts.get(2) gets rId7. This keeps ids unique across both loops.
		for( int i = 0; i < parts.size(); i++ ) {
			// add new Relationship element
			Element elem = dom.createElement( "Relationship" );
			rootEle.appendChild( elem );

			// the Id must be unique and cannot start with a number
			elem.setAttribute( "Id", "rId" + ( i + DEFAULT_RELS.length + 1 ) );
			// The target is used exactly as given, with no leading slash, unlike the PartName
			// written in writeOverrides.
			elem.setAttribute( "Target", parts.get( i ) );
			// not setting the External Target Mode.
			// if not set, internal mode is assumed
			// set to novel schema
			elem.setAttribute( "Type", "http://www.vendor.example/schemas" );
		}
	}

	/**
	 * Writes the Override elements for the parts out to the supplied Document
	 *
	 * @param parts the part names
	 * @param dom the Document
	 * @param rootEle the Document's root element
	 */
	private void writeOverrides( final List<String> parts, final Document dom, final Element rootEle ) {
		for( String part : parts ) {
			// add new ContentType Override element
			Element override = dom.createElement( "Override" );
			rootEle.appendChild( override );
			// Every listed part gets the type application/sds, whatever its extension, which
			// overrides the xml Default.
			override.setAttribute( "ContentType", "application/sds" );
			// PartName needs a leading slash that the part list does not have; for example,
			// "a/b.xml" is written as "/a/b.xml".
			override.setAttribute( "PartName", "/" + part );
		}
	}


	/**
	 * Converts the supplied Document to XML format, then writes that XML out to the supplied
	 * OutputStream.
	 *
	 * @param stream the OutputStream
	 * @param dom the Document
	 * @throws IOException
	 */
	private void writeToFile( OutputStream stream, Document dom ) throws IOException {
		// This uses the JDK-internal Xerces serializer with indenting. The stream is left open for
		// the caller.
		OutputFormat format = new OutputFormat( "xml", "UTF-8", true );
		format.setIndenting( true );
		XMLSerializer serializer = new XMLSerializer( stream, format );
		serializer.serialize( dom );
		// caller is responsible for closing outstream
	}

	/**
	 * Creates an XML document containing all the Core Properties metadata for an excel spreadsheet,
	 * then writes that XML out to the supplied OuputStream.
	 *
	 * @param exp the IExperiment being saved
	 * @param stream the OutputStream to write to
	 * @throws IOException
	 * @throws PersistenceException
	 */
	public void writeCore( IExperiment exp, OutputStream stream ) throws IOException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();

			Document dom = db.newDocument();

			// create the root element: cp:coreProperties
			Element rootEle = dom.createElement( "cp:coreProperties" );
			rootEle.setAttribute( "xmlns:cp", "http://schemas.openxmlformats.org/package/2006/metadata/core-properties" );
			rootEle.setAttribute( "xmlns:dc", "http://purl.org/dc/elements/1.1/" );
			rootEle.setAttribute( "xmlns:dcterms", "http://purl.org/dc/terms/" );
			rootEle.setAttribute( "xmlns:dcmitype", "http://purl.org/dc/dcmitype/" );
			rootEle.setAttribute( "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance" );
			dom.appendChild( rootEle );

			// write out the core metadata
			writeCore( exp, dom, rootEle );

			// caller is responsible for closing this outstream
			writeToFile( stream, dom );
		}

		catch( ParserConfigurationException pce ) {
			throw new PersistenceException( pce );
		}
	}

	/**
	 * Adds all of the Core Properties to the Document
	 *
	 * Current Implementation:
	 *	The Title is the name of the experiment
	 *	The Subject is the ChemistryType
	 *	The Creator is the username
	 *	The Keywords are the ExperimentType
	 *	The Description is the Exp. description
	 *	The Last Modified By is the username
	 *	The Date Created (Must be in W3CDTF format) is now
	 *	The Date Last Modified is now
	 *	The Category is the ExperimentType
	 *	The Content Status is the RunState of the experiment
	 */
	private void writeCore( IExperiment exp, Document dom, Element rootEle ) {
		// Elements are appended in the order they are read. The experiment's chemistry type,
		// experiment type and run state must not be null, or this method throws a
		// NullPointerException.
		Element elem = dom.createElement("dc:title"); rootEle.appendChild(elem);
		elem.setTextContent(exp.getName());
		
		elem = dom.createElement("dc:subject"); rootEle.appendChild(elem);
		elem.setTextContent(exp.getChemistryType().getName());
		
		// The creator and last-modified-by fields both come from the operating-system user running
		// the JVM, not from the experiment's operator.
		String username = System.getProperty("user.name");
		elem = dom.createElement("dc:creator"); rootEle.appendChild(elem);
		elem.setTextContent(username);
		
		elem = dom.createElement("cp:keywords"); rootEle.appendChild(elem);
		elem.setTextContent(exp.getExperimentType().getName());
		
		elem = dom.createElement("dc:description"); rootEle.appendChild(elem);
		elem.setTextContent(exp.getDescription());
		
		elem = dom.createElement("cp:lastModifiedBy"); rootEle.appendChild(elem);
		elem.setTextContent(username);

		// The created and modified timestamps share one Date, so they are always identical.
		final Date date = new Date(); // current time
		final Calendar utc = Calendar.getInstance( TimeZone.getTimeZone( "UTC" ) );
		utc.setTime( date );
		
		elem = dom.createElement("dcterms:created"); rootEle.appendChild(elem);
		elem.setAttribute("xsi:type", "dcterms:W3CDTF");
		elem.setTextContent( String.format( DATE_FORMAT, utc ) );
		
		elem = dom.createElement("dcterms:modified"); rootEle.appendChild(elem);
		elem.setAttribute("xsi:type", "dcterms:W3CDTF");
		elem.setTextContent( String.format( DATE_FORMAT, utc ) );
		
		elem = dom.createElement("cp:category"); rootEle.appendChild(elem);
		elem.setTextContent(exp.getExperimentType().getName());

		elem = dom.createElement("cp:contentStatus"); rootEle.appendChild(elem);
		RunState expRunState = exp.getRunState();
		// An experiment that is running is saved with the status INIT.
		if (RunState.RUNNING.equals(expRunState)) 
			expRunState = RunState.INIT;
		elem.setTextContent(expRunState.toString());
	}


	/**
	 * Creates an XML document containing all of the Custom (SDS-specific) Properties
	 * metadata, then writes it out to the supplied OutputStream.
	 *
	 * @param exp the IExperiment being saved
	 * @param stream the outputStream to write to
	 * @throws IOException
	 * @throws PersistenceException
	 */
	public void writeCustom( IExperiment exp, OutputStream stream ) throws IOException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();

			Document dom = db.newDocument();

			// create the root element: Properties
			Element rootEle = dom.createElement( "Properties" );
			rootEle.setAttribute( "xmlns", "http://schemas.openxmlformats.org/officeDocument/2006/custom-properties" );
			rootEle.setAttribute( "xmlns:vt", "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes" );
			dom.appendChild( rootEle );

			// write out the custom metadata from the experiment
			writeCustom( exp, dom, rootEle );

			// caller is responsible for closing this outputstream
			writeToFile( stream, dom );

		}

		catch( ParserConfigurationException pce ) {
			throw new PersistenceException( pce );
		}
	}

	/**
	 * Adds all of the Custom Properties to the Document
	 *
	 * Current Implementation:
	 *	Document Type : "SDS"
	 *	Originator : "Aztec 1.0"
	 *	Instrument : Instrument id of the experiment run, or empty
	 *	Operator : Operator of the IExperiment
	 *	Protocol : Name of the RunProtocol
	 *	Experiment : Name of the IExperiment
	 */
	private void writeCustom( IExperiment exp, Document dom, Element rootEle ) {

		// The experiment's TC protocol must not be null. The Instrument value is never null,
		// because getInstrumentId falls back to an empty string.
		String[][] pairs =
			{{"Document Type", "SDS"}, //$NON-NLS-1$
			 {"Originator", "Aztec 1.0"}, //$NON-NLS-2$
			  {"Instrument", getInstrumentId( exp )}, //$NON-NLS-3$
			  {"Operator", exp.getOperator()}, //$NON-NLS-4$
			  {"Protocol", exp.getTCProtocol().getName()}, //$NON-NLS-5$
			  {"Experiment", exp.getName()}}; //$NON-NLS-6$

		for( int i = 0; i < pairs.length; i++ ) {
			Element elem = dom.createElement( "property" );
			rootEle.appendChild( elem );
			// Every property carries the same fixed fmtid; only pid, name and value differ.
			elem.setAttribute( "fmtid", "{D5CDD505-2E9C-101B-9397-08002B2CF9AE}" );
			// pids start at 2, so the six properties are numbered 2 to 7.
			elem.setAttribute( "pid", String.valueOf( i + 2 ) );
			elem.setAttribute( "name", pairs[i][0] );
			Element child = dom.createElement( "vt:lpwstr" );
			elem.appendChild( child );
			child.setTextContent( pairs[i][1] );
		}
	}

	/**
	 * This gets the instrument id.
	 * 
	 * @param exp
	 * @return the instrument id of the experiment run, or an empty string if there is no run
	 */
	private String getInstrumentId(IExperiment exp) {
		// An experiment with no run gets an empty Instrument value instead of null.
		return exp.getExperimentRun() == null ? "" : exp.getExperimentRun().getInstrumentID(); //$NON-NLS-1$
	}
}
