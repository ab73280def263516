/*
 * JAXB binding for one MinorAlleleFrequencyRange element that has no text, only the attributes
 * name, min and max.
 */
package com.nortaro.sds.platform.portal.gtsearch.request.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "MinorAlleleFrequencyRange")
public class MinorAlleleFrequencyRange
{

    @XmlAttribute(required = true)
    protected String name;

    /**
     * min and max are primitives, so they are always written; left unset they marshal as 0.0, and
     * nothing here checks that min is not above max.
     */
    @XmlAttribute(required = true)
    protected float min;

    @XmlAttribute(required = true)
    protected float max;

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public float getMin()
    {
        return min;
    }

    public void setMin(float value)
    {
        this.min = value;
    }

    public float getMax()
    {
        return max;
    }

    public void setMax(float value)
    {
        this.max = value;
    }

}
