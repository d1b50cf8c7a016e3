// Stand-in for Koinos.Logging.LogLevel.
package Koinos.Logging;

public enum LogLevel
{
	DEBUG, INFO, WARN, ERROR
}
