/*
 * Toolbar button that Swing skips during keyboard focus traversal.
 */
package com.nortaro.core.apv.gui;

class JToolBarButtonAPV extends JButtonAPV implements ICommonComponentAPV
{
     public boolean isFocusTraversable()
     {
          return false;
     }
}
