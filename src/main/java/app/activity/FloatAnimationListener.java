/*
 * Copies each animated float value into the version view's progress field and invalidates the
 * view, so it redraws with the new progress on every animation frame.
 */
package app.activity;

import android.animation.ValueAnimator;

class FloatAnimationListener implements ValueAnimator.AnimatorUpdateListener{private final AppVersionView __parent;
FloatAnimationListener(AppVersionView parent){
  super();
  this.__parent=parent;
  }@Override
public void onAnimationUpdate(ValueAnimator animator){
__parent.     
      animProgress = (Float) animator.getAnimatedValue();      __parent.invalidate();
  }
}
