/*
 * Wraps room commands for the AVRoomMulti held by the parent class, and adds constant tables for
 * sub-command and return codes plus a holder for server address info. Every public method reads
 * getRoom(), returns early (or returns a default value) when it is null, and otherwise forwards
 * the room and its arguments to a native method of the same name ending in Native. Answers from
 * native code arrive through the Delegate passed to setDelegate, as int sub-command and
 * return-code values with byte payloads.
 */
package com.tencent.av.internal;

import com.tencent.av.sdk.AVRoomMulti;

public class AVRoomMultiExtendForEdu extends AVRoomMultiExtend {
	//在线教育的私有数据放这个类
	public static class SubCmd
	{
		//下列是Android 用的操作命令
		public static final int HotKeySpeak=1; // 热键说话
		public static final int PlayMediaNotifyAll=2;
		public static final int BanOpenVideo=3; //全局禁止打开视频
		public static final int BanSpeak=4; //全局禁止语音
		public static final int StopMediaNotifyAll=5;
		public static final int ModeChange=6;// 模式切换
		public static final int EduClassState=7; // 教室状态切换
		public static final int GwinTabSwitch=8;//开关切换
		public static final int PPTState=9;//黑板转PPT
		public static final int ApplyBussiness=10;//学生申请上台
		public static final int PIPState=11;//课堂状态，CLASS_状态
		
		
		//可以修改直播屏质量 
 		public static final int TeacherQuality=13;//设置老师分辨率
	}

    
    /**
     * Plain int values, matching the int type of the retcode argument in
     * Delegate.onRoomEmbedC2SCallback.
     */
    public static class RetCode
	{
		public static final int Success=0; //命令成功
		public static final int Failed=1; //命令失败
		public static final int Timeout=2; //命令超时
	}
    
    /**
     * A fresh instance has tcp false and ip and port both 0, and that default is what
     * getIntServerInfo hands back when there is no room.
     */
    public static class IntServerInfo {
        public boolean tcp=false;
        public int ip=0;
        public int port=0;
    }
    
    public void sendPIPState(long unique,boolean teacher,byte state)
    {
    	if (getRoom()==null)
 			return;
    	sendPIPStateNative(getRoom(),unique,teacher,state);
    }
    native void sendPIPStateNative(AVRoomMulti room,long unique,boolean teacher,byte state);
    
    
    public void setMicMode(long unique,byte hq)
    {
    	if (getRoom()==null)
 			return;
    	setMicModeNative(getRoom(),unique,hq);
    }
    native void setMicModeNative(AVRoomMulti room,long unique,byte hq);
    
    
    public void setHotKeySpeakType(long unique,byte open,int delay)
    {
    	if (getRoom()==null)
 			return;
    	setHotKeySpeakTypeNative(getRoom(),unique,open,delay);
    }
    native void setHotKeySpeakTypeNative(AVRoomMulti room,long unique,byte open,int delay);
    
    
    public void playMediaNotify(long unique,String media)
    {
    	if (getRoom()==null)
 			return;
    	playMediaNotifyNative(getRoom(),unique,media);
    }
    native void playMediaNotifyNative(AVRoomMulti room,long unique,String media);
    
    
    
    
    
    public void setBanOpenVideo(long unique,byte open,int banTime)
    {
    	if (getRoom()==null)
 			return;
    	setBanOpenVideoNative(getRoom(),unique,open,banTime);
    }
    native void setBanOpenVideoNative(AVRoomMulti room,long unique,byte open,int banTime);
    
    
    public void setBanSpeak(long unique,byte open,int banTime)
    {
    	if (getRoom()==null)
 			return;
    	setBanSpeakNative(getRoom(),unique,open,banTime);
    }
    native void setBanSpeakNative(AVRoomMulti room,long unique,byte open,int banTime);

    
    public void  changeEduClassState(long unique,byte roomStatus,int classType)
    {
    	if (getRoom()==null)
 			return;
    	changeEduClassStateNative(getRoom(),unique,roomStatus,classType);
    }
    native void  changeEduClassStateNative(AVRoomMulti room,long unique,byte roomStatus,int classType);
    
    
    public void  eduModeTabSwitch(long unique,byte allow,int switchTabType)
    {
    	if (getRoom()==null)
 			return;
    	eduModeTabSwitchNative(getRoom(),unique,allow,switchTabType);
    }
    native void  eduModeTabSwitchNative(AVRoomMulti room,long unique,byte allow,int switchTabType);
    
    
    /**
     * Only a length is passed; no payload travels with this call.
     */
    public void  synStopPPTShare(long unique,int base64Len)
    {
    	if (getRoom()==null)
 			return;
    	synStopPPTShareNative(getRoom(),unique,base64Len);
    }
    native void  synStopPPTShareNative(AVRoomMulti room,long unique,int base64Len);
    
    
    public void  synPPTUpload(long unique,int base64Len)
    {
    	if (getRoom()==null)
 			return;
    	synPPTUploadNative(getRoom(),unique,base64Len);
    }
    native void  synPPTUploadNative(AVRoomMulti room,long unique,int base64Len);
    
    
    /**
     * extralen is passed separately and is not checked against extraData.length here, so the
     * caller must keep the two consistent.
     */
    public void sendEmbedChn(short extralen,byte[] extraData)
    {
		if (getRoom() == null)
			return;
    	sendEmbedChnNative(getRoom(),extralen, extraData);
    }
    native void sendEmbedChnNative(AVRoomMulti room,short extralen,byte[] extraData);
    
    
    
    /**
     * With no room the delegate is dropped and nothing is registered, so this must be called again
     * once getRoom() returns a room.
     */
    public void setDelegate(Delegate delegate) {
		if (getRoom()==null) {
			return;
		}
		setDelegateNative(getRoom(), delegate);
	}
    native void setDelegateNative(AVRoomMulti room, Delegate delegate);
    
    native void setEndpointsUpdateIntervalNative(AVRoomMulti room, int interval, int count);
    
    native void setSpeakingCheckIntervalNative(AVRoomMulti room, int interval, int count);
    
    /**
     * Handed to native code by setDelegate. onRoomEmbedS2CNotify carries a sub-command and two
     * byte payloads, while onRoomEmbedC2SCallback carries a sub-command, a return code and
     * response bytes.
     */
    public interface Delegate
    {
    	public void onRoomEmbedS2CNotify(int subcmd,byte[] extraData,byte[] embedData);
    	public void onRoomEmbedC2SCallback(int subcmd,int retcode,byte[] rspData);
    }
    
    /**
     * filesize travels apart from data and is not compared with data.length here, so the caller
     * keeps them matched.
     */
    public void synUploadComplete(long unique,byte[] data ,int filesize)
    {
		if (getRoom() == null)
			return;
    	synUploadCompleteNative(getRoom(),unique,data, filesize);
    }
    native void synUploadCompleteNative(AVRoomMulti room,long unique,byte[] data ,int filesize);
    
    
    
    
	public void synUploadError(long unique,byte[] data ,int filesize)
    {
		if (getRoom() == null)
			return;
    	synUploadErrorNative(getRoom(),unique,data, filesize);
    }
    native void synUploadErrorNative(AVRoomMulti room,long unique,byte[] data ,int filesize);
    
    /**
     * Returns "" with no room, which is not valid JSON, so callers should treat an empty string as
     * "no data" before parsing.
     */
    public String getQualityJsonString() {
    	if (getRoom()==null) {
 			return "";
 		}
    	return getQualityJsonStringNative(getRoom());
	}
    native String getQualityJsonStringNative(AVRoomMulti room);
    

    
    /**
     * height is a byte and fps a short, so callers must narrow them. For example, (byte) 720 keeps
     * only the low 8 bits, 0xD0, and becomes -48.
     */
    public void  setTeacherQuality(long unique,int width,byte height,short fps)
    {
    	if (getRoom()==null)
 			return;
    	setTeacherQualityNative(getRoom(),unique,width,height,fps);
    }
    native void  setTeacherQualityNative(AVRoomMulti room,long unique,int width,byte height,short fps);
    

    
    
    public void disableUDTV3() {
    	if (getRoom()==null)
 			return;
    	disableUDTV3Native(getRoom());
    }
    native void disableUDTV3Native(AVRoomMulti room);
    
    
    /**
     * 0 with no room, so a loop over indices 0 to count-1 runs no times.
     */
    public int getIntServerInfoCount() {
    	if (getRoom()==null) {
    		return 0;
    	}
    	return getIntServerInfoCountNative(getRoom());
    }
    native int getIntServerInfoCountNative(AVRoomMulti room);

    
    /**
     * With no room this returns a new default IntServerInfo, not null. Otherwise the preallocated
     * instance is discarded and native code supplies the result. index is not range-checked here.
     */
    public IntServerInfo getIntServerInfo(int index) {
    	IntServerInfo info = new IntServerInfo();
    	if (getRoom()==null) {
    		return info;
    	}
    	return getIntServerInfoNative(getRoom(), index);
    }
    native IntServerInfo getIntServerInfoNative(AVRoomMulti room, int index);
    
}
