/*
 * Places views under the package of the action's template model: it finds the model's top
 * declaring class through ReflectionHelper, takes its package name, turns dots into slashes, then
 * appends the configured prefix directory, the view name and the suffix.
 */
package com.seldevik.web.viewbuilders;

import com.seldevik.web.ActionHandler;
import com.seldevik.web.utils.ReflectionHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PackageViewBuilder extends AbstractSuffixedResultViewBuilder {

	protected final String prefixPackage;

	public PackageViewBuilder(String suffix, String prefixPackage) {
		super(suffix);
		this.prefixPackage = prefixPackage;
	}

	public String getView(HttpServletRequest request,
			HttpServletResponse response, ActionHandler actionHandler,
			String name) {

		Object templateModel = actionHandler.getTemplateModel();
		Class clazz = ReflectionHelper.findTopDeclaringClass(templateModel.getClass());
		String actionPackage = ReflectionHelper.getPackageName(clazz.getName());

		// If the package name is "com.shop", prefix "views", name "list" and suffix ".jsp" give
		// "/com/shop/views/list.jsp".
		return "/" + actionPackage.replace(".", "/") + "/"
				+ prefixPackage + "/" + name + suffix;

	}

}
