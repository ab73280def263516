/*
 * A Java2D Paint for a radial gradient: it blends linearly from the centre colour at the centre
 * point to the background colour at the radius and beyond. createContext moves the centre and
 * radius into device space, and each Context fills the raster tiles it is asked for, pixel by
 * pixel. Setters change only contexts created afterwards.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A radial gradient: the centre colour at the centre point, blending into the background colour
 * at the distance given by the radius point's length and beyond.
 */
public class RoundGradientPaint implements Paint
{
	private Point2D mCenter;
	private Point2D mRadius;
	private Color mCenterColor;
	private Color mBackgroundColor;

	public RoundGradientPaint(double x, double y, Color centerColor, Point2D radius, Color backgroundColor)
	{
		mCenter = new Point2D.Double(x, y);
		mCenterColor = centerColor;
		mRadius = radius;
		mBackgroundColor = backgroundColor;
	}

	public void setCenterColor(Color color)
	{
		mCenterColor = color;
	}

	public void setCenter(Point2D center)
	{
		mCenter = center;
	}

	public void setRadiusPoint(Point2D radius)
	{
		mRadius = radius;
	}

	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints)
	{
		// The centre is a point, so it is fully transformed; the radius is a displacement, so
		// deltaTransform leaves out translation. For example, radius (3,4) has length 5, and under
		// a 2x scale it becomes (6,8), with length 10.
		Point2D center = xform.transform(mCenter, null);
		Point2D radius = xform.deltaTransform(mRadius, null);
		return new Context(center, radius.distance(0, 0), mCenterColor, mBackgroundColor);
	}

	public int getTransparency()
	{
		// The AND of the two alphas is 0xff only when both are 255; for example 255 & 128 = 128,
		// so one translucent colour makes the whole paint translucent.
		return (mCenterColor.getAlpha() & mBackgroundColor.getAlpha()) == 0xff ? Transparency.OPAQUE : Transparency.TRANSLUCENT;
	}

	private static class Context implements PaintContext
	{
		private final Point2D mCenter;
		private final double mRadius;
		private final Color mC1;
		private final Color mC2;

		Context(Point2D center, double radius, Color c1, Color c2)
		{
			mCenter = center;
			mRadius = radius;
			mC1 = c1;
			mC2 = c2;
		}

		public void dispose()
		{
		}

		public ColorModel getColorModel()
		{
			return ColorModel.getRGBdefault();
		}

		public Raster getRaster(int x, int y, int w, int h)
		{
			WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
			int[] data = new int[w * h * 4];
			for (int j = 0; j < h; j++)
			{
				for (int i = 0; i < w; i++)
				{
					// Distance from the pixel's device position to the centre; ratio is 0 at the
					// centre and 1 at or beyond the radius, and a radius of zero or less paints
					// the background colour everywhere.
					double d = mCenter.distance(x + i, y + j);
					double ratio = mRadius <= 0 ? 1.0 : Math.min(1.0, d / mRadius);
					// Four samples per pixel, in the band order red, green, blue, alpha of the
					// default RGB model's raster.
					int base = (j * w + i) * 4;
					data[base] = blend(mC1.getRed(), mC2.getRed(), ratio);
					data[base + 1] = blend(mC1.getGreen(), mC2.getGreen(), ratio);
					data[base + 2] = blend(mC1.getBlue(), mC2.getBlue(), ratio);
					data[base + 3] = blend(mC1.getAlpha(), mC2.getAlpha(), ratio);
				}
			}
			raster.setPixels(0, 0, w, h, data);
			return raster;
		}

		private static int blend(int a, int b, double ratio)
		{
			// Linear blend truncated toward zero; for example a=200, b=100, ratio 0.25 gives 200 -
			// 25 = 175.
			return (int) (a + (b - a) * ratio);
		}
	}
}
