/*
 * Turns a GTRequest into XML text: toXML copies its fields into a new tree of the JAXB classes
 * from the xml package, rooted at PortalRequest with RequestHeader before RequestDetail, and
 * writeToString marshals that tree with indented output. The constructor calls init from
 * BaseXmlUtil, and the jc context that writeToString uses comes from that base class;
 * getContextPath and getClassLoader supply a package name and a loader to it. getInstance hands
 * out one shared, lazily built instance.
 */
package com.nortaro.sds.platform.portal.gtsearch.request;

import com.nortaro.sds.platform.portal.gtsearch.request.xml.AdditionalFields;
import com.nortaro.sds.platform.portal.gtsearch.request.xml.AdvQuery;
import com.nortaro.sds.platform.portal.gtsearch.request.xml.AdvQueryTexts;
import com.nortaro.sds.platform.portal.gtsearch.request.xml.Flanking;
import com.nortaro.sds.platform.portal.gtsearch.request.xml.ObjectFactory;
import com.nortaro.sds.platform.portal.gtsearch.request.xml.PortalRequest;
import com.nortaro.sds.platform.portal.gtsearch.request.xml.QueryText;
import com.nortaro.sds.platform.portal.gtsearch.request.xml.RequestDetail;
import com.nortaro.sds.platform.portal.gtsearch.request.xml.RequestHeader;
import com.nortaro.sds.platform.portal.gtsearch.request.xml.SNPType;
import com.nortaro.sds.platform.portal.gtsearch.request.xml.SearchQuery;
import com.nortaro.sds.platform.portal.gtsearch.request.xml.SearchRequestMetaData;
import com.nortaro.sds.platform.util.BaseXmlUtil;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.log4j.Logger;

public class GTRequestXMLUtil extends BaseXmlUtil 
{
	private static Logger LOGGER = Logger.getLogger(GTRequestXMLUtil.class);
	
	/**
	 * Equals the package that holds ObjectFactory and the annotated request classes.
	 */
	private static final String CONTEXT_PATH = "com.nortaro.sds.platform.portal.gtsearch.request.xml";
	
	public static GTRequestXMLUtil soleInstance;

	public GTRequestXMLUtil()
	{
		init();
	}

	protected String getContextPath()
	{
		return CONTEXT_PATH;
	}

	protected ClassLoader getClassLoader()
	{
		return GTRequestXMLUtil.class.getClassLoader();
	}
	
	/**
	 * On a JAXBException the stack trace is printed and the error logged, and the method still
	 * returns the writer's contents as they stand, which may be empty or partial, so callers get
	 * no exception to test.
	 */
	public String writeToString(GTRequest request) 
	{
		StringWriter stringWriter = new StringWriter();
		try {
			PortalRequest portalRequest = toXML(request); 
			// A new Marshaller is made on each call; a JAXBContext may be shared across threads
			// but a Marshaller may not, so this keeps concurrent calls on the shared instance
			// apart.
			Marshaller m = jc.createMarshaller();
		    m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		    m.marshal(portalRequest, stringWriter);
		    stringWriter.flush();
		} catch (JAXBException jaxbe) {
			jaxbe.printStackTrace();
			LOGGER.error(jaxbe);
		}
		return stringWriter.toString();
	}
	 
	/**
	 * Builds the tree top down from a fresh ObjectFactory. The header takes requestType, version
	 * and requestID, and the metadata takes paging, the wildcard flag, flanking and optional extra
	 * fields. The search query takes the query text, optional advanced queries, assay sets and SNP
	 * types. The metadata and query are then wrapped in a RequestDetail under a PortalRequest.
	 */
	private PortalRequest toXML(GTRequest gtRequest) 
	{
		PortalRequest result = null;
		
		//RequestHeader
		ObjectFactory objectFactory = new ObjectFactory();
		RequestHeader header = objectFactory.createRequestHeader();
		header.setRequestType(gtRequest.getRequestType());
		// BigDecimal.valueOf goes through Double.toString, so a version of 1.0 becomes 1.0, not
		// the long binary expansion that new BigDecimal(double) would give.
		header.setVersion(BigDecimal.valueOf(gtRequest.getVersion()));
		header.setRequestID(gtRequest.getRequestID());
		
		//SearchRequestMetaData
		SearchRequestMetaData metaData = objectFactory.createSearchRequestMetaData();
		metaData.setResultsPerPage(BigInteger.valueOf(gtRequest.getResultPerPage()));
		metaData.setPageNumber(BigInteger.valueOf(gtRequest.getPageNumber()));
		metaData.setWildcardsAllowed(gtRequest.getWildcardAllowed());
		
		Flanking flanking = objectFactory.createFlanking();
		flanking.setRegion(gtRequest.getFlankingRegion());
		flanking.setContent(gtRequest.getFlanking());
		metaData.setFlanking(flanking);
		
		AdditionalFields additionalFields = objectFactory.createAdditionalFields();
		List<String> inAdditionalFieldsList = gtRequest.getAdditionalFields();
		// AdditionalFields is attached only when the list is non-null; an empty list still
		// attaches an element with no AdditionalField children.
		if(inAdditionalFieldsList != null)
		{
			for(String inAdditionalField : inAdditionalFieldsList)
			{
				additionalFields.getAdditionalField().add(inAdditionalField);
			}
			
			metaData.setAdditionalFields(additionalFields);
		}
		
		//SearchQuery
		SearchQuery searchQuery = objectFactory.createSearchQuery();
		QueryText queryText = objectFactory.createQueryText();
		queryText.setKeywordFilter(gtRequest.getKeywordFilter());
		queryText.setContent(gtRequest.getQueryText());
		searchQuery.setQueryText(queryText);
		
		//AdvQueryText
		List<GTAdvQuery> inAdvQueryList = gtRequest.getAdvQueries();
		List<String> inAdvQueryContentList;
		
		AdvQueryTexts outAdvQueryTexts = objectFactory.createAdvQueryTexts();
		// A null list skips AdvQueryTexts entirely, while an empty list still attaches an
		// AdvQueryTexts with no children.
		if(inAdvQueryList != null)
		{
			for(GTAdvQuery inAdvQuery : inAdvQueryList)
			{
				AdvQuery outAdvQuery = objectFactory.createAdvQuery();
				outAdvQuery.setKeywordFilter(inAdvQuery.getKeywordFilter());
				outAdvQuery.setOperation(inAdvQuery.getOperation());
				// BigInteger.valueOf takes a long, so the sequence is written as whole-number
				// text; for example, 2 becomes sequence="2".
				outAdvQuery.setSequence(BigInteger.valueOf(inAdvQuery.getSequence()));
				outAdvQuery.setType(inAdvQuery.getType());
				
				inAdvQueryContentList = inAdvQuery.getMContent();
				
				if(inAdvQueryContentList != null)
				{
					for(String inAdvQueryContent : inAdvQueryContentList)
					{
						outAdvQuery.setContent(inAdvQueryContent);
					}
				}
				
				outAdvQueryTexts.getAdvQuery().add(outAdvQuery);
			}
			
			searchQuery.setAdvQueryTexts(outAdvQueryTexts);
		}
		
		//SNPAssaySets
		List<String> inSNPSet = gtRequest.getSNPAssaySets();
		if(inSNPSet != null)
		{
			for(String inSNP : inSNPSet)
			{
				searchQuery.getSNPAssaySets().setSNPAssaySet(inSNP);
			}
		}
		
		//SNPTypes
		List<String> inSNPTypes = gtRequest.getSNPTypes();
		if(inSNPTypes != null)
		{
			for(String inType : inSNPTypes)
			{
				SNPType snpType = new SNPType();
				snpType.setContent(inType);
				searchQuery.getSNPTypes().getSNPType().add(snpType);
			}
		}
		
		RequestDetail outRequestDetail = objectFactory.createRequestDetail();
		outRequestDetail.setSearchRequestMetaData(metaData);
		outRequestDetail.setSearchQuery(searchQuery);
		
		result = objectFactory.createPortalRequest();
		result.setRequestHeader(header);
		result.setRequestDetail(outRequestDetail);
		
		return result;
	}

	public static synchronized GTRequestXMLUtil getInstance()
	{
		if (soleInstance == null) 
		{
			soleInstance = new GTRequestXMLUtil();
		}
		return soleInstance;
	}
}
