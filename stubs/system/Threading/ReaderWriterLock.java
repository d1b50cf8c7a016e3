// Stand-in for .NET's System.Threading.ReaderWriterLock, over ReentrantReadWriteLock.
package system.Threading;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ReaderWriterLock
{
	private final ReentrantReadWriteLock m_lock = new ReentrantReadWriteLock();

	/**
	 * Unlike .NET's AcquireReaderLock, this takes no timeout and waits without limit.
	 */
	public void AcquireReaderLock()
	{
		m_lock.readLock().lock();
	}

	public void ReleaseReaderLock()
	{
		m_lock.readLock().unlock();
	}

	public void AcquireWriterLock()
	{
		m_lock.writeLock().lock();
	}

	public void ReleaseWriterLock()
	{
		m_lock.writeLock().unlock();
	}

	public boolean get_IsReaderLockHeld()
	{
		return m_lock.getReadHoldCount() > 0;
	}

	public boolean get_IsWriterLockHeld()
	{
		return m_lock.isWriteLockedByCurrentThread();
	}
}
