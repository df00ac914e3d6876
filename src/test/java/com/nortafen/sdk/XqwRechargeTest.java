/*
 * Checks how XqwRecharge.fromJson fills its fields. Present keys are read, including a price given
 * as a string and a month-card flag given as 1, while absent keys keep their defaults. A key of
 * the wrong type stops parsing at that key and shows one toast, and input that is not JSON gives
 * an object with defaults.
 */
package com.nortafen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import host.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class XqwRechargeTest {

    @Test
    public void absentKeysKeepDefaultsAndAWrongTypeStopsParsingWithAToast() throws Exception {
        Launcher.launch();
        // Price arrives as the string "6.5" and is still read as 6.5, and MothCard 1 turns
        // monthCard on.
        XqwRecharge full = XqwRecharge.fromJson("{\"ProductID\":\"p1\",\"Price\":\"6.5\",\"MothCard\":1}");
        assertEquals("p1", full.productId);
        assertEquals(6.5, full.price, 0);
        assertTrue(full.monthCard);
        assertNull(full.productName);
        assertEquals(0, full.serverId);
        assertEquals(0, ShadowToast.shownToastCount());

        // ServerID is not a number, so parsing stops there: OrderID is kept, RoleID stays null,
        // and the toast count rises to 1.
        XqwRecharge part = XqwRecharge.fromJson("{\"OrderID\":\"o1\",\"ServerID\":\"s1\",\"RoleID\":\"r1\"}");
        assertEquals("o1", part.orderId);
        assertNull(part.roleId);
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(XqwRecharge.fromJson("not json").monthCard);
    }
}
