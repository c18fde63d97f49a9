/*
 * Feeds ResultHandler one server answer of each shape and checks the beans it builds, with j
 * letting the JSON be written with single quotes inside Java strings. listShapes covers paged
 * lists and their next-page links, and detailShapes covers single items such as a magazine, book,
 * download, article, user and offline index. The third test runs every parser on one failing
 * answer and checks that status and error are carried into each bean. ISB is one issue record
 * reused inside several answers.
 */
package com.bratevel.common.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bratevel.phone.bean.AdBean;
import com.bratevel.phone.bean.ArticleBean;
import com.bratevel.phone.bean.ArticleItemBean;
import com.bratevel.phone.bean.BookBean;
import com.bratevel.phone.bean.CategoryBean;
import com.bratevel.phone.bean.CategorySubBean;
import com.bratevel.phone.bean.CommentBean;
import com.bratevel.phone.bean.CommentSubBean;
import com.bratevel.phone.bean.FollowInfoEntryBean;
import com.bratevel.phone.bean.FollowInfoEntrySubBean;
import com.bratevel.phone.bean.FristInfoSubBean;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.bean.MagzineBean;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OrderBean;
import com.bratevel.phone.bean.OrderSubBean;
import com.bratevel.phone.bean.PaymentBean;
import com.bratevel.phone.bean.RechargeBean;
import com.bratevel.phone.bean.RechargeBeanSubBean;
import com.bratevel.phone.bean.RecommendBean;
import com.bratevel.phone.bean.RecommendSubBean;
import com.bratevel.phone.bean.SearchResultBean;
import com.bratevel.phone.bean.UserBean;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One answer of each shape in analysis/server-protocol.md, parsed the way LoadDataManager parses it. */
@RunWith(RobolectricTestRunner.class)
public class ResultHandlerTest {
	private final ResultHandler rh = new ResultHandler();

	/** JSON written with ' for " */
	private static String j(String s) {
		// Only quote marks are swapped, so text in these answers cannot itself contain an
		// apostrophe.
		return s.replace('\'', '"');
	}

	/**
	 * Shared issue record; its numeric price 6.5 comes out of the parser as the string "6.5".
	 */
	private static final String ISB = "{'issueType':'magazine','magazineId':'m1','bookId':'','brandId':'br1','title':'戏剧',"
			+ "'issue':'2026-01','thumbnail':'t','thumbnail_small':'ts','pubDate':'2026-01-01','price':6.5}";

	@Test
	public void listShapes() {
		CategoryBean cat = rh.getCategoryBean(j("{'status':1,'data':[{'categoryId':'c1','title':'话剧','titleEn':'Drama'}]}"));
		assertEquals("c1", ((CategorySubBean) cat.cgLists.get(0)).categoryId);

		// Here the next-page link is a top-level nextUrl; the search answer carries it inside data
		// as nexturl and the recharge answer at the top as nexturl, so each parser reads its own
		// spelling.
		InfoEntryBean list = rh.getInfoEntryBean(j("{'status':1,'data':[" + ISB + "],'nextUrl':'http://public.reader.example/v1/n2'}"));
		InfoEntrySubBean isb = (InfoEntrySubBean) list.ibLists.get(0);
		assertEquals("http://public.reader.example/v1/n2", list.nexturl);
		assertEquals("6.5", isb.price);
		assertEquals("br1", isb.brandId);

		// The single section object holds a magazine group and a book group, and the parser makes
		// two RecommendSubBean entries from it, magazine first, even though the book list is
		// empty.
		RecommendBean rec = rh.getReCommendbean(j("{'status':1,'data':{'ad':[{'type':2,'action':1,'url':'u','target':'t'}],"
				+ "'section':[{'magazine':{'name':'推荐杂志','moreUrl':'mu','list':[" + ISB + "]},'book':{'name':'推荐图书','moreUrl':'bu','list':[]}}]}}"));
		assertEquals(2, ((AdBean) rec.adbs.get(0)).type);
		assertEquals(2, rec.rebs.size());
		RecommendSubBean books = (RecommendSubBean) rec.rebs.get(1);
		assertEquals("book", books.issueType);
		assertEquals("magazine", ((InfoEntrySubBean) ((RecommendSubBean) rec.rebs.get(0)).infoSbs.get(0)).issueType);

		CommentBean com = rh.getCommentBean(j("{'status':1,'data':[{'commentId':'9','content':'好看','user':'张三'}]}"));
		assertEquals("好看", ((CommentSubBean) com.sbs.get(0)).content);

		// Search results keep magazines and books in separate lists; the book list's issueType
		// comes back as book although ISB says magazine.
		SearchResultBean search = rh.getSearchResultBean(j("{'status':1,'data':{'mag':[" + ISB + "],'book':[" + ISB + "],'nexturl':'s2'}}"));
		assertEquals("s2", search.nexturl);
		assertEquals("book", ((InfoEntrySubBean) search.bookList.get(0)).issueType);

		ArticleItemBean arts = rh.getArticleBeans(j("{'status':1,'data':[{'articleId':'a1','magazine':'m1','title':'第一幕','thumbnail_small':'s'}],'nextUrl':'a2'}"));
		ListItemSubBean art = (ListItemSubBean) arts.mArticleList.get(0);
		assertEquals("a1", art.aid);
		assertEquals("m1", art.magazineId);
		assertEquals("a2", arts.nexturl);

		// Each followed brand keeps its hasNew flag and its own issue list, read from the issue
		// array.
		FollowInfoEntryBean follow = rh.getFollow(j("{'status':1,'data':[{'brandId':'br1','brandName':'戏剧','hasNew':1,'issue':[" + ISB + "]}],'nextUrl':'f2'}"));
		FollowInfoEntrySubBean brand = (FollowInfoEntrySubBean) follow.getIbLists().get(0);
		assertEquals(1, brand.getHasNew());
		assertEquals(1, brand.getmDataLs().size());
		assertEquals("f2", follow.getNexturl());

		// An order keeps price 12.5 as a double and status 0 as an int, and its orderDetail issues
		// become the detail list.
		OrderBean order = rh.getOrderBean(j("{'status':1,'data':[{'id':'o1','date':'2026-01-01','status':0,'price':12.5,'orderType':1,"
				+ "'orderDetail':[" + ISB + "]}],'nextUrl':'o2'}"));
		OrderSubBean o = (OrderSubBean) order.obLists.get(0);
		assertEquals(12.5, o.getPrice(), 0);
		assertEquals(0, o.getStatus());
		assertEquals("m1", o.getmOrderDtLs().get(0).magazineId);

		// Recharge entries sit under data.list, and sum 30 is compared as a double.
		RechargeBean re = rh.getRechargeBean(j("{'status':1,'data':{'list':[{'id':'r1','status':'成功','sum':30}]},'nexturl':'r2'}"));
		assertEquals(30, ((RechargeBeanSubBean) re.rbLists.get(0)).sum, 0);
		assertEquals("r2", re.nexturl);
	}

	@Test
	public void detailShapes() {
		// The two payments keys and the one cardinfos key give three PaymentBean entries: the
		// payment options first, then the card at index 2.
		MagzineBean mag = rh.getMagzineBean(j("{'status':1,'data':{'magazineId':'m1','title':'戏剧','price':6,'purchased':'0','hasArtFile':1,"
				+ "'payments':{'year':{'price':60,'title':'全年'},'issue':{'price':6,'title':'单期'}},'cardinfos':{'vip':{'title':'会员卡','title2':'免费'}}}}"));
		assertEquals(1, mag.msb.hasArtFile);
		assertEquals(3, mag.msb.pbs.size());
		PaymentBean first = (PaymentBean) mag.msb.pbs.get(0);
		assertEquals("单期", first.title); // keys sorted: issue < year
		PaymentBean card = (PaymentBean) mag.msb.pbs.get(2);
		// A card entry gets type 1, its key vip as cardtype, and title and title2 joined by a
		// newline.
		assertEquals(1, card.type);
		assertEquals("vip", card.cardtype);
		assertEquals("会员卡\n免费", card.title);

		BookBean book = rh.getBookBean(j("{'status':1,'data':{'bookId':'b1','author':'曹禺','page':120,'price':20}}"));
		assertEquals("曹禺", book.bsb.author);
		// With no payments or cardinfos the book's payment list is empty rather than null.
		assertTrue(book.bsb.pbs.isEmpty());

		// The file values are kept as given, and the nested article object supplies the second
		// file's name and type.
		OfflineMagBean down = rh.getOfflineMagBean(j("{'status':1,'data':{'pdf':'ENC','xflag':'f','xtype':'pdf','fileSize':2048,"
				+ "'article':{'file':'ENCZ','fileSize':512,'xtype':'zip'}}}"));
		assertEquals("ENC", down.omsbean.getUrl());
		assertEquals(2048, down.omsbean.getFileSize());
		assertEquals("ENCZ", down.omsbean.getFile_tuwen());
		assertEquals("zip", down.omsbean.getXtype_tuwen());

		// Of the two media entries only one is kept, and of the two related entries only the type
		// 1 article, whose id a2 appears in inforbeans.
		ArticleBean a = rh.getArticleBean(j("{'status':1,'data':{'articleId':'a1','title':'第一幕','content':'<p>x</p>','forbiddenShare':1,"
				+ "'media':[{'type':1,'url':'u1','w':10,'h':20},{'type':5,'url':'video'}],"
				+ "'related':[{'type':1,'articleId':'a2','title':'相关'},{'type':9,'title':'ignored'}]}}"));
		assertEquals(1, a.forbitShare);
		assertEquals(1, a.itemmedias.size());
		assertEquals(1, a.aboutitem.itembeans.size());
		assertEquals("a2", ((ListItemSubBean) a.aboutitem.inforbeans.get(0)).aid);
		// An answer without a status key gives null, unlike the status 0 answer in the last test,
		// which still gives a bean.
		assertNull("status is required", rh.getArticleBean(j("{'data':{}}")));

		// The login shape nests the user under data.account, along with an enterprise and its
		// media.
		UserBean login = rh.getUserBean(j("{'status':1,'data':{'account':{'id':'u1','username':'li','accountBalance':8.5,'vipStatus':1,"
				+ "'enterprise':{'id':'e1','name':'剧院','media':{'w':3,'url':'m'}}}}}"));
		assertEquals("u1", login.id);
		assertEquals(8.5, login.accountBalance, 0);
		assertEquals(3, login.enterprise.media.w);
		// The profile shape lacks id and username, so the three-argument overload fills them from
		// the values the caller passes.
		UserBean profile = rh.getUserBean(j("{'status':1,'data':{'accountBalance':2,'approved':1}}"), "u1", "li");
		assertEquals("li", profile.username);
		assertEquals(1, profile.approved);

		FristInfoSubBean index = rh.getOfflineMagazine(j("{'status':1,'data':[{'type':1,'articleId':'a1','title':'第一幕'}]}"));
		assertEquals("a1", ((ListItemSubBean) index.ibLists.get(0)).aid);

		assertEquals(1, rh.getStatus(j("{'status':1}")).status);
	}

	@Test
	public void statusOtherThanOneGivesTheError() {
		String answer = j("{'status':0,'error':'请先购买'}");
		// Every parser is wrapped as a Function so one loop checks the shared error handling; the
		// method reference picks the one-argument getUserBean.
		List<Function<String, Object>> parsers = Arrays.<Function<String, Object>> asList(rh::getCategoryBean, rh::getInfoEntryBean,
				rh::getReCommendbean, rh::getMagzineBean, rh::getBookBean, rh::getOfflineMagBean, rh::getCommentBean,
				rh::getSearchResultBean, rh::getArticleBeans, rh::getArticleBean, rh::getUserBean, rh::getFollow,
				rh::getOrderBean, rh::getRechargeBean, rh::getStatus, rh::getOfflineMagazine);
		for (Function<String, Object> p : parsers) {
			Object bean = p.apply(answer);
			try {
				// status and error are read by reflection as public fields, so each bean class
				// must expose fields with exactly these names; a missing one fails through the
				// AssertionError below.
				assertEquals(bean.getClass().getSimpleName(), 0, bean.getClass().getField("status").getInt(bean));
				assertEquals(bean.getClass().getSimpleName(), "请先购买", bean.getClass().getField("error").get(bean));
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		// An empty answer and text that is not JSON both give null, not a bean carrying an error.
		assertNull("empty answer = network failed", rh.getInfoEntryBean(""));
		assertNull(rh.getCategoryBean("<html>"));
		// Any JSON answer with a status, even 2, still gives a UserBean.
		assertNotNull(rh.getUserBean(j("{'status':2}")));
	}
}
