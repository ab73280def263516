/*
 * Turns a GESearchRequest bean into a tree of XML binding objects and marshals that tree as
 * indented XML, either into a String or onto a caller's OutputStream. Both public writers call the
 * private toXML, which fills a request header and a request detail; the detail holds search
 * metadata and the search query. One lazily created instance is shared and handed out by the
 * synchronized getInstance, and each write creates its own Marshaller. The bean must be non-null,
 * but any of its lists may be null.
 */
package com.nortaro.sds.platform.portal.gesearch.request;

import com.nortaro.sds.platform.portal.gesearch.request.bean.GEAdvQuery;
import com.nortaro.sds.platform.portal.gesearch.request.bean.GESearchRequest;
import com.nortaro.sds.platform.portal.gesearch.request.xml.AdditionalFields;
import com.nortaro.sds.platform.portal.gesearch.request.xml.AdvQuery;
import com.nortaro.sds.platform.portal.gesearch.request.xml.AdvQueryTexts;
import com.nortaro.sds.platform.portal.gesearch.request.xml.ObjectFactory;
import com.nortaro.sds.platform.portal.gesearch.request.xml.PageNumber;
import com.nortaro.sds.platform.portal.gesearch.request.xml.PortalRequest;
import com.nortaro.sds.platform.portal.gesearch.request.xml.QueryText;
import com.nortaro.sds.platform.portal.gesearch.request.xml.RequestDetail;
import com.nortaro.sds.platform.portal.gesearch.request.xml.RequestHeader;
import com.nortaro.sds.platform.portal.gesearch.request.xml.ResultsPerPage;
import com.nortaro.sds.platform.portal.gesearch.request.xml.SearchQuery;
import com.nortaro.sds.platform.portal.gesearch.request.xml.SearchRequestMetaData;
import com.nortaro.sds.platform.portal.gesearch.request.xml.WildcardsAllowed;
import com.nortaro.sds.platform.util.BaseXmlUtil;

import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.log4j.Logger;

/**
 * Utility to convert GESearchRequest to XML
 * 
 * @see BaseXmlUtil
 */
public class RequestXMLUtil extends BaseXmlUtil {

	private static Logger LOGGER = Logger.getLogger(RequestXMLUtil.class);

	/**
	 * Package of the XML binding classes; getContextPath hands it to the inherited setup.
	 */
	private final static String CONTEXT_PATH = "com.nortaro.sds.platform.portal.gesearch.request.xml";
	
	/**
	 * Created on the first getInstance call; the synchronized accessor ensures that concurrent
	 * first calls build only one instance.
	 */
	private static RequestXMLUtil soleInstance;
	
	/** Use Factory */
	private RequestXMLUtil() {
		init();
	}
	
	/** from BaseXMLUtil, return the Context path for XML classes */
	protected String getContextPath() {
		return CONTEXT_PATH;
	}

	/** from BaseXMLUtil, return the ClassLoader for this class */
	protected ClassLoader getClassLoader() {
		return RequestXMLUtil.class.getClassLoader();
	}

	/**
	 * Return the Singleton instance of this class
	 * 
	 * @return instance of RequestXMLUtil
	 */
	public static synchronized RequestXMLUtil getInstance() {
		if (soleInstance == null) {
			soleInstance = new RequestXMLUtil();
		}		
		return soleInstance;
	}
	
	/** Build XML request from GESearchRequest bean and return as String */
	public String writeToString(GESearchRequest request) {
		StringWriter sw = new StringWriter();
		try {
			PortalRequest portalRequest = toXML(request);

			Marshaller m = jc.createMarshaller();
			// Indented output makes the XML readable; it does not change which elements or values
			// are written.
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT , Boolean.TRUE);
			m.marshal(portalRequest, sw );
			sw.flush();
		}
		catch (JAXBException jaxbe) {
			jaxbe.printStackTrace();
			LOGGER.debug(jaxbe);
		}
		// A JAXBException is only logged here, so the caller gets whatever the writer holds
		// (possibly an empty string) and cannot tell a failure from an empty result.
		return sw.toString();
	}
	
	/** Build XML request from GESearchRequest bean and write to Stream */
	public void writeToStream(GESearchRequest geSearchPortalRequest, OutputStream os) {
		try {
			PortalRequest portalRequest = toXML(geSearchPortalRequest);
			Marshaller m = jc.createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT , Boolean.TRUE);
			m.marshal(portalRequest, os );
		}
		catch (JAXBException jaxbe) {
			jaxbe.printStackTrace();
			LOGGER.debug(jaxbe);
			// Unlike writeToString, a failure is rethrown unchecked; part of the XML may already
			// have reached the stream by then.
			throw new IllegalStateException("Unable to write request XML to stream", jaxbe);
		}
	}

	/**
	 * Helper method to convert the GESearchRequest object to PortalRequest
	 * 
	 * @param geSearchPortalRequest GESearchRequest bean object
	 * 
	 * @return PortalRequest object
	 */
	private PortalRequest toXML(GESearchRequest geSearchPortalRequest) {
		PortalRequest outPortalRequest = null;
		ObjectFactory objectFactory = new ObjectFactory();
		RequestHeader outRequestHeader = objectFactory.createRequestHeader();

		// Request Header
		outRequestHeader.setRequestType(geSearchPortalRequest.getRequestType());
		// BigDecimal.valueOf goes through Double.toString, so the bean's default 1.0 is written as
		// 1.0, not 1.
		outRequestHeader.setVersion(BigDecimal.valueOf(geSearchPortalRequest
				.getVersion()));
		outRequestHeader.setRequestID(geSearchPortalRequest.getRequestID());

		// Search Meta Data
		SearchRequestMetaData outSearchRequestMetaData = objectFactory
		.createSearchRequestMetaData();

		// Results Per Page
		ResultsPerPage outResultsPerPage = objectFactory
		.createResultsPerPage();
		int inResultsPerPage = geSearchPortalRequest.getResultsPerPage();
		// Unset bean ints are 0, so a request that never called setResultsPerPage or setPageNumber
		// sends 0 for both values.
		outResultsPerPage.setValue(BigInteger.valueOf(inResultsPerPage));
		// These elements share one mixed list, and the order of the add calls is the order they
		// appear in the XML: results per page, page number, wildcards, then the optional
		// additional fields.
		outSearchRequestMetaData.getResultsPerPageOrPageNumberOrWildcardsAllowed()
				.add(outResultsPerPage);

		// Page Number
		PageNumber outPageNumber = objectFactory.createPageNumber();
		int inPageNumber = geSearchPortalRequest.getPageNumber();
		outPageNumber.setValue(BigInteger.valueOf(inPageNumber));
		outSearchRequestMetaData.getResultsPerPageOrPageNumberOrWildcardsAllowed()
				.add(outPageNumber);

		// Wild Cards Allowed
		WildcardsAllowed outWildCardsAllowed = objectFactory
				.createWildcardsAllowed();
		// The boolean flag is sent as the text Y or N.
		if (geSearchPortalRequest.isWildCardsAllowed()) {
			outWildCardsAllowed.setValue("Y");
		} else {
			outWildCardsAllowed.setValue("N");
		}
		outSearchRequestMetaData.getResultsPerPageOrPageNumberOrWildcardsAllowed().add(
				outWildCardsAllowed);

		// Additional Fields
		AdditionalFields outAdditionalFields = objectFactory
				.createAdditionalFields();

		List<String> inAdditionalFieldsList = geSearchPortalRequest
				.getAdditionalFields();
		// A null list leaves out the AdditionalFields element entirely, while an empty list still
		// adds an empty AdditionalFields element.
		if (inAdditionalFieldsList != null) {
			for (String inAdditionalField : inAdditionalFieldsList) {
				outAdditionalFields.getAdditionalField().add(inAdditionalField);
			}
			outSearchRequestMetaData
					.getResultsPerPageOrPageNumberOrWildcardsAllowed()
					.add(outAdditionalFields);
		}

		// Search Query
		SearchQuery outSearchQuery = objectFactory.createSearchQuery();

		// Query Text
		QueryText outQueryText = objectFactory.createQueryText();
		outQueryText.setKeywordFilter(geSearchPortalRequest
				.getQueryTextKeyWordFilter());

		List<String> inQueryTextContentList = geSearchPortalRequest
				.getQueryTextContent();
		if (inQueryTextContentList != null) {
			for (String inQueryTextContent : inQueryTextContentList) {
				outQueryText.setContent(inQueryTextContent);
			}
		}

		outSearchQuery.setQueryText(outQueryText);

		// Adv Query Texts
		List<GEAdvQuery> inAdvQueryList = geSearchPortalRequest.getGEAdvQuery();
		// The AdvQueryTexts container is attached to the query even when the bean has no advanced
		// queries, so it appears empty rather than missing.
		AdvQueryTexts outAdvQueryTexts = objectFactory.createAdvQueryTexts();

		if (inAdvQueryList != null) {
			for (GEAdvQuery inAdvQuery : inAdvQueryList) {
				AdvQuery outAdvQuery = objectFactory.createAdvQuery();
				outAdvQuery.setKeywordFilter(inAdvQuery.getKeyWordFilter());
				outAdvQuery.setOperation(inAdvQuery.getOperation());
				// The int sequence is widened to BigInteger for the binding type; for example,
				// sequence 2 becomes BigInteger 2.
				outAdvQuery.setSequence(BigInteger.valueOf(inAdvQuery
						.getSequence()));
				outAdvQuery.setType(inAdvQuery.getType());

				List<String> inAdvQueryContentList = inAdvQuery.getContent();
				if (inAdvQueryContentList != null) {
					for (String inAdvQueryContent : inAdvQueryContentList) {
						outAdvQuery.setContent(inAdvQueryContent);
					}
				}
				outAdvQueryTexts.getAdvQuery().add(outAdvQuery);
			}
		}

		outSearchQuery.setAdvQueryTexts(outAdvQueryTexts);

		// Species
		List<String> inSpeciesList = geSearchPortalRequest.getSpecies();
		// Species and set descriptions are copied in list order; a null list simply adds nothing.
		if (inSpeciesList != null) {
			for (String inSpecies : inSpeciesList) {
				outSearchQuery.getSpecies().add(inSpecies);
			}
		}

		// SetDesc
		List<String> inSetDescList = geSearchPortalRequest.getSetDesc();
		if (inSetDescList != null) {
			for (String inSetDesc : inSetDescList) {
				outSearchQuery.getSetDesc().add(inSetDesc);
			}
		}

		// The detail is filled only after both of its parts are complete, and the header and
		// detail are then attached to a newly created root.
		RequestDetail outRequestDetail = objectFactory.createRequestDetail();
		outRequestDetail.setSearchRequestMetaData(outSearchRequestMetaData);
		outRequestDetail.setSearchQuery(outSearchQuery);

		outPortalRequest = objectFactory.createPortalRequest();
		outPortalRequest.setRequestHeader(outRequestHeader);
		outPortalRequest.setRequestDetail(outRequestDetail);
		return outPortalRequest;
	}
}
