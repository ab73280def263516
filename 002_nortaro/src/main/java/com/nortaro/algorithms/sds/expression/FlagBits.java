package com.nortaro.algorithms.sds.expression;

import com.nortaro.algorithms.sds.expression.model.IBitFlags;
import com.nortaro.sds.platform.i18n.I18nHelper;

public class FlagBits {

	public static class PA 
	{
		/**
		 * These are single bits that can be OR-ed together. FLAGS_STRINGS[i] labels bit 1<<i, so
		 * OK has no entry.
		 */
		public static final int OK					=  0;
		public static final int OMITTED 			=  1;
		public static final int NOT_EXPRESSED 		=  2;
		public static final int REMOVED_BY_GRUBBS 	=  4;
		public static final int LOW_VALUE 			=  8;
		
		public static final String[] FLAGS_STRINGS = {
			I18nHelper.getMessage(FlagBits.class, "FlagBits.OMITTED"),
			I18nHelper.getMessage(FlagBits.class, "FlagBits.NOT_EXPRESSED"),
			I18nHelper.getMessage(FlagBits.class, "FlagBits.GRUBBS"),
			I18nHelper.getMessage(FlagBits.class, "FlagBits.LOW_DELTA")
		};
		
	}
	
	
	public static class SA
	{
		public static final String[] CODES = {I18nHelper.getMessage(FlagBits.class, "FlagBits.SD"), I18nHelper.getMessage(FlagBits.class, "FlagBits.CV"), I18nHelper.getMessage(FlagBits.class, "FlagBits.OL")}; 
		
		public static final int OK
							= 0;
		
		/**
		 * Uses only the sign bit, so it never overlaps the other flags.
		 */
		public static final int OMITTED_BY_ALGORITHM  // The well/assay is omitted by the RQ algorithm
							= Integer.MIN_VALUE;
		
		public static final int HIGH_SD				  // The standard deviation of the group was pretty high 
							= 256;
		
		public static final int HIGH_CV			
							= 512;
		
		public static final int HAD_OUTLIER
							= 1024;
		
		/**
		 * The parent bits sit in the low byte at the same relative positions as HIGH_SD, HIGH_CV
		 * and HAD_OUTLIER. Shifting right by 8 maps one set onto the other.
		 */
		public static final int HIGH_SD_IN_PARENT
							= 1;
		
		public static final int HIGH_CV_IN_PARENT
							= 2;
		
		public static final int HAD_OUTLIER_IN_PARENT
							= 4;
		
		/**
		 * Helper method for handling situations where the parent has details the child
		 * almost always needs to know, e.g. some problems with the parent would also be
		 * problems for the well, so they are rolled up into the set of bits for the well.
		 * 
		 * @param originalBits the original, undelying bits
		 * @return the low bits kept as they are, combined with the well bits shifted down into the parent positions
		 */
		public static int inheritBits(int originalBits)
		{
			// The low byte is kept and the second byte is moved down into it. Everything above is
			// dropped, including OMITTED_BY_ALGORITHM. Example: 0x0300 becomes 0x0003.
			return (originalBits & 0x000000FF) | ((originalBits & 0x0000FF00) >> 8); 
		}
		
		/**
		 * Sets the child's flags to the parent's flags rolled up by {@link #inheritBits(int)}.
		 * 
		 * @param parent
		 * @param child
		 */
		public static void inheritBits(IBitFlags parent, IBitFlags child)
		{
			child.setFlags(inheritBits(parent.getFlags()));
		}
		
		/**
		 * Returns the codes taken from the CODES array, but in string form,
		 * e.g. "SD,OL".
		 * 
		 * @param flags the bits to check, and which will be used to determine which codes to include
		 * @param wantParent if true, the parent bits will be checked, otherwise, the well-bits will be checked
		 * @return a non-null, possibly empty, comma-separated string of codes
		 */
		public static String toCodes(int flags, boolean wantParent)
		{
			StringBuffer sb = new StringBuffer();
			
			// Checks three consecutive bits in CODES order. Example: flags 0x0500 with wantParent
			// false select codes 0 and 2.
			int startFlag = wantParent ? HIGH_SD_IN_PARENT : HIGH_SD;  
			for (int i = 0; i < CODES.length; i++)
			{
				if ((flags & startFlag) != 0)
				{
					if (sb.length() > 0)
						sb.append(",");
					
					sb.append(CODES[i]);
				}
				startFlag = startFlag << 1;
			}
			return sb.toString();
		}
	}
}
