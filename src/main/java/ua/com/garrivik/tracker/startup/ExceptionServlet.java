/*
 * Renders the error page for failed requests as HTML, with status 500 in every case. It reads the
 * thrown exception from the standard servlet error attribute and prints its message. It then
 * prints each exception in the cause chain as a clickable heading above its stack trace, following
 * causes through unwrap. With no exception attribute it sends a short plain message instead.
 */
package ua.com.garrivik.tracker.startup;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.xml.sax.SAXException;

import ua.com.garrivik.tracker.util.FieldAccessor;

public class ExceptionServlet extends HttpServlet {
	/**
	 * The servlet container stores the thrown exception under this attribute name when forwarding
	 * to an error page; Main maps status 500 to this servlet's /exception/ path.
	 */
	public static final String EXCEPTION = "javax.servlet.error.exception";
	
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		final Throwable t = (Throwable) request.getAttribute(EXCEPTION);
		
		if (t == null) {
			response.setStatus(javax.servlet.http.HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			response.setContentType("text/html; charset=utf-8");
			PrintWriter out = response.getWriter();
			out.println("System error. Exception not available!");
			out.close();
			return;
		}
		else {
			response.setStatus(javax.servlet.http.HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			response.setContentType("text/html; charset=utf-8");
			
			PrintWriter out = response.getWriter();
			
			out.println("<html><head><style>");
			out.println(".message { color: red; }");
			out.println(".location { color: red; font-style: italic; }");
			out.println("</style>");
			out.println("<script><!--");
			// turn toggles one trace block. A visible block is hidden and taken out of the page
			// flow with absolute positioning; a hidden block is shown again in place.
			out.println("function turn(id) {");
			out.println(" var div = document.getElementById(id);");
			out.println(" t = div.style.visibility == 'hidden';");
			out.println(" div.style.visibility = t? 'visible' : 'hidden'");
			out.println(" div.style.position = t? '' : 'absolute'");
			out.println("}");
			out.println("//-->");
			out.println("</script></head><body>");
			out.println("<h1>Exceptions happened during request processing</h1><hr/>");
			
			out.println("<h2>Exception <i>" + escape(t.getMessage()) + "</i></h2>");
			dumpStackTrace(t, out, 0);
			out.println("</body></html>");
			out.close();			
		}
	}
	
	/**
	 * Recurses once per cause, so the block ids run n0, n1, n2 and so on, and each heading toggles
	 * only its own trace.
	 */
	private static void dumpStackTrace(final Throwable e, PrintWriter out, int id) {
		out.println("<span class='message' onclick='turn(\"n" + id + "\")'>");
		out.println(e.getClass().getName() + ": ");
		out.println(escape(e.toString())); 
		out.println("</span>");
		out.println("<div id='n" + id + "'>");
		
		out.println("<pre>");
		StackTraceElement[] trace = e.getStackTrace();
		for (StackTraceElement el: trace) {
			out.println("   at " + el.toString());
		}
		out.println("</pre></div>");
		Throwable cause = unwrap(e);
		if (cause != null) {
			out.print("<br><br>Caused by: ");
			dumpStackTrace(cause, out, id + 1);
		}
	}
	
	// exception texts may carry request data, so they are HTML-escaped before output
	private static String escape(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
	
	/**
	 * Looks for the cause in three places in turn: a SAXException's wrapped exception, the
	 * standard getCause, and finally a field named exception read through FieldAccessor. Any
	 * reflective failure is ignored and leaves null, which ends the chain.
	 */
	private static Throwable unwrap(Throwable e) {
		Throwable cause = null;
		// try sax
		if (e instanceof SAXException) {
			SAXException saxException = (SAXException) e;
			cause = saxException.getException();
		}
		if (cause == null) {
			cause = e.getCause();
		}
		if (cause == null) {
			try {
				cause = (Throwable) FieldAccessor.readAccessibleField(e, "exception");
			} catch (SecurityException ex) {
			} catch (IllegalArgumentException ex) {
			} catch (NoSuchFieldException ex) {
			} catch (IllegalAccessException ex) {
			}
		}
		return cause;		
	}
}
