/*
 * Keeps an in-memory registry of logged-in sessions, mapping each session id to its UserInfo, plus
 * a second index from login id to one UserStatusInfo entry per session. RegisterUser and
 * DeregisterUser keep both maps in step, and the status entry is added only when a session id is
 * first registered. Lookups can fall back to the authentication liaison, which reloads a missing
 * or incomplete session and re-registers it. Scans of the session table lock its SyncRoot and
 * gather ids first, then deregister them after the scan. The status lists guard themselves with
 * reader/writer locks.
 */
package Siteview.Asd;

import Koinos.Logging.Log4NetLogger;
import Koinos.Logging.LogLevel;

import Siteview.RWArrayList;
import Siteview.RWHashtable;
import Siteview.SessionData;
import Siteview.UserStatusInfo;

import clr.System.ArrayStaticWrapper;
import clr.System.StringStaticWrapper;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.DictionaryEntry;
import system.Collections.Hashtable;
import system.Collections.IDictionary;
import system.Collections.IEnumerator;
import system.Collections.SortedList;
import system.DateTime;
import system.Diagnostics.Trace;
import system.Type;

public class SessionTable implements ISessionTracker
{
    /**
     * Session id to UserInfo, wrapped so that single operations are synchronized; enumeration
     * still needs SyncRoot held by the caller.
     */
    private Hashtable/*UserInfo*/ m_htSessionTable = Hashtable.Synchronized(new Hashtable());
    /**
     * Login id to an RWArrayList of UserStatusInfo, one entry per registered session of that
     * login.
     */
    private RWHashtable/*UserStatusInfo*/ m_htUserStatus = new RWHashtable();
    /**
     * Source used to reload sessions that are missing or lack data; may be null, which turns off
     * every reload path.
     */
    private IAuthenticationLiaison m_authLiaison;
    
    public SessionTable(IAuthenticationLiaison authLiaison)
    {
        m_authLiaison = authLiaison;
    }
    
    /**
     * Each call appends one entry without checking for an entry that already has this session id.
     * A login with no list gets a new one, under the writer lock so that concurrent logins share it.
     */
    protected void AddToUserStatusInfo(String strLoginId, String strStatusId, String strSessionId)
    {        
        m_htUserStatus.AcquireWriterLock();
        try
        {
            RWArrayList/*UserStatusInfo*/ oValue = (RWArrayList)m_htUserStatus.Item(strLoginId);
            if (oValue == null)
                oValue = new RWArrayList();
            oValue.SafeAdd(new UserStatusInfo(strLoginId, strStatusId, strSessionId));

            m_htUserStatus.set(strLoginId, oValue);
        }
        finally
        {
            m_htUserStatus.ReleaseWriterLock();
        }
    }

    /**
     * True only when the id is currently registered; nothing is changed.
     */
    public Boolean Attach(String strSessionId)
    {
        return m_htSessionTable.Contains(strSessionId);
    }
    
    /**
     * Deregisters the session of the current security token; an empty token does nothing.
     */
    public void DeregisterUser()
    {
        if (!AuthenticationService.get_SecurityToken().equals(""))
            DeregisterUser(AuthenticationService.get_SecurityToken());
    }
    
    public void DeregisterUser(String strSessionId)
    {        
        // Read before removal so that the login id is still available to clean the status list.
        UserInfo /*SecurityApi.UserInfo*/ info = (UserInfo)m_htSessionTable.get_Item(strSessionId);
        m_htSessionTable.Remove(strSessionId);
        if (info != null)
            RemoveFromUserStatusInfo(info.get_LoginId(), strSessionId);
    }
    
    /**
     * Returns the current security token if it is registered, otherwise the empty string.
     */
    public String Detach(Boolean bPreserveSessionId)
    {
        if (m_htSessionTable.Contains(AuthenticationService.get_SecurityToken()))
            return AuthenticationService.get_SecurityToken();
        else
            return "";
    }
    
    public String GetOldestActiveSession(String strLoginId)
    {
        // SortedList orders its DateTime keys ascending, so index 0 holds the session with the
        // earliest last access. For example, sessions A at 10:00 and B at 09:30 give B.
        SortedList sl = new SortedList();
        synchronized (m_htSessionTable.get_SyncRoot())
        {
            IEnumerator en = m_htSessionTable.GetEnumerator();
            while(en.MoveNext())
            {
                DictionaryEntry de = (DictionaryEntry)en.get_Current();
                UserInfo ui = (UserInfo)de.get_Value();
                if (ui != null && ui.get_LoginId().equals(strLoginId) && ui.get_CurrentLicenseList() != null) // Only sessions that hold a license list.
                {
                    String strKey = (String)de.get_Key();
                    DateTime dtmLastAccess = ui.get_LastAccess();
                    try
                    {
                        sl.Add(dtmLastAccess, strKey);
                    }
                    catch (ArgumentException exc) // Same last access time already listed; the first session is kept.
                    {
                    }
                }
            }
        }        
        if (sl.get_Count() > 0)
            return (String)sl.GetByIndex(0);
        return "";
    }
    
    /**
     * Returns the live table itself, so callers see later changes and must use its locks.
     */
    public RWHashtable/*UserStatusInfo*/ GetRegisteredUsersStatusInfo()
    {
        return m_htUserStatus;
    }
    
    public UserInfo/*SecurityApi.UserInfo*/ GetUserInfo(String strSessionId, Boolean bSynchronizeSessionData, String strSpecificDataName)
    {
        UserInfo /*SecurityApi.UserInfo*/ userInf = null;
        
        // An empty id skips everything and yields null.
        if (!strSessionId.equals(""))
        {
            userInf = (UserInfo)m_htSessionTable.get_Item(strSessionId);
            if (userInf == null && !strSessionId.equals("") && m_authLiaison != null)
            {
                Trace.WriteLine("UserInfo missing, attempting to load from active sessions.");
                // On a miss, the session is reloaded from the liaison and registered. It is
                // returned at once without the synchronization below, since it was just loaded.
                userInf = m_authLiaison.GetActiveSession("User", strSessionId);
                if (userInf != null)
                    RegisterUser(strSessionId, userInf);
                return userInf;
            }
            if (bSynchronizeSessionData && userInf != null && m_authLiaison != null)
                {
                // An empty data name selects the default check, which reloads when there is no
                // license list. Any other name is handled by the specific check.
                if (strSpecificDataName.equals(""))        
                    SynchronizeDefaultSessionData(strSessionId, userInf);
                else
                    SynchronizeSpecificSessionData(strSessionId, userInf, strSpecificDataName);
            }
        }
        return userInf;
    }
    
    /**
     * Overwrites an existing entry for the id. The status list gains an entry only for a new
     * session id. The user info must not be null.
     */
    public void RegisterUser(String strSessionId, UserInfo/*SecurityApi.UserInfo*/ userInf)
    {
        if (m_htSessionTable.Contains(strSessionId))
                m_htSessionTable.set_Item(strSessionId, userInf);
        else
        {
            m_htSessionTable.Add(strSessionId, userInf);
            AddToUserStatusInfo(userInf.get_LoginId(), userInf.get_StatusId(), strSessionId);
        }
    }
    
    protected void RemoveFromUserStatusInfo(String strLoginId, String strSessionId)
    {
         // The status map is read without its lock; only the list itself is locked while it is
         // edited.
         RWArrayList/*UserStatusInfo*/ alUsi  = (RWArrayList)m_htUserStatus.Item(strLoginId);                
        if (alUsi != null)
        {      
            try {
                
                // Acquired inside the try, so the finally tests whether the lock is held before
                // releasing it.
                alUsi.AcquireWriterLock();            
                for (int i = 0; i < alUsi.get_Count(); i++)
                {
                    UserStatusInfo usi = (UserStatusInfo) alUsi.Item(i);
                    if (usi.get_SessionId().equals(strSessionId))
                    {
                        // Only the first matching entry is removed. The break also stops the index
                        // from going past items shifted by RemoveAt. A list left empty stays in
                        // the map.
                        alUsi.get_Coll().RemoveAt(i);
                        break;
                    }
                }
            }
            finally
            {
                if (alUsi.get_RWLock().get_IsWriterLockHeld())
                    alUsi.ReleaseWriterLock();
            }
        }
    }
    
    /**
     * Removes every session idle for longer than expirationMinutes and returns their ids; an empty
     * array means none expired. Any exception is logged and rethrown.
     */
    public String[] ScavengeExpiredSessions(Integer expirationMinutes)
    {
        Log4NetLogger log = new Log4NetLogger(true);
        
        try
        {
            // build an in-memory list of sessions to be deregistered so
            // we don't do that while enumerating the session table.
            ArrayList/*String*/ alSessions = new ArrayList();
            DateTime dtmNow = DateTime.get_Now();
            synchronized(m_htSessionTable.get_SyncRoot())
            {
                IEnumerator en = m_htSessionTable.GetEnumerator();
                while(en.MoveNext())
                {
                    DictionaryEntry de = (DictionaryEntry)en.get_Current();
                    UserInfo ui = (UserInfo)de.get_Value();
                    // Expired when last access plus the minutes is strictly before now. With
                    // 10:00, 30 and now 10:31, 10:30 < 10:31 expires; at exactly 10:30 the session
                    // is kept.
                    if (ui.get_LastAccess().AddMinutes(expirationMinutes.intValue()).CompareTo(dtmNow) < 0)
                    {
                        String strKey = (String)de.get_Key();
                        alSessions.Add(strKey);
                        log.LogMsg(LogLevel.DEBUG, "Found expired session: " + strKey);
                    }
                }
            }
            
            IEnumerator en = alSessions.GetEnumerator();
            while(en.MoveNext())
            {
                String strKey = (String)en.get_Current();
                DeregisterUser(strKey);
                log.LogMsg(LogLevel.DEBUG, "Deregistering session: " + strKey);
            }
            
            String[] astr = null;
            if (alSessions.get_Count() == 0)
                astr = new String[0];
            else
                astr = (String[])alSessions.ToArray(Type.GetType(String.class.getName()));
            
            log.LogMsg(LogLevel.DEBUG, "Expired sessions count: " + astr.length);
            return astr;
        }    
        catch (system.Exception ex)
        {
            log.LogMsg(ex);
            throw ex;
        }
    }
    
    /**
     * Unknown session ids are ignored.
     */
    public void SetUserSessionData(String strSessionId, SessionData sd)
    {
        UserInfo /*SecurityApi.UserInfo*/ ui = (UserInfo)m_htSessionTable.get_Item(strSessionId);
        if (ui != null)
            ui.set_SessionData(sd);           
    }
    
    public void SetUserStatus(String strSessionId, String strStatusId)
    {
        UserInfo/*SecurityApi.UserInfo*/ ui = (UserInfo)m_htSessionTable.get_Item(strSessionId);
        if (ui != null)
        {
            // The status is written both to the UserInfo and to every status entry with this
            // session id, so duplicate entries all stay in step.
            ui.set_StatusId(strStatusId);
            RWArrayList/*UserStatusInfo*/ alUserStatus = (RWArrayList)m_htUserStatus.Item(ui.get_LoginId());
            try
            {
                // A reader lock is enough to walk the list, since its membership is not changed
                // here.
                alUserStatus.AcquireReaderLock();                
                IEnumerator en = alUserStatus.get_Coll().GetEnumerator();
                while (en.MoveNext())
                {
                    UserStatusInfo usi = (UserStatusInfo)en.get_Current();
                    if (usi.get_SessionId().equals(strSessionId))
                        usi.set_StatusId(strStatusId);
                }
            }
            finally
            {
                if (alUserStatus.get_RWLock().get_IsReaderLockHeld())
                    alUserStatus.ReleaseReaderLock();
            }
        }
    }
    
    private void SynchronizeDefaultSessionData(String strSessionId, UserInfo/*SecurityApi.UserInfo*/ ui)
    {
        // A missing license list counts as incomplete data, which triggers a reload and
        // re-registration that replaces the cached UserInfo.
        if (ui.get_CurrentLicenseList() == null) 
        {
            ui = m_authLiaison.GetActiveSession("User", strSessionId);
            if (ui != null)
                RegisterUser(strSessionId, ui);
        }
    }
    
    /**
     * Reconciles last-access times reported from outside (session id to DateTime) with the local
     * ones. It then deregisters local sessions last accessed before dtmExpiration and returns the
     * ids whose local time is newer.
     */
    public IDictionary SynchronizeSessions(IDictionary idSessions, DateTime dtmExpiration)
    {
        Hashtable htSessionFinishTimes = new Hashtable();

        IEnumerator en = idSessions.GetEnumerator();
        while (en.MoveNext())
        {
            DictionaryEntry dict = (DictionaryEntry)en.get_Current();
            String strCurrentSessionId = (String)dict.get_Key();
            DateTime dtLastAccess = (DateTime)dict.get_Value();

            // This may reload and register a session that was missing locally, so it takes part in
            // the checks below.
            UserInfo/*SecurityApi.UserInfo*/ ui = GetUserInfo(strCurrentSessionId, true, "");
            if (ui != null)
            {
                // If the incoming time is later, the local time moves forward. If the local time
                // is later, it is reported back; equal times are left alone. For example, local
                // 10:05 against incoming 10:00 puts id to 10:05 in the result.
                if (ui.get_LastAccess().CompareTo(dtLastAccess) < 0)
                {
                    ui.set_LastAccess(dtLastAccess);
                }
                else if (ui.get_LastAccess().CompareTo(dtLastAccess) > 0)
                {
                    htSessionFinishTimes.Add(strCurrentSessionId, ui.get_LastAccess());
                }
            }
        }
        
        synchronized (m_htSessionTable.get_SyncRoot())
        {
            // The values are copied to an array so that DeregisterUser can remove entries without
            // changing a collection being enumerated.
            UserInfo/*SecurityApi.UserInfo*/[] Sessions = new UserInfo[m_htSessionTable.get_Values().get_Count()];
            ArrayStaticWrapper.CopyTo(m_htSessionTable.get_Values(), Sessions, 0);
            for (int iSessions = 0; iSessions < Sessions.length; iSessions++)
            {
                if (Sessions[iSessions].get_LastAccess().CompareTo(dtmExpiration) < 0)
                    DeregisterUser(Sessions[iSessions].get_SessionToken());
            }
        }
        return htSessionFinishTimes;
    }
    
    private void SynchronizeSpecificSessionData(String strSessionId, UserInfo/*SecurityApi.UserInfo*/ ui, String strDataName)
    {
        // Only the name CurrentUserBusUnit has a check; any other name does nothing.
        if (StringStaticWrapper.Compare(strDataName, "CurrentUserBusUnit") == 0)
        {
            if (ui.get_SessionData().get_UserBusUnit() == null)
            {
                ui = m_authLiaison.GetActiveSession("User", strSessionId);
                if (ui != null)
                    RegisterUser(strSessionId, ui);
            }
        }
    }
}
