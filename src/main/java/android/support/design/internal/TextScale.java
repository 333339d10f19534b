/*
 * Animates the on-screen size of TextViews across a scene change by tweening their scale. Both
 * capture hooks record the view's X scale under one key in the TransitionValues map.
 * createAnimator later reads the two recorded values and builds a ValueAnimator for the transition
 * framework to run. Views that are not TextViews are ignored at both stages.
 */
package android.support.design.internal;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.transition.TransitionValues;
import android.support.transition.Transition;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

/**
 * A transition that animates text scaling of TextViews.
 */
public class TextScale extends Transition {

    /**
     * Key of the recorded scale in TransitionValues.values; captureValues writes it and
     * createAnimator reads it, so both must use the same key.
     */
    private static final String PROPNAME_SCALE = "android:textscale:scale";

    /**
     * Only TextViews are recorded, and only their X scale is stored; the animator applies that one
     * value to both axes.
     */
    private void captureValues(TransitionValues transitionValues) {
        if (!(transitionValues.view instanceof TextView)) {
            return;
        }
        TextView view = (TextView) transitionValues.view;
        transitionValues.values.put(PROPNAME_SCALE, view.getScaleX());
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        // Start and end are recorded the same way, so the two values can be compared directly.
        captureValues(transitionValues);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
                      TransitionValues endValues) {
        // A view present in only one scene has no counterpart to animate from or to, so no
        // animator is made.
        if (startValues == null || endValues == null) {
            return null;
        }
        if (!(startValues.view instanceof TextView)
                || !(endValues.view instanceof TextView)) {
            return null;
        }
        // The end-scene view is the one animated; the start view is read only for its recorded
        // scale.
        final TextView view = (TextView) endValues.view;
        Map<String, Object> startVals = startValues.values;
        Map<String, Object> endVals = endValues.values;
        // A missing scale entry counts as unscaled (1.0f), so a view captured on one side only
        // animates from or to normal size.
        float startSize = startVals.get(PROPNAME_SCALE) != null
                ? (float) startVals.get(PROPNAME_SCALE) : 1.0f;
        float endSize =
                endVals.get(PROPNAME_SCALE) != null ? (float) endVals.get(PROPNAME_SCALE)
                        : 1.0f;
        // Equal scales leave nothing to animate, and returning null adds no animator for this
        // view.
        if (startSize == endSize) {
            return null;
        }
        // Example: a start of 1.0f and an end of 0.8f give an animator from 1.0f to 0.8f. When it
        // reports 0.9f, the listener sets both X and Y scale to 0.9f, which keeps the text's
        // proportions.
        ValueAnimator animator = ValueAnimator.ofFloat(startSize, endSize);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (float) valueAnimator.getAnimatedValue();
                view.setScaleX(animatedValue);
                view.setScaleY(animatedValue);
            }
        });
        return animator;
    }
}
