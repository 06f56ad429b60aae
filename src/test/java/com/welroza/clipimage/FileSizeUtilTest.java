/*
 * Checks FileSizeUtil.getAutoFileOrFilesSize on files given exact lengths with setLength in the
 * cache directory. Sizes below 1024 bytes stay in B, larger ones get two decimals in KB or MB, a
 * folder sums the files beneath it, and a missing path gives 0B.
 */
package com.welroza.clipimage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class FileSizeUtilTest {
	private static File file(File dir, String name, long size) throws IOException {
		dir.mkdirs();
		File file = new File(dir, name);
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			out.setLength(size);
		}
		return file;
	}

	@Test
	public void sizeOfFileOrFolderWithUnit() throws IOException {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sizes");
		assertEquals("500B", FileSizeUtil.getAutoFileOrFilesSize(file(dir, "a", 500).getPath()));
		// 1536 / 1024 = 1.5, which is shown as 1.50KB.
		assertEquals("1.50KB", FileSizeUtil.getAutoFileOrFilesSize(file(dir, "b", 1536).getPath()));
		file(new File(dir, "sub"), "c", 3 * 1024 * 1024);
		// The folder holds 500 + 1536 + 3145728 = 3147764 bytes, and 3147764 / 1048576 is about
		// 3.0019, which is shown as 3.00MB.
		assertEquals("3.00MB", FileSizeUtil.getAutoFileOrFilesSize(dir.getPath()));
		assertEquals("0B", FileSizeUtil.getAutoFileOrFilesSize(new File(dir, "none").getPath()));
	}
}
