/*
 * Prepares one comment for display: an HTML header from the author and posting date, the body
 * passed through a TextRenderer, and the comment key. The static wrap methods convert a single
 * comment or a whole list, and a list keeps its order.
 */
package ua.com.garrivik.tracker.action.issue;

import java.util.ArrayList;
import java.util.List;

import ua.com.garrivik.tracker.Comment;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.text.TextRenderer;
import ua.com.garrivik.tracker.util.XmlEscaper;

public class CommentView {
	private Comment comment;
	
	private TextRenderer renderer;

	public CommentView(Comment comment, TextRenderer renderer) {
		this.renderer = renderer;
		this.comment = comment;
	}

	/**
	 * The author name is XML-escaped, or replaced by "Unknown" when there is no author. Four
	 * non-breaking spaces separate it from the date and also end the header. The date uses the
	 * current user's date format.
	 */
	public String getHeader() {
		String header = "";
        if (comment.getAuthor() != null) {
        	header += XmlEscaper.escape(comment.getAuthor().getName());
        } else {
            header += "Unknown";
        }
        header += "&nbsp;&nbsp;&nbsp;&nbsp;";
        header += User.currentUser().getDateFormat().formatDateTime(comment.getPostedDate());
        header += "&nbsp;&nbsp;&nbsp;&nbsp;";
		return header;
	}
	
	public String getText() {
		return renderer.render(comment.getText());
	}

	public String getKey() {
		return comment.getKey();
	}

	public static CommentView wrap(Comment comment, TextRenderer renderer) {
		return new CommentView(comment, renderer);
	}
	
	public static List<CommentView> wrap(List<Comment> comments, TextRenderer renderer) {
		List<CommentView> result = new ArrayList<CommentView>();
		for (Comment comment : comments) {
			result.add(wrap(comment, renderer));
		}
		return result;
	}
}
