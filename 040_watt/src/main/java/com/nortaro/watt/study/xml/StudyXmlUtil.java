/*
 * Converts a WattStudy to and from XML through the JAXB-bound types of this package.
 * readFromStream unmarshals a Study element, and fromXML copies its description, biological
 * replicates, color map, omit flags and plot properties into the given study. writeToStream has
 * toXML build a fresh Study from the same five parts and marshals it. Each part has a FromXML and
 * a ToXML helper, and fonts and colors pass through four small converters. One shared instance
 * holds the ObjectFactory that creates every element written, and both directions use the jc
 * context it inherits from BaseXmlUtil.
 */
package com.nortaro.watt.study.xml;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.impl.AssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.rq.impl.StudyResult;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.sds.platform.persistence.DocumentParsingException;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.swing.plot.PlotProperties;
import com.nortaro.sds.platform.util.BaseXmlUtil;
import com.nortaro.watt.model.study.BiologicalReplicate;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.model.study.WattWellResult;
import com.nortaro.watt.util.Stringifier;

import java.awt.Color;
import java.awt.Font;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * Callers reach the single instance through getInstance, because the constructor is private.
 */
public class StudyXmlUtil extends BaseXmlUtil
{
    /**
     * Created on the first getInstance call and reused for every later read and write.
     */
    private static StudyXmlUtil sInstance;
    /**
     * The package name of this class, which getContextPath hands to the base class; Study,
     * ObjectFactory and the other element types used without imports live in this same package.
     */
    private static final String CONTEXT_PATH = StudyXmlUtil.class.getPackage().getName();
    /**
     * Source of every element built by toXML and its helpers; init sets it, so it is null until
     * init has run.
     */
    private ObjectFactory objFactory;
    
    private StudyXmlUtil()
    {
        // Setup happens once, when getInstance first builds the instance.
        init();
    }

    protected void init()
    {
        // Base setup runs before the factory is made; the write helpers need objFactory to be
        // non-null.
        super.init();
        objFactory = new ObjectFactory();
    }
        
    protected String getContextPath() 
    {
        return CONTEXT_PATH;
    }
    
    
    protected ClassLoader getClassLoader()
    {
        return StudyXmlUtil.class.getClassLoader();
    }
    
        
    /**
     * Builds the instance on the first call and returns that same object on each later call.
     */
    public static StudyXmlUtil getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new StudyXmlUtil();
        }
        return sInstance;
    }
   
    /**
     * Adds to the study it is given: replicates are appended and colors put into what it already
     * holds, while the plot table is replaced. Any failure is rethrown as
     * DocumentParsingException, including a root element that is not a Study (ClassCastException
     * at the cast) and out-of-range color parts.
     */
    public void readFromStream(WattStudy study, InputStream is)
    {
        try
        {
            Unmarshaller um = jc.createUnmarshaller();
            Object o = um.unmarshal(is);
            Study xmlStudy = (Study) o;
            fromXML(study, xmlStudy);
        }
        catch (Exception e)
        {
            throw new DocumentParsingException(e);
        }
    }
    
    /**
     * Only JAXBException is caught here; a PersistenceException thrown inside toXML passes
     * straight through to the caller.
     */
    public void writeToStream(WattStudy study, OutputStream os)
    {
        try
        {
            Study xmlStudy = toXML(study);
            Marshaller m = jc.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.marshal(xmlStudy, os);
        }
        catch(JAXBException jaxbe)
        {
            throw new PersistenceException(jaxbe);
        }
    }
    
    /**
     * Fills the study in a fixed order, starting with description and replicates. Omit flags come
     * after them and only reach wells that study.collectByPlate already returns at that point.
     */
    private void fromXML(WattStudy study, Study xmlStudy) throws ABIDFormatException
    {
        study.setDescription(xmlStudy.getDescription());
        bioReplicatesListFromXML(xmlStudy, study);
        colorMapFromXML(xmlStudy, study);
        omitFlagsFromXML(xmlStudy, study);
        plotPropertiesFromXML(xmlStudy, study);
    }
    
    /**
     * Each XML bio replicate becomes a new BiologicalReplicate added to the study's list. Its
     * replicates keep only the sample and probe names they are built from.
     */
    private void bioReplicatesListFromXML(Study xmlStudy, WattStudy study) throws ABIDFormatException
    {
        Iterator xmlBioReplicates = xmlStudy.getBioReplicates().iterator();

        while (xmlBioReplicates.hasNext())
        {
            BioReplicateType xmlBioReplicate = (BioReplicateType) xmlBioReplicates.next();
            BiologicalReplicate bioReplicate = new BiologicalReplicate();
            bioReplicate.setName(xmlBioReplicate.getName());
            bioReplicate.setComments(xmlBioReplicate.getComment());
            // Color 0 means "no color" and loads as null, matching what bioReplicatesListToXML
            // writes for null. Opaque black is stored as getRGB() = -16777216, not 0, so it loads
            // back as a color. new Color(int) reads only the low 24 bits, so the loaded color is
            // always opaque.
            bioReplicate.setColor(xmlBioReplicate.getColor().intValue() == 0 ? null : new Color(xmlBioReplicate.getColor().intValue()));
            Iterator xmlReplicates = xmlBioReplicate.getReplicates().iterator();

            List replicates = new ArrayList();

            while (xmlReplicates.hasNext())
            {
                ReplicateType xmlReplicate = (ReplicateType) xmlReplicates.next();
                // The AssayIdentifier is built from the sample and probe names alone; no measured
                // values are read for the replicate.
                StudyResult replicate = new StudyResult(new AssayIdentifier(xmlReplicate.getSample(), xmlReplicate.getProbe()));

                replicates.add(replicate);
            }

            bioReplicate.setReplicates(replicates);
            study.getBiologicalReplicates().add(bioReplicate);
        }
    }
    
    /**
     * Each entry's hex string is parsed by Stringifier.COLOR and stored under its name, the
     * inverse of colorMapToXML.
     */
    private void colorMapFromXML(Study xmlStudy, WattStudy study) throws ABIDFormatException
    {
        Iterator xmlColors = xmlStudy.getColorMap().iterator();
        while (xmlColors.hasNext())
        {
            ColorType xmlColor = (ColorType)xmlColors.next();

            String name = xmlColor.getName();
            Color color = Stringifier.COLOR.valueOf(xmlColor.getHexValue());
            study.getColorMap().put(name, color);
        }
    }
    
    /**
     * Applies each stored flag to the wells of its plate whose number matches. A plate or well
     * that the study does not hold is skipped without error.
     */
    private void omitFlagsFromXML(Study xmlStudy, WattStudy study) throws ABIDFormatException
    {
        Iterator xmlOmitFlags = xmlStudy.getOmitFlags().iterator();
        while (xmlOmitFlags.hasNext())
        {
            OmitFlagType xmlOmitFlag = (OmitFlagType)xmlOmitFlags.next();

            String plate = xmlOmitFlag.getPlate();
            int wellNumber = xmlOmitFlag.getWell();
            boolean omit = xmlOmitFlag.isOmit();
            
            // All wells of the plate are scanned rather than stopping at the first match, so every
            // well on that plate with the same number gets the flag.
            Iterator plateWellIter = study.collectByPlate(plate).iterator();
            while (plateWellIter.hasNext())
            {
                IGexValue well = (WattWellResult)plateWellIter.next();
                if (well.getWellNumber() == wellNumber)
                {
                    well.setOmitted(omit);
                }
            }
        }
    }
    
    /**
     * Builds a new Study from nothing, so writing never mutates the WattStudy. The helpers may
     * throw JAXBException from the factory, and this method wraps it in PersistenceException.
     */
    private Study toXML(WattStudy study)
    {	
    	try
    	{
            Study xmlStudy = objFactory.createStudy();
            xmlStudy.setDescription(study.getDescription());

            bioReplicatesListToXML(study, xmlStudy);
            colorMapToXML(study, xmlStudy);
            omitFlagsToXML(study, xmlStudy);
            plotPropertiesToXML(study, xmlStudy);

            return xmlStudy;
    	}
    	catch (JAXBException e)
    	{
            throw new PersistenceException(e);
    	}
    }
    /**
     * Mirrors bioReplicatesListFromXML: each replicate is written as a sample and probe name pair,
     * in list order.
     */
    private void bioReplicatesListToXML(WattStudy study, Study xmlStudy) throws JAXBException
    {
        Iterator bioReplicates = study.getBiologicalReplicates().iterator();

        while (bioReplicates.hasNext())
        {
            BiologicalReplicate bioReplicate = (BiologicalReplicate) bioReplicates.next();
            BioReplicateType xmlBioReplicate = objFactory.createBioReplicateType();

            xmlBioReplicate.setName(bioReplicate.getName());
            xmlBioReplicate.setComment(bioReplicate.getComments());
            // A null color is written as 0. Example: red (255,0,0) at full alpha gives getRGB()
            // 0xFFFF0000, which is negative and nonzero, so it is kept on reload.
            xmlBioReplicate.setColor(bioReplicate.getColor() == null ? 0 : bioReplicate.getColor().getRGB());
            Iterator replicates = bioReplicate.getReplicates().iterator();

            while (replicates.hasNext())
            {
                StudyResult replicate = (StudyResult) replicates.next();
                ReplicateType xmlReplicate = objFactory.createReplicateType();

                xmlReplicate.setSample(replicate.getSampleName());
                xmlReplicate.setProbe(replicate.getProbeName());

                xmlBioReplicate.getReplicates().add(xmlReplicate);
            }
            xmlStudy.getBioReplicates().add(xmlBioReplicate);
        }
    }
    /**
     * One ColorType per map key, with the color turned to a hex string by Stringifier.COLOR, which
     * colorMapFromXML parses back.
     */
    private void colorMapToXML(WattStudy study, Study xmlStudy) throws JAXBException
    {
        for (String name : study.getColorMap().keySet())
        {
            Color color = study.getColorMap().get(name);
            String hexValue = Stringifier.COLOR.toString(color);

            ColorType xmlColor = objFactory.createColorType();

            xmlColor.setName(name);
            xmlColor.setHexValue(hexValue);

            xmlStudy.getColorMap().add(xmlColor);
        }
    }
    
    /**
     * Writes no flags when the study's meta map is empty. Otherwise it writes one flag per well in
     * getList(), even for wells that are not omitted.
     */
    private void omitFlagsToXML(WattStudy study, Study xmlStudy) throws JAXBException
    {
        if (study.getMetaMap().size() > 0)
        {
            Iterator signalRslts = study.getList().iterator();

            while (signalRslts.hasNext())
            {
                WattWellResult wwr = (WattWellResult) signalRslts.next();

                OmitFlagType xmlOmitFlag = objFactory.createOmitFlagType();

                xmlOmitFlag.setPlate(wwr.getPlateName());
                xmlOmitFlag.setWell(wwr.getWellNumber());
                // The flag saved is the manual omit state. On reading, omitFlagsFromXML passes it
                // to setOmitted.
                xmlOmitFlag.setOmit(wwr.isOmittedManually());

                xmlStudy.getOmitFlags().add(xmlOmitFlag);
            }
        }
    }
    
    /**
     * Builds a fresh table and replaces the study's one at the end. A null list returns early and
     * leaves the existing table untouched, while an empty list installs an empty table.
     */
    private void plotPropertiesFromXML(Study xmlStudy, WattStudy study)
    {
    	List xmlPlotProperties = xmlStudy.getPlotProperties();
    	if(xmlPlotProperties == null)
    		return;
    	Hashtable plotPropertiesTable = new Hashtable();
    	for(int i = 0, size = xmlPlotProperties.size(); i < size; i++)
    	{
    		PlotProperties plotProperties = new PlotProperties();
    		
    		PlotPropertiesType plotPropertiesType = (PlotPropertiesType)xmlPlotProperties.get(i);
    		
    		// Starts as null so that a null list element, or one without a name, is dropped at the
    		// check below instead of being stored.
    		String name = null;
    		if(plotPropertiesType != null)
    		{
	    		name = plotPropertiesType.getName();
	    		if(name != null)
	    			plotProperties.setName(name);
	    		
	    		String title = plotPropertiesType.getTitle();
	    		if(title != null)
	    			plotProperties.setTitle(title);
	    		
	    		RgbColorType titleColorType = plotPropertiesType.getTitleColor();
	    		if(titleColorType != null)
	    		{
	    			Color titleColor = fillColor(titleColorType);
	    			plotProperties.setTitleColor(titleColor);
	    		}
	    		
	    		FontType titleFontType = plotPropertiesType.getTitleFont();
	    		if(titleFontType != null )
	    		{
	    			Font titleFont = fillFont(titleFontType);
	    			plotProperties.setTitleFont(titleFont);
	    		}
	    		
	    		RgbColorType xColorType = plotPropertiesType.getXColor();
	    		if(xColorType != null )
	    		{
	    			Color xColor = fillColor(xColorType);
	    			plotProperties.setXColor(xColor);
	    		}
	    		
	    		FontType xFontType = plotPropertiesType.getXFont();
	    		if(xFontType != null )
	    		{
	    			Font xFont = fillFont(xFontType);
	    			plotProperties.setXFont(xFont);
	    		}
	    		
	    		String xLabel = plotPropertiesType.getXLabel();
	    		if(xLabel != null )
	    		{
	    			plotProperties.setXLabel(xLabel);
	    		}
	    		
	    		double xMax = plotPropertiesType.getXMax();
	    		// A zero bound is treated as "not set" and not applied, so PlotProperties keeps
	    		// its own default. Example: a saved xMin of 0.0 leaves the default minimum in
	    		// place, since plotPropertiesToXML writes bounds even when they are 0.
	    		if(xMax != 0 )
	    		{
	    			plotProperties.setXMax(xMax);
	    		}
	    		
	    		double xMin = plotPropertiesType.getXMin();
	    		if( xMin != 0 )
	    		{
	    			plotProperties.setXMin(xMin);
	    		}
	    		
	    		RgbColorType yColorType = plotPropertiesType.getYColor();
	    		if(yColorType != null )
	    		{
	    			Color yColor = fillColor(yColorType);
	    			plotProperties.setYColor(yColor);
	    		}
	    		
	    		FontType yFontType = plotPropertiesType.getYFont();
	    		if(yFontType != null )
	    		{
	    			Font yFont = fillFont(yFontType);
	    			plotProperties.setYFont(yFont);
	    		}
	    		
	    		String yLabel = plotPropertiesType.getYLabel();
	    		if( yLabel != null )
	    		{
	    			plotProperties.setYLabel(yLabel);
	    		}
	    		
	    		double yMax = plotPropertiesType.getYMax();
	    		if(yMax != 0 )
	    		{
	    			plotProperties.setYMax(yMax);
	    		}
	    		
	    		double yMin = plotPropertiesType.getYMin();
	    		if(yMin != 0 )
	    		{
	    			plotProperties.setYMin(yMin);
	    		}
	    		
	    		// The boolean flags are copied without a null or zero check, so each one always
	    		// overwrites the default.
	    		boolean isShowTitle = plotPropertiesType.isShowTitle();
	    		 plotProperties.setShowTitle(isShowTitle);
	    		 
	    		 boolean isXAutoAdjust = plotPropertiesType.isXAutoAdjust();
	    		 plotProperties.setXAutoAdjust(isXAutoAdjust);
	    		 
	    		 boolean isXMinorTickLinesEnabled = plotPropertiesType.isXMinorTickLinesEnabled();
	    		 plotProperties.setXMinorTickLinesEnabled(isXMinorTickLinesEnabled);
	    		 
	    		 boolean isXMinorTicksEnabled = plotPropertiesType.isXMinorTicksEnabled();
	    		 plotProperties.setXMinorTicksEnabled(isXMinorTicksEnabled);
	    		 
	    		 boolean isXShowMajorTickLines = plotPropertiesType.isXShowMajorTickLines();
	    		 plotProperties.setXShowMajorTickLines(isXShowMajorTickLines);
	    		 
	    		 boolean isXShowMajorTicks = plotPropertiesType.isXShowMajorTicks();
	    		 plotProperties.setXShowMajorTicks(isXShowMajorTicks);
	    		 
	    		 boolean isXShowMinorTickLines = plotPropertiesType.isXShowMinorTickLines();
	    		 plotProperties.setXShowMinorTickLines(isXShowMinorTickLines);
	    		 
	    		 boolean isXShowMinorTicks = plotPropertiesType.isXShowMinorTicks();
	    		 plotProperties.setXShowMinorTicks(isXShowMinorTicks);
	    		 
	    		 boolean isYAutoAdjust = plotPropertiesType.isYAutoAdjust();
	    		 plotProperties.setYAutoAdjust(isYAutoAdjust);
	    		 
	    		 boolean isYMinorTickLinesEnabled = plotPropertiesType.isYMinorTickLinesEnabled();
	    		 plotProperties.setYMinorTickLinesEnabled(isYMinorTickLinesEnabled);
	    		 
	    		 boolean isYMinorTicksEnabled = plotPropertiesType.isYMinorTicksEnabled();
	    		 plotProperties.setYMinorTicksEnabled(isYMinorTicksEnabled);
	    		 
	    		 boolean isYShowMajorTickLines = plotPropertiesType.isYShowMajorTickLines();
	    		 plotProperties.setYShowMajorTickLines(isYShowMajorTickLines);
	    		 
	    		 boolean isYShowMajorTicks = plotPropertiesType.isYShowMajorTicks();
	    		 plotProperties.setYShowMajorTicks(isYShowMajorTicks);
	    		 
	    		 boolean isYShowMinorTickLines = plotPropertiesType.isYShowMinorTickLines();
	    		 plotProperties.setYShowMinorTickLines(isYShowMinorTickLines);
	    		 
	    		 boolean isYShowMinorTicks = plotPropertiesType.isYShowMinorTicks();
	    		 plotProperties.setYShowMinorTicks(isYShowMinorTicks);
	    		 
    		}
    		
    		// Entries are keyed by their own name, and a later entry with the same name replaces
    		// an earlier one in the Hashtable.
    		if(name != null )
    		{
    			plotPropertiesTable.put(name, plotProperties);
    		}
    		
    	}
    	// Sets the table even if every entry was dropped.
    	study.setPlotPropertiesTable(plotPropertiesTable);
    }
    
    /**
     * Writes one PlotPropertiesType per table entry, taking the name from the properties object
     * rather than the map key; the Hashtable sets the order of elements.
     */
    private void plotPropertiesToXML(WattStudy study, Study xmlStudy) throws JAXBException
    {
        Iterator plotPropertiesTableIter = study.getPlotPropertiesTable().entrySet().iterator();

        while (plotPropertiesTableIter.hasNext())
        {
        	Map.Entry entry = (Map.Entry)plotPropertiesTableIter.next();
        	PlotProperties plotProperties = (PlotProperties)entry.getValue();

            PlotPropertiesType plotPropertiesType = objFactory.createPlotPropertiesType();
            
            // Null strings, colors and fonts are left unset in the XML, and the reader checks for
            // null before applying them.
            String name = plotProperties.getName();
            if( name != null )
            {
            	plotPropertiesType.setName(name);
            }
            
            String title = plotProperties.getTitle();
            if( title != null )
            {
            	plotPropertiesType.setTitle(title);
            }
            
            Color titleColor = plotProperties.getTitleColor();
            if( titleColor != null )
            {
            	plotPropertiesType.setTitleColor(fillColorType(titleColor));
            }
            
            Font titleFont = plotProperties.getTitleFont();
            if( titleFont != null )
            {
            	plotPropertiesType.setTitleFont(fillFontType(titleFont));
            }
            
            Color xColor = plotProperties.getXColor();
            if( xColor != null )
            {
            	plotPropertiesType.setXColor(fillColorType(xColor));
            }
            
            Font xFont = plotProperties.getXFont();
            if( xFont != null )
            {
            	plotPropertiesType.setXFont(fillFontType(xFont));
            }
            
            String xLabel = plotProperties.getXLabel();
            if( xLabel != null )
            {
            	plotPropertiesType.setXLabel(xLabel);
            }
            
            double xMax = plotProperties.getXMax();
            // Bounds are written even when zero; on reading, a zero bound is skipped.
            plotPropertiesType.setXMax(xMax);
            
            double xMin = plotProperties.getXMin();
            plotPropertiesType.setXMin(xMin);
            
            Color yColor = plotProperties.getYColor();
            if( yColor != null )
            {
            	plotPropertiesType.setYColor(fillColorType(yColor));
            }
            
            Font yFont = plotProperties.getYFont();
            if( yFont != null )
            {
            	plotPropertiesType.setYFont(fillFontType(yFont));
            }
            
            String yLabel = plotProperties.getYLabel();
            if( yLabel != null )
            {
            	plotPropertiesType.setYLabel(yLabel);
            }
            
            double yMax = plotProperties.getYMax();
            plotPropertiesType.setYMax(yMax);
            
            double yMin = plotProperties.getYMin();
            plotPropertiesType.setYMin(yMin);
            
            // The boolean flags are written unconditionally, and plotPropertiesFromXML copies each
            // one back without checks.
            boolean isShowTitle = plotProperties.isShowTitle();
            plotPropertiesType.setShowTitle(isShowTitle);
            
            boolean isXAutoAdjust = plotProperties.isXAutoAdjust();
            plotPropertiesType.setXAutoAdjust(isXAutoAdjust);
            
            boolean isXMinorTickLinesEnabled = plotProperties.isXMinorTickLinesEnabled();
            plotPropertiesType.setXMinorTickLinesEnabled(isXMinorTickLinesEnabled);
            
            boolean isXMinorTicksEnabled = plotProperties.isXMinorTicksEnabled();
            plotPropertiesType.setXMinorTicksEnabled(isXMinorTicksEnabled);
            
            boolean isXShowMajorTickLines = plotProperties.isXShowMajorTickLines();
            plotPropertiesType.setXShowMajorTickLines(isXShowMajorTickLines);
            
            boolean isXShowMajorTicks = plotProperties.isXShowMajorTicks();
            plotPropertiesType.setXShowMajorTicks(isXShowMajorTicks);
            
            boolean isXShowMinorTickLines = plotProperties.isXShowMinorTickLines();
            plotPropertiesType.setXShowMinorTickLines(isXShowMinorTickLines);
            
            boolean isXShowMinorTicks = plotProperties.isXShowMinorTicks();
            plotPropertiesType.setXShowMinorTicks(isXShowMinorTicks);
            
            boolean isYAutoAdjust = plotProperties.isYAutoAdjust();
            plotPropertiesType.setYAutoAdjust(isYAutoAdjust);
            
            boolean isYMinorTickLinesEnabled = plotProperties.isYMinorTickLinesEnabled();
            plotPropertiesType.setYMinorTickLinesEnabled(isYMinorTickLinesEnabled);
            
            boolean isYMinorTicksEnabled = plotProperties.isYMinorTicksEnabled();
            plotPropertiesType.setYMinorTicksEnabled(isYMinorTicksEnabled);
            
            boolean isYShowMajorTickLines = plotProperties.isYShowMajorTickLines();
            plotPropertiesType.setYShowMajorTickLines(isYShowMajorTickLines);
            
            boolean isYShowMajorTicks = plotProperties.isYShowMajorTicks();
            plotPropertiesType.setYShowMajorTicks(isYShowMajorTicks);
            
            boolean isYShowMinorTickLines = plotProperties.isYShowMinorTickLines();
            plotPropertiesType.setYShowMinorTickLines(isYShowMinorTickLines);
            
            boolean isYShowMinorTicks = plotProperties.isYShowMinorTicks();
            plotPropertiesType.setYShowMinorTicks(isYShowMinorTicks);
            
            xmlStudy.getPlotProperties().add(plotPropertiesType);
        }
    }
    
    /**
     * Font's constructor takes style before size, so the XML fields are reordered here. The style
     * int uses the java.awt.Font PLAIN/BOLD/ITALIC bits written by fillFontType.
     */
    private Font fillFont(FontType fontType) {
        String fontName = fontType.getName();
        int fontSize = fontType.getSize();
        int fontStyle = fontType.getStyle();
        return new Font(fontName,fontStyle, fontSize);
    }
    
    /**
     * Color(int,int,int,int) throws IllegalArgumentException if any part is outside 0 to 255;
     * readFromStream turns that into a DocumentParsingException.
     */
    private Color fillColor(RgbColorType colorType) {
        int colorAlpha = colorType.getAlpha();
        int colorRed = colorType.getRed();
        int colorGreen = colorType.getGreen();
        int colorBlue = colorType.getBlue();
        return new Color(colorRed, colorGreen, colorBlue, colorAlpha);
    }
    
    
    /**
     * Stores alpha and the three channels separately, so transparency round-trips with fillColor,
     * unlike the packed int used for replicate colors.
     */
    private RgbColorType fillColorType(Color color) throws JAXBException{
        RgbColorType colorType = objFactory.createRgbColorType();
        colorType.setAlpha(color.getAlpha());
        colorType.setRed(color.getRed());
        colorType.setGreen(color.getGreen());
        colorType.setBlue(color.getBlue());
        return colorType;
    }
    
    /**
     * The inverse of fillFont: font name, point size and style bits, in the fields fillFont reads
     * back.
     */
    private FontType fillFontType(Font font) throws JAXBException{
        FontType fontType = objFactory.createFontType();
        fontType.setName(font.getName());
        fontType.setSize(font.getSize());
        fontType.setStyle(font.getStyle());
        return fontType;
    }
    
}
