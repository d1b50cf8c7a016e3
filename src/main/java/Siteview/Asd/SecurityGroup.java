/*
 * Holds what one security group may do and answers rights questions from in-memory tables. Each
 * right is an int bit set that counts as held only when it includes every bit asked for.
 * Deserialize fills the tables from serializer lists and Serialize writes them back.
 * Business-object rights, field rights and criteria share one entry per business object, while
 * relationship, module-item and object rights are flat tables from a string key to an Integer.
 */
package Siteview.Asd;

import Siteview.DefSerializer;
import Siteview.IBusObSecurity;
import Siteview.ISecurityGroup;
import Siteview.SerializableDef;

import system.Collections.DictionaryEntry;
import system.Collections.Hashtable;
import system.Collections.IEnumerator;

/**
 * A security group: what its members may do. Each right is a bit set, and a right is held when the group's bits
 * include every bit asked for. Business objects have their rights, field rights and security criteria; module
 * items are found by name or by parent and name, objects by id and type.
 */
public class SecurityGroup extends SerializableDef implements ISecurityGroup
{
	/**
	 * Business object name to BusObSecurity; an entry exists once any of its rights, field rights
	 * or criteria was read.
	 */
	private Hashtable m_htBusObSecurity = new Hashtable();
	private Hashtable m_htRelationshipRights = new Hashtable();
	/**
	 * Keyed by a bare name or by parent and name joined with a slash, so both lookups share one
	 * table.
	 */
	private Hashtable m_htModuleItemRights = new Hashtable();
	/**
	 * Keyed by type, a colon and id, e.g. type Report with id 42 gives Report:42.
	 */
	private Hashtable m_htObjectRights = new Hashtable();
	private int m_nSecurityGroupRights = 0;

	/**
	 * What the group grants on one business object.
	 */
	private static class BusObSecurity implements IBusObSecurity
	{
		private int m_nRights = 0;
		private Hashtable m_htFieldRights = new Hashtable();
		private String m_strCriteria = "";
	}

	public static String get_ClassName()
	{
		return "SecurityGroup";
	}

	/**
	 * False when nothing is stored under the key. Held 3 (bits 1 and 2): right 1 gives 3 & 1 = 1,
	 * true; right 5 gives 3 & 5 = 1, not 5, false; right 0 is true for any stored value.
	 */
	private static Boolean Includes(Object held, int right)
	{
		return held != null && (((Integer)held) & right) == right;
	}

	/**
	 * Used only while deserializing, so a business object named only in the field-rights or
	 * criteria list still gets an entry, with rights 0.
	 */
	private BusObSecurity GetOrAddBusObSecurity(String strBusObName)
	{
		BusObSecurity bos = (BusObSecurity)m_htBusObSecurity.get_Item(strBusObName);
		if (bos == null)
		{
			bos = new BusObSecurity();
			m_htBusObSecurity.Add(strBusObName, bos);
		}
		return bos;
	}

	/**
	 * Null when the group has nothing stored for that business object.
	 */
	public IBusObSecurity GetBusObSecurity(String strBusObName)
	{
		return (BusObSecurity)m_htBusObSecurity.get_Item(strBusObName);
	}

	public String GetSecurityCriteria(String strBusObName)
	{
		BusObSecurity bos = (BusObSecurity)m_htBusObSecurity.get_Item(strBusObName);
		// Empty string, not null, when there is no entry.
		return bos == null ? "" : bos.m_strCriteria;
	}

	public Boolean HasBusObRight(String strBusObName, int right)
	{
		BusObSecurity bos = (BusObSecurity)m_htBusObSecurity.get_Item(strBusObName);
		return bos != null && Includes(bos.m_nRights, right);
	}

	public Boolean HasBusObFieldRight(String strBusObName, String strFieldName, int right)
	{
		BusObSecurity bos = (BusObSecurity)m_htBusObSecurity.get_Item(strBusObName);
		// False when either the business object or the field has no entry.
		return bos != null && Includes(bos.m_htFieldRights.get_Item(strFieldName), right);
	}

	public Boolean HasRelationshipRight(String strRelationshipName, int right)
	{
		return Includes(m_htRelationshipRights.get_Item(strRelationshipName), right);
	}

	public Boolean HasModuleItemRight(String strName, int right)
	{
		return Includes(m_htModuleItemRights.get_Item(strName), right);
	}

	public Boolean HasModuleItemRight(String strParentName, String strName, int right)
	{
		// Parent Menu and name Open look up Menu/Open, the same key a single-name call with
		// Menu/Open would use.
		return Includes(m_htModuleItemRights.get_Item(strParentName + "/" + strName), right);
	}

	public Boolean HasObjectRight(String strObjId, String strObjType, int right)
	{
		return Includes(m_htObjectRights.get_Item(strObjType + ":" + strObjId), right);
	}

	public Boolean HasAccessSecurityGroupRight(int right)
	{
		return Includes(m_nSecurityGroupRights, right);
	}

	private static Hashtable ReadRights(DefSerializer serial, String strListKey)
	{
		Hashtable[] pairs = new Hashtable[1];
		// Reads the list's Right elements into Key to Value string pairs; each value is trimmed
		// and parsed, so a non-numeric value throws NumberFormatException.
		serial.GetGeneralStringPairList(strListKey, "Right", "Key", "Value", pairs, true);
		Hashtable rights = new Hashtable();
		for (IEnumerator en = pairs[0].GetEnumerator(); en.MoveNext();)
		{
			DictionaryEntry entry = (DictionaryEntry)en.get_Current();
			rights.set_Item(entry.get_Key(), Integer.valueOf(((String)entry.get_Value()).trim()));
		}
		return rights;
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		// Replaced rather than cleared in place, so entries from earlier data do not survive; the
		// three loops below then merge into the new table.
		m_htBusObSecurity = new Hashtable();
		for (IEnumerator en = ReadRights(serial, "BusObRights").GetEnumerator(); en.MoveNext();)
		{
			DictionaryEntry entry = (DictionaryEntry)en.get_Current();
			GetOrAddBusObSecurity((String)entry.get_Key()).m_nRights = (Integer)entry.get_Value();
		}
		for (IEnumerator en = ReadRights(serial, "BusObFieldRights").GetEnumerator(); en.MoveNext();)
		{
			DictionaryEntry entry = (DictionaryEntry)en.get_Current();
			// Split at the first dot only: Incident.Status.Code gives business object Incident and
			// field Status.Code. A key with no dot yields one part, and reading the second part
			// throws.
			String[] busObAndField = ((String)entry.get_Key()).split("\\.", 2);
			GetOrAddBusObSecurity(busObAndField[0]).m_htFieldRights.set_Item(busObAndField[1], entry.get_Value());
		}
		Hashtable[] criteria = new Hashtable[1];
		serial.GetGeneralStringPairList("SecurityCriteria", "Criteria", "Key", "Value", criteria, true);
		for (IEnumerator en = criteria[0].GetEnumerator(); en.MoveNext();)
		{
			DictionaryEntry entry = (DictionaryEntry)en.get_Current();
			GetOrAddBusObSecurity((String)entry.get_Key()).m_strCriteria = (String)entry.get_Value();
		}
		m_htRelationshipRights = ReadRights(serial, "RelationshipRights");
		m_htModuleItemRights = ReadRights(serial, "ModuleItemRights");
		m_htObjectRights = ReadRights(serial, "ObjectRights");
		// Starts at 0 so the value stays 0 if the serializer leaves it unchanged; it is trimmed
		// before parsing.
		String[] groupRights = new String[] { "0" };
		serial.GetGeneralProperty("SecurityGroupRights", groupRights);
		m_nSecurityGroupRights = Integer.parseInt(groupRights[0].trim());
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		super.Serialize(serial);
		Hashtable busObRights = new Hashtable();
		Hashtable fieldRights = new Hashtable();
		Hashtable criteria = new Hashtable();
		for (IEnumerator en = m_htBusObSecurity.GetEnumerator(); en.MoveNext();)
		{
			DictionaryEntry entry = (DictionaryEntry)en.get_Current();
			BusObSecurity bos = (BusObSecurity)entry.get_Value();
			busObRights.set_Item(entry.get_Key(), bos.m_nRights);
			for (IEnumerator fields = bos.m_htFieldRights.GetEnumerator(); fields.MoveNext();)
			{
				DictionaryEntry field = (DictionaryEntry)fields.get_Current();
				// Field keys are rebuilt as name.field, which the split in Deserialize takes apart
				// again.
				fieldRights.set_Item(entry.get_Key() + "." + field.get_Key(), field.get_Value());
			}
			// Criteria are written for every entry, including empty ones.
			criteria.set_Item(entry.get_Key(), bos.m_strCriteria);
		}
		serial.SetGeneralStringPairList("BusObRights", "Right", "Key", "Value", busObRights);
		serial.SetGeneralStringPairList("BusObFieldRights", "Right", "Key", "Value", fieldRights);
		serial.SetGeneralStringPairList("SecurityCriteria", "Criteria", "Key", "Value", criteria);
		serial.SetGeneralStringPairList("RelationshipRights", "Right", "Key", "Value", m_htRelationshipRights);
		serial.SetGeneralStringPairList("ModuleItemRights", "Right", "Key", "Value", m_htModuleItemRights);
		serial.SetGeneralStringPairList("ObjectRights", "Right", "Key", "Value", m_htObjectRights);
		serial.SetGeneralProperty("SecurityGroupRights", String.valueOf(m_nSecurityGroupRights));
		return serial;
	}
}
