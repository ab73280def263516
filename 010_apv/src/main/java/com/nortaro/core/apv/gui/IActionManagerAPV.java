/*
 * Declares the fourteen utility-action plug-points of the APV menu, each a handler that takes an
 * ActionEvent and returns nothing; an implementing class has to define every one, even those it
 * leaves empty.
 */
package com.nortaro.core.apv.gui;

import java.awt.event.ActionEvent;

/**
 *
 * Set of application utility actions APV menu.
 * This interface defines all of the center plug-points for utility actions.
 *
 */
public interface IActionManagerAPV 
{
    public void exit_actionPerformed ( ActionEvent  e ) ;
    public void about_actionPerformed (ActionEvent e) ; 
    public void helptopics_actionPerformed (ActionEvent e) ;

    /**
     * Handlers for delete, duplicate and refresh, plus expanding or collapsing either every tree
     * item or only the selected one.
     */
    public void delete_actionPerformed (ActionEvent e) ;
    public void duplicate_actionPerformed (ActionEvent e) ;
    public void refresh_actionPerformed (ActionEvent e) ;
    public void expandAllTreeItems_actionPerformed (ActionEvent e) ;
    public void collapseAllTreeItems_actionPerformed (ActionEvent e) ;
    public void expandSelectedTreeItem_actionPerformed (ActionEvent e) ;
    public void collapseSelectedTreeItem_actionPerformed (ActionEvent e) ;

	/**
	 * Handlers for page setup, printing, saving and searching.
	 */
	public void pagesetup_actionPerformed (ActionEvent e) ;
	public void print_actionPerformed (ActionEvent e) ;
	public void save_actionPerformed (ActionEvent e) ;
	public void find_actionPerformed (ActionEvent e) ;

}// End Interface.
