/*
 * Rewrites resource URLs in an HTML string by prefixing the context path, then writes the result
 * to the writer. It covers img, link and script attributes, CSS url('...') values, background
 * attributes, and links to the root.
 */
package ua.com.garrivik.tracker.startup;

import java.io.IOException;
import java.io.Writer;

public class HtmlContextPrepender {
	private final String contextPath;

	public HtmlContextPrepender(String contextPath) {
		this.contextPath = contextPath;
	}

	public void filter(String html, Writer result) throws IOException {
		// The path is joined directly in front of the URL, so "/img/a.png" with context "/app"
		// becomes "/app/img/a.png". \s? allows one optional space on each side of the equals sign,
		// and without DOTALL a match stays within one line.
		html = html.replaceAll("<img src\\s?=\\s?'(.+?)'", "<img src='" + contextPath + "$1'");
		html = html.replaceAll("<img src\\s?=\\s?\"(.+?)\"", "<img src=\"" + contextPath + "$1\"");
		html = html.replaceAll("<link(.+?)href='(.+?)'", "<link$1href='" + contextPath + "$2'");
		html = html.replaceAll("<link(.+?)href=\"(.+?)\"", "<link$1href=\"" + contextPath + "$2\"");
		html = html.replaceAll("<script(.+?)src='(.+?)'", "<script$1src='" + contextPath + "$2'");
		html = html.replaceAll("<script(.+?)src=\"(.+?)\"", "<script$1src=\"" + contextPath + "$2\"");
		html = html.replaceAll("url\\('(.+?)'\\)", "url\\('" + contextPath + "$1'\\)");
		html = html.replaceAll("background='(.+?)'", "background='" + contextPath + "$1'");
		html = html.replaceAll("background=\"(.+?)\"", "background=\"" + contextPath + "$1\"");
		
		html = html.replaceAll("<a href=\"/\"", "<a href=\"" + contextPath + "/\"");
		
		result.write(html);
	}
}
