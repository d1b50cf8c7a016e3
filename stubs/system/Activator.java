// Stand-in for .NET's System.Activator: builds an object through the constructor that takes the given arguments.
package system;

import java.lang.reflect.Constructor;

public final class Activator
{
	private Activator()
	{
	}

	public static Object CreateInstance(Type type, Object[] args)
	{
		for (Constructor<?> ctor : type.get_Class().getConstructors())
		{
			Class<?>[] parms = ctor.getParameterTypes();
			if (parms.length != args.length)
				continue;
			boolean fits = true;
			for (int i = 0; i < parms.length && fits; i++)
				fits = args[i] == null ? !parms[i].isPrimitive() : parms[i].isInstance(args[i]);
			if (fits)
			{
				try
				{
					return ctor.newInstance(args);
				}
				catch (ReflectiveOperationException e)
				{
					throw new Exception("Cannot create " + type, e);
				}
			}
		}
		// Where no public constructor fits, this stub throws a plain system.Exception; .NET throws
		// MissingMethodException.
		throw new Exception("No constructor of " + type + " takes " + args.length + " arguments");
	}
}
