/*
 * Extends the JFreeChart panel with chart event listeners, optional undo/redo through a Swing
 * UndoManager, a localized popup menu, and printing and saving that can be routed through a
 * pluggable ChartPrinter. Every popup item registers this panel as its action listener, so
 * actionPerformed catches PRINT_COMMAND2 and hands all other commands to the base ChartPanel. Undo
 * stays off until setEnableUndo(true); until then undo and redo do nothing and addUndoableEdit
 * drops edits. Once a ChartPrinter is set, print and doSaveAs both go through it instead of the
 * chart.
 */
package com.nortaro.sds.platform.charting.amp;

import com.nortaro.sds.platform.charting.common.ChartEvent;
import com.nortaro.sds.platform.charting.common.ChartPrinter;
import com.nortaro.sds.platform.charting.common.ChartUtility;
import com.nortaro.sds.platform.charting.common.IChartEventListener;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.undo.UndoManager;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;

/**
 * Chart panel with selection listeners, undo support and custom printing.
 *
 */
public class SelectionChartPanel extends ChartPanel {
	
	private static final long serialVersionUID = -8363929439640510965L;
	/**
	 * Kept apart from the base print command so that actionPerformed can route print requests to
	 * createChartPrintJob instead of the base print handling.
	 */
	public static final String PRINT_COMMAND2 = "PRINT2";
	/**
	 * Resource keys looked up through the I18nHelper to build menu and submenu labels.
	 */
	private static final String CHART			= "SelectionChartPanel.CHART";
	private static final String ZOOM_IN			= "SelectionChartPanel.ZOOM_IN";
	private static final String ZOOM_OUT		= "SelectionChartPanel.ZOOM_OUT";
	private static final String BOTH_AXES		= "SelectionChartPanel.BOTH_AXES";
	private static final String Y_AXIS			= "SelectionChartPanel.Y_AXIS";
	private static final String X_AXIS			= "SelectionChartPanel.X_AXIS";
	
	private I18nHelper i18nHelper;
	/**
	 * Listeners are kept in insertion order; addChartMouseListener skips one that is already
	 * present by equals.
	 */
	protected List<IChartEventListener> selectionListeners = new ArrayList<IChartEventListener>();

	// undo/redo manager
	protected UndoManager undoMgr = null;
	/**
	 * Created together with undoMgr in setEnableUndo and given this panel.
	 */
	protected ChartUndoableEditHandler undoableEditListener;
	
	protected ChartPrinter printer = null;

	/**
	 * Preferred size 680x420, scaled drawing kept between 300x200 and 800x600, no off-screen
	 * buffer; properties and copy items are off, save and print are on.
	 */
	public SelectionChartPanel(JFreeChart chart) {
		
		// Clean up this call to super with 'Builder Pattern', 
		// 'Parameter Objects' or 'Decorator Pattern'.
		super(chart, 
				680,							// preferredWidth 
				420,							// preferredHeight
				300,							// minDrawWidth
				200,							// minDrawHeight
				800,							// maxDrawWidth
				600,							// maxDrawHeight
				false,							// useBuffer
				false,							// useCache - no need
				false,							// hasProperties // TODO: revisit 
				false,							// isCopyable
				true,							// isSaveable
				true);							// isPrintable
		setName("SelectionChartPanel");
	}
	
	/**
	 * Same settings as the other constructor, except the caller chooses whether drawing goes
	 * through an off-screen buffer.
	 */
	public SelectionChartPanel(JFreeChart chart, boolean useBuffer) {
		
		// Clean up this call with 'Builder Pattern', 
		// 'Parameter Objects' or 'Decorator Pattern'.
		super(chart, 
				680,							// preferredWidth 
				420,							// preferredHeight
				300,							// minDrawWidth
				200,							// minDrawHeight
				800,							// maxDrawWidth
				600,							// maxDrawHeight
				useBuffer,						// useBuffer
				false,							// useCache - no need
				false,							// hasProperties // TODO: revisit
				false,							// isCopyable
				true,							// isSaveable
				true);							// isPrintable
		setName("SelectionChartPanel");
	}

	/**
	 * Passing false leaves an existing manager in place; passing true again replaces the manager
	 * and discards its history.
	 */
	public void setEnableUndo(boolean enable) {
		if(enable){
			undoMgr = new UndoManager();
			undoableEditListener = new ChartUndoableEditHandler(this);
		}
	}
	
	public UndoManager getUndoManager() {
		return undoMgr;
	}
	
	/**
	 * UndoManager.undo throws CannotUndoException when there is nothing to undo, so callers should
	 * check canUndo first; the same holds for redo and canRedo.
	 */
	public void undo() {
		if ( undoMgr != null ) {
			undoMgr.undo();
		}
	}
	
	public void redo() {
		if ( undoMgr != null ) {
			undoMgr.redo();
		}
	}
	
	public boolean canUndo() {
		return undoMgr != null && undoMgr.canUndo();
	}

	public boolean canRedo() {
		return undoMgr != null && undoMgr.canRedo();
	}

	
	/**
	 * Created on first use from the runtime class, so a subclass gets the helper for its own
	 * class.
	 */
	protected I18nHelper getI18nHelper() {
		if (i18nHelper == null) {
			i18nHelper = new I18nHelper(this.getClass());
		}
		return i18nHelper;
	}
	
	public void addChartMouseListener(IChartEventListener listener) {
		if (!selectionListeners.contains(listener)) {
			selectionListeners.add(listener);
		}
	}

	public void removeChartMouseListener(IChartEventListener listener) {
		selectionListeners.remove(listener);
	}

	/**
	 * Iterates over a copy so that a listener may add or remove listeners inside onEvent without a
	 * ConcurrentModificationException.
	 */
	protected void fireChartEvent(ChartEvent selEvent) {
		if (selectionListeners.size() > 0) {
			ArrayList<IChartEventListener> safeCopy = new ArrayList<IChartEventListener>(selectionListeners);
	        for (IChartEventListener listener : safeCopy) {
	            listener.onEvent(selEvent);
	        }
		}
	}

	/**
	 * Only events whose editUndoable() returns true are recorded; the event itself is the edit
	 * handed to the manager.
	 */
	protected void addUndoableEdit(ChartEvent selEvent) {
		if ((undoMgr != null) && (selEvent.editUndoable())) {
			undoMgr.addEdit(selEvent);
		}
	}

    /**
     * Zoom submenus come first, then save and print, each after a separator; for example save and
     * print true with zoom false gives separator, Save, separator, Print.
     */
    protected JPopupMenu createPopupMenu(
    			boolean properties,
    			boolean save,
    			boolean print,
    			boolean zoom) {
    	
    	// This call also makes sure the i18nHelper field is set before the zoom builders read it.
    	I18nHelper i18nHelper = getI18nHelper();
        JPopupMenu retVal = new JPopupMenu(i18nHelper.getMessage(CHART));
        retVal.setName("Chart Popup");
        
        if (zoom) {
            retVal.add(getZoomInMenuItem());
        	retVal.add(getZoomOutMenuItem());
        }
        if (save) {
        	retVal.addSeparator();
        	retVal.add(getSaveMenuItem());
        }
        if (print) {
        	retVal.addSeparator();
        	retVal.add(getPrintMenuItem());
        }
        return retVal;
    }

	@SuppressWarnings("deprecation")
	protected JMenuItem getZoomInMenuItem() {
    	JFreeChart chart = getChart();
    	// Each lookup falls back to null, so a missing chart, plot or axis gives the localized Y
    	// or X axis name as the label.
    	XYPlot plot = (chart != null) ? chart.getXYPlot() : null;
    	ValueAxis range = (plot != null) ? plot.getRangeAxis() : null;
    	ValueAxis domain = (plot != null) ? plot.getDomainAxis() : null;

    	String rangeLabel = (range != null) ? range.getLabel() : getI18nHelper().getMessage(Y_AXIS);
    	String domainLabel = (domain != null) ? domain.getLabel() : getI18nHelper().getMessage(X_AXIS);

        // Reads the field directly, which relies on an earlier getI18nHelper() call having set it,
        // such as the one in createPopupMenu.
        JMenu zoomInMenu = new JMenu(i18nHelper.getMessage(ZOOM_IN));
        zoomInMenu.setName("zoomInMenu");

        JMenuItem zoomInBothAxes = new JMenuItem(i18nHelper.getMessage(BOTH_AXES));
        zoomInBothAxes.setName("zoomInBothAxes");
        // Command strings are matched by the base ChartPanel.actionPerformed, which this class
        // forwards to.
        zoomInBothAxes.setActionCommand("ZOOM_IN_BOTH");
        zoomInBothAxes.addActionListener(this);
        zoomInMenu.add(zoomInBothAxes);

        zoomInMenu.addSeparator();

        JMenuItem zoomInRange = new JMenuItem(rangeLabel);
        zoomInRange.setName("zoomInRange");
        zoomInRange.setActionCommand("ZOOM_IN_RANGE");
        zoomInRange.addActionListener(this);
        zoomInMenu.add(zoomInRange);

        JMenuItem zoomInDomain = new JMenuItem(domainLabel);
        zoomInDomain.setName("zoomInDomain");
        zoomInDomain.setActionCommand("ZOOM_IN_DOMAIN");
        zoomInDomain.addActionListener(this);
        zoomInMenu.add(zoomInDomain);

        return zoomInMenu;
    }
	
	@SuppressWarnings("deprecation")
	protected JMenuItem getZoomOutMenuItem() {
    	JFreeChart chart = getChart();
    	XYPlot plot = (chart != null) ? chart.getXYPlot() : null;
    	ValueAxis range = (plot != null) ? plot.getRangeAxis() : null;
    	ValueAxis domain = (plot != null) ? plot.getDomainAxis() : null;

    	String rangeLabel = (range != null) ? range.getLabel() : getI18nHelper().getMessage(Y_AXIS);
    	String domainLabel = (domain != null) ? domain.getLabel() : getI18nHelper().getMessage(X_AXIS);
    	
        JMenu zoomOutMenu = new JMenu(i18nHelper.getMessage(ZOOM_OUT));
        zoomOutMenu.setName("zoomOutMenu");

        JMenuItem zoomOutBothAxes = new JMenuItem(i18nHelper.getMessage(BOTH_AXES));
        zoomOutBothAxes.setName("zoomOutBothAxes");
        // Zoom-out items use the command strings the base panel handles for zooming out on both
        // axes, the range axis and the domain axis.
        zoomOutBothAxes.setActionCommand(ChartPanel.ZOOM_OUT_BOTH_COMMAND);
        zoomOutBothAxes.addActionListener(this);
        zoomOutMenu.add(zoomOutBothAxes);

        zoomOutMenu.addSeparator();

        JMenuItem zoomOutRange = new JMenuItem(rangeLabel);
        zoomOutRange.setName("zoomOutRange");
        zoomOutRange.setActionCommand("ZOOM_RANGE_BOTH");
        zoomOutRange.addActionListener(this);
        zoomOutMenu.add(zoomOutRange);

        JMenuItem zoomOutDomain = new JMenuItem(domainLabel);
        zoomOutDomain.setName("zoomOutDomain");
        zoomOutDomain.setActionCommand("ZOOM_DOMAIN_BOTH");
        zoomOutDomain.addActionListener(this);
        zoomOutMenu.add(zoomOutDomain);

        return zoomOutMenu;
    }
	
    protected JMenuItem getSaveMenuItem() {
        JMenuItem saveItem = new JMenuItem();
        // Text and other item properties come from the resource key saveAsAction; SAVE_COMMAND is
        // passed to the base panel, which calls the doSaveAs override below.
        getI18nHelper().setPropertiesFor(saveItem, "saveAsAction");
        saveItem.setName("chartPanelSaveItem");
        saveItem.setActionCommand(SAVE_COMMAND);
        saveItem.addActionListener(this);
        return saveItem;
    	}

    protected JMenuItem getPrintMenuItem() {
        JMenuItem printItem = new JMenuItem();
        getI18nHelper().setPropertiesFor(printItem, "printAction");
        printItem.setName("chartPanelPrintItem");
        // Uses PRINT_COMMAND2 rather than the base print command, so this class's own
        // actionPerformed handles the print request.
        printItem.setActionCommand(PRINT_COMMAND2);
        printItem.addActionListener(this);
        return printItem;
    	}

    /**
     * Creates an <code>Image</code> object of the chart.
     *
     * @return the image object created of the chart.
     */
    public Image getChartImage() {
	   // Renders at the current panel size; before layout that size is zero, which BufferedImage
	   // rejects.
	   BufferedImage image = getChart().createBufferedImage(getWidth(), getHeight());
	        return (Image) image;
	}
    
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        
        // Only PRINT_COMMAND2 is handled here; every other command, including zoom and save, goes
        // to ChartPanel.
        if (command.equals(PRINT_COMMAND2)) {
            this.createChartPrintJob();
        } 
        else {
        	super.actionPerformed(event);
        }
    }
    
    public void createChartPrintJob() {
        // Registers this panel as the Printable, so the print override below is called for each
        // page.
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this);
        // printDialog returns false when the user cancels, and then nothing is printed; a
        // PrinterException is shown in a message dialog instead of being thrown.
        if (job.printDialog()) {
            try {
                job.print();
            }
            catch (PrinterException e) {
                JOptionPane.showMessageDialog(this, e);
            }
        }
    }
    
    public void setChartPrinter(ChartPrinter printer) {
    	this.printer = printer;
    }
    
    public ChartPrinter getChartPrinter() {
    	return printer;
    }

    /**
     * With a ChartPrinter set, it alone decides the pages and their content; otherwise ChartPanel
     * draws the chart on the first page.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex) {
    	if(printer != null){
    		return printer.print(g, pf, pageIndex);
    	}
    	else{
    		return(super.print(g, pf, pageIndex));
    	}
    }

    /**
     * Saves a JPEG at the current panel size, drawn by the ChartPrinter when one is set and from
     * the chart otherwise; the panel's enforce-file-extensions setting is passed along.
     */
    public void doSaveAs() throws IOException {
    	if(printer != null){
    		ChartUtility.saveChartAsJPEG(this, printer, getWidth(), getHeight(), isEnforceFileExtensions());
    	}
    	else{
    		ChartUtility.saveChartAsJPEG(this, getChart(), getWidth(), getHeight(), isEnforceFileExtensions());
    	}
    }

}
