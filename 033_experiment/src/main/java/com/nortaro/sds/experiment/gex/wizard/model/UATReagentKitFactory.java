/*
 * A reagent kit factory whose getCommonKits returns its own two kits in place of the base
 * factory's set. Each call builds a new list of fresh Kit objects, keyed 96_WELL and then
 * PLATE_COVERS in that order. Each kit's name and part id are read from localized messages, and
 * its description is copied from its name.
 */
package com.nortaro.sds.experiment.gex.wizard.model;

import com.nortaro.sds.platform.experiment.flatwizard.model.Kit;
import com.nortaro.sds.platform.experiment.flatwizard.model.ReagentKitFactory;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This derivative class of ReagentKitFactory supplies its own set of common kits.
 * 
 */
public class UATReagentKitFactory
    extends ReagentKitFactory
{

    /**
     * Being protected, this constructor can only be called from subclasses or from code in the
     * same package.
     */
    protected UATReagentKitFactory()
    {
        super();
    }

    /**
     * Overridden from the ReagentKitFactory class It supplies a different set of common kits.
     */
    public List getCommonKits()
    {
        List commonKitsList_ = new ArrayList();

        Kit akit_ = new Kit();
        akit_.setName(I18nHelper.getMessage(UATReagentKitFactory.class, "UATReagentKitFactory.96_WELL"));
        akit_.setPartId(I18nHelper.getMessage(UATReagentKitFactory.class, "UATReagentKitFactory.PARTID1"));
        akit_.setDescription(akit_.getName());
        commonKitsList_.add(akit_);

        akit_ = new Kit();
        akit_.setName(I18nHelper.getMessage(UATReagentKitFactory.class, "UATReagentKitFactory.PLATE_COVERS"));
        akit_.setPartId(I18nHelper.getMessage(UATReagentKitFactory.class, "UATReagentKitFactory.PARTID2"));
        akit_.setDescription(akit_.getName());
        commonKitsList_.add(akit_);

        return commonKitsList_;
    }
}
