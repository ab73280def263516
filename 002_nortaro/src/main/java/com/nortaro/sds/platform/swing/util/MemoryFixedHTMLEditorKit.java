package com.nortaro.sds.platform.swing.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * An HTMLEditorKit that holds its style sheet only through a weak reference, so that it
 * can be garbage collected; the default style sheet is reloaded when it is needed again.
 */
public class MemoryFixedHTMLEditorKit extends HTMLEditorKit
{

	/**
	 * Only a weak reference is kept, so the style sheet can be collected whenever nothing else
	 * holds it. getStyleSheet then builds a fresh one.
	 */
	private WeakReference<StyleSheet> weakDefaultStyles;


	@Override
	public StyleSheet getStyleSheet()
	{
		// Rebuild when the style sheet was never set or has been collected.
		StyleSheet styles = weakDefaultStyles == null ? null : weakDefaultStyles.get();
		if (styles == null)
		{
			Reader r = null;
			styles = new StyleSheet();
			weakDefaultStyles = new WeakReference<StyleSheet>(styles);
			try
			{
				// default.css is looked up next to HTMLEditorKit, the same resource the standard
				// kit loads.
				InputStream is = HTMLEditorKit.class.getResourceAsStream("default.css");
				r = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"));
				styles.loadRules(r, null);
			}
			catch (Throwable e)
			{}
			finally
			{
				if (r != null)
				{
					try
					{
						r.close();
					}
					catch (Exception e)
					{
						// ignore...
					}
				}
			}
		}
		return styles;
	}


	@Override
	public void setStyleSheet(StyleSheet s)
	{
		// A caller that drops its own reference to s lets the default style sheet come back later.
		weakDefaultStyles = new WeakReference<StyleSheet>(s);
	}
}
