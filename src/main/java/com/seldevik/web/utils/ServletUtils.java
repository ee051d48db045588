package com.seldevik.web.utils;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class ServletUtils {

    public static final String request_attr_ORIGINAL_PATH = "javax.servlet.include.servlet_path";

    public static String getOriginalServletPath(HttpServletRequest httpServletRequest) {
        String servletPath = (String) httpServletRequest.getAttribute(request_attr_ORIGINAL_PATH);
        if (servletPath == null) {
            servletPath = httpServletRequest.getServletPath();
        }
        return servletPath;
    }
    
	/**
	 * The method checks if the request is the original one and not an include.
	 * During an include the container sets the include servlet path attribute.
	 * @param httpServletRequest the request to check
	 * @return true it's not include - it's original request.
	 */
	public static boolean isOriginal(ServletRequest httpServletRequest) {
		String servletPath = (String) httpServletRequest.getAttribute(request_attr_ORIGINAL_PATH);
        if (servletPath == null) {
            return true;
        }
        return false;
	}
	
	public static void dispatch(ServletRequest request, ServletResponse response, String dispatchTo) throws RuntimeException {
		RequestDispatcher dispatcher = request.getRequestDispatcher(dispatchTo);
		if (dispatcher == null)
			throw new RuntimeException("Can't find resource dispatcher for resource: "+dispatchTo);

		dispatch(request, response, dispatcher);
	}

	private static void dispatch(ServletRequest request, ServletResponse response, RequestDispatcher dispatcher) throws RuntimeException {
		try {
			if (ServletUtils.isOriginal(request))
				dispatcher.forward(request, response);
			else
				dispatcher.include(request, response);
		} catch (ServletException se) {
			throw new RuntimeException("Can't dispatch", se);
		} catch (IOException ioe) {
			throw new RuntimeException("Can't dispatch", ioe);
		}
	}
	
}
