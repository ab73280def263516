/*
 * Supplies loading action strategists to the navigator: each call to getLoadingActionStrategist
 * builds a new strategist holding the given action director.
 */
package com.nortaro.core.presentation.template.multiappl.navigator;

import com.nortaro.core.presentation.nav.api.ActionDirectorIF;
import com.nortaro.core.presentation.nav.api.ActionManagerIF;
import com.nortaro.core.presentation.nav.api.ActionStrategistIF;

public class NavigatorActionManager implements ActionManagerIF
{
   public ActionStrategistIF getLoadingActionStrategist(ActionDirectorIF actionDirector)
   {
     LoadingActionStrategist strategist;

     strategist = new NavigatorActionManager.LoadingActionStrategist();
     strategist.setActionDirector(actionDirector);

     return strategist;
   }

   public void initialize()
   {
   }

   /**
    * A non-static inner class, so every strategist also keeps a reference to the manager that
    * created it.
    */
   class LoadingActionStrategist implements ActionStrategistIF
   {
     ActionDirectorIF m_actionDirectorImpl;

     void setActionDirector(ActionDirectorIF actionDirector)
     {
       m_actionDirectorImpl = actionDirector;
     }

     public LoadingActionStrategist()
     {
     }

     public void enactStrategy()
     {
     }
   }
}
