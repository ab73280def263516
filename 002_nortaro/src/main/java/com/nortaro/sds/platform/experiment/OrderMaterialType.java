/*
 * Material categories. OrderMaterial starts as DEFAULT, and only GENE_ASSAY triggers a URL lookup.
 */
package com.nortaro.sds.platform.experiment;

public enum OrderMaterialType {
	MASTER_MIX, CORE_REAGENT, GENE_ASSAY, COMMON_KIT, DEFAULT
}
