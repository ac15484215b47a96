/*
 * Drives the structure and content loaders of the Models package under Robolectric and checks what
 * their callbacks deliver. Each asynchronous load passes its result to the shared results list,
 * and the test waits through AppDriver until the expected number of entries has arrived before
 * asserting. A null delivered to a callback marks a node that is unknown or whose stored copy
 * cannot be read. The last two tests parse JSON strings directly, with no loading, to check
 * property lookup, path-end matching, template mapping and filter entry names.
 */
package com.renvivel.forum.androidapp.Models;

import com.renvivel.forum.androidapp.AppDriver;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.LocalContentLoadingOption;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.LocalContentManager;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.Modus;
import com.renvivel.forum.androidapp.Common.Utils.NewsFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's content chain, as SplashActivity calls it, against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentChainTest {

    /**
     * Collects every callback value in arrival order; JUnit makes a new instance for each test
     * method, so each test starts with an empty list.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void startServer() {
        AppDriver.server();
    }

    @Test
    public void structureArrivesWithItsSubtree() {
        StructureNode.loadFullSubTreeForUuid("group-news", Modus.SHOW_FULL_SUBTREE, results::add);
        AppDriver.idleUntil(() -> !results.isEmpty());

        // The node asked for is the root of the delivered tree; in the served data its first child
        // holds four children of its own.
        StructureNode groupNews = (StructureNode) results.get(0);
        assertEquals("/employee-app/news/group-news", groupNews.path);
        assertEquals("corporate", groupNews.children.get(0).name);
        assertEquals(4, groupNews.children.get(0).children.size());
        // Asserting only that the date lies before now keeps the check independent of the exact
        // date served.
        assertTrue(groupNews.children.get(0).children.get(0).getPublishedDate().before(new Date()));
    }

    @Test
    public void contentArrivesWithPropertiesAndDate() {
        ContentNode.loadContentWithUuid("gn-corp-1", results::add);
        AppDriver.idleUntil(() -> !results.isEmpty());

        ContentNode article = (ContentNode) results.get(0);
        assertEquals("Quarterly results ahead of plan", article.getPropertyWithKey("headline"));
        assertEquals(ContentNode.MagnoliaNodeCategoryType.GROUP_NEWS, article.parentDirectory());
        // The age must fall between zero and one hour (3600 * 1000 ms), so a publish date that is
        // shifted by an hour or more, or lies in the future, fails.
        long age = new Date().getTime() - article.getPublishedDate().getTime();
        assertTrue(age >= 0 && age < 3600 * 1000);
    }

    @Test
    public void unknownUuidGivesNull() {
        StructureNode.loadFullSubTreeForUuid("no-such-node", Modus.SHOW_FULL_SUBTREE, results::add);
        ContentNode.loadContentWithUuid("no-such-node", results::add);
        // Both loads share one list; waiting for size 2 lets them arrive in either order, since
        // both entries are expected to be null.
        AppDriver.idleUntil(() -> results.size() == 2);

        assertNull(results.get(0));
        assertNull(results.get(1));
    }

    @Test
    public void unreadableOfflineCopyCompletesOnceWithNull() {
        // An empty JSON array and a text that is not JSON are stored as offline copies under the
        // uuids the two loads below ask for.
        LocalContentManager.addContent("empty-copy", "[]", LocalContentLoadingOption.OFFLINE);
        LocalContentManager.addContent("broken-copy", "not json", LocalContentLoadingOption.OFFLINE);
        StructureNode.loadFullSubTreeForUuid("empty-copy", Modus.FULL_WITH_CONTENT_CHILDS, results::add);
        StructureNode.loadFullSubTreeForUuid("broken-copy", Modus.FULL_WITH_CONTENT_CHILDS, results::add);
        // A fixed wait rather than idleUntil, because the test also checks that no second callback
        // arrives; a repeated completion would make the list longer than two.
        AppDriver.idleFor(1000);
        // The app's database outlives a test in this JVM.
        LocalContentManager.removeContents(LocalContentLoadingOption.OFFLINE);

        // Exactly two nulls: each unreadable copy completes its callback once, with null.
        assertEquals(Arrays.asList(null, null), results);
    }

    @Test
    public void lookupsReachPastNestedMapsAndMatchPathEnds() {
        // The video child keeps thumbnailUrl next to a nested image map, and the contact child
        // lists its deeper path before the shorter one.
        ContentNode page = ContentNode.contentNodeFromContentString("[{\"path\":\"/site/page\",\"childNodes\":["
                + "{\"path\":\"/site/page/video\",\"templateName\":\"renvivel-employee:components/video\","
                + "\"properties\":{\"image\":{\"link\":\"/dam/poster.jpeg\"},\"thumbnailUrl\":\"/thumb.jpeg\"}},"
                + "{\"path\":\"/site/page/contact\",\"childNodes\":["
                + "{\"path\":\"/site/page/contact/content/more\"},{\"path\":\"/site/page/contact/content\"}]}]}]");

        // getPropertyWithKey on the page finds a property held by a child node, passing over the
        // nested image map.
        assertEquals("/thumb.jpeg", page.getPropertyWithKey("thumbnailUrl"));
        // The child ending in content/more comes first but does not end with contact/content, so
        // the later, shorter child is returned.
        assertEquals("/site/page/contact/content", page.childEndWithPath("contact/content").path);
    }

    @Test
    public void componentsLackingHeadlineTemplateTypeOrNamePartsStillRead() {
        // Neither component has a headline and the second has no properties at all; parsing still
        // has to succeed.
        ContentNode event = ContentNode.contentNodeFromContentString("[{\"childNodes\":["
                + "{\"templateName\":\"renvivel-employee:components/group\",\"properties\":{\"text\":\"x\"}},"
                + "{\"templateName\":\"renvivel-employee:components/plaintext\"}]}]");
        StructureNode folder = StructureNode.structureNodeFromContentString(
                "[{\"navigation-context\":{\"children-pages\":[{\"children\":[{\"name\":\"-site--news\"}]}]}}]");

        // The group template name maps to RenderTemplate.Group.
        assertEquals(ContentNode.RenderTemplate.Group, event.childNodes.get(0).renderingTemplate());
        // An event without start and end dates gives null instead of failing.
        assertNull(event.getEventStartAndEndDates());
        // The child name with leading and doubled dashes becomes the spaced, capitalised value
        // asserted below.
        NewsFilter.FilterEntry entry = folder.fetchFilterEntries().get(0);
        assertEquals("Site News", entry.value);
    }
}
