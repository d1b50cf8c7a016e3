// Stand-in for the framework's Siteview.RWHashtable: a Hashtable guarded by a reader-writer lock; a missing key
// reads as null.
package Siteview;

import system.Collections.Hashtable;
import system.Threading.ReaderWriterLock;

public class RWHashtable
{
	private final Hashtable m_table = new Hashtable();
	private final ReaderWriterLock m_lock = new ReaderWriterLock();

	public void AcquireWriterLock()
	{
		m_lock.AcquireWriterLock();
	}

	public void ReleaseWriterLock()
	{
		m_lock.ReleaseWriterLock();
	}

	public Object Item(String key)
	{
		m_lock.AcquireReaderLock();
		try
		{
			return m_table.get_Item(key);
		}
		finally
		{
			m_lock.ReleaseReaderLock();
		}
	}

	/** Sets the value; the caller holds the writer lock. */
	public void set(String key, Object value)
	{
		m_table.set_Item(key, value);
	}

	/** Adds or replaces the value under the writer lock. */
	public void SafeAdd(String key, Object value)
	{
		m_lock.AcquireWriterLock();
		try
		{
			m_table.set_Item(key, value);
		}
		finally
		{
			m_lock.ReleaseWriterLock();
		}
	}
}
