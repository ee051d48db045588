/*
 * Unchecked exception whose message is the rejected URL, followed by the reason in parentheses
 * when a reason string is given.
 */
package lime;

public class InvalidActionUrlException extends RuntimeException {

	public InvalidActionUrlException(String url, String error){
		super(url + "(" + error + ")");
	}
	public InvalidActionUrlException(String url, String error, Throwable cause){
		super(url + "(" + error + ")", cause);
	}
	public InvalidActionUrlException(String url, Throwable cause){
		super(url, cause);
	}
}
