package com.nortaro.watt.study.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PlotPropertiesType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "PlotPropertiesType",
        propOrder = {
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

    // None of these fields has @XmlElement, so every element is named exactly after its field,
    // such as xShowMajorTickLines or isLog. Renaming a field changes the XML, and documents using
    // the old name no longer fill it. Field access matters here: a getter such as getXColor would
    // give a bean property named XColor, not xColor, so binding through the getters would change
    // the element names. propOrder lists all thirty fields in declaration order. If a field is
    // added without a propOrder entry, JAXB rejects the class when the context is built.
    protected Boolean xShowMajorTickLines;
    protected Boolean xShowMajorTicks;
    protected Boolean yShowMajorTickLines;
    protected Boolean yShowMajorTicks;
    // The color and font fields hold plain references. The setters store the object passed in and
    // the getters return that same object, so changing it later changes these plot settings too.
    protected RgbColorType xColor;
    protected FontType xFont;
    // Labels and the title are stored as given. Null omits the element, while an empty string is
    // written as an empty element.
    protected String xLabel;
    protected RgbColorType yColor;
    protected FontType yFont;
    protected String yLabel;
    // Every flag is a Boolean, not boolean. Null means the element was absent, and the is getters
    // hand that null back, so unboxing it throws NullPointerException.
    protected Boolean showTitle;
    protected String title;
    protected RgbColorType titleColor;
    protected FontType titleFont;
    // The auto-adjust flags are stored apart from the bounds. Setting one does not clear or change
    // xMin, xMax, yMin or yMax.
    protected Boolean xAutoAdjust;
    protected Boolean yAutoAdjust;
    // Each bound is set on its own. Nothing here keeps a minimum below its maximum, so a reversed
    // pair is kept and written as given. Being Double, a bound can also hold NaN or an infinity,
    // which JAXB writes as NaN, INF or -INF.
    protected Double xMax;
    protected Double xMin;
    protected Double yMax;
    protected Double yMin;
    // The show flags and the enabled flags for minor ticks are separate fields, each read and
    // written on its own. No rule here ties one to the other.
    protected Boolean xShowMinorTickLines;
    protected Boolean xShowMinorTicks;
    protected Boolean yShowMinorTickLines;
    protected Boolean yShowMinorTicks;
    protected Boolean xMinorTickLinesEnabled;
    protected Boolean xMinorTicksEnabled;
    protected Boolean yMinorTickLinesEnabled;
    protected Boolean yMinorTicksEnabled;
    // The name is plain text with no uniqueness check. Study keeps these objects in a list, so two
    // of them may share a name.
    protected String name;
    // The field keeps its is prefix, so its element is isLog and its getter becomes isIsLog.
    protected Boolean isLog;

    /**
     * Gets the value of the xShowMajorTickLines property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isXShowMajorTickLines() {
        return xShowMajorTickLines;
    }

    /**
     * Sets the value of the xShowMajorTickLines property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setXShowMajorTickLines(Boolean value) {
        this.xShowMajorTickLines = value;
    }

    /**
     * Gets the value of the xShowMajorTicks property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isXShowMajorTicks() {
        return xShowMajorTicks;
    }

    /**
     * Sets the value of the xShowMajorTicks property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setXShowMajorTicks(Boolean value) {
        this.xShowMajorTicks = value;
    }

    /**
     * Gets the value of the yShowMajorTickLines property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isYShowMajorTickLines() {
        return yShowMajorTickLines;
    }

    /**
     * Sets the value of the yShowMajorTickLines property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setYShowMajorTickLines(Boolean value) {
        this.yShowMajorTickLines = value;
    }

    /**
     * Gets the value of the yShowMajorTicks property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isYShowMajorTicks() {
        return yShowMajorTicks;
    }

    /**
     * Sets the value of the yShowMajorTicks property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setYShowMajorTicks(Boolean value) {
        this.yShowMajorTicks = value;
    }

    /**
     * Gets the value of the xColor property.
     *
     * @return possible object is {@link RgbColorType }
     */
    public RgbColorType getXColor() {
        return xColor;
    }

    /**
     * Sets the value of the xColor property.
     *
     * @param value allowed object is {@link RgbColorType }
     */
    public void setXColor(RgbColorType value) {
        this.xColor = value;
    }

    /**
     * Gets the value of the xFont property.
     *
     * @return possible object is {@link FontType }
     */
    public FontType getXFont() {
        return xFont;
    }

    /**
     * Sets the value of the xFont property.
     *
     * @param value allowed object is {@link FontType }
     */
    public void setXFont(FontType value) {
        this.xFont = value;
    }

    /**
     * Gets the value of the xLabel property.
     *
     * @return possible object is {@link String }
     */
    public String getXLabel() {
        return xLabel;
    }

    /**
     * Sets the value of the xLabel property.
     *
     * @param value allowed object is {@link String }
     */
    public void setXLabel(String value) {
        this.xLabel = value;
    }

    /**
     * Gets the value of the yColor property.
     *
     * @return possible object is {@link RgbColorType }
     */
    public RgbColorType getYColor() {
        return yColor;
    }

    /**
     * Sets the value of the yColor property.
     *
     * @param value allowed object is {@link RgbColorType }
     */
    public void setYColor(RgbColorType value) {
        this.yColor = value;
    }

    /**
     * Gets the value of the yFont property.
     *
     * @return possible object is {@link FontType }
     */
    public FontType getYFont() {
        return yFont;
    }

    /**
     * Sets the value of the yFont property.
     *
     * @param value allowed object is {@link FontType }
     */
    public void setYFont(FontType value) {
        this.yFont = value;
    }

    /**
     * Gets the value of the yLabel property.
     *
     * @return possible object is {@link String }
     */
    public String getYLabel() {
        return yLabel;
    }

    /**
     * Sets the value of the yLabel property.
     *
     * @param value allowed object is {@link String }
     */
    public void setYLabel(String value) {
        this.yLabel = value;
    }

    /**
     * Gets the value of the showTitle property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isShowTitle() {
        return showTitle;
    }

    /**
     * Sets the value of the showTitle property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setShowTitle(Boolean value) {
        this.showTitle = value;
    }

    /**
     * Gets the value of the title property.
     *
     * @return possible object is {@link String }
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the value of the title property.
     *
     * @param value allowed object is {@link String }
     */
    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * Gets the value of the titleColor property.
     *
     * @return possible object is {@link RgbColorType }
     */
    public RgbColorType getTitleColor() {
        return titleColor;
    }

    /**
     * Sets the value of the titleColor property.
     *
     * @param value allowed object is {@link RgbColorType }
     */
    public void setTitleColor(RgbColorType value) {
        this.titleColor = value;
    }

    /**
     * Gets the value of the titleFont property.
     *
     * @return possible object is {@link FontType }
     */
    public FontType getTitleFont() {
        return titleFont;
    }

    /**
     * Sets the value of the titleFont property.
     *
     * @param value allowed object is {@link FontType }
     */
    public void setTitleFont(FontType value) {
        this.titleFont = value;
    }

    /**
     * Gets the value of the xAutoAdjust property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isXAutoAdjust() {
        return xAutoAdjust;
    }

    /**
     * Sets the value of the xAutoAdjust property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setXAutoAdjust(Boolean value) {
        this.xAutoAdjust = value;
    }

    /**
     * Gets the value of the yAutoAdjust property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isYAutoAdjust() {
        return yAutoAdjust;
    }

    /**
     * Sets the value of the yAutoAdjust property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setYAutoAdjust(Boolean value) {
        this.yAutoAdjust = value;
    }

    /**
     * Gets the value of the xMax property.
     *
     * @return possible object is {@link Double }
     */
    public Double getXMax() {
        return xMax;
    }

    /**
     * Sets the value of the xMax property.
     *
     * @param value allowed object is {@link Double }
     */
    public void setXMax(Double value) {
        this.xMax = value;
    }

    /**
     * Gets the value of the xMin property.
     *
     * @return possible object is {@link Double }
     */
    public Double getXMin() {
        return xMin;
    }

    /**
     * Sets the value of the xMin property.
     *
     * @param value allowed object is {@link Double }
     */
    public void setXMin(Double value) {
        this.xMin = value;
    }

    /**
     * Gets the value of the yMax property.
     *
     * @return possible object is {@link Double }
     */
    public Double getYMax() {
        return yMax;
    }

    /**
     * Sets the value of the yMax property.
     *
     * @param value allowed object is {@link Double }
     */
    public void setYMax(Double value) {
        this.yMax = value;
    }

    /**
     * Gets the value of the yMin property.
     *
     * @return possible object is {@link Double }
     */
    public Double getYMin() {
        return yMin;
    }

    /**
     * Sets the value of the yMin property.
     *
     * @param value allowed object is {@link Double }
     */
    public void setYMin(Double value) {
        this.yMin = value;
    }

    /**
     * Gets the value of the xShowMinorTickLines property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isXShowMinorTickLines() {
        return xShowMinorTickLines;
    }

    /**
     * Sets the value of the xShowMinorTickLines property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setXShowMinorTickLines(Boolean value) {
        this.xShowMinorTickLines = value;
    }

    /**
     * Gets the value of the xShowMinorTicks property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isXShowMinorTicks() {
        return xShowMinorTicks;
    }

    /**
     * Sets the value of the xShowMinorTicks property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setXShowMinorTicks(Boolean value) {
        this.xShowMinorTicks = value;
    }

    /**
     * Gets the value of the yShowMinorTickLines property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isYShowMinorTickLines() {
        return yShowMinorTickLines;
    }

    /**
     * Sets the value of the yShowMinorTickLines property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setYShowMinorTickLines(Boolean value) {
        this.yShowMinorTickLines = value;
    }

    /**
     * Gets the value of the yShowMinorTicks property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isYShowMinorTicks() {
        return yShowMinorTicks;
    }

    /**
     * Sets the value of the yShowMinorTicks property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setYShowMinorTicks(Boolean value) {
        this.yShowMinorTicks = value;
    }

    /**
     * Gets the value of the xMinorTickLinesEnabled property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isXMinorTickLinesEnabled() {
        return xMinorTickLinesEnabled;
    }

    /**
     * Sets the value of the xMinorTickLinesEnabled property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setXMinorTickLinesEnabled(Boolean value) {
        this.xMinorTickLinesEnabled = value;
    }

    /**
     * Gets the value of the xMinorTicksEnabled property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isXMinorTicksEnabled() {
        return xMinorTicksEnabled;
    }

    /**
     * Sets the value of the xMinorTicksEnabled property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setXMinorTicksEnabled(Boolean value) {
        this.xMinorTicksEnabled = value;
    }

    /**
     * Gets the value of the yMinorTickLinesEnabled property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isYMinorTickLinesEnabled() {
        return yMinorTickLinesEnabled;
    }

    /**
     * Sets the value of the yMinorTickLinesEnabled property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setYMinorTickLinesEnabled(Boolean value) {
        this.yMinorTickLinesEnabled = value;
    }

    /**
     * Gets the value of the yMinorTicksEnabled property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isYMinorTicksEnabled() {
        return yMinorTicksEnabled;
    }

    /**
     * Sets the value of the yMinorTicksEnabled property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setYMinorTicksEnabled(Boolean value) {
        this.yMinorTicksEnabled = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the isLog property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isIsLog() {
        // Like the other flag getters, this may return null when isLog was absent from the
        // document.
        return isLog;
    }

    /**
     * Sets the value of the isLog property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setIsLog(Boolean value) {
        this.isLog = value;
    }
}
