/*
 * Maps a view name straight to a root-relative path, ignoring the request, response and handler.
 */
package com.seldevik.web.viewbuilders;

import com.seldevik.web.ActionHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SingleResultViewBuilder extends AbstractSuffixedResultViewBuilder {

	public SingleResultViewBuilder(String suffix) {
		super(suffix);
	}

	public String getView(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse, ActionHandler handler,
			String name) {
		// Name "home" with suffix ".jsp" gives "/home.jsp".
		return "/" + name + suffix;
	}

}
