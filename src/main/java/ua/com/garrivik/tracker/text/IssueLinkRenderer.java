/*
 * Turns issue keys in text into links. Each letters-hyphen-digits token is uppercased and looked
 * up through Tracker.instance(). A known issue becomes a link to viewIssueUrl followed by the key,
 * struck through when its status is RESOLVED or CLOSED. Unknown tokens stay as written, and null
 * text becomes the empty string.
 */
package ua.com.garrivik.tracker.text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.IssueStatus;
import ua.com.garrivik.tracker.Tracker;

/**
 * Searches for string like STS-5 or sts-5 and transforms to <a href='...'>STS-5</a>
 */
public class IssueLinkRenderer implements TextRenderer {
    private final String viewIssueUrl;

    public IssueLinkRenderer(String viewIssueUrl) {
        this.viewIssueUrl = viewIssueUrl;
    }


    public String render(String text) {
        if (text==null) {
            return "";
        }

        // Quoting keeps any $ or backslash in the URL literal inside appendReplacement.
        String url = Matcher.quoteReplacement(viewIssueUrl);
        // Word boundaries require a whole token, so in "see sts-5." the match is sts-5, looked up
        // as STS-5.
        Pattern pattern = Pattern.compile("\\b([A-Za-z]+-[0-9]+)\\b", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String issueKey = getUppercasedIssueKey(matcher.group(1));
            Issue issue = Tracker.instance().getIssue(issueKey);
            if (issue==null) {
                // $0 puts back the matched text exactly, keeping its original case.
                matcher.appendReplacement(result, "$0");
            } else if (!IssueStatus.RESOLVED.equals(issue.getStatus()) && !IssueStatus.CLOSED.equals(issue.getStatus())) {
                // The link text uses the uppercased key, so sts-5 is shown as STS-5.
                matcher.appendReplacement(result, "<a href='" + url + issueKey + "'>" + issueKey + "</a>");
            } else {
                matcher.appendReplacement(result, "<a href='" + url + issueKey + "'><strike>" + issueKey + "</strike></a>");
            }
        }
        matcher.appendTail(result);

        if (result.length()>0) {
            return result.toString();
        } else {
            return text;
        }
    }

    private String getUppercasedIssueKey(String key) {
        return key.toUpperCase();
    }
}
