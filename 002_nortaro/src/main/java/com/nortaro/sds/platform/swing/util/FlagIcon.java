/*
 * Paints a square marker icon of mSize pixels, either an orange filled triangle by default or a
 * two-pixel open square, with optional black text drawn over it. The text may be any string or an
 * integer converted with String.valueOf. The overloaded constructors only choose which of text,
 * color, shape and size differ from the defaults of 16 pixels, orange and SOLID_TRIANGLE.
 * paintIcon saves the graphics color and rendering hints and restores them after drawing. A main
 * method opens a demo window showing numbered and open-square flags at 32, 24 and 16 pixels.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class FlagIcon implements Icon
{
    public enum Shape
    {
        OPEN_SQUARE, SOLID_TRIANGLE
    }

    private static final Color DEFAULT_COLOR = Color.ORANGE;
    private static final Shape DEFAULT_SHAPE = Shape.SOLID_TRIANGLE;

    private int mSize = 16;
    private Color mColor = DEFAULT_COLOR;
    private Shape mShape = DEFAULT_SHAPE;
    /**
     * Null or empty text draws no label.
     */
    private String mString;

    public FlagIcon()
    {
    }

    public FlagIcon(String string)
    {
        mString = string;
    }

    public FlagIcon(int size)
    {
        mSize = size;
    }

    public FlagIcon(String string, Color color)
    {
        mString = string;
        mColor = color;

    }

    public FlagIcon(int index, Color color)
    {
        mString = String.valueOf( index);
        mColor = color;

    }

    public FlagIcon(Shape shape, Color color)
    {
        mShape = shape;
        mColor = color;

    }

    public FlagIcon(String string, Color color, int size)
    {
        mString = string;
        mColor = color;
        mSize = size;
    }

    public FlagIcon(int index, Color color, int size)
    {
        mString = String.valueOf( index);
        mColor = color;
        mSize = size;
    }

    public FlagIcon(Shape shape, Color color, int size)
    {
        mShape = shape;
        mColor = color;
        mSize = size;
    }

    public FlagIcon(String string, int size)
    {
        mString = string;
        mSize = size;
    }

    public FlagIcon(int index, int size)
    {
        mString = String.valueOf( index);
        mSize = size;
    }

    public FlagIcon(Shape shape, int size)
    {
        mShape = shape;
        mSize = size;
    }

    public void setText(String string)
    {
        mString = string;
    }

    public void setText(int index)
    {
        mString = String.valueOf( index);
    }

    public String getText()
    {
        return mString;
    }

    public void setShape(Shape shape)
    {
        mShape = shape;
    }

    public Shape getShape()
    {
        return mShape;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        Color oldColor = g.getColor();

        Graphics2D g2D = (Graphics2D) g;
        RenderingHints renderingHints = g2D.getRenderingHints();

        g2D.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2D.setRenderingHint( RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2D.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        g2D.setColor( mColor);
        switch( mShape)
        {
            case SOLID_TRIANGLE:
                // Apex at top center and base along the bottom edge; at size 16 the points are
                // (x+8, y), (x, y+16) and (x+16, y+16).
                g2D.fillPolygon(
                    new int[]{x + mSize/2, x, x + mSize},
                    new int[]{y, y + mSize, y + mSize},
                    3
                );
                break;
            case OPEN_SQUARE:
                // Two nested outlines make a two-pixel border; drawRect covers its width plus one
                // pixel, so size-1 and size-3 keep both outlines inside the icon.
                g2D.drawRect( x, y, mSize-1, mSize-1);
                g2D.drawRect( x + 1, y + 1, mSize-3, mSize-3);
                break;
            // Both constants have cases, so this is reached only by a Shape constant added without
            // a case here; a null shape fails in the switch itself with a NullPointerException.
            default:
                throw new RuntimeException("Unknown shape: " + mShape);
        }

        if (mString != null && mString.length() > 0) {
            int flagTextWidth = g2D.getFontMetrics().stringWidth( mString);
            int flagTextHeight = g2D.getFontMetrics().getHeight();
            int textStartX = x;
            // Text narrower than the icon is centered; wider text starts at x and runs past the
            // right edge. For size 16 and a text width of 10, it starts at x+3.
            if (flagTextWidth < mSize) {
                textStartX += (mSize - flagTextWidth)/2;
            }
            // The baseline starts at the bottom edge and moves up by half the spare height: size
            // 16 and font height 12 give y+14.
            int textStartY = y + mSize;
            if (flagTextHeight < mSize) {
                textStartY -= (mSize - flagTextHeight) / 2;
            }
            g2D.setColor( Color.BLACK);
            g2D.drawString( mString, textStartX, textStartY);
        }

        // Hints and color are restored so that drawing after the icon is not affected by this
        // method.
        g2D.setRenderingHints(renderingHints);
        g.setColor(oldColor);
    }

    public int getIconWidth()
    {
        return mSize;
    }

    public int getIconHeight()
    {
        return mSize;
    }

    public static void main(String[] args)
    {
        try
        {
            // If the system look and feel cannot be set, the stack trace is printed and the demo
            // continues with the default one.
            UIManager.setLookAndFeel(
                UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        JFrame frame = new JFrame();
        frame.addWindowListener(new WindowAdapter()
        {
            // Closing the demo window ends the JVM.
            public void windowClosing(WindowEvent we)
            {
                System.exit(0);
            }
        });
        frame.setLayout( new VerticalFlowLayout());
        JPanel panel = new JPanel( new FlowLayout());
        // Each row shows texts of one to three digits at one size, followed by the open square;
        // the rows go from 32 down to 16 pixels.
        panel.add( new JLabel( new FlagIcon( 1, 32)));
        panel.add( new JLabel( new FlagIcon( 5, 32)));
        panel.add( new JLabel( new FlagIcon( 10, 32)));
        panel.add( new JLabel( new FlagIcon( 100, 32)));
        panel.add( new JLabel( new FlagIcon( Shape.OPEN_SQUARE, 32)));

        frame.add( panel);

        panel = new JPanel( new FlowLayout());
        panel.add( new JLabel( new FlagIcon( 1, 24)));
        panel.add( new JLabel( new FlagIcon( 5, 24)));
        panel.add( new JLabel( new FlagIcon( 10, 24)));
        panel.add( new JLabel( new FlagIcon( 100, 24)));
        panel.add( new JLabel( new FlagIcon( Shape.OPEN_SQUARE, 24)));

        frame.add( panel);

        panel = new JPanel( new FlowLayout());
        panel.add( new JLabel( new FlagIcon( 1, 16)));
        panel.add( new JLabel( new FlagIcon( 5, 16)));
        panel.add( new JLabel( new FlagIcon( 10, 16)));
        panel.add( new JLabel( new FlagIcon( 100, 16)));
        panel.add( new JLabel( new FlagIcon( Shape.OPEN_SQUARE, 16)));

        frame.add( panel);

        frame.setSize(300,200);
        frame.setVisible(true);
    }

}
