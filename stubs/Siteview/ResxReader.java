// Stand-in for the framework's Siteview.ResxReader: messages by key; a missing key reads as null.
package Siteview;

import java.util.Properties;

import system.Resources.MissingManifestResourceException;

public class ResxReader
{
	private final String m_strName;
	private final Properties m_messages;

	ResxReader(String name, Properties messages)
	{
		m_strName = name;
		m_messages = messages;
	}

	public String GetString(String key)
	{
		if (m_messages == null)
			throw new MissingManifestResourceException("The resource '" + m_strName + "' was not found.");
		return m_messages.getProperty(key);
	}
}
