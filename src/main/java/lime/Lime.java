/*
 * Routes each request to the Namespace whose full path matches the namespace part of the servlet
 * path, answering 404 when the path cannot be parsed or no namespace matches. addNamespace copies
 * the shared NamespaceTemplate's outcome handlers and filters into each new namespace at creation,
 * so entries added to the template later do not reach namespaces already registered. The instance
 * lives in a ThreadLocal: init stores it, and instance(), which Namespace.getPath relies on, works
 * only on a thread where init was called.
 */
package lime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Lime {
	private NamespaceTemplate namespaceTemplate = new NamespaceTemplate();
	private List<Namespace> namespaces = new ArrayList<Namespace>();
	private final String contextPath;

	public void process(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		// Parsed without the context path, which findApropriateNamespace puts back in front of the
		// namespace path, because Namespace.getPath prefixes it and getNamespace compares against
		// that full form.
		Namespace namespace = findApropriateNamespace(request.getServletPath());
		if (namespace == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		} else {
			namespace.process(request, response);
		}
	}

	private Namespace findApropriateNamespace(String servletPath) {
		try {
			ActionPath actionPath = new ActionPath(servletPath);
			return getNamespace(contextPath + actionPath.getNamespacePath());
		} catch (InvalidActionPathException e) {
			// An unparsable path yields null, which process turns into a 404.
			return null;
		}
	}

	public Namespace addNamespace(String namespacePath) {
		if (!namespacePath.startsWith("/")) {
			throw new IllegalArgumentException(
					"namespace path shoud start with slash");
		}
		if (getNamespace(contextPath + namespacePath) != null) {
			throw new IllegalArgumentException("namespace with path "
					+ namespacePath + "already exists");
		}
		Namespace namespace = new Namespace(namespacePath);
		namespaceTemplate.applyTo(namespace);
		namespaces.add(namespace);
		return namespace;
	}

	public List<Namespace> getNamespaces() {
		// A copy, so namespaces can be added only through addNamespace.
		return new ArrayList<Namespace>(namespaces);
	}

	public Namespace getNamespace(String namespacePath) {
		for (Namespace namespace : namespaces) {
			if (namespace.getPath().equals(namespacePath)) {
				return namespace;
			}
		}
		return null;
	}

	public NamespaceTemplate getNamespaceTemplate() {
		return namespaceTemplate;
	}

	public String getContextPath() {
		return contextPath;
	}

	private static ThreadLocal<Lime> instance = new ThreadLocal<Lime>();

	public static Lime init(String contextPath) {
		Lime lime = new Lime(contextPath);
		instance.set(lime);
		return lime;
	}

	public static Lime instance() {
		if (instance.get() == null) {
			throw new IllegalStateException("Lime not initialized. Call init");
		}
		return instance.get();
	}

	Lime() {
		this("");
	}

	Lime(String contextPath) {
		// namespace paths start with a slash, so the context path must not end with one
		if (contextPath.endsWith("/")) {
			throw new IllegalArgumentException();
		}
		this.contextPath = contextPath;
	}
}
