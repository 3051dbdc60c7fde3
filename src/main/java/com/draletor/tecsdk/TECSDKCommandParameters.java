/*
 * Serializes name/value pairs as child elements of one tecsdk root element, using an Android
 * XmlSerializer that writes into a string. The constructor opens the document and the root. Each
 * addParameter appends one element, and getXml closes both and returns the text. getXml must
 * therefore be called once, after the last addParameter.
 */
package com.draletor.tecsdk;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Builds XML serialized string of parameters for commands issued via
 * TECSDKModelExecuter.
 *
 * Usage:
 * TECSDKCommandParameters parameters = new TECSDKCommandParameters();
 * parameters.addParameter("name1", "value1")
 *     .addParameter("name2", "value2");
 * String serializedParameters = parameters.getXml();
 */
class TECSDKCommandParameters {

    private static final String TAG = "TECSDKCommandParameters";
    private static final String INDENT_FEATURE = "http://xmlpull.org/v1/doc/features.html#indent-output";

    private XmlSerializer m_serializer = Xml.newSerializer();
    private StringWriter m_writer;

    TECSDKCommandParameters() throws IOException {
        try {
          // Indent the serialized output
          m_serializer.setFeature(INDENT_FEATURE, true);
        } catch (Exception e) {
          // Indentation only affects layout, so if the serializer rejects the feature, a warning
          // is logged and construction continues.
          Log.w(TAG, "Could not set XML feature: " + INDENT_FEATURE, e);
        }
        m_writer = new StringWriter();
        m_serializer.setOutput(m_writer);

        m_serializer.startDocument("UTF-8", null);
        m_serializer.startTag(null, "tecsdk");
    }

    TECSDKCommandParameters addParameter(String name, String value) throws IOException {
        // For example, addParameter("Label", "A") writes <Label>A</Label> inside the root.
        m_serializer.startTag(null, name);
        m_serializer.text(value);
        m_serializer.endTag(null, name);
        return this;
    }

    String getXml() throws IOException {
        m_serializer.endTag(null, "tecsdk");
        m_serializer.endDocument();
        return m_writer.toString();
    }

}
