/*
 * Lays out a workflow screen with a navigator on the left and a bordered content holder in the
 * centre. Workflow steps are routed to the navigator instead of becoming ordinary children. The
 * navigator is built with the content holder and the title, and adding, enabling, showing and
 * looking up steps all delegate to it. Removing a component first uninitializes it if it is an
 * ExperimentComponent. unInitialize detaches both the navigator and the holder and drops the
 * references.
 */
package com.nortaro.sds.platform.experimentworkflow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public abstract class WorkFlowContainer extends JPanel
{
    private static final Logger LOGGER = Logger.getLogger(WorkFlowContainer.class);

    private static final Color BORDER_COLOR = new Color(18, 23, 103);

    /**  Panel that is used for the contents of each workflow step. */
    private JPanel mContentHolder;

    /** Navigation controller. */
    private Navigator navigator;


    public WorkFlowContainer()
    {
        // A horizontal gap of 5 between regions and no vertical gap.
        super(new BorderLayout(5, 0));
        setOpaque(true);
        setBackground(Color.WHITE);

        // getNavigator creates the content holder on the way, so the component added at CENTER is
        // the same holder the navigator was given.
        add(getNavigator(), BorderLayout.WEST);
        add(getContentHolder(), BorderLayout.CENTER);
    }

    /**
     * Removal goes through the overridden remove below before both references are cleared.
     */
    public void unInitialize(boolean quiet)
    {
        if (navigator != null)
        {
            remove(navigator);
            navigator = null;
        }

        if (mContentHolder != null)
        {
            remove(mContentHolder);
            mContentHolder = null;
        }
    }

    private Navigator getNavigator()
    {
        if (navigator == null)
        {
            // getTitle is first called here during this class's constructor. An override therefore
            // runs before the subclass's own fields are initialized and must not depend on them.
            navigator = new Navigator(getContentHolder(), getTitle());
        }
        return navigator;
    }

    private JPanel getContentHolder()
    {
        if (mContentHolder == null)
        {
            mContentHolder = new JPanel(new BorderLayout());
            mContentHolder.setOpaque(false);
            mContentHolder.setBorder(BorderFactory.createLineBorder(BORDER_COLOR));
        }
        return mContentHolder;
    }

    public WorkflowPanel getActiveComponent()
    {
        return getNavigator().getActiveComponent();
    }

    public String getTitle()
    {
        return "Workflow Menu";
    }

    public void addWorkflowStep(WorkflowPanel step, int index)
    {
        getNavigator().addWorkflowStep(step, index);
    }

    public void enableWorkflowStep(WorkflowPanel step, boolean enable)
    {
        getNavigator().enableWorkflowStep(step, enable);
    }
    
    public void showWorkflowStep(WorkflowPanel step)
    {
        getNavigator().showWorkflowStep(step);
    }

    public void showWorkflowStep(String name)
    {
        getNavigator().showWorkflowStep(name);
    }

    public void addTabListener(Object listener)
    {
    }

    public void removeTabListener(Object listener)
    {
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index)
    {
        // A WorkflowPanel added by any add method becomes a navigator step at the given index,
        // which is -1 when add was called without one.
        if (comp instanceof WorkflowPanel)
        {
            WorkflowPanel activity = (WorkflowPanel)comp;
            addWorkflowStep(activity, index);
        }
        else
        {
            super.addImpl(comp, constraints, index);
        }
    }

    @Override
    public void remove(Component comp)
    {
        // An ExperimentComponent is uninitialized before removal, whether or not it is also a
        // WorkflowPanel.
        if (comp instanceof ExperimentComponent)
        {
            ((ExperimentComponent)comp).unInitialize();
        }

        // Steps live in the navigator, so they are removed there rather than from this container's
        // children.
        if (comp instanceof WorkflowPanel)
        {
            WorkflowPanel activity = (WorkflowPanel)comp;
            getNavigator().removeWorkflowStep(activity);
        }
        else
        {
            super.remove(comp);
        }
    }
}
