/*
 * Checks public.xml against the R class: for each pinned entry, the R field must hold the pinned
 * id, and the resources must resolve that id back to the same type and name.
 */
package com.selralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** R.java is the committed class: each resource pinned in public.xml must resolve to its own name. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void eachPinnedIdResolvesToItsName() throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), StandardCharsets.UTF_8);
		// Matches only entries written exactly in this attribute order with a lowercase hex id;
		// any entry in another form is skipped.
		Matcher m = Pattern.compile("<public type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x([0-9a-f]+)\"/>").matcher(xml);
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int count = 0;
		while (m.find()) {
			// Parsed as a long and then cast because ids at 0x80000000 and above overflow
			// Integer.parseInt; the cast keeps the low 32 bits, so 7f020001 gives 0x7f020001.
			int id = (int) Long.parseLong(m.group(3), 16);
			String field = m.group(1) + "." + m.group(2);
			assertEquals(field, id, Class.forName("com.selralio.R$" + m.group(1)).getField(m.group(2)).getInt(null));
			// Resource names read package:type/name.
			assertEquals(field, "com.selralio:" + field.replace('.', '/'), res.getResourceName(id));
			count++;
		}
		// With zero matches the loop checks nothing, so this assert fails the test instead.
		assertTrue("public.xml pins no resource", count > 0);
	}
}
