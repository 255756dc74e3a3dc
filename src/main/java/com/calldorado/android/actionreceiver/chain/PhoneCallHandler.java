/*
 * Handles phone-call broadcasts for one link of a receiver chain. processIntent sorts
 * outgoing-call and phone-state intents by comparing each new state with previousState, and hands
 * real changes to handleCallState. handleCallState calls onCallStarted on ringing or off-hook and
 * onCallEnded on idle. onCallStarted resets the per-call state held in the shared ClientConfig and
 * PhoneStateData, runs block checks, starts a caller search and builds the WIC; search threads
 * post their results back to the WIC on the main looper. onCallEnded tears the WIC down and,
 * through searchResultReady, shouldShowUnknown and startUnknown, decides whether
 * generateIntentToActivity opens CallerIdActivity.
 */
package com.calldorado.android.actionreceiver.chain;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.calls.AdConfigHolder;
import app.calls.CallLogObject;
import app.calls.CallRecorderSettings;
import calls.CiaChecker;
import app.calls.ContactSearchCallback;
import app.calls.PhoneStateData;
import app.calls.SearchCallback;
import app.calls.ServerSearchThread;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.ApplicationState;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.NumberTracker;
import com.calldorado.android.blocking.CallBlocker;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.android.db.dao.EventDao;
import com.calldorado.android.db.dao.EventModel;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.android.ui.wic.WICController;
import com.calldorado.data.Address;
import com.calldorado.data.Email;
import com.calldorado.data.Item;
import com.calldorado.data.NoShowData;
import com.calldorado.data.Phone;
import com.calldorado.data.Search;
import com.calldorado.data.Setting;
import com.calldorado.data.Url;
import com.calldorado.permissions.CalldoradoPermissionHandler;
import com.calldorado.util.AnalyticsHelper;
import com.calldorado.util.DeviceChecks;
import com.calldorado.util.InactiveCallReporter;
import com.calldorado.util.OverlayPermissionNotifier;
import com.calldorado.util.TelephonyUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Intents this link does not handle, or receives while the feature is inactive, are passed on to
 * nextReceiver. threadPool, syncLock, isActivated and isSearchActive come from ReceiverChainBase
 * and are used here as shared per-call state.
 */
public class PhoneCallHandler extends ReceiverChainBase {

    /**
     * Per-call record of number, direction, state, times and the blocked and completed flags, read
     * and written by nearly every method here. setServerResponseOnWic checks its call state before
     * touching the WIC.
     */
    public PhoneStateData phoneStateData;
    public static final String TAG = PhoneCallHandler.class.getSimpleName();
    /**
     * Last call state this handler has seen, compared with each broadcast's state to classify it.
     * It is seeded in the constructor and written at the end of the IDLE case of handleCallState.
     */
    public int previousState;
    public Context context;
    public ClientConfig clientConfig;
    public WICController wicController;
    public NumberTracker numberTracker;
    /**
     * Set by processIntent when blocking is on but the rest of the feature is off. Nothing in this
     * class clears it, so it stays true for the rest of this instance. While it is true,
     * onCallStarted returns straight after the block check, with no ads and no WIC.
     */
    public boolean blockingButNotCdoActivated = false;
    /**
     * Reloaded from the settings manager on every processIntent call. searchResultReady,
     * shouldShowUnknown, startSearchFromPostPopulate, onCallStarted and onCallEnded dereference it
     * without a null check, so processIntent must run before any of them.
     */
    public Setting currentSetting;

    /**
     * The collaborators are copied from the application object once, here. If the application
     * later replaces one of those objects, this handler keeps the old reference.
     */
    public PhoneCallHandler(Context context) {
        super(context);
        this.context = context;
        clientConfig = calldoradoApplication.getClientConfig();
        wicController = calldoradoApplication.getWicController();
        phoneStateData = calldoradoApplication.getPhoneStateData();
        // Seeding from the stored call state means the first broadcast after construction is
        // compared with the last known state rather than with an assumed IDLE.
        previousState = phoneStateData.getCallState();
        numberTracker = calldoradoApplication.getNumberTracker();
    }

    /**
     * Builds a verified business Search with one item and result code 0, then feeds it to the WIC
     * and to a SearchResultReceiver as if a server lookup had returned. Demo mode can then show a
     * full result with no network call. onCallStarted posts this 1500 ms after a non-contact call
     * starts.
     */
    private void broadcastDemoResponse() {

        SearchResultReceiver resultReceiver = new SearchResultReceiver(context);

        Search search = Search.createEmpty();
        search.setResultCode(0);

        Item demoItem = new Item();
        demoItem.setId("0");
        demoItem.setType("business");
        demoItem.setSource("de-dastelefonbuch");
        // initDefaults runs before the explicit setters below, so any defaults it fills in for
        // those fields are overwritten.
        demoItem.initDefaults();
        demoItem.setBusiness(true);
        demoItem.setName("Demo Pizza");
        demoItem.setVerified(true);


        ArrayList<Url> urls = new ArrayList<>();
        Url url = new Url();
        url.setUrl("www.call-a-pizza.de");
        urls.add(url);
        demoItem.setUrls(urls);

        ArrayList<String> categories = new ArrayList<>();
        categories.add("Pizza");
        demoItem.setCategories(categories);

        ArrayList<Address> addresses = new ArrayList<>();
        Address address = new Address();
        address.setCity("Berlin");
        address.setStreet("Schnellerstr.");
        address.setStreetNumber("86");
        address.setZip("12439");
        address.setCountry("Germany");
        address.setCountryCode("de");
        addresses.add(address);
        demoItem.setAddresses(addresses);

        ArrayList<Phone> phoneNumbers = new ArrayList<Phone>();
        Phone phone = new Phone();
        phone.setNumber("1111");
        phone.setType("business");
        phoneNumbers.add(phone);
        demoItem.setPhones(phoneNumbers);

        ArrayList<Email> emails = new ArrayList<Email>();
        Email email = new Email();
        email.setAddress("pizza@germany.de");
        email.setType("unknown");
        emails.add(email);
        demoItem.setEmails(emails);

        ArrayList<Item> itemList = new ArrayList<Item>();
        itemList.add(demoItem);
        search.setItems(itemList);

        // wicController is null-checked here, as in generateIntentToActivity. The result receiver
        // is created locally above and is always present.
        if (wicController != null) {
            wicController.setSearch(search);
        }

        List<Object> searchList = new ArrayList<>();
        searchList.add(search);
        // The search is passed as the only element of a list, with null for the other two
        // arguments of onResult.
        resultReceiver.onResult(null, searchList, null);
        CalldoradoLog.debug(TAG, "BROADCASTING DEMO RESPONSE");
    }

    /**
     * Writes the current epoch milliseconds under key in the private investigation_prefs file,
     * replacing any earlier value for that key. apply() updates the in-memory preferences at once
     * and writes to disk in the background. onCallStarted and onCallEnded write their own keys to
     * the same file inline.
     */
    public static void saveInvestigationTime(Context context, String key) {

        long snapshotTime = System.currentTimeMillis();

        SharedPreferences settings = context.getSharedPreferences(
                "investigation_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putLong(key, snapshotTime);
        editor.apply();
    }

    /**
     * Runs on a search worker thread. The lock serializes these updates. The WIC is touched only
     * on the main looper, and only while a call is still up. A result that
     * arrives after hang-up is not shown on a WIC already destroyed.
     */
    public static void setServerResponseOnWic(final PhoneCallHandler parent) {
        // The state check and the post both happen under syncLock. setSearchOnWic itself runs
        // later on the main thread, outside the lock.
        synchronized (syncLock) {
            if (parent.phoneStateData.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                final Handler handler = new Handler(parent.context.getMainLooper());
                handler.post(() -> parent.setSearchOnWic());
            } else {
                CalldoradoLog.debug(TAG, "Not setting serverresponse on WIC since the phonestate is now IDLE");
            }
        }
    }

    /**
     * Reads the search stored in clientConfig instead of taking a parameter, so it shows whatever
     * result was stored last. A null search leaves the WIC untouched. A search with no first item
     * shows the configured unknown-caller name with the raw number; any other search is set in
     * full. Views are updated before show, so the WIC appears with current data.
     */
    private void setSearchOnWic() {
        Search search = clientConfig.getSearch();
        if (search != null) {
            CalldoradoLog.info(TAG, "setSearchOnWic search = " + search.toString());
            if (Search.getFirstItem(search) == null) {
                wicController.setCallerInfo(AdConfigHolder.getInstance(context).unknownCallerName,
                        phoneStateData.getRawPhoneNumber());
            } else {
                wicController.setSearch(search);
            }
            wicController.updateViews();
            wicController.show();
        }
    }

    /**
     * The last argument is true for outgoing calls, because it is the negation of isIncoming.
     */
    private void startSearchForNumber(String phoneNumber) {
        SearchStarter.startSearch(context, phoneNumber, !phoneStateData.isIncoming());
    }

    /**
     * Decides, after a call ends, whether the aftercall screen opens for this result. It uses
     * three facts: whether the number is unknown, whether the call was completed, and whether the
     * number is a contact. Each combination is tied to its own setting. Example: an unanswered
     * incoming call from an unknown number, with isMissedCall on, goes to startUnknown.
     */
    public final void searchResultReady(Search search) {
        String number = phoneStateData.getRawPhoneNumber();

        boolean isUnknownCaller = search.isUnknownFromServer();

        CalldoradoLog.debug(TAG, "unknownCallerFromServer=" + isUnknownCaller);

        CalldoradoLog.debug(TAG, "searchResultReady: " + currentSetting.toString());

        // The contact name is saved for the raw number before any decision is made, so the
        // recorder settings get it even when no aftercall shows.
        if (search.isContact()) {
            String contactName = search.getContactName();
            CallRecorderSettings.getInstance(context).saveContactName(number, contactName);
        }

        // A number that fails validation counts as unknown even if the server returned a result,
        // so hidden or malformed numbers follow the unknown-caller settings.
        if (isUnknownCaller || !TelephonyUtil.isValidNumber(number)) {
            CalldoradoLog.debug(TAG, "Phonenumber is unknown");
            // A completed unknown call needs both isCompletedCall and isUnknownCaller.
            // shouldShowUnknown, reached through startUnknown, checks isUnknownCaller again
            // together with the no-show list.
            if (phoneStateData.isCallCompleted()) {
                if (currentSetting.isCompletedCall()) {
                    CalldoradoLog.debug(TAG, "Setting Unknown = " + currentSetting.isUnknownCaller());
                    if (currentSetting.isUnknownCaller()) {
                        CalldoradoLog.debug(TAG, "Unknown is registered      isSettingNoAnswer = " + currentSetting.isNoAnswer() +
                                ",     isCurrentCallCompleted = " + phoneStateData.isCallCompleted());
                        startUnknown("NoResAct onInCompleteCallEnded", search);
                    } else {
                        CalldoradoLog.debug(TAG, "Not showing aftercall due to setting deactivated for unknown caller");
                        CallerIdActivity.onNoAfterCallScreen(context);
                        StatsReceiver.broadcastStats(context, "noshow_settings", null);
                        AnalyticsHelper.reportEvent(context, "noshow_settings", AnalyticsHelper.ReportTarget.crashlytics, "");
                        StatsReceiver.broadcastStats(context, "noshow", null);
                        AnalyticsHelper.reportEvent(context, "noshow", AnalyticsHelper.ReportTarget.crashlytics, "");
                    }
                } else {
                    CalldoradoLog.debug(TAG, "Not starting...settings completed off 1");
                    CallerIdActivity.onNoAfterCallScreen(context);
                    StatsReceiver.broadcastStats(context, "noshow_settings", null);
                    AnalyticsHelper.reportEvent(context, "noshow_settings", AnalyticsHelper.ReportTarget.crashlytics, "");
                    StatsReceiver.broadcastStats(context, "noshow", null);
                    AnalyticsHelper.reportEvent(context, "noshow", AnalyticsHelper.ReportTarget.crashlytics, "");
                }
            } else {
                // For an unknown call that was not completed, the direction picks the setting:
                // incoming uses isMissedCall and outgoing uses isNoAnswer. Example: an unanswered
                // outgoing call with isNoAnswer off falls into the no-show branch below.
                if ((phoneStateData.isIncoming() && currentSetting.isMissedCall()) || (!phoneStateData.isIncoming() && currentSetting.isNoAnswer())) {
                    startUnknown("Starting unknown for incompleted missed or no answer", search);
                } else {
                    CalldoradoLog.debug(TAG, "Not starting...settings off 2");
                    CallerIdActivity.onNoAfterCallScreen(context);
                    StatsReceiver.broadcastStats(context, "noshow_settings", null);
                    AnalyticsHelper.reportEvent(context, "noshow_settings", AnalyticsHelper.ReportTarget.crashlytics, "");
                    StatsReceiver.broadcastStats(context, "noshow", null);
                    AnalyticsHelper.reportEvent(context, "noshow", AnalyticsHelper.ReportTarget.crashlytics, "");
                }
            }
        } else {
            if (phoneStateData.isCallCompleted()) {

                CalldoradoLog.debug(TAG, "searchResultReady()  completed1");
                // For a known number on a completed call, isCompletedCall off stops everything.
                // When it is on, non-contacts always open the aftercall, and contacts also need
                // isCompletedCallInContacts.
                if (!currentSetting.isCompletedCall()) {
                    CalldoradoLog.debug(TAG, "Not showing AC. Completed call and completed call turned off in settings");
                    CallerIdActivity.onNoAfterCallScreen(context);
                    StatsReceiver.broadcastStats(context, "noshow_settings", null);
                    AnalyticsHelper.reportEvent(context, "noshow_settings", AnalyticsHelper.ReportTarget.crashlytics, "");
                    StatsReceiver.broadcastStats(context, "noshow", null);
                    AnalyticsHelper.reportEvent(context, "noshow", AnalyticsHelper.ReportTarget.crashlytics, "");
                } else {
                    // If the caller is a contact and isCompletedCallInContacts is off, nothing is
                    // started. Unlike the other refusals in this method, no no-show is reported
                    // and onNoAfterCallScreen is not called.
                    if (search.isContact()) {
                        CalldoradoLog.debug(TAG, "searchResultReady()  completed5 completed call + contact");
                        if (currentSetting.isCompletedCallInContacts()) {
                            CalldoradoLog.debug(TAG, "searchResultReady()  completed6");
                            generateIntentToActivity("isCurrentCallCompleted");
                        }
                    } else {
                        CalldoradoLog.debug(TAG, "searchResultReady()  completed2   not a contact");
                        generateIntentToActivity("isCurrentCallCompleted");
                    }
                }
                CalldoradoLog.debug(TAG, "Call completed. Incoming=" + phoneStateData.isIncoming() +
                        ",      currentSetting.isCompletedCallInContacts() = " + currentSetting.isCompletedCallInContacts() +
                        ",       currentSetting.isUnknownCaller() = " + currentSetting.isUnknownCaller());
            } else {

                // For a call that was not completed and a known number, contacts use the
                // InContacts variants of the missed and no-answer settings, and non-contacts use
                // the general ones. Only these two refusal branches also call trackNoShow.
                if (search.isContact()) {
                    if ((phoneStateData.isIncoming() && currentSetting.isMissedCallInContacts()) || (!phoneStateData.isIncoming() && currentSetting.isNoAnswerInContacts())) {
                        CalldoradoLog.debug(TAG, "Start aftercall from in-complete call with contact" +
                                "\nHere are the params: " +
                                "Incoming=" + phoneStateData.isIncoming() +
                                ", currentSetting.isMissedCallInContacts=" + currentSetting.isMissedCallInContacts() +
                                ", currentSetting.isNoAnswerInContacts=" + currentSetting.isNoAnswerInContacts());
                        generateIntentToActivity("inCompletedCallServerResultReceived");
                    } else {
                        CalldoradoLog.warn(TAG, "Not starting activity." +
                                "\nHere are the params: " +
                                "Incoming=" + phoneStateData.isIncoming() +
                                ", currentSetting.isMissedCallInContacts=" + currentSetting.isMissedCallInContacts() +
                                ", currentSetting.isNoAnswerInContacts=" + currentSetting.isNoAnswerInContacts());
                        CallerIdActivity.onNoAfterCallScreen(context);
                        StatsReceiver.trackNoShow(context);
                        StatsReceiver.broadcastStats(context, "noshow_settings", null);
                        AnalyticsHelper.reportEvent(context, "noshow_settings", AnalyticsHelper.ReportTarget.crashlytics, "");
                        StatsReceiver.broadcastStats(context, "noshow", null);
                        AnalyticsHelper.reportEvent(context, "noshow", AnalyticsHelper.ReportTarget.crashlytics, "");
                    }
                } else {
                    if ((phoneStateData.isIncoming() && currentSetting.isMissedCall()) ||
                            (!phoneStateData.isIncoming() && currentSetting.isNoAnswer())) {
                        CalldoradoLog.debug(TAG, "Start aftercall from in-complete call with no contact" +
                                "\nHere are the params: " +
                                "Incoming=" + phoneStateData.isIncoming() +
                                ", currentSetting.isMissedCallInContacts=" + currentSetting.isMissedCall() +
                                ", currentSetting.isNoAnswerInContacts=" + currentSetting.isNoAnswer());
                        generateIntentToActivity("inCompletedCallServerResultReceived");
                    } else {
                        CalldoradoLog.warn(TAG, "Not starting activity." +
                                "\nHere are the params: " +
                                "Incoming=" + phoneStateData.isIncoming() +
                                ", currentSetting.isMissedCallInContacts=" + currentSetting.isMissedCallInContacts() +
                                ", currentSetting.isNoAnswerInContacts=" + currentSetting.isNoAnswerInContacts());
                        CallerIdActivity.onNoAfterCallScreen(context);
                        StatsReceiver.trackNoShow(context);
                        StatsReceiver.broadcastStats(context, "noshow_settings", null);
                        AnalyticsHelper.reportEvent(context, "noshow_settings", AnalyticsHelper.ReportTarget.crashlytics, "");
                        StatsReceiver.broadcastStats(context, "noshow", null);
                        AnalyticsHelper.reportEvent(context, "noshow", AnalyticsHelper.ReportTarget.crashlytics, "");
                    }
                }
            }
        }
    }

    /**
     * Returns false, after reporting noshow and noshow_settings, when the unknown-caller setting
     * is off. When it is on, the raw number is compared with each entry of the no-show list; the
     * first match reports the same two events and returns false, otherwise the result is true. A
     * null NoShowData means there is no list, so the result is true.
     */
    public final boolean shouldShowUnknown() {
        CalldoradoLog.debug(TAG, "shouldShowUnknown()");
        if (currentSetting.isUnknownCaller()) {
            boolean showAfterCall = true;
            NoShowData noShowData = clientConfig.getNoShowData();
            if (noShowData != null) {
                List<String> noShowNumbers = noShowData.getNoShowNumbers();
                // The list from getNoShowNumbers is iterated without a null check, so a NoShowData
                // that is present must carry a non-null list.
                for (String noShowNumber : noShowNumbers) {
                    // The comparison runs on the raw number, not a normalized form, and ignores
                    // only case. So "+4512345678" and "4512345678" do not match.
                    if (noShowNumber.equalsIgnoreCase(phoneStateData.getRawPhoneNumber())) {
                        CalldoradoLog.warn(TAG, "Not starting activity since the number is in the no-show list...returning");
                        StatsReceiver.broadcastStats(context, "noshow", null);
                        AnalyticsHelper.reportEvent(context, "noshow", AnalyticsHelper.ReportTarget.crashlytics, "");
                        StatsReceiver.broadcastStats(context, "noshow_settings", null);
                        AnalyticsHelper.reportEvent(context, "noshow_settings", AnalyticsHelper.ReportTarget.crashlytics, "");
                        showAfterCall = false;
                        break;
                    }
                }
            }
            return showAfterCall;
        }
        StatsReceiver.broadcastStats(context, "noshow", null);
        AnalyticsHelper.reportEvent(context, "noshow", AnalyticsHelper.ReportTarget.crashlytics, "");

        StatsReceiver.broadcastStats(context, "noshow_settings", null);
        AnalyticsHelper.reportEvent(context, "noshow_settings", AnalyticsHelper.ReportTarget.crashlytics, "");

        return false;
    }

    /**
     * The last gate before CallerIdActivity starts; from is used only for logging. A waitForSms
     * value of -1 pauses the WIC and stops here, and so does a config that is not initialized.
     * Otherwise the WIC is told the aftercall is starting and pending search threads are dropped.
     * The activity is then launched only if the phone is idle; during a call the attempt is
     * counted as a no-show.
     */
    public final void generateIntentToActivity(String from) {

        CalldoradoLog.debug(TAG, "************clientConfig.getWaitForSms() = " + clientConfig.getWaitForSms());

        if (clientConfig != null) {
            // processIntent has a path, driven by the shouldTriggerAcFromSms extra, that runs
            // onCallEnded again and so comes back to this method.
            if (clientConfig.getWaitForSms() == -1) {
                CalldoradoLog.debug(TAG, "halting aftercall for user to send sms");
                if (wicController != null) {
                    wicController.pauseForSms();
                }
                return;
            } else if (!clientConfig.isInitialized()) {
                CalldoradoLog.error(TAG, "Calldorado not initialized yet ...");
                return;
            }
        }

        CalldoradoLog.debug(TAG, "generateIntentToActivity from = " + from);

        if (wicController != null) {
            wicController.setAftercallStarting(true);
        }

        // Search threads remove themselves from the pool when they finish or are interrupted. This
        // step clears any entries still listed once the aftercall is about to start.
        if (!threadPool.isEmpty()) {
            CalldoradoLog.info(TAG, "Emptying pool 2 containing = " + threadPool.describe());
            threadPool.removeAll(threadPool);
        }

        Intent intent = new Intent(context, CallerIdActivity.class);
        intent.putExtra("from", "generateIntentToActivity");
        // NEW_TASK is required to start an activity from a context that is not an activity.
        // CLEAR_TOP brings an existing CallerIdActivity to the top instead of stacking a new one
        // above it. EXCLUDE_FROM_RECENTS keeps it out of the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_FROM_BACKGROUND);

        // The idle check reads phone state through the application instance. If a new call has
        // begun since hang-up, the aftercall is skipped and trackNoShow records it.
        if (CalldoradoApplication.getInstance(context.getApplicationContext()).getPhoneStateData().getCallState()
                == TelephonyManager.CALL_STATE_IDLE) {
            // Launch failures are printed and swallowed. Because of that, the investigation
            // timestamp is written only after startActivity succeeds.
            try {
                CalldoradoLog.debug(TAG, "Starting calleridactivity");
                StatsReceiver.trackAftercallStarted(context);
                context.startActivity(intent);
                AnalyticsHelper.saveInvestigationTimestamp(context, "INVESTIGATION_KEY_AFTERCALL_STARTED");
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            StatsReceiver.trackNoShow(context);
            CalldoradoLog.debug(TAG, "Skipping start of activity");
        }
    }

    /**
     * Fills in caller data when the number arrives in a later broadcast, after the WIC may already
     * exist. For a contact, a contact-built Search goes on the WIC, or the WIC is destroyed when
     * contacts are excluded, and into clientConfig if nothing is stored yet. For other numbers it
     * can show the number as a placeholder, start a thread that pushes the server result to the
     * WIC, and start a server search unless a result is stored. isWicEnabled matters only on the
     * non-contact path.
     */
    public final void startSearchFromPostPopulate(String phoneNumber, boolean isWicEnabled) {
        boolean isContact = ContactApi.getInstance().getContact(context, phoneNumber) != null;

        if (isContact) {
            CalldoradoLog.debug(TAG, "startSearchFromPostPopulate: is contact!");
            if (currentSetting.isWicEnabledForContacts()) {
                CalldoradoLog.debug(TAG, "postPopulateTheWic - setting contact details on WIC");
                Search search = Search.fromContact(context, phoneNumber, phoneStateData.getRawPhoneNumber(), false);
                wicController.setSearch(search);
            } else {
                CalldoradoLog.debug(TAG, "postPopulateTheWic - WIC not enabled for contacts, destroying it if it exists");
                wicController.destroy(true, TAG + " postPopulateTheWic()");
            }

            // Only an empty slot is filled, so a result already stored for this call, for example
            // from the call-log lookup in onCallStarted, is kept.
            if (clientConfig.getSearch() == null) {
                CalldoradoLog.debug(TAG, "startSearchFromPostPopulate: setting contact search");
                Search search = Search.fromContact(context, phoneNumber, phoneStateData.getRawPhoneNumber(), false);
                clientConfig.setSearch(search, TAG + " 4");
                Search.notifyContactSearch(context);
            } else {
                CalldoradoLog.debug(TAG, "startSearchFromPostPopulate: contact search already set");
            }

        } else {
            CalldoradoLog.debug(TAG, "startSearchFromPostPopulate - generate search broadcast. With WIC = " + isWicEnabled);
            if (isWicEnabled) {
                // Both name and number are set to the number, so the WIC shows the number until a
                // server result replaces it.
                wicController.setCallerInfo(phoneNumber, phoneNumber);

                CallRecorderSettings settings = CallRecorderSettings.getInstance(context);
                if (settings.isFeatureEnabled() && settings.isRecordingEnabled()) {
                    CalldoradoLog.debug(TAG, "postPopulateTheWic - setting data for Call recording feature");
                    wicController.setRecordingNumber(phoneStateData.getRawPhoneNumber());
                }

                try {
                    // runTask hands off to setServerResponseOnWic, which posts to the main looper
                    // only while the call is up, and then removes the thread from the pool. An
                    // interruption also removes it, so finished or interrupted threads leave the
                    // pool.
                    ServerSearchThread serverSearchThread = new ServerSearchThread("showServerSearchOnWicFromPostSearch") {
                        @Override
                        public void runTask() {

                            CalldoradoLog.info(TAG, getLabel() + " runner threadpool = " + threadPool.describe());
                            setServerResponseOnWic(PhoneCallHandler.this);

                            threadPool.remove(this);
                        }

                        @Override
                        public void onInterrupted() {
                            CalldoradoLog.info(TAG, getLabel() + " interrupter threadpool = " + threadPool.describe());

                            threadPool.remove(this);
                        }
                    };
                    threadPool.add(serverSearchThread);
                    serverSearchThread.start();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    CalldoradoLog.warn(TAG, "Exception e = " + e.getMessage());
                }
            }
            // Searching only when no result is stored avoids a second lookup for the same call.
            if (clientConfig.getSearch() == null) {
                CalldoradoLog.debug(TAG, "startSearchFromPostPopulate: cfg search is null");
                SearchStarter.startSearch(context, phoneNumber, !phoneStateData.isIncoming());
            } else {
                CalldoradoLog.debug(TAG, "startSearchFromPostPopulate: cfg search is NOT null");
            }
        }
    }

    /**
     * Entry point for every intent that reaches this link. It records the intent, reloads settings
     * and sets blockingButNotCdoActivated when only blocking should run. It then handles
     * NEW_OUTGOING_CALL and PHONE_STATE_CHANGED while the feature is active, and forwards
     * everything else. Any Throwable, checked or not, is rethrown unchanged through sneakyThrow.
     */
    @Override
    public final void processIntent(Intent intent) {
        try {
            currentIntent = intent;
            if (phoneStateData != null) {
                // The flag is cleared for each new intent, so a handled flag from the previous
                // broadcast is not carried over.
                phoneStateData.setHandled(false);
            }
            // Logged only on API 23 and later, where drawing overlays is a runtime permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CalldoradoLog.debug(TAG, "CanDrawOverlay=" + DeviceChecks.canDrawOverlay(context));
            }

            // A post-SMS intent skips state tracking and the activation checks. It reloads the
            // setting, which onCallEnded needs, and goes straight to the end-of-call path.
            if (intent.getBooleanExtra("shouldTriggerAcFromSms", false)) {
                CalldoradoLog.debug(TAG, "processIntent()   starting Aftercall after sending a sms");
                currentSetting = calldoradoApplication.getSettingsManager().getCurrentSetting();
                onCallEnded();
                return;
            }

            // Recorder settings are refreshed before any call handling in this broadcast reads
            // them.
            CallRecorderSettings.getInstance(context).refresh();

            currentSetting = calldoradoApplication.getSettingsManager().getCurrentSetting();

            CalldoradoLog.debug(TAG, "isDisabled = " + currentSetting.isDisabled() + ", isActivated = " + isActivated + ", blockActivated = " + clientConfig.isBlockActivated());

            boolean isDisabled = currentSetting.isDisabled();
            CalldoradoLog.debug(TAG, "Util.isCalldoradoAccepted(context) = " + AnalyticsHelper.isCalldoradoAccepted(context));
            // Blocking may still run for users who have not activated or accepted the feature. The
            // flag marks that case for onCallStarted and for the inactive branch below.
            if (clientConfig.isBlockActivated()
                    && (isDisabled || !isActivated || !AnalyticsHelper.isCalldoradoAccepted(context))) {
                blockingButNotCdoActivated = true;
                CalldoradoLog.debug(TAG, "blockingButNotCdoActivated = " + blockingButNotCdoActivated);
            }

            com.calldorado.analytics.ScreenTracker.trackScreen(context, "Phone State");

            // Active means not disabled, activated and accepted. Blocking-only users fall into the
            // else branch even though the flag above was set for them.
            if (!currentSetting.isDisabled() && isActivated && AnalyticsHelper.isCalldoradoAccepted(context)) {

                if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
                    CalldoradoLog.info(TAG, "ACTION NEW_OUTGOING_CALL");
                    CalldoradoLog.debug(TAG, "Intent extra: " + TelephonyUtil.extrasToString(intent));
                    if (!isDisabled && isActivated) {
                        // The number comes from the standard EXTRA_PHONE_NUMBER extra. resultData
                        // is the fallback when that extra is absent.
                        String phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
                        CalldoradoLog.debug(TAG, "Previous saved number: " + phoneStateData.getRawPhoneNumber());

                        String resultDataExtra = intent.getStringExtra("resultData");
                        CalldoradoLog.debug(TAG, "Extra result data: " + resultDataExtra);

                        if (phoneNumber == null) {
                            phoneNumber = resultDataExtra;
                        }

                        CalldoradoLog.debug(TAG, "EXTRA_PHONE_NUMBER: " + phoneNumber);

                        // The trimmed value replaces any number a previous call left in
                        // phoneStateData.
                        String trimmed = TelephonyUtil.trimNumber(phoneNumber);
                        CalldoradoLog.debug(TAG, "trimmed: " + trimmed);
                        phoneStateData.setRawPhoneNumber(trimmed);
                        // NEW_OUTGOING_CALL arrives before the OFFHOOK broadcast. Storing the
                        // number and the outgoing direction here lets onCallStarted use them when
                        // OFFHOOK starts the call.
                        phoneStateData.setIncoming(false);

                        // Resolved by reflection from the encoded table
                        String reflectedValue;
                        try {
                            byte classKey = (byte) (keySeed & 1);
                            byte[] table = PhoneCallHandler.keyBytes;
                            Class<?> targetClass = Class.forName(decodeString(classKey, (byte) classKey, (byte) table[38]));
                            byte methodKey = (byte) table[38];
                            byte methodStart = (byte) methodKey;
                            reflectedValue = (String) targetClass.getMethod(decodeString(methodKey, methodStart, (byte) (methodStart + 1)), null).invoke(context, null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // The reflected string is the only input to CiaChecker.isActivated. When
                        // the check passes and the call is already marked blocked, the handled
                        // flag is cleared again.
                        if (CiaChecker.isActivated(reflectedValue)) {
                            CalldoradoLog.info(TAG, "!!!!!!!!!!!!IN CIAx2!!!!!!!!!!!");
                            if (phoneStateData.isBlocked()) {
                                phoneStateData.setHandled(false);
                            }
                        }
                    } else {
                        CalldoradoLog.debug(TAG, "cdo deactivated2");
                        if (isDisabled) {
                            StatsReceiver.trackDisabled(context);
                        }
                        if (nextReceiver != null) {
                            nextReceiver.processIntent(intent);
                        }
                        StatsReceiver.broadcastStats(context, "noshow", null);
                        AnalyticsHelper.reportEvent(context, "noshow", AnalyticsHelper.ReportTarget.crashlytics, "");
                    }
                } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
                    CalldoradoLog.info(TAG, "ACTION PHONE_STATE");
                    CalldoradoLog.debug(TAG, "Intent extra: " + TelephonyUtil.extrasToString(intent));
                    /**
                     * Get current state and previous state and phone number
                     */

                    int currentState = TelephonyUtil.getCallState(intent);
                    CalldoradoLog.debug(TAG, "currentState: " + TelephonyUtil.callStateToString(currentState));

                    // On the first broadcast of a transition, the stored number is cleared so a
                    // number from the previous call cannot carry over. The state is stored too, so
                    // checks such as setServerResponseOnWic see the new state.
                    if (TelephonyUtil.isFirstBroadcast(previousState, currentState)) {
                        phoneStateData.setCallState(currentState);

                        CalldoradoLog.debug(TAG, "First broadcast, resetting phonenumber");
                        phoneStateData.setRawPhoneNumber(null);
                    }
                    CalldoradoLog.debug(TAG, "phoneStateData.getRawPhoneNumber(): " + phoneStateData.getRawPhoneNumber());

                    String incomingNumber = null;
                    // The incoming-number extra is read only when no number is stored yet. A
                    // number set by NEW_OUTGOING_CALL or by an earlier broadcast of this call
                    // takes precedence.
                    if (intent.getExtras() != null && TextUtils.isEmpty(phoneStateData.getRawPhoneNumber())) {
                        incomingNumber = intent.getExtras().getString(
                                TelephonyManager.EXTRA_INCOMING_NUMBER);
                    }

                    CalldoradoLog.info(TAG, "Phone number = " + incomingNumber);
                    if (incomingNumber != null) {
                        phoneStateData.setRawPhoneNumber(incomingNumber);
                    }

                    // Four cases follow, in this order: a call-start broadcast that already has a
                    // number, a change to idle, a later broadcast that only now brings a number,
                    // and a state change without a number. handleCallState runs in the first,
                    // second and fourth cases; the third only adds data to a call already started.
                    // Anything else counts as a duplicate and is ignored.
                    if (TelephonyUtil.isCallStartBroadcast(previousState, currentState)
                            && !TextUtils.isEmpty(phoneStateData.getRawPhoneNumber())) {
                        CalldoradoLog.debug(TAG, "Broadcast handling - got the number in the first broadcast");
                        // The state is stored before handleCallState, so code it reaches reads the
                        // new state.
                        phoneStateData.setCallState(currentState);
                        handleCallState(currentState);
                    } else if (TelephonyUtil.isIdleBroadcast(previousState, currentState)) {
                        CalldoradoLog.debug(TAG, "Broadcast handling - is in idle state");
                        phoneStateData.setCallState(currentState);
                        handleCallState(currentState);
                    } else if (!TelephonyUtil.isStateChangeWithoutNumber(previousState, currentState)
                            && incomingNumber != null && currentState != TelephonyManager.CALL_STATE_IDLE) {
                        CalldoradoLog.debug(TAG, "Broadcast handling - second broadcast with number "
                                + phoneStateData.getRawPhoneNumber());

                        // After checkBlock, a non-empty matched number in phoneStateData is used
                        // instead of the normalized raw number.
                        CallBlocker.checkBlock(context, phoneStateData, incomingNumber);
                        String phoneNumber = TelephonyUtil.normalizeNumber(phoneStateData.getRawPhoneNumber());
                        if (!TextUtils.isEmpty(phoneStateData.getMatchedNumber())) {
                            phoneNumber = phoneStateData.getMatchedNumber();
                        }

                        if (TelephonyUtil.isValidNumber(phoneNumber)) {
                            CalldoradoApplication.getInstance(context);
                            // Emergency numbers get no search and nothing on the WIC.
                            boolean isEmergency = TelephonyUtil.isEmergencyNumber(CalldoradoApplication.getEmergencyNumbers(context), phoneNumber);
                            if (!isEmergency) {
                                // With the WIC enabled, data is added only to a WIC that is
                                // already active. With it disabled, a search still runs, with
                                // isWicEnabled false, when the missed-call setting (incoming) or
                                // the no-answer setting (outgoing) asks for an aftercall.
                                if (currentSetting.isWicEnabled()) {
                                    if (wicController.isActive()) {
                                        startSearchFromPostPopulate(phoneNumber, true);
                                    }
                                } else {
                                    if (phoneStateData.isIncoming()) {
                                        if (currentSetting.isMissedCall()) {
                                            startSearchFromPostPopulate(phoneNumber, false);
                                        }
                                    } else {
                                        if (currentSetting.isNoAnswer()) {
                                            startSearchFromPostPopulate(phoneNumber, false);
                                        }
                                    }
                                }
                            } else {
                                CalldoradoLog.debug(TAG, "postPopulateTheWic - emergency number!");
                            }
                        } else {
                            CalldoradoLog.debug(TAG, "postPopulateTheWic - Valid phonenumber");
                        }
                    } else if (TelephonyUtil.isStateChangeWithoutNumber(previousState, currentState)) {
                        CalldoradoLog.debug(TAG, "Broadcast handling - no number in the first broadcast, changing state");
                        // Without a number the state change is still processed, so the call starts
                        // or ends on time. The number can arrive later through the third case.
                        handleCallState(currentState);
                    } else {
                        CalldoradoLog.debug(TAG, "Broadcast handling - double broadcast...returning");
                    }
                } else {
                    CalldoradoLog.debug(TAG, "Next receiver");
                    if (nextReceiver != null) {
                        nextReceiver.processIntent(intent);
                    }
                }
            } else {
                // Inactive path: only the first PHONE_STATE_CHANGED broadcast of a transition is
                // reported, and the intent is always forwarded at the end.
                CalldoradoLog.debug(TAG, "cdo deactivated1");

                final String phoneNumber;

                int currentState = TelephonyUtil.getCallState(intent);
                if (TelephonyUtil.isFirstBroadcast(previousState, currentState) &&
                        TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
                    // A change from IDLE to RINGING or OFFHOOK marks a call starting while the
                    // feature is inactive. Since only first broadcasts get here, it is reported
                    // once per call.
                    if (previousState == TelephonyManager.CALL_STATE_IDLE
                            && (currentState == TelephonyManager.CALL_STATE_RINGING
                            || currentState == TelephonyManager.CALL_STATE_OFFHOOK)) {
                        InactiveCallReporter.report(context, TAG);
                    }

                    CalldoradoLog.debug(TAG, "sending noactivation stats");
                    StatsReceiver.broadcastStats(context, "noshow_noactivation", null);
                    AnalyticsHelper.reportEvent(context, "noshow_noactivation", AnalyticsHelper.ReportTarget.crashlytics, "");

                    if (isDisabled) {
                        StatsReceiver.trackDisabled(context);
                    }

                    CalldoradoLog.debug(TAG, "blockingButNotCdoActivated = " + blockingButNotCdoActivated);
                    if (blockingButNotCdoActivated) {
                        StatsReceiver.broadcastStats(context, "noshow", null);
                        AnalyticsHelper.reportEvent(context, "noshow", AnalyticsHelper.ReportTarget.crashlytics, "");
                        // serverBlockControl 0 turns blocking off, 2 checks every number, and 1
                        // checks only when blocking is activated in the client config. Example:
                        // with the value 1 and isBlockActivated false, the check is skipped.
                        int serverBlockControl = calldoradoApplication.getClientConfig().getServerBlockControl();
                        CalldoradoLog.debug(TAG, "serverBlockControl = " + serverBlockControl);
                        if (serverBlockControl != 0) {
                            if (serverBlockControl == 2 ||
                                    (serverBlockControl == 1 &&
                                            calldoradoApplication.getClientConfig().isBlockActivated())) {
                                // Here the number comes only from the incoming-number extra, so a
                                // call whose intent lacks that extra is not checked.
                                if (intent.getExtras() != null) {
                                    phoneNumber = intent.getExtras().getString(
                                            TelephonyManager.EXTRA_INCOMING_NUMBER);
                                } else phoneNumber = null;
                                CalldoradoLog.debug(TAG, "number = " + phoneNumber);
                                if (phoneNumber != null) {
                                    CalldoradoLog.debug(TAG, "Checking block");
                                    CallBlocker.checkBlock(context, phoneStateData, phoneNumber);
                                }
                            }
                        }
                    }
                }
                if (nextReceiver != null) {
                    nextReceiver.processIntent(intent);
                }
            }
        } catch (Throwable throwable) {
            // sneakyThrow always throws. The throw in front of it only tells the compiler that
            // this path ends.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Opens the aftercall for an unknown number when shouldShowUnknown allows it and one of two
     * tests passes. Either the search is usable (non-null, phone idle, response code not 101) or
     * the raw number is invalid. Example: a valid number whose search returned code 101 opens
     * nothing. The same code with an invalid raw number still opens it, because the second test
     * ignores the search.
     */
    public final void startUnknown(String from, Search search) {
        CalldoradoLog.debug(TAG, "startUnknown from: " + from);
        if (shouldShowUnknown()) {
            if (search != null && phoneStateData.getCallState() == TelephonyManager.CALL_STATE_IDLE
                    && search.getResponseCode().intValue() != 101) {
                generateIntentToActivity("startUnknown");
            } else if (!TelephonyUtil.isValidNumber(phoneStateData.getRawPhoneNumber())) {
                generateIntentToActivity("startUnknown");
            }
        } else {
            CalldoradoLog.warn(TAG, "Not starting unknown activity...");
        }
    }

    /**
     * Starts per-call handling for either direction, in a fixed order. Per-call state is reset
     * first, then the call log is queried and incoming numbers are block-checked. Ads are then
     * preloaded for unblocked calls. Last, either a handshake runs or a search and the WIC are set
     * up for the number. The handshake branch leaves this call with no search and no WIC.
     */
    public final void onCallStarted(boolean isIncomingCall) {
        try {
            CalldoradoLog.debug(TAG, "onCallStarted()    isIncoming = " + isIncomingCall);
            com.calldorado.android.ad.AdState.callStarted = true;

            long snapshotTime = System.currentTimeMillis();

            // This goes to the same investigation_prefs file that saveInvestigationTime writes.
            SharedPreferences settings = context.getSharedPreferences(
                    "investigation_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("INVESTIGATION_KEY_LATEST_CALL_START", snapshotTime);
            editor.apply();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("enableWicStats", false).apply();

            phoneStateData.setCallStartTime(System.currentTimeMillis());

            StatsReceiver.trackCallStarted(context);

            clientConfig.setLastCallTime(System.currentTimeMillis());

            // These resets clear the previous call's result, name, duration and search flags.
            // Later null checks on clientConfig.getSearch() then start a fresh lookup instead of
            // reusing an old one.
            clientConfig.setAftercallState(0);
            clientConfig.setSearch(null, TAG + " 2");
            phoneStateData.setCallerName(null);
            phoneStateData.setCallDuration(0L);
            clientConfig.setSearchDone(false);
            clientConfig.setCallStartTime(System.currentTimeMillis());
            ReceiverChainBase.isSearchActive = false;

            ContactApi.getInstance().setCurrentContact(null, false, TAG);

            phoneStateData.setIncoming(isIncomingCall);
            calldoradoApplication.setCallHandled(false);

            // The call-log lookup runs only with READ_CALL_LOG. Its callback fills in the number
            // only if none is known by then, so numbers from broadcasts take precedence.
            if (DeviceChecks.hasPermission(context, Manifest.permission.READ_CALL_LOG)) {
                CallRecorderSettings.getInstance(context).queryLastCall(new ContactSearchCallback(new SearchCallback() {
                    @Override
                    public void onThreadWorkFinished(Object object) {
                        CalldoradoLog.debug(TAG, "onThreadWorkFinished()");
                        if (object instanceof CallLogObject) {
                            CallLogObject obj = (CallLogObject) object;
                            String number = obj.getNumber();
                            obj.getDuration();
                            obj.getType();
                            obj.getDate();

                            CalldoradoLog.debug(TAG, "number = " + number);
                            if (!TextUtils.isEmpty(number)) {
                                // Here we have everything from calllog, now let's do a cdo search
                                String phoneNumber = TelephonyUtil
                                        .normalizeNumber(TelephonyUtil.trimNumber(number));
                                CalldoradoLog.debug(TAG, "number normalized and trimmed = " + phoneNumber);
                                if (!TextUtils.isEmpty(phoneNumber)) {
                                    if (TextUtils.isEmpty(phoneStateData.getRawPhoneNumber())) {
                                        // The plus sign is removed; the rest must then be digits
                                        // only and greater than zero. Example: "+4512345678"
                                        // becomes "4512345678" and is used, while "0000" has
                                        // signum 0 and is logged as hidden.
                                        String strippedNumber = phoneNumber.replace("+", "");
                                        if (TextUtils.isDigitsOnly(strippedNumber) && Math.signum(Long.valueOf(strippedNumber)) == 1) {
                                            CalldoradoLog.debug(TAG, "onThreadWorkFinished: Math.signum(Long.valueOf(number) = " + Math.signum(Long.valueOf(strippedNumber)));
                                            CalldoradoLog.debug(TAG, "Doing post-search with " + phoneNumber);

                                            // Storing the number here also makes it available to
                                            // onCallEnded and searchResultReady later.
                                            phoneStateData.setRawPhoneNumber(phoneNumber);

                                            boolean isContact = ContactApi.getInstance().getContact(context, phoneNumber) != null;

                                            // Contacts are resolved locally and announced with
                                            // notifyContactSearch. Other numbers go to a server
                                            // search, with the flag true for outgoing calls.
                                            if (isContact) {
                                                Search search = Search.fromContact(context, phoneNumber, phoneNumber, false);
                                                clientConfig.setSearch(search, TAG + " 3");
                                                Search.notifyContactSearch(context);
                                            } else {
                                                SearchStarter.startSearch(context, phoneNumber, !phoneStateData.isIncoming());
                                            }
                                        } else {
                                            CalldoradoLog.warn(TAG, "onThreadWorkFinished: number is hidden");
                                        }
                                    }
                                }
                            }
                        } else {
                            CalldoradoLog.debug(TAG, "onThreadWorkFinished: number invalid!");
                        }
                    }
                }));
            }

            String phoneNumber;
            // Block checks apply only to incoming calls and use the number known so far, which may
            // still be empty.
            if (isIncomingCall) {
                phoneNumber = phoneStateData.getRawPhoneNumber();

                // Resolved by reflection from the encoded table
                String reflectedValue;
                try {
                    byte classKey = (byte) (keySeed & 1);
                    byte[] table = PhoneCallHandler.keyBytes;
                    Class<?> targetClass = Class.forName(decodeString(classKey, (byte) classKey, (byte) table[38]));
                    byte methodKey = (byte) table[38];
                    byte methodStart = (byte) methodKey;
                    reflectedValue = (String) targetClass.getMethod(decodeString(methodKey, methodStart, (byte) (methodStart + 1)), null).invoke(context, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // When CiaChecker accepts the reflected value, every incoming number is checked.
                // Otherwise serverBlockControl decides, with the same rules as in processIntent.
                if (CiaChecker.isActivated(reflectedValue)) {
                    CalldoradoLog.debug(TAG, "CIA activated");
                    CallBlocker.checkBlock(context, phoneStateData, phoneNumber);
                } else {
                    int serverBlockControl = clientConfig.getServerBlockControl();
                    if (serverBlockControl != 0) {
                        if (serverBlockControl == 2 ||
                                (serverBlockControl == 1 &&
                                        clientConfig.isBlockActivated())) {
                            CalldoradoLog.debug(TAG, "Checking block");
                            CallBlocker.checkBlock(context, phoneStateData, phoneNumber);
                        }
                    }
                }

                // Outgoing calls skip this test, so a blocking-only user still gets ads, search
                // and the WIC on outgoing calls.
                if (blockingButNotCdoActivated) {
                    StatsReceiver.broadcastSimpleStat(context, "noshow_blocked");
                    AnalyticsHelper.reportEvent(context, "noshow", AnalyticsHelper.ReportTarget.crashlytics, "");
                    return;
                }
            }

            // Ads are preloaded only for calls that are not blocked. From API 29 the service
            // starts only if overlay drawing is granted; on older versions it always starts.
            if (!phoneStateData.isBlocked()) {
                CalldoradoLog.debug(TAG, "AdLoadingService, call not blocked");
                boolean canDrawOverlays;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    canDrawOverlays = Settings.canDrawOverlays(context);
                    CalldoradoLog.debug(TAG, "AdLoadingService, startForegroundService = " + canDrawOverlays);
                } else {
                    canDrawOverlays = true;
                }
                if (canDrawOverlays) {
                    CalldoradoApplication.startAdLoadingService(context, "START_CALL_INTENT");
                }
            }

            // Threads left over from a previous call are dropped from the pool before new ones are
            // added.
            if (!threadPool.isEmpty()) {
                CalldoradoLog.info(TAG, "Emptying pool containing = " + threadPool.describe());
                threadPool.removeAll(threadPool);
            }

            // A client id of exactly "0", or a handshake not yet done, runs the handshake. Its
            // callback only checks permissions, so this call gets no search and no WIC.
            if ((calldoradoApplication.getClientConfig().getClid() != null
                    && "0".compareTo(calldoradoApplication.getClientConfig().getClid()) == 0)
                    || !calldoradoApplication.getClientConfig().isHandshakeDone()) {
                CalldoradoLog.debug(TAG, " Clid = " + calldoradoApplication.getClientConfig().getClid()
                        + ", handshake = " + calldoradoApplication.getClientConfig().isHandshakeDone());
                AnalyticsHelper.performHandshake(context, new AnalyticsHelper.HandshakeCallback() {
                    @Override
                    public void onResult(String response) {
                        CalldoradoPermissionHandler.checkPermissions(context, TAG);
                    }
                });

            } else {
                // Search and contact lookup use the normalized number. The raw form still goes to
                // setRecordingNumber and into the contact item's phone.
                phoneNumber = TelephonyUtil
                        .normalizeNumber(phoneStateData.getRawPhoneNumber());

                if (TelephonyUtil.isValidNumber(phoneNumber)) {
                    CalldoradoApplication.getInstance(context);
                    boolean isEmergency = TelephonyUtil.isEmergencyNumber(CalldoradoApplication.getEmergencyNumbers(context), phoneNumber);
                    if (!isEmergency) {
                        CalldoradoLog.debug(TAG, " Phonenumber is valid " + phoneNumber);

                        boolean isContact = ContactApi.getInstance().getContact(context, phoneNumber) != null;

                        // Non-contacts need a lookup. In demo mode the canned response is posted
                        // after 1500 ms on the calling thread's looper; otherwise a server search
                        // starts unless a result is already stored.
                        if (!isContact) {
                            if (clientConfig.isDemoMode()) {
                                new Handler().postDelayed(() -> broadcastDemoResponse(), 1500L);
                            } else {
                                CalldoradoLog.debug(TAG, "Started call generate search");
                                if (clientConfig.getSearch() == null) {
                                    SearchStarter.startSearch(context, phoneNumber, !phoneStateData.isIncoming());
                                }
                            }
                        }

                        // Every valid, non-emergency number is recorded in numberTracker, whether
                        // or not it is a contact.
                        numberTracker.addNumber(phoneNumber);

                        // isWicEnabled controls the WIC for non-contacts, and
                        // isWicEnabledForContacts controls it for contacts.
                        boolean isPostSearchCalled = currentSetting.isWicEnabled();
                        boolean isPostPopulate = currentSetting.isWicEnabledForContacts();

                        CallRecorderSettings recorderSettings = CallRecorderSettings.getInstance(context);

                        if (isContact) {
                            Search search = Search.fromContact(context, phoneNumber, phoneStateData.getRawPhoneNumber(), false);
                            // When the first item is a contact, its first phone number is
                            // overwritten with the raw number.
                            if (Search.hasItems(search) && search.getItems().get(0).isContact()) {
                                search.getItems().get(0).getPhones().get(0).setNumber(phoneStateData.getRawPhoneNumber());
                            }

                            if (search != null) {
                                CalldoradoLog.info(TAG, "onCallStarted search = " + search.toString());
                            }

                            // The contact WIC is created, filled and shown in one go, because the
                            // contact data is already local.
                            if (isPostPopulate) {
                                if (recorderSettings.isFeatureEnabled() && recorderSettings.isRecordingEnabled()) {
                                    CalldoradoLog.debug(TAG, "Setting data for Call recording feature, 1: phone = " + phoneStateData.getRawPhoneNumber());
                                    wicController.setRecordingNumber(phoneStateData.getRawPhoneNumber());
                                }
                                CalldoradoLog.debug(TAG, "Creating WIC contact");
                                CalldoradoLog.debug(TAG, "onCallStarted: keyguard on " + isKeyguardLocked() +
                                        ", interactive=" + isScreenInteractive() +
                                        ", interactive+nokeyguard " + isInteractiveAndUnlocked());
                                wicController.create(context,
                                        isIncomingCall, recorderSettings.isAutoRecordEnabled(),
                                        recorderSettings.isRecordingEnabled()
                                );
                                wicController.setSearch(search);
                                wicController.updateViews();
                                wicController.show();
                            }

                            // The contact search goes into clientConfig only if the call-log
                            // callback has not stored one already.
                            if (clientConfig.getSearch() == null) {
                                clientConfig.setSearch(search, TAG + " 4");
                            }
                        } else {
                            if (isPostSearchCalled) {
                                if (recorderSettings.isFeatureEnabled() && recorderSettings.isRecordingEnabled()) {
                                    CalldoradoLog.debug(TAG, "Setting data for Call recording feature, 2: phone = " + phoneNumber);
                                    wicController.setRecordingNumber(phoneStateData.getRawPhoneNumber());
                                }
                                CalldoradoLog.debug(TAG, "Creating WIC non contact");
                                CalldoradoLog.debug(TAG, "onCallStarted: keyguard on " + isKeyguardLocked() +
                                        ", interactive=" + isScreenInteractive() +
                                        ", interactive+nokeyguard " + isInteractiveAndUnlocked());
                                wicController.create(context,
                                        isIncomingCall, recorderSettings.isAutoRecordEnabled(),
                                        recorderSettings.isRecordingEnabled()
                                );
                                // While a search is running, the number stands in for the name.
                                // The thread below later calls setServerResponseOnWic to show the
                                // stored result.
                                if (isSearchActive) {
                                    wicController.setCallerInfo(phoneNumber, phoneNumber);
                                }
                                try {
                                    ServerSearchThread serverSearchThread = new ServerSearchThread("showServerSearchOnWic") {
                                        @Override
                                        public void runTask() {

                                            CalldoradoLog.info(TAG, getLabel() + " runner threadpool = " + threadPool.describe());
                                            setServerResponseOnWic(PhoneCallHandler.this);

                                            threadPool.remove(this);
                                        }

                                        @Override
                                        public void onInterrupted() {

                                            CalldoradoLog.info(TAG, getLabel() + " interrupter threadpool = " + threadPool.describe());

                                            threadPool.remove(this);
                                        }
                                    };
                                    threadPool.add(serverSearchThread);
                                    serverSearchThread.start();
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                    CalldoradoLog.warn(TAG, "Exception e = " + e.getMessage());
                                }

                            } else {
                                CalldoradoLog.warn(TAG, "!!! Wic is disabled in ScreenConfig !!!");
                            }
                        }
                    } else {
                        CalldoradoLog.debug(TAG, "Emergenzy number. Number is = " + phoneNumber);
                    }
                } else {

                    // An invalid number, such as a hidden caller, still gets a WIC, built with an
                    // empty search.
                    CalldoradoLog.debug(TAG, "Not valid number. Number is = " + phoneNumber);

                    CallRecorderSettings recorderSettings = CallRecorderSettings.getInstance(context);
                    if (recorderSettings.isFeatureEnabled() && recorderSettings.isRecordingEnabled()) {
                        CalldoradoLog.debug(TAG, "Setting data for Call recording feature, 1: phone = " + phoneStateData.getRawPhoneNumber());
                        wicController.setRecordingNumber(phoneStateData.getRawPhoneNumber());
                    }
                    CalldoradoLog.debug(TAG, "Creating WIC for hidden, or no-number");
                    CalldoradoLog.debug(TAG, "onCallStarted: keyguard on " + isKeyguardLocked() +
                            ", interactive=" + isScreenInteractive() +
                            ", interactive+nokeyguard " + isInteractiveAndUnlocked());
                    wicController.create(context,
                            isIncomingCall, recorderSettings.isAutoRecordEnabled(),
                            recorderSettings.isRecordingEnabled()
                    );
                    wicController.setSearch(Search.createEmpty());
                    wicController.updateViews();
                    wicController.show();
                }
            }

            CalldoradoLog.debug(TAG, "onCallStarted: " + phoneStateData.toString());

            // The first-call stat is sent once; setFirstCallDone switches the flag so later calls
            // skip it.
            if (clientConfig.isFirstCall()) {
                clientConfig.setFirstCallDone();
                StatsReceiver.broadcastStats(context, "first_time_phone_call", null);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * True only when the screen is on and no lock screen is shown. onCallStarted uses it only for
     * logging.
     */
    public final boolean isInteractiveAndUnlocked() {
        return isScreenInteractive() && !isKeyguardLocked();
    }

    /**
     * PowerManager.isInteractive exists from API 20; older versions fall back to the deprecated
     * isScreenOn.
     */
    public final boolean isScreenInteractive() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isInteractive();
        } else {
            //noinspection deprecation
            return powerManager.isScreenOn();
        }
    }

    public final boolean isKeyguardLocked() {
        KeyguardManager keyguardManager;
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardLocked();
    }

    /**
     * Runs at hang-up, and also for the post-SMS intent. It records the end time, tears down the
     * WIC and returns early for emergency or blocked numbers. It then stops any recording and may
     * notify about the overlay permission. Last, it picks the search to pass to searchResultReady,
     * or opens the aftercall directly.
     */
    public final void onCallEnded() {

        CalldoradoLog.debug(TAG, " call ended");

        long snapshotTime = System.currentTimeMillis();
        SharedPreferences settings = context.getSharedPreferences(
                "investigation_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("INVESTIGATION_KEY_LATEST_CALL_END", snapshotTime);
        editor.apply();

        phoneStateData.setCallEndTime(System.currentTimeMillis());

        CalldoradoLog.debug(TAG, "blocked " + phoneStateData.isBlocked());

        StatsReceiver.trackCallEnded(context);

        // The WIC is hidden and destroyed before any aftercall decision is made.
        wicController.hide();
        wicController.destroy(true, "CALLSTATE onCallEnded");

        String number = phoneStateData.getRawPhoneNumber();

        CalldoradoLog.debug(TAG, "PhoneStateData.phoneNumber: : " + number);

        CalldoradoApplication.getInstance(context);
        boolean isEmergency = TelephonyUtil.isEmergencyNumber(CalldoradoApplication.getEmergencyNumbers(context), number);
        // Emergency calls end here with no aftercall. The number-blocked flag is set in
        // clientConfig; the check below reads and clears it on a later run.
        if (isEmergency) {

            CalldoradoLog.warn(TAG, "Emergency number detected...returning");
            calldoradoApplication.getClientConfig().setNumberBlocked(true);

            StatsReceiver.broadcastStats(context, "noshow", null);
            AnalyticsHelper.reportEvent(context, "noshow", AnalyticsHelper.ReportTarget.crashlytics, "");

            StatsReceiver.broadcastStats(context, "noshow_emergency", null);
            AnalyticsHelper.reportEvent(context, "noshow_emergency", AnalyticsHelper.ReportTarget.crashlytics, "");
            return;
        }

        // The blocked flag is cleared when it is read, so it suppresses only one aftercall.
        if (clientConfig.isNumberBlocked()) {

            CalldoradoLog.debug(TAG, "Number is blocked in phoneStateData...returning");
            clientConfig.setNumberBlocked(false);

            StatsReceiver.broadcastStats(context, "noshow", null);
            AnalyticsHelper.reportEvent(context, "noshow", AnalyticsHelper.ReportTarget.crashlytics, "");

            StatsReceiver.broadcastStats(context, "noshow_blocked", null);
            AnalyticsHelper.reportEvent(context, "noshow_blocked", AnalyticsHelper.ReportTarget.crashlytics, "");
            return;
        }

        // An active recording is marked as stopped in both phoneStateData and the recorder
        // settings.
        if (phoneStateData.isRecording()) {
            phoneStateData.setRecording(false);
            CallRecorderSettings recorderSettings = CallRecorderSettings.getInstance(context);
            recorderSettings.setRecordingActive(false);
        }

        // From API 29, a missing overlay permission triggers a notification, but only once the app
        // has a recorded last-active time.
        if (ApplicationState.getInstance().getLastActiveTime() != 0L &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                !Settings.canDrawOverlays(context)) {
            OverlayPermissionNotifier.showNotification(context);
        }

        StatsReceiver.broadcastStats(context, "phone_calls", null);
        AnalyticsHelper.reportEvent(context, "phone_calls", AnalyticsHelper.ReportTarget.crashlytics, "");
        // There are three cases: a search still waiting for its response, a search marked active,
        // or a finished search. Example: for a non-contact whose server lookup has not answered,
        // the stored search is cleared, a new lookup is scheduled 7000 ms later on the calling
        // thread's looper, and the aftercall starts at once.
        if (clientConfig.isSearchInProgress() && clientConfig.isWaitingForResponse()) {
            boolean isContact = ContactApi.getInstance().getContact(context, number) != null;
            if (isContact) {

                CalldoradoLog.debug(TAG, "Search contact");

                Search search = clientConfig.getSearch();

                if (search == null) {
                    if (TextUtils.isEmpty(phoneStateData.getRawPhoneNumber())) {
                        CalldoradoLog.debug(TAG, "Search no number");
                        searchResultReady(Search.createEmpty());
                    } else {
                        // A contact with a number but no stored search opens the aftercall
                        // directly, skipping the settings checks in searchResultReady.
                        generateIntentToActivity("onCallEndedCommFailure");
                    }
                } else {
                    searchResultReady(search);
                }
            } else {
                clientConfig.setSearch(null, TAG + " 1");
                new Handler().postDelayed(() -> startSearchForNumber(number), 7000L);
                generateIntentToActivity("onCallEndedBeforeResponse");
            }
        } else if (isSearchActive) {
            CalldoradoLog.debug(TAG, "Search active ");
            generateIntentToActivity("onCallEndedBeforeResponse");
        } else {
            CalldoradoLog.debug(TAG, "Search received");

            Search search = clientConfig.getSearch();

            if (search == null) {
                CalldoradoLog.debug(TAG, "Search is null");
                // With no stored search, a contact call opens the aftercall only if contacts are
                // enabled. Any other call sends an empty search through searchResultReady.
                if (ContactApi.getInstance().isContactCall()) {

                    if (currentSetting.isContactsEnabled()) {
                        generateIntentToActivity("onCallEndedContactsEnabled");
                    } else {
                        CalldoradoLog.debug(TAG, "onCallEnded: Contacts disabled...not starting aftercall");
                    }

                } else {
                    CalldoradoLog.debug(TAG, "Search is not a contact");
                    searchResultReady(Search.createEmpty());
                }
            } else {
                searchResultReady(search);
            }
        }
        CalldoradoLog.debug(TAG, "onCallEnded: " + phoneStateData.toString());
    }

    /**
     * Stores a phone-call event of type UNKNOWN, stamped with the current time. The shared
     * EventModel.dateFormat is set to UTC on each call before it formats the time.
     */
    public final void saveCallEvent(String number) {
        EventModel.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = EventModel.dateFormat.format(Calendar.getInstance().getTime());
        EventModel eventModel = new EventModel(EventModel.EventType.UNKNOWN, false, false, false,
                EventModel.EventCategory.PHONECALL, date, "unknown", number);
        EventDao.getInstance(context).insert(eventModel);
    }

    /**
     * Turns a classified state into call actions after updating the call monitor. RINGING starts
     * an incoming call. OFFHOOK starts an outgoing call when the previous state is IDLE, and
     * otherwise only refreshes the WIC if refresh is allowed and the WIC is enabled. IDLE ends the
     * call: it destroys the WIC, works out the duration and whether the call counts as completed,
     * may save an event, records IDLE as the previous state and runs onCallEnded.
     */
    public final void handleCallState(int currentState) {
        calldoradoApplication.getCallMonitor().update(context);
        switch (currentState) {
            case TelephonyManager.CALL_STATE_RINGING: {

                CalldoradoLog.debug(TAG, "CALL_STATE_RINGING 1");
                onCallStarted(true);
                break;
            }
            case TelephonyManager.CALL_STATE_OFFHOOK: {

                CalldoradoLog.debug(TAG, "CALL_STATE_OFFHOOK 1");
                if (previousState == TelephonyManager.CALL_STATE_IDLE) {
                    onCallStarted(false);
                } else if (AnalyticsHelper.isWicRefreshAllowed(context)
                        && calldoradoApplication.getSettingsManager().getCurrentSetting().isWicEnabled()) {
                    wicController.refreshOnOffhook(true, calldoradoApplication);
                }
                break;
            }
            case TelephonyManager.CALL_STATE_IDLE: {

                CalldoradoLog.debug(TAG, "Destroyed from CALL_STATE_IDLE");

                wicController.destroy(true, "CALLSTATE IDLE");

                long callHangupTimeInMs = System.currentTimeMillis();
                // Length is measured from the start time set in onCallStarted, so for incoming
                // calls it includes the ringing time.
                long callLengthInMs = callHangupTimeInMs -
                        phoneStateData.getCallStartTime();
                // An incoming call is completed when it had gone off-hook. Otherwise it is not
                // completed, except that a call with no number counts as completed if it lasted at
                // least the threshold. Example with a 10000 ms threshold: an incoming call with no
                // number that lasts 12000 ms is completed.
                if (phoneStateData.isIncoming()) {

                    CalldoradoLog.debug(TAG, "CALL_STATE_IDLE 1");
                    if (previousState == TelephonyManager.CALL_STATE_OFFHOOK) {
                        CalldoradoLog.debug(TAG, "CALL_STATE_IDLE 2");
                        phoneStateData.setCallDuration(callLengthInMs);
                        phoneStateData.setCallCompleted(true);
                    } else {

                        CalldoradoLog.debug(TAG, "CALL_STATE_IDLE 3" +
                                "      previousState = " + previousState +
                                ",     callLengthInMs = " + callLengthInMs +
                                ",   phoneNumber=" + phoneStateData.getRawPhoneNumber());

                        phoneStateData.setCallCompleted(false);
                        if (TextUtils.isEmpty(phoneStateData.getRawPhoneNumber())) {
                            CalldoradoLog.debug(TAG, "CALL_STATE_IDLE 3 number is null or empty");
                            phoneStateData.setCallDuration(callLengthInMs);
                            if (callLengthInMs >= clientConfig.getCompletedCallTimeConstantMs()) {
                                phoneStateData.setCallCompleted(true);
                            }
                        }
                    }
                } else {

                    CalldoradoLog.debug(TAG, "CALL_STATE_IDLE 4");
                    // For an outgoing call that went off-hook, completed means strictly longer
                    // than the threshold. Example with 10000 ms: a 10000 ms call is not completed
                    // and a 10001 ms call is. Without a previous OFFHOOK, the duration and
                    // completed flag are not changed here.
                    if (previousState == TelephonyManager.CALL_STATE_OFFHOOK) {
                        CalldoradoLog.debug(TAG, "CALL_STATE_IDLE 5");
                        phoneStateData.setCallDuration(callLengthInMs);
                        phoneStateData.setCallCompleted(callLengthInMs >
                                clientConfig.getCompletedCallTimeConstantMs());
                    }
                }

                String logString;

                // These strings are built only for the log message below.
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
                String logEndTime = formatter.format(callHangupTimeInMs);
                String logStartTime = formatter.format(phoneStateData.getCallStartTime());
                String logCompletedCallCriteriaFastAsSnot = formatter.format(clientConfig.getCompletedCallTimeConstantMs());
                String logFinalCallLength = formatter.format(callLengthInMs);

                if (phoneStateData.isIncoming()) {
                    String logDescriptiveReason = "call was refused";
                    if (phoneStateData.isCallCompleted()) {
                        logDescriptiveReason = "call was picked up";
                    }
                    logString = "incoming completed call: " +
                            phoneStateData.isCallCompleted() + " because " + logDescriptiveReason;

                } else {
                    logString = "outgoing completed call: " +
                            phoneStateData.isCallCompleted() + " because " +
                            logFinalCallLength + " > " + logCompletedCallCriteriaFastAsSnot;
                }
                CalldoradoLog.info(TAG,
                        "PhoneStateData.getTimeWhenCallWasInitiated(): "
                                + logStartTime
                                + "\nPhoneStateReceiver callHangupTimeInMs: "
                                + logEndTime
                                + "\nclientConfig.getCompletedCallTimeConstantMs(): "
                                + logCompletedCallCriteriaFastAsSnot
                                + "\nCallLength without reading the log: "
                                + logFinalCallLength
                                + "\n" + logString);

                // Events are saved only for calls longer than the threshold, which is given in
                // seconds and converted to milliseconds. Example: a threshold of 5 gives 5000 ms,
                // so a 6000 ms call is saved.
                if (callLengthInMs > (clientConfig.getEventThresholdSeconds() * 1000)) {
                    saveCallEvent(phoneStateData.getRawPhoneNumber());
                }

                CalldoradoLog.debug(TAG, "CALL_STATE_IDLE 6" + " previousState=" + previousState + ", state=" + currentState);
                // Both previousState and the stored state become IDLE before onCallEnded runs.
                // Code it reaches, such as the idle check in generateIntentToActivity, then sees
                // the call as over.
                previousState = currentState;
                phoneStateData.setCallState(currentState);

                onCallEnded();
                break;
            }
        }
    }

    /**
     * Table read by decodeString, filled by initKeyTable from the static initializer.
     */
    public static byte[] keyBytes;
    /**
     * Its lowest bit gives the key passed to decodeString at both reflection sites.
     */
    public static int keySeed;

    /**
     * Runs from the static initializer, so the table is set before any code in the class reads it.
     */
    public static void initKeyTable() {
        keyBytes = new byte[]{73, -59, -109, 100, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7,
                14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
        keySeed = 95;
    }

    // Decodes a string from the encoded table
    public static String decodeString(byte lengthKey, byte startKey, int offsetKey) {
        // The output length is lengthKey * 9 + 14, and reading starts at index offsetKey * 22 + 4
        // of the table. When the table is present, the first byte is 103 - startKey * 6. Each
        // following byte is the previous byte plus the table byte at the current position minus 8,
        // and the index advances by one per byte.
        int index = offsetKey * 22 + 4;
        int value = 103 - startKey * 6;
        byte[] table = keyBytes;
        int length = lengthKey * 9 + 14;
        byte[] nameBytes = new byte[length];
        int last = length - 1;
        int position;
        int step;

        if (table == null) {
            step = value;
            position = 0;
            value = last;
        } else {
            nameBytes[0] = (byte) value;
            position = 1;
            if (last == 0) {
                return new String(nameBytes, 0);
            }
            step = table[index];
        }

        while (true) {
            index++;
            int current = position;
            value = value + step - 8;
            nameBytes[current] = (byte) value;
            position = current + 1;
            if (current == last) {
                break;
            }
            step = table[index];
        }

        // The String(byte[], int) constructor uses 0 as the high byte, so each byte maps directly
        // to one char in the range 0 to 255, with no charset involved.
        return new String(nameBytes, 0);
    }

    /**
     * Because T is erased, the cast is unchecked, and any Throwable, checked ones included, is
     * thrown as it is, with no wrapping and no throws clause at the call site. The
     * RuntimeException return type is never produced; it only lets callers write throw
     * sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Runs once when the class is initialized, before any static or instance method can read
        // the table.
        initKeyTable();
    }
}
