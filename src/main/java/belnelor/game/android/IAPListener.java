/*
 * Connects the store screen to the Purchase_ billing SDK and credits bought items to local player
 * data. Unity_Init and Unity_Order post messages to a Handler, so Init and Order run on the looper
 * of the thread that built this listener. Init must set the static purchase before Order can use
 * it. The SDK reports back through the OnPurchaseListener methods, which dismiss the owning
 * MarketActivity's progress dialog. On a successful bill, the returned paycode goes to ReCharge,
 * which adds coins, tips or refreshes to the "player" SharedPreferences.
 */
package belnelor.game.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase_;

public class IAPListener implements OnPurchaseListener{

	MarketActivity mContext;
	/**
	 * The constructor casts the given Context, so it must be a MarketActivity or construction
	 * throws ClassCastException.
	 */
	public IAPListener(Context context)
	{
		mContext = (MarketActivity)context;
	}
	
	/**
	 * Static SDK singleton shared by all listener instances, set only in Init.
	 */
	public static Purchase_ purchase; 
	
    /**
     * Handler message codes; only INIT_FINISH, UNIT_INIT and UNIT_ORDER have a case in
     * handleMessage.
     */
    public static final int  INIT_FINISH  	=  10000;
    public static final int  BILL_FINISH	=  10001;
    public static final int  QUERY_FINISH	=  10002;
    public static final int  UNSUB_FINISH	=  10003;
    public static final int  UNIT_INIT		=  10004;
    public static final int  UNIT_ORDER		=  10005;
    
    private static final String APPID  = "YOUR_APP_ID";
    private static final String APPKEY = "YOUR_APP_KEY";
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the constructing thread, which is
	 * the main thread when MarketActivity.onCreate builds this listener.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case INIT_FINISH:
            {
            	mContext.dismissProgressDialog();
            	break;
            }
            case UNIT_INIT:
            {
            	Init();
            	break;
            }
            case UNIT_ORDER:
            {
            	// arg1 carries the item number set by Unity_Order.
            	Order(msg.arg1);
            	break;
            }
            }
            super.handleMessage(msg);
        }
    };
    
    public void Unity_Init()
    {
    	Message msg = new Message();
        msg.what = UNIT_INIT;
        handler.sendMessage(msg);
    }
    
    /**
     * Code is the 1-based item number from the market list, e.g. 3 for the third row.
     */
    public void Unity_Order(int Code)
    {
    	Message msg = new Message();
        msg.what = UNIT_ORDER;
        msg.arg1 = Code;
        handler.sendMessage(msg);
    }
	
	void Init()
	{
		purchase = Purchase_.getInstance();
		
        try {
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
        try {
        	purchase.init(mContext, this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * The product id is APPID followed by a two-digit item code, e.g. Code 3 gives APPID + "03".
	 * GetFlower supplies the pass-through parameter, and the quantity is always 1.
	 */
	void Order(int Code)
	{
		try {
			purchase.order(mContext, APPID+GetCode(Code), GetFlower(), 1, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the pass-through order parameter: a 12-character yyMMddkkmmss timestamp, then 48
	 * random lowercase letters or digits, then a four-digit random number, 64 characters in all.
	 */
	private String GetFlower()//设置Cpparam,用于透传
	{
		final int Base = 10000;
		Date d = new Date();
		String strReturn =(String) DateFormat.format("yyMMddkkmmss",d);
		Random rd = new Random();
		// nextInt(8999) yields 0..8998, so adding 1000 gives 1000..9998, always four digits.
		int strRandom = rd.nextInt(Base-1001)+1000;//至少四位数
		strReturn += getRandomString(48);
		strReturn += strRandom;
		return strReturn;
	}
	private String getRandomString(int length)
	{
		final String base = "abcdefghijklmnopqrstuvwxyz0123456789";  //设置用于随机的基础字符串    
		Random random = new Random();
		StringBuffer sb = new StringBuffer();	
		for(int i=0;i<length;i++)
		{
			int number = random.nextInt(base.length());	
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}
	private String GetCode(int Code)
	{
		// Pads single digits, so 7 becomes "07" while 12 stays "12".
		return (Code<10)?("0"+String.valueOf(Code)):String.valueOf(Code);
	}
	
	
	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	/**
	 * Only three result codes count as success. Any other code builds a message from
	 * Purchase_.getReason and credits nothing. On success with a non-null map, present fields are
	 * appended to the logged text and the Paycode is credited.
	 */
	@Override
	public void onBillingFinish(String code, HashMap arg1) {
		String result = "订购结果：订购成功";
		handler.obtainMessage(BILL_FINISH);
		if(code.compareTo("1030000")!=0&&code.compareTo("1020000")!=0&&code.compareTo("1090003")!=0)
		{
			//这里做为不成功的情况进行处理/////////////////////////////////////////////////
			result = "订购结果：" + Purchase_.getReason(code);
			//////////////////////////////////////////////////////////////////////////
		}else if(arg1!=null){
			//处理贵司自己的一些业务流程，如给用户发放道具等。////////////////
			String leftday 		= (String) arg1.get("LeftDay"); //剩余时间
			if(leftday!=null&&leftday.trim().length()!=0)
				result = result + ",剩余时间 ： "+leftday;
			String orderID 		= (String) arg1.get("OrderId"); //流水号
			if(orderID!=null&&orderID.trim().length()!=0)
				result = result + ",OrderID ： "+orderID;
			String paycode 		= (String) arg1.get("Paycode"); //计费点
			if(paycode!=null&&paycode.trim().length()!=0)
				result = result + ",Paycode:" + paycode;
			String tradeID 		= (String) arg1.get("TradeID"); //计费流水号
			if(tradeID!=null&&tradeID.trim().length()!=0)
				result = result + ",tradeID:" + tradeID;
			String ordertype 	= (String) arg1.get("OrderType"); //订单类型
			if(ordertype!=null&&ordertype.trim().length()!=0)
				result = result + ",ORDERTYPE:" + ordertype;
			// ReCharge reads the last two characters of paycode, so the success map must carry a
			// Paycode of at least two characters.
			ReCharge(paycode);
		}
		mContext.dismissProgressDialog();
		System.out.println(result);
	}

	@Override
	public void onInitFinish(String code) {
		// Posted through the handler so the dialog is dismissed on the handler's thread;
		// handleMessage does not read the reason text placed in obj.
		Message message=handler.obtainMessage(INIT_FINISH);
		String result = "初始化结果：" + Purchase_.getReason(code);
		message.obj = result;
		message.sendToTarget();
	}

	@Override
	public void onQueryFinish(String code, HashMap arg1) {
		handler.obtainMessage(QUERY_FINISH);
		String result = "查询成功,该商品已购买";
		// Only one code counts as a found purchase, and in that branch arg1 is expected to be
		// non-null.
		if(code.compareTo("1050000")!=0){
			//这里做为不成功的情况进行处理/////////////////////////////////////////////////
			result = "查询结果：" + Purchase_.getReason(code);
			//////////////////////////////////////////////////////////////////////////
		}else{
			String leftday = (String) arg1.get("LeftDay"); //剩余时间
			if(leftday!=null&&leftday.trim().length()!=0)
				result = result + ",剩余时间 ： "+leftday;
			String orderID = (String) arg1.get("OrderId"); //流水号
			if(orderID!=null&&orderID.trim().length()!=0)
				result = result + ",OrderID ： "+orderID;
			String paycode = (String) arg1.get("Paycode"); //计费点
			if(paycode!=null&&paycode.trim().length()!=0)
				result = result + ",Paycode:" + paycode;
		}
		System.out.println(result);
		mContext.dismissProgressDialog();
	}

	@Override
	public void onUnsubscribeFinish(String code) {
		String result = "退订结果：" + Purchase_.getReason(code);
		System.out.println(result);
		mContext.dismissProgressDialog();
	}
	
	//充值函数
	public void ReCharge(String Code)
	{
		// The last two characters of the paycode are parsed as the item number, e.g. "...05" gives
		// 5 and 200 tips. Numbers outside 1..7 credit nothing, and a non-numeric ending throws
		// NumberFormatException. The cases match the rows of MarketActivity's list.
		int intCode = Integer.parseInt(Code.substring(Code.length()-2, Code.length()));
		switch(intCode)
		{
			case 1:
			{
				ReChargeCoin(100);
				break;
			}
			case 2:
			{
				ReChargeCoin(500);
				break;
			}
			case 3:
			{
				ReChargeCoin(5000);
				break;
			}
			case 4:
			{
				ReChargeTip(100);
				break;
			}
			case 5:
			{
				ReChargeTip(200);
				break;
			}
			case 6:
			{
				ReChargeRefresh(50);
				break;
			}
			case 7:
			{
				ReChargeRefresh(1000);
				break;
			}
		}
	}
	
	//充金币
	public void ReChargeCoin(int Coin)
	{
		// Reads the current count (0 when absent), adds the amount and commits synchronously;
		// ReChargeRefresh and ReChargeTip use the same pattern for their keys.
		SharedPreferences.Editor editor = mContext.getSharedPreferences("player", Context.MODE_PRIVATE).edit();
		editor.putInt("Coins", mContext.getSharedPreferences("player", Context.MODE_PRIVATE).getInt("Coins", 0) + Coin);
		editor.commit();
	}
	//充刷新
	public void ReChargeRefresh(int Refresh)
	{
		SharedPreferences.Editor editor = mContext.getSharedPreferences("player", Context.MODE_PRIVATE).edit();
		editor.putInt("Refreshs", mContext.getSharedPreferences("player", Context.MODE_PRIVATE).getInt("Refreshs", 0) + Refresh);
		editor.commit();
	}
	//充提示
	public void ReChargeTip(int Tip)
	{
		SharedPreferences.Editor editor = mContext.getSharedPreferences("player", Context.MODE_PRIVATE).edit();
		editor.putInt("Tips", mContext.getSharedPreferences("player", Context.MODE_PRIVATE).getInt("Tips", 0) + Tip);
		editor.commit();
	}
}
