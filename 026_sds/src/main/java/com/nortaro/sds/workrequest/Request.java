/*
 * Builds one fixed XML work-flow request tree with JDOM, once, in the constructor, and hands it
 * out as text through serialize. The constructor creates the WorkflowRequest root and passes it to
 * three builders. Each builder creates its own element, fills it (often through further builders)
 * and appends it to the parent it was given, so document order follows call order. Only the
 * temporary file path and the moment of construction vary between instances; every other value is
 * a constant in this code. The two formatters and the captured time are shared state read by
 * addTime, so they must exist before any builder runs.
 */
package com.nortaro.sds.workrequest;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
* <p>
* Serves as a helper class for constructing the XML representing
* the required arguments for submitting a request to the Work Flow Engine
* </p>
**/

public class Request
{
	private static final String sDATE_PATTERN			= "yyyy-MM-dd";
	private static final String sTIME_PATTERN			= "HH:mm:ss";
	private static final String 	sEMPTY_STRING		= "";
	/**
	 * Element and attribute names used in the generated XML. Several are reused by more than one
	 * builder, such as Version in three property blocks and the data-source names in both the
	 * input and output sources.
	 */
	private static final String 	sWORKFLOW_REQUEST_TAG		= "WorkflowRequest";
	private static final String	sTIME_STAMP_TAG			= "TimeStamp";
	private static final String	sPRIORITY_TAG			= "Priority";
	private static final String	sTYPE_TAG				= "Type";
	private static final String	sDELIVERY_MODE_TAG		= "DeliveryMode";
	private static final String	sDESTINATION_NAME_TAG	= "DestinationName";
	private static final String	sREPLY_TO_TAG				= "ReplyTo";
	private static final String	sCORRELATION_ID_TAG		= "CorrelationID";
	private static final String	sREDELIVER_TAG			= "Redeliver";
	private static final String	sDOCKET_TAG				= "Docket";
	private static final String	sPROPERTY_TAG			= "Property";
	private static final String	sWORK_ORDER_TAG			= "WorkOrder";
	/**
	 * Distinct from sPRIORITY_TAG: the WorkOrder child is written in lower case, while the Docket
	 * child is capitalised.
	 */
	private static final String	sWORK_ORDER_PRIORITY_TAG	= "priority";
	private static final String	sON_ABORT_EVENT_TAG		= "onAbortEvent";
	private static final String	sON_COMPLETION_EVENT_TAG	= "onCompletionEvent";
	private static final String	sON_ERROR_EVENT_TAG		= "onErrorEvent";
	private static final String	sON_STATUS_EVENT_TAG		= "onStatusEvent";
	private static final String	sON_START_EVENT_TAG	 	= "onStartEvent";
	private static final String sEVENT_HANDLER_TAG		= "EventHandler";
	private static final String sREQUESTOR_TAG			= "Requestor";
	private static final String	sREQUESTOR_ID_TAG		= "RequestorID";
	private static final String	sVERSION_TAG			= "Version";
	private static final String	sVENDOR_TAG			= "Vendor";
	private static final String	sREQUESTOR_PROPERTY_TAG	= "RequestorProperty";
	private static final String	sPRODUCT_TAG			= "Product";
	private static final String sEXPIRY_DATE_TIME_TAG 	= "ExpiryDateTime";
	private static final String	sNO_OF_LICENSES_TAG		= "NoOfLicenses";
	private static final String sWORK_REQUEST_PROPERTY_TAG 	= "WorkRequestProperty";
	private static final String	sTRANSPORT_TAG			= "Transport";
	private static final String	sSERVER_TAG			= "Server";
	private static final String	sINSTANCE_TAG			= "Instance";
	private static final String	sMODULE_TAG			= "Module";
	private static final String	sURL_TAG				= "URL";
	private static final String	sDBA_PROPERTY_TAG		= "DBAProperty";
	/**
	 * Lower-case description is used for the Task child; compare sUSER_DESCRIPTION_TAG below.
	 */
	private static final String	sDESCRIPTION_TAG		= "description";
	private static final String	sDEPENDS_UPON_TAG		= "dependsUpon";
	private static final String	sTASK_TAG			= "Task";
	private static final String	sORDER_TAG			= "Order";
	private static final String	sCOMPONENT_TAG		= "component";
	private static final String	sSERVICE_TAG			= "service";
	private static final String	sCMD_TAG				= "cmd";
	private static final String	sCOMMAND_TAG			= "Command";
	private static final String	sNAME_TAG				= "Name";
	private static final String	sPASSWORD_TAG			= "Password";
	/**
	 * Capitalised Description is used only inside UserAccount, unlike the lower-case Task child.
	 */
	private static final String	sUSER_DESCRIPTION_TAG	= "Description";
	private static final String	sSECURITY_LEVEL_TAG	= "SecurityLevel";
	private static final String	sUSER_ACCOUNT_TAG		= "UserAccount";
	private static final String	sDATA_SOURCE_TYPE_TAG	= "type";
	private static final String	sDATA_SOURCE_URL_TAG	= "url";
	private static final String sDB_PROP_ID_TAG		= "db_propid";
	private static final String sANALYSIS_PROP_ID_TAG	= "analysis_propid";
	private static final String sSOURCE_HOST_NAME_TAG	= "src_hostname";
	private static final String sSOURCE_PORT_ID_TAG		= "src_portid";
	private static final String sDEST_HOST_NAME_TAG	= "dest_hostname";
	private static final String sDEST_PORT_ID_TAG		= "dest_portid";
	private static final String sDATA_SOURCE_TRANSPORT_TAG	= "transport";
	private static final String	sINPUT_DATA_SOURCE_TAG	= "InputDataSource";
	private static final String	sOUTPUT_DATA_SOURCE_TAG = "OutputDataSource";
	private static final String	sDATE_TAG				= "date";
	private static final String	sTIME_TAG				= "time";
	private static final String	sDATE_TIME_TAG		= "DateTime";

	/**
	 * Written into the input data source url element; it is read only during construction.
	 */
	private String mTemporaryFilePath;
	private java.text.SimpleDateFormat mDateFormatter;
	private java.text.SimpleDateFormat mTimeFormatter;
	/**
	 * Captured once per instance, so the Docket time stamp and the expiry date-time, both filled
	 * by addTime, carry identical values. It also keeps the date and time parts from coming from
	 * two different instants.
	 */
	private Date mCurrentTime;
	/**
	 * The complete tree, built once by the constructor and read by every serialize call; nothing
	 * changes it afterwards.
	 */
	private Document mDocument;

	public Request( final String pTemporaryFilePath )
	{
		// Must be assigned before addWorkOrder runs, because that call reaches addInputDataSource,
		// which writes this path into the url element.
		mTemporaryFilePath = pTemporaryFilePath;
		// The formatters and mCurrentTime must be set before addDocket, since addTime dereferences
		// them; moving these assignments below the builder calls would throw NullPointerException.
		mDateFormatter = new SimpleDateFormat( sDATE_PATTERN );
		mTimeFormatter = new SimpleDateFormat( sTIME_PATTERN );
		mCurrentTime = new Date();
                // Children are appended in call order, so Docket, Property and WorkOrder appear in
                // that sequence under the root.
                Element root = new Element( sWORKFLOW_REQUEST_TAG );
                //Add all the Element to the XML document
                addDocket( root );
                addProperty( root );
                addWorkOrder( root );
                // Prepare the document for serialization
                mDocument = new Document( root );
	}
      
        /**
         * @return a String representation of the XML generated
         */
        public String serialize() {
            // Each call writes the same unchanged tree to a fresh StringWriter, so repeated calls
            // return equal strings.
            try {
                StringWriter sw = new StringWriter();
                //Indent the output
                XMLOutputter outputter = new XMLOutputter( org.jdom.output.Format.getRawFormat().setIndent( "  " ) );
                //Output the document to the StringWriter
                outputter.output( mDocument, sw );
                return sw.toString();
            }
            catch( Exception e ) {
                // An output failure is printed and reported as null rather than thrown, so callers
                // must check the result for null.
                e.printStackTrace();
                return null;
            }
        }
        
        /**
         * Internal helper-method to build up Docket information
         */
        private void addDocket( Element pRoot) {
		// Only TimeStamp gets real content here, a nested DateTime from addTime. CorrelationID
		// gets a fixed constant that also appears as the id attribute of WorkOrder, Task and
		// Order. The other six children are empty.
		Element timeStamp = new Element( sTIME_STAMP_TAG );
		addTime( timeStamp );
		Element priority = new Element( sPRIORITY_TAG );
		priority.addContent( sEMPTY_STRING );
		Element type = new Element( sTYPE_TAG );
		type.addContent( sEMPTY_STRING );
		Element delivery = new Element( sDELIVERY_MODE_TAG );
		delivery.addContent( sEMPTY_STRING );
		Element destinationName = new Element( sDESTINATION_NAME_TAG );
		destinationName.addContent( sEMPTY_STRING );
		Element replyTo = new Element( sREPLY_TO_TAG );
		replyTo.addContent( sEMPTY_STRING );
		Element correlationID = new Element( sCORRELATION_ID_TAG );
		correlationID.addContent( "1041289411" );
		Element redeliver = new Element( sREDELIVER_TAG );
		redeliver.addContent( sEMPTY_STRING );
                //Set the root element
		Element root = new Element( sDOCKET_TAG );
		// The Docket carries one fixed signature attribute alongside its eight children, which are
		// appended below in a fixed order.
		root.setAttribute( "signature", "2E203CA7-0918-4e6f-BF5C-0526ECA8AD90" );
                //Populate the root element
		root.addContent( timeStamp );
		root.addContent( priority );
		root.addContent( type );
		root.addContent( delivery );
		root.addContent( destinationName );
		root.addContent( replyTo );
		root.addContent( correlationID );
		root.addContent( redeliver );
                pRoot.addContent( root );
	}
        
        /**
         * Internal helper-method to build up Property information
         */
        private void addProperty( Element pRoot)  {
		//Set the root element
		Element root = new Element( sPROPERTY_TAG );
                //Populate the root element
                addRequestorProperty( root );
		// The three property blocks land under Property in this order: requestor, work request,
		// then the database block with its nested user account.
		addWorkRequestProperty( root );
		addDBAProperty( root );
                pRoot.addContent( root );
	}
        
        /**
         * Internal helper-method to build up WorkOrder information
         */
        private void addWorkOrder( Element pRoot) {
		// The work-order priority is the fixed text 3. It comes out first, before the event
		// handler and the task, because content is appended in that order.
		Element priority = new Element( sWORK_ORDER_PRIORITY_TAG );
		priority.addContent( "3" );
                //Set the root element
		Element root = new Element( sWORK_ORDER_TAG );
		root.setAttribute( "id", "1041289411" );
		// The service attribute is present but holds an empty string.
		root.setAttribute( "service", sEMPTY_STRING );
		//Populate the root element
		root.addContent( priority );
                addEventHandler( root );
		addTask( root );
                pRoot.addContent( root );
	}
        
        /**
         * Internal helper-method to build up EventHandler information
         */
        private void addEventHandler( Element pRoot) {
                // Each call makes five new event elements, all set to notify, under a new
                // EventHandler. Fresh elements are needed on every call because a JDOM element can
                // have only one parent, and this method runs three times: for WorkOrder, Task and
                // Order.
                Element onAbort = new Element( sON_ABORT_EVENT_TAG );
                onAbort.addContent( "notify" );
                Element onCompletion = new Element( sON_COMPLETION_EVENT_TAG );
                onCompletion.addContent( "notify" );
                Element onError = new Element( sON_ERROR_EVENT_TAG );
                onError.addContent( "notify" );
                Element onStatus = new Element( sON_STATUS_EVENT_TAG );
                onStatus.addContent( "notify" );
                Element onStart = new Element( sON_START_EVENT_TAG );
                onStart.addContent( "notify" );
                //Set the root element
		Element root = new Element( sEVENT_HANDLER_TAG );
		//Populate the root element
                root.addContent( onAbort );
                root.addContent( onCompletion );
                root.addContent( onError );
                root.addContent( onStatus );
                root.addContent( onStart );
                pRoot.addContent( root );
	}
        
        /**
         * Internal helper-method to build up Requestor information
         */
        private void addRequestorProperty( Element pRoot) {
                // All four children are empty, in the order Requestor, RequestorID, Version,
                // Vendor.
                Element requestor = new Element( sREQUESTOR_TAG );
                requestor.addContent( sEMPTY_STRING );
                Element id = new Element( sREQUESTOR_ID_TAG );
                id.addContent( sEMPTY_STRING );
                Element version = new Element( sVERSION_TAG );
                version.addContent( sEMPTY_STRING );
                Element vendor = new Element( sVENDOR_TAG );
                vendor.addContent( sEMPTY_STRING );
                //Set the root element
		Element root = new Element( sREQUESTOR_PROPERTY_TAG );
		//Populate the root element
                root.addContent( requestor );
                root.addContent( id );
                root.addContent( version );
                root.addContent( vendor );
                pRoot.addContent( root );
	}
        
        /**
         * Internal helper-method to build up Work Request information
         */
        private void addWorkRequestProperty( Element pRoot) {
                Element version = new Element( sVERSION_TAG );
                version.addContent( sEMPTY_STRING );
                Element product = new Element( sPRODUCT_TAG );
                product.addContent( sEMPTY_STRING );
                // The expiry gets exactly the same date and time as the Docket TimeStamp, because
                // addTime reads the single mCurrentTime captured in the constructor; no offset is
                // applied.
                Element expiry = new Element( sEXPIRY_DATE_TIME_TAG );
                addTime( expiry  );
                Element noOfLicense = new Element( sNO_OF_LICENSES_TAG );
                noOfLicense.addContent( sEMPTY_STRING );
                Element vendor = new Element( sVENDOR_TAG );
                vendor.addContent( sEMPTY_STRING );
                //Set the root element
		Element root = new Element( sWORK_REQUEST_PROPERTY_TAG );
		//Populate the root element
                root.addContent( version );
                root.addContent( product );
                root.addContent( expiry  );
                root.addContent( noOfLicense );
                root.addContent( vendor );
                pRoot.addContent( root );
	}
        
        /**
         * Internal helper-method to build up DBA Property
         */
        private void addDBAProperty( Element pRoot) {
                Element version = new Element( sVERSION_TAG );
                version.addContent( sEMPTY_STRING );
                Element transport = new Element( sTRANSPORT_TAG );
                // Transport holds a port number as text, while Server and URL below both hold the
                // same host name.
                transport.addContent( "1521" );
                Element server = new Element( sSERVER_TAG );
                server.addContent( "dbhost.example" );
                Element instance = new Element( sINSTANCE_TAG );
                instance.addContent( "sds22" );
                Element module = new Element( sMODULE_TAG );
                module.addContent( sEMPTY_STRING );
                Element url = new Element( sURL_TAG );
                url.addContent( "dbhost.example" );
                //Set the root element
		Element root = new Element( sDBA_PROPERTY_TAG );
		//Populate the root element
                root.setAttribute( "id", "130" );
                root.setAttribute( "database", "Oracle" );
                root.setAttribute( "bridge", "POET" );
                root.addContent( version );
                root.addContent( transport );
                root.addContent( server );
                root.addContent( instance );
                root.addContent( module );
                root.addContent( url );
                // The UserAccount block is appended after URL, making it the last child of
                // DBAProperty.
                addUserAccount( root );
                pRoot.addContent( root );
	}
        
        
        /**
         * Internal helper-method to build up Task information
         */
        private void addTask( Element pRoot) {
		Element description = new Element( sDESCRIPTION_TAG );
		description.addContent( sEMPTY_STRING );
                Element dependsUpon = new Element( sDEPENDS_UPON_TAG );
                dependsUpon.addContent( sEMPTY_STRING );
                //Set the root element
		Element root = new Element( sTASK_TAG );
		//Populate the root element
                root.setAttribute( "id", "1041289411" );
                root.setAttribute( "transaction", "false" );
                root.setAttribute( "category", "Database Transaction" );
                root.addContent( description );
                root.addContent( dependsUpon );
                // The Task's own event handler precedes Order, so the nested Order is the Task's
                // last child.
                addEventHandler( root );
		addOrder( root );
                pRoot.addContent( root );
	}
        
        /**
         * Internal helper-method to build up Order information
         */
        private void addOrder( Element pRoot) {
                //Set the root element
		Element root = new Element( sORDER_TAG );
		//Populate the root element
                root.setAttribute( "id", "1041289411" );
                // The step attribute is the text 0, and type is present but empty.
                root.setAttribute( "step", "0" );
                root.setAttribute( "type", sEMPTY_STRING );
                // Order children come out as Command, EventHandler, InputDataSource,
                // OutputDataSource, matching the call order.
                addCommand( root );
                addEventHandler( root );
                addInputDataSource( root );
                addOutputDataSource( root );
                pRoot.addContent( root );
	}
        
        /**
         * Internal helper-method to build up Command information
         */
        private void addCommand( Element pRoot) {
                // Command holds an empty dependsUpon, followed by component, service and cmd as
                // fixed strings.
                Element dependsUpon = new Element( sDEPENDS_UPON_TAG );
                dependsUpon.addContent( sEMPTY_STRING );
                Element component = new Element( sCOMPONENT_TAG );
                component.addContent( "SDSDB-LOADER" );
                Element service = new Element( sSERVICE_TAG );
                service.addContent( "SDS 7900" );
                Element cmd = new Element( sCMD_TAG );
                cmd.addContent( "SDSDB_LOAD" );
                //Set the root element
		Element root = new Element( sCOMMAND_TAG );
		//Populate the root element
                root.addContent( dependsUpon );
                root.addContent( component );
                root.addContent( service );
                root.addContent( cmd );
                pRoot.addContent( root );
	}
        
        /**
         * Internal helper-method to build up User Account information
         */
        private void addUserAccount( Element pRoot) {
                // Four children are written in the order Name, Password, Description,
                // SecurityLevel; the last two are empty.
                Element name = new Element( sNAME_TAG );
                name.addContent( "db_user" );
                Element password = new Element( sPASSWORD_TAG );
                password.addContent( "<password>" );
                Element description = new Element( sUSER_DESCRIPTION_TAG );
                description.addContent( sEMPTY_STRING );
                Element securityLevel = new Element( sSECURITY_LEVEL_TAG );
                securityLevel.addContent( sEMPTY_STRING );
                //Set the root element
		Element root = new Element( sUSER_ACCOUNT_TAG );
		//Populate the root element
                root.addContent( name );
                root.addContent( password );
                root.addContent( description );
                root.addContent( securityLevel );
                pRoot.addContent( root );
	}
        
        /**
         * Internal helper-method to build up Input Data Source information
         */
        private void addInputDataSource( Element pRoot) {
                // The input source differs from the output source in type (filedir versus file),
                // in url (the temporary path versus empty) and in using src_ host and port names
                // instead of dest_ ones. The db_propid, analysis_propid and transport values are
                // the same in both.
                Element type = new Element( sDATA_SOURCE_TYPE_TAG );
                type.addContent( "filedir" );
                Element url = new Element( sDATA_SOURCE_URL_TAG );
                // The only caller-supplied value anywhere in the tree.
                url.addContent( mTemporaryFilePath );
                Element dbPropId = new Element( sDB_PROP_ID_TAG );
                dbPropId.addContent( "130" );
                Element analysisPropId = new Element( sANALYSIS_PROP_ID_TAG );
                analysisPropId.addContent( "0" );
                Element srcHostName = new Element( sSOURCE_HOST_NAME_TAG );
                srcHostName.addContent( "localhost" );
                Element srcPortId = new Element( sSOURCE_PORT_ID_TAG );
                srcPortId.addContent( "8000" );
                Element transport = new Element( sDATA_SOURCE_TRANSPORT_TAG );
                transport.addContent( "localhost" );
                //Set the root element
		Element root = new Element( sINPUT_DATA_SOURCE_TAG );
		//Populate the root element
                root.addContent( type );
                root.addContent( url );
                root.addContent( dbPropId );
                root.addContent( analysisPropId );
                root.addContent( srcHostName );
                root.addContent( srcPortId );
                root.addContent( transport );
                pRoot.addContent( root );
	}
        
        /**
         * Internal helper-method to build up Output Data Source information
         */
        private void addOutputDataSource( Element pRoot) {
                // The type here is file, not filedir as in the input source.
                Element type = new Element( sDATA_SOURCE_TYPE_TAG );
                type.addContent( "file" );
                Element url = new Element( sDATA_SOURCE_URL_TAG );
                // The url stays empty here; only the input source carries the temporary path.
                url.addContent( sEMPTY_STRING );
                Element dbPropId = new Element( sDB_PROP_ID_TAG );
                dbPropId.addContent( "130" );
                Element analysisPropId = new Element( sANALYSIS_PROP_ID_TAG );
                analysisPropId.addContent( "0" );
                Element destHostName = new Element( sDEST_HOST_NAME_TAG );
                destHostName.addContent( "localhost" );
                Element destPortId = new Element( sDEST_PORT_ID_TAG );
                destPortId.addContent( "8000" );
                Element transport = new Element( sDATA_SOURCE_TRANSPORT_TAG );
                transport.addContent( "localhost" );
                //Set the root element
		Element root = new Element( sOUTPUT_DATA_SOURCE_TAG );
		//Populate the root element
                root.addContent( type );
                root.addContent( url );
                root.addContent( dbPropId );
                root.addContent( analysisPropId );
                root.addContent( destHostName );
                root.addContent( destPortId );
                root.addContent( transport );
                pRoot.addContent( root );
	}
        
        /**
         * Internal helper-method to populate time information
         */
        private void addTime( Element pTimeStamp ) {
                // Appends a DateTime child holding separate date and time elements, so the
                // caller's element gets this nested structure rather than text of its own. For a
                // construction time of a quarter past two in the afternoon, plus five seconds, the
                // HH:mm:ss pattern makes the time child read 14:15:05, because HH uses a 24-hour
                // clock.
                Element date = new Element( sDATE_TAG );
                date.addContent( mDateFormatter.format( mCurrentTime ) );
                Element time = new Element( sTIME_TAG );
                time.addContent( mTimeFormatter.format( mCurrentTime ) );
                Element root = new Element( sDATE_TIME_TAG );
                root.addContent( date );
                root.addContent( time );
                pTimeStamp.addContent( root );
        }
}
