/*
 * Checks the XmlNode rules that the reply parsers rely on: loadXml returns false for null, empty,
 * non-XML and unclosed text, and after a good load, selectChildNodes and selectSingleNode match
 * names whole.
 */
package com.bravelin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravelin.app.xml.XmlNode;

import org.junit.Test;

/** The replies' parsers rest on these rules: a failed load marks a reply invalid, and tables are told apart by name. */
public class XmlNodeTest {

    @Test
    public void badRepliesDoNotLoad() {
        XmlNode xml = new XmlNode();
        assertFalse(xml.loadXml(null));
        assertFalse(xml.loadXml(""));
        // Text that is not XML at all is refused as well.
        assertFalse(xml.loadXml("网络连接错误"));
        // Unclosed elements fail, so a reply that is cut off never counts as loaded.
        assertFalse(xml.loadXml("<NewDataSet><Table1>"));
    }

    @Test
    public void selectsDirectChildrenByExactName() {
        XmlNode xml = new XmlNode();
        // An XML declaration followed by CRLF before the root element must still load.
        assertTrue(xml.loadXml("<?xml version=\"1.0\"  encoding=\"UTF-8\" ?>\r\n<NewDataSet>"
                + "<Table1><errcode>0</errcode></Table1><Table><a>1</a></Table><Table><a>2</a></Table></NewDataSet>"));
        // Table1 is not counted as Table, so the count is two rather than three.
        assertEquals(2, xml.selectChildNodes("Table").count());
        assertEquals("2", xml.selectChildNodes("Table").get(1).selectSingleNodeText("a"));
        assertEquals(0, xml.selectChildNodes("Table2").count());
        assertEquals("0", xml.selectSingleNode("Table1").selectSingleNodeText("errcode"));
        // A child that is absent reads as an empty string.
        assertEquals("", xml.selectSingleNode("Table1").selectSingleNodeText("errmessage"));
    }
}
