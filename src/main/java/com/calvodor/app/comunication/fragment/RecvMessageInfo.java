/*
 * Parses one received string of the form sender#$body when it is constructed. It stores the
 * upper-cased sender, the text after the first #$ and a numeric type.
 */
package com.calvodor.app.comunication.fragment;

import java.util.Locale;

/**
 * 接收到消息后单个处理消息的办法类，从收到的字符串中解析出发送人、消息内容和消息类型
 */
public class RecvMessageInfo implements RecvMessage{
	private String name;//发送人姓名
	private String message;//消息内容
	private int meaageType;//消息类型

	public RecvMessageInfo(String recvMessage)
	{
		exeAfterRecv(recvMessage);
	}

	@Override
	public void exeAfterRecv(String recvData) {
		getNameBySub(recvData);
		getMessageBodyBySub(recvData);
	}

	/**
	 * 从收到的字符串里获得发送方的名字
	 * @param info 收到的消息字符串
	 */
	private void getNameBySub(String info)
	{
		int colonIndex = info.indexOf("#$");
		if(colonIndex >= 0)
		{
			String nameTemp = info.substring(0,colonIndex).toUpperCase(Locale.US);
			this.name = nameTemp;
		}
	}

	/**
	 * 从收到的字符串里获得发送方的文字内容
	 * @param info 收到的消息字符串
	 */
	private void getMessageBodyBySub(String info)
	{
		int colonIndex = info.indexOf("#$");//查询第一个分割字符串的位置
		// Unlike the name parse, a delimiter at index 0 is skipped here, so "#$x" yields an empty
		// name, a null message and type 0. The type is 0 when a fixed marker text appears, -2 when
		// the string contains "CMD":104, and otherwise 6. For example, "bob#$hi" gives name BOB,
		// message hi, type 6.
		if(colonIndex > 0)
		{
			if(info.contains("包含图片的特征")){
				meaageType = 0;
			}
			else if(info.contains("\"CMD\":104")){
				meaageType = -2;
			}
			else{
				meaageType = 6;
			}
			String messageTemp = info.substring(colonIndex + ("#$".length()));//取第一个分割字符串之后的内容
			this.message = messageTemp;
		}
	}

	public String getName(){
		return name;
	}
	public String getMessage(){
		return message;
	}
	public int getMessageType(){
		return meaageType;
	}
}
