/*
 * Keeps a JList and an ApvAttributeSelection in step by filling in the list-specific hooks of
 * Comp2SelAttrMediator. From attribute to list, updateComponentDisplay loads the attribute's valid
 * selections as the list data, sets the selection mode and selects the attribute's current values.
 * From list to attribute, list data events call updateAttrValidSelections and selection events
 * call updateAttrSelectedValues. A synchronizing flag set around updateComponentDisplay makes
 * these listeners ignore the events the update itself raises, so the two sides do not feed changes
 * back into each other. The selection model is held weakly and only reports to this mediator once
 * setSelectionModel registers it.
 */
package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttributeSelection;
import com.nortaro.core.apv.ApvSelectionVector;

import java.lang.ref.WeakReference;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListModel2SelAttrMediator 	extends Comp2SelAttrMediator			
                                        implements  ListDataListener, 			
                                                    ListSelectionListener		
{
    /*
     * Construction 
     */
    
    public                        ListModel2SelAttrMediator         (JList       comp, 
                                                                     ApvAttributeSelection    attr)
    {                                                                               
        super                     (comp, attr);                                                 
        // Registers on the selection model the list has at construction time.
        setSelectionModel         (comp.getSelectionModel());                                     
    }                                                                               
    
    /**
     * Registers no selection model. Until setSelectionModel is called, getSelectionModel returns
     * null and getSelectedItems returns an empty array.
     */
    protected                     ListModel2SelAttrMediator         (JComponent  comp, 
                                                                     ApvAttributeSelection    attr)
    {                                                                               
        super                     (comp, attr);                                                 
    }                                                                               
    
    /*
     * Properties 
     */

    protected JList               getListComp                       ()                                    
    {                                                                               
        // A null component casts to null, which the callers below check for.
        return                   (JList)getComp();                                          
    }                                                                               
    
    protected ListModel           getListModel                      ()                                    
    {                                                                               
        // Casts whatever model the base class holds to ListModel. A null model passes through, and
        // the listener hooks skip it.
        return                   (ListModel)getModel();                                               
    }

    /**
     * Reads the model directly from the list, or returns null when there is no list.
     */
    protected Object              getComponentModel                 ()
    {                                                                               
        JList  list = getListComp();                                                  
    
        return                   list == null ? null : list.getModel();                         
    }                                                                               
    
    /**
     * JList fires a property change named model whenever setModel, or setListData through it,
     * replaces the list's model.
     */
    protected String              getModelPropertyName              ()
    {                                                                               
        return                   "model";                                                          
    }                                                                               
    
    protected void                addModelListener                  ()
    {                                                                               
        // A null model is skipped, so no data events arrive until a model is present.
        ListModel  model         = getListModel();                                       
                                                                                             
        if                        (model != null)
        {                                                                           
            model.addListDataListener(this);                                                     
        }                                                                           
    }                                                                               

    protected void                removeModelListener               ()
    {                                                                               
        ListModel  model         = getListModel();
        
        if (model != null)
        {                                                                           
            model.removeListDataListener ( this );                                               
        }                                                                           
    }                                                                               

    protected ListSelectionModel  getSelectionModel                 ()                                    
    {                                                                               
    // Null both before any model is registered and after the garbage collector clears the weak
    // reference.
    return                        m_modelSelection == null ? null : (ListSelectionModel) m_modelSelection.get();   
    }                                                                               
    
    protected void                setSelectionModel                 (ListSelectionModel  model)
    {                                                                               
        // The old model's listener is removed first so a replaced selection model stops calling
        // valueChanged. A model that has already been collected cannot be reached and is skipped.
        ListSelectionModel oldModel = getSelectionModel();                            
    
        if (oldModel != null)
        {                                                                           
            oldModel.removeListSelectionListener(this);                                                        
        }                                                                           
        
        // The reference is weak, so this mediator does not keep the selection model alive. A null
        // model is wrapped too and reads back as null.
        m_modelSelection = new WeakReference(model);
        if (model != null)
        {                                                                           
            model.addListSelectionListener(this);                                              
        }                                                                           
    }                                                                               

    protected void                updateComponentDisplay            ()                                    
    {                                                                               
        JList                    list = getListComp();                                   
        ApvAttributeSelection attr = getSelectionAttr();                                
        
        // With no list or no attribute there is nothing to copy, and the synchronizing flag is
        // left untouched.
        if                        (list == null || attr == null)                                
        {
            return;                                                                     
        }    
        // Every list and selection event raised between here and setSynchronizing(false) is
        // ignored by the listeners below, so the attribute is not rewritten from its own update.
        setSynchronizing          (true);                                              
        list.clearSelection       ();                                                          
        
        ApvSelectionVector  valid  = attr.getValidSelections();                                
        
        // setListData replaces the list's model with one built from the valid selections, so list
        // indices now match positions in valid.
        list.setListData          (valid);                                                     
        // A single-value attribute forces single selection. For a multi-value attribute only
        // single mode is widened, so a list already in single-interval or multiple-interval mode
        // keeps its mode.
        if                        (!attr.isMultipleSelection())
        {                                                                           
            list.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);                                     
        }                                                                           
        else                         if                        (list.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
        {                                                                  
            list.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);                                       
        }                                                                           
        
        ApvSelectionVector  selections = attr.getSelValue();                              
    
        if (selections != null)
        {                                                                           
            // Each current value is found in valid with indexOf and selected at its own index, and
            // values missing from valid are skipped. With valid [a, b, c] and values [c, x], only
            // index 2 is selected. In single-selection mode each added interval replaces the
            // previous one, so only the last matching value stays selected.
            for (int ii=0, index; ii < selections.size(); ii++)
            {                                                                       
                index = valid.indexOf(selections.getSelection(ii));
                if (index >= 0)
                {                                                                   
                    list.addSelectionInterval(index, index);                                     
                }                                                                   
            }                                                                       
        }                                                                           
        
        setSynchronizing          (false);                                             
    }

    /**
     * Returns every element of the model in list order, or an empty array when there is no model.
     * Selection state plays no part.
     */
    protected Object[]            getSelectionItems                 ()
    {                                                                               
        ListModel                model = getListModel();                                 
        if                        (model == null)
        {                                                                           
            return new Object [0];                                                        
        }                                                                           
        
        Object []                items = new Object [ model.getSize() ];                             
        for                       (int ii=0; ii < model.getSize(); ii++)
        {                                                                           
        items [ii]               = model.getElementAt(ii);                               
        }                                                                           
        return                   items;                                                     
    }                                                                               
    
    /**
     * True for both interval modes, and false for single selection or when there is no list.
     */
    protected boolean             isCompMultiSelection              ()
    {                                                                               
        JList                    list = getListComp();                                        
        return                   list == null ? false : (list.getSelectionMode() != ListSelectionModel.SINGLE_SELECTION);  
    }                                                                               

    /**
     * Returns the selected elements in list order. The first pass counts selected indices so the
     * array can be sized exactly, and the second pass fills it. With five elements and indices 1
     * and 3 selected, the result holds elements 1 and 3. Without a list model or a selection model
     * the result is empty.
     */
    protected Object[]            getSelectedItems                  ()
    {                                                                               
        ListModel                modelList = getListModel ();                                
        ListSelectionModel modelSel = getSelectionModel();                            
        
        if                        (modelList == null || modelSel == null)
        {                                                                           
            return new Object [0];                                                        
        }                                                                           
        int iCount = 0;                                                             
        for                       (int ii=0; ii<modelList.getSize(); ii++)
        {                                                                           
            if                    (modelSel.isSelectedIndex(ii))
            {                                                                       
                iCount++;                                                                       
            }                                                                       
        }                                                                           
        Object [] items            = new Object [ iCount ];                                 
        iCount                     = 0;                                                     
        for                       (int ii=0; ii<modelList.getSize(); ii++)
        {                                                                           
            if                    (modelSel.isSelectedIndex(ii))
            {                                                                       
            items[iCount++]       = modelList.getElementAt(ii);                           
            }                                                                       
        }                                                                           
        return                   items;                                                     
    }                                                                               
    
    /**
     * Any change to the list's elements made outside a synchronizing update is handed to
     * updateAttrValidSelections. The three data callbacks behave alike and ignore the event
     * details.
     */
    public void                   intervalAdded                     (ListDataEvent e)
    {                                                                               
        if                        (getSynchronizing())
        {                                                                           
            return;                                                                         
        }                                                                           
        updateAttrValidSelections();                                                               
    }                                                                               
    
    public void                   intervalRemoved                   (ListDataEvent e)
    {                                                                               
        if                        (getSynchronizing())
        {                                                                           
            return;                                                                         
        }                                                                           
        updateAttrValidSelections();                                                               
    }                                                                               
    
    public void                   contentsChanged                   (ListDataEvent e)
    {                                                                               
        if                        (getSynchronizing())
        {                                                                           
            return;                                                                         
        }                                                                           
        updateAttrValidSelections();                                                               
    }           

    /**
     * A selection change made outside updateComponentDisplay goes to updateAttrSelectedValues.
     * Changes made during that update are ignored through the synchronizing flag.
     */
    public void                   valueChanged                      (ListSelectionEvent e)
    {                                                                               
        if                        (getSynchronizing())
        {                                                                           
            return;                                                                         
        }                                                                           
        updateAttrSelectedValues();                                                                
    }                                                                               

    /**
     * Raw weak reference to the registered selection model, and null until setSelectionModel first
     * runs.
     */
    protected WeakReference       m_modelSelection; 
}
