/*
 * Summarizes one plate for listing and for a text form: name, probe and sample counts, operator,
 * last analysis date, original EDS path, plate type, source experiment and a checked flag. It is
 * built from an IExperiment or from a tab-separated line. toString writes the six fields that the
 * string constructor reads back, so plate type, experiment and checked state do not survive that
 * round trip. Plates sort by date, undated last, then by name, and equals and hashCode use those
 * same two fields. The nested ValueProvider presents plates as table rows with an editable
 * checkbox column.
 */
package com.nortaro.watt.model.plate;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.util.CheckParam;
import com.nortaro.watt.ui.common.AbstractValueProvider;
import com.nortaro.watt.ui.common.UiUtilities;
import com.nortaro.watt.util.Stringifier;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class MetaPlate implements Comparable<MetaPlate> {

    /**
     * Field separator for the text form, so a tab inside a name or operator shifts every later
     * field.
     */
    final static String TAB = "\t";

    protected String plateName;
    protected int numProbes;
    protected int numSamples;
    protected Date dateLastAnalyzed;
    protected String operator;
    protected String originalEDSName;
    /**
     * Set only from an experiment; plates parsed from a line keep null here and in experiment.
     */
    protected PlateType plateType;
    protected IExperiment experiment;

    /**
     * Selection state, false on creation, shown and edited through column 0 of ValueProvider.
     */
    protected boolean checked;

    public MetaPlate(IExperiment expt) {
        CheckParam.notNull(expt);
        experiment = expt;
        // Counts are the sizes of the plate's detector and sample collections at construction
        // time.
        numProbes = expt.getPlate().getDetectors().size();
        numSamples = expt.getPlate().getSamples().size();
        // A missing operator becomes "" so toString writes an empty field, not the text "null".
        operator = nullToEmpty(expt.getOperator());
        dateLastAnalyzed = expt.getRunStartTime();
        File file = expt.getFile();
        // With a file at runs/p1.eds, the path field holds its absolute path and the name is
        // "p1.eds"; without a file both are "?".
        originalEDSName = (file != null) ? file.getAbsolutePath() : "?";
        plateName = (file != null) ? file.getName() : "?";
        plateType = expt.getPlate().getPlateType();
    }
    public MetaPlate(String tabDelimitedLine) {
        CheckParam.notNull(tabDelimitedLine);
        // Needs at least six fields and ignores any extra ones. String.split drops trailing empty
        // fields, so a line whose last field is empty has too few parts and is rejected.
        String[] parts = tabDelimitedLine.split(TAB);
        if (parts.length < 6) {
            throw new IllegalArgumentException(tabDelimitedLine);
        }
        plateName = parts[0];
        numProbes = Stringifier.INTEGER.valueOf(parts[1]).intValue();
        numSamples = Stringifier.INTEGER.valueOf(parts[2]).intValue();
        operator = parts[3];
        // An empty date field reads back as null, matching the blank that toString writes for a
        // missing date.
        dateLastAnalyzed = "".equals(parts[4]) ? null : Stringifier.DATE.valueOf(parts[4]);
        originalEDSName = parts[5];
    }

    public static MetaPlate valueOf(String tabDelimitedLine) {
        return new MetaPlate(tabDelimitedLine);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(plateName);
        sb.append(TAB);
        sb.append(numProbes);
        sb.append(TAB);
        sb.append(numSamples);
        sb.append(TAB);
        sb.append(operator);
        sb.append(TAB);
        // Blank instead of "null" if a date was not set.
        sb.append(dateLastAnalyzed == null ? "" : Stringifier.DATE.toString(dateLastAnalyzed));
        sb.append(TAB);
        sb.append(originalEDSName);
        return sb.toString();
    }

    private String nullToEmpty(String s) {
        return (s != null) ? s : "";
    }

    /**
     * Get the plate name
     *
     * @return "plateName" which is also the expt file name
     */
    public String getPlateName() {
        return plateName;
    }

    /**
     * Name and date feed compareTo, equals and hashCode, so changing either while the plate sits
     * in a hashed or sorted collection leaves it misplaced.
     */
    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }

    public PlateType getPlateType() {
        return plateType;
    }

    public String getOperator() {
        return operator;
    }

    public String getEDSName() {
        return originalEDSName;
    }

    public void setEDSName(String name) {
        this.originalEDSName = name;
    }

    public Date getDateLastAnalyzed() {
        return dateLastAnalyzed;
    }

    public void setDateLastAnalyzed(Date dateLastAnalyzed) {
        this.dateLastAnalyzed = dateLastAnalyzed;
    }

    public int getNumProbes() {
        return numProbes;
    }

    public void setNumProbes(int numProbes) {
        this.numProbes = numProbes;
    }

    public int getNumSamples() {
        return numSamples;
    }

    public void setNumSamples(int numSamples) {
        this.numSamples = numSamples;
    }

    public IExperiment getExperiment() {
        return experiment;
    }

    public void setExperiment(IExperiment exp) {
        experiment = exp;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Orders by date, plates without a date last, then by plate name.
     */
    @Override
    public int compareTo(MetaPlate other) {
        // Example: a dated plate sorts before an undated one (-1). Two undated plates, or two with
        // equal dates, fall through to comparing names.
        int result = 0;
        if (dateLastAnalyzed == null) {
            result = other.dateLastAnalyzed == null ? 0 : 1;
        } else {
            result = other.dateLastAnalyzed == null ? -1 : dateLastAnalyzed.compareTo(other.dateLastAnalyzed);
        }
        if (result == 0) {
            result = plateName.compareTo(other.plateName);
        }
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof MetaPlate) {
            // Plates are equal when their dates and names compare equal; counts, operator, path
            // and checked state are ignored.
            return compareTo((MetaPlate) other) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XOR of the date hash (0 when undated) and the name hash. Plates that equals accepts
        // share both parts, so they share a hash.
        return (dateLastAnalyzed == null ? 0 : dateLastAnalyzed.hashCode()) ^ plateName.hashCode();
    }

    /**
     * Adapts plates to six table columns: checkbox, name, probe count, sample count, operator and
     * formatted run date.
     */
    public static class ValueProvider extends AbstractValueProvider<MetaPlate> {

        /**
         * Column 0 has a blank header; the other headers are looked up through I18nHelper with
         * MetaPlate's messages when the class is initialized.
         */
        static final String[] COLUMNS = new String[]{
                " ",
                I18nHelper.getMessage(MetaPlate.class, "MetaPlate.ValueProvider.ColumnExperimentFileName"),
                I18nHelper.getMessage(MetaPlate.class, "MetaPlate.ValueProvider.ColumnNumberOfProbes"),
                I18nHelper.getMessage(MetaPlate.class, "MetaPlate.ValueProvider.ColumnNumberOfSamples"),
                I18nHelper.getMessage(MetaPlate.class, "MetaPlate.ValueProvider.ColumnOperator"),
                I18nHelper.getMessage(MetaPlate.class, "MetaPlate.ValueProvider.ColumnRunDate")
        };

        private static ValueProvider sInstance;

        protected ValueProvider() {
            super(COLUMNS);
            // Column 0 is declared Boolean, matching the checked flag that getValueForColumn
            // returns there.
            setColumnClasses(new Class[]{
                    Boolean.class,
                    String.class,
                    String.class,
                    String.class,
                    String.class,
                    String.class
            });
        }

        /**
         * Returns the names of checked plates in a new set, so two checked plates with the same
         * name give one entry.
         */
        public Set<String> getChecked(Collection<MetaPlate> metaPlates) {
            HashSet<String> checked = new HashSet<String>();
            for (MetaPlate metaPlate : metaPlates) {
                if (metaPlate.isChecked()) {
                    checked.add(metaPlate.getPlateName());
                }
            }
            return checked;
        }

        public static ValueProvider getInstance() {
            if (sInstance == null) {
                sInstance = new ValueProvider();
            }
            return sInstance;
        }

        @Override
        public boolean isColumnEditable(int column) {
            return column == 0;
        }

        /**
         * Only column 0 accepts a value, which must be a Boolean; other columns return false and
         * leave the row unchanged.
         */
        @Override
        public boolean setValueForColumn(Object value, MetaPlate row, int column) {
            boolean result = false;
            if (column == 0) {
                row.setChecked((Boolean) value);
                result = true;
            }
            return result;
        }

        @Override
        public Object getValueForColumn(MetaPlate row, int column) {
            // Column 5 shows the date through UiUtilities.studyDateFormat, or null when the plate
            // has none; columns outside 0 to 5 also give null.
            switch (column) {
                case 0:
                    return row.isChecked();
                case 1:
                    return row.getPlateName();
                case 2:
                    return row.getNumProbes();
                case 3:
                    return row.getNumSamples();
                case 4:
                    return row.getOperator();
                case 5:
                    String result = null;
                    Date date = row.getDateLastAnalyzed();
                    if (date != null) {
                        result = UiUtilities.studyDateFormat.format(date);
                    }
                    return result;
                default:
                    return null;
            }
        }
    }
}
