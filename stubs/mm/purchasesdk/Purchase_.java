/*
 * 计费SDK mm.purchasesdk 的替身(stand-in)，不是真正的计费服务：只有 IAPListener 调用的成员。
 * 在调用者的(主)线程上回答；订购总是未付费，只有测试自己调用 setPaid(true) 之后才算付费。
 */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase_ {

	public static final String INIT_OK = "100";
	public static final String UNPAID  = "401";
	public static final String PAID    = "1030000";

	private static Purchase_ instance;
	private static boolean paid;
	private int orders;

	public static Purchase_ getInstance() {
		if (instance == null) instance = new Purchase_();
		return instance;
	}

	//只给测试用
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static String getReason(String code) {
		if (INIT_OK.equals(code)) return "初始化成功";
		if (PAID.equals(code)) return "订购成功";
		if (UNPAID.equals(code)) return "未付费";
		return "未知结果 " + code;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, String cpparam, int count, OnPurchaseListener listener) {
		if (!paid) {
			listener.onBillingFinish(UNPAID, null);
			return;
		}
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", paycode);
		result.put("OrderId", String.valueOf(++orders));
		listener.onBillingFinish(PAID, result);
	}
}
