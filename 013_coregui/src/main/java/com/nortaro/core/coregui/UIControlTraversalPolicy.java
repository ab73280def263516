/*
 * Fixes focus order to the given array. Forward wraps from last to first and backward from first
 * to last. An unknown component sends focus to the first or last element. The array must not be
 * empty.
 */
package com.nortaro.core.coregui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

public class UIControlTraversalPolicy extends FocusTraversalPolicy
{
	Component[] mComps;

	public UIControlTraversalPolicy(Component[] comps )
	{
		mComps = comps;
	}

	public Component getDefaultComponent(Container focusCycleRoot)
	{
		return mComps[0];
	}

	public Component getFirstComponent(Container focusCycleRoot)
	{
		return mComps[0];
	}

	public Component getLastComponent(Container focusCycleRoot)
	{
		return mComps[mComps.length-1];
	}

	public Component getComponentAfter(Container focusCycleRoot, Component aComponent)
	{
		// The loop stops before the last index, so the last element is never matched here and
		// falls through to mComps[0]: with [a, b, c], the component after c is a.
		for(int ii = 0; ii < mComps.length-1; ii++)
		{
			if(aComponent == mComps[ii])
			{
				if(ii == mComps.length-1)
				{
					return mComps[0];
				}
				else
				{
					return mComps[ii+1];
				}
			}
		}
		return mComps[0];
	}

	public Component getComponentBefore(Container focusCycleRoot, Component aComponent)
	{
		for(int ii = mComps.length-1; ii >= 0; ii--)
		{
			if(aComponent == mComps[ii])
			{
				if(ii == 0)
				{
					return mComps[mComps.length-1];
				}
				else
				{
					return mComps[ii-1];
				}
			}
		}
		return mComps[mComps.length-1];
	}
}
