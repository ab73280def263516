/*
 * Draws the footer strip under a stage header: a fixed 70-pixel-high panel with a grey outline,
 * grey bars at both edges and a blue drop line read from the owning stage's flags. It registers
 * the stage header's mouse listener, so presses here select the stage and open the popup exactly
 * as they do on the header.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class UITCPStageCtrl extends JPanel
{
    private Mediator mMediator;
    private UITCPStage mStage;

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(0, UITCPStage.CTRL_PANEL_HEIGHT);
    }
    
    @Override
    public Dimension getPreferredSize() {
        return getMinimumSize();
    }    
    
    /**
     * Needs a stage whose header panel and mediator already exist, since initUI asks the stage for
     * the header's listener.
     */
    public UITCPStageCtrl(UITCPStage stage) {
        super(new BorderLayout());
        this.mStage = stage;
        this.mMediator = stage.getMediator();
        initUI();
    }
    
    private void initUI() {
        setBackground(Color.WHITE);            
        setOpaque(true);
        
        addMouseListener(mStage.getStageHeaderMouseListener());
    }
    
    /**
     * Unlike the header, it always paints the frame and lines and never fills its interior, so the
     * white background stays visible.
     */
    @Override
    public void paintComponent(Graphics aGraphics) {
        super.paintComponent(aGraphics);
        Graphics2D g2d = (Graphics2D)aGraphics;            
            drawBorder(g2d);
            drawStage(g2d);
            drawDropSelection(g2d);
    }

    private final void drawBorder(Graphics2D g2d) {
        Rectangle lRect = new Rectangle(0, 0, getWidth(), getHeight());
        g2d.setColor(Color.GRAY);
        g2d.draw(lRect);
    }

    private final void drawStage(Graphics2D g2d) {
        drawBeginningOfStage(g2d);
        drawEndOfStage(g2d);
    }

    private final void drawBeginningOfStage(Graphics2D g2d) {
        Rectangle lRect = new Rectangle(0, 0, UITCPStage.STAGE_LINE_WIDTH, getHeight());
        g2d.setColor(Color.GRAY);
        g2d.fill(lRect);
        g2d.draw(lRect);
    }

    private final void drawEndOfStage(Graphics2D g2d) {
        Rectangle lRect = new Rectangle(getWidth() - UITCPStage.STAGE_LINE_WIDTH, 0, UITCPStage.STAGE_LINE_WIDTH, getHeight());
        g2d.setColor(Color.GRAY);
        g2d.fill(lRect);
        g2d.draw(lRect);
    }

    /**
     * The flags are read from the stage, so header and footer show the same line; with both flags
     * set, the end line is drawn.
     */
    final void drawDropSelection(Graphics2D g2d) {
        Rectangle lRect = null;

        if (mStage.isShowBeginningDropLine()) {
            lRect = new Rectangle(0, 0, UITCPStage.STAGE_LINE_WIDTH, getHeight());
        } 
        
        if (mStage.isShowEndDropLine()) {
            lRect = new Rectangle(getWidth() - UITCPStage.STAGE_LINE_WIDTH, 0, UITCPStage.STAGE_LINE_WIDTH, getHeight());
        }
        
        if (null != lRect) {
            g2d.setColor(Color.BLUE);
            g2d.fill(lRect);
            g2d.draw(lRect);
        }
    }    
    
}
