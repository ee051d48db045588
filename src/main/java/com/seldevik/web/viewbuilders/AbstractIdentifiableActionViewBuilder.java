/*
 * Looks up the action's URI through the UriActionMapper and passes it, with the request, response,
 * action and view name, to the URI-aware getView overload, so subclasses build view paths from the
 * mapped URI without looking it up themselves.
 */
package com.seldevik.web.viewbuilders;

import com.seldevik.web.UriActionMapper;
import com.seldevik.web.handlers.NamedActionHandler;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractIdentifiableActionViewBuilder extends
		AbstractNamedActionResultViewBuilder {

	/**
	 * Set once in the constructor and consulted on every getView call.
	 */
	protected final UriActionMapper actionIdentifier;

	public AbstractIdentifiableActionViewBuilder(String suffix,
			UriActionMapper actionIdentifier) {
		super(suffix);
		this.actionIdentifier = actionIdentifier;
	}

	protected String getView(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse, NamedActionHandler action,
			String name) {

		URI actionURI = actionIdentifier.getURI(action);
		return getView(httpServletRequest, httpServletResponse, action,
				actionURI, name);
	}

	protected abstract String getView(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse, NamedActionHandler action,
			URI actionURI, String name);

}
