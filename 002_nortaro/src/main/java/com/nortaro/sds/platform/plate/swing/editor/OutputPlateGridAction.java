/*
 * Base for actions that render a whole plate to an image. It keeps a well renderer, a plate type
 * and optional display options, and createPlateGridImage passes them to PlateGridImageProducer
 * along with the plate type's row and column counts. Subclasses supply actionPerformed and decide
 * what to do with the image.
 */
package com.nortaro.sds.platform.plate.swing.editor;

import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.report.PlateGridImageProducer;

import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.AbstractAction;

public abstract class OutputPlateGridAction extends AbstractAction
{
    
	private static final long serialVersionUID = -2571567754704071386L;
	private GridWellRenderer mWellRenderer;
    private PlateType mPlateType;
    private Map mDisplayOptions;
    
    public OutputPlateGridAction(String name, GridWellRenderer wellRenderer, PlateType plateType)
    {
        // Display options default to null.
        this(name, wellRenderer, plateType, null);
    }
    
	public OutputPlateGridAction(String name, GridWellRenderer wellRenderer, PlateType plateType, Map displayOptions)
	{
		super(name);
        mWellRenderer = wellRenderer;
        mPlateType = plateType;
        mDisplayOptions = displayOptions;
	}
    
    protected BufferedImage createPlateGridImage(IPlate plate)
    {
        // The grid size comes from the plate type given at construction, not from the plate passed
        // in.
        int rows = mPlateType.getRowCount();
        int cols = mPlateType.getColumnCount();
        return PlateGridImageProducer.generatePlateGridImage(mWellRenderer, rows, cols, mDisplayOptions, plate);
    }
    
}
