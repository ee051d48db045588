/*
 * Copies fixed request details onto same-named action properties through OGNL: remote address and
 * host, request URI, context path and the servlet error request URI attribute.
 */
package com.seldevik.web.populators;

import com.seldevik.web.PropertiesPopulator;

import javax.servlet.http.HttpServletRequest;

import ognl.Ognl;
import ognl.OgnlException;

public class RequestPropertiesPopulator implements PropertiesPopulator {

	public void populateActionFromRequest(Object action, HttpServletRequest httpServletRequest) {
		// Each property is set in its own try block, so an action that lacks one of these
		// properties still receives the others.
		try {
			Ognl.setValue("remoteAddr", action, httpServletRequest.getRemoteAddr());
		} catch (OgnlException e) {;}

		try {
			Ognl.setValue("remoteHost", action, httpServletRequest.getRemoteHost());
		} catch (OgnlException e) {;}

		try {
			Ognl.setValue("requestURI", action, httpServletRequest.getRequestURI());
		} catch (OgnlException e) {;}

		try {
			Ognl.setValue("contextPath", action, httpServletRequest.getContextPath());
		} catch (OgnlException e) {;}

		try {
			// Outside an error dispatch this attribute is normally absent, so null is passed to
			// the property.
			Ognl.setValue("errorRequestURI", action, httpServletRequest.getAttribute("javax.servlet.error.request_uri"));
		} catch (OgnlException e) {;}
	}

}
