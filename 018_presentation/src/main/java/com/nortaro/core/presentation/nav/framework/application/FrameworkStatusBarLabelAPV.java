package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.presentation.nav.api.EnumeratedApplicationType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Singleton status bar: application icons on the left, the current application's status bar on the right.
 */
public class FrameworkStatusBarLabelAPV extends JPanel implements ApvStatusBar, Singleton {
 
    //<editor-fold defaultstate="collapsed" desc="interface constants">
    final String  BLANK_SPACE = " ";
    //</editor-fold>    
    
    //<editor-fold defaultstate="collapsed" desc="member variables">
    
    //this panel will have the applicationButtons in it.
    private JPanel  m_panelForIcons;
    //this panel will have one and only one implementorStatusBar instance in it at any given time.
    private JPanel  m_panelForApplication = new JPanel();
    private Component m_implementorStatusBar;
    /**
     * Holds one button per application type while its icon is shown. removeApplicationIcon drops
     * the entry, so a later add builds a new button.
     */
    private Map  m_mapOfApplicationButtonsByEnumeratedApplicationType = Collections.synchronizedMap( new HashMap(3, 0.5f));
    
    private static FrameworkStatusBarLabelAPV instance = new FrameworkStatusBarLabelAPV();
    
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="constructors">
    private FrameworkStatusBarLabelAPV() {
        
        // Icons and application status bar are laid out side by side along the X axis.
        setLayout( new BoxLayout( this, BoxLayout.X_AXIS));
        
        m_panelForIcons = new JPanel();
        m_panelForIcons.addMouseListener( new FocusGrabbingMouseAdapter(m_panelForIcons));
        // The split pane uses this preferred width to place the divider for the icon area at
        // first.
        m_panelForIcons.setPreferredSize( new Dimension( 250, 30));
        m_panelForIcons.setLayout( new BoxLayout( m_panelForIcons, BoxLayout.X_AXIS));     
        m_panelForIcons.setBorder( BorderFactory.createLoweredBevelBorder());
        
        // The applications panel will be the right hand part of the divider.
        m_panelForApplication.setLayout( new BoxLayout( m_panelForApplication, BoxLayout.X_AXIS));
        JSplitPane splitter = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT);
        
        // add the icons on the left
        splitter.setLeftComponent( m_panelForIcons);

        // introduce a new panel to which the border can be applied.
        JPanel  panelForBorderedApplicationStatusBarAndBluePanel = new JPanel();
        // The border goes on this wrapper panel, so swapping the application status bar leaves it
        // in place.
        panelForBorderedApplicationStatusBarAndBluePanel.setBorder( BorderFactory.createLoweredBevelBorder());
        panelForBorderedApplicationStatusBarAndBluePanel.setLayout( new BorderLayout());        
        
        // the bordered panel holds the applications panel in its center and becomes the right component.
        panelForBorderedApplicationStatusBarAndBluePanel.add( m_panelForApplication, BorderLayout.CENTER);       
        splitter.setRightComponent( panelForBorderedApplicationStatusBarAndBluePanel);
        
        //add the splitter to this panel.
        add( splitter);
        
    }
    
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="public methods">
    
    public static FrameworkStatusBarLabelAPV getInstance(){
        return instance;
    }

    /**
     * Calling this twice for a type reuses the same button. Swing's Container.add moves the button
     * from its old position to the end, so no duplicate is shown.
     */
    synchronized void  addApplicationIcon( EnrichedApplication enrichedApplication){
        ApplicationButton applicationButton = (ApplicationButton) m_mapOfApplicationButtonsByEnumeratedApplicationType.
            get( enrichedApplication.getApplicationType());

        if( null == applicationButton){
            applicationButton = new ApplicationButton( enrichedApplication);         
            applicationButton.addMouseListener( 
                    new BorderAdjustingMouseAdapter( applicationButton));

            m_mapOfApplicationButtonsByEnumeratedApplicationType.put( enrichedApplication.getApplicationType(), applicationButton);
        }

        // Add this icon to the panel and refresh it.
        m_panelForIcons.add( applicationButton);
        // Both calls are needed because icons are added after the panel may already be visible.
        m_panelForIcons.revalidate();
        m_panelForIcons.repaint();
    }
    
    public synchronized void startFlashingIcon( EnumeratedApplicationType applicationType){
        ApplicationButton applicationButton = (ApplicationButton) m_mapOfApplicationButtonsByEnumeratedApplicationType.
            get( applicationType);

        // Precondition: an icon must have been added for applicationType, because the lookup
        // result is not null-checked.
        applicationButton.startFlashing();
    }
    
    public synchronized void stopFlashingIcon( EnumeratedApplicationType applicationType){
        ApplicationButton applicationButton = (ApplicationButton) m_mapOfApplicationButtonsByEnumeratedApplicationType.
            get( applicationType);

        applicationButton.stopFlashing();
    }
    
    synchronized void   removeApplicationIcon( EnumeratedApplicationType applicationType){       

        // The type must have an icon, since the removed button is passed straight to the panel.
        ApplicationButton applicationButton = (ApplicationButton) m_mapOfApplicationButtonsByEnumeratedApplicationType.remove( applicationType);
        m_panelForIcons.remove( applicationButton);
        m_panelForIcons.revalidate();
        m_panelForIcons.repaint();
    }
    
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="ApvStatusBar implementation">
    
    public void clearStatusText(){
        // Clears by sending a single space, the same value setStatusText uses for null or empty
        // text.
        setStatusText( BLANK_SPACE);
    }
            
    public void  setApplicationStatusBar( Component sb){
        
        m_implementorStatusBar = sb;
        // removeAll keeps at most one application status bar in the panel.
        m_panelForApplication.removeAll();
        m_panelForApplication.add( sb);     
        m_panelForApplication.revalidate();
        m_panelForApplication.repaint();
    }   
    
    /**
     * Passes the text on to the application's status bar if it is an ApvStatusBar.
     * 
     * @param s Contents of status bar; null or empty text is shown as a blank.
     */
    public void setStatusText(String s){
        // If the application status bar is null or not an ApvStatusBar, the text is dropped.
        if( m_implementorStatusBar instanceof ApvStatusBar){
            ApvStatusBar  apv = (ApvStatusBar)m_implementorStatusBar;
            //clear text if null or zero length
            if (s == null || s.length() == 0) {
                s = BLANK_SPACE;
            }
            apv.setStatusText(s);
        }
    }   
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="overriden methods">
    
    @Override
    public boolean isFocusTraversable(){
        // Keeps the status bar out of keyboard focus traversal.
        return false;
    }
    
    @Override
    public String toString(){
        return "framework status bar";
    }
    
    //</editor-fold>
    
}
