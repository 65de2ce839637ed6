package com.dp.ezfolderplayes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;
import android.view.View;

import com.a.a.j.f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class StandaloneRulesTest {

    @Test
    public void markCapsReadsAndSkipsUntilReset() {
        final f stream = new f(new ByteArrayInputStream(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}));
        stream.mark(5);
        final byte[] buffer = new byte[10];
        assertEquals(3, stream.read(buffer, 0, 3));
        assertEquals(2, stream.available());
        assertEquals(1, stream.skip(1));
        assertEquals(4, stream.read());
        assertEquals(-1, stream.read());
        assertEquals(-1, stream.read(buffer, 0, 10));
        assertEquals(-1, stream.skip(4));

        stream.reset();
        assertEquals(10, stream.read(buffer, 0, 10));
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, buffer);
    }

    @Test
    public void xorDecoderCyclesOverAllButTheKeysLastByte() {
        assertEquals("ababa", XorDecoder.decode(Base64.encodeToString(new byte[5], Base64.DEFAULT), "abc"));
        assertEquals("\u0003\u0003", XorDecoder.decode(Base64.encodeToString("bb".getBytes(), Base64.DEFAULT), "aaz"));
    }

    @Test(expected = ArithmeticException.class)
    public void xorDecoderRefusesAOneByteKey() {
        XorDecoder.decode("AAAA", "a");
    }

    @Test
    public void bottomSheetBehaviourSwallowsTheNullPointerOfASheetNotLaidOut() {
        final View sheet = new View(RuntimeEnvironment.getApplication());
        final FixBottomSheetBehavior<View> behavior = new FixBottomSheetBehavior<>();
        assertFalse(behavior.onNestedPreFling(null, sheet, sheet, 0, 100));
        behavior.onNestedPreScroll(null, sheet, sheet, 0, 10, new int[2]);
    }
}
