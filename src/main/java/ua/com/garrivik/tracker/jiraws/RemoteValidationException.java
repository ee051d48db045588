/*
 * A RemoteException subtype that carries only a message, so catch blocks can single it out.
 */
package ua.com.garrivik.tracker.jiraws;

public class RemoteValidationException extends RemoteException {

    public RemoteValidationException(String message) {
        super(message);
    }
}
