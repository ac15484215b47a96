/*
 * Static helpers that turn content actions into Android intents, dialogs and calendar provider
 * writes. Calendar events are tied to content by storing the node uuid in the uid2445 column:
 * pushEventToCalendar writes it, checkEventInCalendar and removeEventFromCalendar match on it, and
 * all three first resolve the provider base through getCalendarUriBase. checkActionState and
 * handleOptionsAction send event nodes to the calendar and every other node to
 * BookmarkContentManager, and report state through ActionStateChangeHandler. Confirmations go
 * through openAlertDialog, whose callbacks run only on a button tap, so pushEventToCalendar and
 * callToNumber finish later, not on return.
 */
package com.renvivel.forum.androidapp.Common.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.ActionOperationState;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.ActionStateChangeHandler;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.BookmarkContentManager;
import com.renvivel.forum.androidapp.Common.Managers.FlurryManager;
import com.renvivel.forum.androidapp.DetailViewActivity;
import com.renvivel.forum.androidapp.ImageGalleryActivity;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.WebViewActivity;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class ActionManager {

    private static final String TAG = "___ActionManager";
    /**
     * Projection for the event query: column 0 is _id and column 1 is uid2445, which
     * checkEventInCalendar reads by index 1 to compare against the uuid.
     */
    public static final String[] CALENDAR_FIELDS = new String[]{
            "_id",
            "uid2445"
    };

    /**
     * Asks for confirmation first; only on Ok is the event row built and inserted.
     * pushEventToCalendarInterface gets true after the insert call, and false on Cancel or when no
     * calendar provider answers.
     */
    public static void pushEventToCalendar(final Context context, final String uuid, final String title, final String description, final String place, final int status, final long startDate, final long endDate, final PushEventToCalendarInterface pushEventToCalendarInterface) {
        openAlertDialog(new AlertDialogResponseInterface() {
            @Override
            public void onAccepted() {

                ContentValues eventValues = new ContentValues();

                // The event always goes into the calendar whose id is 1.
                eventValues.put("calendar_id", 1);
                eventValues.put("title", title);
                eventValues.put("description", description);
                eventValues.put("eventLocation", place);
                eventValues.put("dtstart", startDate);
                // An endDate of 0 means there is no end time, so dtend is left out;
                // handleOptionsAction passes 0 when the node has no end date.
                if (endDate != 0) {
                    eventValues.put("dtend", endDate);
                }
                eventValues.put("eventStatus", status);
                eventValues.put("hasAlarm", 1);
                // The event is stored in the device's current default time zone, so the times are
                // read in that zone.
                eventValues.put("eventTimezone", TimeZone.getDefault().getID());
                // The content uuid is stored here; checkEventInCalendar and
                // removeEventFromCalendar find the row again by this column.
                eventValues.put("uid2445", uuid);

                String calendarUriBase = getCalendarUriBase(context);
                // No calendar answered (e.g. no calendar permission): nothing is added.
                if (calendarUriBase == null) {
                    pushEventToCalendarInterface.onComplete(false);
                    return;
                }
                ContentResolver resolver = context.getContentResolver();
                resolver.insert(Uri.parse(calendarUriBase + "events"), eventValues);

                pushEventToCalendarInterface.onComplete(true);

            }

            @Override
            public void onCanceled() {
                pushEventToCalendarInterface.onComplete(false);
            }
        }, "Add event \"" + title + "\" to calendar?", "Cancel", "Ok", context);
    }

    /**
     * Receives true when the event was inserted, false when the user cancelled or no calendar
     * provider was found.
     */
    public interface PushEventToCalendarInterface {
        void onComplete(boolean state);
    }

    /**
     * Runs the query on the calling thread and reports synchronously: ACTION_DONE if any
     * non-deleted row carries this uuid, otherwise ACTION_NONE.
     */
    public static void checkEventInCalendar(final Context context, final String uuid, final ActionStateChangeHandler actionStateChangeHandler) {


        ContentResolver cr = context.getContentResolver();
        Cursor cursor;

        String calendarUriBase = getCalendarUriBase(context);
        // No calendar answered (e.g. no calendar permission): the event is not in one.
        if (calendarUriBase == null) {
            actionStateChangeHandler.onStateChange(ActionOperationState.ACTION_NONE);
            return;
        }
        // The selection already filters on uid2445 and excludes deleted rows; the loop below
        // checks column 1 again before accepting a row.
        cursor = cr.query(Uri.parse(calendarUriBase + "events"), CALENDAR_FIELDS, "uid2445=? and deleted!=1", new String[]{uuid}, null);

        while (cursor.moveToNext()) {

            if (cursor.getString(1) != null && cursor.getString(1).equals(uuid)) {

                // Closed before the callback and return, because this early exit skips the close
                // after the loop.
                cursor.close();
                actionStateChangeHandler.onStateChange(ActionOperationState.ACTION_DONE);
                return;
            }
        }

        cursor.close();
        actionStateChangeHandler.onStateChange(ActionOperationState.ACTION_NONE);

    }

    /**
     * Gives no callback; the caller updates its own state, as handleOptionsAction does right after
     * calling this.
     */
    public static void removeEventFromCalendar(final Context context, final String uuid) {
        ContentResolver cr = context.getContentResolver();

        String calendarUriBase = getCalendarUriBase(context);
        // Removes every event with this uid, including duplicates; without a calendar that
        // answers there is none to remove.
        if (calendarUriBase != null) {
            cr.delete(Uri.parse(calendarUriBase + "events"), "uid2445=?", new String[]{uuid});
        }

    }

    /**
     * Tries the older calendar authority first and then the newer one; returns null if neither
     * answers. Probe cursors are closed once they have answered.
     */
    private static String getCalendarUriBase(Context context) {

        String calendarUriBase = null;
        Uri calendars = Uri.parse("content://calendar/calendars");
        Cursor managedCursor = null;
        try {
            // Any exception from the query is swallowed, leaving managedCursor null so the next
            // authority is tried.
            managedCursor = context.getContentResolver().query(calendars, null,
                    null, null, null);
        } catch (Exception e) {


        }
        if (managedCursor != null) {
            managedCursor.close();
            // The base ends in a slash so callers can append "events" directly.
            calendarUriBase = "content://calendar/";
        } else {
            calendars = Uri.parse("content://com.android.calendar/calendars");
            try {
                managedCursor = context.getContentResolver().query(calendars,
                        null, null, null, null);
            } catch (Exception e) {

            }
            if (managedCursor != null) {
                managedCursor.close();
                calendarUriBase = "content://com.android.calendar/";
            }

        }
        return calendarUriBase;
    }

    /**
     * Does nothing on tablets. A number containing a colon keeps only the text after the first
     * colon, e.g. "Phone: 555 1234" splits into ["Phone", " 555 1234"] and becomes "555 1234"
     * after trimming; with "a:b:c" only "b" is kept.
     */
    public static void callToNumber(String number, Context context) {

        if (!Application.getApplication().isTablet()) {
            if (number.contains(":")) {
                String[] splitted = number.split(":");
                if (splitted.length > 1) {
                    number = splitted[1];
                }
            }

            // The dialog below shows the untrimmed number, while the call uses this trimmed tel:
            // URI.
            final String numberFinal = "tel:" + number.trim();

            openAlertDialog(new AlertDialogResponseInterface() {
                @Override
                public void onAccepted() {


                    // ACTION_CALL dials at once without the phone app's own confirmation, so the
                    // dialog above is the only step before the call.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(numberFinal));
                    context.startActivity(callIntent);

                    FlurryManager.logCallPrompt(numberFinal);

                }

                @Override
                public void onCanceled() {

                }
            }, "Call " + number + " ?", "Cancel", "Ok", context);
        }

    }

    /**
     * The message/rfc822 type narrows the chooser to mail apps; subject is optional and omitted
     * when null.
     */
    public static void sendEmail(final String email, final String subject, Context context) {

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        if (subject != null) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        try {
            // the user can choose the email client
            context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            FlurryManager.logEmailComposing(email);
        } catch (ActivityNotFoundException ex) {
            // Passing null for the negative button leaves only Ok, and both callbacks do nothing,
            // so the dialog only informs.
            openAlertDialog(new AlertDialogResponseInterface() {
                @Override
                public void onAccepted() {

                }

                @Override
                public void onCanceled() {

                }
            }, "There are no email clients installed.", null, "Ok", context);

        }


    }

    /**
     * WebViewActivity receives the url and the color under the web_view_params_* extra keys; the
     * click is logged after the activity starts.
     */
    public static void openWebUrl(String url, Context context, int color) {

        Intent openWebViewIntent = new Intent(context, WebViewActivity.class);
        openWebViewIntent.setAction(Intent.ACTION_VIEW);
        openWebViewIntent.putExtra("web_view_params_url", url);
        openWebViewIntent.putExtra("web_view_params_color", color);

        context.startActivity(openWebViewIntent);
        FlurryManager.logWebsiteClick(url);

    }

    /**
     * Events are told apart by category type here, while handleOptionsAction uses the template
     * type; both paths report through actionStateChangeHandler.
     */
    public static void checkActionState(Context context, String uuid, ContentNode.MagnoliaNodeCategoryType type, ActionStateChangeHandler actionStateChangeHandler) {
        if (type == ContentNode.MagnoliaNodeCategoryType.EVENTS) {
            checkEventInCalendar(context, uuid, actionStateChangeHandler);
        } else {
            BookmarkContentManager.sharedInstance().isBookmarked(uuid, actionStateChangeHandler);
        }
    }


    /**
     * Toggles the action for a node: ACTION_DONE means remove, any other state means add. For an
     * event with no start date nothing happens and the handler is never called.
     */
    public static void handleOptionsAction(final Context context, final ContentNode contentNode, final ActionOperationState actualState, final ActionStateChangeHandler actionStateChangeHandler) {


        if (contentNode.magnoliaTemplateType() == ContentNode.MagnoliaNodeType.EVENT) {
            final String title = contentNode.displayName();
            final HashMap<String, Date> stringDateHashMap = contentNode.getEventStartAndEndDates();
            Date startDate = stringDateHashMap.get("startDate");
            Date endDate = stringDateHashMap.get("endDate");
            if (startDate != null) {

                if (actualState == ActionOperationState.ACTION_DONE) {

                    // Removal reports ACTION_NONE at once, without checking whether any row was
                    // deleted.
                    ActionManager.removeEventFromCalendar(context, contentNode.uuid);
                    actionStateChangeHandler.onStateChange(ActionOperationState.ACTION_NONE);


                } else {

                    // 0 stands for no end date, which pushEventToCalendar treats as omitting
                    // dtend.
                    long endDateMills = 0;

                    if (endDate != null) {
                        endDateMills = endDate.getTime();
                    }

                    // Place comes from the subHeadline property and the description from the
                    // embedded text map; either may stay null.
                    String eventPlace = contentNode.getPropertyWithKey("subHeadline");
                    LinkedTreeMap descProps = contentNode.propertiesWithEmbedKey("text");
                    String desc = null;
                    if (descProps != null) {
                        desc = (String) descProps.get("text");
                    }


                    ActionManager.pushEventToCalendar(context, contentNode.uuid, title, desc, eventPlace, CalendarContract.Events.STATUS_CONFIRMED, startDate.getTime(), endDateMills, new ActionManager.PushEventToCalendarInterface() {
                        @Override
                        public void onComplete(boolean state) {

                            if (state) {
                                actionStateChangeHandler.onStateChange(ActionOperationState.ACTION_DONE);

                            } else {
                                actionStateChangeHandler.onStateChange(ActionOperationState.ACTION_NONE);
                            }


                        }
                    });

                }


            }


        } else {


            // For other nodes, removal reports ACTION_NONE here, while addBookmark receives the
            // handler and reports the result itself.
            if (actualState == ActionOperationState.ACTION_DONE) {
                BookmarkContentManager.sharedInstance().removeBookmarkByUuid(contentNode.uuid);
                actionStateChangeHandler.onStateChange(ActionOperationState.ACTION_NONE);

            } else {
                BookmarkContentManager.sharedInstance().addBookmark(contentNode.uuid, actionStateChangeHandler);

            }

        }


    }

    /**
     * context must be an Activity because of the cast below. A null button label omits that
     * button, and a null responseInterface makes the buttons only dismiss. Closing with back or an
     * outside tap calls neither callback.
     */
    public static void openAlertDialog(final AlertDialogResponseInterface responseInterface, String message, String negativeButton, String positiveButton, final Context context) {


        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        final View title = inflater.inflate(R.layout.general_alert_dialog, null);


        builder.setCustomTitle(title);

        if (message != null) {
            builder.setMessage(message);
        }

        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (responseInterface != null) {
                        responseInterface.onCanceled();
                    }

                }
            });
        }

        if (positiveButton != null) {
            builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (responseInterface != null) {
                        responseInterface.onAccepted();
                    }
                }
            });
        }


        AlertDialog dialog = builder.create();

        dialog.show();


    }

    /**
     * Not cancelable, so only the two buttons can close it; the shown dialog is returned so the
     * caller can dismiss it.
     */
    public static AlertDialog openUpdateAlertDialog(final Context context, DialogInterface.OnClickListener onOKListener,DialogInterface.OnClickListener onCancelListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(R.string.update_available_title);
        alertDialog.setMessage(R.string.update_available_message);
        alertDialog.setPositiveButton(R.string.update_available_ok_button, onOKListener);
        alertDialog.setNegativeButton(android.R.string.cancel, onCancelListener);
        alertDialog.setCancelable(false);
        return alertDialog.show();
    }



    public static AlertDialog openNoInternetAlertDialog(DialogInterface.OnClickListener onOKListener,final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        // Uses LayoutInflater.from, so unlike openAlertDialog any Context works here; the dialog
        // is returned for the caller to dismiss.
        LayoutInflater inflater = LayoutInflater.from(context);

        final View title = inflater.inflate(R.layout.general_alert_dialog, null);

        builder.setCustomTitle(title);
        builder.setMessage(R.string.no_network_connection_toast);

        builder.setPositiveButton(android.R.string.ok, onOKListener);

        AlertDialog dialog = builder.create();

        dialog.show();
        return  dialog;
    }


    public static void showVideo( ContentNode contentNode,String identifier, final Context context) {


        // The media child is looked up by identifier under contentNode; its video link may be
        // null.
        ContentNode mediaNode = contentNode.childrenWithUuid(identifier);
        String url = mediaNode.fetchVideoLink();

        if(url!=null) {

            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
            // setDataAndType replaces the data set in the constructor and adds the video/mp4 type
            // so video players can handle it.
            intent.setDataAndType(Uri.parse(url), "video/mp4");
            context.startActivity(intent);

        }
        // Logged even when url is null and no intent was started.
        FlurryManager.logVideoClick(url);
    }

    public static void showGallery(ContentNode contentNode,String identifier, final Context context) {


        // The gallery gets the root node uuid and the selected media uuid as extras.
        Intent intent = new Intent(context, ImageGalleryActivity.class); // new intent
        intent.putExtra("rootUuid", contentNode.uuid);
        intent.putExtra("mediaUuid", identifier);
        context.startActivity(intent);
    }

    public static void openDetailView(String selectedUUID,ArrayList<String> items,Boolean showCloseIcon,boolean isBookmark,Context context) {

        // The detail screen receives the whole uuid list plus the current uuid, the close-icon
        // flag and the bookmark flag.
        Intent detailViewIntent = new Intent(context, DetailViewActivity.class); // new intent
        detailViewIntent.putStringArrayListExtra("uuids", items);
        detailViewIntent.putExtra("currentUuid", selectedUUID);
        detailViewIntent.putExtra("showCloseIcon", showCloseIcon);
        detailViewIntent.putExtra("is_bookmark", isBookmark);
        context.startActivity(detailViewIntent);

    }

    public static void openMaps(String address, Context context) {

        // A geo URI with coordinates 0,0 and a q query makes the map app search for the address
        // text.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("geo:0,0?q="+address));
        context.startActivity(intent);

        FlurryManager.logAddressClick(address);


    }
}
