package apps.krs.funmath.model;

/**
 * The element type of QuizActivity's quizList; the app reads no member of it.
 */
public class MathQuiz {
}
