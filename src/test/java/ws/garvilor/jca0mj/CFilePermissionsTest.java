package ws.garvilor.jca0mj;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CFilePermissionsTest {
	@Test
	public void lsStringGivesFlagsAndOctalDigits() {
		CFilePermissions dir = new CFilePermissions("drwxr-x---");
		assertEquals("rwxr-x---", dir.getPermissionString());
		assertEquals("750", dir.getOctalPermissions());
		// only the exact letters count: s and T read as not executable
		CFilePermissions special = new CFilePermissions("-rwSr-sr-T");
		assertEquals("rw-r--r--", special.getPermissionString());
		assertEquals("644", special.getOctalPermissions());
	}
}
