/*
 * Unchecked exception that carries no message or cause.
 */
package app.shape;

public final class PolynomialException extends RuntimeException
{

	public PolynomialException()
	{
	}
}
