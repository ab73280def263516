/*
 * Holds the figures for one reaction mix: probe and tube names, a reaction count, the ppMix and
 * ummMix amounts and concentrations, water, total, taqman and primer volumes, each read and
 * written through plain getters and setters with no calculation or checks.
 */
package com.nortaro.sds.platform.pipetting;

public class ReactionMixInfo
    {
    /**
     * Fields have package access, so classes in this package can read and write them without the
     * accessors.
     */
    String probeName;
    String tubeName;
    int noOfReactions;
    double ppMixToAdd;
    double ppMixConc;
    double ummMixToAdd;
    double ummMixConc;
    double waterToAdd;
    double totalVolume;
    double taqmanVolume;
    double forwardPrimerVolume;
    double reversePrimerVolume;

    public int getNoOfReactions()
        {
        return noOfReactions;
        }

    /**
     * Nothing here uses the reaction count to scale the volumes; each amount is stored as set.
     */
    public void setNoOfReactions( final int noOfReactions )
        {
        this.noOfReactions = noOfReactions;
        }

    public double getPpMixConc()
        {
        return ppMixConc;
        }

    public void setPpMixConc( final double ppMixConc )
        {
        this.ppMixConc = ppMixConc;
        }

    public double getUmmMixConc()
        {
        return ummMixConc;
        }

    public void setUmmMixConc( final double ummMixConc )
        {
        this.ummMixConc = ummMixConc;
        }

    public double getForwardPrimerVolume()
        {
        return forwardPrimerVolume;
        }

    public void setForwardPrimerVolume( final double forwardPrimerVolume )
        {
        this.forwardPrimerVolume = forwardPrimerVolume;
        }

    public double getReversePrimerVolume()
        {
        return reversePrimerVolume;
        }

    public void setReversePrimerVolume( final double reversePrimerVolume )
        {
        this.reversePrimerVolume = reversePrimerVolume;
        }

    public double getTaqmanVolume()
        {
        return taqmanVolume;
        }

    public void setTaqmanVolume( final double taqmanVolume )
        {
        this.taqmanVolume = taqmanVolume;
        }

    /**
     * Leaves every number at 0 and both names null until setters fill them.
     */
    public ReactionMixInfo()
        {}

    /**
     * Sets only the names and four volumes; the reaction count, both concentrations and the taqman
     * and primer volumes stay 0. The total is stored as given and is not checked against the sum
     * of the parts.
     */
    public ReactionMixInfo( final String probeName, final String tubeName, final double ppMixToAdd, final double ummMixToAdd,
                            final double waterToAdd, final double totalVolume )
        {
        this.probeName = probeName;
        this.tubeName = tubeName;
        this.ppMixToAdd = ppMixToAdd;
        this.ummMixToAdd = ummMixToAdd;
        this.waterToAdd = waterToAdd;
        this.totalVolume = totalVolume;
        }

    public double getPpMixToAdd()
        {
        return ppMixToAdd;
        }

    public void setPpMixToAdd( final double ppMixToAdd )
        {
        this.ppMixToAdd = ppMixToAdd;
        }

    public String getProbeName()
        {
        return probeName;
        }

    public void setProbeName( final String probeName )
        {
        this.probeName = probeName;
        }

    public double getTotalVolume()
        {
        return totalVolume;
        }

    /**
     * Overwrites the stored total only; the component amounts are left as they are.
     */
    public void setTotalVolume( final double totalVolume )
        {
        this.totalVolume = totalVolume;
        }

    public String getTubeName()
        {
        return tubeName;
        }

    public void setTubeName( final String tubeName )
        {
        this.tubeName = tubeName;
        }

    public double getUmmMixToAdd()
        {
        return ummMixToAdd;
        }

    public void setUmmMixToAdd( final double ummMixToAdd )
        {
        this.ummMixToAdd = ummMixToAdd;
        }

    public double getWaterToAdd()
        {
        return waterToAdd;
        }

    public void setWaterToAdd( final double waterToAdd )
        {
        this.waterToAdd = waterToAdd;
        }
    }
