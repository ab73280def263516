package com.nortaro.core.presentation.nav.actions;

import com.nortaro.core.presentation.nav.api.ApplicationInTree;
import com.nortaro.core.presentation.nav.framework.application.DirectoryGroupTreeNode;
import com.nortaro.core.presentation.nav.framework.application.EnrichedApplication;
import com.nortaro.core.presentation.nav.framework.application.FrameworkAreaManager;
import com.nortaro.core.presentation.nav.framework.application.FrameworkPanel;
import com.nortaro.core.presentation.nav.framework.application.FrameworkTree;
import com.nortaro.core.presentation.nav.framework.application.FrameworkTreeNode;
import com.nortaro.core.presentation.nav.framework.application.StatefulSingleton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The action needs an area manager, so it is built once through createInstance rather than eagerly
 * during class initialization.
 */
public class ActionShowDirectoryView extends FrameworkAction implements StatefulSingleton
{
	private static ActionShowDirectoryView instance;

	/**
	 * DirectoryView supports the singleton pattern.  This method may be
	 * called only once.
	 *
	 * @param areaManager The manager for this view.
	 */
	static synchronized ActionShowDirectoryView createInstance(FrameworkAreaManager areaManager)
	{
		// A second call throws instead of replacing the instance, so the first area manager stays
		// in use.
		if (instance != null)
		{
			throw new ExceptionInInitializerError("attempt to create a second instance of ActionShowDirectoryView");
		}
		instance = new ActionShowDirectoryView(areaManager);
		return instance;
	}

	/**
	 * Constructor is private to support the singleton pattern.
	 *
	 * @param areaManager The manager for this view.
	 */
	private ActionShowDirectoryView(FrameworkAreaManager areaManager)
	{
		m_areaManager = areaManager;
		putValue(NAME, "show directory view");
	}

	/**
	 * This method returns the public version of this object.
	 *
	 * @return ActionShowDirectoryView instance
	 */
	public static synchronized ActionShowDirectoryView getInstance()
	{
		// Returns null until createInstance has run.
		return instance;
	}

	/**
	 * Shows a table of the applications in the given directory group.
	 *
	 * @param e The event whose source is the name of the directory group.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// The event source must be the group name as a String. Any other source fails this cast
		// with ClassCastException.
		String dirGroupName = (String)e.getSource();

		//now walk the tree till you find this directory group node name
		FrameworkTree tree = FrameworkTree.getInstance();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();

		List eApps = new ArrayList();

		// Only direct children of the root are treated as groups, and only their direct children
		// as applications. Deeper nodes are never visited.
		for(int ii = 0; ii < root.getChildCount(); ii++)
		{
			DefaultMutableTreeNode dirnode = (DefaultMutableTreeNode)root.getChildAt(ii);

            if(dirnode instanceof DirectoryGroupTreeNode)
            {
                // A group node's user object must be a String.
                String groupNameInTree = (String)dirnode.getUserObject();

                // This is an exact, case-sensitive match. The loop does not stop at the first
                // match, so applications from every group with this name are collected.
                if(groupNameInTree.compareTo(dirGroupName) == 0)
                {
                    for(int jj = 0; jj < dirnode.getChildCount(); jj++)
                    {
                        DefaultMutableTreeNode appnode = (DefaultMutableTreeNode)dirnode.getChildAt(jj);

                        if(appnode instanceof FrameworkTreeNode)
                        {
                            // An object that is both types is added once, through this branch. Any
                            // other user object is skipped.
                            if(appnode.getUserObject() instanceof EnrichedApplication)
                            {
                                EnrichedApplication eapp = (EnrichedApplication)appnode.getUserObject();
                                eApps.add(eapp);
                            }
                            else if(appnode.getUserObject() instanceof ApplicationInTree)
                            {
                                ApplicationInTree app = (ApplicationInTree)appnode.getUserObject();
                                // The list holds both EnrichedApplication and ApplicationInTree
                                // entries, so it is not typed to one kind.
                                eApps.add(app);
                            }
                        }
                    }
                }
            }
		}

		// When no group matches, eApps is empty, and a table over that empty list still replaces
		// the work area.
		FrameworkPanel frameworkPanel = new FrameworkPanel();
		frameworkPanel.setLayout(new BorderLayout());
		frameworkPanel.setBackground(Color.white);

        frameworkPanel.add(new JScrollPane(new DirViewTable(eApps)),BorderLayout.CENTER);

		// Replaces whatever panel the work area held before.
		m_areaManager.setWorkAreaPanel(frameworkPanel);

	}

	private FrameworkAreaManager m_areaManager;
}
