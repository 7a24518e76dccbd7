/*
 * Callback interface that hands an implementer an integer state value when notified.
 */
package belnelor.game.view;

public interface OnStateListener {
    public void OnStateChanged(int state);
}
