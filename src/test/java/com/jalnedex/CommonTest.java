/*
 * Unit tests of Common's ad picking and flag lookup. getYfaByType(1) needs an icon and type 2 a
 * poster, picks rotate among fitting ads, and each pick counts down the ad's shows. Flags fall
 * back from the value login sets to the saved one, then to the default.
 */
package com.jalnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

public class CommonTest extends GameTestBase {

	@Test
	public void adsRotateAmongThoseWithWhatTheTypeNeeds() {
		Yfa both = ad("icon.png", "poster.png", 9);
		Yfa iconOnly = ad("icon.png", null, 9);
		Yfa picOnly = ad("", "poster.png", 9);
		Common.yfaList = Arrays.asList(both, iconOnly);
		Yfa first = Common.getYfaByType(1);
		// With two fitting ads, consecutive picks differ and the third returns to the first.
		assertNotEquals(first, Common.getYfaByType(1));
		assertSame(first, Common.getYfaByType(1));

		// An empty icon counts as missing, as does a null poster.
		Common.yfaList = Arrays.asList(iconOnly, picOnly);
		for (int i = 0; i < 3; i++) {
			assertSame(iconOnly, Common.getYfaByType(1));
			assertSame(picOnly, Common.getYfaByType(2));
		}
		// Type 3 picks neither of these ads.
		assertNull(Common.getYfaByType(3));
	}

	@Test
	public void showsLeftAreCountedDown() {
		Yfa yfa = ad("icon.png", "poster.png", 2);
		Common.yfaList = Arrays.asList(yfa);
		assertSame(yfa, Common.getYfaByType(2));
		assertSame(yfa, Common.getYfaByType(1));
		// Example: 2 shows, one type 2 pick and one type 1 pick leave 0, after which the ad is not
		// picked.
		assertEquals(0, yfa.getYttsc());
		assertNull(Common.getYfaByType(1));
	}

	@Test
	public void flagsComeFromTheServerThenTheSavedOneThenTheDefault() {
		assertEquals(Common.DEFAULT_AD_FLAG, Common.getAdFlag());
		assertEquals(Common.DEFAULT_MODULE_FLAG, Common.getModuleFlag());
		Common.AD_LOCAL_FLAG = 1;
		assertEquals(1, Common.getAdFlag());
		Common.AD_FLAG = 3;
		assertEquals(3, Common.getAdFlag());
		Common.MODULE_FLAG = 1;
		assertEquals(1, Common.getModuleFlag());
	}

	private static Yfa ad(String icon, String pic, int shows) {
		Yfa yfa = new Yfa();
		yfa.setYtIcon(icon);
		yfa.setYtPic(pic);
		yfa.setYttsc(shows);
		return yfa;
	}
}
