// Stand-in for .NET's System.Collections.ArrayList, over java.util.ArrayList.
package system.Collections;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

import system.Type;

public class ArrayList implements ICollection
{
	private final List<Object> m_items = new java.util.ArrayList<>();

	public ArrayList()
	{
	}

	public ArrayList(Object[] items)
	{
		m_items.addAll(Arrays.asList(items));
	}

	public int Add(Object item)
	{
		m_items.add(item);
		return m_items.size() - 1;
	}

	public void AddRange(ICollection items)
	{
		for (IEnumerator en = items.GetEnumerator(); en.MoveNext();)
			m_items.add(en.get_Current());
	}

	public void Clear()
	{
		m_items.clear();
	}

	public void RemoveAt(int index)
	{
		m_items.remove(index);
	}

	public Object get_Item(int index)
	{
		return m_items.get(index);
	}

	public int get_Count()
	{
		return m_items.size();
	}

	public IEnumerator GetEnumerator()
	{
		// Enumerates a snapshot, so changing the list mid-loop is allowed here, whereas .NET's
		// enumerator throws InvalidOperationException.
		return new Enumerator(new java.util.ArrayList<>(m_items));
	}

	public Object[] ToArray()
	{
		return m_items.toArray();
	}

	public Object[] ToArray(Type type)
	{
		return m_items.toArray((Object[])Array.newInstance(type.get_Class(), m_items.size()));
	}
}
