/*
 * Packs a file or directory tree into a zip archive and extracts archives into a target directory,
 * using java.util.zip streams. During extraction, entries whose resolved path would fall outside
 * the target directory are skipped. Extracted ".json" files are then rewritten in place by adding
 * a repeating key, byte by byte. decryptFile reverses that addition with the same key and returns
 * the text. unZipAllFile turns any extraction failure into a false result.
 */
package com.bratevel.common.handler;

import com.android.dooland.AndroidCode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipFileHandler {

    /**
     * Chunk size for copying data into and out of zip streams.
     */
    private static final int BUFFER_SIZE = 2048;
    /**
     * Deflater level on its 0 to 9 scale, where 9 is maximum compression.
     */
    private static final int COMPRESSION_LEVEL = 8;

    /**
     * 递归压缩文件夹
     */
    private final void zipEntry(File fileToZip, String rootPath, ZipOutputStream zipOut) throws IOException {
        // Directories are walked depth-first. A directory named ".metadata", in any letter case,
        // is skipped along with everything beneath it.
        if (fileToZip.isDirectory()) {
            if (fileToZip.getName().equalsIgnoreCase(".metadata")) {
                return;
            }
            // Directories never get their own entries, so empty directories are absent from the
            // archive.
            File[] files = fileToZip.listFiles();
            for (int i = 0; i < files.length; i++) {
                zipEntry(files[i], rootPath, zipOut);
            }
        } else {
            String strEntry = fileToZip.getPath();
            // Makes the entry name relative to the root. With root /a/b and file /a/b/c/d.txt, the
            // substring is /c/d.txt, and stripping the leading separator gives c/d.txt.
            strEntry = strEntry.substring(rootPath.length(), strEntry.length());
            if (strEntry.startsWith(File.separator)) {
                strEntry = strEntry.substring(1);
            }
            FileInputStream fis = new FileInputStream(fileToZip);
            BufferedInputStream inputStream = new BufferedInputStream(fis);
            ZipEntry entry = new ZipEntry(strEntry);
            // Copies the file's modification time onto the entry so that extraction tools can
            // restore it.
            entry.setTime(fileToZip.lastModified());
            zipOut.putNextEntry(entry);
            int count;
            byte[] buff = new byte[BUFFER_SIZE];
            while ((count = inputStream.read(buff, 0, BUFFER_SIZE)) != -1) {
                zipOut.write(buff, 0, count);
            }
            // The entry must be closed before the next putNextEntry starts another one.
            zipOut.closeEntry();
            inputStream.close();
        }
    }

    /**
     * 压缩文件夹为单一文件
     */
    public final void zip(String srcDir, String zipPath) throws IOException {
        // Made absolute so that getParent() below is non-null even for a bare file name.
        File fileToZip = new File(srcDir).getAbsoluteFile();
        if (!fileToZip.isFile() && !fileToZip.isDirectory()) {
            // Thrown before the output file is created, so a missing source leaves no empty
            // archive behind.
            throw new FileNotFoundException();
        }
        FileOutputStream fos = new FileOutputStream(zipPath);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        ZipOutputStream zipOut = new ZipOutputStream(bos);
        zipOut.setLevel(COMPRESSION_LEVEL);
        // For a single file /a/b.txt the root is /a, so its entry is b.txt. For a directory, the
        // directory itself is the root and its name does not appear in entry paths.
        zipEntry(fileToZip, fileToZip.isFile() ? fileToZip.getParent() : fileToZip.getPath(), zipOut);
        // finish() writes the archive's central directory. close() also closes the buffered and
        // file streams beneath it.
        zipOut.finish();
        zipOut.close();
    }

    /**
     * 从ZIP文件中读取所有文件并存放到指定文件夹
     */
    public static void unzipAll(File zipFile, File dir, String value) throws IOException {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        // ZipEntry:ZIP文件中存储的项，有文件的名称，大小，压缩信息等信息组成。
        ZipEntry zipEntry;
        // Created up front so that canonical paths resolve and top-level files can be written.
        dir.mkdirs();
        // 循环读取压缩文件中所有的项
        while ((zipEntry = zis.getNextEntry()) != null) {
            String realName = zipEntry.getName();
            File outFile = new File(dir, realName);
            String dirPath = dir.getCanonicalPath();
            String outPath = outFile.getCanonicalPath();
            // Compares canonical paths. With dir /out, an entry "../x" resolves to /x and is
            // skipped, while "sub/f" resolves to /out/sub/f and is kept.
            if (!outPath.equals(dirPath) && !outPath.startsWith(dirPath + File.separator)) {
                // 跳过位于目标目录之外的项
                continue;
            }
            if (zipEntry.isDirectory()) {
                // 如果是目录直接创建
                new File(outFile.getAbsolutePath()).mkdirs();
                continue;
            } else {
                // 如果是文件就直接在目录下创建文件
                new File(outFile.getParent()).mkdirs();
                // JSON files are first written in plain form and then transformed in place. Other
                // code must read them through decryptFile with the same value.
                if (outFile.getAbsolutePath().endsWith(".json")) {
                    unzipEntry(zis, outFile);
                    encyptFile(value, outFile.getAbsolutePath());
                } else {
                    unzipEntry(zis, outFile);
                }

            }
        }
        zis.close();
    }

    /**
     * 解压ZIP中当前项到指定文件
     */
    private final static File unzipEntry(ZipInputStream zipFile, File outFile) throws IOException {
        // read returns -1 at the end of the current entry, not of the whole archive. Each call
        // therefore copies exactly one entry, and the zip stream is left open for the next
        // getNextEntry.
        FileOutputStream fos = new FileOutputStream(outFile);
        int c;
        byte[] by = new byte[BUFFER_SIZE];
        while ((c = zipFile.read(by)) != -1) { // 调用read方法将zipFile中的内容写入数组.
            fos.write(by, 0, c); // 将字节从指定的字节数组写入此文件输出流
        }

        fos.close();
        return outFile;
    }

    public static boolean unZipAllFile(String unZipFileName, String outPutDir, String value) {
        // Any IOException or runtime exception during extraction becomes false. Entries already
        // written stay on disk.
        try {
            // 从ZIP文件中读取所有文件
            unzipAll(new File(unZipFileName), new File(outPutDir), value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Shifts every byte of the file by the repeating key bytes, in place
    public static void encyptFile(String value, String srcFile) {

        try {
            // Key bytes come from the platform default charset. decryptFile must derive its key
            // the same way to undo the shift.
            byte[] encypt = value.getBytes();
            FileInputStream fis = new FileInputStream(srcFile);
            byte[] readBytes = new byte[fis.available()];
            int len = fis.read(readBytes);
            for (int i = 0; i < len; i++) {
                // Byte addition wraps modulo 256. A file byte of 250 plus a key byte of 10 is
                // stored as 4.
                readBytes[i] += encypt[i % encypt.length];
            }

            // The whole file has already been read into memory. Opening it for writing then
            // truncates it before the shifted bytes are written back.
            FileOutputStream fos = new FileOutputStream(srcFile);
            fos.write(readBytes, 0, len);
            fis.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public static String decryptFile(String value, String srcFile) {

        String content = null;

        try {
            // The inverse of encyptFile with the same value. A stored 4 minus the key byte 10
            // wraps back to 250.
            byte[] decrypt = value.getBytes();

            FileInputStream fis = new FileInputStream(srcFile);
            byte[] readBytes = new byte[fis.available()];
            int i = 0;

            int len = fis.read(readBytes);
            for (i = 0; i < len; i++) {
                readBytes[i] -= decrypt[i % decrypt.length];
            }

            fis.close();
            // Decodes with the platform default charset. Any exception leaves the result null.
            content = new String(readBytes, 0, len);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return content;
    }

    public static void decodeFile(String filePath) {
        AndroidCode androidCode = AndroidCode.getInstance();
        // Passes the path and the value returned by gs() to op() on the shared AndroidCode
        // instance.
        androidCode.op(filePath, androidCode.gs());
    }

}
