/*
 * One step of a dilution series. The quantity per well and the well count are fixed at
 * construction. The DNA, water and total volumes and the final 10X concentration stay null until
 * their setters are called.
 */
package com.nortaro.sds.platform.pipetting;

import java.math.BigDecimal;

public class DilutionPoint
{
    private double quantityPerWell;
    private int wells;

    private BigDecimal dnaVolume;
    private BigDecimal waterVolume;
    private BigDecimal totalVolume;
    private BigDecimal final10XConcentration;

    public DilutionPoint(double quantity, int wells)
    {
        this.quantityPerWell = quantity;
        this.wells = wells;
    }

    public void setDnaVolume(BigDecimal dnaVolume)
    {
        this.dnaVolume = dnaVolume;
    }

    public void setWaterVolume(BigDecimal waterVolume)
    {
        this.waterVolume = waterVolume;
    }

    public void setTotalVolume(BigDecimal totalVolume)
    {
        this.totalVolume = totalVolume;
    }

    public void setFinal10XConcentration(BigDecimal final10XConcentration)
    {
        this.final10XConcentration = final10XConcentration;
    }

    public int getWells()
    {
        return wells;
    }

    public double getQuantityPerWell()
    {
        return quantityPerWell;
    }

    /**
     * Computed on each call, e.g. 3 wells at 20.0 per well gives 60.0; the int is widened to
     * double before multiplying.
     */
    public double getQuantityRequired()
    {
        return wells * quantityPerWell;
    }

    public BigDecimal getDnaVolume()
    {
        return dnaVolume;
    }

    public BigDecimal getWaterVolume()
    {
        return waterVolume;
    }

    public BigDecimal getTotalVolume()
    {
        return totalVolume;
    }

    public BigDecimal getFinal10XConcentration()
    {
        return final10XConcentration;
    }
}
