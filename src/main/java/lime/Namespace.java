/*
 * Runs one request through a namespace's action: it parses the servlet path, gets the action from
 * the ActionFactory, runs the filters, wraps multipart requests under the action's UploadLimit,
 * collects request values into a property map, populates the action, invokes its named public
 * no-argument method and passes the outcome to the chained outcome handlers. Unknown actions, bad
 * paths and missing methods become 404 responses; access and invocation failures become
 * ServletExceptions.
 */
package lime;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lime.executor.ActionFactory;
import lime.executor.ActionNotFoundException;
import lime.executor.Collector;
import lime.executor.OutcomeHandler;
import lime.executor.Populator;
import lime.executor.UploadLimit;
import lime.handler.ChainedOutcomeHandler;
import lime.upload.MultipartRequestWrapper;
import lime.upload.UploadLimitExceededException;

public class Namespace {
	private String path;
	private Populator populator = new Populator();
	private Collector collector = new Collector();
	private ActionFactory actionFactory = new ActionFactory();
	private ChainedOutcomeHandler chainedOutcomeHandler = new ChainedOutcomeHandler();
	private List<Filter> filters = new ArrayList<Filter>();

	public Namespace(String path) {
		if (!path.startsWith("/")) {
			throw new IllegalArgumentException(
					"namespace path should start with a slash");
		}
		this.path = path;
	}

	public String getPath() {
		// Requires Lime.init on the current thread; Lime.getNamespace matches against this full
		// form.
		return Lime.instance().getContextPath() + path;
	}

	public void addAction(Object action) {
		NamespacePath namespacePath = action.getClass().getAnnotation(
				NamespacePath.class);
		if (namespacePath == null) {
			throw new IllegalArgumentException("action "
					+ action.getClass().getName()
					+ " is not withing any namespace");
		}
		// Compared with the stored path, which lacks the context path, so an action in namespace
		// "/shop" carries @NamespacePath("/shop") whatever the context path.
		if (!namespacePath.value().equals(path)) {
			throw new IllegalArgumentException("action "
					+ action.getClass().getName() + " is withing namespace "
					+ namespacePath.value() + " instead of " + path);
		}
		actionFactory.addAction(action);
	}

	public List<Object> getActions() {
		return actionFactory.getActions();
	}

	public void addOutcomeHandler(OutcomeHandler outcomeHandler) {
		chainedOutcomeHandler.addHandler(outcomeHandler);
	}

	public List<OutcomeHandler> getOutcomeHandlers() {
		return chainedOutcomeHandler.getHandlers();
	}

	public void addFilter(Filter filter) {
		filters.add(filter);
	}

	public List<Filter> getFilters() {
		return new ArrayList<Filter>(filters);
	}

	public void process(HttpServletRequest request,
			HttpServletResponse httpServletResponse) throws IOException,
			ServletException {
		try {
			ActionPath actionPath = new ActionPath(request.getServletPath());
			Object action = actionFactory.getAction(actionPath);
			// When a filter stops the chain, neither the action nor any outcome handler runs.
			if (!FilterChain.execute(filters, action, request,
					httpServletResponse)) {
				return;
			}

			UploadLimit uploadLimit = action.getClass().getAnnotation(
					UploadLimit.class);

			long limit = uploadLimit != null ? uploadLimit.limit() : -1;

			Method method;
			Map<String, Object> properties = new HashMap<String, Object>();
			try {
				// The wrapped request replaces the original for collecting and outcome handling;
				// the filters above saw the unwrapped one.
				request = MultipartRequestWrapper
						.wrapIfNeeded(request, limit);

				collector.collect(request, properties);
				method = action.getClass().getMethod(actionPath.getMethodName());
			} catch (UploadLimitExceededException e) {
				// With an UploadLimit the method it names runs instead of the requested one, and
				// properties keeps whatever was collected before the exception; a missing fallback
				// method ends in a 404.
				if (uploadLimit == null) {
					throw new ServletException(e);
				}
				method = action.getClass().getMethod(
						uploadLimit.limitExceededMethod());
			}


			Object outcome;
			// One class-wide lock, so actions in all namespaces are populated and run one at a time.
			synchronized (Namespace.class) {
				// Populating and invoking share one block, so no other thread's populate can run
				// between them.
				populator.populate(action, properties);
				outcome = method.invoke(action);
			}

			if (!chainedOutcomeHandler.handle(action, outcome, request,
					httpServletResponse)) {
				throw new ServletException("No handler for " + outcome);
			}

		} catch (ActionNotFoundException e) {
			httpServletResponse.sendError(HttpServletResponse.SC_NOT_FOUND);
		} catch (InvalidActionPathException e) {
			httpServletResponse.sendError(HttpServletResponse.SC_NOT_FOUND);
		} catch (NoSuchMethodException e) {
			httpServletResponse.sendError(HttpServletResponse.SC_NOT_FOUND);
		} catch (IllegalAccessException e) {
			throw new ServletException(e);
		} catch (InvocationTargetException e) {
			// Unwrapped so the ServletException carries the action method's own exception as its
			// cause.
			throw new ServletException(e.getTargetException());
		}
	}

}
