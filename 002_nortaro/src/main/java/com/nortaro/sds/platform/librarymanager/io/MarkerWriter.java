/*
 * Flattens markers into field maps for a marker tab file. Two allele column groups are added to
 * the fields from createDatum, and the header strings come from MarkerFileConstants.
 */
package com.nortaro.sds.platform.librarymanager.io;

import com.nortaro.sds.platform.io.tab.TabFileHelper;
import com.nortaro.sds.platform.librarymanager.LibraryManagerHelper;
import com.nortaro.sds.platform.reagent.IAllele;
import com.nortaro.sds.platform.reagent.IMarker;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MarkerWriter extends AbstractItemWriter<IMarker> {

    public MarkerWriter(File file, List<IMarker> markers) {
        super(file, markers);
    }

    @Override
    protected String getFileDescription() {
        return MarkerFileConstants.FILE_DESCRIPTION;
    }

    @Override
    protected String getVersion() {
        // VERSIONS holds only "1.0", so this writes version 1.0.
        return MarkerFileConstants.VERSIONS[MarkerFileConstants.VERSIONS.length - 1];
    }

    @Override
    protected String getShortFileDescription() {
        return MarkerFileConstants.SHORT_DESCRIPTION;
    }

    @Override
    protected final Map<String, Object> toDatum(IMarker marker) {
        Map<String, Object> datum = createDatum(marker);

        // add alleles
        for (int i = 0; i < 2; i++) {
            // Passes 1 and 2, which select allele 1 and allele 2 in alleletoDatum.
            alleletoDatum(marker, datum, i + 1);
        }
        return datum;
    }

    private void alleletoDatum(IMarker marker, Map<String, Object> datum, int index) {
        // Any index other than 1 selects allele 2. The allele must be non-null because its getters
        // are called directly.
        IAllele allele = index == 1 ? marker.getAllele1() : marker.getAllele2();
        datum.put(IOHelper.toFieldName(LibraryManagerHelper.createKey("IAllele.COLOR", index)),
                TabFileHelper.colourToString(allele.getColor()));
        datum.put(IOHelper.toFieldName(LibraryManagerHelper.createKey("IAllele.NAME", index)), allele.getName());
        datum.put(IOHelper.toFieldName(LibraryManagerHelper.createKey("IAllele.QUENCHER_DYE_NAME", index)),
                allele.getQuencherDyeName());
        datum.put(IOHelper.toFieldName(LibraryManagerHelper.createKey("IAllele.REPORTER_DYE_NAME", index)),
                allele.getReporterDyeName());
    }
}
