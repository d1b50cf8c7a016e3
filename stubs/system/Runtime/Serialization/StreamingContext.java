// Stand-in for .NET's System.Runtime.Serialization.StreamingContext.
package system.Runtime.Serialization;

public final class StreamingContext
{
}
