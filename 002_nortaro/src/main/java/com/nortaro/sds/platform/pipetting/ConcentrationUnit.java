/*
 * Two concentration units, each holding a display symbol that is looked up from localized messages
 * when the enum is first loaded.
 */
package com.nortaro.sds.platform.pipetting;

import com.nortaro.sds.platform.i18n.I18nHelper;

public enum ConcentrationUnit
{
    ng_per_uL	(I18nHelper.getMessage(ConcentrationUnit.class, "ConcentrationUnit.NG_PER_UL")),
    ug_per_uL 	(I18nHelper.getMessage(ConcentrationUnit.class, "ConcentrationUnit.UG_PER_UL"));

    private String symbol;

    private ConcentrationUnit(String symbol)
    {
        this.symbol = symbol;
    }

    public String getSymbol()
    {
        return symbol;
    }
}
