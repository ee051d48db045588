/*
 * Home page portlet that renders CurrentProjectPortlet.vm with a ProjectView of the given project,
 * built from the tracker at render time.
 */
package ua.com.garrivik.tracker.action.home;

import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.action.Portlet;
import ua.com.garrivik.tracker.velocity.VelocityTemplate;

public class CurrentProjectPortlet implements Portlet {

    public CurrentProjectPortlet(Project project, Tracker tracker) {
        this.project = project;
        this.tracker = tracker;
    }

    @Override
    public String render() {
        VelocityTemplate template = new VelocityTemplate("portlet/CurrentProjectPortlet.vm");
        // The project is wrapped on each render rather than at construction.
        template.put("project", ProjectView.wrap(tracker, this.project));
        return template.render();
    }

    private Tracker tracker;
    private Project project;

}
