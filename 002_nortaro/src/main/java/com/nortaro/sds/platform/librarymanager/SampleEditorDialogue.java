/*
 * Edits a sample through the generic item editor dialogue with no experiment attached. A sample is
 * copied for editing by creating a new one with the same name and copying the source's properties
 * onto it.
 */
package com.nortaro.sds.platform.librarymanager;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.util.ModelUtils;

import java.awt.Frame;

/**
 * Dialogue used to edit a sample.
 * 
 */
public class SampleEditorDialogue extends AbstractItemEditorDialogue<ISample>
{
        
    private static final long serialVersionUID = 1L;
    
    private static final I18nHelper I18N_HELPER = new I18nHelper(SampleEditorDialogue.class);
    
    
    public SampleEditorDialogue(Frame owner)
    {
    	// Passes no experiment, since a sample editor needs no instrument adaptations.
    	super(owner, null);
    }
    
        
    @Override
    protected ISample copyItem(ISample source)
    {
    	// The name is given at creation, and the remaining properties are copied from the source
    	// afterwards.
    	ISample copy = ModelFactory.newSample(source.getName());
    	ModelUtils.copyProperties(copy, source);
    	return copy;
    }
    
    
    /** {@inheritDoc} */
    @Override
    protected SampleEditorPanel createEditorPanel()
    {
    	// The editor panel needs only the instruction icon text, with no instrument type.
    	return new SampleEditorPanel(getInstructionsIconText());
    }
    
    
    /** {@inheritDoc} */
    @Override
    protected boolean isDyeSupported()
    {
    	return true; //samples are not tied to instruments
    }
    
    
    /** {@inheritDoc} */
    @Override
    protected String getInstructions()
    {
        return I18N_HELPER.getMessage("SampleEditorDialogue.instructions"+getIsNewItemDialogueKeySuffix());
    }

        
    /** {@inheritDoc} */
    @Override
    protected String getTitleText()
    {
        return I18N_HELPER.getMessage("SampleEditorDialogue.title"+getIsNewItemDialogueKeySuffix());
    }

    
}
