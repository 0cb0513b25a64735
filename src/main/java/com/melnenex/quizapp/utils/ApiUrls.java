/*
 * Holds the quiz and invite endpoint URLs as static strings, built once when the class loads. The
 * three base URLs pass through server, which can retarget them through a system property. Every
 * other URL is one of two bases plus a path and, for most, an open query parameter that callers
 * append a value to.
 */
package com.melnenex.quizapp.utils;

public final class ApiUrls {

    public static String privacyPolicyUrl = server("https://trivia.example/privacypolicy/");
    public static String apiBaseUrl = server("https://trivia.example/api/quiz/v1/");
    public static String inviteApiUrl = server("https://trivia.example/api/inviteQuiz/v1/");
    /**
     * Derived fields copy the base string during class initialization, so each must stay below the
     * base it uses. Reassigning apiBaseUrl or inviteApiUrl later does not change them.
     */
    public static String removeAdsUrl = apiBaseUrl + "removeAds?uid=";
    public static String notificationUrl = apiBaseUrl + "getNotification/";
    public static String appSettingsUrl = apiBaseUrl + "appSettings/";
    public static String quizDetailsUrl = apiBaseUrl + "quizDetails/";
    public static String syncDataUrl = apiBaseUrl + "syncData?uid=";
    public static String userDetailsUrl = apiBaseUrl + "userDetails?name=";
    public static String syncUserUrl = apiBaseUrl + "syncUser?uid=";
    public static String resetAllUrl = apiBaseUrl + "resetAll?uid=";
    public static String questionsUrl = apiBaseUrl + "questions?quizID=";
    public static String quizVersionUrl = apiBaseUrl + "quizVersion?quizID=";
    public static String userDataUrl = apiBaseUrl + "getUserData?uid=";
    public static String quizListUrl = inviteApiUrl + "quizList?creatorId=";
    public static String templateQuizUrl = inviteApiUrl + "templateQuiz";
    public static String quizQuestionsUrl = inviteApiUrl + "quizQuestions?quizId=";
    public static String createQuizUrl = inviteApiUrl + "createQuiz?creatorId=";
    public static String updateStatusUrl = inviteApiUrl + "updateStatus?quizID=";
    public static String inviteUserUrl = inviteApiUrl + "inviteUser?userId=";
    public static String submitQuestionsUrl = inviteApiUrl + "submitQuestions?creatorId=";
    public static String invitationListUrl = inviteApiUrl + "invitationList?userId=";
    public static String clearInviteUrl = inviteApiUrl + "clearInvite?quizId=";
    public static String startQuizUrl = inviteApiUrl + "startQuiz?userId=";
    public static String quizResultsUrl = inviteApiUrl + "quizResults?userId=";
    public static String userQuizResultsUrl = inviteApiUrl + "userQuizResults?playerId=";
    public static String playQuizDetailsUrl = inviteApiUrl + "playQuizDetails?userId=";
    public static String submitAnswerUrl = inviteApiUrl + "submitAnswer?quizId=";
    public static String gameOverQuizDetailsUrl = inviteApiUrl + "gameOverQuizDetails?userId=";

    /**
     * When the system property quiz.server is set (for example http://127.0.0.1:8080), its scheme,
     * host and port replace those of url; otherwise url is returned as it is.
     */
    private static String server(String url) {
        String server = System.getProperty("quiz.server");
        // With the property set to the example above plus a trailing slash, replaceAll strips that
        // slash. url is then cut at the first slash after the host (indexOf starts searching past
        // the //), giving a path such as /api/quiz/v1/. The two are joined with exactly one slash
        // between them. url must contain such a slash, or substring(-1) throws.
        return server == null ? url : server.replaceAll("/+$", "") + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

}
