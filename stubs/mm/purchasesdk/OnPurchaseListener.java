/*
 * 计费SDK mm.purchasesdk 的替身(stand-in)，不是真正的计费服务：只有 IAPListener 实现的回调。
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	public void onInitFinish(String code);
	public void onBillingFinish(String code, HashMap arg1);
	public void onQueryFinish(String code, HashMap arg1);
	public void onUnsubscribeFinish(String code);
	public void onBeforeApply();
	public void onAfterApply();
	public void onBeforeDownload();
	public void onAfterDownload();
}
