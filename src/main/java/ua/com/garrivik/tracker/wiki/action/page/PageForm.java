/*
 * Carries the page edit form between the action and the page. The keys identify the folder and the
 * page, while name and markup are what the user edits. copyFrom and copyTo convert [[...]] links,
 * so the form holds page names and the stored markup holds page keys. valid adds error keys to the
 * given messages and succeeds only when no message is there.
 */
package ua.com.garrivik.tracker.wiki.action.page;

import ua.com.garrivik.tracker.ui.Messages;
import ua.com.garrivik.tracker.util.Strings;
import ua.com.garrivik.tracker.wiki.Page;
import ua.com.garrivik.tracker.wiki.WikiFolder;
import ua.com.garrivik.tracker.wiki.markup.WikiMarkupRules;

public class PageForm  {

    public String wikiFolderKey = "";
    public String pageKey = "";

    public String name = "";
    public String markup = "";

    public PageForm() {
    }

    public void copyFrom(Page page) {
        wikiFolderKey = page.getKey().getWikiFolderKey();
        pageKey = page.getKey().value();
        name = page.getName();
        markup = new PageId2WikiWordRule().apply(page.getMarkup());
    }

    public void copyTo(Page page) {
        page.setName(name);
        page.setMarkup(new WikiWord2PageIdRule().apply(markup));
    }

    /**
     * A blank key means a new page; otherwise an existing one is edited.
     */
    public boolean isEditing() {
        return !Strings.isBlank(pageKey);
    }

    public boolean valid(Messages messages, WikiFolder wikiFolder) {
        if (Strings.isBlank(name)) {
            messages.addMessage("pages.error.name.required");
        }

        checkDuplicateName(messages, wikiFolder);

        // Messages already present before the call also make this false.
        return messages.isEmpty();
    }

    private void checkDuplicateName(Messages messages, WikiFolder wikiFolder) {
        if (!isEditing()) {
            if (wikiFolder.getPageWithName(name) != null) {
                messages.addMessage("pages.error.duplicate.name", name);
            }
            return;
        }

        // A page deleted meanwhile, or not in this folder, is saved anew, so its name counts as new.
        Page oldPage = wikiFolder.getPage(pageKey);
        // Keeping the same name skips the check, since the page would otherwise find itself.
        if (oldPage == null || !oldPage.getName().equals(name)) { //if changing name
            if (wikiFolder.getPageWithName(name) != null) {
                messages.addMessage("pages.error.duplicate.name", name);
            }
        }
    }

    public String getHtml() {
        return new WikiMarkupRules().apply(markup);
    }
}
