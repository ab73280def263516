package com.nortaro.sds.platform.experiment.xml;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.nortaro.sds.platform.experiment.xml package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.nortaro.sds.platform.experiment.xml
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of
     * {@link com.nortaro.sds.platform.experiment.xml.ExperimentTypeType }
     */
    public ExperimentTypeType createExperimentTypeType() {
        // When a JAXB context is built from this package name, it finds this @XmlRegistry class,
        // and every return type of a create method becomes known to the context. A type that no
        // other bound class refers to is registered only through its method here. Removing such a
        // method leaves that type unknown to the context.
        return new ExperimentTypeType();
    }

    /**
     * Create an instance of
     * {@link com.nortaro.sds.platform.experiment.xml.MarkerType }
     */
    public MarkerType createMarkerType() {
        return new MarkerType();
    }

    /**
     * Create an instance of
     * {@link com.nortaro.sds.platform.experiment.xml.BiologicalGroupType }
     */
    public BiologicalGroupType createBiologicalGroupType() {
        return new BiologicalGroupType();
    }

    /**
     * Create an instance of
     * {@link com.nortaro.sds.platform.experiment.xml.ChemistryType }
     */
    public ChemistryType createChemistryType() {
        return new ChemistryType();
    }

    /**
     * Create an instance of
     * {@link com.nortaro.sds.platform.experiment.xml.StockEntryType }
     */
    public StockEntryType createStockEntryType() {
        return new StockEntryType();
    }

    /**
     * Create an instance of
     * {@link com.nortaro.sds.platform.experiment.xml.ShoppingBasketType }
     */
    public ShoppingBasketType createShoppingBasketType() {
        return new ShoppingBasketType();
    }

    /**
     * Create an instance of
     * {@link com.nortaro.sds.platform.experiment.xml.Experiment }
     */
    public Experiment createExperiment() {
        // Each call returns a fresh instance with every field null. Its lists appear on the first
        // getter call.
        return new Experiment();
    }

    /**
     * Create an instance of
     * {@link com.nortaro.sds.platform.experiment.xml.SampleType }
     */
    public SampleType createSampleType() {
        return new SampleType();
    }

    /**
     * Create an instance of
     * {@link com.nortaro.sds.platform.experiment.xml.StockType }
     */
    public StockType createStockType() {
        return new StockType();
    }

    /**
     * Create an instance of
     * {@link com.nortaro.sds.platform.experiment.xml.DetectorType }
     */
    public DetectorType createDetectorType() {
        return new DetectorType();
    }

    /**
     * Create an instance of
     * {@link com.nortaro.sds.platform.experiment.xml.ColorType }
     */
    public ColorType createColorType() {
        return new ColorType();
    }

    /**
     * Create an instance of
     * {@link com.nortaro.sds.platform.experiment.xml.PlotPropertiesType }
     */
    public PlotPropertiesType createPlotPropertiesType() {
        return new PlotPropertiesType();
    }

    /**
     * Create an instance of
     * {@link com.nortaro.sds.platform.experiment.xml.PlateTypeType }
     */
    public PlateTypeType createPlateTypeType() {
        return new PlateTypeType();
    }

    /**
     * Create an instance of
     * {@link com.nortaro.sds.platform.experiment.xml.FontType }
     */
    public FontType createFontType() {
        return new FontType();
    }

    /**
     * Create an instance of
     * {@link com.nortaro.sds.platform.experiment.xml.SampleListType }
     */
    public SampleListType createSampleListType() {
        return new SampleListType();
    }

    /**
     * Create an instance of
     * {@link com.nortaro.sds.platform.experiment.xml.AlleleType }
     */
    public AlleleType createAlleleType() {
        // Each call returns a new, unshared instance. Setting fields on one does not affect
        // another.
        return new AlleleType();
    }

}
