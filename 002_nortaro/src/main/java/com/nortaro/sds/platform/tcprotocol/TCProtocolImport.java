package com.nortaro.sds.platform.tcprotocol;

import com.nortaro.sds.platform.tcprotocol.xml.TCXmlUtil;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.StringTokenizer;

import org.springframework.dao.DataIntegrityViolationException;

/**
 * This class imports a formatted text file containing the description of
 * system protocols.
 *
 *
 */
public class TCProtocolImport {

    private static final String PROTOCOL_BEGIN = "[protocol.begin";
    private static final String PROTOCOL_END = "[protocol.end]";

    /**
     * Imports protocols from the indicated file path.  Overwrites any protocols already
     * stored with the same name and type.
     *
     * @param filePath
     * @throws FileNotFoundException
     */
    public static boolean importProtocolsFromFile(String filePath) throws FileNotFoundException {
        return importProtocolsFromFile(filePath, true);
    }

    /**
     * Imports protocols from the indicated file path.  Overwrites any protocols already
     * stored with the same name and type if override is true.
     *
     * @param filePath The path to the file to be imported
     * @param override true if stored protocols with the same name and type should be overwritten, false if otherwise.
     * @throws FileNotFoundException
     */
    public static boolean importProtocolsFromFile(String filePath, boolean override) throws FileNotFoundException {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(filePath));
            String line;
            StringBuffer protocolStr = null;
            String currentInstrumentType = null;
            String description = null;
            while ((line = br.readLine()) != null) {
                // Checked before any tag, so a line starting with # inside a protocol body is
                // dropped as well.
                if (line.startsWith("#")) {
                    // comment line - skip
                    continue;
                }
                if (line.startsWith(PROTOCOL_BEGIN)) {
                    // Drops the tag prefix and the last character, taken to be the closing
                    // bracket, then splits on double quotes; StringTokenizer skips empty tokens.
                    // For [protocol.begin "A" "B"] the tokens are A, a single space and B, so the
                    // middle token is discarded and B becomes the description.
                    StringTokenizer tokens = new StringTokenizer(line.substring(PROTOCOL_BEGIN.length(), line.length() - 1).trim(), "\"");
                    currentInstrumentType = tokens.nextToken();
                    tokens.nextToken();
                    description = tokens.nextToken();
                    protocolStr = new StringBuffer();
                } else if (protocolStr == null) {
                    // if outside of protocol import tags, don't expect anything
                    line = line.trim();
                    // Blank lines between blocks are allowed. Any other text there, including an
                    // end tag with no open block, throws.
                    if (line.length() > 0) {
                        throw new RuntimeException("Malformed protocol import file: missing the tag: " + PROTOCOL_BEGIN);
                    }
                } else if (line.startsWith(PROTOCOL_END)) {
                    if (currentInstrumentType == null) {
                        throw new RuntimeException("Malformed protocol import file: missing the instrument type");
                    }
                    // The first protocol that fails to store stops the import with false;
                    // protocols stored earlier in the file stay stored.
                    if (!importProtocol(protocolStr.toString(), currentInstrumentType, description, override)) {
                        br.close();
                        return false;
                    }
                    protocolStr = null;
                    currentInstrumentType = null;
                }  else if (protocolStr != null) {
                    // readLine strips line terminators, so each line is rejoined with \n. Tags are
                    // matched without trimming, so an indented tag is kept as body text.
                    protocolStr.append(line + "\n");
                }
            }
            br.close();
            return true;
        } catch (FileNotFoundException fnfe) {
            throw fnfe;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ce) {
                    ce.printStackTrace();
                }
            }
        }
        return false;
    }

    public static boolean importProtocol(String protocolString, String instrumentType, String description, boolean override) {
        TCXmlUtil util = TCXmlUtil.getInstance();
        // getBytes encodes with the platform default charset.
        ByteArrayInputStream is = new ByteArrayInputStream(protocolString.getBytes());
        ITCProtocolConstraints constraints = new TCProtocolConstraints();
        TCProtocol protocol = util.readFromStream(is, constraints);
        protocol.setType(instrumentType);
        protocol.setPublic(true);
        protocol.setCreationDate(new Date());
        protocol.setDescription(description);
        return storeProtocol(protocol, override);
    }

    private static boolean storeProtocol(TCProtocol protocol, boolean override) {
        boolean success = false;
        try {
            ITCProtocolManager manager = (ITCProtocolManager) SDSApplicationContextFactory.buildContext().getBean("tcProtocolManager");
            TCProtocol storedProtocol = manager.findByNameType(protocol.getName(), protocol.getType());
            // With override false an existing protocol is left untouched, and the call still
            // reports success.
            if (storedProtocol != null) {
                // a protocol with the same name and type exists, delete if override set to true
                if (override) {
                    manager.delete(storedProtocol);
                    manager.store(protocol);
                }
            } else {
                manager.store(protocol);
            }
        } catch (DataIntegrityViolationException e) {
            e.printStackTrace();
            return false;
        }
        success = true;
        return success;
    }

    public static void main(String[] args) throws Exception {
        importProtocolsFromFile("..\\config\\v202protocols.txt");
    }
}
