/*
 * Converts the platform's TCProtocol model to and from the JAXB classes of this package, and
 * streams those classes as XML. writeToStream runs toXML and marshals the result, and
 * readFromStream unmarshals and then runs fromXML. loadTCPFromFile reads a whole file into memory
 * and passes it to readFromStream; on any failure it returns an empty protocol instead. A protocol
 * maps to nested stage and step lists plus an optional key/value property list, and dissociation
 * steps are marked by a shared Type string. One lazily created instance holds the ObjectFactory
 * used to build the XML objects.
 */
package com.nortaro.sds.platform.tcprotocol.xml;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.persistence.DocumentParsingException;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.tcprotocol.DissociationStep;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.util.BaseXmlUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class TCXmlUtil extends BaseXmlUtil {

    /**
     * Created on the first call to getInstance and reused after that.
     */
    private static TCXmlUtil soleInstance;
    /**
     * Written as the Type of every dissociation step and compared against it on reading, so a step
     * read back is a DissociationStep only when its Type equals this exact resolved message text.
     */
    private static final String DISSOCIATION_TYPE = I18nHelper.getMessage(TCXmlUtil.class, "TCXmlUtil.DISSOCIATION_TYPE");
    private static final String CONTEXT_PATH = "com.nortaro.sds.platform.tcprotocol.xml";
    private ObjectFactory objFactory;
    /**
     * Default constraints applied by loadTCPFromXMLFile.
     */
    private static final TCProtocolConstraints CONSTRAINTS = new TCProtocolConstraints();

    private TCXmlUtil() {
        init();

    }

    @Override
    protected void init() {
        // The base initialisation runs before the factory is created, and the constructor calls
        // this method, so objFactory is set before any conversion.
        super.init();
        objFactory = new ObjectFactory();
    }

    @Override
    protected String getContextPath() {
        // This package holds ObjectFactory and the classes it creates, which is what a JAXB
        // context path names.
        return TCXmlUtil.CONTEXT_PATH;
    }
    
    @Override
    protected ClassLoader getClassLoader() {
        return TCXmlUtil.class.getClassLoader();
    }

    /**
     * Returns the single shared instance, building it on the first call.
     */
    public static TCXmlUtil getInstance() {
        if (TCXmlUtil.soleInstance == null) {
            TCXmlUtil.soleInstance = new TCXmlUtil();
        }
        return TCXmlUtil.soleInstance;
    }

    private TCProtocol toXML(com.nortaro.sds.platform.tcprotocol.TCProtocol inProtocol) {
        TCProtocol xmlProtocol = null;

        xmlProtocol = objFactory.createTCProtocol();
        xmlProtocol.setProtocolName(inProtocol.getName());
        xmlProtocol.setUserName(inProtocol.getUserName());
        xmlProtocol.setBlockID(inProtocol.getBlockID());
        xmlProtocol.setTubeType(inProtocol.getTubeType());
        xmlProtocol.setSampleVolume(inProtocol.getSampleVolume());
        xmlProtocol.setRunMode(inProtocol.getRunMode());
        xmlProtocol.setCoverTemperature(inProtocol.getCoverTemperature());
        xmlProtocol.setDelay(inProtocol.getDelay());
        xmlProtocol.setExtendedHoldTemp(inProtocol.getExtendedHoldTemp());
        xmlProtocol.setExtendedHoldTime(inProtocol.getExtendedHoldTime());
        xmlProtocol.setExtendedPCRCycles(inProtocol.getExtendedPCRCycles());

        // Stages and steps are copied by index, so their order in the XML matches the model's
        // order.
        int stages = inProtocol.getNumOfStages();
        for (int i = 0; i < stages; i++) {
            TCStage xmlStage = objFactory.createTCStage();
            com.nortaro.sds.platform.tcprotocol.TCStage inStage = inProtocol.getStage(i);
            xmlStage.setNumOfRepetitions(inStage.getNumRepetitions());
            // The enum constant's name is stored, and fromXML turns it back with
            // TCStageFlag.valueOf, so renaming a constant stops saved files from being read.
            xmlStage.setStageFlag(inStage.getStageFlag().name());
            xmlStage.setStartingCycle(inStage.getStartingCycle());
            xmlStage.setAutoDeltaEnabled(inStage.isAutoDeltaEnabled());

            int steps = inStage.getNumOfSteps();
            for (int j = 0; j < steps; j++) {
                TCStep xmlStep = objFactory.createTCStep();
                com.nortaro.sds.platform.tcprotocol.TCStep inStep = inStage.getStep(j);
                xmlStep.setCollectionFlag(inStep.getCollectionFlag());
                xmlStep.setHoldTime(inStep.getHoldTime());
                xmlStep.setRampRate(inStep.getRampRate());
                // Each temperature is boxed into the live list, so a step with three temperatures
                // yields three Temperature elements.
                for (double temp : inStep.getTemperatures()) {
                    xmlStep.getTemperature().add(temp);
                }

                // Only dissociation steps get Type, DeltaTemperature and CollectionMode. Other
                // steps leave Type null, which fromXML reads back as a plain step.
                if (inStep instanceof DissociationStep) {
                    xmlStep.setType(DISSOCIATION_TYPE);
                    xmlStep.setDeltaTemperature(((DissociationStep) inStep).getDeltaTemperature());
                    xmlStep.setCollectionMode(((DissociationStep) inStep).getCollectionMode());
                }

                xmlStep.setExtHoldTime(inStep.getExtHoldTime());
		 xmlStep.setExtTemperature(inStep.getExtTemperature());

                xmlStage.getTCStep().add(xmlStep);
            } // end step for
            xmlProtocol.getTCStage().add(xmlStage);
        } // end stage for
        //save the ProtocolProperty List
        HashMap<String, Object> propertyStore = inProtocol.getPropertyStore();
        // A null or empty store writes no ProtocolPropertyList element at all; the schema marks
        // that element optional.
        if ((propertyStore != null) && (propertyStore.size() > 0)) {
            ProtocolProperties protocolProperties = objFactory.createProtocolProperties();
            xmlProtocol.setProtocolPropertyList(protocolProperties);
            List<Property> list = protocolProperties.getPropertyList();
            // HashMap iteration order is unspecified, so the order of Property elements can differ
            // between two writes of the same protocol.
            Set<String> keySet = propertyStore.keySet();
            Iterator<String> i = keySet.iterator();
            while (i.hasNext()) {
                String property = i.next();
                Object value = propertyStore.get(property);
                Property protocolProperty = objFactory.createProperty();
                protocolProperty.setProperty(property);
                // Every key is listed, but only a String value is stored; any other value leaves
                // the entry holding just its key.
                if ((value instanceof String)) {
                    protocolProperty.setValue(value.toString());
                }
                list.add(protocolProperty);
            }
        }
        return xmlProtocol;
    }

    private com.nortaro.sds.platform.tcprotocol.TCProtocol fromXML(TCProtocol xmlProtocol, ITCProtocolConstraints constraints) {
        com.nortaro.sds.platform.tcprotocol.TCProtocol result = ModelFactory.newTCProtocol();
        result.setConstraints(constraints);
        result.setName(xmlProtocol.getProtocolName());
        result.setUserName(xmlProtocol.getUserName());
        result.setBlockID(xmlProtocol.getBlockID());
        result.setTubeType(xmlProtocol.getTubeType());
        result.setSampleVolume(xmlProtocol.getSampleVolume());
        result.setRunMode(xmlProtocol.getRunMode());
        // An absent CoverTemperature becomes 0.0 rather than null, and Delay below follows the
        // same rule.
        if (xmlProtocol.getCoverTemperature() == null) {
            result.setCoverTemperature(new Double(0));
        } else {
            result.setCoverTemperature(xmlProtocol.getCoverTemperature());
        }
        if (xmlProtocol.getDelay() == null) {
            result.setDelay(new Double(0));
        } else {
            result.setDelay(xmlProtocol.getDelay());
        }
        result.setExtendedHoldTemp(xmlProtocol.getExtendedHoldTemp());
        result.setExtendedHoldTime(xmlProtocol.getExtendedHoldTime());
        result.setExtendedPCRCycles(xmlProtocol.getExtendedPCRCycles());

        //if we got an unknown blocktype, keep the current zone count
        BlockType blockType = BlockType.getBlockTypeBySystemId(result.getBlockID());
        // The zone count must be known before the stages are built, because each new stage is
        // constructed with it. An unrecognised block ID keeps whatever zone count the new model
        // already has.
        result.setZones((blockType == null) ? result.getZones() : blockType.getNumOfZones());

        List xmlStages = xmlProtocol.getTCStage();
        for (int i = 0; i < xmlStages.size(); i++) {
            TCStage xmlStage = (TCStage) xmlStages.get(i);
            com.nortaro.sds.platform.tcprotocol.TCStage outStage = new com.nortaro.sds.platform.tcprotocol.TCStage(result.getZones());
            outStage.setNumRepetitions(xmlStage.getNumOfRepetitions());
            // valueOf throws IllegalArgumentException for a name that matches no constant and
            // NullPointerException for null. Neither is a JAXBException, so readFromStream lets it
            // through, while loadTCPFromFile catches it and returns an empty protocol.
            outStage.setStageFlag(TCStageFlag.valueOf(xmlStage.getStageFlag()));
            // Optional stage fields are applied only when present, so otherwise the new stage's
            // own defaults stand.
            if (xmlStage.isAutoDeltaEnabled() != null) {
                outStage.setAutoDeltaEnabled(xmlStage.isAutoDeltaEnabled().booleanValue());
            }
            if (xmlStage.getStartingCycle() != null) {
                outStage.setStartingCycle(xmlStage.getStartingCycle());
            }

            List xmlSteps = xmlStage.getTCStep();
            for (int j = 0; j < xmlSteps.size(); j++) {
                TCStep xmlStep = (TCStep) xmlSteps.get(j);
                com.nortaro.sds.platform.tcprotocol.TCStep outStep = null;
                // Calling equals on the constant keeps a missing Type null-safe, because a null
                // Type simply yields a plain step.
                if (DISSOCIATION_TYPE.equals(xmlStep.getType())) {
                    outStep = new DissociationStep();
                    // A null or empty CollectionMode leaves the new step's default mode in place.
                    // DeltaTemperature is passed on even when it is null.
                    if (xmlStep.getCollectionMode() != null && xmlStep.getCollectionMode().length() != 0) {
                        String mode = xmlStep.getCollectionMode();
                        ((DissociationStep) outStep).setCollectionMode(mode);
                    }
                    ((DissociationStep) outStep).setDeltaTemperature(xmlStep.getDeltaTemperature());
                } else {
                    outStep = new com.nortaro.sds.platform.tcprotocol.TCStep();
                }

                //don't set invalid values for the step (outStep)
                outStep.setCollectionFlag(xmlStep.getCollectionFlag());
                outStep.setHoldTime(xmlStep.getHoldTime());
                outStep.setRampRate(xmlStep.getRampRate());


                // Zero is treated like absence, so a written ExtHoldTime of 0 leaves the step's
                // default value; ExtTemperature below follows the same rule.
                if (xmlStep.getExtHoldTime( ) != null && xmlStep.getExtHoldTime( ) != 0 ) {
                    outStep.setExtHoldTime(xmlStep.getExtHoldTime());
                }

                if (xmlStep.getExtTemperature( ) != null && xmlStep.getExtTemperature( ) != 0) {
                        outStep.setExtTemperature(xmlStep.getExtTemperature());
                }

                // The boxed list is copied into a primitive array of the same length, so [95.0,
                // 60.0] becomes a two-element double[].
                double[] temps = new double[xmlStep.getTemperature().size()];
                for (int k = 0; k < xmlStep.getTemperature().size(); k++) {
                    temps[k] = ((xmlStep.getTemperature().get(k)));
                }
                outStep.setTemperature(temps);

                
                outStage.addStep(outStep);
            }
            result.addStage(outStage);
        }
        //if we were using an unknown blocktype, keep the current zone count
        result.setZones((blockType == null) ? result.getZones() : blockType.getNumOfZones());

        //read in the PCRProtocolProperties List
        if (xmlProtocol.getProtocolPropertyList() != null) {
            // Keys and values are handed to the model as read, with one setProperty call per entry
            // in list order, so a key that appears twice is set twice.
            List<Property> list = xmlProtocol.getProtocolPropertyList().getPropertyList();
            if (list != null) {

                Iterator<Property> i = list.iterator();
                while (i.hasNext()) {
                    Property property = i.next();
                    String key = property.getProperty();
                    Object value = property.getValue();
                    result.setProperty(key, value);
                }
            }
        }

        return result;
    }

    public void writeToStream(com.nortaro.sds.platform.tcprotocol.TCProtocol inProtocol, OutputStream os) {
        try {
            TCProtocol outProtocol = toXML(inProtocol);
            Marshaller m = jc.createMarshaller();
            // Produces indented output, with TCProtocol as the root element.
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,
                    Boolean.TRUE);
            m.marshal(outProtocol, os);
        } catch (JAXBException jaxbe) {
            // JAXB failures surface as PersistenceException. The stream is not closed here, so the
            // caller still owns it.
            throw new PersistenceException(jaxbe);
        }
    }

    public com.nortaro.sds.platform.tcprotocol.TCProtocol readFromStream(InputStream is, ITCProtocolConstraints constraints) {
        com.nortaro.sds.platform.tcprotocol.TCProtocol outProtocol = null;

        try {
            Unmarshaller um = jc.createUnmarshaller();
            Object o = um.unmarshal(is);
            // The cast expects TCProtocol as the root element; any other root gives
            // ClassCastException rather than DocumentParsingException.
            TCProtocol xmlProtocol = (TCProtocol) o;
            outProtocol = fromXML(xmlProtocol, constraints);
        } catch (JAXBException jaxbe) {
            // Malformed XML surfaces as DocumentParsingException.
            throw new DocumentParsingException(jaxbe);
        }
        return outProtocol;
    }

    public com.nortaro.sds.platform.tcprotocol.TCProtocol loadTCPFromFile(String protocolFileName, ITCProtocolConstraints constraints) {
        com.nortaro.sds.platform.tcprotocol.TCProtocol protocol = null;
        try {
            // FileInputStream throws when the file is missing, and the outer catch turns that into
            // an empty protocol.
            File file = new File(protocolFileName);
            InputStream is = new FileInputStream(file);
            try {

            // Get the size of the file
            long length = file.length();

            // Create the byte array to hold the data
            byte[] bytes = new byte[(int) length];

            // Read in the bytes
            int offset = 0;
            int numRead = 0;
            // read may return fewer bytes than asked for, so the loop runs until the array is full
            // or the stream ends. For a 10-byte file, reads of 4 and then 6 bytes move offset to 4
            // and then to 10.
            while (offset < bytes.length
                    && (numRead = is.read(bytes, offset, bytes.length
                    - offset)) >= 0) {
                offset += numRead;
            }

            // Close the input stream
            is.close();
            // Parsing works from the in-memory copy, so unmarshalling does not depend on the file
            // stream.
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);

            protocol = readFromStream(bis, constraints);
            bis.close();
            } finally {
                // Runs on both the normal path and the failure path, so the file handle is
                // released either way.
                is.close();
            }
        } //on any failure, fall back to an empty protocol with the given constraints
        catch (Exception e) {
            // Any failure from I/O, parsing or conversion gives a new protocol that carries the
            // caller's constraints. A null is never returned, so a failed load looks like a new
            // protocol.
            protocol = ModelFactory.newTCProtocol();
            protocol.setConstraints(constraints);
        }

        return protocol;
    }
     /**
      * Works like loadTCPFromFile but uses the shared default constraints.
      */
     public com.nortaro.sds.platform.tcprotocol.TCProtocol loadTCPFromXMLFile(String defaultStageXMLFileName) {
         return loadTCPFromFile (defaultStageXMLFileName, CONSTRAINTS);
         
    }
}
