/*
 * Colours a rounded panel from the selection state of one associated button, and forwards mouse
 * activity on the panel or its descendants to that button. An item listener on the button drives
 * setHighlighted. updateViewProperties turns the highlight, enabled and highlighting-enabled flags
 * into background and border colours. A shared container listener spreads one proxy mouse listener
 * through descendants as they are added, and strips it again on removal. setAssociatedButton takes
 * that proxying off the button itself.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/** Panel whose highlight follows the selection state of an associated button
 *  (set via setAssociatedButton) and which passes clicks anywhere on the panel
 *  on to that button.
 *  If the panel is disabled no highlight is ever used.
 *  Otherwise, when the associated button is selected,
 *  highlight the panel to show that it's selected.
 */
public class RoundedHighlightPanel extends RoundedPanel {
  private Color mHighlightedBackground,
               mUnhighlightedBackground,
               mDisabledBackground,
               mHighlightedBorderColour,
               mUnhighlightedBorderColour,
               mDisabledBorderColour;
  private boolean mIsHighlighted;  // current state
  private boolean mIsHighlightingEnabled = true; // true means highlight will change on selected/not selected
  /**
   * Starts as the opposite of mIsHighlightingEnabled so the first updateViewProperties call always
   * applies setRounded; the first constructor resets it for the same reason after changing the
   * flag.
   */
  private boolean mWasHighlightingEnabled = !mIsHighlightingEnabled; // for finding out when highlighting is switched on/off

  private AbstractButton mAssociatedButton;
  private ItemListener mAssociatedButtonItemListener;
  private MouseListener mButtonProxyMouseListener;
  private ContainerListener mListenerAddingContainerListener;

  public RoundedHighlightPanel(LayoutManager layoutManager, boolean enableHighlighting) {
    super(layoutManager);
    mIsHighlightingEnabled = enableHighlighting;
    mWasHighlightingEnabled = !mIsHighlightingEnabled;
    init();
  }

  public RoundedHighlightPanel(LayoutManager layoutManager) {
    super(layoutManager);
    init();
  }



  public RoundedHighlightPanel() {
    init();
  }


  public void setHighlighted(boolean isHighlighted){
    if(mIsHighlighted != isHighlighted)
      firePropertyChange("highlighted", mIsHighlighted, isHighlighted);
    mIsHighlighted = isHighlighted;
    updateViewProperties();
  }

  public boolean isHighlighted(){
    return mIsHighlighted;
  }

  public void setHighlightingEnabled(boolean isHighlightingEnabled){
    if(mIsHighlightingEnabled != isHighlightingEnabled)
      firePropertyChange("highlightingEnabled", mIsHighlightingEnabled, isHighlightingEnabled);
    mIsHighlightingEnabled = isHighlightingEnabled;
    updateViewProperties();
  }

  public boolean isHighlightingEnabled(){
    return mIsHighlightingEnabled;
  }

  public void setAssociatedButton(AbstractButton button){
    if(mAssociatedButton != null){
      // The previous button loses its item listener; if it is still a direct child, it gets back
      // the container and proxy mouse listeners any other child would have.
      mAssociatedButton.removeItemListener(getAssociatedButtonItemListener());
      if(Arrays.asList(this.getComponents()).contains(mAssociatedButton)){ // we had added the listeners to all our children
        mAssociatedButton.addContainerListener(getListenerAddingContainerListener());
        mAssociatedButton.addMouseListener(getButtonProxyMouseListener());
      }
    }

    // Assigned before the listener changes because componentAdded compares new children against
    // mAssociatedButton; button must not be null, as it is dereferenced straight after.
    mAssociatedButton = button;

    mAssociatedButton.addItemListener(getAssociatedButtonItemListener());
    // Removing the proxy and container listeners stops a click on the button from making the proxy
    // click it again, including when it was added to the panel before being associated.
    mAssociatedButton.removeContainerListener(getListenerAddingContainerListener());
    mAssociatedButton.removeMouseListener(getButtonProxyMouseListener());

  }

  public void setBackground(Color backgroundColour){
    // Only stores the colour for the unhighlighted and disabled states; it is painted on the next
    // updateViewProperties call, and never while highlighting is disabled, because that method
    // returns early.
    mDisabledBackground = backgroundColour;
    mUnhighlightedBackground = backgroundColour;
  }

  public void setEnabled(boolean isEnabled){
    super.setEnabled(isEnabled);
    // make highlight stuff happen via updateViewProperties()
    updateViewProperties();
  }


  /**
   * The proxy mouse listener and the container listener both go on the panel itself, so every
   * later child is wired in through componentAdded.
   */
  private void init(){
    setDefaultColours();
    updateViewProperties();
    this.addMouseListener(getButtonProxyMouseListener());
    this.addContainerListener(getListenerAddingContainerListener());
  }

  private void setDefaultColours(){
    mHighlightedBackground = UIConstants.ROUNDED_HIGHLIGHT_PANEL_BACKGROUND_HIGHLIGHTED;
    mUnhighlightedBackground = UIConstants.ROUNDED_HIGHLIGHT_PANEL_BACKGROUND;
    mDisabledBackground = UIConstants.ROUNDED_HIGHLIGHT_PANEL_BACKGROUND;
    mHighlightedBorderColour = UIConstants.ROUNDED_HIGHLIGHT_PANEL_BORDER;
    mUnhighlightedBorderColour = UIConstants.ROUNDED_HIGHLIGHT_PANEL_BORDER;
    mDisabledBorderColour = UIConstants.ROUNDED_HIGHLIGHT_PANEL_BORDER_DISABLED;
  }

  private void updateViewProperties(){
    // setRounded is called only when the highlighting-enabled flag has actually changed.
    if(mIsHighlightingEnabled != mWasHighlightingEnabled){
      mWasHighlightingEnabled = mIsHighlightingEnabled;
      setRounded(mIsHighlightingEnabled); // round if highlighting
    }
    if(!mIsHighlightingEnabled) return; // will not do any highlight stuff

    // A disabled panel always gets the disabled colours, whatever mIsHighlighted is;
    // super.setBackground bypasses this class's override, which would only store the colour.
    if(isEnabled()){
      super.setBackground(mIsHighlighted?mHighlightedBackground:mUnhighlightedBackground);
      this.setBorderColor    (mIsHighlighted?mHighlightedBorderColour:mUnhighlightedBorderColour);
    }
    else{
      super.setBackground(mDisabledBackground);
      this.setBorderColor(mDisabledBorderColour);
    }
    repaint();
  }


  private ItemListener getAssociatedButtonItemListener(){
    if(mAssociatedButtonItemListener == null){
      mAssociatedButtonItemListener = new ItemListener(){
        public void itemStateChanged(ItemEvent itemEvent){
          // Reads the button's current selection rather than the event, so the highlight mirrors
          // the button after each item change.
          setHighlighted(mAssociatedButton.isSelected());
        }
      };
    }
    return mAssociatedButtonItemListener;
  }

  /*
  Adds the proxy mouse listener and itself to every component added to the
  panel (except the associated button), recursively through containers,
  and removes them again when components are removed.
  */
  private ContainerListener getListenerAddingContainerListener(){
    if(mListenerAddingContainerListener == null){
      mListenerAddingContainerListener = new ContainerListener(){
        @Override
        public void componentAdded(ContainerEvent containerEvent){
          // The associated button is skipped only as a direct child; descendants reached by the
          // recursion are not checked.
          if(containerEvent.getChild() != mAssociatedButton && containerEvent.getChild() != null)
            addListenersTo(containerEvent.getChild());
        }

        private void addListenersTo(Component component){
          component.addMouseListener(getButtonProxyMouseListener());
          if(component instanceof Container){
            Container container = (Container)component;
            // add listeners to them
            Component[] children = container.getComponents();
            for (Component child : children)
              addListenersTo(child);
            // Registering this same listener on nested containers means components added deeper
            // later also get the proxy listener.
            container.addContainerListener(getListenerAddingContainerListener());
          }
        }

        @Override
        public void componentRemoved(ContainerEvent containerEvent){
          // Removal has no associated-button check, so it also strips the listeners from that
          // button and its descendants.
          removeListenersFrom(containerEvent.getChild());
        }

        private void removeListenersFrom(Component component){
          component.removeMouseListener(getButtonProxyMouseListener());
          if(component instanceof Container){
            Container container = (Container)component;
            // remove listeners from them and their chidren
            Component[] children = container.getComponents();
            for (Component child : children)
              removeListenersFrom(child);
            container.removeContainerListener(getListenerAddingContainerListener());
          }
        }

      };
    }
    return mListenerAddingContainerListener;
  }

  private MouseListener getButtonProxyMouseListener(){
    if(mButtonProxyMouseListener == null){
      mButtonProxyMouseListener = new MouseAdapter(){

        public void mouseClicked(MouseEvent mouseEvent){
          boolean wasEnabled = false; // while I click, maybe I enable/disable a tile?
          JComponent clickedComponent = null;
          // The enabled state is recorded only when the click came from a button, and before the
          // associated button is clicked.
          if(mouseEvent.getSource() instanceof AbstractButton){
            clickedComponent = (JComponent)mouseEvent.getSource();
            wasEnabled = clickedComponent.isEnabled();
          }

          // we always click the assoc. button, which may change our enabledness:
          if(mAssociatedButton != null)
            mAssociatedButton.doClick();

          if(clickedComponent != null){
            // Example: a button that was disabled when clicked, and became enabled as a result of
            // the associated button's doClick, is then clicked programmatically; a button that was
            // already enabled only gets focus.
            if(!wasEnabled && clickedComponent.isEnabled() && clickedComponent instanceof AbstractButton) // I just enabled it!
              ((AbstractButton)clickedComponent).doClick();
            else if(clickedComponent.isEnabled()) // else if it's already enabled
              clickedComponent.requestFocus();
            // else, it is still not enabled, so do nothing.
          }
        }

        public void mouseEntered(MouseEvent mouseEvent){
          if(mAssociatedButton != null)
            for( MouseListener ml :  mAssociatedButton.getMouseListeners() ){
              // The event is re-expressed in the button's coordinates and passed to each of its
              // mouse listeners, so the button reacts as if the pointer had entered it;
              // mouseExited does the same for leaving.
              MouseEvent convertedMouseEvent = SwingUtilities.convertMouseEvent(mouseEvent.getComponent(), mouseEvent, mAssociatedButton);
              ml.mouseEntered(convertedMouseEvent);
            }
        }

        public void mouseExited(MouseEvent mouseEvent){
          if(mAssociatedButton != null)
            for( MouseListener ml :  mAssociatedButton.getMouseListeners() ){
              MouseEvent convertedMouseEvent = SwingUtilities.convertMouseEvent(mouseEvent.getComponent(), mouseEvent, mAssociatedButton);
              ml.mouseExited(convertedMouseEvent);
            }
        }
      };
    }
    return mButtonProxyMouseListener;
  }


}
