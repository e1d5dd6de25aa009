/*
 * Downloads one RSS feed off the main thread and parses it into a list of News. doInBackground
 * reads language, source, category and URL from its params and issues a GET. On a 200 response it
 * picks a handler for the source and runs a namespace-aware SAX parse over the response body. It
 * returns the handler's list, or null on a non-200 status or any caught failure. onPostExecute
 * then tears down the request, stream and handler before passing the result to the
 * OnCompleteParsing callback.
 */
package com.telrator.nepal.khabar.parsers;

import android.os.AsyncTask;

import com.telrator.nepal.khabar.data.DataHolder;
import com.telrator.nepal.khabar.interfaces.OnCompleteParsing;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.Input;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Parses RssFeed and returns desired list
 */
public class RssParserTask extends AsyncTask {
    private String language = "";
    private String newsSource = "";
    private String newsCategory = "";
    private String remoteUrl = "";
    private RssXmlHandler rssXmlHandler;
    private SAXParser saxParser;
    private HttpGet httpGet;
    /**
     * Wraps the response's content stream and is kept as a field so stopAllProcesses can close it.
     */
    private Input input;
    private Boolean isTaskCancelled = false;
    private OnCompleteParsing onCompleteParsing;

    public RssParserTask(OnCompleteParsing onCompleteParsing) {
        this.onCompleteParsing = onCompleteParsing;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The params must be four Strings in this order. A missing or non-String entry throws
        // here, before the try block is reached.
        language = (String) params[0];
        newsSource = (String) params[1];
        newsCategory = (String) params[2];
        remoteUrl = (String) params[3];
        // Skips fetching if the task has already been cancelled
        if (isTaskCancelled) {
            return null;
        } else {
            HttpClient httpClient;
            try {
                httpClient = new DefaultHttpClient();
                httpGet = new HttpGet(remoteUrl);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                // Any other status skips parsing and falls through to return null.
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    input = new Input(httpResponse.getEntity().getContent());
                    if (input != null) {
                        initXmlHandler(language, newsSource, newsCategory);
                        SAXParserFactory saxParserFactory = SAXParserFactory
                                .newInstance();
                        // Android's parser reports localName by default; the JVM's does so only
                        // when namespace-aware.
                        saxParserFactory.setNamespaceAware(true);
                        saxParser = saxParserFactory.newSAXParser();
                        XMLReader xmlReader = saxParser.getXMLReader();
                        // Features must be set on the reader before parse is called for them to
                        // take effect.
                        disableExternalEntities(xmlReader);
                        xmlReader.setContentHandler(rssXmlHandler);
                        xmlReader.parse(new InputSource(input));
                        return rssXmlHandler.getParsedNewsList();
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (SocketException socketExcept) {
                socketExcept.printStackTrace();
            } catch (IllegalArgumentException illegalExcept) {
                illegalExcept.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
                // MyRepublicaRssXmlHandler throws a SAXException with this message after six items
                // to stop early. In that case the items gathered so far are still returned, while
                // other SAX failures return null.
                if (DataHolder.TERMINATE_REPUBLICA.equals(e.getMessage())) {
                    return rssXmlHandler.getParsedNewsList();
                }
            } catch (KryoException ke) {
                ke.printStackTrace();
            } catch (IOException ioExcept) {
                ioExcept.printStackTrace();
            }
            return null;
        }
    }

    // Keeps the parser from resolving external entities in remote feeds
    private static void disableExternalEntities(XMLReader xmlReader) {
        // Each feature is set in its own try, so a parser that rejects one still gets the other. A
        // rejection is only printed, and parsing goes ahead.
        try {
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        try {
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // Teardown runs before the callback. getParsedNewsList has already released the handler's
        // builder, and releasing it again does nothing because initStringBuilder skips a null
        // builder.
        saxParser = null;
        stopAllProcesses();
        onCompleteParsing.parsedList(result != null ? (ArrayList) result : null);
    }

    /**
     * Handlers receive language, source and category in the order the base constructor expects.
     * The checks run top to bottom and the first match wins. Hamrakura matches for any language,
     * BBC only for Nepali, and MyRepublica for any category except Home. Anything unmatched uses
     * GeneralRssXmlHandler.
     */
    private void initXmlHandler(String... cateInfo) {
        if (newsSource.equals("Hamrakura")) {
            rssXmlHandler = new HamraKuraRssXmlHandler(cateInfo);
        } else if (language.equals("Nepali")
                && newsSource.equals("BBC")) {
            rssXmlHandler = new BBCNepaliRssXmlHandler(cateInfo);
        } else if (newsSource.equals("ImageChannel ")) {
            rssXmlHandler = new ImageChannelRssXmlHandler(cateInfo);
        } else if (newsSource.equals("MyRepublica")
                && !newsCategory.equals("Home")) {
            rssXmlHandler = new MyRepublicaRssXmlHandler(cateInfo);
        } else if (newsSource.equals("HimalKhabar ")) {
            rssXmlHandler = new HimalKhabarRssXmlHandler(cateInfo);
        } else {
            rssXmlHandler = new GeneralRssXmlHandler(cateInfo);
        }
    }

    @Override
    protected void onCancelled() {
        // Marks the task as cancelled so that fetching is skipped
        isTaskCancelled = true;
        // Aborting the request and closing the stream can make an in-progress fetch or read stop
        // with an exception. cancelParsing makes the handler throw at its next start tag.
        stopAllProcesses();
        super.onCancelled();
    }

    /**
     * Each resource is nulled after it is released, so a later call skips whatever is already
     * gone.
     */
    private void stopAllProcesses() {
        if (httpGet != null) {
            httpGet.abort();
            httpGet = null;
        }
        if (input != null) {
            input.close();
            input = null;
        }
        if (rssXmlHandler != null) {
            rssXmlHandler.cancelParsing();
            rssXmlHandler.releaseResources();
            rssXmlHandler = null;
        }
    }
}
