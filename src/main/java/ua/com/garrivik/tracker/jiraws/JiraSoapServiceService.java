/*
 * Locates the SOAP port: returns its address, or a JiraSoapService for that address or for a given
 * URL.
 */
package ua.com.garrivik.tracker.jiraws;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface JiraSoapServiceService extends Service {

    String getJirasoapserviceV2Address();

    JiraSoapService getJirasoapserviceV2() throws ServiceException;

    JiraSoapService getJirasoapserviceV2(URL portAddress) throws ServiceException;
}
