// Stand-in for the framework's Siteview.RWArrayList: an ArrayList guarded by a reader-writer lock.
package Siteview;

import system.Collections.ArrayList;
import system.Threading.ReaderWriterLock;

public class RWArrayList
{
	private final ArrayList m_coll = new ArrayList();
	private final ReaderWriterLock m_lock = new ReaderWriterLock();

	public ArrayList get_Coll()
	{
		return m_coll;
	}

	public ReaderWriterLock get_RWLock()
	{
		return m_lock;
	}

	public void AcquireReaderLock()
	{
		m_lock.AcquireReaderLock();
	}

	public void ReleaseReaderLock()
	{
		m_lock.ReleaseReaderLock();
	}

	public void AcquireWriterLock()
	{
		m_lock.AcquireWriterLock();
	}

	public void ReleaseWriterLock()
	{
		m_lock.ReleaseWriterLock();
	}

	public int get_Count()
	{
		m_lock.AcquireReaderLock();
		try
		{
			return m_coll.get_Count();
		}
		finally
		{
			m_lock.ReleaseReaderLock();
		}
	}

	public Object Item(int index)
	{
		m_lock.AcquireReaderLock();
		try
		{
			return m_coll.get_Item(index);
		}
		finally
		{
			m_lock.ReleaseReaderLock();
		}
	}

	public void SafeAdd(Object item)
	{
		m_lock.AcquireWriterLock();
		try
		{
			m_coll.Add(item);
		}
		finally
		{
			m_lock.ReleaseWriterLock();
		}
	}
}
