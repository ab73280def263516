package com.nortaro.sds.platform.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Hashtable;

/**
 * Class that extends the standard {@link java.awt.GridBagLayout}, but which
 * introduces the concept of tensionWeightX and tensionWeightY.  When a
 * control using this layout is under tension, it will use tensionWeightX and
 * tensionWeightY, otherwise it will use weightx and
 * weighty.
 */
public class ConditionalWeightGridBagLayout extends GridBagLayout
{	
	protected boolean mXTension, mYTension;
	
	protected Hashtable<ConditionalWeightGridBagConstraints, ConditionalWeightGridBagConstraints> mConditionalComptable =
		new Hashtable<ConditionalWeightGridBagConstraints, ConditionalWeightGridBagConstraints>();

	{
		defaultConstraints = new ConditionalWeightGridBagConstraints();
	}
	
	@Override
	public void addLayoutComponent(Component component, Object constraints)
	{
		// Null constraints are ignored without error. Any other type than
		// ConditionalWeightGridBagConstraints is rejected.
		if (constraints instanceof ConditionalWeightGridBagConstraints)
		{
			super.addLayoutComponent(component, constraints);
		}
		else if (constraints != null)
		{
			throw new IllegalArgumentException("cannot add to layout: constraints must be a ConditionalWeightGridBagConstraint");
		}
	}

	@Override
	public ConditionalWeightGridBagConstraints getConstraints(Component component)
	{
		// The cast relies on addLayoutComponent and setConstraints storing only
		// ConditionalWeightGridBagConstraints.
		return (ConditionalWeightGridBagConstraints)super.getConstraints(component);
	}
	
	@Override
	public void setConstraints(Component component, GridBagConstraints constraints)
	{
		if (constraints instanceof ConditionalWeightGridBagConstraints)
		{
			forgetAdjustedConstraints(component);
			super.setConstraints(component, constraints);
		}
		else if (constraints != null)
		{
			throw new IllegalArgumentException("cannot set constraints because they are not of type ConditionalWeightGridBagConstraints");
		}
	}

	@Override
	public void removeLayoutComponent(Component component)
	{
		forgetAdjustedConstraints(component);
		super.removeLayoutComponent(component);
	}

	private void forgetAdjustedConstraints(Component component)
	{
		GridBagConstraints stored = comptable.get(component);
		if (stored != null)
		{
			mConditionalComptable.remove(stored);
		}
	}
		

	@Override
	public void layoutContainer(Container container)
	{	
		// Tension here means the container is larger than its preferred size on that axis. The
		// flags must be set before super.layoutContainer, which reads weights through
		// lookupConstraints.
		mXTension = container.getSize().getWidth() > container.getPreferredSize().getWidth();
		mYTension = container.getSize().getHeight() > container.getPreferredSize().getHeight();
		
		super.layoutContainer(container);
	}
	
	@Override
	protected ConditionalWeightGridBagConstraints lookupConstraints(Component component)
	{
		/*
		 * Returns a cached copy of the component's constraints whose weights are taken
		 * either from the tension weights or from the normal weights, depending on the
		 * current tension state.
		 */
		ConditionalWeightGridBagConstraints superConstraints = (ConditionalWeightGridBagConstraints)super.lookupConstraints(component);
		// The cache is keyed by the stored constraints object. Its clone is made once, so later
		// changes to that object other than its weights are not copied into it.
		ConditionalWeightGridBagConstraints adjustedContraints = mConditionalComptable.get(superConstraints);
				
		if (adjustedContraints == null)
		{
			adjustedContraints = (ConditionalWeightGridBagConstraints)superConstraints.clone();
			mConditionalComptable.put(superConstraints, adjustedContraints);
		}
		
		// The weights are refreshed on every call, so a change in tension state between layouts
		// takes effect without rebuilding the cache.
		if (mXTension)
		{
			adjustedContraints.weightx = superConstraints.tensionWeightX;
		}
		else
		{
			adjustedContraints.weightx = superConstraints.weightx;
		}
		
		if (mYTension)
		{
			adjustedContraints.weighty = superConstraints.tensionWeightY;
		}
		else
		{
			adjustedContraints.weighty = superConstraints.weighty;
		}
		
		return adjustedContraints;
	}
}
