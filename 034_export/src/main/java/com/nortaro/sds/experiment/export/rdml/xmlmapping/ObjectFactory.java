/*
 * Offers no-argument factory methods that each return a fresh instance of one binding class and
 * share no state. Marking the class @XmlRegistry lets JAXBContext.newInstance, given this
 * package's name, find the bindings; that is how the export test builds its unmarshaller. The
 * shown classes come back with empty lists and null or zero fields, to be filled through their
 * setters and list getters. Enum types need no method here, because JAXB maps them by their
 * XmlEnumValue text.
 */
package com.nortaro.sds.experiment.export.rdml.xmlmapping;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Creates the RDML binding objects; JAXB finds the package's bindings through it.
 */
@XmlRegistry
public class ObjectFactory
{
    public Rdml createRdml()
    {
        return new Rdml();
    }

    public ExperimentType createExperimentType()
    {
        return new ExperimentType();
    }

    public RunType createRunType()
    {
        return new RunType();
    }

    public IdReferencesType createIdReferencesType()
    {
        return new IdReferencesType();
    }

    public DataCollectionSoftwareType createDataCollectionSoftwareType()
    {
        return new DataCollectionSoftwareType();
    }

    public ReactType createReactType()
    {
        return new ReactType();
    }

    public DataType createDataType()
    {
        return new DataType();
    }

    public QuantityType createQuantityType()
    {
        return new QuantityType();
    }

    public DpAmpCurveType createDpAmpCurveType()
    {
        return new DpAmpCurveType();
    }

    public DpMeltingCurveType createDpMeltingCurveType()
    {
        return new DpMeltingCurveType();
    }

    public SampleType createSampleType()
    {
        return new SampleType();
    }

    public TargetType createTargetType()
    {
        return new TargetType();
    }

    public ThermalCyclingConditionsType createThermalCyclingConditionsType()
    {
        return new ThermalCyclingConditionsType();
    }

    public StepType createStepType()
    {
        return new StepType();
    }

    public TemperatureType createTemperatureType()
    {
        return new TemperatureType();
    }

    public LoopType createLoopType()
    {
        return new LoopType();
    }

    public GradientType createGradientType()
    {
        return new GradientType();
    }
}
