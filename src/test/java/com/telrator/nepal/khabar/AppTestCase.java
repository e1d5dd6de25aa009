package com.telrator.nepal.khabar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.MenuItem;
import android.view.Window;

import com.sun.net.httpserver.HttpServer;
import com.telrator.nepal.khabar.data.DataHolder;
import com.telrator.nepal.khabar.data.DatabaseManager;
import com.telrator.nepal.khabar.helper.News;
import com.telrator.nepal.khabar.managers.AsyncTaskManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Base of the tests: each starts offline with a fresh database and the built-in feed URLs, and may
 * serve pages from 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected final Map<String, Object> pages = new HashMap<>();
    private final ArrayList<String[]> pointedUrls = new ArrayList<>();
    private HttpServer server;

    @Before
    public void resetApp() throws Exception {
        // The app keeps its database and hand-over data in statics, which outlive one test's app.
        DatabaseManager.INSTANCE.closeDatabase();
        Field helper = DatabaseManager.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        helper.set(DatabaseManager.INSTANCE, null);
        AsyncTaskManager.INSTANCE.cursorList.clear();
        DataHolder.DEFAULT_NEWS_SOURCE = null;
        setMobileConnected(false);
    }

    @After
    public void restore() {
        for (String[] pointed : pointedUrls) {
            sources(pointed[0]).get(pointed[1]).put(pointed[2], pointed[3]);
        }
        if (server != null) {
            server.stop(0);
        }
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Map<String, java.util.LinkedHashMap<String, String>> sources(String language) {
        return language.equals("English") ? DataHolder.NEWS_SOURCE_ENG : DataHolder.NEWS_SOURCE_NEP;
    }

    /** Points a built-in category's feed at a path served by this test; undone after the test. */
    protected String pointAt(String language, String source, String category, String path) throws Exception {
        String url = url(path);
        pointedUrls.add(new String[] {language, source, category, sources(language).get(source).put(category, url)});
        return url;
    }

    /** The address of a path on this test's server, started on first use. */
    protected String url(String path) throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                Object body = pages.get(exchange.getRequestURI().getPath());
                byte[] bytes = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Idles the main looper until the condition holds, while background tasks run. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached in time");
    }

    /** Sets the mobile network connected or not; wifi stays as it is (off unless set). */
    protected static void setMobileConnected(boolean connected) {
        setConnected(ConnectivityManager.TYPE_MOBILE, connected);
    }

    protected static void setConnected(int type, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setNetworkInfo(type, info);
    }

    /** Picks the options menu item with this title, as a tap on it would. */
    protected static void selectMenuItem(Activity activity, String title) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
            }
        }
    }

    protected static News news(String language, String source, String category, String title, String link, String detail) {
        News news = new News();
        news.language = language;
        news.newsSource = source;
        news.category = category;
        news.title = title;
        news.link = link;
        news.detail = detail;
        return news;
    }

    /** Opens the story screen on the first of these stories, as a tap on a fetched item does. */
    protected static NewsDetail openStories(News... stories) {
        return openStoriesAt(0, stories);
    }

    protected static NewsDetail openStoriesAt(int position, News... stories) {
        DataHolder.newsListHolder = new ArrayList<>(Arrays.asList(stories));
        Intent intent = new Intent(app(), NewsDetail.class).putExtra("fromDb", false).putExtra("pos", position);
        return Robolectric.buildActivity(NewsDetail.class, intent).setup().get();
    }

    /** A view of the story screen's page at the pager position. */
    protected static View pageView(NewsDetail detail, int position, int id) {
        ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView().findViewById(id);
    }

    protected static Intent mainIntent(String language) {
        return new Intent(app(), MainActivity.class).putExtra("lang", language);
    }

    /** An RSS 2.0 feed; each item is {title, link}. */
    protected static String rss(String[]... items) {
        StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<rss version=\"2.0\"><channel><title>Feed</title>");
        for (String[] item : items) {
            feed.append("<item><title>").append(item[0]).append("</title><link>").append(item[1])
                    .append("</link><description>&lt;p&gt;About ").append(item[0]).append("&lt;/p&gt;</description></item>");
        }
        return feed.append("</channel></rss>").toString();
    }
}
