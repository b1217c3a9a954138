/*
 * An unchecked exception with no fields, constructors or message of its own.
 */
package app.shape;

public final class ParseFailureException extends RuntimeException
{
}
