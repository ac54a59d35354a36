/*
 * Builds each request by wrapping an endpoint's payload in a PostObject with the current time and
 * language. It sends the request through a lazily built Retrofit service and passes every response
 * through execute, which turns failures into null and records whether the server answered 503.
 * isOnMaintenance is shared static state that each call overwrites, so it must be read right after
 * the call it describes, as ranking does before notifying its listener. updateDatabase streams its
 * answer into a side file; createHash and buildToken are separate helpers that use no request.
 */
package pt.wm.triviaquiz.api;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.ResponseBody;

import pt.wm.triviaquiz.api.getuser.GetUserPostObject;
import pt.wm.triviaquiz.api.login.LoginUserPost;
import pt.wm.triviaquiz.api.podium.PodiumData;
import pt.wm.triviaquiz.api.podium.PodiumPostObject;
import pt.wm.triviaquiz.api.post.PostData;
import pt.wm.triviaquiz.api.post.PostObject;
import pt.wm.triviaquiz.api.ranking.RankingData;
import pt.wm.triviaquiz.api.ranking.RankingPostObject;
import pt.wm.triviaquiz.api.ranking.RankingTimePostObject;
import pt.wm.triviaquiz.api.recoverpassword.RecoverPostObject;
import pt.wm.triviaquiz.api.signup.SignUpUserPost;
import pt.wm.triviaquiz.api.sync.StatsPostObject;
import pt.wm.triviaquiz.api.sync.SyncDataPostObject;
import pt.wm.triviaquiz.api.sync.SyncObject;
import pt.wm.triviaquiz.api.sync.SyncUserPost;
import pt.wm.triviaquiz.api.version.UpdateDBPostObject;
import pt.wm.triviaquiz.api.version.VersionData;
import pt.wm.triviaquiz.api.version.VersionPostObject;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.stats.UserStats;
import pt.wm.triviaquiz.supers.App;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Streaming;

/**************************************************************************************************************************
 *																														  *
 *		Talks to the game server. Every call is synchronous, so callers run it from a background thread. Request		  *
 *		bodies go through SynoTorConverterFactory; a 503 answer means the server is in maintenance.						  *
 *																														  *
 **************************************************************************************************************************/
public class API {

	/**
	 * The server's address; Retrofit needs the trailing "/".
	 */
	public static String baseUrl = "http://localhost:8088/";

	/**
	 * Set from the last answer of the server, read to choose the maintenance message.
	 */
	public static boolean isOnMaintenance = false;

	/**
	 * Sent as the platform field in the login, sign-up and sync payloads.
	 */
	private static final String PLATFORM = "Android";

	/**
	 * The numbers are compared with SyncObject.errorCode; recoverPassword treats only SUCCESS's 0
	 * as success.
	 */
	public enum ERROR_CODE {
		SUCCESS(0), GENERAL_ERROR(1), LOGIN_DATA_INVALID(2), ACCOUNT_EXISTS(3), MAINTENANCE(4);

		private final int value;

		ERROR_CODE(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}

		/**
		 * An unknown code is a general error; a null code throws.
		 */
		public static ERROR_CODE getType(Integer code) {
			// getType(3) gives ACCOUNT_EXISTS and getType(9) falls through to GENERAL_ERROR;
			// comparing the int with the Integer unboxes code, which is where a null throws.
			for (ERROR_CODE type : values()) {
				if (type.value == code) {
					return type;
				}
			}
			return GENERAL_ERROR;
		}
	}

	/**
	 * Every call of ranking ends in onRankingLoadFinish (types 0 and 1) or onPodiumLoadFinish (type
	 * 2), with null on failure; maintenanceWarning comes first when the server is in maintenance.
	 */
	public interface RankingLoadListener {
		void onRankingLoadFinish(RankingData result);

		void onPodiumLoadFinish(PodiumData result);

		int getRankingType();

		int getPage();

		void maintenanceWarning();
	}

	private interface Service {
		@POST("login")
		Call<SyncObject> login(@Body PostObject body);

		@POST("signup")
		Call<SyncObject> signUp(@Body PostObject body);

		@POST("sync")
		Call<SyncObject> sync(@Body PostObject body);

		@POST("getuser")
		Call<SyncObject> getUser(@Body PostObject body);

		@POST("recoverpassword")
		Call<SyncObject> recoverPassword(@Body PostObject body);

		@POST("ranking")
		Call<RankingData> ranking(@Body PostObject body);

		@POST("podium")
		Call<PodiumData> podium(@Body PostObject body);

		@POST("version")
		Call<VersionData> version(@Body PostObject body);

		@POST("appversion")
		Call<VersionData> appVersion(@Body PostObject body);

		@Streaming
		@POST("updatedb")
		Call<ResponseBody> updateDatabase(@Body PostObject body);
	}

	/**
	 * The cached service and the baseUrl it was built for.
	 */
	private static Service service;
	private static String serviceUrl;

	/**
	 * Built again when baseUrl changes.
	 */
	private static synchronized Service service() {
		// Comparing with serviceUrl means a new value assigned to baseUrl is used from the next
		// request on; synchronized keeps two threads from building the service at the same time.
		if (service == null || !baseUrl.equals(serviceUrl)) {
			serviceUrl = baseUrl;
			service = new Retrofit.Builder()
					.baseUrl(baseUrl)
					.addConverterFactory(SynoTorConverterFactory.create())
					.build()
					.create(Service.class);
		}
		return service;
	}

	/**
	 * Runs the call and returns its body, or null when it fails or the server refuses it.
	 */
	private static <T> T execute(Call<T> call) {
		// Reset before the call, so a call that throws leaves the flag false instead of keeping
		// the previous call's value.
		isOnMaintenance = false;
		try {
			Response<T> response = call.execute();
			// Any code other than 503 clears the flag; for an unsuccessful status Retrofit's
			// body() is null, so callers get null then too.
			isOnMaintenance = response.code() == 503;
			return response.body();
		} catch (Exception e) {
			// Network and conversion failures land here and come back as null, like refused calls.
			e.printStackTrace();
			return null;
		}
	}

	private static PostObject post(PostData data) {
		// The PostObject's first argument is always null here; the language is read at send time,
		// so a language switch applies to the next request.
		return new PostObject(null, System.currentTimeMillis(), UserPrefs.getLanguageCode(), data);
	}

	/**
	 * The installed app's versionName, sent with login, sign-up and sync; "-" when the package
	 * lookup throws.
	 */
	private static String versionName() {
		try {
			return App.getAppContext().getPackageManager().getPackageInfo(App.getAppContext().getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "-";
		}
	}

	/**
	 * The third argument, the stats, is null for login and sign-up; only sync sends stats.
	 */
	public static SyncObject login(String email, String password) {
		return execute(service().login(post(new SyncDataPostObject(UserPrefs.getLanguageCode(),
				new LoginUserPost(versionName(), PLATFORM, UserPrefs.getPremiumString(), UserPrefs.getSavedRegion(), email, password, UserPrefs.getLocaleCode()),
				null))));
	}

	public static SyncObject signUp(String name, String email, String password) {
		return execute(service().signUp(post(new SyncDataPostObject(UserPrefs.getLanguageCode(),
				new SignUpUserPost(versionName(), PLATFORM, UserPrefs.getPremiumString(), UserPrefs.getSavedRegion(), name, email, password, UserPrefs.getLocaleCode()),
				null))));
	}

	/**
	 * Sends the counters gathered since the last sync; the answer holds the account's totals.
	 */
	public static SyncObject sync() {
		// Unlike login and sign-up, this payload identifies the user by the saved id and photo
		// instead of credentials.
		return execute(service().sync(post(new SyncDataPostObject(UserPrefs.getLanguageCode(),
				new SyncUserPost(UserPrefs.getUserId(), versionName(), PLATFORM, UserPrefs.getPremiumString(), UserPrefs.getSavedRegion(), UserPrefs.getUserPhoto(), UserPrefs.getLocaleCode()),
				StatsPostObject.build()))));
	}

	public static SyncObject getUser(long userId) {
		return execute(service().getUser(post(new GetUserPostObject(UserPrefs.getLanguageCode(), userId))));
	}

	/**
	 * True when the server knows the email and sends the recovery.
	 */
	public static Boolean recoverPassword(String email) {
		SyncObject result = execute(service().recoverPassword(post(new RecoverPostObject(UserPrefs.getLanguageCode(), email))));
		// Both null checks come first: a failed call gives a null result, and comparing a null
		// Integer with == would throw on unboxing. The return is a boxed Boolean but is never
		// null.
		return result != null && result.getErrorCode() != null && result.getErrorCode() == ERROR_CODE.SUCCESS.value();
	}

	public static void ranking(RankingLoadListener listener) {
		final String language = UserPrefs.getLanguageCode();
		// The type is read once, so the branch choice and the payload agree.
		final int type = listener.getRankingType();

		// The listener methods run on the thread that called ranking, since execute blocks until
		// the answer arrives.
		if (type == 2) {
			PodiumData result = execute(service().podium(post(new PodiumPostObject(language, listener.getPage()))));
			// Checked right after execute, before another call can overwrite the static flag; the
			// finish callback still follows and gets null, because a 503 has no parsed body.
			if (isOnMaintenance) {
				listener.maintenanceWarning();
			}
			listener.onPodiumLoadFinish(result);
		} else {
			// Type 0 ranks the total score, type 1 this week's score.
			RankingPostObject data = type == 1
					? new RankingTimePostObject(language, UserPrefs.getUserId(), type, UserStats.getWeekScore(), listener.getPage())
					: new RankingPostObject(language, UserPrefs.getUserId(), type, UserStats.getTotalScore(), listener.getPage());
			RankingData result = execute(service().ranking(post(data)));
			if (isOnMaintenance) {
				listener.maintenanceWarning();
			}
			listener.onRankingLoadFinish(result);
		}
	}

	/**
	 * The server's question version for the current language.
	 */
	public static VersionData version() {
		// Sends the locally stored online version with the language.
		return execute(service().version(post(new VersionPostObject(UserPrefs.getLanguageCode(), UserPrefs.getOnlineVersion()))));
	}

	/**
	 * The newest app version code the server knows.
	 */
	public static VersionData appVersion(int versionCode) {
		// Uses the same VersionPostObject shape as version, carrying the caller's versionCode
		// instead of the stored one.
		return execute(service().appVersion(post(new VersionPostObject(UserPrefs.getLanguageCode(), versionCode))));
	}

	/**
	 * Downloads the question data of the current language into a side file, which replaces
	 * dbPath only when the download completes and the task was not cancelled.
	 */
	public static boolean updateDatabase(File dbPath, AsyncTask<?, ?, ?> task) {
		ResponseBody body = execute(service().updateDatabase(post(new UpdateDBPostObject(UserPrefs.getLanguageCode()))));
		if (body == null) {
			return false;
		}

		// For a dbPath of questions.db the side file is questions.db.part; append is false, so
		// every download starts it empty.
		File part = new File(dbPath.getPath() + ".part");
		try {
			InputStream is = body.byteStream();
			OutputStream os = new FileOutputStream(part, false);
			byte[] buffer = new byte[8192];
			int length;
			// Cancellation is checked before each 8 KB read, so a cancelled task stops after at
			// most one more buffer; read gives -1 at the end of the stream, which ends the loop.
			while (!task.isCancelled() && (length = is.read(buffer)) > 0)
				os.write(buffer, 0, length);

			os.flush();
			os.close();
			is.close();
			// Cancellation is checked again because it may have ended the loop early; only then is
			// the side file renamed over dbPath, and a failed rename reports false.
			return !task.isCancelled() && part.renameTo(dbPath);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			body.close();
			// Always runs; after a successful rename the .part name no longer exists, so this only
			// removes what a failed or cancelled download left.
			part.delete();
		}
	}

	/**
	 * HMAC-SHA256 of the data under the token, as hex.
	 */
	public static String createHash(String data, String token, boolean upperCase) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(token.getBytes("UTF-8"), "HmacSHA256"));
			StringBuilder hex = new StringBuilder();
			// doFinal gives 32 bytes, and each becomes two hex digits (the formatter prints a
			// negative byte as its unsigned value), so the result is 64 characters.
			for (byte b : mac.doFinal(data.getBytes("UTF-8")))
				hex.append(String.format(upperCase ? "%02X" : "%02x", b));
			return hex.toString();
		} catch (Exception e) {
			// Unchecked, so callers need no try block; it wraps for example a missing algorithm or
			// encoding.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The timestamp is the request's, or "-" when it has none.
	 */
	public static String buildToken(String language, String timestamp) {
		// ("pt", "1500") gives "pt|1500".
		return language + "|" + timestamp;
	}
}
