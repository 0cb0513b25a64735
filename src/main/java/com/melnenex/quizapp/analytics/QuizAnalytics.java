/*
 * Logs quiz-screen analytics to Flurry: level results, post-quiz actions, lifeline use, lifeline
 * reloads and ad failures, plus error reports. Each method builds a fresh string map and sends it
 * under an event name formed by adding a suffix to the Quiz_ PREFIX. Numbers and flags from
 * callers are turned into text before logging, and nothing is kept between calls, so the methods
 * can be called in any order.
 */
package com.melnenex.quizapp.analytics;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public final class QuizAnalytics {

    /**
     * isFirst picks Beginning or Played for Opening, and correct is sent as the caller's text, so
     * no counting happens here.
     */
    public static void logQuizOver(String category, String level, boolean isFirst, String correct) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("Category_Name", category);
        articleParams.put("Level_Name", level);
        articleParams.put("countCorrectAnswer", correct);
        if (isFirst) {
            articleParams.put("Opening", "Beginning");
        } else {
            articleParams.put("Opening", "Played");
        }
        FlurryAgent.logEvent(OVER, articleParams);
    }

    /**
     * action 1 is Share, 2 is Retry and 3 is Next_Level; any other value logs the event without
     * an Action key.
     */
    public static void logQuizAction(String category, String level, int action) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("Category_Name", category);
        articleParams.put("Level_Name", level);
        if (action == 1) {
            articleParams.put("Action", "Share");
        } else if (action == 2) {
            articleParams.put("Action", "Retry");
        } else if (action == 3) {
            articleParams.put("Action", "Next_Level");
        }
        FlurryAgent.logEvent(ACTION, articleParams);
    }

    public static void logQuizOverLevels(String category) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("Category_Name", category);
        FlurryAgent.logEvent(OVER_LEVELS, articleParams);
    }

    /**
     * minute is passed through as text under Minutes, with no formatting.
     */
    public static void logQuesOver(String minute) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("Minutes", minute);
        FlurryAgent.logEvent(QUES_OVER, articleParams);
    }

    /**
     * The three Life methods differ only in event name; each records just the question id under
     * QuesID, so the lifeline type is read from the event, not the data.
     */
    public static void logLifeAsk(String questionId) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("QuesID", questionId);
        FlurryAgent.logEvent(LIFE_ASK, articleParams);
    }

    public static void logLifeFifty(String questionId) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("QuesID", questionId);
        FlurryAgent.logEvent(LIFE_FIFTY, articleParams);
    }

    public static void logLifeHint(String questionId) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("QuesID", questionId);
        FlurryAgent.logEvent(LIFE_HINT, articleParams);
    }

    /**
     * The three Reload methods record true or false text under Reward_received, one event name per
     * lifeline.
     */
    public static void logReloadQues(boolean isRewarded) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("Reward_received", String.valueOf(isRewarded));
        FlurryAgent.logEvent(RELOAD_QUES, articleParams);
    }

    public static void logReloadFifty(boolean isRewarded) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("Reward_received", String.valueOf(isRewarded));
        FlurryAgent.logEvent(RELOAD_FIFTY, articleParams);
    }

    public static void logReloadHint(boolean isRewarded) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("Reward_received", String.valueOf(isRewarded));
        FlurryAgent.logEvent(RELOAD_HINT, articleParams);
    }

    /**
     * Shares the Type and Code keys with logAdUnavailable, so the two are told apart only by event
     * name; err is sent as its decimal text.
     */
    public static void logAdError(String name, int err) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("Type", name);
        articleParams.put("Code", String.valueOf(err));
        FlurryAgent.logEvent(AD_ERROR, articleParams);
    }

    /**
     * Logged when a rewarded video is asked for but not ready; code is stored as text under Code.
     */
    public static void logAdUnavailable(String name, int code) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("Type", name);
        articleParams.put("Code", String.valueOf(code));
        FlurryAgent.logEvent(AD_UNAVAILABLE, articleParams);
    }

    /**
     * Error id is Quiz_ plus errorId; reportPrefixedError below sends the identical call.
     */
    public static void reportError(String errorId, String message, String error) {
        FlurryAgent.onError(PREFIX + errorId, message, error);
    }

    /**
     * The message goes in the error id slot, with Quiz_API_EX: as the message text and Failed as
     * the error class.
     */
    public static void reportApiError(String message) {
        FlurryAgent.onError(message, API_EX_PREFIX, "Failed");
    }

    public static void reportPrefixedError(String errorId, String value, String error) {
        FlurryAgent.onError(PREFIX + errorId, value, error);
    }

    /**
     * Compile-time constants, so their place after the methods does not matter; ACTION reads
     * Quiz_Over_Action, which starts with the OVER name Quiz_Over.
     */
    private static final String PREFIX = "Quiz_";
    private static final String API_EX_PREFIX = PREFIX + "API_EX: ";

    private static final String OVER = PREFIX + "Over";
    private static final String ACTION = PREFIX + "Over_Action";
    private static final String OVER_LEVELS = PREFIX + "Over_Levels";
    private static final String QUES_OVER = PREFIX + "Ques_Over";
    private static final String LIFE_ASK = PREFIX + "Life_Ask";
    private static final String LIFE_FIFTY = PREFIX + "Life_Fifty";
    private static final String LIFE_HINT = PREFIX + "Life_Hint";
    private static final String RELOAD_QUES = PREFIX + "Reload_Ques";
    private static final String RELOAD_FIFTY = PREFIX + "Reload_Fifty";
    private static final String RELOAD_HINT = PREFIX + "Reload_Hint";
    private static final String AD_ERROR = PREFIX + "Ad_Error";
    private static final String AD_UNAVAILABLE = PREFIX + "Ad_Unavailable";
}
