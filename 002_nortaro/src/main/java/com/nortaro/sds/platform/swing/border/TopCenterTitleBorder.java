package com.nortaro.sds.platform.swing.border;

import com.nortaro.sds.platform.swing.util.FontUtil;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.AbstractBorder;

/**
 * Paints a label at the top center of the bordered component to provide a title and (optional) icon.
 * The default font of the title is determined as follows:
 * <ul>
 * <li>If an optional font is provided via the constructor then the label uses the specified font.
 * <li>The optional font is null, the label uses the &quot;Panel.titleFont&quot; UI default.
 * <li>The UI default is not defined, the label uses a <b>bold</b> version of the label's font.
 * </ul>
 */
public class TopCenterTitleBorder extends AbstractBorder
{
	/**
	 * AbstractBorder is Serializable.
	 */
	private static final long serialVersionUID = -809323978076657180L;

	private Icon icon;
	
	private String title;
	
	private JLabel label;
	
	private Font font;
	
	/**
	 * Constructor.
	 * @param title The title of this titleborder.
	 */
	public TopCenterTitleBorder(String title)
	{
		this(title, null);
	}
	
	/**
	 * Constructor.
	 * @param title The title of this titleborder.
	 * @param icon The icon of this titleborder.
	 */
	public TopCenterTitleBorder(String title, Icon icon)
	{
		this.title = title;
		this.icon = icon;
	}
	
	/**
	 * Constructor.
	 * @param title The title of this titleborder.
	 * @param icon The icon of this titleborder.
	 * @param font The font of this titleborder.
	 */
	public TopCenterTitleBorder(String title, Icon icon, Font font)
	{
		this.title = title;
		this.icon = icon;
		this.font = font;
	}
	
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public Insets getBorderInsets(Component c)
	{
		// Both getBorderInsets overloads and paintBorder use label height + 8 for the title band
		// and must stay in step.
		return new Insets(getLabel().getPreferredSize().height + 8,2,2,2);
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public Insets getBorderInsets(Component c, Insets insets)
	{
		insets.left   = 2;
		insets.bottom = 2;
		insets.right  = 2;
		insets.top    = getLabel().getPreferredSize().height + 8;
		
		return insets;
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public boolean isBorderOpaque()
    {
		return false;
	}
	/**
	 * Gets the title of this TopCenterTitleBorder
	 * @return The title of this TopCenterTitleBorder
	 */
	public String getTitle()
    {
		return title;
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void paintBorder(Component c,
			                Graphics g,
			                int x,
			                int y,
			                int width,
			                int height)
    {
		// Nothing is painted when there is neither an icon nor a non-empty title. The top inset is
		// still reserved.
		if (icon != null || (title != null && title.length() > 0))
		{
			// The label has no parent, so its bounds must be set before painting. Its full width
			// and centered alignment place the title at top center.
			getLabel().setBounds(x, y, width, getLabel().getPreferredSize().height + 8);				
			g.translate(x, y);
			getLabel().paint(g);
			g.translate(-x, -y);
		}
	}
   
	/**
	 * Returns the label that is responsible for painting the
	 * title of this TopCenterTitleBorder.
	 * @return The label that is responsible for painting the
	 * title of this TopCenterTitleBorder.
	 */
	private JLabel getLabel()
    {
		// The label is built on first use, so the title, icon and font it picks up are those
		// current at that moment. Later only the text, via setTitle, and the alignment can be
		// changed.
		if (label == null)
		{
			label = new JLabel(title, icon, SwingConstants.CENTER);
			
			if (this.font == null)
			{
	            this.label.setFont(SwingUtil.UIManager.getFont("Panel.titleFont", FontUtil.getFont(this.title, this.label.getFont().deriveFont(Font.BOLD))));
			}
			else
			{
				label.setFont(this.font);
			}
			
			// Not opaque, so the label does not fill its background over the bordered component.
			label.setOpaque(false);
		}
		
		return label;
	}
    
	/**
	 * Sets the horizontal alignment of the contents of this
	 * TopCenterTitleBorder.
	 * @param alignment The horizontal alignment of the contents
	 * of this TopCenterTitleBorder.
	 */
	public void setTitleHorizontalAlignment(int alignment)
	{
		// This creates the label if needed. The alignment persists because the label is cached.
		getLabel().setHorizontalAlignment(alignment);
	}
	
	/**
	 * Sets the title of this TopCenterTitleBorder.
	 * @param title The title of this TopCenterTitleBorder.
	 */
	public void setTitle(String title)
	{
		this.title = title;
		// Both the field and the label are updated, because the label may already exist and would
		// otherwise keep the old text.
		getLabel().setText(title);
	}
}
