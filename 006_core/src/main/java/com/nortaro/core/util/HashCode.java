package com.nortaro.core.util;

/**
 * Calculate the HashCode for an object.
 */ 
public final class HashCode
{
   /**
    * Multiplier for each folded item. Arithmetic wraps in 32 bits. Example: calculate(0, 5) is 5,
    * then calculate(5, 7) is 1000003*5+7 = 5000022.
    */
   private static final int PRIME = 1000003;

   /**
    * Add in the given data item to the HashCode.
    */
   public static final int calculate(int source, boolean x)
   {
      return PRIME * source + (x ? 1 : 0);
   }
   
   /**
    * Add in the given data item to the HashCode.
    */
   public static final int calculate(int source, int x)
   {
      return PRIME * source + x;
   }
   
   /**
    * Add in the given data item to the HashCode.
    */
   public static final int calculate(int source, long x)
   {
      // x & ~0L is x itself. The int cast keeps the low 32 bits of PRIME times the high word plus
      // x. Example: x = 1L<<32 gives 1000003 + 2^32, whose low bits are 1000003.
      return PRIME * source + (int)((long)PRIME * (x >>> 32) + (x & ~0L));
   }

   /**
    * Add in the given data item to the HashCode.
    */
   public static final int calculate(int source, float x)
   {
      // -0.0f compares equal to 0.0f, so both zeros hash alike.
      return calculate(source, x==0.0f ? 0 : Float.floatToIntBits(x));
   }
   
   /**
    * Add in the given data item to the HashCode.
    */
   public static final int calculate(int source, double x)
   {
      // -0.0 compares equal to 0.0, so both zeros hash alike.
      return calculate(source, x==0.0 ? 0L : Double.doubleToLongBits(x));
   }
   
   /**
    * Add in the given data item to the HashCode.
    */
   public static final int calculate(int source, Object x)
   {
      return PRIME * source + (x == null ? 0 : x.hashCode());
   }
   
   /**
    * Add in the given data items to the HashCode.
    */
   public static final int calculate(int source, Object[] x)
   {
      // Items fold left to right. An empty array returns source unchanged, and a null array throws
      // NullPointerException.
      for (int i = 0; i < x.length; i++) {
         source = calculate(source, x[i]);
      }
      return source;
   }
}
