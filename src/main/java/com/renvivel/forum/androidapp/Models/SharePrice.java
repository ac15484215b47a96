package com.renvivel.forum.androidapp.Models;

import android.graphics.Bitmap;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A share-price quote with the chart for the selected interval.
 */
public class SharePrice {

    public Bitmap mChartImage;
    public String mPrice;
    public String mDelta;
    public String mDeltaPercentage;

    /**
     * Reads the quote feed, e.g.
     * {@code <quote ric="AIR.PA"><price>118.45</price><delta>+1.25</delta><deltaPercentage>+1.07</deltaPercentage></quote>}.
     * The element texts are taken as they are. Returns null when the XML cannot be read or an
     * element is missing.
     */
    public static SharePrice sharePriceFromXMLData(String xmlData, Bitmap chartImage) {
        try {
            // Null or malformed xmlData throws here, and the catch turns that into a null result.
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xmlData)));

            SharePrice sharePrice = new SharePrice();
            sharePrice.mChartImage = chartImage;
            sharePrice.mPrice = elementText(document, "price");
            sharePrice.mDelta = elementText(document, "delta");
            sharePrice.mDeltaPercentage = elementText(document, "deltaPercentage");
            return sharePrice;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String elementText(Document document, String tagName) {
        // Takes the first element with this tag anywhere in the document. For a missing tag
        // item(0) is null, and the exception that follows makes the caller return null.
        return document.getElementsByTagName(tagName).item(0).getTextContent();
    }
}
