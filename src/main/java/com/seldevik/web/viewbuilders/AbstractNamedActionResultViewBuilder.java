/*
 * Adapts the generic ResultViewBuilder entry point, which accepts any ActionHandler, to subclasses
 * that need a NamedActionHandler: the public getView casts the handler and forwards to the
 * protected abstract overload.
 */
package com.seldevik.web.viewbuilders;

import com.seldevik.web.ActionHandler;
import com.seldevik.web.handlers.NamedActionHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractNamedActionResultViewBuilder extends
		AbstractSuffixedResultViewBuilder {

	public AbstractNamedActionResultViewBuilder(String suffix) {
		super(suffix);
	}

	protected abstract String getView(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse, NamedActionHandler action,
			String name);

	public String getView(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse, ActionHandler action,
			String name) {
		NamedActionHandler actionHandler;
		// Any other handler type fails the cast and becomes an unchecked RuntimeException wrapping
		// the ClassCastException; a null action passes the cast unchanged.
		try{
			actionHandler = (NamedActionHandler)action;
		} catch (ClassCastException cce){
			throw new RuntimeException("A class/method action"
					+ " is expected to be called before this view", cce);

		}

		return getView(httpServletRequest, httpServletResponse, actionHandler,
				name);
	}

}
