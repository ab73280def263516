package com.nortaro.sds.platform.reagent;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.util.StringUtils;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Factory class for {@link Allele} class.
 * Ensures that all new Alleles are validly created.
 */
public class AlleleFactory
{
	public static final String DEFAULT_REPORTER_DYE = "FAM";
	public static final String DEFAULT_REPORTER_DYE_2 = "VIC";
	public static final String DEFAULT_QUENCHER_DYE = "NFQ-MGB";

	/**
	 * Prevents users from trying to create an instance of this class. All
	 * methods in this class are static.
	 */
	private AlleleFactory()
	{
	}

	/**
	 * Create a new {@link IAllele Allele} with default settings for use with new
	 * plates.
	 *
	 * @return a new populated Allele
	 */
	static IAllele createNewAllele(String inDefaultName, Color colourToAvoid)
	{
		final IAllele newAllele = new Allele();
		newAllele.setName(inDefaultName);
		newAllele.setColor(getNextAlleleColor(colourToAvoid));
        // The number in the name picks the reporter: "Allele 2" gives FAM and "Allele 3" gives
        // VIC.
        int alleleNumber = StringUtils.getFirstIntegerIn(inDefaultName);
		newAllele.setReporterDyeName(getDefaultReporterDye(alleleNumber).getName());
		// The quencher is set after the reporter and is always the NFQ-MGB default.
		newAllele.setQuencherDyeName(getDefaultQuencherDye().getName());
		return newAllele;
	}

	/**
	 * @return A color for an allele which will not be the same as the given colourToAvoid
	 */
	private static Color getNextAlleleColor(Color colourToAvoid)
	{
    // Draws from the shared colour sequence until it differs from colourToAvoid. A null
    // colourToAvoid accepts the first draw. The loop ends only if the sequence yields some other
    // colour.
    Color colour;
    do {
      colour = ColorUtilities.getNextAlleleColor(AlleleFactory.class);
    } while (colour.equals(colourToAvoid));
    return colour;
	}

  /** 
   * @return the default reporter dye for the given alleleNumber: FAM for even numbers, VIC for odd ones
   */
 	public static Dye getDefaultReporterDye(int alleleNumber)
 	{
      // The dye cache is fetched from the application context on every call rather than held in a
      // field.
      DyeCache mDyeCache = (DyeCache) SDSApplicationContextFactory.buildContext().getBean("dyeCache");
 		// Only an exact remainder of 0 gives FAM; negative odd numbers give -1 and so get VIC.
 		return mDyeCache.getDyeByName(alleleNumber%2==0? DEFAULT_REPORTER_DYE: DEFAULT_REPORTER_DYE_2);
 	}
 
  /**
	 * @return the default reporter dye
	 */
	public static Dye getDefaultReporterDye()
	{
      // 1 is odd, so the plain default reporter is VIC.
      return getDefaultReporterDye(1);
	}
  
	public static Dye getDefaultReporterDyeByChemistry(Chemistry inChemistry){
		Dye dye = null;
      DyeCache mDyeCache = (DyeCache) SDSApplicationContextFactory.buildContext().getBean("dyeCache");
		// Any chemistry other than SYBR Green or TaqMan, including null, falls back to the plain
		// default reporter, which is VIC.
		if(Chemistry.SYBR_GREEN.equals(inChemistry)){
			dye = mDyeCache.getDyeByName("SYBR");
		} else if(Chemistry.TAQMAN.equals(inChemistry)){
			dye = mDyeCache.getDyeByName("FAM");
		} else {
			dye = getDefaultReporterDye();
		}
		return dye;
	}

	public static Dye getDefaultQuencherDyeByChemistry(Chemistry inChemistry){
      // inChemistry is dereferenced, so it must not be null here.
      DyeCache mDyeCache = (DyeCache) SDSApplicationContextFactory.buildContext().getBean("dyeCache");
		Dye dye = null;
		// no quencher for SYBR Green
		if(inChemistry.equals(Chemistry.SYBR_GREEN)){
			// SYBR Green gets the dye named "None", not a null quencher.
			dye = mDyeCache.getDyeByName("None");
		}else{
			dye = getDefaultQuencherDye();
		}
		return dye;
	}

	/** 
	 * @return the default quencher dye
	 */
	public static Dye getDefaultQuencherDye()
	{

      DyeCache mDyeCache = (DyeCache) SDSApplicationContextFactory.buildContext().getBean("dyeCache");
		return mDyeCache.getDyeByName(DEFAULT_QUENCHER_DYE);      
	}

	/**
	 * @return An array of all dye names
	 */
	public static String[] getAllDyeNames()
	{
      DyeCache mDyeCache = (DyeCache) SDSApplicationContextFactory.buildContext().getBean("dyeCache");
		// Names come back in the order findAll returns the dyes.
		List<Dye> dyes = mDyeCache.findAll();
		List<String> dyeNames = new ArrayList<String>(dyes.size());
		for (Dye dye : dyes)
		{
			dyeNames.add(dye.getName());
		}
		return dyeNames.toArray(new String[dyeNames.size()]);
	}

	/**
	 * @return An array of dye names which can be used as reporters
	 */
	public static String[] getAllReporterDyeNames()
	{
      DyeCache mDyeCache = (DyeCache) SDSApplicationContextFactory.buildContext().getBean("dyeCache");
		List<Dye> dyes = mDyeCache.findAll();
		List<String> dyeNames = new ArrayList<String>(dyes.size());
		for (Dye dye : dyes)
		{
      if (dye.canBeUsedAsReporter())
      { 
        dyeNames.add(dye.getName());
      }
		}
		return dyeNames.toArray(new String[dyeNames.size()]);
	}    

	/**
	 * @return An array of dye names which are valid quenchers
	 */
	public static String[] getAllQuencherDyeNames()
	{
      DyeCache mDyeCache = (DyeCache) SDSApplicationContextFactory.buildContext().getBean("dyeCache");
		List<Dye> dyes = mDyeCache.findAll();
		List<String> dyeNames = new ArrayList<String>(dyes.size());
		for (Dye dye : dyes)
		{

      if (dye.canBeUsedAsQuencher())
      { 
        dyeNames.add(dye.getName());
      }
		}
		return dyeNames.toArray(new String[dyeNames.size()]);
	}
}
