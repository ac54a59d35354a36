/*
 * Settings screen for sound, music and vibration toggles, a three-way choice of questions per
 * game, and a grid of quiz languages. Its buttons open the store page, a feedback email, the
 * cross-promotion screen or a forced question download. onInit inflates the layout and wires
 * listeners, and onLanguageChanged relabels everything and reloads every control from UserPrefs,
 * so it must run after onInit. The updatingChecks field is shared by onLanguageChanged and
 * onCheckedChanged so that check changes made in code are not taken as user choices. The nested
 * LanguageAdapter shows one flag per language, outlines and disables the current one, and saves a
 * new language when another flag is tapped.
 */
package pt.wm.triviaquiz;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.synotor.wmanalytics.WMAnalyticsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import pt.wm.triviaquiz.model.QuizCategory;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.supers.BaseActivity;
import pt.wm.triviaquiz.ui.CommonUtils;
import pt.wm.triviaquiz.ui.NumericTables;
import pt.wm.triviaquiz.ui.SoundManager;
import pt.wm.triviaquiz.views.extended.StatefulAlphaImageButton;

/**
 * Declare Settings Activity
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, StatefulAlphaImageButton.CheckedChangeListener {

    // region Variables

    boolean updatingChecks = false;


    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    // region Setup Methods

    /**
     * Setup the page
     */
    @Override
    protected void onInit() {
        setContentView(getLayoutId());
        refreshListeners();
    }

    private void refreshListeners() {
        findViewById(R.id.backButton).setOnClickListener(this);
        // The three toggle buttons are registered for clicks too, but onClick has no case for
        // them. Their effect arrives through the delegate callback onCheckedStateChanged, set just
        // below.
        findViewById(R.id.backgroundMusicImageButton).setOnClickListener(this);
        findViewById(R.id.soundsImageButton).setOnClickListener(this);
        findViewById(R.id.vibrationMusicImageButton).setOnClickListener(this);
        findViewById(R.id.rateButton).setOnClickListener(this);
        findViewById(R.id.feedbackButton).setOnClickListener(this);
        findViewById(R.id.updateQuestionsButton).setOnClickListener(this);
        findViewById(R.id.moreGamesContainer).setOnClickListener(this);

        ((StatefulAlphaImageButton) findViewById(R.id.backgroundMusicImageButton)).setDelegate(this);
        ((StatefulAlphaImageButton) findViewById(R.id.soundsImageButton)).setDelegate(this);
        ((StatefulAlphaImageButton) findViewById(R.id.vibrationMusicImageButton)).setDelegate(this);

        ((CheckBox) findViewById(R.id.checkbox6QuestionsButton)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.checkbox12QuestionsButton)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.checkbox18QuestionsButton)).setOnCheckedChangeListener(this);
    }

    // endregion

    // region Load Requested Data

    /**
     * Reflect the labels and hints on the user interface in the user language
     */
    @Override
    public void onLanguageChanged() {
        super.onLanguageChanged();
        this.<TextView>findViewById(R.id.screenTitleTextView).setText(App.getLocalizedString(R.string.settings));

        this.<TextView>findViewById(R.id.questionsPerGameTextView).setText(App.getLocalizedString(R.string.questionsPerGame));

        // The three labels show entries 0 to 2 of NumericTables.questionsPerGame, which are the
        // same values the check boxes are compared against further down.
        this.<TextView>findViewById(R.id.checkbox6QuestionsLabel).setText(String.valueOf(NumericTables.questionsPerGame[0]));
        this.<TextView>findViewById(R.id.checkbox12QuestionsLabel).setText(String.valueOf(NumericTables.questionsPerGame[1]));
        this.<TextView>findViewById(R.id.checkbox18QuestionsLabel).setText(String.valueOf(NumericTables.questionsPerGame[2]));
        this.<TextView>findViewById(R.id.updateQuestionsButton).setText(App.getLocalizedString(R.string.updateQuestions));

        findViewById(R.id.backButton).setContentDescription(App.getLocalizedString(R.string.back));
        findViewById(R.id.backgroundMusicImageButton).setContentDescription(App.getLocalizedString(R.string.music));
        findViewById(R.id.soundsImageButton).setContentDescription(App.getLocalizedString(R.string.sounds));
        findViewById(R.id.vibrationMusicImageButton).setContentDescription(App.getLocalizedString(R.string.vibration));
        findViewById(R.id.rateButton).setContentDescription(App.getLocalizedString(R.string.rate));
        findViewById(R.id.feedbackButton).setContentDescription(App.getLocalizedString(R.string.feedback));
        // The words the layout shows beside or on these controls follow the app's language too.
        this.<TextView>findViewById(R.id.backButton).setText(App.getLocalizedString(R.string.back));
        this.<TextView>findViewById(R.id.musicTextView).setText(App.getLocalizedString(R.string.music));
        this.<TextView>findViewById(R.id.soundsTextView).setText(App.getLocalizedString(R.string.sounds));
        this.<TextView>findViewById(R.id.vibrationTextView).setText(App.getLocalizedString(R.string.vibration));
        this.<TextView>findViewById(R.id.rateButton).setText(App.getLocalizedString(R.string.rate));
        this.<TextView>findViewById(R.id.feedbackButton).setText(App.getLocalizedString(R.string.feedback));
        this.<TextView>findViewById(R.id.moreGamesTextView).setText(App.getLocalizedString(R.string.moreGames));

        onUserIdChanged();

        // Raised so that the setChecked calls below, which fire onCheckedChanged, do not store a
        // choice or play a sound. If the stored count equals none of the three table entries, all
        // boxes end unchecked.
        this.updatingChecks = true;
        int curMaxQuestions = UserPrefs.getQuestionsPerGame();
        ((CheckBox) findViewById(R.id.checkbox6QuestionsButton)).setChecked(curMaxQuestions == NumericTables.questionsPerGame[0]);
        ((CheckBox) findViewById(R.id.checkbox12QuestionsButton)).setChecked(curMaxQuestions == NumericTables.questionsPerGame[1]);
        ((CheckBox) findViewById(R.id.checkbox18QuestionsButton)).setChecked(curMaxQuestions == NumericTables.questionsPerGame[2]);
        this.updatingChecks = false;

        ((StatefulAlphaImageButton) findViewById(R.id.soundsImageButton)).setCheckedState(UserPrefs.isSoundEnabled(), false);
        ((StatefulAlphaImageButton) findViewById(R.id.backgroundMusicImageButton)).setCheckedState(UserPrefs.isMusicEnabled(), false);
        ((StatefulAlphaImageButton) findViewById(R.id.vibrationMusicImageButton)).setCheckedState(UserPrefs.isVibrationEnabled(), false);

        // Runs last so the grid reflects the language that has just been applied.
        setupLanguageGrid();
    }

    /**
     * Called when a view has been clicked.
     *
     * @param viewClicked The view that was clicked.
     */
    @Override
    public void onClick(View viewClicked) {
        // navEnabled gates every button here; the toggles and check boxes use their own listeners
        // and are not gated by it.
        if (null != viewClicked && this.navEnabled) {
            switch (viewClicked.getId()) {
                case R.id.backButton: {
                    goBack();
                    break;
                }
                case R.id.rateButton: {
                    rateApp();
                    break;
                }
                case R.id.feedbackButton: {
                    sendFeedback();
                    break;
                }
                case R.id.updateQuestionsButton: {
                    updateQuestionsData();
                    break;
                }

                case R.id.moreGamesContainer: {
                    openMoreGames();
                    break;
                }
            }
        }
    }


    @Override
    protected void onLayoutChanged() {
        onPauseExtra();
    }

    /**
     * Rebuilds the views from scratch, relabels them, then resumes the work paused in
     * onLayoutChanged.
     */
    @Override
    protected void onLayoutRebuilt(boolean isTabletLayout) {
        // reCreate the activity
        onInit();
        onLanguageChanged();
        onResumeExtra();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    /**
     * Fills the language grid once and scrolls it to the current language; later calls only
     * refresh the existing items.
     */
    private void setupLanguageGrid() {

        final RecyclerView languageGridView = (RecyclerView) findViewById(R.id.languageGridView);
        // reuse the existing adapter if it already has items
        if (languageGridView.getAdapter() != null && languageGridView.getAdapter().getItemCount() > 0) {
            // Rebinding each visible holder reruns updateFlagState, so after a language change the
            // outline moves to the new flag without rebuilding or scrolling the list.
            languageGridView.getAdapter().notifyDataSetChanged();
            return;
        }

        // A null result is treated like an empty list, and an empty list hides the whole language
        // section.
        ArrayList<QuizCategory> language_list = App.getQuestionDatabase().getLanguages();
        if (null == language_list) {
            language_list = new ArrayList<>();
        }

        if (language_list.size() == 0) {
            findViewById(R.id.languageContainer).setVisibility(View.GONE);
            return;
        }

        // The adapter's constructor sorts this same list object again ignoring case. The position
        // search below therefore walks the list in the order the grid shows it.
        Collections.sort(language_list, new Comparator<QuizCategory>() {
            @Override
            public int compare(QuizCategory quizCategory, QuizCategory t1) {
                return quizCategory.languageCode.compareTo(t1.languageCode);
            }
        });

        findViewById(R.id.languageContainer).setVisibility(View.VISIBLE);

        LanguageAdapter adapter = new LanguageAdapter(language_list);
        languageGridView.setAdapter(adapter);

        // scroll to current language position
        String currentLang = App.getLocalizedString(R.string.systemLanguage);
        // English entries share the code "en" and are told apart by originalCode together with the
        // saved region. For example, with codes [de, en(en), en(en_UK), pt], current language "en"
        // and region "EN-UK", the loop stops at position 2.
        int position = 0;
        for (QuizCategory quizCategory : language_list) {
            boolean found = false;
            if (!quizCategory.languageCode.equals("en")) {
                found = quizCategory.languageCode.equals(currentLang);
            } else {
                found = quizCategory.languageCode.equals(currentLang) &&
                        (quizCategory.originalCode.equals("en") && UserPrefs.getSavedRegion().equals("EN-US") ||
                                quizCategory.originalCode.equals("en_UK") && UserPrefs.getSavedRegion().equals("EN-UK"));
            }
            if (found) {
                break;
            }
            position++;
        }
        // no current language in the list: stay at the top
        if (position == language_list.size()) {
            position = 0;
        }

        languageGridView.setFocusable(false);

        if (position > 0) {
            final int scrollPosition = position;
            // Posted so the scroll runs after the new adapter's items are laid out. Position 0
            // needs no scroll.
            languageGridView.post(new Runnable() {
                @Override
                public void run() {
                    languageGridView.smoothScrollToPosition(scrollPosition);
                }
            });
        }
    }

    /**
     * Force an update of the questions
     */
    private void updateQuestionsData() {
        // Plays the touch sound, then asks the base class for a forced download of the questions.
        SoundManager.playTouch();

        // update the data
        startDownloader(true);
    }

    public void rateApp() {
        SoundManager.playTouch();
        // Opens the store page through the market: scheme. If no installed app handles it, the
        // store's web page is opened instead.
        String marketUrl = "market://details?id=" + this.getPackageName();
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        rateIntent.setData(Uri.parse(marketUrl));
        // The extra named turn_music_off_please travels with the intent; the fallback keeps it
        // because the same intent object is reused with a new URI.
        rateIntent.putExtra("turn_music_off_please", true);
        try {
            startActivity(rateIntent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(rateIntent.setData(Uri.parse(App.getLocalizedString(R.string.googlePlayLink))));
        }
    }

    /**
     * Prepare and send the feedback email the user required
     */
    public void sendFeedback() {
        // Builds a feedback email whose body starts with nine empty lines followed by a device and
        // app report. The subject is the app name and the localized feedback word.
        SoundManager.playTouch();
        String email = "feedback@mail.example";
        String subject = App.getLocalizedString(R.string.appName) + " - " + App.getLocalizedString(R.string.feedback);

        String versionCode = "NaN";
        // The version code and name are looked up separately, and each stays "NaN" if its lookup
        // throws.
        try {
            versionCode = "" + getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String versionName = "NaN";
        try {
            versionName = "" + getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String userId = "-";
        String userName = "-";
        // Id and name stay "-" for logged-out users.
        if (UserPrefs.isLoggedIn()) {
            userId = "" + UserPrefs.getUserId();
            userName = UserPrefs.getUserName();
        }
        String message = "\n\n\n\n\n\n\n\n\n" +
                "App Name: " + App.getLocalizedString(R.string.appName) + " \n" +
                "Model: " + Build.MANUFACTURER + " (" + Build.MODEL + ") \n" +
                "System Version: " + Build.VERSION.SDK_INT + " \n" +
                "Language: " + Locale.getDefault().getDisplayLanguage() + " \n" +
                "Country: " + getResources().getConfiguration().locale.getDisplayCountry() + " \n" +
                "Accessibility: " + (CommonUtils.isAccessibilityEnabled() ? "YES" : "NO") + " \n" +
                "App Version: " + versionName + " (" + versionCode + ") \n" +
                "DB Version: " + UserPrefs.getOnlineVersion() + " \n" +
                "User id: " + userId + " \n" +
                "User name: " + userName + "\n";
        // Sent as ACTION_SEND with an email MIME type through an untitled chooser.
        // FLAG_ACTIVITY_NEW_TASK is set and the music-off extra is added as in rateApp.
        Intent email_intent = new Intent(Intent.ACTION_SEND);
        email_intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        email_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        email_intent.putExtra(Intent.EXTRA_TEXT, message);
        email_intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        email_intent.setType("vnd.android.cursor.dir/email");
        email_intent.putExtra("turn_music_off_please", true);
        startActivity(Intent.createChooser(email_intent, null));
    }

    /**
     * Unlike the other buttons, this plays no touch sound before opening the cross-promotion
     * screen.
     */
    private void openMoreGames() {
        Intent intent = new Intent(this, CrossPromotionActivity.class);
        startActivity(intent);
    }

    /**
     * Ticking box 6, 12 or 18 stores table index 0, 1 or 2. All three boxes are then reset from
     * what UserPrefs reports, so they behave as one choice. Unticking the checked box stores the
     * same index again and ticks it back.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (!this.updatingChecks) {
            SoundManager.playTouch();

            if (compoundButton.getId() == R.id.checkbox6QuestionsButton) {
                UserPrefs.setNumberOfQuestions(0);
            } else if (compoundButton.getId() == R.id.checkbox12QuestionsButton) {
                UserPrefs.setNumberOfQuestions(1);
            } else if (compoundButton.getId() == R.id.checkbox18QuestionsButton) {
                UserPrefs.setNumberOfQuestions(2);
            }

            // Needed because each setChecked below calls this method again; without the flag those
            // calls would store indexes and play sounds.
            this.updatingChecks = true;
            int curMaxQuestions = UserPrefs.getQuestionsPerGame();
            ((CheckBox) findViewById(R.id.checkbox6QuestionsButton)).setChecked(curMaxQuestions == NumericTables.questionsPerGame[0]);
            ((CheckBox) findViewById(R.id.checkbox12QuestionsButton)).setChecked(curMaxQuestions == NumericTables.questionsPerGame[1]);
            ((CheckBox) findViewById(R.id.checkbox18QuestionsButton)).setChecked(curMaxQuestions == NumericTables.questionsPerGame[2]);
            this.updatingChecks = false;
        }
    }

    /**
     * Saves the new toggle state for the button that changed, then plays the touch sound. It is
     * not gated by navEnabled.
     */
    @Override
    public void onCheckedStateChanged(StatefulAlphaImageButton button, boolean checked) {
        if (button.getId() == R.id.soundsImageButton) {
            UserPrefs.setSoundEnabled(checked);
        } else if (button.getId() == R.id.backgroundMusicImageButton) {
            UserPrefs.setMusicEnabled(checked);
        } else if (button.getId() == R.id.vibrationMusicImageButton) {
            UserPrefs.setVibrationEnabled(checked);
        }
        SoundManager.playTouch();
    }

    /**
     * Grid adapter for the quiz languages. Each item shows a flag chosen from originalCode, and
     * tapping one saves that language and reopens the question database.
     */
    public class LanguageAdapter extends RecyclerView.Adapter {

        final ArrayList<QuizCategory> languages;
        final LayoutInflater inflater;

        /**
         * Shared by all items and only ever grows, so every outline gets the largest radius
         * measured so far.
         */
        float mBackgroundRoundRadius = 0;

        /**
         * Sorts the given list in place, ignoring case, so the caller's list takes the same order.
         */
        LanguageAdapter(ArrayList<QuizCategory> languages) {
            this.languages = languages;

            // sort languages now
            Collections.sort(this.languages, new Comparator<QuizCategory>() {
                @Override
                public int compare(QuizCategory quizCategory, QuizCategory t1) {
                    return quizCategory.languageCode.compareToIgnoreCase(t1.languageCode);
                }
            });

            inflater = getLayoutInflater();
        }

        @Override
        public LanguageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_language, viewGroup, false);
            return new LanguageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, int position) {
            // A bound holder keeps its language so its later layout callbacks restyle the right
            // item.
            final LanguageViewHolder holder = (LanguageViewHolder) rawHolder;
            holder.language = this.languages.get(position);
            // originalCode is upper-cased with the English locale before the lookup, so "en_uk"
            // becomes "EN_UK" and maps to the UK flag.
            holder.flagImage.setImageResource(flagResourceFor(holder.language.originalCode.toUpperCase(Locale.ENGLISH)));
            holder.flagImage.setContentDescription(holder.language.title);
            updateFlagState(holder);
        }

        /**
         * Outlines and disables the flag of the current language, using the same English region
         * rule as setupLanguageGrid. A disabled item does not fire its click listener, so the
         * current language cannot be picked again.
         */
        private void updateFlagState(final LanguageViewHolder holder) {
            try {
                if (null != holder && null != holder.language) {
                    String currentLang = App.getLocalizedString(R.string.systemLanguage);
                    boolean isCurrent = false;
                    if (!holder.language.languageCode.equals("en")) {
                        isCurrent = holder.language.languageCode.equals(currentLang);
                    } else {
                        isCurrent = holder.language.languageCode.equals(currentLang) &&
                                (holder.language.originalCode.equals("en") && UserPrefs.getSavedRegion().equals("EN-US") ||
                                        holder.language.originalCode.equals("en_UK") && UserPrefs.getSavedRegion().equals("EN-UK"));
                    }
                    holder.flagImage.setEnabled(!isCurrent);
                    holder.itemView.setEnabled(!isCurrent);

                    // create a visible background for the selected flag
                    GradientDrawable shape = new GradientDrawable();
                    shape.setStroke(getResources().getDimensionPixelSize(R.dimen.selectedFlagStroke),
                            isCurrent ? getResources().getColor(R.color.selectedFlagStroke) : Color.TRANSPARENT);
                    shape.setColor(isCurrent ? getResources().getColor(R.color.selectedFlagStroke) : Color.TRANSPARENT);

                    // calculate round radius
                    float curRadius = holder.flagImage.getMeasuredWidth() / 5.0F;
                    if (curRadius > mBackgroundRoundRadius) {
                        mBackgroundRoundRadius = curRadius;
                    }

                    // update round radius to keep things pretty
                    shape.setCornerRadius(mBackgroundRoundRadius);
                    holder.flagImage.setBackground(shape);

                    // Adds one layout listener per holder, on its first bind only. The listener
                    // reruns this method after each layout, which picks up the measured width and
                    // whatever language the recycled holder holds at that moment.
                    if (!holder.bound) {
                        holder.bound = true;
                        holder.flagImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                updateFlagState(holder);
                            }
                        });
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * @return the total number of items
         */
        @Override
        public int getItemCount() {
            // Returns 0 when there is no list.
            return this.languages == null ? 0 : this.languages.size();
        }

        /**
         * Uses the part after the first underscore when there is one, so "PT_BR" looks up "BR" and
         * a bare "EN" stays "EN". Any name with no case below, "EN" included, keeps the US flag.
         */
        private int flagResourceFor(String name) {
            int drawableId = R.drawable.flags_us;

            String[] split = name.split("_");
            if (split.length > 1) {
                name = split[1];
            }

            switch (name) {
                case "UK": {
                    drawableId = R.drawable.flags_uk;
                    break;
                }
                case "US": {
                    drawableId = R.drawable.flags_us;
                    break;
                }
                case "BR": {
                    drawableId = R.drawable.flags_br;
                    break;
                }
                case "PT": {
                    drawableId = R.drawable.flags_pt;
                    break;
                }
                case "ES": {
                    drawableId = R.drawable.flags_es;
                    break;
                }
                case "DE": {
                    drawableId = R.drawable.flags_de;
                    break;
                }
                case "FR": {
                    drawableId = R.drawable.flags_fr;
                    break;
                }
                case "IT": {
                    drawableId = R.drawable.flags_it;
                    break;
                }
                case "NL": {
                    drawableId = R.drawable.flags_nl;
                    break;
                }
                case "PL": {
                    drawableId = R.drawable.flags_pl;
                    break;
                }
                case "RO": {
                    drawableId = R.drawable.flags_ro;
                    break;
                }
                case "RU": {
                    drawableId = R.drawable.flags_ru;
                    break;
                }
                case "GR": {
                    drawableId = R.drawable.flags_gr;
                    break;
                }
            }
            return drawableId;
        }

        class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            /**
             * Guards the one-time layout listener in updateFlagState.
             */
            boolean bound = false;
            ImageView flagImage;
            QuizCategory language;

            LanguageViewHolder(View itemView) {
                super(itemView);
                flagImage = (ImageView) itemView.findViewById(R.id.flagImageView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                SoundManager.playTouch();

                try {
                    // If the holder has no adapter position, get throws and the tap is swallowed
                    // by the catch below.
                    QuizCategory quizCategory = LanguageAdapter.this.languages.get(this.getAdapterPosition());

                    WMAnalyticsManager.sendEvent("Other Languages", quizCategory.title);

                    String code = quizCategory.languageCode;

                    boolean isDifferent = false;
                    // True only when the tapped code matches neither the systemLanguage string nor
                    // the saved language code.
                    isDifferent = !code.equals(App.getLocalizedString(R.string.systemLanguage)) && !code.equals(UserPrefs.getLanguageCode());

                    // && binds tighter than ||. An English entry is therefore applied whenever the
                    // saved region differs from its own, even though its code equals the current
                    // one.
                    if ((quizCategory.originalCode.equals("en") && !UserPrefs.getSavedRegion().equals("EN-US") ||
                            quizCategory.originalCode.equals("en_UK") && !UserPrefs.getSavedRegion().equals("EN-UK") || isDifferent)) {
                        // Turns the short code into a language_country code; "es" is chosen by the
                        // original country, "gr" becomes "el_GR", and codes with no case pass
                        // through unchanged.
                        switch (code) {
                            case "br": {
                                code = "pt_BR";
                                break;
                            }
                            case "pt": {
                                code = "pt_PT";
                                break;
                            }
                            case "es": {
                                if (UserPrefs.getOriginalCountry().equalsIgnoreCase("es")) {
                                    code = "es_ES";
                                } else {
                                    code = "es_MX";
                                }
                                break;
                            }
                            case "de": {
                                code = "de_DE";
                                break;
                            }
                            case "fr": {
                                code = "fr_FR";
                                break;
                            }
                            case "it": {
                                code = "it_IT";
                                break;
                            }
                            case "nl": {
                                code = "nl_NL";
                                break;
                            }
                            case "pl": {
                                code = "pl_PL";
                                break;
                            }
                            case "ro": {
                                code = "ro_RO";
                                break;
                            }
                            case "ru": {
                                code = "ru_RU";
                                break;
                            }
                            case "gr": {
                                code = "el_GR";
                                break;
                            }
                            case "en": {
                                if (quizCategory.originalCode.equals("en")) {
                                    code = "en_US";
                                } else {
                                    code = "en_UK";
                                }
                                break;
                            }
                        }

                        // The language is saved before the question database is reopened. Only
                        // Spanish and English also set a region, taken from the code after its
                        // prefix, so "en_UK" gives "UK" and "es_MX" gives "MX".
                        UserPrefs.saveLanguage(code);
                        App.reopenQuestionDatabase();
                        if (code.startsWith("es_") || code.startsWith("en_")) {
                            UserPrefs.applyRegion(code, code.replace("es_", "").replace("en_", ""));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
