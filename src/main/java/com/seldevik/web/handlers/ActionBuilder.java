package com.seldevik.web.handlers;

import javax.servlet.http.HttpServletRequest;

/**
 * Builder of new controller instance
 */
public interface ActionBuilder {

    /**
     * Create new object of certain class, used in invoking method
     * @param request servlet request
     * @param actionClass class that is a controller
     * @return new instance of controller
     */
    Object createAction(HttpServletRequest request, Class actionClass);
}
