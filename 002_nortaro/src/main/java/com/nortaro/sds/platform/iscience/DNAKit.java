/*
 * Holds descriptive data about one DNA kit as mutable properties, each set and read through a
 * plain setter and getter pair with no validation, so any field stays null until its setter is
 * called.
 */
package com.nortaro.sds.platform.iscience;

import java.util.Date;

public class DNAKit {
	private String barCode;
	private Date createDate;
	private Date expirationDate;
	private String lotNumber;
	private String manufacturer;
	private String name;

	public DNAKit() {
	}

	/**
	 * The manufacturer field is reached only through this setter and getAnufacturer below.
	 */
	public void setAnufacturer(String anufacturer) {
		this.manufacturer = anufacturer;
	}

	public String getAnufacturer() {
		return manufacturer;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public String getBarCode() {
		return barCode;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
	}

	public String getLotNumber() {
		return lotNumber;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
