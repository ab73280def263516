/*
 * Extends GraphBarEvent with an int naming which bar the event concerns, normally NO_BAR or a
 * threshold constant; type and value go to the superclass.
 */
package com.nortaro.sds.platform.swing.plot;

public class PlusMinusGraphBarEvent extends GraphBarEvent
{
   public static final int NO_BAR = -1;
   public static final int THRESHOLD_BAR_NTC = 0;
   public static final int THRESHOLD_BAR_IPC = 1;

   private int mWhichBar;

   public PlusMinusGraphBarEvent(Object source, int whichBar, int newType, float newValue)
   {
      super(source, newType, newValue);
      mWhichBar = whichBar;
   }

   public int getWhichBar()
   {
      return mWhichBar;
   }
}
