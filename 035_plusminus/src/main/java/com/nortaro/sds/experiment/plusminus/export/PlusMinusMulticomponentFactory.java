package com.nortaro.sds.experiment.plusminus.export;

import com.nortaro.sds.platform.export.ITableModelGenerator;
import com.nortaro.sds.platform.export.impl.MulticomponentFactory;
import com.nortaro.sds.platform.export.impl.MulticomponentTableModelGenerator;

/**
 * <P>Provides an implementation of the MulticomponentTableModel generator.</P>  Creates the
 * table model generator for a PM multicomponent experiment.  
 * 
 * <B>Design Patterns:</B>
 * <li>Factory Pattern</li>
 */
public class PlusMinusMulticomponentFactory
extends MulticomponentFactory
{

    /**
     * Plus Minus adds no columns to multicomponent export, so the platform's generic generator is
     * used unchanged.
     */
    @Override
    public ITableModelGenerator getTableModelGenerator()
    {
        // Each call builds a fresh generator; none is shared between exports.
        return new MulticomponentTableModelGenerator();
    }
}
