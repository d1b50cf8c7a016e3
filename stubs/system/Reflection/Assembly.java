// Stand-in for .NET's System.Reflection.Assembly: here the class whose package holds the resources.
package system.Reflection;

public final class Assembly
{
	private final Class<?> m_class;

	private Assembly(Class<?> cls)
	{
		m_class = cls;
	}

	public static Assembly GetCallingAssembly()
	{
		return new Assembly(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass());
	}

	public Class<?> get_Class()
	{
		return m_class;
	}
}
