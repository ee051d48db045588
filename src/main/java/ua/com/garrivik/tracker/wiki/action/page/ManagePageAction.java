/*
 * Handles the wiki page screens under /wiki: editing, previewing, saving and deleting a page. The
 * page methods read keys and text from the public form and answer with a view name, a WikiPages
 * target or a NoSuchPage/NoSuchWikiFolder object. Validation errors go into messages and send the
 * user back to the edit view. Links are kept as page keys in storage and as page names while
 * editing, and the form converts between the two.
 */
package ua.com.garrivik.tracker.wiki.action.page;

import lime.NamespacePath;

import ua.com.garrivik.tracker.ui.Messages;
import ua.com.garrivik.tracker.wiki.Page;
import ua.com.garrivik.tracker.wiki.Wiki;
import ua.com.garrivik.tracker.wiki.WikiFileRenderer;
import ua.com.garrivik.tracker.wiki.WikiFolder;
import ua.com.garrivik.tracker.wiki.action.NoSuchPage;
import ua.com.garrivik.tracker.wiki.action.NoSuchWikiFolder;
import ua.com.garrivik.tracker.wiki.action.WikiPages;
import ua.com.garrivik.tracker.wiki.markup.WikiMarkupRules;

@NamespacePath("/wiki")
public class ManagePageAction {

    public Messages messages = new Messages();
    public PageForm form = new PageForm();

    private Wiki wiki = Wiki.instance();

    /**
     * A key with no page leaves the form as sent, which serves a new page.
     */
    public Object editPage() {
        Page page = wiki.getPage(form.pageKey);
        if (page != null) {
            form.copyFrom(page);
        }
        return "wiki/editPage";
    }

    public String previewPage() {
        return "wiki/previewPage";
    }

    public String getHtml() {
        return new WikiMarkupRules().apply(form.markup);
    }

    public Object savePage() {
        // The folder is resolved first because validation checks names against it.
        WikiFolder wikiFolder = wiki.getWikiFolder(form.wikiFolderKey);
        if (wikiFolder == null) {
            return new NoSuchWikiFolder(form.wikiFolderKey);
        }

        if (!form.valid(messages, wikiFolder)) {
            return "wiki/editPage";
        }

        Page page = wiki.getPage(form.pageKey);
        // A blank or stale page key makes a new page in the folder.
        if (page == null) {
            page = wikiFolder.addPage();
        }


        form.copyTo(page);

        page.store();
        return WikiPages.viewPage(page.getKey());
    }

    public Object deletePage() {
        Page page = wiki.getPage(form.pageKey);
        if (page == null) {
            return new NoSuchPage(form.pageKey);
        }

        // The folder comes from the page's own key, not from the form's folder key.
        WikiFolder wikiFolder = wiki.getWikiFolder(page.getKey().getWikiFolderKey());
        if (wikiFolder == null) {
            return new NoSuchWikiFolder(page.getKey().getWikiFolderKey());
        }

        wikiFolder.deletePage(page);
        return WikiPages.viewWikiFolder(wikiFolder.getKey());
    }


    public String getHelp() {
        return new WikiFileRenderer("/wiki/wikiHelp.wiki").render();
    }


}
