/*
 * Holds an orderable material's name, part number, description, icon, URL and type, with identity
 * based only on the part number. getUrl fills in the URL lazily for gene assays through PortalUtil
 * and caches it. equals, hashCode, compare and compareTo all compare part numbers.
 */
package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.portal.PortalUtil;

import java.util.Comparator;

import javax.swing.Icon;

public class OrderMaterial implements Comparator {

	private String mMaterialName;
	private String mMaterialPartNumber;
	private String mMaterialDescription;
	private Icon mMaterialImage;
	private String mUrl;
	/**
	 * Starts as DEFAULT. It may be set to null, and getUrl checks for that before comparing.
	 */
	private OrderMaterialType type = OrderMaterialType.DEFAULT;
	

	public String getMaterialDescription() {
		return mMaterialDescription;
	}

	public void setMaterialDescription(String materialDescription) {
		this.mMaterialDescription = materialDescription;
	}

	public Icon getMaterialImage() {
		return mMaterialImage;
	}

	public void setMaterialImage(Icon materialImage) {
		this.mMaterialImage = materialImage;
	}

	public String getMaterialName() {
		return mMaterialName;
	}

	public void setMaterialName(String materialName) {
		this.mMaterialName = materialName;
	}

	public String getMaterialPartNumber() {
		return mMaterialPartNumber;
	}

	public void setMaterialPartNumber(String materialPartNumber) {
		this.mMaterialPartNumber = materialPartNumber;
	}

	/**
	 * Only when no URL is stored and the type is GENE_ASSAY does this ask PortalUtil for one by
	 * part number and keep the result. A null result leaves mUrl null, so the lookup runs again on
	 * the next call.
	 */
	public String getUrl() {

		if (mUrl == null && type != null
				&& type.equals(OrderMaterialType.GENE_ASSAY)) {

			mUrl = PortalUtil.getInstance().getURLForAssay(getMaterialPartNumber());
		}
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public OrderMaterialType getType() {
		return type;
	}

	public void setType(OrderMaterialType type) {
		this.type = type;
	}

	/**
	 * Returns 0 when part numbers match and -1 otherwise, never a positive value. It throws
	 * NullPointerException if the argument's part number is null. The class implements Comparator,
	 * not Comparable.
	 */
	public int compareTo(Object o) {
		int ren = -1;
		if (o instanceof OrderMaterial) {

			if (((OrderMaterial) o).getMaterialPartNumber().equals(
					mMaterialPartNumber)) {
				ren = 0;

			}
		}
		return ren;
	}

	/**
	 * For materials with different part numbers A and B, compare(a, b) and compare(b, a) both give
	 * -1. Only equal part numbers give 0, and non-OrderMaterial arguments give -1.
	 */
	public int compare(Object o1, Object o2) {
		int ren = -1;
		if (o1 instanceof OrderMaterial && o2 instanceof OrderMaterial) {

			if (((OrderMaterial) o1).getMaterialPartNumber().equals(
					((OrderMaterial) o2).getMaterialPartNumber())) {

				ren = 0;
			}
		}
		return ren;
	}

	/**
	 * The argument's part number must be non-null or this throws NullPointerException. A null part
	 * number on this object just yields false.
	 */
	public boolean equals(Object o) {
		boolean ren = false;
		if (o instanceof OrderMaterial) {

			if (((OrderMaterial) o).getMaterialPartNumber().equals(
					mMaterialPartNumber)) {
				ren = true;

			}
		}
		return ren;
	}
	/**
	 * Throws NullPointerException if the part number was never set. Equal part numbers give equal
	 * hashes, consistent with equals.
	 */
	public int hashCode(){
		return mMaterialPartNumber.hashCode();
	}

}
