package com.nortaro.sds.platform.swing;

import java.awt.Color;
import java.awt.Component;

/**
 * <P>
 * A Runnable that briefly flashes the background of a component in a given color and then 
 * restores the original background.  Runs that start while a flash is in progress are ignored.
 *
 */
public class ComponentFlasher implements Runnable
{
    // The component whose background is flashed.
    private Component mComponent;

    // The color to make it while flashing.
    private Color mColor;

    // The number of milliseconds that the background should flash
    private int mMS;
    
    private volatile boolean isRunning;
    
    public ComponentFlasher(Component component, Color color, int ms)
    {
        mComponent = component;
        mColor = color;
        mMS = ms;
    }
    
    public ComponentFlasher(Component component)
    {
        // Defaults: red for 100 ms.
        this(component, Color.RED, 100);
    }
    
    public void run()
    {
        // A null component makes run do nothing.
        if (mComponent != null && tryStart())
        {
        	Color current = mComponent.getBackground();
        	mComponent.setBackground(mColor);
            // Both sleeps block the calling thread, so one run takes about twice mMS, 200 ms by
            // default; the second sleep keeps new runs ignored until the restored color has shown
            // for mMS. Interrupts are swallowed and the step goes on.
            try { Thread.sleep(mMS); } catch (InterruptedException ex) { }
            mComponent.setBackground(current);
            try { Thread.sleep(mMS); } catch (InterruptedException ex) { }
            isRunning = false;
        }
    }

    private synchronized boolean tryStart()
    {
        if (isRunning)
            return false;
        isRunning = true;
        return true;
    }
}
