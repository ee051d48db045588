/*
 * Runs a list of filters in order, each filter deciding whether to hand control to the next by
 * calling back into the chain. The chain counts as completed only when a call finds no filter
 * left, so execute reports whether every filter passed control on.
 */
package lime;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FilterChain {

	private Iterator<Filter> current;
	private boolean completed;

	public FilterChain(List<Filter> filters) {
		this.current = filters.iterator();
	}

	public void filter(Object action, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
		// An empty list completes immediately, so execute returns true.
		if (!current.hasNext()){
			completed = true;
			return;
		}
		Filter filter = current.next();
		filter.filter(action, request, response, this);
	}

	public boolean isCompleted(){
		return completed;
	}

	public static boolean execute(List<Filter> filters, Object action, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		FilterChain filterChain = new FilterChain(filters);
		filterChain.filter(action, request, response);
		return filterChain.isCompleted();
	}
}
