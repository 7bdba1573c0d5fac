package com.garbenor.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rule the contact lists rest on: a name's section is the upper-case first letter of its pinyin,
 * and searching matches the whole pinyin.
 */
@RunWith(RobolectricTestRunner.class)
public class PinyinSectionLetterTest {

	@Test
	public void firstSpellAndPinyin() {
		assertEquals("Z", PinyinUtils.getFirstSpell("张三"));
		assertEquals("L", PinyinUtils.getFirstSpell("李四"));
		assertEquals("A", PinyinUtils.getFirstSpell("anna"));
		assertEquals("1", PinyinUtils.getFirstSpell("123"));
		assertEquals("#", PinyinUtils.getFirstSpell(""));
		assertEquals("zhangsan", PinyinUtils.getPinyin("张三"));
		assertEquals("wang5", PinyinUtils.getPinyin("王5"));
	}
}
