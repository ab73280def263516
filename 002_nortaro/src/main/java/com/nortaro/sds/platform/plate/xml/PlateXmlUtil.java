/*
 * Converts plate model objects to the generated XML element classes and back, and writes or reads
 * them as XML on streams. writeToStream sends a plate through toXML, which copies its attributes,
 * zones, wells with their flag ids, and each well's feature values into elements made by the
 * ObjectFactory, then marshals the result with formatted output. readFromStream unmarshals a Plate
 * element, and fromXML rebuilds a model plate from it. During that rebuild, flags, samples,
 * detectors and markers are looked up by name in a map the caller passes in. Samples, detectors
 * and markers that are not found are created and added to that map, so later wells reuse the same
 * instance. One lazily created instance holds the ObjectFactory, and the marshallers come from the
 * jc context inherited from BaseXmlUtil.
 */
package com.nortaro.sds.platform.plate.xml;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.feature.CommentMap;
import com.nortaro.sds.platform.persistence.DocumentParsingException;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.IAllele;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTaskMap;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.SampleMap;
import com.nortaro.sds.platform.util.BaseXmlUtil;
import com.nortaro.sds.platform.util.NamedObjectKeyFactory;

import java.awt.Color;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * Util for writing plate-related classes to XML and reading plate-related classes via XML
 *
 */
public class PlateXmlUtil extends BaseXmlUtil {
    //=============//
    // Fields      //
    //=============//
    private static         PlateXmlUtil          soleInstance;
    /**
     * Package of the generated XML classes, handed to the base class through getContextPath.
     */
    private final static   String                CONTEXT_PATH = "com.nortaro.sds.platform.plate.xml";
    /**
     * Set in init and used for every element that toXML and its helpers build.
     */
    private                ObjectFactory         objFactory;

    //feature types
    private final static   int                   FEATURE_UNKNOWN = 0;
    /**
     * Codes returned by getFeatureType. Both toXML and fromXML switch on them, and FEATURE_UNKNOWN
     * (0) covers any feature that matches none of the four known ones.
     */
    private final static   int                   FEATURE_SAMPLE = 1;
    private final static   int                   FEATURE_DETECTOR_TASK = 2;
    private final static   int                   FEATURE_MARKER_TASK = 3;
    private final static   int                   FEATURE_COMMENT = 4;


    //==============//
    //constructors  //
    //==============//
    private PlateXmlUtil() {
        // Running init here means objFactory is already set when getInstance hands out the object.
        this.init();
    }
    protected void init() {
        // The base class is set up first, then the factory this class needs.
        super.init();
        objFactory = new ObjectFactory();
    }
    protected String getContextPath() {
        return CONTEXT_PATH;
    }
    /**
     * Gives the base class this class's own loader rather than the thread's context loader.
     */
    protected ClassLoader getClassLoader() {
        return PlateXmlUtil.class.getClassLoader();
    }

    public static PlateXmlUtil getInstance() {
        // Built on the first call only. Every later call returns the same object and shares its
        // objFactory.
        if(soleInstance == null) {
            soleInstance = new PlateXmlUtil();
        }
        return soleInstance;
    }


    //==========================================//
    // JavaBean to XML translation              //
    //==========================================//
    private Plate toXML(IPlate inPlate) {

        Plate result = null;

        try {
            // The factory's create methods may throw JAXBException, which the catch at the end
            // rethrows as PersistenceException.
            result = objFactory.createPlate();
            // A null name is written as an empty string, so the element always has a value.
            if (inPlate.getName() != null) {
                result.setName(inPlate.getName());
            } else {
                result.setName("");
            }
            result.setRows(inPlate.getRows());
            result.setColumns(inPlate.getColumns());
            result.setType(inPlate.getType());
            result.setBarCode(inPlate.getBarcode());
            result.setDescription(inPlate.getDescription());
            result.setMultiZoneEnabled(inPlate.isMultiZoneEnabled());

            // Dates are written with the default-locale date-only formatter, so the time of day is
            // dropped. fromXML parses them with the same kind of formatter, so a round trip
            // depends on both sides using the same default locale.
            Date cDate = inPlate.getCreationDate();
            Date uDate = inPlate.getUpdateDate();
            if (cDate != null) {
                result.setCreationDate(DateFormat.getDateInstance().format(cDate));
            }
            if (uDate != null) {
                result.setUpdateDate(DateFormat.getDateInstance().format(uDate));
            }

            // A missing dye is stored as the literal "NULL", and fromXML turns that text back into
            // null.
            if (inPlate.getPassiveReferenceDye() == null) {
                result.setPassiveReferenceDye("NULL");
            } else {
                result.setPassiveReferenceDye(inPlate.getPassiveReferenceDye());
            }

            zoneToXML(inPlate, result);

            // Keeps the plate type's name, type and dimensions. fromXML uses these to work out the
            // block type from the well count.
            PlateKind pk = objFactory.createPlateKind();

            pk.setRowCount(inPlate.getPlateType().getRowCount());
            pk.setColumnCount(inPlate.getPlateType().getColumnCount());
            pk.setName(inPlate.getPlateType().getName());
            pk.setType(inPlate.getPlateType().getType());
            result.setPlateKind(pk);

            // The array is used only for its length. Each well is fetched again through
            // getWell(i), and its position i becomes the index saved in the XML.
            IWell[] inWell = inPlate.getAllWells();
            Wells outWells = objFactory.createWells();

            for (int i = 0; i < inWell.length; i++) {
                Well outWell = objFactory.createWell();
                outWell.setIndex(i);
                boolean isOmitted = inPlate.getWell(i).isOmittedManually();
                outWell.setIsOmit(isOmitted);

                // Only flag ids are written. On reading, fromXMLFlag resolves each id through the
                // caller's map.
                for (IAnalysisFlag flag : inPlate.getWell(i).getFlags()) {
                    outWell.getFlagName().add(flag.getId());
                }

                for (IAnalysisFlag flag : inPlate.getWell(i).getCachedFlags()) {
                    outWell.getCachedFlagName().add(flag.getId());
                }
                outWells.getWell().add(outWell);
            }

            result.setWells(outWells);

            // Every feature gets its own FeatureMap element, even when none of its values are
            // written.
            com.nortaro.sds.platform.feature.Feature[] allFeatures = inPlate.getAllFeatures();
            // The well scan follows the plate type's size. For example, 8 rows by 12 columns gives
            // indices 0 to 95, and each index is asked for a value.
            int noOfWells = inPlate.getPlateType().getColumnCount() * inPlate.getPlateType().getRowCount();
            for (int i = 0; i < allFeatures.length; i++) {
                com.nortaro.sds.platform.feature.FeatureMap inFeatureMap = inPlate.getFeatureMap(allFeatures[i]);
                int featureType = getFeatureType(allFeatures[i]);
                Feature outFeature = objFactory.createFeature();
                outFeature.setId(allFeatures[i].getId());
                outFeature.setName(allFeatures[i].getName());
                FeatureMap outFeatureMap = objFactory.createFeatureMap();
                outFeatureMap.setFeature(outFeature);
                List outFeatureValues = outFeatureMap.getFeatureValue();
                FeatureValue outFv = null;
                FeatureItem outFi = null;
                for (int j = 0; j < noOfWells; j++) {
                    Object inFi = inFeatureMap.getFeatureValue(j);
                    // Wells without a value for this feature produce no FeatureValue, so only
                    // filled wells appear in the XML.
                    if (inFi == null) {
                        continue;
                    }
                    outFv = objFactory.createFeatureValue();
                    outFi = objFactory.createFeatureItem();
                    // Each known type is cast to its model class and converted. The value's index
                    // is set to the well position j, so fromXML can put it back at the same place.
                    switch (featureType) {
                        case FEATURE_SAMPLE:
                            com.nortaro.sds.platform.sample.Sample inSample = (com.nortaro.sds.platform.sample.Sample) inFi;
                            Sample outSample = toXMLSample(inSample);
                            outFi.setSample(outSample);
                            outFv.setIndex(j);
                            outFv.setFeatureItem(outFi);
                            outFeatureValues.add(outFv);
                            break;
                        case FEATURE_DETECTOR_TASK:
                            com.nortaro.sds.platform.reagent.DetectorTaskList inDTL = (com.nortaro.sds.platform.reagent.DetectorTaskList) inFi;
                            // An empty detector task list is skipped. This continue applies to the
                            // well loop, so it moves on to the next well.
                            if (inDTL.size() == 0) {
                                continue;
                            }
                            DetectorTaskList outDTL = toXMLDetectorTaskList(inDTL);
                            outFi.setDetectorTaskList(outDTL);
                            outFv.setIndex(j);
                            outFv.setFeatureItem(outFi);
                            outFeatureValues.add(outFv);
                            break;
                        case FEATURE_MARKER_TASK:
                            com.nortaro.sds.platform.reagent.MarkerTaskList markerTasks = (com.nortaro.sds.platform.reagent.MarkerTaskList) inFi;
                            // An empty marker task list is skipped here in the same way, so
                            // neither kind of empty list reaches the XML.
                            if (markerTasks.size() != 0) {
                                MarkerTaskList xmlMarkerTasks = toXMLMarkerTaskList(markerTasks);
                                outFi.setMarkerTaskList(xmlMarkerTasks);
                                outFv.setIndex(j);
                                outFv.setFeatureItem(outFi);
                                outFeatureValues.add(outFv);
                            }
                            break;
                        case FEATURE_COMMENT:
                            outFi.setComment((String) inFi);
                            outFv.setIndex(j);
                            outFv.setFeatureItem(outFi);
                            outFeatureValues.add(outFv);
                            break;
                        // Values of an unknown feature are not written, but the feature's id and
                        // name are still added below.
                        case FEATURE_UNKNOWN:

                            break;
                        default:

                    }
                }
                result.getFeatureMap().add(outFeatureMap);
            }

            return result;
        }
        catch (JAXBException jaxbe) {
            throw new PersistenceException(jaxbe);
        }
    }

    /**
     * Copies the zone tree: each logical zone becomes an element holding its physical zones, and
     * each physical zone holds its column numbers. Each element is added to its parent before it
     * is filled, which is fine because the element is changed in place.
     */
    private void zoneToXML(IPlate inPlate, Plate result) throws JAXBException {
        /* PhysicalZone, LogicalZone */
        for (com.nortaro.sds.platform.plate.LogicalZone logicalZone : inPlate.getLogicalZones()) {
            LogicalZone xmlLogicalZone = objFactory.createLogicalZone();
            result.getLogicalZone().add(xmlLogicalZone);
            for (com.nortaro.sds.platform.plate.PhysicalZone physicalZone : logicalZone.getPhysicalZone()) {
                PhysicalZone xmlPhysicalZone = objFactory.createPhysicalZone();
                xmlLogicalZone.getPhysicalZone().add(xmlPhysicalZone);
                for (int column : physicalZone.getColumns()) {
                    xmlPhysicalZone.getColumns().add(column);
                }
            }
        }
    }

    /**
     * Returns the first match in the order SAMPLE, DETECTOR_TASK, MARKER_TASK, COMMENT. It returns
     * FEATURE_UNKNOWN when none of them matches.
     */
    private int getFeatureType(com.nortaro.sds.platform.feature.Feature aFeature) {
        // Compared with equals(), since the Feature instance may not be one of the static instances.
        int featureType =
                aFeature.equals(com.nortaro.sds.platform.feature.Feature.SAMPLE) ?
                   FEATURE_SAMPLE:
                aFeature.equals(com.nortaro.sds.platform.feature.Feature.DETECTOR_TASK) ?
                   FEATURE_DETECTOR_TASK:
                aFeature.equals(com.nortaro.sds.platform.feature.Feature.MARKER_TASK) ?
                   FEATURE_MARKER_TASK:
                aFeature.equals(com.nortaro.sds.platform.feature.Feature.COMMENT) ?
                   FEATURE_COMMENT:
                   FEATURE_UNKNOWN;

        return featureType;
    }

    /**
     * A null color is written as 0, and fromXMLSample reads 0 back as null. getRGB includes the
     * alpha byte, so opaque red becomes 0xFFFF0000, which is -65536.
     */
    private Sample toXMLSample(com.nortaro.sds.platform.sample.Sample inSample) throws JAXBException {
        Sample outSample = objFactory.createSample();
        outSample.setName(inSample.getName());
        outSample.setType(inSample.getType());
        outSample.setDescription(inSample.getDescription());
        outSample.setColor(inSample.getColor() == null ? 0 : inSample.getColor().getRGB());
        return outSample;
    }

    /**
     * Only looks flags up and never creates them. It returns null when the name is not in the map,
     * and the caller then drops that flag.
     */
    private IAnalysisFlag fromXMLFlag(String name, Map map) {
        Object key = NamedObjectKeyFactory.INSTANCE.newInstance(IAnalysisFlag.class, name);
        return (IAnalysisFlag) map.get(key);
    }

    /**
     * Reuses the map's sample with the same name when there is one. Otherwise it builds a sample
     * from this element and stores it, so later wells naming that sample share one instance.
     */
    private ISample fromXMLSample(Sample inSample, Map map) {
        Object key = NamedObjectKeyFactory.INSTANCE.newInstance(ISample.class, inSample.getName());
        ISample outSample = (ISample) map.get(key);
        if (outSample == null) {
            outSample = ModelFactory.newSample(inSample.getName());
            outSample.setType(inSample.getType());
            outSample.setDescription(inSample.getDescription());
            // new Color(int) ignores the alpha byte, so a stored -65536 comes back as opaque red,
            // and 0 means no color.
            outSample.setColor(inSample.getColor().intValue() == 0 ? null : new Color(inSample.getColor().intValue()));
            map.put(key, outSample);
        }
        return outSample;
    }

    /**
     * Each detector is written in full inside every task, so a detector used in many wells is
     * repeated. createDetector merges these copies by name when reading.
     */
    private DetectorTaskList toXMLDetectorTaskList(com.nortaro.sds.platform.reagent.DetectorTaskList inDTL) throws JAXBException {
        DetectorTaskList outDTL = objFactory.createDetectorTaskList();
        List outDTS = outDTL.getDetectorTask();

        for (int i = 0; i < inDTL.size(); i ++) {
            com.nortaro.sds.platform.reagent.DetectorTask inDT = inDTL.get(i);
            IDetector inD = inDT.getDetector();
            DetectorTask outDT = objFactory.createDetectorTask();
            Detector outD = objFactory.createDetector();
            outD.setName(inD.getName());
            outD.setQuencher(inD.getQuencherDyeName());
            outD.setReporter(inD.getReporterDyeName());
            // 0 stands for no color, matching the check in createDetector.
            outD.setColor(inD.getColor() == null? 0 : inD.getColor().getRGB());
            outDT.setTask(inDT.getTask());
            outDT.setConcentration(inDT.getConcentration());
            outDT.setDetector(outD);
            outDTS.add(outDT);
        }
        return outDTL;
    }

    /**
     * Each marker is written with its name, color and both alleles. A task's marker is repeated in
     * full wherever it appears.
     */
    private MarkerTaskList toXMLMarkerTaskList(com.nortaro.sds.platform.reagent.MarkerTaskList markerTasks) throws JAXBException {
        MarkerTaskList xmlMakerTasks = objFactory.createMarkerTaskList();
        for (int i = 0; i < markerTasks.size(); i++) {
            com.nortaro.sds.platform.reagent.MarkerTask markerTask = markerTasks.get(i);
            IMarker marker = markerTask.getMarker();
            MarkerTask xmlMarkerTask = objFactory.createMarkerTask();
            Marker xmlMarker = objFactory.createMarker();
            xmlMarker.setName(marker.getName());
            xmlMarker.setColor(marker.getColor() == null ? 0 : marker.getColor().getRGB());
            // toXMLAllele calls methods on the allele it is given, so both alleles of a marker are
            // expected to be present.
            xmlMarker.setAllele1(toXMLAllele(marker.getAllele1()));
            xmlMarker.setAllele2(toXMLAllele(marker.getAllele2()));

            xmlMarkerTask.setMarker(xmlMarker);
            xmlMarkerTask.setTask(markerTask.getTask());
            xmlMakerTasks.getMarkerTask().add(xmlMarkerTask);
        }

        return xmlMakerTasks;
    }

    /**
     * Copies the allele's name, dyes and color. A null color is written as 0, which fromXMLAllele
     * reads back as null.
     */
    private Allele toXMLAllele(IAllele allele) throws JAXBException {
        Allele xmlAllele1 = objFactory.createAllele();
        xmlAllele1.setName(allele.getName());
        xmlAllele1.setReporter(allele.getReporterDyeName());
        xmlAllele1.setQuencher(allele.getQuencherDyeName());
        xmlAllele1.setColor(allele.getColor() == null ? 0 : allele.getColor().getRGB());
        return xmlAllele1;
    }

    private com.nortaro.sds.platform.reagent.DetectorTaskList fromXMLDetectorTaskList(DetectorTaskList inDTL, Map map, IPlate plate) {
        // The list is sized with the plate's bin count. This is why fromXML passes the plate it is
        // building.
        com.nortaro.sds.platform.reagent.DetectorTaskList outDTL = new com.nortaro.sds.platform.reagent.DetectorTaskList(plate.getBinCount());
        List inDTS = inDTL.getDetectorTask();
        for (int i = 0; i < inDTS.size(); i++) {
            DetectorTask inDT = (DetectorTask) inDTS.get(i);
            Detector inD = inDT.getDetector();
            com.nortaro.sds.platform.reagent.DetectorTask outDT = new com.nortaro.sds.platform.reagent.DetectorTask();
            // Detectors are looked up by name, so a detector already in the map is shared and its
            // saved attributes in this element are ignored.
            IDetector outD = createDetector(inD, map);
            outDT.setDetector(outD);
            outDT.setTask(inDT.getTask());
            outDT.setConcentration(inDT.getConcentration());
            outDTL.add(outDT);
        }
        return outDTL;
    }


    /**
     * Returns the map's detector with this name when there is one. Otherwise it makes one through
     * ModelFactory from the element's dyes and color and stores it under the same key.
     */
    private IDetector createDetector(Detector inD, Map map) {
        Object key = NamedObjectKeyFactory.INSTANCE.newInstance(IDetector.class, inD.getName());
        IDetector outD = (IDetector) map.get(key);
        if (outD == null) {
            outD = ModelFactory.newDetector(inD.getName());
            outD.setQuencherDyeName(inD.getQuencher());
            outD.setReporterDyeName(inD.getReporter());
            // A stored color of 0 means no color. Any other value becomes an opaque Color.
            outD.setColor(inD.getColor().intValue() == 0 ? null : new Color(inD.getColor().intValue()));
            map.put(key, outD);
        }
        return outD;
    }


    private com.nortaro.sds.platform.reagent.MarkerTaskList fromXMLMarkerTaskList(MarkerTaskList xmlMarkerTasks, Map map) {
        // Unlike the detector list, this list is built without a bin count.
        com.nortaro.sds.platform.reagent.MarkerTaskList markerTasks = new com.nortaro.sds.platform.reagent.MarkerTaskList();
        List xmlMarkerTaskList = xmlMarkerTasks.getMarkerTask();
        for (int i = 0; i < xmlMarkerTaskList.size(); i++) {
            MarkerTask xmlMarkerTask = (MarkerTask) xmlMarkerTaskList.get(i);
            Marker xmlMarker = xmlMarkerTask.getMarker();
            com.nortaro.sds.platform.reagent.MarkerTask markerTask = new com.nortaro.sds.platform.reagent.MarkerTask();
            // Tasks that name the same marker end up holding the same IMarker object.
            IMarker marker = createMarker(xmlMarker, map);
            markerTask.setMarker(marker);
            markerTask.setTask(xmlMarkerTask.getTask());
            markerTasks.add(markerTask);
        }
        return markerTasks;
    }

    private IMarker createMarker(Marker xmlMarker, Map map) {
        // The lookup is by marker name. A marker not found is built from this element.
        Object key = NamedObjectKeyFactory.INSTANCE.newInstance(IMarker.class, xmlMarker.getName());
        IMarker marker = (IMarker) map.get(key);
        if (marker == null) {
            // A new marker gets freshly built alleles. Alleles are not looked up in the map, so
            // they are never shared between markers.
            marker = new com.nortaro.sds.platform.reagent.Marker();
            marker.setName(xmlMarker.getName());
            marker.setColor(xmlMarker.getColor().intValue() == 0 ? null : new Color(xmlMarker.getColor().intValue()));
            marker.setAllele1(fromXMLAllele(xmlMarker.getAllele1()));
            marker.setAllele2(fromXMLAllele(xmlMarker.getAllele2()));
            map.put(key, marker);
        }
        // A created marker is stored in the map and shared by later wells with that name.
        return marker;
    }

    /**
     * Always builds a new allele. The element's base field is only checked so that a non-empty
     * value prints a warning to standard error.
     */
    private IAllele fromXMLAllele(Allele xmlAllele) {
        IAllele allele = new com.nortaro.sds.platform.reagent.Allele();
        allele.setName(xmlAllele.getName());
        String base = xmlAllele.getBase();
        // The value of base in the Allele class should usually be null
        if (base != null && base.length() > 0) {
            System.err.println("Warning: the Allele class no longer has a Base property.");
        }
        allele.setReporterDyeName(xmlAllele.getReporter());
        allele.setQuencherDyeName(xmlAllele.getQuencher());
        // Same color rule as the other readers: 0 becomes null, and other values become an opaque
        // Color.
        allele.setColor(xmlAllele.getColor().intValue() == 0 ? null : new Color(xmlAllele.getColor().intValue()));
        return allele;
    }

    /**
     * Builds the plate in this order: attributes and dates, block type and zones, well omission
     * and flags, then one feature map per saved feature. A ParseException from a date is rethrown
     * as DocumentParsingException.
     */
    private IPlate fromXML(Plate inPlate, Map map) {
        IPlate outPlate = ModelFactory.newPlate();

        try {

            outPlate.setName(inPlate.getName());
            outPlate.setType(inPlate.getType());
            outPlate.setBarcode(inPlate.getBarCode());
            outPlate.setDescription(inPlate.getDescription());

            String cDate = inPlate.getCreationDate();
            String uDate = inPlate.getUpdateDate();

            // A missing date element leaves the new plate's date unset. A date string the
            // formatter cannot read fails the whole read.
            if (cDate != null) {
                outPlate.setCreationDate(DateFormat.getDateInstance().parse(cDate));
            }
            if (uDate != null) {
                outPlate.setUpdateDate(DateFormat.getDateInstance().parse(uDate));
            }

            String passiveReferenceDye = inPlate.getPassiveReferenceDye();
            // If the element is absent, the plate keeps whatever dye ModelFactory gave it. "NULL"
            // is the marker toXML writes for no dye.
            if (passiveReferenceDye != null) {
                if (passiveReferenceDye.equals("NULL")) {
                    outPlate.setPassiveReferenceDye(null);
                } else {
                    outPlate.setPassiveReferenceDye(passiveReferenceDye);
                }
            }


            // The PlateType is used here only for its row and column counts. For example, 8 by 12
            // selects the block type for 96 wells.
            PlateType outPlateType = new PlateType(inPlate.getPlateKind().getName(),
                                                   inPlate.getPlateKind().getType(),
                                                   inPlate.getPlateKind().getRowCount(),
                                                   inPlate.getPlateKind().getColumnCount());
            outPlate.setBlockType(BlockType.getBlockTypeByWellCount(outPlateType.getRowCount() * outPlateType.getColumnCount()));
            outPlate.setMultiZoneEnabled(inPlate.isMultiZoneEnabled());

            zoneFromXML(inPlate, outPlate);

            // The wells element is optional. Without it, the wells keep their state from
            // ModelFactory.
            Wells wells = inPlate.getWells();
            if (wells != null) {
                List wellList = wells.getWell();
                IWell[] outWells = outPlate.getAllWells();

                // Every well is first cleared, so wells not listed in the XML end up not omitted.
                for (int i = 0; i < outWells.length; i++) {
                    outWells[i].setOmittedManually(false);
                }

                for (int inWellIndex = 0; inWellIndex < wellList.size(); inWellIndex++) {
                    Well inWell = (Well) wellList.get(inWellIndex);
                    // The saved index addresses the new plate's well array directly. An index past
                    // the plate's well count throws ArrayIndexOutOfBoundsException.
                    outWells[inWell.getIndex()].setOmittedManually(inWell.isIsOmit());

                    List ids = inWell.getFlagName();
                    int size = ids.size();
                    for (int i = 0; i < size; i++) {
                        // Flag ids missing from the map are dropped without any error.
                        IAnalysisFlag flag = fromXMLFlag((String) ids.get(i), map);
                        if (flag != null) {
                            outWells[inWell.getIndex()].getFlags().add(flag);
                        }
                    }

                    // Cached flags go through the same lookup and land in the well's separate
                    // cached flag collection.
                    ids = inWell.getCachedFlagName();
                    int size1 = ids.size();
                    for (int i = 0; i < size1; i++) {
                        IAnalysisFlag flag = fromXMLFlag((String) ids.get(i), map);
                        if (flag != null) {
                            outWells[inWell.getIndex()].getCachedFlags().add(flag);
                        }
                    }
                }
            }

            List inFeatureMaps = inPlate.getFeatureMap();
            for (int i = 0; i < inFeatureMaps.size(); i++) {
                com.nortaro.sds.platform.feature.FeatureMap outFeatureMap = null;
                FeatureMap inFeatureMap = (FeatureMap) inFeatureMaps.get(i);
                Feature inFeature = inFeatureMap.getFeature();

                // A new Feature is built from the saved id. getFeatureType compares with equals,
                // so this copy can still match the known features.
                com.nortaro.sds.platform.feature.Feature outFeature = new com.nortaro.sds.platform.feature.Feature(inFeature.getId());
                outFeature.setName(inFeature.getName());

                int featureType = getFeatureType(outFeature);

                // The model map class follows the feature type. The detector task map also needs
                // the plate's bin count.
                switch (featureType) {
                    case FEATURE_SAMPLE:
                        outFeatureMap = new SampleMap();

                        break;
                    case FEATURE_DETECTOR_TASK:
                        outFeatureMap = new DetectorTaskMap(outPlate.getBinCount());
                        break;
                    case FEATURE_MARKER_TASK:
                        outFeatureMap = new MarkerTaskMap();
                        break;
                    case FEATURE_COMMENT:
                        outFeatureMap = new CommentMap();
                        break;
                    case FEATURE_UNKNOWN:
                    default:
                        outFeatureMap = new com.nortaro.sds.platform.feature.FeatureMap();
                        break;
                }

                List inFeatureValues = inFeatureMap.getFeatureValue();

                // Each value goes back to the well index it was saved under. Wells with no saved
                // value stay unset in the map.
                for (int j = 0; j < inFeatureValues.size(); j++) {

                    FeatureValue inFeatureValue = (FeatureValue) inFeatureValues.get(j);
                    int inIndex = inFeatureValue.getIndex();
                    FeatureItem inFeatureItem = inFeatureValue.getFeatureItem();

                    switch (featureType) {
                        case FEATURE_SAMPLE:
                            Sample inSample = inFeatureItem.getSample();
                            // Samples are shared through the caller's map, so several wells that
                            // name one sample get the same object.
                            ISample outSample = fromXMLSample(inSample, map);
                            outFeatureMap.setFeatureValue(inIndex, outSample);
                            break;
                        case FEATURE_DETECTOR_TASK:
                            DetectorTaskList inDTL = inFeatureItem.getDetectorTaskList();
                            com.nortaro.sds.platform.reagent.DetectorTaskList outDTL = fromXMLDetectorTaskList(inDTL, map, outPlate);
                            outFeatureMap.setFeatureValue(inIndex, outDTL);
                            break;
                        case FEATURE_MARKER_TASK:
                            MarkerTaskList xmlMarkerTasks = inFeatureItem.getMarkerTaskList();
                            com.nortaro.sds.platform.reagent.MarkerTaskList markerTasks = fromXMLMarkerTaskList(xmlMarkerTasks, map);
                            outFeatureMap.setFeatureValue(inIndex, markerTasks);
                            break;
                        case FEATURE_COMMENT:
                            String comment = inFeatureItem.getComment();
                            outFeatureMap.setFeatureValue(inIndex, comment);
                            break;

                        // Values of an unknown feature are skipped, but an empty generic
                        // FeatureMap is still added so the feature itself survives.
                        case FEATURE_UNKNOWN:
                            break;
                        default:
                    }
                }
                outPlate.addFeatureMap(outFeatureMap);
            }

            return outPlate;
        }
        catch (ParseException pe) {
            throw new DocumentParsingException(pe);
        }
    }

    /**
     * Rebuilds the zone arrays from the XML lists, keeping their order, with each physical zone's
     * columns copied into an int array.
     */
    private void zoneFromXML(Plate inPlate, IPlate outPlate) {
        LogicalZone xmlLogicalZone;
        com.nortaro.sds.platform.plate.LogicalZone[] logicalZones = new com.nortaro.sds.platform.plate.LogicalZone[inPlate.getLogicalZone().size()];

        for (int i = 0; i < inPlate.getLogicalZone().size(); i++) {
            xmlLogicalZone = inPlate.getLogicalZone().get(i);
            com.nortaro.sds.platform.plate.PhysicalZone[] physicalZones = new com.nortaro.sds.platform.plate.PhysicalZone[xmlLogicalZone.getPhysicalZone().size()];
            for (int j = 0; j < xmlLogicalZone.getPhysicalZone().size(); j++) {
                PhysicalZone xmlPhysicalZone = xmlLogicalZone.getPhysicalZone().get(j);
                int[] columns = new int[xmlPhysicalZone.getColumns().size()];

                for (int k = 0; k < xmlPhysicalZone.getColumns().size(); k++) {
                    columns[k] = xmlPhysicalZone.getColumns().get(k);
                }
                physicalZones[j] = new com.nortaro.sds.platform.plate.PhysicalZone(columns);
            }

            logicalZones[i] = new com.nortaro.sds.platform.plate.LogicalZone(physicalZones);
        }
        // With no logical zone elements, the plate keeps the zones it already had instead of
        // getting an empty array.
        if (logicalZones.length > 0) {
            outPlate.setLogicalZones(logicalZones);
        }
    }

    //===================//
    //I/O               //
    //===================//
    public void writeToStream(IPlate inPlate, OutputStream os) {
        try {
            // Conversion happens before any bytes are written, so a conversion failure leaves the
            // stream untouched.
            Plate outPlate = this.toXML(inPlate);
            // A new marshaller is made on each call. Formatted output gives indented XML.
            Marshaller m = jc.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.marshal(outPlate, os);
        } catch (JAXBException jaxbe) {
            throw new PersistenceException(jaxbe);
        }
    }

    /**
     * The map is read and changed: missing samples, detectors and markers are added to it. A root
     * element that is not a Plate causes a ClassCastException, and a JAXBException becomes
     * DocumentParsingException.
     */
    public IPlate readFromStream(InputStream is, Map map) {
        IPlate outPlate = null;
        try {
            Unmarshaller um = jc.createUnmarshaller();
            Object o =  um.unmarshal(is);
            Plate inPlate = (Plate) o;
            outPlate = this.fromXML(inPlate, map);
        } catch (JAXBException jaxbe) {
            throw new DocumentParsingException(jaxbe);
        }

        return outPlate;
    }

	//===================//
	//Other             //
	//===================//
	protected static void printClassPath() {
		// Starts from the current thread's context loader, not the loader returned by
		// getClassLoader.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		printClassPath(cl);
	}

	/**
	 * Walks up the parent chain until getParent returns null. For each URLClassLoader it prints
	 * every URL, and for other loaders it prints one line.
	 */
	protected static void printClassPath(ClassLoader cl) {
		if (cl != null) {
			if (cl instanceof URLClassLoader) {
				URLClassLoader ucl = (URLClassLoader) cl;
				URL[] path = ucl.getURLs();
				for (int i = 0; i < path.length; ++i) {
					System.out.println("URL=>class path of [" + cl + "] is " + path[i]);
				}
			}
			else {
				System.out.println("NOT URL=> class loader [" + cl + "]");
			}
			ClassLoader pcl = cl.getParent();
			printClassPath(pcl);
		}
	}
}
