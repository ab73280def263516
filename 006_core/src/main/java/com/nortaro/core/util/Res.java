package com.nortaro.core.util;

import java.util.ListResourceBundle;

/**
 * Resource bundle with the messages of this package.
 **/

public class Res extends ListResourceBundle
{
  /**
   * The value starts with a space, so it reads as a continuation of preceding text.
   */
  static final Object[][] contents = new String[][]
  {
      {"objects_are_not", " objects are not allowed in this list!"}
  };

  public Object[][] getContents()
  {
    return contents;
  }
}
