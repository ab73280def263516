/*
 * Hosts a TCGraphPane as the scrolled view with a Rule as its row header, and forwards protocol,
 * selection and deletion calls straight to that pane. Only horizontal scrolling is allowed.
 * Instead of a vertical scrollbar, a resize listener passes this scroll pane's current height to
 * both the rule and the drawing pane, so both follow the visible height. The rule keeps a
 * preferred height of 480 until the first resize event arrives.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.tcprotocol.TCProtocol;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Action;
import javax.swing.JScrollPane;

public class TCGraphScrollPane extends JScrollPane {

	private static final long serialVersionUID = 3256727273162682937L;
	/**
	 * Created in initialize; every public method below delegates to it.
	 */
	TCGraphPane drawingPane;
	private Rule rowView;
	
	public TCGraphScrollPane(int protocolMode, TCProtocol tcProtocol, Action[] actionList) {
		super();
		initialize(protocolMode, tcProtocol, actionList);
	}

	/**
	 * Same as the three-argument form, with an empty action list.
	 */
	public TCGraphScrollPane(int protocolMode, TCProtocol tcProtocol) {
		super();
		initialize(protocolMode, tcProtocol, new Action[0]);
	}
	
	public void setProtocolMode(int protocolMode) {
		drawingPane.setProtocolMode(protocolMode);
	}

	public void setTCProtocol(TCProtocol tcProtocol) {
		drawingPane.setTCProtocol(tcProtocol);
	}
	
	public void clearSelectedSteps() {
		drawingPane.clearSelectedSteps();
	}
	
	public TCProtocol constructTCProtocol() {
		return drawingPane.constructTCProtocol();
	}
	
	public void deleteUnits() {
		drawingPane.deleteUnits();
	}
	
	public void repaintGraphPane() {
		drawingPane.repaint();
	}
	
	private ComponentAdapter getComponentListener() {
		ComponentAdapter componentAdapter = new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Uses the scroll pane's full height, not the viewport's, so the header and the
				// view receive the same value.
				int height = TCGraphScrollPane.this.getHeight();
				
				rowView.setPreferredHeight(height);
				drawingPane.setHeight(height);
			}
		};
		return componentAdapter;
	}

	private void initialize(int protocolMode, TCProtocol tcProtocol, Action[] actionList) {
    	setName("TCGraphScrollPane");
    	
        // construct the pane where the graph will be drawn..
        drawingPane = new TCGraphPane(protocolMode, tcProtocol, actionList);
    	drawingPane.setName("drawingPane");
        drawingPane.setBackground(Color.white);
        
        setViewportView(drawingPane);
        getViewport().setBackground(Color.WHITE);

        // 800x200 is only the starting preference; after that, the resize listener tracks the
        // actual height.
        setPreferredSize(new Dimension(800,200));

        // create the row rule       
 		rowView = new Rule(1, true);
 		rowView.setName("rowView");
 		rowView.setPreferredHeight(480);
 		rowView.setBackground(Color.WHITE);
 		setRowHeaderView(rowView);
 		getRowHeader().setBackground(Color.WHITE);
        
        /* Horizontal scrollbar as needed, no vertical scrollbar. */
        setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_AS_NEEDED);
        setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_NEVER);
        
        // Registered last, so a resize event always finds rowView and drawingPane already built.
        addComponentListener(getComponentListener());
	}
	
}
