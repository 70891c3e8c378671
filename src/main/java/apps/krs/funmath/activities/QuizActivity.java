/*
 * Runs an arithmetic quiz that can be timed or untimed. Each question gets random operands in a
 * range set by the stored difficulty and is written to the question label. Four candidate answers
 * go on the buttons, and the right one is kept in correctAnswer. A tap passes that button's label
 * to validate: a match raises the score and draws the next question, and a miss opens the
 * game-over dialog. In timed mode each generator cancels and restarts one shared CountDownTimer;
 * its remaining milliseconds feed the progress bar and the score, and its expiry also ends the
 * game. The game-over dialog offers home, replay or one rewarded-ad continue per run, tracked by
 * gameClosed and continueAdsShow.
 */
package apps.krs.funmath.activities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import apps.krs.funmath.R;
import apps.krs.funmath.interpolator.NewBounceInterpolator;
import apps.krs.funmath.model.MathQuiz;
import apps.krs.funmath.utils.Settings;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.Random;

/**
 * Also serves as the click listener for the four answer buttons; onClick tells them apart by
 * object identity.
 */
public class QuizActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn1, btn2, btn3, btn4;
    TextView tvQuiz, tvScore, tvNo;
    /**
     * Every generator sets this to false when it draws a question, and validate sets it to true on
     * a match; the timer's onFinish ends the game only while it is false.
     */
    boolean answerCorrect = false;
    /**
     * randomMin and randomMax bound every operand, both ends included. progressTime is the time
     * allowed per question in milliseconds and is also the progress bar's maximum.
     */
    int randomMin, randomMax,progressTime;
    int score = 0;
    /**
     * Counts correct answers in the current run; in untimed mode it is also the score.
     */
    int quizNo = 0;
    /**
     * Milliseconds left on the current question, written on each timer tick and read by validate
     * for timed scoring.
     */
    int progress = 0;
    CountDownTimer countDownTimer;
    Handler handler;
    Animation myAnim;
    MediaPlayer mediaPlayer ;
    Settings settings;
    boolean sound ;
    boolean timer;
    String operation;
    ProgressBar progressBar;
    RelativeLayout layoutContent;
    ArrayList<MathQuiz> quizList;
    /**
     * The text a tapped button must match under equalsIgnoreCase; depending on the question form
     * it holds the result or a hidden operand.
     */
    String correctAnswer;

    /**
     * continueAdsShow becomes true once the rewarded continue has been used and hides that option
     * in later dialogs until replay. gameClosed is true while a game is over and makes validate
     * ignore taps.
     */
    public boolean continueAdsShow=false;  public boolean gameClosed=false;

    // ====== showAds=====
    private AdView mAdView;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag and the no-title request are applied before setContentView, since
        // Android requires window features to be requested before content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quiz);
        // Click-sound player; validate releases it and builds a new one on each accepted tap.
        mediaPlayer = MediaPlayer.create(this,R.raw.click_sound);
        //////ADS
        MobileAds.initialize(this,getResources().getString(R.string.app_id));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build(); mAdView.loadAd(adRequest);
        // The interstitial is preloaded here so the dialog's home button can show it if it is
        // ready.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // The rewarded ad backs the dialog's continue option; its listener is set again each time
        // the dialog opens.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.loadAd(getResources().getString(R.string.reward_ad_unit_id),
                new AdRequest.Builder().build());
        //////ADS
        myAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_anim_up);
        // Bounce interpolator for the animation that plays on a tapped answer button.
        NewBounceInterpolator interpolator = new NewBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);

        settings = new Settings(this);
        String difficulty = settings.getDifficulty();
        // Difficulty sets the operand range and time limit: "low" gives 0..10 with 5000 ms,
        // "medium" gives -10..10 with 4000 ms, and any other value gives -30..30 with 3500 ms.
        if(difficulty.equals("low"))
        {
            randomMax=10;randomMin=0;progressTime=5000;
        }
        else if(difficulty.equals("medium"))
        {
            randomMax=10;randomMin=-10;progressTime=4000;
        }
        else
        {
            randomMax=30;randomMin=-30;progressTime=3500;
        }
        progressBar = findViewById(R.id.progressBar);
        progressBar.setMax(progressTime);
        // The timer is only built here; it is started by a generator, and only when timed mode is
        // on.
        setupTimer(progressTime);

        // operation picks the kind of question; see selectFunction.
        operation= getIntent().getStringExtra("operation");
        timer=settings.getTime(); sound= settings.getSound();
        // In untimed mode the bar is made INVISIBLE rather than GONE, so it still keeps its space
        // in the layout.
        if (timer == true)
        {
            progressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            progressBar.setVisibility(View.INVISIBLE);
        }
        layoutContent = findViewById(R.id.layoutContent);
        tvQuiz = findViewById(R.id.tvQuiz);
        tvScore = findViewById(R.id.tvScore);
        tvNo = findViewById(R.id.tvNo);
        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);
        quizList=new ArrayList<MathQuiz>();

        //======================= for show layout after loading time=========================
        handler = new Handler();
        // The content is revealed and the first question drawn 500 ms later; onDestroy removes
        // this callback if the activity ends sooner.
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                layoutContent.setVisibility(View.VISIBLE);
                selectFunction(operation);
            } }, 500);
        //====================================================================================
    }

    /**
     * "add", "sub", "mul" and "div" go to the single-operation generators. Any other string goes
     * to the mixed generator, which picks one of the four hard forms for each question.
     */
    public void selectFunction(String operation)
    {
        if (operation.equals("add")) {
            getRandomQuizAdd();}
        else if (operation.equals("sub")) {
            getRandomQuizSub();}
        else if(operation.equals("mul")) {
            getRandomQuizMul();}
        else if(operation.equals("div"))
        {
            getRandomQuizDiv();
        }
        else{getRandomQuiz();}
    }

    public void setupTimer(int progressTime)
    {
        // With a 1 ms tick interval, progress follows the remaining time closely.
        countDownTimer = new CountDownTimer(progressTime, 1) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Each tick stores the milliseconds left, which both the bar and the timed score
                // use.
                progress = (int) millisUntilFinished;
                progressBar.setProgress(progress);
            }

            // A timeout counts as a loss only while answerCorrect is false. It then locks input as
            // a wrong answer does and shows the expected answer in the dialog.
            @Override
            public void onFinish() {if(answerCorrect==false){gameClosed=true;showGameOverDialog(QuizActivity.this, score,correctAnswer);}
            }
        };
    }
    /**
     * Returns a uniform integer in [min, max], both ends included. For example, max 10 and min -10
     * give nextInt(21), a value in 0..20, shifted down to -10..10. Needs max >= min.
     */
    public int getRandomNo(int max, int min) {
        Random random = new Random();
        return random.nextInt(max + 1 - min) + min;
    }

    public void validate(String result) {
        // While the game is over, taps do nothing, not even play the sound.
        if(gameClosed==false){
        if (correctAnswer.equalsIgnoreCase(result)) {answerCorrect = true;quizNo++;
                if (timer==true)
                {
                    // The timed score adds the time left in 350 ms units. progress / 350 is
                    // integer division, so 2800 ms left gives 8 points and anything under 350 ms
                    // gives 0.
                    score += Math.round(progress / 350);tvScore.setText("Score : " + score);
                }
                else
                {
                    // Untimed, the score is simply the count of correct answers.
                    score = quizNo; tvScore.setText("Score : " + score);
                }
            // The next question is drawn at once, which resets answerCorrect and restarts the
            // timer.
            tvNo.setText("No : " + quizNo); selectFunction(operation);
        }
        else
        {gameClosed=true;answerCorrect = false;showGameOverDialog(QuizActivity.this, score,correctAnswer);

        }
            // When sound is on, every tap that passes the gameClosed check, whether the answer was
            // right or wrong, releases the previous MediaPlayer and plays the click on a new one.
            if(sound){mediaPlayer.release();mediaPlayer = MediaPlayer.create(this,R.raw.click_sound);
        mediaPlayer.start(); }
        }}

    /**
     * Addition question whose wrong choices are the sum plus small positive offsets. Like every
     * generator here, it cancels the timer first so a pending expiry cannot end the new question,
     * and starts it again as its last step.
     */
    public void getRandomQuizAdd() {
        answerCorrect=false;
        if(timer==true){countDownTimer.cancel();}
        int no1 = getRandomNo(randomMax, randomMin);
        int no2 = getRandomNo(randomMax, randomMin);
        int realAnswer = no1 + no2;
        int falseAns1 = realAnswer + 1;
        int falseAns2 = realAnswer + 2;
        int falseAns3 = realAnswer + 3;
        int falseAns4 = realAnswer + 4;
        String num1, num2;
        // Negative operands are shown in parentheses, e.g. 4 + (-3) = ?.
        if (no1 < 0) {num1 = "(" + no1 + ")"; } else {num1 = no1 + ""; }
        if (no2 < 0) {num2 = "(" + no2 + ")";} else {num2 = no2 + ""; }
        correctAnswer=String.valueOf(realAnswer);
        tvQuiz.setText(num1 + " + " + num2 + " = ?");
        // ans decides which button holds the correct answer. Every wrong label is realAnswer plus
        // a positive amount, and within each branch the amounts differ, so exactly one button
        // matches correctAnswer.
        int ans = getRandomNo(4, 1);
        if (ans == 1) {
            btn1.setText(realAnswer+"");
            btn2.setText(falseAns1+"");
            btn3.setText(falseAns2+""); btn4.setText(falseAns3+"");
        } else if (ans == 2) {
            btn1.setText(falseAns4+""); btn2.setText(realAnswer+"");
            btn3.setText(falseAns1+""); btn4.setText(falseAns3+"");
        } else if (ans == 3) {
            btn1.setText(falseAns2+"");
            // falseAns4 + 2 is integer addition done before the string concatenation, so this
            // label reads realAnswer + 6.
            btn2.setText(falseAns4 + 2+"");  btn3.setText(realAnswer+"");
            btn4.setText(falseAns3 + 2+"");
        } else {   btn1.setText(falseAns3 +"");
            btn2.setText(falseAns4+"");
            btn3.setText(falseAns1+"");
            btn4.setText(realAnswer+"");
        }
        if(timer==true){ countDownTimer.start();}
    }

    public void getRandomQuizSub() {
        answerCorrect=false;
        if(timer==true){countDownTimer.cancel();}
        int no1 = getRandomNo(randomMax, randomMin);
        int no2 = getRandomNo(randomMax, randomMin);
        // Operands are swapped so that no1 >= no2, which keeps the difference at zero or above.
        // For example, a draw of -4 and 7 becomes 7 - (-4) = ? with answer 11.
        if(no1<no2)
        {
            int temp=no2; no2=no1; no1=temp;
        }
        int realAnswer = no1-no2;
        int falseAns1 = realAnswer + 1;
        int falseAns2 = realAnswer + 2;
        int falseAns3 = realAnswer + 3;
        int falseAns4 = realAnswer + 4;
        String num1, num2;
        if (no1 < 0) {       num1 = "(" + no1 + ")";       } else {       num1 = no1 + "";       }
        if (no2 < 0) {       num2 = "(" + no2 + ")";       } else {       num2 = no2 + "";       }
        correctAnswer=String.valueOf(realAnswer);
        tvQuiz.setText(num1 + " - " + num2 + " = ?");
        int ans = getRandomNo(4, 1);
        if (ans == 1) {
            // falseAns4 + 3 shows realAnswer + 7, so the four labels are r, r+1, r+3 and r+7, all
            // different.
            btn1.setText(realAnswer+"");btn2.setText(falseAns1+"");btn3.setText(falseAns3+"");    btn4.setText(falseAns4 + 3+"");
        } else if (ans == 2) {
            btn1.setText(falseAns4 +"");btn2.setText(realAnswer+"");btn3.setText(falseAns1+"");btn4.setText(falseAns3+"" );
        } else if (ans == 3) {
            btn1.setText(falseAns2 +"");btn2.setText(falseAns1+"" );btn3.setText(realAnswer+""  );btn4.setText(falseAns4+""  );
        } else {
            // falseAns4 + 1 gives realAnswer + 5, next to r+2, r+1 and r.
            btn1.setText(falseAns2+"" );btn2.setText(falseAns4 + 1+"" );btn3.setText(falseAns1+"" );btn4.setText(realAnswer+""  );
        }
        if(timer==true){countDownTimer.start();}
    }

    /**
     * Multiplication with the same offset scheme; zero operands are not adjusted here, so
     * questions such as 0 x 7 can appear.
     */
    public void getRandomQuizMul() {
        answerCorrect=false;
        if(timer==true){countDownTimer.cancel();}
        int no1 = getRandomNo(randomMax, randomMin);
        int no2 = getRandomNo(randomMax, randomMin);
        int realAnswer = no1 * no2;
        int falseAns1 = realAnswer + 1;
        int falseAns2 = realAnswer + 2;
        int falseAns3 = realAnswer + 3;
        int falseAns4 = realAnswer + 4;
        String num1, num2;
        if (no1 < 0) {       num1 = "(" + no1 + ")";       } else {       num1 = no1 + "";       }
        if (no2 < 0) {       num2 = "(" + no2 + ")";       } else {       num2 = no2 + "";       }
        correctAnswer=String.valueOf(realAnswer);
        tvQuiz.setText(num1 + " x " + num2 + " = ?");
        int ans = getRandomNo(4, 1);
        if (ans == 1) {
            btn1.setText(realAnswer + "");  btn2.setText(falseAns2 + "");  btn3.setText(falseAns3 + "" );  btn4.setText(falseAns1 + "");
        } else if (ans == 2) {
            btn1.setText(falseAns4 + "");  btn2.setText(realAnswer + "");  btn3.setText(falseAns1 + "");  btn4.setText(falseAns3 + "");
        } else if (ans == 3) {
            btn1.setText(falseAns2 + "");  btn2.setText(falseAns1 + "");  btn3.setText(realAnswer + "");  btn4.setText(falseAns4 + "");
        } else {
            btn1.setText(falseAns2 + "");  btn2.setText(falseAns3 + "");  btn3.setText(falseAns1 + "");  btn4.setText(realAnswer + "");
        }
        if(timer==true){countDownTimer.start();}
    }

    public void getRandomQuizDiv() {
        answerCorrect=false;
        if(timer==true){countDownTimer.cancel();}
        int no1 = getRandomNo(randomMax, randomMin);
        int no2 = getRandomNo(randomMax, randomMin);
        // Zeros are raised to 1 so that the divisor is never 0.
        if(no1==0){no1=no1+1;} if(no2==0){no2=no2+1;}
        int no3 = no1 * no2;
        // no3 is built as a multiple of no2, so the division is exact and realAnswer equals no1.
        // For example, no1 -3 and no2 4 give (-12) / 4 = ? with answer -3.
        int realAnswer = no3 / no2;
        int falseAns1 = realAnswer + 1;
        int falseAns2 = realAnswer + 2;
        int falseAns3 = realAnswer + 3;
        int falseAns4 = realAnswer + 4;
        String num1, num2;
        if (no3 < 0) {       num1 = "(" + no3 + ")";       } else {      num1 = no3 + "";       }
        if (no2 < 0) {       num2 = "(" + no2 + ")";       } else {       num2 = no2 + "";       }
        correctAnswer=String.valueOf(realAnswer);
        tvQuiz.setText(num1 + " / " + num2 + " = ?");
        int ans = getRandomNo(4, 1);
        if (ans == 1) {
            btn1.setText(realAnswer + ""); btn2.setText(falseAns1 + ""); btn3.setText(falseAns3 + "");btn4.setText(falseAns4 + "");
        } else if (ans == 2) {
            btn1.setText(falseAns4 + ""); btn2.setText(realAnswer + ""); btn3.setText(falseAns1 + ""); btn4.setText(falseAns3 + "");
        } else if (ans == 3) {
            btn1.setText(falseAns2 + ""); btn2.setText(falseAns1 + ""); btn3.setText(realAnswer + ""); btn4.setText(falseAns4 + "");
        } else {
            btn1.setText(falseAns4 + ""); btn2.setText(falseAns3 + ""); btn3.setText(falseAns1 + ""); btn4.setText(realAnswer + "");
        }
       if(timer==true){countDownTimer.start();}
    }

    /**
     * Hard addition picks one of four layouts by ans. Each branch sets both the question text and
     * correctAnswer and puts the right value on a different button.
     */
    public void getRandomQuizAddHard() {
        answerCorrect=false;
        if(timer==true){countDownTimer.cancel();}
        int no1 = getRandomNo(randomMax, randomMin);
        int no2 = getRandomNo(randomMax, randomMin);
        int realAnswer = no1 + no2;
        String num1, num2;
        if(no1<0){num1="("+no1+")";}else{num1=no1+"";}
        if(no2<0){num2="("+no2+")";}else{num2=no2+"";}
        String text;
        int ans = getRandomNo(4, 1);
        if(ans == 1){
            text=num1 + " + " + num2 + " = ?";tvQuiz.setText(text);
            correctAnswer=String.valueOf(realAnswer);
            btn4.setText(realAnswer+"");
            btn2.setText(realAnswer + 4+"");
            btn3.setText(realAnswer + 1+"");
            btn1.setText(realAnswer + 2+"");
        } else if(ans == 2) {
            // Branches 2 and 4 hide an operand instead of the sum, so correctAnswer holds that
            // operand rather than realAnswer.
            text="? + " + num2 + " = " + realAnswer;tvQuiz.setText(text);
            correctAnswer=String.valueOf(no1);
            btn1.setText(no1 + 4+"");
            btn2.setText(no1+"");
            btn3.setText(no1+6+"");
            btn4.setText(no1+3+"");
        } else if(ans == 3) {
            text=num1 + " + " + num2 + " = ?";tvQuiz.setText(text);
            correctAnswer=String.valueOf(realAnswer);
            btn1.setText(realAnswer + 2+"");
            btn2.setText(realAnswer + 3+"");
            btn3.setText(realAnswer+"");
            btn4.setText(realAnswer + 5+"");
        }else {
            text=num1 + " + ? = " + realAnswer; tvQuiz.setText(text);
            correctAnswer=String.valueOf(no2);
            btn1.setText(no2 + 3+"");
            btn3.setText(no2 + 4+"");
            btn2.setText(no2 + 1+"");
            btn4.setText(no2+"");
        }
        if(timer==true){countDownTimer.start();}
    }

    /**
     * Hard subtraction with the same swap, so no1 >= no2. For example, a hidden-minuend question
     * such as ? - 3 = 4 has answer 7.
     */
    public void getRandomQuizSubHard() {
        answerCorrect=false;
        if(timer==true){ countDownTimer.cancel();}
        int no1 = getRandomNo(randomMax, randomMin);
        int no2 = getRandomNo(randomMax, randomMin);
        if(no1<no2)
        {
            int temp=no2; no2=no1; no1=temp;
        }
        int realAnswer = no1-no2;
        String num1, num2;
        if(no1<0){num1="("+no1+")";}else{num1=no1+"";}
        if(no2<0){num2="("+no2+")";}else{num2=no2+"";}
        String text;
        int ans = getRandomNo(4, 1);
        if(ans == 1){
            text=num1 + " - " + num2 + " = ?";tvQuiz.setText(text);
            correctAnswer=String.valueOf(realAnswer);
            btn2.setText(realAnswer+"");
            btn1.setText(realAnswer + 2+"");
            btn3.setText(realAnswer + 1+"");
            btn4.setText(realAnswer +4+"");
        } else if(ans == 2) {
            // Hidden first operand, so the expected text is no1.
            text="? - " + num2 + " = " + realAnswer;tvQuiz.setText(text);
            correctAnswer=String.valueOf(no1);
            btn1.setText(no1 + 4+"");
            btn2.setText(no1+"");
            btn3.setText(no1+1+"");
            btn4.setText(no1 + 3+"");
        } else if(ans == 3) {
            text=num1 + " - " + num2 + " = ?";tvQuiz.setText(text);
            correctAnswer=String.valueOf(realAnswer);
            btn1.setText(realAnswer + 2+"");
            btn2.setText(realAnswer + 1+"");
            btn3.setText(realAnswer+"");
            btn4.setText(realAnswer + 5+"");
        }else {
            // Hidden subtrahend, so the answer is no2. For example, no1 7 and no2 -4 give 7 - ? =
            // 11 with answer -4.
            text=num1 + " - ? = " + realAnswer;tvQuiz.setText(text);
            correctAnswer=String.valueOf(no2);
            btn1.setText(no2 + 3+"");
            btn2.setText(no2 + 4+"");
            btn4.setText(no2 + 1+"");
            btn3.setText(no2+"");
        }
        if(timer==true){
            countDownTimer.start();}
    }

    /**
     * Hard multiplication uses the same four layouts as hard addition.
     */
    public void getRandomQuizMulHard() {
        answerCorrect=false;
        if(timer==true){countDownTimer.cancel();}
        int no1 = getRandomNo(randomMax, randomMin);
        int no2 = getRandomNo(randomMax, randomMin);
        // Each zero is raised to 1, so a hidden operand is never multiplied by 0 and has one answer.
        if(no1==0){no1=no1+1;} if(no2==0){no2=no2+1;}
        int realAnswer = no1 * no2;
        String num1, num2;
        if(no1<0){num1="("+no1+")";}else{num1=no1+"";}
        if(no2<0){num2="("+no2+")";}else{num2=no2+"";}
        String text;
        int ans = getRandomNo(4, 1);
        if(ans == 1){
            text=num1 + " x " + num2 + " = ?";tvQuiz.setText(text);
            correctAnswer=String.valueOf(realAnswer);  btn1.setText(realAnswer+"");
            btn2.setText(realAnswer+6+"");
            btn3.setText(realAnswer + 1+"");
            btn4.setText(realAnswer + 2+"");
        } else if(ans == 2) {
            // For example, no1 -2 and no2 3 give ? x 3 = -6 with answer -2.
            text="? x " + num2 + " = " + realAnswer;tvQuiz.setText(text);
            correctAnswer=String.valueOf(no1);     // answer to check
            btn1.setText(no1 + 4+"");
            btn2.setText(no1+"");
            btn3.setText(no1+1+"");
            btn4.setText(no1 + 3+"");
        } else if(ans == 3) {
            text=num1 + " x " + num2 + " = ?";tvQuiz.setText(text);
            correctAnswer=String.valueOf(realAnswer);
            btn1.setText(realAnswer + 2+"");
            btn2.setText(realAnswer + 1+"");
            btn3.setText(realAnswer+"");
            btn4.setText(realAnswer + 5+"");
        }else{
            text=num1 + " x ? = " + realAnswer; tvQuiz.setText(text);
            correctAnswer=String.valueOf(no2);
            btn3.setText(no2 + 1+"");
            btn2.setText(no2+4+"");
            btn1.setText(no2+2+"");
            btn4.setText(no2+"");
        }
        if(timer==true){countDownTimer.start();}
    }

    /**
     * Hard division: the dividend no3 is a multiple of no2, so every layout has an exact integer
     * answer.
     */
    public void getRandomQuizDivHard() {
        answerCorrect=false;
        if(timer==true){countDownTimer.cancel();}
        int no1 = getRandomNo(randomMax, randomMin);
        int no2 = getRandomNo(randomMax, randomMin);
        if(no1==0){no1=no1+1;} if(no2==0){no2=no2+1;}
        int no3 = no1 * no2;
        int realAnswer = no3 / no2;
        String num1, num2;
        if(no3<0){num1="("+no3+")";}else{num1=no3+"";}
        if(no2<0){num2="("+no2+")";}else{num2=no2+"";}
        String text;
        int ans = getRandomNo(4, 1);
        if(ans == 1){
            text=num1 + " / " + num2 + " = ?";tvQuiz.setText(text);
            correctAnswer=String.valueOf(realAnswer); btn4.setText(realAnswer+"");
            btn2.setText(realAnswer + 2+"");
            btn3.setText(realAnswer + 1+"");
            btn1.setText(realAnswer + 3+"");
        } else if(ans == 2) {
            // Hidden divisor. For example, no1 5 and no2 -2 give (-10) / ? = 5 with answer -2.
            text=num1 + " / ? = " + realAnswer;tvQuiz.setText(text);
            correctAnswer=String.valueOf(no2);     // answer to check
            btn1.setText(no2 + 4+"");
            btn2.setText(no2+"");
            btn3.setText(no2+1+"");
            btn4.setText(no2 + 3+"");
        } else if(ans == 3) {
            text=num1 + " / " + num2 + " = ?";tvQuiz.setText(text);
            correctAnswer=String.valueOf(realAnswer);
            btn1.setText(realAnswer + 2+"");
            btn2.setText(realAnswer + 3+"");
            btn3.setText(realAnswer+"");
            btn4.setText(realAnswer + 5+"");
        }else{
            // Hidden dividend, so the answer is no3. For example, no1 5 and no2 -2 give ? / (-2) =
            // 5 with answer -10.
            text="? / " + num2 + " = " + realAnswer; tvQuiz.setText(text);
            correctAnswer=String.valueOf(no3);
        btn1.setText(no3 + 2+"");
            btn4.setText(no3 + 4+"");
            btn3.setText(no3 + 1+"");
            btn2.setText(no3+"");
        }
        if(timer==true){countDownTimer.start();}
    }

    /**
     * Mixed mode: each call picks one of the four hard generators with equal chance, so the
     * operation can change from one question to the next.
     */
    public void getRandomQuiz(){
        int quizType = getRandomNo(4,1);
        if(quizType==1){getRandomQuizAddHard();}
        else if(quizType==2){getRandomQuizSubHard();}
        else if(quizType==3){getRandomQuizMulHard();}
        else{getRandomQuizDivHard();}
    }

    @Override
    public void onClick(View v) {
        // Only the four answer buttons are handled; the tapped label is validated before its
        // bounce animation starts.
        if (v == btn1) {validate(btn1.getText().toString());btn1.startAnimation(myAnim);} else if (v == btn2) {validate(btn2.getText().toString());btn2.startAnimation(myAnim);} else if (v == btn3) {validate(btn3.getText().toString());btn3.startAnimation(myAnim);} else if (v == btn4) {validate(btn4.getText().toString());btn4.startAnimation(myAnim);}
    }

    /**
     * score and result are the final score and the expected answer to display. The score parameter
     * shadows the field, and the dialog's local tvScore shadows the activity's, so the replay
     * handler reaches them through QuizActivity.this.
     */
    public void showGameOverDialog(Activity activity, int score, String result) {
       // Cancelling the timer first keeps it from calling this method a second time for the same
       // loss.
       countDownTimer.cancel();
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so the player must choose home, replay or the ad
        // continue.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_score);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Binds the rewarded-ad listener to this dialog, so a reward dismisses this particular
        // dialog.
        loadRewardedVideoAd(dialog);
        TextView tvScore = dialog.findViewById(R.id.tv_score);
        TextView tvBestScore = dialog.findViewById(R.id.tv_best_score);
        final TextView tvContAds=dialog.findViewById(R.id.tv_continue_with_ads);
        final TextView tvNoAds=dialog.findViewById(R.id.tv_no_ads);
        TextView tvAnswer = dialog.findViewById(R.id.tv_answer);
        RelativeLayout tvHome = dialog.findViewById(R.id.tv_home);
        RelativeLayout tvReplay = dialog.findViewById(R.id.tv_replay);
        // Hiding this option once it has been used limits the ad continue to one per run.
        if(continueAdsShow==true){ tvContAds.setVisibility(View.GONE);}
        tvAnswer.setText("Answer : "+result);
        tvScore.setText("Score : "+score);
        // The best score is read and saved only in timed mode, and a new best is stored at once.
        if (settings.getTime() == true) {
            if(score>settings.getHighScore())
            {settings.setHighScore(score);tvBestScore.setText("Best : "+score);}
            else
             {tvBestScore.setText("Best : "+settings.getHighScore());}
            tvBestScore.setVisibility(View.VISIBLE);
        } else {
            tvBestScore.setVisibility(View.GONE);
        }
        tvContAds.setOnClickListener(new View.OnClickListener()  {
            @Override public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Watch the ad until the end for continue the game", Toast.LENGTH_LONG).show();
                // When no ad is ready, a no-ads label shows for 1000 ms and the dialog stays open.
                if (mRewardedVideoAd.isLoaded()) {mRewardedVideoAd.show();}  else {
                    tvNoAds.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            tvNoAds.setVisibility(View.GONE); }
                    }, 1000); } }
        });
        tvHome.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                // The interstitial shows only if it has finished loading; the activity is finished
                // either way.
                if(mInterstitialAd.isLoaded()){mInterstitialAd.show();}
                activity.finish(); }
        });
        tvReplay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Replay clears both flags, so input is accepted again and the continue option
                // comes back on the next loss.
                continueAdsShow = false;gameClosed=false;
                QuizActivity.this.score=0;quizNo=0;
                QuizActivity.this.tvScore.setText("Score : "+QuizActivity.this.score);
                tvNo.setText("No : "+quizNo);
                dialog.dismiss();
                // Drawing a question also restarts the timer in timed mode.
                selectFunction(operation);
            }
        });
        dialog.show(); }

/**
 * Back stops the timer and releases the sound player before leaving.
 */
@Override
    public void onBackPressed() {countDownTimer.cancel();mediaPlayer.release();finish();}
    /**
     * The rewarded ad is resumed and paused along with the activity lifecycle.
     */
    @Override public void onResume(){mRewardedVideoAd.resume(this);super.onResume();}
    @Override public void onPause(){mRewardedVideoAd.pause(this);super.onPause();}
    /**
     * Teardown removes pending handler callbacks, including the 500 ms start and the 1 s no-ads
     * hide, so they cannot run after the activity is destroyed.
     */
    @Override public void onDestroy(){mRewardedVideoAd.destroy(this);handler.removeCallbacksAndMessages(null);countDownTimer.cancel();mediaPlayer.release();super.onDestroy();}

    /**
     * Sets the listener on whichever rewarded-ad instance is current, tied to the given dialog.
     */
    private void loadRewardedVideoAd( final Dialog dialog){
        mRewardedVideoAd.setRewardedVideoAdListener( new RewardedVideoAdListener() {
            @Override public void onRewardedVideoAdLoaded() {}
            // The continue keeps the current score. It clears gameClosed, marks the ad continue as
            // used, and takes a fresh ad instance for a later continue. The new question, which
            // restarts the timer, is drawn when the ad closes.
            @Override public void onRewarded(RewardItem reward) {gameClosed=false;continueAdsShow=true;dialog.dismiss();
                mRewardedVideoAd.destroy(QuizActivity.this);
                mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(QuizActivity.this);}
            @Override public void onRewardedVideoAdOpened() {}
            @Override public void onRewardedVideoStarted() {}
            // The next ad is loaded after a close or a failed load, so a later continue can have
            // one ready. A close after a reward goes on with a new question.
            @Override public void onRewardedVideoAdClosed() {mRewardedVideoAd.loadAd(getResources().getString(R.string.reward_ad_unit_id),new AdRequest.Builder().build());
                // A close without a reward leaves gameClosed true, so the dialog stays open and no
                // question is drawn.
                if(gameClosed==false){selectFunction(operation);}}
            @Override public void onRewardedVideoAdLeftApplication() {}
            @Override public void onRewardedVideoAdFailedToLoad(int errorCode) {mRewardedVideoAd.loadAd(getResources().getString(R.string.reward_ad_unit_id),new AdRequest.Builder().build());}
            @Override public void onRewardedVideoCompleted() {}
        });}
}
