package com.seldevik.web;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;

/**
 * Identifies Action by request
 */
public interface UriActionMapper {

    /**
     * Create ActionHandler object
     * @param request servlet request
     * @return instance of ActionHandler
     * @throws ActionNotFoundException if such action was not found
     */
    ActionHandler getAction(HttpServletRequest request) throws ActionNotFoundException;

    /**
     * Get URI of ActionHandler
     * @param handler ActionHandler object
     * @return URI of such handler
     */
    URI getURI(ActionHandler handler);
}
