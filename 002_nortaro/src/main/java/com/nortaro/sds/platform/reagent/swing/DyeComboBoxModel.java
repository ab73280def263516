/*
 * Combo box model of dye names that stays in step with a DyeCache. The constructor registers the
 * model as a listener on the cache, and each DYES property event clears the entries and refills
 * them with the names of the cache's reporter dyes for the stored instrument type. Until the first
 * such event, the entries are the ones in the Vector passed in.
 */
package com.nortaro.sds.platform.reagent.swing;

import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class DyeComboBoxModel extends DefaultComboBoxModel implements PropertyChangeListener {

   private static final long serialVersionUID = 1L;

   private DyeCache mDyeCache;
   private String mInstrumentTypeId;
   
   public DyeComboBoxModel(Vector data, DyeCache dyeCache, String instrumentTypeId) {
      super(data);
      mDyeCache = dyeCache;
      mInstrumentTypeId = instrumentTypeId;
      mDyeCache.addPropertyChangeListener(this);
   }
   
   public void propertyChange(PropertyChangeEvent evt) {
      if (evt.getPropertyName() == DyeCache.DYES)
         resetDyes();
         
   }
   
   public void resetDyes()  {
      // The model is cleared before it is refilled, so names never appear twice; an empty reporter
      // list leaves the combo box empty.
      removeAllElements();
      for (Dye dye : mDyeCache.getReporters(mInstrumentTypeId)) {
         addElement(dye.getName());
      }
   }

}
