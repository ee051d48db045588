/*
 * A RemoteException subtype that carries only a message, so catch blocks can single it out.
 */
package ua.com.garrivik.tracker.jiraws;

public class RemoteAuthenticationException extends RemoteException {

    public RemoteAuthenticationException(String message) {
        super(message);
    }
}
