/*
 * Stands in for the game's server, which is not available here: an HTTP server on loopback that
 * answers the app's api.API calls. It decodes the request bodies as SynoTorConverterFactory builds
 * them (Base64 post_key_data, checked against post_key_checksum with the app's own
 * API.createHash/buildToken) and keeps the accounts in memory while it runs.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pt.wm.triviaquiz.api.API;
import pt.wm.triviaquiz.api.podium.PodiumData;
import pt.wm.triviaquiz.api.podium.PodiumItem;
import pt.wm.triviaquiz.api.ranking.RankingArray;
import pt.wm.triviaquiz.api.ranking.RankingData;
import pt.wm.triviaquiz.api.ranking.RankingSelfUser;
import pt.wm.triviaquiz.api.ranking.RankingSimpleUser;
import pt.wm.triviaquiz.api.sync.SyncData;
import pt.wm.triviaquiz.api.sync.SyncObject;
import pt.wm.triviaquiz.api.sync.SyncStat;
import pt.wm.triviaquiz.api.version.VersionData;

/**
 * Endpoints (POST, relative to getBaseUrl()): login, signup, sync, getuser, recoverpassword,
 * ranking, podium, version, appversion, updatedb. Maintenance answers 503, a bad checksum or an
 * unreadable body 400, both with {"errorCode": GENERAL_ERROR or MAINTENANCE}.
 */
public class GameServer {

    /** Rows in a ranking's Top list, and rows on each side of the caller in its Rest list. */
    private static final int TOP = 10;
    private static final int AROUND = 2;
    /** The categories the app sends; -2 (all of them together) is computed from these. */
    private static final int[] CATEGORIES = {-1, 1, 2, 3, 4, 5, 6};

    public static class Account {
        public final long id;
        public final String name;
        public final String email;
        public final String password;
        public String avatar = "";
        public String country = "";
        public boolean premium = false;
        final Map<Integer, SyncStat> stats = new TreeMap<>();
        /** The summed score per week (see week()), kept for the week ranking and the podiums. */
        final Map<Long, Long> weekScores = new HashMap<>();
        /** The week the categories' scoreWeek values belong to. */
        long statsWeek = week(0);

        Account(long id, String name, String email, String password) {
            this.id = id;
            this.name = name;
            this.email = email;
            this.password = password;
            for (int c : CATEGORIES)
                stats.put(c, stat(id, c));
        }

        /** Starts this week's scores from zero once a new week has begun. */
        void roll() {
            if (statsWeek != week(0)) {
                statsWeek = week(0);
                for (SyncStat s : stats.values())
                    s.setScoreWeek(0L);
            }
        }

        /** Adds one category's counters sent by a sync (StatsInnerPostObject); bests keep the maximum. */
        void add(int category, JsonObject d) {
            roll();
            SyncStat s = stats.get(category);
            s.setScore(s.getScore() + num(d, "post_key_stats_score"));
            s.setScoreWeek(s.getScoreWeek() + num(d, "post_key_stats_score_week"));
            s.setTotalGames(s.getTotalGames() + num(d, "post_key_stats_total_games"));
            s.setTotalPerfectGames(s.getTotalPerfectGames() + num(d, "post_key_stats_total_perfect_games"));
            s.setTotalQuestions(s.getTotalQuestions() + num(d, "post_key_stats_total_questions"));
            s.setTotalQuestionsCorrect(s.getTotalQuestionsCorrect() + num(d, "post_key_stats_total_questions_correct"));
            s.setBestGameScore(Math.max(s.getBestGameScore(), num(d, "post_key_stats_best_score")));
            s.setBestSerie(Math.max(s.getBestSerie(), num(d, "post_key_stats_best_serie")));
            s.setBestQuestionScore(Math.max(s.getBestQuestionScore(), num(d, "post_key_stats_best_question_score")));
            weekScores.merge(week(0), num(d, "post_key_stats_score_week"), Long::sum);
        }

        long weekScore(long week) {
            return weekScores.getOrDefault(week, 0L);
        }
    }

    private final Gson gson = new Gson();
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Integer> questionVersions = new HashMap<>();
    private final Map<String, File> questionFiles = new HashMap<>();
    private final int requestedPort;
    private HttpServer server;
    private long nextId = 1;
    private int appVersion = 0;
    private boolean maintenance = false;

    /** @param port the loopback port to listen on; 0 picks a free one */
    public GameServer(int port) {
        this.requestedPort = port;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for API.baseUrl. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    // ---- set-up and inspection, for tests and the launcher ----

    /** Creates an account with no points, as a sign-up does; returns its id. */
    public synchronized long addAccount(String name, String email, String password, String country) {
        Account a = new Account(nextId++, name, email, password);
        a.country = country;
        accounts.put(a.id, a);
        return a.id;
    }

    public synchronized Account getAccount(String email) {
        for (Account a : accounts.values())
            if (a.email.equalsIgnoreCase(email))
                return a;
        return null;
    }

    /** Adds points to an account's category, counted in the week weeksAgo weeks before this one. */
    public synchronized void addScore(String email, int category, long score, int weeksAgo) {
        Account a = getAccount(email);
        a.roll();
        SyncStat s = a.stats.get(category);
        s.setScore(s.getScore() + score);
        if (weeksAgo == 0)
            s.setScoreWeek(s.getScoreWeek() + score);
        a.weekScores.merge(week(weeksAgo), score, Long::sum);
    }

    /** An account's statistics for a category as the app receives them; -2 is the aggregate. */
    public synchronized SyncStat getStats(String email, int category) {
        Account a = getAccount(email);
        a.roll();
        return category == -2 ? aggregate(a) : a.stats.get(category);
    }

    public synchronized void setPremium(String email, boolean premium) {
        getAccount(email).premium = premium;
    }

    public synchronized void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    /** The question version that "version" answers for a language code such as "en" (default 0). */
    public synchronized void setQuestionVersion(String language, int version) {
        questionVersions.put(language, version);
    }

    /** The question data file that "updatedb" serves for a language code. */
    public synchronized void setQuestionFile(String language, File file) {
        questionFiles.put(language, file);
    }

    /** The newest app versionCode that "appversion" answers (default 0: no update). */
    public synchronized void setAppVersion(int versionCode) {
        this.appVersion = versionCode;
    }

    // ---- requests ----

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        synchronized (this) {
            try {
                if (maintenance) {
                    status = 503;
                    answer = envelope(API.ERROR_CODE.MAINTENANCE, null);
                } else {
                    JsonObject request = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                    String data = request.get("post_key_data").getAsString();
                    String checksum = API.createHash(data, API.buildToken(request.get("post_key_language").getAsString(), request.get("post_key_timestamp").getAsString()), true);
                    if (!checksum.equals(request.get("post_key_checksum").getAsString())) {
                        status = 400;
                        answer = envelope(API.ERROR_CODE.GENERAL_ERROR, null);
                    } else {
                        JsonObject payload = new JsonParser().parse(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8)).getAsJsonObject();
                        answer = answer(exchange.getRequestURI().getPath().substring(1), payload);
                    }
                }
            } catch (Exception e) {
                status = 400;
                answer = envelope(API.ERROR_CODE.GENERAL_ERROR, null);
            }
        }

        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] out = answer instanceof byte[] ? (byte[]) answer : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
        exchange.close();
    }

    /** The answer to a path, null for an unknown path or a missing question file. */
    private Object answer(String path, JsonObject p) throws IOException {
        switch (path) {
            case "signup": {
                JsonObject user = p.getAsJsonObject("post_key_user");
                if (getAccount(text(user, "post_key_user_email")) != null)
                    return envelope(API.ERROR_CODE.ACCOUNT_EXISTS, null);
                long id = addAccount(text(user, "post_key_user_name"), text(user, "post_key_user_email"), text(user, "post_key_user_password"), text(user, "post_key_user_country"));
                return envelope(API.ERROR_CODE.SUCCESS, data(accounts.get(id)));
            }
            case "login": {
                JsonObject user = p.getAsJsonObject("post_key_user");
                Account a = getAccount(text(user, "post_key_user_email"));
                if (a == null || !a.password.equals(text(user, "post_key_user_password")))
                    return envelope(API.ERROR_CODE.LOGIN_DATA_INVALID, null);
                a.country = text(user, "post_key_user_country");
                return envelope(API.ERROR_CODE.SUCCESS, data(a));
            }
            case "sync": {
                JsonObject user = p.getAsJsonObject("post_key_user");
                Account a = accounts.get(user.get("post_key_id").getAsLong());
                if (a == null)
                    return envelope(API.ERROR_CODE.GENERAL_ERROR, null);
                if (text(user, "post_key_user_avatar") != null)
                    a.avatar = text(user, "post_key_user_avatar");
                for (Map.Entry<String, JsonElement> e : p.getAsJsonObject("post_key_stats").entrySet())
                    if (a.stats.containsKey(Integer.parseInt(e.getKey())))
                        a.add(Integer.parseInt(e.getKey()), e.getValue().getAsJsonObject());
                return envelope(API.ERROR_CODE.SUCCESS, data(a));
            }
            case "getuser": {
                Account a = accounts.get(p.get("post_key_id").getAsLong());
                return a == null ? envelope(API.ERROR_CODE.GENERAL_ERROR, null) : envelope(API.ERROR_CODE.SUCCESS, data(a));
            }
            case "recoverpassword":
                // A known email gets its recovery mail; an unknown one is told so.
                return envelope(getAccount(text(p, "post_key_user_email")) != null ? API.ERROR_CODE.SUCCESS : API.ERROR_CODE.LOGIN_DATA_INVALID, null);
            case "ranking":
                return ranking(p.get("post_key_id").getAsLong(), p.get("post_key_ranking_type").getAsInt(), num(p, "post_key_score"));
            case "podium":
                return podium();
            case "version":
                return version(questionVersions.getOrDefault(text(p, "post_key_language"), 0));
            case "appversion":
                return version(appVersion);
            case "updatedb": {
                File file = questionFiles.get(text(p, "post_key_database_language"));
                return file == null ? null : Files.readAllBytes(file.toPath());
            }
            default:
                return null;
        }
    }

    private static SyncObject envelope(API.ERROR_CODE code, SyncData data) {
        SyncObject o = new SyncObject();
        o.setErrorCode(code.value());
        o.setData(data);
        return o;
    }

    private SyncData data(Account a) {
        a.roll();
        SyncData d = new SyncData();
        d.setId(a.id);
        d.setName(a.name);
        d.setAvatar(a.avatar);
        d.setIsPremium(a.premium ? "yes" : "no");
        List<SyncStat> stats = new ArrayList<>(a.stats.values());
        stats.add(aggregate(a));
        d.setStats(stats);
        return d;
    }

    /** The -2 entry: counters summed over the categories, bests at their maximum, and the podium places of past weeks. */
    private SyncStat aggregate(Account a) {
        SyncStat g = stat(a.id, -2);
        for (SyncStat s : a.stats.values()) {
            g.setScore(g.getScore() + s.getScore());
            g.setScoreWeek(g.getScoreWeek() + s.getScoreWeek());
            g.setTotalGames(g.getTotalGames() + s.getTotalGames());
            g.setTotalPerfectGames(g.getTotalPerfectGames() + s.getTotalPerfectGames());
            g.setTotalQuestions(g.getTotalQuestions() + s.getTotalQuestions());
            g.setTotalQuestionsCorrect(g.getTotalQuestionsCorrect() + s.getTotalQuestionsCorrect());
            g.setBestGameScore(Math.max(g.getBestGameScore(), s.getBestGameScore()));
            g.setBestSerie(Math.max(g.getBestSerie(), s.getBestSerie()));
            g.setBestQuestionScore(Math.max(g.getBestQuestionScore(), s.getBestQuestionScore()));
        }
        for (long w : new ArrayList<>(a.weekScores.keySet())) {
            if (w < week(0) && a.weekScore(w) > 0) {
                int place = podiumPlaces(w).indexOf(a);
                if (place == 0) g.setTotalPodiumFirstPlace(g.getTotalPodiumFirstPlace() + 1);
                if (place == 1) g.setTotalPodiumSecondPlace(g.getTotalPodiumSecondPlace() + 1);
                if (place == 2) g.setTotalPodiumThirdPlace(g.getTotalPodiumThirdPlace() + 1);
            }
        }
        return g;
    }

    /**
     * All-time (type 0) or this week's (type 1) ranking. A caller without an account is ranked as
     * id -1000 with the score it sent.
     */
    private RankingData ranking(long callerId, int type, long callerScore) {
        List<RankingSimpleUser> rows = new ArrayList<>();
        for (Account a : accounts.values())
            rows.add(row(a, type == 1 ? a.weekScore(week(0)) : aggregate(a).getScore()));
        if (!accounts.containsKey(callerId)) {
            callerId = -1000;
            RankingSimpleUser anonymous = new RankingSimpleUser();
            anonymous.setId(callerId);
            anonymous.setScore(callerScore);
            rows.add(anonymous);
        }
        rows.sort(Comparator.comparing(RankingSimpleUser::getScore).reversed().thenComparing(RankingSimpleUser::getID));

        int caller = 0;
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).setPosition(i + 1L);
            if (rows.get(i).getID() == callerId)
                caller = i;
        }

        RankingSelfUser self = new RankingSelfUser();
        self.setID(callerId);
        self.setScore(rows.get(caller).getScore());
        self.setGlobalPosition(caller + 1L);

        RankingArray global = new RankingArray();
        global.setTop(new ArrayList<>(rows.subList(0, Math.min(TOP, rows.size()))));
        // Rest: the rows around a caller who is below the Top list.
        global.setRest(caller < TOP ? new ArrayList<RankingSimpleUser>() : new ArrayList<>(rows.subList(Math.max(TOP, caller - AROUND), Math.min(caller + AROUND + 1, rows.size()))));
        global.setTotalUsers(rows.size());
        global.setPosition(caller + 1);

        RankingData data = new RankingData();
        data.setUser(self);
        data.setGlobal(global);
        return data;
    }

    /**
     * One podium per week, this week first, back to the oldest week with points; none while fewer
     * than three accounts exist, as every podium has all three places.
     */
    private PodiumData podium() {
        List<PodiumItem> podiums = new ArrayList<>();
        if (accounts.size() >= 3) {
            long oldest = week(0);
            for (Account a : accounts.values())
                for (long w : a.weekScores.keySet())
                    oldest = Math.min(oldest, w);
            for (long w = week(0); w >= oldest; w--) {
                List<Account> places = podiumPlaces(w);
                PodiumItem item = new PodiumItem();
                item.setWeek((long) LocalDate.ofEpochDay(w * 7 - 3).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
                item.setFirstPlace(row(places.get(0), places.get(0).weekScore(w)));
                item.setSecondPlace(row(places.get(1), places.get(1).weekScore(w)));
                item.setThirdPlace(row(places.get(2), places.get(2).weekScore(w)));
                podiums.add(item);
            }
        }
        PodiumData data = new PodiumData();
        data.setNumberOfPodiums((long) podiums.size());
        data.setPodiums(podiums);
        return data;
    }

    /** The accounts by their score in a week, best first, then by id. */
    private List<Account> podiumPlaces(long week) {
        List<Account> ranked = new ArrayList<>(accounts.values());
        ranked.sort(Comparator.comparing((Account a) -> a.weekScore(week)).reversed().thenComparing(a -> a.id));
        return ranked;
    }

    private static RankingSimpleUser row(Account a, long score) {
        RankingSimpleUser row = new RankingSimpleUser();
        row.setId(a.id);
        row.setName(a.name);
        row.setAvatar(a.avatar);
        row.setScore(score);
        row.setCountry(a.country);
        row.setLanguage(a.country);
        return row;
    }

    private static VersionData version(int version) {
        VersionData v = new VersionData();
        v.setVersion(version);
        return v;
    }

    /** A statistics entry with every counter at zero, since the app reads them all. */
    private static SyncStat stat(long idUser, long category) {
        SyncStat s = new SyncStat();
        s.setIdUser(idUser);
        s.setIdCategory(category);
        s.setScore(0L);
        s.setScoreWeek(0L);
        s.setBestGameScore(0L);
        s.setBestQuestionScore(0L);
        s.setBestSerie(0L);
        s.setTotalGames(0L);
        s.setTotalPerfectGames(0L);
        s.setTotalQuestions(0L);
        s.setTotalQuestionsCorrect(0L);
        s.setTotalPodiumFirstPlace(0L);
        s.setTotalPodiumSecondPlace(0L);
        s.setTotalPodiumThirdPlace(0L);
        return s;
    }

    /** Weeks counted from the epoch, starting on Mondays (day 0, 1970-01-01, was a Thursday). */
    static long week(int weeksAgo) {
        return Math.floorDiv(LocalDate.now().toEpochDay() + 3, 7) - weeksAgo;
    }

    private static long num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsLong() : 0L;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }
}
