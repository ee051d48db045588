package com.seldevik.web;

/**
 * No action matches the request; the message is sent with the 404.
 */
public class ActionNotFoundException extends Exception {

    public ActionNotFoundException(String message) {
        super(message);
    }
}
