/*
 * Calls the host's finishAnimation when an animator ends, then removes itself so that animator no
 * longer notifies it on later runs.
 */
package ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimatorEndListener extends AnimatorListenerAdapter {
    final AnimationHost owner ;

	AnimatorEndListener(AnimationHost owner) {
		this.owner=owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		
		owner. finishAnimation() ;
		animation.removeListener(this);
	}
}
