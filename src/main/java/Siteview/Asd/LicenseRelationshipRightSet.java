package Siteview.Asd;

import Siteview.DefSerializer;
import Siteview.Xml.SecurityCategory;
import Siteview.Xml.XmlSecurityRight;

/**
* Relationship right set object.
*/
public class LicenseRelationshipRightSet extends LicenseRightSet {
	public String DEFAULT_RELATIONSHIP_ID = "09EE7AF3960A4035A60BF1A53FB82196";
	public String DEFAULT_RELATIONSHIP_NAME = "DefaultRelationship";

	/**
	* Constructor
	*/
	public LicenseRelationshipRightSet() {
		// Set in the constructor, so every instance reports the Relationship category, including
		// ones built by deserialization.
		super.SetCategory(SecurityCategory.Relationship);
	}

	/**
	* Overridden. Class-specific deserialization.
	* @param serial The serializer.
	*/
	public void Deserialize(DefSerializer serial) {
		// Base properties are read first. The relationship rights come from the RelationshipRights
		// general property, read into element 0 of a one-element out array.
		super.Deserialize(serial);

		String strValue = "";
		String[] rightsValue = new String[1];
		serial.GetGeneralProperty("RelationshipRights", "Value", rightsValue);
		strValue = rightsValue[0];
        // Rights are rebuilt with empty strings for the first two arguments. Only the security
        // right is restored, which is the only value Serialize writes.
        super.set_LicenseRightSetRights(new Rights("", "", XmlSecurityRight
				.ToRight(strValue)));
	}

	/**
	* Placeholder, always returns false
	*/
	private Boolean HasDefaultRelationshipRights() {
		return false;
	}

	/**
	* Overridden. Return true if the right set has the required right.
	* @param right The requested right.
	* @return true if the right is granted
	*/
	public Boolean HasRight(int right) {
		return super.HasRight(right);
	}

	/**
	* Placeholder, does nothing
	*/
	private void ResetRelationshipRights() {
	}

	/**
	* Overridden. Class-specific serialization.
	* @param serial The serializer.
	* @return The serializer.
	*/
	public DefSerializer Serialize(DefSerializer serial) {
		super.Serialize(serial);

		// Must mirror Deserialize: same group "RelationshipRights" and key "Value", converted with
		// ToStringRight here and ToRight there.
		serial.SetGeneralProperty("RelationshipRights", "Value", XmlSecurityRight
				.ToStringRight(super.get_LicenseRightSetRights().get_SecurityRight()));
		return serial;
	}

	public static String get_ClassName() {
		return "LicenseRelationshipRightSet";
	}
}
