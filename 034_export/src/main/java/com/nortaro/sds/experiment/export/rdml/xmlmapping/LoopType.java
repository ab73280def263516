/*
 * A loop step: goto holds the step number to jump back to and repeat how many times, written in
 * that order; the export test expects 2 and 40.
 */
package com.nortaro.sds.experiment.export.rdml.xmlmapping;

import java.math.BigInteger;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * RDML binding: a loop back to an earlier step, repeated a number of times.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "loopType", propOrder = {"_goto", "repeat"})
public class LoopType
{
    // The leading underscore is needed because goto is a reserved word in Java; the element is
    // still written as goto.
    @XmlElement(name = "goto")
    protected BigInteger _goto;

    @XmlElement(name = "repeat")
    protected BigInteger repeat;

    public void setGoto(BigInteger value)
    {
        this._goto = value;
    }

    public void setRepeat(BigInteger value)
    {
        this.repeat = value;
    }
}
