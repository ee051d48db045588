/*
 * Read-only view of a saved IssueFilter for the home page, exposing its key, its name and how many
 * issues its matcher returns.
 */
package ua.com.garrivik.tracker.action.home;

import java.util.ArrayList;
import java.util.List;

import ua.com.garrivik.tracker.IssueFilter;

public class IssueFilterView {
    
    private final IssueFilter filter;

    private IssueFilterView(IssueFilter filter) {
        this.filter = filter;
    }

    public String getKey() {
        return filter.getKey();
    }
    
    public String getName() {
        return filter.getName();
    }
    
    public int getMatchingIssuesCount() {
        // The filter's matcher runs on every call, so the count is recomputed rather than cached.
        return filter.getMatcher().getMatchedIssues().size();
    }

    static List<IssueFilterView> wrap(List<IssueFilter> issueFilters) {
        List<IssueFilterView> result = new ArrayList<IssueFilterView>();
        for (IssueFilter filter : issueFilters) {
            result.add(new IssueFilterView(filter));
        }
        return result;
    }

}
