/*
 * Eases an animation with a damped cosine: output starts at 0, overshoots and swings around 1, and
 * the swings shrink as time grows.
 */
package com.soldevio.calendar.helper;

import android.view.animation.Interpolator;

public class CustomBounceInterpolator implements Interpolator {
    private double mAmplitude = 0.2;
    private double mFrequency = 20;

    public CustomBounceInterpolator() {

    }

    public CustomBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // At time 0 this gives 1 - 1*cos(0) = 0.
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }

}
