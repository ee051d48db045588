/*
 * One text-to-text step; WikiMarkupRules runs such steps in a fixed chain.
 */
package ua.com.garrivik.tracker.wiki.markup;

public interface MarkupRule {

    public String apply(String markup);

}
