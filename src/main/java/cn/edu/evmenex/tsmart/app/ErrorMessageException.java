/*
 * Unchecked exception carrying a message; Console.run catches it and returns silently.
 */
package cn.edu.evmenex.tsmart.app;

public class ErrorMessageException extends RuntimeException{
	public ErrorMessageException(String msg) {
		super(msg);
	}
}
