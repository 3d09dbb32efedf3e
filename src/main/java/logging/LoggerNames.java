/*
 * Publishes ConsoleLogger's fully qualified class name as a string constant.
 */
package logging;

public class LoggerNames
{
	public static final String name = ConsoleLogger.class.getName();
}
