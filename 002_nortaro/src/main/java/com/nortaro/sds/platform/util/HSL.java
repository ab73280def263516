package com.nortaro.sds.platform.util;

import java.awt.Color;

/**
 * Colours given as hue, saturation and lightness.
 */
public final class HSL
{
	private HSL()
	{
	}

	/**
	 * @param h hue, 0..1 (0 and 1 are red, 1/3 green, 2/3 blue)
	 * @param s saturation, 0..1
	 * @param l lightness, 0..1 (0.5 is the pure colour)
	 */
	public static Color toColor(float h, float s, float l)
	{
		float q = l < 0.5f ? l * (1 + s) : l + s - l * s;
		float p = 2 * l - q;
		return new Color(channel(p, q, h + 1f / 3f), channel(p, q, h), channel(p, q, h - 1f / 3f));
	}

	private static float channel(float p, float q, float t)
	{
		if (t < 0)
			t += 1;
		if (t > 1)
			t -= 1;
		float v;
		if (t < 1f / 6f)
			v = p + (q - p) * 6 * t;
		else if (t < 0.5f)
			v = q;
		else if (t < 2f / 3f)
			v = p + (q - p) * (2f / 3f - t) * 6;
		else
			v = p;
		return Math.max(0f, Math.min(1f, v));
	}
}
