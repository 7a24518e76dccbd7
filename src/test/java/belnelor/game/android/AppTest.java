package belnelor.game.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.security.Permission;

import mm.purchasesdk.Purchase_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import belnelor.game.R;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private final SharedPreferences player = RuntimeEnvironment.getApplication().getSharedPreferences("player", Context.MODE_PRIVATE);

	//System.exit(0) 是有意的：测试里拦下它，返回退出码(没有退出时是 -1)
	static int exitCode(Runnable job) {
		final int[] code = {-1};
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				code[0] = status;
				throw new SecurityException();
			}
		});
		try {
			job.run();
		} catch (SecurityException e) {
		} finally {
			System.setSecurityManager(old);
		}
		return code[0];
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MainActivity menu() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private ActivityController<MarketActivity> shop() {
		MainActivity main = menu();
		main.findViewById(R.id.but_shop).performClick();
		return Robolectric.buildActivity(MarketActivity.class, shadowOf(main).getNextStartedActivity());
	}

	private void buy(MarketActivity shop, int row) {
		((ListView) shop.findViewById(R.id.list_market)).getChildAt(row).findViewById(R.id.item_buy).performClick();
		idle();
	}

	private int[] goods() {
		return new int[]{player.getInt("Coins", 0), player.getInt("Tips", 0), player.getInt("Refreshs", 0)};
	}

	@Test
	public void welcomeStartOpensMenuAndExits() {
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(0, exitCode(() -> welcome.findViewById(R.id.but_start).performClick()));
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuFirstRunSetsPlayerOnlyOnce() {
		menu();
		assertArrayEquals(new int[]{2005, 3, 3}, goods());
		player.edit().putInt("Coins", 7).putInt("Tips", 0).putInt("Refreshs", 1).commit();
		menu();
		assertArrayEquals(new int[]{7, 0, 1}, goods());
	}

	@Test
	public void menuOpensGameAndShop() {
		MainActivity main = menu();
		main.findViewById(R.id.but_start).performClick();
		assertEquals(GameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.but_shop).performClick();
		assertEquals(MarketActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuExitAsksFirst() {
		final MainActivity main = menu();
		main.findViewById(R.id.but_exit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出游戏吗?", shadowOf(dialog).getMessage().toString());
		assertEquals("提示", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		final AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出游戏吗?", shadowOf(back).getMessage().toString());
		assertEquals(0, exitCode(() -> {
			back.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}));
		assertTrue(main.isFinishing());
	}

	@Test
	public void shopListsGoodsWaitsForBillingAndCloses() {
		ActivityController<MarketActivity> controller = shop().create();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertEquals("请稍候.....", shadowOf((ProgressDialog) wait).getMessage().toString());
		assertTrue(wait.isShowing());
		idle();
		assertFalse(wait.isShowing());

		MarketActivity shop = controller.start().resume().visible().get();
		ListView list = shop.findViewById(R.id.list_market);
		assertEquals(7, list.getCount());
		android.view.View row = list.getChildAt(6);
		assertEquals("重排X1000", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
		assertEquals("30.0元", ((TextView) row.findViewById(R.id.item_price)).getText().toString());
		assertEquals(R.drawable.gameing_08, shadowOf(((ImageView) row.findViewById(R.id.item_icon)).getDrawable()).getCreatedFromResId());
		shop.findViewById(R.id.but_exit).performClick();
		assertTrue(shop.isFinishing());
	}

	@Test
	public void buyUnpaidKeepsPlayer() {
		MarketActivity shop = shop().setup().get();
		int[] before = goods();
		for (int row = 0; row < 7; row++) buy(shop, row);
		assertArrayEquals(before, goods());
	}

	@Test
	public void buyPaidAddsEachKindOfGoods() {
		MarketActivity shop = shop().setup().get();
		Purchase_.setPaid(true);
		try {
			buy(shop, 2);
			assertArrayEquals(new int[]{2005 + 5000, 3, 3}, goods());
			buy(shop, 3);
			assertArrayEquals(new int[]{2005 + 5000, 3 + 100, 3}, goods());
			buy(shop, 5);
			assertArrayEquals(new int[]{2005 + 5000, 3 + 100, 3 + 50}, goods());
		} finally {
			Purchase_.setPaid(false);
		}
	}
}
