package ua.com.garrivik.tracker.license;

/**
 * Исключение с некорректным ключом.
 */
public class InvalidKeyException extends Exception {

	public InvalidKeyException(Throwable cause) {
		super(cause);
	}

}
