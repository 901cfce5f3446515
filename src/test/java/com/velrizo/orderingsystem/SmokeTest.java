package com.velrizo.orderingsystem;

import static org.junit.Assert.assertEquals;

import com.velrizo.orderingsystem.config.ChitChatSQL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void store() {
        ChitChatSQL sql = new ChitChatSQL(RuntimeEnvironment.getApplication());
        sql.searchreInsert("a");
        assertEquals(1, sql.searchreInfor().size());
    }
}
