package com.nortaro.sds.platform.util;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;

/**
 * This class is to allow a BufferedImage to be placed on the clipboard
 * via a ImageSelection object.  It can then be taken off
 * the clipboard by object that understands this object.
 */
public class ImageSelection implements Transferable, ClipboardOwner
{

	/**
	 * imageFlavor is static, so it is set when the class loads, before this instance array is
	 * built.
	 */
	private DataFlavor[] supportedFlavors =
	{ imageFlavor };
	private BufferedImage picture;

	static public DataFlavor imageFlavor = DataFlavor.imageFlavor;

	/**
	 * Constructor of the ImageSelection class
	 *
	 * @param parPicture
	 *            image that will be placed on the clipboard
	 */
	public ImageSelection(BufferedImage parPicture)
	{
		picture = parPicture;
	}

	/**
	 * Returns the array of supported flavors
	 *
	 * @return The flavors array
	 */
	public synchronized DataFlavor[] getTransferDataFlavors()
	{
		// The internal array itself is returned, so a caller that changes it changes this
		// selection's flavors.
		return supportedFlavors;
	}

	/**
	 * Is the data flavor supported ?
	 *
	 * @param parFlavor the flavor
	 * @return true if the data flavor is supported, false if not
	 */
	public boolean isDataFlavorSupported(DataFlavor parFlavor)
	{
		// A null flavor throws NullPointerException.
		return parFlavor.equals(imageFlavor);
	}

	/**
	 * Returns the picture held by this selection
	 *
	 * @param parFlavor the flavor
	 * @return the picture held by this selection
	 */
	public synchronized Object getTransferData(DataFlavor parFlavor) throws UnsupportedFlavorException
	{
		if (parFlavor.equals(imageFlavor) == false)
		{
			throw new UnsupportedFlavorException(imageFlavor);
		}
		// The image is returned as held, not copied. It is null if the selection was constructed
		// with null.
		return picture;
	}

	/**
	 * Called when ownership of the clipboard is lost; does nothing.
	 */
	public void lostOwnership(Clipboard parClipboard, Transferable parTransferable)
	{
	}
}
