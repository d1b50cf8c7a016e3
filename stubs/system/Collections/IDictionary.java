// Stand-in for .NET's System.Collections.IDictionary: a missing key reads as null, Add of a present key throws.
package system.Collections;

public interface IDictionary extends ICollection
{
	void Add(Object key, Object value);

	Object get_Item(Object key);

	void set_Item(Object key, Object value);

	ICollection get_Keys();

	ICollection get_Values();
}
