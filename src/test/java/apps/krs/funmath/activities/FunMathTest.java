/*
 * Robolectric tests that drive MainActivity and QuizActivity through their views, as a player
 * would. setUp builds a fresh MainActivity, and quiz and open tap one of its menu buttons by tag,
 * check the recorded start intent and build a QuizActivity from it. answer solves the question
 * text for its hidden number, right and wrong pick buttons by that value, and play answers a run
 * of questions correctly while checking the counter. Settings are changed by clicking main's
 * widgets before a quiz is opened. Time moves only when a test calls idle, so timers, delayed
 * posts and ad callbacks fire only then.
 */
package apps.krs.funmath.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import apps.krs.funmath.R;
import apps.krs.funmath.interpolator.NewBounceInterpolator;
import apps.krs.funmath.utils.Settings;

/** Plays the app from its launcher, as a person would: the menu, each quiz and game over. */
@RunWith(RobolectricTestRunner.class)
public class FunMathTest {
    /**
     * Group 1 is the left operand, 2 the operator, 3 the right operand and 4 the result; an
     * operand is "?", a plain number or a negative one in parentheses. For example, "(-3) + 5 = ?"
     * gives "(-3)", "+", "5" and "?". The mixed-quiz test also uses the whole pattern as a
     * question form.
     */
    private static final Pattern QUESTION =
            Pattern.compile("(\\?|\\d+|\\(-\\d+\\)) ([-+x/]) (\\?|\\d+|\\(-\\d+\\)) = (\\?|-?\\d+)");
    /**
     * Rebuilt by setUp for each test; some tests build it again to see what was stored.
     */
    MainActivity main;

    @Before
    public void setUp() {
        // The host must know the click sound before MediaPlayer.create can prepare it.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // setup() takes the activity through create, start and resume, so the saved settings are
        // already shown and the listeners are in place.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a quiz button of the menu, starts the quiz that it asks for and waits for its question. */
    QuizActivity quiz(String operation) {
        // The question area appears half a second after the quiz opens, as
        // additionQuizShowsAfterHalfASecond checks, so callers get a question they can read.
        QuizActivity quiz = open(operation);
        idle(500);
        return quiz;
    }

    QuizActivity open(String operation) {
        // Robolectric records the started intent instead of launching it, so
        // getNextStartedActivity can return it.
        main.findViewById(android.R.id.content).findViewWithTag(operation).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(operation, intent.getStringExtra("operation"));
        // Building the quiz from the recorded intent hands it the same "operation" extra that the
        // menu put there.
        return Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
    }

    static void idle(long ms) {
        // Advances the main looper's clock and runs every message due within that window, which
        // includes the quiz timer and the ad delays.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Works the hidden number out from the question text. */
    static int answer(String question) {
        Matcher m = QUESTION.matcher(question);
        // Passing the question as the message shows the text that failed to match.
        assertTrue(question, m.matches());
        String op = m.group(2);
        if (m.group(4).equals("?")) {
            int a = number(m.group(1)), b = number(m.group(3));
            return op.equals("+") ? a + b : op.equals("-") ? a - b : op.equals("x") ? a * b : a / b;
        }
        int c = Integer.parseInt(m.group(4));
        if (m.group(1).equals("?")) {
            int b = number(m.group(3));
            return op.equals("+") ? c - b : op.equals("-") ? c + b : op.equals("x") ? c / b : c * b;
        }
        int a = number(m.group(1));
        return op.equals("+") ? c - a : op.equals("-") ? a - c : op.equals("x") ? c / a : a / c;
    }

    static int number(String s) {
        // Stripping the parentheses lets "(-7)" parse as -7.
        return Integer.parseInt(s.replace("(", "").replace(")", ""));
    }

    /** Checks that exactly one button holds the right answer and returns it. */
    static Button right(QuizActivity quiz) {
        String right = String.valueOf(answer(text(quiz.findViewById(R.id.tvQuiz))));
        Button found = null;
        for (int id : new int[] {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4}) {
            Button b = quiz.findViewById(id);
            if (b.getText().toString().equals(right)) {
                // Finding a second button with the right value fails the test, because two right
                // answers would make any click ambiguous.
                assertEquals("two buttons hold " + right, null, found);
                found = b;
            }
        }
        assertNotNull("no button holds " + right + " for " + text(quiz.findViewById(R.id.tvQuiz)), found);
        return found;
    }

    static Button wrong(QuizActivity quiz) {
        Button right = right(quiz);
        // right has already proved that only one button holds the answer, so whichever of btn1 or
        // btn2 it did not pick holds a wrong value.
        return quiz.findViewById(right.getId() == R.id.btn1 ? R.id.btn2 : R.id.btn1);
    }

    /** Answers n questions right, checking each question's form and its answer on the buttons. */
    static Set<String> play(QuizActivity quiz, int n, String form) {
        Set<String> questions = new HashSet<>();
        // "No : " is five characters long, so "No : 7" yields 7, and the expected counters
        // continue from wherever the quiz stands.
        int no = Integer.parseInt(text(quiz.findViewById(R.id.tvNo)).substring(5));
        for (int i = no + 1; i <= no + n; i++) {
            String question = text(quiz.findViewById(R.id.tvQuiz));
            assertTrue(question, question.matches(form));
            questions.add(question);
            right(quiz).performClick();
            // Each right click must raise the counter by exactly one and show the next question at
            // once, with no idle in between.
            assertEquals("No : " + i, text(quiz.findViewById(R.id.tvNo)));
        }
        return questions;
    }

    static Dialog gameOver() {
        // Robolectric resets its shadows between tests, so this is null until the quiz shows a
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    @Test
    public void openAppShowsTheQuizzesAndTheSavedSettings() {
        assertEquals(MainActivity.class.getName(), main.getPackageManager()
                .getLaunchIntentForPackage(main.getPackageName()).getComponent().getClassName());
        for (String operation : new String[] {"add", "sub", "mul", "div", "mix"}) {
            assertTrue(main.findViewById(android.R.id.content).findViewWithTag(operation).isShown());
        }
        // These are the values shown when nothing has been saved yet: low difficulty, timer on and
        // sound on.
        assertTrue(((CompoundButton) main.findViewById(R.id.rgDifficulty).findViewWithTag("low")).isChecked());
        assertTrue(((CheckBox) main.findViewById(R.id.cbTime)).isChecked());
        assertTrue(((CheckBox) main.findViewById(R.id.cbSound)).isChecked());
    }

    @Test
    public void settingsAreStoredShownAgainAndUsedByTheNextQuiz() {
        // The clicks go through MainActivity's listeners, so the choices are saved immediately,
        // and a new Settings instance reads them back.
        main.findViewById(R.id.rgDifficulty).findViewWithTag("hard").performClick();
        main.findViewById(R.id.cbTime).performClick();
        main.findViewById(R.id.cbSound).performClick();
        Settings settings = new Settings(main);
        assertEquals("hard", settings.getDifficulty());
        assertFalse(settings.getTime());
        assertFalse(settings.getSound());

        // A fresh MainActivity shows the stored values rather than the defaults.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((CompoundButton) main.findViewById(R.id.rgDifficulty).findViewWithTag("hard")).isChecked());
        assertFalse(((CheckBox) main.findViewById(R.id.cbTime)).isChecked());
        assertFalse(((CheckBox) main.findViewById(R.id.cbSound)).isChecked());

        QuizActivity quiz = quiz("add");
        // With the timer off, the progress bar is invisible; with sound off, the click player
        // stays PREPARED and never starts.
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.progressBar).getVisibility());
        right(quiz).performClick();
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(quiz.mediaPlayer).getState());
    }

    @Test
    public void additionQuizShowsAfterHalfASecond() {
        QuizActivity quiz = open("add");
        assertFalse(quiz.findViewById(R.id.layoutContent).isShown());
        idle(500);
        assertTrue(quiz.findViewById(R.id.layoutContent).isShown());
        play(quiz, 20, "(\\d+|\\(-\\d+\\)) \\+ (\\d+|\\(-\\d+\\)) = \\?");
    }

    @Test
    public void subtractionQuizNeverGoesBelowZero() {
        main.findViewById(R.id.rgDifficulty).findViewWithTag("medium").performClick();
        QuizActivity quiz = quiz("sub");
        for (String question : play(quiz, 20, "\\S+ - \\S+ = \\?")) {
            // At medium, operands can be negative, yet no subtraction here may have a negative
            // result.
            assertTrue(question, answer(question) >= 0);
        }
    }

    @Test
    public void multiplicationQuiz() {
        play(quiz("mul"), 20, "\\S+ x \\S+ = \\?");
    }

    @Test
    public void divisionQuizDividesExactly() {
        main.findViewById(R.id.rgDifficulty).findViewWithTag("medium").performClick();
        for (String question : play(quiz("div"), 100, "\\S+ / \\S+ = \\?")) {
            String[] parts = question.split(" ");
            // The divisor must never be zero, and the dividend must be a whole multiple of it.
            assertNotEquals(question, 0, number(parts[2]));
            assertEquals(question, 0, number(parts[0]) % number(parts[2]));
        }
    }

    @Test
    public void mixedQuizHidesResultsAndOperandsOfAllFourKinds() {
        Set<String> seen = new HashSet<>();
        // Eighty questions are expected to cover all four operators and all three hidden
        // positions.
        for (String question : play(quiz("mix"), 80, QUESTION.pattern())) {
            seen.add(question.split(" ")[1]);
            if (question.startsWith("?")) seen.add("left");
            // Only a hidden right operand is surrounded by spaces, as in "5 + ? = 8"; a hidden
            // left operand starts the text and a hidden result ends it.
            if (question.contains(" ? ")) seen.add("right");
            if (question.endsWith("?")) seen.add("result");
        }
        assertEquals(Set.of("+", "-", "x", "/", "left", "right", "result"), seen);
    }

    @Test
    public void everyMixedQuestionHasOneRightButtonEvenWithZeros() {
        QuizActivity quiz = quiz("mix");
        // Calling the hard generators directly refills the question and buttons without clicking,
        // so right checks thousands of random draws for exactly one matching button.
        for (int i = 0; i < 3000; i++) {
            quiz.getRandomQuizAddHard();
            right(quiz);
            quiz.getRandomQuizSubHard();
            right(quiz);
            quiz.getRandomQuizMulHard();
            right(quiz);
            quiz.getRandomQuizDivHard();
            right(quiz);
        }
    }

    @Test
    public void difficultySetsTheRangeAndTheTime() {
        String[] levels = {"low", "medium", "hard"};
        // min and max bound the operands at each level, and time is the progress bar's maximum in
        // milliseconds.
        int[] min = {0, -10, -30}, max = {10, 10, 30}, time = {5000, 4000, 3500};
        for (int level = 0; level < 3; level++) {
            main.findViewById(R.id.rgDifficulty).findViewWithTag(levels[level]).performClick();
            QuizActivity quiz = quiz("add");
            assertEquals(time[level], ((ProgressBar) quiz.findViewById(R.id.progressBar)).getMax());
            // low and high start at 0, so the observed range always includes zero.
            int low = 0, high = 0;
            for (String question : play(quiz, 30, ".*")) {
                String[] parts = question.split(" ");
                for (String operand : new String[] {parts[0], parts[2]}) {
                    low = Math.min(low, number(operand));
                    high = Math.max(high, number(operand));
                }
            }
            assertTrue(levels[level] + " " + low + ".." + high, low >= min[level] && high <= max[level]);
            // Each level must reach below the previous level's minimum: medium must show an
            // operand below 0, and hard one below -10.
            assertTrue(levels[level] + " " + low, level == 0 || low < min[level - 1]);
        }
    }

    @Test
    public void rightAnswerScoresByTimeLeftOrByCountAndBounces() {
        QuizActivity quiz = quiz("add");
        idle(1000);
        int left = ((ProgressBar) quiz.findViewById(R.id.progressBar)).getProgress();
        // The question appeared at 500 ms and a further 1000 ms has passed, so roughly 4000 of the
        // low level's 5000 ms remain.
        assertTrue(left > 3500 && left < 4100);
        Button button = right(quiz);
        MediaPlayer before = quiz.mediaPlayer;
        button.performClick();
        // The player used before the click is released, and a new one is started for the sound.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
        // With the timer on, a right answer scores the time left divided by 350, so 3990 ms left
        // gives 11 points.
        assertEquals("Score : " + left / 350, text(quiz.findViewById(R.id.tvScore)));
        assertEquals("No : 1", text(quiz.findViewById(R.id.tvNo)));
        assertTrue(button.getAnimation().getInterpolator() instanceof NewBounceInterpolator);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(quiz.mediaPlayer).getState());
        idle(4500);
        // 4500 ms is less than the 5000 ms allowed, so the timer must have started again with the
        // new question.
        assertFalse("the timer restarted with the question", ShadowDialog.getLatestDialog() != null);

        main.findViewById(R.id.cbTime).performClick();
        quiz = quiz("add");
        idle(3000);
        play(quiz, 3, ".*");
        // With the timer off, each right answer scores exactly one point, however long it took.
        assertEquals("Score : 3", text(quiz.findViewById(R.id.tvScore)));
    }

    @Test
    public void wrongAnswerEndsTheGameAndLaterTapsAreIgnored() {
        QuizActivity quiz = quiz("sub");
        String right = String.valueOf(answer(text(quiz.findViewById(R.id.tvQuiz))));
        Button button = right(quiz);
        wrong(quiz).performClick();
        Dialog dialog = gameOver();
        assertEquals("Answer : " + right, text(dialog.findViewById(R.id.tv_answer)));
        assertEquals("Score : 0", text(dialog.findViewById(R.id.tv_score)));
        button.performClick();
        assertEquals("No : 0", text(quiz.findViewById(R.id.tvNo)));
    }

    @Test
    public void timeRunningOutEndsTheGameOnlyWithTheTimer() {
        QuizActivity quiz = quiz("mul");
        String right = String.valueOf(answer(text(quiz.findViewById(R.id.tvQuiz))));
        // 4800 ms after the question appears, time has not yet run out; another 400 ms takes it
        // past 5000 ms and ends the game.
        idle(4800);
        assertTrue(ShadowDialog.getLatestDialog() == null);
        idle(400);
        assertEquals("Answer : " + right, text(gameOver().findViewById(R.id.tv_answer)));

        // Clearing the latest dialog means the check below can only see a dialog from the second
        // quiz.
        ShadowDialog.reset();
        main.findViewById(R.id.cbTime).performClick();
        quiz("mul");
        idle(60000);
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }

    @Test
    public void bestScoreIsKeptWhenBeatenAndOnlyWithTheTimer() {
        QuizActivity quiz = quiz("add");
        right(quiz).performClick();
        idle(100);
        right(quiz).performClick();
        // "Score : " is eight characters long; two quick answers at about 14 points each take the
        // score past 10.
        int best = Integer.parseInt(text(quiz.findViewById(R.id.tvScore)).substring(8));
        assertTrue(best > 10);
        wrong(quiz).performClick();
        assertEquals("Best : " + best, text(gameOver().findViewById(R.id.tv_best_score)));
        gameOver().findViewById(R.id.tv_replay).performClick();
        wrong(quiz).performClick();
        // Replaying and losing at once scores 0, which leaves the best score unchanged.
        assertEquals("Best : " + best, text(gameOver().findViewById(R.id.tv_best_score)));

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(best, new Settings(main).getHighScore());
        main.findViewById(R.id.cbTime).performClick();
        quiz = quiz("add");
        // With the timer off, best + 1 right answers beat the stored best, yet it is neither shown
        // nor saved.
        play(quiz, best + 1, ".*");
        wrong(quiz).performClick();
        assertEquals(View.GONE, gameOver().findViewById(R.id.tv_best_score).getVisibility());
        assertEquals(best, new Settings(main).getHighScore());
    }

    @Test
    public void replayStartsAgainFromZero() {
        // The timer is off so that each point is exactly one, and a score of 1 after the replay
        // proves the score restarted from zero.
        main.findViewById(R.id.cbTime).performClick();
        QuizActivity quiz = quiz("add");
        play(quiz, 2, ".*");
        wrong(quiz).performClick();
        Dialog dialog = gameOver();
        dialog.findViewById(R.id.tv_replay).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Score : 0", text(quiz.findViewById(R.id.tvScore)));
        assertEquals("No : 0", text(quiz.findViewById(R.id.tvNo)));
        play(quiz, 1, ".*");
        assertEquals("Score : 1", text(quiz.findViewById(R.id.tvScore)));
    }

    @Test
    public void homeClosesTheDialogAndTheQuiz() {
        QuizActivity quiz = quiz("div");
        wrong(quiz).performClick();
        Dialog dialog = gameOver();
        dialog.findViewById(R.id.tv_home).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void continueAfterARewardedAdKeepsTheScoreOnce() {
        QuizActivity quiz = quiz("add");
        play(quiz, 1, ".*");
        String score = text(quiz.findViewById(R.id.tvScore));
        wrong(quiz).performClick();
        Dialog dialog = gameOver();
        View cont = dialog.findViewById(R.id.tv_continue_with_ads);
        // The rewarded ad becomes ready 1000 ms after loadAd, so this first tap finds none and
        // only shows the toast and the no-ads notice.
        cont.performClick();
        assertEquals("Watch the ad until the end for continue the game", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_no_ads).getVisibility());
        // Once the ad has loaded, the notice is hidden, and the dialog stays open until the player
        // taps again.
        idle(1000);
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_no_ads).getVisibility());
        assertTrue(dialog.isShowing());

        // show plays and rewards the ad at once, then calls onRewardedVideoAdClosed 10000 ms
        // later; the quiz timer must not run out while the ad is open.
        cont.performClick();
        assertFalse(dialog.isShowing());
        idle(9000);
        assertTrue("no time-out while the ad is open", ShadowDialog.getLatestDialog() == dialog);
        idle(1000);
        // After the ad closes, the game resumes with the score it had before the wrong answer.
        assertEquals(score, text(quiz.findViewById(R.id.tvScore)));
        play(quiz, 1, ".*");
        wrong(quiz).performClick();
        // Continuing is offered only once per game.
        assertEquals(View.GONE, gameOver().findViewById(R.id.tv_continue_with_ads).getVisibility());

        gameOver().findViewById(R.id.tv_replay).performClick();
        // Replay makes continuing available again, and after a second of idling a new ad has
        // loaded, so the tap plays it and closes the dialog.
        idle(1000);
        wrong(quiz).performClick();
        dialog = gameOver();
        dialog.findViewById(R.id.tv_continue_with_ads).performClick();
        assertFalse("a later continue plays an ad again", dialog.isShowing());
    }

    @Test
    public void backKeyStopsTheTimerAndLeavesTheQuiz() {
        QuizActivity quiz = quiz("add");
        quiz.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        quiz.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(quiz.isFinishing());
        // Leaving the quiz stops its timer, so no game-over dialog appears afterwards.
        idle(10000);
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }
}
