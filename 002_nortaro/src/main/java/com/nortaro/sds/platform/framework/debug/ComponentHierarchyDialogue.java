/*
 * Shows, in a non-modal dialog, the chain of components under the mouse pointer in the owner
 * frame, listed from the outermost container down to the deepest component. Mouse motion listeners
 * are installed recursively on the frame and its descendants, and a container listener extends
 * that installation to children added later. Each motion listener writes the pointer position,
 * converted to frame coordinates, into the shared x and y fields. A 10 ms Swing timer polls those
 * fields and rebuilds the list only when the position, and then the component under it, has
 * changed. The listeners and the timer run on the event dispatch thread, so the shared fields are
 * read and written there.
 */
package com.nortaro.sds.platform.framework.debug;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class ComponentHierarchyDialogue extends JDialog
{
  private JList mComponentHierarchyList;
  private Frame mMainFrame;
  private Component mLastComponent;
  /**
   * Last pointer position in mMainFrame's coordinate space; both start at 0 until the first motion
   * event.
   */
  private int x, y;
  private MouseLocationUpdater mMouseLocationUpdater = new MouseLocationUpdater();
  private ListenerInstallingContainerListener mListenerInstallingContainerListener = new ListenerInstallingContainerListener();

  public ComponentHierarchyDialogue(Frame aMainFrame) throws HeadlessException
  {
    super(aMainFrame, "Component Hierarchy");
    setModal(false);
    mMainFrame = aMainFrame;
    mComponentHierarchyList = new JList();
    add(mComponentHierarchyList);
    pack();
    setSize(640, 400);
    // Listeners go on the owner frame's tree, not on this dialog, so moving over the dialog itself
    // changes nothing.
    addListenersTo(mMainFrame);
    new ComponentHierarchyUpdateTimer().start();
  }

  private void addListenersTo(Component aComponent)
  {
    aComponent.addMouseMotionListener(mMouseLocationUpdater);
    // Non-containers get only the motion listener; containers also get the container listener so
    // children added later are covered.
    if (!(aComponent instanceof Container))
      return;
    Container container = (Container)aComponent;
    container.addContainerListener(mListenerInstallingContainerListener);
    Component[] components = container.getComponents();
    if (components == null)
      return;
    for (Component child : components)
    {
      addListenersTo(child);
    }
  }

  private void updateList()
  {
    List<String> componentList = new ArrayList<String>();
    Component component = SwingUtilities.getDeepestComponentAt(mMainFrame,
                                                               x,
                                                               y);
    // Returns early while the pointer stays over the same deepest component, even if it moved
    // within it, so the list is not rebuilt needlessly.
    if (component == mLastComponent)
      return;
    mLastComponent = component;
    // Climbs parents up to the top level, collecting deepest first; for a button in a panel in the
    // frame it collects [button, panel, …, frame], and the reverse below puts the frame first.
    while (component != null)
    {
      StringBuilder sb = new StringBuilder();
      if (component.getName() != null)
      {
        sb.append(component.getName());
        sb.append(' ');
      }
      else
      {
        sb.append("(unnamed component) ");
      }
      sb.append('(');
      sb.append(component.getClass().getName());
      sb.append(')');
      componentList.add(sb.toString());
      component = component.getParent();
    }
    Collections.reverse(componentList);
    mComponentHierarchyList.setListData(componentList.toArray());
    mComponentHierarchyList.repaint();
  }

  private class ListenerInstallingContainerListener implements ContainerListener
  {
    public void componentAdded(ContainerEvent aContainerEvent)
    {
      addListenersTo(aContainerEvent.getChild());
    }

    public void componentRemoved(ContainerEvent aContainerEvent)
    {
      // Detaches both listeners from the removed child so it stops reporting positions.
      aContainerEvent.getChild().removeMouseMotionListener(mMouseLocationUpdater);
      if (aContainerEvent.getChild() instanceof Container)
        ((Container)aContainerEvent.getChild()).removeContainerListener(
                                                                        mListenerInstallingContainerListener);
    }
  }

  private class MouseLocationUpdater implements MouseMotionListener
  {
    public void mouseDragged(MouseEvent e)
    {
      mouseMoved(e);
    }

    public void mouseMoved(MouseEvent e)
    {
      if (!(e.getSource() instanceof Component))
        return;
      Component component = (Component)e.getSource();
      // getDeepestComponentAt needs frame-relative coordinates, so the event point is shifted by
      // the source's offset; for example, (5,5) in a button placed at (100,40) in the frame
      // becomes (105,45).
      MouseEvent convertedMouseEvent = SwingUtilities.convertMouseEvent(component,
                                                                        e,
                                                                        mMainFrame);
      x = convertedMouseEvent.getX();
      y = convertedMouseEvent.getY();
    }
  }

  private class ComponentHierarchyUpdateActionListener implements ActionListener
  {
    /**
     * Both start at 0, so no update runs until the pointer leaves (0,0).
     */
    int oldx, oldy;

    public void actionPerformed(ActionEvent aActionEvent)
    {
      if (x == oldx && y == oldy)
        return;
      oldx = x;
      oldy = y;
      updateList();
    }
  }

  private class ComponentHierarchyUpdateTimer extends Timer
  {
    ComponentHierarchyUpdateTimer()
    {
      // Fires every 10 ms and repeats until stopped, driving the poll in the action listener.
      super(10, new ComponentHierarchyUpdateActionListener());
    }
  }
}
