/*
 * Feeds a genotyping scatter plot one point per GTResult, placed from its X and Y reporter values
 * either directly or, in "Polar" mode, as log10 of the radius and the angle. Point colors come
 * from a per-classification table unless the well is in the selected list. getCurveIndexes splits
 * the wells into an unselected layer and a selected layer, and setCurrentLayer chooses which one
 * it returns. The view window lives in the base class's world-edge and pan fields:
 * autoSetBoundingBox derives the initial box from the data, and the zoom methods and clamped
 * setWorld setters move within it. Curve indexes are well numbers in the lookup, color and point
 * methods, but getWellNumber, getSample and getMarkerTaskString take an index into the results
 * array.
 */
package com.nortaro.sds.experiment.genotyping.gtplot;

import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTResult;
import com.nortaro.sds.experiment.genotyping.workflow.analysis.ADClassification;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTaskType;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.plot.amp.FloatRectangle;
import com.nortaro.sds.platform.swing.plot.amp.GenericScatterPlotDataModel;
import com.nortaro.sds.platform.swing.plot.amp.PlotPoint;
import com.nortaro.sds.platform.util.MathUtilities;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class GTScatterPlotDataModel extends GenericScatterPlotDataModel
{
    /**
     * Resolves the localized point-name pattern that getCurveName fills in.
     */
    private static final I18nHelper i18nHelper = new I18nHelper(GTScatterPlotDataModel.class);
    /**
     * Layer ids that getCurveIndexes filters on; NUM_LAYERS is the count getLayersCount reports.
     */
    public static final int UNSELECTED_LAYER = 0;
    public static final int SELECTED_LAYER = 1;
    public static final int NUM_LAYERS = 2;

    /**
     * Color that getCurveColor returns for any well in the selected list, in place of its
     * classification color.
     */
    public static final Color COLOR_SELECTED = Color.CYAN;

    /**
     * Per-classification colors read by getADClassificationColor and replaced by setCurveColor.
     */
    private Color mColor_cNTC = Color.black;
    private Color mColor_cOUTLIER = Color.black;
    private Color mColor_cUNDETERMINED = Color.black;
    private Color mColor_cXX = Color.red;
    private Color mColor_cXY = Color.green;
    private Color mColor_cYY = Color.blue;
    private Color mColor_cSelected = Color.gray;

    /**
     * Layer that getCurveIndexes filters for, set by setCurrentLayer; it starts at the unselected
     * layer.
     */
    private int mLayer = UNSELECTED_LAYER;

    /**
     * Per-classification symbol sizes written by setAlleleSymbolSize, 6 by default.
     */
    private int mSize_cNTC = 6;
    private int mSize_cOUTLIER = 6;
    private int mSize_cUNDETERMINED = 6;
    private int mSize_cXX = 6;
    private int mSize_cXY = 6;
    private int mSize_cYY = 6;

    /**
     * Well numbers of the selected points, held as Integer objects in the order they were added;
     * duplicates are kept until clearSelectedCurveList empties the list.
     */
    private List mSelectedCurveList = new ArrayList();

    private PlotPoint mExtent = new PlotPoint();

    /**
     * Marker and allele names copied in the constructor; they stay null when no marker is given,
     * and mLocusName is the name a result's marker must match in getADClassification.
     */
    private String mDetector1;
    private String mDetector2;
    private String mLocusName;
    private String mReporter1;
    private String mReporter2;
    /**
     * Only the exact string "Polar" switches getCurvePointX and getCurvePointY to the polar
     * mapping; every other value, including this default, plots the raw values.
     */
    private String mPlotType = "Cartesian";

    IMarker mMarker;

    /**
     * One result per plotted point; its position in this array is the array index used by
     * getWellIndex, getSample and getMarkerTaskString, and its well number is the curve index
     * elsewhere.
     */
    GTResult[] mResultsArray;

    private int mAlleleSymbolSize;


    //=================================================================================================================
    public GTScatterPlotDataModel(IMarker marker, GTResult[] GTResultsArray)
    {
        // A null marker is accepted and leaves the name fields null, so the locus check in
        // getADClassification fails for any result whose marker has a name.
        mMarker = marker;
        mResultsArray = GTResultsArray;

        if (mMarker != null) {
            mLocusName = marker.getName();
            mDetector1 = marker.getAllele1().getName();
            mDetector2 = marker.getAllele2().getName();
            mReporter1 = marker.getAllele1().getReporterDyeName();
            mReporter2 = marker.getAllele2().getReporterDyeName();
        }

        // Origin and extent start as fresh PlotPoint objects; setExtent can replace the extent
        // later.
        setOrigin(new PlotPoint());
        setExtent(new PlotPoint());
    }

    //=================================================================================================================
    public void clearSelectedCurveList()
    {
        // Empties the selection, so every well goes back to its classification color and to the
        // unselected layer.
        mSelectedCurveList.clear();
    }

    //=================================================================================================================
    public void addSelectedCurve(int index)
    {
        // Stores the well number boxed; adding the same number twice is allowed, and
        // isCurveSelected treats it the same as adding it once.
        mSelectedCurveList.add(new Integer(index));
    }


    //=================================================================================================================
    public boolean isCurveSelected(int index)
    {
        // Linear scan over the selection; getCurveIndexes calls it once per result and
        // getCurveColor once per color lookup.
        for (int i = 0; i < mSelectedCurveList.size(); i++) {
            if (index == ((Integer) mSelectedCurveList.get(i)).intValue()) {
                return true;
            }
        }
        return false;
    }


    //=================================================================================================================
    public boolean isAnyCurveSelected()
    {
        // True as soon as one entry exists, even one that names a well absent from the results.
        if (mSelectedCurveList.size() > 0) {
            return true;
        }
        return false;
    }

    //=================================================================================================================
    public List getSelectedCurveList()
    {
        // Returns the live list itself, so any change a caller makes to it changes the selection.
        return mSelectedCurveList;
    }

    //=================================================================================================================
    public int getADClassification(int theCurveIndex)
    {
        // Start in clear mode...we didn't find a value.
        int theEnumValue = ADClassification.cUNDETERMINED;

        // Search to match the curve index and locus name
        if (mResultsArray != null)
        {
            // The first result whose well number equals the curve index and whose marker name
            // equals the locus name wins. For example, with results for well 4 under markers A and
            // B and mLocusName B, the scan skips A's result and returns B's call.
            for (int i = 0; i < mResultsArray.length; i++)
            {
                GTResult result = mResultsArray[i];
                // - is well number same as the curve index
                if (result.getWellNumber() == theCurveIndex)
                {
                    // - is locus name same as the requested marker name?
                    if (result.getMarker().getName().equals(mLocusName)) {
                        // return the call
                        return result.getCall();
                    }
                }
            }
        }

        // There was a problem finding the actual classification
        // so just return -1 for undetermined
        return theEnumValue;
    }

    //=================================================================================================================
    public Color getADClassificationColor(int theADClassification)
    {
        Color theCurveColor;

        // Any classification outside the six listed falls to the default and draws black.
        switch (theADClassification) {
            case ADClassification.cUNDETERMINED :
                theCurveColor = mColor_cUNDETERMINED;
                break;
            case ADClassification.cOUTLIER :
                theCurveColor = mColor_cOUTLIER;
                break;
            case ADClassification.cNTC :
                theCurveColor = mColor_cNTC;
                break;
            case ADClassification.cXX :
                theCurveColor = mColor_cXX;
                break;
            case ADClassification.cXY :
                theCurveColor = mColor_cXY;
                break;
            case ADClassification.cYY :
                theCurveColor = mColor_cYY;
                break;
            default :
                theCurveColor = Color.black;
        }

        return theCurveColor;
    }


    //=================================================================================================================
    public void setAlleleSymbolSize(int theADClassification, int size)
    {
        // An unknown classification falls through the default and changes no size.
        switch (theADClassification) {
            case ADClassification.cUNDETERMINED :
                mSize_cUNDETERMINED = size;
                break;
            case ADClassification.cOUTLIER :
                mSize_cOUTLIER = size;
                break;
            case ADClassification.cNTC :
                mSize_cNTC = size;
                break;
            case ADClassification.cXX :
                mSize_cXX = size;
                break;
            case ADClassification.cXY :
                mSize_cXY = size;
                break;
            case ADClassification.cYY :
                mSize_cYY = size;
                break;

            default :

        }
    }

    //=================================================================================================================
    // Every curve uses the same symbol size.
    public int getAlleleSymbolSize(int theCurveIndex)
    {
        return 10;
    }

    //=================================================================================================================
    @Override
    public boolean getAutoAnalysisEnabled()
    {
        return false;
    }

    //=================================================================================================================
    public void setConfidenceValue(double theConfidenceValue)
    {
        // You will need to do something here
    }

    //=================================================================================================================
    public double getConfidenceValue()
    {
        // You will need to figure out what to do to make this "work"
        return 0.;
    }

    //=================================================================================================================
    public void setCurrentLayer(int l)
    {
        // There is no range check: a value other than UNSELECTED_LAYER or SELECTED_LAYER makes
        // getCurveIndexes return nothing.
        mLayer = l;
    }

    //=================================================================================================================
    public void setCurveColor(int theADClassification, Color theColor)
    {
        // An unknown classification falls through the default and leaves every color unchanged.
        switch (theADClassification) {
            case ADClassification.cUNDETERMINED :
                mColor_cUNDETERMINED = theColor;
                break;
            case ADClassification.cOUTLIER :
                mColor_cOUTLIER = theColor;
                break;
            case ADClassification.cNTC :
                mColor_cNTC = theColor;
                break;
            case ADClassification.cXX :
                mColor_cXX = theColor;
                break;
            case ADClassification.cXY :
                mColor_cXY = theColor;
                break;
            case ADClassification.cYY :
                mColor_cYY = theColor;
                break;

            default :

        }
    }

    //=================================================================================================================
    public Color getCurveColor(int theCurveIndex)
    {
        //Start in unselected mode
        Color theCurveColor = Color.black;

        // Is the test curve selected?
        // If so, it can override whatever classification it has
        if (isCurveSelected(theCurveIndex)) {
            theCurveColor = this.COLOR_SELECTED;
        }
        else {
            // Get the classification id
            int theADClassification = this.getADClassification(theCurveIndex);

            // Look up the matching color
            theCurveColor = this.getADClassificationColor(theADClassification);
        }

        // return the color
        return theCurveColor;

    }

    //=================================================================================================================
    public int getCurveCount()
    {
        // Counts results rather than distinct wells, so two results with the same well number
        // count twice.
        return mResultsArray == null ? 0 : mResultsArray.length;
    }

    //=================================================================================================================
    public void setCurveFamilyEdgeBottomMJP(float y)
    {
        // Goes through the clamped setter, so a bottom below the initial bottom is raised to it.
        setWorldBottom(y);
    }

    //=================================================================================================================
    public float getCurveFamilyEdgeBottom()
    {
        // Visible edges are the world edge shifted by the pan offset; for example, a bottom of 0
        // with a Y pan of 2.5 gives 2.5.
        return mWorldBottom + mWorldPanDy;
    }

    //=================================================================================================================
    public void setCurveFamilyEdgeLeftMJP(float x)
    {
        // Clamped: a left edge below the initial left edge is raised to it.
        setWorldLeft(x);
    }

    //=================================================================================================================
    public float getCurveFamilyEdgeLeft()
    {
        // Left and right edges shift by the X pan, top and bottom by the Y pan.
        return mWorldLeft + mWorldPanDx;
    }

    //=================================================================================================================
    public void setCurveFamilyEdgeRightMJP(float x)
    {
        // Clamped: a right edge past the initial right edge is pulled back to it.
        setWorldRight(x);
    }

    //=================================================================================================================
    public float getCurveFamilyEdgeRight()
    {
        return mWorldRight + mWorldPanDx;
    }

    //=================================================================================================================
    public void setCurveFamilyEdgeTopMJP(float y)
    {
        // Clamped: a top edge past the initial top edge is pulled back to it.
        setWorldTop(y);
    }

    //=================================================================================================================
    public float getCurveFamilyEdgeTop()
    {
        return mWorldTop + mWorldPanDy;
    }

    //=================================================================================================================
    public Enumeration<Integer> getCurveIndexes()
    {
        // Starts with no capacity and grows one slot at a time.
        Vector v = new Vector(0, 1);

        // Visits results in array order, so the indexes come out in that order and a well number
        // that appears in two results is listed twice.
        for (int i = 0; i < mResultsArray.length; i++) {
            int myIndex = mResultsArray[i].getWellNumber();
            boolean isSelected = isCurveSelected(myIndex);

            // Layer 0 yields only unselected wells and layer 1 only selected ones, so the two
            // layers together list each result exactly once.
            if ((mLayer == UNSELECTED_LAYER && !isSelected)
                || (mLayer == SELECTED_LAYER && isSelected)) {
                v.add(new Integer(myIndex));
            }
        }
        return v.elements();
    }

    //=================================================================================================================
    public int getCurvePointCount(int theCurveIndex)
    {
        // Hack - every curveIndex represents a well with exactly 1 point (it's a SNP well)

        return 1;
    }

    /**
     * Takes an index into the results array, not a well number, and returns that result's well
     * number; a negative index gives -1.
     */
    public int getWellNumber(final int theCurveIndex)
    {
        int theWellNumber = -1;

        if (theCurveIndex < 0) {
            return theWellNumber;
        }

        // Precondition: the index must be below the array length.
        theWellNumber = mResultsArray[theCurveIndex].getWellNumber();

        return theWellNumber;
    }

    /**
     * Indexed by array position like getWellNumber; an index outside the array returns null
     * instead of throwing.
     */
    public ISample getSample(final int theCurveIndex)
    {
        ISample sample = null;

        if ((theCurveIndex < 0) || (theCurveIndex >= mResultsArray.length)) {
            return sample;
        }

        sample = mResultsArray[theCurveIndex].getSample();

        return sample;
    }

    /**
     * Indexed by array position: an out-of-range index gives null, a result with no task gives an
     * empty string, and any other task is shown by its display name.
     */
    public String getMarkerTaskString(final int theCurveIndex)
    {
        String sMarkerTask = null;

        if ((theCurveIndex < 0) || (theCurveIndex >= mResultsArray.length)) {
            return sMarkerTask;
        }

        String realMarkerTask = mResultsArray[theCurveIndex].getTask();
        if (realMarkerTask != null) {
            // Converts the stored task string to its enum value and then to the text shown to the
            // user.
            MarkerTaskType markerTaskType = MarkerTaskType.taskStringToType(realMarkerTask);
            sMarkerTask = markerTaskType.getDisplayName();
        } else {
            sMarkerTask = "";
        }

        return sMarkerTask;
    }

    //=================================================================================================================
    private int getWellIndex(int theCurveIndex, int thePointIndex)
    {
        // Returns the array index of the result whose well number equals the curve index, or -1
        // when no result has it.
        int thePWDWellIndex = -1;

        // find the proper well data: the curve index is matched against the well number
        for (int c = 0; c < mResultsArray.length; ++c) {
            // The scan does not stop at a match, so with two results for well 7 at indexes 2 and 5
            // this returns 5.
            GTResult theGTResult = mResultsArray[c];
            if (theCurveIndex == theGTResult.getWellNumber()) {
                // found a match, the last matching result wins
                thePWDWellIndex = c;
            }
        }

        return thePWDWellIndex;
    }

    //=================================================================================================================
    public float getCurvePointX(int theCurveIndex, int thePointIndex)
    {
        // An unknown well number returns -1 as the coordinate rather than failing.
        int wellIndex = getWellIndex(theCurveIndex, thePointIndex);

        if (wellIndex < 0) {
            return -1;
        }

        // In Cartesian mode the raw X reporter value is returned unchanged.
        float rn = mResultsArray[wellIndex].getRnX();
        float rnX = rn;
        float rnY = mResultsArray[wellIndex].getRnY();

        // Polar X is log10 of the radius sqrt(x² + y²); for x=3 and y=4 the radius is 5 and the
        // result is about 0.699.
        if (mPlotType.equals("Polar")) {
            float ms = rnX * rnX + rnY * rnY; // squared radius
            // A zero radius is replaced by 1, so the log comes out as 0 instead of negative
            // infinity.
            if (ms == 0) {
                ms = 1;
            }

            double radius = Math.sqrt(ms);
            double s = Math.log(radius);
            // Dividing the natural log by ln 10 gives the base-10 log.
            double b = Math.log(10);
            double logR = s / b;

            return (float) logR;
        }
        return rn;
    }

    //=================================================================================================================
    public float getCurvePointY(int theCurveIndex, int thePointIndex)
    {
        // As in getCurvePointX, an unknown well number gives -1.
        int wellIndex = getWellIndex(theCurveIndex, thePointIndex);

        if (wellIndex < 0) {
            return -1;
        }

        float rnX = mResultsArray[wellIndex].getRnX();
        float rn = mResultsArray[wellIndex].getRnY();
        float rnY = rn;

        // Polar Y is the atan2 angle in radians, between -pi and pi; for x=0 and y=1 it is pi/2,
        // about 1.571.
        if (mPlotType.equals("Polar")) {
            double theAngle = Math.atan2(rnY, rnX);
            rn = (float) theAngle;
        }
        return rn;
    }

    //=================================================================================================================
    public int getCurveShape(int theCurveIndex)
    {
        // We will need to do the classification lookup here.
        // TODO
        return 0;
    }

    //=================================================================================================================
    public boolean getCurveVisible(int theCurveIndex)
    {
        //TODO keep list of hidden curve indexes (really need?)

        return true;
    }

    //=================================================================================================================
    public String getDetector1() {
        return mDetector1;
    }

    //=================================================================================================================
    public String getDetector2()
    {
        return mDetector2;
    }

    //=================================================================================================================
    public void setExtent(PlotPoint theExtent)
    {
        // Stores the given object itself, so later changes the caller makes to it show up in
        // getExtent.
        mExtent = theExtent;
    }

    //=================================================================================================================
    public PlotPoint getExtent()
    {
        return mExtent;
    }


    //=================================================================================================================
    public void setInitialCurveFamilyEdgeBottom(float y)
    {
        // Each initial setter moves both the initial edge and the current edge, so it also resets
        // the view on that side; autoSetBoundingBox relies on this.
        mInitialWorldBottom = y;
        mWorldBottom = y;
    }

    //=================================================================================================================
    public float getInitialCurveFamilyEdgeBottomMJP()
    {
        return mInitialWorldBottom;
    }

    //=================================================================================================================
    public void setInitialCurveFamilyEdgeLeft(float x)
    {
        mInitialWorldLeft = x;
        mWorldLeft = x;
    }

    //=================================================================================================================
    public float getInitialCurveFamilyEdgeLeftMJP()
    {
        return mInitialWorldLeft;
    }

    //=================================================================================================================
    public void setInitialCurveFamilyEdgeRight(float x)
    {
        mInitialWorldRight = x;
        mWorldRight = x;
    }

    //=================================================================================================================
    public float getInitialCurveFamilyEdgeRight()
    {
        return mInitialWorldRight;
    }

    //=================================================================================================================
    public void setInitialCurveFamilyEdgeTop(float y)
    {
        mInitialWorldTop = y;
        mWorldTop = y;
    }

    //=================================================================================================================
    public float getInitialCurveFamilyEdgeTopMJP()
    {
        return mInitialWorldTop;
    }

    //=================================================================================================================
    public int getLayersCount()
    {
        return NUM_LAYERS;
    }

    //=================================================================================================================
    public String getLocusName() {
        return mLocusName;
    }

    //=================================================================================================================
    public void setMaxNTCAllowed(int theMaxNTCAllowed)
    {
        // not implemented
    }

    //=================================================================================================================
    public int getMaxNTCAllowed()
    {
        // see comment above REF: setMaxNTCAllowed
        // this will have to return something until it is implemented
        return 0;
    }
    //=================================================================================================================
    public String getReporter1() {
        return mReporter1;
    }

    //=================================================================================================================
    public String getReporter2()
    {
        return mReporter2;
    }
    //=================================================================================================================
    public String getTickCaptionX(float wx)
    {
        // X and Y tick labels are both formatted by getCaption.
        return getCaption(wx);
    }

    //=================================================================================================================
    public String getTickCaptionY(float wy)
    {
        return getCaption(wy);
    }

    //=================================================================================================================
    public void setWorldBottom(float value)
    {
        // Zoom-out limit: the bottom cannot drop below the initial bottom, so with an initial
        // bottom of 0 a request of -3 stores 0.
        if (value < mInitialWorldBottom)
            value = mInitialWorldBottom;

        mWorldBottom = value;
    }

    //=================================================================================================================
    public void setWorldLeft(float theWorldLeft)
    {
        // do not zoom out too far
        if (theWorldLeft < mInitialWorldLeft) {
            theWorldLeft = mInitialWorldLeft;
        }

        mWorldLeft = theWorldLeft;
    }

    //=================================================================================================================
    public void setWorldPanDxMJP(float worldPanDx)
    {
        // Stored without limits; the edge getters add it to the left and right world edges.
        mWorldPanDx = worldPanDx;
    }

    //=================================================================================================================
    public float getWorldPanDx()
    {
        return mWorldPanDx;
    }

    //=================================================================================================================
    public void setWorldPanDyMJP(float worldPanDy)
    {
        // Like the X pan this has no limits; it is added to the bottom and top edges.
        mWorldPanDy = worldPanDy;
    }

    //=================================================================================================================
    public float getWorldPanDy()
    {
        return mWorldPanDy;
    }

    //=================================================================================================================
    public void setWorldRight(float value)
    {
        // never go beyond the initial right edge
        if (value > mInitialWorldRight) {
            value = mInitialWorldRight;
        }
        mWorldRight = value;
    }

    //=================================================================================================================
    public void setWorldTop(float value)
    {
        // never go beyond the initial top edge
        if (value > mInitialWorldTop) {
            value = mInitialWorldTop;
        }
        mWorldTop = value;
    }

    //=================================================================================================================
    public void autoSetBoundingBox()
    {
        // The bounds start at zero, so an empty or fully ignored data set yields a zero-size box
        // at the origin with zero insets.
        float minDyeX = 0f;
        float maxDyeX = 0f;
        float minDyeY = 0f;
        float maxDyeY = 0f;
        boolean firstWell = true;
        int nCurves = getCurveCount();
        for (int i = 0; i < nCurves; ++i) {
            // Curve indexes are well numbers, so each point is looked up again by well number in
            // getCurvePointX and getCurvePointY.
            int c = mResultsArray[i].getWellNumber();
            if (getCurveVisible(c)) {
                // Always 1 for each well here, so the inner loop runs once.
                int nPoints = getCurvePointCount(c);
                for (int p = 0; p < nPoints; ++p) {
                    // getCurvePointIgnore comes from the base class; points it ignores do not
                    // widen the box.
                    if (!getCurvePointIgnore(c, p)) {
                        float valX = getCurvePointX(c, p);
                        float valY = getCurvePointY(c, p);
                        if (firstWell) {
                            // NaN is replaced by 0 only for the first point kept; for any later
                            // point every comparison with NaN is false, so a NaN there never moves
                            // the bounds.
                            if (Float.isNaN(valY)) {
                                valY = 0;
                            }

                            if (Float.isNaN(valX)) {
                                valX = 0;
                            }

                            // Seeds all four bounds from the first kept point, so every later
                            // point can only widen them.
                            firstWell = false;
                            minDyeX = valX;
                            maxDyeX = valX;
                            minDyeY = valY;
                            maxDyeY = valY;
                        }
                        else {
                            if (minDyeX > valX) {
                                minDyeX = valX;
                            }

                            if (maxDyeX < valX) {
                                maxDyeX = valX;
                            }

                            if (minDyeY > valY) {
                                minDyeY = valY;
                            }

                            if (maxDyeY < valY) {
                                maxDyeY = valY;
                            }
                        }
                    }
                }
            }
        }

        // Pads each axis by 5% of its span on both sides; for X values from 2 to 12 the inset is
        // 0.5, giving edges of 1.5 and 12.5.
        float wInset = (maxDyeX - minDyeX) * .05f;
        float hInset = (maxDyeY - minDyeY) * 0.05f;

        // These set both the initial and the current edges, so the view shows the whole data box;
        // the pan offsets are left as they were.
        setInitialCurveFamilyEdgeLeft(minDyeX - wInset);
        setInitialCurveFamilyEdgeRight(maxDyeX + wInset);
        setInitialCurveFamilyEdgeTop(maxDyeY + hInset);
        // Top takes the larger Y and bottom the smaller, the same order that setWorldTop and
        // setWorldBottom clamp against.
        setInitialCurveFamilyEdgeBottom(minDyeY - hInset);

        // Listeners are notified once, after all four edges are set.
        fireCurveFamilyEvent();
    }

    //=================================================================================================================
    public boolean canZoomOutMJP()
    {
        // Each height is bottom minus top, computed the same way for the initial and the current
        // box, so only their equality matters; panning changes neither width nor height and leaves
        // the result false.
        float wInitial = mInitialWorldRight - mInitialWorldLeft;
        float hInitial = mInitialWorldBottom - mInitialWorldTop;
        float wWorld = mWorldRight - mWorldLeft;
        float hWorld = mWorldBottom - mWorldTop;

        return (wInitial != wWorld) || (hInitial != hWorld);
    }

    //=================================================================================================================
    public void defaultZoomX()
    {
        // Restores the edges directly, bypassing the clamped setters, and leaves the pan offsets
        // unchanged.
        mWorldLeft = mInitialWorldLeft;
        mWorldRight = mInitialWorldRight;
        fireCurveFamilyEvent();
    }

    //=================================================================================================================
    public void defaultZoomY()
    {
        mWorldBottom = mInitialWorldBottom;
        mWorldTop = mInitialWorldTop;
        fireCurveFamilyEvent();
    }

    //=================================================================================================================
    public void restoreGraphRectMJP()
    {
        // Puts each edge back to its initial value through base-class accessors, then zeroes both
        // pan offsets.
        setCurveFamilyEdgeLeft(getInitialCurveFamilyEdgeLeft());
        setCurveFamilyEdgeRight(getInitialCurveFamilyEdgeRight());
        setCurveFamilyEdgeTop(getInitialCurveFamilyEdgeTop());
        setCurveFamilyEdgeBottom(getInitialCurveFamilyEdgeBottom());

        // With both pans at zero, the edge getters return the initial edges exactly.
        setWorldPanDx(0);
        setWorldPanDy(0);
    }

    //=================================================================================================================
    public void zoomInToRectMJP(FloatRectangle theFloatRect)
    {
        // The rectangle is taken as given with no clamping: X1 becomes the left edge, X2 the
        // right, Y1 the bottom and Y2 the top.
        mWorldLeft = theFloatRect.getX1();
        mWorldRight = theFloatRect.getX2();
        mWorldBottom = theFloatRect.getY1();
        mWorldTop = theFloatRect.getY2();

        fireCurveFamilyEvent();
    }

    //=================================================================================================================
    public void zoomInXMJP(float x)
    {
        // Halves the width around x, putting a quarter of the old width on each side; for edges 0
        // and 8 and x=2, the new edges are 0 and 4.
        float dx = (mWorldRight - mWorldLeft) / 4;

        mWorldLeft = x - dx;
        mWorldRight = x + dx;

        // Each zoom fires one event, after both edges have changed.
        fireCurveFamilyEvent();
    }

    //=================================================================================================================
    public void zoomInYMJP(float y)
    {
        // The same halving on Y; there is no clamping, so the view can move past the initial box.
        float dy = (mWorldTop - mWorldBottom) / 4;

        mWorldBottom = y - dy;
        mWorldTop = y + dy;

        fireCurveFamilyEvent();
    }

    //=================================================================================================================
    public void zoomOutXMJP(float x)
    {
        // Doubles the width around x, then the clamped setters pull each edge back inside the
        // initial box; for edges 0 and 10, initial edges 0 and 20 and x=5, the new edges are 0
        // (clamped from -5) and 15.
        float dx = (mWorldRight - mWorldLeft);

        setWorldLeft(x - dx);
        setWorldRight(x + dx);

        fireCurveFamilyEvent();
    }

    //=================================================================================================================
    public void zoomOutYMJP(float y)
    {
        // The same doubling on Y, clamped at the initial bottom and top.
        float dy = (mWorldTop - mWorldBottom);

        setWorldBottom(y - dy);
        setWorldTop(y + dy);

        fireCurveFamilyEvent();
    }

    //=================================================================================================================
    private String getCaption(float w)
    {
        // Tick text is whatever MathUtilities.round returns, converted to a string.
        String theCaption = MathUtilities.round(w) + "";

        return theCaption;
    }

    public GTResult[] getResultsArray()
    {
        // Returns the array itself, not a copy.
        return mResultsArray;
    }

    /**
     * @param plotType - the desired plot type ("Polar" or "Cartesian").
     */
    public void setPlotType(String plotType) {
        // Any string is stored; it takes effect on the next coordinate read, and no event is fired
        // here.
        mPlotType = plotType;
    }

    public String getCurveName(int curveIndex)
    {
        // The curve index is a well number; it is turned into an array index here because the
        // lookups below take array indexes.
        int wellIndex = getWellIndex(curveIndex, 0);
        // Each lookup runs twice, once for the null test and once for the value.
        String sampleName = getSample(wellIndex) == null ? "" : getSample(wellIndex).getName();
        // Shown one-based; when the well is unknown the index is -1, getWellNumber returns -1, and
        // the label reads 0 with an empty sample and task.
        String wellNumber = String.valueOf(getWellNumber(wellIndex) + 1);
        String markerTask = getMarkerTaskString(wellIndex) == null ? "" : getMarkerTaskString(wellIndex);

        String[] args = {wellNumber, markerTask, sampleName};

        // The well number, task and sample name are passed to the message pattern in that order.
        String name = i18nHelper.getMessage("GTScatterPlotDataModel" + ".NAME", args);

        return name;
    }
}
