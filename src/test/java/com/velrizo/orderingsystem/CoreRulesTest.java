/*
 * Checks how the JSON parser converts values, how leniently the MyData helpers behave, and how the
 * login is stored through ChitChatSQL, running under Robolectric for a context and database. The
 * session test shows that userInsert and userDelete also set the static Data fields, and after its
 * final userDelete, Data.userId is null.
 */
package com.velrizo.orderingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.sy.moblie.json.JsonAnalytical;
import com.velrizo.orderingsystem.config.ChitChatSQL;
import com.velrizo.orderingsystem.data.Data;
import com.wxample.data.MyData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The parsing and session rules every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void jsonNumbersBecomeStringsAndNestingIsKept() {
        // Scalars come back as strings ("0", "12.5", "true"), JSON null as Java null, objects as
        // maps and arrays as lists.
        Map<String, Object> map = new JsonAnalytical().JsonRe(
                "{\"statusCode\":0,\"price\":12.5,\"leftTime\":125000,\"ok\":true,\"none\":null,"
                        + "\"data\":{\"list\":[{\"id\":7}],\"tags\":[\"a\"]}}");
        assertEquals("0", map.get("statusCode"));
        assertEquals("12.5", map.get("price"));
        assertEquals("125000", map.get("leftTime"));
        assertEquals("true", map.get("ok"));
        assertNull(map.get("none"));
        Map<String, Object> data = (Map<String, Object>) map.get("data");
        assertEquals("7", ((List<Map<String, Object>>) data.get("list")).get(0).get("id"));
        assertEquals("a", ((List<?>) data.get("tags")).get(0));
    }

    @Test
    public void jsonTopLevelArrayIsWrappedAndBadTextGivesNull() {
        JsonAnalytical json = new JsonAnalytical();
        // A top-level array is put under the key "content", the same key the session test reads.
        List<?> content = (List<?>) json.JsonRe("[{\"name\":\"一号工厂\"}]").get("content");
        assertEquals("一号工厂", ((Map<?, ?>) content.get(0)).get("name"));
        // Text that isn't JSON, and empty text, give null rather than an exception.
        assertNull(json.JsonRe("返回:500"));
        assertNull(json.JsonRe(""));
    }

    @Test
    public void myDataConvertsLeniently() {
        assertEquals("", MyData.mToString(null));
        // Numeric text with a decimal part still converts, so "3.0" becomes 3, while unparseable
        // text gives 0.
        assertEquals(3, MyData.mToInt("3.0"));
        assertEquals(0, MyData.mToInt("abc"));
        // With delta 0 the sum must be exactly 0.3, whereas plain double addition gives
        // 0.30000000000000004.
        assertEquals(0.3, MyData.sum(0.1, 0.2), 0);
        assertFalse(MyData.equals(null, "3"));
        assertTrue("isNull means filled", MyData.isNull("2,3"));
        assertFalse(MyData.isNull(""));
        EditText empty = new EditText(RuntimeEnvironment.getApplication());
        empty.setHint("请输入手机号");
        // An empty field makes the check fail and shows that field's hint as a toast.
        assertFalse(MyData.isNull(RuntimeEnvironment.getApplication(), new EditText[]{empty}));
        assertEquals("请输入手机号", TestSupport.toast());
    }

    @Test
    public void storedUserFillsTheSessionAndDeletingClearsIt() {
        ChitChatSQL sql = new ChitChatSQL(RuntimeEnvironment.getApplication());
        Map<String, Object> login = new HashMap<>();
        login.put("userId", "1");
        login.put("userStatus", "3");
        // factoryList goes in as a parsed list and comes back below as JSON text that parses to
        // the same rows.
        login.put("factoryList", new JsonAnalytical().JsonRe("[{\"staffId\":\"4\"}]").get("content"));
        sql.userInsert(login, "13800000001", "123456");
        // userInsert also fills the static session fields.
        assertEquals("1", Data.userId);
        assertEquals("3", Data.userStatus);
        Map<String, String> user = sql.userInformation();
        // The password is read back under the key passwordh.
        assertEquals("123456", user.get("passwordh"));
        List<?> factories = (List<?>) new JsonAnalytical().JsonRe(user.get("factoryList")).get("content");
        assertEquals("4", ((Map<?, ?>) factories.get(0)).get("staffId"));
        // userInformation is expected not to overwrite Data.userId, so an id changed in memory
        // stays.
        Data.userId = "4";
        sql.userInformation();
        assertEquals("a factory switch outlives reading the store", "4", Data.userId);
        // userDelete empties the store and clears Data.userId.
        sql.userDelete();
        assertTrue(sql.userInformation().isEmpty());
        assertNull(Data.userId);
    }
}
