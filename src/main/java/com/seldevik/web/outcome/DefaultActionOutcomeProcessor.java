package com.seldevik.web.outcome;

import com.seldevik.web.ActionOutcomeProcessor;
import com.seldevik.web.Handler;

/**
 * The action method's result is itself the next handler; any other type fails with a
 * ClassCastException.
 */
public class DefaultActionOutcomeProcessor implements ActionOutcomeProcessor {

    public Handler getHandler(Object outcome, Object action) {
        return (Handler) outcome;
    }
}
