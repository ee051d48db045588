/*
 * Guards actions behind membership of an administrators group. A current user outside the group is
 * redirected to the noPermissions error action; only members reach the rest of the filter chain.
 */
package ua.com.garrivik.tracker.startup;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lime.Filter;
import lime.FilterChain;
import lime.outcome.Redirect;

import ua.com.garrivik.tracker.Group;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.ErrorAction;

public class AdministrationFilter implements Filter {
	private Group administrators;

	public AdministrationFilter(Group administrators) {
		this.administrators = administrators;
	}

	@Override
	public void filter(Object action, HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException {
		if (!administrators.containsUser(User.currentUser())) {
			response.sendRedirect(new Redirect(ErrorAction.class, "noPermissions").getPath());
			// Returning without calling the chain means the action itself never runs for such
			// requests.
			return;
		}
		
		chain.filter(action, request, response);
	}
}
