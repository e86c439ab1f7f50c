/*
 * Adapts Android Animator listener events into AnimationCallbacks calls. Only start and end are
 * forwarded; cancel and repeat keep the adapter's empty defaults.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Forwards animation start and end events to the given {@link AnimationCallbacks}.
 */
public final class AnimatorCallbackListener extends AnimatorListenerAdapter {

  /**
   * The callbacks to be called when animation event occurs.
   */
  public final AnimationCallbacks callbacks;

  /**
   * Constructs the animation callback listener.
   *
   * @param callbacks The callback methods
   */
  public AnimatorCallbackListener(AnimationCallbacks callbacks) {
    super();
    this.callbacks = callbacks;
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    // The callbacks field is never null-checked, so a listener built with null throws
    // NullPointerException when the animation starts or ends.
    callbacks.onEnd();
  }

  @Override
  public final void onAnimationStart(Animator animation) {
    callbacks.onStart();
  }

}
