// Stand-in for .NET's System.Type, over java.lang.Class.
package system;

import java.lang.reflect.Method;

public final class Type
{
	private final Class<?> m_class;

	private Type(Class<?> cls)
	{
		m_class = cls;
	}

	public static Type GetType(String name)
	{
		try
		{
			return new Type(Class.forName(name));
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}

	public Class<?> get_Class()
	{
		return m_class;
	}

	public Method GetMethod(String name)
	{
		// Takes the first match by name; .NET throws AmbiguousMatchException for overloads.
		for (Method m : m_class.getMethods())
			if (m.getName().equals(name))
				return m;
		return null;
	}

	@Override
	public String toString()
	{
		return m_class.getName();
	}
}
