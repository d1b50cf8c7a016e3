// Stand-in for .NET's System.Collections.ICollection.
package system.Collections;

public interface ICollection
{
	int get_Count();

	IEnumerator GetEnumerator();
}
