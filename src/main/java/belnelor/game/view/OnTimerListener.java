/*
 * Callback interface that hands an implementer an integer time value on each timer notification.
 */
package belnelor.game.view;

public interface OnTimerListener {
     public void onTimer(int time);
}
