/*
 * Turns the child components of a page's root content node into prepared Layout objects and hands
 * them to a callback once every component has been handled. Each child's rendering template picks
 * one Layout subclass. The layout is given the page root and the child node, appended to a shared
 * list and asked to prepare itself asynchronously. A ProgressIndicator sized to the number of
 * children counts one report per child: a finished preparation or a template with no layout. When
 * the count completes, the callback receives the shared list, minus any layouts whose preparation
 * failed.
 */
package com.renvivel.forum.androidapp.Common.Layout;

import android.content.Context;

import com.renvivel.forum.androidapp.Common.Layout.Models.CenteredTextLayout;
import com.renvivel.forum.androidapp.Common.Layout.Models.ContactLayout;
import com.renvivel.forum.androidapp.Common.Layout.Models.CoverLayout;
import com.renvivel.forum.androidapp.Common.Layout.Models.DividerLayout;
import com.renvivel.forum.androidapp.Common.Layout.Models.DownloadLinkLayout;
import com.renvivel.forum.androidapp.Common.Layout.Models.GalleryLayout;
import com.renvivel.forum.androidapp.Common.Layout.Models.GroupLayout;
import com.renvivel.forum.androidapp.Common.Layout.Models.HeadlineLayout;
import com.renvivel.forum.androidapp.Common.Layout.Models.HtmlParagraphLayout;
import com.renvivel.forum.androidapp.Common.Layout.Models.InitialLetterLayout;
import com.renvivel.forum.androidapp.Common.Layout.Models.Layout;
import com.renvivel.forum.androidapp.Common.Layout.Models.LinkLayout;
import com.renvivel.forum.androidapp.Common.Layout.Models.LinkListLayout;
import com.renvivel.forum.androidapp.Common.Layout.Models.PlainTextLayout;
import com.renvivel.forum.androidapp.Common.Layout.Models.QuoteLayout;
import com.renvivel.forum.androidapp.Common.Layout.Models.TextBoxLayout;
import com.renvivel.forum.androidapp.Common.Layout.Models.TextImageLayout;
import com.renvivel.forum.androidapp.Common.Layout.Models.VideoLayout;
import com.renvivel.forum.androidapp.Common.Utils.ProgressIndicator;
import com.renvivel.forum.androidapp.Models.ContentNode;

import java.util.ArrayList;

public class LayoutGenerator {

    public static final String TAG = "___LayoutGenerator";

    /**
     * Receives the generated layouts in the same list instance that generateLayoutForContentNode
     * fills and prunes.
     */
    public interface LayoutGenerationCallBack {
        void onComplete(ArrayList<Layout> layouts);
    }

    /**
     * A null root skips all work and reports an empty list at once. Otherwise the result arrives
     * through the callback after all child preparations have reported back, so callers must not
     * expect layouts when this method returns.
     */
    public static void generateLayoutForContentNode(final ContentNode pageRootNode, final LayoutGenerationCallBack layoutGenerationCallBack, Context context) {
        // Shared with every preparation callback, which removes failed entries from it; it is the
        // exact object passed to onComplete.
        final ArrayList<Layout> layouts = new ArrayList<>();

        if (pageRootNode != null) {
            ArrayList<ContentNode> componentNodes = pageRootNode.childrenComponents();
            // The total equals the child count, so each child must call updateProgress exactly
            // once. That happens either in its preparation callback or in the else branch below;
            // missing or doubling a call would fire completion too late or too early.
            final ProgressIndicator progressIndicator = new ProgressIndicator(componentNodes.size(), new ProgressIndicator.ProgressCompleteListener() {
                @Override
                public void onComplete() {
                    layoutGenerationCallBack.onComplete(layouts);
                }
            });

            for (ContentNode node : componentNodes) {
                Layout layout;
                // Each template value maps to one Layout subclass; for example a Quote child
                // becomes a QuoteLayout built with the caller's context.
                switch (node.renderingTemplate())
                {
                    case PlainText:
                        layout = new PlainTextLayout(context);
                        break;
                    case Link:
                        layout = new LinkLayout(context);
                        break;
                    case DownloadLink:
                        layout = new DownloadLinkLayout(context);
                        break;
                    case Gallery:
                        layout = new GalleryLayout(context);
                        break;
                    case Contact:
                        layout = new ContactLayout(context);
                        break;
                    case Headline:
                        layout = new HeadlineLayout(context);
                        break;
                    case TextImage:
                        layout = new TextImageLayout(context);
                        break;
                    case HtmlParagraph:
                        layout = new HtmlParagraphLayout(context);
                        break;
                    case Group:
                        layout = new GroupLayout(context);
                        break;
                    case Quote:
                        layout = new QuoteLayout(context);
                        break;
                    case TextBox:
                        layout = new TextBoxLayout(context);
                        break;
                    case InitialLetter:
                        layout = new InitialLetterLayout(context);
                        break;
                    case Divider:
                        layout = new DividerLayout(context);
                        break;
                    case CenteredText:
                        layout = new CenteredTextLayout(context);
                        break;
                    case Cover:
                        layout = new CoverLayout(context);
                        break;
                    case Video:
                        layout = new VideoLayout(context);
                        break;
                    case LinkList:
                        layout = new LinkListLayout(context);
                        break;
                    // Templates not listed above produce no layout, and the child is only counted
                    // as done.
                    default:
                        layout = null;
                }

                if (layout != null) {
                    // The layout gets both the page root and its own child node before preparation
                    // starts, so prepareWithCompletion can rely on both being set.
                    layout.setRootNode(pageRootNode);
                    layout.loadDonorContentNode(node);
                    // Adding before preparation keeps the list in child order, whatever order the
                    // asynchronous preparations finish in.
                    layouts.add(layout);
                    // The loop variable is not final, so it is copied to let the anonymous
                    // callback refer to this particular layout when removing it.
                    final Layout preparedLayout = layout;
                    layout.prepareWithCompletion(new Layout.LayoutPreparationCallback() {
                        @Override
                         public void onComplete(boolean success) {
                            // A failed preparation drops its layout from the result but still
                            // counts toward completion, so the callback fires with the survivors.
                            if (!success) {
                                layouts.remove(preparedLayout);
                            }
                            progressIndicator.updateProgress();
                        }
                    });
                } else {
                    // Counted here because no preparation callback will ever run for this child.
                    progressIndicator.updateProgress();
                }

            }
        } else {
            // With no root node there is nothing to count, so the callback gets the still-empty
            // list straight away.
            layoutGenerationCallBack.onComplete(layouts);
        }

    }

}
