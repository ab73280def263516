package com.nortaro.core.presentation.nav.framework.application;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel that is not focus traversable; the no-argument constructor makes it grab the focus on mouse clicks.
 */
public class FrameworkPanel extends JPanel{

    //<editor-fold defaultstate="collapsed" desc="member variables">
    private EnrichedApplication m_selectedApplication;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="constructors">
    public FrameworkPanel(){
        // Only this constructor installs the focus-grabbing mouse adapter. A panel built with a
        // layout does not take the focus on clicks.
        addMouseListener( new FocusGrabbingMouseAdapter( this));
    }

    public FrameworkPanel(LayoutManager layout){
        super( layout);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="public methods">
    @Override
    public boolean isFocusTraversable(){
        // Keeps the panel out of keyboard focus traversal.
        return false;
    }

    @Override
    public String toString(){
        return "framework panel with this as the application " +m_selectedApplication;
    }

    //</editor-fold>

}
