package com.prisavan.aadharScan;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * The Aadhaar number read from the text of an Aadhaar card's QR code, an XML element whose
 * "uid" attribute holds the number. uid is "" when the text carries none.
 */
public class ScanResult {
    public String uid = "";

    public ScanResult(String qrText) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(qrText));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getAttributeValue(null, "uid") != null) {
                    uid = parser.getAttributeValue(null, "uid");
                    return;
                }
            }
        } catch (Exception e) {
            uid = "";
        }
    }
}
