package apps.krs.funmath.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import apps.krs.funmath.R;
import apps.krs.funmath.utils.Settings;

/**
 * The launcher: each quiz button starts QuizActivity with its operation tag, and the difficulty,
 * timer and sound choices are saved through Settings as soon as they change.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    RadioGroup rgDifficulty;
    CheckBox cbTime, cbSound;
    Settings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        settings = new Settings(this);
        rgDifficulty = findViewById(R.id.rgDifficulty);
        cbTime = findViewById(R.id.cbTime);
        cbSound = findViewById(R.id.cbSound);
        // The saved values are shown before the listeners are set, so showing them saves nothing.
        ((RadioButton) rgDifficulty.findViewWithTag(settings.getDifficulty())).setChecked(true);
        cbTime.setChecked(settings.getTime());
        cbSound.setChecked(settings.getSound());
        rgDifficulty.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                settings.setDifficulty((String) findViewById(checkedId).getTag()); }
        });
        cbTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton button, boolean checked) {
                settings.setTime(checked); }
        });
        cbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton button, boolean checked) {
                settings.setSound(checked); }
        });
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, QuizActivity.class).putExtra("operation", (String) v.getTag()));
    }
}
