/*
 * Drives the main screen's person tab through its login, register and person-centre pages, and
 * checks both the shown views and the stored sign-in state in PreferencesUtil and
 * ConstantUtil.needLogin. Each test starts from PersonTab.prepare, which starts StubServer and
 * resets the app's singletons, and ends with PersonTab.finish, so no test inherits another's
 * screen. Outcomes decided by the server are awaited with waitFor or waitForToast because those
 * answers arrive from background work. Refusals decided by the page are read from the latest toast
 * straight after the click.
 */
package com.bratevel.phone.fragment.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login, register, the person centre and logout, from the person tab against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonAccountTest {
	@Before
	public void setUp() throws Exception {
		PersonTab.prepare();
	}

	@After
	public void tearDown() {
		PersonTab.finish();
	}

	@Test
	public void registeredUserLogsInAndThePersonCentreShows() {
		// A name made unique per call, so the login below finds an account created just now rather
		// than one left by an earlier run.
		String name = PersonTab.newUser("secret1");
		PersonTab tab = PersonTab.open();
		tab.page(LoginFragment.class);
		tab.type(R.id.fr_login_username_et, name);
		tab.type(R.id.fr_login_password_et, "secret1");
		// click only idles the main looper; page(PersonFragment.class) then keeps polling until
		// the server's answer has switched the tab to the person centre.
		tab.click(R.id.fr_login_submit_tv);

		tab.page(PersonFragment.class);
		assertEquals(name, tab.text(R.id.fr_person_name_tv));
		// The need-login flag going false shows the login also stored the user, not just changed
		// the page.
		assertTrue(!ConstantUtil.needLogin(tab.activity));
	}

	@Test
	public void loginRefusesEmptyFieldsWithoutAskingTheServer() {
		PersonTab tab = PersonTab.open();
		tab.page(LoginFragment.class);
		// The toast is read with no waiting, so these two refusals must be raised on the main
		// thread during the click. An empty account is reported first; once the account is typed,
		// the missing password is reported instead.
		tab.click(R.id.fr_login_submit_tv);
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		tab.type(R.id.fr_login_username_et, "huajuyuan");
		tab.click(R.id.fr_login_submit_tv);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertTrue(tab.page() instanceof LoginFragment);
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndStaysOnLogin() {
		PersonTab tab = PersonTab.open();
		tab.page(LoginFragment.class);
		tab.type(R.id.fr_login_username_et, "huajuyuan");
		tab.type(R.id.fr_login_password_et, "wrong-pw");
		tab.click(R.id.fr_login_submit_tv);
		// The error text comes from the server's reply, so the test waits for the toast instead of
		// reading it at once.
		tab.waitForToast("用户名或密码错误");
		assertTrue(tab.page() instanceof LoginFragment);
		// A refused login leaves the need-login flag set.
		assertTrue(ConstantUtil.needLogin(tab.activity));
	}

	@Test
	public void newUserRegistersAndIsLoggedIn() {
		PersonTab tab = PersonTab.open();
		tab.page(LoginFragment.class);
		tab.click(R.id.fr_title_right_tv);
		tab.page(RegisterFragment.class);
		// Worked example: nanoTime 123456789012345 % 1000000000 is 789012345, giving
		// "reg789012345". The name is at most 12 characters, inside the length range quoted in the
		// register refusal below.
		String name = "reg" + (System.nanoTime() % 1000000000L);
		fillRegister(tab, name, "abc12345", "abc12345");

		tab.page(PersonFragment.class);
		assertEquals(name, tab.text(R.id.fr_person_name_tv));
		// Registering stores the new user in preferences the same way a login does.
		assertEquals(name, PreferencesUtil.getUserBean(tab.activity).username);
	}

	@Test
	public void registerRefusesWhatRegexUtilRefusesAndATakenName() {
		PersonTab tab = PersonTab.open();
		tab.page(LoginFragment.class);
		tab.click(R.id.fr_title_right_tv);
		tab.page(RegisterFragment.class);
		// Three inputs refused in turn: a two-letter name, a five-character password and two
		// passwords that differ. Each refusal replaces the latest toast, so each assert sees only
		// its own message.
		fillRegister(tab, "ab", "abc12345", "abc12345");
		assertEquals("请输入4-20位字母、数字或下划线的用户名", ShadowToast.getTextOfLatestToast());
		fillRegister(tab, "good_name", "12345", "12345");
		assertEquals("请输入6-16位不含空格的密码", ShadowToast.getTextOfLatestToast());
		fillRegister(tab, "good_name", "abc12345", "abc12399");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

		// A name that is already registered passes every local check and is refused only by the
		// server, so this case waits for the reply.
		fillRegister(tab, "huajuyuan", "abc12345", "abc12345");
		tab.waitForToast("该用户名已被注册");
		assertTrue(tab.page() instanceof RegisterFragment);
	}

	@Test
	public void personCentreRefreshesTheProfileAndLogoutReturnsToLogin() {
		// signed in before the account joined its enterprise; the profile is due for a refresh
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		// The profile is fetched on the test thread through LoadDataManager rather than through
		// the login page. Clearing its enterprise makes the later refresh visible in both the view
		// and the saved copy.
		UserBean stale = LoadDataManager.getInstance(app).getUserBean("huajuyuan", "123456");
		stale.enterprise = null;
		PreferencesUtil.saveUserBean(app, stale);
		PreferencesUtil.setNeedLogin(app, true);

		PersonTab tab = PersonTab.open();
		tab.page(PersonFragment.class);
		assertEquals("huajuyuan", tab.text(R.id.fr_person_name_tv));
		// Waits until the refresh has written the enterprise name into the balance text view. The
		// saved profile is then checked as well.
		tab.waitFor(() -> "国家话剧院".equals(tab.text(R.id.fr_person_balance_tv)));
		assertEquals("国家话剧院", PreferencesUtil.getUserBean(app).enterprise.name);

		// The left title button of the person centre logs out: the tab returns to login, the saved
		// user is cleared and need-login is set again.
		tab.click(R.id.fr_personcenter_title_left_tv);
		tab.page(LoginFragment.class);
		assertNull(PreferencesUtil.getUserBean(app));
		assertTrue(ConstantUtil.needLogin(app));
	}

	/**
	 * Types all three register fields before submitting. Because click idles the looper, a local
	 * refusal's toast is already set when this returns.
	 */
	private static void fillRegister(PersonTab tab, String name, String pw, String again) {
		tab.type(R.id.fr_register_username_et, name);
		tab.type(R.id.fr_register_password_et, pw);
		tab.type(R.id.fr_register_r_password_et, again);
		tab.click(R.id.fr_register_submit_tv);
	}
}
