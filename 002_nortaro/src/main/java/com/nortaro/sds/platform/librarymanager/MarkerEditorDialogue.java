package com.nortaro.sds.platform.librarymanager;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.Marker;

import java.awt.Frame;

import javax.swing.BorderFactory;

/**
 * Dialogue used to edit a marker.
 * 
 */
public class MarkerEditorDialogue extends AbstractItemEditorDialogue<IMarker>
{
        
    private static final long serialVersionUID = 1L;
    
    private static final I18nHelper I18N_HELPER = new I18nHelper(MarkerEditorDialogue.class);
    
    
    private MarkerEditorPanel mEditorPanel;
   
    
    
    /**
     * @param owner The frame that will own the dialogue.
     * @param instrumentViewToAdaptTo is used to adapt to a given instrument
     * view, including which dye channels are supported.  If this value is
     * <code>null</code> then no instrument-specific adaptations are done.
     */
    public MarkerEditorDialogue(Frame owner, IExperiment instrumentViewToAdaptTo)
    {
    	super(owner, instrumentViewToAdaptTo);
    }
    
        
    @Override
    protected IMarker copyItem(IMarker source)
    {
    	// Returns a new Marker built from the source rather than the source itself, so edits are
    	// made on a separate object.
    	return new Marker(source);
    }
    
    
    /** {@inheritDoc} */
    @Override
    protected MarkerEditorPanel createEditorPanel()
    {
    	IExperiment exp = getExperiment();
    	// A null experiment means no instrument-specific adaptation, and the panel then gets a
    	// null instrument type id.
    	String instrumentTypeId = (exp == null ? null : exp.getInstrumentTypeId());
    	
    	// Kept in a field because isDyeSupported() delegates to it; calling that before this
    	// method has run would throw a NullPointerException.
    	mEditorPanel = new MarkerEditorPanel(
    			getInstructionsIconText(), instrumentTypeId);
    	// Empty margins of 10 pixels top, left and right and 5 pixels at the bottom.
    	mEditorPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
    	
        // Add a property listener to the reagent editor panel so that we can monitor its
        // IS_VALID property and enable/disable the OK button accordingly
        mEditorPanel.addPropertyChangeListener(
        		"AbstractItemEditorPanel.IS_VALID", 
        		new EditorPanelIsValidPropertyChangeListener());
    	
    	return mEditorPanel;
    }
    
    
    /** {@inheritDoc} */
    @Override
    protected boolean isDyeSupported()
    {
    	return mEditorPanel.isDyeSupported();
    }
    
    
    /** {@inheritDoc} */
    @Override
    protected String getInstructions()
    {
        // The key is the base key plus the suffix from getIsNewItemDialogueKeySuffix(), so each
        // possible suffix needs its own bundle entry.
        return I18N_HELPER.getMessage(
        		"MarkerEditorDialogue.instructions"+getIsNewItemDialogueKeySuffix());
    }

        
    /** {@inheritDoc} */
    @Override
    protected String getTitleText()
    {
        return I18N_HELPER.getMessage(
        		"MarkerEditorDialogue.title"+getIsNewItemDialogueKeySuffix());
    }

    
    
    // ---------- Convenience methods for generality ----------
    
    
    /** {@inheritDoc} */
    @Override
    public IMarker getItem()
    {
    	return super.getItem();
    }
    
    
    /** {@inheritDoc} */
    @Override
    public boolean isOkay()
    {
    	return super.isOkay();
    }
    
    
    /** {@inheritDoc} */
    @Override
    public void setItem(IMarker item)
    {
    	super.setItem(item);
    }

        
}
