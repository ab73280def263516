/*
 * Holds a stock concentration together with a per-microlitre unit label, and formats both as a
 * localized description. The unit starts as the first entry of STOCK_UNITS_PER_MICRO_LITER, and
 * the setter accepts any string.
 */
package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.i18n.I18nHelper;

public final class Stock
{
    /**
     * Public and mutable as an array, so its entries, including the default unit, can be changed
     * from outside.
     */
    public static final String[] STOCK_UNITS_PER_MICRO_LITER = {"ng", "μg"}; 
	private double mStockConcentration;
	private String mUnits = STOCK_UNITS_PER_MICRO_LITER[0];
	
	public Stock(double concentration)
	{
		setStockConcentration(concentration);
	}
	
	public void setStockConcentration(double stockConcentration)
	{
		mStockConcentration = stockConcentration;
	}

	public double getStockConcentration()
	{
		return mStockConcentration;
	}

    public void setStockConcentrationUnitsPerMicroLiter(String concentrationUnitsPerMicroLiter)
    {
        mUnits = concentrationUnitsPerMicroLiter;
    }

    public String getStockConcentrationUnitsPerMicroLiter()
    {
        return mUnits;
    }

    public String toString()
    {
        // The localized "Stock.DESCRIPTION" message receives the formatted concentration and the
        // unit as its two arguments, in that order.
        String [] concentrationUnits = { I18nHelper.formatDouble(mStockConcentration), mUnits };
        return I18nHelper.getMessage(Stock.class, "Stock.DESCRIPTION",concentrationUnits);
    }
}
