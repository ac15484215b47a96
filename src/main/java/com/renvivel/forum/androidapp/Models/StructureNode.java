/*
 * Models a navigation tree node that Gson builds from a JSON array whose first element's
 * navigation-context holds the child pages. Parsing works either on a string in hand or after an
 * offline-preferred load by uuid, which reports through StructureNodeInterface. Search helpers
 * walk the children lists recursively, matching lower-cased type, path or name, or an exact uuid;
 * others gather leaves or turn child names into filter entries. Static helpers find today's
 * earliest local news time per site and fetch article content for a node list one request at a
 * time.
 */
package com.renvivel.forum.androidapp.Models;

import com.renvivel.forum.androidapp.Common.Managers.ContentManager.ContentLoaderAdapter;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.ContentManager;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.Modus;
import com.renvivel.forum.androidapp.Common.Utils.LocationType;
import com.renvivel.forum.androidapp.Common.Utils.NewsFilter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class StructureNode extends MagnoliaNode {

    private static final String TAG = "___StructureNode";

    /**
     * May be null; each search and collection method below treats null as no children.
     */
    public ArrayList<StructureNode> children;
    public String templateName;
    public String templateType;

    /**
     * Passes the callback the first child page of the first wrapper in the content loaded for
     * uuid, or null when no content arrives or the JSON lacks that shape.
     */
    public static void loadFullSubTreeForUuid(String uuid, Modus modus, final StructureNodeInterface structureNodeInterface) {
        final ArrayList<StructureNode> structureNodes = new ArrayList<>();
        ContentLoaderAdapter.sharedInstance().loadOfflinePreferredContentByUuid(uuid, modus, new ContentManager.ContentManagerStringInterface() {
            @Override
            public void onComplete(String structureNodeString) {
                if(structureNodeString == null) {
                    structureNodeInterface.onComplete(null);
                } else {
                    try {
                        Gson gson = new Gson();
                        ArrayList<StructureNode.Wrapper> wrapperStructureNodeList = gson.fromJson(structureNodeString, new TypeToken<ArrayList<StructureNode.Wrapper>>() {}.getType());
                        // An empty array, a missing navigation-context or a null parse result
                        // throws one of the exceptions caught below.
                        structureNodes.add(wrapperStructureNodeList.get(0).navigationContext.childrenPages.get(0));
                    } catch (JsonParseException | IndexOutOfBoundsException | NullPointerException exception) {
                        structureNodeInterface.onComplete(null);
                        return;
                    }

                    // Reaching here means one element was added, so a null child page is passed on
                    // as null.
                    if(!structureNodes.isEmpty()) {
                        structureNodeInterface.onComplete(structureNodes.get(0));
                    } else {
                        structureNodeInterface.onComplete(null);
                    }
                }
            }
        });
    }

    /**
     * Synchronous form of the same parse; any failure prints the stack trace and returns null.
     */
    public static StructureNode structureNodeFromContentString(String structureNodeString) {
        StructureNode structureNode = null;
        try {

            Gson gson = new Gson();
            ArrayList<StructureNode.Wrapper> wrapperStructureNodeList = gson.fromJson(structureNodeString, new TypeToken<ArrayList<StructureNode.Wrapper>>() {}.getType());
            structureNode = wrapperStructureNodeList.get(0).navigationContext.childrenPages.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return structureNode;
    }

    /**
     * Loads article content by this node's uuid; the result arrives through the callback.
     */
    public void fetchContent(ContentNodeInterface contentNodeInterface) {
        ContentNode.loadContentWithUuid(uuid, contentNodeInterface);
    }

    /**
     * Collects in depth-first pre-order every descendant, not this node, whose lower-cased type
     * contains type; only the node's side is lower-cased, so type must be lower case, e.g.
     * "article" matches "NewsArticle".
     */
    public ArrayList<StructureNode> childrenWithType(String type) {
        ArrayList<StructureNode> childrenWithTypeArray = new ArrayList<>();
        if(children == null) {
            return childrenWithTypeArray;
        }
        for (StructureNode structureNode : children) {
            if(structureNode.type != null) {
                if (structureNode.type.toLowerCase().contains(type)) {
                    childrenWithTypeArray.add(structureNode);
                }
            }
            // Recurses into every child, matched or not.
            childrenWithTypeArray.addAll(structureNode.childrenWithType(type));
        }
        return childrenWithTypeArray;
    }

    /**
     * Returns this node if its path contains pathObject ignoring case, else the first direct child
     * whose own path or any descendant's path matches. A deeper match returns the direct child,
     * not the descendant: with children A and B where only B's grandchild matches, the result is
     * B.
     */
    public StructureNode childrenWithPath(String pathObject) {
        String localPathObject = pathObject.toLowerCase();
        if(path != null) {
            if (path.toLowerCase().contains(localPathObject)) {
                return this;
            }
        }

        if(children == null) {
            return null;
        }

        for (StructureNode structureNode: children) {
            if(structureNode.path != null) {
                if (structureNode.path.toLowerCase().contains(localPathObject)) {
                    return structureNode;
                }
            }

            StructureNode subChild = structureNode.childrenWithPath(localPathObject);
            if(subChild != null) {
                return structureNode;
            }
        }

        return null;
    }

    /**
     * One entry per named direct child: the key is the lower-cased name, and the label splits it
     * on hyphens, keeps "the" lower case, turns a lone "s" into "'s" and capitalises the rest, so
     * "the-pilot-s-view" gives "the Pilot 's View".
     */
    public ArrayList<NewsFilter.FilterEntry> fetchFilterEntries() {
        ArrayList<NewsFilter.FilterEntry> filterEntries = new ArrayList<>();
        if (children == null) {
            return filterEntries;
        }

        for (StructureNode structureNode : children) {
            if(structureNode.name != null) {
                StringBuilder entryValue = new StringBuilder("");
                String entryKey = structureNode.name.toLowerCase();
                // A name with a double hyphen or a leading hyphen gives an empty part, which is skipped.
                String[] entryValueParts = entryKey.split("-");

                for (String entryValuePart : entryValueParts) {
                    if (entryValuePart.isEmpty()) {
                        continue;
                    }
                    if (entryValuePart.equals("the")) {
                        entryValue.append(entryValuePart);
                    } else if (entryValuePart.equals("s")) {
                        entryValue.append("'s");
                    } else {
                        entryValue.append(entryValuePart.substring(0, 1).toUpperCase()).append(entryValuePart.substring(1));
                    }
                    entryValue.append(" ");
                }
                // Drop the trailing space
                if (entryValue.length() > 0) {
                    entryValue.setLength(entryValue.length() - 1);
                }

                filterEntries.add(new NewsFilter.FilterEntry(entryKey, entryValue.toString()));

            }
        }
        return filterEntries;
    }


    /**
     * Checks direct children only; name must be lower case, as only the child's name is
     * lower-cased.
     */
    public ArrayList<StructureNode> childrenWithName(String name) {
        ArrayList<StructureNode> childrenWithNameArray = new ArrayList<>();
        if(children == null) {
            return childrenWithNameArray;
        }
        for (StructureNode structureNode : children) {
            if(structureNode.name != null) {
                if (structureNode.name.toLowerCase().contains(name)) {
                    childrenWithNameArray.add(structureNode);
                }
            }
        }
        return childrenWithNameArray;
    }

    /**
     * Depth-first, case-sensitive search returning this node or the matching descendant itself;
     * every node reached needs a non-null uuid or equals throws NullPointerException.
     */
    public StructureNode childWithUuid(String uuid) {
        if(this.uuid.equals(uuid)) {
            return this;
        }

        if(children == null) {
            return null;
        }

        for (StructureNode structureNode : children) {
            if (structureNode.uuid.equals(uuid)) {
                return structureNode;
            }

            StructureNode subChild = structureNode.childWithUuid(uuid);
            if(subChild != null) {
                return subChild;
            }
        }

        return null;
    }

    // Collects the leaf nodes (no or empty children) of the subtree
    public ArrayList<StructureNode> mostBottomChildren() {
        // A node without children yields an empty list, not itself; leaves come out left to right.
        ArrayList<StructureNode> mostBottomNodes = new ArrayList<>();

        if(children == null) {
            return mostBottomNodes;
        }

        for (StructureNode structureNode : children) {
            if(structureNode.children == null || structureNode.children.isEmpty()) {
                mostBottomNodes.add(structureNode);
            } else {
                ArrayList<StructureNode> mostBottomNodesSubChildren = structureNode.mostBottomChildren();
                mostBottomNodes.addAll(mostBottomNodesSubChildren);
            }
        }

        return mostBottomNodes;
    }

    @Override
    public String toString() {
        // Expands the whole subtree through the children list.
        return "StructureNode{ uuid= '" + this.uuid + "',path='" + path + "', templateName='" + templateName + ", children=" + children + ", parent=" + super.toString() + "}";
    }

    /**
     * Maps each site to the earliest publish time among today's nodes under a my-location path;
     * sites without one are absent. The list must not be null.
     */
    public static HashMap<LocationType, Date> getLocalNewsDates(ArrayList<StructureNode> structureNodes) {
        HashMap<LocationType, Date> todayLastLocalNews = new HashMap<>();

        for (StructureNode structureNode : structureNodes) {
            // If no Path skip
            if(structureNode.path == null) {
                continue;
            }

            // Keep only News from local location
            if (!structureNode.path.toLowerCase().contains("my-location")) {
                continue;
            }

            // The first city found in this order wins when a path names several.
            LocationType locationType = null;
            if(structureNode.path.toLowerCase().contains("toulouse")) {
                locationType = LocationType.LOCATION_TOULOUSE;
            } else if(structureNode.path.toLowerCase().contains("ottobrunn")) {
                locationType = LocationType.LOCATION_OTTOBRUNN;
            } else if(structureNode.path.toLowerCase().contains("suresnes")) {
                locationType = LocationType.LOCATION_SURESNES;
            }

            // Skip if no known location
            if(locationType == null) {
                continue;
            }


            // keep only News from today
            if(!structureNode.isToday()) {
                continue;
            }

            // Keep the oldest date per location
            if (todayLastLocalNews.containsKey(locationType)) {
                Date date = structureNode.getPublishedDate();
                Date oldDate = todayLastLocalNews.get(locationType);
                // A negative result means the new date is earlier, e.g. 09:00 replaces a stored
                // 11:30.
                if(date.compareTo(oldDate) < 0) {
                    todayLastLocalNews.put(locationType, structureNode.getPublishedDate());
                }
            } else {
                todayLastLocalNews.put(locationType, structureNode.getPublishedDate());
            }
        }
        return todayLastLocalNews;
    }

    /**
     * Null or empty input completes at once with an empty list.
     */
    public static void fetchContentsFromStructure(ArrayList<StructureNode> structureNodes, final ContentNodesInterface contentNodesInterface) {
        final ArrayList<ContentNode> fetchedArticles = new ArrayList<>();
        if(structureNodes == null || structureNodes.isEmpty()) {
            contentNodesInterface.onComplete(fetchedArticles);
            return;
        }

        // One shared iterator carries the position from callback to callback.
        Iterator<StructureNode> structureNodeIterator = structureNodes.iterator();
        fetchContentFromStructureRecursive(structureNodeIterator, fetchedArticles, contentNodesInterface);
    }

    /**
     * Takes the next node, so the iterator must not be exhausted; the following step starts only
     * inside this fetch's callback, so results keep input order and one fetch is pending at a
     * time.
     */
    public static void fetchContentFromStructureRecursive(final Iterator<StructureNode> structureNodeIterator, final ArrayList<ContentNode> fetchedArticles, final ContentNodesInterface contentNodesInterface) {
        StructureNode structureNode = structureNodeIterator.next();
        structureNode.fetchContent(new ContentNodeInterface() {
            @Override
            public void onComplete(ContentNode contentNode) {
                // A null result is dropped, so the final list may be shorter than the input.
                if(contentNode != null) {
                    fetchedArticles.add(contentNode);
                }
                if(structureNodeIterator.hasNext()) {
                    fetchContentFromStructureRecursive(structureNodeIterator, fetchedArticles, contentNodesInterface);
                } else {
                    contentNodesInterface.onComplete(fetchedArticles);
                }
            }
        });
    }




    /**
     * Gson target for one top-level array element; the nested class mirrors its
     * navigation-context, children-pages and sibling-pages keys.
     */
    public class Wrapper {

        @SerializedName("navigation-context")
        public StructureNode.Wrapper.NavigationContext navigationContext;

        public class NavigationContext {

            @SerializedName("children-pages")
            public ArrayList<StructureNode> childrenPages;

            @SerializedName("sibling-pages")
            public ArrayList<StructureNode> siblingPages;
        }
    }

}
