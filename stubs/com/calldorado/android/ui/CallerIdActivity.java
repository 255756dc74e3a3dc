// Stand-in for the caller-ID SDK's after-call screen (com.calldorado.android.ui.CallerIdActivity).
// A plain layout (cdo_activity_caller_id) with the views the parts in src/main/java look up; it
// creates those parts (AnimationSetupLayoutListener, AppIconClickListener, CardListMarginLayoutListener,
// StagingModeBannerTask, HeaderMeasureLayoutListener, RefreshButtonClickListener, CallerInfoCardListener,
// HeaderDragTouchListener, AdOverlayLayoutListener, HeaderCollapseAnimationThread, CardActionListener,
// AdRenderedListener, AdRefreshClickListener, ScrollOffsetListener), wires them to its views and keeps
// the state they read and write.
package com.calldorado.android.ui;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calls.PhoneStateData;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.R;
import com.calldorado.android.ad.AdResultSet;
import com.calldorado.data.AdOverlayItem;
import com.calldorado.data.Address;
import com.calldorado.data.Item;
import com.calldorado.data.Phone;
import com.calldorado.data.ReEngagement;
import com.calldorado.data.Search;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

public class CallerIdActivity extends Activity {
    public static final String TAG = "CallerIdActivity";

    /** How the guides of app.calls.GuideList are shown on this screen. */
    public enum kXt {carousel, card}

    public boolean manualContactSent;

    // The vertical drag over the list, shared by every instance like the SDK's own fields.
    private static float lastDragY;
    private static float dragDelta;

    private ClientConfig clientConfig;
    private PhoneStateData phoneStateData;
    private Search search;
    private CallerInfo callerInfo;
    private String contactName;
    private boolean fromHost;
    private boolean restored;
    private boolean contactLoaded;
    private boolean cardReady;
    private boolean cardExpanded;
    private boolean adOverlayPending;
    private boolean canAnimate = true;

    private ConstraintLayout rootView;
    private View toolbar;
    private View headerView;
    private RecyclerView recyclerView;
    private AppBarLayout appBarLayout;
    private FrameLayout overlayContainer;
    private TextView nameTextView, subtitleTextView, numberTextView, actionTextView;
    private View centerLayout, leftLayout, rightLayout;
    private final ConstraintSet constraintSet = new ConstraintSet();

    private final List<CardList.CardItem> cards = new ArrayList<>();
    private CardList cardListAdapter;
    private final AdBannerHelper adBannerHelper = new AdBannerHelper();
    private AdResultSet adResultSet;
    private AdOverlayItem adOverlay;
    private ReEngagement reEngagement;
    private Runnable onInteractiveAction;

    private ConstraintLayout.LayoutParams headerLayoutParams;
    private int pendingTop, pendingBottom;
    private int headerTopMargin, newTopMargin;
    private int animationStep, cardOffset;
    private int collapsedMargin, openMargin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restored = savedInstanceState != null;
        CalldoradoApplication application = CalldoradoApplication.getInstance(this);
        clientConfig = application.getClientConfig();
        phoneStateData = application.getPhoneStateData();
        // The call handler opens the screen after a call; any other opener is the host app.
        fromHost = !"generateIntentToActivity".equals(getIntent().getStringExtra("from"));
        search = clientConfig.getSearch();
        Item item = getItem();
        contactLoaded = item != null;
        contactName = item != null && item.getName() != null ? item.getName()
                : search != null && search.getContactName() != null ? search.getContactName()
                : getString(com.teltarex.acr.R.string.cdo_unknown_caller);
        callerInfo = new CallerInfo(phoneStateData.getRawPhoneNumber());

        setContentView(com.teltarex.acr.R.layout.cdo_activity_caller_id);
        rootView = findViewById(com.teltarex.acr.R.id.cdo_root);
        toolbar = findViewById(com.teltarex.acr.R.id.cdo_toolbar);
        headerView = findViewById(com.teltarex.acr.R.id.cdo_header);
        recyclerView = findViewById(com.teltarex.acr.R.id.cdo_card_list);
        appBarLayout = findViewById(com.teltarex.acr.R.id.cdo_app_bar);
        overlayContainer = findViewById(com.teltarex.acr.R.id.cdo_ad_container);
        centerLayout = findViewById(com.teltarex.acr.R.id.cdo_center_layout);
        nameTextView = findViewById(com.teltarex.acr.R.id.cdo_name);
        subtitleTextView = findViewById(com.teltarex.acr.R.id.cdo_subtitle);
        numberTextView = findViewById(com.teltarex.acr.R.id.cdo_number);
        actionTextView = findViewById(com.teltarex.acr.R.id.cdo_action);
        leftLayout = findViewById(com.teltarex.acr.R.id.cdo_mini_name);
        rightLayout = findViewById(com.teltarex.acr.R.id.cdo_refresh);

        nameTextView.setText(contactName);
        ((TextView) leftLayout).setText(contactName);
        if (item != null && item.getAddresses() != null && !item.getAddresses().isEmpty()) {
            subtitleTextView.setText(getAddressText(0));
        }
        if (callerInfo.isNumberHidden()) {
            numberTextView.setVisibility(View.GONE);
            actionTextView.setVisibility(View.VISIBLE);
        } else {
            numberTextView.setText(phoneStateData.getFormattedNumber());
        }

        CallerInfoCardListener callerInfoListener = new CallerInfoCardListener(this);
        findViewById(com.teltarex.acr.R.id.cdo_call).setOnClickListener(v -> callerInfoListener.onCall());
        nameTextView.setOnLongClickListener(v -> {
            callerInfoListener.onDebugClick();
            return true;
        });
        findViewById(R.id.app_icon_layout).setOnClickListener(new AppIconClickListener(this));
        rightLayout.setOnClickListener(new RefreshButtonClickListener(this));
        overlayContainer.setOnClickListener(new AdRefreshClickListener(this));
        appBarLayout.addOnOffsetChangedListener(new ScrollOffsetListener(this));

        buildCards(item);
        cardListAdapter = new CardList(this, new CardActionListener(this));
        cardListAdapter.setCards(cards);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(cardListAdapter);
        recyclerView.addOnItemTouchListener(new HeaderDragTouchListener(this));
        cardReady = true;

        LinearLayout wicLayout = findViewById(com.teltarex.acr.R.id.cdo_wic_layout);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderMeasureLayoutListener(this, true));
        wicLayout.getViewTreeObserver().addOnGlobalLayoutListener(new CardListMarginLayoutListener(this, wicLayout));
        refreshAdView(this);
        overlayContainer.getViewTreeObserver().addOnGlobalLayoutListener(new AdOverlayLayoutListener(this, adResultSet));
        rootView.post(new StagingModeBannerTask(this));
    }

    /** The cards the SDK shows for this caller, in its order. */
    private void buildCards(Item item) {
        cards.add(card(300, getString(com.teltarex.acr.R.string.cdo_card_callinfo), contactName, null));
        if (item != null && item.getAddresses() != null && !item.getAddresses().isEmpty()) {
            cards.add(card(320, getString(com.teltarex.acr.R.string.cdo_card_address), getAddressText(0), null));
        }
        if (item != null && item.getPhones() != null) {
            for (Phone phone : item.getPhones()) {
                cards.add(card(350, contactName, phone.getNumber(), phone.getNumber()));
            }
        }
        if (item != null && item.getEmails() != null && !item.getEmails().isEmpty()) {
            cards.add(card(340, getString(com.teltarex.acr.R.string.cdo_card_email), item.getEmails().get(0).getAddress(), null));
        }
        if (search == null || !search.isContact()) {
            cards.add(card(390, getString(com.teltarex.acr.R.string.cdo_card_helpus), null, null));
            cards.add(card(370, getString(com.teltarex.acr.R.string.cdo_card_warn), null, null));
        }
        cards.add(card(460, getString(com.teltarex.acr.R.string.cdo_card_search), null, null));
        cards.add(card(440, getString(com.teltarex.acr.R.string.cdo_card_reminder), null, null));
        cards.add(card(450, getString(com.teltarex.acr.R.string.cdo_card_rate), null, null));
    }

    private static CardList.CardItem card(int type, String title, String text, String phoneNumber) {
        CardList.CardItem cardItem = new CardList.CardItem();
        cardItem.setType(type);
        cardItem.setTitle(title);
        cardItem.setText(text);
        cardItem.setPhoneNumber(phoneNumber);
        return cardItem;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is in front again, so the device is in use.
        if (onInteractiveAction != null && isDeviceInteractiveNoKeyguard()) {
            onInteractiveAction.run();
        }
    }

    // ---- instance members the parts call

    public void call(String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public Item getItem() {
        return search == null ? null : Search.getFirstItem(search);
    }

    public String getAddressText(int index) {
        Address address = getItem().getAddresses().get(index);
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{join(address.getStreet(), address.getStreetNumber()),
                join(address.getZip(), address.getCity()), address.getCountry()}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? ", " : "").append(part);
            }
        }
        return text.toString();
    }

    private static String join(String a, String b) {
        return TextUtils.isEmpty(a) ? b : TextUtils.isEmpty(b) ? a : a + " " + b;
    }

    /** The caller's phone at index; without a search item, the number of the call. */
    public Phone getPhone(int index) {
        Item item = getItem();
        if (item != null && item.getPhones() != null && item.getPhones().size() > index) {
            return item.getPhones().get(index);
        }
        Phone phone = new Phone();
        phone.setNumber(phoneStateData.getRawPhoneNumber());
        return phone;
    }

    /** Keeps the caller's rating and review text, under the caller's number. */
    public void insertReviewEvent(int rating, String text) {
        getSharedPreferences("cdo_reviews", MODE_PRIVATE).edit()
                .putInt(getCallerNumber(this) + "_rating", rating)
                .putString(getCallerNumber(this) + "_text", text)
                .apply();
    }

    public boolean isDeviceInteractiveNoKeyguard() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        return powerManager.isInteractive() && !keyguardManager.isKeyguardLocked();
    }

    public void setOnInteractiveAction(Runnable action) {
        onInteractiveAction = action;
    }

    // ---- static members the parts and the call handler call

    /** A call ended without this screen: the drag of an earlier screen is forgotten. */
    public static void onNoAfterCallScreen(Context context) {
        CalldoradoLog.debug(TAG, "no after-call screen for this call");
        lastDragY = 0;
        dragDelta = 0;
    }

    public static void refreshAdView(CallerIdActivity ca) {
        // The ad network is not rebuilt: a plain placeholder takes the ad's place.
        FrameLayout container = ca.overlayContainer;
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (ca.adOverlay == null || container.getChildAt(i) != ca.adOverlay.getOverlayView()) {
                container.removeViewAt(i);
            }
        }
        TextView placeholder = new TextView(ca);
        placeholder.setText(com.teltarex.acr.R.string.cdo_ad);
        placeholder.setGravity(android.view.Gravity.CENTER);
        container.addView(placeholder, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.getViewTreeObserver().addOnGlobalLayoutListener(new AdRenderedListener(ca, container));
    }

    public static ClientConfig getClientConfig(CallerIdActivity ca) {
        return ca.clientConfig;
    }

    public static AdResultSet getAdResultSet(CallerIdActivity ca) {
        return ca.adResultSet;
    }

    public static void setAdOverlay(CallerIdActivity ca, AdOverlayItem item) {
        ca.adOverlay = item;
    }

    public static AdOverlayItem getAdOverlay(CallerIdActivity ca) {
        return ca.adOverlay;
    }

    public static ViewGroup getOverlayContainer(CallerIdActivity ca) {
        return ca.overlayContainer;
    }

    /** Shows the overlay on the ad for timeMs more, then takes it away (0: at once). */
    public static void updateStatus(CallerIdActivity ca, int timeMs, String reason) {
        CalldoradoLog.debug(TAG, "updateStatus " + timeMs + " ms: " + reason);
        if (ca.adOverlay != null) {
            ca.adOverlay.startDismissTimer(timeMs);
        }
    }

    public static AdBannerHelper getAdBannerHelper(CallerIdActivity ca) {
        return ca.adBannerHelper;
    }

    public static boolean isAdShowing(CallerIdActivity ca) {
        return ca.fromHost;
    }

    public static boolean isTriggeredFromHost(CallerIdActivity ca) {
        return ca.fromHost;
    }

    public static boolean isAdOverlayPending(CallerIdActivity ca) {
        return ca.adOverlayPending;
    }

    public static void setAdOverlayPending(CallerIdActivity ca, boolean pending) {
        ca.adOverlayPending = pending;
    }

    /** The caller's phone number. */
    public static String getCallerNumber(CallerIdActivity ca) {
        return ca.phoneStateData.getRawPhoneNumber();
    }

    public static String getContactName(CallerIdActivity ca) {
        return ca.contactName;
    }

    public static PhoneStateData getPhoneStateData(CallerIdActivity ca) {
        return ca.phoneStateData;
    }

    public static Search getSearch(CallerIdActivity ca) {
        return ca.search;
    }

    public static CalldoradoApplication getApplication(CallerIdActivity ca) {
        return CalldoradoApplication.getInstance(ca);
    }

    public static CallerInfo getContactInfo(CallerIdActivity ca) {
        return ca.callerInfo.isNumberHidden() ? null : ca.callerInfo;
    }

    public static String getPreviousNumber(CallerIdActivity ca) {
        return ca.phoneStateData.getRawPhoneNumber();
    }

    public static String getAdText(CallerIdActivity ca) {
        return ca.phoneStateData.getRawPhoneNumber();
    }

    public static ReEngagement getReEngagement(CallerIdActivity ca) {
        return ca.reEngagement;
    }

    public static void onReEngagementOpened(CallerIdActivity ca, ReEngagement reEngagement) {
        CalldoradoLog.debug(TAG, "re-engagement opened: " + reEngagement.getPrefixPath());
    }

    public static NewsCard getNewsCard(CallerIdActivity ca) {
        // News come from the SDK's server, which is not rebuilt.
        return null;
    }

    public static CallerInfo getCallerInfo(CallerIdActivity ca) {
        return ca.callerInfo;
    }

    public static void clearContactLoaded(CallerIdActivity ca) {
        ca.contactLoaded = false;
    }

    public static boolean isContactLoaded(CallerIdActivity ca) {
        return ca.contactLoaded;
    }

    public static List<CardList.CardItem> getCards(CallerIdActivity ca) {
        return ca.cards;
    }

    public static CardList getCardListAdapter(CallerIdActivity ca) {
        return ca.cardListAdapter;
    }

    public static void shareText(CallerIdActivity ca, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        ca.startActivity(Intent.createChooser(intent, subject));
    }

    public static boolean isCardReady(CallerIdActivity ca) {
        return ca.cardReady;
    }

    public static boolean isCardExpanded(CallerIdActivity ca) {
        return ca.cardExpanded;
    }

    public static View getRootView(CallerIdActivity ca) {
        return ca.rootView;
    }

    public static ConstraintLayout getRootConstraintLayout(CallerIdActivity ca) {
        return ca.rootView;
    }

    /** After the header is measured: the side margins of the mini name bar, and dragging on. */
    public static void setupAnimationValues(CallerIdActivity ca) {
        ca.collapsedMargin = ca.findViewById(R.id.app_icon_layout).getWidth();
        ca.openMargin = Math.round(16 * ca.getResources().getDisplayMetrics().density);
        if (ca.animationStep == 0 && ca.cardOffset == 0) {
            measureTranslationValues(ca);
        }
    }

    /** The header's top margin runs from under the toolbar (closed) to below it (open). */
    public static void measureTranslationValues(CallerIdActivity ca) {
        ca.cardOffset = ca.toolbar.getMeasuredHeight();
        ca.animationStep = ca.cardOffset - ca.headerView.getMeasuredHeight();
        if (!ca.restored) {
            ca.restored = true;
            ca.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new AnimationSetupLayoutListener(ca));
            ca.rootView.requestLayout();
        }
    }

    public static void updateAppBarLayout(CallerIdActivity ca) {
        ca.appBarLayout.setExpanded(true, false);
    }

    public static boolean isRestored(CallerIdActivity ca) {
        return ca.restored;
    }

    public static View getToolbar(CallerIdActivity ca) {
        return ca.toolbar;
    }

    public static View getHeaderView(CallerIdActivity ca) {
        return ca.headerView;
    }

    public static int getPendingTop(CallerIdActivity ca) {
        return ca.pendingTop;
    }

    public static void setPendingTop(CallerIdActivity ca, int top) {
        ca.pendingTop = top;
    }

    public static int getPendingBottom(CallerIdActivity ca) {
        return ca.pendingBottom;
    }

    public static void setPendingBottom(CallerIdActivity ca, int bottom) {
        ca.pendingBottom = bottom;
    }

    public static View getRecyclerView(CallerIdActivity ca) {
        return ca.recyclerView;
    }

    public static float getLastDragY() {
        return lastDragY;
    }

    public static void setLastDragY(float rawY) {
        lastDragY = rawY;
    }

    public static void setDragDelta(float delta) {
        dragDelta = delta;
    }

    public static float getDragDelta() {
        return dragDelta;
    }

    public static ConstraintLayout.LayoutParams getHeaderLayoutParams(CallerIdActivity ca) {
        return ca.headerLayoutParams;
    }

    public static void setHeaderLayoutParams(CallerIdActivity ca, ConstraintLayout.LayoutParams params) {
        ca.headerLayoutParams = params;
    }

    public static void setHeaderTopMargin(CallerIdActivity ca, int topMargin) {
        ca.headerTopMargin = topMargin;
    }

    public static int getHeaderTopMargin(CallerIdActivity ca) {
        return ca.headerTopMargin;
    }

    public static int getAnimationStep(CallerIdActivity ca) {
        return ca.animationStep;
    }

    public static int getCardOffset(CallerIdActivity ca) {
        return ca.cardOffset;
    }

    public static void setNewTopMargin(CallerIdActivity ca, int topMargin) {
        ca.newTopMargin = topMargin;
    }

    public static int getNewTopMargin(CallerIdActivity ca) {
        return ca.newTopMargin;
    }

    public static void startPercentageThread(CallerIdActivity ca, double ratio) {
        new HeaderCollapseAnimationThread(ca, ratio).start();
    }

    public static boolean getCanAnimate(CallerIdActivity ca) {
        return ca.canAnimate;
    }

    public static void setCanAnimate(CallerIdActivity ca, boolean canAnimate) {
        ca.canAnimate = canAnimate;
    }

    public static View getCenterLayout(CallerIdActivity ca) {
        return ca.centerLayout;
    }

    public static View getNameTextView(CallerIdActivity ca) {
        return ca.nameTextView;
    }

    public static View getSubtitleTextView(CallerIdActivity ca) {
        return ca.subtitleTextView;
    }

    public static View getActionTextView(CallerIdActivity ca) {
        return ca.actionTextView;
    }

    public static View getNumberTextView(CallerIdActivity ca) {
        return ca.numberTextView;
    }

    public static View getLeftLayout(CallerIdActivity ca) {
        return ca.leftLayout;
    }

    public static View getRightLayout(CallerIdActivity ca) {
        return ca.rightLayout;
    }

    public static void animateViewsAlpha(ArrayList<View> views, int visibility) {
        for (View view : views) {
            fadeView(view, 200L, visibility);
        }
    }

    public static void fadeView(View view, long durationMs, int visibility) {
        view.animate().cancel();
        if (visibility == View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(durationMs).start();
        } else {
            view.animate().alpha(0f).setDuration(durationMs).withEndAction(() -> view.setVisibility(visibility)).start();
        }
    }

    public static ConstraintSet getConstraintSet(CallerIdActivity ca) {
        return ca.constraintSet;
    }

    public static int getCollapsedMargin(CallerIdActivity ca) {
        return ca.collapsedMargin;
    }

    public static int getOpenMargin(CallerIdActivity ca) {
        return ca.openMargin;
    }

    /** The app bar's collapse fraction (0 open, 1 closed) slides the header up with it. */
    public static void updateSlideAnimation(CallerIdActivity ca, float fraction) {
        if (!Float.isNaN(fraction)) {
            ca.headerView.setTranslationY(-fraction * ca.headerView.getHeight());
        }
    }

    /** ... and shows the caller's name in the toolbar as the header leaves. */
    public static void applyScrollFraction(CallerIdActivity ca, float fraction) {
        if (!Float.isNaN(fraction)) {
            ca.leftLayout.setVisibility(View.VISIBLE);
            ca.leftLayout.setAlpha(fraction);
        }
    }

    /** Takes the staging banner of LayoutUtils.showTextOverlay away after a few seconds. */
    public static void scheduleDelayedAction(CallerIdActivity ca) {
        ca.rootView.postDelayed(() -> {
            View banner = ca.rootView.findViewWithTag(com.calldorado.util.LayoutUtils.OVERLAY_TAG);
            if (banner != null) {
                ca.rootView.removeView(banner);
            }
        }, 3000L);
    }

    /** The caller as this screen shows it. */
    public static final class CallerInfo {
        private final String number;

        CallerInfo(String number) {
            this.number = number;
        }

        public boolean isNumberHidden() {
            return TextUtils.isEmpty(number);
        }
    }

    /** A news card of the SDK's server. */
    public static final class NewsCard {
        private final String link;

        public NewsCard(String link) {
            this.link = link;
        }

        public String getLink() {
            return link;
        }
    }

    /** The ad banner beside some cards; no ad network here, so a click is only logged. */
    public static final class AdBannerHelper {
        public void registerClick(Context context, int cardType) {
            CalldoradoLog.debug(TAG, "ad banner click on card " + cardType);
        }
    }
}
