package com.seldevik.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * One step of a request; a null return ends processing, otherwise the returned handler runs next.
 */
public interface Handler {
    /**
     * Processes a part of a request
     *
     * @param httpServletRequest request
     * @param prevHandler previous part of request, may be null
     * @return next part of request, may be null
     */
    Handler process(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Handler prevHandler);
}
