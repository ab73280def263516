/*
 * Draws genotyping plate wells and builds their HTML tooltips from the experiment's plate. Each
 * well's marker task list, sample and comment features drive three outputs: getWellBackgroundColor
 * picks a fill from selection state and the grid's color scheme, paintWellContents stacks text
 * rows (task icon and probe name, dye pair, optional call and Rn values through paintValues,
 * sample name) and flags commented wells, and getToolTipText lists the same data as table rows.
 * Result values appear only when the renderer was built for the results view and the experiment
 * has a "GT" analysis session. With no experiment, tooltips come from the base renderer and cells
 * are left blank on white.
 */
package com.nortaro.sds.experiment.genotyping.workflow;

import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTAnalysisSession;
import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTResult;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.DefaultGridCoordinate;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.editor.DefaultGridWellRenderer;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.reagent.MarkerTaskList;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.UIManager;

import org.apache.commons.lang.StringEscapeUtils;

public class GtWellRenderer extends DefaultGridWellRenderer {

	/**
	 * Localized labels used as headings in tooltip rows; ERROR_NO_MARKER is shown in place of
	 * result values when a well and marker have no result.
	 */
	private static final String UNKNOWN = I18nHelper.getMessage( GtWellRenderer.class, "GtWellRenderer.UNKNOWN" );
    private static final String PROBE = I18nHelper.getMessage( GtWellRenderer.class, "GtWellRenderer.PROBE" );
    private static final String TASK = I18nHelper.getMessage( GtWellRenderer.class, "GtWellRenderer.TASK" );
    private static final String DYE = I18nHelper.getMessage( GtWellRenderer.class, "GtWellRenderer.DYE" );
    private static final String ERROR_NO_MARKER = I18nHelper.getMessage( GtWellRenderer.class, "GtWellRenderer.ERROR_NO_MARKER" );
    private static final String QUANTITY = I18nHelper.getMessage( GtWellRenderer.class, "GtWellRenderer.QUANTITY" );
    private static final String CYCLE = I18nHelper.getMessage( GtWellRenderer.class, "GtWellRenderer.CYCLE" );
    private static final String SAMPLE = I18nHelper.getMessage(GtWellRenderer.class, "GtWellRenderer.SAMPLE" );
    private static final String COMMENT = I18nHelper.getMessage(GtWellRenderer.class, "GtWellRenderer.COMMENT" );
    
	private static final long serialVersionUID = 7576362194167221028L;
	/**
	 * A null experiment switches every rendering method to its fallback path.
	 */
	private IExperiment mExperiment;
	/**
	 * When true, call, RnX and RnY from the GT analysis session are added to cells and tooltips.
	 */
	private boolean mResultsView;
	
	public GtWellRenderer(IExperiment experiment)
	{
		// Defaults to the setup view, with no result values.
		this(experiment,false);
	}
	
	public GtWellRenderer(IExperiment experiment, boolean resultsView)
	{
		mExperiment = experiment;
		mResultsView = resultsView;
	}
	
    /**
     * Builds an HTML tooltip from two nested tables: one block of rows per marker task (probe,
     * task, both alleles' dye pairs, and results in the results view), then the sample name, then
     * the escaped comment, with rules between blocks. Rows go into the buffer first and the
     * opening tags are prepended only at the end, so an empty buffer means the well has nothing to
     * show and the base tooltip is used instead.
     */
    public String getToolTipText( PlateGrid plateGrid, int row, int column )
    {
    	if (mExperiment == null)
    	{
    		return super.getToolTipText(plateGrid, row, column);
    	}
    	StringBuffer toolTip = new StringBuffer();
		
    	// The well is used without a null check, so the row and column must address a well on the
    	// experiment's plate.
    	IWell well = mExperiment.getPlate().getWell( row, column );
        Object taskMap = well.getFeatureValue( Feature.MARKER_TASK );
        if ( taskMap != null )
        {
        	MarkerTaskList taskList = (MarkerTaskList) taskMap;
        	// Looked up once per tooltip; when null, no result rows are added for any task.
        	GTAnalysisSession analysisSession = (GTAnalysisSession)mExperiment.getAnalysisSession("GT");
        	
        	for (int i = 0; i < taskList.size(); i++)
        	{
        		// Separator row goes between consecutive task blocks, never before the first.
        		if (i > 0)
        		{
        			toolTip.append("<tr><td>&nbsp;</td><td><hr></td></tr>");
        		}
        		String task = null;
                String detectorNames = null;
                String taskDisplayStr = null;
                
                MarkerTask markerTask = taskList.get(i);
                // Null entries and tasks with no task string add no rows.
                if(null == markerTask)
                	continue;
                
                task = markerTask.getTask();
                detectorNames = markerTask.getMarker().getName();

                if ( task == null )
                {
                    continue;
                }
                
                if ( detectorNames == null )
                {
                    detectorNames = " ";
                }
                
                // UNKNOWN and NTC tasks get their labels; any other task is shown by its name.
                if ( "UNKNOWN".equals( task ) )
                {
                    taskDisplayStr = UNKNOWN;
                }
                else if ( "NTC".equals( task ) )
                {
                    taskDisplayStr = "NTC";
                }
                else
                {
                    taskDisplayStr = task;
                }
                
                // Each allele gets its own DYE row as reporter-quencher, whereas the painted cell
                // shows only allele 1.
                String dyes1 = markerTask.getMarker().getAllele1().getReporterDyeName() + "-" + markerTask.getMarker().getAllele1().getQuencherDyeName(); 
                String dyes2 = markerTask.getMarker().getAllele2().getReporterDyeName() + "-" + markerTask.getMarker().getAllele2().getQuencherDyeName();

                toolTip.append(makeTR(PROBE, detectorNames));
                toolTip.append(makeTR(TASK, taskDisplayStr));
                toolTip.append(makeTR(DYE, dyes1));
                toolTip.append(makeTR(DYE, dyes2));
                
                if (mResultsView && analysisSession != null)
                {                
	            	// Results are keyed by the well's plate index and the marker, so each task in
	            	// a multiplex well has its own result.
	            	int wellNum = mExperiment.getPlate().getWell(row,column).getIndex();
	            	GTResult result = analysisSession.getResult(wellNum, markerTask.getMarker());
	            	
	            	// A missing result puts ERROR_NO_MARKER in all three value rows rather than
	            	// failing on null.
	            	String call  = result != null ?  Integer.toString(result.getCall()) : ERROR_NO_MARKER;
	                String rnX = result != null ? Float.toString(result.getRnX()) : ERROR_NO_MARKER;
	                String rnY = result != null ? Float.toString(result.getRnY()) : ERROR_NO_MARKER;
	                
	                toolTip.append(makeTR(GTPlateDisplayOptions.DISPLAY_CALL_VALUE,call));
	                toolTip.append(makeTR(GTPlateDisplayOptions.DISPLAY_RNX_VALUE,rnX));
	                toolTip.append(makeTR(GTPlateDisplayOptions.DISPLAY_RNY_VALUE,rnY));
                }        	
        	}
        }
        
        Object sampleValue = well.getFeatureValue( Feature.SAMPLE );
		if(sampleValue != null)
		{
			// The rule is added only when task rows already precede the sample row.
			if (toolTip.length()>0)
			{
				toolTip.append("<tr><td colspan=\"2\"><hr></td></tr>");
			}
			Sample sample = (Sample)sampleValue;
			String sampleName = sample.getName();
			if(null == sampleName ) 
        	{
				sampleName = " ";
        	}
			toolTip.append(makeTR(SAMPLE,sampleName));
		}         
        
        // The cast requires the comment feature to hold a String; a whitespace-only comment counts
        // as none.
        String comment = (String) well.getFeatureValue( Feature.COMMENT );
		
		if( comment != null && comment.trim().length() > 0 ) {
			
			if (toolTip.length()>0)
			{
				toolTip.append("<tr><td colspan=\"2\"><hr></td></tr>");
			}
			
			//handle escaping
			comment = StringEscapeUtils.escapeHtml( comment );
			
			//handle lines breaks
			comment = comment.replace( "\n\r", "<br>" );
			// Runs after the "\n\r" replacement so such a pair becomes one break instead of a
			// break and a stray "\r"; escaping ran first, so the inserted <br> tags are not
			// escaped themselves.
			comment = comment.replace( "\n", "<br>" );
			
			// Appended directly instead of through makeTR because the comment is already escaped
			// and carries <br> markup that makeTR would escape again.
			toolTip.append( "<tr><td valign=\"top\"><b>" ).append( COMMENT ).append( "&nbsp;</b></td><td width = 125>" ).append( comment ).append( "</td></tr>" );
		}
		        
        if (toolTip.length() == 0)
        {
        	return super.getToolTipText(plateGrid, row, column);
        }
        
        // Closes the inner table, the outer cell, row and table, and the html element opened in
        // the prefix below.
        toolTip.append("</table></td></tr></table></html>");
        return "<html>"+"<table border=\"0\" cellpadding=\"4\"><tr><td>"+"<table border = \"0\" cellpadding=\"1\" cellspacing=\"0\">"+toolTip.toString();
    }

    private String makeTR(String label, String value )
    {
    	// The label is inserted raw, so callers may pass markup such as &nbsp;. Only the value is
    	// escaped.
    	return "<tr><td><b>" + label + "</b></td><td>"+StringEscapeUtils.escapeHtml(value)+"</td></tr>";
    }

    
    /**
     * Paints white first so a translucent well color blends over white rather than over whatever
     * was drawn there before; the caller's color is restored afterwards.
     */
    protected void paintWellBackground( PlateGrid plateGrid, GridCoordinate well, Graphics g, Rectangle rect )
    {
        Color oldColor = g.getColor();
        g.setColor( Color.WHITE );
        g.fillRect( rect.x, rect.y, rect.width, rect.height );
        Color bg = getWellBackgroundColor( plateGrid, well.getRow(), well.getColumn() );
        g.setColor( bg );
        g.fillRect( rect.x, rect.y, rect.width, rect.height );
        g.setColor( oldColor );
    }
    

    /**
     * Lays out text in rows starting 3 pixels in from the cell's corner: x moves right within a
     * row, y is the current row's top and maxY its lowest drawn point, and a finished row sets y
     * to maxY, usually plus a 2-pixel gap. Each display option read from the plate grid turns one
     * element on or off. The origin, color and font changed here are restored before every return.
     */
    public void paintWellContents( PlateGrid plateGrid, GridCoordinate gridWell, Graphics g, Rectangle rect )
    {
        // draw the probe name, dye combination and task images left to right, top to bottom
    	
        Font oldFont = g.getFont();
        // A 9-point version of the standard label font, so several rows fit in one cell.
        g.setFont( UIManager.getFont( "Label.font" ).deriveFont( 9.0f ) );

        

        Color color = g.getColor();
        g.setColor( Color.BLACK );
        g.translate( rect.x + 3, rect.y + 3 ); // 3 pixel border
        Graphics2D g2d = (Graphics2D) g;
        FontMetrics metrics = g2d.getFontMetrics(); // used for measuring the text bounds
        int x = 0;
        int y = 0;
        int maxY = y;
        // With no experiment the translation, color and font are undone before returning, leaving
        // the cell contents blank.
        if (mExperiment == null)
        {
        	g.translate(-(rect.x+3), -(rect.y+3));
        	g.setColor( color );
        	g.setFont( oldFont );
        	return;
        }
        IWell well = mExperiment.getPlate().getWell( gridWell.getRow(), gridWell.getColumn() );
        Object taskMap = well.getFeatureValue( Feature.MARKER_TASK );
        
        if ( taskMap != null )
        {
        	MarkerTaskList taskList = (MarkerTaskList) taskMap;
        	// When null, no result rows are painted for any task.
        	GTAnalysisSession analysisSession = (GTAnalysisSession)mExperiment.getAnalysisSession("GT");
        	
        	for (int i = 0; i < taskList.size(); i++)
        	{
        		String task = null;
                String detectorNames = null;
                
                MarkerTask markerTask = taskList.get(i);
                if (markerTask != null)
                {
                    task = markerTask.getTask();
                    detectorNames = markerTask.getMarker().getName();

                    if ( task != null )
                    {
                        if ( detectorNames == null )
                        {
                        	detectorNames = "";
                        }
	        	
                        boolean isImageNext = true;
                        int imageHeight = 0;
                        int imageWidth = 0;

	                    // Only UNKNOWN and NTC tasks have an icon; for other tasks nothing is
	                    // drawn and x stays put, so the probe name starts at the left edge.
	                    if(plateGrid.getBooleanValueFor(GTPlateDisplayOptions.DISPLAY_TASKS)) {
	                        Icon ico = null;
	                        if ( "UNKNOWN".equals( task ) )
	                        {
	                            ico = SwingUtil.UNK_ICON;
	                        }
	                        else if ( "NTC".equals( task ) ) 
	                        {
	                            ico = SwingUtil.NTC_ICON;
	                        }
	                        if ( ico != null )
	                        {
	                            ico.paintIcon( plateGrid.getGridPanel(), g2d, x, y );
	                            x += ico.getIconWidth();
	                            maxY = Math.max(maxY,y+ico.getIconHeight());
	                        }
	                    }
	            
	                    // draw the name of the detector to the right of the task image
	                    if(plateGrid.getBooleanValueFor(GTPlateDisplayOptions.DISPLAY_PROBE_NAME)) {
	                    	Rectangle2D r2d = metrics.getStringBounds( detectorNames, g2d );
	                        if ( r2d.getHeight() > imageHeight )
	                        {
	                            // Note: the descent is subtracted because drawString 
	                        	// positions the text by the baseline of the font, 
	                        	// which lies a few pixels above the bottom of the text
	                            g2d.drawString( detectorNames, x, y + ((int)r2d.getHeight()) - metrics.getDescent() ); 
	                        }
	                        else
	                        {
	                        	g2d.drawString( detectorNames, x, y + imageHeight - metrics.getDescent() );
	                        }
	                        isImageNext = false;
	                        x += (int)r2d.getWidth();
	                    	// maxY follows the text's baseline, not its bottom. Example: a name 11
	                    	// pixels high with descent 3 drawn at y=0 gives maxY 8, so the next
	                    	// row starts at y=10; a taller icon would push maxY further down.
	                    	maxY = Math.max(maxY,y+((int)r2d.getHeight())-metrics.getDescent());
	            	
	                    	//row complete, make new row
	                    	y = maxY;
	                    	y += 2;
	                    	maxY = y;
	                    }
	            
	                    if(plateGrid.getBooleanValueFor(GTPlateDisplayOptions.DISPLAY_DYES)) { 
	                    	// The dye row restarts at the left edge and shows only allele 1's
	                    	// reporter-quencher pair.
	                    	x = imageWidth;
	                    	String dyes = markerTask.getMarker().getAllele1().getReporterDyeName() + "-" + markerTask.getMarker().getAllele1().getQuencherDyeName();
	                    	Rectangle2D dr2d = metrics.getStringBounds( dyes, g2d );
	                    	// isImageNext is still true only when the probe name option is off,
	                    	// because drawing the name clears it.
	                    	if (isImageNext)
	                    	{
	                    		if ( dr2d.getHeight() > imageHeight )
	                    		{
	                    			g2d.drawString( dyes, x, y + ((int)dr2d.getHeight()) - metrics.getDescent() ); 
	                    		}
	                    		else
	                    		{
	                    			g2d.drawString( dyes, x, y + imageHeight - metrics.getDescent() );
	                    		}
	                    		isImageNext = false;
	                    	}
	                    	else
	                    	{
	                        	g2d.drawString( dyes, x, y + ((int)dr2d.getHeight()) - metrics.getDescent() ); 
	                    	}
	                    	x += (int)dr2d.getWidth();
	                    	maxY = Math.max(maxY,y+((int)dr2d.getHeight())-metrics.getDescent());
	            	
	                    	//row complete, make new row
	                    	y = maxY;
	                    }
	
	                    // The dye row ends with y set to maxY and no gap, since paintValues adds 2
	                    // pixels before its first value.
	                    if (mResultsView && analysisSession != null)
	                    {
		                    // call
		                    x = imageWidth;
		            
		                    // Same well index and marker key as the tooltip, so cell and tooltip
		                    // show the same result.
		                    int wellNum = well.getIndex(); 
		                    GTResult result = analysisSession.getResult(wellNum,markerTask.getMarker());
		            
		                    // Next row values
	                    	maxY = paintValues(plateGrid, g, result, x, y);
		                    // paintValues returns the y below its last value including a 2-pixel
		                    // gap; the 2 added next widens the space before the following task.
		                    y = maxY;                    
		            
		                    //row complete, make new row
	                    	y += 2;
	                    	maxY = y;
	                    }
                    }
                }
	            // Runs for every entry, so a null entry or one with no task still adds an empty
	            // 2-pixel row.
	            x = 0;
		        //go to next row
		        y = maxY;
		        y += 2;
		        maxY = y;
            }
        }

        // The sample name goes on its own row below all task rows; with no sample this option
        // still adds a 2-pixel gap.
        if(plateGrid.getBooleanValueFor(GTPlateDisplayOptions.DISPLAY_SAMPLE_NAME)) {
        	x = 0;
        	
        	Rectangle2D r2d;
        	
        	Object sampleValue = well.getFeatureValue( Feature.SAMPLE );
        	if ( sampleValue != null )
        	{
                Sample sample = (Sample) sampleValue;
                String sampleName = sample.getName();
                if ( sampleName == null )
                {
                	sampleName = "";
                }
                r2d = metrics.getStringBounds( sampleName, g2d );
                g2d.drawString( sampleName, x, y + ((int)r2d.getHeight()) - metrics.getDescent() ); 
                x += (int)r2d.getWidth();
            	maxY = Math.max(maxY,y+((int)r2d.getHeight())-metrics.getDescent());
            }                
	        //row complete, make new row
	        y = maxY;
        	y += 2;
        	maxY = y;
        }
        
        //reset the site back for further painting
        x = 0;
        // Undoes the 3-pixel translation because the comment flag is drawn in the cell's own rect
        // coordinates.
        g.translate(-(rect.x+3), -(rect.y+3));
        
        //now paint the flag if set
        if ( well != null )
        {
        	// Same non-empty test as the tooltip, so the flag appears exactly when the tooltip
        	// shows a comment.
        	String comment = (String) well.getFeatureValue( Feature.COMMENT );
        	
        	if( comment != null && comment.trim().length() > 0 ) {
        		//some comment exists, mark the corner of the well
        	
        		g.setColor( Color.RED );
        		
        		// A right triangle in the top-right corner, 10 pixels along the top and right
        		// edges, with points (right-10, top), (right, top+10) and (right, top).
        		Polygon p = new Polygon(
        				new int[] {rect.x + rect.width - 10, rect.x+rect.width, rect.x+rect.width },
        				new int[] {rect.y, rect.y + 10, rect.y}, 
        				3);
        		g.fillPolygon( p );
        	}
        }
        
        // Cleanup
        g.setColor( color );
        g.setFont( oldFont );
    }

    /**
     * This routine will return GridWellRenderer.SELECTED_BACKGROUND_COLOR if 
     * the well is selected.
     * <p/>
     * If the well is not selected, the color of the well's first marker task or 
     * of its sample is returned, depending on the chosen color scheme.
     * <p/>
     * If the color yet to be found is STILL null, then the emptyWellBackground is returned as a color.
     */
    private Color getWellBackgroundColor(PlateGrid plateGrid, int row, int column )
    {
    	
        
        Color color = null;

        // Selection is checked before the experiment, so a selected well gets the selection color
        // even when there is no experiment.
        GridCoordinate thisWell = plateGrid.getWellAt( row, column );
        
        IWell well = null;
        
        // if the well is selected, paint it SELECT BACKGROUND COLOR
        if ( plateGrid.getSelectionModel() != null && plateGrid.getSelectionModel().isSelectedCoordinate( new DefaultGridCoordinate( thisWell.getRow(), thisWell.getColumn() ) ) )
        {
        	color = SELECTED_BACKGROUND_COLOR;
        }
        else
        {
        	// not selected, so the color depends on the color scheme from the display options
        	if (mExperiment == null)
        	{
        		return Color.WHITE;
        	}
            well = mExperiment.getPlate().getWell( row, column );
            String key = GTPlateDisplayOptions.DISPLAY_COLOR_SCHEME;
            String dcs = plateGrid.getStringValueFor( key );
            
            // A color scheme that is neither task nor sample leaves color null, which falls to the
            // empty-well background at the end.
            if ( GTPlateDisplayOptions.DISPLAY_COLOR_SCHEME_TASK.equals( dcs ) )
            {
                MarkerTaskList taskList = (MarkerTaskList) well.getFeatureValue( Feature.MARKER_TASK );
                //Note that only the color of the first marker will be returned for multiplex wells.
                if ( taskList == null || taskList.size() == 0 )
                {
                	// A grid with no empty-well background falls back to white; the same fallback
                	// ends every branch below.
                	color = plateGrid.getEmptyWellBackground() == null ? Color.WHITE: plateGrid.getEmptyWellBackground();
                }
                else
                {
                	MarkerTask markerTask = taskList.get(0);
                    color = markerTask.getColor();
                	if ( color == null )
                    {
                    	color = plateGrid.getEmptyWellBackground() == null ? Color.WHITE: plateGrid.getEmptyWellBackground();
                    }	
                }
            }
            else
            {
	            if ( GTPlateDisplayOptions.DISPLAY_COLOR_SCHEME_SAMPLE.equals( plateGrid.getStringValueFor( GTPlateDisplayOptions.DISPLAY_COLOR_SCHEME ) ) )
	            {
	            	Sample sample = (Sample) well.getFeatureValue( Feature.SAMPLE );
	            	if ( sample != null && sample.getColor() != null )
	            	{
	            		color = sample.getColor();	
	            	}
	            	else
	            	{
	            		color = plateGrid.getEmptyWellBackground() == null ? Color.WHITE: plateGrid.getEmptyWellBackground();
	            	}
	            }
            }
            
        }
        // Also catches a selected well whose SELECTED_BACKGROUND_COLOR is null.
        if ( color == null )
        {
        	color = plateGrid.getEmptyWellBackground() == null ? Color.WHITE: plateGrid.getEmptyWellBackground();
        }
        return color;
    }

    
    /**
     * Draws up to three bold lines (call, RnX, RnY), each enabled by a grid option that defaults
     * to false, and returns the y below the last line plus 2 pixels. Each line moves y from the
     * previous gap down to its baseline. Example: entering at y=10 with text 12 pixels high and
     * descent 3, y becomes 12, the call is drawn at baseline 21, and 23 is returned if it is the
     * only value shown. With no result each line reads ERROR_NO_MARKER.
     */
    private int paintValues(PlateGrid plateGrid, Graphics g, GTResult result, int x, int y)
    {
        y += 2;
        int startX = x;
    	Font theFont = g.getFont();
        g.setFont(theFont.deriveFont(Font.BOLD));
    	FontMetrics metrics  = g.getFontMetrics(); 

		// draw call
		if (plateGrid.getBooleanValueFor("Call",false))
		{
			String value  = result != null ?  Integer.toString(result.getCall()) : ERROR_NO_MARKER;
		    Rectangle2D r2d = metrics.getStringBounds( value, g );
		    y += (int)r2d.getHeight() - metrics.getDescent();
		    g.drawString( value, x, y);
		    x = startX;
		    
		    // next
		    y += 2;
		}
		
		// draw RnX
		if (plateGrid.getBooleanValueFor(GTPlateDisplayOptions.DISPLAY_RNX_VALUE,false))
		{
			String value = result != null ? Float.toString(result.getRnX()) : ERROR_NO_MARKER ;
		    Rectangle2D r2d = metrics.getStringBounds( value , g );
		    y += (int)r2d.getHeight() - metrics.getDescent();
		    g.drawString( value, x, y );
		    x = startX;

		    // Prepare for the next
		    y += 2; 
		}
		
		// RnY
		if (plateGrid.getBooleanValueFor(GTPlateDisplayOptions.DISPLAY_RNY_VALUE,false))
		{
			String value = result != null ? Float.toString(result.getRnY()) : ERROR_NO_MARKER ;
		    Rectangle2D r2d = metrics.getStringBounds( value , g );
		    y += (int)r2d.getHeight() - metrics.getDescent();
		    g.drawString( value, x, y );
		    x = startX;
		    y += 2;
		}
	        
    	// Restores the caller's font so later rows are not drawn bold.
    	g.setFont(theFont);
        
        return y; 
	}

}
