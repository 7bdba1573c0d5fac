package com.garbenor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Rule the feeds rest on: JsonParseUtils puts each JSON key into the same-named field of a model
 * (strings, numbers given as text, 1 as true) and builds list elements through their
 * (JSONObject) constructors.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonParseFieldMappingTest {

	static class Photo {
		private String pic;

		Photo(JSONObject jo) {
			JsonParseUtils.parse(jo, this);
		}
	}

	static class Mood {
		private String mood_id;
		private int praise_num;
		private long time;
		private boolean hasmore;
		private String city = "unset";
		private String name;
		private List<Photo> photos = new ArrayList<Photo>();

		Mood(JSONObject jo) {
			JsonParseUtils.parse(jo, this);
			JsonParseUtils.parseArrays(jo, photos, "pic_list", Photo.class);
		}
	}

	@Test
	public void keysFillSameNamedFieldsAndArrays() throws Exception {
		JSONObject jo = new JSONObject("{\"mood_id\":\"m7\",\"praise_num\":\"3\",\"time\":1700000000000,"
				+ "\"hasmore\":1,\"name\":null,\"pic_list\":[{\"pic\":\"a.jpg\"},{\"pic\":\"b.jpg\"}]}");
		Mood m = new Mood(jo);
		assertEquals("m7", m.mood_id);
		assertEquals(3, m.praise_num);
		assertEquals(1700000000000L, m.time);
		assertTrue(m.hasmore);
		assertEquals("unset", m.city);
		assertNull(m.name);
		assertEquals(2, m.photos.size());
		assertEquals("b.jpg", m.photos.get(1).pic);

		List<Photo> list = JsonParseUtils.parseArrays(jo, "pic_list", Photo.class);
		assertEquals("a.jpg", list.get(0).pic);
		assertEquals(0, JsonParseUtils.parseArrays(jo, "missing", Photo.class).size());
	}
}
