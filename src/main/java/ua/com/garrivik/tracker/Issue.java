/*
 * Models one tracker issue: its editable fields, plus comments, attachments, watchers and a work
 * log, all held in memory and saved by store through the ObjectUpdater. Creation and update times
 * are not stored; they are read from the events the project's tracker records for the issue, and
 * this class treats the first event as the newest and the last as the oldest. Attachments are
 * written as files named from the issue key in the tracker's attachment folder, and deleting one
 * also deletes its file.
 */
package ua.com.garrivik.tracker;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ua.com.garrivik.tracker.events.IssueEvent;
import ua.com.garrivik.tracker.fs.File;
import ua.com.garrivik.tracker.storage.Keys;
import ua.com.garrivik.tracker.storage.ObjectUpdater;
import ua.com.garrivik.tracker.worklog.Period;
import ua.com.garrivik.tracker.worklog.WorkLog;

public class Issue {
	
  private final Project           project;
  private final String            key;
  private       String            summary;
  private       User              assignee;
  private       User              reporter;
  private       String            description;
  private       IssueStatus       status;
  private       Version           fix;
  private       Version           affects;
  private       IssueType         type;
  private       Priority          priority;
  private       Period            estimate;
  private       Resolution        resolution;
  private       Component         component;
  
  private final List<Comment>         comments    = new ArrayList<Comment>();
  private final List<IssueAttachment> attachments = new ArrayList<IssueAttachment>();
  private final Set<User>             watchers    = new HashSet<User>();
  private final WorkLog               workLog     = new WorkLog();
  
  private final ObjectUpdater<Issue>  updater;
  
  /**
   * Package-private. A new issue starts with placeholder summary and description, OPEN status,
   * IMPORTANT priority and FEAUTURE type, while people, versions, component, estimate and
   * resolution stay null.
   */
  Issue(ObjectUpdater<Issue> updater, Project project, String key) {
    this.updater = updater;
    this.project = project;
    this.key = key;
    this.summary = "null-summary";
    this.description = "null-description";
    this.status = IssueStatus.OPEN;
    this.priority = Priority.IMPORTANT;
    this.type = IssueType.FEAUTURE;
 }
  
  public Project getProject() {
    return project;
  }
  
  public String getKey() {
    return key;
  }
  
  public User getAssignee() {
    return assignee;
  }
  
  public String getDescription() {
    return description;
  }
  
  public User getReporter() {
    return reporter;
  }
  
  public String getSummary() {
    return summary;
  }
  
  public IssueStatus getStatus() {
    return status;
  }
  
  public Version getFix() {
    return fix;
  }
  
  public Version getAffects() {
    return affects;
  }
  
  public Period getEstimate() {
    return estimate;
  }
  
  /**
   * Package-private, so only code in this package can change the status.
   */
  void setStatus(IssueStatus status) {
    this.status = status;
  }
  
  public void setFixVersion(Version fix) {
    this.fix = fix;
  }
  
  public void setAffectsVersion(Version affects) {
    this.affects = affects;
  }
  
  public void setAssignee(User assignee) {
    this.assignee = assignee;
  }
  
  public void setReporter(User reportedBy) {
    this.reporter = reportedBy;
  }
  
  public void setSummary(String summary) {
    // Null is refused because IssueField.SUMMARY compares and escapes the summary without a null
    // check.
    if (summary==null) {
      throw new IllegalArgumentException("summary==null");
    }
    this.summary = summary;
  }
  
  public void setDescription(String description) {
    this.description = description;
  }
  
  public void setEstimate(Period estimate) {
    this.estimate = estimate;
  }
  
  public Priority getPriority() {
  	return priority;
  }
  
  public void setPriority(Priority priority) {
  	this.priority=priority;
  }
  
  public IssueType getType() {
  	return type;
  }
  
  public void setType(IssueType type) {
  	this.type=type;
  }
  
  public Resolution getResolution() {
  	return resolution;
  }
  
  public void setResolution(Resolution resolution) {
  	this.resolution=resolution;
  }
  
  public Component getComponent() {
  	return component;
  }
  
  public void setComponent(Component component) {
  	this.component=component;
  }
  
  /**
   * Only this call persists; the setters and the add and delete methods change memory only.
   */
  public void store() {
    updater.saveOrUpdate(this);
  }
  
  /**
   * Returns the live list, so changes made by callers affect the issue.
   */
  public List<Comment> getComments() {
    return comments;
  }
  
  public void addComment(Comment comment) {
    comments.add(comment);
  }
  
  /**
   * Removes every comment with the key and does nothing if none matches.
   */
  public void deleteComment(String commentKey) {
    Iterator<Comment> i = comments.iterator();
    while (i.hasNext()) {
      Comment comment = i.next();
      if (comment.getKey().equals(commentKey)) {
        i.remove();
      }
    }
  }
  
  /**
   * Returns the first comment with the key, or null if there is none.
   */
  public Comment getComment(String commentKey) {
    for (Comment comment : comments) {
      if (comment.getKey().equals(commentKey)) {
        return comment;
      }
    }
    return null;
  }
  
  
  public List<IssueEvent> getEvents() {
    return getProject().getTracker().getEventRecorder().getEvents(this);
  }
  
  /**
   * With no events this returns new Date(0), the epoch, which IssueField shows as '-'.
   */
  public Date getUpdated() {
    List<IssueEvent> events = getEvents();
    if (events.isEmpty()) {
      return new Date(0L);
    }
    else {
      return events.get(0).getDate();
    }
  }
  
  public Date getCreated() {
    List<IssueEvent> events = getEvents();
    if (events.isEmpty()) {
      return new Date(0L);
    }
    else {
      // The last event counts as the oldest; for example, events [edit 10:00, create 9:00] give
      // 9:00.
      return events.get(events.size()-1).getDate();
    }
  }
  
  protected void addAttachment(IssueAttachment attachment) {
    this.attachments.add(attachment);
  }
  
  /**
   * The file name is the issue key, a dot and a fresh key, so two uploads with the same name for
   * one issue get separate files on disk.
   */
  public IssueAttachment addAttachment(InputStream source, String name, String contentType, int size) {
  	File file = project.getTracker().getAttachmentFolder().getFile(key+"."+Keys.getNextKey());
    IssueAttachment attachment = IssueAttachment.save(file, source, name, contentType, size);
    this.attachments.add(attachment);
    return attachment;
  }
  
  public List<IssueAttachment> getAttachments() {
    // Returns a copy, so callers must add or remove attachments through the methods here.
    return new ArrayList<IssueAttachment>(this.attachments);
  }
  
  /**
   * Returns the first attachment with this display name, or null; display names need not be
   * unique.
   */
  public IssueAttachment getAttachment(String name) {
  	for (IssueAttachment attachment : attachments) {
  		if (attachment.getName().equals(name)) {
  			return attachment;
  		}
  	}
  	return null;
  }
  
  public void deleteAttachment(String name) {
  	Iterator<IssueAttachment> iterator = attachments.iterator();
  	while (iterator.hasNext()) {
  		IssueAttachment attachment = iterator.next();
  		if (attachment.getName().equals(name)) {
  			// Leaves the list before its file is deleted, and every attachment with the name is
  			// removed.
  			iterator.remove();
  			attachment.delete();
  		}
  	}
  }
  
  /**
   * Live set: callers add and remove watchers on it directly.
   */
  public Set<User> getWatchers() {
    return watchers;
  }
  
  public WorkLog getWorkLog() {
    return workLog;
  }
}
