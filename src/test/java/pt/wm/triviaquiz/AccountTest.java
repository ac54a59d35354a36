/*
 * Drives the account flows through the real screens against the local GameServer. Each test builds
 * its path by tapping buttons, fills in fields and waits on the main looper for background
 * requests to finish. It then checks the server's records, the stored prefs and stats, and the
 * views of the screens still open. The helpers keep the main menu, profile and login screen in
 * fields, so loginScreen or signUpScreen must run first in any test that reads them;
 * playPerfectGame and loginIcon rely on the menu and profile set there.
 */
package pt.wm.triviaquiz;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okio.Okio;
import pt.wm.triviaquiz.api.API;
import pt.wm.triviaquiz.api.sync.SyncStat;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.stats.UserStats;
import standin.GameServer;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts on the game server's stand-in, as a user reaches them: main menu, own profile, its login button, and from
 * the login screen sign-up and password recovery; the sync a game's results screen starts while logged in.
 */
public class AccountTest extends AppTestBase {

    /**
     * Address of the account that most tests create on the server first.
     */
    private static final String EMAIL = "bob@example.com";

    /**
     * Set by loginScreen and kept after later screens open, so assertions can still read the menu
     * and profile after a login or logout.
     */
    private MainActivity main;
    private Activity profile;
    private Activity login;

    /** The main menu, the own profile from it, and the login screen that the profile's login button opens. */
    private Activity loginScreen() {
        main = launch();
        tap(main, R.id.userInfoContainer);
        profile = next(main);
        tap(profile, R.id.loginLogoutButton);
        return login = next(profile);
    }

    private Activity signUpScreen() {
        tap(loginScreen(), R.id.signupButton);
        return next(login);
    }

    /**
     * Sets the field's text directly, without key events.
     */
    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the field shows no error, so assertNull means the field passed validation.
     */
    private String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** A message dialog on screen (the progress dialog has no message). */
    private boolean message() {
        // A progress dialog can also be the latest dialog, so the check for the message view tells
        // the two apart.
        Dialog dialog = dialog();
        return dialog != null && dialog.findViewById(R.id.popupMessage) != null;
    }

    /** Fills in the login screen, taps login and waits until the screen closes or says something. */
    private void logIn(Activity login, String email, String password) {
        type(login, R.id.emailTextField, email);
        type(login, R.id.passwordTextField, password);
        tap(login, R.id.loginButton);
        // A successful login finishes the screen and a failure shows a message; either one ends
        // the wait, and a timeout fails the test.
        waitFor(() -> login.isFinishing() || message());
    }

    /**
     * Does not wait: callers either wait for the outcome they expect or check at once when the
     * screen answers without a request.
     */
    private void signUp(Activity signUp, String name, String email, String password) {
        type(signUp, R.id.nameTextField, name);
        type(signUp, R.id.emailTextField, email);
        type(signUp, R.id.passwordTextField, password);
        tap(signUp, R.id.signupButton);
    }

    private int loginIcon() {
        // Returns the resource id the icon drawable was created from, which tells whether the
        // profile shows the login or the logout icon.
        return shadowOf(((ImageView) profile.findViewById(R.id.loginLogoutImageView)).getDrawable()).getCreatedFromResId();
    }

    /** Plays six questions from the main menu, all answered right, and returns the results screen. */
    private Activity playPerfectGame() {
        UserPrefs.setNumberOfQuestions(0);
        tap(main, R.id.playButton);
        GameActivity game = (GameActivity) next(main);
        // Lets the game screen start before the first answer.
        idleFor(2000);
        for (int i = 0; i < 6; i++) {
            // Taps the one button whose text the current question accepts as correct, then
            // advances the clock so the feedback and the next question can run.
            for (int id : new int[]{R.id.answerAButton, R.id.answerBButton, R.id.answerCButton})
                if (game.currentQuestion.isCorrect(text(game, id))) {
                    tap(game, id);
                    break;
                }
            idleFor(3000);
        }
        return next(game);
    }

    /** Waits for the results screen's sync: SyncTask runs on AsyncTask's serial executor, so a later task runs after it. */
    private void awaitSync() {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        // The marker runs only after every task queued before it, and the idle that follows
        // delivers the sync's result posted to the main looper.
        waitFor(done::get);
        idle();
    }

    @Test
    public void signingUpCreatesTheAccountLogsInAndClosesTheLoginScreenToo() {
        // Sign-up opens from the login screen, so a success must close both screens.
        Activity signUp = signUpScreen();
        signUp(signUp, "Ana", "ana@example.com", "pw");
        waitFor(signUp::isFinishing);

        GameServer.Account account = server.getAccount("ana@example.com");
        assertEquals("Ana", account.name);
        // The stored user id matches the server's new account, so the app is logged in as that
        // account.
        assertEquals(account.id, UserPrefs.getUserId());
        assertEquals("Ana", text(main, R.id.userNameTextView));
        assertEquals(R.drawable.icn_logout, loginIcon());
        getInstrumentation().callActivityOnResume(login); // back on the login screen
        assertTrue(login.isFinishing());
    }

    @Test
    public void loggingInBringsTheAccountsNamePremiumAvatarAndStatisticsToTheOpenScreens() {
        server.addAccount("Bob", EMAIL, "secret", "pt_PT");
        server.addScore(EMAIL, 2, 500, 0);
        server.setPremium(EMAIL, true);
        // The server account gets a score, premium and an avatar name, so each part of the login
        // response shows up somewhere to check.
        server.getAccount(EMAIL).avatar = "avatar_3";
        // played on this device before
        UserStats.addTotalGames(4, 1);
        UserStats.addTotalPerfectGames(3, 1);
        UserStats.addTotalScore(900, 1);
        logIn(loginScreen(), EMAIL, "secret");

        assertTrue(login.isFinishing());
        assertEquals("Bob", text(main, R.id.userNameTextView));
        // The device's own totals (4 games, 3 perfect, 900 points) give way to the account's, so
        // the screens show 500 points and 0 games.
        assertEquals("500", text(main, R.id.userPointsTextView));
        assertEquals("500", text(profile, R.id.pointsTextview));
        assertEquals("0", text(profile, R.id.gamesValueTextView));
        assertEquals("0", text(profile, R.id.perfectGamesValueTextView));
        assertEquals(R.drawable.icn_logout, loginIcon());
        assertTrue(UserPrefs.isPremium());
        assertEquals("avatar_3", UserPrefs.getUserPhoto());
    }

    @Test
    public void recoveringAPasswordForAKnownOrAnUnknownEmailEndsWithoutAMessage() {
        server.addAccount("Bob", EMAIL, "secret", "pt_PT");
        tap(loginScreen(), R.id.recoverPasswordButton);
        Activity recover = next(login);
        Dialog previous = null;
        // Known and unknown addresses are checked alike: neither shows a message or closes the
        // screen.
        for (String email : new String[]{EMAIL, "nobody@example.com"}) {
            type(recover, R.id.emailTextField, email);
            tap(recover, R.id.recoverPasswordButton);
            Dialog progress = ShadowDialog.getLatestDialog();
            // a new progress dialog: the request went out, so the last one gave the button back
            assertTrue(progress instanceof ProgressDialog && progress != previous);
            // Waits for the request to end before checking that no message followed.
            waitFor(() -> !progress.isShowing());
            assertFalse(message());
            assertFalse(recover.isFinishing());
            previous = progress;
        }
    }

    @Test
    public void loggingOutAfterTheConfirmationForgetsTheAccountOnTheMenuAndTheProfile() {
        server.addAccount("Bob", EMAIL, "secret", "pt_PT");
        logIn(loginScreen(), EMAIL, "secret");
        tap(profile, R.id.loginLogoutButton);
        assertEquals(string(R.string.confirmLogout), dialogMessage());
        // Cancelling the confirmation must leave the login intact.
        answerDialog(false);
        assertTrue(UserPrefs.isLoggedIn());

        tap(profile, R.id.loginLogoutButton);
        answerDialog(true);
        // The menu's name returns to the logged-out default once logout is done, which ends the
        // wait; the stored id and the icon are checked after that.
        waitFor(() -> text(main, R.id.userNameTextView).equals("You"));
        assertEquals(-1000, UserPrefs.getUserId());
        assertEquals(R.drawable.icn_login, loginIcon());
    }

    @Test
    public void aGameWhileLoggedInAddsToTheAccountAndTheCountersSinceTheLastSyncRestart() {
        server.addAccount("Bob", EMAIL, "secret", "pt_PT");
        server.addScore(EMAIL, 2, 500, 0);
        logIn(loginScreen(), EMAIL, "secret");
        Activity results = playPerfectGame();
        awaitSync();

        SyncStat total = server.getStats(EMAIL, -2);
        // The server total is the earlier 500 plus the points on the results screen with commas
        // removed, e.g. a shown 1,200 gives 1700.
        assertEquals(500 + Long.parseLong(text(results, R.id.pointsTextView).replace(",", "")), (long) total.getScore());
        assertEquals(1, (long) total.getTotalGames());
        assertEquals(1, (long) total.getTotalPerfectGames());
        assertEquals(6, (long) total.getTotalQuestionsCorrect());
        // After a successful sync, the local total mirrors the server's and the counters kept
        // since the last sync are back at 0.
        assertEquals((long) total.getScore(), UserStats.getTotalScore());
        assertEquals(1, UserStats.getTotalGames());
        assertEquals(0, UserStats.getTempTotalScore(-1));
        assertEquals(0, UserStats.getTempTotalGames(-1));
        assertEquals(0, UserStats.getTempTotalPerfectGames(-1));
        assertEquals(0, UserStats.getTempTotalQuestionsCorrect(-1));
    }

    @Test
    public void aSyncRefusedInMaintenanceKeepsTheGamesCountersForTheNextOne() {
        server.addAccount("Bob", EMAIL, "secret", "pt_PT");
        logIn(loginScreen(), EMAIL, "secret");
        // Maintenance is switched on after login, so only the sync meets it.
        server.setMaintenance(true);
        playPerfectGame();
        awaitSync();

        assertEquals(0, (long) server.getStats(EMAIL, -2).getTotalGames());
        // The refused game stays in the local counters, so a later sync can still send it.
        assertEquals(1, UserStats.getTempTotalGames(-1));
        assertEquals(1, UserStats.getTempTotalPerfectGames(-1));
        assertTrue(UserPrefs.isLoggedIn());
    }

    @Test
    public void aWrongPasswordSaysLoginInvalidAndTheScreenStaysUsable() {
        server.addAccount("Bob", EMAIL, "secret", "pt_PT");
        logIn(loginScreen(), EMAIL, "wrong");
        assertEquals(string(R.string.loginInvalid), dialogMessage());
        answerDialog(true);
        assertFalse(UserPrefs.isLoggedIn());
        // After the message is dismissed, the login screen still opens the sign-up screen.
        tap(login, R.id.signupButton);
        assertTrue(next(login) instanceof SignUpActivity);
    }

    @Test
    public void signUpWantsEveryFieldAWellFormedEmailAndOneNotTaken() {
        server.addAccount("Bob", EMAIL, "secret", "pt_PT");
        Activity signUp = signUpScreen();
        // A blank name counts as empty, an address with no dot in its domain is invalid, and an
        // empty password is missing; all three are reported on their fields at once.
        signUp(signUp, " ", "bob@example", "");
        assertEquals(string(R.string.fillAllFields), error(signUp, R.id.nameTextField));
        assertEquals(string(R.string.invalidEmail), error(signUp, R.id.emailTextField));
        assertEquals(string(R.string.fillAllFields), error(signUp, R.id.passwordTextField));
        // An empty email reports the missing field rather than an invalid format, and the
        // corrected name loses its error.
        signUp(signUp, "Ana", "", "pw");
        assertNull(error(signUp, R.id.nameTextField));
        assertEquals(string(R.string.fillAllFields), error(signUp, R.id.emailTextField));
        // No message dialog means the device caught the invalid form and sent no request.
        assertFalse(message());

        // A taken address reaches the server and comes back as emailAlreadyExists; the existing
        // account's name, the logged-out state and the open screen all stay as they were.
        signUp(signUp, "Ana", EMAIL, "pw");
        waitFor(this::message);
        assertEquals(string(R.string.emailAlreadyExists), dialogMessage());
        answerDialog(true);
        assertEquals("Bob", server.getAccount(EMAIL).name);
        assertFalse(UserPrefs.isLoggedIn());
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void inMaintenanceLoginAndSignUpSaySo() {
        // The server answers in maintenance, and both login and sign-up must turn that into the
        // underMaintainance message.
        server.setMaintenance(true);
        logIn(loginScreen(), EMAIL, "secret");
        assertEquals(string(R.string.underMaintainance), dialogMessage());
        answerDialog(true);

        tap(login, R.id.signupButton);
        Activity signUp = next(login);
        signUp(signUp, "Ana", "ana@example.com", "pw");
        waitFor(this::message);
        assertEquals(string(R.string.underMaintainance), dialogMessage());
    }

    @Test
    public void withoutAConnectionLoginSignUpAndRecoverySayErrorNoInternetAndSendNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network as the active one makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        server.addAccount("Bob", EMAIL, "secret", "pt_PT");
        logIn(loginScreen(), EMAIL, "secret");
        assertEquals(string(R.string.errorNoInternet), dialogMessage());
        answerDialog(true);
        assertFalse(UserPrefs.isLoggedIn());

        tap(login, R.id.signupButton);
        Activity signUp = next(login);
        signUp(signUp, "Ana", "ana@example.com", "pw");
        // No wait is needed, because the message comes at the tap, before any request.
        assertEquals(string(R.string.errorNoInternet), dialogMessage());
        answerDialog(true);
        // The server has no account for the new address, so sign-up sent nothing.
        assertNull(server.getAccount("ana@example.com"));

        tap(login, R.id.recoverPasswordButton);
        Activity recover = next(login);
        type(recover, R.id.emailTextField, EMAIL);
        tap(recover, R.id.recoverPasswordButton);
        assertEquals(string(R.string.errorNoInternet), dialogMessage());
    }

    @Test
    public void aRequestWhoseChecksumDoesNotMatchIsRefusedAndLoginSaysGeneralError() throws Exception {
        server.addAccount("Bob", EMAIL, "secret", "pt_PT");
        AtomicInteger status = new AtomicInteger();
        HttpServer relay = tamperingRelay(status);
        // Points the app at the relay for this test only; freshProcess sets the URL back before
        // the next test.
        API.baseUrl = "http://127.0.0.1:" + relay.getAddress().getPort() + "/";
        try {
            logIn(loginScreen(), EMAIL, "secret");
        } finally {
            // Stops the relay even when logIn fails, so its port and thread do not outlive the
            // test.
            relay.stop(0);
        }
        // The server refused the altered request with 400, which the app shows as generalError.
        assertEquals(400, status.get());
        assertEquals(string(R.string.generalError), dialogMessage());
        assertFalse(UserPrefs.isLoggedIn());
    }

    /** Hands each request on to the stand-in with its checksum changed, as a body altered on the way arrives, and the answer back. */
    private HttpServer tamperingRelay(AtomicInteger status) throws Exception {
        // Port 0 lets the system pick a free loopback port, which getAddress then reports.
        HttpServer relay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        relay.createContext("/", exchange -> {
            String body = Okio.buffer(Okio.source(exchange.getRequestBody())).readUtf8()
                    .replace("\"post_key_checksum\":\"", "\"post_key_checksum\":\"0");
            // The request path minus its leading slash is appended to the server's base URL;
            // enabling output sends the body as a POST.
            HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + exchange.getRequestURI().getPath().substring(1)).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes("UTF-8"));
            status.set(connection.getResponseCode());
            // HttpURLConnection throws from getInputStream for error statuses, so those bodies are
            // read from the error stream.
            byte[] answer = Okio.buffer(Okio.source(status.get() < 400 ? connection.getInputStream() : connection.getErrorStream())).readByteArray();
            // Status and body pass back unchanged, so the app sees the server's own refusal.
            exchange.sendResponseHeaders(status.get(), answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        relay.start();
        return relay;
    }
}
