/*
 * Builds a three-column table of pipetting volumes for one reaction well and for a batch of wells:
 * a component name, the per-well volume as a two-decimal string, and the batch total as a
 * BigDecimal. Subclasses choose which components appear by returning row keys from getRowKeys, and
 * they supply the water volume. Each volume is recomputed from the stored concentrations, well
 * volume, waste factor and well count whenever a cell is read, so the fields are the only state.
 * The per-well column never includes waste; the total column applies the waste factor per well and
 * then multiplies by the well count. setWasteFactor must be called before any total is read,
 * because mWasteFactor starts out null.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.platform.help.HelpIdentifier;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipetting.DecimalFormatter;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.jidesoft.grid.CellStyle;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * Row keys, not row indices, drive every value, style and name lookup, so a subclass can reorder
 * or omit components without touching the switch statements here.
 */
public abstract class WellCompositionTableModel extends AbstractABStyleTableModel {
    protected static I18nHelper i18nHelper = new I18nHelper(WellCompositionTableModel.class);
    protected static final String COMPONENT = "WellCompositionTableModel.COMPONENT";
    protected static final String VOLUME_FOR_1_REACTION = "WellCompositionTableModel.VOLUME_FOR_1_REACTION";
    protected static final String VOLUME_FOR_MULTIPLE_REACTIONS = "WellCompositionTableModel.VOLUME_FOR_MULTIPLE_REACTIONS";

    /**
     * Keys for the row components; ROWKEY_TOTAL sits apart from the 1001 to 1008 range and has no
     * colour case in getCellStyleAt.
     */
    protected static final int ROWKEY_MASTER_MIX = 1001;
    protected static final int ROWKEY_ASSAY_MIX = 1002;
    protected static final int ROWKEY_REVERSE_TRANSCRIPTASE = 1003;
    protected static final int ROWKEY_TAQMAN_PROBE = 1004;
    protected static final int ROWKEY_FORWARD_PRIMER = 1005;
    protected static final int ROWKEY_REVERSE_PRIMER = 1006;
    protected static final int ROWKEY_SAMPLE = 1007;
    protected static final int ROWKEY_WATER = 1008;
    protected static final int ROWKEY_TOTAL = 1999;


    /**
     * Label for the sample row: the first is used when standards are present and the second
     * otherwise; both are built once when the class loads.
     */
    private static final HelpIdentifier HELP_SAMPLE_OR_STANDARD = new HelpIdentifier("Help.SampleOrStandard10X", i18nHelper.getMessage("WellCompositionTableModel.SAMPLE_OR_STANDARD"));
    private static final HelpIdentifier HELP_SAMPLE = new HelpIdentifier("Help.SampleDNA10X", i18nHelper.getMessage("WellCompositionTableModel.SAMPLE"));


    /**
     * Used only for column 1; the constructor fixes it at exactly two fraction digits, so 12.50000
     * is shown as "12.50".
     */
    private final NumberFormat mDecimalFormatter = DecimalFormatter.getFormat();
    private boolean mUseReverseTranscriptase;
    /**
     * Stored as a fraction with scale 5, for example 0.10000 for 10 percent; it stays null until
     * setWasteFactor runs.
     */
    private BigDecimal mWasteFactor;
    private double mMasterMixConcentration;
    private double mAssayMixConcentration;
    private double mReverseTranscriptaseConcentration;
    private double mWellVolume;
    private int mWellCount;
    private double mForwardPrimerConcentration;
    private double mReversePrimerConcentration;
    private double mForwardPrimerFinalQuantity;
    private double mReversePrimerFinalQuantity;
    private double mTaqmanProbeFinalQuantity;
    private double mTaqmanProbeConcentration;
    private boolean mHasStandards = false;


    /**
     * Both the minimum and maximum fraction digits are set, so whole numbers still show two
     * decimals, for example "10.00".
     */
    public WellCompositionTableModel() {
        mDecimalFormatter.setMaximumFractionDigits(2);
        mDecimalFormatter.setMinimumFractionDigits(2);
    }



    /**
     * The order of the returned keys is the order of the rows, and getCellStyleAt treats the last
     * key as the totals row, so ROWKEY_TOTAL is expected to come last.
     */
    protected abstract int[] getRowKeys();



    @Override
    public int getRowCount() {
        // Calls getRowKeys on every access, so a subclass can change its rows between calls; it
        // should then fire a table event.
        return getRowKeys().length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Maps the view row to its component key; an index outside the key array throws.
        int rowKey = getRowKeys()[rowIndex];
        // Column 1 is the formatted per-well volume without waste; column 2 is the unformatted
        // batch total with waste. Any other column yields null.
        switch (columnIndex) {
            case 0:
                return getRowkeyNameValue(rowKey);
            case 1:
                return getRowkeyWellValue(rowKey);
            case 2:
                return getRowkeyTotalValue(rowKey);
        }
        return null;
    }


    @Override
    public CellStyle getCellStyleAt(int row, int column) {
        // Later calls to setBackground override earlier ones. Value columns get the values colour,
        // the last row then becomes the totals colour, and column 0 then takes a component colour.
        CellStyle style = getCellStyle();
        if (column > 0) {
            style.setBackground(PipettingUIUtilities.VALUES_COLOR);
        }
        // Applies to every column of the last row. Because ROWKEY_TOTAL has no case in the column
        // 0 switch, a totals row keeps this colour in column 0 as well.
        if (row == getRowCount() - 1) {
            style.setBackground(PipettingUIUtilities.TOTALS_COLOR);
        }

        // The assay mix, reverse transcriptase, probe and both primer rows share one colour; any
        // key without a case keeps whatever background was set above.
        if (column == 0) {
            int rowKey = getRowKeys()[row];
            switch (rowKey) {
                case ROWKEY_MASTER_MIX:
                    style.setBackground(PipettingUIUtilities.UMM_COLOR);
                    break;
                case ROWKEY_ASSAY_MIX:
                case ROWKEY_REVERSE_TRANSCRIPTASE:
                case ROWKEY_TAQMAN_PROBE:
                case ROWKEY_FORWARD_PRIMER:
                case ROWKEY_REVERSE_PRIMER:
                    style.setBackground(PipettingUIUtilities.PPX_COLOR);
                    break;
                case ROWKEY_SAMPLE:
                    style.setBackground(PipettingUIUtilities.SAMPLE_COLOR);
                    break;
                case ROWKEY_WATER:
                    style.setBackground(PipettingUIUtilities.WATER_COLOR);
                    break;
            }
        }

        return style;
    }


    /**
     * The three mix rows insert their concentration into the message, for example 2.0 for a master
     * mix concentration of 2. Unknown keys return null.
     */
    protected Object getRowkeyNameValue(int rowKey) {
        switch (rowKey) {
            case ROWKEY_MASTER_MIX:
                return i18nHelper.getMessage("WellCompositionTableModel.MASTER_MIX", new String[]{String.valueOf(getMasterMixConcentration())});
            case ROWKEY_ASSAY_MIX:
                return i18nHelper.getMessage("WellCompositionTableModel.ASSAY_MIX", new String[]{String.valueOf(getAssayMixConcentration())});
            case ROWKEY_REVERSE_TRANSCRIPTASE:
                return i18nHelper.getMessage("WellCompositionTableModel.REVERSE_MIX", new String[]{String.valueOf(getReverseTranscriptaseConcentration())});
            case ROWKEY_TAQMAN_PROBE:
                return i18nHelper.getMessage("WellCompositionTableModel.TAQMAN_PROBE");
            case ROWKEY_FORWARD_PRIMER:
                return i18nHelper.getMessage("WellCompositionTableModel.FORWARD_PRIMER");
            case ROWKEY_REVERSE_PRIMER:
                return i18nHelper.getMessage("WellCompositionTableModel.REVERSE_PRIMER");
            case ROWKEY_SAMPLE:
                // Returns a HelpIdentifier rather than a String, and which one depends on
                // hasStandards at the moment the cell is read.
                return hasStandards() ? HELP_SAMPLE_OR_STANDARD : HELP_SAMPLE;
            case ROWKEY_WATER:
                return i18nHelper.getMessage("WellCompositionTableModel.WATER");
            case ROWKEY_TOTAL:
                return i18nHelper.getMessage("WellCompositionTableModel.TOTAL_VOLUME");
            default:
                return null;
        }
    }

    /**
     * Each per-well volume is computed with includeWaste false, so this column shows the plain
     * single-reaction amount.
     */
    protected Object getRowkeyWellValue(int rowKey) {
        switch (rowKey) {
            case ROWKEY_MASTER_MIX:
                return mDecimalFormatter.format(getMasterMixVolumePerWell(false));
            case ROWKEY_ASSAY_MIX:
                return mDecimalFormatter.format(getAssayMixVolumePerWell(false));
            case ROWKEY_REVERSE_TRANSCRIPTASE:
                return mDecimalFormatter.format(getReverseTranscriptaseVolumePerWell(false));
            case ROWKEY_TAQMAN_PROBE:
                return mDecimalFormatter.format(getTaqmanProbeVolPerWell(false));
            case ROWKEY_FORWARD_PRIMER:
                return mDecimalFormatter.format(getForwardPrimerVolPerWell(false));
            case ROWKEY_REVERSE_PRIMER:
                return mDecimalFormatter.format(getReversePrimerVolPerWell(false));
            case ROWKEY_SAMPLE:
                return mDecimalFormatter.format(getSampleVolumePerWell(false));
            case ROWKEY_WATER:
                return mDecimalFormatter.format(getWaterVolumePerWell(false));
            case ROWKEY_TOTAL:
                return mDecimalFormatter.format(getTotalWellVolume(false));
            default:
                return null;
        }
    }

    /**
     * Returns BigDecimal totals that include waste and are multiplied by the well count; they are
     * not passed through mDecimalFormatter.
     */
    protected Object getRowkeyTotalValue(int rowKey) {
        switch (rowKey) {
            case ROWKEY_MASTER_MIX:
                return getTotalMasterMixVolume();
            case ROWKEY_ASSAY_MIX:
                return getTotalAssayMixVolume();
            case ROWKEY_REVERSE_TRANSCRIPTASE:
                return getTotalReverseTranscriptaseVolume();
            case ROWKEY_TAQMAN_PROBE:
                return getTotalTaqmanProbeVolume();
            case ROWKEY_FORWARD_PRIMER:
                return getTotalForwardPrimerVolume();
            case ROWKEY_REVERSE_PRIMER:
                return getTotalReversePrimerVolume();
            case ROWKEY_SAMPLE:
                return getTotalSampleVolume();
            case ROWKEY_WATER:
                return getTotalWaterVolume();
            case ROWKEY_TOTAL:
                return getTotalVolume();
            default:
                return null;
        }
    }

    public boolean hasStandards() {
        return mHasStandards;
    }

    /**
     * Fires no table event, so the sample label only updates on the next repaint or on some other
     * change event.
     */
    public void setHasStandards(boolean flag) {
        mHasStandards = flag;
    }

    public double getMasterMixConcentration() {
        return mMasterMixConcentration;
    }

    public void setMasterMixConcentration(double ummFactor) {
        this.mMasterMixConcentration = ummFactor;
        fireTableDataChanged();
    }

    public double getAssayMixConcentration() {
        return mAssayMixConcentration;
    }

    public void setAssayMixConcentration(double primerProbeFactor) {
        this.mAssayMixConcentration = primerProbeFactor;
        fireTableDataChanged();
    }

    public double getReverseTranscriptaseConcentration() {
        return mReverseTranscriptaseConcentration;
    }

    public void setReverseTranscriptaseConcentration(double primerProbeFactor) {
        this.mReverseTranscriptaseConcentration = primerProbeFactor;
        fireTableDataChanged();
    }

    /**
     * Fires no table event; the reverse transcriptase row reads this flag when its volume is
     * computed.
     */
    public void setUseReverseTranscriptase(boolean flag) {
        mUseReverseTranscriptase = flag;
    }

    public boolean isReverseTranscriptaseUsed() {
        return mUseReverseTranscriptase;
    }


    public double getWellVolume() {
        return mWellVolume;
    }

    /**
     * Fires a structure change rather than a data change, like setWellCount.
     */
    public void setWellVolume(double wellVolume) {
        this.mWellVolume = wellVolume;
        fireTableStructureChanged();
    }

    public BigDecimal getWasteFactor() {
        return mWasteFactor;
    }

    /**
     * Converts a whole percentage into a fraction: 10 gives 10/100 = 0.10000 at scale 5 with
     * half-up rounding, and 7 gives 0.07000.
     */
    public void setWasteFactor(int percentage) {
        BigDecimal biggie = new BigDecimal(percentage);
        mWasteFactor = biggie.divide(new BigDecimal(100), 5, BigDecimal.ROUND_HALF_UP);
        fireTableDataChanged();
    }

    public int getWellCount() {
        return mWellCount;
    }

    /**
     * A structure change is fired because the header of column 2 contains the well count and has
     * to be rebuilt.
     */
    public void setWellCount(int wellCount) {
        this.mWellCount = wellCount;
        fireTableStructureChanged();
    }

    public double getForwardPrimerConcentration() {
        return mForwardPrimerConcentration;
    }

    public void setForwardPrimerConcentration(double forwardPrimerConcentration) {
        mForwardPrimerConcentration = forwardPrimerConcentration;
        fireTableDataChanged();
    }

    public double getReversePrimerConcentration() {
        return mReversePrimerConcentration;
    }

    public void setReversePrimerConcentration(double reversePrimerConcentration) {
        mReversePrimerConcentration = reversePrimerConcentration;
        fireTableDataChanged();
    }

    public double getForwardPrimerFinalQuantity() {
        return mForwardPrimerFinalQuantity;
    }

    public void setForwardPrimerFinalQuantity(double forwardPrimerFinalQuantity) {
        mForwardPrimerFinalQuantity = forwardPrimerFinalQuantity;
        fireTableDataChanged();
    }

    public double getReversePrimerFinalQuantity() {
        return mReversePrimerFinalQuantity;
    }

    public void setReversePrimerFinalQuantity(double reversePrimerFinalQuantity) {
        mReversePrimerFinalQuantity = reversePrimerFinalQuantity;
        fireTableDataChanged();
    }

    public double getTaqmanProbeFinalQuantity() {
        return mTaqmanProbeFinalQuantity;
    }

    public void setTaqmanProbeFinalQuantity(double qty) {
        mTaqmanProbeFinalQuantity = qty;
        fireTableDataChanged();
    }

    public double getTaqmanProbeConcentration() {
        return mTaqmanProbeConcentration;
    }

    public void setTaqmanProbeConcentration(double conc) {
        mTaqmanProbeConcentration = conc;
        fireTableDataChanged();
    }



    @Override
    public int getColumnCount() {
        return 3;
    }

    /**
     * Declared classes for the columns; column 1 actually holds formatted strings and column 0 can
     * hold a HelpIdentifier.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return String.class;
            case 1:
                return BigDecimal.class;
            case 2:
                return BigDecimal.class;
            default:
                return Object.class;
        }
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return i18nHelper.getMessage(WellCompositionTableModel.COMPONENT);
            case 1:
                return i18nHelper.getMessage(WellCompositionTableModel.VOLUME_FOR_1_REACTION);
            case 2:
                // The well count is read when the header is requested, which is why setWellCount
                // fires a structure change.
                return i18nHelper.getMessage(WellCompositionTableModel.VOLUME_FOR_MULTIPLE_REACTIONS, new String[]{Integer.toString(getWellCount())});
            default:
                return null;
        }
    }





    /**
     * Volume = well volume / concentration, for example 20 / 2 = 10.00000. With waste at 10
     * percent it is 22.00000 / 2 = 11.00000. A zero concentration returns 0 and skips the
     * division, because a BigDecimal divide by zero throws ArithmeticException.
     */
    protected BigDecimal getMasterMixVolumePerWell(boolean includeWaste) {

        double mmc = getMasterMixConcentration();
        if (mmc == 0.0) {
            return new BigDecimal(0);
        }
        // Waste is already part of getTotalWellVolume, so unlike the probe and primer methods
        // there is no separate waste multiply here.
        BigDecimal ummVol = getTotalWellVolume(includeWaste).divide(new BigDecimal(mmc), 5, BigDecimal.ROUND_HALF_UP);

        // Set scale to 5, rounding half up.
        ummVol = ummVol.setScale(5, BigDecimal.ROUND_HALF_UP);
        return ummVol;
    }

    /**
     * Volume = final quantity × 10^-3 × well volume / stock concentration. For example 250 × 0.001
     * × 20 / 100 gives 0.05000. A zero concentration returns 0 instead of dividing.
     */
    protected BigDecimal getTaqmanProbeVolPerWell(boolean includeWaste) {

        double tpc = getTaqmanProbeConcentration();
        if (tpc == 0.0) {
            return new BigDecimal(0);
        }

        // new BigDecimal(double) keeps the exact binary value of each double, so the product can
        // have many digits; only the divide rounds, to 5 decimals half-up.
        BigDecimal tpVol = new BigDecimal(getTaqmanProbeFinalQuantity())
                .multiply(new BigDecimal(1.0E-03))  // multiply by 10^-3
                .multiply(new BigDecimal(getWellVolume()))
                .divide(new BigDecimal(tpc), 5, BigDecimal.ROUND_HALF_UP)
                ;
        // Waste is applied after the division, as a factor of (1 + waste), for example 0.05000 ×
        // 1.10000 = 0.0550000000, which the next step brings back to scale 5.
        if (includeWaste) {
            tpVol = tpVol.multiply(new BigDecimal(1).add(getWasteFactor()));
        }

        // Set scale to 5, rounding half up.
        tpVol = tpVol.setScale(5, BigDecimal.ROUND_HALF_UP);
        return tpVol;
    }

    /**
     * Same formula as the probe, using the forward primer quantity and concentration; a zero
     * concentration returns 0.
     */
    protected BigDecimal getForwardPrimerVolPerWell(boolean includeWaste) {
        double fpc = getForwardPrimerConcentration();
        if (fpc == 0.0) {
            return new BigDecimal(0);
        }

        BigDecimal fpVol = new BigDecimal(getForwardPrimerFinalQuantity())
                .multiply(new BigDecimal(1.0E-03))  // multiply by 10^-3
                .multiply(new BigDecimal(getWellVolume()))
                .divide(new BigDecimal(fpc), 5, BigDecimal.ROUND_HALF_UP)
                ;
        if (includeWaste) {
            fpVol = fpVol.multiply(new BigDecimal(1).add(getWasteFactor()));
        }

        // Set scale to 5, rounding half up.
        fpVol = fpVol.setScale(5, BigDecimal.ROUND_HALF_UP);
        return fpVol;
    }

    /**
     * Same formula as the probe, using the reverse primer quantity and concentration; a zero
     * concentration returns 0.
     */
    protected BigDecimal getReversePrimerVolPerWell(boolean includeWaste) {
        double rpc = getReversePrimerConcentration();
        if (rpc == 0.0) {
            return new BigDecimal(0);
        }

        BigDecimal rpVol = new BigDecimal(getReversePrimerFinalQuantity())
                .multiply(new BigDecimal(1.0E-03))  // multiply by 10^-3
                .multiply(new BigDecimal(getWellVolume()))
                .divide(new BigDecimal(rpc), 5, BigDecimal.ROUND_HALF_UP)
                ;
        if (includeWaste) {
            rpVol = rpVol.multiply(new BigDecimal(1).add(getWasteFactor()));
        }

        // Set scale to 5, rounding half up.
        rpVol = rpVol.setScale(5, BigDecimal.ROUND_HALF_UP);
        return rpVol;
    }

    /**
     * Fixed at one tenth of the well volume, with or without waste, for example 20 → 2.00000 and
     * with 10 percent waste 22 → 2.20000. No concentration field affects it.
     */
    protected BigDecimal getSampleVolumePerWell(boolean includeWaste) {
        BigDecimal sampleVol = getTotalWellVolume(includeWaste).divide(new BigDecimal(10), 5, BigDecimal.ROUND_HALF_UP);

        // Set scale to 5, rounding half up.
        sampleVol = sampleVol.setScale(5, BigDecimal.ROUND_HALF_UP);
        return sampleVol;
    }


    /**
     * Subclasses compute water as the remainder of the well; it feeds both the per-well column and
     * getTotalWaterVolume.
     */
    abstract protected BigDecimal getWaterVolumePerWell(boolean includeWaste);



    /**
     * Base volume that every concentration-based volume divides. It is always returned at scale 5,
     * and with waste it is multiplied by (1 + waste factor).
     */
    protected BigDecimal getTotalWellVolume(boolean includeWaste) {
        if (includeWaste) {
            BigDecimal wellVol = BigDecimal.valueOf(getWellVolume());
            wellVol.setScale(5);
            // Throws NullPointerException if setWasteFactor has never been called. For example 20
            // × 1.10000 = 22.000000, which becomes 22.00000 after setScale.
            wellVol = wellVol.multiply(new BigDecimal(1).add(getWasteFactor()));

            // Set scale to 5, rounding half up.
            wellVol = wellVol.setScale(5, BigDecimal.ROUND_HALF_UP);
            return wellVol;
        }
        else {
            BigDecimal wellVol = BigDecimal.valueOf(getWellVolume());

            // Set scale to 5, rounding half up.
            wellVol = wellVol.setScale(5, BigDecimal.ROUND_HALF_UP);
            return wellVol;
        }
    }


    /**
     * The per-well volume with waste times the well count, for example 11.00000 × 96 = 1056.00000.
     * A well count of 0 gives a total of 0.
     */
    protected BigDecimal getTotalMasterMixVolume() {
        return getMasterMixVolumePerWell(true).multiply(new BigDecimal(getWellCount()));
    }

    protected BigDecimal getTotalTaqmanProbeVolume() {
        return getTaqmanProbeVolPerWell(true).multiply(new BigDecimal(getWellCount()));
    }

    protected BigDecimal getTotalForwardPrimerVolume() {
        return getForwardPrimerVolPerWell(true).multiply(new BigDecimal(getWellCount()));
    }

    protected BigDecimal getTotalReversePrimerVolume() {
        return getReversePrimerVolPerWell(true).multiply(new BigDecimal(getWellCount()));
    }

    protected BigDecimal getTotalSampleVolume() {
        return getSampleVolumePerWell(true).multiply(new BigDecimal(getWellCount()));
    }

    /**
     * Delegates to the subclass water calculation with waste, so the waste-factor precondition
     * also holds there.
     */
    protected BigDecimal getTotalWaterVolume() {
        return getWaterVolumePerWell(true).multiply(new BigDecimal(getWellCount()));
    }

    /**
     * Total row for the batch: well volume with waste times the count, for example 22.00000 × 96 =
     * 2112.00000.
     */
    protected BigDecimal getTotalVolume() {
        return getTotalWellVolume(true).multiply(new BigDecimal(getWellCount()));
    }


    /**
     * Well volume / assay mix concentration, for example a concentration of 20 with 20 µL gives
     * 1.00000. Zero short-circuits to 0 and avoids the division.
     */
    protected BigDecimal getAssayMixVolumePerWell(boolean includeWaste) {

        if (mAssayMixConcentration  == 0.0) {
            return new BigDecimal(0);
        }

        BigDecimal ppVol = getTotalWellVolume(includeWaste).divide(new BigDecimal(mAssayMixConcentration), 5, BigDecimal.ROUND_HALF_UP);
        ppVol = ppVol.setScale(5, BigDecimal.ROUND_HALF_UP);
        return ppVol;
    }

    /**
     * Two checks give 0: the reverse transcriptase flag is off, or the concentration is zero.
     * Either one keeps the row at zero without dividing.
     */
    protected BigDecimal getReverseTranscriptaseVolumePerWell(boolean includeWaste) {

        if (!isReverseTranscriptaseUsed() || mReverseTranscriptaseConcentration == 0.0) {
            return new BigDecimal(0);
        }

        BigDecimal ppVol = getTotalWellVolume(includeWaste).divide(new BigDecimal(mReverseTranscriptaseConcentration), 5, BigDecimal.ROUND_HALF_UP);
        ppVol = ppVol.setScale(5, BigDecimal.ROUND_HALF_UP);
        return ppVol;
    }


    /**
     * Reads mWellCount directly; it returns the same value as getWellCount.
     */
    protected BigDecimal getTotalAssayMixVolume() {
        return getAssayMixVolumePerWell(true).multiply(new BigDecimal(mWellCount));
    }

    protected BigDecimal getTotalReverseTranscriptaseVolume() {
        return getReverseTranscriptaseVolumePerWell(true).multiply(new BigDecimal(mWellCount));
    }



    /**
     * Left to subclasses to decide whether the current settings are usable.
     */
    abstract protected boolean hasValidValues();

}
