/*
 * Checked exception whose message is the path ActionPath rejected.
 */
package lime;

public class InvalidActionPathException extends Exception {

	public InvalidActionPathException(String message) {
		super(message);
	}
}
