/*
 * Builds the edu context and room wrappers with no native context or room behind them. It checks
 * that each getter returns its empty default ("", 0 or an empty server info) and that each setter
 * and room call returns without throwing.
 */
package com.tencent.av.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class AVExtendForEduTest {
	@Test
	public void withoutContextOrRoomEachWrapperGivesItsDefault() {
		AVContextExtendForEdu context = new AVContextExtendForEdu();
		assertEquals("", context.getLogPath());
		assertEquals(0, context.getLastEnterServerErrorCode());
		assertEquals("", context.getLastEnterServerRetMessage());
		context.setExtraData(new byte[] {1});
		context.setBussType(1);
		context.setAuthType(1);

		AVRoomMultiExtendForEdu room = new AVRoomMultiExtendForEdu();
		room.sendPIPState(1, true, (byte) 1);
		room.setMicMode(1, (byte) 1);
		room.setHotKeySpeakType(1, (byte) 1, 0);
		room.playMediaNotify(1, "media");
		room.setBanOpenVideo(1, (byte) 1, 0);
		room.setBanSpeak(1, (byte) 1, 0);
		room.changeEduClassState(1, (byte) 1, 0);
		room.eduModeTabSwitch(1, (byte) 1, 0);
		room.synStopPPTShare(1, 0);
		room.synPPTUpload(1, 0);
		room.sendEmbedChn((short) 1, new byte[] {1});
		room.setDelegate(null);
		room.synUploadComplete(1, new byte[0], 0);
		room.synUploadError(1, new byte[0], 0);
		room.setTeacherQuality(1, 640, (byte) 48, (short) 15);
		room.disableUDTV3();
		assertEquals("", room.getQualityJsonString());
		assertEquals(0, room.getIntServerInfoCount());
		// Index 3 is past a count of 0, yet the call still returns an info object whose fields are
		// all default: not TCP, ip 0 and port 0.
		AVRoomMultiExtendForEdu.IntServerInfo info = room.getIntServerInfo(3);
		assertFalse(info.tcp);
		assertEquals(0, info.ip);
		assertEquals(0, info.port);
	}
}
