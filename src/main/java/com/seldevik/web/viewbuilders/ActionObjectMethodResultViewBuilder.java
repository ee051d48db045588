/*
 * Builds a view path from the action's mapped URI by cutting it at its last dot, then appending
 * the view name and the suffix.
 */
package com.seldevik.web.viewbuilders;

import com.seldevik.web.UriActionMapper;
import com.seldevik.web.handlers.NamedActionHandler;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ActionObjectMethodResultViewBuilder extends
		AbstractIdentifiableActionViewBuilder {

	public ActionObjectMethodResultViewBuilder(String suffix, UriActionMapper identifier) {
		super(suffix, identifier);
	}

	@Override
	protected String getView(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse, NamedActionHandler action,
			URI actionURI, String name) {
		// For URI "/shop/Cart.add", name "Done" and suffix ".jsp" the result is
		// "/shop/CartDone.jsp"; the URI must contain a dot, or lastIndexOf gives -1 and substring
		// throws StringIndexOutOfBoundsException.
		String url = actionURI.toString();
		int dot = url.lastIndexOf(".");
		return url.substring(0, dot) + name + suffix;
	}

}
