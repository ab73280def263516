package com.nortaro.sds.platform.portal;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.log4j.Logger;

/**
 * Utility class for posting xml to a URL and also processing
 * the xml result.
 */

public class PostXML {
	private static final Logger log = Logger.getLogger(PostXML.class);
	
    /**
     * Main method for posting XML to a URL and returning the result XML
     * @param url Target URL
     * @param requestXML The source XML
     * @param contentType The content type (such as "text/xml" or other) that the target system is expecting
     * @return resultXML The result XML 
     * @exception IOException Error in connecting to the target or I/O error
     *
     */
    public String postXMLToStream(String url, String requestXML, String contentType) throws IOException {
    	PostMethod post = new PostMethod(url);
    	post.setRequestHeader("Content-type", contentType);
    	post.setRequestBody(requestXML);
        
        return doPost(post);    	
    }
    
    /**
     * Posts "requestXML" as a query-string to "url".  It is assigned the key name
     * of "name"
     * @param url Target URL
     * @param name the name of the key in the query string
     * @param requestXML the source xml
     * @return return value as an xml string.
     * @throws IOException in the event of a connection error or other IO error
     *
     */
    public String postXMLAsQueryString(String url, String name, String requestXML, String contentType) throws IOException {
    	// The XML travels in the query string under the given key, not in the body, so large
    	// documents produce long URLs.
    	PostMethod post = new PostMethod(url);
    	post.setRequestHeader("Content-type", contentType);
    	NameValuePair[] nvPairArray = new NameValuePair[1];
    	NameValuePair nvPair = new NameValuePair();
    	nvPair.setName(name);
    	nvPair.setValue(requestXML);
    	nvPairArray[0] = nvPair;
    	post.setQueryString(nvPairArray);
    	
    	return doPost(post); 
    }
    
    protected String doPost(PostMethod post) throws IOException {
		HttpClient client = new HttpClient();
		HttpClientParams params = client.getParams();
		// This sets a 60-second socket read timeout; no connection timeout is set here.
		params.setSoTimeout(60 * 1000);
		ByteArrayOutputStream xmlBytes = new ByteArrayOutputStream();
		try {
		int result = client.executeMethod(post);
		
		// Any status of 300 or above, including redirects, becomes an IOException with a localized
		// message, and the body is not read.
		if (result >= 300) {
			log.info("Error posting XML.  ResultCode = " + result);
			String msg = I18nHelper.getMessage(PostXML.class, "PostXML.ERROR_CODE", new String[] { I18nHelper.formatInteger(result)});
			throw new IOException(msg);
		}
		InputStream in = post.getResponseBodyAsStream();		
		byte[] buff = new byte[1024];
		int cnt = 0;
		while (in != null && (cnt=in.read(buff)) != -1) {
			xmlBytes.write(buff, 0, cnt);
		}
		} finally {
			post.releaseConnection();
		}
		// The whole body is decoded at once, using the platform default charset.
        return new String(xmlBytes.toByteArray());    	

    }
    
    public String doGet(String url)throws IOException {
    		HttpClient client = new HttpClient();
		HttpClientParams params = client.getParams();
		params.setSoTimeout(60 * 1000);
		GetMethod getMethod = new GetMethod(url);
		ByteArrayOutputStream xmlBytes = new ByteArrayOutputStream();
		try {
		int result = client.executeMethod(getMethod);

		// GET uses the same status rule as POST; the URL is logged but left out of the localized
		// message.
		if (result >= 300) {
			log.info("Error getting URL: " + url + " with ResultCode = " + result);
			String msg = I18nHelper.getMessage(PostXML.class, "PostXML.ERROR_CODE_URL", new String[] {I18nHelper.formatInteger(result) });
			throw new IOException(msg);
		}
		InputStream in = getMethod.getResponseBodyAsStream();		
		byte[] buff = new byte[1024];
		int cnt = 0;
		while (in != null && (cnt=in.read(buff)) != -1) {
			xmlBytes.write(buff, 0, cnt);
		}
		} finally {
			getMethod.releaseConnection();
		}
		
        return new String(xmlBytes.toByteArray());    	

    }

    
	/**
	 * For command-line execution.  Usage:
	 * <Br>java PostXML -u url -f xml_to_post_filename [-r result_filename] [-m method]<Br>
	 * <Br>
	 * -m The method of posting the xml.  It can either be "stream" (the default) or "querystring".<Br>
	 * If it is "querystring", then the -n
	 * parameter is used to populate the name of the key value pair in the post 
	 * request. <Br><Br>
	 * The resulting xml from the portal is stored in result_filename if the -r parameter
	 * is used.  If not used, then the xml result is printed to standard out (via the Log4j
	 * package). 
	 * @param argv String array
	 */
	public static void main(String[] argv) {
		try {
			String url = null;
			String xmlFile = null;
			String resultFile = null;
			String contentType = "text/xml";
			String method = "stream";
			String name = null;
			boolean post = false;
			boolean get = false;

			for (int i=0; i < argv.length; i++) {
				String tmp = argv[i];
				// The -p and -g checks are separate from the option chain below, so they never
				// consume the next argument. If both are given, POST wins; if neither is given,
				// nothing is sent.
				if ("-p".equals(tmp)) post = true;
				else if ("-g".equals(tmp)) get = true;
				// Each of these options takes the next argument as its value. A trailing option
				// with no value throws, and the catch below handles it.
				if ("-u".equals(tmp))
					url = argv[++i]; 
				else if ("-f".equals(tmp))
					xmlFile = argv[++i]; 
				else if ("-r".equals(tmp))
					resultFile = argv[++i]; 
				else if ("-c".equals(tmp))
					contentType = argv[++i];
				else if ("-m".equals(tmp))
					method = argv[++i];
				else if ("-n".equals(tmp))
					name = argv[++i];
			}
			
			// The usage check runs only for POST. querystring mode additionally needs -n.
			if (post && (url == null || xmlFile == null || ("querystring".equals(method) && name == null))) {
				System.out.println("Syntax: ");
				System.out.println("java PostXML -u url -f xml_file [-r result_file] [-c content-type] [-m method [-n name]]");
				System.out.println(" -c specifies the content type that the target system is expecting");
				System.out.println(" -m the method of posting the xml.  It can either be \"stream\" or \"querystring\"");
				System.exit(1);
			}
			
			PostXML postXML = new PostXML();
			if (post) {
				String xmlMsg = FileUtils.getStringFromFile(xmlFile);
				String responseXML = null;
				// A method value other than stream or querystring sends no request.
				if ("stream".equals(method)) {
					responseXML = postXML.postXMLToStream(url, xmlMsg, contentType);	
				} else if ("querystring".equals(method)) {
					responseXML = postXML.postXMLAsQueryString(url, name, xmlMsg, contentType);
				} 
				FileUtils.writeStringToFile(resultFile, responseXML);
			} else if (get){
				String responseXML = null;
				responseXML = postXML.doGet(url);
				FileUtils.writeStringToFile(resultFile, responseXML);
			}
			
		} catch (Exception e) {
			// Every failure is logged and printed here, and the program still exits normally.
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}
}
