/*
 * Computes MD5 digests as 32-character lowercase hex strings for a string's bytes, a file at a
 * path, or an app asset. The two stream variants read 1024-byte chunks and close the stream in a
 * finally block.
 */
package com.neusoft.ssp.chery.assistant.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文字列にMD5暗号化を行う
 * 
 */
public class MD5Generator {

	/**
	 * 機能<BR/>
	 * <P>
	 * 説明 : 文字列にMD5暗号化を行う<BR/>
	 * </P>
	 * 
	 * @param mPlainText
	 *            平文
	 * @return 暗号化されている文字列
	 * @exception 無
	 */
	public static String getMD5EncryptedString(String mPlainText) 
	{
		MessageDigest md = null;
		
		try 
		{
			md = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		}
		
		// getBytes uses the platform default charset, which decides the bytes being hashed.
		byte[] plainBytes = mPlainText.getBytes();
		md.update(plainBytes, 0, plainBytes.length);
		// BigInteger drops leading zero nibbles, so a digest starting with byte 0x0F yields 31 hex
		// characters; the loop below pads back to 32.
		String mEncryptedStr = new BigInteger(1, md.digest()).toString(16);
		
		while(mEncryptedStr.length() < 32)
		{
			mEncryptedStr = "0" + mEncryptedStr;
		}
		
		return mEncryptedStr;
	}

	/**
	 * 機能<BR/>
	 * <P>
	 * 説明 : ファイルにMD5暗号化を行う<BR/>
	 * </P>
	 * 
	 * @param filePath
	 *            ファイルパス
	 * @return 暗号化されている文字列
	 */
	public static String getMD5EncryptedFile(String filePath) throws Exception
	{
		InputStream fins = new FileInputStream(filePath);
		MessageDigest digest = MessageDigest.getInstance("MD5");
		try
		{

		byte[] buffer = new byte[1024];
		int numRead = 0;

		while (true)
		{
			numRead = fins.read(buffer);

			// Only positive counts are hashed; -1 marks end of stream and stops the loop.
			if (numRead > 0)
			{
				digest.update(buffer, 0, numRead);
			}

			if (numRead == -1)
			{
				break;
			}
		}
		}
		finally
		{
			fins.close();
		}

		byte[] bytes = digest.digest();
		StringBuffer msg = new StringBuffer("");

		for (byte b : bytes)
		{
			// (b & 0xff) + 0x100 lies in 0x100..0x1FF, always three hex digits; dropping the first
			// keeps two, e.g. 0x05 gives "105" then "05".
			msg.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
		}

		return msg.toString();

	}

	/**
	 * 機能<BR/>
	 * <P>
	 * 説明 : assets内のファイルにMD5暗号化を行う<BR/>
	 * </P>
	 * 
	 * @return 暗号化されている文字列
	 */
	public static String getMD5EncryptedFile(Context context, String fileName) throws Exception
	{
		InputStream fins = context.getResources().getAssets().open(fileName);
		MessageDigest digest = MessageDigest.getInstance("MD5");
		try
		{

		byte[] buffer = new byte[1024];
		int numRead = 0;

		while (true)
		{
			numRead = fins.read(buffer);

			if (numRead > 0)
			{
				digest.update(buffer, 0, numRead);
			}

			if (numRead == -1)
			{
				break;
			}
		}
		}
		finally
		{
			fins.close();
		}

		byte[] bytes = digest.digest();
		StringBuffer msg = new StringBuffer("");

		for (byte b : bytes)
		{
			// Same two-digit hex encoding as the path variant.
			msg.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
		}

		return msg.toString();

	}


}
