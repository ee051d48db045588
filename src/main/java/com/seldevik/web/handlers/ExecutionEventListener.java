package com.seldevik.web.handlers;

/**
 * Actions implementing this can replace the method call with an outcome.
 */
public interface ExecutionEventListener {

    /**
     * fired just before execution controller method
     *
     * @param methodName name of the controller method
     * @return null if we want to keep going, a non null outcome to use instead of calling the controller method
     */
    public Object preExecute(String methodName);
}
