/*
 * Converts wiki markup to HTML by passing it through a fixed chain of rules and wrapping the
 * result in a wiki_markup span. Text is escaped before any rule adds tags. Nowiki content is taken
 * out first and put back, escaped, last.
 */
package ua.com.garrivik.tracker.wiki.markup;

import java.util.ArrayList;
import java.util.List;

import ua.com.garrivik.tracker.wiki.markup.list.ListRule;

public class WikiMarkupRules implements MarkupRule {

    private List<MarkupRule> rules = new ArrayList<MarkupRule>();

    public WikiMarkupRules() {
        // Hide and show share this one instance, so placeholder numbers match.
        NowikiRules nowikiRules = new NowikiRules();
        rules.add(nowikiRules.hideContent());
        rules.add(new XmlEscapeRule());
        // Before the lists, which would take a "----" line for a nested list item.
        rules.add(new HtmlReplaceRule("----", "<hr/>"));
        rules.add(new ListRule());
        rules.add(new TableRule());
        // It runs after lists and tables, which read line breaks, and leaves the later per-line
        // rules no \n to split on.
        rules.add(new HtmlReplaceRule("\n", "<br/>"));
        // "===" goes before "==" so the level-2 rule does not split up level-3 markers.
        rules.add(new HtmlWrapRule("===", "===", "<h3 class='wiki'>", "</h3>"));
        rules.add(new HtmlWrapRule("==", "==", "<h2 class='wiki'>", "</h2>"));
        rules.add(new HtmlWrapRule("**", "**", "<b>", "</b>"));
        // The "://" of web links is kept from the italic markers, as an entity, and given back after them.
        rules.add(new HtmlReplaceRule("://", ":&#47;&#47;"));
        rules.add(new HtmlWrapRule("//", "//", "<i>", "</i>"));
        rules.add(new HtmlReplaceRule(":&#47;&#47;", "://"));
        rules.add(new HtmlWrapRule("^^", "^^", "<sup>", "</sup>"));
        rules.add(new HtmlWrapRule("__", "__", "<sub>", "</sub>"));
        rules.add(new HtmlWrapRule("-/", "/-", "<strike>", "</strike>"));
        rules.add(new PageLinkRule());
        rules.add(nowikiRules.showContent());
    }


    public String apply(String markup) {
        // Null gives an empty string without the span.
        if (markup == null) return "";

        String html = markup;
        for (MarkupRule rule : rules) {
            html = rule.apply(html);
        }
        return "<span class='wiki_markup'>" + html + "</span>";
    }

}
