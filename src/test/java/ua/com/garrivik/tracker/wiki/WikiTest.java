/*
 * Drives the wiki's admin and page actions as TrackerTestCase's admin user, through its get and
 * post helpers. Each test checks both the rendered HTML and the folders and pages held by the Wiki
 * singleton. Folder keys take only upper-case Latin letters, and pages in a folder get keys of the
 * form folder-number in the order they are saved, DOC-1 then DOC-2. When markup is saved, links
 * written by page name are stored as page keys, and viewing a page renders headings, tables,
 * lists, rules, bold, italics and links as HTML.
 */
package ua.com.garrivik.tracker.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import ua.com.garrivik.tracker.TrackerTestCase;

public class WikiTest extends TrackerTestCase {
    private static final String ADMIN = "/tracker/admin/WikiFolderAction.";
    private static final String MANAGE = "/wiki/ManagePageAction.";

    /**
     * Builds the folder straight through the Wiki model and persists it with store, bypassing the
     * admin action that the first test exercises.
     */
    private void addFolder(String key, String name) {
        WikiFolder folder = Wiki.instance().addWikiFolder(key);
        folder.setName(name);
        folder.store();
    }

    /**
     * Always saves into folder DOC; an empty pageKey asks for a new page, while a given key edits
     * that page, or recreates it once deleted.
     */
    private MockHttpServletResponse savePage(String pageKey, String name, String markup) throws Exception {
        return post(admin, MANAGE + "savePage", "form.wikiFolderKey", "DOC", "form.pageKey", pageKey,
                "form.name", name, "form.markup", markup);
    }

    @Test
    public void folderCreatedRenamedDeleted() throws Exception {
        assertTrue(html(get(admin, ADMIN + "editWikiFolder")).contains("name=\"key\" value=\"\""));
        // Storing a new folder redirects back to the folder list.
        assertEquals("/tracker/admin/WikiFolderAction.list",
                post(admin, ADMIN + "storeWikiFolder", "key", "DOC", "name", "Docs").getRedirectedUrl());
        assertTrue(html(get(admin, ADMIN + "list")).contains("<td>DOC</td><td>Docs</td>"));
        String form = html(get(admin, ADMIN + "editWikiFolder", "key", "DOC"));
        assertTrue(form.contains("name=\"editing\" value=\"true\"") && form.contains("value=\"Docs\""));
        // editing=true makes this store rename DOC rather than add a folder, and the & in the new
        // name is shown escaped as &amp;.
        post(admin, ADMIN + "storeWikiFolder", "editing", "true", "key", "DOC", "name", "Manuals & notes");
        assertTrue(html(get(admin, ADMIN + "list")).contains("<td>Manuals &amp; notes</td>"));
        get(admin, ADMIN + "deleteWikiFolder", "key", "DOC");
        assertNull(Wiki.instance().getWikiFolder("DOC"));
    }

    @Test
    public void folderKeyOfOtherThanLatinLetters() throws Exception {
        // A digit in the key is refused: the form comes back holding the typed key, and nothing is
        // stored.
        String html = html(post(admin, ADMIN + "storeWikiFolder", "key", "DOC1", "name", "Docs"));
        assertTrue(html.contains("Key may contain only upper-case Latin letters."));
        assertTrue(html.contains("value=\"DOC1\""));
        assertNull(Wiki.instance().getWikiFolder("DOC1"));
    }

    @Test
    public void wikiHomeSendsToLastViewedPage() throws Exception {
        // With no folders, home says so; once a folder and page exist it lists both, and after a
        // page has been viewed, home redirects to that page instead.
        assertTrue(html(get(admin, "/wiki/WikiHomeAction.home")).contains("There are no wiki folders yet."));
        addFolder("DOC", "Docs");
        // The first page saved into DOC gets the key DOC-1.
        savePage("", "Start", "text");
        String home = html(get(admin, "/wiki/WikiHomeAction.home"));
        assertTrue(home.contains("<a href=\"/wiki/WikiHomeAction.viewWikiFolder?wikiFolderKey=DOC\">Docs</a>"));
        assertTrue(home.contains("<a href=\"/wiki/ViewPageAction.viewPage?pageKey=DOC-1\">Start</a>"));
        String folder = html(get(admin, "/wiki/WikiHomeAction.viewWikiFolder", "wikiFolderKey", "DOC"));
        assertTrue(folder.contains("Start</a>") && folder.contains("/wiki/ManagePageAction.editPage?form.wikiFolderKey=DOC"));
        get(admin, "/wiki/ViewPageAction.viewPage", "pageKey", "DOC-1");
        assertEquals("/wiki/ViewPageAction.viewPage?pageKey=DOC-1",
                get(admin, "/wiki/WikiHomeAction.home").getRedirectedUrl());
    }

    @Test
    public void pageCreatedPreviewedSavedViewed() throws Exception {
        addFolder("DOC", "Docs");
        assertTrue(html(get(admin, MANAGE + "editPage", "form.wikiFolderKey", "DOC")).contains("Markup help"));
        // One sample covering each construct the renderer is checked for: heading, table row,
        // bold, list, rule, link by page name, named link by key, bare URL, named URL and italics.
        String markup = "== Title ==\n| a | b |\n**bold** text\n- one\n- two\n----\nsee [[Other]], [[more|DOC-1]] and [[http://example.com]]"
                + "\n[[site|http://example.org/a]] in //italics//";
        // Preview renders without saving and keeps the typed name; the next save still gets DOC-1,
        // so no page was created.
        String preview = html(post(admin, MANAGE + "previewPage", "form.wikiFolderKey", "DOC", "form.name", "Main",
                "form.markup", markup));
        assertTrue(preview.contains("<b>bold</b>") && preview.contains("value=\"Main\""));
        assertEquals("/wiki/ViewPageAction.viewPage?pageKey=DOC-1", savePage("", "Other", "x").getRedirectedUrl());
        // Other is saved first as DOC-1 so that [[Other]] in Main resolves, and Main's stored
        // markup holds the key, not the name.
        assertEquals("/wiki/ViewPageAction.viewPage?pageKey=DOC-2", savePage("", "Main", markup).getRedirectedUrl());
        assertTrue(Wiki.instance().getPage("DOC-2").getMarkup().contains("see [[DOC-1]]"));
        String html = html(get(admin, "/wiki/ViewPageAction.viewPage", "pageKey", "DOC-2"));
        // Spaces inside the heading and cell markers are kept, as in " Title " and " a ".
        assertTrue(html.contains("<h2 class='wiki'> Title </h2>"));
        assertTrue(html.contains("<b>bold</b> text"));
        assertTrue(html.contains("<ul class='wiki'><li class='wiki'>one</li><li class='wiki'>two</li></ul>"));
        assertTrue(html.contains("<table class='wiki' cellpadding='0' cellspacing='0'><tr><td class='wiki'> a </td><td class='wiki'> b </td></tr></table>"));
        assertTrue(html.contains("see <a class='wiki' href='/wiki/ViewPageAction.viewPage?pageKey=DOC-1'>Other</a>"));
        assertTrue(html.contains("<a class='wiki' href='/wiki/ViewPageAction.viewPage?pageKey=DOC-1'>more</a>"));
        assertTrue(html.contains("<a class='wiki' href='http://example.com'>http://example.com</a>"));
        assertTrue(html.contains("<a class='wiki' href='http://example.org/a'>site</a> in <i>italics</i>"));
        // The ---- line right after the list becomes <hr/> directly after </ul>.
        assertTrue(html.contains("</ul><hr/>"));
        html = html(get(admin, "/wiki/ViewPageAction.viewPage", "pageKey", "DOC-1"));
        // The view of DOC-1 also shows a link to DOC-2 (Main), separated by a bar.
        assertTrue(html.contains(">Other</a> | <a href=\"/wiki/ViewPageAction.viewPage?pageKey=DOC-2\">Main</a>"));
    }

    @Test
    public void pageEditedAndDeleted() throws Exception {
        addFolder("DOC", "Docs");
        savePage("", "Other", "x");
        savePage("", "Main", "see [[Other]]");
        String form = html(get(admin, MANAGE + "editPage", "form.pageKey", "DOC-2"));
        assertTrue(form.contains(">see [[Other]]</textarea>") && form.contains("value=\"Main\""));
        // The edit renames the page and again stores [[Other]] as [[DOC-1]].
        savePage("DOC-2", "Main page", "see [[Other]] again");
        assertEquals("see [[DOC-1]] again", Wiki.instance().getPage("DOC-2").getMarkup());
        assertEquals("Main page", Wiki.instance().getPage("DOC-2").getName());
        assertEquals("/wiki/WikiHomeAction.viewWikiFolder?wikiFolderKey=DOC",
                get(admin, MANAGE + "deletePage", "form.pageKey", "DOC-2").getRedirectedUrl());
        assertNull(Wiki.instance().getPage("DOC-2"));
        // saved from a form opened before the page was deleted: the page is made anew
        assertEquals("/wiki/ViewPageAction.viewPage?pageKey=DOC-2", savePage("DOC-2", "Main page", "back").getRedirectedUrl());
        assertEquals("back", Wiki.instance().getPage("DOC-2").getMarkup());
    }

    @Test
    public void pageNameEmptyOrDuplicate() throws Exception {
        addFolder("DOC", "Docs");
        savePage("", "Main", "x");
        // A name made only of a space counts as empty.
        assertTrue(html(savePage("", " ", "x")).contains("Page name is required."));
        String html = html(savePage("", "Main", "y"));
        // A duplicate name is refused with the typed markup kept in the form, and the folder still
        // holds just one page.
        assertTrue(html.contains("A page named Main already exists.") && html.contains(">y</textarea>"));
        assertEquals(1, Wiki.instance().getWikiFolder("DOC").getPages().size());
    }
}
