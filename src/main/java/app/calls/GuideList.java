/*
 * Keeps the list of guides to show and persists it in the client configuration as one string of
 * "name:viewtype:value" entries joined by ';'. On construction the stored flag is checked. When
 * guides have never been defined, a default string of ten guides is built from AdConfigHolder
 * values and saved, and then the stored string is parsed into GuideItem objects. onGuideViewed
 * maps a view id to a guide name, removes the first matching item and writes the shortened list
 * back, so a viewed guide stays gone on later loads.
 */
package app.calls;

import android.content.Context;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ui.CallerIdActivity;

import java.util.ArrayList;

/**
 * Class to hold and modify the list of guides that should be shown on the CallerIdActivity
 * The list is generated and saved as a string in the ClientConfig.
 * The format of this string when filled is the following:
 * "guidename1:viewtype1:value1;guidename2:viewtype2:value2 ..."
 */
public final class GuideList {

    private final static String LOG_TAG = "CdoGuideList";

    /**
     * In-memory copy of the stored guides. loadGuides rebuilds it wholesale, so a change only
     * lasts if saveGuides writes it.
     */
    private ArrayList<GuideItem> guides;

    /**
     * Constructor for the GuideList class
     *
     * @param context the application context
     */
    public GuideList(Context context) {
        // The field has no initializer, so guides is always null here, and seeding plus loading
        // runs on every construction.
        if (guides == null) {
            seedDefaultGuides(context);
        }
    }

    /**
     * Creates a new list of client guides if none is defined yet and loads the guide status
     *
     * @param context the application context
     */
    private void seedDefaultGuides(Context context) {

        ClientConfig clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();
        // Defaults are written only while the flag is unset. Once it is set, the stored string,
        // possibly shortened by onGuideViewed, is loaded as is.
        boolean areGuidesDefined = clientConfig.areGuidesDefined();


        if (!areGuidesDefined) {
            CalldoradoLog
                    .debug(LOG_TAG, "Creating an initial list of guides to show");
            String guidesTextList = "";

            // Each value is appended raw, so a value containing ':' or ';' would be split into the
            // wrong fields when parsed back.
            guidesTextList = guidesTextList
                    + "guide_carousel_callback"
                    + ":"
                    + CallerIdActivity.kXt.carousel
                    + ":"
                    + AdConfigHolder
                    .getInstance(context).callbackGuideValue;
            guidesTextList = guidesTextList
                    + ";"
                    + "guide_card_calllog"
                    + ":"
                    + CallerIdActivity.kXt.card
                    + ":"
                    + AdConfigHolder
                    .getInstance(context).callLogGuideValue;
            guidesTextList = guidesTextList
                    + ";"
                    + "guide_carousel_fastreply"
                    + ":"
                    + CallerIdActivity.kXt.carousel
                    + ":"
                    + AdConfigHolder
                    .getInstance(context).fastReplyGuideValue;
            guidesTextList = guidesTextList
                    + ";"
                    + "guide_carousel_block"
                    + ":"
                    + CallerIdActivity.kXt.carousel
                    + ":"
                    + AdConfigHolder
                    .getInstance(context).blockGuideValue;
            guidesTextList = guidesTextList
                    + ";"
                    + "guide_card_maps"
                    + ":"
                    + CallerIdActivity.kXt.card
                    + ":"
                    + AdConfigHolder
                    .getInstance(context).mapsGuideValue;
            guidesTextList = guidesTextList
                    + ";"
                    + "guide_carousel_addcontact"
                    + ":"
                    + CallerIdActivity.kXt.carousel
                    + ":"
                    + AdConfigHolder
                    .getInstance(context).addContactGuideValue;
            guidesTextList = guidesTextList
                    + ";"
                    + "guide_card_email"
                    + ":"
                    + CallerIdActivity.kXt.card
                    + ":"
                    + AdConfigHolder
                    .getInstance(context).emailGuideValue;
            guidesTextList = guidesTextList
                    + ";"
                    + "guide_carousel_sendsms"
                    + ":"
                    + CallerIdActivity.kXt.carousel
                    + ":"
                    + AdConfigHolder
                    .getInstance(context).sendSmsGuideValue;
            guidesTextList = guidesTextList
                    + ";"
                    + "guide_card_business"
                    + ":"
                    + CallerIdActivity.kXt.card
                    + ":"
                    + AdConfigHolder
                    .getInstance(context).businessGuideValue;
            guidesTextList = guidesTextList
                    + ";"
                    + "guide_carousel_settings"
                    + ":"
                    + CallerIdActivity.kXt.carousel
                    + ":"
                    + AdConfigHolder
                    .getInstance(context).settingsGuideValue;
            CalldoradoApplication.getInstance(context).getClientConfig().setGuideStatus(guidesTextList);
            clientConfig.setGuidesDefined();
        }
        // Runs in both branches, replacing guides with whatever string is now stored.
        loadGuides(context);
    }

    /**
     * Converts the String that holds the values for the ClientGuideList into the list of
     * GuideItem objects that contains the attributes for each Guide
     *
     * @param context the application context
     */
    private void loadGuides(Context context) {
        String clientGuideStatusString = CalldoradoApplication.getInstance(context).getClientConfig()
                .getGuideStatus();
        CalldoradoLog
                .debug(LOG_TAG, "createClientGuideList()     clientGuideStatusString = " + clientGuideStatusString);
        // A fresh list is built on each load, and a null or empty stored string leaves it empty.
        guides = new ArrayList<>();
        try {
            if (clientGuideStatusString != null && !clientGuideStatusString.isEmpty()) {
                String[] guideElements;
                // Example: "x:y:1;z:y:0" splits into two elements. A string without ';' is treated
                // as a single element.
                if (clientGuideStatusString.contains(";")) {
                    guideElements = clientGuideStatusString.split(";");
                } else {
                    guideElements = new String[1];
                    guideElements[0] = clientGuideStatusString;
                }
                for (String guideElement : guideElements) {
                    // Elements without ':' are skipped, so in "x:y:1;junk" only the first becomes
                    // a guide.
                    if (guideElement != null && !guideElement.isEmpty() && guideElement.contains(":")) {
                        // split drops trailing empty strings, so "x:y:" yields two parts and
                        // guideInfo[2] throws. The catch below then ends parsing, keeping only the
                        // items added before that element.
                        String[] guideInfo = guideElement.split(":");
                        GuideItem guideItem = new GuideItem();
                        guideItem.setName(guideInfo[0]);
                        // A view type matching neither constant is not set, leaving whatever
                        // GuideItem holds by default.
                        if (CallerIdActivity.kXt.carousel.toString().equals(guideInfo[1])) {
                            guideItem.setViewType(CallerIdActivity.kXt.carousel);
                        } else if (CallerIdActivity.kXt.card.toString().equals(guideInfo[1])) {
                            guideItem.setViewType(CallerIdActivity.kXt.card);
                        }
                        guideItem.setValue(guideInfo[2]);
                        guides.add(guideItem);
                    }
                }
            }
        } catch (Exception e) {
            /*ignore here*/
        }
    }

    /**
     * Generates a string from the ArrayList of GuideItem objects and saves that string as the
     * guide status in the ClientConfig
     */
    private void saveGuides(Context context) {
        CalldoradoLog.debug(LOG_TAG, "Saving a new guideStatusString in ClientConfig");
        CalldoradoApplication cda = CalldoradoApplication.getInstance(context);
        // If the flag is unset, seeding reloads guides from storage before writing. That replaces
        // the in-memory list, including any removal just made, with the stored one.
        if (!cda.getClientConfig().areGuidesDefined()) {
            seedDefaultGuides(context);
        }
        int i = 0;
        String guideStatusString = "";

        if (guides != null && !guides.isEmpty()) {
            for (GuideItem guideItem : guides) {
                // A separator goes only between entries, so three items give "e1;e2;e3" with no
                // trailing ';', which matches what loadGuides splits.
                if (i > 0) {
                    guideStatusString = guideStatusString + ";";
                }

                guideStatusString = guideStatusString + guideItem.getName() +
                        ":" + guideItem.getViewType().toString()
                        + ":" + guideItem.getValue();
                i++;
            }
            CalldoradoLog.debug(LOG_TAG, "generateGuideStatusString()     guideStatusString = " + guideStatusString);
            cda.getClientConfig().setGuideStatus(guideStatusString);
        } else {
            // An empty or null list is stored as "", which loadGuides reads back as no guides.
            cda.getClientConfig().setGuideStatus("");

        }
    }

    /**
     * Removes the guide belonging to the given view from the guides to be shown
     *
     * @param context the application context
     * @param viewId id of the view the user interacted with
     */
    public final void onGuideViewed(Context context, int viewId) {

        String type = "";
        // Unlisted ids leave type empty and return early without touching the list. Id 660 maps to
        // a name that is not among the seeded defaults, so it removes something only if the stored
        // string contains that name.
        switch (viewId) {
            case 600:
                type += "guide_carousel_callback";break;
            case 480:
                type += "guide_card_calllog";break;
            case 610:
                type += "guide_carousel_fastreply";break;
            case 620:
                type += "guide_carousel_addcontact";break;
            case 630:
                type += "guide_carousel_sendsms";break;
            case 320:
                type += "guide_card_maps";break;
            case 650:
                type += "guide_carousel_block";break;
            case 640:
                type += "guide_carousel_settings";break;
            case 340:
                type += "guide_card_email";break;
            case 660:
                type += "guide_carousel_native";break;
            case 350:
                type += "guide_card_business";break;
            default:
                break;
        }

        if(type.isEmpty())
        {
            return;
        }
        boolean foundInList = false;
        int position = 0;

        // Reseeds only when no list is held. After construction loadGuides has always assigned a
        // list, so this branch is skipped.
        if (guides == null) {
            CalldoradoLog
                    .debug(LOG_TAG, "tt1");
            seedDefaultGuides(context);
        }


        CalldoradoLog
                .debug(LOG_TAG, "User interacted with view. Removing from guides to be shown: " + type);
        // position counts every item passed, including items with null or empty names, and the
        // break comes before the increment, so position ends as the index of the match. Example:
        // with callback, calllog and fastreply stored, id 610 stops at index 2.
        for (GuideItem guideItem : guides) {
            if (guideItem.getName() != null && !guideItem.getName().isEmpty()) {
                if (guideItem.getName().equals(type)) {
                    foundInList = true;
                    CalldoradoLog
                            .debug(LOG_TAG, "removing2"
                                    + "     guideItem.getName() = " + guideItem.getName()
                                    + ",      clientGuideList.size() = " + guides.size());
                    break;
                }
            } position++;
        }
        // Only the first matching item is removed, and the shortened list is then persisted
        // through saveGuides.
        if (foundInList) {
            guides.remove(position);
            CalldoradoLog
                    .debug(LOG_TAG, "clientGuideList.size() = " + guides.size());
            saveGuides(context);
        }
    }
}
