// Stand-in for .NET's System.IO.StringWriter.
package system.IO;

public class StringWriter extends java.io.StringWriter
{
}
