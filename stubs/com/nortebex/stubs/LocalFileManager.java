/*
 * Stand-in for the database server: the FileManager that the server hands in as
 * ServerInterface.fileManager, here over a folder of the local file system. Compiled for tests
 * and the example only, never into the SDK jar.
 */
package com.nortebex.stubs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.nortebex.sdk.DFSConstants;
import com.nortebex.sdk.DFSFile;
import com.nortebex.sdk.DestroyInvocation;
import com.nortebex.sdk.FileManager;
import com.nortebex.sdk.UdfException;

/**
 * Paths are taken relative to the root folder. Handles are positive longs, one for each open
 * file.
 */
public class LocalFileManager extends FileManager {

    private final Path root;
    private final Map<Long, SeekableByteChannel> open = new HashMap<Long, SeekableByteChannel>();
    private long lastHandle;

    public LocalFileManager(Path root) {
        this.root = root;
    }

    private Path resolve(String path) {
        return root.resolve(path.replaceFirst("^/+", ""));
    }

    private long add(SeekableByteChannel channel) {
        open.put(++lastHandle, channel);
        return lastHandle;
    }

    private SeekableByteChannel channel(long handle) {
        SeekableByteChannel channel = open.get(handle);
        if (channel == null) {
            throw new UdfException(0, "No open file for handle " + handle);
        }
        return channel;
    }

    @Override
    public long openForRead(String filePath) {
        try {
            return add(Files.newByteChannel(resolve(filePath), StandardOpenOption.READ));
        } catch (IOException e) {
            throw new UdfException(0, e);
        }
    }

    @Override
    public int read(long reader, ByteBuffer buf, int length) {
        ByteBuffer window = buf.duplicate();
        window.limit(Math.min(buf.limit(), buf.position() + length));
        try {
            int n = Math.max(channel(reader).read(window), 0);
            buf.position(buf.position() + n);
            return n;
        } catch (IOException e) {
            throw new UdfException(0, e);
        }
    }

    @Override
    public long seek(long reader, long offset, int whence) {
        try {
            SeekableByteChannel channel = channel(reader);
            long base;
            switch (whence) {
                case DFSConstants.SEEK_SET:
                    base = 0;
                    break;
                case DFSConstants.SEEK_CUR:
                    base = channel.position();
                    break;
                case DFSConstants.SEEK_END:
                    base = channel.size();
                    break;
                default:
                    return -1;
            }
            if (base + offset < 0) {
                return -1;
            }
            channel.position(base + offset);
            return base + offset;
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public long openForWrite(String filepath, DFSFile.DFSScope scope, DFSFile.DFSDistribution distribution) {
        Path path = resolve(filepath);
        try {
            Files.createDirectories(path.getParent());
            return add(Files.newByteChannel(path, StandardOpenOption.CREATE, StandardOpenOption.WRITE,
                    StandardOpenOption.TRUNCATE_EXISTING));
        } catch (IOException e) {
            // 0 is FileManager's failure value for openForWrite.
            return 0;
        }
    }

    @Override
    public int write(long writer, ByteBuffer buf) {
        try {
            return channel(writer).write(buf);
        } catch (IOException e) {
            throw new UdfException(0, e);
        }
    }

    @Override
    public void closeReader(long reader) {
        close(reader);
    }

    @Override
    public void closeWriter(long writer) {
        close(writer);
    }

    private void close(long handle) {
        try {
            channel(handle).close();
            open.remove(handle);
        } catch (IOException e) {
            throw new UdfException(0, e);
        }
    }

    @Override
    public int deleteIt(String path, boolean recursive) {
        Path target = resolve(path);
        if (!Files.exists(target)) {
            return 1;
        }
        try (Stream<Path> tree = recursive ? Files.walk(target) : Stream.of(target)) {
            for (Path p : (Iterable<Path>) tree.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(p);
            }
            return 0;
        } catch (AccessDeniedException e) {
            return 2;
        } catch (IOException e) {
            return 3;
        }
    }

    @Override
    public List<DFSFile> listFiles(String path) throws DestroyInvocation {
        List<DFSFile> files = new ArrayList<DFSFile>();
        try (Stream<Path> entries = Files.list(resolve(path))) {
            for (Path p : (Iterable<Path>) entries.sorted()::iterator) {
                boolean file = Files.isRegularFile(p);
                files.add(new DFSFile(root.relativize(p).toString(), this, Files.isDirectory(p), file, true,
                        file ? Files.size(p) : 0));
            }
        } catch (IOException e) {
            throw new UdfException(0, e);
        }
        return files;
    }

    @Override
    public void finalize() {
        for (long handle : new ArrayList<Long>(open.keySet())) {
            close(handle);
        }
    }

    @Override
    public boolean initDFSFile(DFSFile file) {
        Path path = resolve(file.getName());
        file.setDir(Files.isDirectory(path));
        file.setFile(Files.isRegularFile(path));
        try {
            file.setSize(Files.isRegularFile(path) ? Files.size(path) : 0);
        } catch (IOException e) {
            throw new UdfException(0, e);
        }
        return Files.exists(path);
    }
}
