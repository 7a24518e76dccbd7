/*
 * Callback interface with two separate methods that report the current refresh count and tip
 * count.
 */
package belnelor.game.view;

/**
 * 刷新时的回调接口
 * */
public interface OnToolsChangeListener {
      public void onRefreshChanged(int RefreshCount);
      public void onTipChanged(int TipCount);
}
