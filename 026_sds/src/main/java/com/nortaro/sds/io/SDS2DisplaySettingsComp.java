/*
 * Holds display settings as a set of SDS2ViewsComponent children, one for each tag the caller asks
 * for. getViewComponent fetches or requests the child for a tag. createComponentSelf builds a
 * views component for whatever tag it is given, so every rebuilt child has that type. The header
 * holds only the child count, which is ignored on load.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

////////////////////////////////////////////////////////////////////////////////
// 'DSPS' Component
//
// Component to save the Display settings for the graphs in the software
//////////////////////////////////////////////////////////////////////////////
public class SDS2DisplaySettingsComp extends StorableComponent
{
  /**
   * Tag this settings component is stored under.
   */
  public static final int SIGNATURE = BitStuff.encodeIntValue("DSPS");

  //--------------------------------------------------------------------------
  // SDS2DisplaySettingsComp()
  //--------------------------------------------------------------------------
  public SDS2DisplaySettingsComp (StorableComponent inParent)
  {
    super(SIGNATURE, inParent);
  } // SDS2DisplaySettingsComp()


  //--------------------------------------------------------------------------
  // getViewComponent()
  //--------------------------------------------------------------------------
  public SDS2ViewsComponent getViewComponent (int sig)
  {
    // Requests the child with true and casts it. The cast holds for children built by
    // createComponentSelf, since that method always returns an SDS2ViewsComponent.
    StorableComponent sc = this.getUniqueComponentBySignature(sig,true);
    return (SDS2ViewsComponent)sc;
  } // getViewComponent()


  //--------------------------------------------------------------------------
  // createComponentSelf()
  //--------------------------------------------------------------------------
	protected StorableComponent createComponentSelf (int sig)
	{
		SDS2ViewsComponent sub = null;
		// No tag is rejected here, so any child tag met while loading becomes an
		// SDS2ViewsComponent under that tag.
		sub = new SDS2ViewsComponent(sig, this);
		return sub;
	}  // createComponentSelf()


  //--------------------------------------------------------------------------
  // loadHeader()
  //--------------------------------------------------------------------------
	protected int loadHeader (InputStream is, int componentSize) throws IOException
  {
    // Reads the two-byte child count and discards it. The return value of 2 must stay equal to
    // what storeHeader writes.
    IOStreamUtil.readUnsignedShort(is); // stored component count, ignored
    return 2;
  } // loadHeader()


  //--------------------------------------------------------------------------
  // storeHeader()
  //--------------------------------------------------------------------------
  protected int storeHeader (OutputStream os) throws IOException
  {
    // Writes the current number of view children as an unsigned short.
    IOStreamUtil.writeUnsignedShort(os,  this.getComponentCount());
    return 2;
  } // storeHeader()


} // SDS2DisplaySettingsComp
