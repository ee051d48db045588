package ua.com.garrivik.tracker.jiraws;

import org.apache.axis.AxisFault;

/**
 * A fault the remote service reports; its subclasses name the kind.
 */
public class RemoteException extends AxisFault {

    public RemoteException(String message) {
        super(message);
    }
}
