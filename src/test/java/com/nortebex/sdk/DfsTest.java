/*
 * Exercises files in the server's file system, each test on its own temporary folder. The first
 * test writes, rewrites, reads with seeks, lists and deletes a file. The second checks the errors
 * for an empty name, a path under a file, a read before open, a write through a file object not
 * created, and a directory delete. The read helper asks for an exact byte count and fails the test
 * on a short read.
 */
package com.nortebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.nortebex.stubs.Server;

public class DfsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String read(DFSFileReader reader, int size) throws Throwable {
        ByteBuffer buf = ByteBuffer.allocate(size);
        assertEquals(size, reader.read(buf, size));
        // Decodes the whole buffer, which holds exactly size bytes after a full read.
        return new String(buf.array(), StandardCharsets.UTF_8);
    }

    @Test
    public void filesThroughTheServersFileSystem() throws Throwable {
        ServerInterface srv = new Server(folder.getRoot().toPath()).srvInterface;
        DFSFile file = new DFSFile(srv, "dir/a.txt");
        assertFalse(file.exists());
        file.create(DFSFile.DFSScope.NS_GLOBAL, DFSFile.DFSDistribution.HINT_REPLICATE);
        DFSFileWriter writer = new DFSFileWriter(file);
        writer.write(ByteBuffer.wrap("draft".getBytes(StandardCharsets.UTF_8)));
        writer.close();
        // Opened again after a close, the writer writes the file anew.
        writer.open();
        writer.write(ByteBuffer.wrap("hello ".getBytes(StandardCharsets.UTF_8)));
        writer.write(ByteBuffer.wrap("world".getBytes(StandardCharsets.UTF_8)));
        writer.close();

        DFSFile found = new DFSFile(srv, "dir/a.txt");
        assertTrue(found.exists());
        DFSFileReader reader = new DFSFileReader(found);
        reader.open();
        // Only the 11 bytes of "hello world" remain; the earlier "draft" is gone.
        assertEquals(11, reader.size());
        assertEquals("hello", read(reader, 5));
        // seek returns the new position, here 6 from the start.
        assertEquals(6, reader.seek(6, DFSConstants.SEEK_SET));
        assertEquals("wor", read(reader, 3));
        // After the read to 9, moving back 2 from the current position lands on 7.
        assertEquals(7, reader.seek(-2, DFSConstants.SEEK_CUR));
        assertEquals("or", read(reader, 2));
        // Counted from the end: 11 - 3 = 8.
        assertEquals(8, reader.seek(-3, DFSConstants.SEEK_END));
        assertEquals("rld", read(reader, 3));
        // Moving back 20 from 11 would go before the start, so seek gives a negative result.
        assertTrue(reader.seek(-20, DFSConstants.SEEK_CUR) < 0);
        reader.close();

        List<DFSFile> listed = new DFSFile(srv, "dir").listFiles();
        assertEquals(1, listed.size());
        // Listing a directory names each entry by its full path.
        assertEquals("dir/a.txt", listed.get(0).getName());
        assertEquals(11, listed.get(0).getSize());
        assertTrue(listed.get(0).isFile());

        // The file delete returns 0, and after it a new DFSFile for the same path no longer
        // exists.
        assertEquals(0, found.deleteIt(false));
        assertFalse(new DFSFile(srv, "dir/a.txt").exists());
    }

    @Test
    public void refusesMisuse() throws Throwable {
        ServerInterface srv = new Server(folder.getRoot().toPath()).srvInterface;
        // An empty file name is refused when the DFSFile is built.
        assertThrows(UdfException.class, () -> new DFSFile(srv, ""));

        DFSFile file = new DFSFile(srv, "dir/b.txt");
        file.create(DFSFile.DFSScope.NS_GLOBAL, DFSFile.DFSDistribution.HINT_REPLICATE);
        new DFSFileWriter(file).close();
        // A file under a file can't be opened: the file manager answers 0.
        DFSFile under = new DFSFile(srv, "dir/b.txt/c.txt");
        under.create(DFSFile.DFSScope.NS_GLOBAL, DFSFile.DFSDistribution.HINT_REPLICATE);
        DFSFileWriter failed = new DFSFileWriter(under);
        // After the failed open, the writer reports that it is not open.
        assertThrows(UdfException.class, failed::open);
        assertFalse(failed.isOpen());
        DFSFile found = new DFSFile(srv, "dir/b.txt");
        // A read before open is refused, and so is a write through a DFSFile on which create() was
        // never called.
        assertThrows(UdfException.class, () -> new DFSFileReader(found).read(ByteBuffer.allocate(1), 1));
        assertThrows(UdfException.class, () -> new DFSFileWriter(found).write(ByteBuffer.allocate(1)));

        UdfException dir = assertThrows(UdfException.class, () -> new DFSFile(srv, "dir").deleteIt(true));
        assertTrue(dir.getMessage().contains("Directory deletes are not supported"));
        // The refused delete leaves the directory in place.
        assertTrue(new DFSFile(srv, "dir").exists());
    }
}
