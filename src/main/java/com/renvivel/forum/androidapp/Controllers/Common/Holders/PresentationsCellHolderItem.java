package com.renvivel.forum.androidapp.Controllers.Common.Holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.DownloadItem;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.DownloadManager;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Common.Utils.CellViewType;
import com.renvivel.forum.androidapp.Common.Utils.StringUtils;
import com.renvivel.forum.androidapp.Controllers.Common.AdapterPresentations;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.R;
import com.google.gson.internal.LinkedTreeMap;

import java.text.DecimalFormat;

/**
 * Presentation row with its PDF download button. pdfLink stays null when the page has no PDF, and
 * the adapter then drops the cell. Downloads go into the PRESENTATION folder; the button shows
 * download, cancel (with progress) or open.
 */
public class PresentationsCellHolderItem extends GeneralCell {

    public String pdfLink;
    public boolean downloaded;
    public String addedDate;
    public String headline;
    public String thumbUrl;

    private String mDownloadSize;

    public PresentationsCellHolderItem(Context context, ContentNode contentNode) {
        super(context, contentNode.uuid, contentNode.originalUUID);
        mContentNode = contentNode;
        // The list sorts presentations by this date.
        setDateComparable(contentNode.getParsedDate());
        cellViewType = CellViewType.PRESENTATION;
        mIsClickable = true;

        headline = contentNode.displayName();
        addedDate = contentNode.getDate(true);
        thumbUrl = contentNode.fetchPresentationThumbnailUrl();

        // Expected to be non-null. Only a missing link leaves the cell without a PDF.
        LinkedTreeMap pdfProperty = contentNode.propertyWithEmbedKey("mimeType", "application/pdf");
        // Without a link, pdfLink and mDownloadSize stay null and downloaded stays false. Example:
        // fileSize 3000 gives 3000 / 1024.0 = 2.9296875, shown as "2.93 MB", and 2048.0 gives "2
        // MB". The cast drops fractional KB, and the decimal separator follows the default locale.
        if (pdfProperty.get("link") != null) {
            // The host media downloads of a node use, so an OFFLINE copy has the same file name.
            pdfLink = "https://www.content-portal.example" + pdfProperty.get("link").toString();
            // fileSize is in KB, shown in MB with at most two decimals; a numeric one arrives as a
            // double such as 2048.0.
            mDownloadSize = new DecimalFormat("#.##").format((int) Double.parseDouble(pdfProperty.get("fileSize").toString()) / 1024.0)
                    + " " + context.getString(R.string.download_progress_unit_mb);
            // Checked again on every bind, since a download may finish after construction.
            downloaded = isFileDownloaded();
        }
    }

    private boolean isFileDownloaded() {
        // Looked up by uuid and link in the PRESENTATION folder, the same place
        // addToDownloadsQueue writes to.
        return DownloadManager.sharedInstance().getFileManager().fileExistsAtPath(FileManagerOption.PRESENTATION, getUuid(), pdfLink);
    }

    /**
     * Binds the download part of the row from the file and the download queue. The list is
     * refreshed on every download broadcast, which calls this again, so progress and the end of a
     * download show up without a receiver here.
     */
    public void selfLoad(final AdapterPresentations.PresentationViewHolder holder) {
        // Call this only for cells with a pdfLink. The adapter drops the others.
        final DownloadManager downloadManager = DownloadManager.sharedInstance();
        // The key DownloadManager gives a download of this link into this uuid's folder.
        final String identifier = StringUtils.md5(pdfLink + getUuid());
        // Null when this link is neither queued nor downloading.
        DownloadItem downloadItem = downloadManager.checkInDownloadsQueue(identifier);

        // Recomputed on every bind, since the file may have appeared or been removed since then.
        downloaded = isFileDownloaded();
        holder.mDownloadSizeForumTextView.setText(mDownloadSize);

        // A finished file takes precedence over a queue entry.
        if (downloaded) {
            holder.mDownloadSizeForumTextView.setVisibility(View.VISIBLE);
            holder.mProgressView.setVisibility(View.GONE);
            holder.mProgressText.setVisibility(View.GONE);
            holder.mDownloadButton.setText(R.string.download_progress_open);
            holder.mDownloadButton.setBackgroundResource(R.drawable.background_download_view_presentations_open);
            // Without a listener of its own the button passes the tap to the row, which opens the
            // downloaded file.
            holder.mDownloadButton.setOnClickListener(null);
            // Must follow setOnClickListener, which makes the view clickable again even when given
            // null.
            holder.mDownloadButton.setClickable(false);
        } else if (downloadItem != null) {
            holder.mDownloadSizeForumTextView.setVisibility(View.GONE);
            holder.mProgressView.setVisibility(View.VISIBLE);
            holder.mProgressText.setVisibility(View.VISIBLE);
            holder.mProgressView.setProgress(downloadItem.progress);
            // progress is a percentage, shown as e.g. "42 % ".
            holder.mProgressText.setText(downloadItem.progress + " % ");
            holder.mDownloadButton.setText(R.string.download_progress_cancel);
            holder.mDownloadButton.setBackgroundResource(R.drawable.background_download_view_presentations_cancel);
            holder.mDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A cancelled download sends no broadcast, so the row is rebound here.
                    downloadManager.removeDownloadItem(identifier);
                    selfLoad(holder);
                }
            });
        } else {
            holder.mDownloadSizeForumTextView.setVisibility(View.VISIBLE);
            holder.mProgressView.setVisibility(View.GONE);
            holder.mProgressText.setVisibility(View.GONE);
            holder.mDownloadButton.setText(R.string.download_progress_download);
            holder.mDownloadButton.setBackgroundResource(R.drawable.background_download_view_presentations_download);
            holder.mDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses pdfLink and uuid, the same pair md5 uses for the identifier above, so
                    // the new queue entry is found on the next bind.
                    downloadManager.addToDownloadsQueue(pdfLink, getUuid(), FileManagerOption.PRESENTATION, new DownloadManager.AddToDownloadsQueueInterface() {
                        @Override
                        public void onComplete(DownloadItem downloadItem) {
                            // Called while the tap is handled, so the holder still shows this
                            // cell; once queued, the row switches to its progress state.
                            selfLoad(holder);
                        }
                    });
                }
            });
        }
    }

    /**
     * AdapterPresentations binds through selfLoad(PresentationViewHolder) instead.
     */
    @Override
    public void selfLoad(View loadInto) {
    }

    @Override
    public View getInflateView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout params of the XML root are ignored.
        return inflater.inflate(R.layout.fragment_presentation_cell, null);
    }
}
