/*
 * Spawns short-lived image particles over an activity as a visual burst. The setters only store
 * settings and return the emitter for chaining. oneShot reads those settings to create each
 * particle and attach it to the parent group, then starts one ValueAnimator per particle: its
 * update listener moves and fades the particle, and its end listener detaches it. Speed, scale,
 * angle and acceleration are fixed per particle at launch. ttl, the fade duration and the fade
 * interpolator are read on every frame, so a later setFadeOut also changes particles already in
 * flight.
 */
package pt.wm.triviaquiz.ui.particles;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.Random;

/**
 * A burst of particles: each one is an ImageView of the drawable, added to the parent view group
 * (the activity's content by default) at the origin. It flies off at a random angle with a speed
 * and scale from the ranges, bends with the acceleration, fades out over the last part of its
 * time to live, and is removed when that ends.
 */
public class ParticleEmitter {

    private final Activity activity;
    private final int maxParticles;
    private final int drawableRes;
    /**
     * Lifetime of each particle in milliseconds; it is both the animator's duration and the
     * largest value of the elapsed time t in the motion formulas.
     */
    private final long ttl;
    private final Random random = new Random();

    /**
     * Both default to 0, so particles stay at the origin until a speed range is set.
     */
    private float minSpeed;
    private float maxSpeed;
    private float minScale = 1f;
    private float maxScale = 1f;
    private float acceleration;
    private int accelerationAngle;
    /**
     * Defaults to 0, which puts the fade start at ttl and keeps alpha at 1 for the whole flight.
     */
    private long fadeOutDuration;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();
    private ViewGroup parent;

    public ParticleEmitter(Activity activity, int maxParticles, int drawableRes, long ttl) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableRes = drawableRes;
        this.ttl = ttl;
        // The default parent is the window's content frame, so x and y are coordinates in the
        // activity's content area.
        this.parent = (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /**
     * Speeds are in pixels per millisecond, e.g. 0.4 covers 200 px in 500 ms.
     */
    public ParticleEmitter setSpeedRange(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        return this;
    }

    public ParticleEmitter setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    /**
     * Acceleration in pixels per square millisecond; angle in degrees, 0 to the right and 90 down.
     */
    public ParticleEmitter setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
        return this;
    }

    public ParticleEmitter setFadeOut(long duration, Interpolator interpolator) {
        this.fadeOutDuration = duration;
        this.fadeOutInterpolator = interpolator;
        return this;
    }

    public ParticleEmitter setParentViewGroup(ViewGroup parent) {
        this.parent = parent;
        return this;
    }

    /**
     * Emits count particles (at most maxParticles) centred on x, y in the parent's coordinates.
     * The interpolator maps the elapsed time of each particle's flight.
     */
    public void oneShot(int x, int y, int count, Interpolator interpolator) {
        // The group is read once, so a setParentViewGroup call during flight still removes each
        // particle from the group it was added to.
        final ViewGroup group = parent;
        // The acceleration is split into components once per burst, e.g. 0.001 at 90 degrees gives
        // ax about 0 and ay 0.001, which bends a particle 0.001 * 500 * 500 / 2 = 125 px downward
        // after 500 ms.
        final float ax = (float) (acceleration * Math.cos(Math.toRadians(accelerationAngle)));
        final float ay = (float) (acceleration * Math.sin(Math.toRadians(accelerationAngle)));

        for (int i = 0; i < Math.min(count, maxParticles); i++) {
            final ImageView particle = new ImageView(activity);
            particle.setImageResource(drawableRes);
            float scale = minScale + random.nextFloat() * (maxScale - minScale);
            particle.setScaleX(scale);
            particle.setScaleY(scale);
            group.addView(particle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Offsetting by half the unscaled drawable size centres the particle on x, y; scaling
            // pivots on the view centre by default, so the centre stays there at any scale.
            final float startX = x - particle.getDrawable().getIntrinsicWidth() / 2f;
            final float startY = y - particle.getDrawable().getIntrinsicHeight() / 2f;
            // Direction is uniform over the full circle and speed uniform over the range, e.g.
            // speed 0.4 at angle 0 gives vx 0.4 and vy 0 px per ms.
            double angle = random.nextDouble() * 2 * Math.PI;
            float speed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
            final float vx = (float) (speed * Math.cos(angle));
            final float vy = (float) (speed * Math.sin(angle));

            // Animating from 0 to ttl makes the animated value the elapsed milliseconds after the
            // flight interpolator, so that interpolator also shifts when the fade begins.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, ttl);
            animator.setDuration(ttl);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float t = (float) animation.getAnimatedValue();
                    particle.setX(startX + vx * t + ax * t * t / 2f);
                    particle.setY(startY + vy * t + ay * t * t / 2f);
                    // Full opacity until the last fadeOutDuration ms, e.g. from 20 ms on for 500/480.
                    float fadeStart = ttl - fadeOutDuration;
                    // Past fadeStart the fraction runs from 0 to 1 over fadeOutDuration, e.g. ttl
                    // 500, fade 480 and t 260 give (260 - 20) / 480 = 0.5, so alpha is 0.5 with a
                    // linear fade.
                    particle.setAlpha(t <= fadeStart ? 1f : 1f - fadeOutInterpolator.getInterpolation((t - fadeStart) / fadeOutDuration));
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Each particle removes itself when its animator ends, so no list of particles
                    // is kept.
                    group.removeView(particle);
                }
            });
            animator.start();
        }
    }
}
