/*
 * Stand-in for the app's quiz server: the quiz API and the invite-quiz API whose addresses
 * com.melnenex.quizapp.utils.ApiUrls names. That server can't be had here, so this is a small
 * working replacement written from the app's own calls: a plain com.sun.net.httpserver server on
 * 127.0.0.1 that keeps users, synced results, invite quizzes, invitations and plays in memory and
 * serves the catalogue, notifications, app settings and quiz templates seeded from quizdata.txt
 * (beside this file; read from the class path, else from stubs/quizserver/ under the working
 * directory). Every answer is computed from what it was sent and what it holds.
 *
 * Start alone: java -cp <classes> quizserver.QuizServer <port>; in-process: QuizServer.start(0).
 * The app is pointed at it by the system property quiz.server=http://127.0.0.1:<port> (ApiUrls).
 *
 * Requests are routed by the last segment of the path (any method); all parameters travel in the
 * query string, URL-decoded (syncUserData and jsonData are URL-encoded JSON arrays). Calls the app
 * sends with "AUTHORIZATION: Bearer <token>" (all but userDetails, getNotification, questions,
 * quizVersion, appSettings, quizDetails) need the token userDetails handed out, and where they name
 * the acting user (uid, userId, creatorId, inviteId) it must be the token's user: else HTTP 401.
 * Any other request it can't serve gets HTTP 200 {"isSuccess":false,"errorMessage":"..."}.
 * /img/<name>.png serves a tiny PNG; image addresses it hands out point there.
 *
 * appSettings -> {"isSuccess":true, <each S line of quizdata.txt as "key":"value" string:
 *     "unity_gameid", "unity_banner", "unity_interstitial", "unity_interstitial_level",
 *     "unity_interstitial_category", "unity_reward", "facebook_banner", "facebook_interstitial",
 *     "facebook_reward", "unity_enabled":"false", "unity_banner_enabled":"false",
 *     "unity_interstitial_enabled":"false", "unity_reward_enabled":"false",
 *     "questions_available":"20", "questions_limit":"3", "hints_limit":"5", "fifty_limit":"5">,
 *     "unity_debug":false (boolean), "server_notificationSize":2 (int, notifications held)}
 * quizDetails -> {"isSuccess":true,
 *     "groups":[{"gid":"1","name":"General Knowledge","img":"http://127.0.0.1:<port>/img/globe.png"}],
 *     "categories":[{"cid":"101","gid":"1","name":"World Capitals","type":"1",
 *         "image":"http://127.0.0.1:<port>/img/capitals.png","version":1,
 *         "color_code":"#FF3F51B5","text_color_code":"#FFFFFFFF","seconds":30}]}
 *   group_table: gid -> gid, name -> name, img -> img.  cat_table: cid -> cat_id, gid -> group_id,
 *   name -> cat_name, type -> cat_type, image -> cat_image, version -> cat_version (int),
 *   color_code, text_color_code, seconds -> cat_seconds (int); cat_level (progress) starts at 0.
 */
package quizserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class QuizServer {

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mOwD9yKFTEMLQkAohlRQXOAUokAAAAASUVORK5CYII=");

    private final HttpServer server;
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final List<String[]> groups = new ArrayList<>(), categories = new ArrayList<>(), levels = new ArrayList<>(),
            questions = new ArrayList<>(), notifications = new ArrayList<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Quiz> quizzes = new LinkedHashMap<>();
    /** Invitations as {quizId, inviterId, inviteeId}. */
    private final List<int[]> invitations = new ArrayList<>();
    private final Random random = new Random();
    private int nextUid = 1, nextQid = 1, nextQuesId = 1;

    private static final class User {
        int uid;
        String token, name, email, googleUid;
        boolean removeAds;
        /** Synced score of each level (test id), as syncUser sent it. */
        final Map<String, Integer> results = new LinkedHashMap<>();
    }

    private static final class Quiz {
        int qid, creator, accepting, minutes;
        String name, code;
        final long created = System.currentTimeMillis();
        boolean live, template;
        List<Question> questions = new ArrayList<>();
        /** Each player's answers: question id -> answered right, in answer order. */
        final Map<Integer, Map<Integer, Boolean>> plays = new LinkedHashMap<>();
        /** Users ever invited; they may start the quiz without its code. */
        final List<Integer> invited = new ArrayList<>();
    }

    private static final class Question {
        int id, correct;
        String text, optionA, optionB;
    }

    /** A request it can't serve; status 401 for a missing or wrong token. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(String message, int status) {
            super(message);
            this.status = status;
        }

        Fail(String message) {
            this(message, 200);
        }
    }

    private QuizServer(int port) throws IOException {
        load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port (see port()). */
    public static QuizServer start(int port) {
        try {
            return new QuizServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        QuizServer quizServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Quiz server listening on http://127.0.0.1:" + quizServer.port());
    }

    private void load() throws IOException {
        InputStream in = QuizServer.class.getResourceAsStream("quizdata.txt");
        if (in == null) in = new FileInputStream("stubs/quizserver/quizdata.txt");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            Quiz template = null;
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                switch (f[0]) {
                    case "S": settings.put(f[1], f[2]); break;
                    case "G": groups.add(f); break;
                    case "C": categories.add(f); break;
                    case "L": levels.add(f); break;
                    case "Q": questions.add(f); break;
                    case "N": notifications.add(f); break;
                    case "T": template = newQuiz(0, f[1], 0); template.template = true; break;
                    case "TQ": template.questions.add(newQuestion(f[1], f[2], f[3], Integer.parseInt(f[4]))); break;
                    default: throw new IOException("Bad line in quizdata.txt: " + line);
                }
            }
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        while (in.read() != -1) ; // every parameter travels in the query string, the body is unused
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        String name = path.substring(path.lastIndexOf('/') + 1), type = "application/json; charset=utf-8";
        int status = 200;
        byte[] body;
        if (path.startsWith("/img/")) {
            type = "image/png";
            body = PNG;
        } else if (name.equals("privacypolicy")) {
            type = "text/html; charset=utf-8";
            body = "<html><body><h1>Privacy policy</h1><p>This stand-in server keeps what it is sent in memory only.</p></body></html>".getBytes("UTF-8");
        } else {
            Object answer;
            try {
                answer = route(name, query(exchange.getRequestURI().getRawQuery()), exchange);
            } catch (Fail f) {
                status = f.status;
                answer = error(f.getMessage());
            } catch (RuntimeException e) {
                answer = error("Bad request: " + e);
            }
            body = json(answer).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(String name, Map<String, String> q, HttpExchange ex) {
        User user;
        Quiz quiz;
        List<Object> list = new ArrayList<>();
        switch (name) {
            case "appSettings": {
                Map<String, Object> answer = ok();
                answer.putAll(settings);
                return put(answer, "unity_debug", false, "server_notificationSize", notifications.size());
            }
            case "quizDetails": {
                for (String[] c : categories)
                    list.add(map("cid", c[1], "gid", c[2], "name", c[3], "type", c[4], "image", image(c[5]),
                            "version", Integer.parseInt(c[6]), "color_code", c[7], "text_color_code", c[8],
                            "seconds", Integer.parseInt(c[9])));
                List<Object> groupList = new ArrayList<>();
                for (String[] g : groups) groupList.add(map("gid", g[1], "name", g[2], "img", image(g[3])));
                return ok("groups", groupList, "categories", list);
            }
            case "getNotification":
                for (String[] n : notifications)
                    list.add(map("ntitle", n[1], "nDesc", n[2], "updateTime", n[3], "quizID", n[4], "nMode", Integer.parseInt(n[5])));
                return ok("notifications", list);
            case "userDetails":
                return userDetails(q);
            case "syncData":
                user = self(ex, q, "uid");
                for (Map.Entry<String, Integer> e : user.results.entrySet()) list.add(map("level", e.getKey(), "score", e.getValue()));
                return stats(user, ok("results", list));
            case "syncUser":
                user = self(ex, q, "uid");
                for (Map<?, ?> m : jsonList(q, "syncUserData")) user.results.put(text(m, "level"), number(m, "score"));
                return stats(user, ok());
            case "getUserData":
                return stats(self(ex, q, "uid"), ok());
            case "removeAds":
                self(ex, q, "uid").removeAds = true;
                return ok();
            case "resetAll":
                self(ex, q, "uid").results.clear();
                return ok();
            case "questions": {
                String[] category = category(param(q, "quizID"));
                List<Object> levelList = new ArrayList<>();
                for (String[] l : levels) {
                    if (!l[1].equals(category[1])) continue;
                    levelList.add(map("cid", l[1], "tid", l[2], "tName", l[3]));
                    for (String[] k : questions)
                        if (k[1].equals(l[2]))
                            list.add(map("tid", k[1], "question", k[2], "hint", k[3], "correct_answer", Integer.parseInt(k[4]),
                                    "optiona", k[5], "optionb", k[6], "optionc", k[7], "optiond", k[8],
                                    "image", k[9].equals("no") ? "no" : image(k[9])));
                }
                return ok("levels", levelList, "questions", list, "quizVersion", Integer.parseInt(category[6]));
            }
            case "quizVersion":
                return ok("quizVersion", Integer.parseInt(category(param(q, "quizID"))[6]));
            case "quizList":
                user = self(ex, q, "creatorId");
                for (Quiz z : quizzes.values()) {
                    if (z.template || z.creator != user.uid) continue;
                    Map<String, Object> m = map("isLive", z.live ? 1 : 0, "qid", z.qid, "qName", z.name, "expiry", z.minutes);
                    list.add(z.live ? put(m, "attempts", z.plays.size(), "inviteCode", z.code, "isExpired", expired(z),
                            "isAccepting", z.accepting) : m);
                }
                return ok("quiz", list);
            case "templateQuiz":
                auth(ex);
                for (Quiz z : quizzes.values()) if (z.template) list.add(map("qid", z.qid, "qName", z.name));
                return ok("quiz", list);
            case "quizQuestions":
                user = auth(ex);
                quiz = quiz(q, "quizId");
                if (!quiz.template && quiz.creator != user.uid) throw new Fail("Not your quiz");
                for (Question k : quiz.questions)
                    list.add(map("qid", quiz.qid, "question", k.text, "optiona", k.optionA, "optionb", k.optionB,
                            "correctAnswer", k.correct, "quesid", k.id));
                return ok("questions", list);
            case "createQuiz": {
                user = self(ex, q, "creatorId");
                String quizName = param(q, "quizName").trim();
                int minutes = intParam(q, "minutes");
                if (quizName.isEmpty() || minutes <= 0) throw new Fail("A quiz needs a name and a positive number of minutes");
                return ok("qid", newQuiz(user.uid, quizName, minutes).qid);
            }
            case "submitQuestions": {
                quiz = own(self(ex, q, "creatorId"), q, "quizId");
                if (!quiz.plays.isEmpty()) throw new Fail("The quiz has been played already; its questions can't change");
                List<Question> submitted = new ArrayList<>();
                for (Map<?, ?> m : jsonList(q, "jsonData")) {
                    submitted.add(newQuestion(text(m, "Question"), text(m, "Optiona"), text(m, "Optionb"), number(m, "CorrectAnswer")));
                    if (number(m, "CorrectAnswer") != 1 && number(m, "CorrectAnswer") != 2) throw new Fail("CorrectAnswer must be 1 or 2");
                }
                if (submitted.isEmpty()) throw new Fail("No questions to submit");
                quiz.questions = submitted;
                if (!quiz.live) {
                    quiz.live = true;
                    quiz.accepting = 1;
                    quiz.code = newCode();
                }
                return ok("inviteCode", quiz.code, "quizName", quiz.name, "quizId", quiz.qid);
            }
            case "updateStatus": {
                quiz = own(auth(ex), q, "quizID");
                int type = intParam(q, "type");
                if (!quiz.live) throw new Fail("The quiz is not live");
                if (type != 0 && type != 1) throw new Fail("type must be 0 or 1");
                quiz.accepting = type;
                return ok();
            }
            case "inviteUser": {
                user = self(ex, q, "userId");
                quiz = own(user, q, "quizId");
                String email = param(q, "emailid").trim();
                User invitee = null;
                for (User u : users.values()) if (email.equalsIgnoreCase(u.email)) invitee = u;
                if (!quiz.live) throw new Fail("The quiz is not live");
                if (invitee == null) throw new Fail("No user with this email id");
                if (invitation(quiz.qid, invitee.uid) == null) invitations.add(new int[]{quiz.qid, user.uid, invitee.uid});
                quiz.invited.add(invitee.uid);
                return ok();
            }
            case "invitationList":
                user = self(ex, q, "userId");
                for (int[] i : invitations)
                    if (i[2] == user.uid) list.add(map("qid", i[0], "quizName", quizzes.get(i[0]).name, "inviteName", users.get(i[1]).name,
                            "totalCount", quizzes.get(i[0]).questions.size()));
                return ok("invitations", list);
            case "clearInvite": {
                int[] invitation = invitation(intParam(q, "quizId"), self(ex, q, "inviteId").uid);
                if (invitation == null) throw new Fail("No such invitation");
                invitations.remove(invitation);
                return ok();
            }
            case "startQuiz": {
                user = self(ex, q, "userId");
                String code = param(q, "inviteCode").trim();
                quiz = null;
                for (Quiz z : quizzes.values()) if (z.live && z.code.equalsIgnoreCase(code)) quiz = z;
                if (quiz == null) throw new Fail("Invalid invite code");
                open(quiz);
                Map<Integer, Boolean> play = quiz.plays.get(user.uid);
                if (play != null && play.size() >= quiz.questions.size()) throw new Fail("You have already played this quiz");
                if (play == null) quiz.plays.put(user.uid, new LinkedHashMap<Integer, Boolean>());
                return ok("qid", quiz.qid, "qName", quiz.name, "totalCount", quiz.questions.size());
            }
            case "playQuizDetails": {
                user = self(ex, q, "userId");
                quiz = quiz(q, "quizId");
                if (!quiz.plays.containsKey(user.uid) && quiz.invited.contains(user.uid)) {
                    open(quiz);
                    quiz.plays.put(user.uid, new LinkedHashMap<Integer, Boolean>());
                }
                Question next = next(quiz, play(quiz, user.uid));
                if (next == null) throw new Fail("No questions left");
                return ok("questionDetails", details(next));
            }
            case "submitAnswer": {
                user = self(ex, q, "userId");
                quiz = quiz(q, "quizId");
                Map<Integer, Boolean> play = play(quiz, user.uid);
                open(quiz);
                int questionId = intParam(q, "questionId"), option = intParam(q, "option");
                Question answered = null;
                for (Question k : quiz.questions) if (k.id == questionId) answered = k;
                if (answered == null) throw new Fail("Unknown question");
                if (play.containsKey(questionId)) throw new Fail("Question already answered");
                if (option != 1 && option != 2) throw new Fail("option must be 1 or 2");
                play.put(questionId, option == answered.correct);
                Question next = next(quiz, play);
                Map<String, Object> answer = ok("isCorrect", option == answered.correct, "isQuestionAvailable", next != null);
                return next == null ? answer : put(answer, "questionDetails", details(next));
            }
            case "gameOverQuizDetails": {
                user = self(ex, q, "userId");
                quiz = quiz(q, "quizId");
                // Here totalAttempts counts the answers all players gave.
                int answers = 0;
                for (Map<Integer, Boolean> play : quiz.plays.values()) answers += play.size();
                return ok("userDetails", map("totalQuestions", quiz.questions.size(), "correctAnswer", correct(play(quiz, user.uid))),
                        "gameDetails", put(gameDetails(quiz), "totalAttempts", answers));
            }
            case "quizResults":
                quiz = own(self(ex, q, "userId"), q, "quizId");
                for (Map.Entry<Integer, Map<Integer, Boolean>> e : quiz.plays.entrySet())
                    list.add(map("userId", e.getKey(), "name", users.get(e.getKey()).name, "correctAnswer", correct(e.getValue())));
                return ok("gameDetails", gameDetails(quiz), "resultDatas", list);
            case "userQuizResults": {
                user = auth(ex);
                quiz = quiz(q, "quizId");
                int playerId = intParam(q, "playerId");
                if (user.uid != quiz.creator && user.uid != playerId) throw new Fail("Not your quiz");
                Map<Integer, Boolean> play = quiz.plays.get(playerId);
                if (play == null) throw new Fail("This player has not played the quiz");
                for (Question k : quiz.questions)
                    if (play.containsKey(k.id))
                        list.add(map("question", k.text, "optiona", k.optionA, "optionb", k.optionB, "correctAnswer", k.correct,
                                "isCorrect", play.get(k.id) ? 1 : 0));
                return ok("questionResultDetails", list);
            }
            default:
                throw new Fail("Unknown request: " + name);
        }
    }

    /** Registers a user by googleUid (else by emailid), or finds the one registered before. */
    private Object userDetails(Map<String, String> q) {
        String googleUid = q.containsKey("googleUid") ? q.get("googleUid").trim() : "";
        String email = q.containsKey("emailid") ? q.get("emailid").trim() : "", name = param(q, "name").trim();
        if (googleUid.isEmpty() && email.isEmpty()) throw new Fail("Missing parameter: googleUid or emailid");
        User user = null;
        for (User u : users.values())
            if (googleUid.isEmpty() ? email.equalsIgnoreCase(u.email) : googleUid.equals(u.googleUid)) user = u;
        boolean isNewUser = user == null;
        if (isNewUser) {
            user = new User();
            user.uid = nextUid++;
            user.token = UUID.randomUUID().toString().replace("-", "");
            users.put(user.uid, user);
        }
        user.name = name;
        user.email = email;
        user.googleUid = googleUid;
        return stats(user, ok("uid", user.uid, "token", user.token, "removeAds", user.removeAds ? 1 : 0, "isNewUser", isNewUser));
    }

    /** The user whose token the AUTHORIZATION header carries. */
    private User auth(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("AUTHORIZATION");
        for (User u : users.values()) if (header != null && header.equals("Bearer " + u.token)) return u;
        throw new Fail("Not Authorized", 401);
    }

    /** The token's user, who must be the user the parameter names. */
    private User self(HttpExchange ex, Map<String, String> q, String parameter) {
        User user = auth(ex);
        if (intParam(q, parameter) != user.uid) throw new Fail("Not Authorized", 401);
        return user;
    }

    private Quiz quiz(Map<String, String> q, String parameter) {
        Quiz quiz = quizzes.get(intParam(q, parameter));
        if (quiz == null) throw new Fail("Unknown quiz: " + q.get(parameter));
        return quiz;
    }

    private Quiz own(User user, Map<String, String> q, String parameter) {
        Quiz quiz = quiz(q, parameter);
        if (quiz.template || quiz.creator != user.uid) throw new Fail("Not your quiz");
        return quiz;
    }

    private static Map<Integer, Boolean> play(Quiz quiz, int uid) {
        Map<Integer, Boolean> play = quiz.plays.get(uid);
        if (play == null) throw new Fail("Quiz not started: join it with its invite code first");
        return play;
    }

    private static void open(Quiz quiz) {
        if (quiz.accepting != 1) throw new Fail("The quiz is not accepting answers");
        if (expired(quiz)) throw new Fail("The quiz has expired");
    }

    private static boolean expired(Quiz quiz) {
        return System.currentTimeMillis() > quiz.created + quiz.minutes * 60000L;
    }

    private static Question next(Quiz quiz, Map<Integer, Boolean> play) {
        for (Question k : quiz.questions) if (!play.containsKey(k.id)) return k;
        return null;
    }

    private static Map<String, Object> details(Question k) {
        return map("quesId", k.id, "question", k.text, "optiona", k.optionA, "optionb", k.optionB);
    }

    private static int correct(Map<Integer, Boolean> play) {
        int count = 0;
        for (boolean right : play.values()) count += right ? 1 : 0;
        return count;
    }

    /** Over all players: totalAttempts counts players, correctAnswer their right answers together. */
    private static Map<String, Object> gameDetails(Quiz quiz) {
        int total = 0;
        for (Map<Integer, Boolean> play : quiz.plays.values()) total += correct(play);
        return map("totalAttempts", quiz.plays.size(), "correctAnswer", total, "totalQuestions", quiz.questions.size());
    }

    private int[] invitation(int quizId, int inviteeId) {
        for (int[] i : invitations) if (i[0] == quizId && i[2] == inviteeId) return i;
        return null;
    }

    private String[] category(String cid) {
        for (String[] c : categories) if (c[1].equals(cid.trim())) return c;
        throw new Fail("Unknown quiz: " + cid);
    }

    /** totalCount is the number of levels synced, correctCount their scores together. */
    private static Map<String, Object> stats(User user, Map<String, Object> answer) {
        int correct = 0;
        for (int score : user.results.values()) correct += score;
        return put(answer, "totalCount", user.results.size(), "correctCount", correct);
    }

    private Quiz newQuiz(int creator, String name, int minutes) {
        Quiz quiz = new Quiz();
        quiz.qid = nextQid++;
        quiz.creator = creator;
        quiz.name = name;
        quiz.minutes = minutes;
        quizzes.put(quiz.qid, quiz);
        return quiz;
    }

    private Question newQuestion(String text, String optionA, String optionB, int correct) {
        Question k = new Question();
        k.id = nextQuesId++;
        k.text = text;
        k.optionA = optionA;
        k.optionB = optionB;
        k.correct = correct;
        return k;
    }

    /** A new invite code: six letters and digits no live quiz has. */
    private String newCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789", code;
        boolean taken;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(letters.charAt(random.nextInt(letters.length())));
            code = sb.toString();
            taken = false;
            for (Quiz z : quizzes.values()) taken |= code.equals(z.code);
        } while (taken);
        return code;
    }

    private String image(String name) {
        return "http://127.0.0.1:" + port() + "/img/" + name + ".png";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&"))
                if (pair.indexOf('=') > 0) q.put(decode(pair.substring(0, pair.indexOf('='))), decode(pair.substring(pair.indexOf('=') + 1)));
        return q;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String param(Map<String, String> q, String name) {
        if (q.get(name) == null) throw new Fail("Missing parameter: " + name);
        return q.get(name);
    }

    private static int intParam(Map<String, String> q, String name) {
        try {
            return Integer.parseInt(param(q, name).trim());
        } catch (NumberFormatException e) {
            throw new Fail("Bad parameter: " + name);
        }
    }

    /** A parameter holding a JSON array of objects. */
    private static List<Map<?, ?>> jsonList(Map<String, String> q, String name) {
        List<Map<?, ?>> list = new ArrayList<>();
        try {
            for (Object o : (List<?>) new JsonReader(param(q, name)).read()) list.add((Map<?, ?>) o);
        } catch (ClassCastException | IllegalArgumentException | IndexOutOfBoundsException e) {
            throw new Fail("Bad parameter: " + name + " is not a JSON array of objects");
        }
        return list;
    }

    private static String text(Map<?, ?> m, String key) {
        if (m.get(key) == null) throw new Fail("Missing key: " + key);
        return String.valueOf(m.get(key));
    }

    private static int number(Map<?, ?> m, String key) {
        try {
            return m.get(key) instanceof Number ? ((Number) m.get(key)).intValue() : Integer.parseInt(text(m, key).trim());
        } catch (NumberFormatException e) {
            throw new Fail("Bad key: " + key);
        }
    }

    private static Map<String, Object> error(String message) {
        return map("isSuccess", false, "errorMessage", message);
    }

    private static Map<String, Object> ok(Object... keysAndValues) {
        return put(map("isSuccess", true), keysAndValues);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        return put(new LinkedHashMap<String, Object>(), keysAndValues);
    }

    private static Map<String, Object> put(Map<String, Object> m, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** Writes maps, collections, strings, numbers, booleans and null as JSON. */
    static String json(Object value) {
        return write(new StringBuilder(), value).toString();
    }

    private static StringBuilder write(StringBuilder sb, Object value) {
        if (value instanceof Map) {
            sb.append('{');
            for (Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<?, ?> e = it.next();
                write(sb, String.valueOf(e.getKey()));
                write(sb.append(':'), e.getValue());
                sb.append(it.hasNext() ? "," : "");
            }
            sb.append('}');
        } else if (value instanceof Collection) {
            sb.append('[');
            for (Iterator<?> it = ((Collection<?>) value).iterator(); it.hasNext(); ) write(sb, it.next()).append(it.hasNext() ? "," : "");
            sb.append(']');
        } else if (value instanceof String) {
            sb.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else {
            sb.append(value);
        }
        return sb;
    }

    /** Reads the small JSON values the app sends: objects, arrays, strings, numbers, literals. */
    private static final class JsonReader {
        private final String s;
        private int i;

        JsonReader(String s) {
            this.s = s;
        }

        Object read() {
            Object value = value();
            if (skip() < s.length()) throw new IllegalArgumentException("Text after the JSON value");
            return value;
        }

        private int skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i;
        }

        private boolean eat(char c) {
            boolean found = skip() < s.length() && s.charAt(i) == c;
            if (found) i++;
            return found;
        }

        private void expect(char c) {
            if (!eat(c)) throw new IllegalArgumentException("Expected " + c + " at " + i);
        }

        private Object value() {
            if (eat('{')) {
                Map<String, Object> m = new LinkedHashMap<>();
                if (eat('}')) return m;
                do {
                    String key = string();
                    expect(':');
                    m.put(key, value());
                } while (eat(','));
                expect('}');
                return m;
            }
            if (eat('[')) {
                List<Object> list = new ArrayList<>();
                if (eat(']')) return list;
                do list.add(value()); while (eat(','));
                expect(']');
                return list;
            }
            if (s.charAt(skip()) == '"') return string();
            for (String literal : new String[]{"true", "false", "null"}) {
                if (!s.startsWith(literal, i)) continue;
                i += literal.length();
                return literal.equals("null") ? null : Boolean.valueOf(literal);
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String number = s.substring(start, i);
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                switch (c = s.charAt(i++)) {
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    default: sb.append(c);
                }
            }
            return sb.toString();
        }
    }
}
