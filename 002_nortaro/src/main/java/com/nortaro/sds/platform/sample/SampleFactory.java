/*
 * Creates new samples through one shared instance and supplies the name, palette and
 * fallback-colour hooks that the abstract library-item factory declares.
 */
package com.nortaro.sds.platform.sample;

import com.nortaro.sds.platform.AbstractLibraryItemFactory;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.ColorUtilities;

import java.awt.Color;

/**
 * A factory to create and produce default samples.
 */
public class SampleFactory extends AbstractLibraryItemFactory<ISample>
{
   private static final SampleFactory INSTANCE = new SampleFactory();

   private boolean mIsSecondAllele;
   
   public static SampleFactory getInstance() 
   {
      return INSTANCE;
   }
   
   
   @Override
   public ISample createNewItem( String name, Color colour )
   {
       // Builds the sample with the model factory, then applies the inherited defaults for name
       // and colour before returning it.
       final ISample newItem = ModelFactory.newSample( name );
       setLibraryItemDefaults( newItem, name, colour );
       return newItem;
   }

   
   @Override
   protected String createNewItemName( int number )
   {
       // Formats the number through I18nHelper and inserts it into the NEW_SAMPLE_NAME message.
       final String[] numberStringArray = new String[] { I18nHelper.formatInteger( number ) };
       return I18nHelper.getMessage( I18nHelper.class, "NEW_SAMPLE_NAME", numberStringArray );
   }
   
   
   @Override
   protected Color[] getAvailableColours()
   {
       return ColorUtilities.SAMPLE_COLOURS;
   }


   @Override
   protected Color getNextFallbackColour()
   {
      // Passes this factory so the colour helper can pick the next sample colour for it.
      return ColorUtilities.getNextSampleColor( this );
   }

}
