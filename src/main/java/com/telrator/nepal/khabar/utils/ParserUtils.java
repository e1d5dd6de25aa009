/*
 * Static helpers that turn fetched news pages and server replies into data the app can show, plus
 * a network check and two small view utilities. Article HTML comes in as a jsoup Document and
 * jsoupParseContent sends it, by source and language strings, to a site-specific method. Each of
 * these selects the article block, strips scripts, ads and share widgets, pulls out a lead image
 * URL and sometimes a caption, and returns the pieces. postDataToServer and getDataFromServer send
 * form-encoded POST requests; the latter passes a successful reply to parseNewsJson, which builds
 * News objects. No state is shared between calls.
 */
package com.telrator.nepal.khabar.utils;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.webkit.URLUtil;

import com.androidquery.util.XmlDom;
import com.telrator.nepal.khabar.helper.News;
import com.telrator.nepal.khabar.helper.PreferenceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ParserUtils {

    public final static int TYPE_EKANTIPUR = 1;

    /**
     * Counts a connection only on networks the user has allowed in preferences. For example, with
     * the Wi-Fi setting off and mobile data on, a device connected only to Wi-Fi yields false.
     * With both settings off the result is false whatever is connected.
     */
    public static Boolean checkNetworkAvailability(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // getNetworkInfo may return null on devices without that radio, so null is checked before
        // reading the state.
        boolean isNetConnectionOnWifi = (wifiNetwork != null && wifiNetwork.getState() == NetworkInfo.State.CONNECTED) ? true : false;
        boolean isNetConnectionOnMobileData = (mobileNetwork != null && mobileNetwork.getState() == NetworkInfo.State.CONNECTED) ? true : false;

        boolean wifiSetting = PreferenceHelper.getWifiSetting(context);
        boolean mobileDataSetting = PreferenceHelper.getMobileSetting(context);

        if (wifiSetting && mobileDataSetting) {
            return (isNetConnectionOnWifi) ? true : isNetConnectionOnMobileData;
        } else if (mobileDataSetting) {
            return (isNetConnectionOnMobileData) ? true : false;
        } else if (wifiSetting) {
            return (isNetConnectionOnWifi) ? true : false;
        } else {
            return false;
        }
    }

    public static ArrayList<News> parseResult(final XmlDom result, final String newsSource, final String newsLang, final String category) {
        return null;
    }

    // to parse html content and return data as object array

    public static Object jsoupParseContent(Object... params) throws NullPointerException, IllegalArgumentException, IOException {
        final Document newsDoc = (Document) params[0];
        final String source = (String) params[1];
        final String lang = (String) params[2];
        if (source.equals("Ekantipur") && lang.equals("English")) {
            return jsoupParseEkantipurContent(newsDoc);
        } else if (source.equals("Ekantipur") && lang.equals("Nepali")) {
            return jsoupParseEkantipurNepaliContent(newsDoc);
        } else if (source.equals("BBC") && lang.equals("English")) {
            return jsoupParseBBCWorld(newsDoc);
        } else if (source.equals("MyRepublica")) {
            return jsoupParseMyRepublica1(newsDoc);
        } else if (source.equals("NepaliTimes")) {
            return jsoupParseNepaliTimes(newsDoc);
        } else if (source.equals("THT")) {
            return jsoupParseHimlayanTimes(newsDoc);
        } else if (source.equals("TelegraphNepal")) {
            return jsoupParseTelegraphNepal(newsDoc);
        } else if (source.equals("Onlinekhabar") && lang.equals("English")) {
        	return jsoupParseOnlineKhabarEnglish(newsDoc);
        } else if (source.equals("Onlinekhabar") && lang.equals("Nepali")) {
        	return jsoupParseOnlineKhabarNepali(newsDoc);
        } else if (source.equals("ImageChannel ")) {
        	return jsoupParseImageChannel(newsDoc);
        } else if (source.equals("MySansar")) {
        	return jsoupParseMySansar(newsDoc);
        } else if (source.equals("HimalKhabar ")) {
        	return jsoupParseHimalKhabar(newsDoc);
        } else if (source.equals("NagarikNews")) {
        	return jsoupParseNagarikNews(newsDoc);
        } else if (source.equals("BBC") && lang.equals("Nepali")) {
            return jsoupParseBBCNepali(newsDoc);
        } else if (source.equals("Hamrakura") && lang.equals("Nepali")) {
            return jsoupParseHamraKuraNepali(newsDoc);
        }else if (source.equals("Karobar")) {
            return jsoupParseKarobarEnglish(newsDoc, lang);
        } else {
            return null;
        }
    }


	public static Object jsoupParseKarobarEnglish(Document newsDoc, String lang) throws NullPointerException,
    	IllegalArgumentException, IOException {
		final Elements mainContent = newsDoc.select("div.post_body");

		// remove image on the top section
		Elements img = mainContent.select("img.pyro-image");
		String imgUrl = img.attr("src");
		String captionText = "";
		if(imgUrl != null && imgUrl.trim().length() > 0) {
			if(lang.equals("Nepali"))
				imgUrl = "http://karobardaily.com" + imgUrl;
			else
				imgUrl = "http://en.karobardaily.com/blog" + imgUrl;
			img.remove();
		} else {
			imgUrl = "";
		}

		return new Object[] { mainContent.toString(), imgUrl, captionText };
    }

    public static Object jsoupParseHamraKuraNepali(Document newsDoc) throws NullPointerException,
    	IllegalArgumentException, IOException {
		final Elements mainContent = newsDoc.select("div.article");

		mainContent.select("div#fb-page-like-button").remove();
		// first() is null when no div.article matched, so that case throws NullPointerException,
		// which the method declares.
		mainContent.first().getElementsByTag("script").remove();


		// remove image on the top section
		Elements img = mainContent.select("a[href^=http://www.hamrakura.com/wp-content/uploads/");
		// Elements.attr gives the attribute of the first element that has it, or an empty string,
		// so the trim below never sees null.
		String imgUrl = img.attr("href");
		img.remove();
		// Falls back to a left-aligned inline image only when no upload link was found; the second
		// match is removed as well.
		if(imgUrl.trim().length() == 0) {
			img = mainContent.select("img.alignleft");
			imgUrl = img.attr("src");
			img.remove();
		}

		// remove caption text
        Elements captionElement = mainContent.select("p.wp-caption-text");
        String captionText = "";
        if(captionElement != null) {
        	captionText = captionElement.text();
        	captionElement.remove();
        }

		mainContent.select("p.share-this").remove();
		mainContent.select("div.row").remove();
		mainContent.select("div.clearfix").remove();
		mainContent.select("div.crp_related").remove();
		mainContent.select("div.hk-comment").remove();
		// Detaches the last matched article block from its document; the call runs after all the
		// trimming above.
		mainContent.last().remove();

		return new Object[] { mainContent.toString(), imgUrl, captionText };
    }

    /**
     * Takes the src of the first image in the body text as the lead image, then removes every
     * image and every p.caption, so the returned HTML holds no pictures.
     */
    public static Object jsoupParseBBCNepali(Document tempDoc) throws NullPointerException,
    	IllegalArgumentException, IOException {
		final Elements mainContent = tempDoc.select("div.bodytext");

		// remove image on the top section (if present)
		Elements firstImage = mainContent.select("img[src]");
		String imgUrl = firstImage.select("img[src]").attr("src");

		// remove caption text
		Elements captionElement = mainContent.select("p.caption");
		String captionText = captionElement.text();
		if(captionText == null) {
        	captionText = "";
        }

		captionElement.remove();
		firstImage.remove();

		return new Object[] { mainContent.toString(), imgUrl, captionText };
    }

    /**
     * Builds the article from div.article-content only; the heading and meta text appended to the
     * local builder are not part of the result.
     */
    public static Object jsoupParseNagarikNews(Document tempDoc) throws NullPointerException,
    	IllegalArgumentException, IOException {
		final Elements mainContent = tempDoc.select("div#ja-current-content");
		StringBuilder content = new StringBuilder();

		content.append(mainContent.select("h2.contentheading").toString());
		content.append("\n");
		content.append(mainContent.select("div.article-meta").toString());
		content.append("\n");

		final Elements article = mainContent.select("div.article-content");
		// remove image on the top section
		Elements firstImage = article.select("img[src]");
		String imgSrc = firstImage.attr("src");
		// The site gives relative src values, so a non-empty src gets the host prefixed; an empty
		// one stays empty so callers can tell there is no image.
		String imgUrl = imgSrc.length() > 0 ? "http://www.nagariknews.com" + imgSrc : "";
		firstImage.remove();

		// Removes every nested div and script under the first article block, which also drops any
		// embedded boxes or widgets inside it.
		article.first().getElementsByTag("div").remove();
		article.first().getElementsByTag("script").remove();

		return new Object[] { article.toString(), imgUrl, "" };
    }

    /**
     * Every link in the post is removed, not just the image link, and the lead image is the first
     * img inside those links whose src is under the site's uploads path.
     */
    public static Object jsoupParseHimalKhabar(Document tempDoc) throws NullPointerException,
    	IllegalArgumentException, IOException {
		final Elements mainContent = tempDoc.select("div.post");

		Elements link = mainContent.select("a[href]");
		String imgUrl = link.select("img[src^=http://www.himalkhabar.com/wp-content/uploads/").attr("src");
		link.remove();
		mainContent.first().getElementsByTag("div").remove();

		return new Object[] { mainContent.toString(), imgUrl, "" };
    }

    public static Object jsoupParseMySansar(Document tempDoc) throws NullPointerException,
    	IllegalArgumentException, IOException {
		// The result is the headline, the byline and then the body, each separated by a newline
		// and trimmed at the end.
		final Elements mainContent = tempDoc.select("table#layout").select("td#middle");
		StringBuilder content = new StringBuilder();

		content.append(mainContent.select("div.post-headline").toString());
		content.append("\n");
		content.append(mainContent.select("div.post-byline").toString());
		content.append("\n");

		final Elements tempContent = mainContent.select("div.post-bodycopy.clearfix");
		final Elements link = tempContent.select("a[href^=http://www.mysansar.com/wp-content/uploads/");

		// The lead image URL is the href of the first uploads link, which points at the full-size
		// file rather than the thumbnail shown inside it.
		String imgUrl = link.attr("href");
		link.remove();

		// tempContent.first() throws NullPointerException if the page has no post body; after
		// that, scripts, divs and ins elements under it are removed.
		tempContent.first().getElementsByTag("script").remove();
		tempContent.first().getElementsByTag("div").remove();
		tempContent.first().getElementsByTag("ins").remove();

		content.append(tempContent.toString());

		return new Object[] { content.toString().trim(), imgUrl, "" };
    }

    /**
     * Joins the heading, meta line and body with newlines; the image with class left is taken as
     * the lead image and removed from the body.
     */
    public static Object jsoupParseImageChannel(Document tempDoc) throws NullPointerException,
    	IllegalArgumentException, IOException {
		final Elements mainContent = tempDoc.select("div#inner.shadow");
		StringBuilder content = new StringBuilder();

		content.append(mainContent.select("div.newsheading").toString());
		content.append("\n");
		content.append(mainContent.select("div.meta").toString());
		content.append("\n");

		final Elements tempContent = mainContent.select("div.single");
		final Elements link = tempContent.select("img.left");

		String imgUrl = link.attr("src");
		link.remove();

		content.append(tempContent.toString());

		return new Object[] { content.toString(), imgUrl, "" };
    }

    public static Object jsoupParseOnlineKhabarNepali(Document tempDoc) throws NullPointerException,
    	IllegalArgumentException, IOException {
		// Scripts and ins elements are stripped only from the first match, while the share toolbox
		// is removed from every match.
		final Elements mainContent = tempDoc.select("div#sing_cont");

		mainContent.first().getElementsByTag("script").remove();
		mainContent.first().getElementsByTag("ins").remove();
		mainContent.select("div.addthis_toolbox.addthis_default_style").remove();

		// A link must both start with the uploads path and end in .jpg; the image URL is the src
		// of the img inside it, and the whole link is removed.
		final Elements link = mainContent.select("a[href^=http://www.onlinekhabar.com/wp-content/uploads/][href$=.jpg]");
		String imgUrl = link.select("img[src^=http://www.onlinekhabar.com/wp-content/uploads/]").attr("src");
		link.remove();

		final String captionText = "";

		return new Object[] { mainContent.toString().trim(), imgUrl, captionText };
    }

    /**
     * Returns only the cleaned HTML and an empty string, with no image extraction.
     */
    public static Object jsoupParseOnlineKhabarEnglish(Document tempDoc) throws NullPointerException,
    	IllegalArgumentException, IOException {
		final Elements mainContent = tempDoc.select("div#sing_cont");

		mainContent.first().getElementsByTag("script").remove();
		mainContent.first().getElementsByTag("ins").remove();
		mainContent.select("div.addthis_toolbox.addthis_default_style").remove();

		return new Object[] { mainContent.toString().trim(), "" };
    }

    public static Object jsoupParseTelegraphNepal(Document tempDoc) throws NullPointerException,
    	IllegalArgumentException, IOException {
		final Elements mainContent = tempDoc.select("div.MainContentInnerLayout");

		mainContent.first().getElementsByTag("script").remove();
		mainContent.select("div.addthis_toolbox.addthis_default_style").remove();

		// remove image on the top section
		Elements link = mainContent.select("div.ImageBox");
		// The image box is removed from the body, and the method returns the cleaned HTML as a
		// String rather than an array.
		link.select("img[src]").attr("src");
		link.remove();

		mainContent.select("div#WriteYourComment").remove();
		return mainContent.toString().trim();
    }

    public static Object jsoupParseHimlayanTimes(Document tempDoc) throws NullPointerException,
    	IllegalArgumentException, IOException {
		final Elements mainContent = tempDoc.select("div.caseVerstory");

		mainContent.select("h1.fullStoryhead").text();
		mainContent.select("p.lastUpdated").text();

		// The text parts are the headline and the last-updated line, joined by a newline.
		StringBuilder tempContent = new StringBuilder();
		tempContent.append(mainContent.select("h1.fullStoryhead").text());
		tempContent.append("\n");
		tempContent.append(mainContent.select("p.lastUpdated").text());

		// remove image on the top section (if present)
		final Elements latestImage = mainContent.select("div.latestImgHolder");
		final Elements link = latestImage.select("img[src]");
		String mediaUrl = link.attr("src");
		link.remove();

		// turn the relative image path after "img=.." into an absolute url
		if(mediaUrl.contains("img=..") && mediaUrl.contains(".jpg")) {
			int start = mediaUrl.indexOf("img=..");
			if(start != -1) {
				start = start + "img=..".length();
				int end = mediaUrl.indexOf(".jpg");
				String resizedString = mediaUrl.substring(start, end + ".jpg".length());
				mediaUrl = "http://www.thehimalayantimes.com" + resizedString;
			}
		}

		// The image holder, already emptied of its img, is added after a literal marker line so
		// its remaining caption HTML stays in the text.
		tempContent.append("ImageCaption === ");
		tempContent.append(latestImage.toString());
		tempContent.append("\n");

		Elements mainContentHtml = mainContent.select("div.fullnews");
		// first() throws NullPointerException if no div.fullnews exists.
		mainContentHtml.first().getElementsByTag("script").remove();
		tempContent.append(mainContentHtml.toString());

		return new Object[] { tempContent.toString().trim(), mediaUrl, "" };
    }

    public static Object jsoupParseNepaliTimes(Document tempDoc) throws NullPointerException,
    	IllegalArgumentException, IOException {
		final Elements mainContent = tempDoc.select("div.blog_title");
		StringBuilder content = new StringBuilder();

		// The long meta block is dropped before the title and date are copied, so it never reaches
		// the result.
		mainContent.select("div.longmeta").remove();

		content.append(mainContent.select("h2.red_title").toString());
		content.append("\n");
		content.append(mainContent.select("span.date1").toString());

		final Elements tempContent = mainContent.select("div.entry");
		// Only images hosted under the blogs path count as the lead image; other images stay in
		// the body.
		final Elements link = tempContent.select("img[src^=http://www.nepalitimes.com/blogs/");

		String imgUrl = link.attr("src");
		link.remove();

		tempContent.first().getElementsByTag("script").remove();
		tempContent.select("a.more").remove();
		tempContent.select("a.addthis_button").remove();

		content.append(tempContent.toString());

		return new Object[] { content.toString().trim(), imgUrl, "" };
    }

    public static Object jsoupParseMyRepublica1(Document tempDoc) throws NullPointerException,
    	IllegalArgumentException, IOException {
    	// The page has no classes to target, so the article is found through a chain of table
    	// attribute filters; the last step takes the grandchildren of each matching table.
    	Iterator<Element> iter = tempDoc
                .select("table[height=240]")
                .select("table[width=100%]")
                .select("table[align=center]")
                .select("table[width=100%]")
                .select("table[cellspacing=1]")
                .select("table[cellpadding=1]")
                .select("table[width=100%]>*>*").iterator();
    	Element title = null, body = null;
        // Of the grandchildren in document order, the first is taken as the title, the second is
        // skipped and the third is the body; the loop stops once the body is found.
        int count = 0;
        while(iter.hasNext()) {
        	Element tmp = iter.next();
        	if(count == 0)
        		title = tmp;
        	else if(count == 2) {
        		body = tmp;
        		break;
        	}
        	count++;
        }

        String imgUrl = "";
        // With fewer than three grandchildren the body stays null, and the result is just the
        // title (or empty) with an empty image URL.
        if (body != null) {
        	final Elements link = body.select("img[src^=http://www.myrepublica.com/news_images/]");
        	imgUrl = link.attr("src");
        	link.remove();

        	body.getElementsByTag("script").remove();
        	body.getElementsByTag("style").remove();
        }

        // The newline separates title and body; trim removes it when one of them is missing.
        final String content = ((title != null ? title.toString() : "") + "\n" + (body != null ? body.toString() : "")).trim();
		return new Object[] { content, imgUrl , "" };
    }

    public static Object jsoupParseMyRepublica(Document tempDoc) throws NullPointerException,
    	IllegalArgumentException, IOException {

		// Walks from the first centred table down to the second td of the first cellspacing=1
		// table; missing elements throw NullPointerException or IndexOutOfBoundsException.
		final Elements linkTables = tempDoc
				.select("table[align=center]")
				.first()
				.select("table[width=100%]")
				.select("table[width=100%]");

		final Element mainContent = linkTables.first()
				.select("table[cellspacing=1]")
				.select("td").get(1);

		mainContent.getElementsByTag("script").remove();
		mainContent.getElementsByTag("style").remove();

		mainContent.select("img[src^=http://myrepublica.com/news_images/]").attr("src");

		// Returns the cleaned cell as a String, not the array form used by most handlers.
		return mainContent.toString().trim();
    }

    public static Object jsoupParseBBCWorld(Document tempDoc) throws NullPointerException,
    	IOException {
		// Dates, share widgets, video and audio boxes, related links, comment forms and toolbars
		// are stripped, so only the story text and inline content remain.
		final Elements newsDetails = tempDoc.select("div.story-body");

		newsDetails.select("span.story-date").remove();
		newsDetails.select("div.share-help").remove();
		newsDetails.first().getElementsByTag("script").remove();

		// The image and its caption are read from the narrow caption block, then the whole block
		// is removed so the picture is not shown twice.
		Elements imageParagraph = newsDetails.select("div.caption.body-narrow-width");
		String imgUrl = imageParagraph.select("img[src]").attr("src");
		if(imgUrl == null) {
        	imgUrl = "";
        }

		String caption = imageParagraph.select("span[style]").text();
		if(caption == null) {
        	caption = "";
        }

		imageParagraph.remove();

		newsDetails.select("div.videoInStoryB").remove();
		newsDetails.select("div.hyperpuff").remove();
		newsDetails.select("div.story-feature.wide").remove();
		newsDetails.select("div.story-feature.related.narrow").remove();
		newsDetails.select("div.audioInStoryC").remove();
		newsDetails.select("div.story-related").remove();
		newsDetails.select("div.comment-introduction").remove();
		newsDetails.select("a.inlineText").remove();
		newsDetails.select("form#comment-form").remove();
		newsDetails.select("div#toolbar").remove();
		newsDetails.select("div#also-related-links").remove();
		newsDetails.select("div.share-tools-footer.blq-clearfix").remove();
		newsDetails.select("div.dna-comments_module.preset_opinion").remove();

		// Runs last so it only checks the anchors that survived the removals above.
		removeUnsupportedLink(newsDetails);

		return new Object[] { newsDetails.toString().trim(), imgUrl, caption };
    }

    public static Object jsoupParseEkantipurContent(Document tempDoc) throws NullPointerException,
    	IOException {
    	// The image is looked up across the whole page, not only inside the article wrapper.
    	final String imgUrl = tempDoc.getElementsByClass("main-img").attr("src");
        final Elements contentHtml = tempDoc.getElementsByClass("main_wrapper_left");

        // Removing every nested div leaves only the direct text and inline elements of the first
        // wrapper.
        contentHtml.first().getElementsByTag("div").remove();
        contentHtml.first().getElementsByTag("script").remove();

    	return new Object[] { contentHtml.toString().trim(), imgUrl, "" };
    }

    public static Object jsoupParseEkantipurNepaliContent(Document tempDoc) throws NullPointerException,
    	IOException {
    	// Same steps as the English page, but the Nepali article sits in div.newsContentWrapper.
    	final String imgUrl = tempDoc.getElementsByClass("main-img").attr("src");
        final Elements contentHtml = tempDoc.select("div.newsContentWrapper");

        contentHtml.first().getElementsByTag("div").remove();
        contentHtml.first().getElementsByTag("script").remove();

    	return new Object[] { contentHtml.toString().trim(), imgUrl, "" };
    }

	/**
	 * Only anchors under the first element are checked. An anchor whose href URLUtil does not
	 * accept, such as an empty or relative one like /news/1, is removed with its link text.
	 */
	private static void removeUnsupportedLink(Elements doc) {
    	final Elements links = doc.first().getElementsByTag("a");
    	for (final Element link : links) {
			final String value = link.attr("href");
			if (!URLUtil.isValidUrl(value))
				link.remove();
		}
    }

    // to post data to server
    public static Object postDataToServer(final Object[] params) throws ClientProtocolException, IOException {
    	// params holds the URL, the form fields, and optionally a third String that is echoed back
    	// in front of the reply.
    	final String postUrl = (String) params[0];
    	final ArrayList<NameValuePair> nameValuePairs = (ArrayList<NameValuePair>) params[1];

    	String urlOrLink = "";
    	if (params.length == 3) {
			urlOrLink = (String) params[2];
		}

		final DefaultHttpClient httpClient = new DefaultHttpClient();
		final HttpPost httpPost = new HttpPost(postUrl);
		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		final HttpResponse response = httpClient.execute(httpPost);
		final int statusCode = response.getStatusLine().getStatusCode();

		// The body is read before the status check, so the entity is consumed even when the call
		// fails.
		String result = EntityUtils.toString(response.getEntity()).trim();
		if (statusCode == HttpStatus.SC_OK) {
			// With a tag abc and a reply ok the result is "abc ::: ok", letting the caller match
			// the reply to its request. Any status other than 200 gives null.
			if (params.length == 3) {
				result = urlOrLink + " ::: " + result;
			}
            return result;
		} else {
			return null;
		}
    }

    // to get data from server
    public static Object getDataFromServer(final Object[] params) throws ClientProtocolException, JSONException, IOException {
    	final String getUrl = (String) params[0];
    	final ArrayList<NameValuePair> nameValuePairs = (ArrayList<NameValuePair>) params[1];

    	final DefaultHttpClient httpClient = new DefaultHttpClient();
		final HttpPost httpPost = new HttpPost(getUrl);
		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		final HttpResponse response = httpClient.execute(httpPost);
		final int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode == HttpStatus.SC_OK) {
			final String jsonFullString = EntityUtils.toString(response.getEntity()).trim();
			return parseNewsJson(jsonFullString);
		} else
			return null;
    }

    // to parse json object and return array of news items
    public static Object parseNewsJson(String jsonString) throws JSONException {
        final JSONObject mainJsonObject = new JSONObject(jsonString);

        final ArrayList<News> newsList = new ArrayList<News>();
        int totalPage = 0;

		if(mainJsonObject.has("pageCount"))
			totalPage = mainJsonObject.getInt("pageCount");

        if(mainJsonObject.has("news")) {
        	final JSONArray newsJsonList = mainJsonObject.getJSONArray("news");

        	final int countSize = newsJsonList.length();
        	for (int i = 0; i < countSize; ++i) {
        		final JSONObject newsObject = newsJsonList.getJSONObject(i);
				final News news = new News();
				if (newsObject.has("id"))
					news.id = newsObject.getString("id");
				if (newsObject.has("news_lang"))
					news.language = newsObject.getString("news_lang");
				if (newsObject.has("news_source"))
					news.newsSource = newsObject.getString("news_source");
				if (newsObject.has("news_cat"))
					news.category = newsObject.getString("news_cat");
				if (newsObject.has("news_title"))
					news.title = newsObject.getString("news_title");
				// An item whose link is present but not a valid URL is skipped entirely. The
				// detail text is read only when a link exists.
				if (newsObject.has("news_link")) {
					news.link = newsObject.getString("news_link");
					if (!URLUtil.isValidUrl(news.link))
						continue;
					if (newsObject.has("news_detail"))
						news.description = newsObject.getString("news_detail");
				}

				// Items are kept only when language, source and title are all non-blank after
				// trimming.
				if (!TextUtils.isEmpty(news.language.trim())
						&& !TextUtils.isEmpty(news.newsSource.trim())
						&& !TextUtils.isEmpty(news.title.trim()))
					newsList.add(news);
			}
        	return new Object[] { newsList, totalPage };
        }
        else
        	return null;
    }

	/**
	 * Builds a task that enlarges the touch area of delegate by the given margins and installs it
	 * on parent. getHitRect gives the rectangle in the delegate's parent coordinates, so parent
	 * should be that parent. The task must run after layout, for example posted to parent, or the
	 * rectangle is still zero.
	 */
	public static Runnable getTouchDelegateAction(final View parent,
			final View delegate, final int top, final int bottom,
			final int left, final int right) {
        Runnable expandTouchArea = new Runnable() {
            @Override
            public void run() {
                Rect parentBound = new Rect();
                delegate.getHitRect(parentBound);

                // Negative margins are clamped to 0, so the area only grows. With top=10 and a hit
                // rect top of 50 the new top is 40.
                parentBound.top -= Math.max(0, top);
                parentBound.bottom += Math.max(0, bottom);
                parentBound.left -= Math.max(0, left);
                parentBound.right += Math.max(0, right);

                TouchDelegate touchDelegate = new TouchDelegate(parentBound,
                		delegate);
                parent.setTouchDelegate(touchDelegate);
            }
        };
		return expandTouchArea;
    }

    /**
     * Multiplies by the screen density and truncates toward zero. At density 1.5, 10 gives 15 and
     * 3 gives 4.
     */
    public static int integerToDpi(final Context context, final int pixels) {
        return (int) ((pixels) * context.getResources().getDisplayMetrics().density);
    }
}
