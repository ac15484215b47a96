/*
 * Builds HTML fragments for content components by loading text templates from the app's assets
 * under LayoutTemplates and filling their placeholders with String.format. Every public builder
 * first reads its template through templateStringForFile and then passes its values in the order
 * the template's placeholders expect. That order sometimes repeats the uuid or differs from the
 * parameter order. List builders format one item template per entry, concatenate the results, and
 * insert the joined text into a wrapper template. Category-dependent templates receive a short
 * type string from typeStrForCatType.
 */
package com.renvivel.forum.androidapp.Common.Layout;

import android.content.Context;
import android.content.res.AssetManager;

import com.renvivel.forum.androidapp.Common.Layout.Models.LinkLayout;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.google.gson.internal.LinkedTreeMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LayoutHtmlGenerationManager {

    private final static String TAG = "___LayoutHtmlGenerationManager";

    /**
     * Reads the whole asset file as one string with all line breaks removed. It returns null if
     * opening or reading fails, and also for an empty file, because the first readLine then yields
     * null.
     */
    public static String templateStringForFile(String fileName, Context context) {
        AssetManager mngr = context.getAssets();
        String htmlTemplateLine = null;
        String htmlTemplateString = null;
        // The reader, and with it the asset stream, is closed on success and on a read error.
        try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(mngr.open("LayoutTemplates/" + fileName)))) {

            // read all lines and join them without line breaks
            htmlTemplateLine = reader.readLine();
            // The result starts as the first line, so a file with lines "a", "b" ends as "ab".
            // Later lines are appended only while readLine returns non-null.
            htmlTemplateString = htmlTemplateLine;
            while (htmlTemplateLine != null) {
                htmlTemplateLine = reader.readLine();
                if (htmlTemplateLine != null) {
                    htmlTemplateString += htmlTemplateLine;
                }
            }
        } catch (IOException e) {
            //log the exception
            e.printStackTrace();
            // Any partial text already read is discarded so callers see a single failure value.
            htmlTemplateString = null;
        }
        return htmlTemplateString;
    }

    /**
     * Maps a category to the short type word put into templates. For example, GROUP_NEWS gives
     * "group", and any category not listed gives "general".
     */
    public static String typeStrForCatType(ContentNode.MagnoliaNodeCategoryType categoryType) {
        String typeStrFormatted;
        switch (categoryType) {
            case CEO_NEWS:
                typeStrFormatted = "ceo";
                break;
            case GROUP_NEWS:
                typeStrFormatted = "group";
                break;
            case LOCAL_NEWS:
                typeStrFormatted = "local";
                break;
            case FORUM_MAGAZINE:
                typeStrFormatted = "magazine";
                break;
            default:
                typeStrFormatted = "general";
                break;
        }
        return typeStrFormatted;
    }

    public static String galleryTemplate(String uuid, ContentNode.MagnoliaNodeCategoryType categoryType, String thumbnailURL, String description, Context context) {
        String imageGalleryTemplate = templateStringForFile("image_gallery.html", context);
        // Argument order is uuid, thumbnail, uuid again, type word, description; the template's
        // placeholders consume them positionally.
        return String.format(imageGalleryTemplate, uuid, thumbnailURL, uuid, typeStrForCatType(categoryType), description);
    }

    public static String imageTemplate(String uuid, String imageURL, String caption, Context context)
    {
        String imageTemplate = templateStringForFile("image.html", context);
        // The uuid is passed twice, around the image URL, followed by the caption.
        return String.format(imageTemplate, uuid, imageURL, uuid, caption);
    }

    public static String eventTemplate(String uuid, String day, String month, String headlineText, String eventDate, String place, String description, Context context)
    {
        String eventTemplate = templateStringForFile("event.html", context);
        // Seven values fill the event template in order: uuid, day, month, headline, event date,
        // place, description.
        return String.format(eventTemplate, uuid, day, month, headlineText, eventDate, place, description);
    }

    public static String videoTemplate(String uuid, ContentNode.MagnoliaNodeCategoryType categoryType, String videoThumbnail, String videoURL, Context context) {
        String videoTemplate = templateStringForFile("video.html", context);
        // Same shape as the gallery call: uuid, thumbnail, uuid, type word, then the video URL.
        return String.format(videoTemplate, uuid, videoThumbnail, uuid, typeStrForCatType(categoryType), videoURL);
    }

    /* documentDownloadList item keys used:
        "uuid", "title", "fileType", "fileSize"
    */
    public static String downloadListTemplate(ArrayList<LinkedTreeMap> documentDownloadList, ContentNode.MagnoliaNodeCategoryType categoryType, String headline, Context context) {

        // With an empty list this stays empty and the wrapper is formatted with an empty items
        // section.
        String downloadString = "";

        for (int i=0; i < documentDownloadList.size(); i++) {
            LinkedTreeMap documentListItem = documentDownloadList.get(i);

            // The item template is read from assets again on every iteration, so file reads grow
            // with the list length.
            String documentTemplate = templateStringForFile("document_download.html", context);
            // Each map supplies uuid (used twice, around the type word), title, fileType and
            // fileSize; a key absent from a map yields null, which %s renders as "null".
            String documentItemString = String.format(documentTemplate, documentListItem.get("uuid"), typeStrForCatType(categoryType), documentListItem.get("uuid"), documentListItem.get("title"), documentListItem.get("fileType"), documentListItem.get("fileSize"));

            // Items are appended in list order, so the rendered download entries follow the list's
            // order.
            downloadString += documentItemString;

        }
        String documentListTemplate = templateStringForFile("document_download_list.html", context);
        return String.format(documentListTemplate, headline, downloadString);
    }

    /* contactlist item keys used:
        "contactType", "contactTypeTitle", "contactValue"
     */
    public static String contactTemplate(ArrayList<LinkedTreeMap> contactList, String uuid, ContentNode.MagnoliaNodeCategoryType categoryType, String headline, String contactName, String street, String city, Context context) {
        // Holds the concatenated contact items; it stays empty when contactList is empty.
        String contactListString = "";
        for (int i=0; i < contactList.size(); i++) {
            LinkedTreeMap contactItem = contactList.get(i);

            String contactItemTemplate = templateStringForFile("contact_element.html", context);
            // contactType fills the first two placeholders and contactValue appears twice, before
            // and after contactTypeTitle.
            String contactItemString = String.format(contactItemTemplate, contactItem.get("contactType"), contactItem.get("contactType"), contactItem.get("contactValue"), contactItem.get("contactTypeTitle"), contactItem.get("contactValue"));

            contactListString = contactListString + contactItemString;
        }

        String contactAccordionTemplate = templateStringForFile("contact_accordion.html", context);
        // The joined contact items go last, after uuid, type word, headline, name, street and
        // city.
        return String.format(contactAccordionTemplate, uuid, typeStrForCatType(categoryType), headline, contactName, street, city, contactListString);
    }

    public static String paragraphTemplate(String uuid, ContentNode.MagnoliaNodeCategoryType categoryType, String name, String paragraphHTML, Context context) {
        String paragraphTemplate = templateStringForFile("paragraph.html", context);
        // Fills uuid, type word, the paragraph's name and its HTML body, in that order.
        return String.format(paragraphTemplate, uuid, typeStrForCatType(categoryType), name, paragraphHTML);
    }

    public static String quoteTemplate(String uuid, ContentNode.MagnoliaNodeCategoryType categoryType, String quoteHTML, String quoteSource, Context context) {
        String quoteTemplate = templateStringForFile("quote.html", context);
        // The quote HTML is inserted as given, followed by its source.
        return String.format(quoteTemplate, uuid, typeStrForCatType(categoryType), quoteHTML, quoteSource);
    }

    public static String headlineTemplate(String uuid, String headline, Context context) {
        String headlineTemplate = templateStringForFile("headline_big.html", context);

        // The three headline builders differ only in the asset file read; each takes the uuid and
        // the text.
        return String.format(headlineTemplate, uuid, headline);
    }

    public static String subHeadlineTemplate(String uuid, String subheadline, Context context) {
        String headlineTemplate = templateStringForFile("headline_sub.html", context);
        return String.format(headlineTemplate, uuid, subheadline);
    }

    public static String subSubHeadlineTemplate(String uuid, String subheadline, Context context) {
        String headlineTemplate = templateStringForFile("headline_subsub.html", context);
        return String.format(headlineTemplate, uuid, subheadline);
    }

    public static String linkTemplate(String uuid, String link, String linkTitle, Context context) {
        String linkTemplate = templateStringForFile("link.html", context);
        return String.format(linkTemplate, uuid, link, linkTitle);
    }

    public static String articleTemplate(String uuid, String content, Context context) {
        String articleTemplate = templateStringForFile("article.html", context);
        // The article and magazine article builders share this two-value shape, uuid then content,
        // and differ only in the template file.
        return String.format(articleTemplate, uuid, content);
    }

    public static String magazineArticleTemplate(String uuid, String content, Context context) {
        String articleTemplate = templateStringForFile("magazine_article.html", context);
        return String.format(articleTemplate, uuid, content);
    }

    public static String magazineCenteredParapgraphTemplate(String uuid, String content, Context context) {
        String articleTemplate = templateStringForFile("magazine_article_centered_paragraph.html", context);
        // Uses the same uuid-then-content order as the article builders, with the
        // centered-paragraph template.
        return String.format(articleTemplate, uuid, content);
    }

    public static String forumCoverTemplate(Context context, String uuid, String coverImage, String headline, String issueHeadline) {
        String coverTemplate = templateStringForFile("magazine_cover.html", context);
        // forumCoverTemplate and magazineCoverTemplate take the context first, unlike the other
        // builders, and fill uuid, image, headline and a final text.
        return String.format(coverTemplate, uuid, coverImage, headline, issueHeadline);
    }

    public static String magazineCoverTemplate(Context context, String uuid, String coverImage, String headline, String strapline) {
        String coverTemplate = templateStringForFile("magazine_article_cover.html", context);
        return String.format(coverTemplate, uuid, coverImage, headline, strapline);
    }

    public static String magazineCoverDetailPageTemplate(String uuid, String coverImage, String headline, String strapline, String copyright, String issueText, Context context) {
        String coverTemplate = templateStringForFile("cover.html", context);
        return String.format(coverTemplate, uuid, coverImage, headline, issueText, strapline, copyright);
    }

    public static String magazineParagraphFirstLetterTemplate(String uuid, String text, Context context) {
        String firstLetterTemplate = templateStringForFile("magazine_article_paragraph_first_letter.html", context);
        // Only the text is passed to this template, so the uuid parameter does not appear in the
        // output.
        return String.format(firstLetterTemplate, text);
    }

    public static String magazineParagraphDevider(String uuid, Context context) {
        String dividerTemplate = templateStringForFile("magazine_article_paragraph_divider.html", context);
        // Formatted with no arguments, so the template can only use specifiers that need no value,
        // such as %% or %n.
        return String.format(dividerTemplate);
    }

    public static String magazineTextBoxTemplate(String uuid, String headline, String text, Context context) {
        String textBoxTemplate = templateStringForFile("magazine_article_textbox.html", context);
        return String.format(textBoxTemplate, uuid, headline, text);
    }

    public static String magazineRelatedTemplate(String headline, ArrayList<LinkLayout> relatedArticles, Context context) {
        String resultStr = "";
        // Unlike the other list builders, the item template is read once and reused for every
        // related article.
        String wrapperTemplate = templateStringForFile("magazine_article_related_item.html", context);
        for (LinkLayout relatedArticle : relatedArticles) {
            // Each related item gets the link twice and then its title, read straight from the
            // LinkLayout fields.
            String itemStrFormatted = String.format(wrapperTemplate, relatedArticle.link, relatedArticle.link, relatedArticle.linkTitle);
            resultStr += itemStrFormatted;
        }

        String relatedWrapperTemplate = templateStringForFile("magazine_article_related_wrapper.html", context);
        // The wrapper receives the headline and the concatenated items; with no related articles
        // the items part is empty.
        return String.format(relatedWrapperTemplate, headline, resultStr);
    }

    public static String disclaimerTemplate(String uuid, String text, Context context) {
        String disclaimerTemplate = templateStringForFile("language_disclaimer.html", context);
        // Only the text fills the disclaimer template; the uuid parameter is not passed to it.
        return String.format(disclaimerTemplate, text);
    }
}
