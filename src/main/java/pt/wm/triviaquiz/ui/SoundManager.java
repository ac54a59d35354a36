/*
 * Keeps the sound pool, the music player and the preference listener in static fields shared by
 * the whole app. init loads every Sound effect into the pool once and registers the listener;
 * later calls do nothing. Each effect is played by the id the pool returned when it was loaded.
 * The music player is created by startMusic on demand, and pauseMusic only pauses it.
 */
package pt.wm.triviaquiz.ui;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;

import pt.wm.triviaquiz.R;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.supers.App;

/**
 * Sound effects through a SoundPool and the looping background music through a MediaPlayer.
 * Effects play only with the Settings sound switch on, music only with the music switch on.
 * Effects are silent until init has run; the music loads on its first start.
 */
public class SoundManager {

    public enum Sound {
        SOUND_CLICK(R.raw.click),
        SOUND_CORRECT_ANSWER(R.raw.correct),
        SOUND_WRONG_ANSWER(R.raw.wrong),
        SOUND_HELP_LIFE(R.raw.life),
        SOUND_ANSWER_FLIP(R.raw.flip),
        SOUND_LEVEL_UP(R.raw.level_up),
        SOUND_LEVEL_UP_POINTS(R.raw.level_up_points);

        private final int resId;
        /**
         * Filled in by init from SoundPool.load; playSound never reads it before init, because
         * soundPool is still null until then.
         */
        private int soundId;

        Sound(int resId) {
            this.resId = resId;
        }
    }

    private static SoundPool soundPool;
    private static MediaPlayer music;

    /**
     * Starts or pauses the music as soon as the Settings switch changes. Kept here because the
     * preferences hold their listeners weakly.
     */
    private static final SharedPreferences.OnSharedPreferenceChangeListener musicSwitchListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The key string must match the one under which UserPrefs stores the music switch, or
            // toggling it has no effect here.
            if ("user_prefs_settings_music".equals(key)) {
                if (UserPrefs.isMusicEnabled()) {
                    startMusic();
                } else {
                    pauseMusic();
                }
            }
        }
    };

    public static void init() {
        if (soundPool == null) {
            // At most four effects sound at the same time.
            soundPool = new SoundPool.Builder().setMaxStreams(4).build();
            for (Sound sound : Sound.values()) {
                // load works in the background, so an effect played before its loading completes
                // is silent.
                sound.soundId = soundPool.load(App.getAppContext(), sound.resId, 1);
            }
            // Inside the null check, so the listener is registered only once however often init
            // runs.
            UserPrefs.registerPrefsListener(musicSwitchListener);
        }
    }

    public static void playTouch() {
        playSound(Sound.SOUND_CLICK);
    }

    public static void playSound(Sound sound) {
        if (soundPool != null && UserPrefs.isSoundEnabled()) {
            // Full volume on both channels, priority 1, no repeat (0) and normal rate (1).
            soundPool.play(sound.soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    /**
     * Resumes the music, or creates it on the first call. When no player can be made (create
     * gives null, e.g. without an audio decoder) the music stays off and the next call tries again.
     */
    public static void startMusic() {
        // Checked on every call, so the listener and other callers can call this without checking
        // the switch themselves.
        if (!UserPrefs.isMusicEnabled()) {
            return;
        }
        try {
            if (music == null) {
                music = MediaPlayer.create(App.getAppContext(), R.raw.music);
                if (music == null) {
                    return;
                }
                music.setLooping(true);
            }
            // The isPlaying check keeps a running track from being restarted; start after a pause
            // resumes from the paused position.
            if (!music.isPlaying()) {
                music.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pauseMusic() {
        // Does nothing when the music was never created or is already paused.
        if (music != null && music.isPlaying()) {
            music.pause();
        }
    }
}
