package com.velberia.KGSpeakerEx.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @file KGSpeakerEx/Util/KGAudioList.java
 * @brief 音频缓存列表，等待播放
 */
public class KGAudioList {
	/**
	 * 私有成员
	 */
	// 播放音频列表
	private List<KGAudioNode> m_AudioList = Collections.synchronizedList(new ArrayList<KGAudioNode>());
	
	/**
	 * 节点内部类
	 */
	public class KGAudioNode {
		/**
		 * 构造函数
		 */
		public KGAudioNode(byte[] buff, int size)
		{
			// 内存拷贝
			m_Data = buff.clone();
			// The clone keeps the full length of buff; size is stored unchecked and may differ
			// from getData().length.
			m_nSize = size;
		}
		
		/**
		 * 获取数据块地址
		 * 
		 * @return 数据块地址
		 */
		public byte[] getData()
		{
			return m_Data;
		}
		
		/**
		 * 获取数据块大小
		 * 
		 * @return 数据块大小
		 */
		public int getSize()
		{
			return m_nSize;
		}
		
		/**
		 * 私有成员
		 */
		//　数据块
		private byte[] m_Data = null;
		
		// 数据块大小
		private int m_nSize = -1;
	}
	
	/**
	 * 公有接口
	 */
	
	
	/**
	 * 添加节点
	 * 
	 * @param buff 音频包数据
	 * @param size 音频包大小
	 */
	public void addNode(byte[] buff, int size)
	{
		KGAudioNode node = new KGAudioNode(buff, size);
		
		m_AudioList.add(node);
	}
	
	/**
	 * 清空队列
	 */
	public void clean()
	{
		m_AudioList.clear();
	}
	
	/**
	 * 获取指定位置的节点，并从列表中移除
	 * 
	 * @param index 节点位置
	 * @return 音频节点
	 */
	public KGAudioNode removeNode(int index)
	{
		// Each call is atomic on the synchronized list, but a size() check made before it is not;
		// an out-of-range index throws.
		return m_AudioList.remove(index);
	}
	
	/**
	 * 获取当前音频包个数
	 * 
	 * @return 音频包个数
	 */
	public int size()
	{
		return m_AudioList.size();
	}
}
