package com.nortaro.sds.tools.ui;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * FocusEventDispatcher makes it possible for one or more controls to provide the focus
 * for another control representing a tab container. When this class is used whenever
 * one of the components from the establish*() is the origin of a FocusEvent, that 
 * event is interpreted as coming instead from the newSource component provided in the call.
 *
 * This class listens for focus-related events on the components given in the establish*()
 * calls. When it receives one, it creates a clone using newSource as the source, and 
 * calls all focusListeners present on newSource.
 *
 */
public class FocusEventDispatcher
{
	private Component mNewSource;
	private List mComponents = new ArrayList(9);
	private static Map sComponents = new WeakHashMap();
	private static Map sListeners = new WeakHashMap();
	
	
	/**
	 * Forwards the focus events of the source components to the listeners of the proxy component.
	 */
	public static void establishRelationship(Component proxyComponent, List sourceComponents)
	{
		// A null argument throws IllegalArgumentException. List elements that are not Components
		// are skipped.
		checkNull(proxyComponent, "newSource");
		checkNull(sourceComponents, "components");
		
		// Each call makes a new listener that holds the caller's list itself, so later changes to
		// that list change which sources count.
		FocusListener listener = getListener(proxyComponent, sourceComponents);
		int n = sourceComponents.size();
		for(int i = 0; i < n; i++)
		{
			Object obj = (sourceComponents.get(i)); 
			if(obj instanceof Component)
				((Component)(obj)).addFocusListener(listener);	
		}
		
	}

	/**
	 * Like establishRelationship, but reuses one listener per proxy component and
	 * caches its source components.
	 */
	public static void establishRelationshipWithCaching(Component proxyComponent, List sourceComponents)
	{
		checkNull(proxyComponent, "newSource");
		checkNull(sourceComponents, "components");		
		// All calls for one proxy share a single listener taken from sListeners.
		FocusListener listener = getListener(proxyComponent);
		int n = sourceComponents.size();
		for(int i = 0; i < n; i++)
		{
			Object obj = (sourceComponents.get(i)); 
			if(obj instanceof Component)
				((Component)(obj)).addFocusListener(listener);	
		}
		if(sComponents.containsKey(proxyComponent))
		{
			List componentList = (List) sComponents.get(proxyComponent);
			// The first list stored for a proxy is kept and later lists are appended to it, so
			// that list must be modifiable.
			componentList.addAll(sourceComponents);
		}
		else
		{
			sComponents.put(proxyComponent, sourceComponents);
		}
	}	
	
	
	public static void main(String args[])
	{
	}

	private static FocusListener getListener(Component newSource)
	{
		FocusListener rtn = null;
		if(sListeners.containsKey(newSource))
		{
			rtn = (FocusListener)sListeners.get(newSource);
		}
		else
		{
			rtn = new DispatchFocusListener(newSource);
			sListeners.put(newSource, rtn);
		}
		return rtn;
	}
	
	private static FocusListener getListener(Component newSource, List components)
	{
		FocusListener rtn = null;
		rtn = new DispatchFocusListener(newSource, components);
		return rtn;
	}	

	
	private static void checkNull(Object obj, String argName)
	{
		if(obj == null)
		{
			throw new IllegalArgumentException(		
				new StringBuffer().append("Argument ")
				.append(argName).append(" is null.").toString());
		}
	}

	static class DispatchFocusListener implements FocusListener
	{
		private Component mNewSource;
		private WeakReference mNewSourceRef;
		private List mSourceComponents;
		
		DispatchFocusListener(Component newSource)
		{
			// Cached listeners are reachable from the static maps' values, so they hold the proxy weakly.
			this.mNewSourceRef = new WeakReference(newSource);
		}
		
		private Component getNewSource()
		{
			return mNewSource != null ? mNewSource : (Component) mNewSourceRef.get();
		}
		
		DispatchFocusListener(Component newSource, List sourceComponents)
		{
			this.mNewSource = newSource;
			this.mSourceComponents = sourceComponents;
		}
		
		/**
		 * Forwards the event to every focus listener of the proxy, with the proxy as source. The
		 * temporary flag and the opposite component are kept.
		 */
		public void focusGained(FocusEvent ev)
		{
			Component newSource = getNewSource();
			if(newSource != null && hasNewSourceGainedFocus(ev))
			{
				FocusEvent newev = new FocusEvent(newSource, FocusEvent.FOCUS_GAINED, ev.isTemporary(), ev.getOppositeComponent());

				FocusListener[] listeners = newSource.getFocusListeners();
				int n = listeners.length;
				for(int i = 0; i < n; i++ )
				{
					listeners[i].focusGained(newev);					
				}
			}
		}
		
		/**
		 * Focus lost is forwarded only when focus leaves the group. Moving between two sources
		 * forwards a gain but no loss.
		 */
		public void focusLost(FocusEvent ev)
		{
			Component newSource = getNewSource();
			if(newSource != null && hasNewSourceLostFocus(ev))
			{
				FocusEvent newev = new FocusEvent(newSource, FocusEvent.FOCUS_LOST, ev.isTemporary(), ev.getOppositeComponent());
				FocusListener[] listeners = newSource.getFocusListeners();
				int n = listeners.length;
				for(int i = 0; i < n; i++ )
				{
					listeners[i].focusLost(newev);					
				}				
			}
		}
		
		private boolean hasNewSourceGainedFocus(FocusEvent ev)
		{
			// Cached listeners keep their source components in sComponents.
			if(this.mSourceComponents == null)
				return FocusEventDispatcher.hasNewSourceGainedFocus(ev, getNewSource());
			boolean rtn = false;
			Object source = ev.getSource();
			// The event came from one of the source components
			if(this.mSourceComponents.contains(source))
			{
				rtn = true;
			}
			return rtn;
		}
	
		private boolean hasNewSourceLostFocus(FocusEvent ev)
		{
			if(this.mSourceComponents == null)
				return FocusEventDispatcher.hasNewSourceLostFocus(ev, getNewSource());
			boolean rtn = false;
			Object source = ev.getSource();
			Component oppositeComponent = ev.getOppositeComponent();
			
			if((this.mSourceComponents.contains(source) 
					&& !this.mSourceComponents.contains(oppositeComponent)))
			{
				rtn = true;
			}
			return rtn;
		}
	}
	
	private static boolean hasNewSourceGainedFocus(FocusEvent ev, Component newSource)
	{
		boolean rtn = false;
		
		Object source = ev.getSource();
		// The proxy must already have an entry in sComponents.
		List components = (List)sComponents.get(newSource);
		// The event came from one of the cached source components
		if(components.contains(source))
		{
			rtn = true;
		}
		return rtn;
	}
	
	private static boolean hasNewSourceLostFocus(FocusEvent ev, Component newSource)
	{
		boolean rtn = false;
		Object source = ev.getSource();
		Component oppositeComponent = ev.getOppositeComponent();
		List components = (List)sComponents.get(newSource);
		if((components.contains(source) && !components.contains(oppositeComponent)))
		{
			rtn = true;
		}
		return rtn;
	}

}
