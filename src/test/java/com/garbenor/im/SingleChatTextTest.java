package com.garbenor.im;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.EventCode;
import com.garbenor.im.db.DBReadMessageCountParam;
import com.garbenor.im.db.DBReadMessageParam;
import com.garbenor.im.ui.IMGlobalSetting;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Two users log in; a text of one reaches the other with its nick, is saved and shows in the
 * recent chats; the kernel's own text reaches the other user with the sender's nick.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleChatTextTest {

	@Test
	public void textReachesTheOtherUserWithItsNick() throws Exception {
		ImTestSupport.loginAs("10001");
		XMPPConnection other = ImTestSupport.connect("10002");
		PacketCollector received = other.createPacketCollector(new PacketTypeFilter(Message.class));

		Message m = new Message("10001@chat.example", Message.Type.chat);
		m.attributes.addAttribute("nick", "李店长");
		m.attributes.addAttribute("pinfo", "0");
		m.setBody("下午好");
		other.sendPacket(m);

		ImTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				RecentChat rc = RecentChatManager.getInstance().getRecentChat("10002");
				return rc != null && "下午好".equals(rc.getContent());
			}
		});
		RecentChat rc = RecentChatManager.getInstance().getRecentChat("10002");
		assertEquals("李店长", rc.getName());
		assertEquals(1, rc.getUnreadMessageCount());

		DBReadMessageCountParam count = new DBReadMessageCountParam(1, "10002");
		AndroidEventManager.getInstance().runEvent(EventCode.DB_ReadMessageCount, count);
		DBReadMessageParam read = new DBReadMessageParam("10002", 1);
		read.mReadCount = 1;
		read.mReadPosition = count.mReturnCount - 1;
		read.mMessages = new ArrayList<XMessage>();
		AndroidEventManager.getInstance().runEvent(EventCode.DB_ReadMessage, read);
		XMessage saved = read.mMessages.get(0);
		assertEquals("下午好", saved.getContent());
		assertEquals("李店长", saved.getUserName());
		assertEquals(m.getPacketID(), saved.getId());

		XMessage reply = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), XMessage.TYPE_TEXT);
		reply.setFromSelf(true);
		reply.setFromType(1);
		reply.setUserId("10002");
		reply.setContent("收到");
		AndroidEventManager.getInstance().runEvent(EventCode.IM_SendMessage, reply);
		Message got = (Message) received.nextResult(5000);
		assertEquals("收到", got.getBody());
		assertEquals("10001", got.attributes.getAttributeValue("nick"));
		assertEquals(reply.getId(), got.getPacketID());
		other.disconnect();
	}
}
