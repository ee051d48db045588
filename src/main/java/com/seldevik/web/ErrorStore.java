/*
 * Collects throwables in a list; getThrowables returns the same list, so changes made through it
 * change the store.
 */
package com.seldevik.web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ErrorStore implements Serializable {
    final List<Throwable> throwables = new ArrayList<Throwable>();

    public List<Throwable> getThrowables() {
        return throwables;
    }

    public void add(Throwable throwable) {
        throwables.add(throwable);
    }

    public void clear() {
        throwables.clear();
    }
}
