package com.seldevik.web;

import javax.servlet.ServletContext;

/**
 * Thread'safe holder of servlet context
 */
public class ActionContext {
    /**
     * One value per thread; ActionServlet sets it for each request and resets it to null
     * afterwards, so pooled threads keep no stale context.
     */
    static final ThreadLocal<ServletContext> contexts = new ThreadLocal<ServletContext>();

    /**
     * Get servlet context from Thread
     * @return Servlet Context
     */
    public static ServletContext getServletContext() {
        return contexts.get();
    }

    /**
     * Proprety Setter
     * @param context servlet context
     */
    static void setServletContext(ServletContext context) {
        contexts.set(context);
    }
}
