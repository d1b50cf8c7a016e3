// Stand-in for the framework's Siteview.SaltedPassword: "salt:hash" in hex, the hash being SHA-256 of the salt
// and the UTF-8 password.
package Siteview;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HexFormat;

public final class SaltedPassword
{
	private SaltedPassword()
	{
	}

	public static String CreateSaltedPassword(String password)
	{
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return HexFormat.of().formatHex(salt) + ":" + HexFormat.of().formatHex(Hash(salt, password));
	}

	public static boolean CompareSaltedPassword(String cipherText, String password)
	{
		if (cipherText == null || password == null)
			return false;
		int colon = cipherText.indexOf(':');
		if (colon < 0)
			return false;
		try
		{
			byte[] salt = HexFormat.of().parseHex(cipherText.substring(0, colon));
			byte[] hash = HexFormat.of().parseHex(cipherText.substring(colon + 1));
			return MessageDigest.isEqual(hash, Hash(salt, password));
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
	}

	private static byte[] Hash(byte[] salt, String password)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(salt);
			return md.digest(password.getBytes(StandardCharsets.UTF_8));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
