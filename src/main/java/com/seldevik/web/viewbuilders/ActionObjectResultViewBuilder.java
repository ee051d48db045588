/*
 * Builds view paths from the action's object name, a slash, the view name and the suffix.
 */
package com.seldevik.web.viewbuilders;

import com.seldevik.web.handlers.NamedActionHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ActionObjectResultViewBuilder extends
		AbstractNamedActionResultViewBuilder {

	public ActionObjectResultViewBuilder(String suffix) {
		super(suffix);
	}

	@Override
	protected String getView(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse, NamedActionHandler action,
			String name) {

		// Object name "cart", name "list" and suffix ".jsp" give "cart/list.jsp", with no leading
		// slash.
		return action.getObjectName() + "/" + name + suffix;
	}
}
