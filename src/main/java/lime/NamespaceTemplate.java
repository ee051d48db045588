/*
 * Collects outcome handlers and filters to be copied, in insertion order, into each namespace
 * passed to applyTo, which Lime calls when it creates a namespace. The getters return copies, so
 * the lists change only through the add methods.
 */
package lime;

import java.util.ArrayList;
import java.util.List;

import lime.executor.OutcomeHandler;

public class NamespaceTemplate {
	private List<OutcomeHandler> outcomeHandlers = new ArrayList<OutcomeHandler>();
	private List<Filter> filters = new ArrayList<Filter>();

	public void addOutcomeHandler(OutcomeHandler handler) {
		outcomeHandlers.add(handler);
	}

	public List<OutcomeHandler> getOutcomeHandlers() {
		return new ArrayList<OutcomeHandler>(outcomeHandlers);
	}

	public void addFilter(Filter filter) {
		filters.add(filter);
	}

	public List<Filter> getFilters() {
		return new ArrayList<Filter>(filters);
	}

	/**
	 * Appends after the namespace's existing entries, so applying twice duplicates each one.
	 */
	public void applyTo(Namespace namespace) {
		for (OutcomeHandler outcomeHandler : outcomeHandlers) {
			namespace.addOutcomeHandler(outcomeHandler);
		}
		for (Filter filter : filters) {
			namespace.addFilter(filter);
		}
	}
}
