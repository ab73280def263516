package com.nortaro.sds.platform.portal;

import com.nortaro.sds.platform.portal.gesearch.request.RequestXMLUtil;
import com.nortaro.sds.platform.portal.gesearch.request.bean.GESearchRequest;
import com.nortaro.sds.platform.portal.gesearch.request.bean.GESearchRequestConstants;
import com.nortaro.sds.platform.portal.gesearch.response.GEAssay;
import com.nortaro.sds.platform.portal.gesearch.response.GEResponse;
import com.nortaro.sds.platform.portal.gesearch.response.GEResponseXMLUtil;
import com.nortaro.sds.platform.portal.gtsearch.request.GTRequest;
import com.nortaro.sds.platform.portal.gtsearch.request.GTRequestConstant;
import com.nortaro.sds.platform.portal.gtsearch.request.GTRequestXMLUtil;
import com.nortaro.sds.platform.portal.gtsearch.response.GTAssay;
import com.nortaro.sds.platform.portal.gtsearch.response.GTResponse;
import com.nortaro.sds.platform.portal.gtsearch.response.GTResponseXMLUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>
 * A utility class to connect Portal to do search.
 * 
 */
public class GEGTSearchUtil {
	
	private static Logger LOGGER = Logger.getLogger(GEGTSearchUtil.class);
	private static final String CONTENT_TYPE = "text/xml";
	/**
	 * These characters are removed only from GE keywords. GT keywords are sent unchanged.
	 */
	private static final String UNACCEPTABLE = "()<>";
	
	/**
	 * Performs a search of genotyping assays.
	 * @param blockSize 
	 *            The size of search results. 
	 * @param blockId 
	 *            The position of search results. 
	 * @param keyword 
	 *            the search keyword. 
	 * @return GTResponse 
	 *            the search result. 	
	 */
	public static GTResponse searchGT(int blockSize, int blockId, String keyword) {
		GTResponse response = new GTResponse();
		GTRequest request = getGTSearchRequest(blockSize, blockId, keyword);
		String url = PortalUtil.getInstance().getURLForPortalConnection();
		// The request ID is the current time as text, and a response is kept only if it echoes the
		// same ID. Date.toString has one-second resolution, so two requests in the same second
		// share an ID.
		request.setRequestID(new java.util.Date().toString());
		String requestStr = GTRequestXMLUtil.getInstance()
				.writeToString(request);
		PostXML postxml = new PostXML();
		String result = "";
		try {
			result = postxml.postXMLToStream(url, requestStr, CONTENT_TYPE);
			response = GTResponseXMLUtil.getInstance().readFromString(result);
			// A GT response is kept only with status 100 and a matching ID; otherwise the result
			// is null. If the post throws, the caller instead gets the empty GTResponse created
			// above, so callers must handle both cases.
			if (response != null && (response.getStatusCode() == GTResponse.RESPONSE_SUCCESS)
					&& (response.getRequestID().equals(request.getRequestID())))
				addIndexToGTResponse(response, blockSize, blockId);
			else
				response = null;
		} catch (IOException ioe) {
			// Only IOException is logged at error level. Every other Throwable is logged at debug
			// level along with the raw request and response text.
			LOGGER.error(ioe);
		} catch (Throwable th) {
			LOGGER.debug("Request:" + requestStr);
			LOGGER.debug("Response:" + result);
			LOGGER.debug(th);
		}
		return response;
	}
	/**
	 * Performs a search of GE expression assays.
	 * @param blockSize 
	 *            The size of search results. 
	 * @param blockId 
	 *            The position of search results. 
	 * @param keyword 
	 *            the search keyword. 
	 * @return GEResponse 
	 *            the search result. 	
	 */
	public static GEResponse searchGE(int blockSize, int blockId, String keyword) {
		keyword = filterUnacceptableCharacters(keyword);
		GEResponse response = new GEResponse();
		GESearchRequest request = getGESearchRequest(blockSize, blockId,
				keyword);
		String url = PortalUtil.getInstance().getURLForPortalConnection();
		request.setRequestID(new Date().toString());
		String requestStr = RequestXMLUtil.getInstance().writeToString(request);
		PostXML postxml = new PostXML();
		String result = "";
		try {
			result = postxml.postXMLToStream(url, requestStr, CONTENT_TYPE);
			response = GEResponseXMLUtil.getInstance().readFromString(result);

			// For GE only the request ID is compared; the status code is not checked.
			if (!response.getRequestID().equals(request.getRequestID())) {
				LOGGER.debug("Mismatched request ID : " + request.getRequestID()
						+ " and response ID: " + response.getRequestID());
				response = null;
			} else {
				addIndexToGEResponse(response, blockSize, blockId);
			}
		} catch (IOException ioe) {
			LOGGER.error("IOException when post to portal server: " + ioe);
		} catch (Throwable th) {
			LOGGER.debug("Request:" + requestStr);
			LOGGER.debug("Response:" + result);
			LOGGER.debug(th);
		}
		return response;
	}
/**
 * add the index of the search result to response.
 * @param response
 *            search result
 * @param blockSize 
 * 			  The size of search results. 
 * @param blockId 
 *            The position of search results.          
 */
	public static void addIndexToGTResponse(GTResponse response, int blockSize,
			int blockId) {
		List<GTAssay> gtAssayList = response.getAssays();
		Map<Integer, GTAssay> results = new HashMap<Integer, GTAssay>();
		// blockId is 1-based. For example, blockSize 20 and blockId 3 give endLine 60 and
		// startLine 40, so the assays are keyed 40 to 59. If more than blockSize assays arrive,
		// the keys simply keep counting past endLine.
		int endLine = blockSize * blockId;
		int startLine = endLine - blockSize;
		for (GTAssay gtAssay : gtAssayList) {
			results.put(startLine, gtAssay);
			startLine++;
		}
		response.setResults(results);
	}

/**
 * add the index of the search result to response.
 * @param response
 *            search result
 * @param blockSize 
 * 			  The size of search results. 
 * @param blockId 
 *            The position of search results.          
 */
	public static void addIndexToGEResponse(GEResponse response, int blockSize,
			int blockId) {
		List<GEAssay> geAssayList = response.getGEAssays();
		HashMap<Integer, GEAssay> resultsMap = new HashMap<Integer, GEAssay>();
		// This uses the same numbering as the GT case; blockSize 10 with blockId 1 keys the assays
		// from 0.
		int endLine = blockSize * blockId;
		int startLine = endLine - blockSize;
		for (GEAssay geAssay : geAssayList) {
			resultsMap.put(startLine, geAssay);
			startLine++;
		}
		response.setResultMaps(resultsMap);
	}
/**
 * construct the request for search genotyping assays
 * @param blockSize 
	 *            The size of search results. 
	 * @param blockId 
	 *            The position of search results. 
	 * @param keyword 
	 *            the search keyword. 
 * @return  a search request
 */
	public static GTRequest getGTSearchRequest(int blockSize, int blockId,
			String keyword) {
		GTRequest request = new GTRequest();
		request.setRequestType(GTRequestConstant.REQUEST_TYPE
				.getSearchRequestConstants());
		request.setVersion(1.0);
		request.setResultPerPage(blockSize);
		request.setPageNumber(blockId);
		request.setFlanking(GTRequestConstant.FLANKING_TRUE
				.getSearchRequestConstants());
		request.setFlankingRegion(GTRequestConstant.FLANKING_RESION_0
				.getSearchRequestConstants());
		request.setWildcardAllowed(GTRequestConstant.WILDCARD_ALLOWED
				.getSearchRequestConstants());
		request.setKeywordFilter(GTRequestConstant.KEYWORD_FILTER_All
				.getSearchRequestConstants());
		request.setQueryText(keyword);
		return request;
	}
/**
 * construct the request for search expression assays
 * @param blockSize 
	 *            The size of search results. 
	 * @param blockId 
	 *            The position of search results. 
	 * @param keyword 
	 *            the search keyword. 
 * @return  a search request
 */
	public static GESearchRequest getGESearchRequest(int blockSize,
			int blockId, String keyword) {
		GESearchRequest request = new GESearchRequest();
		// The GE request type is a literal string, while the GT request type comes from a
		// constant.
		request.setRequestType("GEAssaySearch");
		request.setVersion(1.0);
		request.setResultsPerPage(blockSize);
		request.setPageNumber(blockId);
		request.setWildCardsAllowed(true);
		request.setQueryTextKeyWordFilter(GESearchRequestConstants.KEYWORD_FILTER_All
				.getSearchRequestConstants());

		// The keyword is sent as a single-element list.
		List<String> queryTextContentList = new ArrayList<String>();
		queryTextContentList.add(keyword);
		request.setQueryTextContent(queryTextContentList);
		return request;
	}
	/**
	 * Filter the text
	 * @param text
	 *            original string
	 * @return string
	 *            The processed string
	 */
		public static String filterUnacceptableCharacters(String text) {
			//string builder for filtering the unacceptable characters
			StringBuilder sb = new StringBuilder(text);
			int i = 0;
			// This removes every occurrence of each character in UNACCEPTABLE; for example,
			// "BRCA(1)<x>" becomes "BRCA1x". A null text throws from the StringBuilder
			// constructor.
			while (i < UNACCEPTABLE.length()) {
				String kill = UNACCEPTABLE.substring(i, i + 1);
				//the index of an unacceptable character
				int ix = 0;
				while (true) {
					//get the location of unacceptable at string builder
					ix = sb.indexOf(kill, ix);
					// not found
					if (ix < 0)
						break;
					 // found
					sb.deleteCharAt(ix);
				}
				i++;
			}
			return sb.toString();
		}

}
