package com.seldevik.web;

import javax.servlet.http.HttpServletRequest;

/**
 * Called after the action is built and before its method runs.
 */
public interface PropertiesPopulator {

    /**
     * Populates properties to action
     *
     * @param action action object
     */
    void populateActionFromRequest(Object action, HttpServletRequest httpServletRequest);
}
