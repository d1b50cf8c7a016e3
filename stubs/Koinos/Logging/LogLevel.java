// Stand-in for Koinos.Logging.LogLevel: the one level that the module logs at.
package Koinos.Logging;

public enum LogLevel
{
	DEBUG
}
