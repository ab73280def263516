/*
 * Holds pipetting volumes for one probe name. Each reagent group has a per-well amount, a total,
 * and one value for each well category (Std, Unknown, NTC, PC). It also holds the well count and a
 * replicate count for each category. The class does no arithmetic: callers fill it through the
 * twelve-argument constructor or the setters and read it back through the getters or toString. No
 * field is checked against another, so a total matches its per-well value and noOfWells only if
 * the caller made it so.
 */
package com.nortaro.sds.platform.pipetting;

import java.math.BigDecimal;

public class WellCompositionInfo {
	/**
	 * probeName is the only private field. All the others are package-private, so code in this
	 * package can read and write them directly, bypassing the accessors below.
	 */
	private String probeName;
	
	/**
	 * The well count and the four replicate counts default to 0. No setter checks them, so zero or
	 * negative values are stored as given and nothing relates the replicate counts to noOfWells.
	 */
	int noOfWells; 
	int standardReplicate;
	int unknownReplicate;
	int ntcReplicate;
	int pcReplicate;
	
	/**
	 * Every reagent group follows the same six-field pattern: base value, Total, then Std,
	 * Unknown, NTC and PC. For this group and the next four, only the base and Total can be set by
	 * the constructor. The category fields are reachable only through setters or direct package
	 * access.
	 */
	BigDecimal ummVol;
	BigDecimal ummTotalVol;
	BigDecimal ummStdVol;
	BigDecimal ummUnknownVol;
	BigDecimal ummNTCVol;
	BigDecimal ummPCVol;
	
	BigDecimal ppMixVol;
	BigDecimal ppMixTotalVol;
	BigDecimal ppMixStdVol;
	BigDecimal ppMixUnknownVol;
	BigDecimal ppMixNTCVol;
	BigDecimal ppMixPCVol;
	
	BigDecimal sampleVol;
	BigDecimal sampleTotalVol;
	BigDecimal sampleStdVol;
	BigDecimal sampleUnknownVol;
	BigDecimal sampleNTCVol;
	BigDecimal samplePCVol;
	
	BigDecimal dh2oVol;
	BigDecimal dh2oTotalVol;
	BigDecimal dh2oStdVol;
	BigDecimal dh2oUnknownVol;
	BigDecimal dh2oNTCVol;
	BigDecimal dh2oPCVol;
	
	/**
	 * The well group is the row toString labels "Total Volume". Its base and Total are stored as
	 * given rather than summed from the four groups above.
	 */
	BigDecimal wellVol;
	BigDecimal wellTotalVol;
	BigDecimal wellStdVol;
	BigDecimal wellUnknownVol;
	BigDecimal wellNTCVol;
	BigDecimal wellPCVol;	
	
	/**
	 * This group and the reverse and forward groups after it take no constructor argument and are
	 * not printed by toString. They stay null unless a setter or same-package code assigns them.
	 */
	BigDecimal taqManVol;
	BigDecimal taqManTotalVol;
	BigDecimal taqManStdVol;
	BigDecimal taqManUnknownVol;
	BigDecimal taqManNTCVol;
	BigDecimal taqManPCVol;
	
	BigDecimal reverseVol;
	BigDecimal reverseTotalVol;
	BigDecimal reverseStdVol;
	BigDecimal reverseUnknownVol;
	BigDecimal reverseNTCVol;
	BigDecimal reversePCVol;
	
	BigDecimal forwardVol;
	BigDecimal forwardTotalVol;
	BigDecimal forwardStdVol;
	BigDecimal forwardUnknownVol;
	BigDecimal forwardNTCVol;
	BigDecimal forwardPCVol;
	
	/**
	 * Leaves every BigDecimal null and every count 0. Calling toString on such an instance still
	 * works, printing the text "null" in each volume column, because string concatenation renders
	 * a null reference that way.
	 */
	public WellCompositionInfo()
	{
		
	}
	
	/**
	 * Arguments arrive as base-then-Total pairs in the order umm, ppMix, sample, dh2o, well.
	 * Passing a pair the other way round is not detected and swaps the two columns toString shows.
	 * Counts other than noOfWells and all category-specific volumes are not parameters, so they
	 * keep their defaults of 0 and null.
	 */
	public WellCompositionInfo(String probeName, int noOfWells, BigDecimal ummVol, BigDecimal ummTotalVol,
			BigDecimal ppMixVol, BigDecimal ppMixTotalVol, BigDecimal sampleVol,
			BigDecimal sampleTotalVol, BigDecimal dh2oVol,
			BigDecimal dh2oTotalVol, BigDecimal wellVol,
			BigDecimal wellTotalVol) {
		// Explicitly invokes Object's constructor, which would run anyway; no other superclass is
		// involved.
		super();
		
		this.probeName = probeName;
		this.noOfWells = noOfWells;
		this.ummVol = ummVol;
		this.ummTotalVol = ummTotalVol;
		this.ppMixVol = ppMixVol;
		this.ppMixTotalVol = ppMixTotalVol;
		// Assignment order within each pair differs from the parameter order but has no effect,
		// since each statement writes a separate field.
		this.sampleTotalVol = sampleTotalVol;
		this.sampleVol = sampleVol;
		this.dh2oTotalVol = dh2oTotalVol;
		this.dh2oVol = dh2oVol;
		this.wellTotalVol = wellTotalVol;
		this.wellVol = wellVol;
	}


	/**
	 * Getters hand back the stored reference itself. Sharing it is harmless for the BigDecimal
	 * fields because BigDecimal instances are immutable.
	 */
	public String getProbeName() {
		return probeName;
	}
	public void setProbeName(String probeName) {
		this.probeName = probeName;
	}
	public BigDecimal getDh2oTotalVol() {
		return dh2oTotalVol;
	}
	public void setDh2oTotalVol(BigDecimal dh2oTotalVol) {
		this.dh2oTotalVol = dh2oTotalVol;
	}
	public BigDecimal getDh2oVol() {
		return dh2oVol;
	}
	public void setDh2oVol(BigDecimal dh2oVol) {
		this.dh2oVol = dh2oVol;
	}
	public int getNoOfWells() {
		return noOfWells;
	}
	/**
	 * Any int is accepted, including 0, so a caller dividing a total by this count must guard
	 * against zero itself.
	 */
	public void setNoOfWells(int noOfWells) {
		this.noOfWells = noOfWells;
	}
	public BigDecimal getPpMixTotalVol() {
		return ppMixTotalVol;
	}
	public void setPpMixTotalVol(BigDecimal ppMixTotalVol) {
		this.ppMixTotalVol = ppMixTotalVol;
	}
	public BigDecimal getPpMixVol() {
		return ppMixVol;
	}
	public void setPpMixVol(BigDecimal ppMixVol) {
		this.ppMixVol = ppMixVol;
	}
	public BigDecimal getSampleTotalVol() {
		return sampleTotalVol;
	}
	public void setSampleTotalVol(BigDecimal sampleTotalVol) {
		this.sampleTotalVol = sampleTotalVol;
	}
	public BigDecimal getSampleVol() {
		return sampleVol;
	}
	public void setSampleVol(BigDecimal sampleVol) {
		this.sampleVol = sampleVol;
	}
	public BigDecimal getUmmTotalVol() {
		return ummTotalVol;
	}
	public void setUmmTotalVol(BigDecimal ummTotalVol) {
		this.ummTotalVol = ummTotalVol;
	}
	public BigDecimal getUmmVol() {
		return ummVol;
	}
	public void setUmmVol(BigDecimal ummVol) {
		this.ummVol = ummVol;
	}
	public BigDecimal getWellTotalVol() {
		return wellTotalVol;
	}
	public void setWellTotalVol(BigDecimal wellTotalVol) {
		this.wellTotalVol = wellTotalVol;
	}
	public BigDecimal getWellVol() {
		return wellVol;
	}
	public void setWellVol(BigDecimal wellVol) {
		this.wellVol = wellVol;
	}


	public BigDecimal getDh2oNTCVol() {
		return dh2oNTCVol;
	}


	public void setDh2oNTCVol(BigDecimal dh2oNTCVol) {
		this.dh2oNTCVol = dh2oNTCVol;
	}


	public BigDecimal getDh2oStdVol() {
		return dh2oStdVol;
	}


	public void setDh2oStdVol(BigDecimal dh2oStdVol) {
		this.dh2oStdVol = dh2oStdVol;
	}


	public BigDecimal getDh2oUnknownVol() {
		return dh2oUnknownVol;
	}


	public void setDh2oUnknownVol(BigDecimal dh2oUnknownVol) {
		this.dh2oUnknownVol = dh2oUnknownVol;
	}


	/**
	 * Replicate counts have getters and setters only. No method in this class multiplies them into
	 * any volume.
	 */
	public int getNtcReplicate() {
		return ntcReplicate;
	}


	public void setNtcReplicate(int ntcReplicate) {
		this.ntcReplicate = ntcReplicate;
	}


	/**
	 * The category-specific accessors from here on follow the same plain get/set pattern as the
	 * base ones, with no copying or validation.
	 */
	public BigDecimal getPpMixNTCVol() {
		return ppMixNTCVol;
	}


	public void setPpMixNTCVol(BigDecimal ppMixNTCVol) {
		this.ppMixNTCVol = ppMixNTCVol;
	}


	public BigDecimal getPpMixStdVol() {
		return ppMixStdVol;
	}


	public void setPpMixStdVol(BigDecimal ppMixStdVol) {
		this.ppMixStdVol = ppMixStdVol;
	}


	public BigDecimal getPpMixUnknownVol() {
		return ppMixUnknownVol;
	}


	public void setPpMixUnknownVol(BigDecimal ppMixUnknownVol) {
		this.ppMixUnknownVol = ppMixUnknownVol;
	}


	public BigDecimal getSampleNTCVol() {
		return sampleNTCVol;
	}


	public void setSampleNTCVol(BigDecimal sampleNTCVol) {
		this.sampleNTCVol = sampleNTCVol;
	}


	public BigDecimal getSampleStdVol() {
		return sampleStdVol;
	}


	public void setSampleStdVol(BigDecimal sampleStdVol) {
		this.sampleStdVol = sampleStdVol;
	}


	public BigDecimal getSampleUnknownVol() {
		return sampleUnknownVol;
	}


	public void setSampleUnknownVol(BigDecimal sampleUnknownVol) {
		this.sampleUnknownVol = sampleUnknownVol;
	}


	public int getStandardReplicate() {
		return standardReplicate;
	}


	public void setStandardReplicate(int standardReplicate) {
		this.standardReplicate = standardReplicate;
	}


	public BigDecimal getUmmNTCVol() {
		return ummNTCVol;
	}


	public void setUmmNTCVol(BigDecimal ummNTCVol) {
		this.ummNTCVol = ummNTCVol;
	}


	public BigDecimal getUmmStdVol() {
		return ummStdVol;
	}


	public void setUmmStdVol(BigDecimal ummStdVol) {
		this.ummStdVol = ummStdVol;
	}


	public BigDecimal getUmmUnknownVol() {
		return ummUnknownVol;
	}


	public void setUmmUnknownVol(BigDecimal ummUnknownVol) {
		this.ummUnknownVol = ummUnknownVol;
	}


	public int getUnknownReplicate() {
		return unknownReplicate;
	}


	public void setUnknownReplicate(int unknownReplicate) {
		this.unknownReplicate = unknownReplicate;
	}


	public BigDecimal getWellNTCVol() {
		return wellNTCVol;
	}


	public void setWellNTCVol(BigDecimal wellNTCVol) {
		this.wellNTCVol = wellNTCVol;
	}


	public BigDecimal getWellStdVol() {
		return wellStdVol;
	}


	public void setWellStdVol(BigDecimal wellStdVol) {
		this.wellStdVol = wellStdVol;
	}


	public BigDecimal getWellUnknownVol() {
		return wellUnknownVol;
	}


	public void setWellUnknownVol(BigDecimal wellUnknownVol) {
		this.wellUnknownVol = wellUnknownVol;
	}

	/**
	 * The forward, reverse and other non-constructor groups are exposed only through these
	 * accessors, so setting them is the caller's responsibility after construction.
	 */
	public BigDecimal getForwardNTCVol() {
		return forwardNTCVol;
	}

	public void setForwardNTCVol(BigDecimal forwardNTCVol) {
		this.forwardNTCVol = forwardNTCVol;
	}

	public BigDecimal getForwardStdVol() {
		return forwardStdVol;
	}

	public void setForwardStdVol(BigDecimal forwardStdVol) {
		this.forwardStdVol = forwardStdVol;
	}

	public BigDecimal getForwardTotalVol() {
		return forwardTotalVol;
	}

	public void setForwardTotalVol(BigDecimal forwardTotalVol) {
		this.forwardTotalVol = forwardTotalVol;
	}

	public BigDecimal getForwardUnknownVol() {
		return forwardUnknownVol;
	}

	public void setForwardUnknownVol(BigDecimal forwardUnknownVol) {
		this.forwardUnknownVol = forwardUnknownVol;
	}

	public BigDecimal getForwardVol() {
		return forwardVol;
	}

	public void setForwardVol(BigDecimal forwardVol) {
		this.forwardVol = forwardVol;
	}

	public BigDecimal getReverseNTCVol() {
		return reverseNTCVol;
	}

	public void setReverseNTCVol(BigDecimal reverseNTCVol) {
		this.reverseNTCVol = reverseNTCVol;
	}

	public BigDecimal getReverseStdVol() {
		return reverseStdVol;
	}

	public void setReverseStdVol(BigDecimal reverseStdVol) {
		this.reverseStdVol = reverseStdVol;
	}

	public BigDecimal getReverseTotalVol() {
		return reverseTotalVol;
	}

	public void setReverseTotalVol(BigDecimal reverseTotalVol) {
		this.reverseTotalVol = reverseTotalVol;
	}

	public BigDecimal getReverseUnknownVol() {
		return reverseUnknownVol;
	}

	public void setReverseUnknownVol(BigDecimal reverseUnknownVol) {
		this.reverseUnknownVol = reverseUnknownVol;
	}

	public BigDecimal getReverseVol() {
		return reverseVol;
	}

	public void setReverseVol(BigDecimal reverseVol) {
		this.reverseVol = reverseVol;
	}

	public BigDecimal getTaqManNTCVol() {
		return taqManNTCVol;
	}

	public void setTaqManNTCVol(BigDecimal taqManNTCVol) {
		this.taqManNTCVol = taqManNTCVol;
	}

	public BigDecimal getTaqManStdVol() {
		return taqManStdVol;
	}

	public void setTaqManStdVol(BigDecimal taqManStdVol) {
		this.taqManStdVol = taqManStdVol;
	}

	public BigDecimal getTaqManTotalVol() {
		return taqManTotalVol;
	}

	public void setTaqManTotalVol(BigDecimal taqManTotalVol) {
		this.taqManTotalVol = taqManTotalVol;
	}

	public BigDecimal getTaqManUnknownVol() {
		return taqManUnknownVol;
	}

	public void setTaqManUnknownVol(BigDecimal taqManUnknownVol) {
		this.taqManUnknownVol = taqManUnknownVol;
	}

	public BigDecimal getTaqManVol() {
		return taqManVol;
	}

	public void setTaqManVol(BigDecimal taqManVol) {
		this.taqManVol = taqManVol;
	}
	   /**
	    * Builds a five-row, tab-separated table covering only the constructor-set groups. Each row
	    * is a 16-character label, a tab, the per-well value, two tabs, then the total. For
	    * example, ummVol 10 and ummTotalVol 40 give "UMM             \t10\t\t40". Values print
	    * through BigDecimal's own string form, so scale is kept: 10.50 appears as "10.50". The
	    * output omits probeName and all category and count fields.
	    */
	   public String toString() {
		   StringBuffer sb = new StringBuffer();
		   sb.append("UMM             \t"+this.ummVol+"\t\t"+this.ummTotalVol+"\n");
		   sb.append("Primer/Probe Mix\t"+this.ppMixVol+"\t\t"+this.ppMixTotalVol+"\n");
		   sb.append("Sample          \t"+this.sampleVol+"\t\t"+this.sampleTotalVol+"\n");
		   sb.append("dH2o            \t"+this.dh2oVol+"\t\t"+this.dh2oTotalVol+"\n");
		   // Unlike the rows above, the last row has no trailing newline, so a caller appending
		   // more text must add its own line break.
		   sb.append("Total Volume    \t"+this.wellVol+"\t\t"+this.wellTotalVol);
		   return sb.toString();
	   }

	public BigDecimal getDh2oPCVol() {
		return dh2oPCVol;
	}

	public void setDh2oPCVol(BigDecimal dh2oPCVol) {
		this.dh2oPCVol = dh2oPCVol;
	}

	public BigDecimal getForwardPCVol() {
		return forwardPCVol;
	}

	public void setForwardPCVol(BigDecimal forwardPCVol) {
		this.forwardPCVol = forwardPCVol;
	}

	/**
	 * The pcReplicate accessors are plain as well. The PC category fields below them complete the
	 * six-field pattern for every group.
	 */
	public int getPcReplicate() {
		return pcReplicate;
	}

	public void setPcReplicate(int pcReplicate) {
		this.pcReplicate = pcReplicate;
	}

	public BigDecimal getPpMixPCVol() {
		return ppMixPCVol;
	}

	public void setPpMixPCVol(BigDecimal ppMixPCVol) {
		this.ppMixPCVol = ppMixPCVol;
	}

	public BigDecimal getReversePCVol() {
		return reversePCVol;
	}

	public void setReversePCVol(BigDecimal reversePCVol) {
		this.reversePCVol = reversePCVol;
	}

	public BigDecimal getSamplePCVol() {
		return samplePCVol;
	}

	public void setSamplePCVol(BigDecimal samplePCVol) {
		this.samplePCVol = samplePCVol;
	}

	public BigDecimal getTaqManPCVol() {
		return taqManPCVol;
	}

	public void setTaqManPCVol(BigDecimal taqManPCVol) {
		this.taqManPCVol = taqManPCVol;
	}

	public BigDecimal getUmmPCVol() {
		return ummPCVol;
	}

	public void setUmmPCVol(BigDecimal ummPCVol) {
		this.ummPCVol = ummPCVol;
	}

	public BigDecimal getWellPCVol() {
		return wellPCVol;
	}

	/**
	 * Stores the reference as given, null included. Nothing recalculates wellTotalVol or any other
	 * field when this changes.
	 */
	public void setWellPCVol(BigDecimal wellPCVol) {
		this.wellPCVol = wellPCVol;
	}
}
