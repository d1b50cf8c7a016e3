// Stand-in helper: a .NET-style IEnumerator over a snapshot of a Java collection.
package system.Collections;

import java.util.Iterator;

final class Enumerator implements IEnumerator
{
	private final Iterator<?> m_it;
	private Object m_current;

	Enumerator(Iterable<?> items)
	{
		m_it = items.iterator();
	}

	public boolean MoveNext()
	{
		if (!m_it.hasNext())
			return false;
		m_current = m_it.next();
		return true;
	}

	public Object get_Current()
	{
		return m_current;
	}
}
