package com.renvivel.forum.androidapp.Models;

import com.renvivel.forum.androidapp.AppDriver;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.Modus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's content chain, as SplashActivity calls it, against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentChainTest {

    private final List<Object> results = new ArrayList<>();

    @Before
    public void startServer() {
        AppDriver.server();
    }

    @Test
    public void structureArrivesWithItsSubtree() {
        StructureNode.loadFullSubTreeForUuid("group-news", Modus.SHOW_FULL_SUBTREE, results::add);
        AppDriver.idleUntil(() -> !results.isEmpty());

        StructureNode groupNews = (StructureNode) results.get(0);
        assertEquals("/employee-app/news/group-news", groupNews.path);
        assertEquals("corporate", groupNews.children.get(0).name);
        assertEquals(4, groupNews.children.get(0).children.size());
        assertTrue(groupNews.children.get(0).children.get(0).getPublishedDate().before(new Date()));
    }

    @Test
    public void contentArrivesWithPropertiesAndDate() {
        ContentNode.loadContentWithUuid("gn-corp-1", results::add);
        AppDriver.idleUntil(() -> !results.isEmpty());

        ContentNode article = (ContentNode) results.get(0);
        assertEquals("Quarterly results ahead of plan", article.getPropertyWithKey("headline"));
        assertEquals(ContentNode.MagnoliaNodeCategoryType.GROUP_NEWS, article.parentDirectory());
        long age = new Date().getTime() - article.getPublishedDate().getTime();
        assertTrue(age >= 0 && age < 3600 * 1000);
    }

    @Test
    public void unknownUuidGivesNull() {
        StructureNode.loadFullSubTreeForUuid("no-such-node", Modus.SHOW_FULL_SUBTREE, results::add);
        ContentNode.loadContentWithUuid("no-such-node", results::add);
        AppDriver.idleUntil(() -> results.size() == 2);

        assertNull(results.get(0));
        assertNull(results.get(1));
    }
}
