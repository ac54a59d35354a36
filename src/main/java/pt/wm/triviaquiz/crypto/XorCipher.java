/*
 * Turns strings into XOR-ciphered Base64 text and back through one shared instance whose key must
 * first be set with setKey; until then the text methods return null. The static methods only
 * choose a key and delegate. A null k uses the stored key directly; otherwise k is XORed with the
 * stored key first. Encryption adds five random characters on each side before the XOR and Base64
 * step, and decryption strips five from each end afterward. decodeFull also expects an extra
 * Base64 layer both outside and inside the ciphered text.
 */
package pt.wm.triviaquiz.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * 
 * Class that encrypts and decrypts data
 * 
 */
public class XorCipher
{
	// General key used to decipher the real one
	private String key;

	private XorCipher()
	{
		key = null;
	}

	/**
	 * A single shared instance sits behind every static method, so setKey affects all later calls.
	 */
	private static XorCipher instance = new XorCipher();

	/**
	 * Worked length: the 62 letters and digits come first, appendSpaceChain then gives 62 + 63 =
	 * 125 characters, appendPeriodChain gives 125 + 126 = 251, and the 27 symbols that follow
	 * bring the total to 278.
	 */
	private String alphabet = new CharAppender()
			.appendLowerA()		.appendLowerB()		.appendLowerC()		.appendLowerD()
			.appendLowerE()		.appendLowerF()		.appendLowerG()		.appendLowerH()
			.appendLowerI() 	.appendLowerJ()		.appendLowerK()		.appendLowerL()
			.appendLowerM() 	.appendLowerN()		.appendLowerO()		.appendLowerP()
			.appendLowerQ()		.appendLowerR()		.appendLowerS()		.appendLowerT()
			.appendLowerU()		.appendLowerV()		.appendLowerW()		.appendLowerX()
			.appendLowerY()		.appendLowerZ()

			.appendUpperA()  	.appendUpperB()  	.appendUpperC()  	.appendUpperD()
			.appendUpperE()  	.appendUpperF()   	.appendUpperG()  	.appendUpperH()
			.appendUpperI()  	.appendUpperJ()  	.appendUpperK()  	.appendUpperL()
			.appendUpperM()  	.appendUpperN()  	.appendUpperO()  	.appendUpperP()
			.appendUpperQ()  	.appendUpperR()  	.appendUpperS()  	.appendUpperT()
			.appendUpperU()  	.appendUpperV()  	.appendUpperW()  	.appendUpperX()
			.appendUpperY()  	.appendUpperZ()

			.appendDigit0()  	.appendDigit1()  	.appendDigit2()     .appendDigit3()
			.appendDigit4()  	.appendDigit5()  	.appendDigit6()     .appendDigit7()
			.appendDigit8()  	.appendDigit9()

			.appendSpaceChain()	.appendPeriodChain()
			.appendHyphen()		.appendComma()   	.appendSemicolon()  .appendColon()
			.appendQuote()  	.appendPlus()   	.appendEquals()
			.appendOpenParen()  .appendCloseParen()
			.appendAsterisk()   .appendAmpersand()  .appendCaret()
			.appendPercent()    .appendHash()
			.appendAt()         .appendBang()
			.appendBackslash()  .appendSlash()
			.appendOpenBrace()  .appendCloseBrace()
			.appendOpenBracket().appendCloseBracket()
			.appendPipe()     	.appendLess()		.appendGreater()
			.appendUnderscore()	.appendDollar()

			.toString();

	/**
	 * Set key used on cipher 
	 */
	public static void setKey(String k)
	{
		instance.key = k;
	}

	/**
	 * Encrypt string using default key
	 */
	public static String encryptDefault(String message)
	{
		return encryptWithKey(message, null); 
	}

	/**
	 * Encrypt string with XOR cypher
	 */
	public static String encryptWithKey(String message, String k)
	{
		return instance.encryptWrapped(message, k);
	}

	/**
	 * Ecode string with XOR cypher (without Random chars embed)
	 */
	public static String encodeWithKey(String message, String k)
	{
		return instance.encodeRaw(message, k);
	}

	/**
	 * Decrypt string using default key
	 */
	public static String decryptDefault(String message)
	{
		return decryptWithKey(message, null); 
	}

	/**
	 * Decrypt string with XOR cypher
	 */
	public static String decryptWithKey(String message, String k)
	{
		return instance.decryptWrapped(message, k);
	}

	/**
	 * Decode Base64 wrapped XOR cypher string using default key, removing line breaks
	 */
	public static String decodeDefault(String message)
	{
		// Requires a key: with none set, decodeWithKey returns null and the replace call throws
		// NullPointerException.
		return decodeWithKey(message, null).replace("\n", "");
	}

	/**
	 * Decode Base64 wrapped XOR cypher string
	 */
	public static String decodeWithKey(String message, String k)
	{
		return instance.decodeFull(message, k);
	}

	private String encryptWrapped(String message, String k)
	{
		// The key actually used when k is given is k XORed with the stored key, so it has k's
		// length; for example, a 3-char k yields a 3-char key.
		if (key == null)
			return null;

		// Random chars padding
		int randomNumChars = 5;
		String prefix = randomChars(randomNumChars);
		String suffix = randomChars(randomNumChars);

		// Five characters go on each side, and decryptWrapped and decodeFull strip exactly five
		// from each end, so these counts must change together.
		String messageWithRandomChars = prefix + message + suffix;

		// If k is provided, cipher it with default key
		String keyUsed = k != null ? xorToText(k, key) : key;

		// XOR cipher encode string 
		return xorEncodeBase64(messageWithRandomChars, keyUsed);
	}

	private String encodeRaw(String message, String k)
	{
		if (key == null)
			return null;

		// If k is provided, cipher it with default key
		String keyUsed = k != null ? xorToText(k, key) : key;

		// XOR cipher encode string 
		return xorEncodeBase64(message, keyUsed);
	}

	private String decryptWrapped(String message, String k)
	{
		if (key == null)
			return null;

		// If k is provided, cipher it with default key
		String keyUsed = k != null ? xorToText(k, key) : key;

		// XOR cipher decode string 
		String ret = xorDecodeBase64(message, keyUsed);

		try
		{
			// On null input this throws and ret stays null. For a 7-char result, the first cut
			// leaves the last 2 chars, the second cut throws, and those 2 chars are returned.
			ret = ret.substring(5);
			ret = ret.substring(0, ret.length() - 5);
		}
		catch(Exception e) { e.printStackTrace(); }

		return ret;
	}

	/**
	 * Decodes message, strips the random chars and removes the inner Base64 encoding
	 */
	private String decodeFull(String message, String k)
	{
		if (key == null)
			return null;

		// Remove Base64 encoding
		try 
		{
			// Removes the outer Base64 layer; only UnsupportedEncodingException is caught here, so
			// invalid Base64 input throws out of this method.
			message = new String(Base64.decode(message.getBytes(), Base64.NO_WRAP), "UTF-8");
		} 
		catch (UnsupportedEncodingException e1) { e1.printStackTrace(); }

		// If k is provided, cipher it with default key
		String keyUsed = k != null ? xorToText(k, key) : key;

		// XOR cipher decode string 
		String ret = xorDecodeBase64(message, keyUsed);

		try
		{
			ret = ret.substring(5);
			ret = ret.substring(0, ret.length() - 5);
		}
		catch(Exception e) { e.printStackTrace(); }

		try 
		{
			// Removes the inner Base64 layer that was carried inside the ciphered and padded text.
			ret = new String(Base64.decode(ret.getBytes(), Base64.NO_WRAP), "UTF-8");
		} 
		catch (UnsupportedEncodingException e1) 
		{
			e1.printStackTrace();
		}

		return ret;
	}

	/**
	 * Apply a XOR encoding to message using key
	 */
	private String xorToText(String message, String key)
	{
		if (message == null || key == null)
			return null;

		try 
		{
			char[] keys = key.toCharArray();
			char[] mesg = message.toCharArray();

			int ml = mesg.length;
			int kl = keys.length;

			char[] newmsg = new char[ml];

			for (int i = 0; i < ml; i++) 
			{
				// i % kl repeats the key, so a 5-char message with a 2-char key uses key chars
				// 0,1,0,1,0. XOR with the same key undoes itself, so this one loop both ciphers
				// and deciphers.
				newmsg[i] = (char)(mesg[i] ^ keys[i % kl]);
			}

			return new String(newmsg);
		}
		catch (Exception e) 
		{
			return null;
		}
	}

	/**
	 * Apply a XOR encoding to message using key and a Base64 encode
	 */
	private String xorEncodeBase64(String message, String key)
	{
		if (message == null || key == null)
			return null;

		try 
		{
			char[] keys = key.toCharArray();
			char[] mesg = message.toCharArray();

			int ml = mesg.length;
			int kl = keys.length;

			char[] newmsg = new char[ml];

			for (int i = 0; i < ml; i++) 
			{
				newmsg[i] = (char)(mesg[i] ^ keys[i % kl]);
			}

			return Base64.encodeToString((new String(newmsg)).getBytes(), Base64.NO_WRAP);
		}
		catch (Exception e) 
		{
			return null;
		}
	}

	/**
	 * Apply a XOR decoding to message using key and a Base64 decode
	 */
	private String xorDecodeBase64(String message, String key)
	{
		if (message == null || key == null)
			return null;

		try 
		{
			// Decodes Base64 before the XOR, the reverse of the order in xorEncodeBase64; any
			// failure, including bad Base64, returns null.
			String mes = new String(Base64.decode(message.getBytes(), Base64.NO_WRAP), "UTF-8");

			char[] keys = key.toCharArray();
			char[] mesg = mes.toCharArray();

			int ml = mesg.length;
			int kl = keys.length;

			char[] newmsg = new char[ml];

			for (int i = 0; i < ml; i++) 
			{
				newmsg[i] = (char)(mesg[i] ^ keys[i % kl]);
			}

			return new String(newmsg);
		}
		catch (Exception e) 
		{
			return null;
		}
	}

	private String randomChars(int numChars)
	{
		String sb = "";

		Random rnd = new Random(System.currentTimeMillis());

		for(int i = 0 ; i < numChars ; i++ )
		{
			// Each pick is an index from 0 to length-1 of alphabet, so the result is always
			// exactly numChars long.
			sb += alphabet.charAt(rnd.nextInt(alphabet.length()));
		}

		return sb;
	}

	public static String getKey() 
	{
		return instance.key;
	}
}
