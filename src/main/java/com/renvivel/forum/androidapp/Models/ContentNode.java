/*
 * Models a tree of content nodes parsed with Gson from a JSON array, and loads, searches and
 * classifies it. The static loaders fetch JSON through ContentLoaderAdapter or
 * BookmarkContentManager, keep the first parsed node and follow redirect pointers to their target.
 * Instance methods walk childNodes and the nested LinkedTreeMap properties to find nodes and maps
 * by path, uuid, template or key/value. Thumbnails are fetched on new threads through FileManager
 * or RequestManager and returned by callbacks. Shared per-node state (images from
 * initialPreparation, firstMediaType set at parse time, the cached displayName and category) must
 * be filled before the thumbnail and media methods that read it.
 */
package com.renvivel.forum.androidapp.Models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.renvivel.forum.androidapp.Common.Kernel.Network.RequestManager;
import com.renvivel.forum.androidapp.Common.Kernel.Network.RequestManagerCompactInterface;
import com.renvivel.forum.androidapp.Common.Kernel.Network.RequestManagerType;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.BookmarkContentManager;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.ContentLoaderAdapter;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.ContentManager;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.Modus;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.DownloadManager;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManager;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Common.Managers.VideoThumbnailFetcherHandler;
import com.renvivel.forum.androidapp.Common.Utils.ImageUtil;
import com.renvivel.forum.androidapp.Common.Utils.LocationType;
import com.renvivel.forum.androidapp.Common.Utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Fields such as uuid, path, title, name and publishDate are used here but not declared here, so
 * they are inherited from MagnoliaNode.
 */
public class ContentNode extends MagnoliaNode {
    /**
     * Matched by substring in childrenWithTemplateType and getEventStartAndEndDates; it may be
     * null, and both places check for that.
     */
    public String templateType;
    public String templateName;
    /**
     * Passed as the identifier to loadContentFromCustomPath when the custom path asks for all
     * images; VIDEOS_UUID plays the same role for all videos.
     */
    public static final String PICTURES_UUID = "uuid_all_pictures";
    public static final String VIDEOS_UUID = "uuid_all_videos";
    /**
     * Cache for parentDirectory; null means it has not been computed yet, and once set it is never
     * recomputed, even if path changes.
     */
    private MagnoliaNodeCategoryType mMagnoliaNodeCategoryType;

    /**
     * Set only by the redirect-following loader when the target's language segment differs from
     * the pointer's; nothing here resets it to false.
     */
    public boolean redirected = false;

    private static final String TAG = "___ContentNode";

    /**
     * When non-null, fetchThumbnailWithOption skips template detection: "video" uses forceVideoSig
     * as the thumbnail URL and "image" uses the node's own image map.
     */
    public String forceMediaType;
    public String forceVideoSig;
    public String forceImagePath;

    /**
     * Convenience overload: full navigation mode and no bookmark lookup.
     */
    public static void loadContentWithUuid(final String uuid,
                                           final ContentNodeInterface contentNodeInterface) {
        loadContentWithUuid(uuid, Modus.SHOW_FULL_NAVIGATION, contentNodeInterface, false);
    }

    /**
     * Checks the substrings in the order de, fr, es, and the first hit wins; any other path yields
     * "en". The test is a plain substring, so "/fr" anywhere in the path is enough, and a null
     * path throws.
     */
    public static String getNodeLanguage (String path){
        if (path.contains("/de")){
            return "de";

        } else if (path.contains("/fr")){
            return "fr";

        } else if (path.contains("/es")){
            return "es";

        }
        return "en";
    }

    /**
     * The bookmark branch hands the callback to BookmarkContentManager unchanged; otherwise the
     * JSON comes from the offline-preferred loader and is parsed, and redirect pointers are
     * resolved before the caller is answered. Every branch of the non-bookmark path ends in
     * exactly one onComplete call, null only when parsing gave no node.
     */
    public static void loadContentWithUuid(final String uuid,
                                           final Modus modus, final ContentNodeInterface contentNodeInterface, boolean isBookmark) {

        if (isBookmark){
            BookmarkContentManager.sharedInstance().loadBookmarkByUuid(uuid, contentNodeInterface);
        }
        else {

            ContentLoaderAdapter.sharedInstance()
                    .loadOfflinePreferredContentByUuid(uuid, modus,
                            new ContentManager.ContentManagerStringInterface() {
                                @Override
                                public void onComplete(String result) {
                                    // Null here means the JSON could not be parsed or held an
                                    // empty array.
                                    final ContentNode contentNode = contentNodeFromContentString(result);
                                    if (contentNode == null) {
                                        contentNodeInterface.onComplete(null);
                                    } else if (contentNode.isRedirectPointer()) {
                                        LinkedTreeMap uuidDic = contentNode
                                                .propertiesWithEmbedKey("link_websiteLink");
                                        if (uuidDic != null) {

                                            // The language is taken from the pointer's own path
                                            // before following it, so it can be compared with the
                                            // target's path in the callback.
                                            String oldLang = getNodeLanguage(contentNode.path);
                                            // The cast expects link_websiteLink to hold a nested
                                            // map; any other value type would throw a
                                            // ClassCastException inside the callback.
                                            String newUuid = (String) ((LinkedTreeMap) uuidDic
                                                    .get("link_websiteLink"))
                                                    .get("targetUuid");
                                            if (newUuid != null) {
                                                // Recurses, so chains of pointers are followed until
                                                // a non-pointer node or a failure. isBookmark is
                                                // false on this branch, so the recursion never
                                                // switches to bookmark lookup.
                                                loadContentWithUuid(newUuid, modus,
                                                        new ContentNodeInterface() {
                                                            @Override
                                                            public void onComplete(
                                                                    ContentNode contentNode) {
                                                                if (contentNode != null) {
                                                                    // In a chain A to B to C, the innermost callback
                                                                    // first sets originalUUID to B, then the outer one
                                                                    // overwrites it with A, so the caller sees the first
                                                                    // uuid it asked for. redirected is compared at each
                                                                    // level against the final node's path and is only
                                                                    // ever set to true, so a language change at any hop
                                                                    // keeps it set.
                                                                    contentNode.originalUUID = uuid;
                                                                    String newLang = getNodeLanguage(contentNode.path);
                                                                    if (!oldLang.equals(newLang)){
                                                                        contentNode.redirected = true;
                                                                    }
                                                                }
                                                                contentNodeInterface
                                                                        .onComplete(contentNode);
                                                            }
                                                        }, isBookmark);
                                            } else {
                                                // A pointer without a targetUuid is returned as the
                                                // pointer node itself.
                                                contentNodeInterface.onComplete(contentNode);
                                            }
                                        } else {
                                            // Same when the pointer carries no link_websiteLink
                                            // map at all.
                                            contentNodeInterface.onComplete(contentNode);
                                        }
                                    } else {
                                        contentNodeInterface.onComplete(contentNode);
                                    }

                                }
                            });
        }

    }

    /**
     * The checks run in a fixed order and the first hit wins. A folder template beats a path
     * containing "magazine", and a news path whose subtree mentions "png" becomes IMAGE because
     * the image test runs before the news test. templateName and path must be non-null. The
     * description string is built before any check, even when the folder test alone decides.
     */
    public MagnoliaNodeType magnoliaTemplateType() {
        String thisDescriptionString = this.toString().toLowerCase();
        if (templateName.toLowerCase().contains("folder")) {
            return MagnoliaNodeType.FOLDER;
        } else if (path.toLowerCase().contains("magazine")) {
            return MagnoliaNodeType.MAGAZINE;
        } else if (path.toLowerCase().contains("presentations")) {
            return MagnoliaNodeType.PRESENTATIONS;
        } else if (path.toLowerCase().contains("events")) {
            return MagnoliaNodeType.EVENT;
        } else if (path.toLowerCase().contains("fun-facts")) {
            return MagnoliaNodeType.FUN_FACTS;
        } else if ((thisDescriptionString.contains("sig="))) {
            return MagnoliaNodeType.VIDEO;
        } else if ((thisDescriptionString.contains("androidversionvideourl="))) {
            return MagnoliaNodeType.VIDEO;
        } else if (thisDescriptionString.contains("png") || thisDescriptionString.contains("jpeg") || thisDescriptionString.contains("gif") || thisDescriptionString.contains("tiff") || thisDescriptionString.contains("bmp")) {
            return MagnoliaNodeType.IMAGE;
        } else if (path.toLowerCase().contains("canteen-menu")){
            return MagnoliaNodeType.CANTEEN_MENU;
        } else if (path.toLowerCase().contains("news")){
            return MagnoliaNodeType.NEWS;
        }
        return MagnoliaNodeType.UNDEFINED;
    }

    /**
     * Result of magnoliaTemplateType; UNDEFINED is the fallback when no rule matches.
     */
    public enum MagnoliaNodeType {
        IMAGE, NEWS, EVENT, VIDEO, FUN_FACTS, MAGAZINE, FOLDER, CANTEEN_MENU, PRESENTATIONS, UNDEFINED
    }

    /**
     * Each toString value is the path segment that parentDirectory looks for, so renaming a value
     * changes which paths map to it.
     */
    public enum MagnoliaNodeCategoryType {
        EVENTS {@Override public String toString() { return "events"; } },
        GROUP_NEWS {@Override public String toString() { return "group-news"; } },
        CEO_NEWS {@Override public String toString() { return "ceo-news"; } },
        VIDEOS {@Override public String toString() { return "videos"; } },
        PICTURES {@Override public String toString() { return "pictures"; } },
        FUN_FACTS {@Override public String toString() { return "fun-facts"; } },
        CANTEEN_MENU {@Override public String toString() { return "canteen-menu"; } },
        LOCAL_NEWS {@Override public String toString() { return "my-location"; } },
        FORUM_MAGAZINE {@Override public String toString() { return "forum-magazine"; } },
        PRESENTATIONS {@Override public String toString() { return "presentations"; } },
        SPECIAL_CONTENT {@Override public String toString() { return "special-content"; } },
        UNKNOWN {@Override public String toString() { return "unknown"; } },
    }
    /**
     * Values are tried in declaration order against the lowercased path, and the first contained
     * one wins. A path holding both "events" and "fun-facts" yields EVENTS. UNKNOWN is stored when
     * nothing matches, so later calls return it without searching.
     */
    public MagnoliaNodeCategoryType parentDirectory(){
        if (mMagnoliaNodeCategoryType == null){
            for (MagnoliaNodeCategoryType type : MagnoliaNodeCategoryType.values()){
                if (this.path.toLowerCase().contains(type.toString())){
                    mMagnoliaNodeCategoryType = type;
                    return type;
                }
            }
            mMagnoliaNodeCategoryType = MagnoliaNodeCategoryType.UNKNOWN;
            return MagnoliaNodeCategoryType.UNKNOWN;
        }
        return mMagnoliaNodeCategoryType;
    }

    /**
     * Result of renderingTemplate; Undefined covers templates without a mapping, including a null
     * templateName.
     */
    public enum RenderTemplate {
        Undefined, Contact, DownloadLink, Gallery, Group, Headline, HtmlParagraph, Link, LinkList, PlainText, TextImage, Video, Quote, TextBox, InitialLetter, Divider, CenteredText,Cover
    }

    /**
     * Null when the JSON had no children; every traversal below checks for null before iterating.
     */
    public ArrayList<ContentNode> childNodes;
    /**
     * Empty until contentNodeFromContentString sets it to "non", "video" or "image";
     * fetchThumbnailWithOptionForHighlight returns null for anything else, including the empty
     * string.
     */
    public String firstMediaType="";
    /**
     * The raw Gson map: nested JSON objects appear as LinkedTreeMap and JSON strings as String,
     * which is why the searches below branch on instanceof.
     */
    public LinkedTreeMap<String, ?> properties;

    public ArrayList<ContentNode> relatedNodes;
    /**
     * The service answers with a JSON array of nodes, so parsing targets a list and keeps only the
     * first element.
     */
    private static Type contentNodeTypeToken = new TypeToken<ArrayList<ContentNode>>() {
    }.getType();

    /**
     * Shape of the all-images and all-videos responses, a map from a name to a list of
     * MediaRelatedNode, read by loadContentsProvidedFromPath.
     */
    public static Type mediaTypeToken = new TypeToken<HashMap<String, ArrayList<MediaRelatedNode>>>() {
    }.getType();

    /**
     * Image maps gathered by initialPreparation; the thumbnail methods read element 0 as the
     * preview.
     */
    public ArrayList<LinkedTreeMap<String, String>> images;
    /**
     * Uuid originally requested when this node was reached through a redirect pointer; null
     * otherwise.
     */
    public String originalUUID;

    /**
     * Hash is the uuid's hash, so uuid must be non-null before a node goes into a hash-based
     * collection.
     */
    @Override
    public int hashCode() {
        return this.uuid.hashCode();
    }

    /**
     * magnoliaTemplateType searches this text for media markers, so changing the format or the
     * fields printed changes how nodes are classified.
     */
    @Override
    public String toString() {
        return "ContentNode{" + "uuid='" + uuid + "', templateName='"
                + this.templateName + ",childNodes=" + this.childNodes + ",properties="
                + this.properties + ", parent='" + super.toString() + "'}";
    }

    /**
     * Starts with an empty images list so the thumbnail methods can call size() before
     * initialPreparation has run.
     */
    public ContentNode() {
        this.images = new ArrayList<LinkedTreeMap<String, String>>();
    }

    /**
     * Collects leaf descendants depth-first, treating a null or empty child list as a leaf; the
     * node itself is never included. For A with children B (no children) and C (child D), the
     * result is [B, D].
     */
    public ArrayList<ContentNode> mostBottomChildren() {
        ArrayList<ContentNode> mostBottomNodes = new ArrayList<ContentNode>();
        if (this.childNodes != null) {
            for (ContentNode child : this.childNodes) {
                if (child.childNodes == null || child.childNodes.isEmpty()) {
                    mostBottomNodes.add(child);
                } else {
                    mostBottomNodes.addAll(child.mostBottomChildren());
                }
            }
        }
        return mostBottomNodes;
    }

    /**
     * Exact comparison, so templateName must be non-null or this throws.
     */
    public boolean isRedirectPointer() {
        return this.templateName.equals("renvivel-employee:pages/redirectPointer");
    }

    /**
     * The node itself is compared case-sensitively, but children by their lowercased path, so a
     * lowercase pathString is needed for child matches. The search is pre-order and returns the
     * first hit, or null when none is found.
     */
    public ContentNode childWithPath(final String pathString) {
        if (path != null && path.contains(pathString)) {
            return this;
        }
        if (this.childNodes != null) {
            for (ContentNode child : this.childNodes) {
                if (child.path != null && child.path.toLowerCase().contains(pathString)) {
                    return child;
                }
                ContentNode subChild = child.childWithPath(pathString);
                if (subChild != null) {
                    return subChild;
                }
            }
        }
        return null;
    }

    /**
     * Same search as childWithPath, but the path must end with pathString, and the node's own path
     * is lowercased here too.
     */
    public ContentNode childEndWithPath(final String pathString) {
        if (path != null && path.toLowerCase().endsWith(pathString)) {
            return this;
        }
        if (this.childNodes != null) {
            for (ContentNode child : this.childNodes) {
                if (child.path != null && child.path.toLowerCase().endsWith(pathString)) {
                    return child;
                }
                ContentNode subChild = child.childEndWithPath(pathString);
                if (subChild != null) {
                    return subChild;
                }
            }
        }
        return null;
    }

    /**
     * The loop never stops early: each match overwrites target, so with duplicate uuids the last
     * one found in pre-order wins. Each recursion level calls initialPreparation on its own
     * result, so a deep match is prepared once per ancestor level. this.uuid and each child's uuid
     * must be non-null.
     */
    public ContentNode childrenWithUuid(String uuid) {

        ContentNode target = null;
        if (this.uuid.equals(uuid)) {
            target = this;
        }
        if (this.childNodes != null) {
            for (ContentNode child : this.childNodes) {
                if (child.uuid.equals(uuid)) {
                    target = child;
                }
                ContentNode subChild = child.childrenWithUuid(uuid);
                if (subChild != null) {
                    target = subChild;
                }

            }
        }
        if (target != null) {
            target.initialPreparation();
        }
        return target;
    }

    /**
     * Returns every descendant (not the node itself) whose lowercased path contains pathString, in
     * pre-order; an empty pathString returns all descendants that have a path.
     */
    public ArrayList<ContentNode> childrenWithPath(String pathString) {
        ArrayList<ContentNode> childesArray = new ArrayList<ContentNode>();
        if (this.childNodes != null) {
            for (ContentNode child : this.childNodes) {
                if (child.path != null && child.path.toLowerCase().contains(pathString)) {
                    childesArray.add(child);
                }
                childesArray.addAll(child.childrenWithPath(pathString));
            }
        }
        return childesArray;
    }

    /**
     * Direct children match by the end of their path; deeper levels match by substring, which is
     * how the components under a matched content area are listed too.
     */
    public ArrayList<ContentNode> childrenEndsWithPath(String pathString) {
        // With pathString "/images", a child at ".../images" is added by the endsWith test, and
        // its descendants whose paths contain "/images" are added by childrenWithPath.
        ArrayList<ContentNode> childesArray = new ArrayList<ContentNode>();
        if (this.childNodes != null) {
            for (ContentNode child : this.childNodes) {
                if (child.path != null && child.path.toLowerCase().endsWith(pathString)) {
                    childesArray.add(child);
                }
                childesArray.addAll(child.childrenWithPath(pathString));
            }
        }
        return childesArray;
    }

    /**
     * A child is added once per matching key, so a child with keys "image" and "imageTitle"
     * appears twice for property "image". Only top-level keys of each child's properties are
     * tested, and the node's own properties are not.
     */
    public ArrayList<ContentNode> childrenWithPropertyKey(String property) {
        ArrayList<ContentNode> childrenWithPropertyKey = new ArrayList<ContentNode>();
        if (this.childNodes != null) {

            for (ContentNode child : this.childNodes) {
                if (child.properties != null) {
                    Set<String> keys = child.properties.keySet();
                    for (String key : keys) {
                        if (key.contains(property)) {
                            childrenWithPropertyKey.add(child);
                        }
                    }
                }
                ArrayList<ContentNode> childRecursionnResult = child.childrenWithPropertyKey(property);
                childrenWithPropertyKey.addAll(childRecursionnResult);
            }
        }
        return childrenWithPropertyKey;
    }

    /**
     * The node's own properties are checked only at their top level, while each child's nested
     * maps are searched too. An empty keyValue matches any String value, so it finds the first
     * node with any string key containing keyProperty.
     */
    private ContentNode contentNodeWithPropertyWithEmbedKey(final String keyProperty, final String keyValue) {
        if (this.properties != null) {

            Set<String> keys = properties.keySet();
            for (String key : keys) {
                // Non-string values become "" so that contains() is never called on a map or
                // number.
                String value = properties.get(key) instanceof String ? (String) properties.get(key) : "";
                if (properties.get(key) instanceof String
                        && key.contains(keyProperty) && value.contains(keyValue)) {
                    return this;
                }
            }
        }
        if (this.childNodes != null) {
            for (ContentNode child : this.childNodes) {
                if (child.properties != null) {
                    Set<String> keys = child.properties.keySet();
                    for (String key : keys) {
                        if (child.properties.get(key) instanceof String) {
                            String value = (String) child.properties.get(key);
                            if ( key.contains(keyProperty) && value.contains(keyValue)) {
                                return child;
                            }

                        } else if (child.properties.get(key) instanceof LinkedTreeMap) {
                            if (hasPropertyWithEmbedKey((LinkedTreeMap) child.properties.get(key), keyProperty, keyValue)) {
                                return child;
                            }
                        }
                    }
                }
                ContentNode subChild = null;

                    // The recursion re-checks the child's top-level properties, then searches its
                    // children with the nested-map test.
                    subChild = child.contentNodeWithPropertyWithEmbedKey(keyProperty, keyValue);

                if (subChild != null) {
                    return subChild;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first matching map, or an empty LinkedTreeMap when nothing matches, so callers
     * that only test for null always see a non-null result. Nested maps are searched in key order
     * until one holds a match.
     */
    public LinkedTreeMap propertyWithEmbedKey(String keyProperty, String keyValue) {
        // The first pass only finds the owning node, because the match may sit in a nested map;
        // the loop below then picks the exact map holding the pair.
        ContentNode subChildWithPropertyWithEmbedKey = this.contentNodeWithPropertyWithEmbedKey(keyProperty, keyValue);
        if (subChildWithPropertyWithEmbedKey != null && subChildWithPropertyWithEmbedKey.properties != null) {
            Set<String> keys = subChildWithPropertyWithEmbedKey.properties.keySet();

            for (String key : keys) {

                if (subChildWithPropertyWithEmbedKey.properties.get(key) instanceof String) {
                    String value = (String) subChildWithPropertyWithEmbedKey.properties.get(key);

                    if ( value.contains(keyValue) && key.contains(keyProperty)) {
                        return subChildWithPropertyWithEmbedKey.properties;
                    }
                } else if (subChildWithPropertyWithEmbedKey.properties.get(key) instanceof LinkedTreeMap) {
                    // Nested maps are searched depth-first; the first map holding a matching
                    // string entry is returned.
                    LinkedTreeMap embedded = getPropertyWithEmbedKeyRecursive((LinkedTreeMap) subChildWithPropertyWithEmbedKey.properties.get(key), keyProperty, keyValue);
                    if (embedded != null) {
                        return embedded;
                    }
                }
            }

        }
        return new LinkedTreeMap();
    }

    /**
     * Returns the innermost map that directly holds a string entry whose key contains keyProperty
     * and whose value contains keyValue, searching keys in map order and descending into nested
     * maps; null when none holds one.
     */
    public LinkedTreeMap getPropertyWithEmbedKeyRecursive(LinkedTreeMap<String, ?> linkedTreeMap, final String keyProperty, final String keyValue) {
        Set<String> keys = linkedTreeMap.keySet();

        for (String key : keys) {
            if (linkedTreeMap.get(key) instanceof String) {
                String value = (String) linkedTreeMap.get(key);
                if ( key.contains(keyProperty) && value.contains(keyValue)) {
                    return linkedTreeMap;
                }
            } else if (linkedTreeMap.get(key) instanceof LinkedTreeMap) {
                LinkedTreeMap embedded = getPropertyWithEmbedKeyRecursive((LinkedTreeMap) linkedTreeMap.get(key), keyProperty, keyValue);
                if (embedded != null) {
                    return embedded;
                }
            }
        }
        return null;
    }

    /**
     * Same depth-first test as getPropertyWithEmbedKeyRecursive, but it only reports whether a
     * match exists.
     */
    private boolean hasPropertyWithEmbedKey(LinkedTreeMap linkedTreeMap, final String keyProperty, final String keyValue) {
        Set<String> keys = linkedTreeMap.keySet();

        for (String key : keys) {
            if (linkedTreeMap.get(key) instanceof String) {
                String value = (String) linkedTreeMap.get(key);
                if ( key.contains(keyProperty) && value.contains(keyValue)) {
                    return true;
                }
            } else if (linkedTreeMap.get(key) instanceof LinkedTreeMap
                    && hasPropertyWithEmbedKey((LinkedTreeMap) linkedTreeMap.get(key), keyProperty, keyValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With an empty keyValue the search stops at the first map owning any string key that contains
     * keyProperty, and only then checks for the exact key. If that first map has "headlineLevel"
     * but no "headline", the result is null even when a later map holds "headline". Non-string
     * values are returned via toString().
     */
    public String getPropertyWithKey(String keyProperty) {

        LinkedTreeMap dictionary = this.propertyWithEmbedKey(keyProperty, "");

        String value = null;
        if (dictionary!= null && dictionary.containsKey(keyProperty)){
            value = dictionary.get(keyProperty).toString();
        }
        return value;
    }

    /**
     * Returns the first string whose key contains keyProperty, but it returns whatever the first
     * nested map it meets gives, even null, without trying later keys.
     */
    private String getPropertyWithEmbedKey(LinkedTreeMap linkedTreeMap, String keyProperty) {
        Set<String> keys = linkedTreeMap.keySet();

        for (String key : keys) {
            if (linkedTreeMap.get(key) instanceof String) {
                if (key.contains(keyProperty)) {
                    return (String) linkedTreeMap.get(key);
                }
            } else if (linkedTreeMap.get(key) instanceof LinkedTreeMap) {
                return getPropertyWithEmbedKey((LinkedTreeMap) linkedTreeMap.get(key), keyProperty);
            }
        }
        return null;
    }

    /**
     * Cache for displayName(); it stays null when every fallback is null, so the lookup runs again
     * on the next call.
     */
    private String displayName = null;

    /**
     * Fallback order: the "headline" property found anywhere in the tree, then this node's own
     * "title" property, then the inherited title, then the inherited name.
     */
    public String displayName() {
        if (this.displayName != null) {
            return this.displayName;
        }
        this.displayName = getPropertyWithKey("headline");
        if (this.displayName == null && this.properties != null) {
            this.displayName = (String) this.properties.get("title");
        }
        if (this.displayName == null) {
            this.displayName = this.title;
        }
        if (this.displayName == null) {
            this.displayName = this.name;
        }
        return this.displayName;
    }

    /**
     * Returns the second-to-last path segment. "/en/news/article" splits into ["", "en", "news",
     * "article"] and yields "news". A path with no slash yields null, and "/a" yields the empty
     * leading segment.
     */
    public String getSubCategoryName() {
        if (this.path != null && this.path.length() > 0) {
            String[] pathArray = this.path.split("/");
            if (pathArray.length - 2 >= 0) {
                return pathArray[pathArray.length - 2];
            }
        }
        return null;
    }

    public String getMagazineNumber() {
        // last "-"-separated part of the fifth path segment
        String number = "";
        // The leading slash makes element 0 empty, so index 4 is the fourth real segment.
        // "/a/b/c/forum-magazine-7" yields "7", while a path with fewer segments yields "".
        String[] pathPeaces = this.path.toLowerCase().split("/");
        if (pathPeaces.length >= 5) {
            String[] numberPeaces = pathPeaces[4].split("-");
            if (numberPeaces.length > 0) {
                number = numberPeaces[numberPeaces.length-1];
            }
        }
        return number;
    }
    /**
     * Site names are tested in a fixed order and the first one contained wins; null when the path
     * names none. path must be non-null.
     */
    public LocationType getLocationType(){
        if (this.path.toLowerCase().contains("toulouse")){
            return LocationType.LOCATION_TOULOUSE;
        }
        if (this.path.toLowerCase().contains("ottobrunn")){
            return LocationType.LOCATION_OTTOBRUNN;
        }
        if (this.path.toLowerCase().contains("suresnes")){
            return LocationType.LOCATION_SURESNES;
        }
        return null;
    }



    /**
     * The lowercased templateType is matched by substring, so typeString should be lowercase.
     * Results are in pre-order and never include the node itself.
     */
    public ArrayList<ContentNode> childrenWithTemplateType(String typeString) {

        ArrayList<ContentNode> childrenWithTemplateTypeArray = new ArrayList<ContentNode>();
        if (this.childNodes != null) {
            for (ContentNode child : this.childNodes) {
                if (child.templateType != null && child.templateType.toLowerCase().contains(typeString)) {
                    childrenWithTemplateTypeArray.add(child);
                }

                childrenWithTemplateTypeArray.addAll(child.childrenWithTemplateType(typeString));
            }
        }
        return childrenWithTemplateTypeArray;
    }

    /**
     * Only the first array element is kept and prepared. A parse error is caught and yields null,
     * as does an empty array.
     */
    public static ContentNode contentNodeFromContentString(String contentNodeString) {
        ContentNode newContentNode = null;
        try {
            Gson gson = new Gson();
            ArrayList<ContentNode> contentNodes = gson.fromJson(contentNodeString, contentNodeTypeToken);
            if (contentNodes != null && !contentNodes.isEmpty()) {
                newContentNode = contentNodes.get(0);
                newContentNode.initialPreparation();
                // whichever media key appears first in the raw JSON decides the first media type
                int videoIndex = contentNodeString.toLowerCase().indexOf("\"sig\"");

                if (videoIndex == -1){
                    videoIndex = contentNodeString.toLowerCase().indexOf("\"androidversionvideourl\"");
                }
                if (videoIndex == -1){
                    videoIndex = contentNodeString.toLowerCase().indexOf("\"thumbnailurl\"");
                }
                int imageIndex = contentNodeString.toLowerCase().indexOf("\"image\"");

                // The branches cover every case, because two different keys cannot start at the
                // same index. With "image" at 120 and "sig" at 300 the result is "image"; if only
                // a thumbnailUrl exists the result is "video".
                if (imageIndex == -1 && videoIndex == -1) newContentNode.firstMediaType="non";
                else if (imageIndex == -1) newContentNode.firstMediaType="video";
                else if (videoIndex == -1) newContentNode.firstMediaType="image";
                else if (videoIndex > imageIndex) newContentNode.firstMediaType="image";
                else if (videoIndex < imageIndex) newContentNode.firstMediaType="video";

            }
        } catch (JsonParseException ex) {
            ex.printStackTrace();
        }
        return newContentNode;
    }

    /**
     * The list is rebuilt on every call, so repeated preparation does not duplicate images. When
     * there are no components, the node's own contentImages() is used. publishDate comes from the
     * first component, in childrenComponents order, that has a "date" property.
     */
    public void initialPreparation() {
        ArrayList<ContentNode> contentNodes = this.childrenComponents();
        this.images = new ArrayList<LinkedTreeMap<String, String>>();
        if (contentNodes.size() == 0) {
            this.images.addAll(contentImages());
        }
        for (ContentNode contentNode : contentNodes) {
            this.images.addAll(contentNode.contentImages());
        }
        for (ContentNode contentNode : contentNodes) {
            if (contentNode.properties != null && contentNode.properties.containsKey("date")) {
                this.publishDate = (String) contentNode.properties.get("date");
                break;
            }
        }
    }

    /**
     * A TextImage node contributes its "image" map only when it has a "link" and its mediaType
     * equals "image"; the early return only skips the Gallery step, which cannot apply to a
     * TextImage node.
     */
    public ArrayList<LinkedTreeMap<String, String>> contentImages() {
        ArrayList<LinkedTreeMap<String, String>> imagesLinkedTreeMaps = new ArrayList<LinkedTreeMap<String, String>>();
        if (this.properties != null && this.renderingTemplate() == RenderTemplate.TextImage) {
            Object image = this.properties.get("image");
            if (image instanceof LinkedTreeMap) {
                if (!((LinkedTreeMap) image).containsKey("link") || !((LinkedTreeMap) image).containsKey("mediaType") || !((LinkedTreeMap) image).get("mediaType").equals("image")) {
                    return imagesLinkedTreeMaps;
                }

                imagesLinkedTreeMaps.add((LinkedTreeMap<String, String>) image);
            }

        }
        // Gallery entries are the maps holding a string key containing "targetPath"; the empty
        // value matches any string. Each entry's targetAsset map of mediaType "image" is
        // collected.
        if (this.renderingTemplate() == RenderTemplate.Gallery) {
            HashMap<String, String> keyList = new HashMap<>();
            keyList.put("targetPath", "");

            ArrayList<LinkedTreeMap> galleryImages = propertiesWithEmbedKeyValues(keyList);
            for (LinkedTreeMap galleryImage : galleryImages) {
                if (galleryImage.containsKey("targetAsset") && galleryImage.get("targetAsset") instanceof LinkedTreeMap) {
                    Object image = galleryImage.get("targetAsset");
                    if (image instanceof LinkedTreeMap && ((LinkedTreeMap) image).containsKey("mediaType") && ((LinkedTreeMap) image).get("mediaType").equals("image")) {
                        ((LinkedTreeMap) image).put("title", galleryImage.get("targetTitle"));
                        ((LinkedTreeMap) image).put("uuid", galleryImage.get("targetUuid"));
                        imagesLinkedTreeMaps.add((LinkedTreeMap<String, String>) image);
                    }
                }


            }


        }
        return imagesLinkedTreeMaps;
    }

    /**
     * For each key/value pair, every map in this node's properties holding a matching string entry
     * is collected, then the children are searched recursively. Pairs come in HashMap order. A
     * value of "*" or "" matches any string value.
     */
    public ArrayList<LinkedTreeMap> propertiesWithEmbedKeyValues(HashMap<String, String> keyList) {
        ArrayList<LinkedTreeMap> resultLinkedTreeMaps = new ArrayList<LinkedTreeMap>();

        Iterator it = keyList.entrySet().iterator();
        while (it.hasNext()) {

            Map.Entry pairs = (Map.Entry) it.next();

            if (this.properties != null) {

                ArrayList<LinkedTreeMap> result = this.propertiesInDictionary(this.properties, String.valueOf(pairs.getKey()), String.valueOf(pairs.getValue()));
                if (result != null) {
                    resultLinkedTreeMaps.addAll(result);
                }
            }
        }
        if (this.childNodes != null) {
            for (ContentNode child : this.childNodes) {
                ArrayList<LinkedTreeMap> result = child.propertiesWithEmbedKeyValues(keyList);
                resultLinkedTreeMaps.addAll(result);
            }
        }
        return resultLinkedTreeMaps;
    }

    /**
     * Exact key-name match: returns the first map, in pre-order over nodes and depth-first over
     * maps, that directly owns the key, whatever its value type; null if none.
     */
    public LinkedTreeMap propertiesWithEmbedKey(String key) {


        if (this.properties != null) {


            LinkedTreeMap dictionary = this.propertyInDictionary(this.properties, key);
            if (dictionary != null) {
                return dictionary;
            }
        }
        if (this.childNodes != null) {
            for (ContentNode child : this.childNodes) {
                LinkedTreeMap result = child.propertiesWithEmbedKey(key);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first over the map's keys; the owning map is returned as soon as the key is seen at
     * any depth.
     */
    public LinkedTreeMap propertyInDictionary(LinkedTreeMap dictionary, String embedKey) {
        Set<String> keys = dictionary.keySet();
        for (String key : keys) {

            if (key.equals(embedKey)){
                return dictionary;
            }

            if (dictionary.get(key) instanceof LinkedTreeMap) {
                LinkedTreeMap embededDic = (LinkedTreeMap) dictionary.get(key);
                LinkedTreeMap recursionResult = propertyInDictionary(embededDic, embedKey);
                if (recursionResult != null) {
                    return recursionResult;
                }
            }

        }
        return null;
    }

    /**
     * Unlike the one-argument form, the key is matched by substring and the value must be a String
     * containing embedValue, with "*" matching any value.
     */
    public LinkedTreeMap propertyInDictionary(LinkedTreeMap dictionary, String embedKey, String embedValue) {
        Set<String> keys = dictionary.keySet();
        for (String key : keys) {

            if (dictionary.get(key) instanceof String && key.contains(embedKey) && (((String) dictionary.get(key)).contains(embedValue)||embedValue.equals("*"))) {
                return dictionary;
            }
            if (dictionary.get(key) instanceof LinkedTreeMap) {
                LinkedTreeMap recursionResult = propertyInDictionary((LinkedTreeMap) dictionary.get(key), embedKey, embedValue);
                if (recursionResult != null) {
                    return recursionResult;
                }
            }

        }
        return null;
    }

    /**
     * Collects every matching map instead of the first; a map is added once per matching key, so
     * it can appear more than once.
     */
    public ArrayList<LinkedTreeMap> propertiesInDictionary(LinkedTreeMap dictionary, String embedKey, String embedValue) {
        ArrayList<LinkedTreeMap> recursionResult = new ArrayList<>();
        Set<String> keys = dictionary.keySet();
        for (String key : keys) {

            if (dictionary.get(key) instanceof String && key.contains(embedKey) && (((String) dictionary.get(key)).contains(embedValue)||embedValue.equals("*"))) {
                recursionResult.add(dictionary);

            }
            if (dictionary.get(key) instanceof LinkedTreeMap) {
                ArrayList<LinkedTreeMap> subRec = propertiesInDictionary((LinkedTreeMap) dictionary.get(key), embedKey, embedValue);
                if (recursionResult != null) {
                    recursionResult.addAll(subRec);
                }
            }

        }
        return recursionResult;
    }

    /**
     * True when either an image map with a link or a video URL entry exists anywhere in the node's
     * tree.
     */
    public boolean hasMedia() {
        if (hasImage()) {
            return true;
        }

        if (hasVideo()) {
            return true;
        }
        return false;
    }

    /**
     * Finds the first map whose key contains "mediaType" with a value containing "image", then
     * requires that map to hold "link".
     */
    public boolean hasImage() {
        LinkedTreeMap imageProperty = this.propertyWithEmbedKey("mediaType", "image");
        return imageProperty != null && imageProperty.containsKey("link");
    }

    /**
     * The empty value makes the search stop at the first map with a string key containing
     * androidVersionVideoUrl; the exact key must then be present.
     */
    public boolean hasVideo() {
        LinkedTreeMap videoProperty = this.propertyWithEmbedKey("androidVersionVideoUrl", "");
        return videoProperty != null && videoProperty.containsKey("androidVersionVideoUrl");
    }

    /**
     * Packs the arguments into one MediaLoaderParams, because AsyncTask.execute takes parameters
     * of a single type.
     */
    public static void loadMediaWithCompletion(String account, String link, MagnoliaNodeType magnoliaNodeType,
                                               ContentManager.ContentManagerThumbnailLoaderInterface contentManagerThumbnailLoaderInterface) {
        MediaLoader mediaLoader = new MediaLoader();
        MediaLoaderParams mediaLoaderParam = new MediaLoaderParams();
        mediaLoaderParam.link = link;
        mediaLoaderParam.account = account;
        mediaLoaderParam.magnoliaNodeType = magnoliaNodeType;
        mediaLoaderParam.contentManagerThumbnailLoaderInterface = contentManagerThumbnailLoaderInterface;
        mediaLoader.execute(mediaLoaderParam);
    }


    /**
     * Argument holder for MediaLoader; the fields are package-private and set only by
     * loadMediaWithCompletion.
     */
    public static class MediaLoaderParams {
        String account;
        String link;
        MagnoliaNodeType magnoliaNodeType;
        ContentManager.ContentManagerThumbnailLoaderInterface contentManagerThumbnailLoaderInterface;
    }

    public static class MediaLoader extends AsyncTask<MediaLoaderParams, Void, Void> {

        @Override
        protected Void doInBackground(MediaLoaderParams... params) {
            MediaLoaderParams mediaLoaderParam = params[0];
            if (mediaLoaderParam.magnoliaNodeType == MagnoliaNodeType.IMAGE) {

            }

            return null;
        }
    }

    /**
     * Works synchronously and downloads nothing. It builds the cache path of the first image's URL
     * under this node's uuid and returns that path if the file exists, otherwise the remote URL.
     * It returns null when there are no images, the image path is empty, or no cache path can be
     * built. Call it after initialPreparation so images is filled.
     */
    public String fetchPresentationThumbnailUrl() {
        String thumbnailFullPath = null;
        if (this.images.size() > 0) {
            LinkedTreeMap<String, String> imageProperty = this.images.get(0);
            String imageRelativePath = ImageUtil.getImagePath(imageProperty, null);
            if (imageRelativePath != null && imageRelativePath.length() > 0) {
                String filePath = FileManager.filePathForUrl("https://www.media-host.example" + imageRelativePath, uuid, FileManagerOption.CACHE);
                if (filePath != null) {
                    // prefer the cached file, fall back to the remote url
                    thumbnailFullPath = filePath;
                    File cacheFile = new File(filePath);
                    if (!cacheFile.exists()) {
                        thumbnailFullPath = "https://www.media-host.example" + imageRelativePath;
                    }
                }
            }
        }
        return thumbnailFullPath;
    }


    /**
     * Same as the three-argument form with a null source for ImageUtil.getImagePath.
     */
    public void fetchThumbnailWithOption(final FileManagerOption fileManagerOption, final ContentNodeThumbnailLoadInterface contentNodeThumbnailLoadInterface) {
        fetchThumbnailWithOption(fileManagerOption, contentNodeThumbnailLoadInterface, null);
    }

    /**
     * All the work runs on a new thread, and each result is posted to the main looper through
     * sendResult, so the callback can touch views.
     */
    public void fetchThumbnailWithOption(final FileManagerOption fileManagerOption, final ContentNodeThumbnailLoadInterface contentNodeThumbnailLoadInterface, final String source) {
        Thread thread = new Thread(new Runnable() {

            // A new main-looper Handler per result; callers therefore receive onComplete on the UI
            // thread, not on the worker thread.
            private void sendResult(final Bitmap bitmap){
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        contentNodeThumbnailLoadInterface.onComplete(bitmap);
                    }
                });

            }
            @Override
            public void run() {
                if(forceMediaType == null) {
                    // Classification reads templateName, path and the toString of the whole
                    // subtree on the worker thread, so the tree should not be modified while this
                    // runs.
                    switch (magnoliaTemplateType()) {
                        case MAGAZINE:
                        case IMAGE:
                        case PRESENTATIONS:

                            // images is filled by initialPreparation; with no image the callback
                            // gets null instead of waiting.
                            if (images.size() > 0) {
                                fetchFromImageProperty(images.get(0), fileManagerOption, new ContentNodeThumbnailLoadInterface() {
                                    @Override
                                    public void onComplete(Bitmap bitmap) {
                                        sendResult(bitmap);
                                    }
                                }, source);
                            } else {
                                sendResult(null);
                            }
                            break;
                        case VIDEO:
                            // The first map with a key containing thumbnailUrl is used;
                            // propertyWithEmbedKey returns an empty map rather than null, so get()
                            // is safe here.
                            LinkedTreeMap videoProperty = ContentNode.this.propertyWithEmbedKey("thumbnailUrl", "");

                            if (videoProperty.get("thumbnailUrl") != null) {
                                fetchFromVideoProperty(videoProperty, fileManagerOption, new ContentNodeThumbnailLoadInterface() {
                                    @Override
                                    public void onComplete(Bitmap bitmap) {
                                        sendResult(bitmap);
                                    }
                                });
                            } else {
                                sendResult(null);
                            }
                            break;
                        default:
                            sendResult(null);

                            break;
                    }
                } else if (forceMediaType.equals("video")) {

                    // A one-entry map lets fetchFromVideoProperty treat forceVideoSig as the
                    // thumbnail URL.
                    LinkedTreeMap<String, String> videoProperty = new LinkedTreeMap<String, String>();
                    videoProperty.put("thumbnailUrl", forceVideoSig);
                    fetchFromVideoProperty(videoProperty, fileManagerOption, new ContentNodeThumbnailLoadInterface() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            sendResult(bitmap);
                        }
                    });
                } else if (forceMediaType.equals("image")){


                    LinkedTreeMap<String, String> imageProperty = new LinkedTreeMap<String, String>();
                    imageProperty.put("link", forceImagePath);
                    // The image comes from the node's first map whose mediaType contains "image".
                    fetchFromImageProperty(propertyWithEmbedKey("mediaType", "image"), fileManagerOption, new ContentNodeThumbnailLoadInterface() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            sendResult(bitmap);
                        }
                    }, source);


                }
            }
        });

        thread.start();


    }
    /**
     * Unlike fetchThumbnailWithOption, the callback is called directly on the worker thread, or on
     * whatever thread the fetchers use, not posted to the main looper. The choice rests on
     * firstMediaType, so the node must come from contentNodeFromContentString.
     */
    public void fetchThumbnailWithOptionForHighlight(final FileManagerOption fileManagerOption,
                                                     final ContentNodeThumbnailLoadInterface contentNodeThumbnailLoadInterface,
                                                     final String source) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                if (firstMediaType.equals("image")) {
                    fetchFromImageProperty(propertyWithEmbedKey("mediaType", "image"), fileManagerOption, new ContentNodeThumbnailLoadInterface() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            contentNodeThumbnailLoadInterface.onComplete(bitmap);
                        }
                    }, source);
                } else if (firstMediaType.equals("video")){
                    // Highlight videos use the first map with a thumbnailUrl key; a missing URL
                    // yields null.
                    LinkedTreeMap videoProperty = ContentNode.this.propertyWithEmbedKey("thumbnailUrl", "");

                    if (videoProperty != null && videoProperty.get("thumbnailUrl") != null) {
                        fetchFromVideoProperty(videoProperty, fileManagerOption, new ContentNodeThumbnailLoadInterface() {
                            @Override
                            public void onComplete(Bitmap bitmap) {
                                contentNodeThumbnailLoadInterface.onComplete(bitmap);
                            }
                        });
                    } else {
                        contentNodeThumbnailLoadInterface.onComplete(null);
                    }
                } else{
                    contentNodeThumbnailLoadInterface.onComplete(null);
                }
            }
        });

        thread.start();
    }

    /**
     * Same as the four-argument form with a null source.
     */
    public void fetchFromImageProperty(LinkedTreeMap imageProperty, FileManagerOption fileManagerOption, final ContentNodeThumbnailLoadInterface contentNodeThumbnailLoadInterface) {
        fetchFromImageProperty(imageProperty, fileManagerOption, contentNodeThumbnailLoadInterface, null);
    }

    /**
     * The resolved relative path is written back into the map's "link", so the shared map in
     * images or properties is changed for later readers. Bytes are fetched through FileManager
     * with the app's basic-auth credentials and the option given, cached under this node's uuid,
     * and decoded. BitmapFactory yields null for undecodable bytes, and that null reaches the
     * callback.
     */
    public void fetchFromImageProperty(LinkedTreeMap imageProperty, FileManagerOption fileManagerOption, final ContentNodeThumbnailLoadInterface contentNodeThumbnailLoadInterface, final String source) {
        String imageRelativePath = ImageUtil.getImagePath(imageProperty, source);
        imageProperty.put("link", imageRelativePath);
        if (imageRelativePath != null && imageRelativePath.length() > 0) {
            final FileManager fileManager = new FileManager();
            fileManager.fileDataFromPathCompact("https://www.media-host.example" + imageRelativePath, uuid, StringUtils.EnvBasicAuthUsername, StringUtils.EnvBasicAuthPassword, fileManagerOption, new RequestManagerCompactInterface() {
                @Override
                public void onSuccess(byte[] bytes) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    contentNodeThumbnailLoadInterface.onComplete(bitmap);
                }

                @Override
                public void onFailure() {
                    contentNodeThumbnailLoadInterface.onComplete(null);
                }
            });
        } else {
            contentNodeThumbnailLoadInterface.onComplete(null);
        }
    }

    /**
     * The thumbnail URL is trimmed and cached under this node's uuid as the parent directory; a
     * missing URL yields null at once.
     */
    private void fetchFromVideoProperty(LinkedTreeMap videoProperty, FileManagerOption fileManagerOption, final ContentNodeThumbnailLoadInterface contentNodeThumbnailLoadInterface) {

        String path = (String) videoProperty.get("thumbnailUrl");

        if (path == null) {
            contentNodeThumbnailLoadInterface.onComplete(null);
        } else {
            String targettedPath = path.trim();

            videoThumbnailForPath(targettedPath, fileManagerOption, uuid, new VideoThumbnailFetcherHandler(){
                @Override
                public void onComplete(Bitmap bitmap) {
                    contentNodeThumbnailLoadInterface.onComplete(bitmap);
                }
            });
        }

    }

    /**
     * If the shared FileManager already holds the file under parentDir, it is read from there;
     * otherwise the URL is fetched with a GET, stored under the same path, and decoded. A later
     * call for the same path is therefore served from storage.
     */
    public static void videoThumbnailForPath(String path, final FileManagerOption preferredOption,final String parentDir, final VideoThumbnailFetcherHandler videoThumbnailFetcherHandler) {
        final String targettedPath = path;


        if (DownloadManager.sharedInstance().getFileManager().fileExistsAtPath(preferredOption, parentDir, path)) {
            DownloadManager.sharedInstance().getFileManager()
                    .fileDataFromPathCompact(path, parentDir, null, null, preferredOption,
                            new RequestManagerCompactInterface() {
                                @Override
                                public void onSuccess(byte[] bytes) {
                                    Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    if (b == null){
                                        String s = new String(bytes);
                                    }
                                    videoThumbnailFetcherHandler.onComplete(b);
                                }
                                @Override
                                public void onFailure() {
                                    videoThumbnailFetcherHandler.onComplete(null);
                                }
                            });
        } else {
            RequestManager.sharedInstance()
                    .requestToPathCompact(path, null, null, null, RequestManagerType.GET,
                            new RequestManagerCompactInterface() {

                                @Override
                                public void onSuccess(byte[] data) {
                                    // The raw bytes are stored whether or not they decode, so a
                                    // non-image response is kept and read from the cache next
                                    // time.
                                    Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                                    DownloadManager.sharedInstance().getFileManager()
                                            .storeData(data, preferredOption, parentDir, targettedPath);
                                    videoThumbnailFetcherHandler.onComplete(bmp);
                                }

                                @Override
                                public void onFailure() {
                                    videoThumbnailFetcherHandler.onComplete(null);
                                }
                            });
        }
    }

    /**
     * Null when no map holds androidVersionVideoUrl, since the empty map returned in that case
     * gives null from get().
     */
    public String fetchVideoLink() {
        LinkedTreeMap videoProperty = this.propertyWithEmbedKey("androidVersionVideoUrl", "");
        String url = null;
        if (videoProperty != null) {
            url = (String) videoProperty.get("androidVersionVideoUrl");
        }

        return url;
    }

    /**
     * Collects the renderable components below this node. In the first pass, a component child is
     * added directly, except a group, which is added whole only when its headline marks a special
     * style and is otherwise flattened into its own components. The second pass descends into
     * every child that is not a group or linkList, including those with a null template, so
     * components nested under areas are found. For a page with area X holding text T and group G
     * (no special headline) holding image I, the result is [T, I].
     */
    public ArrayList<ContentNode> childrenComponents() {
        ArrayList<ContentNode> filtered = new ArrayList<ContentNode>();
        if (this.childNodes != null) {
            for (ContentNode child : this.childNodes) {
                if (child.templateName != null && child.templateName.startsWith("renvivel-employee:components/")) {
                    if (child.templateName.equals("renvivel-employee:components/group")) {
                        if (child.properties != null && child.properties.containsKey("headline")
                                && (child.properties.get("headline").equals("quote")
                                || child.properties.get("headline").equals("quote")
                                || child.properties.get("headline").equals("centered")
                                || child.properties.get("headline").equals("divider")
                                || child.properties.get("headline").equals("initial letter")
                                || child.properties.get("headline").equals("textbox"))) {
                            filtered.add(child);
                        } else {
                            filtered.addAll(child.childrenComponents());
                        }
                    } else {
                        filtered.add(child);
                    }
                }
            }
            for (ContentNode child : this.childNodes) {
                // Read with Java precedence as (non-null and neither group nor linkList) or null,
                // so linkList descendants are never listed and group descendants are reached only
                // through the first pass.
                if (child.templateName != null && (!child.templateName.equals("renvivel-employee:components/group") && !child.templateName.equals("renvivel-employee:components/linkList")) || child.templateName==null) {

                    filtered.addAll(child.childrenComponents());
                }
            }
        }
        return filtered;
    }

    public interface LoadContentsProvidedFromPathInterface {
        void onComplete(HashMap<String, ArrayList<MediaRelatedNode>> mediaStructure);
    }

    /**
     * The path picks the all-pictures or all-videos identifier, or null for any other path, and
     * passes it to loadContentFromCustomPath. The callback receives null on a null response or a
     * parse error, otherwise the parsed name-to-list map.
     */
    public static void loadContentsProvidedFromPath(final String path,
                                                    final LoadContentsProvidedFromPathInterface loadContentsProvidedFromPathInterface) {
        String identifier = null;
        if (path.contains("/service/json/getAllImages/employee-app/")) {
            identifier = PICTURES_UUID;
        } else if (path.contains("/service/json/getAllVideos/employee-app/")) {
            identifier = VIDEOS_UUID;
        }
        ContentLoaderAdapter.sharedInstance()
                .loadContentFromCustomPath(path, identifier, null,
                        new ContentManager.ContentManagerStringInterface() {
                            @Override
                            public void onComplete(String result) {
                                if (result == null) {
                                    loadContentsProvidedFromPathInterface.onComplete(null);
                                    return;
                                }
                                Gson gson = new Gson();

                                try {
                                    HashMap<String, ArrayList<MediaRelatedNode>> mediaStructure = gson.fromJson(result, mediaTypeToken);
                                    loadContentsProvidedFromPathInterface.onComplete(mediaStructure);
                                } catch (JsonParseException e) {
                                    loadContentsProvidedFromPathInterface.onComplete(null);
                                }
                            }
                        });
    }

    /**
     * Exact template-name matches only. A group whose headline names a special style returns that
     * style; any other group, including one with no headline, falls through to Group below.
     */
    public RenderTemplate renderingTemplate() {

        if (this.templateName != null && this.templateName.equals("renvivel-employee:components/contact")) {
            return RenderTemplate.Contact;
        } else if (this.templateName != null && this.templateName.equals("renvivel-employee:components/downloadLink")) {
            return RenderTemplate.DownloadLink;
        } else if (this.templateName != null && this.templateName.equals("renvivel-employee:components/gallery")) {
            return RenderTemplate.Gallery;
        } else if (this.templateName != null && this.templateName.equals("renvivel-employee:components/group")) {
            if (this.properties == null || this.properties.get("headline") == null) {

            } else {


                if (this.properties.get("headline").equals("quote")) {
                    return RenderTemplate.Quote;
                } else if (this.properties.get("headline").equals("centered")) {
                    return RenderTemplate.CenteredText;
                } else if (this.properties.get("headline").equals("divider")) {
                    return RenderTemplate.Divider;
                } else if (this.properties.get("headline").equals("initial letter")) {
                    return RenderTemplate.InitialLetter;
                } else if (this.properties.get("headline").equals("textbox")) {
                    return RenderTemplate.TextBox;
                }

            }
        }
        // Reached by group nodes whose headline is missing or not one of the special styles.
        if (this.templateName != null && this.templateName.equals("renvivel-employee:components/group")) {
            return RenderTemplate.Group;
        } else if (this.templateName != null && this.templateName.equals("renvivel-employee:components/headlines")) {
            return RenderTemplate.Headline;
        } else if (this.templateName != null && this.templateName.equals("renvivel-employee:components/htmlParagraph")) {
            return RenderTemplate.HtmlParagraph;
        } else if (this.templateName != null && this.templateName.equals("renvivel-employee:components/link")) {
            return RenderTemplate.Link;
        } else if (this.templateName != null && this.templateName.equals("renvivel-employee:components/linkList")) {
            return RenderTemplate.LinkList;
        } else if (this.templateName != null && this.templateName.equals("renvivel-employee:components/plaintext")) {
            return RenderTemplate.PlainText;
        } else if (this.templateName != null && this.templateName.equals("renvivel-employee:components/textImage")) {
            return RenderTemplate.TextImage;
        } else if (this.templateName != null && this.templateName.equals("renvivel-employee:components/video")) {
            return RenderTemplate.Video;
        }
        return RenderTemplate.Undefined;
    }

    /**
     * Reads the date text from the first component whose templateType contains "Headline /
     * Subheadline", preferring subSubHeadline over subHeadline. It returns null when there is no
     * such component or no date text; otherwise it returns a map whose dates may be null when no
     * format parses.
     */
    public HashMap<String, Date> getEventStartAndEndDates() {

        ArrayList<ContentNode> childrenComponentsContentNodes = this.childrenComponents();
        ContentNode headlineSubHeadlineContentNode = null;
        for (ContentNode childContentNode : childrenComponentsContentNodes) {
            if (childContentNode.templateType != null && childContentNode.templateType.contains("Headline / Subheadline")) {
                headlineSubHeadlineContentNode = childContentNode;
                break;
            }
        }

        if (headlineSubHeadlineContentNode == null) {
            return null;
        }

        String dateProperty = headlineSubHeadlineContentNode.getPropertyWithKey("subSubHeadline");
        if (dateProperty == null) {
            dateProperty = headlineSubHeadlineContentNode.getPropertyWithKey("subHeadline");
        }


        if (dateProperty == null) {
            return null;
        }

        // Runs of spaces are collapsed: "a  b" becomes "a b " with a trailing space, which the
        // later trim() removes.
        String[] spaceSplitted = dateProperty.split(" ");
        dateProperty = "";
        for (String aSpaceSplitted : spaceSplitted) {
            if (!aSpaceSplitted.isEmpty()) {
                dateProperty += aSpaceSplitted + " ";
            }
        }

        // The text is split at hyphens into start and end; only the first two pieces are used, and
        // without a hyphen endDate stays null.
        String[] datePieces = dateProperty.split("-");
        String startDateString = datePieces[0].trim();
        String endDateString = null;
        if (datePieces.length > 1) {
            endDateString = dateProperty.split("-")[1].trim();
        }

        // Patterns are tried in this order: day, full month name, year, slash and hour:minute in
        // the device locale; the same with an 'h' separator; then both again in English, 'h' form
        // first.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy / HH:mm", Locale.getDefault());
        Date startDate = null;
        Date endDate = null;
        // Each retry parses both strings again. If a later attempt throws before reassigning a
        // value, the value parsed by an earlier format stays set, so start and end may come from
        // different patterns.
        try {
            startDate = dateFormat.parse(startDateString);
            if (endDateString != null) {
                endDate = dateFormat.parse(endDateString);
            }
        } catch (ParseException e) {

            dateFormat = new SimpleDateFormat("dd MMMM yyyy / HH'h'mm", Locale.getDefault());
            try {
                startDate = dateFormat.parse(startDateString);
                if (endDateString != null) {
                    endDate = dateFormat.parse(endDateString);
                }
            } catch (ParseException e1) {
                e1.printStackTrace();

                dateFormat = new SimpleDateFormat("dd MMMM yyyy / HH'h'mm", Locale.ENGLISH);
                try {
                    startDate = dateFormat.parse(startDateString);
                    if (endDateString != null) {
                        endDate = dateFormat.parse(endDateString);
                    }
                } catch (ParseException e2) {

                    dateFormat = new SimpleDateFormat("dd MMMM yyyy / HH:mm", Locale.ENGLISH);
                    try {
                        startDate = dateFormat.parse(startDateString);
                        if (endDateString != null) {
                            endDate = dateFormat.parse(endDateString);
                        }
                    } catch (ParseException e3) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        // Both keys are always present, with null values for dates that did not parse or were
        // absent.
        HashMap<String, Date> stringDateHashMap = new HashMap<>(2);
        stringDateHashMap.put("startDate", startDate);
        stringDateHashMap.put("endDate", endDate);
        return stringDateHashMap;
    }
}
