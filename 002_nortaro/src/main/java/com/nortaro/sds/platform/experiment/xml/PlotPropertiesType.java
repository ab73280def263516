package com.nortaro.sds.platform.experiment.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PlotPropertiesType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlotPropertiesType", propOrder = {
    "xShowMajorTickLines",
    "xShowMajorTicks",
    "yShowMajorTickLines",
    "yShowMajorTicks",
    "xColor",
    "xFont",
    "xLabel",
    "yColor",
    "yFont",
    "yLabel",
    "showTitle",
    "title",
    "titleColor",
    "titleFont",
    "xAutoAdjust",
    "yAutoAdjust",
    "xMax",
    "xMin",
    "yMax",
    "yMin",
    "xShowMinorTickLines",
    "xShowMinorTicks",
    "yShowMinorTickLines",
    "yShowMinorTicks",
    "xMinorTickLinesEnabled",
    "xMinorTicksEnabled",
    "yMinorTickLinesEnabled",
    "yMinorTicksEnabled",
    "name",
    "isLog"
})
public class PlotPropertiesType {

    // With field access and no @XmlElement, each field maps to an element of the same name. Every
    // name in propOrder must match a field exactly, so renaming a field without updating propOrder
    // makes the JAXB context fail to build.
    protected Boolean xShowMajorTickLines;
    protected Boolean xShowMajorTicks;
    protected Boolean yShowMajorTickLines;
    protected Boolean yShowMajorTicks;
    // These are wrapper types, so an element absent from the XML leaves the field null. A null
    // field is left out when marshalling, and readers must treat null as "not specified" rather
    // than false or zero.
    protected ColorType xColor;
    protected FontType xFont;
    protected String xLabel;
    protected ColorType yColor;
    protected FontType yFont;
    protected String yLabel;
    protected Boolean showTitle;
    protected String title;
    protected ColorType titleColor;
    protected FontType titleFont;
    // When auto adjust is true the axis range is presumably computed from the data. The xMin/xMax
    // and yMin/yMax values below are then only meaningful when it is false or null, but nothing
    // here enforces that.
    protected Boolean xAutoAdjust;
    protected Boolean yAutoAdjust;
    // Axis limits are stored as given. Nothing checks that min is below max, that they are finite,
    // or that they are positive when isLog is set.
    protected Double xMax;
    protected Double xMin;
    protected Double yMax;
    protected Double yMin;
    protected Boolean xShowMinorTickLines;
    protected Boolean xShowMinorTicks;
    protected Boolean yShowMinorTickLines;
    protected Boolean yShowMinorTicks;
    // The "Enabled" flags are separate from the "Show" flags above. Each flag is read and written
    // independently, with no coupling in this class.
    protected Boolean xMinorTickLinesEnabled;
    protected Boolean xMinorTicksEnabled;
    protected Boolean yMinorTickLinesEnabled;
    protected Boolean yMinorTicksEnabled;
    // The name is optional like every other property here, so callers that key plots by name must
    // handle null.
    protected String name;
    // The field is named isLog, so its element is isLog and its getter is isIsLog. Renaming the
    // field to log would change the XML element name.
    protected Boolean isLog;

    /**
     * Gets the value of the xShowMajorTickLines property.
     * 
     * @return
     *         possible object is
     *         {@link Boolean }
     *         
     */
    public Boolean isXShowMajorTickLines() {
        // Boolean getters use the is-prefix even though they return a nullable Boolean. Unboxing
        // the result directly throws NullPointerException when the element was absent.
        return xShowMajorTickLines;
    }

    /**
     * Sets the value of the xShowMajorTickLines property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setXShowMajorTickLines(Boolean value) {
        this.xShowMajorTickLines = value;
    }

    /**
     * Gets the value of the xShowMajorTicks property.
     * 
     * @return
     *         possible object is
     *         {@link Boolean }
     *         
     */
    public Boolean isXShowMajorTicks() {
        return xShowMajorTicks;
    }

    /**
     * Sets the value of the xShowMajorTicks property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setXShowMajorTicks(Boolean value) {
        this.xShowMajorTicks = value;
    }

    /**
     * Gets the value of the yShowMajorTickLines property.
     * 
     * @return
     *         possible object is
     *         {@link Boolean }
     *         
     */
    public Boolean isYShowMajorTickLines() {
        return yShowMajorTickLines;
    }

    /**
     * Sets the value of the yShowMajorTickLines property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setYShowMajorTickLines(Boolean value) {
        this.yShowMajorTickLines = value;
    }

    /**
     * Gets the value of the yShowMajorTicks property.
     * 
     * @return
     *         possible object is
     *         {@link Boolean }
     *         
     */
    public Boolean isYShowMajorTicks() {
        return yShowMajorTicks;
    }

    /**
     * Sets the value of the yShowMajorTicks property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setYShowMajorTicks(Boolean value) {
        this.yShowMajorTicks = value;
    }

    /**
     * Gets the value of the xColor property.
     * 
     * @return
     *     possible object is
     *     {@link ColorType }
     *     
     */
    public ColorType getXColor() {
        // Returns the stored ColorType instance itself, so changes made through it affect this
        // object.
        return xColor;
    }

    /**
     * Sets the value of the xColor property.
     * 
     * @param value
     *     allowed object is
     *     {@link ColorType }
     *     
     */
    public void setXColor(ColorType value) {
        this.xColor = value;
    }

    /**
     * Gets the value of the xFont property.
     * 
     * @return
     *     possible object is
     *     {@link FontType }
     *     
     */
    public FontType getXFont() {
        return xFont;
    }

    /**
     * Sets the value of the xFont property.
     * 
     * @param value
     *     allowed object is
     *     {@link FontType }
     *     
     */
    public void setXFont(FontType value) {
        this.xFont = value;
    }

    /**
     * Gets the value of the xLabel property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getXLabel() {
        return xLabel;
    }

    /**
     * Sets the value of the xLabel property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setXLabel(String value) {
        this.xLabel = value;
    }

    /**
     * Gets the value of the yColor property.
     * 
     * @return
     *     possible object is
     *     {@link ColorType }
     *     
     */
    public ColorType getYColor() {
        return yColor;
    }

    /**
     * Sets the value of the yColor property.
     * 
     * @param value
     *     allowed object is
     *     {@link ColorType }
     *     
     */
    public void setYColor(ColorType value) {
        this.yColor = value;
    }

    /**
     * Gets the value of the yFont property.
     * 
     * @return
     *     possible object is
     *     {@link FontType }
     *     
     */
    public FontType getYFont() {
        return yFont;
    }

    /**
     * Sets the value of the yFont property.
     * 
     * @param value
     *     allowed object is
     *     {@link FontType }
     *     
     */
    public void setYFont(FontType value) {
        this.yFont = value;
    }

    /**
     * Gets the value of the yLabel property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getYLabel() {
        return yLabel;
    }

    /**
     * Sets the value of the yLabel property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setYLabel(String value) {
        this.yLabel = value;
    }

    /**
     * Gets the value of the showTitle property.
     * 
     * @return
     *         possible object is
     *         {@link Boolean }
     *         
     */
    public Boolean isShowTitle() {
        return showTitle;
    }

    /**
     * Sets the value of the showTitle property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setShowTitle(Boolean value) {
        this.showTitle = value;
    }

    /**
     * Gets the value of the title property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the value of the title property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * Gets the value of the titleColor property.
     * 
     * @return
     *     possible object is
     *     {@link ColorType }
     *     
     */
    public ColorType getTitleColor() {
        return titleColor;
    }

    /**
     * Sets the value of the titleColor property.
     * 
     * @param value
     *     allowed object is
     *     {@link ColorType }
     *     
     */
    public void setTitleColor(ColorType value) {
        this.titleColor = value;
    }

    /**
     * Gets the value of the titleFont property.
     * 
     * @return
     *     possible object is
     *     {@link FontType }
     *     
     */
    public FontType getTitleFont() {
        return titleFont;
    }

    /**
     * Sets the value of the titleFont property.
     * 
     * @param value
     *     allowed object is
     *     {@link FontType }
     *     
     */
    public void setTitleFont(FontType value) {
        this.titleFont = value;
    }

    /**
     * Gets the value of the xAutoAdjust property.
     * 
     * @return
     *         possible object is
     *         {@link Boolean }
     *         
     */
    public Boolean isXAutoAdjust() {
        return xAutoAdjust;
    }

    /**
     * Sets the value of the xAutoAdjust property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setXAutoAdjust(Boolean value) {
        this.xAutoAdjust = value;
    }

    /**
     * Gets the value of the yAutoAdjust property.
     * 
     * @return
     *         possible object is
     *         {@link Boolean }
     *         
     */
    public Boolean isYAutoAdjust() {
        return yAutoAdjust;
    }

    /**
     * Sets the value of the yAutoAdjust property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setYAutoAdjust(Boolean value) {
        this.yAutoAdjust = value;
    }

    /**
     * Gets the value of the xMax property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getXMax() {
        // Returns null when no xMax element was read or set. Callers needing a number must supply
        // a default.
        return xMax;
    }

    /**
     * Sets the value of the xMax property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setXMax(Double value) {
        this.xMax = value;
    }

    /**
     * Gets the value of the xMin property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getXMin() {
        return xMin;
    }

    /**
     * Sets the value of the xMin property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setXMin(Double value) {
        this.xMin = value;
    }

    /**
     * Gets the value of the yMax property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getYMax() {
        return yMax;
    }

    /**
     * Sets the value of the yMax property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setYMax(Double value) {
        this.yMax = value;
    }

    /**
     * Gets the value of the yMin property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getYMin() {
        return yMin;
    }

    /**
     * Sets the value of the yMin property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setYMin(Double value) {
        this.yMin = value;
    }

    /**
     * Gets the value of the xShowMinorTickLines property.
     * 
     * @return
     *         possible object is
     *         {@link Boolean }
     *         
     */
    public Boolean isXShowMinorTickLines() {
        return xShowMinorTickLines;
    }

    /**
     * Sets the value of the xShowMinorTickLines property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setXShowMinorTickLines(Boolean value) {
        this.xShowMinorTickLines = value;
    }

    /**
     * Gets the value of the xShowMinorTicks property.
     * 
     * @return
     *         possible object is
     *         {@link Boolean }
     *         
     */
    public Boolean isXShowMinorTicks() {
        return xShowMinorTicks;
    }

    /**
     * Sets the value of the xShowMinorTicks property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setXShowMinorTicks(Boolean value) {
        this.xShowMinorTicks = value;
    }

    /**
     * Gets the value of the yShowMinorTickLines property.
     * 
     * @return
     *         possible object is
     *         {@link Boolean }
     *         
     */
    public Boolean isYShowMinorTickLines() {
        return yShowMinorTickLines;
    }

    /**
     * Sets the value of the yShowMinorTickLines property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setYShowMinorTickLines(Boolean value) {
        this.yShowMinorTickLines = value;
    }

    /**
     * Gets the value of the yShowMinorTicks property.
     * 
     * @return
     *         possible object is
     *         {@link Boolean }
     *         
     */
    public Boolean isYShowMinorTicks() {
        return yShowMinorTicks;
    }

    /**
     * Sets the value of the yShowMinorTicks property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setYShowMinorTicks(Boolean value) {
        this.yShowMinorTicks = value;
    }

    /**
     * Gets the value of the xMinorTickLinesEnabled property.
     * 
     * @return
     *         possible object is
     *         {@link Boolean }
     *         
     */
    public Boolean isXMinorTickLinesEnabled() {
        return xMinorTickLinesEnabled;
    }

    /**
     * Sets the value of the xMinorTickLinesEnabled property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setXMinorTickLinesEnabled(Boolean value) {
        this.xMinorTickLinesEnabled = value;
    }

    /**
     * Gets the value of the xMinorTicksEnabled property.
     * 
     * @return
     *         possible object is
     *         {@link Boolean }
     *         
     */
    public Boolean isXMinorTicksEnabled() {
        return xMinorTicksEnabled;
    }

    /**
     * Sets the value of the xMinorTicksEnabled property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setXMinorTicksEnabled(Boolean value) {
        this.xMinorTicksEnabled = value;
    }

    /**
     * Gets the value of the yMinorTickLinesEnabled property.
     * 
     * @return
     *         possible object is
     *         {@link Boolean }
     *         
     */
    public Boolean isYMinorTickLinesEnabled() {
        return yMinorTickLinesEnabled;
    }

    /**
     * Sets the value of the yMinorTickLinesEnabled property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setYMinorTickLinesEnabled(Boolean value) {
        this.yMinorTickLinesEnabled = value;
    }

    /**
     * Gets the value of the yMinorTicksEnabled property.
     * 
     * @return
     *         possible object is
     *         {@link Boolean }
     *         
     */
    public Boolean isYMinorTicksEnabled() {
        return yMinorTicksEnabled;
    }

    /**
     * Sets the value of the yMinorTicksEnabled property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setYMinorTicksEnabled(Boolean value) {
        this.yMinorTicksEnabled = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the isLog property.
     * 
     * @return
     *         possible object is
     *         {@link Boolean }
     *         
     */
    public Boolean isIsLog() {
        // Null means the element was absent, which is distinct from an explicit false.
        return isLog;
    }

    /**
     * Sets the value of the isLog property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsLog(Boolean value) {
        this.isLog = value;
    }

}
