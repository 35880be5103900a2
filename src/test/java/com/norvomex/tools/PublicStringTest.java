/*
 * Checks the score bands that pick a star drawable, and checks that resources packed for tests
 * resolve under the ids in R.
 */
package com.norvomex.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.norvomex.view.R;

@RunWith(RobolectricTestRunner.class)
public class PublicStringTest {

	@Test
	public void starsFollowTheScoreBands() {
		// These values mark the band edges: 9.5 gives star10 but 9.49 gives star9, scores below 1
		// (negatives included) give star1, and "NaN" gives 0 rather than a drawable.
		assertEquals(R.drawable.star10, PublicString.getStarForScore("9.5"));
		assertEquals(R.drawable.star9, PublicString.getStarForScore("9.49"));
		assertEquals(R.drawable.star5, PublicString.getStarForScore("4"));
		assertEquals(R.drawable.star1, PublicString.getStarForScore("0.99"));
		assertEquals(R.drawable.star1, PublicString.getStarForScore("-3"));
		assertEquals(0, PublicString.getStarForScore("NaN"));
	}

	@Test
	public void packedResourcesKeepTheIdsOfRJava() {
		assertEquals("多多理财", RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}
