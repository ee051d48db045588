/*
 * Hook run before an action; calling chain.filter passes control on, not calling it stops the
 * request.
 */
package lime;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface Filter {
	void filter(Object action, HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException;
}
