package com.eldavo.app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Passwords and request signatures are sent as Md5.getMd5String. */
public class Md5Test {

	@Test
	public void givesLowerCaseHexPaddedTo32() {
		// Fixed digests: any change of case, padding or text encoding fails them.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5.getMd5String("abc"));
		// a digest with leading zero bytes keeps them
		assertEquals("0000000018e6137ac2caab16074784a6", Md5.getMd5String("jk8ssl"));
	}
}
