/*
 * Holds one target's results within a reaction; JAXB marshals it straight from the fields in tar,
 * cq, quantity, adp, mdp order. The tar reference names the target by id, cq carries the
 * quantification cycle as text, and the two lists carry one element per amplification or melting
 * point.
 */
package com.nortaro.sds.experiment.export.rdml.xmlmapping;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * RDML binding: the data of one target in a reaction: Cq, quantity, amplification and melting points.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataType", propOrder = {"tar", "cq", "quantity", "adp", "mdp"})
public class DataType
{
    @XmlElement(name = "tar")
    protected IdReferencesType tar;

    // Kept as a String, so it is written exactly as the caller formatted it; a null cq leaves the
    // element out.
    @XmlElement(name = "cq")
    protected String cq;

    @XmlElement(name = "quantity")
    protected QuantityType quantity;

    @XmlElement(name = "adp")
    protected List<DpAmpCurveType> adp = new ArrayList<DpAmpCurveType>();

    @XmlElement(name = "mdp")
    protected List<DpMeltingCurveType> mdp = new ArrayList<DpMeltingCurveType>();

    public IdReferencesType getTar()
    {
        return tar;
    }

    public void setTar(IdReferencesType value)
    {
        this.tar = value;
    }

    public void setCq(String value)
    {
        this.cq = value;
    }

    public void setQuantity(QuantityType value)
    {
        this.quantity = value;
    }

    public List<DpAmpCurveType> getAdp()
    {
        return adp;
    }

    public List<DpMeltingCurveType> getMdp()
    {
        return mdp;
    }
}
