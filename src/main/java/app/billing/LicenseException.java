/*
 * Checked exception that carries only a message, passed to Exception.
 */
package app.billing;

public class LicenseException extends Exception
{
	public LicenseException(final String message)
	{
		super(message);
	}
}
