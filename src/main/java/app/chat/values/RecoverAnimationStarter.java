/*
 * Marks the recover animation's holder non-recyclable, then starts its animator, so the view stays
 * in place during the animation.
 */
package app.chat.values;

public final class RecoverAnimationStarter implements Runnable {
    public final SwipeRecoverAnimation recoverAnimation;

    public RecoverAnimationStarter(SwipeRecoverAnimation recoverAnimation) {
        this.recoverAnimation = recoverAnimation;
    }

    @Override
    public final void run() {
        SwipeAnimation animation = this.recoverAnimation;
        animation.holder.setIsRecyclable(false);
        animation.animator.start();
    }
}
