package com.nortaro.sds.platform.plate.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}Identifier" minOccurs="0"/>
 *         &lt;element ref="{}Name"/>
 *         &lt;element ref="{}Type" minOccurs="0"/>
 *         &lt;element ref="{}BarCode" minOccurs="0"/>
 *         &lt;element ref="{}Description" minOccurs="0"/>
 *         &lt;element ref="{}CreationDate" minOccurs="0"/>
 *         &lt;element ref="{}UpdateDate" minOccurs="0"/>
 *         &lt;element ref="{}Rows" minOccurs="0"/>
 *         &lt;element ref="{}Columns" minOccurs="0"/>
 *         &lt;element ref="{}PlateKind"/>
 *         &lt;element ref="{}FeatureMap" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}Wells" minOccurs="0"/>
 *         &lt;element ref="{}MultiZoneEnabled"/>
 *         &lt;element ref="{}LogicalZone" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}PassiveReferenceDye" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "identifier", "name", "type", "barCode",
		"description", "creationDate", "updateDate", "rows", "columns",
		"plateKind", "featureMap", "wells", "multiZoneEnabled",
		"logicalZone", "passiveReferenceDye" })
@XmlRootElement(name = "Plate")
public class Plate {

	// Field access means JAXB reads and writes these fields directly and skips the setters. The
	// propOrder list above fixes the element order on output, so renaming a field means renaming
	// it there too.
	@XmlElement(name = "Identifier")
	protected String identifier;
	// Name is the only field marked required. PlateKind and MultiZoneEnabled are also mandatory in
	// the schema, but nothing here enforces that.
	@XmlElement(name = "Name", required = true)
	protected String name;
	@XmlElement(name = "Type")
	protected String type;
	@XmlElement(name = "BarCode")
	protected String barCode;
	@XmlElement(name = "Description")
	protected String description;
	// Both dates are kept as raw strings, with no parsing or format check on read or write.
	@XmlElement(name = "CreationDate")
	protected String creationDate;
	@XmlElement(name = "UpdateDate")
	protected String updateDate;
	// Rows and Columns are primitive ints, so a missing element reads as 0 and is always written
	// back out. A zero count cannot be told apart from an absent one.
	@XmlElement(name = "Rows")
	protected int rows;
	@XmlElement(name = "Columns")
	protected int columns;
	// If the PlateKind element is missing, this field is left null rather than raising an error.
	@XmlElement(name = "PlateKind")
	protected PlateKind plateKind;
	// FeatureMap elements repeat directly under Plate with no wrapper element. The list stays null
	// until one is read or getFeatureMap is called.
	@XmlElement(name = "FeatureMap")
	protected List<FeatureMap> featureMap;
	// Wells is the wrapper that holds the Well elements.
	@XmlElement(name = "Wells")
	protected Wells wells;
	// Because this is a primitive boolean, a missing element reads as false and the value is
	// always written on output.
	@XmlElement(name = "MultiZoneEnabled")
	protected boolean multiZoneEnabled;
	// LogicalZone elements repeat directly under Plate in the same way as FeatureMap.
	@XmlElement(name = "LogicalZone")
	protected List<LogicalZone> logicalZone;
	@XmlElement(name = "PassiveReferenceDye")
	protected String passiveReferenceDye;

	/**
	 * Gets the value of the identifier property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Sets the value of the identifier property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIdentifier(String value) {
		this.identifier = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the type property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setType(String value) {
		this.type = value;
	}

	/**
	 * Gets the value of the barCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBarCode() {
		return barCode;
	}

	/**
	 * Sets the value of the barCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBarCode(String value) {
		this.barCode = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the creationDate property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCreationDate() {
		return creationDate;
	}

	/**
	 * Sets the value of the creationDate property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCreationDate(String value) {
		this.creationDate = value;
	}

	/**
	 * Gets the value of the updateDate property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUpdateDate() {
		return updateDate;
	}

	/**
	 * Sets the value of the updateDate property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUpdateDate(String value) {
		this.updateDate = value;
	}

	/**
	 * Gets the value of the rows property.
	 * 
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * Sets the value of the rows property.
	 * 
	 */
	public void setRows(int value) {
		this.rows = value;
	}

	/**
	 * Gets the value of the columns property.
	 * 
	 */
	public int getColumns() {
		return columns;
	}

	/**
	 * Sets the value of the columns property.
	 * 
	 */
	public void setColumns(int value) {
		this.columns = value;
	}

	/**
	 * Gets the value of the plateKind property.
	 * 
	 * @return possible object is {@link PlateKind }
	 * 
	 */
	public PlateKind getPlateKind() {
		return plateKind;
	}

	/**
	 * Sets the value of the plateKind property.
	 * 
	 * @param value
	 *            allowed object is {@link PlateKind }
	 * 
	 */
	public void setPlateKind(PlateKind value) {
		this.plateKind = value;
	}

	/**
	 * Gets the value of the featureMap property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the featureMap property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getFeatureMap().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link FeatureMap }
	 * 
	 * 
	 */
	public List<FeatureMap> getFeatureMap() {
		// The list is created on first access, so callers never get null. A created but empty list
		// writes no FeatureMap elements.
		if (featureMap == null) {
			featureMap = new ArrayList<FeatureMap>();
		}
		return this.featureMap;
	}

	/**
	 * Gets the value of the wells property.
	 * 
	 * @return possible object is {@link Wells }
	 * 
	 */
	public Wells getWells() {
		return wells;
	}

	/**
	 * Sets the value of the wells property.
	 * 
	 * @param value
	 *            allowed object is {@link Wells }
	 * 
	 */
	public void setWells(Wells value) {
		this.wells = value;
	}

	/**
	 * Gets the value of the multiZoneEnabled property.
	 * 
	 */
	public boolean isMultiZoneEnabled() {
		return multiZoneEnabled;
	}

	/**
	 * Sets the value of the multiZoneEnabled property.
	 * 
	 */
	public void setMultiZoneEnabled(boolean value) {
		this.multiZoneEnabled = value;
	}

	/**
	 * Gets the value of the logicalZone property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the logicalZone property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getLogicalZone().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link LogicalZone }
	 * 
	 * 
	 */
	public List<LogicalZone> getLogicalZone() {
		// The list is created on first access, so callers never get null. An empty list writes no
		// LogicalZone elements.
		if (logicalZone == null) {
			logicalZone = new ArrayList<LogicalZone>();
		}
		return this.logicalZone;
	}

	/**
	 * Gets the value of the passiveReferenceDye property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPassiveReferenceDye() {
		return passiveReferenceDye;
	}

	/**
	 * Sets the value of the passiveReferenceDye property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPassiveReferenceDye(String value) {
		this.passiveReferenceDye = value;
	}

}
