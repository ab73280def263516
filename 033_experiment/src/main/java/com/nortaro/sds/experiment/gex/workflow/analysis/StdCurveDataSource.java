/*
 * Builds the dataset for the standard curve chart from the GEx analysis session. For each detector
 * it adds one scatter series per well result, plotting quantity against Ct, plus a two-point
 * fitted line that spans the plotted quantity range. createDataset calls addSeries, which calls
 * addResultsSeries and then addStandardCurveSeries; all of them write into the shared mDataset.
 * getSeriesPaint, the legend and the tooltips later read the StdCurveSeriesKey of each series
 * back. The detector and selection-filter setters clear the dataset and fire a dataset-changed
 * event. updateDetectorInfo caches the slope, efficiency, intercept and R² of the fit for the
 * chosen detector.
 */
package com.nortaro.sds.experiment.gex.workflow.analysis;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.platform.IColorable;
import com.nortaro.sds.platform.algorithms.standardcurve.IStraightLineFitResult;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.charting.common.OneColorIcon;
import com.nortaro.sds.platform.charting.experiment.AnalysisDataSource;
import com.nortaro.sds.platform.charting.experiment.PlotIdentifierUtil;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.plate.WellUtils;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.GridSelectionModel;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * StdCurveDataSource class
 */
public class StdCurveDataSource extends AnalysisDataSource {
    /**
     * Used as the plot-properties key; unlike the keys below, it is not a message key.
     */
    private static final String PLOT_PROPERTIES_KEY = "Standard Curve";
    private static final String TITLE               = "StdCurveDataSource.Title"; //$NON-NLS-1$
    private static final String X_AXIS_KEY          = "StdCurveDataSource.DomainAxisLabel"; //$NON-NLS-1$
    private static final String Y_AXIS_KEY          = "StdCurveDataSource.RangeAxisLabel"; //$NON-NLS-1$

    /**
     * Colours for the flag-status filter; getDefaultColorables shows the same three colours as
     * legend entries.
     */
    public static final Color FLAG_PLOT_COLOR       = Color.GREEN;
    public static final Color NO_FLAG_PLOT_COLOR    = Color.BLUE;
    
    public static final Color STANDARD_PLOT_COLOR   = Color.RED;
    /**
     * Used only for the fitted-line series, whatever filter is active.
     */
    private static final Color STANDARD_CURVE_PLOT_COLOR  = Color.BLACK;
        
        

    /**
     * StdCurveDataSource constructor
     * @param experiment IExperiment
     * @param selectionModel GridSelectionModel
     */
    public StdCurveDataSource(IExperiment experiment, GridSelectionModel selectionModel) {
        super(experiment);
        // The selection model is consulted only while mIsFilterBySelection is true.
        mSelectionModel = selectionModel;
        // Picks the first session detector as the initial name, or null when the session has no
        // detectors.
        updateDetectorNames();
    } // end constructor

    /**
     * method createDataset
     * @return XYSeriesCollection
     */
    @Override
    protected XYSeriesCollection createDataset() {
        // Clears first, so repeated builds do not pile up series from earlier builds.
        clearDataset();

        // A null name adds results and fitted lines for every non-null detector of the session.
        if ( mDetectorName == null ) {
            IExperiment experiment = getExperiment();
            GExAnalysisSession session = (GExAnalysisSession)ExperimentUtils.getAnalysisSession(experiment, "GEx");
            IDetector[] detectors = session != null ? session.getDetectors() : null;
            int numOfDetectors = detectors != null ? detectors.length : 0;
            for ( int i=0; i < numOfDetectors; i++ ) {
                IDetector detector = detectors[i];
                if ( detector != null ) {
                    addSeries(detector.getName());
                }
            }
        }
        else {
            addSeries(mDetectorName);
        }

        // Runs after the build, so an all-detector build still leaves mDetectorName set to the
        // first detector for the statistics below.
        updateDetectorNames();
        updateDetectorInfo();
        return (mDataset);
    } // end createDataset

    /**
     * method getPlotPropertiesKey
     * @return String
     */
    @Override
    protected String getPlotPropertiesKey() {
        return PLOT_PROPERTIES_KEY;
    }

    /**
     * method getTitleKey
     * @return String
     */
    @Override
    protected String getTitleKey() {
        return TITLE;
    }

    /**
     * method getXLabelKey
     * @return String
     */
    @Override
    protected String getXLabelKey() {
        return X_AXIS_KEY;
    }

    /**
     * method getYLabelKey
     * @return String
     */
    @Override
    protected String getYLabelKey() {
        return Y_AXIS_KEY;
    }

    /**
     * method getSeriesPaint
     * @param seriesIndex int
     * @return Paint
     */
    @Override
    public Paint getSeriesPaint(int seriesIndex) {
        Paint retVal = null;
        // The cast relies on every series in mDataset carrying a StdCurveSeriesKey, as
        // addResultsSeries and addStandardCurveSeries create them.
        StdCurveSeriesKey key = (StdCurveSeriesKey)mDataset.getSeriesKey(seriesIndex);
        if (key != null) {
            if (key.isStandardCurveSeries()) {
                retVal = STANDARD_CURVE_PLOT_COLOR;
            } // end if key.isStandardCurveSeries
            else {
                switch (getPaintFilterIndex()) {
                    case DETECTOR_FILTER:
                    case SAMPLE_FILTER:
                    case TASK_FILTER:
                    	// These filters colour a result series by its well number through the
                    	// base class.
                    	retVal = super.getSeriesPaint(key.getWellNumber());
                        break;
                        
                    // FLAG_STATUS_FILTER colours by role: standards red, flagged wells green, others
                    // blue; getLegendItems shows the same three entries for this filter.
                    case FLAG_STATUS_FILTER:
                        
                        // if it is standard colour is red
                        if(key.isStandardSeries())
                        {
                            retVal = STANDARD_PLOT_COLOR;                           
                        }
                        else
                        {
                            IExperiment experiment = getExperiment();
                            IPlate plate = experiment != null ? experiment.getPlate() : null;
                            IWell well = plate != null ? plate.getWell(key.getWellNumber()) : null;
                            // Any flag at all counts; a well that cannot be found is treated as
                            // unflagged and painted blue.
                            boolean hasFlags = well != null ? well.getFlags().size() > 0 : false;
                            retVal = hasFlags? FLAG_PLOT_COLOR : NO_FLAG_PLOT_COLOR;                            
                        }                        
                        break;

                    // Other filter indexes leave the paint null.
                    default:
                        break;

                } // end switch
            } // end else
        } // end if key
        return (retVal);
    } // end getSeriesPaint

    /**
     * method setDetectName
     * @param name String
     */
    public void setDetectName(String name) {
        // Refreshes only the cached fit statistics; the dataset is neither cleared nor reported as
        // changed.
        mDetectorName = name;
        updateDetectorInfo();
    } // end setDetectName

    /**
     * method setDetectorName
     * @param detectorName String
     */
    public void setDetectorName(String detectorName) {
        mDetectorName = detectorName;

        // While the run state is INIT, only the name is stored; the dataset is not cleared and no
        // event is fired.
        if ( getExperiment().getRunState() == RunState.INIT ) {
            return;
        }
        clearDataset();
        fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
    } // end setDetectorName

    /**
     * method setFilterBySelection
     * @param isFilterBySelection boolean
     */
    public void setFilterBySelection(boolean isFilterBySelection) {
        // Clears and fires the event even when the flag value is unchanged.
        mIsFilterBySelection = isFilterBySelection;
        clearDataset();
        fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
    } // end setFilterBySelection

    /**
     * method getDetectorNames
     * @return String[]
     */
    public String[] getDetectorNames() {
        // Returns the field itself, which is null when the session has no detectors.
        return mDetectorNames;
    } // end getDetectorNames

    /**
     * method getSlope
     * @return double
     */
    public double getSlope() {
        // NaN until updateDetectorInfo finds a fit for the current detector name.
        return (mSlope);
    } // end getSlope

    /**
     * method getEfficiency
     * @return double
     */
    public double getEfficiency() {
        return (mEfficiency);
    }

    /**
     * method getYIntercept
     * @return double
     */
    public double getYIntercept() {
        return (mYIntercept);
    } // end getYIntercept

    /**
     * method getRSquare
     * @return double
     */
    public double getRSquare() {
        return (mRSquare);
    } // end getRSquare

    /**
     * method addSeries
     * @param detectorName String
     */
    private void addSeries(String detectorName) {
        if ( detectorName != null ) {
            IExperiment experiment = getExperiment();
            GExAnalysisSession session = experiment != null ? (GExAnalysisSession)experiment.getAnalysisSession("GEx") : null;
            // Without a fit result the detector adds nothing at all, not even its result points.
            IStraightLineFitResult straightLineFitResult = session != null ? session.getStdCurveResult(detectorName) : null;
            if ( straightLineFitResult == null ) {
                return;
            }

            GExResult[] results = session.getResults(detectorName);        
            if (results.length > 0)
            {
                Range rangeX = addResultsSeries(detectorName, session != null ? session.getResults(detectorName) : null);
                if ( rangeX != null ) {
                    // rangeX is null when no result gave a plottable point, and then no fitted
                    // line is added.
                    addStandardCurveSeries(detectorName, straightLineFitResult, rangeX);
                }
            }
        }
    } // end addSeries

    /**
     * method getWellIdentifier
     * @param wellNumber int
     * @return String
     */
    String getWellIdentifier(int wellNumber)
    {
        // -1 marks keys that have no well, such as the fitted-line series.
        if (wellNumber == -1)
        {
			return "";
        }

        // Converts the well index to a grid coordinate through the plate type before asking for
        // the plot identifier.
        GridCoordinate coord = getExperiment().getPlate().getPlateType().toCoordinate(wellNumber);
        String id = PlotIdentifierUtil.getPlotIdentifier(getExperiment(), coord);

        return id;
    }
    
    private void addStandardCurveSeries(String detectorName, IStraightLineFitResult result, Range rangeX) {
        if ( detectorName == null ||  result == null ) {
            return;
        }

        // The string of this key is the detector name followed by StandardCurveSeries, with no
        // well number.
        XYSeries series = new XYSeries(new StdCurveSeriesKey(detectorName, true));
        double[] logQuantities = result.getMX();
        // With fewer than two MX values the series stays empty but is still added to the dataset.
        if ( logQuantities.length >= 2 ) {
            double xValue = rangeX.getLowerBound();
            // the fitted line is linear in log10 of the quantity
            double yValue = Math.log10(xValue)*result.getSlope() + result.getYIntercept();
            series.add(xValue, yValue);            
            // For example, with slope -3.3, intercept 35 and range [10, 1000], the points are (10,
            // 31.7) and (1000, 25.1).
            xValue = rangeX.getUpperBound();
            yValue = Math.log10(xValue)* result.getSlope() + result.getYIntercept();
            series.add(xValue, yValue);
        }
        mDataset.addSeries(series);
    } // addStandardCurveSeries

    /**
     * method addResultsSeries
     * @param detectorName String
     * @param results GExResult[]
     */
    private Range addResultsSeries(String detectorName, GExResult[] results) {
        // Stays null until the first valid point, so a detector with no plottable results returns
        // null.
        Range rangeX = null;
        int numOfResults = results != null ? results.length : 0;
        if ( detectorName != null && numOfResults > 0 ) {
            for ( int i=0; i < numOfResults; i++ ) {
                GExResult result = results[i];
                if ( result != null ) 
                {
                    int wellNumber = result.getWellNumber();
                    PlateType plateType = getExperiment().getPlate().getPlateType();
                    WellUtils.getWellName(wellNumber, plateType.getColumnCount());    
                    
                  // With filtering off, every result passes; with it on, only wells selected in
                  // the grid get points.
                  boolean isSelectionCriteriaMet = !mIsFilterBySelection || mSelectionModel.isSelectedCoordinate(plateType.toCoordinate(result.getWellNumber()));
                    // Only the exact task text "STANDARD" marks the series as standard, which
                    // paints it red under the flag-status filter.
                    boolean isStandardDetector = "STANDARD".equals(result.getTask());
                    XYSeries series = new XYSeries(new StdCurveSeriesKey(detectorName, wellNumber, isStandardDetector));

                    if ( isSelectionCriteriaMet ) {

                        // plot only positive, valid quantity and ct with ct < cycles
                        float ct = result.getCt();
                        // Ct must be strictly below the cycle count. For example, Ct 40 in a
                        // 40-cycle run is left out.
                        if ( ct < result.getCycleCount() ) { 
                            double xValue = result.getQuantity();
                            double yValue = result.getCt();
                            // Quantity and Ct must both be strictly positive and finite; log10 of
                            // the quantity is used for the fitted line.
                            if ( xValue > 0 && isDoubleValid(xValue) && yValue > 0 && isDoubleValid(yValue) ) {
                                // The range widens as points arrive. For example, quantities 100,
                                // 10 and 1000 give [100,100], then [10,100], then [10,1000].
                                if ( rangeX == null ) {
                                    rangeX = new Range(xValue, xValue);
                                }
                                else {
                                    if ( rangeX.getLowerBound()>  xValue ) {
                                        rangeX = new Range(xValue, rangeX.getUpperBound());
                                    }
                                    if ( rangeX.getUpperBound() < xValue ) {
                                        rangeX = new Range(rangeX.getLowerBound(), xValue);
                                    }
                                }
                                series.add(xValue, yValue);
                            }
                        } // end if ct < results.getCycleCount()
                    } // end if isSelctionCriteriaMet

                    // Added even when it holds no point, so each non-null result keeps a series
                    // keyed by its well.
                    mDataset.addSeries(series);
                }
            } // end for ith result
        }
        return rangeX;
    } // end addResultsSeries

    /**
     * method isDoubleValid
     * @param x double
     * @return boolean
     */
    private boolean isDoubleValid(double x) {
        boolean retVal = true;
        // NaN and both infinities count as invalid; every finite value passes.
        if ( Double.isNaN(x) || x == Double.NEGATIVE_INFINITY || x == Double.POSITIVE_INFINITY ) {
            retVal = false;
        }
        return retVal;
    } // end isDoubleValid


    /**
     * method updateDetectorInfo
     */
    public void updateDetectorInfo() {
        // Resetting to NaN first stops values from a previous detector surviving when there is no
        // name or no fit.
        mSlope = Double.NaN; 
        mEfficiency = Double.NaN;
        mYIntercept = Double.NaN;
        mRSquare = Double.NaN;
        
        if (mDetectorName != null)
        {
            IExperiment experiment = getExperiment();
            GExAnalysisSession session = experiment != null ? (GExAnalysisSession)experiment.getAnalysisSession("GEx") : null;
            IStraightLineFitResult result = session != null ? session.getStdCurveResult(mDetectorName) : null;
            if (result != null) 
            {
                mSlope = result.getSlope();
                mEfficiency = result.getEfficiency();
                mYIntercept = result.getYIntercept();
                mRSquare = result.getRSquare();
            }
        }
    } // end updateDetectorInfo

    /**
     * method updateDetectorNames
     */
    public void updateDetectorNames() {
        // Rebuilds the name list from the session on every call.
        IExperiment experiment = getExperiment();
        GExAnalysisSession session = (GExAnalysisSession)ExperimentUtils.getAnalysisSession(experiment, "GEx");
        IDetector[] detectors = session != null ? session.getDetectors() : null;
        int numOfDetectors = detectors != null ? detectors.length : 0;
        if ( numOfDetectors == 0 ) {
            mDetectorNames = null;
            mDetectorName = null;
        }
        else {
            mDetectorNames = new String[numOfDetectors];
            for ( int i = 0; i < numOfDetectors; i++ ) {
                mDetectorNames[i] = detectors[i].getName();
            }
            // Keeps the current name if it is still a detector of the session; a null or unknown
            // name becomes the first detector.
            if ( !Arrays.asList(mDetectorNames).contains(mDetectorName) ) {
                mDetectorName = mDetectorNames[0];
            }
        }
    } // end updateDetectorNames

    /**
     * method getToolTipPrintfString
     * @return String
     */
    @Override
    protected String getToolTipPrintfString() {
        // Built once and cached in the inherited tooltipPrintf, with a string field for the
        // detector followed by float fields for X and Y.
        if (tooltipPrintf == null) {
            StringBuffer sb = new StringBuffer();
            sb.append(stringTooltipFormat("DETECTOR"));
            sb.append(floatTooltipFormat(getXLabelKey()));
            sb.append(floatTooltipFormat(getYLabelKey()));
            tooltipPrintf = sb.toString();
        }
        return tooltipPrintf;
    } // getToolTipPrintfString
    
    /**
     * Same as above, with an extra string field for the well; cached separately in tooltipPrintf2.
     */
    protected String getToolTipPrintfString2() {
        if (tooltipPrintf2 == null) {
            StringBuffer sb = new StringBuffer();
            sb.append(stringTooltipFormat("DETECTOR"));
            sb.append(stringTooltipFormat("WELL"));
            sb.append(floatTooltipFormat(getXLabelKey()));
            sb.append(floatTooltipFormat(getYLabelKey()));
            tooltipPrintf2 = sb.toString();
        }
        return tooltipPrintf2;
    } // getToolTipPrintfString2

    /**
     * method getLegendItems
     * @return Collection<IColorable>
     */
	@Override
	public Collection<IColorable> getLegendItems() 
	{
		int colorBy = getPaintFilterIndex();

		// FLAG_STATUS_FILTER uses the fixed three-entry legend instead of the base class legend.
		if (colorBy == FLAG_STATUS_FILTER) {
			return getDefaultColorables();
		} 
		else 
		{
			return super.getLegendItems();
		}
	} // end getLegendItems
	
	/**
	 * method getLegendItems
	 * @param isMultiPlotsView boolean
	 * @return Collection<IColorable>
	 */
	public Collection<IColorable> getLegendItems(boolean isMultiPlotsView) 
	{
		int colorBy = getPaintFilterIndex();

		// The fixed legend needs both the flag-status filter and the multi-plots view; otherwise
		// the base items are copied into a new list.
		if (colorBy == FLAG_STATUS_FILTER && isMultiPlotsView) {
			return getDefaultColorables(isMultiPlotsView);
		}
		return new ArrayList<IColorable>(super.getLegendItems());
	}
	

	/**
	 * method getDefaultColorables
	 * @return Collection<IColorable>
	 */
    private Collection<IColorable> getDefaultColorables()
    {
        // Built once, in the order standard, unflagged, flagged; later calls return the same
        // collection.
        if(defaultColorables == null)
        {
            defaultColorables = new ArrayList<IColorable>();
            OneColorIcon icon = new OneColorIcon(STANDARD_PLOT_COLOR, i18nHelper.getMessage("StdCurveDataSource.LEGEND_KEY_STANDARD_PLOT"));
            OneColorIcon icon1 = new OneColorIcon(NO_FLAG_PLOT_COLOR, i18nHelper.getMessage("StdCurveDataSource.LEGEND_KEY_NO_FLAG_PLOT"));
            OneColorIcon icon2  = new OneColorIcon(FLAG_PLOT_COLOR,i18nHelper.getMessage("StdCurveDataSource.LEGEND_KEY_FLAGGED_PLOT") );
			
            defaultColorables.add(icon);
            defaultColorables.add(icon1);
            defaultColorables.add(icon2);
        }
        return defaultColorables;     
         
    }
    
    private Collection<IColorable> getDefaultColorables(boolean isMultiPlotsView)
    {
        // Shares the defaultColorables cache with the no-argument variant, so whichever runs first
        // decides whether the icons are built with the extra true argument.
        if(defaultColorables == null && isMultiPlotsView)
        {
            defaultColorables = new ArrayList<IColorable>();
            OneColorIcon icon = new OneColorIcon(STANDARD_PLOT_COLOR, i18nHelper.getMessage("StdCurveDataSource.LEGEND_KEY_STANDARD_PLOT"), true);
            OneColorIcon icon1 = new OneColorIcon(NO_FLAG_PLOT_COLOR, i18nHelper.getMessage("StdCurveDataSource.LEGEND_KEY_NO_FLAG_PLOT"), true);
            OneColorIcon icon2  = new OneColorIcon(FLAG_PLOT_COLOR,i18nHelper.getMessage("StdCurveDataSource.LEGEND_KEY_FLAGGED_PLOT"), true);
			
            defaultColorables.add(icon);
            defaultColorables.add(icon1);
            defaultColorables.add(icon2);
        }
        else if(defaultColorables == null && !isMultiPlotsView)
        {
        	defaultColorables = getDefaultColorables();
        }
        return defaultColorables;
         
    }
    

    /**
     * method generateToolTip
     * @param dataset XYDataset
     * @param series int
     * @param item int
     * @return String
     */
    public String generateToolTip(XYDataset dataset, int series, int item)
    {
        // For series without a well, such as the fitted line, the well name stays empty.
        StdCurveSeriesKey seriesKey = (StdCurveSeriesKey)dataset.getSeriesKey(series);
        String strToolTip = getDetectorMsg();
        String wellName = "";
        if (seriesKey.getWellNumber() >= 0) {
            wellName = getExperiment().getPlate().getWell(seriesKey.getWellNumber()).getName();
        }
        
        // The text is joined in order: detector label and name, well label and name, then the X
        // label and value and the Y label and value.
        strToolTip += seriesKey.getDetectorName();
        strToolTip += getWellMsg();
        strToolTip += wellName;
        strToolTip += getXLabelMsg();
        // Values are formatted to two decimal places.
        strToolTip += I18nHelper.formatDouble(dataset.getXValue(series, item), 2);
        strToolTip += SPACE_SEPERATOR + i18nHelper.getMessage(getYLabelKey()) + COLON_SEPERATOR;
        strToolTip += I18nHelper.formatDouble(dataset.getYValue(series, item), 2);
        
        return strToolTip;
    }
    
	@Override
	public Stroke getSeriesStroke(int i) 
	{
		return null;
	}    
    
	
    /**
     * A lazily built legend cache, shared by both getDefaultColorables variants.
     */
    private Collection<IColorable> defaultColorables;
    private String mDetectorName;    
    private String[] mDetectorNames;
    /**
     * False by default, so every well's result is plotted until filtering is turned on.
     */
    private boolean mIsFilterBySelection;
    private GridSelectionModel mSelectionModel;
    private double mSlope;
    private double mEfficiency;
    private double mYIntercept;
    private double mRSquare;
    private String tooltipPrintf2;

    /**
     * Label prefixes are built from message keys on first use and then reused.
     */
    private String mDetectorMsg;
    private String mWellMsg;
    private String mXLabelMsg;
    private String mYLabelMsg;
    
    private String getDetectorMsg() 
    {
    	if(mDetectorMsg == null)
    	{
    		mDetectorMsg = i18nHelper.getMessage("DETECTOR") + COLON_SEPERATOR;
    	}
    	return mDetectorMsg;
    }    

    private String getWellMsg() 
    {
    	if(mWellMsg == null)
    	{
    		mWellMsg = SPACE_SEPERATOR + i18nHelper.getMessage("WELL") + COLON_SEPERATOR;
    	}
    	return mWellMsg;
    }

    private String getXLabelMsg() 
    {
    	if(mXLabelMsg == null)
    	{
    		mXLabelMsg = SPACE_SEPERATOR +  i18nHelper.getMessage(getXLabelKey()) + COLON_SEPERATOR;
    	}
    	return mXLabelMsg;
    }
    
    private String getYLabelMsg() 
    {
    	if(mYLabelMsg == null)
    	{
    		mYLabelMsg = SPACE_SEPERATOR +  i18nHelper.getMessage(getYLabelKey()) + COLON_SEPERATOR;
    	}
    	return mYLabelMsg;
    }
       
   
} // end class StdCurveDataSource
