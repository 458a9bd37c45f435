package com.cx.zhendanschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cx.zhendanschool.utils.ACache;
import com.cx.zhendanschool.utils.TimeUtil;
import com.cx.zhendanschool.widget.AESCrypt;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The small rules the jobs rest on that no screen test would catch when they break. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void aesRoundTripsTheLoginPayload() {
        String data = "[{\"UserID\":\"用户-1\",\"UserType\":\"RegUT0102\"}]";
        String sealed = AESCrypt.encrypt(data);
        assertNotEquals(data, sealed);
        assertEquals(data, AESCrypt.decrypt(sealed));
    }

    @Test
    public void cacheEntriesExpireAfterTheirTime() throws InterruptedException {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("music_target_position", "3", 1);
        cache.put("music_list", new ArrayList<>(Arrays.asList("a", "b")), 60);
        assertEquals("3", cache.getAsString("music_target_position"));
        assertEquals(Arrays.asList("a", "b"), cache.getAsObject("music_list"));
        Thread.sleep(1100);
        assertNull(cache.getAsString("music_target_position"));
        assertNull(cache.getAsObject("absent"));
        assertEquals(Arrays.asList("a", "b"), cache.getAsObject("music_list"));
    }

    @Test
    public void mobileNumbersAreElevenDigitsStartingWithOne() {
        assertTrue(Validator.INSTANCE.isMobile("13800000001"));
        assertFalse(Validator.INSTANCE.isMobile("23800000001"));
        assertFalse(Validator.INSTANCE.isMobile("1380000000"));
        assertFalse(Validator.INSTANCE.isMobile("1380000000a"));
        assertFalse(Validator.INSTANCE.isMobile(null));
    }

    @Test
    public void weekdaysOfScheduleDates() {
        assertEquals("周一", TimeUtil.INSTANCE.getWeek("2021-06-07"));
        assertEquals("周日", TimeUtil.INSTANCE.getWeek("2021-06-13"));
        assertEquals("", TimeUtil.INSTANCE.getWeek("6月7日"));
    }
}
