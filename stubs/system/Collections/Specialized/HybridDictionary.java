// Stand-in for .NET's System.Collections.Specialized.HybridDictionary: a dictionary, as Hashtable is.
package system.Collections.Specialized;

import system.Collections.Hashtable;

public class HybridDictionary extends Hashtable
{
}
