/*
 * Holds one backup file's path, name, timestamp and size as values set once in the constructor,
 * along with the prefix, extension and separator strings used to build backup file names.
 */
package com.soldevio.calendar.backup;

import java.time.LocalDateTime;

public class Backup {

    public static final String FILE_NAME_PREFIX = "Backup_";
    public static final String FILE_NAME_EXTENSION = ".csv";
    public static final String FILE_NAME_SEPARATOR = "_";

    private String filePath;
    private String fileName;
    private LocalDateTime dateTime;
    /**
     * A long, so sizes beyond the int range of about 2.1 billion still fit.
     */
    private long fileSize;

    public Backup(String filePath, String fileName, LocalDateTime dateTime, long fileSize) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.dateTime = dateTime;
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public LocalDateTime getDateTime() {
        return dateTime;
    }

    public long getFileSize() {
        return fileSize;
    }
}
