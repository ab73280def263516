package com.nortaro.sds.platform.portal.gtsearch.response;

import java.util.List;

/**
 * One gene of a genotyping assay found on the portal: symbol, name and its SNP types.
 */
public class GTGene {

    private String geneSymbol;

    private String geneName;

    private List<String> SNPType;

    public String getGeneSymbol() {
        return geneSymbol;
    }

    public void setGeneSymbol(String geneSymbol) {
        this.geneSymbol = geneSymbol;
    }

    public String getGeneName() {
        return geneName;
    }

    public void setGeneName(String geneName) {
        this.geneName = geneName;
    }

    public List<String> getSNPType() {
        return SNPType;
    }

    public void setSNPType(List<String> SNPType) {
        this.SNPType = SNPType;
    }
}
