// Stand-in for .NET's ILogicalThreadAffinative: a marker for objects that flow with the call context.
package system.Runtime.Remoting.Messaging;

public interface ILogicalThreadAffinative
{
}
