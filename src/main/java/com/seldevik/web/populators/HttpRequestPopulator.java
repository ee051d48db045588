/*
 * Fills an action object from an HTTP request in two passes: first the request parameters, then
 * request details such as the remote address and URIs.
 */
package com.seldevik.web.populators;

import com.seldevik.web.PropertiesPopulator;

import javax.servlet.http.HttpServletRequest;

public class HttpRequestPopulator implements PropertiesPopulator {

    
	public void populateActionFromRequest(Object action, HttpServletRequest httpServletRequest) {
        RequestParametersPopulator requestPopulator = new RequestParametersPopulator();
        requestPopulator.populateActionFromRequest(action, httpServletRequest);

        // Runs after the parameter pass, so these request details replace any parameter value that
        // targeted the same property name.
        RequestPropertiesPopulator requestPropertiesPopulator = new RequestPropertiesPopulator();
        requestPropertiesPopulator.populateActionFromRequest(action, httpServletRequest);
    }
}
