/*
 * Chains a wiki-markup step and an issue-link step, added in that order; links are built on the
 * view-issue page path for an empty key.
 */
package ua.com.garrivik.tracker.action.issue;

import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.text.ChainedRenderer;
import ua.com.garrivik.tracker.text.IssueLinkRenderer;
import ua.com.garrivik.tracker.text.TextRenderer;
import ua.com.garrivik.tracker.wiki.markup.WikiMarkupRules;

public class IssueTextRenderer extends ChainedRenderer {
	public IssueTextRenderer() {
		addRenderer(new TextRenderer() {
			public String render(String text) {
				return new WikiMarkupRules().apply(text);
			}
		});
		addRenderer(new IssueLinkRenderer(Pages.viewIssue("").getPath()));
	}
}
