package com.nortaro.sds.platform.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Copies an object graph through Java serialization, so the copy shares no mutable object with
 * the original.
 */
public final class DeepCopy
{
	private DeepCopy()
	{
	}

	/**
	 * @param original a serializable object graph, or null
	 * @return the copy (null for null)
	 * @throws IllegalArgumentException when some object of the graph cannot be serialized
	 */
	@SuppressWarnings("unchecked")
	public static <T> T copy(T original)
	{
		if (original == null)
			return null;
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(original);
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))
			{
				@Override
				protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					try
					{
						return Class.forName(desc.getName(), false, original.getClass().getClassLoader());
					}
					catch (ClassNotFoundException e)
					{
						return super.resolveClass(desc);
					}
				}
			};
			return (T) in.readObject();
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("object cannot be copied: " + e, e);
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalArgumentException("object cannot be copied: " + e, e);
		}
	}
}
