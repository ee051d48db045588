/*
 * Maps a view name and the action handler that ran before it to the view path used for dispatch.
 */
package com.seldevik.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Returns URL to view
 *
 */
public interface ResultViewBuilder {
    String getView(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, ActionHandler action, String viewName);
}
