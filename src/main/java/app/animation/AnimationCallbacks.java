/*
 * Two hooks fired when an animation begins and when it ends.
 */
package app.animation;

/**
 * Callback methods for animation events.
 */
public interface AnimationCallbacks {

  void onStart();

  void onEnd();
}
