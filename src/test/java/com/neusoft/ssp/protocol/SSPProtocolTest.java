package com.neusoft.ssp.protocol;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.neusoft.parse.DataParser;

import org.junit.Test;

public class SSPProtocolTest {

    private final SSPProtocol p = SSPProtocol.getInstance();

    @Test
    public void nestedValuesRoundTripInTheFormOfTheCannedReplies() {
        String canned = "{\"D\":1,\"T\":\"(iiv)\",\"V\":[{\"D\":0,\"T\":\"i\",\"V\":1},{\"D\":0,\"T\":\"i\",\"V\":0},{\"D\":1,\"T\":\"a\",\"V\":[]}]}";
        assertEquals(canned, text(p.sspDataNewBaseType("(iiv)", 1, 0, p.sspDataNewArrayType())));

        Handle inner = p.sspDataNewArrayType();
        p.dataAddArrayType(inner, p.sspDataNewBaseType("s", "a\"b\\c\n"));
        Handle list = p.sspDataNewArrayType();
        p.dataAddArrayType(list, p.sspDataNewBaseType("(sivdb)", "x", -3, inner, 2.5, true));
        String text = text(p.sspDataNewBaseType("(iiv)", 0, 1, list));

        Handle h = p.sspTrans(text);
        assertArrayEquals(new Object[] { 0, 1, asList(asList("x", -3, asList("a\"b\\c\n"), 2.5, true)) },
                p.sspDataGetBaseType(h, "(iiv)"));
        assertArrayEquals(new Object[] { 0, null, null }, p.sspDataGetBaseType(h, "(isd)"));
        assertArrayEquals(new Object[] { null }, p.sspDataGetBaseType(h, "i"));
        p.sspDataRelease(h);
        assertEquals(0, h.getAddress());
        assertNull(p.sspDataGetBaseType(h, "(iiv)"));
    }

    @Test
    public void aNullStringMemberIsKept() {
        String text = text(p.sspDataNewBaseType("(iss)", 1, null, ""));
        assertEquals("{\"D\":1,\"T\":\"(iss)\",\"V\":[{\"D\":0,\"T\":\"i\",\"V\":1},{\"D\":0,\"T\":\"s\",\"V\":null},"
                + "{\"D\":0,\"T\":\"s\",\"V\":\"\"}]}", text);
        assertArrayEquals(new Object[] { 1, null, "" }, p.sspDataGetBaseType_x64(text, "(iss)"));
    }

    @Test
    public void badInputIsRefused() {
        for (String bad : asList("", "abc", "{\"D\":0,\"T\":\"s\"", "{\"D\":0,\"T\":\"s\",\"V\":\"x\"} x",
                "{D:0,T:s,V:x}", "{\"D\":0,\"T\":\"i\",\"V\":1.5}", "{\"D\":0,\"T\":\"i\",\"V\":\"1\"}",
                "{\"D\":0,\"T\":\"q\",\"V\":1}", "{\"D\":1,\"T\":\"a\",\"V\":[1]}",
                "{\"D\":1,\"T\":\"(is)\",\"V\":[{\"D\":0,\"T\":\"i\",\"V\":1}]}",
                "{\"D\":1,\"T\":\"(is)\",\"V\":[{\"D\":0,\"T\":\"s\",\"V\":\"1\"},{\"D\":0,\"T\":\"s\",\"V\":\"x\"}]}")) {
            assertNull(bad, p.sspTrans(bad));
            assertNull(bad, p.sspDataGetBaseType_x64(bad, "s"));
        }
        p.sspDataRelease(null);
        for (Object[] wrong : new Object[][] { { "i", "1" }, { "(is)", 1 }, { "(is)", "1", "x" }, { "d", Double.NaN },
                { "(iv)", 1, null }, { "(ix)", 1, 2 } }) {
            try {
                p.sspDataNewBaseType((String) wrong[0], java.util.Arrays.copyOfRange(wrong, 1, wrong.length));
                fail(asList(wrong).toString());
            } catch (IllegalArgumentException expected) {
            }
        }

        String frame = DataParser.createData(5, "DZDP", "DZDP_CITYLIST", new String[] { "{}", "x" });
        DataParser.Frame f = DataParser.parseData(frame);
        assertEquals(5, f.flowID);
        assertEquals("DZDP_CITYLIST", f.funcID);
        assertArrayEquals(new String[] { "{}", "x" }, f.datas);
        assertNull(DataParser.parseData(DataParser.createData(0, "SSPMAIN", "COMPARE_OK")).funcID);
        for (String bad : asList("x", "{\"flowID\":1,\"datas\":[]}", "{\"flowID\":\"1\",\"appID\":\"A\",\"datas\":[]}",
                "{\"flowID\":1.5,\"appID\":\"A\",\"datas\":[]}", "{\"flowID\":1,\"appID\":\"A\",\"datas\":[1]}",
                "{\"flowID\":1,\"appID\":\"A\"}")) {
            assertNull(bad, DataParser.parseData(bad));
        }
    }

    private String text(Handle h) {
        String text = p.getStr(h);
        p.sspDataRelease(h);
        return text;
    }
}
