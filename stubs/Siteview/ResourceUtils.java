// Stand-in for the framework's Siteview.ResourceUtils: a named resource is NAME.properties in the package of the
// assembly's class.
package Siteview;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import system.Reflection.Assembly;

public final class ResourceUtils
{
	private ResourceUtils()
	{
	}

	public static ResxReader GetNamedResourceManager(String name, Assembly assembly)
	{
		Class<?> cls = assembly.get_Class();
		String path = cls.getPackageName().replace('.', '/') + "/" + name + ".properties";
		try (InputStream in = cls.getClassLoader().getResourceAsStream(path))
		{
			if (in == null)
				return new ResxReader(path, null);
			Properties messages = new Properties();
			messages.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			return new ResxReader(path, messages);
		}
		catch (IOException e)
		{
			return new ResxReader(path, null);
		}
	}
}
