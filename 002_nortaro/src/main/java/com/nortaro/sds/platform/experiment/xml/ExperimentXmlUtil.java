/*
 * Converts an experiment model (IExperiment with its samples, biological groups, detectors,
 * markers, stocks, purchase order and plot settings) to and from the JAXB-bound XML classes in
 * this package, and reads or writes those classes over streams. On reading, readFromStream
 * unmarshals the root Experiment, and fromXML copies the scalar fields into the caller's
 * IExperiment before filling each sub-list in a fixed order. Groups find their samples by name,
 * and stock entries find their detectors by name, so samples and detectors must already be on the
 * experiment when those steps run. On writing, toXML builds the XML tree with the shared
 * ObjectFactory and writeToStream marshals it as indented XML. Callers share the one lazily
 * created instance returned by getInstance.
 */
package com.nortaro.sds.platform.experiment.xml;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.PurchaseOrder;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.Stock;
import com.nortaro.sds.platform.experimentworkflow.BiologicalReplicateGroup;
import com.nortaro.sds.platform.persistence.DocumentParsingException;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.reagent.Allele;
import com.nortaro.sds.platform.reagent.DNAType;
import com.nortaro.sds.platform.reagent.IAllele;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.plot.PlotProperties;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.util.BaseXmlUtil;
import com.nortaro.sds.platform.util.NamedObjectKeyFactory;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * Singleton converter built on BaseXmlUtil, which supplies the jc context used for both
 * unmarshalling and marshalling. This class adds the model-to-XML mapping, and through the two
 * overridden getters it supplies its own package name and class loader.
 */
public class ExperimentXmlUtil extends BaseXmlUtil {
    /**
     * Holds the one shared converter; it is null until the first getInstance call creates it.
     */
    private static ExperimentXmlUtil sInstance;
    /**
     * The package name of this class, which is also the package of the generated XML types such as
     * Experiment and ObjectFactory. It is returned from getContextPath.
     */
    private static final String CONTEXT_PATH = ExperimentXmlUtil.class.getPackage().getName();
    /**
     * Creates every XML element object during toXML and its helpers. It is assigned in init, so no
     * write path may run before the constructor has finished.
     */
    private ObjectFactory objFactory;

    /**
     * Private so that instances come only from getInstance; the constructor runs init once to set
     * up the inherited state and the factory.
     */
    private ExperimentXmlUtil() {
        init();
    }

    @Override
    protected void init() {
        // The base class is set up first, and the XML factory is created afterwards.
        super.init();
        this.objFactory = new ObjectFactory();
    }

    @Override
    protected String getContextPath() {
        // The context path returned here is the package name computed once in CONTEXT_PATH.
        return CONTEXT_PATH;
    }

    @Override
    protected ClassLoader getClassLoader() {
        // The class loader of this class is returned, so the generated types are loaded from the
        // same place as the converter.
        return ExperimentXmlUtil.class.getClassLoader();
    }

    /**
     * The first call creates the instance and stores it in sInstance; each later call returns that
     * same object.
     */
    public static ExperimentXmlUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ExperimentXmlUtil();
        }

        return sInstance;
    }

    /**
     * Fills the given experiment in place from the XML document on the stream. The root element
     * must unmarshal to Experiment, or the cast fails. Any exception raised while reading or
     * mapping is wrapped in DocumentParsingException, including a bad ABID, an unknown enum text
     * or a non-numeric modified time. If mapping fails partway, exp keeps whatever fields were
     * already set before the failure.
     */
    public void readFromStream(IExperiment exp, InputStream is) {
        try {
            Unmarshaller um = this.jc.createUnmarshaller();
            Object o = um.unmarshal(is);
            Experiment xmlExp = (Experiment) o;
            fromXML(exp, xmlExp);
        } catch (Exception e) {
            throw new DocumentParsingException(e);
        }
    }

    /**
     * toXML builds the whole tree before any byte is written, so a mapping failure leaves the
     * stream untouched. Only a JAXBException from the marshaller is wrapped here; toXML wraps its
     * own JAXBException as well, and runtime exceptions pass through unwrapped.
     */
    public void writeToStream(IExperiment exp, OutputStream os) {
        try {
            Experiment xmlExp = toXML(exp);
            Marshaller m = this.jc.createMarshaller();
            // This is the standard JAXB formatted-output property; setting it to TRUE makes the
            // marshaller write indented, line-broken XML.
            m.setProperty("jaxb.formatted.output", Boolean.TRUE);
            m.marshal(xmlExp, os);
        } catch (JAXBException jaxbe) {
            throw new PersistenceException(jaxbe);
        }
    }

    /**
     * Builds a fresh ExperimentType from the XML type element and then copies the experiment's own
     * fields. Optional fields that are absent or non-positive leave exp's current values in place.
     * The sub-list converters run last, in an order that the name lookups depend on.
     * ABIDFormatException comes from any ABID.create call on a malformed id, either here or in the
     * list converters.
     */
    private void fromXML(IExperiment exp, Experiment xmlExp) throws ABIDFormatException {
        ExperimentType expType = new ExperimentType();
        expType.setID(xmlExp.getType().getId());
        expType.setName(xmlExp.getType().getName());
        expType.setDescription(xmlExp.getType().getDescription());
        expType.setResultPersisterName(xmlExp.getType().getResultPersisterName());
        expType.setContributedResultPersisterNames(
                xmlExp.getType().getContributedResultPersisterNames());
        // A null or empty chemistry list skips this block, so the new ExperimentType keeps
        // whatever supported chemistries its constructor gives it.
        List chemistryTypeList = xmlExp.getType().getChemistry();
        Chemistry[] supportedChemistries;
        int size;
        int i;
        if (chemistryTypeList != null && chemistryTypeList.size() > 0) {
            supportedChemistries = new Chemistry[chemistryTypeList.size()];
            size = chemistryTypeList.size();

            // Each XML chemistry becomes a new Chemistry built from its ID, with its name and
            // description copied, and placed at the same index in the array.
            for (i = 0; i < size; ++i) {
                ChemistryType chemistryType = (ChemistryType) chemistryTypeList.get(i);
                Chemistry chemistry = new Chemistry(chemistryType.getID());
                chemistry.setDescription(chemistryType.getDescription());
                chemistry.setName(chemistryType.getName());
                supportedChemistries[i] = chemistry;
            }

            expType.setSupportedChemistries(supportedChemistries);
        }

        List xmlPlateTypes = xmlExp.getType().getPlateTypes();
        PlateType[] plateTypes = new PlateType[xmlPlateTypes.size()];
        size = xmlPlateTypes.size();

        for (i = 0; i < size; ++i) {
            PlateTypeType xmlPlateType = (PlateTypeType) xmlPlateTypes.get(i);
            PlateType plateType = new PlateType(xmlPlateType.getName(),
                    xmlPlateType.getType(),
                    xmlPlateType.getRowCount(),
                    xmlPlateType.getColumnCount());
            plateTypes[i] = plateType;
        }

        // The new type object replaces the experiment's type outright; nothing from the previous
        // type is merged into it.
        exp.setExperimentType(expType);
        // The id is optional; when it is absent, the experiment keeps the id it already had.
        if (xmlExp.getId() != null) {
            exp.setId(ABID.create(xmlExp.getId()));
        }

        exp.setName(xmlExp.getName());
        exp.setDescription(xmlExp.getDescription());
        exp.setOperator(xmlExp.getOperator());
        // toXML writes the state with toString, and valueOf turns that text back into a RunState,
        // so the two must stay matched. Text with no matching state throws, and the read fails.
        if (xmlExp.getRunState() != null) {
            exp.setRunState(RunState.valueOf(xmlExp.getRunState()));
        }

        if (xmlExp.getPreReadState() != null) {
            exp.setPreReadState(RunState.valueOf(xmlExp.getPreReadState()));
        }

        // The protocol mode is restored by valueOf from the text that toXML writes with toString.
        if (xmlExp.getTCProtocolMode() != null) {
            exp.setTCProtocolMode(TCProtocolMode.valueOf(xmlExp.getTCProtocolMode()));
        }

        // The modified time is stored as a decimal string of epoch milliseconds; for example,
        // "1000" becomes new Date(1000). Non-numeric text makes parseLong throw
        // NumberFormatException.
        if (xmlExp.getModifiedTime() != null) {
            long time = Long.parseLong(xmlExp.getModifiedTime());
            exp.setModifiedDate(new Date(time));
        }

        // The run times are stored as Long milliseconds. Zero is treated like absent, so a stored
        // 0 leaves the experiment's run start time unchanged instead of setting the epoch date.
        if (xmlExp.getRunStartTime() != null && xmlExp.getRunStartTime().longValue() != 0L) {
            exp.setRunStartTime(new Date(xmlExp.getRunStartTime().longValue()));
        }

        if (xmlExp.getRunEndTime() != null && xmlExp.getRunEndTime().longValue() != 0L) {
            exp.setRunEndTime(new Date(xmlExp.getRunEndTime().longValue()));
        }

        if (xmlExp.getPreReadEndTime() != null && xmlExp.getPreReadEndTime().longValue() != 0L) {
            exp.setPreReadEndTime(new Date(xmlExp.getPreReadEndTime().longValue()));
        }

        // toXML stores the absolute path, and only a File object is rebuilt from it here; nothing
        // checks that the file exists.
        if (xmlExp.getFileName() != null) {
            File file = new File(xmlExp.getFileName());
            exp.setFile(file);
        }

        // Both values are copied on every read, with no absent-or-zero check.
        exp.setFinalAnalysisCompleted(xmlExp.isFinalAnalysisCompleted());
        exp.setCocktailWastePercentage(xmlExp.getCocktailWastePercentage());
        Chemistry xmlChemistry;
        // The text is matched against chemistries by ID first and then by name. If neither
        // matches, the experiment keeps its current chemistry.
        if (xmlExp.getChemistryType() != null) {
            xmlChemistry = getChemistryForXmlType(xmlExp.getChemistryType());
            if (xmlChemistry != null) {
                exp.setChemistryType(xmlChemistry);
            }
        }

        // Only a positive factor is taken, so null, 0 and negative values all leave the current
        // UMM factor in place.
        if (xmlExp.getUMMFactor() != null && xmlExp.getUMMFactor().doubleValue() > 0.0D) {
            exp.setUMMFactor(xmlExp.getUMMFactor().doubleValue());
        }

        // A non-positive concentration is skipped here and may be replaced with the default in the
        // branch below.
        if (xmlExp.getCommonSampleConcentration() > 0.0D) {
            exp.setCommonSampleConcentration(xmlExp.getCommonSampleConcentration());
        }

        // For example, concentration 0 with units present leaves both the concentration and the
        // units as they were, while concentration 0 with no units sets the concentration to 100.
        if (xmlExp.getCommonSampleConcentrationUnits() != null) {
            exp.setCommonSampleConcentrationUnits(xmlExp.getCommonSampleConcentrationUnits());
        } else if (xmlExp.getCommonSampleConcentration() <= 0.0D) {
            // Units and a positive concentration are absent here. This branch assigns the
            // concentration, not the units.
            exp.setCommonSampleConcentration(100.0D);
        }

        // This field is restored by valueOf from the text that toXML writes with toString.
        if (xmlExp.getDNATemplateType() != null) {
            exp.setDNATemplateType(DNAType.valueOf(xmlExp.getDNATemplateType()));
        }

        exp.setInstrumentTypeId(xmlExp.getInstrumentTypeId());
        // Order matters here. Samples are loaded before groups, because bioSampleListFromXML
        // searches exp.getSamples() by name. Detectors are loaded before stocks, because
        // getDetector searches exp.getDetectors(). Markers read flags from
        // exp.getAnalysisProtocol(), which this method does not set, so it must already be present
        // on exp.
        this.sampleListFromXML(xmlExp, exp);
        this.biologicalGroupFromXML(xmlExp, exp);
        this.detectorListFromXML(xmlExp, exp);
        this.markerListFromXML(xmlExp, exp);
        this.stockMapFromXML(xmlExp, exp);
        this.shoppingBasketFromXML(xmlExp, exp);
        this.plotPropertiesFromXML(xmlExp, exp);
    }

    /**
     * Returns the first match of ID lookup, then name lookup, or null if neither finds one. An
     * IllegalArgumentException from either lookup is swallowed and counts as no match. toXML
     * writes the ID, so documents written by this class resolve on the first lookup.
     */
    private Chemistry getChemistryForXmlType(String xmlChemistryString) {
        Chemistry xmlChemistry = null;

        try {
            xmlChemistry = Chemistry.getChemistryByID(xmlChemistryString);
        } catch (IllegalArgumentException ignored) {
        }

        if (xmlChemistry == null) {
            try {
                xmlChemistry = Chemistry.getChemistry(xmlChemistryString);
            } catch (IllegalArgumentException ignored) {
            }
        }

        return xmlChemistry;
    }

    /**
     * Restores the purchase order only when the XML has a basket element; otherwise the
     * experiment's current order is left alone. Only the basket name and URL are stored, so the
     * line items start as an empty list, and the order is marked as not new.
     */
    private void shoppingBasketFromXML(Experiment xmlExp, IExperiment exp) {
        ShoppingBasketType xShoppingBasket = xmlExp.getShoppingBasket();
        if (xShoppingBasket != null) {
            PurchaseOrder po = new PurchaseOrder();
            po.setShoppingBasketName(xShoppingBasket.getShoppingBasketName());
            po.setUrl(xShoppingBasket.getBasketURL());
            po.setLineItemList(new ArrayList());
            po.setNew(false);
            exp.setPurchaseOrder(po);
        }

    }

    /**
     * Rebuilds the plot settings table, keyed by each entry's name. A null list leaves the
     * experiment's table unchanged, while an empty list replaces it with an empty table. Entries
     * that are null or have no name are built but then dropped. If two entries share a name,
     * Hashtable.put keeps the later one.
     */
    private void plotPropertiesFromXML(Experiment xmlExp, IExperiment exp) {
        List xmlPlotProperties = xmlExp.getPlotProperties();
        if (xmlPlotProperties != null) {
            Hashtable plotPropertiesTable = new Hashtable();
            int size = xmlPlotProperties.size();

            for (int i = 0; i < size; ++i) {
                PlotProperties plotProperties = new PlotProperties();
                PlotPropertiesType plotPropertiesType = (PlotPropertiesType) xmlPlotProperties.get(i);
                String name = null;
                if (plotPropertiesType != null) {
                    name = plotPropertiesType.getName();
                    if (name != null) {
                        plotProperties.setName(name);
                    }

                    String title = plotPropertiesType.getTitle();
                    if (title != null) {
                        plotProperties.setTitle(title);
                    }

                    // Each optional color or font is converted only when present; otherwise the
                    // PlotProperties default stays in place.
                    ColorType titleColorType = plotPropertiesType.getTitleColor();
                    Color titleColor;
                    if (titleColorType != null) {
                        titleColor = this.fillColor(titleColorType);
                        plotProperties.setTitleColor(titleColor);
                    }

                    FontType titleFontType = plotPropertiesType.getTitleFont();
                    Font titleFont;
                    if (titleFontType != null) {
                        titleFont = this.fillFont(titleFontType);
                        plotProperties.setTitleFont(titleFont);
                    }

                    ColorType xColorType = plotPropertiesType.getXColor();
                    Color xColor;
                    if (xColorType != null) {
                        xColor = this.fillColor(xColorType);
                        plotProperties.setXColor(xColor);
                    }

                    FontType xFontType = plotPropertiesType.getXFont();
                    Font xFont;
                    if (xFontType != null) {
                        xFont = this.fillFont(xFontType);
                        plotProperties.setXFont(xFont);
                    }

                    String xLabel = plotPropertiesType.getXLabel();
                    if (xLabel != null) {
                        plotProperties.setXLabel(xLabel);
                    }

                    // A stored 0 is treated as unset and keeps the PlotProperties default. Because
                    // toXML writes the axis limits unconditionally, a real limit of 0 does not
                    // survive a write and read round trip.
                    double xMax = plotPropertiesType.getXMax();
                    if (xMax != 0.0D) {
                        plotProperties.setXMax(xMax);
                    }

                    double xMin = plotPropertiesType.getXMin();
                    if (xMin != 0.0D) {
                        plotProperties.setXMin(xMin);
                    }

                    ColorType yColorType = plotPropertiesType.getYColor();
                    Color yColor;
                    if (yColorType != null) {
                        yColor = this.fillColor(yColorType);
                        plotProperties.setYColor(yColor);
                    }

                    FontType yFontType = plotPropertiesType.getYFont();
                    Font yFont;
                    if (yFontType != null) {
                        yFont = this.fillFont(yFontType);
                        plotProperties.setYFont(yFont);
                    }

                    String yLabel = plotPropertiesType.getYLabel();
                    if (yLabel != null) {
                        plotProperties.setYLabel(yLabel);
                    }

                    double yMax = plotPropertiesType.getYMax();
                    if (yMax != 0.0D) {
                        plotProperties.setYMax(yMax);
                    }

                    double yMin = plotPropertiesType.getYMin();
                    if (yMin != 0.0D) {
                        plotProperties.setYMin(yMin);
                    }

                    // The boolean flags are copied without any presence check, so each takes the
                    // XML value, false when the attribute was not written.
                    boolean isShowTitle = plotPropertiesType.isShowTitle();
                    plotProperties.setShowTitle(isShowTitle);
                    boolean isXAutoAdjust = plotPropertiesType.isXAutoAdjust();
                    plotProperties.setXAutoAdjust(isXAutoAdjust);
                    boolean isXMinorTickLinesEnabled = plotPropertiesType.isXMinorTickLinesEnabled();
                    plotProperties.setXMinorTickLinesEnabled(isXMinorTickLinesEnabled);
                    boolean isXMinorTicksEnabled = plotPropertiesType.isXMinorTicksEnabled();
                    plotProperties.setXMinorTicksEnabled(isXMinorTicksEnabled);
                    boolean isXShowMajorTickLines = plotPropertiesType.isXShowMajorTickLines();
                    plotProperties.setXShowMajorTickLines(isXShowMajorTickLines);
                    boolean isXShowMajorTicks = plotPropertiesType.isXShowMajorTicks();
                    plotProperties.setXShowMajorTicks(isXShowMajorTicks);
                    boolean isXShowMinorTickLines = plotPropertiesType.isXShowMinorTickLines();
                    plotProperties.setXShowMinorTickLines(isXShowMinorTickLines);
                    boolean isXShowMinorTicks = plotPropertiesType.isXShowMinorTicks();
                    plotProperties.setXShowMinorTicks(isXShowMinorTicks);
                    boolean isYAutoAdjust = plotPropertiesType.isYAutoAdjust();
                    plotProperties.setYAutoAdjust(isYAutoAdjust);
                    boolean isYMinorTickLinesEnabled = plotPropertiesType.isYMinorTickLinesEnabled();
                    plotProperties.setYMinorTickLinesEnabled(isYMinorTickLinesEnabled);
                    boolean isYMinorTicksEnabled = plotPropertiesType.isYMinorTicksEnabled();
                    plotProperties.setYMinorTicksEnabled(isYMinorTicksEnabled);
                    boolean isYShowMajorTickLines = plotPropertiesType.isYShowMajorTickLines();
                    plotProperties.setYShowMajorTickLines(isYShowMajorTickLines);
                    boolean isYShowMajorTicks = plotPropertiesType.isYShowMajorTicks();
                    plotProperties.setYShowMajorTicks(isYShowMajorTicks);
                    boolean isYShowMinorTickLines = plotPropertiesType.isYShowMinorTickLines();
                    plotProperties.setYShowMinorTickLines(isYShowMinorTickLines);
                    boolean isYShowMinorTicks = plotPropertiesType.isYShowMinorTicks();
                    plotProperties.setYShowMinorTicks(isYShowMinorTicks);
                }

                // The key is the name read from the element, so an unnamed entry never reaches the
                // table.
                if (name != null) {
                    plotPropertiesTable.put(name, plotProperties);
                }
            }

            exp.setPlotPropertiesTable(plotPropertiesTable);
        }
    }

    /**
     * The XML holds the four channels separately, so alpha is kept, unlike the single-int colors
     * used for samples and detectors. java.awt.Color takes the channels in the order red, green,
     * blue, alpha, and it throws IllegalArgumentException if any channel is outside 0 to 255.
     */
    private Color fillColor(ColorType colorType) {
        int colorAlpha = colorType.getAlpha();
        int colorRed = colorType.getRed();
        int colorGreen = colorType.getGreen();
        int colorBlue = colorType.getBlue();
        return new Color(colorRed, colorGreen, colorBlue, colorAlpha);
    }

    /**
     * The Font constructor takes its arguments as name, style, size, so the order differs from the
     * getters above. The style is the java.awt.Font bitmask, such as PLAIN, BOLD or ITALIC.
     */
    private Font fillFont(FontType fontType) {
        String fontName = fontType.getName();
        int fontSize = fontType.getSize();
        int fontStyle = fontType.getStyle();
        return new Font(fontName, fontStyle, fontSize);
    }

    /**
     * Each stock entry is keyed by a detector name and matched to a detector already loaded on
     * exp; entries whose name matches no detector are dropped. Stocks are put into the existing
     * map returned by getStockMap, which is neither cleared nor replaced, so earlier entries for
     * other detectors remain.
     */
    private void stockMapFromXML(Experiment xmlExp, IExperiment exp) {
        List xmlStocks = xmlExp.getStockEntries();
        int size = xmlStocks.size();

        for (int i = 0; i < size; ++i) {
            StockEntryType xmlStockEntry = (StockEntryType) xmlStocks.get(i);
            StockType xmlStock = xmlStockEntry.getValue();
            // The concentration goes into the constructor, and the per-microliter units are set
            // only when present.
            Stock stock = new Stock(xmlStock.getConcentration());
            if (xmlStock.getConcentrationUnitsPerMicroLiter() != null) {
                stock.setStockConcentrationUnitsPerMicroLiter(xmlStock.getConcentrationUnitsPerMicroLiter());
            }

            IDetector detector = this.getDetector(xmlStockEntry.getKey(), exp);
            if (detector != null) {
                exp.getStockMap().put(detector, stock);
            }
        }

    }

    /**
     * Searches the experiment's detectors in list order and returns the first whose name equals
     * the given name exactly. It returns null when the name is null or no detector matches.
     */
    private IDetector getDetector(String name, IExperiment experiment) {
        if (name != null) {
            List detectors = experiment.getDetectors();
            Iterator iter = detectors.iterator();

            while (iter.hasNext()) {
                IDetector detector = (IDetector) iter.next();
                if (name.equals(detector.getName())) {
                    return detector;
                }
            }
        }

        return null;
    }

    /**
     * Builds a new sample list that replaces the experiment's samples entirely; an empty XML list
     * leaves the experiment with no samples.
     */
    private void sampleListFromXML(Experiment xmlExp, IExperiment exp) throws ABIDFormatException {
        List xmlSamples = xmlExp.getSamples();
        List samples = new ArrayList();
        int size = xmlSamples.size();

        for (int i = 0; i < size; ++i) {
            SampleType xmlSample = (SampleType) xmlSamples.get(i);
            ISample sample = ModelFactory.newSample(xmlSample.getName());
            if (xmlSample.getId() != null) {
                sample.setId(ABID.create(xmlSample.getId()));
            }

            sample.setType(xmlSample.getType());
            sample.setDescription(xmlSample.getDescription());
            // A stored int of 0 means no color. Any other value goes to Color(int), which uses the
            // low 24 bits as RGB and makes the color opaque. For example, -65536 (0xFFFF0000)
            // reads back as opaque red.
            sample.setColor(xmlSample.getColor().intValue() == 0 ? null : new Color(xmlSample.getColor().intValue()));
            // A missing or non-positive concentration becomes 100; for example, 0 yields 100 and
            // 2.5 stays 2.5.
            if (xmlSample.getConcentration() > 0.0D) {
                sample.setConcentration(xmlSample.getConcentration());
            } else {
                sample.setConcentration(100.0D);
            }

            samples.add(sample);
        }

        exp.setSamples(samples);
    }

    /**
     * Builds the group list, which replaces the experiment's groups, and resolves each group's
     * members against the samples that sampleListFromXML has just set.
     */
    private void biologicalGroupFromXML(Experiment xmlExp, IExperiment exp) throws ABIDFormatException {
        List tempBioGroup = new ArrayList();
        List xmlBioGroups = xmlExp.getBiologicalGroup();
        int size = xmlBioGroups.size();

        for (int i = 0; i < size; ++i) {
            BiologicalGroupType xmlBioGroup = (BiologicalGroupType) xmlBioGroups.get(i);
            BiologicalReplicateGroup toBioGroup = new BiologicalReplicateGroup();
            toBioGroup.setName(xmlBioGroup.getName());
            toBioGroup.setDescription(xmlBioGroup.getDescription());
            // The group color is set before members are resolved, because bioSampleListFromXML
            // copies the group's name and color onto each sample it matches.
            toBioGroup.setColor(xmlBioGroup.getColor().intValue() == 0 ? null : new Color(xmlBioGroup.getColor().intValue()));
            this.bioSampleListFromXML(xmlBioGroup, toBioGroup, exp);
            tempBioGroup.add(toBioGroup);
        }

        exp.setBiologicalGroups(tempBioGroup);
    }

    /**
     * Each listed name is matched to the first experiment sample with an equal name, and names
     * with no match are skipped. Each matched sample is stamped with this group's name and color.
     * A sample listed in several groups therefore ends up with the stamp of the last group
     * processed, while still appearing in every group's list.
     */
    private void bioSampleListFromXML(BiologicalGroupType xmlBioGroup, BiologicalReplicateGroup toBioGroup, IExperiment exp) throws ABIDFormatException {
        List tempList = new ArrayList();
        SampleListType sampleList = xmlBioGroup.getSampleList();

        for (int i = 0; i < sampleList.getSample().size(); ++i) {
            String xmlSample = sampleList.getSample().get(i);
            Iterator iter = exp.getSamples().iterator();

            while (iter.hasNext()) {
                Object obj = iter.next();
                ISample sample = (ISample) obj;
                if (sample.getName() != null && xmlSample != null && sample.getName().equals(xmlSample)) {
                    sample.setBioGroupName(toBioGroup.getName());
                    sample.setBioGroupColor(toBioGroup.getColor());
                    tempList.add(sample);
                    // The loop stops at the first name match, so if several samples share a name,
                    // only the earliest one joins the group.
                    break;
                }
            }
        }

        toBioGroup.setSampleList(tempList);
    }

    /**
     * Builds detectors from the XML. If the XML list is empty, the experiment's current detectors
     * are kept rather than replaced with an empty list. Numeric fields equal to 0, and units that
     * are null, are treated as unset and leave the ModelFactory defaults in place.
     */
    private void detectorListFromXML(Experiment xmlExp, IExperiment exp) throws ABIDFormatException {
        List xmlDetectors = xmlExp.getDetectors();
        List detectors = new ArrayList();
        int size = xmlDetectors.size();

        for (int i = 0; i < size; ++i) {
            DetectorType xmlDetector = (DetectorType) xmlDetectors.get(i);
            IDetector detector = ModelFactory.newDetector(xmlDetector.getName());
            if (xmlDetector.getId() != null) {
                detector.setId(ABID.create(xmlDetector.getId()));
            }

            // As with samples, 0 means no color, and any other value is read as an opaque RGB int.
            detector.setColor(xmlDetector.getColor().intValue() == 0 ? null : new Color(xmlDetector.getColor().intValue()));
            detector.setReporterDyeName(xmlDetector.getReporter());
            // The quencher name passes through translateQuencherDyeName, so older names are
            // normalized on load.
            detector.setQuencherDyeName(this.translateQuencherDyeName(xmlDetector.getQuencher()));
            if (xmlDetector.getAssay() != null) {
                detector.setAssayId(xmlDetector.getAssay());
            }

            if (xmlDetector.getProbePrimerMixFactor() != null && xmlDetector.getProbePrimerMixFactor().doubleValue() != 0.0D) {
                detector.setProbePrimerMixFactor(xmlDetector.getProbePrimerMixFactor().doubleValue());
            }

            if (xmlDetector.getUMMFactor() != null && xmlDetector.getUMMFactor().doubleValue() != 0.0D) {
                detector.setUMMFactor(xmlDetector.getUMMFactor().doubleValue());
            }

            if (xmlDetector.getReverseMixFactor() != null && xmlDetector.getReverseMixFactor().doubleValue() != 0.0D) {
                detector.setReverseMixFactor(xmlDetector.getReverseMixFactor().doubleValue());
            }

            if (xmlDetector.getTaqmanProbeFinalQuantity() != null && xmlDetector.getTaqmanProbeFinalQuantity().doubleValue() != 0.0D) {
                detector.setTaqmanProbeFinalQuantity(xmlDetector.getTaqmanProbeFinalQuantity().doubleValue());
            }

            if (xmlDetector.getTaqmanProbeInitialConcentration() != null && xmlDetector.getTaqmanProbeInitialConcentration().doubleValue() != 0.0D) {
                detector.setTaqmanProbeInitialConcentration(xmlDetector.getTaqmanProbeInitialConcentration().doubleValue());
            }

            if (xmlDetector.getTaqmanProbeInitialConcentrationUnits() != null) {
                detector.setTaqmanProbeInitialConcentrationUnits(xmlDetector.getTaqmanProbeInitialConcentrationUnits());
            }

            if (xmlDetector.getForwardPrimerFinalQuantity() != null && xmlDetector.getForwardPrimerFinalQuantity().doubleValue() != 0.0D) {
                detector.setForwardPrimerFinalQuantity(xmlDetector.getForwardPrimerFinalQuantity().doubleValue());
            }

            if (xmlDetector.getForwardPrimerInitialConcentration() != null && xmlDetector.getForwardPrimerInitialConcentration().doubleValue() != 0.0D) {
                detector.setForwardPrimerInitialConcentration(xmlDetector.getForwardPrimerInitialConcentration().doubleValue());
            }

            if (xmlDetector.getForwardPrimerInitialConcentrationUnits() != null) {
                detector.setForwardPrimerInitialConcentrationUnits(xmlDetector.getForwardPrimerInitialConcentrationUnits());
            }

            if (xmlDetector.getReversePrimerFinalQuantity() != null && xmlDetector.getReversePrimerFinalQuantity().doubleValue() != 0.0D) {
                detector.setReversePrimerFinalQuantity(xmlDetector.getReversePrimerFinalQuantity().doubleValue());
            }

            if (xmlDetector.getReversePrimerInitialConcentration() != null && xmlDetector.getReversePrimerInitialConcentration().doubleValue() != 0.0D) {
                detector.setReversePrimerInitialConcentration(xmlDetector.getReversePrimerInitialConcentration().doubleValue());
            }

            if (xmlDetector.getReversePrimerInitialConcentrationUnits() != null && xmlDetector.getReversePrimerInitialConcentrationUnits() != null) {
                detector.setReversePrimerInitialConcentrationUnits(xmlDetector.getReversePrimerInitialConcentrationUnits());
            }

            detectors.add(detector);
        }

        if (detectors.size() != 0) {
            exp.setDetectors(detectors);
        }

    }

    // Maps an empty quencher to "None" and the legacy "NFQ"/"MGB" names to "NFQ-MGB".
    private String translateQuencherDyeName(String name) {
        // A null name fails all three equals checks and is returned as null; any other name is
        // returned unchanged.
        return "".equals(name) ? "None" : ("NFQ".equals(name) ? "NFQ-MGB" : ("MGB".equals(name) ? "NFQ-MGB" : name));
    }

    /**
     * Builds the complete XML tree from the model, writing the same sub-lists in the same order as
     * fromXML reads them. A JAXBException from any factory call is wrapped in
     * PersistenceException.
     */
    private Experiment toXML(IExperiment exp) {
        try {
            Experiment xmlExp = this.objFactory.createExperiment();
            ExperimentType expType = exp.getExperimentType();
            ExperimentTypeType xmlExpType = this.objFactory.createExperimentTypeType();
            xmlExpType.setName(expType.getName());
            xmlExpType.setId(expType.getID());
            xmlExpType.setDescription(expType.getDescription());
            xmlExpType.setResultPersisterName(expType.getResultPersisterName());
            // The generated list getter returns the element's own list, so names are appended to
            // it directly; there is no setter for this list.
            xmlExpType.getContributedResultPersisterNames().addAll(expType.getContributedResultPersisterNames());
            Chemistry[] chemistry = expType.getSupportedChemistries();
            int i;
            // A null chemistry array writes no chemistry elements, and on reading that leaves the
            // supported chemistries unset.
            if (chemistry != null) {
                for (i = 0; i < chemistry.length; ++i) {
                    ChemistryType chemistryType = this.objFactory.createChemistryType();
                    chemistryType.setDescription(chemistry[i].getDescription());
                    chemistryType.setID(chemistry[i].getID());
                    chemistryType.setName(chemistry[i].getName());
                    xmlExpType.getChemistry().add(chemistryType);
                }
            }

            xmlExp.setType(xmlExpType);
            if (exp.getId() != null) {
                xmlExp.setId(exp.getId().toString());
            }

            xmlExp.setName(exp.getName());
            xmlExp.setDescription(exp.getDescription());
            // The states are written as toString text so that valueOf in fromXML can parse them
            // back.
            xmlExp.setRunState(exp.getRunState().toString());
            xmlExp.setPreReadState(exp.getPreReadState().toString());
            xmlExp.setFinalAnalysisCompleted(exp.isFinalAnalysisCompleted());
            if (exp.getTCProtocolMode() != null) {
                xmlExp.setTCProtocolMode(exp.getTCProtocolMode().toString());
            }

            if (exp.getModifiedDate() != null) {
                // The modified time goes out as a decimal string, while the run times below are
                // written as long millisecond values.
                xmlExp.setModifiedTime(Long.toString(exp.getModifiedDate().getTime()));
            }

            if (exp.getRunStartTime() != null) {
                xmlExp.setRunStartTime(exp.getRunStartTime().getTime());
            }

            if (exp.getRunEndTime() != null) {
                xmlExp.setRunEndTime(exp.getRunEndTime().getTime());
            }

            if (exp.getPreReadEndTime() != null) {
                xmlExp.setPreReadEndTime(exp.getPreReadEndTime().getTime());
            }

            if (exp.getFile() != null) {
                // The absolute path is stored so that fromXML can rebuild the File without knowing
                // the working directory.
                xmlExp.setFileName(exp.getFile().getAbsolutePath());
            }

            if (exp.getOperator() != null) {
                xmlExp.setOperator(exp.getOperator());
            }

            xmlExp.setInstrumentTypeId(exp.getInstrumentTypeId());
            xmlExp.setCocktailWastePercentage(exp.getCocktailWastePercentage());
            // The chemistry is written by ID, which is the first lookup that
            // getChemistryForXmlType tries on reading.
            xmlExp.setChemistryType(exp.getChemistryType().getID());
            xmlExp.setUMMFactor(exp.getUMMFactor());
            xmlExp.setCommonSampleConcentration(exp.getCommonSampleConcentration());
            xmlExp.setCommonSampleConcentrationUnits(exp.getCommonSampleConcentrationUnits());
            if (exp.getDNATemplateType() != null) {
                xmlExp.setDNATemplateType(exp.getDNATemplateType().toString());
            }

            this.sampleListToXML(exp, xmlExp);
            this.biologicalGroupListToXML(exp, xmlExp);
            this.detectorListToXML(exp, xmlExp);
            this.markerListToXML(exp, xmlExp);
            this.stockMapToXML(exp, xmlExp);
            this.shoppingBasketToXML(exp, xmlExp);
            this.plotPropertiesToXML(exp, xmlExp);
            return xmlExp;
        } catch (JAXBException e) {
            throw new PersistenceException(e);
        }
    }

    /**
     * The basket element is attached only when an order exists and has a URL. Otherwise no element
     * is written, and reading the document leaves the experiment's order unchanged. Line items are
     * not written.
     */
    private void shoppingBasketToXML(IExperiment exp, Experiment xmlExp) throws JAXBException {
        ShoppingBasketType xShoppingBasket = this.objFactory.createShoppingBasketType();
        PurchaseOrder po = exp.getPurchaseOrder();
        if (po != null && po.getUrl() != null) {
            String basketName = po.getShoppingBasketName();
            if (basketName != null) {
                xShoppingBasket.setShoppingBasketName(basketName);
            }

            String url = po.getUrl();
            if (url != null) {
                xShoppingBasket.setBasketURL(url);
            }

            xmlExp.setShoppingBasket(xShoppingBasket);
        }

    }

    /**
     * Writes one element per table entry, in the table's iteration order. The element's name comes
     * from PlotProperties.getName, not from the map key. On reading, entries are keyed again by
     * that name.
     */
    private void plotPropertiesToXML(IExperiment exp, Experiment xmlExp) throws JAXBException {
        Iterator plotPropertiesTableIter = exp.getPlotPropertiesTable().entrySet().iterator();

        while (plotPropertiesTableIter.hasNext()) {
            Map.Entry entry = (Map.Entry) plotPropertiesTableIter.next();
            PlotProperties plotProperties = (PlotProperties) entry.getValue();
            PlotPropertiesType plotPropertiesType = this.objFactory.createPlotPropertiesType();
            String name = plotProperties.getName();
            Color titleColor;
            if (name != null) {
                plotPropertiesType.setName(name);
            }

            String title = plotProperties.getTitle();
            if (title != null) {
                plotPropertiesType.setTitle(title);
            }

            titleColor = plotProperties.getTitleColor();
            if (titleColor != null) {
                plotPropertiesType.setTitleColor(this.fillColorType(titleColor));
            }

            Font titleFont = plotProperties.getTitleFont();
            if (titleFont != null) {
                plotPropertiesType.setTitleFont(this.fillFontType(titleFont));
            }

            Color xColor = plotProperties.getXColor();
            if (xColor != null) {
                plotPropertiesType.setXColor(this.fillColorType(xColor));
            }

            Font xFont = plotProperties.getXFont();
            if (xFont != null) {
                plotPropertiesType.setXFont(this.fillFontType(xFont));
            }

            String xLabel = plotProperties.getXLabel();
            if (xLabel != null) {
                plotPropertiesType.setXLabel(xLabel);
            }

            // The axis limits are written even when 0, and fromXML treats a 0 as unset.
            double xMax = plotProperties.getXMax();
            plotPropertiesType.setXMax(xMax);
            double xMin = plotProperties.getXMin();
            plotPropertiesType.setXMin(xMin);
            Color yColor = plotProperties.getYColor();
            if (yColor != null) {
                plotPropertiesType.setYColor(this.fillColorType(yColor));
            }

            Font yFont = plotProperties.getYFont();
            if (yFont != null) {
                plotPropertiesType.setYFont(this.fillFontType(yFont));
            }

            String yLabel = plotProperties.getYLabel();
            if (yLabel != null) {
                plotPropertiesType.setYLabel(yLabel);
            }

            double yMax = plotProperties.getYMax();
            plotPropertiesType.setYMax(yMax);
            double yMin = plotProperties.getYMin();
            plotPropertiesType.setYMin(yMin);
            boolean isShowTitle = plotProperties.isShowTitle();
            plotPropertiesType.setShowTitle(isShowTitle);
            boolean isXAutoAdjust = plotProperties.isXAutoAdjust();
            plotPropertiesType.setXAutoAdjust(isXAutoAdjust);
            boolean isXMinorTickLinesEnabled = plotProperties.isXMinorTickLinesEnabled();
            plotPropertiesType.setXMinorTickLinesEnabled(isXMinorTickLinesEnabled);
            boolean isXMinorTicksEnabled = plotProperties.isXMinorTicksEnabled();
            plotPropertiesType.setXMinorTicksEnabled(isXMinorTicksEnabled);
            boolean isXShowMajorTickLines = plotProperties.isXShowMajorTickLines();
            plotPropertiesType.setXShowMajorTickLines(isXShowMajorTickLines);
            boolean isXShowMajorTicks = plotProperties.isXShowMajorTicks();
            plotPropertiesType.setXShowMajorTicks(isXShowMajorTicks);
            boolean isXShowMinorTickLines = plotProperties.isXShowMinorTickLines();
            plotPropertiesType.setXShowMinorTickLines(isXShowMinorTickLines);
            boolean isXShowMinorTicks = plotProperties.isXShowMinorTicks();
            plotPropertiesType.setXShowMinorTicks(isXShowMinorTicks);
            boolean isYAutoAdjust = plotProperties.isYAutoAdjust();
            plotPropertiesType.setYAutoAdjust(isYAutoAdjust);
            boolean isYMinorTickLinesEnabled = plotProperties.isYMinorTickLinesEnabled();
            plotPropertiesType.setYMinorTickLinesEnabled(isYMinorTickLinesEnabled);
            boolean isYMinorTicksEnabled = plotProperties.isYMinorTicksEnabled();
            plotPropertiesType.setYMinorTicksEnabled(isYMinorTicksEnabled);
            boolean isYShowMajorTickLines = plotProperties.isYShowMajorTickLines();
            plotPropertiesType.setYShowMajorTickLines(isYShowMajorTickLines);
            boolean isYShowMajorTicks = plotProperties.isYShowMajorTicks();
            plotPropertiesType.setYShowMajorTicks(isYShowMajorTicks);
            boolean isYShowMinorTickLines = plotProperties.isYShowMinorTickLines();
            plotPropertiesType.setYShowMinorTickLines(isYShowMinorTickLines);
            boolean isYShowMinorTicks = plotProperties.isYShowMinorTicks();
            plotPropertiesType.setYShowMinorTicks(isYShowMinorTicks);
            xmlExp.getPlotProperties().add(plotPropertiesType);
        }

    }

    /**
     * All four channels, including alpha, are written separately so that fillColor can rebuild the
     * color exactly.
     */
    private ColorType fillColorType(Color color) throws JAXBException {
        ColorType colorType = this.objFactory.createColorType();
        colorType.setAlpha(color.getAlpha());
        colorType.setRed(color.getRed());
        colorType.setGreen(color.getGreen());
        colorType.setBlue(color.getBlue());
        return colorType;
    }

    /**
     * The name, size and style are written so that fillFont can construct an equal Font.
     */
    private FontType fillFontType(Font font) throws JAXBException {
        FontType fontType = this.objFactory.createFontType();
        fontType.setName(font.getName());
        fontType.setSize(font.getSize());
        fontType.setStyle(font.getStyle());
        return fontType;
    }

    /**
     * Each entry is written with the detector's name as its key. On reading, that name is resolved
     * back through getDetector, so a stock whose detector is missing from the detector list is
     * lost.
     */
    private void stockMapToXML(IExperiment exp, Experiment xmlExp) throws JAXBException {
        Iterator iter = exp.getStockMap().entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            StockEntryType xmlStockEntry = this.objFactory.createStockEntryType();
            StockType xmlStock = this.objFactory.createStockType();
            Stock stock = (Stock) entry.getValue();
            xmlStock.setConcentration(stock.getStockConcentration());
            if (stock.getStockConcentrationUnitsPerMicroLiter() != null) {
                xmlStock.setConcentrationUnitsPerMicroLiter(stock.getStockConcentrationUnitsPerMicroLiter());
            }

            // The map keys must be IDetector instances, or this cast fails.
            xmlStockEntry.setKey(((IDetector) entry.getKey()).getName());
            xmlStockEntry.setValue(xmlStock);
            xmlExp.getStockEntries().add(xmlStockEntry);
        }

    }

    /**
     * Writes samples in list order. A null color is written as 0; otherwise getRGB is written,
     * which includes the alpha byte, so an opaque black is 0xFF000000 and not 0. The concentration
     * is written unconditionally.
     */
    private void sampleListToXML(IExperiment exp, Experiment xmlExp) throws JAXBException {
        int size = exp.getSamples().size();

        for (int i = 0; i < size; ++i) {
            ISample sample = exp.getSamples().get(i);
            SampleType xmlSample = this.objFactory.createSampleType();
            xmlSample.setName(sample.getName());
            if (sample.getId() != null) {
                xmlSample.setId(sample.getId().toString());
            }

            xmlSample.setDescription(sample.getDescription());
            xmlSample.setType(sample.getType());
            xmlSample.setColor(sample.getColor() == null ? 0 : sample.getColor().getRGB());
            xmlSample.setConcentration(sample.getConcentration());
            xmlExp.getSamples().add(xmlSample);
        }

    }

    /**
     * Groups with no member samples are skipped, so an empty group disappears after a write and
     * read round trip.
     */
    private void biologicalGroupListToXML(IExperiment exp, Experiment xmlExp) throws JAXBException {
        int size = exp.getBiologicalGroups().size();

        for (int i = 0; i < size; ++i) {
            BiologicalReplicateGroup fromBioGroup = exp.getBiologicalGroups().get(i);
            // This size check requires getSampleList to be non-null for every group.
            if (fromBioGroup.getSampleList().size() > 0) {
                BiologicalGroupType xmlBioGroup = this.objFactory.createBiologicalGroupType();
                xmlBioGroup.setName(fromBioGroup.getName());
                xmlBioGroup.setDescription(fromBioGroup.getDescription());
                xmlBioGroup.setColor(fromBioGroup.getColor() == null ? 0 : fromBioGroup.getColor().getRGB());
                this.bioSampleListToXML(fromBioGroup, xmlBioGroup);
                xmlExp.getBiologicalGroup().add(xmlBioGroup);
            }
        }

    }

    /**
     * Members are stored by sample name only. On reading, each name is resolved to the first
     * experiment sample with that name.
     */
    private void bioSampleListToXML(BiologicalReplicateGroup fromBiobioGroup, BiologicalGroupType xmlBioGroup) throws JAXBException {
        SampleListType sampleList = this.objFactory.createSampleListType();

        for (int i = 0; i < fromBiobioGroup.getSampleList().size(); ++i) {
            ISample fromSample = fromBiobioGroup.getSampleList().get(i);
            String xmlBioSample = fromSample.getName();
            sampleList.getSample().add(xmlBioSample);
        }

        xmlBioGroup.setSampleList(sampleList);
    }

    /**
     * Detectors are written in list order. All numeric and unit fields are written
     * unconditionally; fromXML later treats zeros and nulls as unset.
     */
    private void detectorListToXML(IExperiment exp, Experiment xmlExp) throws JAXBException {
        int size = exp.getDetectors().size();

        for (int i = 0; i < size; ++i) {
            IDetector detector = exp.getDetectors().get(i);
            DetectorType xmlDetector = this.objFactory.createDetectorType();
            xmlDetector.setName(detector.getName());
            if (detector.getId() != null) {
                xmlDetector.setId(detector.getId().toString());
            }

            xmlDetector.setReporter(detector.getReporterDyeName());
            xmlDetector.setQuencher(detector.getQuencherDyeName());
            xmlDetector.setColor(detector.getColor() == null ? 0 : detector.getColor().getRGB());
            if (detector.getAssayId() != null) {
                xmlDetector.setAssay(detector.getAssayId());
            }

            xmlDetector.setProbePrimerMixFactor(detector.getProbePrimerMixFactor());
            xmlDetector.setUMMFactor(detector.getUMMFactor());
            xmlDetector.setReverseMixFactor(detector.getReverseMixFactor());
            xmlDetector.setTaqmanProbeFinalQuantity(detector.getTaqmanProbeFinalQuantity());
            xmlDetector.setTaqmanProbeInitialConcentration(detector.getTaqmanProbeInitialConcentration());
            xmlDetector.setTaqmanProbeInitialConcentrationUnits(detector.getTaqmanProbeInitialConcentrationUnits());
            xmlDetector.setForwardPrimerFinalQuantity(detector.getForwardPrimerFinalQuantity());
            xmlDetector.setForwardPrimerInitialConcentration(detector.getForwardPrimerInitialConcentration());
            xmlDetector.setForwardPrimerInitialConcentrationUnits(detector.getForwardPrimerInitialConcentrationUnits());
            xmlDetector.setReversePrimerFinalQuantity(detector.getReversePrimerFinalQuantity());
            xmlDetector.setReversePrimerInitialConcentration(detector.getReversePrimerInitialConcentration());
            xmlDetector.setReversePrimerInitialConcentrationUnits(detector.getReversePrimerInitialConcentrationUnits());
            xmlExp.getDetectors().add(xmlDetector);
        }

    }

    /**
     * Maps a key built from IAnalysisFlag.class and each flag id to that flag. fromXMLFlag builds
     * its lookup key the same way, so matches depend on equal ids. If two flags share an id, the
     * later one replaces the earlier. This reads exp.getAnalysisProtocol(), which must already be
     * set on the experiment.
     */
    private Map createFlagMap(IExperiment exp) {
        Map map = new HashMap();
        Iterator iter = exp.getAnalysisProtocol().getAnalysisFlags().iterator();

        while (iter.hasNext()) {
            IAnalysisFlag flag = (IAnalysisFlag) iter.next();
            map.put(NamedObjectKeyFactory.INSTANCE.newInstance(IAnalysisFlag.class, flag.getId()), flag);
        }

        return map;
    }

    /**
     * Builds a new marker list that replaces the experiment's markers. The flag map is built once
     * and then used for every flag name of every marker.
     */
    private void markerListFromXML(Experiment xmlExp, IExperiment exp) throws ABIDFormatException {
        List xmlMarkers = xmlExp.getMarkers();
        List markers = new ArrayList();
        Map map = this.createFlagMap(exp);
        int size = xmlMarkers.size();

        for (int i = 0; i < size; ++i) {
            MarkerType xmlMarker = (MarkerType) xmlMarkers.get(i);
            IMarker marker = ModelFactory.newMarker(xmlMarker.getName());
            if (xmlMarker.getId() != null) {
                marker.setId(ABID.create(xmlMarker.getId()));
            }

            // allelefromXML reads each allele element directly, so both alleles must be present in
            // every marker element.
            IAllele allele1 = this.allelefromXML(xmlMarker.getAllele1());
            marker.setAllele1(allele1);
            IAllele allele2 = this.allelefromXML(xmlMarker.getAllele2());
            marker.setAllele2(allele2);
            if (xmlMarker.getAssayID() != null) {
                marker.setAssayID(xmlMarker.getAssayID());
            }

            if (xmlMarker.getGeneName() != null) {
                marker.setGeneName(xmlMarker.getGeneName());
            }

            // Concentrations of 0 are treated as unset and keep the ModelFactory defaults.
            if (xmlMarker.getConcentration() != null && xmlMarker.getConcentration().doubleValue() != 0.0D) {
                marker.setConcentration(xmlMarker.getConcentration().doubleValue());
            }

            if (xmlMarker.getMasterConcentration() != null && xmlMarker.getMasterConcentration().doubleValue() != 0.0D) {
                marker.setMasterConcentration(xmlMarker.getMasterConcentration().doubleValue());
            }

            marker.setColor(xmlMarker.getColor().intValue() == 0 ? null : new Color(xmlMarker.getColor().intValue()));
            List ids = xmlMarker.getFlagName();
            int flagSize = ids.size();

            // Flag names that match no analysis flag in the protocol are dropped silently.
            for (int j = 0; j < flagSize; ++j) {
                IAnalysisFlag flag = this.fromXMLFlag((String) ids.get(j), map);
                if (flag != null) {
                    marker.addFlag(flag);
                }
            }

            markers.add(marker);
        }

        exp.setMarkers(markers);
    }

    /**
     * Returns the protocol flag whose id equals name, or null when the map has no matching key.
     */
    private IAnalysisFlag fromXMLFlag(String name, Map map) {
        Object key = NamedObjectKeyFactory.INSTANCE.newInstance(IAnalysisFlag.class, name);
        return (IAnalysisFlag) map.get(key);
    }

    /**
     * Builds a new Allele from its XML element. A non-empty legacy base value is not stored; a
     * warning is printed to standard error instead. The quencher name is normalized the same way
     * as for detectors, and a color of 0 means no color.
     */
    private IAllele allelefromXML(AlleleType xmlAllele) {
        IAllele allele = new Allele();
        allele.setName(xmlAllele.getName());
        String base = xmlAllele.getBase();
        if (base != null && base.length() > 0) {
            System.err.println("Warning: the Allele class no longer has a Base property!");
        }

        allele.setReporterDyeName(xmlAllele.getReporter());
        allele.setQuencherDyeName(this.translateQuencherDyeName(xmlAllele.getQuencher()));
        allele.setColor(xmlAllele.getColor().intValue() == 0 ? null : new Color(xmlAllele.getColor().intValue()));
        return allele;
    }

    /**
     * Markers are written in list order. Each marker's flags are written as their ids, which
     * fromXMLFlag resolves back through the protocol flag map.
     */
    private void markerListToXML(IExperiment exp, Experiment xmlExp) throws JAXBException {
        int size = exp.getMarkers().size();

        for (int i = 0; i < size; ++i) {
            IMarker marker = exp.getMarkers().get(i);
            MarkerType xmlMarker = this.objFactory.createMarkerType();
            xmlMarker.setName(marker.getName());
            if (marker.getId() != null) {
                xmlMarker.setId(marker.getId().toString());
            }

            IAllele allele1 = marker.getAllele1();
            AlleleType xmlAllele1 = this.alleleToXML(allele1);
            IAllele allele2 = marker.getAllele2();
            AlleleType xmlAllele2 = this.alleleToXML(allele2);
            xmlMarker.setAllele1(xmlAllele1);
            xmlMarker.setAllele2(xmlAllele2);
            // A null marker color is written as 0, matching the check on reading.
            xmlMarker.setColor(marker.getColor() == null ? 0 : marker.getColor().getRGB());
            xmlMarker.setConcentration(marker.getConcentration());
            xmlMarker.setMasterConcentration(marker.getMasterConcentration());
            xmlMarker.setAssayID(marker.getAssayID());
            xmlMarker.setGeneName(marker.getGeneName());
            Iterator flagIter = marker.getFlags().iterator();

            while (flagIter.hasNext()) {
                IAnalysisFlag flag = (IAnalysisFlag) flagIter.next();
                xmlMarker.getFlagName().add(flag.getId());
            }

            xmlExp.getMarkers().add(xmlMarker);
        }

    }

    /**
     * Writes the allele's name, dye names and color as an RGB int, with 0 for a null color. There
     * is no base value; it is only warned about on reading.
     */
    private AlleleType alleleToXML(IAllele allele) throws JAXBException {
        AlleleType xmlAllele = this.objFactory.createAlleleType();
        xmlAllele.setName(allele.getName());
        xmlAllele.setReporter(allele.getReporterDyeName());
        xmlAllele.setQuencher(allele.getQuencherDyeName());
        xmlAllele.setColor(allele.getColor() == null ? 0 : allele.getColor().getRGB());
        return xmlAllele;
    }
}
