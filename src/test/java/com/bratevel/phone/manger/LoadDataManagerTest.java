/*
 * Drives LoadDataManager's catalogue, detail, search, account, follow and comment calls under
 * Robolectric against the in-process StubServer, and checks the beans it builds from the JSON
 * answers. setUp runs FreshApp.start() before taking the manager from the application context, and
 * each test then goes through the manager alone. The server keeps its users, follows and comments
 * in memory for the whole JVM, so one test's writes are seen by the next. The cache test stops
 * that shared server and restarts it in a finally block, so the tests after it still find it
 * running.
 */
package com.bratevel.phone.manger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.bratevel.FreshApp;
import com.bratevel.phone.bean.BookBean;
import com.bratevel.phone.bean.CategoryBean;
import com.bratevel.phone.bean.CategorySubBean;
import com.bratevel.phone.bean.CommentBean;
import com.bratevel.phone.bean.CommentSubBean;
import com.bratevel.phone.bean.FollowInfoEntrySubBean;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.bean.MagzineBean;
import com.bratevel.phone.bean.RecommendBean;
import com.bratevel.phone.bean.RecommendSubBean;
import com.bratevel.phone.bean.SearchResultBean;
import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.des.DES;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.stubserver.StubServer;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store and account jobs through LoadDataManager against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoadDataManagerTest {
	private Context context;
	private LoadDataManager manager;

	@Before
	public void setUp() throws Exception {
		FreshApp.start();
		context = RuntimeEnvironment.getApplication();
		manager = LoadDataManager.getInstance(context);
	}

	@Test
	public void browsesCategoriesListsDetailsAndSearch() throws Exception {
		CategoryBean mags = manager.getMagCategoryBean(true);
		assertEquals(2, mags.cgLists.size());
		assertEquals("戏剧", ((CategorySubBean) mags.cgLists.get(0)).title);
		assertEquals("戏剧文学", ((CategorySubBean) manager.getBookCategoryBean(true).cgLists.get(0)).title);

		// The server pages lists by three. Category 11 fills this first page and spills onto a
		// second, and getMoreInfoEntryBean follows the next-page URL to that last page, whose own
		// next URL is empty.
		InfoEntryBean first = manager.getMagCategoryBean("11", 0, true);
		assertEquals(3, first.ibLists.size());
		assertEquals("103", ((InfoEntrySubBean) first.ibLists.get(0)).magazineId); // newest first
		InfoEntryBean next = manager.getMoreInfoEntryBean(first.nexturl);
		assertEquals("102", ((InfoEntrySubBean) next.ibLists.get(0)).magazineId);
		assertEquals("", next.nexturl);
		// The server builds the next URL from the request path with any trailing /page/N removed,
		// then adds /page/ and the following page number, so only the suffix is checked here.
		InfoEntryBean books = manager.getBookCategoryBean("21", 1, true);
		assertEquals("201", ((InfoEntrySubBean) books.ibLists.get(0)).bookId);
		assertTrue(books.nexturl.endsWith("/page/2"));

		RecommendBean rec = manager.getRecommendBean("index", true);
		RecommendSubBean magSection = (RecommendSubBean) rec.rebs.get(0);
		assertEquals("推荐杂志", magSection.name);
		assertEquals("magazine", ((InfoEntrySubBean) magSection.infoSbs.get(0)).issueType);

		MagzineBean mag = manager.getMagzineBean("103");
		assertEquals("2026年第1期", mag.msb.issue);
		assertEquals(2, mag.msb.pbs.size()); // wallet and card
		assertEquals(1, manager.getMagzineBean("101").msb.hasArtFile);
		BookBean book = manager.getBookBean("201");
		assertEquals("曹禺", book.bsb.author);
		assertEquals(3, manager.getReCommendMag("101").ibLists.size());
		assertEquals(2, manager.getOverdueMag("1").ibLists.size());

		// The key travels as a URL path segment, so it is percent-encoded here. The server decodes
		// it and looks for it in each magazine's title plus issue and each book's title plus
		// author. This key hits no magazine and lists book 202 first.
		SearchResultBean found = manager.getSearch(URLEncoder.encode("茶", "UTF-8"));
		assertEquals(0, found.magList.size());
		assertEquals("202", ((InfoEntrySubBean) found.bookList.get(0)).bookId);
	}

	@Test
	public void registersLogsInFollowsAndComments() {
		// Registered users outlive the test in the server's memory, so a fixed name would already
		// be taken on a second run in the same JVM.
		String name = "reader" + System.nanoTime();
		UserBean reg = manager.getRegisterUserBean(name, DES.encryptDES("secret1"), ""); // RegisterFragment enciphers
		assertNotNull(reg.id);
		// The name alone decides: a second registration with any password is refused as a
		// duplicate.
		assertTrue(manager.getRegisterUserBean(name, DES.encryptDES("other"), "").error.contains("已被注册"));
		UserBean wrong = manager.getUserBean(name, "bad");
		assertNull(wrong.id);
		assertEquals("用户名或密码错误", wrong.error);
		// The server stores the deciphered registration password and compares the login password
		// exactly as it is sent, so plain text is passed here.
		UserBean user = manager.getUserBean(name, "secret1");
		assertEquals(reg.id, user.id);
		PreferencesUtil.saveUserBean(context, user);
		assertEquals(0, manager.getUserBeanByUserId(user.id, "").vipStatus);
		// This catalogue account carries an enterprise id, and the server attaches that whole
		// enterprise record to the account it returns.
		assertEquals("1", manager.getUserBean("huajuyuan", "123456").enterprise.hasbook);

		// Handle 1 adds brand 2 to this user's follows. The server treats any other handle as a
		// removal, which the later call with 2 relies on.
		assertEquals(1, manager.postFollow(user.id, "2", 1).status);
		// The server works out isFollow for the account carried in the request body, not for the
		// id given to postFollow. This is why the user was saved to preferences first.
		assertEquals(1, manager.getMagzineBean("103").msb.isFollow);
		// Without a brandId in the body, the follow call lists one entry per followed brand, in id
		// order, named after that brand's magazines.
		FollowInfoEntrySubBean followed = (FollowInfoEntrySubBean) manager.getFollowInfoEntryBean(user.id, true).ibLists.get(0);
		assertEquals("戏剧文学", followed.getBrandName());
		manager.postFollow(user.id, "2", 2);
		assertEquals(0, manager.getFollowInfoEntryBean(user.id, true).ibLists.size());

		assertEquals(1, manager.addComment(user.id, "201", "book", 1, "台词真好", null).status);
		CommentBean comments = manager.getBookCommentBean("201");
		// The server inserts each new comment at the head of its list, so the newest comes first.
		CommentSubBean newest = (CommentSubBean) comments.sbs.get(0);
		assertEquals("台词真好", newest.content);
		assertEquals(name, newest.user);
		assertEquals(0, manager.jihuoVip(user.id, "sn", "pw").status); // activation is a licence server: refused
	}

	@Test
	public void answersFromTheCacheWhenTheServerIsGone() {
		assertEquals(2, manager.getMagCategoryBean(true).cgLists.size());
		// The proxy settings stay pointed at the stopped port, so every request now fails and only
		// cached answers can come back.
		StubServer.stop();
		try {
			CategoryBean cached = manager.getMagCategoryBean(true);
			assertEquals(2, cached.cgLists.size());
			assertNull(manager.getMagzineBean("101")); // no cache for details
		} finally {
			// The server is a JVM-wide singleton. start() binds again, reusing the recorded port
			// when it is free, so later tests keep working.
			StubServer.start();
		}
	}
}
