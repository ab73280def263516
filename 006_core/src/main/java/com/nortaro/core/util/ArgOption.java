/*
 * Holds one command-line option: its key, an optional parameter, and flags for whether a parameter
 * is required and whether one has been set. ArgList registers expected options with the
 * key/boolean constructor. When parsing, it clones the matching option and calls setParameter on
 * the clone, so the registered option never holds a parameter.
 */
package com.nortaro.core.util;

public class ArgOption implements Cloneable
{
  private String  optKey = null;
  private String  optParameter = null;  
  private boolean bHasParameter= false;
  private boolean bRequiresParameter= false;
  
  public ArgOption()
  {
  }
  
  public ArgOption( final String key, final boolean needsParm )
  {
    /***********************************************************
    Purpose : One arg for a "Expecting" constructor
    ************************************************************/
    this.optKey = key;
    this.bRequiresParameter = needsParm;
  }

  /**
   * Marks the option as both requiring and having a parameter, even when val is null.
   */
  public ArgOption( final String key, final String val )
  {
    /***********************************************************
    Purpose : "Found" constructor
    ************************************************************/
    this.optKey = key;
    this.optParameter  = val;
    this.bHasParameter = true;
    this.bRequiresParameter = true;
  }

  public void setKey( final String key )
  {
    this.optKey = key;
  }

  public void setParameter( final String val )
  {
    this.optParameter = val;
    this.bHasParameter  = true;
  }

  public String  getKey()
  {
    return this.optKey;
  }

  public String  getParameter()
  {
    return this.optParameter;
  }

  public boolean hasParameter()
  {
    return this.bHasParameter;
  }

  public boolean requiresParameter()
  {
    return this.bRequiresParameter;
  }
      
  /**
   * Builds a fresh instance and copies each field; new String makes distinct key and parameter
   * objects, and null fields stay null.
   */
  @Override
  public Object clone()
  	{
      ArgOption opt = new ArgOption();
      opt.bRequiresParameter = this.bRequiresParameter;
      opt.bHasParameter = this.bHasParameter;

      if(optParameter!=null){opt.optParameter = new String(optParameter);}
      if(optKey!=null){opt.optKey = new String(optKey);}

      return opt;
    } // end clone()
} // end ArgOption()
