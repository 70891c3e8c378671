/*
 * Damped-oscillation animation interpolator: output starts at 0 and wobbles toward 1.
 */
package apps.krs.funmath.interpolator;

import android.view.animation.Interpolator;

public class NewBounceInterpolator implements Interpolator {
    private double mAmplitude = 1;
    private double mFrequency = 10;

    public NewBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // At t=0 this gives 1 - 1·1 = 0; mAmplitude sets how slowly the wobble decays, mFrequency
        // how fast it oscillates.
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
