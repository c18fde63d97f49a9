/*
 * Extracts zip archives and creates them. unzipAll streams every entry into a target directory,
 * creating parent folders, and throws when an entry's canonical path falls outside that directory.
 * The instance method zip walks a file or folder recursively through zipEntry and writes each file
 * under a name relative to the source root.
 */
package com.bratevel.phone.util;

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

/**
 * Zip压缩包操作，主要是解压
 */
public class ZipCommon {
    /**
     * Copy buffer size in bytes, used for both extracting and compressing.
     */
    private static final int BUFFER_SIZE = 2048;
    /**
     * Deflater level on the 0 to 9 scale, where 9 gives the strongest compression.
     */
    private static final int COMPRESSION_LEVEL = 8;

    /**
     * 待解压文件，存放的路径
     * @param zipFile  压缩文件路径
     * @param targetDir  解压后文件的目标路径
     * @throws IOException
     */
    public static void unzipAll(final File zipFile, final File targetDir) throws IOException {
        ZipInputStream zipInputStream=new ZipInputStream(new FileInputStream(zipFile));
        //创建目标目录
        targetDir.mkdirs();
        ZipEntry entry=null;
        File file;
        while((entry=zipInputStream.getNextEntry())!= null){
            final String name=entry.getName();//首先拿到名字，这里要分为两种情况，一种是文件目录，而另一种就是文件
            file=new File (targetDir,name);//新建该文件
            // Canonical paths resolve ".." and links. With target /data/t, entry "../x" resolves
            // to /data/x and fails the check. The appended separator stops /data/t2 from passing
            // as a child of /data/t.
            final String targetPath=targetDir.getCanonicalPath();
            final String filePath=file.getCanonicalPath();
            if(!filePath.equals(targetPath) && !filePath.startsWith(targetPath+File.separator)){
                // The stream is closed before throwing, so extraction stops, but files written for
                // earlier entries stay on disk.
                zipInputStream.close();
                throw new IOException("Entry is outside target dir: "+name);
            }
            if(entry.isDirectory()){//如果是目录
                final File f=new File(file.getAbsolutePath());//新建目录
                f.mkdirs();//新建文件夹，包括上级文件夹
            }else{
                // Parent folders are created for each file because an archive can list a file
                // before, or without, its directory entry.
                final File d=new File(file.getParent());
                d.mkdirs();
                unzipEntry(zipInputStream,file);
            }
        }
        zipInputStream.close();
    }

    private final static File unzipEntry(final ZipInputStream zipInputStream, final File outFile) throws IOException {
        FileOutputStream fos=new FileOutputStream(outFile);
        byte[] buffer=new byte[BUFFER_SIZE];
        int count=0;
        // read returns -1 at the end of the current entry, not the whole archive, so the loop
        // copies exactly one entry.
        while((count=zipInputStream.read(buffer))!= -1){
            fos.write(buffer,0,count);
        }
        fos.close();
        return outFile;
    }


    private final void zipEntry(final File entrySource, final String sourceFilePath, final ZipOutputStream zos) throws IOException {
        if (entrySource.isDirectory()) {
            // A folder named .metadata, in any letter case, is skipped together with everything
            // inside it.
            if(entrySource.getName().equalsIgnoreCase(".metadata")){//忽略
                return;
            }
            for (final File child : entrySource.listFiles()) {
                zipEntry(child,sourceFilePath,zos);
            }
        } else {
            final String name=entrySource.getPath();
            // The source path plus one separator is stripped off. For example, source "/a/src" and
            // file "/a/src/b/c.txt" give the entry "b/c.txt". When the source is a single file,
            // the paths are equal and the file's own name is used.
            final String entryName=name.length()>sourceFilePath.length()
                    ? name.substring(sourceFilePath.length()+1, name.length())
                    : entrySource.getName();


            final BufferedInputStream in = new BufferedInputStream(new FileInputStream(entrySource));

            final ZipEntry zipEntry = new ZipEntry(entryName);
            // Keeps each file's modification time in the archive.
            zipEntry.setTime(entrySource.lastModified());
            zos.putNextEntry(zipEntry);
            byte[] buffer = new byte[BUFFER_SIZE];
            int c;
            while (-1 != (c = in.read(buffer,0,buffer.length))) {
                zos.write(buffer,0,c);
            }
            zos.closeEntry();
            in.close();
        }
    }

    // 压缩文件或文件夹
    public final void zip(final String sourceFilePath, final String zipFilePath) throws IOException {
        final File sourceFile = new File(sourceFilePath);
        // A path that is neither a file nor a directory, such as one that does not exist, throws
        // FileNotFoundException before any output file is created.
        if (sourceFile.isFile() || sourceFile.isDirectory()) {
            final  ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFilePath)));
            zos.setLevel(COMPRESSION_LEVEL);

            zipEntry(sourceFile,sourceFilePath,zos);

            // finish() writes the archive's central directory; close() then releases the file.
            zos.finish();
            zos.close();
        } else {
            throw new FileNotFoundException();
        }
    }
}
