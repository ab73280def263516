/*
 * Shows a temperature-over-time graph next to a legend holding one LegendBox per curve of a
 * curve-family data model, with the legend on the side given by the orientation. The panel listens
 * to the model and, on each event, either rebuilds the legend when the curve count changed or only
 * resyncs each box's selection. It also listens to every box and writes that box's selection and
 * color back to the curve at the same index. Boxes are matched to curves only by their position in
 * legendsList, so that list must keep the model's curve order.
 */
package com.nortaro.sds.tools.ui;

import com.nortaro.sds.tools.graphing.BGrapher;
import com.nortaro.sds.tools.graphing.CurveFamilyEvent;
import com.nortaro.sds.tools.graphing.ICurveFamilyAdapter;
import com.nortaro.sds.tools.graphing.ICurveFamilyEventListener;
import com.nortaro.sds.tools.graphing.ICurveFamilyNamesDataModel;
import com.nortaro.sds.util.TemperaturePlotDataImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TemperaturePlotPanel
    extends JPanel
    implements ChangeListener, ICurveFamilyEventListener
{
    /**
     * Only these four values are recognised; any other value gives a vertical legend on the east
     * side, the same as LEGEND_TO_RIGHT.
     */
    public static final int LEGEND_TO_LEFT = 1;
    public static final int LEGEND_TO_RIGHT = 2;
    public static final int LEGEND_TO_TOP = 3;
    public static final int LEGEND_TO_BOTTOM = 4;

    private static final String TITLE = "Temperature Plot";
    private static final String X_AXIS_TITLE = "Time (hh : mm)";
    private static final String Y_AXIS_TITLE = "Temperature(\u00b0C)";

    /* UI string constants */
    private static final String LB_LEGEND = "Legend";

    /* variables declaration */
    private ArrayList legendsList;
    private BGrapher graph;
    private Box legendContainer;
    private ICurveFamilyNamesDataModel curveData;
    private int mLegendOrientation = LEGEND_TO_RIGHT;


    /**
     * init runs while curveData is still null, so it builds a legend with only its heading;
     * setGraphData then rebuilds it with one box per curve.
     */
    public TemperaturePlotPanel(ICurveFamilyNamesDataModel data)
    {
        init();
	setGraphData(data);
    }


    /**
     * C'tor
     */
    public TemperaturePlotPanel()
    {
        // curveData stays null here, so the graph gets an ICurveFamilyAdapter until setGraphData
        // supplies a model.
        this(null);
	graph.setCurveFamilyDataModel(new ICurveFamilyAdapter());
    }


    /**
     * C'tor.
     */
    public TemperaturePlotPanel(ICurveFamilyNamesDataModel data, int legendOrientation)
    {
        // This must be set before init, which reads it to pick the box direction, the strut kind
        // and the border position.
        mLegendOrientation = legendOrientation;
        init();
        setGraphData(data);

        if (data == null)
            graph.setCurveFamilyDataModel(new ICurveFamilyAdapter());
    }

    /**
     * Sets the data for the graph.
     *
     * @param data curve family data model.
     */
    public void setGraphData(ICurveFamilyNamesDataModel data)
    {
	// A null argument clears curveData but keeps the graph's current model and leaves the legend
	// unchanged.
	curveData = data;
	if(curveData != null)
	{
	    graph.setCurveFamilyDataModel(curveData);
            // Registering here is what sends later model changes to handleCurveFamilyEvent.
            data.addCurveFamilyEventListener(this);
	    buildLegends();
	}
    }


    public ICurveFamilyNamesDataModel getGraphData()
    {
        return curveData;
    }

    /**
     * Initializes UI components and other variables.
     */
    private void init()
    {
	setLayout( new BorderLayout() );
        JPanel legendPanel = new JPanel( new FlowLayout(FlowLayout.LEFT) );

        switch (mLegendOrientation)
        {
            case LEGEND_TO_TOP:
            case LEGEND_TO_BOTTOM:
                legendContainer = Box.createHorizontalBox();
                break;

            default:
                // do the usual
                legendContainer = Box.createVerticalBox();
                break;
        }

        legendPanel.add(legendContainer);
        initGraph();
        buildLegends();

        add(graph, BorderLayout.CENTER);

        switch (mLegendOrientation)
        {
            case LEGEND_TO_LEFT:
                add(legendPanel, BorderLayout.WEST);
                break;

            case LEGEND_TO_RIGHT:
                add(legendPanel, BorderLayout.EAST);
                break;

            case LEGEND_TO_TOP:
                add(legendPanel, BorderLayout.NORTH);
                break;

            case LEGEND_TO_BOTTOM:
                add(legendPanel, BorderLayout.SOUTH);
                break;

            default:
                add(legendPanel, BorderLayout.EAST);
                break;
        }
    }

    /**
     * Initializes graph component.
     */
    private void initGraph()
    {
	graph = new BGrapher();
	graph.setTitle(TITLE);
	graph.setXAxisLegend(X_AXIS_TITLE);
	graph.setYAxisLegend(Y_AXIS_TITLE);
	graph.setGraphMarginLeft(30);
    }

    /**
     * Build legends for the graph.
     */
    private void buildLegends()
    {
	// Struts are made fresh on each call because removeAll below discards the earlier ones. For a
	// right-side legend with two curves the column reads: 5-pixel strut, "Legend" label, 10-pixel
	// strut, box 0, 5-pixel strut, box 1, 5-pixel strut.
	Component minStrut = null;
	Component maxStrut = null;
        switch (mLegendOrientation)
        {
            case LEGEND_TO_TOP:
            case LEGEND_TO_BOTTOM:
                minStrut = Box.createHorizontalStrut(5);
                maxStrut = Box.createHorizontalStrut(10);
                break;

            default:
                minStrut = Box.createVerticalStrut(5);
                maxStrut = Box.createVerticalStrut(10);
                break;
        }

	// The new list replaces the old one, so stateChanged no longer matches boxes from an earlier
	// build.
	legendsList = new ArrayList();
	legendContainer.removeAll();
	legendContainer.add(minStrut);
	legendContainer.add(new JLabel(LB_LEGEND));
	legendContainer.add(maxStrut);

	if(curveData != null)
	{
	    int size = curveData.getCurveCount();
	    LegendBox legend = null;
	    for(int i = 0; i < size; i++)
	    {
		legend = new LegendBox(curveData.getCurveName(i),
				       curveData.getCurveColor(i),
				       curveData.getCurveVisible(i));
		legendContainer.add(legend);
		legendContainer.add(mLegendOrientation == LEGEND_TO_TOP || mLegendOrientation == LEGEND_TO_BOTTOM
				    ? Box.createHorizontalStrut(5) : Box.createVerticalStrut(5));
		legendsList.add(legend);
		legend.addChangeListener(this);
	    }

	}
	legendContainer.revalidate();
        updateLegends();
    }

    /**
     * Updates the legends.
     */
    private void updateLegends()
    {
        if (curveData != null)
        {
            int size = curveData.getCurveCount();
            // When the counts differ, the boxes no longer line up with curve indexes, so the
            // update is skipped rather than reading past the end of legendsList.
            if (size != legendsList.size())
                return;

            for (int i = 0; i < size; i++)
            {
                LegendBox legend = (LegendBox) legendsList.get(i);
                legend.selectLegend(curveData.getCurveVisible(i));
            }
        }
    }

    /**
     * Called when the state changes for a legend.
     *
     * @param e event.
     */
    public void stateChanged(ChangeEvent e)
    {
	if(curveData != null)
	{
	    // The box's position in the list gives the curve index; a box outside the current list
	    // yields -1 and is ignored.
	    int index = legendsList.indexOf(e.getSource());
            if (index != -1)
            {
                LegendBox legend = (LegendBox) e.getSource();
                boolean bFlag = legend.isLegendSelected();
                curveData.setCurveVisible(index, bFlag);
                // The color is written back on every state change, including plain selection
                // clicks.
                curveData.setCurveColor(index, legend.getLegendColor());
            }
	}
    }

    /**
     * Test case application.
     *
     * @param args arguments.
     */
    public static void main(String[] args)
    {
	TemperaturePlotDataImpl data = new TemperaturePlotDataImpl();
	data.addThermalProfile("Sample Temperature");
	data.addThermalProfile("Cover Temperature");

	TemperaturePlotPanel tpp = new TemperaturePlotPanel();
	tpp.setGraphData(data);

	JFrame fr = new JFrame();
	fr.getContentPane().add(tpp, BorderLayout.CENTER);
	fr.setSize(600, 400);
	fr.show();
    }

    /**
     * Called when one of the curves is changed.
     *
     * @param event the event.
     */
    public void handleCurveFamilyEvent(CurveFamilyEvent event)
    {
        // There is no null check here because this listener is only registered when the model is
        // non-null. If a third profile is added to a two-curve model, the counts differ and the
        // legend is rebuilt; if the count is unchanged, only the selection is resynced.
        if (curveData.getCurveCount() != legendsList.size())
	{
            buildLegends();
	}
	else
	{
	    updateLegends();
	}
    }

}
