/*
 * Robolectric tests of two core rules. ObserverManager delivers a name only to observers
 * registered for it until they are removed, even when one removes itself during delivery. The
 * UtilityBase parse helpers return defaults instead of throwing.
 */
package com.core.lib;

import com.core.lib.utils.Observer;
import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.main.UtilityBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

	@Test
	public void observersHearTheirNamesUntilRemovedEvenWhenOneLeavesDuringNotify() {
		final List<String> heard = new ArrayList<String>();
		final ObserverManager manager = ObserverManager.getInstance();
		Observer leaving = new Observer() {
			@Override
			public void notify(String name, Object arg1, Object arg2) {
				heard.add("leaving:" + name);
				// Removing itself inside notify must not stop "staying" from hearing "a:x" in the
				// same round, and "leaving" must not hear "y".
				manager.removeObserver(this);
			}
		};
		Observer staying = new Observer() {
			@Override
			public void notify(String name, Object arg1, Object arg2) {
				heard.add("staying:" + name + ":" + arg2);
			}
		};
		manager.addObserver("a", leaving);
		manager.addObserver("a", staying);
		manager.addObserver("b", staying);
		manager.notify("a", null, "x");
		manager.notify("a", null, "y");
		// A second removal must be harmless. After removal "staying" no longer hears "b", so "z"
		// never appears.
		manager.removeObserver(staying);
		manager.removeObserver(staying);
		manager.notify("b", null, "z");
		assertEquals("[leaving:a, staying:a:x, staying:a:y]", heard.toString());
	}

	@Test
	public void parsingNeverThrowsOnEmptyOrBadInput() {
		// Empty, null and non-numeric text give 0, and a null string gives "".
		assertEquals(0, UtilityBase.parseInt(""));
		assertEquals(0, UtilityBase.parseInt(null));
		assertEquals(12, UtilityBase.parseInt("12"));
		assertEquals(0, UtilityBase.parseDouble("abc"), 0);
		assertEquals(1.5f, UtilityBase.parseFloat("1.5"), 0);
		assertEquals("", UtilityBase.parseString(null));
	}
}
