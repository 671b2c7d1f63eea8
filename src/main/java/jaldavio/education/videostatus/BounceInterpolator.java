/*
 * Maps progress t to 1 - e^(-t/decay)·cos(frequency·t), a damped oscillation that starts at 0 and
 * settles toward 1.
 */
package jaldavio.education.videostatus;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {
    private double decay = 1;
    private double frequency = 10;
    public BounceInterpolator(double decay, double frequency) {
        this.decay = decay;
        this.frequency = frequency;
    }
    @Override
    public float getInterpolation(float input) {
        return (float) (-1*Math.pow(Math.E, -input/decay)*(Math.cos(frequency*input)) +1);
    }
}
